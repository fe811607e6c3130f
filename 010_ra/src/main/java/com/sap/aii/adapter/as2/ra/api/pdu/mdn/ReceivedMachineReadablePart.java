/*
 * Parses the message/disposition-notification part of an incoming MDN into a field map and writes
 * it out as a small XML report. parse reads the part's fields, trims each value, stores it in a
 * Properties object and hands that map to the superclass. The superclass supplies the disposition
 * getters that getXML uses, and this class's own getters read the map case-insensitively.
 */
package com.sap.aii.adapter.as2.ra.api.pdu.mdn;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;

import com.sap.aii.adapter.as2.ra.api.pdu.MessageDispositionNotification;
import com.sap.aii.af.service.cpa.Channel;

/**
 * The machine-readable part (message/disposition-notification) of a received MDN: its fields
 * are read like header lines, the Disposition is parsed as in the MDNs this adapter writes.
 */
public class ReceivedMachineReadablePart extends MessageDispositionNotification {

    private final Properties fields;

    private ReceivedMachineReadablePart(Properties fields) {
        super(null, fields);
        this.fields = fields;
    }

    public static ReceivedMachineReadablePart parse(BodyPart bodyPart) throws MessagingException, IOException {
        // InternetHeaders reads field lines up to the first empty line; when a field name repeats,
        // the later value overwrites the earlier one in the map.
        Properties fields = new Properties();
        try (InputStream in = bodyPart.getInputStream()) {
            Enumeration<?> headers = new InternetHeaders(in).getAllHeaders();
            while (headers.hasMoreElements()) {
                Header h = (Header) headers.nextElement();
                fields.setProperty(h.getName(), h.getValue().trim());
            }
        }
        return new ReceivedMachineReadablePart(fields);
    }

    private String field(String name) {
        // Names are matched case-insensitively, so original-message-id finds Original-Message-ID;
        // a name with no match gives null.
        for (String key : fields.stringPropertyNames()) {
            if (key.equalsIgnoreCase(name)) {
                return fields.getProperty(key);
            }
        }
        return null;
    }

    public String getOriginalMessageId() {
        return field("Original-Message-ID");
    }

    public String getReceivedContentMic() {
        return field("Received-Content-MIC");
    }

    /** The MDN as the XML delivery report sent on to the engine for the original message. */
    public byte[] getXML(Channel receiverChannel, String messageId, String documentIdentifiers, String humanReadablePart) {
        // An element is written only for a non-null value, so a missing field or a null channel
        // simply leaves its element out.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MDN>\n");
        element(xml, "MessageId", messageId);
        element(xml, "Channel", receiverChannel == null ? null : receiverChannel.getChannelName());
        element(xml, "DocumentIdentifiers", documentIdentifiers);
        element(xml, "OriginalMessageId", getOriginalMessageId());
        element(xml, "ActionMode", getActionMode());
        element(xml, "SendingMode", getSendingMode());
        element(xml, "DispositionType", getDispositionType());
        element(xml, "DispositionModifierQualifier", getDispositionModifierExtensionQualifier());
        element(xml, "DispositionModifierDescription", getDispositionModifierExtensionDescription());
        element(xml, "ReceivedContentMIC", getReceivedContentMic());
        element(xml, "Text", humanReadablePart);
        xml.append("</MDN>\n");
        // Encoded as UTF-8 to match the XML declaration above.
        return xml.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void element(StringBuilder xml, String name, String value) {
        if (value != null) {
            // The & is replaced first so that the entities added next are not escaped again: a<b&c
            // becomes a&lt;b&amp;c.
            xml.append("  <").append(name).append('>')
               .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
               .append("</").append(name).append(">\n");
        }
    }
}
