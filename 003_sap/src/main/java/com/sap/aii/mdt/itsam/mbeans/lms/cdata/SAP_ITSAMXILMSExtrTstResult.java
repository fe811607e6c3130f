/*
 * Carries a result as an array of key-value attributes together with a SAP_ITSAMXILMSLocalOpStat
 * holding a success flag and error text. The attributes and the status arrive through setters
 * after construction. The four descriptive strings arrive only through the four-argument
 * constructor.
 */
package com.sap.aii.mdt.itsam.mbeans.lms.cdata;

public class SAP_ITSAMXILMSExtrTstResult implements java.io.Serializable {
	 /**
	  * An array of SAP_ITSAMXILMSKeyValue pairs. Nothing here enforces unique keys, so a
	  * duplicated key appears twice and any lookup must decide which entry wins.
	  */
	 private SAP_ITSAMXILMSKeyValue[] Attributes;
	 private SAP_ITSAMXILMSLocalOpStat OpStatus;
	 private String MethodParametersId = null;
	 private String Caption = null;
	 private String Description = null;
	 private String ElementName = null;

    public SAP_ITSAMXILMSExtrTstResult() {}

    public SAP_ITSAMXILMSExtrTstResult(String MethodParametersId,
    		String Caption,
                                       String Description,
                                       String ElementName) 
    {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public SAP_ITSAMXILMSKeyValue[] getAttributes() {
        return Attributes;
    }

    public void setAttributes(SAP_ITSAMXILMSKeyValue[] Attributes) {
        this.Attributes = Attributes;
    }

    public SAP_ITSAMXILMSLocalOpStat getOpStatus() {
        return OpStatus;
    }

    public void setOpStatus(SAP_ITSAMXILMSLocalOpStat OpStatus) {
        this.OpStatus = OpStatus;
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
