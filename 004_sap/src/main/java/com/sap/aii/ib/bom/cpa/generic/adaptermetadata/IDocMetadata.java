package com.sap.aii.ib.bom.cpa.generic.adaptermetadata;

import com.sap.aii.ib.bom.cpa.generic.Attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter metadata for the IDoc adapter. Unlike the other metadata classes, its attributes carry
 * non-zero lengths, for example 32 for rfcDestination and 10 for port.
 */
public class IDocMetadata
{
    /**
     * Private constructor: only static members, so no instances.
     */
    private IDocMetadata() {
    }

    /** Adapter type. */
    public static String adapterType = "IDoc";

    // Attribute definitions according to IDoc adapter configuration
    /** RFC destination. */
	public static Attribute attributeRfcDestination = new Attribute("rfcDestination", "xsd:string", 32, true, false);
	/** Segment version. */
	public static Attribute attributeSegmentVersion = new Attribute("segmentVersion", "xsd:string", 3, false, false);
	/** Interface version. */
	public static Attribute attributeInterfaceVersion = new Attribute("interfaceVersion", "xsd:string", 1, true, false);
	/** Port. */
	public static Attribute attributePort = new Attribute("port", "xsd:string", 10, true, false);
	/** SAP release. */
	public static Attribute attributeSapRelease = new Attribute("sapRelease", "xsd:string", 3, true, false);
    /** Queueing. */
	public static Attribute attributeQueueing = new Attribute("queueing", "xsd:boolean", 1, false, false);
    /** Pass control set values. */
	public static Attribute attributePassControlSetValues = new Attribute("passControlSetValues", "xsd:boolean", 1, false, false);

    // Some constant values
    /** Adapter metadata: TRUE value. */
    public static String valueTrue = "1";
    /** Adapter metadata: FALSE value. */
    public static String valueFalse = "0";
    /** Adapter metadata: TransportProtocolName fixed value. */
    public static String valueTransportProtocolNameIDoc = "IDoc";
    /** Adapter metadata: TransportProtocolVersion fixed value. */
    public static String valueTransportProtocolVersion = "";
    /** Adapter metadata: MessageProtocolName fixed value. */
    public static String valueMessageProtocolNameIDoc = "IDoc";
    /** Adapter metadata: MessageProtocolVersion fixed value. */
    public static String valueMessageProtocolVersion = "";
    /** Adapter metadata: InterfaceVersion 2 value. */
    public static String valueInterfaceVersion2 = "2";
    /** Adapter metadata: InterfaceVersion 3 value. */
    public static String valueInterfaceVersion3 = "3";

    /**
     * The list of adapter metadata attributes
     * @return list of {@link Attribute} entries
     */
    public static List getMetadata() {
        // Returns a fresh list on each call, in declaration order. Lengths of 1 for queueing and
        // passControlSetValues match the "1"/"0" values of valueTrue and valueFalse.
        List attributes = new ArrayList();
        attributes.add(attributeRfcDestination);
        attributes.add(attributeSegmentVersion);
        // interfaceVersion has length 1, which fits the single-character values
        // valueInterfaceVersion2 "2" and valueInterfaceVersion3 "3".
        attributes.add(attributeInterfaceVersion);
        attributes.add(attributePort);
        attributes.add(attributeSapRelease);
        attributes.add(attributeQueueing);
        attributes.add(attributePassControlSetValues);

        // The seven entries are the only IDoc attributes a caller receives. Any new field must
        // also be added here, or it is left out.
        return attributes;
    }
}
