/*
 * Sets up the adapter metadata hit list table for single-row selection, which raises
 * "onTableRowSelection", and gives the base hit-list view index 4 as its GUID index.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

public class ADMDHListTableView extends AHitListTableView {

	public ADMDHListTableView(ADMDSessionData sessionData){
		super(sessionData);
	}

	public int gethitListTableGuidIndex(){
		return 4;
	}

	public void renderObjectSpecificTable(){

		getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);

		getTable().setOnRowSelection("onTableRowSelection");

	}
}
