/*
 * Builds LoginContext objects through engine classes reached by reflection. The constructor
 * resolves two things once: a configuration constructor taking a Map, and the static factory
 * method getRuntimeLoginContext. constructContext wraps a map of login-module entries in that
 * configuration and passes it to the factory together with the name, subject and handler.
 */
package com.sap.aii.adapter.rest.ejb.auth;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;

public class LoginContextFactoryWrapper {

  Method factoryMethod_;
  Constructor configConstructor_;

  /**
   * Any lookup failure, such as a missing class or method, is rethrown as RuntimeException, so no
   * wrapper exists without both targets.
   */
  public LoginContextFactoryWrapper() {
    try {
      Class<?> configClass = Class
          .forName("com.sap.engine.services.security.login.RuntimeLoginContextConfiguration");
      this.configConstructor_ = configClass.getConstructor(Map.class);

      Class<?> runtimeLoginContextFactoryClass = Class
          .forName("com.sap.engine.services.security.login.RuntimeLoginContextFactory");

      this.factoryMethod_ = runtimeLoginContextFactoryClass.getDeclaredMethod(
          "getRuntimeLoginContext", new Class[] { String.class,
              Subject.class, CallbackHandler.class,
              Configuration.class });
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

  }

  /**
   * Any exception, including one thrown inside the factory and wrapped by reflection, reaches the
   * caller as RuntimeException.
   */
  LoginContext constructContext(String name, Subject subject,
      CallbackHandler cbh, Map<String, AppConfigurationEntry[]> map) {
    LoginContext lc = null;
    try {
      Object config = this.configConstructor_.newInstance(map);
      lc = (LoginContext) this.factoryMethod_.invoke(null, name, subject, cbh,
          config);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    return lc;

  }
}
