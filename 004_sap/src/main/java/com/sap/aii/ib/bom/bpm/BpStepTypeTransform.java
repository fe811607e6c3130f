package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.ITextSource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.bom.mapping.SplitMergeAttributes;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * A TRANSFORM step transforms information from its multiple input context
 * to its multiple output context using an Integration Builder mapping
 * program.
 */
public class BpStepTypeTransform extends BpStepTypeSimple {
	private static final long serialVersionUID = 42L;

	private Hashtable mappingProperties = new Hashtable();
	private boolean propsInitialized = false;

	private static final String MAP_PARAMS_IN  = "in";
	private static final String MAP_PARAMS_OUT = "out";
	private static final String MSG_MAP_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_MAPPING_MISSING";
	private static final String MSG_MAP_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_MAPPING_NOT_FOUND";		
	private static final String MSG_MAP_PARAM_IN_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_PARAM_IN_MISSING";
	private static final String MSG_MAP_PARAM_OUT_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_PARAM_OUT_MISSING";
	private static final String MSG_EXCP_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_EXCP_NOT_FOUND";	
	private static final String MSG_EXCP_NOT_CAUGHT = "com.sap.aii.ib.bom.bpm.rb_check.EXCP_NOT_CAUGHT";

	private static final String PROPCHECK_MAPPING    = "CheckTransformMapping";	
	private static final String PROPCHECK_MAPPING_PARAM  = "CheckTransformMappingParam";

	private static final String MSG_MAP_INCOMPATIBLE = "com.sap.aii.ib.bom.bpm.rb_check.TRANS_MAPPING_INCOMPATIBLE";
	
	private static final Logger logger = Logger.getLogger(BpStepTypeTransform.class.getName());


	private static final int INDEX_PROPERTY_TX = 3;
	private PropertyValueFilter excpFilter = new PropertyValueFilter();
    private boolean loadedTxProperty;
	
	
	// collect the properties coming from the XiReference query
	private Hashtable<String, PropertySet> extraParameters = new Hashtable<String, PropertySet>();
	

	/** Constructor */
	public BpStepTypeTransform() {
		type = "TRANSFORM";

		Property prop = null;
		PropertySet propSet = null;

			// Mapping
			prop = new Property("TransformProgram", null, "XILINKMAP", getMsgResource());
			addPropCheckMandatory(prop, MSG_MAP_MISSING);
			addPropCheckMapping(prop);
			properties.addProperty(prop);
			localProperties.put(prop.getName(), prop);
			
			// Mapping Input Messages
			propSet = new PropertySet("TransformInMsgs", "TransformInMsgs",
			                          "STRING", getMsgResource());
			localProperties.put(propSet.getName(), propSet);


			// Mapping Output Message
			propSet = new PropertySet("TransformOutMsgs", "TransformOutMsgs",
			                          "STRING", getMsgResource());
			localProperties.put(propSet.getName(), propSet);


			// Exception Handling
			excpFilter.setConstraint("fix");
			propSet = new PropertySet("TransformExceptions", "TransformExceptions", 
			                          "STRING", getMsgResource());
			properties.addProperty(propSet);
			localProperties.put(propSet.getName(), propSet);
			
			prop = new Property("TransformSystemException", "", "STRING", getMsgResource());
			prop.setValueFilter(excpFilter);
			propSet.addProperty(prop);
			
		
			// Import and export parameters will be initialised during init().
			
	}


	
	/** Performs the post-creation initialization. */
	public void init() {
		super.init();
		
		// This method overrides the BpStepTypeSimple.init method. The init()
		// method initialises the basic properties and the local property cache.
		
		propsInitialized = true;
		
		// Retrieve the current mapping
		Property prop = getProperty("TransformProgram");
		
		// Dynamically create all parameter properties, if a mapping is set.
		adoptParameterProperties(prop);		

		// refresh the mapping properties in the properties object
		refreshMappingProperties(prop);

		// Check and refreshes the exception filter
		refreshPropertyExceptionFilter();		

		// Initialized the expression schema in the properties
		updateExprProperties();

		// Refres all parameter properties
		refreshParameterProperties(prop);

		// Add the ExecuteInOwnTx Property to the property object
		toggleTransactionalProperty();
		
		// check the compatibility with loosely coupled process steps
		checkMappingCompatibility(null);
	}
	
	private void toggleTransactionalProperty() {
	    // Steps loaded without an ExecuteInOwnTx line get the value true; new steps keep the
	    // default false from getLocalProperty.
	    if (isLoad() && !loadedTxProperty) {
	        // the step has been loaded without the property: set the property value to true.
	        Property prop = getLocalProperty("ExecuteInOwnTx");
	        prop.setValue(Boolean.TRUE);
	        setLoad(false);
	        loadedTxProperty = true;
	    }
	    
	    // add it to the properties at position 3.
	    Property prop = getLocalProperty("ExecuteInOwnTx");
	    // ExecuteInOwnTx is always placed at index 3 of the step properties, whether or not the
	    // value was reset above.
	    properties.addProperty(prop, INDEX_PROPERTY_TX);
	    propertiesChanged = true;
	}



    /** Refreshes the step properties. */
	public void refreshProperties() {

		super.refreshProperties();

		updateExprProperties();

		refreshPropertyExceptionFilter();	

		Property prop = getProperty("TransformProgram");		
		refreshParameterProperties(prop);
	}
	
	

	
	private void refreshParameterProperties(Property prop) {

		XiReference xiRef = getMappingXiRef();
		if (xiRef != null) {
			BpBindingFlyweight flyweight = factory.getBindingFlyweight(xiRef);
			PropertySet binding;
			PropertySet tmpPropertySet;
            boolean isUpdated;
			
			// The current binding content is saved first so that entries the flyweight update
			// drops can be kept as extra parameters and reported as incompatibilities.
			binding = (PropertySet)getLocalProperty("TransformParamsImport");
			tmpPropertySet = new PropertySet();
			moveProperties(binding, tmpPropertySet);
			// A true result means the flyweight changed the binding; it later triggers the INFO
			// event and suspends flyweight reloads until both sets are updated.
			boolean delta = flyweight.update(binding, BpBindingFlyweight.IMPORT_PARAMS_MANDATORY);
			                                    
			// The container is removed only if both the new binding and the saved old content are
			// empty; otherwise it stays visible.
			if (binding.isInitial() && tmpPropertySet.isInitial()) {
				// remove the property container if the new container is initial.
				properties.removeProperty(binding.getName());
				propertiesChanged = true;
			}
			else if (!properties.containsProperty("TransformParamsImport")) {
				// add the container if the property is not contained yet.
				properties.addProperty(binding);
				propertiesChanged = true;
			}

			java.util.Iterator it = binding.getIterator();
			while (it.hasNext()) {
			 	Property bindingProp = (Property)it.next();
			 	if (bindingProp.getType().equals("EXPR") && !bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
			 		bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());	
			 	}
			}
			
			if (delta) {
				// Reloads stay suspended across both the import and export updates and are
				// released after the export binding is done.
				BpBindingFlyweight.toggleSuspendReload(true);
			}
			
			// remove the properties still in the binding from the extra properties collection
			removeDuplicateProperties(binding, tmpPropertySet);
			extraParameters.put("TransformParamsImport", tmpPropertySet);

			binding = (PropertySet)getLocalProperty("TransformParamsExport");
			tmpPropertySet = new PropertySet();
			moveProperties(binding, tmpPropertySet);
			
			isUpdated =  flyweight.update(binding, BpBindingFlyweight.EXPORT_PARAMS);
			delta = delta || isUpdated;
			
                                     
			if (binding.isInitial() && tmpPropertySet.isInitial()) {
				// remove the property container if the new container is initial.
				properties.removeProperty(binding.getName());
				propertiesChanged = true;
			}
			else if (!properties.containsProperty("TransformParamsExport")) {
				// add the container if the property is not contained yet.
				properties.addProperty(binding);
				propertiesChanged = true;
			}

			it = binding.getIterator();
			while (it.hasNext()) {
			 	Property bindingProp = (Property)it.next();
			 	if (bindingProp.getType().equals("EXPR") && !bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
			 		bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());	
			 	}
			}
			
			// remove the properties still in the binding from the extra properties collection
			removeDuplicateProperties(binding, tmpPropertySet);
			extraParameters.put("TransformParamsExport", tmpPropertySet);
			
			BpBindingFlyweight.toggleSuspendReload(false);
			
			/*
			 * trigger model changed event as the properties have been adapted.
			 */
			if (delta) {
				// The BINDING_UPDT message is INFO only and carries the step label; it has no
				// navigation target.
				ICheckResult checkResult = new CheckResult();   // the error location is not known.
				
				appendCheckMessage(checkResult, 
				                   "com.sap.aii.ib.bom.bpm.rb_check.BINDING_UPDT",
				                   new Object[] { getProperty("Label").getValue() }, 
				                   Level.INFO);
						BpModelEvent evnt = new BpModelEvent(this, checkResult);
						raiseEvent(evnt);
						
						propertiesChanged = true;
					}



			// update the expression properties of the new ones.
			updateExprProperties();

		}
		else {
			// remove import and export parameters in the property object
			properties.removeProperty("TransformParamsImport");
			properties.removeProperty("TransformParamsExport");
			propertiesChanged = true;
		}
	}

	/**
	 * Event handler dispatching a property change occurence.
	 * @inheritDoc
	 */
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);
		
		if (property.getName().equals("TransformProgram")) {
			
			// Before init() the step is still loading, so only the message sets are exposed and no
			// refresh runs.
			if (!propsInitialized && !property.isInitial()) {
				Property prop = getLocalProperty("TransformInMsgs"); 
				properties.addProperty(prop);
				
				prop = getLocalProperty("TransformOutMsgs");
				properties.addProperty(prop);
			}
			
			if(!propsInitialized) {
				return;
			}
			XiReference xiRef = getMappingXiRef(); 
			if (xiRef != null) {
				// The cached query entry is dropped so the newly chosen mapping is read fresh.
				getXiRefQuery().removeFromBuffer(xiRef);
			}
			
			// remove any extra generated mapping properties from the vault
			removeExtraMappingProperties();
			
			// refresh the mapping properties.
			refreshMappingProperties(property);
			
			// refresh the parameter properties.
			refreshParameterProperties(property);
			
			propertiesChanged = true;
		}
		
		if (property.getName().equals("TransformParamsImport")
		|| property.getName().equals("TransformParamsExport")) {
			// add extra parameter property of the query to the properties object 
			// (in case the user has added extra parameters)
			properties.addProperty(property);
		}
		
		toggleTransactionalProperty();
	}	

	/**
	 * Returns the property of the local properties cache for the passed line,
	 * or creates a new Expression property for parameter lines.
	 * @inheritDoc
	 */
	public Property initProperty(Property.RelationalLine line) {

        // Records that the persisted step already had ExecuteInOwnTx, so
        // toggleTransactionalProperty leaves its value alone.
        if ("ExecuteInOwnTx".equals(line.name)) {
            loadedTxProperty = true;
        }
	    
		Property prop = getLocalProperty(line.name);
		if (prop != null) {
			return prop;
		}
		
		// Unknown EXPR lines that have a parent are parameter entries and get a new empty
		// Expression property.
		if (line.propType.equals("EXPR") && line.parentguid != null) {
			return initParameterProperty(line.name);
		}
		
		return prop;
	}

	/**
	 * Appends the mapping reference as XI links.<br>
	 * Enhances the super-class implementation.
	 * 
	 * @param xiLinkVector  vector to append the found XI links to. 
	 * @param linkType      describes the type of required XI links.
	 * 
	 * @see com.sap.aii.ib.bom.gen.XiReference
	 */
	protected void collectXiLinks(Vector xiLinkVector, int linkType) {

		// Only link type 4 collects the mapping reference; all other types add nothing.
		if (linkType != 4) {
			return;
		}
		
		//------------------------------------
		// retrieve all XI References from the properties
		//------------------------------------
		Property prop = properties.getProperty("TransformProgram");
		if (prop.getValue() instanceof XiReference) {
			XiReference xiLink = (XiReference)prop.getValue();
			collectToVector(xiLinkVector, xiLink);			
		}
	}

	
	/**
	 * Executes tests in the context of the current step.<br>
	 * Besides all test that are performed by the super-class,
	 * this implementation checks the following properties in order to
	 * decide whether a warning or an error must be issued:
	 * <ul>
	 *   <li>mapping program</li>
	 *   <li>input parameters</li>
	 *   <li>output parameters</li>
	 *   <li>binding</li>
	 *   <li>exceptions</li>
	 * </ul> 
	 * 
	 * @param checkResult   check result object to put the result of the
	 *                      test methods to.
	 * 
	 * @see IModelElement#check
	 */	
	public void check(ICheckResult checkResult) {
		
		super.check(checkResult);
		
		checkMapping(checkResult);
		
		checkMappingParameters(checkResult, MAP_PARAMS_IN);
		checkMappingParameters(checkResult, MAP_PARAMS_OUT);						
		
		checkBinding(checkResult);
		
		checkExceptions(checkResult);
	}

	/**
	 * Builds the properties TransformParamsImport, TransformParamsExport and
	 * ExecuteInOwnTx on-the-fly in case they are requested.
	 */
	protected Property getLocalProperty(String name) {
		Property prop = null;
	    PropertySet propSet = null;

		// The sets and ExecuteInOwnTx are created on first request and then cached, so later calls
		// return the same instance.
		prop = (Property)localProperties.get(name);
		if (prop == null) {
			if (name.equals("TransformParamsImport")) {
			    // -------------------------
				// Import Parameters
			    // --------------------------
				propSet = new PropertySet("TransformParamsImport", "TransformParamsImport", "STRING", getMsgResource());
				prop = propSet;
				localProperties.put(prop.getName(), prop);
			}
			else if (name.equals("TransformParamsExport")) {
			    // -------------------------
				// Export Parameters
			    // --------------------------
				propSet = new PropertySet("TransformParamsExport", "TransformParamsExport", "STRING", getMsgResource());
				prop = propSet;
				localProperties.put(prop.getName(), prop);
            } else if ("ExecuteInOwnTx".equals(name)) {
                // -----------------------------------
                // TRANSACTIONAL BEHAVIOR
                // -----------------------------------
                prop = new Property("ExecuteInOwnTx", Boolean.FALSE, "BOOLEAN", getMsgResource());                
                localProperties.put(prop.getName(), prop);
            }
		}
		
		return prop;
	}

	/*
	 * Returns the mapping XI reference out of the mapping property.
	 * 
	 * @return   the XI reference
	 */
	private XiReference getMappingXiRef() {
		Property prop = properties.getProperty("TransformProgram");
		return getMappingXiRef(prop);
	}
	
	
	/*
	 * Extract the XiReference out of a property instance
	 */
	private XiReference getMappingXiRef(Property prop) {
		Object propValue = prop.getValue();
		XiReference xiRef = null;
		if (propValue instanceof XiReference) {
			xiRef = (XiReference)propValue;
		}		

		return xiRef;
	}	

	/**
	 * Retrieves the mapping object addressed by the passed reference object.
	 */
	private XiObject getMappingObject(XiReference xiRef) {
		
		BpmXiReferenceQuery query = getXiRefQuery();  
		return query.getMappingObject(xiRef);
	}

	/**
	 * Returns the properties attached to a mapping.<br>
	 * In case no entry is found in the hashtable, a new one is
	 * created.
	 * 
	 * @param xiRef  the reference to the mapping.
	 */
	private Hashtable getMappingProperties(XiReference xiRef) {

		// Properties are cached per mapping reference code, so switching back to an earlier
		// mapping reuses its MapParameters.
		String xiRefCode = getXiRefCode(xiRef);
		Hashtable mapProperties = (Hashtable)mappingProperties.get(xiRefCode);

		MapParameters mapParam = null;

		if (mapProperties == null) {
			mapProperties = new Hashtable();
			mappingProperties.put(xiRefCode, mapProperties);  

			// create the MapParameters objects.
			mapParam = new MapParameters(this, MAP_PARAMS_IN);
			mapProperties.put(MAP_PARAMS_IN, mapParam);

			mapParam = new MapParameters(this, MAP_PARAMS_OUT);
			mapProperties.put(MAP_PARAMS_OUT, mapParam);
		}

		return mapProperties;
	}

	/*
	 * Refreshes the mapping properties by the mapping set in the passed property.
	 */
	private void refreshMappingProperties(Property prop) {

		// retrieve the current mapping from the property.
		XiReference xiRef = getMappingXiRef(prop);
		if (xiRef != null) {
			buildMappingProperties(xiRef);
			enableMappingProperties(xiRef);
			updateExprProperties();
		}
		else {
			// remove properties from property set
			properties.removeProperty("TransformInMsgs");
			properties.removeProperty("TransformOutMsgs");
		}
	}		

	
	/**
	 * Builds the mapping properties in the {@link MapParameters} objects.
	 * @param xiRef  the XI reference to the mapping program.
	 */
	private void buildMappingProperties(XiReference xiRef) {

		XiObject xiObj = getMappingObject(xiRef);
		Mapping mapObj = null;
		if (xiObj instanceof Mapping) {
			mapObj = (Mapping)xiObj;  
		}
		if (mapObj == null) {
			return;
		}
		
		Hashtable mapProperties = getMappingProperties(xiRef);
		MapParameters mapParam = null;
		
		 // -----------------------------
		 // Input Messages
		 // -----------------------------
		  mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_IN);
		  mapParam.ifsArray = mapObj.getSourceIterfaces();
		  mapParam.mapping = mapObj;
		  mapParam.paramArray = mapObj.getSourceParameters();
		  mapParam.buildProperties();
		  
		  

		  // -----------------------------
		  // Output Message
		  // -----------------------------
		  mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_OUT);  
		  mapParam.ifsArray = mapObj.getTargetInterfaces();
		  mapParam.mapping = mapObj;
		  mapParam.paramArray = mapObj.getTargetParameters();
		  mapParam.buildProperties();
 
	}

	/**
	 * Enables the mapping properties in the property object of the step.
	 * @param xiRef  the XI reference to the mapping program.
	 */
	private void enableMappingProperties(XiReference xiRef) {

		Hashtable mapProperties = getMappingProperties(xiRef);
		MapParameters mapParam = null;
		
		// -------------------------------
		/// Input parameters
		// -------------------------------
		PropertySet propSet = (PropertySet)getLocalProperty("TransformInMsgs");
		mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_IN);
		// The step's set is cleared and refilled from MapParameters, so both hold the same
		// Property instances.
		moveProperties(mapParam.properties, propSet);
		properties.addProperty(propSet);
			
		// -------------------------------
		/// Ouput parameters
		// -------------------------------
		propSet = (PropertySet)getLocalProperty("TransformOutMsgs");
		mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_OUT);
		moveProperties(mapParam.properties, propSet);
		properties.addProperty(propSet);
	}

	/**
	 * Clears the target set and adds all properties of the source set to it.
	 * 
	 * @param srcPropSet
	 * @param trgPropSet
	 */
	private void moveProperties(PropertySet srcPropSet, PropertySet trgPropSet) {
		java.util.Iterator propIterator = srcPropSet.getIterator();
		trgPropSet.clear();
		while (propIterator.hasNext()) {
			Property prop = (Property)propIterator.next();
			trgPropSet.addProperty(prop);
		}
	}

	/**
	 * Assigns the process container and editor constraints to all Expression
	 * properties of the parameter sets.
	 */
	private void updateExprProperties() {
				 
		Container cont = getProcessContainer();
		PropertySet propSet = (PropertySet)getProperty("TransformInMsgs");
		if (propSet != null) {
			java.util.Iterator propIterator = propSet.getIterator();
			while (propIterator.hasNext()) {
				Property prop = (Property)propIterator.next();
				if (prop.getType().equals("EXPR")) {
					assignExprContainer(prop, cont);
					assignExprFilter(prop);
				}
			}
		}
		
		propSet = (PropertySet)getProperty("TransformOutMsgs");
		if (propSet != null) {
			java.util.Iterator propIterator = propSet.getIterator();
			while (propIterator.hasNext()) {
				Property prop = (Property)propIterator.next();
				if (prop.getType().equals("EXPR")) {
					assignExprContainer(prop, cont);
					assignExprFilter(prop);
				}
			}
		}
		
		propSet = (PropertySet)getProperty("TransformParamsImport");
		if (propSet != null) {
			java.util.Iterator propIterator = propSet.getIterator();
			while (propIterator.hasNext()) {
				Property prop = (Property)propIterator.next();
				if (prop.getType().equals("EXPR")) {
					assignExprContainer(prop, cont);
					assignExprFilter(prop);
				}
			}
		}
	
		propSet = (PropertySet)getProperty("TransformParamsExport");
		if (propSet != null) {
			java.util.Iterator propIterator = propSet.getIterator();
			while (propIterator.hasNext()) {
				Property prop = (Property)propIterator.next();
				if (prop.getType().equals("EXPR")) {
					assignExprContainer(prop, cont);
					assignExprFilter(prop);
				}
			}
		}
		
	}	
	
	
	private void assignExprFilter(Property prop) {
		Expression expr = (Expression)prop.getValue();
		if (expr == null) {
			return;
		}
		
		Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();
		if (exprFilter == null) {
			expr.setEditorConstraints(new Expression.BpExprEditorConstraints());
		}
		
	}
	
	/**
	 * Refreshes the possible values attached to the exception property filter.
	 * The possible values are the exceptions returned by getExceptions()
	 * plus an empty value.
	 */
	private void refreshPropertyExceptionFilter() {		
		
		Vector exceptions = getExceptions();		
		
		excpFilter.clearFixValues();		
		excpFilter.setConstraint("fix");
		
		Iterator valueIterator = exceptions.iterator();
		PropertyValueFix fixValue = null;
		while (valueIterator.hasNext()) {
			String nextExcp = (String)valueIterator.next();
			fixValue = new PropertyValueFix(nextExcp);
			excpFilter.addFixValue(fixValue);
		}
		// The empty fix value lets the exception property stay unset without counting as invalid.
		fixValue = new PropertyValueFix("");
		excpFilter.addFixValue(fixValue);
	}
	
	/**
	 * Initializes a single Expression property instance by the passed
	 * property name.
	 * @param propName   the name of the property instance.
	 * @return   the newly created property instance.
	 */
	private Property initParameterProperty(String propName) {
		Property prop = new Property(propName, Expression.create(), "EXPR", getMsgResource());		
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
					
		return prop;
	}
	
	
	/*
	 * Moves the properties of the local TransformInMsgs and TransformOutMsgs sets
	 * into the MapParameters objects of the actual mapping. This method is invoked
	 * during the {@link #init()} method and does nothing if no mapping is set.
	 * @param prop  the property object with the actual mapping reference assigned.
	 */
	private void adoptParameterProperties(Property prop) {

		XiReference xiRef = getMappingXiRef(prop);
		if (xiRef == null) {
			return;
		}

		Hashtable mapProperties = getMappingProperties(xiRef);
		MapParameters mapParam = null;
		PropertySet localPropSet = null;
		
		// ---------------------
		// Input parameters
		// ---------------------
		mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_IN);
		localPropSet = (PropertySet)getLocalProperty("TransformInMsgs");
		// The loaded properties are moved into MapParameters so buildProperties can match them by
		// position name.
		moveProperties(localPropSet, mapParam.properties);
		
		// ---------------------
		// Output parameters
		// ---------------------
		mapParam = (MapParameters)mapProperties.get(MAP_PARAMS_OUT);
		localPropSet = (PropertySet)getLocalProperty("TransformOutMsgs");
		moveProperties(localPropSet, mapParam.properties);	
	}
	
	/**
	 * Checks the name of the configured transformation mapping against the
	 * ones that are available in the underlying Integration Repository.<br>
	 * Possible messages:
	 * <ul>
	 *   <li> corresponding error occurs if the attribute is initial</li>
	 *   <li> corresponding error occurs if the mapping is not found in the 
	 *        Integration Repository. </li>
	 * </ul>
	 * 
	 * @param checkResult result object attached to the step's properties.
	 */
	private void checkMapping(ICheckResult checkResult) {
		
		Property prop = properties.getProperty("TransformProgram");

		if (prop.isInitial()) {
			// if no mapping is set, issue a respective error message.
			CheckMessage message = new CheckMessage(new BabelMessage(MSG_MAP_MISSING, new Object[]{}));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			// if a mapping is set, get the corresponding XiReference instance
			// out of the property instance.
			
			XiReference xiRef = getMappingXiRef();
			XiObject mapping = getMappingObject(xiRef);
			
			if (mapping == null) {
				// mapping could not be found
				CheckMessage message =  new CheckMessage(new BabelMessage(MSG_MAP_NOT_FOUND, new Object[]{xiRef.getKey().getName()}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);				
			}
			
			checkMappingCompatibility(checkResult);
		}
	}	
		 
	/**
	 * Checks the mapping compatibility to the loosely coupled process model.
	 * If a null check result is passed, an incompatibility is written to a logger.
	 * Otherwise a warning is appended to the check result in case an incompatibility
	 * is found.
	 * 
	 * @param checkResult to attach the result.
	 */
	private void checkMappingCompatibility(ICheckResult checkResult) {
		XiReference xiRef = getMappingXiRef();
		if (xiRef == null) {
			return;
		}
		
		MapParameters mapParam = null;

		// Assume the mapping is compatible.
		boolean errorFlag = false;
		
		// Any non-empty extra parameters in either direction or in the binding mean the mapping
		// has more parameters stored than it now defines.
		mapParam = getMappingProperties(MAP_PARAMS_IN);
		if (mapParam != null) {
			if (mapParam.extraProperties != null) {
				if (!mapParam.extraProperties.isInitial()) {
					errorFlag = true;
				}
			}
		}

		mapParam = getMappingProperties(MAP_PARAMS_OUT);		
		if (mapParam != null) {
			if (mapParam.extraProperties != null) {
				if (!mapParam.extraProperties.isInitial()) {
					errorFlag = true;
				}
			}
		}

		/* Need to check the extra parameters TransformParamsImport and TransformParamsExport */

		PropertySet localPropertySet = extraParameters.get(
			"TransformParamsImport");
		if (localPropertySet != null) {
			if (!localPropertySet.isInitial()) {
				errorFlag = true;
			}
		}
		localPropertySet = extraParameters.get(
			"TransformParamsExport");
		if (localPropertySet != null) {
			if (!localPropertySet.isInitial()) {
				errorFlag = true;
			}
		}
		
		if (!errorFlag) {
			return;
		}

		// mapping not compatible: log or add model message
		if (checkResult != null) {
			CheckMessage message =  new CheckMessage(new BabelMessage(MSG_MAP_INCOMPATIBLE, new Object[]{xiRef.getKey().getName()}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			// Warning path used during init(), where no check result exists.
			logger.warning(xiRef.toString() + " is not compatible with " + factory.getXiProcess().getObjectReference());
		}
		
	}
	 /*
	 * 
	 * Overridden methods
	 * 
	 */
	 
	/**
	 * Collects all extra parameters generated by the mapping configuration
	 * and will be exported as well when the persistent representation
	 * is created. All extra properties are moved to the properties ensemble.
	 * @return
	 */
	public Iterator getPropertiesExport() {
		// get all extra properties out of the Mapping parameters
		collectExtraMapParamProperties();
	
		// collect all additional properties of the binding
		collectExtraParameters();
		
		// Extras are appended to the live sets before the properties are returned, so they are
		// persisted with the step.
		return super.getProperties();
	}




	
	/**
	 * Collects the mapping parameter properties that have a higher position than the 
	 * number of parameters of the underlying mapping.
	 */
	private void collectExtraMapParamProperties() {
		
		MapParameters mapParam = null;

		// In parameters
		mapParam = getMappingProperties(MAP_PARAMS_IN);
		if (mapParam != null) {
			if (mapParam.extraProperties != null && !mapParam.extraProperties.isInitial()) {
				PropertySet transformInMsgs = (PropertySet)properties.getProperty("TransformInMsgs");
				java.util.Iterator ite = mapParam.extraProperties.getIterator();
				if (transformInMsgs != null) {
					while (ite.hasNext()) {
						transformInMsgs.addProperty((Property)ite.next());
					}
				}
			}
		}
		
		// Out parameters		
		mapParam = getMappingProperties(MAP_PARAMS_OUT);		
		if (mapParam != null) {
			if (mapParam.extraProperties != null && !mapParam.extraProperties.isInitial()) {
				PropertySet transformOutMsgs = (PropertySet)properties.getProperty("TransformOutMsgs");
				java.util.Iterator ite = mapParam.extraProperties.getIterator();
				if (transformOutMsgs != null) {
					while (ite.hasNext()) {
						transformOutMsgs.addProperty((Property)ite.next());
					}
				}
			}
		}
	}
	
	/*
	 * Returns the Map parameter instance for one direction
	 */
	private MapParameters getMappingProperties(String paramType) {
		XiReference xiRef = getMappingXiRef();
		if (xiRef == null) {
			return null;
		}
		
		Hashtable mapProperties = getMappingProperties(xiRef);
		return (MapParameters)mapProperties.get(paramType);
	}	
	
	/**
	 * Collects the extra parameters generated by the binding mechanism
	 */
	private void collectExtraParameters() {
		if (extraParameters == null) {
			return;
		}
		
		if (extraParameters.isEmpty()) {
			return;
		}

		PropertySet transformParamsImport = extraParameters.get(
			"TransformParamsImport");		
		PropertySet propSet = (PropertySet)getProperty("TransformParamsImport");
		if (propSet != null && transformParamsImport != null) {
			java.util.Iterator ite = transformParamsImport.getIterator();
			while (ite.hasNext()) {
				propSet.addProperty((Property)ite.next());
			}			
		}

		PropertySet transformParamsExport = extraParameters.get(
			"TransformParamsExport");
		propSet = (PropertySet)getProperty("TransformParamsExport");
		if (propSet != null && transformParamsExport != null) {
			java.util.Iterator ite = transformParamsExport.getIterator();
			while (ite.hasNext()) {
				propSet.addProperty((Property)ite.next());
			}			
		}		
	}
	/**
	 * Remove any mapping extra parameters from the property vault 
	 */
	private void removeExtraMappingProperties() {
		MapParameters mapParam = null;
		
		// In parameters
		mapParam = getMappingProperties(MAP_PARAMS_IN);
		if (mapParam != null && mapParam.extraProperties != null) {
			mapParam.extraProperties.clear();
		}
		
		// Out parameters		
		mapParam = getMappingProperties(MAP_PARAMS_OUT);		
		if (mapParam != null && mapParam.extraProperties != null) {
			mapParam.extraProperties.clear();
		}	
		extraParameters.clear();
	}	


    private void removeDuplicateProperties(PropertySet source, PropertySet target) {
        if (source != null && target != null) {
            if (source.isInitial()) {
                return;
            }
			java.util.Iterator ite = source.getIterator();
			while (ite.hasNext()) {
				Property prop = (Property)ite.next();
				// Entries still in the binding are matched by name and removed from the extra set
				// so they are not exported twice.
				target.removeProperty(prop.getName());
			}			
        }
    }





	/*
	 * Checks the binding 
	 */
	private void checkBinding(ICheckResult checkResult) {
		XiReference ref = getMappingXiRef();
		if (ref == null) {
			return;
		}
		
		NavigationTarget nav = new BpNavigationTarget(this);
		
		BpBindingFlyweight flyweight = factory.getBindingFlyweight(ref);
		PropertySet binding;
		
		binding = (PropertySet)getProperty("TransformParamsImport");
		if (binding != null) {
			flyweight.check(binding, BpBindingFlyweight.IMPORT_PARAMS_MANDATORY, checkResult, nav);
		}
		
		binding = (PropertySet)getProperty("TransformParamsExport");
		if (binding != null) {
			flyweight.check(binding, BpBindingFlyweight.EXPORT_PARAMS, checkResult, nav);
		}				
	}

	/**
	 * Checks the current sub set of mapping parameter properties either for the
	 * input or output parameters.
	 *  
	 * @param checkResult
	 * @param type
	 */
	private void checkMappingParameters(ICheckResult checkResult, String type) {

		PropertySet propSet = null;
		if (type.equals(MAP_PARAMS_IN)) {
			propSet = (PropertySet)properties.getProperty("TransformInMsgs");
		}
		else {
			propSet = (PropertySet)properties.getProperty("TransformOutMsgs");
		}
		if (propSet == null) {
			return;
		}
		
		XiReference xiRef = getMappingXiRef();
		// Only reached when a message set is present, which init and refreshMappingProperties tie
		// to a set mapping reference.
		Hashtable mapProperties = getMappingProperties(xiRef);		
		MapParameters mapParam = (MapParameters)mapProperties.get(type);
		if (mapParam.mapping == null) {
			// return immediately if no underlying mapping is set.
			return;
		}

		// check mandatory parameters
		java.util.Iterator propIterator = propSet.getIterator();
		while (propIterator.hasNext()) {
			Property prop = (Property)propIterator.next();
			checkMappingParameter(checkResult, type, prop, mapParam);
		}
		
	}

	/**
	 * Checks a single mapping parameter. This method also is used within the
	 * Check-Agent attached to each mapping paramter Property. Hence the agent
	 * will use the passed check message result to inject its own check result
	 * of this parameter.
	 * 
	 * @param checkResult
	 * @param type
	 * @param prop
	 * @param mapParam
	 */
	private void checkMappingParameter(ICheckResult checkResult, String type, Property prop, MapParameters mapParam) {
		// get the parameter representation out of the mapping to check the attributes.
		SplitMergeAttributes.Parameter paramDef = mapParam.getParameter(prop);
		// A minoccurs other than "0" makes the parameter mandatory; an initial value then gives an
		// ERROR.
		if (!paramDef.getMinoccurs().equals("0") && prop.isInitial()) {
			String msgRessource = null;
			if (type.equals(MAP_PARAMS_IN)) {
				msgRessource = MSG_MAP_PARAM_IN_MISSING;
			}
			else {
				msgRessource = MSG_MAP_PARAM_OUT_MISSING;
			}
			CheckMessage message = new CheckMessage(new BabelMessage(
					msgRessource, new Object[]{prop.getText()}));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
				
	
		Expression expr = null;
		if (prop.getValue() instanceof Expression) {
			expr = (Expression)prop.getValue();
		}
		if (expr != null) {
			expr.check(checkResult, new BpNavigationTarget(this));
		}
	}


	/**
	 * Checks all exceptions the step may result in or throw to scopes
	 * higher in the process step hierarchy.
	 */
	private void checkExceptions(ICheckResult checkResult) {

        PropertySet propSetExcps = (PropertySet)properties.getProperty("TransformExceptions");
		
		java.util.Iterator propIterator = propSetExcps.getIterator();
		while (propIterator.hasNext()) {
			Property prop = (Property)propIterator.next();
			
			if (prop.hasInvalidValue()) {
				// first check the exception instance property for availability.
				CheckMessage message = new CheckMessage(
					new BabelMessage(MSG_EXCP_NOT_FOUND, new Object[]{(String)prop.getValue()}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
				// An invalid exception value gets NOT_FOUND only and is not checked for a catching
				// branch.
				continue;
			}
			
			
			if (prop.isInitial()) {
				continue;
			}
			checkExceptionCaught((String)prop.getValue(), 
					 						 this.getParent(), checkResult);
		}
	}	

	/**
	 * This recursive method checks whether an exception is caught by scopes
	 * that the process step resides in and issues a warning if the exception
	 * is not caught. The method recursively checks the exception branches of
	 * all parent blocks up to the process step. It returns as soon as the
	 * exception has been caught in any of the recursive calls.
	 * 
	 * @param exception  the considered exception name (without namespace).
	 * @param step  the block to start the check with.
	 * @param result  the check result to append the warning to.
	 */
	private void checkExceptionCaught(String exception, BpStepType step, ICheckResult result) {
		
		if (exception == null || exception.equals("")) {
			return;
		}		
		
		boolean caught = false;
		// Reaching the process step or the top without a matching branch means the exception is
		// not caught, which gives a WARNING.
		if (step == null || step instanceof BpStepTypeProcess) {
			// entered process step, scope or last element: issue a warning here
			CheckMessage message = new CheckMessage(
					new BabelMessage(MSG_EXCP_NOT_CAUGHT, new Object[]{exception}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation(new BpNavigationTarget(this));
			result.append(message);
			return;			
		}
		else if (step instanceof BpStepTypeBlock) {
			
			BpStepTypeBlock parent = (BpStepTypeBlock)step;
			
			// get the list of exception transitions.
			java.util.Iterator excpBranchIterator = 
				parent.getTransitions("EXCEPTION", 1);
			
			do { 
				
				if (!excpBranchIterator.hasNext()) {
					// no more branches, finish.
					break;
				}				
				
				BpTransition transation = (BpTransition)excpBranchIterator.next();		
					
				// derive the exception that is caught by the associated branch.
				Property prop = transation.getProperty("BlockCatchException");
				// The first EXCEPTION branch whose BlockCatchException equals the name ends the
				// search; otherwise it goes up one level.
				if (prop != null && prop.getValue().equals(exception)) {
					// stop immediately once we have found the first catching branch.
					caught = true;
					break;
				}				
			}
			while(true);
		}
		
		if (!caught) {
			// continue checking the exception in the parent step. 
			checkExceptionCaught(exception, step.getParent(), result);
		}		
	}	


	
// --------------------------------------------------------
//  Exception information overridden
// --------------------------------------------------------	

	/**
	 * Evaluates whether the current step throws an exception to
	 * the enclosing scopes.
	 * @param exception  the considered exception
	 */
	protected boolean isRaisingException(String exception) {
		
		PropertySet propSetExcps = (PropertySet)properties.getProperty("TransformExceptions");
		
		if (propSetExcps == null) {
			return false;
		}
		
		
		java.util.Iterator propIterator = propSetExcps.getIterator();
		boolean isRaising = false;
		
		while (propIterator.hasNext()) {
			Property prop = (Property)propIterator.next();
			
			if (prop.getValue().equals(exception)) {
				isRaising = true;
				break;
			}
		
		}
		
		return isRaising;
	}	
		
// -----------------------------
//  LOCAL METHODS
// -----------------------------	
		
		
	protected void addPropCheckMapping(Property prop) {
		CheckAgent checkAgent = new PropCheckAgentMapping(this);
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}

	protected void addPropCheckMapParam(Property prop, MapParameters mapParam) {
		CheckAgent checkAgent = new PropCheckAgentMapParam(this, mapParam);
		checkAgent.setSeverity(Level.ERROR);
		prop.addCheckAgent(checkAgent);
	}
	
	
// -----------------------------
//  Inner Classes
// -----------------------------	

	/**
	 * The MapParameters class represents the input or output parameters of a mapping.<br>
	 * This class is the central component that creates all mapping parameter properties
	 * for either the TransformInMsgs or TransformOutMsgs sets, by the automatic import
	 * from the underlying mapping object.
	 */
	private static class MapParameters implements java.io.Serializable {
		private static final long serialVersionUID = 42L;
		
		private Mapping mapping = null;
		private String paramType = "";
		
		private BpStepTypeTransform step = null;
		private XiReference[] ifsArray = null; 	/* the global interfaces */
		
		private SplitMergeAttributes.Parameter[] paramArray = null;
		
		private PropertySet properties;
		private PropertyTextSourceMapParam textSource = null;
		
		private PropertySet extraProperties;

		/** Creates a new MapParameter instance having the passed type. */
		private MapParameters(BpStepTypeTransform step, String type) {
			this.step = step;
			paramType = type;
			
			properties = new PropertySet(this.step.getMsgResource());
			properties.setListener(step);	
			extraProperties = new PropertySet(this.step.getMsgResource());
		}
		
		private void buildProperties() {
			
			// Property Container
			PropertySet tmpProperties = new PropertySet(step.getMsgResource());
			// Existing properties are set aside and the set cleared so it can be rebuilt in
			// parameter order while the old instances and their values are reused.
			java.util.Iterator propIterator = properties.getIterator();
			Property prop;
			int count = 0;
			
			// move existing properties to a temporary property iterator.
			while (propIterator.hasNext()) {
				tmpProperties.addProperty((Property)propIterator.next());
				count++;
			}
			
			// clear the properties ensemble.
			properties.clear();
			
			// Without interfaces or parameters the set stays empty; the earlier properties survive
			// only in tmpProperties and are discarded.
			if (ifsArray == null || paramArray == null) {
				// no incoming or outgoing message maybe due to an empty program reference
				return;
			}
			
			// in case the number of arrays does not meet the count of properties,
			// the loop should still be performed to persist or reuse the remaining
			// properties.			
			int maxCount = paramArray.length > count ? paramArray.length : count; 
			// Walks max(paramArray.length, count) slots so that properties beyond the mapping's
			// current parameter count are kept as extras, not dropped. Example: 2 mapping
			// parameters and 4 existing properties give 4 passes; slots 3 and 4 go to
			// extraProperties.
			for (int i=0; i < maxCount; i++) {
				
				// Slots past paramArray fall back to the 1-based index as position, so the third
				// leftover slot looks up the property named "3".
				int paramPosition = i + 1;
				if (paramArray.length > i) {
					paramPosition = paramArray[i].getPosition();
				}
				String propName = paramPosition + "";
				
				prop = tmpProperties.getProperty(propName);
				
				// Extras are reused only for slots the mapping defines again, so a parameter that
				// comes back keeps its earlier expression.
				if (prop == null && paramArray.length > i) {
					prop = extraProperties.getProperty(propName);
					extraProperties.removeProperty(propName);			
				}
				
				if (prop == null) {
					// create the Expression property in case no match
					// was made (i.e. for new parameter added by a side extension).
					prop = step.initParameterProperty(propName);
				}
				prop.setTextSource(getPropertyTextSource());				
				
				// Slots beyond the mapping's parameters are parked in extraProperties and get no
				// check agent or editor constraints.
				if (paramArray.length <= i) {
					// store the property in the extra property collection.
					extraProperties.addProperty(prop);
				}
				else {
					// Properties are inserted at the mapping's position, not the loop index, so
					// the set order follows the parameter positions.
					properties.addProperty(prop, paramPosition);
				
					// add the check agent to the property.
					step.addPropCheckMapParam(prop, this);
	
	// add filter constraints to the Expression.
	Expression expr = (Expression)prop.getValue();
	Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();
	if (exprFilter == null) {
		exprFilter = new Expression.BpExprEditorConstraints();
	}
	exprFilter.allowConstants = false;
	exprFilter.allowSimpleTypes = false;
	exprFilter.allowMultilevel = false;
	exprFilter.allowMultiline = false;
	exprFilter.allowExtendedCategories = false;
	exprFilter.requiredMessageType = getParameterXiRef(paramPosition);
	// An "unbounded" maxoccurs allows both multiline and single-line expressions; every other
	// parameter is limited to a single line.
	if(paramArray[i].getMaxoccurs().equals("unbounded")){		
    	exprFilter.allowMultiline = true;
    	exprFilter.allowSingleLine = true;
	}
	// Output parameters may not use an array index in their expression.
	if (paramType.equals(MAP_PARAMS_OUT)) {
		// prevent Array index to be used for output mapping parameters.
		exprFilter.allowIndex = false;
	}
	expr.setEditorConstraints(exprFilter);
				}
			}
		}	
		
	
		/**
		 * Returns the parameter definition for the given position
		 */
		private SplitMergeAttributes.Parameter getParameter(Property prop) {
			// Property names are the decimal parameter position, so the name "2" maps to
			// paramArray[1]; a non-numeric name throws NumberFormatException.
			int index = Integer.parseInt(prop.getName());

			return paramArray[index-1];
		}
		
		/** Returns the interface reference for the given parameter. */
		private XiReference getParameterXiRef(int position) {
			if (paramType.equals(MAP_PARAMS_IN)) {
		  		return mapping.getSourceInterface(position);
		  	}
			else {
				return mapping.getTargetInterface(position);
			}
		
		}
	
		/** Returns the reference for the given property. */
		private XiReference getParameterXiRef(Property prop) {
		
			int pos = getParameter(prop).getPosition();
			return getParameterXiRef(pos);
		}
	
		/**
		 * Returns or creates a new instance of PropertyTextSourceMapParam.<br>
		 * Need to make sure the text source is only instanciated once.
		 */
		private PropertyTextSourceMapParam getPropertyTextSource() {
			// One text source is shared by all properties of this direction.
			if (textSource == null) {
				textSource = new PropertyTextSourceMapParam(this);
			}
			return textSource;
		}
	
	}
	
	/**
	 * The PropertyTextSourceMapParam delivers the text attached to a particular mapping
	 * parameter.<br>
	 * The text source object is aware of the underlying MapParameters context.
	 */
	protected static class PropertyTextSourceMapParam implements java.io.Serializable, ITextSource {
		private static final long serialVersionUID = 42L;
		private MapParameters mapParam = null;
	
		/** Constructor: creates a new instance with the passed parameter context.*/
		protected PropertyTextSourceMapParam(MapParameters mapParam) {
			this.mapParam = mapParam;
		}
	
		/**
		 * Returns the text attached to a single Expression property.
		 * @inheritDoc
		 */
		public String getText(Property prop) {
			
			XiReference xiRef = mapParam.getParameterXiRef(prop);
			return xiRef.getKey().getName() + " | " + xiRef.getKey().getNamespace(); 
		}	
	
	}
	 
	/** CheckAgent attached to the Map property. */
	protected static class PropCheckAgentMapping extends CheckAgent {
	  private static final long serialVersionUID = 42L;
	  private BpStepTypeTransform step = null;
	
	  protected PropCheckAgentMapping(BpStepTypeTransform step) {
		  super(new BpNavigationTarget(step));
		  agentId = PROPCHECK_MAPPING;
		  this.step = step;
	  }
	
	  public boolean check(Property prop, int index, ICheckResult checkResult) {
		  
		  // An initial mapping passes here; the missing mapping is reported by the mandatory
		  // check.
		  if (prop.isInitial()) {
			  return true;
		  }
		  
		  ICheckResult localResult = createCheckResult();
		  boolean result = true;
		  
		  step.checkMapping(localResult);
		  result = isValidResult(localResult);
		  
		  moveCheckResult(localResult, checkResult);
		  
		  return result;
	  }
	}
	
	/** CheckAgent attached to a particular Map Parameter. */
	protected static class PropCheckAgentMapParam extends CheckAgent {
	  private static final long serialVersionUID = 42L;
	  private BpStepTypeTransform step = null;
	  private MapParameters mapParam = null;
	
	  protected PropCheckAgentMapParam(BpStepTypeTransform step, MapParameters mapParam) {
		  super(new BpNavigationTarget(step));
		  agentId = PROPCHECK_MAPPING_PARAM;
		  this.step = step;
		  this.mapParam = mapParam;
	  }
	
	  public boolean check(Property prop, int index, ICheckResult checkResult) {
		  
		  ICheckResult localResult = createCheckResult();
		  boolean result = true;
		  
		  step.checkMappingParameter(localResult, mapParam.paramType, prop, mapParam);
		  result = isValidResult(localResult);
		  
		  moveCheckResult(localResult, checkResult);
		  
		  return result;
	  }
	}

	
} // end of BpStepTypeTransform
