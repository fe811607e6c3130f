/*
 * Hit-list table for binding search results. setReceiver stores the flag that is passed to the
 * session data when column headers are built. createTable builds a sortable table from those
 * headers, and renderObjectSpecificTable makes its rows single-selectable with a selection event.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.web.htmlb.util.CacheMonitoringSortableTable;
import com.sapportals.htmlb.enums.TableSelectionMode;

public class BindingHListTableView extends RD_ID_SA_RA_CommonPart_HitListTableView{

	boolean isReceiver;
	BindingSessionData sessionData;

	public BindingHListTableView(BindingSessionData sessionData) {
		super(sessionData);
		this.sessionData = sessionData;
	}
	
	public boolean isReceiver() {
		return isReceiver;
	}
	public void setReceiver(boolean b) {
		isReceiver = b;
	}
	
	   /**
	    * Returns null instead of a table when the header list is empty. The headers are fetched
	    * twice, once for the size check and once for the table.
	    */
	   public CacheMonitoringSortableTable createTable(FormSession sessionData) {
			BindingSessionData fs = (BindingSessionData) sessionData;
			
			if(fs.getBindingColumnHeaders(isReceiver).size() != 0)
				return   new CacheMonitoringSortableTable ( "hLT",
						fs.getBindingColumnHeaders(isReceiver));
			else return null;
		}
	   
		public void renderObjectSpecificTable() {
			// A single-row selection fires the event named onTableRowSelection.
			getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
			getTable().setOnRowSelection("onTableRowSelection");
		}

}
