/*
 * Adds a text search panel to a PolyTable's toolbar. setup builds a search handler that suits the
 * table type, a SearchPanel, and a SearchPanelController that links the two, then appends the
 * panel after a toolbar separator. reset removes the panel, resets the handler and clears every
 * reference, including the table and model, so the agent holds nothing afterwards.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.SearchTableTextHandler;
import com.sap.aii.utilxi.swing.toolkit.table.SearchTreeTableTextHandler;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchPanel;
import com.sap.aii.utilxi.swing.toolkit.textsearch.SearchPanelController;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTable;

import javax.swing.table.TableModel;

public class SearchTableTextAgent extends AbstractTableAgent 
{
	/**
	 * Passed to SearchPanelController as its initial open state; the no-argument constructor uses
	 * true.
	 */
	private boolean isInitiallyOpen = true; 
	//////////////////////////////////////////
	//           Data Members               //
	//////////////////////////////////////////

	protected SearchTableTextHandler searchTableTextHandler;
	protected SearchPanel searchPanel;
	protected SearchPanelController searchPanelController;

	//////////////////////////////////////////
	//            Implements               //
	//////////////////////////////////////////
	
	public boolean canReset() { return true; }
	
	public SearchTableTextAgent() {
		this(true);
	}
	
	public SearchTableTextAgent(boolean isInitiallyOpen) { 
		this.isInitiallyOpen = isInitiallyOpen;
	}
	
	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent#setup(com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable, TableModel)
	 */
	public void setup(PolyTable table, TableModel model) {

		// A TreeTable gets the tree-specific handler, and any other table gets the plain one.
		super.setup(table, model);
		
		// Instantiate the TableTextHandler and pass the PolyTable instance
		  if (table instanceof TreeTable)
			  searchTableTextHandler = new SearchTreeTableTextHandler((TreeTable)table);
		  else
			  searchTableTextHandler = new SearchTableTextHandler(table);

		// Add some spacing to the Toolbar
		table.addToolBarSeparator();

		// Instantiate the SearchPanel
		searchPanel = new SearchPanel();

		// Instantiate the SearchPanelController, and pass the TableTextHandler
		searchPanelController = new SearchPanelController(searchPanel, searchTableTextHandler, isInitiallyOpen);

		// Add the SearchPanel to the internal toolbar
		table.getToolBar().add(searchPanel);

	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent#reset()
	 */
	public void reset() {

		// Guards against reset before setup, when searchPanel and the handler are still null.
		if (isSetup() && canReset()) 
		{
			// Remove the SearchPanel
			table.removeToolBarComponent(searchPanel);
		
			// The handler is reset before its reference is dropped, so it can release what it
			// holds on the table.
			searchTableTextHandler.reset();
			searchTableTextHandler = null;

			searchPanelController = null;
			searchPanel = null;
		
			// Call super
			super.reset();

			// These are cleared only after super.reset returns, so the superclass reset still runs
			// with them set.
			table = null;
			model = null;
		}
	}
	
}
