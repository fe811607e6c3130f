package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Presentation for Repository types, supporting the display of all
 * non-standard Katalog types (FltMsg)
 */
public class RepFltMsgLinkControl extends LinkControl
{
  private static final long serialVersionUID = 42L;
  
  /**
   * Constructor.
   * @param linkTypeId id of type to show
   */
  public RepFltMsgLinkControl (XiTypeId linkTypeId) 
  {
    super(linkTypeId, 3);
    initialize();
  }

  /**
   * Constructor.
   * @param xiLinkItem item to show.
   */
  public RepFltMsgLinkControl (XiItem xiLinkItem) 
  {
    super(xiLinkItem, 3);
    initialize();
  }

   private void initialize()
   {
     showIndicator(true);
     setCollapsed();

     layoutComponent.setBorder(null);
     
     XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(getTypeId());
     // With two key attributes or fewer there is nothing beyond the first row to expand into, so
     // expand and collapse are switched off for good.
     if (xti.getKeyAttributeIds().length <= 2)
     {
       expandAction.setActivated(false);
       expandAction.setEnabled(false);
       collapseAction.setActivated(false);
       collapseAction.setEnabled(false);
     }
   }
  /**
   * Create the layout of the component, packing the key layout
   * into another panel.
   * @param xiItem of node to show
   * @param nodeTypeCheckMode the type check mode
   * @return the layout component
   */
  protected JComponent createLayoutComponent (XiItem xiItem, int nodeTypeCheckMode)
  {
    GridBagLayout mainLayout  = new GridBagLayout();
    JFocusablePanel mainPanel = new JFocusablePanel();
    mainPanel.setLayout(mainLayout);
    mainPanel.setOpaque(true);
    mainPanel.setBackground(getBackground());
    mainPanel.setBorder(null);

    // get the componenets
    JComponent dragDropIndicator = getControlForIndicator();
    // Passes the main panel as parent, which must already carry its background.
    JComponent key  = createKeyLayout(mainPanel, nodeTypeCheckMode);
    JComponent query = getControlForOperation(3);
    query.setBorder(null);
    query.setBackground(mainPanel.getBackground());
    

    // Key area takes all extra space; indicator and query button keep their preferred size at the
    // right.
    mainPanel.add(key,               new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.BOTH,       new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(dragDropIndicator, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
    mainPanel.add(query,              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,       new Insets(0, 1, 0, 0), 0, 0));

    return mainPanel;
  }


  /**
   * Build layout containing all elements told by the
   * generic presentation service
   *
   * @return gui element containing layout
   */
  protected JComponent createKeyLayout(JComponent parent, int nodeTypeCheckMode)
  {
    JPanel keyPanel = Guitilities.createPanel();
    keyPanel.setLayout(new GridBagLayout());
    keyPanel.setOpaque(true);
    keyPanel.setBorder(null);
    keyPanel.setBackground(getBackground());
    
    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(getTypeId());
    
    String[] keyNames = xti.getKeyAttributeIds();
    int column = 0;
    int row = 0;
    for (int i = 0; i < keyNames.length; i++)
    {
      // two key fields per row
      if ((i > 0) && (i % 2 == 0))
      {
        column = 0;
        row ++;
      }
      String elementName = xti.getKeyElementAttributeId(i);
      JComponent field = getControlForKeyElement(elementName, 1);
      // Fixed preferred width of 100 keeps the two columns equal regardless of field content;
      // height is kept from the field.
      field.setPreferredSize(new Dimension(100, (int)field.getPreferredSize().getHeight()));
      // Rows start at row+1, leaving row 0 of the grid empty.
      keyPanel.add(field,   new GridBagConstraints(column,   row+1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,2,2), 0, 0));
      column ++;
    }
    
    return keyPanel;
  }
  
  
  /**
   * Redefinition. First call the super implementation and then
   * disable all fields used for making catalog searches.
   * @param xiItem the xiItem to show
   * @param nodeTypeCheckMode the type check mode
   */
  public void setXiItem(XiItem xiItem, int nodeTypeCheckMode)
  {
    super.setXiItem(xiItem, nodeTypeCheckMode);
    
    
    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(xiItem.getTypeId());
    XiTypeId outerType = xti.getOuterTypeId();

    // Types with an outer type have their search help fields turned off after the base class has
    // set the item.
    if (outerType != null)
    {
      enableAllSearchHelpFields(false);
    }
  }


  /**
   * Activate the correct field depending on the 
   * state of expansion 
   * @param b true --> expand, false --> collapse
   */
  public void changeView(boolean b)
  {
    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(getTypeId());
    XiTypeId outerType = xti.getOuterTypeId();

    // Only namespace and name follow the expansion state here; each keeps its current activation,
    // and b sets whether it is shown.
    if (outerType != null) // then we show only the visible namespace & name field but set other values
    {
      // get the current states
      XlcInputComponent namespacePanel = 
                               (XlcInputComponent)getControlForKeyElement("NAMESPACE",
                                                                          1);
      XlcInputComponent namePanel = 
                               (XlcInputComponent)getControlForKeyElement("NAME",
                                                                          1);

      // are the used fields visible or collapsed? --> set activated
      activateKeyElement("NAMESPACE", namespacePanel.isActivated(), b);
      activateKeyElement("NAME", namePanel.isActivated(), b);
    }
  }
  
  /**
   * Redefinition. We tell the components how much space is left.
   */
  public void doLayout()
  {
    XiTypeInformation xti = TypeServiceProvider.getTypeService().getTypeInformation(getTypeId());
    JPanel mainPanel = (JPanel)super.layoutComponent;
    // Half of the main panel's preferred width, so name and namespace together claim the full
    // width as minimum.
    int width = (int)(mainPanel.getPreferredSize().getWidth() / 2);
    
    JComponent nameComp = null;
    JComponent namespaceComp = null;

    XiTypeId outerType = xti.getOuterTypeId();
    if (outerType != null)
    {
      // For an outer type of EXTERNAL_MESSAGE the sub name and sub namespace fields are the ones
      // sized.
      if (outerType.equals(XiTypeId.EXTERNAL_MESSAGE))
      {
        nameComp = getControlForKeyElement("SUBNAME", 1);
        namespaceComp = getControlForKeyElement("SUBNAMESPACE",1);
      }
      else
      {
        nameComp = getControlForKeyElement("NAME", 1);
        namespaceComp = getControlForKeyElement("NAMESPACE",1);
      }
    }
    else
    {
      nameComp = getControlForKeyElement("NAME", 1);
      namespaceComp = getControlForKeyElement("NAMESPACE",1);
    }
    nameComp.setMinimumSize(new Dimension(width, (int)nameComp.getPreferredSize().getHeight()));
    // Height is taken from the name field for both, so the two stay equally tall.
    namespaceComp.setMinimumSize(new Dimension(width, (int)nameComp.getPreferredSize().getHeight()));

    // Minimum sizes must be set before the base layout runs, or they apply only on the next pass.
    super.doLayout();
  }
}
