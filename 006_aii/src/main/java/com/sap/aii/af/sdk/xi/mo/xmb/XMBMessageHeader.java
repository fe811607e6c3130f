/*
 * Holds a message's main header block and converts it to and from XML. The block carries the
 * message class, processing mode, message and reference GUIDs, conversation ID, send time, one
 * sender, an ordered list of receivers, and the interface name and namespace. Callers fill it
 * through setters or through unmarshal, which reads the child elements from an XMLScanner in a
 * fixed order and throws XMLScanException at the first missing, malformed or out-of-place element.
 * marshal writes the same elements in the same order to an XMLWriter and throws IOException when a
 * mandatory value is absent or fails its check. The sender and each receiver are XMBParty objects
 * that write and read their own elements; the header only sets their local names to "Sender" and
 * "Receiver". Quality of service, queue, direction, trace and logging settings, document name and
 * fault are only stored and returned, and neither XML path touches them.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The mustUnderstand, actor and encodingStyle fields used by marshal, unmarshal and clone come
 * from ItemObject. The constructor passes this element's namespace, local name and the current
 * PREFIX to the ItemObject constructor.
 */
public class XMBMessageHeader extends ItemObject implements Cloneable {
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBMessageHeader.java#1 $";
    /**
     * Shared by all instances. Most methods report entry, exit and each rendered or parsed value
     * to it.
     */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBMessageHeader.java#1 $");
    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Main>";
    private static final String UNEXP_LENGTH = "Unexpected length of element <sap:Main>";
    private static final String UNEXP_VERSION = "Unexpected version in element <sap:Main";
    private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Main>";
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Main>";
    private static final String UNEXP_END = "cannot take closing element <sap:Main>";
    /**
     * Value of the Id attribute written in the wsuIdNS namespace. marshal emits the attribute, and
     * its namespace declaration if the writer lacks one, only when this is non-null. unmarshal
     * fills it from an Id attribute in any of the accepted utility namespaces.
     */
    private String wsuIdAttribute;
    /**
     * Held as text, not as a MessageClass. setMessageClass stores one of six fixed names, while
     * unmarshal stores the XML text after checking it with MessageClass.valueOf. marshal rejects
     * null or any text that valueOf refuses.
     */
    private String messageClass;
    /**
     * Text form of a ProcessingMode. setProcessingMode stores only the toString() of SYNCHRONOUS
     * or ASYNCHRONOUS. Both XML paths check the text again with ProcessingMode.valueOf.
     */
    private String processingMode;
    /**
     * Mandatory for marshal, which reparses its toString() with GUIDFactory before writing it.
     * unmarshal replaces it only when the scanned text parses.
     */
    private IGUID messageId;
    /**
     * Optional. It is written only when non-null, and it is validated the same way as messageId.
     */
    private IGUID refToMessageId;
    /**
     * Optional. marshal throws when it is longer than 120 characters. unmarshal keeps at most the
     * first 255 characters of the scanned text.
     */
    private String conversationId;
    private Datetime timeSent;
    /**
     * Created up front with local name "Sender", so getSenderParty and clone always have an object
     * after construction. unmarshal parses into this existing instance rather than replacing it.
     */
    private XMBParty senderParty = new XMBParty("Sender");
    /**
     * Receivers in document order. Index 0 is the receiver addressed by getReceiver, getToParty()
     * and setToParty, and the only one clone copies.
     */
    private Vector<XMBParty> toPartyList = new Vector();
    /**
     * Mandatory for marshal together with interfaceNamespace. It is cut to 120 characters on
     * output but not length-checked when parsed.
     */
    private String interfaceName;
    /**
     * Mandatory for marshal together with interfaceName. It is cut to 255 characters on output,
     * while unmarshal throws when it is longer than 255.
     */
    private String interfaceNamespace;
    /**
     * Written as the versionMajor attribute. unmarshal requires the attribute and accepts only the
     * value 3.
     */
    private int majorVersion = 3;
    /**
     * Written as the versionMinor attribute. unmarshal requires the attribute but accepts any
     * integer.
     */
    private int minorVersion = 1;
    /**
     * Either 0 or one of the QOS_ constants, because setQualityOfService maps every value outside
     * 0 to 3 to 0.
     */
    private int qualityOfService;
    private String queueId;
    /**
     * Stored unchecked by setDirection. DIR_REQUEST and DIR_RESPONSE are the codes defined for it.
     */
    private int direction;
    private int traceLevel;
    private String traceFile;
    private int loggingLevel;
    private String loggingFile;
    private String document;
    /**
     * Namespace half of the fault that getFault joins with faultLCNAME using '#'.
     */
    private String faultNSURI;
    private String faultLCNAME;
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Main";
    /**
     * Not final. Each new header passes the value current at construction time to ItemObject, so a
     * change affects only headers created afterwards. marshal does not read it and falls back to
     * the literal "sap".
     */
    public static String PREFIX = "sap";
    public static final String SOAP_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String WSU_PREFIX = "wsu";
    private static final String WSU_NSURI = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    /**
     * Starts at the WSU_NSURI value. unmarshal overwrites it with the namespace of each attribute
     * it finds in an accepted utility namespace, so the Id is written back in the namespace it was
     * read from.
     */
    private String wsuIdNS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
    public static final String VERSION = "3.0";
    public static final int DEFAULT_MAJOR_VERSION = 3;
    public static final int DEFAULT_MINOR_VERSION = 1;
    /**
     * Same value as the literal 120 that marshal uses for the interface name and the conversation
     * ID.
     */
    private static final int MAX_LENGTH_IF = 120;
    /**
     * Same value as the literal 255 that marshal and unmarshal use for the interface namespace,
     * and that unmarshal uses for the conversation ID.
     */
    private static final int MAX_LENGTH_IFNS = 255;
    /**
     * Each QOS code equals the index of its name in MAP_QOS_NAME.
     */
    public static final int QOS_BEST_EFFORT = 1;
    public static final int QOS_EXACTLY_ONCE = 2;
    public static final int QOS_EXACTLY_ONCE_IN_ORDER = 3;
    /**
     * Maps each non-empty QOS name to its Integer code. It is filled once by the static
     * initializer.
     */
    private static Hashtable MAP_QOS_CODE;
    /**
     * Indexed by QOS code. Index 0 holds an empty string for the unset code 0.
     */
    private static String[] MAP_QOS_NAME;
    public static final int DIR_REQUEST = 0;
    public static final int DIR_RESPONSE = 1;
    /**
     * Maps "Request" and "Response" to their DIR codes. It is filled once by the static
     * initializer.
     */
    private static Hashtable MAP_DIR_CODE;
    private static String[] MAP_DIR_NAME;

    /**
     * All other fields take their declared defaults: an empty receiver list, a fresh "Sender"
     * party, version 3.1, and quality of service, direction and levels at 0.
     */
    public XMBMessageHeader() {
        super("http://sap.com/xi/XI/Message/30", "Main", PREFIX);
    }

    public String getWsuIdAttribute() {
        return this.wsuIdAttribute;
    }

    /**
     * Passing null stops marshal from writing the Id attribute and its namespace declaration.
     */
    public void setWsuIdAttribute(String wsuid) {
        this.wsuIdAttribute = wsuid;
    }

    public String getIDNamespace() {
        return this.wsuIdNS;
    }

    /**
     * marshal asks the writer for a prefix bound to this namespace. It declares the fallback
     * prefix "wsu" only when the writer has none and an Id value is set.
     */
    public void setIDNamespace(String iDNS) {
        this.wsuIdNS = iDNS;
    }

    public String getMessageClass() {
        return this.messageClass;
    }

    /**
     * Compares by identity against six MessageClass constants and stores a fixed text name, so
     * APPLICATION_ACK becomes "ApplicationAck". Null or any other constant leaves the previous
     * value unchanged.
     */
    public void setMessageClass(MessageClass msgClass) {
        if (msgClass != null) {
            if (msgClass == MessageClass.APPLICATION_MESSAGE) {
                this.messageClass = "ApplicationMessage";
            } else if (msgClass == MessageClass.APPLICATION_RESPONSE) {
                this.messageClass = "ApplicationResponse";
            } else if (msgClass == MessageClass.APPLICATION_ACK) {
                this.messageClass = "ApplicationAck";
            } else if (msgClass == MessageClass.APPLICATION_ERROR) {
                this.messageClass = "ApplicationError";
            } else if (msgClass == MessageClass.SYSTEM_ACK) {
                this.messageClass = "SystemAck";
            } else if (msgClass == MessageClass.SYSTEM_ERROR) {
                this.messageClass = "SystemError";
            }
        }

    }

    public String getProcessingMode() {
        return this.processingMode;
    }

    /**
     * Only SYNCHRONOUS and ASYNCHRONOUS are stored, as their toString(). Null or any other mode
     * leaves the field unchanged, so it can stay null and make marshal throw.
     */
    public void setProcessingMode(ProcessingMode procMode) {
        if (procMode != null && (procMode == ProcessingMode.SYNCHRONOUS || procMode == ProcessingMode.ASYNCHRONOUS)) {
            this.processingMode = procMode.toString();
        }

    }

    public IGUID getMessageId() {
        return this.messageId;
    }

    public void setMessageId(IGUID gid) {
        this.messageId = gid;
    }

    public IGUID getRefToMessageId() {
        return this.refToMessageId;
    }

    public void setRefToMessageId(IGUID refToGUID) {
        this.refToMessageId = refToGUID;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public void setConversationId(String ID) {
        this.conversationId = ID;
    }

    public Datetime getTimeSent() {
        return this.timeSent;
    }

    public void setTimeSent(Datetime time) {
        this.timeSent = time;
    }

    /**
     * Returns the live party object, so changes made through it appear in the next marshal output.
     * Trace entry and exit are logged without the severity check used by setSenderParty.
     */
    public XMBParty getSenderParty() {
        String SIGNATURE = "getSenderParty()";
        TRACE.entering("getSenderParty()");
        TRACE.exiting("getSenderParty()", this.senderParty);
        return this.senderParty;
    }

    /**
     * The header keeps the given object itself and renames it "Sender". With null the field is set
     * to null first, and setLocalName then throws NullPointerException.
     */
    public void setSenderParty(XMBParty sender) {
        String SIGNATURE = "setSenderParty(XMBParty)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering("setSenderParty(XMBParty)", new Object[]{sender});
        }

        this.senderParty = sender;
        this.senderParty.setLocalName("Sender");
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting("setSenderParty(XMBParty)");
        }

    }

    /**
     * Returns the first receiver, or null for an empty list. Unlike getToParty(), it never adds a
     * receiver.
     */
    public XMBParty getReceiver() {
        String SIGNATURE = "getReceiver";
        TRACE.entering("getReceiver");
        if (this.toPartyList.isEmpty()) {
            TRACE.exiting("getReceiver", (Object)null);
            return null;
        } else {
            XMBParty p = this.toPartyList.elementAt(0);
            TRACE.exiting("getReceiver", p);
            return p;
        }
    }

    /**
     * Same as getToParty(0), so on an empty list it creates and stores a receiver.
     */
    public XMBParty getToParty() {
        return this.getToParty(0);
    }

    /**
     * When the list is empty, a new "Receiver" party is appended first, so index 0 always
     * succeeds. Any index at or beyond the size then throws ArrayIndexOutOfBoundsException from
     * Vector. For example, on an empty list getToParty(0) grows the list to one entry and returns
     * that entry, while getToParty(2) on a two-entry list throws.
     */
    public XMBParty getToParty(int seqNo) {
        if (this.toPartyList.isEmpty()) {
            XMBParty toParty = new XMBParty("Receiver");
            this.toPartyList.addElement(toParty);
        }

        return this.toPartyList.elementAt(seqNo);
    }

    /**
     * Replaces the receiver at index 0, or adds one to an empty list, and leaves later receivers
     * in place. The list is changed before setLocalName is called, so a null argument is stored
     * and then NullPointerException is thrown.
     */
    public void setToParty(XMBParty receiver) {
        if (this.toPartyList.isEmpty()) {
            this.toPartyList.addElement(receiver);
        } else {
            this.toPartyList.setElementAt(receiver, 0);
        }

        receiver.setLocalName("Receiver");
    }

    /**
     * Appends at the end and renames the party "Receiver". Later marshal calls write it after
     * every receiver already present.
     */
    public void addToParty(XMBParty receiver) {
        this.toPartyList.addElement(receiver);
        receiver.setLocalName("Receiver");
    }

    /**
     * Builds the party with the "Receiver" constructor argument instead of calling setLocalName.
     * It appends the party and returns it so the caller can fill in its fields.
     */
    public XMBParty addToParty() {
        XMBParty toParty = new XMBParty("Receiver");
        this.toPartyList.addElement(toParty);
        return toParty;
    }

    /**
     * Later receivers shift up by one: inserting C at 1 into [A, B] gives [A, C, B]. seqNo may
     * equal the size to append, and a larger or negative value throws
     * ArrayIndexOutOfBoundsException.
     */
    public void insertToParty(XMBParty receiver, int seqNo) {
        this.toPartyList.insertElementAt(receiver, seqNo);
        receiver.setLocalName("Receiver");
    }

    /**
     * Same insertion rules as the other insertToParty, with a fresh party built with the
     * "Receiver" constructor argument.
     */
    public XMBParty insertToParty(int seqNo) {
        XMBParty toParty = new XMBParty("Receiver");
        this.toPartyList.insertElementAt(toParty, seqNo);
        return toParty;
    }

    /**
     * Later receivers shift down by one. An index outside the list throws
     * ArrayIndexOutOfBoundsException.
     */
    public void deleteToParty(int seqNo) {
        this.toPartyList.removeElementAt(seqNo);
    }

    /**
     * The Enumeration walks the Vector itself, not a copy, so it reflects later changes to the
     * list.
     */
    public Enumeration getToParties() {
        return this.toPartyList.elements();
    }

    /**
     * The array is new and sized to the current count, but its elements are the same party objects
     * the header holds.
     */
    public XMBParty[] getToPartiesArray() {
        XMBParty[] parties = new XMBParty[this.toPartyList.size()];
        parties = this.toPartyList.toArray(parties);
        return parties;
    }

    /**
     * setSize trims the list or pads it with nulls to the array's length, then every slot is
     * overwritten, so the list ends up exactly the array in order. For example, three receivers
     * and a one-element array leave [parties[0]]. Local names are not changed, and a null array
     * throws NullPointerException.
     */
    public void setToPartiesArray(XMBParty[] parties) {
        this.toPartyList.setSize(parties.length);

        for(int i = 0; i < parties.length; ++i) {
            this.toPartyList.setElementAt(parties[i], i);
        }

    }

    /**
     * After this call getReceiver returns null, getToParty() creates a fresh receiver, and marshal
     * writes no Receiver element.
     */
    public void clearToParties() {
        this.toPartyList.clear();
    }

    public int numberOfToParties() {
        return this.toPartyList.size();
    }

    /**
     * Sets only the name. marshal still throws unless setInterfaceNamespace has also been given a
     * non-null value.
     */
    public void setInterface(String interfaceName) {
        String SIGNATURE = "setInterface(String)";
        TRACE.entering("setInterface(String)", new Object[]{interfaceName});
        this.interfaceName = interfaceName;
        TRACE.exiting("setInterface(String)");
    }

    public String getInterface() {
        String SIGNATURE = "getInterface()";
        TRACE.entering("getInterface()", new Object[0]);
        TRACE.debugT("getInterface()", Categories.MAIN_HEADER, "Interface: {0}", new Object[]{this.interfaceName});
        TRACE.exiting("getInterface()", this.interfaceName);
        return this.interfaceName;
    }

    public void setInterfaceNamespace(String interfaceNamespace) {
        this.interfaceNamespace = interfaceNamespace;
    }

    public String getInterfaceNamespace() {
        return this.interfaceNamespace;
    }

    /**
     * Alias of getSenderParty without tracing.
     */
    public XMBParty getFromParty() {
        return this.senderParty;
    }

    /**
     * Same as setSenderParty without tracing: the object is kept and renamed "Sender", and null
     * throws after the field is cleared.
     */
    public void setFromParty(XMBParty sender) {
        this.senderParty = sender;
        this.senderParty.setLocalName("Sender");
    }

    public String getFaultNamespace() {
        return this.faultNSURI;
    }

    public String getFaultLocalName() {
        return this.faultLCNAME;
    }

    /**
     * Joins namespace and local name with '#': "urn:x" and "Err" give "urn:x#Err". Returns null
     * only when both halves are unset.
     */
    public String getFault() {
        return this.faultNSURI != null || this.faultLCNAME != null ? this.faultNSURI + '#' + this.faultLCNAME : null;
    }

    public void setFault(String nsURI, String lcName) {
        this.faultNSURI = nsURI;
        this.faultLCNAME = lcName;
    }

    /**
     * Splits at the first '#', so "urn:a#b#c" gives namespace "urn:a" and local name "b#c". Text
     * without '#' leaves both fields unchanged, and null throws NullPointerException.
     */
    public void setFault(String qualfault) {
        int dpos = qualfault.indexOf(35);
        if (dpos >= 0) {
            this.faultNSURI = qualfault.substring(0, dpos);
            this.faultLCNAME = qualfault.substring(dpos + 1);
        }

    }

    public int getQualityOfService() {
        return this.qualityOfService;
    }

    /**
     * Values 0 to 3 are kept as given. Anything else, such as 4 or -1, is stored as 0.
     */
    public void setQualityOfService(int quality) {
        if (quality >= 0 && quality <= 3) {
            this.qualityOfService = quality;
        } else {
            this.qualityOfService = 0;
        }

    }

    public String getQueueId() {
        return this.queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    public int getDirection() {
        return this.direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getTraceLevel() {
        return this.traceLevel;
    }

    public String getTraceFile() {
        return this.traceFile;
    }

    /**
     * The level and the file name are always set together. Null is accepted for the file.
     */
    public void setTraceLevel(int level, String file) {
        this.traceLevel = level;
        this.traceFile = file;
    }

    public int getLoggingLevel() {
        return this.loggingLevel;
    }

    public String getLoggingFile() {
        return this.loggingFile;
    }

    /**
     * As with the trace settings, the level and the file name are replaced as a pair.
     */
    public void setLoggingLevel(int level, String file) {
        this.loggingLevel = level;
        this.loggingFile = file;
    }

    public String getDocumentName() {
        return this.document;
    }

    public void setDocumentName(String doc) {
        this.document = doc;
    }

    /**
     * Writes the Main element, then its children in the order MessageClass, ProcessingMode,
     * MessageId, optional RefToMessageId, optional ConversationId, TimeSent, Sender, each
     * Receiver, and Interface. unmarshal expects exactly this order. Each mandatory check sits in
     * the else branch of the one before, so the first failure throws IOException. Everything
     * passed to the writer before that point has already been sent.
     */
    public void marshal(XMLWriter writer) throws IOException {
        String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering("marshal(XMLWriter)", new Object[]{writer});
        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "namespace URI = {0}, local name = {1}", new Object[]{"http://sap.com/xi/XI/Message/30", "Main"});
        // Each flag records whether the namespace has no prefix in the writer yet, so its xmlns
        // declaration has to go on Main.
        boolean xmbnsdecl = false;
        boolean soapnsdecl = false;
        boolean wsunsdecl = false;
        // If the writer already binds the SOAP envelope namespace, for example to "SOAP-ENV", that
        // prefix is used and nothing is declared. Otherwise "SOAP" is used and declared.
        String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }

        // An empty prefix means the namespace is the default one, so names stay unqualified.
        // Otherwise the colon is added once here, so "SOAP-ENV" yields "SOAP-ENV:mustUnderstand".
        String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;
        String xmbprefix = writer.mapNamespaceURIToPrefix("http://sap.com/xi/XI/Message/30");
        if (xmbprefix == null) {
            // The fallback here is the literal "sap", whatever PREFIX currently holds.
            xmbprefix = "sap";
            xmbnsdecl = true;
        }

        String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;
        // The lookup runs even without an Id value. The declaration and the attribute are only
        // emitted further down when wsuIdAttribute is non-null.
        String wsuprefix = writer.mapNamespaceURIToPrefix(this.wsuIdNS);
        if (wsuprefix == null) {
            wsuprefix = "wsu";
            wsunsdecl = true;
        }

        String wsupf = wsuprefix.length() > 0 ? wsuprefix + ":" : wsuprefix;
        // The root start tag is written before any field is checked, so a later IOException leaves
        // an unfinished Main element in the writer.
        writer.startElement(xmbpf + "Main");
        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Main> --- opening root element");
        // Namespace declarations must be attributes of Main, so they are written directly after
        // startElement and before any child element.
        if (soapnsdecl) {
            writer.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns", "http://schemas.xmlsoap.org/soap/envelope/");
        }

        if (xmbnsdecl) {
            writer.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", "http://sap.com/xi/XI/Message/30");
        }

        String verstr;
        writer.attribute("versionMajor", verstr = Integer.toString(this.majorVersion));
        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Main @versionMajor = {0}", new Object[]{verstr});
        writer.attribute("versionMinor", verstr = Integer.toString(this.minorVersion));
        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Main @versionMinor = {0}", new Object[]{verstr});
        // marshal refuses to write a header whose mustUnderstand is false, while unmarshal only
        // logs a warning for it. When true, it is always written as "1".
        if (!this.mustUnderstand) {
            TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT("marshal(XMLWriter)", "@SOAP:mustUnderstand: attribute must not be 'false'");
            throw new IOException("mustUnderstand must not be 'false'");
        } else {
            writer.attribute(soappf + "mustUnderstand", "1");
            TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Main @SOAP:mustUnderstand = {0}", new Object[]{new Boolean(this.mustUnderstand)});
            if (this.wsuIdAttribute != null) {
                if (wsunsdecl) {
                    writer.attribute(wsuprefix.length() > 0 ? "xmlns:" + wsuprefix : "xmlns", this.wsuIdNS);
                }

                writer.attribute(wsupf + "Id", this.wsuIdAttribute);
                TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "wsu:@Id = {0} {1}", new Object[]{wsupf, this.wsuIdAttribute});
            }

            // MessageClass is mandatory and is checked first, because it is the first child
            // element.
            if (this.messageClass == null) {
                TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT("marshal(XMLWriter)", "<sap:MessageClass> = {0}", new Object[]{this.messageClass});
                throw new IOException("Missing mandatory element <sap:Main><sap:MessageClass>");
            } else {
                try {
                    // The valueOf result is discarded. The call only rejects text that no
                    // MessageClass accepts, and its IllegalArgumentException becomes an
                    // IOException.
                    MessageClass.valueOf(this.messageClass);
                } catch (IllegalArgumentException e) {
                    TRACE.catching("marshal(XMLWriter)", e);
                    TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT("marshal(XMLWriter)", "<sap:MassageClass> has an illegal value: {0}", new Object[]{this.messageClass});
                    throw new IOException("Caught an IllegalArgumentException in <sap:Main><sap:MessageClass> " + e.getMessage());
                }

                writer.startElement(xmbpf + "MessageClass");
                writer.characters(this.messageClass);
                writer.endElement(xmbpf + "MessageClass");
                TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:MessageClass> = {0}", new Object[]{this.messageClass});
                // ProcessingMode is mandatory and is checked the same way as the message class. A
                // value can be null here if setProcessingMode was only given unsupported modes.
                if (this.processingMode == null) {
                    TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT("marshal(XMLWriter)", "<sap:ProcessingMode> = {0}", new Object[]{this.processingMode});
                    throw new IOException("Missing mandatory element <sap:Main><sap:ProcessingMode>");
                } else {
                    try {
                        ProcessingMode.valueOf(this.processingMode);
                    } catch (IllegalArgumentException e) {
                        TRACE.catching("marshal(XMLWriter)", e);
                        TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                        TRACE.errorT("marshal(XMLWriter)", "<sap:ProcessingMode> has an illegal value: {0}", new Object[]{this.processingMode});
                        throw new IOException("Caught an IllegalArgumentException in <sap:Main><sap:ProcessingMode> " + e.getMessage());
                    }

                    writer.startElement(xmbpf + "ProcessingMode");
                    writer.characters(this.processingMode);
                    writer.endElement(xmbpf + "ProcessingMode");
                    TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:ProcessingMode> = {0}", new Object[]{this.processingMode});
                    // The GUID's text is parsed back with GUIDFactory only to confirm it is well
                    // formed; the parsed object is discarded and the original is written.
                    if (this.messageId == null) {
                        TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                        TRACE.errorT("marshal(XMLWriter)", "<sap:MessageId> = {0}", new Object[]{this.messageId});
                        throw new IOException("Missing mandatory element <sap:Main><sap:MessageId>");
                    } else {
                        try {
                            GUIDFactory.getInstance().parseGUID(this.messageId.toString());
                        } catch (GUIDFormatException ex) {
                            TRACE.catching("marshal(XMLWriter)", ex);
                            TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT("marshal(XMLWriter)", "<sap:MessageId> has an illegal value: {0}", new Object[]{this.messageId});
                            throw new IOException("Caught an GUIDFormatException in <sap:Main><sap:MessageId> " + ex.getMessage());
                        }

                        writer.startElement(xmbpf + "MessageId");
                        writer.characters(this.messageId.toString());
                        writer.endElement(xmbpf + "MessageId");
                        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:MessageId> = {0}", new Object[]{this.messageId});
                        // RefToMessageId is optional and is written only when set, after the same
                        // round-trip parse as the message ID.
                        if (this.refToMessageId != null) {
                            try {
                                GUIDFactory.getInstance().parseGUID(this.refToMessageId.toString());
                            } catch (GUIDFormatException ex) {
                                TRACE.catching("marshal(XMLWriter)", ex);
                                TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                TRACE.errorT("marshal(XMLWriter)", "<sap:RefToMessageId> has an illegal value: {0}", new Object[]{this.refToMessageId});
                                throw new IOException("Caught an GUIDFormatException in <sap:Main><sap:RefToMessageId> " + ex.getMessage());
                            }

                            writer.startElement(xmbpf + "RefToMessageId");
                            writer.characters(this.refToMessageId.toString());
                            writer.endElement(xmbpf + "RefToMessageId");
                        }

                        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:RefToMessageId> = {0}", new Object[]{this.refToMessageId});
                        // A conversation ID of 121 characters or more makes marshal throw instead
                        // of cutting it. Null skips the element.
                        if (this.conversationId != null) {
                            if (this.conversationId.length() > 120) {
                                TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                TRACE.errorT("marshal(XMLWriter)", "<sap:ConversationId> is longer than 120 characters: {0}", new Object[]{this.conversationId});
                                throw new IOException("Unexpected length of element <sap:Main><sap:ConversationId> = " + this.conversationId);
                            }

                            writer.startElement(xmbpf + "ConversationId");
                            writer.characters(this.conversationId.toString());
                            writer.endElement(xmbpf + "ConversationId");
                        }

                        TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:ConversationId> = {0}", new Object[]{this.conversationId});
                        // TimeSent is mandatory and is written as the Datetime's toString() text.
                        if (this.timeSent == null) {
                            TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT("marshal(XMLWriter)", "<sap:TimeSent> = {0}", new Object[]{this.timeSent});
                            throw new IOException("Missing mandatory element <sap:Main><sap:TimeSent>");
                        } else {
                            writer.startElement(xmbpf + "TimeSent");
                            writer.characters(this.timeSent.toString());
                            writer.endElement(xmbpf + "TimeSent");
                            TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:TimeSent> = {0}", new Object[]{this.timeSent});
                            // The sender comes before the receivers, and receivers follow list
                            // order. unmarshal requires the Sender element first and then reads
                            // receivers while they keep appearing.
                            this.senderParty.marshal(writer);
                            Enumeration<XMBParty> e = this.toPartyList.elements();

                            while(e.hasMoreElements()) {
                                XMBParty toParty = e.nextElement();
                                toParty.marshal(writer);
                            }

                            // Both interface values must be non-null. Otherwise IOException is
                            // thrown after the sender and receivers have already been written.
                            if (this.interfaceName != null && this.interfaceNamespace != null) {
                                writer.startElement(xmbpf + "Interface");
                                // Unlike the conversation ID, an overlong namespace is cut, not
                                // rejected: a 300-character namespace is written as its first 255
                                // characters and a warning is logged.
                                if (this.interfaceNamespace.length() <= 255) {
                                    writer.attribute("namespace", this.interfaceNamespace);
                                } else {
                                    writer.attribute("namespace", this.interfaceNamespace.substring(0, 255));
                                    TRACE.warningT("marshal(XMLWriter)", "<sap:Interface @sap:namespace> is longer than 255 characters: {0}", new Object[]{this.interfaceNamespace});
                                }

                                // Likewise, a 130-character interface name is written as its first
                                // 120 characters, with a warning.
                                if (this.interfaceName.length() <= 120) {
                                    writer.characters(this.interfaceName);
                                } else {
                                    writer.characters(this.interfaceName.substring(0, 120));
                                    TRACE.warningT("marshal(XMLWriter)", "<sap:Interface> is longer than 120 characters: {0}", new Object[]{this.interfaceName});
                                }

                                writer.endElement(xmbpf + "Interface");
                                TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Interface> = {0}", new Object[]{this.interfaceName});
                                TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Interface @sap:namespace = {0}", new Object[]{this.interfaceNamespace});
                            } else {
                                TRACE.errorT("marshal(XMLWriter)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                TRACE.errorT("marshal(XMLWriter)", "<sap:Interface @sap:namespace={1}> = {0}", new Object[]{this.interfaceName, this.interfaceNamespace});
                                throw new IOException("Missing mandatory element <sap:Main><sap:Interface @sap:namespace>");
                            }

                            TRACE.debugT("marshal(XMLWriter)", Categories.MAIN_HEADER_RENDER, "<sap:Main> --- closing root element");
                            // Main is closed only when every mandatory value passed its check.
                            writer.endElement(xmbpf + "Main");
                            TRACE.exiting("marshal(XMLWriter)");
                        }
                    }
                }
            }
        }
    }

    /**
     * Expects the scanner positioned at the Main start element. It reads the attributes, then the
     * children in the order marshal writes them, and finally consumes the Main end element. Fields
     * are assigned in place as they are read, so after an XMLScanException the values read so far
     * remain in this header.
     */
    public void unmarshal(XMLScanner scanner) throws XMLScanException {
        String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering("unmarshal(XMLScanner)", new Object[]{scanner});
        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "namespace URI = {0}, local name = {1}", new Object[]{"http://sap.com/xi/XI/Message/30", "Main"});
        // atStartElement tests the position without consuming it, so the attributes of Main can
        // still be read below.
        if (!scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Main")) {
            TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT("unmarshal(XMLScanner)", "<sap:Main> --- cannot open root element");
            throw new XMLScanException("scanner not at start element <sap:Main>");
        } else {
            TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Main> --- opening root element");
            // The flags let the check after the loop require both version attributes in any order.
            boolean majorVersionFound = false;
            boolean minorVersionFound = false;
            XMLScanner.AttributeSet attrs = scanner.getAttributes();

            for(int ai = 0; ai < attrs.size(); ++ai) {
                String ansuri = attrs.getNSURI(ai);
                String alcname = attrs.getLCName(ai);
                String avalue = attrs.getValue(ai);
                // Unqualified attributes and those in the message namespace are version
                // attributes. SOAP-envelope attributes set mustUnderstand, and the listed utility
                // namespaces supply the Id. Attributes in any other namespace are ignored.
                if (!ansuri.equals("") && !ansuri.equals("http://sap.com/xi/XI/Message/30")) {
                    if (!ansuri.equals("http://sap.com/xi/XI/Message/30")) {
                        if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
                            if (alcname.equals("mustUnderstand")) {
                                // "1" or "true" in any letter case gives true. Any other value,
                                // such as "0" or "yes", gives false. Without the attribute the
                                // inherited value stays as it was.
                                this.mustUnderstand = avalue.equals("1") || avalue.equalsIgnoreCase("true");
                            }

                            TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Main @SOAP:mustUnderstand = {0}", new Object[]{new Boolean(this.mustUnderstand)});
                        } else if (ansuri.equals("http://schemas.xmlsoap.org/ws/2003/04/utility") || ansuri.equals("http://schemas.xmlsoap.org/ws/2003/06/utility") || ansuri.equals("http://schemas.xmlsoap.org/ws/2003/07/utility") || ansuri.equals("http://www.docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd") || ansuri.equals("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd")) {
                            this.wsuIdNS = ansuri;
                            if (alcname.equals("Id")) {
                                this.wsuIdAttribute = avalue;
                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "@wsu:Id = {0}", new Object[]{avalue});
                            }
                        }
                    }
                } else {
                    if (alcname.equals("versionMajor")) {
                        majorVersionFound = true;
                        // parseInt throws the unchecked NumberFormatException, not
                        // XMLScanException, for text such as "3.0". A parsed value other than 3,
                        // such as "4", is stored and then rejected with XMLScanException.
                        this.majorVersion = Integer.parseInt(avalue);
                        if (this.majorVersion != 3) {
                            TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT("unmarshal(XMLScanner)", "Unexpected version in element <sap:Main @versionMajor> = " + avalue.trim());
                            throw new XMLScanException("Unexpected version in element <sap:Main @versionMajor> = " + avalue);
                        }

                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Main @versionMajor = {0}", new Object[]{avalue});
                    }

                    if (alcname.equals("versionMinor")) {
                        minorVersionFound = true;
                        // Any integer is accepted for the minor version, which marshal later
                        // writes back unchanged.
                        this.minorVersion = Integer.parseInt(avalue);
                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Main @versionMinor = {0}", new Object[]{avalue});
                    }
                }
            }

            // A false mustUnderstand is only logged and parsing goes on, although marshal will
            // later refuse this header.
            if (!this.mustUnderstand) {
                TRACE.warningT("unmarshal(XMLScanner)", Categories.ERROR_HEADER_PARSE, "<sap:Main SOAP:mustUnderstand='false'>");
            }

            // Missing versions are detected only after all attributes are seen, and a missing
            // major version is reported ahead of a missing minor one.
            if (!majorVersionFound) {
                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main @versionMajor>");
                throw new XMLScanException("Missing mandatory element <sap:Main @versionMajor>");
            } else if (!minorVersionFound) {
                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main @versionMinor>");
                throw new XMLScanException("Missing mandatory element <sap:Main @versionMinor>");
            } else {
                // Moves the scanner off the Main start tag so the take calls below see the first
                // child element.
                scanner.next();
                // The message class is assigned before it is validated, so after a rejected value
                // the field holds that rejected text. If no MessageClass element comes first, the
                // final else branch throws.
                if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "MessageClass")) {
                    this.messageClass = scanner.getValue();

                    try {
                        MessageClass.valueOf(this.messageClass);
                    } catch (IllegalArgumentException e) {
                        TRACE.catching("unmarshal(XMLScanner)", e);
                        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                        TRACE.errorT("unmarshal(XMLScanner)", "<sap:MessageClass> has an illegal value: {0}", new Object[]{this.messageClass});
                        throw new XMLScanException("Caught an IllegalArgumentException in <sap:Main><sap:MessageClass>: " + e.getMessage());
                    }

                    // After the text is read, takeCharacters skips the content and the matching
                    // end tag must follow at once. Anything else inside the element raises
                    // XMLScanException.
                    scanner.takeCharacters();
                    if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "MessageClass")) {
                        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                        TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:MessageClass> after : {0}", new Object[]{this.messageClass});
                        throw new XMLScanException("Unexpected content in element <sap:Main><sap:MessageClass>");
                    } else {
                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:MessageClass> = {0}", new Object[]{this.messageClass});
                        // ProcessingMode must follow MessageClass directly and is handled in the
                        // same read, check, close sequence.
                        if (!scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "ProcessingMode")) {
                            TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:ProcessingMode> = {0}", new Object[]{this.processingMode});
                            throw new XMLScanException("Missing mandatory element <sap:Main><sap:ProcessingMode>");
                        } else {
                            this.processingMode = scanner.getValue();

                            try {
                                ProcessingMode.valueOf(this.processingMode);
                            } catch (IllegalArgumentException e) {
                                TRACE.catching("unmarshal(XMLScanner)", e);
                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                TRACE.errorT("unmarshal(XMLScanner)", "<sap:ProcessingMode> has an illegal value: {0}", new Object[]{this.processingMode});
                                throw new XMLScanException("Caught an IllegalArgumentException in <sap:Main><sap:ProcessingMode>: " + e.getMessage());
                            }

                            scanner.takeCharacters();
                            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "ProcessingMode")) {
                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:ProcessingMode> after : {0}", new Object[]{this.processingMode});
                                throw new XMLScanException("Unexpected content in element <sap:Main><sap:ProcessingMode>");
                            } else {
                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:ProcessingMode> = {0}", new Object[]{this.processingMode});
                                if (!scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "MessageId")) {
                                    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                    TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:MessageId> = {0}", new Object[]{this.messageId});
                                    throw new XMLScanException("Missing mandatory element <sap:Main><sap:MessageId>");
                                } else {
                                    // The field changes only when the scanned text parses as a
                                    // GUID. On failure the exception message carries the raw text.
                                    String scanMessageId = scanner.getValue();

                                    try {
                                        this.messageId = GUIDFactory.getInstance().parseGUID(scanMessageId);
                                    } catch (GUIDFormatException e) {
                                        TRACE.catching("unmarshal(XMLScanner)", e);
                                        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                        TRACE.errorT("unmarshal(XMLScanner)", "<sap:MessageId> has an illegal value: {0}", new Object[]{scanMessageId});
                                        throw new XMLScanException("Caught an GUIDFormatException in <sap:Main><sap:MessageId> = " + scanMessageId + ": " + e.getMessage());
                                    }

                                    scanner.takeCharacters();
                                    if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "MessageId")) {
                                        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                        TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:MessageId> after : {0}", new Object[]{scanMessageId});
                                        throw new XMLScanException("cannot take closing element <sap:Main><sap:MessageId>");
                                    } else {
                                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:MessageId> = {0}", new Object[]{this.messageId});
                                        // RefToMessageId is optional. If the next element is
                                        // something else, the scanner stays put and the
                                        // ConversationId check sees that element.
                                        if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "RefToMessageId")) {
                                            String scanRefToMsgId = scanner.getValue();

                                            try {
                                                this.refToMessageId = GUIDFactory.getInstance().parseGUID(scanRefToMsgId);
                                            } catch (GUIDFormatException e) {
                                                TRACE.catching("unmarshal(XMLScanner)", e);
                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                TRACE.errorT("unmarshal(XMLScanner)", "<sap:RefToMessageId> has an illegal value: {0}", new Object[]{scanRefToMsgId});
                                                throw new XMLScanException("Caught an GUIDFormatException in <sap:Main><sap:RefToMessageId> = " + scanRefToMsgId + ": " + e.getMessage());
                                            }

                                            scanner.takeCharacters();
                                            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "RefToMessageId")) {
                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:RefToMessageId> after : {0}", new Object[]{this.refToMessageId});
                                                throw new XMLScanException("Unexpected content in <sap:RefToMessageId>");
                                            }
                                        }

                                        // The debug line prints whatever refToMessageId holds,
                                        // including a value set before this call when the element
                                        // is absent.
                                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:RefToMessageId> = {0}", new Object[]{this.refToMessageId});
                                        // ConversationId is optional, and long values are cut
                                        // rather than rejected: 300 characters become the first
                                        // 255.
                                        if (scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "ConversationId")) {
                                            this.conversationId = scanner.getValue();
                                            if (this.conversationId.length() > 255) {
                                                this.conversationId = this.conversationId.substring(0, 255);
                                                TRACE.warningT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:ConversationId> is longer than 255 characters, trimming it ... ");
                                            }

                                            scanner.takeCharacters();
                                            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "ConversationId")) {
                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:ConversationId> after : {0}", new Object[]{this.conversationId});
                                                throw new XMLScanException("Unexpected content in SAP:ConversationId");
                                            }
                                        }

                                        TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:ConversationId> = {0}", new Object[]{this.conversationId});
                                        // TimeSent is mandatory. The Datetime constructor does the
                                        // parsing, and its DatetimeFormatException becomes
                                        // XMLScanException.
                                        if (!scanner.takeStartElement("http://sap.com/xi/XI/Message/30", "TimeSent")) {
                                            TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                            TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:TimeSent> = {0}", new Object[]{this.timeSent});
                                            throw new XMLScanException("Missing mandatory element <sap:Main><sap:TimeSent>");
                                        } else {
                                            String scanTimeSent = scanner.getValue();

                                            try {
                                                this.timeSent = new Datetime(scanTimeSent);
                                            } catch (DatetimeFormatException e) {
                                                TRACE.catching("unmarshal(XMLScanner)", e);
                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                TRACE.errorT("unmarshal(XMLScanner)", "<sap:TimeSent> has an illegal value: {0}", new Object[]{scanTimeSent});
                                                throw new XMLScanException("Caught an DatetimeFormatException in <sap:Main><sap:TimeSent> = " + scanTimeSent + ": " + e.getMessage());
                                            }

                                            scanner.takeCharacters();
                                            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "TimeSent")) {
                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:TimeSent> after : {0}", new Object[]{this.timeSent});
                                                throw new XMLScanException("Unexpected content in <SAP:TimeSent>");
                                            } else {
                                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:TimeSent> = {0}", new Object[]{this.timeSent});
                                                // The Sender check does not consume the element,
                                                // because XMBParty.unmarshal receives the scanner
                                                // still positioned at the Sender start tag.
                                                if (!scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Sender")) {
                                                    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                    if (TRACE.beLogged(Trace.SEVERITY_ERROR)) {
                                                        TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:Sender> = {0}", new Object[]{this.senderParty});
                                                    }

                                                    throw new XMLScanException("Missing mandatory element <sap:Main><sap:Sender>");
                                                } else {
                                                    this.senderParty.unmarshal(scanner);

                                                    // Zero or more receivers follow. Each is parsed into
                                                    // a new XMBParty built with the no-argument
                                                    // constructor and is appended to the existing list.
                                                    // The list is not cleared first, so receivers
                                                    // already in the header stay ahead of the parsed
                                                    // ones.
                                                    while(scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Receiver")) {
                                                        XMBParty toparty = new XMBParty();
                                                        toparty.unmarshal(scanner);
                                                        this.toPartyList.addElement(toparty);
                                                    }

                                                    // Interface is mandatory. Its attributes are read
                                                    // while the scanner still sits on its start tag.
                                                    if (scanner.atStartElement("http://sap.com/xi/XI/Message/30", "Interface")) {
                                                        attrs = scanner.getAttributes();
                                                        boolean found = false;

                                                        for(int ai = 0; ai < attrs.size(); ++ai) {
                                                            String ansuri = attrs.getNSURI(ai);
                                                            String alcname = attrs.getLCName(ai);
                                                            String avalue = attrs.getValue(ai);
                                                            // The namespace attribute must be unqualified or in
                                                            // the message namespace. If it is repeated, the last
                                                            // one wins. A value longer than 255 characters
                                                            // throws here, unlike in marshal, which cuts it.
                                                            if ((ansuri.equals("") || ansuri.equals("http://sap.com/xi/XI/Message/30")) && alcname.equals("namespace")) {
                                                                found = true;
                                                                this.interfaceNamespace = avalue;
                                                                if (this.interfaceNamespace.length() > 255) {
                                                                    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                                    TRACE.errorT("unmarshal(XMLScanner)", "<sap:Interface @sap:namespace> is longer than 255 characters: {0}", new Object[]{this.interfaceNamespace});
                                                                    throw new XMLScanException("Unexpected length of element <sap:Main><sap:Interface @sap:namespace> = " + this.interfaceNamespace);
                                                                }
                                                            }
                                                        }

                                                        if (!found) {
                                                            TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                            TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:Interface @sap:namespace> = {0}", new Object[]{this.interfaceNamespace});
                                                            throw new XMLScanException("Missing mandatory element <sap:Main><sap:Interface @sap:namespace>");
                                                        } else {
                                                            // next() steps past the Interface start tag so
                                                            // getValue reads its text. The name gets no length
                                                            // check on input.
                                                            scanner.next();
                                                            this.interfaceName = scanner.getValue();
                                                            scanner.takeCharacters();
                                                            if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Interface")) {
                                                                TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                                TRACE.errorT("unmarshal(XMLScanner)", "cannot take closing element </sap:Interface> after : {0}", new Object[]{this.interfaceName});
                                                                throw new XMLScanException("Unexpected content in <SAP:Interface>");
                                                            } else {
                                                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Interface> = {0}", new Object[]{this.interfaceName});
                                                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Interface @namespace> = {0}", new Object[]{this.interfaceNamespace});
                                                                TRACE.debugT("unmarshal(XMLScanner)", Categories.MAIN_HEADER_PARSE, "<sap:Main> --- closing root element");
                                                                // Interface must be the last child: any further
                                                                // element makes taking the Main end tag fail, and
                                                                // XMLScanException is thrown.
                                                                if (!scanner.takeEndElement("http://sap.com/xi/XI/Message/30", "Main")) {
                                                                    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                                    TRACE.errorT("unmarshal(XMLScanner)", "<sap:Main>: cannot close the root element");
                                                                    throw new XMLScanException("Unexpected content before end element <sap:Main>");
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                                                        TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:Interface> = {0}", new Object[]{this.interfaceName});
                                                        throw new XMLScanException("Missing mandatory element <sap:Main><sap:Interface>");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    TRACE.errorT("unmarshal(XMLScanner)", Categories.XI_SDK, "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT("unmarshal(XMLScanner)", "Missing mandatory element <sap:Main><sap:MessageClass> = {0}", new Object[]{this.messageClass});
                    throw new XMLScanException("Missing mandatory element <sap:Main><sap:MessageClass>");
                }
            }
        }
    }

    /**
     * Builds a new header and copies the inherited SOAP flags, message class, processing mode,
     * send time, both GUIDs and the interface. The GUID and Datetime objects are shared by
     * reference. The conversation ID, Id attribute, versions, quality of service, queue,
     * direction, trace, logging, document and fault settings are not copied and keep a new
     * header's defaults.
     */
    public synchronized Object clone() {
        XMBMessageHeader o = new XMBMessageHeader();
        o.mustUnderstand = this.mustUnderstand;
        o.actor = this.actor;
        o.encodingStyle = this.encodingStyle;
        o.messageClass = this.messageClass;
        o.processingMode = this.processingMode;
        o.timeSent = this.timeSent;
        o.messageId = this.messageId;
        o.refToMessageId = this.refToMessageId;
        o.interfaceName = this.interfaceName;
        o.interfaceNamespace = this.interfaceNamespace;
        // The clone keeps its own Sender object. Name, agency, scheme and service are copied into
        // it through the setters, so later changes to this header's sender do not reach the clone.
        XMBParty lparty = this.getSenderParty();
        if (lparty != null) {
            XMBParty sender = o.getSenderParty();
            sender.setName(lparty.getName());
            sender.setPartyAgency(lparty.getPartyAgency());
            sender.setPartyScheme(lparty.getPartyScheme());
            sender.setService(lparty.getService());
        }

        // Only the first receiver is copied. The clone's list is empty, so o.getToParty() creates
        // its single receiver. A header without receivers yields a clone without receivers.
        lparty = this.getReceiver();
        if (lparty != null) {
            XMBParty receiver = o.getToParty();
            receiver.setName(lparty.getName());
            receiver.setPartyAgency(lparty.getPartyAgency());
            receiver.setPartyScheme(lparty.getPartyScheme());
            receiver.setService(lparty.getService());
        }

        return o;
    }

    public int getMajorVersion() {
        return this.majorVersion;
    }

    /**
     * Not range-checked. A value such as 4 is written by marshal as versionMajor="4", and reading
     * that XML back through unmarshal then throws.
     */
    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getMinorVersion() {
        return this.minorVersion;
    }

    /**
     * Not range-checked. Any integer is written by marshal and accepted again by unmarshal.
     */
    public void setMinorVersion(int minorVersion) {
        this.minorVersion = minorVersion;
    }

    static {
        // Each index equals its QOS code: index 1 is "BestEffort" for QOS_BEST_EFFORT, index 3 is
        // "ExactlyOnceInOrder". Index 0 holds the empty name for the unset code 0.
        MAP_QOS_NAME = new String[]{"", "BestEffort", "ExactlyOnce", "ExactlyOnceInOrder"};
        MAP_QOS_CODE = new Hashtable();

        // The loop starts at 1, so the empty name for code 0 never enters MAP_QOS_CODE and the map
        // holds three entries.
        for(int i = 1; i < MAP_QOS_NAME.length; ++i) {
            MAP_QOS_CODE.put(MAP_QOS_NAME[i], new Integer(i));
        }

        // Each index equals its DIR code: "Request" is 0 for DIR_REQUEST and "Response" is 1 for
        // DIR_RESPONSE.
        MAP_DIR_NAME = new String[]{"Request", "Response"};
        MAP_DIR_CODE = new Hashtable();

        // Unlike the QOS loop, this one starts at 0 because code 0 has a real name.
        for(int i = 0; i < MAP_DIR_NAME.length; ++i) {
            MAP_DIR_CODE.put(MAP_DIR_NAME[i], new Integer(i));
        }

    }
}
