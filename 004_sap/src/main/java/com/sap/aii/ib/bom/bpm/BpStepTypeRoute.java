/*
 * Defines a route step that holds a message expression (SendMsg), a free-text context
 * (SendContext), a receiver expression (SendReceivers) and a boolean ExecuteInOwnTx property that
 * getLocalProperty creates on first lookup. The constructor registers the first three properties.
 * init() then binds both expressions to the process container, restricts their editors and inserts
 * ExecuteInOwnTx at INDEX_PROPERTY_TX. While a step is loading, initProperty records whether a
 * stored ExecuteInOwnTx line was read, so that a step lacking one defaults to TRUE. check()
 * reports a missing message or receiver expression as an error and otherwise lets the expression
 * check itself.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

public class BpStepTypeRoute extends BpStepTypeSimple {

  private static final long serialVersionUID = 42l;
  private static final int INDEX_PROPERTY_TX = 3;

  private boolean propsInitialized = false;
  /**
   * Set when initProperty reads a stored ExecuteInOwnTx line, or after the load default has been
   * applied, so the TRUE default is applied at most once.
   */
  private boolean loadedTxProperty;

  private static final String MSG_MSG_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.SEND_MSG_MISSING";
  private static final String MSG_RECEIVERS_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ROUTE_RECEIVERS_MISSING";

  public BpStepTypeRoute() {
    type = "ROUTE";
    Property prop = null;
    
    prop = new Property("SendMsg", Expression.create(), "EXPR",
                        getMsgResource());
    prop.addBehaviour(PropertyBehaviourRenameExpr.ID,
                      new PropertyBehaviourRenameExpr());
    addPropCheckMandatory(prop, MSG_MSG_MISSING);
    addPropCheckExpression(prop);
    properties.addProperty(prop);
    // Each property is also kept in localProperties under its name, so that getLocalProperty and
    // initProperty can hand the same object to the loader.
    localProperties.put(prop.getName(), prop);

    prop = new Property("SendContext", "", "STRING", getMsgResource());
    properties.addProperty(prop);
    localProperties.put(prop.getName(), prop);

    prop = new Property("SendReceivers", Expression.create(), "EXPR",
                        getMsgResource());
    prop.addBehaviour(PropertyBehaviourRenameExpr.ID,
                      new PropertyBehaviourRenameExpr());
    addPropCheckMandatory(prop, MSG_RECEIVERS_MISSING);
    addPropCheckExpression(prop);
    properties.addProperty(prop);
    localProperties.put(prop.getName(), prop);
    
    // ExecuteInOwnTx is added by toggleTransactionalProperty()
    // to bring its position within Properties to index 3
  }

  public void init() {
    super.init();
    propsInitialized = true;
    updateExprProperties();
    // Runs after the rest of init(), so ExecuteInOwnTx is placed at INDEX_PROPERTY_TX only once
    // the other properties are set up.
    toggleTransactionalProperty();
  }

  // (Re)inserts the ExecuteInOwnTx property at index INDEX_PROPERTY_TX

  private void toggleTransactionalProperty() {

    // during load, a step without a loaded ExecuteInOwnTx value gets TRUE
    if (isLoad()) {
      // Only a step loaded without a stored ExecuteInOwnTx value gets TRUE; this branch also
      // clears the load flag, so later calls leave the current value alone.
      if (!loadedTxProperty) {
        // getLocalProperty creates this property with FALSE when it is absent, so a value is
        // always present here.
        Property prop = getLocalProperty("ExecuteInOwnTx");
        prop.setValue(Boolean.TRUE);        
        setLoad(false);
        loadedTxProperty = true;
      }
    }

    Property prop = getLocalProperty("ExecuteInOwnTx");
    // Runs on every call, including each onPropertyChanged, so the property is put back at its
    // fixed index and the change flag is raised.
    properties.addProperty(prop, INDEX_PROPERTY_TX);
    propertiesChanged = true;

  }

  /**
   * Called for each stored property line; returns the step's own Property object for the loader to
   * fill, and notes an ExecuteInOwnTx line so the load default is skipped.
   */
  public Property initProperty(Property.RelationalLine line) {    
    if ("ExecuteInOwnTx".equals(line.name)) {
      loadedTxProperty = true;
    }
    return getLocalProperty(line.name);
  }

  protected Property getLocalProperty(String name) {
    Property prop = super.getLocalProperty(name);
    // ExecuteInOwnTx is not created in the constructor; the first lookup creates it with FALSE and
    // caches it, so later lookups return the same object.
    if (prop == null && "ExecuteInOwnTx".equals(name)) {
      prop = new Property("ExecuteInOwnTx", Boolean.FALSE, "BOOLEAN",
                          getMsgResource());
      localProperties.put(prop.getName(), prop);        
    }
    return prop;
  }
  
  public void refreshProperties() {
    super.refreshProperties();
    updateExprProperties();
  }

  /**
   * A property that is not yet in the property list is skipped rather than bound.
   */
  private void updateExprProperties() {
    Container cont = getProcessContainer();
    Property prop = getProperty("SendMsg");
    if (prop != null) {
      assignExprContainer(prop, cont);
      assignExprFilter(prop);
    }
    prop = getProperty("SendReceivers");
    if (prop != null) {
      assignExprContainer(prop, cont);
      assignExprFilter(prop);
    }

  }

  public void check(ICheckResult checkResult) {
    super.check(checkResult);
    Property prop;
    Expression expr;
    prop = properties.getProperty("SendMsg");
    if (prop.isInitial()) {
      CheckMessage message = new CheckMessage(new BabelMessage(MSG_MSG_MISSING, new Object[]{}));
      message.setSeverity(Level.ERROR);
      message.setErrorLocation(new BpNavigationTarget(this));
      checkResult.append(message);
    } else {
      expr = (Expression)prop.getValue();
      expr.check(checkResult, new BpNavigationTarget(this));
    }
    prop = properties.getProperty("SendReceivers");
    if (prop.isInitial()) {
      CheckMessage message = new CheckMessage(new BabelMessage(MSG_RECEIVERS_MISSING, new Object[]{}));
      message.setSeverity(Level.ERROR);
      message.setErrorLocation(new BpNavigationTarget(this));
      checkResult.append(message);
    } else {
      expr = (Expression)prop.getValue();
      expr.check(checkResult, new BpNavigationTarget(this));
    }
  }

  /**
   * Existing editor constraints are reused if present, otherwise new ones are made, and then
   * written back; a null value leaves the expression untouched.
   */
  private void assignExprFilter(Property prop) {

    Expression expr = null;
    Expression.BpExprEditorConstraints exprFilter = null;
    expr = (Expression)prop.getValue();
    if (expr == null) {
      return;
    }
    exprFilter = expr.getEditorConstraints();
    if (exprFilter == null) {
      exprFilter = new Expression.BpExprEditorConstraints();
    }

    // Adjust filter for send message property
    if (prop.getName().equals("SendMsg")) {
      // The message field accepts only a single-level, single-line reference, with no constants,
      // simple types or extended categories.
      exprFilter.allowConstants = false;
      exprFilter.allowSimpleTypes = false;
      exprFilter.allowMultiline = false;
      exprFilter.allowExtendedCategories = false;
      exprFilter.allowMultilevel = false;
      expr.setEditorConstraints(exprFilter);
    } else if (prop.getName().equals("SendReceivers")) {
      // Receivers may not be constants, messages, simple types, single-line or indexed values.
      exprFilter.allowConstants = false;
      exprFilter.allowMessages = false;
      exprFilter.allowSimpleTypes = false;
      exprFilter.allowSingleLine = false;
      exprFilter.allowIndex = false;

      // fix receiver category to DRECEIVER
      exprFilter.allowExtendedCategories = true;
      exprFilter.requiredExtendedCategory = "DRECEIVER";

      expr.setEditorConstraints(exprFilter);
    }

  }

  /**
   * Any property change re-runs the toggle, which puts ExecuteInOwnTx back at its fixed index.
   */
  public void onPropertyChanged(Property property) {
    toggleTransactionalProperty();
  }

}
