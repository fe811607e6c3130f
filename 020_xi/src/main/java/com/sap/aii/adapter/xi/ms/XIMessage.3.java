package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.service.administration.api.cpa.CPAOutboundRuntimeLookupManager;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.InvalidParamException;
import com.sap.engine.interfaces.messaging.api.exception.MessageFormatException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.transport.HTTPHeaders;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.guid.IGUID;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Transport message for the XI protocol. Body and HTTP headers are produced from the XMB message
 * held in messageContext; party names can be normalized to XI parties on receipt and denormalized
 * per channel configuration before sending.
 */
public class XIMessage extends AbstractMessage  {

	/**
	 * Tracer instance.
	 */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/XIMessage.java#1 $");

	private MessageContext messageContext = null;

	/**
	 * render XIMessage instance into TransportBody.
	 *
	 * @throws MessageFormatException
	 */
	protected void render() throws MessageFormatException {
		// signature string
		final String SIGNATURE = "render()";

		TRACE.entering(SIGNATURE);

		// An unsupported transport is only traced as an error and does not stop rendering; a
		// missing endpoint is only traced at debug level.
		if (properties.endpoint == null) {
			TRACE.debugT(SIGNATURE, "No endpoint set.");
		} else if (!properties.endpoint.getTransport().isTypeHTTP() && properties.endpoint.getTransport() != Transport.Loopback) {
			// XI messages are usually posted by HTTP - except for Loopback endpoints, for which
			// protocol is directly passed on
			TRACE.errorT(SIGNATURE, "Transport {0} not supported for XI protocol.", new Object[] { properties.endpoint.getTransport() });
		}

		try {
			Message xmbMessage = messageContext.getMessage();

            // Only application responses are checked here; rendering stops with
            // InvalidParamException before any body is built if RefToMessageId is missing, so no
            // response goes out that cannot be correlated.
            if(XMBMessageOperator.getMessageClass(xmbMessage) == MessageClass.APPLICATION_RESPONSE) {
				// Application responses must carry a RefToMessageId
				IGUID refToMsgId = XMBMessageOperator.getRefToMessageId(xmbMessage);
				if(refToMsgId == null) {
					InvalidParamException ipex = new InvalidParamException(this, "RefToMessageId not set");
	                TRACE.throwing(SIGNATURE, ipex);
					throw ipex;
				}
			}
			// Render XI message
			TRACE.debugT(SIGNATURE, "Rendering XMB Message object.");

			// The XI 3.0 message profile is looked up before serialization; the return value is
			// not used.
			Profile.getInstance("http://sap.com/xi/XI/Message/30");

			// create output stream for httptransport and create mimeoutputsource for serialization.
			ByteArrayOutputStream outbody = new ByteArrayOutputStream();
			MIMEOutputSource mos = new MIMEOutputSource();

			// create a stub for the headers object for serialization of multipart message
			Map headerMap = new HashMap();

			// Serialization runs on a fresh MessageContext around the same XMB message rather than
			// on the field itself.
			MessageContext mc = new MessageContext(xmbMessage);
			// The serializer fills headerMap (for example the multipart content type), so the HTTP
			// headers can only be built after this call.
			mos.serialize(mc, headerMap, outbody);

			// create http headers
			properties.headers = new HTTPHeaders("POST", headerMap);

			body = new TransportBody(outbody.toByteArray());

			TRACE.debugT(SIGNATURE, "{0} bytes rendered for body.", new Object[] { Integer.valueOf(body.getSize()) });
			// isRendered is set only after both headers and body are assigned; any failure above
			// leaves it unchanged.
			isRendered = true;
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			String error = "Failed to render XIMessage. Reason: " + e;
			TRACE.errorT(SIGNATURE, error);
			throw new MessageFormatException(error, e);
		}

		TRACE.exiting(SIGNATURE);
	}

   	/**
      * Normalizes Sender and Receiver Party as per CPA configuration
   	  *
      * @throws ConfigException
   	  */
    public void normalizeParties() throws ConfigException {
   		// signature string
		final String SIGNATURE = "normalizeParties()";

		TRACE.entering(SIGNATURE);

		Message xmbMessage = messageContext.getMessage();
		XMBParty  xmbSenderParty = XMBMessageOperator.getSenderParty(xmbMessage);
		XMBParty  xmbReceiverParty = XMBMessageOperator.getReceiverParty(xmbMessage);
		//check if SenderParty has to be normalized
		{
			String senderPartyAgency = xmbSenderParty == null ? null : xmbSenderParty.getPartyAgency();
			String senderPartySchema = xmbSenderParty == null ? null :xmbSenderParty.getPartyScheme();
			// Normalization runs only when agency and scheme are both non-empty and neither is
			// already the XI value; a party already in XI form, or missing, is left as is.
			if (senderPartyAgency != null && senderPartyAgency.length() > 0 && !senderPartyAgency.equals("http://sap.com/xi/XI") &&
					senderPartySchema != null && senderPartySchema.length() > 0 && !senderPartySchema.equals("XIParty")  ) {
				TRACE.debugT(SIGNATURE, "Normalizing sender party to XI party: {0}", new Object[] {  xmbSenderParty.getName() });
				TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] {  senderPartyAgency });
				TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] {  senderPartySchema });

				try {
					com.sap.aii.af.service.cpa.Party party = NormalizationManager.getInstance().getXIParty(senderPartyAgency, senderPartySchema, xmbSenderParty.getName());
					String normalizedPartyName = null;
					// A missing alternative identifier is not an error on receipt: the party keeps
					// its original name, agency and scheme, and only a warning is traced.
					if(party != null) {
						normalizedPartyName = party.getParty();
						//Set the sender party in the message with the normalized party
						xmbSenderParty.setName(normalizedPartyName);
						xmbSenderParty.setPartyAgency("http://sap.com/xi/XI");
						xmbSenderParty.setPartyScheme("XIParty");

					} else {
						TRACE.warningT(SIGNATURE, "Alternative identifier for sender party agency '{0}' and sender party schema '{1}' not found in " +
								"Cache. Maintain alternative identifier for sender party '{2}' in the Directory.",
						new Object[]{senderPartyAgency, senderPartySchema, xmbSenderParty.getName() });
					}
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE,ex);
					ConfigException e = new ConfigException(this, "Normalization of sender party failed. Reason: "+ex);
					TRACE.throwing(SIGNATURE, e);
					throw e;
				}
			}
		}
		//check if ReceiverParty has to be normalized
		{
			String receiverPartyAgency = xmbReceiverParty == null ? null : xmbReceiverParty.getPartyAgency();
			String receiverPartySchema = xmbReceiverParty == null ? null : xmbReceiverParty.getPartyScheme();
			// Same rule as for the sender: only a non-empty agency and scheme that differ from the
			// XI values trigger normalization.
			if (receiverPartyAgency != null && receiverPartyAgency.length() > 0 && !receiverPartyAgency.equals("http://sap.com/xi/XI") &&
					receiverPartySchema != null && receiverPartySchema.length() > 0 && !receiverPartySchema.equals("XIParty")  ) {
				TRACE.debugT(SIGNATURE, "Normalizing receiver party to XI party: {0}", new Object[] { xmbReceiverParty.getName() });
				TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] { receiverPartyAgency });
				TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] { receiverPartySchema });
				try {
					com.sap.aii.af.service.cpa.Party party = NormalizationManager.getInstance().getXIParty(receiverPartyAgency, receiverPartySchema, xmbReceiverParty.getName());
					String normalizedPartyName = null;
					if(party != null) {
						normalizedPartyName = party.getParty();
						//Set the Receiver party in the message with the normalized party
						xmbReceiverParty.setName(normalizedPartyName);
						xmbReceiverParty.setPartyAgency("http://sap.com/xi/XI");
						xmbReceiverParty.setPartyScheme("XIParty");
					} else {
						TRACE.warningT(SIGNATURE, "Alternative identifier for receiver party agency '{0}' and receiver party schema '{1}' not found in " +
								"Cache. Maintain alternative identifier for receiver party '{2}' in the Directory.",
						new Object[]{receiverPartyAgency, receiverPartySchema, xmbReceiverParty.getName() });
					}
				} catch (Exception ex) {
					 TRACE.catching(SIGNATURE,ex);
					 ConfigException e = new ConfigException(this, "Normalization of receiver party failed. Reason: "+ex);
					 TRACE.throwing(SIGNATURE, e);
					 throw  e;
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}

   	/**
      * Denormalizes the XIParty to an alternative party configured on the channel.
   	  *
      * @throws ConfigException
   	  */
    private void denormalizeParties(CPAOutboundRuntimeLookupManager lookup) throws ConfigException {
   		// signature string
		final String SIGNATURE = "denormalizeParties(OutboundRuntimeLookup)";

		TRACE.entering(SIGNATURE, new Object[] { lookup });

		String senderPartyAgency = null;
		String senderPartySchema = null;
		String receiverPartyAgency = null;
		String receiverPartySchema = null;

		try {
			// If the channel or its party settings cannot be read, denormalization is skipped with
			// a warning and the message is sent with its XI parties unchanged.
			Channel channel = lookup.getChannel();
			senderPartyAgency = channel.getFromPartyAgency();
			senderPartySchema = channel.getFromPartySchema();
			receiverPartyAgency = channel.getToPartyAgency();
			receiverPartySchema = channel.getToPartySchema();
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.warningT(SIGNATURE, "Could not get party denormalization configuration.");
			return;
		}

		// Denormalization is driven by the channel's from-party settings, not by the party carried
		// in the message; an empty or XI-valued configuration leaves the sender untouched.
		if (senderPartyAgency != null && senderPartyAgency.length() > 0 && !senderPartyAgency.equals("http://sap.com/xi/XI") &&
				senderPartySchema != null && senderPartySchema.length() > 0 && !senderPartySchema.equals("XIParty")  ) {
			String fromPartyName = getFromParty().getName();
			TRACE.debugT(SIGNATURE, "Denormalizing XI sender Party: {0}", new Object[] {  fromPartyName });
			TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] {  senderPartyAgency });
			TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] {  senderPartySchema });

			try {
				PartyIdentifier altPartyId = NormalizationManager.getInstance().getAlternativePartyIdentifier(senderPartyAgency, senderPartySchema, fromPartyName);
				String deNormalizedPartyName = null;
				if(altPartyId != null) {
					deNormalizedPartyName = altPartyId.getPartyIdentifier();
				} else {
					Exception e2 = new Exception("No alternative Party identifier configured for the given Agency/Schema." );
					throw e2;
				}
				XMBMessageOperator.setSenderParty(messageContext.getMessage(),deNormalizedPartyName,senderPartyAgency,senderPartySchema);
				// The sender party changed, so any earlier rendered body is stale; clearing the
				// flag forces a new render.
				isRendered = false;
				TRACE.debugT(SIGNATURE, "Denormalized Party: {0}", new Object[] { deNormalizedPartyName });
			} catch (Exception e) {
				TRACE.catching(SIGNATURE,e);
				ConfigException ex = new ConfigException(this, "Denormalization of XI sender party failed. Reason: "+e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		// Checked independently of the sender; a receiver failure can still follow a sender party
		// that was already changed.
		if (receiverPartyAgency != null && receiverPartyAgency.length() > 0 && !receiverPartyAgency.equals("http://sap.com/xi/XI") &&
				receiverPartySchema != null && receiverPartySchema.length() > 0 && !receiverPartySchema.equals("XIParty")  ) {
			String toPartyName = getToParty().getName();
			TRACE.debugT(SIGNATURE, "Denormalizing XI receiver Party: {0}", new Object[] { toPartyName });
			TRACE.debugT(SIGNATURE, "PartyAgency: {0}", new Object[] { receiverPartyAgency });
			TRACE.debugT(SIGNATURE, "PartySchema: {0}", new Object[] { receiverPartySchema });
			try {
				PartyIdentifier altPartyId = NormalizationManager.getInstance().getAlternativePartyIdentifier(receiverPartyAgency, receiverPartySchema, toPartyName);
				String deNormalizedPartyName = null;
				if(altPartyId != null) {
					deNormalizedPartyName = altPartyId.getPartyIdentifier();
				} else {
					Exception e2 = new Exception("No alternative Party identifier configured for the given Agency/Schema." );
					throw e2;
				}
				XMBMessageOperator.setReceiverParty(messageContext.getMessage(), deNormalizedPartyName, receiverPartyAgency, receiverPartySchema);
				// Same as for the sender: the changed receiver party makes the rendered body
				// stale.
				isRendered = false;
				TRACE.debugT(SIGNATURE, "Denormalized Party: {0}", new Object[] { deNormalizedPartyName }  );
			} catch (Exception e) {
				 TRACE.catching(SIGNATURE,e);
				 ConfigException ex = new ConfigException(this, "Denormalization of XI receiver party failed. Reason: "+e);
				 TRACE.throwing(SIGNATURE, ex);
				 throw ex;
			}
		}
		TRACE.exiting(SIGNATURE);
	}
   	/**
   	 * Prepare a XIMessage that has been received by transport for consumption within the messaging system.
   	 *
   	 * @throws MessagingException
   	 */
	protected void prepareToReceive(Binding binding) throws MessagingException {
		// signature string
		final String SIGNATURE = "prepareToReceive()";

		TRACE.entering(SIGNATURE);

		// always prepared with userCheck enabled
		prepareToReceive(true, binding);

		TRACE.exiting(SIGNATURE);
	}

}
