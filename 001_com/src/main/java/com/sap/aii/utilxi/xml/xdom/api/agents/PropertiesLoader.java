package com.sap.aii.utilxi.xml.xdom.api.agents;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Reads and writes key/value pairs in the element form of
 * {@link PropertiesStoreAgent}:
 * <code>&lt;properties&gt;&lt;property name="key"&gt;value&lt;/property&gt;...&lt;/properties&gt;</code>.
 */
public final class PropertiesLoader {

    /** Element holding the properties. */
    public static final XName XNAME_PROPERTIES = PropertiesStoreAgent.XNAME_PROPERTIES;

    /**
     * All members are static; no instances.
     */
    private PropertiesLoader() {
    }

    /**
     * Reads the properties of a properties element, or of the properties
     * element below the given element.
     * @param elem the properties element or its parent
     * @return the properties, empty if there is none
     */
    public static Properties load(XElement elem) {
        XElement props = elem;
        // Either the properties element itself or its parent is accepted. A parent without one
        // yields empty properties, and a null elem throws.
        if (!XNAME_PROPERTIES.equals(elem.getXName())) {
            props = XDOMHelper.findSubElement(elem, XNAME_PROPERTIES);
        }
        Properties result = new Properties();
        if (props != null) {
            // A null handler is fine, because PropertiesLoadAgent.load does not use it.
            new PropertiesLoadAgent().load(null, result, props);
        }
        return result;
    }

    /**
     * Writes key/value pairs as property elements, keys in sorted order.
     * @param map the pairs
     * @param elem the properties element written to
     */
    public static void save(Map map, XElement elem) {
        // TreeMap sorts the keys for a stable output order. The keys must be non-null and mutually
        // comparable, or the TreeMap constructor throws.
        for (Iterator it = new TreeMap(map).entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            XElement property = new XElement(PropertiesStoreAgent.XNAME_PROPERTY);
            property.add(new XAttribute(PropertiesStoreAgent.XNAME_NAME, String.valueOf(e.getKey())));
            // A null value is written as an empty text, which load reads back as "".
            property.add(e.getValue() == null ? "" : String.valueOf(e.getValue()));
            // Elements are appended after any existing children. elem is not checked to be a
            // properties element.
            elem.add(property);
        }
    }
}
