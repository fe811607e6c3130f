/*
 * Text field whose document cuts every insertion down to its leading run of digits, optionally
 * capped at the column count, and whose value accessors convert between that text and an int.
 */
package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Text field that takes digits only; other characters are dropped with a beep. When limited, it
 * takes no more digits than its column count.
 */
public class IntegerField extends AccessibleTextField {

    private static final long serialVersionUID = 42L;

    private final boolean limited;

    public IntegerField(int cols) {
        this(cols, false);
    }

    public IntegerField(int cols, boolean limitToColumns) {
        super(cols);
        this.limited = limitToColumns;
    }

    protected Document createDefaultModel() {
        return new IntegerDocument();
    }

    /** The field's number; empty or over-large text gives 0. */
    public int getValue() {
        try {
            return Integer.parseInt(getText());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    public void setValue(int value) {
        setText(Integer.toString(value));
    }

    private class IntegerDocument extends PlainDocument {

        private static final long serialVersionUID = 42L;

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }
            int pos = 0;
            // Keeps only the leading digits: pasting "12a3" stops at 'a', so pos is 2 and the
            // trailing "3" is dropped as well.
            while (pos < str.length() && Character.isDigit(str.charAt(pos))) {
                pos++;
            }
            // With a cap, the insertion is cut to the columns still free: 5 columns already
            // holding 3 digits accept 2 more, and a full field gives pos 0.
            if (limited && getLength() + pos > getColumns()) {
                pos = Math.max(0, getColumns() - getLength());
            }
            // Beeps whenever any part of the input was discarded, whether by a non-digit or by the
            // cap.
            if (pos < str.length()) {
                Toolkit.getDefaultToolkit().beep();
            }
            super.insertString(offs, str.substring(0, pos), a);
        }
    }
}
