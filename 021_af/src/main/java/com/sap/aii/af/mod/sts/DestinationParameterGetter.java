/*
 * Reads one named property from an STS request's destination properties, on the caller's thread.
 */
package com.sap.aii.af.mod.sts;

public abstract class DestinationParameterGetter
{
  public String getPropertyValue(STSRequest request, String property)
       throws Exception
  {
    return request.getDestinationProperties().getProperty(property);
  }
}
