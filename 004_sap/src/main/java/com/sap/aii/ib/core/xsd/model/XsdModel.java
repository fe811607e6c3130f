package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.core.oa.NotFoundException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.ib.core.xsd.SchemaCollectServices;
import com.sap.aii.ib.core.xsd.SchemaContainer;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.ib.core.xsd.XsdGlobalKeyWithSchemas;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.SimpleXPath;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xsd.api.XsdAttributeGroup;
import com.sap.aii.utilxi.xsd.api.XsdElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdGroup;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;
import com.sap.aii.utilxi.xsd.api.XsdTypeDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editable tree model built from xsd global nodes; top nodes are kept in insertion order, and each
 * xsd key appears at most once among them.
 */
public class XsdModel
{
	public static boolean REP_EXTEND_COMPLEX = false;

	private static final Logger log = Logger.getLogger(XsdModel.class);

	private final SchemaContainer container = new SchemaContainer();
	private final List topNodes = new ArrayList(2);
	/**
	 * Mirrors the keys of topNodes so that duplicate checks and local lookups need no walk through
	 * the list; message nodes add no key here.
	 */
	private final Set topKeys = new HashSet(2); // keys of topNodes for quick check

	private final VersionContext vc;

	private LanguageSettings ls;

	/**
	 * Never null: registerXsdReader replaces null with XsdReader.NOT.
	 */
	private XsdReader reader = XsdReader.NOT;

	private boolean isStructureEditable = false;

	private Map appInfoHandlers = null;

	// properties to adjust the behaviour of model creation
	private boolean createIntermediateNodesInvisible = true;
	private boolean makeGroupParticleInvisible = false;
	private boolean makeElementGroupsInvisible = false;
	private boolean doNotDisplaySapActionCode = false;
	private String elementFormDefault;
	private String attributeFormDefault;

	/**
	 * Package-visible counter for use by the model nodes.
	 */
	int nodeCount = 0;

	public static XsdModel createModel(VersionContext vc)
	{
		return new XsdModel(vc);
	}

	public static XsdModel createModel(VersionContext vc, LanguageSettings ls)
	{
		return new XsdModel(vc, ls);
	}

	public static XsdModel createModel(VersionContext vc, XsdGlobalKeyWithSchemas schemas)
	{
		XsdModel ret = createModel(vc);
		ret.getContainer().addSchemaContainer(schemas.getContainer());
		ret.addTopNode(schemas.getGlobalKey());
		return ret;
	}

	/**
	 * The invisibility flags must be set before addTopNode, because the node tree is built during
	 * that call and later changes do not affect it.
	 */
	public static XsdModel createModel(VersionContext vc, XsdGlobalKeyWithSchemas schemas,
			boolean createIntermediateNodesInvisible, boolean makeElementGroupsInvisible)
	{
		XsdModel ret = createModel(vc);
		ret.getContainer().addSchemaContainer(schemas.getContainer());

		// make mode available before addTopNode() builds the model
		ret.setCreateIntermediateNodesInvisible(createIntermediateNodesInvisible);
		ret.makeElementGroupsInvisible(makeElementGroupsInvisible);

		ret.addTopNode(schemas.getGlobalKey());
		return ret;
	}

	// *** create / set up ***

	private XsdModel(VersionContext vc)
	{
		this.vc = vc;
		this.ls = LanguageSettings.getLoginLanguage();
	}

	private XsdModel(VersionContext vc, LanguageSettings ls)
	{
		this(vc);
		this.ls = ls;
	}

	// *** get something ***

	public List getTopNodes()
	{
		return Collections.unmodifiableList(topNodes);
	}

	public SchemaContainer getContainer()
	{
		return container;
	}

	// *** influence creation ***

	public void setCreateIntermediateNodesInvisible(boolean createIntermediateNodesInvisible)
	{
		this.createIntermediateNodesInvisible = createIntermediateNodesInvisible;
	}

	public void makeGroupParticleInvisible(boolean makeGroupParticleInvisible)
	{
		this.makeGroupParticleInvisible = makeGroupParticleInvisible;
	}

	boolean createIntermediateNodesInvisible()
	{
		return createIntermediateNodesInvisible;
	}

	boolean makeGroupParticleInvisible()
	{
		return makeGroupParticleInvisible;
	}

	public void makeElementGroupsInvisible(boolean makeElementGroupsInvisible)
	{
		this.makeElementGroupsInvisible = makeElementGroupsInvisible;
	}

	boolean makeElementGroupsInvisible()
	{
		return makeElementGroupsInvisible;
	}

	public void doNotDisplaySapActionCode(boolean doNotDisplaySapActionCode)
	{
		this.doNotDisplaySapActionCode = doNotDisplaySapActionCode;
	}

	boolean doNotDisplaySapActionCode()
	{
		return doNotDisplaySapActionCode;
	}

	// *** manipulation of model ***

	public void setIsStructureEditable(boolean isStructureEditable)
	{
		this.isStructureEditable = isStructureEditable;
	}

	boolean isStructureEditable()
	{
		return isStructureEditable;
	}

	// *** registering ***

	/**
	 * Register callback for reading xsd.
	 */
	public void registerXsdReader(XsdReader reader)
	{
		if (reader == null) reader = XsdReader.NOT;
		this.reader = reader;
	}

	/**
	 * Register specialized appInfoHandler for the source it handles.
	 * A handler registered earlier for the same source is replaced.
	 */
	public void registerAppInfoHandler(XsdModelAppInfoHandler handler)
	{
		String source = handler.getSource();
		log.fine("Register " + handler + " for source " + source + " at " + this);
		if (appInfoHandlers == null) appInfoHandlers = new HashMap();
		Object old = appInfoHandlers.put(source, handler);
		if (old != null) log.warning("Registration of " + old + " at " + this + " for source " + source + " replaced by " + handler);
	}

	// *** filling content ***

	public XsdModelNode addTopNode(XsdGlobalKey key)
	{
		log.entering("addTopNode(" + key + ")");
		// Only checked when assertions are enabled; otherwise a duplicate key leads to two top
		// nodes for one key.
		assert !topKeys.contains(key) : "It is not allowed to have the same xsd key represented twice in  one model";
		Set locations = container.getLocations(key);
		XsdModelNode ret;
		// A key missing from the container still gets a top node, built empty, so the caller
		// always receives a node.
		if (locations.isEmpty())
		{
			ret = createEmptyTopModelNode(key);
		}
		else
		{
			// With several locations only the first one returned by the set is used.
			String location = (String) locations.iterator().next();
			XsdSchema schema = container.getSchema(location);
			XsdNode xsdNode = SchemaCollectServices.getGlobalNode(key, schema, true);
			ret = createTopModelNode(xsdNode, key);
		}
		// final contribution best after the creation to be sure not to have a corrupted model in case of a problem
		topNodes.add(ret);
		topKeys.add(key);
		log.exiting("addTopNode(" + key + ")");
		return ret;
	}

	/**
	 * One enhancement node covers both the attribute group and the element group of the same name;
	 * either part stays empty when its group is not found, and both keys are reserved in either
	 * case.
	 */
	public XsdModelNodeWithChildren addEnhancementTopNode(XName name)
	{
		log.entering("addEnhancementTopNode(" + name + ")");

		// category 6: attribute group, category 5: element group
		XsdGlobalKey attributeGroupKey = new XsdGlobalKey(name, 6);
		XsdGlobalKey elementGroupKey = new XsdGlobalKey(name, 5);
		assert !topKeys.contains(attributeGroupKey) : "It is not allowed to have the same xsd key represented twice in  one model";
		assert !topKeys.contains(elementGroupKey) : "It is not allowed to have the same xsd key represented twice in  one model";

		XsdModelEnhancement ret = new XsdModelEnhancement(this, name);

		Set attributeGroupLocations = container.getLocations(attributeGroupKey);
		if (!attributeGroupLocations.isEmpty())
		{
			String location = (String) attributeGroupLocations.iterator().next();
			XsdSchema schema = container.getSchema(location);
			XsdNode xsdNode = SchemaCollectServices.getGlobalNode(attributeGroupKey, schema, true);
			ret.attributes.fillContent((XsdAttributeGroup) xsdNode, Collections.EMPTY_MAP);
		}
		Set elementGroupLocations = container.getLocations(elementGroupKey);
		if (!elementGroupLocations.isEmpty())
		{
			String location = (String) elementGroupLocations.iterator().next();
			XsdSchema schema = container.getSchema(location);
			XsdNode xsdNode = SchemaCollectServices.getGlobalNode(elementGroupKey, schema, true);
			ret.elements.fillGroupContent((XsdGroup) xsdNode);
		}
		topNodes.add(ret);
		topKeys.add(attributeGroupKey);
		topKeys.add(elementGroupKey);

		log.exiting("addEnhancementTopNode(" + name + ")");

		return ret;
	}

	/**
	 * Message nodes are added without a key, so the duplicate check in addTopNode does not cover
	 * them.
	 */
	public XsdModelNodeWithChildren addMessageNode(XName name, XName topElement)
	{
		XsdModelNodeWithChildren ret = new XsdModelMessage(this, name, topElement);
		topNodes.add(ret);
		return ret;
	}

	// *** get node by id or path ***

	/**
	 * @return node specified by position (null if nothing was found)
	 */
	public XsdModelNode getNodeByPosition(XsdModelPosition position)
	{
		if (log.isLoggable(Level.FINEST)) log.finest("Determine node for position:\n" + position);
		return getNodeByIds(position.ids.iterator(), null, false);
	}


	/**
	 * Walks the id path one level per call; returns the node of the last id, null as soon as a
	 * level does not match, and null for an empty path.
	 */
	private XsdModelNode getNodeByIds(Iterator ids, XsdModelNode node, boolean allSteps)
	{
		if (!ids.hasNext()) return node;
		XsdModelId id = (XsdModelId) ids.next();
		// allSteps is never set at top level and, once true, stays true for every deeper level.
		if (node != null)    // for top node level stay with allSteps false
			// enables next node to be found with weak id overjump even when it is in a different location in the xsd (top nodes excluded)
			allSteps = allSteps || !id.overjumps() || !ids.hasNext();
		XsdModelNode next = getSubNodeById(node, id, allSteps);
		if (next == null) return null;
		return getNodeByIds(ids, next, allSteps);
	}

	/**
	 * Returns the matching child for id; with id.position n it takes the n-th match, otherwise the
	 * last match. Children temporarily made visible for the search are hidden again before
	 * returning.
	 */
	XsdModelNode getSubNodeById(XsdModelNode node, XsdModelId id, boolean allSteps)
	{
		List candidates;
		Set changeVisibility; // candidates made visible - to make them invisible again after getting the node
		if (node == null)
		{
			candidates = getTopNodes();
			changeVisibility = Collections.EMPTY_SET;
		}
		else
		{
			if (!(node instanceof XsdModelNodeWithChildren)) return null;
			XsdModelNodeWithChildren nd = (XsdModelNodeWithChildren) node;
			changeVisibility = nd.makeSubCandidatesVisible(allSteps);
			candidates = nd.getChildren();
		}
		XsdModelNode ret = null;
		int count = 0;
		for (Iterator cands = candidates.iterator(); cands.hasNext();)
		{
			XsdModelNode candidate = (XsdModelNode) cands.next();
			if (candidate.isId(id))
			{
				ret = candidate;
				count++;
			}
			// For example, position 2 stops at the second match; with position 0 the loop never
			// breaks, so the last match wins.
			if (id.position != 0 && count == id.position) break;
		}
		changeVisibility(changeVisibility);
		return ret;
	}

	/**
	 * Reverts the visibility of the specified nodes.
	 */
	static void changeVisibility(Set toChange)
	{
		for (Iterator changes = toChange.iterator(); changes.hasNext();)
		{
			XsdModelNodeWithChildren change = (XsdModelNodeWithChildren) changes.next();
			change.setVisibility(!change.isVisible());
		}
	}

	/**
	 * Searches the node specified by the xpath among the top nodes.
	 */
	public XsdModelNode getNodeByPath(SimpleXPath xpath)
	{
		return getNodeByPath(getTopNodes(), xpath);
	}

	/**
	 * Searches the node specified by the xpath. If not all top directory nodes
	 * have the same namespace they have to be filtered out when calling this
	 * method. 
	 */
	static final XsdModelNode getNodeByPath(List nodeList, SimpleXPath xpath)
	{
		return getNodeByPath(nodeList, xpath.getNames().iterator(), xpath.specifiesAttribute());
	}

	/**
	 * Only the last name may match an attribute, and only when the xpath asks for one; every
	 * earlier name must match an element. Only the first candidate with a matching name is
	 * followed, and an empty path gives null.
	 */
	private static XsdModelNode getNodeByPath(List nodeList, Iterator names, boolean isAttribute)
	{
		if (!names.hasNext()) return null;
		XName name = (XName) names.next();
		boolean searchForAttribute = isAttribute && !names.hasNext();

		for (Iterator nodes = nodeList.iterator(); nodes.hasNext();)
		{
			XsdModelNode candidate = (XsdModelNode) nodes.next();
			if ((searchForAttribute ? !(candidate instanceof XsdModelAttribute) : !(candidate instanceof XsdModelElement)) || !name.equals(candidate.getName()))
				continue;
			if (!names.hasNext()) return candidate;

			XsdModelElement element = (XsdModelElement) candidate; // intermediate nodes are elements only
			Set changeVisibility = element.makeSubCandidatesVisible(false);
			XsdModelNode ret = getNodeByPath(element.getChildren(), names, isAttribute);
			changeVisibility(changeVisibility);
			return ret;
		}
		return null;
	}

	// *** get schema ***

	/**
	 * Writes new schema from the represented model
	 */
	public XsdSchema getSchema(String targetNamespace)
	{
		XsdSchema ret = new XsdSchema();
		if (targetNamespace != null) ret.setTargetNamespaceUri(targetNamespace);
		
		setSchemaQualifyAttributes(ret);
		
		for (Iterator tops = topNodes.iterator(); tops.hasNext();)
		{
			XsdModelNodeWithChildren node = (XsdModelNodeWithChildren) tops.next();
			if (targetNamespace == null)
			{
				targetNamespace = node.getName().getUri();
				ret.setTargetNamespaceUri(targetNamespace);
			}
			node.addToSchema(ret);
		}
		return ret;
	}

	/**
	 * Only the value "qualified" is written; any other value leaves the schema default unchanged.
	 * A failure is logged and does not stop the schema from being built.
	 */
	private void setSchemaQualifyAttributes(XsdSchema ret)
	{
		try 
		{
			if ("qualified".equals(elementFormDefault))
			{
				ret.setElementFormDefault("qualified");
			}
		}
		catch (XsdException e) 
		{
			log.warning("problem in setting element form default" + e);
		}
		
		try
		{
			if("qualified".equals(attributeFormDefault))
			{
				ret.setAttributeFormDefault("qualified");
			}
		}
		catch (XsdException e) 
		{
			log.warning("problem in setting attribute form default" + e);
		}
	}

	// *** get something

	/**
	 * @return whether model represents a simple type (a single type node without children)
	 */
	public boolean representsSimpleType()
	{
		if (topNodes.size() != 1) return false;
		XsdModelNode node = (XsdModelNode) topNodes.get(0);
		if (!(node instanceof XsdModelType)) return false;
		// type has no children
		return !((XsdModelType) node).getTypeRef().hasChildren();
	}

	// *** package private methods/ API for model nodes ***

	VersionContext getVersionContext()
	{
		return vc;
	}

	/**
	 * Creates top level node. Used when the requested xsd is not found in the schema.
	 */
	private XsdModelNode createEmptyTopModelNode(XsdGlobalKey key)
	{
		log.fine("Create empty top element node for " + key);
		XName name = key.getXName();
		switch (key.getCategory())
		{
			case -1:
				XsdModelType ret = new XsdModelType(this, name);
				ret.fillTypeContent(null);
				return ret;
			case 1:
				return new XsdModelElement(this, name);
			case 5:
				return new XsdModelElementGroup(this, name);
			case 6:
				return new XsdModelAttributeGroup(this, name);
			default:
				throw new InvalidCallException(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_exceptions.INVALID", new Object[] { key }));
		}
	}

	/**
	 * Creates top level nodes.
	 */
	private XsdModelNode createTopModelNode(XsdNode node, XsdGlobalKey key)
	{
		log.fine("Create top element node for " + key + " from " + node);
		XName name = key.getXName();
		XsdModelNode ret = null;
		if (node instanceof XsdElement) ret = createTopElementNode((XsdElement) node, name);
		if (node instanceof XsdAttributeGroup) ret = createTopAttributeGroupNode((XsdAttributeGroup) node, name);
		if (node instanceof XsdGroup) ret = createTopElementGroupNode((XsdGroup) node, name);
		if (node instanceof XsdTypeDef) ret = createTopTypeNode((XsdTypeDef) node, name);
		if (ret == null) throw new InvalidCallException(new BabelMessage("com.sap.aii.ib.core.xsd.model.rb_exceptions.INVALID", new Object[] { node }));
		ret.description.extractDescription(node);
		log.fine("Return top model node " + ret);
		return ret;
	}

	private XsdModelElement createTopElementNode(XsdElement element, XName name)
	{
		XsdModelElement ret = new XsdModelElement(this, name);
		ret.fillTypeContent(element);
		return ret;
	}

	private XsdModelAttributeGroup createTopAttributeGroupNode(XsdAttributeGroup attGroup, XName name)
	{
		XsdModelAttributeGroup ret = new XsdModelAttributeGroup(this, name);
		ret.fillList(attGroup.getAttributes(), Collections.EMPTY_MAP);
		return ret;
	}

	private XsdModelElementGroup createTopElementGroupNode(XsdGroup group, XName name)
	{
		XsdModelElementGroup ret = new XsdModelElementGroup(this, name);
		ret.fillGroupContent(group);
		return ret;
	}

	private XsdModelType createTopTypeNode(XsdTypeDef type, XName name)
	{
		XsdModelType ret = new XsdModelType(this, name);
		ret.fillTypeContent(type);
		return ret;
	}

	/**
	 * Resolves the global node for the key; if its schema is not yet in the container,
	 * it is read via the registered reader.
	 */
	XsdNode readNode(XsdGlobalKey key, XiReference reference)
	{
		return readNode(key, reference, false);
	}

	/**
	 * Resolves the global node for the key. If recursive read is allowed
	 * (e.g. extend complex type) top level nodes are not taken from the model but searched in the container or read.
	 */
	XsdNode readNode(XsdGlobalKey key, XiReference reference, boolean recursive)
	{
		if (key == null) return null;

		XsdSchema schema;
		if (isStructureEditable() && topKeys.contains(key) && !recursive) // search locally and access this for reference node
		{
			schema = getSchema(key.getTargetNamespace());
		}
		else
		{
			SchemaContainer container = getContainer(); // search in existing nodes and get reference node in a different schema
			Set locations = container.getLocations(key);
			if (locations.isEmpty())
			{
				// The schema cache property is on unless set to false; only then is the key-aware
				// read used.
				if (!PropertyUtil.getBooleanProperty("com.sap.aii.schemaCache.On", true))
				{
					schema = readSchema(reference);
				}
				else
				{
					schema = readSchema(reference, key);
				}
				// schema is not part of the model - put it in the container
				if (schema == null) return null; // no schema found for requested global node
				// Both readSchema variants have already added the schema to the container, so it
				// is added again here.
				container.addSchema(null, schema);
			}
			else
			{
				String location = (String) locations.iterator().next();
				schema = container.getSchema(location);
			}
		}
		return SchemaCollectServices.getGlobalNode(key, schema, true);
	}

	/**
	 * @param reference input for xsd reader
	 * @return schema or null
	 */
	private XsdSchema readSchema(XiReference reference)
	{
		if (reference == null) return null; // no read is possible

		log.fine("Use " + reader + " to read schema for " + reference);
		XsdSchema ret = reader.readSchema(reference, ls);
		container.addSchema(null, ret);
		return ret;
	}
	
	/**
	 * Any result is merged into the container and the schema holding the key is returned.
	 * NotFoundException gives null, and the other failures become runtime exceptions.
	 */
	private XsdSchema readSchema(XiReference reference, XsdGlobalKey key)
	{
		if (reference == null) return null; // no read is possible

		log.fine("Use " + reader + " to read schema for " + reference);

		// XsdReader expects a XsdRead for input and returns a SchemaContainer
	
		try 
		{
			SchemaContainer readResult = reader.read(new XsdRead(reference, new XsdGenerationControl(ls)));
			
			if (readResult == null) return null;
			
			container.addSchemaContainerAndCalculateNewLocations(readResult);
			
			Set readLocations = readResult.getLocations(key);
			
			return readResult.getSchema((String) readLocations.iterator().next());
		}
		// not found: no schema is returned
		catch (NotFoundException nfe)
		{
			return null;
		}
		catch (ResourceException e) 
		{
			throw new BaseRuntimeException(e);
		}
		catch (ObjectAccessException e) 
		{
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Never returns null, so callers can look up handlers without a null check.
	 */
	Map getAppInfoHandlers()
	{
		if (appInfoHandlers == null) return Collections.EMPTY_MAP;
		return appInfoHandlers;
	}

	
	public void setElementFormDefault(String elementFormDefault)
	{
		this.elementFormDefault = elementFormDefault;
	}
	
	public String getElementFormDefault()
	{
		return this.elementFormDefault;
	}
	
	
	public void setAttributeFormDefault(String attributeFormDefault)
	{
		this.attributeFormDefault = attributeFormDefault;
	}
	
	public String getAttributeFormDefault()
	{
		return this.attributeFormDefault;
	}
}
