package com.sap.aii.utilxi.swing.framework.navigation.tree;

import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * This renderer visualizes the PresentationSets of tree nodes, including their tool tip builders.
 */
public class DefaultCellRenderer extends DefaultTreeCellRenderer {
	//
	// Default const. members for multi-purpose rendering support
	//
	private static final String RB       = "com.sap.aii.utilxi.swing.framework.navigation.rb_nav.";
	public static final Font FONT_PLAIN = new Font("Dialog", Font.PLAIN, 12);
	public static final Font FONT_BOLD  = new Font("Dialog", Font.BOLD,  12);
	// Alpha value for text rendering
	private static     int   TEXT_ALPHA = 130;
	private Color orgColor = null; //original color
	private Color activeColor = null; // color of the active treeNode
	private Color selectionColor = null;
	private ITooltipBuilder ttbuilder = null;
	
	/**
	 * Access convenience method to retrieve a nodes assoc. PresentationSet (maybe null!)
	 * @param o the node to be inquired
	 * @return maybe null on any failure (e.g. node is no IThreadedTreeNode or IHierarchyNode)
	 */
	public static PresentationSet getPresentationSet(Object o) {
		if (o instanceof IThreadedTreeNode) {
			Object userObject = ((IThreadedTreeNode) o).getUserObject();
			if (userObject instanceof IHierarchyNode) {
				return ((IHierarchyNode) userObject).getPresentationSet();
			}
		}
		return null;
	}
	// ##########################################################
	// constructors.
	// ##########################################################
	public DefaultCellRenderer() {
		orgColor = getForeground();
		activeColor    = ColorFactory.getColor(9);
		selectionColor = ColorFactory.getColor(26);
	}
	// ##########################################################
	// public members / non listenerfiring nodestate methods
	// ##########################################################
	/**
	 * Configure the arguments to be set into the components, so that the components draws the specified value
	 * @return returns the current cell (This)
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
												  int row, boolean hasFocus) {

		if (value instanceof IThreadedTreeNode) {
			IThreadedTreeNode node  = (IThreadedTreeNode) value;
			// The cast throws ClassCastException if a tree node of this kind is rendered by a
			// JTree that is not an IThreadedTree.
			IThreadedTree     iTree = (IThreadedTree) tree;

			if (node != null) {
				PresentationSet pSet = getPresentationSet(node);

				if( pSet != null ) {
					if (pSet.isBold()) {
						setFont(FONT_BOLD);
					} else {
						setFont(FONT_PLAIN);
					}
					setText(node.getUserObject().toString());
					ttbuilder = pSet.getToolTipBuilder();
					// Choose the color to be used in following order: default, selected node, active node,
					// grayed node
					Color currentColor = orgColor;
					if (sel) {
						currentColor = selectionColor;
					}
					if (node.isActive()) {
						currentColor = activeColor;
					} 
					if (pSet.isGrayed()) {
						currentColor = ColorFactory.getColor(32);
					}
					
					SAPIcon ico = pSet.getIcon();

					// Expanded state is looked up only when the two icons differ, which saves
					// building a TreePath for most rows.
					if( pSet.getExpandedIcon() != ico ) {
						// If the default icon is not the expanded presentation set icon, it's definitely
						// to inquire the actual expansion state
						TreePath path = new TreePath(node.getPath());
						if (tree.isExpanded(path)) {
							ico = pSet.getExpandedIcon();
						}
					}
					if( iTree.isFocussing() && (iTree.getModel().getRoot() == node) ) {
						// The decorator needs an icon to draw on, so a focused root with no icon
						// of its own gets the empty icon.
						if( ico == null ) {
							ico = IconFactory.EMPTY_ICON;
						}
						// Apply a decoration to the given icon to visualize that the tree is focussed 
						ico = IconFactory.getInstance().getDecoratedIcon(ico, "DECORATOR_FOCUSSED_NODE");
					}
					setIcon(ico);
					setForeground(currentColor);
				} else {
					setFont(FONT_PLAIN);
					setText(String.valueOf(node.getUserObject()));
					ttbuilder = null;
					setIcon(null);
					setForeground(sel ? selectionColor : orgColor);
				}
			} else {
				setText("Node has no valuable content!");
				setIcon(null);
			}
			setComponentOrientation(tree.getComponentOrientation());
			// The selected flag is set directly rather than through a setter, so the inherited
			// paint code draws the selection background.
			this.selected = sel;
			setEnabled(tree.isEnabled());
		} else {
			setText("???");
			setIcon(null);
			setToolTipText("This node should only be visible for test purposes");
		}

		return this;
	}
	/**
	 * Returns the given color with the text alpha value applied
	 * @return the filtered color
	 */
	protected Color getFilteredColor(Color c) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), TEXT_ALPHA);
	}

	
	/**
	 * Returns the text inside of the Tooltip, taken from the tool tip builder if one is available.
	 * @see javax.swing.JComponent#setToolTipText(java.lang.String)
	 */
	public String getToolTipText() {
		// The tooltip builder belongs to the last row rendered, which is normally the row under
		// the mouse when Swing asks for the tooltip.
		if( ttbuilder != null ) {
			return ttbuilder.getTooltipText();
		} else {
			return super.getToolTipText();
		}
	}
	
	/**
	 * Returns the text inside of the Tooltip, taken from the tool tip builder if one is available.
	 * @see javax.swing.JComponent#setToolTipText(java.lang.String)
	 */
	public String getToolTipText(MouseEvent event) {
		if( ttbuilder != null ) {
			return ttbuilder.getTooltipText();
		} else {
			return super.getToolTipText(event);
		}
	}
	
	
	/**
	 * You cannot use icons with an alpha channel here because the renderer would override them with white.
	 */
	public Icon getClosedIcon() {
		return getIcon();
	}
	/**
	 * You cannot use icons with an alpha channel here because the renderer would override them with white.
	 */
	public Icon getLeafIcon() {
		return getIcon();
	}
	/**
	 * You cannot use icons with an alpha channel here because the renderer would override them with white.
	 */
	public Icon getOpenIcon() {
		return getIcon();
	}
}
