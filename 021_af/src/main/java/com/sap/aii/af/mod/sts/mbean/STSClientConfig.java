package com.sap.aii.af.mod.sts.mbean;

import com.sap.aii.af.mod.sts.RequestType;
import com.sap.aii.af.mod.sts.SecurityTokenCache;
import com.sap.aii.af.mod.sts.SecurityTokenCacheView;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Defaults;
import com.sap.aii.af.mod.sts.cfg.STSConfig;
import com.sap.aii.af.mod.sts.cfg.STSConfigView;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.OpenDataException;

/**
 * Backs a JMX management bean for the token service client. Two getters snapshot the token cache
 * and the request-type configuration into open-data composites, and four operations change state.
 * save, delete and reset each work through a fresh STSConfigView and call its refresh afterwards,
 * while clearCache acts on the shared cache singleton directly. Failures in save and delete are
 * traced and returned as false instead of being thrown.
 */
public class STSClientConfig implements STSClientConfigMBean, ConfigParams, Defaults {

  private static final Location LOCATION = Location.getLocation(STSClientConfig.class);

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#getSTSCache()
   */
  @Override
  public STSCacheData getSTSCache() throws OpenDataException {
    List<STSCacheEntry> lst = new ArrayList<STSCacheEntry>();
    // Builds one row per cache key. An empty cache yields an empty array, not null.
    Set<String> keys = SecurityTokenCache.getInstance().getKeys();
    Iterator<String> itr = keys.iterator();
    SecurityTokenCacheView stcv;
    STSCacheEntry entry;
    while (itr.hasNext()) {
      String key = itr.next();
      // Each key is looked up again through the singleton, so the rows follow the iteration order
      // of the key set read above.
      stcv = SecurityTokenCache.getInstance().getView(key);
      entry = STSCacheEntry.getCacheEntry(stcv);
      lst.add(entry);
    }
    STSCacheEntry[] stsce = lst.toArray(new STSCacheEntry[lst.size()]);
    return new STSCacheData(stsce);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#getSTSConfig()
   */
  @Override
  public STSConfigData getSTSConfig() throws OpenDataException {
    List<STSConfigEntry> lst = new ArrayList<STSConfigEntry>();
    STSConfig stsConfig = STSConfig.getInstance();
    Set keys = stsConfig.getRequestTypesIds();
    Iterator itr = keys.iterator();
    RequestType rt;
    STSConfigEntry entry;
    while (itr.hasNext()) {
      String key = (String) itr.next();
      rt = stsConfig.getRequestTypeById(key);
      entry = STSConfigEntry.getSTSConfigEntry(rt);
      lst.add(entry);
    }
    STSConfigEntry[] stsce = lst.toArray(new STSConfigEntry[lst.size()]);
    // The global timing values are read as integers, and the second argument of each call is its
    // default: 60000 for the connect timeout, and 300000 for the read timeout and for the interval
    // before expiry.
    STSGlobalConfigData globalConfigData = new STSGlobalConfigData(stsConfig.getGlobalPropertyAsInt("CONNECTION_CONNECT_TIMEOUT", 60000),
        stsConfig.getGlobalPropertyAsInt("CONNECTION_READ_TIMEOUT", 300000),
        stsConfig.getGlobalPropertyAsInt("NEW_TOKEN_BEFORE_EXPIRED_INTERVAL", 300000));

    return new STSConfigData(globalConfigData, stsce);
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#save(javax.management.openmbean.CompositeData)
   */
  @Override
  public boolean save(CompositeData data) {
    STSConfigView stsConfigView = new STSConfigView();
    try {
      // The finally block calls refresh on both success and failure, after the return value has
      // already been chosen.
      stsConfigView.saveConfigData(data);
      return true;
    } catch (Exception e) {
      LOCATION.traceThrowableT(500, "Save", e);
    } finally {
      stsConfigView.refresh();
    }
    return false;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#delete(javax.management.openmbean.CompositeData)
   */
  @Override
  public boolean delete(CompositeData entry) {
    STSConfigView stsConfigView = new STSConfigView();
    try {
      // The result of deleteConfigEntry is returned unchanged, and refresh still runs in finally.
      return stsConfigView.deleteConfigEntry(entry);
    } catch (Exception e) {
      LOCATION.traceThrowableT(500, "deleteConfigEntry", e);
    } finally {
      stsConfigView.refresh();
    }
    return false;

  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#reset()
   */
  @Override
  public boolean reset() {
    STSConfigView stsConfigView = new STSConfigView();
    // This call is not guarded, so an exception here reaches the caller and skips refresh. A
    // return of true therefore means only that both calls completed.
    stsConfigView.resetConfiguration();
    stsConfigView.refresh();

    return true;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.af.mod.sts.mbean.STSClientConfigMBean#clearCache()
   */
  @Override
  public boolean clearCache() {
    SecurityTokenCache.getInstance().invalidate();
    // Success is judged by checking that no key remains after invalidation.
    return SecurityTokenCache.getInstance().getKeys().isEmpty();
  }

}
