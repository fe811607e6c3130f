package com.sap.aii.ib.core.auth.acl;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Equality of entries in the set decides merge behaviour, so ACLEntry equals must match on the
 * principal link.
 */
public final class BasicACL implements Serializable {
	private static final long serialVersionUID = 42L;

	private Set<ACLEntry> aclEntries = new HashSet<ACLEntry>();

	/**
	 * The key this ACL pertains to
	 */
	private IACLKey key;
	
	private boolean isAclInherited = true;

	  /**
	   * At creation time the corresponding IACLKey must be given
	   * @param key the corresponding IACLKey
	   */
	  public BasicACL(IACLKey key) {
	    // The field is assigned before the null check, but the exception aborts construction, so
	    // no instance ever holds a null key.
	    this.key = key;
	    if (key == null) {
	      throw new IllegalArgumentException();
	    }
	  }

	/**
	 * @return Returns the aclEntries.
	 * 
	 */
	public Set<ACLEntry> getAclEntries() {
		// Returns the live set, not a copy; changes made by callers go straight into this ACL.
		return aclEntries;
	}

	/**
	 * @param aclEntries
	 *            The aclEntries to set.
	 * 
	 */
	public void setAclEntries(Set<ACLEntry> aclEntries) {
		// Replaces the set wholesale; passing null makes isEmpty, addEntry and merge throw
		// NullPointerException.
		this.aclEntries = aclEntries;
	}

	/**
	 * @return Returns the key.
	 * 
	 */
	public IACLKey getKey() {
		return key;
	}

	/**
	 * Determines whether this ACL is empty or not - analogous to
	 * {@link Set#isEmpty()}
	 * 
	 * @return <code>true</code>, iff the ACL is empty.
	 */
	public boolean isEmpty() {
		return aclEntries.isEmpty();
	}

	/**
	 * Adds an ACLEntry to the internal set.
	 * 
	 * @param entry
	 *            The ACLEntry
	 * 
	 */
	public void addEntry(ACLEntry entry) {
		aclEntries.add(entry);
	}

	/**
	 * Returns all ACLEntries as an Iterator
	 * 
	 * @return The Iterator over the ACLEntries
	 * 
	 */
	public Iterator<ACLEntry> getAllEntries() {
		return aclEntries.iterator();
	}

	/**
	 * Returns the ACLEntry for a given principal or, if it does not exist,
	 * null.
	 * 
	 * @param principalLink
	 *            The principal to search ACLEntry for
	 * 
	 * @return ACLEntry
	 * 
	 */
	public ACLEntry getEntryByPrincipal(Link principalLink) {
		ACLEntry result = null;
		for (ACLEntry entry : aclEntries) {
			// Returns the first match only; a null principal link on an entry throws
			// NullPointerException here.
			if (entry.getPrincipalLink().equals(principalLink)) {
				result = entry;
				break;
			}
		}
		return result;
	}

	/**
	 * Merges the supplied ACL with this one. Copies all ACL Entries from the
	 * supplied ACL to this one if they are not present in this ACL. ACL Entries
	 * present in both ACLs are merged by adding the actions of
	 * the entry in the supplied ACL to this one.
	 * 
	 * @param acl
	 *            ACL to merge
	 * @pre getKey().equals(acl.getKey())
	 * 
	 */
	public void merge(BasicACL acl) {
		// Merging ACLs of different keys is rejected, so the entries always belong to one object.
		if (!key.equals(acl.getKey())) {
			throw new IllegalArgumentException();
		}
		for (ACLEntry entry : acl.aclEntries) {
			// contains relies on ACLEntry equality; if equality is not principal-based,
			// getEntryByPrincipal may return null below.
			if (aclEntries.contains(entry)) {
				ACLEntry aEntry = getEntryByPrincipal(entry.getPrincipalLink());
				Iterator<ACLAction> it = entry.getActionIterator();
				while (it.hasNext()) {
					aEntry.addAction(it.next());
				}
			} else {
				// The supplied entry object itself is added and now belongs to both ACLs, so later
				// action changes show in both.
				aclEntries.add(entry);
			}
		}
	}

  /**
   * Returns true, if ACL is marked inherited from parent.
   * 
   * @return True, if ACL is marked inherited from parent.
   */
  public boolean isAclInherited() {
    return isAclInherited;
  }

  /**
   * Sets whether this ACL is marked inherited from parent.
   * 
   * @param isInherited Set to true, if this ACL is inherited from parent. False, if ACL was overriden.
   */
  public void setAclInherited(boolean isInherited) {
    this.isAclInherited = isInherited;
  }

}
