package com.sap.aii.ib.sbeans.transformation;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transformation.TransformationResultContainer;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.TransformationException;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * This interface provides the business methods of the session bean <code>TransformationService</code>
 * in a generated component.
 */
public interface TransformationServiceBI extends GeneralBusinessInterface {

  /**
   * Returns xml representation of the model object given in parameters.
   * @param xiType
   *          The xiType of the object to transform 
   *
   * @param xiRefs
   *          The references of the objects to transform
   *
   * @param params
   *          Optional transformation parameters
   *
   * @param stylesheetName
   *          Name of the stylesheet to use for the transformation
   *
   * @return A TransformationResultContainer object that contains the complete transformed string
   *         together with a String Array containing filenames
   *
   * @exception  com.sap.aii.utilxi.misc.api.ResourceException
   * @exception  com.sap.aii.ib.core.login.UserAuthorizationException
   * @exception  com.sap.aii.utilxi.xml.api.TransformationException
   * @throws RemoteException
   */
  public TransformationResultContainer getXML (
      XiTypeId xiType,
      XiReference[] xiRefs,
      Properties params,
      String stylesheetName)
      throws RemoteException, ResourceException, UserAuthorizationException, TransformationException;

}
