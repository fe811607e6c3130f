/*
 * Presents a ResultQueue taken from value storage as an argument iterator; res caches the head of
 * the queue and is reloaded lazily after each pop.
 */
package com.sap.aii.mappingtool.tf.rt;

import com.sap.aii.mappingtool.tf.IValueStorage;
import com.sap.aii.mappingtool.tf.Result;
import com.sap.aii.mappingtool.tf.ResultQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides CommonIResIterator Interface for calling Non-Context dependent functions by the
 * interpreter NodeArg.
 */
public final class NodeArgWrapper implements IResIterator {
  protected ResultQueue rq;
  protected Result res;
  protected IValueStorage storage;
  protected Map props = new HashMap();

  public NodeArgWrapper(int index, IValueStorage storage) {
      rq = storage.getQueue(index);
      this.storage = storage;
    }

  public String getValue() {
    if (null == res) {
      res = rq.getResult();
    }
    return res.getValue();
  }
  public boolean isContextChanged() {
    if (null == res) {
      res = rq.getResult();
    }
    return res.isContextChanged();
  }

  public void gotoNextContext() {
    if (null == res) {
      res = rq.getResult();
    }
    // Pops entries up to the one that reports the context change, then pops that one too, so res
    // ends on the first entry of the next context.
    while (!res.isContextChanged()) {
      rq.popResult();
      res = rq.getResult();
    }
    gotoNextValue();
    res = rq.getResult();
  }

  public void gotoNextValue() {
    rq.popResult();
    res = null;
  }

  public String toString() {
    return "";
  }

  public void setArgument(int pin, IResIterator arg) {
    throw new UnsupportedOperationException("Node argument can not have arguments");
  }

  /**
   * Unless a caller stores _const, getParameter returns null for it, so the wrappers read this
   * argument value by value rather than as one constant.
   */
  public void setParameter(String name, Object value) {
    props.put(name, value);
  }

  public boolean isLastOne() {
    if( null == res)
      res = rq.getResult();
    return res.isLastOne();
    
  }
  public Object getParameter(String name) {
    return props.get(name);
  }
}
