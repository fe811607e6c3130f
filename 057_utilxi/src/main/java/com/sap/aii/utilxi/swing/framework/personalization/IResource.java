/*
 * Contract for a personalization resource: a name, a CLIENT or SERVER scope, default and enabled
 * state, reset, XML encoding and decoding with a version string, sub-resources, and property
 * change listeners with a switch for notifications.
 */
package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.beans.PropertyChangeListener;
import java.util.Vector;

public interface IResource
{

    /*
     * constants
     */
    final static int CLIENT = 0;
    /**
     * Scope codes returned by getScope.
     */
    final static int SERVER = 1;
    
    /*
     * methods
     */
    String getName();

    PresentationSet getPresentationSet();

    String getCurrentVersion();

    /** returns either CLIENT or SERVER */
    int getScope();

    void reset(boolean propagageEvents);

    boolean isDefault();

    boolean isEnabled();

    void setEnabled(boolean enabled);
   
    void applySettings();

    /**
     * @return subResources of this resource
     */
    Vector getSubResources();

    void encodeXML(XMLStream xmlStream);

    void decodeXML(XElement element, String version);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
    
    void setEnableNotification(boolean b);
    
    void resourceChanged();

}
