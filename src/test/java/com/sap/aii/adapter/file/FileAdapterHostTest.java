package com.sap.aii.adapter.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.impl.AdminManagerImpl;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.ExtendedChannelState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.boot.EngineHost;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.naming.InitialContext;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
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

    static FtpServer ftp;

    /**
     * starts the host on the sample channels with their folders below dir, and the FTP server of
     * FtpIn and FtpOut (user shop, home dir/ftp) on a free port
     */
    public static EngineHost start(Path dir) throws Exception {
        // Binding port 0 lets the system pick a free port; the socket is closed at once so the FTP
        // listener can take that number.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String xml;
        try (InputStream in = FileAdapterHostTest.class.getResourceAsStream("/standin/directory/file-jdbc.xml")) {
            // Every /tmp/adapters path of the sample channels moves below dir, and the port value
            // 2121 becomes the FTP server's port, so the channels poll this test's folders and
            // server.
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("/tmp/adapters", dir.toString())
                    .replace("<Value>2121</Value>", "<Value>" + port + "</Value>");
        }
        // The folders exist before the host starts, since a sender's self-test reports a missing
        // folder as NOT_OK (see the self-test test).
        for (String d : new String[] {"file/in", "file/out", "file/archive", "file/sql", "file/rows", "file/dup", "file/cmd",
                "file/log", "file/csv", "file/fixed", "file/select", "ftp/in", "ftp/out"}) {
            Files.createDirectories(dir.resolve(d));
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("shop");
        user.setPassword("shop");
        user.setHomeDirectory(dir.resolve("ftp").toString());
        // FtpOut writes to /out and FtpIn deletes what it sent from /in, so the user needs write
        // permission.
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        // The FTP server runs before the host, so FtpIn's first poll finds it listening.
        ftp.start();
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // A second free port, this one for the host.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        // These properties are set before host.start() so the host sees them when it starts; stop
        // clears them again.
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        EngineHost host = new EngineHost();
        host.start();
        // Any component the host could not start is listed in the failure message.
        assertTrue(host.notStarted().isEmpty(), host.notStarted().toString());
        // The channel cache is filled once here, before any test looks up a channel.
        CacheManager.getInstance().performCacheUpdate(true, false);
        return host;
    }

    /**
     * Either part may be null if start failed partway, so each is stopped only if present.
     */
    public static void stop(EngineHost host) {
        if (host != null) {
            host.stop();
        }
        if (ftp != null) {
            ftp.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /**
     * At most 150 waits of 200 ms, about 30 s; the last check runs after the final sleep, so a
     * condition met just then still passes.
     */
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
        // The first message gets the configured name without a counter.
        await(() -> Files.exists(out.resolve("order.xml")), "order.xml written");
        assertEquals("<Order><Id>1</Id></Order>", Files.readString(out.resolve("order.xml")));
        await(() -> Files.exists(dir.resolve("file/archive/o1.xml")), "o1.xml archived");
        // The sender moves the file to the archive, so it is gone from the polled folder.
        assertFalse(Files.exists(in.resolve("o1.xml")));
        // the receiver channel's process log names the listener's process states by their texts
        Channel fileOut = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c6000000000000000000000000000006");
        await(() -> {
            StringBuilder log = new StringBuilder();
            // Each map value is an array of ProcessStatus, hence the cast.
            for (Object states : AdminManagerImpl.getInstance().getChannelProcessStatus(new Channel[] {fileOut}, Locale.ENGLISH).values()) {
                for (ProcessStatus p : (ProcessStatus[]) states) {
                    log.append(p.getMessage()).append('\n');
                }
            }
            return log.indexOf("Message processing started\n") >= 0 && log.indexOf("Message processing completed\n") >= 0;
        }, "process start and end logged by their texts");

        // the next message gets a file of its own (write mode addCounter)
        Files.write(in.resolve("o2.xml"), "<Order><Id>2</Id></Order>".getBytes(StandardCharsets.UTF_8));
        // The counter starts at 001, and the earlier order.xml stays unchanged.
        await(() -> Files.exists(out.resolve("order001.xml")), "order001.xml written");
        assertEquals("<Order><Id>2</Id></Order>", Files.readString(out.resolve("order001.xml")));
        assertEquals("<Order><Id>1</Id></Order>", Files.readString(out.resolve("order.xml")));
    }

    @Test
    void aChannelPollingEveryTwoSecondsPollsOnceInTwoSeconds() throws Exception {
        // FileIn: file.pollInterval 2 (seconds); each poll traces its start (at its location and its category)
        AtomicInteger polls = new AtomicInteger();
        Handler count = new Handler() {
            @Override
            public void publish(LogRecord r) {
                // The handler sits on the root logger and sees records from every logger that
                // passes them up, so it keeps only File2XI's poll starts for FileIn.
                if (File2XI.class.getName().equals(r.getLoggerName())
                        && String.valueOf(r.getMessage()).contains("Start poll sequence for Shop/OrderSystem/FileIn:")) {
                    polls.incrementAndGet();
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Removed in finally, so the handler never counts polls for later tests.
        Logger.getLogger("").addHandler(count);
        try {
            Thread.sleep(5000);
        } finally {
            Logger.getLogger("").removeHandler(count);
        }
        // With a 2 s interval, a 5 s window holds the start of 2 or 3 polls, depending on where
        // the window falls.
        assertTrue(polls.get() >= 2 && polls.get() <= 3, polls + " polls in 5 s");
    }

    @Test
    void theSelfTestOfASenderChannelReportsAMissingFolder() throws Exception {
        AdminAdapter admin = (AdminAdapter) new InitialContext().lookup("SapXiFileAdapter");
        Channel sqlIn = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "c7000000000000000000000000000007");
        // an empty folder is only a warning
        assertEquals(TestResult.OK_WITH_WARNING, admin.testChannel(sqlIn, Locale.ENGLISH).getOverallResult());

        Path sql = dir.resolve("file/sql");
        // The folder is renamed rather than deleted and restored in finally, so later tests still
        // find file/sql.
        Path moved = Files.move(sql, dir.resolve("file/sql.away"));
        try {
            assertEquals(TestResult.NOT_OK, admin.testChannel(sqlIn, Locale.ENGLISH).getOverallResult());
        } finally {
            Files.move(moved, sql);
        }
    }

    static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** moves a file with the given time into a polled folder */
    static void drop(Path file, String content, FileTime time) throws Exception {
        // The file is written outside the polled folder and given its time first. The atomic move
        // then shows the channel only the complete file with that time; dir and its subfolders
        // share one file system, as ATOMIC_MOVE needs.
        Path ready = Files.setLastModifiedTime(Files.write(dir.resolve(file.getFileName()), bytes(content)), time);
        Files.move(ready, file, StandardCopyOption.ATOMIC_MOVE);
    }

    @Test
    void aSecondRunOfTheSameFileIsCaughtByTheDuplicateCheck() throws Exception {
        // DupIn checks duplicates (advanced mode: enableDuplicateHandling); the same name, size and
        // time is the same file
        Path dup = dir.resolve("file/dup");
        Path out = dir.resolve("file/cmd/order-7.xml");
        // A fixed time gives both drops the same name, size and time, so the second counts as the
        // same file.
        FileTime time = FileTime.fromMillis(1_700_000_000_000L);
        drop(dup.resolve("d.xml"), "<Order><Id>7</Id></Order>", time);
        await(() -> Files.exists(out), "order-7.xml written");
        // The second drop waits until the first is taken; otherwise it would replace a file still
        // waiting in the folder.
        await(() -> !Files.exists(dup.resolve("d.xml")), "d.xml taken");
        // out is deleted so that its absence after the second run shows nothing was sent again.
        Files.delete(out);

        drop(dup.resolve("d.xml"), "<Order><Id>7</Id></Order>", time);
        // the channel picks the file up again and reports it skipped as a duplicate
        Channel dupIn = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, "cb00000000000000000000000000000b");
        await(() -> {
            for (Object states : AdminManagerImpl.getInstance().getChannelProcessStatus(new Channel[] {dupIn}, Locale.ENGLISH).values()) {
                for (ProcessStatus p : (ProcessStatus[]) states) {
                    if (p.getState() == ProcessState.FATAL && p.getMessage().contains("d.xml")
                            && p.getMessage().contains("this message will be skipped without processing")) {
                        return true;
                    }
                }
            }
            return false;
        }, "the duplicate picked up and skipped");
        assertFalse(Files.exists(out), "a duplicate is not sent again");
        // the skipped file stays and is taken up again at each poll: removed, so the channel's other files go on
        Files.delete(dup.resolve("d.xml"));
    }

    @Test
    void theReceiverNamesItsFileFromTheMessageAndRunsCommandsBeforeAndAfter() throws Exception {
        // CmdOut: file name order-%id%.xml with id from the payload, a command before and after writing
        Files.write(dir.resolve("file/dup/c.xml"), bytes("<Order><Id>8</Id><Item>ink</Item></Order>"));
        Path log = dir.resolve("file/log");
        await(() -> Files.exists(log.resolve("after-order-8.xml")), "command after writing run");
        assertEquals("<Order><Id>8</Id><Item>ink</Item></Order>", Files.readString(dir.resolve("file/cmd/order-8.xml")));
        assertEquals("<Order><Id>8</Id><Item>ink</Item></Order>", Files.readString(log.resolve("after-order-8.xml")));
        assertTrue(Files.exists(log.resolve("before-order-8.xml")), "command before writing run");
    }

    @Test
    void aCsvFileBecomesXmlRecordsAndIsWrittenAsFixedLengthFile() throws Exception {
        // CsvIn: header line with the field names, one Order record per line; FixedOut: fields of 3, 6, 4
        Files.write(dir.resolve("file/csv/orders.csv"), bytes("id,item,qty\n1,pen,5\n2,ink,12\n"));
        Path fixed = dir.resolve("file/fixed/orders.txt");
        // The wait is on a non-empty file rather than an existing one, since the file may exist
        // before it is written.
        await(() -> fixed.toFile().length() > 0, "orders.txt written");
        // Each field is padded to its width, e.g. "1  " (3), "pen   " (6), "5   " (4). \r\n is
        // folded to \n so the check holds whatever line ending the writer used.
        assertEquals("1  pen   5   \n2  ink   12  \n", Files.readString(fixed).replace("\r\n", "\n"));
    }

    @Test
    void aFileOnTheFtpServerIsSentAndWrittenBackOverFtp() throws Exception {
        // FtpIn polls /in of the FTP server and deletes what it sent; FtpOut writes to /out
        Path in = Files.write(dir.resolve("ftp/in/f1.xml"), bytes("<Order><Id>5</Id></Order>"));
        Path out = dir.resolve("ftp/out/order.xml");
        await(() -> Files.exists(out), "order.xml written over FTP");
        assertEquals("<Order><Id>5</Id></Order>", Files.readString(out));
        await(() -> !Files.exists(in), "f1.xml deleted on the server");
    }

    @Test
    void aStoppedChannelPollsNothingAndTheMonitorAndSelfTestReportEachChannelsState() throws Exception {
        AdminManagerImpl admin = AdminManagerImpl.getInstance();
        LookupManager lookup = LookupManager.getInstance();
        Channel dupIn = lookup.getCPAObject(CPAObjectType.CHANNEL, "cb00000000000000000000000000000b");
        Channel cmdOut = lookup.getCPAObject(CPAObjectType.CHANNEL, "cc00000000000000000000000000000c");
        Channel fileOut = lookup.getCPAObject(CPAObjectType.CHANNEL, "c6000000000000000000000000000006");
        Channel[] stop = {dupIn, cmdOut};
        // The call returns an array, which is expected to be empty for both channels.
        assertEquals(0, admin.setChannelActivationState(stop, ActivationState.STOPPED).length);
        try {
            Path file = Files.write(dir.resolve("file/dup/s.xml"), bytes("<Order><Id>9</Id></Order>"));
            Thread.sleep(3000);
            assertTrue(Files.exists(file), "a stopped channel polls nothing");

            // the monitor: DupIn and CmdOut stopped, FileOut running; the self-test: the stopped
            // channels inactive, FileOut's folder checks
            assertEquals(ExtendedChannelState.UNKNOWN, admin.getChannelStatus(dupIn, Locale.ENGLISH).getState());
            assertEquals(ExtendedChannelState.UNKNOWN, admin.getChannelStatus(cmdOut, Locale.ENGLISH).getState());
            // the states show as texts of the bundles rb_AAM and rb_FileAdapter_ChannelMonitor, not as keys
            assertEquals("Channel is stopped", admin.getChannelStatus(dupIn, Locale.ENGLISH).getMessage());
            assertEquals(ChannelState.OK, admin.getChannelStatus(fileOut, Locale.ENGLISH).getState());
            for (Channel c : stop) {
                TestSuitResult stopped = admin.getClusterChannelSelfTestResults(c, Locale.ENGLISH).getTestResult(0);
                assertEquals(TestResult.OK_WITH_WARNING, stopped.getOverallResult(), stopped.toString());
                assertTrue(stopped.toString().contains("The channel is inactive"), stopped.toString());
            }
            String running = String.valueOf(admin.getClusterChannelSelfTestResults(fileOut, Locale.ENGLISH).getTestResult(0));
            // "not OK" contains "OK", so both checks are needed to tell a passing folder check
            // from a failing one.
            assertTrue(running.contains("(OK, Target folder is writable") && !running.contains("not OK"), running);
        } finally {
            // Restarted in finally, so later tests find DupIn and CmdOut running.
            admin.setChannelActivationState(stop, ActivationState.STARTED);
        }
        // s.xml, left in the folder while DupIn was stopped, is picked up once the channels start
        // again.
        await(() -> Files.exists(dir.resolve("file/cmd/order-9.xml")), "the started channels send and write the file");
    }
}
