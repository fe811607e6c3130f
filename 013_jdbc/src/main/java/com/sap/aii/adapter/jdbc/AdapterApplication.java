package com.sap.aii.adapter.jdbc;

import javax.naming.NamingException;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * The JDBC adapter's application: when the server has started it, the adapter service (looked up
 * through {@link AdapterLookup}) starts the channels of the configuration cache; when it stops,
 * the channels stop.
 */
public class AdapterApplication implements ServletContextListener
{
    public void contextInitialized(ServletContextEvent event)
    {
        try
        {
            AdapterLookup.lookupJdbcAdapter().appStarted();
        }
        catch (NamingException e)
        {
            // Throwing here makes the container fail the application's start instead of running it
            // without channels.
            throw new IllegalStateException("JDBC adapter service not started: " + e, e);
        }
    }

    public void contextDestroyed(ServletContextEvent event)
    {
        try
        {
            // A failed lookup is ignored, so the application still stops.
            AdapterLookup.lookupJdbcAdapter().appStopped();
        }
        catch (NamingException e)
        {
            // the service has already stopped its channels
        }
    }
}
