package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTCell;
import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEventSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableTextField;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * An editor for TreeTableModel's.
 *
 * Text changes in the editor are reported as table cell editor events.
 */
public class XsdTreeTableCellEditor
  extends TreeTableCellEditor implements ITableCellEditor, DocumentListener {

        protected TableCellEditorEventSupport evtSupport =
                        new TableCellEditorEventSupport();
        /**
         * Cleared while the editor is being loaded, so filling the text field does not report a
         * user change.
         */
        protected boolean shouldFireEvent = true;
        protected JTable table;
        protected int row;
        protected int column;
        protected String oldCellValue;

  //######## Methods of cell editor base class ###############


  /**
   * Constructor of XsdTreeTableCellEditor.
   * @param t The tree
   * @param table The table
   */
  public XsdTreeTableCellEditor(JTree t,JTable table) {
    super(t,table);

    // Assumes the inherited editor component is a TreeTableTextField; the document listener
    // reports each text change.
    TreeTableTextField ttf = (TreeTableTextField)editorComponent;
    ttf.getDocument().addDocumentListener(this);
  }


  /**
   * Get the edited cell, updated with the text of the editor.
   * @return The edited cell
   */
  public Object getCellEditorValue(){
        TreeTableTextField textField
        = (TreeTableTextField)editorComponent;
     XsTCell aCell = (XsTCell)value;
     if(aCell != null && textField != null)
           aCell.setValue(textField.getText());
          return aCell;
  }

  /**
   * Prepares the editor component with the value of the cell
   */

  public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int r, int c){
        shouldFireEvent = false;
        this.table = table;
        this.oldValue = value;
            this.row = r;
            this.column = c;
        //get the component
    Component ecomp = super.getTableCellEditorComponent(table,value,isSelected,r,c);

     TreeTableTextField textField
    = (TreeTableTextField)ecomp;
     XsTCell aCell = null;
     if(value instanceof XsTCell){
        aCell = (XsTCell)value;
            oldCellValue = aCell.getValue();
            int length = aCell.getLength();
            // A negative length is clamped to 0 before it is passed to setMaxLength.
            length = length > 0 ? length : 0;
            ((LimitedTextField)textField).setMaxLength(length);

        String val = aCell.getValue();
        textField.setText(val != null ? val : null);
    }
        shouldFireEvent = true;
    return ecomp;
  }

  /**
   * Returns true if the table is editable and the cell addressed by
   * <code>anEvent</code> is editable
   */
  public boolean isCellEditable(EventObject e) {
        int row = -1;
        int col = -1;
        //get the value
        XsTCell aCell = (XsTCell)this.value;
      if(e == null) {
          if(aCell != null){
            // With no triggering event, for example when editing starts from code, editing needs
            // both an editable cell and an editable table.
            return aCell.isEditable() ? ((PolyTable)this.myTable).isEditable() : false;
         }else
             return false;
      }
      if (e instanceof MouseEvent) {
            MouseEvent mevt = (MouseEvent) e;
            row = myTable.rowAtPoint(mevt.getPoint());
            col = myTable.columnAtPoint(mevt.getPoint());
            Object value = myTable.getValueAt(row, col);
            if(value instanceof XsTCell){
                aCell = (XsTCell)value;
          }
        //forward the event to the tree
        int columnSize = myTable.getColumnCount();
        for(int counter = 0;counter < columnSize;counter++){
                if(myTable.getColumnClass(counter) == TreeTableModel.class){

                    MouseEvent me = (MouseEvent)e;
                    // The click is moved into the tree's coordinates by subtracting the tree
                    // column's x offset, so expand and collapse handles respond. For example, a
                    // click at x=130 with the tree column at x=100 reaches the tree at x=30.
                    MouseEvent newME = new MouseEvent(myTree,
                             me.getID(),
                             me.getWhen(),
                             me.getModifiers(),
                            me.getX() -
                            myTable.getCellRect(0,counter,true).x,
                            me.getY(),
                            me.getClickCount(),
                            me.isPopupTrigger());
                     myTree.dispatchEvent(newME);
                    break;
                }
        }
            // The tree gets the click even when there are too few clicks to start editing.
            if (mevt.getClickCount() >= getClickCountToStart()) { //enough clicks to start editing
                 return ((PolyTable)this.myTable).isEditable() &&
                         (aCell != null) &&
                         aCell.isEditable();
            }
        return false;

        }
        return false;
  }


  /**
   * add the a callback listener
   */
  public void addTableCellEditorListener(TableCellEditorListener listener) {
    evtSupport.addTableCellEditorListener(listener);
  }

  /**
   * remove the a callback listener
   */
  public void removeTableCellEditorListener(TableCellEditorListener listener) {
    evtSupport.removeTableCellEditorListener(listener);
  }

    //######## Implementation of ITableCellEditor interface ###############

    /**
     * Get the component which shall possess the keyboard focus when the cell editor
     * is activated.
     *
     * @return Initial focus component
     */
        public Component getInitialFocusComponent() {
                return editorComponent;
        }

        //######## Implementation of DocumentListener interface ###############

    /**
     * Fires a data change event
     */
        public void insertUpdate(DocumentEvent e) { fireDataChange(e); }

    /**
     * Fires a data change event
     */
        public void removeUpdate(DocumentEvent e) { fireDataChange(e); }

    /**
     * Fires a data change event
     */
        public void changedUpdate(DocumentEvent e) { fireDataChange(e); }

    /**
         * Fire the data change event.
         */
        protected void fireDataChange(DocumentEvent e) {
        // The cell editor value is fetched before firing so that value reflects the current text.
        value = getCellEditorValue();
        if (shouldFireEvent) {

                String newCellValue = ((TreeTableTextField)editorComponent)
                                                        .getText();
                TableCellEditorEvent edEvt = new TableCellEditorEvent(this, table,
                                                oldCellValue, newCellValue,
                                                row, column, true,
                                                null, e);
                evtSupport.fireEditorDataChange(edEvt);
        }
        oldValue = value;
        // Records the value just reported, so the next event's old value is this one; a value that
        // is not an XsTCell throws a ClassCastException here.
        oldCellValue = ((XsTCell)value).getValue();
        }

}
