/*
 * Decrypts Base64 AES-CBC text with a string key. The key's UTF-8 bytes serve both as the key and,
 * cut to the first 16, as the IV.
 */
package com.zalmevel.emobile.common.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>加解密工具</p>
 *
 */
public class EncodeUtils {

	/**
	 * AES/CBC/PKCS5Padding解密base64密文，key为16/24/32字节，iv取key的前16字节
	 */
	public static String aesDecrypt(String cipherText, String key) throws Exception {
		// Other key lengths make init throw. Bad Base64 or bad padding also surfaces as an
		// exception.
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes, 0, 16));
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
	}
}
