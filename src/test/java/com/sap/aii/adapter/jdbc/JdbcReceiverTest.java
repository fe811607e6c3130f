/*
 * Runs the JDBC receiver's xml2sql and raw2sql formats directly against a connection taken from a
 * JDBCConnectionPool. The pool is built from a channel configuration read out of plain text.
 * Before each test, open() builds that configuration, the pool and a connection, and creates
 * ORDERS; after each test, close() drops the table, returns the connection, destroys the pool and
 * stops a host if one was started. run() and runRaw() create a fresh format instance for each
 * message, execute it on a Statement of that connection, commit, and return the response text.
 */
package com.sap.aii.adapter.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.trans.TransformException;
import com.sap.aii.af.lib.util.configuration.provider.plain.PlainConfigurationProvider;
import com.sap.engine.boot.EngineHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The JDBC receiver's message formats as XI2JDBC runs them, XML SQL (xml2sql) and native SQL
 * (raw2sql): the channel's configuration, a connection from the channel's pool (H2 through its
 * driver class, or a DataSource of the host), and the format executing the message against it.
 * XI2JDBC itself still waits for the adapter-framework core.
 */
class JdbcReceiverTest {

    private JDBCConnectionPool pool;
    private Connection conn;
    private XI2JDBCConfiguration cfg;
    private EngineHost host;

    @BeforeEach
    void open() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, so
        // close() must drop ORDERS or the next CREATE TABLE would fail.
        open("jdbcDriver: org.h2.Driver\n"
            + "connectionURL: jdbc:h2:mem:xml2sql;DB_CLOSE_DELAY=-1\n"
            + "dbuser: sa\n"
            + "dbpassword: <null>\n");
    }

    /** the channel's pool and a connection from it; the attributes name the database */
    private void open(String database) throws Exception {
        String channel = "*** Generic Channel Attributes ***\n"
            + "Channel: JDBC_Receiver\n"
            + "*** Raw Channel Attributes ***\n"
            + database
            + "exactlyOnceHandlingImplementation: local\n"
            + "exactlyOnceErrorInPendingState: error\n";
        cfg = new XI2JDBCConfiguration();
        // The text is read as a plain configuration: the raw attributes section carries the
        // database and the exactly-once settings.
        cfg.init(PlainConfigurationProvider.getInstance(new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8))), new Properties());
        pool = new JDBCConnectionPool(cfg);
        // The pool hands out the resource as Object, so it is cast to Connection; 5000 is passed
        // as the wait for a free one.
        conn = (Connection) pool.getResource(5000);
        try (Statement s = conn.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(40), QTY INT)");
            // The DDL is committed explicitly, as every write in this class is, instead of relying
            // on the connection's auto-commit setting.
            conn.commit();
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement s = conn.createStatement()) {
            s.execute("DROP TABLE ORDERS");
            conn.commit();
        }
        // The connection goes back to its pool before the pool is destroyed.
        pool.returnResource(conn);
        pool.destroy();
        if (host != null) {
            host.stop();
            // Clearing the field keeps a second call to close() from stopping the host twice.
            host = null;
        }
    }

    private String run(String xml) throws Exception {
        // A new instance for each message, initialised with the current cfg, so a test that
        // replaces cfg affects the next run.
        xml2sql processor = new xml2sql("");
        processor.init(cfg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Statement stmt = conn.createStatement()) {
            processor.service(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out, stmt, conn, false, null);
        }
        // The format only executes; the commit here makes the message's changes permanent.
        conn.commit();
        return out.toString("UTF-8");
    }

    private static String statement(String action, String body) {
        return "<ns:Orders xmlns:ns=\"urn:test\"><Statement><dbTable action=\"" + action + "\">"
            + "<table>ORDERS</table>" + body + "</dbTable></Statement></ns:Orders>";
    }

    @Test
    void insertUpdateDeleteAndSelect() throws Exception {
        // After these three messages only row 2 remains, with QTY raised from 7 to 9.
        run(statement("INSERT", "<access><ID>1</ID><ITEM>pen</ITEM><QTY>5</QTY></access>"
            + "<access><ID>2</ID><ITEM>ink</ITEM><QTY>7</QTY></access>"));
        run(statement("UPDATE", "<access><QTY>9</QTY></access><key><ID>2</ID></key>"));
        run(statement("DELETE", "<key><ID>1</ID></key>"));

        try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT ID, ITEM, QTY FROM ORDERS")) {
            assertTrue(rs.next());
            assertEquals(2, rs.getInt(1));
            assertEquals(9, rs.getInt(3));
            assertFalse(rs.next());
        }

        String response = run(statement("SELECT", "<access><ITEM/><QTY/></access><key><ID>2</ID></key>"));
        assertTrue(response.contains("<ITEM>ink</ITEM>"), response);
        assertTrue(response.contains("<QTY>9</QTY>"), response);
    }

    @Test
    void bindModeStoresAnEmptyValueAsNullAndCountsEachStructure() throws Exception {
        // the advanced parameters sqlBindMode and batchMode on, emptyStringValue NULL
        cfg = new XI2JDBCConfiguration() {
            @Override
            public boolean checkIfSQLBindModeEnable() {
                return true;
            }

            @Override
            public boolean getBatchMode() {
                return true;
            }
        };
        cfg.init(PlainConfigurationProvider.getInstance(new ByteArrayInputStream(("*** Raw Channel Attributes ***\n"
            + "jdbcDriver: org.h2.Driver\nconnectionURL: jdbc:h2:mem:xml2sql\ndbuser: sa\ndbpassword: <null>\n"
            + "emptyStringValue: NULL\nexactlyOnceHandlingImplementation: local\nexactlyOnceErrorInPendingState: error\n")
            .getBytes(StandardCharsets.UTF_8))), new Properties());
        // Row 1 has an empty ITEM and QTY 4, while rows 2 and 3 both have QTY 5.
        run(statement("INSERT", "<access><ID>1</ID><ITEM></ITEM><QTY>4</QTY></access>"
            + "<access><ID>2</ID><ITEM>ink</ITEM><QTY>5</QTY></access><access><ID>3</ID><ITEM>ink</ITEM><QTY>5</QTY></access>"));
        // two structures on the same statement: the second one updates two rows
        String response = run("<ns:Orders xmlns:ns=\"urn:test\">"
            + "<Statement><dbTable action=\"UPDATE\"><table>ORDERS</table><access><QTY>1</QTY></access><key><QTY>4</QTY></key></dbTable></Statement>"
            + "<Statement><dbTable action=\"UPDATE\"><table>ORDERS</table><access><QTY>2</QTY></access><key><QTY>5</QTY></key></dbTable></Statement>"
            + "</ns:Orders>");

        try (Statement s = conn.createStatement(); ResultSet rs = s.executeQuery("SELECT ITEM FROM ORDERS WHERE ID = 1")) {
            assertTrue(rs.next());
            // The empty ITEM of row 1 was stored as SQL NULL, not as an empty string.
            assertEquals(null, rs.getString(1));
        }
        // The first update matches only row 1 (QTY 4) and the second matches rows 2 and 3 (QTY 5),
        // so the response reports counts of 1 and 2.
        assertTrue(response.contains("<update_count>1</update_count>") && response.contains("<update_count>2</update_count>"), response);
    }

    @Test
    void failingStatementReportsTheDatabaseError() throws Exception {
        run(statement("INSERT", "<access><ID>1</ID><ITEM>pen</ITEM><QTY>5</QTY></access>"));
        // Inserting ID 1 a second time breaks the primary key, and the format reports that as a
        // TransformException naming the table.
        TransformException e = assertThrows(TransformException.class,
            () -> run(statement("INSERT", "<access><ID>1</ID><ITEM>again</ITEM><QTY>1</QTY></access>")));
        assertTrue(e.getMessage().contains("ORDERS"), e.getMessage());
    }

    @Test
    void nativeSqlInThePayloadRunsAsItIs() throws Exception {
        String count = runRaw("INSERT INTO ORDERS VALUES (5, 'tape', 2)");
        // For a statement that changes rows, raw2sql answers with this exact text, which includes
        // the update count.
        assertEquals("SQL statement returned OK, 1 row(s) affected", count);
        String rows = runRaw("SELECT ITEM FROM ORDERS WHERE ID = 5");
        assertTrue(rows.contains("tape"), rows);
    }

    private String runRaw(String sql) throws Exception {
        // The payload is passed to the database as raw SQL, without any XML wrapping.
        raw2sql processor = new raw2sql("");
        processor.init(cfg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Statement stmt = conn.createStatement()) {
            processor.service(new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8)), out, stmt, conn, false, null);
        }
        conn.commit();
        return out.toString("UTF-8");
    }

    @Test
    void channelNamingADataSourceOfTheHostWritesThroughIt() throws Exception {
        // Drops the H2 table and releases the pool from @BeforeEach before the host is brought in.
        close();
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        host = new EngineHost();
        host.start();
        // The port property is needed only while the host starts, so it is cleared right after.
        System.clearProperty("host.port");
        // Here jdbcDriver holds a JNDI name instead of a driver class, so the pool, and the ORDERS
        // table created in open(), use the host's DataSource.
        open("jdbcDriver: jdbc/CPAPool\n");

        run(statement("INSERT", "<access><ID>7</ID><ITEM>clip</ITEM><QTY>3</QTY></access>"));

        // The row is read back through a separate connection from the same DataSource, which shows
        // that the committed insert reached the database behind it.
        javax.sql.DataSource ds = (javax.sql.DataSource) new javax.naming.InitialContext().lookup("jdbc/CPAPool");
        try (Connection c = ds.getConnection(); Statement s = c.createStatement();
             ResultSet rs = s.executeQuery("SELECT ITEM FROM ORDERS WHERE ID = 7")) {
            assertTrue(rs.next());
            assertEquals("clip", rs.getString(1));
        }
    }
}
