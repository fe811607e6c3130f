/*
 * Binding entry for expression-typed properties ("EXPR"). It attaches one CheckAgentExpression and
 * no constraint agents, and builds default Expression values from the container element. update
 * keeps the expression's editor constraints in step with the element.
 */
package com.sap.aii.ib.bom.gen.property.binding;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.container.ContainerHelper;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentExpression;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.misc.api.UnexpectedException;

public class BindingConfExpression extends BindingConfEntry {
	
	public BindingConfExpression(String containerCategory, NavigationTarget target) {
		super(containerCategory, "EXPR",
			new CheckAgent[] { new CheckAgentExpression(target) }, new Class[0], Expression.class);
		
	}
	
	public Object getDefaultValue(ContainerElement elem) {
		
		Expression expr;
					
		// There are three cases. A DXSDSIMP element with a valid XSD type and a non-initial value
		// becomes a constant of that value and type. A DCOMCHAN element gets an expression over an
		// empty extractor. Anything else gets Expression.create().
		if (elem.getTypeDescriptor().equals("DXSDSIMP") && 
		    ContainerHelper.isValidXsdType(elem.getType()) && 
		    !ContainerHelper.isInitial(elem.getValue()))
		{
			try {
				expr = Expression.createConstant(elem.getValue(), elem.getType().toString(), elem.isMultiline());
			} catch (ExpressionException e) {
				// should not occur
				expr = Expression.create();
			}
		} else if ("DCOMCHAN".equals(elem.getTypeDescriptor())) {

			Extractor extr = Extractor.createExtractorCE("", "", false);

			// A failure here is rethrown as UnexpectedException, whereas the constant branch falls
			// back to an empty expression.
			try {
				expr = new Expression(extr, null);
			} catch (ExpressionException e) { throw new UnexpectedException(e); }

		} else {
			expr = Expression.create();
		}
		
		return expr;
	}

	/** 
	* Check, if the current Hint values are different from Expressions Hint values.
	* If they differ then replace the Hint values.
	* Returns true, if Hint values have changed - indicating a content change
	 * @param prop
	 * @param elem
	 */
	public boolean update(ContainerElement elem, Property prop) {
		// Values that are not expressions, including null, are left untouched and report no
		// change.
		if (!(prop.getValue() instanceof Expression)) return false;
		
		boolean isChanged = false;
		Expression expr = (Expression) prop.getValue();
		
		Expression.BpExprEditorConstraints c1 = expr.getEditorConstraints();
		Expression.BpExprEditorConstraints c2 = Expression.BpExprEditorConstraints.createConstraintsForElement(elem);
		
		if (c1 == null || !c1.equals(c2)) {
			isChanged = true;
		}
		// Constraints are set even when equal, so the property always ends with the constraints
		// derived from the current element.
		expr.setEditorConstraints(c2);
		
		return isChanged;
	}
}
