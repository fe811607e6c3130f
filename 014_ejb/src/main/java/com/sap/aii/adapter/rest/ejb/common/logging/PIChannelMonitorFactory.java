/*
 * Builds one channel monitor per channel as a dynamic proxy of PIChannelMonitor. Its handler is a
 * new PIChannelMonitorImpl that receives the channel together with the adapter type, namespace and
 * localizer held by this factory.
 */
package com.sap.aii.adapter.rest.ejb.common.logging;

import com.sap.aii.adapter.rest.ejb.common.Localizer;
import com.sap.aii.af.service.cpa.Channel;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class PIChannelMonitorFactory {

  private String type_;
  private String namespace_;
  private Localizer localizer_;

  public PIChannelMonitorFactory(String adapterType, String namespace, Localizer localizer)
  {
    this.type_ = adapterType;
    this.namespace_ = namespace;
    this.localizer_ = localizer;
  }

  /**
   * Each call creates a separate handler, so monitors for different channels share only the
   * factory's three settings.
   */
  public PIChannelMonitor createMonitor(Channel channel) {
    InvocationHandler handler = new PIChannelMonitorImpl(this.type_, this.namespace_, channel, this.localizer_);
    PIChannelMonitor proxy = (PIChannelMonitor)Proxy.newProxyInstance(
        PIChannelMonitor.class.getClassLoader(), 
        new Class[] { PIChannelMonitor.class }, 
        handler);
    return proxy;
  }
}
