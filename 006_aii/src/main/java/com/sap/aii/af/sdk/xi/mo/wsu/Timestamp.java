/*
 * Reads and writes the wsu Timestamp header item: a required Created, an optional Expires, any
 * number of Received elements, a wsu Id, and other attributes kept as namespace bindings.
 * readAttributes clears the NamespaceContext and then refills it and the Id. writeAttributes
 * writes the base attributes, then the Id, then one attribute per binding. readContent builds each
 * child as an AttributedDateTime in this element's namespace with its default prefix, and
 * writeContent emits Created, then Expires, then each Received. setNamespaceURI carries a new
 * namespace to every child that is present, and both attribute methods trace entry and exit.
 */
package com.sap.aii.af.sdk.xi.mo.wsu;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.mo.NamespaceBinding;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 The Java Document class for XI header Timestamp.
 */
public class Timestamp extends ItemObject
{
  /** Version identification. */
  public static final String VERSION_ID =
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/wsu/Timestamp.java#1 $";

  /** The trace location. */
  private static final Trace TRACE =
    new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/wsu/Timestamp.java#1 $");

  /** The element's namespace URI */
  public static final String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  /** Alternative wsu namespace URI with a www. host prefix */
  public static String NSURI0 = "http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
  public static String NSURI_MS4 = "http://schemas.xmlsoap.org/ws/2003/04/utility";
  public static String NSURI_MS6 = "http://schemas.xmlsoap.org/ws/2003/06/utility";
  public static String NSURI_MS7 = "http://schemas.xmlsoap.org/ws/2003/07/utility";

  /** The element's local name */
  public static final String LCNAME = "Timestamp";
  /** The element's default prefix */
  public static final String PREFIX = "wsu";

  // Attributes
  /** The element's wsu:Id attribute. */
  private String aWsuId;

  /**
   * Shared by readAttributes, which fills it, and writeAttributes, which writes it back. One
   * instance lives as long as the Timestamp and is cleared on each read.
   */
  private NamespaceContext context = new NamespaceContext();

  // Children

  private AttributedDateTime eCreated;
  private AttributedDateTime eExpires;
  /** The element's Receiveds child(ren) */
  private Vector<AttributedDateTime> eReceiveds = new Vector<>();

  // methods //////////////////////////////////////////////////////////////////
  public Timestamp()
  {
    this(NSURI, LCNAME, PREFIX);
  }

  public Timestamp(String nsuri, String lcname, String defaultPrefix)
  {
    super(nsuri, lcname, defaultPrefix);
  }

  /**
   * Created and Expires may be null if never read or set, so only children that are present are
   * updated. This keeps them in the namespace readContent looks them up in.
   */
  public void setNamespaceURI(String nsuri)
  {
    super.setNamespaceURI(nsuri);

    if (this.eCreated != null)
    {
      this.eCreated.setNamespaceURI(nsuri);
    }
    if (this.eExpires != null)
    {
      this.eExpires.setNamespaceURI(nsuri);
    }

    Iterator<AttributedDateTime> elIter = this.eReceiveds.iterator();
    while (elIter.hasNext())
    {
      elIter.next().setNamespaceURI(nsuri);
    }
  }

  protected void readContent(XMLScanner scanner) throws XMLScanException
  {
    // A fresh list replaces the Receiveds on every read, so earlier entries, and any list given to
    // setReceiveds, are dropped rather than added to.
    this.eReceiveds = new Vector<>();
    while (!scanner.atEndElement())
    {
      // Created must open the content. Any other first child, including Expires, makes reading
      // fail.
      if (!scanner.atStartElement(this.nsuri, "Created"))
      {
        throw new XMLScanException(
          "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
      }
      else
      {
        // Children take this element's default prefix, not the prefix the scanner has in scope.
        this.eCreated = new AttributedDateTime(this.nsuri, "Created", this.defaultPrefix);
        this.eCreated.unmarshal(scanner);
      }

      // Expires and Received are optional. When present they must come after Created and in this
      // order, since an Expires after a Received starts a new pass that requires Created.
      if (scanner.atStartElement(this.nsuri, "Expires"))
      {
        this.eExpires = new AttributedDateTime(this.nsuri, "Expires", this.defaultPrefix);
        this.eExpires.unmarshal(scanner);
      }

      if (scanner.atStartElement(this.nsuri, "Received"))
      {
        AttributedDateTime eReceived = new AttributedDateTime(this.nsuri, "Received", this.defaultPrefix);
        eReceived.unmarshal(scanner);
        this.eReceiveds.addElement(eReceived);
      }
    }
  }

  protected void writeContent(XMLWriter writer) throws IOException
  {
    // Created is written unconditionally, so it must be set before writing.
    this.eCreated.marshal(writer);

    if (this.eExpires != null)
    {
      this.eExpires.marshal(writer);
    }

    // The null check covers a null list passed to setReceiveds.
    if (this.eReceiveds != null)
    {
      AttributedDateTime eReceived;
      for (int i = 0; i < this.eReceiveds.size(); i++)
      {
        eReceived = this.eReceiveds.elementAt(i);
        eReceived.marshal(writer);
      }
    }
  }

  /**
   * The Id in this element's namespace is kept as the Id. Every other attribute whose local name is
   * not the default prefix is stored as a binding from that name to its value. Only the first
   * binding per name is kept. Bindings are cleared first so a reused object does not carry over
   * the previous item's bindings.
   */
  protected void readAttributes(XMLScanner scanner)
      throws XMLScanException
  {
    final String SIG = "readAttributes(XMLScanner)";
    TRACE.entering(SIG, new Object[]{scanner});

    try
    {
      // Force unbinding of all namespaces bound on previously read item.
      this.context.clearBindings();

      XMLScanner.AttributeSet itemAttributes = scanner.getAttributes();
      int len = itemAttributes.size();
      for (int i = 0; i < len; i++)
      {
        String alcname = itemAttributes.getLCName(i);

        // Id counts only in this element's namespace. Example: with nsuri set to the wsu URI,
        // wsu:Id sets aWsuId, but an unqualified Id falls through and is stored as a binding named
        // Id.
        if (this.nsuri.equals(itemAttributes.getNSURI(i)) && "Id".equals(alcname))
        {
          this.aWsuId = itemAttributes.getValue(i);
        }
        else if (!this.defaultPrefix.equals(alcname))
        {
          // Reached for any attribute that is not the Id in this namespace and whose local name is
          // not the default prefix. An attribute named wsu, for example, is skipped altogether.
          String ansuri = itemAttributes.getNSURI(i);
          String avalue = itemAttributes.getValue(i);

          boolean prefixBound = this.context.prefixBound(alcname);

          TRACE.debugT(SIG, Categories.XI_SDK, "Timestamp header item attribute NSURI={0}; LCName={1}; value={2}; prefixBound:{3}",
            new Object[]{ansuri, alcname, avalue, Boolean.valueOf(prefixBound)});
          if (!prefixBound)
          {
            this.context.setBinding(alcname, avalue);
          }
        }
      }
    }
    finally
    {
      TRACE.exiting(SIG);
    }
  }

  protected void writeAttributes(XMLWriter writer)
      throws IOException
  {
    final String SIG = "writeAttributes(XMLWriter)";
    TRACE.entering(SIG, new Object[]{writer});

    try
    {
      super.writeAttributes(writer);

      if (this.aWsuId != null)
      {
        // Id is written with the default prefix, for example wsu:Id. This method itself declares
        // no namespace for that prefix.
        writer.attribute(this.defaultPrefix + ":Id", this.aWsuId);
      }

      for (NamespaceBinding nsbind : this.context.getBindings())
      {
        String pfx = nsbind.getPrefix();
        // Each binding becomes an attribute named defaultPrefix:name, with the bound URI as its
        // value. Example: under prefix wsu, a binding for s yields wsu:s, and a binding with an
        // empty name yields just wsu.
        String attrNs = pfx.length() > 0 ? this.defaultPrefix + ':' + pfx : this.defaultPrefix;
        TRACE.debugT(
          SIG,
          "Timestamp -- writing '" + attrNs + '\'');
        writer.attribute(attrNs, nsbind.getURI());
      }
    }
    finally
    {
      TRACE.exiting(SIG);
    }
  }

  public void setWsuId(String aWsuId)
  {
    this.aWsuId = aWsuId;
  }

  public String getWsuId()
  {
    return this.aWsuId;
  }

//------------------------------------------------------------------------------
  public AttributedDateTime getCreated()
  {
    return this.eCreated;
  }

  public void setCreated(AttributedDateTime eCreated)
  {
    this.eCreated = eCreated;
  }

//------------------------------------------------------------------------------
  public AttributedDateTime getExpires()
  {
    return this.eExpires;
  }

  public void setExpires(AttributedDateTime eExpires)
  {
    this.eExpires = eExpires;
  }

//------------------------------------------------------------------------------
  public Vector<AttributedDateTime> getReceiveds()
  {
    return this.eReceiveds;
  }

  public void setReceiveds(Vector<AttributedDateTime> eReceiveds)
  {
    this.eReceiveds = eReceiveds;
  }
}
