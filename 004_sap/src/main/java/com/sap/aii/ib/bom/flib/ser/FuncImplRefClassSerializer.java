/*
 * Maps a FunctionCodeRefClass to and from the implementation element named by
 * FuncImplLoadHandler.XNAME_IMPL. Loading copies the text of a required classname child into the
 * object. Storing writes that child back and adds the implementation-type attribute "class", which
 * sets this form apart from the "ext" and "udf" forms that the sibling serializers write.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionCodeRefClass;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class FuncImplRefClassSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_CLASSNAME = XDOMFactory.getXName("classname");

  @Override
  public XName getRootName() {
    return FuncImplLoadHandler.XNAME_IMPL;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    FunctionCodeRefClass impl = (FunctionCodeRefClass) _obj;
    XElement classnameEl = XDOMHelper.findSubElement(_elem, XNAME_CLASSNAME);
    // A missing classname raises an unchecked IllegalStateException, not a BaseException, so
    // callers that catch only BaseException will not handle it.
    if (classnameEl == null)
      throw new IllegalStateException("ExternalFunctionImplementation element has no classname field");
    impl.setClassName(classnameEl.getText());
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException {

    FunctionCodeRefClass impl = (FunctionCodeRefClass) _obj;

    XElement classnameEl = new XElement(XNAME_CLASSNAME);
    // The class name becomes the element text as it is; no null check happens here.
    classnameEl.add(impl.getClassName());
    _toElem.add(classnameEl);
    _toElem.add(new XAttribute(FuncImplLoadHandler.XNAME_IMPL_TYPE, "class"));
    return true;
  }
}
