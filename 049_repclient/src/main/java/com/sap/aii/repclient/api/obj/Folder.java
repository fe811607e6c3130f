package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.AttributeCondition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.goa.NavigationRequest;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.InvalidArgumentException;

import java.util.Arrays;
import java.util.List;

/**
 * A Folder available in the ABAP Service Repository.
 * 
 */
public class Folder extends RepObject {
    
	/**
	 * Create an Folder instance.
	 *
	 */
    Folder(){
    	
    }
    
    private final static Logger log = Logger.getLogger(Folder.class.getName());
   
    private String name;
    private String namespace;
    
    public final static String NAME = "FOLDERNAME";
    public final static String NAMESPACE = "NAMESPACE";

    /**
     * Return the type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return type string
     */
    public static String getType(){
    	return "FOLDER";
    }
    
    /**
     * Return the result attributes of the folder.See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
    static String[] getResultAttributes(){
    	String[] lsuperAttr = RepObject.getResultAttributes();
    	// Text attributes are removed from the base list for folders before the name and namespace
    	// are added.
    	lsuperAttr = ApiUtil.getResultAttributesWithoutText(lsuperAttr);
        String[] lownAttr = {NAME, NAMESPACE};
        return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
    }
    
    /**
     * Get the name of the folder.
     * 
     * @return Name of folder
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
    public String getName() throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
        // Name and namespace are held locally and set at build time, so these getters make no
        // repository call.
        return this.name;
    }
    
    /**
     * Get the namespace of the folder.
     * 
     * @return Namespace of folder
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
    public String getNamespace() throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
        return this.namespace;
    }
    
    /**
     * Get all subfolders.
     * 
     * @return array of Folder objects; if no objects are found null will be returned
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
    public Folder[] listSubFolder() throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
        String[] lreqTypes = {getType()}; // Folder type
        // Subfolders are fetched through the GOA service's children navigation, not through a
        // query.
        NavigationRequest lrequest = createNavigationRequest(lreqTypes, null, false /*existenceOnly*/); 
        QueryResult lnavResult = rep.getGoaService().getChildren(lrequest);
        QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(lnavResult,rep);
        RepObject[] repObjects = lresultFactory.getRepObjects();
        // A null result means no objects were found and is passed on as null, not as an empty
        // array.
        if (repObjects != null) {
            Folder[] folders = new Folder[repObjects.length];
            // The copy assumes the navigation returned only folders, because only the folder type
            // was requested.
            System.arraycopy(repObjects, 0, folders, 0, repObjects.length);
            return folders;
        } else {
            return null;
        }
    }
    
    /** 
     * Get the objects in the folder.
     * 
     * @param selection FolderContentSelection object
     * @return array of RepObject objects; if no objects are found null will be returned
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
    public RepObject[] getRepObjects(FolderContentSelection selection) throws RepNotAvailableException, QueryServiceException, UserNotAuthorizedException {
        // The null check comes before any request is built, because getSelectedTypes would
        // otherwise fail on a null selection.
        if ( selection == null) {
            log.error("IBF.aiibapi.001507", "Selection parameter must not be null:", (Throwable) null);
            throw new InvalidArgumentException(BabelMessage.createFromString("selection parameter must not be null"));
        }
         
        // The selected types always include the folder type, so subfolders come back mixed with
        // the other objects.
        NavigationRequest lrequest = createNavigationRequest(selection.getSelectedTypes(), selection.getAttributeCondition(), false /*existenceOnly*/);
        QueryResult lnaviResult = rep.getGoaService().getChildren(lrequest);
        QueryResult2ResultObjects lresultFactory = new QueryResult2ResultObjects(lnaviResult,rep);            
        return lresultFactory.getRepObjects();
                
    }
    
    
    private NavigationRequest createNavigationRequest(String[] requestedTypes,  AttributeCondition condition, boolean existenceCheckOnly) {
        String[] lextTypes = null; 
        //always fetch subfolders ("FOLDER")    
        List ltypeList = Arrays.asList(requestedTypes);
        // The folder type is added when it is missing. For example, {"ifmint"} becomes
        // {"ifmint","FOLDER"}, and a list that already contains it is used as it is.
        if (! ltypeList.contains(getType())) {
            lextTypes = new String[requestedTypes.length+1];
            System.arraycopy(requestedTypes, 0, lextTypes, 0, requestedTypes.length);
            lextTypes[requestedTypes.length] = getType();
        }
        
        if (lextTypes == null) {
            //nothing to replace
            lextTypes = requestedTypes;
        }
        // The search is limited to this folder's own namespace.
        String[] lselectedNs = { this.namespace  };
        return new NavigationRequest(lextTypes, getKey().getSwcvGuid(), lselectedNs, getKey().getObjectId(), getType(), condition, existenceCheckOnly);
    }
    
    void setName(String name){
        this.name = name;
    }
    
    @Override
    public String toString() {
        // A folder without a name falls back to the base class text.
        if (this.name != null) {
            return this.name;
        } else{
            return super.toString();
        }
    }
    
    void setNamespace(String namespace){
        this.namespace = namespace;
    }
}
