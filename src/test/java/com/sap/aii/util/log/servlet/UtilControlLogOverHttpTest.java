/*
 * Starts an EngineHost with host.port set to 0 and posts a form with Basic authentication to
 * /utillog/ControlLog to set one logger's level to WARNING. It then checks the response page and
 * the logger's level. Next it logs one INFO and one WARNING entry and posts to
 * /utillog/ShowMemLog, whose page must show only the WARNING text. The default logging
 * configuration is applied first when no handler named RootMemLog exists, because the memory view
 * depends on it. The host is stopped and the port property cleared in finally.
 */
package com.sap.aii.util.log.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.log.impl.Handler;
import com.sap.aii.util.log.impl.PropertiesConfigurator;
import com.sap.engine.boot.EngineHost;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/** The log-control page of the util library, joined to the program's start, sets a logger's level over HTTP. */
class UtilControlLogOverHttpTest {

    @Test
    void levelSetOverHttpReachesTheLogger() throws Exception {
        // Must be set before the EngineHost is created; it is cleared in finally so later tests
        // start without it.
        System.setProperty("host.port", "0");
        // Another test of this run may have switched the logging's first configuration off; the
        // program itself starts on the packaged default configuration.
        if (Handler.getHandler("RootMemLog") == null)
            PropertiesConfigurator.configure(PropertiesConfigurator.getDefaultConfiguration());
        EngineHost host = new EngineHost();
        host.start();
        try {
            String name = "com.sap.aii.util.log.servlet.hostcheck";
            // "admin:admin" encoded in Base64, as a Basic Authorization header requires.
            String auth = Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8));
            // The servlet reads the form fields action, class and level; the action "Set Level" is
            // URL-encoded to "Set+Level".
            String form = "action=" + URLEncoder.encode("Set Level", StandardCharsets.UTF_8) + "&class="
                + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&level=WARNING";
            HttpRequest req = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + host.port() + "/utillog/ControlLog"))
                .header("Authorization", "Basic " + auth)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form)).build();

            HttpResponse<String> r = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());

            // The body is passed as the failure message, so a wrong status shows the page that
            // came back.
            assertEquals(200, r.statusCode(), r.body());
            assertTrue(r.body().contains("set Level to"), r.body());
            // The level is read in this JVM, so the servlet must have changed the same logger that
            // Logger.getLogger returns here.
            assertEquals(Level.WARNING, Logger.getLogger(name).getLevel());

            // the memory view shows what the logger wrote (default configuration: RootMemLog on ROOT)
            Logger.getLogger(name).info("below-the-level");
            // INFO is below the WARNING level just set, so only the second entry should pass the
            // logger and reach RootMemLog.
            Logger.getLogger(name).warning("at-the-level");
            // level=ALL asks the view for entries of every level for this logger name. A missing
            // "below-the-level" therefore comes from the logger's own level, not from the view's
            // filter.
            String show = "action=" + URLEncoder.encode("Show this Filter", StandardCharsets.UTF_8) + "&class="
                + URLEncoder.encode(name, StandardCharsets.UTF_8) + "&level=ALL";
            String shown = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create("http://127.0.0.1:" + host.port() + "/utillog/ShowMemLog"))
                .header("Authorization", "Basic " + auth)
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(show)).build(), HttpResponse.BodyHandlers.ofString()).body();
            assertTrue(shown.contains("at-the-level") && !shown.contains("below-the-level"), shown);
        } finally {
            host.stop();
            System.clearProperty("host.port");
        }
    }
}
