package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventObject;

/**
 * <p>Die Klasse <code>Searchevent</code> reprÃ¤sentiert einen Suchevent bei der
 * Nutzung von Startegien.</p>
 * 
 *
 * 
 */
public class SearchEvent extends EventObject {
    
    //~ Static Fields/Initializers -----------------------------------------------------------
 
    public static final int STOPPED = 0;
	
    /**
     * The codes 0 to 6 are separate states, not bit flags, so they cannot be combined.
     */
    public static final int STARTED = 1;
    
    public static final int INTERRUPTED = 2;
    
    public static final int PROGRESS = 3;
    
    public static final int MATCH = 4;

    public static final int NO_MATCH_AT_ALL = 5;

    public static final int NO_MORE_MATCH = 6;
    
    //~ Instance fields ----------------------------------------------------------------------

    private Object item = null;
	
    /**
     * Stays STOPPED (0) only until a constructor overwrites it; both constructors set it.
     */
    private int eventType = STOPPED;

	
    //~ Constructors -------------------------------------------------------------------------

    /**
     * Erzeugt ein neues Objekt der Klasse SearchEvent. 
     *
     * @param source
     */
    public SearchEvent(Object source, Object item, int eventType) {
    	super(source);
        this.item = item;
        this.eventType = eventType;
    }

    /**
     * Erzeugt ein neues Objekt der Klasse SearchEvent. 
     *
     * @param source
     */
    public SearchEvent(Object source, int eventType) {
    	// Events made with this constructor carry no item, so getItem returns null.
    	this(source, null, eventType);
    }

    //~ Methods ------------------------------------------------------------------------------
    
    public int getEventType() {
		return eventType;
	}
    
    public Object getItem() {
    	return item; 
    }

}
