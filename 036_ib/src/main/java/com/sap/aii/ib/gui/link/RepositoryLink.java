/*
 * Shows a repository link as name and namespace fields side by side, with optional header labels
 * above them and an indicator and query control to their right. Every constructor ends in init,
 * which hides the labels, shows the indicator and switches off operations 8 and 9.
 * headerLabelsFlag keeps the last label setting, and each show or activate method reapplies it
 * after changing a field. The separators are assigned only in createKeyLayout, so methods that use
 * them depend on it having run.
 */
package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.shelp.BasicTfInputBox;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RepositoryLink extends LinkControl
{
  private static final long serialVersionUID = 42L;
  /**
   * Last value given to showHeaderLabels; init sets it to false and showHeaderOnly sets it to
   * true.
   */
  private boolean               headerLabelsFlag = false;
  /**
   * Spacer in row 0 between the two header labels. It is visible only while labels are shown and
   * neither field is hidden.
   */
  protected JLabel              headerSeparator;
  /**
   * Spacer in row 1 between the two fields. showName and showNamespace show it only when both
   * fields are visible, and showHeaderOnly hides it.
   */
  protected JLabel              fieldSeparator;
  protected BasicTfInputBox     namespaceBox;
  protected BasicTfInputBox     nameBox;
  /**
   * Set only by showHeaderOnly and never cleared in this class; MyFocusablePanel reads it.
   */
  private boolean isHeader = false;
  
  /**
   * Constructors without a style argument pass style 0.
   */
  public RepositoryLink (XiTypeId linkTypeId) 
  {
    super(linkTypeId, 0);
    init();
  }
  
  public RepositoryLink (XiTypeId linkTypeId, int style) 
  {
    super(linkTypeId, style);
    init();
  }
  
  public RepositoryLink (XiTypeId linkTypeId, int style, boolean visualizeMandatoryFields) 
  {
    super(linkTypeId, style, visualizeMandatoryFields);
    init();
  }
  

  /**
   * Constructor.
   * @param xiLinkItem item to show.
   */
  public RepositoryLink (XiItem xiLinkItem) 
  {
    super(xiLinkItem, 0);
    init();
  }
  
  /**
  * Constructor.
  * @param xiLinkItem item to show.
  */
  public RepositoryLink (XiItem xiLinkItem, int style) 
  {
    super(xiLinkItem, style);
    init();
  }
  
  private void init()
  {
    showHeaderLabels(false);
    showIndicator(true);
    // Operations 8 and 9 are switched off, with both flags passed as false.
    activateOperation(8, false, false);
    activateOperation(9, false, false);
  }


  /**
   * Nothing to change when the view is expanded or collapsed.
   */
  public void changeView(boolean b)
  {
  }
  
  /**
   * Create the layout of the component, packing the key layout
   * into another panel.
   * @param linkItem of node to show
   * @param nodeTypeCheckMode the type check mode
   * @return the layout component
   */
  protected JComponent createLayoutComponent (XiItem linkItem, int nodeTypeCheckMode)
  {
    PresentationSet ps = linkItem.getPresentationSet();
    GridBagLayout mainLayout  = new GridBagLayout();

    // A MyFocusablePanel is used so that header-only mode can take this panel out of focus
    // traversal.
    MyFocusablePanel mainPanel = new MyFocusablePanel(); 
    mainPanel.setLayout(mainLayout);
    mainPanel.setOpaque(true);
    mainPanel.setBackground(getBackground());
    mainPanel.setToolTipText(ps.getToolTipText());
    mainPanel.setBorder(null);

    // get the componenets
    JComponent dragDropIndicator = getControlForIndicator();
    // The indicator is made transparent here, but createKeyLayout places it inside the key grid.
    // That grid is mainPanel's only child and fills its width.
    dragDropIndicator.setOpaque(false);
    JComponent key  = createKeyLayout();

    mainPanel.add(key,               new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    return mainPanel;
  }
  
  /**
   * Build layout containing all elements told by the generic presentation service
   *
   * @return gui element containing layout
   */
  private JComponent createKeyLayout()
  {
    // The cast requires the NAME control to be a BasicTfInputBox. Its text field is given as many
    // columns as its maximum length, so a limit of 60 gives 60 columns. The namespace field below
    // is sized the same way.
    JComponent namePanel      = (BasicTfInputBox)getControlForKeyElement("NAME", 1);
    ((BasicTfInputBox)namePanel).getInputTextField().setColumns(((BasicTfInputBox)namePanel).getMaxLength());
    JComponent nameLabel = getControlForKeyElement("NAME", 0);

    JComponent namespacePanel = (BasicTfInputBox)getControlForKeyElement("NAMESPACE", 1);
    ((BasicTfInputBox)namespacePanel).getInputTextField().setColumns(((BasicTfInputBox)namespacePanel).getMaxLength());
    JComponent namespaceLabel = getControlForKeyElement("NAMESPACE", 0);

    JComponent dragDropIndicator = getControlForIndicator();

    // Created only on the first call; later calls reuse the same labels.
    if (headerSeparator == null) headerSeparator = Guitilities.createLabel("");
    if (fieldSeparator == null)  fieldSeparator  = Guitilities.createLabel("");

    JComponent queryControl = getControlForOperation(3);
    queryControl.setOpaque(false);

    JPanel panel = new JPanel(new GridBagLayout());
    panel.setOpaque(true);
    panel.setBackground(getBackground());
    Component glue = Box.createHorizontalGlue();

    // Row 0 holds the labels and row 1 the fields, with name in column 0, a separator in column 1
    // and namespace in column 2. Both outer columns have weightx 1.0, so spare width is split
    // evenly: 200 extra pixels give each 100.
    panel.add(nameLabel      ,      new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(headerSeparator,      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0, 1, 0, 1), 0, 0));
    panel.add(namespaceLabel,       new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(namePanel,            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(fieldSeparator,       new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,       new Insets(0, 1, 0, 1), 0, 0));
    panel.add(namespacePanel,       new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,   GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The indicator and query control sit right of the fields in row 1 and stretch to the row
    // height.
    panel.add(dragDropIndicator,    new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,   GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    panel.add(queryControl,         new GridBagConstraints(4, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,   GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    
    panel.add(glue,                 new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    return panel;
  }
  
  /**
   * Redefinition. Only the query control is used as operation layout.
   * @param parent the root panel.
   * @param xiLink the link object
   * @param nodeTypeCheckMode the type check mode
   * @return the graphical object
   */
  protected JComponent createOperationLayout(JComponent parent, Object xiLink, int nodeTypeCheckMode)
  {
    // Only the query control is returned; parent, xiLink and the check mode are not used.
    JComponent queryControl = getControlForOperation(3);
    queryControl.setOpaque(false);
    return queryControl;
  }
  
  /**
   * Shows or hides the header labels of the visible fields.
   * @param flag true to show the header labels
   */
  public void showHeaderLabels(boolean flag)
  {
    // The flag is stored first so that later field changes can reapply it. A label shows only when
    // the flag is set and its field is not hidden. For example, with the namespace hidden, the
    // name label can show while the namespace label and the separator stay hidden.
    headerLabelsFlag = flag;
    JComponent namespaceLabel = getControlForKeyElement("NAMESPACE", 0); 
    JComponent nameLabel      = getControlForKeyElement("NAME", 0);
    XlcInputComponent namePanel      = (XlcInputComponent)getControlForKeyElement("NAME", 1);
    XlcInputComponent namespacePanel = (XlcInputComponent)getControlForKeyElement("NAMESPACE", 1);
    
    nameLabel.setVisible(flag && !namePanel.isHidden());
    namespaceLabel.setVisible(flag && !namespacePanel.isHidden());
    headerSeparator.setVisible(flag && !namePanel.isHidden() && !namespacePanel.isHidden());
  }
  
  public void showHeaderOnly()
  {
    // Turns the control into a header row: the indicator, both fields, the field separator and the
    // query control are hidden, and the labels are forced on. isHeader is never reset afterwards.
    showIndicator(false);
    JComponent namePanel      = getControlForKeyElement("NAME", 1);
    JComponent namespacePanel = getControlForKeyElement("NAMESPACE", 1);

    namePanel.setVisible(false);
    namespacePanel.setVisible(false);
    fieldSeparator.setVisible(false);

    getControlForOperation(3).setVisible(false);
    showHeaderLabels(true);
    
    isHeader = true;
  }
  
  
  public void showNamespace(boolean show)
  {
    XlcInputComponent namespacePanel = (XlcInputComponent)getControlForKeyElement("NAMESPACE", 1);
    XlcInputComponent namePanel      = (XlcInputComponent)getControlForKeyElement("NAME", 1);
    
    // Passing the current activation state keeps the field editable or not and changes only its
    // visibility. The separator shows only if the name field is visible too, and the labels are
    // reapplied because the hidden state changed.
    activateKeyElement("NAMESPACE", namespacePanel.isActivated(), show);
    fieldSeparator.setVisible(show && !namePanel.isHidden());
    showHeaderLabels(headerLabelsFlag);
  }
  
  public void showName(boolean show)
  {
    XlcInputComponent namePanel      = (XlcInputComponent)getControlForKeyElement("NAME", 1);
    XlcInputComponent namespacePanel = (XlcInputComponent)getControlForKeyElement("NAMESPACE", 1);
    
    // Same steps as showNamespace, with the two fields' roles swapped.
    activateKeyElement("NAME", namePanel.isActivated(), show);
    fieldSeparator.setVisible(show && !namespacePanel.isHidden());
    showHeaderLabels(headerLabelsFlag);
  }
  
  
  public void activateNamespaceField(boolean b)
  {
    XlcInputComponent namespacePanel = (XlcInputComponent)getControlForKeyElement("NAMESPACE", 1);
    // Changes only the activation state; the third argument keeps the field's current visibility.
    activateKeyElement("NAMESPACE", b, !namespacePanel.isHidden());
    showHeaderLabels(headerLabelsFlag);
  }

  public void activateNameField(boolean b)
  {
    XlcInputComponent namePanel   = (XlcInputComponent)getControlForKeyElement("NAME", 1);
    activateKeyElement("NAME", b, !namePanel.isHidden());
    showHeaderLabels(headerLabelsFlag);
  }
    
  public void activateFieldEditing(boolean b)
  {
    // Name is updated before namespace, and each call reapplies the header labels.
    activateNameField(b);
    activateNamespaceField(b);
  }
  
  class MyFocusablePanel extends JFocusablePanel
  {
    /**
     * Returns false once showHeaderOnly has run, so focus traversal skips the panel while it holds
     * no visible fields.
     */
    public boolean isFocusTraversable()
    {
      return !isHeader;
    }

    private static final long serialVersionUID = 42L;
    
  }
    
}
