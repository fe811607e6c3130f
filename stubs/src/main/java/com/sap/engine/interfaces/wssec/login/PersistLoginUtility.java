// Stands in for the application server's principal propagation: keeps the current user's login
// under a key so that another thread can resume it later.
package com.sap.engine.interfaces.wssec.login;

public interface PersistLoginUtility {

    /** keeps the current login under the key; gives the user and a hash to resume it */
    LoginDataCollector persistLogin(byte[] key) throws SecurityException;

    /** resumes the login kept under the key for the user, if the hash matches */
    void resumeLogin(byte[] key, String user, byte[] hash) throws SecurityException;
}
