package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Exception that is thrown if a file is not transmitted correctly to
 * PI because of a problem with its filename.
 */
public class  FilenameException extends MDNFailure {

   /**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;

   private final String errorString;

   /**
    * The exception message is prefixed, but the modifier repeats only the raw error string.
    */
   public FilenameException(String errorString) {
      super("AS2 filename Exception: " + errorString);
      this.errorString = errorString;
   }

   /**
    * {@inheritDoc}
    */
   public String getDispositionModifierExtension() {
      // For input "bad name" this yields "failure: bad name".
      return "failure: " + this.errorString;
   }

}
