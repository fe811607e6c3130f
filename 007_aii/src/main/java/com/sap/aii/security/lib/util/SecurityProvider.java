/*
 * Static helpers over the JCA provider registry held by java.security.Security: they look up,
 * list, add and insert providers, and log each provider they find at debug level through one
 * shared Location and Category. Name lookups go through isProviderAvailable, getProviderPosition
 * and getProvider, while addProvider and insertProviderAt change the JVM-wide list, so they affect
 * every later lookup from any thread. Failures raised by the registry, a denied security check or
 * a malformed filter, are logged as errors and rethrown as the library's own SecurityException
 * with message key SecurityResourceAccessor_0100. Null or empty inputs never reach the registry:
 * lookups return false, -1 or null, while add and insert throw.
 */
package com.sap.aii.security.lib.util;

import com.sap.aii.security.lib.exception.SecurityException;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import iaik.security.provider.IAIK;

import java.security.InvalidParameterException;
import java.security.Provider;
import java.security.Security;
import java.util.Map;

/**
 * <p>
 * This class defines a SecurityProvider
 * </p>
 */
public class SecurityProvider {
	
	/**
	 * Every debug call on this Location is wrapped in beDebug(), so the StringBuilder and argument
	 * arrays are only built when tracing is on.
	 */
	private static final Location LOCATION = Location.getLocation(SecurityProvider.class);
	private static final Category CATEGORY = Categories.SECURITY_ROOT;
	
	/**
	 * Same value as the literal compared in addIAIKProvider's debug scan; callers can pass it to
	 * isProviderAvailable or getProviderPosition to check for that provider.
	 */
	public static final String IAIK_PROVIDER = "IAIK";
	
	public static boolean isProviderAvailable(String provider) {
		final String METHOD = "isProviderAvailable( String )";
		if (provider==null) {
			return false;
		}
		if ("".equals(provider)) {
			return false;
		}
		// Walks the registry in preference order and compares names ignoring case, so "iaik"
		// matches a provider registered as "IAIK"; the first match ends the scan.
		Provider[] aProvider = Security.getProviders();
		if (aProvider==null) {
			return false;
		}
		for (int i=0;i<aProvider.length;i++) {
			if (provider.equalsIgnoreCase(aProvider[i].getName())) {
				if (LOCATION.beDebug()) {
					// The position logged is one-based (i+1), the same numbering
					// getProviderPosition returns.
					LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
						"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
						new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i+1)});
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param provider Id of provider-name
	 * @return -1, if the provider is not found, or position of the provider in queue
	 */
	public static int getProviderPosition(String provider) {
		final String METHOD = "getProviderPosition( String )";
		if (provider==null) {
			return -1;
		}
		if ("".equals(provider)) {
			return -1;
		}
		// Position is the index plus one, so with providers [SUN, SunRsaSign, IAIK] a query for
		// "iaik" matches index 2 and returns 3, the numbering Security.insertProviderAt accepts.
		Provider[] aProvider = Security.getProviders();
		if (aProvider==null) {
			return -1;
		}
		for (int i=0;i<aProvider.length;i++) {
			if (provider.equalsIgnoreCase(aProvider[i].getName())) {
				if (LOCATION.beDebug()) {
					LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
						"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
						new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i+1)});
				}
				return i+1;
			}
		}
		// -1 also covers the null-name, empty-name and null-array cases above, so a caller cannot
		// tell a bad argument from an absent provider.
		return -1;
	}
	
	public static Provider[] getProviders() {
		final String METHOD = "getProviders()";
		// The list is only read here; debug output logs each entry with its loop index i.
		Provider[] aProvider = Security.getProviders();
		if (LOCATION.beDebug()) {
			if (aProvider!=null) {
				for (int i=0;i<aProvider.length;i++) {
					LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
						"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
						new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i)});
				}
			}
		}
		return aProvider;
	}
	public static Provider getProvider(String provider) {
		final String METHOD = "getProvider( String )";
		if (provider==null) {
			return null;
		}
		if ("".equals(provider)) {
			return null;
		}
		// No case-insensitive scan is done here; the name goes straight to Security.getProvider,
		// and its null result for an unknown name is passed on.
		Provider prov = Security.getProvider(provider);
		if (LOCATION.beDebug()) {
			if (prov!=null) {
				LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
					"Provider-Name: {0}; Provider-Version: {1} and Provider-Info: {2}.", 
					new Object[]{prov.getName(),Double.toString(prov.getVersion()),prov.getInfo()});
			}
		}
		return prov;
	}
		 
	/**
	 * 
	 * @param provider
	 * @return Position of provider in queue
	 * @throws SecurityException
	 */
	public static int addProvider(Provider provider) 
		throws SecurityException {
		
		final String METHOD = "addProvider( Provider )";
			
		// A null provider is rejected before the registry is touched, with no cause attached (the
		// last argument is null).
		if (provider==null) {
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					SecurityProvider.class.getSimpleName(),
					METHOD,
					"The Provider is NULL."},
				null);
		}
			
		try {
			// Security.addProvider appends at the end of the list and returns the one-based
			// position, or -1 when a provider of the same name is already installed; that value is
			// returned unchanged.
			int position = Security.addProvider(provider);
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
					"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
					new Object[]{provider.getName(), Double.toString(provider.getVersion()), provider.getInfo(), Integer.toString(position)});
			}
			return position;
		} catch (java.lang.SecurityException e) {
			// The JDK exception is both logged as an error with its stack and wrapped as the cause
			// of the library exception, so the root cause reaches callers.
			CATEGORY.logThrowableT(
				Severity.ERROR, LOCATION, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
				"SecurityException. A security manager exists and its " + 
				"SecurityManager.checkSecurityAccess( java.lang.String ) method denies access to add a new provider: {0}. LocalizedMessage: {1}.", 
				new Object[]{provider.toString(),e.getLocalizedMessage()},e);
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					SecurityProvider.class.getSimpleName(),
					METHOD,
					"A security manager exists and its " + 
					"SecurityManager.checkSecurityAccess( java.lang.String ) method denies access to add a new provider: " + 
					provider.toString() + ". LocalizedMessage: " + e.getLocalizedMessage() + "."},e);
		}
	}
		
	/**
	 * Registers the IAIK provider; both flag values register it the same way.
	 * 
	 * @param addAsFirstProvider
	 */
	public static void addIAIKProvider(boolean addAsFirstProvider) {
		final String METHOD = "addIAIKProvider( boolean )";
			
		if (addAsFirstProvider) {
			IAIK.addAsProvider();
		} else {
			IAIK.addAsProvider();
		}
		// Only under debug, the list is scanned after registration to log where a provider named
		// IAIK ended up; this scan has no effect on registration.
		if (LOCATION.beDebug()) {
			Provider[] aProvider = Security.getProviders();
			if (aProvider!=null) {
				for (int i=0;i<aProvider.length;i++) {
					if ("IAIK".equalsIgnoreCase(aProvider[i].getName())) {
						LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
							"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
							new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i+1)});
					}
				}
			}
		}
	}
	
	public static int insertProviderAt(Provider provider, int position) 
		throws SecurityException {
		
		final String METHOD = "insertProviderAt( Provider, int )";
			
		if (provider==null) {
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					SecurityProvider.class.getSimpleName(),
					METHOD,
					"The Provider is NULL."},
				null);
		}
		// Positions are one-based, so 0 and negatives are refused here; position 1 makes the
		// provider the first choice.
		if (position<1) {
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					SecurityProvider.class.getSimpleName(),
					METHOD,
					"The position must be greater than 0 but is: " + Integer.toString(position) + "."},
				null);
		}
			
		try {
			// pos can differ from the requested position: the registry places a position past the
			// end at the end and returns -1 if the name is already installed, which is why both
			// values are logged.
			int pos = Security.insertProviderAt(provider, position);
			if (LOCATION.beDebug()) {
				LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
					"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}; Wished-Position: {4}.", 
					new Object[]{
						provider.getName(), 
						Double.toString(provider.getVersion()), 
						provider.getInfo(), 
						Integer.toString(pos),
						Integer.toString(position)});
			}
			return pos;
		} catch (java.lang.SecurityException e) {
			CATEGORY.logThrowableT(
				Severity.ERROR, LOCATION, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
				"SecurityException. A security manager exists and its " + 
				"SecurityManager.checkSecurityAccess( java.lang.String ) method denies access to add a new provider: {0}. LocalizedMessage: {1}.", 
				new Object[]{provider.toString(),e.getLocalizedMessage()},e);
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					SecurityProvider.class.getSimpleName(),
					METHOD,
					"A security manager exists and its " + 
					"SecurityManager.checkSecurityAccess( java.lang.String ) method denies access to add a new provider: " + 
					provider.toString() + ". LocalizedMessage: " + e.getLocalizedMessage() + "."},e);
		}
	}
	
	public static Provider[] getProviders(String filter) 
		throws SecurityException {
		final String METHOD = "getProviders( String )";
		// Null or empty filter returns null without asking the registry, the same value the
		// registry gives when no provider matches, so null means no result in both cases.
		if (filter==null) {
			return null;
		}
		if ("".equals(filter)) {
			return null;
		}
		if (LOCATION.beDebug()) {
			LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
				"Filter: {0}.", 
				new Object[]{filter});
		}
		Provider[] aProvider = null;
		try {
			// The filter uses the registry's syntax, for example "Cipher.AES" or
			// "Signature.SHA1withRSA KeySize:1024"; a malformed string raises
			// InvalidParameterException, handled below.
			aProvider = Security.getProviders(filter);
			if (LOCATION.beDebug()) {
				if (aProvider!=null) {
					for (int i=0;i<aProvider.length;i++) {
						LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
							"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
							new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i)});
					}
				}
			}
			return aProvider;
		} catch (java.security.InvalidParameterException e) {
			CATEGORY.logThrowableT(
				Severity.ERROR, LOCATION, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
				"InvalidParameterException. The filter has not in the required format: {0}. LocalizedMessage: {1}.", 
				new Object[]{filter,e.getLocalizedMessage()},e);
			// The first message argument here is the JDK exception's simple name, not this class's
			// name as in addProvider.
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					InvalidParameterException.class.getSimpleName(),
					METHOD,
					"The filter has not in the required format: " + filter + ". LocalizedMessage: " + e.getLocalizedMessage() + "."},e);
		}
	}
	
	public static Provider[] getProviders(Map filter) 
		throws SecurityException {
		final String METHOD = "getProviders( Map )";
		if (filter==null) {
			return null;
		}
		// An empty map returns null before the registry is asked, mirroring the empty-string check
		// in the String overload.
		if (filter.isEmpty()) {
			return null;
		}
		Provider[] aProvider = null;
		try {
			// Each map entry is one criterion, such as key "Cipher.AES" with value ""; only
			// providers meeting every entry are returned.
			aProvider = Security.getProviders(filter);
			if (LOCATION.beDebug()) {
				if (aProvider!=null) {
					for (int i=0;i<aProvider.length;i++) {
						LOCATION.debugT(CATEGORY, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
							"Provider-Name: {0}; Provider-Version: {1}; Provider-Info: {2}; Provider-Position: {3}.", 
							new Object[]{aProvider[i].getName(),Double.toString(aProvider[i].getVersion()),aProvider[i].getInfo(),Integer.toString(i)});
					}
				}
			}
			return aProvider;
		} catch (java.security.InvalidParameterException e) {
			CATEGORY.logThrowableT(
				Severity.ERROR, LOCATION, new StringBuilder().append(SecurityProvider.class.getSimpleName()).append(".").append(METHOD).toString(), 
				"InvalidParameterException. The filter has not in the required format. LocalizedMessage: {0}.", 
				new Object[]{e.getLocalizedMessage()},e);
			// Unlike the String overload, the filter itself is not included in the message or the
			// error log.
			throw new SecurityException(LOCATION,"SecurityResourceAccessor_0100",
				new Object[]{
					InvalidParameterException.class.getSimpleName(),
					METHOD,
					"The filter has not in the required format. LocalizedMessage: " + e.getLocalizedMessage() + "."},e);
		}
	}
}
