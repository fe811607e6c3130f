/*
 * Builds a tree table of the actions allowed for one ACL key. The constructor gets the allowed
 * actions from the delegate and passes them through ACLActionUtil.replaceObseletedActions. It puts
 * each action under its category node when ACLActionUtil gives it one, and otherwise under a
 * hidden root. Every created node goes into a cache, which is used to reuse category nodes and is
 * returned by getAllAclNodes. Only the selection column is editable, but setValueAt and
 * valueForPathChanged do nothing, so the selection state is kept outside this model.
 */
package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.gui.auth.acl.RB_acl;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.treetable.AbstractTreeTableModel;
import com.sap.aii.utilxi.swing.toolkit.treetable.TreeTableModel;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.tree.TreePath;

/**
 * Table model showing {@link ACLActionUtil} actions. Creates a tree of
 * Actions.
 * <p>
 * Actions are added to ROOT nodes if no category is associated.
 * </p>
 * <p>
 * If an action has a cateory associated then the action will be added to
 * category node
 * </p>
 * 
 */
public class ACLAuthorisationTableModel extends AbstractTreeTableModel {

	private static final Logger log = Logger
			.getLogger(ACLAuthorisationTableModel.class);

	/**
	 * Hidden root whose object is a label string. Category nodes and actions without a category
	 * hang directly under it.
	 */
	private final ACLNode ROOT = new ACLNode("Dummy Root", null);

	/**
	 * Holds every category and action node made by createACLNode. ROOT is not in it.
	 */
	private final Set<ACLNode> aclNodeCache = new HashSet<ACLNode>();

	private static ACLNode[] EMPTY_ARRAY = new ACLNode[0];

	/**
	 * Column indices. SELECTION carries TreeTableModel.class as its column class, which marks the
	 * tree column.
	 */
	private final int SELECTION = 0;
	private final int ACTIONS = 1;
	private final int DESC = 2;

	String[] columnNames = new String[3];
	Class[] columnClasses = new Class[3];

	public ACLAuthorisationTableModel(IACLDelegate aclDelegate, IACLKey aclKey)
			throws ACLException {
		// sets the column classes
		columnClasses[SELECTION] = TreeTableModel.class;
		columnNames[SELECTION] = RB_acl.TITLE_SELECTION.toString();

		// sets the column classes
		columnClasses[ACTIONS] = String.class;
		columnNames[ACTIONS] = RB_acl.TITLE_ACTIONS.toString();

		columnClasses[DESC] = String.class;
		columnNames[DESC] = RB_acl.TITLE_DESCRIPTION.toString();

		populateData(aclDelegate, aclKey);

	}

	private void populateData(IACLDelegate aclDelegate, IACLKey aclKey)
			throws ACLException {
		log.debug("Populating data");
		// With advanced ACL enabled, an action mapped to a category is replaced by the category's
		// actions. For example, {READ, WRITE} becomes READ plus the eight write actions, CREATE
		// through MODIFY_UNDERLYING. The result is a HashSet, so the order of children is not
		// fixed.
		Set<ACLAction> allowedActions = ACLActionUtil
				.replaceObseletedActions(aclDelegate.getAllowedActions(aclKey));
		log.debug("Allowed Actions " + allowedActions);
		Iterator<ACLAction> iterator = allowedActions.iterator();
		while (iterator.hasNext()) {
			ACLAction action = iterator.next();
			ACLNode parentNode = ROOT;
			ACLCategory category = ACLActionUtil.getInstance().getCategory(
					action);
			if (category != null) {
				log.debug("Category found for " + action);
				// A category node is made once, on the first action of that category, and found
				// again for the others, so CREATE and EDIT share one node. ACLCategory does not
				// override equals, so the lookup relies on getCategory returning the same
				// registered instance.
				ACLNode categoryNode = getCachedNode(category);
				if (categoryNode == null) {
					categoryNode = createACLNode(category, ROOT);
				}
				parentNode = categoryNode;
			}
			createACLNode(action, parentNode);
		}
		log.debug("Data Populated");
	}

	public Class getColumnClass(int column) {
		// Indices past the three columns give Object.class.
		if (column < columnNames.length)
			return columnClasses[column];
		return Object.class;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		if (column < columnNames.length)
			return columnNames[column].toString();
		return "";
	}

	@Override
	public Object getValueAt(Object node, int column) {
		// Show Description
		if (column == DESC && node instanceof ACLNode) {
			Object object = ((ACLNode) node).getObject();
			if (object != null) {
				String description = ACLActionUtil.getInstance()
						.getDescription(object);
				// getDescription returns "" for an object with no registered description, so such
				// rows show an empty description.
				return description != null ? description : "";
			}
		}
		// Show Actions Text
		else if (column == ACTIONS && node instanceof ACLNode) {
			if (((ACLNode) node).getObject() instanceof ACLAction) {
				ACLAction object = (ACLAction) ((ACLNode) node).getObject();
				return object.getGuiText();
			} else if (((ACLNode) node).getObject() instanceof ACLCategory) {
				// Category nodes show the GUI text of WRITE, not the category's own label.
				return ACLAction.WRITE.getGuiText();
			}
		}
		// Show Selection Text
		else if (column == SELECTION && node instanceof ACLNode) {
			Object object = ((ACLNode) node).getObject();
			// Returns the raw action or category, and leaves its display to the renderer.
			return object;
		}
		return "";
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		if (column == SELECTION) {
			return true;
		}
		return false;
	}

	@Override
	public void setValueAt(Object value, Object node, int column) {
		//nothing to do here. set value is called by the table model, however the value we need
		//is not part of this table model but rather comes from the caller
		//this is done from the renderer
	}

	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
		// do nothing leave it to Set Value At

	}

	@Override
	public ACLNode getChild(Object parent, int index) {
		if (parent instanceof ACLNode) {
			ACLNode parentNode = (ACLNode) parent;
			List<ACLNode> children = parentNode.getChildren();
			// An index past the last child gives null instead of an exception.
			if (children != null && children.size() > index) {
				return children.get(index);
			}
		}
		return null;
	}

	public ACLNode getParent(ACLNode node) {
		if (node != null) {
			return node.getParent();
		}
		log.debug("Parent cannot be found for node" + node);
		return null;
	}

	public int getChildCount(Object parent) {
		if (parent instanceof ACLNode) {
			List<ACLNode> children = ((ACLNode) parent).getChildren();
			if (children != null) {
				return children.size();
			}
		}
		return 0;
	}

	public int getIndexOfChild(Object parent, Object child) {
		if (parent instanceof ACLNode && child instanceof ACLNode) {
			// indexOf gives -1 when the child is not a direct child of this parent.
			return ((ACLNode) parent).getChildren().indexOf((ACLNode) child);
		}
		return -1;
	}

	public Object getRoot() {
		return ROOT;
	}

	public boolean isLeaf(Object node) {
		if (node instanceof ACLNode) {
			return ((ACLNode) node).isLeaf();
		}
		return false;
	}

	private ACLNode getCachedNode(Object object) {
		if (aclNodeCache != null && !aclNodeCache.isEmpty()) {
			Iterator<ACLNode> iterator = aclNodeCache.iterator();
			while (iterator.hasNext()) {
				ACLNode node = iterator.next();
				// Linear search through the cache, comparing node objects with equals.
				if (node.getObject().equals(object)) {
					return node;
				}
			}
		}
		return null;
	}

	private ACLNode createACLNode(Object object, ACLNode parent) {
		ACLNode node = new ACLNode(object, parent);
		aclNodeCache.add(node);
		log.debug("New node is added to cache" + object);
		return node;
	}

	public ACLNode[] getAllAclNodes() {
		if (aclNodeCache != null && !aclNodeCache.isEmpty()) {
			// The array follows HashSet order, not tree order, and mixes category and action
			// nodes.
			return aclNodeCache.toArray(new ACLNode[aclNodeCache.size()]);
		}
		// When no nodes exist, the shared zero-length array is returned.
		return EMPTY_ARRAY;
	}
}
