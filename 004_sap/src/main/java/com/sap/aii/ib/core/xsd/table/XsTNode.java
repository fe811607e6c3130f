package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.xsd.model.IXsdModelNodeWithTypeRef;
import com.sap.aii.ib.core.xsd.model.XsdModelAttribute;
import com.sap.aii.ib.core.xsd.model.XsdModelElement;
import com.sap.aii.ib.core.xsd.model.XsdModelNode;
import com.sap.aii.ib.core.xsd.model.XsdModelNodeWithChildren;
import com.sap.aii.ib.core.xsd.model.XsdModelPosition;
import com.sap.aii.ib.core.xsd.model.XsdModelType;
import com.sap.aii.ib.core.xsd.model.XsdModelTypeRef;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A node wrapping the XSD structure model node.
 *
 */
public final class XsTNode extends XsTObjectWithCells {

    /**
     * The logger of this class.
     */
    private static final Logger logger = Logger.getLogger(XsTNode.class);

    /** The model. */
    public final XsTModel model;

    /**
     * The structure model element for which this is a view.
     */
    private final XsdModelNode node;

    /** The list of children. */
    private final List<XsTNode> children;

    /**
     * A null model node marks the root: it gets no cells and its children are the model's top
     * nodes rather than a model node's children.
     */
    XsTNode(XsTModel model, XsdModelNode node) {
        //The cells are present if there is a node
        super(getCells(model, node), null);
        this.model = model;
        this.node = node;
        // The cast is valid for null, so the root also gets a live ChildrenList; leaf nodes get a
        // fixed empty list.
        if (node == null || node instanceof XsdModelNodeWithChildren) {
            children = new ChildrenList(model, (XsdModelNodeWithChildren) node);
        } else {
            //No children here
            children = Collections.emptyList();
        }
        log("created, backed by " + node);
    }

    /**
     * The root shows no cells; every other node shares the model's descriptor list.
     */
    private static List getCells(XsTModel model, XsdModelNode node) {
        if (node == null) {
            return Collections.EMPTY_LIST;
        }
        return model.cellDescriptors;
    }

    /**
     * Returns the structure model node for which this table node was created.
     * @return <code>null</code> for the root.
     */
    public XsdModelNode getModelNode() {
        return node;
    }

    /**
     * Returns the list of children.
     */
    public List<XsTNode> getChildren() {
        log("number of children: " + children.size());
        return children;
    }

    public XsTSearchHelpDescription getSearchHelp(XiTypeId typeId) {
        return model.getSearchHelp(typeId, true);
    }

    XsTSearchHelpDescription getSearchHelp(XiTypeId typeId, boolean addF4SelfRef_ExcludeKeyQueryCond) {
        return model.getSearchHelp(typeId, addF4SelfRef_ExcludeKeyQueryCond);
    }

    XsTSearchHelpDescription getSimpleTypeSearchHelp() {
        return model.getSimpleTypeSearchHelp();
    }

    XsTSearchHelpDescription getSimpleTypeAggregateSearchHelp() {
        return model.getSimpleTypeAggregateSearchHelp();
    }

    XsTSearchHelpDescription getTypeAggregateSearchHelp(boolean addF4SelfRef_ExcludeKeyQueryCond) {
        return model.getTypeAggregateSearchHelp(addF4SelfRef_ExcludeKeyQueryCond);
    }

    /**
     * Tells whether the structure of the wrapped model node may be edited.
     */
    boolean isStructureEditable() {
        return node.isStructureEditable();
    }

    /**
     * Returns the string representation of the wrapped modelnode (see {@link XsTModel#getStringRep(XName)}).
     * <i>Must not</i> be used for presentation.
     */
    @Override
    public String toString() {
        if (node == null) {
            return "root";
        }
        XName name = node.getName();
        return model.getStringRep(name);
    }

    /**
     * Returns the path from the top of the tree to this node.
     * @return Not empty, the first element is the root. The last element is the instance on which <code>getPath</code> was called.
     */
    public XsTNode[] getPath() {
        return getPath(0);
    }

    /**
     * Recurses up to the root, counting levels on the way, so the array is sized once at the root
     * and each frame fills its own slot from the end. For a node two levels below root: root
     * allocates length 3, root sits at index 0, the child at 1, this node at 2.
     */
    private XsTNode[] getPath(int willInsert) {
        willInsert++;
        XsTNode[] ret;
        if (node == null) {
            ret = new XsTNode[willInsert];
        } else {
            // Relies on getParent returning the root for top-level nodes, so the recursion always
            // ends at the null-node root.
            ret = getParent().getPath(willInsert);
        }
        ret[ret.length - willInsert] = this;
        return ret;
    }

    /**
     * Returns the parent node if there is a logical parent. Aggregation nodes are not returned as parent.
     */
    public XsTNode getParent() {
        if (node == null) {
            return null;
        } else {
            XsdModelNode parent = node.getVisibleParent();
            if (parent == null) {
                return model.getRoot();
            }
            return model.getWrappingNode(parent);
        }
    }

    public XsTNode getNodeByPath(SimpleXPath path) {
        if (this.node == null) {
            return model.getNodeByPath(path);
        } else if (this.node instanceof XsdModelNodeWithChildren) {
            XsdModelNode ret = ((XsdModelNodeWithChildren) this.node).getNodeByPath(path);
            if (ret == null) {
                return null;
            }
            return model.getWrappingNode(ret);
        } else {
            // A leaf can only match an empty path, which means the leaf itself.
            if (path.getNames().isEmpty()) {
                return this; //we are the target
            }
            return null; //children not found because of non XsdModelNodeWithChildren
        }
    }

    /**
     * Returns the error messages of all cells of this node.
     */
    public MessageList getErrorMessages(){
        final MessageList lret = new MessageList();
        final List<XsTCell> lownCells = getCells();
        for (XsTCell lcurrentCell : lownCells) {
            final Message lcurrentErrorMsg = lcurrentCell.getErrorMessage();
            if (lcurrentErrorMsg != null) {
                lret.add(lcurrentErrorMsg);
            }
        }
        return lret;
    }

    /**
     * Tells whether an attribute may be added below this node now. This yields
     * <code>false</code> for attributes itself.
     */
    public boolean allowsAddAttributeBehind() {
        log("asked whether attribute is allowed behind");
        return node != null && ret(node.allowsAddAttributeBehind());
    }

    /**
     * Adds a new attribute (transient version) behind this node in the document
     * order and returns it. ("Behind" means as child in case of a node with
     * children (see {@link XsdModelNodeWithChildren}), and as brother in case
     * of attribute nodes).
     */
    public XsTNode addAttributeBehind() {
        // Only checked with assertions enabled; otherwise the model node decides what happens.
        assert allowsAddAttributeBehind() : "No attributes must be added behind " + this;
        final XsTNode ret = addNode(node.addAttributeBehind());
        // Only nodes with children show the details cell, so only they need it recomputed after
        // gaining an attribute.
        if (node instanceof XsdModelNodeWithChildren) {
            //The sub-table has new content: Reset the cell that shows it
            resetCell(XsTCellDescriptorProvider.getDetailsCellDescriptor());
        }
        if (model.isWriteUserActions()) {
            writeAddAttributeAction();
        }
        return ret;
    }

    /**
     * Adds a set of pre-created attributes behind this node in the document order (see {@link #addAttributeBehind()}).
     * <br>
     * In contrast to {@link #addAttributeBehind()} this method does <b>not</b> add a note to the actions-element.
     *
     * @param attributes The attributes to be added in document order. They may already be part of the
     *      structure model elsewhere.
     *
     * @see #addAttributeBehind()
     */
    public void addAttributesBehind(XsTNode[] attributes) {
        assert allowsAddAttributeBehind() : "No attributes must be added behind " + this;

        // get former info
        XsTNode[] lformerParents = new XsTNode[attributes.length];
        int[] lformerIndices = new int[attributes.length];
        for (int i=0; i<attributes.length; i++){
            lformerParents[i] = attributes[i].getParentInt();
            if (lformerParents[i] != null){
                lformerIndices[i] = lformerParents[i].getChildren().indexOf(attributes[i]);
            }
        }
        XsdModelAttribute[] lattributes = new XsdModelAttribute[attributes.length];
        for (int i=0; i<attributes.length; i++){
            lattributes[i] = (XsdModelAttribute) attributes[i].getModelNode();
        }
        node.addAttributesBehind(lattributes);

        // check "new" stuff afterwards
        XsTNode[] lnewParents = new XsTNode[attributes.length];
        int[] lnewIndices = new int[attributes.length];
        for (int i=0; i<attributes.length; i++){
            lnewParents[i] = attributes[i].getParentInt();
            if (lnewParents[i] != null){
                lnewIndices[i] = lnewParents[i].getChildren().indexOf(attributes[i]);
            }
        }
        // Events are fired only after all attributes have moved, so each index reflects the final
        // layout rather than an intermediate one.
        for (int i=0; i<attributes.length; i++){
            nodeMoved(attributes[i], lformerParents[i], lformerIndices[i], lnewParents[i], lnewIndices[i]);
        }
    }

    /**
     * Tells whether a new element may or must be added below/behind this
     * element.
     * @param asChild Add as child or as brother?
     */
    public boolean allowsAddElement(final boolean asChild) {
        if (asChild) {
            log("asked whether subelement allowed");
        } else {
            log("asked whether sibling element allowed");
        }
        return node != null && ret(node.allowsAddElement(asChild));
    }

    /**
     * Adds a new sub- or sibling node as element below this element. Either
     * this or a sibling node in this node's parent may be selected. In the
     * latter case a brother that is below (!) this node is added.
     * @param asChild Add as child or as brother?
     */
    public XsTNode addElement(boolean asChild) {
        assert allowsAddElement(asChild) : "No element must be inserted here";
        // The insert action is written before the model changes, but the digest only after, so it
        // covers the resulting structure.
        if (model.isWriteUserActions()) {
            writeAddElementAction(asChild);
        }
        final XsTNode ret = addNode(node.addElement(asChild));
        if (model.isWriteUserActions()) {
            model.writeDigest();
        }
        return ret;
    }

    /**
     * Adds a set of pre-created elements as sub- or sibling node below this element. It is assumend that
     * the provided elements already exist in the structure model, therefore they are not
     * resolved or any other model actions are performed.
     * <br>
     * In contrast to {@link #addElement(boolean)} this method does <b>not</b> add a note to the actions-element.
     *
     * @see #addElement(boolean);
     * @param elements The elemnts to be added in document order. They may already be part of the
     *      structure model elsewhere.
     * @param asChild Add as child or as brother?
     */
    public void addElements(XsTNode[] elements, boolean asChild) {
        assert allowsAddElement(asChild) : "No element must be inserted here";

        // get former info
        XsTNode[] lformerParents = new XsTNode[elements.length];
        int[] lformerIndices = new int[elements.length];
        for (int i=0; i<elements.length; i++){
            lformerParents[i] = elements[i].getParentInt();
            if (lformerParents[i] != null){
                lformerIndices[i] = lformerParents[i].getChildren().indexOf(elements[i]);
            }
        }
        XsdModelElement[] lelements = new XsdModelElement[elements.length];
        for (int i=0; i<lelements.length; i++){
            lelements[i] = (XsdModelElement) elements[i].getModelNode();
        }
        node.addElements(lelements, asChild);

        // check "new" stuff afterwards
        XsTNode[] lnewParents = new XsTNode[elements.length];
        int[] lnewIndices = new int[elements.length];
        for (int i=0; i<elements.length; i++){
            lnewParents[i] = elements[i].getParentInt();
            if (lnewParents[i] != null){
                lnewIndices[i] = lnewParents[i].getChildren().indexOf(elements[i]);
            }
        }
        for (int i=0; i<elements.length; i++){
            nodeMoved(elements[i], lformerParents[i], lformerIndices[i], lnewParents[i], lnewIndices[i]);
        }
    }

    /**
     * Add ActionCode attribute to current node.
     * Node must be element/type node without actionCode attribute
     */
    void addActionCodeAttribute() {
        // Only elements and types can carry the actionCode attribute; the root and every other
        // node kind are rejected.
        if ((node == null) || (!(node instanceof XsdModelElement || node instanceof XsdModelType))) {
            throw new InvalidCallException(BabelMessage.createFromString("actionCode attribute can only be added to elements and types!"));
        }

        if (node instanceof XsdModelElement) {
            XsdModelElement lnode = (XsdModelElement) node;
            if (!lnode.allowsAddActionCodeAttribute()) {
                throw new InvalidCallException(BabelMessage.createFromString("current Element does not allow adding of actionCode attribute!"));
            }
            lnode.addActionCodeAttribute();
        } else if (node instanceof XsdModelType) {
            XsdModelType ltype = (XsdModelType) node;
            if (!ltype.allowsAddActionCodeAttribute()) {
                throw new InvalidCallException(BabelMessage
                    .createFromString("current type does not allow adding of actionCode attribute!"));
            }
            ltype.addActionCodeAttribute();
        }

        // The whole subtree is reported as changed rather than a single insert, because adding the
        // attribute can reshape more than one child.
        model.modListener.subTreeChanged(this);
    }

    /**
     * Remove ActionCode attribute from current node
     */
    void removeActionCodeAttribute() {
        // As in addActionCodeAttribute, the whole subtree is reported as changed afterwards.
        if ((node == null) || (!(node instanceof XsdModelElement || node instanceof XsdModelType))) {
            throw new InvalidCallException(BabelMessage.createFromString("actionCode attribute can only be removed from elements!"));
        }

        if (node instanceof XsdModelElement) {
            XsdModelElement lnode = (XsdModelElement) node;
            lnode.removeActionCodeAttribute();
        } else if (node instanceof XsdModelType) {
            XsdModelType ltype = (XsdModelType) node;
            ltype.removeActionCodeAttribute();
        }
        model.modListener.subTreeChanged(this);
    }

    /**
     * The former parent's category and details cells are reset only when it became empty, since
     * only then does it turn into a leaf. The new parent's category is always reset because it now
     * has at least one child.
     */
    private void nodeMoved(XsTNode movedNode, XsTNode formerParent, int oldPosition, XsTNode currentParent, int newPosition) {
        if (formerParent != null){
            // update former parent
            model.modListener.nodeDeleted(formerParent, movedNode, oldPosition);
            if (formerParent.getChildren().isEmpty()) {
                /*
                 * The count of children has changed. Update both cells for this information.
                 */
                // update cell value
                formerParent.resetCell(XsTCellDescriptorProvider.getCategoryCellDescriptor());
                //Count of children changed
                formerParent.resetCell(XsTCellDescriptorProvider.getDetailsCellDescriptor());
            }
        }
        if (currentParent == null) {
            // moved to top level: the root shows no cells
            final XsTNode lroot = model.getRoot();
            model.modListener.nodeInserted(lroot, movedNode, lroot.getChildren().indexOf(movedNode));
            return;
        }
        // update current parent
        currentParent.resetCell(XsTCellDescriptorProvider.getCategoryCellDescriptor());
        model.modListener.nodeInserted(currentParent, movedNode, newPosition);
    }

    /**
     * Uses the new model node's own visible parent rather than this node, since a sibling insert
     * lands in this node's parent.
     */
    private XsTNode addNode(XsdModelNode node) {
        final XsTNode ret = model.getWrappingNode(node);
        final XsTNode parent = model.getWrappingNode(node.getVisibleParent());
        // Update cell value
        parent.resetCell(XsTCellDescriptorProvider.getCategoryCellDescriptor());
        //fire
        {
            // The position is read after insertion, so it is the child's final index.
            model.modListener.nodeInserted(parent, ret, parent.getChildren().indexOf(ret));
        }
        return ret;
    }

    private XsTNode getSourceNode() {
        XsdModelNode lxsdSource = node.getSourceNode();
        if (null == lxsdSource) {
            return null;
        }

        return model.getWrappingNode(lxsdSource);
    }

    /**
     * Tells whether this node may be removed from the structure model.
     */
    public boolean mayBeRemoved() {
        return node != null && node.mayBeRemoved();
    }

    /**
     * Removes this node from the structure model. The current instance is not
     * valid after a call to this method.
     */
    public void remove() {
        assert mayBeRemoved() : "Node " + this + " must not be removed";
        if (model.isWriteUserActions()) {
            writeRemoveAction();
        }
        final XsTNode parent = model.getWrappingNode(node.getVisibleParent());
        // The index must be read before the model node is removed, since afterwards this node is
        // no longer among the parent's children.
        final int position = parent.getChildren().indexOf(this);
        node.remove();
        model.modListener.nodeDeleted(parent, this, position);
        // Only a parent that became a leaf needs its category and details cells refreshed.
        if (parent.getChildren().isEmpty()) {
            //Parent became a leaf: update category and details information
            parent.resetCell(XsTCellDescriptorProvider.getCategoryCellDescriptor());
            parent.resetCell(XsTCellDescriptorProvider.getDetailsCellDescriptor());
        }
        if (model.isWriteUserActions()) {
            model.writeDigest();
        }
    }

    /**
     * If this node has a type reference, the referred type is returned,
     * otherwise <code>null</code> is returned.
     */
    public XiReference getReferredType() {
        if (this.node == null || !(this.node instanceof IXsdModelNodeWithTypeRef)) {
            return null;
        }

        final XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef) this.node).getTypeRef();
        return typeRef.getReference().getXiReference();
    }

    /**
     * return true if a copy is allowed
     */
    public boolean allowsCopy() {
        log("asked whether copy is allowed");
        return ((node != null) && (node.allowsCopy()));
    }

    /**
     * Perform a full copy of this node and returns the newly created node.
     */
    public XsTNode copy() {
        if (!allowsCopy()) {
            throw new InvalidCallException(BabelMessage.createFromString("copy is not allowed for this node instance!"));
        }

        return copyInternal();
    }

    //============================================================================================
    // ::::::::::::::::::::::::::  private interface / ctrl-methods  ::::::::::::::::::::::::::::::
    //============================================================================================

    private XsTNode copyInternal() {
        XsdModelNode lcopiedXsdNode = node.copy();
        XsTNode lcopiedNode = model.getWrappingNode(lcopiedXsdNode);

        //copy the cellvalues
        Map<XsTCellDescriptor, XsTCell> lcells = copyCells(lcopiedNode);
        // The copy receives this node's cell values, not freshly computed ones.
        lcopiedNode.fillCellInfo(lcells, this.descriptors);

        //copy the cellvalues of the children
        copyCellsForChildren(lcopiedNode);
        return lcopiedNode;
    }

    /**
     * Unlike getParent, a node without a visible parent yields null instead of the root. Move
     * tracking then treats it as not previously in the tree.
     */
    private XsTNode getParentInt() {
        if (node == null) {
            return null;
        } else {
            XsdModelNode parent = node.getVisibleParent();
            if (parent == null) {
                return null;
            }
            return model.getWrappingNode(parent);
        }
    }

    /**
     * Walks the copied subtree and copies cells from each child's source node; a child with no
     * source node keeps its defaults and its descendants are skipped as well.
     */
    private void copyCellsForChildren(XsTNode copiedNode) {
        List<XsTNode> lchildren = copiedNode.getChildren();
        for (XsTNode lcurrentChild : lchildren) {
            XsTNode lcurrentSourceNode = lcurrentChild.getSourceNode();
            if (null == lcurrentSourceNode) {
                continue;
            }

            Map<XsTCellDescriptor, XsTCell> lcells = lcurrentSourceNode.copyCells(lcurrentChild);
            lcurrentChild.fillCellInfo(lcells, lcurrentSourceNode.descriptors);

            //recursive
            copyCellsForChildren(lcurrentChild);
        }

    }

    private void writeAddAttributeAction() {
        final XElement actions = model.getActionsElement(this, "insert");
        model.addActionData(actions, "object", "attribute");
        model.putActions(actions);
        // The digest is written here for attribute inserts; for element inserts the caller writes
        // it after the model change.
        model.writeDigest();
    }

    private void writeAddElementAction(boolean asChild) {
        final XElement actions = model.getActionsElement(this, "insert"); //$NON-NLS-1$
        model.addActionData(actions, "object", "element"); //$NON-NLS-1$ //$NON-NLS-2$
        model.addActionData(actions, "asChild", Boolean.toString(asChild)); //$NON-NLS-1$
        model.putActions(actions);
    }

    private void writeRemoveAction() {
        final XElement actions = model.getActionsElement(this, "remove");
        model.putActions(actions);
    }

    /**
     * Logs a boolean answer at FINER and passes it through unchanged.
     */
    private boolean ret(boolean ret) {
        logger.finer("Returns " + ret);
        return ret;
    }

    /**
     * A live view: size and elements are read from the model on every call, so it tracks inserts
     * and removals without refreshing. Each element is the table node wrapping the model child.
     */
    private static class ChildrenList extends AbstractList {

        private final XsTModel model;

        private final XsdModelNodeWithChildren node;

        ChildrenList(XsTModel model, XsdModelNodeWithChildren node) {
            this.model = model;
            this.node = node;
        }

        public Object get(int index) {
            XsdModelNode ret = (XsdModelNode) list().get(index);
            return model.getWrappingNode(ret);
        }

        public int size() {
            return list().size();
        }

        private List list() {
            if (node == null) {
                return model.model.getTopNodes();
            } else {
                return node.getChildren();
            }
        }

    }

    /**
     * Tells whether this node is recursive.
     */
    public boolean isRecursive() {
        // Throws NullPointerException for the root, which has no model node.
        return getModelNode().isRecursive();
    }

    /**
     * Returns the model position of the current node.
     */
    public XsdModelPosition getPosition() {
        if (node == null) {
            return null; //Root
        }
        return node.getModelPosition();
    }

    /**
     * Tells whether the current node has children that may be reached without being aggregated.
     */
    public boolean hasDirectlyReachableChildren() {
        if (node == null) {
            return true; //It's about root
        }
        if (node instanceof XsdModelNodeWithChildren) {
            return ((XsdModelNodeWithChildren) node).hasDirectlyReachableChildren();
        }
        return false;
    }

    /**
     * Tells whether the wrapped node is an element or attribute with simple content.
     */
    public boolean hasSimpleContent() {
        if (this.node == null) {
            //The root has no simple content - it has in fact no content at all
            return false;
        } else if (this.node instanceof XsdModelAttribute) {
            //attributes are always simple
            return true;
        } else if (!(this.node instanceof IXsdModelNodeWithTypeRef)) {
            //nodes without a type reference
            return false;
        }
        final IXsdModelNodeWithTypeRef typeRef = ((IXsdModelNodeWithTypeRef) this.node);
        return typeRef.getTypeRef().hasSimpleContent();
    }

    /**
     * If this wrappes node may store simple values at all, the maximum number of allowed characters is returned,
     * otherwise this returns zero. See also {@link #hasSimpleContent()}.
     */
    public int getMaxLengthForValue() {
        // When this passes, the node is an attribute or has a type reference, so the cast below is
        // assumed to hold for attributes as well.
        if (!hasSimpleContent()) {
            //return if this node has no simple content at all
            return 0;
        } else {
            final XsdModelTypeRef typeRef = ((IXsdModelNodeWithTypeRef) this.node).getTypeRef();
            return typeRef.getSimpleType().getMaxValueLength();
        }
    }

    public void debug(char code) {
        this.node.debug(code);
    }

    public int getPrintStyle() {
        if (this.node == null) {
            // The root reports print style 2 because it has no model node to ask.
            return 2;
        }
        return this.node.getPrintStyle();
    }

    /**
     * Stack traces are recorded only at FINEST; at FINER only the message is logged. The prefix
     * uses Object.toString for identity, because this class's toString returns the node name.
     */
    private void log(String mess) {
        if (!logger.isLoggable(Level.FINER)) {
            return;
        }
        mess = super.toString() + ": " + mess;
        if (logger.isLoggable(Level.FINEST)) {
            logger.log(Level.FINEST, mess, new Exception());
        } else {
            logger.finer(mess);
        }
    }
}
