/*
 * Reads and writes a WS-Security UsernameToken element with an unqualified Id attribute and two
 * text children, Username then Password, both in this element's namespace. readContent accepts
 * only that order and throws XMLScanException on any other first or second child, or on non-text
 * content inside them. writeContent always writes both children, takes a prefix from the writer,
 * and declares the namespace on a child when no prefix is mapped.
 */
package com.sap.aii.af.sdk.xi.mo.wss;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * The Java Document class for s UsernameToken header
 * extension element defined in WS-Security SOAP Message 
 * Security.
 * 
 */

public class UsernameToken extends XMLMarshallableObject 
{
    /** The element's namespace URI */
    private static String NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    /** The element's local name */
    private static String LCNAME = "UsernameToken";
    /** The element's default prefix */
    private static String PREFIX = "wsse";

    // actual data:
    //
    /** The element's Id attribute. */
    private String aId;
    /** The element's Username child */
    private String eUsername;
    /** The element's Password child */
    private String ePassword;

    public UsernameToken()
    {
        this(NSURI, LCNAME, PREFIX);
    }

    public UsernameToken(String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri, lcname, defaultPrefix);
    }

    protected void readAttributes(XMLScanner scanner) throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for (int ai = 0; ai < attrs.size(); ai++)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);
            // Only an unqualified Id is kept. A wsu:Id or any other attribute is dropped on
            // reading.
            if (ansuri.equals("") && alcname.equals("Id"))
            {
                this.aId = avalue;
            }
        }
    }

    protected void writeAttributes(XMLWriter writer) throws IOException
    {
        if (this.aId != null)
        {
            writer.attribute("Id", this.aId);
        }
    }

    protected void readContent(XMLScanner scanner) throws XMLScanException
    {
        // Username must be the first child. An element such as Nonce in its place ends reading
        // with an error that names it.
        if (!scanner.atStartElement(this.nsuri, "Username"))
            throw new XMLScanException(
                "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
        else
        {
            if (!scanner.atStartElement(this.nsuri, "Username"))
            {
                throw new XMLScanException(
                    "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
            }
            else
            {
                // next moves from the Username start tag to its text, whose value is taken before
                // takeCharacters consumes it. takeEndElement then reports false if anything other
                // than the Username end tag follows, such as a nested element.
                scanner.next();
                this.eUsername = scanner.getValue();
                scanner.takeCharacters();
                boolean taken = scanner.takeEndElement(this.nsuri, "Username");
                if (!taken)
                {
                    throw new XMLScanException(
                        "Unexpected content in {" + this.nsuri + "}Username");
                }
            }

            // Password must follow Username directly and is read the same way. Nothing after
            // Password is checked here.
            if (!scanner.atStartElement(this.nsuri, "Password"))
            {
                throw new XMLScanException(
                    "Unexpected element: {" + scanner.getNSURI() + "}" + scanner.getLCName());
            }
            else
            {
                scanner.next();
                this.ePassword = scanner.getValue();
                scanner.takeCharacters();
                boolean taken = scanner.takeEndElement(this.nsuri, "Password");
                if (!taken)
                {
                    throw new XMLScanException(
                        "Unexpected content in {" + this.nsuri + "}Password");
                } 
            }
        }
    }

    protected void writeContent(XMLWriter writer) throws IOException
    {
        boolean nsUsername = false;
        // A null prefix means the namespace is not mapped in the writer, so Username is written
        // unprefixed and, unless nsuri is empty, gets its own xmlns declaration. Example: with
        // wsse mapped the tag is wsse:Username; with nothing mapped it is Username with xmlns set
        // to the secext URI; with an empty-string prefix it is plain Username with no declaration,
        // relying on the default namespace already in scope.
        String peUsername = writer.mapNamespaceURIToPrefix(this.nsuri);
        if (peUsername == null)
        {
            peUsername = "";
            nsUsername = (this.nsuri.length() > 0);
        }

        String qUsername =
            (peUsername.length() > 0) ? (peUsername + ':' + "Username") : "Username";
        writer.startElement(qUsername);

        if (nsUsername)
        {
            writer.attribute((peUsername.length() > 0) ? ("xmlns" + ':' + peUsername) : "xmlns", this.nsuri);
        }
        writer.characters(this.eUsername);
        writer.endElement(qUsername);

        // The prefix is looked up again rather than reused. A declaration made on Username covers
        // only that child, so Password needs its own.
        boolean nsPassword = false;
        String pePassword = writer.mapNamespaceURIToPrefix(this.nsuri);
        if (pePassword == null)
        {
            pePassword = "";
            nsPassword = (this.nsuri.length() > 0);
        }
        String qPassword =
            (pePassword.length() > 0) ? (pePassword + ':' + "Password") : "Password";
        writer.startElement(qPassword);

        if (nsPassword)
        {
            writer.attribute((pePassword.length() > 0) ? ("xmlns" + ':' + pePassword) : "xmlns", this.nsuri);
        }
        writer.characters(this.ePassword);
        writer.endElement(qPassword);
    }

    public String getId()
    {
        return this.aId;
    }

    public void setId(String aId)
    {
        this.aId = aId;
    }

    public String getUsername()
    {
        return this.eUsername;
    }

    public void setUsername(String eUsername)
    {
        this.eUsername = eUsername;
    }

    public String getPassword()
    {
        return this.ePassword;
    }

    public void setPassword(String ePassword)
    {
        this.ePassword = ePassword;
    }
}
