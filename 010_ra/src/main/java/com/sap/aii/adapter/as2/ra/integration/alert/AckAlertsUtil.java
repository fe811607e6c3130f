/*
 * Raises AS2 delivery notification alerts through the adapter monitoring manager. Each public
 * method builds a text, wraps it in a MessagingException carrying the alert category, one of three
 * error codes and the adapter name, and reports it as a FATAL process status in the SENDER
 * direction with that exception as the only parameter. The process context comes from
 * getProcessContext, which takes the given message or reads it by id as an outbound message, and
 * fills the channel slot with a static NullChannel. The two negative-notification methods trace
 * and swallow any failure, while the missing-notification method throws when the message cannot be
 * read.
 */
package com.sap.aii.adapter.as2.ra.integration.alert;

import com.sap.aii.adapter.as2.ra.integration.MessageIDStore;
import com.sap.aii.adapter.as2.ra.scheduler.SolicitedMDN;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManager;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContextFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Util Class to write alerts into the SAP engine, when Acknowledge message are send or received.
 */
public class AckAlertsUtil {
	/** Trace */
	private static final ITrace TRACE = TraceFactory.getTrace(AckAlertsUtil.class.getName());
	
	/** Adapter Name */
	private static final String _ADAPTER = "AS2";
	/**
	 * Passed as the adapter namespace to every report and also returned by NullChannel, so both
	 * sides of the context name the same adapter.
	 */
	private static final String _ADAPTER_NS = "http://sap.com/xi/XI/AS2";
	/** Alerts */
	private static final String _ALERT_CATEGORY_MDN = "AS2";
	/**
	 * Received negative notifications use this code, generated ones use the next, and
	 * notifications that never arrived use the third; all share the category above.
	 */
	private static final String _ALERT_INBOUND_NEG_MDN = "MDN_NEGATIVE_RECV";
	private static final String _ALERT_OUTBOUND_NEG_MDN = "MDN_NEGATIVE_GENERATED";
	private static final String _ALERT_INBOUND_MISSING_MDN = "MDN_NOT_RECV";

	
	/** static null channel */
	private static final NullChannel nullChannel = new NullChannel();

	/**
	 * NegativeMDN outbound Alert
	 */
	public static void reportNegativeAckOutbound(Message refMessage, String reason){
		// For example, id 4711 and reason "decryption failed" give "Negative Message Delivery
		// Notification generated for XI message 4711. Reason: decryption failed".
		StringBuilder message = new StringBuilder();
		message.append("Negative Message Delivery Notification generated for XI message ");
		message.append(refMessage.getMessageId());
		message.append(". Reason: ");
		message.append(reason);
		// The exception is not thrown; it only carries category, code and source to the monitoring
		// manager as a report parameter.
		MessagingException me = new MessagingException(message.toString());
		me.setErrorCategory(_ALERT_CATEGORY_MDN);
		me.setErrorCode(_ALERT_OUTBOUND_NEG_MDN);
		me.setErrorSource(_ADAPTER);

		MonitoringManager monitoringMgr = MonitoringManagerFactory.getInstance().getMonitoringManager();

		// The context is built from the given message, so the id in it comes from refMessage; any
		// failure here is only traced.
		try{
			monitoringMgr.reportProcessStatus(_ADAPTER_NS, _ADAPTER,
					ChannelDirection.SENDER, ProcessState.FATAL, message.toString(), new Object[] { me },
					getProcessContext(null, refMessage));
	
		}catch (Exception e){
			TRACE.catching("reportNegativeAckOutbound",e);
		}
	}
	
	/**
	 * Negative Alert inbound
	 */
	public static void reportNegativeAckInbound(String refMessageId, String reason){
		// Same text layout as the outbound case, but with the id passed as a string instead of a
		// message object.
		StringBuilder message = new StringBuilder();
		message.append("Negative Message Delivery Notification received for XI message ");
		message.append(refMessageId);
		message.append(". Reason: ");
		message.append(reason);
		MessagingException me = new MessagingException(message.toString());
		me.setErrorCategory(_ALERT_CATEGORY_MDN);
		me.setErrorCode(_ALERT_INBOUND_NEG_MDN);
		me.setErrorSource(_ADAPTER);

		MonitoringManager monitoringMgr = MonitoringManagerFactory.getInstance().getMonitoringManager();
		// The message is read by id here, so a failed read yields a null context that is handed on
		// as is; any exception is traced and not passed to the caller.
		try{
			monitoringMgr.reportProcessStatus(_ADAPTER_NS, _ADAPTER,
					ChannelDirection.SENDER, ProcessState.FATAL, message.toString(), new Object[] { me },
					getProcessContext(refMessageId, null));
	
		}catch (Exception e){
			TRACE.catching("reportNegativeAckInbound",e);
		}
	}
	
	/**
	 * MDN not received alert.
	 */
	public static void reportMissingAckInbound(SolicitedMDN mdn) throws Exception {
		// The alert text is taken from MessageIDStore for this pending notification rather than
		// built here.
		String txt = MessageIDStore.getNotificationTextForNotReceivedMDN(mdn);

		MessagingException me = new MessagingException(txt);
		me.setErrorCategory(_ALERT_CATEGORY_MDN);
		me.setErrorCode(_ALERT_INBOUND_MISSING_MDN);
		me.setErrorSource(_ADAPTER);

		MonitoringManager monitoringMgr = MonitoringManagerFactory.getInstance().getMonitoringManager();
		ProcessContext pContext = getProcessContext(mdn.getXIMessageId(), null);
		// Unlike the negative reports, a message that cannot be read is not reported with an empty
		// context but turned into an exception for the caller.
		if (pContext != null){
			monitoringMgr.reportProcessStatus(_ADAPTER_NS, _ADAPTER,
					ChannelDirection.SENDER, ProcessState.FATAL, txt, new Object[] { me },
					pContext);
		}else{
			throw new Exception( "XI Message with id: " + mdn.getXIMessageId() + " not found");
		}
	}
	
	/**
	 * Fills the process context.
	 * @param msgId id of the outbound message, looked up when no message is given
	 * @param xiMsg the message itself, or null
	 * @return the process context, or null if the message cannot be read
	 */
	private static ProcessContext getProcessContext(String msgId, Message xiMsg) {		
		// A given message wins; only when xiMsg is null is the message read from the messaging API
		// by msgId.
		Message msg = null;
		if (xiMsg != null){
			msg = xiMsg;
		}else{
			try{
				// The lookup always uses the OUTBOUND direction, so only messages sent by this
				// system are found.
				MessageKey amk = new MessageKey(msgId, MessageDirection.OUTBOUND);
				APIAccess apiAccess = APIAccessFactory.getAPIAccess();
				msg = apiAccess.getMessageAccess().getMessage(amk);
			}catch (MessagingException e){
				// A read failure gives null instead of an exception; reportMissingAckInbound
				// checks for it, the other callers pass it on.
				return null;
			}
		}
		
		// Interface name and namespace come from the action's name and type, sender and receiver
		// from the message's parties and services; the message id prefers the msgId argument and
		// falls back to the message's own id.
		ProcessContext context = ProcessContextFactory.getInstance().createProcessContext(
				ProcessContextFactory.getParamSet().channel(nullChannel).interfaceName(msg.getAction().getName())
						.interfaceNamespace(msg.getAction().getType()).senderParty(msg.getFromParty().getName())
						.senderService(msg.getFromService().getName()).receiverParty(msg.getToParty().getName())
						.receiverService(msg.getToService().getName())
						.messageId(msgId != null ? msgId : msg.getMessageId()));

		return context;
	}

	 /** Null Channel */
    @SuppressWarnings("deprecation")
    private static class NullChannel implements Channel {
        /**
         * Placeholder channel for contexts that have no real channel: most text getters return an
         * empty string, value getters return empty, zero, false or null, and comparisons always
         * report equality.
         */
        public String getChannelName() {
            return "";
        }

        public String getEngineName() {
            return "";
        }
        public String getEngineType() {
            return "";
        }
        public String getFromPartyAgency() {
            return "";
        }
        public String getFromPartySchema() {
            return "";
        }
        public String getMsgProt() {
            return "";
        }
        public String getMsgProtVers() {
            return "";
        }
        public String getParty() {
            return "";
        }
        public String getService() {
            return "";
        }
        public String getToPartyAgency() {
            return "";
        }
        public String getToPartySchema() {
            return "";
        }
        public String getTransProt() {
            return "";
        }
        public String getTransProtVers() {
            return "";
        }
        /**
         * Namespace and adapter type are the only non-empty identity fields, so the report is
         * still attributed to this adapter.
         */
        public String getAdapterNamespace() {
            return _ADAPTER_NS;
        }
        public String getAdapterSWCV() {
            return "";
        }
        public String getAdapterType() {
            return _ADAPTER;
        }
        public String[] getAttributeNames() throws CPAException {
            return null;
        }
        public String getAttributes() {
            return "";
        }
        public Direction getDirection() {
            return Direction.OUTBOUND;
        }
        /**
         * A fixed object id and OUTBOUND direction make every alert from this class point at the
         * same placeholder channel.
         */
        public String getObjectId() {
            return "NULL";
        }
        public String getObjectName() {
            return "";
        }
        public CPAObjectType getObjectType() {
            return CPAObjectType.CHANNEL;
        }
        public String getStringRepresentation() {
            return "";
        }
        public Object getValue(String arg0) throws CPAException {
            return "";
        }
        public BinaryData getValueAsBinary(String arg0) throws CPAException {
            return null;
        }
        public boolean getValueAsBoolean(String arg0) throws CPAException {
            return false;
        }
        public Date getValueAsDate(String arg0) throws CPAException {
            return null;
        }
        public int getValueAsInt(String arg0) throws CPAException {
            return 0;
        }
        public Integer getValueAsIntObject(String arg0) throws CPAException {
            return null;
        }
        public long getValueAsLong(String arg0) throws CPAException {
            return 0;
        }
        /**
         * Unlike getValueAsIntObject, which returns null, this returns a boxed zero.
         */
        public Long getValueAsLongObject(String arg0) throws CPAException {
            return 0L;
        }
        public String getValueAsString(String arg0) throws CPAException {
            return "";
        }
        public TableData getValueAsTable(String arg0) throws CPAException {
            return null;
        }
        public Timestamp getValueAsTimestamp(String arg0) throws CPAException {
            return null;
        }
        public boolean isPassword(String arg0) throws CPAException {
            return false;
        }
        public int compareTo(CPAObject o) {
            return 0;
        }
    }
}
