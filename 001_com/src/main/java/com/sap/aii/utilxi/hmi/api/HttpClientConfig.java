package com.sap.aii.utilxi.hmi.api;

import java.util.StringTokenizer;

/**
 * Represents the Http client configuration. It encapsulates a Http client
 * implementation variant and a set of additional parameters specific to the
 * chosen implementation variant.
 * <br>
 * The following implementation variants are supported:
 * <ul>
 * <li> SAP
 * <li> JDK
 * <li> JDKHTTPS
 * </ul>
 * There is a common constructor (and relevant getter methods) for all 
 * implementation variants. Nevertheless, not all parameters are used 
 * in every implementation variants. To keep the constructor simple,
 * we do not perform validation on parameters that are actually not 
 * needed for the chosen implementation variant. In conclusion, the
 * caller has to ensure proper parameter setting according to the 
 * implementation variant used.
 * <br><br>
 * A String representation accepted by createInstance has the form
 * "SAP:<integer>:<integer>:<integer>" or "JDK".
 */
public final class HttpClientConfig {

    /**
     * UNDEFINED / INFINITE values for timeouts in milliseconds.
     */
    public interface TimeoutConstants {
        /**
         * Negative inputs are all normalized to Undefined. Zero means no timeout, which matches
         * the JDK meaning for connect and read timeouts.
         */
        int Undefined = -1;
        int sInfinite = 0;
        int sPlatformDefault = sInfinite;
    }

    //
    // Member fields
    //

    private String iImplementationVariantId;
			
    private int iSocketReadTimeout;
    private int iSocketConnectTimeout;

   /**
     * Socket expiration timeout.
     */
    private int iSocketExpirationTimeout;




    //
    // Inner classes
    //

    /**
     * Defined implementation variant IDs.
     */
    public static abstract class ImplementationVariantIds {
        public static final String SAP = "SAP";
        public static final String JDK = "JDK";
        public static final String JDKHTTPS = "JDKHTTPS";
        /**
         * IDs are compared exactly and are case sensitive. Null is rejected with
         * IllegalArgumentException.
         */
        public static void assertValidity(String aCandidateImplementationVariantId) {
        	if (SAP.equals(aCandidateImplementationVariantId))
        		return;
        	if (JDKHTTPS.equals(aCandidateImplementationVariantId))
        		return;
        	if (JDK.equals(aCandidateImplementationVariantId))
        		return;
            throw new IllegalArgumentException("String \"" + aCandidateImplementationVariantId + "\" is not a valid implementation variant id!");        	
        }
    }
        
    //
	// Constructor, methods
	//

    public HttpClientConfig(
    		String aImplementationVariantId,
    		int aSocketConnectTimeout,
    		int aSocketReadTimeout,
    		int aSocketExpirationTimeout) {
		super();
		ImplementationVariantIds.assertValidity(aImplementationVariantId);
        this.iImplementationVariantId = aImplementationVariantId;
		// Any negative timeout becomes Undefined (-1), so getters only ever return -1 or a value
		// of zero or more.
		this.iSocketConnectTimeout = (aSocketConnectTimeout<0) ? TimeoutConstants.Undefined : aSocketConnectTimeout;
		this.iSocketReadTimeout = (aSocketReadTimeout<0) ? TimeoutConstants.Undefined : aSocketReadTimeout ;
		this.iSocketExpirationTimeout = (aSocketExpirationTimeout<0) ? TimeoutConstants.Undefined : aSocketExpirationTimeout;
	}
    
    public String getImplementationVariantId(){
    	return this.iImplementationVariantId;
    }
	
    public int getSocketConnectTimeout(){
    	return this.iSocketConnectTimeout;
    }
    
    public int getSocketReadTimeout(){
    	return this.iSocketReadTimeout;
    }
    
    public int getSocketExpirationTimeout(){
    	return this.iSocketExpirationTimeout;    	
    }
    
    @Override
    public String toString() {
    	// Emits all four fields for every variant. For example, "JDK:-1:-1:-1" parses back into an
    	// equal configuration.
    	return iImplementationVariantId + ":" + iSocketConnectTimeout + ":" + iSocketReadTimeout + ":" +iSocketExpirationTimeout;
    }
    
    /**
     * @param aHttpClientConfig
     * @return http client configuration for a given String representation, or NULL if a blank or NULL String is passed in.
     */
    public static HttpClientConfig createInstance (String aHttpClientConfig) {
        // Blank input returns null rather than a default configuration, so callers must handle
        // null.
        if (aHttpClientConfig == null || aHttpClientConfig.trim().length()== 0) {
            return null;
        }
        String sMsg = "String representation " + aHttpClientConfig + " does neither have the form \"JDK\" nor \"SAP:<integer>:<integer>:<integer>\"";
        StringTokenizer lHcc = new StringTokenizer(aHttpClientConfig, ":");
        // At least one token exists here, because blank input has already returned.
        String lIvid = lHcc.nextToken();
        try {
        	ImplementationVariantIds.assertValidity(lIvid);        	
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(sMsg + " -- first element must be either \"SAP\" or \"JDK\"");
        }
        // Timeouts not given in the string stay Undefined.
        int[] lTimeouts = new int[] {TimeoutConstants.Undefined,TimeoutConstants.Undefined,TimeoutConstants.Undefined};
        if (ImplementationVariantIds.SAP.equals(lIvid)) {
        	// SAP requires exactly three timeouts. For example, "SAP:1000:2000:3000".
        	if (lHcc.countTokens() != 3) {
        		throw new IllegalArgumentException(sMsg + " (variant SAP) -- it does not contain four elements separated by a colon");
        	}
        	for (int i=0; i<lTimeouts.length; i++) {
        		try{
        			lTimeouts[i] = Integer.parseInt(lHcc.nextToken());
        		} catch (NumberFormatException e) {
					throw new IllegalArgumentException(sMsg + " (variant SAP) -- element #" + (i+1) + " does not represent an integer");
				}
        	}
        }
        // JDK takes zero to three timeouts. A fourth token makes the index run past the array and
        // throws ArrayIndexOutOfBoundsException. JDKHTTPS ignores any further tokens and keeps
        // every timeout Undefined.
        if (ImplementationVariantIds.JDK.equals(lIvid)) {
        	int lNToken = lHcc.countTokens();
        	for (int i=0; i<lNToken; ++i) {
        		try{
        			lTimeouts[i] = Integer.parseInt(lHcc.nextToken());
        		} catch (NumberFormatException e) {
					throw new IllegalArgumentException(sMsg + " (variant JDK) -- element #" + (i+1) + " does not represent an integer");
				}
        	}
        }
        return new HttpClientConfig(lIvid, lTimeouts[0], lTimeouts[1], lTimeouts[2]);
   }
}
