/*
 * Holds an array of agent names together with the outcome of the operation that produced it, plus
 * four descriptive strings. The strings have getters but no setters, so only the four-argument
 * constructor can set them; the no-argument constructor leaves them null.
 */
package com.sap.tc.xi.ccbpm.f4help.compositedata;

public class SAP_ITSAMSWFXINWAAgentList {
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo;
    /**
     * Stays null until setAgentList is called, and the same array reference is stored and returned
     * without a copy.
     */
    private String[] AgentList = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;

    public SAP_ITSAMSWFXINWAAgentList() {
    }

    public SAP_ITSAMSWFXINWAAgentList(String MethodParametersId,
                                      String Caption, String Description,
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


    public String[] getAgentList() {
        return AgentList;
    }

    public void setAgentList(String[] AgentList) {
        this.AgentList = AgentList;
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
