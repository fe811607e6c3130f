/*
 * Starts the program in an EngineHost and drives its log servlets with form POSTs. /log/ControlLog
 * sets a named logger's level, and /log/ShowMemLog lists what the in-memory root log kept.
 * Requests carry HTTP Basic credentials admin:admin, and a request without them is expected to get
 * 401. The first test attaches a capturing Handler to the logger, sets WARNING over HTTP, then
 * logs at three levels to see which messages pass. startProgram applies the packaged default
 * configuration when the RootMemLog handler is missing, because the ShowMemLog check reads from
 * that handler.
 */
package com.sap.aii.utilxi.log.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.impl.AIILogFactoryImpl;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.LoggerImpl;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.engine.boot.EngineHost;

/** The log-control page of the running program sets a logger's level over HTTP. */
class ControlLogOverHttpTest {

    private static EngineHost host;

    @BeforeAll
    static void startProgram() throws Exception {
        // Requests use host.port() afterwards, so the actual port is read from the running host.
        System.setProperty("host.port", "0");
        // Another test of this run may have switched the logging's first configuration off; the
        // program itself starts on the packaged default configuration.
        if (Handler.getHandler("RootMemLog") == null)
            PropertiesConfigurator.configure(PropertiesConfigurator.getDefaultConfiguration());
        host = new EngineHost();
        host.start();
    }

    @AfterAll
    static void stopProgram() {
        host.stop();
        System.clearProperty("host.port");
    }

    /**
     * Sends a form-encoded POST to path on the running host, with Basic authorization built from
     * admin:admin. It uses a new HttpClient for each call and reads the response body as a string.
     */
    private static HttpResponse<String> post(String path, String form) throws Exception {
        String auth = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
        HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.port() + path))
                .header("Authorization", "Basic " + auth)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();
        return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
    }

    /**
     * Form values need URL encoding; for example, "Set Level" becomes "Set+Level".
     */
    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    @Test
    void levelSetOverHttpDecidesWhatTheLoggerWrites() throws Exception {
        String name = "com.sap.aii.utilxi.log.servlet.hostcheck";
        // The test expects the servlet to change this same logger, which the getLevel check after
        // the request confirms.
        LoggerImpl logger = (LoggerImpl) AIILogFactoryImpl.getInstance().getLogger(name);
        List<String> written = new ArrayList<>();
        // Captures each published message text. close has nothing to release.
        logger.addHandler(new Handler("hostcheck-capture") {
            public void publish(String msg) {
                written.add(msg);
            }

            public void close() {
            }
        });

        HttpResponse<String> r = post("/log/ControlLog",
                "action=" + enc("Set Level") + "&class=" + enc(name) + "&level=WARNING");

        // The body is passed as the failure message, so a non-200 status shows what the page
        // answered.
        assertEquals(200, r.statusCode(), r.body());
        assertTrue(r.body().contains("set Level to"), r.body());
        assertEquals(Level.WARNING, logger.getLevel());
        // INFO is below WARNING and must not reach the handler, while WARNING and ERROR must.
        logger.info("below-the-level");
        logger.warning("at-the-level");
        logger.error("above-the-level");
        String all = String.join("\n", written);
        // Joining the captured messages lets a single contains check cover every message the
        // handler received.
        assertTrue(all.contains("at-the-level") && all.contains("above-the-level"), all);
        assertTrue(!all.contains("below-the-level"), all);

        // the memory view shows what the logger wrote (default configuration: RootMemLog on ROOT)
        String shown = post("/log/ShowMemLog",
                "action=" + enc("Show this Filter") + "&class=" + enc(name) + "&level=ALL").body();
        // Filtered to this logger at level ALL, the memory view is expected to show the passed
        // message and not the dropped one.
        assertTrue(shown.contains("at-the-level") && !shown.contains("below-the-level"), shown);
    }

    @Test
    void unknownLevelNameFallsBackToTheDefaultLevel() throws Exception {
        String name = "com.sap.aii.utilxi.log.servlet.hostcheck2";
        // An unrecognised level name is still answered with 200, and the logger is expected to end
        // at Level.DEFAULT.
        HttpResponse<String> r = post("/log/ControlLog",
                "action=" + enc("Set Level") + "&class=" + enc(name) + "&level=NOSUCHLEVEL");

        assertEquals(200, r.statusCode(), r.body());
        assertEquals(Level.DEFAULT, AIILogFactoryImpl.getInstance().getLogger(name).getLevel());
    }

    @Test
    void pageWithoutLoginIsRefused() throws Exception {
        // A plain GET with no Authorization header.
        HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.port() + "/log/ControlLog"))
                .GET().build();
        assertEquals(401, HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString()).statusCode());
    }
}
