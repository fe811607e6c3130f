package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel;
import com.sap.esr.core.metamodel.api.IAttribute;

/**
 * Custom metadata table model for table showing attribute and values.
 * 
 * 
 */
class CustomMetaDataContentTableModel extends AbstractSortableObjectTableModel<Object[]> {

  /** Resource bundle name. */
  private static final String RB = "com.sap.aii.ib.gui.editor.history.rb_history.";

  private static final long serialVersionUID = 1L;

  /**
   * Creates a custom metadata content table model.
   */
  public CustomMetaDataContentTableModel() {
    // Two columns: attribute name and attribute value.
    super(2);

    setColumnClasses(new Class[]{String.class, String.class});
    // Column titles are read from the history bundle when the model is built, so they use the
    // language active at that time.
    setColumnNames(new String[]{BabelMessage.createString(RB + "COLUMN_ATTRIBUTE_NAME"), BabelMessage.createString(RB
      + "COLUMN_ATTRIBUTE_VALUE")});
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int[] getSortableColumns() {
    // Both columns can be sorted.
    return new int[]{0, 1};
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object[] createRowObject() {
    // no manual row insertion
    return null;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractSortableObjectTableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Rows are two-element arrays of unique id and value, as filled in by the history tab.
    Object row = getRow(rowIndex);
    if (columnIndex == 0) {
      // this is the attribute name column, make sure we return the name and not the unique id (descriptive string or
      // unique id)
      String uniqueID = (String) ((Object[]) row)[0];
      IAttribute definition = ClientCADManager.getDefinition(uniqueID);
      // When the attribute definition or its name is missing, the raw unique id is shown so the
      // cell is never empty.
      if (definition == null || definition.getName() == null) {
        return uniqueID;
      } else {
        return definition.getName();
      }
    }
    // this is the attribute value column
    return ((Object[]) row)[1];
  }

}
