package com.sap.aii.ib.bom.gen;

import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A CLContext object describes which change lists are considered for an operation.
 * 
 */
public class CLContext implements Serializable {
        
	/**
	 * this object is serializable.
	 */
	private static final long serialVersionUID = 42;          

    /** context that says that no change list must be considered (traditional query behavior: only active objects)
	 */
	public final static CLContext NO_CHANGELISTS = new CLContext(false, null);

    /** context that says that all active and all change list objects of this user must be considered 
	 */
	public final static CLContext ALL_USER_CHANGELISTS = new CLContext(true, null);
    
    /**
     * Flag indicating whether the special behavior for query operations on these CL objects
     * is switched on.
     */
    private boolean useChangeList;
	

    /**
	 * If null then this context is interpreted as if all changelists of the user have
	 * been specified.
	 */
    private List<IGUID> changelists;

    /**
     * userName to be used for cursors defined by this CLContext
     */
    private String userName = null;
	

	/**
	 * Constructor
	 * @param considerAllUserChangelists flag indicating whether the special behavior for query operations 
	 * with regard to change list objects is switched on.
	 */
    private CLContext(boolean considerAllUserChangelists, String userName) {
        // Leaving the list null with the flag true means all change lists of the user, as in
        // ALL_USER_CHANGELISTS.
        this.useChangeList = considerAllUserChangelists;
        this.changelists = null;
        this.userName = userName;
	}
    


	/**
	 * Constructs a new instance.
	 * @param changelist change list to be considered; can be <code>null</code>, in which case 
     *     no change list at all is considered (just as <code>NO_CHANGELISTS</code>).
	 */
    public CLContext(IGUID changelist) {
		// A null change list gives the same state as NO_CHANGELISTS.
		if (changelist == null) {
			this.useChangeList = false;
            this.changelists = null;
		} else {
			this.useChangeList = true;
            // An explicit list keeps considerAllUserChangelists() false even with one entry.
            this.changelists = new ArrayList<IGUID>(1);
            this.changelists.add(changelist);
		}
	}

    /**
     * Special constructor to construct an instance considering all change lists of a specific user.
     *  
     * @param userName the name of the user whose change lists are to be considered 
     */
    public CLContext(String userName) {
       this(true, userName);
    }

   
	/**
	 * Constructs a new instance.
	 * @param changelists List of (GUID) change lists to be considered.
     *   If <code>null</code> is specified here or if the list is empty, no change list is considered at all 
	 */
	public CLContext(List<IGUID> changelists) {
        // An empty list is treated like null, so it can never mean all user change lists.
        if (changelists == null || changelists.isEmpty()) {
			this.useChangeList = false;
            this.changelists = null;
		} else {
			this.useChangeList = true;
            // A copy is taken, so later changes to the caller's list do not affect this context.
            this.changelists = new ArrayList<IGUID>(changelists);
		}
	}
    

	/**
	 * @return whether this context specifies that change lists will be considered when doing the query operation
	 */
	public boolean considerChangelists() {
        return useChangeList;
	}

    /**
     * This method returns true if all change lists of the current session user have to be considered.
     * In that case, <code>getChangeLists()</code> will return an empty list.
     * @return true if all change lists will be considered
     */
    public boolean considerAllUserChangelists() {
        // A null list with the flag set means "all of the user's change lists"; with the flag
        // clear it means none.
        return (useChangeList && changelists == null);
	}
	

	/**
	 * @return the change lists to consider for the query operation. Can also be an empty List, but is never <code>null</code>.
     *  If <code>considerChangelists()</code> returned true and this method returns an empty list,
     *  all change lists of the current session user have to be considered.
	 */
	public List<IGUID> getChangeLists() {
		if (changelists != null) {
            return Collections.unmodifiableList(changelists);
		} else {
			// Returns a fresh empty list when all of the user's lists are meant or none, so
			// callers must also check considerChangelists() to tell the two apart.
			return new ArrayList<IGUID>(0);
		} 
	}

    /**
     * The user name to be used for cursor operations. In case of null, the session user is used.
     * @return user name
     */
    public String getUserName() {
        return this.userName;
    }
    

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof CLContext)) {
			return false;
		}
		CLContext that = (CLContext) obj;
        // userName is not compared, so a context for another user equals ALL_USER_CHANGELISTS.
        if (this.useChangeList != that.useChangeList) {
			return false;
		}
        if (this.changelists == null) {
            return this.changelists == that.changelists;
        } else {
		return changelists.equals(that.changelists);
	}
        
	}

	/**
	 * @see Object#hashCode()
	 */
	@Override
    public int hashCode() {
        // Consistent with equals: NO_CHANGELISTS and ALL_USER_CHANGELISTS both hash to 0 but are
        // not equal.
        return changelists == null? 0 : changelists.hashCode();
	}

    /**
     * For test purposes and logging, a String for this context instance.
     * @return String for this context instance
     */
    @Override
    public String toString() {
        if (this.considerChangelists()) {
            if (this.considerAllUserChangelists()) {
                return "<all user CLs>";
            } else {
                final int size = this.getChangeLists().size();
                // One list prints as "<1CL>" with no space; two lists print as "<2 CLs>".
                return (size < 2)? "<" + size + "CL>" : "<" + size + " CLs>";
            }
        } else {
            return "<no CL>";
        }
    }

	/**
	 * Creating a copy of CLContext objects is not supported.
     * 
     * @throws CloneNotSupportedException always
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

 
}
