// Part of the application-server stand-in (see EngineHost): the parts' MBeans (mbeans.xml),
// registered with the platform MBean server.
package com.sap.engine.boot;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServer;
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
            if (!iface.isEmpty()) {
                bean = new StandardMBean(bean, (Class) Class.forName(iface, true, loader));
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
