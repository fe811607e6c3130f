/*
 * Remote business contract for storing and reading persistent resources by string key, and for
 * keeping named templates of a resource. Every method declares RemoteException because calls
 * travel through the EJB remote view. Load and save work on arrays, so several resources move in
 * one call.
 */
package com.sap.aii.ib.sbeans.personalization;

import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.personalization.PersistentResource;
import com.sap.aii.ib.core.personalization.PersonalPersistException;
import com.sap.aii.ib.core.personalization.ResourceTemplateDescriptor;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.rmi.RemoteException;

public interface PersonalizationBI extends GeneralBusinessInterface
{
	public PersistentResource [] loadResources(String[] keys) throws RemoteException,PersonalPersistException;

	public void saveResources( PersistentResource[] res) throws RemoteException,PersonalPersistException;
	
	/**
	 * Template operations are addressed by the resource key, and reading or deleting one also
	 * needs its templateKey. Unlike plain load and save, all four also declare
	 * UserAuthorizationException and ResourceException.
	 */
	public void saveResourceAsTemplate(String key,PersistentResource res) throws RemoteException,PersonalPersistException,UserAuthorizationException,ResourceException;	
				
	public PersistentResource readResourceFromTemplate(String key,String templateKey) throws RemoteException,PersonalPersistException,UserAuthorizationException,ResourceException;
	
	public void deleteTemplate(String key, String templateKey) throws RemoteException,PersonalPersistException,UserAuthorizationException,ResourceException;
	
	public ResourceTemplateDescriptor [] getListOfTemplates(String key) throws RemoteException,PersonalPersistException,UserAuthorizationException,ResourceException; 
}
