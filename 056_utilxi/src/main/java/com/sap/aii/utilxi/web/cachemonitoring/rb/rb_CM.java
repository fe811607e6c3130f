/*
 * Holds only string constants, each a lookup key for a text of the cache monitoring pages: labels,
 * column headers, tab and table titles, buttons, tooltips, list items and messages. Nearly every
 * key joins one of two prefixes, both derived from this interface's own class name, with a fixed
 * suffix. There are no methods and no mutable state; classes reference the keys or implement the
 * interface to use them unqualified. Because both prefixes call getName() at run time, the
 * prefixed keys are not compile-time constants. They are computed when the interface is
 * initialized, and moving or renaming the interface changes all of them at once.
 */
package com.sap.aii.utilxi.web.cachemonitoring.rb;

/**
 * Interface fields are implicitly public, static and final, so the explicit static final modifiers
 * below change nothing, and any implementing class sees every key by its simple name.
 */
public interface rb_CM {

	/**
	 * Base prefix is the fully qualified interface name plus a dot,
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.", so BUTTON_SEARCH evaluates to
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM.BUTTON_SEARCH".
	 */
	static final String RB_PATH = rb_CM.class.getName() + ".";
	/**
	 * Second prefix appends XI7 straight onto the class name, with no separator, before the dot,
	 * giving "...rb.rb_CMXI7."; LABLE_PARTY therefore resolves to
	 * "com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CMXI7.LABLE_PARTY", which is a separate key
	 * space from the RB_PATH keys.
	 */
	static final String RB_PATH1 = rb_CM.class.getName() + "XI7" + ".";
	/**
	 * Keys from here through GUID_FORMAT_ERR_MSG use RB_PATH, so their full strings lack the XI7
	 * part; switching one of them to RB_PATH1 changes the string that is looked up.
	 */
	static final String BUTTON_AGENCY_CHECK = RB_PATH + "BUTTON_AGENCY_CHECK";
	static final String HEADER_HIT = RB_PATH + "HEADER_HIT";
	static final String LABEL_UPTO = RB_PATH + "LABEL_UPTO";
	static final String SHOT_TITLE_INPUT = RB_PATH + "SHOT_TITLE_INPUT";
	static final String BUTTON_SEARCH = RB_PATH + "BUTTON_SEARCH";
	static final String TITLE_RESULT = RB_PATH + "TITLE_RESULT";
	static final String BUTTON_AGENCY_INPUT = RB_PATH + "BUTTON_AGENCY_INPUT";
	static final String LABEL_LAST_UPD = RB_PATH + "LABEL_LAST_UPD";
	static final String LABEL_MDF = RB_PATH + "LABEL_MDF";
	static final String BUTTON_UPTO = RB_PATH + "BUTTON_UPTO";
	/**
	 * Wrapped over two lines only for width; the value is still RB_PATH followed directly by the
	 * suffix.
	 */
	static final String COMMUNICATION_ERR_MSG = RB_PATH
			+ "COMMUNICATION_ERR_MSG";
	static final String GUID_FORMAT_ERR_MSG = RB_PATH + "GUID_FORMAT_ERR_MSG";

	/**
	 * From here on most keys use RB_PATH1. Only the string after the prefix takes part in the
	 * lookup, so suffix spellings such as LABLE, and the double underscore in LABLE__RPARTY, have
	 * to be kept character for character; renaming a constant is harmless, editing its suffix is
	 * not.
	 */
	static final String LABLE_PARTY = RB_PATH1 + "LABLE_PARTY";
	static final String LABLE_SERVICE = RB_PATH1 + "LABLE_SERVICE";
	static final String LABLE_SENDER = RB_PATH1 + "LABLE_SENDER";
	static final String LABLE_RECEIVER = RB_PATH1 + "LABLE_RECEIVER";
	static final String LABLE_SPARTY = RB_PATH1 + "LABLE_SPARTY";
	static final String LABLE__RPARTY = RB_PATH1 + "LABLE__RPARTY";
	static final String LABLE_SSERVICE = RB_PATH1 + "LABLE_SSERVICE";
	static final String LABLE_RSERVICE = RB_PATH1 + "LABLE_RSERVICE";
	static final String LABLE_INTERFACE = RB_PATH1 + "LABLE_INTERFACE";
	static final String LABLE_NAMESPACE = RB_PATH1 + "LABLE_NAMESPACE";
	static final String LABLE_SCHEMA = RB_PATH1 + "LABLE_SCHEMA";
	static final String LABLE_AGENCY = RB_PATH1 + "LABLE_AGENCY";
	static final String LABLE_SAGENCY = RB_PATH1 + "LABLE_SAGENCY";
	static final String LABLE_RAGENCY = RB_PATH1 + "LABLE_RAGENCY";
	static final String LABLE_SSCHEMA = RB_PATH1 + "LABLE_SSCHEMA";
	static final String LABLE_RSCHEMA = RB_PATH1 + "LABLE_RSCHEMA";
	static final String LABLE_DIRECTION = RB_PATH1 + "LABLE_DIRECTION";
	static final String LABLE_ADPRTYPE = RB_PATH1 + "LABLE_ADPRTYPE";
	/**
	 * LABLE_NAME here and LABEL_NAME further down have different suffixes, so they are two
	 * distinct keys that can carry different texts.
	 */
	static final String LABLE_NAME = RB_PATH1 + "LABLE_NAME";
	static final String LABLE_SFTCOMP = RB_PATH1 + "LABLE_SFTCOMP";
	static final String LABLE_TRPPROTOCOL = RB_PATH1 + "LABLE_TRPPROTOCOL";
	static final String LABLE_ADPRENGINE = RB_PATH1 + "LABLE_ADPRENGINE";
	static final String LABLE_MSGPROTOCOL = RB_PATH1 + "LABLE_MSGPROTOCOL";
	static final String LABLE_PRTY_IDENTF_NAME = RB_PATH1
			+ "LABLE_PRTY_IDENTF_NAME";
	static final String LABLE_MAPPING_NAME = RB_PATH1 + "LABLE_MAPPING_NAME";
	

	
	/**
	 * Channel detail keys: a tab title and a label, both in the RB_PATH1 space.
	 */
	static final String TAB_CHANNEL_DETAILS = RB_PATH1 + "TAB_CHANNEL_DETAILS";
	static final String LABEL_CHANNEL = RB_PATH1 + "LABEL_CHANNEL";
	
	/**
	 * Table title keys for party identifiers and for the module sequence and module configuration
	 * tables.
	 */
	static final String TITLE_PARTY_IDF_TABLE_TITLE = RB_PATH1 + "TITLE_PARTY_IDF_TABLE_TITLE";
	static final String TITLE_MOD_SQNC = RB_PATH1 + "TITLE_MOD_SQNC";
	static final String TITLE_MOD_CFG = RB_PATH1 + "TITLE_MOD_CFG";
	
	/**
	 * Column header keys for the module tables; the suffix COL_NUMER is stored exactly as written.
	 */
	static final String COL_NUMER = RB_PATH1 + "COL_NUMER";
	static final String COL_MOD_NAME = RB_PATH1 + "COL_MOD_NAME";
	static final String COL_TYPE = RB_PATH1 + "COL_TYPE";
	static final String COL_MODKEY = RB_PATH1 + "COL_MODKEY";
	
	/**
	 * Column header keys for a name and value parameter table.
	 */
	static final String COL_PAR_NAME = RB_PATH1 + "COL_PAR_NAME";
	static final String COL_PAR_VALUE = RB_PATH1 + "COL_PAR_VALUE";
	
	/**
	 * Column keys for inbound interface and mapping object tables; the name, namespace and
	 * software component version columns each have their own key.
	 */
	static final String COL_INB_INT_NAME = RB_PATH1+"COL_INB_INT_NAME"; 
	static final String COL_INB_INT_NAME_SPACE = RB_PATH1+"COL_INB_INT_NAME_SPACE"; 
	static final String COL_MAPPING_NAME = RB_PATH1+"COL_MAPPING_NAME";   //Attribute name used for the display of MappingObject 
	static final String COL_MAPPING_NAME_SPACE = RB_PATH1+"COL_MAPPING_NAME_SPACE"; 
	static final String COL_MAP_SWCV = RB_PATH1+"COL_MAP_SWCV"; 
	static final String COL_MAP_PROGRAM = RB_PATH1 + "COL_MAP_PROGRAM";
	static final String COL_MAP_STEP = RB_PATH1 + "COL_MAP_STEP";
	
	
	
	/**
	 * Header key for a condition column.
	 */
	static final String COL_COND = RB_PATH1 + "COL_COND";
	
	static final String COL_MAP_TYPE = RB_PATH1 + "COL_MAP_TYPE";
	// tab  respo, header details
	static final String COL_INB_FAULT_MSG_NAME = RB_PATH1 + "COL_INB_FAULT_MSG_NAME";
	/**
	 * Paired name and namespace keys for inbound and outbound fault messages; each direction needs
	 * both keys.
	 */
	static final String COL_INB_FAULT_MSG_NAME_SPACE = RB_PATH1 + "COL_INB_FAULT_MSG_NAME_SPACE";
	static final String COL_OUT_FAULT_MSG_NAME = RB_PATH1 + "COL_OUT_FAULT_MSG_NAME";
    static final String COL_OUT_FAULT_MSG_NAME_SPACE = RB_PATH1 + "COL_OUT_FAULT_MSG_NAME_SPACE";
	static final String COL_OCCURENCE = RB_PATH1 + "COL_OCCURENCE";
	static final String COL_INDEX = RB_PATH1 + "COL_INDEX";
	static final String COL_DIRECTION = RB_PATH1 + "COL_DIRECTION";
	// tab Request, header details
	static final String COL_INT_NAME_SPACE = RB_PATH1 + "COL_INT_NAME_SPACE";
	/**
	 * Interface name and namespace column keys used on the request tab, per the comment above.
	 */
	static final String COL_INT_NAME = RB_PATH1 + "COL_INT_NAME";
	// tab Channel Details.  header details
	static final String COL_PARTY = RB_PATH1 + "COL_PARTY";
	static final String COL_SERVICE = RB_PATH1 + "COL_SERVICE";

	/**
	 * Column header key for the service type next to party and service.
	 */
	static final String COL_SERVICE_TYPE = RB_PATH1 + "COL_SERVICE_TYPE";

	static final String COL_IS_THIRD_PARTY = RB_PATH1 + "COL_IS_THIRD_PARTY";
	
	/**
	 * Column keys for an R3 flag, the client and the logical system of a service.
	 */
	static final String COL_R3 = RB_PATH1 + "COL_R3";
	static final String COL_CLIENT = RB_PATH1 + "COL_CLIENT";
	static final String COL_LOG_SYS = RB_PATH1+ "COL_LOG_SYS";
	
	static final String COL_PREFIX = RB_PATH1 + "COL_PREFIX";  //value of "prefix" attribute
	//Module details tab
	static final String COL_DDID = RB_PATH1 + "COL_DDID";
	static final String COL_TOP_GUID = RB_PATH1 + "COL_TOP_GUID";
	static final String COL_BASE_GUID = RB_PATH1 + "COL_BASE_GUID";
	static final String COL_GUID = RB_PATH1 + "COL_GUID";
	static final String COL_USER_NAME = RB_PATH1 + "COL_USER_NAME";
	// tabs
	static final String TAB_MODULE=RB_PATH1 + "TAB_MODULE";
	/**
	 * Tab title keys; TAB_RESPONCE keeps its suffix spelling, which is part of the key string.
	 */
	static final String TAB_IDENTIFIERS = RB_PATH1 + "TAB_IDENTIFIERS";

	static final String TAB_PARAMETERS = RB_PATH1 + "TAB_PARAMETERS";
	static final String TAB_RESPONCE = RB_PATH1 + "TAB_RESPONCE";
	static final String TAB_REQUEST = RB_PATH1 + "TAB_REQUEST";
	static final String TAB_FAULT = RB_PATH1 + "TAB_FAULT";
	
	// Message for not found behavior
	static final String MSG_PARTY_NOT_FOUBND_MSG = RB_PATH1 + "MSG_PARTY_NOT_FOUBND_MSG";
	/**
	 * Not-found message keys, one per object kind; the text FOUBND belongs to every stored key, so
	 * correcting it in one string alone would break that lookup.
	 */
	static final String MSG_SERVICE_NOT_FOUBND_MSG = RB_PATH1 + "MSG_SERVICE_NOT_FOUBND_MSG";
    static final String MSG_CHANNEL_NOT_FOUBND_MSG = RB_PATH1 + "MSG_CHANNEL_NOT_FOUBND_MSG";
	static final String MSG_RAGRMT_NOT_FOUBND_MSG = RB_PATH1 + "MSG_RAGRMT_NOT_FOUBND_MSG";
	static final String MSG_SAGRMT_NOT_FOUBND_MSG = RB_PATH1 + "MSG_SAGRMT_NOT_FOUBND_MSG";
    static final String MSG_RDETERM_NOT_FOUBND_MSG = RB_PATH1 + "MSG_RDETERM_NOT_FOUBND_MSG";
    static final String MSG_IDETERM_NOT_FOUBND_MSG = RB_PATH1 + "MSG_IDETERM_NOT_FOUBND_MSG";
	static final String MSG_MAPPING_NOT_FOUBND_MSG = RB_PATH1 + "MSG_MAPPING_NOT_FOUBND_MSG";
    static final String MSG_IPROCCESS_NOT_FOUBND_MSG = RB_PATH1 + "MSG_IPROCCESS_NOT_FOUBND_MSG";
   static final String MSG_ADMD_NOT_FOUBND_MSG = RB_PATH1 + "MSG_ADMD_NOT_FOUBND_MSG";
	
	// Buttons
	static final String BUTTON_LESS_ROWS = RB_PATH1 + "BUTTON_LESS_ROWS";
	/**
	 * Button keys for showing more or fewer table rows; their tooltips are separate keys below.
	 */
	static final String BUTTON_MORE_ROWS = RB_PATH1 + "BUTTON_MORE_ROWS";
	
	//tool tips 
	static final String TOOL_TIP_MORE_ROWS = RB_PATH1 + "TOOL_TIP_MORE_ROWS";
	static final String TOOL_TIP_LESS_ROWS = RB_PATH1 + "TOOL_TIP_LESS_ROWS";
	static final String TOOL_TIP_SEARCH_BUTTON = RB_PATH1 + "TOOL_TIP_SEARCH_BUTTON";
	
	// name of the tab in CacheFaceplate component
	static final String TAB_DETAILS = RB_PATH1 + "TAB_DETAILS";
	
    // list of  name used for display of ObjectType attribute
	static final String LIST_ITEM_OBJECT_PARTY = RB_PATH1 + "LIST_ITEM_OBJECT_PARTY";		
	/**
	 * List item keys for the object kinds a user can choose; each kind has its own suffix.
	 */
	static final String LIST_ITEM_OBJECT_SERVICE = RB_PATH1 + "LIST_ITEM_OBJECT_SERVICE";
	static final String LIST_ITEM_OBJECT_CHANNEL = RB_PATH1 + "LIST_ITEM_OBJECT_CHANNEL";
	static final String LIST_ITEM_OBJECT_RAGREEMENT = RB_PATH1 + "LIST_ITEM_OBJECT_RAGREEMENT";
	static final String LIST_ITEM_OBJECT_SAGREEMENT = RB_PATH1 + "LIST_ITEM_OBJECT_SAGREEMENT";
	static final String LIST_ITEM_OBJECT_RDETERMINATION = RB_PATH1 + "LIST_ITEM_OBJECT_RDETERMINATION";
	static final String LIST_ITEM_OBJECT_IDETERMINATION = RB_PATH1 + "LIST_ITEM_OBJECT_IDETERMINATION";
	static final String LIST_ITEM_OBJECT_MAPPING = RB_PATH1 + "LIST_ITEM_OBJECT_MAPPING";
	static final String LIST_ITEM_OBJECT_IPROCCESS = RB_PATH1 + "LIST_ITEM_OBJECT_IPROCCESS";
		
    // list of  name used for display of Server attribute
	static final String LIST_ITEM_SERVER_JAVA = RB_PATH+"IS_RUNTIME";	
	static final String LIST_ITEM_SERVER_ABAP = RB_PATH+"IS_SERVER";	

	/**
	 * Message keys for shown details, missing details and an expired session.
	 */
	static final String MSG_DETAILS = RB_PATH1 + "MSG_DETAILS";
	static final String MSG_NO_DETAILS = RB_PATH1 + "MSG_NO_DETAILS";
	static final String MSG_SSESSION_EXP = RB_PATH1 + "MSG_SSESSION_EXP";
	
	/**
	 * Keys for the cache type, object type and adapter metadata list items.
	 */
	static final String  LIST_ITEM_CACHE_TYPE = RB_PATH1 + "LIST_ITEM_CACHE_TYPE";
	static final String  LIST_ITEM_OBJECT_TYPE = RB_PATH1 + "LIST_ITEM_OBJECT_TYPE";
    static final String  LIST_ITEM_ADMD = RB_PATH1 + "LIST_ITEM_ADMD";
	
	static final String LABLE_AUFGABE = RB_PATH1 + "LABLE_AUFGABE"; //Header
	static final String LABEL_RELEASE = RB_PATH1 + "LABEL_RELEASE"; //Header
	static final String LABEL_RCODE = RB_PATH1 + "LABEL_RCODE"; //header
	static final String LABEL_TIME = RB_PATH1 + "LABEL_TIME"; //Header
    /**
     * Label keys for the party and service of an integration process.
     */
    static final String LABEL_IPROCCESS_PARTY = RB_PATH1 + "LABEL_IPROCCESS_PARTY";
	static final String LABEL_IPROCCESS_SERVICE = RB_PATH1 + "LABEL_IPROCCESS_SERVICE";

	//Direction
	static final String LIST_ITEM_DIRECTION_IN_TYPE=RB_PATH1 + "LIST_ITEM_DIRECTION_IN_TYPE";
    static final String LIST_ITEM_DIRECTION_OUT_TYPE=RB_PATH1 + "LIST_ITEM_DIRECTION_OUT_TYPE";
    static final String LIST_ITEM_DIRECTION_BOTH_TYPE=RB_PATH1 + "LIST_ITEM_DIRECTION_BOTH_TYPE";

	//Tooltips
    static final String TOOL_TIP_BACK_TO_IF=RB_PATH1+"TOOL_TIP_BACK_TO_IF";
	
	/**
	 * Header and label keys for security settings, header mapping, adapter metadata, vendor and
	 * software component version.
	 */
	static final String HEADER_SECURITY_SETTING = RB_PATH1 + "HEADER_SECURITY_SETTING";
	static final String HEADER_HEADER_MAPPING = RB_PATH1 + "HEADER_HEADER_MAPPING";
	static final String HEADER_ADAPTER_MD = RB_PATH1 + "HEADER_ADAPTER_MD";
	static final String LABLE_VENDOR = RB_PATH1 + "LABLE_VENDOR";
	static final String LABLE_SWCV_VERSION = RB_PATH1 + "LABLE_SWCV_VERSION";
	static final String LABLE_SWCV_TYPE_ID = RB_PATH1 + "LABLE_SWCV_TYPE_ID";
	
	/**
	 * Message key reported for a wrong adapter engine configuration.
	 */
	static final String MSG_WRONG_AE_CONFIG = RB_PATH1 + "MSG_WRONG_AE_CONFIG";
	
	static final String TITLE_USER_TAB = RB_PATH1 + "TITLE_USER_TAB";
	/**
	 * The only key here not built from this interface's prefixes: a full literal that points into
	 * another class's key space. Being a plain literal, it is also the only compile-time constant
	 * in the interface, so it is inlined into the classes that use it.
	 */
	static final String SLD_ERROR = "com.sap.aii.rwb.agent.server.rb_LCRAgent.noLandscape";
	
	/**
	 * Text key for the found-hits button and title key for the namespace prefix table.
	 */
	static final String FOUND_HITS_BUTTON_TEXT = RB_PATH1+"FOUND_HITS_BUTTON_TEXT";
	static final String TITLE_NS_PREFIXES =  RB_PATH1+"TITLE_NS_PREFIXES";
	//Quality
	static final String CHECK_BOX_QUALITY_TEXT = RB_PATH1+"CHECK_BOX_QUALITY_TEXT"; 
	// tabs name  Interface Mapping
	static final String TITLE_INT_MAPPING =RB_PATH1+"TITLE_INT_MAPPING"; // "Interface Mapping" tab name  in AIE navigation structure
	// Config  between interfaces Title table in the  Interface Mapping tab 
    static final String TITLE_CFGR_IN_INTFS =RB_PATH1+"TITLE_CFGR_IN_INTFS"; 
    // Columns for  Config.inbound interfaces table
    static final String COL_INT_INDEX = RB_PATH1 + "COL_INT_INDEX";  
    /**
     * Column keys for the source and target operations of an interface mapping entry.
     */
    static final String COL_FROM_OPERATION = RB_PATH1 + "COL_FROM_OPERATION";
    static final String COL_TO_OPERATION = RB_PATH1 + "COL_TO_OPERATION";
    
    /**
     * Column key for the operation mapping namespace.
     */
    static final String COL_OP_MAP_NS = RB_PATH1 + "COL_OP_MAP_NS";
    
    //Common
    static final String LABLE_SFT_COMP_NAME = RB_PATH1 + "LABLE_SFT_COMP_NAME";
    // for Process components
    static final String LABLE_PROCESS_REP_NAME = RB_PATH1+"LABLE_PROCESS_REP_NAME";
    /**
     * Label keys for a process component's repository name, repository namespace and XML data.
     */
    static final String LABLE_PROCESS_REP_NS = RB_PATH1+"LABLE_PROCESS_REP_NS";
    static final String LABLE_PROCESS_XML_DATA = RB_PATH1+"LABLE_PROCESS_XML_DATA";
    
    /**
     * Title keys for the outbound and inbound interface tables.
     */
    static final String TITLE_OUT_ITFS =RB_PATH1+"TITLE_OUT_ITFS";   
    static final String TITLE_IN_ITFS =RB_PATH1+"TITLE_IN_ITFS"; 
   // Mapping end step (step number, type) 
   static final String COL_MAP_STEP_NUMBER =RB_PATH1+"COL_MAP_STEP_NUMBER"; 
   
   /**
    * MAPPING_NOT_FOUND differs from MSG_MAPPING_NOT_FOUBND_MSG in its suffix, so the two are
    * separate keys and can hold different messages.
    */
   static final String COL_SWCV_ID = RB_PATH1+"COL_SWCV_ID";
   static final String MAPPING_NOT_FOUND = RB_PATH1+"MAPPING_NOT_FOUND";
   
   /**
    * Tooltip key for the show binding action.
    */
   static final String SHOW_BINDING_TOOLTIP_TEXT = RB_PATH1+"SHOW_BINDING_TOOLTIP_TEXT";
   // Config. of receivers in Routing tab
   static final String TITLE_CFGR_RECEIVER =RB_PATH1+"TITLE_CFGR_RECEIVER";  // "Config. of receivers" table name in Routing tab  (Pipeline)
   
   static final String COL_RECEIVER_NUMBER =RB_PATH1+"COL_RECEIVER_NUMBER"; // # column
   static final String  RADIO_BUTTON_ERROR=RB_PATH1+"RADIO_BUTTON_ERROR";  //"Produce Error" text on radio buttons in Routing tab
   
   
   /**
    * Further radio button option keys beside RADIO_BUTTON_ERROR; the suffix SUSTITUDE is part of
    * the stored key.
    */
   static final String  RADIO_BUTTON_IGNORE=RB_PATH1+"RADIO_BUTTON_IGNORE";
   static final String  RADIO_BUTTON_SUSTITUDE=RB_PATH1+"RADIO_BUTTON_SUSTITUDE";
   static final String  RADIO_GROUP_TITLE=RB_PATH1+"RADIO_GROUP_TITLE";   //Text in group box title,(Behavior at "Resolution not found")
   /**
    * Group title keys for receiver determination type and dynamic routing, with labels for
    * standard and advanced settings.
    */
   static final String RD_TYPE_RG_TITLE = RB_PATH1+"RD_TYPE_RG_TITLE";
   static final String RD_DYNR_RG_TITLE = RB_PATH1+"RD_DYNR_RG_TITLE";
   static final String STDT_RSC_RG_LABEL = RB_PATH1+"STDT_RSC_RG_LABEL";
   static final String ADV_RSC_RG_LABEL = RB_PATH1+"ADV_RSC_RG_LABEL";
   /**
    * Label keys for a context object, an XPath expression, a constant and its value, and a name,
    * namespace, type and mapping operation.
    */
   static final String LABEL_CONTEXT_OBJECT = RB_PATH1+"LABEL_CONTEXT_OBJECT";
   static final String LABEL_X_PATH_EXPRESSION = RB_PATH1+"LABEL_X_PATH_EXPRESSION";
   static final String LABEL_CONSTANT = RB_PATH1+"LABEL_CONSTANT";
   static final String LABEL_VALUE = RB_PATH1+"LABEL_VALUE";
   static final String LABEL_NAME = RB_PATH1+"LABEL_NAME";
   static final String LABEL_NAMESPACE = RB_PATH1+"LABEL_NAMESPACE";
   static final String LABEL_TYPE = RB_PATH1+"LABEL_TYPE";
   static final String LABEL_MAP_OPERATION = RB_PATH1+"LABEL_MAP_OPERATION";

   // for the Notification table
    static final String NOTIFICATION_TABLE_LINK_TEXT = RB_PATH1+"NOTIFICATION_TABLE_LINK_TEXT";
    /**
     * Page title key for the notification table, paired with its link text key above.
     */
    static final String NOTIFICATION_TABLE_PAGE_TITLE = RB_PATH1+"NOTIFICATION_TABLE_PAGE_TITLE";
   
   /**
    * Link text key for the status table.
    */
   static final String STATUS_TABLE_LINK_TEXT = RB_PATH1+"STATUS_TABLE_LINK_TEXT"; 
   
   static final String CHANNEL_ATTRIBUTES_HEADER=RB_PATH1+"CHANNEL_ATTRIBUTES_HEADER"; // title above channel attributes table
   
   // for Process components
    static final String LABEL_DIR_NAME = RB_PATH1+"LABEL_DIR_NAME";
    /**
     * Message key shown when a process component cannot be found, plus column keys for directory
     * and repository names.
     */
    static final String PC_NOT_FOUND_MESSAGE=RB_PATH1+"PC_NOT_FOUND_MESSAGE";
    static final String COL_DIR_NAME=RB_PATH1+"COL_DIR_NAME"; //dir tecknical name or display name
    static final String COL_REP_NAME=RB_PATH1+"COL_REP_NAME"; // repository naem
    static final String COL_REP_NS=RB_PATH1+"COL_REP_NS"; // repository namespace
    
    //Name of list of values (used in Party/Service entity)
    static final String LIST_ITEM_PC=RB_PATH1+"LIST_ITEM_PC";
    
    //Column name for paremeter property table 
    static final String PR_NAME_COL=RB_PATH1+"PR_NAME_COL"; // name of parameter property
    /**
     * Value column key that pairs with PR_NAME_COL in the parameter property table.
     */
    static final String PR_VAL_COL=RB_PATH1+"PR_VAL_COL";   // value of parameter property
    
    //Column name for parameter table 
    static final String PAR_NAME_COL=RB_PATH1+"PAR_NAME_COL"; // parameter name 
    /**
     * Parameter table column keys; the parameter context name has a separate key.
     */
    static final String PAR_VAL_COL=RB_PATH1+"PAR_VAL_COL";   // parameter value 
    static final String CONT_NAME_COL=RB_PATH1+"CONT_NAME_COL";   // parameter context name

    /**
     * Column keys for internal and XSD data types, plus the parameter section title key.
     */
    static final String INT_DT_COL = RB_PATH1+"INT_DT_COL";
    static final String XSD_DT_COL = RB_PATH1+"XSD_DT_COL";
    static final String PARS_TITLE = RB_PATH1+"PARS_TITLE";
    
    //button for displaying parent parameters.
    static final String PAR_BUT_TEXT =RB_PATH1+"PAR_BUT_TEXT";
    
    //integration profile
    static final String BINDING_TABLE_TITLE = RB_PATH1+"BINDING_TABLE_TITLE";
    //Lables for ActionComponent View
    static final String AC_SWCV_LABLE= RB_PATH1+"AC_SWCV_LABLE";
    /**
     * Label keys for the action component view: name, namespace, alias, category, description and
     * the later delivery fields. AC_CONT_TYPE has no LABLE in its suffix, and the full key follows
     * the suffix as written.
     */
    static final String AC_NAME_LABLE= RB_PATH1+"AC_NAME_LABLE";
    static final String AC_NS_LABLE= RB_PATH1+"AC_NS_LABLE";
    static final String AC_ALIAS_LABLE= RB_PATH1+"AC_ALIAS_LABLE";
    static final String AC_CAT_LABLE= RB_PATH1+"AC_CAT_LABLE";
    static final String AC_DESC_LABLE= RB_PATH1+"AC_DESC_LABLE";
    static final String AC_CLASS_NAME_LABLE= RB_PATH1 + "AC_CLASS_NAME_LABLE";
    static final String AC_PRIOR_LABLE= RB_PATH1 + "AC_PRIOR_LABLE";
    static final String AC_MAX_DELIV_NUMB_LABLE= RB_PATH1 + "AC_MAX_DELIV_NUMB_LABLE";
    static final String AC_EXP_TIME_LABLE= RB_PATH1 + "AC_EXP_TIME_LABLE"; 
    static final String AC_LING_TXT_LABLE= RB_PATH1 + "AC_LING_TXT_LABLE";
    static final String AC_SHOT_TXT_LABLE= RB_PATH1 + "AC_SHOT_TXT_LABLE";
    static final String AC_CONT_NAME_LABLE= RB_PATH1 + "AC_CONT_NAME_LABLE";
    static final String AC_CONT_TYPE= RB_PATH1 + "AC_CONT_TYPE";
    static final String AC_CONT_DESC_LABLE= RB_PATH1 + "AC_CONT_DESC_LABLE";
    static final String AC_CONT_TABLE_TITLE = RB_PATH1+"AC_CONT_TABLE_TITLE";
    /**
     * Not-found message key for action components and their list item key.
     */
    static final String AC_NOT_FOUND_MEG = RB_PATH1+"AC_NOT_FOUND_MEG";
    static final String LIST_ITEM_AC = RB_PATH1+"LIST_ITEM_AC";
    
    /**
     * Column keys for profile and assignment tables: type, name and existence, with a runtime
     * variant for assignments.
     */
    static final String PRF_TYPE_COL = RB_PATH1+"PRF_TYPE_COL";
    static final String PRF_NAME_COL = RB_PATH1+"PRF_NAME_COL";
    static final String ASG_TYPE_COL = RB_PATH1+"ASG_TYPE_COL";
    static final String ASG_NAME_COL = RB_PATH1+"ASG_NAME_COL";
    static final String ASG_EXST_RUN_COL = RB_PATH1+"ASG_EXST_RUN_COL";
    static final String PRF_EXST_COL = RB_PATH1+"PRF_EXST_COL";
    
    /**
     * Generic column keys for name, namespace, state, value, number, interface, interface
     * namespace and a runtime configuration id.
     */
    static final String NAME_COL = RB_PATH1+"NAME_COL";
    static final String NS_COL = RB_PATH1+"NS_COL";
    static final String STATE_COL = RB_PATH1+"STATE_COL";
    static final String VAL_COL = RB_PATH1+"VAL_COL";
    static final String NUM_COL = RB_PATH1+"NUM_COL";
    static final String INF_COL = RB_PATH1+"INF_COL";
    static final String INF_NS_COL = RB_PATH1+"INF_NS_COL";
    static final String RUN_COF_ID_COL = RB_PATH1+"RUN_COF_ID_COL";
    
    /**
     * Title keys for assignments, logical ports, profiles, and server and client configuration
     * tables, plus the point-to-point not-found message key.
     */
    static final String ASSG_TITLE = RB_PATH1+"ASSG_TITLE";
    static final String LOG_PORTS_TITLE = RB_PATH1+"LOG_PORTS_TITLE";
    static final String PROF_TITLE = RB_PATH1+"PROF_TITLE";
    static final String P2P_NOT_FOUND_MSG = RB_PATH1+"P2P_NOT_FOUND_MSG";
    static final String SER_CONF_TAB_TITLE = RB_PATH1+"SER_CONF_TAB_TITLE";
    static final String CLIENT_CONF_TAB_TITLE = RB_PATH1+"CLIENT_CONF_TAB_TITLE";
    static final String ASSG_CONF_TABLE_TITLE = RB_PATH1+"ASSG_CONF_TABLE_TITLE";
    static final String SHOW_PROFILE_BUTTON_TEXT = RB_PATH1+"SHOW_PROFILE_BUTTON_TEXT";
    
    /**
     * Error message keys, one each for Java runtime, adapter engine, internal and unexpected
     * errors.
     */
    static final String JAVA_RT_ERROR_MSG = RB_PATH1+"JAVA_RT_ERROR_MSG";
    static final String AE_ERROR_MSG = RB_PATH1+"AE_ERROR_MSG";
    static final String INTERNAL_ERROR_MSG = RB_PATH1+"INTERNAL_ERROR_MSG";
    static final String UNEXPECTED_ERROR_MSG = RB_PATH1+"UNEXPECTED_ERROR_MSG";
    /**
     * Keys for the no, adapter and integration server validation mode values and the validation
     * mode label.
     */
    static final String NO_VAL_MODE_VALUE = RB_PATH1+"NO_VAL_MODE_VALUE";
    static final String ADAPT_VAL_MODE_VALUE = RB_PATH1+"ADAPT_VAL_MODE_VALUE";
    static final String IS_VAL_MODE_VALUE = RB_PATH1+"IS_VAL_MODE_VALUE";
    static final String VAL_MOD_LABLE = RB_PATH1+"VAL_MOD_LABLE";
    static final String INF_SWCV_LABLE = RB_PATH1+"INF_SWCV_LABLE";
    /**
     * Key for an empty list item, and a separate error message key.
     */
    static final String EMPTY_ITEM = RB_PATH1+"EMPTY_ITEM";
    static final String BS_ERROR_MESSAGE = RB_PATH1+"BS_ERROR_MESSAGE";
}
