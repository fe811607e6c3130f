/*
 * Reads a WSDL string into an XDOM tree once, in the constructor, and then fills a repository
 * object from the ESI model element inside that tree. For a business object, the
 * businessObjectModel element yields namespace mappings, then nodes with their semantic keys,
 * actions, queries and associations, and finally model properties. For an enhancement, the
 * boEnhModel element yields namespace mappings, properties and the key of the enhanced business
 * object. Which of the two object fields is set decides where mappings and properties are stored.
 * Nodes are shared through a cache keyed by RepObjectKey, so a node first met as an association
 * target and later parsed in full stays one instance.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.io.XDOMInputter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One instance serves one object and one document, because the tree is built in the constructor
 * and the parse methods read this.xDocument rather than their wsdl argument. Call
 * parseBusinessObjectWSDL only on an instance built for a business object, since the node handlers
 * dereference businessObject. Call parseBusinessObjectEnhancementWSDL or
 * getEnhancedBusinessObjectKey only on one built for an enhancement.
 */
class BusinessObjectWSDLParser extends BOWSDLHelper {

	/**
	 * At most one of businessObject and businessObjectEnhancement is set, chosen by the key type
	 * in the constructor; if the type matches neither, both stay null.
	 */
	private BusinessObject businessObject;
	private BusinessObjectEnhancement businessObjectEnhancement;
	
	//Caching of all businessObjectNode which are already parsed
	// as it is possible that a businessObjectNode may be referenced more than one time.
	Map<RepObjectKey,RepObject> cache = new HashMap<RepObjectKey,RepObject>(); 	
	/**
	 * Set by handleNode when a node's name and namespace match the root attributes of the model
	 * element. setProperties reads it to resolve ACL destinations, so nodes must be parsed before
	 * properties.
	 */
	private BusinessObjectNode rootNode;
	private String rootNodeName;
	private String rootNodeNamespace;
	private XDocument xDocument;
	/**
	 * Copied from the key of the object passed in and handed to every RepObjectKey.getInstance
	 * call here, so every derived key carries the same value as the parsed object.
	 */
	private String swcvGUID;

	
	/*
	 * Create parsing of business object by generating DOM structure
	 * 
	 * @param The object, can be business object or business object enhancement
	 * @param The WSDL from which the object should be parse.
	 */
	BusinessObjectWSDLParser(RepObject object,String wsdl) { 
		
		// The branch is chosen by comparing key types, not by instanceof; the cast that follows
		// relies on the key type matching the object's class.
		if(BusinessObject.getType().equals(object.getKey().getType())){
			this.businessObject = (BusinessObject)object;
			this.swcvGUID = this.businessObject.getKey().getSwcvGuid();
			// Only a business object is flagged as holding its full structure; an enhancement is
			// not flagged here.
			this.businessObject.setContainsFullStructure(true);
		} else if ( BusinessObjectEnhancement.getType().equals(object.getKey().getType())){
			this.businessObjectEnhancement = (BusinessObjectEnhancement)object;
			this.swcvGUID = this.businessObjectEnhancement.getKey().getSwcvGuid();
		}		
		// When reading throws XDOMException, xDocument stays null, and each parse method then
		// skips all parsing and returns the object as it was, or null for the key lookup.
		try {
			this.xDocument = createXDOMfromWSDL(wsdl);
		} catch (XDOMException e) {			
		} 
	}

	/*
	 * Parse the WSDL to generate business object and assign to BusinessObject object.
	 * 
	 * @param The WSDL from which the business object should be parse.
	 */
	BusinessObject parseBusinessObjectWSDL(String wsdl) {

		// With no document, or no businessObjectModel element in the ESI namespace, the business
		// object is returned without any nodes or properties added.
		if ( this.xDocument != null ){
			XElement businessObjectModelNode = this.xDocument.getRoot().getSubElement("businessObjectModel","urn:sap.com:esi");
			if ( businessObjectModelNode != null ){
			this.rootNodeName = businessObjectModelNode.getAttributeValue("rootNodeName");
			this.rootNodeNamespace = businessObjectModelNode.getAttributeValue("rootNodeNamespace");
			// Mappings must be stored first: semantic keys, association fields and property owners
			// are turned into DeepXPathObjects, which resolve their prefixes against this map.
			// Nodes come before properties so that rootNode is known when ACL properties are read.
			setNamespaceMapping(businessObjectModelNode);
			createBusinessObjectStructure(businessObjectModelNode);
			setProperties(businessObjectModelNode);
			}
		}
		// Returns null when this parser was built for an enhancement, because businessObject is
		// then never set.
		return this.businessObject;
	}		

	/*
	 * Parse the WSDL to get companion business object which is assigned to business object enhancement. 
	 * 
	 * @param The WSDL which will contains the reference to companion business object which is assigned.
	 */
	
	RepObjectKey getEnhancedBusinessObjectKey(String wsdl){

		if ( this.xDocument != null ){
			// No boEnhModel element, or no enhanced child element, means no enhanced object, so
			// null is returned.
			XElement businessObjectEnhModelNode = this.xDocument.getRoot().getSubElement("boEnhModel","urn:sap.com:esi");
			if ( businessObjectEnhModelNode == null )
				return null;
			XElement enhancedNode = businessObjectEnhModelNode.getSubElement("enhanced","urn:sap.com:esi");
			String[] keyElements;
			if ( enhancedNode != null ) {
				keyElements = new String[2];
				keyElements[0] = enhancedNode.getAttributeValue("name");
				keyElements[1] = enhancedNode.getAttributeValue("namespace");
				// Builds a BusinessObject key from the enhanced element's name and namespace. For
				// example, name="Shipment" and namespace="urn:a" give key elements
				// {"Shipment","urn:a"} under the enhancement's own GUID.
				return RepObjectKey.getInstance(BusinessObject.getType(), businessObjectEnhancement.getKey().getSwcvGuid(), keyElements);
			}
		}
		return null;
	}
	/*
	 * Parse the WSDL to fill the business object enhancement. 
	 * @param The WSDL from which the business object enhancement should be parse.
	 */
	
	BusinessObjectEnhancement parseBusinessObjectEnhancementWSDL( String wsdl ){
		if ( this.xDocument != null ){
			XElement businessObjectEnhModelNode = this.xDocument.getRoot().getSubElement("boEnhModel","urn:sap.com:esi");
			if ( businessObjectEnhModelNode != null ){
				// An enhancement has no node structure here, so only namespace mappings and
				// properties are read. Mappings come first because property owners carry prefixed
				// XPaths.
				setNamespaceMapping(businessObjectEnhModelNode);
				setProperties(businessObjectEnhModelNode);
			}
			
		}
		return this.businessObjectEnhancement;

	}
		
	
	private XDocument createXDOMfromWSDL(String wsdl) throws XDOMException{
		XDOMInputter inputter = new XDOMInputter();
		// Any XDOMException from reading propagates to the constructor, which leaves xDocument
		// null.
		return inputter.read(wsdl);
	}
	/*
	 * Parsing namespace mappings from businessObjectModel Element and assign it to BusinessObject Object.
	 * 
	 * @param businessObjectModel
	 */

	private void setNamespaceMapping( XElement modelNode ){

		XElement namespaceDeclarationNode = modelNode.getSubElement("namespaceDeclarations","urn:sap.com:esi"); 
		if ( namespaceDeclarationNode != null ){
			// Each namespaceMapping contributes its prefix and uri attributes in document order. A
			// later entry with the same prefix is passed to the same setter again.
			XElement[] namespaceMappings = namespaceDeclarationNode.getSubElements("namespaceMapping","urn:sap.com:esi");
			for(XElement namespaceMapping:namespaceMappings){
								
				// If neither object field is set, the mappings are read but stored nowhere.
				if ( this.businessObject != null )
					this.businessObject.setNamespaceMapping(namespaceMapping.getAttributeValue("prefix"),
							namespaceMapping.getAttributeValue("uri"));
				else if ( this.businessObjectEnhancement != null )
					this.businessObjectEnhancement.setNamespaceMapping(namespaceMapping.getAttributeValue("prefix"),
							namespaceMapping.getAttributeValue("uri"));
			}
		}
	}

	/*
	 * Parsing businessObjectModel   Element and assign it to BusinessObject Object.
	 * 
	 * @param businessObjectModel node
	 */
	private void createBusinessObjectStructure(XElement businessObjectModelNode){
		// Nodes are handled in document order. A node that an earlier node's association already
		// created as a placeholder is found in the cache and filled in, not duplicated.
		XElement[] nodes = businessObjectModelNode.getSubElements("node","urn:sap.com:esi");

		for(XElement element : nodes){
			handleNode(element);
		}    	
	}
	
	/*<documentParserBOM:semanticKeys>
		<documentParserBOM:key xPath="/ShipmentItem/Quantity" type="Strong"/>
		<documentParserBOM:key xPath="/ShipmentItem/UoM" type="Strong"/>
		</documentParserBOM:semanticKeys>
		
		<documentParserBOM:semanticKeys>
		<documentParserBOM:key xPath="/Shipment/DeliveringParty" type="Strong"/>
		<documentParserBOM:key xPath="/Shipment/TransportingParty" type="Weak"/>
		<documentParserBOM:key xPath="/Shipment/Location" type="Strong">;
	 */
	
	private void handleSemenaticKeys (XElement semanticKeyNodeElement, BusinessObjectNode businessObjectNode){
		
		// Each key's xPath attribute becomes a DeepXPathObject, so its prefixes resolve through
		// the namespace mappings stored before the nodes.
		XElement[] keys = semanticKeyNodeElement.getSubElements("key", "urn:sap.com:esi") ;
		List<DeepXPathObject> weakSemanticKeys = new ArrayList<DeepXPathObject>();
		List<DeepXPathObject> strongSemanticKeys = new ArrayList<DeepXPathObject>();
		
		for ( XElement element:keys){
			
			String semanticKey = element.getAttributeValue("xPath");
			DeepXPathObject deepXPathObject = getDeepXPathObject(semanticKey);
			// Only a type of exactly "Weak" makes a weak key. A missing type attribute, or any
			// other value such as "Strong" or "weak", lands in the strong list.
			if ( element.getAttribute("type") != null && 
					"Weak".equals(element.getAttributeValue("type")))
				weakSemanticKeys.add(deepXPathObject);
			else 
				strongSemanticKeys.add(deepXPathObject);
		}
		
		// The setters run only for non-empty lists, so a semanticKeys element without key children
		// leaves the node's key lists as they were.
		if ( strongSemanticKeys.size() > 0 )
		businessObjectNode.setStrongSemanticKeys(strongSemanticKeys);
		if ( weakSemanticKeys.size() > 0 )
		businessObjectNode.setWeakSemanticKeys(weakSemanticKeys);
			
	}
	
	/*
	 * Create businessObjectNode    from node attributes and assign it to BusinessObject.
	 * 
	 * @param node
	 */

	private void handleNode(XElement businessObjectNodeElement){
		
		String nodeName = businessObjectNodeElement.getAttributeValue("name");
		String nodeNamespace = businessObjectNodeElement.getAttributeValue("namespace");
		// Node keys have four elements: business object name, business object namespace, node
		// name, node namespace. handleAssociationNode builds target keys in the same layout, so
		// both paths hit the same cache entries.
		String[] keyElements = new String[4];
		XElement temp;
		keyElements[0] = businessObject.getKey().getName();
		keyElements[1] = businessObject.getKey().getNamespace();
		keyElements[2] = nodeName;
		keyElements[3] = nodeNamespace;
		RepObjectKey businessObjectKey = RepObjectKey.getInstance(BusinessObjectNode.getType(), this.swcvGUID, keyElements); 

		// A cache hit is typically a placeholder that an earlier association created with only a
		// key; it is reused so that associations already pointing at it see the full node.
		BusinessObjectNode businessObjectNode = (BusinessObjectNode)cache.get(businessObjectKey);
		if (  businessObjectNode == null ){
			businessObjectNode = new BusinessObjectNode();
			businessObjectNode.setKey(businessObjectKey);
			
		}

		// The flag is set on every node parsed here, which sets parsed nodes apart from
		// placeholders created only as association targets.
		businessObjectNode.setContainsFullStructure(true);
		

		// Both name and namespace must match the root attributes. When no rootNodeName attribute
		// was given, no root node is set.
		if(this.rootNodeName != null && this.rootNodeName.equals(nodeName) && this.rootNodeNamespace.equals(nodeNamespace))	{
			businessObject.setRootNode(businessObjectNode);
			this.rootNode = businessObjectNode;
		}
		temp =  businessObjectNodeElement.getSubElement("description","urn:sap.com:esi");
		// The node description is the text of its description child element in the ESI namespace.
		businessObjectNode.setDescription(temp.getText());	
		//add the has UUID information from XML
		businessObjectNode.setHasUUID(Boolean.parseBoolean(businessObjectNodeElement.getAttributeValue("hasUUID")));
		// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
		// IsTransformation attribute, like a missing hasUUID, yields false.
		businessObjectNode.setIsTransformation(Boolean.parseBoolean(businessObjectNodeElement.getAttributeValue("IsTransformation")));
		// The data attribute has the form prefix:localName and is split at the first colon. For
		// example, data="tns:ShipmentData" gives the name "ShipmentData" and the namespace bound
		// to "tns" in the scope of this node element.
		String dataValue = businessObjectNodeElement.getAttributeValue("data");
		int colonIndex = dataValue.indexOf(":");
		String prefix = dataValue.substring(0,colonIndex);
		keyElements = new String[2];
		keyElements[0] =  dataValue.substring(colonIndex+1,dataValue.length()); 
		keyElements[1] = businessObjectNodeElement.getNamespaceURI(prefix);
		businessObjectNode.setDataTypeReference(RepObjectKey.getInstance(DataType.getType(), this.swcvGUID, keyElements));
		
		// The node is cached before its associations are handled, so an association from this node
		// to itself finds this instance, not a new placeholder.
		cache.put(businessObjectKey, businessObjectNode);
		//Parse BO node Semantic 
		
		 if(businessObjectNodeElement.getSubElement("semanticKeys", "urn:sap.com:esi") != null )
			 handleSemenaticKeys(businessObjectNodeElement.getSubElement("semanticKeys", "urn:sap.com:esi"),businessObjectNode );
		
		//Parse BO node interface
		if(businessObjectNodeElement.getSubElements("interface","urn:sap.com:esi") != null )
			handleInterfaceNode(businessObjectNodeElement.getSubElements("interface","urn:sap.com:esi"),businessObjectNode);

		//Parse BO node association
		if(businessObjectNodeElement.getSubElements("association", "urn:sap.com:esi") != null )
			handleAssociationNode(businessObjectNodeElement.getSubElements("association", "urn:sap.com:esi"),businessObjectNode );
	}

	/*
	 * collect the Association node    details and assign to BusinessObject Object.
	 * 
	 * @param node element
	 */
	private void handleAssociationNode (XElement[] associationNodeElements,BusinessObjectNode businessObjectNode) {
		XElement temp;
		// Each association is attached to the node first and keyed afterwards, so the node holds
		// the same instance that is filled in below.
		for (XElement associationNodeElement:associationNodeElements) {
			boolean implementationTypeFlag=false;
		   	String description;
			Association associationInstance = new Association();
			businessObjectNode.createAssociation(associationInstance);
			// Association keys have six elements: the business object's name and namespace, the
			// owning node's name and namespace taken from its key, and the association's own name
			// and namespace.
			String keyElements[] = new String[6];

			keyElements[0] = businessObject.getKey().getName();
			keyElements[1] = businessObject.getKey().getNamespace();
			keyElements[2] = businessObjectNode.getKey().getSubName();
			keyElements[3] = businessObjectNode.getKey().getSubNamespace();
			keyElements[4] = associationNodeElement.getAttributeValue("name");
			keyElements[5] = associationNodeElement.getAttributeValue("namespace");
			associationInstance.setKey(RepObjectKey.getInstance(Association.getType(), this.swcvGUID, keyElements));
			temp = associationNodeElement.getSubElement("description","urn:sap.com:esi");
			description = temp.getText();
			if(description!=null)
				associationInstance.setDescription(description);
			// Any parameter attribute, whatever its value, fixes the kind at "C". The flag then
			// stops sourceField and targetField properties from changing the kind.
			String parameter=associationNodeElement.getAttributeValue("parameter");
			if(parameter!=null)
			{
			implementationTypeFlag=true;
			associationInstance.setKind("C");
			}
			XElement[] propertyElements = associationNodeElement.getSubElements("property", "urn:sap.com:esi");
			boolean otherKindFlag=false;
			for(XElement propertyElement:propertyElements){
				// Cardinality mapping: "0..1" gives "N", "1" gives "O", "0..N" gives "T", "1..N"
				// gives "M". Any other value leaves the cardinality unset.
				if("cardinality".equals(propertyElement.getAttributeValue("name"))){					
					if("0..1".equals(propertyElement.getAttributeValue("value")))	{
						associationInstance.setCardinality("N");
					}
					else if("1".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setCardinality("O");
					}
					else if("0..N".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setCardinality("T");
					}
					else if("1..N".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setCardinality("M");
					}
				}
				else if("associationType".equals(propertyElement.getAttributeValue("name"))){
					// associationType mapping: composition gives "C", internal gives "I", cross
					// gives "B", dependent gives "D", idTextMapping gives "T". Other values leave
					// the classification unset.
					if("composition".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setClassification("C");
					}					
					else if("internal".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setClassification("I");
					}
					else if("cross".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setClassification("B");
					}
					else if("dependent".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setClassification("D");
					}
					else if("idTextMapping".equals(propertyElement.getAttributeValue("value"))){
						associationInstance.setClassification("T");
					}
				}
				else if("doPrefix".equals(propertyElement.getAttributeValue("name"))){
					// doPrefix is copied as a raw string, without parsing.
					associationInstance.setDoPrefix(propertyElement.getAttributeValue("value"));
				}
				// Without a parameter attribute, sourceField sets kind "B" and targetField sets
				// kind "I". If both appear, the later one in document order wins; for example,
				// sourceField then targetField leaves the kind "I", with both XPaths stored.
				if(!implementationTypeFlag)				{
					if("sourceField".equals(propertyElement.getAttributeValue("name"))){
						String sourceXPathValue=propertyElement.getAttributeValue("value");
						DeepXPathObject sourceDeepXPathObject = getDeepXPathObject(sourceXPathValue); 
						associationInstance.setSourceXPath(sourceDeepXPathObject);
						associationInstance.setKind("B");
						otherKindFlag=true;
					}
					else if("targetField".equals(propertyElement.getAttributeValue("name"))){
						String targetXPathValue=propertyElement.getAttributeValue("value");
						DeepXPathObject targetDeepXPathObject = getDeepXPathObject(targetXPathValue); 
						associationInstance.setTargetXPath(targetDeepXPathObject);
						associationInstance.setKind("I");
						otherKindFlag=true;
					}
				}
			}
			// An association with neither a parameter attribute nor any source or target field
			// defaults to kind "C", the same kind a parameter attribute gives.
			if(!implementationTypeFlag && !otherKindFlag)
			  associationInstance.setKind("C");
			// The target element must hold targetBO and targetNode children. Their names and
			// namespaces form a node key in the same four-element layout handleNode uses, so the
			// lookup matches nodes parsed in this document.
			XElement targetNodeElement = associationNodeElement.getSubElement("target", "urn:sap.com:esi");
			XElement targetBO = targetNodeElement.getSubElement("targetBO","urn:sap.com:esi");
			XElement targetNode = targetNodeElement.getSubElement("targetNode","urn:sap.com:esi");
			keyElements = new String[4];

			keyElements[0] = targetBO.getAttributeValue("name");
			keyElements[1] = targetBO.getAttributeValue("namespace");
			keyElements[2] = targetNode.getAttributeValue("name");
			keyElements[3] = targetNode.getAttributeValue("namespace");
			RepObjectKey businessObjectNodeKey = RepObjectKey.getInstance(BusinessObjectNode.getType(), this.swcvGUID, keyElements); 
			BusinessObjectNode businessObjectNodeInstance = null;
			
			// An unknown target becomes a placeholder node carrying only its key and is cached. If
			// that node is parsed later in this document, handleNode fills in the same instance.
			businessObjectNodeInstance = (BusinessObjectNode)cache.get(businessObjectNodeKey);
			if(businessObjectNodeInstance != null) {
				associationInstance.setTargetNode(businessObjectNodeInstance);
			}
			else
			{
				businessObjectNodeInstance = new BusinessObjectNode();
				businessObjectNodeInstance.setKey(businessObjectNodeKey);
				associationInstance.setTargetNode(businessObjectNodeInstance);
				cache.put(businessObjectNodeKey, businessObjectNodeInstance);
			}
				
		}
		
	}
	
	/*
	 * collect the interface node    details and assign to BusinessObject Object.
	 * 
	 * @param node element
	 */

	private void handleInterfaceNode(XElement[] interfaceNodeElements, BusinessObjectNode businessObjectNode) {

		for (XElement interfaceNodeElement : interfaceNodeElements) {
			
			// The pattern attribute is matched by substring, with "action" tested first. A pattern
			// containing both words is handled as an action, and one containing neither is
			// skipped.
			if(interfaceNodeElement.getAttributeValue("pattern").contains("action")){
			    handleInterfacePatternAction(interfaceNodeElement,businessObjectNode);
			}
			else if (interfaceNodeElement.getAttributeValue("pattern").contains("query")){
				handleInterfacePatternQuery(interfaceNodeElement,businessObjectNode);
			}
		}
	}
	/*
	 * collect the Query node details and assign to BusinessObject Object.
	 * 
	 * @param node element
	 */

	private void handleInterfacePatternQuery(XElement queryNodeElement,
			BusinessObjectNode businessObjectNode) {
		XElement typeAssignmentNode;
		Query queryInstance = new Query();
		String description;
		// Query keys use the same six-element layout as association keys, ending with the query's
		// own name and namespace.
		String keyElements[] = new String[6];
		keyElements[0] = businessObject.getKey().getName();
		keyElements[1] = businessObject.getKey().getNamespace();
		keyElements[2] = businessObjectNode.getKey().getSubName();
		keyElements[3] = businessObjectNode.getKey().getSubNamespace();
		keyElements[4] = queryNodeElement.getAttributeValue("name");
		keyElements[5] = queryNodeElement.getAttributeValue("namespace");
		queryInstance.setKey(RepObjectKey.getInstance(Query.getType(), this.swcvGUID, keyElements));
		// The text of the description child is stored only when it is not null.
		description = queryNodeElement.getSubElement("description","urn:sap.com:esi").getText();
		if(description!=null)
			queryInstance.setDescription(description);
		
		typeAssignmentNode = queryNodeElement.getSubElement("typeAssignment", "urn:sap.com:esi");
		
		// typeAssignment is optional. When present, its type attribute prefix:localName is split
		// at the first colon and resolved against the query element's namespace scope into a
		// DataType key used as the input parameter.
		if(typeAssignmentNode != null){
			String typeValue = typeAssignmentNode.getAttributeValue("type");
			int colonIndex = typeValue.indexOf(":");
			String prefix = typeValue.substring(0, colonIndex);
			//fetch the type and namespace
			keyElements = new String[2];
			keyElements[0] = typeValue.substring(colonIndex + 1, typeValue
					.length());
			keyElements[1] = queryNodeElement.getNamespaceURI(prefix);
			queryInstance.setInputParameter(RepObjectKey.getInstance(DataType
					.getType(), this.swcvGUID, keyElements));
		}
		// The query is attached to the node only after its key, description and input parameter
		// are set.
		businessObjectNode.createQuery(queryInstance);
	}
	/*
	 * collect the Action node details and assign to BusinessObject Object.
	 * 
	 * @param node element
	 */

	private void handleInterfacePatternAction(XElement actionNodeElement, BusinessObjectNode businessObjectNode){
		Action actionInstance = new Action();
		String description;
		XElement typeAssignmentNode;
		// Action keys use the same six-element layout as query and association keys.
		String keyElements[] = new String[6];
		keyElements[0] = businessObject.getKey().getName();
		keyElements[1] = businessObject.getKey().getNamespace();
		keyElements[2] = businessObjectNode.getKey().getSubName();
		keyElements[3] = businessObjectNode.getKey().getSubNamespace();
		keyElements[4] = actionNodeElement.getAttributeValue("name");
		keyElements[5] = actionNodeElement.getAttributeValue("namespace");
		actionInstance.setKey(RepObjectKey.getInstance(Action.getType(), this.swcvGUID, keyElements));
		description = actionNodeElement.getSubElement("description","urn:sap.com:esi").getText();
		if(description!=null)
			actionInstance.setDescription(description);
		
		typeAssignmentNode=actionNodeElement.getSubElement("typeAssignment", "urn:sap.com:esi");
		// The input parameter is derived the same way as for queries: split type at the first
		// colon and resolve the prefix in the action element's scope. For example,
		// type="p:ActionInput" gives the name "ActionInput" and the namespace bound to "p".
		if(typeAssignmentNode != null)
		{
			String typeValue = typeAssignmentNode.getAttributeValue("type");
			int colonIndex = typeValue.indexOf(":");
			String prefix = typeValue.substring(0, colonIndex);

			//fetch the type and namespace
			keyElements = new String[2];
			keyElements[0] = typeValue
					.substring(colonIndex + 1, typeValue.length());
			keyElements[1] = actionNodeElement.getNamespaceURI(prefix);
			actionInstance.setInputParameter(RepObjectKey.getInstance(
					DataType.getType(), this.swcvGUID, keyElements));

		}
		XElement[] propertyElements = actionNodeElement.getSubElements("property", "urn:sap.com:esi");

		for(XElement propertyElement:propertyElements){

			// Action cardinality mapping: "0" gives "N", "1" gives "O", "2" gives "T", "m" gives
			// "S".
			if("cardinality".equals(propertyElement.getAttributeValue("name"))){
				//an unknown value leaves the cardinality unset
				if("0".equals(propertyElement.getAttributeValue("value")))
					actionInstance.setCardinality("N");
				else if ("1".equals(propertyElement.getAttributeValue("value")))
					actionInstance.setCardinality("O");
				else if ("2".equals(propertyElement.getAttributeValue("value")))
				{
					actionInstance.setCardinality("T");
				}
				else if ("m".equals(propertyElement.getAttributeValue("value")))
				{
					actionInstance.setCardinality("S");
				}
				
			}
			else if("IsProcessAgentAction".equals(propertyElement.getAttributeValue("name"))){
				//only an explicit "true" marks the action for the process agent
				if("true".equals(propertyElement.getAttributeValue("value")))
					actionInstance.setForProcessAgent(true);
			}

			else if("ExtendedAuthorityCheck".equals(propertyElement.getAttributeValue("name"))){
				// Unlike the other two flags, this one is always assigned, so any value other than
				// "true" in any case sets the check to false explicitly.
				actionInstance.setAuthorizationCheck(Boolean.parseBoolean(propertyElement.getAttributeValue("value")));
			}
			else if("WithReference".equals(propertyElement.getAttributeValue("name"))){
				// Only an exact, case-sensitive "true" sets the flag; other values leave it as it
				// was.
				if("true".equals(propertyElement.getAttributeValue("value")))
					actionInstance.setWithReference(true);
			}
		}	
		// The action is attached after all its properties are read.
		businessObjectNode.createAction(actionInstance);
	}
	
	/*
	 * collect the Property details of BusinessObject  modelNode  element and assign to BusinessObject Object.
	 * 
	 * @param node element
	 */


	private void setProperties(XElement modelNode){
		// Properties go to the controller of whichever object this parser was built for.
		PropertyController propertyController = null;
		if ( this.businessObject != null )
			propertyController = this.businessObject.getPropertyController();
		else if (this.businessObjectEnhancement != null )
			propertyController = this.businessObjectEnhancement.getPropertyController();

		XElement propertiesNode = modelNode.getSubElement("properties","urn:sap.com:esi");
		// A properties element is expected under the model element; its property children are read
		// in document order.
		XElement[] properties = propertiesNode.getSubElements("property","urn:sap.com:esi");
		// Declared outside the loop so that AUTH_CHECK and ACL properties merge into one
		// PropertyModelAclAuth, created with the owner of the first such property; the same
		// instance is handed to addProperty for each of them.
		PropertyModelAclAuth aclAuth = null;
		for ( XElement property:properties ) {

			if ( property != null ){
				XElement ownerNode = null;
				XElement ownerBONode = null;
				XElement ownerBONNode = null;
				RepObjectKey owner = null;
				PropertyModel propertyModel = null;
				XElement ownerDetailNode = null;
				ownerNode = property.getSubElement("owner","urn:sap.com:esi");
				DeepXPathObject deepXPathObject = null;
				// Only properties with an owner element produce a model. Its ownerBO and ownerBON
				// children are always read, and ownerDetail is optional.
				if ( ownerNode != null ){
					ownerBONode = ownerNode.getSubElement("ownerBO","urn:sap.com:esi");
					ownerBONNode = ownerNode.getSubElement("ownerBON","urn:sap.com:esi");
					ownerDetailNode = ownerNode.getSubElement("ownerDetail","urn:sap.com:esi");
					String keyElements[] = null;
					// With ownerDetail the owner key has six elements (business object, node,
					// detail, each as name and namespace); without it, four. The key type comes
					// from the owner's type attribute.
					if ( ownerDetailNode != null ) {
						keyElements = new String[6];
						keyElements[0] = ownerBONode.getAttributeValue("name");
						keyElements[1] = ownerBONode.getAttributeValue("namespace");
						keyElements[2] = ownerBONNode.getAttributeValue("name");
						keyElements[3] = ownerBONNode.getAttributeValue("namespace");
						keyElements[4] = ownerDetailNode.getAttributeValue("name");
						keyElements[5] = ownerDetailNode.getAttributeValue("namespace");
					}
					else {
						keyElements = new String[4];
						keyElements[0] = ownerBONode.getAttributeValue("name");
						keyElements[1] = ownerBONode.getAttributeValue("namespace");
						keyElements[2] = ownerBONNode.getAttributeValue("name");
						keyElements[3] = ownerBONNode.getAttributeValue("namespace");
					}
					owner = RepObjectKey.getInstance(ownerNode.getAttributeValue("type"), this.swcvGUID, keyElements);
					// The owner's xPath attribute, when present, becomes the field path given to
					// the field-level models such as ENABLED or MANDATORY. When the attribute is
					// missing, the path is null.
					String xPathValue =ownerNode.getAttributeValue("xPath"); 
					deepXPathObject = getDeepXPathObject(xPathValue); 
	
				}
				if( owner!=null ){
					// The property's name attribute selects the model class. The boolean models
					// parse isFinal and value with Boolean.parseBoolean, so a missing attribute
					// reads as false.
					if("CREATE_ENABLED".equals(property.getAttributeValue("name"))){
						PropertyModelCreateEnabled createEnabled = new PropertyModelCreateEnabled(owner);
						createEnabled.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						createEnabled.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = createEnabled;
					}
					else if ("UPDATE_ENABLED".equals(property.getAttributeValue("name"))){
						PropertyModelUpdateEnabled updateEnabled = new PropertyModelUpdateEnabled(owner);
						updateEnabled.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						updateEnabled.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = updateEnabled;
					}
					else if ("DELETE_ENABLED".equals(property.getAttributeValue("name"))){
						PropertyModelDeleteEnabled deleteEnabled = new PropertyModelDeleteEnabled(owner);
						deleteEnabled.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						deleteEnabled.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = deleteEnabled;
					}
					else if ("ENABLED".equals(property.getAttributeValue("name"))){
						PropertyModelEnabled enabled = new PropertyModelEnabled(owner,deepXPathObject);
						enabled.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						enabled.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = enabled;
					}
					else if ("READ_ONLY".equals(property.getAttributeValue("name"))){
						PropertyModelReadonly readOnly = new PropertyModelReadonly(owner,deepXPathObject);
						readOnly.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						readOnly.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = readOnly;
					}
					else if ("MANDATORY".equals(property.getAttributeValue("name"))){
						PropertyModelMandatory mandatory = new PropertyModelMandatory(owner,deepXPathObject);
						mandatory.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						mandatory.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = mandatory;
					}
					else if ("DEFAULT_VALUE".equals(property.getAttributeValue("name"))){
						// DEFAULT_VALUE keeps the value attribute as a raw string rather than
						// parsing it as a boolean.
						String defaultString = property.getAttributeValue("value");
						PropertyModelDefault defaultValue = new PropertyModelDefault(owner,deepXPathObject,defaultString);
						defaultValue.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						propertyModel = defaultValue;
					}
					else if ("VALUE_SET".equals(property.getAttributeValue("name"))){
						PropertyModelValueSet valueSet = new PropertyModelValueSet(owner,deepXPathObject);
						// A value set may bind to a query. valueSetQuery must then hold queryBO,
						// queryBON and queryBOQ children, whose names and namespaces form a
						// six-element Query key.
						XElement parameterBindingNode = property.getSubElement("parameterbinding","urn:sap.com:esi");
						XElement valueSetQueryNode = null;
						if ( parameterBindingNode != null ) {
							valueSetQueryNode = parameterBindingNode.getSubElement("valueSetQuery","urn:sap.com:esi");
							if ( valueSetQueryNode != null ) {
								String keyElements[] = new String[6];
								keyElements[0] =  valueSetQueryNode.getSubElement("queryBO","urn:sap.com:esi").getAttributeValue("name");
								keyElements[1] = valueSetQueryNode.getSubElement("queryBO","urn:sap.com:esi").getAttributeValue("namespace");
								keyElements[2] = valueSetQueryNode.getSubElement("queryBON","urn:sap.com:esi").getAttributeValue("name");
								keyElements[3] = valueSetQueryNode.getSubElement("queryBON","urn:sap.com:esi").getAttributeValue("namespace");
								keyElements[4] = valueSetQueryNode.getSubElement("queryBOQ","urn:sap.com:esi").getAttributeValue("name");
								keyElements[5] = valueSetQueryNode.getSubElement("queryBOQ","urn:sap.com:esi").getAttributeValue("namespace");

								valueSet.setQuery(RepObjectKey.getInstance(Query.getType(), this.swcvGUID, keyElements));
							}

							// Each contextAssignment becomes one Assignment, kept in document
							// order. The list is set on the value set even when it is empty.
							XElement[] contextAssignments = parameterBindingNode.getSubElements("contextAssignment","urn:sap.com:esi");
							if ( contextAssignments != null ){
								List<Assignment> assignments = new LinkedList<Assignment>();

								for ( XElement contextAssignment:contextAssignments ){
									Assignment assignment;
									DeepXPathObject targetDeepXPathObject;
									DeepXPathObject sourceDeepXPathObject;
									XElement sourceBO;
									// Stays true unless a sourceBO child is present. It decides
									// whether sourceValue is read as a constant or as an XPath on
									// the source node.
									boolean constantValueFlag=true;
									assignment = new Assignment(); 
									XElement targetField = contextAssignment.getSubElement("targetField","urn:sap.com:esi");
									if ( targetField != null ){
										String targetXPathValue =targetField.getAttributeValue("xPath"); 
										targetDeepXPathObject = getDeepXPathObject(targetXPathValue);
										assignment.setTargetField(targetDeepXPathObject);
									}

									// A sourceBO child requires a sourceBON sibling. Together they
									// form a four-element node key naming where the value comes
									// from.
									sourceBO = contextAssignment.getSubElement("sourceBO","urn:sap.com:esi");
									if (sourceBO != null )
									{
										constantValueFlag=false;
										String keyElements[] = new String[4];
										keyElements[0] =  sourceBO.getAttributeValue("name");
										keyElements[1] = sourceBO.getAttributeValue("namespace");
										keyElements[2] = contextAssignment.getSubElement("sourceBON","urn:sap.com:esi").getAttributeValue("name");
										keyElements[3] = contextAssignment.getSubElement("sourceBON","urn:sap.com:esi").getAttributeValue("namespace");
										assignment.setSourceKey(RepObjectKey.getInstance(BusinessObjectNode.getType(), this.swcvGUID, keyElements));
									}
									XElement sourceField = contextAssignment.getSubElement("sourceValue","urn:sap.com:esi");
									if ( sourceField != null ){
										// For example, with no sourceBO, sourceValue constant="X"
										// sets the value "X"; with a sourceBO, sourceValue
										// xPath="/p:Field" becomes the source path and any
										// constant is ignored.
										if( constantValueFlag ) 
										{
											String constantValue = sourceField.getAttributeValue("constant");
											if(constantValue!=null) 
											assignment.setValue(constantValue);
										}
										else 
										{
											String sourceXPathValue = sourceField.getAttributeValue("xPath"); 
											sourceDeepXPathObject = getDeepXPathObject(sourceXPathValue); 
											assignment.setSourcePath(sourceDeepXPathObject);
										}
									}

									assignments.add(assignment);
								}
								valueSet.setAssignments(assignments);

							}
						}
						// VALUE_SET reads only isFinal from the property itself; its content comes
						// from the binding above.
						valueSet.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						propertyModel = valueSet;
					}
					else if ("DYNAMIC_VALUE_SET".equals(property.getAttributeValue("name"))){
						PropertyModelDynamicVS dynamicValueSet = new PropertyModelDynamicVS(owner,deepXPathObject);
						dynamicValueSet.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						dynamicValueSet.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = dynamicValueSet;
					}
					else if ("TEXT_OBJECT_ID".equals(property.getAttributeValue("name"))){
						// The uitexts child is looked up by local name only, without the ESI
						// namespace. When present, it yields a UITexts key that also carries its
						// objid attribute as object id; otherwise the model's value is null.
						XElement valueNode = property.getSubElement("value","urn:sap.com:esi");
						XElement uiTextNode = null;
						RepObjectKey uiTextObjectKey = null;
						if ( valueNode != null ){
							uiTextNode = valueNode.getSubElement("uitexts");
							if ( uiTextNode != null ) {
								String keyElements[] = new String[2];
								keyElements[0] = uiTextNode.getAttributeValue("name");
								keyElements[1] = uiTextNode.getAttributeValue("namespace");
								uiTextObjectKey = RepObjectKey.getInstance(UITexts.getType(), this.swcvGUID, keyElements);
								uiTextObjectKey.setObjectId(uiTextNode.getAttributeValue("objid"));
							}
						}
						PropertyModelUIText uiText = new PropertyModelUIText(owner,deepXPathObject); 
						uiText.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						uiText.setValue(uiTextObjectKey);
						propertyModel =  uiText;
					}

					else if ("TRANSIENT_KEY".equals(property.getAttributeValue("name"))){
						PropertyModelTransient transientModel = new PropertyModelTransient(owner);
						transientModel.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						transientModel.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = transientModel;
					}

					else if ("AUTH_CHECK".equals(property.getAttributeValue("name")) || "ACL".equals(property.getAttributeValue("name"))){
						// The first AUTH_CHECK or ACL property creates the shared model. A later
						// one updates it, and its isFinal overwrites the earlier one.
						if ( aclAuth == null ){
							aclAuth = new PropertyModelAclAuth(owner);
						}
						aclAuth.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						if ("AUTH_CHECK".equals(property.getAttributeValue("name"))){
							aclAuth.setAuthCheck(Boolean.parseBoolean(property.getAttributeValue("value")));
						}
						// An ACL value names an association of the root node. The first root
						// association whose key's sub-sub-name equals the value becomes the ACL
						// destination. With no root node, as when parsing an enhancement, or no
						// match, no destination is set.
						if ("ACL".equals(property.getAttributeValue("name")) && rootNode != null){
							List<Association> rootNodeAssociations = rootNode.getAssociations();
							Iterator<Association> iterator = rootNodeAssociations.iterator();
							while ( iterator.hasNext() ){
								Association association = iterator.next();
								if ( association.getKey().getSubSubName().equals(property.getAttributeValue("value")) ){
									aclAuth.setAclDest(association.getKey());
									break;
								}
							}
						}
						propertyModel = aclAuth;
					}

					else if ("DESCRIPTION".equals(property.getAttributeValue("name"))){
						PropertyModelDescriptionXPath descXPathModel = new PropertyModelDescriptionXPath(owner,deepXPathObject);
						descXPathModel.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						XElement valueNode = property.getSubElement("value","urn:sap.com:esi");
						RepObjectKey nodeReference=null;
						DeepXPathObject descDeepXPathObject=null;
						// The node reference is built only when both targetBO and targetBON are
						// present. The description path comes from targetValue's xPath. Either may
						// stay null, and both are passed together to setNodeAndDescXPath.
						if ( valueNode != null ){
							XElement targetBONode = valueNode.getSubElement("targetBO","urn:sap.com:esi");
							XElement targetBONNode = valueNode.getSubElement("targetBON","urn:sap.com:esi");

							if ( targetBONode != null && targetBONNode != null) {
								String keyElements[] = new String[4];
								keyElements[0] = targetBONode.getAttributeValue("name");
								keyElements[1] = targetBONode.getAttributeValue("namespace");
								keyElements[2] = targetBONNode.getAttributeValue("name");
								keyElements[3] = targetBONNode.getAttributeValue("namespace");
								nodeReference = RepObjectKey.getInstance(BusinessObjectNode.getType(), this.swcvGUID, keyElements);

							}
							XElement targetValueNode = valueNode.getSubElement("targetValue" , "urn:sap.com:esi");
							if ( targetValueNode != null ){
								String descXPathValue = targetValueNode.getAttributeValue("xPath"); 
								descDeepXPathObject = getDeepXPathObject(descXPathValue);
							}

						}
						descXPathModel.setNodeAndDescXPath(nodeReference, descDeepXPathObject);
						propertyModel = descXPathModel;					
					}

					else if ("ENHANCED_SEARCH_ENABLED".equals(property.getAttributeValue("name"))){
						PropertyModelEnhancedSearchEnabled enhancedSearchEnabled = new PropertyModelEnhancedSearchEnabled(owner);
						enhancedSearchEnabled.setFinal(Boolean.parseBoolean(property.getAttributeValue("isFinal")));
						enhancedSearchEnabled.setValue(Boolean.parseBoolean(property.getAttributeValue("value")));
						propertyModel = enhancedSearchEnabled;
					}

					// A property name not matched above leaves propertyModel null, so nothing is
					// added for it.
					if(propertyModel!=null)
						propertyController.addProperty(propertyModel);
	
				}

			}

		}
	}
	/**
	 * Expects a whole path with one leading character before the first prefix, such as
	 * "/ns1:Shipment". The prefix runs from index 1 to the first colon and is looked up in the
	 * current object's mappings; then the prefix and colon are deleted, leaving "/Shipment".
	 */
	private String getNamespaceForPrefixInXPath(StringBuffer xPath){
		
		String xPathNamespace=null;
		if(xPath!=null)
		{
			
			int colon=xPath.indexOf(":");
			// Without a colon, the buffer is left untouched and null is returned.
			if(colon!=-1)
			{
				if(this.businessObject !=null)
					xPathNamespace = this.businessObject.getNamespaceMapping().get(xPath.substring(1,colon));
				else if(this.businessObjectEnhancement !=null)
					xPathNamespace = this.businessObjectEnhancement.getNamespaceMapping().get(xPath.substring(1,colon));

				xPath.delete(1,colon+1);						
			}
			else
				return null;
		}
		else
			return null;
		return xPathNamespace;
	
	}
	/**This method splits the xPath at "/" into SimpleXPathObjects, where the prefix
	 * of each step is removed and the namespace mapped to that prefix is stored instead.
	 * A step starting with "@" is marked as a property; once a property step is met,
	 * all following steps are marked as well.
	 * 
	 * @param xPath
	 * @return DeepXPathObject made of the prefix free steps, or null if xPath is null
	 */
	private DeepXPathObject getDeepXPathObject(String xPath){
		// StringTokenizer skips empty tokens, so a leading slash or a double slash adds no empty
		// step. For example, "/p:Shipment/@attr" with p mapped to "urn:x" gives the steps
		// ("Shipment", "urn:x", true, false) and ("attr", null, false, true).
		if(xPath!=null) {
			StringTokenizer st = new StringTokenizer(xPath,"/");
			StringBuffer xPathBuffer=null;
			String xPathNamespace=null;
			SimpleXPathObject  simpleXPathObject = null;
			DeepXPathObject deepXPathObject= new DeepXPathObject();
			boolean isPropertyOnElement=false;
			while(st.hasMoreTokens()){
				xPathBuffer = new StringBuffer(st.nextToken());
				xPathNamespace=getSimpleXPathAndNamespace(xPathBuffer);
				// The check looks for "@" anywhere in the remaining step text but removes only the
				// first character. It runs after the prefix is stripped, so it sees the step
				// without its prefix.
				if(xPathBuffer.indexOf("@") != -1 ) {
					isPropertyOnElement=true;
					xPathBuffer.replace(0, 1, "");
				}
				// The third argument is true only when a namespace was found. An unmapped prefix
				// is still stripped but yields a null namespace and false.
				simpleXPathObject = new SimpleXPathObject(xPathBuffer.toString(),xPathNamespace,(xPathNamespace!=null),isPropertyOnElement);
				deepXPathObject.appendSimpleXPathObject(simpleXPathObject);
		
			}
			return deepXPathObject;
		}else 
			return null;
	}
	

	/**This method removes the prefix (everything up to the first ":") from the
	 * given xPath step and looks up the namespace mapped to that prefix.
	 * 
	 * @param xPathBuffer
	 * @return the namespace for the prefix, or null if the step has no prefix
	 * 			or xPathBuffer is null
	 */
	private String getSimpleXPathAndNamespace(StringBuffer xPathBuffer){
		String xPathNamespace=null;
		
		if(xPathBuffer!=null)
		{
			int colon=xPathBuffer.indexOf(":");
			if(colon!=-1)
			{
				// The prefix is everything before the first colon, looked up in the mappings of
				// whichever object is set. For example, "ns1:Quantity" becomes "Quantity", with
				// the namespace mapped to "ns1", or null if "ns1" is not mapped.
				if(this.businessObject !=null)
					xPathNamespace = this.businessObject.getNamespaceMapping().get(xPathBuffer.substring(0,colon));
				else if(this.businessObjectEnhancement !=null)
					xPathNamespace = this.businessObjectEnhancement.getNamespaceMapping().get(xPathBuffer.substring(0,colon));

				// The prefix is removed even when no namespace was found for it, so callers always
				// receive the bare step name.
				xPathBuffer.delete(0,colon+1);				
			}
			else
				return null;
		}
		else
			return null;
		return xPathNamespace;		
	}

}
