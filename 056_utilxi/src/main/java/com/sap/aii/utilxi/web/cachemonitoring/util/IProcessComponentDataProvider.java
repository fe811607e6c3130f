/*
 * Declares one filtered query for process components returning a raw List; it does not extend
 * ICacheDataProvider.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public abstract interface IProcessComponentDataProvider {
  public List getProcessComponents(Map filter) throws
      MalformedURLException, BaseException, IOException,
      Throwable;
}
