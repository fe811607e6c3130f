/*
 * Binds an in-memory destination service under "tc~sec~destinations~service" in a memory JNDI
 * context and opens one connection through the "REPOSITORY" destination. It then checks that a
 * factory fetched afterwards still reports the destination's own URL as its root, not the longer
 * URL that was connected to. The finally block restores the service and context factory that were
 * in place before, so later tests see the JVM as it was.
 */
package com.sap.aii.util.hmi.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.security.core.server.destinations.api.HTTPDestination;
import com.sap.security.core.server.destinations.api.InMemoryDestinationService;

import java.net.URL;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

/** Connections through an HTTP destination of the destination service. */
class UtilHmiDestinationUrlTest {

    @Test
    void rootUrlStaysTheDestinationsAfterAConnection() throws Exception {
        // Saved so that the finally block can put the system property back, or clear it if it was
        // unset.
        String oldFactory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.boot.naming.MemoryContextFactory");
        InitialContext ctx = new InitialContext();
        Object oldService = null;
        try {
            // Any earlier binding is kept so it can be rebound afterwards; a NamingException here
            // means nothing was bound.
            oldService = ctx.lookup("tc~sec~destinations~service");
        } catch (javax.naming.NamingException none) {
            // nothing bound yet
        }
        try {
            InMemoryDestinationService service = new InMemoryDestinationService();
            HTTPDestination destination = new HTTPDestination();
            destination.setName("REPOSITORY");
            destination.setUrl("http://127.0.0.1:1/rep");
            service.storeDestination("HTTP", destination);
            ctx.rebind("tc~sec~destinations~service", service);

            HmiDestinationServiceURLConnectionFactory.getInstance("REPOSITORY")
                    .createConnection(new URL("http://127.0.0.1:1/rep/hmi/method"));

            HmiDestinationServiceURLConnectionFactory next =
                    (HmiDestinationServiceURLConnectionFactory) HmiDestinationServiceURLConnectionFactory.getInstance("REPOSITORY");
            assertEquals("http://127.0.0.1:1/rep", next.getDestinationRootUrl().toString());
        } finally {
            // Rebinding the old service, or unbinding this one, keeps the test's destination out
            // of later lookups.
            if (oldService != null) {
                ctx.rebind("tc~sec~destinations~service", oldService);
            } else {
                ctx.unbind("tc~sec~destinations~service");
            }
            if (oldFactory == null) {
                System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
            } else {
                System.setProperty(Context.INITIAL_CONTEXT_FACTORY, oldFactory);
            }
        }
    }
}
