package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.framework.personalization.TableResource;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.SortSpec;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * This Agent is used to store the table personalization settings. Table settings reside in a context (identified
 * by a string id) of a {@link TableResource}.<br>
 * They are stored every time the column widths or the column order change and when the table is removed.
 * The data is retrieved from the resource at setup (if the resource structure and the table
 * structure are identical).<br>
 * Note that this Agent does not implement any action.
 *
 */
public class PersonalizeTableAgent extends AbstractTableAgent {

    private static final Logger logger = Logger.getLogger(PersonalizeTableAgent.class.getName());
    public static final String PERSONALIZE_TABLE = "PersonalizeTableAction";
    private TableResource res = null;
    private String personalizationContext = null;
    private PolyTable pTable = null;
    private TableColumnModelListener tableColumnModelListener = null;
    /**
     * This flag suppresses the stores that the columnMoved events trigger while setColumnValues
     * reorders the columns.
     */
    private boolean doNotTriggerStore = false;

    /**
     * If the given <code>personalizationContext</code> (resource id / key) is null, the Agent is disabled.
     *
     * @param personalizationContext
     */
    public PersonalizeTableAgent(String personalizationContext) {
        this.personalizationContext = personalizationContext;
    }

    /**
     * Sets up the agent and applies the stored personalization settings to the table
     *
     * @param table
     * @param model
     */
    @Override
    public void setup(PolyTable table, TableModel model) {
        // Every non-null model passes this check. A null model skips setup.
        if (model instanceof TableModel) {
            // The PolyTable reference is kept so that the ancestor and column listeners can still
            // read the table.
            pTable = table;
            super.setup(table, model);
            setupFurther();
        }
    }

    protected void setupFurther() {
        res = getResource();
        // If getColumnSetting returns null, nothing has been stored yet. The current layout is
        // then stored first, so there are settings to apply.
        TableResource.ColumnSetting[] cols = res.getColumnSetting(personalizationContext);
        if (cols == null) { // add an empty Personalization if doesn't exist! 
            storePersonalization();
            cols = res.getColumnSetting(personalizationContext);
        }
        setColumnValues(cols);

        table.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                // The check reacts only to this table, not to the removal of one of its ancestors.
                // The settings are saved before reset detaches the agent.
                if (event.getSource().equals(table)) { // react only to the table itself
                    storePersonalization();
                    // Remove the listener and detach the agent from the table
                    table.removeAncestorListener(this);
                    reset();
                }
            }
        });

        logger.debug("######################## Personalize Table - setup('" + personalizationContext + "') #########################");
    }

    /**
     * Gets the table resource from the personalization manager, or a new one if none exists
     *
     * @return A TableResource:
     */
    protected TableResource getResource() {
        // Each call may create a fresh TableResource when the manager has none. In that case a
        // setting stored here is not kept in any shared resource.
        res = (TableResource) PersonalizationManager.getResource("TableResource");
        if (res == null) {
            res = new TableResource();
        }
        return res;
    }

    /**
     * Personalization context must exist
     *
     * @return true if a personalization context is set
     */
    public boolean isEnabled() {
        if (personalizationContext == null)
            return false;
        return true;
    }

    /**
     * Store column size, column order and selected sort columns in the table resource.
     * If the table is not visible the settings are not stored if they are already set at setup() time
     */
    public void storePersonalization() {
        if (isEnabled() && doNotTriggerStore == false) {
            // Table is not visible e.g. been closed as it was created. Do not store settings because we are only cleaning up the Agents info
            if (pTable.isShowing() || getResource().getColumnSetting(personalizationContext) == null) {
                TableModel tm = pTable.getModel();
                int count = tm.getColumnCount();
                TableResource.ColumnSetting[] cols = new TableResource.ColumnSetting[count];
                // Go on with the table columns (they are the basis for the personalization settings)
                for (int i = 0; i < count; i++) {
                    cols[i] = getResource().new ColumnSetting();
                    cols[i].colName = tm.getColumnName(i);
                    // view column position (-1 if not visible) e.g. if some columns are hidden
                    int viewIndex = pTable.convertColumnIndexToView(i);
                    cols[i].orderNumber = viewIndex;
                    if (viewIndex == -1) { // not visible
                        cols[i].visible = false;
                        cols[i].sortAscending = true;
                    } else {
                        cols[i].visible = true;
                        TableColumn tc = pTable.getColumn(pTable.getColumnName(viewIndex));
                        cols[i].width = tc.getWidth();
                        logger.debug("###STORE>>>>>> ColName: >" + tm.getColumnName(i) + "< - Name2: >" + pTable.getColumnName(viewIndex)
                                     + "< - width2: " + tc.getWidth());
                        // Columns that are not sorted get sortOrder = -1, so that only sorted
                        // columns become sort specs in setColumnValues.
                        cols[i].sortOrder = -1;
                        cols[i].sortAscending = true;
                        if (tm instanceof ISortableTableModel) {
                            SortSpec[] ssp = ((ISortableTableModel) tm).getSortOrder();
                            for (int j = 0; j < ssp.length; j++) {
                                // A sorted column takes its position in the sort spec as its
                                // sortOrder, along with that spec's direction.
                                if (ssp[j].getColumn() == i) {
                                    cols[i].sortOrder = j;
                                    cols[i].sortAscending = ssp[j].isAscending();
                                    logger.debug("###STORE>>>>>> ColName: " + tm.getColumnName(ssp[j].getColumn())
                                                 + " - isAscending: " + cols[i].sortAscending + " - sortOrder: " + cols[i].sortOrder);
                                }
                            }
                        }
                    }
                }
                // now cols[] contains all settings of the table
                // we want to transfer them to the resource...
                getResource().setColumnSetting(personalizationContext, cols);

                logger.debug("######################## Personalize Table - ActionPerformed('" + personalizationContext
                             + "') #########################");
            }
        }
    }

    /**
     * Applies the column widths, column order and sort settings to the table
     *
     * @param cols
     */
    protected void setColumnValues(TableResource.ColumnSetting[] cols) {
        TableModel tm = pTable.getModel();
        // When the number of columns differs, the structure has changed. The stored settings are
        // ignored so that stale indices cannot be applied.
        if (cols.length != tm.getColumnCount()) {
            logger.debug("The Table structure seems to have changed and the personalized settings are therefore ignored");
            return;
        }
        int count = cols.length;
        SortSpec[] ssp = new SortSpec[count];
        // set column widths
        for (int i = 0; i < count; i++) {
            if (cols[i].visible) { // only visible columns
                // A column stored as visible but hidden now has no view column to take the width.
                if (pTable.convertColumnIndexToView(i) >= 0) {
                    pTable.getColumnModel().getColumn(pTable.convertColumnIndexToView(i)).setPreferredWidth(cols[i].width);
                }
                // Only one column model listener is installed, no matter how many visible columns
                // there are.
                if (tableColumnModelListener == null) {
                    class MyTableColumnModelListener implements TableColumnModelListener {
                        
                        @Override
                        public void columnSelectionChanged(ListSelectionEvent e) { }

                        @Override
                        public void columnMarginChanged(ChangeEvent e) { }

                        @Override
                        public void columnRemoved(TableColumnModelEvent e) { }
                        
                        @Override
                        public void columnAdded(TableColumnModelEvent e) { }

                        // store the settings whenever a column is moved
                        @Override
                        public void columnMoved(TableColumnModelEvent e) {
                            storePersonalization();
                        }
                    }
                    
                    tableColumnModelListener = new MyTableColumnModelListener(); //the listener is notified each time a column is moved
                    pTable.getColumnModel().addColumnModelListener(tableColumnModelListener);
                }
                // Only columns with a sortOrder in range become sort specs. Slots that no column
                // fills are dropped before the specs are passed to sort().
                if (cols[i].sortOrder >= 0 && cols[i].sortOrder < count) {
                    ssp[cols[i].sortOrder] = new SortSpec(i, cols[i].sortAscending);
                }
                logger.debug("###GET>>>>>> ColName: " + tm.getColumnName(i) + " - width: " + cols[i].width + " - width2: "
                             + cols[cols[i].orderNumber].width);
            }
        }

        // Adjust column order
        for (int i = 0; i < count; i++) {
            // Columns are processed in model order, and each move shifts other view positions.
            // This means a later column can move one that was placed earlier.
            boolean shown = cols[i].visible && pTable.convertColumnIndexToView(i) >= 0;
            if (cols[i].orderNumber != pTable.convertColumnIndexToView(i) && shown) {
                logger.debug("###GET>>>>>> ColName: " + tm.getColumnName(i) + " - width: " + cols[i].width + " - width2: "
                             + cols[cols[i].orderNumber].width);
                // change column position by moving, without storing the intermediate state
                doNotTriggerStore = true;
                pTable.moveColumn(pTable.convertColumnIndexToView(i), Math.min(cols[i].orderNumber, pTable.getColumnCount() - 1));
                doNotTriggerStore = false;
            }
            if (shown) {
                // Every visible column gets a width listener, so each resize stores the settings
                // again. Calling setColumnValues again adds more listeners.
                pTable.getColumnModel().getColumn(pTable.convertColumnIndexToView(i)).addPropertyChangeListener(new PropertyChangeListener() {
                            public void propertyChange(PropertyChangeEvent evt) {
                                if (evt.getPropertyName().equals("width")) {
                                    storePersonalization();
                                }
                            }
                        });
            }
        }
        // After moving the column set also the sort column(s)
        ITableAgent[] acs = null;
        // apply the sort order via the SortableTableModelAgent if it exists
        acs = table.getTableAgent(SortableTableModelAgent.class);
        // Sorting is applied only if a SortableTableModelAgent is attached. Otherwise the stored
        // sort order is ignored.
        if (acs != null && acs.length > 0) {
            int n = 0;
            for (int i = 0; i < count; i++) {
                if (ssp[i] != null) {
                    ssp[n++] = ssp[i];
                }
            }
            ((SortableTableModelAgent) acs[0]).sort(Arrays.copyOf(ssp, n));
        }
    }

    @Override
    public void reset() {
        super.reset();
        // res is cleared so that the next setup loads the resource again.
        res = null;
        logger.debug("######################## Personalize Table - reset('" + personalizationContext + "') #########################");
    }

    /**
     * True because it might need to be removed as agent from the table
     *
     * @return boolean
     */
    public boolean canReset() {
        return true;
    }

    @Override
    protected void createActions() {
        // this agent has no actions
    }
}
