/*
 * Opens documents by key: execute sorts each key into local, remote or unopenable, shows an info
 * dialog for unopenable ones, then opens local keys through localOpen and hands remote ones to a
 * per-application remote opener. localOpen activates a container that already holds the key, or
 * else creates one and loads its document; on a persistence failure it either closes the
 * container, asks whether to create the object, or reloads it with a fallback document class. The
 * last persistence failure and the user's create answer stay in fields for callers to read
 * afterwards.
 */
package com.sap.aii.utilxi.swing.framework.cmd;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DCWrapper;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.framework.IApplicationConfiguration;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.IFallbackDocument;
import com.sap.aii.utilxi.swing.framework.IRemoteObjOpener;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.RB_framework;
import com.sap.aii.utilxi.swing.framework.RemoteObjectException;
import com.sap.aii.utilxi.swing.framework.WindowManager;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Command that opens a new Document and displays its Editor in a new DocumentContainer. 
 */
public class OpenCommand extends Command
{
  static final private Logger log = Logger.getLogger(OpenCommand.class.getName());

  private Object []            documentKeys;                    // Keys of Documents which shall be opened.
  private boolean              inNewContainer;
  /**
   * Indexed in parallel with the keys given to localOpen: targets[i] applies to keys[i], and a
   * null or shorter array leaves the remaining keys with no target.
   */
  private NavigationTarget     navTargets[];
  private boolean              undocked;
  /**
   * Cleared at the start of each localOpen and set to the last caught PersistenceException; it
   * also supplies the fallback class and is passed to the fallback document.
   */
  private PersistenceException persistenceException;
  private boolean              askUserToCreate;
  /**
   * Cleared by localOpen and set only from the create prompt, after which localOpen returns early.
   */
  private boolean              userWantsToCreate;

  /**
   * Constructor with parameter inNewContainer.  
   * If inNewContainer = true, the new Document is opened in a new DocumentContainer.
   * If inNewContainer = false, the active DocumentContainer is reused for the new Document.
   */
  public OpenCommand(boolean inNewContainer) {
    super(ToolkitIcons.OPEN, RB_commands.T_CMD_OPEN.toString(),
          RB_commands.D_CMD_OPEN.toString(), "control O");
    setInNewContainer(inNewContainer);
    setScope((short) 2);
  }

  public OpenCommand() {
    this(true);
  }
  
  /**
   * Constructor that sets the keys of the Documents to be opened.
   */  
  public OpenCommand(Object [] documentKeys, boolean inNewContainer) {
    this(inNewContainer);
    setDocumentKeys(documentKeys);
  }

  /**
   * Constructor to be used by Commands derived from OpenCommand.
   */
  protected OpenCommand(SAPIcon icon, String title,
                      String shortDescription, Object acceleratorKey, boolean isInNewWindow) {
    super(icon, title, shortDescription, acceleratorKey);
    setInNewContainer(isInNewWindow);
  }
  
  /**
   * Constructor that sets the key of the Document to be opened .
   */  
  public OpenCommand(Object documentKey, NavigationTarget navTarget) {
    this(new Object[] { documentKey }, true);
    // Assigned after the delegated constructor, so the single key gets its navigation target at
    // index 0.
    navTargets = new NavigationTarget[] {navTarget};
  }

  /**
   * Return keys of Documents which shall be opened.
   * Determines the documentKeys by using getDocumentKeysToOpen() of
   * application, if none were set.
   */
  protected Object[] getDocumentKeys() {
    // With no keys set, the application is asked for keys from the current context on every call;
    // nothing is cached.
    if (documentKeys == null) {
      return getApplication().getDocumentKeysToOpen(getContext());
    }
    else {
      return documentKeys;
    }
  }

  protected NavigationTarget[] getNavigationTargets() {
    return navTargets;
  }

  public boolean openUndocked() {
    return undocked;
  }
  
  public void setOpenUndocked(boolean undocked) {
    this.undocked = undocked;
  }

  /**
   * Returns the flag that demands asking the user for creating
   * the object, if the object to be opened does not exist.
   */
  public boolean askUserToCreate() {
    return askUserToCreate;
  }
  
  public void setAskUserToCreate(boolean askUserToCreate) {
    this.askUserToCreate = askUserToCreate;
  }
  
  /**
   * Open one or more documents.
   */
  public void execute() throws ExecuteException {
    long start = System.currentTimeMillis();

    IApplicationConfiguration appConfig = getApplication().getApplicationConfiguration();
    Object[] keys = getDocumentKeys();
    
    List localObjects = new LinkedList();
    List remoteObjects = new LinkedList();
    // Locality is tested first, so a key that is both local and remote-allowed opens locally; each
    // unopenable key gets its own info dialog and is otherwise skipped.
    for (int i = 0; i < keys.length; i++) {
      if (appConfig.isObjectLocal(keys[i])) {
        localObjects.add(keys[i]);
      } else if (appConfig.isRemoteAllowed(keys[i])) {
        remoteObjects.add(keys[i]);
      } else {
        IBMessages.showInfo(getContext().getDialogOwner(), RB_commands.TITLE_CANNOT_OPEN,
                RB_commands.INFO_CANNOT_OPEN_OBJECT(getApplication().getApplicationTitle()));
      }
    }
    if (!localObjects.isEmpty()) {
      localOpen(localObjects.toArray()); 
    }
    if(!remoteObjects.isEmpty()) {
      remoteOpen(remoteObjects);
    }
    log.info("OPEN TIME:" + (System.currentTimeMillis() - start));
  }

/**
 * Open the given documents locally.
 * @param keys the keys of the objects to open.
 * @throws ExecuteException
 */
  public void localOpen(Object[] keys) throws ExecuteException {
    // Per-call state is cleared so an earlier run does not leak into getPersistenceException or
    // userWantsToCreate.
    persistenceException = null;  
    userWantsToCreate = false;
  DocumentContainer targetDC = getTargetDC();
  NavigationTarget [] targets = getNavigationTargets();
  
  // Only the first newly created container uses inNewContainer; afterwards the flag is forced to
  // true, so with inNewContainer false and unopened keys [a, b], a is created with
  // needNewContainer false and b with true.
  boolean needNewContainer = isInNewContainer();
  Application application = getApplication();
  FavouriteManager favouriteManager = FavouriteManager.getInstance();

  for (int i=0; i<keys.length; i++) {
    Object key = keys[i];
    // Every key is reported to the favourites manager before mapping, even one that later maps to
    // null; a PersistenceException removes it again.
    favouriteManager.objectOpened(key);
    NavigationTarget navTarget = null;
    if (targets != null && targets.length > i)
      navTarget = targets[i];
    Object[] result = application.mapParametersForOpenCommand(key, navTarget);
    // The application may remap key and target; the result is used only when it has two elements
    // and the second is null or a NavigationTarget, otherwise the original pair is kept. A null
    // key then skips the entry.
    if (result != null && result.length == 2 && (result[1] == null || result[1] instanceof NavigationTarget)) {
      key = result[0];
      navTarget = (NavigationTarget)result[1];
    }
    if (key == null)
      continue;
    
    DocumentContainer alreadyOpenDc = application.findDocumentContainerByKey(key);
    // A key that is already open is only activated, highlighted and navigated to; nothing is
    // loaded and needNewContainer is left unchanged.
    if (alreadyOpenDc != null) {
      // only navigate, the document is already open
      DCWrapper alreadyOpenDCWrapper = alreadyOpenDc.getDCWrapper(); 
      alreadyOpenDCWrapper.activate();
      alreadyOpenDCWrapper.highlight();
      alreadyOpenDc.navigateTo(navTarget);
    }
    else {  
      if (log.isLoggable(Level.DEBUG)) {
        log.debug("Open '" + key + "'");
      }
      Class docClass = application.getDocumentClass(key);
      if (docClass == null) {
        // A key without a document class aborts the whole call with InternalErrorException;
        // containers opened for earlier keys stay open.
        throw new InternalErrorException(RB_commands.MESSAGE_NOOBJTYPE(key));
      }
      DocumentContainer container = application.createDocument(targetDC, docClass, needNewContainer, undocked);
      needNewContainer = true;
      Document doc = container.getDocument();
      container.setDocumentKey(key);
      boolean showFallback = false;
      try {
        // load is an overridable hook; view initialisation and the loaded flag follow only when it
        // succeeds.
        load(doc);
        container.getView().initFromDocument();
        doc.setLoadedOrCreated(true);
      } 
        catch (PersistenceException e) {
        favouriteManager.removeObject(key);
        persistenceException = e;
        String classTitle = doc.getClassInfo().getDescription();
        String objectTitle = doc.getTitle();
          container.detachDocument();
        // Type flag 2 together with a fallback class keeps the container for a fallback reload.
        // Otherwise the container is closed; with type flag 1 and askUserToCreate the user is
        // asked to create the object and localOpen returns, skipping later keys and the listener
        // notification; in every other case the exception is rethrown.
        if ((!persistenceException.isTypeFlagSet(2))
            || persistenceException.getFallbackDocumentClass() == null) {
        Command cmd = new CloseContainerCommand(); 
          container.execute(cmd);
        if (persistenceException.isTypeFlagSet(1) && askUserToCreate()) {
          userWantsToCreate = doAskUserToCreate(classTitle, objectTitle, getContext(), persistenceException);
          return;
        }
        else { 
          throw e;
        }
      } else { 
        showFallback = true;
      }
      }
      catch (RuntimeException e) {
        // Any runtime failure during the load closes the new container and propagates, leaving
        // earlier keys open.
        container.detachDocument();
        Command cmd = new CloseContainerCommand(); 
        container.execute(cmd);
        throw e;
      }
      if (showFallback) {
        container.detachDocument();
        // The same container is rebuilt with the fallback class; createDocument must return that
        // container, and a different one raises UnreachableException.
        docClass = persistenceException.getFallbackDocumentClass(); 
        DocumentContainer tmp = application.createDocument(container, docClass,false);
        if (tmp != container) {
          throw new UnreachableException();
        }
        container.setDocumentKey(key);
        doc = container.getDocument();
        if (doc instanceof IFallbackDocument) {
          ((IFallbackDocument)doc).setPersistenceException(persistenceException);
        }
        try {
        // The fallback document is loaded directly rather than through the load hook, and any
        // failure here closes the container and propagates.
        doc.load();
        container.getView().initFromDocument();
        doc.setLoadedOrCreated(true);
        }
        catch (PersistenceException e) {
          container.detachDocument();
          Command cmd = new CloseContainerCommand(); 
          container.execute(cmd);
          throw e;
        }
        catch (RuntimeException e) {
          container.detachDocument();
          Command cmd = new CloseContainerCommand(); 
          container.execute(cmd);
          throw e;
        }
      }
      DCWrapper wrapper = container.getDCWrapper();
      // Refresh, highlight, navigation and the enabling update run only when the container has a
      // wrapper.
      if (wrapper != null) {
        container.refreshView();
        container.refreshTitle();
        wrapper.highlight();
        container.navigateTo(navTarget);
        // Enabling is updated only when the document was placed in a container other than the
        // target one.
        if (container != targetDC) {
          // Update the enabling for the newly opened container.
          WindowManager wm = application.getWindowManager();
          wm.updateEnabling ((short) 2, container, null);
        }
      }
    }
  }
  // Notify FrameworkListeners about the last opened document.
  DocumentContainer lastOpenedDC = application.findDocumentContainerByKey(keys[keys.length-1]);
  // The lookup uses the last key as passed in, before any remapping, so listeners get
  // DOCUMENT_SELECTED only when that key is found open with a document.
  if (lastOpenedDC != null && lastOpenedDC.getDocument() != null) {
  final DocumentContainer lastOpenedDCCopy = lastOpenedDC;
  Application.getInstance().notifyFrameworkListeners(new FrameworkListener.Messenger(){
    public void notify(FrameworkListener listener) {
      listener.genericFrameworkEvent(Application.getInstance(), "DOCUMENT_SELECTED", lastOpenedDCCopy.getDocument().getDocumentKey());  
    }
  });
  }
}

  /**
   * Loads the document correspondingly. Exists for possible overrides.
   */
  protected void load(Document doc) throws PersistenceException {
    doc.load();
  }

/**
 *  Tests whether the user wants to create a missing object.
 *  @param classTitle of the object
 *  @param objectTitle of the object
 *  @returns true, if user wants to create, false otherwise 
 */
  public static boolean doAskUserToCreate(String classTitle, String objectTitle,
    IExecutionContext context, BaseException persistenceException) { 
    MessageList list = new MessageList();
    // When an exception is given, its message is listed above the create question.
    if(persistenceException != null) {
      list.add(persistenceException.getBabelMessage());
    }
    list.add(RB_commands.MSG_ASKTOCREATE(objectTitle));
    BabelMessage[] options = new BabelMessage[]{RB_framework.BUTTON_CREATE, RB_framework.BUTTON_CLOSE};
    // The dialog offers Create and Close; only option index 0 counts as yes, and any other result,
    // including Close, returns false.
    return 0 == OptionPaneWrapper.showOptionDialog(context.getDialogOwner(), list,
       RB_commands.TITLE_OPEN(classTitle).toString(), 
       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null);
  }
  
  /**
   * Performs remote opening of documents.
   * 
   * @param keys documents to open.
   * @throws ExecuteException
   */
  public void remoteOpen(List keys) throws ExecuteException {
    IApplicationConfiguration appConfig = getApplication().getApplicationConfiguration();
    IExecutionContext context = getContext();
    try {
      for(Iterator it = keys.iterator(); it.hasNext();) {
        Object key = it.next();
        String remoteApp = appConfig.getApplicationForKey(key);
        // Each key is resolved to its owning application and opened by that application's opener;
        // the first RemoteObjectException stops the loop and is wrapped in ExecuteException, so
        // later keys stay unopened.
        IRemoteObjOpener opener = appConfig.getRemoteObjOpenFactory(remoteApp);
        opener.openObject((Serializable) key, context);
      }
    }
    catch (RemoteObjectException e) {
      throw new ExecuteException(e);
    }
  }

  public PersistenceException getPersistenceException() {
    return persistenceException;
  }
  
  public boolean userWantsToCreate() {
    return userWantsToCreate;
  }
  
  /**
   * Sets the keys of Documents which shall be opened.
   */
  public void setDocumentKeys(Object [] documentKeys) {
    this.documentKeys = documentKeys;
  }
  
  public void setInNewContainer(boolean inNewContainer) {
    this.inNewContainer = inNewContainer;
  }
  
  public boolean isInNewContainer() {
    return inNewContainer;
  }
  
  public void setActionID() {
    setActionID("ESRPopupMenuID.OPEN");
  }  
}
