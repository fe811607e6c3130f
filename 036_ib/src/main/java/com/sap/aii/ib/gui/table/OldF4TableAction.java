/*
 * A value list action that serves as one F4 entry of a reference table cell and also fulfils the
 * table action interface, mostly with no-ops or fixed answers. When invoked, it opens the value
 * list of its input box directly if the box is editable, has search help enabled and does not
 * propagate the event. Otherwise it delegates to a GroupValueListAction built from the same key,
 * filter and query context. setTable must come before executeF4Help, which stops editing on that
 * table, and it hands the table to the group action as well.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.shelp.DefaultValueListAction;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.utilxi.misc.api.NotImplementedException;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

public class OldF4TableAction extends DefaultValueListAction implements ITableF4Action, ITableAction {

  private static final long serialVersionUID = 42L;
  protected PolyTable table;
  protected TableActionFlags actionFlags = new TableActionFlags();
  protected int row = -1;
  protected int column = -1;
  protected ISubObjectGroup group;
  protected Object shKey;
  protected Filter filter;
  protected QueryContext qctx;
  protected GroupValueListAction groupAction;
  private ITableAgent owner;

  public OldF4TableAction(Object shKey, Filter filter, QueryContext qctx) {
    super(null);
    this.shKey = shKey;
    this.filter = filter;
    this.qctx = qctx;
    this.groupAction = new GroupValueListAction(shKey, filter, qctx);
  }

  @Override
  public boolean isEnabled() {
    // Returns the stored enabled flag directly, so the input box state does not affect it.
    return enabled;
  }

  public final void setTable(PolyTable table) {
    this.table = table;
    groupAction.setTable(table);
  }

  @Override
  public void executeF4Help() {
    // When the input box is not a TfInputBox, nothing happens at all.
    if (ibox instanceof TfInputBox) {
      TfInputBox tfib = (TfInputBox) ibox;
      tfib.setSearchHelpKey(shKey);
      tfib.setFilter(filter);
      tfib.setQueryContext(qctx);
      ibox.showValueList();
      table.stopEditing();
    }
  }

  @Override
  public void actionPerformed(ActionEvent event) {
    if (ibox != null &&
        ibox.isEditable() &&
        ibox.isSearchHelpEnabled() &&
        !propagateValueListEvent()) {
      executeF4Help();
    } else {
      // fall back to the group value list action
      groupAction.actionPerformed(event);
    }
  }

  /**
   * The action id and command both map to the F4 name, so IbSearchHelpAction's matching by F4 name
   * finds this action through its id.
   */
  public String getActionId() {
    return getF4Name();
  }

  public void setActionId(String actionId) {
    setF4Name(actionId);
  }

  public void setActionCommand(String c) {
    setF4Name(c);
  }

  public String getActionCommand() {
    return getF4Name();
  }

  public void setAccelerator(String s) {
    // no-op
  }

  public void setLongDescription(String description) {
    // no-op
  }

  public String getLongDescription() {
    return null;
  }

  public void setMnemonic(char m) {
    // no-op
  }

  public char getMnemonic() {
    // no mnemonic
    return '\0';
  }

  public ITableAgent getOwner() {
    return owner;
  }

  public void setOwner(ITableAgent owner) {
    this.owner = owner;
  }

  public String getUsage() {
    return null;
  }

  public void setUsage(String usage) {
    // no-op
  }

  public void setTableModel(TableModel model) {
    // no-op
  }

  public TableActionFlags getConfigurationFlags() {
    return actionFlags;
  }

  public void setConfigurationFlags(TableActionFlags actionFlags) {
    // Copies the given flags into this action's own flags object rather than keeping the argument.
    this.actionFlags.setFlags(actionFlags);
  }

  public void setToggleEnabled(boolean toggleEnabled) {
    // Toggling is not supported: both setters throw, and both getters always report false.
    throw new NotImplementedException();
  }

  public boolean isToggleEnabled() {
    return false;
  }

  public void setToggled(boolean toggled) {
    throw new NotImplementedException();
  }

  public boolean isToggled() {
    return false;
  }

}
