/*
 * Models one comparison in a minterm: a left and a right Extractor joined by one of the operators
 * EQ, NE, CP or EX. setOperator rejects any other value when it is assigned. check enforces which
 * sides the chosen operator needs and delegates to each side's own check. toString renders the
 * comparison with symbols.
 */
package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;

public
class Expression
    implements IfConditionConstants, Serializable
{

    private static final long serialVersionUID = 42L;

	public static final String OP_EQUAL = "EQ";
	public static final String OP_NOTEQUAL = "NE";
	public static final String OP_CONTAINSPATTERN = "CP";
    public static final String OP_EXISTS = "EX";
	/**
	 * Shown to the user in the unknown-operator message.
	 */
	public static final String SUPPORTED_OP_LIST = "EQ , NE , CP , EX";


    private Extractor myLeftSide = null;

    private Extractor myRightSide = null;

	/**
	 * Defaults to EQ so that the no-argument constructor leaves a valid operator.
	 */
	private String myOperator = OP_EQUAL;


    public Expression()
    {
    }

    /**
     * Goes through setOperator, so an unknown or null operator makes construction throw.
     */
    public Expression( Extractor leftSide, Extractor rightSide, String operator )
    {
        myLeftSide = leftSide;
        myRightSide = rightSide;
        setOperator( operator );
    }


    public void setLeftSide( Extractor extractor )
    {
        myLeftSide = extractor;
    }

    public Extractor getLeftSide(  )
    {
        return myLeftSide;
    }

    public void setRightSide( Extractor extractor )
    {
        myRightSide = extractor;
    }

    public Extractor getRightSide(  )
    {
        return myRightSide;
    }

    /**
     * Substitutes GUIDFactory.NULL_GUID when the side is absent, so callers always get a GUID.
     */
    public IGUID getLeftSideID(  )
    {
        return ( ( myLeftSide == null ) ? GUIDFactory.NULL_GUID : myLeftSide.getID(  ) );
    }

	public IGUID getRightSideID(  )
	{
		return ( ( myRightSide == null ) ? GUIDFactory.NULL_GUID : myRightSide.getID(  ) );
	}

	public void setOperator( String operator )
		throws BaseRuntimeException
	{
		// Compares exactly with equals, so "eq" or null is rejected.
		if ( ! (
			OP_EQUAL.equals( operator ) || OP_NOTEQUAL.equals( operator ) 
			|| OP_CONTAINSPATTERN.equals( operator ) || OP_EXISTS.equals( operator ) ) )
		{
			throw new BaseRuntimeException( 
				new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.EXPRESSION_OP_UNKNOWN", 
					new Object[]{ 
						operator, 
						SUPPORTED_OP_LIST
				} ) );
		}

		myOperator = operator;
	}

	public String getOperator(  )
	{
		return myOperator;
	}

	public void check(  ) throws BaseException
	{
		if ( StringUtil.isStringEmpty( myOperator ) )
		{
			throw new BaseException( Level.ERROR, 
				new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.EXPRESSION_OP_MISSING", new Object[0] ) );
		}

		// EQ, NE and CP need both sides; the left side is null-checked and checked before the
		// right side is examined.
		if ( OP_EQUAL.equals( myOperator ) || OP_NOTEQUAL.equals( myOperator ) || OP_CONTAINSPATTERN.equals( myOperator ) )
		{
			if ( myLeftSide == null )
			{
				throw new BaseException( Level.ERROR, 
					new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.EXPRESSION_EXTR_MISSING", new Object[]{ } ) );
			}
			   
			myLeftSide.check(  );

			if ( myRightSide == null )
			{
				throw new BaseException( Level.ERROR, 
					new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.EXPRESSION_EXTR_MISSING", new Object[]{ } ) );
			}

			myRightSide.check(  );
		}

		// EX only needs a left side
		else if ( OP_EXISTS.equals( myOperator ) )
		{
			if ( myLeftSide == null )
			{
				throw new BaseException( Level.ERROR, 
					new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.EXPRESSION_EXTR_MISSING", new Object[]{ } ) );
			}
			   
			myLeftSide.check(  );

		}
	}

	/**
	 * With left "a" and right "b", EQ gives "a = b", NE uses the not-equal sign and CP the
	 * approximately-equal sign; EX gives "a EX ". A missing left side prints "<empty>", and a
	 * missing right side leaves the operator trailing.
	 */
	public String toString( )
	{
		String text = ( myLeftSide == null ) ? "<empty>" : myLeftSide.toString(  );

		if ( OP_EQUAL.equals( myOperator ) )
		{
			text += " = ";

			if ( myRightSide != null )
			{
				text += myRightSide.toString(  );
			}
		}

		else if ( OP_NOTEQUAL.equals( myOperator ) )
		{
			text += " \u2260 ";

			if ( myRightSide != null )
			{
				  text += myRightSide.toString(  );
			}
		}

		else if ( OP_CONTAINSPATTERN.equals( myOperator ) )
		{
			text += " \u2248 ";

			if ( myRightSide != null )
			{
				text += myRightSide.toString(  );
			}
		}

		else if ( OP_EXISTS.equals( myOperator ) )
		{
			text += " " + OP_EXISTS + " ";
		}

		return text;
	}
}
