/*
 * Answers a request by wrapping it: identifiers and source value come from the request. The single
 * target value is "mapped value of " plus the source value, so "X" yields "mapped value of X".
 * Counts are fixed at one value in one group, and each array getter builds a new array.
 */
package com.sap.aii.mapping.value.internal;

import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.IFRequest;
import com.sap.aii.mapping.value.api.IFResponse;

final class Response implements IFResponse {

  private final IFRequest request;

  public Response(IFRequest request){
    this.request = request;
  }
  
  public String getSingleTargetValue() {
    return "mapped value of " + request.getSourceValue();
  }

  public String[] getTargetValues() {
    return new String[]{getSingleTargetValue()};
  }

  public int countTargetValues() {
    return 1;
  }

  public boolean hasTargetValues() {
    return true;
  }

  public IFIdentifier getSourceIdentifier() {
    return request.getSourceIdentifier();
  }

  public IFIdentifier getTargetIdentifier() {
    return request.getTargetIdentifier();
  }

  public String getSourceValue() {
    return request.getSourceValue();
  }

  public int countGroups() {
    return 1;
  }

  public String[][] getGroupedTargetValues() {
    return new String[][]{getTargetValues()};
  }

}
