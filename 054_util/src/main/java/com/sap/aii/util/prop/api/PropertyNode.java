package com.sap.aii.util.prop.api;

/**
 * This interface defines a node of a property set, i.e., a set of properties with equal prefixes.
 * The key of each node is expressed by naming the whole path from the "root" of the property set.
 * For this reason, the prefix "x.y.z" can be abbreviated by "z" or by "y.z" depending on the "node"
 * it can be found on. The character used as separator for the elements of a node path is the
 * constant separator.
 * 
 */
public interface PropertyNode extends PropertySet
{
	/** Separator for the elements of a path. */
	final public static char separator = '.';

	/**
	 * Returns an object which encapsulates the properties which start with prefix.prop. This method can be called at any level of
	 * the node hierarchy.
	 * 
	 * @param nodeName Relative path from this node.
	 * @return A PropertyNode representing the node with the given name.
	 */
	public PropertyNode getNode(String nodeName);

	/**
	 * Returns the names of all child nodes, i.e., node1 for all properties named node1.xx.
	 * 
	 * @return All the names of all child nodes.
	 */
	public String[] getNodeNames();

	/**
	 * Returns true only if this node is the root node of the property set.
	 * 
	 * @return true if this node is the root.
	 */
	public boolean isRoot();

	/**
	 * Returns the parent, at the next higher level, of this node.
	 * 
	 * @return The parent node.
	 */
	public PropertyNode getParent();

	/**
	 * Returns the unique part of the name of this node. If for example in the property set a pair A.B=something exists, then, for
	 * the corresponding node, the getName() method will return just B, not A.B. The root node is just an empty string.
	 * 
	 * @return The local name of this node.
	 */
	public String getName();

	/**
	 * Returns the full name of this node. If for example in the property set a pair A.B=something exists, then, for the
	 * corresponding node, the getFullName() method will return A.B. The root node is just an empty string.
	 * 
	 * @return The complete name of this node.
	 */
	public String getFullName();
}
