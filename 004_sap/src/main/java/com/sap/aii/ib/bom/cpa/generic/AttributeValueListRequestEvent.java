package com.sap.aii.ib.bom.cpa.generic;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to notify the receipient of the event
 * that he must set the value list for this attribute.
 */
public final class AttributeValueListRequestEvent {
    Attribute requestedAttribute = null ;
    
    /**
     * Replaced, not merged, by setAllAttributes, and may become null through it.
     */
    Map allAttributes = new HashMap();
    
    public AttributeValueListRequestEvent(Attribute aRequestedAttribute) {
        requestedAttribute = aRequestedAttribute;
    }
    
    public void setAllAttributes(Map theAllAttributes) {
        allAttributes = theAllAttributes ;    
    }
    
    public Attribute getRequestedAttribute() {
        return requestedAttribute ;
    }
    
    public Map getAllAttributes() {
        return allAttributes ;    
    }
}
