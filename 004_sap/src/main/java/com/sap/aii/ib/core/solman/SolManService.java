/*
 * Declares the client-side contract: a connectivity check that returns the remote reply string,
 * and a bulk read that turns references into their objects.
 */
package com.sap.aii.ib.core.solman;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.roa.RoaCoreException;
import com.sap.aii.ib.core.roa.RoaMultiObjectAccessException;

public interface SolManService
{
  String sayHello() throws RoaCoreException;

  XiObject[] roa(XiReference[] aLinks) throws RoaCoreException, RoaMultiObjectAccessException;

}
