/*
 * Defines the fixed codes and defaults for task type categories, UI categories and business object
 * options, plus localized labels that the client shows. Each label is resolved once, when the
 * class is initialized, by turning a BabelMessage into a string. A static block then groups these
 * labels into five lists, for UI categories, one-click actions, reference dates, offsets and
 * reactions. The getters hand out those lists for building choices in the client.
 */
package com.sap.aii.ib.bom.btm.tasktype;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;

public class BTMTaskTypeConstants {
	// Resource bundle name
	public static final String RB = "com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.";
	public static final String UI_RESOURCE_BUNDLE = "com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.";
	
	/**
	 * Holds the same code as TT_CAT_BUSINESS, so either constant matches a business task category.
	 */
	public static final String DEFAULT_TASK_CATEGORY = "BT";
	
	public static final String TT_CAT_BUSINESS      	  			 = "BT";
	public static final String TT_CAT_ALERT         	  			 = "AL";
	public static final String TT_CAT_NOTIFICATION  	  			 = "NO";
	public static final String TT_CAT_AUTOMATIC     	  			 = "AT";
	public static final String TT_CAT_AFL     	  		  			 = "AS";
	
	public static final String DEFAULT_USAGE_TYPE = "ST";
	
	/**
	 * Holds the same code as TT_UI_CAT_URL.
	 */
	public static final String DEFAULT_UI_CATEGORY  			     = "URL";
	
	public static final String TT_UI_CAT_URL		  				 = "URL";
	public static final String TT_UI_CAT_OBN              			 = "OBN";
	public static final String TT_UI_CAT_NONE                   	 = "NONE";
	public static final String DEFAULT_ARCHIVE_BEHAVIOR              = "A";
	public static final int    DEFAULT_PRIO                          = 2;
	public static final int    DEFAULT_RESIDENCE_TIME                = 25;
	public static final String ATTR_CATEGORY = "category";
	public static final String EVENT_BO_TYPE = "businessobject";
	public static final String TITLE_TEXT_KEY = "title";
	public static final String DEFAULT_DESC = "defaultdesc" ;
	public static final String BO_QUICK_ACTION = "QA";
	public static final String BO_AUTHORITY_CHECK = "AC";
	public static final String BO_DEFAULT_AUTH_CHECK_VALUE = "RETRIEVE";
    public static final String UI_ACTION = "action_";
	
    //Bundle values needed to display values in the client
	public static final String LABLE_UI_CATEGORY_URL = new BabelMessage("com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.LABLE_UI_CATEGORY_URL").toString();
	public static final String LABLE_UI_CATEGORY_OBN = new BabelMessage("com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.LABLE_UI_CATEGORY_OBN").toString();
	public static final String LABLE_BO_ONE_CLCK_ACTION_ACCPT = new BabelMessage("com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.LABLE_BO_ONE_CLCK_ACTION_ACCPT").toString();
	public static final String LABLE_BO_ONE_CLCK_ACTION_REJECT = new BabelMessage("com.sap.aii.ib.bom.btm.tasktype.rb_btmtasktype.LABLE_BO_ONE_CLCK_ACTION_REJECT").toString();
    /**
     * From here on, the label keys use the UI_RESOURCE_BUNDLE prefix instead of RB.
     */
    public static final String DD_DEADLINE_NOT_DEFINED = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_DEADLINE_NOT_DEFINED").toString();
    public static final String DD_TASK_INSTANCE_CREATION = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_TASK_INSTANCE_CREATION").toString();
    public static final String DD_EXPRESSION = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_EXPRESSION").toString();
    public static final String DD_OFFSET_MINUTES = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_OFFSET_MINUTES").toString();
    public static final String DD_OFFSET_HOURS = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_OFFSET_HOURS").toString();
    public static final String DD_OFFSET_DAYS = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_OFFSET_DAYS").toString();
    public static final String DD_OFFSET_MONTHS = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_OFFSET_MONTHS").toString();
    public static final String DD_OFFSET_YEARS = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_OFFSET_YEARS").toString();
    public static final String DD_CANCEL_TASK = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_CANCEL_TASK").toString();
    public static final String DD_SET_PRIORITY_HIGHEST = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_SET_PRIORITY_HIGHEST").toString();
    public static final String DD_INCREMENT_PRIORITY = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_INCREMENT_PRIORITY").toString();
	public static final String DD_CREATE_AN_ESC_TASK = new BabelMessage("com.sap.aii.ibrep.gui.btm.tasktype.rb_btmtasktypeui.DD_CREATE_AN_ESC_TASK").toString();
	
	
		
	/**
	 * These raw lists hold label strings and are filled only by the static block below. Java runs
	 * static initializers in textual order, so every label field above already has its value when
	 * the block reads it. Moving the block above the label fields would make it add nulls.
	 */
	private static ArrayList arrTTUICategories = new ArrayList();
	private static ArrayList arrTTOneClickAction = new ArrayList();
	private static ArrayList arrTTRefDateTime = new ArrayList();
	private static ArrayList arrTTOffsets = new ArrayList();
	private static ArrayList arrTTReactions = new ArrayList();
	
	static{
		// The URL label is added first, so it sits at index 0, and the OBN label sits at index 1.
		arrTTUICategories.add(LABLE_UI_CATEGORY_URL);
		arrTTUICategories.add(LABLE_UI_CATEGORY_OBN);
		
		arrTTOneClickAction.add(LABLE_BO_ONE_CLCK_ACTION_ACCPT);
		arrTTOneClickAction.add(LABLE_BO_ONE_CLCK_ACTION_REJECT);
		
		arrTTRefDateTime.add(DD_DEADLINE_NOT_DEFINED);
		arrTTRefDateTime.add(DD_TASK_INSTANCE_CREATION);
		arrTTRefDateTime.add(DD_EXPRESSION);
		
		// Offsets are added from the smallest unit to the largest: minutes at index 0 through
		// years at index 4.
		arrTTOffsets.add(DD_OFFSET_MINUTES);
		arrTTOffsets.add(DD_OFFSET_HOURS);
		arrTTOffsets.add(DD_OFFSET_DAYS);
		arrTTOffsets.add(DD_OFFSET_MONTHS);
		arrTTOffsets.add(DD_OFFSET_YEARS);
		
		// The reactions are added in a different order from their field declarations. The
		// escalation-task label is at index 0 and the cancel label is at index 3.
		arrTTReactions.add(DD_CREATE_AN_ESC_TASK);
		arrTTReactions.add(DD_SET_PRIORITY_HIGHEST);
		arrTTReactions.add(DD_INCREMENT_PRIORITY);
		arrTTReactions.add(DD_CANCEL_TASK);
	}
	
	/**
	 * Each getter returns the stored list itself, not a copy. If a caller adds or removes entries,
	 * every later caller of the same getter sees that change.
	 */
	public static ArrayList getTTUICategories()
	{
		return BTMTaskTypeConstants.arrTTUICategories;
	}
	
	public static ArrayList getTTOneClickAction()
	{
		return BTMTaskTypeConstants.arrTTOneClickAction;
	}
	
	public static ArrayList getTTRefDateTime()
	{
		return BTMTaskTypeConstants.arrTTRefDateTime;
	}
	
	public static ArrayList getTTOffsets()
	{
		return BTMTaskTypeConstants.arrTTOffsets;
	}
	
	public static ArrayList getTTReactions()
	{
		return BTMTaskTypeConstants.arrTTReactions;
	}
}
