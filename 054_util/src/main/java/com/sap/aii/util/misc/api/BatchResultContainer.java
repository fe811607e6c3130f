package com.sap.aii.util.misc.api;

import java.util.ArrayList;

/**
 * container class to store the results
 *
 */
public class BatchResultContainer extends ArrayList {


  public BatchResultContainer() {
    super();
  }


  /**
   * The list is raw, so add would accept any object; this method limits additions to BatchResult.
   */
  public void addBatchResult(BatchResult batchResult)
  {
    this.add(batchResult);
  }

}
