package com.sap.mdi;

/**
 * A node of the application component hierarchy of the back-end system (RS_COMPONENT_VIEW); the
 * root is read through the object factory with all its descendants.
 */
public final class AKHNode {

    /**
     * All texts start empty, never null, until the object factory fills them.
     */
    String id = "";
    String nr = "";
    String name = "";
    String fullname = "";
    String description = "";
    boolean leaf;
    /**
     * Null for the root.
     */
    AKHNode parent;
    final AKHNodes children = new AKHNodes();

    /**
     * Package-private, so nodes are only created inside this package.
     */
    AKHNode() {
    }

    void init(ObjectFactory bof) throws MetaDataAccessException {
        bof.initAKHNodes(this);
    }

    public String getId() { return id; }
    public String getNr() { return nr; }
    public String getName() { return name; }
    public String getFullName() { return fullname; }
    public String getDescription() { return description; }
    public boolean isLeaf() { return leaf; }
    public AKHNode getParent() { return parent; }
    public AKHNodes getChildren() { return children; }
}
