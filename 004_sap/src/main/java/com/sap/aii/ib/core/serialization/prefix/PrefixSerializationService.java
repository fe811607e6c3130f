package com.sap.aii.ib.core.serialization.prefix;

import com.sap.aii.ib.core.serialization.gen.SerializationOptions;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLServices;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

/**
 * This class is intended to allow to serialize prefixes in BOM objects.
 *
 */
public class PrefixSerializationService {

    /*
     * no instances
     */
    private PrefixSerializationService() {
    }

    /**
     * internal method: serialize namespace mapping
     */
    public static void serializeContent(NamespaceMapping nsm, XMLStream xmlStream,
            SerializationOptions serializationOptions) throws XMLException {
        // Delegates entirely to XMLServices; the serialization options are accepted but not used.
        XMLServices.serializeContent(nsm, xmlStream);
    }

    /**
     * internal method: deserialize namespace mapping
     */
    public static NamespaceMapping deserializeContent(XElement element,
            SerializationOptions serializationOptions) {
        // Returns whatever XMLServices builds from the element; the options are ignored here as
        // well.
        return XMLServices.deserializeContent(element);
    }
}
