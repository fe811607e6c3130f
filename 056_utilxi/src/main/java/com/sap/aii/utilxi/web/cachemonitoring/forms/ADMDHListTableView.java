/*
 * Hit list for adapter metadata. It lets one row be selected at a time, and each selection raises
 * the onTableRowSelection event.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.enums.TableSelectionMode;

/**
 * Adapter MetaData HitList View.<br>
 * 
 */
public class ADMDHListTableView  extends AHitListTableView {



  public ADMDHListTableView(ADMDSessionData sessionData) {
    super(sessionData);
  }
  
  /**
   * Gives the base class the fixed value 4.
   */
  public int gethitListTableGuidIndex(){
    return 4;
  }

  /**
   * @see com.sap.aii.utilxi.web.cachemonitoring.forms.AHitListTableView#renderObjectSpecificTable()
   */
  public void renderObjectSpecificTable() {
    getTable().setSelectionModeExt( TableSelectionMode.SINGLESELECT);
    getTable().setOnRowSelection( "onTableRowSelection");
  }

}
