package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtSortButtonRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpecDialog;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortableHeaderListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Agent providing access to the sorting capabilities of a
 * {@link com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel}.
 *
 */
public class SortableTableModelAgent extends AbstractTableModelAgent implements TableColumnModelListener,
        PropertyChangeListener {
    /**
     * Command to pop up a dialog to define the sort order.
     */
    public final static String SORT_DIALOG_ACTION = "SortDialogAction"; // NOI18N

    /**
     * when the model implements ISortableTableModel, the header is intercepted,
     * to turn column selections into the init of sorting
     */
    protected SortableHeaderListener headerListener;

    /**
     * column processing this way is needed to be able to reset
     */
    protected HashMap<Integer, TableCellRenderer> oldColRenderers;

    protected PtSortButtonRenderer renderer;

    public SortableTableModelAgent() {
        // Maps each sortable column index to the header renderer it had before setup. The value
        // may be null.
        oldColRenderers = new HashMap<Integer, TableCellRenderer>();
    }

    /**
     * The original header renderers are remembered at setup, so reset is
     * always possible.
     */
    @Override
    public boolean canReset() {
        // Reset is always possible because the original header renderers are stored during setup.
        return true;
    }
    

    /**
     * At setup, the table's header renderer is replaced by a button like
     * renderer that titles colmns with detail info and indicates sortings state
     */
    @Override
    public void setup(PolyTable table, TableModel model) {
        // Models that are not sortable leave the table untouched, and headerListener stays null.
        if (model instanceof ISortableTableModel) {
            super.setup(table, model);
            ISortableTableModel sm = (ISortableTableModel) model;

            // Replace Header renderer on columns that are known as sortable
            renderer = new PtSortButtonRenderer();
            int[] sortableColumns = sm.getSortableColumns();
            for (int i = 0; i < sortableColumns.length; i++) {
                // Get column ...
                int column = sortableColumns[i];

                // Indexes from getSortableColumns are used as column-model (view) positions. An
                // index outside the column model throws here, which leaves setup half done.
                TableColumn tabColumn = table.getColumnModel().getColumn(column);

                // Remember old header renderer ...
                TableCellRenderer oldRenderer = tabColumn.getHeaderRenderer();

                // Provide accessible name ...
                if (oldRenderer != null) {
                    // The old renderer is asked for its component only to read the accessible
                    // name. Row -1 marks a header cell. The shared button renderer keeps the name
                    // per column index, so screen readers still get each column's title.
                    Component rcomp = oldRenderer.getTableCellRendererComponent(table, tabColumn.getHeaderValue(),
                            false, false, -1, tabColumn.getModelIndex());
                    renderer.setAccessibleName(column, rcomp.getAccessibleContext().getAccessibleName());
                }

                tabColumn.setHeaderRenderer(renderer);
                // Null is stored when the column had no renderer of its own. reset passes that
                // null back, which returns the column to the header's default renderer.
                oldColRenderers.put(new Integer(tabColumn.getModelIndex()), oldRenderer);
            }

            // Interpret mouse clicks on table header and turn into command
            // Set sort via clicking on table header
            JTableHeader header = table.getTableHeader();
            headerListener = new SortableHeaderListener(header, renderer, sm);
            header.addMouseListener(headerListener);

            // Listen to add/remove etc. of columns
            table.getColumnModel().addColumnModelListener(this);

            // Listen to sets of new columnModel/tableHeaders
            table.addPropertyChangeListener("tableHeader", this); // NOI18N
            table.addPropertyChangeListener("columnModel", this); // NOI18N
        }
    }

    /**
     * @see ITableAgent#reset()
     */
    @Override
    public void reset() {
        // See if success of setup
        if (isSetup() && canReset()) {
            // This cast holds because the listeners below are only installed when setup saw an
            // ISortableTableModel.
            ISortableTableModel sm = (ISortableTableModel) model;

            // Disconnect from table
            table.getTableHeader().removeMouseListener(headerListener);
            // Listeners are removed from the header and column model the table holds now.
            // propertyChange keeps them moved onto any replacement header or column model.
            table.getColumnModel().removeColumnModelListener(this);

            table.removePropertyChangeListener("tableHeader", this);
            table.removePropertyChangeListener("columnModel", this);

            // Reset column renderers
            int[] sortableColumns = sm.getSortableColumns();

            TableColumnModel columnModel = table.getColumnModel();
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
                TableColumn tabColumn = columnModel.getColumn(i);
                Integer key = new Integer(tabColumn.getModelIndex());

                // Renderers are restored by the model index each column had at setup. A null entry
                // puts the column back on the header's default renderer. Model indexes do not
                // change when columns are moved, so each renderer returns to its own column.
                if (oldColRenderers.containsKey(key)) {
                    tabColumn.setHeaderRenderer(oldColRenderers.get(key));
                }
            }
            table.getTableHeader().repaint();

            // Let superclass do most of the remaining work
            super.reset();
        }
    }

    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent#getModelInterfaceType()
     * @return <i>ISortableTableModel.class</i>
     */
    @Override
    public Class getModelInterfaceType() {
        return ISortableTableModel.class;
    }

    //-----------------------------------------------------------------------
    // ACTIONS SEQUENCE
    //-----------------------------------------------------------------------
    /**
     * @see com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent#createActions()
     */
    @Override
    protected void createActions() {
        actions.add(new SortDialogAction(this));
    }

    public boolean isSorted() {
        // Before setup, or with a model that is not sortable, the table reports as unsorted.
        if (headerListener != null) {
            return headerListener.isSorted();
        }
        return false;
    }

    public int getSortColumn() {
        if (headerListener != null) {
            return headerListener.getSortColumn();
        }
        // -1 means no sort column, the same as an unsorted table.
        return -1;
    }

    public boolean isAscending() {
        return headerListener != null && headerListener.isAscending();
    }

    public void addModificationListener(ModificationListener l) {
        // Requires a prior successful setup, because headerListener is null until then.
        headerListener.addModificationListener(l);
    }

    public void removeModificationListener(ModificationListener l) {
        // Requires a prior successful setup, because headerListener is null until then.
        headerListener.removeModificationListener(l);
    }

    /**
     * Apply user selected sort order to table
     *
     * @param sortSpecs the sort specifications to apply
     */
    public void sort(SortSpec[] sortSpecs) {
        // Requires a prior successful setup, because headerListener is null until then.
        headerListener.sort(sortSpecs);
    }

    /**
     * If TableHeader or ColumnModel enter/leave the table, make sure it's own
     * mouseListener ist active
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Check if we're dealing with a header ...
        if ("tableHeader".equals(e.getPropertyName())) { // NOI18N
            // Place/remove own listener
            JTableHeader oldHeader = (JTableHeader) e.getOldValue();
            JTableHeader newHeader = (JTableHeader) e.getNewValue();

            if (oldHeader != null) {
                oldHeader.removeMouseListener(headerListener);
            }
            if (newHeader != null) {
                // Each new header gets a new listener built from the shared renderer and model.
                // From then on the sort state queries read this new instance.
                headerListener = new SortableHeaderListener(newHeader, renderer, (ISortableTableModel) model);
                newHeader.addMouseListener(headerListener);
            }
        } else if ("columnModel".equals(e.getPropertyName())) { // NOI18N
            // Place/remove own listener
            TableColumnModel oldColModel = (TableColumnModel) e.getOldValue();
            TableColumnModel newColModel = (TableColumnModel) e.getNewValue();

            if (oldColModel != null) {
                oldColModel.removeColumnModelListener(this);
            }
            if (newColModel != null) {
                newColModel.addColumnModelListener(this);
            }
        }
    }

    /**
     * Get info about newly added column, init list of possible orders
     *
     * @see javax.swing.event.TableColumnModelListener#columnAdded(javax.swing.event.TableColumnModelEvent)
     */
    public void columnAdded(TableColumnModelEvent e) {
        // This listener is registered only by setup or propertyChange, so headerListener is
        // already set when it fires.
        headerListener.initialize();
    }

    /**
     * When a column is deleted, fill the table of possible sort orders from
     * scratch
     *
     * @see javax.swing.event.TableColumnModelListener#columnRemoved(javax.swing.event.TableColumnModelEvent)
     */
    public void columnRemoved(TableColumnModelEvent e) {
        headerListener.initialize();
    }

    /**
     * When a column is moved, fill the table of possible sort orders from
     * scratch
     *
     * @see javax.swing.event.TableColumnModelListener#columnMoved(javax.swing.event.TableColumnModelEvent)
     */
    public void columnMoved(TableColumnModelEvent e) {
        // Drag operations can report moves with equal from and to indexes. Only a real change of
        // position rebuilds the sort orders.
        if (e.getFromIndex() != e.getToIndex()) {
            headerListener.initialize();
        }
    }

    /**
     * Don't bother about margin changes
     *
     * @see javax.swing.event.TableColumnModelListener#columnMarginChanged(javax.swing.event.ChangeEvent)
     */
    public void columnMarginChanged(ChangeEvent e) {
    }

    /**
     * Don't bother about selection changes
     *
     * @see javax.swing.event.TableColumnModelListener#columnSelectionChanged(javax.swing.event.ListSelectionEvent)
     */
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
    
    @Override
    public Frame findFrame() {
        Frame applFrame = null;
        // Returns null when the table is not inside a Frame, for example before it is added to a
        // window.
        Container c = SwingUtilities.getAncestorOfClass(Frame.class, table);

        if (c instanceof Frame) {
            applFrame = (Frame) c;
        }

        return applFrame;
    }

    //-----------------------------------------------------------------------
    // INNER CLASSES
    //-----------------------------------------------------------------------
    public class SortDialogAction extends TableAction {

        private static final long serialVersionUID = 42;

        public static final String RB = "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_sorting."; // NOI18N
        
        /**
         * 'Smart dialog' for building up the sort order
         */
        protected SortSpecDialog sortSpecDialog;

        public SortDialogAction(ITableAgent owner) {
            super(ToolkitIcons.TABLE_SORT, BabelMessage.createString(RB + "SHOW_SORT_ORDER_DLG", new Object[0]), BabelMessage  // NOI18N
                    .createString(RB + "QI_SHOW_SORT_ORDER_DLG", new Object[0]));    // NOI18N
            setOwner(owner);

            // Remove certain flags
            TableActionFlags flags = getConfigurationFlags();
            flags.resetFlags(64);

            setActionId(SortableTableModelAgent.SORT_DIALOG_ACTION);
        }

        public void actionPerformed(ActionEvent e) {

            // The dialog is created on first use and reused after that. The frame and model it was
            // built with stay fixed from that first call.
            if (sortSpecDialog == null) {
                sortSpecDialog = new SortSpecDialog(SortableTableModelAgent.this.findFrame(),
                        SortableTableModelAgent.this.model);
            }

            sortSpecDialog.setVisible(true);
            int theActionDone = sortSpecDialog.getActionDone();

            // Any result other than 1 applies the dialog's specs. setSortSpec updates the header
            // display before sort reorders the rows.
            if (theActionDone != 1) {
                // Let the header listener show the changes ...
                SortSpec[] sortSpecs = sortSpecDialog.getSortSpecs();

                SortableTableModelAgent.this.headerListener.setSortSpec(sortSpecs);
                SortableTableModelAgent.this.headerListener.sort(sortSpecs);
            }
        }

        public SortSpec[] getSortSpecs() {
            // Valid only after actionPerformed has created the dialog. Before that, sortSpecDialog
            // is null.
            return sortSpecDialog.getSortSpecs();
        }
    } // End action
}
// End SortableTableModelAgent
