package com.sap.aii.util.prop.api;

import com.sap.aii.util.log.api.Logger;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Utility class for java.util.Properties and PropertyNode.
 *
 */
public class PropertyTools {

    private static final Logger log = Logger.getLogger (PropertyTools.class.getName());

    /**
     * Extract subproperties and strip optional prefix from keys.
     * @param set  PropertySet which contains the properties
     * @param oldPrefix  e.g. this.prop.name=123  ->  oldPrefix="this.prop."
     * @param newPrefix  if not empty, this prefix will be applied to all new key names
     * @return subproperties, oldPrefix stripped, optional newPrefix applied
     */
    public static Properties exportProperties (PropertySet set, String oldPrefix, String newPrefix) {
        Properties result = new Properties();
        // Keys not starting with oldPrefix are dropped; an empty oldPrefix copies every key, e.g.
        // "a.b" with newPrefix "x." becomes "x.a.b".
        int start_pos = oldPrefix.length();
        String[] names = set.getPropertyNames();
        for (int i=0; i<names.length; i++) {
            String name = names[i];
            if (name.startsWith (oldPrefix)) {
                result.setProperty (newPrefix + name.substring(start_pos), set.getProperty(name));
            }
        }
        return result;
    }

    /**
     * Export all properties and subproperties of PropertyNode into java.util.Properties.
     * Keys will be fully qualified property names (e.g.&nbsp;nodeA.nodeB.propC).
     * Parent nodes will be skipped.
     *
     * @param node  source PropertyNode
     * @param baseName will be prepended to every key if not null or empty
     * @param includeSubNodes  if true, sub-nodes will be traversed recursively
     * @return java.util.Properties instance with the exported properties
     */
    public static Properties exportProperties (PropertyNode node, String baseName, boolean includeSubNodes) {
        if (baseName == null) baseName = "";
        // The separator is added once here so that "nodeA" yields keys like "nodeA.propC" and an
        // empty base adds no leading dot.
        if (! baseName.equals("")) baseName += '.';
        Properties prop = new Properties();
        addNode (node, prop, baseName, includeSubNodes);
        return prop;
    }

    private static void addNode (PropertyNode node, Properties prop, String baseName, boolean includeSubNodes) {
        // add local properties
        String[] names = node.getPropertyNames();
        for (int i=0; i<names.length; i++) {
            prop.setProperty (baseName + names[i], node.getProperty (names[i]));
        }
        // add sub nodes if requested
        if (includeSubNodes) {
            // The names array is reused for sub-node names; local properties were already copied.
            names = node.getNodeNames();
            for (int i=0; i<names.length; i++) {
                // Each recursion level appends "name." so keys stay fully qualified, e.g.
                // "nodeA.nodeB.propC".
                addNode (node.getNode (names[i]), prop, baseName + names[i] + '.', includeSubNodes);
            }
        }
    }

    /**
     * Import properties from java.util.Properties into current node.
     *
     * PropertyNode.setProperty() is used to add properties to the node.
     *
     * @param node  target PropertyNode
     * @param prop  properties to import
     * @param baseName  loop only over those properties starting with given prefix (default=root)
     */
    public static void importProperties (PropertyNode node, Properties prop, String baseName) {
        if (baseName == null) baseName = "";
        // Same prefix rule as export: "a" only matches keys starting with "a.", not "ab.x".
        if (! baseName.equals("")) baseName += '.';
        int pos = baseName.length();
        Enumeration e = prop.propertyNames();
        while (e.hasMoreElements()) {
            String name = (String)e.nextElement();
            if (name.startsWith (baseName)) {
                // The prefix is stripped, so the node receives relative names that may still
                // contain dots.
                node.setProperty (name.substring(pos), prop.getProperty(name));
            }
        }
    }

    /**
     * Extract property (not node!) names which belong to a specific node.
     * Does not solve inheritance.
     *
     * @param set  PropertySet which contains the properties
     * @param nodeName  prefix of current node, including a trailing '.' if not empty
     * @return property names relative to the node
     */
    public static Set extractPropertyNames (PropertySet set, String nodeName) {
        String[] props = set.getPropertyNames();
        Set result = new HashSet();
        int pos = nodeName.length();
        for (int i=0; i<props.length; i++) {
            String name = props[i];
            if (name.startsWith (nodeName)) {
                // Only names with no further dot after the prefix are direct properties; "n.x.y"
                // under prefix "n." is skipped here.
                int pos2 = name.indexOf ('.', pos);
                if (pos2 < 0) {
                    result.add (name.substring(pos));
                }
            }
        }
        return result;
    }

    /**
     * Extract node names for current node.
     * @param nodeName  prefix of current node, including a trailing '.' if not empty
     */
    public static Set extractNodeNames (PropertySet set, String nodeName) {
        String[] props = set.getPropertyNames();
        Set result = new HashSet();
        int pos = nodeName.length();
        for (int i=0; i<props.length; i++) {
            String name = props[i];
            if (name.startsWith (nodeName)) {
                int pos2 = name.indexOf ('.', pos);
                // A dot after the prefix marks a sub-node; "n.x.y" under "n." yields "x", and the
                // set removes duplicates.
                if (pos2 >= 0) {
                    result.add (name.substring(pos,pos2));
                }
            }
        }
        return result;
    }
}
