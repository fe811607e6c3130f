package com.sap.aii.ib.gui.shelp.tree;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemSelectionListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

public class TreePanel
    extends JPanel {

  protected IHierarchyModel model = null;
  private PresentationSet rootNodePresentationSet = null;
  private HelpCard helpCard = null;
  private HelpServiceTree helpServiceTree;

  /**
   * Constructs a new tree panel. The caller should make sure
   * rootNodePresentation set is initialized.
   *
   * @param aModel tree model
   * @param aRootNodePresentationSet presentationSets for RootNode
   * @throws NullPointerException if aModel or
   *                              aRootNodePresentationSet is null
   */
  public TreePanel(IHierarchyModel aModel,
                   PresentationSet aRootNodePresentationSet) {
    super();

    setLayout(new BorderLayout());

    // Checked after the layout is set, but before any field is assigned.
    if (aModel == null)
      throw new NullPointerException("aModel is null");
    if (aRootNodePresentationSet == null)
      throw new NullPointerException("aRootNodePresentationSet is null");
    model = aModel;
    rootNodePresentationSet = aRootNodePresentationSet;

    // Preferred size only; the dialog's own size is set separately.
    setPreferredSize(new Dimension(300, 300));
  }

  /**
   * Creates the help card for the model root and adds it to this panel.
   */
  public void init() {
    helpCard = new HelpCard();
    // The root is read again on each init, so a rebuild shows the model's current state.
    helpCard.setRoot(model.getRoot());
    // Each call adds a new card; callers rebuilding the tree must call removeAll first.
    add(helpCard);

  }

  /**
   * return the selected node
   *
   * @return selected node
   */
  public IHierarchyNode getSelectedNode() {
    // Throws NullPointerException before init has run.
    return helpCard.getSelection();
  }

  /**
   * Adds the specified item selection listener to receive item selection events from
   * this component.
   *
   * @param listener The item selection listener
   */
  public void addItemSelectionListener(ItemSelectionListener listener) {

    // delegate to same method in the the base card
    helpCard.addItemSelectionListener(listener);
  }

  /**
   * Tree card showing the help hierarchy
   */
  private class HelpCard
      extends DefaultTreeCard {

    /**
     * Constructor
     */
    public HelpCard() {
      super("HELP_TAB");
      setEnableCommands(false);
    }

    /**
     * The root node presentation set is used only by this Card. Therefore,
     * this method is overwritten here to return the correct presentation set
     *
     * @return The root node presentation set
     */
    public PresentationSet getPresentationSet() {
      return rootNodePresentationSet;
    }

    @Override
    public void handleHierarchyEvent(IHierarchyActionEvent evt) {

      // Local stand in for the action performed event ID; other event IDs are ignored.
      int ACTION_PERFORMED = 0;

      if (evt.getID() == ACTION_PERFORMED) {

        IHierarchyNode node = evt.getNode();

        if (node == null) {
          return;
        }

        // Only leaves with a registered type close the dialog; folders and unregistered items are
        // left to the normal tree handling.
        if (node.isLeaf()) {
          if (helpServiceTree!=null){
            XiItem item = (XiItem) node.getDataObject();
            if (item != null) {
              if (TreePanel.this.isRegisteredType(item.getTypeId())) {
                helpServiceTree.setSelectedItem(item);
                // Sets the item before hiding so that getValue, unblocked by hide, returns it.
                helpServiceTree.isDoubleClick();
                helpServiceTree.hide();
              }
            }
          }
        }

      }
    }
  }

  private boolean isRegisteredType(XiTypeId typeId) {
    boolean rval = true;

    try {
      TypeServiceProvider.getTypeService().getTypeInformation(typeId);
    }
    catch (TypeNotRegisteredException e) {
      rval = false;
    }
    return rval;
  }
  
  public void setHelpServiceTree(HelpServiceTree helpServiceTree) {
    this.helpServiceTree = helpServiceTree;
  }
  
}
