/*
 * Holds the header attributes of one changelist as editable document state, taken from the
 * ChangeListLink used as the document key. setDocumentKey copies the header data into the fields,
 * and load, create and save each replace the key with a new link built from the handler's result,
 * so the fields follow the server data after each call. Setters mark the document modified only
 * when a value really changes. While the document has a container it listens to framework events:
 * when save makes this changelist the default, it broadcasts DEFAULT_CL_CHANGED, and other open
 * documents of the same component that were default clear their flag. checkObject runs a CheckJob
 * that shields the view, checks every object version of the changelist and posts the results as a
 * protocol table.
 */
package com.sap.aii.ib.gui.editor.changelist;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.gui.util.UIRunnable;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ICreateContext;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.StringMessage;
import com.sap.aii.utilxi.misc.api.ToggleMessage;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ShieldComponent;
import com.sap.guid.IGUID;

import java.util.Date;

import javax.swing.JToolBar;

/**
 * DOCUMENT class for changelist.
 */

public class ChangeListDocument extends Document implements FrameworkListener {

	/**
	 * The name of the resource bundle with the internal users messages.
	 */
	private static final String  RB                       = "com.sap.aii.ib.gui.editor.changelist.rb_changelist.";
	/**
	 * BaseLogger
	 */
	private final static Logger  log                      = Logger.getLogger(ChangeListDocument.class);

	/**
	 * Event specifier sent by save and matched in genericFrameworkEvent, so both sides must use
	 * this same constant.
	 */
	private final static String  DEFAULT_CL_CHANGED       = "DEFAULT_CL_CHANGED";

	/**
	 * Shared by all instances; the first constructor call creates it and later instances reuse it.
	 */
	private static ChangeListHandler changeListHandler;

	private static SwcInformationProvider swcInfoProvider;

	/**
	 * Associated user name
	 */
	private String               currentUserName;
	private String               name;
	private String               shortDesc;
	private boolean              isDefault;
	private IGUID                id;
	/**
	 * A nil id stands for the current component version, in which case swcvName is null.
	 */
	private IGUID                swcId;

	/**
	 * Display name of the component version, "???" when the lookup failed, null for the current
	 * version.
	 */
	private String               swcvName;

	/**
	 * single static class, to communicate that a new default changelist was set.
	 * This triggers update for every view currently open.
	 */
	private static class DefaultChangelistChangedEvent {
		/**
		 * Receivers compare this with their own id and ignore the event when it is their own
		 * changelist.
		 */
		IGUID changelistId;

		/**
		 * Receivers with a non-null swcId that differs from this ignore the event.
		 */
		IGUID swcId;

		DefaultChangelistChangedEvent(IGUID changelistId, IGUID swcId) {
			this.changelistId = changelistId;
			this.swcId = swcId;
		}
	}
	private EChangeListState state;
	/**
	 * Default flag as last taken from header data, while isDefault can be changed by setDefault
	 * before saving; save compares this before and after to detect a newly set default.
	 */
	private boolean          wasDefault;
	private String           owner;
	private Date             creationTime;
	private Date             activationTime;

	/**
	 * The static handler and provider are created only if still null, so only the first instance
	 * pays for them.
	 */
	public ChangeListDocument() {
		super();

		if (swcInfoProvider == null) {
			swcInfoProvider = SwcInformationProvider.getInstance();
		}

		if (changeListHandler == null) {
			changeListHandler = ChangeListHandler.newInstance();
		}
	}

	/**
	 * Listening is tied to having a container, so a released document stops reacting to
	 * default-change events and refreshing a view it no longer has.
	 */
	protected void setContainer(DocumentContainer container) {
		super.setContainer(container);

		if (container != null) {
			/*
			 * this is a view, will be initialized, add as framework listener
			 */

			getApplication().addFrameworkListener(this);
		}
		else {
			/*
			 * view was released, remove as a framework listener
			 */
			getApplication().removeFrameworkListener(this);
		}
	}
	/**
	 * Only ChangeListLink keys carry header data; any other key, such as the plain Link used
	 * before create, leaves the fields unchanged.
	 */
	protected void setDocumentKey(Object key) {
		super.setDocumentKey(key);
		if ((key != null) && (key instanceof ChangeListLink)) {
			ChangeListLink link = (ChangeListLink) key;
			getAttributesFromHeaderData(link.getHeaderChangeListData());            
		}
	}
        
        /**
         * The single link is passed as a one-element array and the one resulting item is returned;
         * without a link there is no item.
         */
        public XiItem getXiItem() {
            ChangeListLink link = getLink();
            if(link ==null) {
                return null;
            }
            XiItemService itemsrv = XiItemServiceProvider.getXiItemService();
            XiItem[] linkitems = itemsrv.createXiItems( new Link[] {link}, null );
            return linkitems[0];
        }

	/**
	 * Check to see if the Changelist is editable. i.e., Open and owner is same
	 * as current user.
	 */
	public boolean isEditable() {
		// Any state other than OPEN returns false before the user name is looked up.
		if (!EChangeListState.OPEN.equals(state)) {
			return false;
		}

		// The user name is fetched once and cached
		if (this.currentUserName == null) {
			currentUserName = SessionInformation.getInstance().getUserName();
		}

		// If the session gives no user name, the field stays null and the lookup is tried again on
		// the next call.
		if (this.currentUserName != null) {
			return currentUserName.equals(owner);
		}
		else {
			return false;
		}
	}

	/**
	 * A null header leaves every field unchanged. wasDefault is reset to the header's default
	 * flag, so any unsaved setDefault change is dropped.
	 */
	private void getAttributesFromHeaderData(ChangeListData headerData) {

		if (headerData != null) {
			this.id = headerData.getChangeListID();
			this.name = headerData.getName();
			this.shortDesc = headerData.getShortDescr();
			this.isDefault = headerData.isDefault();
			this.wasDefault = this.isDefault;

			this.state = headerData.getChangeListState();

			this.swcId = headerData.getXiChangelistData()
			                       .getAssignedComponentID();
			// A failed name lookup is logged and a placeholder is shown instead of stopping the
			// header takeover.
			if (!swcId.isNil()) {
				try {
					this.swcvName = swcInfoProvider.getDisplayName( swcId );
				}
				catch (ResourceException e) {
					log.warning("Could not get SWCV name",e);
					this.swcvName = "???";
				}
			}
			else {
				this.swcvName = null; // this is current version
			}

			this.owner = headerData.getOwner();

			this.creationTime = headerData.getCreationTimestamp();
			this.activationTime = headerData.getCloseTimestamp();
		}
	}

	/**
	 * A key that is already the GUI link type is returned as is; a core link is wrapped in a new
	 * GUI link built from its header data.
	 */
	public ChangeListLink getLink() {
		com.sap.aii.ib.core.virtualobjects.ChangeListLink cll = (com.sap.aii.ib.core.virtualobjects.ChangeListLink)getDocumentKey();    
		if (cll instanceof ChangeListLink) {
			return (ChangeListLink) cll;
		}
		if (cll != null) {
			return new ChangeListLink(cll.getHeaderChangeListData());    
		}
		return null;
	}

	/**
	 * Empty string rather than null when no name has been taken over yet.
	 */
	public String getTitle() {
		return (name != null) ? name : "";
	}

	public IGUID getSwcid() {
		return this.swcId;
	}

	/**
	 * Empty for the current version, where swcvName is null.
	 */
	public String getSWCVName() {
		return (this.swcvName != null) ? this.swcvName : "";
	}

	/**
	 * returns True, if this ChangeList was the default ChangeList when its
	 * header data was last taken over.
	 */
	public boolean wasDefault() {
		return this.wasDefault;
	}

	/**
	 * returns True, if this ChangeList is a default ChangeList.
	 */
	public boolean isDefault() {
		return this.isDefault;
	}

	/**
	 * wasDefault stays unchanged here; it follows only after save replaces the key with the
	 * returned header.
	 */
	public void setDefault(boolean b) {
		if (b != isDefault) {
			isDefault = b;
			setModified();
		}
	}

	/**
	 * returns the name of the changelist.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Setting the same value again, including null to null, does not mark the document modified.
	 */
	public void setName(String name) {
		if (objectChanged(this.name, name)) {
			this.name = name;
			setModified();
		}
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setShortDesc(String shortDesc) {
		if (objectChanged(this.shortDesc, shortDesc)) {
			this.shortDesc = shortDesc;
			setModified();
		}
	}

	/**
	 * Null-safe inequality: (null, null) gives false, (null, "a") true, ("a", null) true because
	 * equals fails, and ("a", "a") false.
	 */
	private static boolean objectChanged(Object oldValue, Object newValue) {
		if (oldValue == null) {
			return newValue != null;
		}
		else {
			return !oldValue.equals(newValue);
		}
	}

	public IGUID getId() {
		return id;
	}

	public EChangeListState getState() {
		return state;
	}

	public Date getActivationTime() {
		return activationTime;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public String getOwner() {
		return owner;
	}
	/**
	 * Without a link nothing is loaded. Otherwise the full data is read, and its header becomes
	 * the new key, which refreshes all fields through setDocumentKey.
	 */
	public void load() throws PersistenceException {

		ChangeListLink link = getLink();

		if (link != null) {
			FullChangeListData data = link.readFullChangeListData();
			if (data == null) {
				PersistenceException exception = new PersistenceException(
				        PersistenceException.createMsg_NO_DOCUMENT_IDENTITY());
				exception.setType(1);
				throw exception;
			}
			ChangeListLink cll = new ChangeListLink( data.getChangelistHeader() );
			setDocumentKey( cll );
			if (data.getChangelistHeader().getChangeListID() != null) {
				log.debug("Loading changelist "
				        + data.getChangelistHeader().getChangeListID()
				                .toHexString());
			}
		}
	}


    /**
     * A new CheckJob per call means each check collects into its own empty message table.
     */
    public void checkObject() {
	    UIRunnable checkJob = new CheckJob();
	    checkJob.run();//UiRunnable runs the actual work in a thread
    }

	private class CheckJob extends UIRunnable {

		/**
		 * One row per checked reference: a blank cell and OK message on success, or a toggle icon
		 * and toggle message on consistency errors.
		 */
		private MessageTable   result = new MessageTable();
		private ShieldComponent viewShield;
		private ShieldComponent toolbarShield;

		private CheckJob() {
			super (ChangeListDocument.this.getContainer());
		}

		/**
		 * The shields are kept in fields so finishUI can remove them again; the cast expects the
		 * view to be a ChangeListView.
		 */
		public void prepareUI() {
			// Block the view
			ChangeListView view = (ChangeListView )ChangeListDocument.this.getContainer().getView();
			JToolBar toolbar = ChangeListDocument.this.getContainer().getDCWrapper().getToolBar();
			toolbarShield = Guitilities.installShieldComponent( toolbar );
			toolbarShield.setVisible (true);
			viewShield = Guitilities.installShieldComponent (view);
			viewShield.setVisible (true);
		}

		/**
		 * Versions are read fresh from the changelist data, not from the cached header fields.
		 */
		public void doNonUIWork() throws BaseException {
			//call Check for all references of the changelist.
			XiReference [] refs = ChangeListDocument.this.getLink().readFullChangeListData().getObjVersions();
			ObjectHandler handler = ObjectHandler.newInstance();
			for (int i = 0 ; i < refs.length ; i++) {
				try {
					// Deleted versions are checked only as links, while other references are read
					// in the master language and the object itself is checked.
					if(refs[i].getVersionSpecifier() != null &&
							refs[i].getVersionSpecifier().isDeleted()) {
						handler.checkLink(refs[i], 7);
					}
					else {
						XiObject xiObject = handler.read(refs[i], LanguageSettings.MASTER_LANGUAGE);
						handler.check(xiObject, 3);
					}
					result.addRow(new Message[] {
						new StringMessage (""),
						new BabelMessage (RB + "OBJECT_CHECK_OK_MSG", (new Object[] {refs[i]}))
					});
				} catch (ConsistencyException e) {
					// The false message is the one-line summary with the highest severity; the
					// true message adds every message of the exception below the same heading.
					ToggleMessage tmsg = new ToggleMessage();
					MessageList trueMsg = new MessageList();
					Level level = e.getMaxSeverity();
					trueMsg.add(new BabelMessage(
							RB + "CHECK_RESULT_FOR" ,
							new Object[] { refs[i] }));
					trueMsg.add(e.getMessageList());
					
					// use max severity for the node in the tree
					tmsg.setFalseMessage( new CheckMessage(
							new BabelMessage( RB + "CHECK_RESULT_FOR" ,
									new Object[] { refs[i] } ),
							level));
					
					tmsg.setTrueMessage( trueMsg );
					// Starting in the false state shows the summary line first.
					tmsg.setToggleState( false );
					result.addRow( new Message[] { tmsg.createToggleIcon(), tmsg } );
				}
			}
		}

		/**
		 * Shields are removed before the table is shown, and any exception goes to handleException
		 * instead of escaping.
		 */
		public void finishUI() {
			try {
				// Removing the blocks from view and toolbar
				Guitilities.removeShieldComponent( toolbarShield);
				Guitilities.removeShieldComponent (viewShield);
				ChangeListDocument.this.getContainer().setProtocolMessage(result);
			} catch (Exception ex) {
				handleException(ex);
			}
		}
	}

	/**
	 * Save this change list. See super#save()
	 */
	public void save() throws PersistenceException {

		// Captured before setDocumentKey overwrites wasDefault: e.g. a changelist that was not
		// default, set to default and saved, gives oldDefault false and wasDefault true, which
		// fires the event.
		boolean oldDefault = wasDefault;
		((ChangeListView) getContainer().getView()).beforeSave();
		// The properties are built from the current field values, including edits not yet taken
		// over from the server.
		ChangelistProperties prop = new ChangelistProperties (isDefault);
		prop.setName(name);
		prop.setShortDescr(shortDesc);
		try {
			ChangeListData data = changeListHandler.setChangelistProperties(id, prop);
			ChangeListLink cll = new ChangeListLink (data);
			setDocumentKey( cll );
			// Only the change to default is broadcast, not a changelist ceasing to be default.
			if ( ( ! oldDefault) && (wasDefault)) {
				final Application app = getApplication();
				app.notifyFrameworkListeners(new Messenger() {
					public void notify(FrameworkListener listener) {
						listener.genericFrameworkEvent(
							app,
							DEFAULT_CL_CHANGED,
							new DefaultChangelistChangedEvent (id, swcId));
					}});            
			}
		}
		catch (ChangeListMgmtException e) {
			// Handler failures reach the framework as a PersistenceException wrapping the cause.
			throw new PersistenceException(e);
		}
	}

	/**
	 * Prepare for create. See super#setHintsBeforeCreate()
	 */
	public void setHintsBeforeCreate(String shortDesc) {
		// Stored for create to read and does not mark the document modified.
		this.shortDesc = shortDesc;
	}

	/**
	 * Create the document. See super#create()
	 */
	public void create(ICreateContext context) throws PersistenceException {

		// The key must be a Link at this point, and its first key element is used as the new name.
		XiKey key = ((Link) getDocumentKey()).getKey();

		String newName = key.getKeyElement(0);

		IGUID swcGuid = null;
		// A missing description is sent as an empty string.
		String newShortDesc = "";

		if (shortDesc != null) {
			newShortDesc = shortDesc;
		}

		//swcGuid is null in case of a default QA changelist. When a new changelist shall be created
        //for SWCV current, then the swc id is "".
		if (key.isObjectIdSet()) {
			try {
                // If retrieval fails the error is logged and creation goes on with a null
                // component id.
                swcGuid = key.getObjectId();
			} catch (XiKeyException e) {
				log.error("IBF.clntlib.005250","Internal problem," +
                "Failed to get SWC guid" +
                " - Could not retrieve objectid from key", e);
			}
		}
		try {
			ChangeListData data = changeListHandler.createChangeList(swcGuid,
			        newName, newShortDesc);
			// The returned header becomes the key, which fills all fields through setDocumentKey.
			ChangeListLink cll = new ChangeListLink (data);
			setDocumentKey( cll );
		}
		catch (ChangeListMgmtException e1) {
			throw new PersistenceException(e1);
		}
	}

	/**
	 * A freshly created changelist is not marked modified.
	 */
	public boolean shouldBeModifiedAfterCreate() {
		return false;
	}

	/**
	 * See super#documentCreated().
	 * Class implements FrameworkListener 
	 */
	public void documentCreated(Application app, Object documentKey) {
	}

	/**
	 * See super#documentDeleted().
	 * Class implements FrameworkListener 
	 */
	public void documentDeleted(Application app, Object documentKey) {
	}

	/**
	 * See super#documentSaved().
	 * Class implements FrameworkListener 
	 */
	public void documentSaved(Application app, Object documentKey) {
	}

	/**
	 * See super#genericFrameworkEvent().
	 * Class implements FrameworkListener.
	 * React on handling change lists triggered by other ChangelistDocumentys
	 */
	public void genericFrameworkEvent(
	        Application app,
	        String eventSpecifier,
	        Object eventObject) {
		        
		// Example: A (default) and B are open for the same component and B is saved as default. A
		// receives the event, the ids differ, the components match and A.wasDefault is true, so A
		// clears both flags and refreshes. B ignores its own event at the id check. The flags are
		// cleared without marking A modified, and any other event specifier is ignored.
		if (DEFAULT_CL_CHANGED.equals(eventSpecifier)) {
			DefaultChangelistChangedEvent evt = (DefaultChangelistChangedEvent) eventObject;
			if (id.equals(evt.changelistId)) {
				return;
			}
			if ((swcId != null) && (!swcId.equals(evt.swcId))) {
				return;
			}
			if (!wasDefault) {
				return;
			}
			wasDefault = false;
			isDefault = false;
			getContainer().refreshView();
		}
	}
}
