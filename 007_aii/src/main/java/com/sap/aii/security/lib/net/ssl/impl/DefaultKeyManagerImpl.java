/*
 * Supplies a key manager that offers no client credentials: every lookup traces its entry and
 * arguments, then returns null, so no alias, certificate chain or private key is ever handed out.
 * The TRACE location is built once at class load through the static traceClass field and the
 * classForName helper.
 */
package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.aii.security.lib.net.ssl.X509KeyManager;
import com.sap.tc.logging.Location;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/**
* Default key manager that provides no client aliases, certificates or keys.
*/
public class DefaultKeyManagerImpl implements X509KeyManager
{
	/**
	 * Constant VERSION_ID holds a string with the current checked in revision.
	 */
	public final static String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/DefaultKeyManagerImpl.java#1 $";

	// The trace location is resolved from the class name instead of getClass().
	private static final Location
			TRACE = Location.getLocation (DefaultKeyManagerImpl.traceClass == null
				? DefaultKeyManagerImpl.traceClass = classForName( "com.sap.aii.security.lib.net.ssl.impl.DefaultKeyManagerImpl" )
				: DefaultKeyManagerImpl.traceClass);
	/**
	 * The version string.
	 */
	public final static String VERSION = "1620";

	public DefaultKeyManagerImpl()
	{
		final String SIGNATURE = "DefaultKeyManagerImpl()";
		TRACE.entering( SIGNATURE );
		TRACE.exiting( SIGNATURE );
	}

	/**
	 * Returns null rather than an empty array, so a caller that iterates the result must check for
	 * null first.
	 */
	public String[] getClientAliases(String keyType, Principal[] issuers)
	{
		final String SIGNATURE = "getClientAliases(String, Principal[])";
		TRACE.entering( SIGNATURE, new Object[] {keyType, issuers} );
		TRACE.exiting( SIGNATURE, null );
		return null;
	}

	/**
	 * Returns null for every key type, issuer list and socket, the same answer as the other
	 * lookups.
	 */
	public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket)
	{
		final String SIGNATURE = "chooseClientAlias(String[], Principal[], Socket)";
		TRACE.entering( SIGNATURE, new Object[] {keyType, issuers, socket} );
		TRACE.exiting( SIGNATURE, null );
		return null;
	}

	public X509Certificate[] getCertificateChain(String alias)
	{
		final String SIGNATURE = "getCertificateChain(String)";
		TRACE.entering( SIGNATURE, new Object[] {alias} );
		TRACE.exiting( SIGNATURE, null );
		return null;
	}

	/**
	 * Like getCertificateChain, ignores the alias and always yields null.
	 */
	public PrivateKey getPrivateKey(String alias)
	{
		final String SIGNATURE = "getPrivateKey(String)";
		TRACE.entering( SIGNATURE, new Object[] {alias} );
		TRACE.exiting( SIGNATURE, null );
		return null;
	}

	/**
	 * Set by the TRACE initializer on first use and shared by all instances.
	 */
	static Class traceClass;
	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, because a static field
	 * initializer cannot throw checked exceptions; a missing class therefore fails class
	 * initialization.
	 */
	static Class classForName(String name)
	{
		try { return Class.forName( name ); }
		catch( ClassNotFoundException x ) { throw new NoClassDefFoundError( x.getMessage() ); }
	}
}
