/*
 * Installs a SelectionColumn on a PolyTable and offers an action that shows or hides it.
 * createActions builds the ToggleSelectionColumnAction and keeps a typed reference in
 * toggleAction. setup creates the column with the chosen style, shows it when showColumn is set,
 * and registers a hierarchy listener that shows it again when the table's parent becomes a
 * JViewport. The action tracks the installed state itself rather than asking the column, so setup
 * marks it installed whenever it shows the column.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.SelectionColumn;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.JViewport;
import javax.swing.table.TableModel;

public class SelectionColumnAgent
	extends AbstractTableAgent
	implements HierarchyListener
{
	/**
	 * Action id that setup also uses to find the action again through getAction.
	 */
	public static final String TOGGLE_SELECTION_COLUMN_ACTION = "ToggleSelectionColumnAction";

	protected ToggleSelectionColumnAction toggleAction;
	
	protected SelectionColumn selectionColumn;
	
	protected boolean showColumn = true;
	
	protected boolean showToggleAction = false;
	
	/**
	 * Read only when setup creates the SelectionColumn, so changing it later affects only the next
	 * setup.
	 */
	protected int style = 2;

	/////////////////////////////
	//         Methods         //
	/////////////////////////////

	public boolean canReset()	{ return true; }

	/**
	 * @see SelectionColumnAgent#SelectionColumnAgent(boolean, boolean, int)
	 */
	public SelectionColumnAgent()
	{
		// Defaults: the column is shown, the toggle action is not shown, and the style is 2.
		this(true, false, 2);
	}
	
	/**
	 * @see SelectionColumnAgent#SelectionColumnAgent(boolean, boolean, int)
	 */
	public SelectionColumnAgent(boolean showColumn)
	{
		this(showColumn, false, 2);
	}

	/**
	 * @see SelectionColumnAgent#SelectionColumnAgent(boolean, boolean, int)
	 */
	public SelectionColumnAgent(boolean showColumn, int style)
	{
		this(showColumn, false, style);
	}
	
	public SelectionColumnAgent(boolean showColumn, boolean showAction, int style) {
		this.showColumn = showColumn;
		this.showToggleAction = showAction;
		this.style = style;
	}


	public void setup(PolyTable table, TableModel model)
	{
		// Looked up before super.setup; when showToggleAction is false, bit 128 is cleared from
		// the action's configuration flags.
		ITableAction action = getAction(TOGGLE_SELECTION_COLUMN_ACTION);
		
		if(action != null && !showToggleAction)
		{
			TableActionFlags f = action.getConfigurationFlags();
			f.resetFlags( 128 );
		}

		super.setup(table, model);
		table.addHierarchyListener(this);
		
		// A new SelectionColumn is built on every setup, with the current style.
		selectionColumn = new SelectionColumn(table, style);
			
		// Marking the action installed keeps it in step with the visible column, so its next
		// invocation hides the column; this relies on createActions having filled toggleAction.
		if(showColumn) {
			showSelectionColumn();
			( toggleAction ).setIsInstalled(true);
		}

	}

	public void reset()
	{
		if (isSetup() && canReset())
		{
			table.removeHierarchyListener(this);
			removeSelectionColumn();
			super.reset();
		}
	}

	public void showSelectionColumn() {
			selectionColumn.showSelectionColumn();
	}
	
	public void removeSelectionColumn() {
		
		// Removes the column only while it is showing, so reset on a hidden column does nothing
		// here.
		if(selectionColumn.isShowing())
		{
			selectionColumn.removeSelectionColumn();
		}
	}

	//////////////////////////
	//    Implementations   //
	//////////////////////////
	
	protected void createActions()
	{
		// Replaces the actions with a vector that holds only the toggle action.
		actions = new Vector<ITableAction>();
		
		ToggleSelectionColumnAction toggle = new ToggleSelectionColumnAction(this);
		actions.add(toggle);
		
		toggleAction = toggle;

	}
	
	public void hierarchyChanged(HierarchyEvent e) {

		long flags = e.getChangeFlags();

		if((flags & HierarchyEvent.PARENT_CHANGED) != 0)
		{
			Container c = e.getChangedParent();
			// Shows the column when the table lands in a viewport, for example when it is added to
			// a JScrollPane after setup, as long as showColumn is set.
			if(c instanceof JViewport && showColumn)
			{
				showSelectionColumn();
			}
		}
	}
	
	/**
	 * Returns the selection column managed by this agent.
	 */
	public SelectionColumn getSelectionColumn() {
		return selectionColumn;
	}
	
	public void setPopupMenuInvoker(PopupMenuAgent popupMenuAgent) {
		// Valid only after setup, since selectionColumn is null before then.
		selectionColumn.setPopupMenuInvoker(popupMenuAgent);
	}
	
	//////////////////////////////////////////
	//             Action(s)                //
	//////////////////////////////////////////

	// Function: Show / Hide Row Number column
	public class ToggleSelectionColumnAction extends TableAction
	{
		private static final long serialVersionUID = 42L;

		protected boolean isInstalled = false;

		/**
		 * Create the Action
		 */
		public ToggleSelectionColumnAction(ITableAgent owner)
		{
			super(
				ToolkitIcons.ROW_NUMBERS,
				BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.T_CMD_ROW_NUMBERS", new Object[0]),
				BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.D_CMD_ROW_NUMBERS", new Object[0]));
			
			setEnabled(true);
			setOwner(owner);

			TableActionFlags flags = getConfigurationFlags();
			// Clears bit 64 from this action's own configuration flags.
			flags.resetFlags( 64 );
			
			setActionId(SelectionColumnAgent.TOGGLE_SELECTION_COLUMN_ACTION);

		}

		public boolean isEnabled()
		{
			return super.isEnabled();
		}

		/**
		 * Toggles the selection column.
		 */
		public void actionPerformed(ActionEvent e)
		{
			// Chooses from the tracked flag, not from the column: installed true leads to removal
			// and the flag turns false, and the next call shows the column again.
			if(isInstalled) {
				removeSelectionColumn();
			} else {
				showSelectionColumn();
			}
			
			isInstalled = !isInstalled;
		}

		public void setIsInstalled(boolean b)
		{
			this.isInstalled = b;
		}

	}

	public boolean isShowToggleAction()
	{
		return showToggleAction;
	}

	public void setShowToggleAction(boolean showToggleAction)
	{
		this.showToggleAction = showToggleAction;
	}

	public int getStyle()
	{
		return style;
	}

	/**
	 * Takes effect only on the next setup, because the column reads the style when it is built.
	 */
	public void setStyle(int style)
	{
		this.style = style;
	}
}
