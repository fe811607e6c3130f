/*
 * Module processor failure that extends ModuleException, so handlers catching ModuleException also
 * catch it; each constructor delegates to the parent, which keeps the cause.
 */
package com.sap.aii.af.mp.processor;

import com.sap.aii.af.mp.module.ModuleException;

public class ModuleProcessorException extends ModuleException {

    public ModuleProcessorException(){
        super();
    }

    public ModuleProcessorException(String s){
        super(s);
    }

    public ModuleProcessorException(String s, Throwable cause){
        super(s, cause);
    }
    
   	public ModuleProcessorException(Throwable cause){
       super(cause);
   	}

    public void printStackTrace(){
    	System.err.println("ModuleProcessorException at:");
    	super.printStackTrace();

    	// Constructors without a cause leave it null, so only this exception's own trace prints.
    	if (cause != null){
    		System.err.println("Nested Exception:");
    		cause.printStackTrace();
    	}
    }
}
