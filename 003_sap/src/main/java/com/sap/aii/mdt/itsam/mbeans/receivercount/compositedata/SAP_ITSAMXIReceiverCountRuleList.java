/*
 * Groups an array of SAP_ITSAMXIReceiverCountRule objects with one
 * SAP_ITSAMXIMessageParallelismResult that reports the outcome of the operation that produced
 * them, plus four descriptive strings fixed at construction. Both the array and the result are
 * null until their setters run.
 */
package com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata;

public class SAP_ITSAMXIReceiverCountRuleList implements java.io.Serializable {
	/**
	 * Null means no array has been set yet, which differs from an empty array of length zero.
	 */
	private SAP_ITSAMXIReceiverCountRule     [] ReceiverCountRules = null;
    /*
		Receiver Rules.
	*/
  
    private SAP_ITSAMXIMessageParallelismResult OperationResult   = null; 
  
    private String MethodParametersId          = null;
    private String Caption                     = null;
    private String Description                 = null;
    private String ElementName                 = null;
    
    public   SAP_ITSAMXIReceiverCountRuleList () { }
      
    /**
     * Sets only the descriptive strings, so the rules and the result must be set afterwards.
     */
    public   SAP_ITSAMXIReceiverCountRuleList  (String                MethodParametersId,
                                                String                Caption, 
                                                String                Description,  
                                                String                ElementName) {
        this.MethodParametersId = MethodParametersId; 
        this.Caption            = Caption;           
        this.Description        = Description;       
        this.ElementName        = ElementName;       
    }
      
    public   SAP_ITSAMXIReceiverCountRule  []  getReceiverCountRules () {                  
        return this.ReceiverCountRules;          
    } 
    /**
     * Keeps the caller's array itself rather than a copy, so later writes to its elements by the
     * caller, or by anyone holding the array from getReceiverCountRules, change what this list
     * returns.
     */
    public   void setReceiverCountRules (SAP_ITSAMXIReceiverCountRule  [] MessageRules) {                  
        this.ReceiverCountRules = MessageRules;          
    }
       
    public  SAP_ITSAMXIMessageParallelismResult      getOperationResult            (){
           return this.OperationResult; 
    }
    public  void                             setOperationResult            (SAP_ITSAMXIMessageParallelismResult OperationResult){
           this.OperationResult = OperationResult;
    }
    
    public String            getMethodParametersId        (){
           return this.MethodParametersId; 
    }
      
    public String            getCaption                   (){
           return this.Caption; 
    }
    
    public String            getDescription               (){
           return this.Description; 
    }
      
    public String            getElementName               (){
           return this.ElementName; 
    }
}
