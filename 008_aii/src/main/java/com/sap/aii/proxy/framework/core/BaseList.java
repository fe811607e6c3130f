package com.sap.aii.proxy.framework.core;

import java.io.Serializable;

/**
 * Base class for all list types. Some methods in {@link java.util.AbstractList} and {@link java.util.List} 
 * are invalid for a list of primitive types. Hence these methods are overridden here. 
 */
public abstract class BaseList
    extends java.util.AbstractList
    implements Serializable
{
	/**
	 * The value must stay the same across releases so that lists serialised earlier can still be
	 * read back.
	 */
	private static final long serialVersionUID = 2009092002L;
	
    /**
     * May be null; then no item type is known and checkType accepts any element.
     */
    protected final XsdlElementProperties properties;
    protected final Class itemClass;

    /**
     * @param properties Element properties describing a list or null in case properties of the list members are not needed
     */
    public BaseList(XsdlElementProperties properties) {
        this.properties = properties;
        // Taken once at construction, so later element type checks never look at properties again.
        this.itemClass = properties == null ? null : properties.getJavaClass();
    }

    /**
     * Get the properties.
     */
    public XsdlElementProperties getElementProperties() {
        return properties;
    }

    /**
     * Get the class name of the list items.
     * Return null if the type of the list items is not described. 
     */
    public String getItemType() {
        // Returns the fully qualified class name, for example "java.lang.Integer".
        return itemClass == null ? null : itemClass.getName();
    }

    /**
     * Check type against class <code>itemClass</code> of the list items (known from 
     * <code>properties</code> field). A special exception is made for null values. 
     * @return The object that has been checked.
     */
    protected Object checkType(Object o) {
        // Null elements and untyped lists skip the check entirely, so a typed list can still hold
        // null.
        if (o != null && itemClass != null) { 	// Note: Allow to create lists without type setting, e.g. for "rough" proxies
            // The assignability test already covers the equals case; a subclass of itemClass is
            // accepted.
            if (!o.getClass().equals(itemClass) && !itemClass.isAssignableFrom(o.getClass())) {
                // An unchecked exception, so callers of add or set are not forced to catch it.
                throw new RuntimeException ("List element not of type " + itemClass.toString());
            }
        }

        // Returns its argument unchanged, so it can be used inline, as in add(checkType(o)).
        return o;
    }

    /**
     * Same as in super class.
     */
    public int indexOf(Object o) {
        // Based on equals, so a Long 1 is not found in a list of Integer 1.
        return super.indexOf(o);
    }

    /**
     * Same as in super class.
     */
    public int lastIndexOf(Object o) {
        return super.lastIndexOf(o);
    }

    /**
     * The signature is changed and an abstract method is declared. Similar to {@linkplain java.util.AbstractList} this 
     * methods have to be implemented by the sub classes.
     */
    abstract public Object remove(int index);
    
    /** 
     * This methods have to be implemented by the sub classes. 
     */
    abstract public int size();

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsBoolean (int index, boolean element) {
        add (index,new Boolean(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsBoolean (boolean element) {
        return add(new Boolean(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsBoolean (boolean element) {
        return contains(new Boolean(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public boolean getAsBoolean (int index) {
        // Throws ClassCastException when the element is not a Boolean and NullPointerException
        // when it is null.
        return ((Boolean) get (index)).booleanValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsBoolean (boolean element) {
        return indexOf(new Boolean(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsBoolean (boolean element) {
        return lastIndexOf(new Boolean(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public boolean removeAsBooleanAt (int index) {
        // The element is removed before the cast, so on a ClassCastException it is already gone.
        return ((Boolean) remove(index)).booleanValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsBoolean (boolean element) {
        // Calls the inherited remove(Object), not remove(int); the boxed argument picks that
        // overload.
        return remove(new Boolean(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public boolean setAsBoolean (int index, boolean element) {
        // Returns the previous value; a null previous element raises NullPointerException.
        return ((Boolean) set(index,new Boolean(element))).booleanValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public boolean[] toArrayAsBoolean () {
        // The typed array is needed for the cast; ArrayStoreException is thrown if any element is
        // not a Boolean.
        Boolean[] a = (Boolean[]) toArray (new Boolean[0]);
        boolean[] va = new boolean[a.length];
        for (int i = 0; i < a.length; i++) {
            // A null element raises NullPointerException here, so these arrays require a list with
            // no nulls.
            va[i] = a[i].booleanValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsByte (int index, byte element) {
        add (index,new Byte(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsByte (byte element) {
        return add(new Byte(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsByte (byte element) {
        return contains(new Byte(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public byte getAsByte (int index) {
        return ((Byte) get (index)).byteValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsByte (byte element) {
        return indexOf(new Byte(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsByte (byte element) {
        return lastIndexOf(new Byte(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public byte removeAsByteAt (int index) {
        return ((Byte) remove(index)).byteValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsByte (byte element) {
        // The Byte box forces remove(Object); a plain byte would widen to int and remove by index.
        return remove(new Byte(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public byte setAsByte (int index, byte element) {
        return ((Byte) set(index,new Byte(element))).byteValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public byte[] toArrayAsByte () {
        Byte[] a = (Byte[]) toArray (new Byte[0]);
        byte[] va = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].byteValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsInt (int index, int element) {
        add (index,new Integer(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsInt (int element) {
        return add(new Integer(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsInt (int element) {
        return contains(new Integer(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public int getAsInt (int index) {
        return ((Integer) get (index)).intValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsInt (int element) {
        return indexOf(new Integer(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsInt (int element) {
        return lastIndexOf(new Integer(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public int removeAsIntAt (int index) {
        return ((Integer) remove(index)).intValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsInt (int element) {
        // Boxing is essential here: remove(element) with a bare int would remove by position
        // instead of by value.
        return remove(new Integer(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public int setAsInt (int index, int element) {
        return ((Integer) set(index,new Integer(element))).intValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public int[] toArrayAsInt () {
        Integer[] a = (Integer[]) toArray (new Integer[0]);
        int[] va = new int[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].intValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsLong (int index, long element) {
        add (index,new Long(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsLong (long element) {
        return add(new Long(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsLong (long element) {
        return contains(new Long(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public long getAsLong (int index) {
        return ((Long) get (index)).longValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsLong (long element) {
        return indexOf(new Long(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsLong (long element) {
        return lastIndexOf(new Long(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public long removeAsLongAt (int index) {
        return ((Long) remove(index)).longValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsLong (long element) {
        // Removes the first element equal to the value; returns false if none is found.
        return remove(new Long(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public long setAsLong (int index, long element) {
        return ((Long) set(index,new Long(element))).longValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public long[] toArrayAsLong () {
        Long[] a = (Long[]) toArray (new Long[0]);
        long[] va = new long[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].longValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsShort (int index, short element) {
        add (index,new Short(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsShort (short element) {
        return add(new Short(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsShort (short element) {
        return contains(new Short(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public short getAsShort (int index) {
        return ((Short) get (index)).shortValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsShort (short element) {
        return indexOf(new Short(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsShort (short element) {
        return lastIndexOf(new Short(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public short removeAsShortAt (int index) {
        return ((Short) remove(index)).shortValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsShort (short element) {
        // A bare short would widen to int and call remove(int), so the Short box is required.
        return remove(new Short(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public short setAsShort (int index, short element) {
        return ((Short) set(index,new Short(element))).shortValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public short[] toArrayAsShort () {
        Short[] a = (Short[]) toArray (new Short[0]);
        short[] va = new short[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].shortValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsDouble (int index, double element) {
        add (index,new Double(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsDouble (double element) {
        return add(new Double(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsDouble (double element) {
        // Double.equals compares bit patterns, so NaN is found but 0.0 does not match -0.0.
        return contains(new Double(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public double getAsDouble (int index) {
        return ((Double) get (index)).doubleValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsDouble (double element) {
        return indexOf(new Double(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsDouble (double element) {
        return lastIndexOf(new Double(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public double removeAsDoubleAt (int index) {
        return ((Double) remove(index)).doubleValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsDouble (double element) {
        return remove(new Double(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public double setAsDouble (int index, double element) {
        return ((Double) set(index,new Double(element))).doubleValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public double[] toArrayAsDouble () {
        Double[] a = (Double[]) toArray (new Double[0]);
        double[] va = new double[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].doubleValue();
        }
        return va;
    }

    /**
     * Replacement for add(int, Object) inherited.
     */
    public void addAsFloat (int index, float element) {
        add (index,new Float(element));
    }

    /**
     * Replacement for add(Object) inherited.
     */
    public boolean addAsFloat (float element) {
        return add(new Float(element));
    }

    /**
     * Replacement for contains(Object) inherited.
     */
    public boolean containsAsFloat (float element) {
        // Float.equals compares bit patterns, so NaN matches NaN and 0.0f does not match -0.0f.
        return contains(new Float(element));
    }

    /**
     * Replacement for get(int) inherited.
     */
    public float getAsFloat (int index) {
        return ((Float) get (index)).floatValue();
    }

    /**
     * Replacement for indexOf(Object) inherited.
     */
    public int indexOfAsFloat (float element) {
        return indexOf(new Float(element));
    }

    /**
     * Replacement for lastIndexOf(Object) inherited.
     */
    public int lastIndexOfAsFloat (float element) {
        return lastIndexOf(new Float(element));
    }

    /**
     * Replacement for remove(int) inherited.
     */
    public float removeAsFloatAt (int index) {
        return ((Float) remove(index)).floatValue();
    }

    /**
     * Replacement for remove(Object) inherited.
     */
    public boolean removeAsFloat (float element) {
        return remove(new Float(element));
    }

    /**
     * Replacement for set(int, Object) inherited.
     */
    public float setAsFloat (int index, float element) {
        return ((Float) set(index,new Float(element))).floatValue();
    }

    /**
     * Replacement for toArray() inherited.
     */
    public float[] toArrayAsFloat () {
        Float[] a = (Float[]) toArray (new Float[0]);
        float[] va = new float[a.length];
        for (int i = 0; i < a.length; i++) {
            va[i] = a[i].floatValue();
        }
        return va;
    }

}
