/*
 * Maps a FunctionCodeRef, which carries both a class name and a method name, to and from the
 * implementation element. Loading requires both the classname and methodname children and reads
 * them in that order, so an element missing both reports only the missing classname. Storing
 * writes the two children in the same order and tags the element with implementation type "ext".
 * That tag distinguishes it from the "class" form written by FuncImplRefClassSerializer, which
 * shares the same root name.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.FunctionCodeRef;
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

public class FuncImplRefSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_CLASSNAME = XDOMFactory.getXName("classname");
  public static final XName XNAME_METHODNAME = XDOMFactory.getXName("methodname");

  @Override
  public XName getRootName() {
    return FuncImplLoadHandler.XNAME_IMPL;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    FunctionCodeRef impl = (FunctionCodeRef) _obj;
    XElement classnameEl = XDOMHelper.findSubElement(_elem, XNAME_CLASSNAME);
    if (classnameEl == null)
      throw new IllegalStateException("ExternalFunctionImplementation element has no classname field");
    impl.setClassName(classnameEl.getText());

    // This runs only after the class name has been set, so a missing methodname leaves the object
    // half filled: the new class name is set and the old method name is kept.
    XElement methodnameEl = XDOMHelper.findSubElement(_elem, XNAME_METHODNAME);
    if (methodnameEl == null)
      throw new IllegalStateException("ExternalFunctionImplementation element has no methodname field");
    impl.setMethodName(methodnameEl.getText());
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException {

    FunctionCodeRef impl = (FunctionCodeRef) _obj;

    XElement classnameEl = new XElement(XNAME_CLASSNAME);
    classnameEl.add(impl.getClassName());
    _toElem.add(classnameEl);
    
    XElement methodnameEl = new XElement(XNAME_METHODNAME);
    methodnameEl.add(impl.getMethodName());
    _toElem.add(methodnameEl);
    // The "ext" value is what separates this element from the class-only and inline forms, which
    // share the same root name.
    _toElem.add(new XAttribute(FuncImplLoadHandler.XNAME_IMPL_TYPE, "ext"));
    return true;
  }
}
