/*
 * Wraps an SLD element for an adapter framework and builds its CPA cache invalidation address by
 * appending /CPACache/invalidate to its ISMsgURL property value.
 */
package com.sap.aii.ib.bom.landscape;

public final class XIAdapterFramework
  extends SLDElement
{
  private static final long serialVersionUID = 420L;
  
  public XIAdapterFramework(SLDKey aKey)
  {
    super(aKey);
  }
  
  public String getCPACacheInvalidateUrl()
  {
    return getProperty("ISMsgURL").getValue() + "/CPACache/invalidate";
  }
}
