/*
 * Translates the mapping API's WrongParameterTypeException, which shares this simple name, into a
 * program-specific runtime exception. Parameter name, wrong type, right type and direction are
 * copied from e, which must be non-null, and e is kept as root cause.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

public class WrongParameterTypeException extends ProgramSpezificException{
        
	private static final long serialVersionUID = 235725L;

	private final String parameterName;
	
	private final String wrongType;

	private final String rightType;
	
	private final boolean isInput;
	    
	public WrongParameterTypeException(String programName, String namespace, IGUID swcv, int sp,com.sap.aii.mapping.api.WrongParameterTypeException e){
		// The message uses name, wrong type and right type. isInput is only stored in the field.
		super(RuntimeMessage.wrongParameterType(e.getParameterName(),e.getWrongType(),e.getRightType()), programName, namespace, swcv,sp,e);
		parameterName = e.getParameterName();
		wrongType = e.getWrongType();
		rightType = e.getRightType();
		isInput = e.isInput();
	}

    public String getParameterName(){
		return parameterName;
    }

	public String getWrongType(){
		return wrongType;
	}

    public boolean isInput(){
    	return isInput;
    }

	public String getRightType(){
		return rightType;
	}


}
