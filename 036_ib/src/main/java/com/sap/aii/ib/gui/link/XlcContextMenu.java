package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.awt.Point;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * Creates a Menu. Each time the menu is opened contents must be checked an refreshed. Further
 * the set of items that should be rendered is selected.
 */
public class XlcContextMenu extends JPopupMenu 
{

	private static final long serialVersionUID = 42L;
	
	protected Vector<Component> components = new Vector<Component>();
	protected LinkControl linkControl;
		
	/**
	 * Constructor responsible for filling the users actions into this menu.
	 * @param actions actions to be written
	 * @param shouldBeSepartedItemsSet actions that are followed by a separator (used as keys)
	 */
	public XlcContextMenu(LinkControl linkControl, Vector actions, Map shouldBeSepartedItemsSet)
	{
		this.linkControl = linkControl;
		initializeControls(actions, shouldBeSepartedItemsSet);
        // Menu components are captured once at construction; later configure calls only change
        // visibility, never contents.
        setRequestFocusEnabled(true);
	}
	
	/**
	 * Initialize controls of the menu (actions and separators) = Flat mode.
	 * Add all components to menu. They will be enabled/disabled later.
	 */ 
	protected void initializeControls(Vector actions, Map shouldBeSepartedItemsSet) 
	{
		JMenuItem menuItem = null;
		Iterator iter = actions.iterator(); 
		while (iter.hasNext())
		{
			AbstractAction action = (AbstractAction)iter.next();
			if (action instanceof XlcActionGroup)
			{
				// A group becomes a submenu; its children take their accelerators straight from
				// their actions.
				JMenu menu = new JMenu(action);
				Action[] acs = ((XlcActionGroup)action).getActions();
				for (int i=0; i < acs.length; i++)
				{
					JMenuItem mi = new JMenuItem(acs[i]);
					mi.setAccelerator((KeyStroke)acs[i].getValue(Action.ACCELERATOR_KEY));
					menu.add(mi);
				}
				menuItem = menu;
			} 
			else
				menuItem = new JMenuItem(action);
			KeyStroke ks = null;
			if (action instanceof IXlcAction)
				ks = ((IXlcAction)action).getAccelerator();
			if (action instanceof XlcActionGroup)
				ks = null; // contains actions with accelerators
			if (ks != null)
				menuItem.setAccelerator(ks);
			// Tooltips the action may carry are suppressed in the menu.
			menuItem.setToolTipText(null);
			add(menuItem);
			// The separator map is only checked for key presence; its values are ignored.
			if (shouldBeSepartedItemsSet.containsKey(action))
				addSeparator();
		}
		// Snapshot taken after the separators are added, so configure sees items and separators in
		// menu order.
		for (int i=0; i < getComponentCount(); i++)
			components.add(getComponent(i));
	}
	
	/**
	 * Getter for components.
	 * @return vector with all nested components 
	 */
	public Vector<Component> getContextMenuComponents() 
	{
		return components;
	}
	
	/**
	 * Show operation
	 * @param invoker component
	 * @param x x coordinate
	 * @param y y coordinate
	 */
	@Override
	public void show(Component invoker, int x, int y)	
	{
		// The menu refreshes on every show, hiding disabled items before pack computes its size.
		configure(false, invoker, new Point(x,y));
		pack();
        // The position is shifted so the packed menu stays on screen.
        Point newLoc = Guitilities.adjustLocationToScreen(new Point(x,y), invoker, getPreferredSize());
		super.show(invoker, (int)newLoc.getX(), (int)newLoc.getY());
	}
	
	/**
	 * Updates the visibility of the menu items and separators regarding the set of enabled actions.
	 * @param showDisabled if true, then also disabled actions will be layouted and given to the context menu
	 * @param invoker the invoking component
	 * @param location the location of the menu
	 */
	public void configure(boolean showDisabled, Component invoker, Point location)
	{
		// A separator is shown only if the item just before it is visible and it is not the last
		// component, where numComponents is 1. Each separator resets the flag, so two separators
		// in a row show only the first.
		boolean visible=showDisabled;
		Iterator iter = components.iterator();
		int numComponents = components.size();
		while (iter.hasNext())
		{
			Object item = iter.next();
			if (item instanceof JMenuItem)
			{
				JMenuItem casted = (JMenuItem)item;
				// Every menu item is assumed to carry an IXlcAction; any other action fails the
				// cast here.
				IXlcAction action = (IXlcAction)casted.getAction();
				action.setTriggeringComponent(invoker);
				casted.setVisible(casted.isEnabled() || showDisabled);
				visible = (showDisabled || casted.isEnabled());
				if (casted instanceof JMenu)
				{
					JMenu menu = (JMenu)casted;
					Component[] items = menu.getMenuComponents();
					for (int i=0; i < items.length; i++)
					{
						if (items[i] instanceof JMenuItem)
						{
							JMenuItem mItem = (JMenuItem)items[i];
							// Submenu items take their enabled state from their actions on every
							// open.
							mItem.setEnabled(mItem.getAction().isEnabled());
						}
					}
				}
			} else if (item instanceof JPopupMenu.Separator) {
				JPopupMenu.Separator separator = (JPopupMenu.Separator)item;
				separator.setVisible(visible && (numComponents > 1));
				visible = showDisabled;
			}
			--numComponents;
		}
	}
}
