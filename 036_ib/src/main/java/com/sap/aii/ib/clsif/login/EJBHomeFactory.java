/*
 * Opens one authenticated JNDI connection from a client to the server and uses it to look up EJB
 * home objects, keeping each one it finds in a cache. initRemoteFactory creates the one shared
 * instance. Its connect step reads server, protocol, proxy or router settings from AIIProperties
 * to build the provider URL and the context properties, and getInitialContext then opens the
 * context, which performs the login. During that login a callback handler supplies either the user
 * and password or a logon ticket, and it records in the shared instance when a password change is
 * required. Login and connection failures are turned into user-facing exceptions by
 * handleAuthException and handleReconnectProblem. getRemoteFactory, getCtx and lookUpHome all need
 * a successful initRemoteFactory first, and closeRemoteFactory empties the cache and closes the
 * context.
 */
package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.ejbutil.HomeFactoryException;
import com.sap.aii.ib.core.ejbutil.InitializationException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.LoginUtil;
import com.sap.aii.ib.core.login.UserAuthPwChangeException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.gui.login.DebugRouterData;
import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.engine.interfaces.cross.UnsatisfiedReference;
import com.sap.engine.lib.security.PasswordChangeCallback;
import com.sap.engine.lib.security.http.HttpGetterCallback;
import com.sap.engine.lib.security.http.HttpSetterCallback;
import com.sap.engine.services.rmi_p4.P4ConnectionException;
import com.sap.engine.services.rmi_p4.P4IOException;
import com.sap.engine.services.security.remote.login.RemoteLoginContext;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.NamingSecurityException;
import javax.naming.NoPermissionException;
import javax.rmi.PortableRemoteObject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

public class EJBHomeFactory {

  /**
   * Prefix for resource bundle keys. The key name is appended to it when a BabelMessage is built,
   * for example RB + "SERVER_NOT_AVAILABLE".
   */
  private static final String RB = "com.sap.aii.ib.core.ejbutil.rb_all.";
  /**
   * Second key prefix, used for the messages about missing or wrong login properties and for the
   * lookup error.
   */
  private static final String RB2 = "com.sap.aii.ib.clsif.login.rb_all.";
  private static final Logger log = Logger.getLogger(EJBHomeFactory.class.getName());

  /**
   * Class name given as Context.INITIAL_CONTEXT_FACTORY, so that new InitialContext uses the
   * engine's JNDI implementation.
   */
  private static final String connectionFactory = "com.sap.engine.services.jndi.InitialContextFactoryImpl";

  private static final String IAIK_PROVIDER_CLASS = "iaik.security.provider.IAIK";
  private static final String IAIK_METHOD = "addAsJDK14Provider";

  /**
   * The shared instance. It is null until initRemoteFactory succeeds, and it is set back to null
   * whenever initialization fails or a reconnect problem is handled.
   */
  private static EJBHomeFactory aRemoteFactorySingleton;

  /**
   * Cache of narrowed homes, keyed by the plain JNDI name without the application prefix. It is a
   * synchronized map because lookUpHome itself is not synchronized.
   */
  private Map ejbHomes = Collections.synchronizedMap(new HashMap());
  /**
   * Set by connect and cleared by closeInitialContext. lookUpHome reads it on every cache miss.
   */
  private Context ctx;
  private RemoteLoginContext rlc;
  /**
   * Set through setPwChangeRequired by a callback handler during login. handleAuthException reads
   * it to choose the password-change message.
   */
  private boolean pwChangeRequired;
  /**
   * Becomes true only after connect returns normally. The finally block in initRemoteFactory uses
   * it to tell success from failure.
   */
  private boolean initialized;

  private EJBHomeFactory() {
  }

  /**
   * Returns the instance left by the last successful initRemoteFactory. It logs and throws
   * InitializationException when there is none, including after a failed initialization.
   */
  static EJBHomeFactory getRemoteFactory() throws InitializationException {
    if(aRemoteFactorySingleton == null) {
      log.errorWithID("IBF.clntlib.005105","EJBHomeFactory not yet initialized");
      throw new InitializationException(new BabelMessage(RB + "NOT_YET_INITIALIZED", new Object[0]));
    } else {
      return aRemoteFactorySingleton;
    }
  }

  /**
   * The returned context is null after closeRemoteFactory, because closeInitialContext clears ctx
   * but leaves the instance in place.
   */
  public static Context getCtx() throws InitializationException {
    return EJBHomeFactory.getRemoteFactory().ctx;
  }

  /**
   * Replaces any previous instance with a new one and connects it. Each failure is translated into
   * UserAuthenticationException, ReconnectRuntimeException or LoginServiceException, and in every
   * failure case the shared field ends up null.
   */
  static synchronized EJBHomeFactory initRemoteFactory(String userName, String password, String newPassword, DebugRouterData data, String logonTicket)
      throws InitializationException, ReconnectRuntimeException, UserAuthenticationException, LoginServiceException {

    try {
      // The field is assigned before connect is called so that a callback handler running inside
      // the login can reach this instance through setPwChangeRequired.
      aRemoteFactorySingleton = new EJBHomeFactory();

      // P4 trace properties are set only when this logger is at debug level, and they are set
      // before connecting so the connection can pick them up.
      if(log.isLoggable(Level.DEBUG)) {
        activateP4Logging(); // used for debugging
      }

      aRemoteFactorySingleton.connect(userName, password, newPassword, data, logonTicket);
      aRemoteFactorySingleton.initialized = true;
      log.debug("EJBHomeFactory initialized for remote calls");
      return aRemoteFactorySingleton;
    } catch(LoginException e) {
      // A login that failed on a P4 I/O error is treated as an unreachable server, not as bad
      // credentials.
      Throwable rootCause = e.getCause();
      if(rootCause instanceof P4IOException) {
        EJBHomeFactory.handleReconnectProblem(new ReconnectRuntimeException(null, rootCause), data);
        // handleReconnectProblem ends in a throw on every path. This line only satisfies the
        // compiler's requirement that the method either return or throw.
        throw new AssertionError("handleReconnectProblem() should have thrown exception");
      }
      // The SSO flag repeats the test connect used to choose its callback handler, so the message
      // matches the login method that was actually tried.
      handleAuthException(e, (logonTicket != null) && LoginUtil.isSSOenabled());
      // handleAuthException throws for each of the three exception types caught here, so this line
      // is reached only if that contract changes.
      throw new AssertionError("handleAuthException() should have thrown exception");
    } catch(NoPermissionException npe) {
      handleAuthException(npe, (logonTicket != null) && LoginUtil.isSSOenabled());
      throw new AssertionError("handleAuthException() should have thrown exception");
    } catch(NamingSecurityException nse) {
      handleAuthException(nse, (logonTicket != null) && LoginUtil.isSSOenabled());
      throw new AssertionError("handleAuthException() should have thrown exception");
    } catch(ReconnectRuntimeException rre) {
      EJBHomeFactory.handleReconnectProblem(rre, data);
      throw new AssertionError("handleReconnectProblem() should have thrown exception");
    } finally {
      // The catch blocks run before this finally, so handleAuthException still sees the instance
      // and its pwChangeRequired flag. The instance is only discarded here afterwards.
      if((aRemoteFactorySingleton != null) && (!aRemoteFactorySingleton.initialized)) {
        aRemoteFactorySingleton = null; // Initialization failed, forget factory
      }
    }
  }

  /**
   * Attaches the most specific "server not available" message to rre and then throws it. It first
   * drops the shared instance, so the next call must initialize again.
   */
  private static void handleReconnectProblem(ReconnectRuntimeException rre, DebugRouterData debugData) throws ReconnectRuntimeException, LoginServiceException {
    // Clearing the instance here also makes the finally block in initRemoteFactory a no-op for
    // this path.
    aRemoteFactorySingleton = null;
    if(debugData == null) {
      LogonServerData data;
      try {
        data = EJBHomeFactory.getLogonServerData();
      } catch(LoginServiceException e) {
        rre.setBabelMessage(e.getBabelMessage());
        log.error("IBF.clntlib.005108", "Could not get logon server data", e);
        throw rre;
      }
      HttpProxyData httpData = EJBHomeFactory.getHttpProxyData();
      // Passing null means no router override, so the configured protocol is used, or P4 when none
      // or an invalid one is set.
      Protocol protocol = getProtocol(null);
      String providerUrl = getProviderURL(data, protocol);
      if(data != null) {
        // A configured proxy is blamed first. For example, proxy "px" with port "8080" fills the
        // second message argument with "px:8080", because HttpProxyData ignores the protocol when
        // giving its port.
        if(httpData != null && httpData.getServerName() != null) {
          rre.setBabelMessage(new BabelMessage(RB + "SERVER_PROXY_NOT_AVAILABLE", new Object[] { providerUrl, httpData.getServerName() + ":" + httpData.getPort(protocol) }));
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005109", "Server proxy not available {0}", rre, new Object[] { httpData.getServerName() + ":" + httpData.getPort(protocol) }); // Proxy server seems not to be available.
        } else if(data instanceof MessageServerData) {
          rre.setBabelMessage(new BabelMessage(RB + "SERVER_MS_NOT_AVAILABLE", new Object[] { providerUrl }));
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005110", "Message server not available {0}", rre, new Object[] { providerUrl }); // Message server seems not to be available.
        } else {
          rre.setBabelMessage(new BabelMessage(RB + "SERVER_NOT_AVAILABLE", new Object[] { providerUrl }));
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005111", "Server {0} not available", rre, new Object[] { providerUrl }); // XI server seems not to be available.
        }
      } else {
        rre.setBabelMessage(new BabelMessage(RB2 + "PROPERTIES_MISSING", new Object[0]));
        log.error("IBF.clntlib.005112", "Parameters for connecting to server missing", rre); // Parameters for connecting to server missing.
      }
    } else { // debug mode
      String sapRouterString = debugData.getSapRouterString();
      if(sapRouterString != null) {
        rre.setBabelMessage(new BabelMessage(RB + "SERVER_NOT_AVAILABLE_ROUTER", new Object[] { sapRouterString }));
        log.log(Level.ERROR, (Category) null, "IBF.clntlib.005113", "Cannot connect to server using SAPRouter: {0}", rre, new Object[] { sapRouterString });
      } else {
        String server = debugData.getServerElementID();
        if(server != null) {
          rre.setBabelMessage(new BabelMessage(RB + "SERVER_NOT_AVAILABLE_DEBUG", new Object[] { server }));
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005114", "Cannot connect to server in debugging mode: {0}", rre, new Object[] { server });
        }
      }
    }
    throw rre;
  }

  /**
   * Clears the home cache first so that no home taken from the old context is reused after a new
   * connection. The shared instance itself stays in place.
   */
  synchronized void closeRemoteFactory() {
    ejbHomes.clear();
    log.debug("Home Interface cache cleared");

    // The context is closed before the remote login context is logged out.
    if(ctx != null) {
      closeInitialContext();
    }
    if(rlc != null) {
      try {
        rlc.logout();
        log.debug("Logged-off via RemoteLoginContext");
      } catch(LoginException e) {
        log.error("IBF.clntlib.005106", "Problems when trying to log-off from server", e); // Exceptions thrown by the remote login context are trapped since programmatically there is nothing the user of this module
        // can do, also the user doesn't want to be bothered with such problems when logging off
        // the server
      }
    }
  }

  /**
   * Clears ctx at once, then closes the old context in a daemon thread. Because the thread is a
   * daemon, a close that hangs cannot keep the JVM alive after this method stops waiting.
   */
  private void closeInitialContext() {
    // close it in a separate daemon thread and wait for it at most 10 seconds
    final Context ctxCopy = ctx;
    ctx = null;
    Thread ctxKiller = new Thread("ContextCleaner") {
        private Logger threadLog = Logger.getLogger(getName());

        @Override
        public void run() {
          try {
            // Errors from close are caught inside the thread and logged as warnings, so they never
            // reach the caller.
            ctxCopy.close();
            threadLog.debug("Context closed");
          } catch(Exception e) {
            threadLog.warning("Some resources could not be released at log-off time.", e); // Resource could not be released
          }
        }
      };
    ctxKiller.setDaemon(true);
    ctxKiller.start();

    try {
      // Waits at most 10000 ms, which is 10 seconds. After that this method returns while the
      // close may still be running.
      ctxKiller.join(10000);
      log.debug("Context cleaner thread finished");
    } catch(InterruptedException e) {
      log.debug("Waiting for finishing of ContextCleaner thread interrupted");
    }
  }

  /**
   * Returns the cached home for jndiName or looks it up once and caches it. The caller must pass
   * the home interface class as homeClass, because it is used both to narrow the result and to
   * name the class in error messages.
   */
  EJBHome lookUpHome(Class homeClass, String jndiName) throws HomeFactoryException, ReconnectRuntimeException {
    EJBHome anEJBHome = (EJBHome) ejbHomes.get(jndiName);
    Object tmpHome = null;
    try {
      // Two threads that miss the cache at the same time will both look the name up, and the later
      // put replaces the earlier entry.
      if(anEJBHome == null) {
        String applname = "";

        // The lookup name is the application name property for the current application ID with the
        // JNDI name appended, with no separator added. For an application ID other than those
        // tested here, the prefix stays "" and the plain JNDI name is used.
        if(ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
          applname = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.applicationname.repository");
        } else if(ApplicationComponent.getApplicationId().equals("DIRECTORY")) {
          applname = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.applicationname.directory");
        } else if(ApplicationComponent.getApplicationId().equals("RUNTIME")) {
          applname = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.applicationname.runtime");
        } else if(ApplicationComponent.getApplicationId().equals("PCK")) {
          if(jndiName.equals("PCKAccessBean") || jndiName.equals("MappingAccessBean")) {
            applname = ""; // these beans are looked up without application name
          } else {
            applname = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.applicationname.directory");
          }
        }

        // Example: in REPOSITORY with the repository application name property set to "app/" and
        // jndiName "FooBean", the name looked up is "app/FooBean".
        String lookupName = new StringBuffer(applname).append(jndiName).toString();
        log.debug("Finding HOME for " + lookupName + " first time.");
        tmpHome = ctx.lookup(lookupName);
        // narrow throws ClassCastException if the object is not of homeClass. That case is handled
        // by the first catch below.
        Object res = PortableRemoteObject.narrow(tmpHome, homeClass);
        if(!(res instanceof EJBHome)) {
          throw new HomeFactoryException(new BabelMessage(RB + "CLASS_CAST_HOME", new Object[] { tmpHome.getClass().getName(), homeClass.getName() }));
        }
        anEJBHome = (EJBHome) res;
        // The cache key is jndiName, not lookupName, so a hit skips the prefix logic entirely.
        ejbHomes.put(jndiName, anEJBHome);
      } else {
        log.debug("Reusing HOME for " + jndiName + ".");
      }
      return anEJBHome;
    } catch(ClassCastException e) {
      // When the lookup returned an UnsatisfiedReference instead of a home, its text is reported
      // as the reason for the lookup error.
      if(tmpHome instanceof UnsatisfiedReference) {
        String reason = ((UnsatisfiedReference) tmpHome).toString();
        log.log(Level.ERROR, (Category) null, "IBF.clntlib.005107", "Unable to logon: {0}", (Throwable) null, new Object[] { reason }); // Request will terminate. Unable to logon. See trace!
        throw new HomeFactoryException(Level.ERROR, new BabelMessage(RB2 + "LOOKUP_ERROR", new Object[] { homeClass }),
            BabelMessage.createBoldFromString("UnsatisfiedReference: " + reason));
      }
      throw new HomeFactoryException(new BabelMessage(RB + "CLASS_CAST_HOME", new Object[] { tmpHome.getClass().getName(), homeClass.getName() }));
    } catch(NamingException e) {
      // A P4 connection failure is unwrapped and thrown as it is, so callers see the connection
      // problem rather than a HomeFactoryException.
      if(e.getRootCause() instanceof P4ConnectionException) {
        log.error("IBF.clntlib.005115", "P4Connection problem occured while looking up EJB Home", (P4ConnectionException) e.getRootCause()); // Connection problem to server occured
        throw (P4ConnectionException) e.getRootCause();
      } else {
        throw new HomeFactoryException(e);
      }
    }
  }

  /**
   * Called from the callback handlers during login. It does nothing when there is no current
   * instance.
   */
  static void setPwChangeRequired() {
    if(aRemoteFactorySingleton != null) {
      aRemoteFactorySingleton.pwChangeRequired = true;
    }
  }

  /**
   * Builds the context properties in a fixed order: logon server data, protocol, callback handler,
   * provider URL, then either router overrides or proxy settings. It ends by opening the context,
   * which performs the login.
   */
  private void connect(String userName, String password, String newPassword, DebugRouterData data, String logonTicket)
      throws NoPermissionException, ReconnectRuntimeException, NamingSecurityException, LoginException, LoginServiceException {

    // Throws LoginServiceException when neither message server nor server properties are complete.
    // It throws BaseRuntimeException for an unknown application type.
    LogonServerData lData = getLogonServerData(); //gets data of the server to connect to

    // With a router string, any protocol other than P4S is forced to P4.
    Protocol protocol = getProtocol(data); //get protocol

    Hashtable prop = new Hashtable();
    prop.put(Context.INITIAL_CONTEXT_FACTORY, connectionFactory);

    // register callback handler for being able to re-login when password has expired
    CallbackHandler callBack;
    // A logon ticket is used only when one is given and SSO is enabled. Otherwise the user and
    // password are used, even when a ticket was passed.
    if((logonTicket != null) && LoginUtil.isSSOenabled()) {
      log.debug("LogonTicket CallbackHandler set.");
      callBack = new LogonTicketHandler(logonTicket);
    } else {
      log.debug("PasswordChange CallbackHandler set.");
      callBack = new PwChangeHandler(userName, password, newPassword);
    }
    // The handler is handed to the login through this property. The login calls it while the
    // initial context is being created.
    prop.put("sap.security.callback.handler", callBack);

    // protocol
    log.debug("Using protocol:" + protocol.getCode());
    // provider url
    String providerURL = getProviderURL(lData, protocol);

    // sap router handling
    if(data != null) {
      if(data.getServerElementID() != null) {
        log.debug("DebugRouterData set -> using direct access to server element.");
        // A server element ID forces a direct plain P4 URL to that element.
        providerURL = Protocol.P4.getCode() + "://" + data.getServerElementID();
      }
      // A router string replaces any URL set above. P4S becomes P4NIS and every other protocol
      // becomes P4NI.
      if(data.getSapRouterString() != null) { // use connection
        log.debug("Using SapRouterString: " + data.getSapRouterString());
        if(protocol.equals(Protocol.P4S)) {
          providerURL = Protocol.P4NIS + "://" + data.getSapRouterString();
        } else {
          providerURL = Protocol.P4NI + "://" + data.getSapRouterString();
        }
      }
    } // end router handling
    else { // proxy handling

      HttpProxyData hData = getHttpProxyData();
      if(hData != null) {
        log.debug("Porxy has been defined and is set: " + hData.getServerName() + ":" + hData.getPort(protocol));
        prop.put("HTTP_Host", hData.getServerName());
        prop.put("HTTP_Port", hData.getPort(protocol));
      }
    }
    log.debug("Using the following provider url: " + providerURL);
    prop.put(Context.PROVIDER_URL, providerURL);

    logInitialContextProps(prop);
    // Creating the context performs the login. Callback handlers run here, and their failures come
    // back through the exceptions listed by getInitialContext.
    ctx = getInitialContext(prop);
    log.debug("Finished using new login procedure!");
  }

  /**
   * Returns proxy host and port for the current application type. It returns null unless both are
   * non-empty, and it throws BaseRuntimeException for an unknown application type.
   */
  private static HttpProxyData getHttpProxyData() {
    AIIProperties aiiProp = AIIProperties.getInstance();
    String serverName = null;
    String port = null;
    String typeId = ApplicationComponent.getTypeId();
    if("DIRECTORY_WSCLIENT".equals(typeId)) {
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.proxyname");
      port = aiiProp.getProperty("com.sap.aii.connect.directory.proxyport");
    } else if("REPOSITORY_WSCLIENT".equals(typeId)) {
      serverName = aiiProp.getProperty("com.sap.aii.connect.repository.proxyname");
      port = aiiProp.getProperty("com.sap.aii.connect.repository.proxyport");
    } else if("PCK_WSCLIENT".equals(typeId)) { //pck on XI -> use Directory
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.proxyname");
      port = aiiProp.getProperty("com.sap.aii.connect.directory.proxyport");
    } else if("REPOSITORY_TEST".equals(typeId)) {
      log.warning("XI Repository running in test mode.");
      serverName = aiiProp.getProperty("com.sap.aii.connect.repository.proxyname");
      port = aiiProp.getProperty("com.sap.aii.connect.repository.proxyport");
    } else if("DIRECTORY_TEST".equals(typeId)) {
      log.warning("XI Directory running in test mode.");
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.proxyname");
      port = aiiProp.getProperty("com.sap.aii.connect.directory.proxyport");
    } else {
     //Unable to log on. Application {0} not defined
    log.log(Level.ERROR, (Category) null, "IBF.clntlib.005116", "Unable to log on. Application {0} not defined", (Throwable) null, new Object[] { typeId });
      throw new BaseRuntimeException(new BabelMessage(RB2 + "WRONG_APPLICATION_TYPE", new Object[] { typeId }).toString());
    }
    // A host with no port, or a port with no host, counts as no proxy, and the caller then
    // connects without one.
    if((serverName != null) && !"".equals(serverName) && (port != null) && !"".equals(port)) {
      return new HttpProxyData(serverName, port);
    }
    return null; //maybe SAPRouter
  }

  /**
   * Reads the connection properties of the current application type; a message server is preferred over a direct server.
   */
  private static LogonServerData getLogonServerData() throws LoginServiceException {

    // Each type reads one property set. PCK_WSCLIENT and DIRECTORY_TEST read the directory
    // properties, and REPOSITORY_TEST reads the repository ones.
    AIIProperties aiiProp = AIIProperties.getInstance();
    String serverName = null;
    String rmiPort = null;
    String rmiSecPort = null;
    String httpTunnelingPort = null;
    String messageServerName = null;
    String httpPort = null;
    String httpsPort = null;

    String typeId = ApplicationComponent.getTypeId();

    if("DIRECTORY_WSCLIENT".equals(typeId)) {
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.name");
      rmiPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport");
      httpTunnelingPort = aiiProp.getProperty("com.sap.aii.connect.directory.httptunnelingport");
      rmiSecPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport.ssl");
      messageServerName = aiiProp.getProperty("com.sap.aii.connect.directory.mshost");
      httpPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpport");
      httpsPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpsport");
    } else if("REPOSITORY_WSCLIENT".equals(typeId)) {
      serverName = aiiProp.getProperty("com.sap.aii.connect.repository.name");
      rmiPort = aiiProp.getProperty("com.sap.aii.connect.repository.rmiport");
      rmiSecPort = aiiProp.getProperty("com.sap.aii.connect.repository.rmiport.ssl");
      httpTunnelingPort = aiiProp.getProperty("com.sap.aii.connect.repository.httptunnelingport");
      messageServerName = aiiProp.getProperty("com.sap.aii.connect.repository.mshost");
      httpPort = aiiProp.getProperty("com.sap.aii.connect.repository.mshttpport");
      httpsPort = aiiProp.getProperty("com.sap.aii.connect.repository.mshttpsport");
    } else if("PCK_WSCLIENT".equals(typeId)) { //pck on XI -> use Directory
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.name");
      rmiPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport");
      rmiSecPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport.ssl");
      httpTunnelingPort = aiiProp.getProperty("com.sap.aii.connect.directory.httptunnelingport");
      messageServerName = aiiProp.getProperty("com.sap.aii.connect.directory.mshost");
      httpPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpport");
      httpsPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpsport");
    } else if("REPOSITORY_TEST".equals(typeId)) {
      log.warning("XI Repository running in test mode.");
      serverName = aiiProp.getProperty("com.sap.aii.connect.repository.name");
      rmiPort = aiiProp.getProperty("com.sap.aii.connect.repository.rmiport");
      rmiSecPort = aiiProp.getProperty("com.sap.aii.connect.repository.rmiport.ssl");
      httpTunnelingPort = aiiProp.getProperty("com.sap.aii.connect.repository.httptunnelingport");
      messageServerName = aiiProp.getProperty("com.sap.aii.connect.repository.mshost");
      httpPort = aiiProp.getProperty("com.sap.aii.connect.repository.mshttpport");
      httpsPort = aiiProp.getProperty("com.sap.aii.connect.repository.mshttpsport");
    } else if("DIRECTORY_TEST".equals(typeId)) {
      log.warning("XI Directory running in test mode.");
      serverName = aiiProp.getProperty("com.sap.aii.connect.directory.name");
      rmiPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport");
      rmiSecPort = aiiProp.getProperty("com.sap.aii.connect.directory.rmiport.ssl");
      httpTunnelingPort = aiiProp.getProperty("com.sap.aii.connect.directory.httptunnelingport");
      messageServerName = aiiProp.getProperty("com.sap.aii.connect.directory.mshost");
      httpPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpport");
      httpsPort = aiiProp.getProperty("com.sap.aii.connect.directory.mshttpsport");
    } else {
     //Unable to log on. Application {0} not defined
    log.log(Level.ERROR, (Category) null, "IBF.clntlib.005116", "Unable to log on. Application {0} not defined", (Throwable) null, new Object[] { typeId });
      throw new BaseRuntimeException(new BabelMessage(RB2 + "WRONG_APPLICATION_TYPE", new Object[] { typeId }).toString());
    }
    // 1. message server, 2. server
    if((messageServerName != null) && !"".equals(messageServerName) && (((httpPort != null) && !"".equals(httpPort)) || ((httpsPort != null) && !"".equals(httpsPort)))) {
      // Needs a host and at least one of the HTTP or HTTPS ports. For example, with mshost set,
      // mshttpport empty and mshttpsport set, a message server is chosen, and a later plain P4
      // login then fails in getPort because mshttpport is missing.
      return new MessageServerData(messageServerName, httpPort, httpsPort);
    } else if((serverName != null) && !"".equals(serverName) && (((rmiPort != null) && !"".equals(rmiPort)) || ((rmiSecPort != null) && !"".equals(rmiSecPort)) || ((httpTunnelingPort != null) && !"".equals(httpTunnelingPort)))) {
      return new ServerData(serverName, rmiPort, rmiSecPort, httpTunnelingPort);
    } else {
      log.errorWithID("IBF.clntlib.005112", "Parameters for connecting to server missing");
      throw new LoginServiceException(new BabelMessage(RB2 + "PROPERTIES_MISSING", new Object[0]));
    }
  }

  /**
   * Reads com.sap.aii.connect.rmi.protocol and falls back to P4 when it is empty or has no
   * matching Protocol constant. An invalid value is reported with the list of valid values.
   */
  private static Protocol getProtocol(DebugRouterData data) {
    Protocol ret = null;
    String protocol = AIIProperties.getInstance().getProperty("com.sap.aii.connect.rmi.protocol");
    if((protocol != null) && !"".equals(protocol)) {
      try {
        ret = Protocol.getFromCode(protocol);
      } catch(EnumException e) {
        List l = Protocol.getValues(Protocol.class);
        StringBuffer values = new StringBuffer();
        for(int i = 0; i < l.size(); i++) {
          values.append(l.get(i) + ",");
        }
        log.warning("Invaild value for the protocol specified (connect.rmi.protocol):" + protocol + ". Valid values are " + values.toString()
            + ". The default " + Protocol.P4.getCode() + " is used."); // using default protocol.
        ret = Protocol.P4;
      }
    } else {
      ret = Protocol.P4;
      log.debug("No protocol defined - using default: " + ret.getCode()); //using default protocol
    }
    // With a router string only P4 and P4S remain. For example, a configured P4HTTP becomes P4 and
    // a warning is logged.
    if((data != null) && (data.getSapRouterString() != null)) { // if SAProuter we support only plain and SSL
      if(!Protocol.P4.equals(ret) && !Protocol.P4S.equals(ret)) {
        log.warning("Only " + Protocol.P4.getCode() + " and " + Protocol.P4S.getCode() + " are supported when using SAPRouter - not "
            + ((ret != null) ? ret.getCode() : "null") + ". " + Protocol.P4.getCode() + " is used as fallback!");
        ret = Protocol.P4;
      }
    }
    return ret;
  }

  /**
   * Opens the context and sorts out its failures. NoPermissionException and
   * NamingSecurityException are subclasses of NamingException, so they must be caught first to
   * reach the caller unchanged.
   */
  private InitialContext getInitialContext(Hashtable props) throws NoPermissionException, NamingSecurityException, LoginException, ReconnectRuntimeException {
    try {
      return new InitialContext(props);
    } catch(NoPermissionException npe) {
      throw npe;
    } catch(NamingSecurityException nsee) {
      throw nsee;
    } catch(NamingException ne) {
      // look for specific problems
      if(ne.getRootCause() instanceof LoginException) {
        throw (LoginException) ne.getRootCause();
      }
      log.log(Level.ERROR, (Category) null, "IBF.clntlib.005111", "Server {0} not available", (Throwable) null, new Object[] { props.get(Context.PROVIDER_URL) }); // XI server seems not to be available.
      // Any other naming failure is reported as an unreachable server and names the provider URL
      // from the properties.
      throw new ReconnectRuntimeException(new BabelMessage(RB + "SERVER_NOT_AVAILABLE", new Object[] { props.get(Context.PROVIDER_URL) }), ne);
    }
  }

  /**
   * Logs every context property at debug level. The credentials entry is skipped, and the callback
   * handler is shown only by its class name, so the password it holds is never printed.
   */
  private void logInitialContextProps(Hashtable prop) {
    if(log.isLoggable(Level.DEBUG)) {
      Set keys = prop.keySet();
      Iterator it = keys.iterator();
      log.debug("Getting initial context with properties:");
      while(it.hasNext()) {
        Object key = it.next();
        if(Context.SECURITY_CREDENTIALS.equals(key)) {
          continue;
        } else if("sap.security.callback.handler".equals(key)) {
          CallbackHandler value = (CallbackHandler) prop.get(key);
          log.debug("Key: " + key + " - Value: " + value.getClass().getName());
        } else {
          Object value = prop.get(key);
          log.debug("Key: " + key + " - Value: " + value);
        }
      }
    }
  }

  /**
   * Throws UserAuthenticationException with one of three messages: password change required, SSO
   * failed, or wrong user or password. For any other exception type it returns without throwing.
   * It reads the shared instance, so callers must still have it set.
   */
  private static void handleAuthException(Exception e, boolean sso) throws UserAuthPwChangeException, UserAuthenticationException {
    if(e instanceof LoginException || e instanceof NoPermissionException || e instanceof NamingSecurityException) {
      if(aRemoteFactorySingleton.pwChangeRequired) {
        String rbKey;
        // The password-change message depends on the PI usage type, and a PCK application
        // overrides it with its own key below.
        switch(AIIProperties.getPIUsageType()) {
          case CE:
          case AEX:
            rbKey = "PW_CHANGE_REQUIRED_CE";
            break;
          default:
            rbKey = "PW_CHANGE_REQUIRED_XPI";
        }
        if(ApplicationComponent.getApplicationId().equals("PCK")) {
          rbKey = "PCK_PW_CHANGE_REQUIRED";
        }
        throw new UserAuthenticationException(new BabelMessage(RB + rbKey, new Object[0]), e);
      } else if(sso) {
        log.errorWithID("IBF.clntlib.005117", "Single Sign-On failed");
        throw new UserAuthenticationException(new BabelMessage(RB + "SSO_AUTHENTICATION_FAILED", new Object[0]), e);
      } else {
        log.errorWithID("IBF.clntlib.005118", "Authorization error; unknown user name or incorrect password");
        throw new UserAuthenticationException(new BabelMessage(RB + "AUTHENTICATION_FAILED", new Object[0]), e);
      }
    }
  }

  private static void activateP4Logging() { // used for DEBUGGING
    AIIProperties props = AIIProperties.getInstance();
    // Severity defaults to DEBUG. Message bodies are traced only when the mbody property is true.
    String level = props.getProperty("com.sap.aii.ib.client.p4.logging.severity", "DEBUG");
    IbSystem.setProperty("p4.client.trace.severity", level);
    if(props.getBooleanProperty("com.sap.aii.ib.client.p4.logging.mbody", false)) {
      IbSystem.setProperty("p4.trace.messages", "true");
    }
  }

  /**
   * Only builds the exception. Callers log and throw it themselves.
   */
  private static LoginServiceException missingProperties(String propertyName) {
    return new LoginServiceException(new BabelMessage(RB2 + "MISSING_PROPERTY", new Object[] { propertyName }));
  }

  private static String getProviderURL(LogonServerData serverData, Protocol protocol) throws LoginServiceException {
    String protocolString = "";
    String sName = "";
    String port = "";
    String mes_used_protocol = null;

    if(serverData instanceof MessageServerData) { // if type is message server
      log.debug("Using message server.");
      if(Protocol.P4S.equals(protocol)) {
        log.debug("Using SSL.");
        protocolString = "mshttps";
      } else {
        log.debug("No use of SSL.");
        protocolString = "ms";
      }
      mes_used_protocol = protocol.getCode();
    } else {
      log.debug("Using direct server connection.");
      protocolString = protocol.getCode();
    }
    // getPort may throw LoginServiceException when the port for the chosen protocol is not
    // configured.
    port = serverData.getPort(protocol);
    sName = serverData.getServerName();

    String providerUrl = protocolString + "://" + sName + ":" + port;
    if(mes_used_protocol != null) { // if in connection to message server then protocol has to be defined after the Port
      providerUrl = providerUrl + "/" + mes_used_protocol;
    }
    return providerUrl;
  }

  /**
   * Logs in with a logon ticket. It hands the ticket to HTTP getter callbacks and accepts a
   * replacement ticket from HTTP setter callbacks. Name and password callbacks are only logged,
   * and any other callback is refused.
   */
  private static class LogonTicketHandler implements CallbackHandler {
    private String logonTicket;
    /**
     * Counts handle calls across all instances of this class. It is used only in log text.
     */
    private static int callNo = 0;
    private static final Logger log = Logger.getLogger(LogonTicketHandler.class.getName());

    private LogonTicketHandler(String logonTicket) {
      this.logonTicket = logonTicket;
    }

    /**
     * Returns the current ticket, which may have been replaced by a setter callback during login.
     */
    public String getLogonTicket() {
      return logonTicket;
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
      callNo++;
      int n = callbacks.length;
      for(int i = 0; i < n; i++) {
        if(callbacks[i] instanceof NameCallback) {
          log.info("Asked for username in call #" + callNo); // Asked for user name (user was already known)
        } else if(callbacks[i] instanceof PasswordChangeCallback) {
          // A password-change request is first recorded on the shared instance, so the resulting
          // login error gets the password-change message, and is then refused.
          log.info("Asked for password change in call #" + callNo); // Asked for password change
          EJBHomeFactory.setPwChangeRequired();
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005119", "Unsupported call back {0}", (Throwable) null, new Object[] { callbacks[i] }); // Interface provided in this client lib does not support password change
          throw new UnsupportedCallbackException(callbacks[i], "Password change requested");
        } else if(callbacks[i] instanceof PasswordCallback) {
          log.info("Asked for password in call #" + callNo); // Asked for password (user was already known)
        } else if(callbacks[i] instanceof HttpGetterCallback) {
          HttpGetterCallback getterCallback = (HttpGetterCallback) callbacks[i];
          byte type = getterCallback.getType();
          String name = getterCallback.getName();
          // Only a callback of type 2 named MYSAPSSO2, compared without regard to case, receives
          // the ticket, and only while a ticket is held.
          if((type == 2) && "MYSAPSSO2".equalsIgnoreCase(name) && (logonTicket != null)) {
            log.debug("Set logon ticket in callback handler (type=" + type + ",name=" + name + ").");
            getterCallback.setValue(logonTicket);
          }
        } else if(callbacks[i] instanceof HttpSetterCallback) {
          HttpSetterCallback setterCallback = (HttpSetterCallback) callbacks[i];
          byte type = setterCallback.getType();
          String name = setterCallback.getName();
          Object value = setterCallback.getValue();
          // The stored ticket is replaced by the value the server sets for MYSAPSSO2. Later getter
          // callbacks and getLogonTicket return the new value.
          if((type == 2) && "MYSAPSSO2".equalsIgnoreCase(name) && (logonTicket != null)) {
            logonTicket = (String) value;
            log.debug("Got logon ticket from callback handler (type=" + type + ",name=" + name + ").");
          }
        } else {
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005119", "Unsupported call back {0}", (Throwable) null, new Object[] { callbacks[i] }); // Interface provided in this client lib does not support {0}
          throw new UnsupportedCallbackException(callbacks[i], " Unsupported callback! ");
        }
      }
    }
  }

  /**
   * Logs in with user and password. When the server asks for a password change, it supplies the
   * new password if one was given, and otherwise marks the shared instance so the login error can
   * say a change is required.
   */
  private static class PwChangeHandler implements CallbackHandler {
    private String user;
    private char[] pw;
    private char[] newPw;
    /**
     * Counts handle calls across all instances of this class. It is used only in log text.
     */
    private static int callNo = 0;
    private static final Logger log = Logger.getLogger(PwChangeHandler.class.getName());

    private PwChangeHandler(String user, String pw) {
      this.user = user;
      this.pw = pw.toCharArray();
    }

    /**
     * A null newPw leaves the field null, and handle treats that as having no new password to
     * offer.
     */
    private PwChangeHandler(String user, String pw, String newPw) {
      this.user = user;
      this.pw = pw.toCharArray();
      if(newPw != null) {
        this.newPw = newPw.toCharArray();
      }
    }

    public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
      callNo++;
      int n = callbacks.length;
      for(int i = 0; i < n; i++) {
        if(callbacks[i] instanceof NameCallback) {
          ((NameCallback) callbacks[i]).setName(user);
          log.info("Asked for username in call #" + callNo); // Asked for user name (user was already known)
        } else if(callbacks[i] instanceof PasswordChangeCallback) {
          log.info("Asked for password change in call #" + callNo); // Asked for password change
          // Without a new password the change callback is left unanswered and only the flag is
          // set, so the login is expected to fail afterwards.
          if(newPw == null) { // no new password given: remember that a change is required
            EJBHomeFactory.setPwChangeRequired();
          } else {
            ((PasswordChangeCallback) callbacks[i]).setPassword(newPw);
          }
        } else if(callbacks[i] instanceof PasswordCallback) {
          // The stored character array is passed on as it is.
          char[] pass = pw;
          ((PasswordCallback) callbacks[i]).setPassword((pass != null) ? pass : null);
          log.info("Asked for password in call #" + callNo); // Asked for password (user was already known)
        } else {
          log.log(Level.ERROR, (Category) null, "IBF.clntlib.005119", "Unsupported call back {0}", (Throwable) null, new Object[] { callbacks[i] }); // Interface provided in this client lib does not support {0}
          throw new UnsupportedCallbackException(callbacks[i], " Unsupported callback! ");
        }
      }
    }
  }

  /**
   * Proxy host and port stored as LogonServerData. Empty strings are stored as null, and the
   * protocol passed to getPort is ignored.
   */
  static class HttpProxyData implements LogonServerData {
    private String proxyServer = null;
    private String proxyPort = null;

    HttpProxyData(String proxyServer, String proxyPort) {
      if((proxyServer != null) && (proxyServer.length() > 0)) {
        this.proxyServer = proxyServer;
      }
      if((proxyPort != null) && (proxyPort.length() > 0)) {
        this.proxyPort = proxyPort;
      }
    }

    public String getServerName() {
      return this.proxyServer;
    }

    public String getPort(Protocol protocol) {
      return this.proxyPort;
    }
  }

  /**
   * Direct server connection data. Empty strings become null, so the port checks in getPort only
   * need to test for null.
   */
  static class ServerData implements LogonServerData {

    private String serverName = null;
    private String rmiPort = null;
    private String rmiSecPort = null;
    private String httpTunnelingPort = null;

    ServerData(String serverName, String rmiPort, String rmiSecPort, String httpTunnelingPort) {
      if((serverName != null) && (serverName.length() > 0)) {
        this.serverName = serverName;
      }
      if((rmiPort != null) && (rmiPort.length() > 0)) {
        this.rmiPort = rmiPort;
      }
      if((rmiSecPort != null) && (rmiSecPort.length() > 0)) {
        this.rmiSecPort = rmiSecPort;
      }
      if((httpTunnelingPort != null) && (httpTunnelingPort.length() > 0)) {
        this.httpTunnelingPort = httpTunnelingPort;
      }
    }

    String getRmiPort() {
      return this.rmiPort;
    }

    String getRmiSecPort() {
      return this.rmiSecPort;
    }

    /**
     * P4HTTP returns the tunneling port, which may be null without an error. P4S needs the SSL RMI
     * port and every other protocol needs the plain RMI port, and each throws
     * LoginServiceException naming the missing property.
     */
    public String getPort(Protocol protocol) throws LoginServiceException {
      String ret;
      if(Protocol.P4HTTP.equals(protocol)) { // HTTP tunneling port
        ret = getHttpTunnelingPort();
      } else if(Protocol.P4S.equals(protocol)) { // P4S
        ret = getRmiSecPort();
        if(ret == null) {
          // Only DIRECTORY_WSCLIENT reports the directory property name. Every other type,
          // including PCK_WSCLIENT and DIRECTORY_TEST, reports the repository property name.
          if("DIRECTORY_WSCLIENT".equals(ApplicationComponent.getTypeId())) {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null, new Object[] { "com.sap.aii.connect.directory.rmiport.ssl" });
            throw missingProperties("com.sap.aii.connect.directory.rmiport.ssl");
          } else {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null, new Object[] { "com.sap.aii.connect.repository.rmiport.ssl" });
            throw missingProperties("com.sap.aii.connect.repository.rmiport.ssl");
          }
        }
      } else { // plain P4
        ret = getRmiPort();
        if(ret == null) {
          if("DIRECTORY_WSCLIENT".equals(ApplicationComponent.getTypeId())) {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null, new Object[] { "com.sap.aii.connect.directory.rmiport" });
            throw missingProperties("com.sap.aii.connect.directory.rmiport");
          } else {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null, new Object[] { "com.sap.aii.connect.repository.rmiport" });
            throw missingProperties("com.sap.aii.connect.repository.rmiport");
          }
        }
      }
      return ret;
    }

    public String getServerName() {
      return this.serverName;
    }

    public String getHttpTunnelingPort() {
      return this.httpTunnelingPort;
    }
  }

  ;

  /**
   * Message server connection data. Empty strings become null, so getPort only tests for null.
   */
  static class MessageServerData implements LogonServerData {

    private String messageServerHost = null;
    private String messageServerHttpPort = null;
    private String messageServerHttpsPort = null;

    MessageServerData(String messageServerHost, String messageServerHttpPort, String messageServerHttpsPort) {
      if((messageServerHost != null) && (messageServerHost.length() > 0)) {
        this.messageServerHost = messageServerHost;
      }
      if((messageServerHttpPort != null) && (messageServerHttpPort.length() > 0)) {
        this.messageServerHttpPort = messageServerHttpPort;
      }
      if((messageServerHttpsPort != null) && (messageServerHttpsPort.length() > 0)) {
        this.messageServerHttpsPort = messageServerHttpsPort;
      }
    }

    public String getServerName() {
      return getMessageServerHost();
    }

    /**
     * P4S selects the HTTPS port and every other protocol selects the HTTP port. A missing port
     * throws LoginServiceException naming the property, with the directory name used for
     * DIRECTORY_WSCLIENT and the repository name for every other type.
     */
    public String getPort(Protocol protocol) throws LoginServiceException {
      String ret;
      if(Protocol.P4S.equals(protocol)) { // HTTPS
        ret = getMessageServerHttpsPort();
        if(ret == null) {
          if("DIRECTORY_WSCLIENT".equals(ApplicationComponent.getTypeId())) {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null,
                new Object[] { "com.sap.aii.connect.directory.mshttpsport" });
            throw missingProperties("com.sap.aii.connect.directory.mshttpsport");
          } else {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null,
                new Object[] { "com.sap.aii.connect.repository.mshttpsport" });
            throw missingProperties("com.sap.aii.connect.repository.mshttpsport");
          }
        }
      } else { // plain http
        ret = getMessageServerHttpPort();
        if(ret == null) {
          if("DIRECTORY_WSCLIENT".equals(ApplicationComponent.getTypeId())) {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null,
                new Object[] { "com.sap.aii.connect.directory.mshttpport" });
            throw missingProperties("com.sap.aii.connect.directory.mshttpport");
          } else {
            log.log(Level.ERROR, (Category) null, "IBF.clntlib.005120", "Property {0} required for logon is not defined", (Throwable) null,
                new Object[] { "com.sap.aii.connect.repository.mshttpport" });
            throw missingProperties("com.sap.aii.connect.repository.mshttpport");
          }
        }
      }
      return ret;
    }

    String getMessageServerHost() {
      return this.messageServerHost;
    }

    String getMessageServerHttpPort() {
      return this.messageServerHttpPort;
    }

    String getMessageServerHttpsPort() {
      return this.messageServerHttpsPort;
    }
  }

  ;

  /**
   * Common view of where to connect. It is implemented by ServerData, MessageServerData and
   * HttpProxyData.
   */
  interface LogonServerData {
    String getServerName(); // returns either server or proxy

    String getPort(Protocol protocol) throws LoginServiceException; // returns ports to connect

  }

  ;

}
