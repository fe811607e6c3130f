package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.abapcache.CacheRefreshException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.util.LinkUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Collection;

/**
 * Provides utility methods for binding objects
 * 
 */
public class BindingUtils {

  /** Static instance of link role to be used in different queries */
  private static final ILinkRole LINK_ROLE_IF = ILinkRole.Factory.getInstance("IF");

  /**
   * Creates a xi reference for the service interface
   * 
   * @param   bindingReference binding object reference
   * @return  XiReference of ServiceInterface
   * @throws  QueryServiceException if something went wrong
   */
  public static XiReference getServiceInterfaceReferenceForBinding(XiReference bindingReference)
    throws
      QueryServiceException,
      ResourceException,
      UserAuthorizationException {
    
    // A null reference skips the query and yields null.
    if (bindingReference != null) {
      // query service interface for given binding
      ComplexQueryCondition cond =
        new ComplexQueryCondition(new QueryCondition[] {
          // where key is equal to binding key
          QueryUtils.getQueryConditionForKey(bindingReference.getKey()),
          // where link role is equal to IF
          new SingleValueCondition("QA_LINK_ROLE", LINK_ROLE_IF.getRole())});
      String[] attributes = { "RA_LINK_TARGET_REFERENCE" };
      Object[][] qResult =
       QueryServiceProvider.getQueryService().generalQuery(
          new XiTypeId[] { bindingReference.getTypeId()}, 
          QueryContext.Factory.getDirQueryContext(
            CLContext.NO_CHANGELISTS,
              'N'),          
          cond,
          attributes).getResultSet();
      // extract service interface reference
      XiReference[] rResult = LinkUtil.extractLinks(qResult);
      if (rResult != null) {
        // Only the first linked interface is returned; any further links are ignored.
        return rResult[0]; 
      }
    }  
    // Callers must handle null both for a null argument and for a query that finds no link.
    return null; // parameter is null or query has returned nothing 
  }
  /**
   * Creates a xi reference for the service interface
   * 
   * @param   allInOneReference All-In-One  object reference
   * @return  XiReference of ServiceInterfaces
   * @throws  QueryServiceException if something went wrong
   */
  public static Collection<XiReference> getServiceInterfaceForAllInOne(XiReference allInOneReference)
    throws
      QueryServiceException,
      ResourceException,
      UserAuthorizationException {
    
    // Same query shape as for bindings, but all linked interfaces are returned as a collection.
    if (allInOneReference != null) {
      // query service interface for given binding
    	ComplexQueryCondition cond = new ComplexQueryCondition(new QueryCondition[] {
    			// where key is equal to binding key
    			QueryUtils.getQueryConditionForKey(allInOneReference.getKey()),
    			// where link type is equal to interfaces
    			new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.SERVICE_INTERFACE.toString()),//'Outbound' Interfaces 
    			new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.CLASSIC_IDOC.toString()),//'Inbound' IDocs 
    			new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.CLASSIC_FUNCTION.toString())});//'Inbound' Functions

    	      String[] attributes = { "RA_LINK_TARGET_REFERENCE" };
    	      Object[][] qResult =
    	       QueryServiceProvider.getQueryService().generalQuery(
    	          new XiTypeId[] { allInOneReference.getTypeId()}, 
    	          QueryContext.Factory.getDirQueryContext(
    	            CLContext.NO_CHANGELISTS,
    	              'N'),          
    	          cond,
    	          attributes).getResultSet();
    	      // extract service interface reference
    	      Collection<XiReference> rResult = LinkUtil.extractLinksToCollection(qResult);
    	      if (rResult != null) {
    	        return rResult; 
    	      }
    }  
    // Null, not an empty collection, signals a null argument or no result.
    return null; // parameter is null or query has returned nothing 
  }


  /**
   * Checks if XML validation for given binding is enabled. Querying the
   * ADA_VALIDATION_MODE attribute of this binding.
   * 
   * @param bindingReference
   *          reference of binding object
   * @return true if VALIDATION_MODE is not VALIDATION_NONE
   * @throws NotFoundException
   *           if the query returns no result for the binding object
   * @throws CacheRefreshException
   *           if there is problem with cache update
   */
  static public boolean isXMLValidationEnabled(XiReference bindingReference) throws NotFoundException,
                                                                            CacheRefreshException {
    // Starts as VALIDATION_NONE, so an empty result array leaves validation disabled.
    int validationMode = ChannelTemplateConstants.VALIDATION_NONE;
    String[] attributes = { ChannelTemplateConstants.FIELD_VALIDATIONMODE };
    final Object[][] qResult;
    try {
      qResult =
        QueryServiceProvider.getQueryService().attributeQuery(
          new XiReference[] { bindingReference },
          attributes,
          CLContext.NO_CHANGELISTS,
          'N',
          false).getResultSet();
      if (qResult == null ) {
        throw new NotFoundException(bindingReference);
      }
      if (qResult.length == 1) {
        // Column 1 holds the validation mode; column 0 is assumed to identify the queried object.
        validationMode = ((Integer)qResult[0][1]).intValue();
      } else {
        // in case qResult.length > 1, more than one binding was queried
        // in this case the binding with the max. value of validationmode is used
        int j = 0;
        // With several rows the largest mode wins, e.g. rows 0, 2, 1 give 2, so any enabled row
        // enables validation.
        for (int i = 0; i < qResult.length; i++) {
          j = Math.max(j, ((Integer)qResult[i][1]).intValue());
        }
        validationMode = j;
      }
      if (validationMode != ChannelTemplateConstants.VALIDATION_NONE) {
        return true;
      } else {
        return false;
      }
    } catch (QueryServiceException e) {
      // All query failures are rethrown as cache refresh errors so callers handle one exception
      // type.
      throw new CacheRefreshException(e);
    } catch (ResourceException e) {
      throw new CacheRefreshException(e);
    } catch (UserAuthorizationException e) {
      throw new CacheRefreshException(e);
    }
  }
}
