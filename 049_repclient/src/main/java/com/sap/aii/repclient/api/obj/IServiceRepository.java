package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.IQueryService;
import com.sap.aii.repclient.api.query.RequestObject;
import com.sap.aii.repclient.api.query.ResponseObject;
import com.sap.aii.repclient.api.query.Selection;
import com.sap.aii.repclient.api.query.SwcvSelection;
import com.sap.aii.util.applcomp.ApplCompLevel;

/**
 * Top level interface to access Service Repository methods.
 */
public interface IServiceRepository {

	/**
	 * Get the supported application component level of the Service Repository.
	 * <br><br>
	 * 
	 * Example:
	 * <pre>
	 *          ApplCompLevel level = rep.getRepositoryLevel();
	 *          com.sap.aii.util.applcomp.api.Level lmaxLevel = level.getMaxLevel();
	 *          int levelValue = lmaxLevel.getLevelValue();
	 * </pre>
	 * 
	 * @return an {@link com.sap.aii.util.applcomp.ApplCompLevel} object representing the level supported by the Service Repository.
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the level.
	 */
	ApplCompLevel getRepositoryLevel() throws RepNotAvailableException, UserNotAuthorizedException;

	/**
	 * Return the software component versions.
	 * <br><br>
	 * 
	 * Example:
	 * <pre>
	 *         IServiceRepository rep = RepositoryFactory.createRepository(connectionData, loginData);
	 *         SoftwareCompVersion[] swcvs = rep.getSoftwareCompVersions();
	 *         for (int i=0; i < swcvs.length; ++i) {
	 *             SoftwareCompVersion swcv = swcvs[i];
	 *             //...work with instance
	 *         }
	 * 
	 * </pre>
	 *
	 *
	 * @return array of {@link com.sap.aii.repclient.api.obj.SoftwareCompVersion} objects
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the software component versions.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
	 */
	SoftwareCompVersion[] getSoftwareCompVersions() throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;
	
    /**
	 * Return the software component versions fulfilling the {@link com.sap.aii.repclient.api.query.SwcvSelection} specified.	
	 * <br><br>
     * The following example requests all Software Component versions from a Software Component starting with SAP and
     * having the attribute values shown:
     * <pre>
     * SwcvSelection swcvSelection = new SwcvSelection();
     * AttributeCondition condition =
     * AttributeConditionNode.createAnd(
     *     AttributeConditionNode.createEQ(SoftwareComponent.VENDOR, "SAP"),
     *     AttributeConditionNode.createEQ(SoftwareComponent.NAME, "SWC_CONTENT")
	 * );
	 *  
	 *	swcvSelection.setComponentSelection( condition );
	 *  
	 *	SoftwareCompVersion[] swcvs = rep.getSoftwareCompVersions(swcvSelection);
	 *                
	 *	assertNotNull(swcvs);
	 *	assertTrue(swcvs.length>1);  
	 *
	 *	for(int i = 0; i<swcvs.length; i++){   	
	 *		SoftwareCompVersion swcvi = swcvs[i];               
	 *		//...work on instance
	 *	}
     *  	
	 * </pre>
	 * Please note: When a folder is set as a condition, only software components imported from ABAP and software components of which the entry ZBC_SIP_INFO exists will be found.
	 * 
	 * @param swcvSelection the SwcvSelection object restricting the software component versions to be found.
	 * @return array of {@link com.sap.aii.repclient.api.obj.SoftwareCompVersion} objects
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the software component versions.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
	 */
    SoftwareCompVersion[] getSoftwareCompVersions(SwcvSelection swcvSelection) throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;
    
    /**
	 * Return the RepObject instance identified by the given key.	
	 * <br><br>
     * 
     * See example usage in detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * <pre>
	 *    IServiceRepository rep = 	RepositoryFactory.createRepository(connectionData, loginData);
   	 *	 RepObjectKey mlk = new RepObjectKey(..., "ifmmessage");
   	 *	 RepObject msg = rep.getRepObject(mlk);
   	 *      
     * </pre>
     * 
	 * @param repObjectKey repository object key
	 * @return RepObject subclass instance, e.g., Interface instance if the object identified by the key represents an interface
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the requested data.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
	 */
    RepObject getRepObject(RepObjectKey repObjectKey)  throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;


    /**
     * Get a set of objects fulfilling the {@link com.sap.aii.repclient.api.query.Selection} specified.	
	 * <br><br>
	 * See example usage in detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
	 * 
     * @param selection Selection object
     * @return array of RepObject object
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the requested data.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
     */
    RepObject[] getRepObjects(Selection selection)  throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;
    
    
    /**
	 * Get a set of objects keys fulfilling the {@link com.sap.aii.repclient.api.query.Selection} specified.	
	 * <br><br>
	 * 
     * This call is highly optimized to deliver the fewest possible number of attributes needed for a list of object.
     * Following attribute are delivered for the BCO from the LPD service (by default):
	 * <ul>
	 * <li>BCO_ID
	 * <li>BCO_SWCV_GUID
	 * <li>NAME
	 * <li>OBJECT_TYPE
	 * <li>VERSION_ID
	 * <li>NAMESPACE
	 * <li>BCOTEXT
	 * <li>LOBJECT_TYPE
	 * <li>STATUS
	 * <li>TIME_FIRST_IMPORT
	 * <li>TIME_LAST_CHANGE
	 * <li>CHANGED_BY
	 * <li>IMPORTED_BY
	 * </ul>
	 * <br>
	 * and for integration process:
     * <ul>
	 * <li>BCO_ID
	 * <li>BCO_SWCV_GUID
	 * <li>NAME
	 * <li>OBJECT_TYPE
	 * <li>VERSION_ID
	 * <li>NAMESPACE
	 * <li>ALIAS
	 * <li>VERSION
	 * </ul>
	 *
	 * <br>
	 * and for software components:
     * <ul>
	 * <li>BCO_ID
	 * <li>BCO_SWCV_GUID
	 * <li>NAME
	 * <li>OBJECT_TYPE
	 * <li>VERSION_ID
	 * <li>NAMESPACE
	 * <li>BCOTEXT
	 * <li>DC_NAME
	 * <li>VENDOR
	 * <li>MODEL
	 * </ul>
	 * <br>
	 * and for software component versions:
     * <ul>
	 * <li>BCO_ID
	 * <li>BCO_SWCV_GUID
	 * <li>NAME
	 * <li>OBJECT_TYPE
	 * <li>VERSION_ID
	 * <li>NAMESPACE
	 * <li>BCOTEXT
	 * <li>SWC_GUID
	 * <li>SPLEVEL
	 * <li>VENDOR
	 * <li>VENDOR_TEXT
	 * <li>MODEL
	 * <li>MODEL_TEXT
	 * <li>SC_NAME
	 * </ul>
	 * 
	 * <p>
     * 
	 * Example:
	 * <pre>
	 * RepObjectKey[] views = 
	 *	repository.getRepObjectKeys(
	 *		new Selection.Builder()
	 *			.objectType(MessageType.getType())
     *          .namespace("com.sap.aii.repclient.api.obj.message")
	 *  	    .build())
	 * 
     * for(int i=0; i<views.length; i++){
     * 		RepObject repObject1 = repository.getRepObject(views[i]);
     * }			
	 *
	 * </pre>
	 * 
     * @param selection Selection object
     * @return array of RepObjectKey object
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the requested data.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
     */
    RepObjectKey[] getRepObjectKeys(Selection selection) throws QueryServiceException, UserNotAuthorizedException, RepNotAvailableException;
    
    /**
     * Get the complete business object characteristic.	
	 * <br><br>
     * This is a short-cut that returns the complete details
     * of any business object. This can be used to get instances of those business objects
     * for which the service repository API does not yet provide an API of its own.
     * 
     * @param key  business object key
     * @return a BusinessObject subclass instance, where the class corresponds to the business object type.
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the requested data.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
     */
    BusinessObject getCompleteBusinessObject(RepObjectKey key)     
    	throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;

    /**
     * Get the complete business object enhancement.	
	 * <br><br>
     * 
     * @param key  business object key
     * @return a BusinessObjectEnhancement instance
	 * @exception RepNotAvailableException Repository is not available.
	 * @exception UserNotAuthorizedException User is not authorized to get the requested data.
	 * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
     */
    BusinessObjectEnhancement getCompleteBusinessObjectEnhancement(RepObjectKey key)     
	throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;

    
    /**
     * Interface to invoke an entity API.
     * <br><br>
     * For '2-way-requests', the API call is made directly using the entity request. 
     * 
     * @param requestObject Request object to invoke the entitiy API. 
     * @return Response object.
     * 
     * @exception RepNotAvailableException Repository is not available.
     * @exception UserNotAuthorizedException User is not authorized to get the requested data.
     * @exception QueryServiceException The query service in the Repository can not be executed or contains errors.
     */
    ResponseObject invokeEntityAPI(RequestObject requestObject) throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException;
        

	/**
	 * Return the query service.
	 *  
	 * @return IQueryService query service for advanced queries
	 * 
	 */
    IQueryService getQueryService();

    /**
	 * Return the WSDL service.
	 *  
	 * @return IWsdlService WSDL service
	 * 
	 */
    IWsdlService getWsdlService();

}
