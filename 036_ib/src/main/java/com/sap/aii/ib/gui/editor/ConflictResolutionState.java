package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.versioning.integration.EMergeSelection;
import com.sap.aii.ib.core.versioning.integration.EVersionConflictState;
import com.sap.aii.ib.core.versioning.integration.IConflictResolution;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.gui.operations.RevertCommand;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

/**
 * Represents the current state of objects which are associated/identified with
 * version conflicts. Must be notified of changes and of the current status
 * by the associated document.
 */
public class ConflictResolutionState implements FrameworkListener
{
	/** reference to the category LOG */
	private final static Logger log = Logger.getLogger(ConflictResolutionState.class.getName());

	/**
	 * The type of the associated version conflict.
	 * Used to decide under which conditions the associated {@link #doc} must be closed.
	 * Either defined as {@link #TYPE_NOCONFLICT}, {@link #TYPE_IMPORT} or {@link #TYPE_CHANGELIST},
	 * depending on whether the colliding version of the {@link #conflict} is still open.
	 **/
	private int conflictType = TYPE_NOCONFLICT;

	/** This object is not associated to a versionConflict. */
	public static final int TYPE_NOCONFLICT = 0;

	/** The version conflict was caused by an import operation. */
	public static final int TYPE_IMPORT = 1;

	/** The version conflict has an open change list. */
	public static final int TYPE_CHANGELIST = 2;

	/**
	 * Represents the current version of the document which is associated with
	 * the version conflict, as a version code of {@link VersionConflictLink}.
	 * If the version code is 0, there is no version conflict with the object.
	 **/
	private int displayedVersion = 0;

	/** Represents the resolving version, as a version code of {@link VersionConflictLink}. */
	private int resolvingVersion = 0;

	/** the associated document. */
	private Document doc;

	/**
	 * The associated version conflict.
	 * May be non-{@code null} only if this belongs to a version conflict.
	 */
	private VersionConflict conflict;

	/**
	 * The version conflict's state, fetched from the cached {@link VersionConflict} object
	 * <code>conflict</code>.
	 */
	private EVersionConflictState state;

	/** ref to the active version. */
	private XiReference activeRef;

	/** ref to the colliding version. */
	private XiReference collidingRef;

	/** ref to the merge version, if there is one. */
	private XiReference mergeRef;

	/**
	 * ref to the version that was selected to resolve the conflict.
	 * <br>
	 * It is <code>null</code> if the user has not yet made a selection
	 * (this is used in {@link #isEditInhibited()}).
	 **/
	private XiReference resolvingRef;



	/**
	 * Creates a new ConflictResolutionState for the passed document.
	 * See also {@link #determineStateAfterLoad} for additional information.
	 *
	 * @param doc
	 * 		the document the initialization applies to.
	 **/
	public ConflictResolutionState(Document doc)
	{
		this.doc = doc;
	}

	/** Returns the associated Document ({@link #doc} is defined in the <code>ctor</code>).  **/
	public Document getDocument()
	{
		return doc;
	}
	
	/** Returns 0 (TYPE_NOCONFLICT), TYPE_IMPORT (1) or TYPE_CHANGELIST (2). */
	public int getConflictType()
	{
		return conflictType;
	}

	/**
	 * Returns the currently displayed version of the associated object,
	 * identified by {@link VersionConflictLink#getVersionCode}, or 0.
	 **/
	public int getDisplayedVersion()
	{
		return displayedVersion;
	}

	/** Returns the currently resolving version. */
	public int getResolvingVersion()
	{
		return resolvingVersion;
	}

	/** Returns true if resolvingRef != null. **/
	public boolean isResolved()
	{
		return resolvingRef != null;
	}

	/** Returns true if mergeRef != null. */
	public boolean hasMergeVersion()
	{
		return mergeRef != null;
	}

	/**
	 * Set the initial values according to the given the hit link
	 *
	 * @param link
	 * 		the hit link. The corresponding object must have a version conflict
	 *
	 * @return the ref of the default version
	 **/
	public XiReference setInitialConflictSelection(VersionConflictLink link)
	{
		conflict = link.getConflict();
		XiReference initialRef = link.getRefToDefaultVersion();
		determineState(initialRef);
		return initialRef;
	}

	/**
	 * Determine the initial values for this object. This is done by asking
	 * the ObjectHandler for associated conflicts, and by using the
	 * conflict resolution information. This is necessary if the document
	 * has been opened without version conflict conditions (e.g. when editing
	 * the blueprint object).
	 **/
	public void determineStateAfterLoad()
	{
		XiObject object = getXiObject();

		if (object.hasVersionConflicts())
		{
			ObjectHandler objHandler = ObjectHandler.newInstance();
			VersionConflict[] vcs = null;

			try
			{
				vcs = objHandler.getVersionConflicts(object);
				if (vcs != null && vcs.length != 0)
				{
					log.debug("ObjectHandler delivered " + vcs.length + " version conflicts.");
					// Only the first delivered conflict is tracked; any further conflicts for the
					// object are ignored here.
					conflict = vcs[0];
				}
				else
				{
					// also occurs when the document belongs to a changelist locked by another user
					log.debug("Expected to find version conflict, but found none. Version conflict is out of scope for the requesting user (e.g. locked by another user).");
					conflict = null;
				}
			}
			catch (ObjectAccessException e)
			{
				log.error("Could not load version conflict information", e);
				conflict = null;
			}
		}
		else
		{
			conflict = null;
		}

		// Runs even when conflict was cleared above, so the type falls back to TYPE_NOCONFLICT.
		determineState(object.getObjectReference());
	}

	/**
	 * Updates the current version conflict object and its dependent values.
	 *
	 * @param conflict
	 * 		The new version conflict object.
	 */
	public void updateConflict(VersionConflict conflict)
	{
		this.conflict = conflict;
		determineState(getXiReference());
	}

	/**
	 * Determines the version conflict state (or the {@link #conflictType}), depending
	 * on the object which has been passed as argument.
	 * Without an assigned {@link #conflict} or reference, the type is reset to
	 * {@link #TYPE_NOCONFLICT}.
	 * This method gets called during initialization and everytime if one of the version conflicts
	 * is modified (when treating associated objects with {@link #updateAssociatedEditors}).
	 *
	 * @param myRef
	 * 		the xi reference to the object that is handled by this conflict
	 * 		resolution support.
	 **/
	private void determineState(XiReference myRef)
	{
		// With no conflict or no reference only the type is reset; displayedVersion,
		// resolvingVersion and the cached refs keep their previous values.
		if (conflict == null || myRef == null)
		{
			conflictType = TYPE_NOCONFLICT;
			return;
		}

		state = conflict.getVersionConflictState();
		activeRef = conflict.getActiveVersion();
		collidingRef = conflict.getCollidingVersion();
		mergeRef = conflict.getMergeVersion();
		resolvingRef = conflict.getResolvingVersion();

		// The type is decided once, while it is still TYPE_NOCONFLICT; later calls keep it even if
		// the colliding version's open state changes, and only a call without conflict or
		// reference resets it.
		if (conflictType == TYPE_NOCONFLICT)
		{
			if (conflict.isCollidingVersionOpen())
			{
				conflictType = TYPE_CHANGELIST;
			}
			else
			{
				conflictType = TYPE_IMPORT;
			}
		}

		// The displayed version code is derived from the reference passed in, so the same conflict
		// can give different codes for documents showing the active, colliding or merge version.
		displayedVersion = VersionConflictLink.getVersionCode(myRef);
		resolvingVersion = VersionConflictLink.getVersionCode(resolvingRef);

		printSomeDebugInfo();
	}

	/**
	 * Shows another version of the conflicting object by opening an
	 * additional, undocked editor for it.
	 * Does nothing if that version is already displayed.
	 *
	 * @param newOrigin
	 * 		the version code of the version to be shown.
	 **/
	public void changeDisplayedVersion(int newOrigin)
	{
		// Opening the version already shown would only add a duplicate editor.
		if (displayedVersion == newOrigin)
		{
			return;
		}

		// A link built from the current conflict and the requested code is what the open command
		// resolves to the other version.
		VersionConflictLink vcl = new VersionConflictLink(conflict, newOrigin);
		OpenCommand cmd = new OpenCommand(new Object[] { vcl }, true);
		cmd.setOpenUndocked(true);
		doc.getContainer().executeSafe(cmd);
	}

	/**
	 * Starts the appropriate action when the user accepts the displayed version.
	 * For an open changelist with the active version displayed, the colliding version
	 * is reverted; otherwise the displayed version is selected for conflict resolution.
	 **/
	public void accept()
	{
		// Code 1 with an open changelist is the same case that isEditInhibited blocks; accepting
		// it reverts the colliding item instead of selecting a version.
		if (conflictType == TYPE_CHANGELIST && displayedVersion == 1)
		{
			// case: open changelist version
			XiItemService xis = XiItemServiceProvider.getXiItemService();
			XiItem[] items = xis.createXiItems(
				new XiReference[] { collidingRef }, null);

			// The revert runs only when exactly one item is created for the colliding reference;
			// otherwise nothing happens.
			if (items != null && items.length == 1)
			{
				Command revertCmd = RevertCommand.createSelectActiveVersionCommand(items[0]);
				doc.getContainer().executeSafe(revertCmd);
			}
		}
		else
		{
			Command selectCmd = new Command(null, "", "")
			{
				@Override
				public void execute() throws ExecuteException
				{
					IConflictResolution cr;

					try
					{
						cr = ConflictResolutionDelegate.getInstance();
						XiReference ref = ConflictResolutionState.this.getXiReference();
						XiObject tmpObject = cr.selectVersionForConflictResolution(
							conflict,
							ref,
							null);

						// The selected object replaces the document content and key before the
						// state is re-derived, because determineStateAfterLoad reads the object
						// from the document.
						ConflictResolutionState.this.setXiObject(tmpObject);
						ConflictResolutionState.this.setDocumentKey(tmpObject.getObjectReference ());

						// Sync state
						ConflictResolutionState.this.determineStateAfterLoad();

						DocumentContainer dc = ConflictResolutionState.this.doc.getContainer();
						// The view is rebuilt from the document first, then refreshed, so it shows
						// the newly selected object.
						dc.getView().initFromDocument();
						dc.refreshView();
						dc.refreshTitle();

						// Runs last, after this document is synced, so other editors and listeners
						// get the updated conflict.
						ConflictResolutionState.this.updateAssociatedEditors();
					}
					catch (VersionSetIntegrationException e)
					{
						throw new ExecuteException(e);
					}
				}
			}; // command

			selectCmd.setScope((short) 2);
			doc.getContainer().executeSafe(selectCmd);
		}
	}

	/**
	 * Returns if editing is inhibited for the associated document.
	 * Without a version conflict, editing is allowed. As long as the conflict is not
	 * resolved, editing is inhibited. For {@link #TYPE_CHANGELIST} with the active
	 * version displayed, editing is inhibited. If there is a merge version, editing
	 * is inhibited unless the merge version is displayed.
	 *
	 * @return
	 * 		{@code true} if the document associated to the conflict resolution instance should be inhibited,
	 * 		or {@code false} otherwise.
	 **/
	public boolean isEditInhibited()
	{
		if (conflictType == TYPE_NOCONFLICT)
		{
			return false;
		}

		// An unresolved conflict always blocks editing, whatever version is shown.
		if (!isResolved())
		{
			// Ist schon zum Bearbeiten gesperrt, da die Konflikt-Resolution Aktion noch nicht ausgeführt wurde
			return true;
		}

		if (conflictType == TYPE_CHANGELIST && displayedVersion == 1)
		{
			return true;
		}

		// With a merge version, only code 3 stays editable; codes 1 and 2 are blocked.
		if (hasMergeVersion() && displayedVersion != 3)
		{
			// Merge-Version in Bearbeitung, erechnete (blueprint) oder aktive Version angezeigt -> Inhibit editing
			return true;
		}

		return false;
	}

	/**
	 * Delivers {@code true} if the associated document the {@link ConflictResolutionState}
	 * belongs to needs to retrieve its associated {@link XiObject} from the persistence store.
	 * @return
	 * 		{@code true} if document data is to be loaded, or {@code false} otherwise
	 **/
	public boolean needConflictResolutionRead()
	{
		// Reading through the conflict needs all three: a conflict type, a displayed code and a
		// cached conflict.
		return (conflictType != TYPE_NOCONFLICT && displayedVersion != 0 && conflict != null);
	}

	/** Reads the displayed version of the conflicting object, using the matching {@link EMergeSelection}. **/
	public XiObject read(
		ObjectHandler oh,
		LanguageSettings ls)
		throws OaPermissionException, NotFoundException, ObjectAccessException
	{
		EMergeSelection ems = null;

		// Codes other than 1, 2 or 3 leave ems null, so the debug call below throws a
		// NullPointerException.
		switch (displayedVersion)
		{
			case 1:

				ems = EMergeSelection.KEEP_ACTIVEVERSION;
				break;
			case 2:

				ems = EMergeSelection.USE_COLLIDING_AS_MERGEVERSION;
				break;
			case 3:

				ems = EMergeSelection.USE_NEWMERGEVERSION;
				break;
		}

		log.debug("Calling ObjectHandler.read with EMergeSelection=" + ems.toString());
		return oh.read(conflict, ems, ls);
	}

	/**
	 * Delivers {@code true} if the associated {@link XiObject} needs to be saved by using
	 * {@link IConflictResolution#saveForConflictResolution}. This happens only if the associated
	 * document is used to resolve a version conflict.
	 **/
	public boolean needConflictResolutionSave()
	{
		if (conflictType != TYPE_NOCONFLICT)
		{
			return true;
		}
		return false;
	}

	/** Returns IConflictResolution.saveForConflictResolution (bomObject, conflict). */
	public XiObject save() throws PersistenceException
	{
		log.info("Calling saveForConflictResolution...");
		ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();
		XiObject newObject = null;

		try
		{
			newObject = cr.saveForConflictResolution(
					getXiObject() ,
					conflict,
					null);
		}
		catch (VersionSetIntegrationException e)
		{
			throw new PersistenceException(e);
		}
		catch (ConsistencyException e)
		{
			throw new PersistenceException(e);
		}
		catch (NotFoundException.DeletionConflict e)
		{
			// A deletion conflict is expected for a FallbackDocument; for other documents it is
			// only logged, and in both cases the header from the exception is returned as the
			// saved object.
			if (!(doc instanceof FallbackDocument))
			{
				log.warning("saveForConflictResolution() delivered a DeletionConflict, but document is not of type FallbackDocument");
			}
			newObject = e.getObjectHeader();
		}
		return newObject;
	}

	/**
	 * Tells if a status message has been posted (accessible via {@link #getStatusMsg()}).
	 */
	public boolean hasStatusMsg()
	{
		ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();
		return cr.hasStatusMsg();
	}

	/**
	 * Get the version conflict resolution status code. Should be called
	 * when it is sure to contain messages (see {@link #hasStatusMsg()}).
	 **/
	public CheckResult getStatusMsg()
	{
		ConflictResolutionDelegate cr = ConflictResolutionDelegate.getInstance();
		return cr.getStatusMsg();
	}

	/** Prints some debug information about the current state. */
	private void printSomeDebugInfo()
	{
		String stateString = "";

		if (mergeRef != null)
		{
			stateString += "hasMergeVersion ";
		}

		switch (conflictType)
		{
			case TYPE_NOCONFLICT:
				stateString += "type=NOCONFLICT ";
				break;
			case TYPE_IMPORT:
				stateString += "type=IMPORT ";
				break;
			case TYPE_CHANGELIST:
				stateString += "type=CHANGELIST ";
				break;
		}

		stateString += "displayed=" + VersionConflictLink.versionCodeToString(displayedVersion);
		stateString += " resolving=" + VersionConflictLink.versionCodeToString(resolvingVersion);

		// Called only after determineState has set state, so state is non-null here.
		log.debug("VersionConflict state: (" + state.toString() + ", " + state.toInt() + ") " + stateString);
	}

	/**
	 * Update all associated open editors after the version conflict changed.
	 * Other open documents showing the active, colliding or merge version get the
	 * new version conflict information and refresh their version conflict panel.
	 * Afterwards all framework listeners are notified of the conflict update.
	 */
	void updateAssociatedEditors()
	{
		Application app = doc.getApplication();
		DocumentContainer[] dcs = app.getDocumentContainers();

		for (int i = 0; i < dcs.length; i++)
		{
			DocumentContainer dc = dcs[i];
			Document d = dc.getDocument();

			// The own document is skipped; it is refreshed by the caller.
			if (d != doc && d != null && d instanceof ConflictResolvable)
			{
				ConflictResolvable resolvable = (ConflictResolvable)d;
				XiReference xiref = resolvable.getXiReference();

				// Documents are matched by key and context against any of the three versions, so
				// each open version of the conflict is updated.
				if (xiref != null &&
					(xiref.equalsKeyAndContext(activeRef) ||
						xiref.equalsKeyAndContext(collidingRef) ||
						xiref.equalsKeyAndContext(mergeRef)))
				{
					// we have to set the new object state
					resolvable.getConflictResolutionState().updateConflict(conflict);
					// we have to update some well-known default panels, but *not*
					// the edit panel, which is there for custom layouts
					resolvable.refreshVersionConflictPanel();
				}
			}
		}

		app.notifyFrameworkListeners(new FrameworkListener.Messenger()
		{
			public void notify(FrameworkListener listener)
			{
				listener.genericFrameworkEvent(app,
					"CONFLICT_UPDATE", getXiReference());
			}
		});
	}

	/** (Stub) @see FrameworkListener#documentCreated(Application, Object) */
	public void documentCreated(Application app, Object documentKey) {}

	/** (Stub) @see FrameworkListener#documentDeleted(Application, Object) */
	public void documentDeleted(Application app, Object documentKey) {}

	/** (Stub) @see FrameworkListener#documentSaved(Application, Object) */
	public void documentSaved(Application app, Object documentKey) {}

	/**
	 * Does not do anything if the associated document has no version conflict or
	 * the event is a menu item update.
	 * If the document's object is tracked by a reverted or submitted changelist,
	 * the document is closed. If the event does not name any object, the document
	 * is closed as well.
	 * See also {@link FrameworkListener#genericFrameworkEvent}.
	 */
	public void genericFrameworkEvent(
		Application app,
		String eventSpecifier,
		Object genericParameter)
	{
		// Documents without a conflict ignore all changelist events.
		if (conflictType == TYPE_NOCONFLICT || "UPDATE_MENU_ITEM".equals(eventSpecifier))
			return;

		if (!"CHANGELIST_REVERTED".equals(eventSpecifier) &&
			!"CHANGELIST_SUBMITTED".equals(eventSpecifier))
		{
			return;
		}

		boolean isSubmitAction = "CHANGELIST_SUBMITTED".equals(eventSpecifier);
		XiReference[] refs = null;

		if (genericParameter instanceof XiReference)
		{
			refs = new XiReference[] { (XiReference)genericParameter };
		}
		else
			if (genericParameter instanceof ChangeListLink)
			{
				FullChangeListData fcld = ((ChangeListLink)genericParameter).getFullChangeListData();
				if (fcld != null)
				{
					refs = fcld.getObjVersions();
				}
				else
				{
					refs = new XiReference[0];
				}
			}
			else
			{
				refs = new XiReference[0];
			}

			// An empty list means the parameter named no object or the changelist has no data, and
			// the document is closed unconditionally.
			if (refs != null && refs.length == 0)
			{
				// event for a different changelist or changelist does not exist at this time (= deleted)
				closeTheResolvable(true);
				return;
			}

			XiReference myRef = getXiReference();

			for (XiReference xiref : refs)
			{
				if (xiref.equalsKeyAndContext(myRef))
				{
					// An import-type document whose conflict is unresolved stays open after a
					// revert; a submit always closes it.
					closeTheResolvable(isSubmitAction || conflictType == TYPE_CHANGELIST ||
							isResolved());

					return;
				}
			}
	}

	/**
	 * Closes the resolvable if it is attached to a container. See also method
	 * documentation {@link #genericFrameworkEvent}.
	 *
	 * @param pDoClose
	 * 		{@code true} if the document must be closed, or {@code false} otherwise
	 **/
	private void closeTheResolvable(boolean pDoClose)
	{
		// A document not attached to a container cannot be closed and is left as is.
		if (pDoClose && doc.getContainer() != null)
		{
			Command cmd = new CloseContainerCommand();
			doc.getContainer().executeSafe(cmd);
		}
	}

	/** Calls {@link ConflictResolvable#getXiObject}. */
	private XiObject getXiObject()
	{
		// The document passed to the constructor must implement ConflictResolvable, or this cast
		// fails.
		return ((ConflictResolvable)doc).getXiObject();
	}

	/** Calls {@link ConflictResolvable#getXiReference}. */
	private XiReference getXiReference()
	{
		return ((ConflictResolvable)doc).getXiReference();
	}

	/** Sets the object on an {@link XiDocument} or {@link FallbackDocument}. */
	private void setXiObject(XiObject obj)
	{
		// Other document types are left unchanged.
		if (doc instanceof XiDocument)
		{
			((XiDocument)doc).setXiObject(obj);
		}
		else
			if (doc instanceof FallbackDocument)
			{
				((FallbackDocument)doc).setXiObject(obj);
			}
	}
	
	/** Sets the document key on an {@link XiDocument} or {@link FallbackDocument}. */
	private void setDocumentKey(Object key)
	{
		if (doc instanceof XiDocument)
		{
			((XiDocument) doc).setDocumentKey(key);
		}
		else if (doc instanceof FallbackDocument)
		{
			((FallbackDocument) doc).setDocumentKey(key);
		}
	}
}
