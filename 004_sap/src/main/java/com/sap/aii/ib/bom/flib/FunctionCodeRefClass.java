/*
 * Stands in for a function body by pointing at a whole class rather than at a method. Setters
 * store their value and call fireChange, which tells each registered listener, such as a
 * FunctionDefinition that installed this object through setCode. getCode returns placeholder
 * comment text, and getMethodName returns a fixed message because no method name is stored.
 */
package com.sap.aii.ib.bom.flib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Represents function in a library with the reference to the user class with
    the real code. */
public class FunctionCodeRefClass implements IFunctionCode {
  //weak set of change listeners.
  private Map<IFunctionCodeListener, Object> listeners = new WeakHashMap<IFunctionCodeListener, Object>(3);

  /**
   * funcDef is the back link set by FunctionDefinition.setCode. javaCode is stored and returned
   * but is not used by getCode.
   */
  private FunctionDefinition funcDef;
  private String             className;
  private String           javaCode;

  /**
   {@inheritDoc}
   */
  public void addChangeListener(IFunctionCodeListener _listener) {
    if (listeners.containsKey(_listener)) {
      return;
    }
    listeners.put(_listener, null);
  }

  /**
   {@inheritDoc}
   */
  public boolean changeable() {
    return false;
  }

  /**
   {@inheritDoc}
   */
  public String getClassName(){
    return className;
  }

  /**
   {@inheritDoc}
   */
  public String getCode(){
    StringBuffer buf = new StringBuffer("   //No java code for function\n");
    // For class a.B the result is two comment lines, the second ending in "a.B" with no trailing
    // newline.
    buf.append ("    // it is a reference to a class ").append(getClassName());
    return buf.toString();
  }

  /**
   {@inheritDoc}
   */
  public FunctionDefinition getFunctionDefinition(){
    return funcDef;
  }

  /**
   {@inheritDoc}
   */
  public String getJavaCode() {
    return javaCode;
  }

  /**
   {@inheritDoc}
   */
  public String getMethodName(){
    return "No method. Implemented by the class";
  }

  /**
   {@inheritDoc}
   */
  public void removeChangeListener (IFunctionCodeListener _listener){
    listeners.remove(_listener);
  }

  /**
   {@inheritDoc}
   */
  public void reuse(IFunctionCode _code) {
    // Only the class name is copied, and no change is fired.
    className = _code.getClassName();
  }

  /**{@inheritDoc}
   */
  public void setClassName(String _className){
    className = _className;
    fireChange();
  }

  public void setFunctionDefinition(FunctionDefinition _definition){
    funcDef = _definition;
    fireChange();
  }

  /**
   {@inheritDoc}
   */
  public void setJavaCode(String _javaText) {
    javaCode = _javaText;
    fireChange();
  }

  private void fireChange(){
    // Copying the keys lets listeners change the listener map during codeChanged without a
    // ConcurrentModificationException.
    Set<IFunctionCodeListener> listenerSet = new HashSet<IFunctionCodeListener>(listeners.keySet());
    Iterator listenerIterator = listenerSet.iterator();
    while(listenerIterator.hasNext()){
      Object obj = listenerIterator.next();
      if(obj instanceof IFunctionCodeListener){
        IFunctionCodeListener listener = (IFunctionCodeListener)obj;
        listener.codeChanged(this);
      }
    }
  }
}
