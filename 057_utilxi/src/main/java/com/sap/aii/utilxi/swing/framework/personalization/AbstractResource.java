package com.sap.aii.utilxi.swing.framework.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * Base of the personalization resources: the default flag, the enabled flag, the property change
 * listeners (with notification that can be switched off while a resource is loaded), and the
 * defaults for version, scope and sub-resources. Subclasses hold the data and its XML form.
 */
public abstract class AbstractResource implements IResource {
    /**
     * One logger, named after this class, shared by all subclasses.
     */
    protected static final Logger log = Logger.getLogger(AbstractResource.class.getName());


    /** Property change support whose events can be held back while notification is off. */
    public static class ResourceChangeSupport extends PropertyChangeSupport {
        private static final long serialVersionUID = 42L;
        /**
         * Starts on, so a new resource notifies listeners until setEnableNotification(false) is
         * called.
         */
        private boolean notificationEnabled = true;

        public ResourceChangeSupport(Object source) {
            super(source);
        }

        public boolean isNotificationEnabled() {
            return notificationEnabled;
        }

        public void setNotificationEnabled(boolean b) {
            notificationEnabled = b;
        }

        /**
         * Events fired while notification is off are dropped, not queued, and switching it back on
         * fires nothing for them. The String overloads used in this class reach this method
         * through PropertyChangeSupport, so they are filtered too.
         */
        public void firePropertyChange(java.beans.PropertyChangeEvent event) {
            if (notificationEnabled) {
                super.firePropertyChange(event);
            }
        }
    }

    /** Property name of the event fired by {@link #fireReset(IResource)}. */
    public static final String RESOURCE_RESET = "resourceReset";

    /** Property name of the event fired by {@link #resourceChanged()}. */
    public static final String RESOURCE_CHANGED = "resourceChanged";

    private final ResourceChangeSupport changeSupport = new ResourceChangeSupport(this);
    /**
     * A new resource counts as default until setDefault(false) is called.
     */
    private boolean isDefault = true;
    private boolean enabled = true;

    protected ResourceChangeSupport getPropertyChangeSupport() {
        return changeSupport;
    }

    /** How the resource is shown in the preferences: by its name. */
    public PresentationSet getPresentationSet() {
        // Builds a new PresentationSet on every call, from getName() only.
        return new PresentationSet(null, getName(), null);
    }

    public String getCurrentVersion() {
        return "1.0";
    }

    public int getScope() {
        return CLIENT;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean b) {
        isDefault = b;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Back to the defaults; listeners hear of it when asked to. */
    public void reset(boolean propagateEvents) {
        // Only the flag is set back here; data held by subclasses is not touched. The event sent
        // is RESOURCE_CHANGED, not RESOURCE_RESET, and it is dropped while notification is off.
        setDefault(true);
        if (propagateEvents) {
            resourceChanged();
        }
    }

    public void applySettings() {
    }

    public Vector getSubResources() {
        // Returns a fresh empty Vector on each call, so adding to it changes nothing in the
        // resource.
        return new Vector();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void setEnableNotification(boolean b) {
        changeSupport.setNotificationEnabled(b);
    }

    public void resourceChanged() {
        // With a null old value, PropertyChangeSupport skips its equality check, so every call
        // fires unless notification is off.
        changeSupport.firePropertyChange(RESOURCE_CHANGED, null, this);
    }

    /** Tells the listeners that the resource was set back to its defaults. */
    protected void fireReset(IResource resource) {
        changeSupport.firePropertyChange(RESOURCE_RESET, null, resource);
    }

    // ---------------------------------------------------------------- XML helpers

    /** Writes the rectangle as text elements x, y, width and height. */
    protected void encodeRectangle(Rectangle r, XMLStream xmlStream) throws XMLException {
        xmlStream.addTextTag("x", String.valueOf(r.x));
        xmlStream.addTextTag("y", String.valueOf(r.y));
        xmlStream.addTextTag("width", String.valueOf(r.width));
        xmlStream.addTextTag("height", String.valueOf(r.height));
    }

    /** Reads a rectangle written by encodeRectangle, from the named sub-element or (null) the element. */
    protected Rectangle decodeRectangle(XElement element, String name) {
        // With name null, the four values are read straight from element.
        XElement e = name == null ? element : XDOMHelper.find(element, name);
        return new Rectangle(decodeNamedInteger(e, "x"), decodeNamedInteger(e, "y"), decodeNamedInteger(e, "width"),
                decodeNamedInteger(e, "height"));
    }

    /** The text of the named sub-element; null when there is none. */
    protected String decodeNamedString(XElement element, String name) {
        return XDOMHelper.getSubElementText(element, name);
    }

    /** The number in the named sub-element; a missing or bad one throws NumberFormatException. */
    protected int decodeNamedInteger(XElement element, String name) {
        String s = decodeNamedString(element, name);
        // Surrounding blanks are allowed, so " 12 " gives 12. A missing element is parsed as ""
        // and throws.
        return Integer.parseInt(s == null ? "" : s.trim());
    }

    protected boolean decodeNamedBoolean(XElement element, String name) {
        String s = decodeNamedString(element, name);
        // Only "true", in any letter case, gives true. A missing element, "yes" or "1" all give
        // false.
        return s != null && Boolean.parseBoolean(s.trim());
    }
}
