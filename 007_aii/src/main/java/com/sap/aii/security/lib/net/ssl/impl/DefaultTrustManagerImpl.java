package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.aii.security.lib.net.ssl.X509TrustManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.security.cert.X509Certificate;

/**
* Default trust manager that accepts no issuers and trusts no server certificate chain.
*/
public class DefaultTrustManagerImpl implements X509TrustManager
{
	/**
	 * Constant VERSION_ID holds a string with the current checked in revision.
	 */
	public final static String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/DefaultTrustManagerImpl.java#1 $";

	// The trace location is resolved from the class name instead of getClass().
	private static final Location
			TRACE = Location.getLocation (DefaultTrustManagerImpl.traceClass == null
				? DefaultTrustManagerImpl.traceClass = classForName( "com.sap.aii.security.lib.net.ssl.impl.DefaultTrustManagerImpl" )
				: DefaultTrustManagerImpl.traceClass);
	/**
	 * The version string.
	 */
	public final static String VERSION = "1620";

	/**
	* The category under which messages are logged.
	*/
    static final Category CATEGORY = Categories.SECURITY_ROOT;

	public DefaultTrustManagerImpl()
	{
		final String SIGNATURE = "DefaultTrustManagerImpl()";
		TRACE.entering( SIGNATURE );
		TRACE.exiting( SIGNATURE );
	}

	/**
	 * An empty array, never null, so callers can iterate without a check.
	 */
	public X509Certificate[] getAcceptedIssuers()
	{
		final String SIGNATURE = "getAcceptedIssuers()";
		TRACE.entering( SIGNATURE );
		X509Certificate[] result = new X509Certificate[0];
		TRACE.exiting( SIGNATURE, result );
		return result;
	}

	/**
	 * Every chain, including null or empty, is rejected, so a handshake with the default trust
	 * manager cannot succeed until a custom trust manager is supplied.
	 */
	public boolean isServerTrusted(X509Certificate[] chain)
	{
		final String SIGNATURE = "isServerTrusted(X509Certificate[])";
		TRACE.entering( SIGNATURE, new Object[] {chain} );
		// Logged as an error under the security category on every call, so each attempted
		// connection leaves a log entry.
		TRACE.errorT(CATEGORY, SIGNATURE, "Considering certificate chain as untrusted. Please implement a custom X509KeyManager if you'd like to change this.");
		TRACE.exiting( SIGNATURE, new Boolean(false) );
		return false;
	}

	static Class traceClass;
	static Class classForName(String name)
	{
		try { return Class.forName( name ); }
		catch( ClassNotFoundException x ) { throw new NoClassDefFoundError( x.getMessage() ); }
	}
}
