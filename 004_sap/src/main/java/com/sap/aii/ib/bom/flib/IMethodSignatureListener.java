package com.sap.aii.ib.bom.flib;

/**
 * The interface to listen a method signature definition.
 * 
 */
public interface IMethodSignatureListener {
    /**
     * Called when the method signature has changed.
     */
    public void signatureChanged();
}
