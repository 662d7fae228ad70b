/*
 * Encrypts and decrypts text fields with DES in CBC mode and carries the ciphertext as Base64. A
 * fixed built-in key is used, and its bytes also serve as the IV. getCipher builds a new Cipher on
 * every call, so no cipher state is shared between calls.
 */
package com.peldatro.utils;

import com.peldatro.pay.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 接口字段的 DES 加密：DES/CBC/PKCS5Padding，UTF-8 文本，BASE64 结果
 */
public class DES {

	private static final String KEY = "sharecar";

	private static Cipher getCipher(int mode) throws Exception {
		byte[] key = KEY.getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The same byte array is used both for the DES key spec and for the CBC IV.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key));
		return cipher;
	}

	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			return Base64.encode(getCipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so callers handle no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 不是密文的文本原样返回
	 */
	public static String decrypt(String text) {
		if (text == null) {
			return null;
		}
		byte[] data = Base64.decode(text);
		// Only input that decodes to whole 8-byte DES blocks is tried. For example, 12 decoded
		// bytes return the text unchanged, while 16 are decrypted.
		if (data == null || data.length == 0 || data.length % 8 != 0) {
			return text;
		}
		try {
			return new String(getCipher(Cipher.DECRYPT_MODE).doFinal(data), "UTF-8");
		} catch (Exception e) {
			// A padding or key failure also returns the input, so plain text stored earlier still
			// reads back as is.
			return text;
		}
	}
}
