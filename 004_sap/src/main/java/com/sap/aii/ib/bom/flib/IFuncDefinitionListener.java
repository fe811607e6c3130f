package com.sap.aii.ib.bom.flib;

import java.beans.PropertyChangeEvent;

/**
 * This interface describes methods that are called by the FunctionDefinition to propagate changes.
 * 
 */
public interface IFuncDefinitionListener {

    /**
     * This method is called by any FunctionDefinition when any modification happens. 
     * 
     * @param _definition the FunctionDefinition that has been changed, must not be null
     * @param _propEvent the property that has changed
     */
    void funcDefinitionChanged(FunctionDefinition _definition, PropertyChangeEvent _propEvent);
}
