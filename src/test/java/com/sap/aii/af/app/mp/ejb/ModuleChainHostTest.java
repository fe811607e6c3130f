/*
 * Starts one host and checks that the module processor runs a channel's whole module chain, in
 * position order, as read from the configuration cache. Two channels are spliced into the bundled
 * directory sample. CHAIN reads /Order/Id into orderId, writes it into /Order/Reference, then
 * removes /Order/Card. BROKEN reads a path that does not exist. Startup asserts that the processor
 * bean started and that the cache holds three modules for CHAIN. Tests run a proxy message with an
 * in-memory document through either chain.
 */
package com.sap.aii.af.app.mp.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorFactory;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.XMLPayload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The module processor as the host binds it, running the module chain that a channel's module
 * configuration in the configuration cache names (filled from the directory stand-in).
 */
class ModuleChainHostTest {

    /**
     * Ids of the working three-module chain and the one-module chain whose read fails.
     */
    static final String CHAIN = "c7000000000000000000000000000007";
    static final String BROKEN = "c8000000000000000000000000000008";

    @TempDir
    static Path dir;

    static EngineHost host;

    /**
     * Builds one module entry at pos and its parameters as name/value pairs, all tied to the
     * channel and to namespace ns. The chain gives each module its own namespace: get, put and
     * remove.
     */
    static String module(String channel, int pos, String name, String ns, String... params) {
        StringBuilder b = new StringBuilder("<PipelineConfig><ChannelObjectId>" + channel + "</ChannelObjectId><Position>" + pos
                + "</Position><ModuleName>" + name + "</ModuleName><ModuleType>L</ModuleType><ModuleNs>" + ns
                + "</ModuleNs></PipelineConfig>");
        for (int i = 0; i < params.length; i += 2) {
            b.append("<ModuleConfig><ChannelObjectId>").append(channel).append("</ChannelObjectId><ModuleNs>").append(ns)
                    .append("</ModuleNs><ParamName>").append(params[i]).append("</ParamName><ParamValue>")
                    .append(params[i + 1]).append("</ParamValue></ModuleConfig>");
        }
        return b.toString();
    }

    /**
     * modules is inserted as given, so the chain's positions come only from the module entries.
     */
    static String channel(String id, String name, String modules) {
        return "<Channel><ChannelObjectId>" + id + "</ChannelObjectId><PartyName>Shop</PartyName><ServiceName>OrderSystem</ServiceName>"
                + "<ChannelName>" + name + "</ChannelName><EngineType>AE</EngineType><EngineName>af.local</EngineName>"
                + "<AdapterName>File</AdapterName><AdapterNamespace>http://sap.com/xi/XI/System</AdapterNamespace>"
                + "<AdapterSWCV>b0c1d2e3f40506073f6c2b1a9d8e4f7a</AdapterSWCV><ChannelDirection>I</ChannelDirection>"
                + "<MessageProtocol>File</MessageProtocol><MessageProtocolVersion>3.0</MessageProtocolVersion>"
                + "<TransportProtocol>File</TransportProtocol><TransportProtocolVersion>3.0</TransportProtocolVersion>"
                + "<ChannelAttributes><AdapterTypeData/></ChannelAttributes>" + modules + "</Channel>";
    }

    @BeforeAll
    static void start() throws Exception {
        String sample;
        try (InputStream in = ModuleChainHostTest.class.getResourceAsStream("/standin/directory/cache-refresh.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Module 2 is named with the localejbs/ prefix and the others without it; the chain test
        // expects both forms to resolve.
        String channels = channel(CHAIN, "ModuleChainIn",
                module(CHAIN, 1, "AF_Modules/GetPayloadValueBean", "get", "get:/Order/Id", "orderId")
                + module(CHAIN, 2, "localejbs/AF_Modules/PutPayloadValueBean", "put", "put:/Order/Reference", "orderId")
                + module(CHAIN, 3, "AF_Modules/RemovePayloadValueBean", "remove", "remove:/Order/Card", "x"))
                + channel(BROKEN, "BrokenChainIn", module(BROKEN, 1, "AF_Modules/GetPayloadValueBean", "get",
                        "get:/Order/Missing", "missing"));
        // quoteReplacement keeps any $ or \ in the channel text literal for replaceFirst.
        String xml = sample.replaceFirst("<AllInOne ", java.util.regex.Matcher.quoteReplacement(channels) + "<AllInOne ");
        Path file = Files.write(dir.resolve("dir.xml"), xml.getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("host.port", String.valueOf(s.getLocalPort()));
        }
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // Fails startup if ModuleProcessorBean is among the host's components that did not start,
        // printing that list.
        assertFalse(host.notStarted().toString().contains("ModuleProcessorBean"), host.notStarted().toString());
        CacheManager.getInstance().performCacheUpdate(true, false);
        // Confirms the forced update loaded all three CHAIN modules before any test runs.
        assertEquals(3, LookupManager.getInstance().getModuleSequenceByChannelId(CHAIN).size());
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    /** a message whose XML document is the given text */
    static Message message(String content) {
        // A one-element array lets the handler lambda replace the content while the captured
        // variable stays effectively final.
        byte[][] body = {content.getBytes(StandardCharsets.UTF_8)};
        // The document proxy answers only getContent, getInputStream and setContent, so a write by
        // one module is seen by the next one's read. Every other method returns null, and a proxy
        // returning null for a primitive return type throws NullPointerException.
        XMLPayload doc = (XMLPayload) Proxy.newProxyInstance(XMLPayload.class.getClassLoader(), new Class<?>[] {XMLPayload.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getContent": return body[0];
                        case "getInputStream": return new ByteArrayInputStream(body[0]);
                        case "setContent": body[0] = (byte[]) a[0]; return null;
                        default: return null;
                    }
                });
        // getDocument and getMainPayload return the same payload. The id, direction and key are
        // fixed OUTBOUND values, and all other methods return null.
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class<?>[] {Message.class},
                (p, m, a) -> {
                    switch (m.getName()) {
                        case "getDocument": case "getMainPayload": return doc;
                        case "getMessageId": return "0a1b2c3d-0000-0000-0000-000000000001";
                        case "getMessageDirection": return MessageDirection.OUTBOUND;
                        case "getMessageKey": return new MessageKey("0a1b2c3d-0000-0000-0000-000000000001", MessageDirection.OUTBOUND);
                        default: return null;
                    }
                });
    }

    @Test
    void runsTheChannelsModuleChainOnTheMessage() throws Exception {
        ModuleProcessor mp = ModuleProcessorFactory.getModuleProcessor(true, 1, 0);
        ModuleData data = new ModuleData();
        Message msg = message("<Order><Id>4711</Id><Reference/><Card>4111-1111</Card></Order>");
        data.setPrincipalData(msg);

        ModuleData out = mp.process(CHAIN, data);

        // The get module stores the /Order/Id text under "ValueBean." plus its parameter value
        // orderId.
        assertEquals("4711", out.getSupplementalData("ValueBean.orderId"));
        String xml = new String(((Message) out.getPrincipalData()).getDocument().getContent(), StandardCharsets.UTF_8);
        // 4711 must reach the empty Reference through the supplemental value, and the Card
        // element, including its number, must be gone.
        assertTrue(xml.contains("<Reference>4711</Reference>"), xml);
        assertFalse(xml.contains("Card"), xml);
    }

    @Test
    void aFailingModuleEndsTheChainWithItsError() throws Exception {
        ModuleProcessor mp = ModuleProcessorFactory.getModuleProcessor(true, 1, 0);
        ModuleData data = new ModuleData();
        data.setPrincipalData(message("<Order><Id>1</Id></Order>"));

        // The error may be wrapped, so causes are walked until one's message contains "Value
        // cannot be null"; c is null if none does.
        Exception e = assertThrows(Exception.class, () -> mp.process(BROKEN, data));
        Throwable c = e;
        while (c != null && !(c.getMessage() != null && c.getMessage().contains("Value cannot be null"))) {
            c = c.getCause();
        }
        assertTrue(c != null, String.valueOf(e));
    }
}
