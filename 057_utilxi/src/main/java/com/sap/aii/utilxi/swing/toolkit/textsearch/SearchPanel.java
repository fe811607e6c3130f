package com.sap.aii.utilxi.swing.toolkit.textsearch;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * The search bar of a table's toolbar: a toggle that opens it, the search field, the buttons to
 * start and continue the search, the case switch and a status text.
 */
public class SearchPanel extends JPanel {
    private static final long serialVersionUID = 42L;
    private static final String RB = "com.sap.aii.utilxi.swing.toolkit.textsearch.rb_search.";

    /**
     * Package-private, so classes in this package reach the toggle and case box, which have no
     * getters.
     */
    final JToggleButton openButton = new JToggleButton(BabelMessage.createString(RB + "BUTTON_SEARCH"));
    final JTextField searchField = Guitilities.createTextField(12);
    final JButton findButton = new JButton(BabelMessage.createString(RB + "BUTTON_FIND"));
    final JButton nextButton = new JButton(BabelMessage.createString(RB + "BUTTON_NEXT"));
    final JCheckBox caseBox = new JCheckBox(BabelMessage.createString(RB + "CHECK_CASE"));
    final JLabel statusLabel = new JLabel();
    /**
     * The inner panel lets setOpen hide field, buttons, case switch and status together while the
     * toggle stays.
     */
    private final JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

    public SearchPanel() {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // Not opaque, so the toolbar's background shows through.
        setOpaque(false);
        fields.setOpaque(false);
        add(openButton);
        fields.add(searchField);
        fields.add(findButton);
        fields.add(nextButton);
        fields.add(caseBox);
        fields.add(statusLabel);
        add(fields);
    }

    public JTextField getSearchField() {
        return searchField;
    }

    public JButton getFindButton() {
        return findButton;
    }

    public JButton getNextButton() {
        return nextButton;
    }

    /** Shows or hides the field and buttons; the toggle stays. */
    public void setOpen(boolean open) {
        openButton.setSelected(open);
        fields.setVisible(open);
        // Revalidates so the bar is laid out again after the fields appear or vanish.
        revalidate();
    }

    public boolean isOpen() {
        // Read from the fields' visibility, not the toggle's selection; setOpen keeps the two in
        // step.
        return fields.isVisible();
    }

    public boolean isCaseSensitive() {
        return caseBox.isSelected();
    }

    public void setStatus(String text) {
        statusLabel.setText(text);
    }
}
