/*
 * Sets up the hit-list table for party search results. Selecting a row raises the
 * "onTableRowSelection" event, and the details header is built from that row's column 1 value.
 * addTableGrid runs the common renderTable step and then this class's table settings, and places
 * the table in a grid with an optional toolbar above it. The class reports column 2 as its GUID
 * column.
 */
package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sap.aii.utilxi.log.api.Logger;
import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.enums.TableSelectionMode;
import com.sapportals.htmlb.toolbar.Toolbar;

public class PartyHListTableView extends AHitListTableView {

    ///////////////////////////////////////////////////////////////////////////
    // CONSTANTS
    ///////////////////////////////////////////////////////////////////////////

    private static final int hitListTableGuidIndex = 2;

    ///////////////////////////////////////////////////////////////////////////
    // FIELDS
    ///////////////////////////////////////////////////////////////////////////

    Logger logger;

    ///////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////////

    public PartyHListTableView(PartySessionData sessionData) {
      super(sessionData);
    }


    ///////////////////////////////////////////////////////////////////////////
    // METHODS
    ///////////////////////////////////////////////////////////////////////////

    ///////////////////////////////////////////////////////////////////
    // AHitListTableView ABSTRACT METHOD IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////

    public String getTextForDetailsHeader(int row) {
        // Column 1 is read as the party text for the given model row. For example, a party value
        // "P1" yields the header "  (P1)", with two leading spaces before the parenthesis.
        String party = getTable().getModel().getValueAt(row,1).getValueAsString();
        return "  (" + party + ")";
    }

    public void renderObjectSpecificTable()
    {
       getTable().setSelectionModeExt(TableSelectionMode.SINGLESELECT);
       getTable().setOnRowSelection("onTableRowSelection");
    }

    public GridLayout addTableGrid(Container jspCont) {
      // Check for 0 row data count
      if (table.getCMTableModelRowCount()==0) {
        // With no rows, nothing is added to jspCont and the caller receives null instead of a
        // grid, so callers must check for null.
        return null;
      }

      GridLayout grid = new GridLayout();

      GridLayoutCell jspCell1 = new GridLayoutCell("tbCell");
      GridLayoutCell jspCell = new GridLayoutCell("htCell");

      renderTable();
      // The order matters: the object-specific selection settings are applied after renderTable
      // has run.
      renderObjectSpecificTable();

      jspCell.setContent(table.getTable());
      // Column 1 is stretched to the full table width.
      getTable().getColumn(1).setWidth("100%");
      Toolbar toolbar = renderTableToolBar();
      // With a toolbar, it takes grid row 1 and the table moves to row 2. Without one, the table
      // sits alone in row 1.
      if (toolbar != null) {
        jspCell1.setContent(toolbar);
        grid.addCell(1, 1, jspCell1);
        grid.addCell(2, 1, jspCell);
      } else {
        grid.addCell(1, 1, jspCell);
      }
      jspCont.addComponent(grid);
      return grid;
    }

  /**
   * Return the GUID column index for this hit list table
   */
  public int gethitListTableGuidIndex() {
    return hitListTableGuidIndex;
  }


}
