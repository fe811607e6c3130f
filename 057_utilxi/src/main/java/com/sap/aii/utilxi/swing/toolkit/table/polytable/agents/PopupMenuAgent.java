package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * <p>
 * Adds the functionality of popup menus to the PolyTable.
 * </p>
 */
public class PopupMenuAgent
	extends AbstractTableAgent
	implements
		MouseListener,
		PropertyChangeListener,
		PopupMenuListener,
		HierarchyListener
{

	/////////////////
	/// Constants ///
	/////////////////
	public static final String CELL_EDITOR_PROPERTY = "tableCellEditor";

	/////////////////
	//    Fields   //
	/////////////////

	protected boolean popupMenuEnabled = true;
	/**
	 * When true, disabled menu items stay visible and titles with no entries are not hidden.
	 */
	protected boolean disabledItemsVisible = false;

	// Last mouse location, in table coordinates
	static Point mouseLocation = new Point(-1,-1);

	// The PopupMenu to display
	protected JPopupMenu popup;

	// Accelerator Action
	protected ShowContextMenuAction contextMenuAction;

	/**
	 * Value returned by customizePopupMenu, passed back to resetPopupMenu when the popup closes.
	 */
	protected Object savedState;

	public PopupMenuAgent(){
	}

	public PopupMenuAgent(boolean disabledItemsVisible){
		this.disabledItemsVisible = disabledItemsVisible;
	}

	/////////////////////////////////
	//    Public Implementations   //
	/////////////////////////////////

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent#canReset()
	 */
	public boolean canReset()
	{
		return true;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent#setup(com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable, TableModel)
	 */
	public void setup(PolyTable table, TableModel model)
	{
		super.setup(table, model);

		// Attach listeners
		popup = table.getPopupMenu();
		// setup needs the table to supply a popup menu; popup.addPopupMenuListener is called on it
		// without a null check.
		popup.addPopupMenuListener(this);
		table.addMouseListener(this);
		table.addPropertyChangeListener(CELL_EDITOR_PROPERTY, this);
		table.addHierarchyListener(this);

		// Create a new Accelerator Action
		contextMenuAction = new ShowContextMenuAction(this);
		table.registerAccelerator(contextMenuAction);
	}

	/**
	 * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent#reset()
	 */
	public void reset()
	{

		// Only reset if we have been previously setup successfully
		if (isSetup() && canReset())
		{

			// Remove Listeners
			table.removeMouseListener(this);
			table.removePropertyChangeListener(
				CELL_EDITOR_PROPERTY,
				this);
			table.removeHierarchyListener(this);

			// The viewport gets this listener in hierarchyChanged, so it is removed here as well
			// so clicks below the last row stop being handled.
			Component c = table.getParent();
			if( c != null )
			{
				if( c instanceof JViewport )
				{
					c.removeMouseListener(this);
				}
			}

			Component ec = table.getEditorComponent();
			if( ec != null )
			{
				ec.removeMouseListener(this);
			}

			popup.removePopupMenuListener(this);
			popup = null;
			// Create a new Accelerator Action
			contextMenuAction = new ShowContextMenuAction(this);
			table.unregisterAccelerator(contextMenuAction);

			// Call super
			super.reset();
		}

	}

	////////////////////////////////////////////
	//    Implementation: PropertyListener    //
	////////////////////////////////////////////

	public void propertyChange(PropertyChangeEvent evt)
	{

		// Both casts assume only "tableCellEditor" events arrive, which holds because setup
		// registers for that property alone.
		TableCellEditor newCellEditor =
			(TableCellEditor) evt.getNewValue();
		TableCellEditor oldCellEditor =
			(TableCellEditor) evt.getOldValue();
		Component c = null;

		// Add mouse listener because the editing component will now be listened
		// to.
		if (newCellEditor != null)
		{
			// The listener also goes on the editor component and its descendants, so a right-click
			// on a cell being edited still opens the menu.
			c = table.getEditorComponent();
			if (c != null)
			{
				c.addMouseListener(this);
				if (c instanceof Container)
					registerMouseListener(
						(Container) c,
						this,
						true);
			}
		}

		// Remove registered listeners from the cell editor because this will
		// no longer be edited, as the editor has lost focus.
		if (oldCellEditor != null)
		{
			// The editor component is used without a null check when an old editor is present.
			c = table.getEditorComponent();
			c.removeMouseListener(this);
			if (c instanceof Container)
				registerMouseListener(
					(Container) c,
					this,
					false);
		}
	}

	/**
	 * Adds or removes the listener on every descendant of c, depth first; c itself is not changed.
	 */
	public void registerMouseListener(
		Container c,
		MouseListener listener,
		boolean register)
	{
		// Iterates recursively through the component hierarchy
		for (int i = 0; i < c.getComponentCount(); i++)
		{
			Component child = c.getComponent(i);
			if (register)
				child.addMouseListener(listener);
			else
				child.removeMouseListener(listener);
			if (child instanceof Container)
				registerMouseListener(
					(Container) child,
					listener,
					register);
		}
	}

	///////////////////////////////////////
	//     Implementation: MouseListener //
	///////////////////////////////////////

	/**
	 * @see java.awt.event.MouseListener#mousePressed(MouseEvent)
	 */
	public void mousePressed(MouseEvent e)
	{
		mouseEvent(e, false);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseReleased(MouseEvent e)
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Only the release passes isReleased=true; press, click and release all run the trigger
		// check because the popup trigger comes on different events on different platforms.
		mouseEvent(e, true);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(MouseEvent)
	 */
	public void mouseClicked(MouseEvent e)
	{
		mouseEvent(e, false);
	}


	/**
	 * @see java.awt.event.MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e)
	{}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e)
	{}

	private void mouseEvent(MouseEvent e, boolean isReleased)
	{
		if (!isSetup())
			return;

		Object source = e.getSource();

		Point location = new Point(e.getX(), e.getY());

		// Events may come from the viewport or editor components, so the point is converted into
		// table coordinates before rows and columns are looked up.
		mouseLocation = SwingUtilities.convertPoint((Component)source, e.getX(), e.getY(), table);

		// Get the coordinates of the point
		int rowIndex = table.rowAtPoint(mouseLocation);
		int colIndex = table.columnAtPoint(mouseLocation);

		// Determine whether this event is the popup trigger
		boolean isTrigger = e.isPopupTrigger();
		boolean isButton1 = ((e.getModifiers() & InputEvent.BUTTON1_MASK) != 0);

		// On the popup trigger, select the clicked cell if it is not selected yet;
		// a button-1 press outside all rows clears the selection.
		if (rowIndex >= 0 && isTrigger)
		{
			// The clicked cell is selected only when it is not selected yet, so right-clicking
			// inside an existing multi-selection keeps that selection.
			if (!table.isRowSelected(rowIndex) ||
				!table.isColumnSelected(colIndex))
			{
				if (table.getRowSelectionAllowed())
					table.setRowSelectionInterval(rowIndex, rowIndex);
				// Column selection is set even when row selection is not allowed.
				if (colIndex >= 0)
					table.setColumnSelectionInterval(colIndex, colIndex);
			}
		}
		else if (!isReleased && rowIndex == -1 && isButton1 && table.getSelectedRowCount()>0)
		{
			table.clearSelection();
		}

		// Is the popup trigger?
		if (isTrigger)
		{

			if(popup != null && table.isContextMenuEnabled() && isPopupMenuEnabled())
			{

				// The popup is customized before its preferred size is read, so the screen
				// adjustment uses the customized size.
				savedState = customizePopupMenu(rowIndex,colIndex,popup,table);

				// The location is computed from the event's raw x and y, but the popup is shown
				// relative to e.getComponent().
				location = Guitilities.adjustLocationToScreen(
					new Point(e.getX(), e.getY()),
					table,
					popup.getPreferredSize());

				// Visibility is set after customizing, so items enabled or disabled by
				// customizePopupMenu are hidden correctly.
				configureItemVisibility2(disabledItemsVisible);

				popup.show(
					e.getComponent(),
					(int) location.getX(),
					(int) location.getY());

			}
		}
	}

	public void showPopupAtCell(int row, int col)
	{

		if(popup != null && table.isContextMenuEnabled() && isPopupMenuEnabled())
		{

			savedState = customizePopupMenu(row,col,popup,table);

			// The popup opens at the top-left corner of the cell, spacing included, moved to stay
			// on screen.
			Rectangle cellRectangle = table.getCellRect(row, col, true);

			Point location = new Point(cellRectangle.x,cellRectangle.y);
			location = Guitilities.adjustLocationToScreen(
				new Point(location.x, location.y),
				table,
				popup.getPreferredSize());

			configureItemVisibility2(disabledItemsVisible);

			popup.show(
				table,
				(int) location.getX(),
				(int) location.getY());

		}

	}

	public boolean isPopupMenuEnabled()
	{
		return popupMenuEnabled;
	}

	/**
	 * Enables and disables the default popup menu and will not effect and
	 * custom association with the normal popup
	 */
	public void setPopupMenuEnabled(boolean popupEnabled)
	{
		popupMenuEnabled = popupEnabled;
	}

	////////////////////////////////////////////////////
	//    Implementation: PopupMenuListener           //
	////////////////////////////////////////////////////

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(PopupMenuEvent)
	 */
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{

		// De-Activate ToolTips
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		// Tooltips are turned off everywhere in the application while the menu is open;
		// popupMenuWillBecomeInvisible turns them back on.
		ttm.setEnabled(false);

	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(PopupMenuEvent)
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{

		// Activate ToolTips
		ToolTipManager ttm = ToolTipManager.sharedInstance();
		ttm.setEnabled(true);

		//
		// Clean State
		//
		resetPopupMenu(savedState, popup,table);

	}

	/**
	 * @see javax.swing.event.PopupMenuListener#popupMenuCanceled(PopupMenuEvent)
	 */
	public void popupMenuCanceled(PopupMenuEvent e)
	{
	}

	/**
	 * Add another listener for this popup
	 */
	public void addPopupMenuListener(PopupMenuListener listener)
	{
		// popup is null before setup and after reset, so calling this outside that span throws.
		popup.addPopupMenuListener(listener);
	}

	/**
	 * Remove a listener from the popup menu listeners
	 */
	public void removePopupMenuListener(PopupMenuListener listener)
	{
		popup.removePopupMenuListener(listener);
	}

	/**
	 * Returns the last location this popup menu was activated at
	 */
	public static Point getMouseLocation()
	{
		return mouseLocation;
	}

	/**
	 * Return a handle onto the internal PopupMenu
	 * @return JPopupMenu
	 */
	public JPopupMenu getPopupMenu()
	{
		// Returns null unless the agent is set up, so callers do not get the popup after reset.
		if( isSetup() )
		{
			return popup;
		}
		return null;
	}

	/**
	 * Returns the cell at the current location of the mouse
	 */
	public TableCell getCurrentCell()
	{
		return getTableCellForPoint(mouseLocation);
	}

	//////////////////////////////////////////////
	//            Protected Methods             //
	//////////////////////////////////////////////

	protected Object customizePopupMenu(
		int row,
		int column,
		JPopupMenu pop,
		PolyTable tab)
	{
		// Hook for subclasses to change the menu before it is shown; the value returned comes back
		// to resetPopupMenu.
		return null;
	}

	protected void resetPopupMenu(
		Object savedState,
		JPopupMenu pop,
		PolyTable tab)
	{
	}

	/**
	 * Hide all disabled items in the menu. Detects separators and titles automatically. Titles without any
	 * visible items are hidden as well unless show disabled items is set to true.
	 * @param showDisabledItems whether disabled items, empty titles and their separators stay visible
	 */
	protected void configureItemVisibility2(boolean showDisabledItems)
	{
		if (popup != null)
		{
			// showSeparator holds whether the last item seen before a separator was visible; a
			// separator is shown only if that is true.
			boolean showSeparator = showDisabledItems; // direction to check (from separator) for items
			int titleIndex = -1; // indicates if we have a title at the moment and which index is has
			boolean titleHasEntries = false; // indicates items with that title are (not) visible
			for (int i = 0; i < popup.getComponentCount(); i++)
			{
				Component item = popup.getComponent(i);
				if (item instanceof JMenuItem)
				{
					JMenuItem aMenuItem = (JMenuItem) item;
					// titles have no action
					if (aMenuItem.getAction() == null)
					{
						// last title was not needed as it was empty
						if (titleIndex >= 0 && !titleHasEntries && !showDisabledItems)
						{
							((JMenuItem) popup.getComponent(titleIndex)).setVisible(false);
						}
						titleIndex = i;
						titleHasEntries = false; // a new title has no entries yet
					}
					else
					{ // menu entry
						aMenuItem.setVisible(aMenuItem.isEnabled() || showDisabledItems);
						titleHasEntries |= aMenuItem.isVisible();

						// remember if we saw items on a specific side of a separator
						showSeparator = showDisabledItems || aMenuItem.isEnabled();
					}
				}
				else
				{
					if (item instanceof JPopupMenu.Separator)
					{
						JPopupMenu.Separator separator = (JPopupMenu.Separator) item;
						separator.setVisible(showSeparator);
						// After a separator, the flag goes back to showDisabledItems until the
						// next item sets it.
						showSeparator = showDisabledItems; // reset "search mode"
					}
				}
			}
			// now the very last title must checked again, because the loop is already done otherwise we cannot
			// test if it is the very last or not.
			if (titleIndex >= 0 && !titleHasEntries && !showDisabledItems)
			{
				((JMenuItem) popup.getComponent(titleIndex)).setVisible(false);
			}
		}
	}

	/**
	 * Returns the table cell for a given point
	 */
	protected TableCell getTableCellForPoint(Point p)
	{
		TableCell cell = new TableCell(-1, -1);
		if (isSetup() && p != null)
		{
			cell.setRow(table.rowAtPoint(p));
			cell.setColumn(table.columnAtPoint(p));
		}

		return cell;
	}

	/**
	 * @see java.awt.event.HierarchyListener#hierarchyChanged(HierarchyEvent)
	 */
	public void hierarchyChanged(HierarchyEvent e) {

		long flags = e.getChangeFlags();

		// Only parent changes matter: once the table is inside a JViewport, clicks in the empty
		// area under the rows are also handled.
		if((flags & HierarchyEvent.PARENT_CHANGED) != 0)
		{

			Container c = e.getChangedParent();
			if(c instanceof JViewport) {
				c.addMouseListener(this);
			}

		}

	}

	//////////////////////////////////////////
	//         Action(s)                    //
	//////////////////////////////////////////

	public class ShowContextMenuAction extends TableAction
	{

		private static final long serialVersionUID = 42L;

		public ShowContextMenuAction(ITableAgent owner)
		{
			super(null, "ContextMenu", null);
			// Shift+F10 shows the menu from the keyboard at the last mouse location.
			setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F10, KeyEvent.SHIFT_MASK));
			setEnabled(true);
			setOwner(owner);
		}

		public boolean isEnabled()
		{
			return table.isContextMenuEnabled() && isPopupMenuEnabled();
		}

		public void actionPerformed(ActionEvent e)
		{
			if (!isEnabled())
				return;

			// Is there a current selection?
			int rowIndex = table.rowAtPoint(mouseLocation);
			int colIndex = table.columnAtPoint(mouseLocation);
			if (rowIndex == -1 || colIndex == -1)
				return;

			// Unlike a mouse trigger, this path does not call customizePopupMenu or
			// configureItemVisibility2.
			Point location = Guitilities.adjustLocationToScreen(
				mouseLocation,
				table,
				popup.getPreferredSize());

			// Show the menu
			popup.show(
				table,
				(int) location.getX(),
				(int) location.getY());

		}

	}

	public boolean isDisabledItemsVisible()
	{
		return disabledItemsVisible;
	}

	public void setDisabledItemsVisible(boolean disabledItemsVisible)
	{
		this.disabledItemsVisible = disabledItemsVisible;
	}

}
