// Stand-in for the application server's destination service: an HTTP destination (URL, user,
// password, language); connections are opened with the JDK's HttpURLConnection.
// Own code, written from the callers.
package com.sap.security.core.server.destinations.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class HTTPDestination extends Destination {

    public static final String URL = "url";
    public static final String USER = "user";
    public static final String PASSWORD = "password";
    public static final String LANGUAGE = "language";

    private boolean assertionTicketAuthentication;

    public String getType() {
        return "HTTP";
    }

    public String getUrl() {
        return properties().getProperty(URL);
    }

    public void setUrl(String url) {
        properties().setProperty(URL, url);
    }

    public String getLanguage() {
        return properties().getProperty(LANGUAGE);
    }

    public void setLanguage(String language) {
        properties().setProperty(LANGUAGE, language);
    }

    public void setUser(String user, String password) {
        properties().setProperty(USER, user);
        properties().setProperty(PASSWORD, password);
    }

    /** Logon with the caller's ticket instead of user and password. */
    public void setAssertionTicketAuthentication() {
        assertionTicketAuthentication = true;
    }

    public boolean isAssertionTicketAuthentication() {
        return assertionTicketAuthentication;
    }

    /** Opens a connection to the destination's URL, with basic authentication when a user is set. */
    public HttpURLConnection getURLConnection() throws ConfigurationException {
        String url = getUrl();
        if (url == null) {
            throw new ConfigurationException("Destination " + getName() + " has no URL");
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            String user = properties().getProperty(USER);
            // Ticket logon here only leaves basic authentication out; no assertion ticket is sent,
            // unlike the server.
            if (user != null && !assertionTicketAuthentication) {
                String pw = properties().getProperty(PASSWORD, "");
                c.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString((user + ":" + pw).getBytes(StandardCharsets.UTF_8)));
            }
            return c;
        } catch (IOException e) {
            throw new ConfigurationException("Cannot open connection to " + url, e);
        }
    }
}
