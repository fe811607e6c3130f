package com.sap.aii.ib.gui.scenario.dialogs;

import com.sap.aii.ib.bom.scenario.Connection;
import com.sap.aii.ib.bom.scenario.ProcessStepProcess;
import com.sap.aii.ib.core.scenario.ConnectionComparator;
import com.sap.aii.ib.gui.scenario.ProcessTable;
import com.sap.aii.ib.gui.scenario.RepositoryDefaultTableModel;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.ModalDialog;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableToolTipCreator;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCell;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Dialog for selecting one of several connections. The dialog collects and filters the relationships between inbound and
 * outbound connections and process steps.
 * 
 */

public class SelectConnection extends ModalDialog {

	protected ProcessTable processTable;

	private PolyTable table;

	private SelectTableModel model;

	private ArrayList connections;

	private Connection connection;
	
	private Cursor previousCursor;

	private DocumentContainer dc;

	private static final String RB = "com.sap.aii.ib.gui.scenario.dialogs.rb_dialogs.";
	
	// ------------------------------------------------------------ constructors ---

	/**
	 * Constructs a dialog allowing to select a connection, from which a new process step is derived.
	 * 
	 * @param table the ProcessTable instance for which to apply the selection
	 */
	public SelectConnection(ProcessTable table) {
		// The owner and the document container both come from the table's model, so the model must
		// be a RepositoryDefaultTableModel whose process document is already set, or the cast
		// fails before anything else runs.
		super(((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContext(), BabelMessage.createString(RB
			+ "TITLE_SELECT_CONNECTION"));
		processTable = table;
		this.setSize(new Dimension(650, 250));
		
		dc = ((RepositoryDefaultTableModel) table.getModel()).getProcessDocument().getContainer();
		// The owner's cursor is saved so it can be put back once the connections are sorted and
		// the dialog is about to show, or is skipped because only one connection remains.
		this.previousCursor = dc.getDialogOwner().getCursor();
		// The wait cursor stays on until start() restores it, so every path through start() must
		// reset it to previousCursor.
		dc.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
		this.addOkButton(BabelMessage.createString("com.sap.aii.utilxi.swing.framework.rb_framework.TT_BUTTON_OK"));
		this.addCancelButton();
	
	}
	
	/**
	 * Constructs a dialog allowing to select a connection, from which a new process step is derived.
	 * 
	 * @param table the ProcessTable instance for which to apply the selection
	 * @param context the execution context providing the target document container
	 */
	public SelectConnection(ProcessTable table, IExecutionContext context) {
		super(context, BabelMessage.createString(RB
			+ "TITLE_SELECT_CONNECTION"));
		this.setSize(new Dimension(650, 250));
		
		// This variant takes the container from the execution context rather than from the table's
		// model.
		dc = context.getTargetDC();
		this.previousCursor = dc.getDialogOwner().getCursor();
		dc.getDialogOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	
		this.addOkButton();
		this.addCancelButton();
	
	}

	// ------------------------------------------------------------------ public ----
	/**
	 * Starts the Selection Dialog.
	 * 
	 * @return the selected connection. May return <code>null</code>, if nothing was selected.
	 */
	public Connection start(ArrayList connections) {
		ConnectionComparator comparator = new ConnectionComparator();
		// filter the sequences now
		this.connections = this.filterSequences(connections);
		Collections.sort(this.connections, comparator);
		// This clears a value left from an earlier run.
		this.connection = null;

		// if only ONE sequence fits, do not even start the dialog
		if (this.connections.size() == 1) {
			dc.getDialogOwner().setCursor(this.previousCursor);
			return (Connection) this.connections.get(0);
		}

		this.model = new SelectTableModel(this.connections);
		// The table was built by createContentPanel() with an empty model, so this swaps in the
		// model that holds the filtered rows.
		this.table.setModel(model);
		
		TTTModelAgent ttt = new TTTModelAgent();
		// The agent only takes effect for models implementing TTTModel, which SelectTableModel
		// does.
		this.table.addTableAgent(ttt, true);

		TableColumnModel cm = this.table.getColumnModel();
    TableColumn col = cm.getColumn(0);
    // Column 0 holds only the selection check box, so it is kept narrow.
    col.setMaxWidth(50);
    
		dc.getDialogOwner().setCursor(this.previousCursor);
		// return null, if cancel was pressed
		int result = this.showDialog();
		// Result 0 is the OK path here. Any other result, such as cancel, yields null, as does OK
		// with no row checked.
		if (result == 0) 
			// return the selected connection
			return this.model.getSelected();
		
		else
			return null;
	}

	// ------------------------------ protected ------
	/**
	 * Creates the content panel containing the connection table from which one can be selected.
	 * 
	 * @see com.sap.aii.utilxi.swing.framework.ModalDialog#createContentPanel()
	 */
	protected JPanel createContentPanel() {
		JPanel editorPanel;
		JTableHeader header;
		DefaultTableCellRenderer hdr;
		PolyTable table;
		GroupBox box;
		
		model = new SelectTableModel();
		
		table = new PolyTable(model);
		// Single row selection only affects highlighting. Which connection is chosen is tracked by
		// the check boxes in column 0, see setValueAt().
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// The field is set here so that start() can later replace the model on this same table.
		this.table = table;
		
		header = table.getTableHeader();
		// The cast assumes the header's default renderer is a DefaultTableCellRenderer.
		hdr = (DefaultTableCellRenderer) header.getDefaultRenderer();
		hdr.setHorizontalAlignment(SwingConstants.LEFT);

		editorPanel = new JPanel(new GridLayout(1, 1));
		box = GroupBoxFactory.getGroupBox(BabelMessage.createString(RB + "LABEL_CONNECTIONS"));
		box.add(new JScrollPane(table));
		editorPanel.add(box);
		this.setResizable(true);
		
		return editorPanel;
	}

	/**
	 * Filters out connections whose source and target process steps lie in the same column, i.e. connections from
	 * 'source sequence > source sequence' or 'target sequence > target sequence'.
	 */
	protected ArrayList filterSequences(ArrayList connections_) {
		ArrayList result = new ArrayList();

		Connection con;
		int nn = connections_.size();
		ProcessStepProcess source;
		ProcessStepProcess dest;

		for (int ii = 0; ii < nn; ii++) {
			con = (Connection) connections_.get(ii);
			source = con.getProcessStepOut();
			dest = con.getProcessStepIn();

			// A connection is kept only when its outbound and inbound steps lie in different
			// columns. Both steps must be non-null.
			if (source.getPositionColumn() != dest.getPositionColumn())
				result.add(con);
		}
		return result;
	}

	// ------------------------------------------ INNER CLASS "SelectTableModel" ---
	/**
	 * provides a table model to display a list of Connection subobjects.
	 */
	private class SelectTableModel extends AbstractTableModel implements TTTModel {

		// -------------------------------------------------------- private instance ---
		private ArrayList connections;

		private ArrayList rows;
		
		/**
		 * Index of the row whose check box is currently set, or -1 when none is set.
		 */
		private int last=-1;

		// ------------------------------------------------------- public constructors ---
		/**
		 * Constructs a connection table model with an empty table
		 */
		public SelectTableModel() {
			this(new ArrayList());
		}

		/**
		 * Constructs a connection table model.
		 */
		public SelectTableModel(ArrayList connections_) {
			int ii;

			connections = connections_;
			// One ConnectionItem per connection, in the same order, so row index i always maps to
			// connections.get(i).
			rows = new ArrayList(connections.size());
			for (ii = 0; ii < connections.size(); ii++)
				rows.add(new ConnectionItem((Connection) connections.get(ii)));
		}

		// =============================== AbstractTableModel implementation/extension ===
		// ---------------------------------------------------------- public interface ---
		public int getColumnCount() {
			// The column count must match the cases in getColumnName(), getValueAt() and
			// getToolTip().
			return 6;
		}

		public int getRowCount() {
			return connections.size();
		}

		public String getColumnName(int index_) {
			switch (index_) {
				case 0:
					return BabelMessage.createString(RB + "TABLE_COLUMN_SELECT");
				case 1:
					return BabelMessage.createString(RB + "TABLE_COLUMN_FROM_ACTION");
				case 2:
					return BabelMessage.createString(RB + "TABLE_COLUMN_TO_ACTION");
				case 3:
					return BabelMessage.createString(RB + "TABLE_COLUMN_FROM_IF");
				case 4:
					return BabelMessage.createString(RB + "TABLE_COLUMN_TO_IF");
				case 5:
					return BabelMessage.createString(RB + "TABLE_COLUMN_MAPPING");
			}
			return new String();
		}

		public Class getColumnClass(int c) {
			// The class is taken from row 0, so column 0 reports Boolean and gets a check box
			// editor. This needs at least one row, otherwise it throws.
			return getValueAt(0, c).getClass();
		}

		public boolean isCellEditable(int row, int col) {
			// Only the selection column is editable. The other columns are display only.
			if (col == 0)
				return true;
			else
				return false;
		}

		public Object getValueAt(int row_, int col_) {
			switch (col_) {
				case 0:
					return ((ConnectionItem) rows.get(row_)).getSelected();
				case 1:
					return ((ConnectionItem) rows.get(row_)).getFromAction();
				case 2:
					return ((ConnectionItem) rows.get(row_)).getToAction();
				case 3:
					return ((ConnectionItem) rows.get(row_)).getOutboundIF();
				case 4:
					return ((ConnectionItem) rows.get(row_)).getInboundIF();
				case 5:
					return ((ConnectionItem) rows.get(row_)).getMapping();
			}
			return null;
		}

		public void setValueAt(Object value, int row_, int col_) {
			// Checking a row clears the previously checked row and repaints it, so at most one row
			// is selected at a time. Unchecking leaves no row selected.
			if ( ((Boolean)value).booleanValue() ){
				if (last > -1) {
					((ConnectionItem) rows.get(last)).setSelected(new Boolean(false));
					this.fireTableRowsUpdated(last, last);
				}
				last=row_;
			} else last=-1;
			((ConnectionItem) rows.get(row_)).setSelected(((Boolean)value));
		}

		/**
		 * returns a previously selected connection. May return <code>null</code>, if no connection was selected
		 */
		public Connection getSelected() {
			// The first checked row wins. Because setValueAt() keeps a single check, that is the
			// only one.
			for (int ii = 0; ii < rows.size(); ii++) {
				if (((ConnectionItem) rows.get(ii)).isSelected())
					return (Connection) connections.get(ii);
			}
			return null;
		}
		
		
		public ToolTip getToolTip(TableCell cell) {
			ConnectionItem item = (ConnectionItem) rows.get(cell.getRow());
			// The result of this call is not used.
			this.getColumnName(cell.getColumn());
			switch (cell.getColumn()) {
				case 0:
					return new ToolTip(item.getSelected().toString());
				case 1:
					return new ToolTip(item.getFromAction());
				case 2:
					return new ToolTip(item.getToAction());
				case 3:
					// Empty interface, interface and mapping texts give null, so no tool tip pops
					// up for blank cells.
					if (item.getOutboundIF().equals(""))
						return null;
					 else 
						return new ToolTip(item.getOutboundIF());
				case 4:
					if (item.getInboundIF().equals(""))
						return null;
					 else 
						return new ToolTip(item.getInboundIF());
				case 5:
					if (item.getMapping().equals(""))
						return null;
					 else 
						return new ToolTip(item.getMapping());
			}
			return null;
		}

	}
	
	public interface TTTModel {
		/**
		 * Gets the tool tip for the given cell.
		 * 
		 * @param cell The cell position.
		 * @return tool tip for the cell. If returning <code>null</code>, no tool tips popup window will show at all.
		 */
		public ToolTip getToolTip(TableCell cell);

	}

	/**
	 * A table agent that installs a tool tip creator on tables whose model implements {@link TTTModel}.
	 */
	public class TTTModelAgent extends AbstractTableModelAgent {

		// -------------------------------------------------------- statics ---

		private static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";

		// -------------------------------------------------------- instance vars ---

		protected TTTCreator toolTipCreator;

		// -------------------------------------------------------- protected inner class ---
		/**
		 * Responsible for creating the toolTip
		 */
		protected class TTTCreator implements ITableToolTipCreator {

			// -------------------------------------------------------- private ivars ---

			private final PolyTable polytable;

			/**
			 * One cell instance is reused for every mouse event and its row and column are
			 * overwritten each time.
			 */
			private TableCell cell = new TableCell(-1, -1);

			// -------------------------------------------------------- ivar setting ---

			/**
			 * Constructs a tool tip creator for the given PolyTable.
			 * 
			 * @param dataTable_ Parent table object.
			 */
			public TTTCreator(PolyTable dataTable_) {
				polytable = dataTable_;
			}

			/**
			 * Creates the tool tip for the mouse action. Please note that only in case of a return value you get a valid tool tip.
			 * <em>Otherwise, no tool tip window will show up at all.</em>
			 * 
			 * @return tool tip text for the cell under the mouse. May be <code>null</code>, if no tool tip is available.
			 * 
			 * @see java.awt.event.MouseEvent
			 */
			public String createToolTip(MouseEvent e_) {
				int row = polytable.rowAtPoint(e_.getPoint());
				int column = polytable.columnAtPoint(e_.getPoint());
				// rowAtPoint and columnAtPoint return -1 outside the table, so no tool tip is
				// produced there.
				if (row > -1 && column > -1) {
					// The cast holds because setup() installs this creator only when the model
					// implements TTTModel.
					TTTModel ttm = (TTTModel) polytable.getModel();
					this.cell.setRow(row);
					this.cell.setColumn(column);

					ToolTip ttip = ttm.getToolTip(this.cell);

					if (ttip != null) {
						// The title is switched off before the text is produced.
						ttip.setHasTitle(false);
						return ttip.toString();
					}
				}
				return null;
			}
		}

		// -------------------------------------------------------- override to handle renderer ---

		public boolean canReset() {
			return true;
		}

		/**
		 * Overrides setup() in order to handle {@link TTTModel}s.
		 */
		public void setup(PolyTable table_, TableModel model_) {
			// Models without TTTModel are ignored and get neither the base setup nor a creator, so
			// reset() later finds isSetup() false.
			if (model_ instanceof TTTModel) {
				super.setup(table_, model_);
				this.toolTipCreator = new TTTCreator(table_);
				table_.setToolTipCreator(this.toolTipCreator);
			}
		}

		/**
		 * Overrides reset() in order to remove the tool tip creator.
		 */
		public void reset() {
			if (isSetup() && canReset()) {
				this.toolTipCreator = null;
				// The creator is removed from the table before the base reset runs.
				this.table.setToolTipCreator(null);

				super.reset();
			}
		}

		// =============================== implementation ===
		/**
		 * Gets the interface that the model of this TableAgent must implement.
		 */
		public Class getModelInterfaceType() {
			return TTTModel.class;
		}
	}

}
