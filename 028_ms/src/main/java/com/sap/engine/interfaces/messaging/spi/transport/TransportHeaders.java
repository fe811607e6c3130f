/*
 * Keeps header fields in an insertion-ordered map shared with subclasses and converts it to and
 * from text. getTransportHeadersAsString escapes backslash, newline and '=' so each entry stays on
 * one "name=value" line. createTransportHeadersFromString picks the subclass from the transport,
 * splits the text back into entries and, for HTTP, rebuilds the status fields.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header fields of a transport package. Stored as text "name=value" lines.
 */
public class TransportHeaders implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    protected Map<String, Object> headers = new LinkedHashMap<String, Object>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public Object getHeader(String name) {
        return headers.get(name);
    }

    public Object getHeaderIgnoreCase(String name) {
        // Scans the entries in insertion order and returns the first name that matches without
        // regard to case, or null if none matches.
        for (Map.Entry<String, Object> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public Map<String, Object> toMap() {
        return new LinkedHashMap<String, Object>(headers);
    }

    /** the headers as text, one "name=value" a line; read back by createTransportHeadersFromString */
    public String getTransportHeadersAsString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : headers.entrySet()) {
            // Values go through String.valueOf, so any value is read back as a String, and a null
            // value is read back as the text "null".
            sb.append(escape(e.getKey())).append('=').append(escape(String.valueOf(e.getValue()))).append('\n');
        }
        return sb.toString();
    }

    public static TransportHeaders createTransportHeadersFromString(Transport transport, String text) {
        // A null transport, or one that is neither HTTP-like nor SonicMQ, gives plain
        // TransportHeaders.
        TransportHeaders h = transport != null && transport.isTypeHTTP() ? new HTTPHeaders((String) null)
                : transport == Transport.SonicMQ ? new JMSHeaders() : new TransportHeaders();
        if (text == null) {
            return h;
        }
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            // eq > 0 skips empty lines and lines with an empty name. Because escape turned every
            // '=' into "\e", the first raw '=' in written text is the separator.
            if (eq > 0) {
                h.headers.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
            }
        }
        if (h instanceof HTTPHeaders) {
            ((HTTPHeaders) h).readStatusLine();
        }
        return h;
    }

    private static String escape(String s) {
        // Backslash must be doubled first; otherwise the backslashes added for newline and '='
        // would be doubled again. For example, the name "a=b" becomes "a\eb".
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("=", "\\e");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash at the very end is kept as it is; any other escaped character stands for
            // itself, so "\\" gives one backslash.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'e' ? '=' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public Object clone() throws CloneNotSupportedException {
        TransportHeaders c = (TransportHeaders) super.clone();
        // Gives the copy its own map, so putting or removing headers on either object does not
        // affect the other; the values themselves are shared.
        c.headers = new LinkedHashMap<String, Object>(headers);
        return c;
    }

    public String toString() {
        return headers.toString();
    }
}
