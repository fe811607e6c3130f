package com.sap.aii.ib.bom.cpa.generic;

/**
 * <p>Listener that is asked for the values of an attribute.</p>
 */

public interface IAttributeValueListListener {
    /**
     * <p>Called when the values of an attribute are requested.</p>
     * 
     * @param evt 
     * <p>{@link AttributeValueListRequestEvent} Event.</p>
     * @return 
     *   <p>the value of the attribute or null.</p>
     */
    public String attributeValueListRequested(AttributeValueListRequestEvent evt);

}
