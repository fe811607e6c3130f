package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.ib.core.auth.acl.ACLAction;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class represents the Node in the ACLAuth JTree. This is a custom Node
 * which represents an ACLCategory or an ACLAction. It also contains info.
 * about checked state, parent reference ...
 *
 */
public class ACLNode {
	// The object represented by the node in the tree
	private Object object;

	// Whether checked or not
	private boolean checked;

	// Whether partially assigned or not
	private boolean partial;

	// A reference to the parent node
	protected ACLNode parent;

	// The list of children of the current node
	protected List<ACLNode> children;

	/**
	 * Constructs an ACLNode with the specified object as the userobject and the
	 * specified parent.
	 *
	 * @param object
	 *            the ACLCategory or ACLAction
	 * @param parent
	 *            the parent of this node
	 */
	public ACLNode(Object object, ACLNode parent) {
		this.object = object;
		this.parent = parent;

		if (parent != null) {
			// Registers itself with its parent during construction; equal nodes are not added
			// twice.
			parent.addChild(this);
		}
	}

	/**
	 * Returns the GUI text for the object used by this node. This string should
	 * be displayed in the GUI for this node.
	 *
	 * @return the labelled text for this object
	 */
	public String getGuiText() {
		// ACLCategory and ACLAction use their own GUI text, any other object uses toString, and
		// null gives a fixed placeholder.
		if (object instanceof ACLCategory) {
			return ((ACLCategory) object).getGuiText().toString();
		} else if (object instanceof ACLAction) {
			return ((ACLAction) object).getGuiText().toString();
		} else if (object != null) {
			return object.toString();
		} else {
			return "???";
		}
	}

	/**
	 * Returns the object attached to this node
	 *
	 * @return the ACLCategory or ACLAction instance
	 */
	public Object getObject() {
		return object;
	}

	/**
	 * Sets the checked state of this node to the specified state.
	 *
	 * @param checked
	 *            The state of the node to be set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		// Checking or unchecking always clears partial.
		partial = false;
	}

	/**
	 * Sets the partial state of this node to the specified state.
	 *
	 * @param partial
	 *            boolean
	 */
	public void setPartial(boolean partial) {
		this.partial = partial;
		if (partial) {
			// Clearing partial leaves checked unchanged; setting it clears checked.
			checked = false;
		}
	}

	/**
	 * This overrides the <code>toString</code> method of <code>Object</code>
	 * and returns a string representation for this object.
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getGuiText();
	}

	/**
	 * Returns whether the node is checked or not.
	 *
	 * @return <code>true</code> if the node is checked, <code>false</code>
	 *         otherwise.
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * Returns whether the node is partially checked, i.e. only some of its
	 * children are checked.
	 *
	 */
	public boolean isPartial() {
		return partial;
	}

	/**
	 * Tests whether this node is a leaf, i.e. has no children.
	 *
	 * @return <code>true</code> if this node is a leaf node, <code>false</code>
	 *         otherwise.
	 */
	public boolean isLeaf() {
		return (children == null || children.isEmpty());
	}

	/**
	 * Adds an entry for a child of the current node.
	 *
	 * @param child
	 *            The ACLNode instance of the child node.
	 */
	protected void addChild(ACLNode child) {
		if (null != child) {
			if (children == null) {
				children = new ArrayList<ACLNode>();
			} else {
				// add each child only once
				if (children.contains(child)) {
					return;
				}
			}

			children.add(child);
		}
	}

	/**
	 * Returns the children of the current node.
	 *
	 * @return the list of child nodes, or <code>null</code> if none were added.
	 */
	protected List<ACLNode> getChildren() {
		return children;
	}

	protected ACLNode getParent() {
		return parent;
	}

	/**
	 * Hash and equality use only the wrapped object, so parent, children and state don't matter;
	 * changing them is safe for hashed collections.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((object == null) ? 0 : object.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ACLNode other = (ACLNode) obj;
		if (object == null) {
			if (other.object != null) {
				return false;
			}
		} else if (!object.equals(other.object)) {
			return false;
		}
		return true;
	}
}
