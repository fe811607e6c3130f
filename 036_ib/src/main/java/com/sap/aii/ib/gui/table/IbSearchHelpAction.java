/*
 * Runs F4 search help for a reference table. It is enabled only when the table is editable,
 * exactly one row and at least one column are selected, the owner allows object selection, a
 * selected cell is editable, and the first selected column's cell holds an XiReference whose
 * metadata offers search help. When invoked, it stops cell editing and takes the F4 name of the
 * group's default child action. It then looks for the first entry with that name among the
 * metadata's search help configurations. An F4Configuration match opens the search help and writes
 * the chosen item's reference into the cell, while a ValueListAction match is run directly.
 * Children must be ValueListAction instances, and duplicates are ignored.
 */
package com.sap.aii.ib.gui.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.shelp.F4Configuration;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITypedSubObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PtMTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class IbSearchHelpAction extends PtMTActionGroup {

  /**
   * SEARCHHELP_ACTION ="SearchHelpAction"; Action-ID of the search help action.
   */
  public static final String SEARCHHELP_ACTION = "SearchHelpAction";
  private static final long serialVersionUID = 42L;
  protected static final String RB =
      "com.sap.aii.utilxi.swing.toolkit.table.polytable.rb_actions.";
  /**
   * These start at -1 and are touched only by their setters and getters; actionPerformed and
   * executeF4Help use the live table selection instead.
   */
  protected int row = -1;
  protected int column = -1;

  public IbSearchHelpAction(ReferenceTableModelAgent rtma) {
    super(
        BabelMessage.createString(
            RB + "T_CMD_SEARCHHELP",
            new Object[]{}),
        ToolkitIcons.PERSONAL_HELP,
        true);
    setName(
        BabelMessage.createString(RB + "T_CMD_SEARCHHELP", new Object[]{}));
    setShortDescription(
        BabelMessage.createString(RB + "D_CMD_SEARCHHELP", new Object[]{}));
    setIcon(ToolkitIcons.PERSONAL_HELP);
    // Binds the F4 key, so the action can fire from the keyboard without the menu state being
    // refreshed first.
    setAccelerator(KeyStroke.getKeyStroke("F4"));
    setEnabled(false);
    setOwner(rtma);
    setActionId(IbSearchHelpAction.SEARCHHELP_ACTION);
    TableActionFlags flags = getConfigurationFlags();
    flags.resetFlags(
        new int[]{64});
  }

  public boolean isEnabled() {
    ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;

    int[] rowIndices = polyTable.getSelectedRows();
    int[] colIndices = polyTable.getSelectedColumns();
    if (!polyTable.isEditable()) {
      return false;
    }
    // With two or more rows selected the action stays disabled, because a search result can only
    // be written into one cell.
    if (polyTable.getSelectedRowCount() != 1) {
      return false;
    }
    if (polyTable.getSelectedColumnCount() < 1) {
      return false;
    }
    // The cast relies on the owner being the ReferenceTableModelAgent passed to the constructor.
    if (!((ReferenceTableModelAgent) owner).isObjectSelection()) {
      return false;
    }
    if (!selectedColumnsEditable(polyTable)) {
      return false;
    }
    // Indexing [0] is in range here because the checks above ensured one selected row and at least
    // one selected column; only the first selected column decides the group.
    int mi = polyTable.getColumnModel().getColumn(colIndices[0]).getModelIndex();
    ISubObjectGroup group = refModel.getSubObjectGroup(mi);
    // A null cell holds no reference and cannot be the starting point of a search; the instanceof
    // check rejects it together with any other value that is not an XiReference.
    if (!(refModel.getSubObjectAt(rowIndices[0], group) instanceof XiReference)) {
      return false;
    }
    ITypedSubObjectTableModel.MetaData metaData = refModel.getMetaData(rowIndices[0], group);
    if (metaData == null) {
      return false;
    }
    return metaData.hasSearchHelp();
  }

  /**
   * Checks if at least one selected cell of the selected row is editable.
   */
  private static boolean selectedColumnsEditable(JTable table) {
    // If column selection is off, the whole row counts as selected, so all columns are tested; for
    // example, with three columns and row 2 selected, columns 0, 1 and 2 are checked and any
    // editable one gives true. With no selected row (row -1) the loop never runs and the result is
    // false.
    boolean rval = false;
    int row = table.getSelectedRow();
    int[] colIndices = null;
    if (table.getColumnSelectionAllowed()) {
      colIndices = table.getSelectedColumns();
    } else {
      colIndices = new int[table.getColumnCount()];
      for (int i = 0; i < colIndices.length; i++) {
        colIndices[i] = i;
      }
    }
    for (int i = 0; row >= 0 && i < colIndices.length; i++) {
      if (table.isCellEditable(row, colIndices[i])) {
        rval = true;
        break;
      }
    }
    return rval;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Rechecks the selection on every call, for example from F4, which also keeps the [0] indexing
    // below in range; the following stopEditing closes any open editor so its pending value cannot
    // later overwrite the reference set by the search help.
    if (!isEnabled()) {
      return;
    }
    /** Stop Editing */
    polyTable.stopEditing();

    ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;

    int[] rowIndices = polyTable.getSelectedRows();
    int[] colIndices = polyTable.getSelectedColumns();
    int row = rowIndices[0]; /** Only 1st selected row/column considered for f4 */
    int column = colIndices[0];
    int mi = polyTable.getColumnModel().getColumn(column).getModelIndex();

    ISubObjectGroup group = refModel.getSubObjectGroup(mi);
    ITypedSubObjectTableModel.MetaData grpMetaData =
        refModel.getMetaData(
            row,
            group);
    // Without search help metadata the parent group's own handling is used.
    if ((grpMetaData == null) || (!grpMetaData.hasSearchHelp())) {
      super.actionPerformed(e); // fall back to parent
      return;
    }
    // The default child decides which F4 name is looked for; an index outside 0..count-1, such as
    // a negative one, ends the call silently.
    int i = getDefaultAction();
    int max = getActionCount();
    if ((i < 0) || (i >= max)) {
      return;
    }
    Action action = getAction(i);
    if (!action.isEnabled()) {
      return;
    }

    // The add overrides admit only ValueListAction children, and this cast depends on that.
    ValueListAction vla = (ValueListAction) action;
    String f4Name = vla.getF4Name();

    // The first entry whose F4 name matches wins; for example, with default name "X" and entries
    // [ValueListAction "Y", F4Configuration "X"], the second runs through executeF4Help. If no
    // entry matches, nothing happens.
    Object[] f4cs = grpMetaData.getSearchHelpConfigurations();
    for (int j = 0; j < f4cs.length; j++) {
      if (f4cs[j] instanceof F4Configuration) {
        F4Configuration f4c = (F4Configuration) f4cs[j];
        if (f4Name.equals(f4c.getF4Name())) {
          executeF4Help(
              f4c,
              row,
              group);
          return;
        }
      } else if (f4cs[j] instanceof ValueListAction) {
        vla = (ValueListAction) f4cs[j];
        if (f4Name.equals(vla.getF4Name())) {
          // Table-aware actions get the table before running; OldF4TableAction, for example, also
          // passes it on to its group action.
          if (vla instanceof ITableF4Action) {
            ((ITableF4Action) vla).setTable(polyTable);
          }
          vla.actionPerformed(e);
          return;
        }
      }
    }
  }


  /**
   * Shows a wait cursor that the finally block restores even on failure. The search help is found
   * by the configuration's key and given the enclosing frame when it has no owner. A null result
   * leaves the cell unchanged. A result that is not an XiItem linking an XiReference throws inside
   * the try; the exception is logged, and the cell stays as it was.
   */
  public void executeF4Help(F4Configuration f4c, int row, ISubObjectGroup group) {
    Cursor oldCursor = polyTable.getCursor();
    try {
      polyTable.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      // obtain search help
      AbstractSearchHelp searchHelp = SearchHelpProvider.getSearchHelp(
          f4c.getF4Key());
      searchHelp.setSearchHelpSettings(f4c.getSearchHelpSettings());

      if (searchHelp.hasNoOwner()) {
        searchHelp.setOwner(findFrame()); // f4 owner if no owner set
      }

      // execute help
      Object result = searchHelp.getValue();
      if (result == null) {
        return;
      }
      // get reference
      XiReference ref = (XiReference) ((XiItem) result).getLink();
      // assign reference to table
      ITypedSubObjectTableModel refModel = (ITypedSubObjectTableModel) tableModel;
      refModel.setSubObjectAt(
          ref,
          row,
          group);
    } catch (Exception x) {
      Logger.getLogger(IbSearchHelpAction.class.getName()).warning(
          "showValueList",
          x);
      x.printStackTrace();
    } finally {
      polyTable.setCursor(oldCursor);
    }
  }

  /**
   * findFrame: return application frame
   */
  public Frame findFrame() {
    // Returns the nearest Frame ancestor of the table, or null when the table is not inside a
    // frame.
    Frame applFrame = null;
    Container c = SwingUtilities.getAncestorOfClass(
        Frame.class,
        polyTable);
    if (c instanceof Frame) {
      applFrame = (Frame) c;
    }
    return applFrame;
  }

  public void setRow(int row) {
    this.row = row;
  }

  public void setColumn(int column) {
    this.column = column;
  }

  public int getRow() {
    return row;
  }

  public int getColumn() {
    return column;
  }

  /**
   * Both add overloads reject non-ValueListAction arguments with IllegalArgumentException; an
   * action already in the list (by equals) is ignored silently.
   */
  public void add(int i, Action action) {
    if (!(action instanceof ValueListAction)) {
      throw new IllegalArgumentException("parameter is not instance of ValueListAction");
    }
    _add(i, action);
  }

  @Override
  public void add(Action action) {
    if (!(action instanceof ValueListAction)) {
      throw new IllegalArgumentException("parameter is not instance of ValueListAction");
    }
    _add(action);
  }

  /**
   * The list is created on first use, and the "List" change carries no old or new value, so
   * listeners must read the list again; it fires only when something was actually added.
   */
  private void _add(int i, Action action) {
    if (aList == null) {
      aList = new ArrayList<>();
    }
    if (!aList.contains(action)) {
      aList.add(
          i,
          action);
      firePropertyChange(
          "List",
          null,
          null);
    }
  }

  private void _add(Action action) {
    if (aList == null) {
      aList = new ArrayList<>();
    }
    if (!aList.contains(action)) {
      aList.add(action);
      firePropertyChange(
          "List",
          null,
          null);
    }
  }
}
