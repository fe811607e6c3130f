/*
 * Large mode shows the subobject named by the caller in row 1, then PARTY in row 2 and SERVICE in
 * row 3. Each field spans from column 1 to the end, and row 3 is recorded as the last used row.
 */
package com.sap.aii.ib.gui.editor.layout.pck;

import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

public final class ServiceSubobjectLCLayoutPCK extends BasicPCKLayout {
  public ServiceSubobjectLCLayoutPCK(String subObjectName) {
    this.largeLayoutLabel.put("PARTY", new TableLayoutConstraints(0, 2));
    TableLayoutConstraints _tlc = new TableLayoutConstraints(1, 2);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("PARTY", _tlc);
    this.largeLayoutLabel.put("SERVICE", new TableLayoutConstraints(0, 3));
    _tlc = new TableLayoutConstraints(1, 3);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("SERVICE", _tlc);
    // subObjectName becomes a map key. If it equals PARTY or SERVICE, this put replaces that entry
    // and the field moves to row 1, which leaves its earlier row empty.
    this.largeLayoutLabel.put(subObjectName, new TableLayoutConstraints(0, 1));
    _tlc = new TableLayoutConstraints(1, 1);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put(subObjectName, _tlc);
    this.expLastLabelRow = 3;
    this.expLastFieldRow = 3;
  }
}
