package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.LineBorder;

/**
 * Special pluggable border instead of default and fixed <code>LineBorder</code>.
 * This optimized border does not always draw all four lines, but allows adjusting
 * each line.
 */
public class CustomLineBorder extends LineBorder {
  /**
   * Bit flags for the hint mask; they can be OR-ed together, and a side is drawn only when its bit
   * is set.
   */
  public static final int TOP = 0x01;
  public static final int LEFT = 0x02;
  public static final int BOTTOM = 0x04;
  public static final int RIGHT = 0x08;

  /**
   * All four sides are drawn by default, so the two-argument constructors give a full box.
   */
  private int hint = TOP | LEFT | RIGHT | BOTTOM;

  /** Creates a border drawing only the sides given by the hint bits */
  public CustomLineBorder(Color color, int thickness, int hint) {
    super(color, thickness);
    this.hint = hint;
  }

  /** Creates a border with all hints set */
  public CustomLineBorder(Color color, int thickness) {
    super(color, thickness);
  }

  public CustomLineBorder(LineBorder border, int hint) {
    this(border.getLineColor(), border.getThickness(), hint);
  }

  public CustomLineBorder(LineBorder border) {
    this(border.getLineColor(), border.getThickness());
  }

  public CustomLineBorder(LineBorder border, boolean thicker) {
    this(border);
    // Adds one pixel to the thickness copied from the given border, which adds one more inset
    // rectangle in paintBorder.
    thickness = thicker ? thickness + 1 : thickness;
  }

  public void paintBorder(Component c, Graphics g, int x, int y, int width,
                          int height) {
    Color oldColor = g.getColor();
    g.setColor(lineColor);
    // Each pass draws a rectangle one pixel further in; width and height shrink by two per pass so
    // the sides stay symmetric.
    for (int i = 0; i < thickness; i++) {
      drawBorder(g, x + i, y + i, width - i - i - 1, height - i - i - 1, hint);
    }
    g.setColor(oldColor);
  }

  public void drawBorder(Graphics g, int x, int y, int w, int h, int hint) {
    // Nothing is drawn when an inset rectangle has negative size.
    if (w < 0 || h < 0) {
      return;
    }
    // A zero width or height leaves a single line, so it is drawn whole and the hint is ignored.
    if (h == 0 || w == 0) {
      g.drawLine(x, y, x + w, y + h);
    } else {
      if ((hint & TOP) != 0) {
        g.drawLine(x, y, x + w - 1, y);
      }
      if ((hint & LEFT) != 0) {
        // The lines stop one pixel short of the corner their neighbour has already drawn, so no
        // pixel is drawn twice.
        g.drawLine(x, y + h, x, y + 1);
      }
      if ((hint & BOTTOM) != 0) {
        g.drawLine(x + w, y + h, x + 1, y + h);
      }
      if ((hint & RIGHT) != 0) {
        g.drawLine(x + w, y, x + w, y + h - 1);
      }
    }
  }
}
