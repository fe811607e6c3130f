/*
 * Builds a navigation tree of namespaces, folders and objects whose children are computed when a
 * node is expanded. At the root, ObjectTreeModel collects namespaces from every queried active
 * object and from folders that name a namespace, and adds the folders that have neither a parent
 * folder nor a namespace. Under a namespace it lists that namespace's top folders and then its
 * objects; under a folder it lists only the subfolders. Each call reads all folders again from the
 * server. Each namespace and folder child gets a clone of its parent's context with the workspace,
 * namespace or parent folder added, and the next call reads these back.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.folder.FolderBased;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The navigation card of the repository's objects: the namespaces that hold active objects or
 * folders, under each namespace its folders and objects, under a folder its subfolders; folders
 * without a namespace stand at the top. Folders are created in place (the folder manipulator is
 * the card's), and each node's context names its workspace ("component"), namespace and, for the
 * nodes below a folder, the folder ("parentFolder").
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
    // The card's manipulator is the one registered for folders, so in-place folder creation works
    // on this tree.
    setManipulator(NavigationServiceProvider.getInplaceManipulator(XiTypeId.FOLDER));
    // the root is hidden: its children (the namespaces) are shown at once
    getTree().expandInitial(1);
  }

  /** namespaces and folders without one, then the folders and objects of a namespace, the subfolders of a folder */
  public static class ObjectTreeModel extends AbstractHierarchyModel implements FolderBased {

    public void initSource() {
      XiItem rootItem = new XiItem(new PresentationSet(XiIcons.SAP, ID, ""), null, null, null, null);
      NavigationContext context = new NavigationContext();
      // The root context carries the model itself; child contexts are clones of it and so inherit
      // the entry.
      context.put("the_model", this);
      setRoot(new HierarchyNode(this, context, rootItem, null, false));
    }

    public IHierarchyNode[] getChildren(IHierarchyNode node) throws Exception {
      HierarchyNode parent = (HierarchyNode) node;
      NavigationContext context = (NavigationContext) parent.getContext();
      List<IHierarchyNode> children = new ArrayList<IHierarchyNode>();
      List<FolderObject> folders = folders();
      if (parent == getRoot()) {
        // A sorted map yields the namespaces in alphabetical order without duplicates. When
        // several objects or folders share a namespace, the last one put sets its workspace, so
        // folders, put after the objects, win.
        TreeMap<String, WorkspaceId> namespaces = new TreeMap<String, WorkspaceId>();
        for (XiItem object : query("*")) {
          namespaces.put(object.getLink().getKey().getNamespace(), workspace(object.getLink()));
        }
        for (FolderObject folder : folders) {
          // Folders with a null or empty namespace add no namespace node; they are placed at the
          // root by the loop below.
          if (folder.getNamespace() != null && !folder.getNamespace().isEmpty()) {
            namespaces.put(folder.getNamespace(), workspace(folder.getObjectReference()));
          }
        }
        for (Map.Entry<String, WorkspaceId> ns : namespaces.entrySet()) {
          Namespace link = new Namespace(ns.getKey(), ns.getValue());
          XiItem item = new XiItem(new PresentationSet(XiIcons.NAMESPACE, ns.getKey(), ns.getKey()), link,
              XiTypeId.NAMESPACE, null, null);
          NavigationContext nsContext = context.getClone();
          nsContext.put("component", ns.getValue());
          nsContext.put("namespace", item);
          children.add(new HierarchyNode(this, nsContext, item, parent, false));
        }
      }
      // Both are null at the root; a namespace node's context has the namespace, and a folder
      // node's context also has the parent folder while keeping the inherited namespace.
      XiItem parentFolder = (XiItem) context.get("parentFolder");
      XiItem namespace = (XiItem) context.get("namespace");
      for (FolderObject folder : folders) {
        // Under a folder, a folder belongs when its parent folder's key equals that folder's key.
        // Elsewhere it needs no parent folder and a namespace equal to the node's, or an empty
        // namespace when the node has none. At the root both are null, so only folders without a
        // parent and without a namespace qualify.
        boolean inParent = parentFolder != null ? folder.hasParentFolder()
            && folder.getParentFolderReference().getKey().equals(((XiReference) parentFolder.getLink()).getKey())
            : !folder.hasParentFolder() && (namespace == null ? isEmpty(folder.getNamespace())
                : namespace.getLink().toString().equals(folder.getNamespace()));
        // At the root only folders without a namespace are taken; folders with one appear under
        // their namespace node.
        if (inParent && (parent != getRoot() || isEmpty(folder.getNamespace()))) {
          XiItem item = XiItemServiceProvider.getXiItemService().createXiItems(
              new XiReference[] {folder.getObjectReference()}, null)[0];
          // The caption is replaced with the folder name read from the folder object.
          item.getPresentationSet().setCaption(folder.getFolderName());
          NavigationContext folderContext = context.getClone();
          // The folder node's workspace comes from the folder's own reference and replaces the
          // inherited component.
          folderContext.put("component", workspace(folder.getObjectReference()));
          folderContext.put("parentFolder", item);
          children.add(new HierarchyNode(this, folderContext, item, parent, false));
        }
      }
      // Objects are listed only directly under a namespace node, after its folders, and never
      // under a folder.
      if (namespace != null && parentFolder == null) {
        for (XiItem object : query(namespace.getLink().toString())) {
          // The caption is the object's name followed by its type label in parentheses; a name
          // Order of a type labelled Data Type gives "Order (Data Type)".
          String label = object.getLink().getKey().getName() + " ("
              + TypeServiceProvider.getTypeService().getTypeInformation(object.getTypeId()).getLabel() + ")";
          object.getPresentationSet().setCaption(label);
          // Object nodes share the namespace node's context instead of a clone, and are the only
          // nodes created here with true.
          children.add(new HierarchyNode(this, context, object, parent, true));
        }
      }
      return children.toArray(new IHierarchyNode[children.size()]);
    }

    private static boolean isEmpty(String s) {
      return s == null || s.isEmpty();
    }

    /** the workspace of an object's version, null where it has none */
    private static WorkspaceId workspace(com.sap.aii.ib.bom.gen.Link link) {
      // Null for a link that is not a reference, or whose context is not a workspace context; the
      // namespace or folder node then gets a null component.
      return link instanceof XiReference && ((XiReference) link).getContext() instanceof WorkspaceContext
          ? ((WorkspaceContext) ((XiReference) link).getContext()).getWorkspaceId() : null;
    }

    /** the active folders, read through the object access */
    private static List<FolderObject> folders() throws Exception {
      List<FolderObject> folders = new ArrayList<FolderObject>();
      // Only the group id column is requested. The first value of each row is that id, from which
      // a folder key is built and the whole folder is read, one read per folder.
      Object[][] found = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] {XiTypeId.FOLDER}, null,
          null, new String[] {FolderObject.FIELD_GROUPID}).getResultSet();
      for (Object[] row : found) {
        folders.add((FolderObject) ObjectHandler.newInstance().read(XiReference.Factory.getInstance(
            XiKey.getInstance(XiTypeId.FOLDER, new String[] {(String) row[0]})), null));
      }
      return folders;
    }

    /** the items of the active objects (repository objects keyed by name and namespace) in the namespace */
    private static List<XiItem> query(String namespace) throws Exception {
      List<XiItem> items = new ArrayList<XiItem>();
      for (Iterator it = TypeServiceProvider.getTypeService().getTypeIds(); it.hasNext();) {
        XiTypeId type = (XiTypeId) it.next();
        XiTypeInformation info = TypeServiceProvider.getTypeService().getTypeInformation(type);
        List<String> keys = info == null ? null : Arrays.asList(info.getKeyAttributeIds());
        // Only types keyed by exactly the two attributes NAME and NAMESPACE and in the
        // NORMALXIOBJECT category are queried; types without type information are skipped.
        if (keys == null || keys.size() != 2 || !keys.contains("NAME") || !keys.contains("NAMESPACE")
            || !"NORMALXIOBJECT".equals(info.getCategoryId())) {
          continue;
        }
        // One query per type that qualifies, with the results appended in the order the type
        // service returns the types.
        items.addAll(Arrays.asList(XiItemServiceProvider.getXiItemService().queryXiItems(type, null,
            new SingleValueCondition("NAMESPACE", namespace), null)));
      }
      return items;
    }
  }
}
