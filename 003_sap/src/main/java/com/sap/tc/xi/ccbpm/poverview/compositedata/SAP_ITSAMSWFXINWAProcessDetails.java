package com.sap.tc.xi.ccbpm.poverview.compositedata;

/**
 * Descriptive data for one process type. Every field is optional and starts as null.
 */
public class SAP_ITSAMSWFXINWAProcessDetails {

    /* constructors */
    public SAP_ITSAMSWFXINWAProcessDetails() {
    }

    /**
     * Descriptor strings can only be supplied here; the no-argument constructor leaves them null.
     */
    public SAP_ITSAMSWFXINWAProcessDetails(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo = null;
    /**
     * These three strings are stored verbatim, with no trimming or format check, so null and empty
     * stay different values.
     */
    private String RepositoryName = null;
    private String Namespace = null;
    private String SoftwareComponent = null;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * Information about operation execution
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        // Null unless set; a filled-in details object can still lack an operation outcome.
        return this.OperationInfo;
    }
    
    /**
     * Set for information about operation execution
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo VValue) {
        this.OperationInfo = VValue;
    }
    
    /**
     * Repository name for the process type
     */
    public String getRepositoryName() {
        return this.RepositoryName;
    }
    
    /**
     * Set for repository name for the process type
     */
    public void setRepositoryName(String VValue) {
        this.RepositoryName = VValue;
    }
    
    /**
     * Namespace for the process type
     */
    public String getNamespace() {
        return this.Namespace;
    }
    
    /**
     * Set for namespace for the process type
     */
    public void setNamespace(String VValue) {
        this.Namespace = VValue;
    }
    
    /**
     * Software component for the process type
     */
    public String getSoftwareComponent() {
        return this.SoftwareComponent;
    }
    
    /**
     * Set for software component for the process type
     */
    public void setSoftwareComponent(String VValue) {
        this.SoftwareComponent = VValue;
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
