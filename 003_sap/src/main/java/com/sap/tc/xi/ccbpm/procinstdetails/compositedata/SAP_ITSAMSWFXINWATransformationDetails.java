/*
 * Holds a transformation's mapping name, mapping namespace and outcome as three independent
 * strings. Each starts null and its setter replaces it without checks, so a partly filled
 * instance, such as an outcome with no mapping name, is allowed.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWATransformationDetails {
    private String MappingName = null;
    private String MappingNamespace = null;
    private String Outcome = null;

    public SAP_ITSAMSWFXINWATransformationDetails() {
        super();
    }

    public String getMappingName() {
        return MappingName;
    }

    public void setMappingName(String mappingName) {
        MappingName = mappingName;
    }

    public String getMappingNamespace() {
        return MappingNamespace;
    }

    public void setMappingNamespace(String mappingNamespace) {
        MappingNamespace = mappingNamespace;
    }

    public String getOutcome() {
        return Outcome;
    }

    public void setOutcome(String outcome) {
        Outcome = outcome;
    }
}
