/*
 * Keeps the container subscription of an expression value in step with its owning property: init
 * and every value update start the subscription, and cleanup cancels it. Each call reads the
 * owner's current value and does nothing when there is no owner or the value is not an Expression.
 */
package com.sap.aii.ib.bom.gen.property;

import com.sap.aii.ib.bom.gen.property.expr.Expression;

public class PropertyBehaviourRenameExpr extends AbstractPropertyBehaviour {
    private static final long serialVersionUID = 42L;

    public static String ID = PropertyBehaviourRenameExpr.class.getName();

    public PropertyBehaviourRenameExpr() {}

    @Override
    public void init() {
        Expression expr = this.getExpression();
        if (expr == null) return;
        expr.initContainerSubscription();
    }

    @Override
    public void cleanup() {
        Expression expr = this.getExpression();
        if (expr == null) return;
        expr.cancelContainerSubscription();
    }

    @Override
    public void update() {
        Expression expr = this.getExpression();
        if (expr == null) return;
        expr.initContainerSubscription();
    }

    private Expression getExpression() {
        if (this.owner == null) return null;
        Object value = this.owner.getValue();
        if (value != null && value instanceof Expression) return (Expression) value;
        return null;
    }

}
