/*
 * Named, typed mapping parameter with a mutable value slot. The value stays null until setValue is
 * called, and a later call overwrites it.
 */
package com.sap.aii.ib.core.mapping.execution;

public final class OutputParameter extends MappingParameter{

	private static final long serialVersionUID = 3405434512L;

	private Object value;
        
    public OutputParameter(String name, Type type){
    	super(name,type);
    }

    public Object getValue(){
    	return value;
    }
    
    public void setValue(Object object){
    	value = object;
    }
}
