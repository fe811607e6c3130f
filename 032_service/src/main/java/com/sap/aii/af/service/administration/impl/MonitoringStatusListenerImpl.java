/*
 * Keeps in-memory monitoring state for one adapter: the latest channel state, either per channel
 * or per direction, and a history of processing reports per channel plus a global history for
 * reports with no channel. Adapters push state in through reportChannelStatus and
 * reportProcessStatus. Monitoring readers pull it out through getChannelStatus,
 * getChannelProcessStatus and getGlobalProcessStatus, which localize the stored message keys and
 * parameters only at read time. The constructor registers the instance with both CPA callback
 * mechanisms, so that channel removals and update cycles (updateStart, channel events, updateEnd)
 * prune stale entries; unregister undoes this. The shared maps and lists are guarded by their own
 * monitors, and the synchronized methods also lock the instance.
 */
package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.MaxLinkedList;
import com.sap.aii.af.service.administration.api.AdapterNotRegisteredException;
import com.sap.aii.af.service.administration.api.AdminRuntimeException;
import com.sap.aii.af.service.administration.api.monitoring.ChannelDirection;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusCallback;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatusFactory;
import com.sap.aii.af.service.administration.api.monitoring.ChannelUnknownException;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringStatusListener;
import com.sap.aii.af.service.administration.api.monitoring.ProcessContext;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.container.ProcessContextImpl;
import com.sap.aii.af.service.administration.impl.container.ProcessStatusImpl;
import com.sap.aii.af.service.administration.impl.cpa.CPAUtil;
import com.sap.aii.af.service.administration.impl.i18n.LocalizationUtil;
import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.impl.util.MemoryStatistics;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.ExtendedProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CallbackController;
import com.sap.aii.af.service.cpa.CallbackInterface;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallback;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACallbackException;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * One object both receives the adapter's status reports and is told by CPA about channel changes,
 * so pruning and reporting act on the same maps.
 */
public class MonitoringStatusListenerImpl
  implements ChannelStatusCallback, ProcessStatusCallback, 
  MonitoringStatusListener, CallbackInterface, UpdateCallback
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/MonitoringStatusListenerImpl.java#1 $";
  /**
   * Each method passes its own signature string to this trace for entering, exiting, catching and
   * message calls.
   */
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/MonitoringStatusListenerImpl.java#1 $");
  /**
   * Adapter whose name and namespace filter every report; reports addressed to any other adapter
   * return without storing anything.
   */
  private Adapter adapter_;
  /**
   * Maps a channel object id to an InternalChannelState; in getChannelStatus an entry here takes
   * precedence over the direction-wide states in senderStatus_ and receiverStatus_.
   */
  private HashMap channelStatus_;
  /**
   * Direction-wide state used for sender channels that have no entry of their own; it stays null
   * until a sender direction report arrives.
   */
  private MonitoringStatusListenerImpl.InternalChannelState senderStatus_;
  private MonitoringStatusListenerImpl.InternalChannelState receiverStatus_;
  /**
   * Maps a channel object id to a MaxLinkedList of InternalProcessState; a list is created on the
   * first report for that channel and dropped at updateEnd when the channel was removed.
   */
  private HashMap processStatus_;
  /**
   * History of process reports whose context carries no channel; getGlobalProcessStatus reads it.
   */
  private MaxLinkedList globalProcessStatus_;
  /**
   * Object ids of channels removed during the current CPA update cycle; updateStart creates the
   * list and updateEnd resets it to null.
   */
  private ArrayList removedChannels_;
  /**
   * True only while both callback registrations are in place, so unregister and finalize remove
   * them at most once.
   */
  private boolean registered_;
  private boolean nativePayloadInfoAvailable_;
  private static final int DEFAULT_PROCESS_STATUS_HISTORY_LENGTH = 25;

  private static final String PROCESS_STATUS_HISTORY_LENGTH_KEY = "administration.processHistoryLength";
  /**
   * Capacity given to each history list; the constructor replaces this default with the configured
   * administration.processHistoryLength value, so with the property unset every list is created
   * with 25.
   */
  private int processStatusHistoryLength_ = 25;

  /**
   * Registers with CallbackController for this adapter's name and namespace and with
   * UpdateCallbackManager; a CPAException from registration is rethrown as AdminRuntimeException.
   */
  public MonitoringStatusListenerImpl(Adapter adapter)
  {
    String SIGNATURE = "MonitoringStatusListenerImpl(Adapter)";
    TRACE.entering("MonitoringStatusListenerImpl(Adapter)", new Object[] { adapter });
    this.processStatusHistoryLength_ = ConfigurationManager.getInstance().getPropertyAsInt("administration.processHistoryLength", 25);

    this.channelStatus_ = new HashMap();
    this.processStatus_ = new HashMap();
    this.globalProcessStatus_ = new MaxLinkedList(this.processStatusHistoryLength_);
    this.adapter_ = adapter;
    try
    {
    
      CallbackController.registerCallback(adapter.getAdapterName(), adapter.getAdapterNamespace(), this);
      UpdateCallbackManager.getInstance().registerCallback(this);
      this.registered_ = true;
    }
    catch (CPAException e)
    {
      TRACE.catching("MonitoringStatusListenerImpl(Adapter)", e);
      throw new AdminRuntimeException("Callback registration unexpectedly failed: " + e.toString());
    }
    finally
    {
      // registered_ is still false if either registration threw, so both registrations are removed
      // again, with each failure only traced, and no half-registered listener is left behind.
      if (!this.registered_)
      {
      try
      {
        CallbackController.removeCallback(adapter.getAdapterName(), adapter.getAdapterNamespace(), this);
      }
      catch (CPAException e)
      {
        TRACE.catching("MonitoringStatusListenerImpl(Adapter)", e);
      }

      try
      {
        UpdateCallbackManager.getInstance().removeCallback(this);
      }
      catch (CPACallbackException e)
      {
        TRACE.catching("MonitoringStatusListenerImpl(Adapter)", e);
      }
      }
    }

    TRACE.exiting("MonitoringStatusListenerImpl(Adapter)");
  }

  /**
   * Removes both callbacks and traces and ignores a failure of either, so the second removal still
   * runs; it then clears registered_, which makes any later call do nothing.
   */
  public synchronized void unregister()
  {
    String SIGNATURE = "MonitoringStatusListenerImpl(String, String)";
    TRACE.entering("MonitoringStatusListenerImpl(String, String)");
    if (this.registered_)
    {
      try
      {
      
        CallbackController.removeCallback(this.adapter_.getAdapterName(), this.adapter_.getAdapterNamespace(), this);
      }
      catch (CPAException e)
      {
        TRACE.catching("MonitoringStatusListenerImpl(String, String)", e);
      }

      try
      {
        UpdateCallbackManager.getInstance().removeCallback(this);
      }
      catch (CPACallbackException e)
      {
        TRACE.catching("MonitoringStatusListenerImpl(String, String)", e);
      }

      this.registered_ = false;
    }
    TRACE.exiting("MonitoringStatusListenerImpl(String, String)");
  }

  /**
   * Releases the callback registrations when the object is collected without an explicit
   * unregister; because unregister checks registered_, calling both removes the registrations only
   * once.
   */
  protected void finalize()
    throws Throwable
  {
    super.finalize();
    unregister();
  }

  /**
   * Resolves the state shown for one channel: its own entry if there is one, else the
   * direction-wide state, else UNKNOWN. The text is localized for the given locale.
   */
  public ChannelStatus getChannelStatus(Channel channel, Locale locale)
    throws ChannelUnknownException
  {
    String SIGNATURE = "getChannelStatus(Channel, Locale)";
    TRACE.entering("getChannelStatus(Channel, Locale)", new Object[] { channel, locale });

    MonitoringStatusListenerImpl.InternalChannelState status = null;
    // The lookup runs before the adapter check, but a channel of another adapter still ends in
    // IllegalArgumentException.
    synchronized (this.channelStatus_)
    {
      status = (MonitoringStatusListenerImpl.InternalChannelState)this.channelStatus_.get(channel.getObjectId());
    }

    // Both the adapter type and the namespace of the channel must match this listener's adapter.
    if ((!this.adapter_.getAdapterName().equals(channel.getAdapterType())) || (!this.adapter_.getAdapterNamespace().equals(channel.getAdapterNamespace())))
    {
      IllegalArgumentException e = new IllegalArgumentException("This ChannelStatusCallback does not handle channels of adapter " + channel.getAdapterNamespace() + ":" + channel.getAdapterType());

      TRACE.throwing("getChannelStatus(Channel, Locale)", e);
      throw e;
    }

    // The registration matters only in the per-channel branch below; the fallback branches return
    // without it.
    AdapterRegistration adapterRegistration = AdapterRegistryImpl.getInstance().getAdapterRegistration(this.adapter_);

    ChannelStatus result = null;
    // With no per-channel entry, a sender channel uses senderStatus_ and a receiver channel uses
    // receiverStatus_. Otherwise, for example a receiver channel before any receiver-wide report,
    // the result is UNKNOWN with the localized UNKNOWN_CHANNEL_STATE text.
    if (status == null)
    {
      if ((channel.getDirection() == CPAUtil.getCPADirection(ChannelDirection.SENDER)) && (this.senderStatus_ != null))
      {
        result = this.senderStatus_.toChannelStatus(channel, locale);
      }
      else if ((channel.getDirection() == CPAUtil.getCPADirection(ChannelDirection.RECEIVER)) && (this.receiverStatus_ != null))
      {
        result = this.receiverStatus_.toChannelStatus(channel, locale);
      }
      else
      {
        result = 
          ChannelStatusFactory.getInstance().createChannelStatus(channel, 
          ExtendedChannelState.UNKNOWN, LocalizationUtil.localizeString("UNKNOWN_CHANNEL_STATE", locale));
      }

    }
    else
    {
      // A per-channel state exists but AdapterRegistryImpl holds no registration for the adapter,
      // which is reported as AdapterNotRegisteredException.
      if (adapterRegistration == null)
      {
        AdapterNotRegisteredException e = new AdapterNotRegisteredException("Adapter " + this.adapter_ + " is not registered");

        TRACE.throwing("getChannelStatus(Channel, Locale)", e);
        throw e;
      }

      result = status.toChannelStatus(channel, locale);
    }

    TRACE.exiting("getChannelStatus(Channel, Locale)", result);
    return result;
  }

  /**
   * Stores one state for each listed channel. A null namespace or name throws
   * NullPointerException, a report for a different adapter is ignored, and a null state becomes
   * UNKNOWN with an error trace.
   */
  public void reportChannelStatus(String adapterNamespace, String adapterName, Channel[] channels, ChannelState state, String message, Object[] messageParams)
  {
    String SIGNATURE = "reportChannelStatus(String, String, Channel[], ChannelState, String, Object[])";

    if (adapterNamespace == null)
    {
      throw new NullPointerException("adapterNamespace must not be null");
    }

    if (adapterName == null)
    {
      throw new NullPointerException("adapterName must not be null");
    }

    if (!this.adapter_.getAdapterName().equals(adapterName))
    {
      return;
    }

    if (!this.adapter_.getAdapterNamespace().equals(adapterNamespace))
    {
      return;
    }

    if (state == null)
    {
      TRACE.errorT("reportChannelStatus(String, String, Channel[], ChannelState, String, Object[])", "Invalid channel state reported. Setting it to unknown.", new Throwable());

      state = ExtendedChannelState.UNKNOWN;
    }

    // Channels of another adapter are skipped with a warning while the rest of the array is still
    // stored; the channels array must not be null because its length is read.
    for (int ii = 0; ii < channels.length; ii++)
    {
      if ((!this.adapter_.getAdapterName().equals(channels[ii].getAdapterType())) || (!this.adapter_.getAdapterNamespace().equals(channels[ii].getAdapterNamespace())))
      {
        TRACE.warningT("reportChannelStatus(String, String, Channel[], ChannelState, String, Object[])", "The channel " + channels[ii].getObjectId() + " supplied via reportChannelStatus does not belong to the specified adapter " + this.adapter_);

      }
      else
      {
        // A separate InternalChannelState is built for each channel, and an existing entry with
        // the same object id is overwritten, so the last report wins.
        MonitoringStatusListenerImpl.InternalChannelState status = new MonitoringStatusListenerImpl.InternalChannelState(state, message, messageParams);
        synchronized (this.channelStatus_)
        {
          this.channelStatus_.put(channels[ii].getObjectId(), status);
        }
      }
    }
  }

  /**
   * Sets one state for every channel of a direction; a null namespace, name or direction throws
   * NullPointerException, and a report for a different adapter is ignored.
   */
  public void reportChannelStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ChannelState state, String message, Object[] messageParams)
  {
    String SIGNATURE = "reportChannelStatus(String, String, ChannelDirection, ChannelState, String, Object[])";

    if (adapterNamespace == null)
    {
      throw new NullPointerException("adapterNamespace must not be null");
    }

    if (adapterName == null)
    {
      throw new NullPointerException("adapterName must not be null");
    }

    if (direction == null)
    {
      throw new NullPointerException("direction must not be null");
    }

    if (!this.adapter_.getAdapterName().equals(adapterName))
    {
      return;
    }

    if (!this.adapter_.getAdapterNamespace().equals(adapterNamespace))
    {
      return;
    }

    MonitoringStatusListenerImpl.InternalChannelState status = new MonitoringStatusListenerImpl.InternalChannelState(state, message, messageParams);

    // Any direction other than SENDER is stored as the receiver state.
    if (direction == ChannelDirection.SENDER)
    {
      this.senderStatus_ = status;
    }
    else
    {
      this.receiverStatus_ = status;
    }

    // Per-channel entries for this adapter and direction are removed so that getChannelStatus
    // returns the new direction-wide state for them. If the CPA lookup fails, only traces are
    // written and older per-channel entries stay in effect.
    try
    {
      Channel[] channels = CPAUtil.getChannelsByAdapterTypeAndDirection(adapterName, adapterNamespace, CPAUtil.getCPADirection(direction));

      synchronized (this.channelStatus_)
      {
        for (int ii = 0; ii < channels.length; ii++)
        {
          this.channelStatus_.remove(channels[ii].getObjectId());
        }
      }
    }
    catch (CPAException e)
    {
      TRACE.catching("reportChannelStatus(String, String, ChannelDirection, ChannelState, String, Object[])", e);

      TRACE.errorT("reportChannelStatus(String, String, ChannelDirection, ChannelState, String, Object[])", "Unable to perform CPA Cache lookup for channels of adapter " + adapterNamespace + ":" + adapterName + " and direction " + direction + ": " + e.toString());
    }
  }

  /**
   * A channel that comes back within the same update cycle is taken off the removal list, so its
   * process history survives updateEnd; this relies on updateStart having created the list, and
   * ArrayList.remove drops only the first matching id.
   */
  public synchronized void channelAdded(Channel channel)
  {
    this.removedChannels_.remove(channel.getObjectId());
  }

  /**
   * An update of a channel queued as removed in this cycle keeps its process history, the same as
   * channelAdded does.
   */
  public synchronized void channelUpdated(Channel channel)
  {
    this.removedChannels_.remove(channel.getObjectId());
  }

  /**
   * The channel state is discarded at once, while the id is only queued, so the process history is
   * dropped at updateEnd unless the channel is added or updated again before then.
   */
  public synchronized void channelRemoved(Channel channel)
  {
    String SIGNATURE = "channelRemoved(Channel)";
    TRACE.entering("channelRemoved(Channel)", new Object[] { channel });

    this.removedChannels_.add(channel.getObjectId());
    TRACE.debugT("channelRemoved(Channel)", "Discarding channel state for channel {0}", new Object[] { channel.getObjectId() });
    synchronized (this.channelStatus_)
    {
      this.channelStatus_.remove(channel.getObjectId());
    }

    TRACE.exiting("channelRemoved(Channel)");
  }

  /**
   * Starts a CPA update cycle with an empty removal list; a second updateStart without updateEnd
   * discards the ids queued so far.
   */
  public synchronized void updateStart()
  {
    String SIGNATURE = "updateStart()";
    TRACE.entering("updateStart()");
    this.removedChannels_ = new ArrayList();
    TRACE.exiting("updateStart()");
  }

  /**
   * Ends the update cycle by discarding the process history of every channel still on the removal
   * list.
   */
  public synchronized void updateEnd()
  {
    String SIGNATURE = "updateEnd()";
    TRACE.entering("updateEnd()");

    // Null means no updateStart preceded this call, so nothing is pruned and only a warning is
    // traced.
    if (this.removedChannels_ != null)
    {
      Iterator ii = this.removedChannels_.iterator();
      while (ii.hasNext())
      {
        String channelId = (String)ii.next();
        TRACE.debugT("updateEnd()", "Discarding process state for channel {0}", new Object[] { channelId });
        synchronized (this.processStatus_)
        {
          this.processStatus_.remove(channelId);
        }
      }
    }
    else
    {
      TRACE.warningT("updateEnd()", "Received updateEnd without preceding updateStart");
    }

    // Clearing the list closes the cycle, so an updateEnd that follows without a new updateStart
    // takes the warning path.
    this.removedChannels_ = null;

    TRACE.exiting("updateEnd()");
  }

  /**
   * Records one processing report, either in the history of the context's channel or in the global
   * history when there is no channel. Null namespace or name throws NullPointerException, and
   * reports for another adapter are ignored.
   */
  public void reportProcessStatus(String adapterNamespace, String adapterName, ChannelDirection direction, ProcessState state, String message, Object[] messageParams, ProcessContext context)
  {
    String SIGNATURE = "reportProcessStatus(String, String, ChannelDirection, ProcessState, String, Object[], ProcessContext)";

    String nativePayloadId_ = null;
    String nativePayloadName_ = null;

    if (adapterNamespace == null)
    {
      throw new NullPointerException("adapterNamespace must not be null");
    }

    if (adapterName == null)
    {
      throw new NullPointerException("adapterName must not be null");
    }

    if (!this.adapter_.getAdapterName().equals(adapterName))
    {
      return;
    }

    if (!this.adapter_.getAdapterNamespace().equals(adapterNamespace))
    {
      return;
    }

    // Only a ProcessContextImpl gets its channel resolved from adapter and direction and supplies
    // a native payload id and name; other ProcessContext implementations are used as they are.
    if (context != null)
    {
      ProcessContextImpl pci = null;
      if ((context instanceof ProcessContextImpl))
      {
        pci = (ProcessContextImpl)context;

        if (pci != null)
        {

          pci.resolveChannel(adapterNamespace, adapterName, direction);
        }
      }

      if (pci != null)
      {
        nativePayloadId_ = pci.getNativePayloadId();
        nativePayloadName_ = pci.getNativePayloadName();
      }
   
      // When a native payload id is present, it is written to the trace together with the channel
      // object id and host settings read from system properties.
      if (nativePayloadId_ != null)
      {
        String hostname = System.getProperty("j2ee.dbhost", "");
        String sysNo = System.getProperty("SAPSYSTEM", "");
        String channelId = context.getChannel().getObjectId();

        TRACE.errorT("reportProcessStatus(String, String, ChannelDirection, ProcessState, String, Object[], ProcessContext)", "Link to Native Payload Download UI: http://" + hostname + ":5" + sysNo + "00/remoteapi/nativePayloadDownload?" + "channelId=" + channelId + "&" + "payloadId=" + nativePayloadId_ + "&                         ");

      }

      // A context whose channel belongs to another adapter drops the whole report, while a context
      // without a channel goes on to the global history.
      if ((context.getChannel() != null) && ((!this.adapter_.getAdapterName().equals(context.getChannel().getAdapterType())) || (!this.adapter_.getAdapterNamespace().equals(context.getChannel().getAdapterNamespace()))))
      {
        TRACE.warningT("reportProcessStatus(String, String, ChannelDirection, ProcessState, String, Object[], ProcessContext)", "The channel " + context.getChannel().getObjectId() + " supplied via reportProcessStatus does not belong to the specified adapter " + this.adapter_);

        return;
      }

    }

    // The message key comes from the direction and the context's message id; getMessageKey
    // explains when it stays null.
    MonitoringStatusListenerImpl.InternalProcessState processState = new MonitoringStatusListenerImpl.InternalProcessState(state, message, messageParams, getMessageKey(direction, context), nativePayloadId_, nativePayloadName_);

    if ((context != null) && (context.getChannel() != null))
    {
      MaxLinkedList processStatusList = null;

      // The list is created and fetched under the processStatus_ lock but filled under its own
      // lock, so reports for different channels hold the shared map only briefly.
      synchronized (this.processStatus_)
      {
        if (!this.processStatus_.containsKey(context.getChannel().getObjectId()))
        {
          this.processStatus_.put(context.getChannel().getObjectId(), new MaxLinkedList(this.processStatusHistoryLength_));
        }

        processStatusList = (MaxLinkedList)this.processStatus_.get(context.getChannel().getObjectId());
      }

      synchronized (processStatusList)
      {
        // addFirst puts the newest report at the head of the list.
        processStatusList.addFirst(processState);
      }

    }
    else
    {
      synchronized (this.globalProcessStatus_)
      {
        this.globalProcessStatus_.addFirst(processState);
      }
    }
  }

  /**
   * Decides which message parameters are kept as objects: Date, Integer, Long, Double and String.
   * Anything else, including null and other Number types such as Float, is not.
   */
  private boolean isSimpleType(Object obj)
  {
    if ((obj instanceof Date))
      return true;

    if ((obj instanceof Integer))
      return true;

    if ((obj instanceof Long))
      return true;

    if ((obj instanceof Double))
      return true;

    if ((obj instanceof String))
      return true;

    return false;
  }

  /**
   * Stores a reported channel state with its message key and parameters still unlocalized, so each
   * reader gets the text in its own locale.
   */
  private class InternalChannelState
  {
    private ChannelState state_;
    private String message_;
    private Object[] messageParams_;

    public InternalChannelState(ChannelState state, String message, Object[] messageParams)
    {
      this.state_ = state;
      this.message_ = message;

      // parameters that are not simple types are kept as their string form
      this.messageParams_ = new Object[messageParams.length];
      // Non-simple parameters become text at once, for example Boolean TRUE is stored as "true"
      // and null as "null"; messageParams must not be null because its length is read.
      for (int i = 0; i < messageParams.length; i++)
      {
        if (MonitoringStatusListenerImpl.this.isSimpleType(messageParams[i]))
          this.messageParams_[i] = messageParams[i];
        else
          this.messageParams_[i] = String.valueOf(messageParams[i]);
      }
    }

    /**
     * Localizes the stored message key for the locale, then, when there are parameters, localizes
     * each String parameter and formats the message with them.
     */
    public ChannelStatus toChannelStatus(Channel channel, Locale locale)
    {
      String SIGNATURE = "toChannelStatus(Channel, Locale)";
      MonitoringStatusListenerImpl.TRACE.entering("toChannelStatus(Channel, Locale)", new Object[] { channel, locale });

      AdapterRegistryImpl.getInstance().getAdapterRegistration(MonitoringStatusListenerImpl.this.adapter_);

      String message =LocalizationUtil.localizeString(this.message_, locale, MonitoringStatusListenerImpl.this.adapter_);

      if (this.messageParams_.length > 0)
      {
        Object[] params = new Object[this.messageParams_.length];
        for (int ii = 0; ii < this.messageParams_.length; ii++)
        {
          // String parameters, including those converted from other types in the constructor, go
          // through localization, while Date and number parameters reach formatMessage unchanged.
          if ((this.messageParams_[ii] instanceof String))
          {
            params[ii] = LocalizationUtil.localizeString((String)this.messageParams_[ii], locale, MonitoringStatusListenerImpl.this.adapter_);
          }
          else
          {
            params[ii] = this.messageParams_[ii];
          }

        }

        message = LocalizationUtil.formatMessage(message, params, locale);
      }

      ChannelStatus result = ChannelStatusFactory.getInstance().createChannelStatus(channel, this.state_, message);

      MonitoringStatusListenerImpl.TRACE.exiting("toChannelStatus(Channel, Locale)", result);
      return result;
    }
  }

  /**
   * Holds the same data as InternalChannelState, plus the message key, the native payload id and
   * name, and the time of the report.
   */
  private class InternalProcessState
  {
    private ProcessState state_;
    private String message_;
    private Object[] messageParams_;
    private MessageKey messageKey_;
    private Date timestamp_;
    private String nativePayloadId_;
    private String nativePayloadName_;

    public InternalProcessState(ProcessState state, String message, Object[] messageParams, MessageKey messageKey, String nativePayloadId, String nativePayloadName)
    {
      this.state_ = state;
      this.message_ = message;
      this.messageParams_ = new Object[messageParams.length];
      for (int i = 0; i < messageParams.length; i++)
      {
        if (MonitoringStatusListenerImpl.this.isSimpleType(messageParams[i]))
          this.messageParams_[i] = messageParams[i];
        else
          this.messageParams_[i] = String.valueOf(messageParams[i]);
      }

      this.messageKey_ = messageKey;
      // The timestamp records when the report was stored, not when it is read.
      this.timestamp_ = new Date();
      this.nativePayloadId_ = nativePayloadId;
      this.nativePayloadName_ = nativePayloadName;
    }

    /**
     * Builds a ProcessStatusImpl for the given channel, which is null for global entries, with the
     * message localized the same way as in toChannelStatus.
     */
    public ProcessStatus toProcessStatus(Channel channel, Locale locale)
    {
      String SIGNATURE = "toProcessStatus(Channel, Locale)";
      MonitoringStatusListenerImpl.TRACE.entering("toProcessStatus(Channel, Locale)", new Object[] { channel, locale });

      AdapterRegistryImpl.getInstance().getAdapterRegistration(MonitoringStatusListenerImpl.this.adapter_);

      String message =LocalizationUtil.localizeString(this.message_, locale, MonitoringStatusListenerImpl.this.adapter_);

      if (this.messageParams_.length > 0)
      {
        Object[] params = new Object[this.messageParams_.length];
        for (int ii = 0; ii < this.messageParams_.length; ii++)
        {
          if ((this.messageParams_[ii] instanceof String))
          {
            params[ii] = LocalizationUtil.localizeString((String)this.messageParams_[ii], locale, MonitoringStatusListenerImpl.this.adapter_);
          }
          else
          {
            params[ii] = this.messageParams_[ii];
          }

        }

        message = LocalizationUtil.formatMessage(message, params, locale);
      }

      ProcessStatus result = null;
      // A report stored with a null state is still returned, with ExtendedProcessState.NONE and an
      // error trace.
      if (this.state_ != null)
      {
        result = new ProcessStatusImpl(channel, 
          this.state_, message, this.messageKey_, this.timestamp_, this.nativePayloadId_, this.nativePayloadName_);
      }
      else {
        // global process states have no channel
        String channelId = (channel != null) ? channel.getObjectId() : null;
        MonitoringStatusListenerImpl.TRACE.errorT("toProcessStatus(Channel, Locale)", "The channel " + channelId + " didn't report a valid processing details status.");

        result = new ProcessStatusImpl(channel, 
          ExtendedProcessState.NONE, message, this.messageKey_, this.timestamp_, this.nativePayloadId_, this.nativePayloadName_);
      }

      MonitoringStatusListenerImpl.TRACE.exiting("toProcessStatus(Channel, Locale)", result);
      return result;
    }
  }

  /**
   * Converts the channel's history to ProcessStatus objects in list order, with the newest report
   * first; a channel with no history gives an empty array, never null.
   */
  public ProcessStatus[] getChannelProcessStatus(Channel channel, Locale locale)
  {
    String SIGNATURE = "getChannelProcessStatus(Channel, Locale)";
    TRACE.entering("getChannelProcessStatus(Channel, Locale)", new Object[] { channel, locale });

    ArrayList result = new ArrayList();
    if (this.processStatus_ != null)
    {
      MaxLinkedList processStatusList = null;
      synchronized (this.processStatus_)
      {
        processStatusList = (MaxLinkedList)this.processStatus_.get(channel.getObjectId());
      }

      if (processStatusList != null)
      {
        // Holding the list lock during iteration keeps reportProcessStatus from adding to it while
        // the entries are localized.
        synchronized (processStatusList)
        {
          Iterator ii = processStatusList.iterator();
          while (ii.hasNext())
          {
            MonitoringStatusListenerImpl.InternalProcessState processState = (MonitoringStatusListenerImpl.InternalProcessState)ii.next();

            result.add(processState.toProcessStatus(channel, locale));
          }

        }

      }

    }

    ProcessStatus[] resultArray = (ProcessStatus[])result.toArray(new ProcessStatus[0]);
    TRACE.exiting("getChannelProcessStatus(Channel, Locale)", resultArray);
    return resultArray;
  }

  /**
   * Converts the global history to ProcessStatus objects, newest first, always returning an array,
   * empty when nothing was reported.
   */
  public ProcessStatus[] getGlobalProcessStatus(Locale locale)
  {
    String SIGNATURE = "getGlobalProcessStatus(Locale)";
    TRACE.entering("getGlobalProcessStatus(Locale)", new Object[] { locale });

    ArrayList result = new ArrayList();
    if (this.globalProcessStatus_ != null)
    {
      synchronized (this.globalProcessStatus_)
      {
        Iterator ii = this.globalProcessStatus_.iterator();
        while (ii.hasNext())
        {
          MonitoringStatusListenerImpl.InternalProcessState processState = (MonitoringStatusListenerImpl.InternalProcessState)ii.next();

          // Global entries are converted with a null channel.
          result.add(processState.toProcessStatus(null, locale));
        }

      }

    }

    ProcessStatus[] resultArray = (ProcessStatus[])result.toArray(new ProcessStatus[0]);
    TRACE.exiting("getGlobalProcessStatus(Locale)", resultArray);
    return resultArray;
  }

  /**
   * Returns null when the direction, the context or the context's message id is null. SENDER maps
   * to OUTBOUND and RECEIVER to INBOUND, so a message id reported on a sender channel yields a
   * MessageKey with OUTBOUND.
   */
  private MessageKey getMessageKey(ChannelDirection direction, ProcessContext context)
  {
    String SIGNATURE = "getMessageKey(ChannelDirection, ProcessContext)";

    if (direction == null) {
      return null;
    }

    if (context == null) {
      return null;
    }

    if (context.getMessageId() == null)
    {
      return null;
    }
    MessageDirection msgDirection;
   
    if (direction == ChannelDirection.SENDER)
    {

      msgDirection = MessageDirection.OUTBOUND;
    } else { if (direction == ChannelDirection.RECEIVER)
      {
       
        msgDirection = MessageDirection.INBOUND;
      } else {
        // Any other direction value gets a warning and no message key.
        TRACE.warningT("getMessageKey(ChannelDirection, ProcessContext)", "Invalid ChannelDirection: " + direction);

        return null;
      }
    }

    return new MessageKey(context.getMessageId(), msgDirection);
  }

  /**
   * Counts only channels with their own state; the direction-wide states are not included.
   */
  public synchronized int getChannelStatusCount()
  {
    return this.channelStatus_.size();
  }

  public synchronized int getChannelStatusMemUsage()
  {
    return MemoryStatistics.getMemoryUsage(this.channelStatus_);
  }

  /**
   * Sums the sizes of all channel histories and the global history; for example, two channels
   * holding 3 and 5 reports plus 2 global ones give 10.
   */
  public synchronized int getProcessStatusCount()
  {
    int count = 0;
    Iterator ii = this.processStatus_.values().iterator();
    while (ii.hasNext())
    {
      List list = (List)ii.next();

      count += list.size();
    }

    count += this.globalProcessStatus_.size();

    return count;
  }

  /**
   * Adds the memory estimate of the per-channel histories to that of the global history; channel
   * states are measured separately by getChannelStatusMemUsage.
   */
  public synchronized int getProcessStatusMemUsage()
  {
    return MemoryStatistics.getMemoryUsage(this.processStatus_) + MemoryStatistics.getMemoryUsage(this.globalProcessStatus_);
  }
}
