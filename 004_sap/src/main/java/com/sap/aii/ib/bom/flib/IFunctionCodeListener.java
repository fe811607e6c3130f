package com.sap.aii.ib.bom.flib;

/**
 * Listener for changes of a function code.
 * 
 */
public interface IFunctionCodeListener {

    /**
     * fired  if the code has changed.
     * @param _code the modified function code 
     */
    public void codeChanged(IFunctionCode _code);
}
