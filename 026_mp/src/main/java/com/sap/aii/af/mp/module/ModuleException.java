/*
 * Checked exception for module failures that keeps its own cause field, which getCause returns and
 * toString appends after " caused by: ".
 */
package com.sap.aii.af.mp.module;

public class ModuleException extends Exception {
    
    protected Throwable cause;

    public ModuleException(){
        super();
    }

    public ModuleException(String s){
        super(s);
    }

    public ModuleException(String s, Throwable cause){
        super(s);
        this.cause = cause;
    }

   	/**
   	 * The message stays null here, so only the cause is recorded.
   	 */
   	public ModuleException(Throwable cause){
       this.cause = cause;
   	}

    public Throwable getCause(){
        return cause;
    }
    
	public String toString(){
		String s = super.toString();
		if (cause != null) { 
			s += " caused by: " + cause.toString();
		}

		return s;
	}
}
