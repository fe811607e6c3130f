/*
 * Holds the fields of a mail receipt and converts them to and from XML child elements by
 * overriding readContent and writeContent of XMLMarshallableObject. readContent requires Server,
 * Greeting, Format, UseMailPackage and Encoding in that order. It then accepts optional Subject,
 * From, To, Date and MailID, all in the empty namespace. writeContent emits the same elements in
 * the same order and skips optional fields that are null. The private fields are the shared state:
 * readContent or the setters fill them, and writeContent or the getters read them.
 */
package com.sap.aii.af.sdk.xi.mo.ximail;

import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * Marshals only the child content; the enclosing element's name and namespace come from the
 * constructor arguments handled by the superclass.
 */
public class MailReceipt extends XMLMarshallableObject {    
    /**
     * Default namespace URI, local name and prefix for the enclosing element, used by the
     * no-argument constructor.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Mail/30";
    public static final String LCNAME  = "MailReceipt";
    public static final String PREFIX  = "xim";
  
    public MailReceipt() {
        this(NSURI, LCNAME, PREFIX);
    }
  
    /**
     * Lets the same content model appear under a different element name, namespace or prefix; the
     * children are still read and written in the empty namespace.
     */
    public MailReceipt(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);
    }

    /**
     * Reads children strictly in sequence: each atStartElement test looks only at the current
     * position, so a child out of order is not found where it is expected. The first five children
     * are required; a missing one raises an XMLScanException that names the element actually
     * found.
     */
    protected void readContent(XMLScanner scanner) throws XMLScanException {    
        String lsValue;
    
        // If the first child is not Server, control reaches the outermost else, which reports the
        // unexpected element's namespace and local name.
        if ( scanner.atStartElement("","Server"))
        {               
            if ( scanner.atStartElement("","Server"))
            {               
                // Moves past the start tag, then takes the text value and consumes the characters;
                // the matching end tag must come next or the scan fails.
                scanner.next();
                eServer = scanner.getValue();
                scanner.takeCharacters();
                if (!scanner.takeEndElement("","Server"))
                    throw new XMLScanException("Unexpected content in {}Server");
                if ( scanner.atStartElement("","Greeting"))
                {               
                    scanner.next();
                    eGreeting = scanner.getValue();
                    scanner.takeCharacters();
                    if (!scanner.takeEndElement("","Greeting"))
                        throw new XMLScanException("Unexpected content in {}Greeting");
                    if ( scanner.atStartElement("","Format"))
                    {               
                        scanner.next();
                        eFormat = scanner.getValue();
                        scanner.takeCharacters();
                        if (!scanner.takeEndElement("","Format"))
                            throw new XMLScanException("Unexpected content in {}Format");
                        if ( scanner.atStartElement("","UseMailPackage"))
                        {               
                            scanner.next();
                            lsValue = scanner.getValue();
                            // Only the exact strings "1" and "true" give true; "0", "false",
                            // "TRUE" or "yes" all give false, so case matters.
                            eUseMailPackage = lsValue.equals("1") || lsValue.equals("true");
                            scanner.takeCharacters();
                            if (!scanner.takeEndElement("","UseMailPackage"))
                                throw new XMLScanException("Unexpected content in {}UseMailPackage");
                            if ( scanner.atStartElement("","Encoding"))
                            {               
                                scanner.next();
                                eEncoding = scanner.getValue();
                                scanner.takeCharacters();
                                if (!scanner.takeEndElement("","Encoding"))
                                    throw new XMLScanException("Unexpected content in {}Encoding");
                                // From here each child is optional and tested in turn; an absent
                                // element is skipped. Order still matters: with From followed by
                                // Subject, the Subject check fails first, From is read, and the
                                // later Subject is left unread by this method.
                                if ( scanner.atStartElement("","Subject")) {               
                                    scanner.next();
                                    eSubject = scanner.getValue();
                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("","Subject"))
                                        throw new XMLScanException("Unexpected content in {}Subject");
                                }
                                if ( scanner.atStartElement("","From")) {
                                    scanner.next();
                                    eFrom = scanner.getValue();
                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("","From"))
                                        throw new XMLScanException("Unexpected content in {}From");
                                }
                                if ( scanner.atStartElement("","To")) {
                                    scanner.next();
                                    eTo = scanner.getValue();
                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("","To"))
                                        throw new XMLScanException("Unexpected content in {}To");
                                }
                                if ( scanner.atStartElement("","Date")) {
                                    scanner.next();
                                    try {
                                        // The text is parsed into a Datetime; a malformed value is
                                        // rethrown as an XMLScanException whose message names
                                        // Date, and the original exception is not attached.
                                        eDate = new Datetime(scanner.getValue());
                                    } catch (DatetimeFormatException dfe) {
                                        throw new XMLScanException("illegal value in {}Date");
                                    }
                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("","Date")) {
                                        throw new XMLScanException("Unexpected content in {}Date");
                                    }
                                }
                                if ( scanner.atStartElement("","MailID")) {
                                    scanner.next();
                                    eMailID = scanner.getValue();
                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("","MailID"))
                                        throw new XMLScanException("Unexpected content in {}MailID");
                                }
                            }
                            else
                                throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                                                 "}" + scanner.getLCName());
                        }
                        else
                            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                                             "}" + scanner.getLCName());
                 }
                    else
                        throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                                         "}" + scanner.getLCName());
                }
                else
                    throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                                     "}" + scanner.getLCName());
            }
            else
                throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                                 "}" + scanner.getLCName());
        }
        else
            throw new XMLScanException("Unexpected element: {" + scanner.getNSURI() +
                                             "}" + scanner.getLCName());
    }
  
    /**
     * Writes children in the order readContent expects them. Every block resolves a prefix for the
     * empty namespace, builds the qualified name, and writes start tag, text and end tag.
     */
    protected void writeContent(XMLWriter writer) throws IOException {
        String s;
        String qname;
        boolean genns;
        // Looks up a prefix already bound to the empty namespace. If none is bound (null), the
        // prefix becomes "" and genns stays false because "".length() is 0, so no xmlns attribute
        // is written and the name is unprefixed, e.g. "Server". A bound prefix "p" would give
        // "p:Server".
        s = writer.mapNamespaceURIToPrefix("");
        genns = false;
        if (s == null) {
            s = "";
            genns = "".length() > 0;
        }    
        qname = s.length() > 0? s+":Server":"Server";
        writer.startElement(qname);
        // Runs only when genns is true, which the assignment above never makes it; the declaration
        // would bind the prefix to the empty URI.
        if (genns)
            writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
        writer.characters(eServer);
        writer.endElement(qname);

        s = writer.mapNamespaceURIToPrefix("");
        genns = false;
        if (s == null) {
            s = "";
            genns = "".length() > 0;
        }    
        qname = s.length() > 0? s+":Greeting":"Greeting";
        writer.startElement(qname);
        if (genns)
            writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
        writer.characters(eGreeting);
        writer.endElement(qname);

        s = writer.mapNamespaceURIToPrefix("");
        genns = false;
        if (s == null) {
            s = "";
            genns = "".length() > 0;
        }    
        qname = s.length() > 0? s+":Format":"Format";
        writer.startElement(qname);
        if (genns)
            writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
        writer.characters(eFormat);
        writer.endElement(qname);

        s = writer.mapNamespaceURIToPrefix("");
        genns = false;
        if (s == null) {
            s = "";
            genns = "".length() > 0;
        }    
        qname = s.length() > 0? s+":UseMailPackage":"UseMailPackage";
        writer.startElement(qname);
        if (genns)
            writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
        // String.valueOf writes "true" or "false", both of which readContent maps back to the same
        // boolean.
        writer.characters(String.valueOf(eUseMailPackage));
        writer.endElement(qname);

        s = writer.mapNamespaceURIToPrefix("");
        genns = false;
        if (s == null) {
            s = "";
            genns = "".length() > 0;
        }    
        qname = s.length() > 0? s+":Encoding":"Encoding";
        writer.startElement(qname);
        if (genns)
            writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
        writer.characters(eEncoding);
        writer.endElement(qname);

        // Optional fields are written only when non-null, matching the optional checks in
        // readContent; the required fields above are written without a null check.
        if (eSubject != null) {
            s = writer.mapNamespaceURIToPrefix("");
            genns = false;
            if (s == null) {
                s = "";
                genns = "".length() > 0;
            }    
            qname = s.length() > 0? s+":Subject":"Subject";
            writer.startElement(qname);
            if (genns)
                writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
            writer.characters(eSubject);
            writer.endElement(qname);
        }
        if (eFrom != null) {
            s = writer.mapNamespaceURIToPrefix("");
            genns = false;
            if (s == null) {
                s = "";
                genns = "".length() > 0;
            }    
            qname = s.length() > 0? s+":From":"From";
            writer.startElement(qname);
            if (genns)
                writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
            writer.characters(eFrom);
            writer.endElement(qname);
        }
        if (eTo != null) {
            s = writer.mapNamespaceURIToPrefix("");
            genns = false;
            if (s == null) {
                s = "";
                genns = "".length() > 0;
            }    
            qname = s.length() > 0? s+":To":"To";
            writer.startElement(qname);
            if (genns)
                writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
            writer.characters(eTo);
            writer.endElement(qname);
        }

        if (eDate != null) {
            s = writer.mapNamespaceURIToPrefix("");
            genns = false;
            if (s == null) {
                s = "";
                genns = "".length() > 0;
            }    
            qname = s.length() > 0? s+":Date":"Date";
            writer.startElement(qname);
            if (genns)
                writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
            // The date is written in the text form produced by Datetime.toString.
            writer.characters(eDate.toString());
            writer.endElement(qname);
        }
        if (eMailID != null) {
            s = writer.mapNamespaceURIToPrefix("");
            genns = false;
            if (s == null) {
                s = "";
                genns = "".length() > 0;
            }    
            qname = s.length() > 0? s+":MailID":"MailID";
            writer.startElement(qname);
            if (genns)
                writer.attribute((s.length() > 0 ? "xmlns:" + s : "xmlns"), "");
            writer.characters(eMailID);
            writer.endElement(qname);
        }
    }
  
    /**
     * Values of the five required children; writeContent always emits them.
     */
    private String eServer;
    private String eGreeting;
    private String eFormat;
    /**
     * Defaults to false, so an unset receipt writes "false" for UseMailPackage.
     */
    private boolean eUseMailPackage;
    private String eEncoding;
  
    /**
     * Values of the optional children; null means the element is absent on read and omitted on
     * write.
     */
    private String eSubject;
    private String eFrom;
    private String eTo;
    private Datetime eDate;
    private String eMailID;


    public String getServer() {
        return eServer;
    }
    /**
     * Setters store values without validation; a null here still reaches writeContent, which
     * writes Server without checking for null.
     */
    public void setServer(String eServer) {
        this.eServer = eServer;
    }
    public String getGreeting() {
        return eGreeting;
    }
    public void setGreeting(String eGreeting) {
        this.eGreeting = eGreeting;
    }
    public String getFormat() {
        return eFormat;
    }
    public void setFormat(String eFormat) {
        this.eFormat = eFormat;
    }
    /**
     * Returns the value parsed from "1" or "true", or the value set directly; false unless one of
     * these made it true.
     */
    public boolean getUseMailPackage() {
        return eUseMailPackage;
    }
    public void setUseMailPackage(boolean eUseMailPackage) {
        this.eUseMailPackage = eUseMailPackage;
    }
    public String getEncoding() {
        return eEncoding;
    }
    public void setEncoding(String eEncoding) {
        this.eEncoding = eEncoding;
    }
    public String getSubject() {
        return eSubject;
    }
    public void setSubject(String eSubject) {
        // Setting null removes Subject from the written output.
        this.eSubject = eSubject;
    }
    public String getFrom() {
        return eFrom;
    }
    public void setFrom(String eFrom) {
        this.eFrom = eFrom;
    }
    public String getTo() {
        return eTo;
    }
    public void setTo(String eTo) {
        this.eTo = eTo;
    }
    public Datetime getDate() {
        return eDate;
    }
    /**
     * Takes an already-parsed Datetime; null omits the Date element on write.
     */
    public void setDate(Datetime eDate) {
        this.eDate = eDate;
    }
    public String getMailID() {
        return eMailID;
    }
    /**
     * Setting null removes MailID from the written output; it is the last child written and read.
     */
    public void setMailID(String eMailID) {
        this.eMailID = eMailID;
    }
  
}
