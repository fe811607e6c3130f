/*
 * Extends the common cache data provider with one extra lookup, fetching a point-to-point
 * agreement by its id; any Throwable may propagate.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.P2PAgreement;

import java.io.IOException;
import java.net.MalformedURLException;

public abstract interface IBackEndCacheDataProvider
    extends ICacheDataProvider {

   public abstract P2PAgreement getP2PAgreement(String id) throws MalformedURLException, BaseException, IOException, Throwable;

}
