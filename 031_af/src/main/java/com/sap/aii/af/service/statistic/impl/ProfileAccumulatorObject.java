/*
 * Holds one accumulated profile record: a hash key of 1 to 20 bytes, a status string of 1 to 11
 * characters, a period type with begin and end timestamps, a counter, first and last sent-receive
 * timestamps and an error label id. Both constructors run the same checks in the same order and
 * throw ProfileException on the first one that fails, so a newly built object has every reference
 * field non-null. After construction only the counter, the error label id and the two sent-receive
 * timestamps can change, through setters that check nothing. The remaining fields can only be
 * read.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Instances are Serializable as a whole; VERSION_ID and TRACE are static, so they belong to the
 * class and are not part of an instance's serialized state.
 */
public class ProfileAccumulatorObject implements Serializable {
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileAccumulatorObject.java#1 $";
    /**
     * One trace shared by all instances; the constructors use it to log their arguments on entry,
     * then each rejected argument and the exception thrown for it.
     */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileAccumulatorObject.java#1 $");

    /**
     * Identifying key, stored as the caller's array without a copy, so getHash hands out that same
     * array and any change made to it through either reference shows here.
     */
    private byte[] aHash = null;
    private String status = null;
    private PeriodType periodType = null;
    private Timestamp beginPeriod = null;
    private Timestamp endPeriod = null;
    /**
     * The -1 start value is never seen on a built object, because both constructors overwrite it
     * with their argument; the counter is not range-checked, so a negative value passed in is
     * kept.
     */
    private long counter = -1;
    private Timestamp firstSentReceiveTimestamp = null;
    private Timestamp lastSentReceiveTimestamp = null;
    /**
     * Stays 0 when the eight-argument constructor is used, since only the nine-argument one
     * assigns it.
     */
    private int errorLabelId = 0;

    /**
     * Checks run in a fixed order: hash, status, period type, begin, end, first, then last
     * timestamp; the first failure decides the message. For example, an empty status together with
     * a null period type fails on the status length, and the period type is never looked at.
     */
    public ProfileAccumulatorObject(byte[] aHash, String status, PeriodType periodType, Timestamp beginPeriod, Timestamp endPeriod, long counter, Timestamp firstSentReceiveTimestamp, Timestamp lastSentReceiveTimestamp) throws ProfileException {
        String SIGNATURE = "ProfileAccumulatorObject( byte[], String, long, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; beginPeriod: {2}; endPeriod: {3}; counter: {4}; first Sent-Receive timestamp: {5} and lasst Sent-Receive timestamp: {6}.", new Object[]{status, periodType, beginPeriod, endPeriod, Long.toString(counter), firstSentReceiveTimestamp, lastSentReceiveTimestamp});
        // The null test must come before the length test, because reading aHash.length on null
        // would throw NullPointerException instead of ProfileException.
        if(aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash is NULL.");
            ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The aHash is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else if(aHash.length < 1 || aHash.length > 20) {
            // Reached for lengths outside 1 to 20 inclusive: an empty array (length 0) or a
            // 21-byte array both end here, while 1 and 20 bytes pass.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else {
            // Same pattern as the hash: null first, then length 1 to 11 inclusive; a 9-character
            // status passes, while an empty string or a 12-character one is rejected.
            if(status == null) {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
                ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The status is NULL.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            } else if(status.length() < 1 || status.length() > 11) {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
                ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            } else {
                // Each remaining reference is only tested for null; nothing compares beginPeriod
                // with endPeriod or the first timestamp with the last, so any non-null pair is
                // accepted in either order.
                if(periodType == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The period type is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(beginPeriod == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period timestamp is NULL.");
                    ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The beginPeriod timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(endPeriod == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period timestamp is NULL.");
                    ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The endPeriod timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(firstSentReceiveTimestamp == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The first Sent-Receive timestamp is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The first Sent-Receive timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(lastSentReceiveTimestamp == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The last Sent-Receive timestamp is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The last Sent-Receive timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else {
                    // Fields are assigned only after every check has passed; when a check throws,
                    // the caller gets no object at all, so no partly filled instance escapes.
                    this.aHash = aHash;
                    this.status = status;
                    this.periodType = periodType;
                    this.beginPeriod = beginPeriod;
                    this.endPeriod = endPeriod;
                    this.counter = counter;
                    this.firstSentReceiveTimestamp = firstSentReceiveTimestamp;
                    this.lastSentReceiveTimestamp = lastSentReceiveTimestamp;
                }
            }
        }
    }

    /**
     * Same checks, order and messages as the eight-argument constructor; in addition it stores
     * errorLabelId, which is not validated, so 0, negative or any other int is kept.
     */
    public ProfileAccumulatorObject(byte[] aHash, String status, PeriodType periodType, Timestamp beginPeriod, Timestamp endPeriod, long counter, Timestamp firstSentReceiveTimestamp, Timestamp lastSentReceiveTimestamp, int errorLabelId) throws ProfileException {
        String SIGNATURE = "ProfileAccumulatorObject( byte[], String, long, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; beginPeriod: {2}; endPeriod: {3}; counter: {4}; first Sent-Receive timestamp: {5} and lasst Sent-Receive timestamp: {6}.", new Object[]{status, periodType, beginPeriod, endPeriod, Long.toString(counter), firstSentReceiveTimestamp, lastSentReceiveTimestamp});
        if(aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash is NULL.");
            ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The aHash is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else if(aHash.length < 1 || aHash.length > 20) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The aHash has invalid length: " + Integer.toString(aHash.length) + " . The length MUST be between 0 and " + Integer.toString(20) + ".");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else {
            if(status == null) {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status is NULL.");
                ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The status is NULL.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            } else if(status.length() < 1 || status.length() > 11) {
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
                ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The status has invalid length: " + Integer.toString(status.length()) + " . The length MUST be between 0 and " + Integer.toString(11) + ".");
                TRACE.throwing(SIGNATURE, e);
                throw e;
            } else {
                if(periodType == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The period type is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(beginPeriod == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period timestamp is NULL.");
                    ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The beginPeriod timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(endPeriod == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period timestamp is NULL.");
                    ProfileException e =  new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The endPeriod timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(firstSentReceiveTimestamp == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The first Sent-Receive timestamp is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The first Sent-Receive timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else if(lastSentReceiveTimestamp == null) {
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The last Sent-Receive timestamp is NULL.");
                    ProfileException e = new ProfileException("ProfileAccumulatorObject( byte[], String, long, Timestamp ). The last Sent-Receive timestamp is NULL.");
                    TRACE.throwing(SIGNATURE, e);
                    throw e;
                } else {
                    this.aHash = aHash;
                    this.status = status;
                    this.periodType = periodType;
                    this.beginPeriod = beginPeriod;
                    this.endPeriod = endPeriod;
                    this.counter = counter;
                    this.firstSentReceiveTimestamp = firstSentReceiveTimestamp;
                    this.lastSentReceiveTimestamp = lastSentReceiveTimestamp;
                    this.errorLabelId = errorLabelId;
                }
            }
        }
    }

    /**
     * Returns the stored array itself, not a copy, so writing into the result changes this
     * object's key.
     */
    public byte[] getHash() {
        return this.aHash;
    }

    public String getStatus() {
        return this.status;
    }

    public PeriodType getPeriodType() {
        return this.periodType;
    }

    public Timestamp getEndPeriod() {
        return this.endPeriod;
    }

    public Timestamp getBeginPeriod() {
        return this.beginPeriod;
    }

    public long getCounter() {
        return this.counter;
    }

    /**
     * No validation; any long, including a negative one, replaces the count.
     */
    public void setCounter(long counter) {
        this.counter = counter;
    }

    public Timestamp getFirstSentReceiveTimestamp() {
        return this.firstSentReceiveTimestamp;
    }

    /**
     * Despite its get prefix, it takes a value and overwrites the field, with the same effect as
     * setFirstSentReceiveTimestamp; null is accepted here, though the constructors reject it.
     */
    public void getFirstSentReceiveTimestamp(Timestamp firstSentReceiveTimestamp) {
        this.firstSentReceiveTimestamp = firstSentReceiveTimestamp;
    }

    public Timestamp getLastSentReceiveTimestamp() {
        return this.lastSentReceiveTimestamp;
    }

    /**
     * Like the single-argument method above, this overwrites the last sent-receive timestamp and
     * has the same effect as setLastSentReceiveTimestamp, null included.
     */
    public void getLastSentReceiveTimestamp(Timestamp lastSentReceiveTimestamp) {
        this.lastSentReceiveTimestamp = lastSentReceiveTimestamp;
    }

    /**
     * Writes seven labelled lines (status, period type, begin, end, counter, first and last
     * timestamp) separated by "\r\n"; the hash and the error label id are left out.
     */
    public String toString() {
        StringBuilder accObjectString = null;
        // A timestamp set to null through a setter shows as "null", since
        // StringBuilder.append(Object) writes that text for a null reference. For example, a
        // counter of 5 is written as "Counter: 5".
        accObjectString = new StringBuilder("Status: ").append(this.status).append("\r\n").append("Period type: ").append(this.periodType).append("\r\n").append("Period begin: ").append(this.beginPeriod).append("\r\n").append("Perios end: ").append(this.endPeriod).append("\r\n").append("Counter: ").append(Long.toString(this.counter)).append("\r\n").append("First Sent-Receive timestamp: ").append(this.firstSentReceiveTimestamp).append("\r\n").append("Last Sent-Receive timestamp: ").append(this.lastSentReceiveTimestamp);
        return accObjectString.toString();
    }

    public int getErrorLabelId() {
        return this.errorLabelId;
    }

    /**
     * Replaces the error label id without checks; only the nine-argument constructor and this
     * setter ever change it from 0.
     */
    public void setErrorLabelId(int errorLabelId) {
        this.errorLabelId = errorLabelId;
    }

    /**
     * Assigns without checking, so passing null clears the value the constructor required to be
     * non-null.
     */
    public void setFirstSentReceiveTimestamp(Timestamp firstSentReceiveTimestamp) {
        this.firstSentReceiveTimestamp = firstSentReceiveTimestamp;
    }

    /**
     * Assigns without checking, and null is accepted as with the first timestamp; the field is not
     * compared with the first sent-receive timestamp.
     */
    public void setLastSentReceiveTimestamp(Timestamp lastSentReceiveTimestamp) {
        this.lastSentReceiveTimestamp = lastSentReceiveTimestamp;
    }
}
