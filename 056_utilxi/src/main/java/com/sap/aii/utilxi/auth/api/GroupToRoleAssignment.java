/*
 * In one pass inside a JTA user transaction, finds the UME roles whose unique names start with
 * SAP_XI_, plus NWA_SUPERADMIN under usage type CE. It maps each role by display name to a
 * J2EERoles constant and adds that constant's groups that match the current usage type. run looks
 * up the transaction and factories, begins the transaction and performs the assignments. It then
 * commits, or on a runtime or UME failure rolls back and rethrows. Each outcome goes into a static
 * list, and a static status keeps the worst color seen, so every instance shares them.
 */
package com.sap.aii.utilxi.auth.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.prop.api.UsageType;
import com.sap.security.api.AttributeValueAlreadyExistsException;
import com.sap.security.api.DuplicateKeyException;
import com.sap.security.api.IGroup;
import com.sap.security.api.IGroupFactory;
import com.sap.security.api.IGroupSearchFilter;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IRoleSearchFilter;
import com.sap.security.api.ISearchResult;
import com.sap.security.api.UMException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**********************************************************************************************
 * Assigns the UME groups defined in J2EERoles to their existing UME roles
 * and collects the outcome of each assignment.
 **********************************************************************************************/
public class GroupToRoleAssignment {
	/**
	 * The order matters: addToResult compares ordinals, so RED (0) outranks YELLOW (1), which
	 * outranks GREEN (2).
	 */
	public enum Status {RED, YELLOW, GREEN};

	/**
	 * One outcome row: a role, a group and a short text such as Assigned, Failed or Group does not
	 * exist. As an inner class, each row holds a reference to its enclosing assignment object.
	 */
	public class AssignmentInfo implements Serializable {
		private static final long serialVersionUID = 42L;
		private String roleName;
		private String groupName;
		private String message;
		
		public AssignmentInfo(String roleName, String groupName,String message) {
			this.roleName = roleName;
			this.groupName = groupName;
			this.message = message;
		}
		public String getGroupName() {
			return groupName;
		}
		public String getMessage() {
			return message;
		}
		public String getRoleName() {
			return roleName;
		}
	};
	
	private static final long serialVersionUID = 1L;
	private static final Logger sLogger = Logger.getLogger(GroupToRoleAssignment.class.getName());
	/**
	 * Set by initFactories at the start of run and null before that, which rollBack and commit
	 * both check for.
	 */
	private UserTransaction mUserTransaction = null;
	private IRoleFactory mRoleFactory = null;
	private IGroupFactory mGroupFactory = null;
	/**
	 * Static and shared by all instances; run replaces it with a fresh list each pass, and
	 * getResult hands out this live list.
	 */
	private static List<AssignmentInfo> result = new ArrayList<AssignmentInfo>();
	/**
	 * Worst outcome of the latest pass: it is reset to GREEN when the assignments start and
	 * afterwards only lowered by addToResult.
	 */
	private static Status status = Status.GREEN;
	
	/**
	 * Assigns the groups to their roles within one user transaction.
	 * 
	 * @throws UMException
	 * @throws NotSupportedException
	 * @throws SystemException
	 * @throws NamingException
	 */
	public synchronized void run() throws UMException, NotSupportedException, SystemException, NamingException {
		
		// The lookups must come first because the transaction and searches use the fields set
		// here. If a lookup fails, the previous result and status are left unchanged.
		initFactories();

		result = new ArrayList<AssignmentInfo>();
		if (!acquireLocks()) {
			return;
		}
		// Runtime exceptions and a UMException from the role search cause a rollback and propagate.
		try {
			createRolesAndAssignments();
			// commit logs its own failures and does not rethrow them, so run returns normally even
			// when the commit did not succeed.
			commit();
		} catch (RuntimeException re) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000610", "Runtime Error creating roles", re, new Object[0]);
			rollBack();
			// Rollback happens before the rethrow. The result list keeps whatever rows were added
			// before the error.
			throw re;

		} catch (UMException ue) {
			rollBack();
			throw ue;
		}
		return;
	}

	/**
	 * Begins the user transaction.
	 * @throws NotSupportedException
	 * @throws SystemException
	 */
	
	private boolean acquireLocks() throws NotSupportedException, SystemException {
		try {
			// Begins the transaction that run later commits or rolls back. Both failure types are
			// logged and rethrown, so run stops before touching any role.
			mUserTransaction.begin();
			return true;
		} catch (NotSupportedException e) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000611", "Try to start transaction for role and group assignment.", e, new Object[0]);
			throw e;
		} catch (SystemException e) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000612", "Try to start transaction for role and group assignment.", e, new Object[0]);
			throw e;
		}
	}

	/**
	 * A role whose display name matches no J2EERoles constant is logged and skipped. A group that
	 * is already a member is recorded as Assigned without any change. A new group is added and the
	 * role committed at once. A UMException for one group marks that pair Failed and the loop
	 * continues. A UMException from getRoles escapes to run.
	 */
	private void createRolesAndAssignments() throws UMException {
        boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);
		// Resetting here lets a pass after an earlier RED report GREEN again.
		status = Status.GREEN;
		for (IRole lRole : getRoles()) {
			J2EERoles iRole;
			try {
				iRole = J2EERoles.valueOf(lRole.getDisplayName());
			} catch (IllegalArgumentException e) {
				sLogger.info("The role " + lRole.getDisplayName() + "is not defined as a constant in J2EERoles enumeration [" + e.getMessage() + "]");
				continue;
			}
			String[] lGroupNames = iRole.getGroups();
			for (int i = 0; i < lGroupNames.length; i++) {
				String lGroupName = lGroupNames[i];
				// Example: under usage type CE, a group name without SAP_ESR_ is skipped; under
				// any other type, a name must contain SAP_XI_.
				if (isGroupRelevantForUsageType(lGroupName)) {
					try {
						if (lIsLoggable) { sLogger.debug("Search for Group(s) " + lGroupName); }
						for (IGroup group : getGroupsWithUniqueName(lGroupName, iRole.toString())) {
							if (!lRole.isGroupMember(group.getUniqueID(), false)) {
								if (lIsLoggable) { sLogger.debug("Assign Group " + lGroupName + " to Role: " + iRole.toString()); }
								try {
									lRole.addGroupMember(group.getUniqueID());
									lRole.commit();
									addToResult(iRole.toString(), lGroupName, "Assigned", Status.GREEN);
								} catch (AttributeValueAlreadyExistsException e) {
									sLogger.warning("Concurrent modification while assigning group to role" + e);
								} catch (DuplicateKeyException e) {
									sLogger.warning("Concurrent modification while assigning group to role" + e);
								}
							} else {
								addToResult(iRole.toString(), lGroupName, "Assigned", Status.GREEN);
								if (lIsLoggable) { sLogger.debug("Group " + lGroupName + " already assigned to " + iRole.toString()); }
							}
						}
					} catch (UMException e) {
						sLogger.warning(e.getMessage(),e);
						addToResult(iRole.toString(), lGroupName, "Failed", Status.RED);
					}
				}
			}
		}
	}

	/**
	 * Returns the shared list itself, so it shows the most recent run of any instance and is
	 * swapped out by the next run.
	 */
	public List<AssignmentInfo> getResult() {
		return result;
	}
	
	public static Status getStatus() {
		return status;
	}

	
	private void addToResult(String aRole, String aGroup, String aResultText, Status aStatus) {
		// Example: with status YELLOW (1), a RED (0) entry lowers it to RED, and a later GREEN (2)
		// leaves it at RED.
		if (aStatus.ordinal() < status.ordinal()) status = aStatus;
		result.add(new AssignmentInfo(aRole, aGroup,aResultText));
	}

	private void rollBack() {
		try {
			if (mUserTransaction != null) {
				mUserTransaction.rollback();
			}
		} catch (Exception ei) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000613", "Error roll back transaction", ei, new Object[0]);
		}
	}

	private void commit() {
		try {
			if (mUserTransaction != null) {
				// Any exception from commit is logged and swallowed, so callers cannot tell a
				// failed commit from a successful one.
				mUserTransaction.commit();
			}
		} catch (Exception ei) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000614", "Error in committing the transaction", ei, new Object[0]);
		}
	}

	/**
	 * Look up the user transaction and the UME role and group factories.
	 * 
	 * @throws NamingException
	 */
	private void initFactories() throws NamingException {
        boolean lIsLoggable = sLogger.isLoggable(Level.DEBUG);
		Context initialContext = null;
		try {
			if (lIsLoggable) { sLogger.debug("Getting inital context."); }
			// The context is needed only for the three lookups and is closed in finally whether
			// they succeed or not; a failure to close only produces a warning.
			initialContext = new InitialContext();

			if (lIsLoggable) { sLogger.debug("Getting transaction from server"); }
			mUserTransaction = (UserTransaction) initialContext.lookup("UserTransaction");

			if (lIsLoggable) { sLogger.debug("Getting role factory from security provider"); }
			// Both factories are looked up under UME/unsharable/ followed by the interface's fully
			// qualified class name.
			mRoleFactory = (IRoleFactory) initialContext.lookup("UME/unsharable/" + IRoleFactory.class.getName());

			if (lIsLoggable) { sLogger.debug("Getting group factory from security provider"); }
			mGroupFactory = (IGroupFactory) initialContext.lookup("UME/unsharable/" + IGroupFactory.class.getName());
		} catch (NamingException e) {
			sLogger.log(Level.INFO, null, "IBF.lib_srv.000615", "Transaction, lock or principal factory not acquired", e, new Object[0]);
			throw e;
		} finally {
			if (initialContext != null) {
				try {
					initialContext.close();
				} catch (NamingException e) {
					sLogger.warning("Could not close initial context", e);
				}
			}
		}
	}
	
	/**
	 * Searches groups by exact unique name and resolves each hit to an IGroup. A null or empty
	 * result adds a YELLOW Group does not exist row under the given role and yields an empty list,
	 * so the caller assigns nothing for that name. lRole is used only to label that row.
	 */
	private List<IGroup> getGroupsWithUniqueName(String aUniqueName, String lRole) throws UMException {
		List<IGroup> lResultList = new ArrayList<IGroup>();
		IGroupSearchFilter lFilter = mGroupFactory.getGroupSearchFilter();
		// operator 0: exact match
		lFilter.setUniqueName(aUniqueName, 0, false);
		ISearchResult lResultIterator = null;
		lResultIterator = mGroupFactory.searchGroups(lFilter);
		
		if ((lResultIterator == null) || (lResultIterator.size() == 0)) {
			sLogger.info("While trying to assign groups. Group " + aUniqueName + " does not exists");
			addToResult(lRole, aUniqueName, "Group does not exist", Status.YELLOW);
		}		
		// state 0: search succeeded
		if (lResultIterator != null && lResultIterator.getState() == 0) {
			lResultList = new ArrayList<IGroup>(lResultIterator.size());
			while (lResultIterator.hasNext()) {
				String lUniqueId = (String) lResultIterator.next();
				IGroup lGroup = mGroupFactory.getGroup(lUniqueId);
				lResultList.add(lGroup);
			}
		}
		return lResultList;
	}

	private boolean isGroupRelevantForUsageType(String aGroupname) {
		switch (AIIProperties.getPIUsageType()) {
		case CE:
			return aGroupname.contains("SAP_ESR_");
		default:
			return aGroupname.contains("SAP_XI_");
		}
	}

	/**
	 * Retrieve the existing roles from the UME for check of mandatory roles before trying to assign groups.
	 * @return the mutable roles found, empty if the search did not succeed
	 * @throws UMException
	 */
	private final List<IRole> getRoles() throws UMException {
		IRoleSearchFilter lSearchfilter = mRoleFactory.getRoleSearchFilter();
		// operator 1: prefix match
		lSearchfilter.setUniqueName("SAP_XI_*", 1, true);
		ISearchResult lResultIterator = null;
		lResultIterator = mRoleFactory.searchRoles(lSearchfilter);
		
		List<IRole> lResultList = new ArrayList<IRole>();
		if (lResultIterator != null && lResultIterator.getState() == 0) {
			while (lResultIterator.hasNext()) {
				String lUniqueId = (String) lResultIterator.next();
				IRole lRole = mRoleFactory.getMutableRole(lUniqueId);
				lResultList.add(lRole);
			}
		    // NWA_SUPERADMIN is added only after the prefix search succeeded; if it cannot be
		    // found, a warning is logged and the SAP_XI_ roles are still returned.
		    if (AIIProperties.getPIUsageType() == UsageType.CE) {
		    	// for usage type CE the NWA_SUPERADMIN role is handled as well
		    	try {
		    		IRole nwaRole = mRoleFactory.getRoleByUniqueName("NWA_SUPERADMIN");
		    		// The role found by unique name is reloaded as a mutable role, so groups can
		    		// be added to it and committed.
		    		nwaRole = mRoleFactory.getMutableRole(nwaRole.getUniqueID());
		    		lResultList.add(nwaRole);
		    	} catch (UMException e) {
		    		sLogger.warning("Role NWA_SUPERADMIN does not exist.");
		    	}
		    }
		  return lResultList;
		}
		// Reached when the search state is not 0; the empty list means the pass assigns nothing
		// and the status stays GREEN.
		sLogger.log(Level.INFO, null, "IBF.lib_srv.000616", "Could not obtain roles from the UME. Search Result is : {0}", null, new Object[] { lResultIterator.getState() });
		return lResultList;

	}
	
	
}
