package com.sap.aii.utilxi.swing.toolkit.docu;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Defines a custom URLStreamHandler which serves the given text content
 * for the initial page (or for every URL if network access is disabled)
 * and opens all other URLs normally.
 */
public class TextURLStreamHandler extends URLStreamHandler {

    private static final String INITIALPAGE = "InitialPage";
    String content = "";
    boolean noNet = false;

    public TextURLStreamHandler() {
    }

    public TextURLStreamHandler(String content) {
        this.content = content;
    }

    public TextURLStreamHandler(String content, boolean noNet) {
        this.content = content;
        this.noNet = noNet;
    }

    /**
     * With noNet set, every URL gets the same text content, so links inside it lead back to that
     * text.
     */
    public URLConnection openConnection(URL url) throws IOException {
        if (noNet) {
            // getBytes uses the platform default charset, so non-ASCII content depends on the
            // platform.
            return new TextURLConnection(url, new ByteArrayInputStream(content.getBytes()));
        }
        // Any file part containing "/InitialPage" is served from content; every other URL is
        // rebuilt and opened with the default handler for its protocol.
        if (url.getFile().indexOf("/" + INITIALPAGE) < 0) {
            // The rebuilt URL has no handler argument, so the protocol's default handler is used
            // rather than this one, which avoids a loop.
            URL newURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile());
            return newURL.openConnection();
        } else {
            return new TextURLConnection(url, new ByteArrayInputStream(content.getBytes()));
        }
    }
}
