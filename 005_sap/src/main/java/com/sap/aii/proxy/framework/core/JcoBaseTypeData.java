/*
 * Presents one JCo record as the element values of one base type, with no attributes: every
 * attribute lookup throws IndexOutOfBoundsException and the attribute iterator is empty. Table and
 * structure fields are turned into Java objects when first read and kept in complexTypes. Values
 * set through setElementValue(Object) for BigDecimal elements are kept in decimalTypes. marshal
 * writes both caches back into the record, copying it first when the requested encoding has a
 * different tab length. isRecordInitial separates a record built here from one passed in, and
 * decides whether an unset field reads as null or as the record's content.
 */
package com.sap.aii.proxy.framework.core;

import com.sap.mw.jco.IMetaData;
import com.sap.mw.jco.JCO;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * JCo implementation of the API interface to data representing one BaseType.
 */
final class JcoBaseTypeData implements BaseTypeData, DataSet
{
  // the JCO representation of the data
  private JCO.Record jcoRecord;
  // the descriptor describing the BaseType data represented by this object
  private JcoBaseTypeDescriptor descriptor;
  // caches element content of type List or BaseType to avoid repeated conversions
  private Object complexTypes[];
  // caches element content of type BigDecimal to avoid repeated conversions
  private BigDecimal decimalTypes[];

  /**
   * True only when init built the record itself; then a field with no default value, not
   * initialized in JCo and not cached reads as null. For a passed-in record every field counts as
   * present.
   */
  private boolean isRecordInitial;

  private JcoBaseTypeData()
  {
    // we just don't ever call this
  }

  /**
   * Starts with a fresh record built from the descriptor, so unset fields read as null.
   */
  JcoBaseTypeData(BaseTypeDescriptor descriptor)
  {
    init(descriptor, null);
  }
  
  /**
   * Wraps an existing record, whose field order and types must match the descriptor's elements,
   * since every index is used for both.
   */
  JcoBaseTypeData(BaseTypeDescriptor descriptor, JCO.Record record)
  {
    init(descriptor, record);
  }

  /**
   * The descriptor must be a JcoBaseTypeDescriptor or the casts throw ClassCastException. Each
   * cache array is created, sized to the element count, only when the descriptor reports nested or
   * decimal elements; otherwise it stays null, so code that touches a cache must null-check it or
   * rely on those flags.
   */
  private void init(BaseTypeDescriptor descriptor, JCO.Record record)
  {
    if (record == null) {
        this.jcoRecord = JcoMarshaler.newRecord((JcoBaseTypeDescriptor) descriptor); // build the corresponding jco record
        isRecordInitial = true;
    } else {
        this.jcoRecord = record;
        isRecordInitial = false;
    }
    this.descriptor = (JcoBaseTypeDescriptor) descriptor;
    if (this.descriptor.isNested())
    {
      this.complexTypes = new Object[descriptor.getElementCount()];
      Arrays.fill(complexTypes, null);
    }
    if (this.descriptor.hasDecimals())
    {
        this.decimalTypes = new BigDecimal[descriptor.getElementCount()];
        Arrays.fill(decimalTypes, null);
    }
  }

  private void throwElementIndexOutOfBoundException(int idx)
  {
    // The reported size is the element count from the descriptor.
    throw new IndexOutOfBoundsException("Element index "+idx+" Size: "+this.getElementCount());
  }

  private void throwAttributeIndexOutOfBoundException(int idx)
  {
    throw new IndexOutOfBoundsException("Attribute index "+idx+" Size: "+this.getAttributeCount());
  }

  /**
   * Every path throws, so the return statements that callers place after calling this are never
   * reached. Group 122 becomes a conversion error, with the raw string attached for date and time
   * fields; group 127 becomes IndexOutOfBoundsException; other groups become DataAccessException.
   */
  private void propagateJcoException(JCO.Exception e, int idx)
  {
    try 
    {
        // translate to DataException; group 122 is a conversion error
        if(e.getGroup() == 122)
        {
          // if expected value type is date/time, throw the DateTimeAccess subtype
          if(jcoRecord.getType(idx) == JCO.TYPE_DATE || jcoRecord.getType(idx) == JCO.TYPE_TIME)
              throw new DateTimeAccessException("Type conversion error, field "
                      +descriptor.getElementProperties(idx).getName()
                      +", complex type "+descriptor.getJavaClass().toString(),
                      e, jcoRecord.getString(idx));
          // otherwise the plain DataAccessException
          else
              throw new DataAccessException("Type conversion error, field "
                      +descriptor.getElementProperties(idx).getName()
                      +", complex type "+descriptor.getJavaClass().toString(),
                      e);
        }
        // group 127 means the field index is not valid
        else if(e.getGroup() == 127)
            this.throwElementIndexOutOfBoundException(idx);
        else
            throw new DataAccessException("Data access error, field "
                      +descriptor.getElementProperties(idx).getName()
                      +", complex type "+descriptor.getJavaClass().toString(),
                      e);
    }
    catch (JCO.Exception ex)
    {
      // Reached when reading the field type, name or string while building the message itself
      // raises a JCo error, for example on an invalid index; the message then falls back to the
      // numeric index and the JCo error is not chained.
      throw new DataAccessException("Data access error, field idx "
        +idx+", complex type "+descriptor.getJavaClass().toString());
    }
  }

  // called by marshaler to retrieve a JCO record compatible with the desired JCO encoding
  // may return a copy of it's internal structure, if it has already copied data from JCO.Record object
  // not compatible with desired encoding
  JCO.Record marshal(int jcoEncoding)
  {
      // When the tab length of the metadata for the requested encoding differs from the current
      // record's, the data is copied into a new record of that encoding, and that record replaces
      // jcoRecord, so later reads and writes use it. With equal lengths the existing record is
      // reused.
      if (this.descriptor.getJcoMetaData(jcoEncoding).getTabLength() != jcoRecord.getTabLength()) {
          // create a new JCO.Record object and copy the structure of this object
          JCO.Record newRecord = JcoMarshaler.newRecord(this.descriptor, jcoEncoding);
          newRecord.copyFrom(jcoRecord);
          jcoRecord = newRecord;
      }

    // write changes to complex fields back
    if(this.descriptor.isNested() || this.descriptor.hasDecimals())
    {
      // Field count and types come from the descriptor's metadata without an encoding argument;
      // indices are the same ones used for both caches.
      IMetaData jcoMetaData = this.descriptor.getJcoMetaData();
      for(int i = 0; i < jcoMetaData.getFieldCount(); i++)
      {
        // A cached complex value takes precedence over a cached decimal at the same index.
        if (complexTypes != null && complexTypes[i] != null) {
            XsdlElementProperties elProperties = descriptor.getElementProperties(i);
            if (jcoMetaData.getType(i) == JCO.TYPE_TABLE) {
                JCO.Table nestedTable = null;
                // A cached table value must be an AbstractList; anything else stops marshalling
                // with a DataAccessException that names the field.
                if (! (complexTypes[i] instanceof AbstractList)) {
                    throw new DataAccessException("Data conversion error: field "
                                                  + elProperties.getName()+" of complex type "
                                                  + descriptor.getJavaClass().toString()
                                                  + " has wrong type, expected list type");
                }
                // The list is marshalled with the same encoding as the outer record and then
                // stored in the table field.
                nestedTable = JcoMarshaler.marshalList(elProperties, (AbstractList) complexTypes[i], jcoEncoding);
                jcoRecord.setValue(nestedTable, i);
            } else if (jcoMetaData.getType(i) == JCO.TYPE_STRUCTURE) {
                JCO.Structure nestedStruct =
                    (JCO.Structure) JcoMarshaler.marshalRecord(elProperties.getDescriptor(), (BaseType) complexTypes[i], jcoEncoding);
                // When marshalRecord returns null the structure field keeps what it holds, which
                // is null if setElementValue cleared it.
                if (nestedStruct != null) {
                    jcoRecord.setValue(nestedStruct, i);
                }
            }
        } else if (decimalTypes != null && decimalTypes[i] != null) {
            // The cache entry is kept after this write, so reads of this field keep returning the
            // cached BigDecimal.
            jcoRecord.setValue(decimalTypes[i], i);
        }
      }
    }
    // May be a different object from the record passed at construction if the copy above took
    // place.
    return this.jcoRecord;
  }

  /**
   * Walks element indices from 0 through getElementValue, so each step returns the same values,
   * and runs the same lazy conversion, as direct indexed reads.
   */
  private class ElementIterator implements Iterator
  {
    int cursor = 0;

    public boolean hasNext()
    {
      // Compares against the element count on every call.
      return cursor != getElementCount();
    }

    public Object next()
    {
      try
      {
        // The cursor advances before the read, so a read that fails still moves past that index;
        // an IndexOutOfBoundsException is reported as NoSuchElementException.
        return getElementValue(cursor++);
      }
      catch(IndexOutOfBoundsException e) { throw new NoSuchElementException(); }
    }

    public void remove()
    {
      throw new UnsupportedOperationException("removing elements from a record not supported");
    }
  }

// Attribute access

  public int getAttributeCount()
  {
    // Zero attributes, so every indexed attribute accessor and setter below throws for any index,
    // including 0.
    return 0;
  }

  public boolean hasAttributeValue(int idx)
  {
    // The return after the throw is only there to satisfy the compiler.
    this.throwAttributeIndexOutOfBoundException(idx);
    return false;
  }

  public void deleteAttributeValue(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public boolean isAttributeDefaulted(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return false;
  }

  public boolean isAttributeFixed(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return false;
  }

  public Object getAttributeValue(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public int getAttributeValueAsInt(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0;
  }

  public long getAttributeValueAsLong(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0;
  }

  public short getAttributeValueAsShort(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0;
  }

  public byte getAttributeValueAsByte(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0;
  }

  public byte[] getAttributeValueAsByteArray(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public float getAttributeValueAsFloat(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0.0f;
  }

  public double getAttributeValueAsDouble(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return 0.0;
  }

  public boolean getAttributeValueAsBoolean(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return false;
  }

  public BigInteger getAttributeValueAsBigInteger(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public BigDecimal getAttributeValueAsBigDecimal(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public String getAttributeValueAsString(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public String[] getAttributeValueAsStringArray(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public Date getAttributeValueAsDate(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public Time getAttributeValueAsTime(int idx)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
    return null;
  }

  public void setAttributeValue(int idx, Object value)
  {
    // Setters reject every index in the same way, whatever the value type.
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, int value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, long value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, short value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, byte value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, byte value[])
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, float value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, double value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

  public void setAttributeValue(int idx, boolean value)
  {
    this.throwAttributeIndexOutOfBoundException(idx);
  }

// Element access

  public int getElementCount()
  {
    return this.descriptor.getElementCount();
  }

  /**
   * For a passed-in record every valid index reports a value. For a built record a field counts as
   * set when JCo marks it initialized or a complex or decimal value is cached, for example after
   * setElementValue with a BigDecimal, which leaves the record field null.
   */
  public boolean hasElementValue(int idx)
  {
      boolean ret = false;
      try {
          if (isRecordInitial) {
              if (jcoRecord.isInitialized(idx)
                  || (complexTypes != null && complexTypes[idx] != null)
                  || (decimalTypes != null && decimalTypes[idx] != null)) {
                  ret = true;
              }
          } else {
              ret = true;
          }
      } catch (JCO.Exception ex) {
          // A JCo failure here is taken to mean an invalid index.
          this.throwElementIndexOutOfBoundException(idx);
      }

      return ret;
  }

  public void deleteElementValue(int idx)
  {
      // Cached complex or decimal values for this index are cleared as well, so marshal does not
      // write them back over the null.
      jcoRecord.setValue((Object) null, idx);
      // JCo errors from the record write above are not translated here. The complex cache exists
      // only for nested descriptors, hence the null check.
      if (complexTypes != null) complexTypes[idx] = null;
      clearDecimal(idx);
  }

  public boolean isElementDefaulted(int idx)
  {
      // Always false, whatever the descriptor holds.
      return false;
  }

  public boolean isElementFixed(int idx)
  {
    // An element is fixed whenever its properties carry a fixed value, whatever the field
    // currently holds.
    return this.descriptor.getElementProperties(idx).getFixedValue() != null ;
  }

  public Object getElementValue(int idx)
  {
    try
    {
      // Tables and structures are converted to Java objects on first read and cached, so later
      // reads return the same object, and changes made to it reach the record through marshal.
      if(jcoRecord.getType(idx) == JCO.TYPE_TABLE || jcoRecord.getType(idx) == JCO.TYPE_STRUCTURE)
      {
        // For a built record nothing is converted: the field reads as null until setElementValue
        // stores an object.
        if(complexTypes[idx] == null && ! isRecordInitial)
        {
          if(jcoRecord.getType(idx) == JCO.TYPE_TABLE)
            complexTypes[idx] = JcoMarshaler.unmarshalList(descriptor.getElementProperties(idx),
                                                   jcoRecord.getTable(idx));
          else
            complexTypes[idx] =  JcoMarshaler.unmarshalRecord(descriptor.getElementProperties(idx).getDescriptor(),
                                                     jcoRecord.getStructure(idx));
        }
        return complexTypes[idx];
      }
      else
      {
        // Example: a fresh record, element without default, never set and no cached decimal: null
        // is returned rather than the record's initial content.
        if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null && ! jcoRecord.isInitialized(idx)
            && (decimalTypes == null || decimalTypes[idx] == null))
            return null;
        if (jcoRecord.getType(idx) == JCO.TYPE_BCD) {
            // A decimal set through setElementValue is returned from the cache even though the
            // record field is null. Otherwise a field holding a value is read from the record, so
            // writes through other setters are seen.
            if (decimalTypes[idx] == null && (! isRecordInitial || jcoRecord.isInitialized(idx))) {
                // Reached for a passed-in record, or a built one whose field JCo marks
                // initialized, when no decimal is cached.
                return jcoRecord.getBigDecimal(idx);
            }
            return decimalTypes[idx];
        }
        // Other field kinds are converted by JcoMarshaler, which picks the Java type.
        return JcoMarshaler.getElementValueFromJco(jcoRecord, idx);
      }
    }
    catch(JCO.Exception e) { this.propagateJcoException(e, idx); }
    catch(Exception e) {
      // Failures other than JCo exceptions, including any from the conversion above, become
      // DateTimeAccessException carrying the raw string for date or time fields, and
      // DataAccessException otherwise.
      if(jcoRecord.getType(idx) == JCO.TYPE_DATE || jcoRecord.getType(idx) == JCO.TYPE_TIME)
        throw new DateTimeAccessException("Type conversion error, field "
                +descriptor.getElementProperties(idx).getName()
                +", complex type "+descriptor.getJavaClass().toString(),
                e, jcoRecord.getString(idx));
      // otherwise the plain DataAccessException
      else
        throw new DataAccessException("Type conversion error, field "
                +descriptor.getElementProperties(idx).getName()
                +", complex type "+descriptor.getJavaClass().toString(),
                e);
    }
    // can't get here
    return null;
  }

  /**
   * Reads the record directly, with no null rule and no look at the decimal cache, so a decimal
   * held only in the cache is not seen here until marshal writes it.
   */
  public int getElementValueAsInt(int idx)
  {
    try { return jcoRecord.getInt(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public long getElementValueAsLong(int idx)
  {
    // Goes through BigDecimal, so any fraction is dropped (12.7 gives 12) and a value too large
    // for long keeps only its low-order 64 bits.
    try { return jcoRecord.getBigDecimal(idx).longValue(); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public short getElementValueAsShort(int idx)
  {
    // Narrowing from int keeps the low 16 bits: 70000 becomes 4464.
    try { return (short)jcoRecord.getInt(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public byte getElementValueAsByte(int idx)
  {
    // Narrowing from int keeps the low 8 bits: 300 becomes 44.
    try { return (byte)jcoRecord.getInt(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public byte[] getElementValueAsByteArray(int idx)
  {
    try
    {
        // Same null rule as the other nullable getters: built record, no default value, field not
        // initialized.
        if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null && ! jcoRecord.isInitialized(idx))
            return null;
        return jcoRecord.getByteArray(idx);
    }
    catch (JCO.Exception e)
    {
        this.propagateJcoException(e, idx);
        // unreachable
        return null;
    }
  }

  public float getElementValueAsFloat(int idx)
  {
    // Narrowed from double, so precision beyond float is lost.
    try { return (float)jcoRecord.getDouble(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public double getElementValueAsDouble(int idx)
  {
    try { return jcoRecord.getDouble(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return 0;
  }

  public boolean getElementValueAsBoolean(int idx)
  {
    // A numeric field is true when nonzero. The ConversionException clause comes before the
    // general JCo clause, so only conversion failures take the string fallback below.
    try { return jcoRecord.getInt(idx) != 0 ; }
    catch (JCO.ConversionException cex) {
        try {
            String value = jcoRecord.getString(idx);
            // Empty text or "false" in any case reads as false; any other text, such as "X" or
            // "FALSE1", reads as true.
            if (value.length() == 0 || value.equalsIgnoreCase("false")) {
                return false;
            } else {
                return true;
            }
        } catch(JCO.Exception e) { this.propagateJcoException(e, idx); }
    }
    // jcoRecord.getInt(idx) failed with JCO.Exception
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return false;
  }

  public BigInteger getElementValueAsBigInteger(int idx)
  {
    try
    {
        if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null && ! jcoRecord.isInitialized(idx))
            return null;
        // A string that is not a whole number makes the BigInteger constructor throw
        // NumberFormatException, which is not translated here.
        return new BigInteger(jcoRecord.getString(idx));
    }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
    // unreachable
    return null;
  }

  public BigDecimal getElementValueAsBigDecimal(int idx)
  {
      try {
          // A value set through setElementValue is only in the cache (the record holds null).
          if ((decimalTypes == null || decimalTypes[idx] == null) && isRecordInitial
              && descriptor.getElementProperties(idx).getDefaultValue() == null
              && ! jcoRecord.isInitialized(idx)) return null;
          // A decimal set through setElementValue is returned from the cache; otherwise the
          // record is read, so direct writes through other setters are seen.
          if (decimalTypes != null && decimalTypes[idx] != null)
              return decimalTypes[idx];
          // Reached with nothing cached, either for a passed-in record or for a field that is
          // initialized or has a default.
          return jcoRecord.getBigDecimal(idx);
      } catch (JCO.Exception e) {
          this.propagateJcoException(e, idx);
          // unreachable
          return null;
      }
  }

  public String getElementValueAsString(int idx)
  {
      try {
          if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null
              && ! jcoRecord.isInitialized(idx)) return null;
          // Applies the same null rule before reading the field as text.
          return jcoRecord.getString(idx);
      } catch (JCO.Exception e) {
          this.propagateJcoException(e, idx);
          // unreachable
          return null;
      }
  }

  public String[] getElementValueAsStringArray(int idx)
  {
      // Always null; the field is not read.
      return null;
  }

  public Date getElementValueAsDate(int idx)
  {
    try
    {
        if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null
            && ! jcoRecord.isInitialized(idx)) return null;
        java.util.Date date = jcoRecord.getDate(idx);
        // Keeps the millisecond value of the date JCo returns and passes null through.
        return date == null ? null : new Date(date.getTime());
    }
    catch (JCO.Exception e)
    {
        this.propagateJcoException(e, idx);
        // unreachable
        return null;
    }
  }

  public Time getElementValueAsTime(int idx)
  {
    try
    {
        if (isRecordInitial && descriptor.getElementProperties(idx).getDefaultValue() == null
            && ! jcoRecord.isInitialized(idx)) return null;
        // Time.valueOf accepts only hh:mm:ss text, so the record's string form of the field must
        // match it.
        return Time.valueOf(jcoRecord.getString(idx));
    }
    catch (JCO.Exception e)
    {
        this.propagateJcoException(e, idx);
        // propagateJcoException always throws; this return is never reached.
        return null;
    }
    // any other failure is reported as a date/time conversion error
    catch (Exception ex)
    {
        // Malformed time text, for which Time.valueOf throws IllegalArgumentException, ends here
        // with the raw string attached.
        throw new DateTimeAccessException("Type conversion error, field "
                +descriptor.getElementProperties(idx).getName()
                +", complex type "+descriptor.getJavaClass().toString(),
                ex, jcoRecord.getString(idx));
    }
  }

  public void setElementValue(int idx, Object value)
  {
      try {
        if(jcoRecord.getType(idx) == JCO.TYPE_TABLE || jcoRecord.getType(idx) == JCO.TYPE_STRUCTURE) {
            // isInstance is false for null, so null is rejected for table and structure fields as
            // well as values of the wrong class.
            if(! descriptor.getElementProperties(idx).getJavaClass().isInstance(value))
                throw new DataAccessException("Type conversion error, field "
                                            +descriptor.getElementProperties(idx).getName()
                                            +", complex type "+descriptor.getJavaClass().toString());
            // The object stays in the cache and is converted back only by marshal, so reads return
            // this object until then.
            complexTypes[idx] = value;
            // set null in jco, will be set during marshal back into jco
            jcoRecord.setValue((JCO.Record) null, idx);
        }
        else
        {
          // Decimal values are kept only in the cache until marshal. Reads of this field return
          // the cached object until a primitive setter writes the field.
          if (descriptor.getElementProperties(idx).getJavaClass() == BigDecimal.class) {
              // A value of another class throws ClassCastException, which is not translated; null
              // is accepted and clears the cached decimal.
              decimalTypes[idx] = (BigDecimal) value;
              // set null in jco, will be set during marshal back into jco
              jcoRecord.setValue((JCO.Record) null, idx);
          } else {
              // Other fields go straight into the record, which does its own conversion; the
              // decimal cache is left as is.
              jcoRecord.setValue(value, idx);
          }
        }
      }
      catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, int value)
  {
    // The cache is cleared only after the record write succeeds, so a failed write leaves a cached
    // decimal in place. The same order holds in the setters below.
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, long value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, short value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, byte value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, byte[] value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, float value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, double value)
  {
    try { jcoRecord.setValue(value, idx); clearDecimal(idx); }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  public void setElementValue(int idx, boolean value)
  {
    try
    {
      // Only a one-character CHAR field accepts a boolean; any other field gets a
      // DataAccessException naming the element's Java class.
      if(jcoRecord.getType(idx) != JCO.TYPE_CHAR || jcoRecord.getLength(idx) != 1)
        throw new DataAccessException("Type conversion error, field idx "
                +idx+", complex type "+descriptor.getJavaClass().toString()+
                ", expected type of field "+descriptor.getElementProperties(idx).getJavaClass().toString());
      
      // true is stored as 'X' and false as a blank; read back as a string, "X" gives true through
      // getElementValueAsBoolean.
      jcoRecord.setValue(value ? 'X' : ' ', idx);
      clearDecimal(idx);
    }
    catch (JCO.Exception e) { this.propagateJcoException(e, idx); }
  }

  /**
   * A value written through a primitive setter, or deleted by deleteElementValue, replaces a
   * decimal cached by setElementValue.
   */
  private void clearDecimal(int idx)
  {
    // The decimal cache exists only for descriptors with decimals, so other descriptors have
    // nothing to clear.
    if (decimalTypes != null) decimalTypes[idx] = null;
  }

  public Iterator getAttributeIterator()
  {
    // Empty, since the count of attributes is always zero.
    return Collections.EMPTY_LIST.iterator();
  }

  public Iterator getElementIterator()
  {
    // Each call returns a new iterator starting at index 0; values are read as the iteration
    // proceeds, so writes made between steps are seen.
    return new ElementIterator();
  }
}
