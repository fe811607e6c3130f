/*
 * Serializable bean for one measuring point: its name, sequence number, and average, minimum and
 * maximum values. getWSData copies these from the time period getters of IMeasuringPoint.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

/**
 * Processing times of one measuring point of the messages of an interval.
 */
public class WSMeasuringPoint implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected String name;
    /**
     * Copied from IMeasuringPoint.getSequence.
     */
    protected int sequence;
    /**
     * Average, minimum and maximum of the measuring point's time periods, in the unit that
     * IMeasuringPoint reports.
     */
    protected long avgValue;
    protected long minValue;
    protected long maxValue;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int value) {
        this.sequence = value;
    }

    public long getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(long value) {
        this.avgValue = value;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setMinValue(long value) {
        this.minValue = value;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(long value) {
        this.maxValue = value;
    }
}
