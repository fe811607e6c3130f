package com.sap.aii.utilxi.log.event;

/**
 * an event that indicates that a logger has been requested<br>
 * a listener must register with {@link AIILogFactoryImpl#addLogAdminEventListener(LogAdminEventListener)}
 */
public class GetLoggerEvent extends LogAdminEvent
{
    private static final long serialVersionUID = 420L;
    private String name;

    /**
     * creates a new event
     * @param source
     * @param name
     */
    public GetLoggerEvent(Object source, String name)
    {
        super(source);
        // The name is kept exactly as given; a null name is stored as null, and listeners read it
        // back through getLoggerName.
        this.name = name;
    }

    /**
     * get name of logger
     * @return name
     */
    public String getLoggerName()
    {
        return name;
    }
}
