/*
 * Base for typed lists of element values built on AbstractList: subclasses supply get, size and
 * remove(int), plus add(int, Object) and set for writes, and the inherited add, contains, indexOf
 * and remove(Object) route through them. The element class comes from the XsdlElementProperties
 * and is enforced by checkType. Each primitive group boxes its argument into the matching wrapper
 * before calling the generic method and unboxes results by cast, so the list must hold that
 * wrapper type.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

public abstract class BaseList extends java.util.AbstractList implements
		Serializable {

	/**
	 * Used to identify the class matching this serialized instance
	 */
	private static final long serialVersionUID = 2009092002L;

	/**
	 * May be null, in which case no element class is known.
	 */
	protected final XsdlElementProperties properties;

	/**
	 * Taken once from properties.getJavaClass(); null turns off the check in checkType.
	 */
	protected final Class itemClass;

	public BaseList(XsdlElementProperties properties) {
		this.properties = properties;
		this.itemClass = (properties == null) ? null : properties.getJavaClass();
	}

	public XsdlElementProperties getElementProperties() {
		return properties;
	}

	/**
	 * Fully qualified class name, or null when no element class is set.
	 */
	public String getItemType() {
		return (this.itemClass == null) ? null : this.itemClass.getName();
	}

	/**
	 * Passes null, anything when no element class is set, and instances of the class or a subtype,
	 * returning the argument so a caller can check and store in one step; with itemClass Number an
	 * Integer passes and a String throws RuntimeException.
	 */
	protected Object checkType(Object o) {
		if (o != null
				&& this.itemClass != null
				&& !(o.getClass().equals(this.itemClass))
				&& !this.itemClass.isAssignableFrom(o.getClass()))
			throw new RuntimeException("List element not of type "
					+ this.itemClass.toString());
		else
			return o;
	}

	/**
	 * Delegates to AbstractList, which scans with equals and lets null match null.
	 */
	public int indexOf(Object o) {
		return super.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		return super.lastIndexOf(o);
	}

	/**
	 * Redeclared abstract so each subclass implements removal by index, which remove(Object) and
	 * the removeAs...At methods depend on.
	 */
	public abstract Object remove(int index);

	public abstract int size();

	// Additional methods for primitives

	public void addAsBoolean(int index, boolean v) {
		// AbstractList rejects add(int, Object) with UnsupportedOperationException unless a
		// subclass overrides it; the one-argument forms append through it at position size().
		add(index, new Boolean(v));
	}

	public boolean addAsBoolean(boolean v) {
		return add(new Boolean(v));
	}

	public boolean containsAsBoolean(boolean v) {
		return contains(new Boolean(v));
	}

	public boolean getAsBoolean(int index) {
		// A null element ends in NullPointerException, an element of another wrapper type in
		// ClassCastException.
		return ((Boolean) get(index)).booleanValue();
	}

	public int indexOfAsBoolean(boolean v) {
		return indexOf(new Boolean(v));
	}

	public int lastIndexOfAsBoolean(boolean v) {
		return lastIndexOf(new Boolean(v));
	}

	public boolean removeAsBooleanAt(int index) {
		// The element is already removed when the cast or unboxing runs, so a failure still leaves
		// it gone.
		return ((Boolean) remove(index)).booleanValue();
	}

	public boolean removeAsBoolean(boolean v) {
		// Inherited remove(Object) drops only the first equal Boolean and reports whether one was
		// found.
		return remove(new Boolean(v));
	}

	public boolean setAsBoolean(int index, boolean v) {
		// If the replaced value was null, v is already stored when unboxing throws
		// NullPointerException.
		return ((Boolean) set(index, new Boolean(v))).booleanValue();
	}

	public boolean[] toArrayAsBoolean() {
		// toArray fills a new Boolean[] of size() slots, so the cast holds; an empty list gives an
		// empty array and a null element fails in the loop.
		Boolean[] a = (Boolean[]) toArray(new Boolean[0]);
		boolean[] va = new boolean[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].booleanValue();
		return va;
	}

	// Additional methods for primitives
	public void addAsByte(int index, byte v) {
		add(index, new Byte(v));
	}

	public boolean addAsByte(byte v) {
		return add(new Byte(v));
	}

	public boolean containsAsByte(byte v) {
		// Byte.equals matches only Byte elements, so an Integer holding the same number is not
		// found.
		return contains(new Byte(v));
	}

	public byte getAsByte(int index) {
		return ((Byte) get(index)).byteValue();
	}

	public int indexOfAsByte(byte v) {
		return indexOf(new Byte(v));
	}

	public int lastIndexOfAsByte(byte v) {
		return lastIndexOf(new Byte(v));
	}

	public byte removeAsByteAt(int index) {
		return ((Byte) remove(index)).byteValue();
	}

	public boolean removeAsByte(byte v) {
		return remove(new Byte(v));
	}

	public byte setAsByte(int index, byte v) {
		return ((Byte) set(index, new Byte(v))).byteValue();
	}

	public byte[] toArrayAsByte() {
		Byte[] a = (Byte[]) toArray(new Byte[0]);
		byte[] va = new byte[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].byteValue();
		return va;
	}

	// Additional methods for primitives
	public void addAsInt(int index, int v) {
		add(index, new Integer(v));
	}

	public boolean addAsInt(int v) {
		return add(new Integer(v));
	}

	public boolean containsAsInt(int v) {
		// containsAsInt(5) is false for a list holding a Long of 5, since Integer.equals needs an
		// Integer.
		return contains(new Integer(v));
	}

	public int getAsInt(int index) {
		return ((Integer) get(index)).intValue();
	}

	public int indexOfAsInt(int v) {
		return indexOf(new Integer(v));
	}

	public int lastIndexOfAsInt(int v) {
		return lastIndexOf(new Integer(v));
	}

	public int removeAsIntAt(int index) {
		return ((Integer) remove(index)).intValue();
	}

	public boolean removeAsInt(int v) {
		return remove(new Integer(v));
	}

	public int setAsInt(int index, int v) {
		return ((Integer) set(index, new Integer(v))).intValue();
	}

	public int[] toArrayAsInt() {
		Integer[] a = (Integer[]) toArray(new Integer[0]);
		int[] va = new int[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].intValue();
		return va;
	}

	// Additional methods for primitives

	public void addAsLong(int index, long v) {
		add(index, new Long(v));
	}

	public boolean addAsLong(long v) {
		return add(new Long(v));
	}

	public boolean containsAsLong(long v) {
		return contains(new Long(v));
	}

	public long getAsLong(int index) {
		return ((Long) get(index)).longValue();
	}

	public int indexOfAsLong(long v) {
		// Returns the position of the first Long equal to v, or -1 when none is.
		return indexOf(new Long(v));
	}

	public int lastIndexOfAsLong(long v) {
		return lastIndexOf(new Long(v));
	}

	public long removeAsLongAt(int index) {
		return ((Long) remove(index)).longValue();
	}

	public boolean removeAsLong(long v) {
		return remove(new Long(v));
	}

	public long setAsLong(int index, long v) {
		return ((Long) set(index, new Long(v))).longValue();
	}

	public long[] toArrayAsLong() {
		Long[] a = (Long[]) toArray(new Long[0]);
		long[] va = new long[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].longValue();
		return va;
	}

	// Additional methods for primitives

	public void addAsShort(int index, short v) {
		add(index, new Short(v));
	}

	public boolean addAsShort(short v) {
		return add(new Short(v));
	}

	public boolean containsAsShort(short v) {
		return contains(new Short(v));
	}

	public short getAsShort(int index) {
		return ((Short) get(index)).shortValue();
	}

	public int indexOfAsShort(short v) {
		return indexOf(new Short(v));
	}

	public int lastIndexOfAsShort(short v) {
		return lastIndexOf(new Short(v));
	}

	public short removeAsShortAt(int index) {
		return ((Short) remove(index)).shortValue();
	}

	public boolean removeAsShort(short v) {
		return remove(new Short(v));
	}

	public short setAsShort(int index, short v) {
		return ((Short) set(index, new Short(v))).shortValue();
	}

	public short[] toArrayAsShort() {
		Short[] a = (Short[]) toArray(new Short[0]);
		short[] va = new short[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].shortValue();
		return va;
	}

	// Additional methods for primitives

	public void addAsDouble(int index, double v) {
		add(index, new Double(v));
	}

	public boolean addAsDouble(double v) {
		return add(new Double(v));
	}

	public boolean containsAsDouble(double v) {
		return contains(new Double(v));
	}

	public double getAsDouble(int index) {
		return ((Double) get(index)).doubleValue();
	}

	public int indexOfAsDouble(double v) {
		// Double.equals compares bit patterns: indexOfAsDouble(Double.NaN) finds a stored NaN,
		// while 0.0 and -0.0 do not match.
		return indexOf(new Double(v));
	}

	public int lastIndexOfAsDouble(double v) {
		return lastIndexOf(new Double(v));
	}

	public double removeAsDoubleAt(int index) {
		return ((Double) remove(index)).doubleValue();
	}

	public boolean removeAsDouble(double v) {
		return remove(new Double(v));
	}

	public double setAsDouble(int index, double v) {
		return ((Double) set(index, new Double(v))).doubleValue();
	}

	public double[] toArrayAsDouble() {
		Double[] a = (Double[]) toArray(new Double[0]);
		double[] va = new double[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].doubleValue();
		return va;
	}

	// Additional methods for primitives

	public void addAsFloat(int index, float v) {
		add(index, new Float(v));
	}

	public boolean addAsFloat(float v) {
		return add(new Float(v));
	}

	public boolean containsAsFloat(float v) {
		return contains(new Float(v));
	}

	public float getAsFloat(int index) {
		return ((Float) get(index)).floatValue();
	}

	public int indexOfAsFloat(float v) {
		// Float.equals follows the same rule, so NaN matches NaN and 0.0f differs from -0.0f.
		return indexOf(new Float(v));
	}

	public int lastIndexOfAsFloat(float v) {
		return lastIndexOf(new Float(v));
	}

	public float removeAsFloatAt(int index) {
		return ((Float) remove(index)).floatValue();
	}

	public boolean removeAsFloat(float v) {
		return remove(new Float(v));
	}

	public float setAsFloat(int index, float v) {
		return ((Float) set(index, new Float(v))).floatValue();
	}

	public float[] toArrayAsFloat() {
		// A non-Float element makes toArray throw ArrayStoreException before the loop.
		Float[] a = (Float[]) toArray(new Float[0]);
		float[] va = new float[a.length];
		for (int i = 0; i < a.length; i++)
			va[i] = a[i].floatValue();
		return va;
	}
}
