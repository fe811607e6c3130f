/*
 * Forwards log records to the SAP logging library through a Location named after each record's
 * logger. The message and any formatted throwable are combined, and the level is translated into a
 * severity number. Locations are fetched once per logger name and cached in locationMap; plain
 * string messages go to a shared location named "default".
 */
package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Map;

public class SAPHandler extends Handler
{
    private static final String DEFAULT_LOCATION = "default";
    private static final Location defaultLoc = Location.getLocation(DEFAULT_LOCATION);
    private static final String EOL = "\n";

    private Map locationMap;

    public SAPHandler(String name)
    {
        super(name);
        locationMap = new HashMap();
    }

    public SAPHandler()
    {
        this(null);
    }


    private static final int PRIO_ALL     = Level.ALL.getPriority();
    private static final int PRIO_DEBUG   = Level.DEBUG.getPriority();
    private static final int PRIO_PATH    = Level.PATH.getPriority();
    private static final int PRIO_INFO    = Level.INFO.getPriority();
    private static final int PRIO_WARNING = Level.WARNING.getPriority();
    private static final int PRIO_ERROR   = Level.ERROR.getPriority();
    private static final int PRIO_FATAL   = Level.FATAL.getPriority();
    private static final int PRIO_OFF     = Level.OFF.getPriority();

    // maps a log level to the SAP logging severity value
    private static int getSeverity(Level level)
    {
        // The checks run in order, so a priority above PRIO_PATH and at most PRIO_INFO yields 300,
        // and a priority above PRIO_FATAL yields 701.
        int prio = level.getPriority();
        if (prio <= PRIO_ALL)     return 0;
        if (prio <= PRIO_DEBUG)   return 100;
        if (prio <= PRIO_PATH)    return 200;
        if (prio <= PRIO_INFO)    return 300;
        if (prio <= PRIO_WARNING) return 400;
        if (prio <= PRIO_ERROR)   return 500;
        if (prio <= PRIO_FATAL)   return 600;
        return 701;
    }

    public void publish(LogRecord rec)
    {
        String name = rec.getLoggerName();
        // The cache saves a Location lookup per record; a logger name not yet seen is looked up
        // once and added.
        Location loc = (Location)locationMap.get(name);
        if (loc == null) //not in map
        {
            loc = Location.getLocation(name);
            locationMap.put(name, loc);
        }
        String message = rec.getMessage();
        if (rec.getThrown() != null) message = message+EOL+LogUtil.formatThrowable(rec.getThrown());
        loc.logT(getSeverity(rec.getLevel()), message);
    }
    
    public void publish(String message)
    {
        // Plain messages use severity 300, the same value getSeverity gives to the INFO range.
        defaultLoc.logT(300, message);
    }

    /**
     * Nothing to release, since the Locations are obtained from the library and only referenced
     * here.
     */
    public void close()
    {
    }


}
