package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.srt.ApplicationService;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.util.AckStatus;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.MessageClass;
import com.sap.aii.messaging.util.ProcessingMode;
import com.sap.guid.IGUID;

/**
 * The simple application service that swaps the sender and receiver
 * in a request message, and returns a sync response message. 
 *
 */
public class XMBEchoApplication implements ApplicationService {
	
	/**
	 * The <code>Party</code> name of the default receiver party.
	 */
	private String defaultReceiver;
	
	/**
	 * The <code>Party</code> agency of the default receiver party.
	 */
	private String defaultReceiverAgency;
	
	/**
	 * The <code>Party</code> scheme of the default receiver party.
	 */
	private String defaultReceiverScheme;

	/**
	 * Get the <code>defaultReceiver</code>.
	 */
	public String getDefaultReceiver() {
		return defaultReceiver;
	}

	/**
	 * Set the <code>defaultReceiver</code>.
	 */
	public void setDefaultReceiver(String name) {
		defaultReceiver = name;
	}

	/**
	 * Get the <code>defaultReceiverAgency</code>.
	 */
	public String getDefaultReceiverAgency() {
		return defaultReceiverAgency;
	}

	/**
	 * Set the <code>defaultReceiverAgency</code>.
	 */
	public void setDefaultReceiverAgency(String name) {
		defaultReceiverAgency = name;
	}

	/**
	 * Get the <code>defaultReceiverScheme</code>.
	 */
	public String getDefaultReceiverScheme() {
		return defaultReceiverScheme;
	}

	/**
	 * Set the <code>defaultReceiverScheme</code>.
	 */
	public void setDefaultReceiverScheme(String name) {
		defaultReceiverScheme = name;
	}

	/**
	 * Perform actions and generate a <code>MessageContext</code>
	 * that contain a response message.
	 * 
	 * @param inmc
	 * 			The <code>MessageContext</code> of an incoming message.
	 * @return
	 * 			The <code>MessageContext</code> of an outgoing message.
	 * @throws BubbleException			
	 */
	public MessageContext perform(MessageContext inmc) throws BubbleException {
		
		// The incoming message is modified in place and returned as the response, so the request
		// is not preserved.
		Message in = inmc.getMessage();
		IGUID mid = XMBMessageOperator.getMessageId(in);
		IGUID nmid = GUIDFactory.getInstance().createGUID();
		// The old ID becomes the reference before a fresh ID is set; reversing these two lines
		// would make the reply refer to itself.
		XMBMessageOperator.setRefToMessageId(in, mid);
		XMBMessageOperator.setMessageId(in, nmid);
		ProcessingMode pmode = XMBMessageOperator.getProcessingMode(in);

		if (pmode == ProcessingMode.SYNCHRONOUS) {
			XMBMessageOperator.setMessageClass(in, MessageClass.APPLICATION_RESPONSE);
		} else {
			// A non-synchronous request is answered by a synchronous system acknowledgement with
			// payloads removed and status OK.
			XMBMessageOperator.setProcessingMode(in, ProcessingMode.SYNCHRONOUS);
			XMBMessageOperator.setMessageClass(in, MessageClass.SYSTEM_ACK);
			XMBMessageOperator.clearPayloads(in);
			XMBMessageOperator.setAckStatus(in, AckStatus.OK);
		}
		
		XMBMessageOperator.setTimeSent(in, new Datetime());
		XMBParty sParty = XMBMessageOperator.getSenderParty(in);
		XMBParty rParty = XMBMessageOperator.getReceiverParty(in);
		String sService = XMBMessageOperator.getSenderService(in);
		String rService = XMBMessageOperator.getReceiverService(in);
		
		// With no receiver party, the reply sender is built from the configured default receiver
		// values.
		if (rParty == null) {
			rParty = new XMBParty("DefaultSender");
			rParty.setParty(defaultReceiver, defaultReceiverAgency, defaultReceiverScheme, rService);
		}
		XMBMessageOperator.setFromParty(in, rParty);
		
		if (rService == null) {
			rService = "DefaultService";
		}
		// Sender and receiver are swapped: the old receiver becomes the sender and the old sender
		// becomes the receiver.
		XMBMessageOperator.setSenderService(in, rService);
		XMBMessageOperator.setToParty(in, sParty);
		XMBMessageOperator.setReceiverService(in, sService);
		
		return inmc;
	}

}
