/*
 * Represents one fetched mail item. It carries a status string and a GUID id as attributes, plus
 * optional Subject, From, To and Message_ID text children. Attributes are read by scanning the
 * whole attribute set, and children by checking each name once in a fixed order. Writing follows
 * the same order and skips unset children, so an item that was read writes back with the same
 * child sequence. Instances are created by FetchedMessages while reading and by
 * FetchReport.additem while building a report.
 */
package com.sap.aii.messaging.mo.ximail;

import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;

public class FetchedMessage
        extends XMLMarshallableObject
{

    public static final String NSURI = "http://sap.com/xi/XI/Mail/30";

    public static final String LCNAME = "FetchedMessage";

    public static final String PREFIX = "xim";


    //========== Attributes
    private String astatus;
    /**
     * Parsed from the id attribute by GUIDFactory. writeAttributes calls toString on it, so it
     * must be set before marshalling.
     */
    private IGUID aid;

    //========== Content Elements
    private String eSubject;
    private String eFrom;
    private String eTo;
    private String eMessage_ID;

    public FetchedMessage()
    {
        this(NSURI, LCNAME, PREFIX);
    }

    /**
     * The three-argument form lets a parent give the element a different name and namespace.
     * FetchedMessages and FetchReport use it to name items item, in the empty namespace with an
     * empty prefix.
     */
    public FetchedMessage(String nsuri,
                          String lcname,
                          String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }


    //========== Content Handling

    protected void readAttributes(XMLScanner scanner)
            throws XMLScanException
    {
        // Every attribute is examined, but only the unqualified status and id are taken. Any other
        // attribute is ignored, and an attribute missing from the input leaves its field as it
        // was.
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            if (ansuri.equals("") &&
                    alcname.equals("status"))
            {
                astatus = avalue;
            }
            else if (ansuri.equals("") &&
                    alcname.equals("id"))
            {
                try
                {
                    // An id that GUIDFactory cannot parse becomes an XMLScanException, and the
                    // GUIDFormatException is not kept.
                    aid = GUIDFactory.getInstance().parseGUID(avalue);
                }
                catch (GUIDFormatException e)
                {
                    throw new XMLScanException("illegal value in @{}id");
                }
            }
        }
    }

    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        // Both attributes are always written, whether or not they were present when read.
        writer.attribute("status", astatus);
        writer.attribute("id", aid.toString());
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // Children are optional but are read only in the order Subject, From, To, Message_ID, and
        // each is checked once. For input From then Subject, the Subject check fails, From is
        // read, and Subject is left unread in the scanner. If the first child is none of these
        // four, nothing is read and no exception is thrown here.
        if (scanner.atStartElement("", "Subject") ||
                scanner.atStartElement("", "From") ||
                scanner.atStartElement("", "To") ||
                scanner.atStartElement("", "Message_ID"))
        {
            if (scanner.atStartElement("", "Subject"))
            {
                // next enters the element, getValue gives its text, and takeCharacters consumes it
                // so the end tag can be matched. Content beyond plain text makes takeEndElement
                // fail, which throws.
                scanner.next();
                eSubject = scanner.getValue();
                scanner.takeCharacters();
                if (!scanner.takeEndElement("", "Subject"))
                    throw new XMLScanException("Unexpected content in {}Subject");
            }
            if (scanner.atStartElement("", "From"))
            {
                scanner.next();
                eFrom = scanner.getValue();
                scanner.takeCharacters();
                if (!scanner.takeEndElement("", "From"))
                    throw new XMLScanException("Unexpected content in {}From");
            }
            if (scanner.atStartElement("", "To"))
            {
                scanner.next();
                eTo = scanner.getValue();
                scanner.takeCharacters();
                if (!scanner.takeEndElement("", "To"))
                    throw new XMLScanException("Unexpected content in {}To");
            }
            if (scanner.atStartElement("", "Message_ID"))
            {
                scanner.next();
                eMessage_ID = scanner.getValue();
                scanner.takeCharacters();
                if (!scanner.takeEndElement("", "Message_ID"))
                    throw new XMLScanException("Unexpected content in {}Message_ID");
            }
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException
    {
        // Only non-null children are written, in the same order readContent accepts. Each one asks
        // the writer for the prefix of the empty namespace and writes the bare name when no prefix
        // is bound.
        if (eSubject != null)
        {
            String peSubject = writer.mapNamespaceURIToPrefix("");
            boolean nsSubject = false;
            if (peSubject == null)
            {
                peSubject = "";
                nsSubject = (peSubject.length() > 0);
            }
            String qSubject = (peSubject.length() > 0) ? (new StringBuffer().append(peSubject).append(":").append("Subject").toString()) : "Subject";
            writer.startElement(qSubject);
            if (nsSubject)
                writer.attribute((peSubject.length() > 0) ? (new StringBuffer().append("xmlns:").append(peSubject).toString()) : "xmlns", "");
            writer.characters(eSubject);
            writer.endElement(qSubject);
        }
        if (eFrom != null)
        {
            String peFrom = writer.mapNamespaceURIToPrefix("");
            boolean nsFrom = false;
            if (peFrom == null)
            {
                peFrom = "";
                nsFrom = (peFrom.length() > 0);
            }
            String qFrom = (peFrom.length() > 0) ? (new StringBuffer().append(peFrom).append(":").append("From").toString()) : "From";
            writer.startElement(qFrom);
            if (nsFrom)
                writer.attribute((peFrom.length() > 0) ? (new StringBuffer().append("xmlns:").append(peFrom).toString()) : "xmlns", "");
            writer.characters(eFrom);
            writer.endElement(qFrom);
        }
        if (eTo != null)
        {
            String peTo = writer.mapNamespaceURIToPrefix("");
            boolean nsTo = false;
            if (peTo == null)
            {
                peTo = "";
                nsTo = (peTo.length() > 0);
            }
            String qTo = (peTo.length() > 0) ? (new StringBuffer().append(peTo).append(":").append("To").toString()) : "To";
            writer.startElement(qTo);
            if (nsTo)
                writer.attribute((peTo.length() > 0) ? (new StringBuffer().append("xmlns:").append(peTo).toString()) : "xmlns", "");
            writer.characters(eTo);
            writer.endElement(qTo);
        }
        if (eMessage_ID != null)
        {
            String peMessage_ID = writer.mapNamespaceURIToPrefix("");
            boolean nsMessage_ID = false;
            if (peMessage_ID == null)
            {
                peMessage_ID = "";
                nsMessage_ID = (peMessage_ID.length() > 0);
            }
            String qMessage_ID = (peMessage_ID.length() > 0) ? (new StringBuffer().append(peMessage_ID).append(":").append("Message_ID").toString()) : "Message_ID";
            writer.startElement(qMessage_ID);
            if (nsMessage_ID)
                writer.attribute((peMessage_ID.length() > 0) ? (new StringBuffer().append("xmlns:").append(peMessage_ID).toString()) : "xmlns", "");
            writer.characters(eMessage_ID);
            writer.endElement(qMessage_ID);
        }
    }


    //========== Accessors

    public String getstatus()
    {
        return astatus;
    }

    /**
     * setstatus and setid only store the value without any check. A null id is therefore accepted
     * here and only fails later in writeAttributes.
     */
    public void setstatus(String astatus)
    {
        this.astatus = astatus;
    }

    public IGUID getid()
    {
        return aid;
    }

    public void setid(IGUID aid)
    {
        this.aid = aid;
    }

    public String getSubject()
    {
        return eSubject;
    }

    public void setSubject(String eSubject)
    {
        this.eSubject = eSubject;
    }

    public String getFrom()
    {
        return eFrom;
    }

    public void setFrom(String eFrom)
    {
        this.eFrom = eFrom;
    }

    public String getTo()
    {
        return eTo;
    }

    public void setTo(String eTo)
    {
        this.eTo = eTo;
    }

    public String getMessage_ID()
    {
        return eMessage_ID;
    }

    public void setMessage_ID(String eMessage_ID)
    {
        this.eMessage_ID = eMessage_ID;
    }

}
