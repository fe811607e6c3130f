package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.InnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.InternalTypeInformationService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.StartupCodeEntry;
import com.sap.aii.ib.core.xsd.TypeCategory;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Locale;

/**
 * Registration of type services for each typeId offered by the IFR type model.
 */
public class IfrTypeRegistration {

	/**
	 * Prefix for label resource ids; the trailing dot means callers append only the bare key, such
	 * as a field name.
	 */
	static final String RB = "com.sap.aii.ib.bom.ifr.rb_labels."; //messageids

	/**
	 * Prefix for labels of key attributes, used by the UI text variant key fields below.
	 */
	static final String RB_keys = "com.sap.aii.ib.bom.gen." + "rb_labels."; //keyids
	/**
	 * Name of the category attribute in the IfrDB.
	 */
	public static final String FIELD_CATEGORY = "CATEGORY";
	/**
	 * Name of the interface pattern, see {@link InterfacePattern} for the meaning of the attribute value.
	 */
	public static final String FIELD_IFPATTERN = "IFPATTERN";
	/**
	 * Point to Point disabled
	 */
	public static final String FIELD_PTOPDISABLED = "PTOPDISABLED";
	/**
	 * Sensitive data
	 */
	public static final String FIELD_SENSITIVEDATA = "SENSITIVEDATA";
	/**
	 * Name of the operation pattern, see {@link OperationPattern}.
	 */
	public static final String FIELD_OPPATTERN = "OPPATTERN";
	/**
	 * Name of the security profile, see {@link InterfaceSecurityProfile}
	 */
	public static final String FIELD_SECPROFILE = "SECPROFILE";
	/**
	 * Indicator for synchronous operations
	 */
	public static final String FIELD_IS_SYNCHRONOUS = "IS_SYNCHRONOUS";

	/**
	 * Indicator for idempotent operations
	 */
	public static final String FIELD_IS_IDEMPOTENT = "IS_IDEMPOTENT";

	/**
	 * Name of the attribute datatype.is_complex in the IfrDB, see
	 * {@link TypeCategory} for the meaning of the attribute value.
	 */
	public static final String FIELD_CONTENT_MODEL = "IS_COMPLEX";
	public static final String FIELD_IS_RESTRICTION = "IS_RESTRICTION";
	public static final String FIELD_CLASSIFICATION = "CLASSIFICATION";
	public static final String FIELD_REP_TERM = "REP_TERM";

	/**
	 * Name of the file name attribute in the IfrDB.
	 */
	public static final String FIELD_FILENAME = "FILENAME";
	/**
	 * Name of the location attribute in the IfrDB.
	 */
	public static final String FIELD_LOCATION = "LOCATION";
	/**
	 * Name of the location hash attribute in the IfrDB.
	 */
	public static final String FIELD_LOCATIONHASH = "LOCATIONHASH";
	/**
	 * Name of the external reference attribute in the IfrDB.
	 */
	public static final String FIELD_EXTERNALREF = "EXTERNALREF";
	/**
	 * Name of the external reference hash attribute in the IfrDB.
	 */
	public static final String FIELD_EXTERNALREFHASH = "EXTERNALREFHASH";
	/**
	 * Name of the kind attribute in the IfrDB.
	 */
	public static final String FIELD_KIND = "KIND";
	/**
	 * The namespace of the XML_PAYLOAD of a Message.
	 */
	public static final String FIELD_XMLPAYLOADNS = "XMLPAYLOADNS";

	/**
	 * Shared by message, fault message and data type enhancement registrations, which all carry
	 * the payload namespace attribute.
	 */
	public static final BabelMessage LABEL_XMLPAYLOADNS = new BabelMessage(RB + "XMLPAYLOADNS");
    /**
     * Text type for text in UI text categories.
     */
    public static final String FIELD_TEXT_FOR_UI = "TEXT_FOR_UI";
	/**
	 * Name of the object state attribute in the IfrDB.
	 */
	public static final String FIELD_OBJECTSTATE = "OBJECTSTATE";
	/**
	 * Name of the folder name attribute.
	 */
	public static final String FIELD_FOLDER_NAME = "FOLDER NAME";

	/**
	 * Categories of UI texts
	 */
    public static final String UITEXTS_CATEGORY_INPUTFIELD = "F";
	public static final String UITEXTS_CATEGORY_CAPTION    = "C";
	public static final String UITEXTS_CATEGORY_BUTTON     = "B";
	public static final String UITEXTS_CATEGORY_TABSTRIP   = "T";
	public static final String UITEXTS_CATEGORY_LISTBOX    = "L";

	/**
	 * The request or input parameters role for an operation or an external definition.
	 */
	public static final ILinkRole OPER_ROLE_REQUEST = ILinkRole.Factory.getInstance( "REQUEST" );
	/**
	 * The response or output parameters role for an operation or an external definition.
	 */
	public static final ILinkRole OPER_ROLE_RESPONSE = ILinkRole.Factory.getInstance( "RESPONSE" );
	/**
	 * The fault parameters role for an operation or an external definition.
	 */
	public static final String OPER_ROLE_FAULT = "FAULT";

	/**
	 * Holds only constants and static registration; not meant to be instantiated.
	 */
	private IfrTypeRegistration() {
		super();
	}

	/**
	 * Registers all type services related to the IFR type system.
	 */
	public static void register() {
		// Each type id gets its own type information; registering a type id twice hands the
		// provider a second instance for the same id.
		registerTypeService( XiTypeId.MESSAGE_TYPE );
		registerTypeService( XiTypeId.FAULTMESSAGE_TYPE );
		registerTypeService( XiTypeId.DATA_TYPE );
		registerTypeService( XiTypeId.DT_ENHANCEMENT );
		registerTypeService( XiTypeId.EXTERNAL_DEFINITION );
		registerTypeService( XiTypeId.CONTEXT_OBJECT );
		registerTypeService( XiTypeId.SERVICE_INTERFACE );
		registerTypeService( XiTypeId.OPERATION );
		registerTypeService( XiTypeId.UI_TEXTS);
		registerTypeService( XiTypeId.UI_TEXT_VARIANTS);
		registerTypeService( XiTypeId.CONN_TEST_OBJECT );
	}

	private static void registerTypeService( XiTypeId typeId ) {
		TypeServiceProvider.registerInternalTypeInformationService( typeId, getTypeInformationService( typeId ) );
	}

	private static InternalTypeInformationService getTypeInformationService( final XiTypeId typeId )
	{
		String oai = "REPOSITORY";
		// The resource key is the type id in upper case under RB; Locale.ENGLISH keeps the case
		// mapping independent of the default locale, so a key never changes on a machine with a
		// different locale.
		BabelMessage label = new BabelMessage( RB + typeId.toString().toUpperCase( Locale.ENGLISH ) );
		XiTypeInformation ret;

		// Operations are registered as inner objects of service interfaces, with their keys
		// derived by OperationKeyCalculation; only the other types get the IFR key attributes
		// added below.
		if ( XiTypeId.OPERATION.equals( typeId ) ) {
			ret = (new XiTypeInformation( XiTypeId.OPERATION, XiTypeId.SERVICE_INTERFACE,
			                              "INNERXIOBJECT", oai, false, label,
			                              new OperationKeyCalculation() ));
		} else {
			ret = (new XiTypeInformation( typeId, oai, false, label ));
			// Operations skip this call, so any key attribute they need must come from the inner
			// object key calculation.
			StartupCodeEntry.addIfrKeyAttributes( ret );
		}
		addAttributes( ret, typeId );
		return ret;
	}

	/**
	 * Adds the type-specific attributes; several blocks can match the same type id only if the
	 * checks overlap, and today each type id hits at most one block.
	 */
	private static void addAttributes( XiTypeInformation info, XiTypeId typeId )
	{
		if ( XiTypeId.DATA_TYPE.equals( typeId ) ) {
			// Attributes registered with setEnumClass hold enum codes; the enum class decides
			// which codes are valid and how they are labelled.
			XiAttributeInformation attributeContent = info.addAttributeInformation( FIELD_CONTENT_MODEL,
			                                                                                               5,
			                                                                                               false, TypeCategory.LABEL,
			                                                                                               true, true );
			attributeContent.setEnumClass( TypeCategory.class );

			XiAttributeInformation attributeClassification = info.addAttributeInformation( FIELD_CLASSIFICATION,
			                                                                                                     5,
			                                                                                                     false,
			                                                                                                     DatatypeClassification.LABEL,
			                                                                                                     true, true );
			attributeClassification.setEnumClass( DatatypeClassification.class );

			XiAttributeInformation attributeRepTerm = info.addAttributeInformation(FIELD_REP_TERM,5,false, DatatypeRepresentationTerm.LABEL,true, true );
			attributeRepTerm.setEnumClass( DatatypeRepresentationTerm.class );

			// Label keys built from RB plus the field name must exist in the RB bundle under the
			// same name as the field constant.
			info.addAttributeInformation( FIELD_IS_RESTRICTION, 			4, 		false, new BabelMessage( RB + FIELD_IS_RESTRICTION), true, true );
		}

		if ( XiTypeId.EXTERNAL_DEFINITION.equals( typeId ) ) {
			info.addAttributeInformation( FIELD_CATEGORY, 					0, 		false, new BabelMessage( RB + FIELD_CATEGORY), true, true );
			info.addAttributeInformation( FIELD_FILENAME, 					0,			false, new BabelMessage( RB + FIELD_FILENAME), true, true );
			// Location and external reference use the longer overload, each paired with a hash
			// attribute registered with a different size argument.
			info.addAttributeInformation( FIELD_LOCATION, 					0,		false, false, new BabelMessage( RB + FIELD_LOCATION), false, true,true );
			info.addAttributeInformation( FIELD_LOCATIONHASH, 				1,	false, new BabelMessage( RB + FIELD_LOCATIONHASH), true, false );
			info.addAttributeInformation( FIELD_EXTERNALREF,				0,		false, false, new BabelMessage( RB + FIELD_EXTERNALREF), false, true,true);
			info.addAttributeInformation( FIELD_EXTERNALREFHASH,			1,	false, new BabelMessage( RB + FIELD_EXTERNALREFHASH), true, false );
		}

		if ( XiTypeId.CONTEXT_OBJECT.equals( typeId ) ) {
			info.addAttributeInformation( FIELD_KIND,						0,	 		false, new BabelMessage( RB + FIELD_KIND), true, true );
		}

		// All three types share one payload namespace attribute and one label.
		if ( XiTypeId.DT_ENHANCEMENT.equals( typeId ) || XiTypeId.MESSAGE_TYPE.equals( typeId )|| XiTypeId.FAULTMESSAGE_TYPE.equals( typeId )) {
			info.addAttributeInformation( FIELD_XMLPAYLOADNS,				0,			false,LABEL_XMLPAYLOADNS,true,true);
		}

		if ( XiTypeId.SERVICE_INTERFACE.equals( typeId ) ) {
			// FIELD_CATEGORY is also used by external definitions and UI texts, but only here does
			// it carry InterfaceCategory as its enum class.
			XiAttributeInformation attributeCategory = info.addAttributeInformation( FIELD_CATEGORY,	5,	false, InterfaceCategory.LABEL,true,true);
			attributeCategory.setEnumClass( InterfaceCategory.class );

			XiAttributeInformation attributePattern = info.addAttributeInformation( FIELD_IFPATTERN,	5,	false, InterfacePattern.LABEL,	true,true);
			attributePattern.setEnumClass( InterfacePattern.class );

			XiAttributeInformation attributeSecProfile = info.addAttributeInformation( FIELD_SECPROFILE,	5,	false, InterfaceSecurityProfile.LABEL,	true,true);
			attributeSecProfile.setEnumClass( InterfaceSecurityProfile.class );

			XiAttributeInformation attributeObjectState = info.addAttributeInformation( FIELD_OBJECTSTATE, 5, false, ObjectState.LABEL, true, true );
			attributeObjectState.setEnumClass( ObjectState.class );

			info.addAttributeInformation( FIELD_PTOPDISABLED,		 		4,		false, true,  new BabelMessage( RB + FIELD_PTOPDISABLED ),true,true);
			info.addAttributeInformation( FIELD_SENSITIVEDATA,		 		4,		false, true,  new BabelMessage( RB + FIELD_SENSITIVEDATA ),true,true);
		}

		if ( XiTypeId.OPERATION.equals( typeId ) ) {
			XiAttributeInformation attributePattern = info.addAttributeInformation( FIELD_OPPATTERN,	5,	false, true,  OperationPattern.LABEL,	true,true);
			attributePattern.setEnumClass( OperationPattern.class );

			// The resource keys here are "SYNCHRONOUS" and "IDEMPOTENT", not the field names, so
			// the bundle entries must follow these strings.
			info.addAttributeInformation( FIELD_IS_SYNCHRONOUS,		4,	false, true, new BabelMessage( RB + "SYNCHRONOUS" ),true,true );
			info.addAttributeInformation( FIELD_IS_IDEMPOTENT,		4,	false, true, new BabelMessage( RB + "IDEMPOTENT" ),true,true );

			XiAttributeInformation attributeObjectState = info.addAttributeInformation( FIELD_OBJECTSTATE, 5, false, ObjectState.LABEL, true, true );
			attributeObjectState.setEnumClass( ObjectState.class );
		}

        if ( XiTypeId.UI_TEXTS.equals(typeId) ) {
			info.addAttributeInformation(FIELD_CATEGORY,              0,  false, new BabelMessage(RB + FIELD_CATEGORY), true, true);
			// The same text attributes are registered again for UI text variants; keep both blocks
			// in step when changing one.
			info.addAttributeInformation("TEXT_FOR_UI",               0, false, false, new BabelMessage(RB + "TEXT"), true, true, true);
			info.addAttributeInformation("Q_TEXT_LABEL_SHORT",        0, false, false, new BabelMessage(RB + "TEXTTYPE"), true, true, true);
		}

		if ( XiTypeId.UI_TEXT_VARIANTS.equals(typeId) ) {
			// The third argument is true only for these three attributes, the variant key fields,
			// whose labels come from the RB_keys bundle.
			info.addAttributeInformation("INDUSTRY",                  0,  true,  new BabelMessage(RB_keys + "INDUSTRY"), true, true);
			info.addAttributeInformation("REGION",                    0,  true,  new BabelMessage(RB_keys + "REGION"), true, true);
			info.addAttributeInformation("EXTENSION",                 0,  true,  new BabelMessage(RB_keys + "EXTENSION"), true, true);
			info.addAttributeInformation("TEXT_FOR_UI",               0, false, false, new BabelMessage(RB + "TEXT"), true, true, true);
			info.addAttributeInformation("Q_TEXT_LABEL_SHORT",        0, false, false, new BabelMessage(RB + "TEXTTYPE"), true, true, true);
		}
	}

	/**
	 * Key calculation for operations as inner objects of service interfaces.
	 */

	private static class OperationKeyCalculation implements InnerObjectKeyCalculation {

		/**
		 * The root object of an operation is its service interface, derived from the operation key
		 * alone.
		 */
		public XiKey getKeyOfRootObject( final XiReference innerObjRef ) {
			return IfrKeyComputation.getServiceIfKey( innerObjRef.getKey() );
		}

		/**
		 * When an operation is copied or moved to another service interface, only its name is
		 * kept; the new key is built from the new parent, so the original parent is not used.
		 */
		public XiKey getNewInnerKey( final XiKey originalParent, final XiKey newParent, final XiKey originalInnerKey ) {
			String operation = IfrKeyComputation.getOperationName( originalInnerKey );
			return IfrKeyComputation.getOperationKey( newParent, operation );
		}
	}
}
