/*
 * Describes one transformation parameter by name, type and direction, with its value held either
 * as a plain string or as an SAP_ITSAMSWFXINWAAdapter object.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationParameterListElem {
    private String ParameterName = null;
    private String ParameterType = null;
    private String ParameterDirection = null;
    /**
     * The two value fields are independent: setting one does not clear the other, and nothing ties
     * ParameterType to which one is filled. A reader choosing between them must therefore test
     * both for null.
     */
    private String SimpleParameterValue = null;
    private SAP_ITSAMSWFXINWAAdapter AdapterParameterValue;

    public SAP_ITSAMSWFXINWATransformationParameterListElem() {
        super();
    }

    public String getParameterName() {
        return ParameterName;
    }

    public void setParameterName(String parameterName) {
        ParameterName = parameterName;
    }

    public String getParameterType() {
        return ParameterType;
    }

    public void setParameterType(String parameterType) {
        ParameterType = parameterType;
    }

    public String getParameterDirection() {
        return ParameterDirection;
    }

    public void setParameterDirection(String parameterDirection) {
        ParameterDirection = parameterDirection;
    }

    public String getSimpleParameterValue() {
        return SimpleParameterValue;
    }

    public void setSimpleParameterValue(String simpleParameterValue) {
        SimpleParameterValue = simpleParameterValue;
    }

    public SAP_ITSAMSWFXINWAAdapter getAdapterParameterValue() {
        return AdapterParameterValue;
    }

    public void setAdapterParameterValue(SAP_ITSAMSWFXINWAAdapter adapterParameterValue) {
        AdapterParameterValue = adapterParameterValue;
    }
}
