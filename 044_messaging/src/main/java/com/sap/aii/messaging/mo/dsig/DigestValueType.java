/*
 * Carries a digest value as a Binary built from the element's text. The Binary is created and
 * turned back into text under the "UTF-8" label, whereas DSAKeyValueType uses "BASE64".
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DigestValueType extends XMLMarshallableObject
{
  private Binary value;

  public DigestValueType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
    // Without a text node the value stays as it was (null for a new object), and the scanner is
    // not advanced.
    if (scanner.atCharacters())
    {
      try
      {
          // The checked UnsupportedEncodingException from the Binary constructor is mapped to
          // XMLScanException, so callers see only scan errors.
          value = new Binary(scanner.getValue(), "UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
        throw new XMLScanException("UnsupportedEncodingException");
      }
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer)   throws IOException
  {
    // Requires value to be set; it is converted with the same UTF-8 label that readContent used.
    writer.characters(value.toString("UTF-8"));
  }

  public Binary getvalue()
  {
    return value;
  }

  public void setvalue(Binary value)
  {
    this.value = value;
  }

}
