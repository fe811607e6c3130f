/*
 * Client-side access to the change list management server beans. Each method that talks to the
 * server fetches a bean through the inherited getBean by JNDI name, forwards its arguments
 * unchanged and returns the bean's result. Only the blocked submit uses the ChangeListMgmtBTABean;
 * every other remote call goes to ChangeListMgmtBean. Remote and runtime exceptions go to
 * inherited handlers that are expected to rethrow them. Both submit paths also turn any version
 * conflicts in the result into a ChangeListMgmtException, so callers get a result back only when
 * there are no conflicts.
 */
package com.sap.aii.ib.client.clmgmt;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon;
import com.sap.aii.ib.core.clmgmt.XiChangelistData;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBI;
import com.sap.aii.ib.sbeans.clmgmt.ChangeListMgmtBTABI;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.guid.IGUID;

import java.rmi.RemoteException;

/**
 * Holds no per-call state of its own, so all callers can share the single instance; any bean
 * caching or login state lives in BeanAccessHandler.
 */
public class ChangeListHandler extends BeanAccessHandler implements IChangeListMgmtCommon {
	/**
	 * JNDI name passed to getBean for every remote call except the blocked submit.
	 */
	private static final String JNDI_NAME = "ChangeListMgmtBean";
	/**
	 * JNDI name of the separate bean, used only by submitChangeListBlocked.
	 */
	private static final String JNDI_NAME_BTA = "ChangeListMgmtBTABean";

	/**
	 * Created eagerly at class initialization, so the login service is fetched the first time this
	 * class is loaded.
	 */
	private static final ChangeListHandler theInstance = new ChangeListHandler();
	/**
	 * Private, so the shared instance is the only one; the login service given to the superclass
	 * is the one current when the class loads.
	 */
	private ChangeListHandler() {
		super(LoginServiceProvider.getLoginService());
	}

	/**
	 * Returns the same shared object on every call despite the name; no new handler is created.
	 */
	public static ChangeListHandler newInstance() {
		return theInstance;
	}

	public ChangeListData getChangeListData(IGUID changeListID) throws ChangeListMgmtException {
		// Starts as null so that if getBean itself throws a RuntimeException, the runtime handler
		// receives null instead of a bean.
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.getChangeListData(changeListID);
		}
		catch (RemoteException remex) {
			// The handler is expected to convert or rethrow the remote exception; the following
			// throw exists only so the compiler sees this path end and so a returning handler
			// fails loudly.
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			// Passes the bean along with the exception so the handler can use it; it may be null
			// here.
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}


	public void revertChangeList(IGUID changeListID)
	throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			// No result is returned; a failed revert shows up only as an exception.
			bean.revertChangeList(changeListID);
			return;
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}


	/**
	 * Convenience overload that always asks the server to perform its check before submitting.
	 */
	public IntegrationResult submitChangeList(IGUID changeListID)
	throws ChangeListMgmtException, ConsistencyException {
		return submitChangeList(changeListID, true);
	}


	public IntegrationResult submitChangeList(IGUID changeListID,
			boolean performCheck)
	throws ChangeListMgmtException,
	ConsistencyException
	{
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			// performCheck is handed to the server unchanged; this class does not check anything
			// itself.
			IntegrationResult submitResult = bean.submitChangeList(changeListID, performCheck);
			VersionConflict[] versionConflicts = submitResult.getVersionConflicts();
			// An empty conflict array means the submit went through, and the result is returned;
			// one or more conflicts turn the whole call into an exception, so the caller never
			// receives a result that contains conflicts.
			if (versionConflicts.length > 0) {
				// All conflicts are combined into one exception, which is then wrapped as a
				// ChangeListMgmtException.
				throw ChangeListMgmtException.createFromException(VersionConflict.createFromVersionConflicts(versionConflicts));
			}

			return submitResult;
		}
		catch (ConsistencyException e) {
			throw e;
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}


	/**
	 * Uses the BTA bean and has no performCheck flag; otherwise it handles conflicts and
	 * exceptions exactly like the two-argument submitChangeList.
	 */
	public IntegrationResult submitChangeListBlocked(IGUID changeListID)
	throws ChangeListMgmtException, ConsistencyException {
		// Typed to the BTA interface because the blocked submit is called on that bean.
		ChangeListMgmtBTABI bean = null;
		try {
			bean = (ChangeListMgmtBTABI) getBean(JNDI_NAME_BTA);
			IntegrationResult submitResult = bean.submitChangeListBlocked(changeListID);
			VersionConflict[] versionConflicts = submitResult.getVersionConflicts();
			// Conflict handling is the same as in submitChangeList: one or more conflicts throw,
			// none returns the result.
			if (versionConflicts.length > 0) {
				throw ChangeListMgmtException.createFromException(VersionConflict.createFromVersionConflicts(versionConflicts));
			}

			return submitResult;
		}
		catch (ConsistencyException e) {
			throw e;
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}

	/**
	 * Only reports the server's answer; the state is changed through setToDefaultChangeList.
	 */
	public boolean isDefaultChangeList(IGUID changeListID)
			throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.isDefaultChangeList(changeListID);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}


	/**
	 * setDefault is forwarded as given, so the same call can both set and clear the default flag
	 * on the server.
	 */
	public void setToDefaultChangeList(IGUID changeListID, boolean setDefault) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			bean.setToDefaultChangeList(changeListID, setDefault);
			return;
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}

	/**
	 * The filter is passed to the server untouched, and the server builds the result array.
	 */
	public ChangeListData[] getChangeLists(ChangelistSearchFilter searchFilter) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.getChangeLists(searchFilter);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/**
	 * Returns the change list data the server sends back after the update, so callers can use it
	 * instead of fetching again.
	 */
	public ChangeListData setChangelistProperties(IGUID changelistID, ChangelistProperties props) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.setChangelistProperties(changelistID, props);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/**
	 * Uses the same filter type as getChangeLists but returns only owner names.
	 */
	public String[] getChangelistOwners(ChangelistSearchFilter searchFilter) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.getChangelistOwners(searchFilter);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon#createChangeList(com.sap.guid.IGUID, java.lang.String, java.lang.String)
	 */
	public ChangeListData createChangeList(IGUID assignedCompID, String name, String shortDescr) throws ChangeListMgmtException {
		// Name, short description and component ID go to the server as given; no validation or
		// defaults are applied here.
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.createChangeList(assignedCompID, name, shortDescr);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon#takeOverForeignChangelist(com.sap.guid.IGUID)
	 */
	public IGUID takeOverForeignChangelist(IGUID openChangelistID) throws ChangeListMgmtException {
		// Returns the ID the server reports for the taken-over change list, which may differ from
		// the ID passed in.
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.takeOverForeignChangelist(openChangelistID);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon#getChangelistObjects(com.sap.aii.ib.core.clmgmt.XiChangelistData)
	 */
	public XiReference[] getChangelistObjects(XiChangelistData changelist) throws ChangeListMgmtException {
		// Forwards -1 as upTo and true as returnParts to the three-argument overload; the meaning
		// of those values is decided by the server bean.
		return getChangelistObjects(changelist, -1, true);
	}
	
	/**
	 * upTo and returnParts are passed through unchanged, so any limit on the size of the result is
	 * applied by the server.
	 */
	public XiReference[] getChangelistObjects(XiChangelistData changelist, int upTo, boolean returnParts) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.getChangelistObjects(changelist, upTo, returnParts);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	/**
	 * Takes a change list ID rather than XiChangelistData, unlike the object and item queries;
	 * upTo is forwarded unchanged.
	 */
	public int getChangelistSize(IGUID changelist, int upTo) throws ChangeListMgmtException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			return bean.getChangelistSize(changelist, upTo);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
	
	
	/**
	 * XiServerItemException is declared but not caught here, so it propagates straight from the
	 * bean call to the caller.
	 */
	public XiServerItem[] getChangelistItems(XiChangelistData changelist, int upTo, boolean returnParts) throws ChangeListMgmtException, XiServerItemException {
		ChangeListMgmtBI bean = null;
		try {
			bean = (ChangeListMgmtBI) getBean(JNDI_NAME);
			// Returns server items instead of the references that getChangelistObjects returns;
			// the same upTo and returnParts are passed through.
			return bean.getChangelistItems(changelist, upTo, returnParts);
		}
		catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError("handleRemoteExInBusinessMethod() "+"should have thrown exception");
		}
		catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, bean);
			throw new AssertionError("handleRuntimeExInBusinessMethod() "+"should have thrown exception");
		}
	}
}
