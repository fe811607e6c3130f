/*
 * Drives the actions of a search result table. setup accepts only a ResultTableModel and then
 * listens to row and column selection and to mouse clicks. Each settled selection change
 * re-evaluates which actions are enabled, and a double click finds the open-transport action in
 * the action list and runs it. reset removes those listeners and the menu and toolbar entries,
 * then drops the table and model, so setup must run again before reuse.
 */
package com.sap.aii.ib.gui.transport.search;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

public class SearchTransportTableAgent
	extends AbstractTableModelAgent
	implements ListSelectionListener {

	protected NavigationHandler navHandler = new NavigationHandler();

	public SearchTransportTableAgent() {

		super();

	}

	public boolean canReset() {
		return true;
	}

	public void setup(PolyTable table, TableModel model) {

		// Any other model is skipped without a message, so nothing is registered and the
		// superclass is not set up.
		if (model instanceof ResultTableModel) {

			super.setup(table, model);

			table.getSelectionModel().addListSelectionListener(this);
			table.getColumnModel().getSelectionModel().addListSelectionListener(this);

			table.addMouseListener(navHandler);

		}

	}

	/**
	 * Undoes setup in the reverse order, and also removes the popup and toolbar entries before
	 * clearing their element lists.
	 */
	public void reset() {

		if (isSetup() && canReset()) {

			ListSelectionModel lsm = table.getSelectionModel();
			ListSelectionModel csm = table.getColumnModel().getSelectionModel();

			lsm.removeListSelectionListener(this);
			csm.removeListSelectionListener(this);

			table.removeMouseListener(navHandler);

			removeFromPopupMenu();

			removeFromToolBar();

			popupElements.removeAllElements();
			toolBarElements.removeAllElements();

			table = null;
			model = null;

		}

	}

	public Class getModelInterfaceType() {
		return ResultTableModel.class;
	}

	protected void createActions() {

		// The list holds only OpenTransportAction, which the double-click handler searches for.
		actions = new Vector<ITableAction>();
		ITableAction a;

		a = new OpenTransportAction(this);
		actions.add(a);
	}

	public void valueChanged(ListSelectionEvent e) {
		// Events sent while a selection is still changing are skipped, so enabling is updated once
		// per finished selection rather than on every step of a drag.
		if (!e.getValueIsAdjusting()) {
			updateActionEnabling();
		}
	}

	// handles double click
	public class NavigationHandler extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {

			// Only a click count of exactly 2 opens a transport, so a third rapid click does not
			// open it again.
			if (e.getClickCount() == 2) {

				OpenTransportAction openAction = null;
				int i = 0;

				while (i < actions.size()) {

					ITableAction action = actions.get(i);

					if (actions.get(i) instanceof OpenTransportAction) {
						openAction = (OpenTransportAction) action;
						break;
					}

					i++;
				}

				if (openAction != null) {
					// The event uses this handler as its source, with id 0 and the command "open".
					openAction.actionPerformed(new ActionEvent(this, 0, "open"));
				}

			}

		}

	}

}
