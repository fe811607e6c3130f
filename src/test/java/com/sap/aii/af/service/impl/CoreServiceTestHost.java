/*
 * Builds a minimal host on demand: an in-memory JNDI context, an H2 in-memory database loaded with
 * the service's SQL script and bound under two JNDI names, and four sub-services started in
 * sequence on one shared context. The static context doubles as the started flag, so later calls
 * return the same context. rows() reads from the same data source and so depends on start() having
 * run.
 */
package com.sap.aii.af.service.impl;

import com.sap.aii.af.service.event.impl.EventManagerImpl;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;
import com.sap.engine.boot.HostServiceContext;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;

/**
 * The part of the host the core service's sub-services need in a test: the in-memory JNDI, the
 * database jdbc/SAP/BC_XI_AF with the service's shipped schema, and the first sub-services
 * started in the order of the service's frame. Started once per test JVM.
 */
public final class CoreServiceTestHost {

    /**
     * Stays null until the first start(); every later call returns this instance.
     */
    private static HostServiceContext context;
    /**
     * Set only by start(), so calling rows() before start() fails on a null data source.
     */
    private static JdbcDataSource dataSource;

    private CoreServiceTestHost() {
    }

    /**
     * Synchronized together with the null check, so concurrent or repeated calls set up the
     * database and services only once.
     */
    public static synchronized HostServiceContext start() throws Exception {
        if (context == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.boot.naming.MemoryContextFactory");
            dataSource = new JdbcDataSource();
            // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection
            // closes, so the schema loaded here survives for later connections.
            dataSource.setURL("jdbc:h2:mem:af_core;DB_CLOSE_DELAY=-1");
            try (Connection c = dataSource.getConnection(); Statement st = c.createStatement();
                    InputStream in = CoreServiceTestHost.class.getResourceAsStream("/META-INF/host/032_service/af_core.sql")) {
                // The script is split at each ';'. A chunk holding only whitespace or "--"
                // comments, such as the text after the last semicolon, is skipped rather than
                // executed.
                for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                    if (sql.replaceAll("--[^\n]*", "").trim().length() > 0) {
                        st.execute(sql);
                    }
                }
            }
            InitialContext ctx = new InitialContext();
            // The same data source serves both names, so code using either name sees one database.
            ctx.rebind("jdbc/SAP/BC_XI_AF", dataSource);
            ctx.rebind("jdbc/notx/SAP/BC_XI_AF", dataSource);
            context = new HostServiceContext("com.sap.aii.af.svc", new Properties());
            // The sub-services start in this fixed order on the shared context.
            new ConnectionService().startService(context);
            new ConfigurationManager().startService(context);
            new RuntimeManager().startService(context);
            new EventManagerImpl().startService(context);
        }
        return context;
    }

    /** @return the number of rows of the table */
    public static int rows(String table) throws Exception {
        try (Connection c = dataSource.getConnection(); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
            // COUNT(*) always yields exactly one row, so a single next() suffices.
            rs.next();
            return rs.getInt(1);
        }
    }
}
