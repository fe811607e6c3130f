// Stand-in for the application server's protection against cross-site request forgery: it hands
// out a protector that makes unguessable tokens; the caller keeps them in the HTTP session.
package com.sap.xsrf;

import java.security.SecureRandom;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

public class XSRFProtectorFactory {

  private static final XSRFProtectorFactory INSTANCE = new XSRFProtectorFactory();

  private final SecureRandom random = new SecureRandom();

  public static XSRFProtectorFactory getInstance() {
    return INSTANCE;
  }

  /** @return a new random token for the request's session */
  public String getXsrfTokenValue(HttpServletRequest request) {
    byte[] token = new byte[24];
    random.nextBytes(token);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
  }
}
