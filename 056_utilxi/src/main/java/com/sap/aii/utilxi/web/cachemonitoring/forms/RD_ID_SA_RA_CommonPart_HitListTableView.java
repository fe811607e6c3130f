/*
 * Sets up the hit list for these object types. Selecting a row raises the "onTableRowSelection"
 * event, and the class reports column 7 as the GUID column of each row.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

public class RD_ID_SA_RA_CommonPart_HitListTableView extends AHitListTableView {
  ///////////////////////////////////////////////////////////////////////////
  // CONSTANTS
  ///////////////////////////////////////////////////////////////////////////

  private static final int hitListTableGuidIndex = 7;

  ///////////////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  ///////////////////////////////////////////////////////////////////////////

  public RD_ID_SA_RA_CommonPart_HitListTableView(RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super(sessionData);
  }

  public void renderObjectSpecificTable()
  {
     // Only one row can be selected at a time, and that selection triggers the named row-selection
     // event.
     getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
     getTable().setOnRowSelection("onTableRowSelection");
  }


    /**
    * Return the GUID column index for this hit list table
    */
   public int gethitListTableGuidIndex() {
       // The index 7 refers to the column position within this table's row model.
       return hitListTableGuidIndex;
   }

}
