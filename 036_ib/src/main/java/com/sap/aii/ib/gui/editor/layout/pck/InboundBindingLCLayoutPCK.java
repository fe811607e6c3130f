/*
 * Lays out a binding header in large mode as a sender block followed by a receiver block. A bold
 * heading sits in row 1, the sender party, service, interface name and namespace fill rows 2 to 5,
 * a second bold heading sits in row 6, and the receiver party and service fill rows 7 and 8. None
 * of these fields go into the small maps, so small mode shows only the base row 0.
 */
package com.sap.aii.ib.gui.editor.layout.pck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

public final class InboundBindingLCLayoutPCK extends BasicPCKLayout {
  public InboundBindingLCLayoutPCK() {
    this.largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));
    TableLayoutConstraints _tlc = new TableLayoutConstraints(1, 2);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("FROMPARTY", _tlc);
    this.largeLayoutLabel.put("FROMSRVC", new TableLayoutConstraints(0, 3));
    _tlc = new TableLayoutConstraints(1, 3);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("FROMSRVC", _tlc);
    this.largeLayoutLabel.put("ACTIONNAME", new TableLayoutConstraints(0, 4));
    _tlc = new TableLayoutConstraints(1, 4);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("ACTIONNAME", _tlc);
    this.largeLayoutLabel.put("ACTIONNS", new TableLayoutConstraints(0, 5));
    _tlc = new TableLayoutConstraints(1, 5);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("ACTIONNS", _tlc);
    this.largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 7));
    _tlc = new TableLayoutConstraints(1, 7);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("TOPARTY", _tlc);
    this.largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 8));
    _tlc = new TableLayoutConstraints(1, 8);
    _tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
    this.largeLayoutField.put("TOSRVC", _tlc);
    // These label overrides apply to large mode only. One message key serves both party labels,
    // and another serves both service labels.
    this.largeLayoutText.put("TOPARTY", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.COMMUNICATION_PARTY", new Object[0]));
    this.largeLayoutText.put("TOSRVC", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.COMMUNICATION_COMPONENT", new Object[0]));
    this.largeLayoutText.put("FROMPARTY", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.COMMUNICATION_PARTY", new Object[0]));
    this.largeLayoutText.put("FROMSRVC", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.COMMUNICATION_COMPONENT", new Object[0]));
    this.largeLayoutText.put("ACTIONNAME", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.FIELD_LABEL_INTERFACE", new Object[0]));
    this.largeLayoutText.put("ACTIONNS", new BabelMessage("com.sap.aii.ib.gui.editor.layout.rb_all.FIELD_LABEL_NAMESPACE", new Object[0]));
    // Row 8, the receiver service, is the lowest row used, so extra components start at row 9.
    this.expLastLabelRow = 8;
    this.expLastFieldRow = 8;
  }
  
  private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";
  
  /**
   * Returns an empty map only for mode 1; every other mode, not just 2, gets the two headings. New
   * labels are built on each call, and each label is a key whose value is its cell.
   */
  public Map getAdditionalComponents(int layoutMode) {
    if (layoutMode == 1)
      return Collections.EMPTY_MAP; 
    // A capacity of 2 with load factor 1 holds the two entries without resizing.
    Map m = new HashMap(2, 1.0F);
    JLabel _senderL = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.layout.rb_all.FIELD_LABEL_SENDER", new Object[0]));
    // Style 1 is Font.BOLD. The constructor leaves rows 1 and 6 free for these headings.
    _senderL.setFont(_senderL.getFont().deriveFont(1));
    m.put(_senderL, new TableLayoutConstraints(0, 1));
    JLabel _recL = Guitilities.createLabel(BabelMessage.createString("com.sap.aii.ib.gui.editor.layout.rb_all.FIELD_LABEL_RECEIVER", new Object[0]));
    _recL.setFont(_recL.getFont().deriveFont(1));
    m.put(_recL, new TableLayoutConstraints(0, 6));
    return m;
  }
}
