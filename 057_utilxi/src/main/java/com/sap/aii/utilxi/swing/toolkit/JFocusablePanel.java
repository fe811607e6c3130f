package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JPanel;

/**
 * A panel that can take the keyboard focus itself (the plain JPanel cannot), so containers such as
 * group boxes, tiles and wizard pages can be reached with the keyboard. With the focus display on
 * (the accessibility mode) it is in the focus cycle and draws a focus frame while it has the focus.
 */
public class JFocusablePanel extends JPanel {
    private static final long serialVersionUID = 42L;

    private boolean focusDisplay;
    private boolean compactMode;

    public JFocusablePanel() {
        super();
        init();
    }

    public JFocusablePanel(LayoutManager layout) {
        super(layout);
        init();
    }

    private void init() {
        setFocusable(true);
        // Repainting on every focus change makes the focus frame appear and disappear.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                repaint();
            }

            public void focusLost(FocusEvent e) {
                repaint();
            }
        });
    }

    public void setFocusDisplay(boolean focusDisplay) {
        this.focusDisplay = focusDisplay;
        // Repainting shows or hides the frame at once.
        repaint();
    }

    /** In compact mode the panel leaves out the insets of its border, so it takes less room. */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
        // The insets change the layout, so the panel is laid out again.
        revalidate();
    }

    public java.awt.Insets getInsets() {
        // Zero insets let the layout use the whole panel, including the border's room.
        return compactMode ? new java.awt.Insets(0, 0, 0, 0) : super.getInsets();
    }

    public boolean isFocusDisplay() {
        return focusDisplay;
    }

    /** Only with the focus display on does the panel take part in focus traversal. */
    public boolean isFocusTraversable() {
        return focusDisplay && super.isFocusTraversable();
    }

    protected void paintChildren(Graphics g) {
        // The frame is drawn after the children, so they cannot paint over it.
        super.paintChildren(g);
        if (focusDisplay && hasFocus()) {
            Guitilities.drawFocusBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }
}
