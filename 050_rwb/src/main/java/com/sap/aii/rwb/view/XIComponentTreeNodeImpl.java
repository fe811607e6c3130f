package com.sap.aii.rwb.view;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import javax.management.ObjectName;

/**
 * Tree node whose ordering, equality and hash come from the wrapped MBean, not from the name or
 * id.
 */
public class XIComponentTreeNodeImpl implements XIComponentTreeNode {

	private ObjectName name;

	private String type;

	private String caption;

	private String description;

	private String id;

	private XINodeContent content;

	private HashMap subNodes = new HashMap();

	private HashMap typeList = new HashMap();

	/** private Constructor */
	private XIComponentTreeNodeImpl() {
	}

	/**
	 * Creates a XIComponentTreeNodeImpl based on the arguments.
	 *
	 * @param   the name, caption, description, id of the XIComponentTreeNodeImpl
	 * being created and the XINodeContent holding a URL to the XI Admin.
	 */
	XIComponentTreeNodeImpl(ObjectName name, String caption, String description, String id, XINodeContent content) {
		this.name = name;
		this.caption = caption;
		this.description = description;
		this.id = id;
		this.content = content;
		// Type is fixed at construction from the "type" key property; a name without it gives a
		// null type.
		this.type = name.getKeyProperty("type");
	}

	/**
	 * Adds a sub node to the XIComponentTreeNodeImpl.
	 *
	 * @param   pointer to the created XIComponentTreeNode.
	 */
	void addSubNode(XIComponentTreeNode node) {
		String type = node.getType();
		// Sub nodes are keyed by id, so adding a second node with the same id replaces the first
		// in subNodes. Its copy in the type set stays.
		subNodes.put(node.getId(), node);

		if (typeList.containsKey(type)) {
			((TreeSet)	typeList.get(type)).add(node);
		} else {
			// Per-type sets are TreeSets, so nodes of one type come back in MBean compareTo order,
			// and nodes that compare equal are kept once.
			TreeSet treeList = new TreeSet();
			treeList.add(node);
			typeList.put(type, treeList);
		}
	}

	/**
	 * @return the name of the node.
	 */
	public String getName() {
		return name.getKeyProperty("name");
	}

	/**
	 * @return the type of the node.
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the caption of the node.
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @return the description of the node.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the id of the node.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the XINodeContent of the node.
	 */
	public XINodeContent getContent() {
		return content;
	}

	/**
	 * @return all the sub nodes of the node.
	 */
	public XIComponentTreeNode[] getSubNodes() {
		return (XIComponentTreeNode[]) 
		subNodes.values().toArray(new XIComponentTreeNodeImpl[subNodes.values().size()]);
	}

	/**
	 * @return  the sub node with the specified id, searched in the whole subtree
	 */
	public XIComponentTreeNode getSubNodeById(String id) {
		
		// The shared factory index is checked first, so ids outside the current tree return null
		// without walking the subtree.
		if (XIComponentTreeNodeFactory.containsNode(id)) {
			return findSubNodeById(id, new IdentityHashMap());
		} else {
			return null;
		}
	}

	private XIComponentTreeNode findSubNodeById(String id, IdentityHashMap visited) {
		visited.put(this, this);
		if (id.equals(this.id)) {
			return this;
		} else {
			XIComponentTreeNode node = (XIComponentTreeNode) subNodes.get(id);
			if (null == node) {
				Iterator it = subNodes.values().iterator();
				// Depth-first search that stops at the first match.
				while (it.hasNext() && null == node) {
					XIComponentTreeNode sub = (XIComponentTreeNode) it.next();
					if (sub instanceof XIComponentTreeNodeImpl) {
						if (!visited.containsKey(sub)) {
							node = ((XIComponentTreeNodeImpl) sub).findSubNodeById(id, visited);
						}
					} else {
						node = sub.getSubNodeById(id);
					}
				}
			}
			return node;
		}
	}

	/**
	 * @return  <tt>true</tt> if the node has sub nodes
	 */
	public boolean hasSubNodes() {
		return ! subNodes.isEmpty();
	}

	/**
	 * @return  all types of sub nodes /at most the number of different types of sub nodes)
	 */
	public String[] getSubNodeTypes() {
		Set typesList = typeList.keySet();
		return (String[]) typesList.toArray(new String[typesList.size()]);
	}

	/**
	 * Returns the array of the sub nodes with specified type 
	 * (and null if there are no nodes of this type)
	 * 
	 * @param type - the node type
	 * @return     an array of the sub node with the specified type
	 */
	public XIComponentTreeNode[] getSubNodesByType(String type) {
		Set nodesByType = (Set) typeList.get(type);
		if (null == nodesByType) {
			// Callers must handle null here, not an empty array.
			return null;
		}
		return (XIComponentTreeNode[]) nodesByType.toArray(
						new XIComponentTreeNode[nodesByType.size()]);
	}

	/**
	 * Return true if there are sub nodes with the specified type
	 * 
	 * @param type - the node type
	 * @return <tt>true</tt> if there are sub nodes with the specified type
	 */	public boolean hasSubNodesOfType(String type) {
		return typeList.containsKey(type);
	}

	public String toString() {
		return name.toString();
	}

	/* Implements the method compareTo of the interface Comparable. 
	 */public int compareTo(Object o) {
		// Null or a foreign type throws ClassCastException, as TreeSet expects from compareTo.
		if ((null == o) || (! (o instanceof XIComponentTreeNodeImpl))) {
			throw new ClassCastException();
		}
		return (this.content.getMBean().compareTo(((XIComponentTreeNodeImpl) o).content.getMBean()));
	}	/* Overrides the method equals of the class Object.
	 */public boolean equals(Object obj) {
		if ((null == obj) || ! (obj instanceof XIComponentTreeNodeImpl)) {
			return false;
		}
		return (this.content.getMBean().equals(((XIComponentTreeNodeImpl) obj).content.getMBean()));
	}	public boolean equals(ObjectName name) {
		return this.name.equals(name);
	}	public int hashCode() {
		// Consistent with equals, which also goes by the MBean.
		return content.getMBean().hashCode();
	}

}
