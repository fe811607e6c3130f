/*
 * Draws each entry of a navigation service list as one reused opaque label. For a service
 * descriptor, the label shows the caption and tooltip of its presentation set; any other value
 * gets placeholder text. Selection colours come from the tree selection colours of the
 * look-and-feel.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Color;
import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * Renders navigation service descriptors in a list.
 */
class TabCellRenderer extends JLabel implements ListCellRenderer {
    private static final long serialVersionUID = 42L;

    /**
     * The look-and-feel colours are read once, when the class loads, and copied into plain Color
     * values.
     */
    private static final Color selectionForeGround =
			new Color(UIManager.getColor("Tree.selectionForeground").getRGB());
	private static final Color selectionBackGround =
			new Color(UIManager.getColor("Tree.selectionBackground").getRGB());
	private Hashtable descriptors;

	// -------------------------------------------------------------------------
	/**
	 * Basic constructor.
	 * @param descriptors
	 */
	public TabCellRenderer(Hashtable descriptors) {
    setOpaque(true);
    this.descriptors = descriptors;
  }

  // -------------------------------------------------------------------------
  public Component getListCellRendererComponent(JList list,
          Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (value instanceof NavigationServiceDescriptor) {
      PresentationSet pSet = ((NavigationServiceDescriptor)value).getPresentationSet();
      setText(pSet.getCaption());
      setToolTipText(pSet.getToolTipText());
    }
    else
    {
      // Used for any value that is not a descriptor, null included; the tooltip keeps whatever the
      // previous cell set.
      setText("??? null");
    }
    // Unselected cells are always black on white, and cellHasFocus is ignored.
    setBackground(isSelected ? selectionBackGround : Color.white);
    setForeground(isSelected ? selectionForeGround : Color.black);
    return this;
  }
}
