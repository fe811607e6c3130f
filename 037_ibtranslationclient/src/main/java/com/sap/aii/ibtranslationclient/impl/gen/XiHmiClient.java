/*
 * Wraps an HMI client bound to one service and method id, so subclasses send requests as
 * name/value pairs through invokeHmiTransport. The constructor stores the connection data, and
 * initClient then extends the server URL with the service path, creates the client and queries the
 * server version. Every request carries the client protocol version and returns either a stream or
 * a string.
 */
package com.sap.aii.ibtranslationclient.impl.gen;

import com.sap.aii.ibtranslationclient.impl.MltHmiConstantsCopy;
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

public class XiHmiClient {

    private static final Logger logger = Logger.getLogger(XiHmiClient.class.getName());

    //locale resource for exceptions
    private static final String RB = XiHmiClient.class.getPackage() + ".rb_XiHmiClientException.";

    //server logical system name and application id
    private static final String XI_SERVER_LOGICAL_NAME = "Integration Builder";
    private static final String APPL_NAME = "MLT-Transport";

    /**
     * Protocol version from getServerVersion, set once during construction; it is 0 when the
     * server could not report one.
     */
    protected int serverVersion;

    public XiHmiClient(URL serverUrl, String serviceUser, String serviceUserPw, UriElement hmiService, UriElement methodId, ApplCompLevel applCompLevel)
            throws ResourceException {
        PropertySource pSource = new BasicPropertySource(new Properties(),"");
        PropertySourceFactory.setPropertySource(pSource);
        logger.debug("Initializing XiHmiClient");
        this.serviceUser = serviceUser;
        this.serviceUserPw = serviceUserPw;
        this.serverUrl = serverUrl;
        this.hmiService = hmiService;
        this.methodId = methodId;
        // Must run after the assignments above: initClient reads serverUrl, hmiService and the
        // credentials, and through getServerVersion it uses methodId. language is already EN here
        // because field initializers run before the constructor body.
        initClient(applCompLevel);
    }

    /**
     * Initializes the hmiClient member variable when called for the first time.
     * For all following calls no initialization will be done
     * ... just skipped.
     * @throws ResourceException 
     */
    private void initClient(ApplCompLevel applCompLevel) throws ResourceException {
        if (hmiClient == null) {
            logger.debug("Initializing productive HmiClient ...");
            try {
                HmiClientFactory hmiClientFactory = HmiClientFactory.createInstance(HmiHttpsURLConnectionFactory.getInstance(), XI_SERVER_LOGICAL_NAME,
                        APPL_NAME, null);
                try {
                    // A trailing slash decides whether a separator is inserted, so the service is
                    // joined without doubling that slash; the result replaces serverUrl and ends
                    // in "/int?".
                    if (serverUrl.toString().endsWith("/")) {
                        serverUrl = new URL(serverUrl.toString() + hmiService + "/int?");
                    } else {
                        serverUrl = new URL(serverUrl.toString() + "/" + hmiService + "/int?");
                    }
                    logger.debug("Converted server URL to " + serverUrl);
                } catch (MalformedURLException mue) {
                    logger.error("", mue);
                    throw new ResourceException(new BabelMessage(RB + "ADDING_SERVICEID_FAILED", serverUrl), mue);
                }
                // Requests use POST against the extended URL; from here on hmiClient is non-null
                // and invokeHmiTransport can be used.
                hmiClient = hmiClientFactory.createClient("POST", serverUrl, false, hmiService, serviceUser, serviceUserPw, language, applCompLevel);
                if (hmiClient instanceof HmiClientAdapter) {
                    ((HmiClientAdapter) hmiClient).setServerLogicalSystemName(XI_SERVER_LOGICAL_NAME);
                }
                if (hmiClient instanceof HmiClientAdapter) {
                    ((HmiClientAdapter) hmiClient).setServerApplicationId(APPL_NAME);
                }
                // This is the first request sent; a failure here does not abort construction and
                // only yields the fallback version.
                serverVersion = getServerVersion();
                logger.debug("Server version is " + serverVersion);
            } catch (HmiCoreException hce) {
                logger.error("Creating of Hmi Client failed: " + hce.getMessage());
                throw new ResourceException(hce);
            }
        } else {
            logger.debug("HmiClient was already initialized...");
        }
    }

    private UriElement hmiService;
    private UriElement methodId;
    private URL serverUrl;
    private String serviceUser = "";
    private String serviceUserPw = "";
    private Language language = Language.EN;

    protected HmiClient hmiClient;

    /**
     * Name/value pair for one request parameter; the value is a String or an InputStream,
     * depending on what each operation passes.
     */
    protected class HmiParameter {

        String paramName;
        Object value;

        public HmiParameter(String paramName, Object value) {
            this.paramName = paramName;
            this.value = value;
        }
    }

    /**
     * An HmiMethodInput object is created and a methodCall is done at the client.
     * @throws ResourceException 
     * @throws HmiMethodFault 
     */
    protected Object invokeHmiTransport(HmiParameter[] hmiParameters) throws HmiMethodFault, ResourceException {
        try {
            Map parameters = new HashMap();
            // Parameters go into a HashMap, so a later pair with the same name overwrites an
            // earlier one, and the order of the array does not matter.
            for (int i = 0; i < hmiParameters.length; i++) {
                parameters.put(hmiParameters[i].paramName, hmiParameters[i].value);
            }
            // Added after the caller's pairs, so it always replaces a caller-supplied
            // clientVersion; with CURRENT_CLIENT_VERSION = 1 the value sent is "1".
            parameters.put(MltHmiConstantsCopy.PARAM_CLIENT_VERSION, String.valueOf(MltHmiConstantsCopy.CURRENT_CLIENT_VERSION));
            HmiMethodInput hmiInput = new HmiMethodInput(parameters);
            HmiMethodOutput output = hmiClient.invokeMethod(methodId, hmiInput);
            if ("".equals(output)) {
                logger.debug("Return value <empty string> will be converted to <null>");
                return null;
            } else if (output.isReturnStream()) {
                return output.getReturnStream();
            } else {
                return output.getReturnString();
            }
        } catch (HmiCoreException hce) {
            // Transport-level failures become ResourceException; HmiMethodFault passes through for
            // the caller to map.
            throw new ResourceException(hce);
        }
    }

    /**
     * @return the version reported by the server, or SERVER_VERSION_UP_TO_30_SP10 if it cannot be determined
     */
    private int getServerVersion() {
        int serverVersion;
        try {
            String rawServerVersion = (String) invokeHmiTransport(new HmiParameter[] { new HmiParameter(MltHmiConstantsCopy.PARAM_TRANSLATION_METHOD,
                    MltHmiConstantsCopy.METHOD_ID_GET_SERVER_VERSION) });
            // Any failure, including a null reply that parseInt rejects or a non-numeric one such
            // as "x", falls back to SERVER_VERSION_UP_TO_30_SP10, which is 0.
            serverVersion = Integer.parseInt(rawServerVersion);
        } catch (Exception e) {
            serverVersion = MltHmiConstantsCopy.SERVER_VERSION_UP_TO_30_SP10;
        }
        return serverVersion;
    }

}
