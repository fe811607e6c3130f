package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.folder.notify.FolderNotifier;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.BasicACL;
import com.sap.aii.ib.core.auth.acl.key.IACLKey;
import com.sap.aii.ib.core.auth.acl.key.NamespaceACLKey;
import com.sap.aii.ib.core.auth.acl.key.XiObjectACLKey;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.OaPermissionException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.oa.WarnMessageOptionNonInteractive;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.List;

/**
 * This command is used to move a object(se) into a Folder represented by a ItemLink on IntegrationBuilder Explorer View.
 */
public class MoveToFolderCommand extends Command {

	private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

	private static final Logger log = Logger.getLogger(MoveToFolderCommand.class.getName());

	/**
	 * Object Access delegate
	 */
	private ObjectHandler oa = ObjectHandler.newInstance();

	/**
	 * Target node, into which the items have to be moved
	 */
	protected XiItem targetNode;
	/**
	 * Contains items, which have to be moved into target object
	 */
	protected XiItem[] itemsToMove;

	/**
	 * Creates new Command, which moves the contained items to the node. If the
	 * contained items contain objects, they will be set as parent to the targed
	 * node. All parent relations will be updated directly in the Object Access
	 * delegate.
	 *
	 * @param itemsToMove
	 *            items, which have to be moved to target object
	 * @param targetNode
	 *            target node, or null if contained items should be moved to
	 *            top level
	 */
	public MoveToFolderCommand(XiItem[] itemsToMove, XiItem targetNode) {
		super();
		this.targetNode = targetNode;
		this.itemsToMove = itemsToMove;
	}

	/**
	 * Uses the changelist already on the object; if there is none, asks the handler for a default,
	 * which it also does when ob is null.
	 */
	protected final IGUID getChangeList(ObjectHandler oa, XiObject ob) throws ChangeListException, ObjectAccessException {
		IGUID clguid = null;
		if (ob != null) {
			clguid = ob.getChangeList();
		}

		if (clguid == null) {
			clguid = oa.getDefaultChangelist(ob);
		}

		return clguid;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.sap.aii.utilxi.swing.framework.Command#execute()
	 */
	@Override
	public void execute() throws ExecuteException {

		// formulate warning message in case there are unsaved
		// objects in the documents
		BabelMessage title = new BabelMessage(RB + "TITLE_MOVE_TO_FOLDER");
		setTitle(title.toString());

		// format message to display
		MessageList msgList = new MessageList();
		msgList.add(new BabelMessage(RB + "MSG_CANT_MOVE_UNSAVED"));

		// format objects
		MessageList objList = new MessageList(2);

		msgList.add(objList);

		// find all unsaved documents

		DocumentContainer[] dcs = getApplication().getDocumentContainers();

		for (int i = 0; i < itemsToMove.length; i++) {
			Link link = itemsToMove[i].getLink();

			// check if this node is open in an edit window
			for (int j = 0; j < dcs.length; j++) {
				Document doc = dcs[j].getDocument();

				if (doc != null) {
					// compare document keys of container and dropped node
					if (doc.isDocumentKeyEqual(link) && doc.isModified()) {

						// modified documents are listed in the warning
						objList.add(BabelMessage.createFromString(doc.getTitle()));

					}
				}
			}
		}

		// As with the changelist move, the warning here stops the command; no item is moved
		// while one of them has unsaved changes in an editor.
		if (objList.size() > 0) {
			getContext().putWarning(msgList, title.toString());
			return;
		}

		// read and save all XiObjects
		List<XiItem> failedItems= new ArrayList<XiItem>(itemsToMove.length);

		List<Exception> exCeptions = new ArrayList<Exception>(itemsToMove.length);

		IACLDelegate aclDelegate = IACLDelegate.Factory.getDelegate();

		for (int i = 0; i < itemsToMove.length; i++) {

			// Items whose link is not an XiReference are counted as failed but add no exception,
			// so they never cause an ExecuteException.
			if (itemsToMove[i].getLink() instanceof XiReference) {

				XiReference ref = (XiReference) itemsToMove[i].getLink();
				XiObject ob = null;

				try {
					// advance ACL on create and edit
					if(aclDelegate.isAdvanceAclEnabled() && targetNode != null && targetNode.getLink() != null) {

						boolean allowed = false;

						// advance ACL for source
						log.debug("Edit and Delete permission required at the source to drag and drop an object");
						ACLAction[] sourceActions = new ACLAction[]{ACLAction.EDIT, ACLAction.DELETE};

						//check if object ACL is defined
						BasicACL aclOnObject = aclDelegate.loadACL(new XiObjectACLKey(ref));
						// An object carrying its own ACL needs only EDIT at the source; otherwise
						// DELETE is required as well.
						if(!aclOnObject.isEmpty() ) {
							log.debug("Since ACL is defined on object, only edit permission is sufficient at the source to drag and drop the object");
							sourceActions = new ACLAction[]{ACLAction.EDIT};
						}

						// advance ACL for target
						log.debug("Create permission required at the target to drag and drop an object");
						ACLAction[] targetActions = new ACLAction[]{ACLAction.CREATE};

						IACLKey o = null;

						// The target key depends on the target type; a VoLink whose follow-up
						// cursor is missing or not a namespace leaves o null.
						if(XiTypeId.FOLDER.equals(targetNode.getLink().getTypeId())) {
							o = new XiObjectACLKey( (XiReference)targetNode.getLink() );
						}
						else if(XiTypeId.NAMESPACE.equals(targetNode.getLink().getTypeId())) {
							o = new NamespaceACLKey( (Namespace)targetNode.getLink() );
						}
						else if( XiTypeId.VIRTUAL_FOLDER.equals(targetNode.getLink().getTypeId())) {
							o = new NamespaceACLKey(new Namespace("http://sap.com/xi/XI/modelling", new WorkspaceId(targetNode.getLink().getSwc())));
						}
						else if(targetNode.getLink() instanceof VoLink) {
							INavigationCursor followUpCursor = targetNode.getFollowUpCursor();
							if(followUpCursor != null) {
								XiTypeId typeId = followUpCursor.getTypeId();
								if(XiTypeId.NAMESPACE.equals(typeId)) {
									// Only the first namespace of the follow-up cursor is used for
									// the target key.
									Namespace namespace = new Namespace(followUpCursor.getNamespaces().get(0), followUpCursor.getWorkspaceId());
									o = new NamespaceACLKey(namespace);
								}
							}
						}
						else {
							o = new XiObjectACLKey( (XiReference)targetNode.getLink() );
						}

						allowed = aclDelegate.checkSourceAndTargetPermission( new XiObjectACLKey(ref) , o, sourceActions, targetActions);

						if(!allowed) {
							// A denied check is recorded like any other failure for this item, and
							// the loop goes on with the next one.
							throw new OaPermissionException(ref, "CREATE");
						}

					}

					// Opening for edit with a non-interactive warning option keeps a bulk move
					// from stopping on a dialog for each item.
					ob = oa.openForEdit( ref, new WarnMessageOptionNonInteractive());

					// notify changes
					com.sap.aii.ib.bom.folder.notify.FolderNotifier.notifyListeners(null);

				} catch (Exception e) {
					failedItems.add(itemsToMove[i]);
					exCeptions.add(e);
					continue; // object cannot be moved
				}

				if (ob != null) {
					// Only a FOLDER target becomes the parent; any other target, or none, removes
					// the parent folder so the object moves to top level.
					if (targetNode != null && targetNode.getLink() != null
							&& targetNode.getLink().getTypeId().equals(XiTypeId.FOLDER)) {
						ob.setParentFolder( (XiReference) targetNode.getLink());
					} else {
						ob.removeParentFolder();
					}

					try {
			   			oa.save(ob, this.getChangeList(oa,ob), null);
					} catch (Exception e) {
						failedItems.add(itemsToMove[i]);
						exCeptions.add(e);
					} finally {
						try {
							// The object is closed even when the save fails so its edit lock is
							// not left open; a failure to close is only logged.
							oa.close(ob);
						} catch (Exception e1) {
							log.log(Level.ERROR, (Category) null,
									"IBF.clntlib.005252",
									"Cannot close item {0}", e1, new Object[]{itemsToMove[i].toString()});
						}
					}
				}

			} else {
				failedItems.add(itemsToMove[i]);
				log.warning("Item "+itemsToMove[i].toString()+"cannot be moved because it provides no XiReference!");
			}
		}

		// One failure passes on its own exception; two or more are reported only as a general
		// incomplete-move warning.
		if(exCeptions.size() == 1) {
			throw new ExecuteException(exCeptions.get(0));
		}
		else if(exCeptions.size() > 1) {
			throw new ExecuteException(Level.WARNING, new BabelMessage(RB + "MSG_MOVE_UNCOMPLETE") );
		}
	}
}
