/*
 * Wraps DES in CBC mode with PKCS5 padding around a text password. Every method first passes the
 * password through padKey to get eight characters, builds the key from those characters' bytes and
 * uses the same fixed IV. Text encrypted by encrypt or encryptBytes therefore decrypts with
 * decryptString or decrypt only under the same password. encrypt and decryptString carry the
 * ciphertext as Base64 text through Base64Util, while encryptBytes and decrypt work on raw bytes;
 * most failures are caught and become an empty string or null.
 */
package com.solretix.android.offers;

import com.solretix.android.util.StringUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DesCrypto {
	/**
	 * Shared by every method in both directions, so changing it stops anything already encrypted
	 * from decrypting.
	 */
	private static byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

	// Cuts the key to 8 characters or pads it with '*'
	public static String padKey(String password) {
		// Stays null when StringUtil.isNotEmpty rejects the password; otherwise "abc" becomes
		// "abc*****" and "abcdefghij" becomes "abcdefgh".
		String retPw = null;
		if (StringUtil.isNotEmpty(password)){
			int pwdLen = password.length();
			if (pwdLen > 8) {
				retPw = password.substring(0, 8);
			} else {
				int num = 8 - pwdLen;
				StringBuilder pwBuild = new StringBuilder(password);
				for (int i = 0; i < num; i++) {
					pwBuild.append("*");
				}
				retPw = pwBuild.toString();
			}
		}
		return retPw;
	}

	public static String encrypt(String clearText, String password) {
		// An empty password, or any exception during encryption, leaves the empty string as the
		// result.
		String retValue = "";
		if (StringUtil.isNotEmpty(password)){
			String paddedPwd = padKey(password);
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(paddedPwd.getBytes(), "DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
				byte[] encryptedData = cipher.doFinal(clearText
						.getBytes("utf-8"));
				retValue = Base64Util
						.encode(encryptedData);
			} catch (Exception ex) {
			}
		}
		return retValue;
	}

	public static String decrypt(byte[] encryptedData, String password) {
		String retValue = "";
		// When padKey returns null, the getBytes call inside the try throws and the method returns
		// the empty string.
		String paddedPwd = padKey(password);
		try {
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec key = new SecretKeySpec(paddedPwd.getBytes(), "DES");
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			byte[] decryptedData = cipher.doFinal(encryptedData);
			retValue = new String(decryptedData, "utf-8");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retValue;
	}

	public static String decryptString(String encryptedString, String password) {
		String result = "";
		// Base64 decoding and key construction happen before the try, so errors from them reach
		// the caller; only cipher errors yield the empty string.
		String paddedPwd = padKey(password);
		byte[] encrypted = Base64Util
				.decode(encryptedString);
		IvParameterSpec ivSpec = new IvParameterSpec(iv);
		SecretKeySpec key = new SecretKeySpec(paddedPwd.getBytes(), "DES");
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			byte[] decryptedData = cipher.doFinal(encrypted);
			result = new String(decryptedData, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] encryptBytes(String clearText, String password) {
		byte[] data = null;
		String paddedPwd = padKey(password);
		// padKey returns null exactly when the password is rejected, so null comes back for that
		// case or when encryption throws.
		if (StringUtil.isNotEmpty(paddedPwd)) {
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			SecretKeySpec skey = new SecretKeySpec(paddedPwd.getBytes(), "DES");
			try {
				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skey, ivSpec);
				data = cipher.doFinal(clearText.getBytes("utf-8"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return data;
	}
}
