/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding. The key is taken as a
 * hex string turned into raw key bytes, and the IV as a raw 16-byte array. Hex helpers convert in
 * both directions, and md5crypt uses one to return an MD5 digest as 32 hex characters, the length
 * of a 128-bit key.
 */
package com.belmevia.lib.crypt;

import java.security.AlgorithmParameters;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESEncryption {

    public static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
    public static final String ENCRYPTION_ALGORITHM2 = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] clearText, String key, byte[] iv)
                    throws Exception {

        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);

        // The IV is wrapped in AES AlgorithmParameters before init and must be 16 bytes, the AES
        // block size.
        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");

        params.init(new IvParameterSpec(iv));

        cipher.init(Cipher.ENCRYPT_MODE, getKey(key), params);

        // PKCS5 padding always adds at least one byte, so 16 bytes of input become 32 bytes of
        // output.
        return cipher.doFinal(clearText);
    }

    public static byte[] decrypt(byte[] encryptedData, String key, byte[] iv)
                    throws Exception {
        Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);

        AlgorithmParameters params = AlgorithmParameters.getInstance("AES");

        // A null IV takes the branch with no parameters, leaving the IV to the provider.
        if (iv != null) {
            params.init(new IvParameterSpec(iv));
            cipher.init(Cipher.DECRYPT_MODE, getKey(key), params);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        }

        return cipher.doFinal(encryptedData);
    }

    private static SecretKeySpec getKey(String key) throws Exception {
        // 32 hex characters give a 16-byte AES-128 key; an odd-length or null string gives null,
        // which SecretKeySpec rejects.
        SecretKeySpec keySpec = new SecretKeySpec(convertHexString(key), "AES");

        return keySpec;
    }

    private static byte[] getIv() throws Exception {
        byte[] iv = new byte[16];

        SecureRandom rand = new SecureRandom();

        rand.nextBytes(iv);

        return iv;
    }

    public static byte[] getBlankIv() {
        // Returns a fresh all-zero array on each call, so a caller may modify it without affecting
        // others.
        byte[] blankIv = new byte[16];
        for (int i = 0; i < blankIv.length; i++) {
            blankIv[i] = 0;
        }

        return blankIv;
    }

    public static String md5crypt(String input) {

        String result = null;

        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                            .getInstance("MD5");
            digest.reset();
            // Uses the platform default charset for the input bytes; on any failure the method
            // returns null.
            digest.update(input.getBytes());
            byte[] resultBytes = digest.digest();
            result = convertHexString(resultBytes);
        } catch (Exception ex) {

        }

        return result;

    }

    public static String convertHexString(byte[] data) {
        String hexString = "";

        for (byte kbyte : data) {

            // Masking with 0xFF keeps negative bytes positive: byte -1 becomes 255 and "ff", while
            // byte 10 gives "a" and is padded to "0a".
            String strHex = "" + Integer.toHexString(kbyte & 0xFF);
            if (strHex.length() == 1) {
                hexString += "0" + strHex;
            } else {
                hexString += strHex;
            }
        }

        return hexString;
    }

    public static byte[] convertHexString(String hexString) {
        byte[] data = null;

        // Odd-length or null input returns null rather than throwing; a non-hex pair throws
        // NumberFormatException from parseInt.
        if (hexString != null && hexString.length() % 2 == 0) {
            data = new byte[hexString.length() / 2];

            for (int i = 0, j = 0; i < hexString.length(); i += 2) {
                String strbyte = hexString.substring(i, i + 2);
                data[j++] = (byte) Integer.parseInt(strbyte, 16);
            }
        }

        return data;

    }

    public static void main(String[] args) {
        try {
            String ss = md5crypt("testkey2345");

            byte[] iv = new byte[16];
            for (int i = 0; i < iv.length; i++) {
                iv[i] = 0;
            }

            byte[] data = AESEncryption
                            .encrypt("Dies ist ein Test zum Encrypten abcdefg"
                                            .getBytes(), ss, iv);

            // A new byte[16] is all zeros, matching the IV used for encryption, so the round trip
            // restores the text.
            byte[] data2 = AESEncryption.decrypt(data, ss, new byte[16]);
            String ss2 = new String(data2, "UTF-8");

            System.out.println("Decrypt : " + ss2);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
