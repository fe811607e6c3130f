package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.IElementaryAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.repclient.goa.NavigationRequest;
import com.sap.aii.util.applcomp.ApplCompLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents an ES Repository Namespace as a runtime object.
 * All instances of this object born of a Repository service.
 */
public class RepNamespace {
	/**
	 * Property for namespace name.
	 */
	public static final String NAME = "RA_NSP_STRING";
	static final String NAMESPACES_OF_CLASSIC_OBJECTS = "QA_NSP_ADD_CLASSIC";

	private String name;
	private SoftwareCompVersion swcv;
	private boolean isUnderlying;
	private IServiceRepositoryInternal rep;

	/**
	 * The type as string.
	 */
	public static String getType() {
	    return "namespace";
	}

	/**
	 * For internal use only
	 */
	RepNamespace(String name) {
		this.name = name;
	}

	/**
	 * This method returns the name of the namespace.
	 *
	 * @return Name of the namespace.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the software component version of this object.
	 *
	 * @return The swcv where this namespace is defined.
	 * @throws RepositoryException
	 */
	public SoftwareCompVersion getSoftwareCompVersion() throws RepNotAvailableException, QueryServiceException {
		return this.swcv;
	}

	/**
	 * Returns the flag which indicates whether this namespace is underlying.
	 * @throws RepositoryException
	 */
	public boolean isUnderlying() throws RepNotAvailableException, QueryServiceException {
		return this.isUnderlying;
	}

	/**
	 * Returns the folders of this namespace.
	 * @return An array of Folders or an empty array.
	 */
	public Folder[] getFolders() throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
	    // Before repository level XI_70_N there are no folders, so an empty array is returned
	    // without querying the navigation service.
	    if (rep.getRepositoryLevel().compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
	        return new Folder[0];
	    }

		String[] lreqTypes = new String[]{Folder.getType()};
		// Passing Folder.getType() means createNavigationRequest adds no extra type, because
		// folder is already in the list.
		NavigationRequest lnaviRequest = createNavigationRequest(lreqTypes, null);
		QueryResult lnavResult = this.rep.getGoaService().getChildren(lnaviRequest);
		QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(lnavResult , this.rep);
		// An empty result returns a fresh empty array here, before the element copy below is
		// attempted.
		if( lresultFactory.getRepObjects().length == 0 ){
            return new Folder[0];
		}
		RepObject[] repObjects = lresultFactory.getRepObjects();
		if( repObjects != null ){
		    Folder[] folders = new Folder[repObjects.length];
		    // The copy stores each element into a Folder array, so an element that is not a Folder
		    // throws ArrayStoreException at run time.
		    System.arraycopy(repObjects, 0, folders, 0, repObjects.length);
			return folders;
		}
		return new Folder[0];
	}

	/**
	 * Executes a NS query for a single type and returns the found rep objects.
	 *
	 * @param type the type to look for
	 * @return an array of rep objects
	 * @throws RepNotAvailableException
	 * @throws QueryServiceException
	 */
	public RepObject[] getRepObjects(String type) throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException{
	    return getRepObjects(new String[] {type}, null, false);
	}
	/**
	 * Executes a NS query for a single type with a specified result attribute
	 * and returns the found rep objects.
	 *
	 * @param type the type to look for
	 * @param resultAttributes The result attributes for the query
	 * @return an array of rep objects
	 * @throws RepNotAvailableException
	 * @throws QueryServiceException
	 */
	public RepObject[] getRepObjects(String type, String[] resultAttributes) throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
	    return executeNamespaceQuery(new String[] {type}, null, resultAttributes);
	}
	/**
	 * Returns the repositories objects with the specified type.
	 *
	 * @param requestedTypes The type of the requested objects.
	 * @param condition The attribute condition.
	 * @param considerFolderContent True if the folder should be regarded in the search.
	 * @return RepObject Object of the repository.
	 */
	public RepObject[] getRepObjects(String[] requestedTypes, AttributeCondition condition, boolean considerFolderContent)
	throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
	    //If the repository level is older than XI_70_N the parameter is ignored.
        boolean lconsiderFolderContent = considerFolderContent;
        // Folder navigation is only possible from level XI_70_N on, so older repositories always
        // take the plain namespace query path.
        if (this.rep.getRepositoryLevel().compareTo(ApplCompLevel.Constants.XI_70_N) < 0) {
            lconsiderFolderContent = false;
        }

		// With folder content the GOA children navigation is used; otherwise a general query
		// restricted to this namespace is run.
		if (lconsiderFolderContent) {
		    return getChildren(requestedTypes, condition);
		} else {
		    // call query
		    return executeNamespaceQuery(requestedTypes, condition, null);
		}
	}

	/**
	 * Asssign a swcv.
	 * @param swcv
	 */
	void setSoftwareCompVersion(SoftwareCompVersion swcv) {
		this.swcv = swcv;
	}

	/**
	 * Set the repository.
	 */
	void setRepository(IServiceRepositoryInternal rep) {
		this.rep = rep;
	}

	/**
	 * This method sets the boolean value which indicates the state of this namespace.
	 */
	void setUnderlying(boolean isUnderlying) {
		this.isUnderlying = isUnderlying;
	}

	private NavigationRequest createNavigationRequest(String[] requestedTypes, AttributeCondition condition)
	throws RepNotAvailableException, QueryServiceException {
		//Make sure the request type always contains the folder.
		String[] lextReqTypes = null;
		// The type list is always extended by the folder type, so that navigation also returns
		// folders; a list that already contains it is passed on unchanged.
		List lreqTypesList = Arrays.asList(requestedTypes);
		if( !lreqTypesList.contains(  Folder.getType())) {
			// For example, with requested types {A, B} this builds {A, B, folder}.
			lextReqTypes = new String[ requestedTypes.length + 1 ];
			System.arraycopy(requestedTypes, 0, lextReqTypes, 0, requestedTypes.length);
			lextReqTypes[ requestedTypes.length ] = Folder.getType();
		}
		if( lextReqTypes == null){
			lextReqTypes = requestedTypes;
		}
		//Construct a command for GOA.
		String[] lns = { this.name };
		// The navigation request is scoped to this namespace name and to the swcv of this
		// namespace, so the swcv must be set before this is called.
		NavigationRequest lret = new NavigationRequest(lextReqTypes,
				this.getSoftwareCompVersion().getGuid(),
				lns,
				null,
				this.getType(), condition , false);
		return lret;
	}
	/**
	 * Fetches the children of this namespace via GOA navigation.
	 */
	private RepObject[] getChildren(String[] requestedTypes, AttributeCondition condition)
	throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
		NavigationRequest lnavRequest = createNavigationRequest(requestedTypes, condition);
		QueryResult lnaviResult = this.rep.getGoaService().getChildren(lnavRequest);
		QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(lnaviResult , rep);
		return lresultFactory.getRepObjects();

	}

	private RepObject[] executeNamespaceQuery(String[] requestedTypes, AttributeCondition condition, String[] resultAttributes)
	throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {

	    QueryDefinition ldef = new QueryDefinition();
	    ldef.addTypes(requestedTypes);
	    // The swcv must be assigned before querying, or this throws a NullPointerException.
	    ldef.addSwcvGuid(this.swcv.getGuid());
	    ldef.setAttributeCondition(addNsConditionToAttributeCondition(condition));
	    ldef.setChangelistContext(this.rep.isChangelistContext());
	    ldef.setCurrentUser(this.rep.getCurrentUser());

	    // Result attributes are collected per type and appended in type order; the same attribute
	    // asked for by two types appears twice.
	    List<String> lresAttrList = new ArrayList<String>(requestedTypes.length);
	    for (int i = 0; i < requestedTypes.length; i++) {
	        String[] lcurrentAttr = ApiUtil.getResultAttributes(requestedTypes[i], resultAttributes);
	        List<String> lcurrentAttrList = Arrays.asList(lcurrentAttr);
	        lresAttrList.addAll(lcurrentAttrList);
	    }
	    String[] lresultAttr  = lresAttrList.toArray(new String[lresAttrList.size()]);
	    ldef.addResultAttributes(lresultAttr);

		QueryResult lresult = this.rep.getQueryService().generalQuery(ldef);
		QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(lresult, this.rep);
		return lresultFactory.getRepObjects();
	}

	/**
	 * Restricts any caller condition to objects whose NAMESPACE equals this namespace name.
	 */
	private AttributeCondition addNsConditionToAttributeCondition(AttributeCondition condition){
	    SingleAttributeCondition lnsCond = new SingleAttributeCondition();
	    lnsCond.setKey(RepObjectKey.NAMESPACE);
	    lnsCond.setOperator("EQ");
	    lnsCond.setValue(this.name);

	    if(condition == null){
	        return lnsCond;
	    }
	    else if (condition instanceof ComplexAttributeCondition){
	        ComplexAttributeCondition lretCondition = new ComplexAttributeCondition();
	        lretCondition.getElementaryAttributeConditions().addAll(((ComplexAttributeCondition)condition).getElementaryAttributeConditions());
	        lretCondition.addElementaryAttributeCondition(lnsCond);
	        return lretCondition;
	    }
	    else {
	        ComplexAttributeCondition lretCondition = new ComplexAttributeCondition();
	        // A condition that is neither null nor complex must implement
	        // IElementaryAttributeCondition, or this cast throws ClassCastException.
	        lretCondition.addElementaryAttributeCondition((IElementaryAttributeCondition)condition);
	        lretCondition.addElementaryAttributeCondition(lnsCond);
	        return lretCondition;
	    }
	}

}
