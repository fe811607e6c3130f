package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/** An InvalidTypeExeption is thrown if an XI business objects of the wrong type is passed as method argument. */
public class InvalidTypeException extends InvalidArgumentException {

   /**
    * Fixed serial version for serialization compatibility.
    */
   private static final long serialVersionUID = 420L;

   private static final String RB = "com.sap.aii.ib.bom.gen.rb_all.";

   /** Create an InvalidTypeException with the given type ID and default message. */
   public InvalidTypeException(final XiTypeId type) {
      // The message key is appended to RB and takes the type as its only argument.
      super(new BabelMessage(RB + "INVALID_TYPE", new Object[] { type }));
   }

   /** Create an InvalidTypeException with the given key and default message. */
   public InvalidTypeException(final XiKey key) {
      // key must not be null; its log string is the single message argument.
      super(new BabelMessage(RB + "INVALID_TYPE_KEY", new Object[] { key.toLogString() }));
   }

}
