package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.bpm.BpmXiReferenceQuery;
import com.sap.aii.ib.bom.bpm.BpmXiReferenceQueryProvider;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.InterfaceCategory;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches operations, filtered by interface category and sync mode according to queryKey.
 */
public class InterfaceSearchHelp extends SimpleTypeSearchHelp {
	//Key values to change the Interface Category cond
	/**
	 * Abstract synchronous interface
	 */
	public static final int ABSTRACT_SYNC =  1;
	/**
	 * Abstract asynchronous interface
	 */
	public static final int ABSTRACT_ASYNC= 2;
	/**
	 * Abstract interface, both sync and async
	 */
	public static final int ABSTRACT_SYNC_ASYNC =3;
	/**
	 * In bound synchronous interface
	 */
		public static final int INBOUND_SYNC =4;
	/**
	 * In bound asynchronous interface
	 */
	public static final int INBOUND_ASYNC =5;
	/**
	 * In bound asynchronous and synchronous  interface
	 */
	public static final int INBOUND_SYNC_ASYNC =6;
	/**
	 * Out bound synchronous interface
	 */
	public static final int OUTBOUND_SYNC = 7;
	
	/**
	 * Out bound asynchronous interface
	 */
	public static final int OUTBOUND_ASYNC = 8;
	/**
	 * Out bound asynchronous and synchronous interface
	 */
		public static final int OUTBOUND_SYNC_ASYNC = 9;
	
	/**
	 * Non-abstract (in bound or out bound) synchronous interface
	 */
	public static final int INBOUND_OUTBOUND_SYNC = 10;
	/**
	 * Non-abstract (in bound or out bound) asynchronous interface
	 */
	public static final int INBOUND_OUTBOUND_ASYNC =11;
	/**
	 * Non-abstract (in bound or out bound) synchronous and asynchronous interface
	 */
	public static final int INBOUND_OUTBOUND_SYNC_ASYNC =12;
	
	public int queryKey = 0;
	
	private Frame dialogOwner;

	private QueryContext queryContext;
	
	private InterfaceQueryConditions intfConditions=null;
	
	public InterfaceSearchHelp(Frame dialogOwner,VersionContext swcContext) {
		// Searches operations rather than interfaces; the interface filters are added as
		// conditions.
		super (dialogOwner,swcContext,XiTypeId.OPERATION);
		this.dialogOwner = dialogOwner;

		queryContext = QueryContext.Factory.getWorkspaceQueryContextStandard (new WorkspaceId(((SwcContext)swcContext).getSwcGuid()));
		// Defaults to abstract asynchronous; setQueryCrieteria already initialises the conditions,
		// so the following call repeats that work.
		setQueryCrieteria(InterfaceSearchHelp.ABSTRACT_ASYNC);
		initialiseQueryCriteria();
	}
	
	 private void initialiseQueryCriteria()
	 {
		 // A key outside 1 to 12 leaves intfConditions unchanged, which is null if no valid key
		 // was ever set.
		 if(queryKey == InterfaceSearchHelp.ABSTRACT_SYNC)
			{
		 	intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,false,false,false);
			}
			if(queryKey == InterfaceSearchHelp.ABSTRACT_ASYNC)
			{
			 intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,true,false,false);
			}
			if(queryKey == InterfaceSearchHelp.ABSTRACT_SYNC_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,false,true,false);
			}
			if(queryKey == InterfaceSearchHelp.INBOUND_SYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.INBOUND,false,false,false);
			}
			if(queryKey == InterfaceSearchHelp.INBOUND_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.INBOUND,true,false,false);
			}
			if(queryKey == INBOUND_SYNC_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.INBOUND,false,true,false);
			}
			if(queryKey == OUTBOUND_SYNC)
			{
				intfConditions =  new InterfaceQueryConditions(InterfaceCategory.OUTBOUND,false,false,false);
			}
			if(queryKey == OUTBOUND_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.OUTBOUND,true,false,false);
			}
			if(queryKey == OUTBOUND_SYNC_ASYNC)
			{
				intfConditions= new InterfaceQueryConditions(InterfaceCategory.OUTBOUND,false,true,false);
			}
			if (queryKey == INBOUND_OUTBOUND_SYNC)
			{
				// The three combined in/outbound keys use ABSTRACT with bothInOut, which
				// prepareQueryContition turns into CATEGORY not equal to ABSTRACT.
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,false,false,true);
			}
			if(queryKey == INBOUND_OUTBOUND_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,true,false,true);
			}
			if(queryKey == INBOUND_OUTBOUND_SYNC_ASYNC)
			{
				intfConditions = new InterfaceQueryConditions(InterfaceCategory.ABSTRACT,false,true,true);
			}
		 
	 }
	 

	public ISearchCondition[] getUsedConditions() {

		// The category and sync filters go into a copy, so repeated calls don't add them again.
		List conditions = new ArrayList(searchConditions);
		prepareQueryContition(conditions);
		return (ISearchCondition[]) conditions
			.toArray (new ISearchCondition[conditions.size ()]);
	}
	
	public String getToolTip ()
	{
		return "INTERFACE";
	}
	
	
	public boolean validate(XiReference ref)
	{
		//To validate a passed interface
		BpmXiReferenceQuery query = BpmXiReferenceQueryProvider.getImplementation ();
		BpmXiReferenceQuery.InterfaceInfo info = null;
		
		 
		// No interface info means the reference is rejected.
		info = query.getInterfaceInfo (ref);		
		
		if(info == null)
			return false;
		
		boolean isAbstract = info.isAbstract ();
		boolean isAsync = info.isAsynchron ();
		boolean isInBound = info.isInBound ();
		
		 // Each key requires the same category and sync flags that its query conditions filter on.
		 // For example, OUTBOUND_ASYNC needs not abstract, not inbound and asynchronous.
		 if(queryKey == ABSTRACT_SYNC)
		{
			return (isAbstract && !isAsync);
		}
		if(queryKey == ABSTRACT_ASYNC)
		{
		 return (isAbstract && isAsync);
		}
		if(queryKey == ABSTRACT_SYNC_ASYNC)
		{
		 return (isAbstract);
		}
		if(queryKey == INBOUND_SYNC)
		{
		 return (isInBound && !isAsync);
		}
		if(queryKey == INBOUND_ASYNC)
		{
		 return (isInBound && isAsync);
		}
		if(queryKey == INBOUND_SYNC_ASYNC)
		{
		 return (isInBound);
		}
		if(queryKey == OUTBOUND_SYNC)
		{
		 return (!isAbstract && !isInBound && !isAsync);
		}
		if(queryKey == OUTBOUND_ASYNC)
		{
		 return (!isAbstract && !isInBound && isAsync);
		}
		if(queryKey == OUTBOUND_SYNC_ASYNC)
		{
		 return (!isAbstract && !isInBound);
		}
		if (queryKey == INBOUND_OUTBOUND_SYNC)
		{
		 return (!isAbstract && !isAsync);
		}
		if(queryKey == INBOUND_OUTBOUND_ASYNC)
		{
		 return (!isAbstract && isAsync);
		}
		if(queryKey == INBOUND_OUTBOUND_SYNC_ASYNC)
		{
		 return (!isAbstract);
		}
		// Unknown keys reject every reference.
		return false;
	}
	
	/**
	 * Changing the key rebuilds the conditions; each search adds its filters to its own copy of
	 * searchConditions.
	 */
	public void setQueryCrieteria(int key)
	{
		queryKey = key;
		initialiseQueryCriteria();
		
	}
	
	
	// Adds the category and sync conditions for the interface search
	private void prepareQueryContition(List conditions)
	{
		if(!intfConditions.isBothInBoundOutBound ())
		 {
			conditions.add(new QuerySearchCondition("CATEGORY",Operator.EQUAL,intfConditions.getInterface ()));	
		 }
		else
		 {
			conditions.add(new QuerySearchCondition("CATEGORY",Operator.NOT_EQUAL,intfConditions.getInterface ()));	
		 }
		     
		if(!intfConditions.isBothSyncAsync ())
		{
			// Stored as IS_SYNCHRONOUS, so the async flag is inverted. For example, async true
			// gives IS_SYNCHRONOUS equal to false.
			conditions.add(new QuerySearchCondition("IS_SYNCHRONOUS",Operator.EQUAL,new Boolean (!intfConditions.isAsync ())));
		}
	}
	

	private class InterfaceQueryConditions
	{
		/**
		 * Holds the category, the async flag, and whether the sync and category filters are
		 * widened.
		 */
		InterfaceCategory sInterface = InterfaceCategory.ABSTRACT;
		boolean bAsync = true;
		boolean bBothSyncAsync = false;
		boolean bBothInBoundOutBound = false;
		
		/**
		 * @param intf
		 * @param async
		 * @param bothSyncAsync
		 * @param bothInOut
		 */
		public InterfaceQueryConditions(InterfaceCategory intf, boolean async,boolean bothSyncAsync,boolean bothInOut)
		{
			this.sInterface = intf;
			this.bAsync = async;
			this.bBothSyncAsync = bothSyncAsync;
			this.bBothInBoundOutBound = bothInOut;
		}
		
		/**
		 * @return Returns the async.
		 */
		public boolean isAsync()
		{
			return bAsync;
		}
		/**
		 * @return Returns the bothInAndOut.
		 */
		public boolean isBothInBoundOutBound()
		{
			return bBothInBoundOutBound;
		}
		/**
		 * @return Returns the bothSyncAsync.
		 */
		public boolean isBothSyncAsync()
		{
			return bBothSyncAsync;
		}
	
		/**
		 * @return Returns the intf.
		 */
		public InterfaceCategory getInterface()
		{
			return sInterface;
		}

	}
}
