/*
 * Runs the FTPCl client against an Apache FtpServer that is started before each test on a free
 * loopback port, with one user whose home is a temp folder. The test writes, appends to, lists,
 * reads, renames and deletes a file in passive mode, and checks each step on the local disk. It
 * also checks that a failed delete carries the server's reply code, then writes and lists again in
 * active mode. stopServer() ends the server after each test.
 */
package com.sap.aii.adapter.file.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.file.io.FileHandle;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file adapter's FTP client, which its sender lists, reads and deletes with and its receiver
 * writes with, against an FTP server started on this machine.
 */
class FTPClTest {

    @TempDir
    Path home;

    private FtpServer server;
    private int port;

    @BeforeEach
    void startServer() throws Exception {
        // The free port is read from a socket opened on port 0 and released right away, so the FTP
        // listener can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        listener.setServerAddress("127.0.0.1");
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("xi");
        user.setPassword("secret");
        user.setHomeDirectory(home.toString());
        // Without write permission the server would reject the put, rename and delete commands
        // that the test sends.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void writesListsReadsAndDeletesFilesInPassiveAndActiveMode() throws Exception {
        // The false flag gives the passive-mode client, as opposed to the active one created
        // further down with true.
        FTPCl ftp = new FTPCl("127.0.0.1", port, false, 10000);
        ftp.login("xi", "secret");
        ftp.setBinaryType();
        ftp.put("a;b\n".getBytes(StandardCharsets.UTF_8), "orders.csv");
        // The extra true argument appends to the existing file instead of replacing it, so the
        // file ends up as "a;b\n" followed by "c;d\n".
        ftp.put("c;d\n".getBytes(StandardCharsets.UTF_8), "orders.csv", true);
        assertEquals("a;b\nc;d\n", Files.readString(home.resolve("orders.csv")));

        // The pattern is matched in the user's home root, which holds only orders.csv at this
        // point.
        FileHandle[] files = ftp.listFiles("/", "*.csv");
        assertEquals(1, files.length);
        assertArrayEquals("a;b\nc;d\n".getBytes(StandardCharsets.UTF_8), ftp.get("orders.csv"));

        ftp.rename("orders.csv", "orders.done");
        ftp.delete("orders.done");
        assertFalse(Files.exists(home.resolve("orders.done")));
        // A second delete of a file that no longer exists must fail, and the FTPEx it throws
        // carries the server's reply code, here 450.
        FTPEx missing = assertThrows(FTPEx.class, () -> ftp.delete("orders.done"));
        assertEquals(450, missing.getReplyCode());
        ftp.quit();

        // A new connection in active mode, where the server opens the data connection back to the
        // client.
        FTPCl active = new FTPCl("127.0.0.1", port, true, 10000);
        active.login("xi", "secret");
        active.put("x".getBytes(StandardCharsets.UTF_8), "active.txt");
        assertTrue(Arrays.asList(active.dir("*.txt")).toString().contains("active.txt"));
        active.quit();
        // The content is read from disk only after quit, when the session has ended.
        assertEquals("x", Files.readString(home.resolve("active.txt")));
    }
}
