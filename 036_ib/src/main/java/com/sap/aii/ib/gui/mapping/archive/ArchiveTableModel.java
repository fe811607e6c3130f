package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;

/**
 * Tabellenmodell für Archive mit den Spalten Name und Pfad. Die Zellen sind nicht editierbar.
 */
final class ArchiveTableModel extends AbstractObjectTableModel {

  private static class ArchiveEntry {

    Comparable name;
    Comparable path;

    ArchiveEntry(Comparable aName, Comparable aPath) {
      name = aName;
      path = aPath;
    }
  }

  private static final long serialVersionUID = 420L;

  // ************************************************************************
  //
  // Constructor
  //
  // ************************************************************************

  /**
   * 
   * @param titleName String
   * @param titlePath String
   */
  ArchiveTableModel(String titleName, String titlePath) {
    // The two columns are name and path.
    super(2);
    // setzt die Klassen der Spalten
    setColumnClasses(new Class[]{String.class, String.class});
    // setzt die Überschriften der Spalten
    setColumnNames(new String[]{titleName, titlePath});
    // Starts with no rows.
    setValus((Comparable[][]) null);
  }

  // ************************************************************************
  //
  // Public methods
  //
  // ************************************************************************

  public void setValus(Comparable[][] aValues) {
    // Always clears the table first, so a null or empty array leaves it empty.
    removeAllRows();
    // ohne Werte bleibt die Tabelle leer
    if (aValues != null && aValues.length >= 1) {
      // fülle die Tabelle
      for (int i = 0; i < aValues.length; i++) {
        // Every row must have at least two elements, [name, path]; a shorter row throws
        // ArrayIndexOutOfBoundsException.
        ArchiveEntry entry = new ArchiveEntry(aValues[i][0], aValues[i][1]);
        addRow(entry);
      }
    }
  }
  /**
   * 
   * @param rowIndex int
   * @param columnIndex int
   * @return Object
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    ArchiveEntry entry = (ArchiveEntry) getRow(rowIndex);
    switch (columnIndex) {
      case 0:
        return entry.name;
      case 1:
        return entry.path;
      default:
        // Column indexes other than 0 and 1 yield null.
        return null;
    }
  }
  
  /**
   * 
   * @param aValue Object
   * @param rowIndex int
   * @param columnIndex int
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    ArchiveEntry entry =(ArchiveEntry) getRow(rowIndex);
    
    switch (columnIndex) {
      case 0:
        // A value that is not a String throws ClassCastException. Other column indexes are
        // ignored.
        entry.name = (String) aValue;
        break;
      case 1:
        entry.path = (String) aValue;
        break;
    }
  }

  /**
   * 
   * @param rowIndex int
   * @param columnIndex int
   * @return boolean
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel#createRowObject()
   */
  public Object createRowObject() {
    // A new row starts with an empty name and an empty path.
    return new ArchiveEntry("", "");
  }

}
