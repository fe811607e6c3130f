package com.sap.aii.ib.gui.search.result;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JFrame;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * Base class for all agents for commands in search results table/assignment table.
 * Executes a command on a XiItem.
 */
public abstract class CommandAgent extends AbstractTableModelAgent
    implements
      ListSelectionListener,
      MouseListener {

  private static final String RB = "com.sap.aii.utilxi.swing.framework.rb_framework.";

  protected CommandAction action;
  protected IExecutionContext executionContext;
  /**
   * -1 means no row selected; the action is disabled while it holds -1.
   */
  protected int selectedRow = -1;
  /**
   * Set when the last command was cancelled or failed; afterCommandExecution reads it.
   */
  protected boolean commandCanceled;
  protected Component parentComponent;
  protected boolean enabled;
  private boolean initialized;

  /**
   * Creates an instance for a given icon and description.
   * 
   * @param icon to represent the agent
   * @param title text shown
   * @param shortDescription for an agent
   */
  public CommandAgent(SAPIcon icon, String title, String shortDescription) {
    super();
    // Relies on super() having called createActions, which creates the action; otherwise this line
    // would fail on null.
    action.setIcon(icon);
    action.setName(title);
    action.setShortDescription(shortDescription);
    commandCanceled = false;
    enabled = true;
    initialized = false;
  }

  /**
   * Returns the expected TableModel-Type.
   */
  public Class getModelInterfaceType() {
    return SelectPolyTableModel.class;
  }

  /**
   * Creates and registers an action for the agent.
   */
  protected void createActions() {
    if (action == null)
      action = new CommandAction();
    actions.add(action);
  }

  /**
   * Creates the command to be executed using selected table item.
   * @param selectedItem item the agent works with
   * @return the created command
   */
  protected abstract Command createCommand(XiItem selectedItem);

  /**
   * Returns the expected Class of the Service Implementation
   * to run for the selected type.
   * 
   * @param selectedType selected object type
   * @return class of the OperationService to run
   */
  protected abstract Class getOperationServiceClass(XiTypeId selectedType);

  /**
   * @param enabled when true agent is enabled, else disabled
   **/
  public void setEnabled(final boolean enabled) {
    this.enabled = enabled;
    // The action's isEnabled combines the row selection and this flag, so the state is pushed back
    // into the action.
    action.setEnabled(action.isEnabled());
  }

  /**
   * Registers the selection and mouse listeners once; only
   * SelectPolyTableModel is supported.
   */
  public void setup(final PolyTable table, final TableModel model) {
    this.table = table;
    executionContext = Application.getInstance().getDefaultExecutionContext(
        table);
    parentComponent = executionContext.getDialogOwner();
    if (model instanceof SelectPolyTableModel) {
      // Listeners are added only on the first setup, so setting up again does not deliver each
      // event twice.
      if (!initialized) {
        this.table.getSelectionModel().addListSelectionListener(this);
        this.table.addMouseListener(this);
        initialized = true;
      }
      super.setup(table, model);
    } else
      throw new UnsupportedOperationException(
          "This agent works with AssignmentTableModel only!");
  }

  /**
   * To be called after Command execution has finished, i.e. to modify table
   * content.
   */
  protected void afterCommandExecution() {
    // do nothing
  }

  /**
   * To be executes in the ActionListener.
   */
  private class CommandAction extends TableAction {

    /**
     * Creates new Action for Agent.
     */
    public CommandAction() {
      super();
    }

    /**
     * Creates and executes the command for the item in the selected row.
     */
    public void actionPerformed(final ActionEvent e) {
      SelectPolyTableModel model = (SelectPolyTableModel) table.getModel();
      // selectedRow can be -1 or outside the model; a null item means nothing is executed.
      XiItem item = model.getItemAtRow(selectedRow);

      if (item != null) {
        Command cmd = createCommand(item);
        // Reset before each run so the flag reflects only this command.
        commandCanceled = false;
        executeSafe(executionContext, cmd);
        afterCommandExecution();
      }
    }

    /**
     * @see javax.swing.Action#isEnabled()
     */
    public boolean isEnabled() {
      return selectedRow != -1 && enabled;
    }
  }

  /**
   * Executes a Command in the given context.
   * If user aborts execution no error message is displayed.
   * The root cause is displayed if the exception has no message text itself.
   * If execution of the command fails and goes unhandled to the top
   * this method displays an exception info dialog.
   * @param context the execution context
   * @param cmd the command
   */
  protected void executeSafe(final IExecutionContext context, final Command cmd) {

    // dont execute NULL commands
    if (cmd == null)
      return;
    // The cursor is restored and the glass pane hidden in the inner finally, even when the command
    // throws.
    try {
      Cursor previousCursor = null;

      // mark start of long running command
      previousCursor = parentComponent.getCursor();

      // show wait-cursor and activate busy glass pane
      JFrame frame = (JFrame) executionContext.getDialogOwner();
      frame.getGlassPane().setCursor(
          Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      frame.getGlassPane().setVisible(true);

      // execute command
      try {
        context.execute(cmd);
      } finally {
        // restore previously used cursor
        frame.getGlassPane().setCursor(previousCursor);
        // disable busy glass pane
        frame.getGlassPane().setVisible(false);
      }

    } catch (SilentCancellationException e) {
      /* no warning display in case user hits cancel button */
      commandCanceled = true;
      return;

    } catch (ExecuteException e) {
      commandCanceled = true;
      // show original exception in dialog instead of ExecuteException
      Throwable t = e;
      // An ExecuteException with no message of its own is replaced by its root cause, so the
      // dialog shows a useful text.
      if ((e.getMessage() == null || e.getMessage().length() == 0)
          && e.getRootCause() != null) {
        t = e.getRootCause();
      }
      Guitilities.showExceptionDialog(t, context.getDialogOwner(), null);
      return;

    } catch (Throwable e) {
      commandCanceled = true;
      String title = null;
      // Lost connections get a dedicated dialog title; all other errors use the default title.
      if (e instanceof ReconnectRuntimeException) {
        // use the connection lost title for the message box
        title = BabelMessage.createString(RB + "TITLE_CONNECTION_LOST");
      }
      Guitilities.showExceptionDialog(e, context.getDialogOwner(), title);
      return;

    } finally {

      // Manually update enablements if necessary
      WindowManager wm = context.getApplication().getWindowManager();
      // Runs after success, cancellation and failure alike; a scope of 0 skips the enabling
      // update.
      short scope = cmd.getScope();
      if (scope != 0)
        wm.updateEnabling(scope, context.getTargetContainer(), cmd
            .getLocalCmdGroup());
    }
  }

  /* (non-Javadoc)
   * @see javax.swing.event.ListSelectionListener#valueChanged
   *  (javax.swing.event.ListSelectionEvent)
   */
  public void valueChanged(final ListSelectionEvent e) {
    selectedRow = table.getSelectedRow();
    action.setEnabled(action.isEnabled());
  }

  public boolean canReset() {
    return false;
  }

  /**
   * Dummy implementation.
   * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
   */
  public void mouseClicked(MouseEvent e) {
    // do nothing
  }

  /**
   * Dummy implementation.
   * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   */
  public void mouseEntered(MouseEvent e) {
    // do nothing
  }

  /**
   * Dummy implementation.
   * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   */
  public void mouseExited(MouseEvent e) {
    // do nothing
  }

  /**
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
    Point mousePoint = e.getPoint();

    /*
     * Determine the row of the mouse-click, using e.g. the Y-position of the
     * click to find out.
     */
    selectedRow = table.rowAtPoint(mousePoint);

    SelectPolyTableModel polyModel = (SelectPolyTableModel) model;
    XiItem selectedItem = polyModel.getItemAtRow(selectedRow);
    if (selectedItem == null) {
      // click outside of any item row
      action.setEnabled(action.isEnabled());
      return;
    }
    XiTypeId selectedType = selectedItem.getLink().getTypeId();
    Class operationServiceClass = getOperationServiceClass(selectedType);
    // Overwrites the enabled flag on every click, so it also replaces any value given to
    // setEnabled.
    enabled = OperationsServiceProvider.isServiceAvailableForType(
        operationServiceClass, selectedType);
    action.setEnabled(action.isEnabled());
  }

  /**
   * Dummy implementation.
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    // do nothing
  }

}
