/*
 * Constants naming localised messages in one resource bundle. Each entry pairs a bare KEY_ string
 * with a BabelMessage built from the shared RB prefix plus that key. Code elsewhere reads the
 * messages through toString, for display text or as titles and bodies passed to message dialogs.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class RB_all {

	// Resource File
	public static final String RB = 
		"com.sap.aii.ib.gui.editor.mme.ca.rb_all.";
	
	/**
	 * The key string and the message built from RB plus that same key form a pair, so the two
	 * constants in each pair must keep the same key text.
	 */
	public static final String KEY_CAD_DELETED = 
		"CAD_DELETED";
	public static final BabelMessage CAD_DELETED =
		new BabelMessage(RB + KEY_CAD_DELETED); 
	
	public static final String KEY_CAD_ID = 
		"CAD_ID";
	public static final BabelMessage CAD_ID =
		new BabelMessage(RB + KEY_CAD_ID); 
	
	public static final String KEY_CAD_MISSING = 
		"CAD_MISSING";
	public static final BabelMessage CAD_MISSING =
		new BabelMessage(RB + KEY_CAD_MISSING); 
	
	public static final String KEY_CAD_TYPE = 
		"CAD_TYPE";
	public static final BabelMessage CAD_TYPE =
		new BabelMessage(RB + KEY_CAD_TYPE); 
	
	public static final String KEY_CAD_UNASSIGNED = 
		"CAD_UNASSIGNED";
	public static final BabelMessage CAD_UNASSIGNED =
		new BabelMessage(RB + KEY_CAD_UNASSIGNED); 
	
	public static final String KEY_DATE_CONTROL_TITLE = 
		"DATE_CONTROL_TITLE";
	public static final BabelMessage DATE_CONTROL_TITLE =
		new BabelMessage(RB + KEY_DATE_CONTROL_TITLE); 
	
	public static final String KEY_INCONSISTENT_ERROR = 
		"INCONSISTENT_ERROR";
	public static final BabelMessage INCONSISTENT_ERROR =
		new BabelMessage(RB + KEY_INCONSISTENT_ERROR); 
	
	public static final String KEY_LIST_MULTI_SELECT_TOOLTIP = 
		"LIST_MULTI_SELECT_TOOLTIP";
	public static final BabelMessage LIST_MULTI_SELECT_TOOLTIP =
		new BabelMessage(RB + KEY_LIST_MULTI_SELECT_TOOLTIP); 
	
	public static final String KEY_LIST_SINGLE_SELECT_TOOLTIP = 
		"LIST_SINGLE_SELECT_TOOLTIP";
	public static final BabelMessage LIST_SINGLE_SELECT_TOOLTIP =
		new BabelMessage(RB + KEY_LIST_SINGLE_SELECT_TOOLTIP); 
	
	public static final String KEY_M_CANT_SET_MODIFIED = 
		"M_CANT_SET_MODIFIED";
	public static final BabelMessage M_CANT_SET_MODIFIED =
		new BabelMessage(RB + KEY_M_CANT_SET_MODIFIED); 

	public static final String KEY_M_PROMPT_MSG = 
		"M_PROMPT_MSG";
	/**
	 * MultiValuePane reads this once through toString into DISPLAY_TEXT, the prompt that its input
	 * field compares against.
	 */
	public static final BabelMessage M_PROMPT_MSG =
		new BabelMessage(RB + KEY_M_PROMPT_MSG);
	
	public static final String KEY_PRBLM_EDITING_ATTRIBUTE_OBJECT = 
		"PRBLM_EDITING_ATTRIBUTE_OBJECT";
	public static final BabelMessage PRBLM_EDITING_ATTRIBUTE_OBJECT =
		new BabelMessage(RB + KEY_PRBLM_EDITING_ATTRIBUTE_OBJECT);
	
	public static final String KEY_PROCEED_EDITING = 
		"PROCEED_EDITING";
	public static final BabelMessage PROCEED_EDITING =
		new BabelMessage(RB + KEY_PROCEED_EDITING);

	public static final String KEY_Principa_Filter_Tool_tip = 
		"Principa_Filter_Tool_tip";
	public static final BabelMessage Principa_Filter_Tool_tip =
		new BabelMessage(RB + KEY_Principa_Filter_Tool_tip);
	
	public static final String KEY_Principal_Add_Dialog_Title = 
		"Principal_Add_Dialog_Title";
	public static final BabelMessage Principal_Add_Dialog_Title =
		new BabelMessage(RB + KEY_Principal_Add_Dialog_Title);
	
	public static final String KEY_Principal_Add_Invalid_Filter = 
		"Principal_Add_Invalid_Filter";
	public static final BabelMessage Principal_Add_Invalid_Filter =
		new BabelMessage(RB + KEY_Principal_Add_Invalid_Filter);
	
	public static final String KEY_Principal_Add_Message = 
		"Principal_Add_Message";
	public static final BabelMessage Principal_Add_Message =
		new BabelMessage(RB + KEY_Principal_Add_Message);
	
	public static final String KEY_Principal_Add_No_Result = 
		"Principal_Add_No_Result";
	public static final BabelMessage Principal_Add_No_Result =
		new BabelMessage(RB + KEY_Principal_Add_No_Result);
	
	public static final String KEY_Principal_Dialog_Column_Name = 
		"Principal_Dialog_Column_Name";
	public static final BabelMessage Principal_Dialog_Column_Name =
		new BabelMessage(RB + KEY_Principal_Dialog_Column_Name);
	
	public static final String KEY_Principal_Group = 
		"Principal_Group";
	/**
	 * Principal_Group, Principal_Role and Principal_User supply the bracketed type names in
	 * PrincipalConversionUtil and are matched back by exact text. If two of them had equal text,
	 * the reverse mapping would always pick the first in the order Role, User, Group. A text
	 * containing "]" would be cut at that character when parsed back.
	 */
	public static final BabelMessage Principal_Group =
		new BabelMessage(RB + KEY_Principal_Group);
	
	public static final String KEY_Principal_Role = 
		"Principal_Role";
	public static final BabelMessage Principal_Role =
		new BabelMessage(RB + KEY_Principal_Role);
	
	public static final String KEY_Principal_Search_Label = 
		"Principal_Search_Label";
	public static final BabelMessage Principal_Search_Label =
		new BabelMessage(RB + KEY_Principal_Search_Label);
	
	public static final String KEY_Principal_Search_Pregress = 
		"Principal_Search_Pregress";
	public static final BabelMessage Principal_Search_Pregress =
		new BabelMessage(RB + KEY_Principal_Search_Pregress);
	
	public static final String KEY_Principal_User = 
		"Principal_User";
	public static final BabelMessage Principal_User =
		new BabelMessage(RB + KEY_Principal_User);
	
	public static final String KEY_TABLE_HEADER_NAME_TITLE = 
		"TABLE_HEADER_NAME_TITLE";
	public static final BabelMessage TABLE_HEADER_NAME_TITLE =
		new BabelMessage(RB + KEY_TABLE_HEADER_NAME_TITLE);
	
	public static final String KEY_TABLE_HEADER_VALUE_TITLE = 
		"TABLE_HEADER_VALUE_TITLE";
	public static final BabelMessage TABLE_HEADER_VALUE_TITLE =
		new BabelMessage(RB + KEY_TABLE_HEADER_VALUE_TITLE);
	
	public static final String KEY_T_CANT_SET_MODIFIED = 
		"T_CANT_SET_MODIFIED";
	public static final BabelMessage T_CANT_SET_MODIFIED =
		new BabelMessage(RB + KEY_T_CANT_SET_MODIFIED);
	
	public static final String KEY_T_DUP_VALUE = 
		"T_DUP_VALUE";
	/**
	 * Used as the title of the dialog that isDuplicateValue shows when a value already exists in
	 * the table.
	 */
	public static final BabelMessage T_DUP_VALUE =
		new BabelMessage(RB + KEY_T_DUP_VALUE);

}
