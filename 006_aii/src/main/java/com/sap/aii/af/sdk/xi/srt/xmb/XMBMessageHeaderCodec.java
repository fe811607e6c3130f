/*
 * Converts message header and reliable-messaging header objects to and from one URL-encoded string
 * of key=value pairs joined by '&'. There are two key sets: the 3.0 format uses MessageClass,
 * Sender.*, Receiver.* and Interface, while the older format (version below 3) uses From.*, To.*
 * and Direction and carries no processing mode. decode takes the format from the first pair and
 * passes every pair to the matching reader, which writes into the caller's header objects. For the
 * older format it then fills in defaults. encode always emits the version pair first, so decode
 * reads its output as 3.0.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBReliableMessagingHeader;
import com.sap.aii.af.sdk.xi.util.Datetime;
import com.sap.aii.af.sdk.xi.util.DatetimeFormatException;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.StringWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class XMBMessageHeaderCodec
{
    /**
     * Fills and returns the header passed in, and reliableHeader is written only when
     * QualityOfService or QueueId pairs appear. Empty data skips the loop and leaves ver at -1, so
     * the older-format defaults apply: application message, synchronous.
     */
    public static XMBMessageHeader decode(String data, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        int datalen = data.length();
        int ver = -1;
        // Each pass takes the text up to the next '&', or up to the end, as one token. A trailing
        // '&' ends the loop because cpos then equals datalen.
        for (int cpos = 0; cpos < datalen; ) {
            int pos = data.indexOf('&', cpos);
            if (pos < 0) pos = datalen;
            String token = data.substring(cpos, pos);
            
            // the first token decides the format; without a version entry 3.0 is assumed
            if (ver < 0) {
                int dpos = token.indexOf('=');
                String name = URLDecoder.decode(token.substring(0, dpos));
                String value = URLDecoder.decode(token.substring(dpos+1));
                if (name.equals("version")) {
                    try {
                        // The version is truncated to an int: "1.0" gives 1, "2.5" gives 2 and
                        // "3.0" gives 3. An unparsable value falls back to 3.
                        ver = (int)Float.parseFloat(value);
                    }
                    catch (NumberFormatException e) {
                        ver = 3;
                    }
                }
                else {
                    // A first pair that is not a version is still read below by the 3.0 reader.
                    ver = 3;
                }
            }
            
            // The version pair itself also reaches the reader, which has no branch for it and so
            // drops it.
            if (ver < 3) {
                readValueV1(token, header, reliableHeader);
            }
            else {
                readValue(token, header, reliableHeader);
            }
            
            cpos = pos+1;
        }
        
        // This also runs for ver -1, that is, for empty input.
        if (ver < 3) {
            augumentValuesV1(header, reliableHeader);
        }
        
        return header;
    }
    
    /**
     * Null fields are left out rather than written empty. reliableHeader may be null, in which
     * case QualityOfService and QueueId are omitted.
     */
    public static String encode(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        StringWriter writer = new StringWriter();
        // This must stay the first pair, because decode picks the format from the first token
        // only.
        writeValue("version", "3.0", writer);
        
        String messageclass = header.getMessageClass();
        if (messageclass != null) {
            writeValue("MessageClass", messageclass, writer);
        }
        
        String processingmode = header.getProcessingMode();
        if (processingmode != null) {
            writeValue("ProcessingMode", processingmode, writer);
        }
        
        IGUID messageid = header.getMessageId();
        if (messageid != null) {
            writeValue("MessageId", messageid.toString(), writer);
        }
        
        IGUID reftomessageid = header.getRefToMessageId();
        if (reftomessageid != null) {
            writeValue("RefToMessageId", reftomessageid.toString(), writer);
        }
        
        String conversationid = header.getConversationId();
        if (conversationid != null) {
            writeValue("ConversationId", conversationid, writer);
        }
        
        Datetime timestamp = header.getTimeSent();
        if (timestamp != null) {
            writeValue("TimeSent", timestamp.toString(), writer);
        }
        
        XMBParty fparty = header.getSenderParty();
        if (fparty != null) {
            String fname = fparty.getName();
            if (fname != null) {
                // Packed as agency:scheme:name. readValue splits at the last two colons, so the
                // agency may contain colons but the scheme and name must not.
                writeValue("Sender.Party",
                           fparty.getPartyAgency()+':'+fparty.getPartyScheme()+':'+fname,
                           writer);
            }
            
            String fservice = fparty.getService();
            if (fservice != null) {
                writeValue("Sender.Service", fservice, writer);
            }
        }
        
        XMBParty[] tparties = header.getToPartiesArray();
        // Each receiver's service is written right after its party. On decode, the Receiver.Party
        // token therefore adds the receiver before its Receiver.Service token is applied.
        for (int i = 0; i < tparties.length; ++i) {
            XMBParty tparty = tparties[i];
            String tname = tparty.getName();
            if (tname != null) {
                writeValue("Receiver.Party",
                           tparty.getPartyAgency()+':'+tparty.getPartyScheme()+':'+tname,
                           writer);
            }
            
            String tservice = tparty.getService();
            if (tservice != null) {
                writeValue("Receiver.Service", tservice, writer);
            }
        }
        
        String interfacensuri = header.getInterfaceNamespace();
        String interfacelcname = header.getInterface();
        // decode splits this value at its first '^', so the namespace part must not contain '^'.
        if (interfacensuri != null && interfacelcname != null) {
            writeValue("Interface", interfacensuri + '^' + interfacelcname, writer);
        }
        
        if (reliableHeader != null) {
            String qos = reliableHeader.getQualityOfService();
            if (qos != null) {
                writeValue("QualityOfService", qos, writer);
            }
            
            String queueid = reliableHeader.getQueueId();
            if (queueid != null) {
                writeValue("QueueId", queueid, writer);
            }
        }
        
        String data = writer.toString();
        // Every writeValue call ends with '&', so dropping the last character removes the final
        // one. The version pair guarantees that at least one exists.
        return data.substring(0, data.length()-1);
    }
    
    /**
     * Older-format writer, reached only through encode with a version below 3.
     */
    private static String encodeV1(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        StringWriter writer = new StringWriter();
        writeValue("version", "1.0", writer);
        
        XMBParty fparty = header.getSenderParty();
        String interfacensuri = header.getInterfaceNamespace();
        String interfacelcname = header.getInterface();
        if (fparty != null) {
            if (fparty.getService() != null) {
                writeValue("From.Name", fparty.getService(), writer);
            }
            // The header's single interface is written here and again under To.Interface for each
            // receiver. readValueV1 reads it back only from From.Interface.
            writeValue("From.Interface", interfacensuri + '^' + interfacelcname, writer);
        }
        
        XMBParty[] tparties = header.getToPartiesArray();
        for (int i = 0; i < tparties.length; ++i) {
            XMBParty tparty = tparties[i];
            if (tparty.getService() != null) {
                writeValue("To.Name", tparty.getService(), writer);
            }
            writeValue("To.Interface", interfacensuri + '^' + interfacelcname, writer);
        }
        
        IGUID messageid = header.getMessageId();
        if (messageid != null) {
            writeValue("MessageId", messageid.toString(), writer);
        }
        
        IGUID reftomessageid = header.getRefToMessageId();
        if (reftomessageid != null) {
            writeValue("RefToMessageId", reftomessageid.toString(), writer);
        }
        
        if (reliableHeader != null) {
            String qos = reliableHeader.getQualityOfService();
            if (qos != null) {
                writeValue("QualityOfService", qos, writer);
            }
            
            String queueid = reliableHeader.getQueueId();
            if (queueid != null) {
                writeValue("QueueId", queueid, writer);
            }
        }
        
        Datetime timestamp = header.getTimeSent();
        if (timestamp != null) {
            writeValue("TimeSent", timestamp.toString(), writer);
        }
        
        // V1 only knows a request or response direction instead of a message class
        String messageclass = header.getMessageClass();
        if (messageclass != null) {
            MessageClass msgcls = MessageClass.valueOf(messageclass);
            // Every class other than APPLICATION_MESSAGE is written as Response, and on decode
            // Response becomes APPLICATION_RESPONSE.
            if (msgcls == MessageClass.APPLICATION_MESSAGE) {
                writeValue("Direction", "Request", writer);
            }
            else {
                writeValue("Direction", "Response", writer);
            }
        }
        
        String data = writer.toString();
        return data.substring(0, data.length()-1);
    }
    
    /**
     * ver 1 or 2 selects the older format, and 3 or above selects the 3.0 format.
     */
    public static String encode(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader, int ver)
    {
        if (ver < 3) {
            return encodeV1(header, reliableHeader);
        }
        else {
            return encode(header, reliableHeader);
        }
    }
    
    /**
     * Encoding both key and value turns any '&' or '=' inside them into percent escapes, which
     * keeps decode's splitting on those characters correct. The one-argument URLEncoder.encode
     * uses the platform default charset.
     */
    private static void writeValue(String key, String value, StringWriter writer)
    {
        writer.write(URLEncoder.encode(key));
        writer.write('=');
        writer.write(URLEncoder.encode(value));
        writer.write('&');
    }
    
    private static void readValue(String token, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        // The token is split at the first '=' before decoding, so escaped characters never affect
        // the split.
        int dpos = token.indexOf('=');
        String name = URLDecoder.decode(token.substring(0, dpos));
        String value = URLDecoder.decode(token.substring(dpos+1));
        
        // MessageClass, ProcessingMode and the Sender, Receiver and Interface keys match by
        // prefix, and the others match by exact name. Names with no branch are ignored.
        if (name.startsWith("MessageClass")) {
            header.setMessageClass(MessageClass.valueOf(value));
        }
        else if (name.startsWith("ProcessingMode")) {
            header.setProcessingMode(ProcessingMode.valueOf(value));
        }
        else if (name.equals("MessageId")) {
            try {
                IGUID messageid = GUIDFactory.getInstance().parseGUID(value);
                header.setMessageId(messageid);
            }
            catch (GUIDFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.equals("RefToMessageId")) {
            try {
                IGUID reftomessageid = GUIDFactory.getInstance().parseGUID(value);
                header.setRefToMessageId(reftomessageid);
            }
            catch (GUIDFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.equals("ConversationId")) {
            header.setConversationId(value);
        }
        else if (name.equals("TimeSent")) {
            try {
                Datetime timestamp = new Datetime(value);
                header.setTimeSent(timestamp);
            }
            catch (DatetimeFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.startsWith("Sender")) {
            XMBParty fparty = header.getSenderParty();
            // Offset 7 skips "Sender.", so this matches Sender.Party. The Receiver branch below
            // uses 9 to skip "Receiver.".
            if (name.startsWith("Party", 7)) {
                int dp2 = value.lastIndexOf(':');
                int dp1 = value.lastIndexOf(':', dp2-1);
                if (dp2 >= 0 && dp1 >= 0) {
                    fparty.setPartyAgency(value.substring(0,dp1));
                    fparty.setPartyScheme(value.substring(dp1+1, dp2));
                    fparty.setName(value.substring(dp2+1));
                }
                else {
                    fparty.setPartyAgency("http://sap.com/xi/XI");
                    fparty.setPartyScheme("XIParty");
                    fparty.setName(value);
                }
            }
            else if (name.startsWith("Service", 7)) {
                fparty.setService(value);
            }
        }
        else if (name.startsWith("Receiver")) {
            if (name.startsWith("Party", 9)) {
                // Each Receiver.Party token calls addToParty and fills the party it returns, so
                // repeated pairs give several receivers.
                XMBParty tparty = header.addToParty();
                int dp2 = value.lastIndexOf(':');
                int dp1 = value.lastIndexOf(':', dp2-1);
                if (dp2 >= 0 && dp1 >= 0) {
                    tparty.setPartyAgency(value.substring(0,dp1));
                    tparty.setPartyScheme(value.substring(dp1+1, dp2));
                    tparty.setName(value.substring(dp2+1));
                }
                else {
                    tparty.setPartyAgency("http://sap.com/xi/XI");
                    tparty.setPartyScheme("XIParty");
                    tparty.setName(value);
                }
            }
            else if (name.startsWith("Service", 9)) {
                // The service goes to the party that getToParty returns, not to one created here.
                XMBParty tparty = header.getToParty();
                tparty.setService(value);
            }
        }
        else if (name.startsWith("Interface")) {
            // Splits at the first '^': "urn:a^If" gives namespace "urn:a" and interface "If". The
            // value needs a '^', since otherwise substring(0, -1) throws.
            int dp = value.indexOf('^');
            header.setInterfaceNamespace(value.substring(0,dp));
            header.setInterface(value.substring(dp+1));
        }
        else if (name.equals("QualityOfService")) {
            // These two keys write into reliableHeader, which must be non-null whenever they
            // appear in the data.
            reliableHeader.setQualityOfService(QualityOfService.valueOf(value));
        }
        else if (name.equals("QueueId")) {
            reliableHeader.setQueueId(value);
        }
    }
    
    /**
     * Reader for versions below 3. A pair whose key has no branch, or only an empty one, is read
     * and then dropped.
     */
    private static void readValueV1(String token, XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        int dpos = token.indexOf('=');
        String name = URLDecoder.decode(token.substring(0, dpos));
        String value = URLDecoder.decode(token.substring(dpos+1));
        
        if (name.startsWith("From")) {
            // Offset 5 skips "From.". From.Name becomes the sender's service, not its party name.
            if (name.startsWith("Name", 5)) {
                header.getSenderParty().setService(value);
            }
            else if (name.startsWith("Interface", 5)) {
                int dp = value.indexOf('^');
                header.setInterfaceNamespace(value.substring(0,dp));
                header.setInterface(value.substring(dp+1));
            }
        }
        else if (name.startsWith("To")) {
            if (name.startsWith("Name", 3)) {
                // Each To.Name adds a receiver that holds only a service. The interface comes from
                // From.Interface instead.
                header.addToParty().setService(value);
            }
            else if (name.startsWith("Interface", 2)) {
            }
        }
        else if (name.startsWith("Fault")) {
            int dp = value.indexOf('^');
        }
        else if (name.equals("MessageId")) {
            try {
                IGUID messageid = GUIDFactory.getInstance().parseGUID(value);
                header.setMessageId(messageid);
            }
            catch (GUIDFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.equals("RefToMessageId")) {
            try {
                IGUID reftomessageid = GUIDFactory.getInstance().parseGUID(value);
                header.setRefToMessageId(reftomessageid);
            }
            catch (GUIDFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.equals("QualityOfService")) {
            reliableHeader.setQualityOfService(QualityOfService.valueOf(value));
        }
        else if (name.equals("QueueId")) {
            reliableHeader.setQueueId(value);
        }
        else if (name.equals("TimeSent")) {
            try {
                Datetime timestamp = new Datetime(value);
                header.setTimeSent(timestamp);
            }
            catch (DatetimeFormatException e) {
                // malformed values are ignored
            }
        }
        else if (name.equals("Direction")) {
            // Any other Direction value leaves the class unset, and augumentValuesV1 then sets
            // APPLICATION_MESSAGE.
            if (value.equals("Request")) {
                header.setMessageClass(MessageClass.APPLICATION_MESSAGE);
            }
            else if (value.equals("Response")) {
                header.setMessageClass(MessageClass.APPLICATION_RESPONSE);
            }
        }
        else if (name.equals("TraceLevel")) {
        }
        else if (name.equals("Logging")) {
        }
        else if (name.equals("Document")) {
        }
    }
    
    /**
     * Fills only fields that are still null after parsing. The older format never carries a
     * processing mode, so unless the caller's header already had one it becomes SYNCHRONOUS.
     */
    private static void augumentValuesV1(XMBMessageHeader header, XMBReliableMessagingHeader reliableHeader)
    {
        String messageclass = header.getMessageClass();
        if (messageclass == null) {
            header.setMessageClass(MessageClass.APPLICATION_MESSAGE);
        }
        
        String processingmode = header.getProcessingMode();
        if (processingmode == null) {
            header.setProcessingMode(ProcessingMode.SYNCHRONOUS);
        }
    }
}
