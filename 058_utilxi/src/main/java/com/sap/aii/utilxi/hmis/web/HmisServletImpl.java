package com.sap.aii.utilxi.hmis.web;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.msg.HmiRequest;
import com.sap.aii.utilxi.hmi.core.msg.HmiResponse;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocal;
import com.sap.aii.utilxi.hmis.sbeans.HmisLocalBI;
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
import com.sap.aii.utilxi.misc.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.guid.IGUID;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * HTTP-Manager-Servlet.
 * <p>
 * Web requests are dispatched by their path to workers: either to the
 * servlet itself (servlet worker) or to standard workers which process the
 * request ...
 * <ul>
 * <li>by the HMI stateless session bean, i.e. in the EJB container</li>
 * <li>or by the HMI server running within the servlet itself, i.e. within the
 * web container</li>
 * </ul>
 * </p>
 */
public class HmisServletImpl extends HttpServlet implements
		HmisEnvironment.Accessor {

	private static final String sClassName = HmisServletImpl.class.getName();
	private static final Logger sLogger = Logger.getLogger(sClassName);

	public static final String XML_CONTENT_TYPE = "text/xml";
	public static final String HTML_CONTENT_TYPE = "text/html";
	public static final String DOC_TYPE = null;

	/**
	 * Shared by all instances, so it is only read and incremented inside the synchronized
	 * getNextInstanceNumber.
	 */
	private static int sNextInstanceNumber = 1;
	private int iInstanceNumber;

	private HmisServer iHmiServer;

	private final HmisEnvironment.AccessorAdapter iHeaa = new HmisEnvironment.AccessorAdapter(
			sLogger);

	private HttpServlet iServlet;
	private HmisLocalHome iHmiLocalHome;
	private HmisLocal iHmiLocal;

	/**
	 * Indicates if the servlet was successfully initialized.
	 */
	private boolean iSuccessfullyInitialized;

	/**
	 * If successfully initialized: Represents set of worker servlets.
	 */
	Map iWorkers;

	/**
	 * Parameter name used to control servlet actions.
	 */
	private static final String sActionParameterName = "action";

	/**
	 * Recognized action, see sActionParameterName.
	 */
	private static final String sActionParameterValueInitDel = "initdel";

	/**
	 * Synchronized on the class, so instances created in parallel never get the same number.
	 * Numbering starts at 1.
	 */
	private static synchronized int getNextInstanceNumber() {
		return sNextInstanceNumber++;
	}

	/**
	 * For logging and tracing. See java.lang.Object#toString() for signature.
	 * 
	 * @return string representation
	 */
	public String toString() {
		// Used as the prefix of most log messages. It shows "#0" until the constructor has
		// assigned iInstanceNumber.
		return getClass().getName() + " #" + iInstanceNumber;
	}

	/**
	 * Throws rather than returning null, so callers can rely on a server being set.
	 */
	private HmisServer getHmiServer() {
		if (iHmiServer == null) {
			throw new IllegalStateException("iHmiServer == null");
		}

		return iHmiServer;
	}

	public void setHmiServer(HmisServer aHmiServer) {
		if (aHmiServer == null) {
			throw new IllegalArgumentException("aHmiServer == null");
		}

		iHmiServer = aHmiServer;
	}

	public HmisEnvironment getEnvironment() {
		return iHeaa.getEnvironment();
	}

	public void setEnvironment(HmisEnvironment aEnvironment) {
		iHeaa.setEnvironment(aEnvironment);
	}

	private HttpServlet getServlet() {
		return iServlet;
	}

	private void setServlet(HttpServlet aServlet) {
		if (aServlet == null) {
			throw new IllegalArgumentException("aServlet == null");
		}

		iServlet = aServlet;
	}

	/**
	 * Constructor.
	 */
	public HmisServletImpl(HttpServlet aServlet, HmisServer aHmiServer)
				throws ServletException {
			// This check runs before the try block, so a null server gives an
			// IllegalArgumentException and not a ServletException.
			if (aHmiServer == null) {
				throw new IllegalArgumentException("aHmiServer == null");
			}
			// This prefix is built before iInstanceNumber is assigned, so creation messages carry
			// "#0".
			String lLogMsgPrefix = toString() + ": Creation ... ";
			try {
				sLogger.log(Level.INFO, lLogMsgPrefix);

				iSuccessfullyInitialized = false;
				iInstanceNumber = getNextInstanceNumber();

				// With no wrapping servlet given, this instance is its own servlet. Its config
				// then supplies the bean lookup name.
				setServlet((aServlet == null ? this : aServlet));

				setHmiServer(aHmiServer);

				// let 'heaa' target this instance and take over the
				// environment of the HMI server
				iHeaa.setTarget(this);
				setEnvironment(aHmiServer.getEnvironment());

				sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
			}
			catch (Exception e) {
				String lMessage = lLogMsgPrefix
						+ "caught unexpected exception! Message: "
						+ e.getMessage();
				sLogger.log(Level.SEVERE, lMessage);

				throw new ServletException(lMessage, e);
			}
		}

	/**
	 * Initializes the delegation to the EJB container by looking up a reference
	 * to the corresponding stateless session bean. The look up is done using
	 * the initial context mechanism.
	 * <p>
	 * Postcondition on success: iHmiLocal != null.
	 * </p>
	 */
	private void initializeDelegationToEjbContainer(
			boolean aFailureCausesException) throws ServletException {
		// With a live bean the method returns at once. Otherwise it drops the bean and builds a
		// new one. The fields are only assigned after a successful ping, so they never hold a bean
		// that failed one.
		String lLogMsgPrefix = toString()
				+ ": Initialization of delegation to ejb container ... ";

		// Handling of an existing bean reference:
		// ---------------------------------------
		// If the existing bean does not answer a ping any more, it is removed
		// and a NEW reference to a hmi bean is requested below.

		try {
			// The ping is the liveness check. Any exception from it starts a rebuild.
			if (iHmiLocal != null) {
				((HmisLocalBI) iHmiLocal).ping();
				return;
			}
		} catch (Exception e) {
			sLogger.log(
					Level.WARNING,
					"Ping on existing bean fails now ==>"
							+ " trying to get a new instance ...");

			// A failed remove is only logged. Both fields are cleared anyway, so the lookup below
			// always runs.
			if (iHmiLocalHome != null && iHmiLocal != null) {
				try {
					iHmiLocalHome.remove(iHmiLocal);
				}
				catch (Exception f) {
					sLogger.log(
							Level.WARNING,
							"Could not remove existing bean. Ignored -"
									+ " trying to get a new instance continued ...");
				}
			}

			iHmiLocal = null;
			iHmiLocalHome = null;
		}

		// Normal case: Either lazy (iHmiLocal == null) initialization or
		// re-initialization to recover from error:
		// ----------------------------------------------------------------

		try {
			sLogger.log(Level.INFO, lLogMsgPrefix);

			Context lContext = new InitialContext();
			sLogger.log(Level.INFO, lLogMsgPrefix + "got initial context");

			// Initialize iHmiLocal:

			String lLookupNamePrefix = getEnvironment()
					.getDelegationBeanLookupNamePrefix();
			// The JNDI name is the environment prefix followed by the servlet init parameter
			// "HmiBeanLookupName". For example, prefix "java:comp/env/" and parameter "HmiBean"
			// give "java:comp/env/HmiBean".
			String lLookupName = getServlet().getServletConfig()
					.getInitParameter("HmiBeanLookupName");
			sLogger.log(Level.INFO, lLogMsgPrefix + "looking up "
					+ lLookupNamePrefix + lLookupName);
			HmisLocalHome lHmiLocalHome = (HmisLocalHome) lContext
					.lookup(lLookupNamePrefix + lLookupName);
			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "got HMI local home interface");

			HmisLocal lHmiLocal = lHmiLocalHome.create();
			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "got HMI local bean interface");

			((HmisLocalBI) lHmiLocal).ping();
			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "successfully pinged HMI local bean");

			// Everything's fine: Assign lHmiLocal, lHmiLocalHome:

			iHmiLocalHome = lHmiLocalHome;
			iHmiLocal = lHmiLocal;

			sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
		}
		catch (Exception e) {
			String lMessage = lLogMsgPrefix;
			lMessage += "Got unexpected exception! Message: " + e.getMessage();

			sLogger.log(Level.SEVERE, lMessage);

			String lStackTrace = HelperFunctions.getStackTraceAsString(e);
			sLogger.log(Level.WARNING, "Stack trace:\n" + lStackTrace);

			// With true, the failure is passed on as a ServletException. With false, it is only
			// logged and iHmiLocal stays null.
			if (aFailureCausesException) {
				lMessage = lLogMsgPrefix + "REQUIRED - exception propagated!";
				sLogger.log(Level.WARNING, lMessage);

				throw new ServletException(e);
			}
			else {
				lMessage = lLogMsgPrefix + "DELAYED - exception ignored!";
				sLogger.log(Level.WARNING, lMessage);
			}
		}
		catch (Error e) {
			String lMessage = lLogMsgPrefix + "Unexpected error! Message: "
					+ e.getMessage();
			sLogger.log(Level.SEVERE, lMessage);

			String lStackTrace = HelperFunctions.getStackTraceAsString(e);
			sLogger.log(Level.SEVERE, "Stack trace:\n" + lStackTrace);

			// Errors are logged and rethrown unchanged, whatever aFailureCausesException says.
			throw e;
		}
	}

	/**
	 * Parses the XML request document, processes the request by the HMI
	 * server and renders the response back into an XML document. Any
	 * exception is converted into a rendered HMI core exception response.
	 * 
	 * @param aSessionControl
	 *            used to return what actions are to be performed after the
	 *            execution of the HMI core service (e.g. invalidation of the
	 *            http session).
	 * @param aTargetContainer
	 *            container processing the request (see TargetContainerIds).
	 * @param aAuthorizedServiceId
	 *            the service id the request is authorized for.
	 * @param aRequest
	 *            string containing XML document with request data.
	 * @return string containing XML document with response data.
	 */
	public String processRequestByHmiServer(
			HmisServer.SessionControl aSessionControl, String aTargetContainer,
			String aAuthorizedServiceId, String aRequest)
				throws ServletException {
			// These stay null if parsing fails. The error response is then rendered without client
			// and request ids.
			IGUID lClientId = null;
			IGUID lRequestId = null;
			try {
				// parse external request:

				Object lPerServiceParseTimer = getEnvironment().timerStart(false, false,
						"HmiRequest.parse (service id = " + aAuthorizedServiceId + ")");
				HmiRequest lRequest;
				try {
					// The timer is stopped in the finally block, so it also ends when parsing
					// throws.
					lRequest = HmiRequest.parse(aRequest);
				} finally {
					getEnvironment().timerStop(lPerServiceParseTimer);
				}
				lClientId = lRequest.getClientId();
				lRequestId = lRequest.getRequestId();

				// process internal request in HMI server ..

				HmiResponse lResponse = processRequestByHmiServer(aSessionControl,
						aTargetContainer, aAuthorizedServiceId, lRequest);

				// render internal response:

				Object lPerServiceRenderTimer = getEnvironment().timerStart(
						false, false,
						"HmiResponse.render (service id = " + aAuthorizedServiceId + ")");
				String lHmiResponseAsString;
				try {
					lHmiResponseAsString = HmiResponse.render(lResponse);
				} finally {
					getEnvironment().timerStop(lPerServiceRenderTimer);
				}

				return lHmiResponseAsString;
			}
			// --------------------------
			// HMI core exception handler
			// --------------------------
			catch (HmiCoreException e) {
				sLogger.debug("Caught HmiCoreException: " + e.getMessage() + "\n"
						+ "  => sending back rendered HMI core exception.");

				// Core exceptions become a rendered XML response, not a thrown exception.
				return HmiResponse.createRenderedResponseFromCoreException(lClientId,
						lRequestId, e);
			}
			// -----------------------------
			// regular exception shall never
			// be passed to external servlet
			// -----------------------------
			catch (Exception e) {
				// Any other exception is wrapped into an "unexpected server" core exception. The
				// external caller therefore always gets an XML response from this method, even
				// though the declared ServletException could still come from elsewhere.
				HmiCoreException lCoreException = HmiCoreException
						.newUnexpectedServerException(getEnvironment()
								.getLogicalSystemName(), getEnvironment()
								.getApplicationId(), e.getMessage(), HelperFunctions
								.getStackTraceAsString(e));
				sLogger
						.debug("Caught exception, wrapping it into HmiCoreException."
								+ " Caught exception is:\n"
								+ HelperFunctions.getThrowableAsString(e) + "\n"
								+ "  => sending back rendered HMI core exception.");

				return HmiResponse.createRenderedResponseFromCoreException(lClientId,
						lRequestId, lCoreException);
			}
		}

	/**
	 * Sets the session flag first. The caller reads it afterwards, even when processing fails.
	 */
	public HmiResponse processRequestByHmiServer(
			HmisServer.SessionControl aSessionControl,
			String aTargetContainer, String aAuthorizedServiceId,
			HmiRequest aHmiRequest) throws ServletException {
		// the following externally provided parameter determines the default
		// calling pattern (sessionless vs. sessionfull) ..

		boolean lInvalidateHttpSession = !aHmiRequest.getRequiresSession();
		// A request that does not require a session marks the HTTP session for invalidation once
		// the request is done.
		aSessionControl.setInvalidateHttpSession(lInvalidateHttpSession);

		sLogger.debug(lInvalidateHttpSession ? "sessionless method invocation"
				: "SESSIONFULL METHOD INVOCATION");

		// the following parameter determines where the processing is done ..

		String lTargetContainer = TargetContainerIds.Any
				.equals(aTargetContainer) ? TargetContainerIds.Ejb
				: aTargetContainer; // Default is ejb container

		boolean lDelegationToEjb;

		if (TargetContainerIds.Ejb.equals(lTargetContainer)) {
			lTargetContainer = TargetContainerIds.Ejb;
			lDelegationToEjb = true;
		}
		else if (TargetContainerIds.Web.equals(lTargetContainer)) {
			lTargetContainer = TargetContainerIds.Web;
			lDelegationToEjb = false;
		}
		else {
			String lMsg = "HMI program model violation: invalid target container \""
					+ lTargetContainer
					+ "\" (valid values are \""
					+ TargetContainerIds.Ejb
					+ "\", \""
					+ TargetContainerIds.Web
					+ "\", \"" + TargetContainerIds.Any + "\"). " + "Sorry, cannot process request!";
				sLogger.log(Level.ERROR, lMsg);
				throw new ServletException(lMsg);
			}

		String lPrefix = "Processing request by HMI server in " + lTargetContainer
				+ " container ... ";

		try {
			sLogger.log(Level.FINEST, lPrefix);

			HmiResponse lHmiResponse;
			if (lDelegationToEjb) {
				// Passing true makes a failed bean lookup or ping abort this request with a
				// ServletException.
				initializeDelegationToEjbContainer(true);

				lHmiResponse = ((HmisLocalBI) iHmiLocal).process(
						aAuthorizedServiceId, aHmiRequest);
			}
			else {
				HmisServer lServer = getHmiServer();
				// The web container path uses its own SessionControl, separate from
				// aSessionControl. Its invalidate flag is never copied back to the caller.
				HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();
				lHmiResponse = lServer.process(aAuthorizedServiceId,
						aHmiRequest, new HmisServer.SessionInfoControl(true),
						lSessionControl);

				// The rollback-only flag has no effect here. Only the EJB path can act on
				// transactions.
				if (lSessionControl.getRollbackOnly()) {
					// no transaction handling in the web container

					sLogger.log(Level.FINEST,
							"Flag \"rollback only\" is ignored in web container.");
				}
			}

			sLogger.log(Level.FINEST, lPrefix + "DONE");
			return lHmiResponse;
		}
		catch (Exception e) {
			String lExMsg = lPrefix + "FAILED ... caught unexpected exception!";

			sLogger.log(Level.SEVERE, lExMsg, e);

			throw new ServletException(lPrefix
					+ "FAILED due to the following unexpected exception:\n"
					+ HelperFunctions.getThrowableAsString(e), e);
		}
	}

	/**
	 * Does nothing once initialization has succeeded. After a failure, the next call tries again
	 * from the start.
	 */
	private synchronized void initializeIfNotAlreadyDone(boolean aFailureCausesException)
			throws ServletException {
		if (iSuccessfullyInitialized) {
			return;
		}

		String lLogMsgPrefix = toString() + ": Initialization ... ";

		boolean lStartupPassed = false;

		try {
			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "setting up servlet workers ...");
			// Workers are registered before the application starts, so the map exists even when
			// startup fails.
			registerWorkers();

			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "application component startup ...");
			getEnvironment().startupApplication();
			// This flag records whether the failure happened during startup or after it, which
			// selects the log message below.
			lStartupPassed = true;

			sLogger.log(Level.INFO, lLogMsgPrefix
					+ "checking web container hmi server ...");
			// Called only for its check: it throws if no HMI server is set.
			getHmiServer();

			// Set last, so any failure above leaves the instance uninitialized.
			iSuccessfullyInitialized = true;
			sLogger.log(Level.INFO, lLogMsgPrefix + "DONE.");
		}
		catch (Exception e) {
			String lMessage = lLogMsgPrefix;
			if (!lStartupPassed) {
				lMessage += "CHECK SERVER CONFIGURATION!"
						+ " Got startup exception: " + e.getMessage();
			}
			else if (e instanceof HmiCoreException) {
				lMessage += "Got http method invocation core exception: "
						+ e.getMessage();
			}
			else {
				lMessage += "Got unexpected exception! Message: "
						+ e.getMessage();
			}
			sLogger.error(lMessage, e);

			if (aFailureCausesException) {
				lMessage = lLogMsgPrefix + "REQUIRED - exception propagated!";
				sLogger.info(lMessage);

				throw new ServletException(e);
			}
			else {
				lMessage = lLogMsgPrefix + "DELAYED - exception ignored!";
				sLogger.info(lMessage);
			}
		}
		catch (Error e) {
			String lMessage = lLogMsgPrefix + "Unexpected error! Message: "
					+ e.getMessage();
			sLogger.fatal(lMessage, e);
			throw e;
		}
		catch (Throwable e) {
			String lMessage = lLogMsgPrefix + "Unexpected throwable! Message: "
					+ e.getMessage();
			sLogger.fatal(lMessage, e);
			throw new BaseRuntimeException(e);
		}
	}

	/**
	 * Registers (initializes) all workers.
	 */
	private void registerWorkers() {
		// avoid incomplete set

		iWorkers = null;

		// prefix for logging and trace messages

		String lMsgPrefix = (toString() + ": register workers ... ");
		sLogger.log(Level.FINE, lMsgPrefix);

		// register servlet workers

		Map lWorkers = new HashMap();
		String lWorkerPrefix;

		// Each key is the four-character lower-case prefix of a worker path, for example "/ser".
		// getWorker looks workers up by the same prefix.
		lWorkerPrefix = WorkerDispatchPrefixes.Servlet;
		sLogger.log(Level.FINE, lMsgPrefix + "servlet ... " + "(prefix "
				+ lWorkerPrefix + ")");
		lWorkers.put(lWorkerPrefix, new HmisServletWorker(getEnvironment(), this));

		lWorkerPrefix = WorkerDispatchPrefixes.InternalClient;
		sLogger.log(Level.FINE, lMsgPrefix + "internal client ... "
				+ "(prefix " + lWorkerPrefix + ")");
		lWorkers.put(lWorkerPrefix, new HmisInternalClient(
				getEnvironment()));

		lWorkerPrefix = WorkerDispatchPrefixes.ExternalClient;
		sLogger.log(Level.FINE, lMsgPrefix + "external client ... "
				+ "(prefix " + lWorkerPrefix + ")");
		lWorkers.put(lWorkerPrefix, new HmisExternalClient(getEnvironment()));

		lWorkerPrefix = WorkerDispatchPrefixes.Browser;
		sLogger.log(Level.FINE, lMsgPrefix + "browser ... " + "(prefix "
				+ lWorkerPrefix + ")");
		lWorkers.put(lWorkerPrefix, new HmisBrowser(getEnvironment()));

		// concrete workers registered; map has no external reference at this
		// point

		sLogger.log(Level.FINE, lMsgPrefix + "DONE");

		// Published only after all four workers have been put into the map.
		iWorkers = lWorkers;
	}

	/**
	 * Returns a worker candidate depending on the HTTP request path.
	 * 
	 * @return The worker to be used, or null if none matches.
	 * @param aRequestType
	 *            http method invoked.
	 * @param aRequest
	 *            encapsulated HTTP request.
	 */
	private HmisWorker getWorker(int aRequestType, HttpServletRequest aRequest) {
		// discriminate request using pathinfo substring of length four

		String lUrlPath = aRequest.getPathInfo();
		sLogger.log(Level.FINEST, "URL path of request is " + lUrlPath);

		// A null path info, or a path shorter than four characters, is passed through unchanged.
		// It then matches no key, and getWorker returns null.
		String lWorkerPrefix = WorkerDispatchPrefixes.getPrefix(lUrlPath);
		sLogger.log(Level.FINEST, "worker prefix of request is "
				+ lWorkerPrefix);

		HmisWorker lWorker = (HmisWorker) iWorkers.get(lWorkerPrefix);

		return lWorker;
	}

	/**
	 * Handles an HTTP request: initializes the servlet if needed, reads the
	 * request body, sets the user, tracks the http session and dispatches the
	 * request to the matching worker.
	 * 
	 * @param aRequestType
	 *            http method invoked (0 = post, 1 = get).
	 * @param aRequest
	 *            encapsulated HTTP request.
	 * @param aResponse
	 *            encapsulated HTTP response.
	 * @throws ServletException
	 *             if processing fails.
	 * @throws IOException
	 *             low level io errors.
	 */
	public void doWork(int aRequestType, HttpServletRequest aRequest,
			HttpServletResponse aResponse) throws ServletException, IOException {
		// prefix for logging and trace messages

		String lMsgPrefix = HmisWorker.RequestTypes
				.getMethodName(aRequestType)
				+ ": ";

		// the workers decide via this control whether the http session gets
		// invalidated at the end

		HmisServer.SessionControl lSessionControl = new HmisServer.SessionControl();

		// exception handler

		try {
			// now begins the generally relevant exception area --> log content

			initializeIfNotAlreadyDone(true);

			// The body is read in full before dispatch, and it is read only here. Workers get it
			// as a string.
			String lRequestBody = getStringBody(aRequest, "UTF-8");

			// Logging of the request body may be switched on by a property:

			String lLogRequestBody = AIIProperties.getInstance().getProperty(
					"hmiservlet.logrequestbody", "false");

			if (Boolean.valueOf(lLogRequestBody).booleanValue()) {
				// use FINEST level for content logging

				sLogger.log(Level.FINEST, lMsgPrefix
						+ "Http request body (length="
						+ lRequestBody.length() + "):\n" + lRequestBody);
			}
			else {
				sLogger.log(
						Level.FINEST,
						lMsgPrefix + "Http request body (length="
								+ lRequestBody.length() + ") not logged ("
								+ "com.sap.aii.hmiservlet.logrequestbody="
								+ lLogRequestBody + ")");
			}

			logRequest(aRequest);

			// Set session information regards user.

			String lSessionInformationId = null;

			try {
				sLogger.log(Level.FINEST,
						"Setting session information regards user ...");
				// The id is read here but not used further in this method.
				lSessionInformationId = getEnvironment()
						.getApplicationDefinedSessionId();

				Principal lUser = aRequest.getUserPrincipal();
				if (lUser != null) {
					sLogger.log(Level.FINEST, "User principal name:"
							+ lUser.getName());
					sLogger.log(Level.FINEST, "Remote User:"
							+ aRequest.getRemoteUser());
					getEnvironment().setUser(lUser);
				}
				else {
					sLogger.log(Level.WARNING,
							"User principal is NULL. Could not set user!");
				}
				sLogger.log(Level.FINEST,
						"Setting session information regards user ... DONE");
			}
			catch (Exception e) {
				String lEx = HelperFunctions.getThrowableAsString(e);
				sLogger
						.error("Problems setting session information. Exception:\n"
								+ lEx);
				// Rethrown unchanged. The outer handler then wraps it into a BaseRuntimeException.
				throw e;
			}

			// Get http session:

			HttpServlet lServlet = getServlet();
			ServletConfig lServletConfig = lServlet.getServletConfig();

			lServletConfig.getServletContext();

			// getSession() creates the session if needed. A tracker is added when the session is
			// new or has lost its tracker attribute. Adding it fires valueBound, which sets up the
			// application session information.
			HttpSession lHttpSession = aRequest.getSession();
			if (lHttpSession.isNew()
					|| lHttpSession
							.getAttribute(HttpSessionTracker.sClassName) == null) {
				sLogger
						.debug("Create and add HttpSessionTracker to HttpSession."
								+ " (isNew()="
								+ lHttpSession.isNew()
								+ ")");
				// Without an authenticated principal, the tracker records the user as "ANONYMOUS".
				String lUserName = (aRequest.getUserPrincipal() != null ? aRequest
						.getUserPrincipal().getName()
						: "ANONYMOUS");
				lHttpSession.setAttribute(HttpSessionTracker.sClassName,
						HttpSessionTracker.createInstance(lUserName,
								getEnvironment()));
			}

			// .. and now track the whole method invocation --> take a timer:

			String lRequestId = aRequest.getRequestURI() + "@"
					+ HelperFunctions.getDateTimeMillis(false);
			Object lRequestTimer = getEnvironment()
					.timerStart(true, false, sClassName + " (" + lRequestId + ")");
			Object lComponentTimer = getEnvironment().timerStart(false, false,
					sClassName + ".doWork");

			try {
				// now locate and ask worker to do the job:

				HmisWorker lWorker = getWorker(0, aRequest);
				if (lWorker != null) {
					sLogger
							.log(Level.FINEST, lMsgPrefix
									+ "got worker of type "
									+ lWorker.getClass().getName());

					sLogger
							.log(Level.FINEST, lMsgPrefix
									+ "dispatching to worker ... ");

					// null: the EJB container server is only used by the EJB
					// based workers
					lWorker.doWork(aRequestType, lSessionControl, aRequest,
							lRequestBody, aResponse, this, getHmiServer(), null);

					sLogger.log(Level.FINEST, lMsgPrefix + "DONE");
				}
				else {
					String lMsg = "Could not get worker for this request! ";
					lMsg += ("Path of this request is \"" + aRequest
							.getPathInfo()) + "\". ";
					lMsg += "Valid paths have the form \"<contextroot>/<service>/[ext|int]/*\".";

					sLogger.log(Level.FINEST, lMsgPrefix + lMsg);
					// An unknown path is answered with 400 and not thrown, so the request still
					// counts as handled.
					aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
				}

				// ... and finally log response.

				logResponse(aResponse);
			}
			finally {
				// Both timers are stopped even when the worker throws.
				getEnvironment().timerStop(lComponentTimer);
				getEnvironment().timerStop(lRequestTimer);
			}
		}
		catch (ServletException e) {
			sLogger.error(lMsgPrefix
					+ "Caught ServletException! Re-throwing it ...", e);
			throw e;
		}
		catch (IOException e) {
			sLogger.error(lMsgPrefix + "Caught IOException! Re-throwing it ...",
					e);
			throw e;
		}
		catch (Exception e) {
			sLogger.error(lMsgPrefix
					+ "Caught Exception! Wrapping it into a BaseRuntimeException ...", e);
			// Anything not a ServletException or IOException leaves as an unchecked
			// BaseRuntimeException.
			throw new BaseRuntimeException(e);
		}
		finally {
			// Runs on success and on failure. If a worker threw before setting the flag, whatever
			// the flag holds at that point decides.
			String lSupressHttpSessionInvalidation = AIIProperties
					.getInstance().getProperty(
							"hmiservlet.supresshttpsessioninvalidation",
							"false");

			// This property overrides the worker's decision and always keeps the session.
			if (Boolean.valueOf(lSupressHttpSessionInvalidation)
					.booleanValue()) {
				sLogger
						.debug(lMsgPrefix + "Http session invalidation is supressed!");
			}
			else if (lSessionControl.getInvalidateHttpSession()) {
				sLogger.debug(lMsgPrefix + "Invalidating http session ...");
				// Invalidation unbinds the tracker, which triggers valueUnbound and cleans up the
				// session information.
				aRequest.getSession().invalidate();
				sLogger
						.debug(lMsgPrefix + "Invalidating http session ... DONE");
			}
			else {
				sLogger.debug(lMsgPrefix + "Keeping http session ...");
			}
		}
	}

	/**
	 * Extracts the authorized service id from an HTTP request: the servlet
	 * path in lower case without its leading slash.
	 */
	public static String getAuthorizedServiceId(HttpServletRequest aRequest) {
		// For example, servlet path "/MyService" gives the service id "myservice". The first
		// character is dropped without checking that it is a slash.
		String lServletPath = aRequest.getServletPath().toLowerCase();

		return lServletPath.substring(1);
	}

	/**
	 * Checks wether parameter consists only of white space.
	 * 
	 * @return true if string has only white space.
	 */
	public static boolean isWhitespace(String aString) {
		// An empty string counts as white space and returns true.
		for (int i = 0; i < aString.length(); i++) {
			if (!Character.isWhitespace(aString.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Reads the body of the given 'aRequest' request - as a string, i.e. as a
	 * sequence of characters. This alternative to
	 * HttpServletRequest.getInputStream() is used to respect the character
	 * encoding of the request body.<br/> Empty body ==> empty string; every
	 * line gets terminated by a newline.
	 * 
	 * @param aRequest
	 *            The request to be read.
	 * @param aDefaultCharacterEncoding
	 *            If no character encoding is set to the 'aRequest' request,
	 *            this encoding is used as default (fallback "UTF-8").
	 * @return body of 'aRequest' request as string.
	 * @throws IOException
	 *             low level io errors.
	 */
	public static String getStringBody(HttpServletRequest aRequest,
			String aDefaultCharacterEncoding) throws IOException {
		// Encoding falls back from the request, to the given default, to UTF-8.
		String lCharacterEncoding = aRequest.getCharacterEncoding();
		if (lCharacterEncoding == null) {
			lCharacterEncoding = aDefaultCharacterEncoding;
		}
		if (lCharacterEncoding == null) {
			lCharacterEncoding = "UTF-8";
		}

		sLogger.log(Level.FINEST, "getStringBody: character encoding = "
				+ lCharacterEncoding);

		InputStream lInputStream = aRequest.getInputStream();
		InputStreamReader lInputStreamReader = new InputStreamReader(
				lInputStream, lCharacterEncoding);

		BufferedReader lBufferedReader = new BufferedReader(
				lInputStreamReader);

		// get body as string

		String lBody = "";

		String lLine;
		// readLine strips line terminators, and each line is re-ended with "\n". For example,
		// "a\r\nb" becomes "a\nb\n". An empty body gives "".
		while ((lLine = lBufferedReader.readLine()) != null) {
			lBody += lLine + "\n"; // newline intentionally put in body
		}

		// Closing the reader also closes the request input stream, so the body cannot be read a
		// second time.
		lBufferedReader.close();

		// Computed for the trace only. Its result does not change the return value.
		boolean lOnlyWhiteSpace = isWhitespace(lBody);
		sLogger.log(Level.FINEST,
				"getStringBody: only white space = " + lOnlyWhiteSpace);

		return lBody;
	}

	/**
	 * Writes the body of the given 'aResponse' response - as a string, i.e. as
	 * a sequence of characters. This alternative to
	 * HttpServletResponse.getOutputStream() is used to apply the character
	 * encoding of the request (the same as used by getStringBody above).
	 * 
	 * Note: The content type is changed by this method!
	 * 
	 * @param aBody
	 *            body of response
	 * @param aResponse
	 *            response to be written
	 * @param aContentType
	 *            base content type w/o charset (will be expanded by charset)
	 * @throws IOException
	 *             low level io errors.
	 */
	public static void setStringBody(String aBody,
			HttpServletResponse aResponse, String aContentType,
			HttpServletRequest aRequest, String aDefaultCharacterEncoding)
				throws IOException {
			// Computed for the trace only.
			boolean lOnlyWhiteSpace = isWhitespace(aBody);
			sLogger.log(Level.FINEST,
					"setStringBody: only white space = " + lOnlyWhiteSpace);

			// The encoding is taken from the request, not the response. A UTF-8 request, for
			// example, gets "text/xml; charset=UTF-8".
			String lCharacterEncoding = aRequest.getCharacterEncoding();

			if (lCharacterEncoding == null) {
				lCharacterEncoding = aDefaultCharacterEncoding;
			}
			if (lCharacterEncoding == null) {
				lCharacterEncoding = "UTF-8";
			}

			// The charset is put into the content type to control the
			// character set of the response by ourselves.

			String lContentTypeAndCharset = aContentType + "; charset="
					+ lCharacterEncoding;

			// The content type must be set before the output stream is obtained, or the charset
			// cannot reach the header.
			aResponse.setContentType(lContentTypeAndCharset);
			sLogger.log(Level.FINEST, "setStringBody: content type = "
					+ lContentTypeAndCharset);

			// write with the same encoding as used for the content type

			OutputStream lOutputStream = aResponse.getOutputStream();
			OutputStreamWriter lOutputStreamWriter = new OutputStreamWriter(
					lOutputStream, lCharacterEncoding);

			BufferedWriter lBufferedWriter = new BufferedWriter(
					lOutputStreamWriter);
			// The writer is flushed but not closed, so the container still owns the output stream.
			lBufferedWriter.write(aBody);
			lBufferedWriter.flush();
		}

	/*
	 * -------------------------- HttpServlet request dispatch -----------------
	 * --------------
	 */

	/**
	 * POST requests are dispatched to the matching worker.
	 */
	public void doPost(HttpServletRequest aRequest, HttpServletResponse aResponse)
			throws ServletException, IOException {
		// 0 marks POST. Workers compare against this value.
		doWork(0, aRequest, aResponse);
	}

	/**
	 * GET requests are dispatched to the matching worker.
	 */
	public void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse)
			throws ServletException, IOException {
		// 1 marks GET. The servlet worker answers a GET without parameters with a ping.
		doWork(1, aRequest, aResponse);
	}

	/**
	 * PUT requests are not supported.
	 */
	public void doPut(HttpServletRequest aRequest, HttpServletResponse aResponse)
			throws ServletException, IOException {
		String lMsg = "HMI does not support \"doPut\" requests!";
		sLogger.log(Level.FINEST, "doPut: " + lMsg);

		// PUT and DELETE get 400 and not 405. No worker is involved.
		aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
	}

	/**
	 * DELETE requests are not supported.
	 */
	public void doDelete(HttpServletRequest aRequest,
			HttpServletResponse aResponse) throws ServletException, IOException {
		String lMsg = "HMI does not support \"doDelete\" requests!";
		sLogger.log(Level.FINEST, "doDelete: " + lMsg);

		aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, lMsg);
	}

	/*
	 * -------------------------------------- Logging http request and response
	 * ------------------------------------
	 */

	private void logRequest(HttpServletRequest aRequest)
			throws ServletException {
		// log decision

		if (!sLogger.isLoggable(Level.FINEST)) {
			return;
		}

		// getxxx methods over request

		String lMsgPrefix = "\tHttpServletRequest - ";

		// authentication scheme

		String lRemoteUser = aRequest.getRemoteUser();
		if (lRemoteUser != null) {
			sLogger.log(Level.FINEST, lMsgPrefix + "authenticated user \""
					+ lRemoteUser + "\"");
		}
		else {
			sLogger.log(Level.FINEST, lMsgPrefix + "unauthenticated user");
		}

		sLogger.log(Level.FINEST, lMsgPrefix + "auth type           : "
				+ aRequest.getAuthType());

		sLogger.log(Level.FINEST, lMsgPrefix + "character encoding  : "
				+ aRequest.getCharacterEncoding());

		sLogger.log(Level.FINEST, lMsgPrefix + "content length      : "
				+ aRequest.getContentLength());

		sLogger.log(Level.FINEST, lMsgPrefix + "content type        : "
				+ aRequest.getContentType());

		sLogger.log(Level.FINEST, lMsgPrefix + "context path        : "
				+ aRequest.getContextPath());

		sLogger.log(Level.FINEST, lMsgPrefix + "method              : "
				+ aRequest.getMethod());

		sLogger.log(Level.FINEST, lMsgPrefix + "path info           : "
				+ aRequest.getPathInfo());

		sLogger.log(Level.FINEST, lMsgPrefix + "path translated     : "
				+ aRequest.getPathTranslated());

		sLogger.log(Level.FINEST, lMsgPrefix + "protocol            : "
				+ aRequest.getProtocol());

		sLogger.log(Level.FINEST, lMsgPrefix + "query string        : "
				+ aRequest.getQueryString());

		sLogger.log(Level.FINEST, lMsgPrefix + "request URI         : "
				+ aRequest.getRequestURI());

		sLogger.log(Level.FINEST, lMsgPrefix + "scheme              : "
				+ aRequest.getScheme());

		sLogger.log(Level.FINEST, lMsgPrefix + "server name         : "
				+ aRequest.getServerName());

		sLogger.log(Level.FINEST, lMsgPrefix + "server port         : "
				+ aRequest.getServerPort());

		sLogger.log(Level.FINEST, lMsgPrefix + "servlet path        : "
				+ aRequest.getServletPath());

		sLogger.log(Level.FINEST, lMsgPrefix + "scheme              : "
				+ aRequest.getScheme());
	}

	private void logResponse(HttpServletResponse aResponse)
			throws ServletException {
		// log decision

		if (!sLogger.isLoggable(Level.FINEST)) {
			return;
		}

		// getxxx methods over response

		String lMsgPrefix = "\tHttpServletResponse - ";

		sLogger.log(Level.FINEST, lMsgPrefix + "character encoding  : "
				+ aResponse.getCharacterEncoding());

		// After a worker has written, this is usually true.
		sLogger.log(Level.FINEST, lMsgPrefix + "is commited         : "
				+ aResponse.isCommitted());
	}

	// --------------------------------------------------------------------------------------
	// Methods apt to be called on session begin and session end.
	// --------------------------------------------------------------------------------------

	/**
	 * Sets up the application-owned session information.
	 */
	private static void onSessionBegin(HmisEnvironment aHmiEnvironment) {
		String lAction = "Setting up application-owned session information ... ";
		sLogger.log(Level.DEBUG, lAction);

		aHmiEnvironment.afterJ2eeSessionCreation();

		sLogger.log(Level.DEBUG, lAction + "DONE");
	}

	/**
	 * Cleans up the application-owned session information.
	 */
	private static void onSessionEnd(HmisEnvironment aHmiEnvironment) {
		String lAction = "Cleaning up application-owned session information ... ";
		sLogger.log(Level.DEBUG, lAction);

		aHmiEnvironment.beforeJ2eeSessionTermination();

		sLogger.log(Level.DEBUG, lAction + "DONE");
	}

	/**
	 * Http session tracking instances: an instance put into a Http session
	 * gets callbacks on the binding life cycle events of that session, which
	 * are forwarded to the application-owned session information.
	 */
	public static class HttpSessionTracker implements
			HttpSessionBindingListener {
		// The name of this class to be used as http session attribute key.

		private static String sClassName = HttpSessionTracker.class.getName();

		private static final Logger sLogger = Logger.getLogger(sClassName);

		// Identifies the current user.

		private String iUserId;

		// Special session information content. We need this here for the logs.

		private String iApplicationDefinedSessionId;

		// Where has this instance been created?

		private HmisEnvironment iHmiEnvironment;

		// number of *instantiated* HttpSessionTracker instances

		private static long sNumberOfInstances = 0;

		// number of HttpSessionTracker instances *bound to a openend web
		// session*

		private static long sNumberOfInstancesBoundToSession = 0;

		// number of <instantiated/bound> HttpSessionTracker instances

		public static long getNumberOfInstances() {
			return sNumberOfInstances;
		}

		public static long getNumberOfInstancesBoundToSession() {
			return sNumberOfInstancesBoundToSession;
		}

		/*
		 * Simply creates an instance of this class.
		 */
		private static HttpSessionTracker createInstance(String aUserId,
				HmisEnvironment aHmiEnvironment) {
			return new HttpSessionTracker(aUserId, aHmiEnvironment);
		}

		/**
		 * Constructor.
		 * 
		 * @param aUserId
		 *            parameterizes instance by user id
		 * @param aHmiEnvironment
		 *            environment in which instance gets used
		 */
		private HttpSessionTracker(String aUserId, HmisEnvironment aHmiEnvironment) {
			iUserId = aUserId;
			// The session id is copied at construction, so the logs show the id as it was when the
			// tracker was created.
			iApplicationDefinedSessionId = aHmiEnvironment
					.getApplicationDefinedSessionId();
			iHmiEnvironment = aHmiEnvironment;

			sNumberOfInstances++;
		}

		/**
		 * Destructor.
		 */
		public void finalize() {
			// Decremented only when the garbage collector finalizes the tracker. The count can
			// therefore stay high after sessions have ended.
			sNumberOfInstances--;
		}

		/**
		 * indicates that an http session has now get this object as a tracker
		 * put into it.
		 * 
		 * @param aEvent
		 *            passed in by container
		 */
		public void valueBound(HttpSessionBindingEvent aEvent) {
			// Incremented once per binding. Binding the same tracker again counts it again.
			sNumberOfInstancesBoundToSession++;
			sLogger.debug("{application defined session id = "
					+ iApplicationDefinedSessionId + "}.valueBound(" + aEvent
					+ ")");

			onSessionBegin(iHmiEnvironment);
		}

		/**
		 * indicates that an http session has now get this object as a tracker
		 * removed from it (web-session ended);
		 * 
		 * @param aEvent
		 *            passed in by container
		 */
		public void valueUnbound(HttpSessionBindingEvent aEvent) {
			// Also runs when the attribute is replaced or the session times out.
			sNumberOfInstancesBoundToSession--;

			sLogger.debug("{session information id = "
					+ iApplicationDefinedSessionId + "}.valueUnbound(" + aEvent
					+ ")");

			onSessionEnd(iHmiEnvironment);
		}
	}

	// -----------------------------------------------------------------------------------------
	// HmisWorkerAdapter
	// -----------------------------------------------------------------------------------------

	/**
	 * A worker used to interact with the servlet itself: GET requests without
	 * parameters are answered by a ping, the parameter "action" triggers a
	 * servlet action.
	 */
	private static class HmisServletWorker extends HmisWorkerAdapter {
		private static final Logger sLogger = Logger
				.getLogger(HmisServletWorker.class.getName());

		// const

		private static final String sClassName = HmisServletWorker.class
				.getName();

		// attributes

		// Servlet *instance* to be tested ..
		HmisServletImpl iHmiServlet;

		/**
		 * Constructor.
		 * 
		 * @param aEnvironment
		 *            environment where instance is valid.
		 * @param aHmiServlet
		 *            enclosing instance.
		 */
		public HmisServletWorker(HmisEnvironment aEnvironment,
				HmisServletImpl aHmiServlet) {
			super(aEnvironment);
			iHmiServlet = aHmiServlet;
		}

		/**
		 * Standard (HttpServletRequest, HttpServletResponse) version.
		 * 
		 * @param aRequestType
		 *            http invocation method type.
		 * @param aSessionControl
		 *            obsolete.
		 * @param aRequest
		 *            encapsulated request.
		 * @param aRequestBody
		 *            parsed request body as string.
		 * @param aResponse
		 *            response holding.
		 * @param aHmiServlet
		 *            HMI http admin application.
		 * @param aWebContHmiServer
		 *            obsolete.
		 * @param aEjbContHmiServer
		 *            obsolete.
		 * @throws ServletException
		 *             exception while operation dispatching.
		 * @throws IOException
		 *             during writing to output.
		 * @throws RemoteException
		 *             while forwarding request.
		 */
		public void doWork(int aRequestType,
				HmisServer.SessionControl aSessionControl,
				HttpServletRequest aRequest, String aRequestBody,
				HttpServletResponse aResponse, HmisServletImpl aHmiServlet,
				HmisServer aWebContHmiServer, HmisLocal aEjbContHmiServer) throws ServletException, IOException, RemoteException {
			// Only *GET-REQUESTS* WITHOUT ANY PARAMETERS ARE USED FOR PINGING!
			if (((aRequestType == 1)
					&& (aRequest.getParameterMap().size() == 0))) {
				HmisWorkerAdapter.doPing(aHmiServlet.toString(), "servlet", aResponse);
				return;
			} // if

			aResponse.setContentType(HTML_CONTENT_TYPE);

			PrintWriter lResponseOut = aResponse.getWriter();

			// write anything (most interesting: output doAction in it) using
			// lResponseOut - it will be send back to the (HTTP) client

			lResponseOut.println("<html>");
			lResponseOut
					.println("<head><title>HMI Servlet (servlet worker)</title></head>");
			lResponseOut.println("<body><p>");

			// Writes the page through the same writer that doAction uses, so the action report
			// appears between these lines.
			if (aRequest.getParameter(sActionParameterName) != null) {
				String lMsg = "Servlet \"" + toString() + "\" doAction ...";

				lResponseOut.println("<p>" + lMsg + "<p>");

				doAction(aRequest, aResponse);

				lMsg += " DONE";

				lResponseOut.println("<p>" + lMsg + "<p>");
			}
			else {
				lResponseOut.println("Servlet \"" + toString()
						+ "\" (servlet worker) is reachable!<p>");
			}

			lResponseOut.println("<p></body></html>");
		}

		/**
		 * Performs the action given by the request parameter "action" and
		 * writes a short report into the output.
		 * 
		 * @param aRequest
		 *            request used to extract action-parameter.
		 * @param aResponse
		 *            response to put out text.
		 * @throws IOException
		 *             during writing operation.
		 */
		private void doAction(HttpServletRequest aRequest,
				HttpServletResponse aResponse) throws IOException {
			// All throwables are caught, so failures show up in the HTML page and are not
			// propagated. Only "initdel" is recognised, and it rebuilds the EJB delegation with
			// exceptions enabled.
			PrintWriter lResponseOut = aResponse.getWriter();

			// --------------------------------------------------------------
			// Spezial error handling ==> allow to look at error output
			// --------------------------------------------------------------

			try {
				Object lAction = aRequest.getParameter(sActionParameterName);
				// The action text is escaped before it is echoed into HTML. For example, "<b>" is
				// written as "&lt;b&gt;".
				String lActionHtml = escapeHtml(String.valueOf(lAction));

				lResponseOut.println("Got action \"" + lActionHtml + "\" (type "
						+ lAction.getClass().getName() + ") ...<p>");

				// The comparison is case sensitive: "InitDel" is reported as unknown.
				if (sActionParameterValueInitDel.equals(lAction)) {
					lResponseOut
							.println("Initializing delegation to EJB container ...<p>");

					iHmiServlet.initializeDelegationToEjbContainer(true);

					lResponseOut
							.println("Initializing delegation to EJB container ... DONE<p>");
				}
				else {
					lResponseOut.println("Action \"" + lActionHtml + "\""
							+ " is unknown!<p>");
				}
			}
			catch (Throwable e) {
				String lMessage = "Unexpected error in doAction!"
						+ " Exception message is: " + e.getMessage();

				sLogger.log(Level.WARNING, lMessage);
				sLogger.log(Level.WARNING, "Stack trace:\n"
						+ HelperFunctions.getStackTraceAsString(e));

				lResponseOut.println(lMessage + "<p>" + "(see log for stack trace)" + "<p>");
			}
		}

		// request values are echoed into HTML output
		private static String escapeHtml(String aText) {
			// Escapes the five HTML-special characters. For example, "a&'b" becomes
			// "a&amp;&#39;b".
			StringBuffer lBuffer = new StringBuffer();
			for (int i = 0; i < aText.length(); i++) {
				char c = aText.charAt(i);
				switch (c) {
				case '<':
					lBuffer.append("&lt;");
					break;
				case '>':
					lBuffer.append("&gt;");
					break;
				case '&':
					lBuffer.append("&amp;");
					break;
				case '"':
					lBuffer.append("&quot;");
					break;
				case '\'':
					lBuffer.append("&#39;");
					break;
				default:
					lBuffer.append(c);
				}
			}
			return lBuffer.toString();
		}
	}

	/**
	 * Valid ids of the container in which a request gets processed.
	 */
	public static interface TargetContainerIds {
		/**
		 * Any container; processed in the EJB container.
		 */
		String Any = "any";

		/**
		 * Processing in the EJB container.
		 */
		String Ejb = "ejb";

		/**
		 * Processing in the web container.
		 */
		String Web = "web";
	}

	/*
	 * ---------------------------------------------------------------------------------------------
	 * HMI Worker Dispatching (static section): requests are dispatched to
	 * different types of workers by the path of their URL.
	 */

	/**
	 * Defines the url paths of the workers and the worker prefixes derived
	 * from them. This mapping has to be kept in sync manually when worker
	 * types are added.
	 */

	public static abstract class WorkerDispatchPrefixes {
		/**
		 * Length of worker path part ..
		 */
		private static final int Length = 4;

		/**
		 * Url paths of the workers.
		 */
		public static final String InternalClientWorkerUrlPath = "/int";
		public static final String ExternalClientWorkerUrlPath = "/ext";
		public static final String BrowserWorkerUrlPath = "/bro";
		public static final String ServletWorkerUrlPath = "/ser";

		/**
		 * Extracts the prefix of length 'Length' from the url path and
		 * translates it to lower case. If the length is insufficient, the input
		 * value is returned without any change.
		 * 
		 * @param aString
		 *            string to extract from.
		 * @return Length-sized string.
		 */
		public static String getPrefix(String aString) {
			// For example, "/Int/x" gives "/int", while "/in" is returned as "/in", which matches
			// no worker.
			if (aString != null && aString.length() >= Length) {
				return aString.substring(0, Length).toLowerCase();
			}

			return aString;
		}

		/**
		 * Valid worker-prefixes ..
		 */
		public static final String InternalClient = getPrefix(InternalClientWorkerUrlPath);
		public static final String ExternalClient = getPrefix(ExternalClientWorkerUrlPath);
		public static final String Browser = getPrefix(BrowserWorkerUrlPath);
		public static final String Servlet = getPrefix(ServletWorkerUrlPath);
	}
}
