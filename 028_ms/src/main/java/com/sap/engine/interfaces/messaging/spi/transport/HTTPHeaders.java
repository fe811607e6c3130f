/*
 * Keeps the request method, response status and status message both in fields and as the
 * pseudo-headers ":method", ":status" and ":message" in the inherited map, so the text form
 * written by TransportHeaders carries them too. When reading text back,
 * createTransportHeadersFromString fills the map and then calls readStatusLine to rebuild the
 * fields.
 */
package com.sap.engine.interfaces.messaging.spi.transport;

import java.util.Map;

/**
 * HTTP headers of a request (request method) or a response (status code and message).
 */
public class HTTPHeaders extends TransportHeaders {

    private static final long serialVersionUID = 1L;

    private static final String METHOD = ":method";
    private static final String STATUS = ":status";
    private static final String STATUS_MESSAGE = ":message";

    private String requestMethod;
    /**
     * -1 marks headers that have no response status, such as those of a request.
     */
    private int responseStatus = -1;
    private String responseMessage;

    public HTTPHeaders(String requestMethod) {
        this.requestMethod = requestMethod;
        if (requestMethod != null) {
            // A null method adds no pseudo-header, so a later readStatusLine reports the method as
            // null.
            headers.put(METHOD, requestMethod);
        }
    }

    public HTTPHeaders(String requestMethod, Map<String, String> headerMap) {
        this(requestMethod);
        if (headerMap != null) {
            // The map entries go in after the method, so an entry named ":method" replaces the map
            // value, while the field keeps the constructor's value.
            headers.putAll(headerMap);
        }
    }

    public HTTPHeaders(int responseStatus) {
        this.responseStatus = responseStatus;
        headers.put(STATUS, Integer.toString(responseStatus));
    }

    void readStatusLine() {
        Object m = headers.get(METHOD);
        requestMethod = m == null ? null : m.toString();
        Object s = headers.get(STATUS);
        // The status is stored as text, so this parses it back; text that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        responseStatus = s == null ? -1 : Integer.parseInt(s.toString());
        Object msg = headers.get(STATUS_MESSAGE);
        responseMessage = msg == null ? null : msg.toString();
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public int getResponseStatus() {
        return responseStatus;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
        headers.put(STATUS_MESSAGE, responseMessage);
    }

    /** the header fields only (without request line and status) */
    public Map<String, Object> toMap() {
        // Works on the copy from super.toMap, so removing the pseudo-headers leaves this object's
        // own map unchanged.
        Map<String, Object> m = super.toMap();
        m.remove(METHOD);
        m.remove(STATUS);
        m.remove(STATUS_MESSAGE);
        return m;
    }
}
