package com.sap.aii.messaging.adapter;

import com.sap.aii.af.sdk.xi.adapter.Parameter;

/**
 * Exposes the SDK conversion class under the adapter package.
 */
public class Conversion extends com.sap.aii.af.sdk.xi.adapter.Conversion {
    public Conversion() {
        super();
    }
    
    /**
     * Passes every argument unchanged to the SDK constructor; any exception it raises propagates
     * to the caller.
     */
    public Conversion(Parameter para, boolean simpleConversion, boolean Plain2XML ) throws Exception {
    	super(para, simpleConversion, Plain2XML);
       
    	}

}
