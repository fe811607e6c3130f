/*
 * Wraps a javax TransformerException. The message gives program, namespace, support package and
 * swcv, and the transformer exception becomes the root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

import javax.xml.transform.TransformerException;

public final class TransformException extends ProgramSpezificException{
	
	private static final long serialVersionUID =321L;

	public TransformException(String programName,String namespace,IGUID swcv,int sp,TransformerException e){
		super(RuntimeMessage.transformerException(programName, namespace, swcv,sp), programName, namespace,swcv,sp,e);
	}
}
