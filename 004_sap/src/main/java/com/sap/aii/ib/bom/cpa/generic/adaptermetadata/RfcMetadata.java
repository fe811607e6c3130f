package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter metadata for RFC adapter.
 */
public class RfcMetadata {
    
    /**
     * Private constructor: RFC metadata is accessed only through static members.
     */
    private RfcMetadata() { 
    }
    
    /** Adapter type. */
    public static String adapterType = "RFC";
    
    // Attribute definitions according to RFC adapter configuration
    /** Load balancing. */
    public static Attribute attributeLoadBalancing = new Attribute("loadBalancing", "xsd:string", 0, true, false);
    /** Application server. */
    public static Attribute attributeApplicationServer = new Attribute("applicationServer", "xsd:string", 0, false, false);
    /** System number. */
    public static Attribute attributeSystemNumber = new Attribute("systemNumber", "xsd:string", 0, false, false);
    /** Message server. */
    public static Attribute attributeMessageServer = new Attribute("messageServer", "xsd:string", 0, false, false);
    /** Message server service. */
    public static Attribute attributeMessageServerService = new Attribute("messageServerService", "xsd:string", 0, false, false);
    /** System ID. */
    public static Attribute attributeSystemID = new Attribute("systemID", "xsd:string", 0, false, false);
    /** Logon group. */
    public static Attribute attributeLogonGroup = new Attribute("logonGroup", "xsd:string", 0, false, false);
    /** Authentication mode (basic (SAP), SNC). */
    public static Attribute attributeAuthenticationModeBasicSNC = new Attribute("authenticationModeBasicSNC", "xsd:string", 0, true, false);
    /** Logon user. */
    public static Attribute attributeLogonUser = new Attribute("logonUser", "xsd:string", 0, false, false);
    /** Logon password. */
    public static Attribute attributeLogonPassword = new Attribute("logonPassword", "xsd:string", 0, false, true);
    /** Logon language. */
    public static Attribute attributeLogonLanguage = new Attribute("logonLanguage", "xsd:string", 0, false, false);
    /** Logon client. */
    public static Attribute attributeLogonClient = new Attribute("logonClient", "xsd:string", 0, false, false);
    /** QoP. */
    public static Attribute attributeQoP = new Attribute("QoP", "xsd:string", 0, false, false);
    /** SNC partner name. */
    public static Attribute attributeSNCPartnerName = new Attribute("SNCPartnerName", "xsd:string", 0, false, false);
    /** Adapter status. */
    public static Attribute attributeAdapterStatus = new Attribute("adapterStatus", "xsd:string", 0, false, false);
    
    // Some constant values
    /** Adapter metadata: TransportProtocolName fixed value. */
    public static String valueTransportProtocolNameRFC = "RFC";
    /** Adapter metadata: TransportProtocolVersion fixed value. */
    public static String valueTransportProtocolVersion = "";
    /** Adapter metadata: MessageProtocolName fixed value. */
    public static String valueMessageProtocolNameRFC = "RFC";
    /** Adapter metadata: MessageProtocolVersion fixed value. */
    public static String valueMessageProtocolVersion = "";
    /** Adapter metadata: Load balancing. */
    public static String valueLoadBalancingTrue = "1";
    /** Adapter metadata: NO Load balancing. */
    public static String valueLoadBalancingFalse = "0";
    /** Adapter metadata: AuthenticationModeBasicSNC = Basic SAP. */
    public static String valueAuthenticationModeBasicSNCBasicSAP = "basicSAP";
    /** Adapter metadata: AuthenticationModeBasicSNC = SNC. */
    public static String valueAuthenticationModeBasicSNCSNC = "SNC";
    /** Adapter metadata: QoP = integrity. */
    public static String valueQoPIntegrity = "integrity";
    /** Adapter metadata: QoP = privacy. */
    public static String valueQoPPrivacy = "privacy";
    /** Adapter metadata: QoP = default. */
    public static String valueQoPDefault = "default";
    /** Adapter metadata: QoP = maximum. */
    public static String valueQoPMaximum = "maximum";
    /** Adapter metadata: AdapterStatus = active. */
    public static String valueAdapterStatusActive = "active";
    /** Adapter metadata: AdapterStatus = inactive. */
    public static String valueAdapterStatusInactive = "inactive";
    
    /**
     * The list of adapter metadata attributes
     * @return list of {@link Attribute} entries
     */
    public static List getMetadata() {
        // Returns a fresh list on each call. Fifteen attributes are declared but only fourteen are
        // added. adapterStatus, with its valueAdapterStatusActive and valueAdapterStatusInactive
        // values, is not part of this list.
        List attributes = new ArrayList();
        // loadBalancing holds valueLoadBalancingTrue "1" or valueLoadBalancingFalse "0". It
        // decides between the application server and system number pair and the message server,
        // system ID and logon group fields.
        attributes.add(attributeLoadBalancing);
        attributes.add(attributeApplicationServer);
        attributes.add(attributeSystemNumber);
        attributes.add(attributeMessageServer);
        attributes.add(attributeMessageServerService);
        attributes.add(attributeSystemID);
        attributes.add(attributeLogonGroup);
        // authenticationModeBasicSNC takes "basicSAP" or "SNC". The QoP and SNCPartnerName
        // attributes added below belong to the SNC choice.
        attributes.add(attributeAuthenticationModeBasicSNC);
        attributes.add(attributeLogonUser);
        // Unlike the HTTP and XI classes, logonUser and logonPassword here have false as their
        // fourth argument. Password still carries true as its last flag.
        attributes.add(attributeLogonPassword);
        attributes.add(attributeLogonLanguage);
        attributes.add(attributeLogonClient);
        // QoP accepts integrity, privacy, default or maximum, as defined by the valueQoP
        // constants.
        attributes.add(attributeQoP);
        attributes.add(attributeSNCPartnerName);

        // Order follows the declarations except that adapterStatus is not included.
        return attributes;
    }
}
