/*
 * Program-specific failure with no cause; its message carries only the program name.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class NotPublicException extends ProgramSpezificException{

	private static final long serialVersionUID =245613L;

	public NotPublicException(String programName,String namespace,IGUID swcv,int sp){
		super(RuntimeMessage.notPublic(programName),programName, namespace,swcv,sp);
	}
}
