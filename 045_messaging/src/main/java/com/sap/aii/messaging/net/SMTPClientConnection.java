package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.BQCodec;
import com.sap.aii.messaging.util.HMACCodec;
import com.sap.aii.messaging.util.RecordableInputStream;
import com.sap.aii.messaging.util.RecordableOutputStream;
import com.sap.aii.messaging.util.RecordableStream;
import com.sap.aii.messaging.util.URI;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A client connection to an SMTP server.
 * 
 * <br>
 * Instances of this class are typically created for sending a single message to an SMTP server.
 * 
 * <p>
 * Usage Example:
 * <code><pre>
 * try {
 *     String host = ...; // the SMTP server host
 *     int port = 25;
 *     SMTPClientConnection smtp = new SMTPClientConnection(new URI("smtp://" + host + ":" + port));
 *     smtp.setFromMailBox(new URI("mailto:" + sender));
 *     smtp.setToMailBoxes(new URI[] {new URI("mailto:" + receiver)});
 *     String response = smtp.send(new Binary("test", "US-ASCII"));
 * } catch (IOException ioex) {
 *     ...
 * }
 * </pre></code>
 * <p>
 * 
 * @version $Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/SMTPClientConnection.java#1 $
 * 
 * @see com.sap.aii.messaging.util.URI
 * @see com.sap.aii.messaging.lang.Binary
 * @see com.sap.aii.messaging.mo.MessageContext
 */
public class SMTPClientConnection {

  public static final String VERSION_ID
   = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/SMTPClientConnection.java#1 $";

  /** the tracer */
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  private static final String MAIL_ADAPTER_USER = "XI:MailAdapterUser";
  private static final String MAIL_ADAPTER_PFX = "XI:MailAdapter";

  /** the URI of the SMTP server */
  protected URI target;
  
  protected String smtpuser;
  protected String smtppassword;
  protected String smtpauth;

  protected String clientcertname;
  protected String clientcertpass;

  protected KeyStore certkeystore;
  protected String certalias;

  protected X509Certificate[] certchain;
  protected PrivateKey privatekey;

  private X509Certificate[] trustedcerts;
  private boolean replacecerts;

  /** the client's own name */
  protected String smtpclient;
  
  /** the sender's URI */
  protected URI frommbox;

  /** the receivers' URIs */
  protected URI[] tomboxes;

  /** the SMTP server's greeting */
  protected String greeting;

  /** the subject of the email */
  protected String subject = "";

  /** true means that the SMTP server supports DSN (delivery status notification) */
  protected boolean dsnsupported;

  /** true means that DSN should be requested from the SMTP server */
  protected boolean dsnreported;

  /** the status code returned from the SMTP server */
  protected int statuscode;

  /** the status message returned from the SMTP server */
  protected String statusmessage;

  /** additional properties of the message; e.g. custom mail headers */
  protected Hashtable properties = new Hashtable();

  /** if true then multipart is enforced irrespective of whether it is meaningful or not */
  protected boolean forcemp;
  
  /** the XML enconding of the message */
  protected String xmlenc;

  /** the content transfer encoding while sending a non XML data */
  protected String transenc;

  /** the version of SOAP */
  protected int soapver = 1;

  /** true means that content disposition should be added */
  protected boolean addcdispo;
  
  /** true means that the mime version of '1.0' should be added */
  protected boolean addversion;

  /** the socket timeout */
  protected int timeout = 0;

  protected boolean reqrec;
  protected boolean resprec;
  protected RecordableStream recin;
  protected RecordableStream recout;

  /** the default SMTP port */
  protected static final int DEFAULT_SMTP_PORT = 25;

  /** the default SMTPS port */
  protected static final int DEFAULT_SMTPS_PORT = 465;

  protected static final byte[] C_MAIL_FROM = "MAIL FROM:".getBytes();
  protected static final byte[] C_RCPT_TO = "RCPT TO:".getBytes();
  protected static final byte[] C_NOTIFY = "NOTIFY=SUCCESS,FAILURE".getBytes();
  protected static final byte[] C_ORCPT = "ORCPT=rfc822;".getBytes();
  protected static final byte[] C_HELO = "HELO ".getBytes();
  protected static final byte[] C_EHLO = "EHLO ".getBytes();
  protected static final byte[] C_QUIT = "QUIT".getBytes();
  protected static final byte[] C_AUTH_LOGIN = "AUTH LOGIN".getBytes();
  protected static final byte[] C_AUTH_PLAIN = "AUTH PLAIN".getBytes();
  protected static final byte[] C_AUTH_CRAM_MD5 = "AUTH CRAM-MD5".getBytes();
  protected static final byte[] C_DATA = "DATA".getBytes();
  protected static final byte[] C_DATE = "Date: ".getBytes();
  protected static final byte[] C_SUBJECT = "Subject: ".getBytes();
  protected static final byte[] C_TO = "To: ".getBytes();
  protected static final byte[] C_FROM = "From: ".getBytes();
  protected static final byte[] C_CC = "Cc: ".getBytes();
  protected static final byte[] C_MESSAGE_ID = "Message-ID: ".getBytes();
  protected static final byte[] C_CRLF = "\r\n".getBytes();
  protected static final byte[] C_CONTENT_TRANSFER_ENCODING
   = "Content-Transfer-Encoding: ".getBytes();
  protected static final byte[] C_COLON = ": ".getBytes();
  protected static final byte[] C_SEMICOLON = "; ".getBytes();

  /** write buffer size for sending a Binary payload */
  protected static final int WB_SIZE = 8192;
  
  /** line buffer, enough to hold an 80 char line + some room */
  protected static final int INIT_LINE_BUF_SIZE = 128;

  /**
   * Constructs a client connection that is configured to the specified SMTP server.
   */
  public SMTPClientConnection(URI url) {
    target = url;
    try {
      // The local host name is sent with EHLO and HELO; "unknown" is used when the lookup fails.
      smtpclient = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException uhex) {
      smtpclient = "unknown";
    }
  }


  /** @return the sender mailbox URI */
  public URI getFromMailBox() {
    return frommbox;
  }

  /** sets the sender mailbox URI */
  public void setFromMailBox(URI mbox) {
    frommbox = mbox;
  }

  /** @return the receiver mailbox URIs */
  public URI[] getToMailBoxes() {
    return tomboxes;
  }

  /** sets the receiver mailbox URIs */
  public void setToMailBoxes(URI[] mboxes) {
    tomboxes = mboxes;
  }

  /** 
   * @see #send(Binary)
   * @see #send(MessageContext)
   * @see #isDSNReported() 
   * 
   * @return a greeting string sent by the SMTP server upon a new connection
   */
  public String getGreeting() {
    return greeting;
  }

  /**
   * @return true if delivery status notification (DSN) should be requested
   */  
  public boolean isDSNReported() {
    return dsnreported;
  }

  /**
   * @param true if delivery status notification (DSN) should be requested
   */  
  public void setDSNReported(boolean dsnreported) {
    this.dsnreported = dsnreported;
  }

  public String getSubject() {
    return subject;
  }


  public void setSubject(String subject) {
    this.subject = subject;
  }


  public void setAuthentication(String user, String password) {
    setAuthentication(user, password, null);
  }


  /**
   * Sets authentication details for the user.
   * 
   * @param user the name of the user
   * @param password the password of the user
   * @param auth the requested authentication method (only CRAM-MD5 is supported); null to use
   *        LOGIN or PLAIN as offered by the server
   */
  public void setAuthentication(String user, String password, String auth) {
    smtpuser = user;
    smtppassword = password;
    smtpauth = auth;
  }

  public void setClientCertificate(String clientcertname, String clientcertpass) {
    this.clientcertname = clientcertname;
    this.clientcertpass = clientcertpass;
  }


  public void setClientCertificate(KeyStore certkeystore, String certalias) {
    this.certkeystore = certkeystore;
    this.certalias = certalias;
  }


  public void setClientCertificate(X509Certificate[] certchain, PrivateKey privatekey) {
    this.certchain = certchain;
    this.privatekey = privatekey;
    }


  public void setTrustedCertificates(X509Certificate[] trustedcerts, boolean replacecerts) {
    this.trustedcerts = trustedcerts;
    this.replacecerts = replacecerts;
  }


  /** @return the XML encoding */
  public String getXMLEncoding() {
    return xmlenc;
  }


  /**
   * Sets the XML encoding that should be applied.
   * 
   * @param XML encoding that should be applied.
   */
  public void setXMLEncoding(String xmlenc) {
    this.xmlenc = xmlenc;
  }


  /** @return true if multipart is enforced irrespective whether it is meaningful or not */
  public boolean isMultipartEnforced() {
    return forcemp;
  }


  /**
   * @param forcemp true if multipart is enforced irrespective whether it is meaningful or not.
   */
  public void setMultipartEnforced(boolean forcemp) {
    this.forcemp = forcemp;
  }


  /** @return the SOAP version */
  public int getSOAPVersion() {
    return soapver;
  }


  /** @param the SOAP version */
  public void setSOAPVersion(int v) {
    soapver = v;
  }


  /** @return the transfer encoding used if the payload is NOT XML */
  public String getTransferEncoding() {
    return transenc;
  }


  /**
   * @param transenc a transfer encoding used if the payload is NOT XML.
   */
  public void setTransferEncoding(String transenc) {
    this.transenc = transenc;
  }
  
  /** @return true if content disposition is added */
  public boolean isContentDispositionAdded() {
    return addcdispo;
  }


  /**
   * @param addcdispo true if content disposition is to be added
   */
  public void setContentDispositionAdded(boolean addcdispo) {
    this.addcdispo = addcdispo;
  }
  
  /** @return true if mime version 1.0 is to be added */
  public boolean isMIMEVersionAdded() {
    return addversion;
  }


  /**
   * @param addversion true if mime version 1.0 is to be added
   */
  public void setMIMEVersionAdded(boolean addversion) {
    this.addversion = addversion;
  }


  /** @return the time-out period in milliseconds */
  public int getConnectionTimeout() {
    return timeout;
  }


  /**
   * Sets the time-out period to the specified number of milliseconds. In other words, setting this
   * property to 120000 means that, say, a <code>read()</code> call on the InputStream associated
   * with this socket will block for only 2 minutes. A value of 0 or less leaves the socket's
   * default time-out unchanged.
   * 
   * @param the time-out period in milliseconds
   */
  public void setConnectionTimeout(int timeout) {
    this.timeout = timeout;
  }


  /** @return the status code from the last transaction */
  public int getStatusCode() {
    return statuscode;
  }


  /** @return the status message from the last transaction */
  public String getStatusMessage() {
    return statusmessage;
  }


  /**
   * Sets an additional mail header property.
   * 
   * @param name the mail header name; case insensitive.
   * @param value the mail header value
   */
  public void setProperty(String name, String value) {
    // Names are stored upper-cased, so setProperty("Subject", ..) and setProperty("SUBJECT", ..)
    // overwrite each other.
    properties.put(name.toUpperCase(), value);
  }


  /**
   * @param name the mail header name
   * @return the value of the specified mail header or null if it is not specified
   */
  public String getProperty(String name) {
    return (String) properties.get(name.toUpperCase());
  }


  /** @return an enumeration of mail header names (Strings) */
  public Enumeration getPropertyKeys() {
    return properties.keys();
  }


  /** @see #setRequestRecording(boolean) */
  public void setRequestRecording(boolean rec) {
    reqrec = rec;
  }


  /**
   * @return true if SMTP request recording is enabled; false by default
   */
  public boolean isRequestRecording() {
    return reqrec;
  }


  /** @see #setResponseRecording(boolean) */
  public void setResponseRecording(boolean rec) {
    resprec = rec;
  }


  /**
   * @return true when SMTP response recording is enabled; false by default
   */
  public boolean isResponseRecording() {
    return resprec;
  }


  /**
   * Returns the request record of the last transaction.
   * 
   * @return the request record of the last transaction or null if none was recorded
   * @see #setRequestRecording(boolean)
   */
  public Binary getRequestRecord() {
    return recout == null ? null : recout.getRecord();
  }


  /**
   * Returns the response record of the last transaction.
   * 
   * @return the response record of the last transaction or null if none was recorded
   * @see #setResponseRecording(boolean)
   */
  public Binary getResponseRecord() {
    return recin == null ? null : recin.getRecord();
  }


  /**
   * See {@link #send(MessageContext)}.
   */
  public String send(Binary bin) throws IOException {
    return sendObject(bin);
  }


  /**
   * Sends a message to the SMTP server.
   * 
   * @param mc the message
   * @return the returned envelope id
   */
  public String send(MessageContext mc) throws IOException {
    return sendObject(mc);
  }


  /** sends the specified object to the SMTP server; acceptable formats are as follows:
   * <UL>
   * <LI>Binary containing the payload
   * <LI>MessageContext
   * </UL>
   * Any other object is sent with an empty body.
   */
  protected synchronized String sendObject(Object obj) throws IOException {
    String SIGNATURE = "send(Object)";

    String envid = null;
    Socket soc = null;
    InputStream in = null;
    OutputStream out = null;
    String prfx = "XI:MailAdapter";
    String usrName = "XI:MailAdapterUser";
    String reqName = prfx.concat("SMTPClientConnection.sendObject()");
    String cmpName = reqName;
    IMonitor monitor = null;

    try {

      monitor = TaskMonitor.getRequestMonitor(usrName, reqName);
      TRACE.debugT(SIGNATURE,
       "Got JARM RequestMonitor for user '" + usrName + "' and request '" + reqName + "'.");

      monitor.startComponent(cmpName);
      TRACE.debugT(SIGNATURE, "JARM component '" + cmpName + "' opened.");

      /* open a connection to the smtp server */

      String proto = target.getScheme();

      String smtphost;
      int smtpport;

      if (proto.equals("smtp")) {
        smtphost = target.getHost();
        // A negative port means the URI gave none, so the scheme default is used.
        smtpport = target.getPort();
        if (smtpport < 0) {
          smtpport = DEFAULT_SMTP_PORT;
        }
        soc = new Socket(smtphost, smtpport);

        try {
          // Only a positive timeout is applied; 0 or less keeps the socket default.
          if (timeout > 0) {
            soc.setSoTimeout(timeout);
          }
        } catch (Exception ex) {
          TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
        }

        in = getInputStream(soc);
        out = getOutputStream(soc);

      } else if (proto.equals("smtps")) {

        smtphost = target.getHost();
        smtpport = target.getPort();
        if (smtpport < 0) {
          smtpport = DEFAULT_SMTPS_PORT;
        }

        SSLSocketFactory sslfactory = null;
        try {
          // The SSL factory is loaded by name at run time; any failure to load or create it
          // becomes an IOException, so only smtps sends need it.
          sslfactory = (SSLSocketFactory) Class.forName(
           "com.sap.aii.messaging.net.SSLSocketFactory").newInstance();
        } catch (Exception ex) {
          throw new IOException("failed to instantiate the required SSL factory");
        }

        StringWriter ssldebug = new StringWriter();

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, "Creating an SSL Socket on host '" + smtphost + "' and port '" 
           + smtpport + "'.");
        }

        try {
          // Credential sources are tried in this order: certificate chain with private key, then
          // keystore with alias, then certificate file with password, then no client certificate.
          if (certchain != null && privatekey != null) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl socket from certificate chain and private key");
            soc = sslfactory.createSocket(smtphost, smtpport, certchain, privatekey, 
            trustedcerts, replacecerts, ssldebug);
          } else if (certkeystore != null && certalias != null) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl socket from keystore and alias");
            soc = sslfactory.createSocket(smtphost, smtpport, certkeystore, certalias, 
             trustedcerts, replacecerts, ssldebug);
          } else if (clientcertname != null && clientcertpass != null) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl socket from certificate file and password");
            soc = sslfactory.createSocket(smtphost, smtpport, clientcertname, clientcertpass, ssldebug);
          } else {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "creating a ssl socket without certificate");
            soc = sslfactory.createSocket(smtphost, smtpport, trustedcerts, replacecerts, ssldebug);
          }

          if (soc == null) {
            throw new IOException("unable to create a socket");
          }

          try {
            if (timeout > 0) {
              soc.setSoTimeout(timeout);
            }
          } catch (Exception ex) {
            TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "Socket.setSoTimeout(int) not supported");
          }

          in = getInputStream(soc);
          out = getOutputStream(soc);
        } catch (IOException ioex) {
          // The SSL debug text collected during the handshake is traced only when socket setup
          // fails, then the original exception is rethrown.
          TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "additional info " + ssldebug.toString());
          throw ioex;
        }

      } else {
        throw new IOException("invalid protocl name " + proto
         + "; smtp or smtps expected");
      }

      /* validate sender and receiver address */
      if (frommbox == null) {
        throw new IOException("no sender address specified");
      }
      if (tomboxes == null) {
        throw new IOException("no receiver address specified");
      }
      for (int i = 0; i < tomboxes.length; i++) {
        String toproto = tomboxes[i].getScheme();
        if (!toproto.equals("mailto")) {
          throw new IOException("invalid protocol name " + toproto
           + " in receiver address " + tomboxes[i]);
        }
        // A CR or LF in an address would end the RCPT TO command line early, so each receiver path
        // is checked before anything is sent.
        checkLineBreaks(tomboxes[i].getPath(), false);
      }

      String statusline;

      /* read and discard lines during transaction-level connecting */
      monitor.startComponent(prfx.concat("SMTPClientConnection.sendObject.connectMailServer"));
      
      do {
        statusline = readline(in, false);
      } while (ismultilinestatus(statusline));

      monitor.endComponent(prfx.concat("SMTPClientConnection.sendObject.connectMailServer"));
      
      /* decode and check the response */
      decodestatus(statusline);
      // 220 is the SMTP service-ready greeting; any other code aborts before EHLO is sent.
      if (statuscode != 220) {
        throw new IOException("server not ready; " + statusline);
      } else {
        if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server ready; " + statusline);
        }
        greeting = statusmessage;
      }

      boolean authsupported = false;
      String authmethod = null;

      /* send EHLO to introduce ourself */
      out.write(C_EHLO);
      out.write(smtpclient.getBytes());
      out.write(C_CRLF);
      out.flush();

      /*
       * read the lines of the EHLO response; only the AUTH and DSN extensions are evaluated
       */
      do {
        statusline = readline(in, false);
        // Both the continuation and the last-line forms are matched, since AUTH may be the final
        // EHLO line. indexOf > 0 is enough because position 0 holds the reply code.
        if (statusline.startsWith("250-AUTH") || statusline.startsWith("250 AUTH")) {
          authsupported = true;
          if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server supports authentication; " + statusline);
          }
          // Without an explicit method, LOGIN is preferred over PLAIN when the server lists both.
          if (smtpauth == null) {
            if (statusline.indexOf("LOGIN") > 0) {
              authmethod = "LOGIN";
            } else if (statusline.indexOf("PLAIN") > 0) {
              authmethod = "PLAIN";
            }
          } else {
            if (statusline.indexOf(smtpauth) > 0) {
              authmethod = smtpauth;
            }
          }
        } else if (statusline.startsWith("250-DSN") || statusline.startsWith("250 DSN")) {
          dsnsupported = true;
        }
      } while (ismultilinestatus(statusline));

      /* decode the response */
      decodestatus(statusline);

      /* if EHLO is not OK, fall back to HELO */
      if (statuscode != 250) {
        // A server answering only HELO is treated as having no extensions, so authentication is
        // skipped.
        authsupported = false;
        out.write(C_HELO);
        out.write(smtpclient.getBytes());
        out.write(C_CRLF);
        out.flush();

        /* skip lines during HELO */
        String statusline2;
        do {
          statusline2 = readline(in, false);
        } while (ismultilinestatus(statusline2));

        decodestatus(statusline2);
        if (statuscode != 250) {
          throw new IOException("server not responding OK to HELO; "
           + statusline2);
        }
        if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to HELO; " + statusline);
        }
      }
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to EHLO; " + statusline);
      }
      
      /* login if the server supports authentication and we have a password */
      if (authsupported && smtpuser != null && smtppassword != null) {
        if (smtpauth == null) {
          if (authmethod == null) {
            throw new IOException("server does not support PLAIN or LOGIN authentication");
          } else if (authmethod.equals("LOGIN")) {
            out.write(C_AUTH_LOGIN);
            out.write(C_CRLF);
            out.flush();

            /* skip lines during AUTH LOGIN */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            // 334 asks for the next Base64 credential; 235 below means authentication succeeded.
            if (statuscode != 334) {
              throw new IOException("server not responding OK to AUTH LOGIN; "
               + statusline);
            }

            out.write(new Binary(smtpuser).toBase64ByteArray());
            out.write(C_CRLF);
            out.flush();

            /*
             * skip lines during AUTH which sccesfully provides the user name which is the first
             * authentication parameter
             */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 334) {
              throw new IOException(
               "server not responding OK during AUTH; " + statusline);
            }

            out.write(new Binary(smtppassword).toBase64ByteArray());
            out.write(C_CRLF);
            out.flush();

            /*
             * skip lines during AUTH to provide the password which is the second authentication
             * parameter
             */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));
            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 235) {
              throw new IOException(
               "server not responding OK to AUTH; " + statusline);
            }
          } else if (authmethod.equals("PLAIN")) {
            out.write(C_AUTH_PLAIN);
            out.write(C_CRLF);
            out.flush();

            /* skip lines during AUTH */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 334) {
              throw new IOException("server not responding OK to AUTH PLAIN; "
               + statusline);
            }

            // SASL PLAIN message: empty authorization id, NUL, user, NUL, password, Base64-encoded
            // on one line.
            out.write(new Binary('\0' + smtpuser + '\0' + smtppassword).toBase64ByteArray());
            out.write(C_CRLF);
            out.flush();

            /* skip lines during AUTH */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 235) {
              throw new IOException(
               "server not responding OK to AUTH; " + statusline);
            }
          }
        } else {
          if (authmethod == null) {
            throw new IOException("server does not support the requested "
             + "authentcation " + smtpauth);
          } else if (authmethod.equals("CRAM-MD5")) {
            out.write(C_AUTH_CRAM_MD5);
            out.write(C_CRLF);
            out.flush();

            /* skip lines during AUTH CRAM-MD5 */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 334) {
              throw new IOException("server not responding OK to AUTH CRAM-MD5; " + statusline);
            }

            /* first, decode the challenge */
            byte[] chal = new Binary(statusline.substring(4), "BASE64").getBytes();

            /* the hashed digest utilizing HMac/MD5 algorithm */
            byte[] hmac = null;

            try {
              /* use our own HMac/MD5 hash algorithm */
              hmac = HMACCodec.digest("MD5", smtppassword.getBytes(), chal);

            } catch (NoSuchAlgorithmException nsaex) {
            }

            /* build the user ID and the encoded digest request */
            byte[] resp = new byte[smtpuser.length() + 1 + (hmac.length << 1)];
            System.arraycopy(smtpuser.getBytes(), 0, resp, 0, smtpuser.length());
            System.arraycopy(Binary.toHexByteArray(hmac, 0, hmac.length), 0, resp,
             smtpuser.length() + 1, hmac.length << 1);
            resp[smtpuser.length()] = (byte) ' ';

            /* Base64 encode and send the response */
            out.write(Binary.toBase64ByteArray(resp));
            out.write(C_CRLF);
            out.flush();

            /* then get the successful authentication message */
            do {
              statusline = readline(in, false);
            } while (ismultilinestatus(statusline));

            /* decode the response */
            decodestatus(statusline);

            if (statuscode != 235) {
              throw new IOException("server not responding OK to AUTH; " + statusline);
            }
          } else {
            throw new IOException("unsupported authentication method " + authmethod);
          }
        }
        if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "authenticated");
        }
      }

      /* identify the SMTP sender and receiver */

      String fromaddr = frommbox.getPath();
      // Same reason as for the receivers: the sender path is written into MAIL FROM and the From
      // header.
      checkLineBreaks(fromaddr, false);

      monitor.startComponent(prfx.concat("SMTPClientConnection.sendObject.sendMail"));
      
      try {
        out.write(C_MAIL_FROM);
        out.write((byte) '<');
        out.write(fromaddr.getBytes());
        out.write((byte) '>');

        out.write(C_CRLF);
        out.flush();

        /* skip lines during MAIL FROM */
        do {
          statusline = readline(in, false);
        } while (ismultilinestatus(statusline));

        /* decode the response */
        decodestatus(statusline);

        if (statuscode != 250) {
          throw new IOException("server not responding OK to MAIL FROM; " + statusline);
        } else if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to MAIL FROM:<" + fromaddr + ">; " + statusline);
        }

        for (int i = 0; i < tomboxes.length; i++) {
          String toaddr = tomboxes[i].getPath();

          out.write(C_RCPT_TO);
          out.write((byte) '<');
          out.write(toaddr.getBytes());
          out.write((byte) '>');

          /* request delivery status notification */
          if (dsnsupported && dsnreported) {
            out.write((byte) ' ');
            out.write(C_NOTIFY);
            out.write((byte) ' ');
            out.write(C_ORCPT);
            out.write(toaddr.getBytes());
          }

          out.write(C_CRLF);
          out.flush();

          /* skip lines during RCPT TO */
          do {
            statusline = readline(in, false);
          } while (ismultilinestatus(statusline));

          /* decode the response */
          decodestatus(statusline);

          if (statuscode != 250) {
            throw new IOException("server not responding OK to RCPT TO; " + statusline);
          }
          if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
            TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to RCPT TO:<" + toaddr + ">; "
             + statusline);
          }
        }

        out.write(C_DATA);
        out.write(C_CRLF);
        out.flush();

        /* skip lines during DATA */
        do {
          statusline = readline(in, false);
        } while (ismultilinestatus(statusline));

        /* decode the response */
        decodestatus(statusline);

        // 354 means the server is ready for the message headers and body.
        if (statuscode != 354) {
          throw new IOException("server not responding OK to DATA; " + statusline);
        } else if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to DATA:" + statusline);
        }

        // The zone is forced to UTC so the literal -0000 offset in the pattern matches the
        // formatted time. Locale.US keeps day and month names in English as mail dates require.
        SimpleDateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss -0000", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        out.write(C_DATE);
        out.write(df.format(new Date()).getBytes());
        out.write(C_CRLF);

        /* send additional properties specified through the property map */

        if (properties.get("SUBJECT") == null) {
          writeSubject(subject, out);
        }

        if (properties.get("FROM") == null) {
          writeFrom(fromaddr, out, true);
        }

        if (properties.get("TO") == null) {
          String[] toaddrs = new String[tomboxes.length];
          for (int i = 0; i < tomboxes.length; i++) {
            toaddrs[i] = tomboxes[i].getPath();
          }
          writeTo(toaddrs, out, true, false);
        }

        // Hashtable enumeration order is unspecified, so the order of these headers can vary
        // between sends. Keys were upper-cased in setProperty, so custom header names go out in
        // upper case; mail header names are case-insensitive.
        Enumeration pe = properties.keys();
        while (pe.hasMoreElements()) {
          String key = (String) pe.nextElement();
          String value = (String) properties.get(key);

          if (key.equals("SUBJECT")) {
            writeSubject(value, out);
          } else if (key.equals("FROM")) {
            writeFrom(value, out, false);
          } else if (key.equals("TO")) {
            writeTo(value, out, false, false);
          } else if (key.equals("CC")) {
            // A CC value uses the same ';' splitting as TO, but without angle brackets.
            writeTo(value, out, false, true);
          } else {
            checkLineBreaks(key, false);
            checkLineBreaks(value, true);

            out.write(key.getBytes());
            out.write(C_COLON);
            out.write(value.getBytes());
            out.write(C_CRLF);
          }
        }

        out.flush();

        /* send the payload */
        OutputStream outbackup = out;

        if (obj instanceof MessageContext) {
          /* convert the MessageContext into out */
          out = new SMTPFilterOutputStream(out);

          MIMEOutputSource osource = new MIMEOutputSource();
          // Body length is not known to the receiver of a DATA stream, so no Content-Length is
          // produced.
          osource.setNoContentLength(true);
          osource.setContentDispositionAdded(addcdispo);
          osource.setMIMEVersionAdded(addversion);
          osource.setMultipartEnforced(forcemp);
          osource.setSOAPVersion(soapver);

          if (transenc != null) {
            osource.setTransferEncoding(transenc);
          }
          if (xmlenc != null) {
            osource.setXMLEncoding(xmlenc);
          }

          // MIMEOutputSource writes its own MIME headers and body after the headers above, so no
          // separating empty line is written here.
          osource.serialize((MessageContext) obj, out);

          out.flush();

        } else if (obj instanceof Binary) {
          /* prepare the Binary for transmission */
          if (transenc != null) {
            // The payload is replaced by the bytes Binary yields for transenc, and the matching
            // Content-Transfer-Encoding header is written while still in the header block.
            obj = new Binary(((Binary) obj).getBytes(transenc));

            out.write(C_CONTENT_TRANSFER_ENCODING);
            out.write(transenc.getBytes());
            out.write(C_CRLF);
          }

          int objlen = ((Binary) obj).length();

          // The empty line ends the header block; everything after it is body.
          out.write(C_CRLF);

          out = new SMTPFilterOutputStream(out);
          int i;
          // Sends the body in WB_SIZE chunks through one reused buffer. For objlen 20000 the loop
          // writes bytes 0 to 8192 and 8192 to 16384 and stops at i = 24576. The tail then copies
          // 16384 to 20000 and writes 20000 - 24576 + 8192 = 3616 bytes. For objlen exactly 8192
          // the loop never runs and the tail writes all 8192.
          if (objlen >= WB_SIZE) {
            byte[] objbuf = new byte[WB_SIZE];
            for (i = WB_SIZE; i < objlen; i += WB_SIZE) {
              ((Binary) obj).getBytes(i - WB_SIZE, i, objbuf, 0);
              out.write(objbuf);
            }
            ((Binary) obj).getBytes(i - WB_SIZE, objlen, objbuf, 0);
            out.write(objbuf, 0, objlen - i + WB_SIZE);
          } else {
            out.write(((Binary) obj).getBytes());
          }

          out.flush();

        } else {
          // Objects that are neither MessageContext nor Binary get only the header-ending empty
          // line, so the body is empty.
          out.write(C_CRLF);
        }

        /* restore the raw out */
        out = outbackup;

        // The terminator goes out on the raw stream restored above, not through
        // SMTPFilterOutputStream. The leading CRLF makes the dot start its own line even when the
        // payload does not end with a line break.
        out.write(C_CRLF);
        out.write((byte) '.');
        out.write(C_CRLF);
        out.flush();

        /* skip lines during DATA transmission */
        do {
          statusline = readline(in, false);
        } while (ismultilinestatus(statusline));

        /* decode the response */
        decodestatus(statusline);

        if (statuscode != 250) {
          throw new IOException("server not responding OK to .; " + statusline);
        } else if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
          TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server responding to .:" + statusline);
        }

        // The envelope id is the first word of the final 250 reply text. "250 abc123 queued"
        // yields "abc123"; a reply with no text yields an empty string.
        int epos = statusmessage.indexOf(' ');
        if (epos < 0) {
          epos = statusmessage.length();
        }
        envid = statusmessage.substring(0, epos);
      }
      finally {
        // Closes the sendMail monitor component even when a command fails, so the outer finally
        // only has to end the request.
        monitor.endComponent(prfx.concat("SMTPClientConnection.sendObject.sendMail"));
      }
      

      /* finally quit the session */
      out.write(C_QUIT);
      out.write(C_CRLF);
      out.flush();

      /* skip lines during QUIT */
      do {
        statusline = readline(in, false);
      } while (ismultilinestatus(statusline));

      /* decode the response */
      decodestatus(statusline);
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK, "server closing; " + statusline);
      }

    } finally {

      // Monitor components are closed first, then the streams and the socket. Close failures are
      // ignored so that one failing close does not skip the others.
      if (monitor != null) {
        monitor.endComponent(cmpName);
        TRACE.debugT(SIGNATURE, "Closed JARM component " + cmpName);
        monitor.endRequest(reqName);
        TRACE.debugT(SIGNATURE, "JARM RequestMonitor '" + reqName + "' closed");
      } else {
        TRACE.warningT(SIGNATURE, "Cannot close JARM monitor because it's <null>");
      }

      if (in != null) {
        try {
          in.close();
        } catch (IOException ioex) {
        }
      }
      if (out != null) {
        try {
          out.close();
        } catch (IOException ioex) {
        }
      }
      if (soc != null) {
        try {
          soc.close();
        } catch (IOException ioex) {
        }
      }
    }

    return envid;
  }


  /**
   * Rejects line breaks in a header or address; if folding is true, a CRLF followed by a space
   * or a tab (header folding) is accepted.
   */
  private static void checkLineBreaks(String value, boolean folding) throws IOException {
    if (value == null) {
      return;
    }
    int len = value.length();
    for (int i = 0; i < len; i++) {
      char c = value.charAt(i);
      if (c == '\r' || c == '\n') {
        if (folding && c == '\r' && i + 2 < len && value.charAt(i + 1) == '\n'
         && (value.charAt(i + 2) == ' ' || value.charAt(i + 2) == '\t')) {
          // Skips the LF; the loop increment then moves past the space or tab.
          i++;
          continue;
        }
        throw new IOException("invalid line break in mail header or address");
      }
    }
  }


  private void writeSubject(String value, OutputStream out) throws IOException {
    // Line breaks are checked on the raw value before any encoding, so a folded subject is allowed
    // but a bare break is not.
    checkLineBreaks(value, true);
    byte[] subjectbytes;

    subjectbytes = value == null ? new byte[0] : value.getBytes("UTF-8");
    boolean bcoding = false;
    for (int i = 0; i < subjectbytes.length; i++) {
      // Any byte with the high bit set means non-ASCII text, which switches the subject to
      // B-encoding via BQCodec with utf-8.
      if ((subjectbytes[i] & 0x80) != 0) {
        bcoding = true;
        break;
      }
    }

    out.write(C_SUBJECT);
    if (value != null) {
      if (bcoding) {
        subjectbytes = BQCodec.encodeB(value, "utf-8").getBytes();
      }
      writeFolded(subjectbytes, out);
    }
    out.write(C_CRLF);
  }


  /**
   * Writes a header value. A value longer than 72 bytes is folded before a space, so the
   * continuation line starts with that space and unfolding restores the value. A piece without a
   * space stays whole. Also used by IMAPClientConnection.
   */
  static void writeFolded(byte[] bytes, OutputStream out) throws IOException {
    int s = 0;
    int t;
    while (s < bytes.length) {
      t = (bytes.length - s);
      /* fold the header before a space, preferably within 72 bytes per line */
      if (t > 72) {
        int f = s + 72;
        while (f > s && bytes[f] != ' ') {
          f--;
        }
        if (f == s) {
          f = s + 72;
          while (f < bytes.length && bytes[f] != ' ') {
            f++;
          }
        }
        t = f - s;
      }
      out.write(bytes, s, t);
      if (s + t < bytes.length) {
        out.write(C_CRLF);
      }
      s += t;
    }
  }


  private void writeFrom(String value, OutputStream out, boolean brackets) throws IOException {
    checkLineBreaks(value, true);
    out.write(C_FROM);
    if (brackets) {
      out.write((byte) '<');
    }
    out.write(value.getBytes());
    if (brackets) {
      out.write((byte) '>');
    }
    out.write(C_CRLF);
  }


  private void writeTo(String value, OutputStream out, boolean brackets, boolean cc)
   throws IOException {
    checkLineBreaks(value, true);
    out.write(cc ? C_CC : C_TO);

    // Splits on ';' and trims each piece, so "a@x ;b@y" is written as "a@x; b@y". Empty pieces are
    // kept, so "a;;b" becomes "a; ; b".
    int opos = 0;
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c == ';') {
        String valuei = value.substring(opos, i).trim();
        if (brackets) {
          out.write((byte) '<');
        }
        out.write(valuei.getBytes());
        if (brackets) {
          out.write((byte) '>');
        }
        out.write(C_SEMICOLON);
        opos = i + 1;
      }
    }
    String valuei = value.substring(opos).trim();
    if (brackets) {
      out.write((byte) '<');
    }
    out.write(valuei.getBytes());
    if (brackets) {
      out.write((byte) '>');
    }
    out.write(C_CRLF);
  }


  /**
   * Writes each address of the array, optionally in angle brackets, separated by "; ".
   */
  private void writeTo(String[] values, OutputStream out, boolean brackets, boolean cc)
   throws IOException {
    out.write(cc ? C_CC : C_TO);
    for (int i = 0; i < values.length; i++) {
      if (brackets) {
        out.write((byte) '<');
      }
      out.write(values[i].getBytes());
      if (brackets) {
        out.write((byte) '>');
      }
      if (i < tomboxes.length - 1) {
        out.write(C_SEMICOLON);
      }
    }
    out.write(C_CRLF);
  }


  /**
   * With response recording on, recin is replaced by a new recorder for each connection, so
   * getResponseRecord covers only the last send.
   */
  protected InputStream getInputStream(Socket soc) throws IOException {
    InputStream in = new BufferedInputStream(soc.getInputStream());
    if (resprec) {
      recin = new RecordableInputStream(in);
      recin.setRecording(true);
      in = (RecordableInputStream) recin;
    }
    return in;
  }


  /**
   * With request recording on, recout is replaced by a new recorder for each connection, so
   * getRequestRecord covers only the last send.
   */
  protected OutputStream getOutputStream(Socket soc) throws IOException {
    OutputStream out = new BufferedOutputStream(soc.getOutputStream());
    if (reqrec) {
      recout = new RecordableOutputStream(out);
      recout.setRecording(true);
      out = (RecordableOutputStream) recout;
    }
    return out;
  }


  /* line buffer, enough to hold a 80 char line + some room */
  protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];

  /**
   * Single pushback slot for readline; -1 means empty. It is instance state, so a pushed-back byte
   * survives into the next readline call on this object.
   */
  protected int tmpbyte = -1;


  protected int readbyte(InputStream in) throws IOException {
    int c = -1;
    if (tmpbyte < 0) {
      c = in.read();
    } else {
      c = tmpbyte;
      tmpbyte = -1;
    }
    return c;
  }


  /**
   * Only one byte can be held. A second push before a read throws, and pushing back -1 simply
   * leaves the slot empty.
   */
  protected void unreadbyte(int c) throws IOException {
    if (tmpbyte < 0) {
      tmpbyte = c;
    } else {
      throw new IOException("buffer overflow");
    }
  }


  /**
   * Reads one reply or header line without its terminator. CRLF, a bare CR or a bare LF each end
   * the line; a byte read past a bare terminator is pushed back for the next call. With tab true,
   * a terminator followed by a space or tab continues the same line, and that whitespace byte and
   * the terminator are dropped. Returns null only when end of stream is hit before any byte of the
   * line.
   */
  public String readline(InputStream in, boolean tab) throws IOException {
    int filled = 0;
    int unfilled = linebuf.length;
    int ch;

    loop: for (;;) {
      switch (ch = readbyte(in)) {
        default:
          // Grows the buffer by INIT_LINE_BUF_SIZE chars whenever it is about to run out, keeping
          // the filled part.
          if (--unfilled <= 0) {
            char linebuf2[] = new char[linebuf.length + INIT_LINE_BUF_SIZE];
            System.arraycopy(linebuf, 0, linebuf2, 0, filled);
            linebuf = linebuf2;
            unfilled = linebuf.length - filled;
          }
          linebuf[filled++] = (char) ch;
          break;
        case '\r':
          /* look ahead for LF if next character is available, else ignore */
          int next = readbyte(in);
          switch (next) {
            default:
              /* put back the 'next' character for the next read */
              unreadbyte(next);
              break loop;
            case -1:
              break loop;
            case '\n':
              if (tab) {
                int third = in.read();
                switch (third) {
                  case '\t':
                  case ' ':
                    continue loop;
                  default:
                    unreadbyte(third);
                    break loop;
                }
              } else {
                break loop;
              }
            case '\t':
            case ' ':
              if (tab) {
                continue loop;
              } else {
                unreadbyte(next);
                break loop;
              }
          }
        case '\n':
          /* look ahead for TAB or SPACE if next character is available, else ignore */
          next = in.read();
          if (next == -1) {
            break loop;
          }
          if (tab) {
            if (next == '\t' || next == ' ') {
              continue loop;
            }
          }
          unreadbyte(next);
          break loop;
        case -1:
          break loop;
      }
    }
    if (ch == -1 && filled == 0) {
      return null;
    } else {
      return new String(linebuf, 0, filled);
    }
  }


  /**
   * Splits "250 2.0.0 Ok" into code 250 and message "2.0.0 Ok". "354" alone gives message "". A
   * non-numeric code throws NumberFormatException, and a null line throws NullPointerException.
   */
  protected void decodestatus(String statusline) {
    int statuslen = statusline.length();
    int wp1 = statusline.indexOf(' ');
    if (wp1 < 0) {
      wp1 = statuslen;
    }
    statuscode = Integer.parseInt(statusline.substring(0, wp1));
    statusmessage = wp1 == statuslen ? "" : statusline.substring(wp1 + 1);
  }


  /**
   * "250-AUTH LOGIN" is a continuation line, "250 OK" is the last line, and a bare "250" counts as
   * last. Every reply loop reads until this returns false, so decodestatus always sees the final
   * line.
   */
  protected boolean ismultilinestatus(String statusline) {
    return statusline.length() > 3 && statusline.charAt(3) == '-';
  }

}
