/*
 * Remote contract for querying propagation lists. The same search filter yields either owner names
 * or list data, and the items of one list are fetched separately.
 */
package com.sap.aii.ib.sbeans.propagation;

import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.propagation.PropagationListException;
import com.sap.aii.ib.core.propagation.PropagationlistSearchFilter;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;

/**
 * Item lookup takes a list, such as one returned by getPropagationLists, and caps results with
 * maxResults. It may also fail with XiServerItemException.
 */
public interface PropagationListBI extends GeneralBusinessInterface
{
	/**
	 * @direction out
	 */
	String[] getPropagationListOwners(PropagationlistSearchFilter filter) throws PropagationListException,RemoteException;
	/**
	 * @direction out
	 */
	PropagationListData[] getPropagationLists(PropagationlistSearchFilter filter) throws PropagationListException,RemoteException;
	
	
	
	/**
	 * @direction out
	 */
	XiServerItem[] getPropagationlistItems(PropagationListData list,int maxResults,boolean inactivesTreatedAsErrors) throws PropagationListException,
					XiServerItemException,
					RemoteException;
}
