/*
 * Alert-category hit list that uses the base table with single-row selection and takes each row's
 * GUID from column index 6.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

/**
 * View class Contains all visual elements displayed on a page
 * 
 * 
 */
public class AlertCategoryHListTableView extends AHitListTableView {
	@Override
	public int gethitListTableGuidIndex() {
		// getGuidForRow reads the GUID from this column index.
		return 6;
	}

	public AlertCategoryHListTableView(AlertCategorySessionData sessionData) {
		super(sessionData);

	}

	@Override
	public void renderObjectSpecificTable() {
		// Selecting a row raises the onTableRowSelection event.
		getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
		getTable().setOnRowSelection("onTableRowSelection");
		
	}
}
