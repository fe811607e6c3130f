/*
 * Adds one large-mode row under the header, with the NAME label in column 0 and its field spanning
 * from column 1 to the end, and records row 1 as the last used row.
 */
package com.sap.aii.ib.gui.editor.layout.pck;

import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

public final class ImportedArchivesLCLayoutPCK extends BasicPCKLayout {
  public ImportedArchivesLCLayoutPCK() {
    this.largeLayoutLabel.put("NAME", new TableLayoutConstraints(0, 1));
    TableLayoutConstraints _tlc = new TableLayoutConstraints(1, 1);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("NAME", _tlc);
    this.expLastLabelRow = 1;
    this.expLastFieldRow = 1;
  }
}
