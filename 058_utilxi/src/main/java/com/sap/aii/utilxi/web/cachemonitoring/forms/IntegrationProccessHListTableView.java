/*
 * Hit-list table for integration-process searches: addTableGrid renders the shared table, applies
 * single-row selection with an onTableRowSelection event, and places an optional toolbar above it
 * in a one-column grid.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.toolbar.Toolbar;

public class IntegrationProccessHListTableView extends AHitListTableView {
  private static final int hitListTableGuidIndex = 3;

  public void renderObjectSpecificTable(){
    getTable().setSelectionMode(TableSelectionMode.SINGLESELECT);
    getTable().setOnRowSelection("onTableRowSelection");
  }

  public IntegrationProccessHListTableView(FormSession sessionData) {
    super(sessionData);
  }

  public GridLayout addTableGrid(Container jspCont){
    // An empty result adds nothing to the container and returns null, so callers must handle null.
    if(table.getCMTableModelRowCount() == 0)return null;
    GridLayout grid = new GridLayout();
    grid.setColumnSize(1);
    grid.setCellSpacing(5);
    GridLayoutCell jspCell1 = new GridLayoutCell("tbCell");
    GridLayoutCell jspCell = new GridLayoutCell("htCell");
    renderTable();
    renderObjectSpecificTable();
    jspCell.setContent(table.getTable());
    jspCell.setColSpan(80);
    jspCell.setWidth("100%");
    Toolbar toolbar = renderTableToolBar();
    // With a toolbar present, the toolbar takes row 1 and the table row 2; without one the table
    // moves up to row 1.
    if(toolbar != null){
      jspCell1.setContent(toolbar);
      grid.addCell(1, 1,jspCell1);
      grid.addCell(2, 1,jspCell);
    }else{
      grid.addCell(1, 1,jspCell);
    }
    jspCont.addComponent(grid);
    return grid;
  }

  public int gethitListTableGuidIndex(){
    return hitListTableGuidIndex;
  }
}
