// Part of the application-server stand-in (see EngineHost): an embedded Jetty on localhost that
// serves the parts' web applications (web.xml).
package com.sap.engine.boot;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

final class WebApps {

    private final String address;
    private final int port;
    private final ClassLoader loader;
    private Server server;
    private ServerConnector connector;
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();

    WebApps(String address, int port, ClassLoader loader) {
        this.address = address;
        this.port = port;
        this.loader = loader;
    }

    int port() {
        return connector == null ? -1 : connector.getLocalPort();
    }

    /** the Jetty server itself, started before the web applications and stopped after them */
    EngineHost.Unit server() {
        return new EngineHost.Unit() {
            public String describe() {
                return "HTTP server " + address + ":" + port;
            }

            public void start() throws Exception {
                server = new Server();
                connector = new ServerConnector(server);
                connector.setHost(address);
                connector.setPort(port);
                server.addConnector(connector);
                server.setHandler(contexts);
                server.setStopAtShutdown(false);
                server.start();
            }

            public void stop() throws Exception {
                server.stop();
                server.join();
            }
        };
    }

    /** context path of META-INF/host/<part>/web/<context>/web.xml */
    static String contextPath(String path) {
        String rel = path.substring(Descriptors.ROOT.length());
        rel = rel.substring(rel.indexOf('/') + 1 + "web/".length(), rel.length() - "/web.xml".length());
        return "ROOT".equals(rel) ? "/" : "/" + rel;
    }

    List<EngineHost.Unit> read(Descriptors d) {
        List<EngineHost.Unit> out = new ArrayList<>();
        for (String path : d.find("web/.+/web\\.xml")) {
            out.add(new App(contextPath(path), d.url(path), Descriptors.part(path)));
        }
        return out;
    }

    private final class App implements EngineHost.Unit {
        private final String contextPath;
        private final URL descriptor;
        private final String part;
        private WebAppContext ctx;

        App(String contextPath, URL descriptor, String part) {
            this.contextPath = contextPath;
            this.descriptor = descriptor;
            this.part = part;
        }

        public String describe() {
            return "web application " + contextPath + " (" + part + ")";
        }

        public void start() throws Exception {
            ctx = new WebAppContext();
            ctx.setContextPath(contextPath);
            ctx.setDefaultsDescriptor(null);
            ctx.setDescriptor(descriptor.toString());
            String s = descriptor.toString();
            ctx.setResourceBase(s.substring(0, s.length() - "web.xml".length()));
            ctx.setClassLoader(loader);
            ctx.setParentLoaderPriority(true);
            ctx.setConfigurations(new Configuration[] {new WebXmlConfiguration()});
            ctx.setThrowUnavailableOnStartupException(true);
            contexts.addHandler(ctx);
            ctx.start();
        }

        public void stop() throws Exception {
            try {
                ctx.stop();
            } finally {
                contexts.removeHandler(ctx);
            }
        }
    }
}
