/*
 * Client-side implementation of IVersionHistory that forwards each history query to the remote
 * VersionHistoryBean. One shared instance is built at class load with the login service from
 * LoginServiceProvider. Each business method gets the bean through the inherited getBean, passes
 * the XiReference argument on unchanged and returns the bean's result as it is. RemoteException
 * and RuntimeException go to the inherited handlers, which are expected to throw; the
 * AssertionError after each handler call only satisfies the compiler's check that every path
 * returns or throws.
 */
package com.sap.aii.ib.client.versioning.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.core.versioning.history.IVersionHistory;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.sbeans.versioning.history.VersionHistoryBI;

import java.rmi.RemoteException;

/**
 * 
 * Business object access handler.
 *
 */
public class VersionHistoryHandler extends BeanAccessHandler implements IVersionHistory {

	/**
	 * JNDI name passed to getBean by every business method in this class.
	 */
	private static final String JNDI_BEAN_NAME = "VersionHistoryBean";

	/**
	 * Eagerly created singleton; newInstance hands back this object instead of constructing a new
	 * one, so all callers share it.
	 */
	private static final VersionHistoryHandler theInstance =
		new VersionHistoryHandler();


	private VersionHistoryHandler(){
		super(LoginServiceProvider.getLoginService());
	}

	public static VersionHistoryHandler newInstance(){
		return theInstance;
	}

	/*
	 * Implement business methods ===================================================================================
	 */

	/***************************************************************************
	 * See method description in IVersionHistory.
	 */
	public HistoryReference[] getPredecessorsList(XiReference object) 
		throws VersionHistoryException{
		// Declared outside the try so the RuntimeException handler receives the bean, which is
		// still null when getBean itself failed.
		VersionHistoryBI bean = null;		
		try{
			bean = (VersionHistoryBI)getBean(JNDI_BEAN_NAME);
			// Returns the predecessors exactly as the bean computes them; the client adds no
			// filtering or sorting.
			return bean.getPredecessorsList(object); 
			
		}
		catch (RemoteException remex){
            handleRemoteExInBusinessMethod(remex);
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
		catch (RuntimeException re){
            handleRuntimeExInBusinessMethod(re, bean);
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");

		}
	}

	/***************************************************************************
	 * See method description in IVersionHistory.
	 */
	public HistoryReference[] getSuccessorsList(XiReference object) 
		throws VersionHistoryException{
		VersionHistoryBI bean = null;	
		try{
			bean = (VersionHistoryBI)getBean(JNDI_BEAN_NAME);
			// Mirrors getPredecessorsList but asks the bean for successors instead.
			return bean.getSuccessorsList(object); 
			
		}
		catch (RemoteException remex){
            handleRemoteExInBusinessMethod(remex);
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
		catch (RuntimeException re){
            handleRuntimeExInBusinessMethod(re, bean);
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");

		}
	}

	/***************************************************************************
	 * See method description in IVersionHistory.
	 */
	public HistoryReference[] getPredecessorsListForDeletedVersion(XiReference objectRef) 
		throws VersionHistoryException{
		VersionHistoryBI bean = null;	
		try{
			bean = (VersionHistoryBI)getBean(JNDI_BEAN_NAME);
			// Same call pattern, but for a reference whose version has been deleted, so a separate
			// bean operation is used.
			return bean.getPredecessorsListForDeletedVersion(objectRef); 
			
		}
		catch (RemoteException remex){
            handleRemoteExInBusinessMethod(remex);
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
		catch (RuntimeException re){
            handleRuntimeExInBusinessMethod(re, bean);
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");

		}
	}

	/***************************************************************************
	 * See method description in IVersionHistory.
	 */
	public HistoryReference getPreviousVersion(XiReference objectRef) 
		throws VersionHistoryException{
		VersionHistoryBI bean = null;	
		try{
			bean = (VersionHistoryBI)getBean(JNDI_BEAN_NAME);
			// Returns a single HistoryReference rather than an array, and passes on any null
			// result from the bean unchanged.
			return bean.getPreviousVersion(objectRef); 
	 		
		}
		catch (RemoteException remex){
            handleRemoteExInBusinessMethod(remex);
            throw new AssertionError("handleRemoteExInBusinessMethod() should have thrown exception");

		}
		catch (RuntimeException re){
            handleRuntimeExInBusinessMethod(re, bean);
            throw new AssertionError("handleRuntimeExInBusinessMethod() should have thrown exception");

		}
	}
}
