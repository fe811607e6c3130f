/*
 * Logs a servlet request in through the engine security API when no user principal is attached
 * yet. authenticate looks up the policy configuration for CONTEXT_NAME and takes a login context
 * from it, using a callback handler built from the request and response. It then ends the current
 * HTTP session and runs the login. ResponseWrapper is a response decorator that reports itself
 * committed and discards status codes and writer output; authenticate does not use it.
 */
package com.sap.aii.adapter.rest.ejb.auth;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.engine.interfaces.security.AuthenticationContext;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.interfaces.security.auth.WebCallbackHandler;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Principal;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;
import javax.servlet.http.HttpSession;

public class CustomAuthenticator {

  public class ResponseWrapper extends HttpServletResponseWrapper {

    public ResponseWrapper(HttpServletResponse response) {
      super(response);
    }

    /**
     * Together with the empty setStatus methods and the throwaway writer, this keeps status
     * changes and writer text from reaching the wrapped response.
     */
    public boolean isCommitted() {
      return true;
    }

    public void setStatus(int sc) {
    }

    public void setStatus(int sc, String sm) {
    }

    public PrintWriter getWriter() throws IOException {
      return new PrintWriter(new StringWriter());
    }
  }

  private MessageTrace TRACE = new MessageTrace(
      CustomAuthenticator.class.getName());

  private final static String CONTEXT_NAME = "sap.com/com.sap.aii.adapter.rest.app*RESTAdapter";

  public void authenticate(HttpServletRequest req, HttpServletResponse resp,
      SecurityContext secCtx) throws LoginException {
    final String SIG = "authenticate(HttpServletRequest, HttpServletResponse)";
    TRACE.entering(SIG);
    Principal principal = req.getUserPrincipal();

    // A non-null principal means the request is already authenticated, so no login is attempted.
    if (null == principal) {
      TRACE.debugT(SIG, "No user principal available - Start login");
      CallbackHandler cbh = new WebCallbackHandler(req, resp);

      SecurityContext policyConfigCtx = secCtx
          .getPolicyConfigurationContext(CONTEXT_NAME);

      // If no configuration exists for CONTEXT_NAME, or it lists no login modules, the method
      // returns without logging in and without throwing.
      if (null != policyConfigCtx) {
        AuthenticationContext authContext = policyConfigCtx
            .getAuthenticationContext();
        AppConfigurationEntry[] loginModules = authContext.getLoginModules();

        if (loginModules != null && loginModules.length > 0) {
          LoginContext lc = authContext.getLoginContext(null, cbh);

          try {
            // invalidate any existing session before logging in
            HttpSession s = req.getSession();
            if (s != null)
              s.invalidate();

            lc.login();
          } catch (LoginException e) {
            TRACE.catching(SIG, e);
            throw e;
          }
          TRACE.debugT(SIG, "Logged successfully with with "+req.getUserPrincipal());
        }
      }
    } else {
      TRACE.debugT(SIG, "Already authenticated with "+principal);
    }

    TRACE.exiting(SIG);
  }

}
