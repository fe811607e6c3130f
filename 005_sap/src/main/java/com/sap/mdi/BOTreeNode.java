/*
 * Holds one node of the business object repository tree: name, text, whether it is a business
 * object type and which one, its parent and children in order.
 */
package com.sap.mdi;

/**
 * A node of the business object repository tree (RPY_BOR_TREE_INIT): a component or a business
 * object type.
 */
public final class BOTreeNode {

    String name = "";
    String description = "";
    boolean isBOType;
    BOType boType;
    BOTreeNode parent;
    final SmartCollection children = new SmartCollection();

    BOTreeNode() {
    }

    /**
     * Passes this node to the object factory's initBOTreeNode; no field is set in this method
     * itself.
     */
    void init(ObjectFactory bof) throws MetaDataAccessException {
        bof.initBOTreeNode(this);
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public boolean isBOType() { return isBOType; }
    public BOType getBOType() { return boType; }
    public BOTreeNode getParent() { return parent; }
    public int getChildCount() { return children.getSize(); }
    public BOTreeNode getChild(int index) { return (BOTreeNode) children.getItem(index); }
}
