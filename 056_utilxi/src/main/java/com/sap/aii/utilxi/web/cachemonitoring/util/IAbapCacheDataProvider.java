/*
 * Extends the common cache data provider with queries for receiver determinations, interface
 * determinations, mappings and integration processes. Each kind pairs a filtered list method
 * returning a raw List with a single fetch returning a typed container, the same pattern as the
 * base interface.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.IntegrationProccess;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.InterfaceDetermination;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Mapping;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverDetermination;
import com.sap.aii.utilxi.xml.xdom.XDOMException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public abstract interface IAbapCacheDataProvider
    extends ICacheDataProvider {

 /**
  * Every method here declares Throwable, so callers must handle any Throwable; the listed
  * XDOMException, ResourceException and I/O types name the expected failures but add no further
  * checked obligation.
  */
 public abstract List getReceiverDeterminations(Map filter) throws
      MalformedURLException, IOException,ResourceException, XDOMException, Throwable;

  public abstract ReceiverDetermination getReceiverDetermination(String id) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;

  public abstract List getInterfaceDeterminations(Map filter) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;

  public abstract InterfaceDetermination getInterfaceDetermination(String id) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;

  public abstract List getMappings(Map filter) throws
      MalformedURLException, IOException, ResourceException, XDOMException, Throwable;

  /**
   * Unlike the other single fetches, a mapping is found by a pair of sender and receiver ids
   * rather than by one id.
   */
  public abstract Mapping getMapping(String senderId, String receiverId) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;

  public abstract IntegrationProccess getIntegrationProccess(String id) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;

  public abstract List getIntegrationProccesses(Map filter) throws
      MalformedURLException, IOException,
      ResourceException, XDOMException,
      Throwable;


}
