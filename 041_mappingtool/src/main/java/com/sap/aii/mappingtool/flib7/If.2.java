/*
 * Picks, value by value, between the first and third argument iterators according to the second,
 * the condition. gotoNextValue and gotoNextContext advance all three in step, catching exceptions
 * from the first and third into fields instead of failing. getValue rethrows only the exception
 * stored for the branch the condition selects, so a failing unused branch does not stop the
 * output. Context changes and the end are read from the condition alone.
 */
package com.sap.aii.mappingtool.flib7;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.mappingtool.tf7.rt.AResIterator;
import com.sap.aii.mappingtool.tf7.rt.GlobalContainer;

/**
 * Transformation function <code>IF</code>.<br>
 * Takes three arguments: the value for the true case, the condition and the value for the false case.
 * Returns the value of the first argument if the condition is true, otherwise the value of the third argument.<br>
 * Exceptions raised while advancing the first or third argument are rethrown only when that value is requested.
 */
public class If extends AResIterator {
    
  /**
   * Set by gotoNextValue and cleared by gotoNextContext; changes how isContextChanged treats the
   * condition.
   */
  private boolean wasValue = false;
  /**
   * Branch failures from the last advance; cleared before each advance so older ones are never
   * rethrown.
   */
  private RuntimeException thenExc;
  private RuntimeException elseExc;
  private StreamTransformationException thenSTExc;
  private StreamTransformationException elseSTExc;
  
  public If(GlobalContainer global){
    super(3, global);
    thenExc = null;
    elseExc = null;
    thenSTExc = null;
    elseSTExc = null;
  }
  
  public Object getValue() throws StreamTransformationException {
    // A null condition yields null, the "_sUpPresSeD_" marker passes through unchanged, and
    // anything else is judged by its string form.
    Object cond = args[1].getValue();
    Object ret;
    if (null == cond){
      ret = null;
    } else if ("_sUpPresSeD_".equals(cond)) {
      ret = "_sUpPresSeD_";
    } else 
      if (Bool.toBoolean(cond.toString())) {
          // A failure from advancing this branch surfaces only here, when its value is needed.
          checkThenException();
          ret = args[0].getValue();
      } else {
          checkElseException();
          ret = args[2].getValue();
      }
    
    return ret;
  }
  
  private void checkElseException() throws StreamTransformationException {
    if (elseExc != null) throw elseExc;
    if (elseSTExc != null) throw elseSTExc;
  }
  
  private void checkThenException() throws StreamTransformationException {
    if (thenExc != null) throw thenExc;
    if (thenSTExc != null) throw thenSTExc;
  }
  
  public boolean isContextChanged() throws StreamTransformationException {
    boolean ret;
    if (wasValue) {
      ret = args[1].isContextChanged();
    } else {
      // Right after a context move, a condition carrying the "_const" parameter reports no context
      // change.
      if (args[1].isContextChanged()){
        //for constants return false
        if (args[1].getParameter("_const") != null){
          ret = false;
        } else {
          ret = true;
        }
      } else {
        ret = false;
      }
    }
    return ret;
  }
  
  
  public void gotoNextContext() throws StreamTransformationException {
    clearExceptions();
    // The condition advances outside any try, so its exceptions propagate at once.
    args[1].gotoNextContext();
    
    try {
      args[0].gotoNextContext();
    } catch (RuntimeException e) {
      thenExc = e;
    } catch (StreamTransformationException e) {
      thenSTExc = e;
    }

    try {
      args[2].gotoNextContext();
    } catch (RuntimeException e) {
      elseExc = e;
    } catch (StreamTransformationException e) {
      elseSTExc = e;
    }

    wasValue = false;
  }
  
  public void gotoNextValue() throws StreamTransformationException {
    clearExceptions();
    args[1].gotoNextValue();
    
    try {
      args[0].gotoNextValue();
    } catch (RuntimeException e) {
      thenExc = e;
    } catch (StreamTransformationException e) {
      thenSTExc = e;
    }

    try {
      args[2].gotoNextValue();
    } catch (RuntimeException e) {
      elseExc = e;
    } catch (StreamTransformationException e) {
      elseSTExc = e;
    }

    wasValue = true;
  }
  
  public boolean isLastOne() throws StreamTransformationException {
    // The condition alone decides the end, whatever the branches hold.
    return args[1].isLastOne();
  }

  private void clearExceptions(){
    thenExc = null;
    thenSTExc = null;
    elseExc = null;
    elseSTExc = null;
  }
}
