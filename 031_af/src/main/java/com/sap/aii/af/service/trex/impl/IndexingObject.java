/*
 * Extends a MsgObject with the status, delivery semantics, sent or received time, error code and
 * category, transport header and raw message bytes used for indexing. The constructor copies the
 * message identity fields of an existing MsgObject into the superclass constructor, stores the
 * extra fields, then runs checkValues, which throws a TrexException when status or delivery
 * semantics is null. All other fields may be null. The class shown offers only getters, and
 * toString joins every field with CRLF, showing the byte length instead of the bytes.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;
import java.sql.Timestamp;

public class IndexingObject extends MsgObject implements Serializable {

    //~ Static fields/initializers -----------------------------------------------------

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/IndexingObject.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    //~ Instance fields ----------------------------------------------------------------

    private String        status                = null;
    private String        deliverySemantics     = null;
    private Timestamp     sentRecvTime          = null;
    private String        eCode                 = null;
    private String        eCategory             = null;
    private String        tHeader               = null;
    /**
     * Holds the caller's array reference as passed; it is not copied.
     */
    private byte[]        aByte                 = null;

    //~ Constructors -------------------------------------------------------------------

    public IndexingObject(MsgObject msgObject, String status,
        String deliverySemantics, Timestamp sentRecvTime, String eCode,
        String eCategory, String tHeader, byte[] aByte) throws TrexException {
        // The identity fields are read from msgObject, so it must be non-null; only the message
        // ID, direction, parties, services and action fields are carried over.
        super(
            msgObject.getMessageID(), msgObject.getDirection(),
            msgObject.getFromPartyName(), msgObject.getFromServiceName(),
            msgObject.getToPartyName(), msgObject.getToServiceName(),
            msgObject.getActionName(), msgObject.getActionType());
        final String SIGNATURE = "IndexingObject( MsgObject, String, String, Timestamp, String, String, byte[] )";
        TRACE.debugT(
            SIGNATURE,
            "Entered with Status: {0}; Delivery-Semantics: {1}; "
            + "Sent-Recv-Time: {2}; Error-Code: {3}; Error-Category: {4}; "
            + "Transport-Header: {5}.", new Object[] {
                status, deliverySemantics, sentRecvTime, eCode, eCategory,
                tHeader
            });
        this.status = status;
        this.deliverySemantics = deliverySemantics;
        this.sentRecvTime = sentRecvTime;
        this.eCode = eCode;
        this.eCategory = eCategory;
        this.tHeader = tHeader;
        this.aByte = aByte;
        // Validation runs after the assignments because checkValues reads the fields; a
        // TrexException here ends construction.
        checkValues();
    }

    //~ Methods ------------------------------------------------------------------------

    public String getStatus() {
        return status;
    }

    public String getDeliverySemantics() {
        return deliverySemantics;
    }

    public Timestamp getSentRecvTime() {
        return sentRecvTime;
    }

    public String getErrorCode() {
        return eCode;
    }

    public String getErrorCategory() {
        return eCategory;
    }

    public String getTransportHeader() {
        return tHeader;
    }

    /**
     * Returns the stored array itself, so changes made by a caller are visible to every holder of
     * this object.
     */
    public byte[] getMsgByte() {
        return aByte;
    }

    /**
     * A null array counts as length 0; for example, a 1,024-byte message gives 1024.
     */
    public int getMsgByteLength() {
        if (aByte == null) {
            return 0;
        } else {
            return aByte.length;
        }
    }

    /**
     * Only status and delivery semantics are required, checked in that order, so when both are
     * null the status message is the one reported.
     */
    private void checkValues() throws TrexException {
        final String SIGNATURE = "IndexingObject: checkValues()";
        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.TREX, "The Status is NULL.");
            TrexException e = 
                new TrexException(SIGNATURE + ". The Status is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if (deliverySemantics == null) {
            TRACE.errorT(
                SIGNATURE, Categories.TREX, "The Delivery-Semantics is NULL.");
            TrexException e = 
                new TrexException(
                    SIGNATURE + ". The Delivery-Semantics is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // The payload appears only as its length, through getMsgByteLength, so a null array shows
        // as 0.
        return "Status: " + status + "\r\n" + "Delivery-Semantics: "
            + deliverySemantics + "\r\n" + "SentRecvTime: " + sentRecvTime
            + "\r\n" + "Error-Code: " + eCode + "\r\n" + "Error-Category: "
            + eCategory + "\r\n" + "Transport-Header: " + tHeader + "\r\n"
            + "MsgObject: " + super.toString() + "\r\n" + "Msg-Byte-Length: "
            + Integer.toString(getMsgByteLength());
    }
}
