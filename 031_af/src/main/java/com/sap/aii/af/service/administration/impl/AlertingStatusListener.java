package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.alerting.Alert;
import com.sap.aii.af.service.alerting.ErrorInfo;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.af.service.util.system.ThreadUtil;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ServiceContext;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Raises alerts for FATAL process states on a bounded pool of worker threads. When every worker is
 * busy, alerts wait in a queue of up to MAX_ALERT_BACKLOG entries.
 */
public class AlertingStatusListener implements MonitoringStatusListener 
{
   //////////////////////////////////////////////////////////////////////////
   // Constants
   //////////////////////////////////////////////////////////////////////////
   
   /** Version info of the class */
   private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/AlertingStatusListener.java#1 $";
   
   /** Standard trace vehicle */
   private static final Trace TRACE = new Trace(VERSION_ID);
   
   /** Max. number of alerts that may be buffered */
   private static final int MAX_ALERT_BACKLOG = 10000;
   
   //////////////////////////////////////////////////////////////////////////
   // Attribute
   //////////////////////////////////////////////////////////////////////////

   /** Application service context */
   private ApplicationServiceContext serviceContext_;
   
   /** Queue to buffer alerts if necessary */
   private List alertQueue_;
   
   /** Number of running worker threads started by alerting status listener */
   private int runningWorkers_;
   
   /** Max. number of allowed worker threads */
   private int maxWorkers_;
   
   /** Adapters for which alerts are always generated */
   private final Adapter[] forcedAdapters = new Adapter[]
   {
      new Adapter("http://sap.com/xi/XI/System", "RNIF"),
      new Adapter("http://sap.com/xi/XI/System", "CIDX"),
      new Adapter("http://sap.com/xi/XI/System", "RNIF11")
   };
   
   //////////////////////////////////////////////////////////////////////////
   // Public methods
   //////////////////////////////////////////////////////////////////////////   
   
   /**
    * Hidden contructor
    */
   protected AlertingStatusListener(ApplicationServiceContext ctx)
   {
      serviceContext_ = ctx;
      // Read and changed only while holding the lock on alertQueue_, and only after taking the
      // lock on this listener.
      alertQueue_ = new LinkedList();
      // Counts the workers that have been started and have not yet found the queue empty. It is
      // guarded by the lock on this listener.
      runningWorkers_ = 0;
      // The worker limit is read once, when the listener is built; it defaults to 5 if
      // "alerting.maxConnections" is not configured. If the limit is 0 or less, no worker is ever
      // started and every alert stays queued.
      maxWorkers_ = ConfigurationManager.getInstance().getPropertyAsInt("alerting.maxConnections", 5);
   }
   
   //////////////////////////////////////////////////////////////////////////
   // MonitoringStatusListener implementation
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * @see MonitoringStatusListener#reportChannelStatus(String, String,
    * Channel[], ChannelState, String, Object[])
    */
   public void reportChannelStatus(String adapterNamespace, 
         String adapterName, Channel[] channels, ChannelState state,
         String status, Object[] statusParameters)
   {
   }
   
   /**
    * @see MonitoringStatusListener#reportChannelStatus(String, String,
    * ChannelDirection, ChannelState, String, Object[])
    */
   public void reportChannelStatus(String adapterNamespace, String adapterName,
         ChannelDirection direction, ChannelState state, String status, 
         Object[] statusParameters)
   {
   }
   
   /**
    * If the status is <code>FATAL</code>, the adapter control
    * alerting is called to raise an alert.
    * 
    * Alerts are raised asynchronously by worker threads; if the max. number
    * of worker threads is running, the alert is buffered.
    * 
    * @see MonitoringStatusListener#reportProcessStatus(String, String,
    * ChannelDirection, ProcessState, String, Object[], ProcessContext)
    */
   public void reportProcessStatus(String adapterNamespace,
         String adapterName, ChannelDirection direction, ProcessState state,
         String status, Object[] statusParameters, ProcessContext context)
   {
      final String SIGNATURE = "reportProcessStatus(String, String, " +
         "ChannelDirection, ProcessState, String, Object[], ProcessContext)";
      TRACE.entering(SIGNATURE, new Object[]{adapterNamespace, adapterName,
         direction, state, status, statusParameters, context});
      
      // Only FATAL states lead to an alert. Every other state only produces the entering and
      // exiting trace.
      if (state == ProcessState.FATAL)
      {
         AlertInformation alertInfo = null;
         // The check below passes for sender channels, for a missing context and for a missing
         // message ID. For a receiver with a message ID, it passes only when checkAdapter finds
         // the adapter in forcedAdapters.
         Adapter adapter = new Adapter(adapterNamespace, adapterName);
         
         // Onward to sender channels!
         if ((direction == ChannelDirection.SENDER) || (context == null) || 
               (context.getMessageId() == null) || 
               checkAdapter(adapter, direction, context))
         {
            // Localize status message
            final String localStatus = LocalizationUtil.localizeString(
               status, Locale.ENGLISH, adapter);
            // The status is localized and formatted in English, whatever the server locale.
            final String formattedStatus = 
               LocalizationUtil.formatMessage(localStatus, statusParameters, 
               Locale.ENGLISH);
            
            // Build error info from process context
            Alert alert;
            ErrorInfo errorInfo;
            
            // Without a process context, the error info carries only the formatted status and the
            // adapter name. All message, party, service and interface fields stay null.
            if (context == null)
            {
               errorInfo = ErrorInfo.newAFErrorInfo(null, "", "", formattedStatus, 
                  adapterName, null, null, null, null, null, null, 
                  null, null);
            }
            else
            {
               // Only ProcessContextImpl supplies the error parameter names and values. Any other
               // ProcessContext passes null for both.
               if (context instanceof ProcessContextImpl)
               {
                  ProcessContextImpl pci = (ProcessContextImpl)context;
                  errorInfo = ErrorInfo.newAFErrorInfo(context.getMessageId(), "", "", formattedStatus, 
                     adapterName, context.getSenderParty(), 
                     context.getReceiverParty(), context.getSenderService(), 
                     context.getReceiverService(), context.getInterface(), 
                     context.getInterfaceNamespace(), 
                     pci.getErrorParamNames(), pci.getErrorParamValues());
               }
               else
               {
                  errorInfo = ErrorInfo.newAFErrorInfo(context.getMessageId(), "", "", formattedStatus, 
                        adapterName, context.getSenderParty(), 
                        context.getReceiverParty(), context.getSenderService(), 
                        context.getReceiverService(), context.getInterface(), 
                        context.getInterfaceNamespace(), null, null);
               }
                     
            }
            
            // Create alert to be sent by a worker thread
            alert = Alert.newAlert(errorInfo);
            // With no context the channel is null, and AlertInformation then records the channel
            // ID as "<unknown>".
            alertInfo = 
               new AlertInformation(alert, adapter, context == null ? null : context.getChannel());
            
            
            // Start new alerter thread if not max # of worker threads have
            // already been started. Otherwise, buffer current alert.
            synchronized(this)
            {
               // The check and the increment happen under the same lock that the worker holds when
               // it decides to exit. An alert is therefore queued only while at least one worker
               // is still counted as running and will later poll the queue.
               if (runningWorkers_ < maxWorkers_)
               {
                  // The counter is incremented before the thread is started, so concurrent callers
                  // count this worker before it runs.
                  ++runningWorkers_;
                  AsyncAlerter alerter = new AsyncAlerter(alertInfo);
                  
                  TRACE.debugT(SIGNATURE, "Trying to launch new " + alerter + " thread");
                  ((ServiceContext)serviceContext_).getCoreContext().getThreadSystem().startThread(alerter, false);
               }
               else
               {
                  // The locks are always taken in the order this listener, then alertQueue_, here
                  // and in AsyncAlerter.run. Keep that order so the two paths cannot deadlock.
                  synchronized(alertQueue_)
                  {
                     // The backlog is capped at 10000 entries. Once it is full, each further alert
                     // is dropped and only written to the error trace.
                     if (alertQueue_.size() < MAX_ALERT_BACKLOG)
                        alertQueue_.add(alertInfo);
                     else
                     {
                        TRACE.errorT(SIGNATURE, "Cannot send Alert because of huge backlog. Skipping Alert generation. Error info: " + errorInfo.toString());
                     }                     
                  }
               }
            }
         }
      }
      
      TRACE.exiting(SIGNATURE);
   }
   
   //////////////////////////////////////////////////////////////////////////
   // Private methods
   //////////////////////////////////////////////////////////////////////////
   
   /**
    * Checks if adapter can raise alert for current process status.
    * 
    * @param    adapter  adapter ID
    * @param    direction  channel direction
    * @param    processContext  process context
    * @return   <code>true</code> if alert can be raised for current status
    */
   private boolean checkAdapter(Adapter adapter, ChannelDirection direction,
         ProcessContext processContext)
   {
      final String SIGNATURE = "checkAdapter(Adapter, ChannelDirection, ProcessContext)";
      TRACE.entering(SIGNATURE, new Object[]{adapter, direction, processContext});
      
      // Receiver channels with a message ID can only pass through this check. Any other
      // combination returns false here; the caller has already let those cases through by its own
      // conditions.
      if ((direction == ChannelDirection.RECEIVER) && (processContext != null)
            && (processContext.getMessageId() != null))
      {
         // Linear scan over the fixed list of adapters whose receiver-side failures always raise
         // an alert. A match depends on Adapter.equals.
         for (int i=0; i<forcedAdapters.length; ++i)
         {
            if (forcedAdapters[i].equals(adapter))
            {
               TRACE.exiting(SIGNATURE, "true");
               return true;
            }
         }
      }
      
      TRACE.exiting(SIGNATURE, "false");
      return false;
   }
   
   //========================================================================
   
   /**
    * This nested class asynchronously calls the adapter control alerting.
    * After sending its initial alert, it keeps sending buffered alerts
    * until the queue is empty.
    */
   private class AsyncAlerter implements Runnable
   {
      //////////////////////////////////////////////////////////////////////
      // Attributes
      //////////////////////////////////////////////////////////////////////
      
      /** Alert information to be raised first */
      private AlertInformation alertInfo_;
      
      
      //////////////////////////////////////////////////////////////////////
      // Public methods
      //////////////////////////////////////////////////////////////////////

      /**
       * Constructor that sets up attributes.
       * 
       * @param    alertInfo  the alert information to be raised
       */
      public AsyncAlerter(AlertInformation alertInfo)
      {
         alertInfo_ = alertInfo;
      }
      
      
      //////////////////////////////////////////////////////////////////////
      // Runnable implementation
      //////////////////////////////////////////////////////////////////////

      /**
       * @see java.lang.Runnable#run()
       */
      public void run()
      {
         final String SIGNATURE = "run()";
         TRACE.entering(SIGNATURE);
         
         // The worker runs under a unique thread name, which the finally block restores even if an
         // exception escapes the loop.
         ThreadUtil.ThreadNameTicket ticket = ThreadUtil.setUniqueThreadName("AF AAM " + this.toString());
         AlertInformation nextAlert = alertInfo_;
         
         try
         {
            // One thread sends its initial alert and then keeps draining the queue, so the number
            // of threads never exceeds maxWorkers_.
            while (nextAlert != null)
            {
               // First, raise alert
               try
               {
                  TRACE.debugT(SIGNATURE, "Dispatching alert to AF alerting...");
                  nextAlert.getAlert().send();
                  TRACE.debugT(SIGNATURE, "Dispatched alert to AF alerting...");
               }
               catch (Exception e)
               {
                  // A failed send is only traced. The loop goes on to the next queued alert, so
                  // one bad alert does not stall the backlog.
                  TRACE.catching(SIGNATURE, e);
                  TRACE.errorT(SIGNATURE, "Unable to raise alert for fatal process " +
                        "status (adapter {0}:{1}, channel {2}): " + e,
                        new Object[] { nextAlert.getAdapter().getAdapterNamespace(), 
                        nextAlert.getAdapter().getAdapterName(),
                        nextAlert.getChannelId() });
               }
                  
               // Now try to retrieve next buffered alert. If one is
               // buffered, this worker thread is reused; otherwise it
               // shuts down.
               TRACE.debugT(SIGNATURE, "Trying to retrieve next alert from queue...");
               // Emptiness check and decrement happen atomically under the listener lock, matching
               // the lock in reportProcessStatus. Otherwise an alert could be queued just as the
               // last worker exits and then never be sent.
               synchronized (AlertingStatusListener.this)
               {
                  synchronized(alertQueue_)
                  {
                     // Queued alerts are taken in FIFO order.
                     if (alertQueue_.size() > 0)
                        nextAlert = (AlertInformation)alertQueue_.remove(0);
                     else
                     {
                        nextAlert = null;
                        --runningWorkers_;
                     }
                  }
               }
            }
         }
         finally
         {
            ticket.restoreThreadName();
         }
         
         TRACE.debugT(SIGNATURE, "Shutting down " + this + " thread...");
         TRACE.exiting(SIGNATURE);
      }   
      
      /**
       * @see java.lang.Object#toString()
       */
      public String toString()
      {
         return StringUtil.getShortClassName(super.toString());
      }
   }
   
   //========================================================================
   
   private static class AlertInformation
   {
      //////////////////////////////////////////////////////////////////////
      // Attributes
      //////////////////////////////////////////////////////////////////////
      
      /**
       * The raised alert
       */
      private Alert alert_;
      
      /**
       * The adapter
       */
      private Adapter adapter_;
      
      /**
       * ID of channel at which the alert occured.
       */
      private String channelId_;
      
      //////////////////////////////////////////////////////////////////////
      // Constructors
      //////////////////////////////////////////////////////////////////////
      
      /**
       * Constructor, setting up attributes.
       * 
       * @param    alert  the raised alert
       * @param    adapter  the adapter ID
       * @param    channel  the channel, may be <code>null</code>
       */
      public AlertInformation(Alert alert, Adapter adapter,
            Channel channel)
      {
         alert_ = alert;
         adapter_ = adapter;
         // A missing channel is recorded as "<unknown>", so trace output never shows a null
         // channel ID.
         channelId_ = channel == null ? "<unknown>" : channel.getObjectId();
      }
      
      //////////////////////////////////////////////////////////////////////
      // Methods
      //////////////////////////////////////////////////////////////////////
      
      /**
       * Returns the adapter's ID.
       * 
       * @return   the adapter's ID
       */
      public Adapter getAdapter()
      {
         return adapter_;
      }
      
      /**
       * Returns the alert belonging to this structure.
       * 
       * @return   the alert belonging to this structure
       */
      public Alert getAlert()
      {
         return alert_;
      }
      
      /**
       * Returns the channel ID.
       * 
       * @return   the channel ID
       */
      public String getChannelId()
      {
         return channelId_;
      }
   }
}
