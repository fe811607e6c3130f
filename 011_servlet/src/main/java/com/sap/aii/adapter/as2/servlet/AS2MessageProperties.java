package com.sap.aii.adapter.as2.servlet;

import javax.servlet.http.HttpServletRequest;

import com.sap.aii.adapter.as2.ra.api.pdu.AS2MessageId;

/**
 * The values of an incoming AS2 request that sender channels are matched against: the request
 * path, AS2-From, AS2-To, the two halves of the Message-Id and the Subject (a missing header
 * reads as an empty string).
 */
public class AS2MessageProperties {

    private final String requestURI;
    private final String as2From;
    private final String as2To;
    private final AS2MessageId as2MessageId;
    private final String subject;

    public AS2MessageProperties(HttpServletRequest request) {
        // The request path without the query string, as sender channels are matched against it.
        requestURI = request.getRequestURI();
        as2From = header(request, "AS2-From");
        as2To = header(request, "AS2-To");
        as2MessageId = new AS2MessageId(header(request, "Message-Id"));
        subject = header(request, "Subject");
    }

    private static String header(HttpServletRequest request, String name) {
        String value = request.getHeader(name);
        // A missing header becomes "" and values are trimmed, so matching never sees null or
        // surrounding blanks. AS2MessageId then gets "" when Message-Id is absent.
        return value == null ? "" : value.trim();
    }

    public String getRequestURI() {
        return requestURI;
    }

    public String getAs2From() {
        return as2From;
    }

    public String getAs2To() {
        return as2To;
    }

    public AS2MessageId getAs2MessageId() {
        return as2MessageId;
    }

    public String getSubject() {
        return subject;
    }

    public String toString() {
        return "AS2 message (URI " + requestURI + ", AS2-From " + as2From + ", AS2-To " + as2To + ", Message-Id "
                + as2MessageId.getIdJoined() + ", Subject " + subject + ")";
    }
}
