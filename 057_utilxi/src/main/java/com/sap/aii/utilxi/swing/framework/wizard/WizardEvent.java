package com.sap.aii.utilxi.swing.framework.wizard;

/**
 * Describes the wizard events. These events are fired either by the wizard or
 * the wizard pages that are controlled by the wizard to inform listeners about
 * their actions.
 *  
 */
public class WizardEvent {

    /**
     * Type codes are not contiguous and overlap PageEvent constants; compare type together with
     * the event class.
     */
    public static final int CANCEL_EVENT = 1;

    public static final int CLOSE_EVENT = 2;

    public static final int CANFINISH_EVENT = 5;

    public static final int CANNEXT_EVENT = 10;

    public static final int CANBACK_EVENT = 11;
    
    public static final int STEPLISTCHANGED_EVENT = 12;

    public static final int TOGGLESTEPLIST_EVENT = 13;
    
    public static final int PROGRESS_EVENT = 20;

    public static final int SUMMARY_EVENT = 21;

    public static final int SAVE_EVENT = 22;

    /**
     * Fixed at construction; subclasses pass one of the constants above.
     */
    private int type = 0;

    private BasicWizard source = null;

    /**
     * Constructor for the wizard event.
     * 
     * @param type
     *            the event type
     * @param source
     *            the source which was responsible for firing the event
     */
    public WizardEvent(int type, BasicWizard source) {
        // Source and type have no setters, so an event cannot be retargeted after it is fired.
        this.source = source;
        this.type = type;
    }

    /**
     * Get the BasicWizard that was the source of this event
     * 
     * @return The BasicWizard which fired the event
     */
    public BasicWizard getSource() {
        return source;
    }

    /**
     * Get the event type
     * 
     * @return the event type.
     */
    public int getType() {
        return type;
    }
}
