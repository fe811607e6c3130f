/*
 * Paints a gray line that stretches to its parent's width or height. The constructor fixes the
 * initial size and the orientation. paintComponent picks the direction and resizes the stored
 * dimension to the parent's size minus twice the separator's own offset. When that size changes,
 * it lays the parent out again through revalidateParent.
 */
package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

public class Separator extends javax.swing.JComponent {

	private Dimension ddim;
	private static final int OFFSET = 5;
	public static final String HORIZ = "horiz";
	public static final String VERT = "vert";
	private String orientation = null;

	public Separator() {
		this(null, null);
	}

	public Separator(Dimension dim) {
		this(dim, null);
	}

	public Separator(String orientation) {
		this(null, orientation);
	}

	public Separator(Dimension dim, String orientation) {
		initSize(dim);
		setFocusable(false);
		if (orientation != null && !(VERT.equals(orientation))
			&& !(HORIZ.equals(orientation))) {
			throw new IllegalArgumentException("Illegal Separator orientation: "
				+ orientation);
		}
		this.orientation = orientation;
	}

	/**
	 * The given dimension is cloned, so later width or height changes in paintComponent leave the
	 * caller's object untouched; with null, 11 by 11 is used.
	 */
	private void initSize(Dimension dim) {
		if (dim != null) {
			ddim = (Dimension) dim.clone();
		} else {
			ddim = new Dimension(11, 11);
		}
		setPreferredSize(ddim);
		super.setSize(ddim);
	}

	public void paintComponent(java.awt.Graphics g) {

		Container parent = getParent();
		boolean drawHorizontal;

		// A parent 30 wide and 200 high gives a horizontal line; equal sides also count as
		// horizontal.
		if (orientation == null) {
			// Puts divider vertically if we are greater than high
			drawHorizontal = (parent.getWidth() <= parent.getHeight());
		} else {
			// or force it according to static constants
			drawHorizontal = HORIZ.equals(orientation);
		}

		if (drawHorizontal) {
			int parentWidth = parent.getWidth();
			// Parent width 200 and location x 4 give 192, leaving equal margins on both sides.
			int preferredWidth = parentWidth - (getLocation().x * 2);
			if (ddim.getWidth() != preferredWidth) {
				ddim.width = preferredWidth;
				revalidateParent(parent);
			}
		} else {
			int parentHeight = parent.getHeight();
			int preferredHeight = parentHeight - (getLocation().y * 2);
			if (ddim.getHeight() != preferredHeight) {
				ddim.height = preferredHeight;
				revalidateParent(parent);
			}
		}

		Color separatorColor = Color.GRAY;
		g.setColor(separatorColor);

		if (drawHorizontal) {
			int y = getHeight() / 2;
			g.drawLine(OFFSET, y, getWidth() - OFFSET, y);
		} else {
			int x = getWidth() / 2;
			g.drawLine(x, OFFSET, x, getHeight() - OFFSET);
		}
	}

	/**
	 * Runs only when the stored size changed, so repeated paints with a stable parent do not
	 * trigger relayouts.
	 */
	private void revalidateParent(Container parent) {
		setPreferredSize(ddim);
		setSize(ddim);
		parent.invalidate();
		parent.doLayout();
		parent.repaint();
	}
}
