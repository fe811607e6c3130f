// Stand-in for the application server user management: called members only, users, roles and
// groups kept in this process's memory.
package com.sap.security.api;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Tells who is logged on. */
public interface IAuthentication {

  /** @return the user of the request, or null if nobody is logged on */
  IUser getLoggedInUser(HttpServletRequest request, HttpServletResponse response);

  /** @return the user logged on in the current thread, or the anonymous user if nobody is */
  IUser getLoggedInUser();

  /** Asks the client of the request to log on (HTTP basic login challenge). */
  default void forceLoggedInUser(HttpServletRequest request, HttpServletResponse response) {
    // Header only here; no 401 status is sent.
    if (!response.isCommitted()) {
      response.setHeader("WWW-Authenticate", "Basic realm=\"engine\"");
    }
  }
}
