package com.sap.aii.adapter.as2.ra.integration;

import com.sap.aii.adapter.as2.ra.jca.ChannelMonitoring;
import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageFactory;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;

import javax.naming.InitialContext;

/**
 * Bindet eine vorbereitete PI Message und den Channel, auf dessen Basis sie erzeugt wurde, zusammen.
 */
public class PreparedMessage {
	/** Tracer fuer Logging */
	private static final ITrace TRACE = TraceFactory.getTrace(PreparedMessage.class.getName());

	/** The related CPA channel */
	private Channel channel;

	/** The prepared XI message */
	private Message message;

	/**
	 * Erzeugt eine mit nötigen Daten bestückte PI Message und das Channel Object auf dessen Basis sie erzeugt wurde.
	 * 
	 * @param targetChannel
	 *            channel object
	 * @return PreparedMessage with PI Message and Channel 
	 * @throws ChannelBindingException if something fails 
	 */
	public static PreparedMessage prepareXIMessage(final Channel targetChannel) throws ChannelBindingException {
		final String SIGNATURE = "prepareXIMessage(Channel targetChannel)";
		TRACE.entering(SIGNATURE, new Object[] { targetChannel });

		// CPA Binding lesen
		Binding binding = null;
		try {
			// The binding is looked up by the channel's object id. On failure the error is
			// reported as FATAL to channel monitoring first, so the monitor shows the cause before
			// the exception leaves as ChannelBindingException.
			binding = CPAFactory.getInstance().getLookupManager().getBindingByChannelId(targetChannel.getObjectId());
		}
		catch (CPAException ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(targetChannel, ProcessState.FATAL, "Cannot get channel binding: {0}",
					ex);
			throw new ChannelBindingException(ex);
		}

		// Konfiguration auslesen
		String targetDeliverySemantics = null;
		try {
			targetDeliverySemantics = targetChannel.getValueAsString("deliverySemantics");
		}
		catch (CPAException ex) {
			// darf nicht passieren
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(targetChannel, ProcessState.FATAL,
					"Cannot get channel configuration: {0}", ex);
			// A failed configuration read leaves as an unchecked UnsupportedOperationException,
			// not ChannelBindingException, so callers catching only the declared exception will
			// not see it.
			throw new UnsupportedOperationException(ex);
		}

		// Binding Daten fuer Nachricht herauslesen
		String action = binding.getActionName();
		String actionNS = binding.getActionNamespace();
		String fromParty = binding.getFromParty();
		String fromService = binding.getFromService();
		String toParty = binding.getToParty();
		String toService = binding.getToService();

		// nichts konfiguriert -> nichts entsprechendes spezifizieren
		if (fromParty == null || fromParty.equals("*")) {
			// Null and the wildcard "*" both become an empty string, so the message carries no
			// value for that field instead of the wildcard. The same rule applies to the five
			// fields below.
			fromParty = "";
		}

		if (fromService == null || fromService.equals("*")) {
			fromService = "";
		}

		if (toParty == null || toParty.equals("*")) {
			toParty = "";
		}

		if (toService == null || toService.equals("*")) {
			toService = "";
		}

		if (action == null || action.equals("*")) {
			action = "";
		}

		if (actionNS == null || actionNS.equals("*")) {
			actionNS = "";
		}

		// create PI Message
		Party fp = new Party(fromParty);
		Party tp = new Party(toParty);
		Service fs = new Service(fromService);
		Service ts = new Service(toService);
		// Name and namespace may both be empty here after the wildcard handling above.
		Action messageAction = new Action(action, actionNS);
		Message xiMessage = null;
		PreparedMessage ret;
		try {
			// MessageFactory
			InitialContext ctx = new InitialContext();
			// The JNDI lookup is repeated on every call. Any exception in this block, including a
			// failing sequence id read, is reported as FATAL and wrapped in
			// ChannelBindingException.
			ConnectionFactory connectionFactory = (ConnectionFactory) ctx
					.lookup("MessagingConnectionFactory");

			// MessageFactory erzeugen
			MessageFactory mf = connectionFactory.createMessageFactory("XI");
			xiMessage = mf.createMessage(fp, tp, fs, ts, messageAction);

			// Quality of Service setzen
			if (targetDeliverySemantics.equals("be")) {
				xiMessage.setDeliverySemantics(DeliverySemantics.BestEffort);
			}
			else if (targetDeliverySemantics.equals("eoio")) {
				xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnceInOrder);

				// Sequence ID, left 16 chars are used
				String sequence;
				String sequenceConfig = targetChannel.getValueAsString("eoio.sequenceId");
				// A missing or blank sequence id falls back to the upper-cased channel name.
				// Whitespace is not removed from the channel name.
				if (sequenceConfig == null || sequenceConfig.trim().length() <= 0) {
					sequence = targetChannel.getChannelName().toUpperCase();
				}
				else {
					// All whitespace is removed before upper-casing, e.g. " ab c " becomes "ABC".
					sequence = sequenceConfig.replaceAll("\\s", "").toUpperCase();
				}
				// Longer ids are cut to their first 16 characters, e.g. "ORDERS_TO_PARTNER" (17
				// chars) becomes "ORDERS_TO_PARTNE".
				xiMessage.setSequenceId((sequence.length() <= 16) ? sequence : sequence.substring(0, 16));
			}
			else {
				xiMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
			}

			// Objekt fuer Rueckgabe zusammenbauen
			ret = new PreparedMessage(targetChannel, xiMessage);
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			ChannelMonitoring.reportProcessStatus(targetChannel, ProcessState.FATAL, "Cannot create pi message: {0}",
					ex);
			throw new ChannelBindingException(ex);
		}

		TRACE.exiting(SIGNATURE, ret);
		return ret;
	}

	/**
	 * Konstruktor.
	 * 
	 * @param channel
	 *            das verwendete Channel Object.
	 * @param xiMessage
	 *            das aufbereitete PI Message Objekt.
	 */
	private PreparedMessage(final Channel channel, final Message xiMessage) {
		// The constructor is private, so instances only come from prepareXIMessage with a fully
		// prepared message.
		final String SIGNATURE = "PreparedMessage(Channel channel, Message message)";
		TRACE.entering(SIGNATURE, new Object[] { channel, xiMessage });

		this.channel = channel;
		this.message = xiMessage;

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return Returns the channel.
	 */
	public Channel getChannel() {
		final String SIGNATURE = "getChannel()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.channel);
		return this.channel;
	}

	/**
	 * @return Returns the message.
	 */
	public Message getMessage() {
		final String SIGNATURE = "getMessage()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, this.message);
		return this.message;
	}
}
