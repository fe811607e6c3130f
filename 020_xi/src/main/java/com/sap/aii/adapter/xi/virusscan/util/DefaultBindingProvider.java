/*
 * Resolves bindings for the XI virus-scan code. A lookup by ID goes straight to BindingHelper,
 * while the sender agreement is fetched by the ID the message carries when present, and otherwise
 * is derived by BindingHelper from the message itself.
 */
package com.sap.aii.adapter.xi.virusscan.util;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.util.BindingHelper;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Default provider
 */
public class DefaultBindingProvider implements BindingProvider {

    /**
     * @see com.sap.aii.adapter.xi.virusscan.util.BindingProvider#getBindingById(String)
     */
    @Override
    public Binding getBindingById(String id) throws CPAException {
        return BindingHelper.getBinding(id);
    }

    /**
     * @see com.sap.aii.adapter.xi.virusscan.util.BindingProvider#getSenderAgreement(com.sap.aii.adapter.xi.ms.XIMessage)
     */
    @Override
    public Binding getSenderAgreement(XIMessage xiMsg) throws MessagingException {
        Binding senderAgreement = null;
        String senderAgreementId = xiMsg.getSenderAgreementObjectId();

        // A null ID means the message does not carry a sender agreement ID yet, so the lookup
        // falls back to the message-based path.
        if (senderAgreementId == null) {
            // XI sender agreement id is not part of the message yet
            senderAgreement = BindingHelper.getSenderAgreement(xiMsg);
        }
        else {
            try {
                senderAgreement = getBindingById(senderAgreementId);
            }
            catch (CPAException cpae) {
                // The CPAException from the ID lookup is wrapped so that callers only handle
                // MessagingException.
                throw new MessagingException(cpae);    
            }    
        }

        return senderAgreement;
    }

}
