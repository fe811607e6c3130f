/*
 * Search form for alert categories. addSearchCriteriaField lays out the swcv, name and namespace
 * inputs followed by the toolbar. getInput first reads the submitted values back from the page
 * through setFieldInput, then builds an AlertCategory_FormInput from them. The values stay in the
 * instance fields, so the next layout shows the last entries.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.AlertCategory_FormInput;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

/**
 * View Class, contains all visual features displayed in a page
 */

public class AlertCategoryFormInput extends AFormInput {
	String swcv;
	String name;
	String ns;
	AlertCategorySessionData sessionData;
	// Field IDs
	private static final String swcvFieldId = "swcv";
	private static final String nameFieldId = "name";
	private static final String nsFieldId = "ns";

	public AlertCategoryFormInput(AlertCategorySessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;
		// Starts with the not-found text from the session as the result message.
		this.setResultMessage(sessionData.not_found_message);
	}

	/**
	 * calles all submethods for the page layout.
	 */
	public void addSearchCriteriaField(Container cont) {
		// All fields for the header area
		GridLayout grid = new GridLayout();
		grid.setCellSpacing(5);
		addSWCVField(grid);
		addNameField(grid);
		addNSField(grid);
		renderIRToolBar(grid);
		cont.addComponent(grid);
	}

	public Object getInput(DynPage dynPage) {
		setFieldInput(dynPage);
		// name and ns go through normalizeInput while swcv is only trimmed, so swcv must have been
		// read from the page, as it is dereferenced directly.
		return new AlertCategory_FormInput(normalizeInput(name), normalizeInput(ns), swcv.trim());
	}

	public void setFieldInput(DynPage dynPage) {
		//Set jspField Id and Values from page
		com.sapportals.htmlb.InputField jspField = (com.sapportals.htmlb.InputField) dynPage.getComponentByName(AlertCategoryFormInput.swcvFieldId);
		// A field missing from the page leaves the previous value of that field unchanged.
		if (jspField != null) {
			swcv = jspField.getValueAsDataType().toString();
		}
		jspField = (com.sapportals.htmlb.InputField) dynPage.getComponentByName(AlertCategoryFormInput.nameFieldId);
		if (jspField != null) {
			name = jspField.getValueAsDataType().toString();
		}
		jspField = (com.sapportals.htmlb.InputField) dynPage.getComponentByName(AlertCategoryFormInput.nsFieldId);
		if (jspField != null) {
			ns = jspField.getValueAsDataType().toString();
		}
	}

	private void addSWCVField(GridLayout grid) {
		addFieldRow(grid, 4, AlertCategoryFormInput.swcvFieldId, swcv, sessionData.ac_swcv_label, 64);
	}

	private void addNameField(GridLayout grid) {
		addFieldRow(grid, 2, AlertCategoryFormInput.nameFieldId, name, sessionData.ac_name_label, 120);
	}

	private void addNSField(GridLayout grid) {
		addFieldRow(grid, 3, AlertCategoryFormInput.nsFieldId, ns, sessionData.ac_ns_label, 255);
	}
}
