package com.sap.aii.ib.core.workspace;

/**
 * Attribute names used as query column names for workspace objects.
 */
public class WorkspaceConstants {
	/** attribute reference for attribute id */
	public static final String ATT_ID="WS_ID";
	/** attribute reference for attribute order */
	public static final String ATT_ORDER="WS_ORDER";
	/** attribute reference for attribute order_name */
	public static final String ATT_ORDER_NAME="WS_ORDER_NAME";
	/** attribute reference for attribute name */
	public static final String ATT_NAME="WS_NAME";
	/** attribute reference for attribute versionset */
	public static final String ATT_VERSIONSET="DEVLINE";
	/** attribute reference for attribute parent_id */
	public static final String ATT_PARENTID="PARENT_ID";
 	/** attribute reference for attribute ws_type */
	public static final String ATT_WS_TYPE="WS_TYPE";        
	/** attribute reference for attribute original */
	public static final String ATT_ORIGINAL = "ORIGINAL";  
	/** attribute reference for attribute editable */
	public static final String ATT_EDITABLE = "EDITABLE";
	/** attribute reference for attribute original_language */
	public static final String ATT_ORIGINAL_LANGUAGE = "ORIGINAL_LANGUAGE";       
	/** attribute reference for attribute target_languages */
	public static final String ATT_TARGET_LANGUAGES="TARGET_LANGUAGES";
 	/** attribute reference for attribute cloned_parent_id */
	public static final String ATT_CLONED_PARENT_ID="CLONED_PARENT_ID"; 
	/** attribute reference for attribute short_id */
	public static final String ATT_SHORT_ID="SHORT_ID";          	
	/** attribute reference for attribute patch_level */
	public static final String ATT_PATCH_LEVEL = "PATCH_LEVEL";  

	/** attribute reference for attribute seqno */
	public static final String ATT_SEQNO = "SEQNO";
	/** attribute reference for attribute depws_id */
	public static final String ATT_DEPWS_ID="DEPWS_ID";     
	/** attribute reference for attribute deptype */
	public static final String ATT_DEPTYPE="DEPTYPE"; 
	/** attribute reference for attribute depws_name */
	public static final String ATT_DEPWS_NAME="DEPWS_NAME"; 

	/** attribute reference for attribute swcv guid */
	public static final String ATT_SWCV_GUID="SWC_GUID";
	/** attribute reference for attribute swcv vendor */
	public static final String ATT_SWCV_VENDOR="VENDOR";
	/** attribute reference for attribute swcv name */
	public static final String ATT_SWCV_NAME="NAME";
	/** attribute reference for attribute swcv version */
	public static final String ATT_SWCV_VERSION="VERSION";
	/** attribute reference for attribute swcv element type id */
	public static final String ATT_SWCV_ELEMENTTYPEID="ELEMENTTYPEID";

	/** attribute reference for attribute component_name */
	public static final String ATT_COMPONENT_NAME="COMPONENT_NAME";
	/** attribute reference for attribute component_vendor */
	public static final String ATT_COMPONENT_VENDOR="COMPONENT_VENDOR";

	/**
	 * Caption of the software component version, used with the vendor and name attributes above.
	 */
	public static final String ATT_SWC_CAPTION="CAPTION";

	/** attribute reference for attribute client */	
	public static final String ATT_R3CLIENT = "R3CLIENT";
	/** attribute reference for attribute mshost */	
	public static final String ATT_R3MSHOST = "R3MSHOST";
	/** attribute reference for attribute r3name */
	public static final String ATT_R3NAME = "R3NAME";
	/** attribute reference for attribute r3group */
	public static final String ATT_R3GROUP = "R3GROUP";
	
	/** attribute reference for attribute backendcompmode */
	public static final String ATT_BACKEND_COMP_MODE = "BACKENDCOMPMODE";
	
	/** attribute reference for attribute using_swcv */	
	public static final String ATT_USING_SWCV = "USING_SWCV";
	/** attribute reference for attribute used_swcv */
	public static final String ATT_USED_SWCV = "USED_SWCV";
	/** attribute reference for caption of attribute used_swcv */
	public static final String ATT_USED_SWCV_CAPTION = "USED_SWCV_CAPTION";
	/** attribute reference for order of used swcv 0 based */
	public static final String ATT_SEQNO_SWCV = "SEQNO_SWCV";
	/** attribute reference for type of swcv dependency */
	public static final String ATT_DEPTYPE_SWCV = "DEPTYPE_SWCV";

    /** indicates that this is a new workspace that does not yet have an assigned order number */ 
    public static final int ORDER_INITIAL = -1;   
    /** indicates that this workspace is at the XI 3.0 level; no more order defined */
    public static final int ORDER_INITIAL_XI30 = 0;
}
