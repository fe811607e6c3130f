package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.gui.editor.RB_XiDocument;
import com.sap.aii.ib.gui.editor.mme.ca.CaTableData;
import com.sap.aii.ib.gui.nav.HierarchyNode;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyActionEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.ThreadedTreeUtils;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class is a tree view for navigating custom metadata. The tree model is provided by
 * the CustomMetaDataTreeModel class.
 */
public class CustomMetaDataTreePanel extends DefaultTreeCard implements InteractionListener {

  private static final Logger sLogger = Logger.getLogger(CustomMetaDataTreePanel.class.getName());
  private static final String RB = "com.sap.aii.ib.gui.editor.ca.rb_all."; //$NON-NLS-1$

  public static final String ROOT_BREADCRUMB = RB_XiDocument.T_CMD_TOGGLECA
    .toString();
  public static final String HREF_NAME = "HREF_NAME"; //$NON-NLS-1$
  public static final String HREF_VALUE = "HREF_VALUE"; //$NON-NLS-1$
  public static final String HIERARCHY_NODE = "HIERARCHY_NODE"; //$NON-NLS-1$

  private CustomMetaDataView caView = null;
  private CustomMetaDataTreeModel treeModel = null;
  private CustomMetaDataToolBar toolBar = null;
  private static final long serialVersionUID = 1L;

  /**
   * Constructor of this class
   *
   * @param id
   * @param view
   */
  public CustomMetaDataTreePanel(String id, CustomMetaDataView view) {
    super(id);
    this.caView = view;
    this.treeModel = new CustomMetaDataTreeModel(view.getAttributeDefinitions(), view.getCategories());
    this.toolBar = new CustomMetaDataToolBar(this, treeModel);
    this.getToolArea().add(this.toolBar);
    this.setRoot(treeModel.getRoot());
    // With single selection, at most one category or CAD drives the table at a time.
    this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    this.clearItemSelection();
    sLogger.debug("CA Tree Panel view initialised"); //$NON-NLS-1$
  }
  
  /**
   * Add the top level name of the breadcrumb.
   * 
   * @return A StringBuffer object for representing hyperlink in order to navigate to the top
   *         level overview.
   */
  private StringBuffer addRoot() {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<b><a href='");
    final Map<String, String> eventProps = new HashMap<String, String>();
    // The href name is stored into the map after registration; the rendition context keeps that
    // map, so this later put shows up when the link fires.
    final String hrefName = caView.getHyperLinkTitleComponent().getRenditionContext()
        .addHrefMapping(eventProps);
    eventProps.put(HREF_NAME, hrefName);
    buffer.append(hrefName + "'><u>" + ROOT_BREADCRUMB + "</u></a></b>");
    return buffer;
  }
  
  /**
   * Add the category name of the breadcrumb.
   * 
   * @param hierarchyNode
   *          The category node to be used in the breadcrumb mini-view.
   * @return A StringBuffer object for representing hyperlink in order to navigate to category
   *         overview.
   */
  private StringBuffer addCategory(IHierarchyNode hierarchyNode) {
    StringBuffer buffer = new StringBuffer();
    final String category = hierarchyNode.toString();
    final Map<String, Object> eventPropsForCategory = new HashMap<String, Object>();
    final String hrefNameForCategory = caView.getHyperLinkTitleComponent().getRenditionContext()
        .addHrefMapping(eventPropsForCategory);
    eventPropsForCategory.put(HREF_NAME, hrefNameForCategory);
    // Keeping the node under HREF_VALUE is what lets onInteraction tell a category link from the
    // root link.
    eventPropsForCategory.put(HREF_VALUE, hierarchyNode);
    buffer.append("<b><a href='" + hrefNameForCategory + "'><u>" + category + "</u></a></b>");
    return buffer;
  }
  
  /**
   * Add the user friendly name of custome attribute definition
   * 
   * @param selectedCAD
   * @return A StringBuffer object for displaying the custom attribute user friendly name.
   */
  private StringBuffer addLeaf(String selectedCAD) {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<b>" + selectedCAD + "</b>");
    return buffer;
  }
  
  /**
   * Add the seperator '>'
   * 
   * @return A StringBuffer object for the '>'
   */
  private StringBuffer addSeperator() {
    StringBuffer buffer = new StringBuffer();
    // Tabs and spaces pad the ">" so it stands apart from the bold links in the HTML title.
    buffer.append("\t  >\t  ");
    return buffer;
  }
  
  public void onInteraction(String action, final Map eventProperties) {

    caView.getHyperLinkTitleComponent().refresh();
    // A missing HREF_VALUE marks the root link, since addRoot never puts one; category links carry
    // their node under HREF_VALUE and are replayed as a hierarchy event.
    if (eventProperties.get(HREF_VALUE) == null) {
      // Top level is clicked.
      caView.getCAPanel().refreshEntireTable();
      caView.getHyperLinkTitleComponent().getEditorPane().setText("<b>" + ROOT_BREADCRUMB + "</b>");
      getTree().clearSelection();
    } else {
      // The event is anonymous and always reports ID 0 with no modifiers, so handleHierarchyEvent
      // treats a breadcrumb click like a plain tree selection.
      IHierarchyActionEvent event = new IHierarchyActionEvent() {
        public IHierarchyNode getNode() {
          return (IHierarchyNode) eventProperties.get(HREF_VALUE);
        }

        public int getModifiers() {
          return 0;
        }

        public int getID() {
          return 0;
        }
      };
      handleHierarchyEvent(event);
    }
  }
  
  /**
   * Updates the mini-view with the navigation context
   * 
   * @param navigationContext
   *          The context parameter which identifies the CAD chosen by the user.
   */
  public void refreshBreadCrumb(final NavigationContext navigationContext) {

    if (navigationContext == null) { // Top level entry is clicked.
      caView.getHyperLinkTitleComponent().getEditorPane().setText("<b>" + ROOT_BREADCRUMB + "</b>");
    } // If flat tree view (no categories) is chosen, no need to update mini-view.
    else if (!treeModel.isFlatList()) {
      StringBuffer titleHtml = new StringBuffer();
      // Add the top level entry to the mini-view
      titleHtml.append(addRoot());
      titleHtml.append(addSeperator());
      // If a Category is chosen
      if (((String) navigationContext.get("SELECTED_NODE")).equalsIgnoreCase("SELECTED_NODE_CATEGORY")) {
        String categoryName = (String) navigationContext.get("CATEGORY_DATA");
        titleHtml.append(addLeaf(categoryName));
      } else if (((String) navigationContext.get("SELECTED_NODE")).equalsIgnoreCase("SELECTED_NODE_LEAF")) {
        // If a CAD without category
        if (((String) navigationContext.get("CATEGORY_DATA")).equalsIgnoreCase("$NO_CATEGORY$")) {
          String cadName = ((IAttribute) navigationContext.get("LEAF_DATA")).getName();
          titleHtml.append(addLeaf(cadName));
        }
        else {
          HierarchyNode node = null;
          IHierarchyNode hierarchyForCategoryParent = null;
          if (getTree().getRoot() != null) {
            // Only the root's direct children are searched, so categories are assumed to be one
            // level deep.
            final ThreadedTreeUtils.ThreadedTreeNode rootNode = (ThreadedTreeUtils.ThreadedTreeNode) getTree().getModel().getRoot();
            // get category node
            for (Enumeration<IThreadedTreeNode> categoryEnumeration = rootNode.children(); categoryEnumeration
                .hasMoreElements();) {
              IThreadedTreeNode childNode = categoryEnumeration.nextElement();
              node = (HierarchyNode) childNode.getUserObject();
              if (node.getPresentationSet().getCaption().equals((String) navigationContext.get("CATEGORY_DATA"))) {
                // The loop only stops at a category whose caption equals CATEGORY_DATA; if none
                // matches, addCategory below receives null and its toString call throws.
                hierarchyForCategoryParent = node;
                break;
              }
            }
          }          
          // The category link goes between root and leaf, giving for example "Root > Cat > CAD".
          titleHtml.append(addCategory(hierarchyForCategoryParent));
          titleHtml.append(addSeperator());
          String cadName = ((IAttribute) navigationContext.get("LEAF_DATA")).getName();
          titleHtml.append(addLeaf(cadName));
        }
      }
      caView.getHyperLinkTitleComponent().getEditorPane().setText(titleHtml.toString());
    }
  }
  
  /**
   * Reloads the tree model of custom metadata.
   * 
   * @param cads
   *          - The list of CustomAttributeDefinitions
   * @param pCategory
   *          - The list of categories
   */
  public void reload(IAttribute[] cads, String[] pCategory) {
    treeModel.reload(cads, pCategory);
    // Setting the root again is required because reload builds new nodes that the tree has not yet
    // seen.
    this.setRoot(treeModel.getRoot());
    repaint();
    updateUI();
  }
  
  /**
   * Updates the mini-view according to the CAD chosen by the user.
   * 
   * @param tableData
   *          The {@link CaTableData} object which represents the row of the selected CAD.
   * @param currNavigationContext
   *          The current navigation context for the selected CAD
   * 
   */
  public void updateBreadCrumb(CaTableData tableData, NavigationContext currNavigationContext) {

    String selectedCAD = tableData.getCad().getName();
    StringBuffer titleHtml = new StringBuffer();
    // Add the top level entry to the mini-view
    titleHtml.append(addRoot());
    titleHtml.append(addSeperator());
    if (currNavigationContext == null) {
      // Add only currently selected CAD.
      titleHtml.append(addLeaf(selectedCAD));
    } else {
      if (!treeModel.isFlatList()) {
        // Needs HIERARCHY_NODE in the context; handleHierarchyEvent stores it there for
        // categories.
        titleHtml.append(addCategory((IHierarchyNode) currNavigationContext.get(HIERARCHY_NODE)));
        titleHtml.append(addSeperator());
      }
      // Here the CAD name is appended as raw text without the bold markup addLeaf adds, unlike the
      // other breadcrumb paths.
      titleHtml.append(selectedCAD);
    }
    caView.getHyperLinkTitleComponent().getEditorPane().setText(titleHtml.toString());
  }

  /**
   * Handles the hierarchy event fired for a tree node: selects the corresponding category node
   * in the tree and updates the mini-view and the table according to the node selected by the
   * user.
   * 
   * @param e
   *          The Hierarchy Action event being fired when a tree node is selected.
   */
  public void handleHierarchyEvent(IHierarchyActionEvent e) {
    super.handleHierarchyEvent(e);
    // Only events with ID 0 update the title and table; onInteraction builds its synthetic event
    // with ID 0 so breadcrumb clicks take this path after the base handling.
    if (e.getID() == 0) {

      caView.getHyperLinkTitleComponent().refresh();
      IHierarchyNode selectedNode = e.getNode();
      Object selectedItem = selectedNode.getDataObject();
      if (selectedItem instanceof CAXiItem && ((CAXiItem) selectedItem).isCategory()) {// category
        if (getTree().getRoot() != null) {
          final ThreadedTreeUtils.ThreadedTreeNode rootNode = (ThreadedTreeUtils.ThreadedTreeNode) getTree().getModel().getRoot();
          ThreadedTreeUtils.ThreadedTreeNode categoryNode = null;
          // get category node
          for (Enumeration<IThreadedTreeNode> categoryEnumeration = rootNode.children(); categoryEnumeration
              .hasMoreElements();) {
            IThreadedTreeNode childNode = categoryEnumeration.nextElement();
            // The loop has no break, so if several children match, the last one found is selected;
            // with no match the path ends in null.
            if (childNode.getUserObject().equals(selectedNode)) {
              categoryNode = (ThreadedTreeUtils.ThreadedTreeNode) childNode;
            }
          }
          // The selection path runs root to category, so only categories directly under the root
          // can be selected this way.
          TreePath treePath = new TreePath(new Object[] { rootNode, categoryNode });
          getTree().clearSelection();
          getTree().setSelectionPath(treePath);
        }
        // Category is clicked.
        CAXiItem categoryXiItem = (CAXiItem) selectedItem;
        String selectedCategory = ((NavigationContext) categoryXiItem.getNavigationContext()).get(
            "Category").toString();
        StringBuffer titleHtml = new StringBuffer();
        // Add the category name to the mini-view
        titleHtml.append(addRoot());
        titleHtml.append(addSeperator());
        titleHtml.append(addLeaf(selectedCategory));
        caView.getHyperLinkTitleComponent().getEditorPane().setText(titleHtml.toString());
        ((NavigationContext) categoryXiItem.getNavigationContext()).put(CustomMetaDataTreePanel.HIERARCHY_NODE,
            selectedNode);
        caView.getCAPanel().refresh(((NavigationContext) categoryXiItem.getNavigationContext()));

      } else if (selectedItem instanceof CAXiItem && !((CAXiItem) selectedItem).isCategory()) {
        CAXiItem caXiItem = (CAXiItem) selectedItem;
        
        // A CAD is selected
        StringBuffer titleHtml = new StringBuffer();
        // Add the top level entry to the mini-view
        titleHtml.append(addRoot());
        titleHtml.append(addSeperator());
        // If flat tree view is not chosen
        if (!treeModel.isFlatList()) {
          // If a CAD with category is chosen
          if(!((NavigationContext)caXiItem.getNavigationContext()).get("CATEGORY_DATA").equals("$NO_CATEGORY$")) {
            // The category link uses the tree parent of the clicked leaf, so the leaf must sit
            // under its category node whenever CATEGORY_DATA is not the no-category marker.
            titleHtml.append(addCategory(e.getNode().getParent()));
            titleHtml.append(addSeperator());
          }
        }
        titleHtml.append(addLeaf(caXiItem.toString()));
        caView.getHyperLinkTitleComponent().getEditorPane().setText(titleHtml.toString());
        caView.getCAPanel().refresh((NavigationContext)caXiItem.getNavigationContext());
      }
    }
  }
  
  public void valueChanged(TreeSelectionEvent e) {
    super.valueChanged(e);
  }
}
