// Part of the application-server stand-in (see EngineHost): DataSources on H2 in-process, bound
// in JNDI, with the schemas the parts ship.
package com.sap.engine.boot;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.w3c.dom.Element;

final class DataSources {

    private DataSources() {
    }

    static List<EngineHost.Unit> read(Descriptors d, String dbDir) throws Exception {
        // name -> schema resource paths, in part order
        Map<String, List<String>> schemas = new LinkedHashMap<>();
        for (String path : d.find("datasources\\.xml")) {
            String base = path.substring(0, path.lastIndexOf('/') + 1);
            Element root = Descriptors.parse(d.url(path)).getDocumentElement();
            for (Element ds : Descriptors.children(root, "datasource")) {
                List<String> l = schemas.computeIfAbsent(ds.getAttribute("name").trim(), k -> new ArrayList<>());
                for (Element s : Descriptors.children(ds, "schema")) {
                    l.add(base + s.getTextContent().trim());
                }
            }
        }
        List<EngineHost.Unit> out = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : schemas.entrySet()) {
            out.add(new Unit(e.getKey(), e.getValue(), dbDir));
        }
        return out;
    }

    static String dbName(String jndiName) {
        return jndiName.replaceAll("[^A-Za-z0-9_]", "_");
    }

    /**
     * The server's SQL layer over H2: connections and statements as H2 gives them, but an insert
     * that hits an existing key fails with com.sap.sql.DuplicateKeyException.
     */
    @SuppressWarnings("unchecked")
    static <T> T sqlLayer(Object target, Class<T> iface) {
        return (T) java.lang.reflect.Proxy.newProxyInstance(DataSources.class.getClassLoader(), new Class<?>[] {iface},
                (p, m, a) -> {
                    Object r;
                    try {
                        r = m.invoke(target, a);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        Throwable c = e.getCause();
                        if (c instanceof java.sql.SQLIntegrityConstraintViolationException
                                && "23505".equals(((java.sql.SQLException) c).getSQLState())) {
                            java.sql.SQLException dk = new com.sap.sql.DuplicateKeyException(c.getMessage(),
                                    ((java.sql.SQLException) c).getSQLState(), ((java.sql.SQLException) c).getErrorCode());
                            dk.initCause(c);
                            throw dk;
                        }
                        throw c;
                    }
                    for (Class<?> c : new Class<?>[] {Connection.class, java.sql.PreparedStatement.class,
                            java.sql.CallableStatement.class, Statement.class}) {
                        if (m.getReturnType() == c && r != null) {
                            return sqlLayer(r, c);
                        }
                    }
                    return r;
                });
    }

    /** the database each name reaches now: the one of the host's latest start */
    private static final Map<String, javax.sql.DataSource> CURRENT = new java.util.concurrent.ConcurrentHashMap<>();

    /** the DataSource bound under each name: one object for the process, as a server's, that reaches the current database */
    private static final Map<String, javax.sql.DataSource> BOUND = new java.util.concurrent.ConcurrentHashMap<>();

    static javax.sql.DataSource bound(String name) {
        return BOUND.computeIfAbsent(name, k -> (javax.sql.DataSource) java.lang.reflect.Proxy.newProxyInstance(
                DataSources.class.getClassLoader(), new Class<?>[] {javax.sql.DataSource.class}, (p, m, a) -> {
                    try {
                        return m.invoke(CURRENT.get(k), a);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    private static final class Unit implements EngineHost.Unit {
        private final String name;
        private final List<String> schemas;
        private final String dbDir;
        private final List<String> bound = new ArrayList<>();
        private JdbcDataSource ds;

        Unit(String name, List<String> schemas, String dbDir) {
            this.name = name;
            this.schemas = schemas;
            this.dbDir = dbDir;
        }

        public String describe() {
            return "DataSource " + name;
        }

        public void start() throws Exception {
            ds = new JdbcDataSource();
            String db = dbName(name);
            ds.setURL(dbDir == null || dbDir.isEmpty()
                    ? "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1"
                    : "jdbc:h2:file:" + new java.io.File(dbDir, db).getAbsolutePath());
            ds.setUser("sa");
            ds.setPassword("");
            try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
                for (String s : schemas) {
                    st.execute("RUNSCRIPT FROM 'classpath:/" + s.replace("'", "''") + "'");
                }
            }
            InitialContext ctx = new InitialContext();
            bind(ctx, name);
            if (name.startsWith("jdbc/") && !name.startsWith("jdbc/notx/")) {
                bind(ctx, "jdbc/notx/" + name.substring("jdbc/".length()));
            }
        }

        private void bind(InitialContext ctx, String n) throws Exception {
            CURRENT.put(n, sqlLayer(ds, javax.sql.DataSource.class));
            ctx.rebind(n, bound(n));
            bound.add(n);
        }

        public void stop() throws Exception {
            InitialContext ctx = new InitialContext();
            for (String n : bound) {
                ctx.unbind(n);
            }
            bound.clear();
            if (ds != null) {
                try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
                    st.execute("SHUTDOWN");
                }
            }
        }
    }
}
