// Part of the application-server stand-in (see EngineHost): the in-memory configuration store
// behind ConfigurationHandlerFactory (services) and "ApplicationConfiguration" (applications).
// A tree of nodes with config entries, file entries, a property sheet and sub-nodes. A handler
// opens a root for reading (0) or writing (1); one handler at a time may write a root. Commit
// keeps the changes and tells the change listeners; rollback, and closing all of a handler's
// configurations without a commit, restore the roots as they were when the handler opened them for
// writing and give them free for other writers.
package com.sap.engine.boot;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sap.engine.frame.core.configuration.ChangeEvent;
import com.sap.engine.frame.core.configuration.Configuration;
import com.sap.engine.frame.core.configuration.ConfigurationChangedListener;
import com.sap.engine.frame.core.configuration.ConfigurationException;
import com.sap.engine.frame.core.configuration.ConfigurationHandler;
import com.sap.engine.frame.core.configuration.ConfigurationHandlerFactory;
import com.sap.engine.frame.core.configuration.ConfigurationLockedException;
import com.sap.engine.frame.core.configuration.NameAlreadyExistsException;
import com.sap.engine.frame.core.configuration.NameNotFoundException;
import com.sap.engine.frame.core.configuration.addons.PropertyEntry;
import com.sap.engine.frame.core.configuration.addons.PropertySheet;

final class ConfigurationStore {

    static final ConfigurationHandlerFactory FACTORY = Handler::new;

    /** the store's lock: every access to the tree holds it */
    private static final Object LOCK = new Object();

    /** root name -> node */
    private static final Map<String, Node> ROOTS = new LinkedHashMap<>();

    /** root name -> handler writing it */
    private static final Map<String, Handler> WRITERS = new HashMap<>();

    /** listeners by path */
    private static final Map<String, List<ConfigurationChangedListener>> LISTENERS = new HashMap<>();

    private ConfigurationStore() {
    }

    /** the server's root for protected (secure-store) content, there from the start */
    static final String PROTECTED_CONTENT_ROOT = "PROTECTED_CONTENT_ROOT";

    static {
        ROOTS.put(PROTECTED_CONTENT_ROOT, new Node());
    }

    /** root of the applications' own configurations */
    static final String APPLICATION_ROOT = "application";

    /** an application's handler: sub-configurations below the application root */
    static final class ApplicationHandler
            implements com.sap.engine.services.configuration.appconfiguration.ApplicationConfigurationHandler {
        private final Handler handler = new Handler();

        public Configuration openSubConfiguration(String name, int accessMode) throws ConfigurationException {
            return handler.openConfiguration(APPLICATION_ROOT + "/" + name, accessMode);
        }

        public Configuration createSubConfiguration(String name) throws ConfigurationException {
            Configuration root;
            synchronized (LOCK) {
                root = ROOTS.containsKey(APPLICATION_ROOT) ? handler.openConfiguration(APPLICATION_ROOT, 1)
                        : handler.createRootConfiguration(APPLICATION_ROOT);
            }
            return root.createSubConfiguration(name);
        }

        public void closeConfiguration(Configuration configuration) throws ConfigurationException {
            if (configuration != null) {
                configuration.close();
            }
        }

        public void commit() {
            handler.commit();
        }

        public void addConfigurationChangedListener(ConfigurationChangedListener listener, String path) {
            addListener(listener, path);
        }

        public void removeConfigurationChangedListener(ConfigurationChangedListener listener, String path) {
            removeListener(listener, path);
        }
    }

    /** one node of the tree */
    static final class Node {
        final Map<String, Object> entries = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Properties properties = new Properties();
        final Map<String, Node> children = new LinkedHashMap<>();
        boolean deleted;

        Node copy() {
            Node n = new Node();
            n.entries.putAll(entries);
            n.files.putAll(files);
            n.properties.putAll(properties);
            for (Map.Entry<String, Node> e : children.entrySet()) {
                n.children.put(e.getKey(), e.getValue().copy());
            }
            return n;
        }
    }

    static void addListener(ConfigurationChangedListener l, String path) {
        synchronized (LOCK) {
            LISTENERS.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(l);
        }
    }

    static void removeListener(ConfigurationChangedListener l, String path) {
        synchronized (LOCK) {
            List<ConfigurationChangedListener> ls = LISTENERS.get(path);
            if (ls != null) {
                ls.remove(l);
            }
        }
    }

    private static String root(String path) {
        int slash = path.indexOf('/');
        return slash < 0 ? path : path.substring(0, slash);
    }

    /** a handler: the roots it writes, with their state at opening for rollback */
    static final class Handler implements ConfigurationHandler {
        private final Map<String, Node> before = new LinkedHashMap<>();
        private final List<Config> open = new ArrayList<>();

        public Configuration openConfiguration(String path, int accessMode) throws ConfigurationException {
            synchronized (LOCK) {
                String r = root(path);
                Node n = ROOTS.get(r);
                if (n == null) {
                    throw new NameNotFoundException("configuration " + path + " does not exist");
                }
                for (String part : path.substring(r.length()).split("/")) {
                    if (!part.isEmpty()) {
                        n = n.children.get(part);
                        if (n == null) {
                            throw new NameNotFoundException("configuration " + path + " does not exist");
                        }
                    }
                }
                boolean write = accessMode != 0;
                if (write) {
                    lockForWrite(r);
                }
                Config c = new Config(this, n, path, write);
                open.add(c);
                return c;
            }
        }

        private void lockForWrite(String r) throws ConfigurationLockedException {
            Handler h = WRITERS.get(r);
            if (h != null && h != this) {
                throw new ConfigurationLockedException("configuration " + r + " is open for writing elsewhere");
            }
            WRITERS.put(r, this);
            if (!before.containsKey(r)) {
                Node n = ROOTS.get(r);
                before.put(r, n == null ? null : n.copy());
            }
        }

        public Configuration createRootConfiguration(String name) throws ConfigurationException {
            synchronized (LOCK) {
                if (ROOTS.containsKey(name)) {
                    throw new NameAlreadyExistsException("configuration " + name + " exists");
                }
                lockForWrite(name);
                Node n = new Node();
                ROOTS.put(name, n);
                Config c = new Config(this, n, name, true);
                open.add(c);
                return c;
            }
        }

        private List<String> endWrites() {
            List<String> roots = new ArrayList<>(before.keySet());
            for (String r : roots) {
                if (WRITERS.get(r) == this) {
                    WRITERS.remove(r);
                }
            }
            before.clear();
            for (Config c : open) {
                c.closed = true;
            }
            open.clear();
            return roots;
        }

        public void commit() {
            List<String> roots;
            List<ConfigurationChangedListener> tell = new ArrayList<>();
            List<String> paths = new ArrayList<>();
            synchronized (LOCK) {
                roots = endWrites();
                for (Map.Entry<String, List<ConfigurationChangedListener>> e : LISTENERS.entrySet()) {
                    if (roots.contains(root(e.getKey()))) {
                        for (ConfigurationChangedListener l : e.getValue()) {
                            tell.add(l);
                            paths.add(e.getKey());
                        }
                    }
                }
            }
            for (int i = 0; i < tell.size(); i++) {
                tell.get(i).configurationChanged(new ChangeEvent(paths.get(i)));
            }
        }

        public void rollback() {
            synchronized (LOCK) {
                for (Map.Entry<String, Node> e : before.entrySet()) {
                    if (e.getValue() == null) {
                        ROOTS.remove(e.getKey());
                    } else {
                        ROOTS.put(e.getKey(), e.getValue());
                    }
                }
                endWrites();
            }
        }

        /** closes what this handler opened; what it wrote and did not commit is rolled back */
        public void closeAllConfigurations() {
            rollback();
        }

        void closed(Config c) {
            synchronized (LOCK) {
                open.remove(c);
            }
        }
    }

    /** a view of one node, opened by a handler for reading or writing */
    static final class Config implements Configuration {
        private final Handler handler;
        private final Node node;
        private final String path;
        private final boolean write;
        boolean closed;

        Config(Handler handler, Node node, String path, boolean write) {
            this.handler = handler;
            this.node = node;
            this.path = path;
            this.write = write;
        }

        private void check(boolean forWrite) throws ConfigurationException {
            if (closed || node.deleted) {
                throw new ConfigurationException("configuration " + path + " is closed");
            }
            if (forWrite && !write) {
                throw new ConfigurationException("configuration " + path + " is open for reading only");
            }
        }

        public String getPath() {
            return path;
        }

        public void close() {
            closed = true;
            handler.closed(this);
        }

        public Map getAllConfigEntries() throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                return new HashMap<>(node.entries);
            }
        }

        public String[] getAllConfigEntryNames() throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                return node.entries.keySet().toArray(new String[0]);
            }
        }

        public Object getConfigEntry(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                if (!node.entries.containsKey(name)) {
                    throw new NameNotFoundException("entry " + name + " not in " + path);
                }
                return node.entries.get(name);
            }
        }

        public void addConfigEntry(String name, Object value) throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                if (node.entries.containsKey(name)) {
                    throw new NameAlreadyExistsException("entry " + name + " exists in " + path);
                }
                node.entries.put(name, value);
            }
        }

        public void modifyConfigEntry(String name, Object value) throws ConfigurationException {
            modifyConfigEntry(name, value, 0, false);
        }

        public void modifyConfigEntry(String name, Object value, int type, boolean create)
                throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                if (!create && !node.entries.containsKey(name)) {
                    throw new NameNotFoundException("entry " + name + " not in " + path);
                }
                node.entries.put(name, value);
            }
        }

        public void deleteConfigEntry(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                if (node.entries.remove(name) == null) {
                    throw new NameNotFoundException("entry " + name + " not in " + path);
                }
            }
        }

        public void deleteAllConfigEntries() throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                node.entries.clear();
            }
        }

        public void deleteConfiguration() throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                String r = root(path);
                if (r.equals(path)) {
                    ROOTS.remove(r);
                } else {
                    Node parent = ROOTS.get(r);
                    String[] parts = path.substring(r.length() + 1).split("/");
                    for (int i = 0; parent != null && i < parts.length - 1; i++) {
                        parent = parent.children.get(parts[i]);
                    }
                    if (parent != null) {
                        parent.children.remove(parts[parts.length - 1]);
                    }
                }
                node.deleted = true;
            }
        }

        public boolean existsSubConfiguration(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                return node.children.containsKey(name);
            }
        }

        public Configuration getSubConfiguration(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                Node n = node;
                for (String part : name.split("/")) {
                    n = n.children.get(part);
                    if (n == null) {
                        throw new NameNotFoundException("configuration " + path + "/" + name + " does not exist");
                    }
                }
                return new Config(handler, n, path + "/" + name, write);
            }
        }

        public Configuration createSubConfiguration(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                if (node.children.containsKey(name)) {
                    throw new NameAlreadyExistsException("configuration " + path + "/" + name + " exists");
                }
                Node n = new Node();
                node.children.put(name, n);
                return new Config(handler, n, path + "/" + name, true);
            }
        }

        public boolean existsFile(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                return node.files.containsKey(name);
            }
        }

        public InputStream getFile(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                byte[] b = node.files.get(name);
                if (b == null) {
                    throw new NameNotFoundException("file " + name + " not in " + path);
                }
                return new ByteArrayInputStream(b);
            }
        }

        private static byte[] read(InputStream in) throws ConfigurationException {
            try {
                return in.readAllBytes();
            } catch (IOException e) {
                throw new ConfigurationException("cannot read file content", e);
            }
        }

        public void addFileAsStream(String name, InputStream in) throws ConfigurationException {
            byte[] b = read(in);
            synchronized (LOCK) {
                check(true);
                if (node.files.containsKey(name)) {
                    throw new NameAlreadyExistsException("file " + name + " exists in " + path);
                }
                node.files.put(name, b);
            }
        }

        public void updateFileAsStream(String name, InputStream in) throws ConfigurationException {
            byte[] b = read(in);
            synchronized (LOCK) {
                check(true);
                if (!node.files.containsKey(name)) {
                    throw new NameNotFoundException("file " + name + " not in " + path);
                }
                node.files.put(name, b);
            }
        }

        public void deleteFile(String name) throws ConfigurationException {
            synchronized (LOCK) {
                check(true);
                if (node.files.remove(name) == null) {
                    throw new NameNotFoundException("file " + name + " not in " + path);
                }
            }
        }

        public String[] getAllFileEntryNames() throws ConfigurationException {
            synchronized (LOCK) {
                check(false);
                return node.files.keySet().toArray(new String[0]);
            }
        }

        public PropertySheet getPropertySheetInterface() throws ConfigurationException {
            check(false);
            return new PropertySheet() {
                public String[] getAllPropertyEntryNames() throws ConfigurationException {
                    synchronized (LOCK) {
                        check(false);
                        return node.properties.stringPropertyNames().toArray(new String[0]);
                    }
                }

                public PropertyEntry getPropertyEntry(String name) throws ConfigurationException {
                    synchronized (LOCK) {
                        check(false);
                        Object v = node.properties.get(name);
                        if (v == null) {
                            throw new NameNotFoundException("property " + name + " not in " + path);
                        }
                        return new PropertyEntry() {
                            public String getName() {
                                return name;
                            }

                            public Object getValue() {
                                return v;
                            }
                        };
                    }
                }

                public void deleteAllPropertyEntries() throws ConfigurationException {
                    synchronized (LOCK) {
                        check(true);
                        node.properties.clear();
                    }
                }

                public Properties getProperties() throws ConfigurationException {
                    synchronized (LOCK) {
                        check(false);
                        Properties p = new Properties();
                        p.putAll(node.properties);
                        return p;
                    }
                }

                public void updatePropertyEntries(byte[] properties) throws ConfigurationException {
                    Properties p = new Properties();
                    try {
                        p.load(new ByteArrayInputStream(properties));
                    } catch (IOException e) {
                        throw new ConfigurationException("cannot read properties", e);
                    }
                    synchronized (LOCK) {
                        check(true);
                        node.properties.clear();
                        node.properties.putAll(p);
                    }
                }
            };
        }
    }
}
