/*
 * Holds a credit balance as a money amount, its currency and a VAT flag; only toString derives
 * anything, printing the amount alone.
 */
package com.belmevia.sdk.pub.common;

public class SCCredit {

	private SCMoneyAmount _moneyAmount;
	private boolean _isVat;
	private SCCurrency _currency;
	
	
	public SCCredit() {
		
	}
	
	/**
	 * @param credit
	 */
	public SCCredit(SCCredit credit) {
		// The copy shares the source's money amount object instead of duplicating it.
		this(credit._moneyAmount, credit._currency, credit._isVat);
		
	}
	
	
	/**
	 * @param credit
	 * @param currency
	 * @param isVat
	 */
	public SCCredit(SCMoneyAmount credit,  SCCurrency currency, boolean isVat) {
		_moneyAmount = credit;
		_isVat = isVat;
		_currency = currency;		
	}
	
	/**
	 * @param credit
	 * @param isVat
	 */
	public SCCredit(SCMoneyAmount credit, boolean isVat) {
		_moneyAmount = credit;
		_isVat = isVat;
		// The currency is taken from the amount, or None when no amount is given.
		_currency = (credit != null) ? credit.getCurrency() : SCCurrency.None;
		
	}
	
	public void setMoneyAmount(SCMoneyAmount credit) {
		_moneyAmount = credit;
	}
	
	public SCMoneyAmount getMoneyAmount() {
		return _moneyAmount;
	}
	
	public void setVat(boolean isVat) {
		_isVat = isVat;
	}

	public void setCurrency(SCCurrency currency) {
		_currency = currency;
	}
	
	public SCCurrency getCurrency() {
		return _currency;
	}
	
	public boolean isVat() {
		return _isVat;
	}
	
	public String toString() {
		// With no amount the text is the literal "null", and a failure inside the amount's
		// toString is printed and also yields "null".
		String result = "null";
		try {
			if(_moneyAmount != null) {
				result = _moneyAmount.toString();
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
}
