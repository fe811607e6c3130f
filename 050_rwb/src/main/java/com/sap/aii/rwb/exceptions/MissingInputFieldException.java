package com.sap.aii.rwb.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception is thrown if a mandatory input field was not provided.
 *
 */
public class MissingInputFieldException extends RwbBaseException {

   /**
    * Constructor of the exception, returning a default message
    */
   public MissingInputFieldException() {
   }

   /**
    * Constructor of the exception, returning a default extended by the field name
    */
   public MissingInputFieldException(String fieldName) {
      // The field name fills the missingInput_tv text from the component monitoring bundle.
      super(new BabelMessage("com.sap.aii.rwb.web.componentmonitoring.util.rb_cm.missingInput_tv", fieldName));
   }

}
