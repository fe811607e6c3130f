package com.sap.aii.utilxi.log.event;

import java.util.EventObject;

/**
 * Class to represent administrative events like creation of a new Logger.
 */
public class LogAdminEvent extends EventObject {

    /**
     * Package-private: only classes in this package can construct or subclass this event.
     */
    LogAdminEvent(Object source) {
        super(source);
    }

}
