/*
 * Holds a function body as a lazily created JavaSection and passes that section's change events on
 * to its own function-code listeners. Setting code goes to the section, whose text-changed
 * callback lands in javaTextChanged, which then calls fireChanged. Setting the function definition
 * also fires. Class and method names are read from the function definition, so it must be set
 * before they are asked for.
 */
package com.sap.aii.ib.bom.flib;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class InlineFunctionCode implements IFunctionCode, IJavaSectionListener {
  private FunctionDefinition functionDefinition = null;

  private JavaSection javaSection = null;

  // Prevent from memory leak.
  private Map listeners = new WeakHashMap(3);

  public void addChangeListener(IFunctionCodeListener _listener) {
    if (listeners.containsKey(_listener))
      return;
    listeners.put(_listener, null);
  }

  public boolean changeable() {
    return true;
  }

  public void fireChanged() {
    // Listeners are copied into a HashSet first, so a listener can add or remove listeners inside
    // codeChanged without disturbing this loop.
    Iterator iter = new HashSet(listeners.keySet()).iterator();
    while (iter.hasNext()) {
      Object obj = iter.next();
      if (obj instanceof IFunctionCodeListener) {
        IFunctionCodeListener listener = (IFunctionCodeListener) obj;
        listener.codeChanged(this);
      }
    }
  }

  public String getClassName() {
    return functionDefinition.getClassName();
  }

  public String getCode() {
    return getJavaSection().getJavaCode();
  }

  public FunctionDefinition getFunctionDefinition() {
    return functionDefinition;
  }

  public JavaSection getJavaSection() {
    if (javaSection == null)
      setJavaSection(new JavaSection());
    return javaSection;
  }

  public String getMethodName() {
    return functionDefinition.getName();
  }

  public void javaSectionChanged(JavaSection _javaSection) {
    fireChanged();

  }

  public void javaTextChanged(JavaSection _javaSection) {
    fireChanged();
  }

  public void removeChangeListener(IFunctionCodeListener _listener) {
    listeners.remove(_listener);
  }

  public void reuse(IFunctionCode _code) {
    // do nothing
  }

  public void setFunctionDefinition(FunctionDefinition _functionDefinition) {
    functionDefinition = _functionDefinition;
    fireChanged();
  }

  public void setJavaCode(String _javaCode) {
    if (javaSection == null)
      setJavaSection(new JavaSection());
    javaSection.setJavaCode(_javaCode);
  }

  /**
   * Moves this object's listener registration from the old section to the new one, so only the
   * current section reports changes here.
   */
  private void setJavaSection(JavaSection _javaSection) {
    if (javaSection != null)
      javaSection.removeListener(this);
    javaSection = _javaSection;
    if (javaSection != null)
      javaSection.addListener(this);
  }
  
  public String toString() {
    return "InlineFunction with code{\n" + getCode() + "}\n";
  }

}
