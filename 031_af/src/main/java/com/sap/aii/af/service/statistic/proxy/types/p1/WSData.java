package com.sap.aii.af.service.statistic.proxy.types.p1;

/**
 * Performance data of a profile in a period: the hashes with their attributes and their performance per interval.
 */
public class WSData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    protected ArrayOfWSHashObject wSHash;
    protected ArrayOfWSHashPerformanceObject wSHashPerformance;

    /**
     * Null until set. getWSData always sets both lists, even when no data was found.
     */
    public ArrayOfWSHashObject getWSHash() {
        return wSHash;
    }

    public void setWSHash(ArrayOfWSHashObject value) {
        this.wSHash = value;
    }

    public ArrayOfWSHashPerformanceObject getWSHashPerformance() {
        return wSHashPerformance;
    }

    public void setWSHashPerformance(ArrayOfWSHashPerformanceObject value) {
        this.wSHashPerformance = value;
    }
}
