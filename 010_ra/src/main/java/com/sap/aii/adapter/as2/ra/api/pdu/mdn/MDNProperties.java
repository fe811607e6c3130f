/*
 * Holds the two content types of an MDN as shared constants, each parsed once when the class
 * loads.
 */
package com.sap.aii.adapter.as2.ra.api.pdu.mdn;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/** The content types of the two parts of an MDN report (RFC 3798). */
public final class MDNProperties {

    public static final ContentType CONTENT_TYPE_MESSAGE_DISPOSITION_NOTIFICATION = type("message/disposition-notification");
    public static final ContentType CONTENT_TYPE_TEXT_PLAIN = type("text/plain");

    private MDNProperties() {
    }

    /**
     * ParseException is a checked exception, so it is rethrown as IllegalStateException; for these
     * fixed literals it would surface while the class initializes.
     */
    private static ContentType type(String type) {
        try {
            return new ContentType(type);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
