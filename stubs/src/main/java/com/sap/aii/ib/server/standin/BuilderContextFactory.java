// Part of the stand-in for the builder server (see BuilderServer): the naming context a builder
// client opens with its user and password (Context.SECURITY_PRINCIPAL, SECURITY_CREDENTIALS).
// A wrong password is refused; otherwise the user's session is opened on the calling thread and
// the program's naming context, where the host binds the beans, is handed out. A builder client
// started on its own (no host in its process) starts the host, and with it this stand-in, first.
package com.sap.aii.ib.server.standin;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.spi.InitialContextFactory;

import com.sap.engine.boot.EngineHost;

public class BuilderContextFactory implements InitialContextFactory {

    /** the host's in-memory naming */
    private static final String HOST_NAMING = "com.sap.engine.boot.naming.MemoryContextFactory";

    public Context getInitialContext(Hashtable<?, ?> environment) throws NamingException {
        Object user = environment.get(Context.SECURITY_PRINCIPAL);
        Object password = environment.get(Context.SECURITY_CREDENTIALS);
        if (!BuilderServer.get().authenticate(user == null ? null : user.toString(),
                password == null ? null : password.toString())) {
            throw new AuthenticationException("User " + user + ": wrong user or password");
        }
        BuilderSessions.INSTANCE.open(user.toString());
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, HOST_NAMING);
        InitialContext context = new InitialContext(env);
        startHostIfAbsent(context);
        return context;
    }

    private static synchronized void startHostIfAbsent(Context context) throws NamingException {
        try {
            context.lookup("LoginServiceBean");
        } catch (NameNotFoundException e) {
            try {
                new EngineHost().start();
            } catch (Exception startFailed) {
                NamingException ne = new ServiceUnavailableException("builder server not started");
                ne.setRootCause(startFailed);
                throw ne;
            }
        }
    }
}
