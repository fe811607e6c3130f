/*
 * Runs mappings on adapter messages. These are receiver determination mappings that return a
 * receiver list, interface mappings (none, one-to-one or multi) chosen from the message's
 * interface determination, and module-based mappings for a receiver agreement. One shared instance
 * is created by start(), dropped by stop() and handed out by getInstance(). Mapping engine objects
 * come from a MappingInterfaceProvider; by default this is a JNDI lookup plus a reflective create
 * call, with one retry. Parameter mappings from the CPA cache are stored in ParamUtil under the
 * message key before a mapping runs and removed in a finally block afterwards. Multi-mappings wrap
 * the payload in a multi-structure document, run the mapping, and split the output into child
 * messages.
 */
package com.sap.aii.adapter.xi.mapping;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIErrorInfoImpl;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.RoutingManagerImpl;
import com.sap.aii.adapter.xi.routing.RoutingUtils;
import com.sap.aii.adapter.xi.routing.handler.Receiver;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationMappingResultParser;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleLocalHome;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.ParamMappingCPAObject;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.mapping.MappingException;
import com.sap.aii.af.service.mapping.MappingInterface;
import com.sap.aii.af.service.util.ParamUtil;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.exception.PayloadFormatException;
import com.sap.engine.interfaces.messaging.api.exception.RetryControlException;
import com.sap.engine.interfaces.messaging.api.exception.RetryMode;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class MappingService {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/mapping/MappingService.java#2 $";

    /**
     * Trace channel built from the identifier above; most methods check beLogged before entering
     * or exiting, so argument arrays are only built when path tracing is on.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Used only by splitMultisourceMessage for its path-level entry trace.
     */
    private static final Location loc = Location.getLocation(MappingService.class);
    
	/**
	 * Null before start() and after stop(); getInstance() returns whatever is stored here, so
	 * callers get null while the service is stopped.
	 */
	private static MappingService INSTANCE;

	/**
	 * Caches the looked-up bean home and its create method between calls; both fields are read and
	 * reset only while holding the provider's own lock.
	 */
	private static class DefaultMappingInterfaceProvider implements MappingInterfaceProvider {
		/**
		 * Kept between calls so the JNDI lookup is repeated only after a failure has cleared the
		 * create method.
		 */
		private Object mappingHome_;
		/**
		 * Null means the home must be looked up again before the next create call.
		 */
		private Method mappingHomeCreate_;

		/**
		 * Makes at most two attempts. The first uses the cached home. If create throws
		 * InvocationTargetException, the cached method is cleared, so the second attempt does a
		 * fresh JNDI lookup. If both attempts fail, the last cause is wrapped in a
		 * MappingException. Any other exception ends the method at once without a retry.
		 */
		public MappingInterface retrieveMappingInterface() throws MappingException {
			String SIGNATURE = "DefaultMappingInterfaceProvider.retrieveMappingInterface()";

			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.entering(SIGNATURE);
			}

			MappingInterface mappingInterface = null;
			InvocationTargetException cause = null;

			// Holding the lock across lookup and create keeps two threads from resetting and
			// repopulating the cached fields at the same time.
			synchronized (this) {
				// The loop runs at most twice; a successful create breaks out after the first
				// attempt.
				for (int attempt = 0; attempt < 2; ++attempt) {
					if (mappingHomeCreate_ == null) {
						// A lookup failure here is thrown from outside the try block, so it
						// propagates directly and is not retried.
						retrieveEjbHome();
					}

					try {
						// Create takes no arguments. A result of the wrong type fails the cast, is
						// caught by the generic catch below, and ends the call.
						mappingInterface = (MappingInterface) mappingHomeCreate_.invoke(mappingHome_, (Object[]) null);
						TRACE.debugT(SIGNATURE, "MappingInterfaceLocal created: {0}", new Object[] { mappingInterface });
						break;
					} catch (InvocationTargetException e) {
						TRACE.catching(SIGNATURE, e);
						cause = e;

						// Reset the create method so that the next attempt
						// looks up the home again
						TRACE.errorT(SIGNATURE, "Creating MappingInterfaceLocal instance failed while executing mapping: {0}", e);

						mappingHomeCreate_ = null;

					} catch (Exception e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, "Creating MappingInterfaceLocal instance failed while executing mapping: {0}", e);
						throw TRACE.throwing(SIGNATURE, new MappingException("Creating MappingInterfaceLocal instance failed while executing mapping", e));
					}
				}
			}

			// all attempts to create a MappingInterface failed
			if (mappingInterface == null) {
				// Also reached if create returned null without throwing: the loop breaks and cause
				// then holds the earlier attempt's exception, or null if there was none.
				throw TRACE.throwing(SIGNATURE, new MappingException("Failed to retrieve MappingInterface required for mapping access", cause));
			}

			// The result passes through exiting only when path tracing is on, so it is logged
			// without an extra call otherwise.
			return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, mappingInterface) : mappingInterface;
		}

		/**
		 * Looks up the local mapping bean home in JNDI and finds its public no-argument create
		 * method by reflection. Both values are stored in the provider's fields for later calls.
		 */
		private void retrieveEjbHome() throws MappingException {
			String SIGNATURE = "retrieveEjbCreate()";
			
			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.entering(SIGNATURE);
			}

			try {
				InitialContext context = new InitialContext();
				mappingHome_ = context.lookup("localejbs/MappingBean");
				TRACE.debugT(SIGNATURE, "MappingInterfaceLocalHome found: {0}", new Object[] { mappingHome_ });
				mappingHomeCreate_ = mappingHome_.getClass().getMethod("create", (Class[]) null);
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, "Unable to retrieve MappingInterfaceLocalHome from JNDI while invoking the mapping: {0}", e);
				// Clearing both fields together means a home is never left cached without its
				// create method, so the next call starts with a full lookup.
				mappingHome_ = null;
				mappingHomeCreate_ = null;
				throw TRACE.throwing(SIGNATURE, new MappingException("Unable to retrieve MappingInterfaceLocalHome from JNDI while invoking the mapping", e));
			}

			if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
				TRACE.exiting(SIGNATURE);
			}
		}
	}

	/**
	 * Replaceable through setMappingInterfaceProvider.
	 */
	private MappingInterfaceProvider mappingInterfaceProvider = new DefaultMappingInterfaceProvider();

	/**
	 * The same handler wraps the payload before a multi-mapping and splits the mapped output
	 * afterwards.
	 */
	private MultiStructureDocumentHandler multiStructDocHandler = new MultiStructureDocumentHandler();

	/**
	 * While null, the multi-mapping branch reads its flags from XIAdapter's adapter-wide mapping
	 * properties on each call.
	 */
	private MappingProperties mappingProperties = null;

	/**
	 * Instances come from start(), from subclasses, or through injectTestInstance.
	 */
	protected MappingService() {
	}

	/**
	 * Creates the shared instance. A second call without stop() throws IllegalStateException and
	 * leaves the first instance in place.
	 */
	public static synchronized void start() {
		final String SIGNATURE = "start()";
		TRACE.entering(SIGNATURE);
		if (INSTANCE == null) {
			INSTANCE = new MappingService();
		} else {
			throw TRACE.throwing(SIGNATURE, new IllegalStateException("XI Adapter mapping service already running"));
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Drops the shared instance, and with it the provider and its cached home. Calling it while
	 * nothing is running throws IllegalStateException.
	 */
	public static synchronized void stop() {
		final String SIGNATURE = "stop()";
		TRACE.entering(SIGNATURE);
		if (INSTANCE != null) {
			INSTANCE = null;
		} else {
			throw TRACE.throwing(SIGNATURE, new IllegalStateException("No XI Adapter mapping service running"));
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Not synchronized, unlike start and stop; it returns null when the service has not been
	 * started.
	 */
	public static MappingService getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);
		return TRACE.exiting(SIGNATURE, INSTANCE);
	}

	/**
	 * Gets the mapping interface first, so a failure there happens before any parameters are
	 * stored. It then registers the parameter mappings under the message key and runs the mapping,
	 * which returns raw bytes. The parameters are removed on every path. Finally the bytes are
	 * parsed into Receiver objects. A ConfigException from parameter setup becomes a
	 * MappingException; other exceptions pass through after cleanup.
	 */
	public List<Receiver> executeReceiverDeterminationMapping(XIMessage message, MappingRecvDetermination mapRecvDet) throws MappingException {
		final String SIGNATURE = "executeReceiverDeterminationMapping(XIMessage, MappingRecvDetermination)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { message.getMessageKey(), mapRecvDet });
		}

		MappingInterface mappingInterface = retrieveMappingInterface();

		byte[] mappingResult = null;

		try {
			// Parameters must be stored before the mapping runs, because the mapping can fetch
			// them by the same message key while executing.
			setupMappingParams(message.getMessageKey(), mapRecvDet.getAllInOneObjectId(), mapRecvDet.getObjectId());

			mappingResult = mappingInterface.executeMappingAndReturnResult(mapRecvDet.getInterfaceMappingObjectId(), mapRecvDet.getInterfaceMappingSWCV(), message);
		} catch (ConfigException ce) {
			throw TRACE.throwing(SIGNATURE, new MappingException("Error while setting up parameters for receiver determination mapping", TRACE.catching(SIGNATURE, ce)));
		} finally {
			// In case of a success or failure we have to delete the parameters
			// from the cache
			cleanupMappingParams(message.getMessageKey());
		}

		// Reached only when the mapping call returned normally, after the parameters have already
		// been removed.
		List<Receiver> receivers = extractReceiversFromMappingResult(mappingResult);

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, receivers) : receivers);
	}

	/**
	 * Method which deletes the parameters from the cache if they exist there.
	 * 
	 * @param msgKey The message id belonging to the stored parameters.
	 */
	private void cleanupMappingParams(MessageKey msgKey) {
		final String SIGNATURE = "cleanupMappingParams(MessageKey)";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { msgKey });
		}
		// Checking contains first keeps cleanup harmless when setup stored nothing, for example
		// when the CPA had no parameter mappings or setup threw before storing.
		if (ParamUtil.getInstance().contains(msgKey)) {
			ParamUtil.getInstance().delParams(msgKey);
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Sets up the parameters.
	 * 
	 * @param msgKey
	 *            The message id belonging to the parameters.
	 * @param allInOneObjectId
	 *            The All-In-One object id for the Processing Agreement.
	 * @param referenceObjectId
	 *            The All-In-One object id of the ReceiverDetermination -
	 *            InterfaceDetermination - Binding etc. of the CPA.
	 * @throws ConfigException if the parameter mappings cannot be read from the CPA cache
	 */
	private void setupMappingParams(MessageKey msgKey, String allInOneObjectId, String referenceObjectId) throws ConfigException {
		final String SIGNATURE = "setupMappingParams(MessageKey, String, String)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { msgKey, allInOneObjectId, referenceObjectId });
		}

		Collection<ParamMappingCPAObject> mappingParams = queryCPAForParamMappings(allInOneObjectId, referenceObjectId);

		// Null and empty results store nothing, so the later cleanup finds no entry for the key.
		if (mappingParams != null && mappingParams.size() > 0) {
			ParamUtil.getInstance().addParams(msgKey, mappingParams);
		}

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE);
		}
	}

	/**
	 * Tries to fetch the configured parameter mappings from the CPA cache for
	 * the given IDs.
	 * 
	 * @param allInOneObjectId
	 *            The All-In-One object id for the Processing Agreement.
	 * @param referenceObjectId
	 *            The All-In-One object id of the ReceiverDetermination -
	 *            InterfaceDetermination - Binding etc. of the CPA.
	 * @return a collection of parameter mapping CPAObjects (could be null or empty).
	 * @throws ConfigException if the CPA lookup fails
	 */
	private Collection<ParamMappingCPAObject> queryCPAForParamMappings(String allInOneObjectId, String referenceObjectId) throws ConfigException {
		final String SIGNATURE = "queryCPAForParamMappings(String, String)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, referenceObjectId });
		}

		Collection<ParamMappingCPAObject> paramMappingObjs = null;

		try {
			// Lookup by a two-part partial key: the processing agreement id and the referenced
			// object id.
			paramMappingObjs = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.PARAMETERMAPPING,
					new Object[] { allInOneObjectId, referenceObjectId });
		} catch (CPAException e) {
			// A CPAException is converted to ConfigException; it is passed to throwing only when
			// path tracing is on, otherwise it is thrown directly.
			ConfigException ce = new ConfigException("Unable to retrieve ParameterMapping objects from CPA Cache", (Exception) TRACE.catching(SIGNATURE, e));
			throw TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce;
		}

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, paramMappingObjs) : paramMappingObjs);
	}

	/**
	 * Parses the mapping result with a hardened SAX parser from XMLFactory, feeding the events to
	 * ReceiverDeterminationMappingResultParser, which collects the receivers. Parser setup, SAX
	 * and I/O errors are all wrapped by createMappingExceptionForParsingError.
	 */
	private List<Receiver> extractReceiversFromMappingResult(byte[] recvDetMapResult) throws MappingException {
		final String SIGNATURE = "extractReceiversFromMappingResult(byte[])";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { recvDetMapResult });
		}

		ReceiverDeterminationMappingResultParser resultParser = new ReceiverDeterminationMappingResultParser();
		SAXParser parser = null;

		try {
			parser = XMLFactory.getSecuredSAXParser();
			parser.parse(new ByteArrayInputStream(recvDetMapResult), resultParser);
		} catch (ParserConfigurationException e) {
			throw TRACE.throwing(SIGNATURE, createMappingExceptionForParsingError((Exception) TRACE.catching(SIGNATURE, e)));
		} catch (SAXException e) {
			throw TRACE.throwing(SIGNATURE, createMappingExceptionForParsingError((Exception) TRACE.catching(SIGNATURE, e)));
		} catch (IOException e) {
			throw TRACE.throwing(SIGNATURE, createMappingExceptionForParsingError((Exception) TRACE.catching(SIGNATURE, e)));
		} finally {
			// Dispose runs on every path, including with a null parser when getSecuredSAXParser
			// threw.
			XMLFactory.dispose(parser);
		}

		// Read only after parse returned normally, so the handler has seen the whole document.
		List<Receiver> extractedReceivers = resultParser.getReceivers();

		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, extractedReceivers) : extractedReceivers);
	}

	private MappingException createMappingExceptionForParsingError(Exception reason) {
		// The cause's message is appended to a fixed prefix. For example, a SAXException with
		// message "bad root" yields "Error while parsing the mapping result to get the receiver(s)
		// : bad root".
		return new MappingException("Error while parsing the mapping result to get the receiver(s) : " + reason.getMessage(), reason);
	}

	/**
	 * Resolves the interface determination for the message. When there is none, the message is
	 * returned unchanged as a one-element array. Otherwise parameter mappings are registered and
	 * the mapping type decides the branch. Each exception raised inside is written to the audit
	 * log as a mapping error. MessagingException is rethrown as the same object; anything else is
	 * wrapped in MappingException. The finally block removes the parameters on every path,
	 * including the early returns.
	 */
	public TransportableMessage[] executeMapping(XIMessage message) throws MessagingException, MappingException, ConfigException {
		final String SIGNATURE = "executeMapping(XIMessage)";
		MessageKey messageKey = message.getMessageKey();

		TRACE.entering(SIGNATURE, new Object[] { messageKey });
		InterfaceDetermination ifDet = null;
		TransportableMessage[] splitMessages = null;

		try {
			ifDet = InterfaceDeterminationHelper.resolveInterfaceDeterminationObject(message);

			if (ifDet != null) {
				MessageClass msgClass = message.getMessageClass();

				// Set the mapping parameters for further use during mapping
				// execution
				// They could be possibly fetched during executeMapping with the
				// same ids
				String allinOneID = ifDet.getAllInOneObjectId();

				// Without an all-in-one id no parameters are registered; cleanup in the finally
				// block then finds nothing to delete.
				if (allinOneID != null) {
					setupMappingParams(messageKey, allinOneID, ifDet.getObjectId());
				}

				// No mapping: the payload is left as is. Requests get the determined interface as
				// action plus persistence and priority; responses and faults get the sender
				// agreement's interface.
				if (ifDet.getMappingRequired() == InterfaceDetermination.MappingRequired.NO_MAPPING) {
					TRACE.infoT(SIGNATURE, "Identity mapping configured. Only switching interface for message {0}", new Object[] { messageKey });
					if (msgClass == MessageClass.APPLICATION_MESSAGE) {
						message.setAction(new Action(ifDet.getInterfaceName(), ifDet.getInterfaceNamespace()));
						determineAndApplyPersistUntilAndPriorityToMessage(message);

					} else {
						setResponseMessageInterface(message);
					}

					// Returning from inside the try still runs the finally cleanup.
					return new TransportableMessage[] { message };
				}

				// The audit key follows the message class: request, response and error map to
				// request, response and fault mapping entries, and any other class to the unknown
				// entry.
				if (ifDet.getMappingRequired() == InterfaceDetermination.MappingRequired.ONE_TO_ONE_MAPPING) {
					MappingInterface mappingInterface = retrieveMappingInterface();

					String interfaceMappingObjID = ifDet.getInterfaceMappingObjectId();
					String interfaceMappingSWCV = ifDet.getInterfaceMappingSWCV();

					TRACE.infoT(SIGNATURE, "Executing mapping ID {0} (SWCV {1}) for for message {2}", new Object[] { interfaceMappingObjID, interfaceMappingSWCV,
							messageKey });
					Audit.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS, (msgClass == MessageClass.APPLICATION_MESSAGE) ? "AAE_REQUEST_MAPPING"
							: ((msgClass == MessageClass.APPLICATION_RESPONSE) ? "AAE_RESPONSE_MAPPING"
									: ((msgClass == MessageClass.APPLICATION_ERROR) ? "AAE_FAULT_MAPPING" : "AAE_UNKNOWN_MAPPING")), new Object[] {
							ifDet.getInterfaceMappingNamespace(), ifDet.getInterfaceMappingName(), interfaceMappingSWCV });

					// The mapping rewrites the message in place, and the action is set only after
					// it has run.
					mappingInterface.executeMapping(interfaceMappingObjID, interfaceMappingSWCV, message);

					if (msgClass == MessageClass.APPLICATION_MESSAGE) {
						message.setAction(new Action(ifDet.getInterfaceName(), ifDet.getInterfaceNamespace()));
						determineAndApplyPersistUntilAndPriorityToMessage(message);

					} else {
						setResponseMessageInterface(message);
					}

					// For fault messages the response interface is set first; then the error info
					// gets the outbound fault type from the interface mapping's fault step.
					if (msgClass == MessageClass.APPLICATION_ERROR) {
						this.setApplicationFaultMessageTypeAfterMapping(message, interfaceMappingObjID, interfaceMappingSWCV);
					}

					splitMessages = new TransportableMessage[] { message };

				} else if (ifDet.getMappingRequired() == InterfaceDetermination.MappingRequired.MULTI_MAPPING) {
					byte[] content = message.getMainPayload().getContent();

					// Properties set through setMappingProperties take precedence over the
					// adapter-wide ones; the same rule applies to the retain flag below.
					boolean multiMapISCompatibility = (mappingProperties == null) ? XIAdapter.getMappingProperties().getMultiMapISCompatibilityMode()
							: mappingProperties.getMultiMapISCompatibilityMode();

					boolean retainMsgsTag = (mappingProperties == null) ? XIAdapter.getMappingProperties().getRetainMessagesTag() : mappingProperties
							.getRetainMessagesTag();

					byte[] multiStructContent = multiStructDocHandler.wrapInputContentInMultiStructDoc(content, multiMapISCompatibility);

					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						// The payload is decoded as UTF-8 only for this trace, and only when debug
						// tracing is on.
						TRACE.debugT(SIGNATURE, "Multi-structure document is {0}", new Object[] { new String(multiStructContent, "UTF-8") });
					}

					message.getMainPayload().setContent(multiStructContent);

					MappingInterface mappingInterface = retrieveMappingInterface();

					String interfaceMappingObjID = ifDet.getInterfaceMappingObjectId();
					String interfaceMappingSWCV = ifDet.getInterfaceMappingSWCV();

					TRACE.infoT(SIGNATURE, "Executing mapping ID {0} (SWCV {1}) for  message {2}", new Object[] { interfaceMappingObjID, interfaceMappingSWCV,
							messageKey });
					Audit.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS, (msgClass == MessageClass.APPLICATION_MESSAGE) ? "AAE_REQUEST_MAPPING"
							: ((msgClass == MessageClass.APPLICATION_RESPONSE) ? "AAE_RESPONSE_MAPPING"
									: ((msgClass == MessageClass.APPLICATION_ERROR) ? "AAE_FAULT_MAPPING" : "AAE_UNKNOWN_MAPPING")), new Object[] {
							ifDet.getInterfaceMappingNamespace(), ifDet.getInterfaceMappingName(), interfaceMappingSWCV });

					mappingInterface.executeMapping(interfaceMappingObjID, interfaceMappingSWCV, message);

					// Only requests are split. Responses and faults keep the mapping output as a
					// single message carrying the sender agreement's interface.
					if (msgClass == MessageClass.APPLICATION_MESSAGE) {
						byte[] output = message.getMainPayload().getContent();

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
							TRACE.debugT(SIGNATURE, "Payload After Mapping before splitting is {0} ", new Object[] { new String(output, "UTF-8") });
						}

						// The correlator links each position in the split result to the receiver
						// interface at the same index in the interface determination.
						splitMessages = splitMultisourceMessage(message, new IndexBasedInterfaceCorrelator(ifDet), retainMsgsTag);
						
						// Zero messages result when every per-interface group in the mapping
						// output is empty, since splitMultisourceMessage skips empty groups.
						if (splitMessages.length == 0) {
							// an empty split result cannot be processed, so retries are aborted
							throw new RetryControlException(
									"Split mapping created no messages, cannot proceed. Review your mapping setup: splitting to 0 messages is not allowed.",
									RetryMode.ABORT_RETRIES);
						}
					} else {
						setResponseMessageInterface(message);
						splitMessages = new TransportableMessage[] { message };
					}

				} else {
					// The MappingException thrown here is caught by one of the catch blocks below,
					// which audits it before rethrowing.
					TRACE.errorT(SIGNATURE, "Unsupported mapping type {0} encountered while processing message {1}", new Object[] {
							ifDet.getMappingRequired(), messageKey });
					throw TRACE.throwing(SIGNATURE, new MappingException("Unsupported mapping type " + ifDet.getMappingRequired() + " encountered"));
				}

				TRACE.exiting(SIGNATURE, messageKey);

				return splitMessages;
			}
			
			// Reached only when no interface determination could be resolved for the message.
			TRACE.debugT(SIGNATURE, "No mapping required for message {0} (no All-in-One scenario)", new Object[] { message.getMessageKey() });

			splitMessages = new TransportableMessage[] { message };

			TRACE.exiting(SIGNATURE, message.getMessageKey());

			return splitMessages;
		} catch (MessagingException e) {
			// The caught exception itself is rethrown after its audit entry, so callers see its
			// original type.
			throw TRACE.throwing(SIGNATURE, reportMappingError(message, ifDet, SIGNATURE, e));
		} catch (Exception e) {
			// reportMappingError returns the same exception it logged, which becomes the cause of
			// the new MappingException; the message text includes e.toString().
			throw TRACE.throwing(SIGNATURE, new MappingException("Unexpected exception caught while executing mapping: " + e, reportMappingError(message,
					ifDet, SIGNATURE, e)));
		} finally {
			// In case of a success or failure we have to delete the parameters
			// from the cache
			cleanupMappingParams(message.getMessageKey());
		}

	}

	/**
	 * Fetches the mapping steps for this interface mapping and release, with -1 as the third key
	 * part. It keeps the last step whose direction equals 2 and copies that step's outbound fault
	 * name and namespace into the message's error info. Any failure, including the cast of the
	 * error info, is traced at level 500 and rethrown as MappingException.
	 */
	@SuppressWarnings("unchecked")
	private void setApplicationFaultMessageTypeAfterMapping(XIMessage message, String interfaceMappingObjID, String interfaceMappingSWCV) throws MappingException {
		final String SIGNATURE = "setApplicaitonFaultMessageType(message)";

		try {
			
			Collection<MappingStep> mappingSteps = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.MAPPING_STEP, new Object[] {
							interfaceMappingObjID, interfaceMappingSWCV, Integer.valueOf(-1) });
			
			MappingStep faultMapStep = null;
			
			if (mappingSteps != null) {
				Iterator<MappingStep> iter = mappingSteps.iterator();
				
				// If several steps match, later ones overwrite earlier ones, so the last one in
				// iteration order wins.
				while (iter.hasNext()) {
					MappingStep temp = iter.next();
					
					if (temp.getDirection() == 2) {
						faultMapStep = temp;
					}
				}
			}
			
			TRACE.debugT(SIGNATURE, "Fault Mapping Step extracted: " + faultMapStep);
			
			String outboundFaultMT = null; //outbound fault type
			String outboudFaultNS = null; //outbound fault ns
			
			if (faultMapStep != null) {
				TRACE.debugT(SIGNATURE, "Fault Mapping Step objectID: " + faultMapStep.getObjectId() + "; SWCV: " + faultMapStep.getStepSWCV() + "; Direction: "
						+ faultMapStep.getDirection());
				outboudFaultNS = faultMapStep.getOutboundFaultMessageNamespace();
				outboundFaultMT = faultMapStep.getOutboundFaultMessageName();
				TRACE.debugT(SIGNATURE, "Fault Mapping Step inboudFaultNS: " + faultMapStep.getInboundFaultMessageNamespace() + "; outboundFaultMT: "
						+ faultMapStep.getInboundFaultMessageName());
				
			}
			
			TRACE.debugT(SIGNATURE, "Fault Mapping Step outboudFaultNS: " + outboudFaultNS + "; outboundFaultMT: " + outboundFaultMT);
			XIErrorInfoImpl xiErrorInfo = (XIErrorInfoImpl) message.getErrorInfo();
			
			// The fault interface is changed only when both name and namespace were found;
			// otherwise the error info is written back unchanged.
			if (outboudFaultNS != null && outboundFaultMT != null) {
				xiErrorInfo.setApplicationFaultInterface(outboundFaultMT, outboudFaultNS);
			}
			
			message.setErrorInfo(xiErrorInfo);
			
			TRACE.debugT(SIGNATURE, "New error info set to message: " +  message.getMessageKey() +   "with value: "+  xiErrorInfo);
		} catch (Exception ex) {
			TRACE.traceThrowable(500, SIGNATURE, ex);
			throw new MappingException("Setting the expected values for fault mapping failed: ", ex);
		}
	}

	/**
	 * @param message: Original message to be splitted during multimapping
	 *            execution
	 * @param interfaceCorelator: Used to determine interface for each newly created message from splitting
	 * @param retainMsgsTag: Passed on to the multi-structure document splitting
	 * @return List of messages
	 * @throws MessagingException
	 * @throws RoutingException
	 */
	private TransportableMessage[] splitMultisourceMessage(XIMessage message, IndexBasedInterfaceCorrelator interfaceCorelator, boolean retainMsgsTag)
			throws MessagingException, RoutingException, MappingException {
		// Splits the mapped payload into one group per interface position. For each non-empty
		// group it creates one child message per payload. Children are returned in group order,
		// then payload order. For example, groups of sizes 2, 0 and 1 produce three messages: two
		// for interface 0 and one for interface 2, while group 1 is only traced.
		final String SIGNATURE = "splitMultisourceMessage(message, interfaceCorrelator)";

		if (loc.bePath()) {
			loc.entering(SIGNATURE, new Object[] { message, interfaceCorelator });
		}

		ArrayList<TransportableMessage> messageList = new ArrayList<TransportableMessage>();

		List<List<byte[]>> splittedContentPerIntf = multiStructDocHandler.splitMultiSourceDoc(message.getMainPayload().getContent(), retainMsgsTag);

		for (int i = 0; i < splittedContentPerIntf.size(); i++) {
			// The interface is fetched before the size check because the debug trace for an empty
			// group also names it.
			Interface splitInterface = interfaceCorelator.getSplitInterfaceByIndex(i);

			if (splittedContentPerIntf.get(i).size() > 0) {
				// Looked up once per interface and shared by all children for that interface.
				Binding receiverBinding = RoutingUtils.queryCPAForBinding(splitInterface.getReceiverConnectivityId());

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE, "Creating {0} XI Messages for interface {1} / {2} with the payloads from the Multimapping result", new Object[] {
							Integer.toString(splittedContentPerIntf.get(i).size()), splitInterface.getInterfaceName(),
							splitInterface.getInterfaceNamespace() });
				}

				for (byte[] content : splittedContentPerIntf.get(i)) {

					XIMessage childMessage = createChildMessageWithContent(message, content);

					Action recvIntf = extractAction(splitInterface);

					// Receives the action explicitly because the child's own action is set only on
					// the next line.
					handleRetrySettings(childMessage, receiverBinding, recvIntf);

					childMessage.setAction(recvIntf);

					// Acts only for exactly-once deliveries, so best-effort children get no
					// retention or priority.
					determineAndApplyPersistUntilAndPriorityToMessage(childMessage);

					TransportableMessage tMessage = childMessage;

					// Records the receiver action through the ICO helper after it has been set on
					// the child.
					ICOHelper.setReceiverActionForICOMessage(tMessage, childMessage.getAction());

					messageList.add(tMessage);
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE, "Multimapping result does not contain any payload for interface {0} / {1}", new Object[] { splitInterface.getInterfaceName(),
							splitInterface.getInterfaceNamespace() });
				}
			}
		}

		TransportableMessage[] tMessages = messageList.toArray(new TransportableMessage[messageList.size()]);

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, message.getMessageKey());
		}

		return tMessages;
	}

	/**
	 * A BindingImpl whose flavour is TO_RECVAGREEMENT gets retry settings resolved from the
	 * child's receiver and interface. Any other binding gets settings applied straight from the
	 * binding.
	 */
	private static void handleRetrySettings(XIMessage xiMsg, Binding recvBinding, Action recvIntf) throws RoutingException {
		if (((recvBinding instanceof BindingImpl))
				&& (BindingImpl.Flavour.TO_RECVAGREEMENT == ((BindingImpl) recvBinding).getFlavour())) {
			// handle retry settings in case of ICO receiver
			RoutingUtils.tryApplyRetrySettingsToMessage(xiMsg, extractReceiver(xiMsg), recvIntf);
		} else {
			RoutingUtils.applyRetrySettingsToMessage(xiMsg, recvBinding);
		}
	}

	private static Action extractAction(Interface intf) {
		return new Action(intf.getInterfaceName(), intf.getInterfaceNamespace());
	}

	private static Receiver extractReceiver(XIMessage xiMsg) {
		// Built from the names of the message's to-party and to-service.
		return new Receiver(xiMsg.getToParty().getName(), null, null, xiMsg.getToService().getName());
	}

	/**
	 * Only exactly-once and exactly-once-in-order messages are changed. The persist-until time is
	 * the send time plus the retention period; for example, sent at 1000 with a retention of 500
	 * gives 1500, in whatever units getTimeSent uses. Priority is set alongside.
	 */
	private static void determineAndApplyPersistUntilAndPriorityToMessage(XIMessage xiMsg) {
		if (DeliverySemantics.ExactlyOnce.equals(xiMsg.getDeliverySemantics())  || DeliverySemantics.ExactlyOnceInOrder.equals(xiMsg.getDeliverySemantics())) {
			// set up PersistUntil
			long persistDuration = XIAdapter.getMessageRetentionPeriod(xiMsg);
			long persistUntil = xiMsg.getTimeSent() + persistDuration;
			xiMsg.setPersistUntil(persistUntil);

			// determine and apply message priority
			xiMsg.setMessagePriority(XIAdapter.getMessagePriority(xiMsg));
		}
	}

	/**
	 * The child comes from the routing manager's split of the parent. It gets a fresh main payload
	 * holding the given bytes, with the content type copied from the parent's main payload.
	 */
	private XIMessage createChildMessageWithContent(XIMessage message, byte[] content) throws RoutingException, InvalidParamException, PayloadFormatException {
		XIMessage childMessage = RoutingManagerImpl.getInstance().performXIMessageSplit(message);

		Payload splitPayload = childMessage.createPayload();
		splitPayload.setContent(content);
		splitPayload.setContentType(message.getMainPayload().getContentType());

		childMessage.setMainPayload(splitPayload);
		return childMessage;
	}

	/*
	 * Sets the action of a response or fault message to the interface of the
	 * sender agreement found in the current lookup context.
	 */
	private void setResponseMessageInterface(XIMessage message) throws MappingException {
		final String SIGNATURE = "setResponseMessageInterface(XIMessage)";

		TRACE.entering(SIGNATURE, new Object[] { message.getMessageKey() });

		try {
			// The sender agreement id comes from the lookup context. Only CPAException is
			// converted below; other failures, such as a binding that is not a BindingImpl,
			// propagate unchanged.
			BindingImpl binding = (BindingImpl) LookupManager.getInstance().getCPAObject(CPAObjectType.BINDING,
					LookupContextManager.getLookupContext().getSenderAgreementObjectId());
			message.setAction(new Action(binding.getActionName(), binding.getActionNamespace()));
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to retrieve sender agreement with object ID {0} for mapping response message with ID {1}", new Object[] {
					LookupContextManager.getLookupContext().getSenderAgreementObjectId(), message.getMessageKey() });
			// The CPAException is traced above; the thrown MappingException carries only the
			// object id in its text, not the cause.
			throw TRACE.throwing(SIGNATURE, new MappingException("Unable to retrieve sender agreement with object ID "
					+ LookupContextManager.getLookupContext().getSenderAgreementObjectId() + " for mapping response message"));
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Nothing happens when both the mapping id and the mapping class name are null or empty.
	 * Otherwise the mapping module bean is looked up and created, and called with the message as
	 * principal data. The binding id and mapped interface go in as supplemental data. Any
	 * exception becomes a ConfigException built from the message.
	 */
	public void executePckMapping(XIMessage message, Binding receiverAgreement) throws ConfigException {
		final String SIGNATURE = "executePckMapping(XIMessage, Binding)";

		TRACE.entering(SIGNATURE, new Object[] { message.getMessageKey(), receiverAgreement });

		try {
			String mappingId = receiverAgreement.getMappingId();
			String mappingClassName = receiverAgreement.getMappingClassName();
			String mappedIF = receiverAgreement.getMappedActionName();
			String mappedIFNS = receiverAgreement.getMappedActionNamespace();

			if ((mappingId == null || mappingId.length() == 0) && (mappingClassName == null || mappingClassName.length() == 0)) {
				TRACE.debugT(SIGNATURE, "No mapping configured for Binding {0}", new Object[] { receiverAgreement.getObjectId() });
			} else {
				TRACE.debugT(SIGNATURE, "Retrieving MappingModuleBean from JNDI.");
				InitialContext initialContext = new InitialContext();
				ModuleLocalHome mappingHome = (ModuleLocalHome) initialContext.lookup("localejbs/MappingModuleBean");
				ModuleLocal mappingModule = mappingHome.create();
				ModuleData md = new ModuleData();
				md.setPrincipalData(message);
				TRACE.debugT(SIGNATURE, "Adding mapping BindingId to supplemental ModuleData.");
				md.setSupplementalData("bindingId", receiverAgreement.getObjectId());
				md.setSupplementalData("mappedIF", mappedIF);
				md.setSupplementalData("mappedIFNS", mappedIFNS);
				
				TRACE.debugT(SIGNATURE, "Calling MappingModuleBean.");
				md = mappingModule.process(null, md);

				// The action switches only when both the mapped name and namespace are non-empty;
				// otherwise the message keeps its current interface.
				if (mappedIF != null && mappedIF.length() > 0 && mappedIFNS != null && mappedIFNS.length() > 0) {
					message.setAction(new Action(mappedIF, mappedIFNS));
				}
			}
		} catch (Exception ex) {
			throw TRACE.throwing(SIGNATURE, new ConfigException(message, TRACE.catching(SIGNATURE, ex)));
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Get the required mapping interface by using the <code>MappingInterfaceProvider</code> configured. 
	 * @return The mapping interface required for mapping access
	 * @throws MappingException when the mapping interface is not available
	 */
	private MappingInterface retrieveMappingInterface() throws MappingException {
		final String SIGNATURE = "retrieveMappingInterface()";
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE);
		}
		
		// Each call asks the provider again; the default provider invokes create on every call, so
		// each mapping gets its own bean object.
		MappingInterface mapIf = mappingInterfaceProvider.retrieveMappingInterface();
		return (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, mapIf) : mapIf);
	}

	/**
	 * Writes an error audit entry with the mapping namespace and name, or "<unknown>" when the
	 * interface determination was never resolved. It also records a description of the cause
	 * chain. It then returns the same exception typed as given, so callers can throw it directly
	 * or use it as a cause.
	 */
	private <E extends Exception> E reportMappingError(XIMessage message, InterfaceDetermination ifDet, String signature, E e) {
		final String SIGNATURE = "reportMappingError(String, E)";
		
		TRACE.entering(SIGNATURE, new Object[] { signature, e });
		TRACE.catching(SIGNATURE, e);
		
		Audit.addAuditLogEntry(message.getMessageKey(), AuditLogStatus.ERROR, "AAE_MAPPING_ERROR", new Object[] {
				(ifDet == null) ? "<unknown>" : ifDet.getInterfaceMappingNamespace(),
				(ifDet == null) ? "<unknown>" : ifDet.getInterfaceMappingName(), getExceptionDescription(e) });
		return TRACE.exiting(SIGNATURE, e);
	}

	/**
	 * Walks the cause chain and joins one description per throwable with ", ". For example, a
	 * MappingException "x" caused by an IOException "y" gives "MappingException: x, IOException:
	 * y". The walk stops when the cause is null or the throwable itself.
	 */
	private String getExceptionDescription(Throwable t) {
		final String SIGNATURE = "getExceptionDescription(Throwable)";
		TRACE.entering(SIGNATURE, new Object[] { t });
		
		StringBuilder result = new StringBuilder();

		while (t != null) {
			if (result.length() > 0) {
				result.append(", ");
			}

			result.append(throwableToString(t));

			if (t.getCause() == t) {
				t = null;
			} else {
				t = t.getCause();
			}
		}

		return TRACE.exiting(SIGNATURE, result.toString());
	}

	/**
	 * Throwables whose class is in the java. package family or the other listed prefix, and that
	 * have a non-empty message, are shown as short class name plus message. All others fall back
	 * to toString(), which includes the full class name.
	 */
	private String throwableToString(Throwable t) {
		final String SIGNATURE = "throwableToString(Throwable)";
		TRACE.entering(SIGNATURE, new Object[] { t });
		
		String packageName = t.getClass().getPackage().getName();
		String message = t.getMessage();

		if (message != null && message.length() > 0) {
			String className = t.getClass().getName();

			if (packageName.startsWith("java.") || packageName.startsWith("com.sap.")) {
				int dotPos;

				if ((dotPos = className.lastIndexOf('.')) > -1) {
					className = className.substring(dotPos + 1);
				}
				
				return TRACE.exiting(SIGNATURE, className + ((message == null || (message.length() == 0)) ? "" : ": " + message));
			}
		}

		return TRACE.exiting(SIGNATURE, t.toString());
	}

	/**
	 * Replaces the singleton instance, e.g. with a mock object for tests.
	 * 
	 * @param instance the mapping service to use from now on
	 */
	protected static void injectTestInstance(MappingService instance) {
		final String SIGNATURE = "injectTestInstance(instance)";
		// Logged at fatal level so a replaced instance shows up in the trace. Because start() only
		// checks for null, a later start() throws while an injected instance is set.
		TRACE.fatalT(SIGNATURE, "Injected a different mapping service");
		INSTANCE = instance;
	}

	/**
	 * Sets the mapping properties used for multi-mapping. If none are set,
	 * the properties of the XIAdapter are used.
	 * 
	 * @param mappingProps the mapping properties to use
	 */
	protected void setMappingProperties(MappingProperties mappingProps) {
		// Passing null restores reading the adapter-wide properties; only the multi-mapping branch
		// of executeMapping reads this field.
		mappingProperties = mappingProps;
	}

	/**
	 * The <code>MappingService</code> will use instance of this class to access the mapping interface. Therefore, the provider's 
	 * reference should point to the existing mapping interface prior to access being sent to the <code>MappingService</code>.
	 */
	protected void setMappingInterfaceProvider(MappingInterfaceProvider mip) {
		// Rejecting null keeps retrieveMappingInterface from failing later; a replacement also
		// discards the default provider's cached home.
		if (mip == null) {
			throw new IllegalArgumentException("MappingInterfaceProvider must not be null");
		}
		this.mappingInterfaceProvider = mip;
	}
}
