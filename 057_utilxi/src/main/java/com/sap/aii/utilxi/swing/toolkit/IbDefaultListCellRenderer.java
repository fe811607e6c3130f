package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.sap.aii.utilxi.functor.api.ITransformer;

/**
 * List cell renderer that shows each value as the text its transformer makes of it; a
 * <code>null</code> value shows the given default text.
 */
public class IbDefaultListCellRenderer<FROM> extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private final String nullText;
    private final ITransformer<FROM, String> transformer;

    public IbDefaultListCellRenderer(String nullText, ITransformer<FROM, String> transformer) {
        this.nullText = nullText;
        this.transformer = transformer;
    }

    /**
     * The cast is unchecked: a non-null value that is not a FROM makes the transformer throw
     * ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        String text;
        if (value == null) {
            text = nullText;
        } else {
            // Without a transformer, the value's own string is shown.
            text = transformer == null ? String.valueOf(value) : transformer.transform((FROM) value);
        }
        // The text is passed in place of the value, so the superclass shows that string.
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
