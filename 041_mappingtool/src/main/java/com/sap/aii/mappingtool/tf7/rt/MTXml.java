/*
 * Holds an XDOM element tree and serializes it to a String by writing it through XDOMOutputter
 * into a byte buffer and decoding that as UTF-8. toString() includes the XML declaration and
 * rethrows IOException as BaseRuntimeException.
 */
package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/* Wrapper not to bother with namespaces ande escaping*/

public class MTXml {
  private XElement root;

  public MTXml(XElement _root) {
    root = _root;
  }

  public void declareNamespaces() {
    // A null root is skipped here.
    if (root != null) {
      root.declareNamespaces();
    }
  }

  public String toString(boolean _xmlDecl) throws IOException {
    XDOMOutputter outp = new XDOMOutputter(true);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    outp.write(root, baos, false, _xmlDecl);

    // The buffered bytes are decoded as UTF-8.
    return new String(baos.toByteArray(), "UTF-8");
  }

  public String toString() {
    try {
      return toString(true);
    } catch (IOException e) {
      throw new BaseRuntimeException(e);
    }
  }

}
