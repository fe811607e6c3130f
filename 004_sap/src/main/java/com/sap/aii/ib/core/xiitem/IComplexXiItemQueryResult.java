package com.sap.aii.ib.core.xiitem;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

/**
 * Value object class encapsulating a complex XiItem queryresult.
 * 
 */
public interface IComplexXiItemQueryResult {

  /**
   * Empty result. Call <code>getType2ItemMap</code> on this result to get the
   * empty map; also provides a suitable instance for dirty NULL-checking.
   */
  public static final IComplexXiItemQueryResult EMPTY_RESULT = new EmptyResult();

  /**
   * Accessor to the contained type-to-link map.
   * 
   * @return Map XiTypeId =&gt; List&lt; XiServerItems&gt;
   */
  public Map getType2ItemMap();

  /**
   * Merges the given result with this result.
   * 
   * @param otherResult
   *          to be merged with this result
   * @return the resulting result
   */
  public IComplexXiItemQueryResult merge(IComplexXiItemQueryResult otherResult);

  /**
   * Serves as the neutral element for merge: it holds no types and hands back the other result
   * unchanged.
   */
  final class EmptyResult implements IComplexXiItemQueryResult,
          Serializable {
    private static final long serialVersionUID = 42;

    public Map getType2ItemMap() {
      // The map cannot be modified, so callers must not add to it.
      return Collections.EMPTY_MAP;
    }

    public IComplexXiItemQueryResult merge(IComplexXiItemQueryResult otherResult) {
      // No copy is made. The argument itself is returned, even when it is null.
      return otherResult;
    }
  }

}
