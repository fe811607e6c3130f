package com.sap.aii.adapter.xi.virusscan.util;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * Possible ways of getting the Binding.
 */
public interface BindingProvider {
    /**
     * Returns the <code>Binding</code> object.
     *
     * @param id the ID of the <code>Binding</code> retrieved from the
     * <code>XIMessage</code>
     * @return the binding
     */
    Binding getBindingById(String id) throws CPAException;

    /**
     * Returns the <code>Binding</code> object.
     *
     * @param xiMsg the XI message wrapper object
     * @return the binding
     */
    Binding getSenderAgreement(XIMessage xiMsg) throws MessagingException;
}
