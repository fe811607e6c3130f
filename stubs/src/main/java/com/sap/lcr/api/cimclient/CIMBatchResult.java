// Stand-in for the landscape directory client: called members only, backed by a plain in-memory
// store in this process (no directory server is contacted).
package com.sap.lcr.api.cimclient;

import java.util.List;

/** The results of a batch, in request order; a failed request gives its exception. */
public class CIMBatchResult {

  private final List<Object> results;

  CIMBatchResult(List<Object> results) {
    this.results = results;
  }

  public int size() {
    return results.size();
  }

  public Object getResult(int index) throws LcrException {
    Object r = results.get(index);
    if (r instanceof LcrException) {
      throw (LcrException) r;
    }
    if (r instanceof Exception) {
      throw new LcrException((Exception) r);
    }
    return r;
  }
}
