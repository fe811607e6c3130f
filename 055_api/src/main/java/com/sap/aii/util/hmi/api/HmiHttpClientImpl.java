/*
 * Sends HMI requests to a servlet over HTTP and turns the replies into HmiResponse objects.
 * sendRequestAndReceiveResponse renders the request to text, passes it to
 * sendRequestAndReceiveResponseViaHttp, and parses the returned text as a generic data instance.
 * Each call opens a new connection from the injected factory. It writes the body as UTF-8
 * text/xml, adding Basic authentication when a user is set, then checks the status code and reads
 * the body. When a session is required, the cookie from each response is stored on the instance
 * and sent with the next request, so calls on one instance share that session state.
 */
package com.sap.aii.util.hmi.api;

import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.base64.api.Base64;
import com.sap.aii.util.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.util.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.util.hmi.core.msg.HmiRequest;
import com.sap.aii.util.hmi.core.msg.HmiResponse;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.aii.util.misc.api.Language;
import com.sap.aii.util.misc.api.StringUtil;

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
import java.util.Locale;

/**
 * HTTP client holding the servlet URL, request method, connection factory and the current session
 * cookie. Timeouts, session flag and credentials come from the adapter base class.
 */
public class HmiHttpClientImpl extends HmiClientAdapter {
    /**
     * The logger used.
     */
    private static final Logger sLogger = Logger.getLogger(HmiHttpClientImpl.class.getName());

    /**
     * The HTTP Servlet URL this HMI client communicates with.
     */
    private URL iServletUrl;

    /**
     * The HTTP request method.
     */
    private String iHttpRequestMethod;

    /**
     * Cookie which the HMI servlet returns in case of session handling.
     */
    private String iSessionCookie;

    /**
     * The factory to be used to create a HTTP URL connection.
     */
    private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;

    /**
     * The factory to be used to create a HTTP URL connection.
     * 
     * @return The factory to use for creating a HTTP URL connection.
     */
    private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory() {
        return iHttpURLConnectionFactory;
    }

    /**
     * Keeps the factory, method and URL and passes the remaining settings to the adapter. The
     * cookie starts as null, so the first request made with session handling begins a new session.
     */
    HmiHttpClientImpl(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aHttpRequestMethod,
            URL aServletUrl, boolean aRequiresSession, UriElement aServiceId, String aUser, String aPassword,
            Language aLanguage, ApplCompLevel aLevel) {
        super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
        iServletUrl = aServletUrl;
        iHttpRequestMethod = aHttpRequestMethod;
        iSessionCookie = null;
        iHttpURLConnectionFactory = aHttpURLConnectionFactory;
    }

    /**
     * Can be called any number of times. There is nothing to open here because every request
     * creates its own connection.
     */
    @Override
    public void allocateResources() throws HmiCoreException {
        if (iAreResourcesAllocated) {
            return;
        }

        // everything is done when the instance is created
        iAreResourcesAllocated = true;
    }

    /**
     * Only clears the flag. The stored session cookie stays, so a later request still continues
     * the old session.
     */
    @Override
    public void freeResources() throws HmiCoreException {
        // everything is done when the object is destroyed
        iAreResourcesAllocated = false;
    }

    /**
     * Returns the servlet URL used by this HMI client.
     * 
     * @return The servlet URL used by this HMI client.
     */
    public URL getServletUrl() {
        return iServletUrl;
    }

    /**
     * Any exception from rendering, transport or parsing propagates to the caller unchanged. A
     * response body that is not valid GDI text therefore fails in the parsing step, not in the
     * HTTP step.
     */
    @Override
    public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException {
        // render request as string
        String lRequestAsString = HmiRequest.render(aRequest);

        // send the request
        String lResponseAsString = sendRequestAndReceiveResponseViaHttp(lRequestAsString);

        // parse the response
        GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(lResponseAsString);
        HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);

        return lResponse;
    }

    /**
     * Runs in three phases, each with its own try block: open and configure the connection, write
     * the request, then check the status and read the body. Each failure becomes a communication
     * error carrying the server's logical system name and application id. Returns the body text
     * with every line ended by "\n".
     */
    public String sendRequestAndReceiveResponseViaHttp(String aRequest) throws HmiCoreException {
        sLogger.log(Level.FINE, "Processing request ...");

        HttpURLConnection lUrlConnection = null;
        // open a new connection for every request
        try {
            // The factory only creates the connection object. No network contact happens until the
            // body is written or connect is called.
            lUrlConnection = getHttpURLConnectionFactory().createConnection(iServletUrl);
            lUrlConnection.setRequestMethod(iHttpRequestMethod);
            // request body follows
            lUrlConnection.setDoOutput(true);
            // response body follows
            lUrlConnection.setDoInput(true);

            // A timeout of zero means it was not configured. The connect timeout then falls back
            // to 30 * 1000 = 30000 ms, while the read timeout keeps the connection's default,
            // which for HttpURLConnection is zero, meaning no limit.
            if (iConnectionTimeout != 0) {
                lUrlConnection.setConnectTimeout(iConnectionTimeout);
            } else {
                lUrlConnection.setConnectTimeout(30 * 1000);
            }

            if (iReadTimeOut != 0) {
                lUrlConnection.setReadTimeout(iReadTimeOut);
            }

            sLogger.log(Level.FINE, "Opened \"" + iHttpRequestMethod + "\" http url connection to \""
                    + iServletUrl.toString() + "\".");
        } catch (Exception e) {
            // Catches every exception, including one from the factory, and puts the full stack
            // trace into the error details.
            String lMsg = "Exception while openting http url connection to \"" + iServletUrl.toString()
                    + "\"! Message is: " + e.getMessage();
            String lExc = HelperFunctions.getThrowableAsString(e);
            String lDetails = lMsg + "\nException:\n" + lExc;

            // throw an exception
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(),
                    lDetails);
        }

        // Declared outside the try blocks so the final catch can pass it to logErrorStream. It is
        // still null there if the failure happened before any response encoding was read.
        String lContentEncoding;
        // transmit the request
        try {
            // in case of session handling: connect cookie
            if (iRequiresSession) {
                // A cookie is sent only after an earlier response on this instance has set one.
                if (iSessionCookie != null) {
                    // continue session with cookie which is in the HTTP
                    // header
                    lUrlConnection.setRequestProperty("Cookie", iSessionCookie);

                    sLogger.log(Level.FINEST, "Continuing session with stored cookie.");
                } else {
                    sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
                }
            }

            // handle authentication
            if (getUser() == null || getUser().length() == 0
                    || "hmitestusenoauthorization".equals(getUser())) {
                // no user was provided, no update of the authentication
                // information is requested
                sLogger.log(Level.FINEST, "No authentication.");
            } else {
                // provide user and password
                sLogger.log(Level.FINEST, "Using http basic authentication with user \"" + getUser() + "\".");

                // Credentials are joined as user:password and Base64 encoded. For example, user
                // "u" and password "p" give the text "u:p", sent as "Basic " plus its encoding.
                String lUserAndPassword = getUser() + ":" + getPassword();
                String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes());
                lUrlConnection.setRequestProperty("Authorization", "Basic " + lAuthenticationString);
            }

            // the character encoding to be used
            String lCharacterEncoding = "UTF-8";
            // set request content type and character encoding
            String lContentTypeAndCharset = "text/xml; charset=" + lCharacterEncoding;
            // The declared charset has to match the writer's encoding below, because both use
            // lCharacterEncoding.
            lUrlConnection.setRequestProperty("Content-Type", lContentTypeAndCharset);
            sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);

            // transmit the request
            OutputStream lOutputStream = lUrlConnection.getOutputStream();
            OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lOutputStream, lCharacterEncoding);
            BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);
            lBufferedWriter.write(aRequest);
            // Closing the buffered writer flushes it and closes the output stream. Without this
            // the request body might not be fully written before the response is read.
            lBufferedWriter.close();

            sLogger.log(Level.FINE, "Sent request to \"" + iServletUrl.toString() + "\".");
            sLogger.log(Level.FINEST, "Request is:\n" + aRequest);

            lContentEncoding = null;
        } catch (IOException e) {
            String lDetailedInformation = "IOException while sending request to \"" + iServletUrl.toString()
                    + "\"! Message is: " + e.getMessage();
            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(),
                    lDetailedInformation);
        }

        // read the response (and analyze the HTTP return code)
        String lResponse = "";
        try {
            sLogger.log(Level.FINE, "Waiting for response from \"" + iServletUrl.toString() + "\" ...");

            // Runs after the body has been written. For a connection that is already open, connect
            // has no effect, and getResponseCode waits for the reply.
            lUrlConnection.connect();

            // check status code
            int lResponseCode = lUrlConnection.getResponseCode();
            // 200 is accepted only with an XML or unknown content type. 201 and 202 are accepted
            // as they are. Every other code ends in a communication error that includes the code
            // and the response message.
            switch (lResponseCode) {
                case HttpURLConnection.HTTP_OK:

                    String lContentTypeAndCharset = lUrlConnection.getContentType();
                    // A 200 response with no Content-Type header is treated as a success.
                    if (lContentTypeAndCharset != null) {
                        lContentTypeAndCharset = lContentTypeAndCharset.toLowerCase(Locale.ENGLISH);

                        // A 200 response whose type is not text/xml, such as an HTML page, is
                        // turned into an error. The message always states code 401 and uses the
                        // text "Unauthorized", or "Not Found" when the body contains the
                        // password-change marker.
                        if (!lContentTypeAndCharset.contains("text/xml")) {
                            String errMsg = "Unauthorized";
                            String charEncoding = (lUrlConnection.getContentEncoding() == null) ? "UTF-8"
                                    : lUrlConnection.getContentEncoding();
                            String response = readStream(lUrlConnection.getInputStream(), charEncoding);
                            if (response.contains(CHANGE_PASSWORD_FORM)) {
                                errMsg = "Not Found";
                            }
                            String message = new StringBuilder().append("Error accessing \"")
                                    .append(iServletUrl.toString())
                                    .append("\" with user \"").append(getUser())
                                    .append("\".").append(" Response code is ")
                                    .append(HttpURLConnection.HTTP_UNAUTHORIZED).append(", response message is \"")
                                    .append(errMsg).append("\"").toString();

                            sLogger.debug(message + " ==> throwing exception now ...");
                            throw HmiCoreException.newCommunicationError(super.getServerLogicalSystemName(),
                                    super.getServerApplicationId(), message);
                        }
                    }
                    break;
                case HttpURLConnection.HTTP_CREATED:
                case HttpURLConnection.HTTP_ACCEPTED:
                    break;
                default:
                    // Builds the error text from the URL, user, status code and HTTP reason
                    // phrase, then appends any readable text lines from the body.
                    StringBuilder errorMsg = new StringBuilder();

                    errorMsg.append("Error accessing \"").append(iServletUrl.toString())
                            .append("\" with user \"").append(getUser())
                            .append("\".").append(" Response code is ")
                            .append(lResponseCode).append(", response message is ")
                            .append(lUrlConnection.getResponseMessage()).append("\n");

                    String lMsg = "";
                    try {
                        // Standard HttpURLConnection throws IOException here for status codes of
                        // 400 and above. The catch below then only logs it, and the error message
                        // is left without body text.
                        InputStream lInputStream = lUrlConnection.getInputStream();
                        lContentEncoding = lUrlConnection.getContentEncoding();
                        if (lContentEncoding == null) {
                            lContentEncoding = "UTF-8";
                        }

                        InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lContentEncoding);
                        BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
                        String lInputLine = null;
                        String lReplacedInputLine = null;
                        StringBuilder errorContainer = new StringBuilder();
                        // Because matches needs the whole line to fit, only lines that start with
                        // '<' and end with '>' are kept, with all tags removed. For example,
                        // "<h1>Error</h1>" becomes "Error", "<br>" becomes empty and is skipped,
                        // and "plain text" is dropped.
                        String htmlRegex = "<.*?>";
                        while ((lInputLine = lBufferedReader.readLine()) != null) {
                            if (lInputLine.matches(htmlRegex)) {
                                lReplacedInputLine = lInputLine.replaceAll(htmlRegex, "");
                                if (StringUtil.isStringEmpty(lReplacedInputLine)) {
                                    continue;
                                }
                                errorContainer.append(lReplacedInputLine);
                                errorContainer.append("\n");
                            }

                        }

                        errorMsg.append(errorContainer.toString());
                        lMsg = errorMsg.toString();

                    } catch (IOException e) {
                        sLogger.error("error while getting the responce message", e);
                    }

                    // Built again here so the message is complete whether or not the body could be
                    // read.
                    lMsg = errorMsg.toString();
                    sLogger.log(Level.ERROR, "IBF.aiiutil.002100", "{0}  ==> throwing exception now ...",
                            null, lMsg);
                    throw HmiCoreException.newCommunicationError(super.getServerLogicalSystemName(),
                            super.getServerApplicationId(), lMsg);
            }

            // in case of session handling: store cookie
            if (iRequiresSession) {
                // All Set-Cookie headers are read and joined with "; "; the whole header values,
                // attributes included, are sent back later as the Cookie header.
                String lSessionCookie = null;
                // Scans the headers by index until getHeaderField returns null. Index 0 usually
                // holds the status line with a null key, so the name check skips it.
                for (int i = 0; lUrlConnection.getHeaderField(i) != null; i++) {
                    if ("Set-Cookie".equalsIgnoreCase(lUrlConnection.getHeaderFieldKey(i))) {
                        String lValue = lUrlConnection.getHeaderField(i);
                        lSessionCookie = (lSessionCookie == null) ? lValue : lSessionCookie + "; " + lValue;
                    }
                }
                // A response with cookies replaces the stored value. A response without cookies
                // leaves the earlier cookie in place.
                if (lSessionCookie != null) {
                    // change the cookie
                    String lMessage = "Setting new session cookie.";
                    sLogger.log(Level.FINEST, lMessage);
                    iSessionCookie = lSessionCookie;
                } else {
                    if (iSessionCookie != null) {
                        // keep the current cookie
                        String lMessage = "Keeping current session cookie.";
                        sLogger.log(Level.FINEST, lMessage);
                    } else {
                        // there is no cookie
                        sLogger.log(Level.WARNING,
                                "No cookie! This causes problems in case of a cluster J2EE server!");
                    }
                }
            }

            String lContentTypeAndCharset = lUrlConnection.getContentType();
            if (lContentTypeAndCharset != null) {
                sLogger.log(Level.FINEST, "Response content type = " + lContentTypeAndCharset);
            } else {
                sLogger.log(Level.FINEST, "Response content type is not known!");
            }

            // The Content-Encoding header value is used as the charset name for decoding, and
            // UTF-8 is used when the header is absent.
            lContentEncoding = lUrlConnection.getContentEncoding();
            if (lContentEncoding == null) {
                lContentEncoding = "UTF-8";
                sLogger.log(Level.FINEST, "Response content encoding (default) = " + lContentEncoding);
            } else {
                sLogger.log(Level.FINEST, "Response content encoding (from URL connection) = " + lContentEncoding);
            }
            // The whole body is read into memory before it is logged or returned.
            lResponse = readStream(lUrlConnection.getInputStream(), lContentEncoding);
            // Only the first 4 * 1024 = 4096 characters are logged, to keep large responses out of
            // the trace.
            sLogger.log(Level.FINEST,
                    "Response is:\n" + HelperFunctions.trunc(lResponse, 4 * 1024 /* 4 KB */, true));
        } catch (IOException e) {
            // Try to read the error stream
            logErrorStream(lUrlConnection, lContentEncoding);

            // Before throwing, logErrorStream copies any error-stream body into the FINE log,
            // because the exception text carries only the stack trace.
            String lDetailedInformation = "Error receiving http response from URL \"" + iServletUrl.toString()
                    + "\"! Details: caught exception\n" + HelperFunctions.getThrowableAsString(e);

            throw HmiCoreException.newCommunicationError(getServerLogicalSystemName(), getServerApplicationId(),
                    lDetailedInformation);
        }

        sLogger.log(Level.FINE, "Processed request to \"" + iServletUrl.toString() + "\".");
        return lResponse;
    }

    /**
     * Returns "" for a null stream. Line endings are normalised and a final "\n" is always added,
     * so "a\r\nb" becomes "a\nb\n". The reader is closed only after a successful read.
     */
    private String readStream(InputStream lInputStream, String lContentEncoding) throws IOException {
        if (lInputStream == null) {
            return "";
        }

        InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lContentEncoding);
        BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
        sLogger.log(Level.FINE, "Reading response ...");

        StringBuilder sb = new StringBuilder(4 * 1024 /* 4 KB */);
        String lInputLine;
        while ((lInputLine = lBufferedReader.readLine()) != null) {
            sb.append(lInputLine);
            sb.append("\n");
        }
        lBufferedReader.close();
        return sb.toString();
    }

    /**
     * Best-effort diagnostic that never throws. If the connection has no error stream it logs
     * nothing.
     */
    private void logErrorStream(HttpURLConnection aUrlConnection, String aEncoding) {
        String lErrorString = "Content of HTTP Response:\n";

        try {
            InputStream lErrorStream = aUrlConnection.getErrorStream();

            if (lErrorStream == null) {
                return;
            }

            // Falls back to UTF-8 when the caller had no encoding, for example after a failure
            // before the response headers were read.
            if (aEncoding == null) {
                aEncoding = "UTF-8";
            }

            BufferedReader lReader = new BufferedReader(new InputStreamReader(lErrorStream, aEncoding));
            String lLine = null;

            while ((lLine = lReader.readLine()) != null) {
                lErrorString += lLine + "\n";
            }
        } catch (UnsupportedEncodingException e) {
            // An encoding or read failure is added to the text collected so far, so any partial
            // body is still logged.
            lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
        } catch (IOException e) {
            lErrorString += "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
        }
        // Logged at FINE, so the error body only appears when detailed logging is enabled for this
        // class.
        sLogger.fine(lErrorString);
    }

    /**
     * Marker in a non-XML response indicating a password change form.
     */
    private static final String CHANGE_PASSWORD_FORM = "document.changePasswordForm";
}
