package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.test.PolyTableTestTableModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * When a column header gets clicked, the whole column is selected.
 */
public class ColumnSelectionAgent extends AbstractTableAgent
{
	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(ColumnSelectionAgent.class.getName());	

	
	private JTableHeader tableHeader;
	private MouseListener mouseListener = null;

	
	/**
	 * Sets up the agent and installs the header mouse listener.
	 */
	@Override
	public void setup(PolyTable table, TableModel model)
	{
		if(model instanceof TableModel)
		{
			super.setup(table, model);

			tableHeader = table.getTableHeader();
		
			mouseListener = new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// A click outside any column gives -1 here; such a click is ignored.
					int col = tableHeader.columnAtPoint(e.getPoint());
					if(col < 0)
					{
						return;
					}
					
					int rowCount           = table.getRowCount();
					int selRowCount        = table.getSelectedRowCount();
					int[] selColumns = table.getSelectedColumns();
					
					// The check runs on every click, so a table that is not set up correctly only
					// logs a warning and ignores the click.
					if(!checkForAgentPreconditions())
					{
						return;	
					}
					
					// When the already fully selected column is clicked again, then we deselect everything
					if((selRowCount==rowCount && selColumns.length==1 && selColumns[0]==col))
					{
						table.clearSelection();
					}
					// Select the whole column
					else
					{
						// The column is selected first, then all rows. With both row and column
						// selection allowed, this selects exactly that column's cells.
						table.setColumnSelectionInterval(col, col);
						
						// An empty table has no row interval to select. Without this guard,
						// setRowSelectionInterval(0, -1) would be called.
						if((rowCount-1)>=0)
						{
							table.setRowSelectionInterval(0, rowCount-1);
						}
					}
				}
			};
      		
			tableHeader.addMouseListener(mouseListener);
		}
	}
	
	/**
	 * Special handling of this agent which requires some settings to the table.
	 */
	private boolean checkForAgentPreconditions()
	{
	    String s = "";  
	    
		if(!table.getRowSelectionAllowed())
	    {
	        s += "<instance of PolyTable>.setRowSelectionAllowed(true); - ";    
	    }
	    
	    if(!table.getColumnSelectionAllowed())
	    {
	        s += "<instance of PolyTable>.setColumnSelectionAllowed(true); - ";    
	    }
	    
	    // The agent requires clear-selection to be turned off. This presumably keeps the table
	    // from clearing the column selection that was just made.
	    if(table.isClearSelectionEnabled())
	    {
	        s += "<instance of PolyTable>.setClearSelectionEnabled(false); - ";    
	    }
	    
	    // Every unmet setting is gathered into one warning, each ending with " - ".
	    if(s.length()>0)
	    {
	      s += "... is precondition for the ColumnSelectionAgent to work properly! Skipped execution! ";
	      logger.warning(s);
	      return false;
	    }
	    
	    return true;
	}
  
	  
	/**
	 * Boolean flag to determine, if this agent is enabled or not (independent from the actor categories).
	 * 
	 * @see AbstractTableAgent
	 */
	public boolean isEnabled()
	{
		return true; 
	}
	
	/**
	 * Reset agent.
	 * 
	 * @see AbstractTableAgent
	 */
	@Override
	public void reset()
	{
	  // get the table header
	  JTableHeader header = table.getTableHeader();
	  
	  // remove listener
	  header.removeMouseListener(this.mouseListener);
	  
	  // call super
	  super.reset();
	}

	  /**
	   * Boolean flag to determine, if this agent can be resetted completely or not.
	   * 
	   * @see AbstractTableAgent
	   */
	  @Override
	  public boolean canReset()
	  {
	    return true;
	  }
	  
	/**
	 * Not implemented yet.
	 * 
	 * @see AbstractTableAgent
	 */
	@Override
	protected void createActions()
	{
	}
  
	/**
	 * Main - For test and development.
	 */
	public static void main(String[] args)
	{
	  // Create the frame
	  JFrame frame = new JFrame("ColumnSelectionAgent Test");
	  
	  // Create the tablemodel
	  TableModel model = new PolyTableTestTableModel();
	  	  
	  // Create the table
	  PolyTable tbl = new PolyTable(model);
	  PolyTablePanel tblp = new PolyTablePanel(tbl);
	  
	  // Very important for the ColumnSelectionAgent
	  tbl.setRowSelectionAllowed(true);
	  tbl.setColumnSelectionAllowed(true);
	  tbl.setClearSelectionEnabled(false);
	  
	  // Create an instance of the ColumnSelectionAgent
	  ColumnSelectionAgent csa = new ColumnSelectionAgent();
	 
	  // Add the agent to the table
	  tbl.addTableAgent(csa, true);

	  // Add the table panel to the frame
	  frame.getContentPane().add(tblp);
	  
	  // Display the frame
	  frame.pack();
	  frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	  frame.setVisible(true);
	}
	
}
