package com.sap.aii.utilxi.hmi.api;

import java.util.StringTokenizer;

/**
 * Immutable holder of an implementation variant id and three socket timeouts; the variant is
 * checked on construction, so an instance always carries "SAP" or "JDK".
 */
public final class HttpClientConfig {

    // constants ----------------------------------------------------------------------------------

    /**
     * TimeoutConstants provides constants related to http client timeouts.
     */
    public static interface TimeoutConstants {

        /** Specifies a wait forever timeout (= wait without a time limit). */
        public static final int sInfinite = 0;

        /** Specifies usage of implicit platform-default timeout. */
        public static final int sPlatformDefault = 0;

        /** Represents an undefined timeout. */
        public static final int Undefined = -1;

    }

    /**
     * Class ImplementationVariantIds defines well-known implementation variant ids.
     */
    public abstract static class ImplementationVariantIds {

        public static final String SAP = "SAP";
        public static final String JDK = "JDK";

        /*
         * Asserts that the given string is equal to one of the predefined implementation variant
         * identifiers. The method is intended to be used by creation methods to enforce a well-defined behavior.
         */
        public static void assertValidity(String aCandidateImplementationVariantId) {
            // Comparison is case-sensitive and null-tolerant: "sap" or null fall through to the
            // exception.
            if ((SAP.equals(aCandidateImplementationVariantId))) {
                return;
            }
            if ((JDK.equals(aCandidateImplementationVariantId))) {
                return;
            }
            throw new IllegalArgumentException("String \"" + aCandidateImplementationVariantId + "\" is not a valid implementation variant id!");
        }

    }


    // fields -------------------------------------------------------------------------------------

    private String iImplementationVariantId;
    /**
     * Each timeout is either a non-negative value or TimeoutConstants.Undefined (-1); zero is
     * shared by sInfinite and sPlatformDefault, so the two cannot be told apart here.
     */
    private int iSocketReadTimeout;
    private int iSocketConnectTimeout;
    private int iSocketExpirationTimeout;

    // public api ---------------------------------------------------------------------------------

    /**
     * Creates a new http client configuration. Negative timeouts are mapped to
     * TimeoutConstants.Undefined.
     */
    public HttpClientConfig(String aImplementationVariantId, int aSocketConnectTimeout, int aSocketReadTimeout, int aSocketExpirationTimeout) {
        // Validate before assigning so no instance with an unknown variant is ever built.
        ImplementationVariantIds.assertValidity(aImplementationVariantId);
        iImplementationVariantId = aImplementationVariantId;
        // Any negative value collapses to -1, e.g. -500 becomes Undefined and is later skipped
        // when applying the configuration.
        iSocketConnectTimeout = aSocketConnectTimeout < 0 ? TimeoutConstants.Undefined : aSocketConnectTimeout;
        iSocketReadTimeout = aSocketReadTimeout < 0 ? TimeoutConstants.Undefined : aSocketReadTimeout;
        iSocketExpirationTimeout = aSocketExpirationTimeout < 0 ? TimeoutConstants.Undefined : aSocketExpirationTimeout;
    }


    /**
     * Get the implementation variant id to be used by the http client.
     * 
     * @return implementation variant id
     */
    public String getImplementationVariantId() {
        return iImplementationVariantId;
    }

    /**
     * Returns the value to be used for socket connect timeout. If no value has been defined,
     * TimeoutConstants.Undefined is returned.
     * 
     * @return socket connect timeout
     */
    public int getSocketConnectTimeout() {
        return iSocketConnectTimeout;
    }

    /**
     * Returns the value to be used for socket read timeout. If no value has been defined,
     * TimeoutConstants.Undefined, is returned.
     * 
     * @return socket read timeout
     */
    public int getSocketReadTimeout() {
        return iSocketReadTimeout;
    }

    /**
     * Returns the value to be used for socket connection expiration timeout. If no value has been
     * defined, TimeoutConstants.Undefined, is returned.
     * 
     * @return socket expiration timeout
     */
    public int getSocketExpirationTimeout() {
        return iSocketExpirationTimeout;
    }

    /**
     * Returns the string representation of this <code>HttpClientConfig</code>.
     */
    public String toString() {
        // Produces "SAP:5000:30000:-1" style output; for JDK this gives "JDK:-1:-1:-1", which
        // createInstance rejects because JDK expects no further elements only when none follow.
        return //
        new StringBuffer().append(iImplementationVariantId) //
        .append(":").append(iSocketConnectTimeout) //
        .append(":").append(iSocketReadTimeout)//
        .append(":").append(iSocketExpirationTimeout) //
        .toString();

    }

    /**
     * Creates an HttpClientConfig instance from an encoded string representation. The string is
     * supposed to have the form "JDK" for the JDK implementation variant or "SAP" for the SAP
     * implementation variant. Note that in the latter case additional configuration data follows:
     * "SAP:<integer1>:<integer2>:<integer3>" where integer1 represents the connection timeout,
     * integer2 represents the read timeout and integer3 represents the expiration timeout.
     * 
     * @param aHttpClientConfig
     *        a string representation of an HttpClientConfig
     * @return <code>null</code>, iff <code>aHttpClientConfig == null</code> or
     *         <code>aHttpClientConfig.trim().length() == 0</code>; otherwise the created HttpClientConfig
     *         instance
     */
    public static HttpClientConfig createInstance(String aHttpClientConfig) {
        // Blank input yields null rather than an exception; callers must handle a null
        // configuration.
        if (aHttpClientConfig == null || aHttpClientConfig.trim().length() == 0) {
            return null;
        }
        String sMsg = "String representation " + aHttpClientConfig + " does neither have the form \"JDK\" nor \"SAP:<integer>:<integer>:<integer>\"";
        // StringTokenizer skips empty tokens, so "SAP::1:2:3" and "SAP:1::2:3" both parse as four
        // elements, and a leading colon is ignored.
        StringTokenizer lHcc = new StringTokenizer(aHttpClientConfig, ":");
        // Input consisting only of colons has no token and makes nextToken throw
        // NoSuchElementException instead of IllegalArgumentException.
        String lIvid = lHcc.nextToken();
        try {
            ImplementationVariantIds.assertValidity(lIvid);
        }
        catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(sMsg + " -- first element must be either \"SAP\" or \"JDK\"");
        }
        // JDK keeps all three timeouts Undefined; any trailing elements after "JDK" are silently
        // ignored.
        int[] lTimeouts = new int[]{
            TimeoutConstants.Undefined, // connect
            TimeoutConstants.Undefined, // read
            TimeoutConstants.Undefined  // expiration
        };
        if (ImplementationVariantIds.SAP.equals(lIvid)) {
            // Exactly three timeout tokens must remain after "SAP", e.g. "SAP:1000:2000:3000".
            if (lHcc.countTokens() != 3) {
                throw new IllegalArgumentException(sMsg + " (variant SAP) -- it does not contain four elements separated by a colon");
            }
            for (int i = 0; i < lTimeouts.length; i++) {
                try {
                    // Negative numbers parse and are then mapped to Undefined by the constructor.
                    lTimeouts[i] = Integer.parseInt(lHcc.nextToken());
                }
                catch (NumberFormatException e) {
                    throw new IllegalArgumentException(sMsg + " (variant SAP) -- element #" + (i + 1) + " does not represent an integer");
                }
            }
        }
        return new HttpClientConfig(lIvid, lTimeouts[0], lTimeouts[1], lTimeouts[2]);
    }

}
