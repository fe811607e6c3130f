package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.search.columns.XiResultColumnModel;
import com.sap.aii.ib.gui.search.columns.XiResultTableController;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.columns.ColumnsDialog;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.table.TableModel;

/**
 * Provides functionality for the search result table to extend by further columns.
 */
public class ChooseColumnsAgent extends AbstractTableModelAgent {

  private static final String RB = "com.sap.aii.ib.gui.search.rb_search.";
  private ChooseColumnsAction action;
  private IExecutionContext executionContext;
  private XiResultColumnModel columnModel;
  private XiResultTableController controller;
  /**
   * Holds the table cast to XiItemSelectPolyTable, so setup fails with a ClassCastException for
   * any other PolyTable.
   */
  private XiItemSelectPolyTable table;
  /**
   * Read by the action's isEnabled, so the action reports this flag rather than its own enabled
   * state.
   */
  private boolean enabled = true;

  /**
   * Creates an instance with a new column model and controller.
   */
  public ChooseColumnsAgent() {
    super();
    columnModel = new XiResultColumnModel();
    controller = new XiResultTableController(columnModel);
  }

  /**
   * Sets the object type of the results and initializes the result attributes.
   * 
   * @param objectType the results object type
   */
  public void setObjectType(final XiTypeId objectType) {
    columnModel.setXiTypeId(objectType);
    // Must follow setXiTypeId, because the controller's attributes are initialised for the type
    // just set on the column model.
    controller.initResultAttributes();
  }

  /*
   * @param queryContext the query context
   */
  public void setQueryContext(QueryContext queryContext) {
    columnModel.setQueryContext(queryContext);
    controller.setQueryContext(queryContext);
  }

  /**
   * Has no effect.
   * 
   * @param l command listener
   */
  public void setColumnChangeListener(ActionListener l) {
  }

  public String[] getResultAttributes() {
    return controller.getResultAttributes();
  }

  /**
   * @param enabled when true agent is enabled, else disabled
   **/
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    // Requires createActions to have run first; before that action is null.
    action.setEnabled(enabled);
  }

  /**
   * Returns the expected TableModel-Type.
   */
  public Class getModelInterfaceType() {
    return SelectPolyTableModel.class;
  }

  /**
   * Creates and registers a ChooseColumnsAction for the agent.
   */
  protected void createActions() {
    // Reuses the existing action so repeated calls register the same instance rather than a new
    // one.
    if (action == null)
      action = new ChooseColumnsAction();
    actions.add(action);
  }

  /**
   * Binds the agent and its controller to the given table.
   */
  public void setup(final PolyTable table, final TableModel model) {

    // Table and controller are bound before super.setup, so they are ready when the base class
    // runs.
    this.table = (XiItemSelectPolyTable) table;
    controller.setTable(table);
    executionContext = Application.getInstance().getDefaultExecutionContext(
        table);
    super.setup(table, model);
  }

  /**
   * Action to choose the columns shown in the result table.
   */
  private class ChooseColumnsAction extends TableAction {

    /**
     * Creates new Action for Agent.
     */
    public ChooseColumnsAction() {
      super(ToolkitIcons.PERSONALIZE_LIST, BabelMessage.createString(RB
          + "CONFIGURATOR_TOOLTIP"), BabelMessage.createString(RB
          + "CONFIGURATOR_TOOLTIP"));
    }

    /**
     * Opens the column configuration dialog.
     */
    public void actionPerformed(final ActionEvent e) {
      // Modal dialog, owned by the execution context's dialog owner, editing the shared column
      // model through the controller.
      ColumnsDialog dialog = new ColumnsDialog(executionContext
          .getDialogOwner(), true, columnModel, controller);
      dialog.refresh();
      Guitilities.packAndCenterDialog(dialog);
      dialog.setVisible(true);
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
      return enabled;
    }

  }

}
