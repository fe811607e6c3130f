package com.sap.aii.ibtranslationclient;

import com.sap.aii.ibtranslationclient.impl.XiTranslationClientImpl;
import com.sap.aii.ibtranslationclient.impl.XiTranslationTestClientImpl;
import com.sap.aii.util.misc.api.ResourceException;

import java.net.URL;

/**
 * Factory for XiTranslationClient objects
 * 
 * @see com.sap.aii.ibtranslationclient.XiTranslationClient
 *
 */
public class XiTranslationClientProvider {

    /**
     * Create an XiTranslationClient.
     * @param serverUrl The URL of the server
     * @param serviceUser The service user
     * @param serviceUserPw The password for the service user
     * @return The  XiTranslationClient object
     * @throws ResourceException 
     */
    public static XiTranslationClient getXiTranslationClient(URL serverUrl, String serviceUser, String serviceUserPw) throws ResourceException {
        // The returned client has already contacted the server once during construction, since the
        // base constructor queries the server version.
        return new XiTranslationClientImpl(serverUrl, serviceUser, serviceUserPw);
    }

    /**
     * Create an XiTranslationTestClient.
     * @param serverUrl The URL of the server
     * @param serviceUser The service user
     * @param serviceUserPw The password for the service user
     * @return The  XiTranslationTestClient object
     * @throws ResourceException 
     */
    public static XiTranslationClient getXiTranslationTestClient(URL serverUrl, String serviceUser, String serviceUserPw) throws ResourceException {
        // The test client still runs the base constructor, so it needs a reachable server even
        // though its own methods return fixed data.
        return new XiTranslationTestClientImpl(serverUrl, serviceUser, serviceUserPw);
    }
}
