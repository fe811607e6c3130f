package com.sap.aii.util.misc.api;

/**
 * This exception is thrown when abnormal evaluation happens.
 *
 */
public class UnreachableException extends InternalErrorException {

   /**
    * Constructs a new exception with a detail message.
    */
   public UnreachableException() {
      super(new BabelMessage("com.sap.aii.util.misc.api.rb_exception.UNREACHABLE"));
   }

   /**
    * Get an BaseRuntimeException (unchecked) having an UnreachableException.
    * so that UnreachableException is never forced to be caught.
    * @return UnreachableException : BaseRuntimeException
    */
   public BaseRuntimeException getUnreachable() {
      // Always wraps a new UnreachableException and never this instance.
      return new BaseRuntimeException(new UnreachableException());
   }
}
