package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Represents failures during registration of SLD (System Landscape Directory) entities.
 */
public class RegistrationFailedException extends XISldException {

	/**
	 * ID of the resource bundle with message texts.
	 */
	private final static String resourceId =
		"com.sap.aii.utilxi.sld.rb_sldTexts.";
	/**
	 * Each text key is appended to resourceId, so it must name an entry in rb_sldTexts; renaming a
	 * key here without the bundle leaves the message without a text.
	 */
	private final static String GENERAL_TEXT = "regFailedGeneral";
	private final static String TEXT_FOR_OBJECT_AND_CAUSE = 
						   "regFailedGeneralForObj";
	private final static String COULD_NOT_REMOVE = "couldNotRemove";
	private final static String TEXT_FOR_OBJ_CLASS_CAUSE = 
							 "regFailedForObjOfClass";
	private final static String SWC_REG_FAILED = "swcRegFailed";
	private final static String NO_ASSOC_APP_SYSTEM = "noAssocAppSystem";
	private final static String INSTANCE_MISSING = "instanceMissing";

	/**
	 * Constructor with a standard message.
	 */
	public RegistrationFailedException() {
		// An empty argument array is passed so that the general text is built without any
		// placeholders to fill.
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
	public RegistrationFailedException(BabelMessage anExceptionMessage) {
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
	public RegistrationFailedException(BabelMessage anExceptionMessage,
									   Exception anInternalException) {
		super(anExceptionMessage, anInternalException);
	}

	/**
	 * Constructor with an underlying exception.
	 * 
	 * @param anInternalException java.lang.Exception, the causing exception.
	 */
	public RegistrationFailedException(Exception anInternalException) {
		super(anInternalException);
	}

	/**
	 * Unified constructor for typical exceptions for XIEntities thrown if the
	 * registration of an SLD entity has failed.
	 * 
	 * @param xiEntity is the failed object. If it is null, the message
	 * 		  contains the string form of null instead of the object's class and
	 *        instance names.
	 * 
	 * @return the created RegistrationFailedException
	 */
	public static RegistrationFailedException couldNotAdd(XIEntityInSld xiEntity) {
		// For a null entity both message arguments are the string form of null, so the message
		// still gets the two arguments that TEXT_FOR_OBJ_CLASS_CAUSE expects.
		if (xiEntity == null)
			return createForXIEntity(SldUtil.asString(null), SldUtil.asString(null));
		
		String instName;
		// Reading the instance name may throw; the failure falls back to "unknown" so that
		// building the exception never throws in its place.
		try { instName = SldUtil.asString(xiEntity.getSldInstanceName()); }
		catch(Exception xcp) { instName = "unknown"; }
		// The class name is read outside the try, so an exception from getSldClassName() still
		// reaches the caller.
		return createForXIEntity(SldUtil.asString(xiEntity.getSldClassName()),
							     instName);		
	}
	
	/**
	 * Unified constructor for typical exceptions for XIEntities thrown if the
	 * registration of an SLD entity has failed.
	 * 
	 * @param xiComponent is the failed object. If it is null, the message
	 * 		  contains the string form of null instead of the object's class and
	 *        instance names.
	 * @param aCause is the causing exception.
	 * 
	 * @return the created RegistrationFailedException
	 */
	public static RegistrationFailedException
												couldNotAdd(XIEntityInSld xiComponent,
												 		    Exception aCause) {
		// Same null handling as couldNotAdd(XIEntityInSld), but the cause is kept on the created
		// exception.
		if (xiComponent == null)
			return createForXIEntity(SldUtil.asString(null), SldUtil.asString(null), aCause);
		
		String instName;
		// A failing instance name read becomes "unknown", so aCause is still reported and not
		// hidden by a second exception.
		try { instName = SldUtil.asString(xiComponent.getSldInstanceName()); }
		catch(Exception xcp) { instName = "unknown"; }
		return createForXIEntity(SldUtil.asString(xiComponent.getSldClassName()),
								 instName,
								 aCause);		
	}

	/**
	 * Unified constructor for typical exceptions for XIEntities.
	 * 
	 * @param xiInstName is the failed object's instance name.
	 * 		
	 * @param aCause is the causing exception.
	 * 
	 * @return the created RegistrationFailedException
	 */
	public static RegistrationFailedException createForXIEntity(String xiInstName,
															    Exception aCause) {
		// This text takes only the instance name as argument, unlike TEXT_FOR_OBJ_CLASS_CAUSE,
		// which takes class and instance name in that order.
		BabelMessage txt = new BabelMessage(resourceId + TEXT_FOR_OBJECT_AND_CAUSE,
											new Object[] {xiInstName});
		
		return new RegistrationFailedException(txt, aCause);
	}

	/**
	 * Unified constructor for typical exceptions for XIEntities.
	 * 
	 * @param xiClassName is the failed object's class name.
	 * 
	 * @param xiInstName is the failed object's instance name.
	 * 		
	 * @param aCause is the causing exception.
	 * 
	 * @return the created RegistrationFailedException
	 */
	public static RegistrationFailedException createForXIEntity(String xiClassName,
																String xiInstName,
																Exception aCause) {
		// The argument order class name, then instance name, must match the placeholders of the
		// template.
		BabelMessage txt = new BabelMessage(resourceId + TEXT_FOR_OBJ_CLASS_CAUSE,
											new Object[] {xiClassName, xiInstName});
		
		return new RegistrationFailedException(txt, aCause);
	}

	/**
	 * Unified constructor for typical exceptions for XIEntities.
	 * 
	 * @param xiClassName is the failed object's class name.
	 * 
	 * @param xiInstName is the failed object's instance name.
	 * 		
	 * @return the created RegistrationFailedException
	 */
	public static RegistrationFailedException createForXIEntity(String xiClassName,
																String xiInstName) {
		// Same template as the overload with a cause, but no cause is attached.
		BabelMessage txt = new BabelMessage(resourceId + TEXT_FOR_OBJ_CLASS_CAUSE,
											new Object[] {xiClassName, xiInstName});
		
		return new RegistrationFailedException(txt);
	}

	/**
	 * Unified creation of an exception if the registration of a software
	 * component has failed.
	 * 
	 * @param entityInstName is the instance name of the entity to be registered.
	 * 
	 * @param aCause is the causing exception.
	 *
     * @return A new RegistrationFailedException object, new allocated
	 */
	public static RegistrationFailedException
												swcRegistrationFailed(String entityInstName,
																	  Exception aCause) {
		// The software component message takes the instance name as its only argument.
		BabelMessage txt = new BabelMessage(resourceId + SWC_REG_FAILED,
				 							new Object[]
				 							 {entityInstName});

		return new RegistrationFailedException(txt, aCause);
	}

	/**
	 * Unified creation of an exception if there is no associated
	 * application system.
	 * 
	 * @param centrInstName is the instance name used in the message.
	 * 
	 * @return A new RegistrationFailedException object, new allocated
	 */
	public static RegistrationFailedException noAssociatedAppSystem(String centrInstName) {
		BabelMessage txt = new BabelMessage(resourceId + NO_ASSOC_APP_SYSTEM,
											new Object[] {centrInstName});

		return new RegistrationFailedException(txt);
	}

	/**
	 * Unified creation of an exception if an expected instance
	 * is missing.
	 * 
	 * @param caption is the class of the missing instance.
	 * 
	 * @param instName is the name of the missing instance.
	 * 
	 * @return A new RegistrationFailedException object, new allocated
	 */
	public static RegistrationFailedException expectedInstanceMissing(String caption,
																	  String instName) {
		// Arguments are passed as caption, then instance name, in the order the template expects.
		BabelMessage txt = new BabelMessage(resourceId + INSTANCE_MISSING,
											new Object[] {caption, instName});

		return new RegistrationFailedException(txt);
	}

}
