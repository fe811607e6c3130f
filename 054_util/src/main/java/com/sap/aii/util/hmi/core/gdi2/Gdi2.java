/*
 * String constants for the generic data format.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.log.api.Logger;

public class Gdi2
{
  private static final Logger sLogger = Logger.getLogger(Gdi2.class.getName());

  public static void main(String[] args)
  {
  }

  /**
   * Leave type ids and leave encodings; the four type ids are the ones
   * GenericAttributeMultivalue's constructors pass, such as "string" and "bytearray".
   */
  public static  interface Values
  {
    public static final String LtidInputStream = "inputstream";
    public static final String LtidByteArray = "bytearray";
    public static final String LtidString = "string";
    public static final String LtidGdi = "gdi";

    public static final String LeBase64 = "base64";
    public static final String LeHex = "hex";
    public static final String LeXesc = "xesc";

    public static final String LeNone = "none";
  }

  /**
   * Names for the parts of a rendered instance: its type id, each attribute's name, the leave
   * flag, leave type id and encoding, the values with their index, and a null flag.
   */
  public static abstract interface Names
  {
    public static final String Instance = "instance";
    public static final String TypeId = "typeid";

    public static final String Attribute = "attribute";
    public static final String Name = "name";

    public static final String IsLeave = "isleave";
    public static final String LeaveTypeId = "leave_typeid";
    public static final String LeaveEncoding = "leave_encoding";
    public static final String Value = "value";
    public static final String Index = "index";

    public static final String IsNull = "isnull";
  }
}
