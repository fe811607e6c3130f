package com.sap.aii.adapter.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.trans.TransformException;
import com.sap.aii.af.lib.util.configuration.provider.plain.PlainConfigurationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The JDBC receiver's XML SQL format (protocol XML_SQL) as XI2JDBC runs it: the channel's
 * configuration, a connection from the channel's pool (H2 through its driver class), and xml2sql
 * executing the message against it. XI2JDBC itself still waits for the adapter-framework core.
 */
class Xml2SqlReceiverTest {

    private JDBCConnectionPool pool;
    private Connection conn;
    private XI2JDBCConfiguration cfg;

    @BeforeEach
    void open() throws Exception {
        String channel = "*** Generic Channel Attributes ***\n"
            + "Channel: JDBC_Receiver\n"
            + "*** Raw Channel Attributes ***\n"
            + "jdbcDriver: org.h2.Driver\n"
            + "connectionURL: jdbc:h2:mem:xml2sql;DB_CLOSE_DELAY=-1\n"
            + "dbuser: sa\n"
            + "dbpassword: <null>\n"
            + "exactlyOnceHandlingImplementation: local\n"
            + "exactlyOnceErrorInPendingState: error\n";
        cfg = new XI2JDBCConfiguration();
        cfg.init(PlainConfigurationProvider.getInstance(new ByteArrayInputStream(channel.getBytes(StandardCharsets.UTF_8))), new Properties());
        pool = new JDBCConnectionPool(cfg);
        conn = (Connection) pool.getResource(5000);
        try (Statement s = conn.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(40), QTY INT)");
            conn.commit();
        }
    }

    @AfterEach
    void close() throws Exception {
        try (Statement s = conn.createStatement()) {
            s.execute("DROP TABLE ORDERS");
            conn.commit();
        }
        pool.returnResource(conn);
        pool.destroy();
    }

    private String run(String xml) throws Exception {
        xml2sql processor = new xml2sql("");
        processor.init(cfg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (Statement stmt = conn.createStatement()) {
            processor.service(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), out, stmt, conn, false, null);
        }
        conn.commit();
        return out.toString("UTF-8");
    }

    private static String statement(String action, String body) {
        return "<ns:Orders xmlns:ns=\"urn:test\"><Statement><dbTable action=\"" + action + "\">"
            + "<table>ORDERS</table>" + body + "</dbTable></Statement></ns:Orders>";
    }

    @Test
    void insertUpdateDeleteAndSelect() throws Exception {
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
    void failingStatementReportsTheDatabaseError() throws Exception {
        run(statement("INSERT", "<access><ID>1</ID><ITEM>pen</ITEM><QTY>5</QTY></access>"));
        TransformException e = assertThrows(TransformException.class,
            () -> run(statement("INSERT", "<access><ID>1</ID><ITEM>again</ITEM><QTY>1</QTY></access>")));
        assertTrue(e.getMessage().contains("ORDERS"), e.getMessage());
    }
}
