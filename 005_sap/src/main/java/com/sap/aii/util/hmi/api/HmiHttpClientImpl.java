/*
 * Sends HMI requests to a server over HTTP(S) and returns the parsed responses.
 * sendRequestAndReceiveResponse renders the request to text and hands it to
 * sendRequestAndReceiveResponseViaHttp, then parses the returned text into a generic data instance
 * and from that into an HmiResponse. The HTTP method gets a fresh connection from the injected
 * factory, sets timeouts, the session cookie and basic authentication, writes the body as UTF-8
 * and reads the reply line by line. The session cookie is the only state carried between calls: it
 * is taken from a successful response's Set-Cookie header and sent back on the next request when a
 * session is required. Failures while opening, sending or receiving are turned into communication
 * errors.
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

/**
 * Http-implementation of the HMI-Client-Interface. It communicates with the HMI-server via Http(s).
 */
public class HmiHttpClientImpl extends HmiClientAdapter
{

  //--------------------------------------------------------------------------------------------------------------------
  // constants
  //--------------------------------------------------------------------------------------------------------------------

  private static final Logger sLogger = Logger.getLogger( HmiHttpClientImpl.class.getName() );


  //--------------------------------------------------------------------------------------------------------------------
  // components
  //--------------------------------------------------------------------------------------------------------------------

  private URL    iServletUrl;
  /**
   * HTTP verb passed to setRequestMethod on every connection; it is not checked here, so an
   * unsupported value fails while the connection is configured and is reported as a communication
   * error.
   */
  private String iHttpRequestMethod;
  /**
   * Starts as null, so the first request of a session carries no Cookie header; it is replaced
   * only by the Set-Cookie value of a successful response and is never cleared by this class.
   */
  private String iSessionCookie;            // bidirectional: http response cookie -> next http request cookie
  /**
   * Supplies a new connection for each call of sendRequestAndReceiveResponseViaHttp; connections
   * are not pooled or reused by this class.
   */
  private IHmiHttpURLConnectionFactory iHttpURLConnectionFactory;


  //--------------------------------------------------------------------------------------------------------------------
  // accessor
  //--------------------------------------------------------------------------------------------------------------------
  
  private IHmiHttpURLConnectionFactory getHttpURLConnectionFactory()
  {
    return this.iHttpURLConnectionFactory;
  }


  //--------------------------------------------------------------------------------------------------------------------
  // constructor
  //--------------------------------------------------------------------------------------------------------------------

  HmiHttpClientImpl( IHmiHttpURLConnectionFactory aHttpURLConnectionFactory,
      String                   aHttpRequestMethod,
      java.net.URL                    aServletUrl,
      boolean                  aRequiresSession,
      UriElement               aServiceId,
      String                   aUser,
      String                   aPassword, 
      Language                 aLanguage,
      ApplCompLevel aLevel )
  {
    // Session, service, credentials, language and level are kept by the adapter; this class stores
    // only the HTTP-specific settings.
    super( aRequiresSession, aServiceId, aUser, aPassword, aLanguage, aLevel);
    this.iServletUrl = aServletUrl;
    this.iHttpRequestMethod = aHttpRequestMethod;
    this.iSessionCookie = null;
    this.iHttpURLConnectionFactory = aHttpURLConnectionFactory;
  }


  //--------------------------------------------------------------------------------------------------------------------
  // common HMI-Client interface
  //--------------------------------------------------------------------------------------------------------------------

  /**
   * HmiClient interface
   */
  public void allocateResources() throws HmiCoreException
  {
    // Only a flag is set, because each request opens its own connection; a repeated call does
    // nothing.
    if ( this.iAreResourcesAllocated )
      return;

    this.iAreResourcesAllocated = true;
  }


  /**
   * HmiClient interface
   */
  public void freeResources() throws HmiCoreException
  {
    // Clears the flag only; the session cookie stays, so a later request still continues the same
    // server session.
    this.iAreResourcesAllocated = false;
  }


  //--------------------------------------------------------------------------------------------------------------------
  // advanced
  //--------------------------------------------------------------------------------------------------------------------

  public URL getServletUrl()
  {
    return this.iServletUrl;
  } 


  //--------------------------------------------------------------------------------------------------------------------
  // send & receive
  //--------------------------------------------------------------------------------------------------------------------

  /**
   * HmiClient interface
   */
  public HmiResponse sendRequestAndReceiveResponse( HmiRequest aRequest ) throws HmiCoreException
  {
    // Whatever the render or parse calls throw passes straight to the caller; only the HTTP
    // exchange wraps its failures as communication errors.
    String lRequestAsString = HmiRequest.render( aRequest );
    String lResponseAsString = this.sendRequestAndReceiveResponseViaHttp( lRequestAsString );
    GenericDataInstance lResponseAsGdi = GdiCharStreamer.stringToGdi( lResponseAsString );
    return HmiResponse.parseGdi( lResponseAsGdi );
  }


  /**
   * Send a http-request to an HMI server, i.e. a serialized HmiRequest or maybe other strings too
   *
   * @param aRequest The string to be send via Http(s).
   *
   * @return The string received via Http(s).
   *
   * @throws HmiCoreException Caught exception is embedded.
   */
  public String sendRequestAndReceiveResponseViaHttp( String aRequest ) throws HmiCoreException
  {
    sLogger.log( Level.FINE, "Processing request ..." );

    HttpURLConnection lUrlConnection = null;
    String lResponse = "";

    // try to open connection
    //
    try {
        // Any exception while creating or configuring the connection, including a rejected request
        // method, becomes a communication error whose details hold the full stack trace.
        lUrlConnection = this.getHttpURLConnectionFactory().createConnection( this.iServletUrl );

        lUrlConnection.setRequestMethod(this.iHttpRequestMethod);

        // Output must be enabled before getOutputStream is called below. A connect timeout of 0
        // from the adapter is replaced by 30000 ms, whereas a read timeout of 0 is not applied,
        // leaving the connection's own default in place.
        lUrlConnection.setDoOutput(true);  // allow sending data via POST
        lUrlConnection.setDoInput(true);   // allow receiving data via POST

        // Setting timeout parameters
        if (this.iConnectionTimeout != 0)
          lUrlConnection.setConnectTimeout( this.iConnectionTimeout );
        else
          lUrlConnection.setConnectTimeout( 30000 );   // 30s at most

       // Set the read timeout if it is assigned
       if(this.iReadTimeOut !=0)
        lUrlConnection.setReadTimeout(this.iReadTimeOut);

       sLogger.log( Level.FINE, "Opened \"" + this.iHttpRequestMethod + "\" http url connection to \"" + this.iServletUrl.toString() + "\"." );
    }
    catch ( Exception aCaughtException )
      {
          String lMsg = "Exception while openting http url connection to \"" +
                           this.iServletUrl.toString() + "\"! Message is: " + aCaughtException.getMessage();
          String lExc = HelperFunctions.getThrowableAsString( aCaughtException );
          String lDetails = lMsg + "\n" + "Exception:\n" + lExc;
          throw HmiCoreException.newCommunicationError( getServerLogicalSystemName(), this.getServerApplicationId(), lDetails );
      }

    String lContentEncoding;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    try {
        //
        if( this.iRequiresSession ) 
        {
          // The cookie is sent only when a session is required and an earlier successful response
          // set one; the first request of a session goes without and is logged at INFO.
          if ( this.iSessionCookie != null )    // contains cookie of recent http response
          {
            lUrlConnection.setRequestProperty("Cookie", this.iSessionCookie ); // send cookie
            sLogger.log(Level.FINEST, "Continuing session --- cookie is set." );
          }
          else
          {
            sLogger.log(Level.INFO, "Beginning session --- no cookie available yet!");
          }
        }

        // Basic authentication is added only when a user name is set, non-empty and not the
        // literal hmitestusenoauthorization. For user u and password p the header is "Basic " plus
        // the Base64 of the bytes of "u:p", taken in the platform default charset.
        if (!(this.getUser() == null || this.getUser().length()==0) && !"hmitestusenoauthorization".equals(this.getUser())) 
        { 
          sLogger.log(Level.FINEST, "Using http basic authentication with user \"" + getUser() + "\".");
          String lUserAndPassword  = getUser() + ":" + getPassword();
          String lAuthenticationString = Base64.encode(lUserAndPassword.getBytes()); 
          lUrlConnection.setRequestProperty("Authorization", "Basic " + lAuthenticationString);
        }
        else 
        { 
          sLogger.log(Level.FINEST, "No authentication.");
        }

       // create request stream and post it to the dispatcher servlet
       //

       String lCharacterEncoding = "UTF-8";
       // The same encoding name drives the writer below, so the declared charset and the bytes
       // written agree.
       String lContentTypeAndCharset = "text/xml; charset=" + lCharacterEncoding;
       lUrlConnection.setRequestProperty("Content-Type", lContentTypeAndCharset);
       sLogger.log(Level.FINEST, "Request content type = " + lContentTypeAndCharset);

       // Obtaining the output stream connects the request; an IOException from here to the end of
       // writing is reported as a send error with its message only, not its stack trace.
       OutputStream lOutputStream = lUrlConnection.getOutputStream();

       OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lOutputStream, lCharacterEncoding);  
       BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);

       lBufferedWriter.write(aRequest);
       // Closing the writer flushes its buffer and closes the request body; without this the body
       // might not be complete when the response is requested.
       lBufferedWriter.close();

       sLogger.log(Level.FINE, "Sent request to \"" + this.iServletUrl.toString() + "\".");
       sLogger.log(Level.FINEST, "Request is:\n" + aRequest);

        // Must be assigned before the receive block because its error handler reads it; null there
        // makes logErrorStream fall back to UTF-8 when reading fails before the response encoding
        // is known.
        lContentEncoding = null;
    }
    catch( IOException aCaughtException )
    {
        String lDetailedInformation =
             "IOException while sending request to \"" + this.iServletUrl.toString() + "\"! " +
             "Message is: " + aCaughtException.getMessage();
        throw HmiCoreException.newCommunicationError( getServerLogicalSystemName(), this.getServerApplicationId(), lDetailedInformation );
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    try {

       sLogger.log(Level.FINE, "Waiting for response from \"" + this.iServletUrl.toString() + "\" ..." );
       // The request was already sent while writing the body, so this call has nothing left to
       // open; getResponseCode below waits for and reads the status line.
       lUrlConnection.connect();

       // ok, process response
       //
       int lResponseCode = lUrlConnection.getResponseCode();
       // 201, 202 and 200 are handled alike as success; any other status, for example 401 or 500,
       // is logged with the user and response message and thrown as a communication error.
       switch (lResponseCode)
       {
        case HttpURLConnection.HTTP_CREATED:
        case HttpURLConnection.HTTP_ACCEPTED:          
        case HttpURLConnection.HTTP_OK:

             // read new cookie if there is any
             //
             if( this.iRequiresSession )
             {
               // The header value is stored as returned and sent back unchanged as the Cookie
               // header next time; a response without Set-Cookie keeps the previous cookie.
               String lSessionCookie = lUrlConnection.getHeaderField("Set-Cookie");
               if (lSessionCookie != null)
               {
                  String lMessage = "Setting new session cookie.";
                  sLogger.log( Level.FINEST, lMessage );
                  this.iSessionCookie = lSessionCookie;
               }
               else if( this.iSessionCookie != null ) 
               {
                  // keep old cookie
                  String lMessage = "Keeping session cookie.";
                  sLogger.log( Level.FINEST, lMessage );
               }
               else
               {
                  // Reached only when a session is required and no response has yet supplied a
                  // cookie, so every request of the session starts without one.
                  sLogger.log(Level.WARNING, "No cookie! This causes problems in case of a cluster J2EE server!");
               }
             }
              
             String lContentTypeAndCharset = lUrlConnection.getContentType();
             if (lContentTypeAndCharset != null) {
                sLogger.log(Level.FINEST, "Response content type = " + lContentTypeAndCharset);
              }
              else {
                sLogger.log(Level.FINEST, "Response content type is not known!");
              } 
             

             // The Content-Encoding header is used as the charset name for reading the body, with
             // UTF-8 when it is absent; the charset inside Content-Type is only logged.
             lContentEncoding = lUrlConnection.getContentEncoding();

             if (lContentEncoding == null) {
                lContentEncoding = "UTF-8";
                sLogger.log(Level.FINEST, "Response content encoding (default) = " + lContentEncoding );
             }
             else {
                 sLogger.log(Level.FINEST, "Response content encoding (from URL connection) = " + lContentEncoding );
             }


             // read response
             //
             InputStream lInputStream = lUrlConnection.getInputStream();


             // An unknown encoding name throws UnsupportedEncodingException, an IOException, which
             // goes to the receive error handler below.
             InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lContentEncoding);  
             BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);

           
             sLogger.log(Level.FINE, "Reading response ...");
             // Lines are rejoined with \n, so a non-empty reply always ends in a newline and CR LF
             // line ends become LF; an empty body gives an empty string. The initial capacity is
             // 4096 characters.
             StringBuilder sb = new StringBuilder(4 * 1024);     // pre-allocate space
                              
             String lInputLine;
             while ((lInputLine = lBufferedReader.readLine()) != null)
             {
               sb.append( lInputLine );
               sb.append( "\n" );
             }

             lResponse = sb.toString();        
             lBufferedReader.close();

             sLogger.log(Level.FINEST, "Response is:\n" + HelperFunctions.trunc( lResponse, 4*1024, true ) );

             break;         // case HTTP_OK

        default:
             String lMsg = "Error accessing \"" + this.iServletUrl.toString() + "\"" +
                               " with user \"" + this.getUser() + "\"." +
                              " Response code is " + lResponseCode +
                              ", response message is \"" + lUrlConnection.getResponseMessage() + "\"";
             sLogger.log( Level.ERROR, "IBF.aiiutil.002100", "{0}  ==> throwing exception now ...", null, lMsg );

             throw HmiCoreException.newCommunicationError( super.getServerLogicalSystemName(), super.getServerApplicationId(), lMsg );

       }  // switch  
    }
    catch( IOException aCaughtException )
    {
      // Before wrapping, the server's error body, if any, is logged at FINE using whatever
      // encoding was found so far.
      logErrorStream( lUrlConnection, lContentEncoding );

      String lDetailedInformation =
        "Error receiving http response from URL \"" + this.iServletUrl.toString() + "\"! "
        + "Details: caught exception\n" + HelperFunctions.getThrowableAsString( aCaughtException );
      throw HmiCoreException.newCommunicationError( getServerLogicalSystemName(), this.getServerApplicationId(), lDetailedInformation );
    }


    sLogger.log( Level.FINE, "Processed request to \"" + this.iServletUrl.toString() + "\"." );

    return lResponse;

  }  // method

  /**
   * Write error stream to log file in case of error.
   */
  private void logErrorStream( HttpURLConnection aUrlConnection, String aEncoding )
  {
    // Collects the whole error body into one string and logs it at FINE; when the connection has
    // no error stream it returns without logging. Encoding and read failures are appended to the
    // text instead of thrown, so they do not replace the exception the caller is about to raise.
    String lErrorString = "Content of HTTP Response:\n";
    try
    {
      InputStream lErrorStream = aUrlConnection.getErrorStream();
      if ( lErrorStream == null )
      {
        return;
      }
      // Null arrives when the failure happened before the response encoding was read.
      if ( aEncoding == null )
      {
        aEncoding = "UTF-8";
      }
      BufferedReader lReader = new BufferedReader( new InputStreamReader( lErrorStream, aEncoding ) );
      String lLine = null;
      while ( (lLine = lReader.readLine()) != null )
      {
        lErrorString += lLine + "\n";
      }
    }
    catch ( UnsupportedEncodingException uee )
    {
      lErrorString += "\n" + " ... caught exception\n" + HelperFunctions.getThrowableAsString( uee );
    }
    catch ( IOException ioe )
    {
      lErrorString += "\n" + " ... caught exception\n" + HelperFunctions.getThrowableAsString( ioe );
    }

    sLogger.fine( lErrorString );
  }

} // class
