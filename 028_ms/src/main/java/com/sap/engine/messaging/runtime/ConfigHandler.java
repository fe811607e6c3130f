package com.sap.engine.messaging.runtime;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * Title: ConfigHandler
 */

public class ConfigHandler {
  public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/ConfigHandler.java#1 $"; //$NON-NLS-1$

  /**
   * Shared trace. The class has only static methods and a private constructor, so it is never
   * instantiated.
   */
  private final static Trace TRACE = new Trace(VERSION_ID);

  private ConfigHandler() {

  }

  /**
   * Looks up a property of the messaging system and returns either the
   * "default" if it doesn't exist or the value specified if it says so.
   * 
   * @param property
   *          of interest
   * @param defaultValue
   *          to return in case of any problem
   * @return value of the property, or defaultValue if it is not available
   */
  public static String getProperty(final String property,
      final String defaultValue) {

    final String SIGNATURE = "getProperty(String, String)";

    TRACE.entering(SIGNATURE, new Object[] { property, defaultValue });

    // The lookup and the fallback to defaultValue are left to MessagingSystem; this method adds
    // only tracing.
    String value = MessagingSystem.getProperty(property, defaultValue);

    TRACE.exiting(SIGNATURE, value);

    return value;
  }
  
  /**
   * Looks up the property as a boolean and returns either the "default" if it
   * doesn't exist or the value specified if it says so.
   * 
   * @param property
   *          of interest
   * @param defaultValue
   *          to return in case of any problem
   * @return value to return in case of successful extraction, else default value
   */
  public static boolean getPropertyAsBoolean(final String property,
      final boolean defaultValue)
  {
    final String SIGNATURE = "getPropertyAsBoolean(String, boolean)";

    TRACE.entering(SIGNATURE, new Object[] { property, new Boolean(defaultValue) });

    boolean result = defaultValue;

    // The value is read without a default, so an absent property (null) can be told apart from an
    // invalid one.
    String s = MessagingSystem.getProperty(property);
    
    if (s == null)
    {
        TRACE.debugT(SIGNATURE, "Boolean property {0} not available. Using default: {1}", new Object[] { property, new Boolean(result) });
    }
    else
    {
        // Matching trims and ignores case: " TRUE " gives true, while "yes", "1" or an empty
        // string keep the default.
        if (s.trim().equalsIgnoreCase("true"))
        {
            result = true;
        }
        else
        {
            if (s.trim().equalsIgnoreCase("false"))
            {
                result = false;
            }
            else
            {
                TRACE.debugT(SIGNATURE, "Value {0} for property {1} is not a valid boolean. Using default: {2}", new Object[] { s, property, new Boolean(result) });
            }
        }
    }
    
    TRACE.exiting(SIGNATURE, new Boolean(result));
    
    return result;
  } 
  
  /**
   * Looks up the property as a Long and returns either the "default" if it
   * doesn't exist or the value specified if it says so.
   * 
   * @param property
   *          of interest
   * @param defaultValue
   *          to return in case of any problem
   * @return value to return in case of successful extraction, else default value
   */
  public static long getPropertyAsLong(final String property,
      final long defaultValue)
  {
    final String SIGNATURE = "getPropertyAsInt(String, long)";

    TRACE.entering(SIGNATURE, new Object[] { property, new Long(defaultValue) });

    // The default stands unless parsing succeeds.
    long result = defaultValue;

    String s = MessagingSystem.getProperty(property);
    
    if (s == null)
    {
        TRACE.debugT(SIGNATURE, "Long property {0} not available. Using default: {1}", new Object[] { property, new Long(result) });
    }
    else
    {
        try
        {
            // parseLong does not trim: " 42" fails, as do "", "4.2" and values outside the long
            // range, and each falls back to defaultValue.
            result = Long.parseLong(s);
        }
        catch (Exception e)
        {
            TRACE.debugT(SIGNATURE, "Value {0} for property {1} is not a valid Long. Using default: {2}", new Object[] { s, property, new Long(result) });
        }
    }
    
    TRACE.exiting(SIGNATURE, new Long(result));
    
    return result;
  } 
  
  /**
   * Looks up the property as a integer and returns either the "default" if it
   * doesn't exist or the value specified if it says so.
   * 
   * @param property
   *          of interest
   * @param defaultValue
   *          to return in case of any problem
   * @return value to return in case of successful extraction, else default value
   */
  public static int getPropertyAsInteger(final String property,
      final int defaultValue)
  {
    final String SIGNATURE = "getPropertyAsInt(String key, int defaultValue)";

    TRACE.entering(SIGNATURE, new Object[] { property, new Integer(defaultValue) });
    
    // The default stands unless parsing succeeds.
    int result = defaultValue;

    String s = MessagingSystem.getProperty(property);
    
    if (s == null)
    {
        TRACE.debugT(SIGNATURE, "Integer property {0} not available. Using default: {1}", new Object[] { property, new Integer(result) });
    }
    else
    {
        try
        {
            // parseInt does not trim: " 42", "" and "3000000000" (above Integer.MAX_VALUE) all
            // fail, and each keeps defaultValue.
            result = Integer.parseInt(s);
        }
        catch (Exception e)
        {
            TRACE.debugT(SIGNATURE, "Value {0} for property {1} is not a valid Integer. Using default: {2}", new Object[] { s, property, new Integer(result) });
        }
    }
    
    TRACE.exiting(SIGNATURE, new Integer(result));
    
    return result;
  }
}
