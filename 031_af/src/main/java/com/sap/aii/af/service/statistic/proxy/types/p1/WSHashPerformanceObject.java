/*
 * Serializable bean for one hash in one interval. It holds the period type name, the interval
 * begin and end, retry and message size statistics, a message counter and a wrapper of measuring
 * points. getWSData fills every field from a PerformanceAccumulatorObject.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Performance data of one hash in one interval.
 */
public class WSHashPerformanceObject implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected byte[] hash;
    /**
     * Holds the name returned by PeriodType.getPeriodTypeName, not the PeriodType itself.
     */
    protected String timePeriodType;
    /**
     * Both bounds carry the default time zone's offset, because getWSData converts them through
     * Calendar.getInstance.
     */
    protected XMLGregorianCalendar timePeriodBegin;
    protected XMLGregorianCalendar timePeriodEnd;
    /**
     * Maximum and minimum retry counts are ints.
     */
    protected int maxRetry;
    protected int minRetry;
    /**
     * The average retry count is a float, taken from getAvgRetryCounter.
     */
    protected float avgRetryFloat;
    /**
     * Message size statistics, copied from the accumulator's maximum, minimum and average message
     * sizes.
     */
    protected long maxSize;
    protected long minSize;
    protected long avgSize;
    /**
     * Number of messages, taken from getMessageCounter.
     */
    protected long counter;
    /**
     * Stays null until set. getWSData always sets a wrapper, and arrayOfWSMeasuringPointToArray
     * turns a null wrapper into an empty array.
     */
    protected ArrayOfWSMeasuringPoint wSMeasuringPoint;

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] value) {
        this.hash = value;
    }

    public String getTimePeriodType() {
        return timePeriodType;
    }

    public void setTimePeriodType(String value) {
        this.timePeriodType = value;
    }

    public XMLGregorianCalendar getTimePeriodBegin() {
        return timePeriodBegin;
    }

    public void setTimePeriodBegin(XMLGregorianCalendar value) {
        this.timePeriodBegin = value;
    }

    public XMLGregorianCalendar getTimePeriodEnd() {
        return timePeriodEnd;
    }

    public void setTimePeriodEnd(XMLGregorianCalendar value) {
        this.timePeriodEnd = value;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public void setMaxRetry(int value) {
        this.maxRetry = value;
    }

    public int getMinRetry() {
        return minRetry;
    }

    public void setMinRetry(int value) {
        this.minRetry = value;
    }

    public float getAvgRetryFloat() {
        return avgRetryFloat;
    }

    public void setAvgRetryFloat(float value) {
        this.avgRetryFloat = value;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long value) {
        this.maxSize = value;
    }

    public long getMinSize() {
        return minSize;
    }

    public void setMinSize(long value) {
        this.minSize = value;
    }

    public long getAvgSize() {
        return avgSize;
    }

    public void setAvgSize(long value) {
        this.avgSize = value;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long value) {
        this.counter = value;
    }

    /**
     * May return null on a bean that was built without setWSMeasuringPoint.
     */
    public ArrayOfWSMeasuringPoint getWSMeasuringPoint() {
        return wSMeasuringPoint;
    }

    public void setWSMeasuringPoint(ArrayOfWSMeasuringPoint value) {
        this.wSMeasuringPoint = value;
    }
}
