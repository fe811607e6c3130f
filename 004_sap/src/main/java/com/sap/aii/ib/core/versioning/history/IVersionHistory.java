package com.sap.aii.ib.core.versioning.history;

/**
   * This interface gives access to the history of a versioned (referenced) object.
   */
public interface IVersionHistory extends IVersionHistory_PvcTx
{
  
    
  
}
