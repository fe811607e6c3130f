/*
 * Adds adapter metadata access to the cache data provider: a filtered list, and single entries by
 * id.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;

import java.util.List;
import java.util.Map;

public interface IAECacheDataProvider extends ICacheDataProvider {
    public List getADMDs(Map param);

    public AdapterMetaData  getADMD(String strADMDID);

}
