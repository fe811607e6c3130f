/*
 * Presents a ResultQueue as an argument iterator, reading its head with getResult and removing it
 * with popResult. The entry "mt%CONTEXT%" ends a context and "mt%STOP%" ends the queue. res caches
 * the head and is loaded on first use. gotoNextContext and gotoNextValue record the current value
 * in lastVal, which getValue returns. Parameters live in a map created on first set, and setting
 * arguments is refused.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mappingtool.tf7.IValueStorage;
import com.sap.aii.mappingtool.tf7.ResultQueue;

import java.util.HashMap;
import java.util.Map;

public class NodeArgWrapper implements com.sap.aii.mappingtool.tf7.rt.IResIterator {

  public ResultQueue rq;

  protected Map props;

  /**
   * Cached queue head; each method reloads it from the queue while it is null.
   */
  protected Object res; // obtained result

  private String name;

  public NodeArgWrapper(ResultQueue queue) {
    this.rq = queue;
  }

  public NodeArgWrapper(int index, IValueStorage storage) {
    this(storage.getQueue(index));
  }

  public NodeArgWrapper(int index, IValueStorage storage, String def) {
    this(storage.getQueue(index));
  }

  public String getName() {
    return name;
  }

  public void setName(String _name) {
    name = _name;
  }

  public Object getParameter(String _name) {
    if (props == null) {
      return null;
    }
    return props.get(_name);
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#getValue()
   */
  public Object getValue() {
    // Returns the value recorded by the last navigation call, not the cached head.
    if (null == res) {
      res = rq.getResult();
    }

    return lastVal;
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#gotoNextContext()
   */
  public void gotoNextContext() {
    if (null == res) {
      res = rq.getResult();
    }
    // Pops plain values until a boundary is at the head; if one already is, nothing is popped.
    while (!isCC(res)) {
      rq.popResult();
      res = rq.getResult();
    }

    // skip cc
    rq.popResult();
    res = rq.getResult();
    // Two boundaries in a row mean an empty context, whose value is SUPPRESS: from [a, CONTEXT,
    // CONTEXT, b] at a, the result is SUPPRESS.
    if (isCC(res)) {
      setLastValue(MTIterator.SUPPRESS);
    } else {
      setLastValue(res);
    }
  }

  /* (non-Javadoc)
   * @see com.sap.aii.mappingtool.tf7.rt.IResIterator#gotoNextValue()
   */
  public void gotoNextValue() {
    // A boundary is never crossed here; gotoNextContext must be used to pass it.
    if (isContextChanged()) {
      return;
    }
    rq.popResult();
    res = rq.getResult();
    // When the pop reaches a boundary, lastVal keeps the previous value: in [a, b, CONTEXT] at b,
    // lastVal stays b.
    if (!isCC(res)) {
      setLastValue(res);
    }
  }

  public boolean isContextChanged() {
    if (null == res) {
      res = rq.getResult();
    }
    return isCC(res);
  }

  public boolean isLastOne() {
    if (null == res) {
      res = rq.getResult();
    }
    return res == "mt%STOP%";
  }

  public void setArgument(int pin, com.sap.aii.mappingtool.tf7.rt.IResIterator arg) {
    throw new UnsupportedOperationException("Node argument can not have arguments");
  }

  public void setParameter(String _name, Object _value) {
    if (props == null) {
      props = new HashMap();
    }
    props.put(_name, _value);
  }

  private boolean isCC(Object _value) {
    // The end marker also counts as a context change, so isContextChanged is true at the queue
    // end.
    return _value == "mt%STOP%" || _value == "mt%CONTEXT%";
  }

  private Object lastVal;

  private void setLastValue(Object lv) {
    this.lastVal = lv;
  }

  public String toString() {
    return "";
  }

}
