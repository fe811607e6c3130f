package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.condition.ContextObjectUtils;
import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.XiObjectManipulator;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.MsgResource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyListener;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentExpression;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentMandatory;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.text.TextObject;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * 
 * The superclass of all modelling elements
 *
 */
public abstract class BpModellingElement implements PropertyListener, Serializable
{
    protected static final String RB_CHECK = "com.sap.aii.ib.bom.bpm.rb_check.";

    protected static final String RB_LABEL = "com.sap.aii.ib.bom.bpm.rb_labels.";

    protected static final String MSG_WHERE_USED_ELEMENT = RB_CHECK + "WHERE_USED_ELEMENT";

    protected static final String MSG_WHERE_USED_CRL = RB_CHECK + "WHERE_USED_CRL_USE";

    protected static final String PROPCHECK_EXPRESSION = "CheckExpression";

    protected static final String PROPCHECK_CONDITION = "CheckCondition";

    /**
     * Flag, indicating whether this instance is newly loaded from a repository.
     */
    protected boolean isLoad;

    /** Hashtable with externsive properties. */
    protected Hashtable localProperties;

    /** Property array. */
    protected PropertySet properties;

    /** The type of this modelling element. */
    protected String type;

    /** A modelling id. Is used by the many classes of the business process engine instead of the
     * expensive time stamps used by the XI repository. */
    protected int modId;

    protected BpStepType parent = null;

    protected BpFactory factory  =null; 

    protected ContextObjectUtils coUtils;

    protected boolean propertiesChanged = false;

    protected boolean propertiesExport = false;

    private static PropertyValueFilter filterPropDescr;
    
    static {
    	filterPropDescr = new PropertyValueFilter();
    	filterPropDescr.setMaxLength(new Integer(250));
    }
    
    public BpModellingElement()
    {
	//initialize properties
	localProperties = new Hashtable();
	properties = new PropertySet(getMsgResource());
	properties.setListener(this);
	
	// Every element gets a Description property whose value is limited to 250 characters by the
	// shared filter.
	Property prop = new Property("Description","", "TEXT_DESCR", getMsgResource());
	prop.setValueFilter(filterPropDescr);
	properties.addProperty(prop);
	

    }

    /** Raise an event from the event manager of this process.
    *@param event the event to be raised. */
    protected void raiseEvent(BpModelEvent event)
    {
	//redirect the event to the associated XI process.
	assert factory != null && factory.getXiProcess() != null : "BpModellingElement:protected void raiseEvent(BpModelEvent event) failed";
	factory.getXiProcess().getEventManager().raiseEvent(event);
    }

    /** Get the type of this modelling element.
     * @return the type */
    public String getType()
    {
	return type;
    }

    /** Get the displayable text of this modelling element.
    *@return the text of the modelling element. */
    public String getText()
    {
	return ""; //$NON-NLS-1$
    }

    /** Get the message ressource bundle for this model element.
     * @return the message resource */
    protected MsgResource getMsgResource()
    {
	return new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.");
    }

    /** Set the modelling id of this element. Call only once to avoid errors!
    *@param modId the id to set. */
    protected void setModId(int modId)
    {
	this.modId = modId;
    }

    /** Get the modelling id of this element.
    *@return the id. */
    public int getModId()
    {
	return this.modId;
    }

    /** Find the id as a string.
    *@return the string representation of the id. */
    public String getModIdString()
    {
	return new Integer(modId).toString();
    }

    public void setParent(BpStepType parent)
    {
	this.parent = parent;
    }

    public BpStepType getParent()
    {
	return this.parent;
    }

    /** Return an iterator which iterates over a vector with all global properties.
    *@return the iterator. */
    public Iterator getProperties()
    {
	//global properties must always have been refreshed
	propertiesChanged = false;
	return properties.getIterator();
    }

    /** Get a property by name.
    *@param name
    *@return the property */
    public Property getProperty(String name)
    {
	return properties.getProperty(name);
    }

    /** Return an iterator which iterates over a vector with all global and local properties.
     * @param includeHidden
     * @return the iterator. */
    public Iterator getProperties(boolean includeHidden)
    {
	//include local properties?
	if (!includeHidden)
	    return getProperties();

	//global properties as vector for combination with local properties
	Vector props = new Vector();
	Iterator it = getProperties();
	while (it.hasNext())
	    props.add(it.next());

	//fill local properties
	String[] names = getPropertyNames();
	for (int i = 0; i < names.length; i++)
	{
	    Property prop = getLocalProperty(names[i]);
	    if (prop == null)
		continue;
	    // A local property that is also among the global properties is listed only once.
	    if (!props.contains(prop))
		props.add(prop);
	}

	return props.iterator();
    }

    /** Get a property by name.
     * @param name
     * @param includeHidden
     * @return the property */
    public Property getProperty(String name, boolean includeHidden)
    {
	//second synonym for getLocalProperty

	Property prop = getProperty(name);
	if (!includeHidden)
	    return prop;

	// Global properties take precedence; a local property is used only when no global one has this
	// name.
	if (prop == null)
	    prop = getLocalProperty(name);
	return prop;
    }

    /** Fetch name of all existing local properties.
     * @return the names. */
    protected String[] getPropertyNames()
    {
	// Default implementation, to be overloaded.
	return new String[] {};
    }

    /** Get a local property by name.
    *@param name
    *@return the local property. */
    protected Property getLocalProperty(String name)
    {
	Object obj = localProperties.get(name);
	if (obj != null)
	    return (Property) obj;
	return null;
    }

    /** Refresh properties.  */
    public void refreshProperties()
    {
	//to be overloaded
    }

    /** Refresh individual element of the property list.
    *@param multilinePropName the toplevel name of the element in the property list to be refreshed.
    *The refresh normaly changes the names of the linked objects. */
    protected void refreshProperty(String multilinePropName)
    {

    }

    /** Check, whether properties have been changed since the last refresh.
    *@return true if changed. */
    public boolean propertiesChanged()
    {
	return propertiesChanged;
    }

    /** This method checks whether a given container element is referenced
    *by this element. Results will be returned in form of a CheckResult
    *object.
    *@param elemName The name of the container element which may be referenced
    *       in any expressions in this element.
    *@param whereUsedList The check result to which the results will be appended.
    *@return TRUE if the container element is used by this element */
    public boolean whereUsedElement(String elemName, ICheckResult whereUsedList)
    {
	Query query = new Query(this);
	Vector propVector = query.getPropertiesForCntElement(elemName);
	//produce log entries
	if (!propVector.isEmpty())
	{
	    // One INFO message is appended per element, however many of its properties use the
	    // container element.
	    CheckMessage message = new CheckMessage(new BabelMessage(MSG_WHERE_USED_ELEMENT, new Object[] { elemName,
		        getText() }));
	    message.setSeverity(Level.INFO);
	    message.setErrorLocation(new BpNavigationTarget(this));
	    whereUsedList.append(message);
	    return true;
	}
	return false;
    }

    /** This method checks whether a given correlation name is used
    *by this element. Results will be returned in form of a CheckResult
    *object.
    *@param crlName The name of the correlation which may be used
    *       in any correlation definitions in this element.
    *@param whereUsedList the check result. Warnings will be appended
    *concerning every correlation, which is related to the crl name.
    *@return TRUE if the correlation has been found. */
    public boolean whereUsedCorrelation(String crlName, ICheckResult whereUsedList)
    {
	Query query = new Query(this);
	Vector propVector = query.getPropertiesForCorrelation(crlName);
	if (!propVector.isEmpty())
	{
	    // One INFO message is appended per element, however many of its properties use the
	    // correlation.
	    CheckMessage message = new CheckMessage(new BabelMessage(MSG_WHERE_USED_CRL, new Object[] { crlName,
		        getText() }));
	    message.setSeverity(Level.INFO);
	    message.setErrorLocation(new BpNavigationTarget(this));
	    whereUsedList.append(message);
	    return true;
	}
	return false;
    }

    protected void setFactory(BpFactory factory)
    {
	this.factory = factory;
    }

    /** Get a reference to the business process.
    *@return the business process. */
    public BusinessProcess getXiProcess()
    {
	return factory.getXiProcess();
    }

    protected void init()
    {
	// Automatically initialize all properties of this modelling element.
	Iterator it = getProperties();
	while (it.hasNext())
	{
	    Property prop = (Property) it.next();
	    prop.init();
	}
    }

    protected void cleanup()
    {
	// Automatically cleanup all properties of this modelling element.
	Iterator it = getProperties();
	while (it.hasNext())
	{
	    Property prop = (Property) it.next();
	    prop.cleanup();
	}
    }

    /** Reactions on lifecycle-events:
    *1) Creation, 2) Loading, 3) Removal.
    *Normally, this methode will be called by the associated modelling
    *element, which can be captured with getParent and cast to some extention
    *of BpmModellingElement. All necessary checks in advance are done by the 
     *factory.
     */
    protected void onCreate()
    {
	factory.registerModellingElement(this);
    }

    protected void onLoad()
    {
	factory.registerModellingElement(this);
	setLoad(true);
    }

    /**
     * @param isLoad The isLoad to set.
     */
    protected void setLoad(boolean isLoad)
    {
	this.isLoad = isLoad;
    }

    /**
     * @return Returns the isLoad.
     */
    protected boolean isLoad()
    {
	return isLoad;
    }

    protected void onInsert()
    {
	factory.registerModellingElement(this);
	init();
    }

    protected void onRemove()
    {
	factory.unregisterModellingElement(this);
	cleanup();
    }

    /** Is called, when the value of a property has been changed. */
    public void onPropertyChanged(Property property)
    {
    }

    /** Return an iterator which iterates over a vector with properties, which need export.
    *In BOM context this means, that all expressions have to be exported as paths.
    *@return the iterator to iterate over properties. */
    public Iterator getPropertiesExport()
    {
	//mark models for property export
	propertiesExport = true;

	//get iterator with properties
	Iterator propIterator = getProperties();

	//reset flag
	propertiesExport = false;

	return propIterator;
    }

    /** Helper method for import which is implemented by all modelling element classes.
    *In principle this method creates new instances of the property-class with type
    *paramType and a given name. This "template" property object is to be filled elsewhere with values.
    *The method is necessary since every BPM class must handle its own properties...
    *@param line a *.bdt-format property information line to extract the values.
    *@return the element. */
    public Property initProperty(Property.RelationalLine line)
    {
	return null;
    }

    /** Helper method for import which is implemented by specific transition objects only.
     * @param trans 
     * @param line 
     * @return the element */
    public Property initProperty(BpTransition trans, Property.RelationalLine line)
    {
	return null;
    }

    /** Clone the properties from this object to the object modClone and insert
     * them to the corresponding property vector.
     * @param modClone The clone, where the properties will be written to. */
    protected void cloneProperties(BpModellingElement modClone)
    {
	// Iterate over the original properties...
	Iterator propsIterator = getProperties();

	// Iterate.
	while (propsIterator.hasNext())
	{
	    Property prop = (Property) propsIterator.next();

	    // Find the relative property in the cloned object via name.
	    Property propClone = modClone.getProperty(prop.getName());

	    // Create missing clone property, if necessary.
	    if (propClone == null)
	    {
		// Create a new property of correct type in cloned object.
		Property.RelationalLine line = new Property.RelationalLine();
		line.name = prop.getName();
		line.propType = prop.getType();
		if (prop.getValue() instanceof String)
		    line.value = (String) prop.getValue();
		propClone = modClone.initProperty(line);
		if (propClone != null)
		    // Add property clone to cloned object.
		    modClone.properties.addProperty(propClone);
	    }
	    // Assign property values if clone is compatible.
	    if (propClone != null)
	    {
		prop.clone(propClone);
	    }
	}
    }

    /** The container assignment is based on a link to the container as value of some property.
    *In copy, export and import operations the links need updating.
    *@param prop
    *@param cont */
    protected void assignExprContainer(Property prop, Container cont)
    {
	// The property value must be an Expression, or a ClassCastException is thrown.
	Expression expr = (Expression) prop.getValue();
	if (expr.getRefContainer() != cont)
	{
	    expr.setRefContainer(cont);
	}
    }

    /** Collect all modelling elements in the dependency tree of this modelling element.
     * @param modElementVector */
    protected void collectModellingElements(Vector modElementVector)
    {
	//call from other classes is only done once, therefore check for doublets immediately
	//every call to a BpModellingElement got its own local vector of objects in order to
	//save time for checks against the complete collection of xi objects
	if (modElementVector.contains(this))
	    return;
	modElementVector.add(this);
    }

    /** Collect all xi links in the dependency tree of this modelling element.
     * @param xiLinkVector */
    protected void collectIfsXiLinks(Vector xiLinkVector)
    {
    }

    /** Collect all xi links in the dependency tree of this modelling element.
    *The collection does reflect once more, whether a connection in a process / sync model exists.
    *The contrast to BpModellingElement :: collectIfsXiLinks is, that this method stores all those
    *links too, that point to missing process elements, whereas collectIfsXiLinks stores just the
    *links to existing objects.
    *@param xiLinkVector a vector for the results.
    *@param linkType the type of links to be collected. */
    protected void collectXiLinks(Vector xiLinkVector, int linkType)
    {
    }

    /** A small utility method which adds a xi link object to a vector. Is intended for the
    *sake of automatism in the process objects.
    *@param xiLinkVector the vector to which the links will be added.
    *@param xiRef the reference whose key and context will be added. */
    protected void collectToVector(Vector xiLinkVector, XiReference xiRef)
    {
	XiReference xiRefKey;

	//check args
	if (xiLinkVector == null || xiRef == null)
	    return;

	// The vector holds only the key-and-context form of a reference, so references that differ in
	// other data are added once.
	xiRefKey = xiRef.getKeyAndContext();

	//add the object
	if (!xiLinkVector.contains(xiRefKey))
	    xiLinkVector.add(xiRefKey);
    }

    /** Add mandatory property agent to the propertyset.
     * @param prop
     * @param ressource */
    protected void addPropCheckMandatory(Property prop, String ressource)
    {
	// Construct and add agent.
	CheckAgent checkAgent = new CheckAgentMandatory(new BpNavigationTarget(this));
	checkAgent.setSeverity(Level.ERROR);
	checkAgent.setMessageRessource(new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.", ressource));
	prop.addCheckAgent(checkAgent);
	prop.setMandatory(true);
    }

    /** Add an expression agent to the propertyset.
     * @param prop */
    protected void addPropCheckExpression(Property prop)
    {
	CheckAgent checkAgent = new CheckAgentExpression(new BpNavigationTarget(this));
	checkAgent.setSeverity(Level.ERROR);
	prop.addCheckAgent(checkAgent);

    }

    /** Add a condition agent to the property set.
     * @param prop */
    protected void addPropCheckCondition(Property prop)
    {
	CheckAgent checkAgent = new PropCheckAgentCondition(this);
	checkAgent.setSeverity(Level.ERROR);
	prop.addCheckAgent(checkAgent);
    }

    /** Helper method for creating a message.
    *@param result to this result.
    *@param key corresponding to this message key string.
    *@param params using this array of message parameters.
    *@param level using this severity level. */
    protected void appendCheckMessage(ICheckResult result, String key, Object[] params, Level level)
    {
	CheckMessage message = new CheckMessage(new BabelMessage(key, params));
	message.setSeverity(level);
	message.setErrorLocation(new BpNavigationTarget(this));
	result.append(message);
    }

    /** Remove mandatory property agent to the propertyset.
     * @param prop  */
    protected void removePropCheckMandatory(Property prop)
    {
	// The literal must match the agent id used by CheckAgentMandatory.
	prop.removeCheckAgent("CheckMandatory");
	prop.setMandatory(false);
    }

    /** Helper query, which returns the reference string associated with
    *the reference object xiRef.
    *For details, please consult the docu of ReferenceBuffer.
    *@param xiRef the reference object.
    *@return the reference code. */
    protected String getXiRefCode(XiReference xiRef)
    {
	return factory.getXiProcess().getXiReferenceCode(xiRef);
    }

    /** Uses the xiref query buffer to provide an image of the reference buffer.
    *This image is actively maintained during real time reference queries.
    *@return the reference query image. */
    protected BpmXiReferenceQuery getXiRefQuery()
    {
	Hashtable buffer = factory.getXiProcess().getXiReferenceQueryBuffer();
	// Each call gets an implementation from the provider and points it at the process buffer, with
	// buffering switched on.
	BpmXiReferenceQuery query = BpmXiReferenceQueryProvider.getImplementation();
	query.setBuffer(buffer);
	query.setBufferActive(true);
	return query;
    }

    /** The query extracts certain objects out of the context of a BpModellingElement.
    *The queried objects themselves are expecially oriented at expressions.
    *As expressions will be hold within properties, the object search often refers to
    *properties. 
     */
    protected static class Query implements Serializable
    {
        private static final long serialVersionUID = 1L;

        private BpModellingElement modElement = null;

	protected Query(BpModellingElement modElem)
	{
	    this.modElement = modElem;
	}

	/** Recursively find properties specified by type and insert them to vector.
	 * @param propVector  
	 * @param propIterator 
	 * @param propType */
	protected void findProperties(Vector propVector, Iterator propIterator, String propType)
	{
	    // Iterate over all properties of this modelling element...
	    while (propIterator.hasNext())
	    {
		Property prop = (Property) propIterator.next();

		// Master? If so, add it to vector.
		if (prop.getListener() == this.modElement && prop.getType().equals(propType))
		    propVector.add(prop);

		// Is this a propertyset? If so, recurse into descendants.
		if (prop.isPropertySet())
		{
		    PropertySet propSet = (PropertySet) prop;
		    findProperties(propVector, propSet.getIterator(), propType);
		}
	    }
	}

	/** This method finds all expression properties within a modelling element
	 * that make use of the container element "elemName".
	 * @param elemName The name of the element that is in question.
	 * @return The vector of properties that use the container
	 *          element and therefore have expressions performing on it. */
	protected Vector getPropertiesForCntElement(String elemName)
	{
	    // The resulting property vector,...
	    Vector resultProperties = new Vector();
	    // ...the vector with all expression properties of the model,
	    Vector exprProperties = new Vector();

	    // Preconditions: Modelling node children?
	    if (this.modElement.getModId() == 1) // id = 1 is modelling node.
		return resultProperties;

	    // Preconditions: Elements target given?
	    if (elemName == null || elemName != null && elemName.length() == 0)
		return resultProperties;

	    // Find all convertible properties in this model, ...
	    Property prop;
	    Iterator propIterator;
	    // 1) expression properties, ...
	    findProperties(exprProperties, this.modElement.getProperties(), "EXPR");

	    // Look into each expression of every property for the occurance of the target element.
	    propIterator = exprProperties.iterator();
	    while (propIterator.hasNext())
	    {

		prop = (Property) propIterator.next();
		Expression[] exprArray = null;
		Expression expr;
		// Work on expression or functional expression properties
		if (prop.isMultiline())
		    exprArray = (Expression[]) prop.getValue(); // multiline properties have
		// ...arrays of expressions
		else
		{
		    expr = (Expression) prop.getValue();
		    exprArray = new Expression[1];
		    exprArray[0] = expr;
		}
		if (exprArray != null)
		{
		    ContainerElement elem = null;
		    Iterator elemIterator;
		    boolean propAdded = false;
		    for (int i = 0; i < exprArray.length; i++)
		    {
			elemIterator = exprArray[i].getRefElements();
			while (elemIterator.hasNext())
			{
			    elem = (ContainerElement) elemIterator.next();
			    if (elem != null)
			    {
				// Names match case-insensitively, and each property is added at most once.
				if (elem.getName().equalsIgnoreCase(elemName))
				{
				    resultProperties.add(prop);
				    propAdded = true;
				    break;
				}
			    }
			}
			if (propAdded)
			    break;
		    }
		}

	    }

	    
	    // 2) condition properties
	    Vector condProperties = new Vector();
	    findProperties(condProperties, this.modElement.getProperties(), "CONDITION");
	    
	    // Look into each condition of every property for the occurance of the target element.
	    propIterator = condProperties.iterator();
	    while (propIterator.hasNext())
	    {

		prop = (Property) propIterator.next();
		Condition cond = null;
		if (prop.getValue() instanceof Condition)
		    cond = (Condition)prop.getValue();
		if (cond == null)
		    continue;
		    
		ContainerElement elem = null;
		Iterator elemIterator;
		
		// Conditions are searched through the parent variables their data manager reports as used.
		elemIterator = cond.getDataManager().findUsedParentVariables().iterator();
		while (elemIterator.hasNext())
		{
		    elem = (ContainerElement) elemIterator.next();
		    if (elem != null)
		    {
			if (elem.getName().equalsIgnoreCase(elemName))
			{
			    resultProperties.add(prop);
			    break;
			}
		    }
		}
		    
		
	    }
	    
	    
	    

	    return resultProperties;
	}

	/** Find all properties of type crl definition of this object and look if they use
	 * the correlation crlName.
	 * @param crlName The name of the correlation in question.
	 * @return the vector of properties within this object. */
	protected Vector getPropertiesForCorrelation(String crlName)
	{
	    // The resulting property vector,...
	    Vector resultProperties = new Vector();
	    // ...the vector with all crl def- properties of the model,
	    Vector crlProperties = new Vector();

	    // Preconditions: Modelling node children?
	    if (this.modElement.getModId() == 1) // id = 1 is definition node.
		return resultProperties;

	    // Preconditions: Correlation name given?
	    if (crlName == null || crlName != null && crlName.length() == 0)
		return resultProperties;

	    Property prop;

	    // Find all credef properties in this model,...
	    findProperties(crlProperties, this.modElement.getProperties(), "CRLDEF");

	    // Look into each crl def- property for the occurance of the target correlation.
	    Iterator propIterator = crlProperties.iterator();
	    while (propIterator.hasNext())
	    {

		prop = (Property) propIterator.next();
		String[] crlNameArray = null;
		String crl;
		// Work on expression or functional expression properties
		if (prop.isMultiline())
		    crlNameArray = (String[]) prop.getValue(); // multiline properties have
		// ...arrays of crl def
		else
		{
		    crl = (String) prop.getValue();
		    crlNameArray = new String[1];
		    crlNameArray[0] = crl;
		}
		if (crlNameArray != null)
		    for (int i = 0; i < crlNameArray.length; i++)
		    {
			// Names match case-insensitively; a multiline property listing the correlation several
			// times is added once per match.
			if (crlName.equalsIgnoreCase(crlNameArray[i]))
			    resultProperties.add(prop);
		    }

	    }

	    return resultProperties;
	}

    }

    /** Check agent, which validates the condition held by a property. 
     * 	
     */
    protected static class PropCheckAgentCondition extends CheckAgent
    {
        private static final long serialVersionUID = 1L;

        /** Constructor
	 * @param elem */
	protected PropCheckAgentCondition(BpModellingElement elem)
	{
	    super(new BpNavigationTarget(elem));
	    agentId = "CheckCondition";
	}

	/** Performs consistency checks on the condition within the referenced property. */
	public boolean check(Property prop, int index, ICheckResult checkResult)
	{
	    ICheckResult localResult = new CheckResult();
	    boolean result = true; // Success default.
	    // Multiline properties and initial conditions are not checked, and the result then comes
	    // from an empty local result.
	    if (!prop.isMultiline())
	    {
		Condition cond = (Condition)prop.getValue();
		if (cond != null)
		    if (!cond.isInitial())
			cond.check(localResult, getNavigationTarget());
	    }

	    // Interpret the ICheckResult.
	    result = isValidResult(localResult);
	    // Forward local results
	    moveCheckResult(localResult, checkResult);

	    return result;
	}

    }
    

    /**
     * This method returns modellingelement's id (string)
     * @return BpModellingElement.getModIdString()
     */
    public String getId()
    {
    	return getModIdString();
    }

    /**
     * This method returns register properties (PropertySet)
     * @return registered properties
     */
    public PropertySet getRegisteredProperties()
    {
        return this.properties;
    }
    
    /**
     * This method returns the description text stored under the given key.
     * If no text is found and no language is loaded, the languages of the
     * text object are searched for the key.
     * @param key the text key
     * @return the description or null if none was found
     */
    public String getDescription(String key){
        
        String l_desc = factory.getXiProcess().getText(key);
        
        // Other languages are searched only when the process text is missing and no language is
        // loaded; the first language yielding the key wins, in the text object's set order.
        if (l_desc == null && factory.getXiProcess().getLoadedLanguage()==null)
        {
            XiObjectManipulator l_xiobjmp = XiObjectManipulator.getInstanceOf(this);
            TextObject l_textObject = l_xiobjmp.getTextObject(factory.getXiProcess());
            Set languages = l_textObject.getLanguages();
            
            if (languages!=null && !languages.isEmpty())
            {
                for (Iterator ite = languages.iterator(); ite.hasNext();)
                {
                    l_desc = l_textObject.getText((Language)ite.next(), key);
                    if (l_desc != null)
                        break;
                }
            }
        }
        
        return l_desc;
    }
    
    public void setDescription(String key, String description) {
        factory.getXiProcess().setText(key, description);
    }
    
}
