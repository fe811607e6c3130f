/*
 * Runs the JDBC adapter end to end inside a host started by FileAdapterHostTest. Every test shares
 * one in-memory H2 database that holds the ORDERS table, and checks the results with SQL through
 * its own connection. Messages enter as files under the temp folder, and the tests wait for the
 * adapter's effects: output files, changed rows, and entries in the channel monitor and self-test.
 * The fields are static because the database and the host are set up once for the class and torn
 * down after all tests, so rows one test writes remain visible to the next.
 */
package com.sap.aii.adapter.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.file.FileAdapterHostTest;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.engine.boot.EngineHost;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The JDBC adapter as the host starts it, with the sample channels of the directory stand-in
 * (file-jdbc.xml) on the H2 database jdbc:h2:mem:shop: JdbcIn polls the new rows of ORDERS, sends
 * them as one message (written by RowsOut) and marks them with its update statement; an XML SQL
 * document dropped for SqlIn reaches JdbcOut, which runs its statements in one transaction.
 */
class JdbcAdapterHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    static Connection db;

    @BeforeAll
    static void start() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive even when no connection is open, so
        // the adapter's own connections see the same ORDERS table.
        db = DriverManager.getConnection("jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1", "sa", "");
        try (Statement s = db.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INT PRIMARY KEY, ITEM VARCHAR(40), QTY INT, STATUS VARCHAR(8))");
            // Rows 1 and 2 start as NEW so that the sender channel has something to poll as soon
            // as the host runs.
            s.execute("INSERT INTO ORDERS VALUES (1, 'pen', 5, 'NEW'), (2, 'ink', 7, 'NEW')");
        }
        // The database and its rows must exist before the host starts, because the sender may poll
        // right away.
        host = FileAdapterHostTest.start(dir);
    }

    @AfterAll
    static void stop() throws Exception {
        FileAdapterHostTest.stop(host);
        try (Statement s = db.createStatement()) {
            s.execute("DROP TABLE ORDERS");
        }
        db.close();
    }

    /**
     * Joins the first column of every row, each followed by ';': two rows with SENT give
     * "SENT;SENT;", and no rows give "".
     */
    static String query(String sql) throws Exception {
        StringBuilder b = new StringBuilder();
        try (Statement s = db.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                b.append(rs.getString(1)).append(';');
            }
        }
        return b.toString();
    }

    @Test
    void newRowsAreSentOnceAndMarked() throws Exception {
        Path rows = dir.resolve("file/rows");
        // The sender needs at least one poll cycle, so the test waits for its output file instead
        // of checking at once.
        FileAdapterHostTest.await(() -> Files.exists(rows.resolve("rows.xml")), "rows.xml written");
        String xml = Files.readString(rows.resolve("rows.xml"));
        assertTrue(xml.contains("<ITEM>pen</ITEM>") && xml.contains("<ITEM>ink</ITEM>"), xml);
        assertEquals("SENT;SENT;", query("SELECT STATUS FROM ORDERS WHERE ID IN (1, 2) ORDER BY ID"));

        // Nothing signals that a second poll has happened, so a fixed wait gives the sender time
        // to poll again; one file afterwards shows the marked rows were not picked up again.
        Thread.sleep(5000);
        assertEquals(1, rows.toFile().list().length, "rows are not sent twice");
    }

    /**
     * Writes a message into the folder the SQL sender polls, with the statements wrapped in the
     * namespaced root element.
     */
    static Path drop(String name, String statements) throws Exception {
        return Files.write(dir.resolve("file/sql").resolve(name), ("<ns:Orders xmlns:ns=\"urn:shop:orders\">" + statements
                + "</ns:Orders>").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds one Statement element for ORDERS; body holds the access and key elements for the
     * chosen action.
     */
    static String statement(String action, String body) {
        return "<Statement><dbTable action=\"" + action + "\"><table>ORDERS</table>" + body + "</dbTable></Statement>";
    }

    @Test
    void anXmlSqlMessageInsertsUpdatesAndDeletesRowsOrNothing() throws Exception {
        // After this message, row 10 has been inserted and deleted again and row 11 has had its
        // quantity changed from 2 to 9.
        Path s1 = drop("s1.xml", statement("INSERT", "<access><ID>10</ID><ITEM>tape</ITEM><QTY>1</QTY><STATUS>DONE</STATUS></access>"
                + "<access><ID>11</ID><ITEM>glue</ITEM><QTY>2</QTY><STATUS>DONE</STATUS></access>")
                + statement("UPDATE", "<access><QTY>9</QTY></access><key><ID>11</ID></key>")
                + statement("DELETE", "<key><ID>10</ID></key>"));
        FileAdapterHostTest.await(() -> {
            try {
                // A failing query counts as not yet done, so await keeps polling instead of ending
                // with an exception.
                return "glue;".equals(query("SELECT ITEM FROM ORDERS WHERE ID >= 10"));
            } catch (Exception e) {
                return false;
            }
        }, "statements run");
        // The sender removes the file after taking it, so its absence shows the message was picked
        // up.
        FileAdapterHostTest.await(() -> !Files.exists(s1), "s1.xml taken");
        assertEquals("9;", query("SELECT QTY FROM ORDERS WHERE ID = 11"));

        // the second insert fails on the key of row 11: the first one is rolled back with it
        drop("s2.xml", statement("INSERT", "<access><ID>12</ID><ITEM>clip</ITEM><QTY>1</QTY><STATUS>DONE</STATUS></access>")
                + statement("INSERT", "<access><ID>11</ID><ITEM>again</ITEM><QTY>1</QTY><STATUS>DONE</STATUS></access>"));
        // A rolled-back message leaves no trace in the table, so only a fixed wait can precede the
        // check that row 12 is absent.
        Thread.sleep(5000);
        assertEquals("glue;", query("SELECT ITEM FROM ORDERS WHERE ID >= 10"));
    }

    @Test
    void aSelectReturnsTheRowsAsTheSynchronousResponseAndAFailingStatementIsReportedWithNothingWritten() throws Exception {
        // SelectIn sends q*.xml synchronously (QoS BE) to JdbcOut and keeps the response beside it
        Path select = dir.resolve("file/select");
        Files.write(select.resolve("q1.xml"), ("<ns:Orders xmlns:ns=\"urn:shop:orders\">"
                + statement("SELECT", "<access><ITEM/><QTY/></access><key><ID>2</ID></key>") + "</ns:Orders>").getBytes(StandardCharsets.UTF_8));
        Path response = select.resolve("response_q1.xml");
        FileAdapterHostTest.await(() -> Files.exists(response), "response stored");
        String xml = Files.readString(response);
        assertTrue(xml.contains("<ITEM>ink</ITEM>") && xml.contains("<QTY>7</QTY>"), xml);

        // the second insert fails on the key of row 2: the first one is rolled back with it, the
        // channel monitor shows the database's error among JdbcOut's processing states
        Files.write(select.resolve("q2.xml"), ("<ns:Orders xmlns:ns=\"urn:shop:orders\">"
                + statement("INSERT", "<access><ID>20</ID><ITEM>tag</ITEM><QTY>1</QTY><STATUS>DONE</STATUS></access>")
                + statement("INSERT", "<access><ID>2</ID><ITEM>again</ITEM><QTY>1</QTY><STATUS>DONE</STATUS></access>")
                + "</ns:Orders>").getBytes(StandardCharsets.UTF_8));
        // The receiver channel is looked up so that its processing states can be read from the
        // channel monitor.
        Channel jdbcOut = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c8000000000000000000000000000008");
        FileAdapterHostTest.await(() -> {
            // Each value of the returned map is an array of ProcessStatus, hence the cast.
            for (Object states : AdminManagerImpl.getInstance().getChannelProcessStatus(new Channel[] {jdbcOut}, Locale.ENGLISH).values()) {
                for (ProcessStatus p : (ProcessStatus[]) states) {
                    // Only a FATAL entry that holds both the key-violation text and 'ink' counts
                    // as the failure of this message.
                    if (p.getState() == ProcessState.FATAL && p.getMessage().contains("Unique index or primary key violation")
                            && p.getMessage().contains("'ink'")) {
                        return true;
                    }
                }
            }
            return false;
        }, "the database's error reported");
        // Row 20 is missing even though its insert came first, which shows that the whole message
        // was rolled back; row 2 keeps its old item.
        assertEquals("", query("SELECT ITEM FROM ORDERS WHERE ID = 20"));
        assertEquals("ink;", query("SELECT ITEM FROM ORDERS WHERE ID = 2"));
    }

    @Test
    void theSendersSqlErrorAndItsSelfTestShowAsTexts() throws Exception {
        Channel jdbcIn = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c9000000000000000000000000000009");
        // The first test result of the sender's self-test must report a working connection to the
        // shared database.
        String test = String.valueOf(AdminManagerImpl.getInstance().getClusterChannelSelfTestResults(jdbcIn, Locale.ENGLISH).getTestResult(0));
        assertTrue(test.contains("Connection to the database, Connected to database jdbc:h2:mem:shop"), test);

        // while ORDERS is away, JdbcIn's query fails and its process log shows the error as text
        try (Statement s = db.createStatement()) {
            // Renaming the table makes the sender's SELECT fail without dropping the rows that
            // other tests rely on.
            s.execute("ALTER TABLE ORDERS RENAME TO ORDERS_AWAY");
        }
        try {
            FileAdapterHostTest.await(() -> {
                for (Object states : AdminManagerImpl.getInstance().getChannelProcessStatus(new Channel[] {jdbcIn}, Locale.ENGLISH).values()) {
                    for (ProcessStatus p : (ProcessStatus[]) states) {
                        if (p.getMessage().startsWith("SQL error in SELECT ") && p.getMessage().contains("Table \"ORDERS\" not found")) {
                            return true;
                        }
                    }
                }
                return false;
            }, "the sender's SQL error shown as text");
        } finally {
            // The rename is undone in finally, so ORDERS is back for the other tests even if the
            // wait fails.
            try (Statement s = db.createStatement()) {
                s.execute("ALTER TABLE ORDERS_AWAY RENAME TO ORDERS");
            }
        }
    }
}
