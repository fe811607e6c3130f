package com.sap.aii.rwb.view;

import com.sap.aii.rwb.core.XIComponent;
import com.sap.aii.rwb.core.XILandscapeComponent;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;

import javax.management.ObjectName;

/**
 * XIComponentTreeNodeFactory<p>
 * Creates a XIComponentTreeNode from a XIComponentMBean.
 * 
 */
public class XIComponentTreeNodeFactory {

	private XIComponentTreeNodeFactory() {
	} // private constructor

	/**
	 * Shared by all callers: setRoot replaces both root and components together. containsNode and
	 * getSubNodeById read components without taking the class lock.
	 */
	private static XIComponentTreeNodeImpl root;

	private static HashMap components;

	private static final Logger
		log = Logger.getLogger(XIComponent.class.getName()); 

	/**
	 * Returns <tt>true</tt> if this Factory contains a TreeNode with the id 
	 * specified as a string.
	 *
	 * @param   id   id of the tree node
	 * @return  <tt>true</tt> if this Factory contains a TreeNode with the id specified
	 */
	public static boolean containsNode(String id) {
		// Throws NullPointerException until setRoot has run once, because components is only
		// created there.
		return components.containsKey(id);
	}

	/**
	 * Creates a XIComponentTreeNode from the XIComponentMBean specified.
	 * <p>
	 * Called first with the root XIComponent <tt>mBean</tt>, it will recursively
	 * create all the copied XIComponentTreeNodes for the tree below that root
	 * XIComponentTreeNode.
	 *
	 * @param   mBean   the XIComponentMBean to create the XIComponentTreeNode
	 * @return  the recursively created XIComponentTreeNode for the tree below
	 * the root XIComponentTreeNode
	 */
	private static XIComponentTreeNode getInstance(XIComponent mBean) {

		// extract the relevant values for the constructor 
		ObjectName name = mBean.getName();
		String id = name.getKeyPropertyListString();
		XIComponentTreeNodeImpl newNode = null;

		try {
			// Reuses a node already built, so a component reached by several paths appears once
			// and is shared.
			if (components.containsKey(id)) { // test if component already exists
				newNode = (XIComponentTreeNodeImpl) components.get(id); // if, so return the object stored
			} else {
				String caption = mBean.getCaption();
				String description = mBean.getDescription();

				// Create the content of the node
				XINodeContentImpl content = new XINodeContentImpl(mBean);
				content.setAction("GeneralView", "/frames/component_details/"	+ mBean.getType() + ".jsp");

				if (mBean instanceof com.sap.aii.rwb.core.XILandscapeComponent) {

					content.setAction("externalView", ((XILandscapeComponent) mBean).getAdminURL());
				}

				// Create the XIComponentTreeNode for this node
				newNode = new XIComponentTreeNodeImpl(name, caption, description, id, content);

				// The node is registered before its children are built. A child that leads back to
				// an ancestor then finds it here instead of recursing forever.
				components.put(id, newNode); // insert the node into the hashmap

				XIComponent[] sub = mBean.getSubComponents(); // get all sub components of the XI component

				// Create all the sub nodes.
				for (int i = 0; i < sub.length; i++) {
					XIComponentTreeNode newSubNode = getInstance(sub[i]); // recursively create the new node
					if (newSubNode != null) {
						newNode.addSubNode(newSubNode); // and add it to the new node
					}
				}

			}
			return newNode; // return the created node
		} catch (Exception e) {
			log.log(e);
			components.remove(id);
			return null;
		}
	}

	/**
	 * This method initializes the tree. A <tt>XIComponent</tt> is transferred from which it generates a new
	 * Tree Node and executes recursively requests to its sub-nodes.
	 *
	 * @param node the root component of the new tree
	 * @return the root node of the new tree
	 */
	public synchronized static XIComponentTreeNode setRoot(XIComponent node) {
		// Discards the old tree and index before rebuilding, so nodes from an earlier root never
		// resolve.
		root = null;
		components = new HashMap();
		root = (XIComponentTreeNodeImpl) getInstance(node);
		return root;
	}

	/**
	 * This returns the root node.
	 *
	 * @return the root node
	 */
	public synchronized static XIComponentTreeNode getRoot() {
		return root;
	}

}
