package com.sap.aii.ib.client.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceHttp;
import com.sap.aii.ib.sbeans.query.QueryServiceBI;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.Timer;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.perf.TimerFactory;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.rmi.RemoteException;
import java.util.List;

/** Remote enabled access to the Query Service. For details about the arguments
 *  and their setting, see the description of the 'com.sap.aii.ib.core.query.QueryService' interface.
 *  The main methods are
 *  <ul>
 *  <li> generalQuery()
 *  <li> attributeQuery()
 *  <li> specialQuery()
 *  </ul>
 *  This class extends 'com.sap.aii.ib.clsif.gen.BeanAccessHandler' for Remote calls of the
 *  QueryService methods to the QueryServiceBean.
 * @see com.sap.aii.ib.core.query.QueryService
 * @see com.sap.aii.ib.sbeans.query.QueryServiceBI
 */
public class Query extends BeanAccessHandler
{

	private static final String QSB_JNDI_NAME = "QueryServiceBean";
	/**
	 * Holds only messages from the most recent call on this instance; every public query method
	 * that touches it clears it first.
	 */
	private MessageList statusMsg; /* contains helpful messages to be shown in Client (GUI) */
	private boolean rmi;

    private Query () {
		super (LoginServiceProvider.getLoginService());
		AIIProperties prop = AIIProperties.getInstance();
		// Any value other than "true" (case-insensitive) selects the HTTP tunnel; the property
		// defaults to RMI.
		rmi = Boolean.valueOf(prop.getProperty("com.sap.aii.ib.client.query.rmi", "true")).booleanValue();
    }

    public static Query getInstance() {
        // Not a singleton: each call creates a new instance, so status messages are never shared
        // between callers.
        return new Query();
    }

	private QueryServiceBI getBean(){
		 return (QueryServiceBI) getBean(QSB_JNDI_NAME);
	}

	/** Remote call of generalQuery procedure.
	 * @param types the requested object types to be queried
	 * @param context includes the wanted ChangeList
	 * @param condition the condition logic
	 * @param optionals wanted R3Attributes
	 */
	public Object[][] generalQuery (XiTypeId[] types, QueryContext context, QueryCondition condition,
			String[] optionals) throws QueryServiceException, UserAuthorizationException, ResourceException {

			// Cleared before the call so a failed query leaves no message from an earlier one.
			clearMsg();
			Timer timer = TimerFactory.startTimer("General Client Query");
			QueryResultContainer result = callGeneralQuery(types, context, condition, optionals);
			timer.stop();
			addMsg(result);
			return result.getResultSet();
	}

    /** Remote call of generalQuery procedure returning container of ResultSet.
     *  Used by ClientQueryService
     */
    public QueryResultContainer callGeneralQuery(XiTypeId[] types, QueryContext context,
    		QueryCondition condition,String[] optionals)
    throws QueryServiceException, UserAuthorizationException, ResourceException
    {
		// Only this path and specialQuery offer an HTTP fallback; attributeQuery and
		// cross-reference lookups always need RMI.
		if (rmi) {
			QueryServiceBI bean = null;
			try {
				bean = getBean();
				return bean.generalQuery(types, context, condition, optionals);
			} catch (RemoteException remex) {
				handleRemoteExInBusinessMethod(remex);
				// Reached only if the handler returns instead of throwing; the throw also
				// satisfies the compiler's need for a return.
				throw new UnreachableException();
			} catch (RuntimeException re) {
				// bean is null when the lookup itself failed.
				handleRuntimeExInBusinessMethod(re, bean);
				throw new UnreachableException();
			}
		} else { // via httpTunnel
			QueryServiceHttp service = new QueryServiceHttp();
			return service.generalQuery(types, context, condition, optionals);

		}
    }

    /** Remote call of attributeQuery procedure returning container of ResultSet.
     *  Used by ClientQueryService
     */
    public QueryResultContainer callAttributeQuery (XiReference[] links, String[] optionals, CLContext clContext,
					  char deleteMode, boolean considerChangelistsOnly)
	 throws QueryServiceException, UserAuthorizationException, ResourceException
	 {
		if (rmi) {
			QueryServiceBI bean = null;
			try {
				bean = getBean();
				return bean.attributeQuery(links, optionals, clContext, deleteMode, considerChangelistsOnly);
			} catch (RemoteException remex) {
				handleRemoteExInBusinessMethod(remex);
				throw new UnreachableException();
			} catch (RuntimeException re) {
				handleRuntimeExInBusinessMethod(re, bean);
				throw new UnreachableException();
			}
		} else { // via httpTunnel: not supported
			// With rmi disabled this method is unavailable, unlike generalQuery.
			throw new UnsupportedOperationException("The attribute query over http is not supported.");
		}

	 }

	/** Remote call for attributeQuery procedure. This procedure is used for retrieving
	  * runtime data for a set of XiReferences.
	  * @param links References to XiServerItems
	  * @param optionals wanted R3Attributes
	  * @param clContext Requested ChangeList
	  * @param deleteMode delete mode passed to the query service
	  * @param considerChangelistsOnly passed to the query service
	  * @return Array with results
	  */
	 public Object[][] attributeQuery (XiReference[] links, String[] optionals, CLContext clContext,
					  char deleteMode, boolean considerChangelistsOnly)
	 throws QueryServiceException, UserAuthorizationException, ResourceException
	 {
		// This method always uses the bean and ignores the rmi setting, unlike callAttributeQuery.
		clearMsg();
		QueryServiceBI bean = null;
		try {
			bean = getBean();
			Timer timer = TimerFactory.startTimer("Attribute Client Query");
			QueryResultContainer result = bean.attributeQuery(links, optionals, clContext, deleteMode, considerChangelistsOnly);
			timer.stop();
			addMsg(result);
			return result.getResultSet();
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new UnreachableException();
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new UnreachableException();
		}
	 }

	 /** Remote Call for the method specialQuery. See QueryService for the parameters.
	  * @see com.sap.aii.ib.core.query.QueryService
	  */
	 public Object[] specialQuery(String queryType, Object constraints, Object attributes)
	 throws QueryServiceException, UserAuthorizationException, ResourceException
	 {
		clearMsg();
		if (rmi) {
			QueryServiceBI bean = null;
			try {
				bean = getBean();
				Timer timer = TimerFactory.startTimer("Special Client Query");
				Object[] o = bean.specialQuery(queryType, constraints, attributes);
				timer.stop();
				// The bean's result array is expected to hold the container at index 0; an empty
				// array throws an index exception, which reaches the runtime handler.
				QueryResultContainer result = (QueryResultContainer)o[0];
				addMsg(result);
				return result.getResultSet();
			} catch (RemoteException remex) {
				handleRemoteExInBusinessMethod(remex);
				throw new UnreachableException();
			} catch (RuntimeException re) {
				handleRuntimeExInBusinessMethod(re, bean);
				throw new UnreachableException();
			}
		} else { // via httpTunnel
			QueryServiceHttp service = new QueryServiceHttp();
			QueryResultContainer result = service.specialQuery (queryType, constraints, attributes);
			addMsg (result);
			return result.getResultSet();
		}
	}

    /** Get cross references like used datatypes, services etc. for a given object
     * @param targetObject Reference of the object we want to search from
     * @param refTypes List of referenced types
     * @param refSwcGuids List of Guids of SoftwareComponentVersions
     * @param context requested changelist
     * @param transitive whether references are followed transitively
     */
    public CRResultObject[] getCrossReferences (XiReference targetObject, List refTypes, List refSwcGuids, CLContext context, boolean transitive)
        throws QueryServiceException, UserAuthorizationException, ResourceException
    {
        clearMsg();
        QueryServiceBI bean = null;
        try {
            bean = getBean();
            Timer timer = TimerFactory.startTimer("Cross reference Client Query");
            // Passes false for specialGuiCall, so this overload behaves like the six-argument one
            // called with false, plus timing.
            CRResultObject[] result = bean.getCrossReferences(targetObject, refTypes, refSwcGuids, context, transitive, false);
            timer.stop();
            return result;
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, bean);
            throw new UnreachableException();
        }
    }

    /** Overloaded method used by special GUI calls. It passes the specialGuiCall
     *  flag on to the bean and records no timer.
     */
    public CRResultObject[] getCrossReferences (XiReference targetObject, List refTypes, List refSwcGuids, CLContext context,
            boolean transitive, boolean specialGuiCall)
        throws QueryServiceException, UserAuthorizationException, ResourceException
    {
        clearMsg();
        QueryServiceBI bean = null;
        try {
            bean = getBean();
            return bean.getCrossReferences(targetObject, refTypes, refSwcGuids, context, transitive, specialGuiCall);
        } catch (RemoteException remex) {
            handleRemoteExInBusinessMethod(remex);
            throw new UnreachableException();
        } catch (RuntimeException re) {
            handleRuntimeExInBusinessMethod(re, bean);
            throw new UnreachableException();
        }
    }


	/** check if objects matching the condition exist in a given change list.
	 *  @param types the requested object types to be queried
	 *  @param context includes the wanted ChangeList
	 *  @param condition the condition logic
	 *  @return <code>true</code> if objects exist otherwise, <code>false</code>.
	 */
	public boolean resultObjectExists (XiTypeId[] types, QueryContext context,
									  QueryCondition condition)
	throws QueryServiceException, ResourceException, UserAuthorizationException
	{
		// Goes through generalQuery, so it also resets and refills the status messages.
		Object[][] res = generalQuery(types, context, condition, null);
		boolean exists = false;
		if (res != null && res.length > 0 ) {
			// An empty result set means false; otherwise the first cell must be a Boolean.
			exists = ((Boolean) res[0][0]).booleanValue();
		}
		return exists;
	}

	public Message getStatusMsg() {
		// Null when the last call produced no message.
		return statusMsg;
	}

	public boolean hasStatusMsg() {
		return (statusMsg != null);
	}

	private void clearMsg() {
		statusMsg = null;
	}

	private void addMsg(QueryResultContainer result) {
		// A null container or a container without a message leaves statusMsg unchanged, so
		// hasStatusMsg stays false after clearMsg.
		if (result == null) {
			return;
		}
		Message msg = result.getMessage();
		if (msg == null) {
			return;
		}
		// Created lazily so that hasStatusMsg reports true only once a message has actually been
		// added.
		if (statusMsg == null) {
			statusMsg = new MessageList();
		}
		statusMsg.add(msg);
	}

}
