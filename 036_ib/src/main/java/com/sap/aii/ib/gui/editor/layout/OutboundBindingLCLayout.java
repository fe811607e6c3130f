/*
 * Builds a large layout for outbound bindings. Sender party and component take rows 2 and 3,
 * receiver party and component take rows 5 and 6, and the interface name and namespace follow on
 * rows 7 and 8. Rows 1 and 4 are left open for bold sender and receiver headings, which
 * getAdditionalComponents supplies unless the mode is 1. Label texts are message keys under the RB
 * prefix, and party and component texts are shared by both groups.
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
 * The class {@code OutboundBindingLCLayout}.
 */
public final class OutboundBindingLCLayout extends BasicLCLayout
{
    /**
     * Prefix to which each message key suffix is appended, for both the label texts and the
     * heading strings.
     */
    private static final String RB = "com.sap.aii.ib.gui.editor.layout.rb_all.";

    /**
     * Constructs the layout factory for {@code OutboundBinding} objects.
     */
    public OutboundBindingLCLayout()
    {
        // The sender group starts at row 2, below the sender heading that getAdditionalComponents
        // places on row 1.
        largeLayoutLabel.put("FROMPARTY", new TableLayoutConstraints(0, 2));

        TableLayoutConstraints tlc = new TableLayoutConstraints(1, 2);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMPARTY", tlc);

        largeLayoutLabel.put("FROMSRVC", new TableLayoutConstraints(0, 3));

        tlc = new TableLayoutConstraints(1, 3);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("FROMSRVC", tlc);

        // The receiver fields start at row 5 because row 4 is where the receiver heading is
        // placed, unlike the inbound layout's row 6.
        largeLayoutLabel.put("TOPARTY", new TableLayoutConstraints(0, 5));

        tlc = new TableLayoutConstraints(1, 5);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOPARTY", tlc);

        largeLayoutLabel.put("TOSRVC", new TableLayoutConstraints(0, 6));

        tlc = new TableLayoutConstraints(1, 6);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("TOSRVC", tlc);

        // The interface name and namespace come after the receiver group here, on rows 7 and 8, so
        // they fall under the receiver heading.
        largeLayoutLabel.put("ACTIONNAME", new TableLayoutConstraints(0, 7));

        tlc = new TableLayoutConstraints(1, 7);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("ACTIONNAME", tlc);

        largeLayoutLabel.put("ACTIONNS", new TableLayoutConstraints(0, 8));

        tlc = new TableLayoutConstraints(1, 8);

        tlc.setColSpan(largeLayoutNumberOfColumnsMinusOne);
        largeLayoutField.put("ACTIONNS", tlc);

        // Identical message keys for both parties and both components mean only the headings on
        // rows 1 and 4 tell the groups apart.
        largeLayoutText.put("TOPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("TOSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("FROMPARTY", new BabelMessage(RB + "COMMUNICATION_PARTY"));
        largeLayoutText.put("FROMSRVC", new BabelMessage(RB + "COMMUNICATION_COMPONENT"));
        largeLayoutText.put("ACTIONNAME", new BabelMessage(RB + "FIELD_LABEL_INTERFACE"));
        largeLayoutText.put("ACTIONNS", new BabelMessage(RB + "FIELD_LABEL_NAMESPACE"));

        // 8 matches the namespace row, the highest used; both counters must follow any row added
        // below it.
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
        // In mode 1 the shared immutable empty map comes back and rows 1 and 4 stay empty.
        if (mode == 1)
        {
            // no additional components in mode 1
            return Collections.EMPTY_MAP;
        }

        // Capacity 2 with load factor 1.0 sets the threshold at 2, enough for the two headings
        // without a resize.
        Map m = new HashMap(2, 1.0f);

        // just for grouping purposes, to differentiate fields for sender and receivers
        JLabel senderL = Guitilities.createLabel(BabelMessage.createString(RB
                    + "FIELD_LABEL_SENDER"));

        // Each call builds new labels, and the bold style is derived from the label's current
        // font.
        senderL.setFont(senderL.getFont().deriveFont(Font.BOLD));
        m.put(senderL, new TableLayoutConstraints(0, 1));

        JLabel recL = Guitilities.createLabel(BabelMessage.createString(RB + "FIELD_LABEL_RECEIVER"));

        recL.setFont(recL.getFont().deriveFont(Font.BOLD));
        // Row 4 is the gap between the sender rows 2 and 3 and the receiver rows starting at 5,
        // which differs from the inbound layout's row 6.
        m.put(recL, new TableLayoutConstraints(0, 4));

        return m;
    }
}
