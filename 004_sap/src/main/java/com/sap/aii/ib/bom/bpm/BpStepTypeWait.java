/*
 * Models a wait step that either waits for a duration (Offset plus Unit) or until a point in time
 * (Date and Time expressions), chosen by the WaitFlavour property. All five properties live in
 * localProperties, but only the set matching the current flavour sits in the visible properties
 * list, and onPropertyChanged swaps these sets when WaitFlavour changes. Date and Time are built
 * lazily by getLocalProperty, and updateExprProperties rebinds them to the process container after
 * init and refreshProperties. check validates only the properties of the active flavour.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ICheckResult;

public class BpStepTypeWait extends BpStepTypeSimple {
	private static final long			serialVersionUID				= 42L;

	private static String[]				propertyNames					= { "Date", "Time" };

	/**
	 * Shared by every instance: the static block below gives the flavour filter the values
	 * WaitFlavourFor and WaitFlavourUntil, the unit filter five units from minutes to years, and
	 * the offset filter a minimum numeric value of 1.
	 */
	private static PropertyValueFilter	filterPropFlavour				= new PropertyValueFilter();
	private static PropertyValueFilter	filterPropUnit					= new PropertyValueFilter();
	private static PropertyValueFilter	filterPropOffset				= new PropertyValueFilter();

	private static final String			MSG_OFFSET_MISSING				= "com.sap.aii.ib.bom.bpm.rb_check.WAIT_OFFSET_MISSING";
	private static final String			MSG_DATE_MISSING				= "com.sap.aii.ib.bom.bpm.rb_check.WAIT_DATE_MISSING";
	private static final String			MSG_TIME_MISSING				= "com.sap.aii.ib.bom.bpm.rb_check.WAIT_TIME_MISSING";

	static {
		PropertyValueFix fixValue = null;

		fixValue = new PropertyValueFix("WaitFlavourFor");
		filterPropFlavour.addFixValue(fixValue);

		fixValue = new PropertyValueFix("WaitFlavourUntil");
		filterPropFlavour.addFixValue(fixValue);

		fixValue = new PropertyValueFix("UnitMinutes");
		filterPropUnit.addFixValue(fixValue);

		fixValue = new PropertyValueFix("UnitHours");
		filterPropUnit.addFixValue(fixValue);

		fixValue = new PropertyValueFix("UnitDays");
		filterPropUnit.addFixValue(fixValue);

		fixValue = new PropertyValueFix("UnitMonths");
		filterPropUnit.addFixValue(fixValue);

		fixValue = new PropertyValueFix("UnitYears");
		filterPropUnit.addFixValue(fixValue);

		filterPropOffset.setMinNumericValue(new Integer(1));
	}

	public BpStepTypeWait() {
		super();

		type = "WAIT";

		Property prop = null;

		// The defaults give a wait of 1 minute: flavour For, Offset "1", Unit UnitMinutes. Each
		// property goes into both the visible list and localProperties, so it survives later
		// removal from the visible list.
		prop = new Property("WaitFlavour", "WaitFlavourFor", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropFlavour);

		prop = new Property("Offset", "1", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropOffset);

		prop = new Property("Unit", "UnitMinutes", "STRING", getMsgResource());
		properties.addProperty(prop);
		localProperties.put(prop.getName(), prop);
		prop.setValueFilter(filterPropUnit);
	}

	public void init() {
		super.init();
		// Rebinds the Date and Time expressions to the current process container and reapplies
		// their editor constraints, creating both properties first if they do not exist yet.
		updateExprProperties();
	}

	public void refreshProperties() {
		super.refreshProperties();
		updateExprProperties();
	}

	private void updateExprProperties() {
		final Container cont = getProcessContainer();
		Property prop = null;

		// getLocalProperty creates Date on first request, so after this call both expression
		// properties exist in localProperties even while the For flavour hides them.
		prop = getLocalProperty("Date");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprConstraints(prop, "xsd:date");
		}

		prop = getLocalProperty("Time");
		if (prop != null) {
			assignExprContainer(prop, cont);
			assignExprConstraints(prop, "xsd:time");
		}
	}

	private void assignExprConstraints(Property prop, String type) {
		Expression expr;
		try {
			// Any failure here, such as a value that is not an Expression, is treated like a
			// missing expression and leaves the property untouched.
			expr = (Expression) prop.getValue();
		} catch (Exception e) {
			// avoid unexpected types which usually should not occur
			expr = null;
		}
		if (expr == null) {
			return;
		}
		Expression.BpExprEditorConstraints exprFilter = expr.getEditorConstraints();
		// Constraints are created only when absent; an existing constraints object is updated in
		// place, so its other settings stay.
		if (exprFilter == null) {
			exprFilter = new Expression.BpExprEditorConstraints();
			expr.setEditorConstraints(exprFilter);
		}
		exprFilter.allowMultiline = false;
		exprFilter.allowExtendedCategories = false;
		exprFilter.requiredSimpleType = type;
	}

	public void onPropertyChanged(Property property) {
		super.onPropertyChanged(property);

		// Changes to any other property need only the superclass handling.
		if (!property.getName().equals("WaitFlavour"))
			return;

		propertiesChanged = true;

		// Switching to Until hides Offset and Unit and shows Date and Time. Their values stay in
		// localProperties, so switching back to For shows the earlier Offset and Unit again. A
		// value matching neither flavour changes no visible property.
		if (property.getValue().equals("WaitFlavourUntil")) {
			Property prop = null;

			properties.removeProperty("Offset");
			properties.removeProperty("Unit");

			prop = getLocalProperty("Date");
			properties.addProperty(prop);
			prop = getLocalProperty("Time");
			properties.addProperty(prop);

		}
		else if (property.getValue().equals("WaitFlavourFor")) {
			Property prop = null;

			properties.removeProperty("Date");
			properties.removeProperty("Time");

			prop = getLocalProperty("Offset");
			properties.addProperty(prop);
			prop = getLocalProperty("Unit");
			properties.addProperty(prop);
		}
		updateExprProperties();

	}

	/**
	 * Resolves a property by name through getLocalProperty, so Date and Time are created if
	 * needed; a name that is neither in localProperties nor Date or Time yields null.
	 */
	public Property initProperty(Property.RelationalLine line) {
		return getLocalProperty(line.name);
	}

	public void check(ICheckResult checkResult) {
		super.check(checkResult);

		Property propFlv = getLocalProperty("WaitFlavour");

		// Only the properties of the active flavour are checked; a flavour value matching neither
		// adds no messages here.
		if (propFlv.getValue().equals("WaitFlavourUntil")) {
			Property propExpr = null;

			propExpr = getLocalProperty("Date");
			checkWaitExpr(checkResult, propExpr, MSG_DATE_MISSING);

			propExpr = getLocalProperty("Time");
			checkWaitExpr(checkResult, propExpr, MSG_TIME_MISSING);

		}
		else if (propFlv.getValue().equals("WaitFlavourFor")) {
			Property propOffset = getLocalProperty("Offset");

			// This branch runs only for a present, non-initial Offset; in every other case the
			// missing-offset error is reported instead.
			if ((propOffset != null)
					&& ((propOffset == null) || !propOffset.isInitial())) {
				if (propOffset.hasInvalidValue()) {
					// Invalid-value messages are gathered into a separate result first, so each
					// can be raised to ERROR and pointed at this step before it is appended.
					ICheckResult result = new CheckResult();
					propOffset.getInvalidValueCheckResults(result);
					for (int i = 0; i < result.size(); i++) {
						CheckMessage message = result.get(i);
						message.setSeverity(Level.ERROR);
						message.setErrorLocation(new BpNavigationTarget(this));
						checkResult.append(message);
					}

				}
			}
			else {
				CheckMessage message = new CheckMessage(new BabelMessage(
						MSG_OFFSET_MISSING, new Object[0]));
				message.setSeverity(Level.ERROR);
				message.setErrorLocation(new BpNavigationTarget(this));
				checkResult.append(message);
			}
		}

	}

	private void checkWaitExpr(ICheckResult checkResult, Property prop,
			String msg) {
		// An empty expression gives the given missing message; otherwise the expression checks
		// itself and appends its own messages, with this step as location.
		if (prop.isInitial()) {
			CheckMessage message = new CheckMessage(new BabelMessage(msg, new Object[0]));
			message.setSeverity(Level.ERROR);
			message.setErrorLocation(new BpNavigationTarget(this));
			checkResult.append(message);
		}
		else {
			Expression expr = (Expression) prop.getValue();
			expr.check(checkResult, new BpNavigationTarget(this));
		}
	}

	protected String[] getPropertyNames() {
		return propertyNames;
	}

	protected Property getLocalProperty(String name) {
		Property prop = null;

		prop = (Property) localProperties.get(name);
		// Only Date and Time are built on demand; the result is cached in localProperties, so
		// later calls return the same property. Any other unknown name returns null.
		if (prop == null) {
			if (name.equals("Date")) {
				/*************** create property lazy ******************/
				Expression expr = Expression.create();
				Container ref = getProcessContainer();
				// Without a process container the expression is created with no reference
				// container.
				if (ref != null)
					expr.setRefContainer(ref);
				Expression.BpExprEditorConstraints exprFilter = new Expression.BpExprEditorConstraints();
				exprFilter.allowMultiline = false;
				exprFilter.allowExtendedCategories = false;
				exprFilter.requiredSimpleType = "xsd:date";
				expr.setEditorConstraints(exprFilter);

				prop = new Property("Date", expr, "EXPR",
						getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID,
						new PropertyBehaviourRenameExpr());
				// Besides the mandatory check with the same message that checkWaitExpr uses, the
				// property gets the expression check and the rename behaviour.
				addPropCheckMandatory(prop, MSG_DATE_MISSING);
				addPropCheckExpression(prop);
				localProperties.put(prop.getName(), prop);
			}
			else if (name.equals("Time")) {
				/*************** create property lazy ******************/
				Expression expr = Expression.create();
				Container ref = getProcessContainer();
				if (ref != null)
					expr.setRefContainer(ref);
				Expression.BpExprEditorConstraints exprFilter = new Expression.BpExprEditorConstraints();
				exprFilter.allowMultiline = false;
				exprFilter.allowExtendedCategories = false;
				exprFilter.requiredSimpleType = "xsd:time";
				expr.setEditorConstraints(exprFilter);

				prop = new Property("Time", expr, "EXPR", getMsgResource());
				prop.addBehaviour(PropertyBehaviourRenameExpr.ID,
						new PropertyBehaviourRenameExpr());
				addPropCheckMandatory(prop, MSG_TIME_MISSING);
				addPropCheckExpression(prop);
				localProperties.put(prop.getName(), prop);
			}
		}

		return prop;
	}

}
