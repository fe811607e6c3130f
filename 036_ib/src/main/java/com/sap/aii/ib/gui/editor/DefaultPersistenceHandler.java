/*
 * Binds one XiDocument to the object server through an ObjectHandler created in the constructor,
 * and carries out existence checks, loading, creation, copying, saving, locking, unlocking,
 * deletion and consistency checks for it. Most operations read the document's XiLink or XiObject,
 * call the handler, write the returned object and its reference back into the document, and then
 * run an after-hook (afterLoad, afterCreate, afterSave) that subclasses can override. Create,
 * save, copy, lock and delete share a retry pattern: a WarnMessageException opens a warning popup,
 * the options chosen there are sent with the next attempt, and a cancelled popup becomes a
 * SilentCancellationException. Status messages collected by the handler are then shown in the
 * document's view or, for delete, filed in the document context.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.CopyResult;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.guid.IGUID;

/**
 * Default implementation of IPersistenceHandler for a XiDocument.
 */
public class DefaultPersistenceHandler implements IPersistenceHandler {

    /**
     * The document every operation reads from and writes into; the constructor guarantees it is
     * not null.
     */
    protected XiDocument document;
    /**
     * Single handler for all server calls; its status message after the most recent call is what
     * getStatusMessage and the display steps read.
     */
    protected ObjectHandler objectHandler;
    /**
     * Filled by copy or setCopyResult and returned by getCopyResult; null until one of them has
     * run.
     */
    protected CopyResult copyResult;
    /**
     * Read by unlock, which calls close only while this flag is false, and reset to false there.
     */
    protected boolean locked = false;
    /**
     * Prefix for resource-bundle keys; message names such as ERROR_LOAD_DOCUMENT_FAILED are
     * appended to it.
     */
    protected static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument."; //$NON-NLS-1$

    /**
     * Rejects a null document up front so every later method can dereference it without checks.
     */
    public DefaultPersistenceHandler(XiDocument document) {
        super();
        if (document == null) {
            throw new IllegalArgumentException("document can not be a null value!");
        }
        this.document = document;
        objectHandler = ObjectHandler.newInstance();
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IPersistenceHandler#objectExists()
     */
    public boolean objectExists() throws PersistenceException {
        // Permission and access failures are both wrapped in PersistenceException, so callers
        // handle one exception type.
        XiReference key = document.getXiLink();
        try {
            return objectHandler.exists(key);
        } catch (OaPermissionException e) {
            throw new PersistenceException(e);
        } catch (ObjectAccessException e) {
            throw new PersistenceException(e);
        }
    }

    /**
     * @see com.sap.aii.ib.gui.editor.IPersistenceHandler#load()
     */
    public void load() throws PersistenceException {
        // The session's preferred content language becomes the preference while texts in all
        // languages are still loaded.
        Language lang = ClientSessionInformationProvider.getInstance().getCurrentClientSession()
            .getUserPreferredContentLanguage();
        LanguageSettings ls = LanguageSettings.createSettingLoadAllWithPreference(lang);
        try {
            XiReference key = document.getXiLink();
            XiObject object = null;
            if (key.getContext() == null) {
                // we are probably handling a FWXiReference here (without context),
                // so create real instance for this ..
                key = XiReference.Factory.getInstance(key.getKey(), document.getVersionContext());
            }
            // load the object ..
            if (document.getConflictResolutionState().needConflictResolutionRead()) {
                // if we have a conflict resolution set, we have to do some extra loading ..
                object = document.getConflictResolutionState().read(objectHandler, ls);
            }
            else {
                // normal loading
                object = objectHandler.read(key, ls);
            }
            // A null result from either read path is reported as a load failure instead of being
            // stored in the document.
            if (object == null) {
                throw new PersistenceException(new BabelMessage(RB + "ERROR_LOAD_DOCUMENT_FAILED", new Object[]{}));
            }
            // Order matters: store the object, take the document key from the loaded object's own
            // reference, recompute the conflict-resolution state, then run afterLoad on the
            // finished document.
            document.setXiObject(object);
            setDocumentKey(object.getObjectReference());

            document.getConflictResolutionState().determineStateAfterLoad();

            afterLoad();
            // Consistency messages from the read are shown in the view; unlike save and copy, this
            // branch does not test whether the container or view exists.
            if (objectHandler.hasStatusMsg()) {
                ((XiView) document.getContainer().getView()).displayConsistencyInfo(objectHandler.getStatusMsg());
            }
        } catch (NotFoundException nof) {
            // A missing object gets type flag 1; a DeletionConflict raises it to 2 and names
            // FallbackDocument as the document class to use instead.
            PersistenceException pex = new PersistenceException(nof);
            pex.setTypeFlag(1);
            if (nof instanceof NotFoundException.DeletionConflict) {
                // check for the case where there is a dependent object that has been deleted ..
                pex.setTypeFlag(2);
                pex.setFallbackDocumentClass(FallbackDocument.class);
            }
            throw pex;
        } catch (BaseException ex) {
            // Any other server error is wrapped in a PersistenceException.
            throw new PersistenceException(ex);
        }
    }

    protected void afterLoad() throws PersistenceException {
        document.afterLoad();
    }

    protected void afterCreate() {
        document.afterCreate();
    }

    protected void afterSave() throws PersistenceException {
        document.afterSave();
    }

    /**
     * sets the new document key (document name and Id)
     */
    protected void setDocumentKey(Object key) {
        document.setDocumentKey(key);
    }

    /**
     * Performs some preparatory operation before a save() is performed.
     */
    protected void beforeSave() throws PersistenceException, SilentCancellationException {
        document.beforeSave();
    }

    public void save() throws PersistenceException, SilentCancellationException {
        XiObject object = document.getXiObject();
        // Without a loaded or created object there is nothing to send, so the save fails with
        // ERROR_SAVE_DOCUMENT_FAILED before the view is touched.
        if (object == null) {
            throw new PersistenceException(new BabelMessage(RB + "ERROR_SAVE_DOCUMENT_FAILED", new Object[]{}));
        }

        ConflictResolutionState conflictResState = document.getConflictResolutionState();
        try {
            // The view stays null when the document has no container; every view step below is
            // then skipped.
            XiView view = null;
            if (document.getContainer() != null) {
                view = (XiView) document.getContainer().getView();
            }

            // The view's two preparation steps run first, then the document's beforeSave hook, and
            // only after all three the server call.
            if (view != null) {
                view.prepareSave();
            }

            if (view != null) {
                view.prepareSaveHeader();
            }
            beforeSave();

            XiObject newObject = null;
            // Read once so the same choice governs the save path, which status message is shown
            // and whether conflict state is refreshed afterwards.
            boolean needConflictResolutionSave = conflictResState.needConflictResolutionSave();
            // Conflict-resolution saves go through the state object rather than the ObjectHandler,
            // so no warning retry loop applies to them.
            if (needConflictResolutionSave) {
                newObject = conflictResState.save();
                setDocumentKey(newObject.getObjectReference());
            }
            else {
                // No force option on the first attempt; e.g. the first save throws a warning, the
                // user confirms, and the second save carries the chosen options and ends the loop.
                WarnMessageOptions forceOption = null;
                boolean repeat = false;
                do {
                    repeat = false;
                    try {
                        newObject = objectHandler.save(object, null, forceOption);
                        setDocumentKey(newObject.getObjectReference());
                    } catch (WarnMessageException e) {
                        forceOption =
                            WarnMessageDisplay.showWarnMessagePopup(
                                document.getContainer().getView(),
                                e,
                                BabelMessage.createString(
                                    RB + "QUESTION_CONCURRENT_CHECKOUT",
                                    new Object[]{document.getXiItem().getTypePresentationSet().getCaption()}));
                        // A cancelled popup returns null, which aborts the save as a silent
                        // cancellation.
                        if (forceOption == null) {
                            throw new SilentCancellationException();
                        }
                        else {
                            repeat = true;
                        }
                    }
                } while (repeat);
            }
            afterSave();

            // Earlier consistency messages are cleared first, then the messages from whichever
            // path did the save are shown.
            if (view != null) {
                view.resetConsistencyInfo();
                if (needConflictResolutionSave) {
                    // if document was saved with CR use the the CR state message.
                    if (conflictResState.hasStatusMsg()) {
                        view.displayConsistencyInfo(conflictResState.getStatusMsg());
                    }
                }
                else if (objectHandler.hasStatusMsg()) {
                    view.displayConsistencyInfo(objectHandler.getStatusMsg());
                }
            }
            // Only after a successful save is the document marked as no longer new and given the
            // server's returned object, on which afterLoad runs again.
            document.setCreated(false);
            document.setXiObject(newObject);
            if (needConflictResolutionSave) {
                // in this case the savedoc is possibly new created, so we have to setup state again..
                conflictResState.determineStateAfterLoad();
                conflictResState.updateAssociatedEditors();
            }
            afterLoad();
        } catch (UpdateRefusedException ex) {
            throw new PersistenceException(ex);
        } catch (OaPermissionException ex) {
            throw new PersistenceException(ex);
        } catch (ObjectAccessException ex) {
            throw new PersistenceException(ex);
        } catch (ChangeListException ex) {
            throw new PersistenceException(ex);
        } catch (ConsistencyException ex) {
            // Consistency failures get a MSG_SAVE_FAILED message naming the document title, with
            // the original exception kept as cause.
            throw new PersistenceException(
                new BabelMessage(RB + "MSG_SAVE_FAILED", new Object[]{document.getTitle()}),
                ex);
        }
    }

    /**
     * Creates the object on the server under the link's key in the folder from createContext;
     * returns true whenever no exception is thrown.
     */
    public boolean create(XiCreateContext createContext) throws PersistenceException, SilentCancellationException {
        boolean created = true;
        XiReference link = document.getXiLink();
        XiObject object = null;
        XiReference folderLink = createContext.getFolderReference();
        try {
            VersionContext ctx = document.getVersionContext();
            XiKey folderKey = null;
            // Without a folder reference folderKey stays null and is passed to createInFolder as
            // null.
            if (folderLink != null) {
                folderKey = folderLink.getKey();
            }

            boolean repeat = true;
            WarnMessageOptions wmo = null;
            while (repeat) {
                try {
                    // repeat is cleared before the call so a successful call ends the loop; only a
                    // confirmed warning sets it again.
                    repeat = false;
                    object = objectHandler.createInFolder(link.getKey(), ctx, folderKey, wmo);
                } catch (WarnMessageException e) {
                    wmo =
                        WarnMessageDisplay.showWarnMessagePopup(
                            document.getContainer().getView(),
                            e,
                            BabelMessage.createString(
                                RB + "QUESTION_CREATE",
                                new Object[]{document.getXiItem().getTypePresentationSet().getCaption()}));
                    // As in save, a null answer from the popup aborts creation silently.
                    if (wmo == null) { // the dialog was canceled
                        throw new SilentCancellationException();
                    }
                    repeat = true;
                }
            } // while repeat
            // The created object becomes the document's object and supplies the document key
            // before afterCreate runs.
            document.setXiObject(object);
            setDocumentKey(object.getObjectReference());
            afterCreate();
            if (objectHandler.hasStatusMsg()) {
                ((XiView) document.getContainer().getView()).displayConsistencyInfo(objectHandler.getStatusMsg());
            }
        } catch (SilentCancellationException ex) {
            // Passed through unchanged ahead of the BaseException clause below.
            throw ex;
        } catch (BaseException ex) {
            throw new PersistenceException(ex);
        }
        return created;
    }

    public ICheckResult getStatusMessage() {
        // Reflects whichever handler call ran last, not a particular operation.
        return objectHandler.getStatusMsg();
    }

    public CopyResult getCopyResult() {
        return copyResult;
    }

    protected void setCopyResult(CopyResult aCopyResult) {
        copyResult = aCopyResult;
    }

    /**
     * The template must be an XiReference; it is copied onto this document's link with the given
     * copy context, and the CopyResult is kept in copyResult.
     */
    public boolean copy(Object template, IXICopyContext context) throws PersistenceException, SilentCancellationException {
        XiReference link = document.getXiLink();
        boolean repeat = true;
        WarnMessageOptions forceOption = null;
        try {
            while (repeat) {
                try {
                    repeat = false;
                    copyResult = objectHandler.copy((XiReference) template, link, null, forceOption, context);
                    // The copy's target object becomes the document's object and supplies the
                    // document key.
                    XiObject newObject = copyResult.getTargetObject();
                    document.setXiObject(newObject);
                    setDocumentKey(newObject.getObjectReference());
                    // afterCopy receives the template reference before afterLoad runs on the
                    // copied object.
                    document.afterCopy((XiReference) template);
                    afterLoad();
                    // Messages are shown only when a container and its view both exist.
                    if (objectHandler.hasStatusMsg()
                        && document.getContainer() != null
                        && document.getContainer().getView() != null) {
                        ((XiView) document.getContainer().getView()).displayConsistencyInfo(objectHandler.getStatusMsg());
                    }
                } catch (WarnMessageException wmex) {
                    // The popup title names the object type's caption through
                    // QUESTION_OVERWRITE_TITLE.
                    String title =
                        BabelMessage.createString(
                            RB + "QUESTION_OVERWRITE_TITLE",
                            new Object[]{document.getXiItem().getTypePresentationSet().getCaption()}); //$NON-NLS-1$
                    WarnMessageOptions result =
                        WarnMessageDisplay.showWarnMessagePopup(document.getContainer().getView(), wmex, title);
                    if (result != null) {
                        // Overwrite with forceOption value, so repeat action
                        forceOption = result;
                        repeat = true;
                    }
                    else {
                        // User canceled the dialog
                        throw new SilentCancellationException();
                    }
                }
            } // while repeat
        } catch (SilentCancellationException sex) {
            // pass the silent cancellation to the framework
            // so that no error dialog is shown for silent cancellation
            throw sex;
        } catch (PersistenceException ex) {
            // A PersistenceException, such as one from afterLoad, is rethrown as it is rather than
            // wrapped again.
            throw ex;
        } catch (BaseException ex) {
            // Remaining server errors are wrapped in a PersistenceException.
            throw new PersistenceException(ex);
        }
        return true;
    }

    // ////////////////////////////////////////////////////////////////////
    // lock the object ('checkout')
    // ////////////////////////////////////////////////////////////////////
    public void lock() throws LockingException, SilentCancellationException {
        // Read before openForEdit, since the document's object may be replaced below.
        boolean isHistoricVersion = document.isHistoric();
        WarnMessageOptions forceOption = null;
        boolean repeat = true;
        while (repeat) {
            try {
                repeat = false;

                // forceOption is null on the first try and holds the popup's choice on each retry.
                XiObject tmpObject = objectHandler.openForEdit(document.getXiObject().getObjectReference(), forceOption);
                // When the document sets disableAfterLoadAtLock, the returned object is not stored
                // and afterLoad is skipped.
                if (!document.disableAfterLoadAtLock) {
                    document.setXiObject(tmpObject);
                    setDocumentKey(tmpObject.getObjectReference());
                    afterLoad();
                }
                if (isHistoricVersion) {
                    // a historic version opened for edit leaves display mode and is marked as modified
                    document.setDisplayMode(false);
                    document.setModified();
                }

                if (objectHandler.hasStatusMsg()) {
                    ((XiView) document.getContainer().getView()).displayConsistencyInfo(objectHandler.getStatusMsg());
                }
                // A successful attempt leaves the method here.
                return;
            } catch (WarnMessageException e) {
                forceOption =
                    WarnMessageDisplay.showWarnMessagePopup(
                        document.getContainer().getView(),
                        e,
                        BabelMessage.createString(
                            RB + "QUESTION_CONCURRENT_CHECKOUT",
                            new Object[]{document.getXiItem().getTypePresentationSet().getCaption()}));
                // A cancelled popup ends locking as a silent cancellation.
                if (forceOption == null) { // the dialog was canceled
                    throw new SilentCancellationException();
                }
                repeat = true;
            } catch (BaseException ex) {
                // Other server errors become a LockingException at INFO level.
                throw new LockingException(Level.INFO, ex);
            }
        } // while repeat
        locked = true;
    }

    /**
     * unlocks the object ('checkin')
     */
    public void unlock() throws LockingException {
        // close runs on the document's reference only when locked is false; either way the flag
        // ends up false, and server errors keep their BabelMessage in the LockingException.
        try {
            if (!locked) {
                objectHandler.close(document.getXiReference());
            }
            locked = false;
        } catch (BaseException ex) {
            throw new LockingException(ex.getBabelMessage(), ex);
        }
    }

    /**
     * deletes the object from the server
     */
    public ICheckResult delete(boolean silent) throws PersistenceException, SilentCancellationException {

        // the status messages from this delete operation
        CheckResult result = null;

        // Deletes the document's link without a change list, retrying with popup options on
        // warnings; here the popup is owned by the context's dialog owner rather than the view.
        try {
            // the key to the object to be deleted
            XiReference link = document.getXiLink();

            boolean repeat = true;
            WarnMessageOptions forceOption = null;
            while (repeat) {
                try {
                    repeat = false;
                    objectHandler.delete(link, null, forceOption); // no change list for now
                } catch (WarnMessageException wmex) {
                    forceOption =
                        WarnMessageDisplay.showWarnMessagePopup(
                            document.getContext().getDialogOwner(),
                            wmex,
                            BabelMessage.createString(RB + "QUESTION_DELETE", new Object[0]));

                    if (forceOption == null) {
                        // dialog was canceled
                        throw new SilentCancellationException();
                    }
                    repeat = true;
                }
            } // while repeat

            /* if requested and status messages are available,
             * display them in a dialog */

            if (objectHandler.hasStatusMsg()) {
                // result stays null when the handler holds no status message after the delete.
                result = objectHandler.getStatusMsg();

                // Unless silent, messages are also filed in the document context: as errors when
                // any reaches ERROR, otherwise as warnings when any reaches WARNING, and not at
                // all below that.
                if (!silent) {
                    result = objectHandler.getStatusMsg();
                    MessageList ml = objectHandler.getStatusMsg().getMessageList();
                    String title = BabelMessage.createString(RB + "TITLE_DELETE_MESSAGE", new Object[0]);

                    // get the message severeness
                    if (result.hasAtLeastSeverity(Level.ERROR)) {
                        // add ml as a new item to the error item list of 'ObjectContext'
                        document.getContext().putError(ml, title);
                    } else if (result.hasAtLeastSeverity(Level.WARNING)) {
                        // add ml as a new item to the warning item list of 'ObjectContext'
                        document.getContext().putWarning(ml, title);
                    }
                }
            }
            return result;
        } catch (ConsistencyException ex) {
            // A failed consistency check is returned as the result rather than thrown.
            return ex;
        } catch (OaPermissionException ex) {
            throw new PersistenceException(ex);
        } catch (NotFoundException ex) {
            throw new PersistenceException(ex);
        } catch (ChangeListException ex) {
            throw new PersistenceException(ex);
        } catch (ObjectAccessException ex) {
            throw new PersistenceException(ex);
        } catch (ObjectLockedException ex) {
            throw new PersistenceException(ex);
        }
    }

    /**
     * deletes the object from the server
     */
    public void delete() throws PersistenceException, SilentCancellationException {
        // Non-silent delete; the returned check result is dropped.
        delete(false);
    }

    public IGUID getDefaultChangeList() throws ChangeListException, ObjectAccessException {
        // Returns the handler's default change list for the document's link.
        return objectHandler.getDefaultChangelist(document.getXiLink());
    }

    /**
     * performs a cost-efficient local consistency check for the document
     *
     * @return the CheckResult: null if no errors/warnings occurred
     */
    public ICheckResult checkConsistency(int action) {
        // Without an object the check is skipped and null returned; with one, a
        // ConsistencyException is returned as the result, a check without exception gives null,
        // and an access failure escapes as an unchecked FrameworkException.
        XiObject object = document.getXiObject();
        if (object != null) {
            try {
                objectHandler.check(object, action);
            } catch (ObjectAccessException oex) {
                throw new FrameworkException(oex);
            } catch (ConsistencyException cex) {
                return cex;
            }
        }
        return null;
    }

}
