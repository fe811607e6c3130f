/*
 * Renders a document-view node as a panel holding a state icon and a name label. A single panel
 * and its labels are built once and restyled on every getRenderer call. The label font, colour and
 * extra icon come from overridable hooks. setShowFullName switches between the node's getNodeName
 * and getName text.
 */
package com.sap.aii.ib.gui.xmleditor.docview.xml;

import com.sap.aii.ib.gui.xmleditor.doc.NodeDelegate;
import com.sap.aii.ib.gui.xmleditor.doc.api.IDocViewRenderer;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class that renders various XML entities.
 */
public class DefaultXmlRenderer implements IDocViewRenderer
{
	/**
	 * One panel is reused for every node, so a caller must finish painting it before requesting
	 * the next node.
	 */
	private JPanel panel;
	private JLabel label;
	private JLabel iconLabel;

	protected Color NORMAL_LABEL_COLOR;
	protected Font NORMAL_LABEL_FONT;
	protected boolean showFull = false;
	
	/**
	 * Creates a new DefaultXmlRenderer
	 */
	public DefaultXmlRenderer()
	{
		panel = Guitilities.createPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout(0, 0));

		label = Guitilities.createLabel();
		iconLabel = Guitilities.createLabel();
		// The icon label sits at the west edge and the name label fills the remaining centre.
		panel.add(iconLabel, BorderLayout.WEST);		
		panel.add(label, BorderLayout.CENTER);
		
		panel.setOpaque(false);
		label.setIconTextGap(4);
		label.setHorizontalTextPosition(JLabel.TRAILING);

		label.setForeground(Color.black);
		label.setOpaque(false);

		// Called from the constructor, so an override runs before the overriding subclass's own
		// fields are initialized.
		Icon additionalIcon = getAdditionalIcon();
		if (additionalIcon != null)
		{
			label.setIcon(additionalIcon);
		}
		
		panel.setDoubleBuffered(false);

		NORMAL_LABEL_COLOR = Color.black;
		// The label's initial font becomes the default that getLabelFont returns.
		NORMAL_LABEL_FONT = label.getFont();
	}

	protected Icon getAdditionalIcon()
	{
		return null;
	}

	public JComponent getRenderer(
		NodeDelegate delegate,
		boolean isSelected,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		// Font and colour are reset on each call because the shared label still carries the
		// previous node's styling.
		label.setFont(getLabelFont());
		label.setForeground(getForeground(isSelected));
		if(showFull)
		{
			label.setText(delegate.getNode().getNodeName());
		}
		else
		{
			label.setText(delegate.getNode().getName());
		}
		// The left icon comes from the node's cached view state, not from the label's additional
		// icon.
		iconLabel.setIcon(delegate.getCacheState().getIcon());
		// Revalidated because the new text and icon can change the panel's preferred size.
		panel.revalidate();

		return panel;
	}

	protected Color getForeground(boolean isSelected)
	{
		// The base version ignores selection; subclasses can return a different colour for
		// selected rows.
		return NORMAL_LABEL_COLOR;
	}

	protected Font getLabelFont()
	{
		return NORMAL_LABEL_FONT;
	}

	/**
	 * informs renderer whether to show only local name or full name (also
	 * prefixed with namespace Uri)
	 * @param show true, if renderer should show full name, else only local name is
	 *        shown.
	 */
	public void setShowFullName(boolean show)
	{
		showFull = show;
	}
}
