/*
 * Forwards trace maps to at most one registered Tracer, gated by a static flag that starts off, so
 * nothing is traced until reset() is called. A tracer that throws during trace() gets the error
 * logged and the flag cleared.
 */
package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Map;

public class HmiTraceUtil
{
   private static Tracer instance = null;

   public static void registerTrace(Tracer t)
   {
      sLogger.debug("registering tracer: " + t);
      // Each registration replaces any earlier tracer; registering null turns trace() into a
      // no-op.
      instance = t;
   }

   public interface Tracer
   {
      void trace(Map map);
   }

   private static final Logger sLogger = Logger.getLogger(HmiTraceUtil.class);

   /**
    * Not volatile or synchronized, so concurrent callers may briefly see stale values.
    */
   private static boolean PERFORM = false;

   static public final void trace(Map map)
   {
      boolean isLoggable = sLogger.isLoggable(Level.DEBUG);

      if (isLoggable)
      {
         sLogger.debug("PERFORM =" + PERFORM);
      }

      if (PERFORM)
      {
         try
         {
            if (isLoggable)
            {
               sLogger.debug("instance =" + instance);
            }

            // While no tracer is registered, trace() only logs at debug level.
            if (instance != null)
            {
               if (isLoggable)
               {
                  sLogger.debug("invoking trace...");
               }

               instance.trace(map);
            }
         }

         catch (Throwable e)
         {
            // A failing tracer disables tracing until the next reset.
            sLogger.log(Level.ERROR, null, "IBF.lib_cor.002107", e, new Object[] { "" });
            PERFORM = false;
         }
      }
   }

   public static void reset()
   {
      sLogger.debug("resetting...");
      PERFORM = true;
   }
}
