/*
 * Hit list table for these entries that lets only one row be selected at a time and raises the
 * onTableRowSelection event on selection.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enum_.TableSelectionMode;

public class RD_ID_SA_RA_CommonPart_HitListTableView
  extends AHitListTableView {
  /**
   * Reported to callers through gethitListTableGuidIndex; rows are looked up by this index.
   */
  private final static int hitListTableGuidIndex = 7;

  public RD_ID_SA_RA_CommonPart_HitListTableView(RD_ID_SA_RA_CommonPart_SessionData sessionData) {
    super(sessionData);
  }

  public void renderObjectSpecificTable() {
  	getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
  	getTable().setOnRowSelection("onTableRowSelection");
  }

  public int gethitListTableGuidIndex() {
    return hitListTableGuidIndex;
  }
}
