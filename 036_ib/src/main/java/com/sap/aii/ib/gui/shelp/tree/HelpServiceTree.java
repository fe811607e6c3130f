package com.sap.aii.ib.gui.shelp.tree;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.StdLinkControl;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.search.RB_search;
import com.sap.aii.ib.gui.shelp.ValueListAction;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.personalization.F4HelpResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help service tree for direct input processes
 * 
 */
public class HelpServiceTree
extends BaseDialog
implements ItemSelectionListener {

  /**
   * Default dialog size is 400x600 (width x height)
   */
  public static int DIALOG_WIDTH = 400;
  public static int DIALOG_HEIGHT = 600;

  /**
   * Prefix for resource bundle keys; the key names below are appended to it.
   */
  private static final String RB = "com.sap.aii.ib.gui.shelp.tree.rb_all."; //$NON-NLS-1$

  protected TreePanel treePanel = null;
  protected XiItem selectedItem = null;

  protected JPanel selectedObjectPanel = new JPanel(new BorderLayout());
  protected JPanel basePanel;
  protected XiTypeId defaultXiTypeId;
  protected LinkControl linkControl = null;
  protected boolean isDoubleClick = false;

  protected JButton okayButton;
  protected JButton cancelButton;


  /**
   * Usage Profile
   */
  protected JPanel usageProfilePanel = new JPanel(new BorderLayout());
  /**
   * Static, so each new dialog replaces the box the static getUsageProfileCheckBoxState reads;
   * with several dialogs open, only the latest one's state is reported.
   */
  protected static JCheckBox usageProfileCheckBox;

  protected IHierarchyModel hierarchyModel;

  /**
   * May be null; getValue then always opens the dialog.
   */
  private F4HelpResource f4 = (F4HelpResource) PersonalizationManager.getResource("F4HelpResource"); //$NON-NLS-1$



  /**
   * Creates a new instance of this dialog.
   *
   * @param context the execution context providing the dialog owner
   * @param title the tree title
   * @param model the hierarchy model
   * @param xiTypeId the default type shown in the link control
   */
  public HelpServiceTree(IExecutionContext context, String title, IHierarchyModel model, XiTypeId xiTypeId) {
    // Modal dialog, so show() in getValue blocks until hide() is called by OK, Cancel or a leaf
    // double click.
    super(context.getDialogOwner(),
      new BabelMessage(
        RB + "HEADER_LABEL", 
        new Object[] { title }).toString(),
      true);

    defaultXiTypeId = xiTypeId;

    // Must exist before initGui, which adds it to the usage profile panel.
    usageProfileCheckBox = Guitilities.createCheckBox(RB_search.IGNORE_USAGE_PROFILE.toString(), true);

    treePanel = new TreePanel(model,
      new PresentationSet(
        XiIcons.SAP, "SAP AG", "SAP AG"));
    // init must run before addItemSelectionListener, which delegates to the help card created
    // here.
    treePanel.init();

    hierarchyModel = model;

    treePanel.addItemSelectionListener(this);

    initGui();
    
    // Toggling the checkbox drops the old help card and builds a new one, so the selection
    // listener and the dialog link have to be registered again on the new card.
    usageProfileCheckBox.addItemListener(new ItemListener() {

		public void itemStateChanged(ItemEvent e) {
			
	        
	        // removeAll also drops the card built earlier; without it init would add a second
	        // card.
	        treePanel.removeAll();
	        treePanel.init();
	        treePanel.validate();
			treePanel.addItemSelectionListener(HelpServiceTree.this);
			HelpServiceTree.this.validateTree();
			treePanel.setHelpServiceTree(HelpServiceTree.this);
		}
	});
    
    okayButton = addButtonToPanel(new BabelMessage(RB + "LABEL_OK_BUTTON", new Object[0])); //$NON-NLS-1$
    okayButton.addActionListener(getOkayAction());

    cancelButton = addSpecialButton(3);
    cancelButton.addActionListener(getCancelAction());


    setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
    Guitilities.packAndCenterDialog(this, false);
    
    // Stays disabled until selectionChanged sees a leaf of a registered type.
    okayButton.setEnabled(false);
  }

  /**
   * Throws NullPointerException if no dialog has been built yet.
   */
  public static boolean getUsageProfileCheckBoxState(){
    return usageProfileCheckBox.isSelected();
  }

  protected void initGui() {
    JPanel contentPanel = createContentPanel();

    // Lets a double click on a leaf set the selection and close this dialog.
    treePanel.setHelpServiceTree(this);
    
    contentPanel.add(treePanel, BorderLayout.CENTER);

    linkControl = new StdLinkControl(defaultXiTypeId, 0);
    linkControl.setEditable(false);
    linkControl.setToolTipEnabled(false);
    linkControl.showOperationBar(false);
    linkControl.activateOperation(3, false, false);
    linkControl.activateOperation(4, false, false);
    linkControl.activateOperation(7, false, false);

    JLabel title = new JLabel(new BabelMessage(RB + "LABEL_SELECTED_OBJECT", new Object[0]).toString()); //$NON-NLS-1$
    title.setFont(FontFactory.getFont((byte) -2, (byte) 1, (byte) 12));

    usageProfilePanel.add(usageProfileCheckBox, BorderLayout.NORTH);
    selectedObjectPanel.add(title, BorderLayout.NORTH);
    selectedObjectPanel.add(linkControl, BorderLayout.CENTER);


    contentPanel.add(usageProfilePanel, BorderLayout.NORTH);
    contentPanel.add(selectedObjectPanel, BorderLayout.SOUTH);

    getContentPanel().setLayout(new BorderLayout());
    getContentPanel().add(contentPanel, BorderLayout.CENTER);
  }

  /**
   * Created lazily so that subclasses overriding getOkayAction or getCancelAction get a single
   * shared listener.
   */
  protected ActionListener okayActionListener = null;

  /**
   * Okay Button
   *
   * @return the action listener
   */
  protected ActionListener getOkayAction() {
    if (okayActionListener == null) {
      okayActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Keeps selectedItem, so getValue returns the current selection.
            hide();
          }
        };
    }
    return okayActionListener;
  }

  protected ActionListener cancelActionListener = null;

  /**
   * Cancel Button
   *
   * @return the action listener
   */
  protected ActionListener getCancelAction() {
    if (cancelActionListener == null) {
      cancelActionListener = new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // Cleared so getValue returns null after a cancel.
            selectedItem = null;
            hide();
          }
        };
    }
    return cancelActionListener;
  }

  /**
   * Creates the content panel. Subclasses may override this method to create
   * and initialize a dialog-specific instance.
   *
   * @see #getContentPanel
   * @return the content panel
   */
  protected JPanel createContentPanel() {
    basePanel = new JPanel(new BorderLayout(20, 6));
    return basePanel;
  }

  /**
   * Only sets the flag; nothing shown here reads it.
   */
  public void isDoubleClick(){
    isDoubleClick = true;
  }

  public XiItem getValue(){

    try {
      // Without typed input the dialog is always shown; the result is whatever OK, Cancel or a
      // double click left in selectedItem.
      if (f4 == null || f4.getUserInput() == null || f4.getUserInput().trim().equals("")){ //$NON-NLS-1$
    	show();
        return selectedItem;
      }
      else {
        // with user input, a single result is taken directly unless it is a virtual folder
        IHierarchyNode[] node = hierarchyModel.getChildren(hierarchyModel.getRoot());
        // With typed input and exactly one child of the root, that item is taken without showing
        // the dialog, unless it is a virtual folder. With zero or several children the dialog is
        // shown so the user can choose.
        if (node.length == 1) {
          selectedItem = (XiItem) node[0].getDataObject();
          if (selectedItem.getTypeId().equals(XiTypeId.VIRTUAL_FOLDER)){
            show();
          }
        } else {
          show();
        }
      }
    }
    catch (Exception e) {
      // Any failure is only logged, and the current selectedItem, possibly null, is still
      // returned.
      Logger.getLogger(ValueListAction.class.getName()).warning("showValueList", e); //$NON-NLS-1$
    }
    return selectedItem;

  }

  /**
   * GUI implementation has to set the selected item here
   *
   * @param item the selected item
   */
  public void setSelectedItem(XiItem item) {
    selectedItem = item;
  }

  public void selectionChanged(ItemSelectionEvent aEvent) {
    IHierarchyNode selectedNode = treePanel.getSelectedNode();

    // Cleared first so that a non-leaf or empty selection leaves nothing selected.
    selectedItem = null;
    
    if (isSingleSelectionAllowed(selectedNode)) {
      selectedItem = (XiItem) selectedNode.getDataObject();
      XiItem item = getDisplayItem(selectedItem);
      // The type is checked on the display item; for a namespace this can be a newly created item,
      // not the selected one.
      boolean registered = isRegisteredType(item.getTypeId());
      if (registered) {
        // For an unregistered type the link control keeps its previous content while OK is
        // disabled.
        linkControl.setXiItem(item, 0);
      }
      okayButton.setEnabled(registered);
    } else {
      linkControl.setEmpty();
      okayButton.setEnabled(false);
    }

  }

  protected boolean isSingleSelectionAllowed(IHierarchyNode selectedNode) {
    // tree selection must be non-null and leaf
    return (selectedNode != null && selectedNode.isLeaf());
  }

  private boolean isRegisteredType(XiTypeId typeId) {
    boolean rval = true;
    
    try {
      // Only the exception matters; the returned information is ignored.
      TypeServiceProvider.getTypeService().getTypeInformation(typeId);
    } catch (TypeNotRegisteredException e) {
      rval = false;
    }
    return rval;
  }
  
  /*
   * For namespaces, creates a fresh display item when both the displayed and
   * the selected link are namespaces; otherwise the given item is returned.
   */
  private XiItem getDisplayItem(XiItem selectedItem) {
    if (!selectedItem.getTypeId().equals(XiTypeId.NAMESPACE)) {
      return selectedItem;
    }

    // Reads the item currently in the link control, so the outcome depends on what was shown
    // before this selection.
    Link displayedLink = linkControl.getXiItem().getLink();
    // Reads the field, not the parameter; both are the same object when called from
    // selectionChanged.
    Link selectedLink = this.selectedItem.getLink();

    if (displayedLink instanceof Namespace) {
      if (selectedLink instanceof Namespace) {
        Namespace namespace = (Namespace) selectedLink;
        // One link in, so index 0 is the only result expected.
        XiItem[] displayItems = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { namespace }, null);
        return displayItems[0];
      }
      return selectedItem;
    }
    return selectedItem;
  }

}
