/*
 * Sets up a sub-object table whose reference columns use combo box editors (value lists) or
 * input-box editors (search help), and keeps those editors and the table's actions in step with
 * the cell being edited or selected. When editing starts or stops, propertyChange runs
 * configureEditor from the cell's metadata, or the column's metadata if the cell has none, and
 * moves the double-click handler and editor listeners. User edits and selection changes write the
 * value, refresh action enabling and rebuild the search-help popup menu item. specialSetup and
 * specialReset form a pair: listeners added in one are removed in the other.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.shelp.table.DefaultInputBoxEditor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.ITableCellEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Sub Object group table model agent for handling references
 *
 * configures search help requests for the reference table of one row
 *
 * @see com.sap.aii.ib.bom.gen.XiReference
 */
public class ReferenceTableModelAgent extends SubObjectTableModelAgent implements ValueListListener, TableCellEditorListener {

	// Navigation handler to navigate by double clicks
	protected NavigationHandler navHandler = new NavigationHandler();

	// is true, if an event was fired by a combobox UI delegate
	protected boolean comboBoxItemEventOccured = false;

	/**
	 * Standard Constructor
	 */
	public ReferenceTableModelAgent() {
	}

	/**
	 * Optional constructor.
	 * Specifies whether group headers in the table
	 * should be visible or not.
	 * @param showGroupHeaders
	 */
	public ReferenceTableModelAgent(boolean showGroupHeaders) {
		super(showGroupHeaders);
	}

	/**
	 * Returns the model interface type.
	 * @return type of model
	 */
	public Class getModelInterfaceType() {
		// The casts to ITypedSubObjectTableModel throughout this class rely on the model
		// implementing this type.
		return ITypedSubObjectTableModel.class;
	}

	/**
	 * Editors are installed before listening starts. The "tableCellEditor" listener lets
	 * propertyChange see each start and end of editing. The mouse handler on the table catches
	 * double clicks on cells that are not being edited.
	 */
	protected void specialSetup() {
		super.specialSetup();
		installEditorsAndRenderers();
		table.addPropertyChangeListener("tableCellEditor", this);
		table.addMouseListener(navHandler);
	}

	/**
	 * uninstallEditors does nothing here, so the column editors and renderers installed in setup
	 * stay on the columns; only the listeners are taken off.
	 */
	protected void specialReset() {
		super.specialReset();
		uninstallEditors();
		table.removePropertyChangeListener("tableCellEditor", this);
		table.removeMouseListener(navHandler);
	}

	/**
	 * Walks the view columns and reads column-level metadata by model index. A value list takes
	 * precedence over search help when both are present. Columns with null metadata or neither
	 * feature keep their existing editor and renderer.
	 */
	protected void installEditorsAndRenderers() {
		ITypedSubObjectTableModel myModel = (ITypedSubObjectTableModel) model;

		TableColumnModel colModel = table.getColumnModel();
		int length = colModel.getColumnCount();
		for (int k = 0; k < length; k++) {
			TableColumn col = colModel.getColumn(k);
			ITypedSubObjectTableModel.MetaData cmdata = myModel.getMetaData(col.getModelIndex());
			if (cmdata != null) {
				if (cmdata.hasValueList()) {
					PtComboBoxEditor editor = new PtComboBoxEditor();
					// Editable only as a starting state; configureEditor resets editability per
					// cell from additionalValuesAllowed each time editing starts.
					editor.getComboBox().setEditable(true);
					col.setCellEditor(editor);
					col.setCellRenderer(new ComboBoxRenderer(new TextAndIconListCellRenderer()));
					// Combo editors are registered once here, for the lifetime of the column;
					// search-help editors are registered per editing session in propertyChange.
					editor.addTableCellEditorListener(this);
				} else {
					if (cmdata.hasSearchHelp()) {
						SearchHelpEditor editor = createSearchHelpEditor();
						col.setCellEditor(editor);
						col.setCellRenderer(createSearchHelpRenderer());

						try {

							// Lets valueListRequested supply the F4 configuration when the user
							// asks for a value list. On failure only a warning is logged, and the
							// column keeps the editor and renderer already set.
							editor.getInputBox().addValueListListener(this);
						} catch (Exception e) {

							Logger.getLogger(ReferenceTableModelAgent.class.getName()).warning("install editors", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns an instance of the search help renderer.
	 * can be overridden
	 *
	 * @return instance of the search help renderer. 
	 */
	protected SearchHelpRenderer createSearchHelpRenderer() {
		return new ReferenceTableSearchHelpRenderer();
	}

	/**
	 * Returns an instance of the seach help editor.
	 *
	 * @return instance of the search help editor 
	 */
	protected SearchHelpEditor createSearchHelpEditor() {
		// Called once per search-help column, so every cell of a column shares one editor
		// instance.
		return new SearchHelpEditor();
	}

	protected void uninstallEditors() {
	}

	/**
	 * listen on "exeContext" and "tableCellEditor" changes.
	 *
	 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
	 *
	 * @param e the event 
	 */
	public void propertyChange(PropertyChangeEvent e) {

		if (e.getPropertyName().equals("exeContext")) {
			// The execution context is stored so later calls can use it.
			ectx = (IExecutionContext) e.getNewValue();
		} else if (e.getPropertyName().equals("tableCellEditor")) {
			// A non-null new value means editing has started; a non-null old value means an editor
			// is being replaced or removed. Both branches can run for the same event.
			TableCellEditor newCellEditor = (TableCellEditor) e.getNewValue();
			TableCellEditor oldCellEditor = (TableCellEditor) e.getOldValue();

			Component c = null;
			if (newCellEditor != null) {

				// The editor is configured before the component is fetched, so the editor
				// component is already set up for this cell when listeners are attached.
				configureEditor(newCellEditor);

				c = table.getEditorComponent();
				//adds the navHandler as a mouseListener to the inputBox
				//or the normal edit component
				if (c instanceof TfInputBox) {
					((TfInputBox) c).getInputComponent().addMouseListener(navHandler);
				} else {
					// For a TfInputBox the handler goes on its inner input component rather than
					// on the box itself.
					c.addMouseListener(navHandler);
				}

				// Adding here and removing below keeps exactly one registration per editing
				// session, so editorDataChange is not called repeatedly for one change.
				if (newCellEditor instanceof SearchHelpEditor) {
					((SearchHelpEditor) newCellEditor).addTableCellEditorListener(this);
				}
			}

			if (oldCellEditor != null) {
				// The editor component is read again so the handler is taken off the component
				// that received it when editing began.
				c = table.getEditorComponent();
				//removes the navHandler from the inputBox or the edit component
				if (c instanceof TfInputBox) {
					((TfInputBox) c).getInputComponent().removeMouseListener(navHandler);
				} else {
					c.removeMouseListener(navHandler);
				}

				if (oldCellEditor instanceof SearchHelpEditor) {
					((SearchHelpEditor) oldCellEditor).removeTableCellEditorListener(this);
				}
			}
		} else {
			// Any other property change only refreshes which actions are enabled.
			updateActionEnabling();
		}
	}

	/**
	 * Returns the search help action.
	 *
	 * @return search help action. 
	 */
	protected IbSearchHelpAction getSearchHelpAction() {
		// Returns the first IbSearchHelpAction in the action list, or null if there is none.
		// createActions adds exactly one.
		for (int i = 0; i < actions.size(); i++) {
			Object current = actions.get(i);
			if (current instanceof IbSearchHelpAction) {
				return (IbSearchHelpAction) current;
			}
		}
		return null;
	}

	/**
	 * Specializes Editor to support valueLists
	 * and/or search help request
	 *
	 * @param cellEditor editor of the table cell
	 */
	protected void configureEditor(TableCellEditor cellEditor) {
		ITypedSubObjectTableModel myModel = (ITypedSubObjectTableModel) model;
		// The view column is mapped to a model index because the user can reorder columns. Cell
		// metadata is preferred, with column metadata as the fallback.
		int mi = table.getColumnModel().getColumn(table.getEditingColumn()).getModelIndex();
		// get cell meta data, if no cellmeta data get column meta data
		ITypedSubObjectTableModel.MetaData cmdata = myModel.getMetaData(table.getEditingRow(), mi);
		if (cmdata == null) {
			cmdata = myModel.getMetaData(mi);
		}

		if (cmdata != null) {
			if (cmdata.hasValueList() && (cellEditor instanceof PtComboBoxEditor)) {
				PtComboBoxEditor cbe = (PtComboBoxEditor) cellEditor;
				cbe.getComboBox().setEditable(cmdata.additionalValuesAllowed());
				Object dfltValue = cbe.getCellEditorValue();
				// The list is replaced for each cell, and the editor's current value is passed as
				// the default alongside it.
				cbe.setValues(cmdata.getValueListContent(), dfltValue);
			} else {
				if (cmdata.hasSearchHelp() && (cellEditor instanceof DefaultInputBoxEditor)) {
					// Only the DefaultInputBoxEditor type is checked; the cast assumes it is a
					// SearchHelpEditor, as installEditorsAndRenderers creates.
					SearchHelpEditor dibe = (SearchHelpEditor) cellEditor;
					InputBox ib = dibe.getInputBox();
					if (ib instanceof TfInputBox) {
						TfInputBox tfib = (TfInputBox) ib;
						tfib.setSearchHelpEnabled(true);
						tfib.setFieldEditingEnabled(cmdata.additionalValuesAllowed());
						tfib.setExecutionContext(table.getExecutionContext());
						// The editor is shared by the whole column, so F4 helps left over from a
						// previously edited cell must be cleared before this cell's helps are
						// added.
						tfib.removeAllF4Helps();
						Object[] shConfigs = cmdata.getSearchHelpConfigurations();
						if (shConfigs.length != 0) {
							for (int i = 0; i < shConfigs.length; i++) {
								Object shConfiguration = shConfigs[i];
								if (shConfiguration instanceof ValueListAction) {
									ValueListAction vla = (ValueListAction) shConfiguration;
									vla.setInputBox(tfib);

									if (vla instanceof ITableF4Action) {
										((ITableF4Action) vla).setTable(table);
									}

									// Each configuration is added at its array position, and only
									// index 0 becomes the default. For example, with [A, B] A is
									// the default and B the alternative. Entries of any other type
									// are skipped.
									tfib.addF4Action(i, vla, (i == 0));
								} else if (shConfiguration instanceof F4Configuration) {
									tfib.addF4Help((F4Configuration) shConfiguration, i == 0);
								}
							}
						} else {
							// An empty configuration list turns search help back off, overriding
							// the enable a few lines above.
							tfib.setSearchHelpEnabled(false);
						}

						// Key, query context and filter are set even when the list was empty and
						// search help is disabled.
						tfib.setSearchHelpKey(cmdata.getSearchHelpKey());
						tfib.setQueryContext((QueryContext) cmdata.getQueryContext());
						tfib.setFilter((Filter) cmdata.getSearchHelpFilter());
					}
				}

				else if (!cmdata.hasSearchHelp() && (cellEditor instanceof DefaultInputBoxEditor)) {
					SearchHelpEditor dibe = (SearchHelpEditor) cellEditor;
					InputBox ib = dibe.getInputBox();
					if (ib instanceof TfInputBox) {
						TfInputBox tfib = (TfInputBox) ib;
						// A search-help editor placed on a column without search help is reset so
						// that no helps from another cell remain active.
						tfib.setFieldEditingEnabled(cmdata.additionalValuesAllowed());
						tfib.setSearchHelpEnabled(false);
						tfib.removeAllF4Helps();
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the search-help popup menu entry from the group metadata of the first selected row
	 * and column; getSelectedRows returns ascending indices, so this is the lowest selected index.
	 */
	protected void configureSearchHelpAction() {
		ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) model;
		ITypedSubObjectTableModel.MetaData grpMetaData;
		int[] rowIndices = table.getSelectedRows();
		int[] colIndices = table.getSelectedColumns();
		// With no selection, the menu is left as it is.
		if (rowIndices.length == 0 || colIndices.length == 0) {
			return;
		}

		int row, column;
		row = rowIndices[0];
		column = colIndices[0];
		int mi = table.getColumnModel().getColumn(column).getModelIndex();
		ISubObjectGroup group = refModel.getSubObjectGroup(mi);

		grpMetaData = refModel.getMetaData(row, group);
		if (grpMetaData != null) {
			if (grpMetaData.hasSearchHelp()) {
				Object[] shConfigs = grpMetaData.getSearchHelpConfigurations();

				IbSearchHelpAction sha = getSearchHelpAction();
				// cindex is also the position passed to addMenuItem below, so the rebuilt item
				// goes back where the old one was.
				int cindex = table.findPopupMenuComponentIndex(sha);

				if (cindex > 0) {
					table.removePopupMenuComponent(table.getPopupMenu().getComponent(cindex));
				}

				if (sha != null) {
					// Clearing first stops entries from piling up across selection changes.
					sha.removeAll();
					int length = shConfigs.length;
					for (int i = 0; i < length; i++) {
						Object shConfiguration = shConfigs[i];
						if (shConfiguration instanceof ValueListAction) {
							ValueListAction vla = (ValueListAction) shConfiguration;
							if (vla instanceof ITableF4Action) {
								((ITableF4Action) vla).setTable(table);
							}
							sha.add(vla);

							if (i == 0) sha.setDefaultAction(i);
						} else if (shConfiguration instanceof F4Configuration) {
							// A plain F4Configuration is wrapped in a GroupValueListAction bound
							// to the table. The first configuration of either kind becomes the
							// default.
							sha.add(new GroupValueListAction((F4Configuration) shConfiguration, table));
							if (i == 0) sha.setDefaultAction(i);
						}
					}
					table.addMenuItem(sha, cindex);
				}
			}
		}
	}

	/**
	 * Provides the F4 configuration of the edited table cell
	 * to the requested value list action.
	 *
	 * @param e the value list request event
	 */
	@Override
	public boolean valueListRequested(ValueListRequestEvent e) {
		// The event source is cast to TfInputBox, and the action is found by F4 name. Outside
		// editing, the table is still set on a TableValueListAction, but no configuration is
		// supplied.
		InputBox ibox = (InputBox) e.getSource();
		TfInputBox tfib = (TfInputBox) ibox;
		String f4Name = e.getF4Name();
		ValueListAction f4a = tfib.getF4Action(f4Name);
		if (f4a instanceof TableValueListAction) {
			((TableValueListAction) f4a).setTable(table);
		}
		if (table.isEditing()) {
			int row = table.getEditingRow();
			int mic = table.getColumnModel().getColumn(table.getEditingColumn()).getModelIndex();
			ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) model;
			ITypedSubObjectTableModel.MetaData cmdata = refModel.getMetaData(row, mic);

			if (cmdata == null) {
				cmdata = refModel.getMetaData(mic);
			}
			if (cmdata != null) {
				if (cmdata.hasSearchHelp()) {
					Object[] shConfigs = cmdata.getSearchHelpConfigurations();
					int length = shConfigs.length;
					// The first configuration whose F4 name matches wins. A ValueListAction
					// contributes its own F4Configuration. The method returns false on every path.
					for (int i = 0; i < length; i++) {
						Object shConfiguration = shConfigs[i];
						if (shConfiguration instanceof F4Configuration) {
							F4Configuration conf = (F4Configuration) shConfiguration;
							if (conf.getF4Name().equals(f4Name)) {
								f4a.setF4Configuration(conf);
								return false;
							}
						} else if (shConfiguration instanceof ValueListAction) {
							ValueListAction vla = (ValueListAction) shConfiguration;
							if (vla.getF4Name().equals(f4Name)) {
								f4a.setF4Configuration(vla.getF4Configuration());
								return false;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * overides TableCellEditorListener#editorDataChange()
	 *
	 */
	public void editorDataChange(TableCellEditorEvent e) {
		// Only user-triggered changes count. The value is written to the model right away instead
		// of waiting for editing to stop, and then the enabling and the search-help menu are
		// refreshed for the new value.
		if (e.getUserActionPerformed()) {
			if (table.isEditing()) {
				Object newValue = ((ITableCellEditor) e.getSource()).getCellEditorValue();
				table.setValueAt(newValue, table.getEditingRow(), table.getEditingColumn());
			}
			updateActionEnabling();
			configureSearchHelpAction();
		}
	}

	/**
	 * Creates actions and connects them to the table model:
	 * create, open and search help request.
	 */
	protected void createActions() {

		// Actions are created in the order create, open, search help. NavigationHandler and
		// getSearchHelpAction find them by type, not by position.
		setActionTitleKey("T_CMD_SUBOBJECT");
		actions = new Vector<>();

		IbCreateAction ca = new IbCreateAction(this);
		actions.add(ca);

		IbOpenAction oa = new IbOpenAction(this);
		actions.add(oa);

		actions.add(new IbSearchHelpAction(this));
	}

	/**
	 * overides ListSelectionListener#valueChanged()
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (!e.getValueIsAdjusting()) {
			// Intermediate events during a drag are ignored, so the menu is rebuilt once per
			// settled selection.
			updateActionEnabling();
			configureSearchHelpAction();
		}
	}

	/* handles the navigation when a field is opened/navigated
	 * by a double click 
	 */
	public class NavigationHandler extends MouseAdapter {

		/**
		 * Overrides MouseListener#mouseClicked()
		 *
		 * @param e the mouse event
		 */
		public void mouseClicked(MouseEvent e) {
			// when the mouse was double clicked, a 'open' event is fired
			if (e.getClickCount() == 2) {
				// On a double click the first IbOpenAction in the list runs with command "open";
				// single clicks and triple clicks do nothing. Because the handler is also attached
				// to the editor component, double clicks inside a cell that is being edited open
				// as well.
				IbOpenAction openAction = null;
				// determines the openAction of this class
				for (int i = 0; i < actions.size(); i++) {
					ITableAction action = actions.get(i);
					if (actions.get(i) instanceof IbOpenAction) {

						openAction = (IbOpenAction) action;
						break;
					}
				}
				if (openAction != null) {
					openAction.actionPerformed(new ActionEvent(this, 0, "open"));
				}
			}
		}
	}

}
