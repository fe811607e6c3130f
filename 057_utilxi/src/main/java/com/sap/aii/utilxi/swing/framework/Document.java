package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.ICreateContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Super-class for all the document classes that can be opened in a document
 * container.<br>
 * All returning methods are implemented - so only those ones should be
 * implemented that are required by the corresponding use case.
 */
public abstract class Document
{
  private static final Logger log = Logger.getLogger(Document.class.getName());

  private Application application;
  /** The associated document container. */
  private DocumentContainer container;
  /** Key of the document (if persistent or to be copied). */
  private Object documentKey = null;
  /** Mode of the document, either display or edit (display is default). */
  private boolean displayMode = true;
  /** Whether the document is flagged modified, i.e. should be saved. */
  private boolean modifiedFlag = false;
  /** Whether document is already loaded or created.
   *  E.g. necessary for annotations. */
  private boolean isLoadedOrCreated = false;
  /** Hints that could be given from outside... */
  private Map hints = null;
  /** Objects being interested in document modifications. */
  private List modifiedListeners = new LinkedList();

  /** Created (see Document#isCreated)? */
  private boolean created = false;

  /** Editable (see Document#isEditable)? */
  private boolean isEditable = true;

  /** Has the custom meta data been modified (since last persist operation). */
  private boolean isCMDataModified = false;

  /**
   * Provides information <I>before</I> a document is loaded or created,
   * whether or not it is already loaded or created.
   * E.g. necessary for annotations.<P>
   * The value is set via {@link #setLoadedOrCreated(boolean)}.
   *
   * @return <code>true</code> if document is already loaded or created, else <code>
   * false</code>
   * @see #isCreated
   */
  public boolean isLoadedOrCreated()
  {
    return isLoadedOrCreated;
  }

  /**
   * Provides information whether or not the document is already created.<P>
   * The value is set via {@link #setCreated(boolean)}.
   *
   * @see #isLoadedOrCreated
   * @return <code>true</code> if document is already created.
   */
  public final boolean isCreated()
  {
    return created;
  }


  /**
   * Sets the created flag.
   * As the framework handles the transition from created to non-created
   * internally (e.g. dirty flags etc ...) this method is final.
   */
  public final void setCreated(boolean flag)
  {
    created = flag;
  }

  /**
   * Sets the flag returned by {@link #isLoadedOrCreated()}.
   *
   * @param b
   * @see #isLoadedOrCreated
   */
  public void setLoadedOrCreated(boolean b)
  {
    this.isLoadedOrCreated = b;
  }

  ///////////////////////////////////////////////////////////
  // BEFORE EXECUTION / APPLICATION / CONTAINER
  ///////////////////////////////////////////////////////////
  /**
   * Setter.
   *
   * @param application The application to set.
   */
  protected void setApplication(Application application)
  {
    this.application = application;
  }

  /**
   * The application is taken from the container only when the container is not null; passing null
   * keeps the previous application.
   */
  protected void setContainer(DocumentContainer container)
  {
    this.container = container;
    if (container != null) {
      setApplication(container.getApplication());
    }
  }

  /**
   * Provides information whether document has the characteristic &quot;editable&quot;.
   * From the document point of view this means that one can change its content and save
   * it persistently. Default implementation: <code>true</code> if document class
   * has flag editable set to <code>true</code> (AND the local flag set by
   * {@link #setEditable(boolean)}), otherwise <code>false</code>.<br>
   *
   * <em>This function is not related to user interaction or editor mode.</em>
   *
   * @return <code>true</code> if document is editable, else <code>false</code>.
   * @see #isDeletable()
   * @see #isDisplayMode()
   */
  public boolean isEditable()
  {
    // Both the class info flag and the local flag must be true. getClassInfo needs an application
    // to be set first.
    return getClassInfo().isEditable() && isEditable;
  }

  /**
   * Changes the flag that may switch off edit mode.<br>
   * This method does not change the mode of the document container.
   *
   * @see Document#isEditable()
   * @param isEditable
   */
  public void setEditable( boolean isEditable )
  {
    this.isEditable = isEditable;
  }

  /**
   * Provides information whether the document has the characteristic
   * &quot;deletable&quot;. From the document point of view this basically means
   * that it supports method {@link #delete(boolean)}.<br>
   * Default implementation: the flag of the document class info.
   * <em>This function is not related to user interaction or editor mode.</em>
   *
   * @return <code>true</code> iff document is deletable.
   */
  public boolean isDeletable()
  {
    return getClassInfo().isDeletable();
  }
  /**
   * Provides information whether the document has the characteristic
   * &quot;copyable&quot;. From the document point of view this basically means
   * that it supports method {@link #copy(Object, ICopyContext)}.<br>
   * Default implementation: the flag of the document class info.
   * <em>This function is not related to user interaction or editor mode.</em>
   *
   * @return <code>true</code> iff document is copyable.
   */
  public boolean isCopyable()
  {
    return getClassInfo().isCopyable();
  }


  ///////////////////////////////////////////////////////////
  // AFTER EXECUTION / APPLICATION / CONTAINER
  ///////////////////////////////////////////////////////////

  /**
   * Initialize minimal data for a document that is to be be deleted:
   *  <li>application
   *  <li>documentKey
   */
  public void initForDelete(Application application, Object documentKey)
  {
    setApplication(application);
    setDocumentKey(documentKey);
  }

  /**
   * Gives the application the document is associated to.
   *
   * @return The application.
   */
  public Application getApplication()
  {
    return application;
  }

  /**
   * Gives the document class.
   *
   * @return The related document class info.
   */
  public DocumentClassInfo getClassInfo()
  {
    // The class info is found by the runtime class, so a subclass needs its own entry registered
    // with the application.
    return application.getDocumentClassInfo(this.getClass());
  }

  /**
   * Returns the document container of the object.
   *
   * @return The document container.
   */
  public DocumentContainer getContainer()
  {
    return container;
  }

  /**
   * Falls back to the main frame's default context when there is no container, and returns null
   * when there is no application either.
   */
  public IExecutionContext getContext()
  {
    if (container != null) {
      return container;
    }
    else if (application != null) {
      WindowManager wm = application.getWindowManager();
      return wm.getDefaultExecutionContext(wm.getMainJFrame());
    }
    else {
      return null;
    }
  }

  /**
   * Gives information whether the objects is identifiable, i.e. if it's key is assigned.
   * @return <code>true</code> iff the document key is not <code>null</code>
   */
  public final boolean isIdentifiable()
  {
    return documentKey != null;
  }

  /**
   * Set document key of document.
   * @param key the key to set
   */
  protected void setDocumentKey(Object key)
  {
    documentKey = key;
  }

  /**
   * Gives document key of document (which may be <tt>null</tt>).
   *
   * @return The document key of the document.
   */
  public Object getDocumentKey()
  {
    return documentKey;
  }

  /**
   * Whether document has this key.<br>
   *
   * @param   key an object to be compared with this key.
   * @return  <code>true</code> iff object is a key of a document and that key
   *          has the same value as this document.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean isDocumentKeyEqual(Object key)
  {
    // Two null keys count as equal. Otherwise the given key's equals method decides.
    if (key == null) {
      return getDocumentKey() == null;
    }
    else {
      return (key.equals(getDocumentKey()));
    }
  }

  ///////////////////////////////////////////////////////////
  // SIMPLE GUI INTERACTIONS
  ///////////////////////////////////////////////////////////
  /**
   * Gives information to be shown on GUI as title.
   *
   * @return Title of the document.
   */
  public abstract String getTitle();

  /**
   * Whether the document does not want to get commented.
   * The default implementation returns <code>false</code>.
   *
   * @return <code>true</code> iff document does not want to get commented.
   */
  public boolean suppressComment()
  {
    return false;
  }


  ///////////////////////////////////////////////////////////
  // DISPLAY / MODIFY MODES
  ///////////////////////////////////////////////////////////
  /**
   * Sets/resets the display mode for the document.
   *
   * @param flag Mode to be display
   */
  public final void setDisplayMode(boolean flag)
  {
    displayMode = flag;
  }

  /**
   * Whether the document is in display mode.
   *
   * @return <code>true</code> iff document is in display mode.
   */
  public final boolean isDisplayMode()
  {
    return displayMode;
  }

  /**
   * Internal set method to mark document as modified or unmodified.
   * Setting the flag to <code>true</code> in display mode throws a
   * {@link FrameworkException}. Listeners are notified if the flag changes.
   *
   * @param flag Whether document is modified.
   */
  public void internalSetModified(boolean flag)
  {
    // Marking a display-mode document as modified throws before any state changes; clearing the
    // flag is always allowed.
    if (isDisplayMode() && flag) {
      throw new FrameworkException(
          FrameworkException.createMsg_CANT_SET_MODIFIED());
    }
    boolean oldFlag = modifiedFlag;
    modifiedFlag = flag;
    // Listeners hear only real changes, but command enabling is refreshed on every call.
    if (oldFlag != flag) {
      fireDocModified();
    }

    // maybe we have just set the flag to true or false, so updating.
    // enabling of command only done if container is not null
    DocumentContainer dc = getContainer();
    if (dc != null) {
      dc.getApplication().getWindowManager().updateEnabling(
      (short) 2, dc, null);
    }
  }

  /**
   * Sets the document to modified. May be <em>overriden</em> to synchronize
   * the data or set some additional values to buffers or other states.
   * The default implementation sets the corresponding flag (see {@link #internalSetModified(boolean)})
   * to <code>true</code> - unless done before.
   */
  public void setModified()
  {
    // Only the first change to modified updates the enabling and refreshes the title; later calls
    // do nothing.
    if (!isModified()) {
      internalSetModified(true);
      // refresh icon at document container because modified flag has been
      // changed to true
      DocumentContainer dc = getContainer();
      if (dc != null) {
        // additionally update enablings because modified means save
        dc.getApplication().getWindowManager().updateEnabling(
           (short) 2, dc, null);
        dc.refreshTitle();
      }
    }
  }

  /**
   * Sets the document to modified if <code>flag</code> is <code>true</code>
   * (see {@link #setModified()}).
   *
   * @param flag Only <code>true</code> is accepted; <code>false</code> is
   *             ignored and a warning is logged.
   */
  public void setModified(boolean flag)
  {
    if (flag) {
      setModified();
    }
    else {
      // A false argument never clears the flag here. Use internalSetModified(false) to clear it.
      log.warning("setModified(boolean) is deprecated; setModified(false) " +
                   "is ignored!");
    }
  }

  /**
   * Gives information whether document is modified, i.e. should be written back
   * in the persistent storage (provided that document actually is identifiable).
   *
   * @return <code>true</code> iff document is modified.
   */
  public final boolean isModified()
  {
    return modifiedFlag;
  }

  ///////////////////////////////////////////////////////////
  // CONSISTENCY CHECK (NORMALLY DONE BY CONTAINER)
  ///////////////////////////////////////////////////////////
  /**
   * Checks consistency of the current document, i.e. whether the document is
   * received or has all relevant values
   */
  public void checkObject()
  {
    // nothing per default
  }

  ///////////////////////////////////////////////////////////
  // LOCKING  / DOCUMENT CONTENT
  ///////////////////////////////////////////////////////////
  /**
   * This method might be overridden by document implementations to lock their
   * data objects.<br>
   * By default, nothing is locked.
   *
   * @throws LockingException in case the object could not be locked
   * @throws SilentCancellationException In case this exception is
   *                                     thrown the action will silently stop
   *                                     without a further message.
   * @see #unlock()
   */
  public void lock() throws LockingException, SilentCancellationException
  {
  }

  /**
   * This method might be overridden by document implementations to unlock their
   * data objects.
   * By default, nothing happens.
   *
   * @throws LockingException if unlocking failed
   * @see #lock()
   */
  public void unlock() throws LockingException
  {
  }

  /**
   * Copy content from given <code>template's</code> document.
   * Furthermore the method is supposed to check whether the template's document
   * can be accepted - e.g. to check types of templates / documents.<br>
   * The default implementation returns <code>false</code>.
   *
   * @param template
   * @return <code>true</code> if copy operation succeeded successfully, else <code>false</code>.
   * @throws PersistenceException
   */
  public boolean copy(Object template, ICopyContext copyContext)
      throws PersistenceException, SilentCancellationException

  {
    return false;
  }

  /**
   * For documents that have delayed save. It is expected to persist the
   * document for the first time. <P>
   *
   * The default implementation does nothing.
   *
   * @param createContext Context and Meta-Data used by create. Passed by
   *                      ICreatepanel or supplied by document itself.
   */
  public void create(ICreateContext createContext)
      throws PersistenceException, SilentCancellationException
  {
    // nothing to do by default
  }

  /**
   * Whether document should be directly modified after its create=phase.
   * @return the default implementation returns <code>true</code>
   */
  public boolean shouldBeModifiedAfterCreate()
  {
    return true;
  }

  /**
   * Hook method called before the data is edited.
   * The default implementation does nothing.
   *
   * @throws PersistenceException  In case the object was not successfully
   *                               locked remotely.
   * @throws SilentCancellationException
   */
  public void beforeEdit() throws PersistenceException, SilentCancellationException
  {
  }

  /**
   * This methods deletes the document. It returns information about the success:
   * <ul>
   *  <li>If the delete was performed, <code>null</code> is returned.</li>
   *  <li>Otherwise a message is returned which gives information why.</li>
   *  <li>Throwing a {@link PersistenceException} means to stop the operation
   *      immediately.</li></ul>
   * The default implementation returns <code>null</code>.
   *
   * @param forceUnlocking flag passed by the caller of the deletion.
   *
   * @return <code>null</code> iff deletion of the document has been done.
   *         Returns a informative error message if deletion has not been done.
   * @throws SilentCancellationException
   */
  public ICheckResult delete(boolean forceUnlocking)
      throws PersistenceException, SilentCancellationException
  {
    return null;
  }

  ///////////////////////////////////////////////////////////
  // LOADING / SAVING
  ///////////////////////////////////////////////////////////

  /**
   * The purpose of this method is to provide the data from the persistent
   * store when document is identifiable, and is expected to
   * be displayed or edited in a GUI.
   *
   * @throws PersistenceException in case operation did <b>not</b> succeed.
   */
  public abstract void load() throws PersistenceException;

  /**
   * Hook method to save the document data.<br>
   * In case of problems a {@link PersistenceException} should be thrown.
   *
   * @throws PersistenceException in case operation fails.
   * @throws SilentCancellationException In case this exception is
   *                                     thrown the action will silently stop
   *                                     without a further message.
   *
   */
  public abstract void save() throws PersistenceException, SilentCancellationException;

  /**
   * This method gets called once a document will be closed.
   * Therefore this allows to do the following:<br>
   * <li>unreserve lock if it was set<br>
   * <li>general finishing extraordinary document-resources<br>
   * The default implementation does nothing.
   */
  public void close()
  {
  }


  /**
   *
   * @return the icon of the document class info of the container.
   */

  public ImageIcon getIcon()
  {
    // This throws if there is no container, for example after initForDelete.
    return getContainer().getDocumentClassInfo().getIcon();
  }



  ///////////////////////////////////////////////////////////
  // EVENT HANDLING
  ///////////////////////////////////////////////////////////
  /**
   * Registers an object that wants to be notified when the modified state
   * of the document changes.
   * @param pDMListener
   */
  public void addDocModifiedListener(IDocModifiedListener pDMListener)
  {
    modifiedListeners.add(pDMListener);
  }

  /**
   * Removes the object from the internal listeners list.
   * @param pDMListener
   */
  public void removeDocModifiedListener(IDocModifiedListener pDMListener)
  {
    modifiedListeners.remove(pDMListener);
  }

  /**
   * Invokes all the modifiedListeners with a stateChanged() method
   */
  private void fireDocModified()
  {
    IDocModifiedListener listener;
    // Listeners must not add or remove themselves during notification, or the iterator over the
    // list fails.
    for(Iterator it = modifiedListeners.iterator(); it.hasNext(); ) {
      listener = (IDocModifiedListener)it.next();
      listener.stateChanged(this);
    }
  }

  ///////////////////////////////////////////////////////////
  // HOOK METHODS
  ///////////////////////////////////////////////////////////
  /**
   * Hook Method called by {@link DocumentContainer} before document is  reloaded.<br>
   * Default implementation is empty.
   */
  public void beforeReload()
  {
  }

  /**
   * Hook Method called by {@link DocumentContainer} after document is  reloaded.<br>
   * Default implementation is empty.
   */
  public void afterReload()
  {
  }

  ///////////////////////////////////////////////////////////
  // CALL-OUTS
  ///////////////////////////////////////////////////////////

  /**
   * Sets the corresponding flag for the custom meta data (CM-Data)
   * to &quot;modified&quot;. Except for the fact that the flag to be set
   * here is &quot;for info&quot; only and does not have any impact on the
   * dirty stage of the whole document (isModified() and setModified()), this
   * method does the same as {@link #setModified()}.
   */
  public void setCMDataModified()
  {
    if (!isCMDataModified()) {
      internalSetCMDataModified(true);
    }
  }

  /**
   * Internal set method to mark document as cm-data modified or unmodified.
   * Setting the flag to <code>true</code> in display mode throws a
   * {@link FrameworkException}.
   *
   * @param pIsCMDataModified Whether the custom meta data have been modified
   *                          (since last persisting).
   * @see #internalSetModified(boolean)
   */
  public void internalSetCMDataModified(boolean pIsCMDataModified)
  {
    if (isDisplayMode() && pIsCMDataModified) {
      throw new FrameworkException(
          FrameworkException.createMsg_CANT_SET_MODIFIED());
    }
    boolean oldIsCMDataModified = isCMDataModified;
    isCMDataModified = pIsCMDataModified;
    // maybe we have just set this flag (at least temporary) to true or false,
    // so updating the enabling is required.
    // for performance reasons only updating if dirty flag is modified
    // because enabling is only needed for icons to reflect modified state
    if (!created && oldIsCMDataModified != pIsCMDataModified) {
      DocumentContainer dc = getContainer();
      if (dc != null) {
        dc.getApplication().getWindowManager().updateEnabling(
        (short) 2,
        dc,
        null);
      }
      log.debug("Custom Meta Data State set to modified");
    }
  }

  /**
   * Gives information whether the custom meta data for this document have
   * been modified.
   *
   * @return <code>true</code> iff the custom meta data flag is set.
   */
  public boolean isCMDataModified()
  {
    return isCMDataModified;
  }
}
