package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

//=====================================================================================================================
 /**		
  * MessageEval evaluates a MessageContext to a value.<BR>
  * <B>Methods involved in this interface are,<BR></B>
  * 1.eval<BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;MessageContext object will be passed to this Method. <BR>
  */

//This is the java interface class

 public interface MessageEval {

/**
 * Method will evaluate the value passed in MessageContext.
 * @param inmc Messagecontext information
 * @return java.lang.Object Object type..
 */
     public abstract Object eval(MessageContext inmc);

 }
