/*
 * Defines the data source that the cache monitoring pages read from: filtered list queries and
 * single fetches for parties, services, channels and sender and receiver agreements, plus a
 * hit-count pair, URL and caller helpers, a service-user query and a cache status query.
 * ARWB_DynPage holds one instance, hands it to its search criteria, hit list and detail views
 * through setDataprovider, and reads getFoundHits after each search. The adapter, ABAP and
 * back-end provider interfaces extend it with their own queries.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.CacheStatusContainer;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Channel;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Party;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.ReceiverAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.SenderAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Service;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

/**
 * List queries take a filter map of search criteria and return a raw List; every method except
 * getCacheStatus also declares Throwable, so callers must catch any Throwable, while
 * getCacheStatus callers need handle only its listed checked exceptions.
 */
public abstract interface ICacheDataProvider {

  /*
    Party ISR  business service
  */

  public abstract List getParties(Map filter) throws
      HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  /**
   * Single fetches take one id and return a typed container instead of a raw List.
   */
  public abstract Party
      getParty(String id) throws HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  /*
    Services ISR business
  */

  public abstract List getServices(Map filter, String partyId) throws
      HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  /**
   * A service is fetched by its id alone, whereas listing services narrows by both the filter map
   * and a party id.
   */
  public abstract Service
      getService(String id) throws HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  /*
     Channels
   */

  public abstract List getChannels(Map filter) throws
      HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  public abstract Channel
      getChannel(String id) throws HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  /**
   * reciver ags
   * @param id
   * @return
   * @throws HmiMethodFault
   * @throws HmiCoreException
   * @throws MalformedURLException
   * @throws BaseException
   * @throws Throwable
   */
  public abstract
      ReceiverAgreement getReceiverAgreement(String id) throws HmiMethodFault,
      HmiCoreException,
      MalformedURLException,
      BaseException, UnknownHostException, IOException, Throwable;

  public abstract SenderAgreement getSenderAgreement(String id) throws HmiMethodFault, HmiCoreException, MalformedURLException, BaseException, UnknownHostException, IOException, Throwable;

  public abstract List getReceiverAgreements(Map filter) throws HmiMethodFault, HmiCoreException, MalformedURLException, BaseException, UnknownHostException, IOException, Throwable;

  public abstract List getSenderAgreements(Map filter) throws HmiMethodFault, HmiCoreException, MalformedURLException, BaseException, UnknownHostException, IOException, Throwable;

  /**
    utilities
  */

  public abstract String getFoundHits();

  /**
   * Paired with getFoundHits, which ARWB_DynPage reads after a search and passes to the hit list
   * only when non-null, so a null value leaves the hit list's found-hits setting untouched.
   */
  public abstract void setFoundHits(String foundHits);

  public abstract String initURL();

  public abstract String initCaller();

  /*
    returns all  related service useres ( sender services for a service (RA):
    sender
    SenderInterface
    SenderInterfaceNamesapce
 */

  public abstract List getServiceUsers(String id) throws HmiMethodFault, HmiCoreException, MalformedURLException, BaseException, UnknownHostException, IOException, Throwable;

  /**
   * returns the status object filled with status data
   * @param adapter
   */
  public abstract CacheStatusContainer getCacheStatus(String adapter) throws  HmiMethodFault,
                                                        HmiCoreException,
                                                        MalformedURLException,
                                                        UnknownHostException,
                                                        IOException,
                                                        ResourceException,
                                                        BaseException;
}
