/*
 * Stores an ImportSection as the plain text of an imports element and reads that text back. Load
 * hands the text, together with the handler's protocol, to setJavaCode. Store writes getJavaCode
 * directly into the element it is given. A round trip therefore depends on ImportSection accepting
 * the same text it produced.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.flib.ImportSection;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

public class ImportSectionSerializer extends XDOMLoadAgent implements XDOMStoreAgent {

  public static final XName XNAME_IMPORTS = XDOMFactory.getXName("imports");

  @Override
  public XName getRootName() {
    return XNAME_IMPORTS;
  }

  @Override
  public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) throws BaseException {
    ImportSection is = (ImportSection) _obj;
    // The handler's protocol is passed along with the text; store has no matching parameter.
    is.setJavaCode(_elem.getText(), _handler.getProtocol());
  }

  @Override
  public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem)
      throws InconsistentException {
    ImportSection is = (ImportSection) _obj;
    _toElem.add(is.getJavaCode());
    return true;
  }

}
