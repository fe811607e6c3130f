/*
 * Holds the settings a query runs under (changelist context, delete mode, table choice and
 * changelist-only flag) and derives the query type from which context interface the runtime object
 * implements. Constructors fill the fields, and the four-argument form forces the changelist
 * context to NO_CHANGELISTS for original tables. getQCType, the getters and the private changelist
 * comparison then feed equals and hashCode. Two contexts are equal when all settings match and
 * their changelist contexts match. Instances share nothing but one static logger.
 */
package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.utilxi.log.api.Logger;

public class QueryContextImpl implements QueryContext
{
    private static final long serialVersionUID = 42;
    private static final Logger	log = Logger.getLogger(QueryContextImpl.class.getName()); 
    /**
     * Null only when a constructor is given null; the no-argument constructor sets all user
     * changelists.
     */
    CLContext clContext = null;	
    char deleteMode     = DeleteMode.NON_DELETED;
    /**
     * These defaults stay in effect for the two-argument constructor, which sets only the
     * changelist context and delete mode, so such a context queries sync tables and not only
     * changelists.
     */
    boolean useSyncTables = true;
    boolean considerChangelistsOnly = false;
    
    /**
     * This constructor creates a standard QueryContextImpl with the following properties (default):
     * It considers all user changelists, does not consider deleted objects and works with the sync tables.
     */
    QueryContextImpl()
    {
    	/** Standard Properties of a QueryContextImpl */
    	this.clContext = CLContext.ALL_USER_CHANGELISTS;
    	this.deleteMode = DeleteMode.NON_DELETED;
    }
    
    QueryContextImpl(CLContext clContext, char deleteMode)
    {
    	this.clContext = clContext;
    	this.deleteMode = deleteMode;
    }
    
    /**
     * Querying original tables with a non-null context other than NO_CHANGELISTS logs a warning
     * and substitutes NO_CHANGELISTS; a null context is kept as given.
     */
    QueryContextImpl(CLContext clContext, char deleteMode, boolean useSyncTables, boolean considerChangelistsOnly)
    {
    	if (( !useSyncTables ) &&
    		(clContext != null) &&
    		(!clContext.equals(CLContext.NO_CHANGELISTS))) 
    	{
    		log.warning("Using a changelist context different from the NO_CHANGELISTS context"
    						+ " does not make sense when querying on the original tables! ");
    		clContext = CLContext.NO_CHANGELISTS;
    	}
		this.clContext = clContext;
    	this.deleteMode = deleteMode;
    	this.useSyncTables = useSyncTables;
    	this.considerChangelistsOnly = considerChangelistsOnly;
    }
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#getCLContext()
	 */
    public CLContext getCLContext()
	{
		return clContext;	
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#getDeleteMode()
	 */
    public char getDeleteMode()
	{
		return deleteMode;
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#getQCType()
	 */
	public char getQCType()
	{
		// The first matching interface wins, so an object implementing several of them reports the
		// earlier type; anything matching none reports TECH_TYPE.
		if(this instanceof DirQueryContext)
		{
			return QCTypes.DIR_TYPE;
		}
		else if(this instanceof BuSysQueryContext)
		{
			return QCTypes.BS_TYPE;
		}
		else if(this instanceof WorkspaceQueryContext)
		{
			return QCTypes.WK_TYPE;
		}
		else
		{
			return QCTypes.TECH_TYPE;
		}
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#useSyncTables()
	 */
	public boolean useSyncTables()
	{
		return useSyncTables;
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#usedTables()
	 */
	public char usedTables()
	{
		// This implementation reports only sync or original tables, never BOTH_TABLES.
		return useSyncTables?Tables.SYNC_TABLES_ONLY:Tables.ORIG_TABLES_ONLY;
	}
	/**
	 * @see com.sap.aii.ib.core.query.QueryContext#considerOnlyChangelists()
	 */
	public boolean considerOnlyChangelists()
	{
		return considerChangelistsOnly; 
	}
    /**
     * Clone the QueryContext 
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
    	// Goes through the four-argument constructor, so its original-tables rule applies to the
    	// copied settings as well.
    	return new QueryContextImpl(this.clContext, 
    					this.deleteMode, 
						this.useSyncTables, 
						this.considerChangelistsOnly);
    }
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
    public boolean equals(Object o)
    {
    	// Comparison uses only the interface getters, so any QueryContext implementation with the
    	// same type, table choice, delete mode, changelist flag and a matching changelist context
    	// counts as equal.
    	if(!(o instanceof QueryContext))
    	{
    		return false;
    	}
    	QueryContext qc = (QueryContext)o;
    	if(qc == null)
    	{
    		return false;
    	}
    	if(qc.getQCType()!=this.getQCType())
    	{
    		return false;
    	}
    	if(qc.useSyncTables()!=this.useSyncTables())
    	{
    		return false;
    	}
    	if(qc.getDeleteMode()!=this.getDeleteMode())
    	{
    		return false;
    	}
		if(qc.considerOnlyChangelists()!=this.considerOnlyChangelists())
		{
			return false;
		}
    	return check(qc.getCLContext());
    }
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    { 
		// Java precedence makes this (type + 10 or 20 + delete mode) XOR the changelist hash; e.g.
		// directory type 'D' (68) with sync tables (10) and NON_DELETED 'N' (78) gives 156, which
		// is then XORed with getClHash().
		return	this.getQCType() + 
				(this.useSyncTables()?10:20) + 
				this.getDeleteMode() ^ 
				this.getClHash();
    }
    /**
     * Hashes an all-user-changelists context by its user name, in step with how check() compares
     * such contexts; other contexts use their own hashCode, and a null context gives 1.
     */
    private int getClHash()
    {
    	CLContext clContext = this.getCLContext();
    	int ret=1; 
    	/** a missing changelist context hashes to 1 */
    	if(clContext != null)
    	{
    		if(clContext.considerAllUserChangelists() && (clContext.getUserName()!=null))
    		{
    			ret = ret ^ clContext.getUserName().hashCode();
    		}
    		else
    		{
    			ret = ret ^ clContext.hashCode();
    		}
    	}
    	return ret;
    }
    /**
     * Compares changelist contexts by kind: both null match; all-user contexts match on user name;
     * explicit changelist contexts match when the lists have the same size and every entry of this
     * list is contained in the other, so [A, B] matches [B, A]; otherwise both must consider no
     * changelists.
     */
    private boolean check(CLContext inClCtx)
    {
		if (inClCtx == null) 
		{
			return (this.clContext == null);
		}
		if (this.clContext == null)
		{
			return false;
		}
		if (this.clContext.considerAllUserChangelists())
		{
			if (inClCtx.considerAllUserChangelists())
			{
				if (this.clContext.getUserName() == null)
				{
					/**
					 * this should never happen
					 */
					return inClCtx.getUserName() == null;
				} 
				else 
				{
					return this.clContext.getUserName().equals(inClCtx.getUserName());
				}
			} 
			else 
			{
				return false;
			}
		} 
		else if (this.clContext.considerChangelists()) 
		{
			if (!inClCtx.considerChangelists())
			{
				return false;
			} 
			else 
			{
				if (this.clContext.getChangeLists() == null) 
				{
					/**
					 * this should never happen
					 */
					return (inClCtx == null);
				} 
				else 
				{
					if (inClCtx == null) 
					{
						return false;
					}
					if (this.clContext.getChangeLists().size() != inClCtx.getChangeLists().size()) 
					{
						return false;
					} 
					else 
					{
						boolean ok = true;
						for (int i = 0; i < this.clContext.getChangeLists().size(); i++) 
						{
							if (!inClCtx.getChangeLists().contains(this.clContext.getChangeLists().get(i))) 
							{
								ok = false;
								break;
							}
						}
						return ok;
					}
				}
			}
		}
		else
		{
			return !inClCtx.considerChangelists();
		}
    }	
}
