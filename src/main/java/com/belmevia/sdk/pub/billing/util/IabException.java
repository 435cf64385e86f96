/*
 * Checked exception that carries an IabResult; every constructor funnels into the (IabResult,
 * Exception) one, so the message always comes from the result.
 */
package com.belmevia.sdk.pub.billing.util;

/**
 *  This exception composes the result of an in-app billing request.
 */
public class IabException extends Exception {
	
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, (Exception)null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // A null r fails here with a NullPointerException before any result is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }
    
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }


    public IabResult getResult() { return mResult; }
}
