/*
 * Service hit list table with single row selection that raises onTableRowSelection; the GUID of a
 * hit is read from column index 8.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

public class ServiceHListTableView extends AHitListTableView{
	
	public ServiceHListTableView(ServiceSessionData sessionData) {
		super(sessionData);
	}
  
  public int gethitListTableGuidIndex(){
    return 8;
  }
  
  public void renderObjectSpecificTable() {
    getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
    getTable().setOnRowSelection("onTableRowSelection");
  }
}
