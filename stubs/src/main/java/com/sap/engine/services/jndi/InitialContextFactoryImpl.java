// Stands in for the application server's own initial-context factory, which some callers name
// explicitly: it opens the host's in-memory JNDI tree. A remote client's login (a callback handler
// under "sap.security.callback.handler", as the builder client passes it) is asked for user and
// password and handed on to the builder-server stand-in's naming context.
package com.sap.engine.services.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.spi.InitialContextFactory;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;

import com.sap.aii.ib.server.standin.BuilderContextFactory;
import com.sap.engine.boot.naming.MemoryContextFactory;

public class InitialContextFactoryImpl implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Object handler = environment.get("sap.security.callback.handler");
        if (!(handler instanceof CallbackHandler)) {
            return new MemoryContextFactory().getInitialContext(environment);
        }
        return remoteLogin(environment, (CallbackHandler) handler);
    }

    private static Context remoteLogin(Hashtable<?, ?> environment, CallbackHandler handler)
            throws NamingException {
        NameCallback name = new NameCallback("user");
        PasswordCallback password = new PasswordCallback("password", false);
        try {
            handler.handle(new Callback[] { name, password });
        } catch (Exception e) {
            NamingException ne = new NoPermissionException("login callback failed: " + e);
            ne.setRootCause(e);
            throw ne;
        }
        Hashtable<Object, Object> env = new Hashtable<>(environment);
        env.put(Context.SECURITY_PRINCIPAL, String.valueOf(name.getName()));
        env.put(Context.SECURITY_CREDENTIALS,
                password.getPassword() == null ? "" : new String(password.getPassword()));
        return new BuilderContextFactory().getInitialContext(env);
    }
}
