package com.sap.aii.utilxi.swing.framework.wizard;

/**
 * This listener is registered at a wizard to react on error events. If the
 * wizard or one of its internal elements, an exception or error occurs, this
 * method can be used to attach a handler for this error.
 * 
 */
public interface ErrorListener
{

    /**
     * Method to process the specified error event. The event object of the
     * parameter provides an interface to retrieve further information on the
     * occurred error.
     * 
     * @param ee contains parameters for the occurred error.
     */
    public void processErrorEvent(ErrorEvent ee);
}
