/*
 * Extends the common cache data provider with adapter metadata queries: a filtered list and a
 * fetch by id, so an implementer must supply these plus every inherited method.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public abstract interface IAECacheDataProvider
    extends ICacheDataProvider {

  /**
   * The filter map holds search criteria; since Throwable is declared, callers must catch any
   * Throwable.
   */
  public abstract List getADMDs(Map filter) throws
      HmiMethodFault,
      HmiCoreException,
      MalformedURLException, BaseException,
      IOException, Throwable;

  public abstract AdapterMetaData getADMD(String id) throws
      HmiMethodFault,
      HmiCoreException,
      MalformedURLException, BaseException,
      IOException, Throwable;
}
