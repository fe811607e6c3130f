package com.sap.aii.utilxi.log.event;

import java.util.EventObject;

/**
 * base class for events that are fired by the logging administration framework to indicate that something has to be configured/updated<br>
 * a listener must register with {@link AIILogFactoryImpl#addLogAdminEventListener(LogAdminEventListener)}
 */
public class LogAdminEvent extends EventObject
{
    private static final long serialVersionUID = 420L;

    /**
     * Package-private, so only classes in this package can create admin events; the source is
     * passed to EventObject unchanged.
     */
    LogAdminEvent(Object source)
    {
        super(source);
    }
}
