/*
 * Base class for transformations that read an XDOM document and build a result document.
 * Subclasses implement transform to fill resultdoc and setProperties to take their options.
 * getDocument then serializes resultdoc to bytes. It returns null while no result exists, and on a
 * write error it logs a fatal message and returns whatever bytes were written.
 */
package com.sap.aii.upload.transformation;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.io.XDOMOutputter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public abstract class ClassicTransformation {
  private static final Logger log = Logger.getLogger(ClassicTransformation.class.getName());

  protected static final XDOMFactory f = new XDOMFactory();
  XDocument inputdoc;
  XDocument resultdoc = null;   //contains the xml result

  public abstract void transform(XDocument doc) throws InvalidDocumentException, NotSupportedSpecificationException;

  public byte[] getDocument() {
    if (resultdoc==null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      new XDOMOutputter().write(resultdoc, out);
    } catch (IOException io) {
      log.fatal("IBF.aiiprx.003151","Could not read document.",io);
    }
    return out.toByteArray();
  }

  public abstract void setProperties(Map prop);
}
