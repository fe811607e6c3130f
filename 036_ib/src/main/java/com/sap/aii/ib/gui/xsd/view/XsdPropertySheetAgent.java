/*
 * Connects a property sheet to an XSD tree table. setup runs only for an XsdTreeTableModelAdapter
 * model: it registers this agent for selection, hierarchy and "editable" changes, builds the sheet
 * and links it to the table through a coordinator. The single toggle action does the actual
 * showing and hiding, while this agent keeps a cached visibility flag that the action refreshes
 * after each toggle. Selection changes are forwarded to the coordinator, and reset hides the sheet
 * and removes the three listeners that setup added.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Agent for the property sheet which is shown in the {@link XsdTreeTable} together
 * with the properties of the selected node. To create and show / hide the property
 * sheet a {@link XsdPropertySheetAction} is used. The property sheet and the
 * {@link XsdTreeTable} are connected through a {@link XsdPropertySheetCoordinator},
 * which is created in the <code>setup()</code> method.
 * 
 * @see com.sap.aii.ib.gui.xsd.view.XsdPropertySheetAction
 * @see com.sap.aii.ib.gui.xsd.view.XsdPropertySheetCoordinator
 * @see com.sap.aii.ib.gui.xsd.view.XsdPropertySheet
 */
public class XsdPropertySheetAgent extends AbstractTableModelAgent implements
		HierarchyListener, PropertyChangeListener {

	protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view." //$NON-NLS-1$
			+ "rb_xsdtreetable."; //$NON-NLS-1$

	protected XsdPropertySheet propertySheet;
	protected XsdPropertySheetCoordinator coordinator;
	protected XsdPropertySheetAction psAction;
	protected boolean propertySheetVisible = false;

	public boolean canReset() {
		return true;
	}

	public void setup(PolyTable table, TableModel model) {

		// Other model types leave the agent not set up; createPropertySheet and the coordinator
		// cast the table to XsdTreeTable.
		if (model instanceof XsdTreeTableModelAdapter) {
			super.setup(table, model);

			table.getSelectionModel().addListSelectionListener(this);
			table.addHierarchyListener(this);
			table.addPropertyChangeListener("editable", this); //$NON-NLS-1$

			createPropertySheet();
			coordinator = new XsdPropertySheetCoordinator();
			coordinator.setXsdTreeTable((XsdTreeTable) table);
			coordinator.setXsdPropertySheet(propertySheet);
			propertySheet.setXsdPropertySheetCoordinator(coordinator);
		}
	}

	public void reset() {
		if (isSetup() && canReset()) {
			// Visibility is captured before hiding, so it records the state at the moment of
			// reset.
			propertySheetVisible = psAction.isPropertySheetShowing();

			if (psAction.isPropertySheetShowing()) {
				psAction.hidePropertySheet();
			}

			table.getSelectionModel().removeListSelectionListener(this);
			table.removeHierarchyListener(this);
			table.removePropertyChangeListener("editable", this); //$NON-NLS-1$

			// valueChanged calls the coordinator, so the selection listener is removed before the
			// coordinator is dropped.
			coordinator = null;

			super.reset();
		}
	}

	public Class getModelInterfaceType() {
		return XsdTreeTableModelAdapter.class;
	}

	protected void createActions() {
		actions = new Vector<>();

		psAction = new XsdPropertySheetAction(this, false);

		actions.add(psAction);
	}

	public void actionPerformed(ActionEvent e) {
		// Called by the action after each toggle to bring the cached flag back in line with the
		// action.
		propertySheetVisible = psAction.isPropertySheetShowing();
	}

	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while a selection drag is still adjusting.
		if (!e.getValueIsAdjusting()) {
			this.updateActionEnabling();
			coordinator.tableSelectionChanged();
		}
	}

	public void rowSelectionModelChanged(PropertyChangeEvent e) {
		table.getSelectionModel().addListSelectionListener(this);
	}

	public void columnSelectionModelChanged(PropertyChangeEvent e) {
		TableColumnModel colModel = table.getColumnModel();

		colModel.getSelectionModel().addListSelectionListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals("editable")) { //$NON-NLS-1$
			propertySheet.setEditable(table.isEditable());
		}
	}

	public void hierarchyChanged(HierarchyEvent e) {

		long flags = e.getChangeFlags();

		// Moving the enclosing PolyTablePanel to another parent hides the sheet, taking it out of
		// the split pane first.
		if ((flags & HierarchyEvent.PARENT_CHANGED) != 0) {

			Component chg = e.getChanged();

			if (chg instanceof PolyTablePanel) {
				if (psAction.isPropertySheetShowing()) {
					psAction.hidePropertySheet();
				}
			}
		}
	}

	protected void createPropertySheet() {
		propertySheet = new XsdPropertySheet((XsdTreeTable) table);
		propertySheet.setup();
	}

	public XsdPropertySheet getPropertySheet() {
		return propertySheet;
	}

	public void showPropertySheet() {
		if (isSetup()) {
			psAction.showPropertySheet();
		}
	}

	public void hidePropertySheet() {
		if (isSetup()) {
			psAction.hidePropertySheet();
		}
	}

	public boolean isPropertySheetShowing() {
		// Returns the cached flag, which counts as false before setup.
		return isSetup() ? propertySheetVisible : false;
	}

	public void stopPropertySheetEditing() {
		if (isPropertySheetShowing()) {
			propertySheet.stopEditing();
		}
	}

	public void updatePropertySheet() {
		coordinator.updatePropertySheet();
	}

}
