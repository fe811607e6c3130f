/*
 * Contract for a channel-bound adapter endpoint: it is initialized with a channel and an admin
 * adapter, then started, stopped and deactivated.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.af.service.cpa.Channel;

public interface AdapterSender {

  void init(Channel channel,
            AdminAdapter adminAdapter, boolean finishWandering);

  void start();
  void stop(boolean wanderImmediately);

  Channel getChannel();
  String getVersion();

  void deactivate(DeactivateData data);

}
