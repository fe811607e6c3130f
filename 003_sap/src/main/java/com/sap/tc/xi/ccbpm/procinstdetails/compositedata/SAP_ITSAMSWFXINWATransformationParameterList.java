/*
 * Pairs an array of transformation parameter elements with operation info and four descriptive
 * strings that only the four-argument constructor sets. Like the message list holder, it leaves
 * the array and the operation info to setters, and it stores and returns the array reference
 * without copying.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationParameterList {
    /**
     * Null until setTransformationParameters is called, so code that loops over the result needs a
     * null check because there is no empty default.
     */
    private SAP_ITSAMSWFXINWATransformationParameterListElem[] TransformationParameters;
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMSWFXINWATransformationParameterList() {
        super();
    }

    /**
     * The this prefix below resolves the shadowed parameter names to the fields.
     */
    public SAP_ITSAMSWFXINWATransformationParameterList(String MethodParametersId, String Caption, String Description,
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

    public SAP_ITSAMSWFXINWATransformationParameterListElem[] getTransformationParameters() {
        return TransformationParameters;
    }

    public void setTransformationParameters(SAP_ITSAMSWFXINWATransformationParameterListElem[] transformationParameters) {
        TransformationParameters = transformationParameters;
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
