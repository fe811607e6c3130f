/*
 * Reads a function implementation whose concrete class is not known in advance. The read method
 * maps the type attribute to a new empty object and then has the handler load the element into it.
 * It is reached through the IFunctionCode entry of FLibXDOMLoadHandler, which FuncDefSerializer
 * uses via readObject.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionCodeRef;
import com.sap.aii.ib.bom.flib.FunctionCodeRefClass;
import com.sap.aii.ib.bom.flib.InlineFunctionCode;
import com.sap.aii.ib.bom.flib.N2NClassFunctionCode;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

/**
 * Reads the implementation element of a function: its type attribute ("udf", "ext", "class" or
 * "n2nCl", as the implementation serializers write it) chooses the implementation class, whose
 * own agent then loads it.
 */
public class FuncImplLoadHandler extends XDOMLoadAgent {

  public static final XName XNAME_IMPL = XDOMFactory.getXName("implementation");

  public static final XName XNAME_IMPL_TYPE = XDOMFactory.getXName("type");

  public XName getRootName() {
    return XNAME_IMPL;
  }

  @Override
  public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
    String type = _elem.getAttributeValue(XNAME_IMPL_TYPE);
    Object impl;
    if ("udf".equals(type)) {
      impl = new InlineFunctionCode();
    } else if ("ext".equals(type)) {
      impl = new FunctionCodeRef();
    } else if ("class".equals(type)) {
      impl = new FunctionCodeRefClass();
    } else if ("n2nCl".equals(type)) {
      impl = new N2NClassFunctionCode();
    } else {
      // A missing attribute gives type null and also lands here; the message then ends with "type:
      // null".
      throw new BaseException("Metadata corrupted. Unknown function implementation type: " + type);
    }
    _handler.loadingObject(impl, _elem);
    // Hands the same element to the agent registered for the new object's class, such as
    // InlineFuncImplSerializer for "udf".
    _handler.loadObject(impl, _elem);
    return impl;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    // Loading into an existing object always fails, because the class must first be chosen from
    // the element.
    throw new BaseException("A function implementation is read through its type, not loaded into an object.");
  }
}
