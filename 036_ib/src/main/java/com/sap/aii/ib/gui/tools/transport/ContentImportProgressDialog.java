/*
 * Runs a content import in a progress dialog and then builds the result text the dialog shows.
 * executeConcurrentAction sets the import options and, for a local file, either loads it into
 * memory or copies it to the server's temporary import directory. It then calls the transport
 * service, retrying in force mode after a confirmed warning popup, writes the transport protocol
 * and collects version conflicts. The outcome is kept in importResult, conflictLists, importFailed
 * and forceOption. getConfirmationMessage reads these to build the master and detail message lists
 * once and caches them; getDetailsComponent and hasDetails both go through that cache, so they
 * rely on importResult having been set by the import.
 */
package com.sap.aii.ib.gui.tools.transport;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.transport.gen.FileTransferDelegate;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.ejbutil.EJBUtil;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportFile;
import com.sap.aii.ib.core.transport.api.TransportRBProvider;
import com.sap.aii.ib.core.transport.api.options.ImportOptions;
import com.sap.aii.ib.core.transport.api.results.GeneratedChangelist;
import com.sap.aii.ib.core.transport.api.results.ImportResult;
import com.sap.aii.ib.core.transport.api.results.IntegrationResult;
import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.transport.impl.utils.TransportInfoUtils;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.gui.editor.WarnMessageDisplay;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.io.IOUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.IMasterDetailMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.ConcurrentProgressDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.guid.IGUID;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class ContentImportProgressDialog extends ConcurrentProgressDialog 
{
  private static final long serialVersionUID = 42;
  /**
   * Item whose link names the import source; its toString also goes into the title of the error
   * dialog raised while building the confirmation.
   */
  private XiItem importSource;
  /**
   * Passed on as the auto-integrate option, and only when true are version conflicts collected
   * from the integration results.
   */
  private boolean withIntegration;
 
  /**
   * Set to true whenever one of the handled exceptions ends the import; read by callers through
   * getImportFailed.
   */
  private boolean importFailed = false;
  /**
   * Holds only non-null conflict lists; it is null when integration found no conflicts.
   */
  private VersionConflictList[] conflictLists = null;
  private ImportResult importResult = null;
  private static final Logger logger = Logger.getLogger(ContentImportProgressDialog.class.getName());
  private static final String transportRB = "com.sap.aii.ib.gui.tools.transport.rb_transport.";
  /**
   * Stays null unless the warning popup returns a choice; while it is null, the confirmation adds
   * a summary of the suppressed errors.
   */
  private WarnMessageOptions forceOption;
  /**
   * Extra dialog button created hidden at construction; nothing in this class makes it visible.
   */
  private JButton details;
  private final String appID;
  private File clientImportFile;
  private boolean autoSubmitCl;
  private boolean isEnabledOverwriteImport;
  /**
   * True only for the two directory client type ids; only then does the confirmation report
   * whether the generated changelist is still open.
   */
  final boolean isDirectoryClient = ApplicationComponent.getTypeId().equals("DIRECTORY_WSCLIENT")
    ||ApplicationComponent.getTypeId().equals("DIRECTORY_TEST");

  /**
   * A non-null expFileName switches the import to client import of that local file; submitCl and
   * overwriteImport are copied into the import options later.
   */
  public ContentImportProgressDialog(Frame frame, String title, boolean modal, XiItem item, boolean withInt, File expFileName, boolean submitCl, boolean overwriteImport)
  {
		super(frame, title, modal);
    this.importSource = item;
    this.withIntegration = withInt;
    this.clientImportFile = expFileName;
    this.autoSubmitCl = submitCl;
    this.isEnabledOverwriteImport = overwriteImport;
    this.appID = ApplicationComponent.getApplicationId();
    this.forceOption = null;
    this.details = this.addSpecialButton(5);
    this.details.setVisible(false);
  }

  /**
   * Picks the title resource key by application id; any other id throws, is caught below and
   * logged, and the method then returns null.
   */
  public String getTitle()
  {
    try
    {
      String title;
      
      if (appID.equals("REPOSITORY"))
      {
        title = BabelMessage.createString(transportRB+"IMPORT_TITLE_CURR_RELEASE_REP", new Object[] {});
      }
      else if (appID.equals("DIRECTORY"))
      {
        title = BabelMessage.createString(transportRB+"IMPORT_TITLE_CURR_RELEASE_DIR", new Object[] {});
      }
      else
      {
        throw new InvalidArgumentException("application ID: ", ""+appID);
      }
      return title;
    }
    catch (RuntimeException e)
    {
      logger.warning( "Exception during title creation: " + e);
    }
    return null;
  }

  /**
   * Text shown while the import runs, a localized message with no arguments.
   */
  public Object getMessage()
  {
    String message;
    Object arg[] = {};

    message = transportRB+"IMPORT_WAIT_MSG";
    return new BabelMessage(message, arg);
  }

  /**
   * Built on the first getConfirmationMessage call and returned as is afterwards, so later changes
   * to importResult or conflictLists no longer show.
   */
  private IMasterDetailMessage confirmation;
  
  /**      Add a header of the log */
  private void resultHeader(String importFileName, MessageList protocolList, MessageList details)
  {	    
    if (this.importResult.isImportSkipped())
    {
      protocolList.add(new BabelMessage(transportRB+"IMPORT_SKIPPED", new Object[]{importFileName} ));
      details.add(new BabelMessage(transportRB+"IMPORT_SKIPPED", new Object[]{importFileName} ));
      details.add(new BabelMessage(transportRB+"IMPORT_SKIPPED_NOTE", new Object[]{} ));
    }
    else
    {
      protocolList.add(new BabelMessage(transportRB+"IMPORT_WITH_INTEGRATION_FINISHED", new Object[]{importFileName} ));
      details.add(new BabelMessage(transportRB+"IMPORT_WITH_INTEGRATION_FINISHED", new Object[]{importFileName} ));
    }
  }

  /**
   *  Display a confirmation message
   */
  public Object getConfirmationMessage()
  {
    // The master list holds the short protocol and the detail list the full report that
    // getDetailsComponent shows.
    if(confirmation == null)
    {
      try
      {
          confirmation = new IMasterDetailMessage()
        {
          private MessageList master = new MessageList(0);
          private MessageList detail = new MessageList(3);

          public Message getMessage()
          {
            return master;
          }

          public Message getDetails()
          {
            return detail;
          }

        };

        // The anonymous lists are cast back to MessageList so lines can be appended to them.
        MessageList protocolList = (MessageList)confirmation.getMessage();
        MessageList details = (MessageList)confirmation.getDetails();    
        this.resultHeader(importResult.getImportFileName(), protocolList, details);    

        GeneratedChangelist generatedChangelist = importResult.getGeneratedChangelist();
        boolean isRepository = "REPOSITORY".equals(ApplicationComponent.getApplicationId());
        boolean stillOpen = false;
        String clName = null;
        String messageId = null;
        String babelmessageId = null;
        if (generatedChangelist != null)
        {
          // The changelist name is reported only outside the repository, so in the repository the
          // whole changelist block below is skipped.
          if (importResult.getGeneratedChangelist() != null && !isRepository)
            clName = importResult.getGeneratedChangelist().getChangelistData().getName();
        }
        if (clName != null)
        {
          protocolList.add(BabelMessage.createFromString(""));
          details.add(BabelMessage.createFromString(""));
          // A skipped import reports its changelist with the historic wording.
          messageId = importResult.isImportSkipped() ? "IMPORT_CLIST_NAME_HISTORIC" : "IMPORT_CLIST_NAME";
          protocolList.add(new BabelMessage(transportRB+messageId, new Object[]{clName} ));              
          details.add(new BabelMessage(transportRB+messageId, new Object[]{clName} ));
          
          ICheckResult checkResult = null;
          // Changelist errors are consulted only with auto-submit on; an error-level result
          // selects the automatic-error line, and a result with only warnings leaves the id null.
          if (autoSubmitCl) 
            checkResult = generatedChangelist.getErrorList();
          if (checkResult != null && checkResult.getMessageList() != null 
            && checkResult.getMessageList().size() > 0)
          {
            babelmessageId = checkResult.hasAtLeastSeverity(Level.ERROR) ? 
              "IMPORT_CLISTACT_AUTOMATIC_ERR" : null;
          }
          // For a directory client without a changelist error, the state decides the line:
          // auto-submit on with the list still OPEN gives the manual line, released gives
          // automatic; auto-submit off gives manual or manual-done.
          if (babelmessageId == null && isDirectoryClient) 
          {
            stillOpen = generatedChangelist.getChangelistData().getChangeListState().equals(
            EChangeListState.OPEN);
            if (this.autoSubmitCl) 
            {
              babelmessageId = stillOpen ? 
              "IMPORT_CLISTACT_MANUAL" : "IMPORT_CLISTACT_AUTOMATIC";
            }
            else 
            {
              babelmessageId = stillOpen ?
              "IMPORT_CLISTACT_MANUAL" : "IMPORT_CLISACT_MANUAL_DONE";
            }
          }
          if (babelmessageId != null)
          {
            protocolList.add(new BabelMessage(transportRB+babelmessageId, new Object[]{}));
            details.add(new BabelMessage(transportRB+babelmessageId, new Object[]{}));
          }
		      protocolList.add(BabelMessage.createFromString(""));
		      details.add(BabelMessage.createFromString(""));
        }
        
        // The moved-file note goes to the details only, and only when an imported-files folder is
        // set and not empty.
        if (importResult.getImportFileName() != null 
          && importResult.getImportedFilesFolder() != null
          && !"".equals(importResult.getImportedFilesFolder()))
        {
          BabelMessage movedFileMessage = new BabelMessage(transportRB+"N_MOVED_FILE", 
            new Object[]{
            importResult.getImportedFilesFolder()});
          details.add(movedFileMessage);            
        }

        // Delta objects are added minus duplicates, for example 10 in the source, 5 in the delta
        // and 2 duplicates report 13; with no delta the source count stands.
        int numberOfImportedObjs = importResult.getNumberOfXiObjsInSource();
        
        int numberOfObjsInDelta = importResult.getTotalNumberOfXiObjsInDelta();
        
        if(numberOfObjsInDelta > 0)
        {
          numberOfImportedObjs = numberOfImportedObjs 
            + numberOfObjsInDelta 
            - importResult.getNumberOfDuplicateObjectsInDelta();
        }
        
        BabelMessage numberOfImportedObjsMess = new BabelMessage(transportRB+"N_IMPORTED_OBJS", 
          new Object[]{""+numberOfImportedObjs});
        
        details.add(BabelMessage.createFromString(""));            
        details.add(numberOfImportedObjsMess);
        
        // Null entries are dropped before counting, a single conflict uses the singular key, and
        // each conflict's source version set name is added in bold as its own sublist.
        if ((this.conflictLists != null) && (this.conflictLists.length > 0))
        {
        	ArrayList<VersionConflictList> versionConflictLists = new ArrayList<VersionConflictList>();
        	BabelMessage conflictMess;
        	for (int i = 0;i<this.conflictLists.length; i++)
        	{
        		if (this.conflictLists[i] != null)
        			versionConflictLists.add(this.conflictLists[i]);
        	}
        	if (versionConflictLists.size() > 0) 
        	{
        		if (versionConflictLists.size() == 1)
        			conflictMess = new BabelMessage(transportRB+"N_CONFLICT_OCC1", new Object[]{""+versionConflictLists.size()});
        		else
        			conflictMess = new BabelMessage(transportRB+"N_CONLFICTS_OCC",new Object[]{""+versionConflictLists.size()});
        		protocolList.add(conflictMess);
        		BabelMessage conflictHeader = new BabelMessage(transportRB+"N_SOLVE_CONFLICTS",new Object[]{versionConflictLists});
        		details.add(conflictHeader);
        		Iterator iter = versionConflictLists.iterator();
        		while (iter.hasNext())
        		{
        			MessageList conflListMessList = new MessageList(4);
        			VersionConflictList conflictList = (VersionConflictList) iter.next();
        			String conflictName =conflictList.getSourceVersionSet().getName();
        			conflListMessList.add(BabelMessage.createBoldFromString(conflictName));
        			details.add(conflListMessList);
        		}
        	}
        }
        
        // The count goes to the protocol and the full error list to the details, only when no
        // force option was chosen.
        if (forceOption == null && importResult.getErrorList().size() > 0)
        {
          BabelMessage suppressedExceptionsMess = new BabelMessage(transportRB+"N_EXCEPTION_SUPP", new
            Object[]{""+importResult.getErrorList().size()});
          protocolList.add(suppressedExceptionsMess);          
          // include all in details ...
          details.add(importResult.getErrorList().getMessageList());
        }
        // Post-import check findings add two blank lines and their count to the protocol, and
        // their messages are merged into the details.
        if (importResult.getPostImportCheckResult() != null
          && importResult.getPostImportCheckResult().size() > 0)
        {
          protocolList.add(BabelMessage.createFromString(""));
          protocolList.add(BabelMessage.createFromString(""));
          protocolList.add(new BabelMessage(transportRB+"IMPORT_WITH_CONSISTENCY_ISSUES", 
            new Object[]{
            Integer.valueOf(importResult.getPostImportCheckResult().size())} ));
          
          details.add(BabelMessage.createFromString(""));
          details.merge(importResult.getPostImportCheckResult().getMessageList(),false, false);
        }
      }
      catch(RuntimeException e)
      {
        // Any runtime failure while building shows an exception dialog and returns null;
        // confirmation stays assigned, so a later call returns the lists as far as they were
        // filled.
        String title;
        title=transportRB+"IMPORT_ERROR_TITLE";
        Guitilities.showExceptionDialog(e, this, new BabelMessage(title, new
          Object[]{importSource.toString()}).toString());
        return null;
      }
      return confirmation;
    }
    else
    {
        return confirmation;
    }
  }

  public void executeConcurrentAction()
  {
    // The random GUID suffix gives this import's copy of the local file its own name in the
    // server's temporary directory.
    String suffix = "." + GUIDFactory.getInstance().createGUID().toString();
    TransportServiceSe transport = TransportServiceProvider.getTransportService();
    Link importLink = this.importSource.getLink();
    ImportOptions importOptions = new ImportOptions();
	try
	{
	  importOptions.setAutoSubmitCl(autoSubmitCl); 
	  importOptions.setAutoIntegrate(withIntegration);  
      importOptions.setOverwriteImport(isEnabledOverwriteImport);
	  /* Client Import */
      if ( clientImportFile != null  )
  	  {
        importOptions.setClientImport(true);
  		// In serverless test mode the file travels inside the options as bytes; otherwise it is
  		// copied to the import directory and the suffix is stored so the import can find the copy.
  		if ( EJBUtil.serverlessTestMode() )
  		{
            byte[] fileAsByteArray = this.getAsByteArray(clientImportFile);
            importOptions.setImportFile(fileAsByteArray);
  		}
  		else
  		{
  		  File dest = null;
          String importDir = transport.getTempImportDirectory(importOptions.isSystemCopy());
          String importFileName = clientImportFile.getName() + suffix ;
          String fullImportFile = importDir+"/"+importFileName;
          importOptions.setImportFileSuffix( suffix );
          dest = new File(fullImportFile);
		  
          FileTransferDelegate.transferFileToImportDir( clientImportFile,dest );
  		}
  	  }
      /* End Client Import */
  	  // Options are set; now call import.
	  boolean repeat = true;
	  // repeat is cleared before each call, so only a confirmed warning popup runs the import
	  // again, then in force mode; a declined popup throws out of the loop.
	  while (repeat)
	  {
	    try
  	  {
	      repeat = false;
  	    importResult = transport.importFromImportSource(importLink, importOptions);
  	  } 
	    catch (WarnMessageException wmex)
	    {
	      try 
	      {
	        // If the popup is cancelled a BaseException is thrown and passed on, so the import is
	        // marked failed below and the dialog shows that message.
	        repeat = retryInForceMode(wmex);
	      } 
        catch (BaseException e) 
        {
          throw new BaseRuntimeException(e);
        }
	      importOptions.setForceMode(repeat);
	      importFailed = !repeat;
	    }
	  }
	  
      /* Save tp protocol */
      TransportInfoService transportInfoService = TransportServiceProvider.getTransportInfoService();
      transportInfoService.updateTpProtocol(importResult.getTransportId(), 
        TransportInfoUtils.encapsulateStringInHTML(TransportRBProvider.createMsg_IMPORT_SUCCESSFUL().toHTML(Locale.ENGLISH)));
      ArrayList<IGUID> deltaTransportIds = importResult.getDeltaTransportId(); 
      if ( deltaTransportIds != null )
      {
      	for ( int i=0 ; i<deltaTransportIds.size() ; i++ )
          transportInfoService.updateTpProtocol(deltaTransportIds.get(i),
              TransportInfoUtils.encapsulateStringInHTML(TransportRBProvider.createMsg_IMPORT_SUCCESSFUL().toHTML(Locale.ENGLISH)));		
      }
  	  
  	  /* Client Import */
      if ( clientImportFile != null )
      {
      	// Records the local file's name on the result so the client import reports that file.
      	importResult.setImportedFile( new TransportFile ("", clientImportFile.getName()) );	
      }
        
      // Conflicts are gathered only for a successful import with integration; when the result has
      // no integration results, conflictLists keeps its current value.
      if (!importFailed && this.withIntegration) 
      {
        if (importResult != null && importResult.getIntegrationResults() != null) 
        {
          ArrayList<VersionConflictList> conflicts = new ArrayList<VersionConflictList>();
          IntegrationResult[] results = this.importResult.getIntegrationResults();
          for (int i = 0; i < results.length; i++) 
          {
            if (results[i] != null && results[i].getVersionConflictList() != null) 
            {
              conflicts.add(results[i].getVersionConflictList());
            }
          }
          if (conflicts.size() > 0)
          {
            this.conflictLists = new VersionConflictList[conflicts.size()];
            conflicts.toArray(conflictLists);
          }
          else 
          {
            this.conflictLists = null;
          }
        }        
      }
	}
	catch(RuntimeException e)
	{
      // Each handled failure marks the import failed before being rethrown wrapped in the
      // unchecked BaseRuntimeException.
      importFailed = true;
      throw new BaseRuntimeException (e);
	}
	catch(ResourceException e)
	{
      importFailed = true;
      throw new BaseRuntimeException (e);

	}
	catch(UserAuthorizationException e)
	{
      importFailed = true;
      throw new BaseRuntimeException (e);

	}
    catch(TransportCsException e)
	{
      importFailed = true;
      throw new BaseRuntimeException (e);

	}    
	catch(ConsistencyException e)
	{
      importFailed = true;
      throw new BaseRuntimeException (e);

	}    
  }

  /**
   * In case of a WarnMessageException, display a popup that offers to drive
   * the import in FORCE mode. 
   * @param wmex
   * @return <code>true</code> if the popup is confirmed, otherwise a BaseException is thrown
   */
  private boolean retryInForceMode(final WarnMessageException wmex) throws BaseException 
  {
    // The popup runs on the Swing event thread and this call waits for it; a failed or interrupted
    // display counts as cancelled, so the method either returns true or throws a fatal
    // BaseException.
    try {
      SwingUtilities.invokeAndWait(new Runnable() {

        public void run() {
          forceOption = WarnMessageDisplay.showWarnMessagePopup(
            ContentImportProgressDialog.this, 
            wmex, 
            BabelMessage.createString(transportRB + "QUESTION_REPEAT", new Object[0]));
        }
      });
    } catch (Exception e) {
      logger.warning("Display of Warning message popup was interrupted", e);
      forceOption = null;
    }
    if (forceOption == null) {
      BabelMessage message = new BabelMessage(transportRB + "IMPORT_FAILED", new Object[0]);
      BaseException be = new BaseException(message, wmex);
      be.setSeverity(Level.FATAL);
      throw be;
     }
    
    return true;
  }
  
  public VersionConflictList[] getImportedConflicts()
  {
    // Null when there were no conflicts or integration was not requested.
    return this.conflictLists;
  }
  
  public ImportResult getImportResult()
  {
  	return this.importResult;
  }
  
  public boolean getImportFailed()
  {
    return this.importFailed;
  }

  protected Component getDetailsComponent() 
  {
	Component component = null;
	// The details panel lists the cached detail messages, and the base component is used only if
	// that list is null.
	MessageList mList = (MessageList)((IMasterDetailMessage)getConfirmationMessage()).getDetails();
	if (mList != null) 
	{     
	  component = new MessageComponent(mList);
	}	
	else 
	{
      component = super.getDetailsComponent();
	}
	return component;
  }
  
  /*
   * (non-Javadoc)
   * @see com.sap.aii.utilxi.swing.toolkit.ConcurrentProgressDialog#hasDetails()
   */
  protected boolean hasDetails() {
	// True when the cached detail list has entries; a completed build always adds the
	// imported-object count line.
	MessageList mList = (MessageList)((IMasterDetailMessage)getConfirmationMessage()).getDetails();
	return mList.size() > 0;
  }
 
  /* Client Import: reads the whole file into memory */
  private static byte[] getAsByteArray(File exportFile) throws ResourceException
  {
    // Reads the whole file into memory; an IOException becomes a ResourceException, and a failure
    // on close is logged and ignored.
    InputStream fileIStream = null;
	byte[] fileAsByteArray = null;
	try
	{
	  fileIStream = new FileInputStream( exportFile );
	  fileAsByteArray = IOUtil.read(fileIStream);
	}
	catch (IOException e)
	{
	  throw new ResourceException(e);
	}
	finally
	{
	  try
	  {
	    if (fileIStream != null)
          fileIStream.close();
	  }
	  catch (Exception e)
	  {
	    logger.warning("Ignoreable Exception ignored ", e);
	  }
	}
	return fileAsByteArray;
  }
}
