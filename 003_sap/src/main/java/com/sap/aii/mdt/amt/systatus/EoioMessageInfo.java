/*
 * Value record of one EOIO message for the status view, with final fields. Its natural order
 * groups messages by sequence context and orders them inside each context.
 */
package com.sap.aii.mdt.amt.systatus;

import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageStatus;

/**
 * A message of an EOIO sequence as the engine status shows it; sorted by serialization context,
 * then sequence number, then message id.
 */
public class EoioMessageInfo implements Comparable<EoioMessageInfo> {

	private final String serializationContext;
	private final String messageId;
	private final int sequenceNumber;
	private final MessageStatus status;
	private final MessageDirection direction;

	public EoioMessageInfo(String serializationContext, String messageId, int sequenceNumber, MessageStatus status,
			MessageDirection direction) {
		this.serializationContext = serializationContext;
		this.messageId = messageId;
		this.sequenceNumber = sequenceNumber;
		this.status = status;
		this.direction = direction;
	}

	public String getSerializationContext() { return serializationContext; }
	public String getMessageId() { return messageId; }
	public int getSequenceNumber() { return sequenceNumber; }
	public MessageStatus getStatus() { return status; }
	public MessageDirection getDirection() { return direction; }

	public int compareTo(EoioMessageInfo o) {
		// The context is compared first; a null context or a null message id throws
		// NullPointerException, because compareTo is called on the field directly.
		int c = serializationContext.compareTo(o.serializationContext);
		// Within one context, sequence numbers compare numerically, so 2 sorts before 10.
		if (c == 0) c = Integer.compare(sequenceNumber, o.sequenceNumber);
		// The message id only breaks ties, so two entries with the same context and number still
		// get a fixed order.
		return c != 0 ? c : messageId.compareTo(o.messageId);
	}
}
