/*
 * Defines the string keys used to look up the texts of the cache-monitoring web pages, such as
 * buttons, labels, column headers, tab titles, messages and list items. Each key is a suffix
 * appended to one of two prefixes that are built from this interface's own fully qualified name.
 * Most constants use the longer "XI7." prefix, a few early ones use the plain "." prefix, and one
 * is a fixed literal from another namespace. The file holds only constants: no state, methods or
 * call order, so a caller only has to pick the right constant.
 */
package com.sap.aii.utilxi.web.cachemonitoring.rb;

/**
 * Every field of an interface is implicitly public, static and final. A class that implements this
 * interface can therefore use the key names unqualified, and any other class reads them as
 * rb_CM.NAME.
 */
public interface rb_CM {
	/**
	 * Evaluates to "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.". getName() is a method call,
	 * so this and every key built on it is computed when the interface is initialized rather than
	 * inlined at compile time. Renaming or moving the interface silently changes every key built
	 * from this prefix.
	 */
	static final String RB_PATH = rb_CM.class.getName() + ".";
	/**
	 * The "XI7." is appended straight after the class name with no dot in between, giving
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CMXI7.". Keys built on this prefix therefore
	 * form a separate group from those built on RB_PATH, and their bundle entries must carry this
	 * exact prefix.
	 */
	static final String RB_PATH1 = rb_CM.class.getName() + "XI7.";

	/**
	 * Keys up to GUID_FORMAT_ERR_MSG use RB_PATH, so this one resolves to
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.BUTTON_AGENCY_CHECK".
	 */
	public static final String BUTTON_AGENCY_CHECK = RB_PATH
			+ "BUTTON_AGENCY_CHECK";
	public static final String HEADER_HIT = RB_PATH + "HEADER_HIT";
	public static final String LABEL_UPTO = RB_PATH + "LABEL_UPTO";
	public static final String SHOT_TITLE_INPUT = RB_PATH + "SHOT_TITLE_INPUT";
	public static final String BUTTON_SEARCH = RB_PATH + "BUTTON_SEARCH";
	public static final String TITLE_RESULT = RB_PATH + "TITLE_RESULT";
	public static final String BUTTON_AGENCY_INPUT = RB_PATH
			+ "BUTTON_AGENCY_INPUT";
	public static final String LABEL_LAST_UPD = RB_PATH + "LABEL_LAST_UPD";
	public static final String LABEL_MDF = RB_PATH + "LABEL_MDF";
	public static final String BUTTON_UPTO = RB_PATH + "BUTTON_UPTO";
	public static final String COMMUNICATION_ERR_MSG = RB_PATH
			+ "COMMUNICATION_ERR_MSG";

	/**
	 * Last key in the opening group built on RB_PATH. Its suffix repeats the constant name, as do
	 * all keys from here until LIST_ITEM_SERVER_JAVA.
	 */
	public static final String GUID_FORMAT_ERR_MSG = RB_PATH
			+ "GUID_FORMAT_ERR_MSG";

	/**
	 * From here on, keys use RB_PATH1, so this one ends in "rb_CMXI7.LABLE_PARTY". The suffix is
	 * matched character for character, so the LABLE spelling must appear the same way in the
	 * bundle entry.
	 */
	public static final String LABLE_PARTY = RB_PATH1 + "LABLE_PARTY";
	public static final String LABLE_SERVICE = RB_PATH1 + "LABLE_SERVICE";
	public static final String LABLE_SENDER = RB_PATH1 + "LABLE_SENDER";
	public static final String LABLE_RECEIVER = RB_PATH1 + "LABLE_RECEIVER";

	public static final String LABLE_SPARTY = RB_PATH1 + "LABLE_SPARTY";
	/**
	 * The suffix keeps the double underscore of the constant name, so the entry must be
	 * "rb_CMXI7.LABLE__RPARTY". A single underscore would not match.
	 */
	public static final String LABLE__RPARTY = RB_PATH1 + "LABLE__RPARTY";
	public static final String LABLE_SSERVICE = RB_PATH1 + "LABLE_SSERVICE";
	public static final String LABLE_RSERVICE = RB_PATH1 + "LABLE_RSERVICE";
	public static final String LABLE_INTERFACE = RB_PATH1 + "LABLE_INTERFACE";
	public static final String LABLE_NAMESPACE = RB_PATH1 + "LABLE_NAMESPACE";
	public static final String LABLE_SCHEMA = RB_PATH1 + "LABLE_SCHEMA";
	public static final String LABLE_AGENCY = RB_PATH1 + "LABLE_AGENCY";
	public static final String LABLE_SAGENCY = RB_PATH1 + "LABLE_SAGENCY";
	public static final String LABLE_RAGENCY = RB_PATH1 + "LABLE_RAGENCY";
	public static final String LABLE_SSCHEMA = RB_PATH1 + "LABLE_SSCHEMA";
	public static final String LABLE_RSCHEMA = RB_PATH1 + "LABLE_RSCHEMA";
	public static final String LABLE_DIRECTION = RB_PATH1 + "LABLE_DIRECTION";
	public static final String LABLE_ADPRTYPE = RB_PATH1 + "LABLE_ADPRTYPE";
	/**
	 * LABLE_NAME and the later LABEL_NAME have different suffixes, so they are two separate keys
	 * that can map to different texts. The same holds for LABLE_NAMESPACE and LABEL_NAMESPACE.
	 */
	public static final String LABLE_NAME = RB_PATH1 + "LABLE_NAME";
	public static final String LABLE_SFTCOMP = RB_PATH1 + "LABLE_SFTCOMP";
	public static final String LABLE_TRPPROTOCOL = RB_PATH1
			+ "LABLE_TRPPROTOCOL";
	public static final String LABLE_ADPRENGINE = RB_PATH1 + "LABLE_ADPRENGINE";
	public static final String LABLE_MSGPROTOCOL = RB_PATH1
			+ "LABLE_MSGPROTOCOL";
	public static final String LABLE_PRTY_IDENTF_NAME = RB_PATH1
			+ "LABLE_PRTY_IDENTF_NAME";
	public static final String LABLE_MAPPING_NAME = RB_PATH1
			+ "LABLE_MAPPING_NAME";

	/**
	 * Tab, title and column keys follow. Each key's suffix equals its constant name, so a key can
	 * be found in the bundle by searching for the name after "rb_CMXI7.".
	 */
	public static final String TAB_CHANNEL_DETAILS = RB_PATH1
			+ "TAB_CHANNEL_DETAILS";
	public static final String LABEL_CHANNEL = RB_PATH1 + "LABEL_CHANNEL";
	public static final String TITLE_PARTY_IDF_TABLE_TITLE = RB_PATH1
			+ "TITLE_PARTY_IDF_TABLE_TITLE";
	public static final String TITLE_MOD_SQNC = RB_PATH1 + "TITLE_MOD_SQNC";
	public static final String TITLE_MOD_CFG = RB_PATH1 + "TITLE_MOD_CFG";

	/**
	 * Column-header keys for tables start here.
	 */
	public static final String COL_NUMER = RB_PATH1 + "COL_NUMER";
	public static final String COL_MOD_NAME = RB_PATH1 + "COL_MOD_NAME";
	public static final String COL_TYPE = RB_PATH1 + "COL_TYPE";

	public static final String COL_MODKEY = RB_PATH1 + "COL_MODKEY";
	public static final String COL_PAR_NAME = RB_PATH1 + "COL_PAR_NAME";
	public static final String COL_PAR_VALUE = RB_PATH1 + "COL_PAR_VALUE";

	public static final String COL_INB_INT_NAME = RB_PATH1
			+ "COL_INB_INT_NAME";
	public static final String COL_INB_INT_NAME_SPACE = RB_PATH1
			+ "COL_INB_INT_NAME_SPACE";
	public static final String COL_MAPPING_NAME = RB_PATH1
			+ "COL_MAPPING_NAME";
	public static final String COL_MAPPING_NAME_SPACE = RB_PATH1
			+ "COL_MAPPING_NAME_SPACE";

	public static final String COL_MAP_SWCV = RB_PATH1 + "COL_MAP_SWCV";
	public static final String COL_MAP_PROGRAM = RB_PATH1 + "COL_MAP_PROGRAM";
	public static final String COL_MAP_STEP = RB_PATH1 + "COL_MAP_STEP";
	public static final String COL_COND = RB_PATH1 + "COL_COND";
	public static final String COL_MAP_TYPE = RB_PATH1 + "COL_MAP_TYPE";

	public static final String COL_INB_FAULT_MSG_NAME = RB_PATH1
			+ "COL_INB_FAULT_MSG_NAME";

	public static final String COL_INB_FAULT_MSG_NAME_SPACE = RB_PATH1
			+ "COL_INB_FAULT_MSG_NAME_SPACE";
	public static final String COL_OUT_FAULT_MSG_NAME = RB_PATH1
			+ "COL_OUT_FAULT_MSG_NAME";
	public static final String COL_OUT_FAULT_MSG_NAME_SPACE = RB_PATH1
			+ "COL_OUT_FAULT_MSG_NAME_SPACE";

	/**
	 * The suffix spelling is matched exactly, so the bundle entry must read COL_OCCURENCE as
	 * written here.
	 */
	public static final String COL_OCCURENCE = RB_PATH1 + "COL_OCCURENCE";
	public static final String COL_INDEX = RB_PATH1 + "COL_INDEX";

	public static final String COL_DIRECTION = RB_PATH1 + "COL_DIRECTION";
	public static final String COL_INT_NAME_SPACE = RB_PATH1
			+ "COL_INT_NAME_SPACE";
	public static final String COL_INT_NAME = RB_PATH1 + "COL_INT_NAME";

	public static final String COL_PARTY = RB_PATH1 + "COL_PARTY";
	public static final String COL_SERVICE = RB_PATH1 + "COL_SERVICE";
	public static final String COL_SERVICE_TYPE = RB_PATH1 + "COL_SERVICE_TYPE";
	public static final String COL_IS_THIRD_PARTY = RB_PATH1
			+ "COL_IS_THIRD_PARTY";

	public static final String COL_R3 = RB_PATH1 + "COL_R3";
	public static final String COL_CLIENT = RB_PATH1 + "COL_CLIENT";
	public static final String COL_LOG_SYS = RB_PATH1 + "COL_LOG_SYS";
	public static final String COL_PREFIX = RB_PATH1 + "COL_PREFIX";
	public static final String COL_DDID = RB_PATH1 + "COL_DDID";
	public static final String COL_TOP_GUID = RB_PATH1 + "COL_TOP_GUID";
	public static final String COL_BASE_GUID = RB_PATH1 + "COL_BASE_GUID";
	public static final String COL_GUID = RB_PATH1 + "COL_GUID";
	public static final String COL_USER_NAME = RB_PATH1 + "COL_USER_NAME";

	public static final String TAB_MODULE = RB_PATH1 + "TAB_MODULE";
	public static final String TAB_IDENTIFIERS = RB_PATH1 + "TAB_IDENTIFIERS";
	public static final String TAB_PARAMETERS = RB_PATH1 + "TAB_PARAMETERS";
	public static final String TAB_RESPONCE = RB_PATH1 + "TAB_RESPONCE";
	public static final String TAB_REQUEST = RB_PATH1 + "TAB_REQUEST";
	public static final String TAB_FAULT = RB_PATH1 + "TAB_FAULT";

	/**
	 * The not-found message keys each differ from one another only in the object part of the
	 * suffix. The FOUBND spelling is part of every one of these keys.
	 */
	public static final String MSG_PARTY_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_PARTY_NOT_FOUBND_MSG";
	public static final String MSG_SERVICE_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_SERVICE_NOT_FOUBND_MSG";
	public static final String MSG_CHANNEL_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_CHANNEL_NOT_FOUBND_MSG";
	public static final String MSG_RAGRMT_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_RAGRMT_NOT_FOUBND_MSG";
	public static final String MSG_SAGRMT_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_SAGRMT_NOT_FOUBND_MSG";
	public static final String MSG_RDETERM_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_RDETERM_NOT_FOUBND_MSG";
	public static final String MSG_IDETERM_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_IDETERM_NOT_FOUBND_MSG";
	public static final String MSG_MAPPING_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_MAPPING_NOT_FOUBND_MSG";
	public static final String MSG_IPROCCESS_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_IPROCCESS_NOT_FOUBND_MSG";
	public static final String MSG_ADMD_NOT_FOUBND_MSG = RB_PATH1
			+ "MSG_ADMD_NOT_FOUBND_MSG";

	/**
	 * Keys for row-count buttons and their tooltips. The visible label and the tooltip of one
	 * control are separate keys.
	 */
	public static final String BUTTON_LESS_ROWS = RB_PATH1
			+ "BUTTON_LESS_ROWS";
	public static final String BUTTON_MORE_ROWS = RB_PATH1
			+ "BUTTON_MORE_ROWS";
	public static final String TOOL_TIP_MORE_ROWS = RB_PATH1
			+ "TOOL_TIP_MORE_ROWS";
	public static final String TOOL_TIP_LESS_ROWS = RB_PATH1
			+ "TOOL_TIP_LESS_ROWS";
	public static final String TOOL_TIP_SEARCH_BUTTON = RB_PATH1
			+ "TOOL_TIP_SEARCH_BUTTON";

	public static final String TAB_DETAILS = RB_PATH1 + "TAB_DETAILS";

	/**
	 * List-item keys that name the object kinds, one per kind. Each differs only in its final word
	 * after LIST_ITEM_OBJECT_.
	 */
	public static final String LIST_ITEM_OBJECT_PARTY = RB_PATH1
			+ "LIST_ITEM_OBJECT_PARTY";
	public static final String LIST_ITEM_OBJECT_SERVICE = RB_PATH1
			+ "LIST_ITEM_OBJECT_SERVICE";
	public static final String LIST_ITEM_OBJECT_CHANNEL = RB_PATH1
			+ "LIST_ITEM_OBJECT_CHANNEL";
	public static final String LIST_ITEM_OBJECT_RAGREEMENT = RB_PATH1
			+ "LIST_ITEM_OBJECT_RAGREEMENT";
	public static final String LIST_ITEM_OBJECT_SAGREEMENT = RB_PATH1
			+ "LIST_ITEM_OBJECT_SAGREEMENT";
	public static final String LIST_ITEM_OBJECT_RDETERMINATION = RB_PATH1
			+ "LIST_ITEM_OBJECT_RDETERMINATION";
	public static final String LIST_ITEM_OBJECT_IDETERMINATION = RB_PATH1
			+ "LIST_ITEM_OBJECT_IDETERMINATION";
	public static final String LIST_ITEM_OBJECT_MAPPING = RB_PATH1
			+ "LIST_ITEM_OBJECT_MAPPING";
	public static final String LIST_ITEM_OBJECT_IPROCCESS = RB_PATH1
			+ "LIST_ITEM_OBJECT_IPROCCESS";
	/**
	 * Unlike its neighbours, this key uses RB_PATH and a suffix that differs from the constant
	 * name. It resolves to "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.IS_RUNTIME", so the
	 * key cannot be derived from the constant's own name.
	 */
	public static final String LIST_ITEM_SERVER_JAVA = RB_PATH + "IS_RUNTIME";
	/**
	 * Likewise built on RB_PATH with a suffix that differs from the constant name. It resolves to
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.IS_SERVER".
	 */
	public static final String LIST_ITEM_SERVER_ABAP = RB_PATH + "IS_SERVER";

	/**
	 * The message keys return to RB_PATH1 and to suffixes that equal the constant name.
	 */
	public static final String MSG_DETAILS = RB_PATH1 + "MSG_DETAILS";
	public static final String MSG_NO_DETAILS = RB_PATH1 + "MSG_NO_DETAILS";
	public static final String MSG_SSESSION_EXP = RB_PATH1 + "MSG_SSESSION_EXP";

	public static final String LIST_ITEM_CACHE_TYPE = RB_PATH1
			+ "LIST_ITEM_CACHE_TYPE";
	public static final String LIST_ITEM_OBJECT_TYPE = RB_PATH1
			+ "LIST_ITEM_OBJECT_TYPE";
	public static final String LIST_ITEM_ADMD = RB_PATH1 + "LIST_ITEM_ADMD";
	public static final String LABLE_AUFGABE = RB_PATH1 + "LABLE_AUFGABE";
	public static final String LABEL_RELEASE = RB_PATH1 + "LABEL_RELEASE";
	public static final String LABEL_RCODE = RB_PATH1 + "LABEL_RCODE";
	public static final String LABEL_TIME = RB_PATH1 + "LABEL_TIME";
	public static final String LABEL_IPROCCESS_PARTY = RB_PATH1
			+ "LABEL_IPROCCESS_PARTY";
	public static final String LABEL_IPROCCESS_SERVICE = RB_PATH1
			+ "LABEL_IPROCCESS_SERVICE";

	/**
	 * The three direction keys differ only in the IN, OUT or BOTH part of the suffix.
	 */
	public static final String LIST_ITEM_DIRECTION_IN_TYPE = RB_PATH1
			+ "LIST_ITEM_DIRECTION_IN_TYPE";
	public static final String LIST_ITEM_DIRECTION_OUT_TYPE = RB_PATH1
			+ "LIST_ITEM_DIRECTION_OUT_TYPE";
	public static final String LIST_ITEM_DIRECTION_BOTH_TYPE = RB_PATH1
			+ "LIST_ITEM_DIRECTION_BOTH_TYPE";

	public static final String TOOL_TIP_BACK_TO_IF = RB_PATH1
			+ "TOOL_TIP_BACK_TO_IF";

	/**
	 * Header keys for section headings.
	 */
	public static final String HEADER_SECURITY_SETTING = RB_PATH1
			+ "HEADER_SECURITY_SETTING";
	public static final String HEADER_HEADER_MAPPING = RB_PATH1
			+ "HEADER_HEADER_MAPPING";

	public static final String HEADER_ADAPTER_MD = RB_PATH1
			+ "HEADER_ADAPTER_MD";
	public static final String LABLE_VENDOR = RB_PATH1 + "LABLE_VENDOR";
	public static final String LABLE_SWCV_VERSION = RB_PATH1
			+ "LABLE_SWCV_VERSION";
	public static final String LABLE_SWCV_TYPE_ID = RB_PATH1
			+ "LABLE_SWCV_TYPE_ID";

	/**
	 * Message key built on RB_PATH1 like the others, ending "rb_CMXI7.MSG_WRONG_AE_CONFIG".
	 */
	public static final String MSG_WRONG_AE_CONFIG = RB_PATH1
			+ "MSG_WRONG_AE_CONFIG";

	public static final String TITLE_USER_TAB = RB_PATH1 + "TITLE_USER_TAB";

	/**
	 * A plain literal that uses neither prefix and points into another namespace. Being a
	 * compile-time constant, it is copied into every class that uses it, so changing it takes
	 * effect only after those classes are recompiled.
	 */
	public static final String SLD_ERROR = "com.sap.aii.rwb.agent.server.rb_LCRAgent.noLandscape";

	public static final String TITLE_NS_PREFIXES = RB_PATH1
			+ "TITLE_NS_PREFIXES";

	public static final String CHECK_BOX_QUALITY_TEXT = RB_PATH1
			+ "CHECK_BOX_QUALITY_TEXT";

	public static final String TITLE_INT_MAPPING = RB_PATH1
			+ "TITLE_INT_MAPPING";

	public static final String TITLE_CFGR_IN_INTFS = RB_PATH1
			+ "TITLE_CFGR_IN_INTFS";

	/**
	 * COL_INT_INDEX and COL_INDEX are distinct keys. The same is true of COL_MAP_STEP_NUMBER and
	 * COL_MAP_STEP, and of COL_RECEIVER_NUMBER and COL_NUMER.
	 */
	public static final String COL_INT_INDEX = RB_PATH1 + "COL_INT_INDEX";

	public static final String LABLE_SFT_COMP_NAME = RB_PATH1
			+ "LABLE_SFT_COMP_NAME";

	public static final String LABLE_PROCESS_REP_NAME = RB_PATH1
			+ "LABLE_PROCESS_REP_NAME";

	public static final String LABLE_PROCESS_REP_NS = RB_PATH1
			+ "LABLE_PROCESS_REP_NS";

	public static final String LABLE_PROCESS_XML_DATA = RB_PATH1
			+ "LABLE_PROCESS_XML_DATA";

	public static final String TITLE_OUT_ITFS = RB_PATH1 + "TITLE_OUT_ITFS";

	public static final String TITLE_IN_ITFS = RB_PATH1 + "TITLE_IN_ITFS";

	public static final String COL_MAP_STEP_NUMBER = RB_PATH1
			+ "COL_MAP_STEP_NUMBER";

	public static final String COL_SWCV_ID = RB_PATH1 + "COL_SWCV_ID";

	public static final String TITLE_CFGR_RECEIVER = RB_PATH1
			+ "TITLE_CFGR_RECEIVER";

	public static final String COL_RECEIVER_NUMBER = RB_PATH1
			+ "COL_RECEIVER_NUMBER";

	public static final String COL_PARTY_AGENCY = RB_PATH1
			+ "COL_PARTY_AGENCY";

	public static final String COL_PARTY_SCHEMA = RB_PATH1
			+ "COL_PARTY_SCHEMA";
	
	/**
	 * Two keys for notification tables: one for the link text and one for the page title.
	 */
	public static final String NOTIFICATION_TABLE_LINK_TEXT = RB_PATH1
			+ "NOTIFICATION_TABLE_LINK_TEXT";

	public static final String NOTIFICATION_TABLE_PAGE_TITLE = RB_PATH1
			+ "NOTIFICATION_TABLE_PAGE_TITLE";
	
	/**
	 * The radio-button keys ERROR, IGNORE and SUSTITUDE, plus the group title key, are separate
	 * entries. RADIO_BUTTON_SUSTITUDE keeps that spelling in its suffix.
	 */
	public static final String RADIO_BUTTON_ERROR = RB_PATH1
			+ "RADIO_BUTTON_ERROR";

	public static final String RADIO_BUTTON_IGNORE = RB_PATH1
			+ "RADIO_BUTTON_IGNORE";
	
	public static final String RADIO_BUTTON_SUSTITUDE = RB_PATH1
			+ "RADIO_BUTTON_SUSTITUDE";
	
	public static final String RADIO_GROUP_TITLE = RB_PATH1
			+ "RADIO_GROUP_TITLE";
	
	/**
	 * Title and label keys for radio groups, again built on RB_PATH1 with the constant name as
	 * suffix.
	 */
	public static final String RD_TYPE_RG_TITLE = RB_PATH1
			+ "RD_TYPE_RG_TITLE";
	
	public static final String RD_DYNR_RG_TITLE = RB_PATH1
			+ "RD_DYNR_RG_TITLE";
	
	public static final String STDT_RSC_RG_LABEL = RB_PATH1
			+ "STDT_RSC_RG_LABEL";
	
	public static final String ADV_RSC_RG_LABEL = RB_PATH1
			+ "ADV_RSC_RG_LABEL";
	
	/**
	 * Label keys follow. Several of them share names with earlier LABLE_ or COL_ keys but remain
	 * separate entries because their suffixes differ.
	 */
	public static final String LABEL_CONTEXT_OBJECT = RB_PATH1
			+ "LABEL_CONTEXT_OBJECT";
	
	public static final String LABEL_X_PATH_EXPRESSION = RB_PATH1
			+ "LABEL_X_PATH_EXPRESSION";
	
	public static final String LABEL_CONSTANT = RB_PATH1
			+ "LABEL_CONSTANT";
	
	public static final String LABEL_VALUE = RB_PATH1
			+ "LABEL_VALUE";
	
	public static final String LABEL_NAME = RB_PATH1
			+ "LABEL_NAME";
	
	public static final String LABEL_NAMESPACE = RB_PATH1
			+ "LABEL_NAMESPACE";
	
	public static final String LABEL_TYPE = RB_PATH1
			+ "LABEL_TYPE";
	
	/**
	 * EMPTY_ITEM is a key like the rest, resolving to a string ending in "rb_CMXI7.EMPTY_ITEM". It
	 * is not an empty string itself.
	 */
	public static final String EMPTY_ITEM = RB_PATH1
			+ "EMPTY_ITEM";
}
