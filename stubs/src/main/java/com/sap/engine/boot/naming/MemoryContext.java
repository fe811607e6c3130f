// Stands in for the application server's naming service: one in-memory JNDI tree per process.
// Names are slash-separated; "java:comp/env/" and "java:" prefixes are dropped, so
// "java:comp/env/jdbc/X" and "jdbc/X" name the same entry. A context for a prefix exists once a
// subcontext was created or anything is bound below it.
package com.sap.engine.boot.naming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.ContextNotEmptyException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;

/**
 * Keeps every binding in one static sorted map of full names shared by all instances, so each
 * context is only a name prefix over that map plus a copy of the environment; a context exists
 * while it is marked or while any key lies below it.
 */
public class MemoryContext implements Context {

    /** marker value of an explicitly created subcontext */
    private static final Object SUBCONTEXT = new Object();

    /** the one tree: full name -> object */
    private static final Map<String, Object> TREE = new ConcurrentSkipListMap<>();

    private static final NameParser PARSER = name -> new CompositeName(name);

    private final String prefix;
    private final Hashtable<Object, Object> env = new Hashtable<>();

    MemoryContext(String prefix, Hashtable<?, ?> environment) {
        this.prefix = prefix;
        if (environment != null) {
            env.putAll(environment);
        }
    }

    /** Drops every binding (host shutdown). */
    public static void clearAll() {
        TREE.clear();
    }

    static String normalize(String name) {
        String n = name == null ? "" : name.trim();
        if (n.startsWith("java:comp/env")) {
            n = n.substring("java:comp/env".length());
        } else if (n.startsWith("java:")) {
            n = n.substring("java:".length());
        }
        while (n.startsWith("/")) {
            n = n.substring(1);
        }
        while (n.endsWith("/")) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    private String full(String name) {
        String n = normalize(name);
        if (prefix.isEmpty()) {
            return n;
        }
        return n.isEmpty() ? prefix : prefix + "/" + n;
    }

    private static boolean isContext(String full) {
        if (full.isEmpty() || TREE.get(full) == SUBCONTEXT) {
            return true;
        }
        String p = full + "/";
        for (String k : TREE.keySet()) {
            if (k.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    public Object lookup(String name) throws NamingException {
        String f = full(name);
        Object o = TREE.get(f);
        if (o != null && o != SUBCONTEXT) {
            return o;
        }
        if (isContext(f)) {
            return new MemoryContext(f, env);
        }
        throw new NameNotFoundException(name);
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void bind(String name, Object obj) throws NamingException {
        String f = full(name);
        if (f.isEmpty()) {
            throw new NamingException("empty name");
        }
        // Unlike JNDI, where a null object is bound as null, a null here binds the subcontext
        // marker, so a later lookup returns a context rather than null.
        if (TREE.putIfAbsent(f, obj == null ? SUBCONTEXT : obj) != null) {
            throw new NameAlreadyBoundException(name);
        }
    }

    public void bind(Name name, Object obj) throws NamingException {
        bind(name.toString(), obj);
    }

    public void rebind(String name, Object obj) throws NamingException {
        String f = full(name);
        if (f.isEmpty()) {
            throw new NamingException("empty name");
        }
        TREE.put(f, obj == null ? SUBCONTEXT : obj);
    }

    public void rebind(Name name, Object obj) throws NamingException {
        rebind(name.toString(), obj);
    }

    public void unbind(String name) throws NamingException {
        TREE.remove(full(name));
    }

    public void unbind(Name name) throws NamingException {
        unbind(name.toString());
    }

    public void rename(String oldName, String newName) throws NamingException {
        Object o = lookup(oldName);
        bind(newName, o);
        unbind(oldName);
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        rename(oldName.toString(), newName.toString());
    }

    private List<Binding> children(String name) throws NamingException {
        String f = full(name);
        if (!isContext(f)) {
            throw new NotContextException(name);
        }
        String p = f.isEmpty() ? "" : f + "/";
        List<Binding> out = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Object> e : TREE.entrySet()) {
            String k = e.getKey();
            if (!k.startsWith(p)) {
                continue;
            }
            String rest = k.substring(p.length());
            int slash = rest.indexOf('/');
            String child = slash < 0 ? rest : rest.substring(0, slash);
            if (seen.contains(child)) {
                continue;
            }
            seen.add(child);
            Object v = (slash < 0 && e.getValue() != SUBCONTEXT) ? e.getValue() : new MemoryContext(p + child, env);
            out.add(new Binding(child, v));
        }
        return out;
    }

    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        List<NameClassPair> l = new ArrayList<>();
        for (Binding b : children(name)) {
            l.add(new NameClassPair(b.getName(), b.getClassName()));
        }
        return new Enum<>(l);
    }

    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        return list(name.toString());
    }

    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        return new Enum<>(children(name));
    }

    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        return listBindings(name.toString());
    }

    public void destroySubcontext(String name) throws NamingException {
        String f = full(name);
        for (String k : TREE.keySet()) {
            if (k.startsWith(f + "/")) {
                throw new ContextNotEmptyException(name);
            }
        }
        // Unlike JNDI, which throws NotContextException for a name bound to an object that is not
        // a context, this removes whatever is bound there.
        TREE.remove(f);
    }

    public void destroySubcontext(Name name) throws NamingException {
        destroySubcontext(name.toString());
    }

    public Context createSubcontext(String name) throws NamingException {
        bind(name, null);
        return new MemoryContext(full(name), env);
    }

    public Context createSubcontext(Name name) throws NamingException {
        return createSubcontext(name.toString());
    }

    public Object lookupLink(String name) throws NamingException {
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name);
    }

    public NameParser getNameParser(String name) {
        return PARSER;
    }

    public NameParser getNameParser(Name name) {
        return PARSER;
    }

    public Name composeName(Name name, Name prefixName) throws NamingException {
        return ((Name) prefixName.clone()).addAll(name);
    }

    public String composeName(String name, String prefixName) {
        return prefixName.isEmpty() ? name : prefixName + "/" + name;
    }

    public Object addToEnvironment(String propName, Object propVal) {
        return env.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) {
        return env.remove(propName);
    }

    public Hashtable<?, ?> getEnvironment() {
        return (Hashtable<?, ?>) env.clone();
    }

    public void close() {
    }

    public String getNameInNamespace() {
        return prefix;
    }

    private static final class Enum<T> implements NamingEnumeration<T> {
        private final Enumeration<T> e;

        Enum(List<T> l) {
            e = Collections.enumeration(l);
        }

        public T next() throws NoSuchElementException {
            return e.nextElement();
        }

        public boolean hasMore() {
            return e.hasMoreElements();
        }

        public void close() {
        }

        public boolean hasMoreElements() {
            return e.hasMoreElements();
        }

        public T nextElement() {
            return e.nextElement();
        }
    }
}
