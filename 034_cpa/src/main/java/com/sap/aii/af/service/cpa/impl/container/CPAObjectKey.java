package com.sap.aii.af.service.cpa.impl.container;

/**
 Class for Key CPAObjectEntry.

 @see          CPAObjectEntry
*/
public class CPAObjectKey extends CPAObjectEntry implements Cloneable{
  private static final long serialVersionUID = 42L;

  /**
   Constructor for CPAObjectKey. This constructor is not suitable
   if the value is placed in a database, as no size is given. The database
   table has then to contain invalid characters such as non-alphanumeric
   characters, umlauts and white spaces. Use the constructor with the size parameter, in this case.

   @param name
   @param dbColumnName
   @param dataType allowed values are String, int, boolean
   @param value
   */
  public CPAObjectKey (String name, String dbColumnName, String dataType, Object value) {
    // Size 0 disables truncation, so the value is kept at full length.
    super(name, dbColumnName, dataType, value, 0);
  }

  /**
   Constructor for CPAObjectKey.

   @param name
   @param dbColumnName
   @param dataType allowed values are String, int, boolean
   @param value
   @param size has to match the size of the DB column
   */
  public CPAObjectKey (String name, String dbColumnName, String dataType, Object value, int size) {
    // A String value longer than size is cut to its first size characters.
    super(name, dbColumnName, dataType, value, size);
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

}
