/*
 * Represents a repository service interface object. It holds a category code, set through a
 * package-private setter, and loads its operations lazily by querying the repository.
 * getOperations caches the list on its first call. queryOperations builds that list from the
 * operation keys stored in the inherited links map under the _inner entry, and setOperations can
 * preset the cache so that no query runs. Event detection scans the inherited classifications,
 * while matching interfaces and WSDL text come from services reached through the inherited rep.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.applcomp.ApplCompLevel;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ServiceInterface extends ClassifiableRepObject implements IWsdlObject {
    
    private String category;
    private static final Logger log = Logger.getLogger(ServiceInterface.class.getName());

    public static final String CATEGORY = "CATEGORY";
    public static final String INTERFACE_CATEGORY_INBOUND = "I";
    public static final String INTERFACE_CATEGORY_OUTBOUND = "O";
    public static final String INTERFACE_CATEGORY_LOCAL = "L";

    /**
     * Value under this key in the links map is read as a Set of RepObjectKeys; queryOperations
     * skips any entry whose type is not the operation type.
     */
    static final String OPERATIONS = "_inner"; //Set of RepObjectKeys identifying operations

    private List<Operation> operations;

    ServiceInterface() {}
        
    public static String getType() {
        return "ifmmessif";
    }

    /**
     * Appends CATEGORY and the two link-list attribute names to the base RepObject result
     * attributes, so a query for this type also returns them.
     */
    static String[] getResultAttributes() {
        String[] superAttributes = RepObject.getResultAttributes();
        String[] ownAttributes = new String[] {
            CATEGORY,
            "RA_LINK_LIST_ROLE",
            "RA_LINK_LIST"
        };
        return ApiUtil.addResultAttributes(superAttributes, ownAttributes);
    }

    public String getCategory() throws RepNotAvailableException, QueryServiceException {
        return category;
    }

    public Operation[] getOperations() throws RepNotAvailableException, QueryServiceException {
    	
        // The list is queried at most once and then reused; toArray gives each caller a fresh
        // array, so changing the returned array does not alter the cached list.
        if (operations != null) {
    		return operations.toArray(new Operation[operations.size()]);
        }
        
        // queryOperations returns an empty list rather than null when nothing is found, so even an
        // empty result is cached and not queried again.
        operations = queryOperations();
        return operations.toArray(new Operation[operations.size()]);
    }
    
    /**
     * True only when one classification matches all four fields: name, namespace, value and UDDI
     * key. Partial matches and an empty classification array give false.
     */
    public boolean isEvent() throws RepNotAvailableException, QueryServiceException
    {
        Classification[] allClassifications = getClassifications();
      
        // Iterate over all classifications
	    for (Classification classification : allClassifications)
	    {
	        // UDDI key for Event is uddi:uddi.sap.com:categorization:event
	
	        // Check for all the following values, in order to be very sure that it is an Event
	        if ("Event".equals(classification.getClassificationName())
	                  && "http://uddi.sap.com/classification".equals(classification.getClassificationNamespace())
	                  && "true".equals(classification.getClassificationValue())
	                  && "uddi:uddi.sap.com:categorization:event".equals(classification.getClassificationUddiKey()))
	               return true;
	     }

	      // No match
	      return false;
    }

    public RepObjectKey[] getMatchingInterfaces() throws RepNotAvailableException, QueryServiceException,
                                                         UserNotAuthorizedException {

    	// Repositories below level XI_70_N get an empty key array without any service call.
    	if (rep.getRepositoryLevel().compareTo(ApplCompLevel.Constants.XI_70_N) < 0) return new RepObjectKey[0]; //Not supported by old repositories -> return dummy
    	
        return rep.getSifInfoService().getMatchingInterfaces(getKey());
       }
    
    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {

        try {
            return rep.getWsdlService().getWsdl(getKey(), control);
        }
        catch (WsdlServiceException e) {
            // WsdlServiceException is wrapped in the unchecked UnexpectedException, so callers
            // only need to handle RepNotAvailableException.
            throw new UnexpectedException(e);
        }
    }

    /**
     * Builds one query limited to the operation type and this object's software component version,
     * with the changelist context and user taken from rep. For each operation key it adds a NAME
     * EQ and a NAMESPACE EQ condition to a single complex condition.
     */
    private List<Operation> queryOperations() throws RepNotAvailableException, QueryServiceException {
        
        // QueryDefinition
        QueryDefinition queryDefinition = new QueryDefinition();
        queryDefinition.addType(Operation.getType());
        queryDefinition.addSwcvGuid(getKey().getSwcvGuid());
        //Determine, whether this query shall be executed in a context of a changelist
        queryDefinition.setChangelistContext(rep.isChangelistContext());
        queryDefinition.setCurrentUser(rep.getCurrentUser());
        //Which attributes shall be returned in the query result
        queryDefinition.addResultAttributes(Operation.getResultAttributes());

        // Condition
        ComplexAttributeCondition keyCondition = new ComplexAttributeCondition();
        Set opKeys = (Set) links.get(ServiceInterface.OPERATIONS);
        // Without a links entry no query is sent. A present but empty set still sends the query,
        // with a condition holding no elements.
        if (opKeys == null) return new ArrayList(0);
        for (Iterator opKeysIterator = opKeys.iterator(); opKeysIterator.hasNext();) { //Add condition for each operation
            RepObjectKey currentOpKey = (RepObjectKey) opKeysIterator.next();
            // Keys of other object types in the same set are ignored.
            if (!currentOpKey.getType().equals(Operation.getType())) continue;

            SingleAttributeCondition nameCondition = new SingleAttributeCondition();
            nameCondition.setKey("NAME");
            nameCondition.setOperator("EQ");
            nameCondition.setValue(currentOpKey.getName());
            keyCondition.addElementaryAttributeCondition(nameCondition);
            
            SingleAttributeCondition namespaceCondition = new SingleAttributeCondition();
            namespaceCondition.setKey("NAMESPACE");
            namespaceCondition.setOperator("EQ");
            namespaceCondition.setValue(currentOpKey.getNamespace());
            keyCondition.addElementaryAttributeCondition(namespaceCondition);
        }
        queryDefinition.setAttributeCondition(keyCondition);

        try {
            QueryResult queryResult = rep.getQueryService().generalQuery(queryDefinition);
            QueryResult2ResultObjects factory = new QueryResult2ResultObjects(queryResult, rep);
            RepObject[] repObjects = factory.getRepObjects();
            if (repObjects != null) {
            	ArrayList operations = new ArrayList<Operation>(repObjects.length);
                for (int i = 0; i<repObjects.length; i++) {
                    // The cast relies on the query having asked only for Operation.getType().
                    Operation operation = (Operation) repObjects[i];
                    operations.add(operation);
                }
                return operations;
            }
            else {
                return new ArrayList(0); //Create an empty, but not a null list, if no operations are assigned.
            }
            
        }
        catch (UserNotAuthorizedException e) {
            		// Missing authorization is logged and turned into an unchecked
            		// UnexpectedException, because this method does not declare
            		// UserNotAuthorizedException.
            		log.error("IBF.aiibapi.001504", "queryOperations failed: UserNotAuthorized: ", e);
                    throw new UnexpectedException(e);
                }
            }
    
    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
        // Always null for this type; no XSD is produced.
        return null;
    }

    void setCategory(String category) {
        this.category = category;
    }

    /**
     * Presets the cache read by getOperations, so a later call returns this list without querying.
     * Passing null makes the next call query again.
     */
    void setOperations(List<Operation> operations) {
    	this.operations = operations;
    }
}
