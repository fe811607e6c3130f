package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.event.ItemListener;
import java.io.UnsupportedEncodingException;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Label and combo box for picking an encoding. The items come from the shared static set in
 * EncodingUtils, so added encodings appear in every new box.
 */
class EncodingComboBox {

    private JComboBox box;

    private ItemListener itemListener = null;

    private JPanel panel;

    /**
     * Constructor.
     */
    EncodingComboBox() {
        init();
    }

    /**
     * Gets the panel containing the label and the combo box for encoding selection.
     * 
     * @return JComponent the panel
     */
    JComponent get() {
        return panel;
    }

    /**
     * Initializes the combo box.
     */
    private void init() {

        box = Guitilities.createComboBox();

        EncodingUtils.EncodingItem[] items = EncodingUtils.getEncodingItems();
        for (int i = 0; i < items.length; i++) {
            box.addItem(items[i]);
        }

        panel = Guitilities.createPanel();
        panel.setOpaque(false);

        JLabel label = Guitilities.createLabel();
        label.setOpaque(false);
        label.setText(RB_text_editor.LABEL_ENCODING.toString());
        label.setLabelFor(box);

        panel.add(label);
        panel.add(box);
    }

    /**
     * Enables or disables the combo box.
     * 
     * @param enabled boolean <code>true</code> the combo box is enabled, <code>false</code> the combo box is disabled
     */
    void setEnabled(boolean enabled) {
        box.setEnabled(enabled);
    }

    /**
     * Sets the item listener and adds it to the combo box.
     * 
     * @param l ItemListener the item listener
     */
    void setItemListener(ItemListener l) {
        itemListener = l;
        box.addItemListener(itemListener);
    }

    /**
     * Sets the encoding of the combo box.
     * 
     * @param encoding String the encoding to select
     * @throws UnsupportedEncodingException if the encoding is not supported
     */
    void setEncoding(String encoding) throws UnsupportedEncodingException {

        if (encoding == null) {
            throw new InvalidArgumentException("encoding", "null");
        }

        // Remove item listener
        box.removeItemListener(itemListener);

        // Add the item if not already contained
        if (!EncodingUtils.containsEncoding(encoding)) {
            EncodingUtils.addEncoding(encoding);

            EncodingUtils.EncodingItem item = EncodingUtils.getEncodingItem(encoding);
            box.addItem(item);
        }

        // The lookup is by canonical name, so an alias selects the existing item. For example, an
        // alias of UTF-8 selects the item already stored under its own spelling.
        EncodingUtils.EncodingItem item = EncodingUtils.getEncodingItem(encoding);
        box.setSelectedItem(item);

        // Add the item listener again
        box.addItemListener(itemListener);
    }

    /**
     * Gets the selected canonical encoding.
     * 
     * @return String selected canonical encoding.
     */
    String getSelectedCanonicalEncoding() {

        // This assumes an item is selected. If the box is empty, getSelectedItem returns null and
        // this line throws.
        EncodingUtils.EncodingItem item = (EncodingUtils.EncodingItem)box.getSelectedItem();

        return item.getCanonicalEncoding();
    }

    /**
     * Gets the selected encoding, as it was uploaded into the system.
     * 
     * @return String selected encoding
     */
    String getSelectedEncoding() {

        EncodingUtils.EncodingItem item = (EncodingUtils.EncodingItem)box.getSelectedItem();

        return item.getEncoding();
    }
}
