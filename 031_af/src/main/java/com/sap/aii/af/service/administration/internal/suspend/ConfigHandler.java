/*
 * Stores one channelsSuspended flag under the PI_AdapterEngine configuration root through the
 * engine's configuration handler. Callers get a shared instance from getInstance. isSuspended and
 * setSuspended each open the root through openConfiguration, read or write the flag, commit, and
 * close the configuration in a finally block. openConfiguration retries while the root is locked
 * and creates the root when it is missing.
 */
package com.sap.aii.af.service.administration.internal.suspend;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;

public class ConfigHandler {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/internal/suspend/ConfigHandler.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Created by the first getInstance call; later calls return this object and ignore their
   * serviceContext argument.
   */
  private static ConfigHandler instance;
  ApplicationServiceContext serviceContext;
  ConfigurationHandler configHandler;

  /**
   * Root node that openConfiguration opens, or creates when it is not found.
   */
  private static String CONFIG_ROOT = "PI_AdapterEngine";

  private ConfigHandler(ApplicationServiceContext serviceContext) throws ConfigurationException {
    final String SIGNATURE = "ConfigHandler(serviceContext)";
    TRACE.entering(SIGNATURE);
    this.serviceContext = serviceContext;
    configHandler =
      serviceContext.getCoreContext().getConfigurationHandlerFactory().getConfigurationHandler();
  }

  public static ConfigHandler getInstance(ApplicationServiceContext serviceContext)
    throws ConfigurationException {
    String SIG = "getInstance()";
    TRACE.entering(SIG, new Object[]{
      serviceContext
    });
    if (instance == null) {
      instance = new ConfigHandler(serviceContext);
    }
    TRACE.exiting(SIG, instance);
    return instance;
  }

  /**
   * Returns null when there is no configuration handler, or when the root stays locked on every
   * attempt.
   */
  private Configuration openConfiguration(int accessMode) throws InterruptedException,
                                                         ConfigurationException {

    final String SIGNATURE = "openConfiguration(int)";

    TRACE.entering(SIGNATURE, new Object[]{
      Integer.valueOf(accessMode)
    });

    Configuration result = null;
    // The pre-decrement in the loop condition allows 9 attempts, not 10: retries counts 9, 8 ...
    // 1, and reaching 0 ends the loop.
    int retries = 10;
    int interval = 1;
    boolean openned = false;

    if (configHandler != null) {
      // retry with doubling wait time while the configuration is locked
      while (!openned && --retries > 0) {
        try {
          result = configHandler.openConfiguration(CONFIG_ROOT, accessMode);
          openned = true;
        } catch (ConfigurationLockedException ex) {
          TRACE.catching(SIGNATURE, ex);
          // The wait doubles after each locked attempt: 1, 2, 4 ... 256 seconds. Nine lock
          // failures therefore sleep 511 seconds in total before null is returned.
          Thread.sleep(interval * 1000);
          interval *= 2;
        } catch (NameNotFoundException ex) {
          try {
            // A missing root is created instead of failing, so the first access on a fresh system
            // still gets a configuration.
            result = configHandler.createRootConfiguration(CONFIG_ROOT);
            openned = true;
          } catch (ConfigurationException e) {
            TRACE.throwing(SIGNATURE, e);
            throw e;
          }
        } catch (ConfigurationException ex) {
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
      }
    }
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public boolean isSuspended() throws ConfigurationException {

    final String SIGNATURE = "isSuspended()";
    TRACE.entering(SIGNATURE);
    Configuration config = null;
    boolean suspended = false;
    try {
      config = openConfiguration(1);
      if (config != null) {
        // An empty root means the flag was never stored. It is seeded with false and committed, so
        // later reads find the entry.
        if (config.getAllConfigEntries() == null || config.getAllConfigEntries().isEmpty()) {
          // write default setting
          config.addConfigEntry("channelsSuspended", new Boolean(false));
          configHandler.commit();
          return suspended;
        } else {
          // The cast relies on the entry being a Boolean, which is what both writers in this class
          // store.
          suspended = ((Boolean) config.getConfigEntry("channelsSuspended")).booleanValue();
          return suspended;
        }
      }

    } catch (ConfigurationException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Unable to get channelsSuspended value from config manager: {0}",
        new Object[]{e});
      throw e;
    } catch (InterruptedException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Unable to get channelsSuspended value from config manager: {0}",
        new Object[]{e});
      // The interrupt is wrapped so that callers only need to handle ConfigurationException.
      throw new ConfigurationException(e);
    } finally {
      // The finally block also runs for the returns inside the try block, so the configuration is
      // closed on every path.
      if (config != null) {
        config.close();
      }
    }
    // Reached only when openConfiguration returned null; false is then reported.
    TRACE.exiting(SIGNATURE, new Boolean(suspended));
    return suspended;
  }

  public void setSuspended(boolean isSuspended) throws ConfigurationException {

    final String SIGNATURE = "setSuspended(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{
      new Boolean(isSuspended)
    });
    Configuration config = null;
    try {
      config = openConfiguration(1);
      if (config != null) {
        // In an empty root the entry does not exist yet, so it must be added; otherwise the
        // existing entry is modified.
        if (config.getAllConfigEntries() == null || config.getAllConfigEntries().isEmpty()) {
          config.addConfigEntry("channelsSuspended", new Boolean(isSuspended));
        } else {
          config.modifyConfigEntry("channelsSuspended", new Boolean(isSuspended));
        }
        // When config is null, nothing is written and no exception is raised.
        configHandler.commit();
      }
    } catch (ConfigurationException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
        "Unable to set channelsSuspended value in config manager: {0}",
        new Object[]{e});
      throw e;
    } catch (InterruptedException e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Unable set channelsSuspended value in config manager: {0}",
        new Object[]{e});
      throw new ConfigurationException(e);
    } finally {
      if (config != null) {
        config.close();
      }
    }
    TRACE.exiting(SIGNATURE);
  }

}
