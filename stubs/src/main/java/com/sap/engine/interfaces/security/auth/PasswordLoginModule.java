// Stands in for the application server's login module of a user name and password (the default
// authentication of its components' policy configurations, see SecurityServiceFrame): asks the
// callback handler for name and password and checks them against the host's users, the realm of
// the web application that the request came to (host.admin.user / host.admin.password, see
// com.sap.engine.boot.WebApps). A user who passes is logged on to the request (its user principal
// and remote user) and is the caller of the current thread (SecurityThreadContext); a failed logon
// is answered on the request's response with the basic challenge (401).
package com.sap.engine.interfaces.security.auth;

import java.io.IOException;
import java.security.Principal;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.security.LoginService;
import org.eclipse.jetty.security.SecurityHandler;
import org.eclipse.jetty.security.UserAuthentication;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.UserIdentity;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.util.security.Constraint;

import com.sap.engine.interfaces.security.SecurityThreadContext;

public class PasswordLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler handler;
    private Principal user;

    public void initialize(Subject subject, CallbackHandler handler, Map<String, ?> sharedState, Map<String, ?> options) {
        this.subject = subject;
        this.handler = handler;
    }

    public boolean login() throws LoginException {
        if (!(handler instanceof WebCallbackHandler)) {
            throw new LoginException("no web request to log on");
        }
        WebCallbackHandler web = (WebCallbackHandler) handler;
        NameCallback name = new NameCallback("user");
        PasswordCallback password = new PasswordCallback("password", false);
        try {
            handler.handle(new Callback[] {name, password});
        } catch (IOException | UnsupportedCallbackException e) {
            throw (LoginException) new LoginException(e.toString()).initCause(e);
        }
        LoginService users = ContextHandler.getContextHandler(web.request.getServletContext())
                .getChildHandlerByClass(SecurityHandler.class).getLoginService();
        UserIdentity identity = name.getName() == null || password.getPassword() == null ? null
                : users.login(name.getName(), new String(password.getPassword()), web.request);
        password.clearPassword();
        if (identity == null) {
            try {
                web.response.setHeader("WWW-Authenticate", "Basic realm=\"" + users.getName() + "\"");
                web.response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
            } catch (IOException e) {
                // the client went away: the logon fails all the same
            }
            throw new FailedLoginException(name.getName() == null ? "no user given" : "wrong user or password: " + name.getName());
        }
        Request.getBaseRequest(web.request).setAuthentication(new UserAuthentication(Constraint.__BASIC_AUTH, identity));
        user = identity.getUserPrincipal();
        return true;
    }

    public boolean commit() {
        if (user == null) {
            return false;
        }
        subject.getPrincipals().add(user);
        SecurityThreadContext.setPrincipals(new Principal[] {user});
        return true;
    }

    public boolean abort() {
        user = null;
        return true;
    }

    public boolean logout() {
        if (user != null) {
            subject.getPrincipals().remove(user);
            SecurityThreadContext.setPrincipals(null);
            user = null;
        }
        return true;
    }
}
