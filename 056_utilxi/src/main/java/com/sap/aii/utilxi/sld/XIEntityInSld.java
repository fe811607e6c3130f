package com.sap.aii.utilxi.sld;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.lcr.api.cimclient.CIMClientException;
import com.sap.lcr.api.cimclient.LcrException;
import com.sap.lcr.api.sapmodel.CIM_ManagedSystemElement;
import com.sap.lcr.api.sapmodel.JavaCIMObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Represents Java (XI) sub systems, software components and related objects that are registered in
 * the SLD via the LcrApi (taking the Cimclient, CIMOM, SLD route). Objects of this type provide
 * access to the representation in the SLD (CIMObject) and provide additional support functions like
 * (de-)registration and synchronization with SLD.
 * <p>
 * Objects represent an instance in SLD. For single instances reference to
 * {@link com.sap.lcr.api.cim.CIMObject} can be kept directly. For multiple or lists of instances,
 * we keep the {@link SldRepresentation} as a {@link #sldRep} attribute.
 * <p>
 * We assume that the SLD is the leading system of record for XI path instances. That is, others
 * systems have (and need to keep) object- (i.e. instance-) references to the data-structure parts
 * (i.e. the instance data), but are not allowed to cache and keep them after a call is returned.
 * Keys (e.g. name) for unique identification is okay and necessary. This allows us to refresh the
 * data of an object from SLD with #syncFromSld(), i.e. to just get it again from the SLD using
 * {@link #readFromSld(SldProxy)}.
 * <p>
 * As a convention we expect the container to synchronize its Sld content: New instances are added
 * to the SLD with {@link #registerWithSld()} which is responsible for containeds. Deletions need to
 * be realized in {@link #removeFromSld(SldProxy)} by cleaning the SLD content for this instance,
 * which implies to delete containeds also, as CIMClient does not allow to delete sub-entities, we
 * if an instance is deleted we need to properly deregister all children. Syncing an object from
 * SLD requires a proper re-reading of the object relations and attributes. For containeds we can
 * choose as convenience the origin in an exisiting collection of containeds in the instance. But
 * when we use this approach, deletions are not detected. In that case we should be able of simply
 * remove all containeds and to re-read them again.
 * <p>
 * If we use support functions of the LcrApi, e.g. adding a containeds to SLD
 * <code>containerCIMObject.addElement(containedCIMObject);</code> in our implementation we repeat
 * the relation a second time in our XI entity model. As allowed we avoid caching any references to
 * CIMObjects or other relatives, but only cache the data to identify the reference (e.g. CIMobject
 * name, collection inst or not) and the object relations (e.g. containeds). If user does not call
 * or disregard our {@link #registerWithSld()} function, but does add a child using the LcrApi (or
 * deletes some objects), the representation becomes stale.
 */
public abstract class XIEntityInSld
{
	/**
	 * Representation of singular an collection related to this instance. Note: We cannot use the
	 * CIMCalls to get to this info each time, since for accessing the CIM tham we would need to
	 * keep at least the CIMInstance object. TODO Possible enhancement for this is to construct the
	 * sldRepObject on demand for this...
	 */
	private SldRepresentation sldRep = null;
	/** 0-No sync to SLD, 1-Get Contained later, 2-sync from SLD up to this instance only */
	private int syncStatus = 0;
	/** 'e' = old Sld client, 'w' = WBEM, 'a' = AII Sld client */
	private char typeOfSldClient = 'e';

	/** Logger for this class */
	private final Logger log = Logger
			.getLogger(XIEntityInSld.class.getName());

	/** Constructor sets empty SldRep. */
	public XIEntityInSld()
	{
		// Every instance starts with a non-null representation; invalidateSldRep and the
		// syncFromSld variants rely on that and dereference it without a check, so
		// setSldRepObject(null) makes them throw.
		sldRep = new SldRepresentation();
	}

	/**
	 * Returns an object as a String representation. For NULL returns "null". Else relies on an
	 * decent implementation of toString() for this type.
	 */
	protected String asString(Object obj)
	{
		return obj == null ? "null" : obj.toString();
	}

	/**
	 * Get my "owner" instance, other XIObjects that keeps me as a containeds. Object of this type
	 * needs to know the app path the object is from. @returns the instance in the SLD that
	 * represents this object type.
	 */
	abstract public XIEntityInSld getOwner();

	/** Get name of SLD Instance representing this object. */
	public String getSldInstanceName()
	{
		// The cast fails with a ClassCastException if the held CIM object is not a
		// CIM_ManagedSystemElement; a null CIM object means not read or invalidated, so the name
		// is built locally instead.
		CIM_ManagedSystemElement sldInst = (CIM_ManagedSystemElement) getSldRepObject().getCimObject();
		if (sldInst != null)
		{
			return sldInst.getName(); // already constructed!
		}
		else
		{
			return constructSldInstanceName();
		}
	}

	/** Returns name of SLD class representing (modeling) this type of object. */
	public abstract String getSldClassName();

	/**
	 * Get Caption of SLD Instance representing this object. Default implementation returns the SLD
	 * instance name. Derived classes can override this to provide another value.
	 * 
	 * @throws LcrException 
	 * @throws CIMClientException 
	 */
	public String getSldCaption() throws XISldException, CIMClientException, LcrException
	{
		return getSldInstanceName();
	}

	/**
	 * Synchronous read from SLD.
	 */
	protected SldRepresentation syncFromSld(SldProxy proxy)
			throws XISldException
	{
		String instName = SldUtil.asString(getSldInstanceName());
		String methodName = "syncFromSld() for " + instName;
		log.entering(methodName);

		SldRepresentation result = null;
		try
		{
			// The local state is cleared before reading, so if the read fails the object is left
			// with no CIM object and sync status 0 rather than with stale data.
			invalidateSldRep();
			result = readFromSld(proxy);
		}
		catch (XISldException e)
		{
			logExceptionAsWarning(e, "Reading from SLD");
			throw e;
		}
		catch (Exception e)
		{
			logExceptionAsWarning(e, "Reading from SLD");
		    throw new SldReadFailedException(e);
		}

		log.exiting(methodName);
		return result;
	}

	private void logExceptionAsWarning(Exception e, String activity)
	{
		String name = SldUtil.asString(getSldInstanceName());
		// The name lookup itself may construct the name locally when nothing is cached, so this
		// also works after invalidateSldRep.
		log.warning("Exception for " + name + "during " + activity, e);
	}

	/** Synchronous read from SLD. */
	public SldRepresentation syncFromSld() throws XISldException
	{
		// Any type other than 'a' or 'w', including the default 'e', falls through to the
		// CimClient proxy, so 'a' and the default behave the same here.
		switch (getTypeOfSldClient())
		{
		case 'a':
			return syncFromSld(getCimClientProxy());
		case 'w':
			return syncFromSld(getWbemClientProxy());
		}
		return syncFromSld(getCimClientProxy());
	}

	/**
	 * Synchronously read me from SLD. Does not reread containeds. This function is called by the
	 * {@link #syncFromSld(SldProxy)} function: After the preparation for re-reading from SLD, it
	 * just calls the respective function in SldProxy.
	 * 
	 * @see SldProxy#readEntity(XIEntityInSld)
	 */
	protected SldRepresentation readFromSld(SldProxy proxy)
			throws SldReadFailedException
	{
			return proxy.readEntity(this);
	}

	/**
	 * Get err message from Translator.
	 * 
	 * @param key
	 * @return BabelMessage that is translatable.
	 */
	protected BabelMessage getMsg(String key)
	{
		return SldUtil.getMsg(key);
	}

	/**
	 * Get err message from Translator with one parameter.
	 * 
	 * @param key
	 * @param p1
	 * @return BabelMessage that is translatable.
	 */
	protected BabelMessage getMsg(String key, String p1)
	{
		return SldUtil.getMsg(key, p1);
	}

	/**
	 * Removes this instance from SLD and invalidates the local SLD data.
	 * 
	 * @throws DeregistrationFailedException
	 *             if the removal from SLD fails.
	 */
	public void deregisterWithSld(SldProxy proxy)
			throws ResourceException, LcrException
	{
		if (proxy == null)
		{
			throw XISldException.noSldProxy(this);
		}
			// Local data is invalidated only after removal succeeds; if removeFromSld throws, the
			// cached CIM object is kept.
			try
			{
				removeFromSld(proxy);

				invalidateSldRep();
			}
			catch (Exception e)
			{
				String message = "Exception during SLD deregistration of ";
				// Stays "unknown" when the name cannot be read, and that value is passed on in the
				// thrown exception.
				String instanceName = "unknown";
				try
				{
					instanceName = SldUtil.asString(getSldInstanceName());
					message = message + instanceName;
				}
				catch (Exception e1)
				{
					// could not get SLD instance name, then again..
					message = message + "SldProxy.";
				}
				log.warning(message, e);
				throw DeregistrationFailedException.couldNotRemove(SldUtil.asString(getSldClassName()),
						instanceName, e);
			}
	}

	/** Deregisters (removes) instance from SLD. See other {@link #deregisterWithSld(SldProxy)}. */
	public void deregisterWithSld() throws ResourceException, LcrException
	{
		switch (getTypeOfSldClient())
		{
		// For the AII client nothing is deregistered and no exception is thrown.
		case 'a':
			break;
		case 'w':
			WbemClientProxy wbemProxy = getWbemClientProxy();
			// The WBEM calls must run between beginRequest and issueRequest; if deregistration
			// throws, issueRequest is skipped, but the connection is closed in any case.
			wbemProxy.beginRequest();
			try
			{
				deregisterWithSld(wbemProxy);
				wbemProxy.issueRequest();
			}
			finally
			{
				wbemProxy.disconnectFromSld();
			}
			break;
		default:
			deregisterWithSld(getCimClientProxy());
			break;
		}
	}

	/**
	 * Registration of this object in SLD. An existing entry is removed first, then the object is
	 * added again.
	 */
	protected void registerWithSld(SldProxy proxy)	throws XISldException
	{
		if (proxy == null)
		{
			throw XISldException.noSldProxy(this);
		}

			try 
			{
				// The old SLD entry is removed before adding, so a failure in removeFromSld aborts
				// registration and nothing is added.
				removeFromSld(proxy);

				invalidateSldRep();
				// Status 2 is set for this instance and all contained instances before adding, so
				// the tree counts as fully synced even if addToSld then fails.
				setAllSyncStatus(2);
				addToSld(proxy);
			}
			catch (XISldException e)
			{
				logExceptionAsWarning(e, "SLD registration");
				throw e;
			}
			catch (Exception e)
			{
				logExceptionAsWarning(e, "SLD registration");
			    throw RegistrationFailedException.couldNotAdd(this, e);
		}
}

	/** Adds this instance to SLD. Default implementation throws, subclasses override it. */
	protected void addToSld(SldProxy proxy)
		throws RegistrationFailedException
	{
		throw new RegistrationFailedException(getMsg("notImplemented", "addToSld()"));
	}
		
	/** Registers instance in SLD. See other {@link #registerWithSld(SldProxy)}. */
	public void registerWithSld() throws XISldException
	{
		switch (getTypeOfSldClient())
		{
		case 'a':
			// As with deregistration, the AII client type registers nothing and returns silently.
			break;
		case 'w':
			WbemClientProxy wbemProxy = getWbemClientProxy();
			// If registration throws, issueRequest is not reached; the connection is closed anyway.
			wbemProxy.beginRequest();
			try
			{
				registerWithSld(wbemProxy);
				wbemProxy.issueRequest();
			}
			finally
			{
				wbemProxy.disconnectFromSld();
			}
			break;
		default:
			registerWithSld(getCimClientProxy());
			break;
		}
	}

	/**
	 * Get SLD data for this object type. If no CIM object is held locally, it is read from SLD
	 * first.
	 * 
	 * @param proxy
	 *            Client proxy for SLD access
	 * @return SLD data for this object type.
	 * @throws ResourceException
	 */
	public SldRepresentation getSldRepresentation(CimClientProxy proxy) 
			throws ResourceException
	{
		// A missing CIM object triggers a full read; a present one is returned as is, even if it
		// is stale.
		if ((sldRep == null) || (sldRep.getCimObject() == null))
		{
			if (proxy == null)
			{
				throw XISldException.noSldProxy(this);
			}
			// The result of syncFromSld is not used; whatever readFromSld stored through
			// setSldRepObject is what gets returned.
			syncFromSld(proxy);
		}
		return sldRep;
	}

	/**
	 * Convenience method for getSldRepresentation(CimClientProxy proxy). Call
	 * getSldRepresentation(getCimClientProxy()).
	 * 
	 * @return SLD data for this object type.
	 * @throws ResourceException
	 */
	public SldRepresentation getSldRepresentation()	throws ResourceException
	{
		return getSldRepresentation(getCimClientProxy());
	}

	/** 
	 * Get SLD data object for this object type. Is not refreshed if it is
	 * stale. May be null.
	 */
	protected SldRepresentation getSldRepObject()
	{
		return this.sldRep;
	}

	/**
	 * Set SldRepresentation object for this object type.
	 * 
	 * @param rep
	 */
	protected void setSldRepObject(SldRepresentation rep)
	{
		sldRep = rep;
	}

	/** Invalidates local, internal data about SLD object. */
	protected void invalidateSldRep()
	{
		sldRep.setCimObject(null);
		// Status "???" marks the representation as unknown until the next read.
		sldRep.setStatus("???");
		setSyncStatus(0);
	}

	/**
	 * Sets the sync status of all contained instances (recursively) and of this instance. Does
	 * nothing if there is no collection of contained instances.
	 */
	public void setAllSyncStatus(int syncStatus)
	{
		Collection containedInsts = getContainedInsts();
		if (containedInsts == null)
		{
			// With no contained collection, this instance's own status is left unchanged too.
			return;
		}
		for (Iterator it = containedInsts.iterator(); it.hasNext();)
		{
			XIEntityInSld containedInst = (XIEntityInSld) it.next();
			// Children are set first, depth-first, then this instance.
			containedInst.setAllSyncStatus(syncStatus);
		}
		// can be called also on level 1 leaves
		setSyncStatus(syncStatus);
	}

	/**
	 * Removes (i.e. deregisters) instance from SLD. Default implementation throws, subclasses
	 * override it.
	 * 
	 * @see #deregisterWithSld(SldProxy)
	 */
	protected void removeFromSld(SldProxy proxy)
			throws DeregistrationFailedException
	{
		throw new DeregistrationFailedException(getMsg("notImplemented", "removeFromSld()"));
	}

	/** Get state of contained objects from SLD. */
	protected int getSyncStatus()
	{
		return syncStatus;
	}

	/** Set state of contained obejcts SLD. */
	protected void setSyncStatus(int newStatus)
	{
		syncStatus = newStatus;
	}

	/** Sync instance (only attributes) from a list of instances get from SLD. */
	protected SldRepresentation syncFromSld(CimClientProxy proxy, Map instMap) 
			throws ResourceException
	{
		// A name missing from the map yields null, which syncFromSld then records as not
		// registered.
		JavaCIMObject cimObj = (JavaCIMObject) instMap.get(getSldInstanceName());
		return syncFromSld(proxy, cimObj);
	}

	/**
	 * Sync instance (only attributes) from the found instance (from a list of instances get from
	 * SLD).
	 */
	protected SldRepresentation syncFromSld(CimClientProxy proxy, JavaCIMObject cimObj) 
			throws SldReadFailedException
	{
		SldRepresentation rep = getSldRepObject();
		rep.setCimObject(cimObj);
		// A null CIM object is allowed and means the instance is not in the SLD.
		rep.setRegistered(cimObj != null);

		// Status 1 means own attributes are read but contained instances are not yet read.
		setSyncStatus(1);
		return rep;
	}

	/**
	 * Sync the collection of contained instance (recursively) from a list of instances get from
	 * SLD.
	 */
	protected void syncContainedInstances(CimClientProxy proxy) 
			throws ResourceException
	{
		Map instsInSld = getContainedInstsFromSld(proxy);
		Collection containedInsts = getContainedInsts();
		if (containedInsts != null)
		{
			for (Iterator it = containedInsts.iterator(); it.hasNext();)
			{
				XIEntityInSld containedInst = (XIEntityInSld) it.next();
				// Each known child is matched by instance name; removing its entry afterwards
				// leaves only SLD instances unknown locally.
				containedInst.syncFromSld(proxy, instsInSld);
				// already known, so it is not a leftover
				instsInSld.remove(containedInst.getSldInstanceName());
			}
		}
		// the leftovers are to be create (with SLD instances that are delievred)
		for (Iterator it = instsInSld.values().iterator(); it.hasNext();)
		{
			JavaCIMObject cimObject = (JavaCIMObject) it.next();
			// createContainedInst must add the new instance to the contained collection; it must
			// not be called while that collection is being iterated.
			XIEntityInSld inst = createContainedInst(cimObject);
			// sync down this instance also
			inst.syncFromSld(proxy, cimObject);
		}
		setSyncStatus(2);
	}

	/**
	 * Syncs the contained instances from SLD if so far only this instance has been synced.
	 */
	protected void syncIfNecessary() throws ResourceException
	{
		// Only status 1 triggers loading; status 0, never synced, and status 2, complete, do
		// nothing.
		if (getSyncStatus() == 1)
		{
			CimClientProxy proxy = getCimClientProxy();
			if (proxy == null)
			{
				throw XISldException.noSldProxy(this);
			}
			syncContainedInstances(proxy);
		}
	}

	/**
	 * Get from SLD all the contained instances for this instance (except the attributes of this
	 * instance).
	 * 
	 * @throws ResourceException
	 */
	protected abstract Map getContainedInstsFromSld(CimClientProxy proxy) 
		throws ResourceException;

	/**
	 * Access the Java sub system of this instance. There you get the CIM representation of the object.
	 * 
	 * @param proxy client proxy for SLD access
	 * @throws CIMClientException
	 */
	protected JavaCIMObject getInstFromSld(CimClientProxy proxy) throws LcrException, 
			ResourceException, CIMClientException
	{
		JavaCIMObject subSystem;
		if (proxy == null)
		{
			throw XISldException.noSldProxy(this);
		}
			subSystem = proxy.getXISubSystem(getSldClassName(), getSldInstanceName());
		return subSystem;
	}

	/**
	 * Builds instance name from string attribute in this instance. Is overwritten by subclasses.
	 */
	protected abstract String constructSldInstanceName();

	/** Access collection of contained instances. */
	protected abstract Collection getContainedInsts();

	/**
	 * Create and keep new collection entry in list of contained instance.
	 * 
	 * @return new contained instance joined to my instance
	 */
	protected abstract XIEntityInSld createContainedInst(JavaCIMObject cimObject);

	/**
	 * Count instances (including myself and all children) related to this object.
	 */
	public int size()
	{
		// Counts this instance plus all descendants, e.g. one child with two children of its own
		// gives 1 + (1 + 1 + 1) = 4.
		int count = 1;
		try
		{
			Collection containedInsts = getContainedInsts();
			if (containedInsts != null)
			{
				for (Iterator it = containedInsts.iterator(); it.hasNext();)
				{
					XIEntityInSld element = (XIEntityInSld) it.next();
					count = count + element.size();
				}
			}
		}
		catch (Exception e)
		{
			// ignore, then we just return the counted value
		}
		return count;
	}

	/**
	 * Get the proxy object depending on the type of SLD adapter we are working with. Returns
	 * <code>null</code> for the WBEM client, otherwise the CimClientProxy.
	 */
	protected SldProxy getSldProxy()
	{
		if (getTypeOfSldClient() == 'w')
		{
			// Callers must handle null for WBEM, because getWbemClientProxy has to be used
			// explicitly.
			return null;
		}
		else
		{
			return getCimClientProxy();
		}
	}

	/**
	 * Get the CimClientProxy object for this object instance.
	 */
	protected CimClientProxy getCimClientProxy()
	{
		// Each entity delegates up its chain of owners; the root must override this method,
		// otherwise the result is always null.
		XIEntityInSld owner = getOwner();
		if (owner == null)
		{
			return null;
		}
		return owner.getCimClientProxy();
	}

	/**
	 * Get the WbemClientProxy object for this object instance.
	 */
	protected WbemClientProxy getWbemClientProxy()
	{
		// Resolved through the owner chain in the same way as the CimClient proxy.
		XIEntityInSld owner = getOwner();
		if (owner == null)
		{
			return null;
		}
		return owner.getWbemClientProxy();
	}

	/** Get type of SLD either old client ('e'), WBEM ('w') or AII ('a'). */
	protected char getTypeOfSldClient()
	{
		return typeOfSldClient;
	}

	/** Set type of SLD either old client ('e'), WBEM ('w') or AII ('a'). */
	protected void setTypeOfSldClient(char typeOfSldClient)
	{
		this.typeOfSldClient = typeOfSldClient;
	}

	/**
	 * Is there a CimClient connected to this type of object, such that I can access this object?
	 */
	public boolean hasCimClient()
	{
		return getCimClientProxy() != null;
	}

	/**
	 * Check if Cim client can ping to sld server
	 */
	public boolean isSldPingable()
	{
		CimClientProxy cp = getCimClientProxy();
		if (cp == null)
			return false;
		else
			try
			{
			    return cp.pingCimClient(); 
			}
			catch (CIMClientException e)
			{
				log.error("Exception while pinging the SLD", e);
				return false;
			}
	}
	
	/**
	 * Check if a resource (property manager, SLD) is "up and running".
	 * @param aResourceId ID of resource to check
	 * @return <code>true</code> if resouce is available (running), otherwise <code>false</code>.
	 * @throws InvalidArgumentException if aResourceId is invalid.
	 */
	public boolean isResourceAvailable(char aResourceId)
	    throws InvalidArgumentException
	{
	    // 'p' checks the property manager; 's' always reports true without checking anything.
	    switch (aResourceId)
	    {
	        case 'p':
	            AIIProperties aiiProp = AIIProperties.getInstance();
	            return aiiProp != null;
	        case 's':
	            return true; //TODO Implement me!
	        default:
	            String resource = Constants.ResourceIds.asString(aResourceId);
	            throw new InvalidArgumentException(new BabelMessage(
	                           "com.sap.aii.utilxi.sld.rb_sldTexts.invalidResourceId", new Object[]
	                           {
	                            resource }));
	    }
	}

	
}
