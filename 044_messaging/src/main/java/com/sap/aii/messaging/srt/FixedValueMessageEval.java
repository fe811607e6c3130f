package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

//=====================================================================================================================
 /**		
  * FixedValueMessageEval evaluates every MessageContext to the same fixed value.
  */
 //This is the java class which implements the MessageEval interface
 
 public class FixedValueMessageEval implements MessageEval {

//=========================================================Private variables================================================
     private Object fixed;

/**
 * Constructor for FixedValueMessageEval class
 */
 //Constructor for FixedValueMessageEval class
     public FixedValueMessageEval() {
         // With no value given, eval returns null for every context.
         this(null);
     }

/**
 * Constructor for FixedValueMessageEval class
 * @param fixed The fixed value 
 */
     public FixedValueMessageEval(Object fixed) {
         this.fixed = fixed;
     }

/**
 * Fetches and retuen the fixed value
 * @return java.lang.Object
 */
     public Object getFixedValue() {
         return fixed;
     }

/**
 * Setter for Fixed value
 * @param fixed Fixed Value
 */
     public void setFixedValue(Object fixed) {
         this.fixed = fixed;
     }

 /**
  * Method to return the fixed value, whatever the MessageContext is
  * @param inmc MessageContext object
  * @return java.lang.Object
  */
     public Object eval(MessageContext inmc) {
         // The context is ignored; every call returns the same object, not a copy.
         return fixed;
     }

 }
