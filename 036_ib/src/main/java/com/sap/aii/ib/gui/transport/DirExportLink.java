package com.sap.aii.ib.gui.transport;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The LinkControl presents an item as a control/widget on the item browser. <br>
 * This class is used for the Directory Export button in the transport panel.
 *
 */
public class DirExportLink extends LinkControl {

  public DirExportLink(XiTypeId typeId) {
    // Creates the link with style 0 and sets up the indicator and operations right away.
    super(typeId, 0);
    init();
  }

  /**
   * Perform initialization of the link control.
   */
  private void init() {
    showIndicator(true);
    // Operations 8 and 9 are switched off so that only the export operation used in the layout
    // stays active.
    activateOperation(8, false, false);
    activateOperation(9, false, false);
  }

  /**
   * Creates a JComponent representing an item. <br>
   * The layout manager used to organize the sub components of the created component, and the components itself are not
   * specified.
   * @param linkItem
   *          The item which is represented
   * @param style
   *          number of related columns (style)
   * @return The JComponent
   */
  protected JComponent createLayoutComponent(XiItem linkItem, int style) {

    PresentationSet ps = linkItem.getPresentationSet();
    
    GridBagLayout layout = new GridBagLayout();
    // The panel gets the link's own background and tooltip so it blends into the item browser.
    JPanel panel = Guitilities.createPanel();
    panel.setLayout(layout);
    panel.setOpaque(true);
    panel.setBackground(getBackground());
    panel.setToolTipText(ps.getToolTipText());
    panel.setBorder(null);

    @SuppressWarnings("unused")
    JComponent indicator = getControlForIndicator();
    JComponent key = getControlForCaption();
    JComponent operation = getControlForOperation(3);
    operation.setBackground(panel.getBackground());

    panel.add(key, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(0, 0, 0, 0), 0, 0));
    panel.add(operation, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    return panel;
  }

}
