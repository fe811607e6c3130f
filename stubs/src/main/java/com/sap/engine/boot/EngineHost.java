// Stands in for the application server that hosts the adapter engine: a plain, single-process
// host that starts what the parts declare and stops it again in reverse order.
//
// HOW A PART JOINS THE PROGRAM (the convention every part follows)
// -----------------------------------------------------------------
// A part ships its descriptors with its main code, in its own resources folder, under a folder
// named after the part:
//
//     NNN_x/src/main/resources/META-INF/host/NNN_x/
//
// (and lists NNN_x/src/main/resources under <resources> in the root pom.xml). At start the host
// finds every META-INF/host/<part>/ folder on the classpath and reads, per part, in this order:
//
//  1. datasources.xml  DataSources on H2 in-process, bound in JNDI under their name (and, for
//                      "jdbc/X", also under "jdbc/notx/X"). Each <schema> is a script in the
//                      part's folder, run once when the host starts (write CREATE TABLE IF NOT
//                      EXISTS, so a file database survives a restart). Several parts may add
//                      schemas to the same DataSource name (the part owning the tables ships them).
//        <datasources>
//          <datasource name="jdbc/SAP/BC_XI_AF_MSG"><schema>af_msg.sql</schema></datasource>
//        </datasources>
//  2. services.xml     engine services: a class implementing
//                      com.sap.engine.frame.ApplicationServiceFrame, its service properties and
//                      the services it needs started first. All services of all parts are started
//                      in the order of these dependencies (then part folder order); a service
//                      whose dependency is not declared or did not start is not started.
//                      A property value may name settings: "${name}" or "${name:default}" is
//                      replaced by that system property (or the default) when the service starts.
//        <services>
//          <service name="com.sap.aii.af.svc" frame="com.sap.aii.af.service.impl.ServiceFrameImpl">
//            <depends-on>com.sap.aii.af.cpa.svc</depends-on>
//            <property name="jdbc.datasource" value="jdbc/SAP/BC_XI_AF_MSG"/>
//          </service>
//        </services>
//  3. ra.xml           a resource adapter (standard ra.xml): the <resourceadapter-class> is
//                      started; each outbound connection factory is made (config-property values
//                      set) and bound in JNDI under the ra.xml <display-name> and
//                      "deployedAdapters/<display-name>/shareable/<display-name>".
//  4. ejb-jar.xml      beans (standard ejb-jar.xml, session beans): each bound under
//                      "localejbs/<ejb-name>", "<ejb-name>" and its <mapped-name> if given. A bean
//                      with a (local-)home is bound as its home, whose create() gives the bean's
//                      (local) interface; a bean with only business interfaces is bound as those.
//  5. web/<context>/web.xml  a web application (standard web.xml) served by Jetty under
//                      "/<context>" (nested folders give a nested path; "ROOT" gives "/"). JSP
//                      pages compile on Jasper where the web.xml maps *.jsp to
//                      org.eclipse.jetty.jsp.JettyJspServlet.
//  6. mbeans.xml       MBeans registered with the platform MBean server: either made by the host
//                      (public no-argument constructor; interface is optional) or registering
//                      themselves through static methods the host calls at start and stop:
//        <mbeans>
//          <mbean name="com.sap.aii:type=Example" class="a.b.Example" interface="a.b.ExampleMBean"/>
//          <mbean class="a.b.Performance" register="register" unregister="deregister"/>
//        </mbeans>
//  7. jms.xml          connection factories and queues bound in JNDI (see Jms); an ejb-jar.xml
//                      <message-driven> bean listens on the queue its activation config names.
//  7b. jobs.xml      job schedules: the server's job scheduler sends each job's run to the
//                      message-driven bean of that job definition (see JobScheduler).
//  8. application.properties  properties the applications read through the JNDI name
//                      "ApplicationConfiguration" (all parts' files together, in part order).
//
// The server itself offers in JNDI: "jmx" (platform MBean server), "LogicalLockingFactory",
// "ApplicationConfiguration", "keystore", "timeout", "ts" (JTA transaction manager),
// "tc~sec~destinations~service" and "...~local" (HTTP/RFC destinations, in memory); a service's registered interface is bound under its service name.
// The J2EE instance MBean (SAP_J2EEInstance "local") gives the host name and HTTP port.
//
// Stopping (Ctrl-C, kill, or stop()) undoes everything in reverse order.
//
// SETTINGS (system properties, -Dname=value)
//   host.port     HTTP port of the web applications (default 50000; 0 takes a free port)
//   host.address  address Jetty listens on (default 127.0.0.1)
//   host.db.dir   folder for H2 file databases (default: none, databases live in memory)
//   host.dir      folder under which services get work/<service> and persistent/<service>
//                 (default: the current folder)
//   host.admin.user, host.admin.password  the one user of the web applications' basic login
//                 (role "administrator"; default admin / admin)
//   host.grants   a file of permissions granted to users (see WebApps)
//   host.destinations  a properties file of destinations, "<type>.<name>.<property>=<value>"
//   host.jobs     a file of further job schedules (jobs.xml format), as an administrator sets them
//   host.keystores  a file naming the PKCS#12 files that fill the keystore views (see Keystores)
//   host.strict   true: the host stops when anything fails to start (default: what fails is
//                 reported and left out, the rest runs)
//
// START:  mvn -B -q compile exec:java -Dexec.mainClass=com.sap.engine.boot.EngineHost
package com.sap.engine.boot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sap.engine.boot.naming.MemoryContext;

public class EngineHost {

    private static final Logger LOG = Logger.getLogger(EngineHost.class.getName());

    static {
        // Saxon-HE 9.4 (served for XQJ) ships a service file for XPathFactory that the JDK's
        // service loader rejects, so XPathFactory.newInstance() fails for every application; the
        // DOM object model is pointed at the JDK's XPath unless a setting names another.
        String xpath = "javax.xml.xpath.XPathFactory:" + javax.xml.xpath.XPathFactory.DEFAULT_OBJECT_MODEL_URI;
        if (System.getProperty(xpath) == null) {
            System.setProperty(xpath, "com.sun.org.apache.xpath.internal.jaxp.XPathFactoryImpl");
        }
    }

    /** one startable thing: a DataSource, a service, an adapter, a bean, a web app, an MBean */
    interface Unit {
        String describe();

        void start() throws Exception;

        void stop() throws Exception;
    }

    private final ClassLoader loader;
    private final List<Unit> started = new ArrayList<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private WebApps web;
    private Unit webServer;
    private final List<String> failed = new ArrayList<>();
    private volatile boolean running;

    public EngineHost() {
        this(EngineHost.class.getClassLoader());
    }

    public EngineHost(ClassLoader loader) {
        this.loader = loader;
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty("java.naming.factory.initial") == null) {
            System.setProperty("java.naming.factory.initial",
                    "com.sap.engine.boot.naming.MemoryContextFactory");
        }
        final EngineHost host = new EngineHost();
        Runtime.getRuntime().addShutdownHook(new Thread(host::stop, "host-shutdown"));
        try {
            host.start();
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "host start failed", e);
            host.stop();
            System.exit(1);
        }
        System.out.println("Engine host started on http://" + host.address() + ":" + host.port()
                + "/ (stop with Ctrl-C)");
        host.stopped.await();
    }

    /** Reads all descriptors and starts everything, in order. */
    public synchronized void start() throws Exception {
        if (running) {
            return;
        }
        running = true;
        Thread.currentThread().setContextClassLoader(loader);
        // the server's crypto toolkit is its first JCA provider: keystores and certificate factories
        // hand out the toolkit's key and certificate objects
        iaik.security.provider.IAIK.addAsProvider(true);
        Descriptors d = new Descriptors(loader);
        List<Unit> units = new ArrayList<>();
        web = new WebApps(System.getProperty("host.address", "127.0.0.1"),
                Integer.getInteger("host.port", 50000), loader);
        webServer = web.server();
        List<Unit> apps = web.read(d);
        units.add(new HostResources(d));
        units.add(new Jms(d));
        // the stand-ins of other programs (the directory, token servers …) are up before the engine's
        // services start, as those servers are before an engine that reads them at its start
        units.add(webServer);
        units.add(new J2EEInstance(web));
        for (Unit app : apps) {
            if (WebApps.isStandIn(app)) {
                units.add(app);
            }
        }
        units.addAll(DataSources.read(d, System.getProperty("host.db.dir")));
        units.addAll(Services.read(d, loader));
        units.addAll(Adapters.read(d, loader));
        units.addAll(Beans.read(d, loader));
        for (Unit app : apps) {
            if (!WebApps.isStandIn(app)) {
                units.add(app);
            }
        }
        units.addAll(MBeans.read(d, loader));
        units.add(new JobScheduler(d));
        boolean strict = Boolean.getBoolean("host.strict");
        for (Unit u : units) {
            System.out.println("starting " + u.describe());
            try {
                u.start();
                started.add(u);
            } catch (Exception | LinkageError e) {
                // like an application server: what fails to start is reported and left out
                failed.add(u.describe());
                LOG.log(Level.SEVERE, "could not start " + u.describe(), e);
                try {
                    u.stop();
                } catch (Throwable t) {
                    LOG.log(Level.FINE, "cleaning up " + u.describe(), t);
                }
                if (strict || u instanceof HostResources || u == webServer) {
                    throw e instanceof Exception ? (Exception) e : new Exception(e);
                }
            }
        }
        Services.containerStarted();
        System.out.println("host started: " + started.size() + " units"
                + (failed.isEmpty() ? "" : ", not started: " + failed));
    }

    /** Stops everything started, in reverse order; errors are logged and stopping goes on. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        Services.beginContainerStop();
        List<Unit> rev = new ArrayList<>(started);
        Collections.reverse(rev);
        for (Unit u : rev) {
            try {
                System.out.println("stopping " + u.describe());
                u.stop();
            } catch (Throwable t) {
                LOG.log(Level.WARNING, "stopping " + u.describe() + " failed", t);
            }
        }
        started.clear();
        MemoryContext.clearAll();
        running = false;
        System.out.println("Engine host stopped");
        stopped.countDown();
    }

    /** what could not be started (descriptions), empty when everything runs */
    public List<String> notStarted() {
        return Collections.unmodifiableList(failed);
    }

    /** the port Jetty listens on (the real one when host.port is 0) */
    public int port() {
        return web == null ? -1 : web.port();
    }

    public String address() {
        return web == null ? null : web.address();
    }
}
