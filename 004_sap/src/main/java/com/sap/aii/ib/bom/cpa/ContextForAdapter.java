package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.cpa.generic.ContextCondition;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Set;

/**
 * Generic interface for adapter objects which request a context at runtime.
 * 
 */
public interface ContextForAdapter {

    /** 
     * Obtains the context conditions of the adapter object.
     * @see com.sap.aii.ib.bom.cpa.generic.ContextCondition
     * @return A set with the context conditions, or <code>null</code>, if the object has no context 
     * to define. The returned set may be readonly. The returned set must not contain <code>null</code> elements.
     * @throws ResourceException if a internal error occurs 
     */
	Set <ContextCondition> getContextConditions() throws ResourceException;
    
    /**
     * Obtains the XI (Runtime Repository) key of the XI object.
     * @see com.sap.aii.ib.bom.gen.XiKey
     * @return The XI key.
     */
    XiKey getXiKey();
}
