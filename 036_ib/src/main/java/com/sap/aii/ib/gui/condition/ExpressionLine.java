/*
 * Wraps one condition Expression for a row of the condition editor, together with the row's
 * background color and first/last flags. Side and operator accessors pass straight through to the
 * wrapped expression. Setting the "EX" operator also replaces the right side with an empty string
 * constant. The flags drive both the row label from toString and the joining word from
 * getBoolOperator.
 */
package com.sap.aii.ib.gui.condition;

import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.Color;

/**
 * Helper class managing a single expression within the condition editor
 * 
 */
class ExpressionLine
{
    private static final String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor.";
    
	protected boolean first;
	protected boolean last;
	/**
	 * Each line owns a new Expression, and getExpression returns that object itself.
	 */
	protected Expression expr = new Expression();

	protected Color bgColor;
	
	/**
	 * The labels are resolved from the resource bundle once, when the line is created.
	 */
	private final String open = BabelMessage.createString(RB+"OPEN");
	private final String close = BabelMessage.createString(RB+"CLOSE"); 
	private final String none = BabelMessage.createString("com.sap.aii.ib.gui.transport.rb_transport.LABEL_NO_LANG"); 
    
    
    public ExpressionLine()
    {
    }
  
    
    public void setBgColor(Color color)
    {
    	bgColor = color;
    }

    public Color getBgColor()
    {
    	return bgColor;
    }
    
	
	public Expression getExpression()
	{
		return expr;
	}


	public Extractor getLeftSide()
	{
		return expr.getLeftSide();
	}
	
	
	public void setLeftSide(Extractor extr)
	{
		expr.setLeftSide(extr);
	}
	
	
	public Extractor getRightSide()
	{
		return expr.getRightSide();
	}
	
	
	public void setRightSide(Extractor extr)
	{
		expr.setRightSide(extr);
	}
	

	public void setOperator(String oper)
	{
		// Choosing another operator later keeps whatever right side "EX" set.
		expr.setOperator(oper);
		// the "exists" operator gets an empty string constant as right side
		if ("EX".equals(oper)) expr.setRightSide(Extractor.createExtractorKO("","xsd:string"));
	}


	public String getOperator()
	{
		return expr.getOperator();
	}


	public void setFirst(boolean first)
	{
		this.first = first;
	}


	public boolean isFirst()
	{
		return first;
	}


	public void setLast(boolean last)
	{
		this.last = last;
	}


	public boolean isLast()
	{
		return last;
	}
	
	
	public String getBoolOperator()
	{
		// A line marked last gets the OR label; every other line gets the AND label.
		return isLast() ?
        	new BabelMessage(RB+"VALUE_OR").toString() :
        	new BabelMessage(RB+"VALUE_AND").toString();
	}
	
	
	/**
	 * An expression line is empty if it has the default operator and no sides
	 */
	public boolean isEmpty()
	{
		// A line counts as empty only with operator "EQ" and no left or right side.
		return getOperator().equals("EQ") && getLeftSide()==null && getRightSide()==null;
	}


    public String toString()
	{
		// A line that is both first and last gets the none label; a last-only line gets the close
		// label; every other line, including a first-only one, gets the open label.
		if (isLast() && isFirst())
			return none;
		else if (isLast())
			return close;
		else return open;
	}
}
