/*
 * Carries package-level message counts (total, in process, partially processed, processed), an
 * average number of packages and an operation-info object, as a plain holder whose setters store
 * values without checks. The class does not relate the counts to each other. Nothing makes the
 * in-process, partially processed and processed counts add up to the total. The descriptive
 * strings can be set only through the four-argument constructor.
 */
package com.sap.tc.xi.ccbpm.poverview.compositedata;

public class SAP_ITSAMSWFXINWAMsgPkgFigures {

    /* constructors */
    public SAP_ITSAMSWFXINWAMsgPkgFigures() {
    }

    /**
     * With this constructor the counts start at 0, the average at 0.0 and the operation info at
     * null.
     */
    public SAP_ITSAMSWFXINWAMsgPkgFigures(String MethodParametersId, String Caption, String Description, String ElementName) {
        this.MethodParametersId = MethodParametersId;
        this.Caption = Caption;
        this.Description = Description;
        this.ElementName = ElementName;
    }

    /* - private atributes  ---------------------------------------------------------- */
    private SAP_ITSAMSWFXINWAOperationInfo OperationInfo = null;
    /**
     * The total is stored separately from the part counts, so setting a part count does not change
     * it.
     */
    private int MsgPkgsTotal = 0;
    private int MsgPkgsInProcess = 0;
    private int MsgPkgsPartiallyProcessed = 0;
    private int MsgPkgsProcessed = 0;
    /**
     * The caller supplies this float; it is not averaged here from the counts.
     */
    private float AvgNumberMsgPkgs = 0;
    private String MethodParametersId = null;
    private String Caption = null;
    private String Description = null;
    private String ElementName = null;
    
   
    /**
     * Information about operation execution
     */
    public SAP_ITSAMSWFXINWAOperationInfo getOperationInfo() {
        return this.OperationInfo;
    }
    
    /**
     * Set Information about operation execution
     */
    public void setOperationInfo(SAP_ITSAMSWFXINWAOperationInfo VValue) {
        // Keeps the passed reference, so later changes to that object show through
        // getOperationInfo.
        this.OperationInfo = VValue;
    }
    
    public int getMsgPkgsTotal() {
        return this.MsgPkgsTotal;
    }
    
    public void setMsgPkgsTotal(int vValue) {
        this.MsgPkgsTotal = vValue;
    }
    
    public int getMsgPkgsInProcess() {
        return this.MsgPkgsInProcess;
    }
    
    public void setMsgPkgsInProcess(int vValue) {
        this.MsgPkgsInProcess = vValue;
    }
    
    public int getMsgPkgsPartiallyProcessed() {
        return this.MsgPkgsPartiallyProcessed;
    }
    
    public void setMsgPkgsPartiallyProcessed(int vValue) {
        this.MsgPkgsPartiallyProcessed = vValue;
    }
    
    public int getMsgPkgsProcessed() {
        return this.MsgPkgsProcessed;
    }
    
    public void setMsgPkgsProcessed(int vValue) {
        this.MsgPkgsProcessed = vValue;
    }
    
    public float getAvgNumberMsgPkgs() {
        return this.AvgNumberMsgPkgs;
    }
    
    public void setAvgNumberMsgPkgs(float vValue) {
        this.AvgNumberMsgPkgs = vValue;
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
