/*
 * Sets the mapping hit list table to single-row selection that raises the onTableRowSelection
 * event, and reports 5 as the index of its GUID column.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

public class MappingHitListTableView extends AHitListTableView {
  
  private static final int hitListTableGuidIndex = 5;

  public MappingHitListTableView( MappingSessionData sData){
    super(sData);
  }
  
  public void renderObjectSpecificTable() {
    getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
    getTable().setOnRowSelection( "onTableRowSelection" );
  }

  public int gethitListTableGuidIndex() {
    return hitListTableGuidIndex;
  }
  
  
}
