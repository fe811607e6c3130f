/*
 * Maps an InlineFunctionCode to the implementation element and tags it with implementation type
 * "udf". Store delegates the code to the handler's agent for JavaSection. Load bypasses the
 * handler and reads the javaText child directly, using JavaSectionSerializer's element name, so
 * both sides must agree on that name.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.InlineFunctionCode;
import com.sap.aii.ib.bom.flib.JavaSection;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class InlineFuncImplSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  @Override
  public XName getRootName() {
    return FuncImplLoadHandler.XNAME_IMPL;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    InlineFunctionCode impl = (InlineFunctionCode) _obj;
    // Only the child's text is used; a missing javaText child raises an unchecked
    // IllegalStateException.
    XElement javaCodeEl = XDOMHelper.findSubElement(_elem, JavaSectionSerializer.XNAME_JAVA_CODE);
    if (javaCodeEl == null)
      throw new IllegalStateException("UDFFunctionImplementation element has no javaText field");
    impl.setJavaCode(javaCodeEl.getText());
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException, RollbackException {
    InlineFunctionCode func = (InlineFunctionCode) _obj;
    JavaSection js = func.getJavaSection();
    // The section is written under the implementation element by whichever agent the handler holds
    // for JavaSection.
    _handler.storeSub(js, _toElem);
    _toElem.add(new XAttribute(FuncImplLoadHandler.XNAME_IMPL_TYPE, "udf"));
    return true;
  }

}
