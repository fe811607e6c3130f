package com.sap.aii.repclient.sifinfo;

import com.sap.aii.repclient.api.obj.RepObjectKey;
import com.sap.aii.repclient.misc.SerialUtils;
import com.sap.aii.util.misc.api.UnexpectedException;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLMemoryStream;

import java.io.UnsupportedEncodingException;

/**
 * Renderer for interface sif info send to rep server. For more details see
 * {@link ISifInfoService#getMatchingInterfaces(RepObjectKey)}.
 */
class SifInfoRenderer7_0 implements ISifInfoRenderer {

  /**
   * Definition of the request string for getting the matching interfaces. Return an interface object keys list.
   * 
   * @param aIfKey The object key of the interface to probe.
   * @return The interface info request string.
   */
  public String getMatchingInterfaces(RepObjectKey aIfKey) {

    try {
      XMLMemoryStream lxml = createSifInfoRequestDocument();
      // The key list is nested inside the request root opened by createSifInfoRequestDocument;
      // each openTag needs a matching closeTag, so this one is closed before the root is closed.
      lxml.openTag(SifInfoInputOutputSerialization7_0.READ_NS,
          SifInfoInputOutputSerialization7_0.KEY_LIST_TAG);
      SerialUtils.appendObjectKey(lxml, aIfKey);
      lxml.closeTag();
      return closeSifInfoRequestDocument(lxml);
    } catch (XMLException e) {
      // Writing to an in-memory stream is not expected to fail, so XMLException is treated as a
      // programming error and not declared.
      throw new UnexpectedException(e);
    }
  }

  /**
   * Creates the XML document for the interface info request.
   * 
   * @return The request XML document.
   */
  protected XMLMemoryStream createSifInfoRequestDocument() {
    try {
      // A failure with the fixed encoding constant can only mean the platform does not support it,
      // so it is rethrown as unchecked.
      XMLMemoryStream xml = new XMLMemoryStream(XMLMemoryStream.DOCUMENT,
          SifInfoInputOutputSerialization7_0.READ_ENCODING);
      xml.openTag(SifInfoInputOutputSerialization7_0.READ_NS,
          SifInfoInputOutputSerialization7_0.REQUEST_ROOT_TAG);
      return xml;
    } catch (UnsupportedEncodingException e) {
      throw new UnexpectedException(e);
    } catch (XMLException e) {
      throw new UnexpectedException(e);
    }
  }

  /**
   * Closes the XML document for the interface info request.
   * 
   * @param aXml The request XML document.
   * @return The request string.
   */
  protected String closeSifInfoRequestDocument(XMLMemoryStream aXml) {
    String lstr;
    try {
      // This closes the request root; it must be called after every inner tag is closed, and
      // toString is only taken once the document is complete.
      aXml.closeTag();
      lstr = aXml.toString();
    } catch (XMLException e) {
      throw new UnexpectedException(e);
    }
    return lstr;
  }
}
