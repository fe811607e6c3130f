/*
 * Pairs an array of transformation message list elements with operation info and four descriptive
 * strings fixed at construction. The element array and the operation info are set later through
 * setters, while the strings have only getters.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationMessageList {

    /**
     * The setter stores the same array reference that the getter returns, so callers share it.
     * Before setTransformationMessageList runs, it is null rather than an empty array.
     */
    private SAP_ITSAMSWFXINWATransformationMessageListElem[] TransformationMessageList;
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMSWFXINWATransformationMessageList() {
        super();
    }

    /**
     * Takes the four strings in the order identifier, caption, description, element name. The
     * no-argument constructor leaves all four null for good.
     */
    public SAP_ITSAMSWFXINWATransformationMessageList(String MethodParametersId, String Caption, String Description,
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

    public SAP_ITSAMSWFXINWATransformationMessageListElem[] getTransformationMessageList() {
        return TransformationMessageList;
    }

    public void setTransformationMessageList(SAP_ITSAMSWFXINWATransformationMessageListElem[] transformationMessageList) {
        TransformationMessageList = transformationMessageList;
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
