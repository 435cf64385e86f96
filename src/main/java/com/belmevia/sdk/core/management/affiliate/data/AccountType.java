/*
 * Ranks account tiers by a numeric level, from 0 for AT_FREE up to 3 for AT_ENTERPRISE, and parses
 * the tier strings that the affiliate record carries.
 */
package com.belmevia.sdk.core.management.affiliate.data;

import com.belmevia.lib.xml.StringExtra;

public enum AccountType {
    AT_FREE("AT_FREE", 0),
    AT_LIGHT("AT_LIGHT", 1),
    AT_PRO("AT_PRO", 2),
    AT_ENTERPRISE("AT_ENTERPRISE", 3);

    private static AccountType[]    __values = values();

    private String _value;
    private int _level;
    AccountType(String value, int level) {
        _value = value;
        _level = level;
    }

    public final int level() {
        return _level;
    }

    /**
     * True for AT_PRO and AT_ENTERPRISE, because the test compares levels rather than identity.
     */
    public final boolean isPro() {
        return _level >= AccountType.AT_PRO.level();
    }

    public final boolean isEnterprise() {
        return _level >= AccountType.AT_ENTERPRISE.level();
    }


    /**
     * Exact, case-sensitive match on the tier string; null or empty input and unknown strings give
     * null.
     */
    public static AccountType create(String v) {
        if(!StringExtra.isNullOrEmpty(v)) {
            for(AccountType e : __values) {
                if(e._value.equals(v)) {
                    return e;
                }
            }
        }
        return null;
    }
}
