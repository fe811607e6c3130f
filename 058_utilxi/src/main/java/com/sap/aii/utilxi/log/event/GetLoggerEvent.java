package com.sap.aii.utilxi.log.event;

/**
 * Event informing the listener that a Logger has been created
 * or retrieved.
 */
public class GetLoggerEvent extends LogAdminEvent {

    private String name;

    /**
     * EventObject rejects a null source; the name is stored as given and may be null.
     */
    public GetLoggerEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    /**
     * Return the name of the Logger.
     */
    public String getLoggerName() {
        return name;
    }
}
