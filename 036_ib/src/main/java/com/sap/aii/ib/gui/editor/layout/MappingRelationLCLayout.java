/*
 * Builds a large layout for mapping relations in the same shape as the inbound binding layout,
 * with sender party, component, interface and namespace on rows 2 to 5 and receiver party and
 * component on rows 7 and 8. Every label and widened field is registered under the same key, and
 * each text comes from a message key under the RB prefix. getAdditionalComponents adds bold sender
 * and receiver headings in the empty rows 1 and 6, except in mode 1. The two groups share their
 * party and component texts.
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

/**
 * The class {@code MappingRelationLCLayout}.
 */
public final class MappingRelationLCLayout extends BasicLCLayout
{
    /**
     * Common prefix to which each message key suffix is appended, used for both the label texts
     * and the headings.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs a view-layout instance for mapping relation objects.
     */
    public MappingRelationLCLayout()
    {
        // All six labels go in column 0; rows 1 and 6 get no label here because the headings from
        // getAdditionalComponents occupy them.
        largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));
        largeLayoutLabel.put("FROMSRVC", new TableLayoutConstraints(0, 3));
        largeLayoutLabel.put("FROMACTION", new TableLayoutConstraints(0, 4));
        largeLayoutLabel.put("FROMACTIONNS", new TableLayoutConstraints(0, 5));
        // The receiver labels jump from row 5 to 7, which leaves row 6 for the receiver heading.
        largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 7));
        largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 8));

        // Each field gets its own constraints object, starting at column 1 and spanning the rest
        // of the row. For example, with a span value of 3 it covers columns 1 to 3, next to its
        // column-0 label.
        TableLayoutConstraints tlc1 = new TableLayoutConstraints(1, 2);

        tlc1.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMPARTY", tlc1);

        TableLayoutConstraints tlc2 = new TableLayoutConstraints(1, 3);

        tlc2.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMSRVC", tlc2);

        TableLayoutConstraints tlc3 = new TableLayoutConstraints(1, 4);

        tlc3.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMACTION", tlc3);

        TableLayoutConstraints tlc4 = new TableLayoutConstraints(1, 5);

        tlc4.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMACTIONNS", tlc4);

        TableLayoutConstraints tlc5 = new TableLayoutConstraints(1, 7);

        tlc5.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOPARTY", tlc5);

        TableLayoutConstraints tlc6 = new TableLayoutConstraints(1, 8);

        tlc6.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOSRVC", tlc6);

        // Sender and receiver rows reuse the same party and component message keys, so the two
        // groups differ only by their headings.
        largeLayoutText.put("TOPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("TOSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("FROMPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("FROMSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("FROMACTION", new BabelMessage(RB + "FIELD_LABEL_INTERFACE"));
        largeLayoutText.put("FROMACTIONNS", new BabelMessage(RB + "FIELD_LABEL_NAMESPACE"));

        // Set to 8, the highest row used above; a new row under the receiver group needs both
        // counters raised with it.
        expLastLabelRow = 8;
        expLastFieldRow = 8;
    }

    /**
     * Returns additional components, e.g. {@code JLabel}s identifying the grouped sections of the view -
     * sender and receiver.
     * @param mode the layout mode; mode 1 yields no additional components
     * @return The corresponding components in a {@code Map} with key=Object (i.e. component/figure) and
     *         value={@code TableLayoutConstraints}.
     */
    @Override
    public Map getAdditionalComponents(int mode)
    {
        // Mode 1 returns the shared immutable empty map, so callers must not add to the result in
        // that mode.
        if (mode == 1)
        {
            // no additional components in mode 1
            return Collections.EMPTY_MAP;
        }

        // Capacity 2 at load factor 1.0 gives a threshold of 2, so both headings are stored
        // without resizing.
        Map m = new HashMap(2, 1.0f);

        // just for grouping purposes, to differentiate fields for sender and receivers
        JLabel senderL = Guitilities.createLabel(BabelMessage.createString(RB
                    + "FIELD_LABEL_SENDER"));

        senderL.setFont(senderL.getFont().deriveFont(Font.BOLD));
        // The sender heading takes column 0 of row 1, directly above the first sender row at 2.
        m.put(senderL, new TableLayoutConstraints(0, 1));

        JLabel recL = Guitilities.createLabel(BabelMessage.createString(RB + "FIELD_LABEL_RECEIVER"));

        recL.setFont(recL.getFont().deriveFont(Font.BOLD));
        // Row 6 sits between the sender rows ending at 5 and the receiver rows starting at 7.
        m.put(recL, new TableLayoutConstraints(0, 6));

        return m;
    }
}
