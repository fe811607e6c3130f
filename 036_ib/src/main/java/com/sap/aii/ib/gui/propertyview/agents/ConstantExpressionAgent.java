/*
 * Edits a constant expression through a single text field. The constructor and setInitialValue
 * fill the field from the expression's extractor. Each getValue call builds a new constant
 * expression from the typed text. The simple type for that expression comes from the current
 * expression's target element, or else from its editor constraints, and those constraints are
 * copied onto the replacement. Checked expression exceptions are rethrown as UnexpectedException.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;

import javax.swing.JTextField;

public final class ConstantExpressionAgent extends AbstractExpressionAgent
{
	/**
	* The expression represented by this agent.
	*/
	private Expression exprvalue = null;
	/**
	* This editor is object is used to edit the expression's value.
	*/
	private final JTextField ed;
	
	private static final Logger log =
	Logger.getLogger(ConstantExpressionAgent.class.getName());

	public ConstantExpressionAgent(Expression value, boolean isDisplay)
	{
		// A null value is rejected up front, so exprvalue stays non-null from here on, because
		// later code only ever assigns Expression instances to it.
		if (value == null)
		{
			throw new NullPointerException("Parameter \"value\" is null.");
		}
		ed = Guitilities.createTextField();
		ed.setEditable(!isDisplay);
		exprvalue = value;
		ed.setText(getValueFromExtractor());
	}

	public Component getPropertyEditor()
	{
		if (ed != null)
		{
			ed.revalidate();
			ed.repaint();
		}
		return ed;
	}

	protected String getRendererDisplayString()
	{
		return getValueFromExtractor();
	}

	protected String getRendererTooltip()
	{
		String s = getValueFromExtractor();
		// An empty extractor value yields null instead of an empty tooltip string.
		if ("".equals(s))
			s = null;
		return s;
	}

	public Object getValue()
	{

		// Each call replaces exprvalue with a new constant built from the current text, so callers
		// get a fresh object every time.
		setValue(ed.getText());
		return exprvalue;

	}

	public void setInitialValue(Object val)
	{
		if (val instanceof Expression)
		{
			exprvalue = (Expression) val;
		}
		// A non-null value that is not an Expression still refreshes the field from the existing
		// expression, while null leaves both the expression and the field untouched.
		if (val != null)
		{
			ed.setText(getValueFromExtractor());
		}

	}

	private String getValueFromExtractor()
	{
		if (exprvalue == null)
			return "";
		Extractor extr = null;
		try
		{
			extr = exprvalue.getExtractor();
		}
		catch (ExpressionException e)
		{
			throw new UnexpectedException(e);
		}
		// An expression without an extractor is shown as empty text.
		if (extr == null)
			return "";

		return extr.getValue();

	}

	public void keyActionPerformed(String actionid)
	{
		if (actionid.equalsIgnoreCase("DEL"))
		{
			if (exprvalue == null)
			{
				exprvalue = Expression.create();
			}
			
			// The existing expression is reset in place, not replaced, before the field is cleared
			// and editing ends.
			exprvalue.initialize();
			ed.setText("");
			ed.setToolTipText(null);
			if (getAgentListener() != null)
				getAgentListener().stopCellEditing();
		}

	}

	/**
	 * Sets the value of this Expression (basically a replacement for setInitialValue
	 * @param value
	 */
	private void setValue(String value)
	{
		try
		{
			Expression newExpression = Expression.createConstant(value, getSimpleType(), false);
			// getSimpleType ran on the old expression before this line, and copying its
			// constraints keeps the required type available for the next call when there is no
			// target element.
			newExpression.setEditorConstraints(exprvalue.getEditorConstraints());
			exprvalue = newExpression;
		}
		catch (ExpressionException e)
		{
			throw new UnexpectedException(e);
		}
	}

	private String getSimpleType()
	{
		ContainerElement ce = null;
		try
		{
			ce = exprvalue.getTargetElement();
		}
		catch (ExpressionException e)
		{
			throw new UnexpectedException(e);
		}
		// The target element's type wins, then the constraints' required simple type, and
		// otherwise null.
		if (ce != null)
			return (String) ce.getType();
		else
		{
			Expression.BpExprEditorConstraints c = exprvalue.getEditorConstraints();
			if (c != null)
				return c.requiredSimpleType;
			else
				return null;

		}
	}

}
