package com.sap.aii.adapter.rest.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The REST adapter as the host starts it: the servlet at /RESTAdapter starts the adapter, which
 * reads its channels (from the directory stand-in's sample rest.xml) and serves them; the bean
 * bound in JNDI hands messages to receiver channels, which call a REST service on this machine.
 */
class RESTAdapterHostTest {

    static final String RECEIVER = "c3000000000000000000000000000001";

    @TempDir
    static Path dir;

    static EngineHost host;
    static HttpServer service;
    static int hostPort;
    static final List<String> calls = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/orders/", x -> {
            calls.add(x.getRequestMethod() + " " + x.getRequestURI());
            byte[] body = ("{\"id\":\"" + x.getRequestURI().getPath().substring(8) + "\",\"status\":\"shipped\"}")
                    .getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        service.start();
        String sample;
        try (InputStream in = RESTAdapterHostTest.class.getResourceAsStream("/standin/directory/rest.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Path file = Files.write(dir.resolve("dir.xml"),
                sample.replace("127.0.0.1:50080", "127.0.0.1:" + service.getAddress().getPort()).getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0)) {
            hostPort = s.getLocalPort();
        }
        System.setProperty("host.port", String.valueOf(hostPort));
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        assertFalse(host.notStarted().toString().contains("RESTAdapter"), host.notStarted().toString());
        CacheManager.getInstance().performCacheUpdate(true, false);
        RESTAdapter.getInstance().stop();
        RESTAdapter.getInstance().start();
    }

    @AfterAll
    static void stop() {
        if (host != null) {
            host.stop();
        }
        if (service != null) {
            service.stop(0);
        }
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay"}) {
            System.clearProperty(p);
        }
    }

    static XIMessage message(String payload) throws Exception {
        XIMessage m = (XIMessage) new XIEventHandler().onCreateMessage(new Party("Shop"), new Party(""),
                new Service("OrderSystem"), new Service("Shop"), new Action("OrderStatus_Out", "urn:shop:orders"));
        com.sap.engine.interfaces.messaging.api.XMLPayload doc = m.createXMLPayload();
        doc.setContent(payload.getBytes(StandardCharsets.UTF_8));
        m.setDocument(doc);
        m.setDeliverySemantics(DeliverySemantics.BestEffort);
        return m;
    }

    static ModuleLocal bean() throws Exception {
        Object home = new InitialContext().lookup("localejbs/sap.com/com.sap.aii.adapter.rest.app/RESTAdapterBean");
        return ((RESTAdapterHome) home).create();
    }

    @Test
    void aRequestForNoChannelGetsNotFound() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + hostPort + "/RESTAdapter/nothing/here").openConnection();
        assertEquals(404, c.getResponseCode());
    }

    @Test
    void aReceiverChannelCallsTheEndpointWithThePlaceholderFilledAndAnswersXml() throws Exception {
        ModuleData in = new ModuleData();
        in.setPrincipalData(message("<Order><Id>4711</Id></Order>"));
        ModuleData out = bean().process(new ModuleContextImpl(RECEIVER, new Hashtable<>()), in);

        assertTrue(calls.contains("GET /orders/4711"), calls.toString());
        String xml = new String(((XIMessage) out.getPrincipalData()).getDocument().getContent(), StandardCharsets.UTF_8);
        assertTrue(xml.contains("<status>shipped</status>"), xml);
        assertTrue(xml.contains("OrderStatus"), xml);
    }
}
