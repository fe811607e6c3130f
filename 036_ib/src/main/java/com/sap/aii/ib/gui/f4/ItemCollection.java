package com.sap.aii.ib.gui.f4;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Class for a collection of arbitrary collections with support for the arbitrary type (illustrated as "*") and the empty (illustrated as "-") type.
 */
public class ItemCollection {
    /**
     * Empty value
     */
    public static final String EMPTY = "-";
    /**
     * Arbitrary value
     */
    public static final String ALL = "*";

    /**
     * Created lazily by getItems(); stays null until first accessed.
     */
    private Vector items;
    /**
     * Three flags: meansAll, isEmpty and exclusive. toString gives isEmpty priority over meansAll.
     */
    private boolean meansAll = true;
    private boolean isEmpty = false;
    private boolean exclusive = false;

    /**
     * Constructor
     */
    public ItemCollection() {
        // The no-arg form means "all" until items are added.
        this(true);
    }

    /**
     * Constructor with specification of initial contents
     * 
     * @param c
     *            Collection out of whose elements this instance is built
     */
    public ItemCollection( Collection c ) {
        // "All" is set first and then cleared by addItems, so the result holds exactly c.
        this(true);
        addItems(c);
    }

    /**
     * Constructor
     * 
     * @param isAll
     *            A value indicating whether the contained collection is to be interpreted to contain all possible object
     */
    public ItemCollection( boolean isAll ) {
        meansAll = isAll;
    }

    /**
     * Adds all items from a Collection to the contained collection
     * 
     * @param c
     *            A collection
     */
    public void addItems( Collection c ) {
        // Any addition, even an empty collection, clears the "all" flag.
        meansAll = false;
        (getItems()).addAll(c);
    }

    /**
     * Adds a single item
     * 
     * @param item
     *            An Object
     */
    public void addItem( Object item ) {
        meansAll = false;
        (getItems()).add(item);
    }

    /**
     * Sets a value indicating whether this instance is interpreted to contain nothing.
     * 
     * @param isEmpty
     *            true if the responsible server is to interpret the contained collection as empty.
     */
    public void setEmpty( boolean isEmpty ) {
        // setEmpty(true) also clears "all"; setEmpty(false) sets "all" again, discarding any
        // earlier false.
        this.isEmpty = isEmpty;
        meansAll = !isEmpty;
    }

    /**
     * Returns a value indicating whether this instance is interpreted to contain nothing.
     * 
     * @return A bool value indicating whether contained collection is empty.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Sets a value indicating whether this instance is interpreted to contain everything of the underlying collection type.
     * 
     * @param isAll
     *            true if the responsible server is to interpret the contained collection as all objects possible.
     */
    public void setAll( boolean isAll ) {
        // Does not touch the empty flag, so empty plus all can coexist, and toString then shows
        // "-".
        meansAll = isAll;
    }

    /**
     * Returns a value indicating whether this instance is interpreted to contain everything of the underlying collection type.
     * 
     * @return A bool value indicating whether the contained collection is supposed to contain everything of the underlying collection type.
     */
    public boolean isAll() {
        return meansAll;
    }

    /**
     * Returns the contained collection
     */
    public Vector getItems() {
        // Lazy creation means callers always get a non-null, live vector that they may modify.
        if (items == null) {
            items = new Vector();
        }
        return items;
    }

    /**
     * Returns a newline separated list of the contained collection's object's string representations. Returns "*" if contained collection is empty.
     * 
     * @return String representation of the object
     */
    public String toString() {
        String result = null;
        if (this.isEmpty()) {
            result = EMPTY;
        } else if (this.items == null || this.items.size() == 0 || this.isAll()) {
            result = ALL;
        } else {
            Vector items = getItems();
            Iterator i = items.iterator();
            while (i.hasNext()) {
                if (result == null) {
                    result = i.next().toString();
                } else {
                    result += "\n" + i.next().toString();
                }
            }
        }
        return result;
    }

    /**
     * Sets the exclusive flag Use "exlusive" if the server is to interpret the collection as the exact list of "mandatory" or "optional" objects
     * 
     * @param exclusive
     *            A bool value whether the server is to interpret the collection as an exclusive filter.
     */
    public void setExclusive( boolean exclusive ) {
        this.exclusive = exclusive;
    }

    /**
     * Returns a value indicating if the collection, if interpreted as a filter, should be treated as an exclusive definition
     * 
     * @return A bool value whether the contained collection is interpreted as an exclusive filter.
     */
    public boolean isExclusive() {
        return exclusive;
    }

    /**
     * Returns the field directly, unlike getItems, so it is null until an item is added or
     * getItems is called.
     */
    public List getList() {
        return items;
    }

}
