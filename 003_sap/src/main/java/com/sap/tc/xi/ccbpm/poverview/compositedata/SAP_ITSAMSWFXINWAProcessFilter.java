package com.sap.tc.xi.ccbpm.poverview.compositedata;

/**
 * Query filter values passed in as plain strings.
 */
public class SAP_ITSAMSWFXINWAProcessFilter {

    /* constructors */
    public SAP_ITSAMSWFXINWAProcessFilter() {
    }

    /**
     * Descriptor strings are fixed at construction and have no setters.
     */
    public SAP_ITSAMSWFXINWAProcessFilter(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private String FromUTC = null;
    private String UntilUTC = null;
    /**
     * Holds a single partner and component value; there is no list form.
     */
    private String Partner = null;
    private String Component = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * UTC starting time point
     */
    public String getFromUTC() {
        return this.FromUTC;
    }
    
    /**
     * Set UTC starting time point
     */
    public void setFromUTC(String VValue) {
        this.FromUTC = VValue;
    }
    
    /**
     * UTC ending time point
     */
    public String getUntilUTC() {
        return this.UntilUTC;
    }
    
    /**
     * Set UTC ending time point
     */
    public void setUntilUTC(String VValue) {
        this.UntilUTC = VValue;
    }
    
    /**
     * Filter for one partner
     */
    public String getPartner() {
        return this.Partner;
    }
    
    /**
     * Set for filter for one partner
     */
    public void setPartner(String VValue) {
        this.Partner = VValue;
    }
    
    /**
     * Filter for one component
     */
    public String getComponent() {
        return this.Component;
    }
    
    /**
     * Set for filter for one component
     */
    public void setComponent(String VValue) {
        this.Component = VValue;
    }
    
    public String getMethodParametersId() {
        return this.MethodParametersId;
    }
    
    public String getCaption() {
        return this.Caption;
    }
    
    public String getDescription() {
        return this.Description;
    }
    
    public String getElementName() {
        return this.ElementName;
    }        

}
