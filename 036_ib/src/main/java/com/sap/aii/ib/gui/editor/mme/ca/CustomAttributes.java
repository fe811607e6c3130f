/*
 * Manages the custom attribute object that belongs to one owner object in the editor. It derives
 * that object's key and reference from the owner's reference, then reads, creates, locks, saves
 * and closes the object through one ObjectHandler. The key and reference are built lazily on first
 * use and shared by every operation; the reference is replaced whenever a conflict version is read
 * or saved. Three flags (created, locked, loaded) carry state between calls: load and its internal
 * create set them, lock, save and the attribute accessors consult them, and unlock closes only
 * what is marked locked. A conflict resolution handler decides whether reads and saves go through
 * a conflict version rather than the newest one.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.WarnMessageOptionForceAll;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.gui.editor.WarnMessageDisplay;
import com.sap.aii.ib.gui.editor.mme.ca.editor.CAConflictResolutionHandler;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.guid.IGUID;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Implementation class for Custom Attribute specific Operations on the custom
 * attribute object that belongs to an owner object.
 */
public class CustomAttributes {
	private static final Logger sLogger = Logger.getLogger(CustomAttributes.class.getName());
	protected final static String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";
	private final IGUID ownerObjectId;
	private final XiKey ownerKey;
	private final XiReference ownerRef;
	/**
	 * Built on first call to getCustomAttributeKey from the owner's object id and type, so each
	 * owner maps to exactly one key.
	 */
	private XiKey caKey;
	/**
	 * Built lazily from caKey and the owner's version context; overwritten with the object's own
	 * reference after a conflict read, a deletion conflict or a conflict save.
	 */
	private XiReference caXiRef;
	/**
	 * True only between internalCreate and the next successful save or load; while true, lock()
	 * does nothing because the new object is already held.
	 */
	private boolean isCreated = false;
	/**
	 * Set by internalCreate and lock(), cleared only by unlock(); unlock closes the object only
	 * while this is true.
	 */
	private boolean isLocked = false;
	/**
	 * Guards save, getAttributes and setAttributes; cleared when a null object is stored.
	 */
	private boolean isAttributeObjectLoaded = false;
	private final VersionContext versionContext;
	private CustomAttribute attributeXiObject;
	/**
	 * Consulted on load, save and isEditable; load skips all reads when it is null.
	 */
	private CAConflictResolutionHandler conflictResHandler;
	private final ObjectHandler objectHandler;

	/**
	 * Returns the ownerXiReference.
	 *
	 * @return XiReference
	 */
	public XiReference getOwnerXiReference() {
		return ownerRef;
	}

	/**
	 * Returns the {@link CustomAttribute} XiObject.
	 *
	 * @return {@link CustomAttribute} XiObject
	 */
	public CustomAttribute getAttributeXiObject() {
		return attributeXiObject;
	}

	/**
	 * Sets the {@link CustomAttribute} XiObject.
	 * 
	 * @param attributeXiObject
	 *            {@link CustomAttribute} XiObject
	 */
	public void setAttributeXiObject(CustomAttribute attributeXiObject) {
		this.attributeXiObject = attributeXiObject;
	}

	/**
	 * Creates a custom attribute object and associates it with the XiObject for
	 * the supplied xiReference.
	 * 
	 * @param ownerRef
	 *            {@link XiReference}
	 * @param conflictResState
	 */
	public CustomAttributes(XiReference ownerRef, CAConflictResolutionHandler conflictResState) {
		this.ownerRef = ownerRef;
		this.objectHandler = ObjectHandler.newInstance();
		this.ownerKey = this.ownerRef.getKey();
		this.versionContext = this.ownerRef.getContext();
		// The owner's object id is required later to build the custom attribute key, so a missing
		// id fails construction immediately, wrapped in FrameworkException, which must be
		// unchecked since the constructor declares no exceptions.
		try {
			this.ownerObjectId = this.ownerKey.getObjectId();
		} catch (XiKeyException xke) {
			sLogger.debug("Unable to retrive Parent Object ID for the associated Custom Attribute ", xke);
			throw new FrameworkException(xke);
		}
		this.conflictResHandler = conflictResState;
	}

	/**
	 * A non-null object only replaces the stored one and leaves the loaded flag untouched; null
	 * also marks the object as not loaded, which makes save and the attribute accessors no-ops.
	 */
	private void setCustomAttributeObject(CustomAttribute pCustomAttribute) {
		if (pCustomAttribute != null) {
			attributeXiObject = pCustomAttribute;
		} else {
			this.attributeXiObject = null;
			this.isAttributeObjectLoaded = false;
		}
	}

	/**
	 * Generates a XiReference for the CA key and stores it.
	 */
	private void generateCustomAttributeXiReference() {
		// Uses the owner's version context, so the custom attribute is addressed in the same
		// version as its owner.
		XiReference tmpXIRef = XiReference.Factory.getInstance(getCustomAttributeKey(), versionContext);
		setObjectXIReference(tmpXIRef);
		sLogger.debug("Generated XiReference for Custom Attribute of [" + ownerRef.getKey().toLogString() + "]-  ["
				+ tmpXIRef.toLogString() + "]");

	}

	private void setObjectXIReference(XiReference tmpXIRef) {
		caXiRef = tmpXIRef;
	}

	/**
	 * Generates the {@link XiKey} of the custom attribute object from the owner
	 * object id and type and stores it.
	 */
	private void generateCustomAttributeXiKey() {
		// The key has two parts: the owner's object id as hex and the owner's type id as a string.
		// The same owner therefore always yields the same key, which lets load find an existing
		// object or create one under that key.
		XiKey tmpKey = XiKey.getInstance(XiTypeId.MME_CA, new String[] { ownerObjectId.toHexString(),
				ownerKey.getTypeId().toString() });
		setCustomAtributeKey(tmpKey);
		sLogger.debug("Generated XiKey for Custom Attribute of [" + ownerRef.getKey().toLogString() + "]-  ["
				+ tmpKey.toLogString() + "]");
	}

	private void setCustomAtributeKey(XiKey pKey) {
		caKey = pKey;
	}

	/**
	 * Returns whether the {@link CustomAttribute} has been created or not.
	 * 
	 * @return {@link CustomAttribute} object is created.
	 */
	public boolean isCreated() {
		return isCreated;
	}

	private void setCreated(boolean isCreated) {
		this.isCreated = isCreated;
	}

	/**
	 * Returns whether the {@link CustomAttribute} has been locked.
	 * 
	 * @return {@link CustomAttribute} object is locked.
	 */
	public boolean isLocked() {
		return this.isLocked;
	}

	/**
	 * Runs the OA consistency check for the associated {@link CustomAttribute}
	 * XiObject.
	 * 
	 * @param action
	 *            - the check action passed to the object handler
	 */
	public ICheckResult checkConsistency(int action) {
		// Returns the ConsistencyException itself as the check result when the check reports
		// problems. It returns null both when the check passes and when no object is held, and
		// turns access failures into an unchecked FrameworkException.
		if (attributeXiObject != null) {
			try {
				objectHandler.check(attributeXiObject, action);
			} catch (ObjectAccessException oex) {
				sLogger.debug("ObjectAccessException:Consistency check failed ", oex);
				throw new FrameworkException(oex);
			} catch (ConsistencyException cex) {
				sLogger.debug("Consistency check failed ", cex);
				return cex;
			}
			sLogger.debug("Consistency check reported no issues ");
		} else {
			sLogger.debug("Custom Attribute object does not exist ");
		}
		return null;
	}

	/**
	 * Loads the {@link CustomAttribute} XiObject for the supplied
	 * {@link XiReference}.
	 * 
	 * @throws PersistenceException
	 */
	public void load(boolean isDisplayMode) throws PersistenceException {
		XiObject caXiObject;
		Language lang = ClientSessionInformationProvider.getInstance().getCurrentClientSession()
				.getUserPreferredContentLanguage();
		LanguageSettings ls = LanguageSettings.createSettingLoadAllWithPreference(lang);
		boolean createObject = false;
		// Building this reference fixes the key that the later log lines and the not-found message
		// use.
		XiReference xiRef = this.getCustomAttributeXiReference();
		try {
			// With a handler, either the conflict version is read straight away, or the newest
			// version is read first and the handler re-evaluates; if a conflict read is then
			// needed, the conflict version replaces the newest one and its reference replaces
			// caXiRef.
			if (this.conflictResHandler != null) {
				if (this.conflictResHandler.needConflictResolutionRead()) {
					sLogger.debug("Custom Attribute object " + this.getCustomAttributeKey().toLogString() + "] of ["
							+ this.ownerRef.getKey().toLogString() + "] has version conflicts load conflict version");
					sLogger.debug("Version conflict exists for Custom Attribute ["
							+ this.getCustomAttributeKey().toLogString() + "] of ["
							+ this.ownerRef.getKey().toLogString() + "]");
					caXiObject = this.conflictResHandler.read(this.objectHandler, ls);
					setCustomAttributeObject((CustomAttribute) caXiObject);
					setObjectXIReference(caXiObject.getObjectReference());
				} else {
					caXiObject = this.objectHandler.read(xiRef, ls);
					setCustomAttributeObject((CustomAttribute) caXiObject);
					// Re-evaluate the conflict state after reading the newest
					// version and read the conflict version if required
					this.conflictResHandler.determineStateAfterLoad();
					if (this.conflictResHandler.needConflictResolutionRead()) {
						sLogger.debug("Custom Attribute object " + this.getCustomAttributeKey().toLogString() + "] of ["
								+ this.ownerRef.getKey().toLogString() + "] has version conflicts load conflict version");
						sLogger.debug("Version conflict exists for Custom Attribute ["
								+ this.getCustomAttributeKey().toLogString() + "] of ["
								+ this.ownerRef.getKey().toLogString() + "]");
						caXiObject = this.conflictResHandler.read(this.objectHandler, ls);
						setCustomAttributeObject((CustomAttribute) caXiObject);
						setObjectXIReference(caXiObject.getObjectReference());
					}
				}
			}

			// Reached only when no exception occurred. The object counts as loaded and not freshly
			// created, so a later lock() will open it for edit.
			this.isAttributeObjectLoaded = true;
			setCreated(false);
			sLogger.debug("Custom Attribute  [" + this.getCustomAttributeKey().toLogString() + "] of ["
					+ this.ownerRef.getKey().toLogString() + "] loaded successfully.");
			// Any status message left by the handler after reading is shown to the user as
			// information; it does not stop the load.
			if (this.objectHandler.hasStatusMsg()) {
				IBMessages.showUserError(Application.getInstance().getWindowManager().getMainJFrame(),
						"Consistency Info", this.objectHandler.getStatusMsg());
			}
		} catch (NotFoundException nof) {
			// A missing object clears the stored object first, so the loaded flag is false unless
			// a deletion conflict header is adopted below.
			sLogger.debug("Custom Attribute Object version[" + xiRef.getKey() + "] not exisitng.", nof);
			setCustomAttributeObject(null);
			// A deletion conflict always ends in a PersistenceException. If the handler had no
			// conflict recorded yet, the returned header is marked as having conflicts and adopted
			// as the object, with its reference, so the handler can re-evaluate before the
			// exception leaves.
			if (nof instanceof NotFoundException.DeletionConflict) {
				PersistenceException pex = new PersistenceException(nof);
				pex.setTypeFlag(1);
				pex.setTypeFlag(2);
				XiObject xiObject = ((NotFoundException.DeletionConflict) nof).getObjectHeader();
				if (this.conflictResHandler.getConflictType() == CAConflictResolutionHandler.TYPE_NOCONFLICT) {
					XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(xiObject);
					xom.setHasConflicts(xiObject, true);
					setCustomAttributeObject(((CustomAttribute) xiObject));
					setObjectXIReference(xiObject.getObjectReference());
					this.conflictResHandler.determineStateAfterLoad();
				}
				throw pex;
			} else if (!isDisplayMode) {
				createObject = true;
			}
		} catch (BaseException ex) {
			throw new PersistenceException(ex);
		}
		if (createObject)
			internalCreate();

		sLogger.debug("Load: Custom Attribute [" + this.getCustomAttributeKey().toLogString() + "]  create state"
				+ " [Loaded - " + isLoaded() + "] [Created - " + isCreated() + "]");
	}

	/**
	 * Tries to create the object under the derived key, retrying with the warning options the user
	 * picks until creation succeeds or the user cancels. On success the object is stored and
	 * flagged as created, loaded and locked. Any BaseException becomes a PersistenceException.
	 */
	private void internalCreate() throws PersistenceException {
		sLogger.debug("Creating Custom Attribute object for :" + this.ownerKey.toLogString());
		XiObject caXiObject;
		boolean repeat = true;
		WarnMessageOptions wmo = null;
		try {
			while (repeat) {
				try {
					// Cleared before each attempt, so only a WarnMessageException answered with
					// options causes another pass; the next attempt passes those options to
					// createInFolder.
					repeat = false;
					caXiObject = objectHandler.createInFolder(this.getCustomAttributeKey(), this.versionContext, null, wmo);
					setCustomAttributeObject((CustomAttribute) caXiObject);
					setCreated(true);
					isAttributeObjectLoaded = true;
					// A newly created object is treated as held for edit, so unlock() will close
					// it and lock() skips it while it is in the created state.
					isLocked = true;
					sLogger.debug("Custom Attribute  [" + this.getCustomAttributeKey().toLogString() + "] of ["
							+ this.ownerRef.getKey().toLogString() + "] create successfully.");
				} catch (WarnMessageException e) {
					wmo = WarnMessageDisplay.showWarnMessagePopup(Application.getInstance().getWindowManager()
							.getMainJFrame(), e, BabelMessage.createString(RB + "QUESTION_CREATE", new Object[0]));
					// A null answer from the warning popup means the user declined to create the
					// object, which ends the operation silently instead of retrying.
					if (wmo == null) {
						throw new SilentCancellationException();
					} else {
						repeat = true;
					}
				}
			}
			// Status messages left by the create are shown as an error dialog at ERROR severity or
			// above, or as a warning dialog at WARNING severity; lower severities are not shown.
			if (objectHandler.hasStatusMsg()) {
				final ICheckResult result = objectHandler.getStatusMsg();
				// use message severity to determine the message text
				if (result.hasAtLeastSeverity(Level.ERROR)) {
					sLogger.debug(result.getMessageList().toString());
					IBMessages.showUserError(
							Application.getInstance().getWindowManager().getMainJFrame(), RB + "TITLE_ERROR_CREATE",
							result);
				} else if (result.hasAtLeastSeverity(Level.WARNING)) {
					sLogger.debug(result.getMessageList().toString());
					IBMessages.showWarning(Application.getInstance().getWindowManager().getMainJFrame(),
							"TITLE_ERROR_CREATE", result);
				}
			}
		} catch (BaseException e) {
			sLogger.debug("Custom Attribute  [" + this.getCustomAttributeKey().toLogString() + "] of ["
					+ this.ownerRef.getKey().toLogString() + "] load failed.", e);
			throw new PersistenceException(e);
		}
		sLogger.debug("Load: Custom Attribute [" + this.getCustomAttributeKey().toLogString() + "]  created for " +
				this.ownerRef.getKey().toLogString() + " State" + " [Loaded - " + isLoaded() + "] [Created - "
				+ isCreated() + "]");
	}

	/**
	 * Locks the associated {@link CustomAttribute} XiObject for edit.
	 * 
	 * @throws SilentCancellationException
	 */
	public void lock() throws LockingException, SilentCancellationException {
		// A freshly created object needs no lock, so this returns before the final log line.
		if (isCreated()) {
			sLogger.debug("Custom Attribute Object [" + this.getCustomAttributeKey() + "] in create state, "
					+ "no lock is required.");
			return;
		} else {
			try {
				// Locking is idempotent: when a lock is already held nothing is re-read. Otherwise
				// openForEdit runs without user interaction and its returned object replaces the
				// stored one.
				if (!this.isLocked) {
					this.setCustomAttributeObject((CustomAttribute) this.objectHandler
							.openForEdit(this.getCustomAttributeXiReference(), new WarnMessageOptionNonInteractive()));

					this.isLocked = true;

					sLogger.debug("Custom Attribute of [" + ownerRef.getKey().toLogString() + "]-  ["
							+ this.getCustomAttributeKey().toLogString() + "] locked for edit.");
				} else {
					sLogger.debug("Custom Attribute of [" + ownerRef.getKey().toLogString() + "]-  ["
							+ this.getCustomAttributeKey().toLogString() + "] owns a lock "
							+ "and does not required to be locked again");
				}

			} catch (BaseException e) {
				sLogger.debug("Unable to lock Custom Attribute Object [" + this.getCustomAttributeKey() + "].");
				// Every BaseException, including one from openForEdit, is rethrown as
				// LockingException, and isLocked stays false.
				throw new LockingException(e);
			}
		}
		sLogger.debug("Lock: Custom Attribute [" + this.getCustomAttributeKey().toLogString() + "]  lock state"
				+ " [Locked - " + isLocked() + "]");
	}

	/**
	 * Unlock the associated Custom Attribute object.
	 */
	public void unlock() throws LockingException {
		sLogger.debug("UnLock Custom Attribute [" + this.getCustomAttributeKey() + "] called. isLocked: "
				+ this.isLocked);
		try {
			// Calling unlock when nothing is locked does nothing, so it is safe to call
			// repeatedly; isLocked is cleared only after close succeeds.
			if (isLocked) {
				objectHandler.close(getCustomAttributeXiReference());
				this.isLocked = false;
				sLogger.debug("Successfully unlocked Custom Attribute of [" + ownerRef.getKey().toLogString() + "]-  ["
						+ this.getCustomAttributeKey().toLogString() + "]");
			}
		} catch (ObjectAccessException oae) {
			sLogger.debug("Unable to UnLock Custom Attribute[" + this.getCustomAttributeKey() + "]");
			throw new LockingException(oae.getBabelMessage(), oae);
		}
		sLogger.debug("UnLock: Custom Attribute [" + this.getCustomAttributeKey().toLogString() + "]  lock state"
				+ " [Locked - " + isLocked() + "]");
	}

	/**
	 * Saves only when an object is loaded, otherwise it just logs. With a pending conflict save
	 * the handler saves and the result and its reference replace the current ones; otherwise the
	 * object handler saves with all warnings forced. Every listed failure type is rethrown as
	 * PersistenceException.
	 */
	public void save() throws PersistenceException, SilentCancellationException {
		if (this.isAttributeObjectLoaded) {
			try {
				CustomAttribute attributeXiObjectSaved = null;
				boolean needConflictResolutionSave = this.conflictResHandler.needConflictResolutionSave();
				if (needConflictResolutionSave) {
					attributeXiObjectSaved = (CustomAttribute) this.conflictResHandler.save();
					this.setAttributeXiObject(attributeXiObjectSaved);
					this.setObjectXIReference(attributeXiObjectSaved.getObjectReference());
				} else {
					this.setCustomAttributeObject((CustomAttribute) this.objectHandler.save(getAttributeXiObject(),
							null, new WarnMessageOptionForceAll()));
					sLogger.debug("Successfully saved Custom Attribute of [" + ownerRef.getKey().toLogString()
							+ "]-  [" + this.getCustomAttributeKey().toLogString() + "]");
				}

				// After the first successful save the object is no longer new, so a later lock()
				// really opens it for edit.
				if (isCreated()) {
					setCreated(false);
				}

				// Check for remaining version conflicts after saving the
				// current version
				if (needConflictResolutionSave) {
					// Re-evaluation runs only after a conflict save, and it runs before the
					// associated editors are updated so they see the new conflict state.
					this.conflictResHandler.determineStateAfterLoad();
					this.conflictResHandler.updateAssociatedEditors();
				}
			} catch (OaPermissionException e) {
				throw new PersistenceException(e);
			} catch (WarnMessageException e) {
				throw new PersistenceException(e);
			} catch (UpdateRefusedException e) {
				throw new PersistenceException(e);
			} catch (ObjectAccessException e) {
				throw new PersistenceException(e);
			} catch (ChangeListException e) {
				throw new PersistenceException(e);
			} catch (ConsistencyException e) {
				throw new PersistenceException(e);
			}
		}
		sLogger.debug("Save: Custom Attribute [" + this.getCustomAttributeKey().toLogString() + "]  create state"
				+ " [Created - " + isCreated() + "]");
	}

	public Map<String, Set<String>> getAttributes() {
		// When nothing is loaded this returns the immutable empty map from Collections, so callers
		// must not add to it.
		if (this.isLoaded()) {
			return this.attributeXiObject.getAttributes();
		}
		return Collections.emptyMap();
	}

	public void setAttributes(Map<String, Set<String>> attributeValues) {
		// Values are silently dropped when no object is loaded; nothing is stored for a later
		// save.
		if (this.isLoaded()) {
			sLogger.debug("SAving Custom Attribute for attribute values[" + attributeValues + "]");
			attributeXiObject.setAttributeValues(attributeValues);
		}
	}

	public XiReference getCustomAttributeXiReference() {
		// Builds the reference, and the key it needs, on first use; the assertion guards against
		// generation leaving it null.
		if (this.caXiRef == null) {
			generateCustomAttributeXiReference();
		}
		AssertUtil.assertNotNull(this.caXiRef);
		return this.caXiRef;
	}

	public XiKey getCustomAttributeKey() {

		if (this.caKey == null) {
			generateCustomAttributeXiKey();
		}
		AssertUtil.assertNotNull(this.caKey);
		return this.caKey;

	}

	public boolean isLoaded() {
		return this.isAttributeObjectLoaded;
	}

	public boolean isEditable(String cadKey) {
		// Returns false when the object is read-only or the conflict handler blocks editing. With
		// no object held, only the handler decides. The key argument plays no part in the result.
		if (this.getAttributeXiObject() != null && this.getAttributeXiObject().isReadonly()) {
			return false;
		} else if (this.conflictResHandler.isEditInhibited()) {
			return false;
		}
		return true;
	}

	public CAConflictResolutionHandler getConflictHandler() {
		return this.conflictResHandler;
	}

}
