package com.sap.aii.ib.core.serialization.bpm;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.IfrKeyComputation;
import com.sap.aii.utilxi.xml.xdom.XName;

/**
 * Default serializer helper for business process operations; a replacement registered through
 * BpSerializerUtils may override either method, and callers always fetch the active instance from
 * that registry.
 */
public class BpSerializerUtil {

    /**
   * Returns the root tag of the message of the given operation.
   * @param aBpOperatorLink      The operation whose root tag is to be returned. The operation type is not relevant.
   * @return The root tag.
   * @throws Exception if an unexpected runtime exception occurs
   */
  public XName getRootTag(XiReference aBpOperatorLink) throws Exception
  {
    //not supported by the default implementation, to be provided by a registered util
    throw new UnsupportedOperationException();
  }



  /**
   * Returns the ServiceInterface of the message of one of the operation types. 
   * @param aBpOperatorLink      The operation message whose ServiceInterface is to be returned. The operation type is not relevant.
   * @return The ServiceInterface.
   * @throws Exception if an unexpected runtime exception occurs
   */
  public XiReference getServiceInterface(XiReference aBpOperatorLink) throws Exception
  {
    // The service interface reference is derived from the operation key and keeps the operation's
    // context, so software component and support package carry over to the result.
    return XiReference.Factory.getInstance(IfrKeyComputation.getServiceIfKey(aBpOperatorLink.getKey()), aBpOperatorLink.getContext());
  }




}
