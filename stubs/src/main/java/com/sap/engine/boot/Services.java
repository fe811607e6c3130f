// Part of the application-server stand-in (see EngineHost): the engine services declared in the
// parts' services.xml, started in the order of their dependencies.
package com.sap.engine.boot;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;

import com.sap.engine.frame.ApplicationServiceFrame;

final class Services {

    private Services() {
    }

    /** contexts of the running services, in start order */
    private static final List<HostServiceContext> RUNNING = new java.util.concurrent.CopyOnWriteArrayList<>();

    private static List<String> runningNames() {
        List<String> names = new ArrayList<>();
        for (HostServiceContext c : RUNNING) {
            names.add(c.getServiceState().getServiceName());
        }
        return names;
    }

    /** tells the services' container listeners that everything has started */
    static void containerStarted() {
        for (HostServiceContext c : RUNNING) {
            if (c.containerListener() != null) {
                c.containerListener().containerStarted();
            }
        }
    }

    /** tells the services' container listeners that the host begins to stop */
    static void beginContainerStop() {
        for (HostServiceContext c : RUNNING) {
            if (c.containerListener() != null) {
                c.containerListener().beginContainerStop();
            }
        }
    }

    static final class Decl {
        final String name;
        final String frame;
        final String part;
        final List<String> dependsOn = new ArrayList<>();
        final Properties props = new Properties();

        Decl(String name, String frame, String part) {
            this.name = name;
            this.frame = frame;
            this.part = part;
        }
    }

    static List<EngineHost.Unit> read(Descriptors d, ClassLoader loader) throws Exception {
        Map<String, Decl> decls = new LinkedHashMap<>();
        for (String path : d.find("services\\.xml")) {
            Element root = Descriptors.parse(d.url(path)).getDocumentElement();
            for (Element s : Descriptors.children(root, "service")) {
                Decl decl = new Decl(s.getAttribute("name").trim(), s.getAttribute("frame").trim(),
                        Descriptors.part(path));
                for (Element dep : Descriptors.children(s, "depends-on")) {
                    decl.dependsOn.add(dep.getTextContent().trim());
                }
                for (Element p : Descriptors.children(s, "property")) {
                    decl.props.setProperty(p.getAttribute("name").trim(),
                            p.hasAttribute("value") ? p.getAttribute("value") : p.getTextContent().trim());
                }
                if (decls.put(decl.name, decl) != null) {
                    throw new IllegalStateException("service " + decl.name + " declared twice");
                }
            }
        }
        List<EngineHost.Unit> out = new ArrayList<>();
        List<String> done = new ArrayList<>();
        for (Decl decl : decls.values()) {
            order(decl, decls, done, new ArrayList<>(), out, loader);
        }
        return out;
    }

    /**
     * Depth-first: a service comes after every service it depends on. A service that needs one no
     * part declares, or that is part of a dependency circle, is put in as a unit that fails to
     * start with the reason (the host reports it and goes on).
     */
    private static void order(Decl decl, Map<String, Decl> decls, List<String> done, List<String> path,
            List<EngineHost.Unit> out, ClassLoader loader) {
        if (done.contains(decl.name)) {
            return;
        }
        if (path.contains(decl.name)) {
            return; // the circle is reported by the service that closes it
        }
        path.add(decl.name);
        String problem = null;
        for (String dep : decl.dependsOn) {
            Decl dd = decls.get(dep);
            if (dd == null) {
                problem = "needs " + dep + ", which no part declares";
            } else if (path.contains(dep)) {
                problem = "is in a dependency circle: " + path + " -> " + dep;
            } else {
                order(dd, decls, done, path, out, loader);
            }
        }
        path.remove(path.size() - 1);
        done.add(decl.name);
        out.add(problem == null ? new Unit(decl, loader) : new Refused(decl, problem));
    }

    /** a service that cannot be started in this build */
    private static final class Refused implements EngineHost.Unit {
        private final Decl decl;
        private final String problem;

        Refused(Decl decl, String problem) {
            this.decl = decl;
            this.problem = problem;
        }

        public String describe() {
            return "service " + decl.name + " (" + decl.part + ")";
        }

        public void start() {
            throw new IllegalStateException("service " + decl.name + " " + problem);
        }

        public void stop() {
        }
    }

    /**
     * The properties with each "${name}" or "${name:default}" in a value replaced by the system
     * property of that name (or the default), so a setting such as host.port reaches a service.
     */
    static Properties withSettings(Properties props) {
        Properties out = new Properties();
        for (String key : props.stringPropertyNames()) {
            String v = props.getProperty(key);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\$\\{([^}:]+)(?::([^}]*))?}").matcher(v);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                String value = System.getProperty(m.group(1), m.group(2) == null ? "" : m.group(2));
                m.appendReplacement(sb, java.util.regex.Matcher.quoteReplacement(value));
            }
            m.appendTail(sb);
            out.setProperty(key, sb.toString());
        }
        return out;
    }

    private static final class Unit implements EngineHost.Unit {
        private final Decl decl;
        private final ClassLoader loader;
        private ApplicationServiceFrame frame;
        private HostServiceContext context;

        Unit(Decl decl, ClassLoader loader) {
            this.decl = decl;
            this.loader = loader;
        }

        public String describe() {
            return "service " + decl.name + " (" + decl.part + ")";
        }

        public void start() throws Exception {
            for (String dep : decl.dependsOn) {
                if (!runningNames().contains(dep)) {
                    throw new IllegalStateException("service " + decl.name + " needs " + dep + ", which did not start");
                }
            }
            frame = (ApplicationServiceFrame) Class.forName(decl.frame, true, loader)
                    .getDeclaredConstructor().newInstance();
            context = new HostServiceContext(decl.name, withSettings(decl.props));
            frame.start(context);
            RUNNING.add(context);
        }

        public void stop() throws Exception {
            RUNNING.remove(context);
            try {
                frame.stop();
            } finally {
                context.close();
            }
        }
    }
}
