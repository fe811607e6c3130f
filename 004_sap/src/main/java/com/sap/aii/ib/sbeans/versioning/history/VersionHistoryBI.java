package com.sap.aii.ib.sbeans.versioning.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;

import java.rmi.RemoteException;

/**
 * Callers must treat a null array as "none": the methods return null, not an empty array, when
 * nothing is found.
 */
public interface VersionHistoryBI extends GeneralBusinessInterface {

  /**
   *  Returns only the direct predecessors of a version.<br>
   *  Returns null if there are no predecessors.<br>
   *
   *  @param currentVersionHistory ReferenaceID of the version
   *
   *  @return HistoryReference array with the direct predecessor references
   *
   *  @throws VersionHistoryException on any failure.
   */
  public HistoryReference[] getPredecessorsList(XiReference currentVersionHistory)
      throws VersionHistoryException, RemoteException;

  /**
   *  Returns only the first direct successor of a version.<br>
   *  Returns null if there is no successor.<br>
   *
   *  @param currentVersionHistory ReferenaceID of the version
   *
   *  @return HistoryReference array with at most one entry.
   *
   *  @throws VersionHistoryException on any failure.
   */
   public HistoryReference[] getSuccessorsList(XiReference currentVersionHistory)
      throws VersionHistoryException, RemoteException;

  /**
   *  Returns the first predecessor of a deleted version which is not deleted itself.<br>
   *  Returns null if there is no predecessor.<br>
   *
   *  @param currentVersionHistory ReferenaceID of the version
   *
   *  @return HistoryReference array with at most one entry.
   *
   *  @throws VersionHistoryException on any failure.
   */
  public HistoryReference[] getPredecessorsListForDeletedVersion(XiReference currentVersionHistory)
      throws VersionHistoryException, RemoteException;

  /**
   *  Return the previous version according to UUID order.
   *  Only the previous version in history is found.
   *  Returns null if there are no previous versions.<br>
   *
   *  @param currentVersionHistory ReferenaceID of the version
   *
   *  @return HistoryReference of the previous version.
   *
   *  @throws VersionHistoryException on any failure.
   */
   public HistoryReference getPreviousVersion(XiReference currentVersionHistory)
      throws VersionHistoryException, RemoteException;

}
