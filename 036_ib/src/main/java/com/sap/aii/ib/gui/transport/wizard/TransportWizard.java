package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.acl.IACLDelegate;
import com.sap.aii.ib.core.auth.acl.ACLAction;
import com.sap.aii.ib.core.auth.acl.ACLException;
import com.sap.aii.ib.core.auth.acl.PermissionDeniedException;
import com.sap.aii.ib.core.auth.acl.key.WorkspaceACLKey;
import com.sap.aii.ib.core.filter.EScope;
import com.sap.aii.ib.core.filter.ETypeCategory;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.transport.api.constants.TransportType;
import com.sap.aii.ib.core.transport.api.results.ExportResult;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.wizard.GenericContentSelectSourcePage;
import com.sap.aii.ib.gui.wizard.GenericContentWizard;
import com.sap.aii.ib.gui.wizard.GenericContentWizardDialog;
import com.sap.aii.ib.gui.wizard.SelectTransportRequestPage;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.framework.wizard.InputVerifyEvent;
import com.sap.aii.utilxi.swing.framework.wizard.PageEvent;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.fc.FileChooser;
import com.sap.aii.utilxi.swing.toolkit.fc.IFileObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public abstract class TransportWizard extends GenericContentWizard {

    private static final com.sap.aii.utilxi.log.api.Logger logger = com.sap.aii.utilxi.log.api.Logger.getLogger(TransportWizard.class); 	

	protected static final String RB_CORE = "com.sap.aii.ib.core.clmgmt.rb_clmgmt.";
		
	private static boolean dialogShowing = false;
	
	protected OverviewPage					overviewPage;
	// multiple page
	protected SelectSourcePage				selectionSourcePage; // the first page that appears
	protected SelectObjectsPage				selectObjsPage; // all the pages dealing with manually selecting

	protected PreviewPage					previewPage;
	protected SummaryPage					summaryPage; // after a finish has been hit
	protected SelectTransportRequestPage	selectTransportRequestPage;

	protected boolean						supportVersionsets	= false;
	protected TransportType					transportType;

	public TransportWizard(GenericContentWizardDialog wDialog, XiItem item, boolean supportVersionsets, TransportType transportType) {
		super(wDialog, item);
		this.supportVersionsets = supportVersionsets;
		this.transportType = transportType;
	}

	
	public abstract void performTransport();

	/**
	 * Only the source page is checked. Its objects are loaded into the object page now, and any
	 * query error keeps the wizard on the source page.
	 */
	public boolean verifyInput(final InputVerifyEvent ive) {
		boolean result = true;
		if (getPageKey(ive.getPageNumber()).equals("selectSource")) {
			selectionSourcePage.clearError();
			wDialog.setWaiting();
			try {
				selectObjsPage.updatePage();

			} catch (WrongOperatorException e) {
				selectionSourcePage.setError(e.getMessage());
				result = false;
			} catch (BaseException e) {
				selectionSourcePage.setError(e.getMessage());
				result = false;
			}
			// Runs whether or not loading failed, so the dialog never stays in the waiting state.
			wDialog.setReady();
		}
		
		return result;

	}



	/**
	 * Sets the Back, Next and Finish buttons for each page the wizard moves to. Type 2 is a Next
	 * move, 3 is Back and 4 is Finish. Each page key can match at most one branch per type.
	 */
	public void processPageEvent(final PageEvent pe) {

		// if the next button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.NEXT_EVENT && getPageKey(pe.getNewPageNo()).equals("overviewPage")) {
			wDialog.getBasicWizard().setCanNext(true); // only something to do if no objects have been chosen
			// TODO warn about this - if current page is overviewPage then can't have any objects. Maybe prereq check to only show it
			// if it is relevant
		}

		// if the back button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.BACK_EVENT && getPageKey(pe.getNewPageNo()).equals("overviewPage")) {
			wDialog.getBasicWizard().setCanBack(false);
			wDialog.getBasicWizard().setCanNext(true); // only something to do if no objects have been chosen
			wDialog.getBasicWizard().setCanFinish(false);
		}

		// if the next button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.NEXT_EVENT && getPageKey(pe.getNewPageNo()).equals("selectSource")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(false); // only something to do if no objects have been chosen
			wDialog.getBasicWizard().setCanFinish(false);
			initPages();
			selectionSourcePage.enableButtons();
		}
		
		// if the back button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.BACK_EVENT && getPageKey(pe.getNewPageNo()).equals("selectSource")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(false);
			selectionSourcePage.enableButtons();
		}

		// if the next button is hit and the page has changed to state specified
		
		if (pe.getType() == PageEvent.NEXT_EVENT && getPageKey(pe.getNewPageNo()).equals("selectObjects")) {
		
			try{
			 
             // check the export permission on the source workspace; go back to the source page if it is missing
                 if(selectionSourcePage.getModeSelection()!=null)                                                         
                    {                                                                                                       
                       XiItem xiItem = selectionSourcePage.getSource();
                       if(xiItem!=null && xiItem.getLink()!=null)  
                          {
                          WorkspaceId wsId = new WorkspaceId(xiItem.getLink().getSwc()) ;                                   
                          WorkspaceACLKey wsKey = new WorkspaceACLKey(wsId);                                         
                          IACLDelegate aclDlg = IACLDelegate.Factory.getDelegate();                                         
                          boolean hasPermission = aclDlg.hasPermission(wsKey, ACLAction.EXPORT);                            
                          if(!hasPermission)                                                                                
                            throw new PermissionDeniedException();                                                      
                           }                                                                                                  
                    }                                                                                                      
			
			}
			
			catch(ACLException e)
			 {
			 	// Steps back one page to the source page so the ACL error is shown there. The
			 	// return skips enabling the object page.
			 	wDialog.getBasicWizard().setCurrentPage( wDialog.getBasicWizard().getCurrentPageNum() - 1 );
			  	selectionSourcePage.setError( e.getMessage() );
                return ;
			 }
			
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(false);
			selectObjsPage.enableButtons();
			// The argument is how many pages to step back to reach the source page. From
			// selectObjects that is 1, from selectRequest it is 2.
			isValidClName(1);
		}
		
		// if the back button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.BACK_EVENT && getPageKey(pe.getNewPageNo()).equals("selectObjects")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(false);
			selectObjsPage.enableButtons();
		}
		
		// if the next button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.NEXT_EVENT && getPageKey(pe.getNewPageNo()).equals("selectRequest")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(true);
			selectTransportRequestPage.enableButtons();
			if(!isValidClName(2))
			 return;
			
			SelectSourcePage sp = (SelectSourcePage) wDialog.getBasicWizard().getPage(0);
			// The request page applies only in CTS mode. In manual mode Next jumps one page
			// further and Back jumps one page earlier, so the page is never shown.
			if ( sp != null && !sp.getModeSelection().equals(sp.strCtsSelection) ) { // is in manual mode
				// => skip over selectRequest page
				wDialog.getBasicWizard().setCurrentPage( wDialog.getBasicWizard().getCurrentPageNum() + 1 );
			}
		}
		
		// if the back button is hit and the page has changed to state specified
		if (pe.getType() == PageEvent.BACK_EVENT && getPageKey(pe.getNewPageNo()).equals("selectRequest")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(true);
			selectTransportRequestPage.enableButtons();
			SelectSourcePage sp = (SelectSourcePage) wDialog.getBasicWizard().getPage(0);
			if ( sp != null && !sp.getModeSelection().equals(sp.strCtsSelection) ) { // is in manual mode
				// => skip over selectRequest page
				wDialog.getBasicWizard().setCurrentPage( wDialog.getBasicWizard().getCurrentPageNum() - 1 );
			}			
		}

		// as soon as the "preview" page shows up, do a preview!
		if (pe.getType() == PageEvent.NEXT_EVENT && getPageKey(pe.getNewPageNo()).equals("previewPage")) {
			wDialog.getBasicWizard().setCanBack(true);
			wDialog.getBasicWizard().setCanNext(true);
			wDialog.getBasicWizard().setCanFinish(true);
			// The preview runs off the event thread so the dialog stays responsive. setWaiting and
			// setReady bracket the work.
			Thread transThread = new Thread(new Runnable() {
				public void run() {
					wDialog.setWaiting();
					logger.debug("performPreview from WizardController");
					performPreview();
					wDialog.setReady();
				}
			});
			transThread.start();
		}


		// if finish is hit, switch to the summary page and run the transport
		if (pe.getType() == PageEvent.FINISH_EVENT) {
			if (canSwitchToSummary()) {
				wDialog.getBasicWizard().switchToSummary();
			}
			// The close button is disabled while the transport runs, so the dialog cannot close
			// mid-transport.
			Thread transThread = new Thread(new Runnable() {
				public void run() {
					wDialog.setWaiting();
					if (wDialog.getCloseButton() != null) {
						wDialog.getCloseButton().setEnabled(false);
					}
					performTransport();
					if (wDialog.getCloseButton() != null) {
						wDialog.getCloseButton().setEnabled(true);
					}
					wDialog.setReady();
				}
			});
			// Set before the thread starts so the object page skips the preview for this finish.
			selectObjsPage.setSkipPreview(true);
			transThread.start();
		}

	}
	
	/**
	 * Rejects the default changelist name in CTS mode when the name is editable. It steps back to
	 * the source page, shows the error and disables Next, then returns false.
	 */
	private boolean isValidClName(int pagesToNavigate)
	{
		// Additional check for default CL name.
		if (selectionSourcePage.isTransNameEditable()
				&&selectionSourcePage.getModeSelection()!=null
				&&selectionSourcePage.getModeSelection().equals(GenericContentSelectSourcePage.strCtsSelection)	
				&&selectionSourcePage.getTransportName()!=null
				&&selectionSourcePage.getTransportName().equals(BabelMessage.createString(TransportWizard.RB_CORE+"DEFAULT_CL_NAME", new Object[0])))
		   {
				wDialog.getBasicWizard().setCurrentPage( wDialog.getBasicWizard().getCurrentPageNum() - pagesToNavigate );	
				selectionSourcePage.setError(RB_all.INVALID_TPLIST_NAME.toString());
				wDialog.getBasicWizard().setCanNext(false);
				return false;
		   }	
		return true;
	}



	/**
	 * Shows a save dialog for the export bytes on the Swing thread and blocks the caller until it
	 * closes. A cancelled save returns with wasCancelled set and empty path and name. A save
	 * failure the user does not retry is rethrown as BaseException.
	 */
	protected ResultWrapper writeExportFile2Client(final ExportResult er) throws BaseException {
		InputStream iStream = new ByteArrayInputStream(er.getExportFile());
		try {

		final	String exportFileName = er.getFilename();
		final ResultWrapper result = new ResultWrapper();
		try {
			// Only one save dialog at a time: later callers poll every 100 ms until the flag
			// clears. The flag is a plain static with no synchronization, so the wait spans all
			// wizard instances.
			while (dialogShowing) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			dialogShowing = true;
			// invokeAndWait must not be called from the event dispatch thread. Callers run this
			// from the background transport thread.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					FileChooser fc = FileChooser.getInstance(
								new String[] { "tpz" }, wDialog);
					try {
						IFileObject fileObject = fc.saveFile(iStream, exportFileName);
						if (fileObject != null) {
							result.setWasCancelled(false);
							result.setExportPath(fileObject.getDirectory());
							result.setExportFilename(fileObject.getName());

						} else {
							result.setWasCancelled(true);
							result.setExportPath("");
							result.setExportFilename("");
						}
					} catch (IOException e) { // Problem during file store
						int opt = IBMessages.promptUser(wDialog,
								RB_all.TITLE_PROBLEM_SAVE,
								e.getMessage() + "\n"
								+ RB_all.MSG_SAVE_FILE,
								RB_all.LABEL_CHOOSE_FILE);
						// A result of -1 means the user dismissed the prompt. The IOException is
						// kept and rethrown after invokeAndWait returns.
						if (opt == -1) {
							result.setException(e);
						} else {
							// Retrying calls run() again with the same stream, rewound to the
							// start so the whole export is written again.
							((ByteArrayInputStream) iStream).reset();
							run();
						}
					}
				}
			}

			);

		} catch (InterruptedException e) {
			throw new BaseException(e);
		} catch (InvocationTargetException e) {
			throw new BaseException(e);
		}
		if (result.getException() != null) {
			throw new BaseException(result.getException());
		}
		return result;
		}finally{
			try {
				if (iStream!=null){
				iStream.close();
				}
			} catch (IOException e) {
				ExceptionUtil.handleIgnoredException(e);
			}
			// Cleared in finally so a failed or interrupted save never leaves later exports
			// waiting forever.
			dialogShowing = false;
		}
	}

	protected final class ResultWrapper {
		private boolean wasCancelled = false;

		public void setWasCancelled(boolean wasCancelled) {
			this.wasCancelled = wasCancelled;
		}

		public boolean wasCancelled() {
			return wasCancelled;
		}

		public void setExportFilename(String exportFilename) {
			this.exportFilename = exportFilename;
		}

		public void setExportPath(String exportPath) {
			this.exportPath = exportPath;
		}

		private Exception exception = null;
		private String exportPath = null;
		private String exportFilename = null;

		public void setException(Exception e) {
			exception = e;
		}

		public Exception getException() {
			return exception;
		}

		public String getExportPath() {
			return exportPath;
		}

		public String getExportFilename() {
			return exportFilename;
		}

	}

	/**
	 * Checks whether the given workspace contains objects of the types relevant for cross transport.
	 * @param workspaceId
	 * @param considerDeleted whether deleted objects are included in the query
	 * @return Whether the workspace contains objects or not
	 * @throws BaseException
	 */
	protected boolean containsObjects(WorkspaceId workspaceId, boolean considerDeleted) throws BaseException {
		// 'N' excludes deleted objects and 'B' includes them, the mode passed to the workspace
		// query.
		char deleteMode = 'N';
		if (considerDeleted) {
			deleteMode = 'B';
		}
		
		XiTypeId[] transTypes = FilterServiceProvider.getFilterService().getFilter().getTypes(EScope.FILTERED, ETypeCategory.XI_TYPEID_LIST_PROVIDER_TypesForCrossTransport).toArray(new XiTypeId[0]);
		VersionContext vc = VersionContext.Factory.getWorkspaceInstance(workspaceId);
		XiItemService service = XiItemServiceProvider.getXiItemService();
		QueryContext qvctx = QueryContext.Factory.getWorkspaceQueryContext(((WorkspaceContext)vc).getWorkspaceId(), false, CLContext.NO_CHANGELISTS, deleteMode);
		XiItem[] items = null;
		items = service.queryXiItems(transTypes, qvctx, null, null);
		// A null result counts as empty.
		if (items != null && items.length > 0) {
			return true;
		} else {
			return false;
		}
	}

}
