/*
 * Carries the cannot-read-swcv-layers message built from the swcv GUID, exposes that GUID via
 * getSwcv and keeps the throwable as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class SwcvNotFoundException extends MappingRuntimeException{

    private static final long serialVersionUID = 782562L;

    private final IGUID swcv;

    
    public SwcvNotFoundException(IGUID swcv, Throwable throwable){
    	super(RuntimeMessage.cannotReadSwcvLayers(swcv), throwable);
    	this.swcv = swcv;
    }
    
    public IGUID getSwcv(){
    	return swcv;
    }
}
