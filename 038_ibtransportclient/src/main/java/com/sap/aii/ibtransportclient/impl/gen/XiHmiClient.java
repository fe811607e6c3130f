package com.sap.aii.ibtransportclient.impl.gen;

import com.sap.aii.ibtransportclient.impl.CmsHmiConstants;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiClientAdapter;
import com.sap.aii.util.hmi.api.HmiClientFactory;
import com.sap.aii.util.hmi.api.HmiCoreException;
import com.sap.aii.util.hmi.api.HmiHttpsURLConnectionFactory;
import com.sap.aii.util.hmi.api.HmiMethodFault;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.hmi.api.UriElement;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.ResourceException;
import com.sap.aii.util.prop.api.PropertySource;
import com.sap.aii.util.prop.api.PropertySourceFactory;
import com.sap.aii.util.prop.impl.BasicPropertySource;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * HMI client that invokes a transport method on the Integration Builder server via the HMI API.
 */
public class XiHmiClient {

    private static final Logger logger = Logger.getLogger(XiHmiClient.class.getName());

    /**
     * Resource bundle key prefix; a message key is appended to it, as in ADDING_SERVICEID_FAILED.
     */
    private static final String RB = XiHmiClient.class.getPackage() + ".rb_XiHmiClientException.";
    private static final String XI_SERVER_LOGICAL_NAME = "Integration Builder";
    private static final String APPL_NAME = "CMS-Transport";
    /**
     * Stays 0 when the server's version cannot be read.
     */
    protected int serverVersion;

    protected class HmiParameter {
        String paramName;
        Object value;

        public HmiParameter(String paramName, Object value) {
            this.paramName = paramName;
            this.value = value;
        }
    }

    /* Service User */
    private String serviceUser = "";
    /** Service User's Password */
    private String serviceUserPw = "";
    private Language language = Language.EN;

    private UriElement hmiService;
    private UriElement methodId;
    private URL serverUrl;
    protected HmiClient hmiClient;

    /**
     * Constructs a new client for the HMI API.
     * 
     * @param serverUrl base URL of the server
     * @param serviceUser name of the service user
     * @param serviceUserPw service user's password
     * @param hmiService HMI service, appended to the server URL
     * @param methodId the method to call
     * @param applCompLevel application component level of the calling application
     * @throws ResourceException access to the server was not successful
     */
    public XiHmiClient(URL serverUrl, String serviceUser, String serviceUserPw, UriElement hmiService, UriElement methodId, ApplCompLevel applCompLevel)
            throws ResourceException {
        // The property source is set on the static factory, so each new instance replaces the one
        // used by all others.
        PropertySource pSource = new BasicPropertySource(new Properties(), "");

        PropertySourceFactory.setPropertySource(pSource);

        logger.debug("Initializing XiHmiClient");
        this.serviceUser = serviceUser;
        this.serviceUserPw = serviceUserPw;
        this.serverUrl = serverUrl;
        this.hmiService = hmiService;
        this.methodId = methodId;

        initClient(applCompLevel);
    }

    /**
     * Initializes client infrastructure.
     * 
     * @param applCompLevel application component level of the calling application
     * @throws ResourceException if communication to backend fails
     */
    private void initClient(ApplCompLevel applCompLevel) throws ResourceException {
        // Only the first call builds the client; a later call keeps the existing client, URL and
        // server version unchanged.
        if (hmiClient == null) {
            logger.debug("Initializing HmiClient ...");
            try {
                HmiClientFactory hmiClientFactory = HmiClientFactory.createInstance(HmiHttpsURLConnectionFactory.getInstance(),
                        XI_SERVER_LOGICAL_NAME, APPL_NAME, null);

                try {
                    if (serverUrl.toString().endsWith("/")) {
                        serverUrl = new URL(serverUrl.toString() + hmiService + "/int?");
                    } else {
                        // Without this slash the service name would be glued onto the last segment
                        // of the base URL.
                        serverUrl = new URL(serverUrl.toString() + "/" + hmiService + "/int?");
                    }
                    logger.debug("Converted server URL to " + serverUrl);
                } catch (MalformedURLException e) {
                    logger.error("", e);
                    // The message carries the URL as given, since serverUrl is only reassigned
                    // once the new URL is built.
                    throw new ResourceException(new BabelMessage(RB + "ADDING_SERVICEID_FAILED", serverUrl), e);
                }

                // serverUrl is overwritten above, so from here on the field holds the full service
                // URL rather than the base URL passed in.
                hmiClient = hmiClientFactory.createClient("POST", serverUrl, false, hmiService, serviceUser, serviceUserPw, language, applCompLevel);

                // Set the logical server system name and application id explicitly on the client
                if (hmiClient instanceof HmiClientAdapter) {
                    ((HmiClientAdapter) hmiClient).setServerLogicalSystemName(XI_SERVER_LOGICAL_NAME);
                }
                if (hmiClient instanceof HmiClientAdapter) {
                    ((HmiClientAdapter) hmiClient).setServerApplicationId(APPL_NAME);
                }

                // The client must be fully built before this, because getServerVersion goes
                // through invokeHmiTransport and so through hmiClient and methodId.
                serverVersion = getServerVersion();
                logger.debug("Server version is " + serverVersion);
            } catch (HmiCoreException e) {
                logger.error("Creating of Hmi Client failed: " + e.getMessage());
                throw new ResourceException(e);
            }
        } else {
            logger.debug("HmiClient was already initialized...");
        }
    }

    /**
     * Invokes a HMI transport call
     * 
     * @param hmiParameters list of parameters to be submitted to server
     * @return result of transport call
     */
    protected Object invokeHmiTransport(HmiParameter[] hmiParameters) throws HmiMethodFault, ResourceException {
        try {
            Map parameters = new HashMap();

            // Parameters with the same name overwrite each other; the last one wins.
            for (int i = 0; i < hmiParameters.length; i++) {
                parameters.put(hmiParameters[i].paramName, hmiParameters[i].value);
            }

            // Client version sent with every call
            parameters.put(CmsHmiConstants.PARAM_CLIENT_VERSION, "1");

            HmiMethodInput hmiInput = new HmiMethodInput(parameters);
            HmiMethodOutput output = hmiClient.invokeMethod(methodId, hmiInput);

            // An empty result string is returned as null
            if (!output.isReturnStream() && "".equals(output.getReturnString())) {
                logger.debug("Return value <empty string> will be converted to <null>");
                return null;
            }

            // Check for return stream
            if (output.isReturnStream()) {
                // A stream result is returned as it is, so callers must tell a stream from a
                // string by its type.
                return output.getReturnStream();
            }

            return output.getReturnString();
        } catch (HmiCoreException e) {
            // Core errors are wrapped; method faults from the server pass through unchanged as
            // HmiMethodFault.
            throw new ResourceException(e);
        }
    }

    /**
     * Returns the version of the server.
     * 
     * @return the version of the server, or 0 if it cannot be determined
     */
    private int getServerVersion() {
        int iVersion = 0;
        try {
            String rawServerVersion =
                    (String) invokeHmiTransport(new HmiParameter[] { new HmiParameter(CmsHmiConstants.PARAM_TRANSPORT_METHOD, CmsHmiConstants.METHOD_ID_GET_SERVER_VERSION) });

            // Any failure, including a stream or null result (cast or parse fails) or a
            // non-numeric string, is swallowed and leaves the version at 0.
            iVersion = Integer.parseInt(rawServerVersion);
        } catch (Exception e) {
        }
        return iVersion;
    }
}
