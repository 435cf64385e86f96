/*
 * Plain holder pairing a key number and hex key with an expiry time in epoch milliseconds.
 */
package com.belmevia.lib.crypt;

public class KeyInfo {
    public int keynum;
    public String key;
    public long expireDate;

    public KeyInfo(int keynum, String key, long expireDate){
        this.keynum = keynum;
        this.key = key;
        this.expireDate = expireDate;
    }
}
