/*
 * Encrypts a string with SM4 in ECB mode with PKCS5 padding through the BouncyCastle "BC"
 * provider. The key arrives as a hex string and the ciphertext is returned hex-encoded.
 */
package com.zalmevel.emobile.common.util;

import cfca.sadk.org.bouncycastle.jce.provider.BouncyCastleProvider;
import cfca.sadk.org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Sm4Util {
	
	    public static String encode(String key,String plainText) {
	    	String ENCODING = "UTF-8";
	        String ALGORITHM_NAME = "SM4";
	        String ALGORITHM_NAME_ECB_PADDING = "SM4/ECB/PKCS5Padding";
			Security.addProvider(new BouncyCastleProvider());
	        try {
	            // Null or empty text is returned unchanged before the key is parsed, so a
	            // malformed key only fails for non-empty input.
	            if(plainText == null || "".equals(plainText)){
	                return plainText;
	            }
	            byte[] keyData = ByteUtils.fromHexString(key);
	            byte[] srcData = plainText.getBytes(ENCODING);
	            Cipher cipher = Cipher.getInstance(ALGORITHM_NAME_ECB_PADDING, "BC");
	            Key sm4Key = new SecretKeySpec(keyData, ALGORITHM_NAME);
	            cipher.init(Cipher.ENCRYPT_MODE, sm4Key);
	            // Padding always adds at least one byte, up to a full 16-byte block: 5 bytes of
	            // text become 16 bytes (32 hex chars), and 16 bytes become 32 (64 hex chars).
	            byte[] cipherArray = cipher.doFinal(srcData);
	            return ByteUtils.toHexString(cipherArray);
	        } catch (Exception e) {
	        	// Any failure, including a bad hex key, surfaces as IllegalArgumentException with
	        	// the cause kept.
	        	throw new IllegalArgumentException("SM4加密失败：" + e.getMessage(), e);
	        }
	    }
	    
	    
}
