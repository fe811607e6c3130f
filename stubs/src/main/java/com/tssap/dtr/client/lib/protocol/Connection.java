// Stand-in for the HTTP connection of the design-time repository's HTTP client library, handing
// the requests on to java.net.HttpURLConnection. Cookies set by the server are kept and sent
// again, so a connection keeps its server session.
package com.tssap.dtr.client.lib.protocol;

import com.tssap.dtr.client.lib.protocol.requests.RequestBase;
import com.tssap.dtr.client.lib.protocol.ssl.ISecureSocketProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class Connection {

    private final URL base;
    private ISecureSocketProvider secureSocketProvider;
    private int connectTimeout;
    private int readTimeout;
    private int expirationTimeout;
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    public Connection(String url) throws MalformedURLException {
        this.base = new URL(url);
    }

    public boolean isSecureProtocol() {
        return "https".equalsIgnoreCase(base.getProtocol());
    }

    public void setSecureSocketProvider(ISecureSocketProvider provider) {
        this.secureSocketProvider = provider;
    }

    public void setSocketConnectTimeout(int millis) {
        this.connectTimeout = millis;
    }

    public void setSocketReadTimeout(int millis) {
        this.readTimeout = millis;
    }

    /** Sets how long an idle connection is kept; the JDK keeps connections itself. */
    public void setSocketExpirationTimeout(int millis) {
        this.expirationTimeout = millis;
    }

    public IResponse send(RequestBase request) throws IOException {
        long start = System.currentTimeMillis();
        URL url = new URL(base, request.getPath());
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        if (c instanceof HttpsURLConnection && secureSocketProvider != null) {
            ((HttpsURLConnection) c).setSSLSocketFactory(secureSocketProvider.getSocketFactory());
        }
        c.setConnectTimeout(Math.max(0, connectTimeout));
        c.setReadTimeout(Math.max(0, readTimeout));
        c.setRequestMethod(request.getMethod());
        for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        synchronized (cookies) {
            if (!cookies.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : cookies.entrySet()) {
                    if (sb.length() > 0) sb.append("; ");
                    sb.append(e.getKey()).append('=').append(e.getValue());
                }
                c.setRequestProperty("Cookie", sb.toString());
            }
        }
        IRequestEntity entity = request.getRequestEntity();
        if (entity != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", entity.getContentType());
            byte[] body = entity.getContent();
            c.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int status = c.getResponseCode();
        List<String> setCookies = c.getHeaderFields().get("Set-Cookie");
        if (setCookies != null) {
            synchronized (cookies) {
                for (String sc : setCookies) {
                    String pair = sc.split(";", 2)[0];
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return new Response(c, status, System.currentTimeMillis() - start);
    }

    public void close() {
        synchronized (cookies) {
            cookies.clear();
        }
    }

    private static final class Response implements IResponse {
        private final HttpURLConnection c;
        private final int status;
        private final long duration;
        private InputStream stream;

        Response(HttpURLConnection c, int status, long duration) {
            this.c = c;
            this.status = status;
            this.duration = duration;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusLine() {
            String line = c.getHeaderField(0);
            return line == null ? Integer.toString(status) : line;
        }

        public String getStatusDescription() {
            try {
                return c.getResponseMessage();
            } catch (IOException e) {
                return "";
            }
        }

        public String getContentType() {
            return c.getContentType();
        }

        public long getDuration() {
            return duration;
        }

        public InputStream getStream() throws IOException {
            if (stream == null) {
                stream = status >= 400 ? c.getErrorStream() : c.getInputStream();
            }
            return stream;
        }

        public void releaseStream() {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                // already closed
            }
            stream = null;
        }
    }
}
