package com.sap.aii.ib.gui.auth.acl.authorization;

import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.gui.auth.acl.RB_acl;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Util class used to map and modify various properties associated with
 * {@link ACLAction}
 * 
 */
public class ACLActionUtil {

	/**
	 * Created lazily in getInstance without synchronization.
	 */
	private static ACLActionUtil instance = null;

	/**
	 * List of Categories which clubs various {@link ACLAction} for GUI
	 * perspective
	 */
	private final List<ACLCategory> categoryList = new ArrayList<ACLCategory>();

	/** Map to store descriptions for various {@link ACLAction} and Categories */
	private final Map<Object, Message> actionDescriptionMap = new HashMap<Object, Message>();

	/**
	 * This map is used to make existing code compatible to later version of
	 * implementation. This map is used, for backword compatability. For ACL
	 * Action which does not have existence in new implementation but exist in
	 * old then ACL action in old implementation will be mapped to current
	 * implementation by {@link #replaceObseletedActions(EnumSet)}
	 */
	private final Map<ACLAction, ACLCategory> actionToCategoryMap = new HashMap<ACLAction, ACLCategory>();

	/**
	 * Private constructor, use {@link #getInstance()}.
	 */
	private ACLActionUtil() {
	}

	private void initRegistration() {
		// Register Write category
		ACLCategory writeCategory = new ACLCategory(Arrays.asList(
				ACLAction.CREATE, ACLAction.EDIT, ACLAction.EDIT_OBJECT,
				ACLAction.DELETE, ACLAction.DELETE_OBJECT,
				ACLAction.EDIT_FOLDER, ACLAction.DELETE_FOLDER,
				ACLAction.MODIFY_UNDERLYING), RB_acl.LABEL_WRITE);

		// The write category has to be registered before getCategory can put its actions under a
		// single node.
		registerCategory(writeCategory);

		// Map ACLAction WRITE to Category WRITE
		mapActionToCategory(ACLAction.WRITE, writeCategory);

		// Registration Common for both Directory and IR
		registerDescription(ACLAction.ACL_MAINTENANCE,
				RB_acldesc.DESC_ACL_MAINTENANCE);

		// The descriptions that are registered depend on the application id; with any other id
		// only ACL_MAINTENANCE gets a description.
		if ("REPOSITORY".equals(
				ApplicationComponent.getApplicationId())) {
			// Register Stuff for IR
			registerDescription(ACLAction.READ, RB_acldesc.DESC_READ);
			registerDescription(ACLAction.WRITE, RB_acldesc.DESC_WRITE);
			registerDescription(ACLAction.CREATE, RB_acldesc.DESC_CREATE);
			registerDescription(ACLAction.EDIT, RB_acldesc.DESC_EDIT);
			registerDescription(ACLAction.EDIT_OBJECT,
					RB_acldesc.DESC_EDIT_OBJECT);
			registerDescription(ACLAction.DELETE, RB_acldesc.DESC_DELETE);
			registerDescription(ACLAction.DELETE_OBJECT,
					RB_acldesc.DESC_DELETE_OBJECT);
			registerDescription(ACLAction.EDIT_FOLDER,
					RB_acldesc.DESC_EDIT_FOLDER);
			registerDescription(ACLAction.DELETE_FOLDER,
					RB_acldesc.DESC_DELETE_FOLDER);
			registerDescription(ACLAction.MODIFY_UNDERLYING,
					RB_acldesc.DESC_MODIFY_UNDERLYING);
			registerDescription(ACLAction.REVERT, RB_acldesc.DESC_REVERT);
			registerDescription(ACLAction.MOVETOCL, RB_acldesc.DESC_MOVETOCL);
			registerDescription(ACLAction.EXECUTE, RB_acldesc.DESC_EXECUTE);
			registerDescription(ACLAction.OWNER, RB_acldesc.DESC_OWNER);
			registerDescription(ACLAction.PUBLISH, RB_acldesc.DESC_PUBLISH);
			registerDescription(ACLAction.MODIFY_CLASSIFICATIONS,
					RB_acldesc.DESC_CLASSIFY);
			registerDescription(ACLAction.RELEASE_CTS,
					RB_acldesc.DESC_RELEASE_CTS);
			registerDescription(ACLAction.EXPORT, RB_acldesc.DESC_EXPORT);
			registerDescription(ACLAction.IMPORT, RB_acldesc.DESC_IMPORT);
			registerDescription(ACLAction.RELEASE_TRANSFER,
					RB_acldesc.DESC_RELEASE_TRANSFER);
			registerDescription(ACLAction.CREATE_NONLOCAL_SWCV,
					RB_acldesc.DESC_CREATE_NONLOCAL_SWCV);
			registerDescription(ACLAction.DEFINE_SP, RB_acldesc.DESC_DEFINE_SP);
			registerDescription(ACLAction.PATCH_SP, RB_acldesc.DESC_PATCH_SP);
			registerDescription(ACLAction.UPDATE_UNDERLYING_SWCV,
					RB_acldesc.DESC_UPDATE_UNDERLYING_SWCV);
			registerDescription(ACLAction.JAVA_PROXY,
					RB_acldesc.DESC_JAVA_PROXY);

			// The category object is itself a key in the description map, so the category row in
			// the tree gets its own text.
			registerDescription(writeCategory, RB_acldesc.DESC_WRITE);

			registerDescription(ACLAction.TAKEOVERCL,
					RB_acldesc.DESC_TAKEOVERCL);
		} else if ("DIRECTORY".equals(
				ApplicationComponent.getApplicationId())) {
			// Register Stuff for DIR
			registerDescription(ACLAction.WRITE, RB_acldesc.DESC_WRITE_DIR);
			registerDescription(ACLAction.CREATE, RB_acldesc.DESC_CREATE_DIR);
			registerDescription(ACLAction.EDIT, RB_acldesc.DESC_EDIT_DIR);
			registerDescription(ACLAction.DELETE, RB_acldesc.DESC_DELETE_DIR);
			registerDescription(ACLAction.EXPORT, RB_acldesc.DESC_EXPORT_DIR);
			registerDescription(ACLAction.IMPORT, RB_acldesc.DESC_IMPORT_DIR);

			registerDescription(writeCategory, RB_acldesc.DESC_WRITE_DIR);

			registerDescription(ACLAction.EDIT_FOLDER,
					RB_acldesc.DESC_EDIT_FOLDER);
			registerDescription(ACLAction.DELETE_FOLDER,
					RB_acldesc.DESC_DELETE_FOLDER);
		}
	}

	/**
	 * Map's {@link ACLAction} to {@link ACLCategory}
	 * 
	 * @param action
	 * @param category
	 */
	private void mapActionToCategory(ACLAction action, ACLCategory category) {
		if (action != null && category != null) {
			actionToCategoryMap.put(action, category);
		}
	}

	/**
	 * Replaces obsoleted {@link ACLAction} to current implementation. Replace
	 * actions are stored in {@link #actionToCategoryMap}
	 * 
	 * @param actions
	 * @return
	 */
	public static Set<ACLAction> replaceObseletedActions(
			EnumSet<ACLAction> actions) {
		//In case the Advance ACL is disabled we just return the action list as it is.
		if (!IACLDelegate.Factory.getDelegate().isAdvanceAclEnabled()) {
			// With advanced ACLs disabled the input set is returned as is, which can be null;
			// otherwise the result is a new set and is never null.
			return actions;
		}
		Set<ACLAction> allowedActions = new HashSet<ACLAction>();
		if (actions != null && !actions.isEmpty()) {
			Iterator<ACLAction> iterator = actions.iterator();
			while (iterator.hasNext()) {
				ACLAction action = iterator.next();
				List<ACLAction> substituteActions = getInstance()
						.getSubstituteActions(action);
				// Actions that have no substitute are kept unchanged. For example, {WRITE, READ}
				// becomes the eight write-category actions plus READ.
				if (substituteActions != null && !substituteActions.isEmpty()) {
					allowedActions.addAll(substituteActions);
				} else {
					allowedActions.add(action);
				}
			}
		}
		return allowedActions;
	}

	/**
	 * Check for Category registered against Action
	 * 
	 * @param action
	 * @return
	 */
	private List<ACLAction> getSubstituteActions(ACLAction action) {
		// Only WRITE is mapped, so every other action returns an empty list.
		if (action != null && actionToCategoryMap.containsKey(action)) {
			return actionToCategoryMap.get(action).getActions();
		} else {
			return Collections.emptyList();
		}
	}

	public static final ACLActionUtil getInstance() {
		if (instance == null) {
			instance = new ACLActionUtil();
			// Registration runs once, on the first call; it reads the application id at that
			// moment, so the id must already be set.
			instance.initRegistration();
		}
		return instance;
	}

	/**
	 * Finds Category from {@link ACLAction}
	 * 
	 * @param action
	 * @return
	 */
	public ACLCategory getCategory(ACLAction action) {
		Iterator<ACLCategory> iterator = categoryList.iterator();
		while (iterator.hasNext()) {
			ACLCategory category = iterator.next();
			// Returns the first registered category that contains the action, or null if there is
			// none.
			if (category.getActions().contains(action)) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Find Description from Action or Category stored
	 * 
	 * @param actionOrCategory
	 * @return
	 */
	public String getDescription(Object actionOrCategory) {
		if (actionOrCategory != null
				&& actionDescriptionMap.containsKey(actionOrCategory)) {
			return actionDescriptionMap.get(actionOrCategory).toString();
		} else {
			// Returns an empty string for null input or for an unregistered key; it never returns
			// null.
			return "";
		}

	}

	/**
	 * Register a Category for ACL Actions
	 * 
	 * @param category
	 */
	public void registerCategory(ACLCategory category) {
		if (!categoryList.contains(category)) {
			categoryList.add(category);
		}
	}

	/**
	 * Register a Description of Action or Category
	 * 
	 * @param actionOrCategory
	 * @param description
	 */
	public void registerDescription(Object actionOrCategory, Message description) {
		// Null values are ignored, and a later registration for the same key replaces the earlier
		// description.
		if (actionOrCategory != null && description != null
				&& !"".equals(description)) {
			actionDescriptionMap.put(actionOrCategory, description);
		}
	}

}
