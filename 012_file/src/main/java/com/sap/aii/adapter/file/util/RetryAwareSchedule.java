package com.sap.aii.adapter.file.util;

import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Retry scheduler.
 */
public class RetryAwareSchedule extends SimpleSchedule
{

   /**
    * The version string
    */
   private static final String VERSION = "2001";

   /**
    * The source revision Id
    */
   private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_file_service/psrv/api/com/sap/aii/adapter/file/util/RetryAwareSchedule.java#1 $";

   /**
    * Message trace
    */
   private static final Trace TRACE = new Trace(VERSION_ID);

   /**
    * Do we retry
    */
   protected boolean retry_ = false;

   /**
    * Do we retry immediately
    */
   protected boolean retryImmediately_ = false;

   /**
    * The alternative interval
    */
   protected long altInterval_;

   /**
    * The alternative limit
    */
   protected long altLimit_;

   /**
    * CTOR
    * 
    * @param maxrecurrences
    * @param interval
    * @param limit
    * @param delay
    * @param mode
    * @param relocatable
    * @param retryInterval
    * @param retryTimeout
    */
   public RetryAwareSchedule(final int maxrecurrences, final long interval, final long limit, final long delay, final int mode,
         final boolean relocatable, final int retryInterval, final long retryTimeout)
   {
      // While not retrying, the inherited interval/limit hold the regular values and the alt
      // fields hold the retry values. Toggling swaps the two pairs.
      super(maxrecurrences, interval, limit, delay, mode, relocatable);
      altInterval_ = retryInterval;
      altLimit_ = retryTimeout;
   }

   /**
    * Switches between the regular and the retry interval/limit.
    */
   public void setRetry(final boolean retry)
   {
      // Swap only on a real state change. Swapping again for the same state would put the wrong
      // pair in place.
      if (retry_ != retry) // retry has changed
      {
         toggleProperties();
         retry_ = retry;
      }
      // Any setRetry call ends immediate mode.
      retryImmediately_ = false;
   }

   /**
    * Restores the regular interval/limit and schedules the next run immediately.
    */
   public void setRetryImmediately()
   {
      // Put the regular pair back in place before leaving retry mode.
      if (retry_)
      {
         toggleProperties();
         retry_ = false;
      }
      retryImmediately_ = true;
   }

   @Override
   public long next()
   {
      // Immediate mode runs now and stays active until setRetry is called.
      return retryImmediately_ ? System.currentTimeMillis() : super.next();
   }

   @Override
   public long timelimit()
   {
      // In immediate mode -1 is reported instead of the configured limit.
      return retryImmediately_ ? -1 : super.timelimit();
   }

   @Override
   public String toString()
   {
      return "RetryAwareSchedule@" + hashCode() + " [" + super.toString() + ", " + "altInterval = " + altInterval_ + ", retry = " + retry_ + ", "
            + "altLimit = " + altLimit_ + ", " + "retryImmediately = " + retryImmediately_ + "]";
   }

   /**
    * Swap properties
    */
   private void toggleProperties()
   {
      // Exchanges the active interval/limit with the alternative pair. Two calls restore the
      // original state.
      long tmpinterval = interval;
      long tmplimit = limit;
      interval = altInterval_;
      limit = altLimit_;
      altInterval_ = tmpinterval;
      altLimit_ = tmplimit;
   }

}
