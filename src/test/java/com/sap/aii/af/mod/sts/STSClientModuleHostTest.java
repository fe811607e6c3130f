/*
 * Starts an embedded engine host once for all tests. Its directory cache file carries three sender
 * channels, each running STSClientModuleBean with different parameters, and its HTTP destination
 * points at the host's token servlet on a free local port. Each test builds an XI message, runs it
 * through the module processor for one channel, and reads the STSResponse that the module leaves
 * in the module data's supplemental data. The tests share the host, the keystore view and the
 * servlet's issue counter, so each compares the counter with its own starting value rather than
 * with a fixed number.
 */
package com.sap.aii.af.mod.sts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

import com.sap.aii.security.lib.SecLibTestKeys;
import com.sap.engine.interfaces.keystore.KeystoreManager;

import java.io.InputStream;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The STS client module as the host binds it (localejbs/STSClientModuleBean), run by the module
 * processor in a sender channel's chain, against the host's token service stand-in (/sts/token).
 */
class STSClientModuleHostTest {

    /**
     * Channel object IDs that channel() writes into the directory XML and run() passes to the
     * processor; channel() uses the last two characters in the channel name, so ...51 becomes
     * StsSender51.
     */
    static final String CHANNEL = "c9000000000000000000000000000051";
    static final String SIGNED = "c9000000000000000000000000000052";
    static final String UNKNOWN_TYPE = "c9000000000000000000000000000053";

    @TempDir
    static Path dir;

    static EngineHost host;

    /**
     * Builds one Channel element: a File sender channel whose pipeline has STSClientModuleBean at
     * position 1, followed by one ModuleConfig element for each name/value pair in params. An odd
     * number of params throws ArrayIndexOutOfBoundsException.
     */
    static String channel(String id, String... params) {
        StringBuilder b = new StringBuilder("<Channel><ChannelObjectId>" + id + "</ChannelObjectId><PartyName>Shop</PartyName>"
                + "<ServiceName>OrderSystem</ServiceName><ChannelName>StsSender" + id.substring(30) + "</ChannelName><EngineType>AE</EngineType>"
                + "<EngineName>af.local</EngineName><AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System</AdapterNamespace>"
                + "<AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a</AdapterSWCV><ChannelDirection>I</ChannelDirection>"
                + "<MessageProtocol>File</MessageProtocol><MessageProtocolVersion>3.0</MessageProtocolVersion>"
                + "<TransportProtocol>File</TransportProtocol><TransportProtocolVersion>3.0</TransportProtocolVersion>"
                + "<ChannelAttributes><AdapterTypeData/></ChannelAttributes><PipelineConfig><ChannelObjectId>" + id
                + "</ChannelObjectId><Position>1</Position><ModuleName>STSClientModuleBean</ModuleName><ModuleType>L</ModuleType>"
                + "<ModuleNs>sts</ModuleNs></PipelineConfig>");
        for (int i = 0; i < params.length; i += 2) {
            b.append("<ModuleConfig><ChannelObjectId>").append(id).append("</ChannelObjectId><ModuleNs>sts</ModuleNs><ParamName>")
                    .append(params[i]).append("</ParamName><ParamValue>").append(params[i + 1]).append("</ParamValue></ModuleConfig>");
        }
        return b.append("</Channel>").toString();
    }

    @BeforeAll
    static void start() throws Exception {
        String sample;
        // The directory cache resource serves as a template, and the three channels are inserted
        // into its content.
        try (InputStream in = STSClientModuleHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String channels = channel(CHANNEL, "RequestType", "UsernameToken", "APPLIES_TO", "urn:shop:orders")
                + channel(SIGNED, "RequestType", "CertificateToken", "APPLIES_TO", "urn:shop:invoices",
                        "Sign.KeystoreView", "STS_TEST", "Sign.KeystoreEntry", "signer")
                + channel(UNKNOWN_TYPE, "RequestType", "NoSuchType");
        // replaceFirst places the channel elements just before the first "<AllInOne " tag;
        // quoteReplacement stops any $ or backslash in them from being read as a group reference.
        String xml = sample.replaceFirst("<AllInOne ", java.util.regex.Matcher.quoteReplacement(channels) + "<AllInOne ");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        int port;
        // Binding port 0 gets a free port from the operating system; the socket is closed again so
        // the host can bind the same port.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        // The host takes its port, destinations and cache file from system properties, so they are
        // set before it is created and started; stop() clears the same four.
        System.setProperty("host.port", String.valueOf(port));
        // the token service's HTTP destination, as an administrator sets it up
        System.setProperty("host.destinations", Files.write(dir.resolve("destinations.properties"), ("HTTP.STS.url=http://127.0.0.1:"
                + port + "/sts/token\nHTTP.STS.USERNAME=alice\n").getBytes(StandardCharsets.UTF_8)).toString());
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // The cache update runs once after the host has started, so the channels written above are
        // in place before any test.
        CacheManager.getInstance().performCacheUpdate(true, false);
        // the signing key of the certificate-token request type
        KeyPair kp = SecLibTestKeys.rsaKeyPair();
        // The view's "signer" entry backs both the SIGNED channel's Sign.* parameters and the
        // issuer test's Encrypt.* parameters. It stores the private key with an empty password and
        // a one-certificate chain whose CN, sts-client, is what the tests look for.
        KeystoreManager km = (KeystoreManager) new InitialContext().lookup("keystore");
        km.createKeystoreView("STS_TEST", new Properties());
        km.getKeystore("STS_TEST").setKeyEntry("signer", kp.getPrivate(), new char[0],
                new X509Certificate[] {SecLibTestKeys.selfSigned(kp, "sts-client")});
    }

    @AfterAll
    static void stop() {
        // host is still null if start() failed before the host was created, and only a created
        // host is stopped.
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "host.destinations", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    static ModuleData run() throws Exception {
        return run(CHANNEL);
    }

    static ModuleData run(String channel) throws Exception {
        // Sender party and service match the channel's Shop and OrderSystem; the receiver party
        // and service are empty.
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service(""), new Action("Order_Out", "urn:shop:orders"));
        XMLPayload doc = m.createXMLPayload();
        doc.setContent("<Order/>".getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        ModuleData data = new ModuleData();
        data.setPrincipalData(m);
        // The message becomes the principal data, and process runs the named channel's module
        // chain on it, returning the module data with the module's supplemental data added.
        return ModuleProcessorFactory.getModuleProcessor(true, 1, 0).process(channel, data);
    }

    @Test
    void getsATokenFromTheTokenServiceAndCachesIt() throws Exception {
        // Counting from the current value keeps this test independent of tokens issued in other
        // tests.
        int before = standin.sts.TokenServlet.issued();

        // The module stores its STSResponse in the module data under this supplemental-data key.
        STSResponse first = (STSResponse) run().getSupplementalData("SAP@STS_PREDECESSOR");

        String assertion = new String(first.getAssertion(), StandardCharsets.UTF_8);
        assertTrue(assertion.contains("alice") && assertion.contains("Assertion"), assertion);
        assertEquals(before + 1, standin.sts.TokenServlet.issued());
        // the second message gets the cached token: the token service is not called again
        STSResponse second = (STSResponse) run().getSupplementalData("SAP@STS_PREDECESSOR");
        assertEquals(assertion, new String(second.getAssertion(), StandardCharsets.UTF_8));
        assertEquals(before + 1, standin.sts.TokenServlet.issued());
    }

    @Test
    void signsTheRequestThatItsTypeMarksForSigning() throws Exception {
        int before = standin.sts.TokenServlet.issued();

        STSResponse response = (STSResponse) run(SIGNED).getSupplementalData("SAP@STS_PREDECESSOR");

        // the token service issues the token to the signer of the request, whose signature verifies
        String assertion = new String(response.getAssertion(), StandardCharsets.UTF_8);
        assertTrue(assertion.contains("CN=sts-client"), assertion);
        // Exactly one more issued token shows the token service was called once for this channel.
        assertEquals(before + 1, standin.sts.TokenServlet.issued());
    }

    @Test
    void theIssuerOfTheEncryptionCertificateFromTheKeystoreIsGiven() throws Exception {
        java.util.Hashtable<String, String> params = new java.util.Hashtable<>();
        params.put("RequestType", "UsernameToken");
        params.put("Encrypt.KeystoreView", "STS_TEST");
        params.put("Encrypt.KeystoreEntry", "signer");
        // STSRequest is built directly from the parameters and an empty ModuleData, without
        // running a channel, so the keystore entry is found from these parameters alone.
        STSRequest request = new STSRequest(new com.sap.aii.af.app.mp.impl.ModuleContextImpl(null, params), new ModuleData());

        // The certificate is self-signed, so its issuer carries the same CN as its subject,
        // sts-client.
        Object issuer = com.sap.aii.af.mod.sts.callback.ParameterGetters.ENCRYPTION_KEY_ISSUER.getValue(request);
        assertTrue(issuer.toString().contains("CN=sts-client"), "issuer: " + issuer);
    }

    @Test
    void aRequestTypeMissingFromTheConfigurationStopsTheMessageWithAConfigurationError() {
        int before = standin.sts.TokenServlet.issued();

        // The configuration error can arrive wrapped, so the cause chain is walked until an
        // STSConfigException appears or the chain ends. Its message must name the unknown type,
        // and the unchanged count shows that no token request was sent.
        Throwable e = assertThrows(Exception.class, () -> run(UNKNOWN_TYPE));

        while (e != null && !(e instanceof com.sap.aii.af.mod.sts.cfg.STSConfigException)) {
            e = e.getCause();
        }
        assertTrue(e != null && e.getMessage().contains("NoSuchType"));
        assertEquals(before, standin.sts.TokenServlet.issued());
    }
}
