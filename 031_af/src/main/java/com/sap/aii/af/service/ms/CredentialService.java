/*
 * Static facade that creates Credential objects through the messaging system's CredentialAccess,
 * which is fetched from the JNDI-bound SPIAccess and cached in a static field. Every public
 * factory method first calls getCredentialAccess. The first call does the JNDI lookup and later
 * calls reuse the cached instance until shutdown clears it, after which the next call looks it up
 * again. Lookup failures become RuntimeException, so no factory method runs without a
 * CredentialAccess.
 */
package com.sap.aii.af.service.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.spi.SPIAccess;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.CredentialAccess;

import javax.naming.Context;
import javax.naming.InitialContext;

public class CredentialService {
	/*************************************************/
	/*      Version Information - CVS/Perforce       */

	/**
	 * CVS/Perforce version information.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/ms/CredentialService.java#1 $";

	/*************************************************/
	/*          private variables                    */

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Shared cache for all callers; null means either not yet looked up or cleared by shutdown.
	 */
	private static CredentialAccess credentialAccess = null;
	
	/*************************************************/
	/*          Constructors                         */

	/**
	 * This class may not be instantiated.
	 */
	private CredentialService() {
	}

	/*************************************************/
	/*          private methods                      */

	private static CredentialAccess getCredentialAccess() {
		final String SIGNATURE = "getCredentialAccess()";
		TRACE.entering(SIGNATURE); 
		
		// The JNDI lookup runs only while the cache is empty, so a successful lookup happens once
		// per start or shutdown cycle.
		if (credentialAccess == null) {
			try {
				Context ctx = new InitialContext();
			    SPIAccess spiAccess = (SPIAccess) ctx.lookup("com.sap.engine.interfaces.messaging.spi");
			    // A null SPIAccess leaves the cache null, and the check below then throws.
			    if (spiAccess != null) {
			    	credentialAccess = spiAccess.getCredentialAccess();
			    }
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				String error = "Could not retrieve SPIAccess from JNDI. Reason: "  + ex.getMessage();
				TRACE.errorT(SIGNATURE, error);
				// The new exception carries only the message text of the lookup failure, not the
				// exception object itself.
				throw new RuntimeException(error);
			}
		}
		
		// This check covers both a null SPIAccess and a null CredentialAccess; because nothing was
		// cached, the next call retries the lookup.
		if (credentialAccess == null) {
			String error = "JNDI lookup for SPIAccess returned null.";
			TRACE.errorT(SIGNATURE, error);
			throw new RuntimeException(error);
		}
		TRACE.exiting(SIGNATURE, credentialAccess);
		return credentialAccess;
	}
	
	/*************************************************/
	/*          Public methods                        */

	public static void shutdown() {
		final String SIGNATURE = "shutdown()";
		TRACE.entering(SIGNATURE); 
		
		// Clearing the cache forces the next factory call to repeat the JNDI lookup.
		credentialAccess = null;
		
		TRACE.exiting(SIGNATURE); 
	}

    /**
     * Unlike the other factory methods, this one declares Exception, so checked failures from
     * parsing the string reach the caller.
     */
    public static Credential createCredentialFromString(String credentialString) throws Exception {
    	return getCredentialAccess().createCredentialFromString(credentialString);
    }
    
    public static Credential createPasswordCredential(String name, String password) {
    	return getCredentialAccess().createPasswordCredential(name, password);
    }
    
    public static Credential createPasswordReferenceCredential(String ref, String protocol) {
    	return getCredentialAccess().createPasswordReferenceCredential(ref, protocol);
    }
    
    public static Credential createSAPPasswordReferenceCredential(String ref, String protocol, String sapClient, String sapLanguage, String sapSysId) {
    	return getCredentialAccess().createSAPPasswordReferenceCredential(ref, protocol, sapClient, sapLanguage, sapSysId);
    }
    
    public static Credential createCertificateCredential(String name, String view) {
    	return getCredentialAccess().createCertificateCredential(name, view);
    }
    
    public static Credential createSAPPasswordCredential(String name, String password, String sapClient, String sapLanguage) {
    	// This four-argument overload passes null for the system id to the same five-argument call
    	// used below.
    	return getCredentialAccess().createSAPPasswordCredential(name, password, sapClient, sapLanguage, null);
    }

    public static Credential createSAPPasswordCredential(String name, String password, String sapClient, String sapLanguage, String sapSysId) {
    	return getCredentialAccess().createSAPPasswordCredential(name, password, sapClient, sapLanguage, sapSysId);
    }
    
    public static Credential createSAPCertificateCredential(String name, String view, String sapClient, String sapLanguage) {
    	return getCredentialAccess().createSAPCertificateCredential(name, view, sapClient, sapLanguage);
    }
}
