package com.sap.aii.upload.transformation;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.BaseException;

/**
 * Is thrown by transformation when constraints on incoming document are not met for instance the
 * document must have an element named x and it does not.  
 */
public class InvalidDocumentException extends BaseException {
	/** constants on type of problem found in invalid document. */
	public final static int UNDEFINED = 0;
	public final static int MISSING_ELEMENT = 1;
	public final static int MISSING_ATTRIBUTE = 2;
	/**
	 * Negative so it cannot be used as an index into typeString; it must only be set via setType,
	 * since the (path, type) constructor would throw ArrayIndexOutOfBoundsException for it.
	 */
	public final static int NAME_CONFLICT = -1;
	/**
	 * Indexed by the type constants 0 to 2; a new constant passed to the (path, type) constructor
	 * needs a matching entry here.
	 */
	private final static String[] typeString =
	{
	  "unknown",
	  "Missing element",
	  "Missing attribute"
	};

	private String pathToElement = "unknown";
	private int type = UNDEFINED;

	/**
	 * @see java.lang.Exception#Exception(String)
	 */
	public InvalidDocumentException(String mess) {
		super(mess);
	}

	/**
	 * @see java.lang.Exception#Exception(String, Throwable)
	 */
	public InvalidDocumentException(String mess, Throwable e) {
		super(mess, e);
	}

	/**
	 * @see com.sap.aii.util.misc.api.BaseException#BaseException( com.sap.aii.util.misc.api.BabelMessage )
	 */
	public InvalidDocumentException(BabelMessage mess) {
		super(mess);
	}

	/**
	 * @see com.sap.aii.util.misc.api.BaseException#BaseException( com.sap.aii.util.misc.api.BabelMessage, Throwable )
	 */
	public InvalidDocumentException(BabelMessage mess, Throwable e) {
		super(mess, e);
	}

	/**
	 * @see com.sap.aii.util.misc.api.BaseException#BaseException( Throwable e )
	 */
	public InvalidDocumentException(Throwable e) {
		super(e);
	}
	
	/** 
	 * Simpler constructor to use when type of error is one of the documented ones.
	 * following constants are good choice for aType:
	 * MISSING_ELEMENT
	 * MISSING_ATTRIBUTE 
	 * @param aPathToElement path to to element causing problem.
	 * @param aType the type of error found.
	 */
	public InvalidDocumentException(String aPathToElement, int aType) {
		// aType must be 0, 1 or 2, or the typeString lookup throws before the exception is built.
		super("Invalid document: "+ typeString[aType] +" - "+ aPathToElement+".");
		this.pathToElement = aPathToElement;
		this.type = aType;
	}

	/**
	 * @param aPathToElement path to the element causing problem in format x/y/z to indicate that element z must be 
	 * inside element y which must be inside x.
	 */
 	public void setPathToElement(String aPathToElement) {
 		this.pathToElement = aPathToElement;
 	}
  	
	/**
	 * @return path to the element causing problem in format x/y/z to indicate that element z must be 
	 * inside element y which must be inside x.
	 */
 	public String getPathToElement() {
 		return pathToElement;
 	}	
 	
 	/**
 	 * @param aType new type of problem.
 	 */
  	public void setType(int aType) {
 		this.type = aType;
 	}

 	/** 
 	 * Simple hook to attach some metadata to a given problem with a given document.
 	 * if type is MISSING_ELEMENT then pathToElement containts the path to the missing element.
 	 * @return the type of problem found.
 	 */
 	public int getType() {
		return type;
 	}
}
