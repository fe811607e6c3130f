/*
 * Represents the exclusive-canonicalization InclusiveNamespaces element, whose only state is the
 * PrefixList attribute. The attribute is read from its unqualified form and written back only when
 * it is non-null. Both content hooks do nothing, so the element carries no stored text or
 * children. The no-argument constructor supplies the namespace URI, the local name and the "ec"
 * prefix, which is the same triple CanonicalizationMethodType passes when it reads this element.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class InclusiveNamespaces extends XMLMarshallableObject
{
  public static final String NSURI = "http://www.w3.org/2001/10/xml-exc-c14n#";
  public static final String LCNAME = "InclusiveNamespaces";
  public static final String PREFIX = "ec";
  /**
   * Null means the attribute is absent, which tells writeAttributes to leave it out.
   */
  private String prefixList = null;

  public InclusiveNamespaces()
  {
    this("http://www.w3.org/2001/10/xml-exc-c14n#", "InclusiveNamespaces", "ec");
  }

  public InclusiveNamespaces(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readAttributes(XMLScanner scanner)   throws XMLScanException
  {
    XMLScanner.AttributeSet attrs = scanner.getAttributes();
      
    for (int index = 0; index < attrs.size(); index++)
    {
      String attrNsuri = attrs.getNSURI(index);
      String attrLcname = attrs.getLCName(index);
      String attrValue = attrs.getValue(index);
      // A PrefixList in any namespace other than the empty one is ignored, and a repeated one
      // leaves the last value.
      if (attrNsuri.equals("") && attrLcname.equals("PrefixList"))
      {
        this.prefixList = attrValue;
      }
    }
  }

  protected void writeAttributes(XMLWriter writer)   throws IOException
  {
    // Unlike Algorithm in the other classes, this attribute is left out entirely when unset.
    if (prefixList != null)
    {
      writer.attribute("PrefixList", prefixList);
    }
  }

  /**
   * Stores no content; only the attribute carries data for this element.
   */
  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
  }

  /**
   * Writes no content, so the element has only its start tag and attribute.
   */
  protected void writeContent(XMLWriter writer)   throws IOException
  {
  }

  public String getPrefixList()
  {
    return this.prefixList;
  }

  public void setPrefixList(String prefixList)
  {
    this.prefixList = prefixList;
  }

}
