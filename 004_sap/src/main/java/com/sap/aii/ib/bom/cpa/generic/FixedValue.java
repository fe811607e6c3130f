package com.sap.aii.ib.bom.cpa.generic;

public class FixedValue extends LabelOwner{
        
    /**
	 * The serial version uid.
	 */
	private static final long serialVersionUID = 42;
    
   /**
    * The value.
    */
   private String value;      
    
   /**
    * Sets no label. Labels are added through the protected LabelOwner methods.
    */
   public FixedValue(String paramValue) {  
    value = paramValue;
   }
   
   /** creates only for inherited class */
   protected FixedValue() { }
   
   /**
    * Gets the value.
    */
   public String getValue() {  
    return value;
   }   

   /**
    * Sets the value.
    */
   public void setValue(String paramValue) {  
    value = paramValue;
   }   

}
