/*
 * Groups filter, extractor and prefix arrays with one SAP_ITSAMXILMSOpStatus, each held as a plain
 * field with a getter and a setter. It has only the implicit no-argument constructor and none of
 * the four descriptive strings the sibling types carry. Every field is null until it is set.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSDetForComp implements java.io.Serializable {


    private SAP_ITSAMXILMSFilter[] FilterArray;
    private SAP_ITSAMXILMSExtractor[] ExtractorArray;
    private SAP_ITSAMXILMSPrefix[] PrefixArray;
    private SAP_ITSAMXILMSOpStatus OpStatus;

    public SAP_ITSAMXILMSFilter[] getFilterArray() {
        return FilterArray;
    }

    public void setFilterArray(SAP_ITSAMXILMSFilter[] FilterArray) {
        this.FilterArray = FilterArray;
    }

    public SAP_ITSAMXILMSExtractor[] getExtractorArray() {
        return ExtractorArray;
    }

    public void setExtractorArray(SAP_ITSAMXILMSExtractor[] ExtractorArray) {
        this.ExtractorArray =
                ExtractorArray;
    }

    public SAP_ITSAMXILMSPrefix[] getPrefixArray() {
        return PrefixArray;
    }

    public void setPrefixArray(SAP_ITSAMXILMSPrefix[] PrefixArray) {
        this.PrefixArray = PrefixArray;
    }

    public SAP_ITSAMXILMSOpStatus getOpStatus() {
        return OpStatus;
    }

    public void setOpStatus(SAP_ITSAMXILMSOpStatus OpStatus) {
        this.OpStatus = OpStatus;
    }
}
