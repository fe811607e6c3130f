/*
 * Gives the custom-attribute editor one object for locking, loading, saving, unlocking and
 * checking, and passes almost every call to a CustomAttributes wrapper bound to the owner
 * reference. The constructor hands the wrapper a conflict-resolution handler that this class also
 * keeps, so conflict selection set here and reloading in load act on the same handler. An integer
 * event mask, reset to -1, decides whether load first reloads that handler. Display mode and the
 * execution context are only stored here for callers to read back.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mme.ca.CustomAttribute;
import com.sap.aii.ib.client.versioning.history.VersionHistoryHandler;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.gui.editor.mme.ca.CustomAttributes;
import com.sap.aii.ib.gui.editor.mme.ca.editor.CAConflictResolutionHandler;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

import java.util.Map;
import java.util.Set;

/**
 * CustomMetaDataHandler handles the Custom Attribute UI for lock,load, save , unlock and also performs
 * consistency checks.
 */

public class CustomMetaDataHandler {

  private static final Logger sLogger = Logger.getLogger(CustomMetaDataHandler.class.getName());

  /**
   * Does the real lock, load, save, unlock and check work; the getters for references, state and
   * attributes read from it.
   */
  private CustomAttributes caWrapper;

  private boolean isDisplayMode = false;
  private boolean isModified = false;
  /**
   * -1 means no event mask is set; resetEventMask restores it, and load reacts only to the value
   * 4.
   */
  private final int NULL_MASK = -1;
  private int eventMask = NULL_MASK;
  private IExecutionContext executionContext;

  /**
   * Built in the field initializer, so it already exists when the constructor passes it to the new
   * wrapper, though this handler's constructor body has not yet run.
   */
  private CAConflictResolutionHandler conflictResHandler = new CAConflictResolutionHandler(this);

  public CustomMetaDataHandler(XiReference ownerXiRef, IExecutionContext iExecutionContext) {

    this.executionContext = iExecutionContext;

    // The wrapper keeps the owner reference and shares the conflict handler for its own use.
    caWrapper = new CustomAttributes(ownerXiRef, conflictResHandler);
    sLogger.debug("CustomMetaDataHandler:" + "Initialization of Custom Meta Data Handler completed");
  }

  /**
   * The argument is what reaches the wrapper, so the flag stored by setDisplayMode has no effect
   * here.
   */
  public void load(boolean isDisplayMode) throws PersistenceException {

    // event mask 4 requires the conflict handler to be reloaded first
    if (eventMask == 4) {
      conflictResHandler.reload();
    }
    caWrapper.load(isDisplayMode);

    sLogger.debug("CustomMetaDataHandler:" + "Loading Custom Attribute complete");
  }

  public void save() throws PersistenceException, SilentCancellationException {
    // Persistence and silent-cancel exceptions from the wrapper pass straight to the caller, so
    // the debug line is only written on success.
    caWrapper.save();

    sLogger.debug("CustomMetaDataHandler:" + "Saving Custom Attribute complete");
  }

  public boolean isEditable(String pCadKey) {
    return caWrapper.isEditable(pCadKey);
  }

  public void lock() throws LockingException, SilentCancellationException {
    // The key is logged only after the wrapper returns, so a LockingException skips the log line.
    caWrapper.lock();
    sLogger.debug("Lock acquired on Custom Attribute: [" + caWrapper.getCustomAttributeXiReference().getKey().toLogString()
        + "]");

  }

  public void unlock() throws LockingException {
    caWrapper.unlock();
    sLogger.debug("Lock released by Custom Attribute: [" + caWrapper.getCustomAttributeXiReference().getKey().toLogString()
        + "]");

  }

  public ICheckResult checkConsistency(int pAction) {

    sLogger.debug("Running consistency checks for Custom Attribute");
    // The action code is forwarded unchanged; the wrapper decides which checks run.
    return caWrapper.checkConsistency(pAction);
  }

  public Map<String, Set<String>> getAttributes() {
    sLogger.debug("Fetching attributes from CA object wrapper");
    return caWrapper.getAttributes();
  }

  public void setAttributes(Map<String, Set<String>> attributes) {
    sLogger.debug("CustomMetaDataHandler:" + "Setting attributes to CA object wrapper");
    caWrapper.setAttributes(attributes);
  }

  public boolean isDisplayMode() {
    return isDisplayMode;
  }

  public void setDisplayMode(boolean pIsDisplayMode) {
    sLogger.debug("CustomMetaDataHandler:" + "Setting CA view state to display mode");
    isDisplayMode = pIsDisplayMode;
  }

  /**
   * The owner counts as activated when its version history lists at least one predecessor; an
   * empty list gives false.
   */
  public boolean isOwnerActivated() throws PersistenceException {
    VersionHistoryHandler vhh = VersionHistoryHandler.newInstance();
    try {
      return (vhh.getPredecessorsList(caWrapper.getOwnerXiReference()).length > 0);
    } catch (VersionHistoryException e) {
      sLogger.debug("CustomMetaDataHandler:" + "Unable to check Version history of owner object ["
          + caWrapper.getOwnerXiReference().getKey().toLogString() + "]");
      // The failure is logged with the owner key, then wrapped so callers only handle
      // PersistenceException.
      throw new PersistenceException(e);
    }
  }

  public boolean isLoaded() {
    return caWrapper.isLoaded();
  }

  public boolean isCreated() {
    return caWrapper.isCreated();
  }

  public boolean isModified() {
    return isModified;
  }

  public XiReference getOwnerReference() {
    return caWrapper.getOwnerXiReference();
  }

  public XiReference getObjectReference() {
    return caWrapper.getCustomAttributeXiReference();
  }

  public boolean isLocked() {
    return caWrapper.isLocked();
  }

  public void setEventMask(int eventMask) {
    this.eventMask = eventMask;

  }

  public void resetEventMask() {
    eventMask = NULL_MASK;
  }

  public int getEventMask() {
    return eventMask;
  }

  public CAConflictResolutionHandler getConflictHandler() {
    // Asks the wrapper for its handler instead of returning the field.
    return caWrapper.getConflictHandler();
  }

  public IExecutionContext getExecutionContext() {
    return executionContext;
  }

  public void setAttributeXiObject(CustomAttribute obj) {
    caWrapper.setAttributeXiObject(obj);
  }

  public XiReference getCustomAttributeXiReference() {
    return caWrapper.getCustomAttributeXiReference();
  }

  public void setCustomAttributeXiReference(Object reference) {
    // Only a VersionConflictLink has an effect, becoming the initial selection in the conflict
    // handler; any other object, or null, is ignored.
    if (reference instanceof VersionConflictLink) {
      conflictResHandler.setInitialConflictSelection((VersionConflictLink) reference);
    }

  }

  public XiObject getAttributeXiObject() {
    return caWrapper.getAttributeXiObject();
  }

}
