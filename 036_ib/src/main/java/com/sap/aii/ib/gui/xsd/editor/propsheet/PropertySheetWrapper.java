package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.swing.framework.propertysheet.IGroupPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLine;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyFactory;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertySheetPanel;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTable;
import com.sap.aii.utilxi.swing.framework.propertysheet.PropertyTreeTableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.table.MouseCellRenderer;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * Adapter for the PropertySheetPanel which provides prepared objects and some convenience methods.
 *
 */
public class PropertySheetWrapper {
	/** Public constants for control of behaviour of property sheets. */
	
	/** Use the expand/collapse buttons for exposing/hiding all tree nodes. */
	public static final int EXPAND_COLLAPSE_ACTIONS = 0x002;
	
	/** Contains bits according to the desired functionality wanted for this instance. */
	private int settings = 0;

	// skeleton property sheet.
	protected PropertySheetPanel psPanel;
	protected Map actions;
	protected JToolBar toolBar;
	protected JPopupMenu popupMenu;
	
	// Close action parts; null until a close action is added.
	
	/** The Action instance is known here so that we are able to decide about removal. */
	protected Action closeAction;
	/** The appropriate button is the only one which can be removed. */
	protected JButton closeButton;
	/** Created automatically. */
	protected Component closeGlue;
	
	/** Indicates presence/ absence of the property sheet in the GUI. */
	protected boolean showing = false;
	
	/** Support for notifications about changes to the property sheet UI. */
	protected PropertyChangeSupport boundSupport;
	
	/** Default popup mouse listener */
	protected MouseListener popupHandler;
	
	protected MouseCellRenderer mouseCellRenderer;
	public static final String SHOWING_PROPERTY = "showing";
	
	/** standard background used for noneditable sheets. */
	protected static final Color readonlyColor = UITableSettings.getBackground();
	/** background used for editable sheets. */
	protected static final Color editableColor = UITableSettings.getEditableBackground();
		
	// creates table with default settings.
	public PropertySheetWrapper() {
		// EXPAND/COLLAPSE actions created by default
		settings |= EXPAND_COLLAPSE_ACTIONS;
		
		// Runs with the EXPAND_COLLAPSE_ACTIONS bit set, so the toolbar gets expand and collapse
		// buttons.
		initialize();
	}
	
	/**
	 *  If the other flags except of the EXPAND_COLLAPSE_ACTIONS are desired, then combine
	 * it with these flags by using the  | operator.
	 * 
	 * @param flags
	 */
	public PropertySheetWrapper(int flags) {
		// Flags replace the defaults; leaving out EXPAND_COLLAPSE_ACTIONS yields no
		// expand/collapse buttons or menu items.
		settings = flags;

		initialize();
	}
	
	// methods providing access to the fields
	public void addCloseAction(Action close) {
		// A null action is ignored and any close action already present stays.
		if (close == null)
			return;
		
		// Removes the old button and glue first, so the toolbar never holds two close buttons.
		if (closeAction != null)
			removeCloseAction();
		
		closeAction = close;
		
		// The glue pushes the close button to the far end of the toolbar.
		closeGlue = Box.createHorizontalGlue();
		toolBar.add(closeGlue);
		
		closeButton = Guitilities.createToolbarButton(closeAction); 
		toolBar.add(closeButton);
	}
	
	/**
	 * closeGlue is not reset, so a later add creates new glue.
	 */
	public void removeCloseAction() {
		toolBar.remove(closeGlue);
		toolBar.remove(closeButton);

		closeAction = null;
		closeButton = null;
	}
	
	/**
	 * Called by the PropertySheetWrapper's constructor.
	 * It creates base components and adapts them to meet the requirements
	 * defined by the desired binary settings flag.
	 *
	 */
	protected void initialize() {
		// works with PropertySheetPanel
		PropertyFactory propFactory = createPropertyFactory();
		
		// contains actions and GUI which controls them
		toolBar = Guitilities.createToolBar();
		
		// actual property sheet component
		psPanel = new PropertySheetPanel(propFactory, toolBar);
		
		// add the type-specific treetable editor.
		PropertyTable table = getPropertyTable();
		// The order matters: the panel must exist before the table search, and the toolbar must be
		// filled before registerActionMonitor scans it.
		TableCellRenderer renderer;
		table.setDefaultEditor(TreeTableModel.class, new PropertyTreeTableCellEditor(table.getTree(), table));
		
		renderer = createTableCellRenderer();
		table.getColumnModel().getColumn(1).setCellRenderer(renderer);    
		mouseCellRenderer = new MouseCellRenderer(table);
		
		// always created so that any of the function groups (actions) may be added
		// later without reconstructing this object.
		actions = createActions();

		// registers actions with the toolbar
		configureToolBar(actions);
		// Must follow createActions, as the menu builds its items from that map.
		addPopupMenu();

		// register for change notification in the components which displays the actions.
		registerActionMonitor();
				
		// prepare fire notification
		boundSupport = new PropertyChangeSupport(this);
	}
	
	/**
	 * Creates and returns a PropertyFactory instance. Can be used to change this default behaviour.
	 */
	protected PropertyFactory createPropertyFactory() {
		return new PropertyFactory();
	}
	
	/**
	 * Creates and returns an instance of a CellRenderer to be used as the second column cell renderer.
	 * Can be used to modify the TableCellRenderer used in the property treeview.
	 *
	 */
	protected TableCellRenderer createTableCellRenderer() {
		return new PropertyTableCellRenderer();
	}
	
	/**
	 * Creates all the actions for the individual functional groups.
	 * 
	 * @return The actions keyed by their command key. The expand action is initially disabled to reflect
	 * the fact that we initially have a fully expanded tree.
	 */
	protected Map createActions() {
		boolean b;
		Map actions = new HashMap();
		
		// Both bits must be set, so other flags combined with | do not disturb this test.
		b = ((settings & EXPAND_COLLAPSE_ACTIONS) == EXPAND_COLLAPSE_ACTIONS);
		if (b) {
			PropertySheetAction action = new ExpandAction(this);
			// initially disabled
			action.setEnabled(false);

			// Keyed by the command key, which configureToolBar, the popup and updateActionEnabling
			// look up as "expand" and "collapse".
			actions.put(action.getActionCmdKey(), action);
			
			action = new CollapseAction(this);
			actions.put(action.getActionCmdKey(), action);
		}
		
		return actions;
	}

	/**
	 * Adds the corresponding functionality to the GUI part.
	 * 
	 * @param acts	input list of properties sheet actions
	 */
	protected void configureToolBar(Map acts) {
		boolean b;
		
		b = ((settings & EXPAND_COLLAPSE_ACTIONS) == EXPAND_COLLAPSE_ACTIONS);
		if (b) {
			Object o = acts.get("expand");
			// Both keys are assumed present while the flag is set, since createActions put them
			// under the same flag.
			Action a = (Action)o;
			JButton bt = Guitilities.createToolbarButton(a);
			toolBar.add(bt);
			
			o = acts.get("collapse");
			a = (Action)o;
			bt = Guitilities.createToolbarButton(a);
			toolBar.add(bt);			
		}
	}
	/**
	 * Creates the popup menu based on the actions map
	 * and registers its mouse handler.
	 * 
	 */
	protected void addPopupMenu() {
		popupMenu = new PropertySheetPopupMenu(actions);
		
		popupHandler = new PropertySheetMouseHandler(this, (PropertySheetPopupMenu) popupMenu);

		// actual property sheet component
		JComponent c = psPanel.getPanel();

		// assigns the popup menu to the base panel
		registerPopupMouseListener(c, popupHandler);
	}
	
	/**
	 * Assigns the given mouse listener to the corresponding 
	 * areas on the given component.
	 * 
	 * @param c
	 * @param ma
	 */
	protected void registerPopupMouseListener(JComponent c, MouseListener ma) {
		if (c == null || ma == null)
			return;
		
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof JScrollPane) {
				JScrollPane scrollPane = (JScrollPane)comps[i];
				// The viewport covers the empty area below the rows too, so clicks there open the
				// popup as well.
				scrollPane.getViewport().addMouseListener(ma);
				
				/** only one JScrollPane is expected in the panel, so that
				 * we can stop as soon as we find the JScrollPane.
				 */
				return;
			}
		}

		// no scroll pane found: listen on the panel itself.
		c.addMouseListener(ma);
	}
	
	/**
	 * Register enable/disable monitor for the created actions.
	 * This is required in order to support concurrent state of actions and corresponding gui components.
	 */
	protected void registerActionMonitor() {
		// add hook for state changes of the toolbar buttons.
		if (toolBar != null) {
			// Only buttons present now are monitored, so the close button added later is not.
			Vector buttons = new Vector();
			
			for (int i = 0; i < toolBar.getComponentCount(); i++) {
				Component c = toolBar.getComponentAtIndex(i);
				if (c instanceof AbstractButton)
					buttons.add(c);
			}
			
			new PropertySheetActionMonitor(this, buttons);
		}
		
		// add hook for state changes of the popup menu buttons.
		if (popupMenu != null) {
			Vector menuItems = new Vector();
			
			for (int i = 0; i < popupMenu.getComponentCount(); i++) {
				Component c = popupMenu.getComponent(i);
				if (c instanceof AbstractButton)
					menuItems.add(c);
			}
			
			new PropertySheetActionMonitor(this, menuItems);
		}
	}
	
	/**
	 * Updates the enability of the given action and the
	 * complementary action (i.e. expand <-> collapse).
	 * 
	 * @param a Action to be updated with the state of its 
	 * 		complementary action.
	 */
	protected void updateActionEnabling(Action a) {
		// Reads the action command key; other actions are left as they are.
		String cmd = (String)a.getValue("ActionCommandKey");
		if ("expand".equalsIgnoreCase(cmd)) {
			// The action just used is disabled and its opposite enabled: after expand only
			// collapse makes sense, and the reverse.
			a.setEnabled(false);
			
			// enable the collapse action
			Object o = actions.get("collapse");
			if (o != null && o instanceof Action)
				((Action)o).setEnabled(!a.isEnabled());
		}
		else if ("collapse".equalsIgnoreCase(cmd)) {
			a.setEnabled(false);
			
			// enable the expand action
			Object o = actions.get("expand");
			if (o != null && o instanceof Action)
				((Action)o).setEnabled(!a.isEnabled());
		}
	}

	/**
	 * Provides access to the inner JTable object.
	 * @return PropertyTable instance.
	 */
	public PropertyTable getPropertyTable() {
		JComponent c = getPanel();
		// Returns null if no PropertyTable is found; initialize and update would then fail on the
		// table.
		return (PropertyTable)searchComponent(c, PropertyTable.class);
	}
	
	/**
	 * Searches recursively for the desired component.
	 * @return The first found instance which matches the named class.
	 */
	protected Component searchComponent(Container c, Class toSearch) {
		Component found = null;
		if (c == null || toSearch == null)
			return found;
		
		// Depth first, and the container itself is tested before its children, so the outermost
		// match wins.
		if (toSearch.isAssignableFrom(c.getClass()))
			return c;
		
		Component[] comps = c.getComponents();
		for (int i = 0; i < comps.length; i++) {
			if (comps[i] instanceof Container) {
					found = searchComponent((Container)comps[i], toSearch);
					if (found != null)
						return found;
			}
		}
		
		return found;
	}
	
	/**
	 * Returns the special custom wrapper.
	 * 
	 * @return Custom JPanel instance serving as the property sheet.
	 */
	public JComponent getPanel() {
		return psPanel.getPanel();
	}
	
	/**
	 * Updates the property sheet wrapper.
	 * 
	 * @param fac
	 * @param isEditable
	 * @param refresh If true this argument will cause the underlying property factory to review its lines and reload their 
	 * states.
	 */
	public void update(PropertyFactory fac, boolean isEditable, boolean refresh) {
		// backup focus owner and set it at the end.
		Component fowner = SwingUtilities.findFocusOwner( SwingUtilities.getRoot(psPanel.getPanel()) );
		
		// update the internals
		psPanel.Update(fac, isEditable, refresh);
		
		// re-register the type-specific TreeTableCellEditor
		PropertyTable table = getPropertyTable();
		// Update may rebuild the table, so the editor and renderer are set again as in initialize.
		TableCellRenderer renderer;
		table.setDefaultEditor(TreeTableModel.class, new PropertyTreeTableCellEditor(table.getTree(), table));
		
		renderer = createTableCellRenderer();
		table.getColumnModel().getColumn(1).setCellRenderer(renderer); 
		mouseCellRenderer = new MouseCellRenderer(table);
		// expands all its children
		psPanel.expandAllNodes();
		
		// adjust the gui elements which serve as action launchers accordingly
		Action a = (Action)actions.get("expand");
		// After expanding all nodes, expand is disabled and collapse enabled to match the tree.
		if (a != null)
			updateActionEnabling(a);
		
		/** set focus to the focus owner it had before update() */
		if (fowner != null)
			fowner.requestFocus();
	}

	/**
	 * @return the property factory of the underlying sheet.
	 */
	public PropertyFactory getPropertyFactory() {
		return psPanel.getPropertyFactory();
	}
	
	public void setPropertyListener(IPropertyListener l) {
		psPanel.setPropertyListener(l);
	}
	
	public IPropertyListener getPropertyListener() {
		return psPanel.getPropertyListener();
	}
	
	/**
	 * Configures the underlying sheet to display as a droptarget..
	 * @param dropable
	 */
	public void setIsDropTarget(boolean dropable) {
		psPanel.setIsDropTarget(dropable);
	}
	
	public boolean isDropTarget() {
		return psPanel.isDropTarget();
	}
	
	public void setTableFocus() {
		psPanel.setTableFocus();
	}
	
	
	/**
	 * Calls inner method.
	 * Used when focus should be withdrawn from
	 * edited field.
	 */
	public void stopEditing() {
		psPanel.stopEditing();
	}
	
	/**
	 * Returns whether the underlying sheet has the focus.
	 */
	public boolean hasFocus() {
		return psPanel.hasFocus();
	}
	
	/**
	 * Refreshes the property sheet wrapper.
	 * 
	 */
	public void refresh() {
		psPanel.Refresh();
	}
	
	/** Proxy method.
	 * Proxy method to the inner object.
	 */
	public void expandAllNodes() {
		psPanel.expandAllNodes();
	}
	
	/**
	 * Collapses all tree nodes.
	 * 
	 */
	public void collapseAllNodes() {
		psPanel.collapseAllNodes();
	}

	/**
	 * Toggles background between standard (non-editable) and editable color
	 * and sets the editing state of the sheet.
	 *  
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		psPanel.setEditable(editable);
		
		// Color and editing state change together, so read-only sheets keep the standard
		// background.
		Color c = editable ? editableColor : readonlyColor;
		psPanel.setSheetColor(c);
		
		// stops current edit action so that the state reaches the line/ model.
		if (!editable)
			psPanel.stopEditing();
	}
	
	public boolean isEditable() {
		return psPanel.isEditable();
	}

    /**
     * Allows to change the background color of the property sheet from outside.
     */
    public void setSheetColor(Color clr) {
        psPanel.setSheetColor(clr);
    }
	
	private void setLineEditable(IPropertyLine line, boolean editable) {
		// Groups are never set themselves; only their leaf lines change, at any depth.
		if (line instanceof IGroupPropertyLine) {
			IGroupPropertyLine gpl = (IGroupPropertyLine)line;
			Object[] children = gpl.getAllChildren();
			for (int i = 0; i < children.length; i++) {
				setLineEditable((IPropertyLine)children[i], editable);
			}
		} else {
			line.setEditable(editable);
		}
	}
	
	/**
	 * Indicates whether the property sheet is currently shown in the GUI.
	 */
	public boolean isShowing() {
		return showing;
	}
	
	/**
	 * Changes the state of property showing to the given one and fires a notification.
	 * 
	 * @param show
	 */
	public void setShowing(boolean show) {
		boolean oldval = showing;
		showing = show;
		// PropertyChangeSupport fires nothing when old and new values are equal.
		boundSupport.firePropertyChange(SHOWING_PROPERTY, oldval, showing);
	}
	
	public void addPropertyChangeListener(PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(l);
	}
	
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener l) {
		boundSupport.addPropertyChangeListener(propertyName, l);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(l);
	}
	
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener l) {
		boundSupport.removePropertyChangeListener(propertyName, l);
	}

	private static class MyTreeTableCellEditor extends TreeTableCellEditor {
		public MyTreeTableCellEditor(JTree tree, JTable table) {
			super(tree, table);
		}
		
		public Component getTableCellEditorComponent(JTable table,
				Object value,
				boolean isSelected,
				int r,
				int c)
		{
			// this call retrieves IPropertyLine components in the cells
			JTextField tf = (JTextField)super.getTableCellEditorComponent(table, value, isSelected, r, c);
			
			// The value is cast to IPropertyLine, and the cell shows its name, not the renderer's
			// text.
			IPropertyLine line = (IPropertyLine)value;
			tf.setText(line.getName());
			
			return tf;
		}
	}
}
