/*
 * Resolves the landscape settings a proxy runtime needs: the sender service and party name, the
 * Integration Server URL and client, R/3 RFC destination data, the landscape directory address and
 * the service-user credentials. Each getter tries an explicit property from XmlSystemAccess first.
 * It then asks the landscape directory, through a JavaProxyRuntime synced from it under J2EE or
 * through an XIReadAccess client under J2SE. As a last resort it takes a value cached earlier
 * through XmlSystemAccess. Resolved values live in static fields and, for most getters, are reused
 * until XmlSystemAccess reports modified properties or clearProfile/clearProperties resets them,
 * while successful lookups are written back to the XmlSystemAccess cache so later failures can
 * fall back to the last good value.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.PropertySet;
import com.sap.aii.utilxi.prop.api.PropertySource;
import com.sap.aii.utilxi.prop.api.PropertySourceFactory;
import com.sap.aii.utilxi.prop.rprof.ExchangeProfileR3PropertySource;
import com.sap.aii.utilxi.sld.BusinessSystem;
import com.sap.aii.utilxi.sld.CIMAccess;
import com.sap.aii.utilxi.sld.JavaProxyRuntime;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.TechnicalSystem;
import com.sap.aii.utilxi.sld.XIIntegrationServer;
import com.sap.lcr.api.sapaccess.XIReadAccess;
import com.sap.lcr.api.sapmodel.SAP_BCClient;
import com.sap.lcr.api.sapmodel.SAP_BusinessSystem;
import com.sap.lcr.api.sapmodel.SAP_HTTPServicePort;
import com.sap.lcr.api.sapmodel.SAP_R3RFCDestination;
import com.sap.lcr.api.sapmodel.SAP_StandaloneJavaSystem;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Every field and method is static, so all callers share one set of resolved values; most getters
 * are synchronized on the class, so their lazy lookups and cache updates run one at a time.
 */
public final class XmlLandscapeAccess {
	
    /**
     * JPR property keys to retrieve relevant JPR properties for building 
     * the JPRLandscape
     */
    // The following JPR properties are used for resolving the sender:
    //  * the service name
    //  * the party name
    //  * the URL and client of the Integration Server
    // The following JPR properties are used for accessing the LCR:
    //  * configuration of access to LCR: host, port
    //  * security specification for access to LCR: user name, password
    private static final String JPF_DESTINATION_KEY =
        		"com.sap.aii.proxy.xiruntime.destination";
    private static final String JPF_DESTINATION_CLIENT_KEY =
        		"com.sap.aii.proxy.xiruntime.destination.client";
    private static final String JPF_SERVICE_NAME_KEY =
        		"com.sap.aii.proxy.xiruntime.serviceName";
    private static final String JPF_PARTY_NAME_KEY =
        		"com.sap.aii.proxy.xiruntime.partyName";
    private static final String JPF_LCR_HOSTNAME_KEY =
        		"com.sap.aii.proxy.xiruntime.lcrHostname";
    private static final String JPF_LCR_PORTNUMBER_KEY =
        		"com.sap.aii.proxy.xiruntime.lcrPortnumber";
    private static final String JPF_SERVICE_USER_NAME_FOR_LCR_KEY = 
    		"com.sap.aii.proxy.xiruntime.lcrUsername";
    private static final String JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY = 
    		"com.sap.aii.proxy.xiruntime.lcrPassword";
    private static final String JPF_DBC_PROPS_FILENAME = "dbconnect.properties";
    
    /**
     * Section read when the exchange profile is loaded outside J2EE, by both
     * getLandscapeDirectoryHostAndPort and the client-id fallback.
     */
    private static final String EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS = 
    		"Connections";
    /**
     * Key read from the exchange profile and also used as the prefix of per-service cache entries,
     * formed as this key plus "." plus the service name.
     */
    private static final String EXCHANGE_PROFILE_IS_CLIENT_ID = 
    		"com.sap.aii.connect.integrationserver.r3.client";
 
    private static final String EXCHANGE_PROFILE_SECTION_NAME_AII_PROXY_FRAMEWORK = 
			"ApplicationSystem.JavaProxyFramework";
    private static final String EXCHANGE_PROFILE_SECTION_NAME_LOGGING = 
			"Logging";
    private static final String EXCHANGE_PROFILE_SECTION_NAME_APPLICATION_SYSTEM = 
    		"ApplicationSystem";
    private static final String EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY = 
    		"com.sap.aii.applicationsystem.serviceuser.name";
    private static final String EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY = 
    		"com.sap.aii.applicationsystem.serviceuser.pwd";
    private static final String EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY = 
    		"com.sap.aii.applicationsystem.serviceuser.language";
    /**
     * Host and port keys are looked up in the exchange profile, or through AIIProperties in
     * getStatus; the host key also names the cache entry that stores the combined "host:port"
     * string.
     */
    private static final String EXCHANGE_PROFILE_LCR_HOST_KEY = 
   			"com.sap.aii.connect.landscape.name";
    private static final String EXCHANGE_PROFILE_LCR_PORT_KEY = 
   			"com.sap.aii.connect.landscape.httpport";

    /**
     * Cache key for the service name found under J2EE; the J2SE path caches the same value under
     * the technical system id instead.
     */
    private static final String SERVICE_NAME_KEY = "ServiceName";
    
    /**
     * Masks the password in log output: a password of n characters, up to this string's length, is
     * logged as n stars, and a longer one as "***".
     */
    private static final String STARS_STRING = "*********************************************************************************************";
    
	/**
	 * Exchange Profile sections read in the J2EE environment.
	 */
    private static String[] exchangeProfileSections = 
    	{"RuntimeWorkbench",
         "Connections",
         "IntegrationBuilder.Directory",
         "IntegrationBuilder.Repository",
         "IntegrationBuilder",
         "IntegrationServer",
         "AdapterFramework",
         "default"
        };
    /**
     * static member for keeping the exchange profile content
     */
    private static ArrayList exchangeProfileContent = null;

    /**
     * static member for keeping the access information 
     */
    private static String exchangeProfileClient = null;
    private static String exchangeProfileHostname = null;
    private static String exchangeProfileSystemNumber = null;
    private static String exchangeProfileUser = null;
    private static String exchangeProfilePassword = null;
    private static String exchangeProfileLanguage = null;

    /**
     * Service-user values are read once and then kept; unlike the landscape values they are not
     * re-read when properties change, only after clearProfile.
     */
    private static String exchangeProfileServiceUserName = null;
    private static String exchangeProfileServiceUserPassword = null;
    private static String exchangeProfileServiceUserLanguage = null;
    
	/**
	 * Credentials for the landscape directory connection; when their own properties are absent
	 * they take the service-user name and password.
	 */
	private static String serviceUserNameForLCR = null;
	private static String serviceUserPasswordForLCR = null;
    
    /** Cached service and party name. */
    private static String serviceName = null;
    private static String partyName = null;

    /**
     * Last resolved Integration Server URL and client, reused until properties are modified or
     * clearProperties runs.
     */
    private static String integrationServerHostAndPort = null;
    private static String integrationServerClientId = null;

    /**
     * Shared JavaProxyRuntime, written by getJPRConfigurationFromSLD and by the getters that call
     * it, so any of them may replace the instance another one has read.
     */
    private static JavaProxyRuntime jpr = null;

    /**
     * Assigned only in getLCR and reset by neither clear method, so once a client is created it is
     * reused for every later landscape directory lookup.
     */
    private static XIReadAccess xiReadAccess = null;
    
    /** Trace location and category for this class. */
    private static final Location loc =
    			Location.getLocation(XmlLandscapeAccess.class.getName());
    /**
     * Category used only for the operator-facing message logged when the JPR configuration cannot
     * be obtained.
     */
    private static final Category cat = 
    			Category.getCategory(Category.getRoot(),
    						"/Applications/ExchangeInfrastructure");
    private static final String cmpName = "JPRLandscape";

	private static final String reqName = "XI:" + cmpName;
	private static final String userName = "JPR";


    /** 
     * Clear the content of the exchange profile.
     */
    static final synchronized void clearProfile() {
        exchangeProfileContent = null;
        exchangeProfileClient = null;
        exchangeProfileHostname = null;
        exchangeProfileSystemNumber = null;
        exchangeProfileUser = null;
        exchangeProfilePassword = null;
        exchangeProfileLanguage = null;
        exchangeProfileServiceUserName = null;
        exchangeProfileServiceUserPassword = null;
        exchangeProfileServiceUserLanguage = null;
    }

    /** 
     * Clear the properties for service and party name
     */
    static final synchronized void clearProperties() {
        // Resets the resolved names, the LCR credentials and the JPR so the next getter call
        // resolves them again; the landscape directory client in xiReadAccess stays open.
        jpr = null;
		serviceUserNameForLCR = null;
		serviceUserPasswordForLCR = null;
        serviceName = null;
        partyName = null;
        integrationServerHostAndPort = null;
        integrationServerClientId = null;
    }

    /**
     * Get the service name.
     * @return The service name.
     */
    static final synchronized String getServiceName() {
        // A cached name is returned only while XmlSystemAccess reports no property change;
        // otherwise the whole lookup runs again.
        if (serviceName != null && !XmlSystemAccess.isPropertiesModified()) {
            return serviceName;
        }
        final String _methodName = "getServiceName()";
        final String _compName = cmpName + "." + _methodName;

        // An explicit property always wins and is returned without consulting the landscape
        // directory or the cache.
        serviceName = XmlSystemAccess.getProperty(JPF_SERVICE_NAME_KEY);
        if (serviceName != null) {
            if (loc.beLogged(Severity.INFO)) {
                loc.logT(300, _methodName, "Service name {0} found in properties", 
                			new Object[]{serviceName});
            }
            return serviceName;
        }
        // Under J2EE the name is the business system of the JPR configuration synced from the
        // landscape directory.
        if (XmlSystemAccess.isJ2EE()) {
			String origin = "SLD";
			String techName = "<unknown>";
			String techHost = "<unknown>";
			try {
	            // getJPRConfigurationFromSLD throws a RuntimeException when the configuration
	            // cannot be built; the catch below turns that into a fallback to the cached name.
	            jpr = getJPRConfigurationFromSLD();
	        	if (jpr != null) {
	        		BusinessSystem bs = jpr.getBusinessSystem();
	        		TechnicalSystem ts = jpr.getTechnicalHost();
	        		if (ts != null) {
	        			techName = ts.getSystemName();
	        			techHost = ts.getHostName();
	        		}
	        		if (bs != null) {
	        			serviceName = bs.getName();
	        		}
	        	}
	        	if (serviceName != null) {
	        		// A business system named "anonymous", in any letter case, is not accepted as
	        		// sender; the last cached name is used in its place.
	        		if ("anonymous".equalsIgnoreCase(serviceName)) {
	        			if (loc.beLogged(Severity.WARNING)) {
	        				loc.logT(400, _methodName, 
	        				"Ignored service name {0} returned by {1} for Technical System {2} on host {3}.",
	    					new Object[] { serviceName, origin, techName, techHost});
	        			}
	        			serviceName = XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
						origin = "local cache";
	        		} else {
		        		if (loc.beLogged(Severity.INFO)) {
		        			loc.logT(300, _methodName, 
		        				"Retrieved service name {0} from {1} for Technical System {2} on host {3}.",
		    					new Object[] { serviceName, origin, techName, techHost});
		        		}
		        		// Only a usable name from the landscape directory is cached, so the cache
		        		// always holds the last non-anonymous name found there.
		        		XmlSystemAccess.cacheProperty(SERVICE_NAME_KEY, serviceName, false);
	        		}
	        	} else {
        			if (loc.beLogged(Severity.WARNING)) {
        				loc.logT(400, _methodName, 
    					"No service name returned by {0} for Technical System {1} on host {2}.",
    					new Object[] { origin, techName, techHost});
        			}
	        		serviceName = XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
					origin = "local cache";
	        	}
			} catch (RuntimeException e) {
				String msg = "Error retrieving sender service name from " + origin;
        		if (loc.beLogged(Severity.WARNING)) {
        			loc.logT(400, _methodName, msg);
        		}
        		serviceName = XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false);
        		origin = "local cache";
			}
        	if (serviceName != null) {
        		if (loc.beLogged(Severity.INFO)) {
        			loc.logT(300, _methodName, "Service name {0} retrieved from {1}",
    							new Object[]{serviceName, origin});
        		}
        	} else {
        		final String msg = "Service name could not be retrieved from " + origin + ".";
        		if (loc.beLogged(Severity.WARNING)) {
        			loc.logT(400, _methodName, msg);
        		}
        	}
        	return serviceName;
        } else { // J2SE
            // The J2SE path expects an id of the form <id>.SystemHome.<hostname> and only queries
            // the landscape directory when that form matches.
            final String technicalSystemId = XmlSystemAccess.getTechnicalSystemId();
            String technicalId = null;
            String hostname = null;
            if (technicalSystemId != null) {
                int index1 = technicalSystemId.indexOf('.');
                // For "ABC.SystemHome.myhost", index1 is 3 and technicalId becomes "ABC"; an id
                // that starts with a dot or has none leaves both parts null.
                if (index1 > 0) {
                    technicalId = technicalSystemId.substring(0, index1);
                    // index2 is the position just after the second dot, 15 in the example; with no
                    // second dot indexOf gives -1, so index2 is 0 and the check below fails.
                    int index2 = (technicalSystemId.length() <= index1+1) ? -1 
                    							: technicalSystemId.indexOf('.', index1+1)+1;
                    // substring(3, 15) of the example is ".SystemHome.", so hostname becomes
                    // "myhost"; a different middle part or nothing after the second dot leaves
                    // hostname null.
                    if (index1 < index2 && technicalSystemId.substring(index1, index2).equals(".SystemHome.")) {
                        if (index2 < technicalSystemId.length()) {
                            hostname = technicalSystemId.substring(index2);
                        }
                    }
                }
                if (technicalSystemId != null && hostname != null) {
                    try {
                        // The full technical system id, not the parsed parts, is used to look up
                        // the standalone Java system and then its business system.
                        final XIReadAccess lcr = getLCR();
                        if (lcr != null) {
                        	final SAP_StandaloneJavaSystem sas = lcr.getStandaloneJavaSystem(technicalSystemId);
                        	final SAP_BusinessSystem bs = lcr.getBusinessSystem(sas);
                        	serviceName = bs.getName_WT();
                        }
                    }
                    catch (Exception e) {
                        if (loc.beLogged(Severity.ERROR)) {
                            loc.logT(500, _methodName,
                                     "Exception getting Service name for " +
                                     "Technical System Id {0} and host {1}: {2}",
                                     new Object[] { technicalId,
                                                    hostname,
                                                    e.getMessage() });
                            XmlSystemAccess.logStackTrace(e, _methodName);
                        }
                    }
                } else {
                    if (loc.beLogged(Severity.ERROR)) {
                        loc.logT(500, _methodName,
                                 "Technical System Id {0} has wrong format; " +
                                 "expected <id>.SystemHome.<hostname>",
                                 new Object[] { technicalSystemId });
                    }
                }
            }
            // When the landscape directory yields nothing, the last name cached under this
            // technical system id is returned.
            if (serviceName == null) {
                if (loc.beLogged(Severity.WARNING)) {
                    loc.logT(400, _methodName,
                             "Service name for Technical System Id {0} " +
                             "and host {1} could not be retrieved from SLD",
                             new Object[] { technicalId, hostname });
                }
                serviceName = XmlSystemAccess.getCachedProperty(technicalSystemId, false);
            } else {
                if (loc.beLogged(Severity.INFO)) {
                    loc.logT(300, _methodName, 
                			"Service name {0} retrieved from SLD for " +
                 					"Technical System Id {1} and host {2}",
                			new Object[]{serviceName, technicalId, hostname});
                }
                // set the profile for later usage
                XmlSystemAccess.cacheProperty(technicalSystemId, serviceName, false);
            }
            return serviceName;
        }
    }

    /**
     * Get the party name from the properties.
     * @return The party name.
     */
    static final synchronized String getPartyName() {
        // The party name comes only from the properties; no landscape lookup or cache fallback
        // exists, so the result is null when the property is unset.
        if (partyName != null && !XmlSystemAccess.isPropertiesModified()) {
            return partyName;
        }
        final String _methodName = "getPartyName()";
        final String _compName = cmpName + "." + _methodName;
        
        partyName = XmlSystemAccess.getProperty(JPF_PARTY_NAME_KEY);
    	if (partyName != null) {
    		if (loc.beLogged(Severity.INFO)) {
    			loc.logT(300, _methodName, "Party name {0} found in properties", 
    						new Object[]{partyName});
    		}
    		return partyName;
    	}
        return partyName;
    }

    /**
     *  Get the URL (HTTP protocol, host) of the Integration Server
     *  associated with this system.
     * @return The hostname of the messaging service for this system as a 
     *		String in the format
     * <pre>
     *      <protocol>://<host>:<port>
     * </pre>
     *      e.g. http://xihost.example:50000.
     */   
    static final synchronized String getIntegrationServerHostAndPort() {
        if (integrationServerHostAndPort != null && !XmlSystemAccess.isPropertiesModified()) {
            return integrationServerHostAndPort;
        }
        final String _methodName = "getIntegrationServerHostAndPort()";
        
       	// An explicit destination property is returned as is and bypasses the landscape directory.
       	integrationServerHostAndPort = XmlSystemAccess.getProperty(JPF_DESTINATION_KEY);
    	if (integrationServerHostAndPort != null) {
    		if (loc.beLogged(Severity.INFO)) {
    			loc.logT(300, _methodName,
    					"Integration Server URL {0} found in properties", 
    					new Object[]{integrationServerHostAndPort});
    		}
    		return integrationServerHostAndPort;
    	}
     	// for J2EE it comes from JPR
    	if (XmlSystemAccess.isJ2EE()) {
			String origin = "SLD";
			// The service name is resolved first because it forms the cache key; this call may
			// itself refresh the shared jpr.
			final String serviceName = getServiceName();
    		try {
    			// The URL is taken from the Integration Server of the JPR's domain, so a JPR
    			// without such a server leaves the result null.
    			jpr = getJPRConfigurationFromSLD();
    			if (jpr != null) {
    				XIIntegrationServer is = jpr.getDomain().getIntegrationServer();
    				if (is != null) {
    					integrationServerHostAndPort = is.getMsgUrl();
    				}
    			}
        		// The URL is cached under the destination key plus "." plus the service name, for
        		// example "com.sap.aii.proxy.xiruntime.destination.MYSERVICE".
        		if (integrationServerHostAndPort != null && serviceName != null) {
        			XmlSystemAccess.cacheProperty(JPF_DESTINATION_KEY + 
        						"." + serviceName, integrationServerHostAndPort, false);
    			}
    		} catch (RuntimeException e) {
        		if (loc.beLogged(Severity.WARNING)) {
        			loc.logT(400, _methodName, 
        						"Error retrieving Integration Server URL from {0}", 
        						new Object[]{origin});
        		}
        		// The cache is consulted only when the lookup threw; a lookup that simply found no
        		// URL leaves the result null.
        		if (serviceName != null) {
        			integrationServerHostAndPort = XmlSystemAccess.getCachedProperty(JPF_DESTINATION_KEY + 
						"." + serviceName, false);
        			origin = "local cache";
        		}
    		}
    		if (integrationServerHostAndPort != null) {
    			if (loc.beLogged(Severity.INFO)) {
    				loc.logT(300, _methodName, "IntegrationServer URL {0} retrieved from {1}",
    					new Object[]{integrationServerHostAndPort, origin});
    			}
    		} else {
    			if (serviceName != null) {
    				if (loc.beLogged(Severity.WARNING)) {
        				loc.logT(400, _methodName,
        					"Integration Server URL for Service {0} not found in {1}",
        					new Object[]{getServiceName(), origin});
    				}
    			} else {
    				if (loc.beLogged(Severity.WARNING)) {
        				loc.logT(400, _methodName,
        					"Cannot find Integration Server URL for unknown Service", null);
    				}
    			}
    		}
            
            return integrationServerHostAndPort;
        }
    	// get URL from LCR
        XIReadAccess lcr = getLCR();
        if (lcr == null) {
    		if (loc.beLogged(Severity.WARNING)) {
    			loc.logT(400, _methodName, "No access to System Landscape Directory", null);
    		}
        } else {
        	final String serviceName = getServiceName();
        	if (serviceName != null) {
				try {
					final SAP_BusinessSystem bs = lcr.getSAPIntegrationServer(serviceName);
					final SAP_HTTPServicePort port = lcr.getIntegrationServerHTTPServicePort(bs);
					integrationServerHostAndPort = port.getURL();
				} catch (Exception e) {
	        		if (loc.beLogged(Severity.ERROR)) {
	        			loc.logT(500, _methodName, 
	        				"Error retrieving Integration Server URL for Service {0}",
	        				new Object[]{serviceName});
        			XmlSystemAccess.logStackTrace(e, _methodName);
	        		}
				}
        	} 
        }
        // A failed J2SE lookup falls back to the value cached per service; a successful one
        // refreshes that cache entry.
        if (integrationServerHostAndPort == null) {
			if (loc.beLogged(Severity.WARNING)) {
				loc.logT(400, _methodName, "No Integration Server URL found for Service {0}",
					new Object[]{getServiceName()});
			}
			integrationServerHostAndPort = 
            	XmlSystemAccess.getCachedProperty(JPF_DESTINATION_KEY + "." + getServiceName(), false);
        } else {
        	if (loc.beLogged(Severity.INFO)) {
        		loc.logT(300, _methodName, 
        				"Integration Server URL {0} retrieved from SLD for Service {1}",
        				new Object[]{integrationServerHostAndPort, getServiceName()});
        	}
        	// set the profile for later usage
        	XmlSystemAccess.cacheProperty(JPF_DESTINATION_KEY + "." + getServiceName(), integrationServerHostAndPort, false);
        }
        return integrationServerHostAndPort;
    }

    /**
     *  Get the Client Id of the Integration Server
     *  associated with this system.
     * @return The client id as a string.
     */   
    static final synchronized String getIntegrationServerClientId() {
        if (integrationServerClientId != null && !XmlSystemAccess.isPropertiesModified()) {
            return integrationServerClientId;
        }
        final String _methodName = "getIntegrationServerClientId()";
        
       	// The explicit client property wins as for the URL; the steps below mirror
       	// getIntegrationServerHostAndPort with the client number in place of the URL.
       	integrationServerClientId = XmlSystemAccess.getProperty(JPF_DESTINATION_CLIENT_KEY);
    	if (integrationServerClientId != null) {
    		if (loc.beLogged(Severity.INFO)) {
    			loc.logT(300, _methodName,
    					"Integration Server Client Id {0} found in properties", 
    					new Object[]{integrationServerClientId});
    		}
    		return integrationServerClientId;
    	}
     	// for J2EE get it from JPR
    	if (XmlSystemAccess.isJ2EE()) {
    		String origin = "SLD";
    		final String serviceName = getServiceName();
    		try {
    			jpr = getJPRConfigurationFromSLD();
    			if (jpr != null) {
    				XIIntegrationServer is = jpr.getDomain().getIntegrationServer();
    				if (is != null) {
    					integrationServerClientId = is.getClientNo();
    				}
    			}
        		// Under J2EE the value is written to the per-service cache whenever the service
        		// name is known, using the client-id key as prefix.
        		if (serviceName != null) {
        			XmlSystemAccess.cacheProperty(
	        				EXCHANGE_PROFILE_IS_CLIENT_ID + "." + serviceName, 
	        				integrationServerClientId, false);
    			}
    		} catch (RuntimeException e) {
        		if (loc.beLogged(Severity.WARNING)) {
        			loc.logT(400, _methodName, "Error retrieving Integration Server Client from {0}",
        							new Object[]{origin});
        		}
        		// As for the URL, the cached client is used only when the lookup threw a runtime
        		// exception.
        		if (serviceName != null) {
        			integrationServerClientId = XmlSystemAccess.getCachedProperty(
    	        				EXCHANGE_PROFILE_IS_CLIENT_ID + "." + serviceName, false);
        			origin = "local cache";
        		}
    		}
    		if (integrationServerClientId != null) {
    			if (loc.beLogged(Severity.INFO)) {
    				loc.logT(300, _methodName,
    					"IntegrationServer ClientId {0} retrieved from {1}",
    					new Object[]{integrationServerClientId, origin});
    			}
    		} else {
    			if (serviceName != null) {
    				if (loc.beLogged(Severity.WARNING)) {
        				loc.logT(400, _methodName,
        					"Integration Server Client for Service {0} not found in {1}",
        					new Object[]{getServiceName(), origin});
    				}
    			} else {
    				if (loc.beLogged(Severity.WARNING)) {
        				loc.logT(400, _methodName,
        					"Cannot find Integration Server Client for unknown Service", null);
    				}
    			}
    		}
            return integrationServerClientId;
        }
    	// get Client Id from LCR
        final XIReadAccess lcr = getLCR();
        if (lcr == null) {
    		if (loc.beLogged(Severity.WARNING)) {
    			loc.logT(400, _methodName, "No access to System Landscape Directory", null);
    		}
        } else {
        	final String serviceName = getServiceName();
        	if (serviceName != null) {
				try {
					final SAP_BusinessSystem bs = lcr.getSAPIntegrationServer(serviceName);
					final SAP_BCClient bcc = lcr.getBCClient(bs);
					integrationServerClientId = bcc.getClientNumber_WT(); 
				} catch (Exception e) {
					if (loc.beLogged(Severity.WARNING)) {
	            		loc.logT(400, _methodName, "Exception from SLD: {0}", 
	 	                   new Object[] {e.getMessage()});
	            		XmlSystemAccess.logStackTrace(e, _methodName);
	            	}            
				}
        	} 	
        }
        // No client found in LCR, so get it from the Exchange Profile
        if (integrationServerClientId == null) {
        	if (loc.beLogged(Severity.INFO)) {
        		loc.logT(300, _methodName,
        				"Trying to find Integration Server Client in ExchangeProfile", null);
        	}
        	Properties props = null;
        	if (XmlSystemAccess.isJ2EE()) {
        		// The multi-section load goes through the J2EE property source, while the
        		// single-section load filters the content kept in exchangeProfileContent.
        		props = loadProfileProperties(exchangeProfileSections);
        	} else {
        		props = loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS);
        	}
            if (props != null) {
            	integrationServerClientId = props.getProperty(
            						EXCHANGE_PROFILE_IS_CLIENT_ID);
            }
        }
        // The per-service cache is the last fallback; a client found by any earlier step refreshes
        // it.
        if (integrationServerClientId == null) {
    		if (loc.beLogged(Severity.WARNING)) {
    			loc.logT(400, _methodName,
    				"No Integration Server Client found for Service {0}",
    				new Object[]{getServiceName()});
    		}
    		integrationServerClientId =
                XmlSystemAccess.getCachedProperty(
                				EXCHANGE_PROFILE_IS_CLIENT_ID + "." + getServiceName(), false);
        } else {
        	if (loc.beLogged(Severity.INFO)) {
        		loc.logT(300, _methodName, 
        				"Found Integration Server Client Id {0} for Service {1}",
        				new Object[]{integrationServerClientId, getServiceName()});
        	}
        	// set the profile for later usage
       		XmlSystemAccess.cacheProperty(
    				EXCHANGE_PROFILE_IS_CLIENT_ID + "." + getServiceName(), 
    				integrationServerClientId, false);
        }
        return integrationServerClientId;
    }

    /**
     *  Get information for the R/3 destination for the 
     *  SAP_BusinessSystem 
     * @param serviceName name of the business system
     * @return R3RFCDestination containing the landscape information
     *      relevant for SAP R/3 destination: <br>
     *      host, systemId, systemNumber, clientId
     */   
    static final R3RFCDestination getR3RFCDestinationForBusinessSystem(
    									final String serviceName) {
		// Not synchronized; it returns null for a null name, no landscape directory client, a
		// failed lookup or a business system without an RFC destination, and otherwise copies
		// host, system id, system number and logon client into an R3RFCDestinationImpl.
		if (serviceName == null) {		// nothing to do
			return null;
		}
        final String _methodName = "getR3RFCDestinationForBusinessSystem(...)";
        final XIReadAccess lcr = getLCR();
        if (lcr == null) {
    		return null;
        }
        SAP_R3RFCDestination dest = null;
        try {
        	final SAP_BusinessSystem bs = lcr.getBusinessSystem(serviceName);
        	dest = lcr.getR3RFCDestination(bs);
        } catch (Exception e) {
        	if (loc.beLogged(Severity.ERROR)) {
        		loc.logT(500, _methodName, 
        				"Exception getting R3RFCDestination for Business System {0}: {1}",
        				new Object[] {serviceName, e.getMessage()});
        		XmlSystemAccess.logStackTrace(e, _methodName);
        	}            
        	return null;
        }
        if (dest == null) {
			return null;
		} 
		final String hostName = dest.getTargetApplicationServerHost();
		final String systemName = dest.getTargetSystemID();
		final String systemNumber = dest.getTargetApplicationServerNumber();
		final String clientId = dest.getTargetLogonClientNumber();
		final R3RFCDestinationImpl destination = new R3RFCDestinationImpl(
						hostName, systemName, systemNumber, clientId);
        return destination;
    }

    // Access to landscape directory: Open connection as specified
    // or get one from the cache
    private static synchronized XIReadAccess getLCR() {
    	// Once created, the client is reused without rechecking the properties, so later host or
    	// port changes take effect only through a new class instance.
    	if (xiReadAccess != null) {
    		return xiReadAccess;
    	}
        final String _methodName = "getLCR()";
        
    	// Explicit host and port properties take precedence; only the ones that are missing are
    	// filled from the exchange profile.
    	String lcrHostname = XmlSystemAccess.getProperty(JPF_LCR_HOSTNAME_KEY);
    	String lcrPortnumber =  XmlSystemAccess.getProperty(JPF_LCR_PORTNUMBER_KEY);
    	if (lcrHostname == null || lcrPortnumber == null) {
    		final String hostAndPort = getLandscapeDirectoryHostAndPort();
    		if (hostAndPort != null) {
    			// For "sldhost:50000" the colon is at 7, giving host "sldhost" and port "50000";
    			// with no colon the host stays unset while the whole string becomes the port.
    			int index = hostAndPort.indexOf(':');
    			if (lcrHostname == null && index > 0) {
    					lcrHostname = hostAndPort.substring(0, index);
    			}
    			if (lcrPortnumber == null && index+1 < hostAndPort.length()) {
    					lcrPortnumber = hostAndPort.substring(index+1);
    			}
    		}
        	// Without both host and port no connection is attempted and null is returned, so the
        	// next call tries again.
        	if (lcrHostname == null || lcrPortnumber == null) {
        		if (loc.beLogged(Severity.WARNING)) {
        			if (lcrHostname == null) {
        				loc.logT(400, _methodName, "Incomplete CIMAccess spec: no host", null);
        			}
        			if (lcrPortnumber == null) {
        				loc.logT(400, _methodName, "Incomplete CIMAccess spec: no port", null);
        			}
        		}
	    		return null;
        	}
    	}
    	// Credentials come from the LCR-specific properties or, failing those, from the service
    	// user.
    	final String userName = getServiceUserNameForLCR();
    	final String userPassword = getServiceUserPasswordForLCR();
    	try {
           	final CIMAccess cimAccess = CIMAccess.getInstance(lcrHostname, lcrPortnumber, userName, userPassword);
           	xiReadAccess = cimAccess.getXIReadAccessClient();
		} catch (Exception e) {
        	if (loc.beLogged(Severity.ERROR)) {
        		loc.logT(500, _methodName,
        			"Exception instantiating CIMAccess on host {0}, port {1}, with user {2}: {3}",
                    new Object[] { lcrHostname, lcrPortnumber, userName, e.getMessage() });
        		XmlSystemAccess.logStackTrace(e, _methodName);
        	}
        }
		// On a failed connection xiReadAccess stays null, so the method returns null now and
		// repeats the attempt on the next call.
		return xiReadAccess;
    }

    /**
     * Retrieves from the Exchange Profile the host and port of the 
     * Landscape Directory
     * @return String representation of the host and port of the
     * 		 Landscape Directory: <host>:<port>
     */
    static String getLandscapeDirectoryHostAndPort() {
        // Not synchronized; it loads the exchange profile, logs the access data, and builds
        // "host:port" from the landscape directory entries.
        final String _methodName = "getLandscapeDirectoryHostAndPort()";
        Properties props = null;
        if (XmlSystemAccess.isJ2EE()) {
        	props = loadProfileProperties(exchangeProfileSections);
        } else {
        	props = loadProfileProperties(EXCHANGE_PROFILE_SECTION_NAME_CONNECTIONS);
        }
        // A warning is logged when any access field is null, a debug message otherwise; both mask
        // the password.
        if (exchangeProfileClient == null || exchangeProfileUser == null 
        		|| exchangeProfilePassword == null || exchangeProfileLanguage == null
        		|| exchangeProfileHostname == null || exchangeProfileSystemNumber == null) {
        	if (loc.beLogged(Severity.WARNING)) {
        		loc.logT(400, _methodName, 
        				"Exchange Profile could not be loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}",
                		new Object[] {exchangeProfileClient == null ? "<null>" : exchangeProfileClient,
                					  exchangeProfileUser == null ? "<null>" : exchangeProfileUser,  
                					  exchangeProfilePassword == null ? "<null>" : 
                						  (exchangeProfilePassword.length() <= STARS_STRING.length() ? 
                								  STARS_STRING.substring(0, exchangeProfilePassword.length()) : "***"),
                					  exchangeProfileLanguage == null ? "<null>" : exchangeProfileLanguage,
                					  exchangeProfileHostname == null ? "<null>" : exchangeProfileHostname, 
                					  exchangeProfileSystemNumber == null ? "<null>" : exchangeProfileSystemNumber}	);
        	}
        } else {
    		if (loc.beLogged(Severity.DEBUG)) {
        		loc.logT(100, _methodName, 
        				"Exchange Profile was loaded via client {0}, user {1}, password {2}, language {3} on host {4}, system {5}",
                		new Object[] {exchangeProfileClient == null ? "<null>" : exchangeProfileClient,
        							exchangeProfileUser == null ? "<null>" : exchangeProfileUser,  
        							exchangeProfilePassword == null ? "<null>" : 
                						  (exchangeProfilePassword.length() <= STARS_STRING.length() ? 
                								  STARS_STRING.substring(0, exchangeProfilePassword.length()) : "***"),
        							exchangeProfileLanguage == null ? "<null>" : exchangeProfileLanguage,
        							exchangeProfileHostname == null ? "<null>" : exchangeProfileHostname,
        							exchangeProfileSystemNumber == null ? "<null>" : exchangeProfileSystemNumber} );
        	}
        }
        // Extract the LCR from the properties
        final String hostname = (props == null) ? null : 
        					props.getProperty(EXCHANGE_PROFILE_LCR_HOST_KEY);
        
        if (hostname == null && loc.beLogged(Severity.WARNING)) {
        		loc.logT(400, _methodName, 
        						"No Exchange Profile entry found for Landscape Directory host", null);
        }
        final String portnumber = (props == null) ? null :
        					props.getProperty(EXCHANGE_PROFILE_LCR_PORT_KEY);
        if (portnumber == null) {
    		if (loc.beLogged(Severity.WARNING)) {
        		loc.logT(400, _methodName, 
        						"No Exchange Profile entry found for Landscape Directory port", null);
    		}
        }
        String hostAndPort = null;
        // Both entries must be present; the combined value, for example "sldhost:50000", is cached
        // under the host key for later fallback.
        if (hostname != null && portnumber != null) {
            hostAndPort = new String(hostname + ":" + portnumber);
    		if (loc.beLogged(Severity.DEBUG)) {
        		loc.logT(100, _methodName, "LCR host and port {0} retrieved from Exchange Profile",
        				new Object[] {hostAndPort});
    		}
    		// set the profile for later usage
	        XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_LCR_HOST_KEY, hostAndPort, false);
	     } else {
			// retrieve the last valid host and port from the cache
        	hostAndPort = XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_LCR_HOST_KEY, false);
        }
        return hostAndPort;
    }

    /**
     * Retrieves from the properties the Service User user name
     * i.e. the user name used to log on to the Integration Server (SLD)
     * @return user name of the Service User
     */
    static final synchronized String getServiceUserName() {
    	// The property is read only while no name is held; a held name is still written back to
    	// the cache on each call.
    	if (exchangeProfileServiceUserName == null) {
    		exchangeProfileServiceUserName = XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY);
    	}
    	if (exchangeProfileServiceUserName == null) {
			// retrieve the last valid user name from the cache
        	exchangeProfileServiceUserName = XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY, false);
    	} else {
	        XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_NAME_KEY, exchangeProfileServiceUserName, false);
    	}
        return exchangeProfileServiceUserName;
    }

    /**
     * Retrieves from the properties the Service User password
     * i.e. password used for the Service User to log on to the Integration Server (SLD)
     * @return password of the Service User
     */
    static final synchronized String getServiceUserPassword() {
    	// Same steps as for the name, but both the cache read and the cache write pass true as the
    	// flag, unlike the other cached values in this class.
    	if (exchangeProfileServiceUserPassword == null) {
    		exchangeProfileServiceUserPassword =  XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY);
    	}
    	if (exchangeProfileServiceUserPassword == null) {
			// retrieve the last valid password from the cache
        	exchangeProfileServiceUserPassword = XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY, true);
    	} else {
	        XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_PASSWORD_KEY, exchangeProfileServiceUserPassword, true);
    	}
        return exchangeProfileServiceUserPassword;
    }

    /**
     * Retrieves from the properties the Service User language
     * i.e. the language for the Service User
     * @return language of the Service User
     */
    static final synchronized String getServiceUserLanguage() {
    	// Same steps as for the name: property once, then cache write-back or cache fallback.
    	if (exchangeProfileServiceUserLanguage == null) {
    		exchangeProfileServiceUserLanguage = XmlSystemAccess.getProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY);
    	}
    	if (exchangeProfileServiceUserLanguage == null) {
			// retrieve the last valid language from the cache
        	exchangeProfileServiceUserLanguage = XmlSystemAccess.getCachedProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY, false);
    	} else {
	        XmlSystemAccess.cacheProperty(EXCHANGE_PROFILE_SERVICE_USER_LANGUAGE_KEY, exchangeProfileServiceUserLanguage, false);
    	}
        return exchangeProfileServiceUserLanguage;
    }

    /**
     * Retrieves from the JPR properties the user name 
     * for accessing the Landscape Directory
     * Defaults to Service User name
     * @return name of the Service User
     */
    
    static final synchronized String getServiceUserNameForLCR() {
		// The value is fixed on the first call that yields a non-null result; while both sources
		// are null, each call retries.
		if (serviceUserNameForLCR == null) {
			serviceUserNameForLCR = XmlSystemAccess.getProperty(JPF_SERVICE_USER_NAME_FOR_LCR_KEY);
			if (serviceUserNameForLCR == null) {
				serviceUserNameForLCR = getServiceUserName();
			}
		}
		return serviceUserNameForLCR;
	}
    
    /**
     * Retrieves from the JPR properties the password for the 
     * Service User to log on to the Landscape Directory
     * Defaults to Service User password
     * @return password of the Service User
     */
    static final synchronized String getServiceUserPasswordForLCR() {
		// Resolved the same way as the LCR user name, falling back to the service-user password.
		if (serviceUserPasswordForLCR == null) {
			serviceUserPasswordForLCR = XmlSystemAccess.getProperty(JPF_SERVICE_USER_PASSWORD_FOR_LCR_KEY);
			if (serviceUserPasswordForLCR == null) {
				serviceUserPasswordForLCR = getServiceUserPassword();
			}
		}
		return serviceUserPasswordForLCR;
	}

    /**
     * load the given sections of the exchange profile via the J2EE property source
     */ 
    private static Properties loadProfileProperties(final String[] exchangeProfileSections) {
        // Logs entry and exit at debug level; the finally block reports whether a Properties
        // object was produced, even when the load throws.
        final String _methodName = "loadProfileProperties(...)";
        final String _compName = cmpName + "." + _methodName;

		Properties props = null;
        try {
 	        if (loc.beLogged(Severity.DEBUG)) {
	    		loc.logT(100, _methodName, "Entering with section name {0}",
	    			new Object[] {exchangeProfileSections});
	     	}
	        props = loadExchangeProfileContentFromJ2EE(exchangeProfileSections);
            return props;
        } finally {
	        if (loc.beLogged(Severity.DEBUG)) {
	    		loc.logT(100, _methodName, "Exiting with {0}",
	    			new Object[] {(props == null ? "<null>" : "props")});
	     	}
        }   
    } 
    /**
     * get the properties of one section out of the kept exchange profile content
     * @param sectionName the section which should be retrieved
     */
    
    synchronized static Properties loadProfileProperties(final String sectionName) {
        final String _methodName = "loadProfileProperties(...)";
        final String _compName = cmpName + "." + _methodName;

		Properties props = null;
        try {
 	        if (loc.beLogged(Severity.DEBUG)) {
	    		loc.logT(100, _methodName, "Entering with section name {0}",
	    			new Object[] {sectionName});
	     	}
    		
    		// When no content is kept, an error is logged and the method returns null, since
    		// nothing is read from elsewhere.
    		if (exchangeProfileContent == null) {
	    		final String msg = "Reading Exchange Profile from DB is no longer supported";
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, msg, null);
				}
	    	}
	    	
	    	// compute the property set related to the respective section out of the array
	    	
	    	if (exchangeProfileContent != null && ! exchangeProfileContent.isEmpty()) {
	    		if (loc.beLogged(Severity.DEBUG)) {
	 	 			loc.logT(100, _methodName, "Copying content of ExchangeProfile into props", null);
	 	 		}
	             Iterator iterator = exchangeProfileContent.iterator();
	             while (iterator.hasNext()) {
	                 String[] entry = (String[])iterator.next();
	                 // Each kept row holds section, key and value; rows with an empty key are
	                 // skipped, and a later row with the same key overwrites an earlier one.
	                 if (entry[0].equals(sectionName)) {
	                     if (entry[1].length() > 0) {
	                    	 if (props == null) {
	                    		 props = new Properties();
	                    	 }
	                    	 props.put(entry[1],entry[2]);
	                     }
	                 }
	             }
	    	}
            // Returns null rather than an empty Properties when no row matches the section.
            return props;

        } finally {
	        if (loc.beLogged(Severity.DEBUG)) {
	    		loc.logT(100, _methodName, "Exiting with {0}",
	    			new Object[] {(props == null ? "<null>" : "props")});
	     	}
        }   
    } 
    
    private static Properties loadExchangeProfileContentFromJ2EE
    								(final String[] exchangeProfileSections) {
		final String _methodName = "loadExchangeProfileContentFromJ2EE(...)";
		PropertySource propSource = null;
		
		try {
			// A failure to create the source is logged and yields null rather than an exception.
			propSource = new ExchangeProfileR3PropertySource(exchangeProfileSections);
		    } catch (Exception e) {
		        if (loc.beLogged(Severity.WARNING)) {
		            loc.logT(400, _methodName, 
		            	"Exception creating PropertySource: {0}", 
		                new Object[] {e.getMessage()});
		            XmlSystemAccess.logStackTrace(e, _methodName);
		        }
		    }
		Properties props = null;
		if (propSource != null) {
        	// The created source is installed through PropertySourceFactory before reading, so
        	// later property lookups elsewhere use the same exchange profile sections.
        	PropertySourceFactory.setPropertySource(propSource);
	        final PropertySet propSet = propSource.getPropertySet(); 
	        final String[] propNames = propSet.getPropertyNames();
	        if (propNames != null) {
				props = new Properties();
	            for (int i = 0; i < propNames.length; i++) {
	            	String key = propNames[i];
	            	// Properties.setProperty rejects null values with a NullPointerException, so
	            	// every listed name must have a value.
	            	props.setProperty(key, propSet.getProperty(key));
	            }
	        }
	    }
		return props;
    }
    
    private static Properties loadExchangeProfileContentFromJ2EE
				    								(final String sectionName) {
					final String _methodName = "loadExchangeProfileContentFromJ2EE(...)";
					PropertySource propSource = null;
			        // The single section is wrapped in a one-element array; the remaining steps
			        // match the multi-section variant.
			        final String[] sections = {sectionName};
					
					try {
						propSource = new ExchangeProfileR3PropertySource(sections);
					    } catch (Exception e) {
					        if (loc.beLogged(Severity.WARNING)) {
					            loc.logT(400, _methodName, 
					            	"Exception creating PropertySource: {0}", 
					                new Object[] {e.getMessage()});
					            XmlSystemAccess.logStackTrace(e, _methodName);
					        }
					    }
					Properties props = null;
					if (propSource != null) {
			        	PropertySourceFactory.setPropertySource(propSource);
				        final PropertySet propSet = propSource.getPropertySet(); 
				        final String[] propNames = propSet.getPropertyNames();
				        if (propNames != null) {
							props = new Properties();
				            for (int i = 0; i < propNames.length; i++) {
				            	String key = propNames[i];
				            	props.setProperty(key, propSet.getProperty(key));
				            }
				        }
				    }
					return props;
		    }
    /**
     * get a JavaProxyRuntime instance from SLD and synchronize it with business system instance
     * @return javaProxyRuntime the JavaProxyRuntime instance containing all retrieved information
     */
    private static JavaProxyRuntime getJPRConfigurationFromSLD() {
        // The shared jpr is reused until XmlSystemAccess reports modified properties.
        if (jpr != null && !XmlSystemAccess.isPropertiesModified()) {
            return jpr;
        }
        final String _methodName = "getJPRConfigurationFromSLD()";
        try {
            // Outside the AEX usage type the exchange profile sections are installed as property
            // source before the subsystem factory reads its properties.
            if (!AIIProperties.isAEXUsageType()) {
            	PropertySource source = new ExchangeProfileR3PropertySource(exchangeProfileSections);
            	PropertySourceFactory.setPropertySource(source);
            }
            SubSystemFactory ssf = new SubSystemFactory();
            // The factory builds the subsystem for "PRT" from the installed properties, and the
            // result is cast to JavaProxyRuntime.
            jpr = (JavaProxyRuntime)ssf.createXISubSystemFromAiiProps("PRT");
            try {
            	// A failed sync is logged but the unsynced instance is still kept and returned.
            	jpr.syncFromSld();
	            if (loc.beLogged(Severity.INFO)) {
	            	loc.logT(300, _methodName, "Synced JPR configuration from SLD");
	            } 
            } catch (Exception e) {
                loc.logT(400, _methodName, "Error During Sync from SLD. Exception: "+e.getMessage());
                XmlSystemAccess.logStackTrace(e, _methodName);
            }
        }
        catch (Exception e) {  // Build exception text
            String msg = "Error getting JPR configuration from SLD. Exception: "+e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName, msg);
                XmlSystemAccess.logStackTrace(e, _methodName);
            }
            if (cat.beLogged(500)) {
                String cmsg = 
                  new StringBuilder().
                		  append("SAP XI Java Proxy Runtime: ").append(msg).append(
                  " Please check availability of System Landscape Directory on XI Integration Server.").append(
                  " See also trace file in log destination library_com.sap.aii.proxy.xiruntime_JPRTrace.")
                  .toString();
            	cat.logT(500, loc, _methodName, cmsg);
            }
            // jpr is cleared before throwing, so the next call retries and callers never see a
            // half-built instance.
            jpr = null;
            throw new RuntimeException(msg);
        }
        return jpr;
    }

    /**
     * Builds a status line for SLD access: status 3 when a JPR configuration is obtained, 2 when
     * not but a service name is cached, 1 otherwise, with a text listing the host, any error and
     * the JPR settings.
     */
    static XmlSystemAccess.StatusData getStatus() {
    	final String name = "SLD access";
    	int status = 0;
    	String text = "SLD host:port = ";
    	if (AIIProperties.isAEXUsageType()) {
    		// Under the AEX usage type host and port come directly from AIIProperties; a missing
    		// entry appears as "null" in the text.
    		final String hostColonPort = AIIProperties.getInstance().getProperty(EXCHANGE_PROFILE_LCR_HOST_KEY) + ":" +
    					 AIIProperties.getInstance().getProperty(EXCHANGE_PROFILE_LCR_PORT_KEY);
    		text += hostColonPort;
    	} else {
    		text += getLandscapeDirectoryHostAndPort();
    	}
		JavaProxyRuntime jpr = null;
		try {
			// The exception text is appended and the status falls to 2 or 1 below.
			jpr = getJPRConfigurationFromSLD();
		} catch (Exception e) {
    		text += "\n" + e.getMessage();
    	}
        if (jpr == null) {
    		text += "\nNo access to get JPR configuration";
			if (XmlSystemAccess.getCachedProperty(SERVICE_NAME_KEY, false) != null) {
				status = 2;
				text += "\nbut found ServiceName info in cache";
			} else {
				status = 1; 
			}
		} else {
			status = 3;
        	text +="\nJPR configuration:";
            // Each JPR setting is appended as "key = value" on its own line.
            final Map map = jpr.asMap();
            if (map == null || map.isEmpty()) {
                text += " <empty>";
            } else {
                final Set entrySet = map.entrySet();
                final Iterator iter = entrySet.iterator();
                while (iter.hasNext()) {
                    final Map.Entry entry = (Map.Entry) iter.next();
                    text += "\n" + (String) entry.getKey() + " = " + entry.getValue().toString();
                }
            }
        }
		final XmlSystemAccess.StatusData statusData = new XmlSystemAccess.StatusData(name, 
															status, text);
    	return statusData;
    }

    /**
     * Get our own host and port from the JPR configuration
     * @return String representing our own host and port
     */
    static String getOwnHostAndPort() {
        // Returns "host:port" from the JPR configuration, or null when the configuration cannot be
        // obtained; the failure is only logged.
        final String _methodName = "getOwnHostAndPort()";

		String hostAndPort = null;
		JavaProxyRuntime jpr = null;
		try {
			jpr = getJPRConfigurationFromSLD();
		} catch (Exception e) {
            String msg = "Error getting own host and port. Exception: " + e.getMessage();
            if (loc.beLogged(Severity.ERROR)) {
                loc.logT(500, _methodName, msg);
            }
    	}
        if (jpr != null) {
        	hostAndPort = jpr.getHostName() + ":" + jpr.getHttpPort();
        }
        return hostAndPort;
    }
}
