package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.core.oa.CopyResult;
import com.sap.aii.ib.core.oa.copy.IXICopyContext;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.swing.framework.LockingException;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;

/**
 * Interface encapsulating persistence handler methods to be used by
 * base view implementations.
 * Implementations of this interface serve as an alternative to
 * XiDocument, for documents that do not directly represent an Xi
 * design time object.
 */
public interface IPersistenceHandler
{

  /**
   * Operations that XiDocument-like documents use when they do not map directly to a design-time
   * object.
   */
  public abstract void load() throws PersistenceException;
  public abstract void save()
    throws PersistenceException, SilentCancellationException;
  /**
   * Returns false when creation does not take place.
   */
  public abstract boolean create( XiCreateContext pContext )
    throws PersistenceException, SilentCancellationException;
  public abstract ICheckResult getStatusMessage();
  public abstract CopyResult getCopyResult();
  /**
   * pReference is the object to copy from; its type depends on the implementation.
   */
  public abstract boolean copy(Object pReference, IXICopyContext pCopyContext)
      throws PersistenceException, SilentCancellationException;
  public abstract void lock() throws LockingException, SilentCancellationException;
  public abstract void unlock() throws LockingException;
  /**
   * pIncludingDependentObjects also deletes objects that depend on this one; the result reports
   * any problems.
   */
  public abstract ICheckResult delete(boolean pIncludingDependentObjects)
      throws PersistenceException, SilentCancellationException;
  public abstract void delete() throws PersistenceException, SilentCancellationException;
  /**
   * The meaning of pLevel is defined by the implementation.
   */
  public abstract ICheckResult checkConsistency(int pLevel);
  public abstract boolean objectExists() throws PersistenceException;

}
