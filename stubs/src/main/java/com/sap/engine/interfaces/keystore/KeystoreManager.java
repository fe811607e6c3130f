// Stands in for the application server's keystore service (bound in JNDI as "keystore"): named
// keystore views, each a java.security.KeyStore. Here the host keeps them in memory.
package com.sap.engine.interfaces.keystore;

import java.rmi.RemoteException;
import java.security.KeyStore;
import java.util.Properties;

public interface KeystoreManager {

    String[] getKeystoreViewAliases() throws RemoteException;

    boolean existKeystoreView(String viewName) throws RemoteException;

    /** makes an empty view; false when it already exists */
    boolean createKeystoreView(String viewName, Properties properties) throws RemoteException;

    /** the view's keystore, or null when there is no such view */
    KeyStore getKeystore(String viewName) throws RemoteException;
}
