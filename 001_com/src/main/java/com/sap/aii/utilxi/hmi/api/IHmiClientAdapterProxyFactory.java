package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.core.strings.Language;

import java.net.URL;

/**
 * Wraps the HTTP clients a {@link HmiClientFactory} builds on the current
 * thread (see {@link HmiClientFactory#setThreadLocalHmiClientProxyFactory}),
 * e.g. to record or redirect the calls.
 */
public interface IHmiClientAdapterProxyFactory {

    /**
     * Returns the client used instead of the built one.
     * @param aHttpRequestMethod HTTP method of the calls
     * @param aServletUrl URL of the HMI servlet
     * @param aRequiresHttpSession whether the service keeps an HTTP session
     * @param aServiceId the service called
     * @param aUser the user
     * @param aPassword the password
     * @param aLanguage the logon language
     * @param aLevel the release level of the caller
     * @param aClient the client built by the factory, to delegate to
     * @return the client to use
     * @throws HmiCoreException if the client cannot be built
     */
    HmiClientAdapter constructProxyClient(String aHttpRequestMethod, URL aServletUrl, boolean aRequiresHttpSession,
                                          UriElement aServiceId, String aUser, String aPassword, Language aLanguage,
                                          ApplCompLevel aLevel, HmiClientAdapter aClient) throws HmiCoreException;
}
