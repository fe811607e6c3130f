package com.sap.aii.utilxi.hmis.web;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocalHome;
import com.sap.aii.utilxi.hmis.server.HmisEnvironment;
import com.sap.aii.utilxi.hmis.server.HmisServer;
import com.sap.aii.utilxi.hmis.web.workers.HmisBrowser;
import com.sap.aii.utilxi.hmis.web.workers.HmisExternalClient;
import com.sap.aii.utilxi.hmis.web.workers.HmisInternalClient;
import com.sap.aii.utilxi.hmis.web.workers.HmisWorker;
import com.sap.aii.utilxi.hmis.web.workers.HmisWorkerAdapter;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;
import com.sap.security.core.server.csi.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * This class is responsible for the HTTP protocol aspects of the HMI servlet.
 * 
 * Requests are dispatched to workers selected by the URL path. Processing of an
 * HMI request is done either by the HMI server in the web container or delegated
 * to the HMI session bean in the ejb container, depending on the target container.
 */
public class HmisServletImpl extends HttpServlet implements HmisEnvironment.Accessor {

  /**
   * This servlet context attribute key holds the environment. The session tracker reads the same
   * key.
   */
  private static final String ENVIRONMENT = "com.sap.aii.utilxi.hmis.web.Environment";

  private static final long serialVersionUID = 42L;

  private static final String sClassName = HmisServletImpl.class.getName();
  private static final Logger sLogger = Logger.getLogger(sClassName);

  /** returns rendered xml content */
  public static final String XML_CONTENT_TYPE = "text/xml";

  /** returns rendered html content */
  public static final String HTML_CONTENT_TYPE = "text/html";

  /** none expected */
  public static final String DOC_TYPE = null;

  /**
   * next free instance number (initial value is 1)
   */
  private static int sNextInstanceNumber = 1;

  /**
   * instance number to create a unique identification for this http servlet instance
   */
  private int iInstanceNumber;

  /**
   * HMI server of the web container
   */
  private transient HmisServer iHmiServer;

  /**
   * the servlet that forced creation of this servlet implementation
   */
  private HttpServlet iServlet;

  /**
   * HMI server's ejb container local home interface
   */
  private HmisLocalHome iHmiLocalHome;

  /**
   * HMI server's ejb container local bean interface
   */
  private HmisLocal iHmiLocal;

  /**
   * Is true if initializeIfNotAlreadyDone already was successfully done.
   */
  private boolean iSuccessfullyInitialized;

  Map<String, HmisWorker> iWorkers;

  private static final String sActionParameterName = "action";

  private static final String sActionParameterValueInitDel = "initdel";

  // -------- Methods ------------------------------

  // --- methods concerning instance identification ---

  /**
   * All accesses to the instance number are synchronized to protect against multithreaded attempts.
   */
  private synchronized static int getNextInstanceNumber() {
    final int lInstanceNumber = sNextInstanceNumber;
    sNextInstanceNumber += 1;
    return lInstanceNumber;
  }

  public String toString() {
    return this.getClass().getName() + " #" + iInstanceNumber;
  }

  // --- delegation ---

  private HmisServer getHmiServer() {
    if (iHmiServer == null) throw new IllegalStateException("iHmiServer == null");
    return iHmiServer;
  }

  public void setHmiServer(HmisServer aHmiServer) {
    if (aHmiServer == null) throw new IllegalArgumentException("aHmiServer == null");
    iHmiServer = aHmiServer;
  }

  public HmisEnvironment getEnvironment() {
    // The environment is stored in the servlet context, so every servlet instance in this web
    // application sees the same one.
    final HmisEnvironment lEnvironment = (HmisEnvironment)getServletContext().getAttribute(ENVIRONMENT);
    if (lEnvironment == null) {
      final String lMsg = this.toString() + "Environment in Servlet context not set";
      final IllegalStateException e = new IllegalStateException(lMsg);
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.002107", "{0} ==> throwing exception now ...", e, new Object[] { lMsg });
      throw e;
    }
    return lEnvironment;
  }

  public void setEnvironment(HmisEnvironment aEnvironment) {
    if (aEnvironment == null) {
      final String lMsg = this.toString()
          + " -- setEnvironment(HmisEnvironment aEnvironment) called with null as argument!";
      if (sLogger != null) {
        sLogger.log(Level.ERROR, null, "IBF.lib_srv.002108", "{0} ==> throwing exception now ...", null, new Object[] { lMsg });
      }
      throw new IllegalStateException(lMsg);
    }
    this.getServletContext().setAttribute(ENVIRONMENT, aEnvironment);
  }

  private HttpServlet getServlet() {
    return iServlet;
  }

  private void setServlet(HttpServlet aServlet) {
    if (aServlet == null) throw new IllegalArgumentException("aServlet == null");
    iServlet = aServlet;
  }

  // --- initialization ---

  public void destroy() {
    iHmiServer = null;
    iServlet = null;
  }

  /**
   * aServlet may be null, in which case this instance is its own servlet. aHmiServer must not be
   * null, and it must provide a non-null environment, or init fails.
   */
  public void init(HttpServlet aServlet, HmisServer aHmiServer) throws ServletException {
    if (aHmiServer == null) throw new IllegalArgumentException("aHmiServer == null");
    final String lLogMsgPrefix = toString() + ": Creation ... ";
    try {
      sLogger.log(Level.INFO, lLogMsgPrefix);
      iSuccessfullyInitialized = false;
      iInstanceNumber = getNextInstanceNumber();
      // getServlet().getServletConfig() is later used for the bean lookup name, so the servlet
      // chosen here decides that init parameter.
      setServlet(aServlet == null ? (HttpServlet)this : aServlet);
      setHmiServer(aHmiServer);
      setEnvironment(aHmiServer.getEnvironment());
      sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
    } catch (Exception e) {
      final String lMessage = lLogMsgPrefix + "caught unexpected exception! Message: " + e.getMessage();
      sLogger.log(Level.ERROR, lMessage);
      throw new ServletException(lMessage, e);
    }
  }

  /**
   * Search and initialize local interface to get access to HMI server session bean in the EJB container.
   * 
   * Method does nothing when an existing bean still answers a ping. If the ping fails, the existing bean is removed
   * and a new one is looked up.
   * 
   * @param aFailureCausesException
   *          If set to true, any failure during initialization leads to an exception.
   * @throws ServletException
   *           if something is wrong with the initialization according to the chosen behavior.
   */
  private void initializeDelegationToEjbContainer(boolean aFailureCausesException) throws ServletException {
    final String lLogMsgPrefix = toString() + ": Initialization of delegation to ejb container ... ";
    try {
      // already set up?
      if (iHmiLocal != null) {
        // check that the existing bean is still usable
        iHmiLocal.ping();
        return;
      }
    } catch (Exception e) {
      // The ping failed, so the bean is discarded. Both fields are cleared even if remove fails,
      // so the lookup below always starts fresh.
      sLogger.log(Level.WARNING, "Ping on existing bean fails now ==> trying to get a new instance ...");
      // first, try to remove the current bean (failures are ignored) ...
      if (iHmiLocalHome != null && iHmiLocal != null) {
        try {
          iHmiLocalHome.remove(iHmiLocal);
        } catch (Exception f) {
          sLogger.log(Level.WARNING, "Could not remove existing bean. Ignored - trying to get a new instance continued ...");
        }
      }
      iHmiLocal = null;
      iHmiLocalHome = null;
    }
    // ... then get a new instance
    try {
      sLogger.log(Level.INFO, lLogMsgPrefix);
      final Context lContext = new InitialContext();
      sLogger.log(Level.INFO, lLogMsgPrefix + "got initial context");

      String lLookupNamePrefix = getEnvironment().getDelegationBeanLookupNamePrefix();
      String lLookupName = getServlet().getServletConfig().getInitParameter("HmiBeanLookupName");

      sLogger.log(Level.INFO, lLogMsgPrefix + "looking up " + lLookupNamePrefix + lLookupName);
      final HmisLocalHome lHmiLocalHome = (HmisLocalHome)lContext.lookup(lLookupNamePrefix + lLookupName);
      sLogger.log(Level.INFO, lLogMsgPrefix + "got HMI local home interface");
      final HmisLocal lHmiLocal = lHmiLocalHome.create();
      sLogger.log(Level.INFO, lLogMsgPrefix + "got HMI local bean interface");
      lHmiLocal.ping();
      sLogger.log(Level.INFO, lLogMsgPrefix + "successfully pinged HMI local bean");
      // only assign on success
      iHmiLocalHome = lHmiLocalHome;
      iHmiLocal = lHmiLocal;
      sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
    } catch (Exception e) {
      String lMessage = lLogMsgPrefix;
      lMessage += "Got unexpected exception! Message: " + e.getMessage();
      sLogger.log(Level.ERROR, lMessage);
      String lStackTrace = HelperFunctions.getStackTraceAsString(e);
      sLogger.log(Level.WARNING, "Stack trace:\n" + lStackTrace);
      if (aFailureCausesException) {
        lMessage = lLogMsgPrefix + "REQUIRED - exception propagated!";
        sLogger.log(Level.WARNING, lMessage);
        throw new ServletException(e);
      } else {
        lMessage = lLogMsgPrefix + "DELAYED - exception ignored!";
        sLogger.log(Level.WARNING, lMessage);
      }
    } catch (Error e) {
      final String lMessage = lLogMsgPrefix + "Unexpected error! Message: " + e.getMessage();
      sLogger.log(Level.ERROR, lMessage);
      String lStackTrace = HelperFunctions.getStackTraceAsString(e);
      sLogger.log(Level.ERROR, "Stack trace:\n" + lStackTrace);
      throw e;
    }
  }

  /** Process the given request ... */
  public String processRequestByHmiServer(HmisServer.SessionControl aSessionControl, String aTargetContainer, String aAuthorizedServiceId,
      String aRequest, boolean aIsSecure) throws ServletException {
    // Any exception related to request processing results in a rendered
    // core exception instead of being propagated.
    IGUID lClientId = null;
    IGUID lRequestId = null;
    try {
      Object lPerServiceParseTimer = getEnvironment().timerStart(false, false,
          HmiRequest.class.getSimpleName() + ".parse (service id = " + aAuthorizedServiceId + ")");
      HmiRequest lRequest;
      try {
        lRequest = HmiRequest.parse(aRequest);
      } finally {
        // The timer is stopped in finally, so a parse failure still closes its measurement.
        getEnvironment().timerStop(lPerServiceParseTimer);
      }
      lRequest.setSecure(aIsSecure);
      lClientId = lRequest.getClientId();
      lRequestId = lRequest.getRequestId();
      final HmiResponse lResponse = this.processRequestByHmiServer(aSessionControl, aTargetContainer, aAuthorizedServiceId, lRequest);
      Object lPerServiceRenderTimer = getEnvironment().timerStart(false, false,
          HmiResponse.class.getSimpleName() + ".render (service id = " + aAuthorizedServiceId + ")");
      String lHmiResponseAsString;
      try {
        lHmiResponseAsString = HmiResponse.render(lResponse);
      } finally {
        getEnvironment().timerStop(lPerServiceRenderTimer);
      }
      return lHmiResponseAsString;
    } catch (HmiCoreException e) {
      // core exception occurred ... create rendered core exception
      sLogger.debug("Caught HmiCoreException: " + e.getMessage() + "\n  => sending back rendered HMI core exception.");
      return HmiResponse.createRenderedResponseFromCoreException(lClientId, lRequestId, e);
    } catch (Exception e) {
      // unexpected error occurred ... wrap it into an unexpected core exception
      // and render that
      final HmiCoreException lCoreException = HmiCoreException.newUnexpectedServerException(getEnvironment().getLogicalSystemName(),
          getEnvironment().getApplicationId(), e.getMessage(), HelperFunctions.getStackTraceAsString(e));
      sLogger.debug("Caught exception, wrapping it into HmiCoreException. Caught exception is:\n"
          + HelperFunctions.getThrowableAsString(e) + "\n  => sending back rendered HMI core exception.");
      return HmiResponse.createRenderedResponseFromCoreException(lClientId, lRequestId, lCoreException);
    }
  }

  /**
   * Process the given request ...
   * 
   * The http session is marked to be invalidated if the request does not require a session. Target container
   * "any" is treated as "ejb". Requests for the ejb container are delegated to the HMI session bean, requests for
   * the web container are processed by the web container HMI server.
   * 
   * @param aSessionControl
   *          receives whether the http session is to be invalidated
   * @param aTargetContainer
   *          one value of <code>TargetContainerIds</code>.
   * @param aAuthorizedServiceId
   *          the authorized service id
   * @param aHmiRequest
   *          the parsed HMI request document
   * @return parsed HMI response
   * @throws ServletException
   *           if the target container is invalid or processing fails
   */
  public HmiResponse processRequestByHmiServer(HmisServer.SessionControl aSessionControl, String aTargetContainer, String aAuthorizedServiceId,
      HmiRequest aHmiRequest) throws ServletException {
    // The decision to invalidate is recorded before dispatching to a container. The caller's
    // finally block therefore reads it even when processing throws afterwards.
    final boolean lInvalidateHttpSession = !aHmiRequest.getRequiresSession();
    aSessionControl.setInvalidateHttpSession(lInvalidateHttpSession);
    sLogger.debug(lInvalidateHttpSession ? "sessionless method invocation" : "SESSIONFULL METHOD INVOCATION");

    String lTargetContainer = aTargetContainer;
    boolean lDelegationToEjb;

    // "any" is mapped to "ejb" before validation, so it always delegates to the session bean.
    if (TargetContainerIds.Any.equals(aTargetContainer)) {
      lTargetContainer = TargetContainerIds.Ejb;
    }
    if (TargetContainerIds.Ejb.equals(lTargetContainer)) {
      lTargetContainer = TargetContainerIds.Ejb;
      lDelegationToEjb = true;
    } else if (TargetContainerIds.Web.equals(lTargetContainer)) {
      lTargetContainer = TargetContainerIds.Web;
      lDelegationToEjb = false;
    } else {
      // invalid target container, do not process (server configuration error)
      final String lMsg = "HMI program model violation: invalid target container \"" + lTargetContainer + "\" (valid values are \""
          + TargetContainerIds.Ejb + "\", \"" + TargetContainerIds.Web + "\", \""
          + TargetContainerIds.Any + "\"). " + "Sorry, cannot process request!";
      sLogger.log(Level.ERROR, lMsg);
      throw new ServletException(lMsg);
    }
    // from now target container is one of EJB or WEB

    final String lPrefix = "Processing request by HMI server in " + lTargetContainer + " container ... ";
    try {
      sLogger.log(Level.FINEST, lPrefix);
      final HmiResponse lHmiResponse;
      if (lDelegationToEjb) {
        // This is called with true on every ejb request. The ping re-checks the bean each time,
        // and any failure becomes a ServletException instead of a null iHmiLocal.
        initializeDelegationToEjbContainer(true);
        // invoke method on EJB server
        lHmiResponse = iHmiLocal.process(aAuthorizedServiceId, aHmiRequest);
      } else {
        final HmisServer lServer = getHmiServer();
        final HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();
        lHmiResponse = lServer.process(aAuthorizedServiceId, aHmiRequest, new HmisServer.SessionInfoControl(true), lSessionControl);
        // The web container server reports rollback-only in its own SessionControl. Here that
        // report is only logged. The caller's aSessionControl is not touched.
        if (lSessionControl.getRollbackOnly())
          sLogger.log(Level.FINEST, "Flag \"rollback only\" is ignored in web container.");
      }
      sLogger.log(Level.FINEST, lPrefix + "DONE");
      return lHmiResponse;
    } catch (Exception e) {
      final String lExMsg = lPrefix + "FAILED ... caught unexpected exception!";
      sLogger.log(Level.ERROR, lExMsg, e);
      throw new ServletException(lPrefix + "FAILED due to the following unexpected exception:\n"
          + HelperFunctions.getThrowableAsString(e), e);
    }
  }

  /**
   * Initialization based on best effort strategy. In case of failure the initialization is tried again at next invocation.
   */
  private synchronized void initializeIfNotAlreadyDone(boolean aFailureCausesException) throws ServletException {
    // Once the flag is true, nothing is retried. Before that, each call repeats the whole
    // sequence, including registerWorkers and startupApplication.
    if (iSuccessfullyInitialized) {
      return;
    }
    final String lLogMsgPrefix = toString() + ": Initialization ... ";
    boolean lStartupPassed = false;
    try {
      sLogger.log(Level.INFO, lLogMsgPrefix + "setting up servlet workers ...");
      registerWorkers();
      sLogger.log(Level.INFO, lLogMsgPrefix + "application component startup ...");
      getEnvironment().startupApplication();
      // Set right after startup, so the catch can tell a startup failure from a later failure in
      // getHmiServer.
      lStartupPassed = true;
      // check that the web container HMI server is set
      sLogger.log(Level.INFO, lLogMsgPrefix + "checking web container hmi server ...");
      getHmiServer();
      // everything successfully done
      iSuccessfullyInitialized = true;
      sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
    } catch (Exception e) {
      String lMessage = lLogMsgPrefix;
      if (!lStartupPassed) {
        // startup failed
        lMessage += "CHECK SERVER CONFIGURATION! Got startup exception: " + e.getMessage();
      } else if (e instanceof HmiCoreException) {
        lMessage += "Got http method invocation core exception: " + e.getMessage();
      } else {
        // unexpected exception occured
        lMessage += "Got unexpected exception! Message: " + e.getMessage();
      }
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.002109", "{0}", e, new Object[] { lMessage });
      if (aFailureCausesException) {
        lMessage = lLogMsgPrefix + "REQUIRED - exception propagated!";
        sLogger.info(lMessage);
        throw new ServletException(e);
      } else {
        lMessage = lLogMsgPrefix + "DELAYED - exception ignored!";
        sLogger.info(lMessage);
      }
    } catch (Error e) {
      final String lMessage = lLogMsgPrefix + "Unexpected error! Message: " + e.getMessage();
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.000618", e, new Object[] { lMessage });
      throw e;
    } catch (Throwable e) {
      final String lMessage = lLogMsgPrefix + "Unexpected throwable! Message: " + e.getMessage();
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.000619", "{0}", e, new Object[] { lMessage });
      throw new BaseRuntimeException(e);
    }
  }

  // --------------------------------------------------------------------------
  /** URL request path prefixes used as keys of the worker map */
  public static abstract class WorkerDispatchPrefixes {

    private static final int Length = 4;

    public static final String InternalClientWorkerUrlPath = "/int";

    public static final String ExternalClientWorkerUrlPath = "/ext";

    public static final String BrowserWorkerUrlPath = "/bro";

    public static final String ServletWorkerUrlPath = "/ser";

    /** returns a short prefix string from a url path to be used as worker dispatch key */
    public static String getPrefix(String aString) {
      if (aString == null || aString.length() < WorkerDispatchPrefixes.Length) return aString;
      else return aString.substring(0, WorkerDispatchPrefixes.Length).toLowerCase(Locale.ENGLISH);
    }

    /**
     * These keys are computed with getPrefix, so they match the keys produced from request paths.
     */
    public static final String InternalClient = getPrefix(InternalClientWorkerUrlPath);

    public static final String ExternalClient = getPrefix(ExternalClientWorkerUrlPath);

    public static final String Browser = getPrefix(BrowserWorkerUrlPath);

    public static final String Servlet = getPrefix(ServletWorkerUrlPath);

  }

  /** registers the workers by their URL path prefix */
  private void registerWorkers() {
    // Cleared first, then replaced with a fully built map. A failure part-way leaves iWorkers null
    // and never half filled.
    iWorkers = null;
    final String lMsgPrefix = toString() + ": register workers ... ";
    sLogger.log(Level.FINE, lMsgPrefix);
    final Map<String, HmisWorker> lWorkers = new HashMap<>();
    String lWorkerPrefix;
    // -------- servlet's own work for administrative purpose ---------
    lWorkerPrefix = WorkerDispatchPrefixes.Servlet;
    sLogger.log(Level.FINE, lMsgPrefix + "servlet ... (prefix " + lWorkerPrefix + ")");
    lWorkers.put(lWorkerPrefix, new HmisServletWorker(getEnvironment(), this));
    // -------- internal client ---------
    lWorkerPrefix = WorkerDispatchPrefixes.InternalClient;
    sLogger.log(Level.FINE, lMsgPrefix + "internal client ... (prefix " + lWorkerPrefix + ")");
    lWorkers.put(lWorkerPrefix, new HmisInternalClient(getEnvironment()));
    // -------- external client ---------
    lWorkerPrefix = WorkerDispatchPrefixes.ExternalClient;
    sLogger.log(Level.FINE, lMsgPrefix + "external client ... (prefix " + lWorkerPrefix + ")");
    lWorkers.put(lWorkerPrefix, new HmisExternalClient(getEnvironment()));
    // -------- browser ---------
    lWorkerPrefix = WorkerDispatchPrefixes.Browser;
    sLogger.log(Level.FINE, lMsgPrefix + "browser ... (prefix " + lWorkerPrefix + ")");
    lWorkers.put(lWorkerPrefix, new HmisBrowser(getEnvironment()));
    sLogger.log(Level.FINE, lMsgPrefix + "DONE");
    iWorkers = lWorkers;
  }

  /**
   * Get worker corresponding to the given request. Method uses the prefix of the URL path info as key in worker map.
   * 
   * @return worker for given request or null (not found)
   */
  private HmisWorker getWorker(int aRequestType, HttpServletRequest aRequest) {
    String lUrlPath = aRequest.getPathInfo();
    sLogger.log(Level.FINEST, "URL path of request is " + lUrlPath);
    final String lWorkerPrefix = WorkerDispatchPrefixes.getPrefix(lUrlPath);
    sLogger.log(Level.FINEST, "worker prefix of request is " + lWorkerPrefix);
    // iWorkers is set by initializeIfNotAlreadyDone, which doWork runs before dispatching.
    HmisWorker lWorker = iWorkers.get(lWorkerPrefix);
    return lWorker;
  }

  /** Generic doGet/doPost service. Dispatch to worker, see <i>#getWorker(int, HttpServletRequest)</i>. */
  public void doWork(int aRequestType, HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
    final String lMsgPrefix = HmisWorker.RequestTypes.getMethodName(aRequestType) + ": ";
    // collects whether the http session is to be invalidated after the request
    final HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();
    try {
      // Called with true, so an initialization failure ends this request with a ServletException.
      // The next request retries it.
      initializeIfNotAlreadyDone(true);
      // get the body
      String lCharacterEncoding = "UTF-8";
      // The body is read before dispatch and passed to the worker as a string. Workers get the
      // decoded text, not the stream.
      String lRequestBody = getStringBody(aRequest, lCharacterEncoding);
      // Do not log complete body (form data parameter may contain secret
      // information like passwords).
      // Body text may be enabled to be logged via property
      // com.sap.aii.hmiservlet.logrequestbody=true.
      AIIProperties lProperties = AIIProperties.getInstance();
      // Body logging is off by default. Any value other than "true" (case-insensitive) keeps it
      // off.
      String lLogRequestBody = lProperties.getProperty("hmiservlet.logrequestbody", "false");
      if (Boolean.valueOf(lLogRequestBody).booleanValue()) {
        sLogger.log(Level.FINEST, lMsgPrefix + "Http request body (length=" + lRequestBody.length() + "):\n" + lRequestBody);
      } else {
        sLogger.log(Level.FINEST, lMsgPrefix + "Http request body (length=" + lRequestBody.length() + ") " + "not logged "
            + "(com.sap.aii.hmiservlet.logrequestbody=" + lLogRequestBody + ")");
      }
      logRequest(aRequest);
      // set user bound information in environment
      try {
        sLogger.log(Level.FINEST, "Setting session information regards user ...");
        Principal lUser = aRequest.getUserPrincipal();
        if (lUser != null) {
          sLogger.log(Level.FINEST, "User principal name:" + lUser.getName());
          sLogger.log(Level.FINEST, "Remote User:" + aRequest.getRemoteUser());
          getEnvironment().setUser(lUser);
        } else {
          sLogger.log(Level.WARNING, "User principal is NULL. Could not set user!");
        }
        sLogger.log(Level.FINEST, "Setting session information regards user ... DONE");
      } catch (Exception e) {
        final String lEx = HelperFunctions.getThrowableAsString(e);
        sLogger.log(Level.ERROR, null, "IBF.lib_srv.002110", "Problems setting session information. Exception:\n {0}", e,
            new Object[] { lEx });
        throw e;
      }
      // Assign a HttpSessionTracker instance to the HttpSession. Its
      // valueUnbound method is called when the session expires or is
      // invalidated.
      final HttpSession lHttpSession = aRequest.getSession();
      // A tracker is attached when the session is new or when no tracker is stored yet. Without
      // the attribute check, a later request on an existing session would never get one. Without
      // the isNew check, a new session could be missed if the attribute were somehow present.
      if (lHttpSession.isNew() || lHttpSession.getAttribute(HttpSessionTracker.sClassName) == null) {
        sLogger.debug("Create and add HttpSessionTracker to HttpSession. (isNew()=" + lHttpSession.isNew() + ")");
        String lUserName = aRequest.getUserPrincipal() != null ? aRequest.getUserPrincipal().getName()
            : "ANONYMOUS";
        lHttpSession.setAttribute(HttpSessionTracker.sClassName, HttpSessionTracker.createInstance(lUserName, getEnvironment()));
      }
      // Measure the lifetime of the current request.
      final String lRequestId = aRequest.getRequestURI() + "@" + HelperFunctions.getDateTimeMillis(false);
      sLogger.debug("Request URI + id: [" + lRequestId + "] Thread name: [" + Thread.currentThread().getName() + "]");
      final Object lRequestTimer = getEnvironment().timerStart(true, false, sClassName + " (" + lRequestId + ")");
      // dispatch invocation to proper worker and measure invocation duration
      final Object lComponentTimer = getEnvironment().timerStart(false, false, sClassName + ".doWork");
      try {
        HmisWorker lWorker = getWorker(aRequestType, aRequest);
        if (lWorker != null) {
          sLogger.log(Level.FINEST, lMsgPrefix + "got worker of type " + lWorker.getClass().getName());
          sLogger.log(Level.FINEST, lMsgPrefix + "dispatching to worker ... ");
          // The ejb-side server argument is always null here. Workers reach the session bean
          // through this servlet instead.
          lWorker.doWork(aRequestType, lSessionControl, aRequest, lRequestBody, aResponse, this, getHmiServer(), null);
          sLogger.log(Level.FINEST, lMsgPrefix + "DONE");
        } else {
          String lMsg = "Could not get worker for this request! ";
          lMsg += "Path of this request is \"" + aRequest.getPathInfo() + "\". ";
          lMsg += "Valid paths have the form \"<contextroot>/<service>/[ext|int]/*\".";
          sLogger.log(Level.FINEST, lMsgPrefix + lMsg);
          // No worker matches, so the request is answered with 400. This is not an exception, so
          // the session handling in finally still applies.
          aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
        }
        logResponse(aResponse);
      } finally {
        getEnvironment().timerStop(lComponentTimer);
        getEnvironment().timerStop(lRequestTimer);
      }
    } catch (ServletException e) {
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.002111", "{0} Caught ServletException! Re-throwing it ...", e, new Object[] { lMsgPrefix });
      throw e;
    } catch (IOException e) {
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.002112", "{0} Caught IOException! Re-throwing it ...", e, new Object[] { lMsgPrefix });
      throw e;
    } catch (Exception e) {
      sLogger.log(Level.ERROR, null, "IBF.lib_srv.002113", "{0} Caught Exception! Wrapping it into a BaseRuntimeException ...", e,
          new Object[] { lMsgPrefix });
      throw new BaseRuntimeException(e);
    } finally {
      // This finally block runs even when a worker throws, so a sessionless request still has its
      // http session invalidated after a failure. If the property is "true", invalidation is
      // skipped entirely, whatever the SessionControl says.
      final String lSupressHttpSessionInvalidation = AIIProperties.getInstance().getProperty("hmiservlet.supresshttpsessioninvalidation", "false");
      if (Boolean.valueOf(lSupressHttpSessionInvalidation).booleanValue()) {
        sLogger.debug(lMsgPrefix + "Http session invalidation is supressed!");
      } else if (lSessionControl.getInvalidateHttpSession()) {
        sLogger.debug(lMsgPrefix + "Invalidating http session ...");
        // getSession() creates a new session if the current one is already invalid. It never
        // returns null.
        aRequest.getSession().invalidate();
        sLogger.debug(lMsgPrefix + "Invalidating http session ... DONE");
      } else {
        sLogger.debug(lMsgPrefix + "Keeping http session ...");
      }
    }
  }

  // methods related to request processing
  // ---------------------------------------------------------------------------
  // --- authorized service id ---
  /**
   * Returns authorized service id of called HMI service, i.e. the lower-cased servlet path without its leading slash.
   */
  public static String getAuthorizedServiceId(HttpServletRequest aRequest) {
    // "/servicepath"
    String lServletPath = aRequest.getServletPath();
    lServletPath = lServletPath.toLowerCase(Locale.ENGLISH);
    // "servicepath"
    return lServletPath.substring(1);
  }

  // --- auxilliary helper methods ---

  public static boolean isWhitespace(String aString) {
    for (int i = 0; i < aString.length(); i++) {
      if (!Character.isWhitespace(aString.charAt(i))) return false;
    }
    return true;
  }

  /** returns the request body as string, each line terminated by a line feed */
  public static String getStringBody(HttpServletRequest aRequest, String aDefaultCharacterEncoding) throws IOException {
    // get the charset to use for reading the body from the request
    String lCharacterEncoding = aRequest.getCharacterEncoding();
    if (lCharacterEncoding == null) lCharacterEncoding = aDefaultCharacterEncoding;
    if (lCharacterEncoding == null) lCharacterEncoding = "UTF-8";

    sLogger.log(Level.FINEST, "getStringBody: character encoding = " + lCharacterEncoding);

    InputStream lInputStream = aRequest.getInputStream();
    InputStreamReader lInputStreamReader = new InputStreamReader(lInputStream, lCharacterEncoding);
    BufferedReader lBufferedReader = new BufferedReader(lInputStreamReader);
    String lBody = "";
    String lInputLine;
    while ((lInputLine = lBufferedReader.readLine()) != null)
      lBody += lInputLine + "\n";
    lBufferedReader.close();

    // The result is used only for logging and does not change what is returned.
    boolean lOnlyWhiteSpace = isWhitespace(lBody);
    sLogger.log(Level.FINEST, "getStringBody: only white space = " + lOnlyWhiteSpace);
    return lBody;
  }

  /**
   * The charset is taken from the request, not the response, so a reply uses the same encoding as
   * its request. Closing the writer closes the response output stream.
   */
  public static void setStringBody(String aBody, HttpServletResponse aResponse, String aContentType, HttpServletRequest aRequest,
      String aDefaultCharacterEncoding) throws IOException {
    boolean lOnlyWhiteSpace = isWhitespace(aBody);
    sLogger.log(Level.FINEST, "setStringBody: only white space = " + lOnlyWhiteSpace);
    // send response
    String lCharacterEncoding = aRequest.getCharacterEncoding();
    if (lCharacterEncoding == null) lCharacterEncoding = aDefaultCharacterEncoding;
    if (lCharacterEncoding == null) lCharacterEncoding = "UTF-8";
    String lContentTypeAndCharset = aContentType + "; charset=" + lCharacterEncoding;
    aResponse.setContentType(lContentTypeAndCharset);
    sLogger.log(Level.FINEST, "setStringBody: content type = " + lContentTypeAndCharset);
    OutputStream lOutputStream = aResponse.getOutputStream();
    OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(lOutputStream, lCharacterEncoding);
    BufferedWriter lBufferedWriter = new BufferedWriter(lOutputStreamWriter);
    lBufferedWriter.write(aBody);
    lBufferedWriter.close();
  }

  /**
   * Dispatches POST requests to the workers
   */
  public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
    // 0 and 1 are the request type codes. HmisServletWorker treats 1 as GET.
    doWork(0, aRequest, aResponse);
  }

  /**
   * Dispatches GET requests to the workers
   */
  public void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
    doWork(1, aRequest, aResponse);
  }

  public void doPut(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
    // HMI servlet does not support PUT
    String lMsg = "HMI does not support \"doPut\" requests!";
    sLogger.log(Level.FINEST, "doPut: " + lMsg);
    aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
  }

  public void doDelete(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
    // HMI servlet does not support DELETE
    String lMsg = "HMI does not support \"doDelete\" requests!";
    sLogger.log(Level.FINEST, "doDelete: " + lMsg);
    aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
  }

  /* HTTP request and response logging */
  // ---------------------------------------------------------------------------
  /** log elements of given request */
  private void logRequest(HttpServletRequest aRequest) throws ServletException {
    if (!sLogger.isLoggable(Level.FINEST)) return;
    final String lMsgPrefix = "\tHttpServletRequest - ";
    final String lRemoteUser = aRequest.getRemoteUser();
    if (lRemoteUser != null) sLogger.log(Level.FINEST, lMsgPrefix + "authenticated user \"" + lRemoteUser + "\"");
    else sLogger.log(Level.FINEST, lMsgPrefix + "unauthenticated user");

    sLogger.log(Level.FINEST, lMsgPrefix + "auth type           : " + aRequest.getAuthType());
    sLogger.log(Level.FINEST, lMsgPrefix + "character encoding  : " + aRequest.getCharacterEncoding());
    sLogger.log(Level.FINEST, lMsgPrefix + "content length      : " + aRequest.getContentLength());
    sLogger.log(Level.FINEST, lMsgPrefix + "content type        : " + aRequest.getContentType());
    sLogger.log(Level.FINEST, lMsgPrefix + "context path        : " + aRequest.getContextPath());
    sLogger.log(Level.FINEST, lMsgPrefix + "method              : " + aRequest.getMethod());
    sLogger.log(Level.FINEST, lMsgPrefix + "path info           : " + aRequest.getPathInfo());
    sLogger.log(Level.FINEST, lMsgPrefix + "path translated     : " + aRequest.getPathTranslated());
    sLogger.log(Level.FINEST, lMsgPrefix + "protocol            : " + aRequest.getProtocol());
    sLogger.log(Level.FINEST, lMsgPrefix + "query string        : " + aRequest.getQueryString());
    sLogger.log(Level.FINEST, lMsgPrefix + "request URI         : " + aRequest.getRequestURI());
    sLogger.log(Level.FINEST, lMsgPrefix + "scheme              : " + aRequest.getScheme());
    sLogger.log(Level.FINEST, lMsgPrefix + "server name         : " + aRequest.getServerName());
    sLogger.log(Level.FINEST, lMsgPrefix + "server port         : " + aRequest.getServerPort());
    sLogger.log(Level.FINEST, lMsgPrefix + "servlet path        : " + aRequest.getServletPath());
    sLogger.log(Level.FINEST, lMsgPrefix + "scheme              : " + aRequest.getScheme());
  }

  /** log elements of given response */
  private void logResponse(HttpServletResponse aResponse) throws ServletException {
    if (!sLogger.isLoggable(Level.FINEST)) return;
    final String lMsgPrefix = "\tHttpServletResponse - ";
    sLogger.log(Level.FINEST, lMsgPrefix + "character encoding  : " + aResponse.getCharacterEncoding());
    sLogger.log(Level.FINEST, lMsgPrefix + "is commited         : " + aResponse.isCommitted());
  }

  // ---------------------------------------------------------------------------
  // HMI servlet worker used for administrative purpose
  // ---------------------------------------------------------------------------
  /**
   * HMI servlet worker used for administrative purpose
   */
  private static class HmisServletWorker extends HmisWorkerAdapter {

    private static final long serialVersionUID = 42L;

    private static final Logger sLogger = Logger.getLogger(HmisServletWorker.class.getName());

    HmisServletImpl iHmiServlet;

    // ------- Constructors -------------------------------------------------------

    public HmisServletWorker(HmisEnvironment aEnvironment, HmisServletImpl aHmiServlet) {
      super(aEnvironment);
      iHmiServlet = aHmiServlet;
    }

    // ------- process request -----------------------------------------------------

    /** Generic doGet/doPost service. */
    public void doWork(int aRequestType, HmisServer.SessionControl aSessionControl, HttpServletRequest aRequest, String aRequestBody,
        HttpServletResponse aResponse, HmisServletImpl aHmiServlet, HmisServer aWebContHmiServer, HmisLocal aEjbContHmiServer)
        throws ServletException, IOException, RemoteException {
      // a GET request without parameters is answered as ping
      if (aRequestType == 1 && aRequest.getParameterMap().size() == 0) {
        doPing(aHmiServlet.toString(), "servlet", aResponse);
        return;
      }
      aResponse.setContentType(HmisServletImpl.HTML_CONTENT_TYPE);
      PrintWriter lResponseOut = aResponse.getWriter();
      lResponseOut.println("<html>");
      lResponseOut.println("<head><title>HMI Servlet (servlet worker)</title></head>");
      lResponseOut.println("<body><p>");
      // Any request that has the action parameter goes through doAction. An unknown value is only
      // echoed back.
      if (aRequest.getParameter(sActionParameterName) != null) {
        // The request parameter is only echoed (escaped) and compared
        // against the known action names.
        lResponseOut.println("<p>Servlet \"" + toString() + "\" doAction ...<p>");
        doAction(aRequest, aResponse);
        lResponseOut.println("<p>Servlet \"" + toString() + "\" doAction ... DONE<p>");
      } else {
        lResponseOut.println("Servlet \"" + toString() + "\" (servlet worker) is reachable!<p>");
      }
      lResponseOut.println("<p></body></html>");
    }

    /**
     * Performs the action given by the request parameter; currently only initialization of the delegation to the
     * EJB container is known.
     */
    private void doAction(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
      PrintWriter lResponseOut = aResponse.getWriter();
      try {
        Object lAction = aRequest.getParameter(sActionParameterName);
        // Echoed values are HTML-escaped before being written into the page.
        lResponseOut.println("Got action \"" + StringUtils.escapeToHTML(lAction.toString()) + "\" (type "
            + StringUtils.escapeToHTML(lAction.getClass().getName()) + ") ...<p>");
        // Only the exact value "initdel" is matched; the comparison is case-sensitive. This forces
        // a ping of the ejb delegation and a fresh lookup if the ping fails.
        if (sActionParameterValueInitDel.equals(lAction)) {
          lResponseOut.println("Initializing delegation to EJB container ...<p>");
          iHmiServlet.initializeDelegationToEjbContainer(true);
          lResponseOut.println("Initializing delegation to EJB container ... DONE<p>");
        } else {
          lResponseOut.println("Action \"" + StringUtils.escapeToHTML(lAction.toString()) + "\" is unknown!<p>");
        }
      } catch (ServletException e) {
        final String lMessage = "Unexpected error in doAction! Exception message is: " + e.getMessage();
        sLogger.log(Level.WARNING, lMessage);
        sLogger.log(Level.WARNING, "Stack trace:\n" + HelperFunctions.getStackTraceAsString(e));
        lResponseOut.println(lMessage + "<p>(see log for stack trace)<p>");
      }
    }
  }

  /**
   * The HttpSessionTracker is bound to the servlet's HTTP session.
   * 
   * <ol>
   * <li>valueBound notifies the environment about the session's creation</li>
   * <li>valueUnbound notifies the environment about the session's termination</li>
   * </ol>
   */
  public static class HttpSessionTracker implements HttpSessionBindingListener, Serializable {

    private static final long serialVersionUID = 42L;

    private static String sClassName = HttpSessionTracker.class.getName();

    private static final Logger sLogger = Logger.getLogger(sClassName);

    private String iApplicationDefinedSessionId;

    /**
     * Counts the binds minus the unbinds across all sessions. It is static and not synchronized.
     */
    private static long sNumberOfInstancesBoundToSession = 0;

    // ------------------------------ life cycle ----------------------------
    public static long getNumberOfInstancesBoundToSession() {
      return sNumberOfInstancesBoundToSession;
    }

    /** returns properly set up instance */
    private static HttpSessionTracker createInstance(String aUserId, HmisEnvironment aHmiEnvironment) {
      return new HttpSessionTracker(aUserId, aHmiEnvironment);
    }

    /**
     * aUserId is not stored. The tracker keeps only the environment's application-defined session
     * id at creation time.
     */
    private HttpSessionTracker(String aUserId, HmisEnvironment aHmiEnvironment) {
      iApplicationDefinedSessionId = aHmiEnvironment.getApplicationDefinedSessionId();
    } // constructor

    // ------------------------------ valueBound ----------------------------

    public void valueBound(HttpSessionBindingEvent aEvent) {
      sNumberOfInstancesBoundToSession++;
      sLogger.debug("{application defined session id = " + iApplicationDefinedSessionId + "}.valueBound(" + aEvent + ")");
      onSessionBegin(getEnvironment(aEvent));
    } // valueBound

    // ------------------------------ valueUnbound ----------------------------

    public void valueUnbound(HttpSessionBindingEvent aEvent) {
      // If the session is invalidated, this runs in finally via invalidate() during the same
      // request.
      sNumberOfInstancesBoundToSession--;
      sLogger.debug("{session information id = " + iApplicationDefinedSessionId + "}.valueUnbound(" + aEvent + ")");
      onSessionEnd(getEnvironment(aEvent));
    } // valueUnbound

    private HmisEnvironment getEnvironment(HttpSessionBindingEvent aEvent) {
      // The environment is read from the session's servlet context, not from the servlet, because
      // this tracker can outlive the servlet instance.
      return (HmisEnvironment) aEvent.getSession().getServletContext().getAttribute(ENVIRONMENT);
    }

  }

  // ------------------------------ application-specific methods ----------------------------
  private static void onSessionBegin(HmisEnvironment aHmiEnvironment) {
    String lAction = "Setting up application-owned session information ... ";
    sLogger.log(Level.DEBUG, lAction);
    aHmiEnvironment.afterJ2eeSessionCreation();
    sLogger.log(Level.DEBUG, lAction + "DONE");
  }

  private static void onSessionEnd(HmisEnvironment aHmiEnvironment) {
    String lAction = "Cleaning up application-owned session information ... ";
    sLogger.log(Level.DEBUG, lAction);
    aHmiEnvironment.beforeJ2eeSessionTermination();
    sLogger.log(Level.DEBUG, lAction + "DONE");

  }

  /**
   * Target container identifiers; "any" is processed like "ejb".
   */
  public static interface TargetContainerIds {

    String Any = "any";

    String Ejb = "ejb";

    String Web = "web";
  }

}
