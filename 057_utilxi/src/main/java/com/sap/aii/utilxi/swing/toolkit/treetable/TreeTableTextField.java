package com.sap.aii.utilxi.swing.toolkit.treetable;

import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;

/** The editor field of a tree cell, moved right by the indentation of the node it edits. */
public class TreeTableTextField extends LimitedTextField {
    private static final long serialVersionUID = 42L;

    public TreeTableTextField() {
        super(NO_LIMIT);
    }

    /** Indentation of the edited node in the tree column, in pixels. */
    public int offset;

    public void setBounds(int x, int y, int w, int h) {
        int newX = Math.max(x, offset);
        super.setBounds(newX, y, w - (newX - x), h);
    }
}
