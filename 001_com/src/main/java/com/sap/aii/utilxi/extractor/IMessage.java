package com.sap.aii.utilxi.extractor;

import java.io.InputStream;

/**
 * The 'IMessage' interface is used to get access to the relevant data of a message.
 */
public interface IMessage {

    /**
     * Header field 'from party name'.
     */
    final static public String HEADER_FROM_PARTY_NAME = "header_from_party_name";

    /**
     * Header field 'from party type'.
     */
    final static public String HEADER_FROM_PARTY_TYPE = "header_from_party_type";

    /**
     * Header field 'to party name'.
     */
    final static public String HEADER_TO_PARTY_NAME = "header_to_party_name";

    /**
     * Header field 'to party type'.
     */
    final static public String HEADER_TO_PARTY_TYPE = "header_to_party_type";

    /**
     * Header field 'interface name'.
     */
    final static public String HEADER_INTERFACE_NAME = "header_interface_name";

    /**
     * Header field 'interface namespace'.
     */
    final static public String HEADER_INTERFACE_NAMESPACE = "header_interface_namespace";

    /**
     * Returns the content of the message as InputStream.
     */
    InputStream getPayloadAsStream();

    /**
     * Returns the content of the message as Byte array.
     */
    Byte[] getPayload();

    /**
     * Returns the value of the named header field.
     * @param key key to identify the field
     */
    String getHeader(String key);

    /**
     * Resolves a string that may contain one or more references to arguments.
     * @param value input value
     * @param locValue language sensitive locale
     */
    String getDynamicHeader(String value, String locValue);
}
