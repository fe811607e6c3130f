// Stand-in for the exchange-profile library's secure-store access: the settings are kept in this
// process's memory (the application server's secure store is not available).
package com.sap.rprof.dbprofiles.util;

import com.sap.rprof.dbprofiles.XiAccessException;
import com.sap.rprof.dbprofiles.XiProfileDestinationStore;

public class XiSecureStoreAccess {

  private static XiProfileDestinationStore stored = new XiProfileDestinationStore();

  public static synchronized XiProfileDestinationStore loadConfigFromSecureStore() throws XiAccessException {
    XiProfileDestinationStore result = new XiProfileDestinationStore();
    result.getProperties().putAll(stored.getProperties());
    return result;
  }

  public static synchronized void storeConfigInSecureStore(XiProfileDestinationStore store) throws XiAccessException {
    if (store == null) {
      throw new XiAccessException("no settings to store");
    }
    XiProfileDestinationStore copy = new XiProfileDestinationStore();
    copy.getProperties().putAll(store.getProperties());
    stored = copy;
  }
}
