package com.sap.aii.utilxi.swing.framework.propertysheet;

import javax.swing.tree.TreeNode;

/**
 * This interface defines a node of the property sheet hierarchy. 
 *
 */
public interface IPropNode extends TreeNode{
        
    /**
     * Two addNode overloads exist: this one adds the node, the other inserts it at a given
     * position.
     */
    void addNode(IPropNode _node);   
    
    void setParent(IPropNode _parent);
    
    void removeNode(IPropNode _crtNode);
    
    /**
     * The meaning of the returned number is set by the implementing class.
     */
    int getType();
    
    String getPath();
    
    String getName();
    
    void addNode(int _nodeIdx, IPropNode _node);
}
