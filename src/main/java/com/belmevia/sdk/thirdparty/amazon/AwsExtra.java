/*
 * Turns the encrypted token in a login APIResponse into S3 credentials. getAwsCredentials()
 * derives a hex AES key from the session id. decryptToken() base64-decodes and AES-CBC-decrypts
 * the token. parseCredentials() maps the resulting JSON onto Credentials with Gson.
 * areCredentialsEqual() compares credential objects field by field so AwsHandler can skip
 * rebuilding its client. Failures are printed and come back as null.
 */
package com.belmevia.sdk.thirdparty.amazon;

import static com.belmevia.sdk.lib.util.StringUtils.equalsNullSafe;

import com.telnevex.lib.c2call.crypt.MD5Crypt;
import com.amazonaws.auth.AWSSessionCredentials;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.connectivity.Base64Codec;
import com.belmevia.sdk.lib.connectivity.HexCodec;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.thirdparty.amazon.json.Credentials;
import com.google.gson.Gson;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AwsExtra {
	
	public static final String ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding";
	
	/**
	 * Returns null on any failure, such as bad base64, bad padding or a key of invalid AES length.
	 */
	public static String decryptToken(String token, String keyHex) {
		try {
			byte[] iv = getIv();
			byte[] tokenByte = token.getBytes();
			byte[] tokenData = Base64Codec.decode(tokenByte, 0);			
			Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
			
			AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance("AES");
			// In CBC mode the IV affects only the first decrypted block, so any random IV works
			// once that block is discarded.
			algorithmParameters.init(new IvParameterSpec(iv));
			cipher.init(Cipher.DECRYPT_MODE, getKey(keyHex), algorithmParameters);
			byte[] rawData = cipher.doFinal(tokenData);
			// the first block is garbled by the random IV and is dropped
			byte[] clean = new byte[rawData.length-16];
			// For example, 48 decrypted bytes leave a 32-byte result. The bytes are turned into
			// text with the platform default charset.
			System.arraycopy(rawData, 16, clean, 0, clean.length);
			return new String(clean);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	private static SecretKeySpec getKey(String secretKey) throws Exception {
		// The hex text decodes two characters per byte, so 32 hex characters give a 16-byte
		// AES-128 key.
		char[] tmp = secretKey.toCharArray();
		byte[] keyData = HexCodec.decode(tmp);
		return new SecretKeySpec(keyData, "AES");
	}
	
	
	private static byte[] getIv() throws Exception {
		byte[] iv = new byte[16];
		SecureRandom random = new SecureRandom();
		random.nextBytes(iv);
		return iv;
	}
	
	
	public static Credentials parseCredentials(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, Credentials.class);
	}
	
	/**
	 * Two nulls count as equal. Otherwise both must be AWSSessionCredentials, so one null or any
	 * other type gives false. Access key, secret and session token must then all match
	 * null-safely.
	 */
	public static boolean areCredentialsEqual(Object creds1, Object creds2) {
		if(creds1 == null && creds2 == null)
			return true;
		
		if(!(creds1 instanceof AWSSessionCredentials && creds2 instanceof AWSSessionCredentials))
			return false;
		
		if( (creds1 == null) != (creds2 == null)) {
			return false;
		}
		
		boolean result = 
				equalsNullSafe(((AWSSessionCredentials)creds1).getAWSAccessKeyId(), ((AWSSessionCredentials)creds2).getAWSAccessKeyId())
				&& equalsNullSafe(((AWSSessionCredentials)creds1).getAWSSecretKey(), ((AWSSessionCredentials)creds2).getAWSSecretKey())
				&& equalsNullSafe(((AWSSessionCredentials)creds1).getSessionToken(), ((AWSSessionCredentials)creds2).getSessionToken())
				;
		return result;
	}
	
	
	
	public static Credentials getAwsCredentials(APIResponse response) {
		
		Credentials credentials = null;
		
		try {
			// The session id is needed because it is the input to the decryption key.
			if(response == null || response.getSessionId() == null || response.getInfos() == null) {
				return null;
			}
			
			String amazonToken =  response.getInfo("AWSToken");
			Ln.d("fc_tmp", "AWS token available: %b", amazonToken != null);
			
			
			// Without an AWSToken entry, credentials stays null and null is returned.
			if(amazonToken != null) {
				String amazonKey = MD5Crypt.cryptAWSKey(response.getSessionId());
				String amazonJson = AwsExtra.decryptToken(amazonToken, amazonKey);
				Ln.d("fc_tmp", "AWS JSON available: %b", amazonJson != null);
				
				credentials = AwsExtra.parseCredentials(amazonJson);
				Ln.d("fc_tmp", "AWS Credentials: %s", credentials.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return credentials;
	}
	
}
