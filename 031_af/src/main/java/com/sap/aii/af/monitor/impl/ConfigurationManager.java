/*
 * Holds the service's configuration properties and answers typed lookups on them, with defaults.
 * startService registers the single running instance and stores the properties object from the
 * service state. stopService clears both. Starting twice, or stopping when nothing is running,
 * throws IllegalStateException. Before a start, or after a stop, getInstance returns null. Every
 * typed getter returns its default while no properties are stored.
 */
package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.util.Properties;
import java.util.StringTokenizer;

public class ConfigurationManager implements AdapterFrameworkService
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/ConfigurationManager.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Set by startService or setProperties and cleared by destroy. While it is null, every getter
   * below falls back to its default, and getMultiPropertyLine returns an empty set.
   */
  private Properties environmentProperties = null;

  /**
   * Key names for use with the getters below; nothing inside this class reads them.
   */
  public static final String clusterCommunicationTimeoutMsecKey = "clusterCommunicationTimeoutMsec";
  public static final String monitoringModeKey = "adapterMonitor.monitoringMode";  
  public static final String administrationUseCacheKey = "administration.useCache";  

  /**
   * Set and cleared only inside blocks that lock on the class object, in startService and
   * stopService.
   */
  private static ConfigurationManager instance = null;

  public static ConfigurationManager getInstance()
  {
    String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, instance);
    return instance;
  }

  public ConfigurationManager()
  {
    String SIGNATURE = "ConfigurationManager()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE);
  }

  public void startService(ApplicationServiceContext serviceContext) throws Exception
  {
    String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[]
      { serviceContext });
    // The check and the assignment happen under one lock, so two concurrent starts cannot both see
    // null; the second start throws instead of replacing the first instance.
    synchronized (getClass())
    {
      if (instance != null)
      {
        throw new IllegalStateException("ConfigurationManager already started");
      }
      instance = this;
      // The context must be a ServiceContext, or the cast throws ClassCastException. The object
      // returned by getProperties is stored as it is, so later lookups read whatever that object
      // holds.
      this.setProperties(((ServiceContext) serviceContext).getServiceState().getProperties());
    }
    TRACE.exiting(SIGNATURE);
  }

  public void stopService() throws RuntimeException
  {
    String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);
    synchronized (getClass())
    {
      if (instance == null)
      {
        throw new IllegalStateException("No ConfigurationManager instance running");
      }
      // Drops the stored properties along with the instance, so a later start reads the properties
      // of the new service state.
      destroy();
      instance = null;
    }
    TRACE.exiting(SIGNATURE);
  }

  public String getServiceName()
  {
    return "Configuration Manager";
  }

  private void destroy()
  {
    String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);

    environmentProperties = null;
    instance = null;

    TRACE.exiting(SIGNATURE);
  }

  public Properties getProperties()
  {
    String SIGNATURE = "getProperties()";
    TRACE.entering(SIGNATURE);
    // The stored reference itself, or null when the service is not started.
    Properties result = environmentProperties;
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public void setProperties(Properties p)
  {
    String SIGNATURE = "setProperties(Properties)";
    TRACE.entering(SIGNATURE);
    environmentProperties = p;
    TRACE.exiting(SIGNATURE);
  }

  public String getPropertyAsString(String key, String defaultValue)
  {
    String SIGNATURE = "getPropertyAsString(String, String)";
    TRACE.entering(SIGNATURE, new Object[]
      { key, defaultValue });
    String result = defaultValue;
    // Read once into a local, so a concurrent stop or setProperties cannot turn the field null
    // between the check and the lookup.
    Properties localProps = environmentProperties;
    if (localProps != null)
    {
      String value = localProps.getProperty(key);
      if (value != null)
      {
        result = value;
      }
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public int getPropertyAsInt(String key, int defaultValue)
  {
    String SIGNATURE = "getPropertyAsInt(String key, int defaultValue)";
    TRACE.entering(SIGNATURE, new Object[]
      { key, new Integer(defaultValue) });
    int result = defaultValue;
    Properties localProps = environmentProperties;
    if (localProps != null)
    {
      String value = localProps.getProperty(key);
      if (value != null)
      {
        try
        {
          result = Integer.parseInt(value);
        }
        catch (NumberFormatException e)
        {
          // Integer.parseInt does not trim. "abc", " 42" and "3000000000" (above the int range)
          // all land here and yield the default.
          result = defaultValue;
        }
      }
    }
    TRACE.exiting(SIGNATURE, new Integer(result));
    return result;
  }

  public long getPropertyAsLong(String key, long defaultValue)
  {
    String SIGNATURE = "getPropertyAsLong(String key, long defaultValue)";
    TRACE.entering(SIGNATURE, new Object[]
      { key, new Long(defaultValue) });
    long result = defaultValue;
    Properties localProps = environmentProperties;
    if (localProps != null)
    {
      String value = localProps.getProperty(key);
      if (value != null)
      {
        try
        {
          // Same fallback as the int version. For example "10000" gives 10000L, while "10s" or "
          // 10" gives the default.
          result = Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
          result = defaultValue;
        }
      }
    }
    TRACE.exiting(SIGNATURE, new Long(result));
    return result;

  }

  public boolean getPropertyAsBoolean(String key, boolean defaultValue)
  {
    String SIGNATURE = "getPropertyAsBoolean(String key, boolean defaultValue)";
    TRACE.entering(SIGNATURE, new Object[]
      { key, new Boolean(defaultValue) });
    boolean result = defaultValue;
    Properties localProps = environmentProperties;
    if (localProps != null)
    {
      String value = localProps.getProperty(key);
      if (value != null)
      {
        // The value is trimmed and matched without regard to case, so " TRUE " gives true. Any
        // other text, such as "yes" or "1", leaves the default.
        if (value.trim().equalsIgnoreCase("true"))
        {
          result = true;
        }
        else if (value.trim().equalsIgnoreCase("false"))
        {
          result = false;
        }
      }
    }
    TRACE.exiting(SIGNATURE, new Boolean(result));
    return result;
  }

  // Parses a property value of the form "key1=value1;key2=value2" into Properties
  public Properties getMultiPropertyLine(String key)
  {
    String SIGNATURE = "getMultiPropertyLine(String key)";
    TRACE.entering(SIGNATURE);
    // A fresh, empty set is returned when there are no properties or no such key, so the result is
    // never null.
    Properties result = new Properties();
    Properties localProps = environmentProperties;
    if (localProps != null)
    {
      String line = localProps.getProperty(key);
      if (line != null)
      {
        // Trace of "a=1; b = 2;c;d=e=f;k=": this gives a=1 and b=2. "c" and "k=" each yield one
        // token, and "d=e=f" yields three, so all three are skipped.
        StringTokenizer lineTokenizer = new StringTokenizer(line, ";");
        while (lineTokenizer.hasMoreTokens())
        {
          String element = lineTokenizer.nextToken();
          StringTokenizer elementTokenizer = new StringTokenizer(element, "=");
          // StringTokenizer drops empty tokens, so "a==1" still counts as two tokens and maps a to
          // 1, while "=x" yields a single token and is skipped.
          if (elementTokenizer.countTokens() == 2)
          {
            String elementKey = elementTokenizer.nextToken();
            String elementValue = elementTokenizer.nextToken();
            if (elementKey != null)
            {
              elementValue = (elementValue == null) ? "" : elementValue;
              // Key and value are trimmed. If a key repeats, the later pair overwrites the earlier
              // one.
              result.setProperty(elementKey.trim(), elementValue.trim());
            }
          }
        }
      }
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

}
