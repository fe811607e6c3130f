package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.docu.DocuServiceProvider;
import com.sap.aii.ib.bom.gen.AdminInfo;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.CopyResult;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataHandler;
import com.sap.aii.ib.gui.editor.mme.CustomMetaDataNavigationTarget;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ShieldComponent;

import java.awt.Component;

import javax.swing.JToolBar;

/** An abstract base class for the editor of XI objects.
 */
public abstract class XiDocument
                                 extends Document
                                 implements ConflictResolvable {
    /** Key prefix of my RB. */
    protected static final String GUI_LABEL_RESOURCE_BUNDLE_ID =
                "com.sap.aii.ib.gui.editor.rb_XiDocument.";
    /** Section names. */
    protected static final String DOCU_SECTION_SHORTDESCRIPTION = "KURZTEXT";
    protected static final String DOCU_SECTION_INSTRUCTIONS = "HINWEIS";
    protected static final String DOCU_SECTION_USAGE = "VERWENDUNG";
    /** The documentation object associated with the document. */
    protected DocuDocument docuObject = null;
    protected boolean disableAfterLoadAtLock = false;
    /** Persistence handler (lock/load/save operations). */
    protected IPersistenceHandler persistenceHandler;
    /** XiItem supporting this document. */
    private XiItem item = null;
    private XiObject object = null;
    private ConflictResolutionState conflictResState;
    private MessageList messageList = null;
    /** check in progress. */
    private boolean checkInProgress = false;
    /** custom-meta-data Handler. */
    private CustomMetaDataHandler cmDataHandler;
    private static final Logger sLogger = Logger.getLogger(XiDocument.class);


    public XiDocument() {
        conflictResState = new ConflictResolutionState(this);
    }

    /** Sets the document container and registers the conflict resolution state
     *  as framework listener (or removes it if the container is <B>null</B>).
     *
     * @param container The container in which the document resides.
     */
    protected void setContainer(final DocumentContainer container) {
        super.setContainer(container);

        // The listener is added when the document enters a container and removed when the
        // container is cleared, so the conflict state never outlives the document in the
        // application.
        if (container != null) {
            getApplication().addFrameworkListener(conflictResState);
        } else {
            getApplication().removeFrameworkListener(conflictResState);
        }
    }

    /** Returns the title of this document.
     *
     * @see com.sap.aii.utilxi.swing.framework.Document#getTitle()
     */
    public final String getTitle() {
        String title = "";
        XiItem item = getXiItem();
        if (item != null) {
            if (isHistoric()) {
                title = BabelMessage.createString(
                    "com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_VERSION_WITH_TITLE",
                    new Object[]{item.getPresentationSet().getCaption(),
                                 new Integer(getHistoricRevision())});
            } else {
                title = item.getPresentationSet().getCaption();
            }
        }
        if (title == null) {
             title = "<no title set>";
        }
        return title;
    }

    /** Returns the the XiItem (caption and icon) associated with this document.
     * The item is retained or generated in <TT>setDocumentKey</TT>.
     *
     * @return The <I>XiItem</I> associated with this document.
     */
    public final XiItem getXiItem() {
        return this.item;
    }


    /** Sugar: Returns the link to the <I>XiObject</I>.
     *
     * @return The link to the <I>XiObject</I> that is signified by the XiDocument.
     */
    public final XiReference getXiReference() {
        return getXiLink();
    }

    /** Sugar/Legacy: Returns the link to the <I>XiObject</I>.
     * <I>getXiReference</I> is now preferred.
     *
     * @return The link to the <I>XiObject</I> that is signified by the XiDocument.
     */
    public final XiReference getXiLink() {
        // The document key must be an XiReference; null means no key is set yet, and any other
        // type is an internal error.
        final Object key = getDocumentKey();
        if (key == null) {
            return null;
        } else if (key instanceof XiReference) {
            return (XiReference) key;
        } else {
            throw new InternalErrorException(
                BabelMessage.createFromString(
                    "Document key of XiDocument is not of type XiReference."));
        }
    }


    /** Refreshes the version conflict panel of the view.
     *  May be overridden by subclasses with a different conflict handling.
     */
    public void refreshVersionConflictPanel() {
       ((XiView) getContainer().getView()).refreshConflictPanel();
    }


    /** Returns the associated XI object. */
    public XiObject getXiObject() {
        return this.object;
    }

    /** Sets the associated XI object. */
    public void setXiObject(final XiObject object) {
        this.object = object;
    }

    public ConflictResolutionState getConflictResolutionState() {
        return this.conflictResState;
    }


    /** Returns the admin info of the XI object.
     * @return The admin info.
     */
    public AdminInfo getAdminInfo() {
        if (this.object != null) {
            return object.getAdminInfo();
        } else {
            return null;
        }
    }

    /** Intention is to create an initially filled XI object.
     * This method applies the context to the persistence handler.
     */
    public final void create(final ICreateContext context)
                        throws PersistenceException, SilentCancellationException {
        setCreated(getPersistenceHandler().create((XiCreateContext) context));
    }

    /** Copies a XI object, taking the creation context (containing XI links)
     * into account.
     * @return <I>true</I> = copy was successful.
     *         <I>false</I> = Copy was interrupted by user.
     */
    public boolean copy(final Object template,
                        final ICopyContext context)
                throws PersistenceException, SilentCancellationException {
        setCreated(false);
        return getPersistenceHandler().copy(template, (IXICopyContext) context);
    }

    /** Returns the persistence handler to be used for loading, saving, copying
     *  and instantiating the corresponding XiObject.
     *  This implementation acts as a default where overriding is optional.
     *
     * @return The persistence handler to be used.
     */
    public IPersistenceHandler getPersistenceHandler() {
        if (this.persistenceHandler == null) {
            this.persistenceHandler = new DefaultPersistenceHandler(this);
        }
        return this.persistenceHandler;
    }


    /** Optional processing after creation of an XiObject. */
    protected void afterCreate() { }

    /** Optional processing after copying an XiObject. */
    protected void afterCopy(XiReference originalLink) { }

    /** Processing of the copy and create hints. */
    protected XiKey processCreateHints(Object hints) {
        return null;
    }


    /** Loads the XI object via the persistence handler. */
    public final void load() throws PersistenceException {
        beforeLoad();
        setCreated(false);
        getPersistenceHandler().load();
    }


    /** Returns the XI type id for the editor. */
    public XiTypeId getEditorTypeId() {
        DocumentClassInfo info =
            getApplication().getDocumentClassInfo(this.getClass().getName());
        if (info != null && info instanceof XiDocumentClassInfo) {
            return((XiDocumentClassInfo) info).getTypeId();
        } else {
            return null;
        }
    }


    /** Callback on completion of a load operation. */
    protected void afterLoad() throws PersistenceException {
    }


    /** Callback called prior to a load operation of the handled XiObject. */
   protected void beforeLoad() {
    }


    /** Returns an identification of the change list status. */
    protected final String getChangelistStatus() {
        // The order matters: historic versions win over support-package versions, which win over
        // the any-version case; only a current version reaches the change-list test, which needs a
        // non-null object.
        if (isHistoric()) {
            return BabelMessage.createString("com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_VERSION_SHORT",
                                             new Object[]{new Integer(getHistoricRevision())});
        }
        if (isSupportPackageVersion()) {
            return BabelMessage.createString("com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_SUPPORTPACK_SHORT",
                                             new Object[]{new Integer(getSupportPackage())});
        }
        if (isAnyVersion()) {
            return "";
        }
        // A persisted object with no change list and no unsaved edits counts as active; anything
        // else, including a created or modified object, is shown as in use.
        if (this.object.getChangeList() == null && !isCreated() && !isModified()) {
            return BabelMessage.createString("com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_OBJECT_ACTIVE",
                                             new Object[0]);
        } else {
            return BabelMessage.createString("com.sap.aii.ib.gui.editor.rb_XiDocument.LABEL_OBJECT_IN_USE",
                                             new Object[0]);
        }
    }

    /** Callback for data transfer before saving the XiObject. The method
     * can throw an exception if things are not properly done (meaning,
     * saving the object is prohibited).
     */
    protected void beforeSave() throws PersistenceException,
                                    SilentCancellationException {
    }


    protected void afterSave() throws PersistenceException {
    }


    /** Persistence method invoked from document framework. */
    public final void save()
            throws PersistenceException, SilentCancellationException {
        // The owner object and its custom meta-data are saved independently; either may be
        // modified without the other.
        if (isModified()) {
            getPersistenceHandler().save();
        }
         /* If changes to CM data then handle them */
        if (isCMDataModified()) {
            // Custom meta-data refers to its owner, so it can be saved only once the owner exists;
            // for a created, not yet persisted owner the save is refused and the user is shown an
            // error instead.
            if (!isCreated()) {
                getCMDataHandler().save();
            } else {
                PersistenceException pe = new PersistenceException(Level.ERROR,
                                              RB_XiDocument.MSG_SAVE_FAILED_CA(
                                              BabelMessage.createBoldFromString(getTitle())));
                sLogger.error("Unable to save Custom Meta-Data object [" + getCMDataHandler().getObjectReference().toLogString()
                              + "] , Owner object [" + getXiLink().toLogString() + "] has not been saved", pe);
                IBMessages.showUserError(getContainer().getDialogOwner(),
                                         RB_XiDocument.ERROR_SAVING_CMDATA.toString(), pe.getMessage());
            }
        }

    }

    /** Locking. */
    public final void lock() throws LockingException, SilentCancellationException {
        super.lock();

        //flag to indicate whether the custom attribute lock leads to an exception
        boolean isExceptionInCALock = false;

        if (object != null) {
            // A newly created object has nothing persisted to lock yet, so neither the owner nor
            // its custom meta-data is locked.
            if (isCreated()) {
                return;
            }
            getPersistenceHandler().lock();
            sLogger.debug("Object [" + getXiLink().getKey().toLogString() + "] locked successfully");
            try {
                if (getClassInfo().hasCMData()) {
                    sLogger.debug("is Custom Attribute locked: " + getCMDataHandler().isLocked());
                    // Custom meta-data is locked only when it is already loaded; an unloaded
                    // handler stays unlocked until it is loaded.
                    if (getCMDataHandler().isLoaded()) {
                        getCMDataHandler().lock();
                        sLogger.debug("After calling lock, is Custom Attribute locked: " + getCMDataHandler().isLocked());
                    }
                }
            } catch (LockingException le) {
                isExceptionInCALock = true;
                sLogger.error("Unable to lock Custom Meta-Data object [" + getCMDataHandler().getObjectReference().toLogString()
                                           + "] , Owner object [" + getXiLink().toLogString() + "] will be unlocked", le);
                // Rethrown after logging so the caller sees the lock failure, while the owner lock
                // is released in the finally block below.
                throw le;
            } finally {
                if (isExceptionInCALock) {
                    getPersistenceHandler().unlock();
                }
            }
        }
    }


    /** Unlocking. */
    public final void unlock() throws LockingException {
        super.unlock();
        if (object != null) {
            // The owner is unlocked first; the custom meta-data is unlocked only if it actually
            // holds a lock, mirroring lock(), which may have skipped it.
            getPersistenceHandler().unlock();
            sLogger.debug("Object [" + getXiLink().getKey().toLogString() + "] unlocked successfully");
            if (getClassInfo().hasCMData() && getCMDataHandler().isLocked()) {
                        sLogger.debug("In unlock: is Custom Attribute locked: " + getCMDataHandler().isLocked());
                        getCMDataHandler().unlock();
                        sLogger.debug("After calling unlock, is Custom Attribute locked: " + getCMDataHandler().isLocked());
            }
        }
    }

    /** Callback called immediately before closing of the document. */
     protected void beforeClose()
     {
     }


    public void close() {
        // always invoked function
        beforeClose();
        super.close();

        final DocumentContainer dc = getContainer();
        if (dc != null && dc.getView() != null) {
            ((XiView) dc.getView()).closeView();
        }
    }

    /** Deletes the object via the persistence handler. */
    public final ICheckResult delete(final boolean silent)
                        throws PersistenceException, SilentCancellationException {
       // The silent flag is ignored here: the handler is always called with true, whatever the
       // caller passes.
       return getPersistenceHandler().delete(true);
    }

    /** Returns the label of the given attribute, taken from the type information
     *  of the editor type.
     *
     * @param id the id of the field
     * @return The label text.
     */
    public final String getLabelforField(final String id) {
        final TypeService typeService = TypeServiceProvider.getTypeService();
        XiAttributeInformation ai = typeService.getTypeInformation(getEditorTypeId())
                                                   .getAttributeInformation(id);
        return ai.getLabel().toString();
    }


    /** Returns the proper version context, needed for link creation. */
    public abstract VersionContext getVersionContext()
                throws ObjectAccessException, ChangeListException;

    /** Returns a collection of check messages for the XI object data.
     * The default implementation delegates to the persistence handler.
     * In the repository, the check results of the custom attributes are
     * appended if these are loaded.
     *
     * @return The check message list demanded.
     */
    protected ICheckResult checkConsistency(final int inconsistencyMask) {

        final ICheckResult checkResult = getPersistenceHandler()
                                                .checkConsistency(inconsistencyMask);
        // Custom attributes exist only in the repository; elsewhere just the handler result is
        // returned.
        if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {

            ICheckResult checkResultFromCustomAttributes = null;
            if (getCMDataHandler().isLoaded()) {
                checkResultFromCustomAttributes = getCMDataHandler()
                                             .checkConsistency(inconsistencyMask);
                if (checkResultFromCustomAttributes != null) {
                    // Each custom attribute message is re-targeted at the owner object and the
                    // custom meta-data location, so navigating from the check result opens the
                    // right place.
                    for (int i = 0; i < checkResultFromCustomAttributes.size(); i++) {
                        final CheckMessage checkMessage =
                               checkResultFromCustomAttributes.get(i);
                        checkMessage.setObjectKey(getXiReference());
                        checkMessage.setErrorLocation
                                            (new CustomMetaDataNavigationTarget());
                    } // end for loop
                }
            }
            // Either result may be null; if the handler returned nothing, the custom attribute
            // result alone is returned, which may also be null.
            if (checkResult != null) {
                checkResult.append(checkResultFromCustomAttributes);
                return checkResult;
            }
            return checkResultFromCustomAttributes;
        } else {
            return checkResult;
        }
    }

    /** Checks the object and displays the results in a tree
     *  view.
     */

    public void checkObject() {
        // Only one check runs at a time; a second request while one is running is dropped, not
        // queued.
        if (isCheckInProcess()) {
            return;
        }
        final CheckJob checkJob = new CheckJob();
        checkJob.run();

    }

    public void checkObject(MessageList ml) {
        if (isCheckInProcess()) {
            return;
        }
        // The list is kept in the field and appended to the protocol after the check, and it stays
        // set for later checks too.
        messageList = ml;
        final CheckJob checkJob = new CheckJob();
        checkJob.run();

    }

     // ------------------------------------------------------------------

    /** Job that checks the object and displays the result. */
    private class CheckJob extends UIRunnable {

        /** The check result. */
        private ICheckResult result;
        /** a possible exception from doNonUIWork. */
        private Exception ex = null;
        private ShieldComponent viewShield;
        private ShieldComponent toolbarShield;

        private CheckJob() {
            super(getContainer());
        }

        /* ****************************************************** */
        /* Sections of the job that contain UI access ...         */
        /* ****************************************************** */

        /** Preparation is performed in the UI thread.
         */
        public void prepareUI() throws ExecuteException {
            // Set first, so it is already in place before any step below can throw; finishUI
            // clears it in its finally block.
            checkInProgress = true;
            final XiView view = (XiView) getContainer().getView();
            // In edit mode the view contents are transferred to the object first, so the check
            // sees unsaved edits; beforeSave may throw and stop the check.
            if (!isDisplayMode()) {
                view.transferToDocument();
                view.prepareSave();
                view.prepareSaveHeader();
                beforeSave();
                /* Custom attributes are only handled in the repository */
                if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
                    if (!getCMDataHandler().isLoaded()) {
                        try {
                            // A load failure is only logged, so the check still runs on the owner
                            // object without custom attributes.
                            getCMDataHandler().load(true);
                        } catch (PersistenceException pe) {
                            sLogger.debug("Custom Attributes object could not be loaded for the object " + getXiLink().getKey().toLogString());
                        }
                    } else if (isCMDataModified()) {
                        getContainer().getView().transferToCMDataHandler();
                    }
                }

            } else {
                /* Custom attributes are only handled in the repository */
                if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())
                     && !getCMDataHandler().isLoaded()) {
                    getCMDataHandler().load(true);
                }
            }

            getContainer().setProtocolMessage(
                new BabelMessage("com.sap.aii.ib.gui.editor.rb_XiDocument.WAIT_FOR_CHECK", new Object[0]));

            // Shield the toolbar
            final JToolBar toolbar = getContainer().getDCWrapper().getToolBar();
            // Toolbar and view are shielded while the check runs off the UI thread, so the user
            // cannot change the object mid-check.
            toolbarShield = Guitilities.installShieldComponent(toolbar);
            toolbarShield.setVisible(true);

            // Turn the editor content into a shielded component to avoid concurrency (UI!)
            viewShield = Guitilities.installShieldComponent(view);
            viewShield.setVisible(true);
        }


        /** Execution of the service in a non-UI context
         */
        public void doNonUIWork() {

            try {
                 // Any exception is stored and rethrown in finishUI, so it is reported on the UI
                 // thread.
                 result = checkConsistency(1);
            }  catch (Exception e) {
                ex = e;
            }
        }


        /** Display in the UI thread.
         */
        public void finishUI() {

            try {
                final XiView view = (XiView) getContainer().getView();

                // The shields are removed before any message is shown, so the editor is usable
                // again even if the check failed.
                Guitilities.removeShieldComponent(toolbarShield);
                Guitilities.removeShieldComponent(viewShield);

                // The success message is shown only when the view had no consistency info to
                // display.
                if (!view.displayConsistencyInfo(result)) {
                    getContainer().setProtocolMessage(
                            new BabelMessage(
                                "com.sap.aii.ib.gui.editor.rb_XiDocument.OBJECT_CHECK_OK_MSG", new Object[0]));
                }

                if (messageList != null) {
                    getContainer().addProtocolMessage(messageList);
                }


                if (ex != null) {
                    //re-throw the exception that happened in doNonUIWork()
                    throw ex;
                }


            } catch (SilentCancellationException ex) {
                ExceptionUtil.handleIgnoredException(ex);
            } catch (Exception ex) {
                handleException(ex);
            } finally {
                // Always cleared, so a failed check does not block later ones.
                checkInProgress = false;
            }
        }


        /** Special handling of the exception: shows a dialog with the
         *  exception information.
         * @param t The thrown throwable.
         * @return <I>true</I> = Exception made good.
         */
        protected boolean handleException(final Throwable t) {

            final Component comp = getContainer().getDialogOwner();
            IBMessages.showException(comp,
                                    new BabelMessage(
                                             "com.sap.aii.ib.gui.editor.rb_XiDocument.ERROR_TITLE_CHECK", new Object[0]), t);
            return true;
        }
    }

    protected void disableAfterLoadAtLock() {
        this.disableAfterLoadAtLock = true;
    }


    public String getDescription()
    {
    	return(this.object.getDescription());
    }

    public void setDescription(final String desc)
    {
    	// A null description is stored as an empty string; an unchanged one is not written again.
    	if (desc != null) {
    		if (!desc.equals(this.object.getDescription())){
    			this.object.setDescription(desc);
    		}
    	} else {
    		this.object.setDescription("");
    	}
    }

   public DocuDocument getDocumentationDocument() {
	   final XiDocument back = this;
	    
	    	// Created lazily once and cached; clearDocumentationDocument resets it so the next
	    	// call builds a new one.
	    	if (docuObject == null) {
	            final DocuDocument localDoc = new DocuDocument(back);
                docuObject = localDoc;
	            
	            localDoc.setApplication(getApplication());
	            localDoc.setContainer(getContainer());
                
                final XiReference dkey = getDocumentationKey();
	            localDoc.setDocumentKey(dkey);
	        }
        
	    return docuObject;
   }
   void clearDocumentationDocument() {
        docuObject = null;
   }

    public XiReference getDocumentationKey() {

        // Returns null when no documentation key exists or the link cannot be created; a creation
        // error is ignored, not reported.
        final XiKey dkey = DocuServiceProvider.getDocuService().getDocuKey(this.object.getXiKey());
        if (dkey != null) {
    		XiReference link;
    		try {
    			link = (XiReference) LinkFactory.createLink(dkey, getVersionContext());
    			return(link);
    		} catch (Exception ex) {
    		
    			ExceptionUtil.handleIgnoredException(ex);
    		}
    	} 
    	return(null);
    }

    protected void setDocumentKey(final Object key) {

        Object rkey = key;

        // An XiItem key is replaced by its link, and a version conflict link by the version chosen
        // as initial selection, so the stored document key is always the resolved reference.
        if (key instanceof XiItem)  {
            rkey = ((XiItem) key).getLink();
        }

        if (rkey instanceof VersionConflictLink) {
            VersionConflictLink vcl = (VersionConflictLink) rkey;
            rkey = conflictResState.setInitialConflictSelection(vcl);
        }

        super.setDocumentKey(rkey);
        // A given XiItem is kept as it is; for a bare reference the item, with caption and icon,
        // is fetched from the item service.
        if (key instanceof XiItem) {
            this.item = (XiItem) key;
        } else if (rkey instanceof XiReference) {
            final XiReference ref = (XiReference) rkey;
            generateXiItem(ref);
        }
    }


    protected void generateXiItem(final XiReference key) {
        generateXiItemInt(key);
    }
    private void generateXiItemInt(final XiReference key) {

        final XiItemService itemsrv = XiItemServiceProvider.getXiItemService();
        // perform title retrieval, using the XI connection.
        final XiReference[] links = new XiReference[1];
        links[0] = key;

        try {
            final XiItem[] linkitems =
                 itemsrv.createXiItems(links, getAdditionalAttributes());
             // Only one link is passed in, so the result holds at most the item for that link.
             setXiItem(linkitems[0]);
        } catch (Exception e) {
            Guitilities.showExceptionDialog(
                     e,
                     getContext().getDialogOwner(),
                     BabelMessage.createString(
                         "com.sap.aii.ib.gui.editor.rb_XiDocument.ERROR_GET_TITLE", new Object[0]));
        }
    }

    protected void setXiItem(final XiItem item) {
        this.item = item;
    }

    protected String[] getAdditionalAttributes() {
        return(new String[]{});
    }

    public boolean isEditable() {
        if (!super.isEditable()) {
            return false;
        }
        if (getXiObject() != null && getXiObject().isReadonly()) {
            return false;
        }
        if (conflictResState.isEditInhibited()) {
            return false;
        }
        return true;
    }

    public boolean isHistoric() {
        if (isIdentifiable()) {
            final Object key = getDocumentKey();
            if (key instanceof XiReference) {
                final XiReference ref = (XiReference) key;
                VersionSpecifier vs = ref.getVersionSpecifier();
                if (vs != null
                    && vs.getType() == VersionSpecifier.Type.HISTORIC_VERSION) {
                    return true;
                }
            }
        }
        return false;
    }


    protected final boolean isAnyVersion() {
        if (isIdentifiable()) {
            final Object key = getDocumentKey();
            if (key instanceof XiReference) {
                final XiReference ref = (XiReference) key;
                final VersionSpecifier vs = ref.getVersionSpecifier();
                if (vs != null
                    && vs.getType() == 5) {
                    return true;
                }
            }
        }
        return false;
    }


    public int getHistoricRevision() {
        if (isLoadedOrCreated() && isHistoric()) {
            return getXiObject().getHistoricVersionNumber();
        }
        return 0;
    }

    public boolean isSupportPackageVersion() {
        if (isIdentifiable()) {
            final Object key = getDocumentKey();
            if (key instanceof XiReference) {
                final XiReference ref = (XiReference) key;
                if (ref.getContext() instanceof SwcContext) {
                    int sp = ((SwcContext) ref.getContext()).getSupportPackage();
                    // A support package of -1 means none, so it is not a support-package version.
                    if (sp != -1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public int getSupportPackage() {
        if (isLoadedOrCreated()) {
            final Object key = getDocumentKey();
            if (key instanceof XiReference) {
                final XiReference ref = (XiReference) key;
                if (ref.getContext() instanceof SwcContext) {
                    final int sp = ((SwcContext) ref.getContext()).getSupportPackage();
                    // The -1 marker for no support package is turned into 0, the same value as
                    // when no package applies.
                    if (sp != -1) {
                        return sp;
                    }
                }
            }
        }
        return 0;
    }


    public void beforeEdit() throws PersistenceException, SilentCancellationException {

    }

    public boolean isDeletable() {
        return super.isDeletable() && getXiObject() != null && !getXiObject().isReadonly();
    }

    public boolean isDocumentKeyEqual(final Object anotherKey) {
        if (anotherKey instanceof XiItem) {
            // Items and conflict links are reduced to plain references before comparing with the
            // document key.
            return _isDocumentKeyEqual(
                    (XiReference) ((XiItem) anotherKey).getLink());
        } else if (anotherKey instanceof XiReference) {
            return _isDocumentKeyEqual((XiReference) anotherKey);
        } else if (anotherKey instanceof VersionConflictLink) {
            VersionConflictLink vcl = (VersionConflictLink) anotherKey;
            XiReference ref = vcl.getRefToDefaultVersion();
            if (!_isDocumentKeyEqual(ref)) {
                return false;
            } else if (conflictResState.getConflictType() == ConflictResolutionState.TYPE_NOCONFLICT) {
                return false;
            }
            return conflictResState.getDisplayedVersion() == VersionConflictLink.getVersionCode(ref);
        } else {
            return false;
        }
    }

    private boolean _isDocumentKeyEqual(final XiReference anotherRef) {
        final XiReference docKey = (XiReference) getDocumentKey();
        if (anotherRef == docKey) {
            return true;
        } else if (docKey == null) {
            return anotherRef == null;
        }

        if (!docKey.equalsKeyAndContext(anotherRef)) {
            return false;
        }
        VersionSpecifier anotherVS = anotherRef.getVersionSpecifier();
        VersionSpecifier docVS = docKey.getVersionSpecifier();
        // A version specifier that is not relevant counts as absent, so a reference without one
        // equals a reference with an irrelevant one.
        if (anotherVS == null || !anotherVS.isVersionSpecifierRelevant()) {
            anotherVS = null;
        }
        if (docVS == null || !docVS.isVersionSpecifierRelevant()) {
            docVS = null;
        }
        if (docVS == null) {
            return (anotherVS == null);
        } else {
            return docVS.equals(anotherVS);
        }
    }


    /**
     * Get the <tt>CopyResult</tt> of the copy operation executed an the instance.
     * @see IPersistenceHandler#getCopyResult()
     */
    public CopyResult getCopyResult() {
        return getPersistenceHandler().getCopyResult();
    }

    protected boolean isObjectInfoEditable() {
        return true;
    }

    protected HeaderInteraction getHeaderInteractionImpl() {
        return new HeaderInteractionImpl(this);
    }

    protected void deleteOriginalRef() {
        final XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);
        final XiObject obj = getXiObject();
        // Both the original version id and the "_original" links are removed, and the document is
        // marked modified so the change gets saved.
        xom.setOriginalVersionID(obj, null);
        obj.removeLinks("_original");
        setModified();
    }

    /** Hook for a change of the display language, default: do nothing */
    protected void displayLanguageChange() {
    }

    /* hooks for language translation */
    public void beforeTranslation() {

    }

    public void afterTranslation() {

    }

    public void setOriginalLanguage(Language pOriginalLanguage) {
        XiObjectManipulator xom = XiObjectManipulator.getInstanceOf(this);
        xom.setOriginalLanguage(getXiObject(), pOriginalLanguage);
    }


    public boolean isCheckInProcess() {
        return checkInProgress;
    }

    /** returns the custom handler
     *
     * @return CustomMetaDataHandler
     */
    public CustomMetaDataHandler getCMDataHandler() {
        if (cmDataHandler == null) {
            XiReference ownerXiRef = getXiLink();
            // The handler is bound to the owner reference, so it can only be built once the
            // document key is set.
            AssertUtil.assertTrue(ownerXiRef != null, "Unable to create Custom Meta-Data handler");
            cmDataHandler = new CustomMetaDataHandler(ownerXiRef, getContext());
            sLogger.debug("Custom Meta-Data handler initialised");
        }
        return cmDataHandler;
    }

    /**
     * Clearing the handler makes the next getCMDataHandler call build a new one for the current
     * document key.
     */
    public void removeCMDataHandler() {
        cmDataHandler = null;
        sLogger.debug("Custom MetaDataHandler removed");
    }

}
