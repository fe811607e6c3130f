/*
 * Builds a large layout for inbound bindings with two field groups: sender party, component,
 * interface and namespace on rows 2 to 5, and receiver party and component on rows 7 and 8. Rows 1
 * and 6 are left empty in the constructor. getAdditionalComponents fills them with bold sender and
 * receiver headings unless the mode is 1. Label texts are message keys under the RB prefix, and
 * the sender and receiver groups reuse the same party and component texts.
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
 * The class {@code InboundBindingLCLayout}.
 */
public final class InboundBindingLCLayout extends BasicLCLayout
{
    /**
     * Prefix prepended to each message key suffix, both for the label texts and for the heading
     * strings built in getAdditionalComponents.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory for {@code InboundBinding} objects.
     */
    public InboundBindingLCLayout()
    {
        // The sender group starts at row 2 because row 1 is where getAdditionalComponents puts the
        // sender heading.
        largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));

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

        // Row 6 is skipped so the receiver heading from getAdditionalComponents fits between the
        // sender rows and the receiver rows.
        largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 7));

        tlc = new TableLayoutConstraints(1, 7);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOPARTY", tlc);

        largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 8));

        tlc = new TableLayoutConstraints(1, 8);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOSRVC", tlc);

        // The party and component texts are the same for both groups, so only the bold headings on
        // rows 1 and 6 tell the sender rows from the receiver rows.
        largeLayoutText.put("TOPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("TOSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("FROMPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("FROMSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("ACTIONNAME", new BabelMessage(RB + "FIELD_LABEL_INTERFACE"));
        largeLayoutText.put("ACTIONNS", new BabelMessage(RB + "FIELD_LABEL_NAMESPACE"));

        // 8 is the highest row given to any label or field above; adding rows below it means
        // raising both counters too.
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
        // For mode 1 the shared immutable empty map is returned, so no headings are created and
        // rows 1 and 6 stay blank.
        if (mode == 1)
        {
            // no additional components in mode 1
            return Collections.EMPTY_MAP;
        }

        // With initial capacity 2 and load factor 1.0 the resize threshold is 2, so the two
        // headings fit without the table growing.
        Map m = new HashMap(2, 1.0f);

        // just for grouping purposes, to differentiate fields for sender and receivers
        JLabel senderL = Guitilities.createLabel(BabelMessage.createString(RB
                    + "FIELD_LABEL_SENDER"));

        // Each call creates fresh labels, and the bold font is derived from whatever font the new
        // label already has.
        senderL.setFont(senderL.getFont().deriveFont(Font.BOLD));
        m.put(senderL, new TableLayoutConstraints(0, 1));

        JLabel recL = Guitilities.createLabel(BabelMessage.createString(RB + "FIELD_LABEL_RECEIVER"));

        recL.setFont(recL.getFont().deriveFont(Font.BOLD));
        // Column 0 of row 6 is the gap the constructor leaves between the sender rows 2 to 5 and
        // the receiver rows 7 and 8.
        m.put(recL, new TableLayoutConstraints(0, 6));

        return m;
    }
}
