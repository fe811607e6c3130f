package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableCellRenderer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 *
 * Cell renderer for authorization ACL tree controls. Adds support for ACL
 * action selection and the category/action dependencies of the tree.
 *
 */
public class ACLTreeTableCellRenderer extends TreeTableCellRenderer {

	private static final long serialVersionUID = 1043262153079874574L;

	// The model containing data for this renderer
	private ACLAuthorisationTableModel model;

	private static final Logger log = Logger
			.getLogger(ACLTreeTableCellRenderer.class);

	/**
	 * Creates an ACLTreeTableCellRenderer based on the specified ACL tree model
	 * containing authorizations.
	 *
	 * @param model
	 *            model containing authorizations for display
	 */
	public ACLTreeTableCellRenderer(ACLAuthorisationTableModel model) {
		super(model);
		this.model = model;
	}

	/**
	 * This method is used to update the status of ACLNodes when a user checks
	 * or unchecks a node. It changes the node state and updates children and
	 * parents (if required)
	 *
	 * @param node
	 *            The node to be changed
	 * @param checked
	 *            The new state
	 */
	public void nodeChanged(ACLNode node, boolean checked) {
		// set the state in the node
		node.setChecked(checked);
		// change the state of children of the current node
		if (!node.isLeaf()) {
			// Only direct children are updated; grandchildren keep their old state.
			updateChildren(node, checked);
		}

		// change the state of the parent
		updateParent(node);
	}

	/**
	 * This method is used to update the state of the children of a node. This
	 * will update only one level of nodes.
	 *
	 * @param node
	 *            The node whose children should be updated
	 * @param checked
	 *            The new state of the children
	 */
	private void updateChildren(ACLNode node, boolean checked) {
		int childCount = model.getChildCount(node);
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				ACLNode child = model.getChild(node, i);
				if (child != null) {
					child.setChecked(checked);
				}
			}
		}
	}

	/**
	 * This method is used to update the state of the parent node. NOTE: this
	 * method is recursive.
	 *
	 * <pre>
	 * 	1. find parent corresponding to the node.
	 * 	2. look at the children of the parent
	 * 		a. if some are checked and some are unchecked or partial,
	 * 		   the parent is set to partial
	 * 		b. otherwise the parent is checked if any child is checked
	 * 	3. if the parent has a parent itself, follow the same steps
	 * 	   for the parent (recursively)
	 * </pre>
	 *
	 * @param node
	 *            The node whose parent should be updated
	 */
	private void updateParent(ACLNode node) {
		boolean hasChecked = false;
		boolean hasUnChecked = false;

		// 1. find parent corresponding to the node.
		ACLNode parent = model.getParent(node);
		if (parent == null) {
			log
					.debug("Parent found to be null hence returned. Node: "
							+ node.getGuiText());
			return;
		}

		int childCount = getModel().getChildCount(parent);
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				ACLNode child = model.getChild(parent, i);
				if (child != null) {
					// Checked and unchecked are each recorded once; the scan stops as soon as both
					// are found.
					if (!hasChecked) {
						if (child.isChecked()) {
							log
									.debug("Parent node has a checked node. Parent:"
											+ parent.getGuiText()
											+ " Child:"
											+ child.getGuiText());
							hasChecked = true;
						}
					}
					if (!hasUnChecked) {
						// A partial child counts as unchecked, so the parent becomes partial even
						// when every other child is checked.
						if (!child.isChecked() || child.isPartial()) {
							log
									.debug("Parent node has a unchecked node. Parent:"
											+ parent.getGuiText()
											+ " Child:"
											+ child.getGuiText());
							hasUnChecked = true;
						}
					}
					if (hasChecked && hasUnChecked) {
						break;
					}
				}
			}
		}

		if (hasChecked && hasUnChecked) {
			log.debug("Parent node has both checked and unchecked node. Parent:"
					+ parent.getGuiText());
			parent.setPartial(true);
		} else {
			// With no mixed children, the parent is checked if any child is checked and unchecked
			// if none are.
			parent.setChecked(hasChecked);
		}
		// 	3. go up to the grand-parent and follow the same steps (recursively)
		if (model.getParent(parent) != null) { // need this check because we can
			// reach the root node
			updateParent(parent);
		}
	}

	/**
	 * This method returns the ACLAction objects which are checked from an ACL
	 * tree/treetable
	 *
	 * @return The list containing the checked ACLAction entries.
	 */
	public List<ACLAction> getSelectedActions() {
		// create a new list to return the selected actions
		List<ACLAction> selectedActions = new ArrayList<ACLAction>();

		ACLNode[] nodes = this.model.getAllAclNodes();
		if (nodes != null && nodes.length > 0) {
			for (ACLNode node : nodes) {
				if (node.getObject() instanceof ACLAction && node.isChecked()) {
					selectedActions.add((ACLAction) node.getObject());
				}
			}
		}

		return selectedActions;
	}

	/**
	 * This method is used to check or uncheck the action. The parent items are
	 * updated depending on whether this action is set or not.
	 *
	 * @param action
	 *            The action to set.
	 */
	public void enableAction(ACLAction action, boolean enable) {
		ACLNode[] nodes = this.model.getAllAclNodes();
		if (nodes != null && nodes.length > 0) {
			for (ACLNode node : nodes) {
				// Every node wrapping the action is changed, not just the first one.
				if ((node.getObject() instanceof ACLAction)
						&& node.getObject().equals(action)) {
					// children and parents are updated by nodeChanged
					nodeChanged(node, enable);
					log.debug("Setting ACL Action: "
							+ action.getGuiText().toString() + " to "
							+ enable);
				}
			}
		}
	}

	/**
	 * Returns the tree path of the category that contains the given ACL
	 * action, or <code>null</code> if the action is not part of a subtree.
	 *
	 * @return tree path for the ACL action's category
	 */
	public TreePath getPathForAction(Object action) {
		ACLNode parent = null;
		ACLNode child = null;

		ACLNode[] nodes = this.model.getAllAclNodes();
		if (nodes != null && nodes.length > 0) {
			for (ACLNode node : nodes) {
				if ((node.getObject() instanceof ACLAction)
						&& node.getObject().equals(action)) {
					parent = node.getParent();
					child = node;
					break;
				}
			}
		}

		// Only actions two levels below the root give a path; an action directly under the root or
		// one that isn't found gives null.
		if ((parent == null) || (child == null) || (parent.getParent() == null)) {
			log.debug("ACL action is not part of subtree");
			return null;
		}

		List<Object> pathNodes = new ArrayList<Object>();
		for (ACLNode n = parent; n != null; n = n.getParent()) {
			pathNodes.add(0, n);
		}
		log.debug("ACL action is part of subtree");

		// The path runs from the root down to the category, independent of which rows are expanded.
		return new TreePath(pathNodes.toArray());
	}

	/**
	 * This method sets the actions as checked.
	 *
	 * @param actions
	 *            The Set containing the actions.
	 */
	public void setSelectedActions(EnumSet<ACLAction> actions) {
		// replace any obsoleted actions and get the remaining set
		Set<ACLAction> allowedActions = ACLActionUtil
				.replaceObseletedActions(actions);

		if (allowedActions != null && !allowedActions.isEmpty()) {
			ACLNode[] nodes = this.model.getAllAclNodes();
			if (nodes != null && nodes.length > 0) {
				for (ACLNode node : nodes) {
					if (node.getObject() instanceof ACLAction
							&& allowedActions.contains(node.getObject())) {
						nodeChanged(node, true);
					}
				}
			}
		}
	}
}
