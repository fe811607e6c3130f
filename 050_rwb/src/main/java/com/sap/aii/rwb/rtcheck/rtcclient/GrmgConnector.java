/*
 * Runs runtime checks against a server over HTTP or HTTPS by posting a Grmg-format XML document
 * and parsing the reply. ping, selftest and getSettings each pass an action name to request.
 * request builds the payload with createPayload, opens a POST connection with openConnection,
 * writes the payload, reads the whole reply into memory and parses it as an RTCResponse.
 * Connection errors, non-200 codes and HTML login pages all surface as a RequestFailedException.
 * The target URL lives in the inherited targetUrl field, which selftest extends in place, so later
 * calls on the same instance use the extended URL.
 */
package com.sap.aii.rwb.rtcheck.rtcclient;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.exceptions.RequestFailedException;
import com.sap.aii.rwb.util.Utilities;
import com.sap.aii.utilxi.grmg.GrmgComponent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.rtcheck.base.PingResponse;
import com.sap.aii.utilxi.rtcheck.base.Settings;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.grmgext.RTCRequest;
import com.sap.aii.utilxi.rtcheck.grmgext.RTCResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Send runtime check services over HTTP (or HTTPS), using the Grmg document
 * format.
 */
public class GrmgConnector extends UrlConnector {
    /**
     * Filled lazily by getLogger; request uses this field directly and relies on each public
     * caller having run entering, which calls getLogger, first.
     */
    private Logger log;

    public GrmgConnector() {
        super();
       
    }

    /**
     * @param targetUrl
     */
    public GrmgConnector(String targetUrl) {
        super(targetUrl);
    }

    /**
     * @return the logger
     */
    @Override
    protected Logger getLogger() {
        if (log == null) {
            log = Logger.getLogger("com.sap.aii.rwb.rtcheck.rtcclient.GrmgConnector");
        }
        return log;
    }

    /**
     * Convenience method for ping.check(),
     * 
     */
    @Override
    public PingResponse ping() throws RequestFailedException {
        entering("ping()");
        RTCResponse rtcResp = request("ping");
        PingResponse resp = rtcResp.getPingResponse();

        // get meaningfull explanations for keys
        if (resp != null) {
            PingResponse originalResponse = resp;
            // A new response keeps the overall result but replaces each raw server key with its
            // localized label, looked up as bundleId plus the key in the connector's locale; the
            // values are copied unchanged.
            resp = new PingResponse(originalResponse.getOverallResult());
            Iterator it = originalResponse.asMap().entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                BabelMessage msg = new BabelMessage(bundleId + (String) entry.getKey(), new Object[0]);
                resp.set(msg.toString(getLocale()), (String) entry.getValue());
                // Sets the same URL and user text on every pass; when the server returns no keys,
                // no details are set.
                resp.setDetails("URL: " + Utilities.asString(getTargetUrl()) + "    \nUser: "
                        + Utilities.asString(getUser()));
            }
        }

        leaving("ping()");
        // A null response from the server is also passed on here.
        return complement(resp);
    }

    /**
     * Convenience method for runtimecheck.SelfTestService.selftest()
     */
    @Override
    public TestResult selftest() throws RequestFailedException {
        entering("selftest()");
        if (!targetUrl.contains("FromRWB")) {
            if (targetUrl.contains("?")) {
                targetUrl += "&";
            } else {
                targetUrl += "?";
            }
            targetUrl += "FromRWB=true";

        }
        RTCResponse rtcResp = request("selftest");
        leaving("selftest()");
        return rtcResp.getTestResult();
    }

    /**
     * Get the configurable settings of the server.
     * @return all categories of the server.
     *
     * @exception RequestFailedException						in case of any problem
     */
    @Override
    public Settings getSettings() throws RequestFailedException {
    	
    	entering("getSettings()");
    	RTCResponse rtcResp = request("getSettings");
    	
    	leaving("getSettings()");
    	return rtcResp.getSettings();
    	
    }

    /**
     * Get the configurable settings of the server for a certain category.
     *
     * @return the configurable settings for the specified category
     * @exception OperationFailedException
     *                in case of any problem
     */
    @Override
    public Settings getSettingsByCategory(String category) throws OperationFailedException {
        throw new UnsupportedOperationException("Method getSettingsByCategory() not yet implemented.");
    }

    /**
     * Get the categories of the configurable settings of the server
     *
     * @return the categories
     * @exception OperationFailedException
     *                in case of any problem
     */
    @Override
    public Collection getSettingCategories() throws OperationFailedException {
        throw new UnsupportedOperationException("Method getSettingCategories() not yet implemented.");
    }

    /**
     * Open connection
     */
    protected HttpURLConnection openConnection() throws Exception {

        URL target = new URL(targetUrl);
 

        //. . Setup the HTTP connection
        HttpURLConnection urlcon = (HttpURLConnection) target.openConnection();
        // All properties must be set before the connection is used. setDoOutput(true) is needed
        // for request to call getOutputStream and write the body.
        urlcon.setRequestMethod("POST");
        urlcon.setRequestProperty("Content-type", "text/xml");
        urlcon.setRequestProperty("charset", "UTF-8");
        urlcon.setAllowUserInteraction(false);
        addAuthInfo(urlcon);

        // . . Allow Inputs
        urlcon.setDoInput(true);

        // . . Allow Outputs
        urlcon.setDoOutput(true);

        return urlcon;
    }

    /**
     * Create the payload.
     */
    private RTCRequest createPayload(String action) throws Exception {
        RTCRequest payload = new RTCRequest(); // The envelope
        // The component is always named "ping" with version 2.0; only the action property tells
        // the server what to run. For example, selftest in an English locale sends action
        // "selftest" and language "en".
        GrmgComponent comp = new GrmgComponent(payload); // The content

        payload.getScenario().addComponent(comp);
        comp.setName("ping");
        comp.setVersion("2.0");
        comp.addProperty("action", action);
        comp.addProperty("language", getLocale().getLanguage());
        return payload;
    }

    /** Send runtime check requests (not configuration requests) */
    private RTCResponse request(String action) throws RequestFailedException {
        RTCRequest reqPayload = null;
        RTCResponse rtcResp = null;
        HttpURLConnection urlcon = null;
        int responseCode = HttpURLConnection.HTTP_PRECON_FAILED;
        String responseMsg = null;
        boolean requestOK = false;
        // Computed once so that every error message below names the same URL.
        String urlString = Utilities.asString(getTargetUrl(), true);

        // Send the request
        try {
            
            reqPayload = createPayload(action);

            // . . Connect : make HTTP the content-type
            urlcon = openConnection();

            // The actual connect happens here at the latest, so a refused connection shows up as a
            // ConnectException in this block and gets its own message.
            OutputStream out = urlcon.getOutputStream();
            reqPayload.serialize(out); 
            out.flush();
            out.close(); 
        } catch (java.net.ConnectException e) {
            throw RequestFailedException.forConnectException(urlString, e);
        } catch (Exception e) {
            throw RequestFailedException.forUnexpectedException(urlString, e);
        }

        try {

            // From here on, any exception reading the reply is wrapped with the URL. A non-200
            // code skips reading the body and keeps the server's reason phrase for the final
            // error.
            responseCode = urlcon.getResponseCode(); // might throw
            // FileNotFoundException
          
            requestOK = (responseCode == HttpURLConnection.HTTP_OK);
            log.debug("HTTP response code for connection with system : " + urlString + " is " + responseCode);
            log.debug("Is Http URL Connection to system  " + urlString + " successful " + requestOK);

            
            if (requestOK) {
                int BUFFER_SIZE = 1024;
                ByteArrayOutputStream bufferedOutput = new ByteArrayOutputStream(BUFFER_SIZE);
                BufferedInputStream bufferedInput = null;
                byte[] responseBytes = new byte[BUFFER_SIZE];
                try {
                    // read the result from the server
                    //
                    bufferedInput = new BufferedInputStream(urlcon.getInputStream());

                    int numBytes = 0;

                    // Reads the whole body into memory in 1024-byte chunks until end of stream, so
                    // the bytes can be decoded for the login check and parsed afterwards.
                    while ((numBytes = bufferedInput.read(responseBytes)) != -1) {
                        bufferedOutput.write(responseBytes, 0, numBytes);
                    }

                } finally {

                    if (bufferedInput != null) {
                        bufferedInput.close();
                    }
                }
                
                String contentType = urlcon.getContentType();
               //Log the content type of the response.

                log.debug("Http URL Connection to system  " + urlString + " content type is " + contentType );             

                String text = null;

                if (contentType != null) {
                    final String utf_eight = "utf-8";
                    final String charset = "charset=";
                    String responseCharset = utf_eight;

                    // Takes everything after "charset=", so "text/xml; charset=ISO-8859-1" gives
                    // ISO-8859-1. A header without it, or with it at position 0, keeps utf-8.
                    if (contentType.indexOf(charset) > 0) {
                        responseCharset = contentType.substring(contentType.indexOf(charset) + charset.length());
                    }

                    // An unknown but well-formed name falls back to utf-8. A malformed name makes
                    // isSupported throw, and the outer catch turns that into a
                    // RequestFailedException.
                    if (!Charset.isSupported(responseCharset)) {
                        responseCharset = utf_eight;
                    }
                    
                    // The decoded text is used only for the login-page check and the debug log;
                    // parsing below works on the raw bytes.
                    text = new String(bufferedOutput.toByteArray(), responseCharset);

                    /*
                     * A non-XML response containing an HTML login form means
                     * that the authentication failed.
                     */
                    boolean htmlLoginPage = contentType.indexOf("text/xml") == -1 && text.indexOf("logon") >= 0
                            && text.indexOf("password") >= 0 && text.indexOf("<script") >= 0;

                    // A server that answers 200 with an HTML logon form instead of XML is treated
                    // as a 401 "Unauthorized" failure, so no RTCResponse is built.
                    if (htmlLoginPage) {
                        requestOK = false;
                        responseCode = HttpURLConnection.HTTP_UNAUTHORIZED;
                        responseMsg = "Unauthorized";
                        log.debug("The response for http URL Connection to system  " + urlString
                                + " contains Html Login page." + " This operation will return response code "
                                + responseCode + " requstOK = " + requestOK + " responseMsg = " + responseMsg);
                    }

                }

                if (requestOK) {
                    log.debug("Http URL Connection to system  " + urlString
                            + " is successful. The response content will be parsed like GRMG document. ");
                    if (text != null) {
                        log.debug("GRMG document content is: " + text);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(bufferedOutput.toByteArray());
                    // When the reply has no content type, the body is parsed without the
                    // login-page check.
                    rtcResp = new RTCResponse(bais);
                }

            } else {
                responseMsg = urlcon.getResponseMessage();
            }

        } catch (FileNotFoundException e) {
            String authRequired = "Authorization Required";

            // If the servlet marks the failure as missing authorization, the header is compared
            // ignoring case and the caller gets the notAuthorized message with the configured
            // user. Otherwise the failure is reported as an unexpected exception.
            if (authRequired.equalsIgnoreCase(urlcon.getHeaderField("Servlet-Error"))) {
                throw RequestFailedException.notAuthorized(urlString, getUser());
            }

            throw RequestFailedException.forUnexpectedException(urlString, e);
        } catch (Exception e) {
            throw RequestFailedException.forUnexpectedException(urlString, e);
        }

        if (!requestOK) {
            String msg = responseMsg + " [" + urlString + "]";
            // Reached for non-200 codes and for detected login pages; for example, 500 gives
            // "Internal Server Error [url]" with code 500.
            throw RequestFailedException.forHttpErrorCode(responseCode, msg);
        }

        return rtcResp;
    }
}
