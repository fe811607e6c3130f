package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.bpm.event.BpModelEvent;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.util.Iterator;
import java.util.Vector;

/**
 * Type implementation for <i>control</i> steps.
 *
 */
public class BpStepTypeControl extends BpStepTypeSimple {
	
	private static final long serialVersionUID = 42;

	/**
	 * Names of the flavour-dependent properties; getLocalProperty creates each of them lazily on
	 * first request.
	 */
	private static String[] propertyNames =
		{
			"CtrlException",
			"CtrlAlert",
			"CtrlAlertCategory",
			"CtrlRepAlertCategory",
			"CtrlRepAlertCategoryParams"};

	/** Set when the exception values have to be recalculated the next time the exception flavour is selected.
	*/
	private boolean refreshExceptions = false;


	/**
	 * Filters are static and shared by every control step, so nothing may change them per
	 * instance.
	 */
	private static PropertyValueFilter filterPropFlavour = new PropertyValueFilter();
	private static PropertyValueFilter filterPropAlertSource = new PropertyValueFilter();
	private static PropertyValueFilter filterPropAlertCat = new PropertyValueFilter();
	static {
		PropertyValueFix fixValue = null;

		// initialise filters and fixed values for various decision properties	
		fixValue = new PropertyValueFix("CtrlFlavourCancel");
		filterPropFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("CtrlFlavourException");
		filterPropFlavour.addFixValue(fixValue);
		fixValue = new PropertyValueFix("CtrlFlavourAlert");
		filterPropFlavour.addFixValue(fixValue);

		fixValue = new PropertyValueFix("CtrlFlavourSourceAS");
		filterPropAlertSource.addFixValue(fixValue);
		fixValue = new PropertyValueFix("CtrlFlavourSourceIB");
		filterPropAlertSource.addFixValue(fixValue);

		// Alert category texts are limited to 30 characters.
		filterPropAlertCat.setConstraint("length");
		filterPropAlertCat.setMaxLength(new Integer(30));
			
	}

	
	private static final String MSG_EXCP_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CONTROL_EXCP_MISSING";
	private static final String MSG_EXCP_NOT_FOUND = "com.sap.aii.ib.bom.bpm.rb_check.CONTROL_EXCP_NOT_FOUND";
	private static final String MSG_EXCP_NOT_CAUGHT = "com.sap.aii.ib.bom.bpm.rb_check.EXCP_NOT_CAUGHT";
	private static final String MSG_ALERTCAT_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CONTROL_ALERTCAT_MISSING";
	private static final String MSG_ALERT_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CONTROL_ALERT_MISSING";
	private static final String MSG_REPALERTCAT_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.CONTROL_REPALERTCAT_MISSING";
	
	/**
	 * Only the flavour property is visible at creation; the others are added when a flavour or
	 * alert source is chosen.
	 */
	public BpStepTypeControl() {
		type = "CONTROL";
		Property prop = null;

		// property <flavour>
		prop = new Property("CtrlFlavour", "CtrlFlavourCancel", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropFlavour);
		
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpStepType#init()
	 */
	public void init() {
		// Expression properties and the parameter binding are refreshed after the base
		// initialisation so a loaded repository alert category gets its binding and editor
		// constraints.
		super.init();
		updateExprProperties();
		Property prop = getProperty("CallProcess");
		refreshParameterProperties(prop);
	}

	/**
	 * Checks the properties relevant to the selected flavour: the exception, the alert
	 * or the repository alert category with its parameter binding.
	 * @see com.sap.aii.ib.bom.bpm.BpStepType#check(ICheckResult)
	 */
	public void check(ICheckResult checkResult) {
		super.check(checkResult);

		// Only the properties of the active flavour are checked; the others may still hold values
		// from an earlier selection.
		if (isFlavourException()) {
			Property prop = getProperty("CtrlException");
			if (prop.isInitial()) {
				CheckMessage message = new CheckMessage(new BabelMessage(MSG_EXCP_MISSING, new Object[] {}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			} else if (prop.hasInvalidValue()) {
				CheckMessage message =
					new CheckMessage(
						new BabelMessage(MSG_EXCP_NOT_FOUND, new Object[] { (String) prop.getValue()})
					);
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			} else if (!prop.isInitial())
				// exception assigned correctly - check that an enclosing block catches it
				checkExceptionCaught((String) prop.getValue(), getParent(), checkResult);
		} else if (isFlavourAlert()) {
			// alert category may be provided but it's not a must
			Property prop = getProperty("CtrlAlertCategory");
			if (prop.isInitial()) {
				CheckMessage message = new CheckMessage(new BabelMessage(MSG_ALERTCAT_MISSING, new Object[] {}));
				message.setSeverity(Level.WARNING);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
			// but alert text must be set
			prop = getProperty("CtrlAlert");
			if (prop.isInitial()) {
				CheckMessage message = new CheckMessage(new BabelMessage(MSG_ALERT_MISSING, new Object[] {}));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
		} else if (isFlavourRepAlert()) {
			// report alert category must be provided...
			Property prop = getProperty("CtrlRepAlertCategory");
			if (prop.isInitial()) {
				// A missing repository alert category is an error, while the plain alert category
				// above is only a warning.
				appendCheckMessage(checkResult, MSG_ALERTCAT_MISSING, new Object[] {}, Level.ERROR);
			} else { // ... and its binding is checked
				XiReference ref = getRepAlertCategory();
				NavigationTarget nav = new BpNavigationTarget(this);
				BpBindingFlyweight flyweight = factory.getBindingFlyweight(ref);
				PropertySet binding = (PropertySet) getProperty("CtrlRepAlertCategoryParams");
				// The binding may be absent when refreshParameterProperties has not created it
				// yet.
				if (binding != null)
					flyweight.check(binding, BpBindingFlyweight.CONFIG_PARAMS, checkResult, nav);
			}
		}
	}		

	/** Recursively walks up the enclosing steps looking for a block with an exception branch
	* catching the given exception. Reports a warning when the process level is reached without one.
	*/
	private void checkExceptionCaught(String exception, BpStepType step, ICheckResult result) {
		// An empty exception name is reported by the missing-exception check, not again as
		// uncaught.
		if (exception == null || exception.equals(""))
			return;
		// Reaching the process or running out of parents means no enclosing block catches the
		// exception.
		if (step == null || step instanceof BpStepTypeProcess) {
			CheckMessage message = new CheckMessage(new BabelMessage(MSG_EXCP_NOT_CAUGHT, new Object[] {exception}));
			message.setSeverity(Level.WARNING);
			message.setErrorLocation( new BpNavigationTarget(this) );
			result.append(message);
		} else {
			boolean caught = false;
			if (step instanceof BpStepTypeBlock) {
				BpStepTypeBlock parent = (BpStepTypeBlock) step;
				// Only EXCEPTION transitions of a block are looked at; a match on
				// BlockCatchException ends the search.
				Iterator excpBranchIterator = parent.getTransitions("EXCEPTION", 1);
				while (excpBranchIterator.hasNext()) {
					Property prop = ((BpTransition) excpBranchIterator.next()).getProperty("BlockCatchException");
					if (prop != null && prop.getValue().equals(exception)) {
						caught = true;
						break;
					}
				}
			}
			// Not caught at this level, so the search moves one level outward.
			if (!caught)
				checkExceptionCaught(exception, step.getParent(), result);
		} 
	}

	/**
	 * @see com.sap.aii.ib.bom.bpm.BpStepTypeSimple#refreshProperties
	 */
	public void refreshProperties() {
		super.refreshProperties();
		if (isFlavourException())
			setExceptionValues((Property) localProperties.get("CtrlException"), getExceptions());
		else if (isFlavourRepAlert()) {
			updateExprProperties();
			refreshParameterProperties(getProperty("CtrlRepAlertCategory"));
		} else
			refreshExceptions = true; // exception values are recalculated when the exception flavour is selected
	}

	/** Create, update or remove the parameter binding of the repository alert category.
	* Does nothing unless the repository alert flavour is selected.
	*/
	private void refreshParameterProperties(Property prop) {
		// Only the repository alert source has a parameter binding, so other flavours leave it
		// alone.
		if (!isFlavourRepAlert())
			return;
		XiReference xiRef = getRepAlertCategory();
		if (xiRef != null) {
			// An alert category reference only adds the binding; other reference types may also
			// remove an initial binding and report changes.
			if (XiTypeId.ALERT_CATEGORY.equals(xiRef.getTypeId())) {
				BpBindingFlyweight flyweight = factory.getBindingFlyweight(xiRef);
				PropertySet binding = (PropertySet) getLocalProperty("CtrlRepAlertCategoryParams");
				flyweight.update(binding, BpBindingFlyweight.CONFIG_PARAMS);
				if (!properties.containsProperty("CtrlRepAlertCategoryParams")) {
					properties.addProperty(binding);
					propertiesChanged = true;
				}
				
				// Add expression (rename) behaviour to the expr properties bindings are made of
				Iterator it = binding.getIterator();
				while (it.hasNext()) {
					Property bindingProp = (Property) it.next();
					// Rename behaviour is added once per EXPR property; properties that already
					// have it are skipped so it is not added twice.
					if (!bindingProp.getType().equals("EXPR") || bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID))
						continue;

					bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				}
				
				updateExprProperties();
			} else {
				BpBindingFlyweight flyweight = factory.getBindingFlyweight(xiRef);
				PropertySet binding = (PropertySet) getLocalProperty("CtrlRepAlertCategoryParams");
				boolean delta = flyweight.update(binding, BpBindingFlyweight.CONFIG_PARAMS);
				// An initial binding holds no parameters and is taken out of the visible
				// properties.
				if (binding.isInitial()) {
					properties.removeProperty(binding.getName());
					propertiesChanged = true;
				} else if (!properties.containsProperty("CtrlRepAlertCategoryParams")) {
					properties.addProperty(binding);
					propertiesChanged = true;
				}
				
				// Add expression (rename) behaviour to the expr properties bindings are made of
				Iterator it = binding.getIterator();
				while (it.hasNext()) {
					Property bindingProp = (Property) it.next();
					if (!bindingProp.getType().equals("EXPR") || bindingProp.hasBehaviour(PropertyBehaviourRenameExpr.ID))
						continue;

					bindingProp.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
				}

				// A changed binding produces an INFO message carrying the step label, sent as a
				// model event.
				if (delta) { // the binding has changed - report it to the model
					ICheckResult checkResult = new CheckResult();
					appendCheckMessage(
						checkResult,
						"com.sap.aii.ib.bom.bpm.rb_check.BINDING_UPDT",
						new Object[] { getProperty("Label").getValue()},
						Level.INFO);
					raiseEvent(new BpModelEvent(this, checkResult));
					propertiesChanged = true;
				}

				updateExprProperties();				
			}
		} else {
			// With no category reference any previous binding is removed from the visible
			// properties.
			properties.removeProperty("CtrlRepAlertCategoryParams");
			propertiesChanged = true;
		}
	}

	/**
	* Update properties with EXPR type which are stored in the property set <code>CtrlRepAlertCategoryParams</code>
	*/
	private void updateExprProperties(){
		Container cont = getProcessContainer();
		PropertySet propSet = (PropertySet) getProperty("CtrlRepAlertCategoryParams");
		// Nothing to do before the binding set exists.
		if(propSet == null) return;
		Iterator propIterator = propSet.getIterator();
		while (propIterator.hasNext()) {
			Property prop = (Property) propIterator.next();
			updateExprProperty(cont, prop);
		}
	}


	/**
	 * Assign the container and editor constraints to an (EXPR type) property
	 * @param cont the process container
	 * @param prop the expression property to be updated
	 */
	private void updateExprProperty(Container cont, Property prop) {
		if (!prop.getType().equals("EXPR"))
			return;
		assignExprContainer(prop, cont);
		assignExprFilter(prop);
	}

	/**
	 * Assure the expression property has editor constraints attached
	 * @param prop the expression property to be updated
	 */
	private void assignExprFilter(Property prop) {
		Expression expr = (Expression) prop.getValue();
		if (expr == null)
			return;

		Expression.BpExprEditorConstraints constraints = expr.getEditorConstraints();
		// Every expression ends up with editor constraints, default ones when none were set.
		if (constraints == null)
			constraints = new Expression.BpExprEditorConstraints();
		expr.setEditorConstraints(constraints);
	}	
	


	private XiReference getRepAlertCategory() {
		XiReference ref;
		// Any failure while reading or casting the value, such as a non-reference value, yields
		// null.
		try {
			ref = (XiReference) getProperty("CtrlRepAlertCategory").getValue();
		} catch (Throwable t) {
			ref = null;
		}
		return ref;
	}


	/**
	 * On flavour property change the properties of this instance are adjusted so user gets
	 * only these properties which are relevant to the selected flavour.
	 * @see BpStepType#onPropertyChange
	 */
	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);
		if (property.getName().equals("CtrlFlavour")) {
			// The visible properties are rebuilt from label, description and flavour for each new
			// flavour.
			resetProperties();
			propertiesChanged = true; // make sure the model knows the properties have changed and it needs to refresh

			if (property.getValue().equals("CtrlFlavourException")) {
				Property prop = getLocalProperty("CtrlException");
				// Exception values are recalculated only if a refresh was postponed while another
				// flavour was active.
				if (refreshExceptions)
					setExceptionValues(prop, getExceptions());
				properties.addProperty(prop);
			} else if (property.getValue().equals("CtrlFlavourAlert")) {
				Property prop = getLocalProperty("CtrlAlertSource");
				properties.addProperty(prop);
				// Re-dispatching the alert source shows the properties of its current value, by
				// default the AS source's alert and category.
				onPropertyChanged(prop);
			}
		} else if (property.getName().equals("CtrlAlertSource")) {
			propertiesChanged = true; // make sure the model knows the properties have changed and it needs to refresh
			// The properties are rebuilt before the source is added back, so the fields of the
			// previous source disappear.
			resetProperties();
			Property prop = getLocalProperty("CtrlAlertSource");
			properties.addProperty(prop);
			if (property.getValue().equals("CtrlFlavourSourceAS")) {
				prop = getLocalProperty("CtrlAlert");
				properties.addProperty(prop);
				prop = getLocalProperty("CtrlAlertCategory");
				properties.addProperty(prop);
			} else if (property.getValue().equals("CtrlFlavourSourceIB")) {
				prop = getLocalProperty("CtrlRepAlertCategory");
				properties.addProperty(prop);
				refreshParameterProperties(prop); // handle already assigned value
			}
		} else if (property.getName().equals("CtrlRepAlertCategory")) {
			propertiesChanged = true; // make sure the model knows the properties have changed and it needs to refresh
			refreshParameterProperties(property);
		}
	}

	/** 
	* Clear <code>properties</code> leaving only Step's label, description and flavour
	*/
	private void resetProperties() {
		// Label, description and flavour are read before clear, since getProperty may read from
		// the cleared set.
		Property[] props = new Property[3];
		props[0] = getProperty("Label");
		props[1] = getProperty("Description");
		props[2] = getProperty("CtrlFlavour");
		properties.clear();
		for (int i = 0; i < props.length; i++) properties.addProperty(props[i]);
	}

	/**
	 * @return bound or already set-up property instance
	 */
	public Property initProperty(Property.RelationalLine line) {
		Property prop = getLocalProperty(line.name);
		if (prop != null)
			return prop;

		// EXPR lines with a parent guid are binding parameters and are created fresh with rename
		// behaviour.
		if (line.propType.equals("EXPR") && line.parentguid != null) // <code>PropertySet</code> of bindings
			return initParameterProperty(line.name);
		// prop is null here, so unknown names return null.
		return prop; // no property exists for this name
	}

	/** Create an expression property for a binding parameter with the rename behaviour attached.
	 */
	private Property initParameterProperty(String propName) {
		Property prop = new Property(propName, Expression.create(), "EXPR", getMsgResource());
		prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
		return prop;
	}

	/**
	* Fill exception list assigned to an activity
	*/
	private void setExceptionValues(Property property, Vector values) {
		PropertyValueFilter filter = property.getValueFilter();
		PropertyValueFix fixValue = null;
		// Only properties with a value filter get an exception list.
		if (filter == null)
			return;

		filter.clearFixValues();
		filter.setConstraint("fix");
		for (Iterator valueIterator = values.iterator(); valueIterator.hasNext();) {
			fixValue = new PropertyValueFix((String) valueIterator.next());
			filter.addFixValue(fixValue);
		}
		// An empty list gets an extra empty fix value, so "" appears twice.
		if (values.isEmpty()) {
			fixValue = new PropertyValueFix("");
			filter.addFixValue(fixValue);
		}
		// fix value for initial state
		fixValue = new PropertyValueFix("");
		filter.addFixValue(fixValue);
	}
	//-----------------------------------------------------------------
	// Internal implementation
	//-----------------------------------------------------------------

	
	protected String[] getPropertyNames() {
		return propertyNames;
	}

	protected Property getLocalProperty(String name) {

		Property prop = null;
		PropertyValueFilter filter = null;

		// Each property instance is created once per step and reused, so values survive flavour
		// switches.
		prop = (Property) localProperties.get(name);
		if (prop != null)
			return prop;

		if (name.equals("CtrlException")) {

			// The exception property gets its own filter, because its values depend on this step's
			// exceptions.
			prop = new Property("CtrlException", "", "EXCEPTION", getMsgResource());
			addPropCheckMandatory(prop, MSG_EXCP_MISSING);

			localProperties.put(prop.getName(), prop);
			filter = new PropertyValueFilter();
			prop.setValueFilter(filter);
			setExceptionValues(prop, getExceptions());

		} else if (name.equals("CtrlAlertSource")) {

			prop = new Property("CtrlAlertSource", "CtrlFlavourSourceAS", "STRING", getMsgResource());
			prop.setValueFilter(filterPropAlertSource);
			localProperties.put(prop.getName(), prop);

		} else if (name.equals("CtrlAlert")) {

			prop = new Property("CtrlAlert", "", "STRING", getMsgResource());
			addPropCheckMandatory(prop, MSG_ALERT_MISSING);
			localProperties.put(prop.getName(), prop);

		} else if (name.equals("CtrlAlertCategory")) {

			prop = new Property("CtrlAlertCategory", "", "STRING", getMsgResource());
			prop.setValueFilter(filterPropAlertCat);
			localProperties.put(prop.getName(), prop);

		} else if (name.equals("CtrlRepAlertCategory")) {

			prop = new Property("CtrlRepAlertCategory", "", "XILINKACAT", getMsgResource());
			addPropCheckMandatory(prop, MSG_ALERTCAT_MISSING);
			localProperties.put(prop.getName(), prop);

		} else if (name.equals("CtrlRepAlertCategoryParams")) {

			prop = new PropertySet("CtrlRepAlertCategoryParams", "CtrlRepAlertCategoryParams", "STRING", getMsgResource());
			localProperties.put(prop.getName(), prop);

		}

		return prop;
	}

	/** Checks whether the exception flavour is assigned to this step.
	*/
	private boolean isFlavourException() {
		// The flavour property is always present, since resetProperties keeps it.
		if ( properties.getProperty("CtrlFlavour").getValue().equals("CtrlFlavourException") )
			return true;
		return false;
	}

	private boolean isFlavourAlert() {
		Property prop = properties.getProperty("CtrlAlertSource");
		// Alert flavours depend on the alert source, which exists only after the alert flavour was
		// chosen.
		return (prop != null) ? prop.getValue().equals("CtrlFlavourSourceAS") : false;
	}
	private boolean isFlavourRepAlert() {
		Property prop = properties.getProperty("CtrlAlertSource");
		return (prop != null) ? prop.getValue().equals("CtrlFlavourSourceIB") : false;
	}

	protected void collectXiLinks(Vector xiLinkVector, int linkType) {

		// Only the repository alert source with link type 7 contributes a link.
		if (!isFlavourRepAlert() || linkType != 7)
			return;

		XiReference ref;
		try {
			ref = (XiReference) getProperty("CtrlRepAlertCategory").getValue();
		} catch (Throwable t) {
			Logger.getLogger(this.getClass()).debug("collectXiLinks(): " + t.getMessage());
			ref = null;
		}
		collectToVector(xiLinkVector, ref);
	}

	protected boolean isRaisingException(String exception) {
		Property prop = getProperty("CtrlException");
		// An absent exception property means this step raises nothing.
		return (prop != null) ? prop.getValue().equals(exception) : false;
	}
}
