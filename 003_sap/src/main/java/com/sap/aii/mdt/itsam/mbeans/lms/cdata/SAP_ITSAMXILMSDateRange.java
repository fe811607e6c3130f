/*
 * Holds a from-date and a to-date as two independent, nullable java.util.Date values, plus four
 * descriptive strings set only through the four-argument constructor. The setters store each date
 * as given. Nothing checks that the from-date comes before the to-date, so any ordering rule is
 * left to the caller.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

import java.util.Date;

public class SAP_ITSAMXILMSDateRange implements java.io.Serializable {
	
	 private Date FromDate = null;
	 
	 
	 private Date ToDate = null;
	 
	 private String MethodParametersId = null;

	 private String Caption = null;

	 private String Description = null;

	 private String ElementName = null;
	 
	// Default constructor
      public SAP_ITSAMXILMSDateRange() { };

    public SAP_ITSAMXILMSDateRange(String MethodParametersId,
                                   String Caption,
                                   String Description,
                                   String ElementName) 
    {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public Date getFromDate() {
        return FromDate;
    }

    /**
     * Keeps the caller's Date object itself; because Date is mutable, changing that object later
     * also changes this range.
     */
    public void setFromDate(Date FromDate) {
        this.FromDate = FromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date ToDate) {
        this.ToDate = ToDate;
    }

    public String getMethodParametersId() {
        return MethodParametersId;
    }

    public String getCaption() {
        return Caption;
    }

    public String getDescription() {
        return Description;
    }

    public String getElementName() {
        return ElementName;
    }

}
