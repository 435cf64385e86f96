/*
 * Represents a money amount as an integer in fixed-point units plus a scale factor that turns it
 * into a currency value; for example, 31340 with scale 1.0/10000 is 3.134. Formatting scales the
 * amount, applies a DecimalFormat pattern (two decimals by default) and adds the currency symbol
 * or name. The class also acts as an AIDL IMoneyAmount binder stub.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.lib.common.aidl.IMoneyAmount;

import java.text.DecimalFormat;

public class SCMoneyAmount extends IMoneyAmount.Stub {
    private SCCurrency _currency;
    private int _amount;
    /**
     * Default of 1.0 means the integer is already in currency units; constructors without a scale
     * argument keep this value, not DEFAULT_SCALE_FACTOR.
     */
    private double _scaleFactor = 1.0;
    private static final String __decimalPattern = "#0.00";
    public static final double DEFAULT_SCALE_FACTOR = 1.0 / 10000;

    
    /**
     * SCMoneyAmount
     * @param amount for instance 3134
     * @param decimalPlace for instance 2
     * @param scaleFactor for instance 1.0 / 10000 (internal fix-point is 10000), or 1.0 (for internal fixpoint of 1) 
     * @param currency
     */
    public SCMoneyAmount(double amount, int decimalPlace, double scaleFactor, SCCurrency currency){
        
        //correct amount
        //example amount = 1234, decimalPlace = 2, scaleFactor = 1.0/10000
        //correctedInput = 1234 * 100 = 123400
        //123400 * 1.0/10000 = 12.34
        int correctedInput = (int) Math.round(amount * (Math.pow(10, decimalPlace)));
        // Math.round rounds halves up, so amount 0.125 with two decimal places gives 12.5 and then
        // 13.
        setCurrency (currency);
        setAmount   (correctedInput);
        setScaleFactor (scaleFactor);
    }

    public SCMoneyAmount(int amount, double scaleFactor, SCCurrency currency){
        setCurrency (currency);
        setAmount   (amount);
        setScaleFactor (scaleFactor);
    }

    public SCMoneyAmount(int amount, SCCurrency currency){
        setCurrency (currency);
        setAmount   (amount);
    }

    /**
     * Takes currency and scale factor from template and replaces only the integer amount.
     */
    public SCMoneyAmount(int amount, SCMoneyAmount template){
        this._amount = amount;
        this._currency = template._currency;
        this._scaleFactor = template._scaleFactor;
    }

    public void setCurrency (SCCurrency currency) 
    {
        _currency = currency;
    }

    public SCCurrency getCurrency() 
    {
        return _currency;
    }
    
    public void setAmount ( int amount ) {_amount = amount;}
    public int getAmount () 
    {
        return _amount;
    }

    public double getScaledAmount(){
        return (double)_amount * _scaleFactor;
    }

    public double getScaleFactor() {
        return _scaleFactor;
    }

    public void setScaleFactor(double _scaleFactor) {
        this._scaleFactor = _scaleFactor;
    }

    public String getAmountString (){
        return getAmountString(__decimalPattern);
    }
    
    public String getAmountString ( String pattern ) 
    {
        // DecimalFormat rounds half-even by default; with #0.00, 31340 at scale 1.0/10000 prints
        // "3.13", and 5000 prints "0.50" because #0 forces one integer digit.
        DecimalFormat df = new DecimalFormat(pattern);
        final double scaled = (double)_amount * (double)_scaleFactor;
        return df.format(scaled);
    }
    
    public String toCompactString () 
    {
        return toCompactString(__decimalPattern);
    }
    
    public String toCompactString (String pattern) 
    {
        String result = null;
        
        // Euro puts the amount before the symbol; every other currency puts the symbol first.
        switch(_currency)
        {
            case Euro:
                result =  getAmountString(pattern) + " " + _currency.toSymbol();
                break;
            default:
                result =  _currency.toSymbol() + " " + getAmountString(pattern);
                break;
        }
        
        return result;
    }
    
    public String toString (String pattern) 
    {
        // Uses the currency's toString() rather than its symbol.
        return getAmountString(pattern) + " " + _currency.toString();
    }
        
    @Override
    public String toString () 
    {
        return toString (__decimalPattern);
    }
}
