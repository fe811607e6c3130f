/*
 * Command that opens the external documentation of the target XiDocument in a browser for editing.
 * isEnabled decides from the document's software component whether external documentation is both
 * used and editable, and caches that answer; execute hands URL building and browser launch to a
 * thread-pool task, which reads the target document again when it runs.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.docu.ClientDocuService;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.net.URL;

public class EditExternalDocuCommand extends Command {
	
	
	private static final Logger log = Logger.getLogger(EditExternalDocuCommand.class);
	
	/**
	 * Null until isEnabled first reaches a decision; afterwards the cached answer is returned.
	 */
	private Boolean isEnabled;

	public EditExternalDocuCommand() {
		super(ToolkitIcons.OPEN_IN_EXTERNAL_BROWSER, RB_XiDocument.LABEL_EDIT_EXTERNAL.toString(), RB_XiDocument.TT_EDIT_EXTERNAL.toString()); 
		setScope((short) 2);
	}

	@Override
	public void execute() throws ExecuteException {
		// Runs off the calling thread; the runnable reads the target container only when it is
		// executed.
		ThreadPool.getInstance().addRequest(new Task(new EditExternalDocuRunnable()));		
	}

	@Override
	public boolean isEnabled() {
		// A null reference returns false without caching, so the check is repeated on the next
		// call.
		if (isEnabled == null) {
			Document doc = getTargetDC().getDocument();
			XiReference ref = ((XiDocument) doc).getXiReference();
			if (ref == null) return false;
			ClientDocuService cds = ClientDocuService.getInstance();
			
			/*
			 * Double check if use and edit of documentation service is specified for the workspace. 
			 */
			WorkspaceId wkId = new WorkspaceId(ref.getSwc());			
			// Both conditions are checked for the same workspace, built from the reference's
			// software component.
			isEnabled = cds.useExternalDocu(wkId) && cds.allowEditExternalDocu(wkId);
		}
		return isEnabled; 
	}
	
	private class EditExternalDocuRunnable implements Runnable {

		public void run() {
			Document doc = getTargetDC().getDocument();
			XiReference ref = ((XiDocument) doc).getXiReference();
			XiTypeId type = ref.getTypeId();
			ClientDocuService cds = ClientDocuService.getInstance();
			Language lang = CoreSessionInformationProvider.getInstance().getCurrentSession().getUserLanguage();
			try {
				URL url;
				// ARIS model and object-definition types build the URL from their component and
				// object id; all other types are resolved from the document itself.
				if (XiTypeId.ARIS_MODEL.equals(type) || XiTypeId.ARIS_OBJDEF.equals(type)) {
					url = cds.buildDocuURLforGUID(ref.getSwc(), ref.getKey().getObjectId(), lang, ClientDocuService.DocuLinkMode.EDIT); 
				} else {
					// for objects build the link depending on the object's swc
					// can be local or NWDI dev. workspace
					url = cds.buildDocuURLforKeyConditionally((XiDocument)doc, lang, ClientDocuService.DocuLinkMode.EDIT);
				}
				// A null URL shows the DOCU_ERROR message in the target view; a key error is only
				// logged.
				if (url != null) {
					cds.openBrowser(url);
				}
				else {
					IBMessages.showUserError(getTargetDC().getView(), RB_XiDocument.DOCU_ERROR_HEADER, RB_XiDocument.DOCU_ERROR);	
				}
			} catch (XiKeyException e) {
				log.error("Error getting object id", e);
			}
		}
		
	}


}
