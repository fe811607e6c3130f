// Stands in for the application server's web-service security helpers (JNDI
// "tc~sec~wssec~service").
package com.sap.engine.interfaces.wssec.util;

import com.sap.engine.interfaces.wssec.login.PersistLoginUtility;

public interface WSSecurityUtilityFactory {

    PersistLoginUtility getPersistLoginUtility();
}
