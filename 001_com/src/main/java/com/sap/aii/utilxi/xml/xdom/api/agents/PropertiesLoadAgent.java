/*
 * Fills a Properties object given by the caller from the property children of a stored element,
 * the reverse of PropertiesStoreAgent; the handler argument is not read here, and PropertiesLoader
 * passes null for it.
 */
package com.sap.aii.utilxi.xml.xdom.api.agents;

import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;

import java.util.Properties;

/**
 * Loads a {@link Properties} object stored by {@link PropertiesStoreAgent}.
 */
public class PropertiesLoadAgent extends XDOMLoadAgent {

    public void load(XDOMLoadHandler _handler, Object _obj, XElement _elem) {
        Properties props = (Properties) _obj;
        XElement[] properties = XDOMHelper.selectSubElements(_elem, PropertiesStoreAgent.XNAME_PROPERTY);
        for (int i = 0; i < properties.length; i++) {
            String key = properties[i].getAttributeValue(PropertiesStoreAgent.XNAME_NAME);
            // A property element without a name attribute is skipped, and a null text is stored as
            // "" because Properties.setProperty rejects null values.
            if (key != null) {
                String text = properties[i].getText();
                props.setProperty(key, text == null ? "" : text);
            }
        }
    }
}
