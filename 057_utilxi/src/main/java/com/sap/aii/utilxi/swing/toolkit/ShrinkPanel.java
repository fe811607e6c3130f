package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Panel that may shrink below its preferred size. The mode says which part of a dialog it holds:
 * 0 the content alone, 1 content with a side panel, 2 content with details shown, 3 a plain button
 * row. In modes 0 and 3 it can shrink to nothing; with a side panel or details it keeps the
 * preferred size of its content.
 */
public class ShrinkPanel extends JPanel {
    private static final long serialVersionUID = 42L;

    private int mode;

    public ShrinkPanel(int mode) {
        this.mode = mode;
    }

    public ShrinkPanel(int mode, java.awt.LayoutManager layout) {
        super(layout);
        this.mode = mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // The mode decides the minimum size, so the panel is laid out again.
        revalidate();
    }

    public int getMode() {
        return mode;
    }

    public Dimension getMinimumSize() {
        // A minimum size set through setMinimumSize always wins. Any mode other than 1 or 2
        // behaves like 0.
        if (isMinimumSizeSet() || mode == 1 || mode == 2) {
            return super.getMinimumSize();
        }
        return new Dimension(0, 0);
    }
}
