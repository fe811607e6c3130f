package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.operations.OperationsService;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.personalization.NavigationResource;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.framework.navigation.core.ItemInplaceManipulationService;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Window;
import java.util.Comparator;

/**
 * Default implementation of the <code>IHierarchyNode</code> interface.
 */
public class HierarchyNode extends DefaultHierarchyNode {

    private OperationsService opService = null;

    /**
     * Creates a new instance of this class which uses an instance of the
     * {@link com.sap.aii.utilxi.swing.toolkit.PresentationSet}
     * for it's
     * visualization.
     * Sets the PresentationSet if the passed data is not <code>null</code>.
     *
     * @param myModel
     * @param context
     * @param data
     * @param parent
     * @param isLeaf
     */
    public HierarchyNode(IHierarchyModel myModel,
            NavigationContext context,
            XiItem data,
            HierarchyNode parent,
            boolean isLeaf)
    {
        this(myModel, context, data, parent, isLeaf, true, null);
    }

    /**
     * Creates a new instance of this class which uses an instance of the
     * {@link com.sap.aii.utilxi.swing.toolkit.PresentationSet}
     * for it's
     * visualization.
     * Sets the PresentationSet if the passed data is not <code>null</code>.
     *
     * @param myModel
     * @param context
     * @param data
     * @param parent
     * @param isLeaf
     * @param isCheckable
     * @param orderNumber
     */
    public HierarchyNode(IHierarchyModel myModel,
            NavigationContext context,
            XiItem data,
            HierarchyNode parent,
            boolean isLeaf, boolean isCheckable,
            Float orderNumber)
    {
        // The presentation set is passed as null here and taken from the item just below.
        super(myModel, context, null, data, parent, isLeaf, isCheckable, orderNumber);

        if (data != null) {
            setPresentationSet(data.getPresentationSet());
        }
        // The service is looked up per node and used for its default operations.
        opService = OperationsServiceProvider.getOperationsService();
        // The context is stored on the XiItem, not on the node, so it is only set when data is present.
        if (data != null) {
            setContext(context);
        }
    }

    /**
     * @param myModel
     * @param id
     */
    public HierarchyNode(IHierarchyModel myModel, NavigationContext id) {
        this(myModel,
                id,
                new XiItem(new PresentationSet(ToolkitIcons.SAP, "Example Vendor", "Example Vendor"),
                null,
                null,
                null,
                null),
                null,
                false);
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode#executeDefaultOperation(int, java.awt.Window)
     */
    public void executeDefaultOperation(int opcode, Window window) {
        opService.executeDefaultOperation((XiItem) getDataObject(), opcode, window);
    }

    /*
     * @see com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode#hasDefaultOperation(int)
     */
    public boolean hasDefaultOperation(int opcode) {
        return opService.hasDefaultOperation((XiItem) getDataObject(), opcode);
    }

    /**
     * Returns the key object
     * for this element within the hierarchy model (usually used to set
     * focus).
     * For XiItems, the link of the XiItem is returned, otherwise this node.
     */
    @Override
    public Object getKey() {
        XiItem item = getXiItem();
        if (item != null) {
            return item.getLink();
        } else {
            return this;
        }
    }

    /** 
     * Returns the context of this hierarchy node.
     * 
     * @return the context.
     */
    public Object getContext() {
        // The context belongs to the wrapped XiItem, so nodes that share an item also share its
        // context, and a node without an XiItem throws here.
        return getXiItem().getNavigationContext();
    }

    /**
     * Set the context of this hierarchy node.
     * 
     * @param context the context.
     */
    public void setContext(Object context) {
        getXiItem().setContext(context);
    }

    /**
     * Returns the id for this node (typically used by model to fetch
     * a node's children).
     *
     * @return the navigation context.
     */
    public NavigationContext getId() {
        return (NavigationContext) getContext();
    }

    /**
     * @see com.sap.aii.utilxi.swing.framework.navigation.core.SelectionContext#getNavigationContext()
     *
     * @return the navigation context.
     */
    public NavigationContext getNavigationContext() {
        return getId();
    }

    /**
     * Returns the underlying XiItem if the data object is an instance of this
     * type, null otherwise.
     *
     * @return the XiItem.
     */
    public XiItem getXiItem() {
        if (getDataObject() instanceof XiItem) {
            return (XiItem) getDataObject();
        }
        return null;
    }

    /**
     * For the repository model with editor linking enabled, localizes
     * the document of the current editor in the navigation.
     */
    public void localize() {
        // Runs only for the model class with this exact name and only when editor linking is
        // enabled.
        if (getModel().getClass().getName().equals(
                "com.sap.aii.ibrep.gui.nav.RepositoryModel")) {

            NavigationResource navRes = (NavigationResource)
                    PersonalizationManager.
                    getResource("NavigationResource");

            if (navRes.isEditorLinkEnabled()) {

                WindowManager wManager =
                        Application.getInstance().getWindowManager();
                // Only a document container at the current history position can be located in the
                // navigation.
                Object currentItem = wManager.getNavHistory().getCurrent();
                if (currentItem instanceof DocumentContainer) {
                    DocumentContainer activeContainer =
                            (DocumentContainer) currentItem;
                    Document document = activeContainer.getDocument();
                    if (document != null) {
                        NavigationServiceProvider.getNavigationService()
                                .localize(document.getDocumentKey());
                    }
                }
            }
        }
    }

    /** Returns the default comparator for this node to be used when ordering
     * children.
     */
    protected Comparator getDefaultComparator() {
        return new AllComparator(this);
    }

    /**
     * Returns the inplace manipulation service which can be used to
     * define defaults for a node's children
     *
     * @return the inplace manipulator.
     */
    public ItemInplaceManipulationService getInplaceManipulationService() {
        // A service set on the node takes precedence; otherwise one is looked up from the item's
        // type id.
        ItemInplaceManipulationService result = super.getInplaceManipulationService();
        if (result == null) {
            Object dObject = getDataObject();
            if (dObject instanceof XiItem) {
                XiTypeId typeId = ((XiItem) getDataObject()).getTypeId();
                if (typeId != null) {
                    result = NavigationServiceProvider.getInplaceManipulator(typeId);
                }
            }
        }
        return result;
    }

    /** Comparator ordering nodes by order number first, then by their data objects.
     */
    private class AllComparator implements Comparator {

        private IHierarchyNode myNode;

        /** Constructor.
         *
         * @param node1 the node this comparator belongs to
         */
        public AllComparator(IHierarchyNode node1) {
            myNode = node1;
        }

        /** The compare implementation.
         */
        public int compare(Object o1, Object o2) {

            // nodes with an order number are ordered by it (namespaces
            // among themselves excepted) and come before nodes without one

            IHierarchyNode aHierNode = (IHierarchyNode) o1;
            IHierarchyNode bHierNode = (IHierarchyNode) o2;

            Float aOrder = aHierNode.getOrderNumber();
            Float bOrder = bHierNode.getOrderNumber();

            Object aData = aHierNode.getDataObject();
            Object bData = bHierNode.getDataObject();

            // Two ordered XiItems compare by order number, except two namespaces, which compare as
            // items. Ordered nodes come before unordered ones.
            if (aOrder != null && bOrder != null) // order number is available
            {
                XiItem aItem = null;
                XiItem bItem = null;

                if (aData instanceof XiItem) {
                    aItem = (XiItem) aData;
                }

                if (bData instanceof XiItem) {
                    bItem = (XiItem) bData;
                }

                if (aItem != null && bItem != null) {
                    // This throws if the first item has no type id.
                    if (aItem.getTypeId().equals(bItem.getTypeId())) {
                        if (aItem.getTypeId().equals(XiTypeId.NAMESPACE)) {
                            return aItem.compareTo(bItem);
                        }
                    }
                    return aOrder.compareTo(bOrder);
                }

            } else if (aOrder != null) {
                return -1;
            } else if (bOrder != null) {
                return 1;
            }

            if (aData instanceof Comparable && bData instanceof Comparable) {
                return ((Comparable) aData).compareTo(bData);
            }
            // Objects that cannot be compared count as "less", so the order is not symmetric for
            // such pairs.
            return -1;
        }

        public int hashCode() {
            return myNode.hashCode();
        }

        public boolean equals(Object obj) {
            if (obj instanceof IHierarchyNode) {
                // Equality means "sorts the same as this node", which may not match hashCode for
                // equal nodes.
                return compare(myNode, obj) == 0;
            } else {
                return false;
            }
        }
    }
}
