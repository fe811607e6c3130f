package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The <code>RepositoryLinkExt</code> class is a link control that shows the
 * object type caption next to the key fields of the linked repository object.
 * The key fields are laid out with two fields per row.
 */
public class RepositoryLinkExt extends LinkControl {

  /**
   * UID for serialization.
   */
  private static final long serialVersionUID   = 0x2a;

  /**
   * The resource bundle basename.
   */
  private static final String RESB             = "com.sap.aii.ib.gui.link.rb_linkControl.";

  //
  // Constructors
  //

  /*
   * The type ID constructors
   */

  /**
   * Constructs a new RepositortLinkExt control to link the given type without
   * define any style. This constuctor will actually call the
   * public RepositoryLinkExt(XiTypeId, 0)' constructor.
   * 
   * @param typeId
   *          type identifier for selected link item
   * @see LinkControl#LinkControl(XiTypeId, int)
   */
  public RepositoryLinkExt(XiTypeId typeId) {
    // Style 0 passes on as the plain style, so mandatory fields are visualized through the
    // three-argument constructor.
    this(typeId, 0);
  }

  /**
   * Constructs a new RepositortLinkExt control to link the given type with
   * determined style.
   * 
   * @param typeId
   *          type identifier for selected link item
   * @param style
   *          presentation style for this link
   * @see LinkControl#LinkControl(XiTypeId, int)
   */
  public RepositoryLinkExt(XiTypeId typeId, int style) {
    // Mandatory fields are visualized only for styles 0 and 2; every other style turns the
    // visualization off.
    this(typeId, style, ((style == 0) || (style == 2)));
  }

  /**
   * Constructs a new RepositortLinkExt control to link the given type with
   * determined style.
   * 
   * @param typeId
   *          type identifier for selected link item
   * @param style
   *          presentation style for this link
   * @param visualizeMandatoryFields
   *          whether mandatory fields are visualized
   * @see LinkControl#LinkControl(XiTypeId, int)
   */
  public RepositoryLinkExt(XiTypeId typeId, int style, boolean visualizeMandatoryFields) {
    super(typeId, style, visualizeMandatoryFields);
    // Runs after the super constructor has built the caption label, which it reads and clears.
    this.initialize();
  }

  /*
   * The XiItem type constructors
   */

  /**
   * Constructs a new RepositoryLink control to link the given XiItem's type
   * without define any style.
   * 
   * @param xiLinkItem
   *          link item to used in this repository link
   * @see LinkControl#LinkControl(XiTypeId, int)
   */
  public RepositoryLinkExt(XiItem xiLinkItem) {
    // Delegates with style 0, the same default as the type ID constructor.
    this(xiLinkItem, 0);
  }

  /**
   * Constructs a new RepositoryLink control to link the given XiItem's type
   * with determined style.
   * 
   * @param xiLinkItem
   *          XiItem to base this LinkControl on
   * @param style
   *          presentation style for this link
   * @see LinkControl#LinkControl(XiTypeId, int)
   */
  public RepositoryLinkExt(XiItem xiLinkItem, int style) {
    super(xiLinkItem, style);
    // This path skips the three-argument constructor, so initialize is called here as well.
    this.initialize();
  }

  /**
   * Initializes the control.
   */
  private void initialize() {
    this.showIndicator(true);
    // The caption text is copied into the tool tip before the value is cleared, so the type name
    // stays reachable on hover.
    this.captionLabel.setToolTipText(this.captionLabel.getText());
    this.captionLabel.setValue(null); // Set empty value
  }

  /**
   * Replaces the link. Overrides super class LinkControl to use the caption
   * text as tool tip and clear the caption value.
   * 
   * @param linkItem
   *          new XiItem to base this LinkControl on
   * @param style
   *          presentation style for this link
   */
  @Override
  protected void replace(XiItem linkItem, int style) {
    // The super call rebuilds the caption, so the tool tip copy and clearing must run after it or
    // they are lost.
    super.replace(linkItem, style);
    this.captionLabel.setToolTipText(this.captionLabel.getText());
    this.captionLabel.setValue(null); // Set empty value
  }

  /**
   * Initializes the caption control with the appropriate control.
   * Overrides super class LinkControl to use the caption text as tool tip and
   * clear the caption value.
   * 
   * @param linkItem
   *          XiItem to base this LinkControl on
   * @param style
   *          presentation style for this link
   */
  @Override
  protected void createCaptionControl(XiItem linkItem, int style) {
    // Same order as in replace: the caption must exist before its text can become the tool tip.
    super.createCaptionControl(linkItem, style);
    this.captionLabel.setToolTipText(this.captionLabel.getText());
    this.captionLabel.setValue(null); // Set empty value
  }

  /**
   * Creates layout component for Operations..
   * 
   * @param linkItem
   *          link item to used in this repository link
   * @return a <code>JComponent</code> with appropriate layout
   */
  @Override
  protected JComponent createLayoutComponent(XiItem linkItem, int style) {
    PresentationSet ps = linkItem.getPresentationSet();
    GridBagLayout layout = new GridBagLayout();
    JFocusablePanel panel = new JFocusablePanel();

    panel.setLayout(layout);
    panel.setOpaque(true);
    panel.setBackground(this.getBackground());
    panel.setToolTipText(ps.getToolTipText());
    panel.setBorder(null);

    JComponent captionLabel = this.getControlForCaptionLabel();
    JComponent dragDropIndicator = this.getControlForIndicator();
    dragDropIndicator.setOpaque(false);
    // Operation control 3 is placed in the operations panel next to the drag and drop indicator.
    JComponent operation = this.getControlForOperation(3);
    operation.setBorder(null);
    operation.setOpaque(false);
    // Key fields sit in the middle column and take all spare width and height (weight 1, fill
    // BOTH).
    JComponent key = this.createKeyLayout(panel, style);

    // Create type name panel
    JPanel typePanel = Guitilities.createPanel();
    JLabel typeLabel = Guitilities.createLabel(new BabelMessage(RESB + "OBJECT_TYPE", new Object[0]).toString());

    typePanel.setLayout(new GridBagLayout());
    typePanel.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(0, 0, 2, 4), 0, 0));
    typePanel.add(captionLabel, new GridBagConstraints(0, 1, 1, 1, 0, 1,
        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    // create operations panel
    JPanel opsPanel = Guitilities.createPanel();
    // A blank label fills the header row so the indicator and operation line up with the key
    // fields below their labels.
    JLabel opsLabel = Guitilities.createLabel(" ");
    opsPanel.setLayout(new GridBagLayout());
    opsPanel.add(opsLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTH,
        GridBagConstraints.NONE, new Insets(0, 0, 2, 4), 0, 0));
    opsPanel.add(dragDropIndicator, new GridBagConstraints(0, 1, 1, 1, 0, 1,
        GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 2), 0, 0));
    opsPanel.add(operation, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    // add all to panel
    panel.add(typePanel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Column 0 holds the type caption, column 1 the key fields, column 2 the operations; only
    // column 1 grows horizontally.
    panel.add(key, new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(opsPanel, new GridBagConstraints(2, 0, 1, 1, 0, 1, GridBagConstraints.NORTHEAST,
        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    return panel;
  }

  /**
   * Creates the key layout panel consisting of a label and a field for each
   * key attribute of the link type, two per row.
   * 
   * @return the created key layout <code>JPanel</code>.
   */
  protected JComponent createKeyLayout(JComponent parent, int style) {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(true);
    panel.setBackground(this.getBackground());

    XiItemService itemService = XiItemServiceProvider.getXiItemService();
    XiTypeInformation typeInformation = itemService.getXiTypeInformation(this.getTypeId());
    String keyNames[] = typeInformation.getKeyAttributeIds();
    int column = 0;
    int row = 0;
    int colSpan = 1;

    for (int i = 0; i < keyNames.length; i++) {
      // Every second key starts a new pair of grid rows, one for labels and one for fields, so row
      // advances by 2. Example: keys 0 and 1 use rows 0 and 1, key 2 uses rows 2 and 3.
      if ((i > 0) && ((i % 2) == 0)) {
        column = 0;
        row += 2;

        // With exactly three keys the third key spans two columns so it fills the width of the
        // first row. colSpan is never reset, but only a third key can reach this branch.
        if (keyNames.length == 3) {
          colSpan = 2;
        }
      }

      // The element ID is read by index, so getKeyElementAttributeId must return IDs in the same
      // order as getKeyAttributeIds.
      String elementName = typeInformation.getKeyElementAttributeId(i);
      JComponent field = this.getControlForKeyElement(elementName, 1);
      JComponent label = this.getControlForKeyElement(elementName, 0);
      panel.add(label, new GridBagConstraints(column, row, colSpan, 1, 0.0, 0,
          GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 2, 2), 0, 0));

      // The preferred width is fixed at 100 pixels and the height is kept; the field still
      // stretches through its horizontal fill and weight 1.0.
      field.setPreferredSize(new Dimension(100, (int)field.getPreferredSize().getHeight()));

      panel.add(
        field,
        new GridBagConstraints(column, row + 1, colSpan, 1, 1.0, 0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 2), 0, 0));

      // Column is reset to 0 at each new row pair, so it only takes the values 0 and 1.
      column++;
    }

    return panel;
  }

  /**
   * Set the entity for this <code>LinkControl</code>. If the type of the item
   * has an outer type, the key fields are made read-only and the reference
   * operations are activated; otherwise the reference operations are
   * deactivated.
   */
  @Override
  public void setXiItem(XiItem linkItem, int style) {
    super.setXiItem(linkItem, style);
    XiItemService itemService = XiItemServiceProvider.getXiItemService();
    // The type is read from the new item rather than from getTypeId, so it matches the item just
    // set.
    XiTypeInformation typeInformation = itemService.getXiTypeInformation(linkItem.getTypeId());
    String keyNames[] = typeInformation.getKeyAttributeIds();

    XiTypeId outerType = typeInformation.getOuterTypeId();

    // Items of a type with an outer type get read-only key fields and operations 8 and 9 switched
    // on; all other items have 8 and 9 switched off.
    if (outerType != null) {
      this.enableAllSearchHelpFields(false);
      this.activateOperation(8, true, true);
      this.activateOperation(9, true, true);
      // The view is collapsed in both branches; here it happens before the key fields are locked.
      this.setCollapsed();

      for (int i = 0; i < keyNames.length; i++) {
        String elementName = typeInformation.getKeyElementAttributeId(i);
        this.setFieldEditingEnabled(elementName, false);
      }
    } else {
      this.setCollapsed();
      this.activateOperation(8, false, false);
      this.activateOperation(9, false, false);
    }

  }

  /**
   * Changes the view for this <code>LinkControl</code>.
   * 
   * @param expanded
   *          the new state for this control.
   */
  @Override
  public void changeView(boolean expanded) {
    XiItemService itemService = XiItemServiceProvider.getXiItemService();
    XiTypeInformation typeInformation = itemService.getXiTypeInformation(this.getTypeId());

    XiTypeId outerType = typeInformation.getOuterTypeId();

    // Only types with an outer type change their NAMESPACE and NAME fields here; for other types
    // this method does nothing.
    if (outerType != null) {
      // The cast assumes the field control for these keys is an XlcInputComponent; any other
      // control throws ClassCastException.
      XlcInputComponent namespaceField = (XlcInputComponent)this.getControlForKeyElement(
        "NAMESPACE", 1);
      XlcInputComponent nameField = (XlcInputComponent)this.getControlForKeyElement("NAME", 1);

      // The field keeps its current activation and only the expanded state changes.
      this.activateKeyElement("NAMESPACE", namespaceField.isActivated(), expanded);
      this.activateKeyElement("NAME", nameField.isActivated(), expanded);
    }
  }
}
