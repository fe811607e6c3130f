/*
 * Keeps one pool of XISOAPAdapter instances in a Hashtable and serves as the adapter framework's
 * channel lifecycle and self-test callback. register hooks the pool into the adapter registry and
 * then reports a status for every SOAP channel; unregister reports first and then unhooks.
 * Channels whose message protocol starts with "Ax" are passed on to a callback found through JNDI.
 * For every other channel, status comes from the pool entries keyed channelId#bindingId. Static
 * helpers add and remove a bulk executor in the MessageCollector for bindings whose channel has
 * packaging enabled.
 */
package com.sap.aii.adapter.soap.ra;

import com.sap.aii.adapter.soap.localization.LocalizationUtil;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.CPALookupManager;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelSelfTestCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.messaging.impl.api.collector.BulkKey;
import com.sap.engine.messaging.impl.api.collector.MessageCollector;
import com.sap.engine.messaging.impl.api.collector.MessageCollectorException;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

public class XISOAPAdapterPool
	implements ChannelLifecycleCallback, ChannelSelfTestCallback
{

    public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_lib_module/rar/src/com/sap/aii/adapter/soap/ra/XISOAPAdapterPool.java#1 $";
    
    private static final MessageTrace TRACE = new MessageTrace(VERSION_ID);

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static XISOAPAdapterPool singleton;
  

    /**
     * Event codes passed to notifyAxisAdapter to choose which callback method to call.
     */
    private static final int CHANNEL_ADDED = 1;
    private static final int CHANNEL_REMOVED = 2;
    private static final int CHANNEL_UPDATED = 3;
    
    private static final String JNDI_NAME_AFLC_CALLBACK_AXIS = "AFLCCallbackAxis";

	  // The following parameters used to lookup the axis callback
	  private final static long AXIS_CB_LOOKUP_WAIT = 15 * 1000;
	  private final static int AXIS_CB_LOOKUP_RETRY = 5;
    	  
    /**
     * Maps pool keys to XISOAPAdapter instances; Hashtable makes each single call synchronized but
     * not a sequence of calls.
     */
    private Hashtable table;

    private XISOAPAdapterPool()
    {
      table         =  new Hashtable();
    }

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance.
     */
    public static synchronized XISOAPAdapterPool getInstance()
    {
      if (singleton == null)
      {
        singleton = new XISOAPAdapterPool();
      }
      return singleton;
    }

    public synchronized void register()
    {
      final String SIGNATURE =  "register()";
      TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "registering in the SOAP adapter pool");
      
      // Declares the capabilities to push channel and process status, and registers this pool and
      // the localization callback as the adapter's callbacks.
      AdapterRegistryFactory.getInstance().getAdapterRegistry().registerAdapter(
             XISOAPAdapter.ADAPTER_NS,
             XISOAPAdapter.ADAPTER_TYPE,
             new AdapterCapability[]{ AdapterCapability.PUSH_CHANNEL_STATUS, AdapterCapability.PUSH_PROCESS_STATUS },
             new AdapterCallback[] { this, LocalizationUtil.getLocalizationCallback() } );
      
      pushChannelStatus(CHANNEL_ADDED);
    }
    

    public synchronized void unregister()
    {
      final String SIGNATURE =  "unregister()";
      TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "unregistering from the SOAP adapter pool");
      
      // Statuses are pushed, and Axis channels told of removal, while the adapter is still
      // registered, the reverse of the order in register.
      pushChannelStatus(CHANNEL_REMOVED);

      AdapterRegistryFactory.getInstance().getAdapterRegistry().unregisterAdapter(
             XISOAPAdapter.ADAPTER_NS,
             XISOAPAdapter.ADAPTER_TYPE );      
      
    }

    /**
     * For each SOAP channel, an Axis channel only gets the event forwarded and no status is
     * reported here. Any other channel gets a status whatever the event: with no bindings it is
     * OK, using the no-binding message for inbound channels. With bindings, the first binding that
     * has a pool entry decides the status, OK if active and INACTIVE if not; bindings without an
     * entry set OK/running and the loop continues. Example: B1 without an entry, then B2 with an
     * inactive entry, gives INACTIVE.
     */
    private void pushChannelStatus(int event)
    {
      final String SIGNATURE =  "pushChannelStatus(int)";
      TRACE.entering(SIGNATURE, new Object[]{new Integer(event)});
      try
      {
        CPALookupManager Obj = CPAFactory.getInstance().getLookupManager();
        LinkedList adapterLinkedList = Obj.getChannelsByAdapterType(XISOAPAdapter.ADAPTER_TYPE, XISOAPAdapter.ADAPTER_NS);

        for (int i=0; i<adapterLinkedList.size();i++)
        {
          Channel channel = (Channel) adapterLinkedList.get(i);
          // Every non-Axis path below overwrites this default before the report.
          ChannelState cstate = ExtendedChannelState.UNKNOWN;
          String message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_UNKNOWN", null );
          if (channel.getMsgProt().startsWith("Ax"))
          {
            notifyAxisAdapter(channel, event);
          }
          else
          {
            LinkedList bindingsLinkedList = LookupManager.getInstance().getBindingsByChannelId(channel);
            if ( (bindingsLinkedList == null) || (bindingsLinkedList.isEmpty()) )
            {
                  cstate = ChannelState.OK;
                  if(Direction.INBOUND.equals(channel.getDirection()))
                  {
                    message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_NO_BINDING", null );
                  }
                  else
                  {
                    message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_OK", null );
                  }
            }
            else
            {
              for(Iterator iterator = bindingsLinkedList.iterator(); iterator.hasNext(); )
              {
                Binding binding = (Binding)iterator.next();
                // Same key form as channelRemoved uses; entries stored through put must use
                // channelId#bindingId to be found here.
                String bindingId = channel.getObjectId() + "#" + binding.getObjectId();
                XISOAPAdapter adapter = get(bindingId);
                if (adapter != null)
                {
                  if (adapter.isActive())
                  {
                    cstate = ChannelState.OK;
                    message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_OK", null );
                    // leave the for loop.
                    break;
                  }
                  else
                  {
                    cstate = ChannelState.INACTIVE;
                    message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_INACTIVE", null );
                    // leave the for loop
                    break;
                  }
                }
                else
                {
                  cstate = ChannelState.OK;
                  message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_RUNNING", null ); 
                }
              } 
            }

            TRACE.debugT(SIGNATURE,
                           "Reporting status for channel " + channel.getChannelName() + ": " +
                            cstate.toString() + " - " + message );
            
            MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
               XISOAPAdapter.ADAPTER_NS,
               XISOAPAdapter.ADAPTER_TYPE,
               channel,
               cstate,
               message ); 
          }
        }
      }
      catch (Exception e)
      {
      }
      TRACE.exiting(SIGNATURE, new Integer(event) );

    }
    
    
    
    /**
     * Acts only when the channel's usePackaging value is true; if the attribute is missing,
     * packaging counts as off. The number, packageSize and waitTime values are read, and a blank
     * value becomes "0". waitTime is converted from seconds to ms and packageSize from KB to
     * bytes, and negative results are clamped to 0. Example: waitTime "5" and packageSize "100"
     * give 5000 ms and 102400 bytes.
     */
    public static void registerForXIPackaging(Channel channel, Binding binding)
    {
      final String SIGNATURE =  "registerForXIPackaging(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      /* Checking whether XI PAckaging is enabled for this channel */
      Boolean packMode = Boolean.FALSE;
      try
      {
          packMode = channel.getValueAsBoolean("usePackaging");
      }
      catch(CPAException e)
      {
          packMode = Boolean.FALSE;
          TRACE.warningT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "XI Packaging Configurations are not found in XI SOAP Adapter Meta Data.");
      }
      if( (packMode.booleanValue()) == true)
      {
          TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "XI Packaging is enabled for channel " + channel.getObjectId());

          /* Initialising the values for Packaging */
          String packetSizeStr = "0";
          String timeoutStr = "0";
          String bulkMsgSizeStr = "0";
          int packetSize = 0;
          long timeout = 0;
          long bulkMsgSize = 0;
          
          /* Reading the packaging configuration parameters from the metadata */
          /* If the parameratized value is empty ("") or its a negative value, 0 value is assumed. */
          try
          {
              // Each value is read twice, once to test for blank and once to keep it.
              packetSizeStr = channel.getValueAsString("XIPackaging.number").trim().equals("") ? "0" : channel.getValueAsString("XIPackaging.number").trim();
              bulkMsgSizeStr = channel.getValueAsString("XIPackaging.packageSize").trim().equals("") ? "0" : channel.getValueAsString("XIPackaging.packageSize").trim();
              timeoutStr = channel.getValueAsString("XIPackaging.waitTime").trim().equals("") ? "0" : channel.getValueAsString("XIPackaging.waitTime").trim();
              
              // Parsed in this order; if a read or parse fails, values parsed earlier are kept and
              // the rest stay 0. Example: a bad waitTime leaves packetSize parsed but timeout and
              // bulkMsgSize at 0.
              packetSize = Integer.parseInt(packetSizeStr);
              timeout = Long.parseLong(timeoutStr);
              bulkMsgSize = Long.parseLong(bulkMsgSizeStr);
          }
          catch(CPAException e)
          {
              TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "XI Packaging is enabled. But other Configurations are not found in XI SOAP Adapter Meta Data. Hence using the defaults.");
          }
          catch(NumberFormatException e)
          {
              TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Error while parsing XI Packaging Configuration Parameters.  Packet Size: {0}, Time Out: {1}, Bulk Message Size: {2}", new Object[]{packetSizeStr, timeoutStr, bulkMsgSizeStr});
          }
          /* Converting the units to msec and bytes */
          timeout = timeout * 1000L;
          bulkMsgSize = bulkMsgSize * 1024L;

          /* If the values are less than 0, then set the values as 0 */
          if (packetSize < 0)
          {
              packetSize = 0;
          }
          if (timeout < 0)
          {
              timeout = 0L;
          }
          if (bulkMsgSize < 0)
          {
              bulkMsgSize = 0L;
          }
          
          /* Creating the bulk key with specific receivers. */
          BulkKey bulkKey = new BulkKey("*", binding.getToParty(), "*", binding.getToService(), binding.getActionName(), binding.getActionNamespace());
          try
          {
              TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Registering the binding to Message Collector. Channel: {0}, Binding: {1}, Bulk Key: {2}, Packet Size: {3}, Time Out: {4}, Bulk Message Size: {5}", new Object[]{channel.getObjectId(), binding.getObjectId(), bulkKey, new Integer(packetSize), new Long(timeout), new Long(bulkMsgSize) });
              // Each registration gets a new executor instance along with the packet count,
              // timeout and size limits.
              MessageCollector.getInstance().registerExecutorForBulkKey(
                      bulkKey, 
                      new XISOAPAggegateMessageExecutor(), 
                      packetSize, 
                      timeout, 
                      bulkMsgSize);
          }
          catch(MessageCollectorException e)
          {
              // The failure is only traced; the caller is not told.
              TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Error while registering the binding to Message Collector. Channel: {0}, Binding: {1}, Bulk Key: {2}, Packet Size: {3}, Time Out: {4}, Bulk Message Size: {5}", new Object[]{channel.getObjectId(), binding.getObjectId(), bulkKey, new Integer(packetSize), new Long(timeout), new Long(bulkMsgSize)});
          }
      }
      TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Uses the same usePackaging check and key construction as registerForXIPackaging, so it
     * removes the executor that registration added; with packaging off it does nothing.
     */
    public static void unregisterForXIPackaging(Channel channel, Binding binding)
    {
      final String SIGNATURE =  "registerForXIPackaging(Channel)";
      TRACE.entering(SIGNATURE, new Object[]{channel});
      
      /* Checking whether XI PAckaging is enabled for this channel */
      Boolean packMode = Boolean.FALSE;
      try
      {
          packMode = channel.getValueAsBoolean("usePackaging");
      }
      catch(CPAException e)
      {
          packMode = Boolean.FALSE;
          TRACE.warningT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "XI Packaging Configurations are not found in XI SOAP Adapter Meta Data.");
      }
      if( (packMode.booleanValue()) == true)
      {
          TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "XI Packaging is enabled for channel " + channel.getObjectId());

          /* Creating the bulk key with specific receivers. */
          BulkKey bulkKey = new BulkKey("*", binding.getToParty(), "*", binding.getToService(), binding.getActionName(), binding.getActionNamespace());
          try
          {
              TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "unregistering the binding to Message Collector. Channel: {0}, Binding: {1}, Bulk Key: {2}", new Object[]{channel.getObjectId(), binding.getObjectId(), bulkKey});
              MessageCollector.getInstance().removeExecutorForBulkKey(bulkKey);
          }
          catch(MessageCollectorException e)
          {
              TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Error while unregistering the binding to Message Collector. Channel: {0}, Binding: {1}, Bulk Key: {2}", new Object[]{channel.getObjectId(), binding.getObjectId(), bulkKey});
          }
      }
      TRACE.exiting(SIGNATURE);
    }
    
    

	/**
	 * Axis channels are handed to the Axis callback. For any other channel, the adapterStatus
	 * value decides: "active" gives OK, with the no-binding message for an inbound channel without
	 * bindings and the running message otherwise; any other value gives INACTIVE. If a
	 * CPAException occurs, UNKNOWN is reported. No pool entry is created here; entries arrive
	 * through put.
	 */
	public void channelAdded(Channel channel)
    {
      final String SIGNATURE =  "channelAdded(Channel)";
      String cid = channel.getObjectId();
      
      ChannelState cstate = ExtendedChannelState.UNKNOWN;
      String message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_UNKNOWN", null );
      
      if (channel.getMsgProt().startsWith("Ax"))
      {
        notifyAxisAdapter(channel, CHANNEL_ADDED);
        TRACE.infoT(SIGNATURE,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "let axis adapter manager add channel: " + cid);
      }
      else
      {
        try
        {
          String isAct = channel.getValueAsString("adapterStatus");

          // The comparison is case-sensitive, so "Active" counts as inactive.
          if (isAct.equals("active"))
          { 
            
            LinkedList bindingsLinkedList = LookupManager.getInstance().getBindingsByChannelId(channel);
            
            cstate = ChannelState.OK;
            if(Direction.INBOUND.equals(channel.getDirection()) && (bindingsLinkedList == null || bindingsLinkedList.isEmpty())){
                
                message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_NO_BINDING", null );
            }
            else
            {
                message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_RUNNING", null );
            }
          }
          else
          {
            cstate = ChannelState.INACTIVE;
            message = LocalizationUtil.localizeMessage( "SOAP_CHANNEL_STATUS_INACTIVE", null );
          }
        }
        catch (CPAException e)
        {
          TRACE.infoT( SIGNATURE,
                       ModuleCategories.SAP_MODULE_ROOT, "CPA Channel is not found. Reason : " + e);          
        }
        
        MonitoringManagerFactory.getInstance().getMonitoringManager().reportChannelStatus(
                                                                                          XISOAPAdapter.ADAPTER_NS,
                                                                                          XISOAPAdapter.ADAPTER_TYPE,
                                                                                          channel,
                                                                                          cstate,
                                                                                          message);
        
        
        
        TRACE.infoT(SIGNATURE,
                    ModuleCategories.SAP_MODULE_ROOT,
                    "adding channel: " + cid);
      }
      
    }
	
  /**
   * The thread's context class loader is switched to this class's loader for the JNDI lookup and
   * restored in finally, even on failure. The event code selects channelAdded, channelRemoved or
   * channelUpdated on the callback, and an unknown code does nothing. Every exception is traced
   * and swallowed, including an interrupted sleep, so callers always carry on.
   */
  private void notifyAxisAdapter(Channel channel, int event)
  {
    final String SIGNATURE =  "notifyAxisAdapter(Channel, int)";
    
    ClassLoader old_classloader = Thread.currentThread().getContextClassLoader();
    try
    {
      Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
      
      Context ctx = new InitialContext();
      
      ChannelLifecycleCallback axiscallback = null;
      // Look up the AxisAdapterManager.
      for (int i=0; i<AXIS_CB_LOOKUP_RETRY && axiscallback == null; i++)
      {
        try
        {
          axiscallback = (ChannelLifecycleCallback) ctx.lookup(JNDI_NAME_AFLC_CALLBACK_AXIS);
        }
        catch (NameNotFoundException ex)
        {
          TRACE.warningT(SIGNATURE, "waiting for the axis adapter manager ...");
          Thread.sleep(AXIS_CB_LOOKUP_WAIT);
        }
      }

      if (axiscallback != null)
      {
        TRACE.infoT(SIGNATURE,
                    "notify the axis adapter manager");
        switch (event)
        {
          case CHANNEL_ADDED:
            axiscallback.channelAdded(channel);
            break;
          case CHANNEL_REMOVED:
            axiscallback.channelRemoved(channel);
            break;
          case CHANNEL_UPDATED:
            axiscallback.channelUpdated(channel);
            break;
          default:
            break;
        }
      }
      else
      {
        // Reached after every retry found nothing.
        TRACE.errorT(SIGNATURE,
            "axis adapter manager is inactive");
      }
    }
    catch (Exception ex)
    {
      TRACE.catching(SIGNATURE, "SOAP.apt_soap.2001", ex);
      TRACE.errorT(SIGNATURE, "SOAP.apt_soap.2001", "failed to notify axis adapter manager");
    }
    finally
    {
      Thread.currentThread().setContextClassLoader(old_classloader);
    }
  }
      
  /**
   * For a non-Axis channel, only an entry stored under the bare channel id is removed. Entries
   * keyed channelId#bindingId and packaging registrations are left as they are.
   */
  public void channelUpdated(Channel channel)
  {
    final String SIGNATURE =  "channelUpdated(Channel)";
    String cid = channel.getObjectId();
    
    if (channel.getMsgProt().startsWith("Ax"))
    {
      notifyAxisAdapter(channel, CHANNEL_UPDATED);
      TRACE.infoT(SIGNATURE,
                  ModuleCategories.SAP_MODULE_ROOT,
                  "let axis adapter manager update channel: " + cid);
    }
    else
    {
      XISOAPAdapter adapter = (XISOAPAdapter)table.get(cid);
      
      if (adapter != null)
      {
        table.remove(cid);
      }
      
      TRACE.infoT(SIGNATURE,
                  ModuleCategories.SAP_MODULE_ROOT,
                  "updating channel: " + cid);
    }
  }

  /**
   * For a non-Axis channel, each binding that has a pool entry first gets its packaging executor
   * unregistered and then has its entry removed; bindings without an entry are skipped. A
   * CPAException while reading bindings is traced, and nothing is removed.
   */
  public void channelRemoved(Channel channel)
  {
    final String SIGNATURE =  "channelRemoved(Channel)";
    String cid = channel.getObjectId();
    
    if (channel.getMsgProt().startsWith("Ax"))
    {
      notifyAxisAdapter(channel, CHANNEL_REMOVED);
      TRACE.infoT(SIGNATURE,
                  ModuleCategories.SAP_MODULE_ROOT,
                  "let axis adapter manager remove channel: " + cid);
    }
    else
    {

      /* Remove all XISOAPAdapters associated with the channel */
      try
      {
          LinkedList bindingsLinkedList = LookupManager.getInstance().getBindingsByChannelId(channel);

          
          for(Iterator iterator = bindingsLinkedList.iterator(); iterator.hasNext(); )
          {
              Binding binding = (Binding)iterator.next();
              String bindingId = cid + "#" + binding.getObjectId();
              XISOAPAdapter adapter = (XISOAPAdapter)table.get(bindingId);

              if (adapter != null)
              {
                  XISOAPAdapterPool.unregisterForXIPackaging(channel, binding);
                  table.remove(bindingId);
                  
                  TRACE.infoT(SIGNATURE,
                          ModuleCategories.SAP_MODULE_ROOT,
                          "removing channel: " + bindingId);
              }

          }
      }
      catch (CPAException e)
      {
          TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "Error while retrieving bindings for channel "+cid);
      }
    }
  }

  /**
   * The key should take the form channelId#bindingId, or status reporting and channelRemoved will
   * not find the entry. A null key or adapter makes Hashtable throw NullPointerException, and a
   * second put with the same key replaces the earlier adapter.
   */
  public void put(String cid,XISOAPAdapter adapter)
  {
    final String SIGNATURE =  "put(String,XISOAPAdapter)";
    
    table.put(cid, adapter);
    
    TRACE.infoT(SIGNATURE,
                ModuleCategories.SAP_MODULE_ROOT,
                "registering channel: " + cid + " with bubble " + adapter);
  }
  
  /**
   * Removing a key that is not present does nothing.
   */
  public void remove(String cid)
  {
    final String SIGNATURE =  "remove(String)";
    
    table.remove(cid);
    
    TRACE.infoT(SIGNATURE,
                ModuleCategories.SAP_MODULE_ROOT,
                "registering channel: " + cid);

  }
  
  /**
   * Returns null for an unknown key, which pushChannelStatus treats as a running binding with no
   * adapter.
   */
  public XISOAPAdapter get(String cid)
  {
    return (XISOAPAdapter)table.get(cid);
  }
  
  /**
   * OUTBOUND channels get the receiver test and every other direction gets the sender test, which
   * matches XISOAPAdapter mapping INBOUND to SENDER.
   */
  public TestSuitResult testChannel(Channel channel , Locale locale)
  {
    final String SIGNATURE =  "testChannel(Channel,Locale)";
    TRACE.entering(SIGNATURE);
    TestSuitResult resultSet = null;
    if (channel.getDirection() == Direction.OUTBOUND) {
      resultSet = testReceiverChannel(channel, locale);
    } else {
      resultSet = testSenderChannel(channel, locale);
    }
    TRACE.exiting(SIGNATURE);
    return resultSet;

  }
  
  public TestSuitResult testReceiverChannel(Channel channelOut, Locale locale) {
    final String SIGNATURE =  "testReceiverChannel(ChannelOut,locale)";
    TRACE.entering(SIGNATURE,new Object[]{channelOut,locale});
    // A new tester is built for each call, and its result is returned without change.
    ReceiverChannelTester Obj = new ReceiverChannelTester(channelOut,locale);
    TestSuitResult result = Obj.performTest();
    TRACE.exiting(SIGNATURE);
    return result;
  }

  public TestSuitResult testSenderChannel(Channel channelIn, Locale locale) {
    final String SIGNATURE = "testSenderChannel(channelIn,locale)";
    TRACE.entering(SIGNATURE,new Object[]{channelIn,locale});
    // A new tester is built for each call, and its result is returned without change.
    SenderChannelTester Obj = new SenderChannelTester(channelIn,locale);
    TestSuitResult result = Obj.performTest();
    TRACE.exiting(SIGNATURE);
    return result;
  }

}
