/*
 * Program-specific failure with no cause, so hasRootCause is false. Its message carries the
 * program name, namespace, support package and swcv.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class NoStreamTransformationException extends ProgramSpezificException{

	private static final long serialVersionUID = 3484L;
	    
	public NoStreamTransformationException(String programName, String namespace, IGUID swcv, int sp){
		super(RuntimeMessage.noStreamTransformation(programName, namespace, swcv, sp), programName, namespace,swcv,sp);
	}
}
