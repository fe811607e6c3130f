/*
 * Displays a ConditionTableModel in a table with commands to insert an expression, insert a group
 * and delete selected rows. Each command checks that the table is editable, changes the model and
 * then fires a value-modified event. Double clicks are forwarded to the model as column and row,
 * and selecting a cell in column 2, the operator column, sets accessible names from that cell's
 * value. The tableModel field must follow setModel so the commands always act on the displayed
 * model.
 */
package com.sap.aii.ib.gui.condition;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTable;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

public class ConditionObjectTable extends ObjectTable
{
	
	private static final String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";
	
    protected ConditionTableModel tableModel;


    public ConditionObjectTable(ConditionTableModel tm)
    {
        super(tm);
        tableModel = tm;
        // The listener goes on the inner table so that double clicks on cells reach
        // TableMouseListener.
        getTable().addMouseListener(new TableMouseListener());
    }
    
    
    /**
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTable#addToolbarLinks(com.sap.aii.utilxi.swing.framework.MenuBuilder)
     */
    public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException
    {
    	// These toolbar paths must match the leaf paths registered in addMenuNodes.
    	mb.addToolbarLink("/insertExpr");
    	mb.addToolbarLink("/insertGroup");
    	mb.addToolbarSeparator();
    	mb.addToolbarLink("/delete");
	}
	
	
	/**
     * @see com.sap.aii.utilxi.swing.framework.tables.ObjectTable#addMenuNodes(com.sap.aii.utilxi.swing.framework.MenuBuilder)
     */
    protected void addMenuNodes(MenuBuilder mb) throws MenuBuilderException
    {
    	mb.addLeaf("/insertExpr", new InsertExprCommand());
    	mb.addLeaf("/insertGroup", new InsertGroupCommand());
    	mb.addSeparator("/");
    	mb.addLeaf("/delete", new DeleteRowsCommand());
    }
	
	
    /**
     * Keeps this class's typed model field in sync with the base table's model.
     */
    public void setModel(ConditionTableModel newModel)
    {
        super.setModel(newModel);
        tableModel = newModel;
    }
    
    
	public void updateEnabling()
	{
		// The command group can still be null, so the call is guarded.
		if (localCmdGroup != null) localCmdGroup.updateEnabling();
	}

    private class DeleteRowsCommand extends Command
    {
        public DeleteRowsCommand()
        {
            super(ToolkitIcons.DELETE_ROW, 
            	BabelMessage.createString(RB+"T_CMD_DELETEEXPR"), 
            	BabelMessage.createString(RB+"D_CMD_DELETEEXPR"));
            setScope((short) 1);
            setLocalCmdGroup(localCmdGroup);
        }

        public boolean isEnabled()
        {
            // Delete needs an editable table and at least one selected row.
            return isEditable() && getSelectedRowCount() > 0;
        }

        public void execute() throws ExecuteException
        {
        	if (!isEnabled()) return;
        	
        	// An unsorted copy of the selection is kept so the row above the first selected row
        	// can be reselected after deletion.
        	int[] brows = getTable().getSelectedRows();
        	
            int[] rows = getTable().getSelectedRows();
            // the selected rows must be sorted (min to max)
            Arrays.sort(rows);
            for (int i = 0; i < rows.length; i++)
            {
                // Rows are removed from the highest index down so earlier removals do not shift
                // rows still to be removed; e.g. selection {2, 5} removes 5..6 and then 2..3.
                tableModel.removeRows(rows[rows.length - i - 1], rows[rows.length - i - 1] + 1);
            }
            // ensure editing is canceled
            if (getTable().isEditing())
                getTable().getCellEditor().cancelCellEditing();
                
            // Listeners are informed once, after all rows are gone.
            fireValueModified();

            // select the row before the first selected row AFTER the row sorting and deleting!
            // the table may have changed!
            getTable().clearSelection();
            // Selects the row above the first deleted one, e.g. first deleted row 3 selects row 2,
            // and row 0 stays at 0.
            int frow = brows[0]-1;
            if (frow < 0) frow = 0;
            if (frow > getTable().getRowCount()) frow = getTable().getRowCount();
            // Nothing is selected when the table is empty after deletion.
            if (getTable().getRowCount() != 0) getTable().setRowSelectionInterval(frow, frow);
        }
    }

    
     
    private class InsertExprCommand extends Command
    {
        public InsertExprCommand()
        {
            super(ToolkitIcons.INSERT_ROW, 
            	BabelMessage.createString(RB+"T_CMD_INSERTEXPR"), 
            	BabelMessage.createString(RB+"D_CMD_INSERTEXPR"));
            setScope((short) 1);
            setLocalCmdGroup(localCmdGroup);
        }

        public boolean isEnabled()
        {
            return isEditable();
        }

        public void execute() throws ExecuteException
        {
        	// Checked again so that execution has no effect on a read-only table, even if the
        	// command was triggered while disabled.
        	if (!isEditable()) return;
        	
        	// For example, with rows 1 and 4 selected max is 4 and the new row goes to index 5;
        	// with no selection max is -1 and the row goes at the current row count.
        	int max = getMaxSelectionIndex();
            // insert AFTER the last selected row
            // (when no row is selected: at end)
            tableModel.createRow((max == -1) ? getRowCount() : (max + 1));
            fireValueModified();
        }
    }

    
    private class InsertGroupCommand extends Command
    {
        public InsertGroupCommand()
        {
            super(ToolkitIcons.INSERT_EXPRESSION_GROUP, 
            	BabelMessage.createString(RB+"T_CMD_INSERTGROUP"), 
            	BabelMessage.createString(RB+"D_CMD_INSERTGROUP"));
            setScope((short) 1);
            setLocalCmdGroup(localCmdGroup);
        }

        public boolean isEnabled()
        {
            return isEditable();
        }

        public void execute() throws ExecuteException
        {
        	if (!isEditable()) return;
            // The model decides where the new group is placed.
            tableModel.addGroup();
            fireValueModified();
        }
    }

    
    protected class TableMouseListener extends MouseAdapter
    {
        public TableMouseListener()
        {
        }

        public void mouseClicked(MouseEvent e)
        {
            // Single clicks are left to the base table's selection handling.
            if (e.getClickCount() == 2)
            {
                // determine the clicked cell by click coordinates
                int col = getTable().columnAtPoint(e.getPoint());
                int row = getTable().rowAtPoint(e.getPoint());
                // The model receives the column first, then the row.
                tableModel.doubleClick(col, row);
            }
        }
    }
    
    
    protected void handleCellSelection(int selectedRow, int selectedCol)
    {
    	// Only column 2 gets custom accessible names; other columns use the base handling.
    	if(selectedCol != 2)
    	{
    		super.handleCellSelection(selectedRow, selectedCol);
    	}
    	else
    	{
		    // set accessible names for all renderers/editors which may be used in the operator column
		    String op = (String)tableModel.getValueAt(selectedRow, selectedCol);
		    if (op!=null)
		    {
		    	// A non-null operator is used as the accessible name for all the renderers and
		    	// editors of the cell.
		    	setAccessibleNameForRenderer(selectedRow, selectedCol, op, op, op);
		    }
		    else
		    {
		    	// With no operator, empty strings are used as names.
		    	setAccessibleNameForRenderer(selectedRow, selectedCol, op, "", "");
		    }
    	}
    }

}
