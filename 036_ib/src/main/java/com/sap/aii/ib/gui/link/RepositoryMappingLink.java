package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.shelp.InputBoxTextField;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The <code>RepositoryMappingLink</code> class is a repository link showing
 * the name, namespace and version fields of the linked object in one row,
 * followed by the operation controls.
 * 
 * @see com.sap.aii.ib.gui.link.RepositoryLink
 */
public final class RepositoryMappingLink extends RepositoryLink {

  /**
   * UID for serialization.
   */
  private static final long serialVersionUID = 42;

  /**
   * Constructs a new <code>RepositoryMappingLink</code> control to link the
   * given type without define any style.
   * 
   * @param typeId
   *          type identifier for selected link item
   */
  public RepositoryMappingLink(XiTypeId typeId) {
    super(typeId);
  }

  /**
   * Creates layout component for Operations..
   * 
   * @param linkItem
   *          link item to used in this repository link
   * @param style
   *          the style for the new created link
   * @return a <code>JComponent</code> with appropriate layout
   */
  @Override
  protected JComponent createLayoutComponent(XiItem linkItem, int style) {
    PresentationSet ps = linkItem.getPresentationSet();
    GridBagLayout layout = new GridBagLayout();
    JFocusablePanel panel = new JFocusablePanel();

    panel.setLayout(layout);
    panel.setBackground(this.getBackground());
    panel.setToolTipText(ps.getToolTipText());
    panel.setBorder(null);

    JComponent key = this.createKeyLayout();
    // The operation panel takes the background of the outer panel so the two blend.
    JComponent operation = this.createOperationLayout(panel, linkItem, style);
    operation.setBackground(panel.getBackground());

    // Configure layout
    panel.add(key, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The operations keep their preferred size and sit at the bottom, level with the field row
    // rather than the label row.
    panel.add(operation, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.SOUTH,
        GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Creates the key layout panel consisting of the following rows:
   * <ul>
   * <li>labels for name and namespace
   * <li>name, namespace and version fields and the drag and drop indicator
   * </ul>
   * 
   * @return the created key layout <code>JPanel</code>.
   */
  private JComponent createKeyLayout() {
    String name = "NAME";
    String namespace = "NAMESPACE";
    String version = "VERSIONID";

    JComponent nameField = this.getControlForKeyElement(name, 1);
    JComponent nameLabel = this.getControlForKeyElement(name, 0);
    JComponent namespaceField = this.getControlForKeyElement(namespace, 1);
    JComponent namespaceLabel = this.getControlForKeyElement(namespace, 0);
    JComponent versionField = this.getControlForVersionContextElement(version, 1);
    JComponent dragDropIndicator = this.getControlForIndicator();

    // Sets empty labels to be able to adjust height of this link panel
    if (this.headerSeparator == null) {
      this.headerSeparator = Guitilities.createLabel("");
    }

    if (this.fieldSeparator == null) {
      this.fieldSeparator = Guitilities.createLabel("");
    }

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBackground(this.getBackground());

    // Configure layout
    Component glue = Box.createHorizontalGlue();
    panel.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.3, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(this.headerSeparator, new GridBagConstraints(1, 0, 1, 1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
    panel.add(namespaceLabel, new GridBagConstraints(2, 0, 1, 1, 0.3, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(nameField, new GridBagConstraints(0, 1, 1, 1, 0.3, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(this.fieldSeparator, new GridBagConstraints(1, 1, 1, 1, 0, 0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 1, 0, 1), 0, 0));
    panel.add(namespaceField, new GridBagConstraints(2, 1, 1, 1, 0.3, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Name and namespace each get weight 0.3 and version 0.4, so spare width is split 3:3:4.
    panel.add(versionField, new GridBagConstraints(3, 1, 1, 1, 0.4, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(dragDropIndicator, new GridBagConstraints(4, 1, 1, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));
    // The glue spans the three label columns in an otherwise empty row and takes horizontal weight
    // 1.0.
    panel.add(glue, new GridBagConstraints(0, 2, 3, 1, 1.0, 0, GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    // Set the preferred width of each field to 1/3 of the panel
    int width = (int)(panel.getPreferredSize().getWidth()) / 3;
    nameField.setPreferredSize(new Dimension(width, (int)(nameField.getPreferredSize().getHeight())));
    namespaceField.setPreferredSize(new Dimension(width, (int)(namespaceField.getPreferredSize().getHeight())));
    versionField.setPreferredSize(new Dimension(width, (int)(versionField.getPreferredSize().getHeight())));

    return panel;
  }

  /**
   * Sets the visibility of field descripition labels.
   * 
   * @param show
   *          <code>true</code> to show field labels.
   */
  @Override
  public void showHeaderLabels(boolean show) {
    super.showHeaderLabels(show);
    this.getControlForVersionContextElement("VERSIONID", 0).setVisible(show);
  }

  /**
   * Background color applied to the input fields when the link is made
   * editable.
   */
  private Color backgroundEnabledColor = null;

  /**
   * Sets this link to be editable
   * 
   * @param b
   *          set this object to be editable
   */
  @Override
  public void setEditable(boolean b) {
    super.setEditable(b);

    // Disabling / Enabling the operation controls in non editable mode
    for (Iterator iter = this.getOperationControls().iterator(); iter.hasNext();) {
      ((Component)iter.next()).setEnabled(b);
    }

    // The colors are set only when becoming editable and a color was given; setting non-editable
    // leaves backgrounds to the super class.
    if (b && backgroundEnabledColor != null) {
      String[] keys = { "NAME", "NAMESPACE" };
      for (String key : keys) {
        // The cast assumes these key controls are XlcInputBox with an InputBoxTextField inside; a
        // null control is skipped.
        XlcInputBox jc = (XlcInputBox)this.getControlForKeyElement(key, 1);
        if (jc != null) {
          InputBoxTextField ittf = (InputBoxTextField)jc.getInputComponent();
          // The box and its inner text field are both colored, otherwise the inner field would
          // keep its own background.
          jc.setBackground(backgroundEnabledColor);
          ittf.setBackground(backgroundEnabledColor);
        }
      }

      // The version field is colored only when there is exactly one version context control.
      if (getVersionContextControls() != null && getVersionContextControls().size() == 1) {
        LabelAndField laf = (LabelAndField)getVersionContextControls().get(0);
        XlcInputBox jc_v = (XlcInputBox)laf.getField();
        jc_v.setBackground(backgroundEnabledColor);
        jc_v.getInputComponent().setBackground(backgroundEnabledColor);
      }
    }
  }

  /**
   * Sets the default background color to be used if the control is set to be
   * enabled.
   * 
   * @param c
   *          the color to be used.
   */
  public void setBackgroundEnabledColor(Color c) {
    backgroundEnabledColor = c;
  }

  /**
   * Returns the accessible context for this control.
   * 
   * @return the accessible context of this component.
   */
  @Override
  public AccessibleContext getAccessibleContext() {
    // Accessibility is taken from the layout component, which holds the visible controls.
    return layoutComponent.getAccessibleContext();
  }
}
