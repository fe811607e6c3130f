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
        repaint();
    }

    public boolean isFocusDisplay() {
        return focusDisplay;
    }

    /** Only with the focus display on does the panel take part in focus traversal. */
    public boolean isFocusTraversable() {
        return focusDisplay && super.isFocusTraversable();
    }

    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (focusDisplay && hasFocus()) {
            Guitilities.drawFocusBorder(this, g, 0, 0, getWidth(), getHeight());
        }
    }
}
