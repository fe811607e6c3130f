package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Font;

import javax.swing.JTextPane;

/** Text pane that shows Java source text in a fixed-width font, scrolled to its start. */
public class JavaEditorPane extends JTextPane {

    private static final long serialVersionUID = 42L;

    public JavaEditorPane() {
        // Only the font family changes, and the look and feel's size is kept.
        setFont(new Font(Font.MONOSPACED, Font.PLAIN, getFont().getSize()));
    }

    /** Shows the Java text. */
    public void setJavaText(String text) {
        setText(text);
        // Moving the caret to the start makes the pane show the first lines.
        setCaretPosition(0);
    }
}
