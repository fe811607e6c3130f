package com.sap.tc.xi.ccbpm.poverview.compositedata;

/**
 * One row of the process type list: identifying strings plus instance counters.
 */
public class SAP_ITSAMSWFXINWAProcessListElem {

    /* constructors */
    public SAP_ITSAMSWFXINWAProcessListElem() {
    }

    /**
     * The descriptor strings are set only here and cannot be changed afterwards.
     */
    public SAP_ITSAMSWFXINWAProcessListElem(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private String Task = null;
    private String Partner = null;
    private String Component = null;
    /**
     * The counters start at 0 and are stored independently. Nothing enforces that started, error,
     * cancelled and completed add up to created; for example, 5 created with 2 started and 1
     * completed is accepted as is.
     */
    private int InstancesCreated = 0;
    private int Started = 0;
    /**
     * Holds an instance count; it is named Error but is not an error object.
     */
    private int Error = 0;
    private int Cancelled = 0;
    private int Completed = 0;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * Process type technical name
     */
    public String getTask() {
        return this.Task;
    }
    
    /**
     * Set for process type technical name
     */
    public void setTask(String VValue) {
        this.Task = VValue;
    }
    
    /**
     * Process type partner information
     */
    public String getPartner() {
        return this.Partner;
    }
    
    /**
     * Set process type partner information
     */
    public void setPartner(String VValue) {
        this.Partner = VValue;
    }
    
    /**
     * Process type component information
     */
    public String getComponent() {
        return this.Component;
    }
    
    /**
     * Set for process type component information
     */
    public void setComponent(String VValue) {
        this.Component = VValue;
    }
    
    /**
     * Created instances for process type
     */
    public int getInstancesCreated() {
        // Returns the stored value directly; nothing recomputes it from the other counters.
        return this.InstancesCreated;
    }
    
    /**
     * Set for created instances for process type
     */
    public void setInstancesCreated(int VValue) {
        this.InstancesCreated = VValue;
    }
    
    /**
     * Started instances for process type
     */
    public int getStarted() {
        return this.Started;
    }
    
    /**
     * Set for started instances for process type
     */
    public void setStarted(int VValue) {
        this.Started = VValue;
    }
    
    /**
     * Error instances for process type
     */
    public int getError() {
        return this.Error;
    }
    
    /**
     * Set for error instances for process type
     */
    public void setError(int VValue) {
        this.Error = VValue;
    }
    
    /**
     * Cancelled instances for process type
     */
    public int getCancelled() {
        return this.Cancelled;
    }
    
    /**
     * Set for cancelled instances for process type
     */
    public void setCancelled(int VValue) {
        this.Cancelled = VValue;
    }
    
    /**
     * Completed instances for process type
     */
    public int getCompleted() {
        return this.Completed;
    }
    
    /**
     * Set for completed instances for process type
     */
    public void setCompleted(int VValue) {
        this.Completed = VValue;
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
