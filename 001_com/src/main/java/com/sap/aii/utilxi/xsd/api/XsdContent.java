package com.sap.aii.utilxi.xsd.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract superclass for Nodes which may contain either the sequence [annotation] [extension | restriction] or a
 * [annotation].
 * 
 */
public abstract class XsdContent extends XsdNode {
    private static final long serialVersionUID = 420L;

    /**
     * Holds whichever of extension or restriction was set last; the two are mutually exclusive, so
     * setting one replaces the other.
     */
    private XsdExtensionRestriction extensionOrRestriction = null;

    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdComplexType.class);
    }

    Set<Class> getAllowedParents() {
        return parents;
    }

    /**
     * Returns a list of zero or one node; callers cannot modify it.
     */
    List<XsdNode> getChildrenWithoutAnnotation() {
        List<XsdNode> children = new ArrayList<XsdNode>();
        if (extensionOrRestriction != null) {
            children.add(extensionOrRestriction);
        }
        return Collections.unmodifiableList(children);
    }

    /**
     * Sets the restriction of this node.
     * 
     * @param restriction
     *            the restriction
     */
    public void setRestriction(XsdRestriction restriction) {
        // Assigning null clears whichever child was present, including an extension.
        extensionOrRestriction = restriction;
        if (restriction != null) {
            restriction.addNotify(this);
        }
    }

    /**
     * Same as setRestriction, but throws an exception if a child is already set.
     * 
     * @param restriction
     *            the restriction
     * 
     * @throws an
     *             exception thrown if setting this child violates the "maxOccurs=1" constraint
     */
    void setRestriction2(XsdRestriction restriction) throws XsdException {
        // Rejects a second child even if the existing one is an extension, since only one of
        // extension or restriction may occur.
        if (extensionOrRestriction != null) {
            throwDoubleContentChildException(this, "extension | restriction");
        }
        setRestriction(restriction);
    }

    /**
     * Returns the restriction of this node, or null if none exists or if an extension instead of a restriction is
     * used.
     * 
     * @return the restriction
     */
    public XsdRestriction getRestriction() {
        if (extensionOrRestriction == null) {
            return null;
        }
        // An extension held in the shared field yields null here rather than a cast failure.
        if (extensionOrRestriction instanceof XsdRestriction) {
            return (XsdRestriction)extensionOrRestriction;
        } else {
            return null;
        }
    }

    /**
     * Sets the extension of this node.
     * 
     * @param extension
     *            the extension
     */
    public void setExtension(XsdExtension extension) {
        extensionOrRestriction = extension;
        if (extension != null) {
            extension.addNotify(this);
        }
    }

    /**
     * Same as setExtension, but throws an exception if a child is already set.
     * 
     * @param extension
     *            the extension
     * 
     * @throws an
     *             exception thrown if setting this child violates the "maxOccurs=1" constraint
     */
    void setExtension2(XsdExtension extension) throws XsdException {
        // Any existing child, extension or restriction, counts as a duplicate.
        if (extensionOrRestriction != null) {
            throwDoubleContentChildException(this, "extension");
        }
        setExtension(extension);
    }

    /**
     * Returns the extension of this node, or null if none exists or if a restriction instead of an extension is used.
     * 
     * @return the extension
     */
    public XsdExtension getExtension() {
        if (extensionOrRestriction == null) {
            return null;
        }
        // A restriction held in the shared field yields null here.
        if (extensionOrRestriction instanceof XsdExtension) {
            return (XsdExtension)extensionOrRestriction;
        } else {
            return null;
        }
    }

    public XsdExtensionRestriction getExtensionOrRestriction() {
        return extensionOrRestriction;
    }

}
