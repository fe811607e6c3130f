package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;

/**
 * Provides a common interface to get hold of a IPropertyLineAgent for a property.
 */
public interface IPropAgentProvider {

    /**
     * Provides a IPropertyLineAgent for the passed in property.
     * 
     * @param jprop a property whose agent is required
     * 
     * @return IPropertyLineAgent for the property
     */
    IPropertyLineAgent getAgent(Property jprop);
}
