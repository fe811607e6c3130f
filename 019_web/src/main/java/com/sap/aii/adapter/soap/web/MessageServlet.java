/*
 * Receives HTTP POSTs carrying SOAP, envelope-less XML or ximessage-format bodies, parses each
 * into a MessageContext, resolves the CPA binding and channel that the request addresses, and
 * passes both to the SOAPHandler, whose module-processor result is serialized back as the HTTP
 * response. Acknowledgement messages skip binding resolution; they are reported to the AckFactory
 * instead, and any system ack that comes back is returned. init must run first: it creates the
 * single SOAPHandler that all requests share, and fields such as callingType and
 * moduleProcessorName are instance state shared across requests. GET returns a status page. A POST
 * failure is answered with one of three fault formats and status 500. The session is then
 * invalidated unless sticky cookies are present.
 */
package com.sap.aii.adapter.soap.web;

import com.sap.aii.adapter.soap.ra.XISOAPAdapterPool;
import com.sap.aii.adapter.soap.ra.XISOAPUtils;
import com.sap.aii.adapter.xi.ms.MapMessageKey;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBAckHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.MIMEServletInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEServletOutputSource;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.sld.SubSystemFactory;
import com.sap.aii.utilxi.sld.XISubSystem;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.ack.AckFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;
import com.sap.tc.logging.Severity;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxDemarcationException;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.transaction.Status;
import javax.transaction.TransactionManager;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Servlet entry point of the SOAP adapter. Incoming SOAP (or plain XML / XI)
 * requests are parsed into a message context, the matching binding and channel
 * are looked up, and the message is handed to the module processor. The
 * response (or a fault) is written back to the HTTP client.
 */

public class MessageServlet extends HttpServlet {

	/**
	 * The version ID of this class
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_web_module/webm/api/com/sap/aii/adapter/soap/web/MessageServlet.java#1 $";

	/**
	 * The Tracer
	 */
	private final static MessageTrace TRACE = new MessageTrace(VERSION_ID);

	/**
	 * Status CONSTANTS
	 */
	private final static int STATUS_ERROR = 0;

	/**
	 * Compared with SOAPHandler.getStatus() in doGet and doPost; any other value counts as not
	 * ready, and doPost then tries one reload of the module processor before refusing the request.
	 */
	private final static int STATUS_OK = 1;

	/**
	 * CallingTypeNames: local bean 'L', remote bean 'R', class 'C' or unknown ' '.
	 */
	private final static char CALLINGTYPE_UNKNOWN = ' ';

	/**
	 * The calling type chosen in init is passed to SOAPHandler together with moduleProcessorName
	 * and is reused unchanged on every later reload, including reloads requested through
	 * loadProcessor.
	 */
	private final static char CALLINGTYPE_LOCALBEAN = 'L';

	private final static char CALLINGTYPE_REMOTEBEAN = 'R';

	private final static char CALLINGTYPE_CLASS = 'C';

	/**
	 * Usual CONSTANTS
	 */
	public static final String _STATUS_ERROR = "Error";

	/**
	 * SIGNATURES
	 */
	final static String SIGNATURE_INIT = "init(ServletConfig)";

	/**
	 * These strings only label trace entries, so that entering, exiting and error records of one
	 * method can be grouped; changing them affects trace output, not behaviour.
	 */
	final static String SIGNATURE_LOADPROCESSOR = "loadProcessor()";

	final static String SIGNATURE_DOGET = "doGet(HttpServletRequest, HttpServletResponse)";

	final static String SIGNATURE_DOPOST = "doPost(HttpServletRequest, HttpServletResponse)";

	/**
	 * Names under which the ModuleProcessor to call is found
	 */
	private String remoteModuleProcessorLookupName = null;

	/**
	 * Read from the init parameter of the same name and used only when no remote lookup name is
	 * configured, because init checks the remote name first.
	 */
	private String localModuleProcessorLookupName = null;

	private String classNameModuleProcessor = null;

	/**
	 * Holds the name from whichever of the three init parameters won in init, or null when none is
	 * set; doPost reuses it when the processor has to be reloaded, and loadProcessor may overwrite
	 * it.
	 */
	private String moduleProcessorName = null;

	/**
	 * Modes: mixed or dedicated SAP (configured by init parameter)
	 */
	private char mode = CALLINGTYPE_UNKNOWN;

	/**
	 * The location where the ModuleProcessor is placed
	 */
	private char callingType;

	/**
	 * The CPA Profile to be used
	 */
	private Profile profile;

	/**
	 * The XIMessage Object Pool to be used
	 */
	private XISOAPAdapterPool pool;

	private int status;

	/**
	 * The SOAPhandle containing the ModuleProcessor
	 */
	private SOAPHandler soapHandle;

	/**
	 * MIME headers constants
	 */
	private final static String CONTENT_TYPE_HTML = "text/html; charset=utf8";

	/**
	 * Used as the content type of every fault response written by the catch blocks of doPost,
	 * whichever of the three fault formats is chosen.
	 */
	private final static String CONTENT_TYPE_XML = "text/xml; charset=utf-8";

	/**
	 * Separates the three segments of the channel request parameter, e.g. "P1:S1:CH1" resolves
	 * party P1, service S1 and channel CH1 in getChannel.
	 */
	private final static char CHANNEL_DELIMITER = ':';

	/**
	 * SOAP Namespaces & constants
	 */
	private final static String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	private final static String SOAP12_NS = "http://www.w3.org/2003/05/soap-envelope";

	/**
	 * These keys name the entries of the $APDC_PARAMS map that addAPDynamicHeaders builds from the
	 * request and stores in the message context.
	 */
	private final static String SENDER_SOAPACTION = "SndrSOAPAction";

	private final static String SENDER_CHARSET = "SndrCharset";

	private final static String SENDER_TRANSPORTPROT = "SndrTransportProtocol";

	private final static String SENDER_CLIENTADDR = "SndrClientAddr";

	private final static String SENDER_ENDPOINTURL = "SndrEndpointURL";

	/**
	 * CONNECTION NAME
	 */

	private static String CONNECTION_NAME = "SOAP_http://sap.com/xi/XI/System";

	/**
	 * Found in init through JNDI under TX_MANAGER_NAME; it stays null when that lookup fails, and
	 * doPost then skips its check for an already active transaction.
	 */
	private TransactionManager txmanager = null;

	public static final String TX_MANAGER_NAME = "ts";

	private Context ctx = null;

	/**
	 * Looked up from JNDI during doPost, only when an ximessage channel lacks the ordered EOIO
	 * parameter, and held on the servlet instance afterwards.
	 */
	ApplicationPropertiesAccess appCfgProps;
	
	/**
	 * Instance state shared by all requests: it is reassigned only when application properties are
	 * returned, so a value read by one request is still seen by a later request whose properties
	 * come back null.
	 */
	private String orderedEOIOEnabledAtApplicationLevel = null;
	
	/**
	 * Called by the servlet container to indicate to a servlet that the
	 * servlet is being placed into service. Reads the init parameters and
	 * creates the SOAP handler with the configured ModuleProcessor.
	 * 
	 * @param cfg
	 *            specifies the current standard init parameters, delivered by
	 *            the servlet container .
	 */
	public void init(ServletConfig cfg) throws ServletException {

		// Must come first so that the inherited getServletConfig and getInitParameter work for the
		// rest of the servlet.
		super.init(cfg);

		TRACE.entering(SIGNATURE_INIT);

		try {
			// A failed JNDI lookup is only traced below, so the servlet still starts with
			// txmanager left null.
			ctx = new InitialContext();

			txmanager = (TransactionManager) ctx
					.lookup(MessageServlet.TX_MANAGER_NAME);
		} catch (Exception e) {

			// The exception is swallowed on purpose; transaction checking in doPost is simply
			// disabled when no manager was found.
			TRACE.catching(SIGNATURE_INIT, e);
		}

		/*
		 * The name under which the ModuleProcessor is registered. if there is a
		 * remoteModuleProcessorLookupName defined, the ModuleProcessor is
		 * accessed remotely
		 */
		remoteModuleProcessorLookupName = cfg.getInitParameter("remoteModuleProcessorLookupName");

		/*
		 * if there is a localModuleProcessorLookupName defined, the
		 * ModuleProcessor is called as a local bean
		 */
		localModuleProcessorLookupName = cfg.getInitParameter("localModuleProcessorLookupName");

		/*
		 * ...else the ModuleProcessor is called as a simple class
		 */
		classNameModuleProcessor = cfg.getInitParameter("classNameModuleProcessor");

		String smode = cfg.getInitParameter("mode");
		/**
		 * Modes: mixed (default, no setting required), or dedicated SAP.
		 */

		if ("SAP".equals(smode)) {
			// Any other value, or no mode parameter at all, leaves mode at CALLINGTYPE_UNKNOWN,
			// the mixed mode; only 'D' makes doPost call loadProcessor on every POST.
			mode = 'D';
		}

		/*
		 * Get the profile object to be used.
		 */
		profile = Profile.getInstance();

		/**
		 * The Pool to be used for the XI Messages
		 */
		pool = XISOAPAdapterPool.getInstance();

		/*
		 * Create the SOAP handler once, with the calling type derived from the
		 * configured ModuleProcessor names.
		 */
		if (null == soapHandle) {

			// Precedence is remote, then local, then class name, so a deployment that sets both
			// the remote and the local name always calls a remote bean.
			if (null != remoteModuleProcessorLookupName) {

				callingType = CALLINGTYPE_REMOTEBEAN;

				moduleProcessorName = remoteModuleProcessorLookupName;

			} else if (null != localModuleProcessorLookupName) {

				callingType = CALLINGTYPE_LOCALBEAN;

				moduleProcessorName = localModuleProcessorLookupName;

			} else if (null != classNameModuleProcessor) {

				callingType = CALLINGTYPE_CLASS;

				moduleProcessorName = classNameModuleProcessor;

			} else {

				// With no name configured, the handler is built with CALLINGTYPE_UNKNOWN and a
				// null name; the status check in doPost is what then turns requests away.
				callingType = CALLINGTYPE_UNKNOWN;
			}

			// Guarded by the null check, so a second init call on the same instance keeps the
			// existing handler and its loaded processor.
			soapHandle = new SOAPHandler(callingType, moduleProcessorName);

		}

		TRACE.debugT(
				SIGNATURE_INIT,
				ModuleCategories.MP_CALLER,
				"Names specified for ModuleProcessor: remoteModuleProcessorLookupName: {0}, "
						+ "localModuleProcessorLookupName: {1}, classNameModuleProcessor{2}",
				new Object[] { remoteModuleProcessorLookupName, localModuleProcessorLookupName,
						classNameModuleProcessor });

		TRACE.exiting(SIGNATURE_INIT);

		return;
	}

	/**
	 * Called by the servlet container to indicate to a servlet that the
	 * servlet is being taken out of service.
	 */
	public void destroy() {

		/*
		 * Release the reference to the XI Message Pool
		 */
		pool = null;

		// The pool reference is dropped before the container's own cleanup runs; requests arriving
		// afterwards must not rely on it.
		super.destroy();
	}

	/**
	 * GET: writes a status page of the servlet and its ModuleProcessor.
	 * 
	 * @param request
	 *            the default servlet interface HTTPServletRequest
	 * @param response
	 *            the default servlet interface HTTPServletResponse
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {

		TRACE.entering(SIGNATURE_DOGET, new Object[] { request, response });

		TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "MessageServlet(Version: {0}) was pinged by {1}",
				new Object[] { VERSION_ID, request.getRemoteAddr() });

		// The page is plain HTML built line by line; every detail written to it is also logged at
		// info level for remote diagnosis.
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();
		out.println("<html>");
		out.println("<head><title>MessageServlet</title></head>");
		out.println("<body>");
		// init always assigns soapHandle, whatever the configuration, so its status is read here
		// without a null check.
		if (soapHandle.getStatus() == STATUS_OK) {
			out.println("<h3>Message Servlet is in Status OK</h3>");
		} else {
			out.println("<h3>Message Servlet is in Status ERROR</h3>");
		}

		out.println("<h3>Status information:</h3>");

		out.println("Servlet " + this.getClass().getName() + " (Version " + VERSION_ID + ") bound to "
				+ request.getServletPath());

		TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "Servlet {0} bound to {1}", new Object[] {
				this.getClass().getName(), request.getServletPath() });

		out.println("<br/>" + "Classname ModuleProcessor: " + classNameModuleProcessor);

		TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "Classname ModuleProcessor: {0}",
				new Object[] { classNameModuleProcessor });

		out.println("<br/>" + "Lookupname for localModuleProcessorLookupName: " + localModuleProcessorLookupName);

		TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "Lookupname for localModuleProcessorLookupName: {0}",
				new Object[] { localModuleProcessorLookupName });

		out.println("<br/>" + "Lookupname for remoteModuleProcessorLookupName: " + remoteModuleProcessorLookupName);

		TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "Lookupname for remoteModuleProcessorLookupName: {0}",
				new Object[] { remoteModuleProcessorLookupName });

		// Only one of the three processor accessors is expected to return an instance, depending
		// on the calling type chosen in init; each is reported separately.
		if (soapHandle != null && soapHandle.getModuleProcessor() != null) {

			out.println("<br/>" + "ModuleProcessorClass is Instance of " + soapHandle.getModuleProcessor().getClass()
					.getName());

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorClass is Instance of {0}",
					new Object[] { soapHandle.getModuleProcessor().getClass().getName() });

		} else {

			out.println("<br/>" + "ModuleProcessorClass not instantiated");

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorClass not instantiated");
		}

		if (soapHandle != null && soapHandle.getModuleProcessorLocal() != null) {

			out.println("<br/>" + "ModuleProcessorLocal is Instance of " + soapHandle.getModuleProcessorLocal()
					.getClass().getName());

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorLocal is Instance of {0}",
					new Object[] { soapHandle.getModuleProcessorLocal().getClass().getName() });

		} else {

			out.println("<br/>" + "ModuleProcessorLocal not instantiated");

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorLocal not instantiated");
		}

		if (soapHandle != null && soapHandle.getModuleProcessorRemote() != null) {

			out.println("<br/>" + "ModuleProcessorRemote is Instance of " + soapHandle.getModuleProcessorRemote()
					.getClass().getName());

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorRemote is Instance of {0}",
					new Object[] { soapHandle.getModuleProcessorRemote().getClass().getName() });

		} else {

			out.println("<br/>" + "ModuleProcessorRemote not instantiated");

			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "ModuleProcessorRemote not instantiated");
		}

		out.println("</body></html>");

		TRACE.exiting(SIGNATURE_DOGET);

		return;
	}

	/**
	 * POST<br/>
	 * Parses the request into a message context, resolves binding and channel,
	 * passes the message to the module processor and writes the response. Any
	 * exception is answered with a fault and HTTP status 500. The HTTP session
	 * is invalidated afterwards unless the request is sticky.
	 * 
	 * @param request
	 *            the default servlet interface HTTPServletRequest
	 * @param response
	 *            the default servlet interface HTTPServletResponse
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {


		// Declared outside the try so that the catch blocks can report an ERROR process status for
		// the channel, once one has been resolved.
		Channel channel = null;

		// Also read by the catch blocks to pick the fault format; it is first set from the
		// ximessage request parameter and may later be forced on by the channel's message
		// protocol.
		boolean ximessage = false;

		boolean nosoap = false;

		// Set only from the channel's XMBWS.AllowErrorResponse module parameter; when true, SOAP
		// and envelope-less faults include the root cause message before the log id.
		boolean errorResp = false;
		
		// Set from XMBWS.AllowXIFaultHostInfo, which is read only in the ximessage branch, so the
		// host header can appear only in ximessage faults.
		boolean xiFaultHost = false;
		
		// Read from the channel module configuration and handed to processSOAPtoXMB unchanged; the
		// handler decides what it means.
		boolean duplicateErrorResponse = false;
		
		// Passed to the MIME parser before parsing and read only from channel module parameters,
		// so it stays false for ximessage requests, whose channel is not known before parsing.
		boolean trimWhiteSpaces = false;

		TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "NOSOAP = " + nosoap);

		try {

			// Two lookup managers are used: this one supplies module configuration entries and
			// process monitoring lookups, while lman resolves channels and bindings.
			CPALookupManager lookupmanager = CPAFactory.getInstance().getLookupManager();

			LookupManager lman = LookupManager.getInstance();

			Binding binding = null;

			// Expected as party:service:channel and parsed by getChannel; the optional type
			// parameter takes the form namespace^type.
			String chname = request.getParameter("channel");

			String chtype = request.getParameter("type");

			String channelID = null;

			// Boolean.valueOf returns true only for "true" in any letter case; an absent parameter
			// or any other text gives false.
			ximessage = Boolean.valueOf(request.getParameter("ximessage")).booleanValue();

			// For non-ximessage requests the channel is resolved before the body is parsed, so
			// that its module parameters, such as trimWhiteSpaces, can configure the parser. An
			// ximessage request has its binding in the message headers, which needs parsing first.
			if (!ximessage) {

				if (chname != null) {

					channel = getChannel(chname, chtype, lman);

					channelID = channel.getObjectId();

				} else {

					binding = getBinding(request);

					channelID = binding.getChannelId();

					channel = lman.getCPAObject(CPAObjectType.CHANNEL, channelID);

				}

				// Entries are matched by parameter name ignoring case, and a later entry
				// overwrites an earlier one; e.g. two AllowErrorResponse entries valued "true"
				// then "false" leave errorResp false.
				LinkedList<ModuleConfig> moduleConfig = lookupmanager.getModuleConfigByChannelId(channelID);
				
				for (int j = 0; j < moduleConfig.size(); j++) {

					ModuleConfig  module = moduleConfig.get(j);

					if (module.getParameterName().equalsIgnoreCase("XMBWS.AllowErrorResponse")) {

						// Boolean.valueOf maps "TRUE" to true but "yes" or "1" to false, so any
						// value other than a case-insensitive "true" disables the option.
						errorResp = Boolean.valueOf(module.getParameterValue()).booleanValue();

						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "XMBWS.AllowErrorResponse set to " + errorResp);
					}
					
					if (module.getParameterName().equalsIgnoreCase("XMBWS.DuplicateErrorResponse")) {

						duplicateErrorResponse = Boolean.valueOf(module.getParameterValue()).booleanValue();

						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "XMBWS.DuplicateErrorResponse set to " + duplicateErrorResponse);
					}
					
					if (module.getParameterName().equalsIgnoreCase("trimWhiteSpaces")) {

						trimWhiteSpaces = Boolean.valueOf(module.getParameterValue()).booleanValue();

						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "trimWhiteSpaces set to " + trimWhiteSpaces);
					}
				}


			}

			// A request thread that already runs inside a JTA transaction is rejected; the
			// ServletException is caught by the catch below and answered as a fault with status
			// 500.
			if (txmanager != null && txmanager.getStatus() != Status.STATUS_NO_TRANSACTION) {
				String error = "SOAP Message servlet is already part of a transaction: " + txmanager.getTransaction();
				TRACE.errorT(SIGNATURE_DOPOST, error);
				throw new ServletException("SOAP Message servlet is already part of a transaction");


			}

			// The entering record is written only after the early channel lookups, so a failure
			// above is traced without a matching entering entry.
			TRACE.entering(SIGNATURE_DOPOST, new Object[] { request, response });

			// In mode 'D' each POST may swap the module processor through the action=set
			// parameters handled in loadProcessor.
			if (mode == 'D') {

				/*
				 * reload the ModuleProcessor
				 */
				loadProcessor(request);
			}

			// When the handler is not ready, a single reload is attempted with the settings from
			// init; if the status is still not OK, the request fails.
			if (soapHandle.getStatus() != STATUS_OK) {

				TRACE.infoT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER,
						"Status ERROR; ModuleProcessor reinstantiated");

				soapHandle.loadProcessor(callingType, moduleProcessorName);

				if (soapHandle.getStatus() != STATUS_OK) {

					TRACE.errorT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "SOAP.apt_soap.0019",
							"Status ERROR; failed to instantiate ModuleProcessor");

					TRACE.exiting(SIGNATURE_DOPOST);

					// Thrown inside the try, so the client gets a fault document with status 500
					// rather than the container's own error page.
					throw new ServletException("TransportServlet(Version $Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_web_module/webm/api/com/sap/aii/adapter/soap/web/MessageServlet.java#1 $) is not ready to process Messages");
				}
			}

			MessageKey auditkey = null;

			String xmlenc = null;

			/*
			 * The http request body is the SOAP envelope, which is parsed and
			 * set into a Message object . The Message is plugged into the
			 * Message Context and passed through the chain of modules defined
			 * for the channel.
			 */
			MessageContext requestContext = null;

			request.getParameter("NET.IMPLVERSION");

			// From here on, a failure is answered with the envelope-less Fault; an exception
			// thrown before this line finds nosoap still false and gets a SOAP or ximessage fault
			// instead.
			nosoap = Boolean.valueOf(request.getParameter("nosoap")).booleanValue();

			TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "NOSOAP = " + nosoap);

			String querystr = request.getQueryString();

			// All three settings must be applied before parse, because parse reads the request
			// body at once and builds the context with them.
			MIMEServletInputSource mimein = new MIMEServletInputSource();
			mimein.setNoSOAPPart(nosoap);
			mimein.setMultipartAttachment(soapHandle.isMultipartAttachment());
			mimein.setTrimWhiteSpaces(trimWhiteSpaces);
			requestContext = mimein.parse(request);


			// The raw query string is kept as the $QUERY_STRING context attribute for modules that
			// need the original URL parameters.
			if (querystr != null) {
				requestContext.setAttribute("$QUERY_STRING", querystr, 0);
			}

			IGUID msgid = null;

			// The request context becomes the principal data. Binding and audit.key are added as
			// supplemental data further down, before processSOAPtoXMB receives this object.
			ModuleData inputModuleData = new ModuleData();

			inputModuleData.setPrincipalData(requestContext);

			// Both tests read the message class of the parsed message; a missing class makes both
			// false, and the request then takes the normal binding path.
			boolean isAckMessage = isAppAck(requestContext);

			boolean isSysAckMessage = isSysAck(requestContext);

			/*
			 * Lets get the Binding for this Message
			 */
			MessageContext responseContext = null;


			// Acknowledgements bypass binding lookup and the module processor; responseContext is
			// then the returned system ack context, or null when none came back, and xmlenc stays
			// null.
			if (isAckMessage) {

				responseContext = sendXIAckMsg(requestContext, true);

			} else if (isSysAckMessage) {

				responseContext = sendXIAckMsg(requestContext, false);

			} else {

				// The binding source follows the request kind: ximessage requests use the parsed
				// message headers, channel requests scan the channel's bindings, and any other
				// request uses the routing parameters.
				if (ximessage) {

					binding = getBinding(requestContext);

				} else if (chname != null) {


					// Returns null when no binding on the channel matches all six routing
					// parameters, which then fails the request with "No Binding found".
					binding = getCpaBinding(request, channel);

					if (binding != null) TRACE.debugT(
							SIGNATURE_DOPOST,
							"Binding Found. Interface : " + binding.getActionName() + "; FromParty : " + binding.getFromParty()
									+ "; FromService: " + binding.getFromService() + "; ToParty : " + binding.getToParty()
									+ "; ToService : " + binding.getToService() + "; " + "Interfacenamespace : "
									+ binding.getActionNamespace());
				} else {

					TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Going to get the bindings now");

					// Besides the lookup, this overload stores the routing parameters in the
					// context as $RequestProperties.
					binding = getBinding(request, requestContext);

				}

				// A ModuleException without a cause is kept as the root exception, so the SOAP
				// fault for this case carries code SOAP:Server and the default "Server Error"
				// string.
				if (binding == null) {

					String msg = "No Binding found for the Message Information";
					TRACE.errorT(SIGNATURE_DOPOST, msg);
					throw new ModuleException(msg);
				}

				inputModuleData.setSupplementalData("Binding", binding);

				// The channel is re-resolved from the binding here, replacing any channel found
				// earlier from the request parameters.
				channelID = binding.getChannelId();
				channel = lman.getCPAObject(CPAObjectType.CHANNEL, channelID);

				// Checked after the lookup above; the ERROR status report is best effort, and a
				// failure to report is only logged as a warning.
				if (channelID == null) {
					try {
						MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
								"http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR,
								"request received with no channel info");
					} catch (Exception e) {

						TRACE.warningT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER,
								"process status report failed");
					}

					throw new ModuleException(
							"either no channelID specified or no channel found for the specified party, service, "
									+ "and channel name, MessageServlet(Version $Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_web_module/webm/api/com/sap/aii/adapter/soap/web/MessageServlet.java#1 $)");
				}

				/*
				 * Retrieving EOIO configuration parameter value
				 * (XMBWS.OrderedEOIOEnabled) through COMMUNICATION CHANNEL for
				 * the available Channel Id.
				 */

				if (ximessage) {

					// Precedence: the channel parameter XMBWS.OrderedEOIOEnabled, then the
					// application property OrderedEOIOEnabled, else false. For example, a channel
					// without the parameter and an application value "true" yields true.
					boolean orderedEOIOEnabled = false;
		
					boolean channelParam = false;

					// This second pass over the module configuration also picks up
					// XMBWS.AllowXIFaultHostInfo, which controls the host header in ximessage
					// faults.
					LinkedList<ModuleConfig> moduleConfig = lookupmanager.getModuleConfigByChannelId(channelID);
					
					for (int j = 0; j < moduleConfig.size(); j++) {

						ModuleConfig module = moduleConfig.get(j);

						if (module.getParameterName().equalsIgnoreCase("XMBWS.OrderedEOIOEnabled")) {

							orderedEOIOEnabled = Boolean.valueOf(module.getParameterValue()).booleanValue();

							TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER,
									"Setting ORDERED_EOIO_ENABLED with value :  " + orderedEOIOEnabled);

							channelParam = true;

						}
						
						// As with the other options, a later entry with the same name overrides an
						// earlier one, and any value but a case-insensitive "true" gives false.
						if (module.getParameterName().equalsIgnoreCase("XMBWS.AllowXIFaultHostInfo")) {
							
							xiFaultHost =  Boolean.valueOf(module.getParameterValue())
							.booleanValue();
							
							TRACE.debugT(
									SIGNATURE_DOPOST,
									ModuleCategories.MP_CALLER, 
									"XMBWS.AllowXIFaultHostInfo : " + xiFaultHost);
							
								
						}
						
					}
			
					

					// channelParam records that the channel set the option at all, so an explicit
					// "false" on the channel is not overridden by the application property.
					if (channelParam == false) {

						/*
						 * Not set at the channel: fall back to the application property
						 */
						Context ctx = new InitialContext();

						// A failed JNDI lookup throws here and fails the whole request with a
						// fault, because nothing between here and doPost's outer catch handles it.
						appCfgProps = (ApplicationPropertiesAccess) ctx.lookup("ApplicationConfiguration");

						Properties appProps = appCfgProps.getApplicationProperties();
						
						if (appProps != null) {
							// When the application properties come back null, the field keeps
							// whatever value an earlier request stored in it.
							orderedEOIOEnabledAtApplicationLevel = appProps.getProperty("OrderedEOIOEnabled");
						}

						if (orderedEOIOEnabledAtApplicationLevel != null) {
							orderedEOIOEnabled = Boolean.valueOf(orderedEOIOEnabledAtApplicationLevel).booleanValue();
						}

					}

					/*
					 * Setting the ORDERED_EOIO_ENABLED in the MessageContext.
					 */

					requestContext.setAttribute("$ORDERED_EOIO_ENABLED", orderedEOIOEnabled,
							0);

				}

				/****
				 *   Metering
				 * 
				 * Level and header type are read from the binding only if service
				 * metering is switched on.
				 */
				int level = 0;
				// Both default to 0: level 0 adds no caller details beyond CallingType, and header
				// type 0 reads the metering values from HTTP headers.
				int headerType = 0;
				try {
				if (binding != null) {
					boolean isServiceMetered = binding
					.getValueAsBoolean("serviceMetering");
					if (isServiceMetered) {
						// A non-numeric level or header type raises NumberFormatException, which
						// the CPAException handler below does not catch, so the request ends in a
						// fault.
						level = Integer.parseInt(binding.getValueAsString("level"));
						headerType = Integer.parseInt(binding.getValueAsString("headerType"));
					}
                }
				} catch(CPAException cpe) {

					// Both are reset because the failure can come after level was already parsed;
					// e.g. level parsed as 2 and then a failing headerType lookup leaves level 0
					// too.
					level = 0;
					headerType = 0;

					if (TRACE.beLogged(Severity.DEBUG)) {

						String errorMessage = "Not able to get level and header type "
								+ "from the binding. Setting level to 0 and Header type as HTTP";
						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, errorMessage);
					}
				}

				/***
				 * add service metering attributes to the request context
				 */
				this.addServiceMeteringParameters(requestContext, request,
						level, headerType);

				// A channel whose message protocol is "XI" switches ximessage on, which changes
				// where the message id comes from and makes later failures answer with an
				// ximessage fault.
				if (null != channel && channel.getMsgProt().equals("XI")) {
					ximessage = true;
				}

				// ximessage requests keep the id from the parsed message header; others use the
				// MessageId parameter or a freshly created GUID.
				if (ximessage) {

					Message xmbMessage = requestContext.getMessage();

					msgid = XMBMessageOperator.getMessageId(xmbMessage);

				} else {

					String RequestMessageId = request.getParameter("MessageId");

					// An empty MessageId is treated like an absent one, so "MessageId=" in the URL
					// still produces a new GUID.
					if (RequestMessageId == null || RequestMessageId.equals("")) {

						msgid = GUIDFactory.getInstance().createGUID();

					} else {

						msgid = GUIDFactory.getInstance().parseGUID(RequestMessageId);

					}
				}


				// The id is stored both as the MESSAGE_ID attribute and in the audit key, so the
				// module chain and the audit log refer to the same message.
				requestContext.setAttribute("MESSAGE_ID", msgid, 0);
				auditkey = new MessageKey(msgid.toString(), MessageDirection.OUTBOUND);

				// The audit key always uses OUTBOUND direction, the same direction that the ack
				// handling uses for its message keys.
				inputModuleData.setSupplementalData("audit.key", auditkey);


				/***
				 * Add DynamicConfigurationParameters to request context
				 */
				addDynamicConfigurationParameters(requestContext, request, channel);
				
				/**
				 * Add Adapter Dynamic Configuration headers from request to request context
				 */
				
				addAPDynamicHeaders(requestContext, request);

				// Monitoring reports are best effort: any exception from them is logged as a
				// warning and never stops message processing.
				try {
					MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
							"http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.OK,
							"request received for a channel",
							ProcessContextFactory.getInstance()
									.createProcessContext(ProcessContextFactory.getParamSet().channel(channel)));
				} catch (Exception e) {

					TRACE.warningT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "process status report failed");
				}

				/**
				 * Set up the channel only if the channel object can be found.
				 */
				if (null != (Channel) lookupmanager.getCPAObject(CPAObjectType.CHANNEL, channelID)) {

					// Skipped when the channel id no longer resolves to a channel object, and
					// processing then continues without channel setup.
					soapHandle.channelSetup(binding, inputModuleData);
				}

				try {

					TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "SOAP: Channel setup successfully");

					MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
							"http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.OK,
							"SOAP: channel setup successfully",
							ProcessContextFactory.getInstance()
									.createProcessContext(ProcessContextFactory.getParamSet().channel(channel)));
				} catch (Exception e) {

					TRACE.warningT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "process status report failed");
				}

				/*
				 * Get the Channel by the retrieved ChannelID and pass the
				 * message to the module processor.
				 */
				channel = lookupmanager.getCPAObject(CPAObjectType.CHANNEL, channelID);

				// The module processor result carries the response context as principal data;
				// exceptions from it are turned into faults by the catch below.
				ModuleData outputModuleData = soapHandle.processSOAPtoXMB(binding, inputModuleData, duplicateErrorResponse);

				/*
				 * The final output is the responseContext
				 */

				responseContext = (MessageContext) outputModuleData.getPrincipalData();

				// MSG_QOS is removed from the response context whenever present, before the
				// context is serialized.
				String qos = (String) responseContext.getAttribute("MSG_QOS", 0);

				if (qos != null) {
					responseContext.removeAttribute("MSG_QOS", 0);
				}

				// For an ExactlyOnce quality of service the client may ask for a bare 202 response
				// by passing responsecode202=true; otherwise the response body is written as
				// usual.
				if (qos != null && qos.contains("ExactlyOnce")) {

					boolean responsecode202 = Boolean.valueOf(request.getParameter("responsecode202"))
							.booleanValue();

					if (responsecode202) {

						// The early return still runs the finally block, so the session is handled
						// as usual, but no exiting trace is written for this request.
						response.setStatus(HttpServletResponse.SC_ACCEPTED);

						return;
					}

				}

				// Read only on the normal message path; for acknowledgements xmlenc stays null and
				// the serializer keeps its default encoding.
				xmlenc = request.getParameter("xmlenc");

				// An ApplicationError class still returns the error response body; only the HTTP
				// status changes, to 500 by default.
				String responseClass = (String) responseContext.getAttribute("MSG_CLASS", 0);

				/**
				 * Sync case handling for application errors, the sync errors are to be thrown if the parameter is set.
				 */
				if ("ApplicationError".equalsIgnoreCase(responseClass)) {

					String faultParameter = request.getParameter("synchSetErrorResponseAtFault");

					// Defaults to true, so a 500 status is set unless synchSetErrorResponseAtFault
					// is passed with a value other than "true".
					boolean synchSetErrorResponseAtFault = true;

					if (faultParameter != null) {
						synchSetErrorResponseAtFault = Boolean.valueOf(faultParameter).booleanValue();
					}

					TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "The parameter setErrorResponseAtFault"
							+ " is set to " + synchSetErrorResponseAtFault);

					responseContext.removeAttribute("MSG_CLASS", 0);

					if (synchSetErrorResponseAtFault) {

						// Only the status is set; the body below is the module's error response
						// itself, not one of the fault documents written by the catch blocks.
						response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

					}

				}

			}

			MIMEServletOutputSource mimeout = new MIMEServletOutputSource();

			// Applied only when the client passed an xmlenc parameter; otherwise the serializer
			// keeps its own default.
			if (xmlenc != null) {

				mimeout.setXMLEncoding(xmlenc);

			}

			// Reached for both acknowledgements and normal messages, after all status codes for
			// this response have been set.
			mimeout.serialize(responseContext, response);

		}

		/*
		 * Any exception is answered with a fault and status 500
		 */
		catch (Exception e) {

			// Catches everything thrown inside the try, including the ServletExceptions thrown
			// above, so the client always receives a fault body with status 500.
			TRACE.errorT(SIGNATURE_DOPOST, "Error during soap processing: " + e.toString());

			// The writer wraps the raw output stream; status and content type are set before the
			// fault writers print anything, because the first flush commits the response.
			PrintWriter pr = new PrintWriter(response.getOutputStream());

			response.setStatus(500);

			response.setContentType(CONTENT_TYPE_XML);

			TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "NOSOAP = " + nosoap);

			// Precedence is nosoap, then ximessage, then SOAP; e.g. a request marked both nosoap
			// and ximessage receives the envelope-less fault.
			if (nosoap) {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing NOSOAP Fault");

				writeNOSOAPFault(e, pr, errorResp);

			} else if (ximessage) {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing XI Fault");

				writeXIFault(e, pr, xiFaultHost);

			} else {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing SOAP Fault");

				writeSOAPFault(e, pr, errorResp);

			}

			// The channel is null when the failure came before any channel was resolved; in that
			// case no ERROR process status is reported.
			if (null != channel) {
				try {
					MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
							"http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR,
							e.getMessage(),
							ProcessContextFactory.getInstance().createProcessContext(
									ProcessContextFactory.getParamSet().channel(channel)));
				} catch (Exception e1) {
					if (TRACE.beLogged(Severity.DEBUG)) {
						StringWriter sr1 = new StringWriter();

						e1.printStackTrace(new PrintWriter(sr1));

						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, sr1.toString());

					}
				}
			}

			// Full stack traces go to the trace only at debug level; at other levels only the
			// one-line error above is recorded.
			if (TRACE.beLogged(Severity.DEBUG)) {

				StringWriter sr = new StringWriter();

				e.printStackTrace(new PrintWriter(sr));

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, sr.toString());
			}
		}

		/*
		 * Out of memory
		 */
		catch (OutOfMemoryError e) {

			// The error's message is wrapped in a plain Exception without a cause, so the fault
			// writers fall back to their default code and "Server Error" string.
			String error = "Unable to eat more bytes";

			TRACE.catching(SIGNATURE_DOPOST, e);

			TRACE.errorT(SIGNATURE_DOPOST, error);

			PrintWriter pr = new PrintWriter(response.getOutputStream());

			response.setStatus(500);

			response.setContentType(CONTENT_TYPE_XML);

			TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "NOSOAP = " + nosoap);

			if (nosoap) {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing NOSOAP Fault");

				// Same fault format selection as in the Exception handler above, with the wrapped
				// message in place of the original error.
				writeNOSOAPFault(new Exception(e.getMessage()), pr, errorResp);

			} else if (ximessage) {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing XI Fault");

				writeXIFault(new Exception(e.getMessage()), pr, xiFaultHost);

			} else {

				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Writing SOAP Fault");

				writeSOAPFault(new Exception(e.getMessage()), pr, errorResp);

			}

			if (null != channel) {
				try {
					MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus(
							"http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, ProcessState.ERROR,
							e.getMessage(),
							ProcessContextFactory.getInstance().createProcessContext(
									ProcessContextFactory.getParamSet().channel(channel)));
				} catch (Exception e1) {
					if (TRACE.beLogged(Severity.DEBUG)) {
						StringWriter sr1 = new StringWriter();

						e1.printStackTrace(new PrintWriter(sr1));

						TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, sr1.toString());

					}
				}
			}
		}

		finally {

			/*
			 * Invalidate the session unless the client uses a sticky session
			 */
			Cookie[] cookies = request.getCookies();
			// The finally block runs on success, on both handled failures, and on the early 202
			// return.
			boolean sticky = false;
			boolean jsessionid = false;
			boolean jsessionmarkid = false;

			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {

					if (cookies[i].getName().equalsIgnoreCase("JSESSIONID")) {
						jsessionid = true;
					} else if (cookies[i].getName().equalsIgnoreCase("JSESSIONMARKID")) {
						jsessionmarkid = true;
					}

				}

				// Only a request carrying both cookies keeps its session; either cookie alone
				// still leads to invalidation.
				if (jsessionid && jsessionmarkid) {
					sticky = true;
					if (TRACE.beLogged(Severity.INFO)) {
						TRACE.infoT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER,
								"JSESSIONID and JSESSIONMARKID found in incoming message. "
										+ "Not invalidating session...");
					}
				}

			}

			try {

				// getSession without an argument creates a session when none exists, so a
				// non-sticky request always invalidates one, even if it just created it.
				HttpSession session = request.getSession();

				if (session != null && ! sticky) {

					session.invalidate();

					if (TRACE.beLogged(Severity.INFO)) {
						TRACE.infoT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "session invalidated !");
					}
				}

			} catch (java.lang.IllegalStateException ise) {

				// getSession throws IllegalStateException when it must create a session after the
				// response has been committed; the session then stays as it is and only a warning
				// is logged.
				TRACE.warningT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Could not invalidate session.");
			}

		}

		// Not reached on the early 202 return, which leaves the try block before this point.
		TRACE.exiting(SIGNATURE_DOPOST);

		return;
	}

	/**
	 * Writes a Fault in the SOAP Adapter behavior <SOAP:Envelope
	 * xmlns:SOAP="http://schemas.xmlsoap.org/soap/envelope/">
	 * <SOAP:Body>
	 * <SOAP:Fault xmlns:SOAP="http://schemas.xmlsoap.org/soap/envelope/">
	 * <faultcode>....</faultcode>
	 * <faultstring>....</faultstring>
	 * <faultactor>http://sap.com/xi/XI/Message/30</faultactor>
	 * <detail>
	 * <SAP:Error xmlns:SAP="http://sap.com/xi/XI/Message/30"
	 * SOAP:mustUnderstand="1">
	 * <SAP:Category>.....</SAP:Category>
	 * <SAP:Code area="....">...</SAP:Code>
	 * <SAP:Stack>...</SAP:Stack> </SAP:Error> </detail> </SOAP:Fault>
	 * </SOAP:Body>
	 * </SOAP:Envelope>
	 * 
	 * @param e
	 *            the exception to be written out with the fault message
	 * @param pr
	 *            the out writer to put the exception to
	 * @param xiFaultHost
	 *            whether the channel allows the host information in the fault header
	 */
	private void writeXIFault(Exception e, PrintWriter pr, boolean xiFaultHost) {

		final String SIGNATURE = "writeXIFault(Exception, PrintWriter)";

		TRACE.entering(SIGNATURE);

		SubSystemFactory ssf = new SubSystemFactory();

		XISubSystem af = null;

		try {
			// On a ResourceException af stays null; it is read only when xiFaultHost is true, to
			// write the host and application id header.
			af = ssf.createXISubSystemFromAiiProps("AF", false);

		} catch (ResourceException e1) {
		
			e1.printStackTrace();
		}

		// Fault code and string come from the unwrapped root exception, so a BubbleException
		// wrapped in a ModuleException still supplies its own code.
		Exception rootex = getRootExceptionCause(e);

		QName faultcode = getFaultCode(rootex);

		String faultstring = getFaultString(rootex);

		// A value of 0 means no limit: the full printStackTrace of the root exception is written.
		// Any other value trims the stack frames to that many characters.
		int CDATALength = XISOAPUtils.getCDATA_Length().intValue();

		pr.println("<?xml version='1.0'?>");

		// InBound case we respond with a SOAP envelope

		pr.println("<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		
		// The optional SOAP header names the host and application id of the adapter's own system;
		// it is written only when the channel allows it.
		if (xiFaultHost) {
			pr.println("<SOAP:Header>");
			pr.println("<faultsysinfo>Receiver Application Server: " + af.getHostName() +"</faultsysinfo>");
			pr.println("<faultsysappid>Receiver Application Id: " + af.getApplicationId() +"</faultsysappid>");
			pr.println("</SOAP:Header>");	
		}
		

		pr.println("<SOAP:Body>" + "<SOAP:Fault xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">");
		// Unlike the SOAP fault writer, a missing code defaults to SOAP:Client here, and a code in
		// any namespace other than the SOAP envelope namespace writes no faultcode element at all.
		if (faultcode == null) {
			pr.println("<faultcode>SOAP:Client</faultcode>");

		} else if (faultcode.getNamespaceURI().equals("http://schemas.xmlsoap.org/soap/envelope/")) {
			pr.println("<faultcode>SOAP:" + faultcode.getLocalName() + "</faultcode>");

		}

		if (faultstring == null) {
			pr.println("<faultstring>Server Error</faultstring>");

		} else {

			pr.println("<faultstring>" + faultstring + "</faultstring>");

		}

		pr.println("<faultactor>http://sap.com/xi/XI/Message/30</faultactor>"
				+ "<detail>"
				+ "<SAP:Error xmlns:SAP=\"http://sap.com/xi/XI/Message/30\" SOAP:mustUnderstand=\"1\">"
				+ "<SAP:Category>XIProtocol</SAP:Category>" + "<SAP:Code area=\"PARSING\">GENERAL</SAP:Code>");

		pr.println("<SAP:Stack><![CDATA[");

		// The trimmed form lists stack frames only, without the exception class and message line
		// that printStackTrace would write first.
		if (CDATALength != 0) {

			TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "CDATA length is used. Lenght value = " + CDATALength);

			StackTraceElement[] stackTrace = rootex.getStackTrace();

			String trimmed = trimCDATA(CDATALength, stackTrace);

			pr.println(trimmed);

		} else {

			// printStackTrace also prints the chain of causes, so this form can be much longer
			// than the trimmed one.
			rootex.printStackTrace(pr);

		}

		pr.println("]]></SAP:Stack>" + "</SAP:Error>" + "</detail>" + "</SOAP:Fault>" + "</SOAP:Body>"
				+ "</SOAP:Envelope>");

		// The writer is flushed, not closed; the servlet container still owns the underlying
		// output stream.
		pr.flush();

		TRACE.exiting(SIGNATURE);

		return;

	}

	/**
	 * 
	 * getBinding
	 */

	private Binding getBinding(HttpServletRequest request, MessageContext messageContext)
			throws CPAObjectNotFoundException, CPAException {

		final String SIGNATURE = "getBinding(HttpServletRequest, MessageContext)";

		TRACE.entering(SIGNATURE);

		// Absent parameters are passed to the lookup as null; how null matches is left to
		// LookupManager.getBinding.
		String sparty = request.getParameter("senderParty");
		String sservice = request.getParameter("senderService");

		String rparty = request.getParameter("receiverParty");
		String rservice = request.getParameter("receiverService");
		String interphace = request.getParameter("interface");
		String interphaceNamespace = request.getParameter("interfaceNamespace");
		LookupManager lman = LookupManager.getInstance();
		// The adapter type and namespace are fixed, so only inbound bindings of the SOAP adapter
		// type can be found this way.
		Binding binding = lman.getBinding("SOAP", "http://sap.com/xi/XI/System", Direction.INBOUND, sparty, sservice,
				rparty, rservice, interphace, interphaceNamespace);

		// The routing values are stored even when the lookup found no binding, before doPost
		// rejects the request.
		storeMessageDetails(messageContext, sparty, sservice, rparty, rservice, interphace, interphaceNamespace);

		TRACE.exiting(SIGNATURE);

		return binding;
	}

	/***
	 * getBinding
	 */

	private Binding getBinding(MessageContext messagecontext) throws CPAObjectNotFoundException, CPAException {

		final String SIGNATURE = "getBinding(MessageContext, boolean)";

		TRACE.entering(SIGNATURE);

		Binding binding = null;

		Message message = messagecontext.getMessage();

		// An invalid message returns a null binding without any lookup, and doPost then fails with
		// "No Binding found".
		if (XMBMessageOperator.isValid(message)) {

			String senderParty = XMBMessageOperator.getSenderName(message);
			String senderService = XMBMessageOperator.getSenderService(message);
			String receiverParty = XMBMessageOperator.getReceiverName(message);
			String receiverService = XMBMessageOperator.getReceiverService(message);
			String interfaceName = XMBMessageOperator.getInterfaceName(message);
			String interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(message);

			LookupManager lman = LookupManager.getInstance();

			binding = lman.getBinding("SOAP", "http://sap.com/xi/XI/System", Direction.INBOUND, senderParty,
					senderService, receiverParty, receiverService, interfaceName, interfaceNamespace);

			storeMessageDetails(messagecontext, senderParty, senderService, receiverParty, receiverService,
					interfaceName, interfaceNamespace);

			TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "binding is found succesfully and is = "
					+ binding.toString());

		}
		TRACE.exiting(SIGNATURE);
		return binding;
	}

	/**
	 * @param messagecontext
	 * @return true if the message is an application acknowledgement
	 */
	private static boolean isAppAck(MessageContext messagecontext) {

		// A message without a message class counts as no acknowledgement, so processing falls
		// through to the normal binding path.
		MessageClass mClass = XMBMessageOperator.getMessageClass(messagecontext.getMessage());

		if (mClass == null) {

			return false;
		}

		return (mClass == MessageClass.APPLICATION_ACK);
	}

	/**
	 * @param messagecontext
	 * @return true if the message is a system acknowledgement
	 */

	private static boolean isSysAck(MessageContext messagecontext) {

		final String SIGNATURE = "isSysAck(MessageContext)";

		MessageClass mClass = XMBMessageOperator.getMessageClass(messagecontext.getMessage());

		if (mClass == null) {

			return false;
		}

		TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "mCalss = " + mClass.toString());

		return (mClass == MessageClass.SYSTEM_ACK);
	}

	/**
	 * @param messagecontext
	 * @throws MessagingException
	 */
	private MessageContext sendXIAckMsg(MessageContext messagecontext, boolean isAppAck) throws MessagingException {

		final String SIGNATURE = "sendXIAckMsg(MessageContext)";

		TRACE.entering(SIGNATURE);

		// The factory comes from the public messaging API and reports each acknowledgement against
		// the original message it refers to.
		AckFactory af = PublicAPIAccessFactory.getPublicAPIAccess().createAckFactory();

		Message message = messagecontext.getMessage();

		Message[] childMsgs = null;

		// In case the incoming message is a packaged message, it needs to be
		// split and the acks are processed for each split message.

		if (XMBMessageOperator.isValid(message) && XMBMessageOperator.isMultimessage(message)) {
			try {
				// A packaged message is split, and every child acknowledgement is then processed
				// inside one transaction level in processAckPackage.
				childMsgs = XMBMessageOperator.splitMultimessage(message);

				return processAckPackage(af, childMsgs, message, isAppAck);
			} catch (MalformedMessageException e) {

				// The parse error is wrapped so that doPost's fault writers unwrap it back to the
				// MalformedMessageException as root cause.
				throw new BubbleException("error during splitting a multimessage", e);
			}
		} else {
			// Returns the context of the system ack created for this acknowledgement, or null when
			// none was produced.
			return processSingleAck(af, message, isAppAck);
		}
	}

	/*
	 * Do the process for a single ack
	 */
	private MessageContext processSingleAck(AckFactory af, Message message, boolean isAppAck) throws MessagingException {

		final String SIGNATURE = "processSingleAck(Message)";

		TRACE.entering(SIGNATURE);

		IGUID messageID = XMBMessageOperator.getMessageId(message);

		// Both keys use OUTBOUND direction; the ref-to key identifies the original message being
		// acknowledged, not the ack itself.
		MessageKey messageKey = new MessageKey(messageID.toString(), MessageDirection.OUTBOUND);

		IGUID refToMessageId = XMBMessageOperator.getRefToMessageId(message);

		MessageKey refToMessageKey = new MessageKey(refToMessageId.toString(), MessageDirection.OUTBOUND);

		TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "message id retrived as " + messageID.toString()
				+ " and message key is " + messageKey.toString());

		// Without an ack header nothing is reported to the factory, and the method returns null.
		XMBAckHeader ackHeader = XMBMessageOperator.getAckHeader(message);

		XIMessage xiSysAckForAppAck = null;

		try {

			if (ackHeader != null) {

				String ackStatus = ackHeader.getAckStatus();

				TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "ackStatus = " + ackStatus.toString());

				// The key map identifies the referenced message and also carries the ack message
				// itself and the sync flag to the factory calls.
				MapMessageKey mapMessageKey = new MapMessageKey(refToMessageKey);

				mapMessageKey.put("applicationAckMessage", message);

				/**
				 * Request synchronous processing, so that a system ack of this ack message can be returned to the
				 * client.
				 */
				mapMessageKey.put("syncProcessing", "true");

				if (ackStatus != null) {

					// Only the exact status "Error" is treated as negative; any other non-null
					// status is reported as a positive acknowledgement.
					if (ackStatus.equals("Error")) {

						// Each error field is replaced by a single space when null, so the
						// composed message always lists all eight labels.
						XMBErrorHeader errorHeader = (XMBErrorHeader) message.getHeaderItem(
								"http://sap.com/xi/XI/Message/30", "Error");

						String errMsg = " ErrorCode = " + emptyIfNull(errorHeader.getErrorCode()) + " ErrorCategory = "
								+ emptyIfNull(errorHeader.getErrorCategory()) + " Parameter1 = "
								+ emptyIfNull(errorHeader.getErrorParameter1()) + " Parameter2 = "
								+ emptyIfNull(errorHeader.getErrorParameter2()) + " Parameter3 = "
								+ emptyIfNull(errorHeader.getErrorParameter3()) + " Parameter4 = "
								+ emptyIfNull(errorHeader.getErrorParameter4()) + " Additional text = "
								+ emptyIfNull(errorHeader.getAdditionalErrorText()) + " ErrorStack = "
								+ emptyIfNull(errorHeader.getStack());

						Exception exception = new Exception(errMsg);
						if (isAppAck) {

							errMsg = "Application Error Received." + errMsg;

							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER,
									"calling applicationErrorAck with exception = " + exception.toString());

							// An application ack reports an application error, while a system ack
							// is reported as a delivery error.
							af.applicationErrorAck(CONNECTION_NAME, mapMessageKey, exception);
						} else {

							errMsg = "System Error Received." + errMsg;

							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER,
									"calling SystemErrorAck with exception = " + exception.toString());

							af.deliveryErrorAck(CONNECTION_NAME, mapMessageKey, exception);
						}
					} else {
						if (isAppAck) {
							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "calling applicationAck");

							af.applicationAck(CONNECTION_NAME, mapMessageKey);

							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "calling createSystemAck");
						} else {
							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "calling systemAck");

							af.deliveryAck(CONNECTION_NAME, mapMessageKey);

							TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "calling createSystemAck");

						}
					}

					/**
					 * A system ack message in the mapMessageKey means the ack was received in a sync call and this
					 * system ack is returned to the client.
					 */
					Object sysAckObject = mapMessageKey.get("systemAckForApplicationAck");
					// instanceof is already false for null, so only an XIMessage placed in the map
					// by the factory call is used.
					if (null != sysAckObject && sysAckObject instanceof XIMessage) {
						xiSysAckForAppAck = (XIMessage) sysAckObject;
					
						TRACE.infoT(SIGNATURE, ModuleCategories.MP_CALLER, "XIMessageForAckHandling = "
								+ xiSysAckForAppAck.toString());
					}

				}
			}
		} catch (MessagingException e) {

			TRACE.catching(SIGNATURE, "Message Servlet", e);

			throw e;
		}

		TRACE.exiting(SIGNATURE);

		/*
		 * Return the context of the system ack if there is one, otherwise null.
		 */

		if (xiSysAckForAppAck != null) {

			// The returned context belongs to the system ack, which doPost serializes as the HTTP
			// response.
			return xiSysAckForAppAck.getMessageContext();
		}

		// A null result leaves doPost's response context null for this acknowledgement.
		return null;
	}

	private MessageContext processAckPackage(AckFactory af, Message[] childMsgs, Message multiMessage, boolean isAppAck)
			throws MessagingException {
		final String SIGNATURE = "processAckPackage(AckFactory, Message[], Message, boolean)";

		TRACE.entering(SIGNATURE);

		MessageContext out = null;

		TransactionTicket ticket = null;

		try {

			// The ticket from required is needed both to commit and to leave the transaction
			// level; if it cannot be obtained, no child ack is processed.
			ticket = TxManager.required();

		} catch (TxRollbackException e1) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.1048", e1);

			throw new BubbleException(e1.toString(), e1);

		} catch (TxException e1) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.1049", e1);

			throw new BubbleException(e1.toString(), e1);

		}

		try {

			// out is overwritten for each child, so the result comes from the last child only;
			// e.g. three children where only the first two yield a system ack give null.
			for (int i = 0; i < childMsgs.length; i++) {

				out = processSingleAck(af, childMsgs[i], isAppAck);

			}

			// The commit comes before the response header is rewritten, so the reported acks stay
			// committed even if building the response fails.
			TxManager.commitLevel(ticket);

			if (out == null) {
				return null;
			}

			Message outMessage = out.getMessage();

			XMBMessageHeader xmh = (XMBMessageHeader) outMessage.getHeaderItem("http://sap.com/xi/XI/Message/30",
					"Main");

			// The response refers to the id of the whole package rather than that of the last
			// child, so the client can correlate it with what it sent.
			xmh.setRefToMessageId(XMBMessageOperator.getMessageId(multiMessage));

			// The package's quality of service is copied as MSG_QOS onto the returned context.
			out.setAttribute("MSG_QOS", XMBMessageOperator.getQualityOfServiceAsString(multiMessage),
					0);

			return out;

		} catch (TxRollbackException e) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.1046", e);

			throw new BubbleException(e.toString(), e);

		} catch (TxException e) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.1046", e);

			throw new BubbleException(e.toString(), e);
		} catch (OutOfMemoryError e) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.1046", e);

			String error = "Unable to eat more bytes";

			throw new BubbleException(error + ": " + e.toString(), e);

		} finally {

			// leaveLevel runs on every exit path once a ticket exists; demarcation and rollback
			// failures here are only traced, while other TxException cases are rethrown.
			if (ticket != null) {

				try {

					TxManager.leaveLevel(ticket);

				} catch (TxDemarcationException e) {

					TRACE.catching(SIGNATURE, "SOAP.apt_soap.1043", e);

				} catch (TxRollbackException e) {

					TRACE.catching(SIGNATURE, "SOAP.apt_soap.1044", e);

				} catch (TxException e) {

					TRACE.catching(SIGNATURE, "SOAP.apt_soap.1045", e);

					throw new BubbleException(e.toString(), e);

				}
			}
		}
	}

	/**
	 * @param val
	 *            value that can be null
	 * @return a blank space " " in case the value is null, or the value
	 *         passed into this method.
	 */

	private String emptyIfNull(String val) {

		if (val == null) {

			// Returns a single space rather than an empty string, which keeps the label layout of
			// the ack error text readable.
			return " ";

		} else {

			return val;
		}
	}

	/**
	 * Stores the routing details of the request in the message context.
	 * 
	 * @param messagecontext
	 */
	private void storeMessageDetails(MessageContext messagecontext, String sparty, String sservice, String rparty,
			String rservice, String interphace, String interphaceNamespace) {

		try {
			// A Hashtable rejects null values with NullPointerException, which the catch below
			// swallows; e.g. a request without senderParty stores no $RequestProperties at all.
			Hashtable requestProperties = new Hashtable();

			requestProperties.put("$SenderParty", sparty);

			requestProperties.put("$SenderService", sservice);

			requestProperties.put("$ReceiverParty", rparty);

			requestProperties.put("$ReceiverService", rservice);

			requestProperties.put("$Interface", interphace);

			requestProperties.put("$InterfaceNamespace", interphaceNamespace);

			// addAttribute is used, so how existing request properties are treated is left to the
			// context's addAttribute.
			messagecontext.addAttribute("$RequestProperties", requestProperties, 0);
		} catch (Exception e) {

			// the request properties are optional; failures are ignored

		}

	}

	/**
	 * loadProcessor
	 */
	private void loadProcessor(HttpServletRequest request) {

		String action = request.getParameter("action");

		// Only action=set changes anything; every other POST in mode 'D' leaves the processor as
		// it is.
		if (action != null && action.equals("set")) {

			String oldRemoteModuleProcessorLookupName = remoteModuleProcessorLookupName;

			String oldLocalModuleProcessorLookupName = localModuleProcessorLookupName;

			String oldClassNameModuleProcessor = classNameModuleProcessor;

			// The name precedence matches init: remote, then local, then class name; with none of
			// the three parameters given, the name becomes null.
			moduleProcessorName = (request.getParameter("remoteModuleProcessorLookupName") != null) ? request
					.getParameter("remoteModuleProcessorLookupName") : null;

			moduleProcessorName = (moduleProcessorName == null && request.getParameter("localModuleProcessorLookupName") != null) ? request
					.getParameter("localModuleProcessorLookupName") : moduleProcessorName;

			moduleProcessorName = (moduleProcessorName == null && request.getParameter("classNameModuleProcessor") != null) ? request
					.getParameter("classNameModuleProcessor") : moduleProcessorName;

			// The calling type from init is reused, so a request giving only
			// classNameModuleProcessor=X while init chose a remote bean reloads a remote bean
			// named X.
			soapHandle.loadProcessor(callingType, moduleProcessorName);

			remoteModuleProcessorLookupName = oldRemoteModuleProcessorLookupName;

			localModuleProcessorLookupName = oldLocalModuleProcessorLookupName;

			classNameModuleProcessor = oldClassNameModuleProcessor;
		}
	}

	/**
	 * Resolves a channel given as party:service:channel. The channel type is
	 * given as namespace^type and defaults to the SOAP adapter type.
	 * 
	 * @param chname
	 * @param chtype
	 * @param lman
	 * @return Channel
	 * @throws CPAException
	 */

	private Channel getChannel(String chname, String chtype, LookupManager lman) throws CPAException {

		final String SIGNATURE = "getChannel(String, String, LookupManager)";

		TRACE.entering(SIGNATURE);

		if (chname == null) {

			throw new CPAException("invalid channel (party:service:channel) = <null>");

		}

		Channel ch = null;

		// Only the first two delimiters split the value: "P:S:CH:X" gives party P, service S and
		// channel "CH:X", while empty segments such as "::CH" are accepted.
		int dpos = chname.indexOf(CHANNEL_DELIMITER);

		if (dpos < 0) {

			throw new CPAException("invalid channel (party:service:channel) = " + chname);
		}

		// A value with a single delimiter such as "P:S" fails below, since no second delimiter is
		// found after the service.
		String party = chname.substring(0, dpos);

		dpos = dpos + 1;

		int dpos2 = chname.indexOf(CHANNEL_DELIMITER, dpos);

		if (dpos2 < 0) {

			throw new CPAException("invalid channel (party:service:channel) = " + chname);

		}

		String service = chname.substring(dpos, dpos2);

		// Everything after the second delimiter becomes the channel name, including any further
		// delimiters.
		chname = chname.substring(dpos2 + 1);

		String chtypens;

		String chtypelc;

		// An absent type falls back to the SOAP adapter type in the system namespace.
		if (chtype == null) {

			// default channel type

			chtype = "http://sap.com/xi/XI/System^SOAP";

			chtypens = "http://sap.com/xi/XI/System";

			chtypelc = "SOAP";

		} else {

			// The first '^' separates namespace and type name, e.g. "urn:x^REST" gives namespace
			// "urn:x" and type "REST"; a value without '^' is rejected.
			dpos = chtype.indexOf('^');

			if (dpos < 0) {

				throw new CPAException("invalid channel type: " + chtype);
			}

			chtypens = chtype.substring(0, dpos);

			chtypelc = chtype.substring(dpos + 1);

		}

		// The lookup result is returned as is; doPost reads its object id directly after this
		// call.
		ch = lman.getChannelByChannelName(party, service, chname, chtypelc, chtypens);

		TRACE.exiting(SIGNATURE);

		return ch;
	}

	/**
	 * Writes a SOAP 1.1 Fault:
	 * <SOAP:Envelope xmlns:SOAP='http://schemas.xmlsoap.org/soap/envelope/'>
	 * <SOAP:Body> <SOAP:Fault> <faultcode>...</faultcode>
	 * <faultstring>...</faultstring> <detail>
	 * <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi2.0'>
	 * <context>XIAdapter</context> <code>ADAPTER.JAVA_EXCEPTION</code>
	 * <text>...</text> </s:SystemError> </detail> </SOAP:Fault> </SOAP:Body>
	 * </SOAP:Envelope>
	 */
	private static void writeSOAPFault(Exception e, PrintWriter pr, boolean errorResp) {

		final String SIGNATURE = "writeSOAPFault(Exception, PrintWriter, boolean)";

		TRACE.entering(SIGNATURE, new Object[] { e, pr, errorResp });

		// The same unwrapping and code extraction as in the other two fault writers, so the three
		// formats agree on code and string for a given exception.
		Exception rootex = getRootExceptionCause(e);

		QName faultcode = getFaultCode(rootex);

		String faultstring = getFaultString(rootex);

		XISOAPUtils.getCDATA_Length().intValue();

		// InBound case we respond with a SOAP envelope

		pr.println("<?xml version='1.0'?>");

		pr.println("<!-- see the documentation -->");

		pr.println("<SOAP:Envelope xmlns:SOAP='" + SOAP_NS + "'>");

		pr.println("  <SOAP:Body>");

		// A missing code becomes SOAP:Server; a code in the envelope namespace reuses the SOAP
		// prefix; any other code declares its own namespace on the Fault element.
		if (faultcode == null) {

			pr.println("    <SOAP:Fault>");

			pr.println("      <faultcode>SOAP:Server</faultcode>");

		} else if (faultcode.getNamespaceURI().equals(SOAP_NS)) {

			pr.println("    <SOAP:Fault>");

			pr.println("      <faultcode>SOAP:" + faultcode.getLocalName() + "</faultcode>");

		} else {

			// The QName's default prefix is bound on the Fault element so that the prefixed
			// faultcode value resolves inside the document.
			pr.println("    <SOAP:Fault xmlns:" + faultcode.getDefaultPrefix() + "='" + faultcode.getNamespaceURI()
					+ "'>");

			pr.println("      <faultcode>" + faultcode.getDefaultPrefix() + ':' + faultcode.getLocalName()
					+ "</faultcode>");

		}

		if (faultstring == null) {

			pr.println("      <faultstring>Server Error</faultstring>");

		} else {

			pr.println("      <faultstring>" + faultstring + "</faultstring>");

		}

		pr.println("      <detail>");

		pr.println("        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi2.0'>");

		pr.println("          <context>XIAdapter</context>");

		pr.println("          <code>ADAPTER.JAVA_EXCEPTION</code>");

		pr.println("          <text><![CDATA[");

		// The reason is printed without a line break, so it runs straight into the log id text on
		// the same line.
		if (errorResp) {
			String rootCause = "Reason : " + rootex.getMessage();
			pr.print(rootCause);
		}

		// The wrapping exception, not the root cause, is traced, so the log entry shows the full
		// chain; the id is "n/a" when no trace location exists.
		String logId = getLogIdFromCatchingException("", e);

		pr.println("See log trace with id: " + logId);

		pr.println("          ]]></text>");

		pr.println("        </s:SystemError>");

		pr.println("      </detail>");

		pr.println("    </SOAP:Fault>");

		pr.println("  </SOAP:Body>");

		pr.println("</SOAP:Envelope>");

		pr.flush();

		TRACE.exiting(SIGNATURE);

		return;
	}

	/**
	 * Writes a Fault without SOAP envelope:
	 * <Fault> <faultcode>...</faultcode> <faultstring>...</faultstring>
	 * <detail> <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi2.0'>
	 * <context>XIAdapter</context> <code>ADAPTER.JAVA_EXCEPTION</code>
	 * <text>...</text> </s:SystemError> </detail> </Fault>
	 */
	private void writeNOSOAPFault(Exception e, PrintWriter pr, boolean errorResp) {

		final String SIGNATURE = "writeNOSOAPFault(Exception, PrintWriter)";

		TRACE.entering(SIGNATURE, new Object[] { e, pr });

		Exception rootex = getRootExceptionCause(e);

		QName faultcode = getFaultCode(rootex);

		String faultstring = getFaultString(rootex);

		pr.println("<?xml version='1.0'?>");

		// With no envelope, codes in the SOAP namespace lose their prefix; e.g. SOAP Client
		// becomes plain "Client", and a missing code becomes "Server".
		if (faultcode == null) {

			pr.println("    <Fault>");

			pr.println("      <faultcode>Server</faultcode>");

		} else if (faultcode.getNamespaceURI().equals(SOAP_NS)) {

			pr.println("    <Fault>");

			pr.println("      <faultcode>" + faultcode.getLocalName() + "</faultcode>");

		} else {

			pr.println("    <Fault xmlns:" + faultcode.getDefaultPrefix() + "='" + faultcode.getNamespaceURI() + "'>");

			pr.println("      <faultcode>" + faultcode.getDefaultPrefix() + ':' + faultcode.getLocalName()
					+ "</faultcode>");

		}

		if (faultstring == null) {

			pr.println("      <faultstring>Server Error</faultstring>");

		} else {

			pr.println("      <faultstring>" + faultstring + "</faultstring>");

		}

		pr.println("      <detail>");

		pr.println("        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi2.0'>");

		pr.println("          <context>XIAdapter</context>");

		pr.println("          <code>ADAPTER.JAVA_EXCEPTION</code>");

		pr.println("          <text><![CDATA[");

		if (errorResp) {
			String rootCause = "Reason : " + rootex.getMessage();
			pr.print(rootCause);
		}

		// As in the SOAP format, the id points at the log record written for the whole exception
		// chain.
		String logId = getLogIdFromCatchingException("", e);

		pr.println("See log trace with id: " + logId);

		pr.println("          ]]></text>");

		pr.println("        </s:SystemError>");

		pr.println("      </detail>");

		pr.println("    </Fault>");

		pr.flush();

		TRACE.exiting(SIGNATURE);

		return;
	}

	/**
	 * Get the root exception cause from the exception given.
	 * 
	 * @param e
	 *            the exception Thrown by XI services
	 * @return the root exception cause for this exception
	 * 
	 */
	private static Exception getRootExceptionCause(Exception e) {

		// Only one ModuleException level and then one BubbleException level are unwrapped; a cause
		// that is an Error, not an Exception, stops at the wrapper.
		if (e instanceof ModuleException) {

			Throwable cause = ((ModuleException) e).getCause();

			if (cause == null || !(cause instanceof Exception)) {

				return e;

			} else {

				e = (Exception) cause;

			}
		}

		// Runs after the ModuleException step, so a ModuleException wrapping a BubbleException
		// wrapping an IOException yields the IOException.
		if (e instanceof BubbleException) {

			Throwable cause = ((BubbleException) e).getCause();

			if (cause == null || !(cause instanceof Exception)) {

				return e;

			} else {

				e = (Exception) cause;

			}
		}

		// A BubbleException whose cause is another BubbleException returns the inner one, which
		// keeps its own fault code.
		return e;
	}

	/**
	 * Get the ErrorCode from the root exception cause object
	 * 
	 * @param e
	 *            the exception throw
	 * @return the "code" for this exception
	 */
	private static String getErrorCode(Exception e) {

		String clsname;

		// Both wrapper types map to fixed codes before the class name is used, so wrapped
		// exceptions never report their wrapper's class name.
		if (e instanceof ModuleException) {

			return "ModuleUnknownException";

		}

		if (e instanceof BubbleException) {

			return "BubbleUnknownException";

		}

		// The simple class name is returned, e.g. java.io.IOException gives "IOException"; a name
		// without a dot is returned whole because lastIndexOf gives -1.
		clsname = e.getClass().getName();

		return clsname.substring(clsname.lastIndexOf('.') + 1);

	}

	/**
	 * Get the faultcode from the root exception cause
	 * 
	 * @param e
	 *            the exception thrown
	 * @return a qualified XML Name which is summarizing the exception
	 * 
	 */
	private static QName getFaultCode(Exception e) {
		// Only BubbleException carries a fault code; every other exception returns null and the
		// fault writers use their defaults.
		if (!(e instanceof BubbleException)) {
			return null;
		}
		return ((BubbleException) e).getCode();
	}

	/**
	 * Get the faultstring from an exception cause
	 * 
	 * @param e
	 *            the exception thrown
	 * @return a (null returned) string with some text that describes the thrown
	 *         exception.
	 */
	private static String getFaultString(Exception e) {
		// As with the code, any other exception type yields null, which the writers turn into
		// "Server Error".
		if (!(e instanceof BubbleException)) {
			return null;
		}
		return ((BubbleException) e).getMessage();
	}

	/**
	 * @param mc
	 * @param request
	 */
	private void addAPDynamicHeaders(MessageContext mc,
			HttpServletRequest request) {
		
		final String SIGNATURE = "addAPDynamicHeaders(MessageContext, HttpServletRequest)";

		TRACE.entering(SIGNATURE);

		HashMap<String, String> apDCParams = new HashMap<String, String>();

		String val = null;

		/**
		 * SndrSOAPAction: taken from the dynamic configuration SOAPACTION if present, otherwise from the HTTP
		 * header field "SOAPACTION".
		 */
		HashMap<String, String> dcparams = (HashMap) mc.getAttribute("$DC_PARAMS",
				0);

		// Depends on $DC_PARAMS, so addDynamicConfigurationParameters must run first, as doPost
		// does; the normalized SOAPACTION from there wins over the raw header.
		val = (dcparams != null && dcparams.get("SHeaderSOAPACTION") != null) ? dcparams
				.get("SHeaderSOAPACTION")
				: request.getHeader("SOAPACTION");

		if (val != null)
			apDCParams.put(SENDER_SOAPACTION, val);

		/*
		 * SndrCharset: if there is no character set in the content type, we set
		 * it to default UTF-8
		 */
		val = request.getContentType();

		if (val != null) {

			String valCharSet = "utf-8";

			// The match is case-sensitive, so "Charset=UTF-8" is not found and the default "utf-8"
			// is stored.
			if (val.contains("charset")) {

				// Everything after "charset=" is kept, e.g. "text/xml; charset=utf-8" gives
				// "utf-8", but "charset=utf-8; x=y" gives "utf-8; x=y" and quotes stay.
				valCharSet = val.substring(val
						.indexOf("charset") + ("charset").length() + 1);

			}

			// Added only when a content type exists; a request without Content-Type gets no
			// SndrCharset entry at all.
			apDCParams.put(SENDER_CHARSET, valCharSet);

		}

		/*
		 * SndrTransportProtocol: scheme of the request
		 */

		val = request.getScheme();

		if (val != null)
			apDCParams.put(SENDER_TRANSPORTPROT, val);

		/*
		 * SndrClientAddr: IP address of Sender
		 */

		val = request.getRemoteAddr();

		if (val != null)
			apDCParams.put(SENDER_CLIENTADDR, val);

		/*
		 * SndrEndpointURL: Actual http request URL
		 */

		val = request.getRequestURL().toString();

		// getRequestURL rebuilds the URL from scheme, host, port and path, without the query
		// string.
		if (val != null)
			apDCParams.put(SENDER_ENDPOINTURL, val);

		// Stored as a separate attribute from $DC_PARAMS, so modules can read the adapter headers
		// without the dynamic configuration values.
		mc.setAttribute("$APDC_PARAMS", apDCParams,
				0);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Adds DC_PARAMS to the request
	 * 
	 * Example: adds "SRemoteHost", "SRequestScheme", "SRemoteAddr",
	 * "SServerName" HTTPServletRequest engine values to the request's
	 * DC_PARAMS attribute.
	 * 
	 * Note: Values that are normalized: SHeaderUSER-AGENT, SHeaderSOAPACTION
	 * Values that are conditionally ignored: SHeaderCOOKIE
	 * 
	 * @param mc
	 * @param request
	 */
	private void addDynamicConfigurationParameters(MessageContext mc,
			HttpServletRequest request, Channel channel) {

		final String SIGNATURE = "addDynamicConfigurationParameters(MessageContext, HttpServletRequest, Channel)";

		TRACE.entering(SIGNATURE);

		// Each value is added only when the request supplies it, so a missing value means an
		// absent key, never a null entry.
		HashMap dcparams = new HashMap();
		String val = null;
		val = request.getRemoteHost();
		if (val != null)
			dcparams.put("SRemoteHost", val);

		val = request.getRemoteAddr();
		if (val != null)
			dcparams.put("SRemoteAddr", val);

		val = request.getRemoteUser();
		if (val != null)
			dcparams.put("SRemoteUser", val);

		val = request.getScheme();
		if (val != null)
			dcparams.put("SRequestScheme", val);
		
		// SServerName and SServerHost below are both taken from getServerName and always hold the
		// same value.
		val = request.getServerName();
		if (val != null)
			dcparams.put("SServerName", val);	

		val = request.getServerName();
		if (val != null)
			dcparams.put("SServerHost", val);
		
		// The port is always added, since getServerPort returns a number, not an object that could
		// be null.
		dcparams.put("SServerPort", Integer.toString(request
				.getServerPort()));

		val = request.getAuthType();

		if (val != null)
			dcparams.put("SAuthType", val);

		val = request.getQueryString();

		if (val != null)
			dcparams.put("SQueryString", val);

		// USER-AGENT and SOAPACTION values lose one pair of surrounding double quotes through
		// normalizeValue.
		val = request.getHeader("USER-AGENT");
		if (val != null)
			dcparams.put("SHeaderUSER-AGENT", normalizeValue(val));

		val = request.getHeader("SOAPACTION");
		if (val != null)
			dcparams.put("SHeaderSOAPACTION", normalizeValue(val));

		// cookies are only taken over if short
		val = request.getHeader("COOKIE");
		// Cookie headers of 200 characters or more are left out, so long session cookies do not
		// enter the dynamic configuration.
		if (val != null && val.length() < 200)
			dcparams.put("SHeaderCOOKIE", normalizeValue(val));
		TRACE
				.debugT(
						SIGNATURE,
						ModuleCategories.MP_CALLER,
						"ignoring http header COOKIE while creating dynamic configuration attribute");

		// additional headers named in the channel configuration
		String[] XHEADERNAMES = { "XHeaderName1", "XHeaderName2",
				"XHeaderName3" };

		// Up to three extra header names can come from the channel parameters XHeaderName1 to
		// XHeaderName3; empty or missing parameters are skipped.
		for (int headerIndex = 0; headerIndex < XHEADERNAMES.length; headerIndex++) {

			// getParaOptional turns an empty value into the default null, so a blank channel
			// parameter adds no header.
			String name = getParaOptional(channel, XHEADERNAMES[headerIndex],
					null);

			if (name != null) {

				val = request.getHeader(name);

				// The key uses the upper-cased header name with Locale.ENGLISH, e.g. "x-trace"
				// gives "SHeaderX-TRACE"; values are stored without normalization.
				if (val != null)
					dcparams.put("SHeader"
							+ name.toUpperCase(Locale.ENGLISH), val);

			}

		}

		// setAttribute replaces any earlier $DC_PARAMS map, which addAPDynamicHeaders then reads.
		mc.setAttribute("$DC_PARAMS", dcparams, 0);

		TRACE.exiting(SIGNATURE);

	}

	/**
	 * Trivial null-safe normalization strips leading and trailing quotes from
	 * string, needed for USER-AGENT http header
	 * 
	 * @param value
	 *            the string to be trimmed
	 * @return trimmed null if input value was null
	 * 
	 */
	private static String normalizeValue(String value) {

		// Quotes are stripped only when the value both starts and ends with one: "\"abc\"" becomes
		// "abc", "\"\"" becomes empty, and a single "\"" stays unchanged.
		if (value != null && value.length() >= 2 && (value.charAt(0) == '\"')
				&& (value.charAt(value.length() - 1) == '\"'))

			value = value.substring(1, value.length() - 1);

		return value;

	}

	/**
	 * Trim CDATA stack trace text
	 * 
	 * @param CDATALength
	 * @param stackTrace
	 * @return the trimed stack trace of the given length
	 */
	private static String trimCDATA(int CDATALength,
			StackTraceElement[] stackTrace) {

		// Frames are appended as whole lines and the buffer is then cut to the exact limit, so the
		// last line may end mid-frame.
		StringBuffer CDATATrimmed = new StringBuffer();

		String CDATAPart = null;

		// The platform line separator decides the length of each line end, one or two characters,
		// which counts toward the limit.
		String eol = System.getProperty("line.separator");

		// A null stack trace or a limit of 0 returns an empty string; the caller only uses this
		// method for a non-zero limit.
		if (stackTrace == null || CDATALength == 0) {

			return CDATATrimmed.toString();
		}

		// For example, with limit 50 and 40-character frames, the first frame plus line end fits,
		// and the second pushes the length past 50.
		for (int i = 0; i < stackTrace.length; i++) {

			CDATAPart = stackTrace[i].toString();

			CDATATrimmed.append(CDATAPart).append(eol);

			if (CDATATrimmed.length() > CDATALength) {

				// Cutting to the limit keeps the text at exactly CDATALength characters, e.g. 50
				// in the example above.
				CDATATrimmed.setLength(CDATALength);

				break;
			}
		}
		return CDATATrimmed.toString();
	}

	/**
	 * @param mc
	 * @param request
	 */
	private void addServiceMeteringParameters(MessageContext mc,
			HttpServletRequest request, int level, int HEADER_TYPE) {
		// Keys depend on level: CallingType always, App and Component from level 1, Company and
		// Sys from level 2.
		HashMap smparams = new HashMap();

		// In HTTP header mode every key allowed by the level is filled, with an empty string when
		// the header is absent; CallingType defaults to "SJM".
		if (HEADER_TYPE == 0) {
			// get the attributes from the HTTP headers
			 String val = request.getHeader("CallingType");
			if (val != null) {
				smparams.put("CallingType", val);
			} else {
				smparams.put("CallingType", "SJM");
			}

			// For example, level 1 with no headers gives CallingType "SJM", CallingApp "" and
			// CallingComponent "".
			if (level > 0) {
				val = request.getHeader("CallingApp");
				if (val != null) {
					smparams.put("CallingApp", val);
				} else {
					smparams.put("CallingApp", "");
				}

				val = request.getHeader("CallingComponent");
				if (val != null) {
					smparams.put("CallingComponent", val);
				} else {
					smparams.put("CallingComponent", "");
				}

			}

			// Level 2 or more adds the company and system keys on top of the level 1 keys.
			if (level > 1) {

				val = request.getHeader("CallingCompany");
				if (val != null) {
					smparams.put("CallingCompany", val);
				} else {
					smparams.put("CallingCompany", "");
				}

				val = request.getHeader("CallingSys");
				if (val != null) {
					smparams.put("CallingSys", val);
				} else {
					smparams.put("CallingSys", "");
				}

			}

		} else if (HEADER_TYPE == 1) { // get the attributes from the SOAP header
			// In SOAP header mode only child elements that are present fill keys, so a missing
			// Company element leaves CallingCompany absent rather than empty.
			DefaultItem parentItem = (DefaultItem) mc.getMessage().getHeaderItem(
					"http://www.sap.com/webas/712/soap/features/runtime/metering/",
					"CallerInformation");

			if (parentItem != null) {
				Element element = parentItem.getElement();

				NodeList childrenList = element.getChildNodes();

				// Children are matched by local name ignoring case; text nodes have no local name
				// and are skipped by the null check below.
				for (int i = 0; i < childrenList.getLength(); i++) {

					Node child = childrenList.item(i);

					String nodeName = null;

					if (child != null) {
						nodeName = child.getLocalName();
					}

					if (nodeName != null) {

						// Each element is accepted only at the level it belongs to; e.g. App at
						// level 0 is ignored.
						if (nodeName.equalsIgnoreCase("App") && level > 0) {

							String val = child.getTextContent();

							if (val != null) {
								smparams.put("CallingApp", val);

							} else {
								smparams.put("CallingApp", "");

							}

						} else if (nodeName.equalsIgnoreCase("Type")) {

							String val = child.getTextContent();

							if (val != null) {
								smparams.put("CallingType", val);
							} else {
								smparams.put("CallingType", "SJM");

							}

						} else if (nodeName.equalsIgnoreCase("Component") && level > 0) {

							String val = child.getTextContent();

							if (val != null) {
								smparams.put("CallingComponent", val);
							} else {
								smparams.put("CallingComponent", "");

							}

						} else if (nodeName.equalsIgnoreCase("Company") && level > 1) {

							String val = child.getTextContent();

							if (val != null) {
								smparams.put("CallingCompany", val);

							} else {
								smparams.put("CallingCompany", "");

							}

						} else if (nodeName.equalsIgnoreCase("Sys") && level > 1) {


							String val = child.getTextContent();

							if (val != null) {
								smparams.put("CallingSys", val);
							} else {
								smparams.put("CallingSys", "");
							}

						}
					}
				}

			} else {
				// Without the metering header only CallingType "SJM" is stored; a header type
				// other than 0 or 1 leaves the map empty.
				smparams.put("CallingType", "SJM");
			}
		}

		// delete the metering header entry from the XI message, if it exists
		mc.getMessage().deleteHeaderItem("http://www.sap.com/webas/712/soap/features/runtime/metering/",
				"CallerInformation");

		// The metering header item has already been deleted from the message in every mode, before
		// the map is stored under $SM_PARAMS.
		mc.setAttribute("$SM_PARAMS", smparams, 0);
	}

	/**
	 * Get an optional String property from the channel.
	 * 
	 * @param chan
	 *            the channel to get the parameter from
	 * @param key
	 *            the parameters key
	 * @param deflt
	 *            the default parameter value, takes if the parameter can not be
	 *            found
	 * @return the value of the optional parameter or the given default value
	 */

	private String getParaOptional(Channel chan, String key, String deflt) {

		final String SIGNATURE = "getParaOptional(Channel, String, String)";

		TRACE.entering(SIGNATURE);

		// Values of keys ending in "Password" are masked in the trace line below, but are still
		// returned in full.
		boolean hidden = key.endsWith("Password");

		String value = null;

		try {

			// A CPAException is taken to mean the parameter is absent; the default is returned in
			// that case.
			value = chan.getValueAsString(key);

		} catch (CPAException e) {

			TRACE.debugT(SIGNATURE, ModuleCategories.MP_CALLER, "key value is null :" + key);

		}

		// An empty value is treated as unset, so an empty channel field also yields the default.
		if (value != null && value.length() == 0) {

			value = null;
		}

		TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " [" + deflt + "] as "
				+ (hidden ? "********" : value));

		// The default is applied after tracing, so the trace shows the stored value, not the
		// returned one.
		if (value == null) {

			value = deflt;

		}

		TRACE.exiting(SIGNATURE);

		return value;
	}

	/**
	 * Method returns the id to the LocationLog id of the tracked exception e or
	 * <i>n/a</i> if the trace associated with this exception contains no
	 * Location.
	 * 
	 * @param signature -
	 *            name of the causing method, may be <i>null</i>
	 * @param exception -
	 *            tracked exception
	 * @return a String id under which the stack trace of the exception and its
	 *         causes is logged
	 */

	private static String getLogIdFromCatchingException(String signature, Throwable exception) {

		// Stays "n/a" when no trace location exists or the written record has no id.
		String logId = "n/a";

		Location loc = TRACE.getLocation();

		// Without a location the exception is still traced through the catching call, but no id
		// can be returned.
		if (loc == null) {

			TRACE.catching(signature, exception);

		} else {

			// Tracing at WARNING severity produces the record whose id is quoted in the fault text
			// for log lookup.
			LogRecord logRecord = loc.traceThrowableT(Severity.WARNING, signature, exception);
			if (logRecord != null && logRecord.getId() != null) {

				logId = logRecord.getId().toString();
			}
		}

		return logId;
	}

	/**
	 * getBinding
	 */

	private Binding getBinding(HttpServletRequest request) throws CPAObjectNotFoundException, CPAException {

		final String SIGNATURE = "getBinding(HttpServletRequest, MessageContext)";

		TRACE.entering(SIGNATURE);

		// The same lookup as the two-argument overload, but nothing is stored in a context, since
		// doPost calls this before the body is parsed.
		String sparty = request.getParameter("senderParty");
		String sservice = request.getParameter("senderService");

		String rparty = request.getParameter("receiverParty");
		String rservice = request.getParameter("receiverService");
		String interphace = request.getParameter("interface");
		String interphaceNamespace = request.getParameter("interfaceNamespace");
		LookupManager lman = LookupManager.getInstance();
		Binding binding = lman.getBinding("SOAP", "http://sap.com/xi/XI/System", Direction.INBOUND, sparty, sservice,
				rparty, rservice, interphace, interphaceNamespace);

		TRACE.exiting(SIGNATURE);

		return binding;
	}

	/**
	 * Searches the channel's bindings for one whose six routing values all equal the request
	 * parameters, and returns null when none matches.
	 */
	public Binding getCpaBinding(HttpServletRequest request, Channel chan) throws CPAObjectNotFoundException,
			CPAException {

		final String SIGNATURE = "getCpaBinding(HttpServletRequest, Channel)";

		TRACE.entering(SIGNATURE);

		Binding tmp = null;

		String fromParty = request.getParameter("senderParty");
		String fromService = request.getParameter("senderService");

		String toParty = request.getParameter("receiverParty");
		String toService = request.getParameter("receiverService");
		String actionName = request.getParameter("interface");
		String actionNamespace = request.getParameter("interfaceNamespace");

		List<Binding> bindings = new ArrayList<Binding>();
		try {

			// A CPAException or a runtime exception during the scan is only traced, and the method
			// then falls through to the final return.
			bindings = LookupManager.getInstance().getBindingsByChannelId(chan);

			for (int i = 0; i < bindings.size(); i++) {

				tmp = bindings.get(i);

				// equals is called on the binding's values, so a missing request parameter never
				// matches, and a binding with a null value throws and ends the scan.
				if (tmp.getActionName().equals(actionName) && tmp.getActionNamespace().equals(actionNamespace)
						&& tmp.getFromParty().equals(fromParty) && tmp.getFromService().equals(fromService)
						&& tmp.getToParty().equals(toParty) && tmp.getToService().equals(toService)) {
					TRACE.exiting(SIGNATURE);
					return tmp;
				}

			}
		} catch (CPAException cpae) {
			TRACE.catching(SIGNATURE, cpae);
		} catch (RuntimeException rte) {
			TRACE.catching(SIGNATURE, rte);
		}

		// When all six parameters are absent, tmp is the last binding examined: the last in the
		// list, the one on which the scan stopped, or null for a channel without bindings.
		TRACE.exiting(SIGNATURE);
		// a request that names no binding, only the channel, takes the channel's binding
		return (fromParty == null && fromService == null && toParty == null && toService == null && actionName == null
				&& actionNamespace == null) ? tmp : null;
	}

}
