/*
 * Runs a connectivity self-test for one receiver channel and returns the outcome as a
 * TestSuitResult made of localized SingleTestResult entries. performTest first compares the
 * cluster runtime state with the configured adapterStatus. It then reads connection settings,
 * either from the trp module configuration for Axis protocols or from the XI channel attributes,
 * and classifies the target as HTTP, file, JMS or mail. It probes that target accordingly and
 * finally reports whether the channel has bindings. getParaWithDefault supplies the trust store
 * name and getTrustedCerts loads its certificates for the HTTP probe; exceptions are turned into
 * error entries with overall result 0 instead of being thrown.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.net.HTTPClientConnection;
import com.sap.aii.af.sdk.xi.util.URI;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.SecurityContext;
import com.sap.aii.security.lib.XiPermissionMode;
import com.sap.aii.utilxi.rtcheck.base.SingleTestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.security.core.server.destinations.api.ConfigurationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.jms.Queue;
import javax.jms.QueueConnectionFactory;
import javax.mail.Session;
import javax.mail.Transport;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class is responsible for testing the availability and readiness of a receiver channel and 
 * get the test results.
 * XI Channel administration test framework invokes this performTest() to running the receiver channel test.
 */
public class ReceiverChannelTester extends ChannelTester{
	
	/**
	 * Identifier handed to MessageTrace, so every trace entry written through TRACE carries it.
	 */
	private static final String VERSION_ID = "//tc/xpi.adapters/nwed003_stream/src/_soap_application_lib_module/rar/src/com/sap/" +
	                                         "aii/adapter/soap/ra/ReceiverChannelTester.java#2 $";
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	//Supported Connection types
    public static enum ConnType { HTTP, FILE, JMS, MAIL, UNKNOWN }	
	
	/**
	 * This is ReceiverChannelTester constructor which takes Channel and the Locale as the input and 
	 * calls the base class ChannelTester constructor.
	 * @param channel - channel object to test.
	 * @param reqLocale - Locale in which the test result should be returned.
	 */
	public ReceiverChannelTester(Channel channel, Locale reqLocale) {
		// The base class keeps the channel that performTest and getParaWithDefault later read
		// through the channel field.
		super(channel, reqLocale);
	}

/**
 * This is the method called by Channel Administration framework to invoke  
 * the Receiver Channel Test. This method tests Channel Active/InActive status, 
 * Channel Adapter Status, Target connectivity and the bindings of the channel.
 * Result codes: 0 = error, 1 = warning, 2 = ok.
 * @return TestSuitResult
 */

   @Override
   public TestSuitResult performTest() {
   	   	   		   	    
       final String SIGNATURE = "performTest()";
      TRACE.entering(SIGNATURE);

      // Every probe appends to this suite. Only failures call setOverallResult(0); successes and
      // warnings leave the suite's own overall result untouched.
      TestSuitResult suite = new TestSuitResult();
      ClusterChannelRuntimeStatus channelStatus = null;
      String currFeatureCheck = null;
      boolean configActive = false;
      boolean useAuth = false;
      boolean useProxy = false;
      boolean useProxyAuth = false;
      boolean useCert = false;      
      boolean isSupportedAuth = false;
      // Holds the target as configured: transport.url or rootFolder for Axis, the handler.type
      // value for AxGeneric, or XMBWS.TargetURL for XI. It is used both in result messages and to
      // build urlStr.
      String actualURL = null;
      String TargetURL = null;
      URI proxyURL = null;
      String user = null;
      String password = null;
      String proxyhost = null;
      String proxyport = null;
      String proxyuser = null;
      String proxypassword = null;
      String keystoreview = null;
      String certificateAlias = null;
      KeyStore keystore = null;
      String truststore = null;
      X509Certificate trustedcertificates[] = null;
      // Collects module parameters by name, with later duplicates overwriting earlier ones. It is
      // filled with the trp parameters for Axis JMS channels and with all module parameters for XI
      // channels, and it is read for hostVerification and the JMS lookup names.
      Hashtable<String, String> params = new Hashtable<String, String>();
      String isConfigActive = null;
      boolean isConnectionSuccess = false;
      String destName = null;
      HTTPDestination httpDest = null;
      String addMode = null;
      // JNDI name looked up in the XI destination branch.
      String CONNECTION_FACTORY = "MessagingConnectionFactory";
      boolean httpsMode = false;     
      // Stays UNKNOWN for Axis transports other than the four recognized ones, and for AxGeneric
      // without a jms handler. The switch then runs no connectivity probe, but the binding check
      // still runs.
      ConnType connectionType = ConnType.UNKNOWN;	   

       try {

		//Activated/Deactivate Status	
		currFeatureCheck = LocalizationUtil.localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST");
	
		// Cluster-wide runtime status. Any state other than INACTIVE counts as running.
		channelStatus = MonitoringAdapterAdminManagerFactory.getInstance()
			.getMonitoringAdapterAdminManager().getClusterChannelRuntimeStatus(channel, Locale.getDefault());
	
		boolean isRuntimeActive = !(channelStatus.getChannelState()
				.equals(ChannelState.INACTIVE));
		// Only "active", in any case, counts as configured active. A null adapterStatus throws
		// here and is reported by the generic handler as a system error.
		isConfigActive = channel.getValueAsString("adapterStatus");
		if (isConfigActive.equalsIgnoreCase("active"))
			configActive = true;
		else
			configActive = false;
		    // Read before the protocol branches because both the Axis and the XI HTTP probes use
		    // it; it falls back to the TrustedCAs view when unset.
		    truststore = getParaWithDefault("trustStore", "TrustedCAs");
			String msgProt = channel.getMsgProt();
			// A message protocol starting with "Ax" takes the Axis path; every other protocol is
			// handled as XI.
			boolean isAxis = msgProt.startsWith("Ax");
			String transpProt = channel.getTransProt();
			String paramName = null;
			if (isAxis) {
				actualURL = channel.getValueAsString("transport.url");
				// The trp namespace holds the Axis transport settings: proxy values, rootFolder
				// and handler parameters.
				LinkedList <ModuleConfig> modConfigs = LookupManager.getInstance().getModuleConfigByNamespace(
						channel.getObjectId(), "trp");
				// basic, certificate and none are accepted regardless of case. Any other value,
				// null included, marks the authentication as unsupported, and the test then stops
				// after the activity entry.
				String authType = channel.getValueAsString("authenticationType");
				if ("basic".equalsIgnoreCase(authType)) {
					user = channel.getValueAsString("user");
					password = channel.getValueAsString("password");
					useAuth = true;
					isSupportedAuth = true;
		} else if ("certificate".equalsIgnoreCase(authType)) {
			certificateAlias = channel.getValueAsString("certificateAlias");
			keystoreview = channel.getValueAsString("keystoreView");
			useCert = true;
			isSupportedAuth = true;
		} else if ("none".equalsIgnoreCase(authType)) {
			isSupportedAuth = true;
		} else {
			isSupportedAuth = false;
		}
		
		
		// Matched exactly, while the other transport names are compared ignoring case.
		if ("AxHTTP".equals(transpProt)) {
			connectionType = ConnType.HTTP;
			paramName = null;
			// Picks the four proxy parameters out of the module configuration. If a name repeats,
			// the last entry wins, and all other parameters are skipped.
			for (ModuleConfig modConf : modConfigs) {
				paramName = modConf.getParameterName();
				if ("http.proxyHost".equalsIgnoreCase(paramName))
					proxyhost = modConf.getParameterValue();
				else if ("http.proxyPort".equalsIgnoreCase(paramName))
					proxyport = modConf.getParameterValue();
				else if ("http.proxyPassword".equalsIgnoreCase(paramName))
					proxypassword = modConf.getParameterValue();
				else if ("http.proxyUser".equalsIgnoreCase(paramName))
					proxyuser = modConf.getParameterValue();
				else
					continue;
			}
			// An empty proxyHost counts as no proxy.
			if (proxyhost != null && proxyhost.length() > 0)
				useProxy = true;
		} else if ("AxFile".equalsIgnoreCase(transpProt)) {
			connectionType = ConnType.FILE;
			for (ModuleConfig modConf : modConfigs) {
				paramName = modConf.getParameterName();
				// The last rootFolder entry wins. Without one, actualURL keeps the transport.url
				// value.
				if ("rootFolder".equalsIgnoreCase(paramName))
					actualURL = modConf.getParameterValue();
			}
			// Need to construct the url if it is not in appropriate format
			if (actualURL.indexOf("://") == -1) {
				File f = new File(actualURL);
				actualURL = f.toURI().normalize().toString();
			}
		} else if ("AxSMTP".equalsIgnoreCase(transpProt))
			connectionType = ConnType.MAIL;
		else if ("AxGeneric".equalsIgnoreCase(transpProt)) {
			// Only the first handler.type containing "jms" or "JMS" marks a JMS channel; mixed
			// case such as "Jms" does not match. actualURL is set to each handler.type value as it
			// is seen.
			boolean isJMSChannel = false;
			for (ModuleConfig modConf : modConfigs) {
				paramName = modConf.getParameterName();
				if (!"handler.type".equalsIgnoreCase(paramName))
					continue;
				actualURL = modConf.getParameterValue();
				if (modConf.getParameterValue().indexOf("jms") != -1
						|| modConf.getParameterValue().indexOf("JMS") != -1) {
					isJMSChannel = true;
					connectionType = ConnType.JMS;
					break;
				}
			}
			if (isJMSChannel) {
				// Copies every trp parameter so the JMS case can read the factory, queue and JNDI
				// settings by name.
				for (ModuleConfig modConf : modConfigs) {
					paramName = modConf.getParameterName();
					params.put(paramName, modConf.getParameterValue());
				}
			}
		}
	} else { // XI message protocol
		// XI channels are always probed over HTTP.
		connectionType = ConnType.HTTP;
		//get channel properties
		actualURL = channel.getValueAsString("XMBWS.TargetURL");
		// XI stores the authentication and proxy choices as explicit flags, so every XI channel
		// counts as having a supported authentication.
		useAuth = channel.getValueAsBoolean("useAuth");
		useProxy = channel.getValueAsBoolean("useProxy");
		useProxyAuth = channel.getValueAsBoolean("useProxyAuth");
		useCert = channel.getValueAsBoolean("useCert");
		user = channel.getValueAsString("XMBWS.User");
		password = channel.getValueAsString("XMBWS.Password");
		proxyhost = channel.getValueAsString("XMBWS.ProxyHost");
		proxyport = channel.getValueAsString("XMBWS.ProxyPort");
		proxyuser = channel.getValueAsString("XMBWS.ProxyUser");
		proxypassword = channel.getValueAsString("XMBWS.ProxyPassword");
		certificateAlias = channel.getValueAsString("certificateAlias");
		keystoreview = channel.getValueAsString("keystoreView");
		isSupportedAuth = true;
		// addressingMode selects the probe: "url" builds a URI from TargetURL, and "destination"
		// resolves the configured HTTP destination.
		destName = channel.getValueAsString("httpDestination");
		addMode = channel.getValueAsString("addressingMode");

		// Loads the module parameters of every namespace, unlike the trp-only lookup on the Axis
		// path.
		LinkedList<ModuleConfig> modConfigs = LookupManager
				.getInstance().getModuleConfigByChannelId(
						channel.getObjectId());
		for (ModuleConfig modConfig : modConfigs) {
			params.put(modConfig.getParameterName(),
					modConfig.getParameterValue());

		}
	}
	
			URI urlStr = null;
			
			// urlStr stays null for XI channels whose addressing mode is not "url". The
			// destination branch does not use it.
			if (isAxis)
				urlStr = new URI(actualURL);
			else if (addMode.equalsIgnoreCase("url"))
				urlStr = new URI(actualURL);
			
			// With an unsupported authentication type, the activity check is recorded as passed
			// with code 2 and the method returns at once. Runtime state, connectivity and bindings
			// are not examined.
			if (!isSupportedAuth) {
				SingleTestResult result = new SingleTestResult(
						2,
						currFeatureCheck,
						LocalizationUtil
								.localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST_PASS"));
				suite.addTestResult(result);
				return suite; // Test not executed in depth
			}
		// Both the runtime state and the configuration must be active; otherwise only a warning
		// entry (code 1) is added.
		if (isRuntimeActive && configActive) // Active in Config and DT
	{
		SingleTestResult result = new SingleTestResult(2,
				currFeatureCheck, LocalizationUtil
						.localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST_PASS"));
		suite.addTestResult(result);

		switch(connectionType) {
		case HTTP:
			// Axis channels always take the URL probe. XI channels take the destination probe only
			// when addressingMode equals "destination", ignoring case.
			if (isAxis || !addMode.equalsIgnoreCase("destination")) { // SOAP/XI - URL Address
            TRACE.infoT(SIGNATURE,"Performing PING for SOAP receiver channel with SOAP/XI + URL Address mode ");
			HTTPClientConnection connObj = new HTTPClientConnection(urlStr);
			connObj.setPingInvoked(true);

			if (useAuth){
				connObj.setBasicAuthentication(user, password);
			}
			
			if (useProxy) {
				if (proxyhost != null && proxyport != null){
					proxyURL = new URI("http://" + proxyhost + ":" + proxyport);
					connObj.setProxyURL(proxyURL);
				}

				// Proxy credentials are applied only when useProxyAuth was read as true on the XI
				// path.
				if (useProxyAuth){
					connObj.setProxyAuthentication(proxyuser, proxypassword);
				}
				// Host verification is applied only when a proxy is used. Only a "false"
				// "hostVerification" parameter, ignoring case, turns it off.
				connObj.setHostVerification(!"false".equalsIgnoreCase(params
						.get("hostVerification")));
			}

			//If client verification properties set them
			if (useCert) {			
				// A client certificate is set only when both a keystore view and an alias are
				// configured. A failed JNDI lookup here propagates to the outer handler as a
				// system error.
				if ( keystoreview != null ) {
					SecurityContext securityContext = (SecurityContext)new InitialContext().lookup(
							"com.sap.aii.sec.svc" );
					KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
					keystore = manager.getKeyStore(keystoreview);
				}
				if( keystore != null && certificateAlias != null ){
					connObj.setClientCertificate(keystore, certificateAlias);
				}
			}

			//If server verification properties set them
			if (null != truststore ) {
				trustedcertificates = getTrustedCerts(truststore);
				if ( null != trustedcertificates )
					connObj.setTrustedCertificates(trustedcertificates);
			}
			
			// An IOException from the probe counts as an unreachable target (code 0), not as a
			// system error.
			try{
				isConnectionSuccess = connObj.options();
			}
			catch (IOException ioe)
			{
				isConnectionSuccess = false;
			}
			if (isConnectionSuccess)
			{
				SingleTestResult connection = new SingleTestResult(2,
				          LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
				          LocalizationUtil.localizeMessage("SUCCESS_URL", actualURL));
				 suite.addTestResult(connection);
			}
			else
			{
				SingleTestResult connection = new SingleTestResult(0,
		          LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
		          LocalizationUtil.localizeMessage("FAIL_URL", actualURL));
				 suite.addTestResult(connection);
				 suite.setOverallResult(0);			
			}
			
	    }
	    else { // XI - Destination
            TRACE.infoT(SIGNATURE,"Performing PING for SOAP receiver channel with XI + HTTP destination mode ");
			// Both services are resolved through the default JNDI context; the destination is then
			// fetched by type HTTP and the configured name.
			Context ctx = new InitialContext();
			ConnectionFactory confac = (ConnectionFactory) ctx
					.lookup(CONNECTION_FACTORY);
			DestinationService destinationService = (DestinationService) ctx
					.lookup("tc~sec~destinations~service~local");

	    	httpDest = (HTTPDestination) destinationService
				.getDestination("HTTP", destName);
	        TRACE.infoT(SIGNATURE,"Destination retrieved : " + httpDest);
			HttpURLConnection con = null;
			// A ConfigurationException becomes an IOException that this branch does not catch, so
			// it surfaces as a SYSTEM_ERROR entry instead of a FAIL_HTTP_DESTINATION entry.
			try {
					con = httpDest.getURLConnection();
		            TRACE.infoT(SIGNATURE,"Connection to HTTP Destination is successful !");
		        }
		        catch (ConfigurationException e) {
		              TRACE.catching(SIGNATURE, e);
		            throw new IOException("Unable to get URLConnection: " + e);
		        }
			
			// A failed connect() counts as unreachable, and disconnect() runs in both cases.
			if(con != null) {
				try {
					con.connect();
					isConnectionSuccess = true;
				} catch (IOException ioe) {
					TRACE.catching(SIGNATURE, ioe);
					isConnectionSuccess = false;
				} finally {
					con.disconnect();
				}
			}
			else
				isConnectionSuccess = false;

	    if (isConnectionSuccess)
		{
			// Success - Connectivity test
			SingleTestResult connection = new SingleTestResult(2,
					LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
					LocalizationUtil.localizeMessage("SUCCESS_HTTP_DESTINATION", destName));
		    suite.addTestResult(connection);
		}
		else
		{
			// Failed - Connectivity test
			SingleTestResult connection = new SingleTestResult(0,
				   LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
				   LocalizationUtil.localizeMessage("FAIL_HTTP_DESTINATION", destName));
			suite.addTestResult(connection);
			suite.setOverallResult(0);
		}	    	
	   }
			
		break;
		case FILE:
            // The directory path is taken from the URI, for example file:/data/out gives
            // /data/out. It must exist, be a directory and be writable to pass.
            File f = new File(urlStr.toURL().getPath());
            // A missing path and a path that is a regular file both produce the DEST_NO_DIR error.
            if (f.isDirectory()) {
            	if (f.canWrite())
            	{
        			// Success - Connectivity test
        			SingleTestResult connection = new SingleTestResult(2,
        					LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
        					LocalizationUtil.localizeMessage("CAN_WRITE_URL", actualURL));
        		    suite.addTestResult(connection);            		
            	}
            	else
            	{
        			// Failed - Connectivity test - Cannot write to the directory
        			SingleTestResult connection = new SingleTestResult(0,
        				   LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
        				   LocalizationUtil.localizeMessage("CANT_WRITE_URL", actualURL));
        			suite.addTestResult(connection);            		
        			suite.setOverallResult(0);
            	} 
            }
            else
            {
    			// Failed - Connectivity test - Destination is not a directory or does not Exist
    			SingleTestResult connection = new SingleTestResult(0,
    				   LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
    				   LocalizationUtil.localizeMessage("DEST_NO_DIR", actualURL));
    			suite.addTestResult(connection);
    			suite.setOverallResult(0);            	
            }			
			break;
		case JMS: 
			try
			{
				// Without connectionFactoryName the JMS case adds no entry at all; only the
				// binding entry follows.
				String cfjndiname = params.get("connectionFactoryName");
				String cfclsname = params.get("connectionFactory");
				if(cfclsname == null) {
					cfclsname = params.get("queueConnectionFactory");
				}  
				QueueConnectionFactory qcf = null;
				String jmsuser = params.get("jmsuser");
				String jmspassword = params.get("jmspassword");
				String jndifinit = params.get("initialContextFactory");
				String jndiUrl = params.get("jndiURL");
				
				if ( cfjndiname != null ) {
					Hashtable<String,String> env = new Hashtable<String, String>();
					if( jndifinit != null ){
						env.put( Context.INITIAL_CONTEXT_FACTORY,jndifinit );
					}
					if( jndiUrl != null ){
						env.put( Context.PROVIDER_URL, jndiUrl );
					}
					// These are the channel's basic-authentication values and are set only when
					// authenticationType is basic.
					if( user != null && password != null ){
						env.put( Context.SECURITY_PRINCIPAL, user );
						env.put( Context.SECURITY_CREDENTIALS, password );
					}
					// The same context serves the factory lookup and the queue lookup, so both
					// resolve against the configured provider.
					Context ctx = new InitialContext(env);
					// A lookup failure, or an object of the wrong type, raises an exception that
					// the catch below reports as a system error.
					qcf = (QueueConnectionFactory) ctx.lookup(cfjndiname);
					SingleTestResult connection = new SingleTestResult(2,
							LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
							LocalizationUtil.localizeMessage("SUCCESS_CONNECT_FACT", cfjndiname, 
									qcf, qcf==null ? "<no class>" : qcf.getClass().getName() ));
					suite.addTestResult(connection);
					// destinationName takes precedence over queueName. If both are missing, the
					// exception is caught below, so the suite then holds a factory success entry
					// followed by an error entry.
					String destinationName = params.get("destinationName");
					if ( destinationName == null ) {
						destinationName = params.get("queueName");
					} 
					if( destinationName == null ) {
						throw new IllegalArgumentException( 
								LocalizationUtil.localizeMessage("ILLEGAL_DEST_OR_QUEUE" ));
					}
					Queue queue = (Queue) ctx.lookup(destinationName);
					connection = new SingleTestResult(2,
							LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
							LocalizationUtil.localizeMessage("SUCCESS_CONNECT_QUEUE", destinationName, 
									queue, queue==null ? "<no class>" : queue.getClass().getName() ));
					suite.addTestResult(connection);
				}
			}catch(Exception ex){
		        TRACE.catching(SIGNATURE, "Error while performing Axis JMS connectivity test", ex);
				result = new SingleTestResult(0, LocalizationUtil
						.localizeMessage("SYSTEM_ERROR"), LocalizationUtil.localizeMessage(
								"SYSTEM_ERROR_OTHERS") + ":" + ex.getMessage());
				suite.addTestResult(result);
				suite.setOverallResult(0);
			}
			break;
		case MAIL:
			try{
				// The SMTP host and port come from urlStr, which was parsed from transport.url.
				// user and password are null unless basic authentication is configured.
				Properties props = new Properties(); 
				Session mailSession = Session.getInstance(props);
				Transport mailTransport = mailSession.getTransport("smtp");
				mailTransport.connect( urlStr.getHost(), urlStr.getPort(), user, password );
				SingleTestResult connection = new SingleTestResult(2,
						LocalizationUtil.localizeMessage("TARGET_HOST_CONNECTIVITY_TEST"),
						LocalizationUtil.localizeMessage("SUCCESS_CONNECT_MAIL",
								mailTransport
								));
				suite.addTestResult(connection);
			}catch(Exception ex){
		        TRACE.catching(SIGNATURE, "Error while performing Axis SMTP connectivity test", ex);
				result = new SingleTestResult(0, LocalizationUtil
						.localizeMessage("SYSTEM_ERROR"), LocalizationUtil.localizeMessage(
								"SYSTEM_ERROR_OTHERS") + ": " + ex.getMessage());
				suite.addTestResult(result);
				suite.setOverallResult(0);
			}
		      break;
		  default:
		      break;				
		}  //end of switch
		// Both outcomes use code 2, so a channel without bindings never lowers the overall result;
		// only the message differs.
		LinkedList <Binding> bindingsByChannelId = LookupManager.getInstance().getBindingsByChannelId(channel);
		if(null != bindingsByChannelId && !bindingsByChannelId.isEmpty()){
			result=new SingleTestResult(2, LocalizationUtil.localizeMessage("BINDING_TEST_DESC"), LocalizationUtil.localizeMessage("BINDING_TEST_PASS"));
			suite.addTestResult(result);
		}else{
			result=new SingleTestResult(2, LocalizationUtil.localizeMessage("BINDING_TEST_DESC"), LocalizationUtil.localizeMessage("BINDING_TEST_FAIL"));
			suite.addTestResult(result);
		}
	}//end of channel status check
	else {
		// The warning leaves the overall result as it was.
		SingleTestResult result = new SingleTestResult(1, 
				currFeatureCheck, LocalizationUtil.localizeMessage("CHANNEL_ACTIVE_INACTIVE_TEST_FAIL"));	
		suite.addTestResult(result);
		
	}
	
} catch (CPAException ex) {
    // CPAException comes from reading channel attributes or module configuration that the channel
    // does not define.
    TRACE.catching(SIGNATURE, "CPA exception occurred when accessing channel attributes", ex);
	SingleTestResult result = new SingleTestResult(0, LocalizationUtil
			.localizeMessage("SYSTEM_ERROR"), LocalizationUtil.localizeMessage(
					"SYSTEM_ERROR_OTHERS") + ": " + ex.getMessage());
	suite.addTestResult(result);
	suite.setOverallResult(0);
} catch (Exception e) {
    TRACE.catching(SIGNATURE, "Exception occurred when accessing channel attributes", e);
	SingleTestResult result = new SingleTestResult(0, LocalizationUtil
			.localizeMessage("SYSTEM_ERROR"), LocalizationUtil.localizeMessage(
					"SYSTEM_ERROR_OTHERS") + ": " + e.getMessage());
	suite.addTestResult(result);
	suite.setOverallResult(0);
}
       // Every exception handled above still returns the partly filled suite.
       TRACE.exiting(SIGNATURE);
       return suite;
   }
   /**
    * This method inserts the URL-encoded user and password as user info into the given url.
    * @param url - URL for the connection string.
    * @param user - usename of the url connection string
    * @param pass - password of the user.
    * @return URL
    *        - url with user info, or the unchanged url if it cannot be built.
    * @throws UnsupportedEncodingException
    *        - throws this exception, when the UTF-8 encoding is not supported.
    */
   private static String makeTargetURL(String url, String user, String pass) throws UnsupportedEncodingException {

		// Leaves url unchanged when any argument is null or when url has no "://" after its first
		// character. The whole "user:pass" string is encoded, so u and p become u%3Ap.
		final String SIGNATURE = "makeTargetURL(String, String, String)";
      	TRACE.entering(SIGNATURE);
		
       	if (user != null && pass != null && url != null) {
       	String userinfo = URLEncoder.encode(user + ':' + pass, "UTF-8");
       	int i1 = url.indexOf("://");
       	int i2 = url.replaceFirst("^(.*?://[^/?#]*).*", "$1").lastIndexOf('@');
       	if (i1 > 0) {
       
       	if (i2 > 0) {
       		url = url.substring(0, i1 + 3) + userinfo + "@" + url.substring(i2 + 1);
       	}
       	else {
       		url = url.substring(0, i1 + 3) + userinfo + "@" + url.substring(i1 + 3);
       	}
       	}
       	}
       TRACE.exiting(SIGNATURE);
       return url;
   }
   /**
    * This will return the Trusted certificates of the keystore view
    * configured in the channel parameters.
    * @param truststore - Name of the keystore view containing the trusted certificates.
    * @return trustedcertificates - X509 Trusted certificates.
    */
   private static X509Certificate[] getTrustedCerts( String truststore ){
       final String SIGNATURE = "getTrustedCerts(String)";
       TRACE.entering(SIGNATURE);
       // Stays null on KeyStoreException or NamingException. Other exceptions propagate to the
       // caller after the class loader has been restored.
       X509Certificate[] certificates = null;
       // Temporarily use the system classloader as context classloader
       ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
       try{
    	   // A java.lang class is loaded by the bootstrap loader, which Java reports as null, so
    	   // the context loader is null during the JNDI and keystore calls.
    	   Thread.currentThread().setContextClassLoader( NullPointerException.class.getClassLoader() );
    	   SecurityContext securityContext =  (SecurityContext) new InitialContext().lookup("com.sap.aii.sec.svc");
    	   KeyStoreManager manager = securityContext.getKeyStoreManager(XiPermissionMode.SYSTEM_LEVEL_FULL);
    	   KeyStore keystore = manager.getKeyStore(truststore);
    	   Vector<X509Certificate> certs = new Vector<X509Certificate>();
    	   // Adds one certificate per alias, in enumeration order. An empty keystore yields an
    	   // empty array, not null.
    	   for( Enumeration en = keystore.aliases(); en.hasMoreElements(); ){
		       String alias = (String) en.nextElement();
		       ISsfProfile profile = manager.getISsfProfile( keystore, alias, null);
		       X509Certificate cert = profile.getCertificate();
		       certs.add(cert);
    	   }
    	   certificates = certs.toArray( new X509Certificate[certs.size()] );
       }
       catch( KeyStoreException e ){
    	   TRACE.catching(SIGNATURE, "SOAP.apt_soap.1004", e);
    	   TRACE.errorT(SIGNATURE, "SOAP.apt_soap.1004", "KeyStoreException while retrieving '"+truststore+"' KeyStore view");
       }
       catch( NamingException e ){
    	   TRACE.catching(SIGNATURE, "SOAP.apt_soap.1005", e);
    	   TRACE.errorT(SIGNATURE, "SOAP.apt_soap.1005" ,"JNDI lookup for security context 'com.sap.aii.sec.svc' failed");
       }
       finally {
    	   //revert to previous classloader
    	   Thread.currentThread().setContextClassLoader( old_context_classloader );
       }
       TRACE.exiting(SIGNATURE);
       return certificates;
   }
   
   
   /**
    * This method is to get the value of a channel paramater with a default value.
    * If the parameter does not exist as "direct" channel parameter the "addParameterParams" 
    * table is checked for the parameter. If it is found there it is returned.
    * @param key  
    * 		- type of channel parameter to get.
    * @param deflt 
    * 		- Default value of the parameter.
    * @return value 
    * 		- Value of the channel parameter, or the default value if it is not set.
    */
   private String getParaWithDefault(String key, String deflt){

     final String SIGNATURE = "getParaWithDefault(String,String)";
     TRACE.entering(SIGNATURE);

     String value = null;
     // Any key containing "Password" (case-sensitive) has its value masked in the trace output.
     boolean hidden = (key.indexOf("Password")>=0);
     // Direct channel parameters take precedence over the additional parameter table
     try {
                // An empty direct value counts as unset and does not reach the table. The
                // addParameterParams table is consulted only when the direct read throws
                // CPAException.
                value = channel.getValueAsString(key);
                if(value!=null && value.length()==0) value = null;
        } catch (CPAException cpae2) {
            try {
                TableData adddata = channel.getValueAsTable("addParameterParams");
                // Looks up the row whose addParameterParamName equals key and returns its
                // addParameterParamValue; an empty value there also counts as unset.
                value = adddata.retrieveTableValueByKeyColumn("addParameterParamValue", "addParameterParamName", key);
                if(value!=null && value.length()==0) value = null;
                if (value != null){
                  TRACE.infoT(SIGNATURE,"Parameter {0} found in the additonal parameter table - {1}",  new Object[]{ key, hidden ? "********" : value });
                }
            } catch (CPAException cpae) {
                  TRACE.infoT(SIGNATURE,"Parameter 'addParameterParams' not found in schema");
            }

        }
        // The default applies when neither source yields a non-empty value. For example, an unset
        // trustStore yields TrustedCAs.
        if (value==null) {
             value = deflt;
             TRACE.infoT(SIGNATURE,"Parameter {0} not set - take default value {1}",
             new Object[]{ key, hidden ? "********" : value });
        }
            TRACE.infoT(SIGNATURE,"Parameter {0}: value {1} set", new Object[]{ key, hidden ? "********" : value });
     TRACE.exiting(SIGNATURE);
     return value;
     }

}
