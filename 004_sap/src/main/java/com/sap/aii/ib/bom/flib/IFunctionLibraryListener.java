package com.sap.aii.ib.bom.flib;

import java.beans.PropertyChangeEvent;

/**
 * Listener for changes of a function library.
 * 
 */
public interface IFunctionLibraryListener {
    
    /**
     * Method called when the funation library changes. This propagation happens on all changes. If a FunctionDefinition
     * changes the listener also gets this method called, but also useal changes of the library which are not propagated
     * from the functions definition are called this way.
     * 
     * @param _propEvent the property change that has happened
     */
    public void libChanged(PropertyChangeEvent _propEvent);

    /**
     * Method that is called when a function is added iot the function library.
     * 
     * @param _definition the function definition that has been added.
     */
    public void functionAdded(FunctionDefinition _definition);

    /**
     * Method called when a function is removed from the library.
     * 
     * @param _lib the function library the definition has been removed from 
     * @param _definition the function definition that has been removed, must not be null
     */
    public void functionRemoved(FunctionLibrary _lib, FunctionDefinition _definition);
}
