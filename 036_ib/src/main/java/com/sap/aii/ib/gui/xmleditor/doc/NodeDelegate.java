package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.events.NodeEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeHighlightedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeSelectedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeViewEvent;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.xdom.ElementsIterator;
import com.sap.aii.utilxi.xml.xdom.ListEntry;

import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

/**
 * The <code>NodeDelegate</code> class is an adapter between the <code>Node</code>
 * interface and the <code>TreeNode</code> interface required by the JTree
 * classes.  Every <code>NodeDelegate</code> maintains a reference
 * to a model node and is used as a display node in a JTree.
 *
 * @see         Node
 * @see         ListEntry
 */
public class NodeDelegate implements TreeNode {

	/**
	 * Shared empty ListEntry. Marks a delegate whose content is not filtered.
	 */
	private static final ListEntry EMPTY_LIST_ENTRY = new ListEntry("EMPTY");

	private static final Logger logger = Logger.getLogger(NodeDelegate.class);

    private Node node;
	{
		// Runs before the constructor body, so every delegate starts unfiltered.
		filteredContent = EMPTY_LIST_ENTRY;
	}

	/**
	 * Only meaningful while filtered; it must be kept in step with the filtered content by whoever
	 * sets it.
	 */
	int childCount; //used internally and from outside for filtered only
	private ListEntry filteredContent;
	private ViewLogic logic;
	private ViewStateHandler viewStateHandler;
	/**
	 * TreeNode constructor
	 *
	 * @param node - this node delegate coresponds to this model node
	 */
	public NodeDelegate(Node node) {
		super();
		this.node = node;
	}

	/**
	 * @see javax.swing.tree.TreeNode#children()
	 */
	public Enumeration children() {
		return new ChildEnumerator(contentIterator());
	}

	/**
	 * @return content <code>Iterator</code>: the filtered content if filtered,
	 * the sub elements of the node otherwise
	 */
	public Iterator contentIterator() {
		// While filtered, the filtered list replaces the node's real children in children(),
		// getChildAt and getIndex.
		if (isFiltered()) {
			return new ElementsIterator(this.getFilteredContent());
		}
		return node.getSubElements();
	}

	/**
	 * Resetting to the shared marker is what makes isFiltered() false again.
	 */
	public void filteredRemoved() {
		filteredContent = EMPTY_LIST_ENTRY;
	}

	/**
	 * Fires an <code>NodeViewEvent</code>
	 */
	public void fire(NodeViewEvent nde) {
		if (logic != null) {
			logic.fire(nde);
		}
	}

	/**
	 * @see javax.swing.tree.TreeNode#getAllowsChildren()
	 */
	public boolean getAllowsChildren() {
		// Attribute nodes (type 3) never hold children; every other type may.
		if (node.getType() == Node.ATTRIBUTE) // attribute node
			return false;
		else
			return true;

	}

	public ViewStateHandler getCacheState() {
		return viewStateHandler;
	}

	/**
	 * @see javax.swing.tree.TreeNode#getChildAt(int)
	 */
	public TreeNode getChildAt(int index) {
		// Linear walk over the content; an index out of range gives null instead of an exception.
		Iterator iter = contentIterator();
		int i = -1;
		while (iter.hasNext()) {
			i++;
			Node item = (Node) iter.next();
			if (i == index)
				return item.getDelegate();
		}
		return null;
	}

	/**
	 * @see javax.swing.tree.TreeNode#getChildCount()
	 */
	public int getChildCount() {
		// When filtered, the stored count is returned and not recounted from the filtered list.
		if (isFiltered())
			return this.childCount;

			return (node.childCount());
	}

	/**
	 * @see javax.swing.tree.TreeNode#getIndex(javax.swing.tree.TreeNode)
	 */
	public int getIndex(TreeNode nd) {
		Iterator iter = contentIterator();
		int i = -1;
		while (iter.hasNext()) {
			i++;
			Node item = (Node) iter.next();
			// Matches by identity, not equals, so only the very delegate held by a child is found.
			if (item.getDelegate() == nd)
				return i;
		}
		return -1;
	}

	public Node getNode() {
		return node;
	}

	/**
	 * @see javax.swing.tree.TreeNode#getParent()
	 */
	public TreeNode getParent() {
		Node parentNode = node.getParentNode();
		if (parentNode == null)
			return null;

		return parentNode.getDelegate();
	}

	public String getPath() {
		return node.getPath();
	}

	/**
	 * Gets the view logic for this node.
	 *
	 * @return the logic class
	 */
	public ViewLogic getViewLogic() {
		return logic;
	}
	/**
	*  @see javax.swing.tree.TreeNode#isLeaf()
	*/
	public boolean isLeaf() {
		return (getChildCount() == 0);
	}


	void processNodeEvent(NodeEvent evt) {
		if (logic != null) {
			logic.processNodeEvent(evt, this);
		}
	}

	/**
	 * provides notification about the node selection
	 */
	public void selected(){
		fire(NodeSelectedEvent.getEvent(this));
	}

	/**
	 * provides notification about the node highlight
	 * (the node text has to appear highlighted - selected)
	 */
	public void highlighted(){
		fire(NodeHighlightedEvent.getEvent(this));
	}

	/**
	 * Sets the logic for the node and all its subsequent nodes. An old logic
	 * has to be removed (set to null) before a new one is set.
	 *
	 * 
	 */
	public void setViewLogic(ViewLogic logicNew) {

		// Setting the same logic again does nothing and skips propagation.
		if (logicNew == this.logic)
			return;

		// Replacing one logic directly by another is refused; set null first, then the new logic.
		if ((logicNew != null) && (this.logic != null)){
			String msg =
				"Illegal State: Remove the old view logic before setting a new one";
			logger.errorWithID("IBF.clntlib.002406", msg );
			throw (new IllegalStateException("Remove the old logic before setting a new one"));
		}
		setViewLogicInt(logicNew);
		// Subsequent nodes get the logic without the replace check, overwriting any logic they
		// held.
		propagateLogic(getNode());
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj instanceof NodeDelegate) {
			NodeDelegate nd = (NodeDelegate) obj;
			// Two delegates are equal when their nodes have the same path, even if the nodes are
			// different objects.
			return nd.node.getPath().equals(node.getPath());
		}
		return false;
	}

	/**
	 * @return the filteredContent
	 */
	private ListEntry getFilteredContent() {
		return filteredContent;
	}
	/**
	 * @param filteredContent the filteredContent to set
	 */
	public void setFilteredContent(ListEntry filteredContent) {
		this.filteredContent = filteredContent;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hashes the path, in step with equals.
		return this.node.getPath().hashCode();
	}

	boolean isFiltered() {
		// Compared by identity with the shared marker, so even an equal-looking ListEntry set from
		// outside counts as filtered.
		return (getFilteredContent() != EMPTY_LIST_ENTRY);
	}

	/**
	 * sets the current logic on all subsequent nodes
	 *
	 * @param pRoot - the node whose subsequent nodes get the logic
	 *
	 */
	private void propagateLogic(Node pRoot) {
		Iterator iter = pRoot.subsequentNodes();
		while (iter.hasNext()) {
			Node item = (Node) iter.next();
			item.getDelegate().setViewLogicInt(logic);
		}
	}

	/**
	 * Sets the logic for this node only and creates its view state handler.
	 *
	 * 
	 */
	private void setViewLogicInt(ViewLogic logicNew) {
		// Setting null keeps the existing view state handler.
		this.logic = logicNew;
		if (logicNew != null) {
			viewStateHandler = logicNew.createCacheState(this);
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return node.getName();
	}
} //end NodeDelegate
