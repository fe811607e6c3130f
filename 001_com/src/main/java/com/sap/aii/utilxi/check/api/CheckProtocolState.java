/*
 * Holds the mutable state of one check run: the result messages, the raw severity of each message,
 * stacks of the active checkers and subjects, abort flags, and per-run values keyed by CheckLocal.
 * Checker.performCheck creates it and wraps each nested checker in beginSubject and endSubject.
 * addMessage records and appends messages. Once the outermost subject ends, abortedSubjects and
 * locals are set to null, and from then on addMessage throws InvalidCallException.
 */
package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.ObjectKeyAndPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This is the internal state of the execution of a complete check.
 * At most one instance is created during an operation {@link Checker#performCheck} call and 
 * this has to become immutable after this operation terminated.
 */
class CheckProtocolState {
      
  private static final Logger logger = Logger.getLogger(CheckProtocolState.class);
  
  static final String RB = "com.sap.aii.utilxi.check.api.rb_all."; //$JL-I18N$
  
  private final Object subject;

  private final Checker root;
  
  Checker activeChecker = null;
  
  private boolean aborted = false;
  
  /**
   * Set to null once the outermost subject ends; addMessage treats that null as the closed marker.
   */
  private Set<Object> abortedSubjects = new HashSet<Object>();
  
  private final Stack<Object> currentSubjects = new Stack<Object>();
  
  private final Stack<Checker> currentCheckers = new Stack<Checker>();

  /**
   * Keyed by CheckLocal instance, so each CheckLocal holds one value per run, shared by every
   * checker that runs within it.
   */
  private Map locals = new HashMap();

  private final CheckResult result = new CheckResult();

  /**
   * One entry per addMessage call, holding the severity before it is capped to maxSeverity, so
   * getMaxSeverity(after) sees raw levels.
   */
  private final List<Level> severities = new ArrayList<Level>();  
  
  CheckProtocolState(Object pSubject, Checker pRoot) {
    this.subject = pSubject;
    this.root = pRoot;
  }
  
  /**
   * returns true if check on a subject has been aborted, either for the current subject
   * or in general
   * @param pSubject the subject to be checked
   * @return true if check has been aborted
   */
  boolean isAborted(Object pSubject) {
    // Membership uses equals and hashCode, so an equal subject reached at another position also
    // counts as aborted.
    return(this.aborted || this.abortedSubjects.contains(pSubject));
  }

  boolean isAborted() {
    return isAborted(currentSubject());
  }
  
  boolean isTotallyAborted() {
    return(this.aborted);
  }
  
  void addMessage(Message pMessage, Level pSeverity, int pAbortLevel, Object pHint, Level maxSeverity) {
    if (abortedSubjects == null)
      throw new InvalidCallException(new BabelMessage(RB + "CLOSED"));
  	
    // ABORT_NOT changes no flag; the message is still recorded and appended.
    if (pAbortLevel == Checker.ABORT_ALL)
      aborted = true;
    else if (pAbortLevel == Checker.ABORT_CURRENT) 
      abortedSubjects.add(currentSubject());
      
 		// Recorded before capping, so a message above maxSeverity is stored here at its own level
 		// but appended to the result at maxSeverity.
 		severities.add(pSeverity);
 		
 		if (pSeverity.compareTo(maxSeverity) > 0) {
 			pSeverity = maxSeverity;
 		}
 		
    
    final CheckMessage mess;
    if (pMessage instanceof CheckMessage) {
      mess = (CheckMessage)pMessage;
      mess.setSeverity(pSeverity);
    }
    else
      mess = new CheckMessage(pMessage, pSeverity);

    if (pHint instanceof NavigationTarget) 
      mess.setErrorLocation((NavigationTarget)pHint);
    
    if (pHint instanceof ObjectKeyAndPosition) {
      ObjectKeyAndPosition lkeyPos = (ObjectKeyAndPosition)pHint;
      mess.setObjectKey(lkeyPos.getObjectKey());
      mess.setErrorLocation(lkeyPos.getNavigationTarget());
    }
    // TODO: support more possibilities for pHint
  	
    
    result.append(mess);
  }

  void ignore(Object pCurrent) {
    abortedSubjects.add(pCurrent);
  }
  
  void ignore() {
    ignore(currentSubject());
  }

  void beginSubject(Checker pChecker, Object pSubject) {
    currentCheckers.push(pChecker);
    currentSubjects.push(pSubject);
  }

  void endSubject(Checker pChecker, Object pSubject) {
    // Compared by reference; a mismatch is only logged, and both stacks are still popped.
    if (pSubject != currentSubjects.pop())
      logger.warning("Internal mismatch for checked subjects");
    if (pChecker != currentCheckers.pop())
      logger.warning("Internal mismatch for checkers");
    
    // An empty stack means the outermost checker of this run has finished.
    if (currentSubjects.isEmpty()) {
      abortedSubjects = null;
      locals = null;
    }
  }

  
  private Object currentSubject() {
    return(currentSubjects.peek());
  }
  
  <T> T getLocal(CheckLocal<T> pId) {
    // containsKey rather than a null test, so a stored null is returned without calling
    // initialValue again.
    if (locals.containsKey(pId))
      return ((T)locals.get(pId));
    
    T ret = pId.initialValue();
    locals.put(pId, ret);
    return(ret);
  }

  <T> void setLocal(CheckLocal<T> pId, T pValue) {
    locals.put(pId, pValue);
  }
  
  Checker getRoot() {
    return(root); 
  }
  
  
  
  CheckResult getCheckResult() {
    return(result);
  }
  
	  int getMessCount() {
      return severities.size();
    }

   /**
    * Scans from index after to the end, starting from Level.ALL, which is also the result when
    * there are no such messages. CompoundChecker passes the message count taken before a
    * subchecker runs, so it gets the highest level that subchecker produced.
    */
   Level getMaxSeverity(int after) {
			Level ret = Level.ALL;
			
			int size = getMessCount();
			for (int i = after; i < size; i++) {
        Level act = severities.get(i);
				if (ret.compareTo(act) < 0) {
					ret = act;
				}
			}
			return(ret);
	   }
   
   Checker getDeclaredChecker(Object pId) {
     
     // Searches from the innermost checker outward, so a nested declaration hides the same id
     // declared by an enclosing checker.
     for (int i = currentCheckers.size() - 1; i >= 0; --i) {
       Checker current = currentCheckers.get(i);
       Checker ret = current.getLocalDeclaredChecker(pId);
       if (ret != null)
         return(ret);
     }
     throw new InvalidArgumentException(new BabelMessage(RB + "ID_UNKNOWN", pId));
   }
   
}
