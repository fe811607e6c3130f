/*
 * Wraps an IPropertyLine as a node of a Swing tree, answering the TreeNode queries from a child
 * list that is created on first use. Each constructor reads the line's name and, when a parent is
 * given, adds itself to that parent, which then sets this node's parent. The third constructor
 * also adopts a vector of children. A node built as a leaf allows no children and returns no child
 * by index, even if nodes were added to it. Values are read and written straight through to the
 * wrapped line.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class PropertyNode implements IPropNode
{
  /**
   * Created on the first add, so null means no children; every method that reads it checks for
   * null first.
   */
  private List nodes;

  private String name;
  private String path;

  private int type;

  protected IPropNode parent = null;
  
  /**
   * Forces leaf behaviour in getChildAt, isLeaf and getAllowsChildren, whatever the child list
   * holds.
   */
  private boolean isLeafNode = false;
  
  /**
   * One shared empty vector whose enumeration is returned by every node without children.
   */
  private static final Vector emptyList = new Vector(1);

  /**
   * The property must not be null, because its name is read at once.
   */
  public PropertyNode(IPropertyLine  property, IPropNode parent)
  {
    this.property = property;
    name = property.getName();

    this.parent = parent;
    if(parent != null) parent.addNode(this);

  }

  public PropertyNode(IPropertyLine  property, IPropNode parent, boolean isLeaf)
  {
    this.property = property;
    name = property.getName();

    this.parent = parent;
    this.isLeafNode = isLeaf;
    if(parent != null) parent.addNode(this);

  }
  public PropertyNode(IPropertyLine  property, IPropNode parent,Vector children)
  {
    this.property = property;
    name = property.getName();

    this.parent = parent;

    if(parent != null) parent.addNode(this);
    if(children != null) setChildren(children);
  }

  public void addNode(IPropNode node)
  {
  	if (nodes == null)
    {
    	nodes = new ArrayList();
    }
    nodes.add(node);

    // The child's back link is set here, so a node constructed with a parent needs no separate
    // setParent call.
    node.setParent(this); // Need to set this as soon as the node is added

  }

  public void setParent(IPropNode  parent)
  {
    this.parent = parent;

  }

  public void removeNode(IPropNode node)
  {
  	if(nodes == null) return;
  	if(nodes.contains(node))
    { nodes.remove(node);
    	// Clears the parent link only if the node was actually a child of this one.
    	node.setParent(null);
    }
  }

  public int getType()
  {
    return type;
  }
  public String getPath()
  {
    return path;
  }
  public String getName()
  {
    return name;
  }
  public String toString()
  {
  	return getName();
  }

  public void duplicateNode()
  {
  	
  }

  public void addNode(int index,IPropNode node)
  {
  	if (nodes == null)
    {
    	nodes = new ArrayList(3);
    }
    nodes.add(index,node);

    node.setParent(this); // Need to set this as soon as the node is added

  }

  public TreeNode getChildAt(int index)
  {
  	if(nodes == null || isLeafNode) return null;
    // An index out of range throws from the list instead of returning null.
    return (TreeNode)nodes.get(index);

  }

  public int getChildCount()
  {
    if(nodes == null) return 0;

    return nodes.size();

  }

  public TreeNode getParent()
  {
  	return parent; 
  }

  public int getIndex(TreeNode node)
  {
    if(nodes == null) return -1;

    return nodes.indexOf(node);

  }

  public boolean getAllowsChildren()
  {
		if (isLeafNode) return false;
		else return true;
  }

  public boolean isLeaf()
  {
    if(nodes == null || isLeafNode) return true;

    return ((nodes.size() == 0));

  }

  public Enumeration children()
  {
    if(nodes == null) return emptyList.elements();

    // Enumerates a copy, so the children may change while a caller walks the enumeration.
    Vector al = new Vector(nodes.size());

    al.addAll(nodes);

    return al.elements();
  }

  /**
   * Appends to any existing children. Each element must be a PropertyNode, and its parent is set
   * directly without going through addNode.
   */
  public void setChildren(Vector children)
  {
    if(nodes == null) nodes = new Vector();
    if(children == null) return;

    PropertyNode node =null;

    for(int i=0; i<children.size(); ++i)
    {
      node = (PropertyNode)children.get(i);
      node.setParent(this);
      nodes.add(node);
    }
  }

  public void setValue(Object value)
  {
  	property.setValue(value);
  }
  public Object getValue()
  {
  	return property.getValue();
  }
  public IPropertyLine getObject()
  {
  	return this.property;
  }

  private IPropertyLine property = null;
}
