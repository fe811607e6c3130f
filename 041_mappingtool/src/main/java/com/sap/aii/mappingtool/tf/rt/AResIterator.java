package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract Result Iterator provides default implementation for functions.
 * This class aggregates enclosing context changes and enhances them by context
 * changes of other context dependent function arguments.
 */
public abstract class AResIterator implements IResIterator {
  /**
   * One iterator per argument pin; gotoNextContext, gotoNextValue and isLastOne read all of the
   * first argn slots, so each must be set.
   */
  public CommonIResIterator[] argsiters;
  protected int argn;
  protected boolean cc = false;
  protected String defaultValue = "";
  protected int cur = 0;
  protected Map props = new HashMap();
  public boolean anv = true;
  private boolean last;

  public AResIterator() {
    this(0);
  }

  public AResIterator(int argN) {
    this.argn = argN;
    argsiters = new CommonIResIterator[argn];
    // An iterator starts as constant; setArgument drops the flag once a non-constant argument is
    // attached.
    setParameter("_const", "");
  }

  /**
   * Gets value on current iterator position
   */
  abstract public String getValue();

  public String getDefaultValue() {
    return defaultValue;
  }

  /**
   * Sets Context change to current iterator position
   */
  public void setContextChanged(boolean cchange) {
    cc = cchange;
  }

  /**
   * Answers, if context is changed on current iterator position
   */
  public boolean isContextChanged() {
    // Only the outermost iterator (no NOT_LAST) with constant arguments forces a context change.
    // It does so after more than MAX_CONSTANTS values or on SUPPRESS; otherwise a constant would
    // yield values forever.
    if (
      last
        && getParameter("_const") != null
        && (cur > MAX_CONSTANTS
          /* avoid too much loops */
          || getValue().equals(ResultList.SUPPRESS))) {
      return true;
    }
    return cc;
  }

  /**
   * Moves iterator to next context position
   */
  public void gotoNextContext() {
    // setArgument puts NOT_LAST on every iterator used as an argument, so only the top of the
    // chain sees it missing.
    last = getParameter(NOT_LAST) == null;
    cc = false;
    boolean constVal = true;
    for (int i = 0; i < argn; i++) {
      argsiters[i].gotoNextContext();
      if (argsiters[i].isContextChanged()) {
        cc = true;
      }
      if (argsiters[i].getParameter("_const") == null) {
        constVal = false;
      }
    }
    // Constant only when every argument is; with argn 0 the result stays constant.
    setParameter("_const", constVal ? Boolean.TRUE : null);
    cur = 0;
  }
  /**
   * Moves iterator to next value position
   */
  public void gotoNextValue() {
    // anv is false only right after Context.insertContextChange; this call consumes that change
    // without advancing the arguments.
    if (!anv) {
      anv = true;
      cc = false;
      return;
    }
    cur++;
    cc = false;
    boolean constVal = true;
    for (int i = 0; i < argn; i++) {
      argsiters[i].gotoNextValue();
      if (argsiters[i].isContextChanged()) {
        cc = true;
      }
      if (argsiters[i].getParameter("_const") == null) {
        constVal = false;
      }
    }
    setParameter("_const", constVal ? Boolean.TRUE : null);
  }

  /**
   * Sets iterator as argument number pin
   */
  public void setArgument(int pin, IResIterator arg) {
    // Grows the array to pin + 1. For example, pins 0 and 1 followed by pin 4 give length 5 with
    // slots 2 and 3 null, and argn becomes 5.
    if (pin > argsiters.length - 1) {
      CommonIResIterator[] old = argsiters;
      argsiters = new CommonIResIterator[pin + 1];
      for (int i = 0; i < old.length; i++) {
        argsiters[i] = old[i];
      }
      argn = pin + 1;
    }
    argsiters[pin] = arg;
    if (arg.getParameter("_const") == null) {
      props.remove("_const");
    }
    arg.setParameter(NOT_LAST, Boolean.TRUE);

  }

  public void setParameter(String name, Object value) {
    // "default" is kept in defaultValue, not props; its value must not be null.
    if ("default".equals(name)) {
      defaultValue = value.toString();
    } else {
      props.put(name, value);
    }
  }

  public Object getParameter(String name) {
    if ("default".equals(name)) {
      return defaultValue;
    } else {
      return props.get(name);
    }
  }
  public boolean isLastOne() {
    for (int i = 0; i < argn; i++) {
      if (argsiters[i].isLastOne()) {
        return true;
      }
    }
    return false;
  }
}
