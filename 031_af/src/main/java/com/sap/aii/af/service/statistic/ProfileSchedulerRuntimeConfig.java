/*
 * Applies changed service properties to the profile scheduler and the performance data cache.
 * updateProperties checks five optional keys independently, in a fixed order: cleanup chunk size,
 * cache cleanup period, cache size, performance runtime switch and profile statistics switch. Each
 * key present is parsed and pushed into ProfileScheduler static fields or methods, or into
 * PerformanceDataCache. A key that is absent leaves its setting untouched, and a number that fails
 * to parse is logged at info level and skipped, so the previous value stays in effect.
 */
package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.frame.ServiceException;
import com.sap.engine.frame.container.runtime.RuntimeConfiguration;

import java.util.Properties;

public class ProfileSchedulerRuntimeConfig extends RuntimeConfiguration {
    final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/ProfileSchedulerRuntimeConfig.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static ProfileSchedulerRuntimeConfig instance = null;

    private ProfileSchedulerRuntimeConfig() {}

	/**
     * Returns an instance of this class
     *
     * @return Instance
     */
    public static ProfileSchedulerRuntimeConfig getInstance() {
      if (instance == null) instance = new ProfileSchedulerRuntimeConfig();
      return instance;
    }

    /**
     * Is called on property changed
     *
     * @param properties New values
     * @throws ServiceException
     */
    public void updateProperties(Properties properties) throws ServiceException {
      String SIGNATURE = "updateProperties(Properties)";
      TRACE.entering(SIGNATURE, new Object[] { properties });

      // Set cleanup job chunk size
      if (properties.containsKey(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_DBCACHE_CLEANUP_CHUNK)) {
        String newChunkSizeString = properties.getProperty(
        	Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_DBCACHE_CLEANUP_CHUNK, "0");

        try {
          // Only an exact zero is replaced by 500; any other parsed value, including a negative
          // one, is passed on unchanged. For example, "0" becomes 500 and "250" stays 250.
          int newChunkSize = Integer.parseInt(newChunkSizeString);
          // Invalid chunk size. Set to default value
          if (newChunkSize == 0)
            newChunkSize = 500;
          ProfileScheduler.getInstance().setDBCleanupJobChunkSize(newChunkSize);
        }
        catch (NumberFormatException nfe) {
          // Invalid value. Ignore parameter
          TRACE.infoT(SIGNATURE, "Invalid parameter value. " + newChunkSizeString);
        }
      }

      // Set cache cleanup period
      if (properties.containsKey(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP)) {
          String cacheCleanupPeriodDaysString = properties.getProperty(
            Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP,
            Integer.toString(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE));

          try {
            // Fractions of a day are accepted here, and negative values fall back to the default
            // before the conversion below.
            float cacheCleanupPeriodDays = Float.parseFloat(cacheCleanupPeriodDaysString);
            // Invalid period. Set to default value
            if (cacheCleanupPeriodDays < 0)
        	cacheCleanupPeriodDays = Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_CLEANUP_DEFAULT_VALUE;

            TRACE.debugT(SIGNATURE, "Profile performance cache cleanup: " + cacheCleanupPeriodDays + ".");
            // Cleanup period supplied via the step in days is converted to a period in milliseconds
            ProfileScheduler.PROFILE_PERFORMANCE_CACHE_CLEANUP_PERIOD = (long) (cacheCleanupPeriodDays*(1000*60*60*24));
          }
          catch (NumberFormatException nfe) {
            // Invalid value. Ignore parameter
            TRACE.infoT(SIGNATURE, "Invalid parameter value. " + cacheCleanupPeriodDaysString);
          }
        }

      // Set cache size
      if (properties.containsKey(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE)) {
        String newSizeString = properties.getProperty(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE,
          Integer.toString(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_CACHE_SIZE_DEFAULT_VALUE));

        try {
          // A value of zero or less is dropped without any log entry. An accepted value updates
          // both the scheduler's size field and the live cache, so the two stay equal.
          int newSize = Integer.parseInt(newSizeString);
          // if the cache size specified is greater than zero, then we accept the new value
          if (newSize > 0) {
	    TRACE.debugT(SIGNATURE, "Resize performance data cache. New size limit: " + newSize);
	    ProfileScheduler.PROFILE_PERFORMANCE_CACHE_SIZE = newSize;
	    PerformanceDataCache.getInstance().setCacheSize(newSize);
          }
        }
        catch (NumberFormatException nfe) {
          // Invalid value. Ignore parameter
          TRACE.infoT(SIGNATURE, "Invalid parameter value. " + newSizeString);
        }
      }

      // Enable / disable performance runtime
      if (properties.containsKey(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_RUNTIME)) {
        String enabledString = properties.getProperty(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_PERFORMANCE_RUNTIME, "true");
        // Boolean.parseBoolean returns true only for "true", ignoring case, so any other value
        // such as "yes" or "1" disables the performance runtime.
        boolean enabled = Boolean.parseBoolean(enabledString);
        if (enabled) ProfileScheduler.getInstance().enablePerformanceRuntime();
        else ProfileScheduler.getInstance().disablePerformanceRuntime();
      }

     // Enable / disable profile statistics runtime
      if (properties.containsKey(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME)) {
          String enabledString = properties.getProperty(Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME, "true");
          // The same parsing applies here, so any value other than "true" in any case turns
          // profile statistics off.
          boolean enabled = Boolean.parseBoolean(enabledString);
          if (enabled) ProfileScheduler.getInstance().enableProfileStatistics();
          else ProfileScheduler.getInstance().disableProfileStatistics();
        }

      TRACE.exiting(SIGNATURE);
    }

}
