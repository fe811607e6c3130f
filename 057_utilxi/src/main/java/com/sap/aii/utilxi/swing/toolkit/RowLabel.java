package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;

import java.awt.FontMetrics;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTextPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;

/**
 * This label shows at which row a 1 line/non-wrapping text component's caret is.
 * 
 */
public final class RowLabel {

    /**
     * The locale-specific ROW string.
     */
    private static final String ROW = new BabelMessage(RB_toolkit.RB + RB_toolkit.KEY_LABEL_ROW, new Object[0]).toString();

    /**
     * The component this text pane is listening to for caret changes.
     */
    private final JTextPane pane;

    /**
     * The label to be updated when the caret changes.
     */
    private final JLabel label = Guitilities.createLabel();

    /**
     * Constructor.
     * 
     * @param comp
     *            the component this row label renders the line for (must not be
     *            <code>null</code>; caret is investigated)
     * @throws NullPointerException
     *             in case <code>comp</code> is <code>null</code>
     */
    public RowLabel(JTextPane comp) {
        // The null check is explicit so the failure happens here with a clear message, not later
        // when the listener is added.
        if (comp == null) {
            throw new NullPointerException("comp must not be null.");
        }
        pane = comp;

        // The label text is set only on caret events. Until the first one, the label keeps its
        // initial text.
        pane.addCaretListener(new Listener());
    }

    /**
     * Getter for the label.
     * 
     * @return the label (never <code>null</code>)
     */
    public JLabel get() {
        return label;
    }

    /**
     * Caret listener to deliver the caret row position in the pane this line of
     * label is for.
     */
    private class Listener implements CaretListener {

        /**
         * @see javax.swing.event.CaretListener#caretUpdate(javax.swing.event.CaretEvent)
         */
        public void caretUpdate(CaretEvent e) {
            // The label shows the localized ROW text, ": " and the row number, for example "Row:
            // 3". The row is -1 when the caret position cannot be mapped.
            final int row = getCaretRowPosition();
            StringBuffer sb = new StringBuffer();
            sb.append(ROW);
            sb.append(": ");
            sb.append(row);

            label.setText(sb.toString());
        }

        /**
         * Compute the row number of the caret position in the pane this row labeling
         * is for.
         * 
         * @return the row number in Swing notion (first row is 1), -1 if the caret
         *         position cannot be mapped
         */
        private int getCaretRowPosition() {
            try {
                Rectangle r = pane.modelToView(pane.getCaretPosition());
                // modelToView returns null before the pane has been laid out. In that case row 1
                // is reported.
                if (r == null) {
                    return 1;
                }
                int viewY = r.y;
                // Dividing y by the font line height gives a 0-based row. For example, y=32 with
                // height 16 gives 2, and the next line makes it row 3. This assumes uniform line
                // height and no wrapping.
                int row = viewY / getRowHeight();
                ++row;
                return row;
            }
            catch (BadLocationException e) {
                // The failure is passed to the ignored-exception handler, and -1 is shown instead
                // of throwing.
                ExceptionUtil.handleIgnoredException(e);
                return -1;
            }
        }

        /**
         * Getter for the row height for the pane this row labeling is for.
         * 
         * @return the height of a row in pixels
         */
        private int getRowHeight() {
            FontMetrics fm = RowLabel.this.pane.getFontMetrics(RowLabel.this.pane
                                                                           .getFont());
            return fm.getHeight();
        }

    }

}
