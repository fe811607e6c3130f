/*
 * Collects the string and char constants that spell the XML element names, attribute names and
 * coded values of repository serialization, so code that writes a format and code that reads it
 * use the same text. Many constants in different groups hold the same text, such as "id", "type",
 * "name", "key", "texts" and "content", so a tag is only unambiguous together with the element it
 * sits in. The char constants are one-letter mode codes, and the query-mode and link-resolution
 * groups reuse the same letters with different meanings. Every field is static final, so instances
 * carry no state.
 */
package com.sap.aii.ib.core.serialization.gen;

/**
 * This is a helper class storing the constants used for the serialization of the
 * repository objects.  
 */
public class SerializationConstants {

	//=================================== start generic tags ==================================================================

    public static final String ID_ATTR_TAG = "id";
    /**
     * Holds the same text "type" as WORKSPACE_TYPE_TAG, VERSION_SPECIFIER_TYPE_ATTR,
     * TEXT_TYPE_ATTR and ATTR_TYPE, so the enclosing element decides which meaning applies.
     */
    public static final String TYPE_ATTR_TAG = "type";

	//severity, messages
	public static final String CHKMSG_root_TAG = "messages";
	public static final String CHKMSG_item_TAG = "message";
	public static final String CHKMSG_etxt_TAG = "errorText";
	/**
	 * Severity is spelled as an attribute name here, while the message text has its own tag,
	 * errorText.
	 */
	public static final String CHKMSG_sever_ATTR = "severity";

	//------------- query context material -------------

    public static final String QUERY_CONTEXT_TYPE_ATTR_TAG = "qcType";
	/**
	 * The four qcType values "D", "T", "B" and "S" are distinct one-letter strings; the workspace
	 * value is "S", so compare against these constants rather than a letter taken from the name.
	 */
	public static final String QUERY_CONTEXT_TYPE_DIR_VAL = "D";
	public static final String QUERY_CONTEXT_TYPE_TECH_VAL = "T";
	public static final String QUERY_CONTEXT_TYPE_BS_VAL = "B";
	public static final String QUERY_CONTEXT_TYPE_WK_VAL = "S";
	public static final String QUERY_CONTEXT_CHANGELIST_CTX_ONLY = "clCtxOnly";
    //Query delete mode attribute
	public static final String QUERY_CONTEXT_DELETEMODE_ATTR_TAG = "delMode";
	//Flag indicating whether synchronized tables are used
    public static final String QUERY_CONTEXT_USE_SYNC_TABLES_ATTR_TAG = "useSyncT";

    public static final String QUERY_CONTEXT_TECH_BASEVSID_TAG = "baseVSID";
	/**
	 * Same text "id" as ID_ATTR_TAG, WORKSPACE_GUID_ATTR_TAG, QUERY_CONTEXT_SWCGUID_ATTR_TAG,
	 * CLCONTEXT_ID_ATTR_TAG, VERSION_SPECIFIER_VID_ATTR, XI_CHANGELIST_ID_ATTR and TEXT_ID_ATTR.
	 */
	public static final String QUERY_CONTEXT_ID_ATTR_TAG = "id";

    public static final String QUERY_CONTEXT_BS_TAG = "bsName";
	/**
	 * "name" is also the text of WORKSPACE_NAME_TAG and SLD_KEY_NAME_TAG.
	 */
	public static final String QUERY_CONTEXT_BSNAME_ATTR_TAG = "name";

	public static final String QUERY_CONTEXT_WKLISTDEF_TAG = "wkListDef";
	/**
	 * The workspace list and the software component list both use the attribute "def", told apart
	 * only by their elements wkListDef and swcListDef.
	 */
	public static final String QUERY_CONTEXT_WKLISTDEF_ATTR_TAG = "def";
	public static final String QUERY_CONTEXT_WKINFOLIST_TAG = "wkInfoList";
	public static final String QUERY_CONTEXT_WKINFOLIST_ELEM_TAG = "wk";
	/**
	 * "underL" is shared with QUERY_CONTEXT_SWCINFO_UNDERLYING_ATTR_TAG; each is read from its own
	 * list element, wk or swc.
	 */
	public static final String QUERY_CONTEXT_WKINFO_UNDERLYING_ATTR_TAG = "underL";
    
    public static final String QUERY_CONTEXT_WKINFO_RETURN_ONLY_MOD_ATTR_TAG = "onlyMod";

    public static final String QUERY_CONTEXT_SWCLISTDEF_TAG = "swcListDef";
	public static final String QUERY_CONTEXT_SWCLISTDEF_ATTR_TAG = "def";
	public static final String QUERY_CONTEXT_SWCINFOLIST_TAG = "swcInfoList";
	public static final String QUERY_CONTEXT_SWCINFOLIST_ELEM_TAG = "swc";
	public static final String QUERY_CONTEXT_SWCGUID_ATTR_TAG = "id";
	/**
	 * "sp" is the same text as SUPPORT_PACKAGE_TAG, here used as an attribute of the swc element.
	 */
	public static final String QUERY_CONTEXT_SWCINFO_SP_ATTR_TAG = "sp";
	public static final String QUERY_CONTEXT_SWCINFO_UNDERLYING_ATTR_TAG = "underL";

	//--------------------------------------------------

    public static final String QUERY_REFERENCE_TAG = "qref";
    /**
     * "isMod" is also the text of WORKSPACE_IS_MODIFYABLE_TAG.
     */
    public static final String QUERY_REFERENCE_MODIFIED_ATTR = "isMod";
    public static final String QUERY_REFERENCE_ISINUNDERLYING_ATTR = "isInUnderL";
    /**
     * Grouped with the query reference names although its name speaks of a query condition; its
     * text is "isCaseIns".
     */
    public static final String QUERY_CONDITION_CASE_ATTR = "isCaseIns";

	//--------------------------------------------------

    public static final String WORKSPACE_ID_TAG = "wkID";
    public static final String WORKSPACE_GUID_ATTR_TAG = "id";
    public static final String WORKSPACE_ORDER_ATTR_TAG = "order";
    public static final String WORKSPACE_LINK_TAG = "wkLink";
    /**
     * The workspace element is "wrksp", distinct from the identifier tag "wkID" and the link tag
     * "wkLink".
     */
    public static final String WORKSPACE_TAG = "wrksp";
    public static final String WORKSPACE_NAME_TAG = "name";
    public static final String WORKSPACE_ORDER_NAME_TAG = "orderName";
    public static final String WORKSPACE_TYPE_TAG = "type";
    /**
     * Short spellings "isMod" and "isOrig"; ATTR_MODIFYABLE and ATTR_ORIGINAL below spell the same
     * ideas as "isModifyable" and "isOriginal", so they do not match each other.
     */
    public static final String WORKSPACE_IS_MODIFYABLE_TAG = "isMod";
    public static final String WORKSPACE_IS_ORIGINAL_TAG = "isOrig";
    public static final String WORKSPACE_EXT_DOCU_TAG = "hasExtDocu";
    public static final String WORKSPACE_SWCV_DETAILS_TAG = "wrkSwcDetails";
	/**
	 * Unlike the abbreviated tags around them, these two use full words, "originalLanguage" and
	 * "targetLanguages".
	 */
	public static final String WORKSPACE_ORIGINAL_LANGUAGE = "originalLanguage";
	public static final String WORKSPACE_TARGET_LANGUAGES = "targetLanguages";
    public static final String SUBWORKSPACES_TAG = "subWrks";
    /**
     * SUBWORKSPACES_TAG and this singular tag differ only by the trailing "s";
     * SUBWORKSPACES_TAG_BR adds "Br" and is a third name.
     */
    public static final String SUBWORKSPACE_TAG = "subWrk";
    public static final String WORKSPACE_DEP_TYPE = "depType";

    public static final String WORKSPACE_DETAILS_TAG = "wrkSpDetails";
    public static final String SUBWORKSPACES_TAG_BR = "subWrksBr";

    public static final String SLD_KEY_ELEMNT_TYPE_ID_TAG = "elemTypeId";
    public static final String SLD_KEY_NAME_TAG = "name";
    public static final String SLD_KEY_VENDOR_TAG = "vndr";
    /**
     * "vers" is also the text of SERIALIZATION_VERSION_TAG.
     */
    public static final String SLD_KEY_VERSION_TAG = "vers";

    /**
     * "caption" is also the text of VERSION_CONTEXT_CAPTION_TAG.
     */
    public static final String SLD_CAPTION_TAG = "caption";

    public static final String SWC_GUID_TAG = "swcGuid";

    /**
     * "key" is also the text of XI_KEY_TAG.
     */
    public static final String SLD_SWC_KEY_TAG = "key";

    public static final String SLD_SWC_LINE_TAG = "sldSwcLine";
    public static final String SWC_LINE_NAME_TAG = "lineName";
    public static final String SWC_LINE_VENDOR_TAG = "lineVndr";
    public static final String SWC_LINE_CAPTION_TAG = "lineCaption";

    public static final String SLD_SWC_TAG = "sldSwc";
    /**
     * Two different namespace tags exist: TAG_NAMESPACE is "namespace", while NAMESPACE_TAG
     * further down is "nsp".
     */
    public static final String TAG_NAMESPACE = "namespace";
    public static final String TAG_NAMESPACES = "namespaces";
    /**
     * "content" is also the text of CONTENT_TAG.
     */
    public static final String SLD_SWC_CONTENT_TAG = "content";

    public static final String SLD_SWC_RELATIONS_TAG = "swcRelations";

    /**
     * These four are attribute names for one software component relation.
     */
    public static final String SLD_SWCV_DEP_TYPE_ATTRIB = "swcDepType";
    public static final String SLD_USED_SWCV_ATTRIB = "usedSwcv";
    public static final String SLD_USING_SWCV_ATTRIB = "usingSwcv"; 
    public static final String SLD_USED_SWCV_CAPTION_ATTRIB = "usedSwcvCaption";

    /**
     * Same text "attribs" as the private ATTRIBS_TAG of the folder serialization service, which
     * keeps its own copy instead of this constant.
     */
    public static final String SLD_SWC_ATTRIBS_TAG = "attribs";

    public static final String ATTR_CLIENT = "client";
    public static final String ATTR_GROUP = "group";
    public static final String ATTR_HOST = "host";
    public static final String ATTR_SYSID = "sysid";
    /**
     * Full-word spellings that differ from WORKSPACE_IS_MODIFYABLE_TAG and
     * WORKSPACE_IS_ORIGINAL_TAG.
     */
    public static final String ATTR_MODIFYABLE = "isModifyable";
    public static final String ATTR_ORIGINAL = "isOriginal";

	//--------------------------------------------------

    public static final String TAG_R3INFO = "r3info";
    public static final String TAG_DEVMODE = "devMode";
    public static final String TAG_BACKENDCOMPMODE = "backendCompMode";

    //--------------------------------------------------
    public static final String CLCONTEXT_TAG = "clCxt";
	public static final String CLCONTEXT_CONSIDER_ATTR_TAG = "consider";
	public static final String CLCONTEXT_USER_ATTR_TAG = "user";
	/**
	 * Values of the consider attribute; "A" and "L" are the only two defined here.
	 */
	public static final String CLCONTEXT_CONSIDER_ALL_VAL = "A";
	public static final String CLCONTEXT_CONSIDER_LIST_VAL = "L";
	public static final String CLCONTEXT_CLLIST_TAG = "clList";
	public static final String CLCONTEXT_CLLIST_ELEM_TAG = "cl";
	public static final String CLCONTEXT_ID_ATTR_TAG = "id";

	//--------------------------------------------------

    public static final String VERSION_SPECIFIER_TAG = "vspec";
    public static final String VERSION_SPECIFIER_VID_ATTR = "id";
    public static final String VERSION_SPECIFIER_TYPE_ATTR = "type";
    public static final String VERSION_SPECIFIER_DELETED_ATTR = "deleted";

	//--------------------------------------------------

    public static final String NAMESPACE_TAG = "nsp";
    /**
     * "nsp" differs both from TAG_NAMESPACE ("namespace") and from the folder service's own "ns"
     * tag.
     */
    public static final String NAMESPACE_ISUNDERLYING_ATTR = "isUL";
    public static final String NON_XI_OBJ_TAG = "nonXiObj"; 
    public static final String SLD_OBJ_TAG = "sldObj";

	//--------------------------------------------------

	public static final String XI_REFERENCE_TAG = "ref";

	//--------------------------------------------------    

	public static final String XI_CHANGELIST_TAG = "xiCl";
	public static final String XI_CHANGELIST_ID_ATTR = "id";
	public static final String XI_CHANGELIST_SWCV_ATTR = "swcv";
	/**
	 * The only tag text here that contains an underscore, "gen_by".
	 */
	public static final String XI_CHANGELIST_GEN_BY_ATTR = "gen_by";

	//--------------------------------------------------    
	public static final String TEXT_INFO_TAG = "textInfo";

	//--------------------------------------------------    
	public static final String TEXT_OBJ_TAG = "textObj";

	public static final String TEXT_ID_ATTR = "id";

	public static final String TEXT_TYPE_ATTR = "type";

	/**
	 * "texts" is also the text of XI_TEXTS_TAG.
	 */
	public static final String TEXT_TEXTS_TAG = "texts";

	/**
	 * The text object element is "text", while XI_TEXT_TAG below is "txt"; the two are not
	 * interchangeable.
	 */
	public static final String TEXT_TEXT_TAG = "text";

	public static final String TEXT_LANG_ATTR = "lang";

	public static final String TEXT_LABEL_ATTR = "label";

	//=================================== query and link resolution modes ==================================================================

	public static final char QUERY_MODE_RESTRICT_TO_SWC = 'R';
	/**
	 * Query mode codes; 'A', 'R', 'N' and 'D' are also used by the link resolution codes below
	 * with other meanings, for example 'A' is no restriction here but absolute resolution there.
	 */
	public static final char QUERY_MODE_NO_RESTRICTION = 'A';
	public static final char QUERY_MODE_RESTRICT_TO_NEWEST = 'N';
	public static final char QUERY_MODE_RESTRICT_TO_TOP_SWC = 'D';

	/**
	 * Link resolution codes that reuse the query mode letters, so a char must be read together
	 * with its tag, vcQMode or rMode.
	 */
	public static final char XILINK_RES_ABSOLUTE = 'A';
	public static final char XILINK_RES_RELATIVE = 'R';
	public static final char XILINK_RES_DIRECT = 'D';
	public static final char XILINK_RES_NEWEST = 'N';

	public static final int CURRENT_DEV_SUPPORT_PACKAGE = -1;

	//=================================== start serialization tags ==================================================================
	
	public static final String DEFAULT_NAMESPACE = "urn:sap-com:xi";
	
	/**
	 * A format string "v1.0", separate from SERIALIZATION_VERSION ("710") and from the vers tag
	 * name.
	 */
	public static final String SERIALIZATION_FORMAT = "v1.0";
	
	/**
	 * "UTF-8" is a standard charset name that every Java platform supports.
	 */
	public static final String ENCODING = "UTF-8";

	// the serialization version tag
	public static final String SERIALIZATION_VERSION_TAG = "vers";

	// administrative information (user, timestamp)
	public static final String ADMIN_INFO_TAG = "admInf";

	// guid of the base versionset for the versionset
	public static final String BASE_VERSIONSET_GUID_TAG = "baseVs";

	// guid of the business system where the change happened
	public static final String BUSINESS_SYSTEM_TAG = "bs";

	// guid of a changelist
	public static final String CHANGELIST_GUID_TAG = "chngLst";

	// the content tag
	public static final String CONTENT_TAG = "content";

	// the description tag
	public static final String DESCRIPTION_TAG = "descr";

	// the generic info tag
	public static final String GENERIC_INFO_TAG = "generic";

	// the identification info tag
	public static final String IDENTIFICATION_INFO_TAG = "idInfo";

	// the language tag
	public static final String LANGUAGE_TAG = "languages";

	// the loaded language tag
	public static final String LOADED_LANGUAGE_TAG = "loadedL";

	// the master language
	public static final String MASTER_LANGUAGE_TAG = "masterL";

	// the name of the user who modified this object
	public static final String MODIFIED_BY_TAG = "modifBy";

	// the timestamp of the modification
	public static final String MODIFIED_AT_TAG = "modifAt";

	// the timestamp of the modification as long
	public static final String MODIFIED_AT_AS_LONG_TAG = "modifAtLong";

	// the name of the owner
	public static final String OWNER_TAG = "owner";

	// the object id
	public static final String OBJECT_ID_TAG = "oid";

	// the support packages tag
	public static final String SUPPORT_PACKAGES_TAG = "sps";

	// one support package
	public static final String SUPPORT_PACKAGE_TAG = "sp";

	// The user context sensitivity tag
	public static final String USER_CONTEXT_SENSITIVITY_TAG = "usrCxt";

	// The versionID tag
	public static final String VERSION_ID_TAG = "VID";

	// the versionContext tag
	public static final String VERSION_CONTEXT_TAG = "vc";

	/**
	 * The short element name "qc", not to be confused with the qcType attribute.
	 */
	public static final String QUERY_CONTEXT_TAG = "qc";

	// the versionContext Type tag
	public static final String VERSION_CONTEXT_TYPE_TAG = "vcType";

	// the versionContext queryMode tag
	public static final String VERSION_CONTEXT_QUERY_MODE_TAG = "vcQMode";

	// the xiLink resolution mode tag
	public static final String XILINK_RESOLVEMODE_TAG = "rMode";

	// the versionContext caption tag
	public static final String VERSION_CONTEXT_CAPTION_TAG = "caption";

	// name of the elements transporting the metadata
	public static final String TRANSPORT_META_DATA = "metaData";

	// language objects
	public static final String LANG_OBJS = "langObjs";

	/**
	 * Singular of LANG_OBJS: "langObj" against "langObjs".
	 */
	public static final String LANG_OBJ = "langObj";

	// xiObject tag
	public static final String XI_OBJECT_TAG = "xiObj";

	// xi objects tag
	public static final String XI_OBJECTS_TAG = "xiObjs";

	// the objectTypeID tag
	public static final String XI_TYPE_ID_TAG = "typeID";

	// the links tag
	public static final String XI_LINKS_TAG = "lnks";

	// one link tag
	public static final String XI_LINK_TAG = "lnk";

	// the texts tag
	public static final String XI_TEXTS_TAG = "texts";

	// the text tag
	public static final String XI_TEXT_TAG = "txt";

	// the text label tag
	public static final String XI_TEXT_LABEL_TAG = "label";

	// the key tag
	public static final String XI_KEY_TAG = "key";

	// the keyElemnts tag
	public static final String XI_KEY_ELEMENTS_TAG = "elems";

	// the keyElement tag
	public static final String ELEMENT_TAG = "elem";

	// the linkRole tag
	public static final String XI_LINKROLE_TAG = "lnkRole";

	// xi role tag
	public static final String XI_ROLE_TAG = "role";

	// xi role position tag
	public static final String XI_ROLEPOS_TAG = "kpos";

	// blob tag
	public static final String TAG_BLOB = "blob";

	// type attribute
	public static final String ATTR_TYPE = "type";

	// zipped attribute
	public static final String ATTR_ZIPPED = "zipped";

	// support package number
	public static final String SP_NUMBER_TAG = "spNr";

	// the snapshot tag
	public static final String SP_SNAPSHOT_TAG = "snpshot";

	public static final String DEPENDENCIES_TAG = "depnds";

	// the modification layering info.
	public static final String LAYERING_INFO_TAG = "layer";

	public static final String DESCENDANT_INFO_TAG = "desc";

	public static final String SP_KEYS_VALUES_TAG = "values";

	public static final String SUPPORT_PACKAGE_KEY_TAG = "spKey";

	/**
	 * Element name "inner"; it stands apart from XI_OBJECT_TAG ("xiObj").
	 */
	public static final String XI_INNER_OBJECT_TAG = "inner";

	//=================================== end serialization tags ================================================================

	public static final String SERIALIZATION_VERSION = "710";

	/**
	 * Public no-argument constructor; since every member is static, an instance gives no further
	 * access.
	 */
	public SerializationConstants() {
	}

}
