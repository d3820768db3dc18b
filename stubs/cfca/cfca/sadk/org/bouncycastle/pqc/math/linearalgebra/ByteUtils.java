/*
 * Stand-in for the proprietary CFCA SADK ByteUtils that Sm4Util imports (no registry serves it).
 * Hands on to BouncyCastle's ByteUtils for hex conversion.
 */
package cfca.sadk.org.bouncycastle.pqc.math.linearalgebra;

public class ByteUtils {

	public static byte[] fromHexString(String hex) {
		return org.bouncycastle.pqc.math.linearalgebra.ByteUtils.fromHexString(hex);
	}

	public static String toHexString(byte[] bytes) {
		return org.bouncycastle.pqc.math.linearalgebra.ByteUtils.toHexString(bytes);
	}
}
