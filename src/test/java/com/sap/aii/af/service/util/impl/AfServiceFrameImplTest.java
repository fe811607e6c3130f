/*
 * Binds one in-memory H2 data source under two JNDI names, then starts the service frame with a
 * host context whose properties name the first binding. It then asks the connection manager
 * singleton for a non-transactional connection and runs a query through it. The JNDI factory
 * system property is replaced for the test and put back in the finally block, so later tests see
 * the earlier setting.
 */
package com.sap.aii.af.service.util.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.boot.HostServiceContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;

/**
 * The older utility service, started by the host, sets up the DataSource named by its
 * "jdbc.datasource" property (and its non-transactional twin) for the connection manager.
 */
class AfServiceFrameImplTest {

    @Test
    void startSetsUpTheDataSourceNamedByItsProperty() throws Exception {
        String oldFactory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        // JNDI picks the initial context factory from this system property, so the InitialContext
        // created below uses the memory factory.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sap.engine.boot.naming.MemoryContextFactory");
        try {
            JdbcDataSource ds = new JdbcDataSource();
            // In H2, DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last
            // connection closes.
            ds.setURL("jdbc:h2:mem:aflib_frame;DB_CLOSE_DELAY=-1");
            InitialContext ctx = new InitialContext();
            ctx.rebind("jdbc/AFLIB_TEST", ds);
            ctx.rebind("jdbc/notx/AFLIB_TEST", ds);
            Properties props = new Properties();
            props.setProperty("jdbc.datasource", "jdbc/AFLIB_TEST");

            new ServiceFrameImpl().start(new HostServiceContext("com.sap.aii.af.service.util", props));

            ConnectionManager cm = ConnectionManager.getInstance();
            assertTrue(cm.dataSourceInitialized());
            // SELECT 1+1 yields 2 only if the connection really reaches the database bound above.
            try (Connection c = cm.getNoTXDBConnection(); ResultSet rs = c.createStatement().executeQuery("SELECT 1+1")) {
                rs.next();
                assertEquals(2, rs.getInt(1));
            }
        } finally {
            // clearProperty is needed when there was no earlier value, since System.setProperty
            // throws on a null value.
            if (oldFactory == null) {
                System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
            } else {
                System.setProperty(Context.INITIAL_CONTEXT_FACTORY, oldFactory);
            }
        }
    }
}
