/*
 * Registers the XMB header item classes in the inherited item registry, keyed by namespace and
 * local name, and converts between Message objects and transport Parts. The static block runs once
 * when the class is initialized, so the bindings exist before any serialize or parse call on an
 * instance. serialize creates a Part carrying a SOAPAction header and hands the work to the
 * inherited serializeMessage. parse starts from an empty XMB message, can dump the incoming SOAP
 * part to the trace, fills the message through the inherited parsePart, and rejects the result
 * when no Main header under NSURI was found.
 */
package com.sap.aii.messaging.pkg;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.MalformedMessageException;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.xmb.XMBAckHeader;
import com.sap.aii.messaging.mo.xmb.XMBHopListHeader;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.messaging.net.Multipart;
import com.sap.aii.messaging.net.Part;

import java.io.IOException;

/**
 * Implementation of Executive Profile for XMB-based messages
 */
class ProfileXMBImpl extends ProfileImpl {

    public static final String VERSION_ID =
        "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/pkg/ProfileXMBImpl.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Caps the message text written on entry to serialize; for example a 25000-character toString
     * is cut to its first 10000 characters plus "...".
     */
    private static final int TRACE_MAX = 10000;

    /**
     * Serves as the registration namespace for most header items, as the quoted SOAPAction value,
     * and as the namespace of the Main header lookup in parse.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    static {
        // Classes are loaded by name, so a class missing at runtime surfaces as
        // ClassNotFoundException, which the catch below turns into an Error.
        try {
            itemregistry.bind(NSURI,
                "Main",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBMessageHeader"));

            itemregistry.bind(NSURI,
                "TraceHeader",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBTraceHeader"));

            itemregistry.bind(NSURI,
                "Error",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBErrorHeader"));

            // SystemError is the only item here bound under a namespace given as a literal other
            // than NSURI.
            itemregistry.bind("http://sap.com/xi/WebService/xi2.0",
                "SystemError",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBSystemError"));

            itemregistry.bind(XMBReliableMessagingHeader.NSURI,
                XMBReliableMessagingHeader.LCNAME,
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBReliableMessagingHeader"));

            itemregistry.bind(XMBHopListHeader.NSURI,
                XMBHopListHeader.LCNAME,
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBHopListHeader"));

            itemregistry.bind(XMBAckHeader.NSURI,
                XMBAckHeader.LCNAME,
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBAckHeader"));

            itemregistry.bind(NSURI,
                "Diagnostic",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBDiagnosticHeader"));

            itemregistry.bind(NSURI,
                "DynamicConfiguration",
                Class.forName("com.sap.aii.messaging.mo.xmb.DynamicConfiguration"));

            // The same DynamicConfiguration class is bound a second time, under the local name
            // "System".
            itemregistry.bind(NSURI,
            	"System",
            	Class.forName("com.sap.aii.messaging.mo.xmb.DynamicConfiguration"));

            itemregistry.bind(NSURI,
                "Manifest",
                Class.forName("com.sap.aii.messaging.mo.xmb.XMBManifest"));
        }
        catch (ClassNotFoundException e) {
            // An Error thrown from a static initializer propagates unwrapped and leaves the class
            // unusable; later attempts to use it fail with NoClassDefFoundError.
            throw new InternalError(e.toString());
        }
    }

    //--- Executive Profile implementation ---

    public Part serialize(Message intMessage) throws IOException {
        return serialize(intMessage, null);
    }

    public Part serialize(Message intMessage, String enc)
                   throws IOException {
        final String SIGNATURE = "serialize(Message)";
        // Only the trace text is truncated; the message itself is serialized in full.
        TRACE.entering(SIGNATURE, ( intMessage.toString().length() <= TRACE_MAX ? new Object[]{intMessage.toString()} : new Object[]{intMessage.toString().substring(0,TRACE_MAX) + "..."} ));
        Part part = new Part();
        // The header value is the namespace wrapped in literal double quotes.
        part.setHeader("SOAPAction", "\"" + NSURI + "\"");
        try {
            serializeMessage(intMessage, part, enc, false);
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Message serialized sucessfully");
        }
        catch (IOException e) {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an IOException during" +
						"parsing : " + e.getMessage());
            TRACE.catching(SIGNATURE, e);
            // Only the message text of the caught exception is carried over, with a new prefix;
            // the original exception is not attached as a cause.
            throw new IOException("Error during rendering: " + e.getMessage());
        }
        TRACE.exiting(SIGNATURE, part);
        return part;
    }

    public Message parse(Part extMessage) throws MalformedMessageException {
        final String SIGNATURE = "parse(Part)";
        TRACE.entering(SIGNATURE, new Object[]{extMessage});
        Message message =
            (Message) XMBMessageOperator.createEmptyXMBMessage();
        // The dump is built only when beLogged(100) is true. Any failure while dumping is caught
        // and logged, so it never stops the parse below.
        if (TRACE.beLogged(100)) {
            try {
                Part outpart = null;
                // Kinds 'B' and 'T' dump the part itself, 'M' dumps the first body part of the
                // multipart content, and any other kind leaves outpart null and logs an error.
                switch (extMessage.getKind()) {
                    case 'B': case 'T':
                        outpart = extMessage;
                        break;
                    case 'M':
                        outpart = ((Multipart) extMessage.getContent()).getBodyPart(0);
                        break;
                }
                if (outpart != null) {
                    String dump = new String(outpart.writeTo());
                    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "Dump the incomming soap part : MIME={0}; SOAP={1}", new Object[] {extMessage.getContentType(), dump.toString()});
                } else {
                    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Failed to find the SOAP part");
                }
            } catch (Exception e) {
                TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception during " +
						"debug dump: " + e.getMessage());
            }
        }
        parsePart(extMessage, message, false);
        // parsePart may complete without producing a Main header; this check turns that case into
        // a MalformedMessageException.
        if (message.getHeaderItem(NSURI, "Main") == null) {
            TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Cannot find Main Header in XMBMessage - check the message version");
            throw new MalformedMessageException(
                "Cannot find Main Header in XMBMessage - check the message version");
        }
        TRACE.exiting(SIGNATURE);
        return message;
    }
}
