/*
 * Carries one mapping request: source identifier, target identifier and source value, stored as
 * given with no checks, so any of them may be null. InternalXIVMService.newRequest creates it and
 * Response reads it back.
 */
package com.sap.aii.mapping.value.internal;

import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.IFRequest;

import java.io.Serializable;

final class Request implements IFRequest, Serializable {

  private static final long serialVersionUID = 420;

  private IFIdentifier source;
  private IFIdentifier target;
  private String sourceValue;

  Request(IFIdentifier source, IFIdentifier target, String sourceValue){
    this.source = source;
    this.target = target;
    this.sourceValue = sourceValue;
  }

  public IFIdentifier getSourceIdentifier() {
    return source;
  }

  public IFIdentifier getTargetIdentifier() {
    return target;
  }

  public String getSourceValue() {
    return sourceValue;
  }

}
