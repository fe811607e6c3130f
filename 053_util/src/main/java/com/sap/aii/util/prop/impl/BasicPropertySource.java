package com.sap.aii.util.prop.impl;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.IOUtil;
import com.sap.aii.util.misc.api.Util;
import com.sap.aii.util.prop.api.PropertyNode;
import com.sap.aii.util.prop.api.PropertySet;
import com.sap.aii.util.prop.api.PropertySource;
import com.sap.aii.util.prop.api.PropertyTools;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * Basic version of PropertySource.
 *
 */
public class BasicPropertySource implements PropertySource {
    /** Logger */
    protected static final Logger log = Logger.getLogger(BasicPropertySource.class.getName());

    /** parameter name for "localDirectory" parameter */
    public static final String PARAMETER_LOCALDIRECTORY = "localDir";

    /**
     * transient: listeners are not carried along if the object is serialized.
     */
    protected transient PropertyChangeSupport pcsupport = new PropertyChangeSupport(this);
    // low level property set - method facade for Map, Properties, PropertySource etc.
    protected PropertySet propSet = null;
    // internal and "safe" version of PropertySet, with filling fallback source
    protected PropertySet internalSet = new InternalPropertySet();
    // all nodes created via getNode(), fully qualified name as key
    protected Map nodeMap = new Hashtable();
    protected PropertySource fallbackSource = null;
    protected String baseName = "";
    private Map metaData = null;

    /** non-public constructor for subclasses */
    protected BasicPropertySource() { }

    /**
     * Create basic PropertySource.
     * @param propSet  the PropertySet on which this property source is based
     */
    public BasicPropertySource (PropertySet propSet) {
        this.propSet = propSet;
        // The fallback is configured from properties in propSet, so propSet must be set before
        // this call.
        getInternalFallback();
    }

    /**
     * Create basic PropertySource from plain java.util.Properties and optional baseName.
     */
    public BasicPropertySource (Properties prop, String baseName) {
        this (new PropertiesAdapter (prop, baseName));
    }

    /**
     * Set PropertySet.
     * Use this method only if the property set could not be specified in the constructor,
     * e.g. because the reference is not yet valid at that time.
     * @param propSet  the PropertySet on which this property source is based
     */
    protected void setPropertySet (PropertySet propSet) {
        this.propSet = propSet;
        // Re-reads the fallback configuration for the new set and may replace fallbackSource.
        getInternalFallback();
    }

    /**
     * Set a fallback PropertySource instance for this property source.
     * If an entry is not found in the source, the fallback source will be asked for the value.
     */
    public void setFallbackSource (PropertySource source) {
        fallbackSource = source;
    }

    public String getName() { return Util.getClassName (this); }

    /**
     * Get root node.
     */
    protected PropertyNode getRoot() { return getNode(""); }

    public PropertySet getPropertySet() { return internalSet; }
    /** Synchronize property source with underlying persistency layer. */
    public void sync() { syncFallbackSource(); }
    public void syncFallbackSource() {
        if (fallbackSource != null) fallbackSource.sync();
    }
    /** Flush entire property base to underlying persistency layer. */
    public void flush() { }

    // implement PropertyChangeCapable interface

    public void addPropertyChangeListener (PropertyChangeListener listener) {
        pcsupport.addPropertyChangeListener (listener);
    }
    public void addPropertyChangeListener (String name, PropertyChangeListener listener) {
        pcsupport.addPropertyChangeListener (name, listener);
    }
    public void removePropertyChangeListener (PropertyChangeListener listener) {
        pcsupport.removePropertyChangeListener (listener);
    }
    public void removePropertyChangeListener (String name, PropertyChangeListener listener) {
        pcsupport.removePropertyChangeListener (name, listener);
    }
    protected void firePropertyChange (String name, String oldValue, String newValue) {
        pcsupport.firePropertyChange (name, oldValue, newValue);
    }

    private class UpdateTask extends TimerTask {
        public void run() {
            BasicPropertySource.this.sync();
        }
    }
    private Timer timer = null;

    /**
     * Start the automatic update of the properties from the underlying data source.
     * After that, the values will be automatically synchronized in the given interval
     * so that properties which were changed <em>outside</em> this property source
     * come to the attention of the listeners.
     *
     * Each call with a positive interval schedules an additional sync task, starting immediately.
     * <br>
     * A call with an interval of 0 or less cancels the timer if it is running.
     *
     * @param secs  interval time in seconds - 0 or less to cancel the timer
     */
    public synchronized void periodicUpdate (int secs) {
        if (timer == null) {
            // Cancel with no timer running is a no-op; no timer is created just to be cancelled.
            if (secs <= 0) return;
            timer = new Timer (true);
        }
        if (secs > 0) {
            UpdateTask timerTask = new UpdateTask();
            // Seconds to milliseconds; secs over about 2.1 million overflows int multiplication.
            timer.scheduleAtFixedRate (timerTask, 0L, secs*1000);  // immediate start
        }
        else {
            // A cancelled Timer cannot schedule again, so it is dropped and a later positive
            // call creates a new one.
            timer.cancel();
            timer = null;
        }
    }

    /* local directory for relative file names - to be overridden by real implementations */
    protected String getLocalDir() { return "."; }

    protected static String resolveFile (String localDir, String fileName) {
        File file = new File(fileName);
        // Relative names are resolved against localDir, absolute ones are kept as given.
        if (! file.isAbsolute()) file = new File(localDir, fileName);
        return IOUtil.getFileName(file);
    }

    /* retrieve an internal fallback source specified by properties in the tree
       com.sap.aii.util.prop.fallback */
    private void getInternalFallback() {
        // The node is created even if no such properties exist; getProperty then returns null and
        // nothing is loaded.
        PropertyNode node = getRoot().getNode("com.sap.aii.util.prop.fallback");
        String className = node.getProperty ("class");
        Properties parameters = PropertyTools.exportProperties (node.getNode("parameters"), "", false);
        // add "localdir" to parameters if not set
        if (! parameters.containsKey (PARAMETER_LOCALDIRECTORY))
             parameters.setProperty (PARAMETER_LOCALDIRECTORY, getLocalDir());
        if (className != null) {
            try {
                Class clazz = Class.forName (className);
                // The fallback class must have a public constructor taking a single Properties
                // argument.
                Constructor constructor = clazz.getConstructor (new Class[] { Properties.class });
                PropertySource source = (PropertySource)constructor.newInstance (new Object[] {parameters});
                fallbackSource = source;
                log.debug("using internal fallback source \"" + source.getName() + "\"");
            }
            catch (ClassNotFoundException ex) {
                log.error("internal fallback source \"" + className + "\" not found");
            }
            catch (NoSuchMethodException ex) {
                log.error("constructor of internal fallback source \"" + className + "\" not found");
            }
            catch (Exception ex) {
                Throwable t = ex;
                // Unwrap so the log shows the exception thrown inside the constructor, not the
                // reflection wrapper.
                if (ex instanceof InvocationTargetException) {
                    t = ((InvocationTargetException)ex).getTargetException();
                }
                log.error("exception while initializing internal fallback source \"" + className + "\"", t);
            }
        }
    }

    /*
     * Check if a specific node is empty, i.e. if there are no properties and no sub-nodes.
     */
    private boolean isEmptyNode (String nodeName) {
        // The trailing dot keeps "ab.x" from counting as content of node "a".
        String key = baseName + nodeName + '.';
        boolean result = true;
        String[] props = propSet.getPropertyNames();
        for (int i=0; i<props.length; i++) {
            if (props[i].startsWith(key)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /*
     * Get node from nodeMap (or create it newly).
     * Relative to baseName!
     * @param nodeName  name of node relative to baseName
     * @return node
     */
    private PropertyNode getNode (String nodeName) {
        String key = baseName + nodeName;
        // Nodes are cached by full key, so repeated lookups return the same instance.
        PropertyNode node = (PropertyNode) nodeMap.get (key);
        if (node == null) {
            node = new PropertyNodeImpl (nodeName);
            nodeMap.put (key, node);
        }
        return node;
    }

    /**
     * Get node, creating it if it does not exist yet.
     * @param nodeName  fully-qualified node name
     * @return node
     */
    public PropertyNode createNode (String nodeName) {
        return getNode (nodeName);
    }

    /**
     * Delete all properties of a node.
     * @param nodeName  fully-qualified node name
     */
    public synchronized void deleteNode (String nodeName) {
        // Deletes every key under "node."; an empty name with an empty baseName deletes all
        // properties.
        if (! nodeName.equals("")) nodeName += '.';
        nodeName = baseName + nodeName;
        int pos = nodeName.length();

        // delete all properties below the node
        Set result = new HashSet();
        // Names are collected first and deleted afterwards, so the set is not modified while being
        // read.
        String[] props = propSet.getPropertyNames();
        for (int i=0; i<props.length; i++) {
            String name = props[i];
            if (name.startsWith (nodeName)) {
                result.add (name);
            }
        }
        Iterator i = result.iterator();
        while (i.hasNext()) {
            propSet.deleteProperty ((String)i.next());
        }
    }



    // PropertiesAdapter ----------------------------------------------------

    /**
     * Adapter of JDK java.util.Properties to PropertySet.
     * Accesses real java.util.Properties.
     * Default implementation of PropertySource is based on this class.
     */
    protected static class PropertiesAdapter implements PropertySet {
        protected Properties prop;
        protected String baseName;

        public PropertiesAdapter (Properties prop) {
            this (prop, "");
        }

        public PropertiesAdapter (Properties prop, String baseName) {
            this.prop = prop;
            // A non-empty baseName "x" maps key "k" to "x.k" in the backing Properties.
            this.baseName = baseName.equals("") ? "": baseName + '.';
        }

        public String[] getPropertyNames() {
            Set keys = prop.keySet();
            // With a prefix, only matching keys are returned, stripped and sorted; otherwise all
            // keys come back unsorted.
            if (baseName.length() > 0) {
                int pos = baseName.length();
                Set result = new TreeSet();
                Iterator i = keys.iterator();
                while (i.hasNext()) {
                    String name = (String)i.next();
                    if (name.startsWith (baseName)) {
                        result.add (name.substring(pos));
                    }
                }
                keys = result;
            }
            return (String[]) (String[]) keys.toArray (new String[keys.size()]);
        }

        public String getProperty (String key) {
            return prop.getProperty (baseName + key);
        }

        /**
         * Set property in underlying PropertySet.
         * Directly set value into Properties object, if there is one.
         * @param key  property name
         * @param value   new value
         */
        public void setProperty (String key, String value) {
            // A null value means delete, since Properties rejects null values.
            if (value == null) { // delete property
                deleteProperty (key);
                return;
            }
            prop.setProperty (baseName + key, value);
        }

        public void deleteProperty (String key) {
            prop.remove (baseName + key);
        }
    } // PropertiesAdapter


    // InternalPropertySet ------------------------------------------------------

    /**
     * "Safe" version of PropertySet.
     * Calls the real PropertySet and performs fallback operation if a value in not found.
     * Each updating operation (set or delete) is delegated to the real PropertySet and does no fallback.
     */
    protected class InternalPropertySet implements PropertySet {

        public String[] getPropertyNames() {
            String[] result = propSet.getPropertyNames();
            if (fallbackSource != null) {
                String[] fallBackNames = fallbackSource.getPropertySet().getPropertyNames();
                // Merged through a TreeSet, so names present in both sources appear once and the
                // result is sorted.
                if (fallBackNames.length > 0) {
                    Set resultSet = new TreeSet(Arrays.asList(result));
                    resultSet.addAll (Arrays.asList (fallBackNames));
                    result = (String[]) resultSet.toArray (new String[resultSet.size()]);
                }
            }
            return result;
        }

        public String getProperty (String key) {
            String value = propSet.getProperty (key);
            // Updates never touch the fallback; only reads fall through to it.
            if (value == null && fallbackSource != null) {
                value = fallbackSource.getPropertySet().getProperty (key);
            }
            return value;
        }

        public void setProperty (String key, String value) {
            propSet.setProperty (key, value);
        }

        public void deleteProperty (String key) {
            propSet.deleteProperty (key);
        }

    } // InternalPropertySet

    // PropertyNodeImpl -----------------------------------------------

    protected class PropertyNodeImpl implements PropertyNode {

        private String localNodeName, fullNodeName, nodePrefix;

        public PropertyNodeImpl (String fullName) {
            fullNodeName = fullName;
            // The root has no prefix, so its properties are top-level keys without a leading dot.
            nodePrefix = isRoot() ? "" : fullName + '.';
            int pos = fullName.lastIndexOf('.');
            localNodeName = (pos < 0) ? fullName : fullName.substring(pos+1);
        }

        /**
         * Get property for given node. Fall back to the fallback source, if not found.
         * @param key simplified (without any prefix) property name - nodePrefix will be prepended automatically
         * @return  value of property
         */
        public String getProperty (String key) {
            key = nodePrefix + key;
            String value = propSet.getProperty (baseName + key);
            if (value == null && fallbackSource != null) {
                // The fallback is queried without baseName, since it holds its own key space.
                value = fallbackSource.getPropertySet().getProperty(key);
            }
            return value;
        }

        public String[] getPropertyNames() {
            String nodeName = fullNodeName;
            if (! nodeName.equals("")) nodeName += '.';
            nodeName = baseName + nodeName;

            // Names from the main set and the fallback are merged, so a node lists inherited names
            // too.
            Set result = PropertyTools.extractPropertyNames (propSet, nodeName);
            if (fallbackSource != null) {
                result.addAll (PropertyTools.extractPropertyNames (fallbackSource.getPropertySet(), nodeName));
            }
            return (String[]) result.toArray (new String[result.size()]);
        }

        public PropertyNode getNode (String key) {
            return BasicPropertySource.this.getNode (nodePrefix + key);
        }

        public String[] getNodeNames() {
            String nodeName = fullNodeName;
            if (! nodeName.equals("")) nodeName += '.';
            nodeName = baseName + nodeName;

            Set result = PropertyTools.extractNodeNames (propSet, nodeName);
            if (fallbackSource != null) {
                result.addAll (PropertyTools.extractNodeNames (fallbackSource.getPropertySet(), nodeName));
            }
            return (String[]) result.toArray (new String[result.size()]);
        }

        /*
         * Get parent node.
         * The fallback source will not be consulted.
         * @return parent node or null if this is the root node
         */
        public PropertyNode getParent() {
            if (isRoot()) return null;
            int pos = fullNodeName.lastIndexOf('.');
            // A top-level node such as "a" has the root "" as its parent.
            String parentName = (pos < 0) ? "" : fullNodeName.substring(0, pos);
            return BasicPropertySource.this.getNode (parentName);
        }

        public boolean isRoot() {
            return fullNodeName.equals("");
        }

        public String getName() {
            return localNodeName;
        }

        public String getFullName() {
            return fullNodeName;
        }

        public synchronized void setProperty (String name, String value) {
            if (value == null) { // delete property
                deleteProperty (name);
                return;
            }
            String fullName = nodePrefix + name;
            String key = baseName + fullName;
            // The old value may come from the fallback, so an event fires only if the effective
            // value changed.
            String oldValue = getProperty (name);
            propSet.setProperty (key, value);
            // value is non-null here, so equals is safe even when oldValue is null.
            if (! value.equals (oldValue)) { // changed
                BasicPropertySource.this.firePropertyChange (fullName, oldValue, value);
            }
        }

        public synchronized void deleteProperty (String name) {
            String fullName = nodePrefix + name;
            String key = baseName + fullName;
            String oldValue = getProperty (name);
            propSet.deleteProperty (key);
            // If the value still resolves through the fallback, the event reports null although
            // reads return the fallback value.
            if (oldValue != null) { // was set before
                BasicPropertySource.this.firePropertyChange (fullName, oldValue, null);
            }
        }
    }

    public static void main (String[] args) throws Exception {
    }

}
