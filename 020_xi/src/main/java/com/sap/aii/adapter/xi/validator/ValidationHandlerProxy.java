/*
 * Validates XML messages for the XI adapter against the schema chosen by the sender's inbound
 * binding. The message-only validate builds an AgreementAccessor, which looks up the inbound
 * channel and binding from the message's parties, services and action and reads a validation mode:
 * "1" is backward, "2" is forward, and anything else means no validation. Backward mode first runs
 * the header validation module bean configured on the channel, then validates the payload with a
 * file-based handler. Failures are audited, sent as alerts and rethrown as messaging exceptions.
 * The binding-based validate tries the schema handler first, falls back to the file system, and
 * maps each failure to a RoutingException error code.
 */
package com.sap.aii.adapter.xi.validator;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleLocalHome;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.search.api.FacadeFactory;
import com.sap.aii.af.search.api.IndexDataAttribute;
import com.sap.aii.af.service.administration.api.i18n.LocalizationNotPossibleException;
import com.sap.aii.af.service.administration.api.i18n.ResourceBundleLocalizationCallback;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xmlvalidation.execution.ValidationAccess;
import com.sap.aii.utilxi.xmlvalidation.execution.ValidationHandler;
import com.sap.aii.utilxi.xmlvalidation.impl.XMLValidationException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Proxy class for ValidationHandler. <br/>
 * It provides static methods to trigger the validation of XML. <br/>
 */
public class ValidationHandlerProxy {

	/**
	 * Payload stream of the message being validated, overwritten on each backward-mode call of the
	 * synchronized validate.
	 */
	private static InputStream source = null;

	/**
	 * Taken from the message action's name; passed with the namespace to select the schema.
	 */
	private static String interfaceName = null;

	/**
	 * Taken from the message action's type, not from a separate namespace field.
	 */
	private static String interfaceNamespace = null;

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/ValidationHandlerProxy.java#1 $";
	/**
	 * Shared by this class and the nested accessor for entry, exit and debug tracing.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * Localization callback for error texts. The message-only validate replaces it on each
	 * validating call, and validateXIHeader creates it only if it is still null.
	 */
	private static ResourceBundleLocalizationCallback rbHandler = null;
	/**
	 * Bundle base name that is resolved with this class's class loader whenever the callback is
	 * built.
	 */
	private static String ResourceBundlePathName = "com.sap.aii.adapter.xi.runtime.rb_xiadapter";

	/**
	 * Gets binding based on XIMessage
	 * 
	 * @param xiMessage
	 * @return binding
	 */
	public static Binding getBinding(XIMessage xiMessage) throws MessagingException {

		String SIGNATURE = "getBinding (XIMessage ximessage )";
		TRACE.entering(SIGNATURE);

		Binding result = null;

		// In PCK mode outside dev-mode PCK no channel lookup happens, so the caller receives null.
		if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
			TRACE.debugT(SIGNATURE, "Found PCK mode of execution, hence no validation call. Return back...");
		} else {
			// The binding is null when no inbound channel was found or the lookup failed with a
			// CPAException.
			AgreementAccessor agreementAccessor = new AgreementAccessor(xiMessage);
			result = agreementAccessor.getFoundBinding();
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * This method triggers the validation for payload and header.
	 * 
	 * @param xiMessage
	 * @return Binding
	 * @throws MessagingException
	 */
	public static synchronized Binding validate(XIMessage xiMessage) throws MessagingException {

		String SIGNATURE = "validate(InputStream source)";
		TRACE.entering(SIGNATURE);

		Binding result = null;

		// Same short cut as getBinding: no lookup, no audit entry, and null is returned.
		if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
			TRACE.debugT(SIGNATURE, "Found PCK mode of execution, hence no validation call. Return back...");
			TRACE.exiting(SIGNATURE, result);
			return result;
		}

		// Empty defaults, so if localization fails the thrown exceptions and alerts carry empty
		// text instead of null.
		String errorMsg = "";
		String errorSyncMsg = "";

		try {
			AgreementAccessor agreementAccessor = new AgreementAccessor(xiMessage);
			result = agreementAccessor.getFoundBinding();

			// With no validation mode the binding is returned without any audit entry.
			if (!agreementAccessor.isValidationEnabled()) {
				TRACE.infoT(SIGNATURE, "Validation not required");
				TRACE.exiting(SIGNATURE, result);
				return result;
			}

			// A new callback is built on every call that reaches this point, before either mode is
			// handled.
			rbHandler = new ResourceBundleLocalizationCallback(ResourceBundlePathName, ValidationHandlerProxy.class.getClassLoader());
			try {
				errorSyncMsg = rbHandler.localizeString("XML_MSG_VAL_ERROR_SYNC", Locale.getDefault());
				errorMsg = rbHandler.localizeString("XML_MSG_VAL_ERROR", Locale.getDefault());
			} catch (LocalizationNotPossibleException e) {
				TRACE.debugT(SIGNATURE, "Localization of message information failed.");
			}

			// Forward mode only writes audit entries here. A synchronous message is rejected with
			// ConfigException, while an asynchronous one returns the binding without payload
			// validation.
			if (agreementAccessor.isForwardValidationEnabled()) {
				Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "XML_FWD_VAL");
				TRACE.debugT(SIGNATURE, "Found forward validation enabled in the AE");
				if (xiMessage.getProcessingMode() == ProcessingMode.SYNCHRONOUS) {
					Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.ERROR, "XML_MSG_VAL_ERROR_SYNC");
					TRACE.errorT(SIGNATURE, "Un-supported configuration for validation of a synchronous message");
					throw new ConfigException(errorSyncMsg);
				}
			}

			if (agreementAccessor.isBackwardValidationEnabled()) {
				Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "XML_BCK_VAL");
				// Both values come from the message action and identify the schema searched under
				// the SWCV.
				interfaceName = xiMessage.getAction().getName();
				interfaceNamespace = xiMessage.getAction().getType();

				// The payload stream is read after the header check runs, so header validation
				// always happens first.
				source = xiMessage.getDocument().getInputStream();

				// Retrieve agreement configuration and perform header valid., if
				// this is configured
				validateXIHeader(xiMessage, agreementAccessor.getChannelAccessed());

				// Root folder for schema files, taken from the adapter property; it defaults to
				// "." when the property is not set.
				String rootDir = XIAdapter.getProperty("xmlvalidation.schemafolder", ".");

				// Backward mode reads schemas only from the file system, unlike the binding-based
				// validate, which tries the schema handler first.
				ValidationHandler valHandler = ValidationAccess.createFileValidationHandler(rootDir);

				try {
					// The SWCV string must be a hex GUID. If it is not, the catch below raises an
					// alert and throws a MessagingException but writes no error audit entry.
					valHandler.validate(source, interfaceName, interfaceNamespace, GUID.parseHexGUID(agreementAccessor.getSWCV()), null);
					Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "XML_MSG_VAL_SUCCESS", new Object[] { xiMessage
							.getMessageId() });

				} catch (GUIDFormatException e) {
					TRACE.debugT(SIGNATURE, "Cannot convert the GUID found in agreement => " + agreementAccessor.getSWCV());
					TRACE.throwing(SIGNATURE, e);
					createAlert(xiMessage, e, errorMsg);
					throw new MessagingException(e.getMessage());
				}
			}
		} catch (XMLValidationException xmlve) {
			// A schema violation from the payload or header check is audited, sent as an alert,
			// and reported as MessageFormatException.
			Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.ERROR, "XML_MSG_VAL_ERROR", new Object[] { xiMessage.getMessageId() });
			TRACE.throwing(SIGNATURE, xmlve);
			createAlert(xiMessage, xmlve, errorMsg);
			throw new MessageFormatException(xmlve.getMessage());
		} catch (ResourceException e) {
			// Resource problems, such as a missing schema or a failure in the header module setup,
			// become a plain MessagingException after the same audit entry and alert.
			Audit.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.ERROR, "XML_MSG_VAL_ERROR", new Object[] { xiMessage.getMessageId() });
			TRACE.throwing(SIGNATURE, e);
			createAlert(xiMessage, e, errorMsg);
			throw new MessagingException(e.getMessage());
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * Builds an alert from the message's parties, services, interface and the exception text, then
	 * sends it. Any failure here is only traced, so alerting never replaces the exception the
	 * caller throws next.
	 */
	private static void createAlert(XIMessage xiMessage, Exception ex, String msg) {
		String SIGNATURE = "createAlert(XIMessage xiMessage, Exception ex, String msg)";
		try {
			ErrorInfo errorInfo = ErrorInfo.newAFErrorInfo(xiMessage.getMessageId(), msg, "XML_VALIDATION_ERROR_CATEGORY", ex.getMessage(),
					"XIAdapter", xiMessage.getFromParty().getName(), xiMessage.getToParty().getName(), xiMessage.getFromService().getName(),
					xiMessage.getToService().getName(), xiMessage.getInterfaceName(), xiMessage.getInterfaceNamespace(), null, null);

			// Each search index attribute of the message is copied as a user-defined search
			// attribute; a null or empty array adds none.
			IndexDataAttribute[] attributes = FacadeFactory.getSearchFacade().getDataAttributes(xiMessage.getMessageKey());
			if (attributes != null && attributes.length > 0) {
				for (int i = 0; i < attributes.length; i++) {
					IndexDataAttribute indexDataAttribute = attributes[i];
					String attributeName = indexDataAttribute.getName();
					String attributeValue = indexDataAttribute.getValue();
					errorInfo.addUserDefinedSearchAttribute(attributeName, attributeValue);
				}
			}
			Alert.send(errorInfo);
		} catch (Exception e) {
			TRACE.debugT(SIGNATURE, "Error in Creating Alert;Leaving the method createAlert()");
		}
	}

	/**
	 * Reads the validation settings for one message from the inbound binding found through a
	 * channel lookup. Each instance is built per call and holds no state beyond that message.
	 */
	private static class AgreementAccessor {

		private Channel channelAccessed = null;
		/**
		 * Stays "0" (no validation) when the lookup throws or finds no channel. In that case the
		 * suffix rule below is not applied, because the value is not null.
		 */
		private String validationType = "0";
		private String swcv = null;
		private Binding validationBinding = null;

		/**
		 * This constructor retrieve channel ID and validation type from XIMessage .
		 * 
		 * @param xiMessage
		 */
		public AgreementAccessor(XIMessage xiMessage) {

			String SIGNATURE = "AgreementAccessor";
			try {
				ChannelLookup channelLookup = new ChannelLookup(xiMessage.getFromParty().getName(), xiMessage.getToParty().getName(), xiMessage
						.getFromService().getName(), xiMessage.getToService().getName(), xiMessage.getAction().getName(), xiMessage.getAction()
						.getType());

				channelAccessed = channelLookup.getInboundChannel();
				// Without a channel, the binding and the SWCV stay null.
				if (channelAccessed != null) { // agreement pair found
					validationBinding = channelLookup.getInboundBinding(true);
					// The binding may return a null mode; only that case reaches the
					// interface-name fallback below.
					validationType = validationBinding.getValidationMode();
					swcv = validationBinding.getInterfaceVersion();
				}
			} catch (CPAException CPAEx) {
				// Don't have to throw any exception for this scenario
				TRACE.debugT(SIGNATURE, "Could not find the inbound channel/binding.");
			}

			// without a validation mode, derive it from the interface name suffix
			String interfaceName = xiMessage.getAction().getName();
			// Example: the action name "OrderBACKWARD" with a null mode gives "1" (backward);
			// "OrderFORWARD" gives "2"; any other name gives "0".
			if (validationType == null) {
				validationType = interfaceName.endsWith("BACKWARD") ? "1" : (interfaceName.endsWith("FORWARD") ? "2" : "0");
			}
		}

		/**
		 * This method returns the communication channel if identified based on message.
		 * 
		 * @return communication channel accessed.
		 */
		public Channel getChannelAccessed() {

			return channelAccessed;
		}

		/**
		 * @return The binding found for this message
		 */
		public Binding getFoundBinding() {

			return validationBinding;
		}

		/**
		 * @return The SWCV associated with this client agreement
		 */
		public String getSWCV() {
			return swcv;
		}

		/**
		 * Returns true if backward validation is specified in the client agreement
		 */
		public boolean isBackwardValidationEnabled() {
			// String comparison, so any mode value other than "1" or "2" enables neither
			// direction.
			return validationType.equals("1");
		}

		/**
		 * Returns true if forward validation is specified in the client agreement
		 */
		public boolean isForwardValidationEnabled() {

			return validationType.equals("2");
		}

		/**
		 * Returns true is either forward or backward validation is enabled
		 */
		public boolean isValidationEnabled() {

			// Used by validate to return early before any localization or audit work.
			return isBackwardValidationEnabled() || isForwardValidationEnabled();
		}
	}

	/**
	 * Validate header using module bean configured as inbound module in the CPA for this Channel
	 * 
	 * @param xiMessage
	 * @param channel
	 * @throws XMLValidationException
	 * @throws ResourceException
	 */
	private static void validateXIHeader(XIMessage xiMessage, Channel channel) throws XMLValidationException, ResourceException {
		// Finds the header validation module on the channel's module sequence, collects its
		// parameters, and calls the bean through JNDI. Whenever the module or its configuration is
		// missing, the method returns and validation continues without a header check.
		String SIGNATURE = "validateXIHeader()";
		TRACE.entering(SIGNATURE);

		/*
		 * Defaulting the variable to null, as the application has to continue even if no header validation has been enabled
		 */
		String moduleNameSpace = null;

		/*
		 * Get module configuration namespace for module type = "HeaderValidationBean"
		 */
		String channelId = channel.getObjectId();

		// A null channel id skips the header check instead of failing the message.
		if (channelId == null) {
			TRACE.debugT(SIGNATURE, "Cannot access the channel to find the header validation configuration, returning...");
			return;
		}

		ModuleLocalHome moduleLocalHome = null;
		// A single index is reused by both the module sequence loop and the parameter loop.
		int iIndex = 0;
		LookupManager lookupMgr = null;
		try {
			/* Get a Lookup Manager instance for module configuration */
			lookupMgr = LookupManager.getInstance();
			// This ResourceException is caught by the catch block below and becomes an
			// XMLValidationException.
			if (lookupMgr == null) {
				TRACE.debugT(SIGNATURE, "Unable to get an instance of lookup manager");
				throw new ResourceException(new Exception("Error during the header validation call"));
			}

			/* getting the list of module sequence for a given channel id */
			LinkedList moduleSequenceList = lookupMgr.getModuleSequenceByChannelId(channelId);
			ModuleSequence moduleSequence = null;

			/*
			 * searching for the header validation modulebean in the internal module
			 */
			for (iIndex = 0; iIndex < moduleSequenceList.size(); iIndex++) {
				// The list is untyped, so each element is cast to ModuleSequence.
				moduleSequence = (ModuleSequence) moduleSequenceList.get(iIndex);
				String moduleName = moduleSequence.getModuleName();
				// The first module whose name matches any of the three accepted forms wins, and
				// its namespace selects the parameter configuration.
				if (moduleName != null
						&& (moduleName.equals("localejbs/AF_Modules/XIHeaderValidationBean") || moduleName.equals("localejbs/XIHeaderValidationBean") || moduleName
								.equals("XIHeaderValidationBean"))) {
					moduleNameSpace = moduleSequence.getModuleNamespace();
					break;
				}
			}

			// With no matching module the header check is skipped.
			if (moduleNameSpace == null) {
				TRACE.debugT(SIGNATURE, "Cannot find the header validation configuration for the channel, returning...");
				return;
			}

		} catch (Exception ex) {
			// Any failure while locating the module, including the null-manager case above, is
			// rethrown as XMLValidationException.
			TRACE.debugT(SIGNATURE, ex.getMessage());
			throw new XMLValidationException(ex.getMessage());
		}

		/*
		 * Fetch the module configuration for the above namesapce
		 */
		LinkedList moduleConfigList = null;
		try {
			if (lookupMgr != null) {
				moduleConfigList = lookupMgr.getModuleConfigByNamespace(channelId, moduleNameSpace);
			}
		} catch (CPAException ex) {
			TRACE.debugT(SIGNATURE, "Module configuration found to be empty, skipping header validation");
			return;
		}

		if (moduleConfigList != null && !moduleConfigList.isEmpty()) {
			/* Constructing module context with the module configuration paramter list */
			Hashtable<String, String> moduleConfigs = new Hashtable<String, String>();
			ModuleConfig moduleParamConfig = null;
			// The parameters go into a Hashtable. If a parameter name repeats, its last value
			// wins, and a null name or value makes the Hashtable throw NullPointerException.
			for (iIndex = 0; iIndex < moduleConfigList.size(); iIndex++) {
				moduleParamConfig = (ModuleConfig) moduleConfigList.get(iIndex);
				moduleConfigs.put(moduleParamConfig.getParameterName(), moduleParamConfig.getParameterValue());
			}

			if (moduleParamConfig == null) {
				TRACE.debugT(SIGNATURE, "Module paramter configuration found to be empty, skipping header validation");
				return;
			}

			/* Initializing the pre-configured module bean */
			try {
				// The bean is always looked up under the AF_Modules name, whichever of the three
				// accepted names matched in the sequence.
				InitialContext context = new InitialContext();
				// perform JNDI lookup to obtain local home interface of the Module
				moduleLocalHome = (ModuleLocalHome) context.lookup("localejbs/AF_Modules/XIHeaderValidationBean");
			} catch (NamingException nex) {
				TRACE.debugT(SIGNATURE,
						"Could not find the configured header validation module bean using the JNDI look up - localejbs/AF_Modules/XIHeaderValidationBean, skipping header validation");
				return;
			}

			// Normally set by validate already; it is created here only if it is still null.
			if (rbHandler == null) {
				rbHandler = new ResourceBundleLocalizationCallback(ResourceBundlePathName, ValidationHandlerProxy.class.getClassLoader());
			}
			String errorConMsg = "";
			String errorDatMsg = "";
			try {
				// If localization fails, both texts stay empty and are used as is in the
				// exceptions below.
				errorConMsg = rbHandler.localizeString("XML_ERR_MOD_CON", Locale.getDefault());
				errorDatMsg = rbHandler.localizeString("XML_ERR_MOD_DAT", Locale.getDefault());
			} catch (LocalizationNotPossibleException e) {
				TRACE.debugT(SIGNATURE, "Localization of message information failed.");
			}
			// The module context carries the channel id and the collected parameters to the bean.
			ModuleContext moduleContext = new ModuleContextImpl(channelId, moduleConfigs);
			if (moduleContext == null) {
				TRACE.debugT(SIGNATURE, "Unable to get an instance of ModuleContext");
				throw new ResourceException(new Exception(errorConMsg));
			}
			ModuleData moduleData = new ModuleData();

			if (moduleData == null) {
				TRACE.debugT(SIGNATURE, "Unable to get an instance of ModuleData");
				throw new ResourceException(new Exception(errorDatMsg));
			}
			try {
				// The whole XIMessage is the principal data. The audit key is built from the
				// message id with OUTBOUND direction so that the bean can write audit entries.
				ModuleLocal moduleLocal = moduleLocalHome.create();
				moduleData.setPrincipalData(xiMessage);
				MessageKey msgKey = new MessageKey(xiMessage.getMessageId(), MessageDirection.OUTBOUND);
				moduleData.setSupplementalData("audit.key", msgKey);
				moduleLocal.process(moduleContext, moduleData);
			} catch (ModuleException me) {
				// Every failure inside the bean call becomes XMLValidationException, which
				// validate reports as MessageFormatException.
				TRACE.debugT("Error during the header validation call", me.getMessage());
				throw new XMLValidationException(me.getMessage());
			} catch (Exception ex) {
				TRACE.debugT("Error during the header validation call", ex.getMessage());
				throw new XMLValidationException(ex.getMessage());
			}

		} else {
			TRACE.debugT(SIGNATURE, "Module configuration found to be empty, skipping header validation");
			return;
		}
	}

	/**
	 * Validates the payload against the schema of the binding's interface version, first from the cache and then from the file system.
	 * 
	 * @param binding
	 * @param xiMessage
	 * @throws RoutingException
	 */
	public static void validate(Binding binding, XIMessage xiMessage) throws RoutingException {

		String SIGNATURE = "validate(binding, xiMessage)";

		// The entry trace with its argument array is built only when path-level tracing is on.
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { binding, xiMessage });
		}

		String ifName = xiMessage.getAction().getName();
		String ifNamespace = xiMessage.getAction().getType();
		// The payload is opened again before the file-system retry, because the first attempt may
		// already have read from this stream.
		InputStream payload = xiMessage.getDocument().getInputStream();

		String rootDir = XIAdapter.getProperty("xmlvalidation.schemafolder", ".");

		// The first attempt uses the schema validation handler; a ResourceException from it
		// triggers the file-system handler in the catch below.
		ValidationHandler valHandler = ValidationAccess.createSchemaValidationHandler();
		try {
			// Both limits default to "500" and are written into static fields of ValidationHandler
			// before each validation.
			String maxOccurs = XIAdapter.getProperty("xmlvalidation.maxvalueofmaxoccurs", "500");
			String minOccurs = XIAdapter.getProperty("xmlvalidation.maxvalueofminoccurs", "500");
			try {
				ValidationHandler.maxValueOfMaxOccurs = Integer.parseInt(maxOccurs);
				ValidationHandler.maxValueOfMinOccurs = Integer.parseInt(minOccurs);
			} catch (NumberFormatException e) {
				TRACE.debugT(SIGNATURE, "Unable to set max value of maxoccurs/minoccurs. Restoring to default values 500");
				TRACE.debugT(SIGNATURE, "Values from Service Property - maxoccurs = " + maxOccurs + ": minoccurs = " + minOccurs);
			}

			// The binding's interface version must be a hex GUID; a GUIDFormatException here maps
			// to XML_VALIDATION_ERROR.
			valHandler.validate(payload, ifName, ifNamespace, GUID.parseHexGUID(binding.getInterfaceVersion()), null);
		} catch (ResourceException e) {
			// A missing schema in the first attempt is not an error yet; validation is retried
			// from the file system below.
			TRACE.catching(SIGNATURE, e);
			TRACE.debugT(SIGNATURE, "Schema not available in cache, trying to validate in file system");
			valHandler = ValidationAccess.createFileValidationHandler(rootDir);
			try {
				payload = xiMessage.getDocument().getInputStream();
				// Retry with the file handler, using the root folder read above from the same
				// schema folder property.
				valHandler.validate(payload, ifName, ifNamespace, GUID.parseHexGUID(binding.getInterfaceVersion()), null);
			} catch (ResourceException re2) {
				// A ResourceException on the retry means the schema exists in neither place, so
				// the error code is SCHEMA_NOT_FOUND.
				TRACE.catching(SIGNATURE, re2);
				TRACE.debugT(SIGNATURE, "Schema not available in file system also, throwing the schema exception");
				RoutingException rte = new RoutingException(re2);
				rte.setErrorCategory("XML_VALIDATION");
				rte.setErrorCode(XMLValidationErrorCodes.SCHEMA_NOT_FOUND);
				throw TRACE.throwing(SIGNATURE, rte);
			} catch (Exception e2) {
				// Other retry failures are sorted by type. XMLValidationException gives
				// XML_VALIDATION_ERROR, and anything else, for example a GUIDFormatException on
				// the retry, gives SCHEMA_NOT_FOUND.
				TRACE.catching(SIGNATURE, e2);
				TRACE.debugT(SIGNATURE, "XML Validation Failed with error " + e2.getMessage());
				RoutingException re = new RoutingException(e2);
				re.setErrorCategory("XML_VALIDATION");
				re.setErrorCode(e2 instanceof XMLValidationException ? XMLValidationErrorCodes.XML_VALIDATION_ERROR
						: XMLValidationErrorCodes.SCHEMA_NOT_FOUND);
				throw TRACE.throwing(SIGNATURE, re);
			}

		} catch (XMLValidationException e) {
			// A schema violation found in the first attempt maps straight to XML_VALIDATION_ERROR,
			// with no retry.
			TRACE.catching(SIGNATURE, e);
			RoutingException re = new RoutingException(e);
			re.setErrorCategory("XML_VALIDATION");
			re.setErrorCode(XMLValidationErrorCodes.XML_VALIDATION_ERROR);
			// The trace call returns the exception it is given, so tracing and throwing happen in
			// one statement.
			throw TRACE.throwing(SIGNATURE, re);
		} catch (GUIDFormatException e) {
			TRACE.catching(SIGNATURE, e);
			RoutingException re = new RoutingException(e);
			re.setErrorCategory("XML_VALIDATION");
			re.setErrorCode(XMLValidationErrorCodes.XML_VALIDATION_ERROR);
			throw TRACE.throwing(SIGNATURE, re);
		}

		// The success audit entry is written only when one of the two attempts completes without
		// an exception.
		Audit
				.addAuditLogEntry(xiMessage.getMessageKey(), AuditLogStatus.SUCCESS, "XML_MSG_VAL_SUCCESS", new Object[] { xiMessage.getMessageId() });
	}

	public static void main(String[] args) {
	}
}
