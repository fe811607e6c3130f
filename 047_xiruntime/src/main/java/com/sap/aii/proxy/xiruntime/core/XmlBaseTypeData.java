/*
 * Holds the attribute and element values of one complex-type instance in arrays sized by its
 * descriptor, each paired with a flag array that records which slots were explicitly set. A read
 * of an unset slot falls back to the fixed value, then the default value, of the descriptor's
 * XsdlProperties for that index, and the typed getters and iterators read through this fallback.
 * Setters store any object and raise the flag, and deletes clear both the value and the flag.
 * Static helpers convert stored numbers, booleans, strings, Base64 text or arrays into the
 * requested Java type and throw DataAccessException on unparsable text.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The data of a complex type for the XML back end: one value per attribute and element of its
 * descriptor. A value not set reads as the default or fixed value of its properties; typed
 * getters convert the stored value.
 */
final class XmlBaseTypeData implements BaseTypeData, DataSet {

    private static final long serialVersionUID = 2009092002L;

    /**
     * Its property objects supply the fixed and default values for every unset slot.
     */
    private final BaseTypeDescriptor descriptor;
    private final Object[] attributes;
    /**
     * Parallel to attributes: true means the slot was set, even to null, which is how an explicit
     * null is told apart from an unset value.
     */
    private final boolean[] attributeSet;
    private final Object[] elements;
    private final boolean[] elementSet;

    XmlBaseTypeData(BaseTypeDescriptor descriptor) {
        this.descriptor = descriptor;
        // Array lengths are fixed here from the descriptor's counts, and an index outside them
        // throws ArrayIndexOutOfBoundsException in the accessors that index the arrays.
        this.attributes = new Object[descriptor.getAttributeCount()];
        this.attributeSet = new boolean[attributes.length];
        this.elements = new Object[descriptor.getElementCount()];
        this.elementSet = new boolean[elements.length];
    }

    BaseTypeDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Walks attributes or elements in index order and yields effective values, so unset slots come
     * back as their fixed or default value; each iterator keeps its own cursor.
     */
    private class ValueIterator implements Iterator {
        private final boolean ofElements;
        private int cursor;

        ValueIterator(boolean ofElements) {
            this.ofElements = ofElements;
        }

        public boolean hasNext() {
            return cursor < (ofElements ? elements.length : attributes.length);
        }

        public Object next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // The cursor is read and then advanced, so the first call returns index 0 and hasNext
            // turns false after the last index.
            return ofElements ? getElementValue(cursor++) : getAttributeValue(cursor++);
        }

        public void remove() {
            throw new UnsupportedOperationException("removing values of a complex type is not supported");
        }
    }

    public Iterator getAttributeIterator() {
        return new ValueIterator(false);
    }

    public Iterator getElementIterator() {
        return new ValueIterator(true);
    }

    // ---------------------------------------------------------------- conversions

    private static RuntimeException conversion(Object v, String to) {
        return new DataAccessException("Value " + v + " cannot be converted to " + to);
    }

    /**
     * Null converts to 0 and a Boolean to 1 or 0, and any other non-Number is parsed from its
     * trimmed text, e.g. " 12.5 " becomes BigDecimal 12.5, which toInt then truncates to 12.
     */
    private static Number toNumber(Object v) {
        if (v == null) {
            return new Integer(0);
        }
        if (v instanceof Number) {
            return (Number) v;
        }
        if (v instanceof Boolean) {
            return new Integer(((Boolean) v).booleanValue() ? 1 : 0);
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw conversion(v, "number");
        }
    }

    /**
     * Narrowing follows Number's xxxValue methods with no range check, e.g. 300 through toByte
     * gives 44.
     */
    static int toInt(Object v) { return toNumber(v).intValue(); }
    static long toLong(Object v) { return toNumber(v).longValue(); }
    static short toShort(Object v) { return toNumber(v).shortValue(); }
    static byte toByte(Object v) { return toNumber(v).byteValue(); }
    static float toFloat(Object v) { return toNumber(v).floatValue(); }
    static double toDouble(Object v) { return toNumber(v).doubleValue(); }

    static boolean toBoolean(Object v) {
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        String s = v.toString().trim();
        // Only "true" in any case or "1" gives true; "yes", "0" and null all give false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    static BigDecimal toBigDecimal(Object v) {
        // Unlike toNumber, this keeps null as null instead of turning it into zero.
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof BigInteger) {
            return new BigDecimal((BigInteger) v);
        }
        try {
            return new BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            throw conversion(v, "BigDecimal");
        }
    }

    static BigInteger toBigInteger(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigInteger) {
            return (BigInteger) v;
        }
        // Goes through BigDecimal, which drops any fraction toward zero, e.g. "-2.7" gives -2.
        return toBigDecimal(v).toBigInteger();
    }

    static byte[] toByteArray(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof byte[]) {
            return (byte[]) v;
        }
        // Any value that is not a byte[] is taken as Base64 text, mirroring toStringValue, which
        // encodes byte arrays the same way.
        return com.sap.aii.util.base64.api.Base64.decode(v.toString());
    }

    static String toStringValue(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof byte[]) {
            return com.sap.aii.util.base64.api.Base64.encode((byte[]) v);
        }
        // A String[] is joined with single spaces, e.g. {"a","b"} gives "a b", the form
        // toStringArray splits back.
        if (v instanceof String[]) {
            StringBuffer sb = new StringBuffer();
            String[] a = (String[]) v;
            for (int i = 0; i < a.length; i++) {
                if (i > 0) {
                    sb.append(' ');
                }
                sb.append(a[i]);
            }
            return sb.toString();
        }
        return v.toString();
    }

    static String[] toStringArray(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof String[]) {
            return (String[]) v;
        }
        String s = v.toString().trim();
        // Splits on runs of whitespace after trimming, e.g. " a  b " gives {"a","b"}; blank text
        // gives an empty array rather than one empty string.
        return s.length() == 0 ? new String[0] : s.split("\\s+");
    }

    static Date toDate(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof java.util.Date) {
            // A java.util.Date keeps its full millisecond value, including any time of day.
            return new Date(((java.util.Date) v).getTime());
        }
        try {
            // Text must be in the form yyyy-mm-dd that Date.valueOf accepts; anything else becomes
            // a DataAccessException.
            return Date.valueOf(v.toString().trim());
        } catch (IllegalArgumentException e) {
            throw conversion(v, "Date");
        }
    }

    static Time toTime(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Time) {
            return (Time) v;
        }
        if (v instanceof java.util.Date) {
            return new Time(((java.util.Date) v).getTime());
        }
        try {
            // Text must be in the form hh:mm:ss that Time.valueOf accepts.
            return Time.valueOf(v.toString().trim());
        } catch (IllegalArgumentException e) {
            throw conversion(v, "Time");
        }
    }

    // ---------------------------------------------------------------- Attributes

    public int getAttributeCount() {
        return attributes.length;
    }

    public boolean hasAttributeValue(int index) {
        return attributeSet[index];
    }

    public boolean isAttributeDefaulted(int index) {
        // True only for an unset attribute whose properties carry a default; a fixed value does
        // not count, and isAttributeFixed ignores the set flag altogether.
        return !attributeSet[index] && descriptor.getAttributeProperties(index) != null
            && descriptor.getAttributeProperties(index).getDefaultValue() != null;
    }

    public boolean isAttributeFixed(int index) {
        return descriptor.getAttributeProperties(index) != null && descriptor.getAttributeProperties(index).getFixedValue() != null;
    }

    public Object getAttributeValue(int index) {
        if (attributeSet[index]) {
            return attributes[index];
        }
        XsdlProperties p = descriptor.getAttributeProperties(index);
        if (p == null) {
            return null;
        }
        // Once an attribute is set, its stored value wins even over a fixed value; while unset, a
        // fixed value wins over the default, and missing properties mean null.
        return p.getFixedValue() != null ? p.getFixedValue() : p.getDefaultValue();
    }

    public void setAttributeValue(int index, Object value) {
        // Storing null still marks the slot set, so later reads return null and not the default.
        attributes[index] = value;
        attributeSet[index] = true;
    }

    /**
     * Each primitive overload boxes its value and delegates, so it sets the flag the same way.
     */
    public void setAttributeValue(int index, int value) { setAttributeValue(index, new Integer(value)); }
    public void setAttributeValue(int index, long value) { setAttributeValue(index, new Long(value)); }
    public void setAttributeValue(int index, short value) { setAttributeValue(index, new Short(value)); }
    public void setAttributeValue(int index, byte value) { setAttributeValue(index, new Byte(value)); }
    public void setAttributeValue(int index, byte[] value) { setAttributeValue(index, (Object) value); }
    public void setAttributeValue(int index, float value) { setAttributeValue(index, new Float(value)); }
    public void setAttributeValue(int index, double value) { setAttributeValue(index, new Double(value)); }
    public void setAttributeValue(int index, boolean value) { setAttributeValue(index, Boolean.valueOf(value)); }

    public void deleteAttributeValue(int index) {
        // Clearing the flag makes reads fall back to the fixed or default value again.
        attributes[index] = null;
        attributeSet[index] = false;
    }

    /**
     * Conversions apply to the effective value, so defaults are converted too; an unset slot
     * without properties reads as 0, false or null depending on the getter.
     */
    public int getAttributeValueAsInt(int index) { return toInt(getAttributeValue(index)); }
    public long getAttributeValueAsLong(int index) { return toLong(getAttributeValue(index)); }
    public short getAttributeValueAsShort(int index) { return toShort(getAttributeValue(index)); }
    public byte getAttributeValueAsByte(int index) { return toByte(getAttributeValue(index)); }
    public byte[] getAttributeValueAsByteArray(int index) { return toByteArray(getAttributeValue(index)); }
    public float getAttributeValueAsFloat(int index) { return toFloat(getAttributeValue(index)); }
    public double getAttributeValueAsDouble(int index) { return toDouble(getAttributeValue(index)); }
    public boolean getAttributeValueAsBoolean(int index) { return toBoolean(getAttributeValue(index)); }
    public BigDecimal getAttributeValueAsBigDecimal(int index) { return toBigDecimal(getAttributeValue(index)); }
    public BigInteger getAttributeValueAsBigInteger(int index) { return toBigInteger(getAttributeValue(index)); }
    public String getAttributeValueAsString(int index) { return toStringValue(getAttributeValue(index)); }
    public String[] getAttributeValueAsStringArray(int index) { return toStringArray(getAttributeValue(index)); }
    public Date getAttributeValueAsDate(int index) { return toDate(getAttributeValue(index)); }
    public Time getAttributeValueAsTime(int index) { return toTime(getAttributeValue(index)); }

    // ---------------------------------------------------------------- Elements

    public int getElementCount() {
        return elements.length;
    }

    public boolean hasElementValue(int index) {
        return elementSet[index];
    }

    public boolean isElementDefaulted(int index) {
        // As with attributes, an explicitly set element is never reported as defaulted.
        return !elementSet[index] && descriptor.getElementProperties(index) != null
            && descriptor.getElementProperties(index).getDefaultValue() != null;
    }

    public boolean isElementFixed(int index) {
        return descriptor.getElementProperties(index) != null && descriptor.getElementProperties(index).getFixedValue() != null;
    }

    /**
     * Uses the same precedence as getAttributeValue, but with the descriptor's element properties.
     */
    public Object getElementValue(int index) {
        if (elementSet[index]) {
            return elements[index];
        }
        XsdlProperties p = descriptor.getElementProperties(index);
        if (p == null) {
            return null;
        }
        return p.getFixedValue() != null ? p.getFixedValue() : p.getDefaultValue();
    }

    public void setElementValue(int index, Object value) {
        // As with attributes, a null element value counts as set.
        elements[index] = value;
        elementSet[index] = true;
    }

    public void setElementValue(int index, int value) { setElementValue(index, new Integer(value)); }
    public void setElementValue(int index, long value) { setElementValue(index, new Long(value)); }
    public void setElementValue(int index, short value) { setElementValue(index, new Short(value)); }
    public void setElementValue(int index, byte value) { setElementValue(index, new Byte(value)); }
    public void setElementValue(int index, byte[] value) { setElementValue(index, (Object) value); }
    public void setElementValue(int index, float value) { setElementValue(index, new Float(value)); }
    public void setElementValue(int index, double value) { setElementValue(index, new Double(value)); }
    public void setElementValue(int index, boolean value) { setElementValue(index, Boolean.valueOf(value)); }

    public void deleteElementValue(int index) {
        elements[index] = null;
        elementSet[index] = false;
    }

    /**
     * Typed element getters convert the effective value with the shared static helpers, exactly as
     * the attribute getters do.
     */
    public int getElementValueAsInt(int index) { return toInt(getElementValue(index)); }
    public long getElementValueAsLong(int index) { return toLong(getElementValue(index)); }
    public short getElementValueAsShort(int index) { return toShort(getElementValue(index)); }
    public byte getElementValueAsByte(int index) { return toByte(getElementValue(index)); }
    public byte[] getElementValueAsByteArray(int index) { return toByteArray(getElementValue(index)); }
    public float getElementValueAsFloat(int index) { return toFloat(getElementValue(index)); }
    public double getElementValueAsDouble(int index) { return toDouble(getElementValue(index)); }
    public boolean getElementValueAsBoolean(int index) { return toBoolean(getElementValue(index)); }
    public BigDecimal getElementValueAsBigDecimal(int index) { return toBigDecimal(getElementValue(index)); }
    public BigInteger getElementValueAsBigInteger(int index) { return toBigInteger(getElementValue(index)); }
    public String getElementValueAsString(int index) { return toStringValue(getElementValue(index)); }
    public String[] getElementValueAsStringArray(int index) { return toStringArray(getElementValue(index)); }
    public Date getElementValueAsDate(int index) { return toDate(getElementValue(index)); }
    public Time getElementValueAsTime(int index) { return toTime(getElementValue(index)); }

}
