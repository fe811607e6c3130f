package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.CacheAccess;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAAccessException;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.Util;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The LocalAccessManager class. This class is used for modifying objects in the
 * local CPACache.
 * 
 */
public class LocalAccessManager extends CacheAccess {
	// //////////////////////////////////////////////////////
	// constants
	// //////////////////////////////////////////////////////
	/** This constant stores the version id of this class. */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/LocalAccessManager.java#1 $"; //$NON-NLS-1$
	/** The Trace object for this class. */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/** The singleton instance for this class */
	private static LocalAccessManager singleton = null;
	/** The <code>CallbackManager</code> object */
	private CallbackManager callbackManager;

	// //////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////
	/**
	 * Private constructor.
	 */
	private LocalAccessManager() {
		String SIGNATURE = "LocalAccessManager()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// get the handle to the CallbackManager.
		callbackManager = CallbackManager.getInstance();

		TRACE.exiting(SIGNATURE);
	}

	// //////////////////////////////////////////////////////
	// create or destroy the singleton
	// //////////////////////////////////////////////////////
	/**
	 * This method implements the singleton pattern.
	 * 
	 * @return instance The <code>LocalAccessManager</code> object
	 */
	public static synchronized LocalAccessManager getInstance() {
		String SIGNATURE = "getInstance()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// The instance is created lazily under the class lock; after destroy() the next call
		// builds a new instance with a fresh CallbackManager handle.
		if (singleton == null) { /* true only once */
			singleton = new LocalAccessManager();
		}

		TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}

	/**
	 * This method destroys the singleton instance of the
	 * <code>LocalAccessManager</code>
	 */
	public static synchronized void destroy() {
		String SIGNATURE = "destroy()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);
		singleton = null;
		TRACE.exiting(SIGNATURE);
	}

	// //////////////////////////////////////////////////////
	// public methods
	// //////////////////////////////////////////////////////
	/**
	 * This method checks if the CacheType is CacheType.DIRECTORY.
	 * 
	 * @throws CPAAccessException
	 *             the exception signifying that the current CacheType is not
	 *             CacheType.DIRECTORY or that the CPACache was not initialized.
	 */
	private void checkCacheType() throws CPAAccessException {
		String SIGNATURE = "checkCacheType()"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE);

		// Every public write path starts with this check, so none of them touches the DB while the
		// cache is uninitialized or in a mode other than DIRECTORY.
		if (!cacheManager.initialized() || cacheManager.getCacheType() != CacheType.DIRECTORY) {
			String error = "The CPACache is either not initialized or configured for " //$NON-NLS-1$
					+ "DIRECTORY access."; //$NON-NLS-1$
			CPAAccessException cpaException = new CPAAccessException(error);
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method stores the given <code>CPAObject</code> object in the
	 * underlying DB and the local CPACache. CacheType must be
	 * CacheType.DIRECTORY.
	 * 
	 * @param cpaObject
	 *            the <code>CPAObject</code> to be persisted in the DB and the
	 *            local CPACache
	 * @exception CPAException
	 *                the exception signifying that the DB operation failed
	 */
	public synchronized void storeCPAObject(CPAObject cpaObject) throws CPAException {
		String SIGNATURE = "storeCPAObject(CPAObject)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { cpaObject });

		// verify the CacheType
		checkCacheType();

		// check if the CPAObject you are trying to store is a Channel
		boolean isChannel = false;
		boolean isMetadata = false;
		// Object kind is decided by comparing the object name with the type constant's string
		// form, not by instanceof.
		if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {
			isChannel = true;
		}

		// For Channels, update callback 1 is raised before any change and callback 2 is raised in
		// the finally block, so every start signal is paired with an end signal even when the
		// store fails part-way.
		try {

			// before storing the CPAObject, check if the CPAObject is PartyIdentifier,
			// if so then send a notification to AFW
			if (cpaObject.getObjectName().equals(CPAObjectType.PARTY_IDENTIFIER.toString())) {
				callbackManager.checkAndPerformPartyNotification(cpaObject, 1);
			}

			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(1, true);
			}

			// The schema is parsed before anything is persisted, so a metadata object whose schema
			// cannot be parsed is never written to the DB.
			if (cpaObject.getObjectName().equals(InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
				// add metadata to the SchemaManager
				SchemaManager.getInstance().parseSchema((AdapterTypeMetaData) cpaObject);
				isMetadata = true;
			}

			String originalAttributes = null;

			if (cpaObject instanceof AttributeExtendedCPAObject) {
				AttributeExtendedCPAObject attrCPAObject = (AttributeExtendedCPAObject) cpaObject;

				originalAttributes = attrCPAObject.getAttributes();
				HashMap<String, String> pwds = new HashMap<String, String>();

				// Parse the list of password fields in the attributes
				String attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, cpaObject.getObjectId());
				// The stripped attributes are set on the object itself before writing, because
				// DBAccess persists whatever the object holds at that moment.
				CPAObjectAccessor.setValueAsString(cpaObject, "Attributes", attributes); //$NON-NLS-1$

				ConfigurationAccess configAccess = new ConfigurationAccess();
				configAccess.openProtectedConfigSectionForWrite();

				// The secure-store entries, the DB write and the commit form one unit: if either
				// write fails, the password entries are rolled back so the store never keeps
				// passwords for an object the DB rejected. Failures are rethrown as CPAException
				// so callers see a single exception type.
				try {
					configAccess.writeEntries(pwds);
					DBAccess.writeToDB(cpaObject);
					configAccess.commit();

					TRACE.debugT(SIGNATURE, "Committing secure store operations."); //$NON-NLS-1$
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.debugT(SIGNATURE, "Rolling back secure store operations."); //$NON-NLS-1$
					configAccess.rollback();
					// Throw CPAException for consistency.
					CPAException cex;
					if (ex instanceof CPAException) {
						cex = (CPAException) ex;
					} else {
						cex = new CPAException(ex.getMessage(), ex);
					}
					throw cex;
				} finally {
					TRACE.debugT(SIGNATURE, "Closing configuration handler."); //$NON-NLS-1$
					configAccess.closeConfiguration();
					CPAObjectAccessor.setValueAsString(cpaObject, "Attributes", //$NON-NLS-1$
							originalAttributes);
				}
			} else {
				DBAccess.writeToDB(cpaObject);
			}

			// The cache is updated only after the DB write succeeded; a failed write throws before
			// this point and leaves the cache untouched.
			cacheManager.addCacheItem(cpaObject);

			// send a CACHE_INSERT notification to all the cluster nodes
			StartupManager.getClusterController().broadcastCPAObjectCacheEvent(cpaObject, 1);

			// trigger update callbacks if the CPAObject is Channel,
			// else send notification to AFW if the CPAObject is Metadata.
			if (isChannel) {
				callbackManager.performChannelCallback(cpaObject, 1);
			} else if (isMetadata) {
				callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 1);
			}
		} finally {
			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(2, true);
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method updates the <code>CPAObject</code> object in the underlying DB
	 * and the local CPACache. CacheType must be CacheType.DIRECTORY. The user of
	 * this API needs to make sure that the input <code>CPAObject</code> object's
	 * id is present already in the local CPACache, else an exception will be
	 * thrown.
	 * 
	 * @param cpaObject
	 *            the <code>CPAObject</code> to be modified in the DB and the
	 *            local CPACache
	 * @return <code>true</code> on success, else <code>false.</code>
	 * @exception CPAException
	 *                Failed to update the CPAObject as it is not present in the
	 *                DB, or due to failure in the DB operation
	 */
	public synchronized boolean modifyCPAObject(CPAObject cpaObject) throws CPAException {
		String SIGNATURE = "modifyCPAObject(CPAObject)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { cpaObject });
		boolean success = modifyCPAObject(cpaObject, true);
		TRACE.exiting(SIGNATURE, Boolean.valueOf(success));
		return success;
	}

	/**
	 * This method updates the <code>CPAObject</code> object in the underlying DB
	 * and the local CPACache. CacheType must be CacheType.DIRECTORY. The user of
	 * this API needs to make sure that the input <code>CPAObject</code> object's
	 * id is present already in the local CPACache, else an exception will be
	 * thrown. If the method is enforced to not throw CPAException, then a
	 * boolean value <code>false</code> will be returned if the <code>CPAObject</code> object does not exist,
	 * else an exception will be thrown.
	 * 
	 * @param cpaObject
	 *            the <code>CPAObject</code> to be modified in the DB and the
	 *            local CPACache
	 * @param throwEx
	 *            throw CPAException if true, and return boolean value otherwise
	 * @return <code>true</code> on success, and <code>false</code> if the CPAObject to be modified does not exist. 
	 *          Can also return <code>false</code> if <i>throwEx</i> is <code>true</code>
	 * @exception CPAException
	 *                Failed to update the CPAObject as it is not present in the
	 *                DB, or due to failure in the DB operation
	 */
	public synchronized boolean modifyCPAObject(CPAObject cpaObject, boolean throwEx) throws CPAException {
		String SIGNATURE = "modifyCPAObject(CPAObject, boolean)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { cpaObject, Boolean.valueOf(throwEx) });

		// verify the CacheType
		checkCacheType();

		if (cpaObject.getObjectName().equals(InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
			// update metadata in the SchemaManager
			SchemaManager.getInstance().parseSchema((AdapterTypeMetaData) cpaObject);
		}

		Channel oldChannel = null;

		// For a Channel the previous cached version is needed later to decide between a modify
		// callback and a delete-plus-add pair, so a Channel that is not in the cache cannot be
		// modified.
		if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {
			// check if the Channel whose details you are trying to update
			// exists
			// in the cache already?
			try {
				oldChannel = LookupManager.getInstance().getCPAObject(CPAObjectType.CHANNEL,
						cpaObject.getObjectId());
			} catch (Exception ex) {
				// do nothing, the value of old Channel could not be retrieved from cache.
			}
			if (oldChannel == null) {
				String error = "The Channel to be modified does not exist in the cache: " + cpaObject.getObjectId(); //$NON-NLS-1$
				TRACE.warningT(SIGNATURE, error);
				// With throwEx false a missing Channel yields false instead of an exception;
				// modifyOrStoreCPAObject relies on this to fall back to storing.
				if (throwEx) {
					CPAException cpaex = new CPAException(error);
					TRACE.throwing(SIGNATURE, cpaex);
					throw cpaex;
				} else {
					// This early return happens before update callback 1 is raised, so no
					// unmatched callback 2 is sent.
					return false;
				}
			}
		}

		boolean isChannel = false;

		if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {
			isChannel = true;
		}

		boolean success = false;

		try {

			// before modifying the CPAObject, check if the CPAObject is PartyIdentifier,
			// if so then send a notification to AFW
			if (cpaObject.getObjectName().equals(CPAObjectType.PARTY_IDENTIFIER.toString())) {
				callbackManager.checkAndPerformPartyNotification(cpaObject, 2);
			}

			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(1, true);
			}

			String originalAttributes = null;

			if (cpaObject instanceof AttributeExtendedCPAObject) {
				AttributeExtendedCPAObject attrCPAObject = (AttributeExtendedCPAObject) cpaObject;

				originalAttributes = attrCPAObject.getAttributes();
				HashMap<String, String> pwds = new HashMap<String, String>();

				// Parse the list of password fields in the attributes
				String attributes = Util.parsePwdsFromAttributes(originalAttributes, pwds, cpaObject.getObjectId());
				CPAObjectAccessor.setValueAsString(cpaObject, "Attributes", attributes); //$NON-NLS-1$

				ConfigurationAccess configAccess = new ConfigurationAccess();
				configAccess.openProtectedConfigSectionForWrite();

				try {
					configAccess.writeEntries(pwds);
					// success is whatever the DB reports; the cache is updated below only
					// when it is true.
					success = DBAccess.modifyInDB(cpaObject);
					configAccess.commit();

					TRACE.debugT(SIGNATURE, "Committing secure store operations."); //$NON-NLS-1$
				} catch (Exception ex) {
					TRACE.catching(SIGNATURE, ex);
					TRACE.debugT(SIGNATURE, "Rolling back secure store operations."); //$NON-NLS-1$
					configAccess.rollback();
					// Throw CPAException for consistency.
					CPAException cex;
					if (ex instanceof CPAException) {
						cex = (CPAException) ex;
					} else {
						cex = new CPAException(ex.getMessage(), ex);
					}
					throw cex;
				} finally {
					TRACE.debugT(SIGNATURE, "Closing configuration handler."); //$NON-NLS-1$
					configAccess.closeConfiguration();
					CPAObjectAccessor.setValueAsString(cpaObject, "Attributes", //$NON-NLS-1$
							originalAttributes);
				}
			} else {
				success = DBAccess.modifyInDB(cpaObject);
			}

			if (!success) {
				TRACE.exiting(SIGNATURE, Boolean.valueOf(success));
				return false;
			}

			// re-parse the XML attributes before the cache item is updated
			if (cpaObject instanceof AttributeExtendedCPAObjectImpl) {
				((AttributeExtendedCPAObjectImpl) cpaObject).parseXMLAttributes();
			}

			cacheManager.modifyCacheItem(cpaObject);

			// send a CACHE_MODIFY notification to all the cluster nodes
			StartupManager.getClusterController().broadcastCPAObjectCacheEvent(cpaObject, 2);

			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				Channel currentChannel = (Channel) cpaObject;

				// check if the adapter details of the channel has been changed.
				if (oldChannel.getAdapterType().equals(currentChannel.getAdapterType())
						&& oldChannel.getAdapterSWCV().equals(currentChannel.getAdapterSWCV())
						&& oldChannel.getAdapterNamespace().equals(currentChannel.getAdapterNamespace())
						&& oldChannel.getDirection() == currentChannel.getDirection()) {
					TRACE.debugT(SIGNATURE, "Adapter type or direction did not change."); //$NON-NLS-1$

					// the adapter details have not been changed.
					// and hence the delete callback method is not invoked.
					TRACE.debugT(SIGNATURE, "Triggering modify callback method for Channel: {0}", //$NON-NLS-1$
							new Object[] { cpaObject.getObjectId() });
					callbackManager.performChannelCallback(cpaObject, 2);
				} else {
					// adapter details have been changed.

					// first trace the old channel details
					TRACE.debugT(SIGNATURE, "OldChannel.AdapterType: " + oldChannel.getAdapterType()); //$NON-NLS-1$
					TRACE.debugT(SIGNATURE, "OldChannel.AdapterSWCV: " + oldChannel.getAdapterSWCV()); //$NON-NLS-1$
					TRACE
							.debugT(SIGNATURE,
									"OldChannel.AdapterNamespace: " + oldChannel.getAdapterNamespace()); //$NON-NLS-1$
					TRACE.debugT(SIGNATURE, "OldChannel.Direction: " + oldChannel.getDirection()); //$NON-NLS-1$

					// now trace the new channel details
					TRACE.debugT(SIGNATURE, "NewChannel.AdapterType: " + currentChannel.getAdapterType()); //$NON-NLS-1$
					TRACE.debugT(SIGNATURE, "NewChannel.AdapterSWCV: " + currentChannel.getAdapterSWCV()); //$NON-NLS-1$
					TRACE.debugT(SIGNATURE, "NewChannel.AdapterNamespace: " //$NON-NLS-1$
									+ currentChannel.getAdapterNamespace());
					TRACE.debugT(SIGNATURE, "NewChannel.Direction: " + currentChannel.getDirection()); //$NON-NLS-1$

					TRACE.debugT(SIGNATURE, "Adapter type or direction was changed."); //$NON-NLS-1$

					// trigger DELETE callback for the OLD Channel
					TRACE.debugT(SIGNATURE, //
							"Triggering delete callback method for old Channel: {0}", //$NON-NLS-1$
							new Object[] { oldChannel.getObjectId() });
					// The delete is sent before the add so the old adapter releases the Channel
					// before the new one receives it.
					callbackManager.performChannelCallback(oldChannel, 3);

					// trigger ADD callback for the NEW Channel
					TRACE.debugT(SIGNATURE, "Triggering add callback method for new Channel: {0}", //$NON-NLS-1$
							new Object[] { //
							cpaObject.getObjectId() });
					callbackManager.performChannelCallback(cpaObject, 1);
				}
			}
		} finally {
			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(2, true);
			}
		}
		TRACE.exiting(SIGNATURE, Boolean.valueOf(success));
		return success; // success
	}

	/**
	 * This method updates the <code>CPAObject</code> object in the underlying DB
	 * and the local CPACache. If the object being updated is not present
	 * already, then it is added to the DB and the local CPACache. CacheType must
	 * be CacheType.DIRECTORY.
	 * 
	 * @param cpaObject
	 *            the <code>CPAObject</code> to be updated in the DB and the
	 *            local CPACache
	 * @exception CPAException
	 *                A problem occurred during the DB operations
	 * @return Returns <code>true</code> if an existing object was modified,
	 *         <code>false</code> if the object was stored instead.
	 */
	public synchronized boolean modifyOrStoreCPAObject(CPAObject cpaObject) throws CPAException {
		String SIGNATURE = "modifyOrStoreCPAObject(CPAObject)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { cpaObject });

		// verify the CacheType
		checkCacheType();

		// modifyCPAObject returns false without throwing when a Channel is missing from the cache,
		// in which case the object is stored as new. For other object kinds this depends on what
		// DBAccess.modifyInDB reports.
		boolean updated = modifyCPAObject(cpaObject, false);

		if (!updated) {
			storeCPAObject(cpaObject);
		}

		TRACE.exiting(SIGNATURE, Boolean.valueOf(updated));
		return updated;
	}

	/**
	 * This method deletes the given <code>CPAObject</code> item from the
	 * underlying DB and the local CPACache If this method is called with a
	 * <code>Binding</code> object, then we should also delete the BindingUsers
	 * objects from the DB and the CPACache. CacheType must be
	 * CacheType.DIRECTORY.
	 * 
	 * @param cpaObject
	 *            the <code>CPAObject</code> object to be deleted from the DB and
	 *            local CPACache
	 * @exception CPAException
	 *                A problem occurred during the DB operations or the metadata
	 *                being deleted is referenced by Channels or Bindings
	 */
	public synchronized void deleteCPAObject(CPAObject cpaObject) throws CPAException {
		String SIGNATURE = "deleteCPAObject(CPAObject)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { cpaObject });

		// verify the CacheType
		checkCacheType();

		boolean isMetadata = false;

		// Metadata still referenced by Channels or Bindings is refused before anything is deleted;
		// refs[0] holds the referencing Channels and refs[1] the Bindings.
		if (cpaObject.getObjectName().equals(InternalCPAObjectType.ADAPTERTYPE_METADATA.toString())) {
			isMetadata = true;
			// try removing the schema from the SchemaManager.
			Object[] refs = SchemaManager.getInstance().removeSchema(((AdapterTypeMetaData) cpaObject));
			if (refs != null) {
				// we have dependent objects.
				String error = "Cannot remove schema " + ((AdapterTypeMetaData) cpaObject).getAdapterType() //$NON-NLS-1$
						+ ", because " + "it is referenced by " + ((LinkedList<?>) refs[0]).size() //$NON-NLS-1$ //$NON-NLS-2$
						+ " Channels and " + ((LinkedList<?>) refs[1]).size() //$NON-NLS-1$
						+ " Bindings."; //$NON-NLS-1$
				CPAException cpae = new CPAException(error);
				throw cpae;
			}
		}

		boolean isChannel = false;

		if (cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString())) {
			isChannel = true;
		}

		try {

			// before deleting the CPAObject, check if the CPAObject is PartyIdentifier,
			// if so then send a notification to AFW
			if (cpaObject.getObjectName().equals(CPAObjectType.PARTY_IDENTIFIER.toString())) {
				callbackManager.checkAndPerformPartyNotification(cpaObject, 3);
			}

			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(1, true);
			}

			if (cpaObject instanceof AttributeExtendedCPAObjectImpl) {
				// Password entries can only be removed when the cached copy exists, because that
				// copy holds the populated password fields; without it only the DB row is deleted
				// and secure-store entries are left as they are.
				if (cacheManager.cacheItemExists(cpaObject)) {
					// get the CPAObject from the CPACache, all password fields are
					// populated.
					AttributeExtendedCPAObjectImpl ax_CPAobject = (AttributeExtendedCPAObjectImpl) cacheManager
							.getCacheItemFromRegion(cpaObject.getObjectName(), CPAObjectAccessor
									.getCacheKey(cpaObject));

					ConfigurationAccess configAccess = new ConfigurationAccess();
					configAccess.openProtectedConfigSectionForWrite();
					try {
						ax_CPAobject.deletePasswordAttributes(configAccess);
						DBAccess.deleteFromDB(cpaObject);
						configAccess.commit();

						TRACE.debugT(SIGNATURE, "Committing secure store operations."); //$NON-NLS-1$
					} catch (Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.debugT(SIGNATURE, "Rolling back secure store operations."); //$NON-NLS-1$
						configAccess.rollback();
						// Throw CPAException for consistency.
						CPAException cex;
						if (ex instanceof CPAException) {
							cex = (CPAException) ex;
						} else {
							cex = new CPAException(ex.getMessage(), ex);
						}
						throw cex;
					} finally {
						TRACE.debugT(SIGNATURE, "Closing configuration handler."); //$NON-NLS-1$
						configAccess.closeConfiguration();
					}
				} else {
					DBAccess.deleteFromDB(cpaObject);
				}
			} else {
				DBAccess.deleteFromDB(cpaObject);
			}

			// collect the dependent CPAObjects deleted from the DB, so that they
			// can be removed from the cache as well.
			LinkedList<CPAObject> objectsToDelete = new LinkedList<CPAObject>();

			String objectName = cpaObject.getObjectName();

			// Dependent objects are removed from the DB right away but kept in objectsToDelete, so
			// they leave the cache only together with their parent below.
			if (objectName.equals(CPAObjectType.PARTY.toString())) {
				// if PartyIdentifier references exists. Delete them
				LinkedList<PartyIdentifier> list = LookupManager.getInstance()
						.getPartyIdentifiersByParty((Party) cpaObject);

				// An empty dependent list simply deletes nothing.
				for (PartyIdentifier partyId : list) {
					DBAccess.deleteFromDB(partyId);
					objectsToDelete.add(partyId);
				}
			} else if (objectName.equals(CPAObjectType.SERVICE.toString())) {
				// if ServiceIdentifier references exists. Delete them
				LinkedList<ServiceIdentifier> list = LookupManager.getInstance().getServiceIdentifiersByService(
						(Service) cpaObject);

				for (ServiceIdentifier serviceId : list) {
					DBAccess.deleteFromDB(serviceId);
					objectsToDelete.add(serviceId);
				}

				// delete ServiceUser references from the backend DB
				LinkedList<ServiceUser> suList = LookupManager.getInstance().getServiceUserByService(
						(Service) cpaObject);

				for (ServiceUser serviceUser : suList) {
					DBAccess.deleteFromDB(serviceUser);
					objectsToDelete.add(serviceUser);
				}
			} else if (objectName.equals(CPAObjectType.CHANNEL.toString())) {
				// delete the references of ModuleConfigs and ModuleSequences of the
				// Channel being deleted from the local CPACache and the DB.
				LinkedList<ModuleSequence> list = LookupManager.getInstance().getModuleSequenceByChannelId(
						((Channel) cpaObject).getObjectId());

				for (ModuleSequence modSequence : list) {
					DBAccess.deleteFromDB(modSequence);
					objectsToDelete.add(modSequence);
				}

				// delete ModuleConfig(s) as well
				LinkedList<ModuleConfig> mcList = LookupManager.getInstance().getModuleConfigByChannelId(
						((Channel) cpaObject).getObjectId());

				for (ModuleConfig modConfig : mcList) {
					DBAccess.deleteFromDB(modConfig);
					objectsToDelete.add(modConfig);
				}
			} else if (objectName.equals(CPAObjectType.BINDING.toString())) {
				// Deleting a binding object, also we need to delete
				// the BindingUser object. If this operation succeeds
				// then the binding object and the binding user detail is
				// removed from the memory cache also

				// delete BindingUser references from the backend DB
				LinkedList<BindingUser> list = LookupManager.getInstance().getBindingUsersByBinding(
						(Binding) cpaObject);

				for (BindingUser bindingUser : list) {
					DBAccess.deleteFromDB(bindingUser);
					objectsToDelete.add(bindingUser);
				}
			}

			// trigger update callbacks if the CPAObject is Channel,
			// else send notification to AFW if the CPAObject is Metadata.
			if (isChannel) {
				callbackManager.performChannelCallback(cpaObject, 3);
			} else if (isMetadata) {
				callbackManager.performMetadataCallback((AdapterTypeMetaData) cpaObject, 3);
			}

			// Cache removal and cluster broadcasts happen only if the parent is in the initialized
			// cache; otherwise the dependants also stay cached even though their DB rows are gone.
			if (cacheManager.initialized() && cacheManager.cacheItemExists(cpaObject)) {
				cacheManager.removeCacheItem(cpaObject);
				if (cpaObject.getObjectName().equals(CPAObjectType.BINDING.toString())) {
					((Binding) cpaObject).getChannelId();
				}

				// send a CACHE_DELETE notification to all the cluster nodes
				StartupManager.getClusterController().broadcastCPAObjectCacheEvent(cpaObject, 3);

				// remove the references to the dependent CPAObject from the CPACache
				for (CPAObject objectToDel : objectsToDelete) {
					// Each dependant is broadcast separately, so other nodes remove the same set
					// of objects.
					cacheManager.removeCacheItem(objectToDel);
					StartupManager.getClusterController().broadcastCPAObjectCacheEvent(objectToDel, 3);
				}
			}
		} finally {
			// trigger update callbacks if the CPAObject is Channel
			if (isChannel) {
				UpdateCallbackManager.getInstance().performCallback(2, true);
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * This method removes the Metadata DOM object of the AdapterType being
	 * removed from the Cache and Database. If the metadata is still referenced,
	 * this method returns an Object array that contains two LinkedList
	 * objects[] = { channels, bindings } and nothing is removed. <br>
	 * If <code>null</code> is returned, the metadata was successfully removed.
	 * 
	 * @param metadata
	 *            the metadata object to be removed.
	 * @return an Object array that contains the LinkedList objects, or
	 *         <code>null</code>.
	 * @exception CPAException
	 *                Failed to remove metadata.
	 */
	public synchronized Object[] removeAdapterMetadata(AdapterTypeMetaData metadata) throws CPAException {
		String SIGNATURE = "removeAdapterMetadata(AdapterTypeMetaData)"; //$NON-NLS-1$
		TRACE.entering(SIGNATURE, new Object[] { metadata });

		// verify the CacheType
		checkCacheType();

		// Unlike deleteCPAObject, a referenced schema is not an error here: refs is returned to
		// the caller and nothing is deleted.
		Object[] refs = SchemaManager.getInstance().removeSchema(metadata);

		if (refs == null) {
			DBAccess.deleteFromDB(metadata);

			callbackManager.performMetadataCallback(metadata, 3);

			if (cacheManager.initialized() && cacheManager.cacheItemExists(metadata)) {
				cacheManager.removeCacheItem(metadata);
				// send a CACHE_DELETE notification to all the cluster nodes
				StartupManager.getClusterController().broadcastCPAObjectCacheEvent(metadata, 3);
			}
		}

		TRACE.exiting(SIGNATURE, refs);
		return refs;
	}
}
