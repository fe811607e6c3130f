package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Exception that is thrown if a duplicate AS2 filename is encountered.
 */
public class  DuplicateFilenameException extends MDNFailure {

   /**
	 * Serial id
	 */
	private static final long serialVersionUID = 1L;

private final String errorString;

   /**
    * The message gets a prefix, while the modifier uses the raw string after "failure: ".
    */
   public DuplicateFilenameException(String errorString) {
      super("Duplicate AS2 filename: " + errorString);
      this.errorString = errorString;
   }

   /**
    * {@inheritDoc}
    */
   public String getDispositionModifierExtension() {
      // For input "a.txt" this yields "failure: a.txt".
      return "failure: " + this.errorString;
   }

}
