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

/**
 * HMI client that sends requests via HTTP to a servlet URL and
 * receives the responses.
 */
public class HmiHttpClientImpl extends HmiClientAdapter
{
  private static final Logger sLogger = Logger.getLogger(HmiHttpClientImpl.class.getName());

  private URL iServletUrl;
  private String iHttpRequestMethod;
  private String iSessionCookie;
  private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;

  private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory()
  {
    return iHttpURLConnectionFactory;
  }

  /**
   * Creates a <code>HmiHttpClientImpl</code> object with the given HTTP Url Connection Factory
   * and the given description.
   *
   *
   * @param  aServiceId      name of the custom service in form of a embedded Uri element.
   * @param  aUser    username for http basic authentication.
   * @param  aPassword  password for http basic authentication.
   * @param  aServletUrl  location of the HTTP servlet entry point.
   * @param  aRequiresSession  indicates wether session information shall be cached in order to
   *                          be sent back in the next request (e.g. cookie).
   */
  HmiHttpClientImpl(IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
    String aHttpRequestMethod, URL aServletUrl, boolean aRequiresSession, UriElement aServiceId,
    String aUser, String aPassword, Language aLanguage, ApplCompLevel aLevel)
  {
    super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
    iServletUrl = aServletUrl;
    iHttpRequestMethod = aHttpRequestMethod;
    iSessionCookie = null;
    iHttpURLConnectionFactory = aHttpURLConnectionFactory;
  }

  public void allocateResources() throws HmiCoreException
  {
    if (iAreResourcesAllocated)
    {
      return;
    }
    iAreResourcesAllocated = true;
  }

  public void freeResources() throws HmiCoreException
  {
    iAreResourcesAllocated = false;
  }

  public URL getServletUrl()
  {
    return iServletUrl;
  }

  /**
   * Processes an HMI request by sending it via an URLConnection to 
   * the HMI servlet and receiving the response as a HmiResponse.
   * If the action cannot be carried out completely a HmiCoreException is thrown.
   *
   * @param  aRequest  HmiRequest that shall be processed.
   * @return  HmiResponse (either the normal result or an exception dump).
   * @exception  com.sap.aii.util.hmi.api.HmiCoreException
   * @see com.sap.aii.util.hmi.core.msg.HmiRequest
   * @see com.sap.aii.util.hmi.core.msg.HmiResponse
   */
  public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest) throws HmiCoreException
  {
    // Render request
    String lRequestAsString = HmiRequest.render(aRequest);
    // Send and receive
    String lResponseAsString = sendRequestAndReceiveResponseViaHttp(lRequestAsString);
    // Parse response
    GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(lResponseAsString);
    HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);
    // Return
    return lResponse;
  }

  /**
   * Processes an HMI request.
   *
   * @param  aRequest  HMI request that shall be processed.
   * @return  HMI response as received in the HTTP response body.
   */
  public String sendRequestAndReceiveResponseViaHttp(String aRequest) throws HmiCoreException
  {
    // Open a connection

    sLogger.log(Level.FINE, "Processing request ...");

    HttpURLConnection lUrlConnection = null;
    // Starts empty so that each line read from the body can be appended. A 200 response with an
    // empty body is returned as "", never as null.
    String lResponse = "";

    try
    {
      lUrlConnection = getHttpURLConnectionFactory().createConnection(iServletUrl);
      lUrlConnection.setRequestMethod(iHttpRequestMethod);
      lUrlConnection.setDoOutput(true);
      lUrlConnection.setDoInput(true);
      sLogger.log(Level.FINE, "Opened \"" + iHttpRequestMethod
          + "\" http url connection to \"" + iServletUrl.toString() + "\".");
    }
    catch (Exception e)
    {
      String lMsg = "Exception while openting http url connection to \""
          + iServletUrl.toString() + "\"! Message is: " + e.getMessage();
      String lExc = HelperFunctions.getThrowableAsString(e);
      String lDetails = lMsg + "\nException:\n" + lExc;
      throw HmiCoreException.newCommunicationError(
          getServerLogicalSystemName(),
          getServerApplicationId(),
          lDetails);
    }

    String lContentEncoding;

    try
    {

      // Set session cookie

      if (iRequiresSession)
      {
        if (iSessionCookie != null)
        {
          lUrlConnection.setRequestProperty("Cookie", iSessionCookie);
          sLogger.log(Level.FINEST, "Continuing session --- cookie is set.");
        }
        else
        {
          sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
        }
      }

      // Set authentication string
      if (getUser() != null
          && getUser().length() != 0
          && !"hmitestusenoauthorization".equals(getUser()))
      {
        sLogger.log(Level.FINEST, "Using http basic authentication with user \"" + getUser() + "\".");
        String lUserAndPassword = getUser() + ":" + getPassword();
        // getBytes() uses the platform default charset. A non-ASCII user or password can therefore
        // encode differently on different JVMs.
        String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes());
        lUrlConnection.setRequestProperty("Authorization", "Basic " + lAuthenticationString);
      }
      else
      {
        sLogger.log(Level.FINEST, "No authentication.");
      }

      // Set content type

      String lCharacterEncoding = "UTF-8";

      String lContentTypeAndCharset = "text/xml; charset=" + lCharacterEncoding;

      lUrlConnection.setRequestProperty("Content-Type", lContentTypeAndCharset);
      sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);

      // Output Request

      OutputStream lOutputStream = lUrlConnection.getOutputStream();
      OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(
        lOutputStream,
        lCharacterEncoding);
      BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);
      lBufferedWriter.write(aRequest);
      // Closing the writer flushes the request body to the connection. This must happen before
      // connect() and getResponseCode() are called below, or the body is not sent.
      lBufferedWriter.close();

      sLogger.log(Level.FINE, "Sent request to \"" + iServletUrl.toString() + "\".");
      sLogger.log(Level.FINEST, "Request is:\n" + aRequest);

      // Reset to null so that logErrorStream falls back to UTF-8 if reading the response fails
      // before the header-derived encoding is known.
      lContentEncoding = null;

    }
    catch (IOException e)
    {
      String lDetailedInformation = "IOException while sending request to \""
          + iServletUrl.toString() + "\"! Message is: " + e.getMessage();
      throw HmiCoreException.newCommunicationError(
          getServerLogicalSystemName(),
          getServerApplicationId(),
          lDetailedInformation);
    }

    // -- end of sending the request

    // wait for response now ...

    try
    {

      sLogger.log(Level.FINE, "Waiting for response from \"" + iServletUrl.toString() + "\" ...");

      // connect() is a no-op when the output stream was already obtained above. It is kept so that
      // the response phase does not depend on how the body was sent.
      lUrlConnection.connect();

      // Check the response code

      int lResponseCode = lUrlConnection.getResponseCode();

      // Only 200, 201 and 202 count as success. Any other code, including other 2xx codes and
      // redirects that were not followed, raises a communication error.
      switch (lResponseCode)
      {
        case HttpURLConnection.HTTP_ACCEPTED :
        case HttpURLConnection.HTTP_CREATED :
        case HttpURLConnection.HTTP_OK :
          // error == false, continue ...
          {

            // The cookie is captured only on a 2xx response. On an error code, or after an
            // IOException, the previously stored cookie stays unchanged for the next request.
            if (iRequiresSession)
            { // save session cookie for next request

              String lSessionCookie = lUrlConnection.getHeaderField("Set-Cookie");
              if (lSessionCookie != null)
              { // got a session cookie
                String lMessage = "Setting new session cookie.";
                sLogger.log(Level.FINEST, lMessage);
                // Only the first Set-Cookie header field is kept, and it is sent back verbatim as
                // the Cookie header. A new cookie always replaces the stored one.
                iSessionCookie = lSessionCookie;
              }
              else
              {
                if (iSessionCookie != null)
                { // no cookie in response and we already have one, so keep it for next request
                  String lMessage = "Keeping session cookie.";
                  sLogger.log(Level.FINEST, lMessage);
                }
                else
                {
                  // A missing cookie is only logged, so the request still succeeds. Each following
                  // request will then start a new session on the server.
                  sLogger.log(Level.WARNING,
                    "No cookie! This causes problems in case of a cluster J2EE server!");
                  // no exception is thrown here
                }
              }
            }

            String lContentTypeAndCharset = lUrlConnection.getContentType();
            if (lContentTypeAndCharset != null)
            {
              sLogger.log(
                Level.FINEST,
                "Response content type = " + lContentTypeAndCharset);
            }
            else
            {
              sLogger.log(Level.FINEST, "Response content type is not known!");
            }

            // Analyze content encoding

            lContentEncoding = lUrlConnection.getContentEncoding();

            // getContentEncoding() returns the Content-Encoding header, not the charset inside
            // Content-Type. When that header is absent, the body is decoded as UTF-8, which
            // matches the charset used for the request.
            if (lContentEncoding == null)
            {
              // default: UTF-8
              lContentEncoding = "UTF-8";
              sLogger.log(
                Level.FINEST,
                "Response content encoding (default) = " + lContentEncoding);
            }
            else
            {
              sLogger.log(
                Level.FINEST,
                "Response content encoding (from URL connection) = " + lContentEncoding);
            }

            // Get response

            InputStream lInputStream = lUrlConnection.getInputStream();
            InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lContentEncoding);
            BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
            String lLine;

            sLogger.log(Level.FINE, "Reading response ...");
            while ((lLine = lBufferedReader.readLine()) != null)
            {
              // readLine() drops the original line terminators. Every line therefore ends with
              // "\n", including the last one, and CRLF in the body becomes LF.
              lResponse = lResponse + lLine + "\n";
            }
            lBufferedReader.close();
            sLogger.log(
              Level.FINEST,
              "Response is:\n" + HelperFunctions.trunc(lResponse, 4096, true));
          }
          break;
        default :
          {
            // Error accessing HTTP resource
            String lMsg = "Error accessing \"" + iServletUrl.toString() + "\" with user \"" + getUser() + "\"."
                + " Response code is " + lResponseCode
                + ", response message is \"" + lUrlConnection.getResponseMessage() + "\"";
            sLogger.error(lMsg + " ==> throwing exception now ...");
            // This exception is not an IOException, so it propagates past the catch below. In that
            // case the error stream is not logged.
            throw HmiCoreException.newCommunicationError(
                super.getServerLogicalSystemName(),
                super.getServerApplicationId(),
                lMsg);
          }
      }

    }
    catch (IOException e)
    {
      // The server's error body, if there is one, is logged at FINE before the exception is
      // wrapped. This keeps server-side details available for diagnosis.
      logErrorStream(lUrlConnection, lContentEncoding);
      String lDetailedInformation = "Error receiving http response from URL \""
          + iServletUrl.toString() + "\"!"
          + " Details: caught exception\n"
          + HelperFunctions.getThrowableAsString(e);
      throw HmiCoreException.newCommunicationError(
          getServerLogicalSystemName(),
          getServerApplicationId(),
          lDetailedInformation);
    }

    sLogger.log(Level.FINE, "Processed request to \"" + iServletUrl.toString() + "\".");

    // Return
    return lResponse;
  }

  // Logs the error stream as FINE message
  private void logErrorStream(HttpURLConnection aUrlConnection, String aEncoding)
  {
    String lErrorString = "Content of HTTP Response:\n";
    try
    {
      InputStream lErrorStream = aUrlConnection.getErrorStream();

      // Without an error body there is nothing to log, and this method then returns without
      // writing any log entry.
      if (lErrorStream == null)
      { // no error stream
        return;
      }
      if (aEncoding == null)
      { // default
        aEncoding = "UTF-8";
      }
      BufferedReader lReader = new BufferedReader(new InputStreamReader(lErrorStream, aEncoding));
      String lLine = null;

      while ((lLine = lReader.readLine()) != null)
        lErrorString += lLine + "\n";

    }
    catch (UnsupportedEncodingException e)
    {
      lErrorString = lErrorString
          + "\n ... caught exception\n"
          + HelperFunctions.getThrowableAsString(e);
    }
    catch (IOException e)
    {
      lErrorString = lErrorString
          + "\n ... caught exception\n"
          + HelperFunctions.getThrowableAsString(e);
    }
    // Read failures are appended to the text rather than thrown, so this method never replaces the
    // original IOException with a new one.
    sLogger.fine(lErrorString);
  }

}
