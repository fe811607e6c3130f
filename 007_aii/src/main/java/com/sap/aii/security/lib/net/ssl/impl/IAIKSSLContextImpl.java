/*
 * Wraps an IAIK SSL client context built from a caller's key manager and trust manager, optionally
 * with a SecureRandom or a strict hostname checking flag. Each constructor creates an
 * IAIKSSLContextInternalImpl, stores it as the wrapped context and then calls init, which routes
 * the IAIK debug output into an in-memory StringWriter. getDebugInfo returns everything written
 * there so far, and getWrappedContext hands the underlying context to code in this package.
 */
package com.sap.aii.security.lib.net.ssl.impl;

import com.sap.aii.security.lib.net.ssl.SSLContext;
import com.sap.aii.security.lib.net.ssl.X509KeyManager;
import com.sap.aii.security.lib.net.ssl.X509TrustManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import iaik.security.ssl.SSLClientContext;

import java.io.StringWriter;
import java.security.SecureRandom;

/**
* This is the class representing an SSL context.
*/
public class IAIKSSLContextImpl extends SSLContext
{
	/**
	* Constant VERSION_ID holds a string with the current checked in revision.
	*/
	public final static String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_security/_library/java/com/sap/aii/security/lib/net/ssl/impl/IAIKSSLContextImpl.java#1 $";

	// The trace location is resolved from the class name instead of getClass().
	private static final Location
			TRACE = Location.getLocation (IAIKSSLContextImpl.traceClass == null
				? IAIKSSLContextImpl.traceClass = classForName( "com.sap.aii.security.lib.net.ssl.impl.IAIKSSLContextImpl" )
				: IAIKSSLContextImpl.traceClass);
	/**
	 * The version string.
	 */
	public final static String VERSION = "1620";

	/**
	* The category under which messages are logged.
	*/
	private final static Category CATEGORY = Categories.SECURITY_ROOT;


	/**
	 * Typed as SSLClientContext, but init also casts it to iaik.security.ssl.SSLContext, so the
	 * stored object must be both.
	 */
	private SSLClientContext wrappedContext_;
	/**
	 * Collects IAIK debug text for the life of this object; nothing here clears it, so its content
	 * only grows.
	 */
	private StringWriter ssldebug = new StringWriter();

	public IAIKSSLContextImpl( X509KeyManager keyManager, X509TrustManager trustManager )
	{
		final String SIGNATURE = "IAIKSSLContextImpl(X509KeyManager, X509TrustManager)";
		TRACE.entering( SIGNATURE, new Object[] { keyManager, trustManager } );

		wrappedContext_ = new IAIKSSLContextInternalImpl( keyManager, trustManager );
		// init must run after the assignment because it reads wrappedContext_; calling it first
		// would throw a NullPointerException.
		init();

		TRACE.exiting( SIGNATURE );
	}

	public IAIKSSLContextImpl( X509KeyManager keyManager, X509TrustManager trustManager, SecureRandom secureRandom  )
	{
		final String SIGNATURE = "IAIKSSLContextImpl(X509KeyManager, X509TrustManager, SecureRandom)";
		TRACE.entering( SIGNATURE, new Object[] { keyManager, trustManager, secureRandom } );

		wrappedContext_ = new IAIKSSLContextInternalImpl( keyManager, trustManager, secureRandom );
		init();

		TRACE.exiting( SIGNATURE );
	}

    /**
     * Same as the two-argument form, but passes the hostname checking flag on to the internal
     * context.
     */
    public IAIKSSLContextImpl( X509KeyManager keyManager, X509TrustManager trustManager, boolean strictHostnameChecking )
	{
		final String SIGNATURE = "IAIKSSLContextImpl(X509KeyManager, X509TrustManager)";
		TRACE.entering( SIGNATURE, new Object[] { keyManager, trustManager } );

		wrappedContext_ = new IAIKSSLContextInternalImpl( keyManager, trustManager, strictHostnameChecking );

		init();

		TRACE.exiting( SIGNATURE );
	}

    /**
     * Each constructor calls this once, right after creating the wrapped context, to attach the
     * debug writer.
     */
    private void init()
    {
		final String SIGNATURE = "init()";
		TRACE.entering( SIGNATURE );

		((iaik.security.ssl.SSLContext) wrappedContext_).setDebugStream( ssldebug );

        TRACE.exiting( SIGNATURE );
    }

    /**
     * Gives a snapshot of all debug text captured so far; it is empty until the IAIK context
     * writes to the stream.
     */
    public String getDebugInfo()
    {
        return ssldebug.toString();
    }

	/**
	 * Package-private, so only classes in this package reach the IAIK context; every call returns
	 * the same instance.
	 */
	SSLClientContext getWrappedContext()
	{
		final String SIGNATURE = "getWrappedContext()";
		TRACE.entering( SIGNATURE );
		TRACE.exiting( SIGNATURE, wrappedContext_ );
		return wrappedContext_;
	}

	static Class traceClass;
	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so the TRACE initializer can call it
	 * without handling a checked exception.
	 */
	static Class classForName(String name)
	{
		try { return Class.forName( name ); }
		catch( ClassNotFoundException x ) { throw new NoClassDefFoundError( x.getMessage() ); }
	}
}
