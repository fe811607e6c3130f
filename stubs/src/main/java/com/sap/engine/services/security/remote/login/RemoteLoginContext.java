// Stands in for the application server's login of a remote client (kept by the client to log off).
package com.sap.engine.services.security.remote.login;

import javax.security.auth.login.LoginException;

public interface RemoteLoginContext {

    void logout() throws LoginException;
}
