package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IElementaryAttributeCondition;
import com.sap.aii.repclient.api.query.IQueryService;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.RequestObject;
import com.sap.aii.repclient.api.query.ResponseObject;
import com.sap.aii.repclient.api.query.Selection;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.repclient.api.query.SwcvSelection;
import com.sap.aii.repclient.connection.HmiClFactory;
import com.sap.aii.repclient.connection.RepConnectionSettings;
import com.sap.aii.repclient.goa.GoaService;
import com.sap.aii.repclient.goa.IGoaService;
import com.sap.aii.repclient.query.QueryService;
import com.sap.aii.repclient.sifinfo.ISifInfoService;
import com.sap.aii.repclient.sifinfo.SifInfoService;
import com.sap.aii.repclient.wsdl.WsdlService;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.hmi.api.HmiClient;
import com.sap.aii.util.hmi.api.HmiMethodInput;
import com.sap.aii.util.hmi.api.HmiMethodOutput;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BaseException;
import com.sap.aii.util.misc.api.StringUtil;

import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

/**
 * Local implementation of the service repository api
 */
class ServiceRepositoryImpl implements IServiceRepositoryInternal {

	/**
	 * The logger is shared by all instances; debug output is built only when the DEBUG level is
	 * enabled.
	 */
	private static final Logger logger = Logger.getLogger(ServiceRepositoryImpl.class.getName());

	private final QueryService query;
	private final WsdlService wsdlService;
	private final IGoaService goaService;
	private final ISifInfoService sifInfoService;
	private final RepConnectionSettings repConnectionSettings;
	
	/**
	 * This is the key of the parameter map entry that invokeEntityAPI fills with the client
	 * release when the caller gave none.
	 */
	private final String RELEASE = "release";
	
	
	/**
	 * Creates the service repository together with its services.
	 * 
	 * @param repConnectionSettings
	 * @throws RepNotAvailableException gets thrown if the service repository
	 *         cannot be instantiated.
	 */
	ServiceRepositoryImpl(RepConnectionSettings repConnectionSettings) throws RepNotAvailableException {

		// All four services are built from the same connection settings, so they talk to the same
		// repository with the same user.
		try {
			this.repConnectionSettings = repConnectionSettings;
			this.query = new QueryService(repConnectionSettings);
			this.wsdlService = new WsdlService(repConnectionSettings);
			this.goaService = new GoaService(repConnectionSettings);
			this.sifInfoService = new SifInfoService(repConnectionSettings);		
			
			if (logger.isLoggable(Level.DEBUG)) {
				StringBuilder sb = new StringBuilder(); 
				sb.append("New instance of ServiceRepositoryImpl created: ");
				sb.append(this.toString());
				logger.debug(sb.toString());
			}
		} 
		catch (BaseException e) {
			// Both failure kinds are wrapped into RepNotAvailableException, so the caller sees one
			// exception type for a repository that cannot be reached.
			logger.error("IBF.aiibapi.001516","Service repository not available: ",e);
			throw new RepNotAvailableException(null, e);
		} 
		catch (MalformedURLException e) {
			logger.error("IBF.aiibapi.001516","Service repository not available: ",e);
			throw new RepNotAvailableException(null, e);
		}	
	}


	/**This operation reads the level of the repository.
	 *
	 * @throws RepNotAvailableException
	 * @throws UserNotAuthorizedException  
	 */
	public ApplCompLevel getRepositoryLevel() 
		throws RepNotAvailableException, UserNotAuthorizedException {
		// The release comes from the connection settings, and getRepObject compares it against
		// XI_30_N.
		return repConnectionSettings.getServerRelease();
	}
	
    
     /**
     * This operation returns the non-local software component versions 
     * of the service repository.
     * 
     * @see #getSoftwareCompVersions(SwcvSelection)
     */	
	public SoftwareCompVersion [] getSoftwareCompVersions() 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		// A null selection selects the default condition: only WS_TYPE "S" and no sub-path.
		return getSoftwareCompVersions(null);
	}	


	/**
	 * The operation getSoftwareCompVersions allows you to access the software 
	 * component versions according to the selection as specified in a 
	 * {@link SwcvSelection} object.
	 */	
	public SoftwareCompVersion [] getSoftwareCompVersions(SwcvSelection selection) 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		
		QueryDefinition lqueryDef = new QueryDefinition();
		
		lqueryDef.addType(SoftwareCompVersion.getType());
		lqueryDef.addResultAttributes(SoftwareCompVersion.getResultAttributes());
		
		// remove components with sub-path
		
			SingleAttributeCondition lnoSpCond = new SingleAttributeCondition();
			// WS_ORDER equal to -1 keeps only components without a sub-path. This condition is
			// added in every branch below, so no selection can lift it.
			lnoSpCond.setKey("WS_ORDER");
			lnoSpCond.setOperator("EQ");
			lnoSpCond.setValue(new Integer(-1));
		
		if(selection == null) {
			// standard: non-local and no sub-path
		
			SingleAttributeCondition lnonLocalCond = new SingleAttributeCondition();
			lnonLocalCond.setKey("WS_TYPE");
			lnonLocalCond.setOperator("EQ");
			lnonLocalCond.setValue("S");	//Software component version
	    				
			ComplexAttributeCondition lcond = new ComplexAttributeCondition();
			lcond.addElementaryAttributeCondition(lnonLocalCond);
			lcond.addElementaryAttributeCondition(lnoSpCond);
	    			
			lqueryDef.setAttributeCondition(lcond);	
		}
		else {
			
			SingleAttributeCondition lSwcvCond = null;
			// A search range that is null or empty adds no WS_TYPE restriction, so local and
			// non-local versions both qualify.
			if (!StringUtil.isStringEmpty(selection.getSearchRange())) {                            
				lSwcvCond = new SingleAttributeCondition();
				lSwcvCond.setKey("WS_TYPE");
				lSwcvCond.setOperator("EQ");
				lSwcvCond.setValue(selection.getSearchRange());	
			}
		
			// a condition on WS_ORDER is always added
			AttributeCondition limportedAttributeCond = selection.getAttributeCondition();		
			if (limportedAttributeCond != null) {
			
				
				// A complex condition supplied by the caller is extended in a new condition, so the
				// caller's object keeps only its own conditions.
				if(limportedAttributeCond instanceof ComplexAttributeCondition) {
				
					ComplexAttributeCondition lauxComplCond = new ComplexAttributeCondition();
					lauxComplCond.getElementaryAttributeConditions().addAll(((ComplexAttributeCondition) limportedAttributeCond).getElementaryAttributeConditions());
					// lSwcvCond is still null here when no search range was given, and it is
					// passed on as null.
					lauxComplCond.addElementaryAttributeCondition(lSwcvCond);
					lauxComplCond.addElementaryAttributeCondition(lnoSpCond);
			        
					lqueryDef.setAttributeCondition(lauxComplCond);
				}	
				else {
					// single  condition => create complex condition
					ComplexAttributeCondition lresultCond = new ComplexAttributeCondition();
					// A non-complex condition is cast to IElementaryAttributeCondition, so any
					// other AttributeCondition subtype fails here with ClassCastException.
					lresultCond.addElementaryAttributeCondition
						((IElementaryAttributeCondition)limportedAttributeCond);
					lresultCond.addElementaryAttributeCondition(lSwcvCond);
					lresultCond.addElementaryAttributeCondition(lnoSpCond);
			        
					lqueryDef.setAttributeCondition(lresultCond);
				}
			}
			else {
				// This test is always true in this branch, because the outer if already handled
				// the non-null case.
				if (limportedAttributeCond == null) {
					if (lSwcvCond != null) {
						ComplexAttributeCondition lresultCond = new ComplexAttributeCondition();
						lresultCond.addElementaryAttributeCondition(lSwcvCond);	
						lresultCond.addElementaryAttributeCondition(lnoSpCond);
				        
						lqueryDef.setAttributeCondition(lresultCond);
					}
					else {
						//only ws_order condition
				 		lqueryDef.setAttributeCondition(lnoSpCond);
					}
				}	
			}			
		}
		
		// QueryService executes the general query on swcvs
		QueryResult lresult = query.generalQuery(lqueryDef);

		QueryResult2ResultObjects lobjects = new QueryResult2ResultObjects(lresult,this);
        return lobjects.getSoftwareCompVersions();

   	}
	
	
	/**
	 * Returns the repository object identified by key or 
	 * <code>null</code> if the object cannot be found. 
	 * 
	 * <p>Objects from the underlying software component versions are 
	 * considered as well.
	 *
	 * @throws RepNotAvailableException
	 * @throws UserNotAuthorizedException
	 * @throws QueryServiceException  
	 */
	public RepObject getRepObject(RepObjectKey key)
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		
		QueryDefinition ldef = new QueryDefinition();
		// The key must not be null; its type and component version GUID scope the query.
		ldef.addType(key.getType());
		ldef.addSwcvGuid(key.getSwcvGuid());
		
		// consider_underlying is always used
		ldef.considerUnderlying();
		
		// use the change list context of the connection
		ldef.setChangelistContext(isChangelistContext());
		ldef.setCurrentUser(getCurrentUser());
		
		// restriction by object id is used, if the repository release supports it 
		if(key.getObjectId() != null && 
			repConnectionSettings.getServerRelease().compareTo(ApplCompLevel.Constants.XI_30_N) > 0) {
			
				SingleAttributeCondition loidCond = new SingleAttributeCondition();
				loidCond.setKey("QA_KEY_RESTRICTION");
				loidCond.setOperator("EQ");
				loidCond.setValue(key.getObjectId());
		
				ldef.setAttributeCondition(loidCond);
		}
		else {
		
			ComplexAttributeCondition lcond = new ComplexAttributeCondition();
			
			SingleAttributeCondition lnameCond = new SingleAttributeCondition();
			lnameCond.setKey("NAME");
			lnameCond.setOperator("EQ");
			lnameCond.setValue(key.getName());
			
			lcond.addElementaryAttributeCondition(lnameCond);
		
			SingleAttributeCondition lnsCond = new SingleAttributeCondition();
			lnsCond.setKey("NAMESPACE");
			lnsCond.setOperator("EQ");
			lnsCond.setValue(key.getNamespace());
			
			lcond.addElementaryAttributeCondition(lnsCond);
			
			String subName = key.getSubName();
			// Sub-name and sub-namespace restrict the match only when they are set; a null value
			// leaves that attribute free.
			if(subName != null){
				SingleAttributeCondition subNameCondition = new SingleAttributeCondition();
				subNameCondition.setKey("SUBNAME");
				subNameCondition.setOperator("EQ");
				subNameCondition.setValue(subName);
				lcond.addElementaryAttributeCondition(subNameCondition);
			}
			
			String subNamespace = key.getSubNamespace();
			if(subNamespace != null){
				SingleAttributeCondition subNamespaceCondition = new SingleAttributeCondition();
				subNamespaceCondition.setKey("SUBNAMESPACE");
				subNamespaceCondition.setOperator("EQ");
				subNamespaceCondition.setValue(subNamespace);
				lcond.addElementaryAttributeCondition(subNamespaceCondition);
			}
			
			ldef.setAttributeCondition(lcond);
		}
	
		// get result attributes according to the object type
		String[] lresultAttr = ApiUtil.getResultAttributes(key.getType(),null);
			
		for(int i=0;i<lresultAttr.length;i++) {
			ldef.addResultAttribute(lresultAttr[i]);
		}	
	
		
		QueryResult lresult = query.generalQuery(ldef);
		QueryResult2ResultObjects lobjects = new QueryResult2ResultObjects(lresult,this);
		// Several matches are possible, for example through underlying component versions, and
		// only the first is returned. An empty result gives null, not an exception.
		if (lobjects.getRepObjects().length>0) {
			//return the first matching object
			return lobjects.getRepObjects()[0];

		} else {
			// No matching object was found in the repository
			return null;
		}
		
	}


	public RepObject [] getRepObjects(Selection selection) 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		
		//if the objects are read by keys, query is not required 
		if (selection.getSelectedKeys() != null) {
			return readObjects(selection.getSelectedKeys());
		}
		/*** the general case: create new query definition	*/

		QueryDefinition lqueryDef = new QueryDefinition();
		
		//types
		String [] ltypes = selection.getTypes();
		
		// getTypes and getSwcvs must not return null here, unlike in getRepObjectKeys, which
		// checks them.
		for(int i=0;i<ltypes.length;i++){
			lqueryDef.addType(ltypes[i]);
		}
			
		//software component versions
		SoftwareCompVersion [] lswcvs = selection.getSwcvs();
		
		for(int i=0;i<lswcvs.length;i++){
			lqueryDef.addSwcvGuid(lswcvs[i].getGuid());
		}
		
		if (selection.shouldUnderlyingConsidered()) {
			lqueryDef.considerUnderlying();
		}
		if (selection.allSwcvs()) {
			lqueryDef.considerAllincludingLocals();
		}
				
		// Only the change list context "A" switches the change list on. With no users listed, the
		// current user on the definition stays unset.
		if("A".equals(selection.getClContext())) {
			lqueryDef.setChangelistContext(true);

			//restrict the query to the given users
			List<String> users = selection.getClUsers();
			int count = users.size();
			
			if(count > 0) {
				StringBuffer buf = new StringBuffer();
				// The user names are joined with ", ", for example [u1, u2, u3] gives "u1, u2,
				// u3". There is no trailing separator because the last name is appended outside
				// the loop.
				for(int i = 0; i < count-1; i++) {
					buf.append(users.get(i));
					buf.append(", ");
				}
				buf.append(users.get(count-1));
				lqueryDef.setCurrentUser(buf.toString());
			}
		}
			
		// This call comes after considerAllincludingLocals; when both flags are set the
		// including-locals setting keeps its preference.
		if(selection.OnlyLocals()) {
			// only local software component versions
			lqueryDef.considerAllLocals();
		}
		
		for(int i=0;i<ltypes.length;i++){
			lqueryDef.addResultAttributes( ApiUtil.getResultAttributes(ltypes[i],selection.getResultAttributes()));
		}
		
		//conditions
		lqueryDef.setAttributeCondition(selection.getAttributeCondition());
		
		
		QueryResult lresult = query.generalQuery(lqueryDef);
			
		QueryResult2ResultObjects lobjects = new QueryResult2ResultObjects(lresult,this);
	
		return lobjects.getRepObjects();
	}
	
	
	
	/**
	 * Returns a set of object keys according to the selection criteria as specified in a 
	 * <code>Selection</code> object.
	 */
	public RepObjectKey [] getRepObjectKeys(Selection selection) 
		throws QueryServiceException,UserNotAuthorizedException, RepNotAvailableException {
		
		// input check
		if(selection == null) {
			// A null selection yields an empty array rather than an exception; so does a selection
			// without component versions, at the end of the method.
			return new RepObjectKey[0];
		}
		
		QueryDefinition lqueryDef = new QueryDefinition();
		
		/******* read software component versions ********/
		SoftwareCompVersion [] lswcvs = selection.getSwcvs();
		
		if(lswcvs != null && lswcvs.length > 0) {
			
			for(int i=0;i<lswcvs.length;i++){
				lqueryDef.addSwcvGuid(lswcvs[i].getGuid());
			}
			
			// set types you are interested in
			String [] ltypes = selection.getTypes();
			if(ltypes != null) {
				// An empty type array means all queryable types. A null array adds no types at
				// all.
				if(ltypes.length == 0) {
					// empty type list: query all queryable types
					lqueryDef.addTypes(ApiUtil.getAllQueryableTypes());
				}
				for(int i = 0; i < ltypes.length; i++){
					lqueryDef.addType(ltypes[i]);
				}
			}

			
			if (selection.shouldUnderlyingConsidered()) {
				lqueryDef.considerUnderlying();
			}
			if (selection.allSwcvs()) {
				lqueryDef.considerAllincludingLocals();
			}
			if(selection.OnlyLocals()) {
				// only local software component versions
				lqueryDef.considerAllLocals();
			}
			
			if("A".equals(selection.getClContext())) {
				lqueryDef.setChangelistContext(true);

				//restrict the query to the given users
				List<String> users = selection.getClUsers();
				int count = users.size();
				
				if(count > 0) {
					StringBuffer buf = new StringBuffer();
					for(int i = 0; i < count-1; i++) {
						buf.append(users.get(i));
						buf.append(", ");
					}
					buf.append(users.get(count-1));
					lqueryDef.setCurrentUser(buf.toString());
				}
			}
			
			lqueryDef.setAttributeCondition(selection.getAttributeCondition());
			
			// Only the link attribute is requested, since the result is turned into keys and not
			// into full objects.
			String [] lresultAttributes = new String[] {"RA_XILINK"};
			
			lqueryDef.addResultAttributes(lresultAttributes);
			
			QueryResult lresult = query.generalQuery(lqueryDef);
			
			//convert query result into result object keys
			QueryResult2ResultObjectKeys lFac = new QueryResult2ResultObjectKeys();
			return lFac.getRepObjectKeys(lresult);		
		}
		return new RepObjectKey[0];
	}


	public IQueryService getQueryService() {
		return query;
	}
	
	public IWsdlService getWsdlService() {
		return wsdlService;
	}
	
	
	public IGoaService getGoaService() {
		return goaService;
	}


	public ISifInfoService getSifInfoService() {
		return sifInfoService;
	}
	
	
	public boolean isChangelistContext() {
		return repConnectionSettings.isChangelistContext();
	}


	public String getCurrentUser() {
		return repConnectionSettings.getUser();
	}
	
	
	/**
	 * Reading by key goes through the GoA service rather than the query service.
	 */
	private RepObject [] readObjects(RepObjectKey[] keys) 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException{
  
		// delegate to GoA service
		QueryResult lgoaResult = goaService.readObjects(keys);
        QueryResult2ResultObjects lfactory = new QueryResult2ResultObjects(lgoaResult,this);

		return lfactory.getRepObjects();	
    }
	
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(ServiceRepositoryImpl.class.getName());
		sb.append("[");
		sb.append(repConnectionSettings.toString());
		sb.append("]");
		return sb.toString();
	}
	
	
	/** <p>This operation reads the BusinessObject which is identified by businessObjectKey
   	 * and completes it by the BusinessObjectReader.
   	 * </p>
	 * @param businessObjectKey
	 * @return BusinessObject
	 * @throws RepNotAvailableException
	 * @throws UserNotAuthorizedException
	 * @throws QueryServiceException
	 */
	
	public BusinessObject getCompleteBusinessObject(RepObjectKey businessObjectKey) 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		// The cast assumes the key names a business object. If getRepObject finds nothing, null is
		// handed to the reader.
		BusinessObject businessObject = (BusinessObject) this.getRepObject(businessObjectKey);
		BusinessObjectReader reader = new BusinessObjectReader();
		return reader.getBusinessObject(businessObject);
	}
	
	public BusinessObjectEnhancement getCompleteBusinessObjectEnhancement(RepObjectKey businessObjectEnhancementKey) 
		throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		// The enhancement is read first so that the reader can derive the key of the base business
		// object from it.
		BusinessObjectEnhancement businessObjectEnhancement = 
				(BusinessObjectEnhancement) this.getRepObject(businessObjectEnhancementKey);
		
		BusinessObjectReader reader = new BusinessObjectReader();
		
		// 1. Read base business object
		RepObjectKey enhancedBusinessObjectKey = 
			reader.getBaseBusinessObjectKeyForBusinessObjectEnhancement(businessObjectEnhancement); 
		
		BusinessObject enhancedBusinessObject = 
			(BusinessObject) this.getRepObject(enhancedBusinessObjectKey);
		
		// 2. Set enhanced business object in business object enhancement
		businessObjectEnhancement.setEnhancedBusinessObject(enhancedBusinessObject);
		
		// 3. Now read and return complete business object enhancement
		return reader.getBusinessObjectEnhancementInContext();

	}
	
	
	
	public ResponseObject invokeEntityAPI (RequestObject request)
			throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		
		ResponseObject responseObject = null;
		
		try {
			HmiClient client = HmiClFactory.getHmiClient (request.getServiceId().toString(), repConnectionSettings);
			Map<String, Object> inputMap = request.getParameters();
			
			//If no release parameter is given, the client release is used.
			//An existing value is not overwritten.
			
			Object release = inputMap.get(RELEASE);
			if (release == null) {
				inputMap.put(RELEASE, repConnectionSettings.getClientRelease().getRelease());
			}
			
			//Put the request body into the parameter map with body as key.
			inputMap.put("body", request.getRequestBody());
			// getParameters is read again here, which relies on it returning the same map that was
			// just changed.
			HmiMethodInput input = new HmiMethodInput (request.getParameters());
			HmiMethodOutput response = 
				client.invokeMethod (request.getMethodId(), input);
			responseObject = new ResponseObject (response);
			responseObject.setSettings (repConnectionSettings);
			
		}
		
		catch (MalformedURLException e) {
			// Connection failures are not thrown; they come back inside the ResponseObject, and
			// such a response gets no settings attached.
			responseObject = new ResponseObject (e);
			
		}
		
		catch (BaseException e) {
			responseObject = new ResponseObject(e);
		}
		return responseObject; 
		
	}
}
