package com.sap.aii.utilxi.swing.toolkit.memento;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JTable;

/**
 * Introduces specialized table behavior for the memento pattern.
 */
public class TableMemento
    extends BaseMemento
{

  /** Serial version UID */
  private final static long serialVersionUID = 42;

  /** The entry used for the focused component */
  public final static String FOCUSED_COMP = "table.focused_comp";
  /** The entry used for the selected table cells */
  public final static String SELECTED_CELLS = "table.selected_cells";

  /**The entry used for the editing row and column. Can be null if the table is not editing */
  public final static String EDITOR_INFO = "table.editor_info";
  /**
   * The entry used to store the portion of the data being viewed
   * in the viewport. For larger tables this is the upper left corner
   * of the table.
   */
  public final static String VIEWPORT_POSITION = "table.viewport_position";

  /**
   * The entry used to store a list of the width for each column
   * in this table.
   */
  public final static String COLUMN_WIDTHS = "table.column_widths";

  /**
   * Creates the memento for the table.
   *
   * @param table the table to create the memento for
   */
  public TableMemento(JTable table)
  {
    // The table becomes the memento source, so MementoHelper.setSubMementos restores it only if
    // the table is an IMementoHandler.
    super(table);
  }
  
  /**
   * Stores the focused component in this memento.
   *
   * @param comp the component that should be focused after restore of this memento
   */
  public void setFocusedComponent(Component comp)
  {
    this.setStateEntry(FOCUSED_COMP, comp);
  }

  /**
   * Retrieves the focused component in this memento.
   *
   * @return the component to be focused
   */
  public Component getFocusedComponent()
  {
    return (Component)this.getStateEntry(FOCUSED_COMP);
  }

  /**
   * Stores the position of the view port in this memento.
   *
   * @param point the upper left point of the view port
   */
  public void setViewPortPosition(Point point)
  {
      this.setStateEntry(VIEWPORT_POSITION, point);
  }

  /**
   * Retrieves the position of the view port in this memento.
   *
   * @return the upper left corner of the view port
   */
  public Point getViewPortPosition()
  {
      return (Point)this.getStateEntry(VIEWPORT_POSITION);
  }
  
  
  /**
   * Sets the TableSelection of selected cells to be stored into this memento. 
   * Cell ranges are kept unchanged.
   *
   * @param selectedCells the selection to set
   */
  public void setSelectedCells( TableSelection selectedCells )
  {
     
    // The selection object is stored by reference, so later changes to it also change this
    // memento.
    setStateEntry( SELECTED_CELLS, selectedCells );
  }
  
  /**
   * Returns the TableSelection of selected cells from the memento.
   *
   * @return the currently selected cells in the table, or null
   */
  public TableSelection getSelectedCells()
  {
    return (TableSelection) getStateEntry(SELECTED_CELLS);
  }
  

  /**
   * Sets the editor info in this memento. Contains the row and column index of
   * the cell that should be reselected for editing.
   *
   * @param editorInfo the new editor information or null if no information should be stored
   */
  public void setEditorInfo(TableCellEditorState editorInfo)
  {
      this.setStateEntry(EDITOR_INFO,editorInfo);
  }

  /**
   * Retrieves the stored cell editor state.
   *
   * @return the current stored state or null if no information is stored
   */
  public TableCellEditorState getEditorInfo()
  {
    return (TableCellEditorState)this.getStateEntry(EDITOR_INFO);
  }
  
  /**
   * Sets the column width to the input list.
   *
   * @param aList the list of column widths
   */
  public void setColumnWidths(List aList)
  {
    this.setStateEntry( COLUMN_WIDTHS, aList );
  }
  
  /**
   * Returns the list of column width or null if none was set. The order is the
   * same as the columns.
   *
   * @return the list of column widths
   */
  public List getColumnWidth()
  {
    // Returns whatever list was stored, or null; it is not checked against the current number of
    // columns.
    return (List)this.getStateEntry(COLUMN_WIDTHS);
  }
}
