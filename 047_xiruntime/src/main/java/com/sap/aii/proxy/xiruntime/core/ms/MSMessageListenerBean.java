package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.proxy.xiruntime.core.FaultException;
import com.sap.aii.proxy.xiruntime.core.XmlInbound;
import com.sap.aii.proxy.xiruntime.core.XmlOutboundMS;
import com.sap.aii.proxy.xiruntime.core.XmlProxy;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.Connection;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;

/**
 * Listener of the messaging system connection "JPR": hands each inbound message of the XI protocol
 * to the inbound proxy processing, as the JPF listeners do for their transport; the response of a
 * synchronous request, or the proxy's fault, goes back on the same connection, referring to the request.
 * An asynchronous request that asks for a system acknowledgement is acknowledged once the proxy has
 * taken it, as receivers do through their connection's deliveryAck; an acknowledgement itself is not.
 */
public class MSMessageListenerBean implements MessageListener {

	public void onMessage(Message message) throws MessagingException {
		// The messaging-system message is converted to an XMB message before the proxy processing
		// sees it.
		XMBMessage request = XmlOutboundMS.ms2xmbMessage(message);
		XMBMessage response;
		try {
			// A null response means there is no answer to send.
			response = XmlInbound.processMessage(request, null);
		} catch (FaultException e) {
			// the proxy's application fault goes back to the caller as the fault message
			response = XmlProxy.createFaultMessage(request, e);
		} catch (Exception e) {
			// Other failures become a MessagingException, and then neither an answer nor an
			// acknowledgement is sent.
			throw new MessagingException(e.getMessage(), e);
		}
		// Only BestEffort messages get the response back. A response under other semantics is not
		// sent, and that case falls through to the acknowledgement check.
		if (response != null && DeliverySemantics.BestEffort.equals(message.getDeliverySemantics())) {
			try {
				Connection connection = XmlOutboundMS.createMSConnection();
				Message answer = XmlOutboundMS.xmb2msMessage(response, connection);
				// Refers to the request so the caller can match the answer to it.
				answer.setRefToMessageId(message.getMessageId());
				answer.setDeliverySemantics(DeliverySemantics.BestEffort);
				connection.send(answer);
			} catch (MessagingException e) {
				// Rethrown as it is so it is not wrapped twice.
				throw e;
			} catch (Exception e) {
				throw new MessagingException(e.getMessage(), e);
			}
		} else if (!message.isAck() && message.isAckRequested(AckType.SYSTEM)) {
			try {
				XmlOutboundMS.createMSConnection().deliveryAck(message.getMessageKey());
			} catch (MessagingException e) {
				throw e;
			} catch (Exception e) {
				throw new MessagingException(e.getMessage(), e);
			}
		}
	}
}
