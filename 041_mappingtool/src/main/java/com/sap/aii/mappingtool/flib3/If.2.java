package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.rt.AResIterator;

/**
 * We have three queues: <br>[if-then; if-condition; if-else]</br>
 * The function forwards values of linked "if-then" and "if-else" elements according
 * to the value of "if-condition" (a boolean value). Context changes of "if-condition" are mapped to
 * context changes of the result.
 * Exceptions of "if-then" and "if-else" are thrown only when their value is forwarded.
 */
public class If extends AResIterator {
  private boolean wasValue = false;
  /**
   * Exceptions from advancing the branch queues are held here and thrown only if that branch's
   * value is read.
   */
  private RuntimeException thenExc;
  private RuntimeException elseExc;
  
  public If() {
    super(3);
  }

  public String getValue() {
    // queue if-condition
    String cond = args[1].getValue();

    // here goes the target value
    String ret;
    
    // A suppressed condition suppresses the result regardless of either branch.
    if ("_sUpPresSeD_".equals(cond)) {
      ret = "_sUpPresSeD_";
    }  
    else if (Bool.toBoolean(cond)) {
      if (thenExc!=null) throw thenExc;
      ret = args[0].getValue();
    }
    else {
      if (elseExc!=null) throw elseExc;
      ret = args[2].getValue();
    }
    
    return ret;
  }

  public boolean isContextChanged() {
    boolean ret;
    
    //wasValue is true if the getValue method was called
    //for the current node
    if (wasValue) {
      //get the condition value for current node
      ret = args[1].isContextChanged();
    }
    //if the node does not contain any input
    //usually on the child source if
    else if (args[1].isContextChanged()) {
      //if some input was added - additional context - dont change context
      if (null != args[1].getParameter("_const")) {
          ret = false;
      }
      else ret = true;
    }
    else {
      ret = false;
    }
  
    return ret;
    
  }
  
  public void gotoNextContext() {
    // Exceptions from the previous step are dropped so they cannot be thrown for the new position.
    clearExceptions();
    // The condition advances outside the try, so its own failures propagate at once; only branch
    // failures are deferred.
    args[1].gotoNextContext();
    try {
    	args[0].gotoNextContext();
    } 
    catch (RuntimeException e) {
    	thenExc = e;
    }
    try {
        args[2].gotoNextContext();
    } 
    catch (RuntimeException e) {
    	elseExc = e;
    }
    wasValue = false;
  }

  public void gotoNextValue() {
    clearExceptions();
    args[1].gotoNextValue();
    try {
    	args[0].gotoNextValue();
    } 
    catch (RuntimeException e) {
    	thenExc = e;
    }
    try {
    	args[2].gotoNextValue();
    } 
    catch (RuntimeException e) {
    	elseExc = e;
    }
    wasValue = true;
  }

  public boolean isLastOne() {
    // The condition queue alone decides where the output ends.
    return args[1].isLastOne();
  }
  
  private void clearExceptions() {
	thenExc = null;
	elseExc = null;
  }
}
