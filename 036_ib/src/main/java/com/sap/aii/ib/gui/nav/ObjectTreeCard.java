package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The navigation card of the repository's objects: the namespaces that hold active objects, and
 * under each namespace its objects, read through the query service.
 */
public class ObjectTreeCard extends ToolTreeCard {

  private static final long serialVersionUID = 42L;

  public static final String ID = "ObjectTree";

  public ObjectTreeCard() {
    super(ID);
  }

  public void initNavigation() {
    ObjectTreeModel model = new ObjectTreeModel();
    model.initSource();
    setRoot(model.getRoot());
    // the root is hidden: its children (the namespaces) are shown at once
    getTree().expandInitial(1);
  }

  /** namespaces, then the objects of a namespace */
  public static class ObjectTreeModel extends AbstractHierarchyModel {

    public void initSource() {
      XiItem rootItem = new XiItem(new PresentationSet(XiIcons.SAP, ID, ""), null, null, null, null);
      setRoot(new HierarchyNode(this, new NavigationContext(), rootItem, null, false));
    }

    public IHierarchyNode[] getChildren(IHierarchyNode node) throws Exception {
      HierarchyNode parent = (HierarchyNode) node;
      List<IHierarchyNode> children = new ArrayList<IHierarchyNode>();
      if (parent == getRoot()) {
        TreeSet<String> namespaces = new TreeSet<String>();
        for (Object[] row : query("*")) {
          namespaces.add((String) row[2]);
        }
        for (String ns : namespaces) {
          XiItem item = new XiItem(new PresentationSet(XiIcons.SAP, ns, ns), null, XiTypeId.NAMESPACE, null, null);
          children.add(new HierarchyNode(this, parent.getId(), item, parent, false));
        }
      } else {
        String ns = ((XiItem) parent.getDataObject()).getPresentationSet().getCaption();
        for (Object[] row : query(ns)) {
          XiKey key = XiKey.getInstance((XiTypeId) row[0], (String) row[1], ns);
          String label = row[1] + " (" + ((XiTypeInformation) row[3]).getLabel() + ")";
          XiItem item = new XiItem(new PresentationSet(XiIcons.SAP, label, label),
              XiReference.Factory.getInstance(key), key.getTypeId(), null, null);
          children.add(new HierarchyNode(this, parent.getId(), item, parent, true));
        }
      }
      return children.toArray(new IHierarchyNode[children.size()]);
    }

    /** type, name, namespace and type information of each active object in the namespace */
    private static List<Object[]> query(String namespace) throws Exception {
      List<Object[]> rows = new ArrayList<Object[]>();
      for (Iterator it = TypeServiceProvider.getTypeService().getTypeIds(); it.hasNext();) {
        XiTypeId type = (XiTypeId) it.next();
        XiTypeInformation info = TypeServiceProvider.getTypeService().getTypeInformation(type);
        List<String> keys = info == null ? null : Arrays.asList(info.getKeyAttributeIds());
        if (keys == null || keys.size() != 2 || !keys.contains("NAME") || !keys.contains("NAMESPACE")) {
          continue;
        }
        Object[][] found = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] {type}, null,
            new SingleValueCondition("NAMESPACE", namespace), new String[] {"NAME", "NAMESPACE"}).getResultSet();
        for (Object[] row : found) {
          rows.add(new Object[] {type, row[0], row[1], info});
        }
      }
      return rows;
    }
  }
}
