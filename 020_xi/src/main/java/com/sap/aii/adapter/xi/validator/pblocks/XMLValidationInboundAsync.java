package com.sap.aii.adapter.xi.validator.pblocks;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.util.BindingHelper;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;

import java.util.Map;

/**
 * <p>
 * Description: XML validation class calling ValidationHandler to perform XML validation of Async messages on XI Adapter.
 *
 */
//$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationInboundAsync.java#1 $
public class XMLValidationInboundAsync extends BaseProcessingBlock{

	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationInboundAsync.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	
	/**
	 * Constructor.
	 */
	public XMLValidationInboundAsync(String paramName, int paramTransformationType) {

		super(paramName, paramTransformationType);
		
	}

	/**
	 * <br>Description: Method to perform XML validation on the xiMessage.Specific to Async direction.
	 * 
	 */
	public TransportableMessage[] process(Services services, TransportableMessage msg, Map<String, Object> context) throws MessagingException{

		// method name.
		final String SIGNATURE = "process(arg0, arg1, context)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(
				SIGNATURE,
				new Object[] { services, msg, context });
		}

		// Cast the TransportableMessage to XIMessage.
		XIMessage xiMessage = (XIMessage) msg;
        
        Binding senderAgreement = null;

		/* 
		 * If running in PCK (and not in PCK dev mode), skip the validation block.
		 */
		if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
			// In PCK outside dev mode no agreement is read at all and the message is passed on
			// unvalidated.
			TRACE.debugT(SIGNATURE,
					"Found PCK mode of execution, hence no validation call. Return back...");
			
		}else{

			/*
			 * Retrieve the Sender Agreement from context.
			 */
		    senderAgreement = (Binding) context.get("binding");
            
			// A binding in the context that is outbound belongs to the other side, so the sender
			// agreement is looked up from the message instead.
			if (senderAgreement == null || senderAgreement.getDirection().equals(Direction.OUTBOUND)) {// If not present in context, then get the sender agreement for the message.
				senderAgreement = BindingHelper.getSenderAgreement(xiMessage);
			}		
			
			// A missing sender agreement is only logged as an error; the message still passes on
			// without validation.
			if (senderAgreement != null) {

				// Validation runs only when the agreement's validation mode asks for it; a null
				// mode means no validation.
				if (XMLValidationUtils.isValidationEnabled(senderAgreement)) {
					TRACE.debugT(SIGNATURE,"Validation is enabled for the Inbound Message");
					// Perform XML Validation.
					ValidationHandlerProxy.validate(senderAgreement, xiMessage);
				}

			}else{
				TRACE.errorT(SIGNATURE, "Sender Agreement Not found for XML Validation, Skipping XML Validation");
		}
		}

		// Get the valid TransportableMessage array back.
		final TransportableMessage[] messages = new TransportableMessage[] { xiMessage };

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, messages);
		}

		return messages;
	}
}
