/*
 * Program-specific failure whose message uses the missing-permission template with the program
 * name and cause, which is also kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class MissingPermissionException extends ProgramSpezificException{

	private static final long serialVersionUID = 224663L;

	public MissingPermissionException(String programName, String namespace, IGUID swcv, int sp,Throwable e){
		super(RuntimeMessage.missingPermissions(programName,e), programName, namespace,swcv,sp,e);
	}
}
