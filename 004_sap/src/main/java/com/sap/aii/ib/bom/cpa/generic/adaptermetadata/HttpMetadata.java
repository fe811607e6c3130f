package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.TableAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter metadata for HTTP adapter.
 */
public final class HttpMetadata {
    
    /**
     * Private constructor: the class only holds static metadata and is never instantiated.
     */
    private HttpMetadata() { 
    }
    
    /** Adapter type. */
    public static String adapterType = "HTTP";
    
    // Attribute definitions according to HTTP adapter configuration
    /** Addressing mode. */
    public static Attribute attributeAddressingMode = new Attribute("addressingMode", "xsd:string", 0, true, false);
    /** HTTP destination. */
    public static Attribute attributeHTTPDestination = new Attribute("httpDestination", "xsd:string", 0, false, false);
    /** Host. */
    public static Attribute attributeHost = new Attribute("host", "xsd:string", 0, false, false);
    /** Port. */
    public static Attribute attributePort = new Attribute("port", "xsd:string", 0, false, false);
    /** Path. */
    public static Attribute attributePath = new Attribute("path", "xsd:string", 0, false, false);
    /** Proxy host. */
    public static Attribute attributeProxyHost = new Attribute("proxyHost", "xsd:string", 0, false, false);
    /** Proxy port. */
    public static Attribute attributeProxyPort = new Attribute("proxyPort", "xsd:string", 0, false, false);
    /** Authentication mode (basic, anonymous). */
    public static Attribute attributeAuthenticationModeBasicAnon = new Attribute("authenticationModeBasicAnon", "xsd:string", 0, true, false);
    /** XML encoding. */
    public static Attribute attributeXmlEncoding = new Attribute("xmlEncoding", "xsd:string", 0, true, false);
    /** Mask special characters. */
    public static Attribute attributeMaskSpecialCharacters = new Attribute("maskSpecialCharacters", "xsd:boolean", 1, true, false);
    /** Sender party to query. */
    public static Attribute attributeSenderPartyToQuery = new Attribute("senderPartyToQuery", "xsd:boolean", 1, false, false);
    /** Sender service to query. */
    public static Attribute attributeSenderServiceToQuery = new Attribute("senderServiceToQuery", "xsd:boolean", 1, false, false);
    /** Receiver interface to query. */
    public static Attribute attributeReceiverInterfaceToQuery = new Attribute("receiverInterfaceToQuery", "xsd:boolean", 1, false, false);
    /** MessageGuid to query. */
    public static Attribute attributeMessageGuidToQuery = new Attribute("messageGuidToQuery", "xsd:boolean", 1, false, false);
    /** Quality of service to query. */
    public static Attribute attributeQosToQuery = new Attribute("qosToQuery", "xsd:boolean", 1, false, false);
    /** QueueId to query. */
    public static Attribute attributeQueueIdToQuery = new Attribute("queueIdToQuery", "xsd:boolean", 1, false, false);
    /** Prolog. */
    public static Attribute attributeProlog = new Attribute("prolog", "xsd:string", 0, false, false);
    /** Epilog. */
    public static Attribute attributeEpilog = new Attribute("epilog", "xsd:string", 0, false, false);
    /** Content type. */
    public static Attribute attributeContentType = new Attribute("contentType", "xsd:string", 0, true, false);
    /** Logon user. */
    public static Attribute attributeLogonUser = new Attribute("logonUser", "xsd:string", 0, true, false);
    /** Logon password. */
    public static Attribute attributeLogonPassword = new Attribute("logonPassword", "xsd:string", 0, true, true);
    /** Logon language. */
    public static Attribute attributeLogonLanguage = new Attribute("logonLanguage", "xsd:string", 0, false, false);
    /** Logon client. */
    public static Attribute attributeLogonClient = new Attribute("logonClient", "xsd:string", 0, false, false);
    /** HTTP header name. */
    public static Attribute attributeHeaderTableName = new Attribute("headerTableName", "xsd:string", 0, true, false);
    /** HTTP header value. */
    public static Attribute attributeHeaderTableValue = new Attribute("headerTableValue", "xsd:string", 0, true, false);
    /** HTTP header as table. */
    public static TableAttribute attributeHttpHeader = new TableAttribute("httpHeader", "", new Attribute[]{attributeHeaderTableName , attributeHeaderTableValue});

    // Some constant values
    /** Adapter metadata: TRUE value. */
    public static String valueTrue = "1";
    /** Adapter metadata: FALSE value. */
    public static String valueFalse = "0";
    /** Adapter metadata: TransportProtocolName fixed value. */
    public static String valueTransportProtocolNameHTTP = "HTTP";
    /** Adapter metadata: TransportProtocolVersion fixed value. */
    public static String valueTransportProtocolVersion10 = "1.0";
    /** Adapter metadata: MessageProtocolName fixed value. */
    public static String valueMessageProtocolNamePlainHTTP = "plainHTTP";
    /** Adapter metadata: MessageProtocolVersion fixed value. */
    public static String valueMessageProtocolVersion10 = "1.0";
    /** Adapter metadata: AddressingMode = URL mode. */
    public static String valueAddressingModeUrl = "url";
    /** Adapter metadata: AddressingMode = Destination mode. */
    public static String valueAddressingModeDestination = "destination";
    /** Adapter metadata: AuthenticationModeBasicAnon = Basic SAP. */
    public static String valueAuthenticationModeBasicAnonBasicSAP = "basicSAP";
    /** Adapter metadata: AuthenticationModeBasicAnon = Basic non-SAP. */
    public static String valueAuthenticationModeBasicAnonBasicNonSAP = "basicNonSAP";
    /** Adapter metadata: AuthenticationModeBasicAnon = Anonymous. */
    public static String valueAuthenticationModeBasicAnonAnonymous = "anonymous";
    /** Adapter metadata: XML encoding = UTF-8. */
    public static String valueXmlEncodingUTF8 = "UTF-8";
    /** Adapter metadata: Content type = text/xml. */
    public static String valueContentTypeTextXML = "text/xml";

    /**
     * The list of adapter metadata attributes
     * @return list of {@link Attribute} entries
     */
    public static List getMetadata() {
        // Builds a new list on every call, so callers may modify the result without touching other
        // callers. The attribute objects inside are the shared static instances, though. The list
        // is raw, so it holds plain Attribute entries and the TableAttribute httpHeader side by
        // side.
        List attributes = new ArrayList();
        // Insertion order is the order callers see. Keep the addressing fields first so that
        // addressingMode precedes httpDestination and the host, port and path fields it chooses
        // between.
        attributes.add(attributeAddressingMode);
        attributes.add(attributeHTTPDestination);
        attributes.add(attributeHost);
        attributes.add(attributePort);
        attributes.add(attributePath);
        attributes.add(attributeProxyHost);
        attributes.add(attributeProxyPort);
        attributes.add(attributeAuthenticationModeBasicAnon);
        attributes.add(attributeXmlEncoding);
        // The boolean query flags use length 1 and hold valueTrue "1" or valueFalse "0", not
        // "true" or "false".
        attributes.add(attributeMaskSpecialCharacters);
        attributes.add(attributeSenderPartyToQuery);
        attributes.add(attributeSenderServiceToQuery);
        attributes.add(attributeReceiverInterfaceToQuery);
        attributes.add(attributeMessageGuidToQuery);
        attributes.add(attributeQosToQuery);
        attributes.add(attributeQueueIdToQuery);
        attributes.add(attributeProlog);
        attributes.add(attributeEpilog);
        attributes.add(attributeContentType);
        attributes.add(attributeLogonUser);
        // logonPassword is the only attribute here whose last constructor flag is true.
        attributes.add(attributeLogonPassword);
        attributes.add(attributeLogonLanguage);
        attributes.add(attributeLogonClient);
        // The header table comes last. Its column attributes headerTableName and headerTableValue
        // are reachable only through this table and are not listed on their own.
        attributes.add(attributeHttpHeader);
        return attributes;
    }
}
