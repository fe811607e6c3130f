package com.sap.aii.adapter.as2.ra.api.options;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import java.net.URL;

/**
 * Mutable connection settings; each setter turns on the matching feature flag, and nothing turns
 * it off again.
 */
public class HTTPOptions
{
    private final static ITrace TRACE = TraceFactory.getTrace(HTTPOptions.class.getName());

    private URL url;

    private boolean httpUserAuthentication;
    private String httpUserName;
    private String httpUserPassword;

    private boolean proxy;
    private String proxyHost;
    private int proxyPort;

    private boolean proxyAuthentication;
    private String proxyUser;
    private String proxyPassword;

    // client certificate authentication
    private boolean clientAuthentication;
    private String clientAuthKeystore;
    private String clientAuthAlias;

    /**
     * Constructor
     * 
     * @param url target URL
     */
    public HTTPOptions(URL url)
    {
        final String SIGNATURE = "HTTPOptions(URL url)";
        TRACE.entering(SIGNATURE, new Object[]{url});
        this.url = url;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return Getter method of the field {@link HTTPOptions#url}
     */
    public URL getUrl()
    {
        return this.url;
    }

    /**
     * Set user information for "basic" authentication
     * 
     * @param httpUser username
     * @param httpPassword password
     */
    public void setHttpUserAuthentication(String httpUser, String httpPassword)
    {
        final String SIGNATURE = "setHttpUserAuthentication(String httpUser, String httpPassword)";
        // Only the user name is traced, never the password.
        TRACE.entering(SIGNATURE, httpUser);
        this.httpUserAuthentication = true;
        this.httpUserName = httpUser;
        this.httpUserPassword = httpPassword;
        TRACE.exiting(SIGNATURE);
    }

    public boolean isHttpUserAuthentication()
    {
        return this.httpUserAuthentication;
    }

    public String getHttpUserName()
    {
        return this.httpUserName;
    }

    public String getHttpUserPassword()
    {
        return this.httpUserPassword;
    }

    /**
     * Set host and port of the proxy
     * 
     * @param proxyHost
     * @param proxyPort
     */
    public void setProxy(String proxyHost, int proxyPort)
    {
        final String SIGNATURE = "setProxy(String proxyHost, int proxyPort)";
        // The port is boxed so that it fits in the Object array given to the trace.
        TRACE.entering(SIGNATURE, new Object[]{proxyHost, new Integer(proxyPort)});
        this.proxy = true;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Is a proxy activated?
     * 
     * @return
     */
    public boolean isProxy()
    {
        final String SIGNATURE = "isProxy";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, this.proxy);
        return proxy;
    }

    public String getProxyHost()
    {
        return this.proxyHost;
    }

    /**
     * The port is 0 until setProxy is called.
     */
    public int getProxyPort()
    {
        return this.proxyPort;
    }

    /**
     * Set user information for "basic" proxy authentication
     * 
     * @param proxyUser proxy user
     * @param proxyPassword proxy password
     */
    public void setProxyAuthentication(String proxyUser, String proxyPassword)
    {
        final String SIGNATURE = "setProxyAuthentication(String proxyUser, String proxyPassword)";
        // The password is left out of the trace.
        TRACE.entering(SIGNATURE, new Object[]{proxyUser});
        this.proxyAuthentication = true;
        this.proxyUser = proxyUser;
        this.proxyPassword = proxyPassword;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Use "basic" proxy authentication
     * 
     * @return
     */
    public boolean isProxyAuthentication()
    {
        return this.proxyAuthentication;
    }

    public String getProxyUser()
    {
        return this.proxyUser;
    }

    public String getProxyPassword()
    {
        return this.proxyPassword;
    }

    /**
     * use client authentication?
     * 
     * @return
     */
    public boolean isClientAuthentication()
    {
        return this.clientAuthentication;
    }

    public String getClientAuthKeystore()
    {
        return this.clientAuthKeystore;
    }

    public String getClientAuthAlias()
    {
        return this.clientAuthAlias;
    }

    /**
     * Use client authentication via certificate
     * 
     * @param keystore The keystore holding the certificate
     * @param alias The alias which identifies the certificate
     */
    public void setClientAuthentication(String keystore, String alias)
    {
        final String SIGNATURE = "setClientAuthentication(String keystore, String alias)";
        // Unlike the other setters, keystore and alias are not traced.
        TRACE.entering(SIGNATURE);
        this.clientAuthentication = true;
        this.clientAuthKeystore = keystore;
        this.clientAuthAlias = alias;
        TRACE.exiting(SIGNATURE);
    }
}
