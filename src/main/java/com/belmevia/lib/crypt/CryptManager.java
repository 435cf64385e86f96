/*
 * Keeps a table of numbered AES keys with expiry times. Outgoing bytes are wrapped in a three-byte
 * header plus ciphertext when the current key is usable, and incoming bytes are unwrapped when
 * their header names a known key. setEncryption registers a key and makes it the active one.
 * Encryption always uses the active key, while decryption uses whichever number the header
 * carries. Both directions return their input unchanged when no key applies or a step fails.
 */
package com.belmevia.lib.crypt;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.lib.xml.StringExtra;

import java.util.Map;
import java.util.TreeMap;

public class CryptManager {
    /**
     * One shared instance holds all keys and the active number.
     */
    private static  CryptManager __instance = new CryptManager();
    public static CryptManager instance(){
        return __instance;
    }

    private final Map<Integer, KeyInfo> _keyMap = new TreeMap<Integer, KeyInfo>();
    /**
     * -1 means no key has been set, so encryption passes data through until setEncryption runs.
     */
    private int _activeKeyNum = -1;

    private CryptManager(){}

    public void setEncryption(int keynum, String key, long validForSeconds) {
        Ln.d("fc_tmp", "CryptManager.setEncryption() - keynum: %d; validForSeconds: %d", keynum, validForSeconds);
        // validForSeconds is a long, so the product stays in long arithmetic: 60 gives now plus
        // 60000 ms.
        long expireDate = System.currentTimeMillis() + (validForSeconds * 1000);
        KeyInfo keyInfo = new KeyInfo(keynum, key, expireDate);
        // A repeated key number replaces its earlier entry.
        _keyMap.put(keynum, keyInfo);
        _activeKeyNum = keynum;
    }

    public byte[] conditionalEncryptBytes(byte[] srcdata) {
        final KeyInfo keyInfo = _keyMap.get(_activeKeyNum);
        if (keyInfo != null) {
            if(keyInfo.expireDate < System.currentTimeMillis()) {
                Ln.d("fc_tmp", "CryptManager.conditionalEncryptBytes() - KeyInfo expired: %d / %d", keyInfo.expireDate, System.currentTimeMillis());
                // The expired key is removed but stays active by number, so this and later calls
                // pass data through unencrypted until a new key is set.
                _keyMap.remove(_activeKeyNum);
            } else {
                final String cryptKey = keyInfo.key;
                if (StringExtra.isNullOrEmpty(cryptKey)) {
                    Ln.d("fc_tmp", "CryptManager.conditionalEncryptBytes() - crypt key not found for number: %d", _activeKeyNum);
                } else {
                    try {
                        Ln.d("fc_tmp", "CryptManager.conditionalEncryptBytes() - byteLength: %s", AESEncryption
                                .convertHexString(cryptKey).length);
                        final byte[] iv = AESEncryption.getBlankIv();
                        byte[] encryptedData = AESEncryption.encrypt(srcdata, cryptKey, iv);
                        byte[] destData = new byte[encryptedData.length + 3];

                        // Header: ':', '*', key number
                        destData[0] = ':'; // escape character
                        destData[1] = '*'; // indicates encrypted message
                        // Only the low 8 bits are stored. Because the header is read back as a
                        // signed byte, only key numbers 0 to 127 map back to the same entry.
                        destData[2] = Integer.valueOf(_activeKeyNum).byteValue(); //crypt key number
                        System.arraycopy(encryptedData, 0, destData, 3, encryptedData.length);
                        srcdata = destData;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return srcdata;
    }

    public byte[] conditionalDecryptBytes(byte[] msgBytes) {
        // Any input longer than three bytes that starts with ':' '*' is treated as encrypted.
        if(msgBytes != null && msgBytes.length > 3 && msgBytes[0] == ':'
                && msgBytes[1] == '*') {
            try{
                final int packetLength = msgBytes.length;
                // Keys are not checked for expiry on this side.
                final int keynum = msgBytes[2];
                final KeyInfo keyInfo = _keyMap.get(keynum);
                if (keyInfo == null) {
                    Ln.d("fc_tmp", "CryptManager.conditionalDecryptBytes() - keyInfo not found for keynum: %d", keynum);
                } else {
                    final String cryptKey = keyInfo.key;

                    if (cryptKey == null) {
                        Ln.d("fc_tmp", "CryptManager.conditionalDecryptBytes() - keyInfo not found for keynum: %d" + keynum);
                    } else {
                        byte[] iv = AESEncryption.getBlankIv();
                        byte[] encryptedBytes = new byte[packetLength - 3];
                        System.arraycopy(msgBytes, 3, encryptedBytes, 0, packetLength - 3);

                        byte[] destBytes = AESEncryption.decrypt(encryptedBytes, cryptKey, iv);
                        msgBytes = destBytes;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return msgBytes;
    }
}
