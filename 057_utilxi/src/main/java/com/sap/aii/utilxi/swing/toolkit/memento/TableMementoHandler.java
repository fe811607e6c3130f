package com.sap.aii.utilxi.swing.toolkit.memento;

import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.table.ITextRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

/**
 * A class for memento functionality
 * (storing/restoring table state).
 * <p>
 * This handler saves/restores the following
 * data:
 * <ul>
 * <li>The current selected cells</li>
 * <li>The Editor Caret position (if a cell is being edited)</li>
 * <li>The current viewport position</li>
 * <li>Column widths</li>
 * <li>The focused component</li>
 * </ul>
 */
public class TableMementoHandler implements IMementoHandler
                            
{
    protected JTable table;
    protected IMemento memento;
 
    /**
     * Constructor.
     * @param table The related table.
     */
    public TableMementoHandler(JTable table)
    {
        this.table = table;
        // Created once here, so every createMemento call fills and returns this same object rather
        // than a fresh one.
        memento = createMementoObject();
    }

    /**
     * @see IMementoHandler#setMemento
     */
    public void setMemento(IMemento state)
    {
        if (state != null && state instanceof TableMemento)
        {
            TableMemento tableState = (TableMemento)state;
            
            // first restore the selected cells
            TableSelection tabSelection = tableState.getSelectedCells();
            
            TableCell[] cells = tabSelection.getCells();
        
            // The first cell replaces the current selection (extend false); later cells extend it
            // from the anchor, so the restored selection is grown from the first stored cell.
            for (int c = 0; c < cells.length; c++)
            {
                int row = cells[c].getRow();
                int col = cells[c].getColumn();
            
                boolean expand = true;
                boolean columnExists = true;
                
                if (c == 0)
                    expand = false;
                
                // handle table changes - e.g. column does not 
                // exist anymore
                try 
                {
                    // Only probes the column; a stored index past the current column count throws
                    // and is skipped, so a narrowed table does not abort the restore.
                    table.getColumnModel().getColumn(col);
                } catch (ArrayIndexOutOfBoundsException ex)
                {
                    ExceptionUtil.handleIgnoredException(ex);
                    columnExists = false;
                }
                
                // Rows outside the current row count are dropped silently, which covers rows
                // removed since the memento was taken.
                if (row >= 0 && row < table.getRowCount() && columnExists)   
                    table.changeSelection(row, col, false, expand);
            }
                
            // restore the edit row and column and caret position
            TableCellEditorState editorInfo = tableState.getEditorInfo();
            // Editing starts only after selection is restored, because changeSelection would
            // otherwise act on top of an active editor.
            setEditorInfo(editorInfo);
            
            // the viewport position
            Point p = tableState.getViewPortPosition();
            Container c = table.getParent();
            
            if (p != null && c != null && c instanceof JViewport)
                ((JViewport)table.getParent()).setViewPosition(p);
                
            // and finally the column widths
            List columnWidths = tableState.getColumnWidth();
            // Widths are applied positionally, so reordered columns receive the widths of whatever
            // column now sits at each index.
            setColumnWidthInfo(columnWidths);
            
            Component ed = table.getEditorComponent();
            Component fc = tableState.getFocusedComponent();
            // Non-short-circuit operators, but every operand is a plain comparison so no side
            // effect depends on it. Focus is moved back only while an editor is showing and a
            // different component held focus.
            if (ed != null & fc != null & ed != fc)
            {
                // restore table mode
                fc.requestFocus();
            }
        }
    }
    
    /**
     * @see IMementoHandler#createMemento
     */
    public IMemento createMemento() 
    {   
        // Cast holds because the constructor builds the memento through createMementoObject, which
        // subclasses must keep returning a TableMemento subtype.
        TableMemento tableState = (TableMemento)memento;

        // first save the selected cells
        TableSelection tabSelection = new TableSelection(table, false);

        tableState.setSelectedCells(tabSelection);
            
        // store edit mode
        tableState.setEditorInfo(createEditorInfo());
        
        // store the viewport position
        Container cont = table.getParent();
        if (cont != null && cont instanceof JViewport)
        {
            JViewport vp = (JViewport)cont;
            tableState.setViewPortPosition(vp.getViewPosition());
        }
        
        // store the column width
        tableState.setColumnWidths(createColumnWidthInfo());
        
        // store table mode
        KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Component fo = kfm.getFocusOwner();
        
        // A null focus owner leaves any previously stored component in place, since the same
        // memento object is reused.
        if (fo != null)
            tableState.setFocusedComponent(fo);
        
        return tableState;
    }
    
    /**
     * Creates the memento object.<br>
     * As memento objects are handler
     * specific, this method will be called
     * from the constructor in order
     * to initialize the handler instance.
     * By overriding this method derived
     * classes can create more specific memento objects.
     */
    protected IMemento createMementoObject()
    {
        return new TableMemento(table);
    }
    
    /**
     * Returns the current editor state.
     * @return Returns the TableCellEditorState object.
     */
    protected TableCellEditorState createEditorInfo()
    {
        TableCellEditorState edInfo = new TableCellEditorState();
        
        // When not editing, the returned state keeps its default indices; setEditorInfo starts an
        // editor only for non-negative row and column.
        if (table.isEditing())
        {
            edInfo.rowIndex = table.getEditingRow();
            edInfo.columnIndex = table.getEditingColumn();

            Component ecomp = table.getEditorComponent();
            
            JTextComponent textComp = null;
            
            // Wrapping renderers are unwrapped first so the caret of the inner text field is
            // recorded.
            if (ecomp instanceof ITextRenderer)
                ecomp = ((ITextRenderer)ecomp).getTextComponent();
            
            if (ecomp instanceof JTextComponent)
                textComp = (JTextComponent)ecomp;
            
            // store caret position if possible
            if (textComp != null)
                edInfo.caretPosition = textComp.getCaretPosition();
        }
        
        return edInfo;
    }
    
    /**
     * Restores the editor status. Assumed to be
     * called after the more general cell selection operations.
     * @param editorInfo The TableCellEditor structure that describes
     * the editor status.
     */
    protected void setEditorInfo(TableCellEditorState editorInfo)
    {
        // if the editor row/column are set, start editing
        if (editorInfo.rowIndex >= 0 && editorInfo.columnIndex >= 0)
        {
            boolean b = table.editCellAt(editorInfo.rowIndex, editorInfo.columnIndex);
            
            if (b && editorInfo.caretPosition >= 0) 
            {
                // set caret position
                Component ecomp = table.getEditorComponent();
            
                JTextComponent textComp = null;
            
                if (ecomp instanceof ITextRenderer)
                    textComp = ((ITextRenderer)ecomp).getTextComponent();
                else if (ecomp instanceof JTextComponent)
                    textComp = (JTextComponent)ecomp;
            
                if (textComp != null)
                {
                    // just make sure we do not run into exceptions
                    int textLength = textComp.getDocument().getLength();
                    int caretPos = editorInfo.caretPosition;
                    
                    // A caret beyond the current text, e.g. 12 in a 5-character value, is reset to
                    // the start instead of clamped to the end, keeping setCaretPosition from
                    // throwing.
                    if (caretPos > textLength)
                        caretPos = 0;
                        
                    textComp.setCaretPosition(caretPos);
                }
            }
        }
    }
    
    /**
     * Returns the current column widths.
     * @return List The list contains the column width as Integer objects.
     */
    protected List createColumnWidthInfo()
    {
        ArrayList<Integer> list = new ArrayList<Integer>();
        
        TableColumnModel tcm = table.getColumnModel();
        
        for (int i = 0 ; i < tcm.getColumnCount(); i++)
        {
            Integer width = new Integer(tcm.getColumn(i).getPreferredWidth());
            list.add(width);
        }
        
        return list;
    }
    
    /**
     * Restores the column widths of the table.
     * Assumed to be called after the more general cell selection operations.
     * @param aList The list with column widths. The elements are Integer
     * objects; surplus entries beyond the table's column count are ignored.
     */
    protected void setColumnWidthInfo(List aList)
    {
        TableColumnModel tcm = table.getColumnModel();
        
        int numColumns = tcm.getColumnCount();
        Iterator iter = aList.iterator();
        
        // Stops at whichever runs out first: extra stored widths are ignored, and trailing columns
        // without a stored width keep their own.
        for (int i = 0 ; i < numColumns && iter.hasNext(); i++)
        {
            Integer width = (Integer)iter.next();
            tcm.getColumn(i).setPreferredWidth(width);
        }
    }
}
