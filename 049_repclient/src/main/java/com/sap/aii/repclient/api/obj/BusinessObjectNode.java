package com.sap.aii.repclient.api.obj;

import com.sap.aii.repclient.api.query.ComplexAttributeCondition;
import com.sap.aii.repclient.api.query.QueryDefinition;
import com.sap.aii.repclient.api.query.QueryResult;
import com.sap.aii.repclient.api.query.SingleAttributeCondition;
import com.sap.aii.util.log.api.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The BusinessObjectNode represents a node of the business object. 
 * 
 */

public class BusinessObjectNode extends RepObject {

	/** ASSOCTYPEID */
	private static final String ASSOCTYPEID = "BO_Association";

	/**
	 * boolean indicating whether the whole structure of this business object is
	 * read and known
	 */
	private boolean containsFullStructure;

	/** the information if the node has an UUID */
	private boolean hasUUID;

	/** the information if the node is a transformation */
	private boolean isTransformation;

	/** the reference to a datatype for this node */
	private RepObjectKey dataTypeReference;

	/** the actions of the node */
	private List<Action> actions;

	/** the queries of the node */
	private List<Query> queries;

	/** the associations of the node */
	private List<Association> associations;

	/** the strong semantic keys of the node */
	List<DeepXPathObject> strongSemanticKeys;

	/** the weak semantic keys of the node */
	List<DeepXPathObject> weakSemanticKeys;

	/** log object */
	private static final Logger log = Logger.getLogger(BusinessObjectNode.class.getName());

	/** BO Node association type */
	static final String BO_NODE_ASSOCATION_TYPE_ATTRIBUTE_NAME = "ASSOCIATION_TYPE";

	/** Association type composition */
	public static final String ASSOCATION_TYPE_COMPOSITION = "C";

	/** Association type text */
	public static final String ASSOCATION_TYPE_TEXT = "T";

	/** Association target BOnode Result attribute */
	private static final String ASSOCTARGETBONODE = "TARGET_BON";

	/**
	 * Package private so that only the framework creates nodes.
	 */
	BusinessObjectNode() {
		super();
	}

	public static String getType() {
		return "BO_Node";
	}

	/**
	 * Returns the query result attributes
	 * 
	 * @return String[] with result attribute names
	 */
	public static String[] getResultAttributes() {
		return RepObject.getResultAttributes();
	}

	/**
	 * Get the child nodes of this node.
	 * 
	 * @param assocationType
	 *            the type of assoication (composition or text) of the child
	 *            nodes
	 * @return BusinessObjectNode[] which are the children of this node; null
	 *         if no association type is given.
	 */
	public BusinessObjectNode[] getChildNodes(String assocationType[]) throws RepNotAvailableException,
			UserNotAuthorizedException, QueryServiceException, IllegalArgumentException {
		if (!containsFullStructure) {
			// A null array is rejected only on the query path; with the full structure known, null
			// selects every association type.
			if (assocationType == null) {
				log.error("IBF.aiibapi.001503", "BusinessObjectNode: assocationTypes must not be null: ", (Throwable) null);
				throw new IllegalArgumentException("assocationTypes must not be null");
			} else if (assocationType.length < 1) {
				// An empty array yields null, not an empty array, on the query path only.
				return null;
			}
			BusinessObjectNode[] boNodes = null;
			QueryDefinition ldef = new QueryDefinition();
			ldef.addType(ASSOCTYPEID);
			ldef.addSwcvGuid(this.getKey().getSwcvGuid());
			// The query also looks into underlying software component versions, not only the
			// node's own one.
			ldef.considerUnderlying();
			ldef.setChangelistContext(rep.isChangelistContext());
			ldef.setCurrentUser(rep.getCurrentUser());
			ldef.addResultAttribute("RA_XILINK");
			ldef.addResultAttribute("RA_LINK_TARGET_REFERENCE");
			ldef.addResultAttribute(BO_NODE_ASSOCATION_TYPE_ATTRIBUTE_NAME);

			// Build key
			ComplexAttributeCondition lcond = new ComplexAttributeCondition();
			SingleAttributeCondition lnameCond = new SingleAttributeCondition();
			lnameCond.setKey("NAME");
			lnameCond.setOperator("EQ");
			lnameCond.setValue(this.getKey().getName());
			lcond.addElementaryAttributeCondition(lnameCond);
			SingleAttributeCondition lnsCond = new SingleAttributeCondition();
			lnsCond.setKey("NAMESPACE");
			lnsCond.setOperator("EQ");
			lnsCond.setValue(this.getKey().getNamespace());
			lcond.addElementaryAttributeCondition(lnsCond);

			// Sub name and sub namespace of the node key
			SingleAttributeCondition lsubnameCond = new SingleAttributeCondition();
			lsubnameCond.setKey("SUBNAME");
			lsubnameCond.setOperator("EQ");
			lsubnameCond.setValue(this.getKey().getSubName());
			lcond.addElementaryAttributeCondition(lsubnameCond);
			SingleAttributeCondition lsubnsCond = new SingleAttributeCondition();
			lsubnsCond.setKey("SUBNAMESPACE");
			lsubnsCond.setOperator("EQ");
			lsubnsCond.setValue(this.getKey().getSubNamespace());
			lcond.addElementaryAttributeCondition(lsubnsCond);
			// Association type conditions
			for (String assocation : assocationType) {
				SingleAttributeCondition ltypeCond = new SingleAttributeCondition();
				ltypeCond.setKey(BO_NODE_ASSOCATION_TYPE_ATTRIBUTE_NAME);
				ltypeCond.setOperator("EQ");
				ltypeCond.setValue(assocation);
				lcond.addElementaryAttributeCondition(ltypeCond);
			}
			// BONCondition
			SingleAttributeCondition lTargetBOCond = new SingleAttributeCondition();
			// Only the link role that points at the target node is asked for, so each result row
			// names one child node.
			lTargetBOCond.setKey("QA_LINK_ROLE");
			lTargetBOCond.setOperator("EQ");
			lTargetBOCond.setValue(ASSOCTARGETBONODE);
			lcond.addElementaryAttributeCondition(lTargetBOCond);

			ldef.setAttributeCondition(lcond);
			QueryResult lresult = rep.getQueryService().generalQuery(ldef);
			QueryResult lboNodesResult = new QueryResult();
			Map lresObj[] = lresult.getQueryResult();
			// Each association row is turned into a result object keyed by its target node
			// reference, so the factory below builds the target nodes rather than the
			// associations.
			for (int i = 0; i < lresObj.length; i++) {
				lboNodesResult.newResultObject();
				RepObjectKey lnodeKey = (RepObjectKey) lresObj[i].get("RA_LINK_TARGET_REFERENCE");
				lboNodesResult.addAttribute("RA_XILINK", lnodeKey);
				// Description, modify date and modify user are copied from this node, as the
				// association rows do not carry the target's own values.
				this.transferRepObjectAttributesFromParent(lboNodesResult);
			}
			QueryResult2ResultObjects lfactory = new QueryResult2ResultObjects(lboNodesResult, rep);
			RepObject repObjects[] = lfactory.getRepObjects();
			if (repObjects != null) {
				boNodes = new BusinessObjectNode[repObjects.length];
				// Copied element by element because the factory returns a RepObject array that
				// cannot be cast to BusinessObjectNode[].
				System.arraycopy(repObjects, 0, boNodes, 0, repObjects.length);
				return boNodes;
			}
		} else {
			if (associations != null) {
				List<BusinessObjectNode> nodes = new ArrayList<BusinessObjectNode>(associations.size());
				for (Association association : associations) {
					// With the full structure known, the cached associations are filtered to
					// composition and text, and to the types passed in when any are given.
					if ((BusinessObjectNode.ASSOCATION_TYPE_COMPOSITION.equals(association.getClassification())
							|| BusinessObjectNode.ASSOCATION_TYPE_TEXT.equals(association.getClassification()))
							&& (assocationType == null || Arrays.asList(assocationType).contains(association.getClassification()))) {
						nodes.add(association.getTargetNode());
					}
				}
				return nodes.toArray(new BusinessObjectNode[nodes.size()]);
			}
		}
		// default
		return new BusinessObjectNode[0];
	}

	/**
	 * Get the all(Composition and Text Association ) child nodes of this node.
	 * 
	 * @return BusinessObjectNode[] which are the children & dependent nodes of
	 *         this node.
	 */
	public BusinessObjectNode[] getChildNodes() throws RepNotAvailableException, UserNotAuthorizedException,
			QueryServiceException {
		// Asks for both composition and text associations.
		String type[] = new String[2];
		type[0] = ASSOCATION_TYPE_COMPOSITION;
		type[1] = ASSOCATION_TYPE_TEXT;
		return getChildNodes(type);
	}

	/**
	 * Transfer repObject specific attributes from parent(i.e BO Node) in to
	 * queryResult
	 * 
	 * @param result
	 */
	private void transferRepObjectAttributesFromParent(QueryResult result) {

		// These three values are added to the current result object, so this must run right after
		// newResultObject.
		result.addAttribute("TEXT", this.getDescription());
		result.addAttribute("MODIFYDATE", this.getModifyDate());
		result.addAttribute("MODIFYUSER", this.getModifyUser());

	}

	/**
	 * Set the flag indicating that this business object contains the whole
	 * structure. This means all root and child nodes of this business object.
	 * This information can be used to avoid unnecessary queries when trying to
	 * retrieve child or dependent nodes etc...
	 * 
	 * @param containsFullStructure
	 *            boolean indicating whether there is a complete structure or
	 *            not.
	 */
	void setContainsFullStructure(boolean containsFullStructure) {
		this.containsFullStructure = containsFullStructure;
	}

	void addChildNode() {

	}

	void addDependentNode() {

	}

	/**
	 * Returns the Action objects associated with the node.
	 */
	public List<Action> getActions() {
		return actions;
	}

	/**
	 * Returns the Association objects associated with the node.
	 */
	public List<Association> getAssociations() {
		return associations;
	}

	/**
	 * Returns the Query objects associated with the node.
	 */
	public List<Query> getQueries() {
		return queries;
	}

	/**
	 * Retrieves the strong Semantic Keys associated with the node
	 * 
	 * @return the strong Semantic Keys of the node
	 */
	public List<DeepXPathObject> getStrongSemanticKeys() {
		return strongSemanticKeys;
	}

	void setStrongSemanticKeys(List<DeepXPathObject> strongSemanticKeys) {
		this.strongSemanticKeys = strongSemanticKeys;
	}

	/**
	 * Retrieves the weak Semantic Keys associated with the node
	 * 
	 * @return the weak Semantic Keys of the node
	 */
	public List<DeepXPathObject> getWeakSemanticKeys() {
		return weakSemanticKeys;
	}

	void setWeakSemanticKeys(List<DeepXPathObject> weakSemanticKeys) {
		this.weakSemanticKeys = weakSemanticKeys;
	}

	/**
	 * Gets the information about UUID existence in the node
	 * 
	 * @return the existence of UUID in the node
	 */
	public boolean hasUUID() {
		return hasUUID;
	}

	void setHasUUID(boolean hasUUID) {
		this.hasUUID = hasUUID;
	}

	/**
	 * Gets the information the node is transformation
	 * 
	 * @return the information the node is transformation
	 */
	public boolean isTransformation() {
		return isTransformation;
	}

	void setIsTransformation(boolean isTransformation) {
		this.isTransformation = isTransformation;
	}

	/**
	 * Reference to the corresponding DataType of the node (null if not set).
	 * <br />
	 * The information, if the node is compound is retrieved as follows:<br />
	 * . if the data type is simple, the node is considered as primitive
	 * (enclosing, non enclosing)<br />
	 * . otherwise the node is a compound
	 * 
	 * @return RepObjectKey
	 */
	public RepObjectKey getDataTypeReference() {
		return this.dataTypeReference;
	}

	void setDataTypeReference(RepObjectKey dataTypeReference) {
		this.dataTypeReference = dataTypeReference;
	}

	void createAction(Action action) {
		// The list is created on the first add, so the getters return null for a node without
		// actions, queries or associations.
		if (this.actions == null) {
			this.actions = new ArrayList<Action>();
		}
		this.actions.add(action);
	}

	void createQuery(Query query) {
		if (this.queries == null) {
			this.queries = new ArrayList<Query>();
		}
		this.queries.add(query);
	}

	void createAssociation(Association association) {
		if (this.associations == null) {
			this.associations = new ArrayList<Association>();
		}
		this.associations.add(association);
	}
}
