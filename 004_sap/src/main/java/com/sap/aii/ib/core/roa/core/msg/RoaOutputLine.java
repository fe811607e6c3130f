package com.sap.aii.ib.core.roa.core.msg;

import com.sap.aii.ib.core.roa.RoaObjectAccessException;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiForPrimitives;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributeMultivalue;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericAttributes;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

/**
 * This class abstracts the single data packet of RoaOutput in terms of java object. RoaOutputLine is a struct type
 * including the object(something wraps instance ids) and the exception occurred during the execution of the operation.
 * 
 * @see RoaOutput
 * 
 */
public class RoaOutputLine implements GenericallyRepresentable {

  /**
   * The result of a operation call.
   */
  byte[] iObject;

  /**
   * An exception occured in operation call.
   */
  RoaObjectAccessException iException;

  /**
   * The constructor for successful operation executions.
   */
  public RoaOutputLine(byte[] aObject) {
    // A successful line has a result and no exception; passing null here makes isException()
    // return true.
    iObject = aObject;
    iException = null;
  }

  /**
   * The constructor for failed operation executions.
   */
  public RoaOutputLine(RoaObjectAccessException aException) {
    // A failed line has no result; iObject is set to null so that isException() reports the
    // failure.
    iException = aException;
    iObject = null;
  }

  /**
   * Indicates whether the execution failed.
   * @return true if no result object is present, false otherwise
   */
  public boolean isException() {
    // Failure is decided only by whether the result is missing, never by whether an exception is
    // present.
    return iObject == null;
  }
  
  /**
   * Gets The result of a operation call.
   * @return The result of a operation call.
   */
  public byte[] getObject() {
    return iObject;
  }

  /**
   * Gets An exception occured in operation call.
   * @return An exception occured in operation call.
   */
  public RoaObjectAccessException getException() {
    return iException;
  }

  /**
   * The empty constructor is needed to support the generic parsing of this class.
   */
  private RoaOutputLine() {

  }

  /**
   * Renders the given instance to GenericDataInstance
   * @param aOutputLine The given instance for rendering
   * @return The rendered GenericDataInstance from the given one
   * @throws HmiCoreException
   */
  public static GenericDataInstance renderGdi(RoaOutputLine aOutputLine) throws HmiCoreException {
    // A null line renders as null, so RoaOutput can render arrays that contain null entries.
    if (aOutputLine == null) {
      return null;
    }
    return aOutputLine.getState();
  }

  /**
   * Parses the given GenericDataInstance to the given instance
   * @param aOutputLine The given GenericDataInstance for parsing
   * @return The instance parsed from the given GenericDataInstance
   * @throws HmiCoreException
   */
  public static RoaOutputLine parseGdi(GenericDataInstance aOutputLine) throws HmiCoreException {
    // A null GDI gives a null line, which matches renderGdi(null).
    if (aOutputLine == null) {
      return null;
    }
    RoaOutputLine lOutputLine = new RoaOutputLine();
    lOutputLine.setState(aOutputLine);
    return lOutputLine;
  }

  /**
   * The array of the attribute names. <br/>
   * <br/>
   * This array must have the same size as the attributes array in the method getState(). The order of the attributes in
   * this array must represent the same order as their corresponding values in the attributes array in the method
   * getState().
   */
  private static String[] sAttributeNames = {"Object", "Exception"};

  @Override
  public void setState(GenericDataInstance aState) {
    // >>>> Simple Attribute. Byte[]
    // Its value is set to the iObject attribute.
    GenericAttributeMultivalue lObject = aState.getAttributes().getValue("Object");
    // The result bytes are read as a simple attribute, mirroring GdiArrayByte.render() in
    // getState().
    iObject = GdiForPrimitives.GdiArrayByte.parse(lObject);
    // >>>> Nested Attributes.
    // Its genericDataInstance is set to the iException attribute.
    GenericDataInstance lException = aState.getAttributes().getValue("Exception").getGenericDataInstance(0);
    // The exception comes from index 0 of its attribute; what a null entry yields depends on
    // RoaObjectAccessException.parseGdi.
    iException = RoaObjectAccessException.parseGdi(lException);
  }

  @Override
  public GenericDataInstance getState() {
    // >>>> Simple Attribute. Byte[]
    // The iObject attribute is translated to GenericAttributeMultivalue.
    GenericAttributeMultivalue lObject = GdiForPrimitives.GdiArrayByte.render(iObject);
    // >>>> Nested Attributes.
    // The iException attribute is translated to GenericAttributeMultivalue.
    GenericDataInstance lExceptionGdi = RoaObjectAccessException.renderGdi(iException);
    // The exception is wrapped as a single nested instance so that setState() can read it back at
    // index 0.
    GenericAttributeMultivalue lException = new GenericAttributeMultivalue(lExceptionGdi);
    
    // The value order (result, exception) must match sAttributeNames {"Object", "Exception"}.
    GenericAttributes lAttributes = new GenericAttributes(sAttributeNames, new GenericAttributeMultivalue[] {
        lObject, lException});
        return new GenericDataInstance(this.getClass().getName(), lAttributes);
  }

}
