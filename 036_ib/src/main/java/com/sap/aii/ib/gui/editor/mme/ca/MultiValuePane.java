/*
 * A detail pane that edits a set of text values for one attribute, with a one-column table listing
 * the values and an input field below it that adds a value when the user presses Enter. setValue
 * and refresh reload the rows from detailListener under cadKey, with refreshInProgress set so the
 * reload is not reported back. Changes made in the table, and editor stops reported by the table,
 * send all current rows as a HashSet to detailListener.setValues and then fire a modification
 * event. The table and field start read-only until setEditable(true) is called.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.EqualsUtil;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

public class MultiValuePane extends GenericDetailPaneImpl {

	private static final long serialVersionUID = 1L;
	/**
	 * The prompt shown in the input field while it holds no user text; the field's handlers
	 * compare against this exact string to tell the prompt from real input.
	 */
	protected static final String DISPLAY_TEXT = RB_all.M_PROMPT_MSG.toString();

	protected PolyTable mTable;

	protected MultiValueTableModel mModel;

	protected JTextField textField;

	/**
	 * Attached and detached only by enableEventListener and disableEventListener around a reload,
	 * and attached only if the pane is editable at that moment.
	 */
	protected TableModelListener eventListnr = null;

	private Logger log = Logger.getLogger(MultiValuePane.class.getName());
	private CaTableData caTableData = null;
	private CustomMetaDataHandler handler;
	/**
	 * True only between disableEventListener and enableEventListener; while set,
	 * fireAttributeChange does nothing, which also silences the listener that initGUI attaches
	 * permanently.
	 */
	private boolean refreshInProgress = false;

	public MultiValuePane(CaTableData caTableData, IAttribute cad, IExecutionContext eContext,
			CustomMetaDataHandler handler) {
		super(cad, eContext);
		this.caTableData = caTableData;
		// The listener is created before initGUI but is attached to the table only by a later
		// setValue.
		this.eventListnr = new MultiVTableModelListener();
		this.handler = handler;
		initGUI();
	}

	/**
	 * Enables or disables the editing facilities of the table and the input field.
	 * 
	 * @param isEditable
	 *            true to allow editing, false to turn it off
	 */
	public void setEditable(boolean isEditable) {
		// eventListnr is attached or skipped only in enableEventListener, so a change here affects
		// it only from the next setValue onward.
		this.editable = isEditable;
		mTable.setEditable(isEditable);
		textField.setEditable(isEditable);
	}

	@SuppressWarnings("serial")
	@Override
	protected void initGUI() {

		mModel = new MultiValueTableModel();
		mTable = new MultiPolyTable(mModel, this.caTableData);
		ArrayList<ITableAgent> agents = new ArrayList<ITableAgent>();
		ObjectTableModelAgent objtAgent = new ObjectTableModelAgent();
		// Move up and move down are removed before the agents are handed to the table.
		objtAgent.removeAction("MoveDownAction");
		objtAgent.removeAction("MoveUpAction");
		agents.add(new EditableTableModelAgent());
		agents.add(new CellRendererAgent());
		agents.add(objtAgent);
		agents.add(new ModificationsAgent());
		mTable.setAgents(agents.toArray(new ITableAgent[agents.size()]));
		//
		// Listening to cell editor events to take care of stop editing that happens when user
		// changes the attribute by switching the tree selection to another attribute 
		//
		mTable.addTableCellEditorListener(new TableCellEditorListener() {

			@Override
			public void editorDataChange(TableCellEditorEvent e) {
				// changes in the cell editor due to either keyboard or the user clicking elsewhere.
				fireAttributeChange(new HashSet<String>(mModel.getRows()));
			}

		});
		//
		// We are listening to any changes that user makes to the table model either directly into the table
		// or indirectly through key strokes etc.
		//
		mTable.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent e) {
				if (editable) {
					// changes directly to the table and not through cell editor.
					fireAttributeChange(new HashSet<String>(mModel.getRows()));
				}
			}

		});
		// Runs after the agents and both listeners are registered on the table.
		mTable.setupAgents();

		mTable.setEditable(false);
		// A standard JTable client property that stops cell editing when the table loses focus.
		mTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

		textField = Guitilities.createLimitedTextField(160);
		textField.setEditable(false);
		// The input field shows the prompt in colour code 32, and every handler below that
		// restores the prompt sets that same code.
		textField.setForeground(ColorFactory.getColor(32));
		textField.setText(DISPLAY_TEXT);

		this.setLayout(new GridBagLayout());

		textField.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (editable) {
					textField.setForeground(ColorFactory.getColor(8));
					if (textField.getText().equals(DISPLAY_TEXT))
						textField.setText("");

				}
			}

		});

		textField.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				if (editable) {
					textField.setForeground(ColorFactory.getColor(8));
					if (textField.getText().equals(DISPLAY_TEXT))
						textField.setText("");
				}
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (editable) {
					// The prompt comes back only when the field is empty or still holds the
					// prompt, so typed text survives a focus change.
					if (textField.getText().equals(DISPLAY_TEXT) || textField.getText().length() == 0) {
						textField.setForeground(ColorFactory.getColor(32));
						textField.setText(DISPLAY_TEXT);
					}
				}

			}

		});

		textField.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				if (textField.isCursorSet() && mTable.isEditable() && textField.isEditable()) {
					String value = textField.getText();
					// Example: with rows "a" and "b", typing "a" and pressing Enter shows the
					// duplicate dialog and leaves "a" in the field, while typing "c" appends a row
					// and resets the field to the prompt. The new row reaches detailListener
					// through the table model listeners.
					if (!value.equals("") && !value.equals(DISPLAY_TEXT)) {
						if (!isDuplicateValue(value)) {
							mModel.addRow(textField.getText());
							textField.setForeground(ColorFactory.getColor(32));
							textField.setText(DISPLAY_TEXT);
						}
					}
				}

			}

		});

		// Clears the prompt text as soon as the user starts typing
		textField.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (textField.isCursorSet() && mTable.isEditable() && textField.isEditable()) {
					String value = textField.getText();
					if (value.equals(DISPLAY_TEXT)) {
						textField.setForeground(ColorFactory.getColor(8));
						if (textField.getText().equals(DISPLAY_TEXT))
							textField.setText("");
					}
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyTyped(KeyEvent e) {
			}

		});

		// With only one row selectable at a time, table actions act on a single value.
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		PolyTablePanel tablePane = new PolyTablePanel(mTable);

		//  Reset Default margins to try and compact it
		tablePane.setBorder(Guitilities.createEmptyBorder());
		tablePane.setMargin(0, 0, 0, 0);
		// The table takes all vertical weight in row 0, and the glue in column 1 shares the
		// horizontal space with it.
		add(tablePane, new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		add(Box.createHorizontalGlue(), new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The input field sits under the table and only stretches horizontally.
		add(textField, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, -2, 0), 0, 0));
		add(Box.createHorizontalGlue(), new GridBagConstraints(1, 1, 1, 1, 0.1, 0.1, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, -2, 0), 0, 0));

		log.debug("Init of Detail Pane for :" + cadKey + "Completed");

	} // end-initGUI()

	public void setValue() {

		// clear the previous messages that on display
		setErrorMessage(null);
		// Set value to the model
		disableEventListener();
		// Clearing and re-adding rows fires model events; because disableEventListener has set
		// refreshInProgress, those events do not write back to detailListener.
		mModel.init();
		enableEventListener();

	}

	/**
	 * Each row object is the value string itself, and the single column header is the attribute's
	 * name.
	 */
	class MultiValueTableModel extends AbstractObjectTableModel<String> {
		private static final long serialVersionUID = 3087103093438964252L;

		public MultiValueTableModel() {
			super(1);
			setColumnClasses(new Class[] { String.class });
			setColumnNames(new String[] { cad.getName() });
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			Object oldValue = getValueAt(rowIndex, columnIndex);
			// A null edit is handled as an empty string, and an edit that leaves the value
			// unchanged returns here without any event.
			Object newValue = aValue == null ? "" : aValue;
			if (EqualsUtil.isEqual(newValue, oldValue)) {
				return;
			}
			String value = (String) newValue;
			// Can't allow for the empty values in the table of cad values
			if (value.equals("")) {
				// An edit to empty deletes the row instead of storing it. A new row starts as ""
				// and an unchanged value returns early above, so it is removed only if it is
				// changed to empty from some other text.
				this.removeRow(rowIndex);
				IBMessages.showUserError(
						getExecutionContext().getDialogOwner(),
						RB_exception.T_EMPTY_VALUE,
						RB_exception.M_EMPTY_VALUE);
				fireTableRowsDeleted(rowIndex, rowIndex);
				return;
			}
			// The duplicate is still written below, with the pane's error message set. Example:
			// with rows "a" and "b", editing "b" to "a" shows a dialog, stores "a" twice and sets
			// the error. Editing it again to a unique value clears the error.
			if (isDuplicateValue(value)) {
				setErrorMessage(RB_exception.M_DUPLICATE_ENTRY(value));
			} else {
				// Clear the warning message after editing it.
				if (hasErrors()) {
					setErrorMessage(null);
				}
			}
			setRow(rowIndex, value);
			fireTableCellUpdated(rowIndex, columnIndex);
		}

		/**
		 * Sets the table model's rows to initial values of the detail pane
		 */
		public void init() {

			@SuppressWarnings("unchecked")
			Set<String> vSet = (Set<String>) detailListener.getValues(cadKey);

			mModel.removeAllRows();
			if (vSet.size() > 0)
				addRows(vSet);

		}

		/**
		 * Creates the object for a new row of the data model
		 */
		@Override
		public String createRowObject() {
			return "";

		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// The column index is ignored because the model has one column.
			return getRow(rowIndex);
		}
	}

	/**
	 * Matches exactly, case included, against every current row. Shows the duplicate dialog as a
	 * side effect before returning true.
	 */
	public boolean isDuplicateValue(String newValue) {
		boolean ret = false;
		if (mModel.getRows().contains(newValue)) {
			IBMessages
					.showUserError(
							getExecutionContext().getDialogOwner(),
							RB_all.T_DUP_VALUE,
							RB_exception.M_DUPLICATE_ENTRY(newValue));
			ret = true;
		}
		return ret;
	}

	/**
	 * Use this class to create the cell editor for this table.
	 */
	public class MultiPolyTable extends PolyTable {
		private static final long serialVersionUID = 42L;

		private CaTableData caTableData = null;

		public MultiPolyTable(TableModel model, CaTableData caTableData) {
			super(model);
			this.caTableData = caTableData;
		}

		@Override
		public TableCellEditor getCellEditor(int row, int col) {
			// Every cell gets the editor built from the pane's caTableData and handler, whatever
			// its row or column.
			return CATableCellEditor.getTableCellEditor(caTableData, handler);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			//Check if can be edited.
			boolean ret = true;
			// Editability follows only the table-wide flag, so when it is on, every cell is
			// editable.
			ret = isEditable();
			return ret;
		}
	}

	public boolean hasErrors() {
		return hasErrors;
	}

	public void refresh() {
		setValue();
	}

	class MultiVTableModelListener implements TableModelListener {

		@Override
		public void tableChanged(TableModelEvent e) {
			// Same action as the listener that initGUI registers. This one is added and removed
			// around reloads.
			if (editable) {
				fireAttributeChange(new HashSet<String>(mModel.getRows()));
			}
		}

	}

	private void enableEventListener() {
		refreshInProgress = false;
		if (editable) {
			mTable.addTableModelListener(eventListnr);
		}
	}

	private void disableEventListener() {
		refreshInProgress = true;
		mTable.removeTableModelListener(eventListnr);

	}

	private void fireAttributeChange(Set<String> newValue) {
		// No change events while the model is being refreshed
		if (!refreshInProgress)
		{
			// The values are stored under cadKey before the modification event is fired.
			this.detailListener.setValues(cadKey, newValue);
			fireValueModified(new ModificationEvent(this));
		}
	}

	public void stopEditing() {
		// Ends any active cell edit, then removes the editor component from the table.
		mTable.stopEditing();
		mTable.removeEditor();
	}
}
