/*
 * Maps an optional AuthSession element that holds a session id and its ValidUntil value, both kept
 * as raw strings with no parsing or checking here.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "AuthSession", strict = false)
public class AuthSession {
    /**
     * Both attributes are optional and stay null when absent.
     */
    @Attribute(name = "SessionId", required = false)
    private String _sessionId;

    @Attribute(name = "ValidUntil", required = false)
    private String _validUntil;

    public String getSessionId() {
        return _sessionId;
    }

    public void setSessionId(String sessionId) {
        _sessionId = sessionId;
    }

    public String getValidUntil() {
        return _validUntil;
    }

    public void setValidUntil(String validUntil) {
        _validUntil = validUntil;
    }
}
