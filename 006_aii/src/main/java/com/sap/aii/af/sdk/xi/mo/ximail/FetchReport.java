package com.sap.aii.af.sdk.xi.mo.ximail;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Binds a mail FetchReport: the Server, Greeting, User and Date texts followed by a Messages list,
 * all in the empty namespace.
 */
public class FetchReport extends XMLMarshallableObject {

	/**
	 * Namespace URI of 'FetchReport' message object.
	 */
	public final static String NSURI = "http://sap.com/xi/XI/Mail/30";
	/**
	 * Local name of 'FetchReport' message object.
	 */
	public final static String LCNAME = "FetchReport";
	/**
	 * Default namespace prefix of 'FetchReport' message object.
	 */
	public final static String PREFIX = "xim";

	private String eServer;
	private String eGreeting;
	private String eUser;
	private Datetime eDate;
	private FetchedMessages eMessages;

	/**
	 * Creates an instance of this class.
	 */
	public FetchReport() {
		this(NSURI, LCNAME, PREFIX);
	}

	/**
	 * Creates an instance of this class.
	 * @param nsuri The namespace URI of the element
	 * @param lcname The local name of the element
	 * @param defaultPrefix The default prefix to use for this element if the
	 *        surrounding XML document does not get into conflict with it
	 */
	public FetchReport(String nsuri, String lcname, String defaultPrefix) {
		super(nsuri, lcname, defaultPrefix);
	}

	/**
	 * Reads the required Server, Greeting, User, Date and Messages child elements.
	 */
	protected void readContent(XMLScanner src) throws XMLScanException {
		// Each of the five children is required and must appear in exactly this order; a missing
		// or misplaced one raises an error naming the element found.
		if (src.atStartElement("", "Server")) {
			if (src.atStartElement("", "Server")) {
				src.next();
				eServer = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "Server")) {
					throw new XMLScanException("Unexpected content in {}Server");
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
		}
		if (src.atStartElement("", "Greeting")) {
			if (src.atStartElement("", "Greeting")) {
				src.next();
				eGreeting = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "Greeting")) {
					throw new XMLScanException("Unexpected content in {}Greeting");
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
		}
		if (src.atStartElement("", "User")) {
			if (src.atStartElement("", "User")) {
				src.next();
				eUser = src.getValue();
				src.takeCharacters();
				if (!src.takeEndElement("", "User")) {
					throw new XMLScanException("Unexpected content in {}User");
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
		}
		if (src.atStartElement("", "Date")) {
			if (src.atStartElement("", "Date")) {
				src.next();
				try {
					// A Date text that Datetime cannot parse is reported as an illegal value
					// rather than a format error.
					eDate = new Datetime(src.getValue());
				} catch (DatetimeFormatException ex) {
					throw new XMLScanException("illegal value in {}Date");
				}
				src.takeCharacters();
				if (!src.takeEndElement("", "Date")) {
					throw new XMLScanException("Unexpected content in {}Date");
				}
			} else {
				throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
			}
		} else {
			throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
		}
		if (src.atStartElement("", "Messages")) {
			// Messages is bound with the empty namespace and the local name Messages, not the
			// class defaults of FetchedMessages.
			eMessages = new FetchedMessages("", "Messages", "");
			eMessages.unmarshal(src);
		} else {
			throw new XMLScanException("Unexpected element: {" + src.getNSURI() + "}" + src.getLCName());
		}
	}

	protected void writeContent(XMLWriter dest) throws java.io.IOException {
		// Child names get a prefix only if the writer already maps the empty namespace to a
		// non-empty one; when no mapping exists the name is unprefixed.
		String peServer = dest.mapNamespaceURIToPrefix("");
		boolean nsServer = false;
		if (null == peServer) {
			peServer = "";
			// Always false here, since the prefix was just set to empty, so no xmlns attribute is
			// written.
			nsServer = peServer.length() > 0;
		}
		String qServer;
		if (peServer.length() > 0) {
			qServer = peServer + ":Server";
		} else {
			qServer = "Server";
		}
		dest.startElement(qServer);
		if (nsServer) {
			dest.attribute(((peServer.length() > 0) ? "xmlns:"
					+ peServer : "xmlns"), "");
		}
		// The five fields must be set first: eDate and eMessages are dereferenced and throw on
		// null.
		dest.characters(eServer);
		dest.endElement(qServer);
		String peGreeting = dest.mapNamespaceURIToPrefix("");
		boolean nsGreeting = false;
		if (null == peGreeting) {
			peGreeting = "";
			nsGreeting = peGreeting.length() > 0;
		}
		String qGreeting;
		if (peGreeting.length() > 0) {
			qGreeting = peGreeting + ":Greeting";
		} else {
			qGreeting = "Greeting";
		}
		dest.startElement(qGreeting);
		if (nsGreeting) {
			dest.attribute(((peGreeting.length() > 0) ? "xmlns:"
					+ peGreeting : "xmlns"), "");
		}
		dest.characters(eGreeting);
		dest.endElement(qGreeting);
		String peUser = dest.mapNamespaceURIToPrefix("");
		boolean nsUser = false;
		if (null == peUser) {
			peUser = "";
			nsUser = peUser.length() > 0;
		}
		String qUser;
		if (peUser.length() > 0) {
			qUser = peUser + ":User";
		} else {
			qUser = "User";
		}
		dest.startElement(qUser);
		if (nsUser) {
			dest.attribute(((peUser.length() > 0) ? "xmlns:"
					+ peUser : "xmlns"), "");
		}
		dest.characters(eUser);
		dest.endElement(qUser);
		String peDate = dest.mapNamespaceURIToPrefix("");
		boolean nsDate = false;
		if (null == peDate) {
			peDate = "";
			nsDate = peDate.length() > 0;
		}
		String qDate;
		if (peDate.length() > 0) {
			qDate = peDate + ":Date";
		} else {
			qDate = "Date";
		}
		dest.startElement(qDate);
		if (nsDate) {
			dest.attribute(((peDate.length() > 0) ? "xmlns:"
					+ peDate : "xmlns"), "");
		}
		dest.characters(eDate.toString());
		dest.endElement(qDate);
		eMessages.marshal(dest);
	}

	/**
	 * Gets the value of the eServer property.
	 * @return the value of the eServer property
	 */
	public String getServer() {
		return eServer;
	}

	/**
	 * Sets the value of the eServer property.
	 * @param eServer the new value of the eServer property
	 */
	public void setServer(String eServer) {
		this.eServer = eServer;
	}

	/**
	 * Gets the value of the eGreeting property.
	 * @return the value of the eGreeting property
	 */
	public String getGreeting() {
		return eGreeting;
	}

	/**
	 * Sets the value of the eGreeting property.
	 * @param eGreeting the new value of the eGreeting property
	 */
	public void setGreeting(String eGreeting) {
		this.eGreeting = eGreeting;
	}

	/**
	 * Gets the value of the eUser property.
	 * @return the value of the eUser property
	 */
	public String getUser() {
		return eUser;
	}

	/**
	 * Sets the value of the eUser property.
	 * @param eUser the new value of the eUser property
	 */
	public void setUser(String eUser) {
		this.eUser = eUser;
	}

	/**
	 * Gets the value of the eDate property.
	 * @return the value of the eDate property
	 */
	public Datetime getDate() {
		return eDate;
	}

	/**
	 * Sets the value of the eDate property.
	 * @param eDate the new value of the eDate property
	 */
	public void setDate(Datetime eDate) {
		this.eDate = eDate;
	}

	/**
	 * Gets the value of the eMessages property.
	 * @return the value of the eMessages property
	 */
	public FetchedMessages getMessages() {
		return eMessages;
	}

	/**
	 * Sets the value of the eMessages property.
	 * @param eMessages the new value of the eMessages property
	 */
	public void setMessages(FetchedMessages eMessages) {
		this.eMessages = eMessages;
	}

	/**
	 * Returns a new instance of this class with the given header information.
	 * The item list will be empty.
	 */
	public static FetchReport create(String server, String greeting, String user) {
		FetchReport fr = new FetchReport();
		fr.setServer(server);
		fr.setGreeting(greeting);
		fr.setUser(user);
		fr.setDate(new Datetime());
		Vector items = new Vector();
		FetchedMessages fmsgs = new FetchedMessages("", "Messages", "");
		fmsgs.setitems(items);
		fr.setMessages(fmsgs);
		return fr;
	}

	/**
	 * Returns the number of new messages on server.
	 */
	public int getnew() {
		// The count helpers delegate to the Messages child and throw if it is null.
		return eMessages.getnew();
	}

	/**
	 * Sets the number of new messages on server.
	 */
	public void setnew(int anew) {
		eMessages.setnew(anew);
	}

	/**
	 * Returns the number of all messages on server.
	 */
	public int gettotal() {
		return eMessages.gettotal();
	}

	/**
	 * Sets the number of all messages on server.
	 */
	public void settotal(int atotal) {
		eMessages.settotal(atotal);
	}

	/**
	 * Adds an item to the list.
	 * Parameters with a null value are not set on the item.
	 * @return the filled item.
	 */
	public FetchedMessage additem(String subject, String from, String to, String msgid, IGUID id, String status) {
		// Items use the local name item in the empty namespace, the name
		// FetchedMessages.readContent looks for.
		FetchedMessage fm = new FetchedMessage("", "item", "");
		if (subject != null) fm.setSubject(subject);
		if (from != null) fm.setFrom(from);
		if (to != null) fm.setTo(to);
		if (msgid != null) fm.setMessage_ID(msgid);
		if (status != null) fm.setstatus(status);
		if (id != null) fm.setid(id);
		// Appends to the live vector of the Messages child, so the item shows up in the next
		// marshal.
		eMessages.getitems().addElement(fm);
		return fm;
	}

	/**
	 * Returns an enumeration over the items of this object.
	 */
	public Enumeration getitems() {
		return eMessages.getitems().elements();
	}

	/**
	 * Returns the first item of this object.
	 */
	public FetchedMessage getfirstitem() {
		// Throws NoSuchElementException from Vector when the list is empty, as does getlastitem.
		return (FetchedMessage)eMessages.getitems().firstElement();
	}

	/**
	 * Returns the last item of this object.
	 */
	public FetchedMessage getlastitem() {
		return (FetchedMessage)eMessages.getitems().lastElement();
	}

	/**
	 * Clears the item list.
	 *
	 */
	public void clearitems() {
		eMessages.getitems().clear();
	}

    /**
     * Converts this packet into a binary message containing the object
     * in XML format. The XML is always written in UTF-8; the enc parameter
     * is not used.
     */
    public Binary toBinary (String enc)
        throws IOException
    {
        // create BinaryBufferOutputStream to hold result
        StreamXMLWriter writer = StreamXMLWriter.createInstance();
        BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();
        // The encoding is always UTF-8 regardless of the enc argument.
        writer.open(ostream, "UTF-8");
        marshal(writer);
        writer.close();
        return ostream.toBinary();
    }

}
