/*
 * Connects generated proxy classes to XMB messages in both directions. Outbound, send takes the
 * payload preset in the proxy's message specifier or serializes the request, and hands it to
 * XmlOutbound. processResponse then maps a system error to XmlProxyException, rebuilds an
 * application fault through processFault, or fills the caller's synchronous response instance.
 * Inbound, processRequest checks the message class and receiver service, then dispatches to
 * ProxyBeanCaller under J2EE or to ProxyClassCaller otherwise; replies are built by
 * createResponseMessage on top of createReturnMessage, which swaps sender and receiver. send,
 * processRequest, processResponse and processFault each open a request-monitor component and close
 * it in a finally block.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBErrorHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessage;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.mo.xmb.XMBPayload;
import com.sap.aii.messaging.util.AckRequestType;
import com.sap.aii.messaging.util.ErrorCategory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.PayloadType;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.tc.logging.Location;
import com.sap.util.monitor.jarm.IMonitor;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;

/**
 * Internal class used by the Proxy Framework.
 */
public abstract class XmlProxy implements Serializable {

	/** Serial version UID */
	private static final long serialVersionUID = 3014102003L;

	/**
	 * Separates the namespace and the local name of an interface name in the key
	 * of an inbound instance map
	 */
	static final String INTERFACE_NAME_SEPARATOR = "#";

	/**
	 * Separates the class name and the method name of the value of an
	 * inbound instance map
	 */
	static final String METHOD_NAME_SEPARATOR = ":";

	/** Fault literals */
	static final String FAULT_NAMESPACE = "http://com.sap/aii/proxy/xiruntime/";
	/**
	 * Joined to FAULT_NAMESPACE with ":" in FAULT_Q_NAME, the same "namespace:name" form that
	 * checkForFault builds, so processFault can detect the framework's own fault by plain string
	 * equality.
	 */
	static final String FAULT_LOCAL_NAME = "Fault";
	static final String FAULT_Q_NAME = FAULT_NAMESPACE + METHOD_NAME_SEPARATOR
			+ FAULT_LOCAL_NAME;
	/**
	 * Element prefix used both when createFaultMessage renders a default fault element and when
	 * processFault extracts its text again; the two must stay in step.
	 */
	static final String FAULT_PREFIX = "jpr";

	/** JPF error area corresponding to the Java Proxy Framework */
	private static final String JPF_ERROR_AREA_PROXY = "JAVA_PROXY.";

	/**
	 * JPF error code corresponding to application fault thrown by a remote user
	 * object
	 */
	private static final String JPF_ERROR_CODE_APPL_FAULT = "APPLICATION_FAULT";

	// Log setup
	private static final Location loc = Location.getLocation(XmlProxy.class.getName());
	/**
	 * Combined with each method label to form the monitor context, e.g. "JPRProxy.send(...)".
	 */
	private static final String cmpName = "JPRProxy";
	/**
	 * reqName names the monitored request; it is passed both when the monitor is fetched and to
	 * endRequest in each finally block.
	 */
	private static final String reqName = "XI:JPRProxy";
	private static final String userName = "JPR";

	/**
	 * Sends a request from an outbound proxy and processes the returned message
	 */
	static final BaseType send(AbstractProxy proxy, BaseType request,
			String interfaceNamespace, String interfaceName,
			String methodName, BaseType synchronousMethodResponse)
			throws XmlProxyException, ApplicationFaultException {

		// Used as the method label in log entries and as the suffix of the monitor context string.
		String methodNameX = "send(...)";

		// Init request monitor
		String context = cmpName + "." + methodNameX;
		// The monitor may be null, so every start and end call on it is guarded by a null check.
		IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
		if (reqMonitor != null)
			reqMonitor.startComponent(context);

		// The finally block below ends the component and the request even when an exception leaves
		// this method.
		try {
			// Init logging
			XmlSystemAccess.initLogging();

			// Asynchronous proxy using local call - not allowed
			if ((!XmlSystemAccess.isJ2EE())
					&& synchronousMethodResponse == null) {
				// Log a message
				String interfaceNameX = interfaceNamespace
						+ INTERFACE_NAME_SEPARATOR + interfaceName;
				// Only reached outside J2EE when no synchronous response instance was passed; the
				// interface appears in the message as "namespace#name".
				String msg = XmlProxyException.createMsg_NOT_SUPPORTED(interfaceNameX);
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}

			String payload = null;
			// A payload already set on the proxy's message specifier wins over serializing the
			// request, and it is cleared once read so that it is used for this one send only.
			if (proxy.messageSpecifierImpl != null) {
				payload = proxy.messageSpecifierImpl.getPayload();
				if (payload != null)
					proxy.messageSpecifierImpl.setPayload(null);
			}

			// No preset payload, so the request instance is rendered to XML under its own WSDL
			// name.
			if (payload == null) {
				// Need to serialize instance to XML
				String serviceName = request.descriptor().getWsdlName()
						.toString();
				// Keeps only the text after the last ":" of the WSDL name's string form, e.g.
				// "urn:x:Order" gives "Order"; with no colon, lastIndexOf returns -1 and the whole
				// string is kept.
				if (serviceName != null)
					serviceName = serviceName.substring(serviceName
							.lastIndexOf(":") + 1);
				String namespace = request.descriptor().getWsdlName()
						.getNamespace();
				// The local name and namespace derived above become the root element of the
				// outgoing XML.
				payload = request.toXml(serviceName, namespace);
			}

			XMBMessage response = null;

			// Send the message

			try {
				// The request instance, the resolved payload and the synchronous response holder
				// all go to the outbound layer, which returns the reply message or null.
				response = XmlOutbound.send(proxy, request, methodName,
						interfaceNamespace, interfaceName, payload,
						synchronousMethodResponse);
			} catch (XmlOutboundException ex) {
				// Outbound failures are rethrown as XmlProxyException with the original exception
				// kept as the cause.
				throw new XmlProxyException(ex.getMessage(), ex);
			}

			// Process the returned message
			BaseType ret = null;
			// A null reply yields null; otherwise processResponse either fills
			// synchronousMethodResponse or throws.
			if (response != null)
				ret = processResponse(response, synchronousMethodResponse,
						proxy, request, methodName);

			// For a synchronous call this is the same object the caller passed in as
			// synchronousMethodResponse, now filled by processResponse.
			return ret;

		} finally {

			// Close request monitor
			if (reqMonitor != null) {
				reqMonitor.endComponent(context);
				reqMonitor.endRequest(reqName);
			}

		}

	}

	/**
	 * Delegates to the correct inbound caller and in case of J2EE makes sure
	 * that container dependency encapsulated in a bean-invoking class
	 */
	static final XMBMessage processRequest(XMBMessage xmbRequest,
			XmlLogonData logonData) throws FaultException, XmlProxyException {

		// A null request returns null before any monitor or logging work starts.
		if (xmbRequest == null)
			return null;

		String methodNameX = "processRequest(...)";

		// Init request monitor
		String context = cmpName + "." + methodNameX;
		IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
		if (reqMonitor != null)
			reqMonitor.startComponent(context);

		try {
			// The XMB message is handled through the generic Message view that XMBMessageOperator
			// works on.
			Message xiMessage = (Message) xmbRequest;

			// Init logging
			XmlSystemAccess.initLogging();

			// The message id is hex-formatted only when level-100 logging is on, so the conversion
			// costs nothing otherwise.
			if (loc.beLogged(100)) {
				String msgId = xiMessage == null ? "<empty>" : XMBMessageOperator.getMessageId(xiMessage).toHexString();
				loc.logT(100, methodNameX, "Entering with XMB request message {0}", new Object[] { msgId });
			}

			// Check that request has correct direction
			MessageClass messageClass = XMBMessageOperator.getMessageClass(xiMessage);
			XMBMessage xmbResponse = null;
			// Only plain application messages are served; responses or error messages arriving
			// here are rejected with a wrong-direction error.
			if (messageClass != MessageClass.APPLICATION_MESSAGE) {
				String msg = XmlProxyException.createMsg_WRONG_DIRECTION(MessageClass.APPLICATION_MESSAGE.toString(), messageClass.toString());
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}

			// Check the receiver service

			String directService = XMBMessageOperator.getReceiverService(xiMessage);

			// An absent or empty receiver service is fatal, whereas a mismatch with the
			// landscape's service name below is only logged at level 400.
			if (directService == null || directService.length() == 0) {
				String msg = XmlProxyException.createMsg_NO_REQ_RCV_SERVICE();
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg, null);
				throw new XmlProxyException(msg);
			}

			// The locally configured service name, compared with the message's receiver only to
			// produce a warning.
			String serviceName = XmlLandscapeAccess.getServiceName();

			// The mismatch check is skipped when either name is null.
			if (directService != null && serviceName != null && !directService.equals(serviceName) && loc.beLogged(400))
				loc.logT(400, methodNameX,
						"Receiver service name mismatch. Expected {0}, but found {1}", new Object[] {serviceName, directService});

			String interfaceNamespace = XMBMessageOperator.getInterfaceNamespace(xiMessage);
			String interfaceName = XMBMessageOperator.getInterfaceName(xiMessage);

			// Builds the registry key as "namespace#name", e.g. "urn:x#Order", the form both
			// callers look up.
			String interfaceName2 = interfaceNamespace + INTERFACE_NAME_SEPARATOR + interfaceName;

			// In case of J2EE isolate container dependency

			if (XmlSystemAccess.isJ2EE())
				xmbResponse = ProxyBeanCaller.call(interfaceName2, xmbRequest,
						logonData);
			else
				xmbResponse = ProxyClassCaller.call(interfaceName2,
						xmbRequest, logonData);

			if (loc.beLogged(100)) {
				// The reply may be null (an asynchronous request that produced no fault), which is
				// logged as "<empty>".
				String msgId = xmbResponse == null ? "<empty>" : xmbResponse.getMessageId().toHexString();
				loc.logT(100, methodNameX, "Exiting with XMB message {0}", new Object[] { msgId });
			}

			return xmbResponse;

		} finally {

			// Close request monitor
			if (reqMonitor != null) {
				reqMonitor.endComponent(context);
				reqMonitor.endRequest(reqName);
			}

		}

	}

	/**
	 * Builds the reply to an inbound request: a null fault name gives an APPLICATION_RESPONSE, a
	 * non-null one an APPLICATION_ERROR carrying that name in its error header. The payload and
	 * any attachments from the message specifier are then added.
	 */
	static final XMBMessage createResponseMessage(XMBMessage xmbRequest,
			QName wsdlNameForApplicationError, String payload,
			MessageSpecifierImpl messageSpecifierImpl) {

		// Null request means there is nothing to reply to, so null is returned.
		if (xmbRequest == null)
			return null;

		Message xiRequest = (Message) xmbRequest;

		// An asynchronous request that ended without an application fault gets no reply at all, so
		// callers must accept null.
		if (XMBMessageOperator.getProcessingMode(xiRequest) == ProcessingMode.ASYNCHRONOUS
				&& wsdlNameForApplicationError == null)
			return null;

		// For example, a synchronous request with no fault name gives APPLICATION_RESPONSE, and
		// any request with a fault name gives APPLICATION_ERROR.
		MessageClass messageClass = (wsdlNameForApplicationError == null) ? MessageClass.APPLICATION_RESPONSE
				: MessageClass.APPLICATION_ERROR;

		// Header fields such as reference id, swapped parties, interface and queue are copied from
		// the request here.
		XMBMessage xmbResponse = createReturnMessage(xmbRequest, messageClass);
		Message xiResponse = (Message) xmbResponse;

		if (wsdlNameForApplicationError != null) {
			// Set application fault
			XMBMessageOperator.setEmptyErrorHeader(xiResponse);
			// The fault's local name and namespace are stored in the header; checkForFault on the
			// receiving side joins them back into "namespace:name".
			XMBMessageOperator.setErrorCategory(xiResponse,
					ErrorCategory.APPLICATION);
			XMBMessageOperator.setErrorCode(xiResponse,
					JPF_ERROR_CODE_APPL_FAULT);
			// Error code and area identify this as an application fault raised by the Java proxy
			// layer.
			XMBMessageOperator.setErrorArea(xiResponse, JPF_ERROR_AREA_PROXY);
			XMBMessageOperator.setApplicationFaultMessage(xiResponse,
					wsdlNameForApplicationError.getLocalName());
			XMBMessageOperator.setApplicationFaultMessageNamespace(xiResponse,
					wsdlNameForApplicationError.getNamespace());
		}

		XMBPayload xmbPayload = null;

		// A null payload leaves the reply without an application payload.
		if (payload != null) {
			// Populate payload
			xmbPayload = XMBMessageOperator.createPayload();
			// The application payload is named "JPFDocument", the document that getProxyBody reads
			// on the other side.
			xmbPayload.setPayloadKeys("JPFDocument", "", PayloadType.APPLICATION);
			xmbPayload.setContent(payload, "application/xml");
			XMBMessageOperator.addPayload(xiResponse, xmbPayload);
		}

		// Add attachment payloads

		if (messageSpecifierImpl != null) {
			// Attachments gathered on the message specifier during the call are copied into the
			// reply as their existing payload objects.
			Enumeration attachments = messageSpecifierImpl.getAttachments();
			while (attachments.hasMoreElements()) {
				MessageAttachmentImpl attachmentImpl = (MessageAttachmentImpl) attachments.nextElement();
				xmbPayload = attachmentImpl.getPayload();
				XMBMessageOperator.addPayload(xiResponse, xmbPayload);
			}
		}

		return xmbResponse;

	}

	/**
	 * Creates an application fault message from a fault exception
	 */
	public static final XMBMessage createFaultMessage(XMBMessage xmbRequest,
			FaultException faultException) {

		// Null request yields null, as in the other builders.
		if (xmbRequest == null)
			return null;

		// Label used in log entries and stack-trace logging in this method.
		String methodNameX = "createFaultMessage(...)";

		QName wsdlNameForApplicationError = null;
		String errorPayload = null;

		// The fault decides both the fault name and the error payload, in one of three ways below.
		Object fault = null;
		fault = faultException.getFault();

		if (fault != null) {

			// A String fault is taken as ready-made XML; its name must come from the exception
			// itself.
			if (fault instanceof String) {
				errorPayload = (String) fault;
				wsdlNameForApplicationError = faultException.getFaultWsdlName();
			} else {

				try {
					// Any other fault is treated as an AbstractType and rendered under its own
					// WSDL name; a failed cast or failed rendering lands in the catch below.
					wsdlNameForApplicationError = ((AbstractType) fault).getWsdlName();
					errorPayload = ((AbstractType) fault).toXml(wsdlNameForApplicationError.getLocalName(), wsdlNameForApplicationError.getNamespace());
				} catch (Exception ex) {
					// The stack trace is logged in full before the fault is replaced by the
					// default one.
					XmlSystemAccess.logStackTrace(ex, methodNameX);
					String msg = "Exception occured: " + ex.getMessage();
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					// Exception occured - map to default application fault
					wsdlNameForApplicationError = new QName(FAULT_LOCAL_NAME, FAULT_NAMESPACE);
					// Fallback: the exception text is wrapped in a "jpr"-prefixed Fault element in
					// the framework namespace, the form processFault later recognises as a remote
					// bean error.
					errorPayload = XmlRenderer.getStartTag(FAULT_PREFIX,
							wsdlNameForApplicationError.getLocalName(),
							wsdlNameForApplicationError.getNamespace()) + msg +
							XmlRenderer.getEndTag(FAULT_PREFIX,
									wsdlNameForApplicationError.getLocalName());
				}

			}
		} else {
			// No fault object available - map to default application fault
			wsdlNameForApplicationError = new QName(FAULT_LOCAL_NAME,
					FAULT_NAMESPACE);
			// No fault object: the exception's own message becomes the text of the default Fault
			// element.
			errorPayload = XmlRenderer.getStartTag(FAULT_PREFIX,
					wsdlNameForApplicationError.getLocalName(),
					wsdlNameForApplicationError.getNamespace()) + ((BaseException) faultException).getMessage() + XmlRenderer.getEndTag(FAULT_PREFIX, wsdlNameForApplicationError.getLocalName());
		}

		// No message specifier is passed, so a fault reply never carries attachments; for an
		// asynchronous request a reply is still produced as long as the fault name is non-null.
		XMBMessage response = createResponseMessage(xmbRequest,
				wsdlNameForApplicationError, errorPayload, null);

		return response;

	}

	/**
	 * Creates an error message
	 */
	public static final XMBMessage createErrorMessage(XMBMessage xmbRequest,
			String area, String errorCode, String text) {

		// Null request yields null.
		if (xmbRequest == null)
			return null;

		// A SYSTEM_ERROR reply with category XI_PROXY; the caller supplies area, code and free
		// text.
		XMBMessage xmbResponse = createReturnMessage(xmbRequest,
				MessageClass.SYSTEM_ERROR);
		Message xiResponse = (Message) xmbResponse;

		XMBMessageOperator.setEmptyErrorHeader(xiResponse);
		XMBMessageOperator.setErrorCategory(xiResponse, ErrorCategory.XI_PROXY);
		XMBMessageOperator.setErrorArea(xiResponse, area);
		XMBMessageOperator.setErrorCode(xiResponse, errorCode);
		// On the sending side checkForError joins category, code and this text into
		// "category:code:text".
		XMBMessageOperator.setAdditionalErrorText(xiResponse, text);

		return xmbResponse;

	}

	/**
	 * Creates an XMB return message from an incoming request
	 */
	private static final XMBMessage createReturnMessage(XMBMessage xmbRequest,
			MessageClass messageClass) {

		// Null request yields null.
		if (xmbRequest == null)
			return null;

		// A fresh message; every field below is copied or derived from the request.
		XMBMessage xmbResponse = XMBMessageOperator.createXMBMessage();
		Message xiResponse = (Message) xmbResponse;
		Message xiRequest = (Message) xmbRequest;

		// The message class is the only field supplied by the caller rather than copied from the
		// request.
		XMBMessageOperator.setMessageClass(xiResponse, messageClass);
		// Copying the processing mode keeps the reply synchronous or asynchronous like its
		// request.
		XMBMessageOperator.setProcessingMode(xiResponse,
				XMBMessageOperator.getProcessingMode(xiRequest));
		// The reference to the request's message id lets the sender match this reply to its
		// request.
		XMBMessageOperator.setRefToMessageId(xiResponse,
				XMBMessageOperator.getMessageId(xiRequest));

		// Set sender to receiver

		XMBMessageOperator.setSenderService(xiResponse,
				XMBMessageOperator.getReceiverService(xiRequest));

		// Receiver party of the request becomes sender party

		XMBParty oldParty = XMBMessageOperator.getReceiverParty(xiRequest);
		// The request's receiver party is copied as the sender party with its values unchanged.
		if (oldParty != null) {
			// Name, agency and scheme are passed through, including any nulls.
			XMBMessageOperator.setSenderParty(xiResponse, oldParty.getName(),
					oldParty.getPartyAgency(), oldParty.getPartyScheme());
		}

		// Set receiver to sender

		XMBMessageOperator.setReceiverService(xiResponse,
				XMBMessageOperator.getSenderService(xiRequest));

		// Sender party of the request becomes receiver party - null values
		// replaced by empty strings

		oldParty = XMBMessageOperator.getSenderParty(xiRequest);
		// Here nulls become empty strings, e.g. a party with name "P" and no agency or scheme
		// becomes ("P", "", "").
		if (oldParty != null) {
			String name = oldParty.getName();
			String agency = oldParty.getPartyAgency();
			String scheme = oldParty.getPartyScheme();
			XMBMessageOperator.setReceiverParty(xiResponse,
					name == null ? "" : name,
					agency == null ? "" : agency,
					scheme == null ? "" : scheme);
		}

		// Interface name and namespace, quality of service and queue id are copied so the reply
		// travels under the same interface and queue.
		XMBMessageOperator.setInterface(xiResponse,
				XMBMessageOperator.getInterfaceName(xiRequest),
				XMBMessageOperator.getInterfaceNamespace(xiRequest));

		XMBMessageOperator.setQualityOfService(xiResponse,
				XMBMessageOperator.getQualityOfService(xiRequest));

		XMBMessageOperator.setQueueId(xiResponse,
				XMBMessageOperator.getQueueId(xiRequest));

		// Each acknowledgment flag of the request is checked in this order, and each one that is
		// set leads to its own setAckRequestType call.
		if (XMBMessageOperator.getApplicationAckRequested(xiRequest))
			XMBMessageOperator.setAckRequestType(xiResponse,
					AckRequestType.APPLICATION);
		if (XMBMessageOperator.getApplicationErrorAckRequested(xiRequest))
			XMBMessageOperator.setAckRequestType(xiResponse,
					AckRequestType.APPLICATION_ERROR);
		if (XMBMessageOperator.getSystemAckRequested(xiRequest))
			XMBMessageOperator.setAckRequestType(xiResponse,
					AckRequestType.SYSTEM);
		if (XMBMessageOperator.getSystemErrorAckRequested(xiRequest))
			XMBMessageOperator.setAckRequestType(xiResponse,
					AckRequestType.SYSTEM_ERROR);

		// The reply has no payload yet; callers add payloads or error headers.
		return xmbResponse;

	}

	/**
	 * Turns the reply of an outbound call into the caller's result: updates the proxy's message
	 * specifier, throws on system errors, rebuilds application faults, or fills the supplied
	 * response instance from the payload.
	 */
	private static final BaseType processResponse(XMBMessage xmbResponse,
			BaseType response, AbstractProxy proxy, BaseType request,
			String methodName) throws XmlProxyException,
			ApplicationFaultException {

		// Label used in the monitor context and in log entries.
		String methodNameX = "processResponse(...)";

		// Init request monitor
		String context = cmpName + "." + methodNameX;
		// Opens a nested monitor component inside the one send already started.
		IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
		if (reqMonitor != null)
			reqMonitor.startComponent(context);

		try {
			// Logging is initialised again because this method opens its own monitor scope.
			XmlSystemAccess.initLogging();

			// Set local client message specifier
			loadMessageSpecifier(proxy, xmbResponse, null);

			// Check for error
			String msg = checkForError(xmbResponse);
			// Any non-empty description of a system error, e.g. "C:E:T", aborts the call.
			if (msg != null && msg.length() > 0)
				throw new XmlProxyException(msg);

			// Everything below reads from the reply through this generic Message view.
			Message xiMessage = (Message) xmbResponse;
			XMBPayload xmbPayload = XMBMessageOperator.getApplicationPayload(xiMessage);

			// The body is read before the fault check because for an application fault it holds
			// the serialized fault.
			String payload = getProxyBody(xmbPayload);

			// Check for application fault (fault
			// header filled)
			String exception = checkForFault(xmbResponse);
			// A non-empty "namespace:name" from the error header marks an application fault.
			if (exception != null && exception.length() > 0) {
				// processFault always ends with an exception
				processFault(proxy, request, methodName, exception, payload);
				// Not reached in practice, since processFault ends by throwing.
				return null;
			}

			else {
				// Convert to a returnable instance
				BaseType responseInstance = response;
				// With no response instance supplied the method returns null and the message class
				// is not checked.
				if (responseInstance != null) {

					// Check that correct message class
					MessageClass messageClass = XMBMessageOperator.getMessageClass(xiMessage);
					// Only APPLICATION_RESPONSE may fill a response instance; any other class here
					// is a direction error.
					if (messageClass != MessageClass.APPLICATION_RESPONSE) {
						msg = XmlProxyException.createMsg_WRONG_DIRECTION(MessageClass.APPLICATION_RESPONSE.toString(), messageClass.toString());
						if (loc.beLogged(500))
							loc.logT(500, methodNameX, msg);
						throw new XmlProxyException(msg);
					}

					try {
						// Fills the caller's instance in place, so the object returned is the one
						// passed in.
						responseInstance.fromXml(payload);
					} catch (XmlProxyRuntimeException ex) {
						// Parser failures surface as a checked XmlProxyException with the original
						// as cause.
						throw new XmlProxyException(
								XmlProxyException.createMsg_XML_PARSER_EXCEPTION(ex.getMessage()), ex);
					}

				}
				// The filled instance, or null when no instance was supplied.
				return responseInstance;

			}

		} finally {

			// Close request monitor
			if (reqMonitor != null) {
				reqMonitor.endComponent(context);
				reqMonitor.endRequest(reqName);
			}

		}

	}

	/**
	 * Rebuilds a remote application fault from its "namespace:name" key and serialized body and
	 * throws it; every path ends in an exception.
	 */
	private static final BaseType processFault(AbstractProxy proxy,
			BaseType request, String methodName, String details,
			String faultBody) throws XmlProxyException,
			ApplicationFaultException {

		// Label used in the monitor context and in log entries.
		String methodNameX = "processFault(...)";

		// Init request monitor
		String context = cmpName + "." + methodNameX;
		// Opens a nested monitor component inside processResponse.
		IMonitor reqMonitor = XmlSystemAccess.getRequestMonitor(userName, reqName);
		if (reqMonitor != null)
			reqMonitor.startComponent(context);

		// The finally block below closes the monitor although every path throws.
		try {

			// A null key means no fault name could be read from the error header.
			if (details == null) {
				String msg = XmlProxyException.createMsg_FAULT_NO_FAULT_NAME();
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}

			// Fault class can be either a ApplicationFaultException or
			// AbstractProxyInboundBeanException

			boolean isBeanException = details.equals(FAULT_Q_NAME);

			Class exceptionClass = null;
			// The proxy's descriptor maps fault keys to exception classes and fault types.
			XmlBaseProxyDescriptor descriptor = (XmlBaseProxyDescriptor) proxy.baseProxyDescriptor;
			if (isBeanException)
				exceptionClass = AbstractProxyInboundBeanException.class;
			else
				exceptionClass = descriptor.getResultTypeClass(details);

			// An unknown key, such as the "<No ErrorHeader found>" placeholder, gives no class and
			// ends here.
			if (exceptionClass == null) {
				String msg = XmlProxyException.createMsg_FAULT_NO_EXCEPTION_CLASS(details);
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}

			// The class name is used in error messages and in the final log entry.
			String exceptionClassName = exceptionClass.getName();

			// Instantiate application fault exception
			Object exceptionObject = null;
			try {
				// Both the exception class and, later, the fault class need a public no-argument
				// constructor.
				exceptionObject = exceptionClass.newInstance();
			} catch (InstantiationException ex) {
				String msg = XmlProxyException.createMsg_INSTANTIATION(exceptionClassName, ex.getMessage());
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg, ex);
			} catch (IllegalAccessException ex) {
				// Covers a constructor that is not accessible.
				String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", exceptionClassName, ex.getMessage());
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg, ex);
			}

			// AbstractProxyInboundBeanException -> throw exception without a fault
			// class
			if (isBeanException) {

				// Extract fault text
				String faultText = null;
				// A missing body leaves the fault text null; otherwise the text inside the
				// jpr:Fault element is taken.
				if (faultBody != null) {
					// Same prefix and local name that createFaultMessage used to render the
					// default fault.
					String faultElement = XmlParser.extractElement(FAULT_PREFIX, FAULT_LOCAL_NAME, faultBody);
					faultText = XmlParser.extractValue(faultElement);
				}

				// Report the remote bean error as XmlProxyException
				String msg = XmlProxyException.createMsg_REMOTE_BEAN_ERROR(faultText);
				if (loc.beLogged(300))
					loc.logT(300, methodNameX, msg);
				// The cause is the newly created bean exception instance, not the original remote
				// exception.
				throw new XmlProxyException(msg, (Throwable) exceptionObject);

			}

			// Normal application exception - get fault class
			Class faultClass = descriptor.getFaultTypeClass(details);

			// Must always have a fault class
			if (faultClass == null) {
				// Raised when the descriptor has no fault data class for this key.
				String msg = XmlProxyException.createMsg_FAULT_NO_FAULT_CLASS(details);
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}

			// The fault class name is used for error messages and to derive the setter name below.
			String faultClassName = faultClass.getName();

			// Instantiate fault exception
			Object faultObject = null;
			try {
				// The fault data object starts empty and is filled from the body below.
				faultObject = faultClass.newInstance();
			} catch (InstantiationException ex) {
				String msg = XmlProxyException.createMsg_INSTANTIATION(faultClassName, ex.getMessage());
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg, ex);
			} catch (IllegalAccessException ex) {
				String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", faultClassName, ex.getMessage());
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg, ex);
			}

			// Simple class name, e.g. "com.x.OrderFault" gives "OrderFault" and the setter
			// "setOrderFault".
			int index = faultClassName.lastIndexOf('.');
			String faultLCNAME = index < 0 ? faultClassName : faultClassName.substring(index + 1);

			// The whole body is parsed as the fault element; a null body throws the exception
			// without fault data.
			String faultElement = faultBody;

			if (faultElement != null) {

				// The setter is looked up on the exception class by this name.
				String methodName0 = "set" + faultLCNAME;

				try {
					// Set fault value into fault object, then call
					// appropriate setFaultName() method of
					// exceptionObject to fill it into fault object

					((BaseType) faultObject).fromXml(faultElement);

					Class[] argTypes = { faultClass };
					// getMethod finds only a public method whose single parameter type is exactly
					// the fault class.
					Method faultMethod = exceptionClass.getMethod(methodName0,
							(Class[]) argTypes);

					Object[] args = { faultObject };
					// Stores the parsed fault object in the exception before it is thrown.
					faultMethod.invoke(exceptionObject, (Object[]) args);

				} catch (XmlProxyRuntimeException ex) {
					// Parser failures surface as a checked XmlProxyException with the original as
					// cause.
					throw new XmlProxyException(
							XmlProxyException.createMsg_XML_PARSER_EXCEPTION(ex.getMessage()), ex);
				} catch (NoSuchMethodException ex) {
					// The setter named above is missing on the exception class.
					String msg = XmlProxyException.createMsg_NO_SUCH_METHOD(methodName0, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				} catch (InvocationTargetException ex) {
					// The setter itself threw; its exception, not the reflection wrapper, is kept
					// as the cause.
					String msg = XmlProxyException.createMsg_INVOCATION_TARGET(faultClassName, methodName0,
							ex.getTargetException().getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex.getTargetException());
				} catch (IllegalAccessException ex) {
					// The setter exists but cannot be called.
					String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", faultClassName, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}
			}

			// Throw exception
			if (loc.beLogged(300))
				loc.logT(300, methodNameX, "Throwing application fault exception {0}", new Object[] { exceptionClassName });

			// Requires that the descriptor maps the key to a subclass of
			// ApplicationFaultException.
			throw (ApplicationFaultException) exceptionObject;

		} finally {

			// Close request monitor
			if (reqMonitor != null) {
				// Closes the monitor component opened at the start of this method.
				reqMonitor.endComponent(context);
				reqMonitor.endRequest(reqName);
			}

		}

	}

	/**
	 * Looks for the description of an error and returns it if found
	 */
	private static final String checkForError(XMBMessage xmbResponse) {

		// Only SYSTEM_ERROR messages are examined; any other class gives null, which
		// processResponse treats as no error.
		Message xiResponse = (Message) xmbResponse;

		// The message class decides whether the error header is read at all.
		MessageClass messageClass = XMBMessageOperator.getMessageClass(xiResponse);

		// Not a system error - do nothing
		if (messageClass != MessageClass.SYSTEM_ERROR)
			return null;

		// Label used in log entries from this method.
		String methodNameX = "checkForError(...)";

		String details = null;

		// The error header carries category, code and text.
		XMBErrorHeader fault = XMBMessageOperator.getErrorHeader(xiResponse);

		if (fault == null) {
			if (loc.beLogged(400))
				loc.logT(400, methodNameX, "Received {0} message with no ErrorHeader", new Object[] { messageClass.toString() });
			// A SYSTEM_ERROR without header still returns a non-empty string, so the caller
			// throws.
			details = "<No ErrorHeader found>";
			return details;
		}

		String category = fault.getErrorCategory();
		String code = fault.getErrorCode();
		String text = fault.getAdditionalErrorText();

		// Example: category "C", code "E", text "T" gives "C:E:T"; no code gives "C:T"; a null
		// category gives null and the text is dropped, so no error is raised.
		details = category == null ? null : (code == null ? category : category + METHOD_NAME_SEPARATOR + code);

		if (details != null && details.length() > 0 && text != null)
			details += METHOD_NAME_SEPARATOR + text;

		// Only a non-empty description is logged at level 300.
		if (details != null && details.length() > 0 && loc.beLogged(300))
			loc.logT(300, methodNameX, "Received {0} message {1} ", new Object[] { messageClass.toString(), details });

		return details;
	}

	/**
	 * Checks and returns an application fault if available
	 */
	private static final String checkForFault(XMBMessage xmbResponse) {

		// Only APPLICATION_ERROR messages are examined; others give null.
		Message xiResponse = (Message) xmbResponse;

		// The message class decides whether the error header is read at all.
		MessageClass messageClass = XMBMessageOperator.getMessageClass(xiResponse);

		// Not an application fault - do nothing
		if (messageClass != MessageClass.APPLICATION_ERROR)
			return null;

		// Label used in log entries from this method.
		String methodNameX = "checkForFault(...)";

		String details = null;

		XMBErrorHeader fault = XMBMessageOperator.getErrorHeader(xiResponse);

		if (fault == null) {
			if (loc.beLogged(400))
				loc.logT(400, methodNameX, "Received {0} message with no ErrorHeader", new Object[] { messageClass.toString() });
			// Without a header the placeholder is returned; processFault then finds no exception
			// class for it and throws.
			details = "<No ErrorHeader found>";
			return details;
		}

		// The application fault is stored as the fault name in the error
		// header

		String name = fault.getApplicationFaultMessage();
		String namespace = fault.getApplicationFaultMessageNamespace();

		// Example: namespace "urn:x" and name "OrderFault" give "urn:x:OrderFault"; a null
		// namespace gives just "OrderFault", a null name gives null.
		details = name == null ? null : (namespace == null ? name : namespace + METHOD_NAME_SEPARATOR + name);

		// Only a non-empty fault key is logged at level 300.
		if (details != null && details.length() > 0 && loc.beLogged(300))
			loc.logT(300, methodNameX, "Received {0}  message {1} ", new Object[] { messageClass.toString(), details });

		return details;
	}

	/**
	 * Retrieves the body of a Proxy document (<code>JPFDocument</code>
	 * element)
	 */
	static final String getProxyBody(XMBPayload payload)
			throws XmlProxyException {

		// Label used in log entries from this method.
		String methodNameX = "getProxyBody(...)";

		String payloadValue = null;
		// A null payload returns null; callers then parse or store null.
		if (payload != null) {
			int payloadType = payload.getType();

			switch (payloadType) {
			// Type 1 holds a String.
			case 1:
				// String payload
				payloadValue = (String) payload.getContent();
				break;
			// Type 2 holds a Binary, decoded as UTF-8.
			case 2:
				// Binary payload, read as UTF-8
				Binary binary = (Binary) payload.getContent();
				try {
					// A null Binary gives a null body rather than an exception.
					payloadValue = binary == null ? null : new String(binary.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					String msg = "Unsupported encoding UTF-8 when reading proxy body";
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}
				break;
			// Any other type code is rejected with an XmlProxyException naming the code.
			default:
				String msg = "Payload has unknown content type " + Integer.toString(payloadType);
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg);
			}
		}

		return payloadValue;

	}

	/**
	 * Finds a public MessageSpecifier field in the class of the Proxy and
	 * updates it from the current message header
	 *
	 */
	static MessageSpecifierImpl loadMessageSpecifier(Object proxy,
			XMBMessage xmbMessage, XmlLogonData logonData)
			throws XmlProxyException {

		// Null proxy or message returns null and leaves the proxy untouched.
		if (proxy == null || xmbMessage == null)
			return null;

		// Label used in log entries from this method.
		String methodNameX = "loadMessageSpecifier(...)";

		// Stays null on every path where no specifier could be read or created.
		MessageSpecifierImpl messageSpecifierImpl = null;

		// Find a public MessageSpecifier field in proxy and set its message ID
		// etc. from input message
		Class proxyClass = proxy.getClass();

		try {
			// getFields returns only public fields, including inherited ones.
			Field[] fields = proxyClass.getFields();
			Field mSField = null;
			for (int i = 0; i < fields.length; i++)
				if (fields[i].getType().equals(MessageSpecifier.class)) {
					mSField = fields[i];
					break;
				}

			// A proxy without such a field is normal and only logged at level 100.
			if (mSField == null) {
				if (loc.beLogged(100))
					loc.logT(100, methodNameX, "No field of class {0} in class {1}",
							new Object[] { MessageSpecifier.class.getName(), proxyClass.getName() });
				return messageSpecifierImpl;
			}

			try {
				// The field's value is expected to be a MessageSpecifierImpl.
				messageSpecifierImpl = (MessageSpecifierImpl) mSField.get(proxy);
				// A null field gets a new specifier stored into the proxy; an existing one keeps
				// its state but loses old attachments, so attachments from an earlier message do
				// not carry over.
				if (messageSpecifierImpl == null) {
					// Create a new message specifier
					messageSpecifierImpl = new MessageSpecifierImpl();
					mSField.set(proxy, messageSpecifierImpl);
				} else
					// Clear attachments
					messageSpecifierImpl.clearAttachments();
				if (loc.beLogged(100))
					loc.logT(100, methodNameX, "Set MessageSpecifier field in class {0}",
							new Object[] { proxyClass.getName() });
			} catch (IllegalArgumentException ex) {
				String msg = "MessageSpecifier is illegal field argument for class " + proxyClass.getName();
				if (loc.beLogged(500))
					loc.logT(500, methodNameX, msg);
				throw new XmlProxyException(msg, ex);
			} catch (IllegalAccessException ex) {
				String msg = "Illegal access to MessageSpecifier field in class " + proxyClass.getName();
				if (loc.beLogged(400))
					loc.logT(400, methodNameX, msg);
			}

			if (messageSpecifierImpl != null) {
				// The argument's static type selects the MessageSpecifierImpl overload, so this is
				// not a recursive call.
				loadMessageSpecifier(messageSpecifierImpl, xmbMessage, logonData);
				return messageSpecifierImpl;
			}

			// Reached when the field was found but no specifier could be obtained from it.
			String msg = "Could not load MessageSpecifier for class " + proxyClass.getName();
			if (loc.beLogged(400))
				loc.logT(400, methodNameX, msg);
			return messageSpecifierImpl;

		} catch (SecurityException ex) {
			// A SecurityException while reading the fields is logged at level 400 and null is
			// returned.
			String msg = "Security exception occurred when trying to access fields of class " + proxyClass.getName() + " to look for MessageSpecifier";
			if (loc.beLogged(400))
				loc.logT(400, methodNameX, msg);
			return messageSpecifierImpl;
		}

	}

	/**
	 * Loads an incoming XMB message into a MessageSpecifier
	 *
	 */
	static void loadMessageSpecifier(MessageSpecifierImpl messageSpecifierImpl,
			XMBMessage xmbMessage, XmlLogonData logonData)
			throws XmlProxyException {

		// A null specifier means the proxy has none, so nothing is loaded.
		if (messageSpecifierImpl == null)
			return;

		// Label used in log entries from this method.
		String methodNameX = "loadMessageSpecifier(...)";

		// The message is read through the generic Message view.
		Message xiMessage = (Message) xmbMessage;

		// Message id, reference id and sender service are copied from the header.
		messageSpecifierImpl.setMessageID(XMBMessageOperator.getMessageId(xiMessage));

		messageSpecifierImpl.setRefToMessageID(XMBMessageOperator.getRefToMessageId(xiMessage));

		messageSpecifierImpl.setSenderService(XMBMessageOperator.getSenderService(xiMessage));

		// Each receiver found is added with its name, agency, scheme and service; null entries are
		// skipped.
		int numberOfReceivers = XMBMessageOperator.numberOfReceivers(xiMessage);
		for (int i = 0; i < numberOfReceivers; i++) {
			XMBParty receiver = XMBMessageOperator.getReceiver(xiMessage, i);
			if (receiver != null)
				messageSpecifierImpl.addReceiver(receiver.getName(),
						receiver.getPartyAgency(), receiver.getPartyScheme(),
						receiver.getService());
		}

		// The queue id is read from the header before the specifier checks it.
		String queueName = XMBMessageOperator.getQueueId(xiMessage);

		try {
			// The specifier may reject the queue id with IllegalArgumentException; the id is then
			// ignored with a level-400 warning.
			messageSpecifierImpl.setQueueId(queueName);
		} catch (IllegalArgumentException ex) {
			if (loc.beLogged(400))
				loc.logT(400, methodNameX, "QueueId name {0} too long - ignored.",
						new Object[] { queueName });
		}

		// The application payload becomes the input payload (with several, the last one wins);
		// attachment payloads are stored by name; other types are ignored.
		Enumeration xmbPayloads = XMBMessageOperator.getPayloads(xiMessage);
		while (xmbPayloads.hasMoreElements()) {
			XMBPayload xmbPayload = (XMBPayload) xmbPayloads.nextElement();
			if (xmbPayload.getPayloadType() == PayloadType.APPLICATION)
				messageSpecifierImpl.setInputPayload(getProxyBody(xmbPayload));
			else if (xmbPayload.getPayloadType() == PayloadType.APPLICATION_ATTACHMENT)
				messageSpecifierImpl.addAttachment(xmbPayload.getPayloadName(),
						xmbPayload);
		}

		// Logon data is stored last, even when null.
		messageSpecifierImpl.setLogonData(logonData);

	}

	/**
	 * Calls the registered proxy class directly (non-J2EE case)
	 */
	public static final class ProxyClassCaller {

		/**
		 * Non-J2EE dispatch: the registry maps "namespace#name" to "class:method" or
		 * "class:method(Type)". The class is instantiated, the payload parsed into the request
		 * type, the method invoked through the class's static helper, and the result turned into a
		 * reply.
		 */
		public static final XMBMessage call(String interfaceName,
				XMBMessage xmbMessage, XmlLogonData logonData)
				throws FaultException, XmlProxyException {

			// Label used in log entries from this method.
			String methodNameX = "call(..)";

			if (loc.beLogged(100))
				loc.logT(100, methodNameX, "Entering with interfaceName {0}", new Object[] { interfaceName });

			// Declared outside the try so the finally block can log the reply id.
			XMBMessage newXmbMessage = null;

			try {
				Message xiMessage = (Message) xmbMessage;

				// Find the appropriate inbound instance
				String key = interfaceName;
				String className = null;
				String methodName = null;
				try {
					// A lookup failure and a missing registration are reported as different
					// errors.
					className = XmlInbound.lookupInterface(key);
				} catch (XmlInboundException ex) {
					String msg = XmlProxyException.createMsg_INTERFACE_NOT_FOUND(interfaceName);
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				if (className == null) {
					String msg = XmlProxyException.createMsg_INTERFACE_NOT_REGISTERED(interfaceName);
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg);
				}

				// Splits at the last ":", e.g. "com.x.OrderImpl:process(OrderReq)" gives class
				// "com.x.OrderImpl" and method "process(OrderReq)"; with no ":" the method stays
				// null and is rejected below.
				int operatorIndex = className.lastIndexOf(XmlProxy.METHOD_NAME_SEPARATOR);
				if (operatorIndex >= 0) {
					methodName = className.substring(operatorIndex + 1);
					className = className.substring(0, operatorIndex);
				}

				if (className == null || className.length() == 0) {
					String msg = XmlProxyException.createMsg_NO_CLASS_NAME_REGISTERED(interfaceName);
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg);
				}

				if (methodName == null || methodName.length() == 0) {
					String msg = XmlProxyException.createMsg_NO_METHOD_NAME_REGISTERED(interfaceName);
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg);
				}

				// Create a new instance

				Class proxyClass = null;
				try {
					// The class is resolved by its registered name.
					proxyClass = Class.forName(className);
				} catch (ClassNotFoundException ex) {
					String msg = XmlProxyException.createMsg_CLASS_NOT_FOUND(className, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				Object proxyObject = null;
				try {
					// The inbound class needs an accessible no-argument constructor.
					proxyObject = proxyClass.newInstance();
				} catch (InstantiationException ex) {
					String msg = XmlProxyException.createMsg_INSTANTIATION(className, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				} catch (IllegalAccessException ex) {
					String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", className, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				// Determine the request type name - either from the
				// registration "method(type)" or from the interface descriptor

				String requestTypeName = null;
				// Removes a bracketed type suffix, e.g. "process(OrderReq)" gives method
				// "process"; without brackets the method must be known to the class's public
				// static staticDescriptor or UNKNOWN_METHOD is thrown.
				int bracketIndex = methodName.indexOf('(');
				if (bracketIndex >= 0) {
					requestTypeName = methodName.substring(bracketIndex + 1, methodName.indexOf(')'));
					methodName = methodName.substring(0, bracketIndex);
				} else {

					// No request type registered - determine it from the descriptor

					Field descriptorField = null;
					BaseProxyDescriptor descriptor = null;
					try {
						// The field is read with get(null), so it must be public and static.
						descriptorField = proxyClass.getField("staticDescriptor");
					} catch (NoSuchFieldException ex) {
						String msg = XmlProxyException.createMsg_NO_SUCH_FIELD("staticDescriptor", className, ex.getMessage());
						if (loc.beLogged(500))
							loc.logT(500, methodNameX, msg);
						throw new XmlProxyException(msg, ex);
					}

					try {
						descriptor = (BaseProxyDescriptor) descriptorField.get(null);
					} catch (IllegalAccessException ex) {
						String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("field", "staticDescriptor", ex.getMessage());
						if (loc.beLogged(500))
							loc.logT(500, methodNameX, msg);
						throw new XmlProxyException(msg, ex);
					}

					// A method without a WSDL operation name is unknown to the descriptor.
					String wsdlOperationName = descriptor.getWsdlName(methodName);

					if (wsdlOperationName == null) {
						if (loc.beLogged(400))
							loc.logT(400, methodNameX, "No WSDL name found for method name {0}", new Object[] { methodName });
						throw new XmlProxyException(XmlProxyException.createMsg_UNKNOWN_METHOD(methodName));
					}

					requestTypeName = descriptor.getArgumentClassName(wsdlOperationName);

				}

				Field helperField = null;
				AbstractProxyInbound.Helper helper = null;
				try {
					// The helper is likewise a public static field, read with get(null).
					helperField = proxyClass.getField("helper$");
				} catch (NoSuchFieldException ex) {
					String msg = XmlProxyException.createMsg_NO_SUCH_FIELD("helper$", className, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				try {
					helper = (AbstractProxyInbound.Helper) helperField.get(null);
				} catch (IllegalArgumentException ex) {
					String msg = XmlProxyException.createMsg_ILLEGAL_ARGUMENT("AbstractProxyInbound.Helper", ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				} catch (IllegalAccessException ex) {
					String msg = XmlProxyException.createMsg_ILLEGAL_ACCESS("class", "AbstractProxyInbound.Helper", ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				// The helper supplies the request instance for this method; null means the method
				// has no request type.
				AbstractType abstractType = helper.requestType(methodName);

				if (abstractType == null) {
					String msg = XmlProxyException.createMsg_NO_SUCH_REQUEST_TYPE(methodName, proxyClass.getName());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg);
				}

				// Convert body of payload to concrete instance

				XMBPayload xmbPayload = XMBMessageOperator.getApplicationPayload(xiMessage);
				// The request body is read the same way as on the outbound side.
				String proxyBody = getProxyBody(xmbPayload);

				try {
					// The inbound XML fills the request instance; parser errors become
					// XmlProxyException.
					abstractType.fromXml(proxyBody);
				} catch (XmlProxyRuntimeException ex) {
					throw new XmlProxyException(
							XmlProxyException.createMsg_XML_PARSER_EXCEPTION(ex.getMessage()), ex);
				}

				// Check for forced error for self-test

				if (interfaceName.equals(XmlInbound.selftestInterfaceName)) {
					String element = XmlParser.extractElement("ns", "TestMsg", proxyBody);
					if (element != null) {
						String message = XmlParser.extractValue(element);
						if (message != null && message.indexOf("error") >= 0)
							throw new XmlProxyException("Okay (forced system error)");
					}
				}

				// Load the message specifier if available
				MessageSpecifierImpl messageSpecifierImpl = XmlProxy.loadMessageSpecifier(proxyObject, xmbMessage, logonData);

				BaseType returnedInstance = null;

				// Invoke the method

				if (!helper.methodExists(methodName)) {
					String msg = XmlProxyException.createMsg_NO_SUCH_CLASS_METHOD(methodName, className);
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg);
				}

				try {

					// Handle reply returned from the method, if any.

					returnedInstance = helper.invokeMethod(methodName,
							(AbstractProxyInbound) proxyObject, abstractType);

				} catch (SystemFaultException ex) {
					String msg = XmlProxyException.createMsg_PROXY_CLASS_ERROR(className, ex.getMessage());
					if (loc.beLogged(500))
						loc.logT(500, methodNameX, msg);
					throw new XmlProxyException(msg, ex);
				}

				// If message specifier says that response payload set, this overrides
				// the return value
				String newPayload = messageSpecifierImpl == null ? null : messageSpecifierImpl.getPayload();

				// A reply payload set by the method through the specifier wins; otherwise a
				// returned instance is rendered under its descriptor's WSDL name.
				if (newPayload == null || newPayload.length() < 0) {

					if (returnedInstance != null) {

						// Convert instance to XML
						BaseTypeDescriptor baseTypeDescriptor = (BaseTypeDescriptor) returnedInstance.descriptor();
						String localName = baseTypeDescriptor.getWsdlName().getLocalName();
						String namespace = baseTypeDescriptor.getWsdlName().getNamespace();
						newPayload = returnedInstance.toXml(localName, namespace);
					}
				}

				// Now create a return XMBMessage from the returned object,
				// without a fault name

				newXmbMessage = createResponseMessage(xmbMessage, null, newPayload, messageSpecifierImpl);

				return newXmbMessage;

			} finally {

				// Logs the reply id, or "<empty>" when there is no reply or an exception was
				// thrown.
				if (loc.beLogged(100)) {
					String msgId = newXmbMessage == null ? "<empty>" : newXmbMessage.getMessageId().toHexString();
					loc.logT(100, methodNameX, "Exiting with XMB message {0}", new Object[] { msgId });
				}

			}

		}

	}

	/**
	 * Delegates the call to the bean layer (J2EE case).
	 */
	private static final class ProxyBeanCaller {

		/**
		 * J2EE dispatch: hands the interface key, message and logon data unchanged to XmlProxyJ2EE
		 * and returns its reply.
		 */
		static final XMBMessage call(String interfaceName,
				XMBMessage xmbMessage, XmlLogonData logonData)
				throws FaultException, XmlProxyException {

			String methodNameX = "call(..)";

			if (loc.beLogged(100))
				loc.logT(100, methodNameX, "Entering with interfaceName {0}", new Object[] { interfaceName });

			XMBMessage newXmbMessage = null;

			try {

				// Exceptions from the bean layer pass straight to processRequest.
				newXmbMessage = XmlProxyJ2EE.call(interfaceName, xmbMessage, logonData);
				return newXmbMessage;

			} finally {

				// Logs the reply id, or "<empty>" when there is no reply or the call threw.
				if (loc.beLogged(100)) {
					String msgId = newXmbMessage == null ? "<empty>" : newXmbMessage.getMessageId().toHexString();
					loc.logT(100, methodNameX, "Exiting with XMB message {0}", new Object[] { msgId });
				}

			}

		}

	}

}
