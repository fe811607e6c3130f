package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.misc.api.CheckResult;

import java.io.Serializable;

/**
 * This class defines a check protocol.
 * This is the result of a call of {@link Checker#performCheck(Object)}, if the check did not
 * fail with an exception. The check protocol contains the {@link CheckResult} as well as 
 * additional information collected during the check.
 * {@link CheckProtocol CheckProtocols} are serializable while copies of a core instance 
 * {@link CheckProtocolState} are not. 
 * 
 * @see Checker
 * @see CheckResult
 */

public final class CheckProtocol implements Serializable {
    
	/**
	 * Fixed serial version; changing fields requires keeping serialized forms compatible.
	 */
	private static final long serialVersionUID = 42L;
	
	private final CheckResult result;
    
  CheckProtocol(CheckProtocolState pResult) {
    // Only the CheckResult is kept, so the state with its stacks and locals does not become part
    // of the serialized protocol.
    this.result = pResult.getCheckResult();
  }
  
  /** 
   * Returns all check results which have been generated during the current checking
   * 
   * @return the check results.
   */
  public CheckResult getCheckResult() {
    return(result);
  }
  
}
