package com.sap.aii.utilxi.check.api;

import java.util.Collections;
import java.util.Map;

/**
 * A Checker for compound objects, for which the
 * Checker invokes different other checkers for (implicite or explicit) sub-structures 
 * depending on the value of the object.
 * Note that the {@link #getSwitchKey} method may not change any data of the checker, because
 * getting the key and calling the {@link SwitchChecker#doCheck} are separated.
 * 
 *
 * @see Checker
 */
public abstract class ForkChecker<T> extends SwitchChecker<T> {
  
 protected ForkChecker(Checker<T> pTrueChecker, Checker<T> pFalseChecker) {
   super(getCheckMap(pTrueChecker), pFalseChecker);
 }
  
  private static <T> Map<Object, Checker<T>> getCheckMap(Checker<T> check) {
    // A missing true checker becomes the no-op checker so the map never holds null.
    if (check == null) 
      check = (Checker<T>)Checker.noCheck();
    // Only TRUE is mapped; FALSE falls to the false checker passed to SwitchChecker.
    return(Collections.singletonMap((Object)Boolean.TRUE, check));
  }

	protected abstract boolean decide(T pObject);

	@Override
	protected final Object getSwitchKey(T pSubject) {
	  if (decide(pSubject)) 
	    return(Boolean.TRUE);
    return(Boolean.FALSE);
	}
}
