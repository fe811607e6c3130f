/*
 * Program-specific failure built from the no-constructor message with program name and cause; the
 * cause also becomes the root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class NoConstructorException extends ProgramSpezificException{

	private static final long serialVersionUID =2345762L;

	public NoConstructorException(String programName,String namespace,IGUID swcv,int sp,Throwable e){
		super(RuntimeMessage.noConstructor(programName,e),programName, namespace,swcv,sp,e);
	}
}
