/*
 * Converts messages between the ESP message type and the XI MessageSpecifier in both directions.
 * For an ESP request, a static outbound proxy bean is chosen by the message's async flag and
 * supplies the MessageSpecifier. Payload, sender, receivers, queue, acknowledgement flags, timeout
 * and attachments are then copied into that specifier. For the other direction,
 * invokeXI2ESPProcessor looks up the processor through JNDI and builds an ESP request through
 * convertXI2ESPRequestMessage and the private convertXI2ESPMessage. It then calls process() and,
 * when a response comes back, refills the same MessageSpecifier through
 * convertESP2XIResponseMessage. Service metering data travels as ESP headers: convertXI2ESPMessage
 * writes them and getServiceMeteringDataESP2XIRequestMessage reads them back.
 */
package com.sap.aii.proxy.xiruntime.core.esp;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.proxy.xiruntime.core.ApplicationFaultException;
import com.sap.aii.proxy.xiruntime.core.ESPXISystemFaultException;
import com.sap.aii.proxy.xiruntime.core.MessageAttachment;
import com.sap.aii.proxy.xiruntime.core.MessageSpecifier;
import com.sap.aii.proxy.xiruntime.core.ServiceMeteringData;
import com.sap.aii.proxy.xiruntime.core.SystemFaultException;
import com.sap.aii.proxy.xiruntime.core.XIAddress;
import com.sap.aii.proxy.xiruntime.core.XmlOutboundMS;
import com.sap.aii.proxy.xiruntime.core.XmlSystemAccess;
import com.sap.engine.services.webservices.espbase.attachment.ESPXIAttachment;
import com.sap.engine.services.webservices.espbase.attachment.impl.ESPXIAttachmentImpl;
import com.sap.engine.services.webservices.espbase.configuration.ServiceMeteringConstants;
import com.sap.engine.services.webservices.espbase.messaging.ESPXIMessage;
import com.sap.engine.services.webservices.espbase.xi.ESPXIMessageProcessor;
import com.sap.engine.services.webservices.espbase.xi.exceptions.ESPXIException;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.namespace.QName;

/**
 * Stateless utility: every method is static, and the only shared state is the TRACE instance, so
 * calls need no particular order beyond the steps inside invokeXI2ESPProcessor.
 */
public class ESP_XI_MessageAdapter {

	/**
	 * Source identifier string; it is also handed to the Trace constructor below, so it names this
	 * class's trace output.
	 */
	public static final String VERSION_ID = "$Id: //tc/xpi.proxy/NW731EXT_04_REL/src/_service/psrv/api/com/sap/aii/proxy/xiruntime/core/esp/ESP_XI_MessageAdapter.java#2 $";

	/**
	 * Single static trace shared by all methods for entering, exiting, error, catching and
	 * throwing records.
	 */
	private final static Trace TRACE = new Trace(VERSION_ID);

	/**
	 * 
	 * @param espMessage
	 * @param proxyBean
	 * @return
	 * @throws ESPXIException
	 */
	public static MessageSpecifier convertESP2XIRequestMessage(
			ESPXIMessage espMessage, Object proxyBean) throws ESPXIException {
		// Label used for every trace record of this method, so entry, errors and exit can be
		// matched in the trace.
		final String SIGNATURE = "convertESP2XIRequestMessage(ESPXIMessage espMessage, Object proxyBean)";
		TRACE.entering(SIGNATURE, new Object[] { espMessage, proxyBean });

		// Stays null until one of the proxy branches assigns it, so the exit trace in the finally
		// block records null whenever a check throws first.
		MessageSpecifier messSp = null;
		try {
			// Inputs are checked in a fixed order: message, proxy bean, payload, then interface
			// name. The first failure is logged and thrown as ESP_XI_SystemFaultException, and
			// nothing is copied before all four checks pass.
			if (null == espMessage) {
				String errMsg = "Passed ESPXIMessage instance is null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			if (null == proxyBean) {
				String errMsg = "Passed static proxy bean instance is null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			boolean isAsync = espMessage.isAsync();

			String xmlPayload = espMessage.getData();
			if (null == xmlPayload) {
				String errMsg = "ESPXIMessage.getData() returned null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			QName serviceIFQname = espMessage.getServiceInterfaceName();
			if (null == serviceIFQname) {
				String errMsg = "ESPXIMessage.getServiceInterfaceName() returned null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			// The interface QName is split into its local part and namespace, which are passed to
			// the bean in that order, name first.
			String xiServiceIF = serviceIFQname.getLocalPart();
			String xiServiceIFNS = serviceIFQname.getNamespaceURI();

			AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null;
			SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null;

			// The bean must match the message's mode. An async message needs a bean implementing
			// AsyncInvokeWSInterfaceOut_PortTypeLocal, and a sync message needs
			// SyncInvokeWSInterfaceOut_PortTypeLocal. For example, an async message with a bean
			// that only implements the sync interface falls through to the else branch and throws.
			// In both branches the interface is set on the bean before its message specifier is
			// taken.
			if ((true == isAsync)
					&& (proxyBean instanceof AsyncInvokeWSInterfaceOut_PortTypeLocal)) {

				_refLocal_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocal) proxyBean;
				_refLocal_AsyncOut.setAsyncWSInterface(xiServiceIF,
						xiServiceIFNS);
				messSp = _refLocal_AsyncOut.$messageSpecifier();

			} else if ((false == isAsync)
					&& (proxyBean instanceof SyncInvokeWSInterfaceOut_PortTypeLocal)) {

				_refLocal_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocal) proxyBean;
				_refLocal_SyncOut.setSyncWSInterface(xiServiceIF, xiServiceIFNS);
				messSp = _refLocal_SyncOut.$messageSpecifier();

			} else {
				String errMsg = "Unknown local/remote interface for static outbound proxy found; static O/B proxy is an instance of class ["
						+ proxyBean.getClass() + "]; isAsync: [" + isAsync + "]";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			// The payload is copied as the string returned by getData(); it was already checked
			// for null above.
			messSp.setPayload(xmlPayload);

			messSp.setSenderPartyName(espMessage.getSenderPartyName());

			// The cast requires the message to be an ESP2XIMessageImpl. Any other ESPXIMessage
			// implementation raises ClassCastException here, after the payload and sender party
			// name have already been set on messSp.
			ESP2XIMessageImpl espMessageImpl = (ESP2XIMessageImpl) espMessage;

			messSp.setSenderService(espMessageImpl.getSenderService());

			TRACE.debugT(SIGNATURE, "ESP2XIMessageImpl is {0}",
					new Object[] { espMessageImpl });

			// Each receiver is a map with the keys XI.ReceiverPartyName, XI.ReceiverPartyAgency,
			// XI.ReceiverPartyScheme and XI.ReceiverService. An absent key makes Map.get return
			// null, and that null is passed to addReceiver.
			Iterator<Map<String, String>> iterator = espMessageImpl
					.getReceiverServices();

			while (iterator.hasNext()) {

				Map<String, String> receiver = iterator.next();
				messSp.addReceiver(receiver.get("XI.ReceiverPartyName"), receiver.get("XI.ReceiverPartyAgency"), receiver
						.get("XI.ReceiverPartyScheme"), receiver.get("XI.ReceiverService"));
			}

			// Queue id, the four acknowledgement flags and the messaging timeout are copied
			// one-to-one from the ESP message.
			messSp.setQueueId(espMessage.getQueueId());

			messSp.setApplicationAckRequested(espMessageImpl
					.getApplicationAckRequested());

			messSp.setApplicationErrorAckRequested(espMessageImpl
					.getApplicationErrorAckRequested());

			messSp.setSystemAckRequested(espMessageImpl
					.getSystemAckRequested());

			messSp.setSystemErrorAckRequested(espMessageImpl
					.getSystemErrorAckRequested());

			messSp.setMessagingTimeoutInMSec(espMessageImpl
					.getMessagingTimeoutInMsec());

			// A null enumeration means no attachments, and null elements are skipped. Each
			// attachment's raw bytes are wrapped in a Binary before being added under the
			// attachment's own name and type.
			Enumeration enum_atts = espMessageImpl.getAttachments();
			if (enum_atts != null) {

				TRACE.debugT(SIGNATURE, "Adding Attachments to the XI message specifier");
				
				while (enum_atts.hasMoreElements()) {
					ESPXIAttachment espAtt = (ESPXIAttachment) enum_atts
							.nextElement();
					if (espAtt != null) {
						byte[] data = espAtt.getData();
						Binary attachedData = new Binary(data);
						MessageAttachment xiAttachment = messSp.addAttachment(
								espAtt.getName(), espAtt.getType(),
								attachedData);
						
						TRACE.debugT(SIGNATURE, "Attachment {0} added", new Object[] { xiAttachment});
					}
				}
			}

		} finally {
			// Runs on both success and exception, so every entering record gets a matching exit
			// record.
			TRACE.exiting(SIGNATURE, new Object[] { messSp });
		}

		return messSp;
	}

	/**
	 * 
	 * @param esp2xiProcessor
	 * @param xiMessage
	 * @param isAsync
	 * @param wsInterfaceNS
	 * @param wsInterfaceName
	 * @param serializedWSFault
	 * @return
	 * @throws ESPXIException
	 */
	public static ESPXIMessage convertXI2ESPResponseMessage(
			ESPXIMessageProcessor esp2xiProcessor, MessageSpecifier xiMessage,
			boolean isAsync, String wsInterfaceNS, String wsInterfaceName,
			String serializedWSFault) throws ESPXIException {

		// Thin wrapper that delegates to convertXI2ESPMessage with no metering data. A non-null
		// serializedWSFault makes the resulting ESP message a fault message carrying that text as
		// its data.
		final String SIGNATURE = "convertXI2ESPResponseMessage(ESPXIMessageProcessor esp2xiProcessor, "
				+ "MessageSpecifier xiMessage, "
				+ "boolean isAsync, "
				+ "String wsInterfaceNS, "
				+ "String wsInterfaceName, "
				+ "String serializedWSFault)";
		// The fault text is replaced by a fixed placeholder in the trace, so the serialized fault
		// never reaches the trace output.
		TRACE.entering(SIGNATURE, new Object[] { esp2xiProcessor, xiMessage,
				new Boolean(isAsync), wsInterfaceNS, wsInterfaceName,
				"<serializedWSFault (not shown)>" });

		ESPXIMessage espximsg_ = ESP_XI_MessageAdapter.convertXI2ESPMessage(
				esp2xiProcessor, xiMessage, null, isAsync, wsInterfaceNS, wsInterfaceName,
				serializedWSFault);

		TRACE.exiting(SIGNATURE, espximsg_);

		return espximsg_;
	}

	/**
	 * 
	 * @param esp2xiProcessor
	 * @param xiMessage
	 * @param isAsync
	 * @param wsInterfaceNS
	 * @param wsInterfaceName
	 * @return
	 * @throws ESPXIException
	 */
	public static ESPXIMessage convertXI2ESPRequestMessage(
			ESPXIMessageProcessor esp2xiProcessor, MessageSpecifier xiMessage,
			ServiceMeteringData smd, boolean isAsync, String wsInterfaceNS,
			String wsInterfaceName)
			throws ESPXIException {

		// Delegates with null as the fault argument, so the ESP message takes its data from the
		// specifier's input payload and its fault flag is set to false. The metering data is
		// passed through so it becomes ESP headers.
		final String SIGNATURE = "convertXI2ESPRequestMessage(ESPXIMessageProcessor esp2xiProcessor, "
				+ "MessageSpecifier xiMessage, "
				+ "boolean isAsync, "
				+ "String wsInterfaceNS, "
				+ "String wsInterfaceName)";
		TRACE.entering(SIGNATURE, new Object[] { esp2xiProcessor, xiMessage,
				new Boolean(isAsync), wsInterfaceNS, wsInterfaceName });

		ESPXIMessage espximsg_ = ESP_XI_MessageAdapter.convertXI2ESPMessage(
				esp2xiProcessor, xiMessage, smd, isAsync, wsInterfaceNS, wsInterfaceName,
				null /*
				 * since this is not a fault message, send null
				 */);

		TRACE.exiting(SIGNATURE, espximsg_);

		return espximsg_;
	}

	/**
	 * 
	 * @param espMessage
	 * @param xiMessageOut
	 * @return
	 * @throws ApplicationFaultException
	 * @throws SystemFaultException
	 */
	public static MessageSpecifier convertESP2XIResponseMessage(
			ESPXIMessage espMessage, MessageSpecifier xiMessageOut)
			throws ApplicationFaultException, SystemFaultException {
		// Copies an ESP response into a caller-supplied MessageSpecifier, or turns an ESP fault
		// response into a thrown ESI2XIFault_Message_Exception.
		final String SIGNATURE = "convertESP2XIResponseMessage(ESPXIMessage espMessage, MessageSpecifier xiMessageOut)";
		TRACE.entering(SIGNATURE, new Object[] { espMessage, xiMessageOut });

		// The specifier passed in is filled in place and returned; no new specifier is created.
		MessageSpecifier xiMessageRet = xiMessageOut;

		try {

			// A null message here raises ESPXISystemFaultException, built with its null-pointer
			// message, rather than the ESP_XI_SystemFaultException used by the request-side
			// methods.
			if (null == espMessage) {
				String errMsg = "Passed instance of ["
						+ ESPXIMessage.class.getName() + "] is null";
				TRACE.errorT(SIGNATURE, errMsg);
				SystemFaultException se = new ESPXISystemFaultException(
						ESPXISystemFaultException
								.createMsg_NULL_PTR_ERROR(ESPXIMessage.class
										.getName()));
				TRACE.throwing(SIGNATURE, se);
				throw se;
			}

			if (espMessage.isFault()) {
				// It's a fault message, create & throw an
				// ESI2XIFault_Message_Exception

				TRACE.debugT(SIGNATURE, "Passed espMessage is a fault message");

				// The message data is taken as the serialized fault, stored as the fault type's
				// addition, and nested in fault type, fault message and exception. Because the
				// exception is thrown, the specifier's payload and attachments stay untouched for
				// fault responses.
				String serFault = espMessage.getData();
				ESI2XIFault_Message_Exception faultEx = new ESI2XIFault_Message_Exception();
				ESI2XIFault_Type espFaultType = new ESI2XIFault_Type();
				espFaultType.setAddition(serFault);
				ESI2XIFault_Message espFaultMsg = new ESI2XIFault_Message();
				espFaultMsg.setESI2XIFault(espFaultType);
				faultEx.setESI2XIFault_Message(espFaultMsg);
				TRACE.throwing(SIGNATURE, faultEx);
				throw faultEx;
			}

			// This overwrites the specifier's payload with the response data.
			xiMessageRet.setPayload(espMessage.getData());

			Enumeration attachments = espMessage.getAttachments();
			if (attachments != null) {
				TRACE.debugT(SIGNATURE, "Adding Attachments to the response message");
				
				while (attachments.hasMoreElements()) {
					ESPXIAttachment espAttachment = (ESPXIAttachment) attachments
							.nextElement();
					if (espAttachment != null) {
						// A null enumeration or null elements are skipped; the attachment's
						// getData() result is handed to addAttachment as returned, without the
						// Binary wrapping used on the request path.
						MessageAttachment xiAttachment = xiMessageRet
								.addAttachment(espAttachment.getName(),
										espAttachment.getType(), espAttachment
												.getData());
						TRACE.debugT(SIGNATURE, "Attachment {0}added to XI response", new Object[] { xiAttachment} );
					}
				}
			}

		} finally {
			// Traces the specifier on both normal return and thrown fault.
			TRACE.exiting(SIGNATURE, xiMessageRet);
		}

		return xiMessageRet;
	}

	/**
	 * Looks up the XI-to-ESP message processor via JNDI.
	 * 
	 * @return the processor, or null if the lookup fails
	 */
	public static ESPXIMessageProcessor getXI2ESPProcessor() {
		// Returns null instead of throwing when the lookup fails, so every caller must check for
		// null.
		final String SIGNATURE = "getXI2ESPProcessor()";
		TRACE.entering(SIGNATURE);

		ESPXIMessageProcessor processor_ = null;

		InitialContext ctx_ = null;

		try {
			// A new InitialContext is created and the lookup runs under
			// XmlSystemAccess.JNDI_NAME_XI2ESP_PROCESSOR on every call; nothing is cached.
			ctx_ = new InitialContext();
			processor_ = (ESPXIMessageProcessor) ctx_
					.lookup(XmlSystemAccess.JNDI_NAME_XI2ESP_PROCESSOR);
		} catch (NamingException e) {
			// A NamingException is traced and swallowed, which leaves processor_ null as the
			// return value.
			TRACE.catching(SIGNATURE, e);
			TRACE
					.debugT(SIGNATURE,
							"Will eat the caught NamingException and return null");
		} finally {
			TRACE.exiting(SIGNATURE, processor_);
		}

		return processor_;
	}

	/**
	 * 
	 * @param wsInterfaceName
	 * @param xiMessageInOut
	 * @param smd
	 * @return
	 * @throws ApplicationFaultException
	 * @throws SystemFaultException
	 */
	public static ESPXIMessage invokeXI2ESPProcessor(String wsInterfaceNS,
			String wsInterfaceName, MessageSpecifier xiMessageInOut, ServiceMeteringData smd, boolean isAsync)
			throws ApplicationFaultException, SystemFaultException {
		// Steps run in order: look up the processor, convert the XI request to an ESP message,
		// process it, then copy any response back into xiMessageInOut. Each failure surfaces as a
		// SystemFaultException.
		final String SIGNATURE = "invokeXI2ESPProcessor(String wsInterfaceNS, String wsInterfaceName, MessageSpecifier xiMessageInOut)";
		TRACE.entering(SIGNATURE, new Object[] { wsInterfaceNS, wsInterfaceName,
				xiMessageInOut });

		ESPXIMessage esp_message_ret_ = null;

		try {

			ESPXIMessageProcessor esp2xiprocessor_ = getXI2ESPProcessor();
			// The null returned by a failed lookup is turned into ESPXISystemFaultException here,
			// so processing never starts without a processor.
			if (null == esp2xiprocessor_) {
				String errMsg = "Could not get an instance of ESPXIMessageProcessor from ESP layer";
				TRACE.errorT(SIGNATURE, errMsg);
				SystemFaultException se = new ESPXISystemFaultException(
						ESPXISystemFaultException
								.createMsg_NULL_PTR_ERROR(ESPXIMessageProcessor.class
										.getName()));
				TRACE.throwing(SIGNATURE, se);
				throw se;
			}

			ESPXIMessage esp_message_in_ = null;
			// A conversion ESPXIException is rethrown as ESPXISystemFaultException, with the
			// original message appended as a hint.
			try {
				esp_message_in_ = ESP_XI_MessageAdapter
						.convertXI2ESPRequestMessage(esp2xiprocessor_, xiMessageInOut, smd,
								isAsync, wsInterfaceNS, wsInterfaceName);
			} catch (ESPXIException e) {
				TRACE.catching(SIGNATURE, e);
				String errMsg = "Error encountered during conversion of XI request message to ESP request message; Hint: "
						+ e.getMessage();
				SystemFaultException se = new ESPXISystemFaultException(errMsg);
				TRACE.throwing(SIGNATURE, se);
				throw se;
			}

			// Errors raised by the processor are wrapped the same way, with a hint naming the
			// processing step.
			try {
				esp_message_ret_ = esp2xiprocessor_.process(esp_message_in_);
			} catch (ESPXIException e) {
				TRACE.catching(SIGNATURE, e);
				String errMsg = "Error encountered during processing of XI request message in inbound ESP; Hint: "
						+ e.getMessage();
				SystemFaultException se = new ESPXISystemFaultException(errMsg);
				TRACE.throwing(SIGNATURE, se);
				throw se;
			}

			if (null != esp_message_ret_) {
				TRACE.debugT(SIGNATURE,
						"Received response ESPXIMessage : "
								+ esp_message_ret_);
				// Successful invocation of inbound endpoint, means that:
				// 1. if XI inbound endpoint returned a response message,
				// esp_message_ret_will be a non-null pointer
				// 2. if no response, esp_message_ret_ is null
				xiMessageInOut.clear();
				ESP_XI_MessageAdapter.convertESP2XIResponseMessage(
						esp_message_ret_, xiMessageInOut);
			}

		} finally {
			TRACE.exiting(SIGNATURE, esp_message_ret_);
		}

		// Returns the raw ESP response, which is null when the endpoint sent none; in that case
		// xiMessageInOut is left as it was.
		return esp_message_ret_;
	}

	// ********************************************************************************************
	// * Private functions
	// ********************************************************************************************

	/**
	 * 
	 * @param esp2xiProcessor
	 * @param xiMessage
	 * @param smd 
	 * @param isAsync
	 * @param wsInterfaceNS
	 * @param wsInterfaceName
	 * @param serializedWSFault
	 * @return
	 * @throws ESPXIException
	 */
	private static ESPXIMessage convertXI2ESPMessage(
			ESPXIMessageProcessor esp2xiProcessor, MessageSpecifier xiMessage,
			ServiceMeteringData smd,
			boolean isAsync,
			String wsInterfaceNS,
			String wsInterfaceName,
			String serializedWSFault) throws ESPXIException {

		// Shared body of the XI-to-ESP request and response conversions; the fault argument
		// selects which kind of ESP message is built.
		final String SIGNATURE = "convertXI2ESPMessage(ESPXIMessageProcessor esp2xiProcessor, "
				+ "MessageSpecifier xiMessage, "
				+ "boolean isAsync, "
				+ "String wsInterfaceNS, "
				+ "String wsInterfaceName, "
				+ "String serializedWSFault)";
		TRACE.entering(SIGNATURE, new Object[] { esp2xiProcessor, xiMessage,
				new Boolean(isAsync), wsInterfaceNS, wsInterfaceName,
				"<serializedWSFault> (not shown)" });

		ESPXIMessage espximsg_ = null;

		try {

			// Processor and specifier must be non-null. Each null raises
			// ESP_XI_SystemFaultException with a parameter-null message, as does a null result
			// from createMessage().
			if (null == esp2xiProcessor) {
				TRACE.errorT(SIGNATURE,
						"Passed ESPXIMessageProcessor instance is null!");
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						ESP_XI_SystemFaultException
								.createMsg_PARAMETER_INSTANCE_NULL("ESPXIMessageProcessor"));
				throw ex;
			}

			if (null == xiMessage) {
				TRACE.errorT(SIGNATURE,
						"Passed MessageSpecifier instance is null!");
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						ESP_XI_SystemFaultException
								.createMsg_PARAMETER_INSTANCE_NULL("MessageSpecifier"));
				throw ex;
			}

			// The ESP message instance is created by the processor itself, so it is the
			// processor's own implementation that gets filled.
			espximsg_ = esp2xiProcessor.createMessage();
			if (null == espximsg_) {
				TRACE
						.errorT(SIGNATURE,
								"Could not create ESPXIMessage using passed ESPXIMessageProcessor instance");
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						ESP_XI_SystemFaultException
								.createMsg_PARAMETER_INSTANCE_NULL("ESPXIMessage"));
				throw ex;
			}

			// The QName is built from namespace and local name; a null wsInterfaceName makes the
			// QName constructor throw IllegalArgumentException.
			QName ifname_ = new QName(wsInterfaceNS, wsInterfaceName);

			espximsg_.setServiceInterface(ifname_);
			espximsg_.setAsync(isAsync);

			// Sender party, message ids, sender service and queue id are copied field by field
			// from the specifier.
			espximsg_.setSenderPartyName(xiMessage.getSenderPartyName());
			espximsg_.setSenderPartyAgency(xiMessage.getSenderPartyAgency());
			espximsg_.setSenderPartyScheme(xiMessage.getSenderPartyScheme());
			espximsg_.setMessageID(xiMessage.getMessageID());
			espximsg_.setRefToMessageID(xiMessage.getRefToMessageID());
			espximsg_.setMessageIDLastSent(xiMessage.getMessageIDLastSent());
			espximsg_.setSenderService(xiMessage.getSenderService());

			espximsg_.setQueueId(xiMessage.getQueueId());

			// Fault text takes priority over the payload. The response wrapper with a fault string
			// gives data set to that string and fault set to true, while the request wrapper
			// passes null and gives the input payload with fault set to false.
			if (null != serializedWSFault) {
				espximsg_.setData(serializedWSFault);
				espximsg_.setFault(true);
			} else {
				String serPayload = xiMessage.getInputPayload();
				espximsg_.setData(serPayload);
				espximsg_.setFault(false);
			}

			// The receiver enumeration is iterated without a null check, so it must be non-null
			// and each element must be an XIAddress.
			Enumeration receivers = xiMessage.getReceiverServices();
			while (receivers.hasMoreElements()) {
				XIAddress receiver = (XIAddress) receivers.nextElement();
				espximsg_.addReceiver(receiver.getPartyName(), receiver
						.getPartyAgency(), receiver.getPartyScheme(), receiver
						.getService());
			}

			Enumeration attachments = xiMessage.getAttachments();
			if (attachments != null) {

				TRACE.debugT(SIGNATURE, "Adding Attachments to the ESP message specifier");
				
				while (attachments.hasMoreElements()) {
					MessageAttachment xiAttachment = (MessageAttachment) attachments
							.nextElement();
					if (xiAttachment != null) {
						ESPXIAttachmentImpl espXIAttachment = new ESPXIAttachmentImpl();

						// XmlOutboundMS.contentObject2Bytes turns the attachment's data object
						// into bytes according to its content type before it is set on the new ESP
						// attachment.
						byte[] data = XmlOutboundMS.contentObject2Bytes(xiAttachment.getData(), xiAttachment.getType());

						espXIAttachment.setData(data);
						espXIAttachment.setName(xiAttachment.getName());
						espXIAttachment.setType(xiAttachment.getType());

						espximsg_.addAttachment(espXIAttachment);
					}
				}
			}
			
			// Service Metering values
			if (smd != null) {
				// Headers are written only when metering data is given, which happens on the
				// request path. The calling type falls back to "SJ" when null, while the other
				// five headers are added only when their value is non-null. For example, a null
				// type and app "A" give APPTYPE "SJ" and APPNAME "A", with no other headers.
				String val = smd.getCallingType();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_APPTYPE, val);
				} else {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_APPTYPE, "SJ");
				}
				    
				val = smd.getCallingAPP();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_APPNAME, val);										
				} 
				    
				val = smd.getCallingComponent();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_COMPONENT, val);
				} 
				    
				val = smd.getCallingCompany();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_COMPANY, val);
				} 
				    
				val = smd.getCallingSys();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_SYS, val);
				} 
				
				val = smd.getCallingUsrCode();
				if (val != null) {
					espximsg_.addHeader(ServiceMeteringConstants.QNAME_HEADER_USER_CODE, val);
				} 
			} 
			
		} finally {
			// Traces the built message, or null if a check threw before it was created.
			TRACE.exiting(SIGNATURE, espximsg_);
		}

		return espximsg_;
	}

	/**
	 * Gets the ServiceMeteringData from the static proxy bean and fills it
	 * from the service metering headers of the ESP message.
	 * 
	 * @param espMessage
	 * @param proxyBean
	 * @return
	 * @throws ESPXIException
	 */
	public static ServiceMeteringData getServiceMeteringDataESP2XIRequestMessage(
			ESPXIMessage espMessage, Object proxyBean) throws ESPXIException {
		// Repeats the validation and bean selection of convertESP2XIRequestMessage but takes the
		// bean's metering data instead of its message specifier. The interface is still set on the
		// bean first.
		final String SIGNATURE = "getServiceMeteringDataESP2XIRequestMessage(ESPXIMessage espMessage, Object proxyBean)";
		TRACE.entering(SIGNATURE, new Object[] { espMessage, proxyBean });

		ServiceMeteringData smd = null;
		try {
			if (null == espMessage) {
				String errMsg = "Passed ESPXIMessage instance is null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			if (null == proxyBean) {
				String errMsg = "Passed static proxy bean instance is null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			boolean isAsync = espMessage.isAsync();

			String xmlPayload = espMessage.getData();
			if (null == xmlPayload) {
				String errMsg = "ESPXIMessage.getData() returned null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			QName serviceIFQname = espMessage.getServiceInterfaceName();
			if (null == serviceIFQname) {
				String errMsg = "ESPXIMessage.getServiceInterfaceName() returned null";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			String xiServiceIF = serviceIFQname.getLocalPart();
			String xiServiceIFNS = serviceIFQname.getNamespaceURI();

			AsyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_AsyncOut = null;
			SyncInvokeWSInterfaceOut_PortTypeLocal _refLocal_SyncOut = null;

			// The same async/sync pairing rule applies here: a mode that does not match the bean's
			// interface throws.
			if ((true == isAsync)
					&& (proxyBean instanceof AsyncInvokeWSInterfaceOut_PortTypeLocal)) {

				_refLocal_AsyncOut = (AsyncInvokeWSInterfaceOut_PortTypeLocal) proxyBean;
				_refLocal_AsyncOut.setAsyncWSInterface(xiServiceIF,
						xiServiceIFNS);
				smd = _refLocal_AsyncOut.$serviceMeteringData();

			} else if ((false == isAsync)
					&& (proxyBean instanceof SyncInvokeWSInterfaceOut_PortTypeLocal)) {

				_refLocal_SyncOut = (SyncInvokeWSInterfaceOut_PortTypeLocal) proxyBean;
				_refLocal_SyncOut.setSyncWSInterface(xiServiceIF, xiServiceIFNS);
				smd = _refLocal_SyncOut.$serviceMeteringData();

			} else {
				String errMsg = "Unknown local/remote interface for static outbound proxy found; static O/B proxy is an instance of class ["
						+ proxyBean.getClass() + "]; isAsync: [" + isAsync + "]";
				TRACE.errorT(SIGNATURE, errMsg);
				ESP_XI_SystemFaultException ex = new ESP_XI_SystemFaultException(
						errMsg);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			// A null result from the bean is returned unchanged. Otherwise isWSProxy(true) is
			// called, and each metering header present on the message sets the matching field from
			// the header's first value.
			if (smd != null) {
				smd.isWSProxy(true);
								
				// Service Metering values
				String[] val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_APPTYPE);
				if (val != null) {
					smd.setCallingType(val[0]);
				} 
				    
				val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_APPNAME);
				if (val != null) {
					smd.setCallingAPP(val[0]);										
				} 
				    
				val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_COMPONENT);
				if (val != null) {
					smd.setCallingComponent(val[0]);
				} 
				    
				val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_COMPANY);
				if (val != null) {
					smd.setCallingCompany(val[0]);
				} 
				    
				val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_SYS);
				if (val != null) {
					smd.setCallingSys(val[0]);
				} 
				
				// Absent headers leave the field as the bean supplied it; for the user code, an
				// empty header array is skipped as well.
				val = espMessage.getHeader(ServiceMeteringConstants.QNAME_HEADER_USER_CODE);
				if (val != null && val.length > 0) {
					smd.setCallingUsrCode(val[0]);
				} 
			}

		} finally {
			// The exit trace does not include the returned metering data.
			TRACE.exiting(SIGNATURE);
		}

		return smd;
	}

}
