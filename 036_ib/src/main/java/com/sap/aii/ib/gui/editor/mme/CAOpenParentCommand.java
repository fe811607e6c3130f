/*
 * Command bound to a custom attribute item that opens either the object the custom attribute
 * belongs to or the item's own link. execute checks the item's link: an XiReference in the open
 * version state leads to openParentObject, while other XiReferences and version conflict links are
 * opened directly with an OpenCommand. openParentObject rebuilds the parent key from the custom
 * attribute key and opens the parent. It then schedules a step on the Swing event thread that
 * expands the custom metadata area of the target view.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.versioning.EVersionState;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import javax.swing.SwingUtilities;

public class CAOpenParentCommand extends Command  {

	XiItem item;
	private static final Logger logger = Logger.getLogger(CAOpenParentCommand.class);
		
	public CAOpenParentCommand(XiItem item) {
		super();		 	
		setTitle(BabelMessage.createFromString("Open parent object").toString() );		
		this.item = item;
		setScope((short) 2);
	}	


	/**
	 * Always enabled; the link type is checked only when the command runs.
	 */
	public boolean isEnabled() {
		return true;
	}
	
	public void execute() throws ExecuteException {

		// Links of any other type are ignored, and nothing is opened for them.
		Link link = item.getLink();
		
		if (link instanceof XiReference) {
			XiReference caXiref = (XiReference)link;
			EVersionState versionState = caXiref.getVersionSpecifier().getVersionState();
			if (versionState == EVersionState.OPEN) {
				logger.debug("Execution of Parent object open");
				openParentObject();
			} else {		
				//For custom metadata of non-open objects show the version conflict dialog
				logger.debug("Execution of Custom Attribute object open");				
				getContext().execute(new OpenCommand( new Link[]{link} , true ));	
			}
		}  else if (link instanceof VersionConflictLink) {
			//For custom metadata of non-open objects show the version conflict dialog
			getContext().execute(new OpenCommand( new Link[]{link} , true ));
		}
	}

	private void openParentObject() throws ExecuteException {
		try {
			
			XiKey caKey = item.getLink().getKey();
			
			Link caLink = item.getLink();
			
			// Key element 0 holds the parent's object id as a hex GUID and element 1 holds its
			// type id, which matches the way CAHistoryAction builds custom attribute keys.
			String parentOid = caKey.getKeyElement(0);
			IGUID parentOidGuid = GUIDFactory.getInstance().parseHexGUID(parentOid);
						
			XiKey parentKey = ObjectHandler.newInstance().getXiKey(parentOidGuid ,XiTypeId.getInstance(caKey.getKeyElement(1)));
			// When no parent key is found, nothing is opened and nothing is logged.
			if(parentKey != null){
				//Build logical reference for the parent object
				Link parentLink;
				// An XiReference passes its own context on to the parent link; other links use the
				// value from getSwc.
				if(caLink instanceof XiReference)
					parentLink = LinkFactory.createLink(parentKey, ((XiReference)caLink).getContext());
				else
					parentLink = LinkFactory.createLink(parentKey, caLink.getSwc());
					
				getContext().execute(new OpenCommand( new Link[]{parentLink} , true ));
				
				// Runs later on the event thread and reads the context's target view at that
				// point; only an XiView gets its custom metadata expanded.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run() {
						try {
							View view = getContext().getTargetDC().getView();
							if (view instanceof XiView) {
								XiView xiView = (XiView) getContext().getTargetDC().getView();
								// For a version conflict link, the document's custom metadata
								// handler is pointed at that link before the area is expanded.
								if (caLink instanceof VersionConflictLink) {
									Document doc = xiView.getDocument();
									if (doc instanceof XiDocument) {
										XiDocument xiDoc = (XiDocument) doc;
										xiDoc.getCMDataHandler()
												.setCustomAttributeXiReference(
														caLink);
									}
								}
								xiView.expandCustomMetaData();
							}
						} catch (ExecuteException ee) {
							logger.error("Unable to expand CustomAttributes view ", ee);
						}
					}
				});
			}
		} catch (ObjectAccessException e) {
			// Key lookup and GUID parsing failures are logged as warnings instead of being thrown.
			logger.log(Level.WARNING, "Unable to fetch parent key", e);
		} catch (NotFoundException e) {
			logger.log(Level.WARNING, "Unable to fetch parent key", e);
		} catch (GUIDFormatException e) {
			logger.log(Level.WARNING, "Unable to parse parent Guid", e);
		}
	}
}
