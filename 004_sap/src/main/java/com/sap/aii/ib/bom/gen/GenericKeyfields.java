/*
 * Holds, as static constants, the string names of the key, administrative, text and
 * directory-table fields, along with int lengths for many of them, so code that builds or reads
 * keys uses the same names and sizes. The class has no state and no methods, and its private
 * constructor keeps it from being instantiated. Some names share a value: FIELDNAME_OID and
 * FIELDNAME_NAME are both "NAME", and FIELDNAME_LONGTEXT and FIELDNAME_SHORTTEXT are both "TEXT",
 * so the string alone cannot tell these fields apart. In the IBDIR section, each field name is
 * followed on the next line by its length constant.
 */
package com.sap.aii.ib.bom.gen;

/**
 * Container class storing generic keyfield info.
 */
public class GenericKeyfields {

	private GenericKeyfields() {
	}

	/**
	 * ********************************************************************************************
	 * SAP XI Technical ID
	 * ********************************************************************************************
	 */

	public final static String FIELDNAME_ID = "ID";

	/**
	 * Length for the ID field; the constant's name marks the value as hexadecimal text.
	 */
	public final static int FIELDLENGTH_HEX_ID = 32;

	/** Name space */
	public final static String FIELDNAME_NAMESPACE = "NAMESPACE";

	/**
	 * The two F4 names differ from the plain field names only by the F4_ prefix, so they are
	 * separate keys from FIELDNAME_NAMESPACE and FIELDNAME_NAME.
	 */
	public final static String F4_NAMESPACE = "F4_NAMESPACE";

	public final static String F4_NAME = "F4_NAME";

	/**
	 * The value 255 recurs below for every namespace-like field (OIF, IIF and action namespaces),
	 * so changing one without the others makes them disagree.
	 */
	public final static int FIELDLENGTH_NAMESPACE = 255;

	/** Name. Unique within add. name space */
	public final static String FIELDNAME_NAME = "NAME";

	/**
	 * FIELDLENGTH_OID below has the same value, which matches FIELDNAME_OID reusing the NAME
	 * field.
	 */
	public final static int FIELDLENGTH_NAME = 120;

	/** Type. SAP XI type ID of object */
	public final static String FIELDNAME_TYPE = "TYPEID";

	/** Caption. Object caption */
	public final static String FIELDNAME_CAPTION = "CAPTION";

	/** Type Icon. Icon of object */
	public final static String FIELDNAME_TYPEICON = "TYPEIDICON";

	/** Unique id of a version context */
	public final static String FIELDNAME_VERSIONID = "VERSIONID";

	/** Administrative fields */

	/** Author */
	public final static String FIELDNAME_CREATEUSER = "CREATEUSER";

	/** Creation date */
	public final static String FIELDNAME_CREATEDATE = "CREATEDATE";

	/** Last changed by */
	public final static String FIELDNAME_MODIFYUSER = "MODIFYUSER";

	/** Changed on */
	public final static String FIELDNAME_MODIFYDATE = "MODIFYDATE";

	/** Administrator of data resource */
	public final static String FIELDNAME_OWNER = "OWNER";

	/** Subname */
	public final static String FIELDNAME_SUBNAME = "SUBNAME";

	/** Subnamespace */
	public final static String FIELDNAME_SUBNAMESPACE = "SUBNAMESPACE";

	/** Subsubname */
	public final static String FIELDNAME_SUBSUBNAME = "SUBSUBNAME";

	/** Subsubnamespace */
	public final static String FIELDNAME_SUBSUBNAMESPACE = "SUBSUBNAMESPACE";

	/** Industry. Free text */
	public final static String FIELDNAME_INDUSTRY = "INDUSTRY";

	/** Region. Free text */
	public final static String FIELDNAME_REGION = "REGION";

	/** Extension */
	public final static String FIELDNAME_EXTENSION = "EXTENSION";

	/** For inner object */
	public final static String FIELDNAME_INNEROBJECTID = "INNEROBJECTID";

	/**
	 * For eOA the keyfield name is "NAME" and not "OID"
	 */
	public final static String FIELDNAME_OID = "NAME";

	/**
	 * Equal to FIELDLENGTH_NAME, consistent with FIELDNAME_OID naming the same NAME field.
	 */
	public final static int FIELDLENGTH_OID = 120;

	public final static String FIELDNAME_CONTEXTID = "CONTEXTID";

	public final static String FIELDNAME_OBJECTID = "OBJECTID";

	public final static String FIELDNAME_USERNAME = "USERNAME";

	/**
	 * No field name constant for a MIME type is declared in this class; only its length is.
	 */
	public final static int FIELDLENGTH_MIMETYPE = 10;

	/**
	 * No field name constant points to this length, so callers decide which user fields, such as
	 * CREATEUSER, MODIFYUSER or USERNAME, it applies to.
	 */
	public final static int FIELDLENGTH_USER = 32;

	/**
	 * ********************************************************************************************
	 * SAP XI texts Technical ID
	 * ********************************************************************************************
	 */

	/** Text ID */
	public final static String FIELDNAME_TEXTID = "TEXTID";

	/** Text object OID */
	public final static String FIELDNAME_TEXTOWNER_OID = "OWNER_OID";

	/** Text label */
	public final static String FIELDNAME_TEXTLABEL = "TLABEL";

	public final static int FIELDLENGTH_TEXTLABEL = 64;

	/** Long text */
	public final static String FIELDNAME_LONGTEXT = "TEXT";

	/** Short text */
	public final static String FIELDNAME_SHORTTEXT = "TEXT";

	public final static String FIELDNAME_SHORTTEXT_CI = "TEXT_CI";

	/**
	 * Only the short text gets a length here, although long and short text share the field name
	 * TEXT.
	 */
	public final static int FIELDLENGTH_SHORTTEXT = 250;

	/** Master language */
	public final static String FIELDNAME_MASTERLANG = "MASTERLANGUAGE";

	/**
	 * These lengths have no matching field names in this section; the IBDIR section below repeats
	 * the same values 60, 120 and 255 under its own constants, and those must be changed in step.
	 */
	public final static int FIELDLENGTH_PARTY = 60;

	public final static int FIELDLENGTH_SERVICE = 60;

	public final static int FIELDLENGTH_ACTION = 120;

	public final static int FIELDLENGTH_ACTION_NAMESPACE = 255;

	public final static int FIELDLENGTH_CHANNEL = 60;

	public final static int FIELDLENGTH_RULE = 60;

	/**
	 * ********************************************************************************************
	 * Query context
	 * ********************************************************************************************
	 */
	public final static String QUERY_CONTEXT = "QUERYCONTEXT";

	/**
	 * ********************************************************************************************
	 * IBDIR XI BC table
	 * ********************************************************************************************
	 */

	public final static String IBDIR_TABLE_FIELDNAME_DIR_VIEW = "DIRVIEW";
	/**
	 * Each IBDIR column name is paired with the length on the following line; most lengths reuse
	 * 60 for parties, services, channels and rules, 120 for names and 255 for namespaces.
	 */
	public final static int IBDIR_TABLE_FIELDLENGTH_DIR_VIEW = 60;

	public final static String IBDIR_TABLE_FIELDNAME_ROUTING_RULE = "ROUTINGRULE";
	/**
	 * Unlike its neighbours, this length is named after RULE rather than ROUTING_RULE, so it must
	 * be searched for by that name.
	 */
	public final static int IBDIR_TABLE_FIELDLENGTH_RULE = 60;

	public final static String IBDIR_TABLE_FIELDNAME_ADAPTERTYPE = "ADAPTERTYPE";
	public final static int IBDIR_TABLE_FIELDLENGTH_ADAPTERTYPE = 20;

	public final static String IBDIR_TABLE_FIELDNAME_SENDER = "SENDER";
	public final static int IBDIR_TABLE_FIELDLENGTH_SENDER = 60;

	public final static String IBDIR_TABLE_FIELDNAME_OIF_NAMESPACE = "OIFNS";
	public final static int IBDIR_TABLE_FIELDLENGTH_OIF_NAMESPACE = 255;

	public final static String IBDIR_TABLE_FIELDNAME_OIF_NAME = "OIFNAME";
	public final static int IBDIR_TABLE_FIELDLENGTH_OIF_NAME = 120;

	public final static String IBDIR_TABLE_FIELDNAME_RECEIVER = "RECEIVER";
	public final static int IBDIR_TABLE_FIELDLENGTH_RECEIVER = 60;

	public final static String IBDIR_TABLE_FIELDNAME_IIF_NAMESPACE = "IIFNS";
	public final static int IBDIR_TABLE_FIELDLENGTH_IIF_NAMESPACE = 255;

	public final static String IBDIR_TABLE_FIELDNAME_IIF_NAME = "IIFNAME";
	public final static int IBDIR_TABLE_FIELDLENGTH_IIF_NAME = 120;

	public final static String IBDIR_TABLE_FIELDNAME_PARTY = "PARTY";
	public final static int IBDIR_TABLE_FIELDLENGTH_PARTY = 60;

	public final static String IBDIR_TABLE_FIELDNAME_SERVICE = "SERVICE";
	public final static int IBDIR_TABLE_FIELDLENGTH_SERVICE = 60;

	public final static String IBDIR_TABLE_FIELDNAME_SERVICE_TYPE = "SERVICETYPE";
	/**
	 * At two characters, this is far shorter than the party and service columns it sits beside.
	 */
	public final static int IBDIR_TABLE_FIELDLENGTH_SERVICE_TYPE = 2;

	public final static String IBDIR_TABLE_FIELDNAME_FROM_PARTY = "FROMPARTY";
	public final static int IBDIR_TABLE_FIELDLENGTH_FROM_PARTY = 60;

	/**
	 * The column names FROMSRVC and TOSRVC are abbreviated, while the constant names spell out
	 * SERVICE.
	 */
	public final static String IBDIR_TABLE_FIELDNAME_FROM_SERVICE = "FROMSRVC";
	public final static int IBDIR_TABLE_FIELDLENGTH_FROM_SERVICE = 60;

	public final static String IBDIR_TABLE_FIELDNAME_FROM_ACTION = "FROMACTION";
	public final static int IBDIR_TABLE_FIELDLENGTH_FROM_ACTION = 120;

	/**
	 * The action-namespace columns take 255 like every other namespace, and the action columns
	 * take 120 like FIELDLENGTH_ACTION.
	 */
	public final static String IBDIR_TABLE_FIELDNAME_FROM_ACTION_NS = "FROMACTIONNS";
	public final static int IBDIR_TABLE_FIELDLENGTH_FROM_ACTION_NS = 255;

	public final static String IBDIR_TABLE_FIELDNAME_TO_PARTY = "TOPARTY";
	public final static int IBDIR_TABLE_FIELDLENGTH_TO_PARTY = 60;

	public final static String IBDIR_TABLE_FIELDNAME_TO_SERVICE = "TOSRVC";
	public final static int IBDIR_TABLE_FIELDLENGTH_TO_SERVICE = 60;

	public final static String IBDIR_TABLE_FIELDNAME_TO_ACTION = "TOACTION";
	public final static int IBDIR_TABLE_FIELDLENGTH_TO_ACTION = 120;

	public final static String IBDIR_TABLE_FIELDNAME_TO_ACTION_NS = "TOACTIONNS";
	public final static int IBDIR_TABLE_FIELDLENGTH_TO_ACTION_NS = 255;

	public final static String IBDIR_TABLE_FIELDNAME_CHANNEL = "CHANNEL";
	public final static int IBDIR_TABLE_FIELDLENGTH_CHANNEL = 60;

	public final static String IBDIR_TABLE_FIELDNAME_ACTION = "ACTIONNAME";
	public final static int IBDIR_TABLE_FIELDLENGTH_ACTION = 120;

	public final static String IBDIR_TABLE_FIELDNAME_ACTION_NS = "ACTIONNS";
	public final static int IBDIR_TABLE_FIELDLENGTH_ACTION_NS = 255;

	public final static String IBDIR_TABLE_FIELDNAME_DIRECTION = "DIRECTION";
	/**
	 * A single-character column, the shortest length in the class.
	 */
	public final static int IBDIR_TABLE_FIELDLENGTH_DIRECTION = 1;

}
