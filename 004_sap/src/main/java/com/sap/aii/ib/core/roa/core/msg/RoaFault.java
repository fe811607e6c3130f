package com.sap.aii.ib.core.roa.core.msg;

import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericDataInstance;
import com.sap.aii.utilxi.hmi.core.gdi2.GenericallyRepresentable;

/**
 * This class is used to send the exception, which is occurred as part of the ROA call, to the caller in terms of GDI.
 * 
 */
public class RoaFault extends Exception implements GenericallyRepresentable {

  /**
   * This class is Serializable
   */
  private static final long serialVersionUID = 420;

  /**
   * The RoaCoreException occurred during performing RoaCall
   */
  private RoaCoreException iException;

  /**
   * The default constructor.
   * @param aException The RoaCoreException occurred during performing RoaCall
   */
  public RoaFault(RoaCoreException aException) {
    // Holds the wrapped exception as given; no copy is made, so the caller and this fault share
    // the same instance.
    iException = aException;
  }

  /**
   * Gets RoaCoreException
   * @return The RoaCoreException occurred during performing RoaCall
   */
  public RoaCoreException getException() {
    // Returns the wrapped exception itself, so changes made through it are visible to every holder
    // of this fault.
    return iException;
  }

  /**
   * The empty constructor is needed to support the generic parsing of this class.
   */
  private RoaFault() {

  }

  /**
   * Renders the given instance to GenericDataInstance
   * @param aFault The given instance for rendering
   * @return The rendered GenericDataInstance from the given one
   * @throws HmiCoreException
   */
  public static GenericDataInstance renderGdi(RoaFault aFault) throws HmiCoreException {
    // A missing fault renders as null rather than as an empty instance, so null passes through the
    // GDI layer unchanged.
    if (aFault == null) {
      return null;
    }
    // All rendering goes through getState(), so this static helper only adds the null check.
    return aFault.getState();
  }

  /**
   * Parses the given GenericDataInstance to the given instance
   * @param aFault The given GenericDataInstance for parsing
   * @return The instance parsed from the given GenericDataInstance
   * @throws HmiCoreException
   */
  public static RoaFault parseGdi(GenericDataInstance aFault) throws HmiCoreException {
    // A null GDI parses to a null fault, which matches renderGdi(null) returning null.
    if (aFault == null) {
      return null;
    }
    // The private no-argument constructor exists only so that setState() can fill in the object
    // after it is created.
    RoaFault lFault = new RoaFault();
    lFault.setState(aFault);
    return lFault;
  }

  /**
   * The array of the attribute names. <br/>
   * <br/>
   * This array must have the same size as the attributes array in the method getState(). The order of the attributes in
   * this array must represent the same order as their corresponding values in the attributes array in the method
   * getState().
   */
  private static String[] sAttributeNames = {};

  @Override
  public void setState(GenericDataInstance aState) {
    throw new UnsupportedOperationException("Sorry ... not yet implemented!");
  }

  @Override
  public GenericDataInstance getState() {
    throw new UnsupportedOperationException("Sorry ... not yet implemented!");
  }

}
