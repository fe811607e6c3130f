package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;

import javax.swing.Icon;

/**
 * SWING toolkit icons to be used in swing components such as buttons with icons.
 */
public class ToolkitIcons 
{
	/**
	 * the factory all icon constants are looked up from
	 */
	private static final IconFactory fac = IconFactory.getInstance();
	
    
	/**
	 * the SAP logo icon
	 */
	public static final SAPIcon SAP = fac.getIconByName( "ICON_SAP" );
	/**
	 * the generic SAP application icon
	 */
	public static final SAPIcon SAP_APPLICATION = fac.getIconByName( "ICON_GENERIC_SAP_APPLICATION" );
		
	/**
	 * the SAP standard create icon
	 */
	public static final SAPIcon CREATE = fac.getIconByName( "ICON_CREATE" );
	/**
	 * the SAP standard folder open
	 */
	public static final SAPIcon OPEN = fac.getIconByName( "ICON_OPEN" );
	/**
	 * the SAP standard folder open for expand all
	 */
	public static final SAPIcon OPEN_ALL = fac.getIconByName( "ICON_OPEN_ALL" );

	/**
	 * the SAP standard icon for open in new window
	 */
	public static final SAPIcon OPEN_IN_NEW_WINDOW = fac.getIconByName( "ICON_OTHER_OBJECT" );
	
	/**
	 * the SAP standard save icon
	 */
	public static final SAPIcon SAVE = fac.getIconByName( "ICON_SYSTEM_SAVE" );
	/**
	 * the SAP standard back icon
	 */
	public static final SAPIcon BACK = fac.getIconByName( "ICON_ARROW_LEFT" );
	/**
	 * the SAP standard forward icon
	 */
	public static final SAPIcon FORWARD = fac.getIconByName( "ICON_ARROW_RIGHT" );
	/**
	 * the SAP standard change display icon
	 */
	public static final SAPIcon CHANGE = fac.getIconByName( "ICON_CHANGE" );
	/**
	 * the SAP standard display icon
	 */
	public static final SAPIcon DISPLAY = fac.getIconByName( "ICON_DISPLAY" );
	/**
	 * the SAP standard select detail icon
	 */
	public static final SAPIcon SELECT_DETAIL = fac.getIconByName( "XI_FIND_OPEN" );
	/**
	 * the SAP standard hide detail icon
	 */
	public static final SAPIcon HIDE_DETAIL = fac.getIconByName( "XI_FIND_CLOSE" );
	/**
	 * a line = a text field
	 */
	public static final SAPIcon TEXT_FIELD = fac.getIconByName( "ICON_TEXT_FIELD" );
	/**
	 * the SAP cancel icon
	 */
	public static final SAPIcon CANCEL = fac.getIconByName( "ICON_CANCEL" );
	/**
	 * the SAP command stop icon
	 */
	public static final SAPIcon STOP =  fac.getIconByName( "XI_STOP" );
	/**
	 * the SAP system cancel icon (green arrow)
	 */
	public static final SAPIcon SYSTEM_CANCEL = fac.getIconByName( "ICON_SYSTEM_CANCEL" );
	/**
	 * the SAP standard toggle display change icon
	 */
	public static final SAPIcon TOGGLE_DISPLAY_CHANGE = fac.getIconByName( "ICON_TOGGLE_DISPLAY_CHANGE" );
	/**
	 * the SAP standard delete icon
	 */
	public static final SAPIcon DELETE = fac.getIconByName( "ICON_DELETE" );
	/**
	 * the sap move up table row icon
	 */
	public static final SAPIcon MOVE_UP = fac.getIconByName( "ICON_NEXT_VALUE" );
	/**
	 * the sap move down table row icon
	 */
	public static final SAPIcon MOVE_DOWN = fac.getIconByName( "ICON_PREVIOUS_VALUE" );
	/**
	 * the sap custom metadata icon
	 */
	public static final SAPIcon TOGGLE_CA = fac.getIconByName( "ICON_CUSTOMMETADATA" );
	/**
	 * the sap attribute definition icon
	 */
	public static final SAPIcon ATTRIBUTE_DEFINITION = fac.getIconByName( "ICON_ATTRIBUTE_DEFINITION" );
	/**
	 * the sap total move up table row icon
	 */
	public static final SAPIcon MOVE_TOTAL_UP = fac.getIconByName( "ICON_TOTAL_UP" );
	/**
	 * the sap total move down table row icon
	 */
	public static final SAPIcon MOVE_TOTAL_DOWN = fac.getIconByName( "ICON_TOTAL_DOWN" );
	/**
	 * the sap move insert table row icon
	 */
	public static final SAPIcon INSERT_ROW = fac.getIconByName( "ICON_INSERT_ROW" );
	/**
	 * the SAP icon insert multiple rows
	 */
	public static final SAPIcon INSERT_MULTIPLE_ROWS = fac.getIconByName( "ICON_INSERT_MULTIPLE_LINES" );
	/**
	 * the sap standard delete table row icon
	 */
	public static final SAPIcon DELETE_ROW = fac.getIconByName( "ICON_DELETE_ROW" );
	/**
	 * arrow pointing from the right to the left into a box
	 */
	public static final SAPIcon COLUMN_LEFT = fac.getIconByName( "ICON_COLUMN_LEFT" );

	/**
	 * arrow pointing from the left to the right into a box
	 */
	public static final SAPIcon COLUMN_RIGHT = fac.getIconByName( "ICON_COLUMN_RIGHT" );
		
	/**
	 * page left icon
	 */
	public static final SAPIcon PAGE_LEFT = fac.getIconByName( "ICON_PAGE_LEFT" );

	/**
	 * page right icon
	 */
	public static final SAPIcon PAGE_RIGHT = fac.getIconByName( "ICON_PAGE_RIGHT" );
	/**
	 * the sap standard select all (table rows) icon
	 */
	public static final SAPIcon SELECT_ALL = fac.getIconByName( "ICON_SELECT_ALL" );
	/**
	 * the sap standard deselect all (table rows) icon
	 */
	public static final SAPIcon DESELECT_ALL = fac.getIconByName( "ICON_DESELECT_ALL" );

	/**
	 * the sap standard expand (all) (table rows) icon
	 */
	public static final SAPIcon EXPAND_ALL =fac.getIconByName( "ICON_EXPAND_ALL" );

	/**
	 * the sap standard collapse all (table rows) icon
	 */
	public static final SAPIcon COLLAPSE_ALL = fac.getIconByName( "ICON_COLLAPSE_ALL" );

	/**
	 * the sap data area expand column icon 
	 */
	public static final SAPIcon DATA_AREA_EXPAND = fac.getIconByName( "ICON_DATA_AREA_EXPAND" );

	/**
	 * the sap data area collapse column icon
	 */
	public static final SAPIcon DATA_AREA_COLLAPSE = fac.getIconByName( "ICON_DATA_AREA_COLLAPSE" );
	/**
	 * circular arrows round, too
	 */
	public static final SAPIcon REFRESH = fac.getIconByName( "ICON_REFRESH" );
	/**
	 * binoculars = the search icon
	 */
	public static final SAPIcon SEARCH = fac.getIconByName( "ICON_SEARCH" );
	/**
	 * binoculars = the extended search icon
	 */
	public static final SAPIcon EXTENDED_SEARCH = fac.getIconByName ( "ICON_EXTENDED_SEARCH");
	/**
	 * binoculars = the search next icon
	 */
	public static final SAPIcon SEARCH_NEXT = fac.getIconByName ( "ICON_SEARCH_NEXT");
	/**
	 * sort ascending triangle
	 */
	public static final SAPIcon SORT_ASCENDING = fac.getIconByName( "ICON_SORT_UP" );
	/**
	 * sort descending triangle
	 */
	public static final SAPIcon SORT_DESCENDING = fac.getIconByName( "ICON_SORT_DOWN" );
	/**
	 * a sap flag
	 */
	public static final SAPIcon SYSTEM_MARK = fac.getIconByName( "ICON_SYSTEM_MARK" );
	/**
	 * the save all icon
	 */
	public static final SAPIcon SAVE_ALL = fac.getIconByName( "XI_SAVE_ALL" );
	/**
	 * help icon - a round circle with a sap question mark
	 */
	public static final SAPIcon HELP = fac.getIconByName( "ICON_HLP" );
	/**
	 * multiple selection icon (modification overview)
	 */
	public static final SAPIcon MULTIPLE_SELECTION = fac.getIconByName( "ICON_MODIFICATION_OVERVIEW" );
	/**
	 * display more icon 
	 */
	public static final SAPIcon DISPLAY_MORE = fac.getIconByName( "ICON_DISPLAY_MORE" );
	/**
	 * the ENTER MORE icon
	 */
	public static final SAPIcon ENTER_MORE = fac.getIconByName( "ICON_ENTER_MORE" );
	/**
	 * an icon with boxes labeled as folder and arrows between them signaling a basic movement action
	 */
	public static final SAPIcon MOVE_OBJECT = fac.getIconByName("ICON_MOVE");
	/**
	 * undo icon - a backward arrow with dots near it
	 */
	public static final SAPIcon SYSTEM_UNDO = fac.getIconByName( "ICON_SYSTEM_UNDO" );
	/**
	 * a horizontal transparent line (with the height of the toolkit's vertical text size)
	 */
	public static final Icon EMPTY_ICON = fac.getIconByName( "XI_EMPTY_ICON" );
	/**
	 * a horizontal transparent narrow line
	 */
	public static final Icon EMPTY_ICON_NARROW = fac.getIconByName( "XI_EMPTY_ICON_NARROW" );
	/** 
	 *  inbox message - question mark
	 */
	public static final SAPIcon MESSAGE_QUESTION_SMALL = fac.getIconByName( "ICON_MESSAGE_QUESTION_SMALL" );
	/**
	 *  inbox message - critical
	 */
	public static final SAPIcon MESSAGE_CRITICAL_SMALL = fac.getIconByName( "ICON_MESSAGE_CRITICAL_SMALL" );
	/**
	 *  inbox message - Error
	 */
	public static final SAPIcon MESSAGE_ERROR_SMALL = fac.getIconByName( "ICON_MESSAGE_ERROR_SMALL" );
	/**
	 *  inbox message - information
	 */
	public static final SAPIcon MESSAGE_INFORMATION_SMALL = fac.getIconByName( "ICON_MESSAGE_INFORMATION_SMALL" );
	/**
	 *  message - information
	 */
	public static final SAPIcon MESSAGE_INFORMATION = fac.getIconByName( "ICON_MESSAGE_INFORMATION" );
	/**
	 *  inbox message - warning
	 */
	public static final SAPIcon MESSAGE_WARNING_SMALL = fac.getIconByName( "ICON_MESSAGE_WARNING_SMALL" );
	/**
	 *  message - warning 
	 */
	public static final SAPIcon MESSAGE_WARNING = fac.getIconByName( "ICON_MESSAGE_WARNING" );
	/**
	 *  message - Error
	 */
	public static final SAPIcon MESSAGE_ERROR = fac.getIconByName( "ICON_MESSAGE_ERROR" );
	/**
	 *  message - question mark
	 */
	public static final SAPIcon MESSAGE_QUESTION = fac.getIconByName( "ICON_MESSAGE_QUESTION" );
	/**
	 * message - critical
	 */
	public static final SAPIcon MESSAGE_CRITICAL = fac.getIconByName( "ICON_MESSAGE_CRITICAL" );

	/**
	 * Hold Undo Icon - Hold Icon with a line below 
	 */
	public static final SAPIcon UNDOCK_WINDOW = fac.getIconByName("ICON_HOLD_UNDO");
	/**
	 * Hold Icon
	 */
	public static final SAPIcon REDOCK_WINDOW = fac.getIconByName("ICON_HOLD");
	/**
	 * close icon
	 */
	public static final SAPIcon CLOSE = fac.getIconByName("ICON_CLOSE");
	/**
	 * cut icon (SAP scissor)
	 */
	public static final SAPIcon CUT = fac.getIconByName("ICON_SYSTEM_CUT");
	/**
	 * copy icon (SAP copy-icon)
	 */
	public static final SAPIcon COPY = fac.getIconByName("ICON_SYSTEM_COPY");
	/**
	 * paste icon (SAP paste-icon)
	 */
	public static final SAPIcon PASTE = fac.getIconByName("ICON_SYSTEM_PASTE");
	/**
	 * generate icon - [0s, 1s] (Matrix)
	 */
	public static final SAPIcon GENERATE = fac.getIconByName("ICON_GENERATE");

	/**
	 * toggle (display) header icon - document (with longer upper edge)
	 */
	public static final SAPIcon TOGGLE_HEADER_DISPLAY = fac.getIconByName("ICON_HEADER");
	/**
	 * toggle object documentation icon (terminology)
	 */
	public static final SAPIcon TOOGLE_OBJECT_DOCU= fac.getIconByName("ICON_TERMINOLOGY");
	
	/**
	 * toggle (display) protocol - a protocol with the letters a and b and  a small magnifying glass near it
	 */
	public static final SAPIcon TOGGLE_PROTOCOL = fac.getIconByName("ICON_PROTOCOL");
	/**
	 * target group icon
	 */
	public static final SAPIcon TARGET_GROUP = fac.getIconByName("ICON_TARGET_GROUP");
	
	/**
	 * possible entries icon
	 */
	public static final SAPIcon POSSIBLE_ENTRIES = fac.getIconByName("ICON_SYSTEM_POSSIBLE_ENTRIES");

	/**
	 * icon for call blind transfer - a telephone with an arrow pointing to it 
	 */
	public static final SAPIcon CALL_BLIND_TRANSFER = fac.getIconByName("ICON_CALL_BLIND_TRANSFER");

	/**
	 * smart card icon
	 */
	public static final SAPIcon SMARTCARD = fac.getIconByName("ICON_PATIENT_SMARTCARD");
	/**
	 * check icon 
	 */
	public static final SAPIcon CHECK = fac.getIconByName( "ICON_CHECK" );

	/**
	 * Ok - check with box on it
	 */
	public static final SAPIcon OK = fac.getIconByName( "ICON_CHECKED" );

	/**
	 * Print icon 
	 */
	public static final SAPIcon PRINT = fac.getIconByName( "ICON_PRINT" );
	/**
	 * information icon
	 */
	public static final SAPIcon INFORMATION = fac.getIconByName( "ICON_INFORMATION" );
	/**
	 * icon for submit tree - a label with an arrow to the right next to it
	 */
	public static final SAPIcon SUBMIT= fac.getIconByName( "ICON_SUBMIT" );
	/**
	 * icon for TRANSPORT
	 */
	public static final SAPIcon TRANSPORT = fac.getIconByName( "ICON_TRANSPORT" );
	
	/**
	 * transport list
	 */
	public static final SAPIcon TRANSPORT_LIST = fac.getIconByName( "XI_TRANSPORT_LIST" );
	
	/**
	 * transport list import
	 */
	public static final SAPIcon TRANSPORT_LIST_IMPORT = fac.getIconByName( "XI_TRANSPORT_LIST_IMPORT" );
	/**
	 * a duplicate arrow
	 */
	public static final SAPIcon INSERT_EXPRESSION_GROUP = fac.getIconByName( "ICON_INTERVAL_INCLUDE" );
	/**
	 * glasses etc.
	 */
	public static final SAPIcon VIEW_DOC_ITEM_DETAIL = fac.getIconByName( "ICON_DOC_ITEM_DETAIL" );
	/**
	 * gis move icon - a picture of a hand
	 */
	public static final SAPIcon DRAG_AND_DROP = fac.getIconByName("ICON_GIS_PAN");
	/**
	 *  a toggle-button skeleton
	 */
	public static final SAPIcon DISPLAY_TREE = fac.getIconByName( "ICON_TOGGLE_DISPLAY" );
	/**
	 *  personal help icon (F4)
	 */
	public static final SAPIcon PERSONAL_HELP = fac.getIconByName( "ICO20_F4" );
	/**
	 *  personal dialog icon (green chat-pictogram)
	 */
	public static final SAPIcon PERSONAL_DIALOG = fac.getIconByName( "ICO20_DIALOG" );
	/**
	 *  the sap "send a system message icon"
	 */
	public static final SAPIcon SEND_SYSTEM_MSG = fac.getIconByName( "ICON_MAIL" );
	/**
	 * icon for read messages (which are in the inbox) - closed envelope
	 */
	public static final SAPIcon RECEIVED_SYSTEM_MSG = fac.getIconByName("ICON_ENVELOPE_CLOSED");
	/**
	 * the sap standard filter select icon
	 */
	public static final SAPIcon FILTER_SELECT = fac.getIconByName( "ICON_SELECT_WITH_CONDITION" );
	/**
	 * Next
	 */
	public static final SAPIcon WIZARD_NEXT = fac.getIconByName("ICON_COLUMN_RIGHT");
	/**
	* Back
	*/
	public static final SAPIcon WIZARD_BACK = fac.getIconByName("ICON_COLUMN_LEFT");
	/**
	 * Wizard help - a rectangle with a webbish marker
	 */
	public static final SAPIcon WIZARD_HELP = fac.getIconByName("ICON_SELECT_DETAIL");
	/**
	 * Table - empty sort
	 */
	public static final SAPIcon TABLE_SORT = fac.getIconByName("XI_TABLE_SORT");
	/**
	 * Table - ascend sort
	 */
	public static final SAPIcon TABLE_SORT_ASC = fac.getIconByName("XI_TABLE_SORTU");
	/**
	 * Table - descend sort
	 */
	public static final SAPIcon TABLE_SORT_DESC = fac.getIconByName("XI_TABLE_SORTD");
	
	/**
	 * Icon for Copy Object
	 */
	public static final SAPIcon COPY_OBJECT = fac.getIconByName("ICON_COPY_OBJECT");
	
	/**
	 * for create copy 
	 */
	public static final SAPIcon CREATE_COPY = fac.getIconByName("ICON_CREATE_COPY");
	
	/**
	 * Arrow down (for menu button) icon
	 */
	public static final SAPIcon MENU_BUTTON_ARROW = fac.getIconByName("XI_MENU_BUTTON");
	
	/**
	 * icon for user preferences (system settings)
	 */
	public static final SAPIcon USER_PREFERENCES = fac.getIconByName("ICON_SYSTEM_SETTINGS");
	/**
	 * icon for zoom in (for table grid)
	 */
	public static final SAPIcon ZOOM_IN = fac.getIconByName("ICON_ZOOM_IN");
	/**
	 * icon for zoom out (for table grid)
	 */
	public static final SAPIcon ZOOM_OUT = fac.getIconByName("ICON_ZOOM_OUT");
	/**
	 * icon for table settings 
	 */
	public static final SAPIcon TABLE_SETTINGS = fac.getIconByName("ICON_TABLE_SETTINGS");
	
	/**
	 * icon for personal settings
	 */
	public static final SAPIcon PERSONAL_SETTINGS = IconFactory.getInstance().getIconByName("ICON_PERSONAL_SETTINGS");
	
	
	
	/**
	 * icon for key mapping (Terminal like keyboard)
	 */
	public static final SAPIcon XI_KEY_MAPPING =   IconFactory.getInstance().getIconByName("XI_KEY_MAPPING");
	
	
	
	/**
	 * icon for other object
	 */
	public static final SAPIcon ICON_OTHER_OBJECT = IconFactory.getInstance().getIconByName("ICON_OTHER_OBJECT");
	
	
	/**
	 * sap closed folder
	 */
	public static final SAPIcon FOLDER = IconFactory.getInstance().getIconByName("ICON_CLOSED_FOLDER");
	/**
	 * refresh delta cache icon - two gearwheels with arrows 
	 */
	public static final SAPIcon DELTA_CACHE_REFRESH = fac.getIconByName("ICON_ADJUST_CONFIGURATION");
	/**
	 * close all icon
	 */
	public static final SAPIcon XI_CLOSE_ALL = fac.getIconByName("XI_CLOSE_ALL");
	/**
	 * arrow with three dots beneath
	 */
	public static final SAPIcon HIERARCHY_DOWN = fac.getIconByName("ICON_NEXT_HIERARCHY_LEVEL");
	/**
	 * arrow with three dots above
	 */
	public static final SAPIcon HIERARCHY_UP = fac.getIconByName("ICON_PREVIOUS_HIERARCHY_LEVEL");
	/**
	 * undo hierarchy icon - two consecutive S-arrows 90 degs rotated
	 */
	public static final SAPIcon RECOVER_ROOT = fac.getIconByName("ICON_DISPLAY_TREE");
	/**
	 * take over icon
	 */
	public static final SAPIcon OVERTAKE = fac.getIconByName("ICON_PHYSICAL_SAMPLE");
	/**
	 * choose columns icon - a table with settings sign
	 */
	public static final SAPIcon CHOOSE_COLUMNS = fac.getIconByName("ICON_CHOOSE_COLUMNS");
	
	/**
	 * single right arrow (for directory view, to add a node to the original list)
	 */
	public static final SAPIcon ADD_TO_DIRVIEW = fac.getIconByName("XI_ADD_TO_SZN");

	/**
	 * double right arrow (for directory view, to add all nodes to the original list)
	 */
	public static final SAPIcon ADD_ALL_TO_DIRVIEW = fac.getIconByName("XI_ADD_ALL_TO_SZN");
	
	/**
	 * left arrow with dash below (for directory view, to remove a node from the selected list)
	 */
	public static final SAPIcon REMOVE_FROM_DIRVIEW = fac.getIconByName("XI_REM_FR_SZN");
	/**
	 * indicator for the inactive state
	 */
	public static final SAPIcon ICON_LED_INACTIVE = IconFactory.getInstance().getIconByName("ICON_LED_INACTIVE");
	/**
	 * indicator for the enabled state
	 */
	public static final SAPIcon ICON_LED_GREEN = IconFactory.getInstance().getIconByName("ICON_LED_GREEN");
	
	/**
	 * indicator for a central state (between enabled and disabled)
	 */
	public static final SAPIcon ICON_LED_YELLOW = IconFactory.getInstance().getIconByName("ICON_LED_YELLOW");
	/**
	 * indicator for disabled state
	 */
	public static final SAPIcon ICON_LED_RED = IconFactory.getInstance().getIconByName("ICON_LED_RED");
	
	
	/**
	 * indicator for a enable connection to an internal interface
	 */
	public static final SAPIcon ICON_CONNECT = IconFactory.getInstance().getIconByName("ICON_CONNECT");
	/**
	 * indicator for a disable connection to an internal interface
	 */
	public static final SAPIcon ICON_DISCONNECT = IconFactory.getInstance().getIconByName("ICON_DISCONNECT");
		
	/**
	 * list under a magnifier icon
	 */
	public static final SAPIcon PERSONALIZE_LIST = fac.getIconByName("XI_PERSONALIZE_LIST");
	
	/**
	 * alert icon
	 */
	public static final SAPIcon ICON_ALERT = IconFactory.getInstance().getIconByName("ICON_ALERT");
	
	/**
	 * status almost ok icon
	 */
	public static final SAPIcon STATUS_ALMOST_OK = IconFactory.getInstance().getIconByName("XI_STATUS_GREEN_YELLOW");
	
	/**
	 * row numbers
	 */
	public static final SAPIcon ROW_NUMBERS = IconFactory.getInstance().getIconByName("ICON_PM_ORDER");
	
	
	/**
	 * filter icon
	 */
	public static final SAPIcon FILTER = IconFactory.getInstance().getIconByName("ICON_FILTER");
	
	
	/**
	 * undo filter icon
	 */
	public static final SAPIcon FILTER_UNDO = IconFactory.getInstance().getIconByName("ICON_FILTER_UNDO");
		
	
	/**
	 * operator equal
	 */
	public static final SAPIcon OPERATOR_EQUAL = IconFactory.getInstance().getIconByName("ICON_EQUAL");
	

	/**
	 * operator greater_equal
	 */
	public static final SAPIcon OPERATOR_GREATER_EQUAL = IconFactory.getInstance().getIconByName("ICON_GREATER_EQUAL");
	

	/**
	 * operator greater
	 */
	public static final SAPIcon OPERATOR_GREATER = IconFactory.getInstance().getIconByName("ICON_GREATER");
	

	/**
	 * operator less
	 */
	public static final SAPIcon OPERATOR_LESS = IconFactory.getInstance().getIconByName("ICON_LESS");
	

	/**
	 * operator less equal
	 */
	public static final SAPIcon OPERATOR_LESS_EQUAL =IconFactory.getInstance().getIconByName("ICON_LESS_EQUAL");
	

	/**
	 * operator not equals
	 */
	public static final SAPIcon OPERATOR_NOT_EQUAL = IconFactory.getInstance().getIconByName("ICON_NOT_EQUAL");
	
	/**
	 * operator pattern not included
	 */
	public static final SAPIcon OPERATOR_NOT_LIKE = IconFactory.getInstance().getIconByName("ICON_PATTERN_EXCLUDE");
	/**
	 * operator pattern included
	 */
	public static final SAPIcon OPERATOR_LIKE = IconFactory.getInstance().getIconByName("ICON_PATTERN_INCLUDE");
	
	/**
	 * toggle function icon
	 */
	public static final SAPIcon TOGGLE_FUNCTION = IconFactory.getInstance().getIconByName(
		"ICON_TOGGLE_FUNCTION");
	
	/**
	 * layout control
	 */
	public static final SAPIcon LAYOUT_CONTROL = 
		IconFactory.getInstance().getIconByName( "ICON_LAYOUT_CONTROL" );
	
	/**
	 * set bookmark control
	 */
	public static final SAPIcon BOOKMARK = 
		IconFactory.getInstance( ).getIconByName( "ICON_BOOKMARK" );
	
	/**
	* rename
	*/
	public static final SAPIcon RENAME =
	IconFactory.getInstance().getIconByName("ICON_RENAME");
	
	
	/**
	 * next node
	 */
	public static final SAPIcon NEXT_NODE = 
		IconFactory.getInstance( ).getIconByName( "ICON_NEXT_NODE" );
	
	/**
	 * previous node
	 */
	public static final SAPIcon PREVIOUS_NODE = 
		IconFactory.getInstance( ).getIconByName( "ICON_PREVIOUS_NODE" );


	/**
	* menu collapse
	*/
	public static final SAPIcon MENU_COLLAPSE =
	IconFactory.getInstance().getIconByName("ICON_MENU_COLLAPSE");
	/**
	 * collapse button icon
	*/
	public static final SAPIcon COLLAPSE = IconFactory.getInstance().getIconByName(
		"ICON_COLLAPSE");
	
	/**
	 * expand button icon
	*/
	public static final SAPIcon EXPAND = IconFactory.getInstance().getIconByName(
		"ICON_EXPAND");
	
	/**
	 * availability check
	 */
	public static final SAPIcon AVAILABILITY_CHECK = IconFactory.getInstance().getIconByName(
	"ICON_AVAILABILITY_CHECK");
	
	/**
	 * open in external browser
	*/
	public static final SAPIcon OPEN_IN_EXTERNAL_BROWSER =
	IconFactory.getInstance().getIconByName("ICON_HTM");
	/**
	 * progress icon
	*/
	public static final SAPIcon PROGRESS = IconFactory.getInstance().getIconByName(
		"XI_PROGRESS");
	
	/**
	 * animated generate icon, the same as the progress icon
	 */
	public static final SAPIcon GENERATE_ANIMATED = PROGRESS;
	/**
	 * icon for test button
	*/
	public static final SAPIcon TEST = IconFactory.getInstance().getIconByName(
		"ICON_TEST");
	/**
	 * icon for collapsed tree node
	*/
	public static final SAPIcon ICON_TREE_COLLAPSED = IconFactory.getInstance().getIconByName(
		"ICO12_TREEBRANCH_CLOSED");
	/**
	 * icon for expanded tree node
	*/
	public static final SAPIcon ICON_TREE_EXPANDED = IconFactory.getInstance().getIconByName(
		"ICO12_TREEBRANCH_OPEN");
	/**
	 * icon for tree leaf
	*/
	public static final SAPIcon ICON_TREE_LEAF = IconFactory.getInstance().getIconByName(
		"BULLET");
	 /**
	 * Attribute definition
	 */
	public static final SAPIcon ATTRIBUTE_DEF= fac.getIconByName( "XI_ATTR_DEF" );
	 /**
	  * Attribute with fixed value
	  */
	 public static final SAPIcon FIXED_VALUE= fac.getIconByName( "XI_FIXED_VALUE" );
	 /**
		 * Reorder
		 */
		public static final SAPIcon REORDER= IconFactory.getInstance().getIconByName( "ICON_REORDER" );
		/**
		 * maximize icon
		 */
		public static final SAPIcon MAXIMIZE = fac.getIconByName("ICON_MAXIMIZE");
		/**
		 * minimize icon
		 */
		public static final SAPIcon MINIMIZE = fac.getIconByName("ICON_MINIMIZE");
		
		/**
		 * navigation icons 
		 */
		public static final SAPIcon FIRST = fac.getIconByName("ICON_FIRST");
		/**
		 * navigation icons 
		 */
		public static final SAPIcon LAST = fac.getIconByName("ICON_LAST");
		/**
		 * navigation icons 
		 */
		public static final SAPIcon PREVIOUS = fac.getIconByName("ICON_PREVIOUS");
		/**
		 * navigation icons 
		 */
		public static final SAPIcon NEXT = fac.getIconByName("ICON_NEXT");
		
		/**
		 * add icon 
		 */
		
		public static final SAPIcon ADD = fac.getIconByName("ICON_ADD");
		
		/**
		 * slide left arrow
		 */
		public static final SAPIcon SLIDE_LEFT = fac.getIconByName("ICON_SLIDE_LEFT");
		
		/**
		 * slide right arrow
		 */
		public static final SAPIcon SLIDE_RIGHT = fac.getIconByName("ICON_SLIDE_RIGHT");
		
		/**
		 * bigger version of soco logo
		 */
		public static final SAPIcon SOCO_TARGET = fac.getIconByName("ICON_SOCO_BIG");
		
		/**
		 * Icon for Overtake and Submit
		 */
		public static final SAPIcon OVERTAKESUBMIT = fac.getIconByName("ICON_OVERTAKE_SUBMIT");
		
		/**
		 * Icon for unsubscribe
		 */
		public static final SAPIcon UNSUBSCRIBE = fac.getIconByName("ICON_UNSUBSCRIBE");
		
		/**
		 * Icon for manage subscription
		 */
		public static final SAPIcon MANAGE_SUBSCRIPTION = fac.getIconByName("ICON_MANAGE_SUBSCRIPTION");
		/**
		 * Icon for open subscribed object
		 */
		public static final SAPIcon OPEN_SUBSCRIBED_OBJECT = fac.getIconByName("ICON_OPEN_SUBSCRIBED_OBJECT");

}
