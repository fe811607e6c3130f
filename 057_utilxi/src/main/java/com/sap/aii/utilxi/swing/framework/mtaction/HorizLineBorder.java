package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

/** Border of the tool bar: one line along its bottom edge. */
class HorizLineBorder extends AbstractBorder {
    private static final long serialVersionUID = 42L;

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(UIManager.getColor("controlShadow"));
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
    }

    public Insets getBorderInsets(Component c) {
        return new Insets(0, 0, 1, 0);
    }
}
