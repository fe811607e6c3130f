package com.sap.mdi.ddtypes;

import java.util.Locale;

/**
 * Abstract base class for all Dictionary Types
 */
public abstract class DDObject {
    /**
     * A single blank marks "no name"; getChild() relies on childName staying " " to skip the
     * factory lookup.
     */
    private String name       = " ";
    private String childName  = " ";

    /**
     * child, parent and next form the type tree: child is the first element one level down, and
     * next links siblings on the same level.
     */
    private DDObject child  = null;
    private DDObject parent = null;
    private DDObject next   = null;

    /* flag indicating if type is a complete subtree */
    private boolean isSubtreeComplete = false;

    /* Factory */
    private DDFactory factory = null;

    /* locale */
    private Locale locale = null;

    /**
     * Constructor called from all constructors of classes derived from
     * <tt>DDObject</tt>.
     * Stores the reference to the Factory.
     */
    public DDObject(DDFactory factory) {
        this.factory = factory;
    }

    /**
     * Returns a pointer to the Factory.
     */
    public DDFactory getFactory() {
        return factory;
    }

    /**
     * Returns the name of the dictionary type.
     *
     * @return Name of the dictionary type.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the dictionary type.
     */
    protected void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name of the dictionary type of the child.
     *
     * @return Name of the dictionary type of the child.
     */
    public String getChildName() {
        return childName;
    }

    /**
     * Sets the name of the dictionary type of the child.
     */
    protected void setChildName(String childName) {
        this.childName = childName;
    }

    /**
     * Returns the associated dictionary object of the children or the payload.
     * If the child is not yet created, creation is performed at the first call.
     *
     * @return  associated dictionary object of the children
     */
    public DDObject getChild() {
        // The lookup runs only while no child is cached and a real child name exists. If the
        // factory returns null, the next call tries again.
        if (child == null && !" ".equals(childName)) {
            // The lookup uses this object's locale, so the locale must be set before the first
            // getChild() call, or it is null.
            child = factory.getDDObject(childName,locale);
        }
        return child;
    }

    /**
     * Sets the associated dictionary object of the children or the payload.
     */
    protected void setChild(DDObject child) {
        this.child = child;
    }

    /**
     * Returns the parent of the dictionary type.
     *
     * @return  parent of the dictionary type.
     */
    public DDObject getParent() {
        return parent;
    }

    /**
     * Sets the parent of the dictionary type.
     */
    protected void setParent(DDObject parent) {
        this.parent = parent;
    }

    /**
     * Returns the next entry in the type tree on the same level.
     *
     * @return  next entry in the type tree on the same level.
     */
    public DDObject getNext() {
        return next;
    }

    /**
     * Sets the next entry in the type tree on the same level.
     */
    protected void setNext(DDObject next) {
        this.next = next;
    }

    /**
     * Sets the Locale of the dictionary type.
     */
    protected void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Returns the Locale of the dictionary type.
     *
     * @return Locale of the dictionary type.
     */
    protected Locale getLocale() {
        return locale;
    }

    /**
     * Is true if this complete subtree is proved to belong to this type.
     */
    public boolean isSubtreeComplete() {
        return isSubtreeComplete;
    }

    /**
     * Called when this object is a complete subtree
     */
    public void markAsCompleteSubtree() {
        isSubtreeComplete = true;
    }


    /**
     * Offers a descriptive string for the type.
     *
     * @return descriptive string for the type
     */
    public String toString() {
        String     retStr = "";

        // The result is the class name, a space and the type name, with no locale or child
        // information.
        retStr = getClass().getName() + " " + name;

        return retStr;
    }

    /**
     * Creates a printout of the complete subtree of the type.
     */
    public void fullPrint() {
        // The iterator prints each node itself as it advances; the empty loop only drives it until
        // it returns null.
        DDTreeIterator iterator = new DDTreeIterator(this);

        System.out.println(this);
        while (iterator.nextWithPrint() != null );
    }

}
