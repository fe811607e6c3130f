package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * This class wraps an AWT component as Swing icon:
 * <UL>
 * <LI>The size of the created icon is the preferred size of the component.</LI>
 * <LI>When the icon is painted, the component is painted at the location
 * of the icon.</LI>
 * </UL>
 */

class WrappingIcon implements Icon
{
	private Component component;

	int width, height;

	public WrappingIcon(Component component)
	{
		this.component = component;
		// The size is fixed here. Later changes to the component's preferred size do not change
		// the icon.
		Dimension dim = component.getPreferredSize();
		this.width = dim.width;
		this.height = dim.height;
	}

	//////////////////////////////////////////////////////////////////////////////
	//
	// Implementation of the interface javax.swing.Icon
	//

	public int getIconHeight()
	{
		return this.height;
	}

	public int getIconWidth()
	{
		return this.width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		HTMLEditorKitExt.printDebugInfo("WrappingIcon is painted:");
		HTMLEditorKitExt.printDebugInfo("x=" + x + " y=" + y);
		HTMLEditorKitExt.printDebugInfo("width=" + width + " height=" + height);
		HTMLEditorKitExt.printDebugInfo("clip=" + g.getClipBounds());
		// The component is sized before painting because it may never have been laid out in a
		// container.
		component.setSize(width, height);
		// The origin is moved so that the component paints at the icon's position. The later
		// translate(-x, -y) restores the caller's origin.
		g.translate(x, y);
		component.paintAll(g);
		component.paint(g);
		g.translate(-x, -y);
	}
}
