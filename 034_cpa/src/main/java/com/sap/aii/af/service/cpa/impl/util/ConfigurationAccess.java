/*
 * Reads and writes string entries in the protected configuration section
 * PROTECTED_CONTENT_ROOT/xpi/cpa through configuration handlers. The handlers come from a factory
 * that is looked up in the service context once and kept in a static field. Each static method
 * takes a fresh handler, opens the root, reads or changes entries, commits or rolls back, and
 * closes everything in a finally block. An instance instead keeps one handler and section open
 * across calls: open for write or read, then write, delete or read entries, then commit or roll
 * back, and close last. Locked or inconsistently read sections are retried every 100 ms.
 */
package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.ServiceFrameImpl;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.InconsistentReadException;
import com.sap.engine.frame.core.configuration.NameAlreadyExistsException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Provides access to the central i.e. <b>protected</b> configuration system using direct access to the configuration handlers.
 * 
 */
public class ConfigurationAccess {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/" + //$NON-NLS-1$
      "impl/util/ConfigurationAccess.java#1 $"; //$NON-NLS-1$
    /**
     * One tracer, built from VERSION_ID, shared by every method; each method logs entry and normal
     * exit on it under its own SIGNATURE string.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
  
    /** Config section of the root. */
    private static String PROTECTED_CONTENT_ROOT = "PROTECTED_CONTENT_ROOT";
    /** Path of the CPA config section below the root. */
    private static String CPA_PROTECTED_CONFIG = "xpi/cpa";
    /** Timeout to repeat access to the config section. */
    private static long ACCESS_RETRY_TIMEOUT = 100;
  
    /**
     * The  configuration handler factory.
     */
    private static ConfigurationHandlerFactory configHandlerFactory = null;
    /**
     * Global configuration handler for the object.
     */
    private ConfigurationHandler globalConfigHandler = null;
    /**
     * Did the object global config handler open for write
     */
    private boolean globalOpenForWrite = false;
    /**
     * Did the object global config handler open for read
     */
    private boolean globalOpenForRead = false;
    /**
     * Object global protected configuration. Non <code>null</code> only if the object global config handler has already opened the config section for write or read.
     */
    private Configuration globalProtectedConfig = null;
  
    //
    // Constructors
    //
    
    /**
     * Constructor
     */
    public ConfigurationAccess() throws CPAException {
    // The handler is fetched eagerly, so a missing service context or factory fails here with a
    // CPAException rather than at the first open; no section is opened yet and both mode flags
    // stay false.
    final String SIGNATURE = "ConfigurationAccess()"; //$NON-NLS-1$
        // $JL-EXC$   
        TRACE.entering(SIGNATURE);
        initGlobalConfigHandler();
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Creates the instance handler only when none exists, so repeated opens reuse it.
     * closeConfiguration sets it back to null, and the next open then gets a fresh handler from
     * the cached factory, because forceReinit is false here.
     */
    private void initGlobalConfigHandler() throws CPAException {
    final String SIGNATURE = "initGlobalConfigHandler()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        if (globalConfigHandler == null) {
            globalConfigHandler = getConfigHandler(false);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Get a new <b>protected</b> configuration handler.
     */
    private static ConfigurationHandler getConfigHandler(boolean forceReinit) throws CPAException {
      // The factory is static and shared by all callers. It is looked up from the service context
      // only on first use or when forceReinit is true, and every call then asks it for a new
      // handler, so two calls never return the same handler through this method. A null service
      // context, a null factory or any failure while fetching either ends in a CPAException.
      final String SIGNATURE = "getConfigHandler(boolean)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { Boolean.valueOf(forceReinit) });
        
        ConfigurationHandler cfgHandler = null;
        if (configHandlerFactory == null || forceReinit) {
          ApplicationServiceContext serviceContext = ServiceFrameImpl.getServiceContext();
          if (serviceContext == null) {
            String error = "Service context not available.";
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error);
          }
          try {
            configHandlerFactory = serviceContext.getCoreContext().
            // $JL-EXC$
              getConfigurationHandlerFactory();
            // This CPAException is thrown inside the try, so the catch below catches it and wraps
            // it once more, giving the same text followed by " Reason: " and the inner exception.
            if (configHandlerFactory == null) {
              String error = "Could not get the ConfigurationHandlerFactory from the service context.";
              TRACE.errorT(SIGNATURE, error);
              throw new CPAException(error);
            }
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not get the ConfigurationHandlerFactory from the service context." +
                " Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error, ex);
          }
        }
        
        try {
          // Any failure of the factory, checked or unchecked, is wrapped into a CPAException with
          // its cause, so callers only ever see CPAException from this method.
          cfgHandler = configHandlerFactory.getConfigurationHandler();
        }catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Could not get the ConfigurationHandler from the Factory. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE, cfgHandler);
        return cfgHandler;
    }
  
    /**
     * Shorthand used by the static entry methods; it never forces the factory to be looked up
     * again, unlike the forceReinit calls in isFirstAFStartup and removeFirstStartupConfig.
     */
    private static ConfigurationHandler getConfigHandler() throws CPAException {
    final String SIGNATURE = "getConfigHandler()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        ConfigurationHandler handler = getConfigHandler(false);
        TRACE.exiting(SIGNATURE, handler);
        return handler;
    }
    
    /**
     * Checks if it is the first service manager start up ever, i.e. whether the 'cpacache' configuration section does not exist.
     */
    public boolean isFirstAFStartup() throws CPAException {
    final String SIGNATURE = "isFirstAFStartup()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // Forces a fresh factory lookup, then opens 'cpacache' with mode 0 as the other read paths
        // do. A successful open gives false; a NameNotFoundException means the section is missing
        // and gives true.
        ConfigurationHandler cfgHandler = getConfigHandler(true);
        boolean isFirstStartup = false;
        boolean read = false;
        // The loop repeats only on InconsistentReadException; the two other catch branches either
        // set read or throw, so they end it.
        while (! read) {
          try {
            cfgHandler.openConfiguration("cpacache", 0);
            TRACE.debugT(SIGNATURE, "CPACache configuration section successfully read.");
            isFirstStartup = false;
            read = true;
          } catch (InconsistentReadException irex) {
            // Other API user has caused inconsistent read, will try to get the cfg again. 
            TRACE.infoT(SIGNATURE, "Inconsistent read. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
            try {
              Thread.sleep(ACCESS_RETRY_TIMEOUT);
            } catch (InterruptedException f) {}
            // The finally block still runs before continue takes effect, so each retry starts with
            // all configurations on this handler closed.
            continue;
          } catch (NameNotFoundException nnfex) {
            // $JL-EXC$
            // 'cpacache' does not exist  
            isFirstStartup = true;
            read = true;
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            throw new CPAException(ex.getMessage(), ex);
          } finally {
            // Runs on every pass, including retries and failures. If closing throws, its
            // CPAException replaces whatever this pass was about to return or throw.
            closeAllConfig(cfgHandler);
          }
        }
        TRACE.exiting(SIGNATURE, new Boolean(isFirstStartup));
        return isFirstStartup;
    }
    
    /**
     * Deletes the CPA cache configuration 'cpacache'.
     */
    public void removeFirstStartupConfig() throws CPAException {
    final String SIGNATURE = "removeFirstStartupConfig()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // Opens 'cpacache' with mode 1 as the write paths do, empties and deletes it, and commits,
        // all in one attempt on a handler from a freshly looked-up factory. A locked section
        // sleeps 100 ms and retries the open. Any other exception, a missing 'cpacache' included,
        // becomes a CPAException.
        ConfigurationHandler cfgHandler = getConfigHandler(true);
        boolean openedForWrite = false;
        while (! openedForWrite) {
          try {
            Configuration data = cfgHandler.openConfiguration("cpacache", 1);
            openedForWrite = true;
            data.deleteAllConfigEntries();
            data.deleteConfiguration();
            cfgHandler.commit();
            TRACE.debugT(SIGNATURE, "CPACache configuration section successfully registered.");
          } catch (ConfigurationLockedException clex) {
            // Other API user has locked the config section, will try. 
            TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
            try {
              Thread.sleep(ACCESS_RETRY_TIMEOUT);
            } catch (InterruptedException f) {}
            continue;
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Could not delete the CPACache configuration section. Reason: " + ex;
            TRACE.warningT(SIGNATURE, error);
            throw new CPAException(error, ex);
          } finally {
            // Closes the section after every attempt, including the locked retries, so the next
            // attempt reopens from scratch.
            closeAllConfig(cfgHandler);
          }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    //
    // Global Protected Config Admininstration Methods
    //
    
    /**
     * Closes all open configuration sections.
     */
    private static void closeAllConfig(ConfigurationHandler cfgHandler) throws CPAException {
    // Closes everything the given handler has open. The public static methods reach it from
    // finally blocks, and closeConfiguration uses it for the instance handler before dropping it.
    final String SIGNATURE = "closeAllConfig(ConfigurationHandler)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { cfgHandler });
        try {
          cfgHandler.closeAllConfigurations();
        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to close any open configuration. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
  
    /**
     * Rolls back any configuration changes.
     */
    private static void rollbackConfig(ConfigurationHandler cfgHandler) throws CPAException {
    // Turns a failed rollback into a CPAException. The static write methods call it before
    // throwing their own error, and rollback() calls it for the instance handler.
    final String SIGNATURE = "rollbackConfig(ConfigurationHandler)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { cfgHandler });
        try {
          cfgHandler.rollback();
        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to rollback any open configuration changes. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
  
    /**
     * Commits any configuration changes.
     */
    private static void commitConfig(ConfigurationHandler cfgHandler) throws CPAException {
    // Only commit() uses this. The static methods call cfgHandler.commit() directly inside their
    // try, so a failed commit there reaches their own catch, which rolls back.
    final String SIGNATURE = "commitConfig(ConfigurationHandler)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { cfgHandler });
        try {
          cfgHandler.commit();
        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to commit any open configuration changes. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    } 
    
    /**
     * Creates the CPA protected config section below the root if it does not exist.<br>
     */
    public static void createConfigRoot() throws CPAException {
      final String SIGNATURE = "createConfigRoot()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        ConfigurationHandler cfgHandler = getConfigHandler();
        Configuration rootCfg = null;
        // Splits CPA_PROTECTED_CONFIG at its first slash. For "xpi/cpa" the slash is at index 3,
        // giving xpiConf "xpi" and cpaConf "cpa". The constant must contain a slash, because
        // indexOf would return -1 and substring(0, -1) would throw.
        int separatorPos = CPA_PROTECTED_CONFIG.indexOf("/");
        String xpiConf = CPA_PROTECTED_CONFIG.substring(0, separatorPos);
        String cpaConf = CPA_PROTECTED_CONFIG.substring(separatorPos + 1, CPA_PROTECTED_CONFIG.length());
        boolean openedForWrite = false;
        // Only a locked root is retried. A missing root or any other ConfigurationException rolls
        // back and throws a CPAException before anything is created, and that path does not reach
        // the closing finally block below.
        while (! openedForWrite) {
          try {
            rootCfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
            openedForWrite = true;
          } catch (ConfigurationLockedException clex) {
            // Other API user has locked root config section, will try. 
            TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
            try {
              Thread.sleep(ACCESS_RETRY_TIMEOUT);
            } catch (InterruptedException f) {}
            continue;
          } catch (NameNotFoundException e) {
              TRACE.traceThrowable(500, "Failed to open protected config section for write. Reason: " + e, e);
              rollbackConfig(cfgHandler);
              throw new CPAException("Failed to open protected config section for write.", e);
          } catch (ConfigurationException e) {
              TRACE.traceThrowable(500, "Failed to open protected config section for write. Reason: " + e, e);
              rollbackConfig(cfgHandler);
              throw new CPAException("Failed to open protected config section for write.", e);
          }
        }
          
        // The root is open for write from here on. Changes are kept only through
        // cfgHandler.commit(), and every failure path below rolls back instead.
        try {
          // If "xpi" already exists, only "cpa" is created under it; otherwise both levels are
          // created in order. A NameAlreadyExistsException from either create means the section is
          // already in place.
          if (rootCfg.existsSubConfiguration(xpiConf)) {
            Configuration xpiConfig = rootCfg.getSubConfiguration(xpiConf);
            xpiConfig.createSubConfiguration(cpaConf);
            TRACE.infoT(SIGNATURE, PROTECTED_CONTENT_ROOT + "/" +  
                            xpiConf + " already existed. " + cpaConf + " configuration is created.");
          } else { // "xpi" subfolder does not exist. Create it.
              Configuration config = rootCfg.createSubConfiguration(xpiConf);
              TRACE.infoT(SIGNATURE, PROTECTED_CONTENT_ROOT + "/" +  
                        xpiConf + " configuration is created.");
              config = config.createSubConfiguration(cpaConf);
              TRACE.infoT(SIGNATURE, PROTECTED_CONTENT_ROOT + "/" +  
                      CPA_PROTECTED_CONFIG + " configuration is created.");
          }
          // A single commit covers one or both new subsections, so a failure before it leaves
          // neither level committed through this handler.
          cfgHandler.commit();
        } catch (NameAlreadyExistsException ex) {
            // $JL-EXC$
            TRACE.infoT(SIGNATURE, "CPA protected config section does already exist. No " +
                                   "need to create.");
            // An existing section counts as success: the pending change is rolled back and the
            // method returns normally, so repeated calls end without an exception.
            rollbackConfig(cfgHandler);
        } catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          rollbackConfig(cfgHandler);
          String error = "Failed to create protected config section. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
          // Closes the root whether creation succeeded, found the section present or failed.
          closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Creates a new config entry or modifies it if it already exists
     * @param name    the name of the entry
     * @param value the value of the entry
     */
    public static void createConfigEntry(String name, String value) throws CPAException {
      final String SIGNATURE = "createConfigEntry(String, String)"; //$NON-NLS-1$
        // Only the entry name is traced; the value is replaced by asterisks.
        TRACE.entering(SIGNATURE, new Object[] { name, "********" });
        ConfigurationHandler cfgHandler = getConfigHandler();
        try {
          Configuration cfg = null;
          boolean openedForWrite = false;
          // Opens the root for write and then its xpi/cpa subsection in one attempt. Only
          // ConfigurationLockedException sleeps and retries. Any other ConfigurationException goes
          // to the outer catch, which rolls back and throws.
          while (! openedForWrite) {
            try {
              cfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              cfg = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              openedForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
          // Same call and arguments as in createConfigEntries and writeEntries, so all three store
          // entries the same way. The change is kept only through the commit on the next line.
          cfg.modifyConfigEntry(name, (Object) value,  32, true);
          cfgHandler.commit();
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          rollbackConfig(cfgHandler);
          String error = "Failed to create protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
          // Closes the section on success and on failure, after any rollback in the catch.
          closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
  
    /**
     * Deletes a config entry.
     * @param name the name of the entry
     */
    public static void deleteConfigEntry(String name) throws CPAException {
      final String SIGNATURE = "deleteConfigEntry(String)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { name });
        ConfigurationHandler cfgHandler = getConfigHandler();
        try {
          boolean openedForWrite = false;
          Configuration cfg = null;
          while (! openedForWrite) {
            try {
              cfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              cfg = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              openedForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
          // A NameNotFoundException from here, or from opening the subsection above, lands in the
          // catch below. There it is logged as a missing entry, neither committed nor rolled back,
          // and the method returns normally.
          cfg.deleteConfigEntry(name);
          cfgHandler.commit();
        } catch (NameNotFoundException ex) {
            // $JL-EXC$
            TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. No need to delete.", new Object[] { name });
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          // Other failures, including a failed commit, roll back the pending deletion before the
          // CPAException is thrown.
          rollbackConfig(cfgHandler);
          String error = "Failed to delete protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
          closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Reads a config entry.
     * @param name the name of the entry
     * @return the value of the entry or <code>null</code>
     */
    public static String readConfigEntry(String name) throws CPAException {
      final String SIGNATURE = "readConfigEntry(String)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { name });
        ConfigurationHandler cfgHandler = getConfigHandler();
        String value = null;
        boolean successfullyRead = false;
        // Retries only on InconsistentReadException. A NameNotFoundException, whether from the
        // entry or the sections above it, leaves value null and ends the loop.
        while (! successfullyRead) {
          try {
            Configuration cfg1 = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT,
                                       0);
            Configuration data = cfg1.getSubConfiguration(CPA_PROTECTED_CONFIG);
            // The cast means an entry stored as another type throws ClassCastException, which the
            // generic catch turns into a CPAException naming the entry.
            value = (String) data.getConfigEntry(name);
            successfullyRead = true;
          } catch (InconsistentReadException e) {
            // Other API user has caused inconsistent read, will try again. 
            TRACE.infoT(SIGNATURE, "Inconsistent read. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
            try {
              Thread.sleep(ACCESS_RETRY_TIMEOUT);
            } catch (InterruptedException f) {}
            continue;
          } catch (NameNotFoundException ex) {
              TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. Returning null.", new Object[] { name });
              successfullyRead = true;
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to read protected configuration entry: " + name + ". Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error, ex);
          } finally {
            // Closes after every attempt, including the inconsistent-read retries, so each retry
            // opens the root again.
            closeAllConfig(cfgHandler);
          }
        }
        // A non-null value is traced as asterisks so the stored value does not appear in the
        // trace; null is logged as is.
        TRACE.exiting(SIGNATURE, value == null ? value : "********");
        return value;
    }
    
    /**
     * Creates new configuration entries from a <code>HashMap</code> in the
     * protected config section.
     */
    public static void createConfigEntries(HashMap<String,String> entries) throws CPAException {
      final String SIGNATURE = "createConfigEntries(HashMap<String, String>)"; //$NON-NLS-1$
        // Only the key set is traced, never the values; a null map is traced as null.
        TRACE.entering(SIGNATURE, new Object[] { entries == null ? null : entries.keySet() });
        ConfigurationHandler cfgHandler = getConfigHandler();
        String name = null;
        String value = null;
        try {
          boolean openedForWrite = false;
          Configuration cfg = null;
          while (! openedForWrite) {
            try {
              cfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              cfg = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              openedForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
          // All entries are written under one open section and one commit, and name holds the
          // entry being written so the error message can name it. A ConfigurationException on any
          // entry rolls back the handler before any commit. A null map throws NullPointerException
          // here, which passes through after the finally block closes the section.
          for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
            name = it.next();
            value = entries.get(name);
            cfg.modifyConfigEntry(name, (Object) value,  32, true);
          }
          cfgHandler.commit();
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          rollbackConfig(cfgHandler);
          String error = "Failed to create protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
          closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Deletes config entries from an array of names.
     */
    public static void deleteConfigEntries(String[] names) throws CPAException {
      final String SIGNATURE = "deleteConfigEntries(String[])"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { names });
        ConfigurationHandler cfgHandler = getConfigHandler();
        String name = null;
        try {
          boolean openedForWrite = false;
          Configuration cfg = null;
          while (! openedForWrite) {
            try {
              cfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              cfg = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              openedForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
          // A missing name is logged and skipped inside the loop, so one absent entry does not
          // stop the others. For example, with names {"a", "b"} where "a" is missing, "b" is still
          // deleted. All deletions go out in the single commit after the loop.
          for (int i = 0; i < names.length; i++) {
            name = names[i];
            try {
              cfg.deleteConfigEntry(name);
            } catch (NameNotFoundException ex) {
              // $JL-EXC$
              TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. No need to delete.", new Object[] { name });
            }
          }
          cfgHandler.commit();
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          rollbackConfig(cfgHandler);
          String error = "Failed to delete protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
          closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Deletes all entries in the CPA section of the protected config section.
     */
    public static void deleteAllConfigEntries() throws CPAException {
      final String SIGNATURE = "deleteAllConfigEntries()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        ConfigurationHandler cfgHandler = getConfigHandler();
        String name = null;
        try {
          boolean openedForWrite = false;
          Configuration cfg = null;
          while (! openedForWrite) {
            try {
              cfg = cfgHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              cfg = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              openedForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
          // Takes the entry names present when the section is opened and deletes each one, logging
          // and skipping any reported missing. An empty section gives an empty array, and only the
          // commit runs.
          String[] names = cfg.getAllConfigEntryNames();
          for (int i = 0; i < names.length; i++) {
            name = names[i];
            try {
              cfg.deleteConfigEntry(name);
            } catch (NameNotFoundException ex) {
              // $JL-EXC$
              TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. No need to delete.", new Object[] { name });
            }
          }
          cfgHandler.commit();
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          rollbackConfig(cfgHandler);
          String error = "Failed to delete protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        } finally {
            closeAllConfig(cfgHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    //
    // Object Global Protected Config Admininstration Methods
    //
    
    /**
     * Opens the config section for write.
     * The config section is of name configured in the static variable CPA_PROTECTED_CONFIG.
     */
    public void openProtectedConfigSectionForWrite() throws CPAException {
    final String SIGNATURE = "openProtectedConfigSectionForWrite()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // Opening twice for write is a no-op, but opening for write after read is refused. One
        // instance holds one mode at a time until closeConfiguration resets both flags.
        if (globalOpenForWrite) {
            TRACE.debugT(SIGNATURE, "The object global config handler was already opened for write.");
            return;
        }
        if (globalOpenForRead) {
            String error = "The object global config handler was already opened for read.";
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error);
        }
        // Recreates the handler if closeConfiguration dropped it, so an instance can be reopened
        // after closing.
        initGlobalConfigHandler();
          
        try {
          // globalProtectedConfig is set to the xpi/cpa subsection before the flag, so a true flag
          // means the field is ready for writeEntries, deleteEntries and deleteAllEntries. Only
          // locks are retried; any other ConfigurationException becomes a CPAException and leaves
          // the flag false.
          while (! globalOpenForWrite) {
            try {
              Configuration cfg = globalConfigHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 1);
              globalProtectedConfig = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
              globalOpenForWrite = true;
            } catch (ConfigurationLockedException clex) {
              // Other API user has locked root config section, will try. 
              TRACE.infoT(SIGNATURE, "Config is locked. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            }
          }
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to open the protected config section for write. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Opens the config section for read.
     * The config section is of name configured in the static variable CPA_PROTECTED_CONFIG.
     */
    public void openProtectedConfigSectionForRead() throws CPAException {
    final String SIGNATURE = "openProtectedConfigSectionForRead()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // Mirrors the write check: a second read open returns at once, while read after write is
        // refused until closeConfiguration.
        if (globalOpenForRead) {
            TRACE.debugT(SIGNATURE, "The object global config handler was already opened for read.");
            return;
        }
        if (globalOpenForWrite) {
            String error = "The object global config handler was already opened for write.";
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error);
        }
        initGlobalConfigHandler();
          
        // Any exception other than InconsistentReadException ends the loop with a CPAException and
        // leaves globalOpenForRead false. Nothing is closed on that path; closeConfiguration
        // releases the handler.
        while (! globalOpenForRead) {
          try {
            Configuration cfg = globalConfigHandler.openConfiguration(PROTECTED_CONTENT_ROOT, 0);
            globalProtectedConfig = cfg.getSubConfiguration(CPA_PROTECTED_CONFIG);
            globalOpenForRead = true;
          } catch (InconsistentReadException e) {
            // Other API user has caused inconsistent read, will try again. 
            TRACE.infoT(SIGNATURE, "Inconsistent read. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
            try {
              Thread.sleep(ACCESS_RETRY_TIMEOUT);
            } catch (InterruptedException f) {}
            continue;
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to open the protected config section for read. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new CPAException(error, ex);
          }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Rolls back any configuration changes.
     */
    public void rollback() throws CPAException {
    final String SIGNATURE = "rollback()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // Acts only in write mode. In read mode or before any open it just logs and returns,
        // without an exception.
        if (! globalOpenForWrite) {
            TRACE.debugT(SIGNATURE, "The object global config handler was not opened for write. Cannot rollback.");
        } else {
          rollbackConfig(globalConfigHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Commits any configuration changes.
     */
    public void commit() throws CPAException {
    final String SIGNATURE = "commit()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        // writeEntries, deleteEntries and deleteAllEntries never commit themselves, so this is the
        // call that commits their changes. Outside write mode it only logs.
        if (! globalOpenForWrite) {
            TRACE.debugT(SIGNATURE, "The object global config handler was not opened for write. Cannot commit.");
        } else {
          commitConfig(globalConfigHandler);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Closes the configuration.
     */
    public void closeConfiguration() throws CPAException {
    final String SIGNATURE = "closeConfiguration()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        if (globalConfigHandler == null) {
            TRACE.debugT(SIGNATURE, "The object global config handler was not opened at all. No need to close any configuration.");
        } else {
          // Closes the sections, then drops the handler, the section and both flags, so the next
          // open of either mode starts over with a new handler from the factory. readConfigEntries
          // relies on this to recover from an inconsistent read.
          closeAllConfig(globalConfigHandler);
          globalConfigHandler = null;
          globalProtectedConfig = null;
          globalOpenForWrite = false;
          globalOpenForRead = false;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Creates new configuration entries from a <code>HashMap</code> in the global protected config section.
     */
    public void writeEntries(HashMap<String,String> entries) throws CPAException {
      final String SIGNATURE = "writeEntries(HashMap<String, String>)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { entries == null ? null : entries.keySet() });
        // Requires write mode. Calling this after a read open, or before any open, fails before
        // any entry is touched.
        if (! globalOpenForWrite) {
          String error = "The object global config handler was not opened for write. Cannot write entries.";
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error);
        }
        String name = null;
        String value = null;
        try {
          // Writes each entry into the already-open section without committing. On failure the
          // exception names the failing entry, and nothing is rolled back here; that is left to
          // rollback().
          for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
            name = it.next();
            value = entries.get(name);
            globalProtectedConfig.modifyConfigEntry(name, (Object) value,  32, true);
          }
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to create protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Deletes config entries in the global protected config section from a <code>List</code>. Each 
     * list element is a config entry name.
     * @param prefix <code>String</code> to prepend the entry name with.
     */
    public void deleteEntries(String prefix, List<String> names) throws CPAException {
      final String SIGNATURE = "deleteEntries(String, List<String>)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { prefix, names });
        // A null prefix counts as none. Each full name is the prefix plus a list element, so
        // prefix "p." and element "key" delete "p.key".
        if (prefix == null) prefix = "";
        if (! globalOpenForWrite) {
          String error = "The object global config handler was not opened for write. Cannot delete entries.";
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error);
        }
        String name = null;
        try {
          // Missing entries are logged and skipped so the rest are still deleted. Nothing is
          // committed here, and a null list throws NullPointerException.
          for (Iterator<String> it = names.iterator(); it.hasNext();) {
            name = prefix + it.next();
            try {
              globalProtectedConfig.deleteConfigEntry(name);
            } catch (NameNotFoundException ex) {
                // $JL-EXC$
                TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. No need to delete.", new Object[] { name });
            }
          }
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to delete protected configuration entry: " + name + ". Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
  
    /**
     * Deletes all entries in the global protected config section.
     */
    public void deleteAllEntries() throws CPAException {
      final String SIGNATURE = "deleteAllEntries()"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        if (! globalOpenForWrite) {
          String error = "The object global config handler was not opened for write. Cannot delete entries.";
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error);
        }
        try {
          // Deletes every entry currently in the open section, skipping any reported missing. The
          // deletions wait for commit() like the other instance writes.
          String[] names = globalProtectedConfig.getAllConfigEntryNames();
      for (int i = 0; i < names.length; i++) {
        String name = names[i];
        try {
                globalProtectedConfig.deleteConfigEntry(name);
            } catch (NameNotFoundException ex) {
                // $JL-EXC$
                TRACE.infoT(SIGNATURE, "Entry with name {0} does not exist. No need to delete.", new Object[] { name });
            }
          }
        } catch (ConfigurationException ex) {
          TRACE.catching(SIGNATURE, ex);
          String error = "Failed to delete all configuration entries. Reason: " + ex;
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error, ex);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Reads config entries.
     * @param prefix <code>String</code> to prepend the entry names with
     * @param names <code>List</code> of config entry names to read.
     * The entry has to be of type <code>String</code>.
     * @return <code>HashMap</code> of config entry names and values. Value may be <code>null</code> if
     * the entry did not exist in the global protected config section. A non-<code>String</code> type entry will cause an exception.
     */
    public Map<String,String> readConfigEntries(String prefix, List<String> names) throws CPAException {
      final String SIGNATURE = "readConfigEntries(String, List<String>)"; //$NON-NLS-1$
        TRACE.entering(SIGNATURE, new Object[] { prefix, names });
        if (prefix == null) prefix = "";
        String value = null;
        Map<String,String> entries = new HashMap<String,String>();
        // Requires read mode up front, even though the loop below can reopen it later after an
        // inconsistent read.
        if (! globalOpenForRead) {
          String error = "The object global config handler was not opened for read. Cannot read" +
                         " entries.";
          TRACE.errorT(SIGNATURE, error);
          throw new CPAException(error);
        }
        // Map keys are the names without the prefix, and values are the stored strings. For
        // example, prefix "p." with names ["a", "b"] reads "p.a" and "p.b" and returns {a=...,
        // b=...}. A missing entry is stored with a null value rather than left out.
        for (Iterator<String> it = names.iterator(); it.hasNext();) {
          String name = it.next();
          value = null;
          boolean successfullyRead = false;
          while (! successfullyRead) {
            // After an inconsistent read, closeConfiguration has cleared globalOpenForRead, so
            // this reopens the section with a new handler before retrying the same name. Entries
            // already read stay in the map.
            if (! globalOpenForRead) openProtectedConfigSectionForRead();
            try {
              value = (String) globalProtectedConfig.getConfigEntry(prefix + name);
              successfullyRead = true;
              entries.put(name,value);
            } catch (InconsistentReadException e) {
              // Other API user has caused inconsistent read, will close / open and try again. 
              closeConfiguration();
              // The section was closed just before, so the retry after the 100 ms pause reads from
              // a freshly opened section.
              TRACE.infoT(SIGNATURE, "Inconsistent read. Will try again in " + ACCESS_RETRY_TIMEOUT + " milliseconds...");
              try {
                Thread.sleep(ACCESS_RETRY_TIMEOUT);
              } catch (InterruptedException f) {}
              continue;
            } catch (NameNotFoundException ex) {
              // A missing entry is logged at error level here, yet it still maps the name to null
              // and moves on instead of failing.
              TRACE.errorT(SIGNATURE, "SecureStore entry with name {0} does not exist. Setting null value.",
                               new Object[] { prefix + name });
              successfullyRead = true;
              value = null;
              entries.put(name,value);
            } catch (Exception ex) {
              // Any other exception, including ClassCastException from a non-String entry, becomes
              // a CPAException naming the unprefixed entry, and the section stays open for
              // closeConfiguration to release.
              TRACE.catching(SIGNATURE, ex);
              String error = "Failed to read protected configuration entry: " + name + ". Reason: " + ex;
              TRACE.errorT(SIGNATURE, error);
              throw new CPAException(error, ex);
            }
          }
        }
        TRACE.exiting(SIGNATURE, entries.keySet());
        return entries;
    }
}
