/*
 * Reads a business process for a repository reference through the RoaDelegate singleton.
 */
package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.bpm.BusinessProcess;
import com.sap.aii.ib.bom.cpa.BProcessInterfaceUtil;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.client.roa.RoaDelegate;
import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.ib.core.roa.RoaObjectAccessException;

/** Hook for getting the BP from the ROA */
public class BProcessInterfaceUtilClient extends BProcessInterfaceUtil
{
  /**
   * The object read is cast to BusinessProcess, so a reference to another object type fails with
   * ClassCastException.
   */
  public BusinessProcess getBusinessProcess( XiReference repProcess ) throws RoaObjectAccessException, RoaCoreException
  {
    RoaDelegate         roasrv = RoaDelegate.getInstance();
    return (BusinessProcess)roasrv.readObject( repProcess );
  }
}
