/*
 * Starts one embedded EngineHost for all tests, with a directory configuration built by string
 * rewriting of as2.xml and parts of file-jdbc.xml, freshly generated RSA keys in PKCS#12 files,
 * and system properties that point the host at them. Tests then drive the AS2 adapter through
 * module-processor sends and raw HTTP posts, and check archived files in the temp directory,
 * acknowledgement states, database rows and HTTP responses. All tests share the host, the temp
 * folders and the configuration file, so checks on shared folders compare with counts taken
 * beforehand, and the one test that rewrites the configuration restores it in finally.
 */
package com.sap.aii.adapter.as2.ra.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.sql.Timestamp;
import java.util.Date;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.naming.InitialContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sap.aii.af.ackstatus.api.AckStatusAccess;
import com.sap.aii.af.ackstatus.api.AckStatusAccessFactory;
import com.sap.aii.af.ackstatus.api.types.AckIndicator;
import com.sap.aii.af.ackstatus.api.types.AckPresenceType;
import com.sap.aii.af.ackstatus.api.types.AckStatus;
import com.sap.aii.adapter.as2.ra.scheduler.MDNCheckTask;
import com.sap.aii.adapter.as2.ra.scheduler.MDNTask;
import com.sap.aii.adapter.as2.util.ejb.MDN;
import com.sap.aii.adapter.as2.util.ejb.MDNHelper;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.PublicAPIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

/**
 * The AS2 adapter as the host joins it, partner of itself (directory stand-in's as2.xml): the
 * receiver channel AS2Out sends through the adapter call of its module chain to the AS2 servlet,
 * where sender channel AS2In takes the message in and answers with the MDN.
 */
class AS2HostTest {

    /**
     * Channel object ids: AS2_OUT is the receiver channel found in as2.xml, and the others are
     * given to the copies of it that start() adds, named as the constants say.
     */
    static final String AS2_OUT = "c9100000000000000000000000000001";
    static final String AS2_OUT_ASYNC = "c9300000000000000000000000000003";
    static final String AS2_OUT_FORGED = "c9400000000000000000000000000004";
    static final String AS2_OUT_LOST = "c9500000000000000000000000000005";
    static final String AS2_OUT_PLAIN = "c9a0000000000000000000000000000a";
    static final String AS2_OUT_PLAIN_ASYNC = "c9b0000000000000000000000000000b";
    static final String AS2_OUT_ZIP = "c9d0000000000000000000000000000d";

    @TempDir
    static Path dir;

    static EngineHost host;
    static int port;
    static Path file;

    @BeforeAll
    static void start() throws Exception {
        String xml;
        // A missing resource gives a null stream, and readAllBytes then fails with
        // NullPointerException, aborting every test.
        try (InputStream in = AS2HostTest.class.getResourceAsStream("/standin/directory/as2.xml")) {
            xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Port 0 makes the operating system pick a free port; the socket is closed right away so
        // that the host can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // two more receiver channels like AS2Out: one asks for an asynchronous MDN, one signs with a key the partner does not trust
        String out = xml.substring(xml.indexOf("  <Channel>"), xml.indexOf("</Channel>") + "</Channel>".length());
        // out runs from the first "  <Channel>" to the first "</Channel>" and is taken as AS2Out,
        // the channel variant copies. Replacing out by itself plus the copies keeps it and puts
        // the copies right after it. In the forged copy every "/mdn" becomes "/forged-mdn", so a
        // folder named mdn-negative becomes forged-mdn-negative, which the forged test reads. The
        // lost copy's MDN address no longer contains the host and port text that is swapped for
        // the real port later, so it keeps pointing at port 1.
        xml = xml.replace(out, out
                + variant(out, AS2_OUT_ASYNC, "AS2OutAsync", "<Value>sync</Value>", "<Value>async</Value>", "/mdn/", "/async-mdn/")
                + variant(out, AS2_OUT_FORGED, "AS2OutForged", "<Value>shop</Value>", "<Value>intruder</Value>", "/mdn", "/forged-mdn")
                // its asynchronous MDN goes to an address where nobody listens
                + variant(out, AS2_OUT_LOST, "AS2OutLost", "<Value>sync</Value>", "<Value>async</Value>", "50000/AS2/mdn", "1/AS2/mdn"));
        // two more that send plain messages (neither signed, encrypted nor compressed) to AS2InPlain and ask for an
        // unsigned MDN, synchronous or asynchronous
        String[] plain = {"/AS2/orders", "/AS2/plain", "<Value>sha256", "<Value>sha1", "signMessage</Name><Value>true", "signMessage</Name><Value>false",
            "encryptMessage</Name><Value>true", "encryptMessage</Name><Value>false", "compressMessage</Name><Value>true",
            "compressMessage</Name><Value>false", "mdn.sign</Name><Value>true", "mdn.sign</Name><Value>false",
            "mdn.checkSignature</Name><Value>true", "mdn.checkSignature</Name><Value>false", "/mdn/", "/plain-mdn/", "/sent/", "/plain-sent/"};
        // async is plain plus one more pair that turns sync into async; in each array an even
        // index holds the search text and the next index its replacement.
        String[] async = Stream.concat(Stream.of(plain), Stream.of("<Value>sync</Value>", "<Value>async</Value>")).toArray(String[]::new);
        // out still matches the original channel, because the first rewrite kept it word for word,
        // and the copies contain other ids and names. These copies therefore land between AS2Out
        // and the three copies added above.
        xml = xml.replace(out, out + variant(out, AS2_OUT_PLAIN, "AS2OutPlain", plain) + variant(out, AS2_OUT_PLAIN_ASYNC, "AS2OutPlainAsync", async)
                // one that only compresses (its signing algorithms stay sha256) and asks for an unsigned synchronous MDN
                + variant(out, AS2_OUT_ZIP, "AS2OutZip", "/AS2/orders", "/AS2/plain", "signMessage</Name><Value>true", "signMessage</Name><Value>false",
                        "encryptMessage</Name><Value>true", "encryptMessage</Name><Value>false", "mdn.sign</Name><Value>true", "mdn.sign</Name><Value>false",
                        "mdn.checkSignature</Name><Value>true", "mdn.checkSignature</Name><Value>false", "/mdn/", "/zip-mdn/", "/sent/", "/zip-sent/"));
        // AS2InPlain sends an asynchronous MDN at once; AS2InAppAck, like AS2InRouted at /AS2/appack, sends it on the
        // application acknowledgement, and its integrated configuration routes AppAckOrder_Out to AS2OutPlainAsync
        int plainIn = xml.indexOf("<ChannelName>AS2InPlain<");
        // Only the text from AS2InPlain onward is searched, so replaceFirst changes that channel's
        // first deliverySemantics attribute and no earlier one. The search text has no regex
        // metacharacters, so it matches literally. If the name is absent, indexOf gives -1 and
        // substring throws.
        xml = xml.substring(0, plainIn) + xml.substring(plainIn).replaceFirst("<Attribute><Name>deliverySemantics",
                "<Attribute><Name>mdn.asyncSendOptions</Name><Value>immediate</Value></Attribute><Attribute><Name>deliverySemantics");
        // lastIndexOf searches back from the channel name to the start of its Channel element;
        // appAck then copies the whole element with a new id, name and path and two extra
        // attributes before deliverySemantics.
        int routed = xml.lastIndexOf("  <Channel>", xml.indexOf("<ChannelName>AS2InRouted<"));
        String appAck = xml.substring(routed, xml.indexOf("</Channel>", routed) + "</Channel>".length())
                .replace("c9700000000000000000000000000007", "c9c0000000000000000000000000000c").replace("AS2InRouted", "AS2InAppAck")
                .replace("/AS2/routed", "/AS2/appack").replace("<Attribute><Name>deliverySemantics", "<Attribute><Name>mdn.asyncSendOptions</Name>"
                        + "<Value>onAppAck</Value></Attribute><Attribute><Name>dynamic.setParams</Name><Value>true</Value></Attribute><Attribute><Name>deliverySemantics");
        int ico = xml.lastIndexOf("<AllInOne version", xml.indexOf("<AllInOneObjectId>e9000000000000000000000000000003"));
        // The AllInOne element holding the given object id is copied. The regex ends every
        // 32-digit hex value that ends in 2 or 3 and is followed by "<" in c instead; the
        // AS2InRouted channel id ends in 7, so it is replaced explicitly. The receiver channel
        // becomes AS2OutPlainAsync.
        String appAckIco = xml.substring(ico, xml.indexOf("</AllInOne>", ico) + "</AllInOne>".length()).replaceAll("([0-9a-f]{31})[23]<", "$1c<")
                .replace("c9700000000000000000000000000007", "c9c0000000000000000000000000000c").replace("RoutedOrder_Out", "AppAckOrder_Out")
                .replace(AS2_OUT, AS2_OUT_PLAIN_ASYNC);
        // AS2InFileAck, like AS2InAppAck at /AS2/fileack, is routed to the file receiver FileOut (file-jdbc.xml), which has no application acknowledgements
        String fileXml;
        // file-jdbc.xml supplies FileOut and the file adapter's metadata; like as2.xml it must
        // exist on the test classpath.
        try (InputStream in = AS2HostTest.class.getResourceAsStream("/standin/directory/file-jdbc.xml")) {
            fileXml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Finds FileOut's Channel element the same way. Its output folder is moved under the as2
        // folder, which the later rewrite maps into the temp directory, so files("file-out") sees
        // what it writes.
        int fileOut = fileXml.lastIndexOf("  <Channel>", fileXml.indexOf("<ChannelName>FileOut<"));
        // Traced for the copied configuration: the regex first turns the AS2InAppAck id, ending in
        // c, into one ending in e, and the next replace maps that value to the AS2InFileAck id.
        // The AS2OutPlainAsync receiver, together with its AS2 adapter name, namespace and
        // software version, is then swapped for FileOut's id and the File adapter's values.
        String fileAck = fileXml.substring(fileOut, fileXml.indexOf("</Channel>", fileOut) + "</Channel>".length()).replace("/tmp/adapters/file/out", "/tmp/as2/file-out")
                + appAck.replace("c9c0000000000000000000000000000c", "c9e0000000000000000000000000000e").replace("AS2InAppAck", "AS2InFileAck").replace("/AS2/appack", "/AS2/fileack")
                + appAckIco.replaceAll("([0-9a-f]{31})c<", "$1e<").replace("c9c0000000000000000000000000000e", "c9e0000000000000000000000000000e").replace("AppAckOrder_Out", "FileAckOrder_Out")
                        .replace(AS2_OUT_PLAIN_ASYNC + "</ChannelObjectId><AdapterName>AS2</AdapterName><AdapterNamespace>http://sap.com/xi/XI/AS2</AdapterNamespace><AdapterSWCV>a5c1d2e3f40506073f6c2b1a9d8e4f7a<",
                                "c6000000000000000000000000000006</ChannelObjectId><AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System</AdapterNamespace><AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a<");
        // The three new blocks go in before the closing CacheRefresh tag, and the file adapter's
        // metadata right after the opening tag, which must be followed by a newline for the match.
        // dynamic.setParams is declared next to mdn.asyncSendOptions because the copied sender
        // channels now carry it.
        xml = xml.replace("</CacheRefresh>", appAck + "\n" + appAckIco + "\n" + fileAck + "\n</CacheRefresh>")
                .replace("<CacheRefresh>\n", "<CacheRefresh>\n" + fileXml.substring(fileXml.indexOf("  <AdapterMetaData>"), fileXml.indexOf("</AdapterMetaData>") + "</AdapterMetaData>".length()) + "\n")
                .replace("<ReferenceName>mdn.asyncSendOptions</ReferenceName>", "<ReferenceName>mdn.asyncSendOptions</ReferenceName><ReferenceName>dynamic.setParams</ReferenceName>")
                .replace("<Attribute><Name>mdn.asyncSendOptions</Name><DataType>xsd:string</DataType></Attribute>",
                        "<Attribute><Name>mdn.asyncSendOptions</Name><DataType>xsd:string</DataType></Attribute><Attribute><Name>dynamic.setParams</Name><DataType>xsd:string</DataType></Attribute>");
        // AS2In checks the signature of "shop" by a trusted certificate of its own
        xml = xml.replace("127.0.0.1:50000", "127.0.0.1:" + port).replace("/tmp/as2", dir.toString())
                .replace("<Name>sender.sign.secSenderCertificate</Name><Value>shop<", "<Name>sender.sign.secSenderCertificate</Name><Value>shop-trusted<");
        // Only the fully rewritten text is written; directory.cache.file points the host at this
        // file, and the recovery test rewrites it and later restores it.
        file = Files.write(dir.resolve("as2.xml"), xml.getBytes(StandardCharsets.UTF_8));
        // The properties are set before EngineHost is created; stop() clears these same five.
        System.setProperty("host.port", String.valueOf(port));
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        System.setProperty("host.dir", dir.resolve("host").toString());
        // the keystore view "AS2" as an administrator fills it: the keys from one PKCS#12 file, the trusted certificate from another
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // load(null, null) creates an empty keystore to fill.
        keys.load(null, null);
        // Three self-signed keys; only shop's certificate is copied into the trusted store, as
        // shop-trusted. The forged copy signs with intruder, for which AS2In has no trusted
        // certificate.
        for (String alias : new String[] {"shop", "partner", "intruder"}) {
            addKey(keys, alias);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("shop-trusted", keys.getCertificate("shop"));
        try (java.io.OutputStream o = Files.newOutputStream(dir.resolve("keys.p12"))) {
            // The keystore password is also the key entry password passed in addKey.
            keys.store(o, "secret".toCharArray());
        }
        try (java.io.OutputStream o = Files.newOutputStream(dir.resolve("trusted.p12"))) {
            trusted.store(o, "secret".toCharArray());
        }
        // Both files are listed under the view name AS2; the path of this descriptor goes into
        // host.keystores.
        System.setProperty("host.keystores", Files.write(dir.resolve("keystores.xml"), ("<keystores><view name=\"AS2\" file=\"keys.p12\" password=\"secret\"/>"
                + "<view name=\"AS2\" file=\"trusted.p12\" password=\"secret\"/></keystores>").getBytes(StandardCharsets.UTF_8)).toString());
        host = new EngineHost();
        host.start();
        // notStarted() lists whatever failed to start; if anything there mentions AS2, start()
        // fails with that list as the message, and every test is skipped.
        assertFalse(host.notStarted().toString().contains("AS2"), host.notStarted().toString());
        // Reloads the directory cache so the rewritten configuration is in effect before the first
        // test runs.
        CacheManager.getInstance().performCacheUpdate(true, false);
    }

    /**
     * Returns a newline followed by the channel with the new object id and name, then applies the
     * pairs in order, each pair on the result of the ones before it. Example: the pair
     * "<Value>sync</Value>", "<Value>async</Value>" turns the MDN mode to asynchronous. An odd
     * number of strings throws ArrayIndexOutOfBoundsException on the last one.
     */
    static String variant(String channel, String id, String name, String... replace) {
        String ret = "\n" + channel.replace(AS2_OUT, id).replace("<ChannelName>AS2Out<", "<ChannelName>" + name + "<");
        for (int i = 0; i < replace.length; i += 2) {
            ret = ret.replace(replace[i], replace[i + 1]);
        }
        return ret;
    }

    static void addKey(KeyStore ks, String alias) throws Exception {
        // 2048-bit RSA from the SunRsaSign provider. Issuer and subject are the same name, so the
        // certificate is self-signed; the serial comes from nanoTime, and the validity runs from
        // 60,000 ms (one minute) back to 86,400,000 ms (24 hours) ahead.
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        g.initialize(2048);
        KeyPair kp = g.generateKeyPair();
        X500Name name = new X500Name("CN=" + alias);
        java.security.cert.X509Certificate cert = new JcaX509CertificateConverter()
                .getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(System.nanoTime()), new Date(System.currentTimeMillis() - 60_000),
                        new Date(System.currentTimeMillis() + 86_400_000L), name, kp.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
        ks.setKeyEntry(alias, kp.getPrivate(), "secret".toCharArray(), new java.security.cert.X509Certificate[] {cert});
    }

    @AfterAll
    static void stop() {
        // host stays null when start() failed before creating it.
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "host.dir", "host.keystores"}) {
            System.clearProperty(p);
        }
    }

    static Message order(String id) throws Exception {
        // Builds an exactly-once message from party Shop to party Partner whose XML payload
        // carries the given order id. Each call gives a new message id, which the duplicate,
        // acknowledgement and audit checks look up.
        ConnectionFactory cf = (ConnectionFactory) new InitialContext().lookup("MessagingConnectionFactory");
        Message m = cf.createMessageFactory("XI").createMessage(new Party("Shop"), new Party("Partner"), new Service("OrderSystem"),
                new Service("PartnerEDI"), new Action("Order_Out", "urn:shop:orders"));
        m.setDeliverySemantics(DeliverySemantics.ExactlyOnce);
        XMLPayload doc = m.createXMLPayload();
        doc.setName("order.xml");
        doc.setContentType("application/xml");
        doc.setContent(("<Order><Id>" + id + "</Id></Order>").getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        return m;
    }

    static void send(String channel, Message m) throws Exception {
        ModuleData data = new ModuleData();
        data.setPrincipalData(m);
        // The message runs through the module chain of the given channel; an exception from any
        // step reaches the test, which is how the forged and duplicate tests see their errors.
        ModuleProcessorFactory.getModuleProcessor(true, 1, 0).process(channel, data);
    }

    /**
     * One line per throwable down the cause chain, so a test can find text that only a nested
     * exception holds.
     */
    static String causes(Throwable t) {
        StringBuilder b = new StringBuilder();
        for (; t != null; t = t.getCause()) {
            b.append(t).append('\n');
        }
        return b.toString();
    }

    /**
     * "" when the folder is missing. Otherwise every regular file below it, searched recursively,
     * as "name:content", joined by newlines. ISO-8859-1 maps every byte to a character, so binary
     * or encrypted files decode without error. IOException is wrapped because the lambda may not
     * throw checked exceptions.
     */
    static String files(String folder) throws Exception {
        File f = dir.resolve(folder).toFile();
        if (!f.isDirectory()) {
            return "";
        }
        try (Stream<Path> s = Files.walk(f.toPath())) {
            return s.filter(Files::isRegularFile).map(p -> {
                try {
                    return p.getFileName() + ":" + new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1);
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
            }).collect(Collectors.joining("\n"));
        }
    }

    @Test
    void aMessageRoutedThroughTheEngineIsSentSignedEncryptedCompressedTakenInAndItsSynchronousMdnMatches() throws Exception {
        // The received folder is shared with other tests, so its file count before this send is
        // the baseline.
        long received = Files.exists(dir.resolve("received")) ? Files.list(dir.resolve("received")).count() : 0;
        // AS2InRouted takes a plain message in and hands it to the messaging system, which routes it to AS2Out
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/AS2/routed").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("AS2-From", "Shop");
        c.setRequestProperty("AS2-To", "Partner");
        c.setRequestProperty("Message-Id", "<order-4711@shop>");
        c.setRequestProperty("Subject", "Order");
        c.setRequestProperty("Content-Type", "application/xml");
        c.getOutputStream().write("<Order><Id>4711</Id></Order>".getBytes(StandardCharsets.UTF_8));
        // 200 only shows that AS2InRouted took the message; sending it on to AS2Out happens later,
        // hence the polling until the received folder grows or 20 seconds pass.
        assertEquals(200, c.getResponseCode());

        // AS2InRouted archives the plain payload under routed.
        assertTrue(files("routed").contains("<Order><Id>4711</Id></Order>"), files("routed"));
        // the routed message is sent on by the messaging system's queue
        for (long until = System.currentTimeMillis() + 20_000; (!Files.exists(dir.resolve("received"))
                || Files.list(dir.resolve("received")).count() <= received) && System.currentTimeMillis() < until; Thread.sleep(200)) {
        }
        String sent = files("sent");
        assertTrue(sent.contains("application/pkcs7-mime"), sent);
        // The order text must not appear anywhere under sent, because the wire form is encrypted.
        assertFalse(sent.contains("<Order>"), "the wire form is encrypted");
        assertTrue(Files.list(dir.resolve("received")).count() > received);
        String got = files("received");
        assertTrue(got.contains("as2-from: Shop") && got.contains("enveloped-data"), got);
        String mdn = files("mdn");
        // The synchronous MDN must report processed and carry a MIC, and no file may be under
        // mdn-negative.
        assertTrue(mdn.contains("processed") && mdn.contains("Received-Content-MIC"), mdn);
        assertEquals("", files("mdn-negative"));
    }

    @Test
    void anAsynchronousMdnArrivesOnTheMdnPathAndIsMatched() throws Exception {
        Message m = order("4712");
        // The asynchronous copy returns before its MDN arrives, so the acknowledgement state is
        // polled every 200 ms for up to 20 seconds until an entry is VALIDATED.
        send(AS2_OUT_ASYNC, m);

        AckStatusAccess acks = AckStatusAccessFactory.newAckStatusAccess();
        long until = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < until && acks.getAckStatus(m.getMessageId()).stream()
                .noneMatch(a -> a.getAckPresenceType() == AckPresenceType.VALIDATED)) {
            Thread.sleep(200);
        }
        AckStatus validated = acks.getAckStatus(m.getMessageId()).stream()
                .filter(a -> a.getAckPresenceType() == AckPresenceType.VALIDATED).findFirst().orElse(null);
        assertTrue(validated != null, String.valueOf(acks.getAckStatus(m.getMessageId())));
        // A matched, positive MDN gives the GREEN indicator.
        assertEquals(AckIndicator.GREEN, validated.getAckIndicator());
        String mdn = files("async-mdn");
        assertTrue(mdn.contains("processed"), mdn);
    }

    @Test
    void aMessageWhoseSignatureDoesNotVerifyGetsANegativeMdn() throws Exception {
        // The forged copy signs with intruder's key; the send must fail with authentication-failed
        // somewhere in its cause chain, and the MDN is archived only under the negative folder.
        Exception e = assertThrows(Exception.class, () -> send(AS2_OUT_FORGED, order("4713")));

        assertTrue(causes(e).contains("authentication-failed"), causes(e));
        String mdn = files("forged-mdn-negative");
        assertTrue(mdn.contains("authentication-failed"), mdn);
        assertEquals("", files("forged-mdn"));
    }

    @Test
    void aMessageThatIsOnlyCompressedIsTakenIn() throws Exception {
        // A CMS compressed-data object (zlib) over a MIME entity: headers, blank line, then the
        // body. It is posted with the compressed smime type to the plain path, and the synchronous
        // MDN comes back in the response body.
        byte[] zip = new org.bouncycastle.cms.CMSCompressedDataGenerator().generate(new org.bouncycastle.cms.CMSProcessableByteArray(
                "Content-Type: application/xml\r\n\r\n<Order><Id>4717</Id></Order>".getBytes(StandardCharsets.UTF_8)),
                new org.bouncycastle.cms.jcajce.ZlibCompressor()).getEncoded();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/AS2/plain").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("AS2-From", "Shop");
        c.setRequestProperty("AS2-To", "Partner");
        c.setRequestProperty("Message-Id", "<order-4717@shop>");
        c.setRequestProperty("Disposition-Notification-To", "as2@shop.example");
        c.setRequestProperty("Content-Type", "application/pkcs7-mime; smime-type=compressed-data; name=\"smime.p7z\"");
        c.getOutputStream().write(zip);
        assertEquals(200, c.getResponseCode());
        String mdn = new String(c.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        // "; processed" without "processed/error" means a positive disposition.
        assertTrue(mdn.contains("; processed") && !mdn.contains("processed/error"), mdn);
    }

    @Test
    void aDuplicateMessageIsCaught() throws Exception {
        Message m = order("4714");
        send(AS2_OUT, m);

        // A second send of the same Message, and so of the same message id, must fail as a
        // duplicate.
        Exception e = assertThrows(Exception.class, () -> send(AS2_OUT, m));
        assertTrue(causes(e).contains("duplicate message id"), causes(e));
    }

    @Test
    void aSentMessageThatNeverGetsItsMdnIsReportedByTheCheckJob() throws Exception {
        Message m = order("4715");
        send(AS2_OUT_LOST, m);
        // The id mapper's key for the sent AS2 message is the message id wrapped as
        // <id@AS2OutLost> after the as2msg| prefix; it must map back to the message id.
        String key = "as2msg|<" + m.getMessageId() + "@AS2OutLost>";
        assertEquals(m.getMessageId(), MessageIDMapper.getInstance().getMappedId(key));
        // the message was sent two hours ago
        javax.sql.DataSource ds = (javax.sql.DataSource) new InitialContext().lookup("jdbc/SAP/BC_XI_AF");
        try (java.sql.Connection c = ds.getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement("UPDATE XI_AF_SVC_ID_MAP SET PERSIST_UNTIL = ? WHERE MSG_ID1 = ?")) {
            // The new value is 31 days (2,678,400,000 ms) minus 2 hours (7,200,000 ms) ahead of
            // now; exactly one row must carry the key.
            ps.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis() + 31L * 24 * 3600 * 1000 - 2 * 3600 * 1000));
            ps.setString(2, key);
            assertEquals(1, ps.executeUpdate());
        }

        // The check job runs directly instead of waiting for its schedule.
        new MDNCheckTask().invoke();

        com.sap.engine.interfaces.messaging.api.MessageKey mk = m.getMessageKey();
        // Audit entries are flushed first, so the query below finds them in the table.
        PublicAPIAccessFactory.getPublicAPIAccess().getAuditAccess().flushAuditLogEntries(mk);
        try (java.sql.Connection c = ds.getConnection();
             java.sql.PreparedStatement ps = c.prepareStatement("SELECT TEXT_KEY FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ?")) {
            ps.setString(1, m.getMessageId());
            String texts = "";
            try (java.sql.ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    texts += rs.getString(1) + "\n";
                }
            }
            assertTrue(texts.contains("(MDN) not received for AS2 message with ID = <" + m.getMessageId() + "@AS2OutLost>"), texts);
        }
    }

    @Test
    void anAsynchronousMdnThatCouldNotBeDeliveredIsSentAgainByTheRecoveryJob() throws Exception {
        Message m = order("4716");
        send(AS2_OUT_LOST, m);
        // the partner keeps the MDN that it could not deliver
        String original = "<" + m.getMessageId() + "@AS2OutLost>";
        // Polls for up to 20 seconds the MDNs the partner side stores, deserialising each one's
        // bytes to AsyncMdn and looking for the original AS2 message id in its text.
        MDN kept = null;
        for (long until = System.currentTimeMillis() + 20_000; kept == null && System.currentTimeMillis() < until; Thread.sleep(200)) {
            for (MDN mdn : MDNHelper.getInstance().getMDNsBetweenTime(new Timestamp(0), new Timestamp(System.currentTimeMillis() + 60_000))) {
                try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(mdn.getObjBytes()))) {
                    if (new String(((AsyncMdn) in.readObject()).getMdn(), StandardCharsets.ISO_8859_1).contains(original)) {
                        kept = mdn;
                    }
                }
            }
        }
        assertTrue(kept != null, "no MDN kept for " + original);
        // After a pause of 3 seconds no VALIDATED state may exist yet, since the MDN address
        // cannot be reached.
        Thread.sleep(3000);
        assertFalse(acks(m).contains(AckPresenceType.VALIDATED));

        // later the partner's channel sends its asynchronous MDNs to this engine's MDN address
        String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        try {
            // Sets mdn.async.overrideURL to true in the configuration file and reloads the cache;
            // finally writes the original text back and reloads again, so later tests see the
            // unchanged configuration even when this one fails.
            Files.write(file, xml.replace("<Name>mdn.async.overrideURL</Name><Value>false", "<Name>mdn.async.overrideURL</Name><Value>true")
                    .getBytes(StandardCharsets.UTF_8));
            CacheManager.getInstance().performCacheUpdate(true, false);
            javax.sql.DataSource ds = (javax.sql.DataSource) new InitialContext().lookup("jdbc/SAP/BC_XI_AF");
            try (java.sql.Connection c = ds.getConnection();
                 java.sql.PreparedStatement ps = c.prepareStatement("UPDATE XI_AS2_MDN SET CREATED = ? WHERE REF_ID = ?")) {
                // The kept MDN's creation time moves ten minutes back; exactly one row must match
                // its reference id.
                ps.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 10 * 60_000));
                ps.setString(2, kept.getRefID());
                assertEquals(1, ps.executeUpdate());
            }

            // The recovery job runs directly; afterwards the VALIDATED state is polled for up to
            // 20 seconds.
            new MDNTask().invoke();

            for (long until = System.currentTimeMillis() + 20_000;
                    !acks(m).contains(AckPresenceType.VALIDATED) && System.currentTimeMillis() < until; Thread.sleep(200)) {
            }
            assertTrue(acks(m).contains(AckPresenceType.VALIDATED), String.valueOf(acks(m)));
        } finally {
            Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
            CacheManager.getInstance().performCacheUpdate(true, false);
        }
    }

    @Test
    void aPlainMessageIsAcceptedWithItsSynchronousMdnWhoseAcknowledgementStatesAreKept() throws Exception {
        Message m = order("4717");
        // the partner's MIC of a plain message is over its content only, as this sender's
        send(AS2_OUT_PLAIN, m);

        // For the plain copy both the RECEIVED and the VALIDATED states must be stored for the
        // message.
        assertTrue(acks(m).containsAll(java.util.List.of(AckPresenceType.RECEIVED, AckPresenceType.VALIDATED)), String.valueOf(acks(m)));
    }

    @Test
    void aMessageSentOnlyCompressedHasItsSynchronousMdnAccepted() throws Exception {
        Message m = order("4719");
        // the partner's MIC is over the uncompressed part with its MIME headers, in the sha1 this sender asks for
        send(AS2_OUT_ZIP, m);

        assertTrue(acks(m).contains(AckPresenceType.VALIDATED), String.valueOf(acks(m)));
    }

    @Test
    void theApplicationAcknowledgementOfARoutedMessageGoesToThePartnerAsItsAsynchronousMdn() throws Exception {
        // routed to AS2OutPlainAsync, whose partner's MDN acknowledges it
        String mdn = asynchronousMdn("/AS2/appack", "4718");
        // The MDN must name the posted Message-Id as Original-Message-ID and report processed.
        assertTrue(mdn.contains("Original-Message-ID: <order-4718@shop>") && mdn.contains("processed"), mdn);
    }

    @Test
    void aMessageRoutedToAFileReceiverGetsItsAsynchronousMdn() throws Exception {
        // FileOut acknowledges the delivery by a system acknowledgement and answers "not supported" for the application acknowledgement
        String mdn = asynchronousMdn("/AS2/fileack", "4720");
        assertTrue(files("file-out").contains("<Order><Id>4720</Id></Order>"), files("file-out"));
        // FileOut must have written the order, and the MDN must be positive.
        assertTrue(mdn.contains("Original-Message-ID: <order-4720@shop>") && mdn.contains("; processed") && !mdn.contains("processed/error"), mdn);
    }

    /** Posts order id to an onAppAck sender channel's path and returns the one asynchronous MDN its partner gets. */
    static String asynchronousMdn(String path, String id) throws Exception {
        // The server's handler thread adds to this list while the test thread polls it, so a
        // thread-safe list is used.
        java.util.List<String> mdns = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Port 0 gives the partner a free port; backlog 0 leaves the backlog to the system
        // default.
        com.sun.net.httpserver.HttpServer partner = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        partner.createContext("/mdn", x -> {
            mdns.add(new String(x.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            // -1 sends a 200 answer with no body.
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        partner.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("AS2-From", "Shop");
            c.setRequestProperty("AS2-To", "Partner");
            c.setRequestProperty("Message-Id", "<order-" + id + "@shop>");
            c.setRequestProperty("Subject", "Order");
            c.setRequestProperty("Disposition-Notification-To", "as2@shop.example");
            // Receipt-Delivery-Option points the asynchronous MDN at this partner server's /mdn
            // context.
            c.setRequestProperty("Receipt-Delivery-Option", "http://127.0.0.1:" + partner.getAddress().getPort() + "/mdn");
            c.setRequestProperty("Content-Type", "application/xml");
            c.getOutputStream().write(("<Order><Id>" + id + "</Id></Order>").getBytes(StandardCharsets.UTF_8));
            assertEquals(200, c.getResponseCode());

            // Waits up to 30 seconds for the first MDN; exactly one is then required.
            for (long until = System.currentTimeMillis() + 30_000; mdns.isEmpty() && System.currentTimeMillis() < until; Thread.sleep(200)) {
            }
            assertEquals(1, mdns.size());
            return mdns.get(0);
        } finally {
            // stop(0) shuts the partner server down at once, also when an assertion above fails.
            partner.stop(0);
        }
    }

    static java.util.List<AckPresenceType> acks(Message m) throws Exception {
        // Only the presence type of each stored acknowledgement state is kept.
        return AckStatusAccessFactory.newAckStatusAccess().getAckStatus(m.getMessageId()).stream()
                .map(AckStatus::getAckPresenceType).collect(Collectors.toList());
    }

    @Test
    void aFileNameWithADollarSignIsArchivedUnderThatName() throws Exception {
        Files.createDirectories(dir.resolve("named"));
        // The archive path ends in the %AS2FILENAME placeholder. "$1" in the file name would be
        // read as a group reference if it passed through a regex replacement string, so the file
        // must appear as price$1.edi.msg, unchanged.
        Archiver archiver = Archiver.getInstance(dir.resolve("named").resolve("%AS2FILENAME").toString());
        archiver.archive("<Order><Id>4721</Id></Order>".getBytes(StandardCharsets.UTF_8), "http://127.0.0.1/AS2", java.util.Map.of("FileName", "price$1.edi"),
                "msg",
                new com.sap.engine.interfaces.messaging.api.MessageKey("m-4721", com.sap.engine.interfaces.messaging.api.MessageDirection.INBOUND), null);
        assertTrue(files("named").contains("price$1.edi.msg:"), files("named"));
    }

    @Test
    void aMessageNoSenderChannelExpectsIsRefused() throws Exception {
        // No sender channel expects the party Stranger, so the servlet answers 403.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/AS2/orders").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("AS2-From", "Stranger");
        c.setRequestProperty("AS2-To", "Partner");
        c.setRequestProperty("Message-Id", "<x-1@stranger>");
        c.setRequestProperty("Content-Type", "application/xml");
        c.getOutputStream().write("<Order/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(HttpURLConnection.HTTP_FORBIDDEN, c.getResponseCode());
    }

    @Test
    void theServletShowsItsStatusPage() throws Exception {
        // The path with a trailing slash serves the status page, which must mention the AS2
        // adapter.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/AS2/").openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("AS2 adapter"));
        }
    }

    @Test
    void theAuthPathsNeedALoginWithTheDeliverPermission() throws Exception {
        String url = "http://127.0.0.1:" + port + "/AS2/auth/";
        // Without credentials the answer is 401, and with a valid login but no permission it is
        // 403. Putting the user in a group, giving that group a role and granting the role
        // as2DeliverAction turns the same request into 200.
        assertEquals(401, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        String login = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", login);
        assertEquals(HttpURLConnection.HTTP_FORBIDDEN, c.getResponseCode());
        com.sap.security.api.UMFactory.createGroup("as2senders");
        com.sap.security.api.UMFactory.addUserToGroup("admin", "as2senders");
        com.sap.security.api.UMFactory.createRole("as2deliver").addGroupMember("GRUP.PRIVATE_DATASOURCE.un:as2senders");
        com.sap.security.api.UMFactory.grant("as2deliver", new com.sap.security.api.permissions.NamePermission("as2DeliverAction"));
        c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Authorization", login);
        assertEquals(200, c.getResponseCode());
    }
}
