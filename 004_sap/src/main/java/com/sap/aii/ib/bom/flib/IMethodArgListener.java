package com.sap.aii.ib.bom.flib;

import java.beans.PropertyChangeEvent;

/**
 * This interface has to be implemented by anybody who wants to listen to changes of
 * MethodArgDefinitions. This means more specificly, that someone registers as listener
 * on a method signature, and the signature itself registers as listener on all it's
 * MethodArgDefinitions.
 * 
 */
public interface IMethodArgListener {
    /**
     * This method is called, when a property of one of the MethodArgDefinitions listed in
     * the MethodSignatureDefinition changes (e.g. the name is changed).
     * All listeners will be informed about the changed property.
     * 
     * @param _propEvent the changed property including the old and new value
     */
    public void methodArgDefinitionChanged(PropertyChangeEvent _propEvent);
}
