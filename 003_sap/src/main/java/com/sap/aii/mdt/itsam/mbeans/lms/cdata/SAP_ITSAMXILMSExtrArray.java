/*
 * Wraps an array of extractors with a SAP_ITSAMXILMSLocalOpStat, which holds a boolean status and
 * error text, plus four descriptive strings fixed at construction. The array and the status are
 * attached later through setters, and nothing links their contents. A null or empty array
 * therefore has to be interpreted by the caller from the status object.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSExtrArray implements java.io.Serializable {
	 private SAP_ITSAMXILMSExtractor[] ExtractorArray;
	 /**
	  * Uses the local status type with its boolean flag and error text, not the
	  * SAP_ITSAMXILMSOpStatus used by the component wrapper.
	  */
	 private SAP_ITSAMXILMSLocalOpStat OperationDetails;
	 private String MethodParametersId = null;

	   private String Caption = null;

	   private String Description = null;

	   private String ElementName = null;

    public SAP_ITSAMXILMSExtrArray() {}

    public SAP_ITSAMXILMSExtrArray(String MethodParametersId,
    		String Caption,
                                 String Description,
                                 String ElementName) 
{
      this.MethodParametersId =
              MethodParametersId;
    this.Caption = Caption;
    this.Description = Description;
    this.ElementName = ElementName;
}

    public SAP_ITSAMXILMSExtractor[] getExtractorArray() {
        return ExtractorArray;
    }

    public void setExtractorArray(SAP_ITSAMXILMSExtractor[] ExtractorArray) {
        this.ExtractorArray = ExtractorArray;
    }

    public SAP_ITSAMXILMSLocalOpStat getOperationDetails() {
        return OperationDetails;
    }

    public void setOperationDetails(SAP_ITSAMXILMSLocalOpStat OperationDetails) {
        this.OperationDetails = OperationDetails;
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
