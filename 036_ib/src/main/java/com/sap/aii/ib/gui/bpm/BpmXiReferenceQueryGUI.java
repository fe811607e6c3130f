/*
 * Extends the BPM reference query with client-side lookups that resolve references to repository
 * objects and run workspace queries. The two object getters first check the inherited buffer by
 * reference. On a miss they read through ObjectHandler in the session user's language and store
 * the result back in that buffer. The two query methods build a workspace query context from the
 * reference's SwcContext and request fixed columns for one object type. Every method returns null
 * on failure instead of throwing.
 */
package com.sap.aii.ib.gui.bpm;

import com.sap.aii.ib.bom.bpm.BpmXiReferenceQuery;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.ResourceException;

public class BpmXiReferenceQueryGUI extends BpmXiReferenceQuery
{
	private static final long serialVersionUID = 42;


	public XiObject getXiObject(XiReference ref)
	{
		Language langu = SessionInformation.getInstance().getUserLanguage();

		try 
		{
			// A buffered entry is cast to XiObject without a type check; if the cast fails, the
			// catch below turns it into a null result.
			Object obj = getFromBuffer(ref);

			if (obj != null)
			{
				return (XiObject) obj;
			}

			// On a buffer miss, the object is read in the session user's language and stored, so
			// the next call with the same reference is answered from the buffer.
			XiObject xiObj = ObjectHandler.newInstance().read( ref, new LanguageSettings(langu, true) );

			setToBuffer(ref, xiObj);

			return xiObj;
		}
		catch (Exception e)
		{
		}

		// Reached on any exception, so a failed read returns null and leaves the buffer unchanged.
		return null;
	}

	public Mapping getMappingObject(XiReference ref)
	{
		Language langu = SessionInformation.getInstance().getUserLanguage();

		try 
		{
			Object obj = getFromBuffer(ref);
            
			// Unlike getXiObject, a buffered entry of another type is ignored; the object is read
			// again and replaces that entry in the buffer.
			if (obj != null && obj instanceof Mapping)
			{
				return (Mapping)obj;
			}
            
			Mapping map = (Mapping)ObjectHandler.newInstance().read( ref, new LanguageSettings(langu, true) );
			setToBuffer(ref, map);
			return map;
		}
		catch (Exception e)
		{
		}

		return null;
	}

	protected Object[][] executeQueryMsgInterface(XiReference ref)
	{
		try
		{
			QueryCondition queryCondition = QueryUtils.getQueryConditionForKey( ref.getKey() );
		
			SwcContext ctx = (SwcContext) ref.getContext();
		
			// Without a context, no workspace can be built, so the method returns null before any
			// query runs.
			if ( ctx == null )
			{
				return null;
			}
		
			QueryContext queryContext = QueryContext.Factory.getWorkspaceQueryContext(
				new WorkspaceId( ctx.getSwcGuid(), ctx.getSupportPackage() ),
				true, 
				CLContext.ALL_USER_CHANGELISTS, 
				'N');
		
			// Each result row holds the four requested attributes in this order, for objects of
			// type OPERATION that match the reference key.
			Object[][] res = Query.getInstance().generalQuery(
				new XiTypeId[] { XiTypeId.OPERATION },
				queryContext,
				queryCondition,
				new String[] {"RA_LINK_ROLE","RA_LINK_TARGET_REFERENCE","CATEGORY","IS_SYNCHRONOUS"}
				);
		
			return res;
		}
		catch (QueryServiceException qsex)
		{
		}
		catch (UserAuthorizationException qspex)
		{
		}
		catch (ResourceException qspex)
		{
		}
		// Any of the three caught exceptions also yields null, so callers cannot tell a failed
		// query from a missing context.
		return null;
	}

	protected Object[][] executeQueryFaultMsgType(XiReference ref)
	{
		try
		{
			QueryCondition queryCondition = QueryUtils.getQueryConditionForKey( ref.getKey() );
		
			SwcContext ctx = (SwcContext) ref.getContext();
		
			if ( ctx == null )
			{
				return null;
			}
		
			QueryContext queryContext = QueryContext.Factory.getWorkspaceQueryContext(
				new WorkspaceId( ctx.getSwcGuid(), ctx.getSupportPackage() ),
				true, 
				CLContext.ALL_USER_CHANGELISTS, 
				'N');
		
			// Same flow as executeQueryMsgInterface, but for FAULTMESSAGE_TYPE objects, with each
			// row holding only XMLPAYLOADNS.
			Object[][] res = Query.getInstance().generalQuery(
				new XiTypeId[] { XiTypeId.FAULTMESSAGE_TYPE },
				queryContext,
				queryCondition,
				new String[] {"XMLPAYLOADNS"}//return type
				);
		
			return res;
		}
		catch (QueryServiceException qsex)
		{
		}
		catch (UserAuthorizationException qspex)
		{
		}
		catch (ResourceException qspex)
		{
		}
		return null;
	}

}
