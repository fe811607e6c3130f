/*
 * Holds a condition as a list of minterms, which toString joins with OR. Each minterm collects
 * Expression objects, and each Expression compares a left and a right Extractor with an operator.
 * The XElement constructor reads an RDS_CONDSHORT element and groups its CONDLINE children into
 * minterms by their COMPGROUP number. serialize writes the same structure back, numbering groups
 * from 1 in list order and counting lines within each group. getExtractors and
 * getContextObjectExtractors flatten the expression sides so that callers such as
 * renameCEinExtractors can edit extractors in place. The minterm list is shared by reference with
 * callers of getMintermList and setMintermList.
 */
package com.sap.aii.ib.bom.condition;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public
class Condition
	implements IfConditionConstants, Serializable
{

	private static final long serialVersionUID = 42L;


	/**
	 * Written as hex text in the CONDITIONID element and parsed back from it by the XElement
	 * constructor.
	 */
	private IGUID myID;



	/**
	 * Raw list of Minterm objects; its order fixes the COMPGROUP numbers that serialize writes and
	 * the order of the OR terms in toString.
	 */
	private ArrayList myMintermList;


	/**
	 * Starts with an empty minterm list, so isEmpty is true until minterms are added.
	 */
	public
	Condition( IGUID conditionID )
	{
		myID = conditionID;
		myMintermList = new ArrayList();
	}

	/**
	 * Generates a fresh GUID for a condition that has no stored identity yet.
	 */
	public
	Condition(  )
	{
		this( GUIDFactory.getInstance(  ).createGUID(  ) );
	}

	/**
	 * Accepts either the condition element itself or a parent that contains it as a direct
	 * sub-element.
	 */
	public Condition( XElement xElement ) throws XMLException
	{
		XElement xElem = null;
		XElement mintermElements[];
		Extractor lExtractor;
		Extractor rExtractor;
		Expression expression;

		String compOp = "";
		String compGroup = "";
		Integer compGroupInt = null;
		Minterm minterm;
		// Keyed by the Integer group number, so lines of the same group join one minterm even when
		// they are not adjacent; for example groups 2,1,2 give two minterms, the first (group 2)
		// holding two expressions.
		HashMap mintermMap = new HashMap(  );

		if ( COND_TAG.equals( xElement.getQName(  ) ) )
		{
			xElem = xElement;
		}
		else
		{
			xElem = XDOMHelper.findSubElement( xElement, COND_TAG );
		}

		if ( xElem == null )
		{
			// Thrown when neither the element nor any sub-element carries the condition tag.
			throw new XMLException( 
				new BabelMessage( "com.sap.aii.ib.bom.condition.rb_ConditionException.SERIALIZATION_TAG_MISSING",
					new Object[]{ COND_TAG } ) );
		}

		// Any failure here, such as a missing CONDITIONID element or text that is not a hex GUID,
		// is wrapped as an XMLException.
		try
		{
			myID =
				GUIDFactory.getInstance(  ).parseHexGUID( 
					XDOMHelper.findSubElement( xElem, CONDID_TAG ).getText(  ) );
		}
		catch ( Exception e )
		{
			throw new XMLException( e );
		}

		myMintermList = new ArrayList(  );

		mintermElements = XDOMHelper.selectSubElements( xElem, CONDLINE_TAG );

		// condition lines sharing a COMPGROUP belong to the same minterm
		for ( int i = 0; i < mintermElements.length; i++ )
		{
			// COMPGROUP and COMPOP are expected on every line; the COUNTER element is not read, so
			// document order alone decides expression order inside a minterm.
			compGroup = XDOMHelper.findSubElement( mintermElements[ i ], COMPGROUP_TAG )
								  .getText(  );
			compOp = XDOMHelper.findSubElement( mintermElements[ i ], COMPOP_TAG ).getText(  );

			// Throws NumberFormatException for non-numeric text; keys compare by value, so "01"
			// and "1" land in the same minterm.
			compGroupInt = new Integer( compGroup );

			if ( mintermMap.containsKey( compGroupInt ) )
			{
				minterm = (Minterm) mintermMap.get( compGroupInt );
			}
			else
			{
				minterm = new Minterm(  );
				// Minterms are appended in the order in which their group first appears, not
				// sorted by group number.
				addMinterm( minterm );
				mintermMap.put( compGroupInt, minterm );
			}

			// Reset on every line so that a line without LEXTRACTOR, as an EX test may have, gets
			// null rather than the previous line's extractor.
			lExtractor = null;

			if ( XDOMHelper.findSubElement( mintermElements[ i ], LEXTR_TAG ) != null )
			{
				lExtractor = 
					new Extractor( XDOMHelper.findSubElement( mintermElements[ i ], LEXTR_TAG ) );
			}

			rExtractor = null;

			if ( XDOMHelper.findSubElement( mintermElements[ i ], REXTR_TAG ) != null )
			{
				rExtractor = 
					new Extractor( XDOMHelper.findSubElement( mintermElements[ i ], REXTR_TAG ) );
			}

			// The Expression constructor validates the operator, so an unknown COMPOP aborts
			// parsing with a BaseRuntimeException.
			expression = new Expression( lExtractor, rExtractor, compOp );
			minterm.addExpression( expression );
		}
	}


	public IGUID getID(  )
	{
		return myID;
	}

	/**
	 * The list is stored as given, so later changes the caller makes to it change this condition.
	 */
	public void setMintermList( ArrayList mintermList )
	{
		if ( mintermList == null )
		{
			throw new NullPointerException(  );
		}

		myMintermList = mintermList;
	}

	public void setMinterms( Minterm[] someMinterms )
	{
		if ( someMinterms == null )
		{
			throw new NullPointerException(  );
		}

		// Builds a list from the array with ArrayUtil.createArrayList and hands it to
		// setMintermList.
		setMintermList( ArrayUtil.createArrayList( someMinterms ) );
	}

	public void clearMintermList(  )
	{
		// Clears in place, which also empties any list a caller obtained from getMintermList or
		// passed to setMintermList.
		myMintermList.clear(  );
	}

	public ArrayList getMintermList(  )
	{
		// Returns the live list, not a copy.
		return myMintermList;
	}

	public Minterm[] getMinterms(  )
	{
		// Returns a snapshot array; later adds to the list do not show up in it.
		return (Minterm[]) myMintermList.toArray( new Minterm[myMintermList.size(  )] );
	}

	/**
	 * Yields two entries per expression, left then right, and keeps nulls; a minterm with one EX
	 * expression lacking a right side contributes [left, null].
	 */
	public Extractor[] getExtractors(  )
	{
		ArrayList extractors = new ArrayList(  );
		Iterator iMin = myMintermList.iterator(  );

		while ( iMin.hasNext(  ) )
		{
			Minterm minterm = (Minterm) iMin.next(  );
			ArrayList expressions = minterm.getExpressionList(  );

			Iterator iExp = expressions.iterator(  );

			while ( iExp.hasNext(  ) )
			{
				Expression expression = (Expression) iExp.next(  );

				extractors.add( expression.getLeftSide(  ) );
				extractors.add( expression.getRightSide(  ) );
			}
		}

		return (Extractor[]) extractors.toArray( new Extractor[extractors.size(  )] );
	}

	/**
	 * Unlike getExtractors, skips null sides and keeps only extractors whose type is "CO".
	 */
	public List<Extractor> getContextObjectExtractors(  )
	{
		List<Extractor> extractors = new ArrayList<Extractor>(  );
		Iterator iMin = myMintermList.iterator(  );

		while ( iMin.hasNext(  ) )
		{
			Minterm minterm = (Minterm) iMin.next(  );
			ArrayList expressions = minterm.getExpressionList(  );

			Iterator iExp = expressions.iterator(  );

			while ( iExp.hasNext(  ) )
			{
				Expression expression = (Expression) iExp.next(  );

				if ( expression.getLeftSide(  ) != null && expression.getLeftSide(  ).getType(  ).equals( "CO" ) )
				{
					extractors.add( expression.getLeftSide(  ) );
				}

				if ( expression.getRightSide(  ) != null && expression.getRightSide(  ).getType(  ).equals( "CO" ) )
				{
					extractors.add( expression.getRightSide(  ) );
				}
			}
		}

		return extractors;
	}

	/**
	 * Renames the context element both on each extractor and on its index object; null sides from
	 * getExtractors are skipped, and fromName must be non-null.
	 */
	public void renameCEinExtractors( String fromName, String toName )
	{
		Extractor[] extractors = getExtractors(  );

		for ( int i = 0; i < extractors.length; ++i )
		{
			Extractor extractor = extractors[ i ];

			if ( extractor == null )
			{
				continue;
			}

			if ( fromName.equals( extractor.getContElemName(  ) ) )
			{
				extractor.setContElemName( toName );
			}

			if ( fromName.equals( extractor.getContElemIndx(  ).getContElemName(  ) ) )
			{
				extractor.getContElemIndx(  ).setContElemName( toName );
			}
		}
	}

	public void addMinterm( Minterm minterm )
	{
		myMintermList.add( minterm );
	}

	public Minterm getMinterm( int index )
	{
		// Throws IndexOutOfBoundsException for an index outside the list.
		return (Minterm) myMintermList.get( index );
	}

	/**
	 * Group i counts minterms from 1, and counter j restarts per minterm; two minterms with 2 and
	 * 1 expressions emit lines (1,1), (1,2), (2,1). A minterm without expressions writes no line
	 * but still uses a group number, so it disappears on reparse.
	 */
	public void serialize( XMLStream xmlStream ) throws XMLException
	{
		Iterator iterExp;
		ArrayList expressions;
		int i = 0;
		int j = 0;
		Minterm minterm;
		Expression expr;

		ArrayList mintermList = myMintermList;
		xmlStream.openTag( COND_TAG );

		xmlStream.addTextTag( CONDID_TAG, myID.toHexString(  ) );

		Iterator iterMinterm = mintermList.iterator(  );

		while ( iterMinterm.hasNext(  ) )
		{
			minterm = (Minterm) iterMinterm.next(  );
			i++;

			expressions = minterm.getExpressionList(  );
			iterExp = expressions.iterator(  );
			j = 0;

			while ( iterExp.hasNext(  ) )
			{
				xmlStream.openTag( CONDLINE_TAG );

				expr = (Expression) iterExp.next(  );
				j++;
				xmlStream.addTextTag( COMPGROUP_TAG, Integer.toString( i ) );
				xmlStream.addTextTag( COUNTER_TAG, Integer.toString( j ) );

				xmlStream.addTextTag( COMPOP_TAG, expr.getOperator(  ) );

				// Null sides are left out, which the XElement constructor reads back as null.
				if ( expr.getLeftSide(  ) != null )
				{
					xmlStream.openTag( LEXTR_TAG );
					(expr.getLeftSide(  )).serialize( xmlStream );
					xmlStream.closeTag( LEXTR_TAG );
				}

				if ( expr.getRightSide(  ) != null )
				{
					xmlStream.openTag( REXTR_TAG );
					(expr.getRightSide(  )).serialize( xmlStream );
					xmlStream.closeTag( REXTR_TAG );
				}

				xmlStream.closeTag( CONDLINE_TAG );
			}
		}

		xmlStream.closeTag( COND_TAG );
	}

	/**
	 * Fails on a null list or a null entry, then lets each minterm validate itself, stopping at
	 * the first error.
	 */
	public void check(  ) throws BaseException
	{
		if ( myMintermList == null )
		{
			throw new BaseException( Level.ERROR, 
				new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.CONDITION_MINTERMS_MISSING", new Object[0] ) );
		}

		Minterm minterm;
		Iterator iter = myMintermList.iterator(  );

		while ( iter.hasNext(  ) )
		{
			minterm = (Minterm) iter.next(  );

			if ( minterm == null )
			{
				throw new BaseException( Level.ERROR, 
					new BabelMessage(  "com.sap.aii.ib.bom.condition.rb_ConditionException.CONDITION_MINTERMS_MISSING", new Object[0]  ) );
			}

			minterm.check(  );
		}
	}


	/**
	 * Renders "(m1) OR (m2)"; an empty list yields "".
	 */
	public String toString(  )
	{
		String text = "";
		Minterm minterm;

		Iterator iter = myMintermList.iterator(  );

		while ( iter.hasNext(  ) )
		{
			minterm = (Minterm) iter.next(  );

			text += ("(" + minterm.toString(  ) + ")");

			if ( iter.hasNext(  ) )
			{
				text += " OR ";
			}
		}

		return text;
	}

	/**
	 * Same text as toString but with an HTML line break after each OR.
	 */
	public String toStringToolTip(  )
	{
		String aText = "";
		Minterm aMinterm;

		for ( Iterator iter = myMintermList.iterator(  ); iter.hasNext(  ); )
		{
			aMinterm = (Minterm) iter.next(  );

			aText += ("(" + aMinterm.toString(  ) + ")");

			if ( iter.hasNext(  ) )
			{
				aText += " OR <br>";
			}
		}

		return aText;
	}

	public boolean isEmpty(  )
	{
		// Looks only at the list size, so a condition whose minterms hold no expressions still
		// counts as non-empty.
		return ( ( ( myMintermList == null ) || ( myMintermList.size(  ) == 0 ) ) );
	}
}
