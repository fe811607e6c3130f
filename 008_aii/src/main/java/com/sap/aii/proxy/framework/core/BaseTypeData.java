package com.sap.aii.proxy.framework.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;

/**
 * Data interface for data in a complex data structure (attributes and elements) with standard
 * getter/setter methods.
 */
public interface BaseTypeData extends Serializable {

	/**
	 * Returns the number of attributes.
	 */
	public int getAttributeCount();

	/**
	 * Returns a boolean indicating if the attribute at the specified index has the
	 * value
	 */
	public boolean hasAttributeValue(int index);

	/**
	 * Returns a boolean indicating if the attribute at the specified index has a
	 * defaulted value
	 */
	public boolean isAttributeDefaulted(int index);

	/**
	 * Returns a boolean indicating if the attribute at the specified index has a
	 * fixed value
	 */
	public boolean isAttributeFixed(int index);

	/**
	 * Returns the value of the attribute at the specified index, or null if not set
	 */
	public Object getAttributeValue(int index);

	/**
	 * Returns the value as an int of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public int getAttributeValueAsInt(int index);

	/**
	 * Returns the value as a long of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public long getAttributeValueAsLong(int index);

	/**
	 * Returns the value as a short of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public short getAttributeValueAsShort(int index);

	/**
	 * Returns the value as a byte value of the attribute at the specified index. if
	 * not initialised return default value
	 */
	public byte getAttributeValueAsByte(int index);

	/**
	 * Returns the value as a byte array of the attribute at the specified index. if
	 * not initialised return default value
	 */
	public byte[] getAttributeValueAsByteArray(int index);

	/**
	 * Returns the value as a float of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public float getAttributeValueAsFloat(int index);

	/**
	 * Returns the value as a double of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public double getAttributeValueAsDouble(int index);

	/**
	 * Returns the value as a boolean of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public boolean getAttributeValueAsBoolean(int index);

	/**
	 * Returns the value as a decimal type of the attribute at the specified index. if not
	 * initialised return default value
	 */

	public BigDecimal getAttributeValueAsBigDecimal(int index);

	/**
	 * Returns the value as a large integer of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public BigInteger getAttributeValueAsBigInteger(int index);

	/**
	 * Returns the value as a string of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public String getAttributeValueAsString(int index);

	/**
	 * Returns the value as a string array of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public String[] getAttributeValueAsStringArray(int index);

	/**
	 * Returns the value as a date of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public Date getAttributeValueAsDate(int index);

	/**
	 * Returns the value as a time of the attribute at the specified index. if not
	 * initialised return default value
	 */
	public Time getAttributeValueAsTime(int index);

	/**
	 * Sets the value of the attribute at the specified index, the type of the value
	 * determined by the attribute properties in the descriptor
	 */
	public void setAttributeValue(int index, Object object);

	/**
	 * Sets value an int at the specified index.
	 */
	public void setAttributeValue(int index, int value);

	/**
	 * Sets value an long at the specified index.
	 */
	public void setAttributeValue(int index, long value);

	/**
	 * Sets the value a short at the specified index.
	 */
	public void setAttributeValue(int index, short value);

	/**
	 * Sets the value an byte at the specified index.
	 */
	public void setAttributeValue(int index, byte value);

	/**
	 * Sets the value an byte array at the specified index.
	 */
	public void setAttributeValue(int index, byte[] value);

	/**
	 * Sets the value an float at the specified index.
	 */
	public void setAttributeValue(int index, float value);

	/**
	 * Sets the value a double at the specified index.
	 */
	public void setAttributeValue(int index, double value);

	/**
	 * Sets the value an boolean at the specified index.
	 */
	public void setAttributeValue(int index, boolean value);

	/**
	 * Deletes the value of the attribute at the specified index
	 */
	public void deleteAttributeValue(int index);

	// ----------------

	/**
	 * Returns the number of elements.
	 */
	public int getElementCount();

	/**
	 * Returns a boolean indicating if the element at the specified index has the
	 * value
	 */
	public boolean hasElementValue(int index);

	/**
	 * Returns a boolean indicating if the element at the specified index has a
	 * defaulted value
	 */
	public boolean isElementDefaulted(int index);

	/**
	 * Returns a boolean indicating if the element at the specified index has a
	 * fixed value
	 */
	public boolean isElementFixed(int index);

	/**
	 * Returns the value of the element at the specified index, or null if not
	 * set
	 */
	public Object getElementValue(int index);

	/**
	 * Returns the value as an int of the element at the specified index. if not
	 * initialised return default value
	 */
	public int getElementValueAsInt(int index);

	/**
	 * Returns the value an long of the element at the specified index. if not
	 * initialised return default value
	 */
	public long getElementValueAsLong(int index);

	/**
	 * Returns the value as a short of the element at the specified index. if not
	 * initialised return default value
	 */
	public short getElementValueAsShort(int index);

	/**
	 * Returns the value as a byte value of the element at the specified index. if not
	 * initialised return default value
	 */
	public byte getElementValueAsByte(int index);

	/**
	 * Returns the value as a byte array of the element at the specified index. if not
	 * initialised return default value
	 */
	public byte[] getElementValueAsByteArray(int index);

	/**
	 * Returns the value as a float of the element at the specified index. if not
	 * initialised return default value
	 */
	public float getElementValueAsFloat(int index);

	/**
	 * Returns the value as a double of the element at the specified index. if not
	 * initialised return default value
	 */
	public double getElementValueAsDouble(int index);

	/**
	 * Returns the value as a boolean of the element at the specified index. if not
	 * initialised return default value
	 */
	public boolean getElementValueAsBoolean(int index);

	/**
	 * Returns the value as a bigInteger of the element at the specified index. if not
	 * initialised return default value
	 */

	public BigInteger getElementValueAsBigInteger(int index);

	/**
	 * Returns the value as a decimal of the element at the specified index. if not
	 * initialised return default value
	 */
	public BigDecimal getElementValueAsBigDecimal(int index);

	/**
	 * Returns the value as a string of the element at the specified index. if not
	 * initialised return default value
	 */
	public String getElementValueAsString(int index);

	/**
	 * Returns the value as a string array of the element at the specified index. if not
	 * initialized return default value
	 */
	public String[] getElementValueAsStringArray(int index);

	/**
	 * Returns the value as a date of the element at the specified index. if not
	 * initialised return default value.
	 */
	public Date getElementValueAsDate(int index);

	/**
	 * Returns the value as a time of the element at the specified index. if not
	 * initialised return default value
	 */
	public Time getElementValueAsTime(int index);

	/**
	 * Sets the value of the element at the specified index, the type of the
	 * value determined by the element properties in the descriptor
	 */
	public void setElementValue(int index, Object object);

	/**
	 * Sets value as an int at the specified index.
	 */
	public void setElementValue(int index, int value);

	/**
	 * Sets value as an long at the specified index.
	 */
	public void setElementValue(int index, long value);

	/**
	 * Sets value a short at the specified index.
	 */
	public void setElementValue(int index, short value);

	/**
	 * Sets the value as an byte at the specified index.
	 */
	public void setElementValue(int index, byte value);

	/**
	 * Sets the value as an byte array at the specified index.
	 */
	public void setElementValue(int index, byte[] value);

	/**
	 * Sets value as an float at the specified index.
	 */
	public void setElementValue(int index, float value);

	/**
	 * Sets value a double at the specified index.
	 */
	public void setElementValue(int index, double value);

	/**
	 * Sets the value as an boolean at the specified index.
	 */
	public void setElementValue(int index, boolean value);

	/**
	 * Deletes the value of the element at the specified index
	 */
	public void deleteElementValue(int index);
}
