/*
 * Holds the labels for one group: an optional resourceId attribute and a list of Label children.
 * Attributes.getGuiLabel reads the resourceId as bundle.key when it has a dot after its first
 * character, and otherwise picks a Label by language. readAttributes and readContent fill these
 * from XML. The write methods emit the attribute only when it is set, then each Label in list
 * order.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class GuiLabels extends XMLMarshallableObject {

  static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/statistic/impl/GuiLabels.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  public final static String NSURI = "http://sap.com/xi/XI/Message/30";
  public final static String LCNAME = "GuiLabels";
  public final static String PREFIX = "sap";

  private String aResourceId = null;
  private Vector eLabels = new Vector();

  protected GuiLabels() {
    this(NSURI, "GuiLabels", PREFIX);
  }

  protected GuiLabels(String nsURI,String lcName, String prefix) {
    super(nsURI, lcName, prefix);
  }

  /**
   * Only an unqualified resourceId attribute is read; if the scanner reports it more than once,
   * the last value wins.
   */
  protected void readAttributes(XMLScanner scanner) throws XMLScanException {
    XMLScanner.AttributeSet attributeSet = scanner.getAttributes();
    for (int i = 0; i < attributeSet.size(); i++) {
      String aNsURI = attributeSet.getNSURI(i);
      String aLcName = attributeSet.getLCName(i);
      String aValue = attributeSet.getValue(i);

      if ("".equals(aNsURI)) {
        if ("resourceId".equals(aLcName)) {
          aResourceId = aValue;
        }
      }
    }
  }

  /**
   * A null resourceId writes no attribute, so it stays null after a write and read.
   */
  protected void writeAttributes(XMLWriter writer) throws IOException {
    if (this.aResourceId != null) {
      writer.attribute("resourceId", aResourceId);
    }
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException {
    // Only Label children are consumed; any other content before the end tag is rejected.
    while (! scanner.atEndElement()) {
      if (scanner.atStartElement(nsuri, "Label")) {
        Label _eLabel = new Label(nsuri, "Label", PREFIX);
        _eLabel.unmarshal(scanner);
        eLabels.addElement(_eLabel);
      } else {
        throw new XMLScanException("Unexpected content in GuiLabels");
      }
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException {
    if (eLabels != null) {
      for (int i = 0; i < eLabels.size(); i++) {
        Label _eLabel = (Label) eLabels.elementAt(i);
        _eLabel.marshal(writer);
      }
    }
  }

  /**
   * Accepts null, unlike setLabels. A null resourceId makes Attributes.getGuiLabel use the Label
   * list.
   */
  public void setResourceId(String aResourceId) {
    this.aResourceId = aResourceId;
  }

  public String getResourceId() {
    return aResourceId;
  }

  /**
   * Returns a fresh array, or null when there are no labels.
   */
  public Label[] getLabels() {
    if (eLabels == null) {
      return null;
    }
    if (eLabels.isEmpty()) {
      return null;
    }
    Label[] _aLabel = new Label[eLabels.size()];
    System.arraycopy(eLabels.toArray(), 0, _aLabel, 0, eLabels.size());
    return _aLabel;
  }

  /**
   * Appends to the existing labels rather than replacing them; a null array is ignored.
   */
  public void setLabels(Label[] aLabel) {
    if (aLabel != null) {
      if (eLabels == null) {
        eLabels = new Vector();
      }
      for (int i=0; i<aLabel.length; i++) {
        eLabels.add(aLabel[i]);
      }
    }
  }

  public String toString() {
    return "Labels: " + eLabels + "\r\n" +
           "ResourceId: " + aResourceId;
  }
}
