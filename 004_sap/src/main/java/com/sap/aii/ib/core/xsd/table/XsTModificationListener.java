package com.sap.aii.ib.core.xsd.table;

import com.sap.aii.ib.bom.gen.XiKey;

/**
 * By the user implemented listener for the modification events.
 *
 */
public abstract class XsTModificationListener {

    /**
     * Shared no-op listener; every callback has an empty default body, so this instance can stand
     * in wherever events must be fired but nobody listens.
     */
    static XsTModificationListener IGNORE = new XsTModificationListener() {};

    /**
     * One cell value changed.
     * @param node The node that contains the cell
     * @param descriptor The descriptor of the cell whose value was changed
     * @param oldValue The former value
     * @param newValue The new value
     */
    protected void valueChanged(XsTNode node, XsTCellDescriptor descriptor, String oldValue, String newValue) {
    }

    /**
     * The type reference was changed for a node. The new value can be obtained from the
     * node through {@link XsTNode#getReferredType()}.
     * @param node The node that contains the reference
     * @param descriptor The descriptor of the cell containing the reference
     * @param oldKey The former type reference
     * @param newKey The new type reference
     */
    protected void referenceChanged(XsTNode node, XsTCellDescriptor descriptor, XiKey oldKey, XiKey newKey) {
    }

    /**
     * A node was inserted. This can be an element or an attribute.
     * @param parent The parent node
     * @param child The node that was created
     * @param position The position of the node in the parent's list of children.
     */
    protected void nodeInserted(XsTNode parent, XsTNode child, int position) {
    }

    /**
     * A node was deleted. This can be an element or an attribute.
     * @param parent The parent node
     * @param child The node that was deleted
     * @param position The position of the node in the parent's list of children.
     */
    protected void nodeDeleted(XsTNode parent, XsTNode child, int position) {
    }

    /**
     * A part of the model was replaced by another one, e.g. after ActionCode activation.
     * @param node The node, whose contents have changed
     */
    protected void subTreeChanged(XsTNode node) {
    }
}
