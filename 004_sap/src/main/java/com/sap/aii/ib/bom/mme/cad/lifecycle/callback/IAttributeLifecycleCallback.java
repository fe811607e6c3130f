/*
 * Callback run after an attribute has been saved; an implementation reports failure by throwing
 * AttributeCallbackException.
 */
package com.sap.aii.ib.bom.mme.cad.lifecycle.callback;

import com.sap.esr.core.metamodel.api.IAttribute;

public interface IAttributeLifecycleCallback {
    public void handlePostSave(IAttribute attribute)
        throws AttributeCallbackException;
}
