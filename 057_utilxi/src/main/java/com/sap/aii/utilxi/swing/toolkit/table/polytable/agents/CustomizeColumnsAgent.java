/*
 * Provides a column-customizing action for a PolyTable and builds the column model and controller
 * that the action works on. setup creates a DefaultTableColumnModel and a
 * DefaultTableColumnController for the table after the superclass setup. getColumnModel,
 * getTableController, configureColumns and getColumnConfigurations therefore depend on setup
 * having run. configureColumns applies per-column configurations keyed by integer, and
 * getColumnConfigurations reads them back from the column model.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.agents;

import com.sap.aii.utilxi.swing.toolkit.table.columns.Column;
import com.sap.aii.utilxi.swing.toolkit.table.columns.TableController;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.ColumnConfiguration;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.CustomizeColumnsAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.DefaultTableColumnController;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.DefaultTableColumnModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.columns.IColumnModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableModel;

/** Agent with columns transformation/tailoring actions. */
public class CustomizeColumnsAgent extends AbstractTableAgent {

    protected TableController tableController;
    protected IColumnModel    columnModel;

    protected Map<Integer, ColumnConfiguration> colConfigs = new HashMap<Integer, ColumnConfiguration>();

    public CustomizeColumnsAgent() {}

    /**
     * The map passed in is stored as given, replacing the empty HashMap that the field starts
     * with.
     */
    public CustomizeColumnsAgent(Map<Integer, ColumnConfiguration> colConfigs) {
        this();
        this.colConfigs = colConfigs;
    }

    public boolean canReset() {
        return true;
    }

    public void setup(PolyTable table, TableModel model) {
        super.setup(table, model);
        createDialogControllers();
    }

    /**
     * Only delegates to the superclass; the column model and controller stay referenced after
     * reset.
     */
    public void reset() {
        if (isSetup() && canReset()) {
            super.reset();
        }
    }

    protected void createActions() {
        actions = new Vector<>();
        CustomizeColumnsAction aca = new CustomizeColumnsAction(this);
        actions.add(aca);
    }

    public IColumnModel getColumnModel () {
        return columnModel;
    }

    public TableController getTableController () {
        return tableController;
    }

    /**
     * Public, so calling it again replaces both objects; the controller is always built on the
     * column model created in the same call.
     */
    public void createDialogControllers () {
        columnModel = new DefaultTableColumnModel(table);
        tableController = new DefaultTableColumnController(table, columnModel);
    }

    public void configureColumns(Map<Integer, ColumnConfiguration> colConfigs) {
        columnModel.configureColumns(colConfigs);
        // The default layout is fetched only after the column model has been configured, and it is
        // then applied as the current layout.
        Column[] cols = tableController.getDefaultColumnLayout();
        tableController.setColumnLayout(cols);
    }

    public Map<Integer, ColumnConfiguration> getColumnConfigurations() {
        return columnModel.getColumnConfigurations();
    }

}
