package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
* class <code>DtdElement</code> represent element definition in DTD or ELEMENT_DECL grammar of XML 1.1
* Element may be described above in following possibilities:
* <table>
* <tr>
*   <td ROWSPAN=2 VALIGN=top>1.</td><td>contains <code>CharData</code></td>
*   <td>&lt;!ELEMENT &lt;element_name&gt;(#PCDATA)&gt;</td>
* </tr>
* <tr>
*   <td>Example:</td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;OrgUnitId.To&gt; (#PCDATA)<b>></b></tt></td>
* </tr>
* <tr>
*   <td>2.</td>
*   <td>is <code>EMPTY</code></td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;empty&gt; EMPTY<b>></b></tt></td>
* </tr>
* <tr>
*   <td>3.</td>
*   <td>contains <code>ANY</code></td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;any&gt; ANY<b>></b></tt></td>
* </tr>
* <tr>
*   <td ROWSPAN=2 VALIGN=top>4.</td><td>contains references to other elements</td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;element_name&gt; referenced_element <code>ParticleOccursSymbol</code>
*   ... <code>ParticleOccursSymbol</code>&gt;</tt></td>
* </tr>
* <tr>
*   <td>Example:</td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;a&gt; b<b>?</b> c<b>, </b> (d<b>|</b>e<b>)</b> f<b>*</b> &gt;<b></b></tt></td>
* </tr>
* <tr>
*   <td ROWSPAN=2 VALIGN=top>4.</td><td>contains mixed content</td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;pre&gt; (#PCDATA|em<b>?)</b>*&gt;</tt></td>
* </tr>
* <tr>
*   <td>Example:</td>
*   <td><tt><b>&lt;!ELEMENT</b> &lt;pre&gt; (#PCDATA|em<b>?)</b>*&gt;</tt></td>
* </tr>
* </table>
* In the first case it contains the word <tt><b>#PCDATA</b></tt>. Then field <code>contentType = ELEMENT_CONTENT_IS_PCDATA</code>.
* In the second case it contains a word <tt><b>EMPTY</b></tt>. Then field <code>contentType = ELEMENT_CONTENT_IS_EMPTY</code>.
* In the third case it contains a word <tt><b>ANY</b></tt>. Then field <code>contentType = ELEMENT_CONTENT_IS_ANY</code>.
* In the fourth case it contains only one reference to another element. Then field <code>contentType = ELEMENT_CONTENT_IS_SEQUENCE</code>.
* In the fifth case it contains more than one reference separeted with the symbol <tt><b>,</b></tt> (comma).
* Then field <code>contentType</code> also equals <code>ELEMENT_CONTENT_IS_SEQUENCE</code>.
* In the sixth case similar to fifth it contains references to another elements but separated with symbol <tt><b>|</b></tt> (pipe).
* Then field <code>contentType = ELEMENT_CONTENT_IS_CHOICE</code>.
*/
public class DtdElement extends DtdObject
{
	private static final long serialVersionUID = 42L;
	
	// --- Messages catalogue:
	private static final String MSG_ELEMENT_WITHOUT_NAME = "MSG_ELEMENT_WITHOUT_NAME";
	private static final String MSG_ELEMENT_WITHOUT_CONTENT = "MSG_ELEMENT_WITHOUT_CONTENT";
	private static final String MSG_EMPTY_ELEMENT_CONTENT = "MSG_EMPTY_ELEMENT_CONTENT";
	private static final String MSG_UNPAIRED_RIGHT_BRACKET = "MSG_UNPAIRED_RIGHT_BRACKET";
	private static final String MSG_EMPTY_LEXICAL_UNIT = "MSG_EMPTY_LEXICAL_UNIT";
	private static final String MSG_WRONG_PARTICLE_SEPARATOR = "MSG_WRONG_PARTICLE_SEPARATOR";
	private static final String MSG_SEPARATOR_WITHOUT_UNIT = "MSG_SEPARATOR_WITHOUT_UNIT";
	private static final String MSG_DIFFERENT_SEPARATORS = "MSG_DIFFERENT_SEPARATORS";
	
	// --- Error codes:
	// for parseContent()
	private static final int EMPTY_ELEMENT_CONTENT = 100;
	private static final int EMPTY_ELEMENT_PARTICLE_UNIT = 101;
	private static final int WRONG_PARTICLE_SEPARATOR = 110;
	private static final int PARTICLE_SEPARATOR_WITHOUT_UNIT = 111;
	private static final int TWO_DIFFERENT_PARTICLE_SEPARATORS = 112;
	
	// for parseContentUnits()
	private static final int UNPAIRED_LEFT_BRACKET_IN_ELEMENT = 120;
	private static final int UNPAIRED_RIGHT_BRACKET_IN_ELEMENT = 121;
	
	// --- checkNameAndSubunits()
	private static final int WRONG_UNIT_NAME = 122;
	
	// --- internal fields description, see class header and <code>setContentType()</code> method:
	private static final int ELEMENT_CONTENT_IS_NONE = 0;
	private static final int ELEMENT_CONTENT_IS_PCDATA = 10;
	private static final int ELEMENT_CONTENT_IS_EMPTY = 20;
	private static final int ELEMENT_CONTENT_IS_ANY = 30;
	private static final int ELEMENT_CONTENT_IS_SEQUENCE = 40;
	private static final int ELEMENT_CONTENT_IS_CHOICE = 50;
	
	// --- internal fields :
	private boolean mixed = false; // true when the content has more than one unit and one of them is #PCDATA

	private String particleOccursSymbol = "";

	private int contentType = ELEMENT_CONTENT_IS_NONE;
	private List<String> content = new ArrayList<String>();
	
	/**
	 * Try parse element content, like '((#PCDATA)|(a|b?,c)*+,(e,f?))**' from string and store result in <code>DtdElement</code> object.
	 * The parseContent first set <code>ParticleOccursSymbol</code>, remove big external brackets
	 * then parse next two lexical units to determine ContentType.
	 * After this cycle repeat procedure over each unit, 
	 * for example for previous example this leads to inner element content: <tt>( a|b?,c )*+</tt>.
	 * Then get simplest elements like <tt>a</tt>.<br>
	 * Here is simple demonstration:
\begin{xmp}
( ( ( #PCDATA ) 
    |( a | b ? , c ) * + 
    , ( e , f ? ) 
  ) 
)**
   |( ( #PCDATA ) 
    | ( a | b ? , c ) * + 
    , ( e , f ? ) 
    )  **
( is cuted __
    #PCDATA 
    | ( a | b ? , c ) * + 
    , ( e , f ? ) 
) * *
( is cuted __
  #PCDATA
 |( a | b ? , c ) * + 
 , ( e , f ? ) 
* *
( is cuted __
#PCDATA 
| ( a | b ? , c ) * + 
,
( e , f ? )  
is cuted __
e, f ? 
is cuted __
e
 and f ?
\end{xmp}

	 * @param contentData  element content (for example <tt>((#PCDATA)|(a|b?,c)*+,(e,f?))**</tt>)
	 * @return	<code>true</code> if parsing has been successfully done and <code>false</code> otherwise
	 *	(in this case corresponding messages are added to this object)
	 * @throws DtdException in case wrong parameters has been received/found
	 */
	boolean parseContent(String contentData) throws DtdException
	{
		// normalize content data:
		contentData = DtdHelper.normalizeContent(contentData).trim();
		
		// The occurrence symbol is taken off before the outer brackets, so "(a|b)*" becomes
		// "(a|b)" and only then loses its brackets.
		contentData = setParticleOccurencesSymbol(contentData);
		
		// try remove outer brackets:
		boolean outBrackets = contentData.startsWith("(");
		String test = DtdHelper.removeOuterBrackets(this, contentData);
		// A null result means removeOuterBrackets rejected the text. Any message comes from that
		// call, not from here.
		if ( test == null)
			return false;
		
		contentData = test;
		
		// Codes this switch does not list, including 0, fall through to the next step.
		switch ( parseContentUnits(contentData) )
		{
			case UNPAIRED_LEFT_BRACKET_IN_ELEMENT :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_UNPAIRED_LEFT_BRACKET", getSource(contentData)));
					return false;
			}
			case UNPAIRED_RIGHT_BRACKET_IN_ELEMENT :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_UNPAIRED_RIGHT_BRACKET, getSource(contentData)));
					return false;
			}
		}
		
		// This runs after splitting, so that setContentType can rely on content holding at least
		// one unit.
		switch ( checkContentNotBeEmpty() )
		{
			case EMPTY_ELEMENT_CONTENT :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_EMPTY_ELEMENT_CONTENT, getSource(contentData)));
					return false;
			}
			case EMPTY_ELEMENT_PARTICLE_UNIT :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_EMPTY_LEXICAL_UNIT, getSource(contentData)));
				return false;
			}
		}
		
		// --- Continue with correct element:
		switch ( setContentType() )
		{
			case WRONG_PARTICLE_SEPARATOR :
			{
					DtdHelper.addParserErrorMessage(this,
						new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_WRONG_PARTICLE_SEPARATOR, getSource(contentData)));
							return false;
			}
			case PARTICLE_SEPARATOR_WITHOUT_UNIT :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_SEPARATOR_WITHOUT_UNIT, getSource(contentData)));
					return false;
			}
			case TWO_DIFFERENT_PARTICLE_SEPARATORS :
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_DIFFERENT_SEPARATORS, getSource(contentData)));
					return false;
			}
			// checkNameAndSubunits has already recorded validator messages, so none is added here.
			case WRONG_UNIT_NAME :
			{
				// error messages already has been added into validators messages list;
				return false;
			}
		}
		
		// "a" with no brackets yields a SEQUENCE type but is still rejected here. "(a)" and
		// "EMPTY" are accepted.
		if ( !outBrackets && ( contentType != ELEMENT_CONTENT_IS_EMPTY ) && ( contentType != ELEMENT_CONTENT_IS_ANY ))
		{
			DtdHelper.addParserErrorMessage(this,
				new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
					getSource(contentData)));
					return false;
		}
		
		// A single unit is never mixed, and that includes "(#PCDATA)" on its own.
		if ( content.size() < 2 )
			return true;
		
		// walk units and check if it contains #PCDATA:
		for ( int i = 0; i < content.size(); i++ )
		{
			String unit = content.get(i);

			// The check compares against the unit after its separator was removed, so "#PCDATA|"
			// from splitting has already become "#PCDATA".
			if ( unit.equals( "#PCDATA" ) )
			{
				mixed = true;
				break;
			}
		}

		return true;
	}
	
	/**
	 * Method parseContentUnits helps in extracting lexical units of the content element data,
	 * it mean that it helps to extract next element
	 * unit and simultaneously forms a content itself as a list of 
	 * lexical elements which defines by little brackets, <tt>'|'</tt> and <tt>','</tt> (separator between
	 * different element parts).
	 * Each unit keeps its trailing separator; units are split only at bracket level 0.
	 * @param contentData  string with data, for example <tt>d|e )</tt>
	 * @return	one of the following when wrong string was parsed, for example <tt>b?, c )) * +</tt>:
	 *			<ul><li><code>UNPAIRED_LEFT_BRACKET_IN_ELEMENT</code> - means that unpaired '(' has been found</li>
	 *				<li><code>UNPAIRED_RIGHT_BRACKET_IN_ELEMENT</code> - means that unpaired ')' has been found</li></ul>
	 *			or <code>0</code> value if the units have been extracted successfully
	 * @throws DtdException
	 */
	private int parseContentUnits(String contentData) throws DtdException
	{
		// Each recursive call trims the remainder again, so leading blanks after a separator never
		// start a unit.
		contentData = contentData.trim();
		// parse ( somevalue | someorothervalue ), single unit without | or , !
		int level = 0; // count bracket level
		String unit = "";
		
		for ( int i = 0; i < contentData.length(); i++ )
		{
			char c = contentData.charAt(i);
			// The unit keeps the character that ends it. For "a|b" the units are "a|" and "b", and
			// setContentType strips the "|" later.
			unit = unit + c;
			
			if ( "()|,".indexOf(c) != -1 )
			{
				if ( c == '(' )
					level++;
				
				if ( c == ')' )
					level--;
				
				// The check runs on every bracket, so ")(" fails at the first ')' before any '('
				// is counted.
				if ( level < 0 )
				{
					// this mean that we have unpaired right bracket
					return UNPAIRED_RIGHT_BRACKET_IN_ELEMENT;
				}
				
				if ( "|,".indexOf(c) != -1 )
				{
					// Separators inside brackets stay part of the current unit. "(a|b),c" splits
					// into "(a|b)," and "c".
					if ( level == 0 )
					{
						addContentUnit(unit);
						
						// The method recurses once per top-level separator, so stack depth grows
						// with the number of units.
						return parseContentUnits(contentData.substring(i + 1, contentData.length()));
					}
				}
			}
		}
		
		if ( level > 0 )
		{
			// this mean that we have unpaired left bracket
			return UNPAIRED_LEFT_BRACKET_IN_ELEMENT;
		}
		
		// The last unit has no trailing separator. addContentUnit drops it when it is blank, so
		// "a," yields only "a,".
		addContentUnit(unit);
		return 0;
	}
	
	/**
	 * The checkContentNotBeEmpty verify that element contains any data, but
	 * it is not verify and check it correctness.
	 * @return	<code>EMPTY_ELEMENT_CONTENT</code> if no data in element has been found,
	 * <code>0</code> when the  content is not empty,
	 * <code>EMPTY_ELEMENT_PARTICLE_UNIT</code> when one or more
	 * of the elements has no values.
	 */
	private int checkContentNotBeEmpty()
	{
		// An empty list is possible when the content was empty or all whitespace, because
		// addContentUnit never stores blank units.
		if ( (content == null) || ( content.size() < 1 ) )
			return EMPTY_ELEMENT_CONTENT;
		
		for ( int i = 0; i < content.size(); i++ )
		{
			String nextUnit = content.get(i);
			
			// Units are already trimmed and non-empty, so this branch is only a guard.
			if ( nextUnit.length() < 1 )
				return EMPTY_ELEMENT_PARTICLE_UNIT;
		}

		return 0;
	}
	
	/**
	 * @return <code>true</code> if element content is occurs mixed content somewhere (for example
	 * <code><tt>&lt;!ELEMENT u (#PCDATA|div)* &gt;</tt></code> and <code>false</code> otherwise.
	 */
	boolean isContentMixed()
	{
		return mixed;
	}

	/**
	 * @return	<code>true</code> when element content defined as ANY like <tt>&lt;!ELEMENT u ANY &gt;</tt>
	 * or <code>false</code>, for example, in case <code><tt>&lt;!ELEMENT u (#PCDATA|div)* &gt;</tt></code>
	 */
	boolean isContentANY()
	{
		return contentType == ELEMENT_CONTENT_IS_ANY;
	}
	
	/**
	 * @return	<code>true</code> when element content defined as EMPTY like 
	 * <tt>&lt;!ELEMENT lineitem EMPTY &gt;</tt> or <code>false</code>, for example, in case 
	 * <code><tt>&lt;!ELEMENT u (#PCDATA|div)* &gt;</tt></code>
	 */
	boolean isContentEMPTY()
	{
		return contentType == ELEMENT_CONTENT_IS_EMPTY;
	}
	  
	/**
	 * @return	<code>true</code> when element content defined as #PCDATA like <tt>&lt;!ELEMENT p (#PCDATA)&gt;</tt> or
	 * <code>false</code>, for example, in case <code><tt>&lt;!ELEMENT u (#PCDATA|div)* &gt;</tt></code>
	 */
	boolean isContentPCDATA()
	{
		return contentType == ELEMENT_CONTENT_IS_PCDATA;
	}

	/**
	 * @return	<code>true</code> when element content defined as choice like 
	 * <tt>&lt;!ELEMENT superList (front | core)*># </tt> or <code>false</code>, for example, in case 
	 * <code><tt>&lt;!ELEMENT u (#PCDATA|div)*</tt></code>
	 */
	boolean isContentChoice()
	{
		return contentType == ELEMENT_CONTENT_IS_CHOICE;
	}

	// --- private :
	/**
	 * The setContentType set <code>ContentType</code> parameter to correspondent values, see 
	 * <code><a href="DtdElement.html#DtdElement.parseContent">parseContent()</a></code> method.
	 * 
	 * @return	one of the following error codes: <br>
	 * <code>WRONG_PARTICLE_SEPARATOR</code>,<br>
	 * <code>WRONG_UNIT_NAME</code>,<br> 
	 * <code>PARTICLE_SEPARATOR_WITHOUT_UNIT</code>,
	 * <code>TWO_DIFFERENT_PARTICLE_SEPARATORS</code>
	 * or <code>0</code> in success case
	 * @throws DtdException
	 */
	private int setContentType() throws DtdException
	{
		// Precondition: checkContentNotBeEmpty returned 0, so index 0 exists and the unit is not
		// empty.
		String unit1 = (content.get(0)).trim();
		
		if ( content.size() == 1 )
		{
			// may be #PCDATA, EMPTY, ANY or any other content
			if ( unit1.equals("#PCDATA") )
			{
				contentType = ELEMENT_CONTENT_IS_PCDATA;
			}
			else 
			{
				if ( unit1.equals("EMPTY") )
				{
					contentType = ELEMENT_CONTENT_IS_EMPTY;
				}
				else
				{
					if ( unit1.equals("ANY") )
					{
						contentType = ELEMENT_CONTENT_IS_ANY;
					}
					else
					{
						if ( !checkNameAndSubunits(unit1) )
							return WRONG_UNIT_NAME;
						
						contentType = ELEMENT_CONTENT_IS_SEQUENCE;
					}
				}
			}
			
			return 0;
		}
		 
		// not a single element in content, for example ( some , other ) - three units:
		// [ (some, [other] ]
		
		// 1. excract type of united separators:
		char c = unit1.charAt(unit1.length() - 1);
		unit1 = unit1.substring(0, unit1.length() - 1).trim();
		content.set(0, unit1);
		
		// The last unit is skipped because it has no trailing separator. For "a,b,c" the loop
		// handles only "b,".
		for ( int i = 1; i < content.size() - 1; i++ )
		{
			String nextUnit = (content.get(i)).trim();
			
			// c is always the separator of the first unit. Every middle unit must match it, so
			// "a,b|c" fails on "b|".
			char cNext = nextUnit.charAt(nextUnit.length() - 1);
			
			if ( !checkParticleSeparator(c) )
				return WRONG_PARTICLE_SEPARATOR;
			
			// A unit of length 1 is the separator alone, as produced by "a,,b".
			if ( nextUnit.length() == 1 )
				return PARTICLE_SEPARATOR_WITHOUT_UNIT;
			
			if ( c != cNext )
				return TWO_DIFFERENT_PARTICLE_SEPARATORS;
			
			nextUnit = nextUnit.substring(0, nextUnit.length() - 1).trim();
			content.set(i, nextUnit);
		}
		
		// When there are exactly two units, the loop does not run and c is never checked. A
		// non-separator c cannot occur here anyway, because splitting guarantees it.
		if ( c == '|' )
		{
			contentType = ELEMENT_CONTENT_IS_CHOICE;
		}
		else 
		{
			contentType = ELEMENT_CONTENT_IS_SEQUENCE;
		}
		
		boolean rightName = true;
		
		for ( int i = 0; i < content.size(); i++ )
		{
			String unit = (content.get(i)).trim();
			
			// The && short-circuits after the first failure, so only the first bad unit reports
			// messages.
			rightName = rightName && checkNameAndSubunits(unit);
		}
		
		if ( !rightName )
			return WRONG_UNIT_NAME;
		
		return 0;
	}
	
	/**
	 * The checkNameAndSubunits helps to check correctness of certain lexical unit of element content.
	 * @param unit  lexical unit to be checked, for example <tt>d?</tt> or <tt>(front | core)</tt>
	 * @return	<code>false</code> if wrong unit definition has been found or <code>true</code> in other case
	 * @throws DtdException
	 */
	private boolean checkNameAndSubunits(String unit) throws DtdException
	{
		if ( unit.equals( "#PCDATA" ) )
			return true;
		
		// A bracketed unit is parsed recursively as its own element content, occurrence symbol
		// included. For "(a|b)*" the temporary element sees "(a|b)*".
		if ( DtdHelper.getElementNameWithoutOccurencesSymbol(unit).startsWith( "(" ) &&
			DtdHelper.getElementNameWithoutOccurencesSymbol(unit)
			.endsWith( ")" ) )
		{
			// The temporary element shares source and schema so that its messages point at the
			// same place. Its own content is thrown away.
			DtdElement temp = new DtdElement();
			temp.setSource(getSource());
			temp.setSchema(getSchema());
			return temp.parseContent(unit);
		}
		
		// --- other: consider as element name, check it:
		CheckMessage msg = new CheckMessage();
		XsdValidator.checkValueForType(msg, getSource(), "Name", 
				DtdHelper.getElementNameWithoutOccurencesSymbol(unit));
		
		if ( msg.size() > 0 )
		{
			DtdHelper.addValidatorMessage(this, msg);
			return false;
		}

		return true;
	}

	/**
	 * @param separator  character for check
	 * @return	<code>true</code> if <code>separator</code> is symbol <tt><b>|</b> </tt> or <tt><b>,</b> </tt>
	 * or <code>false</code> otherwise
	 */
	private boolean checkParticleSeparator(char separator)
	{
		return "|,".indexOf(separator) != -1;
	}
	
	/**
	 * The setParticleOccurencesSymbol helps to set one of the following partilce occurencies symbols:
	 * <code>?</code> - one or zero occurencies<br>
	 * <code>*</code> - zero or more occurencies<br>
	 * <code>+</code> - one or more occurencies<br>
	 * and normalize element data, for example
	 * <tt>... (quantity|date|type)* &gt;</tt> will be converted into <code>'('<tt>quantity|date|type</tt> and <code>'*' </code>
	 * and the returned string value will be <tt>..(quantity|date|type) &gt;</tt> assuming that <code>contentData</code>
	 * parameter value has been <tt>... (quantity|date|type)* &gt;</tt>
	 * @param contentData string from which element part will be excracted
	 * @return	<code>contentData</code> data new value whithout paricle occurencies symbol
	 */
	private String setParticleOccurencesSymbol(String contentData)
	{
		particleOccursSymbol = DtdHelper.getOccurencesSymbol(contentData);
		contentData = contentData.trim();
		
		// The occurrence symbol is cut off by its length from the trimmed end. For "(a|b)*" with
		// "*", the result is "(a|b)".
		return (contentData.substring(0, contentData.length()
				- particleOccursSymbol.length())).trim();
	}

	/**
	 * Use this method to set particle occurence symbol. 
	 */
	void setParticleOccursSymbol(String symbol)
	{
		particleOccursSymbol = symbol;
	}
	
	/**
	 * The getParticleOccursSymbol normally returns value of particle occurencies symbol
	 * <code>*</code> or <code>+</code> or <code>?</code> if such symbol exists.
	 */
	public String getParticleOccursSymbol()
	{
		return particleOccursSymbol;
	}

	/**
	 * @return <code>List</code> of element content lexical units, for example
	 * (a,b,(c,d)) for element content <code>(a,b,(c,d))?</code>
	 */
	public List getContent()
	{
		return content;
	}

	/**
	 * The addContentUnit walks through element content and add certain string into corresponding 
	 * <code>content</code> list of element data. The element data will be cuted (trimmed) and
	 * placed into <code>content</code> list field if it is not empty String.
	 * @param unit  will be added into content list of element
	 */
	void addContentUnit(String unit)
	{
		if ( unit == null )
			return;
		
		// Units are stored trimmed and never blank. checkContentNotBeEmpty and setContentType rely
		// on this.
		unit = unit.trim();
		
		if ( unit.equals("") )
			return;
		
		content.add(unit);
	}

	// parses a whole element declaration
	void parse(String elementData) throws DtdException
	{
		// The object is marked wrong before any check, so every early return leaves it flagged as
		// wrong.
		setWrong( true );
		
		if ( elementData == null )
			return;
		
		// -1. cut external brackets:
		elementData = DtdHelper.removeAngleBrackets(elementData);
		
		// 0. touch element name, other data are not needed, skip it:
		StringTokenizer elementDescription = new StringTokenizer(elementData);
		
		if ( !elementDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_ELEMENT_WITHOUT_NAME,
				getSource(elementData)));
				return;
		}
		
		// skip first token: '!ELEMENT'
		elementDescription.nextToken();
		if ( !elementDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_ELEMENT_WITHOUT_NAME,
				getSource(elementData)));
				return;
		}
		
		// ---0.2. set element name
		if ( !setName(elementDescription.nextToken().trim()) )
			return;
		
		if ( !elementDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." + MSG_ELEMENT_WITHOUT_CONTENT,
				getSource(elementData)));
			return;
		}
		
		// 1. the rest of the declaration is the element content:
		String contentData = elementDescription.nextToken("").trim();

		boolean parseResult = parseContent(contentData);
		// The completely-parsed and wrong flags are always set as opposites from the same result.
		setCompletelyParsed(parseResult);
		setWrong(!parseResult);
	}
}
