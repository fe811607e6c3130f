/*
 * Supplies the binding hit-list table: createTable builds a sortable table "hLT" from the
 * session's binding column headers, chosen by isReceiver, or returns null when there are none.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;

public class BindingHListTableView extends RD_ID_SA_RA_CommonPart_HitListTableView {
	boolean isReceiver;
	BindingSessionData sessionData;
	public  BindingHListTableView(BindingSessionData sessionData) {
		super(sessionData);
		this.sessionData=sessionData;
	}
	public boolean isReceiver() {
		return isReceiver;
	}

	public void setReceiver(boolean isReceiver) {
		this.isReceiver = isReceiver;
	}

	/**
	 * Casts its argument to BindingSessionData, so callers must pass one.
	 */
	public CacheMonitoringSortableTable createTable(FormSession sessionData) {
		BindingSessionData fs=(BindingSessionData)sessionData;
		if (fs.getBindingColumnHeaders(isReceiver).size() != 0) {
			return new CacheMonitoringSortableTable("hLT", fs.getBindingColumnHeaders(isReceiver));
		}
		return null;
	}
}
