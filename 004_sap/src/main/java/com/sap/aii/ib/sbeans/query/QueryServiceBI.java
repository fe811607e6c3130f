package com.sap.aii.ib.sbeans.query;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.sbeans.gen.GeneralBusinessInterface;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * This interface provides the business methods of the session bean QueryService in a generated 
 * component. 
 */
public interface QueryServiceBI extends GeneralBusinessInterface {

  /**
   * Queries XI objects using the given query filter criteria.
   *
   * @param types
   *          The object types to be queried. <br>
   *          <i>Hint:</i> If you want to query objects with a family type then you
   *          should add all members of this family to this list of object types
   * @param context
   *          The types of version to be queried
   * @param query
   *          The filter criteria for the query
   * @param returnedCols
   *          The attributes to be returned by the query
   * @return The objects which were found by the query together with the queried attributes
   * @throws RemoteException
   * @throws QueryServiceException
   * @throws UserAuthorizationException
   */
  public QueryResultContainer generalQuery (
      XiTypeId[] types, QueryContext context, QueryCondition query, String[] returnedCols)
      throws RemoteException, QueryServiceException, UserAuthorizationException, ResourceException;


  /**
   * Retrieves for some given objects the specified attributes.
   *
   * @param qXiRefs
   *          The references of the objects to be queried
   * @param attrNames
   *          The names of the attributes which should be returned
   * @param context
   *          The context from which the attributes should be read
   * @param versionType
   *          Indicates if the attributes should be read from the active or modified versions of the 
   *          object
   *          <ul>
   *            <li>X : read attributes from object in execution version</li>
   *            <li>M : read attributes from object in modified version</li>
   *          </ul>
   * @param locate
   *          If locate attribute is set all objects are locked
   * @return The objects which were found by the query together with the queried attributes
   * @throws RemoteException
   * @throws UserAuthorizationException
   * @throws QueryServiceException
   */
  public QueryResultContainer attributeQuery (
      XiReference[] qXiRefs,
      String[] attrNames,
      CLContext context,
      char versionType,
      boolean locate)
      throws RemoteException, QueryServiceException, UserAuthorizationException, ResourceException;


  /**
   * Executes a special query for the objects in question. A <code>QueryServiceException
   * </code> is
   * thrown if the given query is invalid or if an error occurs during evaluation. The Meaning of
   * params depends on the type of query.
   *
   * @param queryName
   * @param param01
   * @param param02
   * @exception RemoteException
   *              The remote exception occurs if there is a communication error.
   * @exception QueryServiceException
   * @throws UserAuthorizationException
   * @see com.sap.aii.ib.bom.gen.SpecialQuery
   */
  public Object[] specialQuery (String queryName, Object param01, Object param02)
      throws RemoteException, QueryServiceException, UserAuthorizationException, ResourceException;


  /**
   * Delivers all objects in the entire cache that have a reference to a member of qrefs for
   * the name namespace pair. For example, this method returns all objects of the type
   * Interface that reference a Data Type Enhancement.
   *
   * @param qref
   *          The reference whose objects are to be queried.
   * @param ns
   *          The restrictions of the search. Only objects whose attribute contains
   *          a namespace which contains the string provided in this restriction will be returned. You
   *          can also leave the list empty to deactivate this check.
   * @param name
   *          The restrictions of the search. Only objects whose attribute contains
   *          a name which contains the string provided in this restriction will be returned. You can
   *          also leave the list empty to deactivate this check.
   * @param context
   *          The context in which the object is queried
   * @param reqActivation
   *          Indicates if only objects which are currently activated are returned
   * @return A filled CRResult object
   * @exception RemoteException
   *              The remote exception occurs if there is a communication error.
   * @exception QueryServiceException
   * @throws UserAuthorizationException         if a {@link com.sap.aii.ib.bom.gen.SWCV} (
   *                                            {@link com.sap.aii.ib.bom.gen.SoftwareComponentVersion} ), the {@link XiReference} is pointing to,
   *                                            does not exist.
   */
  public CRResultObject[] getCrossReferences (
      XiReference qref,
      List ns,
      List name,
      CLContext context,
      boolean reqActivation,
      boolean withoutRequirements)
      throws RemoteException, QueryServiceException, UserAuthorizationException, ResourceException;
}
