// Part of the application-server stand-in (see EngineHost): the keystore service, in-memory
// keystore views (JDK PKCS12 keystores). The view "TrustedCAs" exists from the start.
package com.sap.engine.boot;

import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentSkipListMap;

import com.sap.engine.interfaces.keystore.KeystoreManager;

final class Keystores implements KeystoreManager {

    private final Map<String, KeyStore> views = new ConcurrentSkipListMap<>();

    Keystores() throws RemoteException {
        createKeystoreView("TrustedCAs", new Properties());
    }

    public String[] getKeystoreViewAliases() {
        return views.keySet().toArray(new String[0]);
    }

    public boolean existKeystoreView(String viewName) {
        return views.containsKey(viewName);
    }

    public synchronized boolean createKeystoreView(String viewName, Properties properties) throws RemoteException {
        if (views.containsKey(viewName)) {
            return false;
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            views.put(viewName, ks);
            return true;
        } catch (Exception e) {
            throw new RemoteException("cannot make keystore view " + viewName, e);
        }
    }

    public KeyStore getKeystore(String viewName) {
        return views.get(viewName);
    }
}
