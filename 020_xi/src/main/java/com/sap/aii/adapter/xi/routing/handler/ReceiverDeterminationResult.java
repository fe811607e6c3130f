package com.sap.aii.adapter.xi.routing.handler;

import java.util.Collection;

/**
 * Simple container class to hold either standard result or wildcard result
 */
public class ReceiverDeterminationResult {
  /**
   * Only one of the two results is current, as told by the wildcard flag; each setter switches the
   * flag, and the other field may still hold an older value.
   */
  private Collection<String> standardResult = null;
  private Collection<Receiver> wildcardResult = null;
  private boolean wildcard = false;

  /**
   * @return the standardResult
   */
  public Collection<String> getStandardResult() {
    return standardResult;
  }

  /**
   * @param newResult the standardResult to set
   */
  public void setStandardResult(Collection<String> newResult) {
    this.standardResult = newResult;
    this.wildcard = false;
  }

  /**
   * @return the wildcardResult
   */
  public Collection<Receiver> getWildcardResult() {
    return wildcardResult;
  }

  /**
   * @param newResult the wildcardResult to set
   */
  public void setWildcardResult(Collection<Receiver> newResult) {
    this.wildcardResult = newResult;
    this.wildcard = true;
  }

  /**
   * @return the wildcard
   */
  public boolean isWildcard() {
    return wildcard;
  }

  /**
   * @return true if the current result is missing or empty
   */
  public boolean isEmpty() {
    // Only the current kind is checked; a null collection counts as empty.
    if (this.isWildcard()) {
      return getWildcardResult()!=null ? getWildcardResult().isEmpty() : Boolean.TRUE;
    } else {
      return getStandardResult()!=null ? getStandardResult().isEmpty() : Boolean.TRUE;
    }
  }
  
  

}
