package com.sap.aii.utilxi.hmi.api;

import com.sap.aii.utilxi.hmi.core.bs.ByteStreamInString;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

import java.io.IOException;
import java.io.InputStream;

/**
 * To wrap a method return, either as a string or as a stream.
 */
public class HmiMethodOutput implements GenericallyRepresentable {
  /**
   * The method return value if it is a string.
   */
  String iReturnString;

  /**
   * This field is meaningful only when iReturnString is null. The two constructors each set
   * exactly one of the two fields.
   */
  InputStream iReturnStream;

  /**
   * The HTTP content type taken by the servlet to specify the datatype in the
   * response If this is not set we use the default "text/xml"
   */
  String iContentType;

  /**
   * Constructor for string return values
   */
  public HmiMethodOutput(String aReturnString) {
    iReturnString = aReturnString;
    iReturnStream = null;
    // "text/xml" is the default when no content type is given.
    iContentType = "text/xml";
  }

  public HmiMethodOutput(String aReturnString, String aContentType) {
    iReturnString = aReturnString;
    iReturnStream = null;
    // The content type is stored as given, null included, and getState renders it unchanged.
    iContentType = aContentType;
  }

  /**
   * Constructor for stream return values
   */
  public HmiMethodOutput(InputStream aReturnStream) {
    iReturnStream = aReturnStream;
    iReturnString = null;
    iContentType = "text/xml";
  }

  public HmiMethodOutput(InputStream aReturnStream, String aContentType) {
    iReturnStream = aReturnStream;
    iReturnString = null;
    iContentType = aContentType;
  }

  /**
   * Did an RPC return a string (or a stream)?
   */
  public boolean isReturnString() {
    return iReturnString != null;
  }

  /**
   * This is always the exact opposite of isReturnString. A null string passed to a string
   * constructor therefore reports a stream, and getReturnStream returns null.
   */
  public boolean isReturnStream() {
    return iReturnString == null;
  }

  public String getContentType() {
    return iContentType;
  }

  /** Same as getReturnString() */
  public String getReturn() {
    return getReturnString();
  }

  /** Returns the return value as a string */
  public String getReturnString() {
    if (!isReturnString())
      throw new RuntimeException("HmiMethodOutput is not return string!");
    return iReturnString;
  }

  /** Returns the return value as a input stream */
  public InputStream getReturnStream() {
    if (!isReturnStream())
      throw new RuntimeException("HmiMethodOutput is not return stream!");
    return iReturnStream;
  }

  /**
   * The default constructor for <code>parseGdi()</code>.
   */
  private HmiMethodOutput() {
  }

  public static GenericDataInstance renderGdi(HmiMethodOutput aMethodOutput) throws HmiCoreException {
    // null in, null out.
    if (aMethodOutput == null) {
      return null;
    }

    // There is a true instance. Need to render its state to a GDI.
    return aMethodOutput.getState();
  }

  public static HmiMethodOutput parseGdi(GenericDataInstance aMethodOutput) throws HmiCoreException {
    // null in, null out.
    if (aMethodOutput == null) {
      return null;
    }

    // There is a GDI with a state. Need to instantiate the class and restore the state.
    HmiMethodOutput lMethodOutput = new HmiMethodOutput();
    lMethodOutput.setState(aMethodOutput);
    return lMethodOutput;
  }

  /**
   * Used in getState() setState()
   */
  private static String[] sAttributeNames = { "Return",
      "ContentType", };

  public void setState(GenericDataInstance aState) {
    String lReturnPacked = aState.getAttributes().getValue(sAttributeNames[0]).getString(0);
    // Only a String or an InputStream is accepted as the unpacked value. Any other type throws, so
    // getState and setState must pack and unpack the same kinds.
    Object lReturn = ByteStreamInString.unpackObject(lReturnPacked);

    if (lReturn instanceof String) {
      iReturnString = (String) lReturn;
      iReturnStream = null;
    } else if (lReturn instanceof InputStream) {
      iReturnString = null;
      iReturnStream = (InputStream) lReturn;
    } else {
      throw new RuntimeException("Unexpected type " + lReturn.getClass().getName());
    }

    iContentType = aState.getAttributes().getValue(sAttributeNames[1]).getString(0);
  }

  public GenericDataInstance getState() {
    String lReturnPacked;
    try {
      // Note: need to invoke also for string type.
      // Rather than creating a GDI for the map on name/value pairs which will
      // need packing anyway.
      lReturnPacked = ByteStreamInString.packObject(isReturnString() ? iReturnString : iReturnStream);
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage());
    }

    GenericAttributeMultivalue lReturn = new GenericAttributeMultivalue(lReturnPacked);
    GenericAttributeMultivalue lContentType = new GenericAttributeMultivalue(iContentType);

    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {
        lReturn, lContentType });
    return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

  /**
   * The rollback flag is not in sAttributeNames, so an instance rebuilt by parseGdi always starts
   * with FALSE.
   */
  private java.lang.Boolean iRollbackOnly = Boolean.FALSE;

  /**
   * @return iRollbackOnly
   */
  public java.lang.Boolean getRollbackOnly() {
    return iRollbackOnly;
  }

  /**
   * @param rollbackOnly The iRollbackOnly to set.
   */
  public void setRollbackOnly(java.lang.Boolean rollbackOnly) {
    iRollbackOnly = rollbackOnly;
  }
}
