package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.IFallbackDocument;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.sql.Timestamp;

import javax.swing.ImageIcon;

/**
  * Document Class as fallback for Version-Conflicts and for performing a "refresh document" after resolving errors.
  *
  */
public class FallbackDocument extends Document
                              implements IFallbackDocument,
                                         ConflictResolvable {

    protected static final String RB = "com.sap.aii.ib.gui.editor.rb_XiDocument.";

    /**
     * One state object per document; it is registered as framework listener while the document has
     * a container and consulted for every conflict decision below.
     */
    private ConflictResolutionState conflictResState = new ConflictResolutionState(this);
    private XiItem item;
    // xi object only behind during "refresh document" after error
    private XiObject xiObject;


    /**
     * Overwritten: registers the conflict resolution state as framework listener
     * when a container is set, and removes it otherwise.
     *
     * @param container  {@inheritDoc}
     */
    @Override
    protected void setContainer(DocumentContainer container) {
        // The superclass is updated first so that getApplication() reflects the new container when
        // the listener is added or removed.
        super.setContainer(container);

        if (container != null) {
          getApplication()
              .addFrameworkListener(conflictResState);
        }
        else {
          // A null container means the document is being detached; removing the listener here
          // keeps a closed document from receiving framework events.
          getApplication()
              .removeFrameworkListener(conflictResState);
        }
    }


    /**
     * @{inheritDoc}
     */
    @Override
    public String getTitle() {
        XiItem item = getXiItem();
        if (item != null) {
            // Without an item, for example after a failed item lookup in setDocumentKey, the title
            // is the empty string rather than null.
            return item.getPresentationSet().getCaption();
        }
        return "";
    }


    /**
     * @{inheritDoc}
     */
    @Override
    public ImageIcon getIcon() {
        XiItem item = getXiItem();

        if (item == null) {
            return super.getIcon();
        }

        // Falls back to the framework icon when no item exists, so the tab never shows a missing
        // icon.
        return item.getTypePresentationSet().getIcon().getImageIcon();
    }


    /**
     * @{inheritDoc} We have no "xiitem" here.
     */
    @Override
    public void load()
        throws PersistenceException {
        // objectref contained in xi object
        setDocumentKey(xiObject.getObjectReference());

        // Must run after the key is set, since the conflict state is derived from the object
        // reference just stored.
        conflictResState.determineStateAfterLoad();
    }


    /**
     * Does nothing.
     *
     * @{inheritDoc}.
     */
    public void save()
        throws PersistenceException, SilentCancellationException {
        // do nothing
    }

    /**
     * @{inheritDoc}
     */
    public void setPersistenceException(PersistenceException pex) {
      // there comes the xi object for displaying in the header panel
      Throwable rootCause = pex.getRootCause();
      // Assumes the root cause is a deletion conflict; any other root cause raises a
      // ClassCastException here. The header of the deleted object is kept for the header panel and
      // for load().
      xiObject = ((NotFoundException.DeletionConflict)rootCause)
                                                  .getObjectHeader();
    }


    /**
     * As implementor of ConflictReslovable
     */
    public ConflictResolutionState getConflictResolutionState() {
        // Returns the same instance for the document's lifetime.
        return conflictResState;
    }


    /**
     * Overwritten from ConflictResolvable: Refresh the conflict panel after the conflict
     * resolution state was changed.
     */
    public void refreshVersionConflictPanel() {
        ((FallbackView)getContainer().getView())
                        .refreshConflictPanel();
    }


    public XiObject getXiObject() {
        return xiObject;
    }


    /**
     * Returns null while no key is set; any key that is not an XiReference, such as an unresolved
     * VersionConflictLink, is an internal error.
     */
    public XiReference getXiReference() {
        Object key = getDocumentKey();
        if (key == null) {
            return null;
        }

        if (!(key instanceof XiReference)) {
            throw new InternalErrorException(
                  BabelMessage.createFromString(
                  "Document key of XiDocument is not of type XiReference."));
        }

        return (XiReference)key;
    }


    public XiItem getXiItem() {
        return item;
    }


    public void setXiObject(XiObject obj) {
        xiObject = obj;
    }

    /**
     * Sets document key as well and the associated XiItem Object.
     * If the key is a VersionConflictLink, the initial conflict selection
     * determines the key that is actually set.
     *
     * If the document key is not a xi object ref, just set it,
     * otherwise create the xi item object here.
     */
    @Override
    protected void setDocumentKey(Object key) {
        // A VersionConflictLink is never stored as the key itself; it is replaced by the reference
        // chosen through the initial conflict selection.
        Object rkey = key;
        if (key instanceof VersionConflictLink) {
          VersionConflictLink cl = (VersionConflictLink)key;
          rkey = conflictResState.setInitialConflictSelection(cl);
        }

        // set the key
        super.setDocumentKey(rkey);

        // Only reference keys get an XiItem; for other keys the previous item stays unchanged.
        if (rkey instanceof XiReference) {
          XiItemService itemsrv = XiItemServiceProvider.getXiItemService();
          XiReference[] links = { (XiReference)rkey, };
          try {
            XiItem[] linkitems = itemsrv.createXiItems(links,
                                                       getAdditionalAttributes());
            // One reference is passed in, so the single result is at index 0.
            item = linkitems[0];
          }
          catch (Exception e) {
            // A failed item lookup is reported but not rethrown; the key stays set and item keeps
            // its old value, possibly null, which getTitle and getIcon tolerate.
            Guitilities.showExceptionDialog(
              e,
              getContext().getDialogOwner(),
              BabelMessage.createString(RB + "ERROR_GET_TITLE", new Object[0])
            );
          }
        }
    }


    /**
     * Overwritten to return true if the given new key is equal to the current key
     * or is a VersionConflicLink with a context that matches the current
     * version specifier (if a versionspecifier is set).
     *
     * @param anotherKey  {@inheritDoc}
     * @return  {@inheritDoc}
     */
    @Override
    public boolean isDocumentKeyEqual(Object anotherKey) {
        if (anotherKey instanceof XiReference) {
          return _isDocumentKeyEqual((XiReference)anotherKey);
        }

        else if (anotherKey instanceof VersionConflictLink) {
          VersionConflictLink vcl = (VersionConflictLink)anotherKey;
          XiReference ref = vcl
                              .getRefToDefaultVersion();
          // The link's default-version reference must match first; only then does the version
          // decide equality.
          if (!_isDocumentKeyEqual(ref)) {
            return false;
          }

          // if there is no conflict with this document's version yet,
          // then the new key's version specifier should definitely not be set
          // to the corresponding version (default / staged)
          if (conflictResState.getConflictType() == ConflictResolutionState.TYPE_NOCONFLICT) {
            return false;
          }

          // Equal only when the version currently displayed in the conflict panel is the one the
          // link refers to.
          return conflictResState.getDisplayedVersion()
                  == VersionConflictLink.getVersionCode(ref);
        }
        else {
          return false;
        }
    }


    private boolean _isDocumentKeyEqual(XiReference anotherRef) {
        // Assumes the stored key is a reference or null; setDocumentKey resolves conflict links
        // before storing.
        XiReference docKey = (XiReference)getDocumentKey();

        if (docKey == null) {
          // Two absent keys count as equal; anotherRef is not checked for null beyond this point.
          return anotherRef == null;
        }

        // Without a version specifier only key and context are compared, so any version of the
        // same object matches.
        if (anotherRef.getVersionSpecifier() == null) {
          // compare without version specification
          return docKey.equalsKeyAndContext(anotherRef);
        }
        else {
          return docKey.equals(anotherRef);
        }
    }


    protected String[] getAdditionalAttributes() {
        // Subclasses override this to request extra attributes when the item is created.
        String atts[] = {};
        return atts;
    }


    //==========================================================================
    /**
     * Interaction implementation for Version-Conflict-Header-Panel.
     *
     */
    public static class HeaderInteractionImpl
                        implements HeaderInteraction {
        private FallbackDocument doc;

        public HeaderInteractionImpl(FallbackDocument doc) {
          this.doc = doc;
        }


        public String getChangelistStatus() {
          // The fallback header has no changelist, modifier, date or owner to show, so these
          // return empty values.
          return "";
        }

        public XiItem getXiItem() {
          return doc.getXiItem();
        }

        public XiObject getXiObject() {
          return doc.getXiObject();
        }

        public String getModifyUser() {
          return "";
        }

        public Timestamp getModifyDate() {
          return null;
        }

        public String getOwner() {
          return "";
        }


        /**
         * Returns a header message for this type, or null if no message.
         *
         * @return header message, or null if no message
         */
        protected BabelMessage getHeaderMsg() {
            XiObject obj = doc.getXiObject();
            if (obj != null) {
              return obj.getHeaderMsg();
            }
            return null;
        }

        public boolean supportsStatus() {
          return true;
        }


        public String getTitleCaption() {
          // Requires the document to have an item; a null item raises a NullPointerException here.
          String val = doc.getXiItem().getTypePresentationSet().getCaption();
          String displayText = "";

          BabelMessage headerMsg = getHeaderMsg();
          // The object's header message, when present, is appended to the type caption through a
          // separate resource text.
          if (headerMsg != null) {
              displayText = BabelMessage.createString(
                                        RB + "LABEL_OBJECT_DISPLAY_HMSG",
                                        new Object[] {val, headerMsg.toString()});
          }
          else {
              displayText = BabelMessage.createString(
                                         RB + "LABEL_OBJECT_DISPLAY",
                                         new Object[] {val});
          }

          return displayText;
        }

        public ILCLayout getHeaderLayout() {
          return null;
        }


        public boolean isDisplayMode() {
          return doc.isDisplayMode();
        }

        /**
         * Returns whether a language box is supported, i.e. whether the
         * document class has no own language handling.
         *
         * @return true, if the document class has no own language handling, otherwise false
         */
        public boolean supportsLanguageBox() {
            // Relies on the document being attached to a container.
            return !doc.getContainer().getDocumentClassInfo().hasOwnLanguageHandling();
        }
    }
}
