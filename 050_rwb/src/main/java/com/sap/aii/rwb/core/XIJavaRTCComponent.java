/*
 * Builds the connection data that a Java XI component needs for a runtime check from its SLD
 * subsystem entry. copyProperties takes the host, ports and context root from the subsystem and
 * then calls addRemoteAdminServices. That method reads the RuntimeCheck and AdminTool service URLs
 * and fills any host part that is still missing by parsing them. As a last resort it assembles a
 * runtime-check URL from host, port and context root. Problems in the SLD data are logged and
 * recorded through BuildLandscapeException rather than thrown, and getConnector later picks the
 * HTTP or HTTPS runtime-check URL for a URL connector.
 */
package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.BuildLandscapeException;
import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.rtcheck.rtcclient.Connector;
import com.sap.aii.rwb.rtcheck.rtcclient.UrlConnector;
import com.sap.aii.rwb.util.RWBApplication;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.SldUtil;
import com.sap.aii.utilxi.sld.XIEntityInSld;
import com.sap.aii.utilxi.sld.XIRemoteAdminService;
import com.sap.aii.utilxi.sld.XISubSystem;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Base class for Java components that run a Runtime check.
 * 
 */
public abstract class XIJavaRTCComponent extends XIRTCComponent implements
		XIJavaRTCComponentMBean {

	private static final String DEFAULT_NAME = "XIDirRepInstance"; //$NON-NLS-1$

	private static final Logger log = Logger
			.getLogger(XIJavaRTCComponent.class.getName());
	private static int counter = 0;

	/** the HTTP URL to call for making a runtime check */
	private String rtcURL = ""; //$NON-NLS-1$

	/** the HTTPS URL to call for making a runtime check */
	private String secureRtcURL = ""; //$NON-NLS-1$

	/** the HTTP URL of the admin tool */
	private String adminURL = ""; //$NON-NLS-1$

	/** the HTTPS URL of the admin tool */
	private String secureAdminURL = ""; //$NON-NLS-1$

	/**
	 * Holds "???" until copyProperties derives a database host from the SLD instance name.
	 */
	private String dbHost = "???"; //$NON-NLS-1$

	private String sapSystemName = "???"; //$NON-NLS-1$

	/**
	 * Stays null when no SLD entry was copied or reading the instance name threw; getConnector
	 * passes it on to decide whether HTTPS is required.
	 */
	private String sldInstanceName = null;

    /**
     * Create a new MBean for an XI component, specifying type and name.
     * @param name  the name of this MBean
     * @param type  the type of this MBean
     */
    protected XIJavaRTCComponent(String name, String type) {
        super(name, type);
    }

    /**
     * Create a new MBean for an XI component, specifying type and generate name.
     * @param type  the type of this MBean
     */
    protected XIJavaRTCComponent(String type) {
        super(type);
    }

	
	/**
	 * Null input leaves every field at its default. Any other entity must be an XISubSystem, since
	 * it is cast without a check.
	 */
	protected void copyProperties(XIEntityInSld sldRep) {
		if (sldRep == null) {
			return;
		}
		XISubSystem subSystem = (XISubSystem) sldRep;
		setSapSystemName(subSystem.getSAPSystemName());
		// An exception while reading the instance name is absorbed so the rest of the copy still
		// runs; extractDbHost then receives null.
		try {
		 sldInstanceName = subSystem.getSldInstanceName();
		} catch (Exception ex){
			sldInstanceName = null;
		}
		setDbHost(SldUtil.extractDbHost(sldInstanceName));

		// Plain and secure fields start from the same host name and context root; only the ports
		// differ, taken from the HTTP and HTTPS port respectively.
		host = subSystem.getHostName();
		secureHost = subSystem.getHostName();
		port = subSystem.getHttpPort();
		securePort = subSystem.getHttpsPort();
		contextRoot = subSystem.getContextRoot();
		secureContextRoot = subSystem.getContextRoot();

		setXiVersion(subSystem.getXiVersion());

		    // Must run after host, port and context root are set: addRemoteAdminServices parses
		    // service URLs only to fill values that are still empty, and builds its fallback
		    // runtime-check URL from them.
		    addRemoteAdminServices(subSystem);
	}

	
	/**
	 * Picks the runtime-check URL by the application's HTTPS requirement for this SLD instance and
	 * checks its syntax. It then returns a newly created URL connector set up with that URL, the
	 * inherited user and password, and the caller's locale.
	 */
	protected Connector getConnector(Locale locale)
			throws OperationFailedException {
		Connector connector = null;
		String urlString = null;
		boolean isHttpsRequired = false;

		try {
			isHttpsRequired = RWBApplication.instance().isHttpsRequired(
					getSldInstanceName());
			if (isHttpsRequired) {
				urlString = getSecureRtcURL();
			} else {
				urlString = getRtcURL();
			}

			// create a URL to check the syntax of the URL string
			new URL(urlString);
		} catch (MalformedURLException mfue) {

			// Reached, for example, when the chosen URL is the empty string that
			// addRemoteAdminServices leaves when nothing usable was found, because java.net.URL
			// rejects a spec without a protocol.
			log.error("could not create URL from \"" //$NON-NLS-1$
					+ Utilities.asString(urlString)
					+ "\". Entries in SLD probably wrong."); //$NON-NLS-1$
			throw new OperationFailedException(
					new BabelMessage(
							"com.sap.aii.rwb.core.rb_core.noRTCURL3", new Object[] { name.getKeyProperty("name") })//$NON-NLS-1$  //$NON-NLS-2$
					, mfue);

		}

		// The casts below depend on newUrlConnector returning a UrlConnector.
		connector = Connector.newUrlConnector('j');
		((UrlConnector) connector).setTargetUrl(urlString);
		((UrlConnector) connector).setUser(getUser(), getPassword());
		((UrlConnector) connector).setLocale(locale);

		return connector;
	}

	/**
	 * @return the sldInstanceName
	 */
	public String getSldInstanceName() {
		return sldInstanceName;
	}

	/**
	 * @param sldInstanceName the sldInstanceName to set
	 */
	public void setSldInstanceName(String sldInstanceName) {
		this.sldInstanceName = sldInstanceName;
	}

	
	public String getRtcURL() {
		return rtcURL;
	}

	
	public String getSecureRtcURL() {
		return secureRtcURL;
	}

	
	/**
	 * Stores the value as given; its syntax is checked only later, in getConnector or when it is
	 * parsed for host data.
	 */
	public void setRtcURL(String url) {
		rtcURL = url;
	}

	
	public void setSecureRtcURL(String url) {
		secureRtcURL = url;
	}

    /**
     * add the list of services provided by the adapter in the SLD.
     * 
     * The RuntimeCheck and AdminTool URLs are used to fill in the host, port and context root
     * if these are not set yet.
     * 
     * @param subSys the subsystem to look up
     */

    protected void addRemoteAdminServices(XISubSystem subSys) {
        String method = "addRemoteAdminServices(SAP_XIRemoteAdminService[],SAP_HTTPServicePort[])"; //$NON-NLS-1$
        log.debug(method + ": entering"); //$NON-NLS-1$

        XIRemoteAdminService service;

        URL url = null;
        try {

            // First phase, the RuntimeCheck service. Each of its two URLs ends up as "" when the
            // service is missing, the URL is empty or parsing it fails, so later checks only have
            // to test emptiness.
            service = subSys.getRemoteAdminService("RuntimeCheck");
            if (service == null) {
                subSys.getSldInstanceName();
                log.warning(method + ": no RuntimeCheck Service for adapter " //$NON-NLS-1$
                        + subSys.getSldInstanceName());
                 setRtcURL("");
                 setSecureRtcURL("");
            } else {
                setRtcURL(service.getUrl());
                log.info(method + ": adding RTCheck URL " + getRtcURL()); //$NON-NLS-1$

                if (Utilities.isEmpty(getRtcURL()))
                    setRtcURL("");
                else {
                    // The URL is parsed only while host, port or context root is still empty. When
                    // all three are already known, the string is kept exactly as the SLD delivered
                    // it, without a syntax check.
                    try {

                        // If construction of host was not successful until now try it now
                        if (Utilities.isEmpty(host) || Utilities.isEmpty(port)
                                || Utilities.isEmpty(contextRoot)) {

                            url = new URL(getRtcURL());
                            setHostFromUrl(url);
                        }
                    } catch (MalformedURLException mue) {
                        log.error(//$NON-NLS-1$
                                "Runtimecheck url for adapter " + subSys.getSldInstanceName() + " in SLD is malformed",
                                mue);

                         setRtcURL("");
                    }
                }

                // The secure URL goes through the same steps but fills only the secure host, port
                // and context root, so the HTTP and HTTPS data never overwrite each other.
                setSecureRtcURL(service.getSecureUrl());
                log.info(method + ": adding secure RTCheck URL " + getSecureRtcURL()); //$NON-NLS-1$

                if (Utilities.isEmpty(getSecureRtcURL()))
                    setSecureRtcURL("");
                else {
                    try {

                        // If construction of host was not successful until now try it now
                        if (Utilities.isEmpty(secureHost) || Utilities.isEmpty(securePort)
                                || Utilities.isEmpty(secureContextRoot)) {

                            url = new URL(getSecureRtcURL());
                            setSecureHostFromUrl(url);
                        }
                    } catch (MalformedURLException mue) {
                        log.error(//$NON-NLS-1$
                                "Secure Runtimecheck url for adapter " + subSys.getSldInstanceName() + " in SLD is malformed",
                                mue);

                        setSecureRtcURL("");
                    }
                }

            }

            // The problem is recorded only when neither runtime-check URL survived; one usable URL
            // is enough.
            if (Utilities.isEmpty(getRtcURL()) && Utilities.isEmpty(getSecureRtcURL())) {
                BuildLandscapeException.addException2Log(new BabelMessage(
                        "com.sap.aii.rwb.core.rb_core.invalidRTCURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

            }
        } catch (ResourceException e) {
            // SLD lookup failures are logged and recorded, not rethrown, so the admin-tool phase
            // and the URL fallback below still run. Any URL set before the failure stays as it is.
            log.log(e);
            BuildLandscapeException.addException2Log(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.invalidRTCURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

        } catch (LcrException e) {
            log.log(e);
            BuildLandscapeException.addException2Log(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.invalidRTCURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

		} catch (CIMClientException e) {
            log.log(e);
            BuildLandscapeException.addException2Log(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.invalidRTCURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

        }

        try {

            // Second phase, the AdminTool service, which follows the same steps but writes
            // adminURL and secureAdminURL directly. Its URLs can still supply host, port and
            // context root when the runtime-check URLs did not.
            service = subSys.getRemoteAdminService("AdminTool");

            if (service == null) {
                log.warning(method + ": no AdminTool Service for adapter " //$NON-NLS-1$
                        + subSys.getSldInstanceName());
                adminURL = "";
                secureAdminURL = "";
            } else {
                adminURL = service.getUrl();
                log.info(method + ": adding AdminTool URL " + adminURL); //$NON-NLS-1$
                if (Utilities.isEmpty(adminURL))
                    adminURL = "";
                else {
                    try {

                        // If construction of host was not successful until now try it now
                        if (Utilities.isEmpty(host) || Utilities.isEmpty(port)
                                || Utilities.isEmpty(contextRoot)) {

                            url = new URL(adminURL);
                            setHostFromUrl(url);
                        }

                    } catch (MalformedURLException mue) {
                        log.error(//$NON-NLS-1$
                                "Admin url for adapter " + subSys.getSldInstanceName() + " in SLD is malformed",
                                mue);
                        adminURL = "";
                    }

                }

                secureAdminURL = service.getSecureUrl();
                log.info(method + ": adding secure AdminTool URL " + secureAdminURL); //$NON-NLS-1$
                if (Utilities.isEmpty(secureAdminURL))
                    secureAdminURL = "";
                else {
                    try {

                        // If construction of host was not successful until now try it now
                        if (Utilities.isEmpty(secureHost) || Utilities.isEmpty(securePort)
                                || Utilities.isEmpty(secureContextRoot)) {

                            url = new URL(secureAdminURL);
                            setSecureHostFromUrl(url);
                        }
                    } catch (MalformedURLException mue) {
                        log.error(//$NON-NLS-1$
                                "Secure admin url for adapter " + subSys.getSldInstanceName() + " in SLD is malformed",
                                mue);
                        secureAdminURL = "";
                    }

                }

			}

			// Missing, empty and malformed admin URLs were all reset to "" above, so this single
			// test covers every case in which no admin URL is usable.
			if (adminURL.equals("") && secureAdminURL.equals("")) //$NON-NLS-1$ //$NON-NLS-2$
				
				BuildLandscapeException
                .addException2Log(new BabelMessage(
                        "com.sap.aii.rwb.core.rb_core.invalidAdminURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

		} catch (ResourceException e) {
			log.log(e);
			BuildLandscapeException
                    .addException2Log(new BabelMessage(
                            "com.sap.aii.rwb.core.rb_core.invalidAdminURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

		} catch (LcrException e) {
			log.log(e);
			BuildLandscapeException
					.addException2Log(new BabelMessage(
			                "com.sap.aii.rwb.core.rb_core.invalidAdminURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

		} catch (CIMClientException e) {
			log.log(e);
			BuildLandscapeException
			.addException2Log(new BabelMessage(
	                "com.sap.aii.rwb.core.rb_core.invalidAdminURL", new Object[] { name.getKeyProperty("name") }));  //$NON-NLS-1$ //$NON-NLS-2$

		}


        if (Utilities.isEmpty(getRtcURL()) && !Utilities.isEmpty(host) && !Utilities.isEmpty(port)) {

            if (Utilities.isEmpty(contextRoot))
                setRtcURL("http://" + host + ":" + port + "/rtc");
            else
                setRtcURL("http://" + host + ":" + port + "/" + contextRoot + "/" + "rtc");
            BuildLandscapeException.addException2Log(new BabelMessage(
                    "com.sap.aii.rwb.core.rb_core.constructedRTCURL", new Object[] { name
                            .getKeyProperty("name"), getRtcURL() }));  //$NON-NLS-1$  //$NON-NLS-2$
        }

        // Same fallback for HTTPS, using the https scheme with the secure host, port and context
        // root.
        if (Utilities.isEmpty(getSecureRtcURL()) && !Utilities.isEmpty(getSecureHost()) && !Utilities.isEmpty(getSecurePort())) {

            if (Utilities.isEmpty(secureContextRoot))
                setSecureRtcURL("https://" + secureHost + ":" + securePort + "/rtc");
            else
                setSecureRtcURL("https://" + secureHost + ":" + securePort + "/" + secureContextRoot + "/" + "rtc");
            BuildLandscapeException.addException2Log(new BabelMessage(
                        "com.sap.aii.rwb.core.rb_core.constructedRTCURL", new Object[] { name
                                .getKeyProperty("name"), getSecureRtcURL() }));  //$NON-NLS-1$  //$NON-NLS-2$
        }


        log.debug(method + ": exiting"); //$NON-NLS-1$

    }

    /**
     * Derives host, port and context root from a URL; the context root is the part of the path
     * between the leading slash and the last slash. For example, "/ctx/rtc" gives "ctx",
     * "/a/b/rtc" gives "a/b", and "/rtc" or an empty path give "". A URL without an explicit port
     * yields "-1", since URL.getPort returns -1 then.
     */
    private void setHostFromUrl(URL url) {
        
        host = url.getHost();
        port = Integer.toString(url.getPort());
        String path = url.getPath();
        
        int slash;
        
        if ((slash = path.lastIndexOf("/")) <= 0) {
            contextRoot = ""; //$NON-NLS-1$
        } else {
            contextRoot = path.substring(1, slash);
        }
        
    }
    
    /**
     * Same derivation as setHostFromUrl, but written to the secure host, port and context root.
     */
    private void setSecureHostFromUrl(URL url) {
        
        secureHost = url.getHost();
        securePort = Integer.toString(url.getPort());
        String path = url.getPath();
        
        int slash;
        
        if ((slash = path.lastIndexOf("/")) <= 0) {
            secureContextRoot = ""; //$NON-NLS-1$
        } else {
            secureContextRoot = path.substring(1, slash);
        }
        
    }
    

	
	public String getAdminURL() {
		return adminURL;
	}

	
	public String getSecureAdminURL() {
		return secureAdminURL;
	}

	
	public String getDbHost() {
		return dbHost;
	}

	
	public void setDbHost(String host) {
		dbHost = host;
	}

	
	public String getSapSystemName() {
		return sapSystemName;
	}

	
	public void setSapSystemName(String name) {
		sapSystemName = name;
	}

}
