/*
 * Program-specific failure built from the no-class message with program name and cause; the cause
 * also becomes the root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class NoClassException extends ProgramSpezificException{

      private static final long serialVersionUID = 23124361326L;
    
    public NoClassException(String programName,String namespace,IGUID swcv,int sp,Throwable e){
        super(RuntimeMessage.noClass(programName,e),programName, namespace,swcv,sp,e);
    }
}
