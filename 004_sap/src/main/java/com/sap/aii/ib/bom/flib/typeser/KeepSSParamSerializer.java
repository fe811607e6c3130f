/*
 * Treats a flag as text and maps "X" to "true" and "0" to "false", both when loading and when
 * saving. All other text passes through unchanged. The default is "false".
 */
package com.sap.aii.ib.bom.flib.typeser;

import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class KeepSSParamSerializer extends StringParamSerializer {
  
  public Object load(XDOMLoadHandler _handler, XElement elem) throws BaseException {
    String val = elem.getText();
    if ("X".equals(val)) {
      return "true";
    }
    if ("0".equals(val)) {
      return "false";
    }
    // Other text, including an empty string, is returned as is.
    return elem.getText();
  }
  public void save(XDOMStoreHandler _handler, XElement _toElem, Object _value) throws RollbackException, InconsistentException {
    String value = (String)_value;
    // Null is rejected with IllegalStateException rather than written.
    if (value == null) {
      throw new IllegalStateException("value should not be null");
    }
    String correctedValue = value;
    
    if ("X".equals(value)) {
      correctedValue = "true";
    }
    if ("0".equals(value)) {
      correctedValue = "false";
    }
    
    _toElem.setText(correctedValue);
  }
  
  public Object defaultValue() {
    return "false"; //$NON-NLS-1$
  }
}
