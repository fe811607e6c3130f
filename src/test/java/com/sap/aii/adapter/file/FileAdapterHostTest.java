package com.sap.aii.adapter.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.engine.boot.EngineHost;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file adapter as the host starts it, with the sample channels of the directory stand-in
 * (file-jdbc.xml): a file dropped in FileIn's folder goes as a message through the engine (the
 * integrated configuration's routing) to FileOut, which writes it under the configured name with a
 * counter, and the sender archives the file.
 */
public class FileAdapterHostTest {

    @TempDir
    static Path dir;

    static EngineHost host;

    /** starts the host on the sample channels with their folders below dir */
    public static EngineHost start(Path dir) throws Exception {
        String xml;
        try (InputStream in = FileAdapterHostTest.class.getResourceAsStream("/standin/directory/file-jdbc.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("/tmp/adapters", dir.toString());
        }
        for (String d : new String[] {"in", "out", "archive", "sql", "rows"}) {
            Files.createDirectories(dir.resolve("file").resolve(d));
        }
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        EngineHost host = new EngineHost();
        host.start();
        assertTrue(host.notStarted().isEmpty(), host.notStarted().toString());
        CacheManager.getInstance().performCacheUpdate(true, false);
        return host;
    }

    public static void stop(EngineHost host) {
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    public static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(done.getAsBoolean(), what);
    }

    @BeforeAll
    static void start() throws Exception {
        host = start(dir);
    }

    @AfterAll
    static void stop() {
        stop(host);
    }

    @Test
    void aDroppedFileArrivesInTheReceiverFolderAndIsArchived() throws Exception {
        Path in = dir.resolve("file/in");
        Path out = dir.resolve("file/out");
        Files.write(in.resolve("o1.xml"), "<Order><Id>1</Id></Order>".getBytes(StandardCharsets.UTF_8));
        await(() -> Files.exists(out.resolve("order.xml")), "order.xml written");
        assertEquals("<Order><Id>1</Id></Order>", Files.readString(out.resolve("order.xml")));
        await(() -> Files.exists(dir.resolve("file/archive/o1.xml")), "o1.xml archived");
        assertFalse(Files.exists(in.resolve("o1.xml")));

        // the next message gets a file of its own (write mode addCounter)
        Files.write(in.resolve("o2.xml"), "<Order><Id>2</Id></Order>".getBytes(StandardCharsets.UTF_8));
        await(() -> Files.exists(out.resolve("order001.xml")), "order001.xml written");
        assertEquals("<Order><Id>2</Id></Order>", Files.readString(out.resolve("order001.xml")));
        assertEquals("<Order><Id>1</Id></Order>", Files.readString(out.resolve("order.xml")));
    }

    @Test
    void theSelfTestOfASenderChannelReportsAMissingFolder() throws Exception {
        AdminAdapter admin = (AdminAdapter) new InitialContext().lookup("SapXiFileAdapter");
        Channel sqlIn = (Channel) LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c7000000000000000000000000000007");
        // an empty folder is only a warning
        assertEquals(TestResult.OK_WITH_WARNING, admin.testChannel(sqlIn, Locale.ENGLISH).getOverallResult());

        Path sql = dir.resolve("file/sql");
        Path moved = Files.move(sql, dir.resolve("file/sql.away"));
        try {
            assertEquals(TestResult.NOT_OK, admin.testChannel(sqlIn, Locale.ENGLISH).getOverallResult());
        } finally {
            Files.move(moved, sql);
        }
    }
}
