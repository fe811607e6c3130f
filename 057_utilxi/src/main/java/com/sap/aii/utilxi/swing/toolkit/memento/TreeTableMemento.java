package com.sap.aii.utilxi.swing.toolkit.memento;

import javax.swing.JTable;

/**
 * Memento class for JTree and JTreeTable components.<br>
 * Adds the tree's expansion state to a TableMemento object.
 * <p>
 * <i>Note: this class is assumed to be used together with 
 * the TreeTableMementoHandler class.</i>
 * 
 * @see com.sap.aii.utilxi.swing.toolkit.memento.TreeTableMementoHandler
 */
public class TreeTableMemento extends TableMemento
{
    private final static long serialVersionUID = 42;
    
    /**
     * The name of the state entry containing information
     * about the tree's expansion state.
     */
    public static final String EXPANDED_ROWS = "expanded_rows";

    /**
     * Constructor.
     * @param treeTable The tree as JTable derived class.
     */
    public TreeTableMemento(JTable treeTable)
    {
        super(treeTable);
    }

    /**
     * Sets the tree's expansion state.
     * No interpretation of the object will occur in this class.
     * @param expandState The object with the entries expansion state.
     */
    public void setExpansionState(Object expandState)
    {
        // The object is stored as given, so its content is whatever MementoHelper writes and
        // reads.
        setStateEntry(EXPANDED_ROWS, expandState);
    }

    /**
     * Returns the tree's expansion state as it was stored
     * with {@link #setExpansionState}.
     * @return Object The tree's expansion state.
     */
    public Object getExpansionState()
    {
        return getStateEntry(EXPANDED_ROWS);
    }
}
