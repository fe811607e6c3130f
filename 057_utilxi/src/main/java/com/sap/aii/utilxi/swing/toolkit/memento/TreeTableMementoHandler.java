package com.sap.aii.utilxi.swing.toolkit.memento;

import javax.swing.JTable;
import javax.swing.JTree;

/**
 * A class for memento functionality
 * (storing/restoring tree state).<br>
 * This handler saves/restores the following
 * data:
 * <ul>
 * <li>The expansion state of the entries in the tree.</li>
 * </ul>
 * In addition, the functionality of this handler is derived from
 * TableMementoHandler. See there for more details.
 *
 * @see TableMementoHandler
 */
public class TreeTableMementoHandler extends TableMementoHandler
{
    /**
	 * The tree object which this instance observes.
	 */
  	protected JTree tree;

  	/**
	 * Constructor.
     * @param table The related tree as table object.
     * @param tree The related tree component.
	 */
    public TreeTableMementoHandler(JTable table, JTree tree)
  	{
    	// The superclass constructor calls createMementoObject before tree is assigned, so that
    	// override must not use tree.
    	super(table);

        this.tree = tree;
  	}

  	/**
     * Creates the memento object.<br>
     * In this case a TreeTableMemento
     * will be provided.
     *
     * @see TreeTableMemento
     */
	protected IMemento createMementoObject()
    {
    	return new TreeTableMemento(table);
    }

    /**
     * @see IMementoHandler#setMemento
     * Restores first the tree's expansion status, and then
	 * set more table related data:
	 *<ul>
	 *<li>The selected table rows.</li>
	 *<li>If available the editor status.</li>
	 *<li>The scroll position of the parent viewport.</li>
	 *<li>Column widths.</li>
	 *<li>If possible the focused component.</li>
	 *</ul>
	 * @see TreeTableMemento#getExpansionState
	 * @see TableMementoHandler#setMemento
     */
	public void setMemento(IMemento state)
	{
		// first restore the expansion state (maybe this affects the table content)
    	setExpansionState(state);
        // Expansion is restored before the table state because expanding or collapsing changes
        // rows, and the selected row indices refer to the expanded layout.
        super.setMemento(state);
    }

    /**
     * @see IMementoHandler#createMemento
     * Stores the table related state, stops a running cell edit
     * and then adds the expansion state of the tree.
     * @see #createExpansionState
     * @see TableMementoHandler#createMemento
     */
    public IMemento createMemento()
    {
    	IMemento state = super.createMemento();

        // Editing is stopped only after the superclass captured the editor state, so the caret and
        // edit cell are still in the memento.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();

    	createExpansionState();

        return state;
    }

    /**
     * Stores the expansion state of the tree in the handler's memento object.
     */
    protected void createExpansionState()
    {
    	MementoHelper.createExpansionState(tree, memento);
    }

    /**
     * Restores the expansion state of the tree from the handler's memento object.
     */
    protected void setExpansionState(IMemento state)
    {
    	// Reads from the handler's own memento, not from state; these are the same object only
    	// when state came from this handler.
    	MementoHelper.setExpansionState(tree, memento);
    }
}
