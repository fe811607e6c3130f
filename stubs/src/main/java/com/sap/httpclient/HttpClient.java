// Stand-in for the application server's HTTP client library (its client object). The client remembers
// the log location and trace mode it is given (1 = headers, 2 = plain bodies, 3 = hex dumps) and sends
// POST requests over a socket of its host configuration's protocol (HTTP/1.1, one connection per request,
// basic login when credentials are set, through the proxy when one is set).
package com.sap.httpclient;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.sap.httpclient.auth.UserPassCredentials;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.methods.POST;
import com.sap.tc.logging.Location;

public class HttpClient {

    private Location logLocation;
    private int logMode;
    private HostConfiguration hostConfiguration;
    private final HttpClientParameters params = new HttpClientParameters();
    private final HttpConnectionManager connectionManager = new HttpConnectionManager(params);
    private final HttpState state = new HttpState();

    public HttpClient() {
    }

    /** Sets where and how much the client traces: 1 headers, 2 plain bodies, 3 hex dumps. */
    public void setLogConfiguration(Location location, int mode) {
        this.logLocation = location;
        this.logMode = mode;
    }

    public Location getLogLocation() {
        return logLocation;
    }

    public int getLogMode() {
        return logMode;
    }

    public HostConfiguration getHostConfiguration() {
        return hostConfiguration;
    }

    public void setHostConfiguration(HostConfiguration hostConfiguration) {
        this.hostConfiguration = hostConfiguration;
    }

    public HttpClientParameters getParams() {
        return params;
    }

    public HttpConnectionManager getHttpConnectionManager() {
        return connectionManager;
    }

    public HttpState getState() {
        return state;
    }

    /** Sends the request and reads the response into it; returns the HTTP status code. */
    public int executeMethod(POST method) throws IOException {
        HostConfiguration hc = hostConfiguration;
        boolean proxy = hc.getProxyHost() != null;
        Socket socket = proxy ? new Socket(hc.getProxyHost(), hc.getProxyPort())
                : hc.getProtocol().getSocketFactory().createSocket(hc.getHost(), hc.getPort(), null, 0, params);
        try {
            socket.setSoTimeout(params.getInt("http.socket.timeout", 0));
            byte[] body = method.getRequestData() == null ? new byte[0] : method.getRequestData().getBytes();
            String target = proxy ? hc.getProtocol().getScheme() + "://" + hc.getHost() + ":" + hc.getPort() + method.getPath()
                    : method.getPath();
            if (method.getQuery() != null) {
                target += "?" + method.getQuery();
            }
            StringBuilder head = new StringBuilder("POST ").append(target).append(" HTTP/1.1\r\n");
            head.append("Host: ").append(hc.getHost()).append(':').append(hc.getPort()).append("\r\n");
            for (Header h : method.getRequestHeaders()) {
                if (!h.getName().equalsIgnoreCase("Content-Length") && !h.getName().equalsIgnoreCase("Host")) {
                    head.append(h.getName()).append(": ").append(h.getValue()).append("\r\n");
                }
            }
            if (method.getRequestData() != null && method.getRequestData().getContentType() != null
                    && !hasHeader(method, "Content-Type")) {
                head.append("Content-Type: ").append(method.getRequestData().getContentType()).append("\r\n");
            }
            if (state.getCredentials() instanceof UserPassCredentials) {
                head.append("Authorization: ").append(basic((UserPassCredentials) state.getCredentials())).append("\r\n");
            }
            if (proxy && state.getProxyCredentials() instanceof UserPassCredentials) {
                head.append("Proxy-Authorization: ").append(basic((UserPassCredentials) state.getProxyCredentials())).append("\r\n");
            }
            head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
            return readResponse(new BufferedInputStream(socket.getInputStream()), method);
        } finally {
            socket.close();
        }
    }

    private static boolean hasHeader(POST method, String name) {
        for (Header h : method.getRequestHeaders()) {
            if (h.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String basic(UserPassCredentials c) {
        return "Basic " + Base64.getEncoder().encodeToString((c.getUserName() + ":" + c.getPassword()).getBytes(StandardCharsets.UTF_8));
    }

    private static int readResponse(InputStream in, POST method) throws IOException {
        String status = line(in);
        if (status == null || !status.startsWith("HTTP/")) {
            throw new IOException("No HTTP response: " + status);
        }
        String[] parts = status.split(" ", 3);
        int code = Integer.parseInt(parts[1]);
        List<Header> headers = new ArrayList<>();
        for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
            int colon = l.indexOf(':');
            if (colon > 0) {
                headers.add(new Header(l.substring(0, colon).trim(), l.substring(colon + 1).trim()));
            }
        }
        String length = null;
        boolean chunked = false;
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase("Content-Length")) {
                length = h.getValue();
            } else if (h.getName().equalsIgnoreCase("Transfer-Encoding") && h.getValue().equalsIgnoreCase("chunked")) {
                chunked = true;
            }
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (chunked) {
            for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0;
                    size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                line(in);
            }
        } else if (length != null) {
            body.write(in.readNBytes(Integer.parseInt(length)));
        } else {
            in.transferTo(body);
        }
        method.setResponse(code, parts.length > 2 ? parts[2] : "", headers, body.toByteArray());
        return code;
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                b.write(c);
            }
        }
        return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
    }
}
