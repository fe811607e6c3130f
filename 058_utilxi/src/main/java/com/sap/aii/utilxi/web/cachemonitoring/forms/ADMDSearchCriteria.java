/*
 * Builds and reads the adapter metadata search form: three input rows for software component
 * version, name and namespace, plus the toolbar. getInput first copies the page's submitted values
 * into the instance fields and then wraps their normalized forms in an ADMDFormInput. The same
 * fields supply the values when the form is rendered again, so entered criteria are shown again on
 * the next page.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.cachemonitoring.util.input.ADMDFormInput;
import com.sap.guid.GUIDFormatException;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.InputField;
import com.sapportals.htmlb.page.DynPage;

public class ADMDSearchCriteria extends AFormInput {

	ADMDSessionData sessionData;
	String swcv;//Software component versions
	String name;
	String ns;
	
	private final static String swcvFieldId = "swcv";
	private final static String nameFieldId = "name";
	private final static String nsFieldId = "ns";


	public ADMDSearchCriteria(ADMDSessionData sessionData){
		super(sessionData);
		this.sessionData = sessionData;
		// Message the base form reports when a search finds no adapter metadata.
		setResultMessage(sessionData.admd_not_found_msg);
	}

	public Object getInput(DynPage dynPage)throws GUIDFormatException{
		setFieldInput(dynPage);

		// Arguments go in the order ns, swcv, name, which differs from the row order of the form.
		return new ADMDFormInput(
				normalizeInput(ns),
				normalizeInput(swcv),
				normalizeInput(name));
	}

	public void addSearchCriteriaField(Container cont){

		GridLayout grid = new GridLayout();

		grid.setCellSpacing(5);

		addSWCVField(grid);

		addNameField(grid);

		addNSField(grid);
		
		// The toolbar is placed in the same grid, after the three criteria rows.
		renderIRToolBar(grid);		
		
		cont.addComponent(grid);
	}
	
	public void resetF4Feedbacks(){

	}

	/**
	 * If a field is not found on the page, its previous value stays in place instead of being
	 * cleared.
	 */
	public void setFieldInput(DynPage dynPage){

		InputField jspField = (InputField)dynPage.getComponentByName(swcvFieldId);
		if (jspField != null)
			this.swcv = jspField.getValueAsDataType().toString();

		jspField = (InputField)dynPage.getComponentByName(nameFieldId);
		if (jspField != null)
			this.name = jspField.getValueAsDataType().toString();

		jspField = (InputField)dynPage.getComponentByName(nsFieldId);
		if (jspField != null)
			this.ns = jspField.getValueAsDataType().toString();
	}

	private void addSWCVField(GridLayout grid){

		// Criteria occupy grid rows 2 to 4 and are prefilled with the last values read by
		// setFieldInput.
		addFieldRow(grid, 2, swcvFieldId, swcv, sessionData.label_swcv);
	}

	private void addNameField(GridLayout grid){

		addFieldRow(grid, 3, nameFieldId, name, sessionData.label_name);
	}

	private void addNSField(GridLayout grid){

		addFieldRow(grid, 4, nsFieldId, ns, sessionData.label_ns);

	}
}
