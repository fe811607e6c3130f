package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

/**
 * This is the view to be built when an HitListTable row has been selected and
 * the detail data is to be shown. which consists of key fields, details
 * heading, and details table
 * 
 */
public class PartyDetailView extends ADetailTableView {

  /**
   * Constructor
   */
  public PartyDetailView( PartySessionData sData ) {
    // All table building is done by ADetailTableView; this class only sets how the selection
    // behaves.
    super( sData );

  }

  // the detail table is single-select and fires onTableRowSelection
  public void renderObjectSpecificTable() {
    getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
    getTable().setOnRowSelection( "onTableRowSelection" );
  }

}
