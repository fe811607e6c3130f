/*
 * Runs the SFTP adapter inside an EngineHost against a MINA SSHD server on a free port that serves
 * a temporary folder and accepts the user orders by password or by the client's RSA key. start()
 * copies one sender channel and the AllInOne block of the sftp.xml resource six times, each copy
 * with its own ids, folder, interface name and attributes, and puts Engine in place of
 * CallSapAdapter, so each message lands in SENT under its channel id. Tests drop a file into a
 * channel's folder through poll and wait for Engine to get it. A small CONNECT proxy records its
 * tunnels in TUNNELS.
 */
package com.sap.aii.adapter.sftp.ra.rar.jca;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.integration.SftpAdapterConfiguration;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Message;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.InitialContext;

import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.digest.BuiltinDigests;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SFTP adapter as the host starts it (016's ra.xml): sender channels of the sample
 * directory file (standin/directory/sftp.xml) poll folders of an SFTP server on this machine
 * (MINA SSHD) and hand each file, as a message, to the module processor, whose chain ends in
 * {@link Engine} where the engine's CallSapAdapter would take it.
 */
class SFTPAdapterHostTest {

    /**
     * Shared by all tests: the SFTP root, the local archive folder, the host key file and dir.xml.
     */
    @TempDir
    static Path dir;

    /**
     * Seen by SFTP sessions as /, so the channel folder /pw is root/pw.
     */
    static Path root;

    static SshServer server;

    static EngineHost host;

    /**
     * Generated per run; the server accepts its public half, and keyInView stores its private half
     * for the KEY channel.
     */
    static KeyPair clientKey;

    /** what the module chain got, by channel id */
    static final Map<String, Message> SENT = new ConcurrentHashMap<>();

    /** the last module of each test channel's chain */
    public static class Engine implements Module {
        /**
         * Stores the message under its channel id, replacing any earlier one, and passes the data
         * on unchanged.
         */
        public ModuleData process(ModuleContext ctx, ModuleData data) {
            SENT.put(ctx.getChannelID(), (Message) data.getPrincipalData());
            return data;
        }
    }

    /**
     * Object ids of the six copied channels, in the order of the rows in start(), so PASSWORD is
     * copy 1 and LATIN copy 6.
     */
    static final String PASSWORD = "c1900000000000000000000000000011";
    static final String KEY = "c1900000000000000000000000000012";
    static final String WRONG_HOST = "c1900000000000000000000000000013";
    static final String CSV = "c1900000000000000000000000000014";
    static final String PROXIED = "c1900000000000000000000000000015";
    static final String LATIN = "c1900000000000000000000000000016";

    /** an HTTP proxy on this machine: the targets of the CONNECT requests it tunnelled */
    static final java.util.List<String> TUNNELS = new java.util.concurrent.CopyOnWriteArrayList<>();

    static ServerSocket proxy;

    /**
     * Accepts connections on a daemon thread until the socket is closed, when accept throws and
     * the loop ends; each connection is tunnelled and then left to its two pipe threads.
     */
    static void startProxy() throws Exception {
        proxy = new ServerSocket(0);
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    java.net.Socket in = proxy.accept();
                    java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(in.getInputStream(), StandardCharsets.ISO_8859_1));
                    String target = r.readLine().split(" ")[1];
                    while (!r.readLine().isEmpty()) {
                        // headers
                    }
                    TUNNELS.add(target);
                    // Only the port is taken from the target; the tunnel always opens to
                    // 127.0.0.1.
                    java.net.Socket out = new java.net.Socket("127.0.0.1", Integer.parseInt(target.substring(target.indexOf(':') + 1)));
                    // The 200 reply goes out before piping starts, so the client's SSH traffic
                    // begins only after the tunnel is confirmed.
                    in.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    pipe(in.getInputStream(), out.getOutputStream());
                    pipe(out.getInputStream(), in.getOutputStream());
                } catch (Exception e) {
                    // the proxy closed
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Copies until end of stream and then closes the output, so the other side sees the end too;
     * the daemon thread does not keep the JVM alive.
     */
    static void pipe(InputStream in, java.io.OutputStream out) {
        Thread t = new Thread(() -> {
            try {
                in.transferTo(out);
                out.close();
            } catch (Exception e) {
                // one side closed
            }
        });
        t.setDaemon(true);
        t.start();
    }

    @BeforeAll
    static void start() throws Exception {
        root = Files.createDirectories(dir.resolve("sftp"));
        startProxy();
        Files.createDirectories(dir.resolve("archive"));
        // A 2048-bit RSA pair serves as the client's login key.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        clientKey = gen.generateKeyPair();

        server = SshServer.setUpDefaultServer();
        // Port 0 picks a free port, read back with getPort() for the channels and the proxy check.
        server.setPort(0);
        // The host key is generated on first use and kept in hostkey.ser.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(dir.resolve("hostkey.ser")));
        server.setPasswordAuthenticator((user, pw, s) -> "orders".equals(user) && "secret".equals(pw));
        server.setPublickeyAuthenticator((user, key, s) -> "orders".equals(user) && KeyUtils.compareKeys(key, clientKey.getPublic()));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
        // Fingerprint of the server's host key; KeyUtils prefixes it with MD5:, which substring(4)
        // strips for the KEY channel's fingerprint attribute.
        String fingerprint = KeyUtils.getFingerPrint(BuiltinDigests.md5,
                server.getKeyPairProvider().loadKeys(null).iterator().next().getPublic());

        String sample;
        try (InputStream in = SFTPAdapterHostTest.class.getResourceAsStream("/standin/directory/sftp.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The channel block with the sample's id and the AllInOne block, each from its first line
        // to its closing tag inclusive, serve as templates for the copies.
        String channel = between(sample, "  <Channel>\n    <ChannelObjectId>c1900000000000000000000000000001", "  </Channel>\n");
        String ico = between(sample, "  <AllInOne", "  </AllInOne>\n");
        StringBuilder added = new StringBuilder();
        int n = 0;
        // Each row holds a channel id, a message protocol and a folder, followed by name and value
        // pairs of attributes set on the copy.
        for (String[] c : new String[][] {
                {PASSWORD, "File", "/pw", "msg.archive", "true", "msg.archive.path", dir.resolve("archive") + "/"},
                {KEY, "File", "/key", "authMethod", "authPrivatekey", "privateKeyView", "SFTP", "privateKeyEntry", "orders",
                        "fingerprint", fingerprint.substring(4)},
                {WRONG_HOST, "File", "/wrong", "fingerprint", "00:11:22:33:44:55:66:77:88:99:aa:bb:cc:dd:ee:ff"},
                {CSV, "FileCSV", "/csv", "msg.archive.sftp", "true", "msg.archive.path.sftp", "/done/"},
                {PROXIED, "File", "/proxied", "proxy", "http", "proxy.host", "127.0.0.1", "proxy.port",
                        String.valueOf(proxy.getLocalPort())},
                {LATIN, "File", "/latin", "sftp.advanced", "true", "sftp.addParameterParams", "<Row><Field><Fieldname>"
                        + "sftp.addParameterParamName</Fieldname><Fieldvalue>file.encoding</Fieldvalue></Field><Field><Fieldname>"
                        + "sftp.addParameterParamValue</Fieldname><Fieldvalue>ISO-8859-1</Fieldvalue></Field></Row>"}}) {
            // The channel's folder and the server-side archive folder done must exist before
            // polling starts.
            Files.createDirectories(root.resolve(c[2].substring(1)));
            Files.createDirectories(root.resolve("done"));
            // The copy gets the row's id, the name SftpN, the row's protocol, and Engine as a
            // module of type C in place of CallSapAdapter.
            String ch = channel.replace("c1900000000000000000000000000001", c[0])
                    .replace("<ChannelName>OrdersSftpIn", "<ChannelName>Sftp" + (++n))
                    .replace("<MessageProtocol>FileCSV", "<MessageProtocol>" + c[1])
                    .replace("<ModuleName>CallSapAdapter</ModuleName>\n      <ModuleType>L</ModuleType>",
                            "<ModuleName>" + Engine.class.getName() + "</ModuleName>\n      <ModuleType>C</ModuleType>");
            // Points the copy at the test server's port and the row's folder, then applies the
            // row's pairs from index 3 on.
            ch = attr(attr(ch, "serverport", String.valueOf(server.getPort())), "fileDirectory", c[2]);
            for (int i = 3; i < c.length; i += 2) {
                ch = attr(ch, c[i], c[i + 1]);
            }
            // a value of rows is a table
            ch = ch.replace("<Value><Row>", "<Value isTable=\"true\"><Row>");
            // Number of this copy, 1 to 6, used in its ids and its interface name.
            final int k = n;
            // Each 32-character id in the AllInOne block not starting with c19 or b0c1 gets its
            // last two characters replaced by 9 and the copy's number; e.g. for copy 3 an id
            // ending in ab ends in 93, so no two copies share ids.
            Matcher m = Pattern.compile(">([0-9a-z]{30})([0-9a-z]{2})<").matcher(ico.replace("c1900000000000000000000000000001", c[0]));
            StringBuffer b = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(b, m.group(1).startsWith("c19") || m.group(1).startsWith("b0c1") ? m.group(0) : ">" + m.group(1) + "9" + k + "<");
            }
            m.appendTail(b);
            // The interface name Order_Out_k is why copy 1's message carries the action
            // Order_Out_1.
            added.append(ch).append(b.toString().replace("<FromInterfaceName>Order_Out", "<FromInterfaceName>Order_Out_" + k));
        }
        String xml = sample.replace("</CacheRefresh>", added + "</CacheRefresh>");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));

        // Only the free port number is kept; the socket closes so the host can bind it.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // 016_rar must not be among the parts that failed to start.
        assertFalse(host.notStarted().toString().contains("016_rar"), host.notStarted().toString());
        // The keystore is reached through the host's JNDI, so this runs after host.start() and
        // before the cache update loads the channels.
        keyInView("SFTP", "orders");
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    /** the client's key, with a self-signed certificate, in a view of the host's keystore */
    static void keyInView(String view, String entry) throws Exception {
        com.sap.engine.interfaces.keystore.KeystoreManager ks =
                (com.sap.engine.interfaces.keystore.KeystoreManager) new InitialContext().lookup("keystore");
        // Creates the view and then stores the client's private key in it under the entry name,
        // with a null password.
        ks.createKeystoreView(view, new Properties());
        KeyStore store = ks.getKeystore(view);
        X500Name name = new X500Name("CN=orders");
        // A self-signed certificate: issuer and subject CN=orders, serial 1, valid for 86400000
        // ms, one day.
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(), new Date(System.currentTimeMillis() + 86400000L), name, clientKey.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(clientKey.getPrivate())));
        store.setKeyEntry(entry, clientKey.getPrivate(), null, new Certificate[] {cert});
    }

    @AfterAll
    static void stop() throws Exception {
        // host and server are still null when start() failed before creating them.
        if (host != null) {
            host.stop();
        }
        if (server != null) {
            server.stop();
        }
        proxy.close();
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    static String between(String s, String from, String to) {
        // Returns from the first occurrence of from up to and including the first to after it;
        // e.g. between("xA1yBz", "A", "B") gives "A1yB".
        int i = s.indexOf(from);
        return s.substring(i, s.indexOf(to, i) + to.length());
    }

    static String attr(String channel, String name, String value) {
        String a = "<Attribute><Name>" + name + "</Name><Value>" + value + "</Value></Attribute>";
        // Replaces the first attribute of that name or, when none exists, appends one before
        // </AdapterTypeData>; quoteReplacement keeps a $ or backslash in the value literal.
        Matcher m = Pattern.compile("<Attribute><Name>" + Pattern.quote(name) + "</Name><Value>[^<]*</Value></Attribute>").matcher(channel);
        return m.find() ? m.replaceFirst(Matcher.quoteReplacement(a)) : channel.replace("</AdapterTypeData>", a + "</AdapterTypeData>");
    }

    /** puts a file in the server's folder and waits for the channel's poll to send it */
    static Message poll(String channel, String folder, String name, String content, long wait) throws Exception {
        // Removing first ensures the message returned came from this file and not from an earlier
        // poll.
        SENT.remove(channel);
        Files.write(root.resolve(folder).resolve(name), content.getBytes(StandardCharsets.UTF_8));
        // Checks every 200 ms until the deadline; returns null when the channel sent nothing by
        // then.
        for (long end = System.currentTimeMillis() + wait; System.currentTimeMillis() < end && !SENT.containsKey(channel);) {
            Thread.sleep(200);
        }
        return SENT.get(channel);
    }

    static String text(Message m) {
        return new String(m.getDocument().getContent(), StandardCharsets.UTF_8);
    }

    @Test
    void aFileIsFetchedWithPasswordLoginSentArchivedAndDeleted() throws Exception {
        Message m = poll(PASSWORD, "pw", "order1.csv", "1;Pencil;10", 30000);
        assertNotNull(m, "no message was sent");
        assertEquals("1;Pencil;10", text(m));
        // PASSWORD is copy 1, so its interface and action are Order_Out_1.
        assertEquals("Order_Out_1", m.getAction().getName());
        // Deleting and archiving may follow the send, so the checks wait half a second.
        Thread.sleep(500);
        assertFalse(Files.exists(root.resolve("pw/order1.csv")), "the file was not deleted");
        try (java.util.stream.Stream<Path> archived = Files.list(dir.resolve("archive"))) {
            assertTrue(archived.anyMatch(p -> p.getFileName().toString().contains("order1.csv")));
        }
    }

    @Test
    void keyLoginWithTheRightHostFingerprintWorks() throws Exception {
        Message m = poll(KEY, "key", "order2.csv", "2;Paper;5", 30000);
        assertNotNull(m, "no message was sent");
        assertEquals("2;Paper;5", text(m));
    }

    @Test
    void aWrongHostFingerprintRefusesTheConnection() throws Exception {
        // The fingerprint differs from the server's, so nothing is sent within 12 s and the file
        // stays on the server.
        assertNull(poll(WRONG_HOST, "wrong", "order3.csv", "3;Ink;1", 12000));
        assertTrue(Files.exists(root.resolve("wrong/order3.csv")));
    }

    @Test
    void aChannelWithAnHttpProxyConnectsThroughIt() throws Exception {
        Message m = poll(PROXIED, "proxied", "order5.csv", "5;Glue;2", 30000);
        assertNotNull(m, "no message was sent");
        // The proxy recorded a tunnel to the SFTP server's port.
        assertTrue(TUNNELS.contains("127.0.0.1:" + server.getPort()), TUNNELS.toString());
    }

    @Test
    void aChannelReadsFileNamesInItsOwnEncodingWhenAnotherChannelStarts() throws Exception {
        // the file's name is written to disk and into the payload in this machine's charset
        org.junit.jupiter.api.Assumptions.assumeTrue("UTF-8".equals(System.getProperty("sun.jnu.encoding"))
                && StandardCharsets.UTF_8.equals(java.nio.charset.Charset.defaultCharset()), "needs a UTF-8 locale");
        // the channel whose server names its files in ISO-8859-1 reads its configuration
        Channel latin = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, LATIN);
        // Builds the configuration of the LATIN channel, whose parameters name file.encoding
        // ISO-8859-1; the PASSWORD channel must still keep the name größe.csv.
        new SftpAdapterConfiguration(latin, new PropertyHandler(latin));

        Message m = poll(PASSWORD, "pw", "gr\u00f6\u00dfe.csv", "6;Chalk;3", 30000);
        assertNotNull(m, "no message was sent");
        assertEquals("gr\u00f6\u00dfe.csv", m.getDocument().getName());
    }

    @Test
    void aFlatFileIsConvertedToXmlArchivedOnTheServerAndDeleted() throws Exception {
        // Two CSV rows must become two Item elements under Order in urn:shop:orders.
        Message m = poll(CSV, "csv", "order4.csv", "1;Pencil;10\n2;Paper;5\n", 30000);
        assertNotNull(m, "no message was sent");
        String xml = text(m);
        assertTrue(xml.contains("<ns0:Orders xmlns:ns0=\"urn:shop:orders\"><Order><Item><id>1</id><product>Pencil</product>"
                + "<quantity>10</quantity></Item><Item><id>2</id><product>Paper</product><quantity>5</quantity></Item></Order></ns0:Orders>"), xml);
        Thread.sleep(500);
        assertFalse(Files.exists(root.resolve("csv/order4.csv")), "the file was not deleted");
        // The CSV channel archives to /done on the server, not to the local archive folder.
        try (java.util.stream.Stream<Path> archived = Files.list(root.resolve("done"))) {
            assertTrue(archived.anyMatch(p -> p.getFileName().toString().contains("order4.csv")), "not archived on the server");
        }
    }
}
