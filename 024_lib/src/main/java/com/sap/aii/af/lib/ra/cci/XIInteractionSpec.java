package com.sap.aii.af.lib.ra.cci;

import javax.resource.NotSupportedException;
import javax.resource.cci.InteractionSpec;

/**
 * The XIInteractionSpec defines the interaction specification properties:  
 * the function name, the execution timeout and the interaction verb.
 * 
 * 
 */
public interface XIInteractionSpec extends InteractionSpec {
  
    /**
     * Values for setFunctionName.
     */
    public static final  String SEND = "Send";
    public static final  String CALL = "Call";

    /**
     * These redeclare the InteractionSpec verb constants with the same numbers, so either name
     * works with setInteractionVerb. Keep the values equal to the inherited ones.
     */
    public static final  int SYNC_SEND = 0;
    public static final  int SYNC_SEND_RECEIVE = 1;
    public static final  int SYNC_RECEIVE = 2;
    
    /**
     * Define the XI method to execute.
     * 
     * @param    functionName  -- the name of the XI data exhange method (SEND,CALL) 
     * @throws    NotSupportedException  is thrown if interactions are not supported
     * 
     */
	public void setFunctionName(String functionName) throws NotSupportedException;
	
    /**
     * Define the XI execution timeout value.
     * 
     * @param    timeout - the execution timeout 
     * @throws    NotSupportedException  is thrown if interactions are not supported
     * 
     */
	public void setExecutionTimeout(Integer timeout) throws NotSupportedException;
	
    /**
     * Define the interaction verb (SYNC_SEND,SYNC_SEND_RECEIVE,or SYNC_RECEIVE).
     * 
     * @param    verb parameter on the interaction 
     * @throws   NotSupportedException  is thrown if interactions are not supported
     * 
     */
    public  void setInteractionVerb(int verb) throws NotSupportedException;
    
    /**
     * Return the associated interface we are calling.
     * @return String
     */
    public String getFunctionName();
   
    /**
     * Return the execute interaction timeout.
     * @return Integer
     */
    public Integer getExecutionTimeout();
    
    /**
     * Return the interaction verb SYNC_SEND,SYNC_SEND_RECEIVE,or SYNC_RECEIVE
     * @return int
     */
    public int getInteractionVerb();

}
