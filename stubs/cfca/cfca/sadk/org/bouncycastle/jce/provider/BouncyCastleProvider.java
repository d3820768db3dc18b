/*
 * Stand-in for the proprietary CFCA SADK provider class that Sm4Util imports (no registry serves it).
 * It registers the real BouncyCastle provider under the name "BC", which serves SM4/ECB/PKCS5Padding.
 */
package cfca.sadk.org.bouncycastle.jce.provider;

import java.security.Provider;
import java.security.Security;

public class BouncyCastleProvider extends Provider {

	private static final long serialVersionUID = 1L;

	public BouncyCastleProvider() {
		super("CFCA-SADK-STANDIN", "1.0", "registers BouncyCastle as BC");
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
		}
	}
}
