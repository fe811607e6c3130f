package com.sap.aii.ib.core.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.guid.IGUID;

import java.io.Serializable;

/**
 * The QueryContext interface
 * 
 * QueryContext specifies the context in which a query is executed. It is one part of a QueryDefinition
 * and is processed by a QueryService. In particular a QueryContext contains the following information:
 * <ul>
 * <li>the type of the query context (technical, directory, business system or workspace)</li>
 * <li>a CLContext (which change lists should be involved)</li>
 * <li>whether the result set should include deleted objects (or only deleted objects or only
 * non-deleted objects)</li>
 * <li>whether the sync tables or the original tables are queried</li>
 * <li>whether only changelists should be considered</li>
 * </ul>
 * 
 * <p>QueryContexts should be created by the factory methods of the inner class "Factory".</p>
 * 
 * @see QueryDefinition
 * @see QueryService
 */
public interface QueryContext extends Serializable
{
	/**
	 * Define tables to be used for query: just synchronized (SYNC) tables, original (ORIG) tables, both
	 */
	public interface Tables
	{
		/**
		 * The constant for using the sync tables
		 */
		public static final char SYNC_TABLES_ONLY = 'S';
		/**
		 * The constant for using the original tables
		 */
		public static final char ORIG_TABLES_ONLY = 'O';
		/**
		 * The constant for using both the sync and the original tables
		 */
		public static final char BOTH_TABLES = 'B';
	}
	/**
	 * Single-character codes for how deleted objects are treated; NON_DELETED is the default in
	 * QueryContextImpl.
	 */
	public interface DeleteMode
	{
		/**
		 * Only consider non deleted (active) objects (NON_DELETED mode)
		 */
		final char NON_DELETED = 'N';
		
		/**
		 * Consider both deleted and non deleted objects (BOTH mode)
		 */
		final char BOTH = 'B';
		/**
		 * Only consider deleted objects
		 */
		final char DELETED = 'D';						
	}
	/**
	 * Identify query type: technical, directory, business system or workspace context
	 */
	public interface QCTypes
	{
		/**
		 * The constant for workspace context
		 */
		public static final char WK_TYPE = 'S';
		/**
		 * The constant for technical context
		 */
		public static final char TECH_TYPE = 'T';
		/**
		 * The constant for directory context
		 */
		public static final char DIR_TYPE = 'D';
		/**
		 * The constant for business system (BusinessSystem) context
		 */
		public static final char BS_TYPE = 'B';
	}
	/**
	 * Returns the change list context supporting the query
	 *
	 * @return CLContext
	 */
	CLContext getCLContext();
	/**
	 * Returns the mode how deleted objects are handled
	 *
	 * @return char
	 */
	public char getDeleteMode();
	/**
	 * Returns the type of the query
	 *
	 * @return char
	 */	
	public char getQCType();
	/**
	 * Checks whether the sync tables are used for querying
	 *
	 * @return boolean
	 */
	public boolean useSyncTables();
	/**
	 * Identifies the used database tables
	 *
	 * @return char
	 */
	public char usedTables();
	/**
	 * Determines whether only the change lists should be considered
	 *
	 * @return boolean
	 */
	public boolean considerOnlyChangelists();
	/**
	 * Clone the QueryContext 
	 * @see java.lang.Object#clone()
	 */
	public Object clone();
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 *
	 * @param	o
	 * @return boolean
	 */
	public boolean equals(Object o);
	/**
	 * Factory for QueryContexts
	 */
	static class Factory
	{
		/**
		 * TechQueryContext (factory)
		 * Creates a TechQueryContext with default properties set
		 * 
		 * @param versionSetID
		 * @return QueryContext
		 */
		public static QueryContext getTechQueryContextStandard(IGUID versionSetID)
		{
			// Defaults are set by the one-argument constructor; use getTechQueryContext to choose
			// the changelist context or delete mode.
			return new TechQueryContextImpl(versionSetID);
		}
		/**
		 * TechQueryContext (factory)
		 * Creates a TechQueryContext with explicit properties set
		 *
		 * @param versionSetID
		 * @param clContext
		 * @param deleteMode
		 * @return QueryContext
		 */
		public static QueryContext getTechQueryContext(IGUID versionSetID, CLContext clContext, char deleteMode)
		{
			// Tables and changelist-only handling stay at their defaults;
			// Special.getTechQueryContext also lets the caller choose the tables.
			return new TechQueryContextImpl(versionSetID, clContext, deleteMode);
		}
		/**
		 * DirQueryContext (factory)
		 * Creates a DirQueryContext for queries on the directory content with default properties set
		 *
		 * @return DirQueryContext
		 */
		public static DirQueryContext getDirQueryContextStandard()
		{
			// The no-argument constructor supplies every default; nothing is passed in.
			return new DirQueryContextImpl();
		}
		/**
		 * DirQueryContext (factory)
		 * Creates a DirQueryContext for queries on the directory content with explicit properties set,
		 * using the sync tables
		 * 
		 * @param clContext 
		 * @param deleteMode 
		 * @return DirQueryContext
		 */
		public static DirQueryContext getDirQueryContext(CLContext clContext, char deleteMode)
		{
			// The fixed true selects the sync tables and the fixed false turns off changelist-only
			// mode. Use Special.getDirQueryContext to change either.
			return new DirQueryContextImpl(clContext, deleteMode, true, false);
		}
		/**
		 * BuSysQueryContext (factory)
		 * Creates a BuSysQueryContext for queries on the business system content with default properties set
		 *
		 * @param businessSystemName 
		 * @return BuSysQueryContext
		 */
		public static BuSysQueryContext getBuSysQueryContextStandard(String businessSystemName)
		{
			// Only the business system name is given; the other properties come from the
			// one-argument constructor.
			return new BuSysQueryContextImpl(businessSystemName);
		}
		/**
		 * BuSysQueryContext (factory)
		 * Creates a BuSysQueryContext for queries with explicit properties set, using the sync tables
		 *
		 * @param businessSystemName 
		 * @param clContext 
		 * @param deleteMode 
		 * @return BuSysQueryContext
		 */
		public static BuSysQueryContext getBuSysQueryContext(String businessSystemName, CLContext clContext, char deleteMode)
		{
			// Sync tables and changelist-only mode are fixed to true and false, as in
			// getDirQueryContext.
			return new BuSysQueryContextImpl(businessSystemName,clContext, deleteMode, true, false);
		}
		/**
		 * WorkspaceQueryContext (factory)
		 * Creates a WorkspaceQueryContext for queries on all workspaces with default properties set
		 *
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALLStandard()
		{
			// 'W' is the workspace selector that this factory and the other ALL factories pass.
			// 'B', 'A' and 'L' below select the other workspace sets, so each character must stay
			// paired with its factory.
			return new WorkspaceQueryContextImpl('W');
		}
		/**
		 * WorkspaceQueryContext (factory)
		 * Creates a WorkspaceQueryContext for queries on all workspaces with explicit properties set
		 * 
		 * @param clContext 
		 * @param deleteMode 
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALL(CLContext clContext, char deleteMode)
		{
			// Same 'W' selector as the default variant, with the caller's changelist context and
			// delete mode.
			return new WorkspaceQueryContextImpl('W', clContext, deleteMode);
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on all local workspaces with default properties set
		 *
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALL_LOCAL_Standard()
		{
			// 'B' is the selector used by every ALL_LOCAL factory.
			return new WorkspaceQueryContextImpl('B');
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on all local workspaces with explicit properties set
		 * 
		 * @param clContext 
		 * @param deleteMode
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALL_LOCAL(CLContext clContext, char deleteMode)
		{
			// Same 'B' selector as the default ALL_LOCAL variant.
			return new WorkspaceQueryContextImpl('B', clContext, deleteMode);
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on all workspaces including SLD related ones with default properties set
		 *
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALL_WITH_SLD_Standard() 
		{
			// 'A' is the selector used by every ALL_WITH_SLD factory.
			return new WorkspaceQueryContextImpl('A');
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on all workspaces including SLD related ones with explicit properties set
		 * 
		 * @param clContext
		 * @param deleteMode
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextALL_WITH_SLD(CLContext clContext, char deleteMode)	
		{
			// Same 'A' selector as the default ALL_WITH_SLD variant.
			return new WorkspaceQueryContextImpl('A', clContext, deleteMode);
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on one workspace including underlying workspaces,
		 * considering all user changelists and non deleted objects
		 *
		 * @param id 
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextStandard(WorkspaceId id)
		{
			// One workspace with underlying workspaces included (true), all user changelists and
			// non-deleted objects. These are the values the javadoc promises.
			WorkspaceQueryContextImpl ctx = new WorkspaceQueryContextImpl(new WorkspaceInfo[] { new WorkspaceInfo(id, true) }, 
				CLContext.ALL_USER_CHANGELISTS, QueryContext.DeleteMode.NON_DELETED);
			// The result is typed as the implementation locally but returned through the
			// interface.
			return ctx;
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on one workspace,
		 * optionally including underlying workspaces
		 * 
		 * @param id
		 * @param underlying
		 * @param clContext
		 * @param deletedMode
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContext(WorkspaceId id,
			boolean underlying,
			CLContext clContext, char deletedMode)	
		{
			// Wraps the single id in a one-element WorkspaceInfo array, so it follows the same
			// path as the list factory.
			WorkspaceQueryContextImpl ctx = new WorkspaceQueryContextImpl(new WorkspaceInfo[] { new WorkspaceInfo(id, underlying) }, 
				clContext, deletedMode);
			// Returned through the interface; callers get no access to the implementation.
			return ctx;
		}
		/**
		 * Creates a WorkspaceQueryContext for queries on a set of workspaces
		 * 
		 * @param infoList
		 * @param clContext
		 * @param deletedMode
		 * @return WorkspaceQueryContext
		 */
		public static WorkspaceQueryContext getWorkspaceQueryContextList(WorkspaceInfo[] infoList,
			CLContext clContext, char deletedMode)	
		{
			// The caller's array is passed on as it is; nothing here checks it for null or
			// emptiness.
			WorkspaceQueryContextImpl ctx = new WorkspaceQueryContextImpl(infoList, clContext, deletedMode);
			// Returned through the interface, like the other workspace factories.
			return ctx;
		}
		/**
		 * Factory methods which additionally allow choosing the tables and the changelist handling
		 */
		static public class Special
		{
			/**
			 * Creates a TechQueryContext with explicit properties set
			 * 
			 * @param versionSetID
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @return QueryContext
			 */
			public static QueryContext getTechQueryContext(IGUID versionSetID, CLContext clContext, 
				char deleteMode, boolean useSyncTables)
			{
				// Unlike Factory.getTechQueryContext, this lets the caller pick sync or original
				// tables.
				return new TechQueryContextImpl(versionSetID, clContext, deleteMode, useSyncTables);
			}
			/**
			 * BuSysQueryContext (factory)
			 * Creates a BuSysQueryContext for queries with explicit properties set
			 * 
			 * @param businessSystemName
			 * @param clContext 
			 * @param deleteMode 
			 * @param useSyncTables 
			 * @return BuSysQueryContext
			 */
			public static BuSysQueryContext getBuSysQueryContext(String businessSystemName, CLContext clContext,
				char deleteMode,
				boolean useSyncTables)
			{
				// Changelist-only mode stays false here; only the tables become selectable.
				return new BuSysQueryContextImpl(businessSystemName, clContext, deleteMode, useSyncTables, false);
			}
			/**
			 * DirQueryContext (factory)
			 * Creates a DirQueryContext for queries on the directory content with explicit properties set
			 *  
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @param considerChangelistsOnly 
			 * @return DirQueryContext
			 */
			public static DirQueryContext getDirQueryContext(CLContext clContext, char deleteMode,
				boolean useSyncTables,
				boolean considerChangelistsOnly)
			{
				// The only directory factory that exposes both the table choice and
				// changelist-only mode.
				return new DirQueryContextImpl(clContext, deleteMode, useSyncTables, considerChangelistsOnly);
			}
			/**
			 * Creates a WorkspaceQueryContext for queries on all workspaces with explicit properties set
			 *
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @param considerChangelistOnly
			 * @return WorkspaceQueryContext
			 */
			public static WorkspaceQueryContext getWorkspaceQueryContextALL(CLContext clContext, 
				char deleteMode, 
				boolean useSyncTables,
				boolean considerChangelistOnly)
			{
				// Same 'W' selector as Factory.getWorkspaceQueryContextALL, plus the table and
				// changelist flags.
				return new WorkspaceQueryContextImpl('W', clContext, deleteMode, useSyncTables, considerChangelistOnly);
			}
			/**
			 * Creates a WorkspaceQueryContext for queries on all local workspaces with explicit properties set
			 * 
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @param considerChangelistOnly
			 * @return WorkspaceQueryContext
			 */
			public static WorkspaceQueryContext getWorkspaceQueryContextALL_LOCAL(
				CLContext clContext,
				char deleteMode, 
				boolean useSyncTables,
				boolean considerChangelistOnly)
			{
				// Same 'B' selector as Factory.getWorkspaceQueryContextALL_LOCAL.
				return new WorkspaceQueryContextImpl('B', clContext, deleteMode, useSyncTables, considerChangelistOnly);
			}

			/**
			 * Creates a WorkspaceQueryContext for queries on all workspaces including SLD related ones with explicit properties set
			 *
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @param considerChangelistOnly
			 * @return WorkspaceQueryContext
			 */
			public static WorkspaceQueryContext getWorkspaceQueryContextALL_WITH_SLD(
				CLContext clContext, char deleteMode, boolean useSyncTables, boolean considerChangelistOnly) 
			{
				// Same 'A' selector as Factory.getWorkspaceQueryContextALL_WITH_SLD.
				return new WorkspaceQueryContextImpl('A', clContext, deleteMode, useSyncTables, considerChangelistOnly);
			}
			/**
			 * Creates a WorkspaceQueryContext for queries on the latest SLD related workspaces with explicit properties set
			 * 
			 * @param clContext
			 * @param deleteMode
			 * @param useSyncTables
			 * @param considerChangelistsOnly
			 * @return WorkspaceQueryContext
			 */
			public static WorkspaceQueryContext getWorkspaceQueryContextLATEST_SLD(CLContext clContext, 
				char deleteMode, 
				boolean useSyncTables,
				boolean considerChangelistsOnly)
			{
				// 'L' appears only here. No default variant exists for the latest-SLD workspace
				// set.
				return new WorkspaceQueryContextImpl('L', clContext, deleteMode, 
					useSyncTables, considerChangelistsOnly);
			}

			/**
			 * Creates a WorkspaceQueryContext for queries on a set of workspaces
			 * 
			 * @param infoList
			 * @param clContext
			 * @param deletedMode
			 * @param useSyncTables
			 * @param considerChangelistsOnly
			 * @return WorkspaceQueryContext
			 */
			public static WorkspaceQueryContext getWorkspaceQueryContextList(WorkspaceInfo[] infoList,
				CLContext clContext, char deletedMode, boolean useSyncTables, boolean considerChangelistsOnly)	
			{
				// The infoList array is handed over without copying or validation.
				WorkspaceQueryContextImpl ctx = new WorkspaceQueryContextImpl(infoList, clContext, deletedMode, useSyncTables, considerChangelistsOnly);
				// Returned through the interface.
				return ctx;
			}
		}
	}
}
