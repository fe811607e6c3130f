package com.sap.aii.af.service.cpa.impl.container;

/**
Class for Value CPAObjectEntry. A CPAObjectValue contains one value to store or load from the database.

@see          CPAObjectEntry
*/

public class CPAObjectValue extends CPAObjectEntry implements Cloneable {
  private static final long serialVersionUID = 42L;

  /**
   Constructor for CPAObjectValue. This constructor is not suitable
   if the value is placed in a database, as no size is given. The database
   table has then to contain invalid characters such as non-alphanumeric
   characters, umlauts and white spaces. Use the constructor with the size parameter, in this case.

   @param name
   @param dbColumnName
   @param dataType allowed values are String, int, boolean
   @param value the value will be cut at destination size (the size is given 
   by the database column).
  */
  public CPAObjectValue (String name, String dbColumnName, String dataType, Object value) {
    // Size 0 disables truncation; the entry is never a password and is never encrypted.
    super(name, dbColumnName, dataType, value, 0);
  }
  
  /**
   Constructor for CPAObjectValue.

   @param name
   @param dbColumnName
   @param dataType allowed values are String, int, boolean
   @param value the value will be cut at destination size (the size is given 
   by the database column).
   @param size has to match the size of the DB column
   @param isPassword
   @param encrypt
  */
  
  public CPAObjectValue (String name, String dbColumnName, String dataType, Object value, int size, boolean isPassword, boolean encrypt) {
    // Encryption happens only when isPassword and encrypt are both true and dataType is "String".
    super(name, dbColumnName, dataType, value, size, isPassword, encrypt);
  }

  /**
   Constructor for CPAObjectValue.

   @param name
   @param dbColumnName
   @param dataType allowed values are String, int, boolean
   @param value the value will be cut at destination size (the size is given 
   by the database column).
   @param size has to match the size of the DB column
  */
  
  public CPAObjectValue (String name, String dbColumnName, String dataType, Object value, int size) {
    // Same as the full constructor with isPassword and encrypt both false.
    super(name, dbColumnName, dataType, value, size);
  }

  /**
   * Overridden only to narrow visibility to public; the copy semantics are those of
   * CPAObjectEntry.clone.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
