/*
 * Table cell editor offering, for each row, only the operators allowed for the attribute in column
 * 0 of that row. All instances share one static QueryOperatorEditor, which is refilled on every
 * edit from an AttributeKey built from the object type given to setObjectType and the row's
 * attribute id.
 */
package com.sap.aii.ib.gui.search.condition;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.search.misc.AttributeKey;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableModel;

public class QueryOperatorTableCellEditor extends DefaultCellEditor {

  /**
   * Static, so every table using this editor shares the same combo box component.
   */
  private final static QueryOperatorEditor editor = new QueryOperatorEditor();
  /**
   * Reused key, overwritten on each edit before the combo box is refilled.
   */
  private AttributeKey attributeKey = new AttributeKey();
  private XiTypeId objectType;

  public QueryOperatorTableCellEditor() {
    super( editor );
    // Replaces the delegate created by the superclass constructor with a ComboBoxDelegate bound to
    // the shared combo box.
    this.editorComponent = editor;
    this.delegate = new ComboBoxDelegate();
    ( (ComboBoxDelegate) this.delegate).setComboBox(editor);
    // Editing starts on a single click.
    this.setClickCountToStart(1);
  }

  /**
   * Returns the selected operator code, not its display symbol.
   */
  public Object getCellEditorValue() {
    return ( (AttributeEditor) editorComponent).getAttributeValue();
  }

  public void setObjectType( XiTypeId objectType_) {
    this.objectType = objectType_;
  }

  public Component getTableCellEditorComponent(JTable table_, Object value_,
      boolean isSelected_, int row_, int column_) {
    TableModel model = table_.getModel();
    // Column 0 must hold the attribute id as a String, or the cast throws ClassCastException.
    String attributeId = (String) model.getValueAt(row_, 0);
    // The key is filled first because setAttribute repopulates the list, and the incoming value is
    // selected only after that.
    this.attributeKey.objectType = this.objectType;
    this.attributeKey.attributeId = attributeId;

    ( (QueryOperatorEditor) editorComponent).setAttribute(this.attributeKey);
    ( (QueryOperatorEditor) editorComponent).setSelectedItem(value_);
    return editorComponent;
  }

  protected class ComboBoxDelegate
      extends DefaultCellEditor.EditorDelegate {

    private JComboBox box;

    public ComboBoxDelegate() {
      super();
    }

    /**
     * Each call adds this delegate as a listener again; the constructor calls it once.
     */
    public void setComboBox( JComboBox box_) {
      this.box = box_;
      this.box.addActionListener(this);
    }

    public Object getCellEditorValue() {
      return this.box.getSelectedItem();    	
    }

    public void setValue( Object value_) {      
      this.box.setSelectedItem(value_);
    }

  }
}
