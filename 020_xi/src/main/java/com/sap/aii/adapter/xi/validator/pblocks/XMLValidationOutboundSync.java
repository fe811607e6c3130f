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
 * Description: XML validation class calling ValidationHandler to perform XML
 * validation of Sync messages on XI Adapter.
 * 
 */
// $Id:
// //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationOutboundSync.java#1
// $
public class XMLValidationOutboundSync extends BaseProcessingBlock {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/validator/pblocks/XMLValidationOutboundSync.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    private final ValidationHandlerAccess validationHandlerAccess;

    /**
     * Constructor.
     */
    public XMLValidationOutboundSync(String paramName, int paramTransformationType) {
        // The default handler delegates to ValidationHandlerProxy; the three-argument constructor
        // can take any other handler.
        this(paramName, paramTransformationType, new ValidationHandlerAccess() {

            @Override
            public void validate(Binding receiverAgreement, XIMessage xiMessage) throws RoutingException {
                ValidationHandlerProxy.validate(receiverAgreement, xiMessage);
            }

        });

    }

    public XMLValidationOutboundSync(String name, int transfType, ValidationHandlerAccess vha) {
        super(name, transfType);
        this.validationHandlerAccess = vha;
    }

    /**
     * <br>
     * Description: Method to perform XML validation on the xiMessage.Specific
     * to Sync direction.
     * 
     */

    public TransportableMessage[] process(Services svcs, TransportableMessage tmsg, Map<String, Object> context) throws MessagingException {

        // Method name.
        final String processMethodName = "process(Services, TransportableMessage, Map>String, Object>)";

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(processMethodName, new Object[] { svcs, tmsg, context });
        }

        // Cast the TransportableMessage to XIMessage.
        XIMessage xiMessage = (XIMessage) tmsg;

        Binding receiverAgreement = null;
        boolean allInOne = true;
        
        // The context binding is read first, so the branches below may replace it.
        receiverAgreement = (Binding) context.get("binding");

        // A receiver agreement from a receiver interface configuration object overrides the
        // context binding, and no lookup context is set on this path.
        if (ICOHelper.containsRicoReceiverAgreement(context)) {
            // Do the processing for Receiver Interface Configuration Object (RICO).
            receiverAgreement = ICOHelper.getRicoReceiverAgreementFromContext(context);
        } else if (receiverAgreement == null || receiverAgreement.getDirection().equals(Direction.INBOUND)) {
            // The lookup context must be set from the sender agreement id before
            // isAllInOneScenario is asked.
            LookupContextManager.setLookupContext(((AbstractMessage) xiMessage).getSenderAgreementObjectId());
            if (LookupContextManager.getLookupContext().isAllInOneScenario()) {
                // Will need to fetch the Receiver Agreement, only if it is All-in-one scenario.
                receiverAgreement = BindingHelper.getReceiverAgreement(xiMessage);
            }
            // TODO if not all-in-one should we do a lookup for the receiver agreement?
            else{
                // Outside all-in-one no receiver agreement is fetched, and this flag suppresses
                // both validation and the error trace below.
                allInOne = false;
            }
        }

        // Validation needs both an agreement and the all-in-one flag; the flag stays true on the
        // configuration object path and when the context binding is kept.
        if (receiverAgreement != null && allInOne) {

            if (XMLValidationUtils.isValidationEnabled(receiverAgreement)) {

                // Perform XML Validation.
                validationHandlerAccess.validate(receiverAgreement, xiMessage);
            }

        }
        else if(allInOne){
            TRACE.errorT(processMethodName, "Receiver Agreement Not found for XML Validation, Skipping XML Validation");
        }
        
        // Get the valid TransportableMessage array back.
        final TransportableMessage[] messages = new TransportableMessage[] { xiMessage };

        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(processMethodName, messages) : messages;
    }

}
