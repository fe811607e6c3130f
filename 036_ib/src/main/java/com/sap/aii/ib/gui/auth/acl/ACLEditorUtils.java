package com.sap.aii.ib.gui.auth.acl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.ACLStore;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.gui.auth.acl.authorization.ACLTreeTableCellRenderer;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.tree.TreePath;

public class ACLEditorUtils
{
	private static final Logger log = Logger.getLogger(ACLEditorUtils.class.getName());
	// set of invalid row numbers
	private static Set<Integer> invalidRowNumbers = new HashSet<Integer>();

	// caches per object id whether the java proxy action is allowed
	private static Map<String, Boolean> javaProxyMap = new HashMap<String, Boolean>();

	/**
	 * Enables/disables actions which are dependent on selections/deselections.
	 * On selection the dependent actions registered for auto select are enabled
	 * and their paths expanded; on deselection the dependent actions registered
	 * for auto deselect are disabled.
	 * 
	 * @param tree
	 *            ACLTreeTable
	 * @param source
	 *            Object that fired the event
	 * @param selected
	 *            indicates whether the object was selected or deselected
	 */
	public static void enableACLDependentActions(ACLTreeTableCellRenderer tree, Object source, boolean selected)
	{
		if (source instanceof ACLAction)
		{
			if (selected)
			{
				// Selecting an action enables and expands every action registered as dependent on
				// it; deselecting only disables its dependents and does not collapse paths.
				if (ACLStore.isACLActionregisteredForAutoSelect((ACLAction) source))
				{
					List<ACLAction> aclactionList = ACLStore.getACLSelectDependentActions((ACLAction) source);
					for (int i = 0; i < aclactionList.size(); i++)
					{
						tree.enableAction(aclactionList.get(i), true);
						log.debug("Enabled ACL Auto Select for" + ((ACLAction) source).getGuiText().toString());
						TreePath path = tree.getPathForAction(aclactionList.get(i));
						if (path != null)
						{
							tree.expandPath(path);
							log.debug("Expand Path for " + path.getLastPathComponent().toString());
						}
					}
				}
				else
				{
					log.debug(source + " is not registered for ACL Action Auto Select");
				}
			}
			else
			{

				if (ACLStore.isACLActionregisteredForAutoDeselect((ACLAction) source))
				{
					List<ACLAction> aclactionList = ACLStore.getACLDeselectDependentActions((ACLAction) source);
					for (int i = 0; i < aclactionList.size(); i++)
					{
						tree.enableAction(aclactionList.get(i), false);
						log.debug("Enabled ACL Auto Deselect for " + ((ACLAction) source).getGuiText().toString());
					}
				}
				else
				{
					log.debug(source + " is not registered for ACL Action Auto Deselect");
				}
			}
		}
		else
		{
			log.debug("Source is not instance of ACL Action");
		}
	}

	/***
	 * 
	 * This method finds out if a role can perform all ACL Actions in the
	 * <b>actions</b> parameter. The ACL actions are in the form of a comma separated
	 * list. The methods do not modify the tree. It just makes sure that a user
	 * working with this role is authorized to do all the actions of the ACL Name
	 * string specified in the parameter.
	 * 
	 * @param role                    role name
	 * @param actions                 ACL Name in form of a comma separater list
	 * @return boolean                true if the user is authorized.
	 */
	public static boolean isActionValid(String role, String actions)
	{
		// Tokens are trimmed only when looked up. An action with no role list (null) places no
		// restriction, and an empty input string returns true.
		List<String> actionsList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(actions, ",");
		while (st.hasMoreTokens())
		{
			actionsList.add(st.nextToken());
		}
		for (int i = 0; i < actionsList.size(); i++)
		{
			List<String> rolesList = ACLStore.getRolesForAction(actionsList.get(i).trim());
			if (rolesList != null && !rolesList.contains(role))
			{
				return false;
			}
		}
		log.debug("Role: " + role + " is Authorized to do ACL Actions: " + actions);
		return true;
	}

	/**
	 * Takes in a string of Comma separated actions and returns only those that are
	 * valid for the <b>key</b> passed in the parameter.
	 * 
	 * @param key              IACLKey
	 * @param aclActions       - internal Action names comma separated
	 * @return String GUI texts of the valid actions, each followed by ", "
	 */
	public static String getValidACLActions(IACLKey key, String aclActions)
	{
		List<String> existingActionsList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(aclActions, ",");
		while (st.hasMoreTokens())
		{
			existingActionsList.add(st.nextToken().trim());
		}
		List<String> expectedActionsList = new ArrayList<String>();
		// Assumes the store returns a non-null list for the key type, since addAll fails on null.
		expectedActionsList.addAll(ACLStore.getActionsForObjectType(key));
		if (key instanceof XiObjectACLKey)
		{
			XiReference xiRef = ((XiObjectACLKey) key).getXiReference();
			// The proxy check runs only for service interfaces where JAVA_PROXY is both requested
			// and generally allowed for the type, so the delegate is only asked when its answer
			// can change the result.
			if (XiTypeId.SERVICE_INTERFACE.equals(xiRef.getTypeId())
					&& existingActionsList.contains(ACLAction.JAVA_PROXY.toString())
					&& expectedActionsList.contains(ACLAction.JAVA_PROXY.toString()))
			{
				String objectId = null;
				boolean isJavaProxyActionAllowed = false;
				try
				{
					// Object id in hex is the cache key, so repeated calls for the same interface
					// skip the delegate round trip.
					objectId = xiRef.getKey().getObjectId().toHexString();
					if (javaProxyMap.containsKey(objectId))
					{
						isJavaProxyActionAllowed = javaProxyMap.get(objectId);
					}
					else
					{
						isJavaProxyActionAllowed = (IACLDelegate.Factory.getDelegate()).getAllowedActions(key)
								.contains(ACLAction.JAVA_PROXY);
						javaProxyMap.put(objectId, isJavaProxyActionAllowed);
					}
					// remove java proxy from expected list incase java proxy is not allowed for the
					// given SIF
					if (!isJavaProxyActionAllowed)
					{
						expectedActionsList.remove(ACLAction.JAVA_PROXY.toString());
					}
				}
				catch (XiKeyException keyException)
				{
					log.error("Error while determining the object id of SIF", keyException);
				}
				catch (ACLException aclException)
				{
					log.error("Error while finding out if java proxy is allowed or not", aclException);
				}
			}
		}
		// expectedActionsList is created locally, so this branch always runs and the method never
		// returns null.
		if (expectedActionsList != null)
		{
			// Keeps the requested order and drops actions not valid for the key. Each survivor is
			// followed by ", ", so a non-empty result ends in a trailing separator. An entry that
			// is not an ACLAction constant makes valueOf throw.
			existingActionsList.retainAll(expectedActionsList);
			String modifiedAclActions = "";
			for (int j = 0; j < existingActionsList.size(); j++)
			{
				modifiedAclActions += ACLAction.valueOf(existingActionsList.get(j)).getGuiText().toString()
						+ ", ";
			}
			log.debug("These ACL Actions: " + modifiedAclActions + " are valid for :" + key.toString());
			return modifiedAclActions;
		}
		else
		{
			log.debug("There are no ACL Actions valid for :" + key.toString());
			return null;
		}
	}

	public static Set<Integer> getInvalidRowNumbers()
	{
		return invalidRowNumbers;
	}

	/**
	 * Null clears the current set in place; a non-null set is adopted by reference, so later
	 * changes by the caller show here.
	 */
	public static void setInvalidRowNumbers(Set<Integer> invalidRows)
	{
		if (invalidRows == null)
			invalidRowNumbers.clear();
		else
			invalidRowNumbers = invalidRows;
	}

	public static void addInvalidRowNumber(int invalidRowNumber)
	{
		invalidRowNumbers.add(invalidRowNumber);
	}

	public static void addInvalidRowNumbers(Set<Integer> invalidRows)
	{
		invalidRowNumbers.addAll(invalidRows);
	}

	public static void removeInvalidRowNumbers(Set<Integer> invalidRows)
	{
		invalidRowNumbers.removeAll(invalidRows);
	}

	public static void removeInvalidRowNumber(int invalidRow)
	{
		invalidRowNumbers.remove(invalidRow);
	}

	/**
	 * This method find out the key belong to an ARIS
	 * config context and then finds out whether the role
	 * has the permission to perform all ACL actions listed.
	 * Keys outside the ARIS context are always valid.
	 * 
	 * @param roleName	String
	 * @param actions	String
	 * @param aclKey	IACLKey
	 * 
	 * @return boolean	true if the role can perform all action on the 
	 * 					acl key.
	 */
	public static boolean isRoleValidForActionOnKey(String roleName, String actions, IACLKey aclKey)
	{
		// Unlike isActionValid, it keeps looping after a failure, and it only restricts keys in
		// the ARIS context.
		boolean validRole = true;
		List<String> actionsList = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(actions, ",");
		while (st.hasMoreTokens())
		{
			actionsList.add(st.nextToken());
		}
		if (keyBelongsToArisContext(aclKey))
		{
			for (int i = 0; i < actionsList.size(); i++)
			{
				List<String> rolesList = ACLStore.getRolesForActionOnArisObject(actionsList.get(i).trim());
				if (rolesList != null && !rolesList.contains(roleName))
				{
					validRole = false;
				}
			}
		}
		return validRole;
	}

	/**
	 * Returns true only if an ACL key belongs to an ARIS type, or is a
	 * namespace or folder in the ARIS config macros or reports namespace.
	 *  
	 * @param aclKey	IACLKey
	 * 
	 * @return boolean	true if key belongs to ARIS specific object
	 * 					see details above.
	 */
	private static boolean keyBelongsToArisContext(IACLKey aclKey)
	{
		boolean belongsToAris = false;

		XiServerItem serverItem = null;
		try
		{
			// A key whose server item cannot be resolved counts as outside ARIS, so the role is
			// then treated as valid.
			serverItem = aclKey.getServerItem();
		}
		catch (XiServerItemException e)
		{			
			belongsToAris = false;
			return belongsToAris;
		}
		XiTypeId typeId = serverItem.getTypeId();
		if (XiTypeId.NAMESPACE.equals(typeId))
		{
			// Relies on every namespace-typed key being a NamespaceACLKey; any other key type
			// would cause a ClassCastException.
			Link link = ((NamespaceACLKey) aclKey).getNamespaceRef();
			if (NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE.equals(link)
					|| NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE.equals(link))
				belongsToAris = true;
		}
		else if (XiTypeId.FOLDER.equals(typeId))
		{
			// Folders carry their namespace in the "NAMESPACE" attribute, which is wrapped so it
			// can be compared with the namespace constants.
			Namespace link = new Namespace((String) serverItem.getAttributeMap().get("NAMESPACE"));
			if (NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE.equals(link)
					|| NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE.equals(link))
				belongsToAris = true;
		}
		else if (XiTypeCategory.AllArisTypes.contains(typeId))
			belongsToAris = true;

		return belongsToAris;
	}

}
