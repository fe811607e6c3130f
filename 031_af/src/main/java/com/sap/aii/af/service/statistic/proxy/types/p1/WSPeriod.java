/*
 * Serializable request bean for a period: the type name and its XML calendar bounds, which
 * getWSData converts to Timestamps.
 */
package com.sap.aii.af.service.statistic.proxy.types.p1;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Period of the performance data asked for: the period type and its begin and end.
 */
public class WSPeriod implements java.io.Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * getWSData resolves this name through PeriodType.getPeriodType.
     */
    protected String periodType;
    /**
     * Both bounds must be set before getWSData; a null bound makes the conversion fail, and the
     * call then throws ProfileProcessorViBeanException.
     */
    protected XMLGregorianCalendar beginPeriod;
    protected XMLGregorianCalendar endPeriod;

    public String getPeriodType() {
        return periodType;
    }

    public void setPeriodType(String value) {
        this.periodType = value;
    }

    public XMLGregorianCalendar getBeginPeriod() {
        return beginPeriod;
    }

    public void setBeginPeriod(XMLGregorianCalendar value) {
        this.beginPeriod = value;
    }

    public XMLGregorianCalendar getEndPeriod() {
        return endPeriod;
    }

    public void setEndPeriod(XMLGregorianCalendar value) {
        this.endPeriod = value;
    }
}
