/*
 * Holds an array of service interface entries together with the outcome of the operation that
 * produced it, plus four descriptive strings. The strings have getters but no setters, so only the
 * four-argument constructor can set them; the no-argument constructor leaves them null.
 */
package com.sap.tc.xi.ccbpm.f4help.compositedata;

public class SAP_ITSAMSWFXINWAServiceIntfDetailList {
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
    /**
     * Has no initializer, so it starts null like the other fields. The setter stores the caller's
     * array reference as it is, so later changes to that array show through the getter.
     */
    private SAP_ITSAMSWFXINWAServiceIntfDetail[] ServiceIntfDetailList;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMSWFXINWAServiceIntfDetailList() {
    }

    public SAP_ITSAMSWFXINWAServiceIntfDetailList(String MethodParametersId,
                                                  String Caption,
                                                  String Description,
                                                  String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return OperationInfo;
    }

    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo OperationInfo) {
        this.OperationInfo = OperationInfo;
    }


    public SAP_ITSAMSWFXINWAServiceIntfDetail[] getServiceIntfDetailList() {
        return ServiceIntfDetailList;
    }

    public void setServiceIntfDetailList(SAP_ITSAMSWFXINWAServiceIntfDetail[] ServiceIntfDetailList) {
        this.ServiceIntfDetailList = ServiceIntfDetailList;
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
