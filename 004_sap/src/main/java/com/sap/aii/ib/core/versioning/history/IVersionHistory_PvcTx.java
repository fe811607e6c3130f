package com.sap.aii.ib.core.versioning.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.pvcadapt.IPvcTransactionRequired;

/**
 * This interface gives access to the history of a versioned (referenced) object.
 */
public interface IVersionHistory_PvcTx extends IPvcTransactionRequired
{

  /**
   * Gets a list of the predecessors for a specific object version
   *
   * @param reference
   *          referenced objectVersion
   * @return list of the predecessors for a specific object version
   */
  public HistoryReference[] getPredecessorsList( XiReference reference )
    throws VersionHistoryException;

  /**
   * Gets a list of the successors for a specific object version
   *
   * @param reference
   *          referenced objectVersion
   * @return list of the successors for a specific object version
   */
  public HistoryReference[] getSuccessorsList( XiReference reference )
    throws VersionHistoryException;

  /**
   * Gets a list of the predecessors for a specific object version, even if that version has been
   * marked as deleted or restricted
   *
   * @param reference
   *          referenced objectVersion
   * @return list of the predecessors for a specific object version
   */
  public HistoryReference[] getPredecessorsListForDeletedVersion( XiReference reference )
    throws VersionHistoryException;

  /**
   * Gets the previous version of the given object version
   *
   * @param reference
   *          current object version
   * @return previous version of the current object version
   */
  public HistoryReference getPreviousVersion( XiReference reference )
    throws VersionHistoryException;

}
