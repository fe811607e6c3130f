/*
 * Common base for failures tied to one mapping program. It keeps the program name, namespace, swcv
 * GUID and support package alongside the message and optional cause that MappingRuntimeException
 * handles. Subclasses build their message from RuntimeMessage and pass the same location values
 * here.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

abstract class ProgramSpezificException extends MappingRuntimeException{

 	private static final long serialVersionUID = 123L;
    
	private final String programName;

	private final String namespace;

	private final IGUID swcv;

	private final int sp;

	ProgramSpezificException(BabelMessage message, String programName, String namespace, IGUID swcv, int sp, Throwable e){
		super(message,e);
		this.programName  = programName;
		this.namespace = namespace;
		this.swcv = swcv;
		this.sp = sp;
	}

	/**
	 * Chains with a null cause, so exceptions built this way report hasRootCause as false and have
	 * null root cause strings.
	 */
	ProgramSpezificException(BabelMessage message, String programName, String namespace, IGUID swcv, int sp){
		this(message,programName,namespace,swcv,sp,null);
	}

   public String getNamespace(){
		return namespace;	
    }
	  
    public String getProgramName(){
		return programName;
    }
    
   public int getSupportPackage() {
        return sp;
   }
    	
   public IGUID getSwcv(){
		return swcv;
   }
}
