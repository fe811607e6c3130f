package com.sap.aii.adapter.xi.validator.pblocks;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.util.BindingHelper;
import com.sap.aii.adapter.xi.validator.ValidationHandlerProxy;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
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
//$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationSyncResponse.java#1 $
public class XMLValidationSyncResponse extends BaseProcessingBlock{

	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationSyncResponse.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	
	/**
	 * Constructor.
	 */
	public XMLValidationSyncResponse(String paramName, int paramTransformationType) {

		super(paramName, paramTransformationType);
		
	}

	/**
	 * <br>Description: Method to perform XML validation on the xiMessage.Specific to the Sync response.
	 * 
	 */
	public TransportableMessage[] process(Services services, TransportableMessage msg, Map<String, Object> context) throws MessagingException, RoutingException{

		// method name.
		final String SIGNATURE = "process(arg0, arg1, arg2)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.entering(SIGNATURE, new Object[] { services, msg, context});
		}

		// Cast the TransportableMessage to XIMessage.
		XIMessage xiMessage = (XIMessage) msg;
		//Get the value of dynamic header for indicating the Sync Response message, whether it is before mapping or after mapping.
		String name = XMLValidationUtils.getDynamicHeader(xiMessage, XMLValidationUtils.SYNC_RESPONSE_BEFORE_MAPPING);
		// A non-null header value means this block already ran once for this response, which is
		// taken as the before-mapping pass.
		if (name != null) {

			//If the non-null, which indicates before mapping of Sync Response
			Binding senderAgreement = BindingHelper.getBinding(xiMessage, true, true);

            if (XMLValidationUtils.isValidationEnabled(senderAgreement)) {

                ValidationHandlerProxy.validate(senderAgreement, xiMessage);
            }
			
		}else {
		    			
			// The first pass, with no header set yet, validates against the receiver agreement.
			Binding receiverAgreement = BindingHelper.getBinding(xiMessage, true, false);
            //If Validation Enabled, Perform XML Validation.
			if (XMLValidationUtils.isValidationEnabled(receiverAgreement)) {

                 ValidationHandlerProxy.validate(receiverAgreement, xiMessage);				
				}
			//Make it a not null before mapping of Sync Response after Validation.
            XMLValidationUtils.setDynamicHeader(xiMessage, XMLValidationUtils.SYNC_RESPONSE_BEFORE_MAPPING, "1");
		}
		
		if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
			TRACE.exiting(SIGNATURE, null);
		}
		
		// Null is always returned here, unlike the other blocks, which return the message in a
		// one-element array.
		return null;
	}
}
