package com.sap.aii.utilxi.log.impl;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.HashMap;
import java.util.Map;

/**
 * This NW log Handler delegates calls to the SAP logging framework.
 *
 */

public class SAPHandler extends Handler
{
    
    private static final String DEFAULT_LOCATION = "default";
    private static final Location defaultLoc = Location.getLocation(DEFAULT_LOCATION);
    private static final String EOL = "\n";
    /**
     * Caches one Location per logger name; access in publish is synchronized on the map.
     */
    private Map locationMap = new HashMap();
    
    //---------------------------------------------------------------------
    
    public SAPHandler(String name)
    {
        super(name);
    }
    
    public SAPHandler()
    {
        this(null);
    }
    
    // logging priorities
    
    private static final int PRIO_ALL = Level.ALL.getPriority();
    private static final int PRIO_DEBUG = Level.DEBUG.getPriority();
    private static final int PRIO_PATH = Level.PATH.getPriority();
    private static final int PRIO_INFO = Level.INFO.getPriority();
    private static final int PRIO_WARNING = Level.WARNING.getPriority();
    private static final int PRIO_ERROR = Level.ERROR.getPriority();
    private static final int PRIO_FATAL = Level.FATAL.getPriority();
    
    // translate from JAILog Level to SAP Location Severity
    
    private static int getSeverity(Level level)
    {
        // Maps to the first SAP severity whose band contains the priority; anything above FATAL
        // becomes NONE.
        int prio = level.getPriority();
        
        if (prio <= PRIO_ALL) return Severity.ALL;
        if (prio <= PRIO_DEBUG) return Severity.DEBUG;
        if (prio <= PRIO_PATH) return Severity.PATH;
        if (prio <= PRIO_INFO) return Severity.INFO;
        if (prio <= PRIO_WARNING) return Severity.WARNING;
        if (prio <= PRIO_ERROR) return Severity.ERROR;
        if (prio <= PRIO_FATAL) return Severity.FATAL;
        
        return Severity.NONE;
    }
    
    // main logging method
    
    public void publish(LogRecord rec)
    {
        // Logger in rec which created the message is not used at the moment
        String name = rec.getLoggerName();
        Location loc;
        synchronized (locationMap)
        {
            loc = (Location) locationMap.get(name);
            if (loc == null)
            {
                loc = Location.getLocation(name);
                locationMap.put(name, loc);
            }
        }
        
        String message = rec.getMessage();
        // add stacktrace to message
        if (rec.getThrown() != null)
            message = message + EOL + ExceptionUtil.getStacktrace(rec.getThrown());
        // logT is passed the message text directly.
        loc.logT(getSeverity(rec.getLevel()), message);
    }
    
    public void publish(String message)
    {
        // use default Location for unknown Logger
        defaultLoc.logT(Severity.INFO, message);
    }
    
    public void close()
    {
        // NOP
    }
    
}
