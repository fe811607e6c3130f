package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.cpa.Channel;

/**
 * The context of a process status that an adapter reports: the channel and the message it
 * processed. Instances come from {@link ProcessContextFactory}.
 */
public abstract class ProcessContext {

  /**
   * Getters only. Instances come from ProcessContextFactory and cannot be changed through this
   * type.
   */
  public abstract Channel getChannel();

  public abstract String getMessageId();

  public abstract String getSenderParty();

  public abstract String getSenderService();

  public abstract String getReceiverParty();

  public abstract String getReceiverService();

  public abstract String getInterface();

  public abstract String getInterfaceNamespace();
}
