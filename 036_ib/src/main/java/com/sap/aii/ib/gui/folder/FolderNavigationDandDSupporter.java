/*
 * Supports dragging nodes within a folder navigation tree and dropping them on a target node, then
 * moving the dragged items into the target folder. The type whitelist built here, together with
 * checkDynamicRules, decides whether a drop is allowed. checkDynamicRules first runs
 * preventfromCycles and then requires the namespace and component of each source to match the
 * target's NavigationContext. TreeDataProvider fills the drag data object with the links of the
 * selected items and a caption summary. The WillDropHandler registered by the constructor collects
 * the items to move and brackets the move command between startMoveOperation and
 * finishMoveOperation.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.gui.nav.BaseDragAndDropTargetSupporter;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.operations.MoveToFolderCommand;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.INodesWillDropEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.NodesWillDropListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.tree.TreePath;

public class FolderNavigationDandDSupporter extends BaseDragAndDropTargetSupporter {

    /**
     * When true, a dragged item whose link type id is a key of XiTypeCategory.typeMetaTypeMap is
     * not moved itself; its child items are moved instead.
     */
    protected boolean copyMetaTypes = false;

    public FolderNavigationDandDSupporter(IThreadedTree tree) {
        // Uses the default whitelist and the empty blacklist, and turns on copyMetaTypes.
        this(tree, getDAndDWhiteList(), getDAndDBlackList(), true);
    }

    public FolderNavigationDandDSupporter(IThreadedTree tree,
            HashMap whiteList, HashMap blackList,
            boolean copyMetaTypes) {
        super(tree, whiteList, blackList);
        this.copyMetaTypes = copyMetaTypes;
        // Without this listener a permitted drop would move nothing, because the handler is what
        // executes the move command.
        this.addNodesWillDropListener(new WillDropHandler());
    }

    /**
     * Folder, namespace and virtual folder ids map to null, and each type with a non-null meta
     * type maps to a one-element array holding it. For example, a map entry K -> M yields K ->
     * {M}, while an entry K -> null adds nothing for K.
     */
    public static HashMap getDAndDWhiteList() {

        HashMap result = new HashMap();

        result.put(XiTypeId.FOLDER, null);
        result.put(XiTypeId.NAMESPACE, null);
        result.put(XiTypeId.VIRTUAL_FOLDER, null);

        Set keys = XiTypeCategory.typeMetaTypeMap.keySet();
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            XiTypeId actKey = (XiTypeId) iter.next();
            Object actType = XiTypeCategory.typeMetaTypeMap.get(actKey);
            if (actType != null) {
                result.put(actKey, new XiTypeId[]{(XiTypeId) actType});
            }
        }

        return result;
    }

    /**
     * Returns an empty map, so no type is excluded.
     */
    protected static HashMap getDAndDBlackList() {
        HashMap result = new HashMap();

        return result;
    }

    /**
     * Returns false if there is no target, if a source subtree contains the target, or if the
     * target is lost-and-found or has an "underlying_area". It also returns false if the target
     * carries one of the three fixed namespaces or lacks a namespace or component. Otherwise every
     * source must have a namespace found among the target namespaces and a component equal to the
     * target's.
     */
    protected boolean checkDynamicRules(DataContext context, String className, String name) {
        boolean result = true;

        if (getTargetNode() == null) {
            return false;
        }

        result = preventfromCycles();
        if (result) {
            XiItem targetItem = getXiItem(getTargetNode());
            NavigationContext targetContext = (NavigationContext) targetItem.getNavigationContext();

            if (targetItem.getFollowUpCursor().isLostAndFound()) {
                return false;
            }

            if (targetContext.get("underlying_area") != null) {
                return false;
            }

            // Holds the target context's own namespace plus, when the link is a cursor, every
            // namespace the cursor lists, so a source may match any of them.
            HashSet targetNamespaces = new HashSet();

            String nmsp = context2NameSpace(targetContext);
            if (nmsp != null) {
                targetNamespaces.add(nmsp);
            }

            Object targetSWCV = targetContext.get("component");

            if (targetItem.getLink() instanceof INavigationCursor) {

                INavigationCursor cursor = (INavigationCursor) targetItem.getLink();

                List namespaces = cursor.getNamespaces();

                if (namespaces != null) {
                    targetNamespaces.addAll(namespaces);
                }

                if (targetNamespaces.contains("http://sap.com/xi/XI/aris/config/reports") ||
                        targetNamespaces.contains("http://sap.com/xi/XI/aris/config/macros") ||
                        targetNamespaces.contains("http://sap.com/xi/XI/config")) {
                    return false;
                }
            }

            // Without at least one namespace and a component on the target there is nothing to
            // match sources against, so the drop is refused.
            if (targetNamespaces.size() != 0 && targetSWCV != null) {

                IThreadedTreeNode[] nodesToD = getSourceNodes();

                for (int i = 0; i < nodesToD.length; i++) {
                    XiItem sourceItem = getXiItem(nodesToD[i]);
                    NavigationContext sourceContext = (NavigationContext) sourceItem.getNavigationContext();

                    if (sourceContext.get("underlying_area") != null) {
                        return false;
                    }

                    String sourceNamespace = context2NameSpace(sourceContext);

                    // Only the target context's own namespace is compared here, not the cursor's
                    // namespaces: a folder source is refused when it equals the first or second of
                    // the fixed namespaces.
                    if (sourceItem.getTypeId().equals(XiTypeId.FOLDER)) {
                        if ("http://sap.com/xi/XI/aris/config/reports".equals(nmsp) ||
                                "http://sap.com/xi/XI/aris/config/macros".equals(nmsp)) {
                            return false;
                        }
                    }

                    Object sourceSWCV = sourceContext.get("component");

                    // Example: target namespaces {urn:a} with component C. A source with urn:a and
                    // C keeps result true, while urn:a with component D makes result false and
                    // ends the check at once. A source missing either value also returns false.
                    if (sourceNamespace != null && sourceSWCV != null) {
                        result = result &&
                                targetNamespaces.contains(sourceNamespace) &&
                                targetSWCV.equals(sourceSWCV);
                        if (!result) {
                            return result;
                        }
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }

        return result;
    }

    /**
     * Reads the "namespace" entry of the context and converts it with object2NameSpace.
     */
    private static String context2NameSpace(NavigationContext context) {
        return object2NameSpace(context.get("namespace"));
    }

    /**
     * An XiItem yields the name of its Namespace link and a String is returned as is. Any other
     * value, including null, gives null.
     */
    private static String object2NameSpace(Object object) {
        String result = null;

        if (object instanceof XiItem) {
            XiItem namespaceItem = (XiItem) object;

            if (namespaceItem != null) {
                Namespace namespace = (Namespace) namespaceItem.getLink();
                result = namespace.getName();
            }

        } else if (object instanceof String) {
            result = (String) object;
        }

        return result;
    }

    /**
     * Walks every source node's visual postorder enumeration and returns false as soon as the
     * target node appears in one of them. This keeps a node from being dropped into its own
     * enumerated subtree.
     */
    protected boolean preventfromCycles() {
        boolean result = true;
        IThreadedTreeNode targetNode = getTargetNode();
        IThreadedTreeNode[] sNodes = getSourceNodes();

        Enumeration enumeration = null;
        for (int i = 0; i < sNodes.length; i++) {
            enumeration = sNodes[i].visualPostorderEnumeration();
            while (enumeration.hasMoreElements()) {
                if (targetNode.equals(enumeration.nextElement())) {
                    result = false;
                    // The break leaves only the inner walk; the check below then returns without
                    // visiting the remaining sources.
                    break;
                }
            }
            if (!result) {
                return result;
            }
        }
        return result;
    }

    protected AbstractDataProvider getDataProvider() {
        return new TreeDataProvider(getTree());
    }

    /**
     * Drag data for the current tree selection, used as the source side of the transfer.
     */
    private static class TreeDataProvider extends DataProvider {
        public TreeDataProvider(IThreadedTree tree) {
            super(tree);
        }

        /**
         * For each selected path whose last component wraps an XiItem in a DefaultHierarchyNode,
         * skips items from another user's changelist and adds the item's link keyed by its type id
         * string. The item's caption is appended to a comma-separated summary.
         */
        public void getDataItems(IDataObject obj) {
            TreePath[] paths = tree.getSelectionModel().getSelectionPaths();

            if (paths != null) {
                IThreadedTreeNode node = null;
                StringBuffer sb = new StringBuffer();
                try {
                    int i = 0;
                    // iterates until the index runs past the selection paths
                    while (true) {
                        Object lastComponent = paths[i].getLastPathComponent();
                        if (lastComponent instanceof IThreadedTreeNode) {
                            node = (IThreadedTreeNode) lastComponent;
                            if (node.getUserObject() instanceof DefaultHierarchyNode) {
                                DefaultHierarchyNode userObject = (DefaultHierarchyNode) node.getUserObject();

                                Object dataObject = userObject.getDataObject();

                                if (dataObject instanceof XiItem) {
                                    XiItem xiItem = (XiItem) dataObject;
                                    if (xiItem != null) {
                                        if (!OperationsServiceProvider.getOperationsService().isFromAnotherUsersChangelist(xiItem)) {
                                            // A separator goes before every entry except the one
                                            // at selection index 0.
                                            if (i > 0) {
                                                sb.append(",");
                                            }

                                            PresentationSet presSet = xiItem.getPresentationSet();
                                            if (presSet != null) {
                                                String caption = presSet.getCaption();
                                                if (caption != null) {
                                                    sb.append(caption);
                                                }
                                            }

                                            if (xiItem.getLink() != null) {
                                                obj.addObject(xiItem.getLink(), xiItem.getTypeId().toString());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        i++;
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    obj.setStringInfo(sb.toString());
                }

                obj.setStringInfo(sb.toString());
            }
        }
    }

    protected class WillDropHandler implements NodesWillDropListener {

        private final static String RB = "com.sap.aii.ib.gui.folder.rb_TypeLabels.";

        /**
         * Needs a target and sources. Sources already parented by the target (compared by
         * identity) are skipped, as are ARIS_MODEL items that clash with a model in the target.
         * Meta-type items are replaced by their children when copyMetaTypes is set. Example: if
         * two nodes are dropped and one already sits in the target, only the other is moved.
         */
        public void drop(INodesWillDropEvent event) {
            if (getTargetNode() != null && getSourceNodes() != null) {
                startMoveOperation();
                ArrayList itemsListToMove = new ArrayList(getSourceNodes().length);
                for (int i = 0; i < getSourceNodes().length; i++) {

                    IThreadedTreeNode actSourceNode = getSourceNodes()[i];
                    if (getTargetNode() != actSourceNode.getParent()) {

                        XiItem actSourceItem = getXiItem(actSourceNode);
                        if (!actSourceItem.getTypeId().equals(XiTypeId.ARIS_MODEL) || (checkForArisModelWithSameName(actSourceItem, getTargetNode()))) {

                            if (copyMetaTypes && XiTypeCategory.typeMetaTypeMap.containsKey(actSourceItem.getLink().getTypeId())) {
                                Enumeration childsEnum = actSourceNode.children();

                                while (childsEnum.hasMoreElements()) {
                                    IThreadedTreeNode node = (IThreadedTreeNode) childsEnum.nextElement();
                                    XiItem actSubItem = getXiItem(node);
                                    itemsListToMove.add(actSubItem);
                                }

                            } else {
                                itemsListToMove.add(actSourceItem);
                            }
                        }
                    }
                }

                // If nothing is left to move, no command runs and finishMoveOperation still
                // receives false.
                boolean sucessful = false;
                if (itemsListToMove.size() > 0) {
                    MoveToFolderCommand cmd = new MoveToFolderCommand((XiItem[]) itemsListToMove.toArray(new XiItem[0]), getXiItem(getTargetNode()));
                    IExecutionContext ctx = Application.getInstance().getDefaultExecutionContext(getTree().getComponent());
                    // executeSafe's result is what is reported as the success of the move.
                    sucessful = ctx.executeSafe(cmd);
                }

                finishMoveOperation(null, sucessful);

            }
        }

        /**
         * Returns false and shows a warning when a child of the target is an ARIS_MODEL with the
         * same MODELNAME and the same MODEL_TYPENUM as the source. Target children without an
         * Integer type number are never treated as a clash.
         */
        private boolean checkForArisModelWithSameName(XiItem sourceModelItem, IThreadedTreeNode targetNode) {
            // Items that are not models always pass the check.
            if (!sourceModelItem.getTypeId().equals(XiTypeId.ARIS_MODEL)) {
                return true;
            }

            // get the attributes of the selected model and its name
            Map sourceAttributes = sourceModelItem.getAttributeMap();
            String sourceModelName = (String) sourceAttributes.get("MODELNAME");
            // The source's attribute map must hold an Integer under MODEL_TYPENUM, or this cast
            // and unboxing throws.
            int sourceModelTypeNum = ((Integer) sourceAttributes.get("MODEL_TYPENUM")).intValue();

            // compare the name and type number of each model which is already inside the target node
            for (int i = 0; i < targetNode.getChildCount(); i++) {
                IThreadedTreeNode currentChildNode = (IThreadedTreeNode) targetNode.getChildAt(i);
                XiItem targetXiItem = getXiItem(currentChildNode);
                if (targetXiItem.getTypeId().equals(XiTypeId.ARIS_MODEL)) {
                    Map targetModelAttributes = targetXiItem.getAttributeMap();
                    String targetModelName = (String) targetModelAttributes.get("MODELNAME");
                    if (targetModelAttributes.get("MODEL_TYPENUM") != null && targetModelAttributes.get("MODEL_TYPENUM") instanceof Integer) {
                        int targetModelTypeNum = ((Integer) targetModelAttributes.get("MODEL_TYPENUM")).intValue();
                        if (targetModelName != null && targetModelName.equals(sourceModelName) && targetModelTypeNum == sourceModelTypeNum) {
                            IBMessages.showWarning(getTree().getComponent(),
                                    new BabelMessage(RB + "MODEL_WITH_NAME_EXISTS_TTL", new Object[]{}).toString(),
                                    new BabelMessage(RB + "MODEL_WITH_NAME_EXISTS_MSG", new Object[]{sourceModelName}).toString());
                            return false;
                        }
                    }
                }
            }

            return true;
        }

    }
}
