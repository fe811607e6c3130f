// Stand-in for the landscape directory WBEM client: called members only, working on the same plain
// in-memory store as the directory client stand-in (no directory server is contacted).
package com.sap.sld.api.wbem.client;

import com.sap.sld.api.wbem.exception.CIMException;

import java.util.List;

/** Results of a batch in request order; a failed request gives its exception. */
public class WBEMBatchResult {

  private final List<Object> results;

  WBEMBatchResult(List<Object> results) {
    this.results = results;
  }

  public int size() {
    return results.size();
  }

  public Object getResult(int index) throws CIMException {
    Object r = results.get(index);
    if (r instanceof CIMException) {
      throw (CIMException) r;
    }
    return r;
  }
}
