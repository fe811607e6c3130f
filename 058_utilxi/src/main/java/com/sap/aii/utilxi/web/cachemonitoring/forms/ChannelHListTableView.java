package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

/**
 * Hit list table for channels, with single-row selection.
 */
public class ChannelHListTableView extends AHitListTableView {

	// the hit list table GUID index
	private static final int hitListTableGuidIndex = 5;

	// constuctor
	public ChannelHListTableView(ChannelSessionData sessionData) {

		super(sessionData);
	}

	/** sets single selection and the row selection event for the channel table */
	public void renderObjectSpecificTable() {
		// allow single select for channel table
		getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
		getTable().setOnRowSelection("onTableRowSelection");
	}

	public int gethitListTableGuidIndex() {
		return hitListTableGuidIndex;
	}

}
