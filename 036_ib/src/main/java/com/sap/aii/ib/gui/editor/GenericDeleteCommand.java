package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.folder.DeleteDirFolderCommand;
import com.sap.aii.ib.gui.nav.NavigationServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessageWithRenditionContext;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.IObsoletDocumentDeletionHook;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.View;
import com.sap.aii.utilxi.swing.framework.cmd.DeleteCommand;
import com.sap.aii.utilxi.swing.framework.cmd.RB_commands;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The definition of the command delete.
 */
public class GenericDeleteCommand extends DeleteCommand {
  /** The one and only logger instance. */
  static private final Logger log = Logger.getLogger(GenericDeleteCommand.class);

  private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";

  private java.util.Collection<Object> documentKeys = null;

  private boolean isEditorCommand = false;

  /**
   * Constructor. The default behaviour of this command is that it works for all selected
   * objects (even if these belong to different window containers).
   */
  public GenericDeleteCommand() {
  }

  /**
   * Constructor for this command.<br>
   * With this parameter you can switch the behavior. If true, the command works only for
   * the object, that has the focus.<br>
   * If false you get the default behavior of this command: It works for all selected
   * objects (even if these belong to different window containers).
   * 
   * @param isEditorCommand
   */
  public GenericDeleteCommand(boolean isEditorCommand) {
    this.isEditorCommand = isEditorCommand;
  }

  /**
   * The delete command to be executed for an array of document keys. All documents are
   * deleted in the delete action.<br>
   * This constructor overrides constructors with isEditorCommand parameter.
   * 
   * @param documentKeys The array of Object serving as the key of the documents.
   */
  public GenericDeleteCommand(Object[] documentKeys) {
    this();
    this.documentKeys = Arrays.asList(documentKeys);
  }

  private boolean showWarnings = true;

  /**
   * Use this method to specify, if after deletion the warnings should be shown to the
   * user.
   * 
   * @param showWarnings pass <code>true</code>, if for each deleted document the warnings
   * (if any) should be shown to the user, <code>false</code> otherwise.
   */
  public void setShowWarnings(boolean showWarnings) {
    this.showWarnings = showWarnings;
  }

  /**
   * Tells whether after deletion the warnings should be shown to the user.
   * 
   * @return <code>true</code>, if for each deleted document the warnings (if any)
   * should be shown to the user, <code>false</code> otherwise.
   */
  public boolean showWarnings() {
    return showWarnings;
  }

  /**
   * Generic execute delete.
   * 
   * @throws ExecuteException an error occurs during the deletion process
   */
  public void execute() throws ExecuteException {
    // Folder handling runs only for selection- or editor-based deletion; explicit keys from the
    // constructor always skip it.
    if (documentKeys == null && checkFolderDeletion()) {
      // folder or folder content was deleted - finished
      return;
    }
    // In the PCK each object is deleted on its own; elsewhere objects go through the mass delete
    // API and workspace links one by one.
    if (isPck()) {
      // Delete the objects one after the other
      doSingleDeletion();
    } else {
      // use mass delete API
      doMassDeletion();
    }
  }

  /**
   * Do a deletion using the full mass delete API.
   */
  protected final void doMassDeletion() throws ExecuteException, SilentCancellationException {
    Application app = getApplication();
    Vector<ICheckResult> checkResults = new Vector<ICheckResult>();
    Collection<Link> deletedReferences = new ArrayList<Link>();
    Collection<XiReference> keys = getEnabledXiReferences();
    Collection<WorkspaceLink> links = getEnabledWorkspaceLinks();
    Collection<Link> all = new ArrayList<Link>(keys);
    all.addAll(links);
    boolean error = false;
    if (!app.isTestMode() && showWarnings()) {
      // Any answer other than -1 continues here, unlike doSingleDeletion, which also stops on 1.
      int n = securityConfirmation(all);
      if (n == -1) {
        throw new SilentCancellationException();
      }
    }
    // -------------- BEGIN (PRIVATE) OBJECTS  --------------
    try {
      WarnMessageOptions options = null;
      // Set all private ApplicationObjects from edit mode to display mode
      for (Link link : keys) {
        DocumentContainer dc = app.findDocumentContainerByKey(link);
        if (dc != null) {
          Document doc = dc.getDocument();
          if (!doc.isDisplayMode()) {
            doc.unlock();
            doc.internalSetModified(false);
            doc.setDisplayMode(true);
          }
          // If it is an old classification document that shows the anonymous
          // editor, the doc has no CM data handler.
          if (doc instanceof XiDocument) {
            XiDocument xiDoc = (XiDocument)doc;
            if (xiDoc.isDisplayMode() && xiDoc.getClassInfo().hasCMData()) {
              // Set doc in display mode
              xiDoc.internalSetCMDataModified(false);
              xiDoc.getCMDataHandler().unlock();
            }
          }
        }
      }
      // do a deletion using the mass delete API
      Collection<XiReference> deleteObjects = Collections.emptyList();
      ObjectHandler oh = ObjectHandler.newInstance();
      boolean repeat = true;
      // On a warning the user picks options and the delete is repeated with them; returning null
      // from the popup cancels silently.
      while (repeat) {
        try {
          repeat = false;
          deleteObjects = oh.delete(keys, null, options);
        } catch (WarnMessageException ex) {
          BabelMessage msg = RB_commands.TITLE_DELETEMANY;
          // With a single object the popup title names it by caption; otherwise the generic
          // many-objects title is used.
          if (keys.size() == 1) {
            XiReference ref = keys.iterator().next();
            XiItem xi = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { ref }, null, null)[0];
            msg = RB_commands.TITLE_DELETE(xi.getPresentationSet().getCaption());
          }
          // show message box and ask for warning options (user could only choose "IGNORE"
          // or "CANCEL")
          options = WarnMessageDisplay.showWarnMessagePopup(Guitilities.getFocusOwner(),
              ex, msg.toString());
          if (options == null) {
            throw new SilentCancellationException();
          }
          repeat = true;
        }
      }
      // force the closing of the deleted objects
      final Collection<XiReference> closeObjects = deleteObjects;
      // Windows close later on the Swing event thread, after this method has returned and the
      // deletion is finished.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          for (Link link : closeObjects) {
            DocumentContainer dc = app.findDocumentContainerByKey(link);
            if (dc != null) {
              dc.closeDocument();
              app.getWindowManager().removeDocumentContainer(dc);
            }
          }
        }
      });
      deletedReferences.addAll(deleteObjects);
      checkResults.add(oh.getStatusMsg());
    } catch (SilentCancellationException ex) {
      throw ex;
    } catch (ConsistencyException ex) {
      checkResults.add(ex);
      error = true;
    } catch (Exception ex) {
      throw new ExecuteException(ex);
    }
    if (!error) {
      // -------------- BEGIN (PRIVATE) WORKSPACE LINKS  --------------
      for (Link baseLink : links) {
        WorkspaceLink link = (WorkspaceLink)baseLink;
        DocumentContainer dc = app.findDocumentContainerByKey(link);
        boolean isOpen = (dc != null);
        ICheckResult chkResult = null;
        try {
          Document doc = findDocument(app, link, dc, isOpen);
          if (isOpen && !doc.isDisplayMode()) {
            doc.unlock();
            doc.internalSetModified(false);
            doc.setDisplayMode(true);
          }
          chkResult = doc.delete(true);
          checkResults.add(chkResult);
          // The window closes only when the delete produced no result or nothing worse than a
          // warning; on errors it stays open.
          if (isOpen && (chkResult == null || chkResult.getMaxSeverity().getPriority() <= Level.WARNING.getPriority())) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dc.closeDocument();
                app.getWindowManager().removeDocumentContainer(dc);
              }
            });
          }
          deletedReferences.add(link);
        } catch (SilentCancellationException se) {
          throw se;
        } catch (Exception ex) {
          throw new ExecuteException(ex);
        }
      }
    }
    // check if null values are in the result list and eliminate them
    while (checkResults.remove(null))
      ;
    if (showWarnings()) {
      warnConfirmation(checkResults);
    }
    // Listeners are told only about what was actually deleted, and only when that is not empty.
    if (deletedReferences.size() > 0) {
      app.notifyFrameworkListeners(new Messenger(app, deletedReferences));
    }
  }

  /**
   * Execute deletion for each object one after the other.
   * 
   * @throws ExecuteException - an error occurs during the deletion process
   * @throws SilentCancellationException -
   */
  protected final void doSingleDeletion() throws ExecuteException, SilentCancellationException {
    Collection keys = getEnabledDocumentKeys();
    if (keys.size() == 0) {
      return;
    }
    Exception firstException = null;
    Vector<ICheckResult> checkResults = new Vector<ICheckResult>();
    Collection<Link> deletedReferences = new ArrayList<Link>();
    Application app = getApplication();
    boolean isMassDelete = keys.size() > 1;
    int n = 0;
    if (!app.isTestMode() && showWarnings()) {
      // Without a prompt, in test mode or with warnings off, n stays 0 and the deletion goes
      // ahead.
      n = securityConfirmation(keys);
    }
    // Answers 1 and -1 cancel, -1 also meaning there is nothing to delete; any other answer
    // deletes.
    if ((n != 1) && (n != -1)) {
      for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
        Object reference = iterator.next();
        if (log.isLoggable(Level.DEBUG)) {
          log.debug("Delete '" + reference + "'");
        }
        DocumentContainer dc = app.findDocumentContainerByKey(reference);
        boolean isOpen = (dc != null);
        ICheckResult chkResult = null;
        try {
          Document doc = findDocument(app, reference, dc, isOpen);
          if (doc instanceof IObsoletDocumentDeletionHook) {
            ((IObsoletDocumentDeletionHook)doc).beforeDelete();
          }
          if (isOpen && !doc.isDisplayMode()) {
            doc.unlock();
            doc.internalSetModified(false);
            doc.setDisplayMode(true);
          }
          chkResult = doc.delete(true);
          if (isOpen && (chkResult == null || chkResult.getMaxSeverity().getPriority() <= Level.WARNING.getPriority())) {
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                dc.closeDocument();
                app.getWindowManager().removeDocumentContainer(dc);
              }
            });
          }
          deletedReferences.add((Link)reference);
        } catch (SilentCancellationException ex) {
          // In a mass delete, stop deleting the remaining objects but still report
          // what has been deleted so far.
          if (isMassDelete) {
            break;
          }
          throw ex;
        } catch (Exception ex) {
          // Later objects are still tried after a failure; only the first exception is thrown,
          // after warnings and notification.
          if (firstException == null) {
            firstException = ex;
          }
        } finally {
          // Results are collected in finally, yet chkResult stays null when doc.delete throws, so
          // nothing is added then.
          if (chkResult != null) {
            checkResults.add(chkResult);
          }
        }
      }
      if (showWarnings()) {
        warnConfirmation(checkResults);
      }
      if (deletedReferences.size() > 0) {
        app.notifyFrameworkListeners(new Messenger(app, deletedReferences));
      }
      if (firstException != null) {
        throw new ExecuteException(firstException);
      }
    } else {
      throw new SilentCancellationException();
    }
  }

  /**
   * check, if the selected object is a folder - then perform according action Calls
   * deletion of Folder, DIR-Folder or none (if no Folder is present) here will the
   * deletion be performed
   * 
   * @return true if a folder was handled, false if nothing was done
   */
  private boolean checkFolderDeletion() throws ExecuteException {
    XiItem[] items = new XiItem[0];
    if (isEditorCommand) {
      // Editor: Folder may be in root
      DocumentContainer dc = getTargetDC();
      if (dc != null && dc.getDocument() != null) {
        Object object = dc.getDocument().getDocumentKey();
        if ((object instanceof XiReference) && ((XiReference)object).getTypeId().equals(XiTypeId.FOLDER)) {
          items = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { (XiReference)object }, null);
        }
      }
    } else {
      // Navigation: Folder may be in an other folder of a ws
      items = NavigationServiceProvider.getCurrentlySelectedObjects();
    }

    // Only the first selected item is checked; if it is a folder, the whole command is handled as
    // a folder deletion and the rest of the selection is ignored.
    if (items.length > 0 && items[0].getTypeId() != null && items[0].getTypeId().equals(XiTypeId.FOLDER)) {
      if (isDirectory()) {
        new DeleteDirFolderCommand(items[0]).execute();
      } else {
        try {
          // Loaded by class name, so the Repository folder command is found at runtime without a
          // compile-time dependency.
          Command.createCommandFrom("com.sap.aii.ibrep.gui.folder.DeleteFolderCommand", new Object[] { items[0] }).execute();
        } catch (SilentCancellationException s) {
          return true;
        } catch (Exception e) {
          throw new ExecuteException(e);
        }
      }
      return true; // folder or folder content was deleted - finished
    }
    return false;
  }

  /**
   * Returns a collection of <code>Object</code>s, which serve as keys for the Document
   * objects, which will be deleted.
   * 
   * @return A collection of <code>Object</code>.
   * @throws ExecuteException Not thrown in this implementation.
   */
  protected java.util.Collection getDocumentKeys() throws ExecuteException {
    if (documentKeys != null) {
      return documentKeys;
    }
    // Target based...
    DocumentContainer dc = getTargetDC();
    if (dc != null && dc.getDocument() != null) {
      // Without explicit keys only the document of the target container is a candidate.
      return java.util.Collections.singletonList(dc.getDocument().getDocumentKey());
    }
    return Collections.EMPTY_LIST;
  }

  /**
   * Depending on whether a <code>DocumentContainer</code> for an XI-document with the
   * <code>key</code> (an unique id of the document) is open, the appropriate
   * <code>Document</code> may be opened, created and initialized.
   * 
   * @param app the <code>Application</code> in which context the operation is performed.
   * @param key an unique id for the document (the document's key).
   * @param dc the <code>DocumentContainer</code> with key <code>key</code> if it is open,
   * otherwise <code>null</code>.
   * @param isOpen used in the same way as <code>dc != null</code> is used.
   */
  protected Document findDocument(Application app, Object key, DocumentContainer dc, boolean isOpen) {
    Document result;
    if (isOpen) {
      result = dc.getDocument();
    } else {
      // Closed documents are created from their registered class and set up just for deletion;
      // without a registered class there is no object type to delete.
      Class docClass = app.getDocumentClass(key);
      if (docClass == null) {
        throw new FrameworkException(FrameworkException.createMsg_NOOBJTYPE_ON_DELETE());
      }
      try {
        result = (Document)docClass.newInstance();
      } catch (InstantiationException ex) {
        throw new FrameworkException(FrameworkException.createMsg_DOCUMENT_INSTANTIATION(), ex);
      } catch (IllegalAccessException ex) {
        throw new FrameworkException(FrameworkException.createMsg_DOCUMENT_INSTANTIATION(), ex);
      }
      result.initForDelete(app, key);
    }
    return result;
  }

  /**
   * Asks the user to confirm the deletion of the given keys.
   * 
   * @param keys the keys of the documents to be deleted
   * @return the user's answer, -1 if there is nothing to delete
   */
  protected int securityConfirmation(Collection keys) {
    // Returns -1 for an empty collection so callers treat it as cancel.
    switch (keys.size()) {
    case 0:
      return -1;

    case 1:
      Application app = getApplication();
      // The caption from the item service replaces the raw key text when exactly one item comes
      // back.
      Object item = keys.toArray()[0];
      String name = item.toString();
      if (item instanceof Link) {
        XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { ((Link)item) }, null);
        if (items != null && items.length == 1) {
          name = items[0].getPresentationSet().getCaption();
        }
      }
      Class docClass = app.getDocumentClass(item);
      DocumentClassInfo info = app.getDocumentClassInfo(docClass);
      return IBMessages.promptUser(getContext().getDialogOwner(), RB_commands.TITLE_DELETE(info.getDescription()).toString(),
          RB_commands.QUESTION_DELETE(name), RB_commands.BUTTON_DELETE);

    default:
      BabelMessage msg = RB_commands.QUESTION_DELETEMANY(new Integer(keys.size()));
      return IBMessages.promptUser(getContext().getDialogOwner(), RB_commands.TITLE_DELETEMANY.toString(),
          msg, RB_commands.BUTTON_DELETE);
    }
  }

  /**
   * Confirmation to user (including all warnings).
   * 
   * @param chkResult -
   */
  protected void warnConfirmation(List<? extends ICheckResult> chkResult) {
    // if no warnings and errors exit immediately
    if (chkResult == null) {
      return;
    }
    Frame owner = Application.getInstance().getWindowManager().getMainJFrame();
    BabelMessage[] options = { new BabelMessage(RB + "BUTTON_CLOSE") };

    // if there's more than one warning we have to build a global one
    if (chkResult.size() > 1) {
      MessageList mList = new MessageList();
      for (ICheckResult result : chkResult) {
        mList.add(result.getMessageList());
      }
      if (mList.size() > 0) {
        mList.add(0, new BabelMessage(RB + "DELETE_WARNINGS"));
        IBMessages.showWarning(owner, BabelMessage.createString(RB + "TITLE_DELETE_WARNINGS"), mList);
      }
    } else if (chkResult.size() == 1) {
      // single warning - nothing new to canonize!
      MessageList msg = chkResult.get(0).getMessageList();
      if (msg.size() > 0) {
        // A single result is shown as it stands, without icons.
        RenditionContext rc = new RenditionContext(RenditionContext.RenditionMode.SAVE,
            RenditionContext.ToggleMode.AS_IS);
        rc.setRenderIcons(false);
        IBMessages.showWarning(owner, BabelMessage.createString(RB + "TITLE_DELETE_WARNINGS"),
            new MessageWithRenditionContext(msg, rc));
      }
    }
  }

  /**
   * Determine message type
   * 
   * @param pLevel -
   * @return message type (ERROR->0/WARNING->2/all other->1) (1=information)
   */
  private int getMsgType(Level pLevel) {
    // Maps ERROR to 0, WARNING to 2 and every other level to 1.
    int msgType = 1;
    if (Level.ERROR.compareTo(pLevel) == 0) {
      msgType = 0;
    } else if (Level.WARNING.compareTo(pLevel) == 0) {
      msgType = 2;
    }
    return msgType;
  }

  /**
   * Notifies framework listeners about deleted documents.
   */
  protected static class Messenger implements FrameworkListener.Messenger {

    /** The application in which the documents were deleted */
    Application app;

    /** The references of the deleted documents */
    Collection<? extends Link> xiReferences;

    /**
     * Create a Messenger for the given application and the documents with the given
     * references
     * 
     * @param app The application in which the documents were deleted
     * @param xiReferences The references of the deleted documents
     */
    public Messenger(Application app, Collection<? extends Link> xiReferences) {
      this.app = app;
      this.xiReferences = xiReferences;
    }

    /**
     * Notify the given framework listener about the change
     * 
     * @see com.sap.aii.utilxi.swing.framework.FrameworkListener$Messenger#notify(com.sap.aii.utilxi.swing.framework.FrameworkListener)
     */
    public void notify(FrameworkListener listener) {
      listener.documentDeleted(app, xiReferences);
    }
  }

  /**
   * @return enabled reference keys (xireferences)
   * @throws ExecuteException -
   */
  private Collection<XiReference> getEnabledXiReferences() throws ExecuteException {
    Collection keys = getDocumentKeys();
    Vector<XiReference> v = new Vector<XiReference>();
    Application app = getApplication();
    for (Object key : keys) {
      if (key instanceof XiReference) {
        boolean devVersion = true;
        // Deletable if we have an opened window or if we are in dev./not released version
        DocumentContainer dc = app.findDocumentContainerByKey(key);
        // An open document decides on its own; a closed one must be a development version, where
        // SP -1 means not released, and the application must allow deletion.
        if (dc != null) {
          if (dc.getDocument().isDeletable()) {
            v.addElement((XiReference)key);
          }
        } else {
          devVersion = ((XiReference)key).getSP() == -1;
          if (devVersion == true && app.isDocumentDeletable(key)) {
            v.addElement((XiReference)key);
          }
        }
      }
    }
    return v;
  }

  /**
   * @return the enabled workspace links
   * @throws ExecuteException -
   */
  private Collection<WorkspaceLink> getEnabledWorkspaceLinks() throws ExecuteException {
    Collection keys = getDocumentKeys();
    Vector<WorkspaceLink> v = new Vector<WorkspaceLink>();
    Application app = getApplication();
    for (Object key : keys) {
      if (key instanceof WorkspaceLink) {
        boolean devVersion = true;
        // Deletable if we have an opened window or if we are in dev./not released version
        DocumentContainer dc = app.findDocumentContainerByKey(key);
        if (dc != null) {
          if (dc.getDocument().isDeletable()) {
            v.addElement((WorkspaceLink)key);
          }
        } else {
          // A closed workspace link counts as a development version only when its workspace id is
          // initial.
          devVersion = ((WorkspaceLink)key).getWorkspaceId().isInitial();
          if (devVersion == true && app.isDocumentDeletable(key)) {
            v.addElement((WorkspaceLink)key);
          }
        }
      }
    }
    return v;
  }

  /**
   * Returns the document keys that can currently be deleted.
   * 
   * @return the result
   * @throws ExecuteException -
   */
  protected Collection getEnabledDocumentKeys() throws ExecuteException {
    List result = new ArrayList();
    Application app = getApplication();
    for (Object key : getDocumentKeys()) {
      if (key == null) {
        continue;
      }
      DocumentContainer dc = app.findDocumentContainerByKey(key);
      boolean isDeletable;
      if (dc != null) {
        Document doc = dc.getDocument();
        // An open document that is only created, never saved, is not offered for deletion.
        isDeletable = doc.isDeletable() && !doc.isCreated();
      } else {
        boolean isDevVersion;
        if (key instanceof XiReference) {
          isDevVersion = ((XiReference)key).getSP() == -1;
        } else if (key instanceof WorkspaceLink) {
          isDevVersion = ((WorkspaceLink)key).getWorkspaceId().isInitial();
        } else {
          // Keys that are neither references nor workspace links have no version check and depend
          // only on the application.
          isDevVersion = true;
        }
        isDeletable = isDevVersion && app.isDocumentDeletable(key);
      }
      if (isDeletable) {
        result.add(key);
      }
    }

    return Collections.unmodifiableCollection(result);
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.utilxi.swing.framework.cmd.DeleteCommand#isEnabled()
   */
  @Override
  public boolean isEnabled() {
    try {
      int n = getEnabledDocumentKeys().size();
      boolean historicObject = isHistoricObject();
      // Disabled when nothing is deletable or the target is a historic version shown in an XiView.
      return n > 0 && !historicObject;
    } catch (ExecuteException ex) {
      // A failure to read the keys disables the command instead of reaching the user.
      ExceptionUtil.handleIgnoredException(ex);
      return false;
    }
  }

  /**
   * Returns true if and only if the current application is the DIR.
   * 
   * @return <code>true</code>, if this command is run in the DIR.
   */
  public static boolean isDirectory() {
    return "DIRECTORY".equals(ApplicationComponent.getApplicationId());
  }

  /**
   * Returns true if and only if the current application is the PCK.
   * 
   * @return <code>true</code>, if this command is run in the PCK.
   */
  public static boolean isPck() {
    return "PCK".equals(ApplicationComponent.getApplicationId());
  }

  /**
   * Returns the <code>ExecutionContext</code> for this <code>Command</code>.
   * 
   * @return The <code>ExecutionContext</code>.
   */
  public IExecutionContext getContext() {
    return Application.getInstance().getDefaultExecutionContext(null);
  }

  /**
   * Returns the <code>Application</code> in which context this <code>Command</code> runs.
   * 
   * @return The <code>Application</code>.
   */
  public Application getApplication() {
    return Application.getInstance();
  }

  /**
   * Checks if the target document is shown in an XiView and is a historic XiDocument.
   * 
   * @return <code>true</code>, if the target document is historic.
   */
  private boolean isHistoricObject() {
    boolean isRepItem = false;
    DocumentContainer documentContainer = getTargetDC();

    if (documentContainer != null) {

      View view = documentContainer.getView();

      if (view instanceof XiView) {
        Document doc = documentContainer.getDocument();
        if (doc instanceof XiDocument) {
          isRepItem = ((XiDocument)doc).isHistoric();
        }
      }
    }

    return isRepItem;
  }

  /**
   * {@inheritDoc}
   * 
   * @see com.sap.aii.utilxi.swing.framework.Command#setActionID()
   */
  public void setActionID() {
    setActionID("ESRPopupMenuID.DELETE");
  }

}
