/*
 * Accepts SOAP requests for sender channels, builds one bubble pipeline per channel and binding,
 * pools it, and then runs each request through that pipeline into a module processor. The
 * two-argument constructor gathers the shared collaborators: the CPA lookup manager, the status
 * reporter, the static messaging factory, the application configuration (kept current by a
 * listener), the adapter pool and a module processor loaded as a class, a local bean or a remote
 * bean. channelSetup must run for a binding before processSOAPtoXMB does, because processSOAPtoXMB
 * only reads the pooled adapter stored under the key channel id + "#" + binding object id. Each
 * request is given a message id and recorded in the audit log, the status reporter and channel
 * monitoring. It is then checked against the HTTP security level and user permissions and passed
 * to the bubble chain. A duplicate message becomes either an error response, an empty response or
 * an exception.
 */
package com.sap.aii.adapter.soap.web;

import com.sap.aii.adapter.soap.ejb.AFStatusReporterSOAP;
import com.sap.aii.adapter.soap.ejb.MPCallerApplication;
import com.sap.aii.adapter.soap.ejb.SMIMEExtension;
import com.sap.aii.adapter.soap.ejb.WSSecurityExtension;
import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.adapter.soap.ra.XISOAPAdapter;
import com.sap.aii.adapter.soap.ra.XISOAPAdapterPool;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorHome;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocal;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorLocalHome;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorRemote;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.MBeanServerProxy;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBErrorHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.srt.ApplicationBubble;
import com.sap.aii.af.sdk.xi.srt.ApplicationService;
import com.sap.aii.af.sdk.xi.srt.Bubble;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionBubble;
import com.sap.aii.af.sdk.xi.srt.FixedValueMessageEval;
import com.sap.aii.af.sdk.xi.srt.MessageEval;
import com.sap.aii.af.sdk.xi.srt.StatusReporter;
import com.sap.aii.af.sdk.xi.srt.xmb.XIServiceExtension;
import com.sap.aii.af.sdk.xi.srt.xmb.XMBWebServiceExtension;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.af.sdk.xi.util.ValueDecoder;
import com.sap.aii.af.service.administration.api.cpa.CPAChannelStoppedException;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.statistic.performanceapi.PerformanceAPI;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.engine.interfaces.security.SecurityThreadContext;
import com.sap.engine.lib.security.ClientCertificatePrincipal;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesAccess;
import com.sap.engine.services.configuration.appconfiguration.ApplicationPropertiesChangeListener;
import com.sap.guid.IGUID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.AccessControlException;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class passes SOAP messages received by a sender channel through the configured bubble pipeline (security,
 * service configuration) to the module processor of the adapter engine.
 */

public class SOAPHandler {

	//
	// PUBLIC CLASS CONSTANTS
	//

	public static final String VERSION_ID = "";

	/** standard message tracer */
	private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

	//
	// PRIVATE ATTRIBUTE CONSTANTS
	//

	/** name of synchronous method */
	static final String SIGNATURE_CHANNELSETUP = "channelSetup(String, ModuleData)";

	/** name of processing method */
	static final String SIGNATURE_PROCESS = "processSOAPtoXMB()";

	/**
	 * Channel parameter keys read only when dcTransport is true; each one with a non-empty value
	 * is put into the dynamic-configuration header map under the same key name.
	 */
	private static final String[] XHEADERNAMES = { "XHeaderName1", "XHeaderName2", "XHeaderName3" };

	/** Security levels for hand-over of the XML document and neccessesity to check for the security level */
	private static final String SECURITY_CHECK_HTTP = "HTTPPlain";

	/**
	 * Requires the transport parameter SAuthType to equal "BASIC" exactly.
	 */
	private static final String SECURITY_CHECK_HTTP_AUTH = "HTTPBasicAuth";

	/**
	 * Requires the transport parameter SRequestScheme to equal "https" exactly.
	 */
	private static final String SECURITY_CHECK_HTTPS = "HTTPSwithoutClientAuth";

	/**
	 * Requires an https scheme and, in addition, a ClientCertificatePrincipal among the caller's
	 * principals.
	 */
	private static final String SECURITY_CHECK_HTTPS_AUTH = "HTTPSwithClientAuth";

	/** JNDI name of the messaging connection factory */
	private static final String CONNECTION_FACTORY = "MessagingConnectionFactory";

	/**
	 * Name passed to createConnection on the messaging connection factory; the connection is used
	 * only to obtain the message factory.
	 */
	private static final String CONNECTION_NAME = "SOAP_http://sap.com/xi/XI/System";

	/**
	 * Error category set on every MessagingException this class raises when the pipeline call
	 * fails.
	 */
	private static final String ADAPTER_CATEGORY = "XI_J2EE_ADAPTER_SOAP";

	/**
	 * Default agency for the sender and receiver parties of the default header, and the agency
	 * used for both parties of a duplicate-detected response.
	 */
	public static final String XI_PARTY_AGENCY = "http://sap.com/xi/XI";

	public static final String XI_PARTY_SCHEMA = "XIParty";

	/**
	 * Supplies host and port values to createValueDecoder; when it is null those keys are left out
	 * of the decoder map.
	 */
	private MBeanServerProxy serverproxy;

	private LookupManager lman;

	/**
	 * CPA source for channel objects, module parameters and user permission checks, used both at
	 * setup and on every request.
	 */
	private CPALookupManager lookupmanager;

	/**
	 * Holds the built adapters under the key channel id + "#" + binding object id; it is set only
	 * by the two-argument constructor.
	 */
	XISOAPAdapterPool pool = null;

	/** status reporter bean */
	private StatusReporter statusreporter;

	// Possible calling Types
	private static final char CALLINGTYPE_UNKNOWN = (char) 32;

	/**
	 * Calling-type codes that loadProcessor switches on; any other character leaves all three
	 * processor fields untouched.
	 */
	private static final char CALLINGTYPE_LOCALBEAN = 'L';

	private static final char CALLINGTYPE_REMOTEBEAN = 'R';

	private static final char CALLINGTYPE_CLASS = 'C';

	/**
	 * loadProcessor fills at most one of these per call without clearing the others; setup uses
	 * the first non-null one in the order class, local bean, remote bean.
	 */
	private ModuleProcessorRemote moduleProcessorRemote;

	private ModuleProcessorLocal moduleProcessorLocal;

	private ModuleProcessor moduleProcessor;

	// Status of calling the service
	private int status = 1;

	/**
	 * Set by loadProcessor when the processor cannot be created or the calling type is unknown;
	 * read by callers through getStatus.
	 */
	private static final int STATUS_ERROR = 0;

	private static final int STATUS_OK = 1;

	//
	// PRIVATE ATTRIBUTE VARIABLES
	//

	/** A factory to create SOAP packets */
	private static MessageFactory messagefactory;

	/**
	 * Found through the JNDI name "ApplicationConfiguration"; the anonymous listener reads it
	 * again whenever the properties change.
	 */
	ApplicationPropertiesAccess appCfgProps;

	/**
	 * Raw property text; when non-null, each request turns it into a Boolean context attribute, so
	 * any value other than "true" (in any case) means false.
	 */
	private String removeNotUsedNS = null;

	/**
	 * Kept as text and read by isMultipartAttachment, so a missing property (null) counts as
	 * false.
	 */
	private String isMultipartAttachment = null;

	//
	// PUBLIC CONSTRUCTORS
	//

	protected SOAPHandler() {

	}

	/**
	 * Any failure to look up JNDI names or to create the messaging connection is rethrown as the
	 * unchecked SOAPHandlerException; a failed module processor load is not thrown but is recorded
	 * in status.
	 */
	protected SOAPHandler(char callingType, String moduleProcessorName) {
		// Initialize XMB and XI adapter components
		String SIGNATURE = "SOAPHandler()";

		try {
			if (null == serverproxy) {
				serverproxy = MBeanServerProxy.getInstance();
			}

			if (null == statusreporter) {

				// This reporter receives every addStatusReportEntry call made while requests are
				// processed.
				statusreporter = new AFStatusReporterSOAP();
			}

			// get context
			Context ctx = new InitialContext();
			// lookup connection factory
			ConnectionFactory confac = (ConnectionFactory) ctx.lookup(CONNECTION_FACTORY);
			// create connection and setup environment
			Connection connection = confac.createConnection(CONNECTION_NAME);

			// create a message factory for SOAP
			messagefactory = connection.createMessageFactory("XI");

			// CPA resolver classes
			if (null == lman) {
				lman = LookupManager.getInstance();
			}

			if (null == lookupmanager) {
				lookupmanager = CPAFactory.getInstance().getLookupManager();
			}

			// application-wide settings from the application configuration, kept up to date by a listener
			appCfgProps = (ApplicationPropertiesAccess) ctx.lookup("ApplicationConfiguration");

			// Initial read of the two application settings; if the properties object is null, both
			// fields stay null until the listener below fires.
			Properties appProps = appCfgProps.getApplicationProperties();
			if (appProps != null) {
				removeNotUsedNS = appProps.getProperty("removeNotUsedNamespaces");
				isMultipartAttachment = appProps.getProperty("processMultipartAttachments");
			}

			// The listener replaces both fields on every configuration change, so requests that
			// follow see the new values without a new handler instance.
			appCfgProps.addApplicationPropertiesChangedListener(new ApplicationPropertiesChangeListener() {
				public void propertiesChanged() {

					Properties appProps = appCfgProps.getApplicationProperties();
					if (appProps != null) {
						removeNotUsedNS = appProps.getProperty("removeNotUsedNamespaces");
						isMultipartAttachment = appProps.getProperty("processMultipartAttachments");
					}

				}
			});

			// The pool must exist before loadProcessor and before any channelSetup call, because
			// setup stores the finished adapter in it.
			pool = XISOAPAdapterPool.getInstance();

			// Module Processor instantiation
			loadProcessor(callingType, moduleProcessorName);

		} catch (PrivilegedActionException e) {
			// ignore it
		} catch (NamingException e) {

			// Naming failures abort construction; the message of the unchecked exception is the
			// text of the cause.
			TRACE.catching(SIGNATURE, "SOAP.apt_soap.0003", e);
			throw new SOAPHandlerException(e.toString(), e);
		} catch (MessagingException e) {

			TRACE.catching(SIGNATURE, "SOAP.apt_soap.0004", e);
			throw new SOAPHandlerException(e.toString(), e);
		}
	}

	/**
	 * Instantiates the module processor as class, local bean or remote bean, depending on the calling type.
	 */

	public void loadProcessor(char callingType, String moduleProcessorName) {
		// Only a failure to create the InitialContext is thrown; every failure after it only sets
		// STATUS_ERROR and returns.
		String SIGNATURE_LOADPROCESSOR = "loadProcessor()";

		Context ctx;
		try {
			ctx = new InitialContext();
		} catch (NamingException e1) {

			TRACE.catching(SIGNATURE_LOADPROCESSOR, "SOAP.apt_soap.0005", e1);
			throw new SOAPHandlerException(e1.toString(), e1);
		}

		// Reset first so that a successful reload clears an error left by an earlier call.
		status = STATUS_OK;

		if (callingType == CALLINGTYPE_CLASS) {
			try {
				// Loads the class by name and calls its no-argument constructor; on any failure
				// the field keeps its previous value.
				moduleProcessor = (ModuleProcessor) Class.forName(moduleProcessorName).newInstance();

			} catch (Exception e) {

				TRACE.catching(SIGNATURE_LOADPROCESSOR, "SOAP.apt_soap.0006", e);
				status = STATUS_ERROR;

				return;
			}

		} else if (callingType == CALLINGTYPE_LOCALBEAN) {
			try {
				// Looks the local home up under the given JNDI name and creates the local
				// interface from it.
				ModuleProcessorLocalHome moduleProcessorLocalHome = (ModuleProcessorLocalHome) ctx.lookup(moduleProcessorName);
				moduleProcessorLocal = moduleProcessorLocalHome.create();
				TRACE.debugT(SIGNATURE_LOADPROCESSOR, ModuleCategories.MP_CALLER, "LocalInterface of ModuleProcessor is Instance of {0}", new Object[] { moduleProcessorLocal });
			} catch (Exception e) {

				TRACE.catching(SIGNATURE_LOADPROCESSOR, "SOAP.apt_soap.0007", e);
				status = STATUS_ERROR;

				return;
			}

		} else if (callingType == CALLINGTYPE_REMOTEBEAN) {
			try {

				// Looks the remote home up under the given JNDI name; create() yields the remote
				// interface that the remote MP caller bubble wraps.
				ModuleProcessorHome moduleProcessorHome = (ModuleProcessorHome) ctx.lookup(moduleProcessorName);
				moduleProcessorRemote = moduleProcessorHome.create();
				TRACE.debugT(SIGNATURE_LOADPROCESSOR, ModuleCategories.MP_CALLER, "RemoteInterface of ModuleProcessor is Instance of {0}", new Object[] { moduleProcessorRemote });
			} catch (Exception e) {

				TRACE.catching(SIGNATURE_LOADPROCESSOR, "SOAP.apt_soap.0008", e);
				status = 0;

				return;
			}

		} else {

			// Unknown calling types load nothing and mark the handler as failed.
			callingType = CALLINGTYPE_UNKNOWN;
			status = STATUS_ERROR;

			TRACE.debugT(SIGNATURE_LOADPROCESSOR, ModuleCategories.MP_CALLER, "ModuleProcessor not instantiated");

			return;

		}

	}

	//
	// PROTECTED METHODS
	//
	/**
	 * Sets up the channel of the binding unless an adapter for it is already pooled.
	 *
	 * channelSetup is called at the startup of the channel (creation during the first request).
	 * 
	 */

	protected void channelSetup(Binding binding, ModuleData inputModuleData) {

		// Called for each request before processing; it builds the pipeline only the first time a
		// channel and binding pair is seen.
		TRACE.entering(SIGNATURE_CHANNELSETUP, new Object[] { binding, inputModuleData });

		XISOAPAdapter adapter = null;

		// A null binding is rejected here, because the pool key and the whole setup depend on it.
		if (binding == null) {

			TRACE.errorT(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0002", "Null Binding");
			throw new SOAPHandlerException("Null Binding");
		}

		// A hit means setup already ran for this exact channel and binding object, so the existing
		// pipeline is reused.
		adapter = pool.get(binding.getChannelId() + "#" + binding.getObjectId());

		if (adapter == null) {
			setup(binding, inputModuleData);
		}

	}

	/**
	 * Builds the bubble pipeline of an inbound channel and puts the resulting adapter into the pool.
	 *
	 * @param binding
	 *            binding of the channel.
	 * @param inputModuleData
	 *            input soap packet.
	 * 
	 */

	private void setup(Binding binding, ModuleData inputModuleData) throws SOAPHandlerException {

		// Module parameters are read into a fresh table for each setup; the table feeds
		// getConfigParaOptional and createDefaultMessageHeader.
		Hashtable<String, String> moduleConfigsTable = new Hashtable<String, String>();

		String channelId = binding.getChannelId();

		createModuleConfigurationList(channelId, moduleConfigsTable);

		// Post Setup (setting up of pipeline of elements for E2E message handling)

		TRACE.infoT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "set up channel " + channelId);

		try {

			// Channel attributes (protocol, direction, party, service, name and XMBWS flags) come
			// from the CPA channel object, while several other settings come from the module
			// table.
			Channel chan = lookupmanager.getCPAObject(CPAObjectType.CHANNEL, channelId);

			String messageProtocol = chan.getMsgProt();

			// check the adapter direction
			Direction dir = chan.getDirection();
			TRACE.infoT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "set up channel direction " + dir);

			String partyname = chan.getParty();
			String servicename = chan.getService();
			String channelname = chan.getChannelName();

			// check for values that might be encoded
			boolean valueencoded = Boolean.valueOf((getConfigParaOptional("value.encoded", "false", null, moduleConfigsTable))).booleanValue();

			// A decoder exists only when the module parameter value.encoded is "true"; it is then
			// passed to the lookups that expand encoded values with channel and host data.
			ValueDecoder vdec = valueencoded ? createValueDecoder(channelId, partyname, servicename, channelname) : null;

			// create bubble pipeline from right to left:
			// call MP, service configuration, transport binding

			boolean keepheaders = chan.getValueAsBoolean("XMBWS.KeepHeaders");
			// Flags for the web-service extension, read straight from the channel; they apply only
			// on the non-XI branch.
			boolean useencoded = chan.getValueAsBoolean("XMBWS.UseEncoded");
			boolean usequerystring = chan.getValueAsBoolean("XMBWS.UseQueryString");
			boolean keepattachments = chan.getValueAsBoolean("XMBWS.KeepAttachments");
			boolean nosoap = chan.getValueAsBoolean("XMBWS.NoSOAP");

			// splitBulks is read from the channel but allowmultibodies from the module parameters,
			// so the two are configured in different places.
			boolean splitBulks = Boolean.valueOf(getParaOptional(chan, "XMBWS.SplitBulks", "false", null)).booleanValue();

			boolean allowmultibodies = Boolean.valueOf(getConfigParaOptional("XMBWS.AllowMultiBodies", "false", null, moduleConfigsTable)).booleanValue();

			// if not configured then use encoding version 3
			int encversion = 3;
			// A missing parameter gives null and parseInt(null) throws NumberFormatException, so
			// encversion stays 3; a value such as "2" sets 2.
			try {
				encversion = Integer.parseInt(getConfigParaOptional("XMBWS.EncodingVersion", null, null, moduleConfigsTable));
			} catch (java.lang.NumberFormatException ex) {
				// ignore it, encversion stays 3
			}

			// With no default, a missing parameter gives Boolean.valueOf(null), which is false.
			boolean pldnameguessed = Boolean.valueOf(getConfigParaOptional("XI.BindPayloadName", null, null, moduleConfigsTable)).booleanValue();

			boolean secured = chan.getValueAsBoolean("isMessageSecurity");
			String securityProfile = null;
			// XI-protocol channels read the profile from SecurityProfileXI and all others from
			// SecurityProfile; both default to securityProfileWSSE.
			if (messageProtocol != null && messageProtocol.equalsIgnoreCase("XI")) {
				securityProfile = getParaOptional(chan, "SecurityProfileXI", "securityProfileWSSE", null);
			} else {
				securityProfile = getParaOptional(chan, "SecurityProfile", "securityProfileWSSE", null);
			}

			// Dynamic-configuration headers are collected only when dcTransport is "true";
			// otherwise dcheaders stays null.
			boolean dctransport = Boolean.valueOf(getParaOptional(chan, "dcTransport", "false", null)).booleanValue();

			Map<String, String> dcheaders = null;
			if (dctransport) {
				dcheaders = new HashMap<String, String>();
				for (int idx = 0; idx < XHEADERNAMES.length; idx++) {
					String name = getParaOptional(chan, XHEADERNAMES[idx], null, vdec);
					if (name != null) {
						dcheaders.put(XHEADERNAMES[idx], name);
					}
				}
			}

			// Any value other than "active" (in any case) marks the pooled adapter inactive, and
			// processSOAPtoXMB then rejects requests for it.
			boolean adapterstatus = (getParaOptional(chan, "adapterStatus", "active", null).equalsIgnoreCase("active")) ? true : false;

			// Only inbound channels get a pipeline; for any other direction nothing is put in the
			// pool.
			if (dir == Direction.INBOUND) {
				boolean useximessage = false;

				if (binding != null) {

					// A wildcard channel party or service takes the binding's sender value, e.g.
					// channel party "*" with binding sender party "P1" gives "P1".
					if (partyname.equals("*")) {
						partyname = binding.getFromParty();
					}
					if (servicename.equals("*")) {
						servicename = binding.getFromService();
					}
				}

				// Together with dctransport this picks dynamic-configuration mode 1; any other
				// combination gives 0.
				boolean dcsender = chan.getValueAsBoolean("enableDynConfigSender");

				// The HTTP security level is handed to the adapter unchanged; a missing parameter
				// gives null, which the later security check treats as no check.
				String seclevel = getParaOptional(chan, "securityLevelHTTP", null, null);

				// create default message header (set by bind to binding and CPA)
				XMBMessageHeader defaultmessageheader = createDefaultMessageHeader(chan, binding, vdec, moduleConfigsTable);

				// Built from the channel's XI.QualityOfService and XI.QueueName, not from the
				// module parameters.
				XMBReliableMessagingHeader defaultreliablemessagingheader = createDefaultReliableMessagingHeader(chan, vdec);

				// create extension bubble for SMIME signer/decrypter (sender)
				ExtensionBubble smimebubble = null;
				// S/MIME and WS-Security bubbles depend on the same profile string, so with
				// message security on at most one of them is created.
				if (secured && "securityProfileSMIME".equals(securityProfile)) {
					smimebubble = new ExtensionBubble();

					SMIMEExtension smimeextension = new SMIMEExtension(binding, chan, nosoap);
					smimebubble.setExtension(smimeextension);

				}

				// create extension bubble for WS security signer/decrypter
				ExtensionBubble wssecbubble = null;
				if (secured && "securityProfileWSSE".equals(securityProfile)) {
					wssecbubble = new ExtensionBubble();

					WSSecurityExtension wssecextension = new WSSecurityExtension(binding, chan);
					wssecbubble.setExtension(wssecextension);

				}

				// the main bubble (service configuration)
				ExtensionBubble mainbubble = null;

				Message msg = null;

				// At setup time only a MessageContext yields a message; for any other principal
				// data msg stays null.
				Object objmessage = inputModuleData.getPrincipalData();

				if (objmessage instanceof MessageContext) {
					msg = ((MessageContext) objmessage).getMessage();
				} else if (objmessage instanceof XIMessage) {

				}

				// For XI channels the first message must be a valid XMB message before the XI
				// service extension is chosen; other protocols get the web-service extension with
				// default headers taken from channel and binding.
				if (0 != messageProtocol.length() && messageProtocol.equals("XI")) {
					if (!XMBMessageOperator.isValid(msg)) {

						TRACE.errorT(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0000", "Invalid XI message");
						throw new SOAPHandlerException("Invalid XI message");
					}

					// dcsender && dctransport selects mode 1, e.g. enableDynConfigSender true and
					// dcTransport false gives 0.
					mainbubble = createXIBubble("FromWS", dcsender && dctransport ? 1 : 0, dcheaders, null, splitBulks);
				} else {
					mainbubble = createXMBWSBubble("FromWS", defaultmessageheader, defaultreliablemessagingheader, null, keepheaders, keepattachments, useencoded, usequerystring, allowmultibodies, nosoap, pldnameguessed, dcsender && dctransport ? 1 : 0, dcheaders, encversion);
				}

				// test XI.SendMode
				String smode = getParaOptional(chan, "XI.SendMode", "af", null);
				Bubble sendbubble = null;
				// "af" is the only accepted send mode; any other configured value aborts setup.
				if (!smode.equals("af")) {

					TRACE.errorT(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0002", "Configuration error - invalid send mode: " + smode);
					throw new SOAPHandlerException("Configuration error - invalid send mode: " + smode);
				} else {
					// The MP caller bubble wraps whichever processor loadProcessor created, in the
					// order class, local, remote; with none loaded setup fails.
					if (null != moduleProcessor) {
						sendbubble = createMPCallerBubble(channelId, moduleProcessor);
					} else if (null != moduleProcessorLocal) {
						sendbubble = createMPCallerBubble(channelId, moduleProcessorLocal);
					} else if (null != moduleProcessorRemote) {

						sendbubble = createMPCallerBubble(channelId, moduleProcessorRemote);
					} else {
						TRACE.errorT(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0001", "No Module Processor instantiated :" + channelId);
						throw new SOAPHandlerException("No Module Processor instantiated");
					}

				}

				// insert main/splitting bubble, manual setting of bubble.
				if (secured) {
					// Wires the chain security bubble → main bubble → MP caller bubble; without
					// message security the main bubble is the entry point.
					if ("securityProfileSMIME".equals(securityProfile)) {
						smimebubble.setSuccessor(mainbubble);
					} else {
						wssecbubble.setSuccessor(mainbubble);
					}
				}

				// The MP caller bubble is always last, so every request that passes the extensions
				// ends in a module processor call.
				mainbubble.setSuccessor(sendbubble);

				// The first bubble of the chain is what the adapter keeps and what
				// processSOAPtoXMB invokes through getBubble.
				Bubble bubble;
				if (secured) {
					if ("securityProfileSMIME".equals(securityProfile)) {
						bubble = smimebubble;
					} else {
						bubble = wssecbubble;
					}
				} else {
					bubble = mainbubble;
				}

				// Set Channel specific parameters (From *, To *)
				XISOAPAdapter adapter = new XISOAPAdapter(bubble, partyname, servicename, chan, binding, seclevel);
				// useximessage is always false on this path, since nothing above changes it.
				adapter.setUseXIMessage(useximessage);
				adapter.setActive(adapterstatus);
				// Same key format as the lookups in channelSetup and processSOAPtoXMB; a different
				// format would make every request rebuild or miss the pipeline.
				pool.put(channelId + "#" + binding.getObjectId(), adapter);

				// the pipeline is set up

			} // channel direction

		} catch (CPAException e) {

			// CPA lookup failures are wrapped with the cause's text.
			TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0009", e);
			throw new SOAPHandlerException(e.toString(), e);
		} catch (Exception e) {

			// Also catches the SOAPHandlerExceptions thrown above and wraps them again, so callers
			// always receive SOAPHandlerException whose message is the inner exception's toString.
			TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0010", e);
			throw new SOAPHandlerException(e.toString(), e);
		}

	}

	// //////////////////////////////////////////////////////////////////////

	/**
	 * Creates a transport binding bubble with additional parameters.
	 */

	private static ExtensionBubble createXMBWSBubble(String direction, XMBMessageHeader defaultHeader, XMBReliableMessagingHeader defaultHeader2, MessageEval actionFinder, boolean keepHeaders, boolean keepAttachments, boolean useEncoded, boolean useQueryString, boolean allowMultiBodies, boolean nosoap, boolean pldnameguessed, int dcmode, Map<String, String> dcheaders, int encVersion) {
		// Copies every argument onto a new XMBWebServiceExtension; setup always passes a null
		// action finder.
		ExtensionBubble bubble = new ExtensionBubble();
		XMBWebServiceExtension hextension = new XMBWebServiceExtension();
		hextension.setDirection(direction);
		hextension.setDefaultMessageHeader(defaultHeader);
		hextension.setDefaultReliableMessagingHeader(defaultHeader2);
		hextension.setActionFinder(actionFinder);
		hextension.setKeepHeaders(keepHeaders);
		hextension.setKeepAttachments(keepAttachments);
		hextension.setNoSOAP(nosoap);
		hextension.setDynamicConfigurationMode(dcmode, dcheaders);
		hextension.setUseEncoded(useEncoded);
		hextension.setUseQueryString(useQueryString);
		hextension.setEncodingVersion(encVersion);
		hextension.setAllowMultiBodies(allowMultiBodies);
		hextension.setPayloadNameGuessed(pldnameguessed);
		bubble.setExtension(hextension);
		return bubble;
	}

	/**
	 * Fills the table with the module configuration parameters of the channel.
	 * 
	 */

	private void createModuleConfigurationList(String channelId, Hashtable<String, String> moduleConfigsTable) {

		// Copies the channel's module parameters into the given table in list order, so for a
		// repeated name the later entry wins.
		LinkedList<ModuleConfig> moduleConfig;
		try {
			moduleConfig = lookupmanager.getModuleConfigByChannelId(channelId);
			for (int j = 0; j < moduleConfig.size(); j++) {
				ModuleConfig module = moduleConfig.get(j);
				String paramName = module.getParameterName();
				// Values of parameters whose names end in "Password" are masked in the trace.
				TRACE.debugT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "parameter name :" + paramName + "parameter value :" + (paramName != null && paramName.endsWith("Password") ? "********" : module.getParameterValue()));
				// Hashtable rejects null keys and values, so a module parameter with a null name
				// or value makes put throw NullPointerException.
				moduleConfigsTable.put(module.getParameterName(), module.getParameterValue());
			}
		} catch (CPAChannelStoppedException e) {

			// A stopped channel and other CPA errors both surface as SOAPHandlerException.
			TRACE.catching(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0011", e);
			throw new SOAPHandlerException(e.toString(), e);
		} catch (CPAException e) {

			TRACE.catching(SIGNATURE_CHANNELSETUP, "SOAP.apt_soap.0012", e);
			throw new SOAPHandlerException(e.toString(), e);
		}
	}

	/**
	 * Acquires an optional module configuration parameter, falling back to the default value.
	 * 
	 */

	protected static String getConfigParaOptional(String key, String deflt, ValueDecoder vdec, Hashtable<String, String> moduleConfigsTable) {

		// hidden only masks the value in the trace; it does not change what is returned.
		boolean hidden = key.endsWith("Password");
		String value = null;
		// Looks the key up in the module table; an empty string counts as missing, so for example
		// "" with default "false" returns "false".
		if (moduleConfigsTable.size() > 0) {
			value = moduleConfigsTable.get(key);
		}
		if (value != null && value.length() == 0) {
			value = null;
		}

		TRACE.infoT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " [" + deflt + "] as " + (hidden ? "********" : value));

		if (value == null) {
			value = deflt;
		}

		// Decoding applies to the default as well when a decoder is given.
		return vdec == null ? value : vdec.decode(value);
	}

	/**
	 * Processes a request to deliver a SOAP message to the adapter engine through the bubble pipeline of the channel.
	 * 
	 */

	protected ModuleData processSOAPtoXMB(Binding binding, ModuleData inputModuleData, boolean duplicateErrorResponse) throws SOAPHandlerException, MessagingException {

		// Status and audit calls need the id string, so it is kept outside the inner blocks for
		// the error paths.
		String currentmidstr = null;
		MessageKey pmiid = null;
		// Identification data for reports and monitoring, filled from the message header or,
		// failing that, from the channel.
		XIInfo xiinfo = new XIInfo();
		// Becomes true once the pipeline returns; the error status report passes it so that sender
		// and receiver are reported swapped.
		boolean pivoted = false;
		Channel channel = null;
		boolean isXIMode = false;

		// Holds the thread rename so that the outer finally can restore the original thread name
		// on every exit path.
		ThreadUtil.ThreadNameTicket threadticket = null;
		try {
			XISOAPAdapter adapter = null;
			// Relies on channelSetup having pooled an adapter for this binding; an inactive
			// adapter rejects the request before any logging.
			adapter = pool.get(binding.getChannelId() + "#" + binding.getObjectId());
			if (!adapter.isActive()) {
				TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Channel {0} configuration is inactive", new Object[] { adapter.getChannel() });

				throw new SOAPHandlerException("adapter inactive");
			}

			// look up the channel to determine whether it uses the XI message protocol

			try {
				// The channel is read again on each request so that XI mode follows the current
				// protocol setting.
				channel = lookupmanager.getCPAObject(CPAObjectType.CHANNEL, binding.getChannelId());
			} catch (CPAException e) {

				TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0013", e);

				throw new SOAPHandlerException(e.toString(), e);
			}

			// isXIMode decides how a duplicate message is answered further down.
			if (channel != null && "XI".equals(channel.getMsgProt())) {
				isXIMode = true;
			}

			// get the bubble
			Bubble bubble = adapter.getBubble();
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Retrieving Bubble " + bubble + "; " + true);

			// The caller principal's name is used for the audit entry and the permission checks.
			String user = SecurityThreadContext.getCallerPrincipal().getName();

			// assign the message id
			// reuse existing or request one, if we failed
			Message message = null;
			MessageContext messagecontext = null;

			// The thread carries a name built from adapter type, sender party, sender service and
			// channel name until the outer finally restores it.
			threadticket = ThreadUtil.setUniqueAdapterThreadName(binding.getAdapterType(), binding.getFromParty(), binding.getFromService(), channel.getChannelName());

			Object objmessage = inputModuleData.getPrincipalData();

			IGUID msgid = null;
			// For a MessageContext, the id comes from the MESSAGE_ID attribute; if that is
			// missing, it comes from a valid XMB message or a new GUID and is stored back in the
			// context.
			if (objmessage instanceof MessageContext) {
				messagecontext = (MessageContext) objmessage;

				message = messagecontext.getMessage();
				msgid = (IGUID) messagecontext.getAttribute("MESSAGE_ID", 0);

				if (msgid == null) {
					if (XMBMessageOperator.isValid(message)) {
						msgid = XMBMessageOperator.getMessageId(message);
					} else {
						msgid = GUIDFactory.getInstance().createGUID();
					}

					messagecontext.setAttribute("MESSAGE_ID", msgid, 0);
				} else {
					if (XMBMessageOperator.isValid(message)) {
						String qos = XMBMessageOperator.getQualityOfServiceAsString(message);
						// With an id already present and a valid message, the PMI inbound agent is
						// informed; SYNCHRONOUS maps to SYNC and anything else to ASYNC.
						ProcessingMode pmpmi = XMBMessageOperator.getProcessingMode(message) == com.sap.aii.af.sdk.xi.util.ProcessingMode.SYNCHRONOUS
								? ProcessingMode.SYNC : ProcessingMode.ASYNC;
						MessageKey pmiMsgid = new MessageKey(msgid.toHexString(), MessageDirection.OUTBOUND);
						try {
							PMI.invokeAdapterInboundAgent(pmiMsgid, "SOAP", pmpmi, qos, "", "");
						} catch (Exception e) {
							TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Failed to invoke the PMI inbound agent");
						}
					}
				}

			} else if (objmessage instanceof XIMessage) {
				// For an XIMessage the XMB message is cloned, and a new context around the clone
				// receives its id.
				XIMessage ximessage = (XIMessage) objmessage;

				message = (Message) ximessage.getXMBMessage();

				// work on a copy of the message
				message = XMBMessageOperator.cloneMessage(message);

				msgid = XMBMessageOperator.getMessageId(message);

				messagecontext = new MessageContext(message);
				messagecontext.setAttribute("MESSAGE_ID", msgid, 0);

			} else {

				// Other principal data types are only traced; message and messagecontext stay
				// null.
				TRACE.errorT(SIGNATURE_PROCESS, "SOAP.apt_soap.0014", "invalid message type :", new Object[] { objmessage });
			}

			// Last fallback: a fresh GUID is stored on the context.
			if (msgid == null) {

				TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "the message id is not assigned?");
				msgid = GUIDFactory.getInstance().createGUID();
				messagecontext.setAttribute("MESSAGE_ID", msgid, 0);
			}

			// The same id string keys the INBOUND status key, the OUTBOUND performance key and
			// every audit entry.
			String midstr = currentmidstr = msgid.toString();

			// pmiid (INBOUND) is used for status reports; mkey (OUTBOUND) is used for performance
			// measurement.
			pmiid = new MessageKey(midstr, MessageDirection.INBOUND);

			MessageKey mkey = new MessageKey(midstr, MessageDirection.OUTBOUND);
			PerformanceAPI.startPerformanceMeasurement(mkey);
			PerformanceAPI.addPerformanceMeasuringPoint(mkey, "SOAPHandler.processSOAPtoXMB");

			// Filled before the pipeline runs so that the first report and monitoring entry
			// already carry party data; the finally block tries again if the header was not
			// present yet.
			fillXIInfo(message, adapter, binding, xiinfo);

			// add audit entries. find the user
			addAuditLogEntry(midstr, MessageDirection.OUTBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_USER_INFO", new Object[] { user }));

			// Status 0 with pivoted false records the incoming request.
			addStatusReportEntry(statusreporter, 0, pmiid, false, xiinfo, LocalizationUtil.localizeMessage("SOAP_REQ_ENTERING", null));

			addMonitoringInfo("request entering", channel, currentmidstr, xiinfo, ProcessState.OK);

			// permission check
			checkHTTPSecuritylevel(adapter, messagecontext);

			// The security level check has already run; next the user must have permission for the
			// adapter's party and service and for the binding; AccessControlException is unchecked
			// and leaves the method directly.
			try {
				if (user != null) {
					boolean permission = lookupmanager.userHasPermission(user, adapter.getParty(), adapter.getService());
					if (permission == false) {
						throw new AccessControlException(user + " has no permission for accessing party service " + adapter.getParty() + ":" + adapter.getService());
					}
				}

				if (binding != null) {
					if (user != null) {
						boolean permission = lookupmanager.userHasPermission(user, binding);
						if (permission == false) {
							throw new AccessControlException(user + " has no permission for accessing binding " + binding);
						}
					}
				}
			} catch (CPAException e) {

				TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0015", e);

				throw new SOAPHandlerException(e.toString(), e);
			}

			// Module parameters are read again per request, so keepDCParameters takes effect
			// without rebuilding the pipeline.
			Hashtable<String, String> moduleConfigsTable = new Hashtable<String, String>();

			String channelId = binding.getChannelId();

			createModuleConfigurationList(channelId, moduleConfigsTable);

			// When "true", each $DC_PARAMS entry of the context is copied into the message's
			// dynamic configuration under the SOAP system namespace before the message is handed
			// on.
			boolean keepDC = Boolean.valueOf(getConfigParaOptional("keepDCParameters", "false", null, moduleConfigsTable)).booleanValue();
			if (keepDC) {
				// copy the transport parameters into the dynamic configuration of the message
				Message message1 = messagecontext.getMessage();
				DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(message1, true);
				HashMap map = (HashMap) messagecontext.getAttribute("$DC_PARAMS", 0);
				for (Iterator it = map.keySet().iterator(); it.hasNext();) {
					String name = (String) it.next();
					String value = (String) map.get(name);

					dc.put("http://sap.com/xi/XI/System/SOAP", name, value);
				}

				// Before the pipeline runs, the principal data becomes the bare Message; after
				// success it is replaced by the response context.
				inputModuleData.setPrincipalData(message1);
			} else {
				inputModuleData.setPrincipalData(messagecontext.getMessage());
			}

			// Passed to the pipeline as a context attribute only when the application property is
			// set.
			if (removeNotUsedNS != null) {

				messagecontext.setAttribute("$REMOVE_NOTUSED_NS", Boolean.valueOf(removeNotUsedNS), 0);
			}

			// call the module processor through the bubble pipeline
			MessageContext messagecontext2 = null;
			try {
				// Runs the whole chain synchronously; the returned context is the response that
				// the caller sends back.
				messagecontext2 = bubble.onMessage(messagecontext);
				pivoted = true;
			} catch (BubbleException e) {
				// Unwraps up to two levels of BubbleException or ModuleException so that
				// DuplicateMessageException can be recognised.
				Exception re = getRootException(e);

				String retxt = "";

				// Any non-duplicate error is logged as an audit error and as FATAL monitoring,
				// then rethrown as MessagingException carrying the root cause text, the adapter
				// category and source "SOAP".
				if (!(re instanceof DuplicateMessageException)) {
					retxt = LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { re });
					TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, retxt);
					addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, retxt);
					Object[] messageParams = null;
					// Only a MessagingException root is passed as a monitoring parameter; other
					// roots produce monitoring without extra parameters.
					if (re instanceof MessagingException) {
						messageParams = new Object[] { re };
					}
					addMonitoringInfo(retxt, channel, currentmidstr, xiinfo, ProcessState.FATAL, messageParams);

					// forward the errors
					MessagingException xe = new MessagingException(getRootException(e).toString());
					xe.setErrorCategory(ADAPTER_CATEGORY);
					xe.setErrorSource("SOAP");
					TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0016", e);
					TRACE.errorT(SIGNATURE_PROCESS, "throwing exception", xe);
					throw xe;

				} else {
					// for XI channels answer the duplicate with an error response message
					if (isXIMode) {

						IGUID duplicateResponseID = GUIDFactory.getInstance().createGUID();
						Message response = XMBMessageOperator.createMessage();

						XMBMessageOperator.setSender(response, XMBMessageOperator.getReceiverName(message), XI_PARTY_AGENCY, XI_PARTY_SCHEMA, XMBMessageOperator.getReceiverService(message));
						XMBMessageOperator.setReceiver(response, XMBMessageOperator.getSenderName(message), XI_PARTY_AGENCY, XI_PARTY_SCHEMA, XMBMessageOperator.getSenderService(message));
						XMBMessageOperator.setInterface(response, XMBMessageOperator.getInterfaceName(message), XMBMessageOperator.getInterfaceNamespace(message));

						XMBMessageOperator.setProcessingMode(response, XMBMessageOperator.getProcessingMode(message));
						XMBMessageOperator.setMessageId(response, duplicateResponseID);
						XMBMessageOperator.setMessageClass(response, MessageClass.APPLICATION_ERROR);

						XMBMessageOperator.setRefToMessageId(response, XMBMessageOperator.getMessageId(message));

						XMBMessageOperator.setErrorCode(response, ErrorCode.DUPLICATE_DETECTED.toString());

						XMBErrorHeader xer = XMBMessageOperator.getErrorHeader(response);

						xer.setMustUnderstand(true);
						xer.setErrorCategory("XIProtocol");
						xer.setErrorArea("MESSAGE");
						xer.setErrorCode(ErrorCode.DUPLICATE_DETECTED.toString());
						xer.setAdditionalErrorText("Message ID" + XMBMessageOperator.getMessageId(message).toString() + " already exists in called system ");

						xer.setErrorParameter1(XMBMessageOperator.getMessageId(message).toString());

						XMBMessageOperator.setInterface(message, XMBMessageOperator.getInterfaceName(message), XMBMessageOperator.getInterfaceNamespace(message));

						// The built response takes the place of the pipeline result, so the
						// request ends normally.
						messagecontext2 = new MessageContext(response);
						retxt = LocalizationUtil.localizeMessage("SOAP_CALL_IGNORED", new Object[] { re.getMessage() });

					} else {

						// Non-XI duplicates get an audit warning and an empty message as response,
						// and throw only when duplicateErrorResponse is true.
						retxt = LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { re.getMessage() });
						TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, retxt);
						addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.WARNING, retxt);
						// create an empty response message
						messagecontext2 = new MessageContext(new Message());

						addMonitoringInfo(retxt, channel, currentmidstr, xiinfo, ProcessState.FATAL);

						// forward the errors
						if (duplicateErrorResponse) {
							MessagingException xe = new MessagingException(getRootException(e).toString());
							xe.setErrorCategory(ADAPTER_CATEGORY);
							xe.setErrorSource("SOAP");
							TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0016", e);
							TRACE.errorT(SIGNATURE_PROCESS, "throwing exception", xe);
							throw xe;
						}

					}

				}
			} catch (RuntimeException e) {

				// Runtime failures from the pipeline are wrapped in a MessagingException whose
				// message is the localized text and whose cause is the original exception.
				String retxt = LocalizationUtil.localizeMessage("SOAP_CALL_FAILED", new Object[] { e });
				TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, retxt);
				addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, retxt);

				addMonitoringInfo(retxt, channel, currentmidstr, xiinfo, ProcessState.FATAL);

				// forward the errors
				MessagingException xe = new MessagingException(retxt, e);
				xe.setErrorCategory(ADAPTER_CATEGORY);
				xe.setErrorSource("SOAP");
				throw xe;
			} finally {
				// Runs on every exit from the pipeline call so that later reports have header data
				// when the first fill fell back to channel data.
				if (!xiinfo.filled) {
					fillXIInfo(message, adapter, binding, xiinfo);
				}
			}

			// Records completion in audit, status and monitoring, then puts the response context
			// into the module data handed back to the caller.
			try {
				addAuditLogEntry(currentmidstr, MessageDirection.OUTBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_COMPLETED", null));

				addStatusReportEntry(statusreporter, 0, pmiid, false, xiinfo, LocalizationUtil.localizeMessage("SOAP_COMPLETED", null));

				addMonitoringInfo(LocalizationUtil.localizeMessage("SOAP_COMPLETED", null), channel, currentmidstr, xiinfo, ProcessState.OK);

				// set the result value of MP call to the MPModuleData obj which will
				// carry the Messge -will be used to return the SOAP response
				inputModuleData.setPrincipalData(messagecontext2);

			} catch (Exception e) {

				// A failure while recording completion adds an error audit entry and a status 1
				// report, then becomes a SOAPHandlerException.
				Exception e1 = getRootException(e);

				if (currentmidstr != null) {

					addAuditLogEntry(currentmidstr, MessageDirection.INBOUND, AuditLogStatus.ERROR, LocalizationUtil.localizeMessage("SOAP_ERROR_OCCURED", new Object[] { e1 }));

					addStatusReportEntry(statusreporter, 1, pmiid, pivoted, xiinfo, e1.toString());

				}

				TRACE.catching(SIGNATURE_PROCESS, "SOAP.apt_soap.0017", e1);
				throw new SOAPHandlerException(e1.toString(), e1);
			}

			// Status 0 with pivoted true records the response leaving, with sender and receiver
			// swapped.
			addAuditLogEntry(midstr, MessageDirection.INBOUND, AuditLogStatus.SUCCESS, LocalizationUtil.localizeMessage("SOAP_RESP_LEAVING", null));
			addStatusReportEntry(statusreporter, 0, pmiid, true, xiinfo, LocalizationUtil.localizeMessage("SOAP_RESP_LEAVING", null));

			TRACE.exiting(SIGNATURE_PROCESS);

			return inputModuleData;

		} finally {
			// The ticket is null only when processing failed before the thread was renamed.
			if (threadticket != null) {
				threadticket.restoreThreadName();
			}
		}
	}

	/**
	 * No check when the adapter has no security level or there is no message context; transport
	 * values come from the context's $DC_PARAMS map.
	 */
	private void checkHTTPSecuritylevel(XISOAPAdapter adapter, MessageContext messagecontext) {
		String securitycheck = adapter.getSecurityCheck();
		if (securitycheck == null || messagecontext == null) {
			return;
		}
		Principal[] principals = SecurityThreadContext.getAllPrincipals();
		HashMap dcparams = (HashMap) messagecontext.getAttribute("$DC_PARAMS", 0);

		// Plain HTTP needs no transport or principal checks.
		if (SECURITY_CHECK_HTTP.equalsIgnoreCase(adapter.getSecurityCheck())) {
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "security level HTTP");
		} else if (SECURITY_CHECK_HTTP_AUTH.equalsIgnoreCase(securitycheck)) {
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "security level HTTP_AUTH");
			// Every level beyond plain HTTP needs the transport map; its absence is a
			// SOAPHandlerException, while a failed requirement is an AccessControlException.
			if (dcparams == null) {
				throw new SOAPHandlerException("no transport information available");
			}

			String p = (String) dcparams.get("SAuthType");
			if (p == null || !p.equals("BASIC")) {
				throw new AccessControlException("basic authentication required");
			}
		} else if (SECURITY_CHECK_HTTPS.equalsIgnoreCase(securitycheck)) {
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "security level HTTPS");
			if (dcparams == null) {
				throw new SOAPHandlerException("no transport information available");
			}

			String p = (String) dcparams.get("SRequestScheme");
			if (p == null || !p.equals("https")) {
				throw new AccessControlException("https scheme required");
			}
		} else if (SECURITY_CHECK_HTTPS_AUTH.equalsIgnoreCase(securitycheck)) {
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "security level HTTPS_AUTH");
			if (dcparams == null) {
				throw new SOAPHandlerException("no transport information available");
			}

			String p = (String) dcparams.get("SRequestScheme");
			// The scheme comparison is case-sensitive, so "HTTPS" fails; the principal loop then
			// needs at least one ClientCertificatePrincipal.
			if (p == null || !p.equals("https")) {
				throw new AccessControlException("https scheme required");
			}

			if (principals == null) {
				throw new SOAPHandlerException("no principal information available");
			}
			boolean found = false;
			for (int i = 0; i < principals.length; i++) {
				if (principals[i] instanceof ClientCertificatePrincipal) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new AccessControlException("client certificate required");
			}
		} else {
			// An unrecognised level name lets the request through without checks.
			TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "security level unknown");
			// ignore it...
		}
	}

	private void addMonitoringInfo(String monitoringInfo, Channel channel, String currentmidstr, XIInfo xiinfo, ProcessState processState) {
		// Same report without extra message parameters.
		addMonitoringInfo(monitoringInfo, channel, currentmidstr, xiinfo, processState, null);
	}

	private void addMonitoringInfo(String monitoringInfo, Channel channel, String currentmidstr, XIInfo xiinfo, ProcessState processState, Object[] params) {
		try {
			// A known scenario adds the parameter "scenarioId=<name>" at the end, e.g. {ex} with
			// scenario "S1" becomes {ex, "scenarioId=S1"}.
			if (xiinfo.scenarioName != null && xiinfo.scenarioName.length() > 0) {
				String scenarioParam = "scenarioId=" + xiinfo.scenarioName;
				if (params == null) {
					params = new Object[] { scenarioParam };
				} else {
					params = Arrays.copyOf(params, params.length + 1);
					params[params.length - 1] = scenarioParam;
				}
			}
			// With no parameters at all, the overload without a parameter array is used.
			if (params == null) {
				MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, processState, monitoringInfo, ProcessContextFactory.getInstance().createProcessContext(
						ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(xiinfo.interfaceName)));

			} else {
				MonitoringManagerFactory.getInstance().getMonitoringManager().reportProcessStatus("http://sap.com/xi/XI/System", "SOAP", ChannelDirection.SENDER, processState, monitoringInfo, params, ProcessContextFactory.getInstance()
						.createProcessContext(ProcessContextFactory.getParamSet().channel(channel).messageId(currentmidstr).senderParty(xiinfo.senderParty).senderService(xiinfo.senderService).interfaceNamespace(xiinfo.interfaceNamespace).interfaceName(
								xiinfo.interfaceName)));
			}

		} catch (RuntimeException e2) {

			// Monitoring runtime failures are only warned about, so reporting never aborts the
			// request.
			TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "process status report failed");
		}
	}

	/**
	 * setup the platform specific value decoder
	 *
	 * @param chid
	 *            channel id
	 * @param party
	 *            party of the channel
	 * @param service
	 *            service of the channel
	 * @param channel
	 *            name of the channel
	 * @return the value decoder
	 */
	protected ValueDecoder createValueDecoder(String chid, String party, String service, String channel) {
		// The decoder receives channel id, party, service, channel name and, when the proxy
		// exists, host, HTTP port and HTTPS port.
		Map<String, String> map = new HashMap<String, String>();
		map.put("channelID", chid);
		map.put("party", party);
		map.put("service", service);
		map.put("channel", channel);
		if (serverproxy != null) {
			map.put("host", serverproxy.get("Host"));
			map.put("httpPort", serverproxy.get("HttpPort"));
			map.put("httpsPort", serverproxy.get("HttpsPort"));
		}
		return new ValueDecoder(map);
	}

	/**
	 * Aquires an optional parameter. If no input exists the default value is returned.
	 *
	 * @param chan
	 *            channel holding the parameters
	 * @param key
	 *            name of parameter
	 * @param deflt
	 *            default value
	 * @param vdec
	 *            decoder instance or no decoding
	 * @return the value for the named parameter or the default value if no value exists
	 * 
	 */
	protected static String getParaOptional(Channel chan, String key, String deflt, ValueDecoder vdec) {
		// A CPAException when reading the value counts as a missing value, so the default is
		// returned.
		boolean hidden = key.endsWith("Password");
		String value = null;
		try {
			value = chan.getValueAsString(key);
		} catch (CPAException e) {
			TRACE.debugT(SIGNATURE_CHANNELSETUP, "key value is null :" + key);
		}
		// Empty strings count as missing, the same as in getConfigParaOptional.
		if (value != null && value.length() == 0) {
			value = null;
		}

		TRACE.infoT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " [" + deflt + "] as " + (hidden ? "********" : value));

		if (value == null) {
			value = deflt;
		}

		return vdec == null ? value : vdec.decode(value);
	}

	protected static XMBMessageHeader createDefaultMessageHeader(Channel chan, Binding binding, ValueDecoder vdec, Hashtable<String, String> moduleConfigsTable) {

		XMBMessageHeader defaultHeader = new XMBMessageHeader();

		// try to read keys of type Channel
		String messageclass = getConfigParaOptional("XI.MessageClass", "ApplicationMessage", vdec, moduleConfigsTable);
		// Quality of service is read from the module parameters here, while the reliable-messaging
		// header reads it from the channel.
		String qosstr = getConfigParaOptional("XI.QualityOfService", "BE", null, moduleConfigsTable);
		// The processing mode defaults to synchronous only for "BE", e.g. "EO" with no
		// XI.ProcessingMode gives asynchronous.
		String processmode = getConfigParaOptional("XI.ProcessingMode", (qosstr.equals("BE") ? "synchronous" : "asynchronous"), null, moduleConfigsTable);

		// Sender party: module XI.SenderParty, otherwise channel Party, and "*" is then replaced
		// by the binding's sender party.
		String fromparty = getConfigParaOptional("XI.SenderParty", "", null, moduleConfigsTable);
		if (fromparty == null || fromparty.length() == 0) {
			fromparty = getParaOptional(chan, "Party", "", null);
		}

		if ("*".equals(fromparty) && binding != null) {
			fromparty = binding.getFromParty();
		}

		// Sender service: module XI.SenderService, otherwise the channel Service, read through
		// getParaRequired so that a CPA error aborts.
		String fromservice = getConfigParaOptional("XI.SenderService", "", null, moduleConfigsTable);
		if (fromservice == null || fromservice.length() == 0) {
			fromservice = getParaRequired(chan, "Service", null);
		}

		if ("*".equals(fromservice) && binding != null) {
			fromservice = binding.getFromService();
		}

		String frompartyagency = getConfigParaOptional("XI.SenderPartyAgency", XI_PARTY_AGENCY, vdec, moduleConfigsTable);
		String frompartyscheme = getConfigParaOptional("XI.SenderPartyScheme", XI_PARTY_SCHEMA, vdec, moduleConfigsTable);

		String toservice = getConfigParaOptional("XI.ReceiverService", null, vdec, moduleConfigsTable);
		// The receiver party defaults to "" when a receiver service is configured and to null
		// otherwise, so null means neither was configured.
		String toparty = getConfigParaOptional("XI.ReceiverParty", (toservice == null) ? null : "", vdec, moduleConfigsTable);

		// Without a configured receiver, the binding supplies it; "*" or "" means none, e.g. to
		// party "*" with to service "S" gives party "" and service "S".
		if (toparty == null && binding != null) {
			toservice = binding.getToService();
			if ("*".equals(toservice) || "".equals(toservice)) {
				toservice = null;
			}
			toparty = binding.getToParty();
			if ("*".equals(toparty) || "".equals(toparty)) {
				toparty = (toservice == null) ? null : "";
			}
		}

		String topartyagency = getConfigParaOptional("XI.ReceiverPartyAgency", XI_PARTY_AGENCY, vdec, moduleConfigsTable);
		String topartyscheme = getConfigParaOptional("XI.ReceiverPartyScheme", XI_PARTY_SCHEMA, vdec, moduleConfigsTable);

		// InterfaceNamespace and Interface from Binding
		String intnsuri = null;
		String intlcname = null;
		// Interface and namespace come from the binding unless it has "*" or ""; they then fall
		// back to the required channel parameters.
		if (binding != null) {
			intnsuri = binding.getActionNamespace();
			if ("*".equals(intnsuri) || "".equals(intnsuri)) {
				intnsuri = null;
			}
			intlcname = binding.getActionName();
			if ("*".equals(intlcname) || "".equals(intlcname)) {
				intlcname = null;
			}
		}

		// otherwise the interface has to be configured in the channel
		if (intnsuri == null) {
			intnsuri = getParaRequired(chan, "XI.InterfaceNamespace", vdec);
		}
		if (intlcname == null) {
			intlcname = getParaRequired(chan, "XI.Interface", vdec);
		}

		defaultHeader.setMessageClass(MessageClass.valueOf(messageclass));
		defaultHeader.setProcessingMode(com.sap.aii.af.sdk.xi.util.ProcessingMode.valueOf(processmode));

		XMBParty fparty = new XMBParty();
		fparty.setParty(fromparty, frompartyagency, frompartyscheme, fromservice);
		defaultHeader.setSenderParty(fparty);

		// The receiver party is set only when a party or a service is known; otherwise the header
		// has no receiver.
		if (toparty != null || toservice != null) {
			XMBParty tparty = new XMBParty();
			tparty.setParty(toparty, topartyagency, topartyscheme, toservice);
			defaultHeader.setToParty(tparty);
		}

		defaultHeader.setInterface(intlcname);
		defaultHeader.setInterfaceNamespace(intnsuri);

		return defaultHeader;
	}

	protected static XMBReliableMessagingHeader createDefaultReliableMessagingHeader(Channel chan, ValueDecoder vdec) throws Exception {
		XMBReliableMessagingHeader defaultHeader = new XMBReliableMessagingHeader();
		// Only exact "EO" or "EOIO" change the default best effort; any other text, such as "eo",
		// stays BEST_EFFORT.
		String qosstr = getParaOptional(chan, "XI.QualityOfService", "BE", null);

		QualityOfService qos = QualityOfService.BEST_EFFORT;

		if (qosstr.equals("EO")) {
			qos = QualityOfService.EXACTLY_ONCE;
		}

		if (qosstr.equals("EOIO")) {
			qos = QualityOfService.EXACTLY_ONCE_IN_ORDER;
		}

		String queueid = getParaOptional(chan, "XI.QueueName", null, vdec);

		defaultHeader.setQualityOfService(qos);

		// The queue id is set only when XI.QueueName has a non-empty value.
		if (queueid != null) {
			defaultHeader.setQueueId(queueid);
		}
		return defaultHeader;

	}

	/**
	 * Creates an action finder. This a source of a default SOAPAction header to be used in case none of the mappings
	 * specified in the binding produces a SOAPAction string.
	 */
	protected static MessageEval createActionFinder(Channel chan, ValueDecoder vdec) {

		// Without XMBWS.DefaultSOAPAction the evaluator is created with a null value.
		String defaultaction = getParaOptional(chan, "XMBWS.DefaultSOAPAction", null, vdec);
		return new FixedValueMessageEval(defaultaction);

	}

	/**
	 *
	 * create a MP adapter to send the XML document to the target system via MP Call.
	 *
	 */
	private static Bubble createMPCallerBubble(String channelId, ModuleProcessor moduleProcessor) {

		// All three overloads wrap their processor in an MPCallerApplication that shares the
		// static message factory, so a constructor must have created that factory first.
		ApplicationService app = new MPCallerApplication(channelId, moduleProcessor, messagefactory);

		ApplicationBubble bubble = new ApplicationBubble();

		bubble.setApplication(app);
		return bubble;
	}

	/**
	 * create a MP adapter to send the XML document to the target system via MP Call.
	 * 
	 */
	private static Bubble createMPCallerBubble(String channelId, ModuleProcessorLocal moduleProcessorLocal) {

		ApplicationService app = new MPCallerApplication(channelId, moduleProcessorLocal, messagefactory);

		ApplicationBubble bubble = new ApplicationBubble();

		bubble.setApplication(app);
		return bubble;
	}

	/**
	 * create a MP adapter to send the XML document to the target system via MP Call remotely
	 * 
	 */
	private static Bubble createMPCallerBubble(String channelId, ModuleProcessorRemote moduleProcessorRemote) {

		ApplicationService app = new MPCallerApplication(channelId, moduleProcessorRemote, messagefactory);

		ApplicationBubble bubble = new ApplicationBubble();

		bubble.setApplication(app);
		return bubble;
	}

	/**
	 * Builds a target URL with embedded user and password information. The authentication user name and password will
	 * be moved to the url.
	 *
	 * @param url
	 *            binding target URL
	 * @param user
	 *            user name
	 * @param pass
	 *            password
	 * @return url of the message target
	 * @exception UnsupportedEncodingException
	 *                if the encoding is not supported
	 * 
	 */

	protected static String makeTargetURL(String url, String user, String pass) throws UnsupportedEncodingException {

		// Any null argument returns the URL unchanged.
		if (user == null || pass == null || url == null) {
			return url;
		}

		// User and password are form-encoded with UTF-8, so a space becomes '+'.
		String userinfo = URLEncoder.encode(user, "UTF-8") + ':' + URLEncoder.encode(pass, "UTF-8");
		int schemeStart = url.indexOf("://");
		// The regex keeps only scheme and authority, so an '@' in the path or query is ignored
		// when locating existing user information.
		int atSign = url.replaceFirst("^(.*?://[^/?#]*).*", "$1").lastIndexOf('@');

		// if there are user tokens in the user part already, replace user information
		if (schemeStart > 0) {
			if (atSign > 0) {
				return url.substring(0, schemeStart + 3) + userinfo + "@" + url.substring(atSign + 1);
			}
			return url.substring(0, schemeStart + 3) + userinfo + "@" + url.substring(schemeStart + 3);
		}
		// A URL without "://" after its first character is returned unchanged.
		return url;
	}

	//
	// PRIVATE METHODS
	//

	/**
	 * Creates a transport binding bubble.
	 */
	private static ExtensionBubble createXIBubble(String direction, int dcmode, Map<String, String> dcheaders, MessageEval actionFinder, boolean splitBulks) {
		// Sets direction, dynamic-configuration mode and headers, action finder and bulk splitting
		// on a new XIServiceExtension.
		ExtensionBubble bubble = new ExtensionBubble();
		XIServiceExtension hextension = new XIServiceExtension();
		hextension.setDirection(direction);
		hextension.setDynamicConfigurationMode(dcmode, dcheaders);
		hextension.setActionFinder(actionFinder);
		hextension.setSplitBulks(splitBulks);
		bubble.setExtension(hextension);
		return bubble;
	}

	/**
	 * filled is true only once the message had a Main header; receiver and interface fields stay
	 * null until then.
	 */
	private static class XIInfo {
		boolean filled;

		String senderParty;

		String senderService;

		String receiverParty;

		String receiverService;

		String interfaceName;

		String interfaceNamespace;

		String scenarioName;
	}

	private static void fillXIInfo(Message message, XISOAPAdapter adapter, Binding binding, XIInfo xiinfo) {
		// With the XI 3.0 Main header present, all identification fields come from the message;
		// otherwise only sender party and service are taken from the adapter.
		if (message.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main") != null) {
			// fill with identification of message
			xiinfo.senderParty = XMBMessageOperator.getSenderName(message);
			xiinfo.senderService = XMBMessageOperator.getSenderService(message);
			xiinfo.receiverParty = XMBMessageOperator.getReceiverName(message);
			xiinfo.receiverService = XMBMessageOperator.getReceiverService(message);
			xiinfo.interfaceName = XMBMessageOperator.getInterfaceName(message);
			xiinfo.interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(message);
			xiinfo.filled = true;

		} else {
			// fill with identification of channel
			xiinfo.senderParty = adapter.getParty();
			xiinfo.senderService = adapter.getService();
		}

		// The scenario name is cleared first, so a failed lookup leaves it null and monitoring
		// omits the scenario parameter.
		xiinfo.scenarioName = null;
		try {
			// The scenario is found through the binding's AllInOneObjectId; any exception during
			// the lookup is only traced.
			String scenarioId = binding.getValueAsString("AllInOneObjectId");
			A1ObjectProperties scenarioProps = null;

			if (scenarioId != null) {
				scenarioProps = RoutingUtils.queryCPAForA1ObjectProperties(scenarioId);
			}

			if (scenarioProps != null) {
				xiinfo.scenarioName = scenarioProps.getScenarioIdentifier();
			}
		} catch (Exception e) {

			TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT,
					"Can't find scenario ID for message ID " + (XMBMessageOperator.getMessageId(message) != null ? XMBMessageOperator.getMessageId(message).toString() : "<null>"));
		}
	}

	/**
	 * Add a log note to the message audit log with message id given.
	 *
	 * @param midkey
	 *            A message id (MessageKey)
	 * @param status
	 *            Audit log status constant
	 * @param text
	 *            Log entry string
	 */
	protected static void addAuditLogEntry(MessageKey midkey, AuditLogStatus status, String text) {
		// Audit failures are only traced, so logging never breaks message processing.
		try {
			Audit.addAuditLogEntry(midkey, status, text);
		} catch (Exception e) {

			TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Failed to add an audit log entry for message " + midkey.getMessageId());
		}
	}

	/**
	 * Add a log note to the message audit log with message id given.
	 *
	 * @param midstr
	 *            A message id string
	 * @param direction
	 *            message direction
	 * @param status
	 *            Audit log status constant
	 * @param text
	 *            Log entry string
	 */
	protected static void addAuditLogEntry(String midstr, MessageDirection direction, AuditLogStatus status, String text) {
		// Wraps the id and direction in a MessageKey for the overload above.
		MessageKey pmk = new MessageKey(midstr, direction);
		addAuditLogEntry(pmk, status, text);
	}

	/**
	 * Searches the cause of the specified exception. The exception is returned itself if it has no cause.
	 *
	 * @param e
	 *            the exception.
	 * @return cause exception.
	 */
	protected static Exception getRootException(Exception e) {

		// both ModuleException and BubbleException support exception
		// chaining, look two levels deep to get the most specific cause

		for (int i = 0; i < 2; i++) {
			// Unwraps at most two levels; e.g. BubbleException → ModuleException → IOException
			// returns the IOException, and the loop stops early on a missing, self-referencing or
			// non-Exception cause.
			if (e instanceof ModuleException) {
				Throwable ec = ((ModuleException) e).getCause();
				if (ec != null && ec instanceof Exception && e != ec) {
					e = (Exception) ec;
				} else {
					return e;
				}
			} else if (e instanceof BubbleException) {
				Throwable ec = ((BubbleException) e).getCause();
				if (ec != null && ec instanceof Exception && e != ec) {
					e = (Exception) ec;
				} else {
					return e;
				}
			} else {
				return e;
			}

		}

		return e;
	}

	/**
	 * Acquires a required parameter. If the parameter can't be read the processing is aborted.
	 *
	 * @param chan
	 *            channel holding the parameters
	 * @param key
	 *            name of parameter
	 * @param vdec
	 *            decoder instance or no decoding
	 * @return the value for the named parameter
	 * @exception SOAPHandlerException
	 *                thrown if the parameter can't be located
	 * 
	 */
	protected static String getParaRequired(Channel chan, String key, ValueDecoder vdec) throws SOAPHandlerException {

		// Unlike the optional lookups, this masks any key that contains "Password" anywhere in its
		// name.
		boolean hidden = key.indexOf("Password") >= 0;
		String value;

		try {
			// Only a CPAException aborts; an empty value is returned as null (or decoded) instead
			// of failing.
			value = chan.getValueAsString(key);

		} catch (CPAException e) {

			TRACE.errorT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "the required parameter " + key + " is missing ");
			throw new SOAPHandlerException("Bubble configuration error: parameter '" + key + "' is missing");
		}

		if (value != null && value.length() == 0) {
			value = null;
		}

		TRACE.infoT(SIGNATURE_CHANNELSETUP, ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " as " + (hidden ? "********" : value));

		return vdec == null ? value : vdec.decode(value);
	}

	/**
	 * Add a status report entry with the message id given.
	 *
	 * @param reporter
	 *            status reporter bean (mandatory)
	 * @param status
	 *            status constant
	 * @param pmiid
	 *            message key (mandatory)
	 * @param pivoted
	 *            whether sender and receiver are swapped
	 * @param xiinfo
	 *            identification of the message
	 * @param text
	 *            status description (optional)
	 * 
	 */

	protected static void addStatusReportEntry(StatusReporter reporter, int status, MessageKey pmiid, boolean pivoted, XIInfo xiinfo, String text) {
		TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "adding a status report for " + pmiid);

		// Layout: id, direction, text, then sender and receiver party in slots 3 and 4 and
		// services in slots 5 and 6, followed by interface name and namespace.
		Object[] params = new Object[9];
		params[0] = pmiid.getMessageId();
		params[1] = pmiid.getDirection().toString();
		// description (or reason)
		params[2] = text;
		// pivoted swaps the sender and receiver slots, as used for the response-leaving report.
		if (pivoted) {
			params[3] = xiinfo.receiverParty;
			params[5] = xiinfo.receiverService;
			params[4] = xiinfo.senderParty;
			params[6] = xiinfo.senderService;
		} else {
			params[3] = xiinfo.senderParty;
			params[5] = xiinfo.senderService;
			params[4] = xiinfo.receiverParty;
			params[6] = xiinfo.receiverService;
		}
		params[7] = xiinfo.interfaceName;
		params[8] = xiinfo.interfaceNamespace;
		reporter.report(status, params);

		TRACE.debugT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "successfully added");
	}

	/**
	 * Reflects the last loadProcessor outcome or the last setStatus value.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	protected ModuleProcessorRemote getModuleProcessorRemote() {
		return moduleProcessorRemote;
	}

	protected void setModuleProcessorRemote(ModuleProcessorRemote moduleProcessorRemote) {
		this.moduleProcessorRemote = moduleProcessorRemote;
	}

	protected ModuleProcessorLocal getModuleProcessorLocal() {
		return moduleProcessorLocal;
	}

	protected void setModuleProcessorLocal(ModuleProcessorLocal moduleProcessorLocal) {
		this.moduleProcessorLocal = moduleProcessorLocal;
	}

	protected ModuleProcessor getModuleProcessor() {
		return moduleProcessor;
	}

	protected void setModuleProcessor(ModuleProcessor moduleProcessor) {
		this.moduleProcessor = moduleProcessor;
	}

	protected boolean isMultipartAttachment() {
		// Null or any text other than "true" (in any case) gives false.
		return Boolean.valueOf(isMultipartAttachment).booleanValue();
	}

	protected void setMultipartAttachment(boolean isMultipartAttachment) {
		// Overrides the configured value until the configuration listener next replaces it.
		this.isMultipartAttachment = Boolean.toString(isMultipartAttachment);
	}
}
