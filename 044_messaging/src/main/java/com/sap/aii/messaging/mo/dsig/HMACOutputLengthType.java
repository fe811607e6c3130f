/*
 * Holds an integer parsed from the element's text and writes it back in decimal.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class HMACOutputLengthType extends XMLMarshallableObject
{
  private int value;

  public HMACOutputLengthType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
    // Without a text node the value keeps its previous content, which is 0 for a new object.
    if (scanner.atCharacters())
    {
      try
      {
        // For example, the text "128" yields 128. Surrounding spaces or a value outside the int
        // range make parseInt fail, which is reported as XMLScanException.
        value = Integer.parseInt(scanner.getValue());
      }
      catch (NumberFormatException e)
      {
        throw new XMLScanException("Illegal value in value");
      }
      scanner.next();
    }
  }

  protected void writeContent(XMLWriter writer)   throws IOException
  {
    // A number is always written, so a value that was never read or set is written as 0.
    writer.characters(Integer.toString(this.value));
  }

  public int getvalue()
  {
    return value;
  }

  public void setvalue(int value)
  {
    this.value = value;
  }

}
