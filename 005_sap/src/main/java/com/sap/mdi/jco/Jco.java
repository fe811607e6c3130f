/*
 * Integer codes for RFC field types, shared as constants by any class that implements this
 * interface.
 */
package com.sap.mdi.jco;

// supplier of rfc constants
public interface Jco {
        
  // RfcTypes
  int TYPE_INVALID = -1;
  int TYPE_CHAR = 0;
  int TYPE_DATE = 1;
  int TYPE_BCD = 2;
  int TYPE_TIME = 3;
  int TYPE_BYTE = 4;
  int TYPE_ITAB = 5;
  int TYPE_NUM = 6;
  /**
   * The codes are not contiguous, so type checks should compare against these named constants
   * rather than ranges.
   */
  int TYPE_DECF16 = 23;
  int TYPE_DECF34 = 24;
  int TYPE_FLOAT = 7;
  int TYPE_INT = 8;
  int TYPE_INT2 = 9;
  int TYPE_INT1 = 10;
  int TYPE_STRING = 29;
  int TYPE_XSTRING = 30;
  int TYPE_STRUCTURE = 17;
  int TYPE_TABLE = 99;
  int TYPE_EXCEPTION = 98;
  
}
