package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IToolTipTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableSelection;

import java.awt.event.MouseEvent;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * This agent creates tooltips for the table based on the information defined in the
 * table model. A tooltip creator can be passed to the agent. If no specific 
 * {@link ITableToolTipCreator} is set to the agent, the default tooltip creator
 * is created. The tooltip is created based on the table cell. 
 */
public class ToolTipTableModelAgent extends AbstractTableModelAgent
{
    /**
     * The tooltip creator
     */
    protected ITableToolTipCreator toolTipCreator;
    
    /**
     * Returns true
     * @return <code>true</code> always
     */
	@Override
	public boolean canReset() 
	{
		return true;
	}

    /**
     * Sets up default tooltip creator.
     */
    public ToolTipTableModelAgent()
    {
        super();
        // The default creator is an inner class and reads the agent's table and model, so it only
        // works once setup has run.
        toolTipCreator = new TableToolTipCreator();
    }

    /**
     * Sets up a tooltip agent for a table
     * @param ttCreator <code>ITableToolTipCreator</code> which creates tooltip for cells.
     */
    public ToolTipTableModelAgent(ITableToolTipCreator ttCreator)
    {
        super();
        toolTipCreator = ttCreator;
        
    }

    /**
     * Sets up the tooltip of the table. Mainly sets the tooltip creator
     * @param table <code>PolyTable</code> to set tooltip.
     * @param model Model must be of type <code>IToolTipTableModel</code>.
     */
    @Override
    public void setup(PolyTable table, TableModel model)
    {
        if( model instanceof IToolTipTableModel )
        {
            super.setup(table, model);
            // The creator is installed only for a model with tooltip support; for any other model
            // the table is left untouched.
            table.setToolTipCreator(toolTipCreator);
        }
    }

    /**
     * Sets the tooltip creator of the table to null and applies reset
     * from the super class.
     */
    @Override
    public void reset()
    {
        if( isSetup() && canReset() )
        {
            // Clears the creator before super.reset(), while the table reference is still in use.
            table.setToolTipCreator(null);
            super.reset();
        }
    }

    /**
     * Returns <code>IToolTipTableModel</code> which is the exact interface representation
     *  required for this agent to work properly.
     * @return <code>IToolTipTableModel</code> Interface class that is required
     * for the tooltip agent.
     */
	@Override
	public Class getModelInterfaceType()
	{
		return IToolTipTableModel.class;
	}

    /**
     * Returns the <code>ITableToolTipCreator</code> that creates tooltips for the agent.
     * @return <code>ITableToolTipCreator</code> tooltip creator.
     */
    public ITableToolTipCreator getToolTipCreator()
    {
        return toolTipCreator;
    }

    /**
     * Sets a new tooltip creator to the agent. If agent is already set-up then the new 
     * tooltip creator is set to the table. 
     * @param toolTipCreator <code>ITableToolTipCreator</code> which creates a new tooltip
     */
    public void setToolTipCreator(ITableToolTipCreator toolTipCreator)
    {
        this.toolTipCreator = toolTipCreator;
        // Before setup there is no table, so the creator is only stored here and applied later in
        // setup.
        if( isSetup() )
        {
            table.setToolTipCreator( toolTipCreator );
        }
    }

    /**
     * A default implementation of a {@link ITableToolTipCreator}. It uses
     * a {@link ToolTip} object to build the text displayed over a table.
     */
    protected class TableToolTipCreator implements ITableToolTipCreator
    {
        /**
         * One cell instance is reused and changed on every call, so returned tooltips must not
         * depend on keeping it.
         */
        private TableCell cell = new TableCell(-1,-1); 
        
        /**
         * Create the tooltip text for a <code>PolyTable</code>
         * at the given point.
         *
         * @param e Point on which the tooltip must be generated.
         * @return The tooltip text, or <code>null</code> if there is none.
         */
        public String createToolTip(MouseEvent e)
        {
            int row = table.rowAtPoint(e.getPoint());
            int column = table.columnAtPoint(e.getPoint());
            
            // rowAtPoint and columnAtPoint return -1 outside the table, and in that case no
            // tooltip is shown.
            if (row > -1 && column > -1)
            {
                IToolTipTableModel ttm = (IToolTipTableModel)model;
                
                cell.setRow(row);
                // transform the column to a model index!!!!
                int modelColumn = table.getColumnModel().getColumn(column).getModelIndex();
                cell.setColumn( modelColumn );
                
                TableColumnModel cmodel = table.getColumnModel();
                // Model indices of the visible columns in view order. For example, a hidden model
                // column 1 gives {0,2,3}.
                int[] visibleColumns = new int[cmodel.getColumnCount()];
                for( int i=0; i < visibleColumns.length; i++ )
                {
                    visibleColumns[i] = cmodel.getColumn(i).getModelIndex();
                }

                TableModel toolTipData = ttm.getToolTip(cell, new TableSelection(table), visibleColumns);
                ToolTip ttip = new ToolTip(toolTipData.getColumnCount());
                ttip.setHasTitle(true); // the first row should be the description
                
                for (int i = 0; i < toolTipData.getRowCount(); i++)
                {
                    for (int j = 0; j < toolTipData.getColumnCount(); j++)
                    {
                        // Row 0 is added with the extra argument 1 as the title row, which matches
                        // setHasTitle(true).
                        if (i == 0) // header of tooltip means, the first row of the tooltip is the header
                            ttip.add(toolTipData.getValueAt(i, j), 1);
                        else // normal tooltip row
                            ttip.add(toolTipData.getValueAt(i, j));
                    }
                }
                // An empty tooltip model gives null, so no tooltip appears.
                return (toolTipData.getRowCount() > 0) ? ttip.toString() : null;
            }
            return null;
        }
    }   // TableToolTipCreator
    
}
