/*
 * Sets up the large label-and-field layout for an editor with a sender group and a receiver group.
 * The constructor fills the inherited largeLayoutLabel, largeLayoutField and largeLayoutText maps,
 * each keyed by field name, and sets the last-row markers. Sender fields use slots 2 to 5 and
 * receiver fields use slots 7 and 8. Slots 1 and 6 stay free for the bold section headers that
 * getAdditionalComponents builds.
 */
package com.sap.aii.ib.gui.editor.layout;

import com.sap.aii.ib.gui.editor.BasicLCLayout;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;

public final class P2PBindingLCLayout extends BasicLCLayout {

    /**
     * Prefix for resource bundle keys; each message key below is this string followed by a suffix
     * such as COMMUNICATION_PARTY.
     */
    private static final String RB =
        "com.sap.aii.ib.gui.editor.layout.rb_all.";

    public P2PBindingLCLayout() {
        super();

        // Each field gets a label cell (0, n) and a field cell (1, n). The field cell spans
        // largeLayoutNumberOfColumnsMinusOne columns.
        largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));

        // Each field needs its own constraints object, because setColSpan changes the instance;
        // reusing one object would give every map entry the same cell and span.
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 2);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMPARTY", tlc);

        largeLayoutLabel.put("FROMSRVC", new TableLayoutConstraints(0, 3));

        tlc = new TableLayoutConstraints(1, 3);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMSRVC", tlc);

        largeLayoutLabel.put("ACTIONNAME", new TableLayoutConstraints(0, 4));

        tlc = new TableLayoutConstraints(1, 4);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("ACTIONNAME", tlc);

        largeLayoutLabel.put("ACTIONNS", new TableLayoutConstraints(0, 5));

        tlc = new TableLayoutConstraints(1, 5);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("ACTIONNS", tlc);

        // Slot 6 has no field, because getAdditionalComponents puts the Receiver header there.
        largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 7));

        tlc = new TableLayoutConstraints(1, 7);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOPARTY", tlc);

        largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 8));

        tlc = new TableLayoutConstraints(1, 8);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOSRVC", tlc);

        // Party and component labels use the same bundle keys on both sides, and the section
        // header above each group tells them apart. Interface and namespace texts exist only for
        // the sender fields.
        largeLayoutText.put("TOPARTY", 
            new BabelMessage(RB + "COMMUNICATION_PARTY", new Object[0]));
        largeLayoutText.put("TOSRVC", 
            new BabelMessage(RB + "COMMUNICATION_COMPONENT", new Object[0]));
        largeLayoutText.put("FROMPARTY", 
            new BabelMessage(RB + "COMMUNICATION_PARTY", new Object[0]));
        largeLayoutText.put("FROMSRVC", 
            new BabelMessage(RB + "COMMUNICATION_COMPONENT", new Object[0]));
        largeLayoutText.put("ACTIONNAME", 
            new BabelMessage(RB + "FIELD_LABEL_INTERFACE", new Object[0]));
        largeLayoutText.put("ACTIONNS", 
            new BabelMessage(RB + "FIELD_LABEL_NAMESPACE", new Object[0]));

        // Both markers are 8, the highest slot used by any field here.
        expLastLabelRow = 8;
        expLastFieldRow = 8;
    }

    /**
     * Returns the bold "Sender" and "Receiver" section labels with their
     * constraints; empty in mode 1.
     */
    public Map getAdditionalComponents(int mode) {
        // Mode 1 gets the shared immutable empty map, so callers must not add entries to the
        // result in that mode.
        if (mode == 1) return Collections.EMPTY_MAP;
        // Initial capacity 2 with load factor 1.0 holds the two headers without resizing.
        Map m = new HashMap(2, 1.0f);
        JLabel senderL = 
            Guitilities.createLabel(
                BabelMessage.createString(
                    RB + "FIELD_LABEL_SENDER", new Object[0]));
        // deriveFont keeps the label's current family and size and only changes the style to bold.
        senderL.setFont(senderL.getFont().deriveFont(Font.BOLD));
        // The key is the label component itself. Every call creates new JLabel instances, so
        // results from separate calls never share a component.
        m.put(senderL, 
            new TableLayoutConstraints(0, 1));
        JLabel recL = 
            Guitilities.createLabel(
                BabelMessage.createString(
                    RB + "FIELD_LABEL_RECEIVER", new Object[0]));
        recL.setFont(recL.getFont().deriveFont(Font.BOLD));
        m.put(recL, 
            new TableLayoutConstraints(0, 6));

        return m;
    }

}
