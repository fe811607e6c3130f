/*
 * Describes one message rule: identifiers, a count, receiver party and service, interface name and
 * namespace, and an enabled flag, each with a getter and a setter. Four descriptive strings are
 * fixed by the four-argument constructor and have no setters. Instances are grouped into an array
 * by SAP_ITSAMXIReceiverCountRuleList. Every field is a String, int or boolean, so the class
 * serializes with Java object serialization.
 */
package com.sap.aii.mdt.itsam.mbeans.receivercount.compositedata;

public class SAP_ITSAMXIReceiverCountRule implements java.io.Serializable {
	private String RuleID = null;
    /*
		Message Rule ID.
	*/

    private String RuleName = null;
    /* 
		Message Rule Name
  	*/
  
	private int RuleCount = 0;
    /* 
		Message Rules Count
  	*/
  
    private String ReceiverParty = null;
    
    /* 
		Message Rule Receiver Party.
	*/
  
	private String ReceiverService = null;
    /* 
		Message Rule Receiver Service.
	*/
	
	private String InterfaceName = null;
    /* 
		Receiver Interface Name.
	*/
	
	private String InterfaceNamespace = null;
    /* 
		Receiver Interface Namespace.
	*/
	
	private boolean Enabled = false;
    /* 
		Enabled.
	*/
  
    private String                MethodParametersId                   = null;
    private String                Caption                              = null;
    private String                Description                          = null;
    private String                ElementName                          = null;

	/**
	 * Leaves every field at its initial value: strings null, RuleCount 0 and Enabled false.
	 */
	public   SAP_ITSAMXIReceiverCountRule () { }
      
	/**
	 * Sets only the four descriptive strings, so the rule data stays at its defaults until the
	 * setters run and a caller must call them after construction.
	 */
	public   SAP_ITSAMXIReceiverCountRule  
	(String                MethodParametersId,   
	 String                Caption,               
	 String                Description,           
	 String                ElementName) {
		this.MethodParametersId = MethodParametersId;   
		this.Caption              = Caption;   
		this.Description          = Description;   
		this.ElementName          = ElementName;           
	}
    
    public String getRuleID          (){
        return this.RuleID;
    }
    /**
     * Each setter stores the reference it is given as is, so passing null clears the value.
     */
    public void   setRuleID          (String RuleID){
        this.RuleID = RuleID;
    }
   
    public String getRuleName          (){
        return this.RuleName; 
    }
    public void   setRuleName          (String RuleName){
        this.RuleName = RuleName; 
    }
    
    public int getRuleCount          (){
        return this.RuleCount; 
    }
    /**
     * Stores any int as given, including zero or a negative number, because no range is checked
     * here.
     */
    public void   setRuleCount          (int RuleCount){
        this.RuleCount = RuleCount; 
    }
    
    public String getReceiverParty      (){
        return this.ReceiverParty;    
    }
    public void   setReceiverParty      (String ReceiverParty){
        this.ReceiverParty = ReceiverParty;    
    }
    
    public String getReceiverService    (){
        return this.ReceiverService;
    }
    public void   setReceiverService    (String ReceiverService){
        this.ReceiverService = ReceiverService;
    }
    
    public String getInterfaceName    (){
        return this.InterfaceName;
    }
    public void   setInterfaceName    (String InterfaceName){
        this.InterfaceName = InterfaceName;
    }
    
    public String getInterfaceNamespace    (){
        return this.InterfaceNamespace;
    }
    public void   setInterfaceNamespace    (String InterfaceNamespace){
        this.InterfaceNamespace = InterfaceNamespace;
    }
    
    /**
     * The boolean is read through an is-prefixed accessor while the other properties use get,
     * which together with setEnabled follows the JavaBeans pattern for a boolean property named
     * enabled.
     */
    public boolean isEnabled () {            
        return this.Enabled;     
    } 
    public void    setEnabled (boolean enabled) {
        this.Enabled = enabled;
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
