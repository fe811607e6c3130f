package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.nav.HierarchyNode;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class is the model for tree view.
 */
public class CustomMetaDataTreeModel extends AbstractHierarchyModel {

  /* Key of node type */
  public static final String SELECTED_NODE = "SELECTED_NODE";

  /* Value types of node type */
  // CATEGORY: a category node, not leaf
  public static final String SELECTED_NODE_CATEGORY = "SELECTED_NODE_CATEGORY";
  // LEAF: a leaf node, not category
  public static final String SELECTED_NODE_LEAF = "SELECTED_NODE_LEAF";

  /* For Value type CATEGORY: value of node category */
  public static final String CATEGORY_DATA = "CATEGORY_DATA";
  /* For value type LEAF: the reference to the node itself */
  public static final String LEAF_DATA = "LEAF_DATA";

  /* Context key values */
  public static final String CATEGORY = "Category";
  /**
   * Marker put in CATEGORY_DATA for definitions without a category; the dollar signs keep it apart
   * from category values.
   */
  public static final String CATEGORY_DATA_NONE = "$NO_CATEGORY$";

  /**
   * Both arrays are replaced by the constructor and reload; a null argument causes a
   * NullPointerException when children are built.
   */
  private IAttribute[] cads = new IAttribute[0];
  private String[] categories = new String[0];
  private boolean isFlatList = false;
  private String filterText = null;

  /**
   * Constructor.
   *
   * @param caDefinition attribute definitions shown in the tree
   * @param pCategory categories shown in the tree
   */
  public CustomMetaDataTreeModel(IAttribute[] caDefinition, String[] pCategory) {

    cads = caDefinition;
    categories = pCategory;
  }

  /*
   * After the attribute definitions are changed temporarily via editor, the tree has to be updated
   * accordingly by this reload method.
   */
  public void reload(IAttribute[] caDefinition, String[] pCategory) {

    cads = caDefinition;
    categories = pCategory;
    this.refresh();
  }

  /*
   * (non-Javadoc)
   *
   * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel#getChildren(com.sap.aii
   * .utilxi.swing.framework.navigation.tree.IHierarchyNode)
   */
  public IHierarchyNode[] getChildren(IHierarchyNode parent) {

    // The context is cloned for every child, so context keys build up down the tree and a child
    // inherits CATEGORY from its category parent.
    NavigationContext con = (NavigationContext) parent.getContext();

    if (null == con) {
      con = new NavigationContext();
    }

    // Stores the model in the context under "the_model" so nodes can reach it; an existing entry
    // is kept.
    if (!con.containsKey("the_model")) {
      con.put("the_model", this);
    }

    // Flat mode matches on name only; tree mode below also matches the category URL.
    if (isFlatList) {

      List<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();

      for (IAttribute definition : cads) {
        /*
         * if filter text is null or it is able to match filter text with cad name then a leaf node is
         * created
         */
        if (filterText == null || matchesFilter(getCADName(definition))) {
          NavigationContext categoryContext = (NavigationContext) con.clone();
          categoryContext.put(SELECTED_NODE, SELECTED_NODE_LEAF);
          categoryContext.put(LEAF_DATA, definition);
          HierarchyNode node;

          node = new HierarchyNode(this, categoryContext, createCAItem(definition),
              (HierarchyNode) parent, false);
          node.setLeaf(true);
          nodes.add(node);
        }
      }
      log.debug("Flat list of CAD names created");
      return nodes.toArray(new IHierarchyNode[0]);

    } else {

      // on top level show categories
      if (!con.containsKey(CATEGORY)) {

        return createTopLevelNodes(parent);

      }
      // deeper level will show cad names
      else {
        List<IHierarchyNode> categoryBasedNodes = new ArrayList<IHierarchyNode>();

        for (IAttribute definition : cads) {
          // This comparison is case sensitive, while hasChildrenAfterFiltering ignores case, so a
          // category can show for the filter yet list no children here.
          if (con.get(CATEGORY).toString().equals(definition.getCategoryUrl())) {
            if (filterText == null || matchesFilter(getCADName(definition))
                || matchesFilter(definition.getCategoryUrl())) {
              NavigationContext categoryContext = (NavigationContext) con.clone();
              categoryContext.put(SELECTED_NODE, SELECTED_NODE_LEAF);
              categoryContext.put(LEAF_DATA, definition);
              HierarchyNode node;

              node = new HierarchyNode(this, categoryContext, createCAItem(definition),
                  (HierarchyNode) parent, false);
              node.setLeaf(true);
              categoryBasedNodes.add(node);
            }

          }
        }
        log.debug("Tree of CAD names with category created");
        return categoryBasedNodes.toArray(new IHierarchyNode[0]);

      }

    }
  }

  /**
   * Method is responsible for creating categories and on left side with name $NO_CATEGORY$ add all
   * cads which are not part of any category.
   *
   * @param parent IHierarchyNode
   * @return IHierarchyNode[]
   */
  protected IHierarchyNode[] createTopLevelNodes(IHierarchyNode parent) {

    NavigationContext con = (NavigationContext) parent.getContext();
    List<IHierarchyNode> nodesList = new ArrayList<IHierarchyNode>();

    for (String category : categories) {

      // A category stays visible when its own name or any of its definitions' names matches the
      // filter.
      if (filterText == null || matchesFilter(category) || hasChildrenAfterFiltering(category)) {

        NavigationContext categoryContext = (NavigationContext) con.clone();
        categoryContext.put(CATEGORY, category);
        categoryContext.put(SELECTED_NODE, SELECTED_NODE_CATEGORY);
        categoryContext.put(CATEGORY_DATA, category);

        HierarchyNode contextNode = new HierarchyNode(this, categoryContext,
            createCACategoryItem(category), (HierarchyNode) this.getRoot(), false);

        nodesList.add(contextNode);
      }

    }

    // on left side CAD names which have not been assigned to any category will appear
    for (IAttribute definition : cads) {
      // Null or blank category URLs put the definition at top level next to the categories.
      if ((definition.getCategoryUrl() == null) || ((definition.getCategoryUrl() != null)
          & (definition.getCategoryUrl().trim().equalsIgnoreCase("")))) {

        if (filterText == null || matchesFilter(getCADName(definition))) {
          NavigationContext categoryContext = (NavigationContext) con.clone();
          categoryContext.put(CATEGORY_DATA, CATEGORY_DATA_NONE);
          categoryContext.put(SELECTED_NODE, SELECTED_NODE_LEAF);
          categoryContext.put(LEAF_DATA, definition);
          HierarchyNode contextNode;

          contextNode = new HierarchyNode(this, categoryContext, createCAItem(definition),
              (HierarchyNode) this.getRoot(), false);
          contextNode.setLeaf(true);
          nodesList.add(contextNode);
        }
      }

    }

    log.debug("top level nodes based on category are added");

    return nodesList.toArray(new IHierarchyNode[0]);

  }

  private boolean hasChildrenAfterFiltering(String category) {

    for (IAttribute definition : cads) {
      if ((definition.getCategoryUrl() != null)
          && definition.getCategoryUrl().equalsIgnoreCase(category)) {
        if (matchesFilter(getCADName(definition))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * checks if textToCheck matches with filterText or not
   *
   * @param textToCheck textToCheck
   * @return boolean
   */
  private boolean matchesFilter(String textToCheck) {

    // Null or blank filter matches everything.
    if ((filterText != null) && (!filterText.trim().isEmpty())) {
      // Only * is a wildcard (e.g. "ab*" becomes "ab.*"); other regex characters keep their
      // meaning unless the filter is not a valid pattern, in which case they match literally,
      // and the whole text must match, not a substring.
      String pattern = filterText.toLowerCase().replaceAll("\\*", ".\\*");
      // Throws a NullPointerException for a definition whose name is null, as getCADName can
      // return null.
      try {
        return Pattern.matches(pattern, textToCheck.toLowerCase());
      } catch (PatternSyntaxException e) {
        pattern = Pattern.quote(filterText.toLowerCase()).replace("*", "\\E.*\\Q");
        return Pattern.matches(pattern, textToCheck.toLowerCase());
      }
    } else {
      return true;
    }

  }

  /**
   * Creates the CAXiItem node for CATEGORY.
   *
   * @param categoryName String
   * @return CAXiItem
   */
  protected CAXiItem createCACategoryItem(String categoryName) {

    CAXiItem item = new CAXiItem(
        new PresentationSet(XiIcons.ICON_CA_METADATA_CATEGORY, categoryName, categoryName),
        new VoLink(XiKey.getInstance(XiTypeId.CA_CATEGORY_ROOT, new String[] {categoryName})), true);

    return item;

  }

  /**
   * Creates the CAXiItem leaf node for the given attribute definition.
   *
   * @param definition attribute definition of the current node
   * @return CAXiItem Item filled with the CAD icon and node label
   */
  protected CAXiItem createCAItem(IAttribute definition) {

    String name = getCADName(definition);

    CAXiItem item =
        new CAXiItem(new PresentationSet(XiIcons.ICON_CAD, name, name), false);

    return item;
  }

  private String getCADName(IAttribute definition) {

    String name = null;

    if (definition.getName() != null) {
      name = definition.getName();
    }

    return name;
  }

  /**
   * Sets a dummy root node with an empty navigation context for this model.
   */
  public void initSource() {
    // dummy root for model
    XiItem dummyItem = new XiItem(new PresentationSet(XiIcons.SAP, "DummyRoot", ""), null,
        null, null, null);
    // The root has a null context and no parent until setContext gives it an empty context, so
    // getChildren sees the root level.
    HierarchyNode newRoot = new HierarchyNode(this, null, dummyItem, null, false);

    NavigationContext c = new NavigationContext();
    newRoot.setContext(c);

    this.setRoot(newRoot);

  }

  public void setFlatList(boolean flatList) {
    this.isFlatList = flatList;
  }

  public boolean isFlatList() {
    return isFlatList;
  }

  public void setFilterText(String filterText) {
    this.filterText = filterText;
  }

  public void resetFilterText() {
    this.filterText = null;
  }

  public String getFilterText() {
    return filterText;
  }

}
