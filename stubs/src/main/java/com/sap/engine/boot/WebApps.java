// Part of the application-server stand-in (see EngineHost): an embedded Jetty on localhost that
// serves the parts' web applications (web.xml). Pages a web.xml protects take HTTP basic login
// with the one user of the realm "engine": host.admin.user / host.admin.password (default
// admin / admin), roles host.admin.roles (comma-separated, default "administrator").
// The file that host.grants names grants users permissions (UME actions) in the user management,
// one a line: <logon id> <permission class> <name> [<actions>], e.g.
//   admin com.sap.security.api.permissions.NamePermission as2DeliverAction
package com.sap.engine.boot;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.security.HashLoginService;
import org.eclipse.jetty.security.UserStore;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.util.security.Credential;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

final class WebApps {

    private final String address;
    private final int port;
    private final ClassLoader loader;
    private Server server;
    private ServerConnector connector;
    private final ContextHandlerCollection contexts = new ContextHandlerCollection();
    private final HashLoginService users = new HashLoginService("engine");
    /** the roles of the realm's users, by user (beans check their callers' roles here) */
    static final java.util.Map<String, List<String>> ROLES = new java.util.concurrent.ConcurrentHashMap<>();

    WebApps(String address, int port, ClassLoader loader) {
        this.address = address;
        this.port = port;
        this.loader = loader;
    }

    int port() {
        return connector == null ? -1 : connector.getLocalPort();
    }

    String address() {
        return address;
    }

    /** the Jetty server itself, started before the web applications and stopped after them */
    EngineHost.Unit server() {
        return new EngineHost.Unit() {
            public String describe() {
                return "HTTP server " + address + ":" + port;
            }

            public void start() throws Exception {
                UserStore store = new UserStore();
                String user = System.getProperty("host.admin.user", "admin");
                String[] roles = System.getProperty("host.admin.roles", "administrator").split(",");
                store.addUser(user, Credential.getCredential(System.getProperty("host.admin.password", "admin")), roles);
                ROLES.put(user, java.util.Arrays.asList(roles));
                grants();
                users.setUserStore(store);
                server = new Server();
                server.addBean(users);
                connector = new ServerConnector(server);
                connector.setHost(address);
                connector.setPort(port);
                server.addConnector(connector);
                server.setHandler(contexts);
                server.setStopAtShutdown(false);
                server.start();
                if (port == 0) {
                    // the free port taken is the one the services' settings name (${host.port})
                    System.setProperty("host.port", String.valueOf(connector.getLocalPort()));
                }
            }

            public void stop() throws Exception {
                server.stop();
                server.join();
            }
        };
    }

    /** host.grants: each line's permission goes to a role of the user's name, which the user is given */
    private void grants() throws Exception {
        String file = System.getProperty("host.grants");
        if (file == null) {
            return;
        }
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get(file))) {
            String[] w = line.trim().split("\\s+");
            if (w.length < 3 || w[0].startsWith("#")) {
                continue;
            }
            Class<?> c = Class.forName(w[1], true, loader);
            Object permission = w.length > 3 ? c.getConstructor(String.class, String.class).newInstance(w[2], w[3])
                    : c.getConstructor(String.class).newInstance(w[2]);
            com.sap.security.api.UMFactory.addUserToRole(w[0], w[0]);
            com.sap.security.api.UMFactory.grant(w[0], (java.security.Permission) permission);
        }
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

    /** a web application of a stand-in for another program (its part is not one of the program's numbered parts) */
    static boolean isStandIn(EngineHost.Unit unit) {
        return unit instanceof App && !((App) unit).part.matches("\\d{3}_.*");
    }

    /** makes the logged-on user the caller of the request's thread (SecurityThreadContext, user management) and its HTTP session's user context current */
    static final class CallerFilter implements javax.servlet.Filter {
        private static final String USER_CONTEXT = com.sap.engine.session.usr.SessionUserContext.class.getName();

        public void init(javax.servlet.FilterConfig config) {
        }

        public void doFilter(javax.servlet.ServletRequest req, javax.servlet.ServletResponse resp,
                javax.servlet.FilterChain chain) throws java.io.IOException, javax.servlet.ServletException {
            java.security.Principal p = req instanceof javax.servlet.http.HttpServletRequest
                    ? ((javax.servlet.http.HttpServletRequest) req).getUserPrincipal() : null;
            com.sap.engine.interfaces.security.SecurityThreadContext.setPrincipals(
                    p == null ? null : new java.security.Principal[] {p});
            com.sap.security.api.UMFactory.logon(p == null ? null : p.getName());
            // the user session context lives as long as the request's HTTP session
            javax.servlet.http.HttpSession session = req instanceof javax.servlet.http.HttpServletRequest
                    ? ((javax.servlet.http.HttpServletRequest) req).getSession(false) : null;
            Object user = session == null ? null : session.getAttribute(USER_CONTEXT);
            com.sap.engine.session.usr.SessionUserContext context = user instanceof com.sap.engine.session.usr.SessionUserContext
                    ? (com.sap.engine.session.usr.SessionUserContext) user : new com.sap.engine.session.usr.SessionUserContext();
            com.sap.engine.session.usr.SessionUserContext.setSessionUserContext(context);
            try {
                chain.doFilter(req, resp);
            } finally {
                com.sap.engine.interfaces.security.SecurityThreadContext.setPrincipals(null);
                com.sap.security.api.UMFactory.logon(null);
                com.sap.engine.session.usr.SessionUserContext.setSessionUserContext(null);
                session = req instanceof javax.servlet.http.HttpServletRequest
                        ? ((javax.servlet.http.HttpServletRequest) req).getSession(false) : null;
                if (session != null && user == null) {
                    try {
                        session.setAttribute(USER_CONTEXT, context);
                    } catch (IllegalStateException invalidated) {
                        // the request ended its session
                    }
                }
            }
        }

        public void destroy() {
        }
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
            ctx.setDescriptor(usableDescriptor());
            String s = descriptor.toString();
            ctx.setResourceBase(s.substring(0, s.length() - "web.xml".length()));
            ctx.setClassLoader(loader);
            ctx.setParentLoaderPriority(true);
            ctx.setConfigurations(new Configuration[] {new WebXmlConfiguration()});
            ctx.setThrowUnavailableOnStartupException(Boolean.getBoolean("host.strict"));
            ctx.getSecurityHandler().setLoginService(users);
            ctx.addFilter(new org.eclipse.jetty.servlet.FilterHolder(new CallerFilter()), "/*",
                    java.util.EnumSet.of(javax.servlet.DispatcherType.REQUEST));
            jsp(ctx);
            contexts.addHandler(ctx);
            ctx.start();
        }

        /** JSP pages (a web.xml maps *.jsp to org.eclipse.jetty.jsp.JettyJspServlet) compile on Jasper */
        private void jsp(WebAppContext ctx) {
            ctx.setAttribute(org.apache.tomcat.InstanceManager.class.getName(), new org.apache.tomcat.SimpleInstanceManager());
            org.apache.tomcat.util.scan.StandardJarScanner jars = new org.apache.tomcat.util.scan.StandardJarScanner();
            jars.setScanManifest(false); // tag libraries come from the jars themselves
            ctx.setAttribute(org.apache.tomcat.JarScanner.class.getName(), jars);
            ctx.addEventListener(new javax.servlet.ServletContextListener() {
                public void contextInitialized(javax.servlet.ServletContextEvent e) {
                    try {
                        new org.eclipse.jetty.apache.jsp.JettyJasperInitializer().onStartup(null, e.getServletContext());
                    } catch (javax.servlet.ServletException x) {
                        throw new IllegalStateException(x);
                    }
                }

                public void contextDestroyed(javax.servlet.ServletContextEvent e) {
                }
            });
        }

        /**
         * The web.xml to serve: as shipped, or, when some servlet classes are not in the build,
         * a copy without those servlets and their mappings (reported), so the others still serve.
         */
        private String usableDescriptor() throws Exception {
            org.w3c.dom.Document doc = Descriptors.parse(descriptor);
            org.w3c.dom.Element root = doc.getDocumentElement();
            List<String> missing = new ArrayList<>();
            for (org.w3c.dom.Element sv : Descriptors.children(root, "servlet")) {
                String cls = Descriptors.text(sv, "servlet-class");
                if (cls == null) {
                    continue;
                }
                try {
                    Class.forName(cls, false, loader);
                } catch (ClassNotFoundException | LinkageError e) {
                    missing.add(Descriptors.text(sv, "servlet-name"));
                    root.removeChild(sv);
                }
            }
            if (missing.isEmpty()) {
                return descriptor.toString();
            }
            for (org.w3c.dom.Element m : Descriptors.children(root, "servlet-mapping")) {
                if (missing.contains(Descriptors.text(m, "servlet-name"))) {
                    root.removeChild(m);
                }
            }
            java.util.logging.Logger.getLogger(WebApps.class.getName()).warning(
                    "web application " + contextPath + " (" + part + "): servlets not in the build, left out: " + missing);
            java.io.File f = java.io.File.createTempFile("web-", ".xml");
            f.deleteOnExit();
            javax.xml.transform.TransformerFactory.newDefaultInstance().newTransformer().transform(
                    new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(f));
            return f.toURI().toString();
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
