package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.RecordableInputStream;
import com.sap.aii.messaging.util.RecordableOutputStream;
import com.sap.aii.messaging.util.RecordableStream;
import com.sap.aii.messaging.util.URI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.Socket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * encapsulates HTTP connection facility. 
 *
 */
public class HTTPClientConnection {

/**
 * version info
 */
public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/HTTPClientConnection.java#1 $";

private static final Trace TRACE =
   new Trace(VERSION_ID);


// proxy URL
protected URI proxyurl;
protected String proxyuser;
protected String proxypassword;

// target URL
protected URI target;
protected String targetuser;
protected String targetpassword;

// SSL client certificate
protected String certfilename;
protected String certpass;

// SSL truststore (to trust server certificate)
protected String truststorefilename;
protected String truststorepass;

// store of the SSL client certificate
protected KeyStore certkeystore;
protected String   certalias;

// SSL client certificate chain and its private key
protected X509Certificate[] certchain;
protected PrivateKey        privatekey;
  
// set of trusted server certificate
protected X509Certificate[] trustedcerts;
protected boolean           replacecerts;

// the http properties
protected Hashtable properties = new Hashtable();

// the http properties set for requests
private Hashtable requestproperties = new Hashtable();

// the return status
protected int    statuscode;
protected String statusmessage;

// a flag for forcing the mime multipart
protected boolean forcemp;

// the char encoding for the xml part
protected String xmlenc;

// the soap version
protected int soapver = 1;

// the transfer encoding for MIME parts
protected String transenc;

// the encoding for the entire content
protected String enc;

// the accepted message encoding
protected String acceptenc;

// the connection timeout in milliseconds
protected int timeout = 0;
  
// the CallingApp in request header
protected String callingApp;

// the CallingType in request header
protected String callingType;

// the CallingCompany in request header
protected String callingCompany;

// the CallingSys in request header
protected String callingSys;

// the CallingUsrCode in request header
protected String callingUsrCode;

// the CallingComponent in request header
protected String callingComponent;
  
// request recording flag
protected boolean reqrec;
  
// response recording flag
protected boolean resprec;
  
// recorded request and response
protected RecordableStream recin;
protected RecordableStream recout;

/**
 * constructor.
 * @param target the target url
 */
public HTTPClientConnection(URI target) {
  this.target = target;
}
  
// default http port
protected static final int DEFAULT_HTTP_PORT = 80;

// default https port
protected static final int DEFAULT_HTTPS_PORT = 443;

// constant bytes for performance
protected static final byte[] C_GET = "GET ".getBytes();
protected static final byte[] C_POST = "POST ".getBytes();
protected static final byte[] C_CONNECT = "CONNECT ".getBytes();
protected static final byte[] C_HTTP11CRLF = " HTTP/1.1\r\n".getBytes();
protected static final byte[] C_HTTP10CRLF = " HTTP/1.0\r\n".getBytes();
protected static final byte[] C_CRLF = "\r\n".getBytes();
protected static final byte[] C_ACCEPT_ALL = "Accept: */*\r\n".getBytes();
protected static final byte[] C_ACCEPT_ENCODING = "Accept-Encoding: ".getBytes();
protected static final byte[] C_HOST = "Host: ".getBytes();
protected static final byte[] C_AUTHORIZATION = "Authorization: Basic ".getBytes();
protected static final byte[] C_PROXY_AUTHORIZATION = "Proxy-Authorization: Basic ".getBytes();
protected static final byte[] C_USER_AGENT = "User-Agent: SAP-Messaging-com.sap.aii.messaging/1.0505\r\n".getBytes();
protected static final byte[] C_COLON = ": ".getBytes();
protected static final byte[] C_CONTENT_LENGTH = "Content-Length: ".getBytes();
protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes();
protected static final byte[] C_CONTENT_ENCODING = "Content-Encoding: ".getBytes();

protected static final byte[] C_METER_CALLINGAPP = "CallingApp: ".getBytes();
protected static final byte[] C_METER_CALLINGAPPTYPE = "CallingType: ".getBytes();
protected static final byte[] C_METER_CALLINGCOMPANY = "CallingCompany: ".getBytes();
protected static final byte[] C_METER_CALLINGSYS = "CallingSys: ".getBytes();
protected static final byte[] C_METER_CALLINGUSRCODE= "CallingUsrCode: ".getBytes();
protected static final byte[] C_METER_CALLINGCOMPONENT = "CallingComponent: ".getBytes();
  
// size of default write buffer
protected static final int WB_SIZE = 8192;

// for http response decoding
protected static final int INIT_LINE_BUF_SIZE = 128;

/**
 * returns the http proxy url.
 * @return the http proxy url
 */
public URI getProxyURL() {
  return proxyurl;
}
  
/**
 * sets the http proxy url.
 * @param proxy the new http proxy url
 */
public void setProxyURL(URI proxy) {
  this.proxyurl = proxy;
}

/**
 * sets the basic authentication credential.
 * @param user the client user
 * @param password the client password
 */
public void setBasicAuthentication(String user, String password) {
  this.targetuser = user;
  this.targetpassword = password;
}

/**
 * sets the basic authentication credential for the proxy.
 * @param user the client user
 * @param password the client password
 */
public void setProxyAuthentication(String user, String password) {
  this.proxyuser = user;
  this.proxypassword = password;
}
  
/**
 * sets the client certificate. Use this method  to recover a 
 * single keystore from file. For other ways of setting
 * client certificate, see {@link #setClientCertificate(KeyStore,String)},
 * {@link #setClientCertificate(X509Certificate[],PrivateKey)}.
 * @param filename the file name
 * @param password the password for the key and keystore
 */
public void setClientCertificate(String filename, String password) {
  this.certfilename = filename;
  this.certpass = password;
}
  
/**
 * sets a specific client certificate entry. For other ways of setting
 * client certificate, see {@link #setClientCertificate(String,String)},
 * {@link #setClientCertificate(X509Certificate[],PrivateKey)}.
 * @param keystore the keystore to be used
 * @param alias the alias of the key entry
 */
public void setClientCertificate(KeyStore keystore, String alias) {
  this.certkeystore = keystore;
  this.certalias = alias;
}
  
/**
 * sets the client certificate by providing a certificate chain and its
 * private key. This is useful for customized X509Certificate.
 * For other ways of setting client certificate, see {@link #setClientCertificate(String,String)},
 * {@link #setClientCertificate(KeyStore,String)}.
 * @param chain the certificate chain
 * @param privatekey the private key of the client certificate
 */
public void setClientCertificate(X509Certificate[] chain, PrivateKey privatekey) {
  this.certchain = chain;
  this.privatekey = privatekey;
}

/**
 * sets the trusted server certificates.
 * @param certs the trusted certificates.  
 * @param replace the replace flag passed on to the SSL socket factory
 */
public void setTrustedCertificates(X509Certificate[] certs, boolean replace) {
  this.trustedcerts = certs;
  this.replacecerts = replace;
}

/**
 * defines trusted ssl certificates.
 * @param filename the file name
 * @param password the password for the keystore
 */
public void setTrustedCertificates(String filename, String password) {
  this.truststorefilename = filename;
  this.truststorepass = password;
}
  
/**
 * returns the character set encoding of the xml part of the 
 * sap message.
 * @return the character set encoding
 */
public String getXMLEncoding() {
  return xmlenc;
}
  
/**
 * sets the character set encoding of the xml part of the 
 * sap message.
 * @param encoding the character set encoding
 */
public void setXMLEncoding(String encoding) {
  this.xmlenc = encoding;
}

/**
 * tests if the MIME multipart format is enforced.
 * @return <code>true</code> if the force flag is set, otherwise 
 * <code>false</code>
 */
public boolean isMultipartEnforced() {
  return forcemp;
}

/**
 * sets the force flag for the MIME multipart format.
 * @param force the new force flag value
 */
public void setMultipartEnforced(boolean force) {
  this.forcemp = force;
}
  
/**
 * tests what SOAP version is getting used. Returns 1.1 (=1) or 1.2 (=2).
 * @return 1 for SOAP version 1.1; 2 for SOAP version 1.2
 */
public int getSOAPVersion() {
  return soapver;
}

/**
 * sets the SOAP version to be used. 1.1 (1) or 1.2 (2) can be specified.
 * 1.1 is the default.
 * @param version SOAP version to be used. 1 for 1.1; 2 for 1.2
 */
public void setSOAPVersion(int version) {
  soapver = version;
}
  
/**
 * gets the transfer encoding of the message body parts including the SOAP
 * envelope. Use <code>getEncoding</code> for all the MIME multipart objects.
 * @return the transfer encoding
 */
public String getTransferEncoding() {
  return transenc;
}

/**
 * sets the transfer encoding of the message body parts. Use 
 * <code>setEncoding</code> to compress mime multipart objects.
 * @param transenc the new transfer encoding
 */
public void setTransferEncoding(String transenc) {
  this.transenc = transenc;
}
  
/**
 * gets the "Content-Encoding" value of the MIME object. The Content-Encoding
 * is used to compress the whole MIME object.
 * @return the "Content-Encoding" value
 */
public String getEncoding() {
  return enc;
}
  
/**
 * sets the "Content-Encoding" value which is used to compress
 * the whole MIME object.  
 * @param enc the new "Content-Encoding" value
 */
public void setEncoding(String enc) {
  this.enc = enc;
}

/**
 * gets the "Accept-Encoding" value of the HTTP request. The Accept-Encoding
 * indicates what message encoding the client accepts.
 * @return the "Accept-Encoding" value
 */
public String getAcceptEncoding() {
  return acceptenc;
}
  
/**
 * sets the "Accept-Encoding" value of the HTTP request. The Accept-Encoding
 * indicates the accepted message encoding at the client side. 
 * @param acceptenc the new "Accept-Encoding" value
 */
public void setAcceptEncoding(String acceptenc) {
  this.acceptenc = acceptenc;
}

/**
 * gets the connection timeout value. A positive int value
 * of milliseconds indicates how long it will block. 
 * A 0 value means no timeout is set.
 * @return the timeout value in milliseconds
 */
public int getConnectionTimeout() {
  return timeout;
}

/**
 * sets the connection timeout value. A positive integet value of 
 * milliseconds indicates how long the connection will be blocked. 
 * If the timeout expires, a <code>java.io.IOException</code>
 * is raised. 0 is the default value which means no timeout set.
 * @param timeout the connection timeout in milliseconds 
 */
public void setConnectionTimeout(int timeout) {
  this.timeout = timeout;
}
  
/**
 * returns the http response status code.
 * @return the http response status code
 */
public int getStatusCode() {
  return statuscode;
}

/**
 * returns the http response status message.
 * @return the http response status message
 */
public String getStatusMessage() {
  return statusmessage;
}

/**
 * sets the specified http property. Names are case insensitive.
 * This has no effects for response.
 * @param name the property name
 * @param value the property value
 */
public void setProperty(String name, String value) {
  // Names are uppercased on storage, so setting the same name in another case overwrites the
  // earlier value.
  properties.put(name.toUpperCase(), value);
  requestproperties.put(name.toUpperCase(), value);
}
  
/**
 * retrieves the specified property. keep in mind that case 
 * insensitive names are uppercased.
 * @param name the property name
 * @return the property value
 */
public String getProperty(String name) {
  return (String)properties.get(name.toUpperCase());
}
  
/**
 * returns the enumeration of the property names. 
 * @return the enumeration of the property names 
 */
public Enumeration getPropertyKeys() {
  return properties.keys();
}

/**
 * sets the request recording flag. If this flag is set true, the next request will
 * be recorded. Use <code>getRequestRecord</code> to get the record.
 * By default the connection does not record any request.
 * @param rec the new request recording flag
 * @see #getRequestRecord
 */
public void setRequestRecording(boolean rec) {
  this.reqrec = rec;
}
  
/**
 * tests if the connection is in request recording mode.
 * @return <code>true</code> if the connection is in request 
 * recording mode; otherwise <code>false</code>
 */
public boolean isRequestRecording() {
  return reqrec;
}

/**
 * sets the response recording flag. If this flag is set true, the next response will
 * be recorded. Use <code>getResponseRecord</code> to get the record.
 * By default the connection does not record any response.
 * @param rec the new response recording flag
 * @see #getResponseRecord
 */
public void setResponseRecording(boolean rec) {
  this.resprec = rec;
}

/**
 * tests if the connection is in response recording mode.
 * @return <code>true</code> if the connection is in response 
 * recording mode; otherwise <code>false</code>
 */
public boolean isResponseRecording() {
  return resprec;
}

/**
 * retrieves the request record. This method will return 'null' if no request
 * has been recorded.
 * @return the recorded binary object
 */
public Binary getRequestRecord() {
  return recout == null ? null : recout.getRecord();
}
  
/**
 * retrieves the response record. This method will return 'null' if no response
 * has been recorded.
 * @return the recorded binary object
 */
public Binary getResponseRecord() {
  return recin == null ? null : recin.getRecord();
}

/**
 * returns the response of the http GET.
 * @return the content of the response
 * @exception java.io.IOException http connection failed
 */
public Binary get() throws IOException {
  return (Binary)call(null);
}

/**
 * call with binary request.
 * @return response binary content 
 */
public Binary post(Binary msg) throws IOException {
  return (Binary)call(msg);
}

/**
 * posts the specified message context.
 * @param mc the message context to be posted
 * @return the return message context
 * @exception java.io.IOException failed in sending the request/getting response 
 */
public MessageContext post(MessageContext mc) throws IOException {
  return (MessageContext)call(mc);
}

/**
 * sends the specified request object and reads the response.
 * @param obj the request object. A GET request is sent if it is 'null'. 
 * @return the content of the object
 * @exception java.io.IOException http connection failed
 */
protected synchronized Object call(Object obj) throws IOException {
  
  final String SIGNATURE = "call(Object)";
  
  // socket and streams
  Socket soc = null;
  InputStream in = null;
  OutputStream out = null;
  
  // connect to the specified host
  String proto = target.getScheme();
  try {
    
    String line;
    
    String userinfo, ssltarget;
    int proxyport, targetport, mpos;
    String targethost = target.getHost();
    String proxyhost;
    
    // retrieve host name and port at which to connect
    targetport = target.getPort();
    if (proto.equals("http")) {
      
      if (targetport < 0) targetport = DEFAULT_HTTP_PORT;
      
      if (proxyurl == null) {
        
        // create socket
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a socket to host {0} at port {1}",
                       new Object[] { targethost, Integer.toString(targetport) });
        }
        soc = new Socket(targethost, targetport);
        // The constructor never returns null, so this check never fires; connection failures
        // surface as exceptions from the constructor.
        if (soc == null) throw new IOException("unable to create a socket");
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "socket created");
        }
        
        // set a read timeout value for the socket
        try {
          // A timeout of 0 or less leaves reads blocking without limit; a platform that rejects
          // the option only gets a warning.
          if (timeout > 0) soc.setSoTimeout(timeout);
        } catch (Exception e) {
          TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
        }
        in = getInputStream(soc);
        out = getOutputStream(soc);
        
        // send http request
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "sending a request ...");
        }
        if (obj == null) out.write(C_GET);
        else out.write(C_POST);
        out.write(target.getPath(true, false).getBytes());
        // Requests are sent as HTTP/1.0, so the server may end the response by closing the
        // connection, which is how the body is read below.
        out.write(C_HTTP10CRLF);
      }
      else {
        
        // retrieve proxy host name and port at which to connect
        proxyhost = proxyurl.getHost();
        proxyport = proxyurl.getPort();
        if (proxyport < 0) proxyport = DEFAULT_HTTP_PORT;
        
        // create socket for proxy
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a socket to proxy host {0} at port {1}",
                       new Object[] { proxyhost, Integer.toString(proxyport) });
        }
        soc = new Socket(proxyhost, proxyport);
        if (soc == null) throw new IOException("unable to create a socket");
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "socket created");
        }
        
        // set a read timeout value for the socket
        try {
          if (timeout > 0) soc.setSoTimeout(timeout);
        } catch (Exception e) {
          TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
        }
        in = getInputStream(soc);
        out = getOutputStream(soc);
        
        // send http request
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Sending a request ...");
        }
        if (obj == null) out.write(C_GET);
        else out.write(C_POST);
        // Through a plain http proxy the request line carries the full target URL instead of only
        // the path, as the proxy must know where to forward.
        out.write(target.toString(false, true, false).getBytes());
        out.write(C_HTTP10CRLF);
        if (proxyuser != null) {
          // Proxy credentials are sent as user:password in Base64; a null password becomes the
          // text "null".
          userinfo = proxyuser+':'+proxypassword;
          out.write(C_PROXY_AUTHORIZATION);
          out.write(new Binary(userinfo).toBase64ByteArray());
          out.write(C_CRLF);
        }
      }
    }
    else if (proto.equals("https")) {
      
      if (targetport < 0) targetport = DEFAULT_HTTPS_PORT;
      
      // create ssl socket factory
      SSLSocketFactory sslfactory = null;
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating an sslsocket facotry ...");
      }
      try {
        // The factory is loaded by name at runtime, so any failure to load it is reported as an
        // IOException and no SSL connection is attempted.
        sslfactory = 
          (SSLSocketFactory)Class.forName("com.sap.aii.messaging.net.SSLSocketFactory").newInstance();
      } catch (Exception e) {
        throw new IOException("failed to instantiate the required SSL factory");
      }

      StringWriter ssldebug = new StringWriter();
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "sslsocket factory created");
      }
      
      // create socket to the proxy host if requested
      if (proxyurl != null) {
        
        // retrieve proxy host name and port at which to connect
        proxyhost = proxyurl.getHost();
        proxyport = proxyurl.getPort();
        // The proxy port defaults to the http port even for https targets, because the tunnel is
        // opened with a plain CONNECT.
        if (proxyport < 0) proxyport = DEFAULT_HTTP_PORT;
        
        // create socket for proxy
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, 
              "Creating an SSL Socket to proxy host '" +
              proxyhost + "' and proxy port '" + proxyport + "'.");
        }
        try {
          if (certchain != null && privatekey != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl proxy socket from certificate chain and private key");
            }
            soc = sslfactory.createSocket(proxyhost, proxyport, certchain, privatekey, trustedcerts, replacecerts, ssldebug);
          }
          else if (certkeystore != null && certalias != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl proxy socket from keystore and alias {0}", new Object[] { certalias });
            }
            soc = sslfactory.createSocket(proxyhost, proxyport, certkeystore, certalias, trustedcerts, replacecerts, ssldebug);
          }
          else if (certfilename != null && certpass != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl proxy socket from certificate file {0}", new Object[] { certfilename });
            }
            soc = sslfactory.createSocket(proxyhost, proxyport, 
                certfilename, certpass, truststorefilename, truststorepass, ssldebug);
          }
          else {
            // The certificate sources are tried in a fixed order: chain with key, then keystore
            // with alias, then file with password, then none; a source counts only when both of
            // its values are set.
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl proxy socket without certificate");
            soc = sslfactory.createSocket(proxyhost, proxyport, trustedcerts, replacecerts, ssldebug);
          }
          if (soc == null) throw new IOException("unable to create a socket");
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "socket created; additional info " + ssldebug.toString());
          }
          
          // set a read timeout value for the socket
          try {
            if (timeout > 0) soc.setSoTimeout(timeout);
          } catch (Exception e) {
            TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
          }
          
          // disable the automatic handshake until the tunnel is set up
          sslfactory.setAutoHandshake(soc, false);
          in = getInputStream(soc);
          out = getOutputStream(soc);
        } catch (IOException e) {
          TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "additional info " + ssldebug.toString());
          throw e;
        }
        
        // send http request
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Sending a proxy connect request ...");
        }
        ssltarget = targethost + ':' + Integer.toString(targetport);
        out.write(C_CONNECT); out.write(ssltarget.getBytes()); out.write(C_HTTP10CRLF);
        out.write(C_HOST); out.write(targethost.getBytes());
        // The port is added to Host only when the URL names one explicitly, so a defaulted 443 is
        // left out.
        if (target.getPort() > 0) { out.write(':'); out.write(Integer.toString(targetport).getBytes()); }
        out.write(C_CRLF);
        out.write(C_USER_AGENT);
        if (proxyuser != null) {
          userinfo = proxyuser+':'+proxypassword;
          out.write(C_PROXY_AUTHORIZATION);
          out.write(new Binary(userinfo).toBase64ByteArray());
          out.write(C_CRLF);
        }
        out.write(C_CRLF);
        out.flush();
        // The proxy's CONNECT reply is read up to the first empty line and discarded; its status
        // is not checked, so a refusal only shows up later as a handshake failure.
        do {
          line = readline(in, false);
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "proxy responds: " + line);
          }
        } while (line != null && line.length() != 0);
        
        // start the SSL handshake through the tunnel
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "handshaking ...");
        }
        try {
          sslfactory.startHandshake(soc);
        } catch (IOException e) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                       "handshaking error; additional info " + ssldebug.toString());
          throw e;
        }
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "handshake done");
        }
        
        // send http request
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Sending a request ...");
        }
        if (obj == null) {
          out.write(C_GET);
        }
        else {
          out.write(C_POST);
        }
        out.write(target.getPath(true, false).getBytes());
        out.write(C_HTTP10CRLF);
      }
      else {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, 
              "Creating an SSL Socket on host '" +
              targethost + "' and port '" + targetport + "'.");
        }
        try {
          if (certchain != null && privatekey != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl socket from certificate chain and private key");
            }
            soc = sslfactory.createSocket(targethost, targetport, certchain, privatekey, trustedcerts, replacecerts, ssldebug);
          }
          else if (certkeystore != null && certalias != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl socket from keystore and alias {0}", new Object[] { certalias });
            }
            soc = sslfactory.createSocket(targethost, targetport, certkeystore, certalias, trustedcerts, replacecerts, ssldebug);
          }
          else if (certfilename != null && certpass != null) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, 
                  "creating a ssl socket from certificate file {0}", new Object[] { certfilename });
            }
            soc = sslfactory.createSocket(targethost, targetport, 
                certfilename, certpass, truststorefilename, truststorepass, ssldebug);
          }
          else {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl socket without certificate");
            soc = sslfactory.createSocket(targethost, targetport, trustedcerts, replacecerts, ssldebug);
          }
          if (soc == null) throw new IOException("unable to create a socket");
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "socket created; addtional info " + ssldebug.toString());
          }

          // set a read timeout value for the socket
          try {
            if (timeout > 0) soc.setSoTimeout(timeout);
          } catch (Exception e) {
            TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
          }
          in = getInputStream(soc);
          out = getOutputStream(soc);
        } catch (IOException e) {
          TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "additional info " + ssldebug.toString());
          throw e;
        }
        
        // send http request
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Sending a request ...");
        }
        if (obj == null) {
          out.write(C_GET);
        }
        else {
          out.write(C_POST);
        }
        out.write(target.getPath(true, false).getBytes());
        out.write(C_HTTP10CRLF);
      }
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "connected via ssl using " + sslfactory.getActiveCipherSuiteName(soc));
      }
    }
    else {
      throw new IOException("invalid protocol name: " + proto + "; http or https expected");
    }
    
    // send http headers
    out.write(C_ACCEPT_ALL);
    if (acceptenc != null) {
      out.write(C_ACCEPT_ENCODING); out.write(acceptenc.getBytes()); out.write(C_CRLF);
    }
    out.write(C_HOST); out.write(targethost.getBytes());
    if (target.getPort() > 0) { out.write(':'); out.write(Integer.toString(targetport).getBytes()); }
    out.write(C_CRLF);
    out.write(C_USER_AGENT);
    if (callingType != null) { out.write(C_METER_CALLINGAPPTYPE); out.write(callingType.getBytes()); out.write(C_CRLF); }
    if (callingApp != null) { out.write(C_METER_CALLINGAPP); out.write(callingApp.getBytes()); out.write(C_CRLF); }
    if (callingComponent != null) { out.write(C_METER_CALLINGCOMPONENT); out.write(callingComponent.getBytes()); out.write(C_CRLF); }
    if (callingCompany != null) { out.write(C_METER_CALLINGCOMPANY); out.write(callingCompany.getBytes()); out.write(C_CRLF); }
    if (callingSys != null) { out.write(C_METER_CALLINGSYS); out.write(callingSys.getBytes()); out.write(C_CRLF); }
    if (callingUsrCode != null) { out.write(C_METER_CALLINGUSRCODE); out.write(callingUsrCode.getBytes()); out.write(C_CRLF); }
    // Credentials set through setBasicAuthentication only apply when the URL has no user info of
    // its own; user info in the URL always wins.
    if (targetuser != null) {
      userinfo = target.getUserInfo();
      if (userinfo == null) userinfo = targetuser+':'+targetpassword;
      out.write(C_AUTHORIZATION);
      out.write(new Binary(userinfo).toBase64ByteArray());
      out.write(C_CRLF);
    }
    else {
      userinfo = target.getUserInfo();
      if (userinfo != null) {
        out.write(C_AUTHORIZATION);
        out.write(new Binary(userinfo).toBase64ByteArray());
        out.write(C_CRLF);
      }
    }
    
    // send http properties
    Enumeration pe = requestproperties.keys();
    while (pe.hasMoreElements()) {
      String key = (String)pe.nextElement();
      String value = (String)requestproperties.get(key);
      out.write(key.getBytes()); out.write(C_COLON); out.write(value.getBytes()); out.write(C_CRLF);
    }

    // send content if requested
    boolean nosoappart = false;
    // A message context is written by the MIME serializer, which adds its own headers, blank line
    // and content length.
    if (obj instanceof MessageContext) {
      MIMEOutputSource osource = new MIMEOutputSource();
      osource.setNoContentLength(false);
      osource.setMultipartEnforced(forcemp);
      osource.setSOAPVersion(soapver);
      if (enc != null) osource.setEncoding(enc);
      if (transenc != null) osource.setTransferEncoding(transenc);
      if (xmlenc != null) osource.setXMLEncoding(xmlenc);
      Message mo = ((MessageContext)obj).getMessage();
      if (mo != null) nosoappart = mo.hasNoSOAPPart();
      osource.serialize((MessageContext)obj, out);
    }
    else if (obj instanceof Binary) {
      nosoappart = true;
      // Only GZIP, X-GZIP and DEFLATE are compressed; any other value sends the body unchanged and
      // no Content-Encoding header.
      if (enc != null) {
        BinaryBufferOutputStream zout = new BinaryBufferOutputStream();
        if (enc.equalsIgnoreCase("GZIP") || enc.equalsIgnoreCase("X-GZIP")) {
          GZIPOutputStream gzipout = new GZIPOutputStream(zout);
          gzipout.write(((Binary)obj).getBytes()); gzipout.finish();
          obj = zout.toBinary();
          out.write(C_CONTENT_ENCODING); out.write(enc.getBytes()); out.write(C_CRLF);
        }
        else if (enc.equalsIgnoreCase("DEFLATE")) {
          DeflaterOutputStream deflout = new DeflaterOutputStream(zout);
          deflout.write(((Binary)obj).getBytes()); deflout.finish();
          obj = zout.toBinary();
          out.write(C_CONTENT_ENCODING); out.write(enc.getBytes()); out.write(C_CRLF);
        }
      }
      if (transenc != null) {
        // Transfer encoding is applied after compression, so the receiver must decode it before
        // decompressing, as the response path does.
        obj = new Binary(((Binary)obj).getBytes(transenc));
        out.write(C_CONTENT_TRANSFER_ENCODING);
        out.write(transenc.getBytes());
        out.write(C_CRLF);
      }
      int objlen = ((Binary)obj).length();
      out.write(C_CONTENT_LENGTH); out.write(Integer.toString(objlen).getBytes()); out.write(C_CRLF);
      out.write(C_CRLF);
      // Large bodies are written in WB_SIZE chunks through one reused buffer. For 20000 bytes, two
      // full chunks end at 16384 and the last write sends 20000 - 24576 + 8192 = 3616 bytes.
      if (objlen >= WB_SIZE) {
        byte[] objbuf = new byte[WB_SIZE];
        int i = WB_SIZE;
        while (i < objlen) {
          ((Binary)obj).getBytes(i-WB_SIZE, i, objbuf, 0); out.write(objbuf);
          i += WB_SIZE;
        }
        ((Binary)obj).getBytes(i-WB_SIZE, objlen, objbuf, 0); out.write(objbuf, 0, objlen - i + WB_SIZE);
      }
      else out.write(((Binary)obj).getBytes());
    }
    else {
      // A GET has no body, so only the blank line ending the headers is sent.
      out.write(C_CRLF);
    }
    out.flush();
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "request message sent");
    }
    
    // retrieve status and check it
    line = readline(in, false);
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "server responds with " + line);
    }
    decodestatus(line);

    // read headers
    properties.clear();
    if (obj instanceof MessageContext) {
      
      // for acknowledgement, http 202, simply continue without parsing
      if (statuscode == 202) {
        obj = new MessageContext(new Message());
      }
      else {
        
        // parse the response
        MIMEInputSource isource = new MIMEInputSource();
        // When the request had no SOAP part, the response parser is told not to expect one either.
        if (nosoappart) isource.setNoSOAPPart(nosoappart);
        try {
          obj = isource.parse(in);
        } catch (IOException e) {
          TRACE.catching(SIGNATURE, e);
          // The HTTP status is appended so a parse failure on, e.g., an error page still reports
          // the server's code.
          throw new IOException(e.getMessage()+"; HTTP "+statuscode+" "+statusmessage);
        }
      }
      ((MessageContext)obj).setBounced(true);
      ((MessageContext)obj).setAttribute("$HTTP_STATUS_CODE", Integer.toString(statuscode), 0);
      ((MessageContext)obj).setAttribute("$HTTP_STATUS_MESSAGE", statusmessage, 0);
    }
    else {
      String ctransenc = null;
      String cenc = null;
      while (true) {
        // Response headers are read with folding enabled; reading stops at the blank line or at
        // end of stream.
        line = readline(in, true);
        if (line == null || line.length() == 0) break;
   
        // certain amount of try is made to handle white spaces following ':'
        mpos = line.indexOf(':');
        int hdlen = line.length();
        if (mpos < 0) throw new IOException("invalid syntax in MIME header: " + line);
        String name = line.substring(0, mpos).toUpperCase().intern();
        String value = line.substring(mpos+1).trim();
        // The name was interned, so comparing with == matches these literal constants.
        if (name == "CONTENT-TRANSFER-ENCODING") ctransenc = value;
        else if (name == "CONTENT-ENCODING") cenc = value;
        else properties.put(name, value);
      }

      // read the body data
      // need to unpack the binary data baised on ctransenc and cenc
      BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
      byte[] objbuf = new byte[WB_SIZE];
      // The body is read until end of stream, since Content-Length is not used; this relies on the
      // server closing the connection after an HTTP/1.0 reply.
      while (true) {
        int len = readbytes(in, objbuf);
        if (len < 0) break;
        bout.write(objbuf, 0, len);
      }
      obj = bout.toBinary();
      
      // transfer encoding first
      if (ctransenc != null && 
          (ctransenc.equalsIgnoreCase("BASE64") || ctransenc.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
        obj = new Binary((Binary)obj, ctransenc);
      }
      if (cenc != null) {
        InputStream zin = new BinaryBufferInputStream((Binary)obj);
        objbuf = new byte[WB_SIZE];
        bout = new BinaryBufferOutputStream();
        // An unknown content encoding leaves zin unwrapped, so the body is only copied.
        if (cenc.equalsIgnoreCase("GZIP") || cenc.equalsIgnoreCase("X-GZIP")) {
          zin = new GZIPInputStream(zin);
        }
        else if (cenc.equalsIgnoreCase("DEFLATE")) {
          zin = new InflaterInputStream(zin);
        }
        while (true) {
          int len = zin.read(objbuf);
          if (len < 0) break;
          bout.write(objbuf, 0, len);
        }
        obj = bout.toBinary();
      }
    }
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "response received");
    }

    // done
    return obj;
  }
  finally {
    // All three are closed on every path, including failures; errors while closing are ignored so
    // the original exception propagates.
    if (in != null) try { in.close(); } catch (IOException ie) { }
    if (out != null) try { out.close(); } catch (IOException ie) { }
    if (soc != null) try { soc.close(); } catch (IOException ie) { }
  }
  
}

/**
 * retrieves input stream from given socket. Automatically tests if the recording
 * is requested and supply a different stream if necessary.
 * @param soc the socket
 * @return input stream of a given socket
 * @exception java.io.IOException failed to get the input stream from the socket
 */
protected InputStream getInputStream(Socket soc) throws IOException {
  
  final String SIGNATURE = "getInputStream(Socket)";

  InputStream in;
  try {
    in = new BufferedInputStream(soc.getInputStream());
    // A fresh recorder replaces the previous one on each connection, so getResponseRecord returns
    // only the latest response.
    if (resprec) {
      recin = new RecordableInputStream(in);
      recin.setRecording(true);
      in = (RecordableInputStream)recin;
    }
  } catch (Exception e) {
    String errorstr = "failed to get the input stream from socket: " + e;
    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, errorstr);
    // An IOException is rethrown as it is; anything else is wrapped so the method only declares
    // IOException.
    if (e instanceof IOException) throw (IOException)e;
    throw new IOException(errorstr);
  }
  return in;
}

/**
 * retrieves output stream from given socket.  Automatically tests if the recording
 * is requested and supply a different stream if necessary.
 * @param soc the socket
 * @return output stream of a given socket
 * @exception java.io.IOException failed to get an output stream from the socket
 */
protected OutputStream getOutputStream(Socket soc) throws IOException {
  
  final String SIGNATURE = "getOutputStream(Socket,StringWriter)";

  OutputStream out;
  try {
    out = new BufferedOutputStream(soc.getOutputStream());
    // As with responses, only the latest request is kept in the record.
    if (reqrec) {
      recout = new RecordableOutputStream(out);
      recout.setRecording(true);
      out = (RecordableOutputStream)recout;
    }
  } catch (Exception e) {
    String errorstr = "failed to get the output stream from socket: " + e;
    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, ": " + e);
    if (e instanceof IOException) throw (IOException)e;
    throw new IOException(errorstr);
  }
  return out;
}


// internal instance of line buffer for performance
protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];

// a temporary storage for a byte returned by readbyte(InputStream)
protected int tmpbyte = -1;
  
/**
 * reads a byte from the given input stream.
 */
protected int readbyte(InputStream in) throws IOException {
  int c = -1;
  // A negative tmpbyte means nothing is pushed back; the socket is read only in that case.
  if (tmpbyte < 0) c = in.read();
  else {
     c = tmpbyte;
     tmpbyte = -1;
  }
  return c;
}
  
/**
 * unread one byte.
 */
protected void unreadbyte(int c) throws IOException {
  // Only one byte can be pushed back; a second push before a read fails rather than dropping a
  // byte.
  if (tmpbyte < 0) tmpbyte = c;
  else throw new IOException("buffer overflow");
}
  
/**
 * reads bytes into the buffer. 
 * @return the number of bytes read; -1 at the end of the stream
 */
protected int readbytes(InputStream in, byte[] buf) throws IOException {
  return readbytes(in, buf, 0, buf.length);
}

/**
 * reads up to len bytes and stores them in the buffer with given offset. 
 * @return the number of bytes read; -1 at the end of the stream
 */
protected int readbytes(InputStream in, byte[] buf, int index, int len) throws IOException {
  
  // index is the starting point to get into the buf
  int rlen;
  // A pending pushed-back byte from readline must be delivered before any socket bytes, or the
  // first body byte after the blank header line would be lost.
  if (tmpbyte >= 0) {
     buf[index] = (byte)tmpbyte;
     tmpbyte = -1;
     // The byte pushed back by unreadbyte is placed first and only len-1 more are requested; at
     // end of stream read returns -1, so rlen becomes 0 rather than -1, and the caller's loop ends
     // only on the next call.
     rlen = in.read(buf, index+1, len-1) + 1;
  }
  else {
     rlen = in.read(buf, index, len);
  }
  return rlen;
}
  
/**
 * reads a line from the given input stream byte by byte so that nothing
 * beyond the end of the line is consumed. CR, LF and CRLF end a line.
 * @param in the input stream
 * @param tab <code>true</code> to join lines continued with a leading space or tab
 * @return the line read; <code>null</code> for EOF
 * @exception java.io.IOException error occurred
 */
protected String readline(InputStream in, boolean tab) throws IOException {
  
  // note that there is only one input stream per connection object
  int b, b2, b3;
  // Only one input stream is read per call, and call is synchronized, so the shared linebuf and
  // tmpbyte are not used by two reads at once.
  int filled = 0, unfilled = linebuf.length;
  while (true) {
    b = readbyte(in);
    switch (b) {
      case -1:
        break;
      case '\r':
        b2 = readbyte(in);
        if (b2 == -1) break;
        if (b2 == '\n') {
          if (tab) {  // CRLF-LWS handling
            b3 = readbyte(in);
            // A CRLF followed by space or tab joins the next physical line; the CRLF is dropped
            // but the leading whitespace byte is not, so it ends up in the joined value.
            if (b3 == '\t' || b3 == ' ') continue;
            // The byte after CRLF is read ahead to detect a folded header; when it is not
            // whitespace it is pushed back, so the one-byte buffer in tmpbyte is in use when the
            // loop returns.
            unreadbyte(b3); break;
          }
          else break;
        }
        // A lone CR not followed by LF ends the line too; the byte after it is pushed back so the
        // next read sees it, unless it is a space or tab continuing a header.
        if (tab && (b2 == '\t' || b2 == ' ')) continue; unreadbyte(b2); // default handling
        break;      
      case '\n':
        b2 = readbyte(in);
        if (b2 == -1) break;
        if (tab && (b2 == '\t' || b2 == ' ')) continue; unreadbyte(b2);
        break;
      default:
        // The buffer grows by INIT_LINE_BUF_SIZE chars when one slot is left, e.g. 128 to 256
        // after 127 chars; it is kept on the instance, so a long line enlarges it for every later
        // call.
        if (--unfilled <= 0) {
          char[] dupbuf = new char[linebuf.length + INIT_LINE_BUF_SIZE];
          System.arraycopy(linebuf, 0, dupbuf, 0, filled);
          linebuf = dupbuf; unfilled = linebuf.length - filled;
        }
        // Each byte is widened directly to a char, so header bytes are read as ISO-8859-1 and
        // multibyte UTF-8 text is not decoded.
        linebuf[filled++] = (char)b;
        continue;
    }
    // Null is returned only when the stream ends before any byte of the line; a partial last line
    // without terminator is still returned.
    if (b == -1 && filled == 0) return null;
    return new String(linebuf, 0, filled);
  }
}

/**
 * decodes the http status response.
 * @param line a line of http response status; null if http connection is not valid
 */
protected void decodestatus(String line) throws IOException {
  int wp1, wp2;
  // At least the status line must be received
  if (line == null || (wp1 = line.indexOf(' ')) < 1 || 
      (wp2 = line.indexOf(' ', wp1+1)) < 1 ||
      ! line.startsWith("HTTP/1")) {
    throw new IOException("invalid http response: " + line);
  }
  // A non-numeric code between the spaces throws NumberFormatException, which is not an
  // IOException.
  statuscode = Integer.parseInt(line.substring(wp1+1, wp2));
  statusmessage = line.substring(wp2+1);
}

public String getCallingApp() {
  return callingApp;
}

public void setCallingApp(String callingApp) {
  this.callingApp = callingApp;
}

public String getCallingType() {
  return callingType;
}

public void setCallingType(String callingType) {
  this.callingType = callingType;
}

public String getCallingCompany() {
  return callingCompany;
}

public void setCallingCompany(String callingCompany) {
  this.callingCompany = callingCompany;
}

public String getCallingSys() {
  return callingSys;
}

public void setCallingSys(String callingSys) {
  this.callingSys = callingSys;
}

public String getCallingUsrCode() {
  return callingUsrCode;
}

public void setCallingUsrCode(String callingUsrCode) {
  this.callingUsrCode = callingUsrCode;
}

public String getCallingComponent() {
  return callingComponent;
}

public void setCallingComponent(String callingComponent) {
  this.callingComponent = callingComponent;
}
  

}
