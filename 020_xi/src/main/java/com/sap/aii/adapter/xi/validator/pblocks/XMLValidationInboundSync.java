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
 * Description: XML validation class calling ValidationHandler to perform XML validation of Sync messages on XI Adapter.
 *
 */
//$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationInboundSync.java#1 $
public class XMLValidationInboundSync extends BaseProcessingBlock {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationInboundSync.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	
	/**
	 * Constructor.
	 */
	public XMLValidationInboundSync(String paramName,
			int paramTransformationType) {
		super(paramName, paramTransformationType);
	}


	/**
	 * <br>Description: Method to perform XML validation on the xiMessage.Specific to Sync direction.
	 * 
	 */
	public TransportableMessage[] process(Services services,
			TransportableMessage msg, Map<String, Object> context)
	throws MessagingException {

		// Method name.
		final String processMethodName = "process(arg0, arg1, context)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(processMethodName, new Object[] { services, msg,
					context });
		}

		// Cast the TransportableMessage to XIMessage.
		XIMessage xiMessage = (XIMessage) msg;
        
        Binding senderAgreement =null;

		/* 
		 * If running in PCK (and not in PCK dev mode), skip the validation block.
		 */
		if (XIAdapter.isPCK() && !XIAdapter.isDevModePCK()) {
			// In PCK outside dev mode the message passes through without reading any agreement.
			TRACE.debugT(processMethodName,
					"Found PCK mode of execution, hence no validation call. Return back...");
			
		}else{	

			/*
			 * Retrieve the Sender Agreement from context.
			 */
		    senderAgreement = (Binding) context.get("binding");
			
			// An outbound binding in the context is not a sender agreement, so the agreement is
			// looked up from the message.
			if (senderAgreement == null || senderAgreement.getDirection().equals(Direction.OUTBOUND)) {
					// If not present in context, then get the sender agreement for the message.
				senderAgreement = BindingHelper.getSenderAgreement(xiMessage);
			}		
			
			// Unlike the async block, a missing sender agreement is skipped here without any error
			// trace.
			if (senderAgreement != null) {

				if (XMLValidationUtils
						.isValidationEnabled(senderAgreement)) {
					TRACE.debugT(processMethodName,
							"Validation is enabled for the Inbound sync message");
					// Perform XML Validation.
					ValidationHandlerProxy.validate(senderAgreement, xiMessage);
				}

			}
		}

		// Get the valid TransportableMessage array back.
		final TransportableMessage[] messages = new TransportableMessage[] { xiMessage };

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(processMethodName, messages);
		}

		return messages;
	}

}
