// Part of the application-server stand-in (see EngineHost): resource adapters from the parts'
// ra.xml, started, with their outbound connection factories bound in JNDI.
package com.sap.engine.boot;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.naming.InitialContext;
import javax.resource.ResourceException;
import javax.resource.spi.BootstrapContext;
import javax.resource.spi.ConnectionManager;
import javax.resource.spi.ConnectionRequestInfo;
import javax.resource.spi.ManagedConnectionFactory;
import javax.resource.spi.ResourceAdapter;
import javax.resource.spi.ResourceAdapterAssociation;
import javax.resource.spi.XATerminator;
import javax.resource.spi.work.ExecutionContext;
import javax.resource.spi.work.Work;
import javax.resource.spi.work.WorkContext;
import javax.resource.spi.work.WorkEvent;
import javax.resource.spi.work.WorkException;
import javax.resource.spi.work.WorkListener;
import javax.resource.spi.work.WorkManager;
import javax.transaction.TransactionSynchronizationRegistry;

import org.w3c.dom.Element;

/**
 * Builds one unit per ra.xml path that the descriptors match. Starting a unit loads the named
 * resource-adapter class, applies its config-property values through single-argument setters, and
 * starts it with a Bootstrap. It then creates a connection factory for each connection definition,
 * or for the older outbound layout, and rebinds it in JNDI under the display name and a
 * deployedAdapters/<name>/shareable/<name> name. Stopping unbinds those names, stops activated
 * factories in reverse order, stops the adapter, and then closes the bootstrap's pool and timers.
 */
final class Adapters {

    private Adapters() {
    }

    static List<EngineHost.Unit> read(Descriptors d, ClassLoader loader) throws Exception {
        List<EngineHost.Unit> out = new ArrayList<>();
        for (String path : d.find("ra\\.xml")) {
            out.add(new Unit(Descriptors.parse(d.url(path)).getDocumentElement(), Descriptors.part(path), loader));
        }
        return out;
    }

    /** sets <config-property> values through the bean's setters */
    static void configure(Object bean, Element owner) throws Exception {
        for (Element p : Descriptors.children(owner, "config-property")) {
            String name = Descriptors.text(p, "config-property-name");
            String type = Descriptors.text(p, "config-property-type");
            String value = Descriptors.text(p, "config-property-value");
            if (name == null || value == null) {
                continue;
            }
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            for (Method m : bean.getClass().getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    m.invoke(bean, convert(value, type == null ? m.getParameterTypes()[0].getName() : type));
                    break;
                }
            }
        }
    }

    private static Object convert(String v, String type) {
        switch (type) {
            case "java.lang.Integer": case "int": return Integer.valueOf(v);
            case "java.lang.Long": case "long": return Long.valueOf(v);
            case "java.lang.Boolean": case "boolean": return Boolean.valueOf(v);
            case "java.lang.Short": case "short": return Short.valueOf(v);
            case "java.lang.Double": case "double": return Double.valueOf(v);
            default: return v;
        }
    }

    private static final class Unit implements EngineHost.Unit {
        private final Element root;
        private final String part;
        private final ClassLoader loader;
        private final List<String> bound = new ArrayList<>();
        private final List<com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation> activated =
                new ArrayList<>();
        private ResourceAdapter adapter;
        private Bootstrap bootstrap;

        Unit(Element root, String part, ClassLoader loader) {
            this.root = root;
            this.part = part;
            this.loader = loader;
        }

        private String displayName() {
            String n = Descriptors.text(root, "display-name");
            return n == null || n.isEmpty() ? part : n;
        }

        public String describe() {
            return "resource adapter " + displayName() + " (" + part + ")";
        }

        public void start() throws Exception {
            List<Element> ras = Descriptors.children(root, "resourceadapter");
            if (ras.isEmpty()) {
                return;
            }
            Element ra = ras.get(0);
            String raClass = Descriptors.text(ra, "resourceadapter-class");
            bootstrap = new Bootstrap();
            if (raClass != null && !raClass.isEmpty()) {
                adapter = (ResourceAdapter) Class.forName(raClass, true, loader).getDeclaredConstructor().newInstance();
                configure(adapter, ra);
                adapter.start(bootstrap);
            }
            List<Element> defs = Descriptors.all(ra, "connection-definition");
            if (defs.isEmpty()) {
                // older (1.0) layout: the factory directly under outbound-resourceadapter / resourceadapter
                defs = Descriptors.all(ra, "outbound-resourceadapter");
                if (defs.isEmpty() && Descriptors.text(ra, "managedconnectionfactory-class") != null) {
                    defs = List.of(ra);
                }
            }
            InitialContext ctx = new InitialContext();
            String name = displayName();
            for (Element def : defs) {
                String mcfClass = Descriptors.text(def, "managedconnectionfactory-class");
                if (mcfClass == null) {
                    continue;
                }
                ManagedConnectionFactory mcf = (ManagedConnectionFactory) Class.forName(mcfClass, true, loader)
                        .getDeclaredConstructor().newInstance();
                configure(mcf, def);
                if (adapter != null && mcf instanceof ResourceAdapterAssociation) {
                    ((ResourceAdapterAssociation) mcf).setResourceAdapter(adapter);
                }
                if (mcf instanceof com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation) {
                    ((com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation) mcf).start();
                    activated.add((com.sap.engine.interfaces.connector.ManagedConnectionFactoryActivation) mcf);
                }
                Object cf = mcf.createConnectionFactory(new PlainConnectionManager());
                for (String n : new String[] {name, "deployedAdapters/" + name + "/shareable/" + name}) {
                    if (!bound.contains(n)) {
                        ctx.rebind(n, cf);
                        bound.add(n);
                    }
                }
            }
        }

        public void stop() throws Exception {
            InitialContext ctx = new InitialContext();
            for (String n : bound) {
                ctx.unbind(n);
            }
            bound.clear();
            for (int i = activated.size() - 1; i >= 0; i--) {
                activated.get(i).stop();
            }
            activated.clear();
            try {
                if (adapter != null) {
                    adapter.stop();
                }
            } finally {
                if (bootstrap != null) {
                    bootstrap.close();
                }
            }
        }
    }

    /** no pooling: every request gets a new managed connection */
    static final class PlainConnectionManager implements ConnectionManager {
        private static final long serialVersionUID = 1L;

        public Object allocateConnection(ManagedConnectionFactory mcf, ConnectionRequestInfo cri)
                throws ResourceException {
            return mcf.createManagedConnection(null, cri).getConnection(null, cri);
        }
    }

    /** work runs on a plain thread pool; no transactions */
    static final class Bootstrap implements BootstrapContext, WorkManager {
        private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ra-work");
            t.setDaemon(true);
            return t;
        });
        private final List<Timer> timers = new ArrayList<>();

        void close() {
            pool.shutdownNow();
            synchronized (timers) {
                for (Timer t : timers) {
                    t.cancel();
                }
            }
        }

        public WorkManager getWorkManager() {
            return this;
        }

        public XATerminator getXATerminator() {
            return null;
        }

        public Timer createTimer() {
            Timer t = new Timer("ra-timer", true);
            synchronized (timers) {
                timers.add(t);
            }
            return t;
        }

        public boolean isContextSupported(Class<? extends WorkContext> workContextClass) {
            return false;
        }

        public TransactionSynchronizationRegistry getTransactionSynchronizationRegistry() {
            return null;
        }

        public void doWork(Work work) throws WorkException {
            work.run();
        }

        /**
         * The timeout and ExecutionContext are ignored, and the work runs on the calling thread.
         * No WORK_REJECTED event is ever sent.
         */
        public void doWork(Work work, long timeout, ExecutionContext ec, WorkListener l) throws WorkException {
            if (l != null) {
                l.workAccepted(new WorkEvent(this, WorkEvent.WORK_ACCEPTED, work, null));
                l.workStarted(new WorkEvent(this, WorkEvent.WORK_STARTED, work, null));
            }
            work.run();
            if (l != null) {
                l.workCompleted(new WorkEvent(this, WorkEvent.WORK_COMPLETED, work, null));
            }
        }

        /**
         * Returns once the work is queued and reports 0. A JCA WorkManager's startWork instead
         * blocks until the work starts and returns the elapsed time or UNKNOWN.
         */
        public long startWork(Work work) throws WorkException {
            scheduleWork(work);
            return 0;
        }

        public long startWork(Work work, long timeout, ExecutionContext ec, WorkListener l) throws WorkException {
            scheduleWork(work, timeout, ec, l);
            return 0;
        }

        public void scheduleWork(Work work) throws WorkException {
            scheduleWork(work, 0, null, null);
        }

        /**
         * The start timeout and ExecutionContext are ignored here, so no WorkRejectedException is
         * raised for a start that comes late.
         */
        public void scheduleWork(Work work, long timeout, ExecutionContext ec, WorkListener l) throws WorkException {
            if (l != null) {
                l.workAccepted(new WorkEvent(this, WorkEvent.WORK_ACCEPTED, work, null));
            }
            pool.execute(() -> {
                if (l != null) {
                    l.workStarted(new WorkEvent(this, WorkEvent.WORK_STARTED, work, null));
                }
                try {
                    work.run();
                } finally {
                    if (l != null) {
                        l.workCompleted(new WorkEvent(this, WorkEvent.WORK_COMPLETED, work, null));
                    }
                }
            });
        }
    }
}
