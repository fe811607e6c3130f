/*
 * Sends one rendered HMI request as an HTTP POST-style body to a fixed servlet URL and returns the
 * reply text, which sendRequestAndReceiveResponse then parses back into an HmiResponse. Each call
 * opens a fresh connection through the injected IHmiHttpURLConnectionFactory, asks the server to
 * close it afterwards, adds basic authentication and any stored session cookies, writes the body
 * as UTF-8, and reads the body only for status 200, 201 or 202. When a session is required,
 * iCookieStore carries cookies between calls: getCookies fills it from Set-Cookie headers of a
 * successful response and setCookies replays it on the next request. Every failure while opening,
 * sending or receiving is turned into an HmiCoreException communication error, and the connection
 * is always disconnected after the receive step.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.Language;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public class HmiHttpClientImpl extends HmiClientAdapter {

    private static final Logger sLogger = Logger.getLogger(
        HmiHttpClientImpl.class.getName());

    private static final String SET_COOKIE = "Set-Cookie";

    /**
     * Splits a Set-Cookie value so that only its first "name=value" pair is kept and attributes
     * such as Path are dropped.
     */
    private static final String COOKIE_VALUE_DELIMITER = ";";

    /**
     * Joins the stored pairs in the outgoing Cookie header, giving for example "a=1; b=2".
     */
    private static final String SET_COOKIE_SEPARATOR = "; ";

    private static final String COOKIE = "Cookie";

    /**
     * Only checked after a successful response; if it is missing, a warning is logged but the call
     * still succeeds.
     */
    private static final String JSESSIONID = "JSESSIONID";

    private static final char NAME_VALUE_SEPARATOR = '=';

    /** URL of targeted servlet */
    private URL iServletUrl;

    private String iHttpRequestMethod;

    /**
     * Maps cookie name to value as Strings; it stays null until the first session request, and a
     * non-null store is what tells the next request to send cookies.
     */
    private Map iCookieStore;
    
    /**
     * Supplies every connection, so the choice between plain HTTP and HTTPS and the trust setup
     * lives in the factory, not here.
     */
    private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;

    private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory() {
		return iHttpURLConnectionFactory;
	}

	/**
     * Package scope constructor creating a new HTTP client.
     * Do not call this constructor directly!
     *
     * @param aServletUrl           URL of targeted servlet
     * @param aUser                 user name if basic auth required
     * @param aPassword             password if basic auth required
     * @param aLanguage             language
     */
    HmiHttpClientImpl(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aHttpRequestMethod, URL aServletUrl, boolean aRequiresSession, UriElement aServiceId,
        String aUser,
        String aPassword,
        Language aLanguage,
        ApplCompLevel aLevel) {

        // The cookie store starts as null, so the first session request on this client begins a
        // new session instead of sending cookies.
        super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
        iServletUrl = aServletUrl;
        iHttpRequestMethod = aHttpRequestMethod;
        iCookieStore = null;
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    }

    /**
     * Allocate resources needed to run as client.
     *
     * @throws HmiCoreException
     */
    public void allocateResources() throws HmiCoreException {

        // A second call is a no-op; only the flag changes because no real resources are held.
        if (iAreResourcesAllocated) {

            return;
        }

        // nothing allocated ...

        iAreResourcesAllocated = true;
    }

    /**
     * Free resources needed to run as client.
     *
     * @throws HmiCoreException
     */
    public void freeResources() throws HmiCoreException {

        // nothing allocated ...

        iAreResourcesAllocated = false;
    }

    public URL getServletUrl() {
        return iServletUrl;
    }

    public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest)
        throws HmiCoreException {

        // Round trip: the request is rendered to text, sent, and the reply text is turned into a
        // generic data instance before being parsed into the response object.
        String lRequestAsString = HmiRequest.render(aRequest);

        String lResponseAsString =
            sendRequestAndReceiveResponseViaHttp(lRequestAsString);

        GenericDataInstance lResponseAsGdi =
            GdiCharStreamer.stringToGdi(lResponseAsString);
        HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);
        
        return lResponse;
    }

    public String sendRequestAndReceiveResponseViaHttp(String aRequest)
        throws HmiCoreException {

        sLogger.log(
            Level.FINE,
            "Processing request ...");

        //response code
        int lResponseCode;

        //connection to get/send response/config data
        HttpURLConnection lUrlConnection = null;

        // Starts empty and grows line by line in the receive step; it is returned as is.
        String lResponse = "";

        try {

            // A new connection is created per request, so nothing except cookies is shared between
            // calls.
            lUrlConnection = getHttpURLConnectionFactory().createConnection(this.iServletUrl);
            lUrlConnection.setRequestMethod(iHttpRequestMethod);
            lUrlConnection.setDoOutput(true);
            lUrlConnection.setDoInput(true);
            // Asks the server to close the TCP connection after the reply instead of keeping it
            // alive for reuse.
            lUrlConnection.setRequestProperty("Connection","close");

            sLogger.log(
                Level.FINE,
                "Opened \""+iHttpRequestMethod+"\" http url connection to \""
                    + this.iServletUrl.toString() + "\" with connection close header.");

        } catch (Exception e) {
            // Any exception from the factory or from configuring the connection is wrapped into a
            // communication error carrying the full stack trace text.
            String lMsg = "Exception while openting http url connection to \""
                + this.iServletUrl.toString()
                + "\"" + "! Message is: " + e.getMessage();
            String lExc = HelperFunctions.getThrowableAsString(e);
            String lDetails = lMsg + "\nException:\n" + lExc;

            throw HmiCoreException.newCommunicationError(
                getServerLogicalSystemName(),
                getServerApplicationId(),
                lDetails);
        }

        String lContentEncoding;
        try {

            //send stored session cookies, or start a new cookie store
            if (iRequiresSession) {
                // A non-null store means an earlier call already ran, so its cookies are sent to
                // continue the server session.
                if (iCookieStore != null) {
                    setCookies(lUrlConnection);
                    sLogger.log(Level.FINEST, "Continuing session --- cookies are:\n" + printCookies());
                } else {
                    // An empty store is created here so that the next call takes the branch above;
                    // cookies are only filled in after a successful response.
                    iCookieStore = new HashMap();
                    sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
                }
            }

            //set authentication if required
            if ( getUser() != null && 
                 getUser().length()!=0 && 
                 !"hmitestusenoauthorization".equals(getUser())
            ) {

                // Reached only when the user is non-null, non-empty and not equal to the literal
                // test name in the condition; otherwise no Authorization header is sent.
                sLogger.log(Level.FINEST, 
                    "Using http basic authentication with user \"" + getUser() + "\".");

                //set authentication HTTP header
                String lUserAndPassword = getUser() + ":" + getPassword();
                // Encodes "user:password" using the platform default charset; for user u and
                // password p the header becomes "Basic dTpw".
                String lAuthenticationString =
                    Base64.encode(lUserAndPassword.getBytes());
                lUrlConnection.setRequestProperty(
                    "Authorization",
                    "Basic " + lAuthenticationString);

            } else {
                sLogger.log(Level.FINEST, "No authentication.");
            }

            // The same encoding is named in the Content-Type header and used by the writer below,
            // so the declared charset matches the bytes sent.
            String lCharacterEncoding = "UTF-8";
            String lContentTypeAndCharset =
                "text/xml; " + "charset=" + lCharacterEncoding;
            lUrlConnection.setRequestProperty(
                "Content-Type",
                lContentTypeAndCharset);

            sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);

            //send request
            OutputStream lOutputStream = lUrlConnection.getOutputStream();
            OutputStreamWriter lOutputStreamWriter =
                new OutputStreamWriter(lOutputStream, lCharacterEncoding);
            BufferedWriter lBufferedWriter =
                new BufferedWriter(lOutputStreamWriter);
            lBufferedWriter.write(aRequest);
            // Closing the writer flushes its buffer into the connection output stream; without it
            // the request body could be left unsent.
            lBufferedWriter.close();

            sLogger.log(
                Level.FINE,
                "Sent request to \"" + this.iServletUrl.toString() + "\".");
            sLogger.log(Level.FINEST, "Request is:\n" + aRequest);

            // Gives the variable a definite value so the IOException handler of the receive step
            // can pass it to logErrorStream.
            lContentEncoding = null;
        } catch (IOException e) {

            String lEx = HelperFunctions.getThrowableAsString(e);

            String lDetailedInformation = 
                "IOException while sending request to \"" + 
                this.iServletUrl.toString() + "\"! Exception is:\n" + lEx;

            throw HmiCoreException.newCommunicationError(
                getServerLogicalSystemName(),
                getServerApplicationId(),
                lDetailedInformation);

        }

        //receive response
        try {
            sLogger.log(
                Level.FINE,
                "Waiting for response from \""
                    + iServletUrl.toString()
                    + "\" ...");

            // After getOutputStream the connection is already open, so this call has no further
            // effect in that case.
            lUrlConnection.connect();

            lResponseCode = lUrlConnection.getResponseCode();

            // Only 200, 202 and 201 are treated as success; any other code, including 204 or a
            // redirect code, goes to the default branch and raises an error.
            switch (lResponseCode) {

                case HttpURLConnection.HTTP_OK :
                case HttpURLConnection.HTTP_ACCEPTED :
                case HttpURLConnection.HTTP_CREATED :

                    // Cookies are captured only from successful responses and only for session
                    // clients.
                    if (iRequiresSession) {
                        //get session (i.e. cookies) from response header
                        if (iCookieStore == null) {
                            iCookieStore = new HashMap();
                        }
                        // Adds or overwrites entries by cookie name, so a new JSESSIONID replaces
                        // the old one.
                        getCookies(lUrlConnection);

                        // if there was a JSESSIONID cookie, 
                        // we assume everything is fine
                        if (iCookieStore.containsKey(JSESSIONID)) {
                            String lMessage = 
                                "Keeping cookies \""+this.printCookies()+"\".";
                            sLogger.log(Level.FINEST, lMessage);
                        } else {
                            sLogger.log(
                                Level.WARNING,
                                "No session cookie! This causes problems in case of a cluster J2EE server!");
                        }
                    }

                    String lContentTypeAndCharset = 
                        lUrlConnection.getContentType();

                    if (lContentTypeAndCharset != null) {
                        sLogger.log(
                            Level.FINEST,
                            "Response content type = "
                                + lContentTypeAndCharset);
                    } else {
                        sLogger.log(
                            Level.FINEST,
                            "Response content type is not known!");
                    }

                    // The Content-Encoding header value is used as the reader charset; when the
                    // header is absent, UTF-8 is used.
                    lContentEncoding = lUrlConnection.getContentEncoding();

                    if (lContentEncoding == null) {
                        // set default
                        lContentEncoding = "UTF-8";

                        sLogger.log(
                            Level.FINEST,
                            "Response content encoding (default) = "
                                + lContentEncoding);

                    } else {
                        sLogger.log(
                            Level.FINEST,
                            "Response content encoding (from URL connection) = "
                                + lContentEncoding);
                    }

                    InputStream lInputStream = 
                        lUrlConnection.getInputStream();
                    InputStreamReader lInputStreamReader = 
                        new InputStreamReader(lInputStream, lContentEncoding);
                	BufferedReader lBufferedReader = 
                        new BufferedReader(lInputStreamReader);                    
                    sLogger.log(
                        Level.FINE,
                        "Reading response ...");

                    String lLine;
                    // readLine strips the line terminators and each line is re-appended with "\n",
                    // so "a\r\nb" becomes "a\nb\n".
                    while ((lLine = lBufferedReader.readLine()) != null) {
                        lResponse += lLine + "\n";
                    }
                    
                    lBufferedReader.close();
                	
                    sLogger.log(
                        Level.FINEST,
                        "Response is:\n"
                            + HelperFunctions.trunc(lResponse, 4096, true));

                    break;

                // The error message includes the status code and the server's status message; the
                // exception is raised inside the try but is not an IOException caught below, and
                // the finally block still disconnects.
                default :

                    String lMsg =
                        "Error accessing \""
                            + iServletUrl.toString()
                            + "\" with user \"" + getUser() + "\"."
                            + " Response code is "
                            + lResponseCode
                            + ", response message is \""
                            + lUrlConnection.getResponseMessage()
                            + "\"";

                    sLogger.debug(
                        lMsg + " ==> throwing exception now ..."); 

                    throw HmiCoreException.newCommunicationError(
                        super.getServerLogicalSystemName(),
                        super.getServerApplicationId(),
                        lMsg);
            }
        } catch (IOException e) {

            // Logs the server's error body, if any, before the exception is wrapped; the encoding
            // is still null if the failure happened before the response headers were read.
            logErrorStream(lUrlConnection, lContentEncoding);

            String lDetailedInformation =
                "Error receiving http response from URL \""
                    + iServletUrl.toString()
                    + "\"! Details: caught exception\n"
                    + HelperFunctions.getThrowableAsString(e);

            throw HmiCoreException.newCommunicationError(
                getServerLogicalSystemName(),
                getServerApplicationId(),
                lDetailedInformation);

        } finally {
            // Runs on success and on every error path of the receive step; a failure while
            // disconnecting is only logged so that it cannot hide the real result.
            if (lUrlConnection != null) {
                try {
                    lUrlConnection.disconnect();
                } catch (Throwable th) {
                    sLogger.log(Level.FINEST, "Error diconnecting the HMI UrlConnection. " + th.getMessage());
                }
            }
        }

        sLogger.log(
            Level.FINE,
            "Processed request to \"" + this.iServletUrl.toString() + "\".");

        return lResponse;
    }

    /**
     * Reads the error body that HttpURLConnection keeps for failed responses and logs it at fine
     * level, appending the stack trace if reading fails partway.
     */
    private void logErrorStream(HttpURLConnection aUrlConnection, String aEncoding) {
        String lErrorString = "Content of HTTP Response:\n"; 
        
        try {
            InputStream lErrorStream = aUrlConnection.getErrorStream();
            
            // No error body means nothing is logged at all, not even the heading.
            if (lErrorStream == null) {
            	return;
            }
            
            if (aEncoding == null) {
                aEncoding = "UTF-8";
            }
            BufferedReader lReader = new BufferedReader(new InputStreamReader(lErrorStream, aEncoding));
            String lLine = null;
            while ((lLine = lReader.readLine()) != null) {
                lErrorString += lLine+"\n";
            }
        } catch (UnsupportedEncodingException e) {
            lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
        } catch (IOException e) {
            lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
        }
        
        sLogger.fine(lErrorString);
    }

    /**
     * Get cookies from the response header and store it inside this client
     */
    private void getCookies(HttpURLConnection aConnection) {
        String         headerName = null;
        StringTokenizer st         = null;
        String         nameValue   = null;

        // Header index 0 holds the status line, whose key is null, so starting there would end the
        // loop at once; the loop stops at the first index with no key.
        for (int i = 1; (headerName = aConnection.getHeaderFieldKey(i)) != null; i++) {
            if (headerName.equalsIgnoreCase(SET_COOKIE)) {
                st = new StringTokenizer(aConnection.getHeaderField(i), COOKIE_VALUE_DELIMITER);

                if (st.hasMoreTokens()) {
                    nameValue = st.nextToken();

                    // For "JSESSIONID=ab12; Path=/" the first token is "JSESSIONID=ab12", giving
                    // name "JSESSIONID" and value "ab12"; the value may itself contain '=' since
                    // only the first one splits.
                    String name = nameValue.substring(0, nameValue.indexOf(NAME_VALUE_SEPARATOR));
                    String value = nameValue.substring(nameValue.indexOf(NAME_VALUE_SEPARATOR) + 1, nameValue.length());

                    // Checked before the put so that only cookies not seen before are logged; a
                    // repeated name silently replaces the old value.
                    boolean lIsNewCookie = !iCookieStore.containsKey(name);
                    iCookieStore.put(name, value);
                    
                    if (lIsNewCookie) {

                        String lMessage = 
                            "Adding cookie \""+name+"\".";

                        sLogger.log(Level.FINEST, lMessage);
                    }                    
                }
            }
        }
    }
    
	/**
	 * Put cookies in the cookie store into the request header 
	 */
    private void setCookies(HttpURLConnection aConnection) {
        // Builds a single Cookie header from all stored pairs; the order follows HashMap iteration
        // and is not defined.
        StringBuffer cookieStringBuffer = new StringBuffer();

        Iterator cookieNames = iCookieStore.keySet().iterator();
        while (cookieNames.hasNext()) {
            String cookieName = (String) cookieNames.next();
            cookieStringBuffer.append(cookieName);
            cookieStringBuffer.append(NAME_VALUE_SEPARATOR);
            cookieStringBuffer.append((String) iCookieStore.get(cookieName));
            if (cookieNames.hasNext()) {
                cookieStringBuffer.append(SET_COOKIE_SEPARATOR);
            }
        }

        aConnection.setRequestProperty(COOKIE, cookieStringBuffer.toString());
    }

    /**
     * Uses the map's toString, so values are written out in full in the log.
     */
    private String printCookies() {
        return iCookieStore.toString();
    }

}
