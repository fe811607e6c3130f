/*
 * Models a process step that calls a subprocess through a reference held in the CallProcess
 * expression property, plus three parameter-binding property sets (import, export, change) and a
 * set of caught exceptions. The constructor creates every property and registers most of them in
 * localProperties, but only CallProcess and CallProcessExceptions are published in properties at
 * first; the binding sets are added to or removed from properties by refreshParameterProperties,
 * depending on whether the reference resolves and on what the binding flyweight fills in. The
 * paths init, refreshProperties, onPropertyChanged and the container listener all lead to
 * refreshParameterProperties, and propsInitialized keeps onPropertyChanged from refreshing before
 * init has run. Validation of the reference runs through the check agent attached to CallProcess,
 * while check itself always reports the step as unsupported.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.event.CollectionEvent;
import com.sap.aii.ib.bom.gen.container.event.NonTransientCollectionListener;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.util.Iterator;
import java.util.Vector;

/**
 * Business process step for calling a (sub)process.
 */
public class BpStepTypeCallProcess extends BpStepTypeSimple {
    
    private static final long serialVersionUID = 42L;
    
    /**
     * Names of the six properties the constructor creates.
     */
    private String[] propertyNames = {
        "CallProcess",
        "CallProcessParamsImport",
        "CallProcessParamsExport",
        "CallProcessParamsChange",
        "CallProcessExceptionSystem",
        "CallProcessExceptions"
    };
    
    /**
     * Becomes true only in init; until then onPropertyChanged only publishes the binding sets and
     * returns, because init always refreshes the bindings afterwards.
     */
    private boolean propsInitialized = false;
    /**
     * One filter instance shared with the system exception property;
     * refreshPropertyExceptionFilter refills its fix values in place, so the property sees new
     * exceptions without being given a new filter.
     */
    private PropertyValueFilter excpFilter = new PropertyValueFilter();
    /**
     * Created lazily by initContainerSubscription and reused across insert and remove cycles; it
     * stays null until then, which is why cancelContainerSubscription checks for null.
     */
    private BpContainerSubscription containerSubscription;
    
    
    /**
     * Unique behaviour ID for the step agent called in <code>CallProcess</code> property checks.
     */
    private static final String PROPCHECK_PROCESS = "CheckCallProcess";
    /**
     * Unique behaviour ID for the step agent called for checking the formal parameter binding.
     * Not used so far.
     */
    private static final String PROPCHECK_PROCESS_FORMALPARAM = "CheckCallProcessFormalParam";
    
    
    /*
     * Message keys in the check resource bundle.
     */
    
    private static final String MSG_PROC_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CALL_PROCESS_MISSING";
    private static final String MSG_PROC_NO_SUBPROCESS = "com.sap.aii.ib.bom.bpm.rb_check.CALL_PROCESS_NO_SUBPROCESS";
    private static final String MSG_PROC_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.CALL_PROCESS_NOT_FOUND";
    @SuppressWarnings("unused")
    private static final String MSG_PROC_PARAM_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CALL_PARAM_MISSING";
    private static final String MSG_EXCP_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.CALL_EXCP_NOT_FOUND";
    private static final String MSG_STEP_NOT_SUPPORTED = "com.sap.aii.ib.bom.bpm.rb_check.STEP_NOT_SUPPORTED";
    
    
    
    
    /**
     * Creates the step with its predefined properties.
     */
    public BpStepTypeCallProcess() {
        super();
        
        // Step type code stored in the inherited field.
        type = "CALLPROC";
        
        Expression expr;
        Expression.BpExprEditorConstraints cons;
        PropertySet propSet;
        Property prop;
        
        expr = Expression.create();
        // Restricts the expression editor to subprocess elements; assignExprFilter rebuilds these
        // same constraints for CallProcess on every refresh.
        cons = Expression.BpExprEditorConstraints.createSubprocessElementConstraints(null, false);
        expr.setEditorConstraints(cons);
        
        // Subprocess reference
        prop = new Property("CallProcess", expr, "EXPR", getMsgResource());
        // The binding expressions receive the same rename behaviour in initParameterProperty and
        // refreshParameterProperties.
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        // The mandatory check reports an empty reference; the subprocess agent added next returns
        // early on an initial value, so the two checks do not both fire for an empty property.
        addPropCheckMandatory(prop, MSG_PROC_MISSING);
        addPropCheckSubprocess(prop);
        properties.addProperty(prop);
        // Registered in localProperties as well, so getLocalProperty and initProperty can find it
        // by name.
        localProperties.put(prop.getName(), prop);
        
        // Predefined parameter import PropertySet
        propSet = new PropertySet("CallProcessParamsImport", "CallProcessParamsImport", "STRING", getMsgResource());
        // Binding sets go only into localProperties here; they are published later, by
        // onPropertyChanged before init or by refreshParameterProperties once a reference
        // resolves.
        localProperties.put(propSet.getName(), propSet);
        
        // Predefined parameter export PropertySet
        propSet = new PropertySet("CallProcessParamsExport", "CallProcessParamsExport", "STRING", getMsgResource());
        localProperties.put(propSet.getName(), propSet);
        
        // Predefined parameter change PropertySet
        propSet = new PropertySet("CallProcessParamsChange", "CallProcessParamsChange", "STRING", getMsgResource());
        localProperties.put(propSet.getName(), propSet);
        
        // Exceptions
        excpFilter.setConstraint("fix");
        
        // Application exceptions
        propSet = new PropertySet("CallProcessExceptions", "CallProcessExceptions", "STRING", getMsgResource());
        properties.addProperty(propSet);
        localProperties.put(propSet.getName(), propSet);
        
        // System exception
        prop = new Property("CallProcessExceptionSystem", "", "STRING", getMsgResource());
        prop.setValueFilter(excpFilter);
        propSet.addProperty(prop);
    }
    
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElementImpl#init()
     */
    public void init() {
        super.init();
        // Set right after super.init so that later CallProcess changes refresh the bindings, while
        // changes fired during super.init still take the early return.
        propsInitialized = true;
        
        Property prop = getProperty("CallProcess");
        // Subscribes before refreshing, so container changes are already observed while the
        // bindings are built.
        initContainerSubscription();
        updateExprProperties();
        refreshParameterProperties(prop);
        // The exception filter is refreshed last; it depends only on getExceptions, not on the
        // bindings.
        refreshPropertyExceptionFilter();
        
    }
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElement#refreshProperties()
     */
    public void refreshProperties() {
        super.refreshProperties();
        
        // Same sequence as init, but without touching the subscription or the initialization flag.
        updateExprProperties();
        Property prop = getProperty("CallProcess");
        refreshParameterProperties(prop);
        refreshPropertyExceptionFilter();
        
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElementImpl#onPropertyChanged(com.sap.aii.ib.bom.gen.property.Property)
     */
    public void onPropertyChanged(Property property) {    
        super.onPropertyChanged(property);
        
        // Only a change of the subprocess reference affects the bindings; every other property is
        // left to the superclass.
        if (property.getName().equals("CallProcess")) {
            
            // Before init, a reference that is set makes the three binding sets visible, without
            // refreshing their contents.
            if (!propsInitialized && !property.isInitial()) {
                // Predefined parameter import PropertySet
                Property prop = getLocalProperty("CallProcessParamsImport");
                properties.addProperty(prop);
                
                // Predefined parameter export PropertySet
                prop = getLocalProperty("CallProcessParamsExport");
                properties.addProperty(prop);
                
                // Predefined parameter change PropertySet
                prop = getLocalProperty("CallProcessParamsChange");
                properties.addProperty(prop); 
            }
            
            if (!propsInitialized) return; // initialization always includes calling of #refreshParameterProperties(Property)
            
            // Remove previously buffered Xi-Reference from Query buffer
            XiReference xiRef = getSubprocessXiRef();
            // Drops the query buffer entry for the reference now stored in CallProcess before the
            // bindings are rebuilt from it.
            if (xiRef != null) getXiRefQuery().removeFromBuffer(xiRef);
            
            refreshParameterProperties(property);
            // Marked as changed on every reference change, even when the refresh altered nothing.
            propertiesChanged = true;
        }
        
    }
    
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElementImpl#initProperty(com.sap.aii.ib.bom.gen.property.Property.RelationalLine)
     */
    public Property initProperty(Property.RelationalLine line) {
        
        Property prop = getLocalProperty(line.name);
        // Names of predefined properties resolve to the instances created in the constructor, so
        // loaded values attach to those objects.
        if (prop != null) {
            return prop;
        }
        
        // If no predefined property is available, the line may stand for an EXPR property
        // of a parameter binding, which has to be recreated.
        
        if (line.propType.equals("EXPR") && line.parentguid!= null) {
            return initParameterProperty(line.name);
        }
        
        
        return prop;
        
    }
    
    
    
    private Property initParameterProperty(String propName) {
        
        // The new expression has no editor constraints; assignExprFilter gives it default
        // constraints once its set is passed through updateExprProperties.
        Property prop = new Property(propName, Expression.create(), "EXPR", getMsgResource());
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        
        return prop;
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElementImpl#collectXiLinks(java.util.Vector, int)
     */
    protected void collectXiLinks(Vector xiLinkVector, int linkType) {
        // Only link type 6 collects the subprocess reference; every other link type adds nothing.
        if (linkType != 6) {
            return;
        }
        
        Property prop = properties.getProperty("CallProcess");
        
        XiReference ref;
        try {
            // Unlike getSubprocessXiRef, this reads the base element's type. Any failure (no
            // value, a non-expression value, or a type that is not a reference) is swallowed and
            // nothing is collected.
            ref = (XiReference) ((Expression) prop.getValue()).getBaseElement().getType();
            collectToVector(xiLinkVector, ref);
        } catch (Throwable e) { return; }
        
    }
    
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElement#check(com.sap.aii.utilxi.misc.api.ICheckResult)
     */
    public void check(ICheckResult checkResult) {
            
        // The error is appended unconditionally, whatever the property values are, and it points
        // at this step.
        CheckMessage message = new CheckMessage(new BabelMessage(MSG_STEP_NOT_SUPPORTED, new Object[0]));
        message.setSeverity(Level.ERROR);
        
        NavigationTarget nav = new BpNavigationTarget(this);
        message.setErrorLocation(nav);
        checkResult.append(message);
        
    }
    
    
    
    /**
     * Produces at most one error: the reference is missing, the reference does not point to a
     * subprocess, or the subprocess cannot be found. The check agent on CallProcess calls it.
     */
    private void checkSubprocess(ICheckResult checkResult) {
        
        Property prop = properties.getProperty("CallProcess");
        
        if (prop.isInitial()) {
            // Property value must not be empty
            CheckMessage message = new CheckMessage(
                new BabelMessage(MSG_PROC_MISSING, new Object[0]));
            message.setSeverity(Level.ERROR);
            NavigationTarget nav = new BpNavigationTarget(this);
            message.setErrorLocation(nav);
            checkResult.append(message);
            
        } else {
            
            XiReference xiRef = getSubprocessXiRef();
            
            // The reference counts only if it resolves and its key type is REPSUBPROCESS; anything
            // else leads to the NO_SUBPROCESS branch.
            if (xiRef != null && xiRef.getKey().getTypeId().equals(XiTypeId.REPSUBPROCESS)) {
                // OK
                XiObject subProc = getSubprocessObject(xiRef);
                // getSubprocessObject also returns null when the query yields an object that is
                // not a BusinessProcess, so that case is reported as not found too.
                if (subProc == null) {
                    // .... but process defined in Xi-Reference does not exist.
                    CheckMessage message = new CheckMessage(new BabelMessage(
                        MSG_PROC_NOT_FOUND, new Object[] {xiRef.getKey().getName()}));
                    message.setSeverity(Level.ERROR);
                    NavigationTarget nav = new BpNavigationTarget(this);
                    message.setErrorLocation(nav);
                    checkResult.append(message);
                }
                
            } else {
                // No subprocess selected -> Not acceptable
                String name;
                try {
                    // The message argument is the target element's name, or an empty string when
                    // it cannot be read, for example when the value is not an expression.
                    name = ((Expression) prop.getValue()).getTargetElement().getName();
                } catch (Throwable t) { name = ""; }
                    
                CheckMessage message = new CheckMessage(new BabelMessage(
                    MSG_PROC_NO_SUBPROCESS, new Object[] {name}));
                message.setSeverity(Level.ERROR);
                NavigationTarget nav = new BpNavigationTarget(this);
                message.setErrorLocation(nav);
                checkResult.append(message);
            }
            
        }
        
    }
    
    
    
    /**
     * Checks each binding set that getProperty returns against the flyweight for the current
     * reference, using the same modes that refreshParameterProperties uses for update; a set that
     * is not returned is skipped, and nothing is checked without a reference.
     */
    private void checkFormalParameterBinding(ICheckResult checkResult) {
        
        // Check the parameter bindings against the subprocess parameters
        
        XiReference ref = getSubprocessXiRef();
        if (ref == null) return;

        NavigationTarget nav = new BpNavigationTarget(this);
        
        BpBindingFlyweight flyweight = factory.getBindingFlyweight(ref);
        PropertySet binding;
        
        binding = (PropertySet) getProperty("CallProcessParamsImport");
        if (binding != null) {
            flyweight.check(binding, BpBindingFlyweight.IMPORT_PARAMS_ALL, checkResult, nav);
        }
        binding = (PropertySet) getProperty("CallProcessParamsExport");
        if (binding != null) {
            flyweight.check(binding, BpBindingFlyweight.EXPORT_PARAMS, checkResult, nav);
        }
        binding = (PropertySet) getProperty("CallProcessParamsChange");
        if (binding != null) {
            flyweight.check(binding, BpBindingFlyweight.CHANGE_PARAMS, checkResult, nav);
        }
        
        
    }
    
    /**
     * Reports one error for each caught-exception property whose value does not pass its value
     * check; the value itself, cast to String, is the message argument.
     */
    private void checkExceptions(ICheckResult checkResult) {
        
        // Verify application exceptions: each caught exception must have a valid value
        
        PropertySet propSetExcps = (PropertySet) properties.getProperty("CallProcessExceptions");
        Iterator propIterator = propSetExcps.getIterator();
        
        Property prop;
        while (propIterator.hasNext()) {
            prop = (Property) propIterator.next();
            
            if (prop.hasInvalidValue()) {
                // Invalid exception has been found
                CheckMessage message = new CheckMessage(
                    new BabelMessage(MSG_EXCP_NOT_FOUND, new Object[] {(String) prop.getValue()}));
                message.setSeverity(Level.ERROR);
                NavigationTarget nav = new BpNavigationTarget(this);
                message.setErrorLocation(nav);
                checkResult.append(message);
            }
        }
        
    }
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpModelElementImpl#getLocalProperty(java.lang.String)
     */
    protected Property getLocalProperty(String name) {
        // Returns null for names that are not registered, including the nested system exception
        // property.
        return (Property) localProperties.get(name);
    }
    
    
    //===========================================================
    // Predefined properties (static)
    //===========================================================
    
    
    /**
     * Appends predefined check agent to the <code>CallProcess</code> property
     * that checks the existence of the referenced subprocess.
     */
    protected void addPropCheckSubprocess(Property prop) {
        
        // Problems found through this agent are reported as errors.
        CheckAgent checkAgent = new PropCheckAgentSubprocess(this);
        checkAgent.setSeverity(Level.ERROR);
        prop.addCheckAgent(checkAgent);
        
    }
    
    
    //===========================================================
    // Predefined properties (dynamic)
    //===========================================================
    
    
    
    /**
     * Updates the expression filters in all expression Properties.
     */
    private void updateExprProperties() {
        
        // The same container goes to the reference and to all binding expressions. Binding sets
        // that are not returned are tolerated by updateExprPropertySet.
        Container cont = getProcessContainer();
        
        // Reference
        updateExprProperty(cont, getProperty("CallProcess"));
      
        // Parameter bindings
        updateExprPropertySet(cont, (PropertySet) getProperty("CallProcessParamsImport"));
        updateExprPropertySet(cont, (PropertySet) getProperty("CallProcessParamsExport"));
        updateExprPropertySet(cont, (PropertySet) getProperty("CallProcessParamsChange"));
    }
    
    private void updateExprPropertySet(Container cont, PropertySet propSet) {
        if (propSet == null) return;
        
        Iterator propIterator = propSet.getIterator();
        while (propIterator.hasNext()) {
            Property prop = (Property) propIterator.next();
            updateExprProperty(cont, prop);
        }
    }
    
    
    private void updateExprProperty(Container cont, Property prop) {
        
        // Properties that are not EXPR are skipped; the container is assigned before the filter is
        // chosen.
        if (!prop.getType().equals("EXPR")) return;
        assignExprContainer(prop, cont);
        assignExprFilter(prop);
        
    }
    
    
    private void assignExprFilter(Property prop) {
        
        Expression.BpExprEditorConstraints exprFilter = null;
        Expression expr = null;
        
        
        // Get existing filter of the underlying expression
        expr = (Expression) prop.getValue();
        // With no expression value there is nothing to constrain.
        if (expr == null) return;
        exprFilter = expr.getEditorConstraints();
        
        
        // CallProcess always gets freshly built subprocess constraints that replace any existing
        // ones; other expressions keep their existing constraints and get defaults only when they
        // have none, for example a binding created by initParameterProperty.
        if (prop.getName().equals("CallProcess")) {
            // Called process is restricted by allowed subprocess types
            exprFilter = Expression.BpExprEditorConstraints.createSubprocessElementConstraints(null, false);
            
        } else if (exprFilter == null) {
            // All other expressions use default restrictions
            exprFilter = new Expression.BpExprEditorConstraints();
        }
        
        expr.setEditorConstraints(exprFilter);
    }
    
    private void refreshPropertyExceptionFilter() {
        Vector exceptions = getExceptions();
        
        // The list is cleared and rebuilt on each call, so exceptions no longer returned by
        // getExceptions disappear from the allowed values.
        excpFilter.clearFixValues();
        excpFilter.setConstraint("fix");
        
        Iterator valueIterator = exceptions.iterator();
        PropertyValueFix fixValue = null;
        String nextExcp;
        while (valueIterator.hasNext()) {
            nextExcp = (String) valueIterator.next();
            fixValue = new PropertyValueFix(nextExcp);
            excpFilter.addFixValue(fixValue);
        }
        // Allow empty value (exception not catched in a call)
        fixValue = new PropertyValueFix("");
        // The empty value is added last. For example, exceptions A and B give the fix values A, B
        // and "".
        excpFilter.addFixValue(fixValue);
        
    }
    
    
    /**
     * Returns business objects for a given reference to a subprocess.
     * @return BusinessProcess object or <code>null</code>.
     */
    private BusinessProcess getSubprocessObject(XiReference xiRef) {
        
        // Rejects references of any other type before querying, so only REPSUBPROCESS keys reach
        // the query.
        if (xiRef == null || !xiRef.getKey().getTypeId().equals(XiTypeId.REPSUBPROCESS)) return null;
        
        BpmXiReferenceQuery query = getXiRefQuery();
        XiObject obj = query.getXiObject(xiRef);
        if (obj == null || !(obj instanceof BusinessProcess)) return null;
        
        return (BusinessProcess) obj;
    }
    
    
    /**
     * Refreshes all binding Properties based on a given process expression property.
     */
    private void refreshParameterProperties(Property prop) {
        
        // Handles import, export and change in that order. Each set is updated by the flyweight
        // for the reference, then removed from properties if it is still initial or added if it is
        // missing, and any EXPR entry without the rename behaviour gets one.
        XiReference xiRef = getSubprocessXiRef(prop);
        
        if (xiRef != null) {
            BpBindingFlyweight flyweight = factory.getBindingFlyweight(xiRef);
            
            PropertySet binding = (PropertySet) getLocalProperty("CallProcessParamsImport");
            // delta collects whether any of the three updates changed something, and decides below
            // whether a notification is raised.
            boolean delta = flyweight.update(binding, BpBindingFlyweight.IMPORT_PARAMS_ALL);
            // A set left initial by the update is unpublished. For example, a subprocess with no
            // import parameters leaves the import set out of properties.
            if (binding.isInitial()) {
                properties.removeProperty(binding.getName());
                propertiesChanged = true;
            } else {
                if (!properties.containsProperty("CallProcessParamsImport")) {
                    properties.addProperty(binding);
                    propertiesChanged = true;
                }
            }
            // Assign rename behaviour to all new binding Properties if not already assigned
            Iterator it = binding.getIterator();
            while (it.hasNext()) {
                Property bindingProp = (Property) it.next();
                if (bindingProp.getType().equals("EXPR") && !bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
                    bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID,new PropertyBehaviourRenameExpr());
                }
            }

            // Binding export params
            BpBindingFlyweight.toggleSuspendReload( true );
            
            binding = (PropertySet) getLocalProperty("CallProcessParamsExport");
            // The update is kept in its own variable so it runs even when delta is already true;
            // writing delta || update(...) would skip the call by short-circuit.
            boolean isUpdated = flyweight.update(binding, BpBindingFlyweight.EXPORT_PARAMS);
            delta = delta || isUpdated;
            
            if (binding.isInitial()) {
                properties.removeProperty(binding.getName());
                propertiesChanged = true;
            } else {
                if (!properties.containsProperty("CallProcessParamsExport")) {
                    properties.addProperty(binding);
                    propertiesChanged = true;
                }
            }
        
            // Assign rename behaviour to all new binding Properties if not already assigned
            it = binding.getIterator();
            while (it.hasNext()) {
                Property bindingProp = (Property) it.next();
                if (bindingProp.getType().equals("EXPR") && !bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
                    bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID,new PropertyBehaviourRenameExpr());
                }
            }

            // Binding change params
            binding = (PropertySet) getLocalProperty("CallProcessParamsChange");
            isUpdated = flyweight.update(binding, BpBindingFlyweight.CHANGE_PARAMS);
            delta = delta || isUpdated;
            
            if (binding.isInitial()) {
                properties.removeProperty(binding.getName());
                propertiesChanged = true;
            } else {
                if (!properties.containsProperty("CallProcessParamsChange")) {
                    properties.addProperty(binding);
                    propertiesChanged = true;
                }
            }

            // Assign rename behaviour to all new binding Properties if not already assigned
            it = binding.getIterator();
            while (it.hasNext()) {
                Property bindingProp = (Property) it.next();
                if (bindingProp.getType().equals("EXPR") && !bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID)) {
                    bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID,new PropertyBehaviourRenameExpr());
                }
            }
            // Turns reloading back on once the change set has been processed.
            BpBindingFlyweight.toggleSuspendReload( false );
            
            // Any binding change is announced once, as an info-level check message carrying the
            // step label, wrapped in a model event.
            if (delta) {
                ICheckResult checkResult = new CheckResult();
                appendCheckMessage(checkResult, "com.sap.aii.ib.bom.bpm.rb_check.BINDING_UPDT"
                                  ,new Object[] {getProperty("Label").getValue()}, Level.INFO);
                raiseEvent(new BpModelEvent(this, checkResult));
                propertiesChanged = true;
            }
            
            // Runs again so that binding expressions created by the updates get the container and
            // their constraints.
            updateExprProperties();
            
        } else { // xiRef == null
            // Subprocess has not been bound (yet)
            properties.removeProperty("CallProcessParamsImport");
            properties.removeProperty("CallProcessParamsExport");
            properties.removeProperty("CallProcessParamsChange");
            propertiesChanged = true;
        }
    }
    
    
    /**
     * Reads the Xi-Reference stored in the <code>CallProcess</code> property.
     * @return Xi-Reference or <code>null</code>.
     */
    private XiReference getSubprocessXiRef() {
        
        Property prop = properties.getProperty("CallProcess");
        return getSubprocessXiRef(prop);
    }
    
    private XiReference getSubprocessXiRef(Property prop) {
        prop.getValue();
        XiReference xiRef;
        try {
            // The reference is the type of the expression's target element; any failure, such as a
            // missing value, a non-expression value or a null target, gives null.
            xiRef = (XiReference) ((Expression) prop.getValue()).getTargetElement().getType();
        } catch (Throwable e) { xiRef = null; }
        return xiRef;
    }
    
    
    //===========================================================
    // Overridden methods from super class
    //===========================================================
    
    
    
    /*
     * (non-Javadoc)
     * @see com.sap.aii.ib.bom.bpm.BpStepTypeSimple#isRaisingException(java.lang.String)
     */
    protected boolean isRaisingException(String exception) {
        
        // Without an exceptions set, no exception is raised.
        PropertySet propSetExcps = (PropertySet) properties.getProperty("CallProcessExceptions");
        if (propSetExcps == null) return false;
        
        boolean isRaising = false;

        // Iterate over all exception catchers
        Iterator propIterator = propSetExcps.getIterator();
        while (propIterator.hasNext()) {
            Property prop = (Property) propIterator.next();
            // Matches any property in the set by exact value, including the nested system
            // exception property.
            if (prop.getValue().equals(exception)) {
                // This catched exception has been found
                isRaising = true;
                // Stops at the first match; duplicate entries do not change the result.
                break;
            }
        }
        
        return isRaising;
    }
    
    
    //===========================================================
    // Predefined check agent
    //===========================================================
    
    /**
     * Check agent for step attached to <code>CallProcess</code> Property.
     * Just to delegate check call to step.
     */
    private static class PropCheckAgentSubprocess extends CheckAgent {
        private static final long serialVersionUID = 42L;
        
        private PropCheckAgentSubprocess(BpStepTypeCallProcess step) {
            // The navigation target points at the step, so messages from this agent lead to the
            // step itself.
            super(new BpNavigationTarget(step));
            agentId = PROPCHECK_PROCESS;
            this.step = step;
        }
        
        /**
         * Keeps the step so the agent can call its private checkSubprocess, which a nested class
         * is allowed to do.
         */
        private BpStepTypeCallProcess step;
        
        public boolean check(Property prop, int index, ICheckResult checkResult) {
            // An empty reference passes here; the mandatory check added alongside reports it.
            if (prop.isInitial()) return true;
            
            ICheckResult localResult = createCheckResult();
            boolean result = true;
            
            // Check the referenced subprocess
            step.checkSubprocess(localResult);
            // Validity is judged on the local result before it is moved, so only this agent's
            // messages decide the return value.
            result = isValidResult(localResult);
            
            moveCheckResult(localResult, checkResult);
            return result;
        }
        
        
    }


    //===========================================================
    // Handling of Element model and container changes
    //===========================================================
    
    
    /**
     * Init all model-level listeners if inserted to model.
     */
    protected void onInsert() {
        super.onInsert();
        // The subscription object is reused, and its isSubscribed flag prevents a second
        // registration when init has already subscribed.
        initContainerSubscription();
    }
    
    
    
    /**
     * Cancel all model-level listeners if detached from model.
     */
    protected void onRemove() {
        super.onRemove();
        // Only unregisters the listener; the subscription object is kept for a later insert.
        cancelContainerSubscription();
    }
    
    
    
    
    /**
     * Initializes the subscription to changes of the process container, observing
     * the <code>CallProcess</code> Property.
     */
    private void initContainerSubscription() {
        if (containerSubscription == null) {
            // The subscription observes the local CallProcess instance, the same object that is
            // published in properties.
            containerSubscription = new BpContainerSubscription(this,getLocalProperty("CallProcess"));
        }
        // Safe to call repeatedly, because the subscription returns early when it is already
        // registered.
        containerSubscription.initContainerSubscription();
    }
    
    
    
    /**
     * Cancel the subscription to changes of the container. This method cancels the
     * subscription initialized by {@link #initContainerSubscription()}.
     */
    private void cancelContainerSubscription() {
        if (containerSubscription != null) {
            containerSubscription.cancelContainerSubscription();
        }
    }
    
    
    
    
    
    protected void refreshProperty(String name) {
    
        // Expects the name of the CallProcess property, which is the name the subscription passes
        // in.
        Property prop = getLocalProperty(name);
        refreshParameterProperties(prop);
    
    }
    
    
    
    /**
     * Passive observer for changes of the underlying container. Only changes of the
     * attached process element (if any) are relevant. All other changes are discarded.
     * <p>
     * Used by {@link BpStepTypeCallProcess}.
     * </p>
     */
    public static class BpContainerSubscription extends NonTransientCollectionListener.Adapter {
        
        private static final long serialVersionUID = 42L;
        
        /**
         * Starts unsubscribed; the owning step calls initContainerSubscription to register with
         * the container.
         */
        public BpContainerSubscription(BpStepTypeSimple step, Property prop) {
            this.step = step;
            this.prop = prop;
            isSubscribed = false;
        }
        
        private boolean isSubscribed;
        private BpStepTypeSimple step;
        private Property prop;
        
        public void initContainerSubscription() {
            
            if (isSubscribed) return;
        
            // The container is looked up from the step when subscribing and again when cancelling.
            Container cont = step.getProcessContainer();
        
            cont.addListener(this);
            // The flag makes repeated calls to init and cancel idempotent.
            isSubscribed = true;
        }
        
        /**
         * Cancel the subscription to changes of the container. This method cancels the
         * subscription initialized by {@link #initContainerSubscription()}.
         */
        public void cancelContainerSubscription() {
            if (!isSubscribed) return;
        
            Container cont = step.getProcessContainer();
        
            cont.removeListener(this);
            isSubscribed = false;
        }
        
        public void collectionChanged(CollectionEvent event) {
        
            // If the observed Property is connected with an element and the event removes this
            // element, the step refreshes its parameter properties.
            // In all other cases the event is ignored.
        
            Object o = prop.getValue();
            // The condition reduces to a non-null value, since a null value is never an
            // Expression; events arriving while the property is empty are ignored.
            if (!(o == null && !(o instanceof Expression))) {
                    
                ContainerElement elem1;
                ContainerElement elem2;
                
                try {
                    // If no process element is connected with the Property then
                    // getTargetElement() returns null
                    elem1 = ((Expression) prop.getValue()).getTargetElement();
                
                    ContainerElement.Name current = event.getCurrentName();
                    elem2 = ((Container) event.getSource()).getElement(current.getUniqueName());
                } catch (Exception e) {
                    elem1 = null;
                    elem2 = null;
                }
            
                // The event is relevant only when the referenced element and the element named in
                // the event both exist and have equal names.
                if (!(elem1 == null || elem2 == null || !elem1.getName().equals(elem2.getName()))) {
                    
                    // Only action 1 triggers a refresh; matching events with any other action are
                    // dropped.
                    if (event.getAction() == 1) {
        
                        // Just call refreshProperty(String).
                        step.refreshProperty(prop.getName()); // Step's property name == Property name
                    }
                    return;
                }
            }
        }
        
        
    }
    
}
