/*
 * Hosts one Document at a time, together with the View created for it, inside a DCWrapper that
 * supplies the window title, icon and protocol area. attachToDCWrapper connects and opens the
 * wrapper; attachDocument then looks up the document's DocumentClassInfo, instantiates its view
 * class and hands the view to the wrapper, and detachDocument and closeDocument undo this,
 * detachDocument clearing document, view and class info together. Most methods return early when
 * no view or document is attached. Protocol-area show, hide and toggle requests run later on the
 * Swing event thread, and saves reported through FrameworkListener refresh the title.
 */
package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class DocumentContainer extends GenericContainer implements FrameworkListener {
    private static final Logger log = Logger.getLogger(DocumentContainer.class.getName());
    private DCWrapper dcWrapper;
    private Document document;
    private View view;
    private DocumentClassInfo docClassInfo;
    /**
     * Set by callers through setProtocolAreaShown; the message methods read it to decide whether
     * to open the area, but none of them update it.
     */
    private boolean isProtocolAreaShown;
    private int previousDividerLocation;

    private DocumentContainer() {
    }

    public DocumentContainer(Application application) {
        super(application);
    }

    /**
     * This container is its own target document container and never targets an activity container.
     */
    public DocumentContainer getTargetDC() {
        return this;
    }

    public ActivityContainer getTargetAC() {
        return null;
    }

    public DocumentClassInfo getDocumentClassInfo() {
        return this.docClassInfo;
    }

    public boolean isProtocolAreaShown() {
        return isProtocolAreaShown;
    }

    public void setProtocolAreaShown(boolean protocolAreaShown) {
        this.isProtocolAreaShown = protocolAreaShown;
    }

    public int getPreviousDividerLocation() {
        return previousDividerLocation;
    }

    public void setPreviousDividerLocation(int previousDividerLocation) {
        this.previousDividerLocation = previousDividerLocation;
    }

    /**
     * Called on every document attach; stores 1000000 as the previous divider location and marks
     * the protocol area as hidden.
     */
    public void resetDividerLocation() {
        previousDividerLocation = 1000000;
        isProtocolAreaShown = false;
    }

    /**
     * Does nothing without a view, when the view does not use the default protocol-area location,
     * or when no wrapper is attached; otherwise the toggle is queued on the Swing event thread.
     */
    public void toggleProtocolArea() {
        if (view == null) return;
        if (view.useDefaultLocationForProtocolArea() && dcWrapper != null) SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                DocumentContainer.this.dcWrapper.toggleProtocolArea();
            }
        });
    }

    public void showProtocolArea() {
        if (view == null) return;
        if (view.useDefaultLocationForProtocolArea() && dcWrapper != null) SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The wrapper is checked again because it can be detached between posting and
                // running.
                if (dcWrapper != null) dcWrapper.showProtocolArea();
            }
        });
    }

    public void hideProtocolArea() {
        if (view == null) return;
        if (view.useDefaultLocationForProtocolArea() && dcWrapper != null) SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dcWrapper.hideProtocolArea();
            }
        });
    }

    /**
     * Replaces the protocol content; a null message is still passed on but never opens the area, a
     * non-null one shows the area when it is not marked shown.
     */
    public void setProtocolMessage(Message msg) {
        if (view == null) return;
        ProtocolArea pa = view.getProtocolArea();
        pa.setMessage(msg);
        if ((msg != null) && (!isProtocolAreaShown())) showProtocolArea();
    }

    /**
     * Unlike setProtocolMessage, null is rejected with InvalidArgumentException even before the
     * view check, and an area not marked shown is toggled rather than shown.
     */
    public void addProtocolMessage(Message msg) {
        if (msg == null) {
            throw new InvalidArgumentException("msg", "null");
        }
        if (view == null) return;
        ProtocolArea pa = view.getProtocolArea();
        pa.addMessage(msg);
        if (!isProtocolAreaShown()) toggleProtocolArea();
    }

    /**
     * Toggles the area open only when a non-null result arrives while the area is marked hidden.
     */
    public void setCheckResult(ICheckResult checkResult) {
        if (view == null) return;
        ProtocolArea pa = view.getProtocolArea();
        pa.setCheckResult(checkResult);
        if ((checkResult != null) && (!isProtocolAreaShown())) toggleProtocolArea();
    }

    /**
     * Must precede attachDocument, which hands its new view to this wrapper. An already present
     * view is attached before open and activate, both of which receive doNotChangeNavHistory.
     */
    public void attachToDCWrapper(DCWrapper dcWrapper, boolean doNotChangeNavHistory) {
        this.dcWrapper = dcWrapper;
        setDialogOwner(dcWrapper.getDialogOwner());
        if (getView() != null) dcWrapper.attachView(getView());
        dcWrapper.open(doNotChangeNavHistory);
        dcWrapper.activate(doNotChangeNavHistory);
        refreshTitle();
    }

    /**
     * Reverse of attachToDCWrapper: detaches the view, disposes the wrapper, clears the dialog
     * owner and returns the disposed wrapper. Expects a wrapper to be attached.
     */
    DCWrapper detachFromDCWrapper() {
        DCWrapper tmp = this.dcWrapper;
        this.dcWrapper.detachView();
        this.dcWrapper.dispose();
        this.dcWrapper = null;
        setDialogOwner(null);
        return tmp;
    }

    public DCWrapper getDCWrapper() {
        return this.dcWrapper;
    }

    public Document getDocument() {
        return this.document;
    }

    public View getView() {
        return this.view;
    }

    /**
     * Attaching the same object is a no-op; a different previous document is logged and detached
     * first, and null then leaves the container empty. The view comes from the view class's no-arg
     * constructor; if that fails, document and view are reset and a FrameworkException wraps the
     * cause.
     */
    public void attachDocument(Document document) {
        if (this.document == document) return;
        if (this.document != null) {
            String msg = "Previous Document object has not been detached before new one is being attached.";
            if (this.document.isLoadedOrCreated()) msg += "\nAlso the previous Document object has not been close()d correctly.";
            log.warning(msg);
            detachDocument();
        }
        if (document == null) return;
        document.setContainer(this);
        Class docClass = document.getClass();
        this.docClassInfo = getApplication().getDocumentClassInfo(docClass);
        Class viewClass = this.docClassInfo.getViewClass();
        try {
            this.document = document;
            this.view = (View) viewClass.newInstance();
        } catch (Exception t) {
            this.document = null;
            this.view = null;
            throw new FrameworkException(FrameworkException.createMsg_VIEW_INSTANTIATION(), t);
        }
        // The view is wired to application, container and document before the wrapper displays it,
        // and title and divider state are reset for the new document.
        this.view.setApplication(getApplication());
        this.view.setContainer(this);
        this.view.setDocument(document);
        refreshTitle();
        resetDividerLocation();
        this.dcWrapper.attachView(this.view);
    }

    public boolean isDocumentAttached() {
        return this.document != null;
    }

    /**
     * No-op when nothing is attached; otherwise unlinks the document and clears view and class
     * info before removing the view from the wrapper.
     */
    public void detachDocument() {
        if (this.document != null) {
            this.document.setContainer(null);
            this.document = null;
            this.docClassInfo = null;
            this.view = null;
            refreshTitle();
            this.dcWrapper.detachView();
        }
    }

    public void setDocumentKey(Object newKey) {
        if (this.document == null) return;
        Object oldKey = this.document.getDocumentKey();
        // Null-safe equality: the key is replaced, and title and view refreshed, only when old and
        // new differ, e.g. null to a key or one key to an unequal one.
        if ((oldKey == null && newKey == null) || (oldKey != null && oldKey.equals(newKey))) return;
        this.document.setDocumentKey(newKey);
        refreshTitle();
        refreshView();
    }

    public void closeDocument() {
        if (this.document == null) return;
        // Edit-mode documents hold the lock taken by setDisplayMode(false), so it is released
        // first. Failures of unlock or close are only logged, so the view is still emptied and the
        // document detached; clearing the loaded flag stops refreshView and requestInitialFocus
        // acting on it.
        if (document.isLoadedOrCreated()) {
            if (!document.isDisplayMode()) {
                try {
                    document.unlock();
                } catch (LockingException e) {
                    log.warning("In closeDocument()", e);
                }
            }
            try {
                document.close();
            } catch (Exception e) {
                log.warning("In closeDocument()", e);
            }
            document.setLoadedOrCreated(false);
        }
        if (this.view != null) {
            this.view.removeAll();
        }
        detachDocument();
    }

    /**
     * true switches to display mode and unlocks, false locks for editing; a modified document
     * cannot switch to display. The mode changes only after lock or unlock succeeds, while the
     * finally block refreshes title, view and focus even when locking throws.
     */
    public void setDisplayMode(boolean b) throws LockingException, SilentCancellationException {
        if (this.document == null) return;
        if (this.document.isDisplayMode() == b) return;
        if (this.document.isModified() && b) {
            throw new FrameworkException(FrameworkException.createMsg_CANT_SET_READONLY());
        }
        try {
            if (b) {
                this.document.unlock();
            } else {
                this.document.lock();
            }
            this.document.setDisplayMode(b);
        } finally {
            refreshTitle();
            refreshView();
            requestInitialFocus();
        }
    }

    /**
     * A non-null view implies an attached document, since attach and detach set both; only loaded
     * or created documents are refreshed.
     */
    public void refreshView() {
        if (this.view == null) return;
        if (this.document.isLoadedOrCreated()) this.view.refresh();
    }

    /**
     * Expects a document to be attached. Focus is requested later on the event thread, and the
     * view is read again there because the document may have been detached meanwhile.
     */
    public void requestInitialFocus() {
        if (this.document.isDisplayMode()) return;
        if (this.view == null) return;
        if (!this.document.isLoadedOrCreated()) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (DocumentContainer.this.view != null) {
                    Component c = DocumentContainer.this.view.getInitialFocusComponent();
                    if (c != null) c.requestFocus();
                }
            }
        });
    }

    public void navigateTo(NavigationTarget navTarget) {
        if (this.view == null) return;
        this.view.navigateTo(navTarget);
    }

    /**
     * Without a wrapper nothing happens; with no document the wrapper shows the application's
     * title and icon and no comment.
     */
    public void refreshTitle() {
        if (this.dcWrapper != null) if (this.document != null) {
            String docTitle = this.document.getTitle();
            this.dcWrapper.setTitleText(docTitle, getComment().toString());
            this.dcWrapper.setTitleIcon(this.document.getIcon());
        } else {
            this.dcWrapper.setTitleText(getApplication().getApplicationTitle(), null);
            this.dcWrapper.setTitleIcon(getApplication().getApplicationIcon());
        }
    }

    /**
     * Empty when the document suppresses comments; otherwise a view or edit phrase built from the
     * class description, chosen by display mode. Expects a document to be attached.
     */
    public BabelMessage getComment() {
        if (this.document.suppressComment()) {
            return BabelMessage.createFromString("");
        }
        String docClassDesc = this.docClassInfo.getDescription();
        if (this.document.isDisplayMode()) {
            return RB_framework.VIEW_OBJECT_WINDOW_TITLE(docClassDesc);
        } else {
            return RB_framework.EDIT_OBJECT_WINDOW_TITLE(docClassDesc);
        }
    }

    public void backupVisualState(int eventMask) {
        if (this.view == null) return;
        logBackupRestoreVisualState(false, eventMask);
        this.view.backupVisualState(eventMask);
    }

    public void restoreVisualState(int eventMask) {
        if (this.view == null) return;
        logBackupRestoreVisualState(true, eventMask);
        this.view.restoreVisualState(eventMask);
    }

    /**
     * Builds a debug line from the mask bits; e.g. a backup with mask 5 (1 | 4) logs
     * backupVisualState(LOCK_MASK|RELOAD_MASK|) followed by " for " and the document title.
     */
    private void logBackupRestoreVisualState(boolean isRestore, int eventMask) {
        String result = isRestore ? "restoreVisualState(" : "backupVisualState(";
        if ((eventMask & 1) != 0) result += "LOCK_MASK|";
        if ((eventMask & 2) != 0) result += "UNLOCK_MASK|";
        if ((eventMask & 4) != 0) result += "RELOAD_MASK|";
        if ((eventMask & 8) != 0) result += "SAVE_MASK";
        if (this.document != null) result += ") for " + this.document.getTitle(); else result += ")";
        log.debug(result);
    }

    public void documentDeleted(Application app, Object documentKey) {
    }

    public void documentCreated(Application app, Object documentKey) {
    }

    /**
     * Only saves react, by refreshing the title; delete, create and generic events are ignored.
     */
    public void documentSaved(Application app, Object documentKey) {
        refreshTitle();
    }

    public void genericFrameworkEvent(Application app, String eventSpecifier, Object genericParameter) {
    }
}
