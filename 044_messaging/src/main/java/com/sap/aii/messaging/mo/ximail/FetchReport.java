/*
 * Models a mail fetch report with a server, greeting, user, date and a nested list of fetched
 * messages, and converts it between XML and objects. readContent requires the five children in a
 * fixed order, all in the empty namespace, and hands the Messages element to FetchedMessages;
 * writeContent emits them in the same order. The static create method builds a ready report with
 * an empty item list, and the count and item helpers then delegate to that FetchedMessages
 * instance. toBinary marshals the whole report into a UTF-8 byte buffer.
 */
package com.sap.aii.messaging.mo.ximail;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.util.Datetime;
import com.sap.aii.messaging.util.DatetimeFormatException;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class FetchReport extends XMLMarshallableObject
{

    public static final String NSURI = "http://sap.com/xi/XI/Mail/30";

    public static final String LCNAME = "FetchReport";

    public static final String PREFIX = "xim";


    //========== Content Elements
    private String eServer;
    private String eGreeting;
    private String eUser;
    private Datetime eDate;
    /**
     * This is the nested list that getnew, settotal, additem and the other item helpers work on.
     * Until create, setMessages or unmarshalling sets it, those helpers and writeContent throw
     * NullPointerException.
     */
    private FetchedMessages eMessages;


    //========== Constructors

    public FetchReport()
    {
        this(NSURI,LCNAME,PREFIX);
    }

    public FetchReport(String nsuri,
                       String lcname,
                       String defaultPrefix)
    {
        super(nsuri,lcname,defaultPrefix);
    }


    //========== Content Handling

    protected void readContent(XMLScanner scanner)
            throws XMLScanException
    {
        // Every child is required and the order is fixed: Server, Greeting, User, Date, Messages.
        // The first child that is missing or out of place throws an exception naming the element
        // the scanner stands on.
        if(scanner.atStartElement("","Server"))
        {
            if(scanner.atStartElement("","Server"))
            {
                // next moves into the element so that getValue returns its text. takeCharacters
                // then consumes that text so the end tag can be matched. Greeting, User and Date
                // below follow the same pattern.
                scanner.next();
                eServer = scanner.getValue();
                scanner.takeCharacters();
                // If anything other than plain text stands before the end tag, takeEndElement
                // returns false and the read fails.
                if(!scanner.takeEndElement("","Server"))
                    throw new XMLScanException("Unexpected content in {}Server");
                if(scanner.atStartElement("","Greeting"))
                {
                    scanner.next();
                    eGreeting = scanner.getValue();
                    scanner.takeCharacters();
                    if(!scanner.takeEndElement("","Greeting"))
                        throw new XMLScanException("Unexpected content in {}Greeting");
                    if(scanner.atStartElement("","User"))
                    {
                        scanner.next();
                        eUser = scanner.getValue();
                        scanner.takeCharacters();
                        if(!scanner.takeEndElement("","User"))
                            throw new XMLScanException("Unexpected content in {}User");
                        if(scanner.atStartElement("","Date"))
                        {
                            scanner.next();
                            try
                            {
                                // The text is parsed into a Datetime. A format error becomes an
                                // XMLScanException, and the original exception is not kept.
                                eDate = new Datetime(scanner.getValue());
                            }
                            catch(DatetimeFormatException e)
                            {
                                throw new XMLScanException("illegal value in {}Date");
                            }
                            scanner.takeCharacters();
                            if(!scanner.takeEndElement("","Date"))
                                throw new XMLScanException("Unexpected content in {}Date");
                            if(scanner.atStartElement("","Messages"))
                            {
                                // Messages is read into a FetchedMessages named Messages with an
                                // empty namespace and an empty prefix, which matches the object
                                // that create builds.
                                eMessages = new FetchedMessages("","Messages","");
                                eMessages.unmarshal(scanner);
                            }
                            else
                                throw new XMLScanException(new StringBuffer()
                                        .append("Unexpected element: {")
                                        .append(scanner.getNSURI())
                                        .append("}")
                                        .append(scanner.getLCName())
                                        .toString());
                        }
                        else
                            throw new XMLScanException(new StringBuffer()
                                    .append("Unexpected element: {")
                                    .append(scanner.getNSURI())
                                    .append("}")
                                    .append(scanner.getLCName())
                                    .toString());
                    }
                    else
                        throw new XMLScanException(new StringBuffer()
                                .append("Unexpected element: {")
                                .append(scanner.getNSURI())
                                .append("}")
                                .append(scanner.getLCName())
                                .toString());
                }
                else
                    throw new XMLScanException(new StringBuffer()
                            .append("Unexpected element: {")
                            .append(scanner.getNSURI())
                            .append("}")
                            .append(scanner.getLCName())
                            .toString());
            }
            else
                throw new XMLScanException(new StringBuffer()
                        .append("Unexpected element: {")
                        .append(scanner.getNSURI())
                        .append("}")
                        .append(scanner.getLCName())
                        .toString());
        }
        else
            throw new XMLScanException(new StringBuffer()
                    .append("Unexpected element: {")
                    .append(scanner.getNSURI())
                    .append("}")
                    .append(scanner.getLCName())
                    .toString());
    }

    protected void writeContent(XMLWriter writer)
            throws IOException
    {
        // The writer is asked for the prefix bound to the empty namespace. When it returns null
        // the element is written as plain Server; when it returns a prefix p it becomes p:Server.
        // Greeting, User and Date below take the same steps.
        String peServer = writer.mapNamespaceURIToPrefix("");
        boolean nsServer = false;
        if(peServer==null)
        {
            peServer = "";
            nsServer = (peServer.length()>0);
        }
        String qServer = (peServer.length()>0)?(new StringBuffer().append(peServer).append(":").append("Server").toString()) :"Server";
        writer.startElement(qServer);
        if(nsServer)
            writer.attribute((peServer.length()>0)?(new StringBuffer().append("xmlns:").append(peServer).toString()):"xmlns","");
        writer.characters(eServer);
        writer.endElement(qServer);

        String peGreeting = writer.mapNamespaceURIToPrefix("");
        boolean nsGreeting = false;
        if(peGreeting==null)
        {
            peGreeting = "";
            nsGreeting = (peGreeting.length()>0);
        }
        String qGreeting = (peGreeting.length()>0)?(new StringBuffer().append(peGreeting).append(":").append("Greeting").toString()) :"Greeting";
        writer.startElement(qGreeting);
        if(nsGreeting)
            writer.attribute((peGreeting.length()>0)?(new StringBuffer().append("xmlns:").append(peGreeting).toString()):"xmlns","");
        writer.characters(eGreeting);
        writer.endElement(qGreeting);

        String peUser = writer.mapNamespaceURIToPrefix("");
        boolean nsUser = false;
        if(peUser==null)
        {
            peUser = "";
            nsUser = (peUser.length()>0);
        }
        String qUser = (peUser.length()>0)?(new StringBuffer().append(peUser).append(":").append("User").toString()) :"User";
        writer.startElement(qUser);
        if(nsUser)
            writer.attribute((peUser.length()>0)?(new StringBuffer().append("xmlns:").append(peUser).toString()):"xmlns","");
        writer.characters(eUser);
        writer.endElement(qUser);

        String peDate = writer.mapNamespaceURIToPrefix("");
        boolean nsDate = false;
        if(peDate==null)
        {
            peDate = "";
            nsDate = (peDate.length()>0);
        }
        String qDate = (peDate.length()>0)?(new StringBuffer().append(peDate).append(":").append("Date").toString()) :"Date";
        writer.startElement(qDate);
        if(nsDate)
            writer.attribute((peDate.length()>0)?(new StringBuffer().append("xmlns:").append(peDate).toString()):"xmlns","");
        // eDate must be non-null here, because its toString result becomes the element text.
        writer.characters(eDate.toString());
        writer.endElement(qDate);

        // Messages is written last, which matches the order readContent expects.
        eMessages.marshal(writer);
    }


    //========== Accessors

    public String getServer()
    {
        return eServer;
    }

    public void setServer(String eServer)
    {
        this.eServer = eServer;
    }

    public String getGreeting()
    {
        return eGreeting;
    }

    public void setGreeting(String eGreeting)
    {
        this.eGreeting = eGreeting;
    }

    public String getUser()
    {
        return eUser;
    }

    public void setUser(String eUser)
    {
        this.eUser = eUser;
    }

    public Datetime getDate()
    {
        return eDate;
    }

    public void setDate(Datetime eDate)
    {
        this.eDate = eDate;
    }

    public FetchedMessages getMessages()
    {
        return eMessages;
    }

    public void setMessages(FetchedMessages eMessages)
    {
        this.eMessages = eMessages;
    }

    /**
     * Builds a report from the given strings, a Datetime from its no-argument constructor and an
     * empty item Vector. new and total start at zero because they are unset int fields in
     * FetchedMessages.
     */
    public static FetchReport create(String server,String greeting,String user)
    {
        FetchReport fr = new FetchReport();
        fr.setServer(server);
        fr.setGreeting(greeting);
        fr.setUser(user);
        fr.setDate(new Datetime());
        Vector items =  new Vector();
        FetchedMessages fmsgs = new FetchedMessages("","Messages","");
        fmsgs.setitems(items);
        fr.setMessages(fmsgs);
        return fr;
    }

    /**
     * Delegates to the nested list. The counts are stored exactly as given and are never derived
     * from the number of items.
     */
    public int getnew()
    {
        return eMessages.getnew();
    }

    public void setnew(int anew)
    {
        eMessages.setnew(anew);
    }

    public int gettotal()
    {
        return eMessages.gettotal();
    }

    public void settotal(int atotal)
    {
        eMessages.settotal(atotal);
    }

    /**
     * Creates an item element named item in the empty namespace and appends it to the list's
     * Vector. A null argument leaves the matching field unset, so that child is omitted when
     * written. Marshalling the item later needs a non-null id, because
     * FetchedMessage.writeAttributes calls toString on it. The new and total counters are not
     * changed, so callers set them separately.
     */
    public FetchedMessage additem(String subject,String from,String to,String msgid, IGUID id, String status)
    {
        FetchedMessage fm = new FetchedMessage("","item","");
        if (subject != null)fm.setSubject(subject);
        if (from != null)fm.setFrom(from);
        if (to != null)fm.setTo(to);
        if (msgid != null) fm.setMessage_ID(msgid);
        if (status != null)fm.setstatus(status);
        if (id != null)fm.setid(id);
        eMessages.getitems().addElement(fm);
        return fm;
    }

    /**
     * The Enumeration reads the list's Vector directly rather than a copy, so items added or
     * cleared meanwhile change what it yields.
     */
    public Enumeration getitems()
    {
        return eMessages.getitems().elements();
    }

    public FetchedMessage getfirstitem()
    {
        // Vector.firstElement throws NoSuchElementException when the list is empty, and
        // getlastitem behaves the same way through lastElement.
        return (FetchedMessage) eMessages.getitems().firstElement();
    }

    public FetchedMessage getlastitem()
    {
        return (FetchedMessage) eMessages.getitems().lastElement();
    }

    public void clearitems()
    {
        // Only the items are removed; new and total keep their values.
        eMessages.getitems().clear();
    }

    public Binary toBinary(String enc)
            throws IOException
    {
        // The writer is opened on an in-memory buffer with UTF-8, the report is marshalled, and
        // then the writer is closed. Closing before toBinary lets any output the writer still
        // holds reach the buffer before it is turned into a Binary.
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
        writer.open(ostream,"UTF-8");
        marshal(writer);
        writer.close();
        return ostream.toBinary();
    }
}
