package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Represents failures during reading of SLD (System Landscape Directory) objects.
 */
public class SldReadFailedException extends XISldException {

	/**
	 * ID of the resource bundle with message texts.
	 */
	private final static String resourceId =
		"com.sap.aii.utilxi.sld.rb_sldTexts.";
	private final static String GENERAL_TEXT = "readFailedGeneral";
	private final static String ENTITY_NOT_FOUND = "entityNotFound";

	/**
	 * Constructor with a standard message.
	 */
	public SldReadFailedException() {
		super(new BabelMessage(resourceId + GENERAL_TEXT, new Object[0]));
	}

	/**
	 * Constructor with a BabelMessage.
	 * 
	 * @param anExceptionMessage is a BabelMessage with the exception text.
	 *                             The BabelMessage must have an ID that is
	 *                             included in the resource bundle with
	 *                             text templates (rb_sldTexts.properties).
	 */
	public SldReadFailedException(BabelMessage anExceptionMessage) {
		super(anExceptionMessage);
	}

	/**
	 * Constructor with a BabelMessage and an underlying exception.
	 * 
	 * @param anExceptionMessage is a BabelMessage with the exception text.
	 *                             The BabelMessage must have an ID that is
	 *                             included in the resource bundle with
	 *                             text templates (rb_sldTexts.properties).
	 * @param anInternalException java.lang.Exception, the causing exception.
	 */
	public SldReadFailedException(BabelMessage anExceptionMessage,
								  Exception anInternalException) {
		super(anExceptionMessage, anInternalException);
	}

	/**
	 * Constructor with an underlying exception.
	 * 
	 * @param anInternalException java.lang.Exception, the causing exception.
	 */
	public SldReadFailedException(Exception anInternalException) {
		super(anInternalException);
	}

	/**
	 * Unified creation of an exception if a particular CIM entity should
	 * have been in the SLD, but was not.
	 *       
	 * @param objClassName is the type of the SLD object that is missing in
	 * 		  the SLD.
	 * 
	 * @param qualifier specifies the property that was searched for (and not found) 
	 * 
	 * @return A new SldReadFailedException object, new allocated
	 */
	public static SldReadFailedException entityNotFound(String objClassName,
													    String qualifier) {
		// The message is built by SldUtil.getMsg with the class name first and the searched
		// property second.
		return new SldReadFailedException(SldUtil.getMsg(ENTITY_NOT_FOUND,
													   	  objClassName,
													   	  qualifier));
	}

	/**
	 * Unified creation of an exception if a particular CIM entity should
	 * have been in the SLD, but was not.
	 *       
	 * @param objClassName is the type of the SLD object that is missing in
	 * 		  the SLD.
	 * 
	 * @param qualifier specifies the property that was searched for (and not found)
	 * 
	 * @param aCause is the causing exception. 
	 * 
	 * @return A new SldReadFailedException object, new allocated
	 */
	public static SldReadFailedException entityNotFound(String objClassName,
													    String qualifier,
													    Exception aCause) {
		
		return new SldReadFailedException(SldUtil.getMsg(ENTITY_NOT_FOUND,
													   	  objClassName,
													   	  qualifier),
											aCause);
	}

	/**
	 * Unified creation of an exception if no SLD proxy is available
	 * for an entity.
	 *       
	 * @param component is the entity concerned.
	 * 
	 * @return A new SldReadFailedException object, new allocated
	 */
	public static SldReadFailedException noSldProxy(XIEntityInSld component) {
		// Unlike RegistrationFailedException.couldNotAdd there is no null check here; a null
		// component throws inside the try and is reported as "unknown".
		String instName;
		try { instName = SldUtil.asString(component.getSldInstanceName()); }
		catch(Exception xcp) { instName = "unknown"; }
		// The same "noSldProxy" key is used by both overloads, so both give the same message text.
		return new SldReadFailedException(SldUtil.getMsg("noSldProxy",
				 						   instName));
	}

	/**
	 * Unified creation of an exception if no SLD proxy is available
	 * for an entity.
	 *       
	 * @param instName is the instance name of the entity concerned.
	 * 
	 * @return A new SldReadFailedException object, new allocated
	 */
	public static SldReadFailedException noSldProxy(String instName) {
		return new SldReadFailedException(SldUtil.getMsg("noSldProxy",
				 						   instName));
	}

}
