package com.sap.aii.rwb.view;

/**
* XIComponentTreeNode<p>
* Represents a XIComponent as a node in a tree by defining methods to retrieve
* the underlying XIComponent and methods to navigate the tree.
* <p>
* The content of the node is represented by a XINodeContent
*/
public interface XIComponentTreeNode extends java.lang.Comparable {

    /**
	 * @return the name of the node.
	 */
	String getName();

    /**
	 * @return the type of the node.
	 */
	String getType();

    /**
	 * @return the caption of the node.
	 */
	String getCaption();

    /**
	 * @return the description of the node.
	 */
	String getDescription();

    /**
	 * @return the id of the node.
	 */
	String getId();

    /**
	 * @return the XINodeContent of the node.
	 */
	XINodeContent getContent();

    /**
	 * @return all the sub nodes of the node.
	 */
	XIComponentTreeNode[] getSubNodes();

    /* Methods to navigate the tree */

	/**
	 * @return  the sub node with the specified id, searched in the whole subtree
	 */
	XIComponentTreeNode getSubNodeById(String id);

    /**
	 * @return  <tt>true</tt> if the node has sub nodes
	 */
	boolean hasSubNodes();

    /**
	 * @return  all types of sub nodes /at most the number of different types of sub nodes)
	 */
	String[] getSubNodeTypes();

    /**
	 * Returns the array of the sub nodes with specified type 
	 * (and null if there are no nodes of this type)
	 * 
	 * @param type - the node type
	 * @return     an array of the sub node with the specified type
	 */
	XIComponentTreeNode[] getSubNodesByType(String type);

    /*
	 * Return true if there are sub nodes with the specified type
	 * 
	 * @param type - the node type
	 * @return <tt>true</tt> if there are sub nodes with the specified type
	 */
	boolean hasSubNodesOfType(String type);

}
