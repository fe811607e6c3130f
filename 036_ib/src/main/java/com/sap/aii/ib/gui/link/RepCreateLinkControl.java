/*
 * Builds the key section of a link control as a three-row grid for a version id, a namespace and a
 * name, with two components per element in columns 0 and 1. Both constructors pass their argument
 * and 2 to LinkControl. createKeyLayout is the one override, and every component it places takes
 * the background of the panel passed in.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RepCreateLinkControl extends LinkControl
{
  private static final long serialVersionUID = 42L;

  /***
   * Constructor
   * 
   * @param linkTypeId
   *            id of type to create UI for
   */
  public RepCreateLinkControl(XiTypeId linkTypeId)
  {
    super(linkTypeId, 2);
  }

  /***
   * Constructor
   * 
   * @param xiLinkItem
   *            Item to generate UI for
   */
  public RepCreateLinkControl(XiItem xiLinkItem)
  {
    super(xiLinkItem, 2);
  }

  /***
   * Creates the GUI layout for the key section of the link
   * 
   * @param keyPanel parent whose background is used
   * @param xiItem item to show
   * @param nodeTypeCheckMode the type check mode
   * @return GUI object
   */
  protected JComponent createKeyLayout(JComponent keyPanel, XiItem xiItem, int nodeTypeCheckMode)
  {
    // The new panel copies keyPanel's background, and each fetched control then copies it as well,
    // so the whole section matches its parent.
    JPanel katalogKeyPanel = new JPanel();
    GridBagLayout keyPanelLayout = new GridBagLayout();
    katalogKeyPanel.setLayout(keyPanelLayout);
    katalogKeyPanel.setBackground(keyPanel.getBackground());

    // Each element is fetched twice: with 0 for the component placed in column 0 and with 1 for
    // the one placed in column 1. The version id comes through the version-context lookup, while
    // namespace and name come through the key lookup.
    JComponent vIdLabel = getControlForVersionContextElement("VERSIONID", 0);
    JComponent vIdPanel = getControlForVersionContextElement("VERSIONID", 1);
    vIdLabel.setBackground(katalogKeyPanel.getBackground());
    vIdPanel.setBackground(katalogKeyPanel.getBackground());

    JComponent namespaceLabel = getControlForKeyElement("NAMESPACE", 0);
    JComponent namespacePanel = getControlForKeyElement("NAMESPACE", 1);
    namespaceLabel.setBackground(katalogKeyPanel.getBackground());
    namespacePanel.setBackground(katalogKeyPanel.getBackground());

    JComponent nameLabel = getControlForKeyElement("NAME", 0);
    JComponent namePanel = getControlForKeyElement("NAME", 1);
    nameLabel.setBackground(katalogKeyPanel.getBackground());
    namePanel.setBackground(katalogKeyPanel.getBackground());

    // Column 0 has weightx 0 and column 1 has 0.3, so only the right-hand column takes spare
    // width. Only row 0 has a top inset, of 6. Every row has a bottom inset of 3, and the
    // right-hand column keeps a left gap of 6.
    katalogKeyPanel.add(vIdLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 0, 3, 0), 0, 0));
    katalogKeyPanel.add(vIdPanel, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(6, 6, 3, 0), 0, 0));
    katalogKeyPanel.add(namespaceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
    katalogKeyPanel.add(namespacePanel, new GridBagConstraints(1, 1, 1, 1, 0.3, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 3, 0), 0, 0));
    katalogKeyPanel.add(nameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
    katalogKeyPanel.add(namePanel, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 6, 3, 0), 0, 0));

    // This empty label sits in row 3 with weighty 1.0 and vertical fill, so it takes all spare
    // height. That keeps the three rows packed at the top instead of centred by GridBagLayout.
    JLabel label = new JLabel("");
    katalogKeyPanel.add(label, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 3, 0), 0, 0));

    return katalogKeyPanel;
  }
}
