package com.sap.aii.security.lib.net.ssl;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
*	Provides methods for getting the certificate and private key to be used by the keystore.
*/
public interface X509KeyManager
{
	/**
	 * Returns the aliases usable for the key type and issuers, or null when there are none.
	 */
	public String[] getClientAliases(String keyType, Principal[] issuers);
	/**
	 * Picks one alias for the handshake on the given socket; null means no client certificate is
	 * offered.
	 */
	public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket);
	public X509Certificate[] getCertificateChain(String alias);
	public PrivateKey getPrivateKey(String alias);
}
