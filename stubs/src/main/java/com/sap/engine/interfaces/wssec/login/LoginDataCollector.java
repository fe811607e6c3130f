// Stands in for the application server's data of a kept login: user and hash.
package com.sap.engine.interfaces.wssec.login;

public interface LoginDataCollector {

    String getUser();

    byte[] getHash();
}
