/*
 * Runs the REST adapter end to end inside an EngineHost. start() opens a loopback HTTP service
 * whose /orders/, /poll and /xsrf contexts add one line per request to calls. It copies the
 * rest.xml resource with its addresses pointed at that service and at a free host port, sets the
 * host's properties, starts the host, loads the channel cache and restarts the adapter. Sender
 * channels are driven over HTTP at /RESTAdapter and receiver channels through the bean's process.
 * calls and the directory file are shared, and tests that rewrite the file leave their changes for
 * later tests.
 */
package com.sap.aii.adapter.rest.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.adapter.rest.ejb.common.exception.HttpCallException;
import com.sap.aii.adapter.rest.ejb.json.JsonConverter;
import com.sap.aii.adapter.rest.ejb.parse.NewJSONParser;
import com.sap.aii.adapter.xi.ms.XIEventHandler;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.engine.boot.EngineHost;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sun.net.httpserver.HttpServer;

import standin.oauth.TokenServlet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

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

    /**
     * Object ids of receiver channels in rest.xml; call hands them to ModuleContextImpl, and the
     * self-test looks two of them up in the CPA cache.
     */
    static final String RECEIVER = "c3000000000000000000000000000001";
    static final String OAUTH_RECEIVER = "c3000000000000000000000000000002";
    static final String PASSWORD_RECEIVER = "c3000000000000000000000000000007";
    static final String XSRF_RECEIVER = "c3000000000000000000000000000004";
    static final String DOWN_RECEIVER = "c3000000000000000000000000000005";

    /**
     * Static so one folder serves all tests; it holds the rewritten directory file dir.xml.
     */
    @TempDir
    static Path dir;

    static EngineHost host;
    /**
     * The directory file the host reads; tests edit it in place and then call performCacheUpdate
     * so the channels see the change.
     */
    static Path file;
    static HttpServer service;
    static int hostPort;
    /**
     * One line per request the service got, appended on the service's threads while the tests read
     * it; it is never cleared, so tests search it by prefix or compare its growth across a wait.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();
    static final AtomicInteger pollAnswers = new AtomicInteger();

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through
        // getAddress().getPort().
        service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/orders/", x -> {
            // Logs method, URI, Authorization and X-CSRF-Token, a missing header printing as null,
            // and for POST also the body, e.g. "GET /orders/4711 null null"; tests split such
            // lines on blanks.
            calls.add(x.getRequestMethod() + " " + x.getRequestURI() + " " + x.getRequestHeaders().getFirst("Authorization")
                    + " " + x.getRequestHeaders().getFirst("X-CSRF-Token")
                    + ("POST".equals(x.getRequestMethod()) ? " " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ""));
            // Only a path ending in /missing gets 404, which the error test relies on.
            int status = x.getRequestURI().getPath().endsWith("/missing") ? 404 : 200;
            // substring(8) drops the eight characters of "/orders/", so /orders/4711 is answered
            // with {"id":"4711","status":"shipped"}.
            byte[] body = ("{\"id\":\"" + x.getRequestURI().getPath().substring(8) + "\",\"status\":\"shipped\"}")
                    .getBytes(StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
            x.sendResponseHeaders(status, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        service.createContext("/poll", x -> {
            calls.add("POLL");
            // every other answer is in Latin-1 and says so; the others are in UTF-8 without a charset
            boolean latin1 = pollAnswers.incrementAndGet() % 2 == 0;
            // The ë takes one byte in ISO-8859-1 and two in UTF-8, so an answer decoded in the
            // wrong charset no longer contains Zoë and the poller test fails.
            byte[] body = "{\"Order\":{\"id\":\"9\",\"name\":\"Zo\u00eb\"}}".getBytes(latin1 ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            x.getResponseHeaders().add("Content-Type", latin1 ? "application/json; charset=ISO-8859-1" : "application/json");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        service.createContext("/xsrf", x -> {
            // The logged token is the one the client sent, so a fetch request shows up as "XSRF
            // Fetch".
            calls.add("XSRF " + x.getRequestHeaders().getFirst("X-CSRF-Token"));
            x.getResponseHeaders().add("X-CSRF-Token", "T-123");
            x.sendResponseHeaders(200, -1);
            x.close();
        });
        service.start();
        // The socket is closed at once, leaving a free port number that the host binds later.
        try (ServerSocket s = new ServerSocket(0)) {
            hostPort = s.getLocalPort();
        }
        String sample;
        try (InputStream in = RESTAdapterHostTest.class.getResourceAsStream("/standin/directory/rest.xml")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        file = Files.write(dir.resolve("dir.xml"),
                sample.replace("127.0.0.1:50080", "127.0.0.1:" + service.getAddress().getPort())
                        .replace("127.0.0.1:50000", "127.0.0.1:" + hostPort).getBytes(StandardCharsets.UTF_8));
        System.setProperty("host.port", String.valueOf(hostPort));
        System.setProperty("directory.cache.file", file.toString());
        System.setProperty("cpa.cacheUpdateDelay", "600");
        host = new EngineHost();
        host.start();
        // notStarted() lists what failed to start, and its text becomes the failure message when
        // it names RESTAdapter.
        assertFalse(host.notStarted().toString().contains("RESTAdapter"), host.notStarted().toString());
        // Loads the channels from dir.xml; the adapter is then stopped and started so it reads its
        // channels again from the loaded cache.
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
        for (String p : new String[] {"host.port", "directory.cache.file", "cpa.cacheUpdateDelay", "oauth.expiresIn"}) {
            System.clearProperty(p);
        }
    }

    /**
     * Builds an XI message for the parties Shop and empty, the services OrderSystem and Shop and
     * the action OrderStatus_Out in urn:shop:orders, with the UTF-8 bytes of the text as its
     * document and best-effort delivery.
     */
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
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)));
        assertEquals(404, c.getResponseCode());
    }

    /** POSTs an order to the sender at the path, logged on as user:password (null: no login) */
    static HttpURLConnection post(String path, String login) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + hostPort + "/RESTAdapter" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (login != null) {
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)));
        }
        // HttpURLConnection sends nothing until the response code is asked for, so each caller
        // reads the status and the right stream itself.
        c.getOutputStream().write("{\"Order\":{\"id\":\"78\",\"reference\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        return c;
    }

    @Test
    void aSenderThatIsNotPublicTakesOnlyAUserOfItsListWhoLogsOnWithThePassword() throws Exception {
        // Without login and with a wrong password the servlet answers 401; only admin:admin gets
        // 200.
        assertEquals(401, post("/secure/orders", null).getResponseCode());
        assertEquals(401, post("/secure/orders", "admin:wrong").getResponseCode());
        assertEquals(200, post("/secure/orders", "admin:admin").getResponseCode());

        // the channel's list of users names another user only
        Files.writeString(file, Files.readString(file).replace("<Users><Name>admin</Name></Users>", "<Users><Name>clerk</Name></Users>"));
        // After the reload the password is still right but the channel's list lacks admin, which
        // is answered with 500 and the ACL text, not with 401.
        CacheManager.getInstance().performCacheUpdate(true, false);
        HttpURLConnection refused = post("/secure/orders", "admin:admin");
        assertEquals(500, refused.getResponseCode());
        String body = new String(refused.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(body.contains("ACL Error: User 'admin' has no permission"), body);
    }

    @Test
    void aReceiverChannelCallsTheEndpointWithThePlaceholderFilledAndAnswersXml() throws Exception {
        // The id 4711 fills the endpoint's placeholder; the log line shows neither Authorization
        // nor an XSRF token, and the JSON answer comes back as XML.
        String xml = call(RECEIVER, "4711");

        assertTrue(calls.contains("GET /orders/4711 null null"), calls.toString());
        assertTrue(xml.contains("<status>shipped</status>"), xml);
        assertTrue(xml.contains("OrderStatus"), xml);
    }

    static String call(String channel, String id) throws Exception {
        // Wraps the id in an Order document, runs the bean with a context for the channel id and
        // no extra properties, and returns the answer's document as UTF-8 text.
        ModuleData in = new ModuleData();
        in.setPrincipalData(message("<Order><Id>" + id + "</Id></Order>"));
        ModuleData out = bean().process(new ModuleContextImpl(channel, new Hashtable<>()), in);
        return new String(((XIMessage) out.getPrincipalData()).getDocument().getContent(), StandardCharsets.UTF_8);
    }

    @Test
    void anErrorStatusOfTheEndpointIsTheMessagesError() {
        // The HttpCallException may arrive wrapped, so the cause chain is walked until one is
        // found or the chain ends in null.
        Throwable e = assertThrows(Exception.class, () -> call(RECEIVER, "missing"));
        while (e != null && !(e instanceof HttpCallException)) {
            e = e.getCause();
        }
        // For 404 the message holds the path and the reason phrase Not Found.
        assertTrue(e != null && e.getMessage().contains("/orders/missing was not successful. Not Found"), String.valueOf(e));
    }

    @Test
    void oauthClientCredentialsTokenIsFetchedCachedSentAndFetchedAgainWhenExpired() throws Exception {
        // Tokens now last 2, which the sleeps of 2100 ms below outlast; before holds the count of
        // tokens issued by earlier tests.
        System.setProperty("oauth.expiresIn", "2");
        int before = TokenServlet.issuedCount();
        assertTrue(call(OAUTH_RECEIVER, "1").contains("shipped"));
        assertTrue(call(OAUTH_RECEIVER, "2").contains("shipped"));
        // Two calls, one token: the second call reuses the cached one.
        assertEquals(before + 1, TokenServlet.issuedCount());
        // A Bearer line splits into GET, /orders/2, Bearer and the token, so index 3 is the token
        // that TokenServlet must have issued.
        String sent = calls.stream().filter(c -> c.startsWith("GET /orders/2 ")).findFirst().orElseThrow();
        assertTrue(TokenServlet.isIssued(sent.split(" ")[3]), sent);
        Thread.sleep(2100);
        call(OAUTH_RECEIVER, "3");
        assertEquals(before + 2, TokenServlet.issuedCount());

        // With this property set to other, the call after the next expiry must fail before any GET
        // for order 4 reaches the service.
        System.setProperty("oauth.client.secret", "other");
        try {
            Thread.sleep(2100);
            assertThrows(Exception.class, () -> call(OAUTH_RECEIVER, "4"));
            assertFalse(calls.stream().anyMatch(c -> c.startsWith("GET /orders/4 ")), calls.toString());
        } finally {
            // Cleared even when an assertion fails, so later OAuth calls get tokens again.
            System.clearProperty("oauth.client.secret");
        }
    }

    @Test
    void aJsonPostToTheSenderChannelGoesThroughTheEngineToAPostingReceiverAndItsAnswerComesBackAsJson() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + hostPort + "/RESTAdapter/orders").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write("{\"Order\":{\"id\":\"77\",\"reference\":\"\"}}".getBytes(StandardCharsets.UTF_8));
        int status = c.getResponseCode();
        // HttpURLConnection throws from getInputStream for error statuses, so from 400 on the
        // error stream is read.
        String body = new String((status < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(200, status, body);
        // the sender's module chain filled the reference, the receiver OrderPostOut posted the message as JSON
        String posted = calls.stream().filter(x -> x.startsWith("POST /orders/77 ")).findFirst().orElse(calls.toString());
        // Blanks are removed and the reference may be quoted or not, as long as its value starts
        // with 77.
        assertTrue(posted.replace(" ", "").matches(".*\"reference\":\"?77.*"), posted);
        assertTrue(body.replace(" ", "").contains("\"status\":\"shipped\""), body);
    }

    @Test
    void aSenderOfJsonReadsAVariableByXPathFromTheConvertedJson() throws Exception {
        // OrdersIn (JSON, converted to XML) gets a variable read by XPath from the order
        String xml = Files.readString(file);
        // The four attributes of variable 0: a custom variable orderNo whose value is read by the
        // XPath /Order/id.
        String[][] vars = {{"variable", "CUSTOM"}, {"customVariable", "orderNo"}, {"source", "XPath"}, {"xpath", "/Order/id"}};
        for (String[] v : vars) {
            String name = "in.vars_0." + v[0];
            // Each name is added three times in front of in.format.type: among the referenced
            // names, as a string attribute of length 255, and with its value after the channel's
            // /orders endpoint.
            xml = xml.replace("<ReferenceName>in.format.type</ReferenceName>", "<ReferenceName>in.format.type</ReferenceName><ReferenceName>" + name + "</ReferenceName>")
                    .replace("<Attribute><Name>in.format.type</Name><DataType>", "<Attribute><Name>" + name + "</Name><DataType>xsd:string</DataType><Length>255</Length></Attribute>"
                            + "<Attribute><Name>in.format.type</Name><DataType>")
                    .replace("endpoint</Name><Value>/orders</Value></Attribute>", "endpoint</Name><Value>/orders</Value></Attribute><Attribute><Name>" + name + "</Name><Value>" + v[1] + "</Value></Attribute>");
        }
        Files.writeString(file, xml);
        // After the reload the sender at /orders carries the variable; a status other than 200
        // shows the error body.
        CacheManager.getInstance().performCacheUpdate(true, false);
        HttpURLConnection c = post("/orders", null);
        assertEquals(200, c.getResponseCode(), c.getErrorStream() == null ? "" : new String(c.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void theXsrfTokenIsFetchedFirstAndSentWithTheCall() throws Exception {
        assertTrue(call(XSRF_RECEIVER, "5").contains("shipped"));
        // "XSRF Fetch" is logged when the client sends X-CSRF-Token: Fetch; the GET for 5 must
        // come later and carry the T-123 the service answered.
        int fetch = calls.indexOf("XSRF Fetch");
        assertTrue(fetch >= 0, calls.toString());
        assertTrue(calls.indexOf("GET /orders/5 null T-123") > fetch, calls.toString());
    }

    @Test
    void theSelfTestOfAChannelReportsAnUnreachableEndpoint() throws Exception {
        // DOWN_RECEIVER's endpoint cannot be reached and its overall result must be 0; RECEIVER
        // reaches the service and must give 2.
        Channel down = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, DOWN_RECEIVER);
        TestSuitResult downResult = RESTAdapter.getInstance().testChannel(down, Locale.ENGLISH);
        assertEquals(0, downResult.getOverallResult());
        // the results read as texts of the bundle rb_RESTAdapter, not as keys
        assertTrue(downResult.toString().contains("Cannot connect to host") && !downResult.toString().contains("OUT."), downResult.toString());
        Channel up = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL, RECEIVER);
        assertEquals(2, RESTAdapter.getInstance().testChannel(up, Locale.ENGLISH).getOverallResult());
    }

    @Test
    void thePollerPollsOnItsScheduleAndSendsEachAnswerThroughTheEngine() throws Exception {
        // The poller has run since start, so the counts are taken first and the growth is checked:
        // at least two more polls and two more POSTs of order 9 within 2.5 s.
        long polls = calls.stream().filter("POLL"::equals).count();
        long posts = calls.stream().filter(c -> c.startsWith("POST /orders/9 ")).count();
        Thread.sleep(2500);
        assertTrue(calls.stream().filter("POLL"::equals).count() >= polls + 2, calls.toString());
        // each answer went through the messaging system to the receiver OrderPostOut
        assertTrue(calls.stream().filter(c -> c.startsWith("POST /orders/9 ")).count() >= posts + 2, calls.toString());
        // in the charset each answer came in
        assertTrue(calls.stream().filter(c -> c.startsWith("POST /orders/9 ")).allMatch(c -> c.contains("Zo\u00eb")), calls.toString());
    }

    @Test
    void oauthPasswordGrantTokenIsFetchedForTheResourceOwnerAndSent() throws Exception {
        // One new token for one call with the password grant, and the GET for 8 carries it at
        // index 3 of its log line.
        int before = TokenServlet.issuedCount();
        assertTrue(call(PASSWORD_RECEIVER, "8").contains("shipped"));
        assertEquals(before + 1, TokenServlet.issuedCount());
        String sent = calls.stream().filter(c -> c.startsWith("GET /orders/8 ")).findFirst().orElseThrow();
        assertTrue(TokenServlet.isIssued(sent.split(" ")[3]), sent);
    }

    @Test
    void aConversionThatManglesNamesEndsWhenTheEscapeSequenceIsEmpty() {
        JsonConverter mangling = new JsonConverter();
        // With mangling on and an empty escape sequence, both conversions run in another thread
        // under a 10 s limit, so a conversion that never ends fails the test instead of hanging
        // it.
        mangling.mangleInvalid();
        mangling.setEscapeSequence("");
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertTrue(mangling.jsonToXML("{\"order\":\"1\"}").contains("<order>1</order>"));
            assertTrue(mangling.xmlToJson("<order><user>x</user></order>").contains("\"user\":\"x\""));
        });
    }

    @Test
    void aJsonPathFindsAKeyWithAnEscapedDot() throws Exception {
        // The Java literal is a\.b.c: the backslash keeps a.b one key, and c is then looked up
        // inside it.
        assertEquals("1", new NewJSONParser("{\"a.b\":{\"c\":\"1\"}}").extract("a\\.b.c"));
    }
}
