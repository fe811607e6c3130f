/*
 * Writes each string property of a Properties object as a property child of the result element,
 * with a name attribute for the key and the value as text; PropertiesLoadAgent reads this form
 * back.
 */
package com.sap.aii.utilxi.xml.xdom.api.agents;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Stores a {@link Properties} object as
 * <code>&lt;properties&gt;&lt;property name="key"&gt;value&lt;/property&gt;...&lt;/properties&gt;</code>,
 * the keys in sorted order.
 */
public class PropertiesStoreAgent implements XDOMStoreAgent {

    /** Root element of stored properties. */
    public static final XName XNAME_PROPERTIES = XDOMFactory.getXName("properties");

    /** Element of one property. */
    public static final XName XNAME_PROPERTY = XDOMFactory.getXName("property");

    /** Attribute holding the key of a property. */
    public static final XName XNAME_NAME = XDOMFactory.getXName("name");

    public XName getRootName() {
        return XNAME_PROPERTIES;
    }

    public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _result) {
        Properties props = (Properties) _obj;
        // stringPropertyNames also takes in keys from the defaults and skips non-String entries;
        // the TreeSet sorts them, so keys b and a are written a first.
        for (Iterator it = new TreeSet(props.stringPropertyNames()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            XElement property = new XElement(XNAME_PROPERTY);
            property.add(new XAttribute(XNAME_NAME, key));
            // getProperty also looks in the defaults, so it finds a value for each key listed
            // above.
            property.add(props.getProperty(key));
            _result.add(property);
        }
        return true;
    }

    public void cleanUp() {
    }
}
