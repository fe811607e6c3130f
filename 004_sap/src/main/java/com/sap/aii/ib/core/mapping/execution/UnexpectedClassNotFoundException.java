/*
 * Wraps a ClassNotFoundException for a program. The message gives program, namespace, support
 * package and swcv, and the cause is kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class UnexpectedClassNotFoundException extends ProgramSpezificException{
	    
	private static final long serialVersionUID = 9876L;
	    
	public UnexpectedClassNotFoundException(String programName,String namespace,IGUID swcv,int sp, ClassNotFoundException e){
		super(RuntimeMessage.unexpectedClassNotFound(programName, namespace, swcv,sp), programName, namespace, swcv,sp,e);
	}
}
