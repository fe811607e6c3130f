package com.sap.aii.rwb.rtcheck.rtcclient;

import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Basic connector to ABAP stacks (using HTTP).
 */
public abstract class UrlConnector extends Connector {
	/**
	 * Target URL which shall be queried.
	 */
	protected String targetUrl = null;

	/**
	 * User to be used to access the ABAP stack.
	 */
	protected String user = null;

	/**
	 * Password to be used to access the ABAP stack.
	 */
	protected String pwd = null;

	/**
	 * Locale we will use to access the ABAP stack.
	 */
	protected Locale locale = Locale.getDefault();

	/**
	 * SAP client to use for testing.
	 */
	protected String sapClient = "000";

	/**
     * Logger.
     */
    private static final Logger log = Logger.getLogger(UrlConnector.class.getName());

	/**
     * Public no-arg constructor.
     */
    public UrlConnector() {
	}

	/**
	 * Parametrized constructor.
	 * @param   targetUrl  system to be tested
	 */
	public UrlConnector(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
     * Complements the ping response with additional information.
     * @param   response    ping response which shall be extended
     * @return  the completed ping response
     */
	protected PingResponse complement(PingResponse response) {
		try {
			// Throws MalformedURLException for a null or unparsable target, which is only logged;
			// the response is then returned without Host and Port.
			URL target = new URL(this.targetUrl);
			response.set("Host", target.getHost());
			// getPort returns -1 when the URL has no explicit port, so "-1" is stored rather than
			// the scheme's default port.
			response.set("Port", new Integer(target.getPort()).toString());
		} catch (MalformedURLException e) {
        	log.warning("Invalid URL for ping: " + (this.targetUrl == null ? "null" : this.targetUrl.toString()), e);
		}
		return response;
	}

	/**
	 * Adds the authentication information (if available) to the provided
	 * connection.
	 * @param   urlcon    URL connection which shall be equipped with the
	 * authentication information
	 * @see java.net.URLConnection#setRequestProperty(String,String)
	 */
	protected void addAuthInfo(URLConnection urlcon) {
		// Both parts are required; with either missing the request goes out unauthenticated rather
		// than failing.
		if (getUser() == null || getPwd() == null)
			return;

		String userPassword = getUser() + ":" + getPwd();
        String encoding;
        try {
            // HTTP Basic credentials: "user:pwd" as US-ASCII, then Base64. Non-ASCII characters in
            // either part are replaced, so such credentials will not match.
            encoding = Base64.encode(userPassword.getBytes("US-ASCII"));
            urlcon.setRequestProperty("Authorization", "Basic " + encoding);
        } catch (UnsupportedEncodingException uee ) {
        	// US-ASCII is a charset every JVM must support, so this branch does not occur in
        	// practice; if it did, no header would be set.
        	log.error("Unsupported encoding: US-ASCII", uee);
        }
    }

	/**
	 * Returns URL which shall be queried.
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return this.targetUrl;
	}

	/**
	 * Setter.
	 * @param   targetUrl   URL which shall be queried
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * Setter.
	 * @param aUser user to be used to access the target system, if required
	 */
	public void setUser(String aUser) {
		this.user = aUser;
	}

	/**
	 * Getter.
	 * @return the user if set
	 */
	public String getUser() {
		return this.user;
	}

	/**
	 * Setter.
	 * @param aPwd password to be used to access the target system, if required
	 */
	public void setPwd(String aPwd) {
		this.pwd = aPwd;
	}

	/**
	 * Getter.
	 * @return the password if set
	 */
	public String getPwd() {
		return this.pwd;
	}

	/**
	 * Setter.
	 * @param aUser user to be used to access the target system, if required
	 * @param aPwd password to be used to access the target system, if required
	 */
	public void setUser(String aUser, String aPwd) {
		this.user = aUser;
		this.pwd = aPwd;
	}

	/**
	 * Setter.
	 * @param sapClient the sapClient to set
	 */
	public void setSapClient(String sapClient) {
		this.sapClient = sapClient;
	}

	/**
	 * Getter.
	 * @return the sapClient
	 */
	public String getSapClient() {
		return sapClient;
	}

	/**
	 * Setter.
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Getter.
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

}
