/*
 * Large mode shows SERVICE in row 1 and PARTY below it in row 2, with each field spanning from
 * column 1 to the end. Row 2 is recorded as the last used row, so extra components start at row 3.
 */
package com.sap.aii.ib.gui.editor.layout.pck;

import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

public final class ServiceLCLayoutPCK extends BasicPCKLayout {
  public ServiceLCLayoutPCK() {
    this.largeLayoutLabel.put("PARTY", new TableLayoutConstraints(0, 2));
    TableLayoutConstraints _tlc = new TableLayoutConstraints(1, 2);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("PARTY", _tlc);
    this.largeLayoutLabel.put("SERVICE", new TableLayoutConstraints(0, 1));
    _tlc = new TableLayoutConstraints(1, 1);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("SERVICE", _tlc);
    this.expLastLabelRow = 2;
    this.expLastFieldRow = 2;
  }
}
