/*
 * Keeps one running sender job for each SFTP sender channel, keyed by the channel's object id, in
 * a map shared by the registry's callbacks and stop. start registers the adapter, then feeds the
 * channels already in the cache through channelAdded; after that the add, update and remove
 * callbacks keep the map in step. stop halts and drops every job before leaving the registry.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.administration.api.AdapterCapability;
import com.sap.aii.af.service.administration.api.AdapterRegistryFactory;
import com.sap.aii.af.service.administration.api.cpa.CPAFactory;
import com.sap.aii.af.service.administration.api.cpa.ChannelLifecycleCallback;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;

import java.util.HashMap;
import java.util.Map;

/**
 * The SFTP adapter's channel configuration: registered with the adapter registry, it is told of
 * each SFTP channel the configuration cache adds, changes or removes, and runs one sender job
 * (SFTP2XI) for each sender channel.
 */
public class XIConfiguration implements ChannelLifecycleCallback {

  public static final String ADAPTER_TYPE = "SFTP";

  public static final String ADAPTER_NAMESPACE = "http://sap.com/xi/XI/SFTP";

  private static final XITrace TRACE = new XITrace(XIConfiguration.class.getName());

  /**
   * Guarded by its own monitor, since channel callbacks and stop may run on different threads.
   */
  private final Map<String, AdapterSender> senders = new HashMap<String, AdapterSender>();

  public String getAdapterType() {
    return ADAPTER_TYPE;
  }

  public String getAdapterNamespace() {
    return ADAPTER_NAMESPACE;
  }

  /**
   * Registers with the adapter registry and starts the sender channels the cache already holds.
   */
  public void start() throws Exception {
    final String SIGNATURE = "start()";
    TRACE.entering(SIGNATURE);
    AdapterRegistryFactory.getInstance().getAdapterRegistry().registerAdapter(ADAPTER_NAMESPACE, ADAPTER_TYPE,
        new AdapterCapability[] { AdapterCapability.PUSH_PROCESS_STATUS }, new AdapterCallback[] { this });
    // Registration comes first, so a channel added during this loop may also arrive by callback;
    // the containsKey check in channelAdded keeps a single job for it.
    for (Object channel : CPAFactory.getInstance().getLookupManager().getChannelsByAdapterType(ADAPTER_TYPE,
        ADAPTER_NAMESPACE)) {
      channelAdded((Channel) channel);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Stops every sender job and leaves the adapter registry.
   */
  public void stop() throws Exception {
    final String SIGNATURE = "stop()";
    TRACE.entering(SIGNATURE);
    synchronized (senders) {
      for (AdapterSender sender : senders.values()) {
        sender.stop();
      }
      senders.clear();
    }
    AdapterRegistryFactory.getInstance().getAdapterRegistry().unregisterAdapter(ADAPTER_NAMESPACE, ADAPTER_TYPE);
    TRACE.exiting(SIGNATURE);
  }

  public void channelAdded(Channel channel) {
    final String SIGNATURE = "channelAdded(Channel)";
    TRACE.entering(SIGNATURE, new Object[] { channel });
    // Only INBOUND channels, the sender channels, get a job; receiver channels are only traced.
    if (Direction.INBOUND.equals(channel.getDirection())) {
      synchronized (senders) {
        // A channel that already has a job is left alone, so adding it twice starts one job.
        if (!senders.containsKey(channel.getObjectId())) {
          AdapterSender sender = new SFTP2XI(channel);
          senders.put(channel.getObjectId(), sender);
          sender.start();
        }
      }
    } else {
      TRACE.infoT(SIGNATURE, "Receiver channel {0}: the SFTP adapter sends no messages to SFTP servers", new Object[] {
          channel.getChannelName() });
    }
    TRACE.exiting(SIGNATURE);
  }

  public void channelUpdated(Channel channel) {
    // An update stops the old job and starts a new one, so a fresh SFTP2XI is built from the
    // updated channel.
    channelRemoved(channel);
    channelAdded(channel);
  }

  public void channelRemoved(Channel channel) {
    final String SIGNATURE = "channelRemoved(Channel)";
    TRACE.entering(SIGNATURE, new Object[] { channel });
    AdapterSender sender;
    synchronized (senders) {
      sender = senders.remove(channel.getObjectId());
    }
    // The job is stopped outside the lock, so a slow stop does not hold up other channel
    // callbacks; a channel without a job is ignored.
    if (sender != null) {
      sender.stop();
    }
    TRACE.exiting(SIGNATURE);
  }
}
