/*
 * Stores an Integer as the element text and parses it back. Copies share the immutable Integer,
 * and the default is one shared zero.
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class IntParamSerializer implements ParamValueSerializer {
  
  private static final Integer defaultValue = new Integer(0);
  public IntParamSerializer() {}
  public Object defaultValue() {
    return defaultValue;
  }
  public Object getValueCopy(Object _value) {
    return _value;
  }
  public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
    // Only exactly empty text loads as null; text with just spaces reaches Integer.valueOf and
    // throws NumberFormatException.
    if (elem.getText().equals("")) {
      return null;
    }
    return Integer.valueOf(elem.getText());
  }
  public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) throws RollbackException, InconsistentException {
    Integer value = (Integer)_value;
    if (value == null) {
      // A null value is rejected here rather than written as empty text.
      throw new IllegalStateException("value should not be null");
    }
    _toElem.setText(value.toString());
  }
}
