package com.sap.aii.utilxi.swing.framework.mtaction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

/**Places components in a column at the left border, one below another,
 * separated by vgap.*/
public class VerticalLayout implements java.awt.LayoutManager {

	private Dimension dm = new Dimension(10, 10);
	/** border (horizontalni banner vlevo a vpravo - cisty odstup (clear margin) */
	private int border = 2;
	/** vertikalni vzdialenost */
	private int vgap;

	//-  -  -  -  -  -  PUBLIC  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -  -

	/** Constructs a new <code>VerticalLayout</code> */
	public VerticalLayout(int vgap) {
		this.vgap = vgap;
	}

	/** (LayoutManager) */
	public void addLayoutComponent(String name, java.awt.Component component) {
	}

	/** (LayoutManager) */
	public void layoutContainer(java.awt.Container cont) {
		java.awt.Component[] comp = cont.getComponents();
		// The container is resized to the preferred width and keeps its current height.
		cont.setSize((int) preferredLayoutSize(cont).getWidth(), cont.getHeight());
		int y = border;
		for (int i = 0; i < comp.length; i++) {
			comp[i].setLocation(border, y);
			java.awt.Dimension pref = comp[i].getPreferredSize();
			// Separators keep the size they set themselves, so they can stretch to the parent's
			// width.
			if (!(comp[i] instanceof Separator)) {
				comp[i].setSize(pref);
			}
			// The component's actual height is used, so a separator's own resizing moves the
			// components below it.
			y += comp[i].getHeight() + vgap;
		}
	}

	/** (LayoutManager) */
	public Dimension minimumLayoutSize(Container parent) {
		// Returns the shared dm, which preferredLayoutSize overwrites on every call.
		return dm;
	}

	/** (LayoutManager) */
	public Dimension preferredLayoutSize(Container container) {
		java.awt.Component[] comp = container.getComponents();
		int w = 0;
		int h = 0;
		for (int i = 0; i < comp.length; i++) {
			java.awt.Component c = comp[i];
			int tmp = c.getPreferredSize().width;
			// Separators are left out of the width so they cannot widen the column; they still add
			// to the height.
			if (!(c instanceof Separator)) {
				if (tmp > w) {
					w = tmp;
				}
			}
			tmp = c.getPreferredSize().height;
			h += tmp + vgap;
		}
		// The returned object is reused on each call, so callers that keep it see it change.
		// Example: a widest component of 20 gives a width of 24.
		dm.width = w + border * 2;
		dm.height = h;
		return dm;
	}

	/** (LayoutManager) */
	public void removeLayoutComponent(Component component) {
	}
}
