package com.sap.aii.ib.gui.property;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.MessageList;

/**
 * ParameterFormatException is an exception that provides information on a format error.
 * 
 */
public final class ParameterFormatException extends BaseException
{

   private static final long serialVersionUID = 1L;
   
   /**
    * Never null: the constructor rejects a null list.
    */
   private MessageList ml;
   
   /**
    * Constructor for ParameterFormatException.
    */
   ParameterFormatException(MessageList errors)
   {
      if (errors == null)
      {
         // Rejects null so that getErrors never returns null.
         throw new NullPointerException("Parameter \"errors\" is null.");
      }
      ml = errors;
   }
   
   /**
    * Returns the MessageList.
    * 
    * @return the list of all errors.
    */
   public MessageList getErrors()
   {
      return ml;
   }
}
