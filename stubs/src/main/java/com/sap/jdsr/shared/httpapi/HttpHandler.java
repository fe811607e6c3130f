// Stand-in for the distributed-statistics library's HTTP hook, which the library uses to note
// when an outgoing HTTP request that carries a passport is sent and when its response arrives.
// Here it keeps the send time per thread and logs the round trip through java.util.logging.
package com.sap.jdsr.shared.httpapi;

import java.util.logging.Logger;

public final class HttpHandler {

    private static final Logger LOG = Logger.getLogger("com.sap.jdsr");

    private static final ThreadLocal<Long> SENT = new ThreadLocal<Long>();

    private HttpHandler() {
    }

    /**
     * Notes that a request to the given URL is about to be sent and returns the passport to send
     * with it as hex text, or null when no passport is active (the stand-in has none).
     */
    public static String beforeSendingRequest(java.net.URL url) {
        SENT.set(Long.valueOf(System.nanoTime()));
        return null;
    }

    /** Notes that the response of the request has been received. */
    public static void afterReceivingResponse() {
        Long t0 = SENT.get();
        SENT.remove();
        if (t0 != null) {
            LOG.fine("HTTP round trip " + (System.nanoTime() - t0.longValue()) / 1000000L + "ms");
        }
    }
}
