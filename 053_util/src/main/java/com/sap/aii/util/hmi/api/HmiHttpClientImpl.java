/*
 * Sends HMI requests to a servlet over HTTP and parses the replies. sendRequestAndReceiveResponse
 * renders the request to text, sendRequestAndReceiveResponseViaHttp opens a connection through the
 * injected factory, sets timeouts, a session cookie and basic authentication, writes the body as
 * UTF-8 and reads the reply, and the text is parsed back through a generic data instance into a
 * response. When a session is required, the cookie from the last successful reply is kept in the
 * instance and sent with every later request, so calls on one client share that session. Any
 * connection, send or receive problem, or a status other than 200, 201 or 202, is turned into a
 * communication-error exception.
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

public class HmiHttpClientImpl extends HmiClientAdapter {

   private static final Logger sLogger = Logger.getLogger(HmiHttpClientImpl.class.getName());
    
   /**
    * Target of every request; fixed at construction.
    */
   private URL iServletUrl;
   private String iHttpRequestMethod;
   /**
    * Last Set-Cookie header value from a successful reply; null until the server first sends one.
    */
   private String iSessionCookie;
   private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory; // factory to create an HttpURLConnection
    
   private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory() {
     return iHttpURLConnectionFactory;
   }
   
   /**
    * Package-private, so clients are built from within this package; the cookie starts empty, so
    * the first session request goes out without one.
    */
   HmiHttpClientImpl(
     IHmiHttpURLConnectionFactory aHttpURLConnectionFactory, String aHttpRequestMethod, URL aServletUrl, boolean aRequiresSession,
     UriElement aServiceId, String aUser, String aPassword,
     Language aLanguage, ApplCompLevel aLevel
     )
   {
      super(aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
      iServletUrl = aServletUrl;
      iHttpRequestMethod = aHttpRequestMethod; 
      iSessionCookie = null;
      iHttpURLConnectionFactory = aHttpURLConnectionFactory;
   }
    
   /**
    * Only toggles the allocation flag; connections are opened per request and not held between
    * calls.
    */
   @Override
   public void allocateResources()
      throws HmiCoreException 
   {
      if(iAreResourcesAllocated) {
        return;
      }
      iAreResourcesAllocated = true;
   }

   @Override
   public void freeResources()
      throws HmiCoreException 
   {
      iAreResourcesAllocated = false;
   }

   public URL getServletUrl() {
      return iServletUrl;
   }
    
   @Override
   public HmiResponse sendRequestAndReceiveResponse(HmiRequest aRequest)
      throws HmiCoreException {
      String lRequestAsString = HmiRequest.render(aRequest);
      String lResponseAsString = sendRequestAndReceiveResponseViaHttp(lRequestAsString);
      GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi(lResponseAsString);
      HmiResponse lResponse = HmiResponse.parseGdi(lResponseAsGdi);
      return(lResponse);
   }

   public String sendRequestAndReceiveResponseViaHttp(String aRequest) 
     throws HmiCoreException 
   {
     sLogger.log(Level.FINE, "Processing request ...");

     // open HTTP(S) URL connection
     HttpURLConnection lUrlConnection = null;
     // Starts empty and is only returned after a 2xx reply, so an empty body gives an empty
     // string.
     String lResponse = "";
     try { // to open the HTTP(S) URL connection
       lUrlConnection = getHttpURLConnectionFactory().createConnection(iServletUrl);
       
       lUrlConnection.setRequestMethod(iHttpRequestMethod);
       lUrlConnection.setDoOutput(true);
       lUrlConnection.setDoInput(true);

       // A zero connection timeout is replaced by 30000 ms, while a zero read timeout is left
       // unset and keeps the connection's own default.
       if (this.iConnectionTimeout != 0) {
         lUrlConnection.setConnectTimeout(this.iConnectionTimeout);
       } else {
         lUrlConnection.setConnectTimeout(30000); // default of 30 seconds
       }
       if (this.iReadTimeOut != 0) {
         lUrlConnection.setReadTimeout(this.iReadTimeOut);
       }

       sLogger.log(Level.FINE, "Opened \"" + iHttpRequestMethod + "\" http url connection to \"" + iServletUrl.toString() + "\".");
     }
     catch (Exception e) {
       String lMsg = "Exception while openting http url connection to \"" + iServletUrl.toString()+"\"! Message is: " + e.getMessage();
       String lExc = HelperFunctions.getThrowableAsString(e);
       String lDetails = lMsg + "\nException:\n" + lExc;
       throw HmiCoreException.newCommunicationError(
         getServerLogicalSystemName(), getServerApplicationId(), lDetails
       );
     }

     // send message
     String lContentEncoding;
     try {
       // The cookie is only sent when a session is required and a previous successful reply
       // supplied one.
       if (iRequiresSession) {
         if (iSessionCookie != null) {
           lUrlConnection.setRequestProperty("Cookie", iSessionCookie);
           sLogger.log(Level.FINEST, "Continuing session with existing cookie.");
         }
         else {
           sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
         }
       }

       // Sends no credentials when the user is null, empty or the fixed test user name; otherwise
       // sends "user:password", e.g. "a:b", Base64-encoded from its bytes in the platform default
       // charset.
       if (getUser() != null && getUser().length()!=0 && !"hmitestusenoauthorization".equals(getUser())) {
         // set Basic Authentication
         sLogger.log(Level.FINEST, "Using http basic authentication with user \""+getUser()+"\".");
         String lUserAndPassword = getUser() + ":" + getPassword();
         String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes());
         lUrlConnection.setRequestProperty("Authorization", "Basic " + lAuthenticationString);
       } 
       else {
         sLogger.log(Level.FINEST, "No authentication.");
       }
       final String lCharacterEncoding = "UTF-8";
       final String lContentTypeAndCharset = "text/xml; charset=" + lCharacterEncoding;
       lUrlConnection.setRequestProperty("Content-Type", lContentTypeAndCharset);
       sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);
       // Opening the output stream sends the headers, so every request property must be set before
       // this call.
       OutputStream lOutputStream = lUrlConnection.getOutputStream();

       OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lOutputStream, lCharacterEncoding);
       BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);
       lBufferedWriter.write(aRequest);
       // Closing the writer flushes the buffered text so the whole request body reaches the
       // stream.
       lBufferedWriter.close();

       sLogger.log(Level.FINE, "Sent request to \"" + iServletUrl.toString() + "\".");
       sLogger.log(Level.FINEST, "Request is:\n" + aRequest);
       // Set here so the receive step's catch block can pass it to logErrorStream even if no reply
       // header was read.
       lContentEncoding= null;
     }
     catch(IOException e) {
       String lDetailedInformation = "IOException while sending request to \"" + iServletUrl.toString() + "\"! Message is: " + e.getMessage();
       throw HmiCoreException.newCommunicationError(
         getServerLogicalSystemName(), getServerApplicationId(), lDetailedInformation
       );          
     }

     // receive response and get response code
     try { // to receive the answer, and to get response code and data
       sLogger.log(Level.FINE, "Waiting for response from \"" + iServletUrl.toString() + "\" ...");
       // The connection is already open once the output stream was obtained, so this call has no
       // further effect in that case.
       lUrlConnection.connect();
       final int lResponseCode = lUrlConnection.getResponseCode();
       // Only 200, 202 and 201 are read as success; any other code throws below with the status
       // code and message.
       switch (lResponseCode) {
         case HttpURLConnection.HTTP_OK:
         case HttpURLConnection.HTTP_ACCEPTED:
         case HttpURLConnection.HTTP_CREATED:
           // get cookie
           if (iRequiresSession) {
             // A new Set-Cookie replaces the stored cookie; without one, an existing cookie is
             // kept and only a missing one is warned about.
             String lSessionCookie = lUrlConnection.getHeaderField("Set-Cookie");
             if (lSessionCookie != null) {
               final String lMessage = "Setting new session cookie.";
               sLogger.log(Level.FINEST, lMessage);
               iSessionCookie = lSessionCookie;
             }
             else if (iSessionCookie != null) {
               final String lMessage = "Keeping existing session cookie.";
               sLogger.log(Level.FINEST, lMessage);
             }
             else {
               sLogger.log(Level.WARNING, "No cookie! This causes problems in case of a cluster J2EE server!");
             }
           }
           String lContentTypeAndCharset = lUrlConnection.getContentType();
           if(lContentTypeAndCharset!=null) {
             sLogger.log(Level.FINEST, "Response content type = " + lContentTypeAndCharset);
           }
           else {
             sLogger.log(Level.FINEST, "Response content type is not known!");
           }
           // The Content-Encoding header, or UTF-8 when absent, is used as the character set for
           // decoding the body.
           lContentEncoding = lUrlConnection.getContentEncoding();
           if(lContentEncoding==null) {
             lContentEncoding = "UTF-8";
             sLogger.log(Level.FINEST, "Response content encoding (default) = " + lContentEncoding);
           }
           else {
             sLogger.log(Level.FINEST, "Response content encoding (from URL connection) = " + lContentEncoding);
           }
           InputStream lInputStream = lUrlConnection.getInputStream();
           InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream,lContentEncoding);
           BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
           String lInputLine;
           sLogger.log(Level.FINE, "Reading response ...");
           // Each line is appended with "\n", so line endings become "\n" and the result ends with
           // a newline when the body is non-empty.
           while((lInputLine = lBufferedReader.readLine()) != null) {
             lResponse += lInputLine+"\n";
           }
           lBufferedReader.close();
           sLogger.log(Level.FINEST, "Response is:\n" + HelperFunctions.trunc(lResponse, 4096, true));
           break;
         default:
           String lMsg = "Error accessing \"" + iServletUrl.toString() + "\" with user \"" + getUser() + "\"." + " Response code is " + lResponseCode + ", response message is \"" + lUrlConnection.getResponseMessage() + "\"";
           sLogger.error(lMsg + " ==> throwing exception now ...");
           // This exception is not an IOException, so it leaves the method directly and is not
           // handled by the catch below.
           throw HmiCoreException.newCommunicationError(
             super.getServerLogicalSystemName(), super.getServerApplicationId(),
             lMsg
           );
       }
     } catch (IOException e) {
       //Try getting the errorStream from the HTTPUrlConnection. This gives the server side error message.
       logErrorStream(lUrlConnection, lContentEncoding);
       // Before this, the server's error body is logged, since it often holds the server-side
       // reason the stack trace lacks.
       String lDetailedInformation = "Error receiving http response from URL \"" + iServletUrl.toString() + "\"! Details: caught exception\n" + HelperFunctions.getThrowableAsString(e);
       throw HmiCoreException.newCommunicationError(
         getServerLogicalSystemName(), getServerApplicationId(), lDetailedInformation
       );       
     }
     sLogger.log(Level.FINE, "Processed request to \"" + iServletUrl.toString() + "\".");
     return(lResponse);

   }
   
   /**
    * Writes the body of the connection's error stream to the log at fine level; it logs nothing
    * when there is no error stream, and decoding or reading problems are appended to the logged
    * text instead of being thrown.
    */
   private void logErrorStream(HttpURLConnection aUrlConnection, String aEncoding) {
     String lErrorString = "Content of HTTP Response:\n";
     try {
       InputStream lErrorStream = aUrlConnection.getErrorStream();
       if (lErrorStream == null) return;     
       // The encoding passed in is null when the reply headers were never read, so UTF-8 is used
       // then.
       if(aEncoding==null) {
         aEncoding = "UTF-8";
       }
       BufferedReader lReader = new BufferedReader(new InputStreamReader(lErrorStream, aEncoding));
       String lLine = null;
       while ((lLine = lReader.readLine()) != null) {
         lErrorString = lErrorString  + lLine + "\n";
       }
     }
     catch (UnsupportedEncodingException e) {
       lErrorString = lErrorString + "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
     }
     catch (IOException e) {
       lErrorString = lErrorString + "\n ... caught exception\n" + HelperFunctions.getThrowableAsString(e);
     }
     sLogger.fine(lErrorString);
   }
}
