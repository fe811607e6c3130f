/*
 * Renders list values with the default label look, swapping in the value's own text and icon when
 * it supplies them.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** List cell renderer that shows an {@link ITextAndIcon} value with its icon and text. */
public class IconAndTextListCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 42L;

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        // Runs first so that selection colours, font and border are set; the lines below then
        // replace only the text and icon.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value instanceof ITextAndIcon) {
            setText(((ITextAndIcon) value).getText());
            setIcon(((ITextAndIcon) value).getIcon());
        }
        return this;
    }
}
