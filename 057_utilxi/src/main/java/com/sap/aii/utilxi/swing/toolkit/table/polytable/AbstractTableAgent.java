package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.mtaction.IBToolButton;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * This abstract class offers a default implementation of the methods in
 * ITableAgent.
 */
public abstract class AbstractTableAgent implements ITableAgent,
		ListSelectionListener {

	/**
	 * Prefix for resource keys; the action title key is appended to it in addToPopupMenu.
	 */
	public static final String RB_ACTIONS = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

	/** The table this agent is assigned to, when is set is checked with isSetup() */
	protected PolyTable table;

	/** The model this agent is assigned to, when is set is checked with isSetup() */
	protected TableModel model;

	/** a parent agent. */
	protected ICoordinatorAgent parentAgent;

	/** Listener that reacts to changes of the table's selection models */
	protected SelectionModelChangeListener selectionModelListener;

	/** Listener that reacts to enabling changes fo the table */
	protected TableEnablingListener tableEnablingListener;

	/** The list of actions to be offered through UI elements. */
	protected Vector<ITableAction> actions;

	/**
	 * String identifying the property name key for the group title to be added
	 * to the popup menu
	 */
	protected String actionTitleKey;

	/**
	 * String identifying the group title to be added to the popup menu Obsolete;
	 * use actionTitleKey instead
	 */
	protected String actionGroupTitle;

	/** List of elements added to the popup menu */
	protected Vector<Component> popupElements;

	/** List of elements added to the tool bar */
	protected Vector<Component> toolBarElements;

	/** Constructor */
	public AbstractTableAgent() {
		actions = new Vector<ITableAction>();
		actionTitleKey = null;
		actionGroupTitle = null;
		popupElements = new Vector<Component>();
		toolBarElements = new Vector<Component>();
		// This runs during superclass construction, so subclass field initializers have not run
		// yet when a createActions override is called.
		createActions();
	}

	/** @see ICoordinatorAgent */
	public boolean isSetup() {
		return table != null && model != null;
	}

	/** @see ICoordinatorAgent */
	public void setup(PolyTable table, TableModel model) {
		this.table = table;
		this.model = model;
		// Actions need the table and model before they are placed in the UI and enabled. The
		// listeners register last because they read the table from this agent.
		configureActions();
		addToPopupMenu();
		addToToolBar();
		updateActionEnabling();

		selectionModelListener = new SelectionModelChangeListener(this);
		selectionModelListener.setup();

		tableEnablingListener = new TableEnablingListener(this);
		tableEnablingListener.setup();
	}

	/**
	 * Removes all references to the table and model from the agent so that it
	 * can be reused for a different table/model pair.
	 */
	public void reset() {
		// canReset() is false by default, so reset does nothing unless a subclass opts in.
		if (isSetup() && canReset()) {

			removeFromPopupMenu();
			removeFromToolBar();
			popupElements.removeAllElements();
			toolBarElements.removeAllElements();
			// The actions are cleared and created again, so a later setup shows a fresh set.
			actions.clear();
			createActions();

			selectionModelListener.reset();
			tableEnablingListener.reset();

			selectionModelListener = null;
			tableEnablingListener = null;

			table = null;
			model = null;

		}
	}

	/**
	 * Returns true if the agent can be reset. Subclasses can overwrite this
	 * method.
	 * 
	 * @return true if the agent can be reset, false otherwise
	 * 
	 */
	public boolean canReset() {
		return false;
	}

	public boolean hasActions() {
		return actions.size() > 0;
	}

	/** @see ICoordinatorAgent */
	public void setParent(ICoordinatorAgent parentAgent) {
		this.parentAgent = parentAgent;
	}

	/** @see ICoordinatorAgent */
	public ICoordinatorAgent getParent() {
		return parentAgent;
	}

	/**
	 * Passes table and table model to all actions. Can be called whenever table
	 * or model change.
	 */
	public void configureActions() {
		for (int i = 0; i < actions.size(); i++) {
			actions.elementAt(i).setTable(table);
			actions.elementAt(i).setTableModel(model);
		}
	}

	/** @see ITableAgent */
	public ITableAction[] getActions() {
		return actions.toArray(new ITableAction[0]);
	}

	public ITableAction[] getMenuActions() {
		ArrayList<ITableAction> menuActions = new ArrayList<ITableAction>();
		for (ITableAction ta : actions) {
			// Flag 128 marks popup-menu actions and flag 64 marks toolbar actions; addToPopupMenu
			// and addToToolBar use the same tests.
			if (ta.getConfigurationFlags().isSet(128))
				menuActions.add(ta);
		}
		return menuActions.toArray(new ITableAction[menuActions.size()]);
	}

	public ITableAction[] getToolBarActions() {
		ArrayList<ITableAction> toolBarActions = new ArrayList<ITableAction>();
		for (ITableAction ta : actions) {
			if (ta.getConfigurationFlags().isSet(64))
				toolBarActions.add(ta);
		}
		return toolBarActions.toArray(new ITableAction[toolBarActions.size()]);
	}

	/** @see ITableAgent */
	public void setActions(ITableAction[] actions) {
		// The array is copied into a new Vector. Unlike addAction, this does not give the actions
		// the table or model, and it does not touch the UI.
		this.actions = new Vector<ITableAction>(Arrays.asList(actions));
	}

	/** @see ITableAgent */
	public void addAction(ITableAction action) {
		actions.add(action);
		action.setTable(table);
		action.setTableModel(model);
	}

	/** @see ITableAgent */
	public void addAction(ITableAction action, int position, boolean toToolBar,
			boolean toPopup) {
		// This overload avoids a duplicate entry, but it still adds UI elements each time it is
		// called.
		if (!actions.contains(action)) {
			actions.add(action);
		}
		action.setTable(table);
		action.setTableModel(model);
		Component c = null;
		// UI elements are created only after setup. Before that, the action is only recorded, and
		// setup later places it through the flags.
		if (toToolBar && isSetup()) {
			c = table.addToolBarButton(action, position);
			toolBarElements.add(c);
		}
		if (toPopup && isSetup()) {
			c = table.addMenuItem(action, position);
			popupElements.add(c);
		}
	}

	/** @see ITableAgent */
	public void addAction(ITableAction action, boolean toToolBar,
			boolean toPopup) {
		// Unlike the positioned overload, this one does not check for an existing entry, so the
		// same action can appear twice.
		actions.add(action);
		action.setTable(table);
		action.setTableModel(model);
		Component c = null;
		if (toToolBar && isSetup()) {
			c = table.addToolBarButton(action);
			toolBarElements.add(c);
		}
		if (toPopup && isSetup()) {
			c = table.addMenuItem(action);
			popupElements.add(c);
		}
	}

	/** @see ITableAgent */
	public ITableAction getAction(String actionId) {
		ITableAction action = null;
		if (actionId == null) {
			return null;
		}

		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			ITableAction current = (ITableAction) iter.next();
			if (actionId.equals(current.getActionId())) {
				action = current;
				break;
			}
		}
		return action;

	}

	/** @see ITableAgent */
	public ITableAction removeAction(String actionId) {
		ITableAction action = getAction(actionId);
		if (action != null) {
			actions.remove(action);
			removeUIElements(action);
		}
		return action;
	}

	/** @see ITableAgent */
	@SuppressWarnings("unchecked")
	public ITableAction getAction(Class actionClass) {
		ITableAction foundAction = null;
		for (int i = 0; i < actions.size(); i++) {
			ITableAction current = actions.elementAt(i);
			// Returns the first action whose class is actionClass or a subclass of it, or null.
			if (actionClass.isAssignableFrom(current.getClass())) {
				foundAction = current;
				break;
			}
		}
		return foundAction;
	}

	/** @see ITableAgent */
	public ITableAction[] getActions(Class actionClass) {
		Vector<ITableAction> result = new Vector<ITableAction>();
		for (int i = 0; i < actions.size(); i++) {
			ITableAction action = actions.elementAt(i);
			if (actionClass.isInstance(action)) {
				result.add(action);
			}
		}
		return result
				.toArray(new ITableAction[result.size()]);
	}

	/** @see ITableAgent */
	@SuppressWarnings("unchecked")
	public void removeAction(Class actionClass) {
		for (int i = 0; i < actions.size(); i++) {
			ITableAction action = actions.elementAt(i);
			if (actionClass.isInstance(action)) {
				actions.removeElementAt(i);
				removeUIElements(action);
				// the next element has moved to index i
				i--;
			}
		}
	}

	/** @see ITableAgent */
	public void updateActionEnabling() {
		for (int i = 0; i < actions.size(); i++) {
			ITableAction action = actions.elementAt(i);
			if (action instanceof MTActionGroup) {
				Action[] actions = ((MTActionGroup) action).getActions();
				for (int j = 0; j < actions.length; j++) {
					// Setting the current value again makes each member action fire or refresh its
					// enabled state.
					actions[j].setEnabled(actions[j].isEnabled());
				}
			}
			if (action instanceof MTAction) {
				MTAction mta = (MTAction) action;
				mta.update();
			}
			// A set to the same value, so dependent UI picks up the state computed by isEnabled().
			action.setEnabled(action.isEnabled());
		}
	}

	/**
	 * Tries to remove the UI element for a certain action
	 * 
	 * @param toBeRemoved
	 *            Action for which the UI element is to be removed
	 */
	private void removeUIElements(ITableAction toBeRemoved) {
		// toolbar
		for (int i = 0; i < toolBarElements.size(); i++) {
			Component c = toolBarElements.elementAt(i);
			if (c instanceof JButton || c instanceof IBToolButton) {
				Action a = null;
				if (c instanceof JButton) {
					a = ((JButton) c).getAction();
				} else {
					a = ((IBToolButton) c).getAction();
				}

				if (a == toBeRemoved) {
					// The start and the end of the list count as separators, so a button at the
					// edge beside a separator still counts as flanked.
					boolean hasLeftSeparator = (i - 1 < 0)
							|| (toolBarElements.get(i - 1) instanceof JToolBar.Separator);
					boolean hasRightSeparator = (i + 1 >= toolBarElements
							.size())
							|| (toolBarElements.get(i + 1) instanceof JToolBar.Separator);

					toolBarElements.removeElementAt(i);
					table.removeToolBarComponent(c);

					// If the button is flanked by separators on both sides of
					// the item, then remove one of the separators.
					if (hasLeftSeparator && hasRightSeparator
							&& toolBarElements.size() > 0) {
						int separatorIndex = i > 0 ? i - 1 : i;
						c = toolBarElements.elementAt(separatorIndex);
						toolBarElements.removeElementAt(separatorIndex);
						table.removeToolBarComponent(c);
					}
					// Only the first matching toolbar element is removed.
					break;
				}
			}
		}

		// popups
		for (int i = 0; i < popupElements.size(); i++) {
			Component c = popupElements.elementAt(i);
			if (c instanceof JMenuItem) {
				Action a = ((JMenuItem) c).getAction();
				if (a == toBeRemoved) {
					popupElements.removeElementAt(i);
					table.removePopupMenuComponent(c);
					// Likewise, only the first matching popup item is removed.
					return;
				}
			}
		}
	}

	/** Creates the actions this agent offers. Subclasses should overwrite this. */
	protected void createActions() {
	}

	/** Adds the actions to the table's popup menu. */
	protected void addToPopupMenu() {
		Component c = null;

		String key = getActionTitleKey();
		if (key != null) {
			// The resource key takes priority over the plain group title; a title is added only
			// when one of them is set.
			c = table.addMenuTitle(BabelMessage.createString(RB_ACTIONS + key, new Object[0]));
			popupElements.add(c);
		} else {
			String title = getActionGroupTitle();
			if (title != null) {
				c = table.addMenuTitle(title);
				popupElements.add(c);
			}
		}

		ITableAction[] tas = getActions();
		for (int i = 0; i < tas.length; i++) {
			TableActionFlags flags = tas[i].getConfigurationFlags();
			if (flags.isSet(128)) {
				c = table.addMenuItem(tas[i]);
				popupElements.add(c);
			}
		}
	}

	/** Adds the actions to the table's tool bar */
	protected void addToToolBar() {

		ITableAction[] tas = getActions();
		for (int i = 0; i < tas.length; i++) {
			TableActionFlags flags = tas[i].getConfigurationFlags();
			if (flags.isSet(64)) {
				Component c = table.addToolBarButton(tas[i]);
				toolBarElements.add(c);
			}
		}
	}

	/** Removes the actions from the table's popup menu. */
	protected void removeFromPopupMenu() {
		Iterator iter = popupElements.iterator();
		while (iter.hasNext()) {
			Component c = (Component) iter.next();
			table.removePopupMenuComponent(c);
		}
	}

	/** Removes the actions from the table's tool bar. */
	protected void removeFromToolBar() {
		Iterator iter = toolBarElements.iterator();
		while (iter.hasNext()) {
			Component c = (Component) iter.next();
			table.removeToolBarComponent(c);
		}
	}

	/** @see ITableAgent */
	public void actionPerformed(ActionEvent e) {
	}

	/** @see ITableAgent */
	public void tableEnablingChanged() {
		// When the table is disabled, every action is forced off; when it is enabled again, each
		// action's own state is recomputed.
		if (table.isEnabled()) {
			updateActionEnabling();
		} else {
			for (int i = 0; i < actions.size(); i++) {
				ITableAction action = actions.elementAt(i);
				action.setEnabled(false);
			}
		}
	}

	/** @see ITableAgent */
	public String getActionTitleKey() {
		return actionTitleKey;
	}

	/** @see ITableAgent */
	public void setActionTitleKey(String actionTitle) {
		this.actionTitleKey = actionTitle;
	}

	/** @see ITableAgent */
	public void setActionGroupTitle(String groupTitle) {
		actionGroupTitle = groupTitle;
	}

	/** @see ITableAgent */
	public String getActionGroupTitle() {
		return actionGroupTitle;
	}

	/** @see ITableAgent */
	public final PolyTable getTable() {
		return table;
	}

	/** @see ITableAgent */
	public final TableModel getModel() {
		return model;
	}

	/**
	 * Updates the enable state of the actions. Subclasses can overwrite this
	 * method, but must invoke the super method.
	 * 
	 * @param e
	 *            the event which indicates a dragaging or selection change
	 */
	public void valueChanged(ListSelectionEvent e) {

		// Intermediate drag events are skipped, so enabling is recomputed once per completed
		// selection change.
		if (!e.getValueIsAdjusting()) {
			updateActionEnabling();
		}
	}

	/**
	 * A subclass can overwrite this method to be notified about changes of the
	 * row selection model, for example in order to register as a listener at the
	 * new model.
	 * 
	 * @param e
	 *            property change event
	 */
	public void rowSelectionModelChanged(PropertyChangeEvent e) {
	}

	/**
	 * A subclass can overwrite this method to be notified about changes of the
	 * column selection model, for example in order to register as a listener at
	 * the new model.
	 * 
	 * @param e
	 *            property change event
	 */
	public void columnSelectionModelChanged(PropertyChangeEvent e) {
	}

	/* 
	 * Finds the application frame, i.e. the frame containing the table.
	 * @return the application frame, or null if it could not be found
	 *  
	 */
	public Frame findFrame() {
		Frame applFrame = null;
		// Uses the nearest Frame ancestor; the result is null while the table is not inside a
		// frame.
		Container c = SwingUtilities.getAncestorOfClass(java.awt.Frame.class,
				table);
		if (c instanceof Frame) {
			applFrame = (Frame) c;
		}
		return applFrame;
	}

	/** This class reacts to changes in enabling-property of the table. */
	public static class TableEnablingListener implements PropertyChangeListener {

		AbstractTableAgent anAgent;

		/**
		 * Creates a table enabling listener.
		 * 
		 * @param anAgent
		 *            an agent to be re-sent the property change events
		 */
		public TableEnablingListener(AbstractTableAgent anAgent) {
			this.anAgent = anAgent;
		}

		/** Initializes this listener by registering itself to the table. */
		public void setup() {
			JTable aTable = anAgent.getTable();
			// Listens only to the "enabled" property; reset must remove it under the same name.
			aTable.addPropertyChangeListener("enabled", this);
		}

		/** Uninitializes this listener by de-registering itself from the table. */
		public void reset() {
			JTable aTable = anAgent.getTable();
			aTable.removePropertyChangeListener("enabled", this);
		}

		/**
		 * As soon as the target table's enabling changes, we pass on the event
		 * to the agent.
		 * 
		 * @param e
		 *            the property change event which indicates a change of the
		 *            table's enabling
		 */
		public void propertyChange(PropertyChangeEvent e) {
			anAgent.tableEnablingChanged();
		}

	}

	/**
	 * This class acts as a surrogate of the listener that the table agent uses
	 * to be informed about changes in the target table's selection.
	 */
	public static class SelectionModelChangeListener implements
			PropertyChangeListener {

		AbstractTableAgent anAgent;

		/**
		 * Creates a selection model change listener.
		 * 
		 * @param anAgent
		 *            an agent to be re-sent the property change events
		 */
		public SelectionModelChangeListener(AbstractTableAgent anAgent) {
			this.anAgent = anAgent;
		}

		/** Initializes this listener by registering itself to the table. */
		public void setup() {
			addPropertyChangeListener();
		}

		/** Uninitializes this listener by deregistering itself from the table. */
		public void reset() {
			removePropertyChangeListener();
		}

		/** Adds oneself to the table as a listener for the listener properties. */
		protected void addPropertyChangeListener() {
			JTable aTable = anAgent.getTable();
			// A changed columnModel is passed on as a column selection model change.
			aTable.addPropertyChangeListener("selectionModel", this);
			aTable.addPropertyChangeListener("columnModel", this);
		}

		/** Removes oneself from the table as a listener for the listener properties. */
		protected void removePropertyChangeListener() {
			JTable aTable = anAgent.getTable();
			aTable.removePropertyChangeListener("selectionModel", this);
			aTable.removePropertyChangeListener("columnModel", this);
		}

		/**
		 * As soon as the target table's row or column selection model is
		 * changed, the property change event is re-sent to the agent to allow
		 * it to react.
		 * 
		 * @param e
		 *            property change event
		 */
		public void propertyChange(PropertyChangeEvent e) {
			if ("selectionModel".equals(e.getPropertyName())) {
				anAgent.rowSelectionModelChanged(e);
			}
			if ("columnModel".equals(e.getPropertyName())) {
				anAgent.columnSelectionModelChanged(e);
			}
		}
	}
}
