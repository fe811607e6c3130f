/*
 * Builds the layout of an editor that shows a sender block of party, component, interface and
 * namespace in slots 2 to 5. A receiver block of party and component follows in slots 7 and 8. The
 * constructor registers every label cell first, then every field cell, then the localized label
 * texts. getAdditionalComponents adds two bold headers into the empty slots 1 and 6, except in
 * mode 1.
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

public final class RoutingRelationLCLayout extends BasicLCLayout {

    /**
     * Bundle key prefix that is joined to each message suffix used below.
     */
    private static final String RB =
        "com.sap.aii.ib.gui.editor.layout.rb_all.";

    public RoutingRelationLCLayout() {
        super();

        // Label cells sit at column 0; slots 1 and 6 are left for the section headers.
        largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));

        largeLayoutLabel.put("FROMSRVC", new TableLayoutConstraints(0, 3));

        largeLayoutLabel.put("FROMACTION", new TableLayoutConstraints(0, 4));

        largeLayoutLabel.put("FROMACTIONNS", new TableLayoutConstraints(0, 5));

        largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 7));

        largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 8));

        // Each field gets its own constraints instance, because setColSpan changes it in place; a
        // shared instance would leave every entry on the last cell set.
        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 2);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMPARTY", tlc);

        tlc = new TableLayoutConstraints(1, 3);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMSRVC", tlc);

        tlc = new TableLayoutConstraints(1, 4);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMACTION", tlc);

        tlc = new TableLayoutConstraints(1, 5);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMACTIONNS", tlc);

        tlc = new TableLayoutConstraints(1, 7);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOPARTY", tlc);

        tlc = new TableLayoutConstraints(1, 8);
        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOSRVC", tlc);

        // Receiver and sender party and component fields reuse the same two message keys.
        // FROMACTION and FROMACTIONNS take the interface and namespace texts.
        largeLayoutText.put("TOPARTY", 
            new BabelMessage(RB + "COMMUNICATION_PARTY", new Object[0]));
        largeLayoutText.put("TOSRVC", 
            new BabelMessage(RB + "COMMUNICATION_COMPONENT", new Object[0]));
        largeLayoutText.put("FROMPARTY", 
            new BabelMessage(RB + "COMMUNICATION_PARTY", new Object[0]));
        largeLayoutText.put("FROMSRVC", 
            new BabelMessage(RB + "COMMUNICATION_COMPONENT", new Object[0]));
        largeLayoutText.put("FROMACTION", 
            new BabelMessage(RB + "FIELD_LABEL_INTERFACE", new Object[0]));
        largeLayoutText.put("FROMACTIONNS", 
            new BabelMessage(RB + "FIELD_LABEL_NAMESPACE", new Object[0]));

        // 8 is the largest slot used, by TOSRVC.
        expLastLabelRow = 8;
        expLastFieldRow = 8;
    }

    /**
     * Returns the bold "Sender" and "Receiver" section labels with their
     * constraints; empty in mode 1.
     */
    public Map getAdditionalComponents(int mode) {
        // In mode 1 no headers are returned, and the immutable empty map rejects any put by the
        // caller.
        if (mode == 1) return Collections.EMPTY_MAP;
        // Sized for the two header labels; with load factor 1.0 the second entry fits without a
        // rehash.
        Map m = new HashMap(2, 1.0f);
        JLabel senderL = 
            Guitilities.createLabel(
                BabelMessage.createString(
                    RB + "FIELD_LABEL_SENDER", new Object[0]));
        // Only the style changes to bold; font family and size come from the label as created.
        senderL.setFont(senderL.getFont().deriveFont(Font.BOLD));
        // Header at cell (0, 1), directly above the first sender field in slot 2. Each call
        // returns freshly created labels as keys.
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
