package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
* class <code>DtdEntity</code> represent entity definition in dtd, for example:<br>
* It may be for example textual entity:<br>
* <tt><b>&lt;!ENTITY</b> uri <b>"</b>someUri<b>"> </b></tt>
\item or it may be "SYSTEM" entity definition (see <a href="http://www.w3.org/TR/REC-xml#sec-physical-struct">
http://www.w3.org/TR/REC-xml#sec-physical-struct</a>):

<tt><b>&lt;!ENTITY</b> uri <b> SYSTEM </b> <b>"</b>someUri"</b> NDATA someData <b>> </b></tt>
	or	<tt><b>&lt;!ENTITY</b> uri <b>"</b>someUri<b>"</b> NDATA someData<b>> </b></tt>

\item or it may be "PUBLIC" entity definition (see <a href="http://www.w3.org/TR/REC-xml#sec-physical-struct">
http://www.w3.org/TR/REC-xml#sec-physical-struct</a>):
	<tt><b>&lt;!ENTITY</b> uri <b> PUBLIC </b> <b>"</b>someUri"</b> <b>"</b>somePublicId"</b> NDATA someData<b>> </b></tt>
	or	<tt><b>&lt;!ENTITY</b> uri <b>"</b>someUri<b>"</b> NDATA someData<b>> </b></tt>
</table>

<tt><b>&lt;!ENTITY % </b>namespace <b>"urn"> </b></tt>


<tt>&lt;!ENTITY Copy-right SYSTEM "http://www.some.url/Copy-right"></tt>

<tt>&lt;!ENTITY Copy-right PUBLIC "http://www.some.url/Copy-right" "-//Owner//Text Commercial//EN" ></tt>


If parameter is true, than entity is parameter entity. It is determining by symbol <tt>'%'</tt>
just after the <tt><b>&lt;!ENTITY %</b> keyword</tt>.<br>
If textual entity is value-entity then field <code>value</code> represent corresponding string and
field <code>location</code> operates with <code>null</code> value and otherwise.<br>
In this case if entity is a file then field <code>location</code> represent file or path location and 
field <code>value</code> operates with <code>null</code> value.
*/
public class DtdEntity extends DtdObject
{
	private static final long serialVersionUID = 42L;
	
	// --- Messages catalogue:
	private static final String MSG_ENTITY_WITHOUT_NAME = "MSG_ENTITY_WITHOUT_NAME";
	private static final String MSG_ENTITY_WITHOUT_LOC = "MSG_ENTITY_WITHOUT_LOC";
	private static final String MSG_ENTITY_WITHOUT_ID = "MSG_ENTITY_WITHOUT_ID";
	private static final String MSG_EMPTY_ENTITY_NAME = "MSG_EMPTY_ENTITY_NAME";
	private static final String MSG_ENTITY_WITHOUT_VALUE = "MSG_ENTITY_WITHOUT_VALUE";
	private static final String MSG_TEMP_ENTITY_LOST = "MSG_TEMP_ENTITY_LOST";
	
	// --- internal fields:
	private String value = null;
	// value of textual entity

	private boolean parameter = false;

	private boolean _system = false;
	private boolean _public = false;

	// SYSTEM, PUBLIC location
	private String location = null;

	// unique id only for public location
	private String publicId = null;

	// temporary storing data:
	private Properties temporalyEntities = new Properties();
	// indicate that value of entity contains mixed content
	private boolean mixed = false;
	
	/**
	 * The setExternalValue reads value for certaion entity from the
	 * <code>extResolver</code> given.
	 */
	void setExternalValue(String loc, IDtdExtRefResolver extResolver) throws IOException, 
		ResourceException
	{
		String val = "";
		
		// The resolver returns null when it has no stream, and the value is then stored as null
		// rather than "".
		InputStream is = extResolver.getExternalEntityValue(loc);
		
		if ( is == null )
		{
			setValue(null);
		}
		else
		{
			val = DtdHelper.getString(is);
			
			setValue(val);
		}
	}
	
	// --- package scoped:
	void setValue(String value)
	{
		this.value = value;
		// Resetting used means that only getValue calls made after this assignment count as use.
		setUsed(false);
		// An entity is resolved when its value uses no further entity references.
		setResolved(!isEntityReferencesUsed());
	}
	
	/**
	 * Returns value of entity.
	 * The <tt>used</tt> field will be set to true after call this method.
	 * @return	entity value
	 */
	public String getValue()
	{
		// getValue has a side effect: it marks the entity as used.
		setUsed(true);
		return value;
	}
	
	public boolean isParameter()
	{
		return parameter;
	}
	
	private void setParameter(boolean parameter)
	{
		this.parameter = parameter;
	}
  
	private void setPublic(boolean _public)
	{
		this._public = _public;
		
		// SYSTEM and PUBLIC exclude each other, so setting one to true always clears the other.
		// Setting false touches only its own flag.
		if ( _public )
			_system = false;
	}
	
	/**
	 * @return	<code>true</code> if it is a 'PUBLIC' entity definition.
	 */
	public boolean isPublic()
	{
		return _public;
	}
	
	private void setSystem(boolean _system)
	{
		this._system = _system;

		if ( _system )
			_public = false;
	}
	
	public boolean isSystem()
	{
		return _system;
	}
	
	/**
	 * @return	value of public id attribute of PUBLIC located entiries.
	 */ 
	public String getPublicId()
	{
		return publicId;
	}
	
	private void setPublicId(String publicId)
	{
		this.publicId = DtdHelper.removeQuotes(publicId);
	}

	/**
	 * For entries with SYSTEM or PUBLIC attributes this method returns contents
	 * of correponding attributes.
	 * @return	string representation of entity location (for example
	 * '&apos;hyperxfile&apos; for '<!ENTITY f PUBLIC "-//APIXB//TEXT D Additional Data//EN" "hyperxfile">')
	 */
	public String getLocation()
	{
		return location;
	}
		
	private void setLocation(String loc)
	{
		location = DtdHelper.removeQuotes(loc);
	}

	void setMixed(boolean mixed)
	{
		this.mixed = mixed;
	}
	
	/**
	 * If this entity definition containes #PCDATA element or not.
	 */
	boolean isMixed()
	{
		return mixed;
	}
	
	// parses a whole entity declaration
	void parse(String entityData) throws DtdException
	{
		// The object starts out wrong, and only the final line of a fully successful parse clears
		// the flag.
		setWrong(true);
		
		if ( entityData == null )
			return;

		// -1. cut external brackets:
		entityData = DtdHelper.removeAngleBrackets(entityData);
		
		// 0. check for and replace temporaly entities definition and
		// store their values into private properties:
		entityData = DtdHelper.replaceQuotedValuesWithEntities(this, entityData, 
			"%%%%%_Temporaly_entity_%%%%%_", 1, temporalyEntities);
		// A null result means the replacement step rejected the declaration.
		if ( entityData == null )
			return;

		entityData = DtdHelper.normalizeContent(entityData);
		
		// 0. touch entity name and value, other data are not needed:
		StringTokenizer entityDescription = new StringTokenizer(entityData);
		
		// - 0.0. skip first word: '!<ENTITY '
		if ( !entityDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." 
				+ MSG_ENTITY_WITHOUT_NAME, getSource()));
				return;
		}
		
		// skip first token:'!<ENTITY'
		entityDescription.nextToken();
		
		if ( !entityDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." 
				+ MSG_ENTITY_WITHOUT_NAME, getSource()));
				return;
		}
		
		// ---0.1. touch element name:
		String name = entityDescription.nextToken().trim();
		
		// check for simple entity or parameter entity '%'
		if ( name.equals( "%" ) )
		{
			// The parameter flag is set before the name is checked, so it stays true even when the
			// name is missing.
			setParameter(true);
		
			if ( !entityDescription.hasMoreTokens() )
			{
				DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
					+ MSG_ENTITY_WITHOUT_NAME, getSource()));
					return;
			}
		
			name = entityDescription.nextToken().trim();
		}
		
		// skip empty names:
		if ( name.equals("") )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." 
				+ MSG_EMPTY_ENTITY_NAME, getSource()));
				return;
		}
		
		// check entity name !!!
		if ( name.startsWith( "%%%%%_Temporaly_entity_%%%%%_" ) )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
				"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
				return;
		}

		// --- 0.2. set element name
		if ( !setName(name) )
			return;
		
		// --- 0.3. check element content:
		String value;
		
		if ( !entityDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." 
				+ MSG_ENTITY_WITHOUT_VALUE, getSource()));
				return;
		}
		
		value = entityDescription.nextToken().trim();
		
		if ( value.equals("SYSTEM") || value.equals("PUBLIC") )
		{
			// analise continuation
			parseExternalPart(value, entityDescription);
			
			// parseExternalPart sets wrong itself, so this return keeps the flag at true.
			if ( isWrong() )
				return;
		}
		else if ( value.startsWith( "%%%%%_Temporaly_entity_%%%%%_" )
			&& value.endsWith( ";" ) )
		{
			// the quoted value has been replaced by a temporary entity reference,
			// take the value stored for it:
			setValueFromReference(value);
			// A literal value clears both SYSTEM and PUBLIC, so location and publicId are not
			// meaningful for this entity.
			setSystem(false);
			setPublic(false);
		}
		else
		{
			DtdHelper.addParserErrorMessage(this,
				new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
					return;
		}
		
		// check that tokenizer has no more elements, because correct entity
		// declaration is alredy done by this step:
		if ( entityDescription.hasMoreTokens() )
		{
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
				"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
				return;
		}
		
		setWrong(false);
	}
	
	/**
	 * The parseExternalPart method is helper for parse method, which parse information about location of
	 * the entiry, if it is PUBLIC identificator or specific NDATA field abd so on.
	 */
	private void parseExternalPart(String specificator, StringTokenizer entityDescription) throws DtdException
	{
		setWrong(true);

		if ( specificator.equals("SYSTEM") )
		{
			setSystem(true);
		
			if ( !entityDescription.hasMoreTokens() )
			{
				DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
					+ MSG_ENTITY_WITHOUT_LOC, getSource()));
					return;

			}
			
			String loc = entityDescription.nextToken().trim();
			
			if ( !setLocationFromReference(loc) )
				return;
		}
		else if ( specificator.equals("PUBLIC") )
		{
				setPublic(true);
		
			if ( !entityDescription.hasMoreTokens() )
			{
				DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
					+ MSG_ENTITY_WITHOUT_ID, getSource()));
					return;
			}
			
			String id = entityDescription.nextToken().trim();
			
			if ( !setPublicIdFromReference(id) )
				return;
			
			if ( !entityDescription.hasMoreTokens() )
			{
				DtdHelper.addParserErrorMessage(this, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion." 
					+ MSG_ENTITY_WITHOUT_LOC, getSource()));
					return;
			}
			
			String loc = entityDescription.nextToken().trim();
			
			if ( !setLocationFromReference(loc) )
				return;
		}
		
		// we also should read NDATA field when presented too (here it is skipped):
		if ( entityDescription.hasMoreTokens() )
		{
			// check NDATA presented
			String ndata = entityDescription.nextToken().trim();
				
			boolean ndataValid = true;
			// Only "NDATA name" may follow the location. The notation name is consumed and not
			// stored.
			if ( !"NDATA".equals( ndata ) )
				ndataValid = false;
			
			if ( ndataValid )
			{
				if ( !entityDescription.hasMoreTokens() )
				{
					ndataValid = false;
				}
				else
				{
					entityDescription.nextToken();
				}
			}
			
			if ( !ndataValid )
			{
				DtdHelper.addParserErrorMessage(this, new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
				return;
			}
		}
		
		setWrong(false);
	}
	
	/**
	 * Store value of entity value into <code>value</code> field.
	 * @param ref  entity reference, for example
	 * <tt>%%%%%_Temporaly_entity_%%%%%_8;</tt>
	 * @throws DtdException
	 */
	private void setValueFromReference(String ref) throws DtdException
	{
		if ( ref == null )
			return;
		
		// The lookup key is the whole placeholder token, including the ';' at the end.
		String entitiyValue = (String) temporalyEntities.get(ref);
		if ( entitiyValue != null )
		{
			entitiyValue = DtdHelper.removeQuotes(entitiyValue);
			setValue(entitiyValue);
		}
		else
		{
			// A missing placeholder leaves value unset but does not mark the entity wrong here.
			// The caller still clears wrong at the end.
			DtdHelper.addParserErrorMessage(this,
				new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
					+ MSG_TEMP_ENTITY_LOST, getSource()));
		}
	}
	
	/**
	 * Store value of entity value into corresponding <code>location</code> field.
	 * The <code>location</code> must be entity reference, for example
	 * <tt>%%%%%_Temporaly_entity_%%%%%_8;</tt>
	 * @throws DtdException
	 */
	private boolean setLocationFromReference(String ref) throws DtdException
	{
		if ( ref == null )
			return false;
		
		// A location must have been quoted. An unquoted token is rejected as a wrong declaration.
		if ( ref.startsWith( "%%%%%_Temporaly_entity_%%%%%_" )
			&& ref.endsWith( ";" ) )
		{
			String entitiyLocation = (String) temporalyEntities.get(
				ref);
			if ( entitiyLocation != null )
			{
				entitiyLocation = DtdHelper.removeQuotes(entitiyLocation);
				setLocation(entitiyLocation);
				return true;
			}
			else
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
						+ MSG_TEMP_ENTITY_LOST, getSource()));
						
				return false;
			}
		}
		else
		{
			DtdHelper.addParserErrorMessage(this,
				new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
			return false;
		}
	}
	
	/**
	 * Store value of entity value into corresponding <code>publicId</code> field. The <code>publicId</code>
	 * is the second <b>public</b> attribute of the entiry.
	 * Parameter <code>ref</code> must be entity reference, for example <tt>%%%%%_Temporaly_entity_%%%%%_8;</tt>
	 * @throws DtdException
	 */
	private boolean setPublicIdFromReference(String ref) throws DtdException
	{
		if ( ref == null )
			return false;
		
		// A public id must have been quoted, the same rule as for a location.
		if ( ref.startsWith( "%%%%%_Temporaly_entity_%%%%%_" )
			&& ref.endsWith( ";" ) )
		{
			String entitiyPublicId = (String) temporalyEntities.get(
				ref);
				
			if ( entitiyPublicId != null )
			{
				entitiyPublicId = DtdHelper.removeQuotes(entitiyPublicId);
				setPublicId(entitiyPublicId);
				return true;
			}
			else
			{
				DtdHelper.addParserErrorMessage(this,
					new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."
						+ MSG_TEMP_ENTITY_LOST, getSource()));
					return false;
			}
		}
		else
		{
			DtdHelper.addParserErrorMessage(this,
				new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION", getSource()));
					return false;
		}
	}
	
}
