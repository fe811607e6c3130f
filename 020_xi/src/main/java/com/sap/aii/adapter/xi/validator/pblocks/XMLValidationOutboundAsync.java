/*
 * Validates an outbound async message against its receiver agreement and passes the message on
 * unchanged. process takes the agreement from a receiver interface configuration in the context if
 * one is there. Otherwise it uses the context "binding", or a lookup when that binding is missing
 * or inbound. It calls the ValidationHandlerAccess only when XMLValidationUtils reports validation
 * as enabled. The two-argument constructor wires that handler to ValidationHandlerProxy, while the
 * three-argument one lets a caller supply its own.
 */
package com.sap.aii.adapter.xi.validator.pblocks;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.util.BindingHelper;
import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.stage.BaseProcessingBlock;

import java.util.Map;

/**
 * <p>
 * Description: XML validation class calling ValidationHandler to perform XML validation of Async messages on XI Adapter.
 *
 */
//$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationOutboundAsync.java#1 $
public class XMLValidationOutboundAsync extends BaseProcessingBlock {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationOutboundAsync.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Set once in the constructor and called on every validated message.
     */
    private final ValidationHandlerAccess validationHandlerAccess;
	
	/**
	 * Constructor.
	 */
	public XMLValidationOutboundAsync(String paramName, int paramTransformationType) {
        // The default handler forwards straight to ValidationHandlerProxy.validate.
        this(paramName, paramTransformationType, new ValidationHandlerAccess() {

            @Override
            public void validate(Binding receiverAgreement, XIMessage xiMessage) throws RoutingException {
                ValidationHandlerProxy.validate(receiverAgreement, xiMessage);
            }

        });
    }
    
    /**
     * The handler is stored as given; a null one fails only when an agreement is found and
     * validation is enabled for it.
     */
    public XMLValidationOutboundAsync(String paramName, int paramTransformationType, ValidationHandlerAccess validationAccess) {
        super(paramName, paramTransformationType);
        this.validationHandlerAccess = validationAccess;
    }

	/**
	 * <br>Description: Method to perform XML validation on the xiMessage.Specific to Async direction.
	 */
	public TransportableMessage[] process(Services services, TransportableMessage msg, Map<String, Object> context)
	throws MessagingException{

		// method name.
		final String SIGNATURE = "process(services, msg, context)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { services, msg, context });
		}

		// Cast the TransportableMessage to XIMessage.
		XIMessage xiMessage = (XIMessage) msg;

		Binding receiverAgreement = null;
        
		if (ICOHelper.containsRicoReceiverAgreement(context)) {
			//Do the processing for Receiver Interface Configuration Object (RICO).
			receiverAgreement = ICOHelper.getRicoReceiverAgreementFromContext(context);
		}else{
			receiverAgreement = (Binding) context.get("binding");
			// An INBOUND binding is the sender side, so it cannot serve as the receiver agreement
			// and is replaced by a lookup.
			if ( receiverAgreement == null || receiverAgreement.getDirection().equals(Direction.INBOUND)) {
				// Sets the lookup context from the message's sender agreement id before the
				// receiver agreement lookup on the next line.
				LookupContextManager.setLookupContext(((AbstractMessage)xiMessage).getSenderAgreementObjectId());
				receiverAgreement = BindingHelper.getReceiverAgreement(xiMessage);
			}	
		}
		
		// A missing agreement only logs an error, and the message still moves on without
		// validation.
		if(receiverAgreement!=null){
		    
			// Validation mode "1" validates for any direction, while mode "2" validates only
			// OUTBOUND bindings, so a receiver agreement with mode "2" and another direction is
			// skipped.
			if (XMLValidationUtils.isValidationEnabled(receiverAgreement)) {
				//Perform XML Validation.
				validationHandlerAccess.validate(receiverAgreement, xiMessage);
			}
		}else{
			TRACE.errorT(SIGNATURE, "Receiver Agreement Not found for XML Validation, Skipping XML Validation");
		}
   
		//Get the valid TransportableMessage array back.
		final TransportableMessage[] messages = new TransportableMessage[] { xiMessage };

		return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, messages) : messages;
	}
}
