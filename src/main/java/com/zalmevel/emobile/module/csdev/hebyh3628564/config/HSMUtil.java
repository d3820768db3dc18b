/*
 * Singleton that AES-encrypts or decrypts a string with one fixed key and picks the direction from
 * the input's shape. Input that fails decryption with bad padding is encrypted instead, and every
 * other crypto error becomes an IllegalStateException.
 */
package com.zalmevel.emobile.module.csdev.hebyh3628564.config;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * <p>加密机接口：客户硬件加密机（HSM）的替身，以设备内的密钥做AES加解密</p>
 * <p>传入本设备的密文（十六进制）时返回明文，传入其他内容时返回它的密文</p>
 *
 */
public class HSMUtil {

	private static final HSMUtil INSTANCE = new HSMUtil();

	private final SecretKeySpec deviceKey = new SecretKeySpec("emobile-hsm-key1".getBytes(StandardCharsets.UTF_8), "AES");

	public static HSMUtil getInstance() {
		return INSTANCE;
	}

	public String HSM_EncryptDecryptData(String data) {
		if (data == null) {
			return null;
		}
		try {
			// Each 32 hex characters are 16 bytes, one AES block, so any input that matches is
			// block-aligned for decryption.
			if (data.matches("([0-9a-f]{32})+")) {
				try {
					return new String(crypt(Cipher.DECRYPT_MODE, Hex.decodeHex(data)), StandardCharsets.UTF_8);
				} catch (javax.crypto.BadPaddingException e) {
					// 不是本设备的密文
				}
			}
			// Encrypting "abc" pads 3 bytes to 16 and returns 32 hex characters, which the pattern
			// above accepts on the way back.
			return Hex.encodeHexString(crypt(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException("加密机处理失败：" + e.getMessage(), e);
		}
	}

	private byte[] crypt(int mode, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, deviceKey);
		return cipher.doFinal(data);
	}
}
