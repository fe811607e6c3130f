/*
 * Holds a resource's settings as String key/value pairs in a lazily created Properties object and
 * writes them to XML as a properties tag with one property child per entry, each child carrying
 * name and value attributes. Decoding reads those children back through setProperty. Each
 * effective change marks the resource as non-default and, when notification is enabled, fires a
 * property change later on the Swing event thread. reset swaps in an empty Properties object and
 * then delegates to AbstractResource. The typed getters parse the stored strings.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.SwingUtilities;

public abstract class PropertyResource extends AbstractResource implements IPropertyResource {

    /** Instance variable holding the properties. */
    private Properties props;
    private static final Logger log = Logger.getLogger(PropertyResource.class.getName());

	/**
	 * Encodes the given properties into a XML stream
	 * 
	 * @param props
	 *            the properties
	 * @param xmlStream
	 *            the XML output stream
     * @return <code>true</code> in case of success, <code>false</code> else
	 */
	protected boolean encodeProperties(Properties props, XMLStream xmlStream) {
		// Entries with an empty name or a null value are not written.
		boolean result = true;

		Enumeration en = props.propertyNames();
		if (en != null)
			try {
				xmlStream.openTag("properties");
				while (en.hasMoreElements()) {
					String p = (String) en.nextElement();
					if (!p.equals("")) {
						String v = props.getProperty(p);
						if (v != null) {
							xmlStream.openTag("property");
							xmlStream.addAttr("name", p);
							xmlStream.addAttr("value", v);
							xmlStream.closeTag("property");
						}
					}
				}
				xmlStream.closeTag("properties");
			} catch (Exception ex) {
				// On an encoding error the method returns false, which encodeXML logs together
				// with the resource name.
				log.warning("XML encoding of resource data failed", ex);
				result = false;
			}

		return result;
	}

	/**
	 * Decodes the given XML element into properties
	 * 
	 * @param props
	 *            the properties
	 * @param element
	 *            the XML element to decode
	 * @param version
	 *            the version of the stored data
	 */
	protected void decodeProperties(Properties props, XElement element, String version) {

		// Without a properties tag nothing changes. Otherwise each child's name and value pass
		// through setProperty, so change events fire, and finding the tag, even an empty one,
		// marks the resource as non-default.
		XElement propTag = XDOMHelper.find(element, "properties");
		if (propTag != null) {
			Iterator properties = propTag.getSubElements();
			while (properties.hasNext()) {
				XElement item = (XElement) properties.next();
				String p = item.getAttributeValue("name");
				String v = item.getAttributeValue("value");
				setProperty(p, v);
			}
			setDefault(false);
		}

	}

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IPropertyResource#getProperties()
     */
    public Properties getProperties() {
        // Created on first use so that callers never see null.
        if (props == null) {
            props = new Properties();
        }
        return props;
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IPropertyResource#setProperty(java.lang.String, java.lang.String)
     */
    public void setProperty(final String p, final String v) {
        // Nothing happens when the stored value already equals the new one; for example, setting
        // "true" over "true" neither clears the default flag nor fires an event.
        final String old = (String) getProperties().get(p);
        if ((old == null) || !old.equals(v)) {
            getProperties().put(p, v);
            setDefault(false);
            if (getPropertyChangeSupport().isNotificationEnabled()) {
                // The event is fired later on the Swing event thread, using the old and new values
                // captured here.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getPropertyChangeSupport().firePropertyChange(p, old, v);
                    }
                });
            }
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#reset(boolean)
     */
    public void reset(boolean withNotification) {
        // A new object replaces the old one rather than clearing it, so a Properties object
        // obtained earlier from getProperties keeps its entries.
        props = new Properties();
        super.reset(withNotification);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getPresentationSet()
     */
    public abstract PresentationSet getPresentationSet();

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getScope()
     */
    public abstract int getScope();

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#encodeXML(com.sap.aii.utilxi.xml.api.XMLStream)
     */
    public void encodeXML(XMLStream xmlStream) {
        if (!encodeProperties(getProperties(), xmlStream)) {
            log.warning("Cannot encode resource " + getName());
        }
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#decodeXML(com.sap.aii.utilxi.xml.xdom.XElement, java.lang.String)
     */
    public void decodeXML(XElement element, String version) {
        decodeProperties(getProperties(), element, version);
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IResource#getName()
     */
    public abstract String getName();
    
    
    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.personalization.IPropertyResource#getBooleanProperty(java.lang.String)
     */
    public boolean getBooleanProperty(String name) {
        // A missing entry gives false; otherwise Boolean.valueOf returns true only for "true",
        // ignoring case.
        Object o = getProperties().getProperty(name);
        if (o instanceof String)
            return Boolean.valueOf((String)o).booleanValue();
        else
            return  false;
    }
    
   /**
    * A missing entry gives 0; "42" gives 42, and a non-numeric value makes Integer.parseInt throw
    * NumberFormatException.
    */
   public int getIntegerProperty (String name) {
      int result = 0;
      Object o = getProperties().getProperty(name);
      if (o instanceof String)
	result = Integer.parseInt((String)o);
      return  result;
   }
}
