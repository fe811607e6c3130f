package com.sap.aii.ib.client.prop;

import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.core.propagation.PropagationlistSearchFilter;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.propagation.PropagationListBI;

import java.rmi.RemoteException;

/**
 * This class provides delegate methods to the methods of the Propagation List
 * Bean Interface. It hides the bean lookup and the login service
 * from clients of the services offered by the PropagationListBean. The class is a
 * Singleton, to request an instance of the class, the {@link #getInstance()}
 * method can be used.
 */
public class PropagationListHandler extends BeanAccessHandler {

	private static final String JNDI_NAME = "PropagationListBean";

	/**
	 * The single instance is built eagerly when the class loads, so the login service is fetched
	 * at that moment and every caller shares this handler.
	 */
	private static final PropagationListHandler theInstance = new PropagationListHandler();

	/**
	 * create an instance of the PropagationListHandler.
	 */
	private PropagationListHandler() {
		super(LoginServiceProvider.getLoginService());
	}

	/**
	 * returns the Singleton instance of this class.
	 * @return the Singleton instance
	 */
	public static PropagationListHandler getInstance() {
		return theInstance;
	}

	/**
	 * get the owners of propagation lists requested by the search filter.
	 * @param searchFilter
	 * @return an array of owners
	 */
	public String[] getPropagationListOwners(PropagationlistSearchFilter searchFilter)
	throws PropagationListException {
		// Declared outside the try so the runtime-exception handler receives the bean, or null
		// when getBean itself failed.
		PropagationListBI prop = null;
		try {
			prop = (PropagationListBI) getBean(JNDI_NAME);
			return prop.getPropagationListOwners(searchFilter);
		} catch (RemoteException remex) {
			// The handler is expected to always throw; the AssertionError only satisfies the
			// compiler's need for a return or throw and signals a broken handler contract.
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError(
			"handleRemoteExInBusinessMethod() should have thrown exception");
		} catch (RuntimeException re) {
			// A null prop here means the failure happened during lookup rather than in the remote
			// call.
			handleRuntimeExInBusinessMethod(re, prop);
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
		}
	}

	/**
	 * return a list of propagation lists fulfilling the search filter condition.
	 * @param searchFilter
	 * @return an array of PropagationListData
	 */
	public PropagationListData[] getPropagationLists(PropagationlistSearchFilter searchFilter)
	throws PropagationListException {
		PropagationListBI prop = null;
		try {
			prop = (PropagationListBI) getBean(JNDI_NAME);
			return prop.getPropagationLists(searchFilter);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError(
			"handleRemoteExInBusinessMethod() should have thrown exception");
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, prop);
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
		}
	}

	/**
	 * return items from a propagation list.
	 * @param propagList propagation list
	 * @param upTo max no of items to be returned
	 * @param returnParts also return parts of the items
	 * @return Array of XiServerItems contained in the propagation list
	 * @throws PropagationListException
	 */
	public XiServerItem[] getPropagationlistItems(PropagationListData propagList, int upTo,
	boolean returnParts) throws PropagationListException, XiServerItemException
	{
		PropagationListBI prop = null;
		try {
			prop = (PropagationListBI) getBean(JNDI_NAME);
			// The upTo limit and returnParts flag are passed through unchanged; no range check is
			// made on this side.
			return prop.getPropagationlistItems(propagList, upTo, returnParts);
		} catch (RemoteException remex) {
			handleRemoteExInBusinessMethod(remex);
			throw new AssertionError(
			"handleRemoteExInBusinessMethod() should have thrown exception");
		} catch (RuntimeException re) {
			handleRuntimeExInBusinessMethod(re, prop);
			throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");
		}
	}

}
