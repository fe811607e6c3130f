/*
 * Supplies a three-column table model of UDDI publication rows, with every column typed as String.
 * Each cell lookup is handed to the row object, and new rows come from createRowObject.
 */
package com.sap.aii.ib.gui.uddi;

import com.sap.aii.ib.core.uddi.UDDIPublicationTableRow;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

/**
 * The UDDIPublicationTableModel contains UDDI publication info
 * (UDDI key, entity type and details) as table rows.
 */
public class UDDIPublicationTableModel 
extends AbstractObjectTableModel<UDDIPublicationTableRow> {

  public UDDIPublicationTableModel() 
  {
    // The 3 passed here matches the three classes and three names set below.
    super(3);
    Class[] colclass = { 
        String.class, 
        String.class, 
        String.class };
    this.setColumnClasses(colclass);
    
    String[] colNames = { "UDDI Key", "UDDI Entity Type", "Details"};
    this.setColumnNames(colNames);
  }

  @Override
  public UDDIPublicationTableRow createRowObject() {
    return new UDDIPublicationTableRow();
  }
  
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    UDDIPublicationTableRow row = 
      this.getRow(rowIndex);
    // The row maps columnIndex to its own field, so the value order must stay aligned with the
    // column names above.
    return row.getValueAt(columnIndex);
  }
}
