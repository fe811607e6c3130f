package com.sap.aii.mappingtool.tf3.rt;

import com.sap.aii.mappingtool.tf3.IValueStorage;
import com.sap.aii.mappingtool.tf3.ResultQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * A wrapper of an input value node which allows iteration over the tree
 * horizontally as function arguments.
 */
public class NodeArgWrapper implements IResIterator {
  public ResultQueue rq;

  protected String res;

  /**
   * Reference to
   * the global value storage 
   */
  protected IValueStorage storage;

  protected Map props;

  /**
   * Starts at the suppress marker so a value read before any context move reports "no value"
   * rather than null.
   */
  private String lastVal = "_sUpPresSeD_"; // NOPMD

  private String name;

  public NodeArgWrapper(final int idxQueue, final IValueStorage _storage) {
    // The default value is accepted but not stored by the delegated constructor.
    this(idxQueue, _storage,"");
  }
  
  public NodeArgWrapper(final int idxQueue, final IValueStorage _storage, final String _def) {
      super();
      rq = _storage.getQueue(idxQueue);
      storage = _storage;
     }
  
  public String getName(){
    return name;
  }
  
  public void setName(final String _name){
    name= _name;
  }
  /**
   * @param name
   * @return the value of the given parameter, or null if not set
   */
  public Object getParameter(final String name) {
    if (props == null) {
      return null;
    }
    return props.get(name);
  }

  /**
   * @return #lastVal
   */
  public String /* IValueStorage */getValue() {
    if (null == res) {
      res = rq.getResult();

    }
    // Returns the value recorded by the last move, not res; getValue() only fetches res lazily so
    // later checks have a current head.
    return lastVal;
  }

  /**
   * Skips the rest of the current context and moves to the first value of the
   * next one.
   */
  public void gotoNextContext() {
    if (null == res) {
      res = rq.getResult();
    }

    // Pops everything up to and including the next context or stop marker, then looks at the first
    // entry of the next context.
    while (!isCC(res)) {
      rq.popResult();
      res = rq.getResult();
    }

    rq.popResult();
    res = rq.getResult();
    // An empty context (a marker right after the marker) yields the suppress value instead of a
    // marker string.
    if (isCC(res)) {
      setLastValue("_sUpPresSeD_");
    } else {
      setLastValue(res);
    }
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#gotoNextValue()
   */
  public void gotoNextValue() {
    // Never moves past a context boundary; gotoNextContext() must be used to cross it.
    if (isContextChanged()) {
      return;
    }

    rq.popResult();
    res = rq.getResult();
    // When the next entry is a marker, lastVal keeps the previous value.
    if (!isCC(res)) {
      setLastValue(res);
    }
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isContextChanged()
   */
  public boolean isContextChanged() {
    if (null == res) {
      res = rq.getResult();
    }

    return isCC(res);
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#isLastOne()
   */
  public boolean isLastOne() {
    if (null == res) {
      res = rq.getResult();
    }

    // Identity comparison: only the interned marker constant matches, not an equal string built at
    // run time.
    return res == "mt%STOP%"; // NOPMD
  }

  /**
   * @see com.sap.aii.mappingtool.tf3.rt.IResIterator#setArgument(int,
   *      com.sap.aii.mappingtool.tf3.rt.IResIterator)
   */
  public void setArgument(final int i, final IResIterator res) {
    throw new UnsupportedOperationException(
      "Node argument can not have arguments");
  }

  /**
   * @param prop
   * @param property
   */
  public void setParameter(final String prop, final Object property) {
    if (props == null) {
      props = new HashMap();
    }
    props.put(prop, property);
  }

  /**
   * @param res
   */
  private boolean isCC(final String res) {
    // Both the stop and context markers count as a context boundary, so the end of the queue also
    // ends the current context.
    return (res == "mt%STOP%") || (res == "mt%CONTEXT%"); // NOPMD
  }

  /**
   * @param lv
   */
  private void setLastValue(final String lv) {
    lastVal = lv;
  }

  public String toString() {
    return "";
  }

  
}
