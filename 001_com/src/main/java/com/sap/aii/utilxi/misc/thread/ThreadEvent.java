package com.sap.aii.utilxi.misc.thread;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * An event which indicates that an Thread has started, stopped, aborted, and cancelled.
 * 
 */
public class ThreadEvent extends EventObject {

	private static final long serialVersionUID = 420L;
	
	public final static String EXCEPTION = "exc";
    
    /**
     * Stays null when the one-argument constructor is used; only the two-argument constructor
     * replaces null with an empty map.
     */
    public Map parameters ;
    /**
     * Constructs a ThreadEvent object.
     *
     * @param source  the Object on which the Event initially occurred.
     *
     */
    public ThreadEvent(Object source) {
        super(source);
    }
    
    public ThreadEvent(Object source, Map parameters) {
        super(source);
        this.parameters = (parameters != null) ? parameters : new HashMap();
    }

    public Map getParameters() {
        return parameters;
    }

}
