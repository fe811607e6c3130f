package com.sap.aii.utilxi.web.cachemonitoring.forms;

import com.sapportals.htmlb.Container;
import com.sapportals.htmlb.GridLayout;
import com.sapportals.htmlb.GridLayoutCell;
import com.sapportals.htmlb.enum_.TableSelectionMode;
import com.sapportals.htmlb.toolbar.Toolbar;

/**
 * The party hit list view. It consists of toolbar controls, and the hitlist
 * table.
 * 
 */
public class PartyHListTableView extends AHitListTableView {
  /**
   * Column of the hit list row that holds the GUID; differs from the mapping view because the
   * party table has other columns.
   */
  private static final int hitListTableGuidIndex = 2;

  /**
   * Constructor
   * 
   * @param sData
   */
  public PartyHListTableView( PartySessionData sData ) {
    super( sData );
  }

  /**
   * Returns the party name of the given row for the details header.
   * 
   * @param row
   */
  public String getTextForDetailsHeader( int row ) {
    // Column 1 holds the party name, which is shown in brackets after the details heading, e.g. "
    // (P1)".
    String party = getTable().getModel().getValueAt( row, 1 ).getValueAsString();
    return "  (" + party + ")";
  }

  /**
   * Renders the specific table format.
   */
  // the hit list table is single-select and fires onTableRowSelection
  public void renderObjectSpecificTable() {
    getTable().setSelectionMode( TableSelectionMode.SINGLESELECT );
    getTable().setOnRowSelection( "onTableRowSelection" );
  }

  /**
   * This Method must be overridden if more component apart from the HList table
   * are to be added. note: it adds the HlistTable to the grid only if the hlist
   * table has atleast one row.
   * 
   * @return the created grid, or null if the table is empty
   */
  public GridLayout addTableGrid( Container jspCont ) {

    // An empty hit list adds nothing to the container, and callers must cope with the null return.
    if ( table.getCMTableModelRowCount() == 0 ) {
      return null;
    }

    GridLayout grid = new GridLayout();

    GridLayoutCell jspCell1 = new GridLayoutCell( "tbCell" );
    GridLayoutCell jspCell = new GridLayoutCell( "htCell" );

    // Generic rendering runs first so the single-select settings applied next override it.
    renderTable();

    renderObjectSpecificTable();

    jspCell.setContent( table.getTable() );
    // Widens the name column to fill the table.
    getTable().getColumn( 1 ).setWidth( "100%" );

    Toolbar toolbar = renderTableToolBar();
    // With a toolbar the table moves down to row 2; without one it takes row 1.
    if ( toolbar != null ) {
      jspCell1.setContent( toolbar );
      grid.addCell( 1, 1, jspCell1 );
      grid.addCell( 2, 1, jspCell );
    }
    else {
      grid.addCell( 1, 1, jspCell );
    }

    jspCont.addComponent( grid );

    return grid;
  }

  public int gethitListTableGuidIndex() {
    return hitListTableGuidIndex;
  }
}
