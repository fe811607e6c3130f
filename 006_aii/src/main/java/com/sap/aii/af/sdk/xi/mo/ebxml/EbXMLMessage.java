package com.sap.aii.af.sdk.xi.mo.ebxml;

/**
 * Interface of all ebXML message types.
 */

public interface EbXMLMessage extends EbXMLPingMessage, EbXMLPongMessage, EbXMLStatusRequestMessage, EbXMLStatusResponseMessage, EbXMLStandardMessage
{
}
