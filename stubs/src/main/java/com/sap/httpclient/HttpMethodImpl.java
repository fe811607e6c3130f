// Stand-in for the base of the request classes of the application server's HTTP client library.
// The request is sent through the JDK's HttpURLConnection when the client executes it; the
// response (status, headers, whole body) is read at once, so releasing the connection has
// nothing left to do.
package com.sap.httpclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.sap.httpclient.auth.Credentials;
import com.sap.httpclient.auth.UserPassCredentials;
import com.sap.httpclient.http.Header;
import com.sap.httpclient.http.methods.RequestData;
import com.sap.httpclient.net.SecureSocketFactory;

public abstract class HttpMethodImpl implements HttpMethod {

    private final String name;
    private final String path;
    private final List<Header> requestHeaders = new ArrayList<Header>();
    private final HttpClientParameters params = new HttpClientParameters();
    private boolean followRedirects;
    private boolean doAuthentication = true;
    private RequestData requestData;
    private int statusCode;
    private String statusText;
    private final List<Header> responseHeaders = new ArrayList<Header>();
    private byte[] responseBody;

    protected HttpMethodImpl(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** The query of the request's path (the part after '?'), or null. */
    public String getQuery() {
        int q = path.indexOf('?');
        return q < 0 ? null : path.substring(q + 1);
    }

    public ArrayList<Header> getRequestHeaders() {
        return new ArrayList<Header>(requestHeaders);
    }

    public void setRequestHeader(String name, String value) {
        Header old = getRequestHeader(name);
        if (old != null) {
            requestHeaders.remove(old);
        }
        requestHeaders.add(new Header(name, value));
    }

    public Header getRequestHeader(String name) {
        return find(requestHeaders, name);
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setDoAuthentication(boolean doAuthentication) {
        this.doAuthentication = doAuthentication;
    }

    public HttpClientParameters getParams() {
        return params;
    }

    protected void setRequestData(RequestData requestData) {
        this.requestData = requestData;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public Header getResponseHeader(String name) {
        return find(responseHeaders, name);
    }

    public Header[] getResponseHeaders() {
        return responseHeaders.toArray(new Header[0]);
    }

    public byte[] getResponseBody() {
        return responseBody;
    }

    public String getResponseBodyAsString() {
        return responseBody == null ? null : new String(responseBody, Charset.forName(getResponseCharSet()));
    }

    /** The charset named in the response's Content-Type, else ISO-8859-1. */
    public String getResponseCharSet() {
        Header type = getResponseHeader("Content-Type");
        if (type != null) {
            for (String part : type.getValue().split(";")) {
                String p = part.trim();
                if (p.toLowerCase(Locale.ENGLISH).startsWith("charset=")) {
                    return p.substring(8).replace("\"", "").trim();
                }
            }
        }
        return "ISO-8859-1";
    }

    public void releaseConnection() {
        // the body was read whole when the method was executed
    }

    private static Header find(List<Header> headers, String name) {
        for (Header h : headers) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h;
            }
        }
        return null;
    }

    /** Sends the request to the client's host and reads the response. */
    int execute(HttpClient client) throws IOException {
        HostConfiguration host = client.getHostConfiguration();
        URL url = host == null || path.contains("://") ? new URL(path)
                : new URL(host.getProtocol().getScheme(), host.getHost(), host.getPort(), path);
        Proxy proxy = host == null || host.getProxyHost() == null ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.getProxyHost(), host.getProxyPort()));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection(proxy);
        if (conn instanceof HttpsURLConnection && host != null && host.getProtocol().getSocketFactory() instanceof SecureSocketFactory) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(
                    new LayeringFactory((SecureSocketFactory) host.getProtocol().getSocketFactory()));
        }
        conn.setRequestMethod(name);
        conn.setInstanceFollowRedirects(followRedirects);
        HttpClientParameters clientParams = client.getParams();
        conn.setConnectTimeout(params.getConnectionTimeout() > 0 ? params.getConnectionTimeout()
                : clientParams.getConnectionTimeout());
        conn.setReadTimeout(params.getSoTimeout() > 0 ? params.getSoTimeout() : clientParams.getSoTimeout());
        for (Header h : requestHeaders) {
            conn.setRequestProperty(h.getName(), h.getValue());
        }
        String charset = clientParams.getCredentialCharset();
        if (doAuthentication && clientParams.isAuthenticationPreemptive()
                && getRequestHeader("Authorization") == null) {
            Credentials c = client.getState().getCredentials(url.getHost(), url.getPort() < 0 ? url.getDefaultPort() : url.getPort());
            if (c instanceof UserPassCredentials) {
                conn.setRequestProperty("Authorization", basic((UserPassCredentials) c, charset));
            }
        }
        if (proxy != Proxy.NO_PROXY && client.getProxyCredentials() instanceof UserPassCredentials) {
            conn.setRequestProperty("Proxy-Authorization", basic((UserPassCredentials) client.getProxyCredentials(), charset));
        }
        if (requestData != null) {
            conn.setDoOutput(true);
            long length = requestData.getContentLength();
            if (length >= 0) {
                conn.setFixedLengthStreamingMode(length);
            }
            try (OutputStream out = conn.getOutputStream()) {
                requestData.writeRequest(out);
            }
        }
        statusCode = conn.getResponseCode();
        statusText = conn.getResponseMessage();
        responseHeaders.clear();
        for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
            if (e.getKey() != null) {
                for (String v : e.getValue()) {
                    responseHeaders.add(new Header(e.getKey(), v));
                }
            }
        }
        InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream i = in) {
                i.transferTo(body);
            }
        }
        responseBody = body.toByteArray();
        return statusCode;
    }

    private static String basic(UserPassCredentials c, String charset) {
        String pair = c.getUserName() + ":" + c.getPassword();
        return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(Charset.forName(charset)));
    }

    /** Hands the JDK's TLS layering to the client's secure socket factory. */
    private static final class LayeringFactory extends SSLSocketFactory {

        private final SecureSocketFactory factory;

        LayeringFactory(SecureSocketFactory factory) {
            this.factory = factory;
        }

        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return factory.createSocket(s, host, port, autoClose);
        }

        public Socket createSocket(String host, int port) throws IOException {
            return factory.createSocket(host, port);
        }

        public Socket createSocket(String host, int port, java.net.InetAddress localHost, int localPort) throws IOException {
            return factory.createSocket(host, port, localHost, localPort);
        }

        public Socket createSocket(java.net.InetAddress host, int port) throws IOException {
            return factory.createSocket(host.getHostName(), port);
        }

        public Socket createSocket(java.net.InetAddress host, int port, java.net.InetAddress localHost, int localPort)
                throws IOException {
            return factory.createSocket(host.getHostName(), port, localHost, localPort);
        }

        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        public String[] getSupportedCipherSuites() {
            return new String[0];
        }
    }
}
