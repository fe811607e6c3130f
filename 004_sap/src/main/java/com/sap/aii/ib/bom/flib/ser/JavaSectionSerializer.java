/*
 * Serializes a JavaSection as a javaText element whose content is the code wrapped in a CDATA
 * section. Loading reads the element text back into the section. Store writes only the content;
 * the handler supplies the element.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.JavaSection;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XCData;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class JavaSectionSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_JAVA_CODE = XDOMFactory.getXName("javaText");

  @Override
  public XName getRootName() {
    return XNAME_JAVA_CODE;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    JavaSection js = (JavaSection) _obj;
    js.setJavaCode(_elem.getText());
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException {
    JavaSection js = (JavaSection) _obj;
    // CDATA lets code containing characters such as < or & be stored without entity escaping.
    _toElem.add(new XCData(js.getJavaCode()));
    return true;
  }

}
