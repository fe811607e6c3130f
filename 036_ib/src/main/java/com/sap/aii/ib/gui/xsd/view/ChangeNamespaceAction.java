/*
 * Defines a table action that opens a dialog for changing a namespace from the selected row of an
 * XSD tree table. The constructor sets the icon, the localized name and tooltip, the
 * Ctrl+Shift+F12 shortcut, the owner and the dialog title. The action is enabled only while a row
 * is selected and the table is editable.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableActionFlags;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ChangeNamespaceAction extends TableAction {

  private static final long serialVersionUID = 42L;
  protected static final String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable.";
  protected String dialogTitle;

  public ChangeNamespaceAction(final ITableAgent owner) {

    super(XiIcons.NAMESPACE, BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_NAME"),
          BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_QUICKINFO"));

    setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F12, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK));
    setEnabled(true);
    setOwner(owner);

    final TableActionFlags flags = getConfigurationFlags();

    flags.resetFlags(new int[] { 64 });

    // The title is looked up once here and reused for every dialog this action opens.
    dialogTitle = BabelMessage.createString(RB_XSDTREETABLE + "CHG_NSP_TITLE");
  }

  @Override
  public boolean isEnabled() {

    // A negative selected row means nothing is selected.
    return polyTable.getSelectedRow() >= 0 && polyTable.isEditable();
  }

  @Override
  public void actionPerformed(final ActionEvent e) {

    final int selectedRow = polyTable.getSelectedRow();
    // Selection is checked again because the action can still be invoked when no row is selected.
    if (selectedRow >= 0) {
      // The casts require the owner to be an AbstractTableAgent and the table to be an
      // XsdTreeTable; any other type throws ClassCastException.
      final ChangeNamespaceDialog cnDialog =
        new ChangeNamespaceDialog(((AbstractTableAgent) owner).findFrame(), dialogTitle, (XsdTreeTable) polyTable, false);

      // Adds 100 pixels to each dimension; for example, a preferred size of 300x200 becomes
      // 400x300.
      cnDialog.setSize(new Dimension(cnDialog.getPreferredSize().width + 100,
        cnDialog.getPreferredSize().height + 100));
      cnDialog.setVisible(true);
    }
  }
}
