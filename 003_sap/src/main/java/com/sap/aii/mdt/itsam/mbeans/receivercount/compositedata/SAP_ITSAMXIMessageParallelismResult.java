/*
 * Holds the outcome of an operation: a success flag and a result string, both settable after
 * construction, plus four descriptive strings that only the four-argument constructor can set. It
 * implements java.io.Serializable and every field is a String or boolean, so an instance can be
 * written and read with Java object serialization. SAP_ITSAMXIReceiverCountRuleList carries one of
 * these as its OperationResult.
 */
package com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata;

public class SAP_ITSAMXIMessageParallelismResult implements java.io.Serializable {
   
    /**
     * getIsSuccess returns false until setIsSuccess(true) is called on the instance.
     */
    private boolean IsSuccess = false ;
    /* 
       The return value. 
     */
   
    private  String OperationResult = null;
    /* 
       The return value. 
     */
    private String                MethodParametersId                   = null;
    private String                Caption                              = null;
    private String                Description                          = null;
    private String                ElementName                          = null;    
   
    /**
     * Leaves all four descriptive strings null, and since there are no setters for them they stay
     * null for the life of an instance built this way.
     */
    public  SAP_ITSAMXIMessageParallelismResult () { }
     
    public  SAP_ITSAMXIMessageParallelismResult 
    (String                MethodParametersId,
     String                Caption,
     String                Description,
     String                ElementName) {
         this.MethodParametersId = MethodParametersId;   
         this.Caption            = Caption;   
         this.Description        = Description;   
         this.ElementName        = ElementName;           
    }
  
    public boolean   getIsSuccess 	     () {
        return this.IsSuccess;             
    } 
    public void    setIsSuccess         (boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    
    public String  getOperationResult () {
        return this.OperationResult;             
    } 
    public void    setOperationResult (String OperationResult) {                
        this.OperationResult = OperationResult;
    }
    
    public String  getMethodParametersId () {
        return this.MethodParametersId;             
    } 
   
    public String  getCaption            () {
        return this.Caption;             
    } 
   
    public String  getDescription        () {
        return this.Description;             
    } 
   
    public String  getElementName        () {
        return this.ElementName;             
    } 
}
