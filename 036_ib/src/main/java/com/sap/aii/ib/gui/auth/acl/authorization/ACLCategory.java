package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.gui.auth.acl.RB_acl;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link ACLCategory} organizes one or more {@link ACLAction} into one
 * category. These categories will be used in Authorization Popup to group an
 * <code>Action</code> and dependent actions in a single category
 * 
 * <p>
 * This class helps in maintaining backword compatibility, where GUI
 * categorization would help to select one category and thereby
 * <code>Actions</code>
 * 
 */
public class ACLCategory {

	private static final Logger log = Logger.getLogger(ACLCategory.class);

	/**
	 * {@link List} of {@link ACLAction} that belong to this category
	 */
	private List<ACLAction> actions;

	/**
	 * Label used in GUI to represent the category
	 */
	private BabelMessage guiText;

	/**
	 * Constructor
	 * 
	 * @param actions
	 * @param guiText
	 */
	public ACLCategory(List<ACLAction> actions, BabelMessage guiText) {
		// A null or empty action list is rejected, so getActions never returns null for a
		// constructed category.
		if (actions != null && !actions.isEmpty()) {
			// The list is stored without a copy, so addAction changes the caller's list and a
			// fixed-size list such as Arrays.asList throws.
			this.actions = actions;
			this.guiText = guiText;
		} else {
			throw new IllegalArgumentException(
					RB_acl.MSG_INVALID_PARAMETERS.toString());
		}

	}

	/**
	 * List of Action associated with this category
	 * 
	 * @return {@link List} of {@link ACLAction} that belong to this category
	 */
	public List<ACLAction> getActions() {
		return actions;
	}

	/**
	 * Gets the GUI text used for representing category
	 * 
	 * @return category GUI text
	 */
	public BabelMessage getGuiText() {
		return guiText;
	}

	/**
	 * Add a new action to the category
	 * 
	 * @param action
	 */
	public void addAction(ACLAction action) {
		if (actions == null) {
			actions = new ArrayList<ACLAction>();
		}
		// Duplicates are only logged and not added, so each action appears at most once.
		if (actions.contains(action)) {
			log
					.debug("Action is already added to this category. Action: "
							+ action
							+ " Category:"
							+ this.guiText.toString());
		} else {
			actions.add(action);
		}
	}

	@Override
	public String toString() {
		// Throws NullPointerException if the category was created with a null label.
		return this.guiText.toString();
	}

}
