package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;

/**
 * Shared icon constants used in XI.
 */
public final class XiIcons
{
    /**
     * Avoid instantiation
     */
    private XiIcons()
    {
    }

    /**
     * Static initializers run in textual order, so this field must stay above the static block and
     * every icon constant. If it moves below them, addDomain and all the getIconByName calls would
     * run while fac is still null.
     */
    private static IconFactory fac = IconFactory.getInstance();

    /**
     * The key for getting SAP icons from the local selfmade domain
    */
    private static final String DOMAIN_SELFMADE = "com/sap/aii/ib/gui/misc/SelfmadeIcons/";

    /**
     * This block has to stay above the first icon constant. Lookups that pass DOMAIN_SELFMADE run
     * after the domain has been added only because of this textual order.
     */
    static
    {
        // Add selfmade domain
        fac.addDomain(DOMAIN_SELFMADE);
    }

    /**
     * Icons from here on use the one-argument getIconByName, which names no domain. Only the
     * constants that pass DOMAIN_SELFMADE ask for the selfmade domain explicitly.
     */
    public static final SAPIcon SAP = fac.getIconByName("ICON_SAP");
    public static final SAPIcon MAPPED_RELATION = fac.getIconByName("ICON_MAPPED_RELATION");
    public static final SAPIcon USED_RELATION = fac.getIconByName("ICON_USED_RELATION");
    
    public static final SAPIcon SAP_APPLICATION= fac.getIconByName("ICON_GENERIC_SAP_APPLICATION");
    public static final SAPIcon STANDARD_CONFIGURATION = fac.getIconByName("ICON_STANDARD_CONFIGURATION");
    
    public static final SAPIcon SECURITY = fac.getIconByName("ICON_PATIENT_SMARTCARD");
    /**
     * ENDPOINT and CHANNEL look up the same name, "ICON_DISCONNECT". Changing one lookup name does
     * not change the other.
     */
    public static final SAPIcon ENDPOINT = fac.getIconByName("ICON_DISCONNECT");
    public static final SAPIcon BUSINESSSYSTEM = fac.getIconByName("ICON_SYM_REAL_SERVER");
    public static final SAPIcon ROUTINGRELATION = fac.getIconByName("ICON_RELATIONSHIP");
    public static final SAPIcon ROUTINGRULE = fac.getIconByName("XI_ROUTING_RULE");
    public static final SAPIcon ROUTINGCONDITION = fac.getIconByName("ICON_ROUTING_SUB_OPERATION");
    public static final SAPIcon ROUTINGRECEIVER = fac.getIconByName("ICON_LETTER");
    public static final SAPIcon DATATYPE = fac.getIconByName("ICON_STOCK");
    public static final SAPIcon DTENHANCEMENT = fac.getIconByName("ICON_AEW_PROJECT");
    public static final SAPIcon MESSAGETYPE = fac.getIconByName("ICON_MESSAGE_TYPE");

    public static final SAPIcon MESSAGEINTERFACE = fac.getIconByName("ICON_OO_INTERFACE");
    public static final SAPIcon FAULTMESSAGETYPE = fac.getIconByName("ICON_FAULT_MESSAGE_TYPE");
    public static final SAPIcon IDOCTYPE = fac.getIconByName("ICON_IDOC");
    public static final SAPIcon RFCTYPE = fac.getIconByName("ICON_OO_METHOD");
    public static final SAPIcon EXTERNALDEF = fac.getIconByName("ICON_SHOW_EXTERNAL_JOBS");

    public static final SAPIcon CONTEXTOBJECT = fac.getIconByName("ICON_ALV_VARIANT_CHOOSE");
    public static final SAPIcon BUSINESSOBJECT = fac.getIconByName("ICON_BUSINAV_OBJECTS");
    public static final SAPIcon UITEXTVAR = fac.getIconByName("ICON_TEXTVAR");
	public static final SAPIcon BO_NODE= fac.getIconByName("ICON_BW_OPEN_HUB_DESTINATION");
	public static final SAPIcon BO_ACTION= fac.getIconByName("ICON_ACTIVITY");
	public static final SAPIcon BO_QUERY= fac.getIconByName("XI_BO_QUERY");
	public static final SAPIcon BO_ASSOCIATION= fac.getIconByName("ICON_BW_DM_AA");
	public static final SAPIcon BO_DO= fac.getIconByName("ICON_DEPENDENT_BO");
	public static final SAPIcon BO_ACTIONS= fac.getIconByName("BOActions");
	public static final SAPIcon BO_STATUS_VARIABLE= fac.getIconByName("BOStatusVariables");
	public static final SAPIcon BO_STATUS_SCHEMA= fac.getIconByName("BOSchema");
	public static final SAPIcon BO_DERIVATOR= fac.getIconByName("BODerivations");
	public static final SAPIcon XI_XSD= fac.getIconByName("XI_XSD");
    public static final SAPIcon BO_SAM= fac.getIconByName("ICON_BOM");
    public static final SAPIcon BO_TOGGLESAM= fac.getIconByName("ICON_ACTIVE_INACTIVE");
	public static final SAPIcon BO_ENHANCEMENT = fac.getIconByName("ICON_BOENH");
    
    
    public static final SAPIcon SWC = fac.getIconByName("ICON_WF_WORKITEM_WAITING");
    public static final SAPIcon SWCLINE = fac.getIconByName("ICON_WF_WORKITEM_READY");
    public static final SAPIcon CHANNELTEMPLATE = fac.getIconByName("XI_CHANNEL_TEMP");
    public static final SAPIcon ADAPTERMD = fac.getIconByName("XI_ADAPTER_MD");

	public static final SAPIcon BUSINESSPROCESS = fac.getIconByName("ICON_WORKFLOW");
    /**
     * This is the first lookup that passes DOMAIN_SELFMADE as the first argument. The same name
     * string can appear both with and without a domain in this class, as with "ICON_STEPGROUP" and
     * "ICON_FAILURE".
     */
    public static final SAPIcon SUBPROCESS = fac.getIconByName(DOMAIN_SELFMADE, "ICON_SUBPROCESS");
	public static final SAPIcon MONITORINGPROCES = fac.getIconByName(DOMAIN_SELFMADE, "ICON_BAM");
    /**
     * STEPGROUP and STENCIL_GROUP request the same selfmade name, "ICON_STEPGROUP".
     */
    public static final SAPIcon STEPGROUP = fac.getIconByName(DOMAIN_SELFMADE, "ICON_STEPGROUP");
    public static final SAPIcon ALERTCATEGORY = fac.getIconByName("ICON_ALERT");
	public static final SAPIcon BTMTASKTYPE = fac.getIconByName("ICON_TASK_BTM");
	public static final SAPIcon BTMTASKAGENT = fac.getIconByName("ICON_TASKAGENT");
	/**
	 * SCENARIO, PROCESS and BUSINAV_SZENARIO all look up "ICON_BUSINAV_SZENARIO". Give one of them
	 * its own name to tell them apart.
	 */
	public static final SAPIcon SCENARIO = fac.getIconByName("ICON_BUSINAV_SZENARIO");
	public static final SAPIcon PROCESS = fac.getIconByName("ICON_BUSINAV_SZENARIO");
	public static final SAPIcon PROCESSSTEP = fac.getIconByName("ICON_BUSINAV_PROCESS");
	
	public static final SAPIcon PRODUCT  = fac.getIconByName("ICON_PACKAGE_APPLICATION");

    public static final SAPIcon TRANSPORTLIST_FAILED = fac.getIconByName("ICON_LED_RED");
    public static final SAPIcon TRANSPORTLIST_SUCCESS = fac.getIconByName("ICON_LED_GREEN");
    public static final SAPIcon TRANSPORTLIST_WAITING = fac.getIconByName("ICON_LED_YELLOW");

    public static final SAPIcon CHANGELIST = fac.getIconByName("XI_CHANGELIST");
    public static final SAPIcon DEFAULT_CHANGELIST =  fac.getIconByName("XI_CHANGELIST_DEF");
    public static final SAPIcon CONFLICTS = fac.getIconByName("ICON_FAILURE");
    /**
     * AKH and GLOBAL both look up "ICON_RATING_NEUTRAL".
     */
    public static final SAPIcon AKH = fac.getIconByName("ICON_RATING_NEUTRAL");
    public static final SAPIcon FOLDER = fac.getIconByName("ICON_FOLDER");
	public static final SAPIcon OPEN_FOLDER = fac.getIconByName("ICON_OPEN_FOLDER");
    public static final SAPIcon CLOSED_FOLDER = fac.getIconByName("ICON_CLOSED_FOLDER");

    /**
     * This shares its name with AKH. GLOBAL_IN_CHANGELIST uses a different name.
     */
    public static final SAPIcon GLOBAL =  fac.getIconByName("ICON_RATING_NEUTRAL");
    public static final SAPIcon GLOBAL_IN_CHANGELIST =  fac.getIconByName("XI_OBJ_CHG");
    public static final SAPIcon DOCU = fac.getIconByName("ICON_DOCUMENT");
    public static final SAPIcon CHANGE = fac.getIconByName("ICON_CHANGE");
    public static final SAPIcon HELP = fac.getIconByName("ICON_HLP");
    public static final SAPIcon MODIFIED = fac.getIconByName("XI_MOD_OBJ");
    public static final SAPIcon MODIFIED_IN_CHANGELIST =  fac.getIconByName("XI_MOD_OBJ_CHG");

    /**
     * SEARCH_Name holds the same string passed here. Keep the two literals identical when changing
     * either one.
     */
    public final static SAPIcon SEARCH = fac.getIconByName("ICON_INSPECTION_METHOD");
    /**
     * This exposes the raw lookup name alongside the SAPIcon, for callers that resolve the icon by
     * name themselves. It must stay equal to the literal used for SEARCH.
     */
    public static final String SEARCH_Name = "ICON_INSPECTION_METHOD";
    public final static SAPIcon CHECK = fac.getIconByName("ICON_CHECK");
    public final static SAPIcon ACTION = fac.getIconByName("ICON_CONTENT_OBJECT");
    public final static SAPIcon PROVIDER = fac.getIconByName("ICON_SYM_LOG_SERVER");
    /**
     * CHANNEL shares "ICON_DISCONNECT" with ENDPOINT. ACTIVE_CHANNEL uses "ICON_CONNECT" instead.
     */
    public final static SAPIcon CHANNEL = fac.getIconByName("ICON_DISCONNECT");
    public final static SAPIcon ACTIVE_CHANNEL = fac.getIconByName("ICON_CONNECT");
    /**
     * WHERE_USED_LIST_Name must keep the same string as this lookup.
     */
    public final static SAPIcon WHERE_USED_LIST= fac.getIconByName("ICON_REFERENCE_LIST");
    public final static String WHERE_USED_LIST_Name= "ICON_REFERENCE_LIST";
    /**
     * WHERE_USED_LIST_TRANS_Name must keep the same string as this lookup.
     */
    public final static SAPIcon WHERE_USED_LIST_TRANS= fac.getIconByName("ICON_TE_COSTS_ASSIGN");
    public final static String WHERE_USED_LIST_TRANS_Name= "ICON_TE_COSTS_ASSIGN";
	public static final SAPIcon REFRESH = fac.getIconByName("ICON_REFRESH");
    public final static SAPIcon COPY = fac.getIconByName("ICON_COPY_OBJECT");
    public static final SAPIcon SORT_UP = fac.getIconByName("ICON_SORT_UP");
    public static final SAPIcon SORT_DOWN = fac.getIconByName("ICON_SORT_DOWN");
	public static final SAPIcon TABLE_SORT_UP = fac.getIconByName("XI_TABLE_SORTU");
	public static final SAPIcon TABLE_SORT_DOWN = fac.getIconByName("XI_TABLE_SORTD");
	/**
	 * REFRESH_CACHE uses "ICON_WORKFLOW_EVENT_PRODUCER" without a domain. STENCIL_SEND requests
	 * the same name from the selfmade domain.
	 */
	public final static SAPIcon REFRESH_CACHE = fac.getIconByName("ICON_WORKFLOW_EVENT_PRODUCER");

	// Mapping Individual Icons
	/** 
	 *  A mapping method executed compiled
	 */
	public static final SAPIcon MAPPING_PROGRAM = fac.getIconByName("ICON_SET_A_MINUS_B");	
	/** 
	 *  Multiple mapping methods of one archive (jar) 
	 */
	public static final SAPIcon TRANSFORMATION_JAR = fac.getIconByName("XI_MAPPING_ARCHIV");
	/** 
	 *  All mapping methods of one message mapping
	 */
	public static final SAPIcon XI_TRANSFORMATION = fac.getIconByName("XI_MAPPING_MESSAGE");
	/** 
	 *  All functions of one function library
	 */
	public static final SAPIcon FUNCTION_LIBRARY = fac.getIconByName("XI_GLOBAL_FUNC");
	/** 
	 *  Internal function/method
	 */
	public static final SAPIcon FUNCTION = fac.getIconByName("ICON_OO_METHOD");
	/** 
	 *  Multiple mapping methods of one message mapping
	 */
	public static final SAPIcon MAPPING = fac.getIconByName("ICON_INTERCHANGE");
	/** 
	 *  Mapping Template
	 */
	public static final SAPIcon MAPPING_TEMPLATE= fac.getIconByName("XI_MAPPING_TEMP");
	/** 
	 *  Imported XML/XSD
	 */
	public static final SAPIcon MAP_IMPORTED_XSD_XML= fac.getIconByName("XI_IMPORTED_MESSAGE");
	/** 
	 *  Show used templates
	 */
	public static final SAPIcon MAP_SHOW_USED_TEMPLATES= fac.getIconByName("ICON_WD_VIEW_AREA");
	/** 
	 *  Open in default browser
	 */
	public static final SAPIcon MAP_OPEN_IN_DEFAULT_BROWSER= fac.getIconByName("ICON_HTM");
	/** 
	 *  Test icon
	 */
	public final static SAPIcon TEST = fac.getIconByName("ICON_TEST");
	/** 
	 *  Import icon
	 */
	public final static SAPIcon IMPORT = fac.getIconByName("ICON_IMPORT");
	/** 
	 *  Relocation import icon
	 */
    public final static SAPIcon IMPORT_RELOC = fac.getIconByName("ICON_REVRELOCIMPORT");
    
	/** 
	 *  Export icon
	 */
	public final static SAPIcon EXPORT  = fac.getIconByName("ICON_EXPORT");
	/** 
	 *  Generic repository node
	 */
	public final static SAPIcon REPOSITORY  = fac.getIconByName("ICON_DATABASE_TABLE");
	/** 
	 *  Load template icon
	 */
	public final static SAPIcon MAP_LOAD_TEMPLATE  = fac.getIconByName("ICO20_F4");
    /**
      * Icon for save as template
      */
     public final static SAPIcon MAP_SAVE_TEMPLATE  = fac.getIconByName("ICON_CREATE_COPY");
    /** 
	 *  Removal of all elements of the package of the given template
	 */
	public final static SAPIcon MAP_SHOW_REMOVE_PACKAGE=  fac.getIconByName("ICON_PACKAGE_QUERY");
    /**
	 *  Showing all possible templates
	 */
	public final static SAPIcon MAP_SHOW_POSSIBLE_TEMPLATES=  fac.getIconByName("ICON_SELECTION");
    /**
	 *  Icon for the Dataflow Editor 
	 */
	public final static SAPIcon MAP_DATA_FLOW_EDITOR=  fac.getIconByName("ICON_ACTIVITY");

  	/** 
	 *  View Documentation
	 */
	public static final SAPIcon VIEW_DOCUMENTATION = fac.getIconByName("ICON_DISPLAY_TEXT");
  	/** 
	 *  Edit Documentation
	 */
	public static final SAPIcon EDIT_DOCUMENTATION = fac.getIconByName("ICON_CHANGE_TEXT");

	/** 
	 *  Namespace generic
	 */
	public final static SAPIcon NAMESPACE = fac.getIconByName("ICON_PACKAGE_STANDARD");
	/** 
	 *  Name space declarations
	 */
	public final static SAPIcon NAMESPACE_DECL = fac.getIconByName("XI_NAMESPACE_DECL");

	/** 
	 *  Variant
	 */
	public final static SAPIcon VARIANT = fac.getIconByName("ICON_VARIANTS");

	/** 
	 *  Insert Relation
	 */
	public final static SAPIcon INSERT_RELATION = fac.getIconByName("ICON_INSERT_RELATION");

    /** 
     *  Generate Proxy
     */
    public final static SAPIcon PROXY_GENERATOR = fac.getIconByName("ICON_SUBMIT");

	/**
	 * Icon for generation
	 */
	public static final SAPIcon GENERATE = fac.getIconByName("ICON_GENERATE");
	/**
	 * Icon for revert
	 */
	public static final SAPIcon REVERT = fac.getIconByName("ICON_SYSTEM_UNDO");
	
	/**
	 * The constants from here to PIPCONF are all looked up without a domain argument.
	 */
	public final static SAPIcon PARTY = fac.getIconByName("ICON_PARTNER");
	public final static SAPIcon SERVICE = fac.getIconByName("ICON_SYSTEM_SERVICE_FILLED");
	public final static SAPIcon BUSINESSSERVICE = fac.getIconByName("ICON_LOCATION");
	public final static SAPIcon P2P_BINDING = fac.getIconByName("XI_ICON_P2P");
	public final static SAPIcon INBOUND_BINDING = fac.getIconByName("ICON_INCOMING_TASK");
	public final static SAPIcon OUTBOUND_BINDING = fac.getIconByName("ICON_OUTGOING_TASK");
	public final static SAPIcon IFLOW = fac.getIconByName("iflow_view");
	public final static SAPIcon ALERTRULE = fac.getIconByName("ICON_ALARM");
	public final static SAPIcon PIPCONF = fac.getIconByName("ICON_PLANNING_IN");
    /** Icon for Close */
    public static final SAPIcon TILE_CLOSE = fac.getIconByName("ICON_CLOSE");
    /** Icon for Full Screen */
    public static final SAPIcon TILE_FULLSCREEN = fac.getIconByName(DOMAIN_SELFMADE, "XI_Tile_FullScreen");
    /** Icon for Pin */
    public static final SAPIcon TILE_PIN = fac.getIconByName(DOMAIN_SELFMADE, "XI_Tile_Pin");
    /** Icon for Un Pin */
    public static final SAPIcon TILE_UNPIN = fac.getIconByName(DOMAIN_SELFMADE, "XI_Tile_UnPinned");
    /** Icon for Pop Up Menu */
    public static final SAPIcon TILE_POPMENU = fac.getIconByName(DOMAIN_SELFMADE, "XI_Tile_PopMenu");

    /** 
	 *  View Popup menu
	 */
	public static final SAPIcon VIEW_POPUP_MENU = fac.getIconByName(DOMAIN_SELFMADE, "BPMRestoreView");

	/** 
	 *  Messages of various types
	 */
	public static final SAPIcon ERROR = fac.getIconByName("ICON_MESSAGE_ERROR");
	/**
	 * WARNING and INFORMATION follow the same "ICON_MESSAGE_" naming as ERROR above.
	 */
	public static final SAPIcon WARNING = fac.getIconByName("ICON_MESSAGE_WARNING");
	public static final SAPIcon INFORMATION = fac.getIconByName("ICON_MESSAGE_INFORMATION");

	public static final SAPIcon ASSIGN = fac.getIconByName("ICON_ASSIGN");//set a key field of a row
	public static final SAPIcon EXPAND = fac.getIconByName("ICON_EXPAND");//expand a node in a tree
	public static final SAPIcon COLLAPSE = fac.getIconByName("ICON_COLLAPSE");//collapse a node in a tree
	/**
	 * This shares its name with SCENARIO and PROCESS.
	 */
	public static final SAPIcon BUSINAV_SZENARIO = fac.getIconByName("ICON_BUSINAV_SZENARIO");//Generic Business Navigator scenario. Used in nodes of tree
	/**
	 * DELETE_VALUES looks up the same "ICON_DELETE" name.
	 */
	public static final SAPIcon DELETE = fac.getIconByName("ICON_DELETE");
	public static final SAPIcon DATA_AREA_EXPAND = fac.getIconByName("ICON_DATA_AREA_EXPAND");
	public static final SAPIcon DATA_AREA_COLLAPSE = fac.getIconByName("ICON_DATA_AREA_COLLAPSE");

	/**
	 * From here on, many constants use the selfmade domain. Their names must exist under
	 * DOMAIN_SELFMADE rather than in the default lookup.
	 */
	public static final SAPIcon USAGE_PROFILE = fac.getIconByName(DOMAIN_SELFMADE, "ICON_USAGE_PROFILE");

	//************************* Icons for BPM Graphical Editor

	public static final SAPIcon STENCIL_RECEIVE = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_WAIT_FOR_EVENTS");//Message receive step
	/**
	 * This requests "ICON_WORKFLOW_EVENT_PRODUCER" from the selfmade domain. REFRESH_CACHE asks
	 * for the same name without a domain.
	 */
	public static final SAPIcon STENCIL_SEND = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_EVENT_PRODUCER");//Message send step
	public static final SAPIcon STENCIL_GROUP = fac.getIconByName(DOMAIN_SELFMADE, "ICON_STEPGROUP");//Group Step
	public static final SAPIcon STENCIL_TRANSFORM = fac.getIconByName(DOMAIN_SELFMADE, "XI_BPM_TRANSFORM");//Message transformation step
	public static final SAPIcon STENCIL_CONTROL = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_FLOW_OF_CONTROL");//Control operation step
	/**
	 * STENCIL_CONTAINER and STENCIL_FORK request the same selfmade name, "ICON_WORKFLOW_FORK".
	 */
	public static final SAPIcon STENCIL_CONTAINER = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_FORK");//AND block step
	public static final SAPIcon STENCIL_WAIT = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_INT_EVENT_DATE");//Wait step
	public static final SAPIcon STENCIL_EMPTY = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_INDEFINITE_STEP");//Empty step
	public static final SAPIcon STENCIL_WHILE = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_WHILE");//While block Step
	public static final SAPIcon STENCIL_SWITCH = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_MULT_CONDITION");//Switch block Step
	public static final SAPIcon STENCIL_USERDECISION = fac.getIconByName(DOMAIN_SELFMADE, "XI_S_BPM_USERDECISION");//UserDecision block Step
	public static final SAPIcon STENCIL_PROCESS = fac.getIconByName(DOMAIN_SELFMADE, "XI_BPM_BLOCK");//Process block Step
	/**
	 * This is the same lookup as STENCIL_CONTAINER.
	 */
	public static final SAPIcon STENCIL_FORK = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_FORK");//Fork block Step
	public static final SAPIcon STENCIL_ASSIGN = fac.getIconByName(DOMAIN_SELFMADE, "ICON_WORKFLOW_CONT_OPERATION");//Assign operation step
	public static final SAPIcon STENCIL_ROUTE = fac.getIconByName(DOMAIN_SELFMADE, "XI_BPM_ROUTE");//Route operation step

	/**
	 * Every BPM view constant below passes DOMAIN_SELFMADE except BPM_DROPDOWN and BPM_SEARCH.
	 */
	public static final SAPIcon BPM_HORIZONTAL = fac.getIconByName(DOMAIN_SELFMADE, "BPMHorizontal");//View Horizontally
	public static final SAPIcon BPM_VERTICAL = fac.getIconByName(DOMAIN_SELFMADE, "BPMVertical");//View Vertically
	public static final SAPIcon BPM_FITTOSCREEN = fac.getIconByName(DOMAIN_SELFMADE, "BPMFitToScreen");//View FitToScreen
	public static final SAPIcon BPM_ZOOMSIZE = fac.getIconByName(DOMAIN_SELFMADE, "BPMZoomSize");//Zoom Size view - Actual Size
	public static final SAPIcon BPM_ZOOMIN = fac.getIconByName(DOMAIN_SELFMADE, "BPM_ZOOMIN");//Zoom in view
	public static final SAPIcon BPM_ZOOMOUT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_ZOOMOUT");//Zoom out view
	public static final SAPIcon BPM_PRINTPREVIEW = fac.getIconByName(DOMAIN_SELFMADE, "BPM_PRINT_PREVIEW");//Print preview
	public static final SAPIcon BPM_PRINTPAGESETUP = fac.getIconByName(DOMAIN_SELFMADE, "BPM_PRINT_PAGESETUP");//Page setup preview
	public static final SAPIcon BPM_PRINT = fac.getIconByName(DOMAIN_SELFMADE, "BPMprint");//Print icon
	/**
	 * Unlike its neighbours, this lookup has no domain argument.
	 */
	public static final SAPIcon BPM_DROPDOWN = fac.getIconByName("BPMDropdown");//dropdown icon
	/**
	 * Unlike its neighbours, this lookup has no domain argument.
	 */
	public static final SAPIcon BPM_SEARCH = fac.getIconByName("ICON_QUERY");//search icon
	/**
	 * BPM_UNFOLDALL requests the same selfmade name as BPM_ZOOMOUT, "BPM_ZOOMOUT".
	 */
	public static final SAPIcon BPM_UNFOLDALL = fac.getIconByName(DOMAIN_SELFMADE, "BPM_ZOOMOUT");//unfold all icon

	/**
	 * Most GRAPH_ icons come in pairs. The vertical variant's name adds "_V" before any "_D" or
	 * "_D_E" suffix, for example "XI_L_BPM_RECV" and "XI_L_BPM_RECV_V_D".
	 */
	public static final SAPIcon GRAPH_SEND = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND");//Message Send Activity in Graphical Editor
	public static final SAPIcon GRAPH_RECEIVE = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV");//Message Receive Activity in Graphical Editor
	public static final SAPIcon GRAPH_RECEIVE_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV_D");//Message Receive Activity in Graphical Editor with receive determination
	public static final SAPIcon GRAPH_WAIT = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_WAIT");//Wait Step Activity in Graphical Editor 
	public static final SAPIcon GRAPH_TRANSFORM = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_TRANSFORM");//Message Transformation Step Activity in Graphical Editor
	public static final SAPIcon GRAPH_ROUTE = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_ROUTE");//Route operation Step Activity in Graphical Editor
	public static final SAPIcon GRAPH_ASSIGN = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_ASSIGN");//Assign operation Step Activity in Graphical Editor
	public static final SAPIcon GRAPH_CONTROL = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_CONTROL");//Control operation Step Activity in Graphical Editor
	/**
	 * The horizontal sub-process name ends in "_H", and its vertical counterpart ends in "_V".
	 */
	public static final SAPIcon GRAPH_CALLSUBPROCESS = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_CALLSUBPROCESS_H");//Sub Process Activity in Graphical Editor
	
	public static final SAPIcon GRAPH_CALLSUBPROCESS_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_CALLSUBPROCESS_V");//Vertical Sub Process Activity in Graphical Editor

    public static final SAPIcon GRAPH_SEND_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_V");//Vertical Message Send Activity in Graphical Editor
    public static final SAPIcon GRAPH_RECEIVE_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV_V");//Vertical Message Receive Activity in Graphical Editor
    public static final SAPIcon GRAPH_RECEIVE_V_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV_V_D");//Vertical Message Receive Activity in Graphical Editor with receive determination
    public static final SAPIcon GRAPH_WAIT_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_WAIT_V");//Vertical Wait Step Activity in Graphical Editor 
    public static final SAPIcon GRAPH_TRANSFORM_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_TRANSFORM_V");//Vertical Message Transformation Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_ROUTE_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_ROUTE_V");//Vertical Route operation Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_ASSIGN_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_ASSIGN_V");//Vertical Assign operation Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_CONTROL_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_CONTROL_V");//Vertical Control operation Step Activity in Graphical Editor

    public static final SAPIcon GRAPH_WHILE = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_WHILE");//While Loop Activity in Graphical Editor
    public static final SAPIcon GRAPH_WHILE_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_WHILE_V"); // Vertical While Loop Activity in Graphical Editor
    /**
     * GRAPH_GROUP and GRAPH_GROUP_V request the same name, "ICON_STEPGROUP_L". Unlike the other
     * pairs, they have no separate vertical name.
     */
    public static final SAPIcon GRAPH_GROUP = fac.getIconByName(DOMAIN_SELFMADE, "ICON_STEPGROUP_L");//Empty Group Activity in Graphical Editor
    public static final SAPIcon GRAPH_GROUP_V = fac.getIconByName(DOMAIN_SELFMADE, "ICON_STEPGROUP_L");//Vertical Empty Group Activity in Graphical Editor
    public static final SAPIcon GRAPH_FORK = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_FORK");//Fork Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_JOIN = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_JOIN");// Join Activity in Graphical Editor

    public static final SAPIcon GRAPH_FORK_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_FORK_V");//Vertical Fork Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_JOIN_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_JOIN_V");//Vertical Join Activity in Graphical Editor

    public static final SAPIcon GRAPH_EMPTY = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_EMPTY");//Empty Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_EMPTY_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_EMPTY_V");//Vertical Empty Step Activity in Graphical Editor
    public static final SAPIcon GRAPH_START = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_START");//Start Event in Graphical Editor
    public static final SAPIcon GRAPH_END = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_END");// End Event in Graphical Editor
    public static final SAPIcon GRAPH_START_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_START_V");// Vertical Start Event in Graphical Editor
    public static final SAPIcon GRAPH_END_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_END_V");// Vertical End Event in Graphical Editor

    public static final SAPIcon GRAPH_BLOCK_START = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START");// Block Start Event in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_END = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END");// Block End Event in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_START_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START_D");// Block Start Event with receive determination in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_END_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END_D");// Block End Event with receive determination in Graphical Editor
    /**
     * Suffix order here is "_D" then "_E". The vertical forms insert "_V" before "_D", as in
     * "XI_L_BPM_BLOCK_START_V_D_E".
     */
    public static final SAPIcon GRAPH_BLOCK_START_D_E = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START_D_E");// Block Start Event with receive determination and separate error in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_END_D_E = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END_D_E");// Block End Event with receive determination and separate error in Graphical Editor

    /**
     * The constant ends in "SYNCH", but the lookup name ends in "SYNC". Go by the string when
     * renaming.
     */
    public static final SAPIcon GRAPH_SEND_SYNCH = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_SYNC");
    public static final SAPIcon GRAPH_SEND_ACK = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_ACK");
    /**
     * The lookup name is "XI_L_BPM_SEND_SYNC_REPLY", not "SEND_REPLY".
     */
    public static final SAPIcon GRAPH_SEND_REPLY = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_SYNC_REPLY");
    /**
     * The receive name carries "_D" before "_SYNC".
     */
    public static final SAPIcon GRAPH_RECEIVE_SYNC = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV_D_SYNC");
    
    /** Synchronous send step vertical */
    public static final SAPIcon GRAPH_SEND_SYNCH_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_SYNC_V");
    
    /** Acknowledge send step vertical */
    public static final SAPIcon GRAPH_SEND_ACK_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_ACK_V");
    
    /** Reply send step vertical */
    public static final SAPIcon GRAPH_SEND_REPLY_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SEND_SYNC_REPLY_V");
    
    /** Synchronous receive step vertical */
    public static final SAPIcon GRAPH_RECEIVE_SYNC_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_RECV_D_SYNC_V");

	/**
	 * Switch and user-decision pairs each have a separate end icon name, ending in "_END".
	 */
	public static final SAPIcon GRAPH_SWITCH = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SWITCH");//Multiple Condition Step Activity in Graphical Editor
	public static final SAPIcon GRAPH_SWITCH_END = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SWITCH_END");//End Switch Activity in Graphical Editor
	public static final SAPIcon GRAPH_USERDECISION = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_USERDECISION");//UserDecision Step Activity in Graphical Editor
	public static final SAPIcon GRAPH_USERDECISION_END = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_USERDECISION_END");//End UserDecision Activity in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_START_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START_V");// Vertical Block Start Event in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_END_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END_V");// Vertical Block End Event in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_START_V_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START_V_D");// Vertical Block Start Event with receive determination in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_END_V_D = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END_V_D");// Vertical Block End Event with receive determination in Graphical Editor
    public static final SAPIcon GRAPH_BLOCK_START_V_D_E = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_START_V_D_E");// Vertical Block Start Event with receive determination and separate error in Graphical Editor
    
    /** Block End event with receive determination and separate error vertical */
    public static final SAPIcon GRAPH_BLOCK_END_V_D_E = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_BLOCK_END_V_D_E");
    
    /** Switch vertical */
    public static final SAPIcon GRAPH_SWITCH_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SWITCH_V");
    
    /** Switch end vertical */
    public static final SAPIcon GRAPH_SWITCH_END_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_SWITCH_END_V");
    
    /** User decision vertical */
    public static final SAPIcon GRAPH_USERDECISION_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_USERDECISION_V");
    
    /** User decision end vertical */
    public static final SAPIcon GRAPH_USERDECISION_END_V = fac.getIconByName(DOMAIN_SELFMADE, "XI_L_BPM_USERDECISION_END_V");

    /**
     * BPM_UNDO and BPM_REDO use the selfmade names "BPMICON_UNDO" and "BPMICON_REDO".
     */
    public static final SAPIcon BPM_UNDO = fac.getIconByName(DOMAIN_SELFMADE, "BPMICON_UNDO"); //undo
    public static final SAPIcon BPM_REDO = fac.getIconByName(DOMAIN_SELFMADE, "BPMICON_REDO"); //redo
    //******************	Icon for BPM Editor Ends

	public static final SAPIcon DETAIL_VIEW = fac.getIconByName("ICON_DETAIL"); //detail view icon
	
	public static final SAPIcon ADD_LINE = fac.getIconByName("ICON_INSERT_MULTIPLE_LINES");//insert multiple lines to table
	public static final SAPIcon ADD_SINGLE_LINE = fac.getIconByName("ICON_INSERT_ROW");//insert a single line to table
	public static final SAPIcon DELETE_LINE = fac.getIconByName("ICON_DELETE_ROW");//delete a single line from table
	public static final SAPIcon INHERIT = fac.getIconByName("ICON_OO_INHERITANCE");
	public static final SAPIcon FILTER = fac.getIconByName("ICON_FILTER");
	public static final SAPIcon UNDOFILTER = fac.getIconByName("ICON_FILTER_UNDO");

	/**
	 * This looks up the same "ICON_DELETE" name as DELETE.
	 */
	public static final SAPIcon DELETE_VALUES = fac.getIconByName("ICON_DELETE");// delete too
	public static final SAPIcon USED_OBJECT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_USED_OBJECT");//Object is used by other Object
	public static final SAPIcon USED_PARENT_OBJECT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_USED_PARENT_OBJECT");//Object is used by parent Object
	
	/** 
	 *  Key mapping icon
	 */
	public static final SAPIcon XI_KEY_MAPPING= fac.getIconByName("XI_KEY_MAPPING");

	/**
	 * This requests "ICON_FAILURE" from the selfmade domain, while CONFLICTS looks it up without a
	 * domain.
	 */
	public static final SAPIcon BPM_EXCEPTION = fac.getIconByName(DOMAIN_SELFMADE, "ICON_FAILURE");//Exception Handler
	public static final SAPIcon BPM_DEADLINE = fac.getIconByName(DOMAIN_SELFMADE, "ICON_FINAL_DATE");//Escalation Handler
	public static final SAPIcon BPM_FORK_BRANCH = fac.getIconByName(DOMAIN_SELFMADE, "ICON_DISTRIBUTE");//Branch of Fork Step
	public static final SAPIcon BPM_OTHERWISE = fac.getIconByName(DOMAIN_SELFMADE, "ICON_DRAW_ARROW");//Otherwise of Multiple Condition Step
	/**
	 * BPM_SWITCH_BRANCH and BPM_UDECISION_BRANCH request the same selfmade name, "ICON_TRANSFER".
	 */
	public static final SAPIcon BPM_SWITCH_BRANCH = fac.getIconByName(DOMAIN_SELFMADE, "ICON_TRANSFER");//Branch of Multiple Condition Step
	public static final SAPIcon BPM_UDECISION_BRANCH = fac.getIconByName(DOMAIN_SELFMADE, "ICON_TRANSFER");//Branch of Userdecision Step

	/**
	 * BPM_CUT is looked up without a domain, while the other edit actions below use
	 * DOMAIN_SELFMADE.
	 */
	public static final SAPIcon BPM_CUT = fac.getIconByName("ICON_SYSTEM_CUT");//Cut
	public static final SAPIcon BPM_PASTE = fac.getIconByName(DOMAIN_SELFMADE, "BPM_PASTE");//Paste Icon
	public static final SAPIcon BPM_INSERT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_INSERT");//Insert Icon
	/**
	 * The move-up and move-down names are lower-case after "BPM_", while move-left and move-right
	 * are upper-case. Keep the exact case of each literal.
	 */
	public static final SAPIcon BPM_MOVEUP = fac.getIconByName(DOMAIN_SELFMADE, "BPM_moveup");//Move Up
	public static final SAPIcon BPM_MOVEDOWN = fac.getIconByName(DOMAIN_SELFMADE, "BPM_movedown");//Move Down
	public static final SAPIcon BPM_MOVELEFT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_MOVELEFT");//Move left
	public static final SAPIcon BPM_MOVERIGHT = fac.getIconByName(DOMAIN_SELFMADE, "BPM_MOVERIGHT");//Move right

	public static final SAPIcon COLLAPSEALL = fac.getIconByName(DOMAIN_SELFMADE, "BPM_COLLAPSE_ALL");//Collapse all
	public static final SAPIcon SAVEASJPEG = fac.getIconByName(DOMAIN_SELFMADE, "BPM_SAVEAS_IMAGE");//SaveAs Jpeg
	public static final SAPIcon EXPANDALL = fac.getIconByName(DOMAIN_SELFMADE, "BPM_EXPAND_ALL");//ExpandAll

	/**
	 * The constant uses mixed case, unlike the other constants in this class.
	 */
	public static final SAPIcon BPELVersion = fac.getIconByName("ICON_TOGGLE_DISPLAY");//BPEL version display toggle

	/**
	 * All CE_ condition icons are selfmade names with a "CONDITION_" prefix followed by the
	 * constant's suffix.
	 */
	public static final SAPIcon CE_LESSTHAN = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_LESSTHAN");
	public static final SAPIcon CE_LESSTHANEQUALTO = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_LESSTHANEQUALTO");
	public static final SAPIcon CE_GREATERTHAN = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_GREATERTHAN");
	public static final SAPIcon CE_GREATERTHANEQUALTO = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_GREATERTHANEQUALTO");
	public static final SAPIcon CE_EQUALTO = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_EQUALTO");
	public static final SAPIcon CE_NOTEQUALTO = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_NOTEQUALTO");
	public static final SAPIcon CE_TABLEHASROWS = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_TABLEHASROWS");
	public static final SAPIcon CE_TABLENOTHASROWS = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_TABLENOTHASROWS");
	public static final SAPIcon CE_CONTAINPATTERN = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_CONTAINPATTERN");
	public static final SAPIcon CE_NOTCONTAINPATTERN = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_NOTCONTAINPATTERN");
	public static final SAPIcon CE_VALIDVALUE = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_VALIDVALUE");
	public static final SAPIcon CE_INVALIDVALUE = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_INVALIDVALUE");

	/** AND Operator for conditional expression */
	public static final SAPIcon CE_LOGICAND = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_LOGICAND");
	/** OR operator for conditional expression */
	public static final SAPIcon CE_LOGICOR = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_LOGICOR");
	/** NOT operator for conditional expression */
	public static final SAPIcon CE_LOGICNOT = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_LOGICNOT");

	/** OPEN Brace for conditional expression */
	public static final SAPIcon CE_OPENBRACE = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_OPENBRACE");
	/** Close Brace for conditional expression */
	public static final SAPIcon CE_CLOSEBRACE = fac.getIconByName(DOMAIN_SELFMADE, "CONDITION_CLOSEBRACE");

	/** XI Plus Side Panel icon */
	public static final SAPIcon PLUS_SZN_PLUS = fac.getIconByName("XI_PLUS_SZN_PLUS");

	/** Wizard Icon */
	public static final SAPIcon WIZARD = fac.getIconByName("ICON_WIZARD");

	/**
	 * Processcomponent Icon
	 */
	public static final SAPIcon PROCESSCOMPONENT = fac.getIconByName("XI_PCOMPONENT2");

	/**
		* Icon for UME Role
		*/
	public static final SAPIcon UME_ROLE = fac.getIconByName("ICON_EMPLOYEE");

	/**
		* Icon for UME User
		*/
	public static final SAPIcon UME_USER = fac.getIconByName("ICON_CUSTOMER");

	/**
		* Icon for Group
		*/
	public static final SAPIcon UME_GROUP = fac.getIconByName("ICON_DEPUTY");
	/**
		* Icon for xml document
		*/
	public static final SAPIcon ICON_XML_DOC = fac.getIconByName("ICON_XML_DOC");

	/**
	 * Icon for populate min max
	 */
	public static final SAPIcon ICON_POPULATE_MIN_MAX = fac.getIconByName(DOMAIN_SELFMADE, "ICON_POPULATE_MIN_MAX");
	
	/**
	 * SEARCH_FOLDER and the two TYPE_ constants below are selfmade names.
	 */
	public static final SAPIcon SEARCH_FOLDER = fac.getIconByName(DOMAIN_SELFMADE, "ICON_SEARCH_FOLDER");
	
	public static final SAPIcon TYPE_SEARCH_FOLDERS = fac.getIconByName(DOMAIN_SELFMADE, "ICON_TYPE_SEARCH_FOLDERS");
	
	/**
	 * Selfmade lookups continue to the end of the class.
	 */
	public static final SAPIcon TYPE_WORK_CONTEXT = fac.getIconByName(DOMAIN_SELFMADE, "ICON_TYPE_WORK_CONTEXT");
	
	/** XI CMS Metadata Category Icon */
	public static final SAPIcon ICON_CA_METADATA_CATEGORY = fac.getIconByName(DOMAIN_SELFMADE, "ICON_CA_METADATA_CATEGORY");
	
	/** XI CMS Metadata Item icon */
	public static final SAPIcon ICON_CA = fac.getIconByName(DOMAIN_SELFMADE, "ICON_CA");
	
	/** XI CMS Metadata Deleted Item icon */
	public static final SAPIcon ICON_CAD = fac.getIconByName(DOMAIN_SELFMADE, "ICON_CAD"); 
    
	/** XI CMS Metadata Clear Icon */
	public static final SAPIcon ICON_CA_METADATA_CLEAR = fac.getIconByName(DOMAIN_SELFMADE, "ICON_CA_METADATA_CLEAR");
	
	/** XI CMS Metadata History Icon */
	public static final SAPIcon ICON_CA_HISTORY = fac.getIconByName(DOMAIN_SELFMADE, "ICON_CA_METADATA_HISTORY");
	
}
