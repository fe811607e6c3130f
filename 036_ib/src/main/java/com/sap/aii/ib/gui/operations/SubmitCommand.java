/*
 * Submits an open changelist from the Swing client. execute first finds an open changelist owned
 * by the session user, using whichever source the command was built with, and reads its objects.
 * It may let the user pick a subset in SubmitSubsetDialog, which moves the picks into a new
 * changelist. It then asks to save modified editors, switches those editors to display mode, runs
 * the server submit inside an interruptable progress dialog and reloads the editors. Check results
 * go to the changelist editor, a message or an info dialog, and framework events announce
 * changelist changes and submitted objects; repository custom attribute items and ARIS activation
 * check reports join the same flow.
 */
package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistProperties;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.core.clmgmt.XiServerItemChangelistData;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.versioning.integration.IntegrationResult;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.gui.aris.ArisScriptProvider;
import com.sap.aii.ib.gui.aris.IArisScriptProvider;
import com.sap.aii.ib.gui.editor.ConflictResolvable;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.changelist.ChangeListDocument;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SetDisplayModeCommand;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.InterruptableProgressDialog;
import com.sap.aii.utilxi.swing.toolkit.MessageDialog;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.guid.IGUID;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Submit the changeList that contains the given {@link XiDocument} or
 * {@link ChangeListLink}.<br>
 * Method {@link #setAllowSubsetSelection(boolean)} determines whether
 * the Subset Activation dialog is shown.
 * 
 * The command will first submit the given changelist(created from the given
 * link or xidocument).<br>
 * It then determines what was actually submitted and updates the link (usually
 * the editor).
 * 
 * Error results may be shown on a message board or dialog.<br>
 * If the objects could not be activated, the link is opened in a dedicated editor
 */
public class SubmitCommand extends Command {
  private static final Logger log = Logger.getLogger(SubmitCommand.class.getName());
  /**
   * Both prefixes are joined with a key suffix to form BabelMessage resource keys, for example RB
   * + "SUBMIT_FINISHED".
   */
  private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";
  private static final String RB_CORE = "com.sap.aii.ib.core.clmgmt.rb_clmgmt.";

  /**
   * Sources of the changelist: each public constructor passes its argument for one of changeList,
   * items, doc and ldoc and null for the rest. getValidChangeList tries them in the order link,
   * changelist document, then document or items.
   */
  private final ChangeListLink changeList;
  private final XiItem[] items;
  private final XiDocument doc;
  private final ChangeListDocument ldoc;

  /**
   * When true, execute shows SubmitSubsetDialog so the user can choose objects; when false, only
   * the optional name check dialog may appear.
   */
  private boolean allowSubsetSelection = true;

  /**
   * Key suffixes appended to RB for the progress dialog title and wait message; the title key is
   * also used as the dialog title after a submit that was not canceled. The setters below replace
   * them.
   */
  private String submitDiagTitle = "SUBMIT_DIALOG_TITLE";
  private String submitStatusMsg = "SUBMIT_WAIT_MSG";

  /**
   * Written by doSubmit: set false at its start, and true only when a check result came back whose
   * highest severity does not exceed WARNING.
   */
  private boolean haveChecksPassed;
  /**
   * Cleared at each execute and set true only when the user cancels the name check dialog on the
   * non-subset path; other cancellations leave it false.
   */
  private boolean isActivationCancelled;

  /**
   * private CTOR to handle doc or link by subsequent calls
   * 
   * @param doc
   * @param ldoc 
   * @param link
   * @param items
   */
  private SubmitCommand(XiDocument doc, ChangeListDocument ldoc, ChangeListLink link, XiItem[] items) {
    super(ToolkitIcons.SUBMIT, BabelMessage.createString(RB + "T_CMD_CHANGELIST_SUBMIT"),
      BabelMessage.createString(RB + "D_CMD_CHANGELIST_SUBMIT"));

    this.items = items;
    this.doc = doc;
    this.changeList = link;
    this.ldoc = ldoc;    
    setScope((short) 2);
  }

  public SubmitCommand(XiDocument document) {
    this(document, null, null, null);
  }

  public SubmitCommand(ChangeListDocument doc) {
    this(null, doc, null, null);
  }

  public SubmitCommand(ChangeListLink link) {
    this(null, null, link, null);
  }

  public SubmitCommand(XiItem[] items) {
    this(null, null, null, items);
  }

  public boolean isEnabled() {

    // A document is judged by its object's own changelist. In the repository application, for
    // classes with custom metadata, a custom attribute item in a changelist also enables submit
    // even when the object itself is in none. Every other source falls back to getValidChangeList,
    // which may query changelist data.
    if (doc != null && doc.getXiObject() != null) {
      // a pending custom attribute change also enables the submit
      if(doc.getClassInfo().hasCMData() && "REPOSITORY".equals(ApplicationComponent.getApplicationId())){
        log.debug("The Document supports Custom Attribute checking for un submitted change of the same");
        if(doc.getXiObject().getChangeList() != null){
          return true;
        }else{
          return InternalCustomAttributeUtil.isCAXiItemInChangelist(doc.getXiLink());
        }
      }else{
        return doc.getXiObject().getChangeList() != null;  
      }
    } else {
      return getValidChangeList() != null;
    }

  }

  /**
   * Execute the activation process
   * 
   * @see #setAllowSubsetSelection
   * @see #getValidChangeList
   * 
   * @throws com.sap.aii.utilxi.swing.framework.ExecuteException
   */
  public void execute() throws ExecuteException {
    
    // The provider is fetched before the try so the finally block can discard its state; discard
    // only happens when ARIS items were collected.
    IArisScriptProvider arisScriptProvider = ArisScriptProvider.getInstance(); 
    Set<XiServerItem> activationCheckItems = new HashSet<XiServerItem>();
    try{
      // Cleared on every run so an earlier cancellation does not carry over into
      // isActivationCancelled.
      isActivationCancelled = false;
  
    // get changelist or return immediately
    ChangeListLink origChangeList = getValidChangeList();
    ChangeListLink submitChangeList = origChangeList;
    Application application = getApplication();
    // Upper bound passed to the changelist read, configurable by property and defaulting to 550.
    // When the read reports isUpToExceeded, subset selection is skipped and a blocked submit is
    // used.
    int blockingSize = AIIProperties.getInstance().getIntegerProperty("com.sap.aii.ib.core.activation.blockingsize", 550);
    // No open changelist owned by the current user: execute returns quietly without any dialog.
    if (submitChangeList == null) { return; }
    
    XiReference[] links = null;    
    // Puts an open changelist editor into display mode and clears its protocol message before
    // anything changes, so results from an earlier submit are not left on screen.
    resetChangeListEditor(submitChangeList);

    // Items preselected in the dialogs: the document's item only if it is in a changelist,
    // otherwise the items array the command was built with, which is null for link or changelist
    // document sources.
    XiItem[] selectedItems = new XiItem[0];
    if (doc != null){
      XiItem xiItem = doc.getXiItem();
      if( xiItem.isInChangelist()){
        selectedItems = new XiItem[] {doc.getXiItem()};
      }
    }
    else
      selectedItems = items;
    
    // In the repository application, a custom attribute item of the document's object that is in a
    // changelist is appended to the preselection, so object and attribute are offered together;
    // lookup failures are only logged.
    if("REPOSITORY".equals(ApplicationComponent.getApplicationId())){
      Link parentReference = null;
      
      if(doc != null && doc.getClassInfo().hasCMData()){
        parentReference = doc.getXiLink();
      }
      if(parentReference != null){
        try{
          log.debug("Checking for Custom Attribute in changelist for Parent:"+parentReference.getKey().toLogString());
          XiItem caXiITem = InternalCustomAttributeUtil.getCAXiItem(parentReference);
          if(caXiITem != null && caXiITem.isInChangelist()){
            log.debug("Custom Attribute is in changelist for Parent:"+parentReference.getKey().toLogString());
            List<XiItem> list = new ArrayList<XiItem>();
            list.addAll(Arrays.asList(selectedItems));
            list.add(caXiITem);
            selectedItems = list.toArray(new XiItem[0]);
          }
        }catch (Exception ex){
          log.warning("couldn't find XiObject Specs!", ex);
        }
      }
    }
    boolean blockedSubmit =  false;
    // read objects in changelist
    XiServerItemChangelistData changeListData = null;
    {
      try {
        // links receives the object versions of the changelist; the read is limited by
        // blockingSize.
        changeListData = submitChangeList.readXiServerItemChangelistData(blockingSize, false);
        links = changeListData.getObjVersions();
        // Proceeds when the read was capped, returned no array, or found objects. Only a
        // non-capped read with an empty array calls doSubmit at once, with a link count of 0, and
        // ends execute.
        if (changeListData.isUpToExceeded() || links == null || links.length > 0) {
          // submit ok
        } else {
          // nothing to do
          doSubmit(submitChangeList, false, links.length);
          return;
        }
      } catch (Throwable t) {
        // Any failure while reading, including errors, is wrapped in a FrameworkException whose
        // message names the changelist.
        throw new FrameworkException(new BabelMessage(RB + "MESSAGE_SUBMITERROR", new Object[] {submitChangeList}), t);
      }
    }

    ChangeListData headerData = submitChangeList.getHeaderChangeListData();
    final String swcvName;
    {
      // The software component version name is only display text for the dialogs, so a failed
      // lookup falls back to a fixed placeholder instead of stopping the submit.
      String swcvName_ = null;
      try {
        swcvName_ = SwcInformationProvider.getInstance().getDisplayName(
            headerData.getXiChangelistData().getAssignedComponentID());
      } catch (Exception ex) {
        log.warning("Could not get SWCV name", ex);
        swcvName_ = "????";
      }
      swcvName = swcvName_;
    }

    XiReference[] linksToSubmit;
    {
      // Starts as every object in the changelist; only the subset dialog narrows it.
      linksToSubmit = links;      
      
      if (!changeListData.isUpToExceeded()) {

        if (allowSubsetSelection) {
          
          XiServerItem[] srvItems = changeListData.getItems();
          Set<XiItem> activationCheckReports = new HashSet<XiItem>();          
          
          //get ACR's for ARIS objects
          for(XiServerItem srvItem: srvItems){
            if(srvItem.getTypeId().equals(XiTypeId.ARIS_OBJDEF) || srvItem.getTypeId().equals(XiTypeId.ARIS_MODEL)){
              activationCheckItems.add(srvItem);
            }
          }
          if(!activationCheckItems.isEmpty()){
            activationCheckReports = arisScriptProvider.getActivationCheckReports(activationCheckItems.toArray(new XiServerItem[activationCheckItems.size()]));
          }
          SubmitSubsetDialog<XiServerItem> dialog = new SubmitSubsetDialog<XiServerItem>(getContext().getDialogOwner(), srvItems,activationCheckReports,
            headerData.getName(), headerData.getShortDescr(), swcvName);
          dialog.setSelectedRefs(selectedItems);
          dialog.show();
          // Cancel ends execute silently; a confirmed empty selection just returns without
          // submitting.
          if (dialog.isCancelled()) { throw new SilentCancellationException(); }
          if (dialog.getSelectedItemRefs().size() == 0) {
            // nothing to do
            return;
          }
          linksToSubmit = dialog.getSelectedItemRefs().toArray(new XiReference[0]);
          XiReference[] selectedActivationCheckReports = dialog.getSelectedActivationCheckReportRefs().toArray(new XiReference[0]);
          // Chosen reports are handed to the provider only when at least one was picked.
          if(selectedActivationCheckReports != null && selectedActivationCheckReports.length > 0){
            arisScriptProvider.setSelectedActivationCheckReports(selectedActivationCheckReports);
          }
          // A partial selection goes into a new changelist in the same component, named and
          // described from the dialog. The chosen objects are moved there and the rest stay in the
          // original. Example: 5 objects with 3 chosen gives 3 < 5, so a new changelist holding 3
          // objects is submitted.
          if (dialog.getSelectedItemRefs().size() < links.length) {
            submitChangeList = createChangelist(submitChangeList.getSwc(), dialog.getCLName(), dialog.getShortDesc());
            moveObjectsToChangeList(origChangeList, submitChangeList, linksToSubmit);
          }else{
            // With every object chosen, the same changelist is submitted. A changed name triggers
            // updateChangeListName; otherwise a changed description triggers updateChangeListDesc.
            // Both send name and description together.
            if (!submitChangeList.getHeaderChangeListData().getName().equals(dialog.getCLName())) {
              submitChangeList = updateChangeListName(dialog.getCLName(), dialog.getShortDesc(), submitChangeList);
            }else if (!submitChangeList.getHeaderChangeListData().getShortDescr().equals(dialog.getShortDesc())) {
              submitChangeList = updateChangeListDesc(dialog.getCLName(), dialog.getShortDesc(), submitChangeList);
            }
          }
        }else{
          // For single object activation the changelist is renamed if user has not given
          // specific change list name.
          boolean isCLNameCheckEnabled = AIIProperties.getInstance()
            .getBooleanProperty("com.sap.aii.ib.core.activation.changelist.enableNameCheck", false);
          // The dialog appears only when the name check property is on (default false) and the
          // trimmed changelist name equals the localized default name. Object selection is turned
          // off, so the user can only edit the name and description.
          if (isCLNameCheckEnabled && headerData.getName().trim().equals(BabelMessage.createString(RB_CORE + "DEFAULT_CL_NAME"))) {
            SubmitSubsetDialog<XiServerItem> dialog = new SubmitSubsetDialog<XiServerItem>(getContext().getDialogOwner(), changeListData.getItems(),
              null, headerData.getName(), headerData.getShortDescr(), swcvName);
            dialog.setSelectedRefs(selectedItems);
            dialog.setObjectSelection(false);
            dialog.show();
            if (dialog.isCancelled()) {
              isActivationCancelled = true;
              throw new SilentCancellationException(); 
            }else if (dialog.getSelectedItemRefs().size() == 0) {
                // nothing to do
                return;
            }else if (!submitChangeList.getHeaderChangeListData().getName().equals(dialog.getCLName())) {
              submitChangeList = updateChangeListName(dialog.getCLName(), dialog.getShortDesc(), submitChangeList);
            }else if (!submitChangeList.getHeaderChangeListData().getShortDescr().equals(dialog.getShortDesc())) {
              submitChangeList = updateChangeListDesc(dialog.getCLName(), dialog.getShortDesc(), submitChangeList);
            }
          }
        }
      } else {
        // Capped read: no subset selection, the unsaved check covers all open XiDocuments, and
        // doSubmit uses the blocked server submit.
        blockedSubmit =  true;
        // The notice text differs depending on whether specific items were preselected.
        boolean isSubselectActivation = selectedItems != null ? (selectedItems.length > 0) : false;
        MessageDialog blockingDialog = createBlockingInformationDialog(getContext().getDialogOwner(), isSubselectActivation);
        blockingDialog.show();
        // Action value 2 ends execute with a silent cancellation; any other value continues with
        // the blocked submit.
        if (blockingDialog.getActionDone() == 2) { throw new SilentCancellationException(); }
      }
    }

    // Prompts to save modified editors first; declining throws SilentCancellationException, so
    // nothing is submitted.
    saveUnsavedDocs(getContext(), application, linksToSubmit, blockedSubmit);
    // Editors showing the objects to submit are switched to display mode before the submit and
    // reloaded after it.
    Document[] docs = ((ApplicationBase) application).getDocumentsForLinks(linksToSubmit);
    setDisplayMode(docs);
    // Checked again because a save can fail, and documents without a container are saved only if
    // they are documentation documents. The submit runs only when no unsaved editor remains, but
    // the reload happens either way.
    if( getUnsavedDocs(application, linksToSubmit, blockedSubmit).size() == 0){
      // links.length is the object count read before any subset narrowing; doSubmit compares it
      // with the count of the changelist actually submitted.
      doSubmit(submitChangeList, blockedSubmit, links.length);
    }
    reloadDocuments(docs);
    } finally {
      // Runs on every exit, including cancellations, so collected ARIS report state does not
      // outlive this execute.
      if(!activationCheckItems.isEmpty()){
        arisScriptProvider.discard();
      }
    }
  }

  /**
   * @return the open {@link ChangeListLink},null if none OR if not assigned to the curent logon user
   */
  private  ChangeListLink getValidChangeList() {
    // A direct link is accepted only if its header exists, its state is OPEN and its owner is the
    // session user.
    if (changeList != null) {
      ChangeListData clData = changeList.getHeaderChangeListData();
      if (clData == null) return null;
      if (!clData.getChangeListState().equals(EChangeListState.OPEN)) return null;
      if (!clData.getOwner().equals(SessionInformation.getInstance().getUserName())) return null;
      return changeList;
    } else if (ldoc != null && ldoc.getLink() != null) {
      ChangeListData clData = ldoc.getLink().getHeaderChangeListData();
      if (clData == null) return null;
      ChangeListHandler clh = ChangeListHandler.newInstance();
      // Starts at 1 so a failed size lookup does not by itself reject the changelist; only a
      // reported size of 0 does.
      int size = 1;
      try {
        size = clh.getChangelistSize(clData.getChangeListID(), 1);
      } catch (ChangeListMgmtException ex) {
        log.error("IBF.clntlib.005251", "Error getting changelist size", ex); //$NON-NLS-1$
      }

      if (!clData.getChangeListState().equals(EChangeListState.OPEN)) return null;
      if (!clData.getOwner().equals(SessionInformation.getInstance().getUserName())) return null;
      if (size == 0) return null;

      return ldoc.getLink();      
    } else {
      // For a document or item array, the server is searched for an OPEN changelist of the session
      // user, in the item's software component version, that contains the item's object. Only
      // items[0] is used for an array, and with several hits the first is taken.
      ChangeListHandler handler = ChangeListHandler.newInstance();
      ChangelistSearchFilter filter = new ChangelistSearchFilter();
      XiItem item = null;
      if (doc == null && items == null) return null;

      item = (doc != null ? doc.getXiItem() : items[0]);
      if (item == null) return null;

      try {
        filter.setObjectFilter(item.getLink().getKey().getObjectId());
        filter.setOwnerFilter(SessionInformation.getInstance().getUserName());
        filter.addStateFilter(EChangeListState.OPEN);
        filter.setSwcvFilter(item.getLink().getSwc());
        ChangeListData[] data;
        data = handler.getChangeLists(filter);
        if (data.length > 0) { return new ChangeListLink(data[0]); }
      } catch (Exception ex) {
        log.warning("couldn't find XiObject Specs!", ex);
      }
      // If the object itself is in no matching changelist, the repository application searches for
      // the changelist holding the custom attribute of the document's object, reusing the same
      // filter with the object filter replaced.
      Link parentReference = null;
      if(doc != null && doc.getClassInfo().hasCMData()){
        parentReference = doc.getXiLink();
      }

      if(parentReference != null && "REPOSITORY".equals(ApplicationComponent.getApplicationId())){
        try{
          // look up the changelist holding the custom attribute of the parent object
          if(parentReference instanceof XiReference){
            log.debug("MME-CA: Checking for existence of a Custom Attribute in users changelist");
            XiItem caXiItem = InternalCustomAttributeUtil.getCAXiItem((XiReference)parentReference);
            if(caXiItem != null && caXiItem.isInChangelist() && (caXiItem.getLink() instanceof XiReference)){
              XiReference caXiRef = (XiReference)caXiItem.getLink();
              filter.setObjectFilter(caXiRef.getKey().getObjectId());
              filter.setOwnerFilter(SessionInformation.getInstance().getUserName());
              filter.addStateFilter(EChangeListState.OPEN);
              filter.setSwcvFilter(item.getLink().getSwc());
              ChangeListData[] data;
              data = handler.getChangeLists(filter);
              if (data.length > 0) {
                log.debug("MME-CA:  Custom Attribute has change in users changelist");
                return new ChangeListLink(data[0]); 
              }
            }
          }
        }catch (Exception ex){
          log.warning("couldn't find XiObject Specs!", ex);
          // Here a lookup failure returns null, whereas a failure in the first search falls
          // through to this second search.
          return null;
        }
      }
      return null;
    }
  }

  private void moveObjectsToChangeList(ChangeListLink sourceChangeList, ChangeListLink targetChangeList, XiReference[] references)
      throws ExecuteException {
    // Same reference or same changelist ID means there is nothing to move; a null on either side
    // is an error. On a failed move the target is reverted unless it equals the source, and the
    // original exception is rethrown. CHANGELIST_CHANGED fires for the source only after a
    // successful move.
    if (sourceChangeList == targetChangeList) return;
    if (targetChangeList == null || sourceChangeList == null)
      throw new ExecuteException(BabelMessage.createFromString(RB + "MESSAGE_SUBMITERROR"));
    IGUID sourceChangeListId = sourceChangeList.getHeaderChangeListData().getChangeListID();
    IGUID targetChangeListId = targetChangeList.getHeaderChangeListData().getChangeListID();
    if (sourceChangeListId.equals(targetChangeListId)) { return; }
    ObjectHandler oa = ObjectHandler.newInstance();
    try {
      oa.moveToChangelist(Arrays.asList(references), sourceChangeListId, targetChangeListId);
    } catch (Exception e) {
      if (sourceChangeList.equals(targetChangeList)) {

        // changelist is not newly created it's previous valid and should not be rollback
      } else {
        revertChangelist(targetChangeList);
      }
      throw new ExecuteException(e);
    }
    fireChangelistChanged(sourceChangeList);
  }

  private void fireChangelistChanged(final ChangeListLink changeListLink) {
    // Listeners are notified synchronously here, unlike notifyFrameworkListeners, which defers to
    // the event thread.
    getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.genericFrameworkEvent(SubmitCommand.this.getApplication(), "CHANGELIST_CHANGED",
            changeListLink);
      }
    });
  }

  private ChangeListLink createChangelist(IGUID swcv, String name, String desc) throws PersistenceException {
    try {
      // Creates the changelist on the server and announces it to listeners as a new document; any
      // failure becomes a PersistenceException, which ends execute.
      ChangeListHandler clHandler = ChangeListHandler.newInstance();
      ChangeListData newCLdata = clHandler.createChangeList(swcv, name, desc);
      ChangeListLink newLink = new ChangeListLink(newCLdata);

      notifyFWListeners(newLink);
      return newLink;
    } catch (Exception e) {
      throw new PersistenceException(e);
    }
  }

  private void notifyFWListeners(final ChangeListLink changeList) {
    getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.documentCreated(SubmitCommand.this.getApplication(), changeList);
      }
    });
  }
  
  public void saveUnsavedDocs(IExecutionContext ctx, Application app, XiReference[] refs, boolean blockSubmit)
      throws PersistenceException, SilentCancellationException {

    // Lists modified editors through getDocTitles and returns at once when there are none. Prompt
    // option 0 saves each document; any other answer throws SilentCancellationException.
    Collection unsavedDocs = getUnsavedDocs(app, refs, blockSubmit);
    MessageList msgList = new MessageList();
    msgList.add(new BabelMessage(RB + "MSG_UNSAVED_OBJECTS"));

    MessageList objList = getDocTitles(unsavedDocs);
    if (objList.size() == 0) {
      // nothing to save
      return;
    }
    msgList.add(objList);

    int n = IBMessages.promptUser(ctx.getDialogOwner(), BabelMessage.createString(RB + "TITLE_SUBMIT_PROBLEM"), msgList,
        BabelMessage.createString(RB + "BUTTON_SAVE_SUBMIT"));
    if (n == 0) {

      Iterator iter = unsavedDocs.iterator();
      while (iter.hasNext()) {
        Document doc = (Document) iter.next();
        DocumentContainer dc = doc.getContainer();
        // Documents with a container are saved through SaveCommand. Without a container, only a
        // DocuDocument is saved and its views refreshed; other documents stay unsaved, and the
        // unsaved check in execute then blocks the submit.
        if (dc != null) {
          // use SaveCommand to save and refresh VisualState of container
          dc.executeSafe(new SaveCommand());
        } else {
          if (doc instanceof DocuDocument) {
            ((DocuDocument) doc).save();
            ((DocuDocument) doc).refreshViews();
          }
        }
      }
    } else {
      throw new SilentCancellationException();
    }
  }

  private Collection<Document> getUnsavedDocs(Application app, XiReference[] refs, boolean blockedActivation) {
    // With refs and a non-blocked submit, only editors of those objects count: any modified
    // document, or an XiDocument whose custom metadata is modified. Otherwise every open
    // container's XiDocument is checked the same way.
    Collection<Document> v = new ArrayList<Document>();
    if (refs != null && !blockedActivation) {
      Document[] docs = ((ApplicationBase) app).getDocumentsForLinks(refs);
      for (int i = 0; i < docs.length; i++) {
        if (docs[i].isModified()) {
          v.add(docs[i]);
        }else if (docs[i] instanceof XiDocument) {
          if(docs[i].getClassInfo().hasCMData()){
            if(docs[i].isCMDataModified()){
              log.debug("Custom Metadata for object["+docs[i].getDocumentKey()+"]modified:"+ docs[i].isCMDataModified());
              v.add(docs[i]);
            }
          }
        }        
      }
    } else {
      DocumentContainer[] container = ((ApplicationBase) app).getDocumentContainers();
      for (int i = 0; i < container.length; i++) {
        Document doc = container[i].getDocument();
        if ((doc instanceof XiDocument) && doc.isModified()) {
          v.add(doc);
        } else if (doc instanceof XiDocument) {
          if(doc.getClassInfo().hasCMData()){
            if(doc.isCMDataModified()){
              log.debug("Custom Metadata for object["+doc.getDocumentKey()+"]modified:"+ doc.isCMDataModified());
              v.add(doc);
            }
          }
        }
      }
    }
    return v;
  }

  private static MessageList getDocTitles(Collection docs) {
    // Adds one entry per modified document, titled as the document, plus a CA- prefixed entry when
    // its custom metadata is modified. A document modified both ways yields two entries, for
    // example Foo and CA-Foo.
    MessageList objList = new MessageList(2);
    Iterator iter = docs.iterator();
    while (iter.hasNext()) {
      Document doc = (Document) iter.next();
      if (doc.isModified()) {
        objList.add(BabelMessage.createFromString(doc.getTitle()));
      }
      if (doc instanceof XiDocument) {
        if (doc.getClassInfo().hasCMData()) {
          if (doc.isCMDataModified()) {
            log.debug("Custom Metadata for object[" + doc.getDocumentKey() + "]modified:" + doc.isCMDataModified());
            objList.add(BabelMessage.createFromString("CA-" + doc.getTitle()));
          }
        }
      }
    }
    return objList;
  }

  /**
   * Do the submit with progress, sets result values, fire frame work events.
   * 
   * @param changeList
   * @param blocked
   * @param sizeOfLinks
   * @return
   */
  private boolean doSubmit(ChangeListLink changeList, boolean blocked, int sizeOfLinks) {
    // state infos for next steps
    final ChangeListData submitData = changeList.getHeaderChangeListData();
    // Full data is read before the submit and only when the submit is not blocked; it later gives
    // the object count and the versions announced as submitted.
    FullChangeListData fullData = null;
    if (!blocked) {
      fullData = changeList.readFullChangeListData();
    }

    // ok go on
    haveChecksPassed = false;
    // The progress dialog runs getSubmitProcess; after setVisible returns, the dialog's cancel
    // flag and value are read.
    InterruptableProgressDialog progDia = new InterruptableProgressDialog(getContext().getDialogOwner(), new BabelMessage(RB
        + submitDiagTitle), new BabelMessage(RB + submitStatusMsg, new Object[] {submitData.getName()}),
        getSubmitProcess(submitData, blocked), false);

    progDia.setVisible(true);
    // Success here only means the progress dialog was not canceled; check severities are judged
    // separately.
    boolean submitSuccessful = !progDia.wasCanceled();

    ICheckResult checkResult = (ICheckResult) progDia.getValue();
    if (checkResult != null) {
      BabelMessage msg = null;
      // In the cases where subsetActivation/multiObjectAcitvation is performed
      // if the fullData is not of the same length as of that of passed in one
      // the activation is partial and some of the objects are skipped.
      if (blocked || (fullData.getObjVersions().length == sizeOfLinks)) {
        msg = new BabelMessage(RB + "SUBMIT_FINISHED", new Object[] {submitData.getName()});
      } else {
        // Example: 5 objects in the original changelist with 1 moved into a new one and submitted
        // gives 1 != 5, and length 1 selects the singular message; with 3 moved, the plural one.
        if (fullData.getObjVersions().length == 1) {
          msg = new BabelMessage(RB + "SUBMIT_FINISHED_SELECTED_OBJECT", new Object[] {submitData.getName()});
        } else {
          msg = new BabelMessage(RB + "SUBMIT_FINISHED_SELECTED_OBJECTS", new Object[] {submitData.getName()});
        }
      }
      // True when the highest severity does not rank above WARNING in Level's ordering; errors
      // leave it false.
      haveChecksPassed = (Level.WARNING.compareTo(checkResult.getMaxSeverity()) >= 0);
      updateChangeListEditor(changeList, submitSuccessful, checkResult, msg);
    }

    // CHANGELIST_SUBMITTED fires even after a cancel. Its link is built from the header data for a
    // blocked submit and from the full data otherwise.
    notifyFrameworkListeners("CHANGELIST_SUBMITTED",
        (blocked ? new ChangeListLink(submitData) : new ChangeListLink(fullData)));
    // OBJECTS_SUBMITTED needs passed checks, a submit that was neither blocked nor canceled, and
    // at least one object version.
    if (haveChecksPassed && !blocked && submitSuccessful) {
      XiReference tempArray[] = fullData.getObjVersions();
      if (tempArray != null && tempArray.length > 0) {
        notifyFrameworkListeners("OBJECTS_SUBMITTED", tempArray);
      }
    } else {
      log.debug("OBJECTS_SUBMITTED event cannot be fired. SubmitSuccessful:"+submitSuccessful+". Blocked:"+blocked+". Checks:"+haveChecksPassed);
    }
    return submitSuccessful;
  }

  /**
   * Helper: Encapsulating the long lasting submit call
   * 
   * @param submitData
   * @param blocked
   * @return
   */
  private InterruptableProgressDialog.IProcess getSubmitProcess(final ChangeListData submitData, final boolean blocked) {
    // Runs inside the progress dialog. A null header yields a null result. An exception that is an
    // ICheckResult, or whose cause is one, becomes the result, so server check failures reach the
    // UI; any other exception propagates to the dialog.
    return new InterruptableProgressDialog.IProcess() {
      public Object getResult() throws Exception {
        ICheckResult checkResult = null;
        if (submitData != null) {
          try {
            log.info("Start submit of " + submitData.getName());
            ChangeListHandler changelistHandler = ChangeListHandler.newInstance();
            IntegrationResult ir = null;
            if (blocked) {
              // A blocked submit goes through submitChangeListBlocked; the normal one through
              // submitChangeList.
              ir = changelistHandler.submitChangeListBlocked(submitData.getChangeListID());
            } else {
              ir = changelistHandler.submitChangeList(submitData.getChangeListID());
            }
            if (ir != null) {
              checkResult = ir.getCheckResult();
            }
            log.info("Finished submit of " + submitData.getName());
          } catch (Exception e) {
            Throwable rt = e.getCause();

            if (e instanceof ICheckResult) {
              checkResult = (ICheckResult) e;
            } else if (rt instanceof ICheckResult) {
              checkResult = (ICheckResult) rt;
            } else {
              throw e;
            }
          }
        }
        return checkResult;
      }
    };
  }

  private void notifyFrameworkListeners(final String eventSpecifier, final Object obj) {
    // Deferred with invokeLater, so listeners run later on the event thread rather than inside the
    // current call.
    SwingUtilities.invokeLater(new Runnable() {

      public void run() {
        Application.getInstance().notifyFrameworkListeners(new FrameworkListener.Messenger() {
          public void notify(FrameworkListener listener) {
            listener.genericFrameworkEvent(Application.getInstance(), eventSpecifier, obj);

          }
        });
        log.debug("Framework event fired. Event: " + eventSpecifier + ". Object: " + obj);
      }

    });
  }

  /**
   * @param changeList
   * @throws com.sap.aii.utilxi.swing.framework.PersistenceException
   */
  private void revertChangelist(final ChangeListLink changeList) throws PersistenceException {
    // Reverts the changelist on the server and then announces CHANGELIST_REVERTED. A management
    // failure becomes a PersistenceException, and then no event fires.
    IGUID changeListId = changeList.getHeaderChangeListData().getChangeListID();
    try {
      ChangeListHandler.newInstance().revertChangeList(changeListId);
    } catch (ChangeListMgmtException ex) {
      throw new PersistenceException(ex);
    }

    getApplication().notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.genericFrameworkEvent(SubmitCommand.this.getApplication(), "CHANGELIST_REVERTED", changeList);
      }
    });
  }

  /**
   * @param changeList
   * @throws ExecuteException
   */
  private void resetChangeListEditor(ChangeListLink changeList) throws ExecuteException {
    // No open editor for the changelist means there is nothing to reset.
    DocumentContainer dc = getApplication().findDocumentContainerByKey(changeList);
    if (dc == null) return;

    // switch the changelist editor to display mode
    if (!dc.getDocument().isDisplayMode()) {
      SetDisplayModeCommand cmd = new SetDisplayModeCommand();
      dc.execute(cmd);
    }
    dc.setProtocolMessage(null);
  }

  private void updateChangeListEditor(ChangeListLink changeList, boolean submitSuccessful, ICheckResult checkResult, BabelMessage msg) {
    // The title shows the problem title when the progress dialog was canceled, otherwise the
    // submit dialog title.
    String dialogTitle = null;
    if (submitSuccessful) {
      dialogTitle = BabelMessage.createString(RB + submitDiagTitle);
    } else {
      dialogTitle = BabelMessage.createString(RB + "TITLE_SUBMIT_PROBLEM");
    }
    boolean clIsDisplayed = false;
    DocumentContainer dc = getApplication().findDocumentContainerByKey(changeList);

    // IU.update only when changelist is in display
    if (submitSuccessful && dc != null) {
      // Reloads the open changelist editor from the server; a load error is shown, but the check
      // result is still handled below.
      Document doc = dc.getDocument();
      try {
        doc.load();
        dc.getView().initFromDocument();
        doc.setLoadedOrCreated(true);
        dc.refreshView();
        dc.refreshTitle();
      } catch (PersistenceException pe) {
        Guitilities.showExceptionDialog(pe, getContext().getDialogOwner(), dialogTitle);
      }
      clIsDisplayed = true;
    }

    // A missing check result counts as INFO. Up to INFO only a message is posted. Above INFO, the
    // changelist is opened when severity reaches WARNING or the editor is already displayed, and
    // the result is set on its view later on the event thread. If it cannot be shown, the messages
    // go to an info dialog.
    Level maxLevel = Level.INFO;
    if (checkResult != null) maxLevel = checkResult.getMaxSeverity();

    if (maxLevel.compareTo(Level.INFO) <= 0) {
      getContext().putMessage(msg, dialogTitle);
    } else {
      if (maxLevel.compareTo(Level.WARNING) >= 0 || clIsDisplayed) {
        OpenCommand cmd = new OpenCommand(new Object[] {changeList}, true);
        try {
          getContext().execute(cmd);
          clIsDisplayed = true;
        } catch (ExecuteException ee) {
          log.warning("Could not open CL for display of submit errors", ee);
          clIsDisplayed = false;
        }
      }
      if (clIsDisplayed) {
        final DocumentContainer dc2 = getApplication().findDocumentContainerByKey(changeList);
        final  ICheckResult fCheckResult = checkResult; 
        if (dc2 != null && dc2.getView() != null) {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              dc2.setCheckResult(fCheckResult);
            }
          });        
        }
      } else {
        IBMessages.showInfo(getContext().getDialogOwner(), dialogTitle, checkResult.getMessageList());
      }
    }
  }

  /**
   * set display mode
   * 
   * @param docs
   */
  private void setDisplayMode(Document[] docs) {
    // Documentation documents are switched and unlocked directly. Others switch through their
    // container, with the visual state backed up and restored around the switch using UNLOCK_MASK.
    // A silent cancellation there is ignored; other errors show a dialog and the loop continues.
    for (int i = 0; i < docs.length; i++) {
      Document doc = docs[i];
      if (!doc.isDisplayMode()) {
        DocumentContainer dc = doc.getContainer();
        try {
          if (doc instanceof DocuDocument) {
            doc.setDisplayMode(true);
            doc.unlock();
            ((DocuDocument) doc).refreshViews();          
          } else if (dc != null) {
            try {
              dc.backupVisualState(View.UNLOCK_MASK);
              dc.setDisplayMode(true);
              dc.restoreVisualState(View.UNLOCK_MASK);
            } catch (SilentCancellationException ex) {
              ExceptionUtil.handleIgnoredException(ex);
            }
          }
        } catch (Exception e) {
          Guitilities.showExceptionDialog(e, getApplication().getWindowManager().getMainJFrame(), BabelMessage
              .createString(RB + "TITLE_SUBMIT_PROBLEM"));
        }
      }
    }
  }

  /**
   * reload docs after activation; documents that can no longer be loaded are closed
   * 
   * @param docs
   */
  private void reloadDocuments(Document[] docs) {
    // Documents without a container are skipped. Editor conflict state is cleared before loading,
    // so the reloaded view does not keep an old conflict.
    for (int i = 0; i < docs.length; i++) {
      Document doc = docs[i];
      DocumentContainer container = doc.getContainer();
      if (container != null) {
        if (doc instanceof ConflictResolvable) {
          ((ConflictResolvable)doc).getConflictResolutionState().updateConflict(null);
        }
        try {
          container.backupVisualState(View.RELOAD_MASK);
          doc.load();
          if (doc instanceof XiDocument){
            log.debug("Update Custom metadata view :conflict was resolved " );
            XiDocument xiDoc = (XiDocument)doc;
            // A resolved custom metadata conflict is cleared after the load.
            if(xiDoc.getCMDataHandler().getConflictHandler().isResolved()){
              xiDoc.getCMDataHandler().getConflictHandler().updateConflict(null);
            }
          }         
          container.getView().initFromDocument();
          doc.setLoadedOrCreated(true);
          container.refreshView();
          container.refreshTitle();
          container.restoreVisualState(View.RELOAD_MASK);
        } catch (Exception ex) {
          // Any failure, such as an object deleted by the submit with no active version left,
          // closes the document and its container instead of leaving a stale editor.
          ExceptionUtil.handleIgnoredException(ex);
          log.info("Unable to reload object after submit a delete action; no actual version exists.");
          container.closeDocument();
          Command cmd = new CloseContainerCommand();
          container.executeSafe(cmd);
        }
      }
    }
  }

  private MessageDialog createBlockingInformationDialog(Frame frame, boolean isSubSelectActivation) {
    // Builds the blocked-submit notice. The subset variant uses messages 1A, 1B and 2A, the full
    // variant 1 and 2; both go on with a nested list of messages 3 to 5 and end with bold message
    // 6.
    MessageDialog ret = new MessageDialog(frame, BabelMessage.createString(RB + "TITLE_ACT_BLOCKING"), true);
    
    Message msg1 = new BabelMessage(RB + "MSG_ACT_BLOCK1");
    Message msg1a = new BabelMessage(RB + "MSG_ACT_BLOCK1A");
    Message msg1b = new BabelMessage(RB + "MSG_ACT_BLOCK1B");
    Message msg2 = new BabelMessage(RB + "MSG_ACT_BLOCK2");
    Message msg2a = new BabelMessage(RB + "MSG_ACT_BLOCK2A");
    Message msg3 = new BabelMessage(RB + "MSG_ACT_BLOCK3");
    Message msg4 = new BabelMessage(RB + "MSG_ACT_BLOCK4");
    Message msg5 = new BabelMessage(RB + "MSG_ACT_BLOCK5");
    Message msg6 = BabelMessage.createBoldMessage(RB + "MSG_ACT_BLOCK6");

    MessageList msgList = new MessageList(0);
    MessageList msgSubList = new MessageList(2);
    
    if (isSubSelectActivation) {
      msgList.add(msg1a);
      msgList.add(msg1b);
      msgList.add(msg2a);
    } else {
      msgList.add(msg1);
      msgList.add(msg2);
    }
    msgList.add(msgSubList);
    msgSubList.add(msg3);
    msgSubList.add(msg4);
    msgSubList.add(msg5);
    msgList.add(msg6);

    ret.setMessage(msgList);
    ret.setBounds(0, 0, 500, 250);
    Guitilities.packAndCenterDialog(ret, false);
    return ret;
  }

  public void setActionID() {
    // Registers the command under the activate popup menu action ID.
    setActionID("ESRPopupMenuID.ACTIVATE");
  }

  /**
   * @param allowSubsetSelection the allowSubsetSelection to set
   */
  public void setAllowSubsetSelection(boolean allowSubsetSelection) {
    // Read only in execute, so it must be set before the command runs.
    this.allowSubsetSelection = allowSubsetSelection;
  }

  /**
   * @param submitDiagTitle the submitDiagTitle to set
   */
  public void setSubmitDiagTitle(String submitDiagTitle) {
    // The value is a key suffix under RB, not display text.
    this.submitDiagTitle = submitDiagTitle;
  }

  /**
   * @param submitStatusMsg the submitStatusMsg to set
   */
  public void setSubmitStatusMsg(String submitStatusMsg) {
    this.submitStatusMsg = submitStatusMsg;
  }

  /**
   * @return Returns if checks were successful.
   */
  public boolean isHaveChecksPassed() {
    // Holds the outcome of the latest doSubmit; false before any submit has run.
    return haveChecksPassed;
  }
  /**
   * Rename the changelist with user input.
   * 
   * @param clName
   *            the new change list name.
   * @param shortDesc
   *            the short description.
   * @param submitChangeList
   *            the change list link.
   * @return ChangeListLink - the updated changelist, or the given one if renaming failed.
   */
  public ChangeListLink updateChangeListName(String clName, String shortDesc, ChangeListLink submitChangeList) {
    getApplication();

    // Name and description are both sent, so the server receives the full pair from the dialog
    // even when only the name changed.
    ChangelistProperties prop = new ChangelistProperties();
    prop.setName(clName);
    prop.setShortDescr(shortDesc);

    try {
      ChangeListData changedCld = ChangeListHandler.newInstance().setChangelistProperties(
          submitChangeList.getHeaderChangeListData().getChangeListID(), prop);
      // On success the returned link replaces the argument and CHANGELIST_CHANGED fires. On
      // failure a warning is logged and the original link is returned, so the submit continues
      // under the old name.
      submitChangeList = new ChangeListLink(changedCld);
      fireChangelistChanged(submitChangeList);

    } catch (ChangeListMgmtException ex) {
      log.warning("unable to rename changelist, submitting with original name", ex);
    }
    return submitChangeList;
  }

  /**
   * update the description of change list during activation dialog.
   * 
   * @param clName
   *            the new change list name.
   * @param shortDesc
   *            the short description.
   * @param submitChangeList
   *            the change list link.
   * @return ChangeListLink - the updated changelist, or the given one if the update failed.
   */
  public ChangeListLink updateChangeListDesc(String clName, String shortDesc, ChangeListLink submitChangeList) {
    getApplication();

    ChangelistProperties prop = new ChangelistProperties();
    prop.setName(clName);
    prop.setShortDescr(shortDesc);

    try {
      // Same update call as updateChangeListName; execute calls this method only when the name is
      // unchanged but the description differs.
      ChangeListData changedCld = ChangeListHandler.newInstance().setChangelistProperties(
          submitChangeList.getHeaderChangeListData().getChangeListID(), prop);
      submitChangeList = new ChangeListLink(changedCld);
      fireChangelistChanged(submitChangeList);
    } catch (ChangeListMgmtException ex) {
      log.warning("unable to update description, submitting with original description", ex);
    }
    return submitChangeList;
  }

  /**
   * @return Flag isActivationCancelled.
   */
  public boolean isActivationCancelled() {
    // True only after the name check dialog was canceled during the latest execute.
    return isActivationCancelled;
  }

}
