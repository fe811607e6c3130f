/*
 * Program-specific failure built from the runtime-exception-in-constructor message with program
 * name and cause, which is also kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class RuntimeConstructorException extends ProgramSpezificException{

	private static final long serialVersionUID =25123L;

	public RuntimeConstructorException(String programName,String namespace,IGUID swcv,int sp,Throwable e){
		super(RuntimeMessage.runtimeExceptionConstructor(programName,e),programName, namespace,swcv,sp,e);
	}
}
