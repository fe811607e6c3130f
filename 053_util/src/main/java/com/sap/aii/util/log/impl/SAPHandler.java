package com.sap.aii.util.log.impl;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.LogUtil;
import com.sap.tc.logging.Location;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This handler forwards all log messages to the SAP logging facility.
 * <p>
 * Each record is written to the Location named like the Logger of the record.
 */
public class SAPHandler extends Handler
{
  private static final String DEFAULT_LOCATION = "default";
  private static final Location defaultLoc = Location.getLocation(DEFAULT_LOCATION);

  private static final String EOL = "\n";

  private Map locationMap = Collections.synchronizedMap(new HashMap());

  /**
   * Constructor.
   */
  public SAPHandler (String name)
  {
    super(name);
  }

  /**
   * Constructor (without name).
   */
  public SAPHandler ()
  {
    this(null);
  }


  // ---------------------------------------------------------------------------
  //  Tracing
  // ---------------------------------------------------------------------------

  private static final int PRIO_ALL     = Level.ALL.getPriority();
  private static final int PRIO_DEBUG   = Level.DEBUG.getPriority();
  private static final int PRIO_PATH    = Level.PATH.getPriority();
  private static final int PRIO_INFO    = Level.INFO.getPriority();
  private static final int PRIO_WARNING = Level.WARNING.getPriority();
  private static final int PRIO_ERROR   = Level.ERROR.getPriority();
  private static final int PRIO_FATAL   = Level.FATAL.getPriority();
  private static final int PRIO_OFF     = Level.OFF.getPriority();

  /**
   * The severity for the Location, calculated from the logging level.
   */
  private static int getSeverity (Level level)
  {
    int prio = level.getPriority();
    // Maps level priorities onto the Location severity scale. Each band takes every priority up to
    // its upper bound, e.g. a priority between INFO and WARNING maps to 400.
    if      (prio <= PRIO_ALL)     return 0;
    else if (prio <= PRIO_DEBUG)   return 100;
    else if (prio <= PRIO_PATH)    return 200;
    else if (prio <= PRIO_INFO)    return 300;
    else if (prio <= PRIO_WARNING) return 400;
    else if (prio <= PRIO_ERROR)   return 500;
    else if (prio <= PRIO_FATAL)   return 600;
    // Only priorities above FATAL, e.g. OFF, reach this line.
    return 701; // above fatal
  }

  // ---------------------------------------------------------------------------
  // PUBLISH
  // ---------------------------------------------------------------------------

  @Override
  public void publish(LogRecord rec)
  {
    String name = rec.getLoggerName();
    // Locations are cached by logger name in a synchronized map.
    Location loc = (Location)locationMap.get(name);
    if (loc == null) {
      loc = Location.getLocation(name);
      locationMap.put(name, loc);
    }

    String message = rec.getMessage();
    if (rec.getThrown() != null) {
      // A record with a throwable gets the formatted stack trace on a new line after the message.
      message = message + "\n" + LogUtil.formatThrowable(rec.getThrown());
    }

    loc.logT( getSeverity(rec.getLevel()), message );
  }


  /**
   * Writes the message to the default Location with info severity.
   */
  @Override
  public void publish(String message)
  {
    // 300 is the severity that getSeverity gives for INFO.
    defaultLoc.logT(300, message);
  }


  /**
   * Closes the handler.
   * Nothing to close.
   */
  @Override
  public void close()
  {
  }
}
