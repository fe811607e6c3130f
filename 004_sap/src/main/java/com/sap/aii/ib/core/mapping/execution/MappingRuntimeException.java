/*
 * Base class for the mapping runtime's exceptions. Each subclass passes a BabelMessage to
 * ClientServerException. When a cause is given, the constructor also records the cause's class
 * name and message as plain strings. The constructors are package-private, so subclasses must live
 * in this package.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.IBaseException;

import java.util.List;
import java.util.Locale;

public abstract class MappingRuntimeException extends ClientServerException{
    	
    private static final long serialVersionUID = 56895L;

    /**
     * Joins the items' string forms with ", ". For example, ["a","b"] gives "a, b", and an empty
     * list gives "".
     */
    final static String getListString(List items) {        	
           final StringBuffer list = new StringBuffer();
        	final int size = items.size();
        	for (int i = 0; i < size; i++) {
                  if (i != 0) {
                       list.append(", ");
                  }
                  list.append(items.get(i));
        	}
            return list.toString();
    }    

    private final String rootMessage;

    private final String rootCauseType;

    MappingRuntimeException(BabelMessage message) {
        super(message);
        rootMessage = null;
        rootCauseType = null;
    }    

    MappingRuntimeException(BabelMessage message, Throwable rootCause) {
        super(message, rootCause);
		// A null cause leaves both fields null, the same as the one-argument constructor.
		if(rootCause == null){
            rootMessage = null;
			rootCauseType = null;
		}
		else{
			rootCauseType = rootCause.getClass().getName();
			// Causes that are IBaseException are asked for their English text instead of the
			// default getMessage.
			if (rootCause instanceof IBaseException){
				rootMessage = ((IBaseException) rootCause).getMessage(Locale.ENGLISH);
			}
			else{
				rootMessage = rootCause.getMessage();
			}
		}

    }

    public String getRootCauseMessage() {
        return rootMessage;
    }

    public String getRootCauseType(){
        return rootCauseType;
    }

    /**
     * This is true only when a non-null cause was passed, because rootCauseType is set in exactly
     * that case.
     */
    public boolean hasRootCause(){
        return rootCauseType != null;
    }
}
