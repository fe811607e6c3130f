// Part of the application-server stand-in (see EngineHost): the parts' MBeans (mbeans.xml),
// registered with the platform MBean server.
package com.sap.engine.boot;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.ReflectionException;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.w3c.dom.Element;

final class MBeans {

    private MBeans() {
    }

    static List<EngineHost.Unit> read(Descriptors d, ClassLoader loader) throws Exception {
        List<EngineHost.Unit> out = new ArrayList<>();
        for (String path : d.find("mbeans\\.xml")) {
            Element root = Descriptors.parse(d.url(path)).getDocumentElement();
            for (Element m : Descriptors.children(root, "mbean")) {
                out.add(new Unit(m.getAttribute("name").trim(), m.getAttribute("class").trim(),
                        m.getAttribute("interface").trim(), m.getAttribute("register").trim(),
                        m.getAttribute("unregister").trim(), Descriptors.part(path), loader));
            }
        }
        return out;
    }

    /**
     * Calls the bean with the host's class loader as the thread's context loader: a call from a JMX
     * connector's thread (jconsole, a remote client) otherwise can't load what the bean looks up in JNDI
     * when the host runs in its own class loader (mvn exec:java). A connector's authenticated caller
     * (JMXPrincipal) is logged on to the user management for the call.
     */
    private static final class InLoader extends StandardMBean {
        private final ClassLoader loader;

        @SuppressWarnings({"unchecked", "rawtypes"})
        InLoader(Object bean, Class iface, ClassLoader loader) throws NotCompliantMBeanException {
            super(bean, iface);
            this.loader = loader;
        }

        public Object getAttribute(String attribute) throws AttributeNotFoundException, MBeanException,
                ReflectionException {
            Thread t = Thread.currentThread();
            ClassLoader old = t.getContextClassLoader();
            t.setContextClassLoader(loader);
            String caller = caller();
            if (caller != null) {
                com.sap.security.api.UMFactory.logon(caller);
            }
            try {
                return super.getAttribute(attribute);
            } finally {
                t.setContextClassLoader(old);
                if (caller != null) {
                    com.sap.security.api.UMFactory.logon(null);
                }
            }
        }

        public Object invoke(String action, Object[] params, String[] signature) throws MBeanException,
                ReflectionException {
            Thread t = Thread.currentThread();
            ClassLoader old = t.getContextClassLoader();
            t.setContextClassLoader(loader);
            String caller = caller();
            if (caller != null) {
                com.sap.security.api.UMFactory.logon(caller);
            }
            try {
                return super.invoke(action, params, signature);
            } finally {
                t.setContextClassLoader(old);
                if (caller != null) {
                    com.sap.security.api.UMFactory.logon(null);
                }
            }
        }
    }

    /** the JMX connector's authenticated caller of this thread, null for a call in the process */
    private static String caller() {
        javax.security.auth.Subject subject = javax.security.auth.Subject.getSubject(java.security.AccessController.getContext());
        if (subject == null) {
            return null;
        }
        for (javax.management.remote.JMXPrincipal p : subject.getPrincipals(javax.management.remote.JMXPrincipal.class)) {
            return p.getName();
        }
        return null;
    }

    private static final class Unit implements EngineHost.Unit {
        private final String name;
        private final String cls;
        private final String iface;
        private final String register;
        private final String unregister;
        private final String part;
        private final ClassLoader loader;
        private ObjectName on;

        Unit(String name, String cls, String iface, String register, String unregister, String part,
                ClassLoader loader) {
            this.name = name;
            this.cls = cls;
            this.iface = iface;
            this.register = register;
            this.unregister = unregister;
            this.part = part;
            this.loader = loader;
        }

        public String describe() {
            return "MBean " + (name.isEmpty() ? cls : name) + " (" + part + ")";
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void start() throws Exception {
            if (!register.isEmpty()) {
                // the class registers itself through a static method
                Object ok = Class.forName(cls, true, loader).getMethod(register).invoke(null);
                if (Boolean.FALSE.equals(ok)) {
                    java.util.logging.Logger.getLogger(MBeans.class.getName())
                            .warning(cls + "." + register + "() registered nothing");
                }
                return;
            }
            Object bean = Class.forName(cls, true, loader).getDeclaredConstructor().newInstance();
            if (!(bean instanceof DynamicMBean)) {
                bean = new InLoader(bean, iface.isEmpty() ? null : (Class) Class.forName(iface, true, loader), loader);
            }
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            on = new ObjectName(name);
            if (mbs.isRegistered(on)) {
                mbs.unregisterMBean(on);
            }
            mbs.registerMBean(bean, on);
        }

        public void stop() throws Exception {
            if (!register.isEmpty()) {
                if (!unregister.isEmpty()) {
                    Class.forName(cls, true, loader).getMethod(unregister).invoke(null);
                }
                return;
            }
            MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
            if (on != null && mbs.isRegistered(on)) {
                mbs.unregisterMBean(on);
            }
        }
    }
}
