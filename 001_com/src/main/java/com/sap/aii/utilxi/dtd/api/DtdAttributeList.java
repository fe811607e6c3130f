package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Attribute-list declaration. Holds the element name, its parsed attributes and the
 * placeholder-to-text maps for quoted defaults and enumerations.
 */
public class DtdAttributeList extends DtdObject {

	private static final long serialVersionUID = 42;

	private static final Logger log = Logger.getLogger(DtdAttributeList.class
			.getName());

	private static final String MSG_ATTLIST_WITHOUT_ELEM = "MSG_ATTLIST_WITHOUT_ELEM";

	private static final String MSG_ATTLIST_UNPAIRED_BRACK = "MSG_ATTLIST_UNPAIRED_BRACK";

	private List<DtdAttribute> attributes = new ArrayList<DtdAttribute>();

	private Properties defaultEntities = new Properties();

	private Properties enumerationEntities = new Properties();

	// number of attributes found by markAttributeEnds
	private int attributesNumber = 0;

	/**
	 * 
	 * Parses the input string and sets name of this element. Calls parsing for
	 * attributes. If parser will be not able to parse completely the input
	 * string, then setCompletelyParsed(false) will be executed.
	 * 
	 * @param contentData
	 *            the attribute list declaration
	 * 
	 * @throws DtdException
	 */
	void parse(String contentData) throws DtdException {

		// Starts out marked wrong, so every early return below leaves the list flagged as wrong
		// and not completely parsed.
		setWrong(true);

		if (contentData == null) {
			return;
		}

		// first - remove angle brackets - this makes further work easier
		contentData = DtdHelper.removeAngleBrackets(contentData);

		// second - let's find values for attributes and replace them with
		// entities
		// this makes further work easier
		contentData = DtdHelper.replaceQuotedValuesWithEntities(this,
				contentData, "%%%%%_Default_entity_%%%%%_", 1, defaultEntities);

		if (contentData == null) {
			return;
		}

		// let's normalize whitespaces to make parsing easier
		contentData = DtdHelper.normalizeContent(contentData);

		// third - replace enumerations with entities (to make parsing easier)
		contentData = replaceEnumerationsWithEntities(contentData, 1);

		if (contentData == null) {
			return;
		}

		// fourth - split the declaration into tokens
		StringTokenizer tokenizedList = new StringTokenizer(contentData);

		// let's get first token - it should not matter
		if (!tokenizedList.hasMoreTokens()) {
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_ATTLIST_WITHOUT_ELEM",
					getSource()));
			return;
		}
		// The first token is the ATTLIST keyword left after the angle brackets are removed; it is
		// skipped unchecked.
		tokenizedList.nextToken();

		// let's get second token - here we have name of element
		if (!tokenizedList.hasMoreTokens()) {
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_ATTLIST_WITHOUT_ELEM",
					getSource()));
			return;
		}
		String name = tokenizedList.nextToken();

		if (!setName(name)) {
			return;
		}

		// if there is no more tokens - the parsing is completed
		if (!tokenizedList.hasMoreTokens()) {
			// A declaration with an element name and no attributes counts as fully parsed and
			// correct.
			log.info("Empty dtd attribute declaration was skipped: " + getSource());
			setCompletelyParsed(true);
			setWrong(false);
			return;
		}

		// at this place here should be all attributes
		// everything that has left as non-tokenized
		// let's do it
		contentData = tokenizedList.nextToken("");

		// new let's trim white spaces
		contentData = contentData.trim();

		// let's marks starts and ends of attributes
		contentData = markAttributeEnds(contentData);

		if (contentData == null) {
			return;
		}

		// seventh - let's get attributes
		boolean parseResult = parseAttributes(contentData);

		// Any single attribute failing marks the whole list incomplete and wrong, though every
		// attribute is still added.
		setCompletelyParsed(parseResult);
		setWrong(!parseResult);

	}

	/**
	 * Parses the input string, for each attribute marked by ^ calls method
	 * "parse" in DtdAttribute class. If parser will be not able to parse
	 * completely the input string, then setCompletelyParsed(false) will be
	 * executed.
	 * 
	 * @param contentData
	 *            the attributes, each one ended with ^
	 * @return true if parsed completely, false otherwise
	 * @throws DtdException 
	 */
	boolean parseAttributes(String contentData) throws DtdException {

		boolean parseResult = true;

		StringTokenizer attributeDescription = new StringTokenizer(contentData,
				"^");

		int i = 1;
		// attributesNumber must already be set by markAttributeEnds; the display text below
		// depends on it.
		while (attributeDescription.hasMoreTokens()) {
			DtdAttribute attribute = new DtdAttribute();

			String attributeContent = attributeDescription.nextToken();

			// we replace back entities only to display the DtdAttribute correct
			// (replacing in "parse" DtdAttribute)
			String source = attributeContent;

			// Only the first enumeration placeholder and the first default placeholder in a
			// segment are put back; this text is only for display.
			int pos1 = source.indexOf("%%%%%_Enumeration_entity_%%%%%_");

			if (pos1 != -1) {
				int pos2 = source.indexOf(";", pos1
						+ "%%%%%_Enumeration_entity_%%%%%_".length());
				if (pos2 != -1) {
					// the entity
					String en = source.substring(pos1, pos2 + 1);
					// the entity value
					String ev = (String) enumerationEntities.get(en);
					// the rest

					source = source.substring(0, pos1) + "" + ev + ""
							+ source.substring(pos2 + 1);

				}
			}

			pos1 = source.indexOf("%%%%%_Default_entity_%%%%%_");

			if (pos1 != -1) {
				int pos2 = source.indexOf(";", pos1
						+ "%%%%%_Default_entity_%%%%%_".length());
				if (pos2 != -1) {
					// the entity
					String en = source.substring(pos1, pos2 + 1);
					// the entity value
					String ev = (String) defaultEntities.get(en);
					// the rest

					source = source.substring(0, pos1) + "" + ev + ""
							+ source.substring(pos2 + 1);

				}
			}

			source = source.trim();

			// Display text shows where the attribute sits. With three attributes the first gets
			// "... >" at the end, the middle gets "..." on both sides, the last gets a leading
			// "...".
			if (attributesNumber == 1) {
				source = "<!ATTLIST " + getName() + " " + source + " >";
			} else {
				if (i == 1) {
					source = "<!ATTLIST " + getName() + " " + source + " ... >";
				} else {
					if (i == attributesNumber) {
						source = "<!ATTLIST " + getName() + " ... " + source
								+ " >";
					} else {
						source = "<!ATTLIST " + getName() + " ... " + source
								+ " ... >";
					}
				}
			}

			attribute.setSource(source);
			attribute.setSchema(getSchema());

			// Short-circuit: after the first failure, later attributes are still added but their
			// parse is not called.
			parseResult = parseResult
					&& attribute.parse(attributeContent, enumerationEntities,
							defaultEntities);

			addAttribute(attribute);

			i++;
		}

		return parseResult;

	}

	/**
	 * This methods looks for enumerations and replaces it with entities
	 * (defined in enumerationEntities).
	 * 
	 * @param contentData
	 * @param entityNumber
	 * @return the content with enumerations replaced, or null on error
	 * @throws DtdException 
	 */
	private String replaceEnumerationsWithEntities(String contentData,
			int entityNumber) throws DtdException {

		// Recursive. Each call replaces the first "(" up to the first ")" with a numbered
		// placeholder, so nested parentheses are not supported.
		int pos1 = contentData.indexOf("(");

		// if there is no more enumerations
		if (pos1 == -1) {
			return contentData;
		}

		int pos2 = contentData.indexOf(")");

		if ((pos2 == -1) || (pos1 > pos2)) {
			// we should always have "pos2 > pos1", if not - the input string is
			// wrong
			// error
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.MSG_ATTLIST_UNPAIRED_BRACK",
					getSource()));
			return null;
		}

		String enumerationValue = contentData.substring(pos1, pos2 + 1);

		String entityName = "%%%%%_Enumeration_entity_%%%%%_" + entityNumber;

		entityName = entityName + ";";

		// Numbers start at the value passed in (1 from parse) and grow by one per enumeration,
		// keeping keys unique.
		entityNumber++;

		// store this value of entity
		enumerationEntities.put(entityName, enumerationValue);

		// replace it with entity name
		contentData = contentData.substring(0, pos1 - 1) + " " + entityName
				+ " " + contentData.substring(pos2 + 1);

		return replaceEnumerationsWithEntities(contentData, entityNumber);

	}

	/**
	 * It is very difficult to determine the end of single attribute content,
	 * mainly because of spaces and default values. This method removes all
	 * unnecessary spaces and marks end of each attribute with sign ^.
	 * 
	 * @param contentData
	 * @return the marked content, or null on error
	 * @throws DtdException 
	 */
	private String markAttributeEnds(String contentData) throws DtdException {

		String result = "";
		String testDefault = "";
		boolean isDefault = false;

		StringTokenizer tokens = new StringTokenizer(contentData);

		// Each pass handles one attribute: name, type, then default declaration, and appends "^"
		// as its end mark. When isDefault is true, the token read last time was not a default
		// value and is used as this attribute's name.
		while (tokens.hasMoreTokens()) {

			if (!isDefault) {
				// at first token we must have attribute name
				// so in each token we should have it
				if (!tokens.hasMoreTokens()) {

					// should never happen - again error in schema ...
					DtdHelper.addParserErrorMessage(this, new BabelMessage(
							"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
							getSource()));

					return null;
				}
				result = result + " " + tokens.nextToken().trim();
			} else {
				// it means that previous token was not a single value in our
				// attribute -
				// so we use it here
				result = result + " " + testDefault;
			}

			// next token should be data type
			if (!tokens.hasMoreTokens()) {

				// again error in schema ...
				DtdHelper.addParserErrorMessage(this, new BabelMessage(
						"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
						getSource()));

				return null;
			}

			result = result + " " + tokens.nextToken().trim();

			// third token should be the default declaration
			if (!tokens.hasMoreTokens()) {
				// again error in schema ...
				DtdHelper.addParserErrorMessage(this, new BabelMessage(
						"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
						getSource()));

				return null;
			}

			testDefault = tokens.nextToken().trim();

			// in this token we should have (possibly) # or
			// entity that replaces default value
			isDefault = true;
			// A "#" keyword (like #FIXED) may be followed by one placeholder for a quoted value.
			// Otherwise the token read after it is held over as the next name.
			if (testDefault.startsWith("#")) {
				// it means that we have a # keyword here

				result = result + " " + testDefault;

				isDefault = false;

				// in the next token we should have (possibly)
				// entity that replaces default value
				if (tokens.hasMoreTokens()) {
					// If no token follows, testDefault still holds the "#" keyword and cannot
					// match a placeholder, so isDefault stays false.
					testDefault = tokens.nextToken().trim();
					isDefault = true;
				}

				if (testDefault.startsWith("%%%%%_Default_entity_%%%%%_")
						&& testDefault.endsWith(";")) {
					result = result + " " + testDefault;
					isDefault = false;
				}

			} else if (testDefault.startsWith("%%%%%_Default_entity_%%%%%_")
					&& testDefault.endsWith(";")) {
				// it means that we have default attribute value here and it is
				// just one
				result = result + " " + testDefault;
				isDefault = false;
			} else {
				// else - it is an error

				DtdHelper.addParserErrorMessage(this, new BabelMessage(
						"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
						getSource()));

				return null;
			}

			result = result + " " + "^";

			// The count includes every "^" mark, so it equals the number of segments
			// parseAttributes will see.
			attributesNumber++;

		}

		// should never happen - error in schema ...
		if (isDefault) {
			DtdHelper.addParserErrorMessage(this, new BabelMessage(
					"com.sap.aii.utilxi.dtd.api.rb_DtdConversion.WRONG_DECLARATION",
					getSource()));

			return null;
		}

		return result;
	}

	void addAttribute(DtdAttribute attribute) {
		if (attribute == null) {
			return;
		}
		attributes.add(attribute);
		// Each attribute follows the list's schema, and setSchema below copies later changes to
		// all of them.
		attribute.setSchema(getSchema());
	}

	public List getAttributes() {
		// Read-only view. Callers cannot change the list but do see later additions.
		return Collections.unmodifiableList(attributes);
	}

	@Override
	void setUsed(boolean used) {
		super.setUsed(used);
		for (int i = 0; i < attributes.size(); i++) {
			DtdAttribute att = attributes.get(i);
			att.setUsed(used);
		}
	}
	
	@Override
	void setSchema(DtdSchema schema) {
		super.setSchema(schema);
		for (int i = 0; i < attributes.size(); i++) {
			DtdAttribute att = attributes.get(i);
			att.setSchema(schema);
		}
	}
}
