package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.AlreadyExistsException;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICard;
import com.sap.aii.utilxi.swing.framework.navigation.core.ICardBox;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultTreeCard;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import javax.swing.tree.TreePath;

/**
 * Helper class for fetching InfoBus nodes from the selected tree node.
 */
public class ArisTreeHelper
{
    /**
     * Looks for modelling items in the selected tree node. The looked up item is specified by the <code>p_Name</code> and the <code>p_XiTypeId</code> value.
     * @param p_Name Name of the modelling item to be looked up.
     * @param p_XiTypeId TypeID of the modelling item to be looked up.
     * @return List of modelling items that match name and type specification
     * @throws AlreadyExistsException
     */
    public static List<XiItem> getModellingItemsFromSelectedTreeNode(String p_Name, XiTypeId p_XiTypeId) throws AlreadyExistsException
    {
        // Only a card box navigation component with a selected tree card is searched; otherwise
        // the result is empty.
        Component component = NavigationServiceProvider.getNavigationService().getNavigationComponent();

        List<XiItem> modellingItems = new ArrayList<XiItem>();

        // The tree nodes of the selected card are accessed directly.
        if (component instanceof ICardBox)
        {
            ICardBox cardbox = (ICardBox) component;
            ICard card = cardbox.getSelectedCard();
            if (card instanceof DefaultTreeCard)
            {
                DefaultTreeCard treeCard = (DefaultTreeCard) card;
                IThreadedTree tree = treeCard.getTree();
                TreePath selectionPath = tree.getSelectionPath();
                // For folders the search starts at the parent of the selected node, so a selected
                // folder is compared with its siblings.
                if (p_XiTypeId.equals(XiTypeId.FOLDER) && selectionPath != null)
                {
                    // With a selected root, the parent path is null and an empty list is returned.
                    selectionPath = selectionPath.getParentPath();
                }
                if (selectionPath == null)
                {
                    return modellingItems;
                }
                Object lastPathComponent = selectionPath.getLastPathComponent();

                if (!(lastPathComponent instanceof IThreadedTreeNode))
                {
                    // Each early return yields an empty list and never null, so callers need no
                    // null check.
                    return modellingItems;
                }
                IThreadedTreeNode selectedTreeNode = (IThreadedTreeNode) lastPathComponent;

                // Check whether we are in the modelling namespace.
                IHierarchyNode hNode = selectedTreeNode.strip();

                Object context = hNode.getContext();
                if (!(context instanceof NavigationContext))
                {
                    return modellingItems;
                }

                // Only nodes whose navigation context carries an XiItem under "namespace" take
                // part.
                Object contextNamespace = ((NavigationContext) context).get("namespace");
                if (!(contextNamespace instanceof XiItem))
                {
                    return modellingItems;
                }

                Link namespaceLink = ((XiItem) contextNamespace).getLink();
                // Children are searched only in the ARIS modelling namespace; every other
                // namespace yields an empty list.
                if (!namespaceLink.equals(NamespaceConstants.ARIS_MODELLING_NAMESPACE))
                {
                    return modellingItems;
                }

                // Only direct children are checked; deeper descendants are never visited.
                Enumeration<IThreadedTreeNode> children = selectedTreeNode.children();
                while (children.hasMoreElements())
                {
                    IThreadedTreeNode childNode = children.nextElement();
                    IHierarchyNode childHierarchyNode = childNode.strip();

                    Object dataObject = childHierarchyNode.getDataObject();
                    if (!(dataObject instanceof XiItem))
                    {
                        continue;
                    }


                    // Only the given type can match, so mixed children are filtered out by the
                    // next check.
                    XiItem modellingItem = (XiItem) dataObject;
                    // Ignore all child nodes which have not the given type.
                    if (!modellingItem.getTypeId().equals(p_XiTypeId))
                    {
                        continue;
                    }

                    // Retrieve the name of the modelling item
                    String currentModellingItemName = null;
                    Map attributeMap = modellingItem.getAttributeMap();
                    if (p_XiTypeId.equals(XiTypeId.FOLDER))
                    {
                        // Folders carry their name as FOLDERNAME and models as MODELNAME; any
                        // other type leaves the name null and never matches.
                        currentModellingItemName = (String) attributeMap.get("FOLDERNAME");
                    }
                    else if (p_XiTypeId.equals(XiTypeId.ARIS_MODEL))
                    {
                        currentModellingItemName = (String) attributeMap.get("MODELNAME");
                    }

                    // Exact, case-sensitive match; a null p_Name throws here. Several children
                    // with the same name are all returned.
                    if (!p_Name.equals(currentModellingItemName))
                    {
                        continue;
                    }

                    modellingItems.add(modellingItem);
                }
            }
        }
        return modellingItems;
    }
}
