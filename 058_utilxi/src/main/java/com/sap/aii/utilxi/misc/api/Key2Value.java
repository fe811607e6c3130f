package com.sap.aii.utilxi.misc.api;

import java.io.Serializable;
import java.util.Map;

/**
 * A mutable key/value pair. Either field may be null. Equality and hashing follow the Map.Entry
 * contract formulas.
 */
public class Key2Value implements Map.Entry,
    Cloneable, Serializable
{
    private Object key;
    private Object value;

    //#########################################
    //########## Constructors ##############
    //#########################################

    /**
     *
     *  Constructor. Set the key and value fields
     *  to null
     *
     */
    public Key2Value()
    {
    }

    /**
     *
     * Traditional constructor. Sets
     * the key and value fields to those
     * provided.
     *
     * @param key Key.
     * @param value Value.
     *
     */
    public Key2Value(Object key, Object value)
    {
        this();
        set(key, value);
    }

    /**
     * Copy constructor. Sets
     * the key and value fields
     *
     * @param entry Entry to copy.
     *
     */
    public Key2Value(Map.Entry entry)
    {
        this();
        set(entry.getKey(), entry.getValue());
    }

//    ###########################################
//    ############## Methods ####################
//    ###########################################

    /**
     *
     * Set new values
     *
     * @param key Key to set.
     * @param value Value to set.
     *
     */

    public void set(Object key, Object value)
    {
        this.key = key;
        this.value = value;
    }

    public String getKeyAsString()
    {
        // Throws NullPointerException when the key is null.
        return key.toString();
    }

    public String getValueAsString()
    {
        // Throws NullPointerException when the value is null.
        return value.toString();
    }

//    ###################################
//    ##### Overriding Map.Entry ########
//    ###################################

    public Object getKey()
    {
        return key;
    }

    public Object getValue()
    {
        return value;
    }

    /**
     *
     *  Compares two entries to each
     *  other. They are regarded as equal if
     *  they either contain the same key and value,
     *  or both have null keys and values.
     *
     */
    public boolean equals(Object obj)
    {
        // The argument must be a Map.Entry. Each side compares null-safely.
        Map.Entry entryToCompare = (Map.Entry) obj;
        return (getKey() == null ?
            entryToCompare.getKey() == null :
            getKey().equals(entryToCompare.getKey())) &&
            (getValue() == null ?
            entryToCompare.getValue() == null :
            getValue().equals(entryToCompare.getValue()));
    }

    public int hashCode()
    {
        /*
         * get key's hash code and value's hash code
         */
        return (getKey() == null ? 0 : getKey().hashCode()) ^
            (getValue() == null ? 0 : getValue().hashCode());
    }

    public Object setValue(Object value)
    {
        // Unlike the Map.Entry convention of returning the old value, this returns the entry
        // itself.
        this.value = value;         // Modify value field
        return this;           // Return this Map.Entry
    }
}
