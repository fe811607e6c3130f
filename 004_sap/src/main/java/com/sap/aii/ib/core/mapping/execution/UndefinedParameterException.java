/*
 * Translates the mapping API's UndefinedParameterException, which shares this simple name and is
 * therefore fully qualified, into a program-specific runtime exception. The parameter name and
 * direction are read from e both for the message and for the fields, so e must be non-null. e is
 * kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public final class UndefinedParameterException extends ProgramSpezificException{
        
	private static final long serialVersionUID = 232657L;

	private final String parameterName;
	
	private final boolean isInput;
	    
	public UndefinedParameterException(String programName, String namespace, IGUID swcv, int sp, com.sap.aii.mapping.api.UndefinedParameterException e){
		super(RuntimeMessage.undefinedParameter(e.getParameterName(),e.isInput(),programName), programName, namespace, swcv, sp,e);
		parameterName = e.getParameterName();
		isInput = e.isInput();
	}

  public String getParameterName(){
		return parameterName;
    }

  public boolean isInput(){
  	return isInput;
  }  
}
