package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.MsgResource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyBehaviourRenameExpr;
import com.sap.aii.ib.bom.gen.property.PropertyValueFilter;
import com.sap.aii.ib.bom.gen.property.PropertyValueFix;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;

/**
 * Represents a BPM step of type Assign.
 */
public class BpStepTypeAssign extends BpStepTypeSimple
{
    private static final long serialVersionUID = 42L;
    private static String[] propertyNames = { "AssignIndex" };
    // filter for the 'assignment' property
    private static PropertyValueFilter filterPropAssignment = new PropertyValueFilter();
    // filter for the 'operator' property
    private static PropertyValueFilter filterPropOperator = new PropertyValueFilter();
    // editor constraints for the operands of an arithmetic assignment (single-line integer)
    private static Expression.BpExprEditorConstraints exprFilterArith = new Expression.BpExprEditorConstraints();
    // set once init() has been called
    private boolean propsInitialized = false;

    /**
     * Message identifier: Assignment target property is mandatory.
     */
    private static final String MSG_TARGET_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_TARGET_MISSING";
    /**
     * Message identifier: Assignment for appending an item to a multi-line element requires a multi-line target.
     */
    private static final String MSG_TARGET_NOT_MULTI = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_TARGET_NOT_MULTILINE";
    /**
     * Message identifier: Index assignment requires a single-line target.
     */
    private static final String MSG_TARGET_NOT_SINGLE = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_TARGET_NOT_SINGLELINE";
    /**
     * Message identifier: First operand property is mandatory.
     */
    private static final String MSG_OPERAND1_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_OPERAND1_MISSING";
    /**
     * Message identifier: Index assignment requires a multi-line operand 1.
     */
    private static final String MSG_OPERAND1_NOT_MULTI = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_OPERAND1_NOT_MULTILINE";
    /**
     * Message identifier: Second operand property is mandatory when an arithmetic operator is selected.
     */
    private static final String MSG_OPERAND2_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_OPERAND2_MISSING";
    /**
     * Message identifier: Arithmetic operator property is mandatory when an operand 2 is specified.
     */
    private static final String MSG_OPERATOR_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_OPERATOR_MISSING";
    /**
     * Message identifier: The index property is mandatory when the 'index' assignment type is selected.
     */
    private static final String MSG_INDEX_MISSING = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_INDEX_MISSING";
    /**
     * Message identifier: The operands are not compatible.
     */
    private static final String MSG_EXPR_NOT_COMPATIBLE = "com.sap.aii.ib.bom.bpm.rb_check.ASSIGN_EXPR_NOT_COMPATIBLE";

    /**
     * Agent identifier: Check the assign target property.
     */
    protected static final String PROPCHECK_TARGET = "CheckAssignTarget";
    /**
     * Agent identifier: Check the first operand property is multiline (for the index assignment).
     */
    protected static final String PROPCHECK_OPERAND1 = "CheckAssignOperand1";
    /**
     * Agent identifier: Check the compatibility of the assignment operands.
     */
    protected static final String PROPCHECK_EXPR_COMPAT = "CheckAssignExprCompatibility";

    /**
     * Static initializer.
     */
    static {
        PropertyValueFix fixValue = null;

        // prepare the value filter for the assignment property
        fixValue = new PropertyValueFix("AssgnOp1Equal");
        filterPropAssignment.addFixValue(fixValue);
        fixValue = new PropertyValueFix("AssgnOp1Append");
        filterPropAssignment.addFixValue(fixValue);

        // prepare the value filter for the operator property
        fixValue = new PropertyValueFix("AssgnOp2Add");
        filterPropOperator.addFixValue(fixValue);
        fixValue = new PropertyValueFix("AssgnOp2Subtract");
        filterPropOperator.addFixValue(fixValue);
        fixValue = new PropertyValueFix("AssgnOp2Multiply");
        filterPropOperator.addFixValue(fixValue);
        fixValue = new PropertyValueFix("AssgnOp2Divide");
        filterPropOperator.addFixValue(fixValue);
        fixValue = new PropertyValueFix("");
        filterPropOperator.addFixValue(fixValue);

        // prepare the expression editor filter for the expressions of an arithmetic assignment
        exprFilterArith.allowMultiline = false;
        exprFilterArith.allowMessages = true;
        exprFilterArith.allowExtendedCategories = false;
        exprFilterArith.requiredSimpleType = "xsd:integer";
    }

    /**
     * Creates a new Assign type BPM step.
     */
    public BpStepTypeAssign() {
        super();
        type = "ASSIGN";

        Property prop = null;
        Expression expr;

        // add the target expression property
        expr = Expression.create();
        prop = new Property("AssignTarget", expr, "EXPR", getMsgResource());
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        assignExprFilterTarget(prop);
        addPropCheckMandatory(prop, MSG_TARGET_MISSING);
        addPropCheckExpression(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
        // add the other properties
        prop = new Property("AssignAssignment", "AssgnOp1Equal",
                "STRING", getMsgResource());
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
        prop.setValueFilter(filterPropAssignment);
        prop = new Property("AssignOperand1", Expression.create(), "EXPR",
                getMsgResource());
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        addPropCheckMandatory(prop, MSG_OPERAND1_MISSING);
        addPropCheckExpression(prop);
        addPropCheckExprComp(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
        prop = new Property("AssignOperator", "", "STRING",
                getMsgResource());
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
        prop.setValueFilter(filterPropOperator);
        prop = new Property("AssignOperand2", Expression.create(), "EXPR",
                getMsgResource());
        prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
        addPropCheckExpression(prop);
        addPropCheckExprComp(prop);
        properties.addProperty(prop);
        localProperties.put(prop.getName(), prop);
    }

    /**
     * Initializes the step and updates the expression properties.
     */
    @Override
    public void init() {
        super.init();
        propsInitialized = true;
        updateExprProperties();
    }

    /**
     * Refreshes the properties of the step and updates the expression properties.
     * Extends the super implementation with handling of the local properties.
     */
    @Override
    public void refreshProperties() {
        super.refreshProperties();
        updateExprProperties();
    }

    /**
     * Updates the expression properties: assigns the process container to them and the editor constraints to the target.
     */
    private void updateExprProperties() {
        Property prop;
        Container cont = getProcessContainer();

        prop = getLocalProperty("AssignTarget");
        if (prop != null) {
            this.assignExprContainer(prop, cont);
            this.assignExprFilterTarget(prop);
        }
        prop = getLocalProperty("AssignOperand1");
        if (prop != null) {
            this.assignExprContainer(prop, cont);
        }
        prop = getLocalProperty("AssignOperand2");
        if (prop != null) {
            this.assignExprContainer(prop, cont);
        }
        prop = getLocalProperty("AssignIndex");
        if (prop != null) {
            this.assignExprContainer(prop, cont);
        }
    }

    /**
     * Adjusts the properties and their check agents after the value of a local property has changed.
     * @param property the property which value has been changed.
     */
    @Override
    public void onPropertyChanged(Property property) {
        super.onPropertyChanged(property);

        Property prop;

        // react after the value of the operator property has been changed
        if (property.getName().equals("AssignOperator")) {
            prop = getLocalProperty("AssignOperand2");
            
            // An empty operator drops the mandatory, compatibility and expression checks from
            // operand 2 and clears the integer constraints; any non-empty operator adds all three
            // checks back and imposes the integer constraints on target and operands.
            if (property.isInitial()) {
                // operand 2 is not required anymore
                removePropCheckMandatory(prop);
                prop.removeCheckAgent(PROPCHECK_EXPR_COMPAT);
                prop.removeCheckAgent("CheckExpression");
                // adjust the filters for the operand and target expression properties
                assignExprFiltersArithmetic(false);
            } else {
                // as soon as an operator was specified, operand 2 is required
                addPropCheckExprComp(prop);
                addPropCheckMandatory(prop, MSG_OPERAND2_MISSING);
                addPropCheckExpression(prop);
                // adjust the filters for the operand and target expression properties
                assignExprFiltersArithmetic(true);
            }
        }
        if (property.getName().equals("AssignOperand2")) {
            // remove the mandatory operator check when operand 2 was removed and set it when operand 2 was specified
            prop = getLocalProperty("AssignOperator");
            if (property.isInitial()) {
                removePropCheckMandatory(prop);
            } else {
                addPropCheckMandatory(prop, MSG_OPERATOR_MISSING);
            }
            propertiesChanged = true;
        }

        // react after the assignment option has been selected/changed
        if (!property.getName().equals("AssignAssignment")) {
            return;
        }
        propertiesChanged = true;
        
        // The branches below only add and remove properties and check agents; the stored values of
        // removed properties stay in localProperties, so switching back to "AssgnOp1Equal" brings
        // operator and operand 2 back with their earlier values.
        if (property.getValue().equals("AssgnOp1Append")) {
            // For the append operation, the operator, operand2 and index properties are not required
            properties.removeProperty("AssignOperator");
            properties.removeProperty("AssignOperand2");
            properties.removeProperty("AssignIndex");

            // No arithmetic constraints for the append operation
            assignExprFiltersArithmetic(false);

            // The target must be multi-line
            prop = getLocalProperty("AssignTarget");
            // The same agent checks multi-line for append and single-line for index, deciding by
            // the current assignment value at check time, so it can stay attached across a switch
            // between the two.
            addPropCheckTarget(prop);
            // No multi-line check of the first operand
            prop = getLocalProperty("AssignOperand1");
            // Leaving the operand 1 agent attached would be harmless for append because it only
            // reports for "AssgnOp1Index", but removing it keeps the agent list in line with the
            // selected type.
            prop.removeCheckAgent(PROPCHECK_OPERAND1);

        } else if (property.getValue().equals("AssgnOp1Equal")) {
            // The index property is not required
            properties.removeProperty("AssignIndex");

            // Operator and operand2 properties are required
            prop = getLocalProperty("AssignOperator");
            properties.addProperty(prop);
            prop = getLocalProperty("AssignOperand2");
            properties.addProperty(prop);

            // No multi-line check of the target for a regular assignment
            prop = getLocalProperty("AssignTarget");
            prop.removeCheckAgent(PROPCHECK_TARGET);
            // No multi-line check of the first operand
            prop = getLocalProperty("AssignOperand1");
            prop.removeCheckAgent(PROPCHECK_OPERAND1);

        } else if (property.getValue().equals("AssgnOp1Index")) {
            // Operator, operand2 properties are not required
            properties.removeProperty("AssignOperator");
            properties.removeProperty("AssignOperand2");

            // The index property is required
            prop = getLocalProperty("AssignIndex");
            properties.addProperty(prop);

            // The target must be single-line
            prop = getLocalProperty("AssignTarget");
            addPropCheckTarget(prop);
            // The first operand must be multi-line
            prop = getLocalProperty("AssignOperand1");
            addPropCheckOperand1(prop);
        }
    }

    /**
     * Verifies the settings of the step instance for completeness and correctness.
     * @param checkResult where to store the results of the check.
     */
    @Override
    public void check(ICheckResult checkResult) {
        super.check(checkResult);

        Property propTarget;
        Property propAssignType;
        Property propOperation;
        Property propOperand1;
        Property propOperand2;
        Property propIndex;

        CheckAgent checkAgent;
        
        // check if an expression was entered for the target element
        propTarget = getLocalProperty("AssignTarget");
        checkExpr(checkResult, propTarget, MSG_TARGET_MISSING);

        // check if the target is multiline as required by the multi element append operation
        checkAgent = new PropCheckAgentTarget(this);
        // The target and operand 1 agents are run here regardless of the assignment type; each one
        // reads "AssignAssignment" itself and passes for types it does not cover, so check() does
        // not depend on which agents were attached by onPropertyChanged.
        checkAgent.check(propTarget, 0, checkResult);

        // check if an expression was entered for the first operand
        propOperand1 = getLocalProperty("AssignOperand1");
        checkExpr(checkResult, propOperand1, MSG_OPERAND1_MISSING);

        // check if operand1 is compatible to the target
        checkAgent = new PropCheckAgentExprComp(this);
        // Returns success when either the target or operand 1 is empty, so a missing operand
        // reports only the mandatory message from checkExpr above, not a second compatibility
        // error.
        checkAgent.check(propOperand1, 0, checkResult);

        // check if the first operand is multi-line for index assignment
        checkAgent = new PropCheckAgentOperand1(this);
        checkAgent.check(propOperand1, 0, checkResult);

        // Check the regular type of assignment
        propAssignType = getLocalProperty("AssignAssignment");
        // Operator and operand 2 are only evaluated for a regular assignment; for append and index
        // they are ignored even if stale values remain in localProperties.
        if (propAssignType.getValue().equals("AssgnOp1Equal")) {
            propOperation = getLocalProperty("AssignOperator");
            propOperand2 = getLocalProperty("AssignOperand2");
            if (!propOperation.isInitial()) {
                // operator property is set -> check second operand
                checkExpr(checkResult, propOperand2, MSG_OPERAND2_MISSING);
                // check if operand 2 is compatible to the target
                checkAgent = new PropCheckAgentExprComp(this);
                // The agent's message resource is replaced only for operand 2, but the agent
                // builds its own CheckMessage from MSG_EXPR_NOT_COMPATIBLE, so this resource does
                // not change the text appended here.
                checkAgent.setMessageRessource(new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.", "not compatible"));
                checkAgent.check(propOperand2, 0, checkResult);
            } else {
                // operator property is initial -> check if operand2 is also initial
                if (!propOperand2.isInitial()) {
                    // check the expression anyway
                    checkExpr(checkResult, propOperand2, MSG_OPERAND2_MISSING);
                    // if second operand was set and operator is missing, it's an error
                    CheckMessage message = new CheckMessage(new BabelMessage(MSG_OPERATOR_MISSING, new Object[0]));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(this));
                    checkResult.append(message);
                }
            }

        } else if (propAssignType.getValue().equals("AssgnOp1Index")) {
            // check the contents of the index property
            propIndex = getLocalProperty("AssignIndex");
            checkExpr(checkResult, propIndex, MSG_INDEX_MISSING);
        }
    }

    /**
     * Internal method that checks the provided expression and stores possible error messages into the given check result.
     * @param checkResult the check result to store messages.
     * @param prop the expression property to check.
     * @param msg the error message which should be shown.
     */
    private void checkExpr(ICheckResult checkResult, Property prop, String msg) {
        // An initial property yields exactly one mandatory-field error and its expression is not
        // checked; a non-initial value is assumed to be an Expression and is checked by its own
        // rules.
        if (prop.isInitial()) {
            CheckMessage message = new CheckMessage(new BabelMessage(msg, new Object[0]));
            // set severity of the error message
            message.setSeverity(Level.ERROR);
            // jump to the step
            message.setErrorLocation(new BpNavigationTarget(this));
            // add message to result
            checkResult.append(message);
        } else {
            // perform check on the expression property
            Expression expr = (Expression) prop.getValue();
            expr.check(checkResult, new BpNavigationTarget(this));
        }
    }

    /**
     * Returns the names of the additional properties of this step.
     * @return an array with the property names
     */
    @Override
    protected String[] getPropertyNames() {
        return propertyNames;
    }

    /**
     * Returns a local object property by name.
     * Covers all local properties. 
     * @param name the name of the property.
     * @return the property.
     */
    @Override
    protected Property getLocalProperty(String name) {
        Property                     prop = null;
        
        prop = (Property) localProperties.get(name);
        // the index property is created on demand
        if ( (prop == null) && name.equals("AssignIndex") ) {
            Expression                  expr = null;
            Container                   ref = null;
            Expression.BpExprEditorConstraints  exprFilter = null;
            
            expr = Expression.create();
            ref = getProcessContainer();
            // Without a process container the expression is created without a reference container;
            // updateExprProperties sets it again on init and refresh.
            if (ref != null) {
                expr.setRefContainer(ref);
            }
            // Create the expression editor filter for 'index' assignment expressions
            exprFilter = new Expression.BpExprEditorConstraints();
            // Unlike exprFilterArith, allowMessages is left at its default here; the index must
            // still be a single-line integer expression.
            exprFilter.allowMultiline = false;
            exprFilter.allowExtendedCategories = false;
            exprFilter.requiredSimpleType = "xsd:integer";
            expr.setEditorConstraints(exprFilter);
            prop = new Property("AssignIndex", expr, "EXPR",
                getMsgResource());
            prop.addBehaviour(PropertyBehaviourRenameExpr.ID, new PropertyBehaviourRenameExpr());
            addPropCheckMandatory(prop, MSG_INDEX_MISSING);
            addPropCheckExpression(prop);
            localProperties.put(prop.getName(), prop);
        }
        return prop;
    }

    /**
     * Configures the editor constraints of the target expression of the assignment.
     * @param prop the property; only the assign target property is configured
     */
    private void assignExprFilterTarget(Property prop) {
        // Called for every property during construction and refresh, so any property other than
        // the target is ignored.
        if (!prop.getName().equals("AssignTarget")) {
            return;
        }

        // get the expression
        Expression expr = (Expression) prop.getValue();
        Expression.BpExprEditorConstraints filter = null;
        if (expr == null) {
            return;
        }

        filter = expr.getEditorConstraints();
        // Reuses existing constraints so that requiredSimpleType set by
        // assignExprFiltersArithmetic survives a refresh; only the three flags below are forced.
        if (filter == null) {
            filter = new Expression.BpExprEditorConstraints();
        }

        // configure according to the requirements for the target expression
        filter.allowConstants = false;
        filter.allowMultilevel = false;
        filter.allowIndex = false;
        // Note that restriction to integer type is set in 'assignExprFiltersArithmetic()'
        expr.setEditorConstraints(filter);
    }

    /**
     * Sets / resets the operand and target filters according to the kind of assignment.
     * @param isArithmetic <code>true</code> for an arithmetic assignment, <code>false</code> for a regular assignment
     */
    private void assignExprFiltersArithmetic(boolean isArithmetic) {
        Property prop = null;
        Expression expr = null;
        Expression.BpExprEditorConstraints filter = null;

        // Adapt the filter for the target
        prop = getLocalProperty("AssignTarget");
        expr = (Expression) prop.getValue();
        if (expr != null) {
            // The target's constraints object is changed in place and not set back on the
            // expression, so when getEditorConstraints returns null the new object is discarded
            // and the integer restriction is not applied.
            filter = expr.getEditorConstraints();
            if (filter == null) {
                filter = new Expression.BpExprEditorConstraints();
            }
            if (isArithmetic) {
                filter.requiredSimpleType = "xsd:integer";
            } else {
                filter.requiredSimpleType = null;
            }
        }

        // Adapt the filter for the first operand
        prop = getLocalProperty("AssignOperand1");
        expr = (Expression) prop.getValue();
        if (expr != null) {
            if (isArithmetic) {
                // Both operands share the single static exprFilterArith instance; changing its
                // fields would affect every Assign step.
                expr.setEditorConstraints(BpStepTypeAssign.exprFilterArith);
            } else {
                // Clearing to null removes all operand constraints, including any set elsewhere,
                // whenever the operator is emptied or append is chosen.
                expr.setEditorConstraints(null);
            }
        }

        // Adapt the filter for the second operand
        prop = getLocalProperty("AssignOperand2");
        expr = (Expression) prop.getValue();
        if (expr != null) {
            if (isArithmetic) {
                expr.setEditorConstraints(BpStepTypeAssign.exprFilterArith);
            } else {
                expr.setEditorConstraints(null);
            }
        }
    }

    /**
     * Adds a check agent that checks if the expression of the property is compatible with the target expression.
     * @param prop the operand property to add the check agent to
     */
    private void addPropCheckExprComp(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentExprComp(this);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Adds a check agent to the target property that checks the target's multi-line attribute for append and index assignments.
     * @param prop the target property to add the check agent to
     */
    private void addPropCheckTarget(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentTarget(this);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Adds a check agent to the operand1 property that checks the operand to be multi-line for index assignments.
     * @param prop the operand1 property to add the check agent to
     */
    private void addPropCheckOperand1(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentOperand1(this);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Adds the first operand check agent to the given property.
     * @param prop the property to add the check agent to
     */
    private void addPropCheckArithmetic(Property prop) {
        CheckAgent checkAgent = new PropCheckAgentOperand1(this);
        prop.addCheckAgent(checkAgent);
    }

    /**
     * Check agent class that checks if the expression of a property is compatible with the target expression.
     * Used during the check() method.
     */
    protected static class PropCheckAgentExprComp extends CheckAgent
    {
        private static final long serialVersionUID = 42L;
        private BpStepTypeAssign step = null;

        /**
         * Creates an instance of the check agent.
         * @param step the assign step
         */
        protected PropCheckAgentExprComp(BpStepTypeAssign step) {
            super(new BpNavigationTarget(step));
            // The agent id lets onPropertyChanged remove this agent by PROPCHECK_EXPR_COMPAT
            // without holding a reference to it.
            agentId = PROPCHECK_EXPR_COMPAT;
            this.step = step;
        }

        /**
         * Starts the check of the given expression property.
         * @param prop the expression property.
         * @param level the current level (ignored).
         * @param checkResult the container collecting the messages of the check.
         */
        @Override
        public boolean check(Property prop, int level, ICheckResult checkResult) {
            Property propTarget = step.getLocalProperty("AssignTarget");
            // This check is only possible if both expressions are available
            if (propTarget.isInitial() || prop.isInitial()) {
                // Cannot check this error case -> return success
                return true;
            }

            Expression exprTarget = (Expression) propTarget.getValue();
            Expression exprProp = (Expression) prop.getValue();
            ContainerElement elemTarget = null;
            ContainerElement elemProp = null;
            try {
                // Retrieve the target elements of both properties
                elemTarget = exprTarget.getTargetElement();
                elemProp = exprProp.getTargetElement();
                // Check the compatibility
                if (ContainerElement.checkCompatibility(elemTarget, elemProp, true)) {
                    return true;
                }
                // A null checkResult allows a silent true/false compatibility test without
                // recording a message.
                if (checkResult != null) {
                    CheckMessage message = new CheckMessage(new BabelMessage(MSG_EXPR_NOT_COMPATIBLE, new Object[] {
                    exprTarget.outputConvert(), exprProp.outputConvert() }));
                    message.setSeverity(Level.ERROR);
                    message.setErrorLocation(new BpNavigationTarget(step));
                    checkResult.append(message);
                }
                return false;
            } catch (ExpressionException ee) {
                // Expression is not valid -> other check agent will fail
                return true;
            }
        }
    }

    /**
     * Check agent class that checks the multi-line attribute of the target expression:
     * multi-line for an append operation, single-line for an index assignment.
     * Used during the check() method.
     */
    protected static class PropCheckAgentTarget extends CheckAgent
    {
        private static final long serialVersionUID = 42L;
        private BpStepTypeAssign step = null;

        /**
         * Creates an instance of the check agent.
         * @param step the assign step
         */
        protected PropCheckAgentTarget(BpStepTypeAssign step) {
            super(new BpNavigationTarget(step));
            agentId = PROPCHECK_TARGET;
            this.step = step;
        }

        /**
         * Starts the check of the given expression property.
         * @param prop the expression property.
         * @param level the current level (ignored).
         * @param checkResult the container collecting the messages of the check.
         */
        @Override
        public boolean check(Property prop, int level, ICheckResult checkResult) {
            if (prop.isInitial()) {
                // Nothing to check for an empty property -> return success
                return true;
            }

            // Get element out of the property
            Expression expr = (Expression) prop.getValue();
            ContainerElement elem = null;
            try {
                elem = expr.getTargetElement();
            } catch (ExpressionException ee) {
                // Expression is not valid -> other check agent will fail
                return true;
            }
            // A null target element cannot be classified as single- or multi-line, so it is
            // accepted.
            if (elem == null) {
                return true;
            }
            // Check the target against the assignment type
            Property propAssignment = step.getLocalProperty("AssignAssignment");
            // For "AssgnOp1Append" the target must be multi-line; for "AssgnOp1Index" it must be
            // single-line; "AssgnOp1Equal" and any other value pass.
            if (propAssignment.getValue().equals("AssgnOp1Append")) {
                if (!elem.isMultiline()) {
                    setMessageRessource(new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.", MSG_TARGET_NOT_MULTI));
                    addCheckMessage(prop, checkResult);
                    return false;
                }
            } else if (propAssignment.getValue().equals("AssgnOp1Index")) {
                if (elem.isMultiline()) {
                    setMessageRessource(new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.", MSG_TARGET_NOT_SINGLE));
                    addCheckMessage(prop, checkResult);
                    return false;
                }
            } else if (propAssignment.getValue().equals("AssgnOp1Equal")) {
                // nothing to check for a regular assignment
            }
            return true;
        }
    }

    /**
     * Check agent class that checks if the expression of the first operand in an index assignment is a multi-line element.
     * Used during the check() method.
     */
    protected static class PropCheckAgentOperand1 extends CheckAgent
    {
        private static final long serialVersionUID = 42L;
        private BpStepTypeAssign step = null;

        /**
         * Creates an instance of the check agent.
         * @param step the assign step
         */
        protected PropCheckAgentOperand1(BpStepTypeAssign step) {
            super(new BpNavigationTarget(step));
            agentId = PROPCHECK_OPERAND1;
            this.step = step;
        }

        /**
         * Starts the check the given expression property.
         * @param prop the expression property.
         * @param level the current level (ignored).
         * @param checkResult the container collecting the messages of the check.
         */
        @Override
        public boolean check(Property prop, int level, ICheckResult checkResult) {
            if (prop.isInitial()) {
                // Nothing to check for an empty property -> return success
                return true;
            }

            // Get element out of the property
            Expression expr = (Expression) prop.getValue();
            ContainerElement elem = null;
            try {
                elem = expr.getTargetElement();
            } catch (ExpressionException ee) {
                // Expression is not valid -> other check agent will fail
                return true;
            }
            if (elem == null) {
                return true;
            }
            // Check the operand against the assignment type
            Property propAssignment = step.getLocalProperty("AssignAssignment");
            // Only the index assignment needs a multi-line operand 1, since it is the list the
            // index selects from; every other type passes.
            if (propAssignment.getValue().equals("AssgnOp1Index")) {
                if (!elem.isMultiline()) {
                    setMessageRessource(new MsgResource("com.sap.aii.ib.bom.bpm.rb_property.", MSG_OPERAND1_NOT_MULTI));
                    addCheckMessage(prop, checkResult);
                    return false;
                }
            }
            return true;
        }
    }
}
