/*
 * Reads and writes the xmldsig DSA key children P, Q, G, Y, J, Seed and PgenCounter, storing each
 * one as a Binary decoded from base64 text. readContent walks the children in a fixed order:
 * optional P, Q and G, then Y, which must be present, then optional J, Seed and PgenCounter. A
 * wrong first element or a missing Y raises XMLScanException. writeContent emits the same order,
 * so its output matches what readContent accepts, and it skips null fields except Y. The getters
 * and setters expose the fields without checks.
 */
package com.sap.aii.messaging.mo.dsig;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;

public class DSAKeyValueType extends XMLMarshallableObject
{
  /**
   * Each field is null until its element is read or set; a null field means the element is left
   * out on output, except for y.
   */
  private Binary p;
  private Binary q;
  private Binary g;
  private Binary y;
  private Binary j;
  private Binary seed;
  private Binary pgenCounter;

  public DSAKeyValueType(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  protected void readContent(XMLScanner scanner)   throws XMLScanException
  {
    // The first child must be P, Q, G or Y; content that starts with J, for example, is rejected
    // here even though J is allowed later on.
    if (!scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "P") && !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Q") && !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "G") && !scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Y"))
    {
      throw new XMLScanException(new StringBuffer().append("Unexpected element: {").append(scanner.getNSURI()).append("}").append(scanner.getLCName()).toString());
    }
    if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "P"))
    {
      // next() steps past the start tag so that getValue reads the element's text.
      scanner.next();
      try
      {
        // Any failure while building the Binary, such as text that is not valid base64, is turned
        // into an XMLScanException naming P, and the original exception is dropped.
        this.p = new Binary(scanner.getValue(), "BASE64");
      }
      catch (Exception e)
      {
        throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}P");
      }
      // The text is consumed first so that takeEndElement sees the closing tag; any other content
      // between the text and the end tag makes the check fail.
      scanner.takeCharacters();
      if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "P"))
      {
        throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}P");
      }
    }
    // Q, G and Y are each tried once, only in this position, so the reader enforces the order P,
    // Q, G, Y; an element that arrives out of order is not consumed by these checks.
    if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Q"))
    {
      scanner.next();
      try
      {
        this.q = new Binary(scanner.getValue(), "BASE64");
      }
      catch (Exception e)
      {
        throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Q");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Q"))
      {
        throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Q");
      }
    }
    if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "G"))
    {
      scanner.next();
      try
      {
        this.g = new Binary(scanner.getValue(), "BASE64");
      }
      catch (Exception e)
      {
        throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}G");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "G"))
      {
        throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}G");
      }
    }
    // Y is the only required child. For content of just P, Q and G, the scanner sits at the end
    // element here, and the else branch throws.
    if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Y"))
    {
      scanner.next();
      try
      {
        this.y = new Binary(scanner.getValue(), "BASE64");
      }
      catch (Exception e)
      {
        throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Y");
      }
      scanner.takeCharacters();
      if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Y"))
      {
        throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Y");
      }
      // J, Seed and PgenCounter are looked for only after Y, each optional and in this order.
      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "J"))
      {
        scanner.next();
        try
        {
          this.j = new Binary(scanner.getValue(), "BASE64");
        }
        catch (Exception e)
        {
          throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}J");
        }
        scanner.takeCharacters();
        if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "J"))
        {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}J");
        }
      }
      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "Seed"))
      {
        scanner.next();
        try
        {
          this.seed = new Binary(scanner.getValue(), "BASE64");
        }
        catch (Exception e)
        {
          throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}Seed");
        }
        scanner.takeCharacters();
        if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "Seed"))
        {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}Seed");
        }
      }
      if (scanner.atStartElement("http://www.w3.org/2000/09/xmldsig#", "PgenCounter"))
      {
        scanner.next();
        try
        {
          this.pgenCounter = new Binary(scanner.getValue(), "BASE64");
        }
        catch (Exception e)
        {
          throw new XMLScanException("Illegal value in {http://www.w3.org/2000/09/xmldsig#}PgenCounter");
        }
        scanner.takeCharacters();
        if (!scanner.takeEndElement("http://www.w3.org/2000/09/xmldsig#", "PgenCounter"))
        {
          throw new XMLScanException("Unexpected content in {http://www.w3.org/2000/09/xmldsig#}PgenCounter");
        }
      }
    }
    else
    {
      // Reached when Y is missing after the optional P, Q and G; the message names whatever
      // element or node the scanner is positioned on.
      throw new XMLScanException(new StringBuffer().append("Unexpected element: {").append(scanner.getNSURI()).append("}").append(scanner.getLCName()).toString());
    }
  }

  /**
   * Writes each child as an element carrying a namespace declaration when needed and its Binary
   * value as base64 text.
   */
  protected void writeContent(XMLWriter writer)   throws IOException
  {
    if (this.p != null)
    {
      // Asks the writer which prefix is currently bound to the xmldsig namespace; null means no
      // binding is in scope, so the element is written unprefixed with its own declaration.
      String prefixP = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareP = false;
      if (prefixP == null)
      {
        prefixP = "";
        // The namespace literal is non-empty, so declareP becomes true whenever no prefix was
        // found.
        declareP = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      // For example, a bound prefix "ds" gives "ds:P", and the empty prefix gives plain "P".
      String qualifiedP = prefixP.length() > 0 ? new StringBuffer().append(prefixP).append(":P").toString() : "P";
      writer.startElement(qualifiedP);
      if (declareP)
      {
        // The declaration is written directly after startElement so that it applies to this
        // element. Because a declaration is only needed when the prefix was reset to "", the
        // attribute written is always plain xmlns.
        writer.attribute(prefixP.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixP).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      // The text is the Binary encoded as base64 again, the counterpart of the BASE64 decoding in
      // readContent.
      writer.characters(this.p.toBase64String(false));
      writer.endElement(qualifiedP);
    }
    // Q and G follow the same prefix lookup, declaration and base64 steps as P.
    if (this.q != null)
    {
      String prefixQ = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareQ = false;
      if (prefixQ == null)
      {
        prefixQ = "";
        declareQ = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qualifiedQ = prefixQ.length() > 0 ? new StringBuffer().append(prefixQ).append(":Q").toString() : "Q";
      writer.startElement(qualifiedQ);
      if (declareQ)
      {
        writer.attribute(prefixQ.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixQ).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(this.q.toBase64String(false));
      writer.endElement(qualifiedQ);
    }
    if (this.g != null)
    {
      String prefixG = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareG = false;
      if (prefixG == null)
      {
        prefixG = "";
        declareG = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qualifiedG = prefixG.length() > 0 ? new StringBuffer().append(prefixG).append(":G").toString() : "G";
      writer.startElement(qualifiedG);
      if (declareG)
      {
        writer.attribute(prefixG.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixG).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(this.g.toBase64String(false));
      writer.endElement(qualifiedG);
    }
    // Y is written even when null, then empty, because the reader always requires it.
    String prefixY = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
    boolean declareY = false;
    if (prefixY == null)
    {
      prefixY = "";
      declareY = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
    }
    String qualifiedY = prefixY.length() > 0 ? new StringBuffer().append(prefixY).append(":Y").toString() : "Y";
    writer.startElement(qualifiedY);
    if (declareY)
    {
      writer.attribute(prefixY.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixY).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
    }
    if (this.y != null)
    {
      writer.characters(this.y.toBase64String(false));
    }
    writer.endElement(qualifiedY);
    // J, Seed and PgenCounter are written after Y, in the order readContent expects, so the output
    // can be read back.
    if (this.j != null)
    {
      String prefixJ = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareJ = false;
      if (prefixJ == null)
      {
        prefixJ = "";
        declareJ = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qualifiedJ = prefixJ.length() > 0 ? new StringBuffer().append(prefixJ).append(":J").toString() : "J";
      writer.startElement(qualifiedJ);
      if (declareJ)
      {
        writer.attribute(prefixJ.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixJ).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(this.j.toBase64String(false));
      writer.endElement(qualifiedJ);
    }
    if (this.seed != null)
    {
      String prefixSeed = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declareSeed = false;
      if (prefixSeed == null)
      {
        prefixSeed = "";
        declareSeed = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qualifiedSeed = prefixSeed.length() > 0 ? new StringBuffer().append(prefixSeed).append(":Seed").toString() : "Seed";
      writer.startElement(qualifiedSeed);
      if (declareSeed)
      {
        writer.attribute(prefixSeed.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixSeed).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(this.seed.toBase64String(false));
      writer.endElement(qualifiedSeed);
    }
    if (this.pgenCounter != null)
    {
      String prefixPgenCounter = writer.mapNamespaceURIToPrefix("http://www.w3.org/2000/09/xmldsig#");
      boolean declarePgenCounter = false;
      if (prefixPgenCounter == null)
      {
        prefixPgenCounter = "";
        declarePgenCounter = "http://www.w3.org/2000/09/xmldsig#".length() > 0;
      }
      String qualifiedPgenCounter = prefixPgenCounter.length() > 0 ? new StringBuffer().append(prefixPgenCounter).append(":PgenCounter").toString() : "PgenCounter";
      writer.startElement(qualifiedPgenCounter);
      if (declarePgenCounter)
      {
        writer.attribute(prefixPgenCounter.length() > 0 ? new StringBuffer().append("xmlns:").append(prefixPgenCounter).toString() : "xmlns", "http://www.w3.org/2000/09/xmldsig#");
      }
      writer.characters(this.pgenCounter.toBase64String(false));
      writer.endElement(qualifiedPgenCounter);
    }
  }

  public Binary getP()
  {
    return this.p;
  }

  /**
   * Setting a field to null makes writeContent leave out that element.
   */
  public void setP(Binary p)
  {
    this.p = p;
  }

  public Binary getQ()
  {
    return this.q;
  }

  public void setQ(Binary q)
  {
    this.q = q;
  }

  public Binary getG()
  {
    return this.g;
  }

  public void setG(Binary g)
  {
    this.g = g;
  }

  public Binary getY()
  {
    return this.y;
  }

  /**
   * Unlike the other setters, setY(null) does not remove the element: writeContent still emits Y,
   * with no text.
   */
  public void setY(Binary y)
  {
    this.y = y;
  }

  public Binary getJ()
  {
    return this.j;
  }

  public void setJ(Binary j)
  {
    this.j = j;
  }

  public Binary getSeed()
  {
    return this.seed;
  }

  public void setSeed(Binary seed)
  {
    this.seed = seed;
  }

  public Binary getPgenCounter()
  {
    return this.pgenCounter;
  }

  public void setPgenCounter(Binary pgenCounter)
  {
    this.pgenCounter = pgenCounter;
  }

}
