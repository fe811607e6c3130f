// Part of the application-server stand-in (see EngineHost): session beans from the parts'
// ejb-jar.xml, bound in JNDI under the names their callers look up. No pooling, no transactions,
// no security but the roles a bean allows (@RolesAllowed, the realm's roles of the caller): a call
// goes straight to a bean instance. A message-driven bean gets the messages of
// the queue that its activation config names ("destination", "connectionFactoryJndiName": JNDI
// names bound by Jms; "messageSelector" if given), one at a time.
package com.sap.engine.boot;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;

import org.w3c.dom.Element;

/**
 * Turns each session element of a matched ejb-jar.xml into a Unit and each message-driven element
 * into a MessageDriven unit. A session Unit binds a home proxy if one is declared, preferring
 * local-home over home; each create call on that proxy builds a new instance. Otherwise it binds
 * one instance created at start, either as it is or behind a proxy over its declared interfaces.
 * It binds under localejbs/<ejb-name>, the ejb-name and any mapped-name, and also binds its
 * env-entry values.
 */
final class Beans {

    private Beans() {
    }

    static List<EngineHost.Unit> read(Descriptors d, ClassLoader loader) throws Exception {
        List<EngineHost.Unit> out = new ArrayList<>();
        for (String path : d.find("ejb-jar\\.xml")) {
            Element root = Descriptors.parse(d.url(path)).getDocumentElement();
            for (Element eb : Descriptors.children(root, "enterprise-beans")) {
                for (Element s : Descriptors.children(eb, "session")) {
                    out.add(new Unit(s, Descriptors.part(path), loader));
                }
                for (Element m : Descriptors.children(eb, "message-driven")) {
                    out.add(new MessageDriven(m, loader));
                }
            }
        }
        return out;
    }

    /** a bean that names the roles allowed to call it (@RolesAllowed) refuses other callers */
    static void checkRoles(Class<?> beanClass) {
        javax.annotation.security.RolesAllowed allowed = beanClass.getAnnotation(javax.annotation.security.RolesAllowed.class);
        if (allowed == null) {
            return;
        }
        String caller = com.sap.engine.interfaces.security.SecurityThreadContext.getCallerPrincipal().getName();
        for (String role : allowed.value()) {
            if (WebApps.ROLES.getOrDefault(caller, List.of()).contains(role)) {
                return;
            }
        }
        throw new javax.ejb.EJBAccessException(caller + " is not in a role allowed to call " + beanClass.getSimpleName());
    }

    static Object call(Object target, Method m, Object[] args) throws Throwable {
        checkRoles(target.getClass());
        try {
            Method tm = target.getClass().getMethod(m.getName(), m.getParameterTypes());
            tm.setAccessible(true);
            return tm.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private static final class Unit implements EngineHost.Unit {
        private final Element s;
        private final String part;
        private final ClassLoader loader;
        private final String ejbName;
        private final List<String> bound = new ArrayList<>();
        private final List<Object> instances = new ArrayList<>();

        Unit(Element s, String part, ClassLoader loader) {
            this.s = s;
            this.part = part;
            this.loader = loader;
            this.ejbName = Descriptors.text(s, "ejb-name");
        }

        public String describe() {
            return "bean " + ejbName + " (" + part + ")";
        }

        private Class<?> cls(String tag) throws ClassNotFoundException {
            String n = Descriptors.text(s, tag); // read under the document's lock
            return n == null || n.isEmpty() ? null : Class.forName(n, true, loader);
        }

        /** a new bean instance, given its session context and created with the home's create args */
        Object newInstance(String createName, Object[] args) throws Throwable {
            Class<?> beanClass = cls("ejb-class");
            Object bean = beanClass.getDeclaredConstructor().newInstance();
            if (bean instanceof javax.ejb.SessionBean) {
                ((javax.ejb.SessionBean) bean).setSessionContext(sessionContext());
            }
            String ejbCreate = "ejbC" + createName.substring(1);
            boolean created = false;
            for (Method m : beanClass.getMethods()) {
                if (m.getName().equals(ejbCreate) && m.getParameterCount() == (args == null ? 0 : args.length)) {
                    try {
                        m.invoke(bean, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    created = true;
                    break;
                }
            }
            if (!created) {
                lifecycle(bean, javax.annotation.PostConstruct.class);
            }
            synchronized (instances) {
                instances.add(bean);
            }
            return bean;
        }

        private static void lifecycle(Object bean, Class<? extends java.lang.annotation.Annotation> a) throws Exception {
            for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(a) && m.getParameterCount() == 0) {
                        m.setAccessible(true);
                        m.invoke(bean);
                    }
                }
            }
        }

        /**
         * Besides the Object methods, only lookup, getCallerPrincipal and getRollbackOnly (always
         * false) are answered. Every other SessionContext method, such as isCallerInRole or
         * setRollbackOnly, returns null and has no effect.
         */
        private javax.ejb.SessionContext sessionContext() {
            return (javax.ejb.SessionContext) Proxy.newProxyInstance(loader,
                    new Class<?>[] {javax.ejb.SessionContext.class}, (p, m, a) -> {
                        if (m.getName().equals("lookup") && a != null && a.length == 1) {
                            return new InitialContext().lookup((String) a[0]);
                        }
                        if (m.getName().equals("getCallerPrincipal")) {
                            return com.sap.engine.interfaces.security.SecurityThreadContext.getCallerPrincipal();
                        }
                        if (m.getName().equals("getRollbackOnly")) {
                            return Boolean.FALSE;
                        }
                        if (m.getName().equals("toString")) {
                            return "SessionContext[" + ejbName + "]";
                        }
                        if (m.getName().equals("hashCode")) {
                            return System.identityHashCode(p);
                        }
                        if (m.getName().equals("equals")) {
                            return p == a[0];
                        }
                        return null;
                    });
        }

        /** a proxy for the bean's component/business interface, calling one instance */
        private Object view(Class<?> iface, Object bean, Object home) {
            InvocationHandler h = (p, m, a) -> {
                switch (m.getName()) {
                    case "remove":
                        if (m.getParameterCount() == 0 && m.getDeclaringClass().getName().startsWith("javax.ejb.")) {
                            if (bean instanceof javax.ejb.SessionBean) {
                                ((javax.ejb.SessionBean) bean).ejbRemove();
                            }
                            return null;
                        }
                        break;
                    case "getEJBLocalHome":
                    case "getEJBHome":
                        return home;
                    case "isIdentical":
                        return p == a[0];
                    case "toString":
                        if (m.getParameterCount() == 0) {
                            return ejbName + "@" + Integer.toHexString(System.identityHashCode(p));
                        }
                        break;
                    case "hashCode":
                        if (m.getParameterCount() == 0) {
                            return System.identityHashCode(p);
                        }
                        break;
                    case "equals":
                        if (m.getParameterCount() == 1) {
                            return p == a[0];
                        }
                        break;
                    default:
                        break;
                }
                return call(bean, m, a);
            };
            return Proxy.newProxyInstance(loader, new Class<?>[] {iface}, h);
        }

        private Object home(Class<?> homeIface, Class<?> compIface) {
            Object[] self = new Object[1];
            InvocationHandler h = (p, m, a) -> {
                if (m.getName().startsWith("create")) {
                    return view(compIface, newInstance(m.getName(), a), self[0]);
                }
                switch (m.getName()) {
                    case "toString": return ejbName + "Home";
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == a[0];
                    default: return null;
                }
            };
            self[0] = Proxy.newProxyInstance(loader, new Class<?>[] {homeIface}, h);
            return self[0];
        }

        /**
         * Every lookup of a bean without a home shares the single instance created here. A
         * container would instead pool stateless instances and give each stateful client its own.
         */
        public void start() throws Exception {
            Object bound0;
            Class<?> localHome = cls("local-home");
            Class<?> home = cls("home");
            if (localHome != null) {
                bound0 = home(localHome, cls("local"));
            } else if (home != null) {
                bound0 = home(home, cls("remote"));
            } else {
                List<Class<?>> ifaces = new ArrayList<>();
                for (String tag : new String[] {"business-local", "business-remote", "local", "remote"}) {
                    for (Element e : Descriptors.children(s, tag)) {
                        ifaces.add(Class.forName(e.getTextContent().trim(), true, loader));
                    }
                }
                Object bean;
                try {
                    bean = newInstance("create", null);
                } catch (Exception e) {
                    throw e;
                } catch (Throwable t) {
                    throw new Exception(t);
                }
                if (ifaces.isEmpty()) {
                    bound0 = bean;
                } else {
                    bound0 = Proxy.newProxyInstance(loader, ifaces.toArray(new Class<?>[0]),
                            (p, m, a) -> call(bean, m, a));
                }
            }
            InitialContext ctx = new InitialContext();
            List<String> names = new ArrayList<>();
            names.add("localejbs/" + ejbName);
            names.add(ejbName);
            String mapped = Descriptors.text(s, "mapped-name");
            if (mapped != null && !mapped.isEmpty()) {
                names.add(mapped);
            }
            for (String n : names) {
                ctx.rebind(n, bound0);
                bound.add(n);
            }
            // the bean's environment (java:comp/env names the same entries as the global ones)
            for (Element e : Descriptors.children(s, "env-entry")) {
                String n = Descriptors.text(e, "env-entry-name");
                ctx.rebind(n, Descriptors.text(e, "env-entry-value"));
                bound.add(n);
            }
        }

        public void stop() throws Exception {
            InitialContext ctx = new InitialContext();
            for (String n : bound) {
                ctx.unbind(n);
            }
            bound.clear();
            synchronized (instances) {
                for (Object bean : instances) {
                    if (bean instanceof javax.ejb.SessionBean) {
                        ((javax.ejb.SessionBean) bean).ejbRemove();
                    } else {
                        lifecycle(bean, javax.annotation.PreDestroy.class);
                    }
                }
                instances.clear();
            }
        }
    }

    private static final class MessageDriven implements EngineHost.Unit {
        private final Element m;
        private final ClassLoader loader;
        private javax.jms.Connection connection;

        MessageDriven(Element m, ClassLoader loader) {
            this.m = m;
            this.loader = loader;
        }

        public String describe() {
            return "message-driven bean " + Descriptors.text(m, "ejb-name");
        }

        private String activation(String name) {
            for (Element c : Descriptors.children(m, "activation-config")) {
                for (Element p : Descriptors.children(c, "activation-config-property")) {
                    if (name.equals(Descriptors.text(p, "activation-config-property-name"))) {
                        return Descriptors.text(p, "activation-config-property-value");
                    }
                }
            }
            return null;
        }

        public void start() throws Exception {
            InitialContext ctx = new InitialContext();
            javax.jms.MessageListener bean = (javax.jms.MessageListener) Class.forName(
                    Descriptors.text(m, "ejb-class"), true, loader).getDeclaredConstructor().newInstance();
            connection = ((javax.jms.ConnectionFactory) ctx.lookup(activation("connectionFactoryJndiName"))).createConnection();
            javax.jms.Session session = connection.createSession(false, javax.jms.Session.AUTO_ACKNOWLEDGE);
            session.createConsumer((javax.jms.Destination) ctx.lookup(activation("destination")), activation("messageSelector"))
                    .setMessageListener(bean);
            connection.start();
        }

        public void stop() throws Exception {
            if (connection != null) {
                connection.close();
            }
        }
    }
}
