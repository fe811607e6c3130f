package com.sap.aii.utilxi.swing.toolkit.memento;

import java.io.Serializable;

/**
 * Holds the status of the selected cell editor.
 * The state of the status is:<ul>
 * <li>row index of the selected cell</li>
 * <li>column index of the selected cell</li>
 * <li>carret position in the text field, or -1 if no value has been set</li>
 * </ul>
 */
public class TableCellEditorState
    implements Serializable
{

    /** Serial version UID */    
    private final static long serialVersionUID = 42;

    /** Default value indicating that this state has not been set */
    public int rowIndex = -1;
    /** Default value indicating that this state has not been set */
    public int columnIndex = -1;
    /** Default value indicating that this state has not been set */
    public int caretPosition = -1;

    /**
     * Creates a non-state default object.
     *
     */
    public TableCellEditorState()
    {
        super();
    }
    
    /**
     * Standard constructor setting the values to the parameter values.
     *
     * @param row index of selected row, or -1 if non selected
     * @param col index of selected column, or -1 if non selected
     * @param caret position of the cursor in the textfield, or -1 if non set
     */
    public TableCellEditorState(int row, int col, int caret)
    {
      super();
      rowIndex = row;
      columnIndex = col;
      caretPosition = caret;
    }
}
