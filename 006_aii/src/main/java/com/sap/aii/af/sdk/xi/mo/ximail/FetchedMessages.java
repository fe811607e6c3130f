/*
 * Binds an element that has integer new and total attributes and a list of item children, each of
 * which is read and written as a FetchedMessage. Unmarshalling sets the counts from the attributes
 * and then appends each consecutive item element to eitems in document order. Marshalling writes
 * both counts and then each item in list order. getitems returns the same Vector that setitems
 * stores, so callers that add to it change what gets written.
 */
package com.sap.aii.af.sdk.xi.mo.ximail;

public class FetchedMessages
      extends com.sap.aii.af.sdk.xi.util.XMLMarshallableObject
{
  public final static String NSURI  = "http://sap.com/xi/XI/Mail/30";
  public final static String LCNAME = "FetchedMessages";
  public final static String PREFIX = "xim";

  /**
   * Both counts stay 0 when their attribute is absent, and that 0 is still written because
   * writeAttributes always emits both.
   */
  private int anew;
  private int atotal;

  private java.util.Vector eitems = new java.util.Vector();

  /**
   * Creates an instance of this class.
   */
  public FetchedMessages()
  {
    this(NSURI, LCNAME, PREFIX);
  }

  /**
   * Creates an instance of this class.
   * @param nsuri The namespace URI of the element
   * @param lcname The local name of the element
   * @param defaultPrefix The default prefix to use for this element if the
   *   surrounding XML document does not get into conflict with it
   */
  public FetchedMessages(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Reads the new and total count attributes.
   */
  protected void readAttributes(com.sap.aii.af.sdk.xi.util.XMLScanner src)
      throws com.sap.aii.af.sdk.xi.util.XMLScanException
  {
    com.sap.aii.af.sdk.xi.util.XMLScanner.AttributeSet attrs = src.getAttributes();
    // Only unprefixed new and total are used and other attributes are ignored; if one is repeated,
    // the last value wins.
    for (int ai=0; ai < attrs.size(); ai++)
    {
       java.lang.String ansuri = attrs.getNSURI(ai);
       java.lang.String alcname = attrs.getLCName(ai);
       java.lang.String avalue = attrs.getValue(ai);
       if (ansuri.equals("") && alcname.equals("new"))
       {
          try
          {
            // parseInt accepts a sign, so new="-3" stores -3. A value outside int range, such as
            // "3000000000", throws NumberFormatException, which becomes a scan exception.
            anew = Integer.parseInt(avalue);
          }
          catch (NumberFormatException ex)
          {
            throw new com.sap.aii.af.sdk.xi.util.XMLScanException("illegal value in @{}new");
          }
       } else
       {
          if (ansuri.equals("") && alcname.equals("total"))
          {
             try
             {
               atotal = Integer.parseInt(avalue);
             }
             catch (NumberFormatException ex)
             {
               throw new com.sap.aii.af.sdk.xi.util.XMLScanException("illegal value in @{}total");
             }
          }
       }
    }
  }

  protected void writeAttributes(com.sap.aii.af.sdk.xi.util.XMLWriter dest)
      throws java.io.IOException
  {
    dest.attribute("new", java.lang.Integer.toString(anew));
    dest.attribute("total", java.lang.Integer.toString(atotal));
  }

  /**
   * Reads any number of item child elements.
   */
  protected void readContent(com.sap.aii.af.sdk.xi.util.XMLScanner src)
      throws com.sap.aii.af.sdk.xi.util.XMLScanException
  {
    // Reading stops at the first element that is not an unprefixed item. With no items, the list
    // is left unchanged and no error is raised.
    if (src.atStartElement("", "item"))
    {
      while (src.atStartElement("", "item"))
      {
        FetchedMessage eitem =
                new FetchedMessage("", "item", "");
        eitem.unmarshal(src);
        eitems.addElement(eitem);
      }
    }
  }

  protected void writeContent(com.sap.aii.af.sdk.xi.util.XMLWriter dest)
      throws java.io.IOException
  {
    // setitems may have stored null, in which case no items are written.
    if (eitems != null)
    {
      for (int i = 0; i < eitems.size(); i++)
      {
        FetchedMessage eitem =
                (FetchedMessage) (eitems.elementAt(i));
        eitem.marshal(dest);
      }
    }
  }

  public int getnew()
  {
    return this.anew;
  }
  
  public void setnew(int anew)
  {
    this.anew = anew;
  }

  public int gettotal()
  {
    return this.atotal;
  }
  
  public void settotal(int atotal)
  {
    this.atotal = atotal;
  }

  public java.util.Vector getitems()
  {
    return this.eitems;
  }
  
  public void setitems(java.util.Vector eitems)
  {
    this.eitems = eitems;
  }
}
