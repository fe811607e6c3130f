/*
 * Session model for alert-category pages. It loads every label text from the text accessor once
 * during construction and assembles those texts into the header lists for the hit-list table and
 * the container table. The views read the public fields directly.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.rb.rb_CM;
import com.sap.aii.utilxi.web.htmlb.util.TextAccessor;

import java.util.Vector;

/**
 * Modal Class declerates all fields for an Alert Category
 *  
 */
public class AlertCategorySessionData extends FormSession {

	public String ac_swcv_label;
	public String ac_name_label;
	public String ac_ns_label;
	public String ac_alias_label;
	public String ac_category_label;
	public String ac_desc_label;
	public String ac_className_label;
	public String ac_priority_label;
	public String ac_maxNumberDelivery_label;
	public String ac_expTime_label;
	public String ac_longtext_label;
	public String ac_shottext_label;
	public String ac_cont_name_col;
	public String ac_cont_type_col;
	public String ac_cont_description_col;
	public String cont_table_title;
	/**
	 * Package-private; AlertCategoryFormInput uses it as its initial result message.
	 */
	String not_found_message;
	public String colName_Guid = null; 

	public AlertCategorySessionData(TextAccessor textAccessor) {
		super(textAccessor);

		textAccess(textAccessor);
	}
	
	/**
	 * Public, so it can be called again to reload the labels. The constructor calls it only after
	 * super has finished.
	 */
	public void textAccess(TextAccessor textAccessor) {
		ac_swcv_label = textAccessor.getText(rb_CM.AC_SWCV_LABLE);
		ac_name_label = textAccessor.getText(rb_CM.AC_NAME_LABLE);
		ac_ns_label = textAccessor.getText(rb_CM.AC_NS_LABLE);
		ac_alias_label = textAccessor.getText(rb_CM.AC_ALIAS_LABLE);
		ac_category_label = textAccessor.getText(rb_CM.AC_CAT_LABLE);
		ac_desc_label = textAccessor.getText(rb_CM.AC_DESC_LABLE);
		ac_className_label = textAccessor.getText(rb_CM.AC_CLASS_NAME_LABLE);
		ac_priority_label = textAccessor.getText(rb_CM.AC_PRIOR_LABLE);
		ac_maxNumberDelivery_label = textAccessor.getText(rb_CM.AC_MAX_DELIV_NUMB_LABLE);
		ac_expTime_label = textAccessor.getText(rb_CM.AC_EXP_TIME_LABLE);
		ac_longtext_label = textAccessor.getText(rb_CM.AC_LING_TXT_LABLE);
		ac_shottext_label = textAccessor.getText(rb_CM.AC_SHOT_TXT_LABLE);
		ac_cont_name_col = textAccessor.getText(rb_CM.AC_CONT_NAME_LABLE);
		ac_cont_type_col = textAccessor.getText(rb_CM.AC_CONT_TYPE);
		ac_cont_description_col = textAccessor.getText(rb_CM.AC_CONT_DESC_LABLE);
		cont_table_title = textAccessor.getText(rb_CM.AC_CONT_TABLE_TITLE);
		not_found_message = textAccessor.getText(rb_CM.AC_NOT_FOUND_MEG);
		colName_Guid = textAccessor.getText(rb_CM.COL_GUID);
	}

	

	/**
	 * Methode creates the Headline(Names of the columns) 
	 * for the Table which shows the Container of the Alert Category 
	 */
	public Vector<String> getContainerHeaders() {
		// Builds a new vector on each call with three columns: name, type, description.
		Vector<String> colNames = new Vector<String>();
		colNames.addElement(ac_cont_name_col);
		colNames.addElement(ac_cont_type_col);
		colNames.addElement(ac_cont_description_col);
		return colNames;
	}

	/**
	 * Methode creates the Headline(Names of the columns) for the Table
	 */
	public Vector<String> getColumnHeaders() {

		// This order fixes the hit-list column order, since createTable passes these headers on.
		// The third column reuses the container-name label.
		Vector<String> colNames = new Vector<String>();
		colNames.addElement(ac_swcv_label);
		colNames.addElement(colName_Guid);
		colNames.addElement(ac_cont_name_col);
		colNames.addElement(ac_ns_label);
		colNames.addElement(ac_category_label);
		colNames.addElement(ac_alias_label);
		colNames.addElement(ac_desc_label);
		return colNames;
	}
}
