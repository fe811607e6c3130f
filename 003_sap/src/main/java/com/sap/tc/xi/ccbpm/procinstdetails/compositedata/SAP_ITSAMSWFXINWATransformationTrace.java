/*
 * Holds a transformation trace as one string, along with operation info and the four descriptive
 * strings shared with the other step-level holders. The trace and the operation info have setters.
 * The descriptive strings are fixed by the four-argument constructor, or stay null with the
 * no-argument one.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationTrace {
    /**
     * The trace is returned exactly as it was stored, with no splitting or length limit applied
     * here.
     */
    private String TransformationTrace = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;

    public SAP_ITSAMSWFXINWATransformationTrace() {
        super();
    }

    public SAP_ITSAMSWFXINWATransformationTrace(String MethodParametersId, String Caption, String Description,
            String ElementName) {
        super();

        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return OperationInfo;
    }

    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo operationInfo) {
        OperationInfo = operationInfo;
    }

    public String getTransformationTrace() {
        return TransformationTrace;
    }

    public void setTransformationTrace(String transformationTrace) {
        TransformationTrace = transformationTrace;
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
