package com.sap.aii.adapter.file.ftp;

import com.sap.aii.adapter.file.io.FileHandle;
import com.sap.aii.adapter.file.net.ssl.SSLActiveDataSocketFactory;
import com.sap.aii.adapter.file.net.ssl.X509KeyManager;
import com.sap.aii.adapter.file.net.ssl.X509TrustManager;
import com.sap.aii.adapter.file.util.AuditLog;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.security.lib.net.ServerSocketFactory;
import com.sap.aii.security.lib.net.SocketFactory;
import com.sap.aii.security.lib.net.ssl.SSLContext;
import com.sap.aii.security.lib.net.ssl.SSLContextFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *         FTP client processing according RFC 959.
 *         <p>
 *
 *         The client is constructed for the FTP host and port you wish to
 *         work with. Then, you can log in by calling <code>login()</code>.
 *         </p>
 *
 *         <p>
 *         Once you are logged in, you can perform the operations of your
 *         choice. These include moving about the FTP host's file system, file
 *         renaming and deleting, file transfers both to and from your host,
 *         and data listing.
 *         </p>
 *
 *         <p>
 *         Once you are finished, you can call <code>quit()</code> to logout and
 *         disconnect cleanly from the FTP host.
 *         </p>
 *
 *         <p>
 *         <b>This class also supports SSL connections</b>. You may
 *         use SSL security with your FTP server.
 *         </p>
 *
 *         <p>
 *         Since the SSL protocol performs real time encryption/decryption, the
 *         security level <b>has significant implications on
 *         performance</b>.
 *         </p>
 */
public class FTPCl {

  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/ftp/FTPCl.java#2 $";

  private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

  /**
   * The version of FTP interface
   */
  public static final String VERSION = "4005";

  /**
   * FTP server ASCII file transfer char
   */
  private String ASCII_CHAR = "A";

  /**
   * FTP server binary file transfer char
   */
  private String BINARY_CHAR = "I";

  /**
   * Flag indicating ASCII file transfer
   */
  private int ASCII = 0;

  /**
   * Flag indicating binary file transfer
   */
  private int BINARY = 1;

  // Platform line separator
  public String lineSep = System.getProperty("line.separator");

  // Platform line separator bytes array
  public byte[] lineSepBytes = lineSep.getBytes();

  /**
   * The FTP End of Line Constant
   */
  static final byte[] FTP_EOL_BYTES = "\r\n".getBytes();

  /**
   * Flag indicating to ignore or enforce change directory
   */
  private boolean ignoreChangeDirectory_ = false;

  /**
   * Flag indicating to ignore source file delete
   */
  private boolean ignoreSourceFileDeletion_ = false;

  /**
   * Byte array read buffer
   */
  int chunksizeget = 8192;
  byte[] chunk = null;

  private FTPCtrl control = null;

  private FTPDataSocket data = null;

  /**
   * Timeout time in milliseconds
   */
  private int timeout_ = 0;

  private int transferType = ASCII;

  /**
   * Security level of the connection.
   */
  private int security_;

  /**
   * Constant denoting no security (default).
   */
  public static final int FTP_SECURITY_NONE = 0;

  /**
   * Constant denoting the use of FTPS for the control connection (direction:
   * client to server).
   */
  public static final int FTP_SECURITY_FTPS_CONTROL = 1;

  /**
   * Constant denoting the use of FTPS for the control connection (direction:
   * client to server) and the data connection (direction: server to client).
   */
  public static final int FTP_SECURITY_FTPS_BOTH = 2;

  private String host_;

  private int port_;

  private boolean active_;

  /**
   * Constant denoting the use of default proxy type, that is using
   * user@host for login
   */
  public static final int FTP_PROXY_TYPE_USER_AT_HOST = 0;

  /**
   * Constant denoting the use of user@host:port for login
   */
  public static final int FTP_PROXY_TYPE_USER_AT_HOST_COLON_PORT = 1;

  /**
   * Constant denoting the use of custom logic for proxy processing
   */
  public static final int FTP_PROXY_TYPE_CUSTOM = 2;

  /**
   * Flag indicating whether a data transfer is in progress.
   */
  protected boolean transferInProgress_;

  /**
   * The time of the last transfer - either get, put or list.
   */
  protected long lastTransfer_;

  /**
   * Flag indicating whether the connection timed out.
   */
  protected boolean timedOut_;

  /**
   * Flag indicating whether RFC 2640 support was requested.
   */
  private boolean supportRfc2640;

  /**
   * Identifier for the system type.
   */
  protected int systemType_;
  protected static final int SYSTEM_TYPE_OTHER = 0;
  protected static final int SYSTEM_TYPE_UNIX = 1;
  protected static final int SYSTEM_TYPE_WINDOWS_NT = 2;

  /**
   * Default value of the authentication sequence mask (USER and PASS only)
   * in case of no security (no data encryption).
   */
  public static final int FTP_SECURITY_NONE_AUTHMASK_DEFAULT = 3; // = 0b0000011


  
  // Factory to use for control connections
  private FTPCtrlFactory controlFactory_;

  private SocketFactory controlSF_;

  private SocketFactory dataSF_;

  private ServerSocketFactory activeDataSF_;
  
  //check if hostname check is strict.
  //consider it strict by default.
  private boolean strictHostnameChecking = true;
  
  private String ftpDirList;
  
  private boolean processACL;

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active) throws IOException, FTPEx {
    this(ftpHost, controlPort, active, 0, 0, (Map) null);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout) throws IOException,
      FTPEx {
    this(ftpHost, controlPort, active, timeout, 0, (Map) null);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param addParams
   *          addititional initialization parameters,
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      Map<String, String> addParams) throws IOException, FTPEx {
    final String SIGNATURE = "FTPCl(String, int, boolean, int, int, Map<String,String>)";
    TRACE.entering(SIGNATURE, new Object[] { ftpHost, Integer.valueOf(controlPort),
        Boolean.valueOf(active), Integer.valueOf(timeout), Integer.valueOf(security), addParams });
    init(ftpHost, controlPort, active, timeout, security, null, null, null, addParams);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore) throws IOException, FTPEx {
    this(ftpHost, controlPort, active, timeout, security, trustStore, (Map) null);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param addParams
   *          addititional initialization parameters,
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, Map<String, String> addParams) throws IOException, FTPEx {
    final String SIGNATURE = "FTPCl(String, int, boolean, int, int, String, Map<String,String>)";
    TRACE.entering(SIGNATURE, new Object[] { ftpHost, Integer.valueOf(controlPort),
        Boolean.valueOf(active), Integer.valueOf(timeout), Integer.valueOf(security), trustStore,
        addParams });
    init(ftpHost, controlPort, active, timeout, security, trustStore, null, null, addParams);
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param addParams
   *          addititional initialization parameters,
   * @param strictHostnameChecking
   *          whether hostname verification is strict
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, Map<String, String> addParams, boolean strictHostnameChecking)
      throws IOException, FTPEx {
    final String SIGNATURE = "FTPCl(String, int, boolean, int, int, String, Map<String,String>)";
    TRACE.entering(SIGNATURE, new Object[] { ftpHost, Integer.valueOf(controlPort),
        Boolean.valueOf(active), Integer.valueOf(timeout), Integer.valueOf(security), trustStore,
        addParams });
    this.strictHostnameChecking = strictHostnameChecking;
    init(ftpHost, controlPort, active, timeout, security, trustStore, null, null, addParams);
    TRACE.exiting(SIGNATURE);
  }  
  
  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param keyStore
   *          key store to be used for the connection,
   * @param alias
   *          alias for the key to be retrieved from the keystore
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int security, String trustStore,
      String keyStore, String alias) throws IOException, FTPEx {
    this(ftpHost, controlPort, active, 0, security, trustStore, keyStore, alias);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param keyStore
   *          key store to be used for the connection,
   * @param alias
   *          alias for the key to be retrieved from the keystore
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, String keyStore, String alias) throws IOException, FTPEx {
    this(ftpHost, controlPort, active, timeout, security, trustStore, keyStore, alias,
        (Map) null);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param keyStore
   *          key store to be used for the connection,
   * @param alias
   *          alias for the key to be retrieved from the keystore,
   * @param addParams
   *          addititional initialization parameters,
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, String keyStore, String alias, Map<String, String> addParams)
      throws IOException, FTPEx {
    final String SIGNATURE = "FTPCl(String, int, boolean, int, int, String, String, String, Map<String,String>)";
    TRACE.entering(
        SIGNATURE,
        new Object[] { ftpHost, Integer.valueOf(controlPort), Boolean.valueOf(active),
            Integer.valueOf(timeout), Integer.valueOf(security), trustStore, keyStore, alias,
            addParams });
    init(ftpHost, controlPort, active, timeout, security, trustStore, keyStore, alias, addParams);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates a client for the given FTP host.
   *
   * @param ftpHost
   *          FTP host to which we want to open a connection,
   * @param controlPort
   *          port used for sending FTP commands to the FTP host,
   * @param active
   *          indicates whether to use an Active FTP connection,
   * @param timeout
   *          timeout in milliseconds
   * @param security
   *          security level to be used for the connection
   * @param trustStore
   *          trust store to be used for the connection,
   * @param keyStore
   *          key store to be used for the connection,
   * @param alias
   *          alias for the key to be retrieved from the keystore,
   * @param addParams
   *          addititional initialization parameters,
   * @param strictHostnameChecking
   *          whether hostname verification is strict
   * @throws FTPEx
   *           exception occurred during initialization,
   * @throws IOException
   *           I/O exception occurred during initialization
   */
  public FTPCl(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, String keyStore, String alias, Map<String, String> addParams,
      boolean strictHostnameChecking) throws IOException, FTPEx {
    final String SIGNATURE = "FTPCl(String, int, boolean, int, int, String, String, String, Map<String,String>)";
    TRACE.entering(
        SIGNATURE,
        new Object[] { ftpHost, Integer.valueOf(controlPort), Boolean.valueOf(active),
            Integer.valueOf(timeout), Integer.valueOf(security), trustStore, keyStore, alias,
            addParams });
    this.strictHostnameChecking = strictHostnameChecking;
    init(ftpHost, controlPort, active, timeout, security, trustStore, keyStore, alias, addParams);
    TRACE.exiting(SIGNATURE);
  }
  
  void init(String ftpHost, int controlPort, boolean active, int timeout, int security,
      String trustStore, String keyStore, String alias, Map<String, String> addParams)
      throws IOException, FTPEx {
    final String SIGNATURE = "init(String, int, boolean, int, int, String, String, String, Map<String,String>)";
    TRACE.entering(
        SIGNATURE,
        new Object[] { ftpHost, Integer.valueOf(controlPort), Boolean.valueOf(active),
            Integer.valueOf(timeout), Integer.valueOf(security), trustStore, keyStore, alias,
            addParams });
    // Save the connection attributes
    host_ = ftpHost;
    port_ = controlPort;
    timeout_ = timeout;
    active_ = active;
    security_ = security;
    transferInProgress_ = false;
    chunk = new byte[chunksizeget];
    // The socket factories follow the security level. NONE uses plain sockets, FTPS_CONTROL uses
    // TLS only on the control connection, and FTPS_BOTH also uses TLS for data. Active mode needs
    // a server socket factory, because there the server connects back to the client.
    if (security == FTP_SECURITY_NONE) {

      // Create the default factory
      controlFactory_ = new FTPCtrlFactory();
      controlSF_ = SocketFactory.getDefault();
      if (active_) {
    	// Factory to get socket that will respond to server's active data 
		// connection
 		activeDataSF_ = ServerSocketFactory.getDefault();
      } else {
     	// Factory to get socket that we will use as an ordinary data 
		// connection
        dataSF_ = SocketFactory.getDefault();
      }
    }
    else if (security == FTP_SECURITY_FTPS_CONTROL || security == FTP_SECURITY_FTPS_BOTH) {
        // Create the factory for the FTP over SSL/TLS control connection
        controlFactory_ = new FTPTLSCtrlFactory();
        // Create the factory for the control connection to the server
        X509KeyManager km;
        // A client key is used only when both the key store and the alias are given. Otherwise a
        // key manager without client credentials is built.
        if (keyStore != null && alias != null) {
          km = new X509KeyManager(keyStore, alias);
        }
        else {
          km = new X509KeyManager();
        }
        X509TrustManager tm = new X509TrustManager(trustStore);
        // strictHostnameChecking must already be set when the context is created, which is why the
        // constructors assign it before calling init.
        SSLContext sslContext = SSLContextFactory.createContext(km, tm,strictHostnameChecking);
        controlSF_ = sslContext.getSocketFactory();
        if (security == FTP_SECURITY_FTPS_BOTH) {
          // Create the factory for the data connections
          if (active_) {
            activeDataSF_ = SSLActiveDataSocketFactory.getServerSocketFactory(sslContext.getSocketFactory());
          }
          else {
            dataSF_ = sslContext.getSocketFactory();
          }
        }  else if (security == FTP_SECURITY_FTPS_CONTROL) {
          if (active_) {
            activeDataSF_ = ServerSocketFactory.getDefault();  
          }
          else {
        	  dataSF_ = SocketFactory.getDefault();
          }
        } 
    }
    // Only the text "true", in any case, turns RFC 2640 support on. A missing map or key leaves it
    // off.
    supportRfc2640 = addParams != null && "true".equalsIgnoreCase(addParams.get("rfc2640"));    
    // The control channel is created here, so an unreachable host fails in the constructor.
    if (active_) {
      control = controlFactory_.createControlChannel(ftpHost, controlPort, 
                                                     timeout_, 
                                                     controlSF_,
                                                     activeDataSF_);
    }
    else {
      control = controlFactory_.createControlChannel(ftpHost, controlPort, 
                                                     timeout_, 
                                                     controlSF_, dataSF_);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Login to the FTP server.
   *
   * @param user
   *          the user name,
   * @param password
   *          the password,
   * @throws FTPEx
   *           connection problem,
   * @throws IOException
   *           I/O error occurred while reading the FTP replies
   */

  public void login(String user, String password) throws IOException, FTPEx {
    final String SIGNATURE = "login(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { user, "***" });
    // the default authentication sequence mask is passed in.
    authenticate(user, password, FTP_SECURITY_NONE_AUTHMASK_DEFAULT);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Login to the FTP server by sending the USER command.
   *
   * @param user
   *          the user name,
   * @throws FTPEx
   *           connection problem,
   * @throws IOException
   *           I/O error occurred while reading the FTP replies
   */

  public void user(String user) throws IOException, FTPEx {
    final String SIGNATURE = "user(String)";
    TRACE.entering(SIGNATURE, new Object[] { user });
    checkControlConnection();
    String reply = control.sendCommand("USER " + user);
    // 331 asks for a password. 230 and 232 mean the user is logged in without one.
    String[] validCodes = { "230", "232", "331" };
    control.validateReplyCode(reply, validCodes);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Login to the FTP server by sending the PASS command.
   *
   * @param password
   *          the password,
   * @throws FTPEx
   *           connection problem,
   * @throws IOException
   *           I/O error occurred while reading the FTP replies
   */
  public void password(String password) throws IOException, FTPEx {
    final String SIGNATURE = "password(String)";
    TRACE.entering(SIGNATURE, new Object[] { "***" });
    checkControlConnection();
    String reply = control.sendCommand("PASS " + password);
    String[] validCodes = { "230", "202" };
    control.validateReplyCode(reply, validCodes);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * For sending special SITE commands to the ftp server
   *
   * @param quotestr
   *          command to execute on the ftp server
   * @throws FTPEx
   *           connection problem,
   * @throws IOException
   *           I/O error occurred while reading the FTP replies
   */
  public void quote(String quotestr, MessageKey pmk, String qos) throws FTPEx, IOException {

    final String SIGNATURE = "quote(String)";
    TRACE.entering(SIGNATURE, new Object[] { quotestr });
    int validCode = 0;
    String reply = null;
    String[] validCodes = { "200" };
    checkControlConnection();
    try {
      reply = control.sendCommand("SITE " + quotestr);
      TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
          " The value returned for the SITE command is: ", new Object[] { reply });
      // Get the ftp response code - first three characters
      String responseCode = reply.substring(0, 3);
      validCode = Integer.parseInt(responseCode);
      control.validateReplyCode(reply, validCodes);
      if (validCode == 200) {
        TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
            " SITE command is successful with response : " + reply);
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS, SIGNATURE, reply);
      }
    } catch (FTPEx e) {
      TRACE.catching(SIGNATURE, e);
      // SITE cmd succeeded with a warning(i.e. successful response ranges
      // from 201 to 299)
      if ((validCode > 200) && (validCode < 300)) {
        TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
            " SITE command is unsuccessful with warning response : " + reply);
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.WARNING, SIGNATURE, reply);
      } else {
        TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
            " SITE command is unsuccessful with error response : " + reply);
        AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR, SIGNATURE, reply);
        throw new FTPEx("SITE command failed. cause: " + e.getMessage());
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      throw new FTPEx("SITE command failed due to : " + e.getMessage());
    }
    TRACE.exiting(SIGNATURE);

  }

  /**
   * The actual implementation to prepare for the put command
   *
   * @param remoteFile
   *          the name of the remote file to put,
   * @param append
   *          flag to indicate whether uploaded data will be appended to the
   *          destination file,
   * @throws IOException
   *           I/O exception while the FTP command was being executed,
   * @throws FTPEx
   *           connection problem
   */
  private void initPut(String remoteFile, boolean append) throws IOException, FTPEx {
    final String SIGNATURE = "initPut(String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile, new Boolean(append) });
    checkControlConnection();
    data = control.createDataSocket();
    // APPE adds to an existing remote file and STOR replaces it. A reply of 125 or 150 means the
    // server is ready to accept data.
    String cmd = (append) ? "APPE " : "STOR ";
    String reply = control.sendCommand(cmd + remoteFile);
    String[] validCodes1 = { "125", "150" };
    control.validateReplyCode(reply, validCodes1);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Store a file on the FTP host, read input from a byte array.
   *
   * @param bytes
   *          data that should be stored,
   * @param remoteFile
   *          name of the file you want to create with the data on the FTP host,
   * @param append
   *          flag to indicate whether uploaded data will be appended to the
   *          destination file.
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while writing the file on the FTP host
   */
  public void put(byte[] bytes, String remoteFile, boolean append) throws IOException, FTPEx {
    final String SIGNATURE = "put(byte[], String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { bytes, remoteFile, new Boolean(append) });
    initPut(remoteFile, append);

    // Open an output stream for the target file on the
    // FTP server.
    OutputStream bos = new BufferedOutputStream(data.getOutputStream());
    try {
      // In ASCII mode on a platform whose separator is not CR LF, each occurrence of the
      // separator's first byte becomes CR LF. That is why buf is twice the 4096-byte input chunk:
      // in the worst case every input byte doubles.
      if ((transferType != BINARY) && !lineSep.equals("\r\n")) {
        int chunksizeput = 4096;
        byte[] buf = new byte[2 * chunksizeput];
        int overallCount = 0;
        int maxCount = 0;
        do{
        	int actualCount = 0;
            // maxCount is the input taken in this round, at most 4096 bytes. A round shorter than
            // 4096 ends the loop, and an exact multiple of 4096 ends with one extra empty round.
            maxCount = (bytes.length - overallCount) > chunksizeput ? chunksizeput:(bytes.length - overallCount);                             	
            for (int i = 0; i < maxCount; i++){
	          if (bytes[overallCount] == this.lineSepBytes[0])
	          {
	            buf[actualCount] = FTP_EOL_BYTES[0];
	            buf[actualCount+1] = FTP_EOL_BYTES[1];
	            actualCount += 2;
	            overallCount++;
	          }
	          else{
	            buf[actualCount++] = bytes[overallCount++];
	          }
        	}
            
            if (actualCount > 0){
            	int off = 0;
            	while (off < actualCount){
            	  // Data is written in slices of at most 512 bytes, and lastTransfer_ is refreshed
            	  // before each slice. This lets hasTimedOut tell a slow but moving upload from a
            	  // stalled one.
            	  int toWrite = Math.min(512, actualCount - off);
                  this.lastTransfer_ = System.currentTimeMillis();
                  this.transferInProgress_ = true;
                  if (toWrite > 0) {
                    bos.write(buf, off, toWrite);
                    off += toWrite;
                  }  
            	}
            }
        }while(maxCount == chunksizeput);  	
      }
      else {
        int off = 0;
        while (off < bytes.length) {
          int toWrite = Math.min(512, bytes.length - off);
          lastTransfer_ = System.currentTimeMillis();
          transferInProgress_ = true;
          if (toWrite > 0) {
            bos.write(bytes, off, toWrite);
            off += toWrite;
          }
        }
      }
    } catch (SocketException e) {
      // timedOut_ is set by interruptConnection, so a socket error caused by the timeout watchdog
      // is reported as a timeout rather than as a raw socket failure.
      if (timedOut_) {
        throw new FTPEx("The connection to the FTP server " + host_
            + " timed out while uploading data.");
      } else {
        throw e;
      }
    } finally {
      bos.flush();
      bos.close();
      bos = null;
      transferInProgress_ = false;
    }
    // Close the data socket before reading the reply.
    try {
      data.close();
      data = null;
    } catch (IOException ioe) {
      // Ignore -- as much as this is not clean, it is very common
      // and furhter handling is useless
      data = null;
    }
    String[] validCodes2 = { "226", "250" };
    // Reading this reply takes the transfer-complete message off the control channel. Skipping it
    // would leave it to be read as the reply to the next command.
    String reply = control.readReply();
    control.validateReplyCode(reply, validCodes2);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Store a file on the FTP host, open input from byte array.
   *
   * @param bytes
   *          byte array that container the data,
   * @param remoteFile
   *          the name of the file to create with the data on the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process
   * @throws IOException
   *           I/O exception occurred while writing the file on the FTP host
   */
  public void put(byte[] bytes, String remoteFile) throws IOException, FTPEx {
    put(bytes, remoteFile, false);
  }

  /**
   * Perform STOR/APPE on the FTP server and return the output stream for
   * writing data.
   *
   * @param remoteFile
   *          the name of the remote file to create,
   * @param append
   *          flag to indicate whether uploaded data will be appended to the
   *          destination file,
   * @return OutputStream - the output stream for storing data,
   * @throws IOException
   *           I/O exception occurred while writing the file on the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process
   */
  private OutputStream getStorOutputStream(String remoteFile, boolean append) throws IOException,
      FTPEx {
    final String SIGNATURE = "getStorOutputStream(String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile, new Boolean(append) });
    checkControlConnection();
    data = control.createDataSocket();
    String cmd = (append) ? "APPE " : "STOR ";
    String reply = control.sendCommand(cmd + remoteFile);
    String[] validCodes1 = { "125", "150" };
    control.validateReplyCode(reply, validCodes1);
    // The transfer is marked as in progress only after the server accepted STOR/APPE, so the
    // timeout check covers the data phase only.
    BufferedOutputStream out = new BufferedOutputStream(data.getOutputStream());
    this.lastTransfer_ = System.currentTimeMillis();
    this.transferInProgress_ = true;
    TRACE.exiting(SIGNATURE, out);
    return out;
  }

  /**
   * Finish the STOR/APPE command.
   *
   * @param out
   *          the OutputStream that was obtained from the getStorOutputStream()
   *          method call,
   * @throws IOException
   *           some error occurred with the FTP process
   */
  private void finishStor(final OutputStream out) throws IOException {
    final String SIGNATURE = "finishStor(OutputStream)";
    TRACE.entering(SIGNATURE, new Object[] { out });

    // The flag is cleared first, so that hasTimedOut no longer counts the epilogue as a stalled
    // transfer.
    this.transferInProgress_ = false;
    IOException flushError = null;
    try {
      if (out != null) {
        out.flush();
        out.close();
      }
    } catch (IOException e) {
      flushError = e;
    }
    try {
      if (data != null) {
        this.data.close();
      }
    } catch (IOException e) {
    }
    // data is cleared even when closing failed, so the closed socket is not reused.
    this.data = null;

    try {
      String[] validCodes2 = { "226", "250" };
      String reply = control.readReply();
      control.validateReplyCode(reply, validCodes2);
    } catch (FTPEx e) {
      TRACE.catching(SIGNATURE, "SOA.apt_file.0237", e);
      // The failure is wrapped in an unchecked exception, because this method may only throw
      // IOException and it is also reached from OutputStream.close().
      throw new IllegalStateException("Error during STOR/APPE epilogue: " + e.toString(), e);
    }
    if (flushError != null) {
      throw flushError;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * This function returns the OutputStream for STOR command. Closing the
   * stream finishes the transfer.
   *
   * @param remoteFile
   *          the name of the remote file to create,
   * @return OutputStream - the output stream for storing data,
   * @throws IOException
   *           I/O exception occurred while writing the file on the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process
   */
  public OutputStream putOutputStream(String remoteFile) throws IOException, FTPEx {
    return putOutputStream(remoteFile, false);
  }

  /**
   * This function returns the OutputStream for STOR/APPE command. Closing the
   * stream finishes the transfer.
   *
   * @param remoteFile
   *          the name of the remote file to create,
   * @param append
   *          flag to indicate whether uploaded data will be appended to the
   *          destination file,
   * @return OutputStream - the output stream for storing data,
   * @throws IOException
   *           I/O exception occurred while reading the file on the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process
   */
  public OutputStream putOutputStream(String remoteFile, boolean append) throws IOException,
      FTPEx {
    return new FtpOutputStreamImpl(getStorOutputStream(remoteFile, append));
  }

  /**
   * Implementation of the OutputStream wrapper that {@link putOutputStream
   * putOutputStream} returns for the user.
   */
  private class FtpOutputStreamImpl extends OutputStream {
    private OutputStream out_;

    private byte[] oneByteArray_;

    private boolean closed_;

    private FtpOutputStreamImpl(OutputStream out) {
      out_ = out;
      oneByteArray_ = new byte[1];
      closed_ = false;
    }

    public void write(int b) throws IOException {
      oneByteArray_[0] = (byte) b;
      write(oneByteArray_, 0, 1);
    }

    public void write(byte[] b) throws IOException {
      write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException {
      // After close() any write fails, because the data socket has already been given back and the
      // final reply consumed.
      if (closed_) {
        throw new IOException("stream already closed");
      }

      try {
        if ((transferType != BINARY) && !lineSep.equals("\r\n")) {
          // find 0x0A (LF) within the data
          int nextLF = -2;
          int pos = off;
          while (pos < off + len) {
            if (nextLF != -1) {
              // The search runs again only after the previous LF has been consumed, so each LF in
              // the block is found once.
              if (nextLF < pos) {
                nextLF = getNextLF(b, pos, off + len - pos);
              }
            }
            int toWrite;
            if (nextLF == -1) {
              toWrite = Math.min(512, off + len - pos);
            }
            else {
              // toWrite is 0 when pos is already at the LF. Then only the CR LF pair is written in
              // this pass.
              toWrite = Math.min(512, nextLF - pos);
            }
            lastTransfer_ = System.currentTimeMillis();
            transferInProgress_ = true;
            if (toWrite >= 0) {
              if (toWrite > 0) {
                out_.write(b, pos, toWrite);
                pos += toWrite;
              }
              // The LF itself is never copied. CR LF is written in its place and pos moves past
              // the single source byte.
              if ((nextLF != -1) && (pos == nextLF)) {
                out_.write(FTP_EOL_BYTES);
                pos += 1;
              }
            }
          }
        }
        else {
          int off2 = off;
          while (off2 < off + len) {
            int toWrite = Math.min(512, off + len - off2);
            lastTransfer_ = System.currentTimeMillis();
            transferInProgress_ = true;
            if (toWrite > 0) {
              out_.write(b, off2, toWrite);
              off2 += toWrite;
            }
          }
        }
      } catch (SocketException e) {
        if (timedOut_) {
          throw new IOException("The connection to the FTP server " + host_
              + " timed out while uploading data.");
        } else {
          throw e;
        }
      }
    }

    private int getNextLF(final byte[] b, int off, int len) {
      for (int pos = off; pos < off + len; ++pos) {
        if (b[pos] == 0x0A) { // LF
          return pos;
        }
      }
      return -1;
    }

    public void close() throws IOException {
      // close() is idempotent. The STOR epilogue, and with it the reply read, runs at most once.
      if (!closed_) {
        closed_ = true;
        // call transfer epillogue
        finishStor(out_);
      }
    }
  }

  /**
   * Perform RETR on the FTP server and return the input stream for reading data
   * from the remote file.
   *
   * @param remoteFile
   *          name of the remote file to retrieve,
   * @return InputStream - the input stream for the input data,
   * @throws IOException
   *           I/O exception occurred while reading the file on the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process
   */
  private InputStream getRetrInputStream(final String remoteFile) throws IOException, FTPEx {
    final String SIGNATURE = "getRetrInputStream(String)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile });
    checkControlConnection();
    data = control.createDataSocket();
    String reply = control.sendCommand("RETR " + remoteFile);
    String[] validCodes1 = { "125", "150" };
    control.validateReplyCode(reply, validCodes1);

    // Open an input stream for the target file on the
    // FTP server.
    BufferedInputStream in = new BufferedInputStream(data.getInputStream());
    // The RETR transfer counts as in progress from here until finishRetr clears the flag.
    this.lastTransfer_ = System.currentTimeMillis();
    this.transferInProgress_ = true;
    TRACE.exiting(SIGNATURE, in);
    return in;
  }

  /**
   * Finish the GET command.
   *
   * @param in
   *          the InputStream that was obtained from the getRetrInputStream()
   *          method,
   * @throws IOException
   *           some error occurred with the FTP process
   */
  private void finishRetr(final InputStream in) throws IOException {
    final String SIGNATURE = "finishRetr(InputStream)";
    TRACE.entering(SIGNATURE, new Object[] { in });
    this.transferInProgress_ = false;
    try {
      in.close();
    } catch (IOException e) {
    }
    try {
      this.data.close();
    } catch (IOException e) {
    }

    try {
      String[] validCodes2 = { "226", "250" };
      String reply = control.readReply();
      control.validateReplyCode(reply, validCodes2);
    } catch (FTPEx e) {
      TRACE.catching(SIGNATURE, "SOA.apt_file.0238", e);
      // This is unchecked for the same reason as the STOR epilogue: it is reached from InputStream
      // read and close paths that declare only IOException.
      throw new IllegalStateException("Error during RETR epilogue: " + e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Retrieve a file from the FTP server.
   *
   * @param remoteFile
   *          the name of the file that will be retrieved,
   * @return A <code>byte[]</code> to hold the data read.
   * @throws FTPEx
   *           an error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while reading the file on the FTP host
   */
  public byte[] get(String remoteFile) throws IOException, FTPEx {
    final String SIGNATURE = "get(String)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile });

    // Open an input stream for the target file on the
    // FTP server.
    InputStream in = getRetrInputStream(remoteFile);

    // available() only sizes the initial buffer. The array still grows to the full file size.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(in.available());
    byte[] retBuf;
    try {
      int count;
      int input;
      // One byte of the buffer is always left free, so a trailing CR can have its LF appended
      // before the CR LF pair is reduced to a single line separator byte.
      while ((count = in.read(chunk, 0, chunksizeget - 1)) >= 0) {
        lastTransfer_ = System.currentTimeMillis();
        // CR LF is converted only for ASCII type on platforms whose separator differs from CR LF.
        // Binary data and CR LF platforms are copied byte for byte.
        if ((transferType == ASCII) && !lineSep.equals("\r\n")) {
          if (chunk[count - 1] == 0x0D) {
            // check whether the next char in the stream is an LF char
            // (in case the LF has been transferred in the next chunk).
            input = in.read();
            lastTransfer_ = System.currentTimeMillis();
            if (input != -1) {
              chunk[count++] = (byte) input;
            }
          }
          count = checkNewLine(chunk, 0, count);
        }
        baos.write(chunk, 0, count);
      }
    } catch (SocketException e) {
      if (timedOut_) {
        throw new FTPEx("The connection to the FTP server " + host_
            + " timed out while downloading data.");
      } else {
        throw e;
      }
    } catch (InterruptedIOException e) {
      throw new FTPEx("The data connection to the FTP server " + host_
          + " timed out while reading data.");
    } finally {
      // finishRetr runs on both success and failure, so the data socket is always closed and the
      // final reply is always read.
      finishRetr(in);
    }
    retBuf = baos.toByteArray();
    baos.close();
    baos = null;
    TRACE.exiting(SIGNATURE, retBuf);
    return retBuf;
  }

  /**
   * Implementation of the InputStream wrapper that {@link getInputStream
   * getInputStream} returns for the user.
   */
  private class FtpInputStreamImpl extends InputStream {
    private InputStream in_;

    private byte[] buffer_;

    // current position in buffer
    private int lpos_;

    // position of end of buffer
    private int rpos_;

    private boolean eof_;

    private boolean finished_;

    private boolean closed_;

    private static final int BUFFER_SIZE = 8192;

    private FtpInputStreamImpl(InputStream in) {
      in_ = in;
      buffer_ = new byte[BUFFER_SIZE];
      lpos_ = 0;
      rpos_ = 0;
      eof_ = false;
      finished_ = false;
      closed_ = false;
    }

    public int read() throws IOException {
      if (closed_) {
        throw new IOException("stream already closed");
      }
      fillBuffer();
      if (rpos_ > lpos_) {
        return buffer_[lpos_++] & 0xFF;
      } else {
        if (eof_) {
          return -1;
        } else {
          throw new IOException("fillBuffer() unexpectedly did not fill the buffer");
        }
      }
    }

    public int read(byte[] b) throws IOException {
      return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
      if (closed_) {
        throw new IOException("stream already closed");
      }
      fillBuffer();
      if (rpos_ > lpos_) {
        int length = Math.min(len, rpos_ - lpos_);
        System.arraycopy(buffer_, lpos_, b, off, length);
        lpos_ += length;
        return length;
      } else {
        if (eof_) {
          return -1;
        } else {
          throw new IOException("fillBuffer() unexpectedly did not fill the buffer");
        }
      }
    }

    public int available() throws IOException {
      if (closed_) {
        throw new IOException("stream already closed");
      }
      // At end of data this reports 1 rather than 0, so the next read returns -1 instead of the
      // caller waiting for more data.
      if (eof_) {
        return 1;
      }
      if ((rpos_ - lpos_) == 0) {
        fillBuffer();
      }
      return (rpos_ - lpos_);
    }

    private void fillBuffer() throws IOException {
      // The RETR epilogue runs once, on the first fillBuffer after end of data, so the 226/250
      // reply is consumed before the caller sees -1.
      if (eof_ && !finished_) {
        finished_ = true;
        // call transfer epillogue
        finishRetr(in_);
      }

      // With 4096 or more bytes still unread there is nothing to fetch, which keeps at least half
      // of the 8192-byte buffer free for the next read.
      if ((rpos_ - lpos_) >= 4096) {
        // refuse read more than 4kB in advance
        // (and it definitely makes sense to spool down in this case)
        return;
      }

      if (eof_) {
        return;
      }

      // Unread bytes are moved to the start of the buffer before refilling. For example, with
      // lpos_ 5000 and rpos_ 6000, 1000 bytes move to index 0 and reading resumes at index 1000.
      System.arraycopy(buffer_, lpos_, buffer_, 0, rpos_ - lpos_);
      rpos_ -= lpos_;
      lpos_ = 0;
      try {
        transferInProgress_ = true;
        lastTransfer_ = System.currentTimeMillis();
        // The read leaves one byte free at the end of the buffer so that a trailing CR can have
        // its following byte appended below without overflowing.
        int length = in_.read(buffer_, rpos_, (BUFFER_SIZE - rpos_ - 1));
        int oldrpos = rpos_;
        if (length == -1) {
          eof_ = true;
        } else {
          rpos_ += length;
        }
        lastTransfer_ = System.currentTimeMillis();
        // A CR at the end of the chunk may be the first half of a CR LF pair split across reads,
        // so one more byte is pulled in to keep the pair together for checkNewLine.
        if (!eof_ && (buffer_[rpos_ - 1] == 0x0D)) {
          // check whether the next char in the stream is an LF char
          // (in case the LF has been transferred in the next chunk).
          int nextChar = in_.read();
          if (nextChar == -1) {
            eof_ = true;
          } else {
            buffer_[rpos_] = (byte) nextChar;
            rpos_++;
          }
        }
        lastTransfer_ = System.currentTimeMillis();
        if ((transferType == ASCII) && !lineSep.equals("\r\n")) {
          // Only the newly read region from oldrpos is converted, so bytes already handed out or
          // already converted are never scanned twice.
          int count = checkNewLine(buffer_, oldrpos, rpos_ - oldrpos);
          rpos_ = oldrpos + count;
        }
      } catch (SocketException e) {
        if (timedOut_) {
          throw new IOException("The connection to the FTP server " + host_
              + " timed out while downloading data.");
        } else {
          throw e;
        }
      } catch (InterruptedIOException e) {
        throw new IOException("The data connection to the FTP server " + host_
            + " timed out while reading data.");
      }
    }

    public void close() throws IOException {
      // close() also runs the epilogue if fillBuffer has not, so the control channel is back in
      // sync even when the caller stops reading early.
      if (!finished_) {
        finished_ = true;
        // call transfer epillogue
        finishRetr(in_);
      }
      closed_ = true;
      in_.close();
    }
  }

  /**
   * Provides an input stream for reading data from the FTP server.
   *
   * @param remoteFile
   *          name of the remote file to retrieve,
   * @return InputStream - the input stream for the input data,
   * @throws IOException
   *           I/O exception occurred while reading the file on the FTP host
   * @throws FTPEx
   *           some error occurred with the FTP process
   */
  public InputStream getInputStream(String remoteFile) throws IOException, FTPEx {
    final String SIGNATURE = "getInputStream(String)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile });
    InputStream in = new FtpInputStreamImpl(getRetrInputStream(remoteFile));
    TRACE.exiting(SIGNATURE, in);
    return in;
  }

  /**
   * Performs replacement of <code><CR><LF></code> with the platform line
   * separator's first byte in-place within the given array.
   *
   * @param src
   *          the <code>byte</code> array containing the text,
   * @param pos
   *          the position in the array from which to start the replacement,
   * @param srclen
   *          the number of elements to replace,
   * @return the <code>int</code> which specifies the length of the processed
   *         region after the replacement.
   */
  int checkNewLine(byte[] src, int pos, int srclen) {
    // Every CR LF pair is collapsed into the first byte of the platform separator, and the array
    // is rewritten in place. For example, the five bytes "a\r\nb" plus one more shrink by one per
    // pair, so "a CR LF b" (4 bytes) becomes "a LF b" (3 bytes) on a LF platform.
    int dstpos = pos;
    for (int i = pos; i < pos + srclen; i++) {
      // A CR in the last position has no partner in this region and is copied unchanged.
      if (i + 1 < pos + srclen) {
        if ((src[i] == 0x0D) && (src[i + 1] == 0x0A)) { // CR LF
          src[dstpos++] = this.lineSepBytes[0];
          i++; // skip LF
          continue;
        }
      }
      src[dstpos++] = src[i];
    }
    // This is the new length of the region, which is always less than or equal to srclen.
    return (dstpos - pos);
  }

  /**
   * Assist method for LIST command.
   *
   * @param mask
   *          mask controlling the list output,
   * @return String containing line-by-line result of the command,
   * @throws IOException
   *           I/O error occurred while reading the data,
   * @throws FTPEx
   *           protocol error
   */
  public String list(final String mask) throws IOException, FTPEx {
    return list(mask, false);
  }

  /**
   * FTP command for getting the directory list.
   * <p>
   *
   *
   * This is used backbone by all the listing commands.
   *
   * @param mask
   *          the mask used in the unix ls command,
   * @param full
   *          flag for which type of list command
   *          <ul>
   *          <li><code>true</code> - performs the FTP LIST command which lists
   *          all the information about files and directories (analogical to the
   *          UNIX <code>ls -al</code> command)
   *          <li><code>false</code> - performs the FTP NLIST command which list
   *          only files in the target directory (analogical to the UNIX
   *          <code>ls</code> command)
   *          </ul>
   * @return String containing line-by-line result of the command,
   * @throws IOException
   *           I/O error occurred during the reading the data,
   * @throws FTPEx
   *           protocol error
   */
  public String list(final String mask, boolean full) throws IOException, FTPEx {
    final String SIGNATURE = "list(String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { mask, new Boolean(full) });
    String[] list = dir(mask, full);
    StringBuffer result = new StringBuffer();
    String sep = System.getProperty("line.separator");
    for (int i = 0; i < list.length; i++) {
      result.append(list[i]);
      result.append(sep);
    }
    String resStr = result.toString();
    TRACE.exiting(SIGNATURE, resStr);
    return resStr;
  }

  /**
   * Assist method for DIR command.
   *
   * @param mask
   *          the mask used in the unix ls command,
   * @return String [] containing each line of the list command
   * @throws IOException
   *           I/O error occurred during the reading the data
   * @throws FTPEx
   *           protocol error
   */
  public String[] dir(final String mask) throws IOException, FTPEx {
    return dir(mask, false);
  }

  /**
   * FTP command for getting the directory list.
   *
   * This is used backbone by all the listing commands.
   *
   * @param mask
   *          the mask used in the unix ls command,
   * @param full
   *          flag for which type of list command
   *          <ul>
   *          <li><code>true</code> - performs the FTP LIST command which lists
   *          all the information about files and directories (analogical to the
   *          UNIX <code>ls -al</code> command)
   *          <li><code>false</code> - performs the FTP NLIST command which list
   *          only files in the target directory (analogical to the UNIX
   *          <code>ls</code> command)
   *          </ul>
   * @return String[] containing each line of the list command
   * @throws IOException
   *           I/O error occurred during the reading the data
   * @throws FTPEx
   *           protocol error
   */
  public String[] dir(final String mask, boolean full) throws IOException, FTPEx {
    final String SIGNATURE = "dir(String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { mask, Boolean.valueOf(full) });
    String[] result = new String[0];
    try {
      checkControlConnection();
      data = control.createDataSocket();
      String command = (full) ? "LIST " : "NLST ";
      command = command + mask;
      // trim() removes the trailing space when mask is empty, so a bare "LIST" or "NLST" is sent.
      command = command.trim();
      String reply = control.sendCommand(command);
      // 450 and 550 replies are treated as an empty listing
      String[] validCodes1 = { "125", "150", "450", "550" };
      control.validateReplyCode(reply, validCodes1);
      // The code is taken from the first three characters of the reply. A reply shorter than three
      // characters would already have failed validation.
      String replyCode = reply.substring(0, 3);
      if ((replyCode.equals("550")) || replyCode.equals("450")) {
        try {
          this.data.close();
        } catch (IOException ioe) {
          TRACE.catching(SIGNATURE, ioe);
        }
        return result;
      }

      // The listing is decoded with the control channel encoding
      String enc = control.getControlEncoding();
      TRACE.debugT(SIGNATURE, "Command {0} output is processed with encoding scheme {1}",
          new Object[] { command, enc });
      // The listing is read with the control channel encoding, if one is set, so file names decode
      // the same way as in commands. Without one, the platform default charset is used.
      Reader reader = ((enc == null) ? new InputStreamReader(data.getInputStream())
          : (new InputStreamReader(data.getInputStream(), enc)));
      LineNumberReader lnr = new LineNumberReader(reader);
      List<String> lines = new ArrayList<String>();
      try {
        String line = null;
        this.lastTransfer_ = System.currentTimeMillis();
        this.transferInProgress_ = true;
        while ((line = lnr.readLine()) != null) {
          TRACE.debugT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "Read dir listing line: {0}",
              new Object[] { line });
          lines.add(line);
        }
      } catch (InterruptedIOException e) {
        throw new FTPEx("The data connection to the FTP server " + host_
            + " timed out while reading the LIST/NLST response.");
      } finally {
        // The transfer flag is cleared and the data socket closed before the final reply is read,
        // for the same ordering reason as after STOR.
        this.transferInProgress_ = false;
        try {
          this.data.close();
        } catch (IOException ioe) {
          // Ignore -- as much as this is not clean, it is very common
          // and furhter handling is useless
          TRACE.catching(SIGNATURE, ioe);
        }
      }
      // Get the reply code
      String[] validCodes2 = { "226", "250", "450", "550" };
      reply = control.readReply();
      control.validateReplyCode(reply, validCodes2);
      // The server may still report 450 or 550 after the transfer. Lines already read are then
      // dropped and an empty array is returned.
      replyCode = reply.substring(0, 3);
      if ((replyCode.equals("550")) || replyCode.equals("450")) {
        return result;
      }
      result = lines.toArray(new String[0]);
      return result;
    } finally {
      TRACE.exiting(SIGNATURE, result);
    }
  }

  /**
   * Does the FTP LIST command and returns an array of FileHandle's representing
   * the output. System type is taken into account, depending on the information
   * received from <code>FTPCl.systemType_ </code> member. Calls
   * {@link #listFiles(String, String, boolean) listFiles(directory, mask, false)}
   * with that system type information.
   *
   * @param directory
   *          directory in which the file list is to be generated,
   * @param mask
   *          filename filter against which the files are matched,
   * @return array with <code>FileHandles</code>'s representing the
   *         output of <code>LIST</code> command,
   * @throws IOException
   *           I/O error occurred while getting the data,
   * @throws FTPEx
   *           FTP error occurred while connecting to the FTP server
   */
  public FileHandle[] listFiles(final String directory, final String mask) throws FTPEx,
      IOException {
    return listFiles(directory, mask, false);
  }
  

  /**
   * Does the FTP LIST command and returns an array of FileHandle's representing
   * the output. If <code>forceNLST</code> is set,
   * <code>FTPCl.systemType_ </code> member is set to the value of
   * {@link #SYSTEM_TYPE_OTHER SYSTEM_TYPE_OTHER} to cause the usage of
   * the <code>NLST</code> command and the listing that this command produces in
   * the parsing. Otherwise (for <code>forceNLST</code> set to
   * <code>false</code>), the system type is taken into account, depending on
   * the information received from <code>FTPCl.systemType_ </code> member.
   *
   * @param directory
   *          directory in which the file list is to be generated,
   * @param mask
   *          filename filter against which the files are matched,
   * @param forceNLST
   *          flag forcing NLST command usage,
   * @return array with <code>FileHandles</code>'s representing the
   *         output of <code>LIST</code> command,
   * @throws IOException
   *           I/O error occurred while getting the data,
   * @throws FTPEx
   *           FTP error occurred while connecting to the FTP server
   */
  public FileHandle[] listFiles(final String directory, final String mask, boolean forceNLST)
      throws FTPEx, IOException {
    String SIGNATURE = "listFiles(String, String, boolean)";
    TRACE.entering(SIGNATURE, new Object[] { directory, mask, new Boolean(forceNLST) });
    if (forceNLST) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
            "Forcing NLST output for directory listing");
      }
      // Setting the type here is sticky: every later listing on this client also uses NLST until
      // authenticate sets the type again.
      systemType_ = SYSTEM_TYPE_OTHER;
    }
    chdir(directory);
    String[] lines = null;
    // The systemType_ variable will eventually be set to systems type
    // information
    if (systemType_ == SYSTEM_TYPE_OTHER) {
      // The expected result is filenames only
      lines = dir(mask, false);
    } else {
      try {
        // The expected result is a list of directory entries
        // and the information on the target system
        // is available.
        // Therefore we can use native representation
        // of target system for directories.
        lines = dir(mask, true);
      } catch (FTPEx e) {
        // The server reply to the "LIST" command is unexpected.
        // List only file names.
        TRACE.catching(SIGNATURE, "SOA.apt_file.0239", e);
        TRACE.warningT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
            "Unexpected reply code " + e.getReplyCode()
                + " for LIST directory listing - falling back to NLST output");
        // We now force the (better) NLST listing type
        systemType_ = SYSTEM_TYPE_OTHER;
        FileHandle[] result = listFiles(directory, mask);
        TRACE.exiting(SIGNATURE, result);
        return result;
      }
    }
    List<FileHandle> fileList = new ArrayList<FileHandle>();
    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
      String line = lines[lineIndex];
      FileHandle fileHandle = null;
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
        TRACE
            .debugT(
                SIGNATURE,
                Categories.FTP_ADAPTER_ROOT,
                "Parsing line #{0} for system type {1}: {2}",
                new Object[] { new Integer(lineIndex), new Integer(systemType_), line });
      }
      if (systemType_ == SYSTEM_TYPE_OTHER) {
        fileHandle = new FTPFileHandle(this, directory, line);
      } else if (systemType_ == SYSTEM_TYPE_UNIX) {
        // Parsing UNIX LIST output
        // Example:
        // -rw-r--r-- 1 owner users 23426 May 04 16:05 CMS$94IClient.jar
        // -rw-r--r-- 1 owner users 685 Mar 13 18:23 dcservicelib.txt
        // drwxr-xr-x 7 owner users 4096 Apr 27 17:23 lib_backport
        // Structured differently
        // drw-r--r-- 1 owner 2180 30 Nov 9 17:17 .ssh2
        try {
          // The limit of 9 keeps a file name that contains spaces, or a "name -> target" symlink,
          // together in the last field.
          String[] st = line.split("\\s+",9);
          int stLen = st.length;
          // Fields are taken from the end: the name, then three date tokens, then the size. This
          // way lines with missing owner or group columns still parse.
          int counter= stLen-1;
          String permMask = st[0]; //eg -rw-rw-rw-+
          
          // TODO Handle directories - ensure these are not listed
          
          
          if((ftpDirList.equalsIgnoreCase("ignoreSubDirectory")||    
          ftpDirList.equalsIgnoreCase("both")) &&
          stLen==1 && permMask.endsWith(":")) // This is a subdirectory.
          {
        	 TRACE.debugT(SIGNATURE, line + "Sub directory encountered :::: " + permMask + ". Breaking from here.");
        	 break; 
          }
          
          // The first field must look like a permission mask such as "-rw-r--r--". Summary lines
          // like "total 12" are skipped this way. With processACL, a trailing "+" that marks an
          // ACL is accepted too.
          String regex = "^[dl-]([r-][w-][x-]){3}$";
          if (processACL){
        	  regex = "^[dl-]([r-][w-][x-]){3}[+]?$"; 
        	  TRACE.debugT(SIGNATURE, "ProcessACLFile is set to true");
          }
          Pattern r = Pattern.compile(regex);
          Matcher m = r.matcher(permMask);
          
          //TODO Also need to validate if the rest 5 tokens are valid strings like  1 owner users 23426 May 04 16:05
          if(!m.find()){
        	  TRACE.debugT(SIGNATURE,  line +" is not a valid filedata");
        	  continue;
          }
          else 
          {
        	  // At least six fields are needed: the mask, the size, three date tokens and the
        	  // name.
        	  if(stLen < 6){
        		  TRACE.debugT(SIGNATURE,  line +" is not a valid filedata");
        		  continue;
        	  }
          
          
          String fileName = st[counter--].trim();
          String dt3 = st[counter--];
          String dt2 = st[counter--];
          String dt1 = st[counter--];
          String size = st[counter--];
          boolean isDirectory = (permMask.charAt(0) == 'd');
          boolean isSymlink = (permMask.charAt(0) == 'l');
          long fileSize = -1;
          // With systemType_ UNIX, dt3 is either a time (current year assumed) or a year. A date
          // that cannot be parsed gives -1 rather than failing the line.
          long lastModified = getLastModified(dt1,dt2,dt3);
          if (isDirectory) {
            // Directories have no size
            fileHandle = new FTPFileHandle(this, directory, fileName, true);
          } else {
            // Parse the file size determined as the token before the date
            try {
              fileSize = Long.parseLong(size);
            } catch (NumberFormatException e) {
              TRACE.catching(SIGNATURE, "SOA.apt_file.0240", e);
              TRACE.warningT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
                  "Unexpected format for UNIX LIST directory listing: \"{0}\" - falling back"
                      + " to NLST output", new Object[] { line });
              // A size that is not numeric means the column layout is not the expected one, so the
              // whole listing is redone with NLST and no partial result is returned.
              systemType_ = SYSTEM_TYPE_OTHER;
              // We now force the (better) NLST listing type
              FileHandle[] result = listFiles(directory, mask);
              TRACE.exiting(SIGNATURE, result);
              return result;
            }
            // Handle folder links
            if (isSymlink) {
              // File name is followed by "->" token and
              // the link target
              int arrowIndex = fileName.indexOf("->");
              String symlinkName;
              if (arrowIndex > -1) {
                // Skip the link direction token and get the remainder
                symlinkName = fileName.substring(arrowIndex + 2).trim();
              } else {
                // No link target info
                symlinkName = fileName;
              }
              // We don't have much info on the symlink except for the name,
              // but
              // this is safer than giving the user wrong info...and this
              // should not happen in practice anyway
              fileHandle = new FTPFileHandle(this, directory, symlinkName, -1, -1);
            } else {
              // Don't handle symlinks but handle all other entries as files
              // Date-time details are also needed (these influence the file
              // sort order) so are parsed from the line
              fileHandle = new FTPFileHandle(this, directory, fileName, fileSize, lastModified);
            }
          }
          }
        } catch (NoSuchElementException e) {
        	TRACE.debugT(SIGNATURE, "No such element exception for : " + line);
            return null;
        }
          catch (RuntimeException e) {
          // The parsing of line failed
          // Just fall back to NLST, which should at least list all files
          // correctly
          TRACE.catching(SIGNATURE, "SOA.apt_file.0241", e);
          TRACE.warningT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
              "Unexpected format for UNIX LIST directory listing: \"{0}\" - falling back"
                  + " to NLST output", new Object[] { line });
          systemType_ = SYSTEM_TYPE_OTHER;
          // We now force the (better) NLST listing type
          FileHandle[] result = listFiles(directory, mask);
          TRACE.exiting(SIGNATURE, result);
          return result;
        }
      } else if (systemType_ == SYSTEM_TYPE_WINDOWS_NT) {
        // Parsing Windows NT LIST output
        try {
          // Example:
          // 07-24-03 11:24AM 169203 deploy.checkpoint
          // 07-24-03 11:19AM<DIR> tmp
          // Structured differently
          // 07-18-08 11:14AM 328,327 API_Compress-1.0.0.1.jar
          // 07-10-08 08:13AM <DIR> wmdg
          StringTokenizer st = new StringTokenizer(line, " \t");
          String date = st.nextToken();
          String time = st.nextToken();
          String sizeDir = st.nextToken();
          // nextToken("") returns the rest of the line, so Windows file names that contain spaces
          // stay whole.
          String fileName = st.nextToken("").trim();
          // Determine whether this is not actually UNIX-style listing
          try {
            // A numeric second token, such as a link count, means the server sent UNIX-style lines
            // despite reporting Windows_NT, so the listing is parsed again as UNIX.
            Integer.parseInt(time);
            // Not Windows NT listing
            // Retry using UNIX
            TRACE
                .infoT(
                    SIGNATURE,
                    Categories.FTP_ADAPTER_ROOT,
                    "Windows_NT FTP host returned UNIX-style directory listing in LIST command output \"{0}\" - trying UNIX system type",
                    new Object[] { line });
            systemType_ = SYSTEM_TYPE_UNIX;
            FileHandle[] result = listFiles(directory, mask);
            TRACE.exiting(SIGNATURE, result);
            return result;
          } catch (NumberFormatException e) {
            // A directory has "<DIR>" in place of a size, so no number is parsed for it.
            boolean isDirectory = (sizeDir.indexOf("<DIR>") > -1);
            long fileSize = -1;
            long lastModified = getLastModified(date,time,null);
            if (!isDirectory) {
              // Parse file sizes
              try {
            	 // A size written with a separator, such as "328,327", is not a valid long. It
            	 // therefore leads to the NLST fallback.
            	 fileSize = Long.parseLong(sizeDir);
              } catch (NumberFormatException e2) {
                TRACE.catching(SIGNATURE, "SOA.apt_file.0242", e2);
                TRACE.warningT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
                    "Unexpected format for Windows_NT LIST directory listing: \"{0}\" - falling back"
                        + " to NLST output", new Object[] { line });
                systemType_ = SYSTEM_TYPE_OTHER;
                // We now force the (better) NLST listing type
                FileHandle[] result = listFiles(directory, mask);
                TRACE.exiting(SIGNATURE, result);
                return result;
              }
              fileHandle = new FTPFileHandle(this, directory, fileName, fileSize, lastModified);
            } else {
              // Directories don't have size associated with them
              fileHandle = new FTPFileHandle(this, directory, fileName, true);
            }
          }
        } catch (RuntimeException e) {
          // The parsing of line failed
          // Just fall back to NLST, which should at least list
          // all files correctly
          TRACE.catching(SIGNATURE, "SOA.apt_file.0243", e);
          TRACE.warningT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
              "Unexpected format for Windows_NT LIST directory listing: \"{0}\" - falling back"
                  + " to NLST output", new Object[] { line });
          systemType_ = SYSTEM_TYPE_OTHER;
          // We now force the (better) NLST listing type
          FileHandle[] result = listFiles(directory, mask);
          TRACE.exiting(SIGNATURE, result);
          return result;
        }
      }
      fileList.add(fileHandle);
    }
    FileHandle[] result = fileList.toArray(new FileHandle[0]);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Returns true if and only if the system type is unix
   *
   * @return boolean True if and only if the system type is unix
   */
  public boolean isUNIXSystem() {
    final String SIGNATURE = "isUNIXSystem()";
    int systemType = this.getSystemType();
    TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "The value returned for the systemType is "
            + systemType);
    if (systemType == SYSTEM_TYPE_UNIX) {
      return true;
    } else
      return false;
  }

  /**
   * Returns information on target FTP system as determined from the SYST
   * command reply or from the parsing of the directory listings.
   *
   * @return SYSTEM_TYPE_OTHER if the list output is the plain-filenames-on-lines
   *         output, SYSTEM_TYPE_UNIX if the list output is UNIX-like,
   *         SYSTEM_TYPE_WINDOWS_NT if the list output is Windows-NT-like
   */
  public int getSystemType() {
    return systemType_;
  }

  /**
   * Returns last modified date of the file as returned by the MDTM
   * command.
   *
   * @param fileName
   *          the file to get the modification date for,
   * @return the date in the MDTM reply string format - eg 20030610074500
   * @throws IOException
   *           I/O error occurred while reading the reply,
   * @throws FTPEx
   *           FTP-specific exception on the connection
   */
  public long getLastModifiedOnTrigger(String fileName) throws IOException, FTPEx {
    final String SIGNATURE = "getLastModifiedOnTrigger(FTPFileHandle)";
    TRACE.entering(SIGNATURE, new Object[] { fileName });
    checkControlConnection();
    String reply = control.sendCommand("MDTM " + fileName);
    control.validateReply(reply, "213");
    // The reply text after "213 " is parsed as a number, for example "213 20030610074500" gives
    // 20030610074500. It is not converted to epoch milliseconds.
    String result = reply.substring(4);
    TRACE.exiting(SIGNATURE, result);
    return Long.parseLong(result);
  }

  /**
   * Gets the date/time that remote file was last modified, parsed from the
   * date tokens of a LIST output line. If the goal for which you are
   * getting the last modified date is to decide whether the file should be
   * archived, consider using getLastModifiedOnTrigger() instead.
   * 
   * @param dt1
   *          the first arguments of the date token,
   * @param dt2
   *          the second arguments of the date token,
   * @param dt3
   *          the third arguments of the date token,
   * @return the timestamp as for use as the <code>java.util.Date</code>
   *         constructor paramater
   * @see getLastModifiedOnTrigger()
   */
  private long getLastModified(String dt1, String dt2, String dt3) {
    
    final String SIGNATURE = "getLastModified(String, String, String)";
    TRACE.entering(SIGNATURE, new Object[] { dt1,dt2,dt3 });
    long ts = -1;
    try {
      SimpleDateFormat sdf;
      String dateTimeString;
      if (systemType_ == SYSTEM_TYPE_UNIX) {
        // UNIX format looks like:
        // Mar 13 18:23 (datetoken 1-3)

        // UNIX FTP servers often return the
        // date without the time instead of year
        // if the timestamp is older than 6 months
        // UNIX format looks like this then:
        // Mar 13 2007 (datetoken 1-3)
        if (dt3.indexOf(':') > -1) {
          // A time in the third token means the year is not shown, so the current year is assumed.
          // For example, "Mar 13 18:23" parsed in 2024 becomes 2024-03-13 18:23 in the local time
          // zone.
          sdf = new SimpleDateFormat("MMM d yyyy HH:mm", Locale.US);
          dateTimeString = dt1 + " " + dt2 + " "
              + Calendar.getInstance().get(Calendar.YEAR) + " " + dt3;
        } else {
          // A year in the third token, such as "Mar 13 2007", gives midnight of that day.
          sdf = new SimpleDateFormat("MMM d yyyy", Locale.US);
          dateTimeString = dt1 + " " + dt2 + " " + dt3;
        }
      } else if (systemType_ == SYSTEM_TYPE_WINDOWS_NT) {
        // Windows_NT format looks like:
        // 03-05-07 10:21PM (datetoken 1-2)
        sdf = new SimpleDateFormat("MM-dd-yy KK:mma", Locale.US);
        dateTimeString = dt1 + " " + dt2;
      } else {
        // No use for last modified date on other systems for this 
        return ts;
      }
      try {
        // The result is -1 both for systems that are neither UNIX nor Windows_NT and for
        // unparsable dates.
        ts = sdf.parse(dateTimeString).getTime();
      } catch (ParseException e) {
        TRACE.warningT(SIGNATURE,
                       "Cannot parse date '{0}' with pattern '{1}' due to {2}",
                       new Object[] {dateTimeString, sdf.toPattern(), e});
        TRACE.catching(SIGNATURE, e);
      }
      return ts;
    } finally {
      TRACE.exiting(SIGNATURE, new Object[] { Long.valueOf(ts) });
    }
  }
  
  /**
   * Sets ASCII file transfer type as per RFC 959.
   *
   * @throws FTPEx
   *           FTP error occurred while connecting to the FTP server
   * @throws IOException
   *           I/O error occurred while getting the data
   */
  public void setAsciiType() throws IOException, FTPEx {
    final String SIGNATURE = "setAsciiType()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("TYPE " + ASCII_CHAR);
    control.validateReply(reply, "200");
    transferType = ASCII;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sets Binary file transfer type as per RFC 959.
   *
   * @throws FTPEx
   *           FTP error occurred while connecting to the FTP server
   * @throws IOException
   *           I/O error occurred while getting the data
   */
  public void setBinaryType() throws IOException, FTPEx {
    final String SIGNATURE = "setBinaryType()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("TYPE " + BINARY_CHAR);
    control.validateReply(reply, "200");
    transferType = BINARY;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Delete a file from the FTP server.
   *
   * @param remoteFile
   *          the file you want to delete from the FTP host,
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the file on the FTP host
   */
  public void delete(String remoteFile) throws IOException, FTPEx {
    final String SIGNATURE = "delete(String)";
    TRACE.entering(SIGNATURE, new Object[] { remoteFile });
    checkControlConnection();
    if (!getIgnoreSourceFileDeletion()) {
      String reply = control.sendCommand("DELE " + remoteFile);
      control.validateReply(reply, "250");
    }
    else {
      TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
          "ignoreSourceFileDeletion is set to true, so supressing DELE command ");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Rename a file on the FTP server
   *
   * @param from
   *          the name of the file you want to rename,
   * @param to
   *          the new name of the file,
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the file on the FTP host
   */
  public void rename(String from, String to) throws IOException, FTPEx {
    final String SIGNATURE = "rename(String, String)";
    TRACE.entering(SIGNATURE, new Object[] { from, to });
    checkControlConnection();
    String reply = control.sendCommand("RNFR " + from);
    control.validateReply(reply, "350");
    reply = control.sendCommand("RNTO " + to);
    control.validateReply(reply, "250");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a directory on the FTP server
   *
   * @param dir
   *          the name of the directory to create
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the directory on the FTP host
   */
  public void mkdir(String dir) throws IOException, FTPEx {
    final String SIGNATURE = "mkdir(String)";
    TRACE.entering(SIGNATURE, new Object[] { dir });
    checkControlConnection();
    String reply = control.sendCommand("MKD " + dir);
    control.validateReply(reply, "257");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Change directory on the FTP server
   *
   * @param dir
   *          the name you wish to change to,
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the file on the FTP host
   */
  public void chdir(String dir) throws IOException, FTPEx {
    final String SIGNATURE = "chdir(String)";
    TRACE.entering(SIGNATURE, new Object[] { dir });
    checkControlConnection();
    if (!getIgnoreChangeDirectory()) {
      String reply = control.sendCommand("CWD " + dir);
      // Either 250 or 200 is accepted as success for CWD.
      control.validateReplyCode(reply, new String[] { "250", "200" });
    }
    else {
      TRACE.infoT(SIGNATURE, Categories.FTP_ADAPTER_ROOT,
          "IgnoreChangeDirectory is set to true, so supressing CWD command ");
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Delete a directory on the FTP server
   *
   * @param dir
   *          the name of the directory to delete
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the directory on the FTP host
   */
  public void rmdir(String dir) throws IOException, FTPEx {
    final String SIGNATURE = "rmdir(String)";
    TRACE.entering(SIGNATURE, new Object[] { dir });
    checkControlConnection();
    String reply = control.sendCommand("RMD " + dir);
    control.validateReply(reply, "250");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the current directory on the FTP server
   *
   * @return String The name of the current directory on the FTP host.
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O error occurred while reading the directory on the FTP host
   */
  public String pwd() throws IOException, FTPEx {
    final String SIGNATURE = "pwd()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("PWD");
    control.validateReply(reply, "257");
    // The text after the code is returned as is, including any quotes the server puts around the
    // path.
    String result = reply.substring(4);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * FTP logout. If already disconnected, an IOException is thrown. Warning!
   * The client is not usable after disconnect is called. You must recreate it.
   *
   * @throws FTPEx
   *           some error occurred with the FTP process
   * @throws IOException
   *           I/O error occurred while reading the file on the FTP host
   */
  public void quit() throws IOException, FTPEx {
    final String SIGNATURE = "quit()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    try {
      String reply = control.sendCommand("QUIT");
      control.validateReply(reply, "221");
    } finally {
      // Log out and drop the control channel even if QUIT failed
      control.logout();
      control = null;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sends the AUTH TLS command to the FTP server.
   *
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public void authTLS() throws IOException, FTPEx {
    final String SIGNATURE = "authTLS()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("AUTH TLS");
    control.validateReply(reply, "234");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sends the PBSZ 0 command to the FTP server.
   *
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public void pbsz() throws IOException, FTPEx {
    final String SIGNATURE = "pbsz()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("PBSZ 0");
    control.validateReply(reply, "200");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Sends the PROT P or PROT C command to the FTP server.
   *
   * @param protect
   *          true for PROT P, false for PROT C
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public void protectDataChannel(boolean protect) throws IOException, FTPEx {
    final String SIGNATURE = "protectDataChannel(boolean)";
    TRACE.entering(SIGNATURE, new Object[] { new Boolean(protect) });
    checkControlConnection();
    String reply;
    if (protect) {
      reply = control.sendCommand("PROT P");
    }
    else {
      reply = control.sendCommand("PROT C");
    }
    control.validateReply(reply, "200");
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Runs the authentication sequence selected by the bits of
   * <code>commandMask</code>.
   */
  public void authenticate(String user, String password, long commandMask) throws IOException, FTPEx {
    final String SIGNATURE = "authenticate(String, String, long)";
    TRACE.entering(SIGNATURE, new Object[]{user, "***", new Long(commandMask)});
    try {
      int userReplyCode = -1;

      // The mask bits run from high to low. 0x100/0x80 send USER/PASS before AUTH TLS (0x40),
      // 0x20/0x10 send them after it, 0x08 sends PBSZ, 0x04 sends PROT, and 0x02/0x01 send
      // USER/PASS last. The default 3 sets only the last two bits, so only USER and PASS are sent.
      if ((commandMask & 0x100L) == 0x100L) {
        user(user);
        userReplyCode = control.getLastReplyCode();
      }
      if ((commandMask & 0x80L) == 0x80L) {
        // 230 and 232 to USER mean the user is already logged in, so PASS is skipped. When no USER
        // was sent in this sequence the code is -1 and PASS is always sent.
        if ( (userReplyCode != 232) && 
             (userReplyCode != 230) ) { // user already logged in
          password(password);
        }
      }
      // TODO if commandMask values occur outside of their determining intervals
      // throw an exception

      if ((commandMask & 0x40L) == 0x40L) {
          authTLS();
        }
      if ((commandMask & 0x20L) == 0x20L) {
        user(user);
        userReplyCode = control.getLastReplyCode();
      }
      if ((commandMask & 0x10L) == 0x10L) {
        if ( (userReplyCode != 232) && 
             (userReplyCode != 230) ) { // user already logged in
          password(password);
        }
      }
      if ((commandMask & 0x08L) == 0x08L) {
          pbsz();
      }
      if ((commandMask & 0x04L) == 0x04L) {
        // data channel should be always encrypted if the security is
        // FTP_SECURITY_FTPS_BOTH - independently of authentication order
        if (security_ == FTP_SECURITY_FTPS_BOTH) {
          protectDataChannel(true);
        }
        else {
          protectDataChannel(false);
        }
      }
      if ((commandMask & 0x02L) == 0x02L) {
        user(user);
        userReplyCode = control.getLastReplyCode();
      }
      if ((commandMask & 0x01L) == 0x01L) {
        if ( (userReplyCode != 232) && 
             (userReplyCode != 230)) { // user already logged in
          password(password);
        }
      }
      // The system type is taken from the SYST reply after login and decides which LIST parser
      // listFiles uses. Any reply other than UNIX or Windows_NT leaves the previous value
      // unchanged.
      try {
        String system = syst();
        if (system.startsWith("UNIX")) {
          systemType_ = SYSTEM_TYPE_UNIX;
        }
        else if (system.startsWith("Windows_NT")) {
          systemType_ = SYSTEM_TYPE_WINDOWS_NT;
        }
      }
      catch (FTPEx e) {
        TRACE.catching(SIGNATURE, e);
        // It can happen that the SYST command is not supported.
        // Therefore we can only continue but are blind later for the systemType
        systemType_ = SYSTEM_TYPE_OTHER;
      }
      // The feature check runs only when addParams held "rfc2640" = "true", case-insensitively.
      if (supportRfc2640){
        control.checkFeatures();
      }
    }
    finally {
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Gets the system information string.
   *
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public String syst() throws IOException, FTPEx {
    final String SIGNATURE = "syst()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("SYST");
    control.validateReply(reply, "215");
    String result = reply.substring(4);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Issues the NOOP command
   *
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public String nop() throws IOException, FTPEx {
    final String SIGNATURE = "nop()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("NOOP");
    control.validateReply(reply, "200");
    String result = reply.substring(4);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Tries to force started session to UTF8
   *
   * @throws FTPEx
   *           some error occurred with the FTP process,
   * @throws IOException
   *           I/O exception occurred while communicating with the FTP server
   */
  public String forceUTF8() throws IOException, FTPEx {
    final String SIGNATURE = "forceUTF8()";
    TRACE.entering(SIGNATURE);
    checkControlConnection();
    String reply = control.sendCommand("OPTS UTF8 ON");
    // 502 (not implemented) and 421 are accepted, so a server without UTF-8 support does not cause
    // an error here.
    control.validateReplyCode(reply, new String[] { "200", "502", "421" });
    String result = reply.substring(4);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  /**
   * Checks if the control connection still exists.
   *
   * @throws IOException
   *           control connection is not established.
   */
  private void checkControlConnection() throws IOException {
    // This is reached after quit(), when control has been set to null.
    if (control == null) {
      throw new IOException("Not connected");
    }
  }

  /**
   * Task-specific method used to notify whether the timeout expired with this
   * connection.
   *
   * @return <code>true</code> if and only if the timeout specified for the FTP
   *         communication has expired.
   */
  public boolean hasTimedOut() {

    final String SIGNATURE = "hasTimedOut()";
    // A timeout of 0 disables timeout detection entirely.
    if (timeout_ == 0) {
      return false;
    } else if (control.hasTimedOut()) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
      	TRACE.debugT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "hasTimedOut(): "
            + "Returning true as control connection has timed out.");
      }
      return true;
    } else if (!this.transferInProgress_) {
      return false;
    } else if (lastTransfer_ + timeout_ < System.currentTimeMillis()) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
      	TRACE.debugT(SIGNATURE, Categories.FTP_ADAPTER_ROOT, "hasTimedOut(): "
            + "lastTransfer_ = " + lastTransfer_ + ", current time = "
            + System.currentTimeMillis() + " - Timeout");
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * Task-specific method used to interrupt data transfer.
   *
   */

  public void interruptConnection() {
    final String SIGNATURE = "interruptConnection()";
    TRACE.entering(SIGNATURE);
    // timedOut_ is set before the sockets are closed, so the resulting socket errors are reported
    // as timeouts by the transfer loops.
    timedOut_ = true;
    control.interruptConnection();

    // Trigger an IOException on any read/write
    // operation on both streams
    InputStream stream = null;
    try {
      stream = this.data.getInputStream();
      if (stream != null) {
        stream.close();
      }
    } catch (IOException e) {
      TRACE.catching(SIGNATURE, "SOA.apt_file.0246", e);
    }
    stream = null;
    try {
      this.data.close();
    } catch (IOException e) {
      TRACE.catching(SIGNATURE, "SOA.apt_file.0247", e);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns the host name, which this FTPCl object is operating against.
   *
   * @return String host name.
   */

  public String getHost() {
    return this.host_;
  }

  /**
   * Returns the port number, which this FTPCl object is operating against.
   *
   * @return port number.
   */

  public int getPort() {
    return this.port_;
  }

  /**
   * Returns the scheme, which this FTPCl object uses.
   *
   * @return String scheme to use.
   */

  public String getScheme() {
    switch (security_) {
    case FTP_SECURITY_FTPS_CONTROL:
    case FTP_SECURITY_FTPS_BOTH:
      return "ftps";
    default:
      return "ftp";
    }
  }

  /**
   * Sets the ignore of change directory flag. When this flag is set then any
   * invocation of chdir method will not change the remote session directory;
   * the FTP command will not be sent at all.
   *
   * @param value
   *          the value of the flag
   *
   */

  public void setIgnoreChangeDirectory(boolean value) {
    ignoreChangeDirectory_ = value;
  }

  /**
   * Returns the state of the ignore change directory flag.
   *
   * @return the flag's value - <code>true</code> if set, <code>false</code>
   *         otherwise
   */
  public boolean getIgnoreChangeDirectory() {
    return ignoreChangeDirectory_;
  }

  /**
   * Sets the ignore of source file delete flag. When this flag is set
   * then the source file will not be deleted and the FTP command will not be
   * sent at all.
   *
   * @param value
   *          the value of the flag
   *
   */

  public void setIgnoreSourceFileDeletion(boolean value) {
    ignoreSourceFileDeletion_ = value;
  }

  /**
   * Returns the state of the ignore source file deletion flag.
   *
   * @return the flag's value - <code>true</code> if set, <code>false</code>
   *         otherwise
   */
  public boolean getIgnoreSourceFileDeletion() {
    return ignoreSourceFileDeletion_;
  }
  
  public void setFtpDirList(String ftpDirList){
	  this.ftpDirList = ftpDirList;
  }

  public void setProcessACL(boolean processACL) {
	  this.processACL = processACL;
  }
}
