/*
 * Maps currencies to their three-letter codes and display symbols; create parses a code back into
 * a constant and falls back to None.
 */
package com.belmevia.sdk.pub.common;

public enum SCCurrency  {
	None(""),
	Euro("EUR"),
	Dollar("USD"),
	GBP("GBP");
	
	static public final String __currencyEUR 	= "EUR"; //$NON-NLS-1$
	static public final String __currencyUSD 	= "USD"; //$NON-NLS-1$
	static public final String __currencyGPB 	= "GBP"; //$NON-NLS-1$
	
	private final String _name;
	private SCCurrency(String name) {
		_name = name;
	}

	public final static SCCurrency create(String currency) {
		if(currency == null) {
			return SCCurrency.None;
		}
		
		// Each constant's toString is its code, so both tests in a branch compare against the same
		// string; matching is case-sensitive, so "USD" gives Dollar but "usd" gives None.
		if(currency.equals(SCCurrency.Euro.toString()) || currency.equals(__currencyEUR)) {
			return SCCurrency.Euro;
		} else if(currency.equals(SCCurrency.Dollar.toString()) 
					|| currency.equals(__currencyUSD)) {
			return SCCurrency.Dollar;
		} else if(currency.equals(SCCurrency.GBP.toString()) 
					|| currency.equals(__currencyGPB)) {
				return SCCurrency.GBP;
		}
	
		return SCCurrency.None;
	}
	
	public final String toSymbol() {
		// None takes the default branch and returns "?".
		String result = "?"; //$NON-NLS-1$
		switch(this) {
		case Euro:
			result = "€"; //$NON-NLS-1$
			break;
			
		case Dollar:
			result = "$"; //$NON-NLS-1$
			break;
		case GBP:
			result = "£"; //$NON-NLS-1$
			break;
			default:
				assert(false);
		}
		return result;
	}
	
	public final String toString() {
		return _name;
	}
}
