package com.sap.aii.utilxi.check.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class Checker<T> {

  private static final Logger logger = Logger.getLogger(Checker.class);
  
  private static final boolean logMessages = logger.isLoggable(Level.FINE);
  
 /**
  * A stack per thread so a performCheck started during another check gets its own protocol and
  * restores the outer one afterwards.
  */
 private final static ThreadLocal<Stack> currentProtocol = new ThreadLocal<Stack>();
  
  private final Set<CheckCategory> categories = new HashSet<CheckCategory>();
  
  static final Object KIND_MAX = "MAX"; //$JL-SQL$
  
  static final Object KIND_ABORT = "ABORT"; //$JL-SQL$
  
  private final Map<Object, Checker> declaredCheckers = new HashMap<Object, Checker>();
  
/** the configuration information, for which the check is currently made */  
  private final Map<Object, Level> configs = new HashMap<Object, Level>();
  
  private final CheckLocal localConfigs = new CheckLocal() {
    
    protected Object initialValue() {
      return(new HashMap(configs));
    }
    
  };
  
  private final CheckLocal localCategories = new CheckLocal() {
    
    protected Object initialValue() {
      return(new HashSet(categories));
    }
    
  };
  
  /** a constant for the abort level of {@link #addMessage(Message, Level, int, Object)}, short for "do not abort".
   */
  
  public static final int ABORT_NOT = 0;
  
  /** a constant for the abort level of {@link #addMessage(Message, Level, int, Object)}, 
   * short for "abort only the current subject".
   */
  public static final int ABORT_CURRENT = 1;

  /** a constant for the abort level of {@link #addMessage(Message, Level, int, Object)}, 
   * short for "abort complete check".
   */
  public static final int ABORT_ALL = 2;
  
  /**
   * Shared no-op checker; setConfig and addCategoryInt are empty, so configuring it never changes
   * this shared instance.
   */
  private static final Checker NO_CHECK = new Checker() {
    
    void doCheck(CheckProtocolState protocol, Object subject) throws ResourceException { };
    
    void setConfig(CheckCategory pCategory, Object pKind, Object pValue) { };

    void addCategoryInt(CheckCategory pCategory) { };

  };
  
  /**
   * creates a new instance of the category {@link CheckCategory#ALL}. 
   * The maximum Severity and the abort Severity are {@link Level#OFF}.
   */
  Checker() {
    // Every checker belongs to ALL, so configuring ALL reaches all checkers.
    categories.add(CheckCategory.ALL);
    
    configs.put(KIND_MAX, Level.OFF);
    configs.put(KIND_ABORT, Level.OFF);
  }
  
  
  /** Performs the check.
   * A new protocol is made current for the calling thread while the check runs.
   * The check is skipped if the maximum severity to be reported is not higher than {@link Level#ALL}.
   * Otherwise {@link #startCheck(Object)} is called, then {@link #doCheck} unless the subject 
   * has been aborted, and then {@link #endCheck(Object)}.
   * 
   * @param pSubject the subject to be checked
   * @return the check result
   * @throws ResourceException in case of an error while loading resources
   */
  public final CheckProtocol performCheck(T pSubject) throws ResourceException {
    final CheckProtocolState ret = new CheckProtocolState(pSubject, this);
    
    Stack protStack = currentProtocol.get();
    if (protStack == null) {
      protStack = new Stack();
      currentProtocol.set(protStack);
    }
    // Pushed before the check and popped in finally so the thread's stack stays balanced even when
    // the check throws.
    protStack.push(ret);
    try {
       performCheck(ret, pSubject);
    } finally {
      protStack.pop();
      // The ThreadLocal is cleared when the last protocol ends, which makes isCheckRunning false
      // again.
      if (protStack.isEmpty())
        currentProtocol.set(null);
    }
    
   return(new CheckProtocol(ret));
  
  }

  final void performCheck(CheckProtocolState protocol, T pSubject) throws ResourceException {
    // A maximum severity of ALL or lower disables this checker, including its start and end hooks.
    if (getMaxSeverity().compareTo(Level.ALL) <= 0)
			return;    

    // The active checker is saved and restored so addMessageToActiveChecker targets the innermost
    // checker even after nested checks return.
    final Checker enclosingChecker = protocol.activeChecker;
    protocol.activeChecker = this;
    protocol.beginSubject(this, pSubject);
    try {
      startCheck(pSubject);
      if (!protocol.isAborted(pSubject))
        doCheck(protocol, pSubject);
      // endCheck runs even when the subject was aborted, but not when startCheck or doCheck
      // throws.
      endCheck(pSubject);
   } 
    finally {
      protocol.endSubject(this, pSubject);
      protocol.activeChecker = enclosingChecker;
    }

  }

	/**
	 * this method is called between {@link #startCheck(Object)} 
	 * and {@link #endCheck(Object)}. For CompoundCheckers, this method does not perform a check;
	 * it is the responsibility of the CompoundChecker to call the subcheckers when
	 * necessary.
	 * 
	 * @param protocol the state of the running check
	 * @param subject the subject to be checked
	 * @throws ResourceException 
	 */
	abstract void doCheck(CheckProtocolState protocol, T subject) throws ResourceException;

  /**
   * adds a category to this Checker
   * 
   * @param pCategory the CheckCategory to be added
   * 
   * @see #performCheck(Object)
   */
   public final void addCategory(CheckCategory pCategory) {
    addCategoryInt(pCategory);
  }
  
  void addCategoryInt(CheckCategory pCategory) {
    // While a check runs this changes only the protocol's copy, not the checker's own categories.
    getCategories().add(pCategory);
  }
  
  /** Declares a checker. This is useful if in a part of the structure (a {@link CompoundChecker} or 
   * {@link IterativeChecker}) has to be set so that a check is performed. In this case the check
   * will we exectured using {@link #check(Object,Object)}.
   * 
   * @param id the id to be declared
   * 
   * @param pChecker the Checker to be executed if the id is encountered 
   */
  public final Object declareChecker(Object id, Checker pChecker) {
    // Checker ids would be ambiguous with checkers stored directly in a CompoundChecker, so a
    // Checker is rejected as id.
    if (id instanceof Checker) 
      throw new InvalidArgumentException(new BabelMessage(CheckProtocolState.RB + "ID_IS_CHECKER", id));
    
    declaredCheckers.put(id, pChecker);
    return(id);
  }
  
  /**
   * sets the maximum Severity for a category; messages with a higher Severity are reported with this Severity.
   * This is a shortcut for {@link #setConfig} that restricts
   * {@link #KIND_MAX}. Default value for this is {@link Level#OFF}
   *  
   * @param pCategory the CheckCategory to which the new max severity is applied
   * @param pMax  the highest severity with which messages are reported
   * 
   * @see #performCheck(Object)
   * @see Checker#getMaxSeverity
   * 
   */
  public final void setMaxSeverity(CheckCategory pCategory, Level pMax) {
    setConfig(pCategory, KIND_MAX, pMax);
  }

  /**
   * returns maximum Severity the current check.
   * @return the severity of the current check, typically {@link Level#OFF OFF} 
	 * @see #performCheck 
	 */
  
  public final Level getMaxSeverity() {
    
    return((Level)getConfigInfo(KIND_MAX));
  }
  

  /**
   * sets the minimum Severity for messages which will lead to a check abortion
	 * This is a shortcut for {@link #setConfig} that restricts
   * {@link #KIND_ABORT}. Default value for this is {@link Level#OFF}
   * 
   * @param pCategory the CheckCategory to which the abort severity is applied to
   * @param abort  all messages with a severity greater or equal abort will result in an abortion
   *  of the check
   * 
   * @see #performCheck(Object)
   * @see Checker#getAbortSeverity
   */
  public final void setAbortSeverity(CheckCategory pCategory, Level abort) {
    setConfig(pCategory, KIND_ABORT, abort);
    
  }
  
  /** returns minimum Severity of causing cancellation.
   * @return the severity for an abort of the current check, typically {@link Level#OFF} 
	 * @see #performCheck 
	 */
  public final Level getAbortSeverity() {
    return((Level)getConfigInfo(KIND_ABORT));
  }
  
  protected final void addMessage(Message pMessage, Level pSeverity, int pAbortLevel, Object pHint) {
  	if (logMessages) {
  		if (pSeverity.getPriority() >= Level.ERROR.getPriority()) {
  			Logger.getLogger(getClass()).log(
  					pSeverity,
  					(Category) null, "IBF.lib_cor.001950", "Consistency check message : {0}", (Throwable) null,
  					pMessage.toString(Locale.ENGLISH));
  		} else {
  			Logger.getLogger(getClass()).log(pSeverity, pMessage.toString(Locale.ENGLISH));
  		}
  	}
  	// A message at or above the abort severity aborts the whole check regardless of the requested
  	// level; with the default OFF only OFF itself would.
  	if (getAbortSeverity().compareTo(pSeverity) <= 0)
    	pAbortLevel = Checker.ABORT_ALL;

    getProtocol().addMessage(pMessage, pSeverity, pAbortLevel, pHint, getMaxSeverity());
  }

  protected final void addMessage(Message pMessage, Level pSeverity) {
    addMessage(pMessage, pSeverity, Checker.ABORT_NOT, null);
  }

  protected final void addCheckResult(ICheckResult pCheckResult, int pAbortLevel) {
    int size = pCheckResult.size();
    for (int i = 0; i < size; i++) {
      CheckMessage mess = pCheckResult.get(i);
      addMessage(mess, mess.getSeverity(), pAbortLevel, mess.getErrorLocation());
    }
  }

  protected final void check(Object pId, Object pSubject) throws ResourceException {
    CheckProtocolState protocol = getProtocol();
    if (protocol.isAborted(pSubject))
      return;
    
    // The declared checker is looked up among the active checkers, so the id must be declared by
    // one of them.
    Checker declared = protocol.getDeclaredChecker(pId);
    declared.performCheck(protocol, pSubject);
   
  }
  
  protected final void ignore(Object pCurrent) {
    getProtocol().ignore(pCurrent);
  }
  
  protected final void ignore() {
    getProtocol().ignore();
  }
  
  protected final boolean isToBeChecked() {
    return(!getProtocol().isAborted());
  }
  
  protected final Level getSeverityOfCurrentCheck() {
    return(getProtocol().getCheckResult().getMaxSeverity());
  }
  
  
  /** returns true if this checks the pCategory
   * 
   * @param pCategory the category to be checked
   * @return true if this checker checks pCategory
   * 
   * @see CheckCategory
   * @see #performCheck
   */
  
  boolean isCategory(CheckCategory pCategory) {
    return(getCategories().contains(pCategory));
  }

  /** an internal method that is called at the beginning of the check.
 	 * The default implementation of this method does nothing,
	 * ordinary Checkers implement the check within {@link #doCheck}.
 	 * 
 	 * @see #endCheck
 	 * @see #performCheck
 	 */
  protected void startCheck(T pSubject) throws ResourceException { 
    ;
  }
 
  /** an internal method that is called at the end of the check of this Checker.
  	* It should invalidate all internal data for this check.
 	* The default implementation of this method does nothing.
 	* 
 	* @see #startCheck
 	* @see #performCheck
 	*/
  protected void endCheck(T pSubject) throws ResourceException {
    ;
  }
  
/**
 * sets a config info. The default behavior is:
 * - if the category is that of this Checker, then the parameters of the {@link #configs config info} of this are changed.
 * - in any case, all subcheckers (the checkers that *.performCheck is called, if it is a {@link CompoundChecker} 
 * or {@link ForkChecker}, are called.
 * <br>from now, pCategory is restricted to {@link CheckCategory#ALL}
 * Both  {@link #getSubcheckers() subcheckers} as well as declared checkers are called. 
 * 
 * @param pCategory the CheckCategory for which the info is set, all subcheckers are affected
 * @param pKind the kind of the info to be set, e.g. {@link #KIND_MAX}
 * @param pValue the value for the info.
 */
  void setConfig(CheckCategory pCategory, Object pKind, Object pValue) {
	  setConfig(pCategory, pKind, pValue, new HashSet());
  }

  private void setConfig(CheckCategory pCategory, Object pKind, Object pValue, Set alreadyConfigured) {
    if (getCategories().contains(pCategory)) {
      // Inside a running check this writes the protocol-local copy, so the change lasts only for
      // that check.
      getConfigs().put(pKind, pValue);
      // Once a checker matches, the whole subtree below it is configured regardless of category.
      pCategory = CheckCategory.ALL;
    }
    
    // Marks visited checkers so shared or cyclic subchecker graphs are configured once and
    // recursion ends.
    alreadyConfigured.add(this);
    configureSubcheckers(getSubcheckers().iterator(), pCategory, pKind, pValue, alreadyConfigured);
    configureSubcheckers(declaredCheckers.values().iterator(), pCategory, pKind, pValue, alreadyConfigured);
  }
  
  private void configureSubcheckers(Iterator subs, CheckCategory pCategory, Object pKind, Object pValue, Set alreadyConfigured) {
    while (subs.hasNext()) {
      Checker sub = (Checker)subs.next();
      if (!alreadyConfigured.contains(sub))
        sub.setConfig(pCategory, pKind, pValue, alreadyConfigured);
    }
  }
  

  /** to be overwritten by subclasses.
   * if a subclass contains Checkers within the returned List {@link Checker#setConfig} 
   * is called also for that Checkers.
   * Default implementation returns an empty list.
   * @return a list of the direct subcheckers
   * 
   * @see #setConfig
   */
  List getSubcheckers() {
    return (Collections.emptyList());
  }
  
  Checker getLocalDeclaredChecker(Object pId) {
    return(declaredCheckers.get(pId));
  }

  /** returns the {@link CheckProtocolState} of the innermost check running in the current thread
   * @return the instance
   * 
   */
  static CheckProtocolState getProtocol() {
    Stack protStack = currentProtocol.get();
    if (protStack == null)
      throw new InvalidCallException(new BabelMessage(CheckProtocolState.RB + "NO_CHECK"));
    
    // Returns the innermost protocol; an empty stack cannot occur because the ThreadLocal is
    // cleared when it empties.
    return((CheckProtocolState)protStack.peek());
  }
    
   public static boolean isCheckRunning() {
    return(currentProtocol.get() != null);
   }
  
   private Map getConfigs() {
    // During a check, config reads and writes go to a per-protocol copy made from the checker's
    // configs on first access.
    if (isCheckRunning())
      return((Map)localConfigs.get());
    return(configs);
  }
  
   private Object getConfigInfo(Object pKind) {
    return(getConfigs().get(pKind));
  }
  
   private Set<CheckCategory> getCategories() {
    if (isCheckRunning())
      return((Set<CheckCategory>)localCategories.get());
    return(categories);
  }
  
    public static boolean addMessageToActiveChecker(Message pMessage, Level pLevel, int pAbortLevel, Object pHint) {
		if (isCheckRunning()) {
			// The active checker may be null when a check runs but no checker has begun, such as
			// when its maximum severity disabled it.
			getProtocol().activeChecker.addMessage(pMessage, pLevel,pAbortLevel, pHint);
			return(true);
		}
		
		// Without a running check the message is only logged and not collected.
		logger.log(pLevel, pMessage.toString(Locale.ENGLISH));
		
		return(false);
	}
	public static <T> Checker<T> noCheck() {
	  
	  // Unchecked cast: the shared no-op checker serves every subject type.
	  return(NO_CHECK);
	  
	}

}
