// Stands in for the application server's authentication: the login modules of a policy
// configuration, a JAAS login context over them, and the user store.
package com.sap.engine.interfaces.security;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import com.sap.engine.interfaces.security.userstore.UserStore;

public interface AuthenticationContext {

    AppConfigurationEntry[] getLoginModules();

    LoginContext getLoginContext(Subject subject, CallbackHandler handler) throws LoginException;

    UserStore getAuthenticationUserStore();
}
