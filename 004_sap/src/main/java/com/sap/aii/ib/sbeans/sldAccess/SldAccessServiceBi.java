package com.sap.aii.ib.sbeans.sldAccess;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.workspace.SwcvSLDDefinition;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.UpdateRefusedException;
import com.sap.aii.ib.core.sldAccess.SldAccessException;
import com.sap.aii.ib.core.sldAccess.SldProcessException;
import com.sap.aii.ib.core.util.WarnMessageException;
import com.sap.aii.ib.core.util.WarnMessageOptions;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This interface provides the business methods of the session bean <code>SldAccessService</code> in
 * a generated component.
 */
public interface SldAccessServiceBi extends GeneralBusinessInterface {

  /**
   * Creates or Updates an SWCV in the SLD.<br>
   * The <code>SwcvSLDDefinition</code> object will be persisted to the IR, and distributed if necessary.
   *
   * @param swcv
   *          Software Component Version
   * @param warningmessageOptions
   *          Warnmessage options
   *
   * @exception ResourceException
   * @exception UserAuthorizationException
   *              WarnMessageException If a specific message which was to be stored produces a warn message on
   *      the UI or the missing option
   *              <code>Call with overWrite false</code> was set in
   *              the
   *      <code>WarnMessageOptions</code><br>
   *      The warning message depends on the problem that occured while storing the
   *      SWCVDefinition, see
   *      <code>WarnMessageException.MESSAGE_ID</code>
   *      for a translated message<br>
   *              <code>ConsistencyException</code> if the object to be stored has inconsistencies. The
   *                              Object will be stored, but must be fixed by changing the object in the MMA and storing again
   * @throws RemoteException
   */
  public void storeSwcv (
      SwcvSLDDefinition swcv,
      WarnMessageOptions warningmessageOptions)
      throws UserAuthorizationException, ResourceException, RemoteException,
      UpdateRefusedException, WarnMessageException, ConsistencyException;

  /**
   * Returns all SwcvLinks that exists in the SLD and SLD::Distribution.<br>
   * If some SWCVs should be deleted from the SLD But not from the SLD::distribution, their alias
   * will return
   * <code>null</code>.<br>
   * Have a look on the <code>slddata</code> doc entry too.<br>
   *
   *
   * @return all SwcvLinks that exists in the SLD and SLD::Distribution - if alias is
   *         <code>null</code> SWCVs will be deleted
   *
   * @exception ResourceException
   * @exception SldProcessException
   *
   * @exception SldAccessException
   * @exception UserAuthorizationException
   * @throws RemoteException
   */
  public List getSwcvLinks () throws UserAuthorizationException, RemoteException,
      ResourceException, SldProcessException, SldAccessException;

  /**
   * Returns an SWCV.<br>
   *
   *
   * @param swcvLink
   *          the link identifying the SWCV
   *
   * @return SWCV that is identified by the given Link
   *
   * @exception ResourceException
   * @exception SldProcessException
   * @exception SldAccessException
   * @exception UserAuthorizationException
   * @throws RemoteException
   */
  public SwcvSLDDefinition getSwcv (Link swcvLink)
      throws UserAuthorizationException, RemoteException, ResourceException,
      SldProcessException, SldAccessException;
}
