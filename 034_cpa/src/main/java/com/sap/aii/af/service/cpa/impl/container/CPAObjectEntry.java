/*
 * Holds one named field of a CPA object: its database column, a data type tag, the value and a
 * column size. Keys and values both build on it. Both constructors and setValue cut String values
 * to size characters when size is positive, and the long constructor can also encrypt a password
 * value after cutting. clone copies the entry and, where it can, the value through the value's
 * public clone method.
 */
package com.sap.aii.af.service.cpa.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.misc.encrypt.HardWiredEncryptor;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 Base class for CPAObjectValues and CPAObjectKeys.

 @see          CPAObjectKey, CPAObjectValue
*/
public class CPAObjectEntry implements Cloneable, Serializable  {
  /** The version of this source file. */
  private static final String VERSION_ID =
      "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/container/CPAObjectEntry.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final long serialVersionUID = 42L;

  protected String name;
  protected String dbColumnName;
  protected String dataType;
  protected Object value;
  /**
   * Maximum length of a String value; zero or a negative size disables cutting.
   */
  protected int size;
  /**
   * Only the long constructor sets this; the short constructor passes false.
   */
  protected boolean isPassword = false;

  protected CPAObjectEntry(String name, String dbColumnName, String dataType, Object value,
                           int size) {
    this(name, dbColumnName, dataType, value, size, false, false);
  }

  protected CPAObjectEntry(String name, String dbColumnName, String dataType, Object value,
                           int size, boolean isPassword, boolean encrypt) {
    final String SIGNATURE = "CPAObjectEntry(String, String, String, Object, int, boolean, boolean)";
    this.isPassword = isPassword;
    // Cut the value according to size (if given)
    if(dataType != null) {
      // The type check is an exact, case-sensitive match on "String"; other type tags and a null
      // value are stored as given. A value tagged "String" must really be a String, since it is
      // cast.
      if ((dataType.equals("String")) && (value != null)) {
        if ((size > 0) && (((String)value).length() > size)) {
          // Example: size 5 and "abcdefgh" give "abcde".
          value = value.toString().substring(0, size);
        }
        // Encryption runs after cutting, so size limits the plain text and the encrypted result is
        // not cut again.
        if(isPassword && encrypt) {
          try {
            value = new HardWiredEncryptor("UTF-8").encryptString2String((String)value);
          } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Encryption failed. Reason: {0}", new Object[]{ex});
          }
        }
      }
    }
    // Set the values
    this.name = name;
    this.dbColumnName = dbColumnName;
    this.dataType = dataType;
    this.value = value;
    this.size = size;
  }
  
  public boolean isPassword() {
	  return isPassword;
  }

  public String getDataType() {
    return dataType;
  }

  public String getDbColumnName() {
    return dbColumnName;
  }

  public String getName() {
    return name;
  }

  public Object getValue() {
    return value;
  }

  public int getSize() {
    return size;
  }

  public void setValue( Object value ) {
    // Cut the value according to size (if given)
    if ((dataType != null) && (value != null)) {
      // Applies the same cut as the constructor but never encrypts, so a value set here is stored
      // as passed.
      if ((dataType.equals("String")) &&
          (size > 0) && (((String)value).length() > size)) {
        value = value.toString().substring(0, size);
      }
    }
    this.value = value;
  }

  public Object clone() throws CloneNotSupportedException {
    final String SIGNATURE = "clone()";
    CPAObjectEntry clone = (CPAObjectEntry)super.clone();
    // super.clone copies the fields shallowly; only a Cloneable value gets its own copy, and any
    // other value stays shared with the original.
    if( ( value != null ) && ( value instanceof Cloneable ) ) {
      try {
        Method cloneMethod = null;
        try {
          cloneMethod = value.getClass().getMethod( "clone", ( Class[] )null );
        } catch( NoSuchMethodException nsme ) {
          // without a public clone method the clone keeps the shared value reference
          TRACE.catching(SIGNATURE, nsme);
          TRACE.errorT(SIGNATURE, "CPAObjectEntry value implements clonable but does not offer the clone method.");
        }
        if(cloneMethod != null) clone.value = cloneMethod.invoke( value, ( Object[] )null );
      } catch( Exception ex ) {
        // Errors from invoking the value's clone method are rethrown as CloneNotSupportedException
        // carrying the cause's text.
        throw new CloneNotSupportedException( "Could not clone object. Reason: "+ex );
      }
    }
    return clone;
  }

  public String toString() {
    return getClass().getName()+": "+name+"="+value;
  }

}
