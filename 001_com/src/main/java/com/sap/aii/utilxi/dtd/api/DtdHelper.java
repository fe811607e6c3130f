package com.sap.aii.utilxi.dtd.api;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.IXsdOccurences;
import com.sap.aii.utilxi.xsd.api.XsdAttribute;
import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdExtensionRestriction;
import com.sap.aii.utilxi.xsd.api.XsdFacet;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class DtdHelper {
	//empty DTD source
	static final String MSG_EMPTY_DTD_SOURCE="MSG_EMPTY_DTD_SOURCE";
	//if external source is empty
	static final String EMPTY_EXTERNAL_SOURCE="EMPTY_EXTERNAL_SOURCE";
	
	//if a declaration is not closed
	private static final String UNCLOSED_DECLARATION="UNCLOSED_DECLARATION";

	//wrong declaration
	static final String WRONG_DECLARATION="WRONG_DECLARATION";
	
	//trying to add a completely parsed element declaration to a schema with doctype closed
	private static final String DOCTYPE_CLOSED="DOCTYPE_CLOSED";
	
	//trying to add a doctype to a schema with another completely parsed declarations
	private static final String DECLARATION_BEFORE_DOCTYPE="DECLARATION_BEFORE_DOCTYPE";
	
	//opening bracket without a matching closing bracket
	static final String MSG_UNPAIRED_LEFT_BRACKET="MSG_UNPAIRED_LEFT_BRACKET";
	
	//unknown general entity reference
	private static final String MSG_UNKNOWN_GENERAL_ENTITY="MSG_UNKNOWN_GENERAL_ENTITY";
	
	//unknown parameter entity reference
	private static final String MSG_UNKNOWN_PARAM_ENTITY="MSG_UNKNOWN_PARAM_ENTITY";
	
	//if quotes are not paired
	private static final String MSG_UNPAIRED_QUOTES="MSG_UNPAIRED_QUOTES";
	
	//if an attribute already exist when parsing an ATTLIST
	private static final String MSG_ATTR_ALREADY_EXISTS="MSG_ATTR_ALREADY_EXISTS";
	
	//if a name for an element isn't correct
	static final String MSG_WRONG_NAME="MSG_WRONG_NAME";	

	//declaration types used when splitting the DTD into declarations
	private static int OTHER_DECLARATION = 10;
	private static int ELEMENT_DECLARATION = 20;
	private static int COMMENT = 30;
	private static int DOCTYPE_DECLARATION = 40;
	private static int INCLUDE_DECLARATION = 50;
	private static int CDATA_DECLARATION = 60;
	private static int FREEENTITY = 70;
 
	//own logger of this class
	private static final Logger logger = Logger.getLogger(DtdHelper.class);
 
	//methods used for manipulations of DtdObject
/**
	 * Removes all outside brackets from the data if they are present. 
	 * For example, if the <code>content</code> equals to "((a,b?)+)", 
	 * the result of this operation will be "(a,b?)+".
	 *
	 * If the data has an unpaired opening bracket, 
	 * 'error' will be added to the schema.
	 *
	 * Note: the <code>content</code> should have no comments inside (or other 
	 * errors) but should be normalized, i.e. all extra spaces inside 
	 * the data should be deleted.
	 *
	 * @param ob
	 *            DtdObject to use for error-message.
	 * @param content
	 *            data (surrounded by brackets) to convert.
	 * @return data without brackets.
	 */
	static String removeOuterBrackets(DtdObject ob, String content) throws DtdException
	{									
		
		content=content.trim();
		
		if(!(content.startsWith("(") && content.endsWith(")")))
		{
			return content;
		}
	
		//check whether the outer brackets enclose the whole content, otherwise keep them
		boolean remove = true;
		int level=0;	
		// The last character is skipped: if the depth falls to zero before it, the first '('
		// closes early (as in "(a)|(b)") and the brackets must stay.
		for(int i=0; i<content.length()-1; i++)
		{
			char c = content.charAt(i);
			if(c=='(')
			{
				level++;
			}
			if(c==')')
			{
				level--;
			}
			if(level==0)	
			{	
				remove=false;
				break;
			}	
		}
		
		// A depth above one after the scan means a '(' was never closed; a depth of exactly one is
		// the normal case for matching outer brackets.
		if(level>1)
		{
			DtdHelper.addParserErrorMessage(ob, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_UNPAIRED_LEFT_BRACKET,ob.getSource(content)));
			return null;
		}
		if(remove)
		{
			content=content.substring(1,content.length()-1);
		}
		else
		{
			return	content;				
		}
		// Recurses to strip any further enclosing pair, e.g. "((a))" becomes "(a)" and then "a".
		return removeOuterBrackets(ob, content);
	}
	
	/**
	 * Adds an attribute <code>schemaLocation="loc"</code> to an element if value <code>loc</code> is not empty or null.
	 *
	 * @param element
	 *            XElement to update.
	 * @param loc
	 *            schemaLocation value to set.
	 */
	static void setSchemaLocationAttribute(XElement element, String loc)
	{
		if ((loc==null)||(loc.equals("")))
			return;
		DtdHelper.setAttribute(element,"schemaLocation",0,loc); //inserting as first attribute
	}

	/**
	 * Sets corresponding attribute to an XsdElement/XsdAttribute (name in &lt;xsd:element minOccurs="1" name="..." /&gt;).
	 *
	 * @param node
	 *            XsdElement/XsdAttribute to update.
	 * @param name
	 *            name attribute value to set.
	 */
	static void setName (XsdNode node, String name) {
		if (name==null || name.equals("")) return;
		node.setName(name);
	}

	/**
	 * Sets corresponding attribute of an XElement (default in &lt;xsd:element default="..." /&gt;).
	 *
	 * @param element
	 *            XsdElementAttribute to update.
	 * @param value
	 *            default attribute value to set.
	 */
	static void setDefault (XsdElementAttribute element, String value) {
		if (value==null) return;
		element.setDefault(value);
	}

	/**
	 * Sets corresponding attribute of an XsdElement (ref in &lt;xsd:element ref="..." /&gt;).
	 *
	 * @param element
	 *            XsdElementAttribute to update.
	 * @param value
	 *            reference attribute value to set, prefix defines namespace.
	 */
	static void setRef (XsdElementAttribute element, String value, String schemaPrefix) {
		if (value==null) return; 
		element.setRef(XDOMFactory.getXName(value,schemaPrefix));
	}

	/**
	 * Sets corresponding attribute of an XsdAttribute (use in &lt;xs:attribute use="..." /&gt;).
	 *
	 * @param attribute
	 *            XsdAttribute to update.
	 * @param use
	 *            DTD attribute default; "#REQUIRED" sets use to "required", "#IMPLIED" leaves it unset.
	 */
	static void setUseAttribute (XsdAttribute attribute, String use) {
		if (use==null) return;
		// "#IMPLIED" is accepted but sets nothing, since optional is the XSD default; any other
		// value is ignored.
		if ((!use.equals("#REQUIRED") && !use.equals("#IMPLIED")) ) return;
		if (use.equals("#REQUIRED")) {
			try {
				attribute.setUse("required");
			} catch (XsdException e) {
				logger.error("IBF.lib_cor.002409", "Unexpected error while setting 'use' attribute", e);
				throw new RuntimeException("Development bug, this exception should not occur as the right value (required) is used.", e);
			 }
		}
	}

	/**
	 * Sets corresponding attribute of an XsdElement (fixed in &lt;xs:element fixed="..." /&gt;).
	 *
	 * @param element
	 *            XsdElementAttribute to update.
	 * @param modifier
	 *            DTD attribute default; the value is set only if it is "#FIXED".
	 * @param fixed
	 *            "fixed" attribute value to set.
	 */
	static void setFixed (XsdElementAttribute element, String modifier, String fixed) {
		// Only "#FIXED" sets a fixed value; "#REQUIRED" and "#IMPLIED" are handled by
		// setUseAttribute.
		if (modifier==null || !modifier.equals("#FIXED")) return;
		element.setFixed(fixed);
	}

	/**
	 * Sets corresponding attribute of an XsdAttribute (type in &lt;xsd:attribute type="..." /&gt;) 
	 * or to an XsdElement (type in &lt;xsd:element type="..." /&gt;).
	 *
	 * @param elementOrAttribute
	 *            XsdElement/XsdAttribute to update.
	 * @param type
	 *            "type" attribute value to set, prefix defines namespace.
	 */
	static void setType (XsdNode elementOrAttribute, String type, String schemaPrefix) {
		// Only element or attribute nodes carry a type; other nodes are left alone.
		if (!(elementOrAttribute instanceof XsdElementAttribute))
			return;
		if (type==null)
			return;
		((XsdElementAttribute)elementOrAttribute).setGlobalTypeName(XDOMFactory.getXName(type,schemaPrefix));
	}

	/**
	 * Sets corresponding attribute of an XsdExtensionRestriction (base in &lt;xsd:restriction base="..." /&gt; 
	 * of different types).
	 *
	 * @param restriction
	 *            XsdExtensionRestriction to update.
	 * @param base
	 *            "base" attribute value to set, prefix defines namespace.
	 */
	static void setBase (XsdExtensionRestriction restriction, String base, String schemaPrefix) {
		if (base==null) return;
		restriction.setBaseType(XDOMFactory.getXName(base,schemaPrefix));
	}

	/**
	 * Sets corresponding attribute of an XsdFacet (minExclusive in &lt;xsd:minExclusive minExclusive="..." /&gt; and other
	 * facets of the same type). Empty or null values are ignored.
	 *
	 * @param facet
	 *            XsdFacet to update.
	 * @param value
	 *            "facetValue" attribute value to set.
	 */
	static void setValue (XsdFacet facet, String value) {
		if (value==null || value.equals("")) return;
		facet.setFacetValue(value);
	}

	/**
	 * Inserts or adds new attribute to XElement at the recieved position 
	 * with given name and given value. 
	 *
	 * @param element
	 *            XElement to update.
	 * @param attributeName
	 *            the name of attribute to add/insert.
	 * @param attributeValue
	 *            the value of attribute to add/insert.
	 * @param position
	 *            position of the attribute that should be inserted. If recieved
	 *            <code>position</code> is equal to 0 than attribute should be inserted
	 *            as first attribute in the list, in other cases it will be simply
	 *            added to the list of attributes of XElement
	 */
	static void setAttribute (XElement element, String attributeName, int position, String attributeValue) {		
		if (attributeValue==null) return;
		XAttribute newAttribute = new XAttribute(attributeName,attributeValue);
		if (position==0) 
			XDOMHelper.insertAttribute(element, newAttribute);
		else
			element.add(newAttribute);
	}

	/**
	 * Returns the symbol "?", "*" or "+" if the <code>content</code> ends
	 * with one of this symbol. <br>
	 * Otherwise it return an empty String "".
	 *
	 * @param contentData
	 *            particle content.
	 * @return  occurences symbol or "".
	 */
	static String getOccurencesSymbol(String contentData) {
		contentData = contentData.trim();
		// Only the last character is checked, so "a+*" gives "*".
		if (!(contentData.endsWith("?") || contentData.endsWith("+") || contentData.endsWith("*")))
			return "";
		return contentData.substring(contentData.length() - 1, contentData.length());
	}

	/**
	 * Gets element name without a suffix <code>?</code> or <code>+</code> or 
	 * <code>*</code> (element's occurences mark).
	 *
	 * @param elementName
	 *            element name.
	 * @return element name without occurences mark.
	 */	
	static String getElementNameWithoutOccurencesSymbol(String elementName) {
		elementName=elementName.trim();
		if (!(elementName.endsWith("?") || elementName.endsWith("+") || elementName.endsWith("*")))
			return elementName;
		// Trimmed again so "a ?" gives "a".
		return elementName.substring(0,elementName.length()-1).trim();
	}

	/**
	 * Replaces tab, new line, carriage return and form feed characters
	 * in the content by space symbols.
	 *
	 * @param contentData
	 *            content to modify.
	 * @return modified content.
	 */
	static String normalizeContent(String contentData) {
		contentData=contentData.replace('\t',' ');
		contentData=contentData.replace('\n',' ');
		contentData=contentData.replace('\r',' ');
		contentData=contentData.replace('\f',' ');
		return contentData;
	}

	private static void addAttribute(DtdSchema schema, List<DtdAttribute> attrList, Map<String,DtdAttribute> attrMap,  DtdAttribute attr, String elementName) throws DtdException {
		if(attr.getName()==null)
		{
			return;
		}
		if(attrMap.containsKey(attr.getName()))
		{
			DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_ATTR_ALREADY_EXISTS, elementName, attr.getName()));
		}
		else
		{
			attrList.add(attr);
			attrMap.put(attr.getName(),attr);
		}
	}
	
	/**
	 * Returns list of attributes that have the recieved <code>elementName</code>.
	 *
	 *@param attributes
	 *			list of all attributes from parsed dtd-file.
	 *@param elementName
	 *			elementName The name whose attributes should be returned.
	 *
	 */
	static List<DtdAttribute> findElementAttributes(DtdSchema schema, @SuppressWarnings("rawtypes") List attributes, String elementName) throws DtdException{

		List<DtdAttribute> elementAttributes = new ArrayList<DtdAttribute>();
		// The map catches a second attribute with the same name for one element; only the first is
		// kept and the duplicate is reported.
		Map<String,DtdAttribute> attrMap = new Hashtable<String,DtdAttribute>();
		if (elementName == null)
		{
			return elementAttributes;
		}
		if (attributes.size()<1)
		{	
			return elementAttributes;
		}
		// The list type is taken from the first item only; a mixed list would fail the cast.
		if(!(attributes.get(0) instanceof DtdAttributeList)){
			//if used in dtdAttributes
			for(int i=0; i<attributes.size(); i++)
			{
				DtdAttribute attr = (DtdAttribute)attributes.get(i);
				if (!attr.isWrong() && attr.isCompletelyParsed())
				{
					if (attr.getElementName().equals(elementName))
					{
						addAttribute(schema, elementAttributes,attrMap, attr,elementName);
						// Marks the attribute as taken by an element, so it can later be told
						// apart from unused ones.
						attr.setUsed(true);
					}
				}
			}
		}
		else
		{	//if we use our old attribute list 
			for (int i=0; i<attributes.size();i++)
			{
				DtdAttributeList attList = (DtdAttributeList)attributes.get(i);
				String name = attList.getName();
				if ( name != null && elementName.equals(name) )
				{
					for (int k = 0; k<attList.getAttributes().size(); k++)
					{
						DtdAttribute attr = (DtdAttribute)attList.getAttributes().get(k);
						if (!attr.isWrong() && attr.isCompletelyParsed())
						{
							addAttribute(schema, elementAttributes,attrMap, attr,elementName);
						}
					}
					attList.setUsed(true);
				}
			}
			
		}
		return elementAttributes;
	}

	/**
	 * Find substring that starts with <code>firstSeparator</code> and ends with <code>lastSeparator</code>.
	 * First position is found as first symbol of <code>firstSeparator</code> in the <code>data</code>,
	 * last position is found as first symbol of <code>lastSeparator</code> in the <code>data</code>.
	 * Returns "" if <code>firstSeparator</code> is not found and <code>null</code> if
	 * <code>lastSeparator</code> is not found or is found before <code>firstSeparator</code>.
	 *
	 *@param data
	 *			the data to search in
	 *@param firstSeparator
	 *			the first symbol of search-string
	 *@param lastSeparator
	 *			the last symbol of search-string
	 * 
	 * 
	 */
	static String findSubstring(String data, String firstSeparator, String lastSeparator){
		int pos1=data.indexOf(firstSeparator);
		if (pos1==-1)
		{
			// "" (no opening separator) and null (no closing separator, or one before the opening)
			// are different results; callers must tell them apart.
			return "";
		}			
		int pos2=data.indexOf(lastSeparator);
		if (pos2==-1 || pos1>pos2)
		{
			return null;		
		}
		return data.substring(pos1,pos2+1);
	}
	
	/**
	 * Call findSubstring() with the same parameters, than delete surrounding symbols (<code>separators</code>)
	 * and return the result without them. 
	 * 
	 *@param data
	 *			the data to search in
	 *@param firstSeparator
	 *			the first symbol of search-string
	 *@param lastSeparator
	 *			the last symbol of search-string
	 * 
	 * 
	 */
	static String findSubstringWithoutSeparators(String data, String firstSeparator, String lastSeparator){
		
		String result=findSubstring(data, firstSeparator, lastSeparator);
		if (result==null || result.equals("")) return result;
		// Removes one character from each end, so the separators must be single characters.
		return result.substring(1,result.length()-1);
	}
	
	/**
	 * Remove <code>substr</code> once from <code>data</code> 
	 * if it is present there otherwise returns <code>data</code>.
	 * 
	 *@param data
	 *			the data
	 *@param substr
	 *			the substring that should be removed
	 *
	 */	
	static String removeSubstring(String data, String substr){
		
		int pos = data.indexOf(substr);
		if (pos==-1)
		{
			return data;
		}
		// Only the first occurrence is removed.
		return	data.substring(0,pos)+data.substring(pos+substr.length());
	}

	/**
	 * Returns entity value with the internal <code>name</code>.
	 *
	 *@param ob
	 *			the DtdObject (for error-tracing)
	 *@param name
	 *			the name of the entity
	 *@param parameter
	 *			true if the entity is parameter entity, false otherwise
	 * @param entities
	 *            current map of entities to use.
	 * @param throwException
	 *            If set to <code>true</code> method can throws an exception if the contnet
	 *            can not be constructed. If this parameters is set to <code>false</code>
	 *            method never returns an exception.
	 * @param onlyInternal
	 *            If set to <code>true</code> only entities with type == 'internal'
	 *            will be replaced with their value. All other entities with type 'external'
	 *            or 'public' will be returned as entity without resolving value.
	 * @return resolved entity value.
	 */
	private static String getEntityValue(DtdObject ob, String name, boolean parameter, Map entities, boolean throwException, boolean onlyInternal) throws DtdException
	{
		// The reference text is rebuilt with its '%' or '&' and ';' for messages, or returned
		// unchanged when the value cannot be used.
		String ref = name+";";
		if(parameter)
		{
			ref = "%"+ref;
		}
		else
		{
			ref = "&"+ref;
		}
		
		DtdEntity entity = (DtdEntity)entities.get(name);
		// A general and a parameter entity with the same name do not match each other; the kind
		// must agree.
		if(entity!=null && parameter==entity.isParameter())
		{
			if(!onlyInternal)
			{
				return entity.getValue();
			}
			else
			{
				//in case when entity is not internal or is wrong -> entity reference should be left as is.
				if(!entity.isWrong() && entity.isCompletelyParsed())
				{
					return entity.getValue();
				}
				else
				{
					return ref;
				}
			}
		}
		// With throwException false an unknown entity gives null and the caller leaves the
		// reference in place.
		if(!throwException)
		{
			return null;
		}
		if(parameter)
		{
			DtdHelper.addParserErrorMessage(ob, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_UNKNOWN_PARAM_ENTITY,ref));
			return null;
		}
		else
		{
			DtdHelper.addParserErrorMessage(ob, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_UNKNOWN_GENERAL_ENTITY,ref));
			return null;
		}
	}

	/**
	 * Finds entity references in the <code>data</code> if there are 
	 * some that have following symbol <code>firstEntitySymbol</code> and saves them 
	 * to the recieved List <code>entityReferences</code>
	 * 
	 * @param data
	 *            string to search in.
	 * @param firstEntitySymbol
	 *            first symbol for find entity and is searched from position <code>firstPosition</code> (inclusive).
	 * @param firstPosition
	 * 			position in the data from which to start a search.
	 * @param entityReferences
	 * 			list in which result will be stored.
	 */
	static List<String> findEntityReferences(String data, String firstEntitySymbol, int firstPosition, List<String> entityReferences) {
		int pos1=data.indexOf(firstEntitySymbol,firstPosition); //can be -1 if no more parameter entities
		if (pos1==-1) return entityReferences;
		// The character after the symbol is read without a bounds check, so a symbol at the very
		// end of data throws; getDeclarations' padding avoids this for its input.
		char c = data.charAt(pos1+1);
		int gapIndex=" \t\r\f\n".indexOf(c);
		if (gapIndex != -1) //if entity is wrong, class like 'DTDObject' uses this method too, 'c' in " \t\r\n"
		{
			return findEntityReferences(data,firstEntitySymbol,pos1+1, entityReferences);
		}
		// Searching from pos1 takes the first ';' after the symbol, so "%a; %b;" yields "%a;"
		// first.
		int pos2=data.indexOf(";",pos1); //from pos1 to avoid including correct text after the incorrect reference. Can be -1
		if (pos2==-1) return entityReferences;		
		//at least two symbols inside parameter entity, i.e. '%a;'
		String entityRef = data.substring(pos1,pos2+1);
		entityReferences.add(entityRef);
		
		return findEntityReferences(data,firstEntitySymbol,pos2+1, entityReferences);
	}
	/** Resolves entity by direct replacement (i.e. without analysing content of the entity) of entity occurence.<br>
	 * For example: if entity "pasting" is defined as "paste" (internally) and data is "paste pasting", 
	 * result will be "paste paste".
	 *
	 * @param ob
	 *            DtdObject to use for error-message.
	 * @param data
	 *            string to search in.
	 * @param firstEntitySymbol
	 *            first symbol for find entity and is searched from position <code>firstPosition</code> (inclusive).
	 * @param firstPosition
	 * 			position in the data from which to start a search.
	 * @param entities
	 *            current map of entities to use.
	 * @param throwException
	 *            If set to <code>true</code> method can throws an exception if the contnet
	 *            can not be constructed. If this parameters is set to <code>false</code>
	 *            method never returns an exception.
	 */
	static String resolveEntity(DtdObject ob, String data, String firstEntitySymbol, int firstPosition, Map entities, boolean throwException, boolean onlyInternal) throws DtdException{
		//recursive method, used in resolveAllEntityOccurences to resolve all entity occurences in the 'data'
		
		int pos1=data.indexOf(firstEntitySymbol,firstPosition); //can be -1 if no more parameter entities
		if (pos1==-1 || pos1+1>=data.length()) return data;
		char c = data.charAt(pos1+1);
		int gapIndex=" \t\r\f\n".indexOf(c);
		if (gapIndex != -1) //if entity is wrong, class like 'DTDObject' uses this method too, 'c' in " \t\r\n"
		{
			return resolveEntity(ob,data,firstEntitySymbol,pos1+1,entities, throwException, onlyInternal);
		}
		int pos2=data.indexOf(";",pos1); //from pos1 to avoid including correct text after the incorrect reference. Can be -1
		if (pos2==-1) return data;		
		//at least two symbols inside parameter entity, i.e. '%a;'
		String entityRef = data.substring(pos1,pos2+1);
		String entityName= data.substring(pos1+1,pos2);
		String entityValue = getEntityValue(ob,entityName,firstEntitySymbol.equals("%"),entities, throwException, onlyInternal);
		int n=0;
		if(entityValue!=null)
		{
			data=data.substring(0,pos1)+entityValue+data.substring(pos2+1);
			// n is how much shorter the text got, so scanning resumes right after the inserted
			// value; e.g. "%ab;" (4) replaced by "x" (1) gives n=3 and resumes at pos2+1-3. The
			// inserted value itself is not rescanned.
			n=entityRef.length()-entityValue.length();
		}
		return resolveEntity(ob,data,firstEntitySymbol,pos2+1-n,entities, throwException, onlyInternal);
	}

	/** Resolves all entity occurences in the <code>data</code> if all entities are present 
	 * in recieved <code>entities</code>.
	 *
	 * @param ob
	 *            DtdObject to use for error-message.
	 * @param data
	 *            string to search in.
	 * @param entities
	 *            current map of entities to use.
	 */
	static String resolveAllEntityOccurences(DtdObject ob, String data, Map entities)throws DtdException{
		if(data==null)
		{
			return "";
		}
		//unescape XML characters repeatedly until nothing changes any more, then resolve entities
		String test = StringUtil.unescapeXMLChars(data);
		// unescapeXMLChars shortens the text whenever it decodes something, so repeating until the
		// length stops shrinking also decodes double escapes like "&amp;lt;".
		while(test.length()<data.length())
		{
			data=test;
			test = StringUtil.unescapeXMLChars(data);
		}
		data=test;
		
		// Parameter entities go first so a general reference produced by a parameter value is also
		// replaced in the next pass; the reverse does not happen.
		data = resolveEntity(ob,data,"%",0,entities, false, false); //the order importance &%
		data = resolveEntity(ob,data,"&",0,entities, false, false); //the order importance %&
		return data;	
	}
	
	/** Resolves all internal entity occurences in the <code>data</code> if all entities are present 
	 * in recieved <code>entities</code>.
	 *
	 * @param ob
	 *            DtdObject to use for error-message.
	 * @param data
	 *            string to search in.
	 * @param entities
	 *            current map of entities to use.
	 */
	static String resolveAllInternalEntityOccurences(DtdObject ob, String data, Map entities)throws DtdException{
		if(data==null)
		{
			return "";
		}
		
		String test = StringUtil.unescapeXMLChars(data);
		while(test.length()<data.length())
		{
			data=test;
			test = StringUtil.unescapeXMLChars(data);
		}
		data=test;

		data = resolveEntity(ob,data,"%",0,entities, false, true); //the order importance &%
		data = resolveEntity(ob,data,"&",0,entities, false, true); //the order importance %&
		return data;	
	}
		
	/**
	 * Replace all quoted part in the <code>data</code> by the parameter entities with the name <code>entityPrefix+entityNumber</code>
	 * and stores it to the recieved list of parameter entities.
	 *
	 * @param ob
	 *            DtdObject to use for error-message.
	 * @param data
	 *            String to search in.
	 * @param entityPrefix
	 *            String beginning for entities name.
	 * @param entityNumber
	 *            next number of the entity to be used for its name.
	 * @param entityList
	 *            Properties with information of the generated etities <code>entityName-entityValue</code>
	 */
	static String replaceQuotedValuesWithEntities(DtdObject ob,String data, String entityPrefix, int entityNumber, Properties entityList) throws DtdException{
		int pos1,pos2;				
		int ind1=data.indexOf("\"");
		int ind2=data.indexOf("'");
		String quotesSymbol;
		if (ind1==-1)
		{		
			if (ind2==-1) return data;
			// no '"', search for '' '
			quotesSymbol="'";
			pos1=ind2;
		}
		else
		{
			if (ind2==-1)	
			{
				// no "'", search for '"' '
				quotesSymbol="\"";
				pos1=ind1;		
			}	
			else		
				//are "," ' present
				if (ind1<ind2)
				{
					quotesSymbol="\"";
					pos1=ind1;
				}
				else
				{
					quotesSymbol="'";
					pos1=ind2;		
				}
		}
		pos2=data.indexOf(quotesSymbol,pos1+1);
		if (pos2==-1)
		{
			DtdHelper.addParserErrorMessage(ob, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_UNPAIRED_QUOTES,data));
			return null;
		}
		//get string between pos1 and pos2 and replace with entityName followed by a space
		String defaultValue=data.substring(pos1,pos2+1);
		// The generated name includes the trailing ';', e.g. prefix "q" and number 3 give key
		// "q3;" mapped to the quoted text with its quotes.
		String entityName=entityPrefix+entityNumber;
		entityName=entityName+";";
		entityNumber++;
		entityList.put(entityName,defaultValue);
		// A space follows the placeholder so it cannot merge with the next token; recursion then
		// handles the next quoted part with the next number.
		data=data.substring(0,pos1)+entityName+" "+data.substring(pos2+1);
		return replaceQuotedValuesWithEntities(ob,data, entityPrefix, entityNumber, entityList);
	}

	/**
	 * Parses information from <code>InpuStream is</code> and returns string with Dtd-declarations of the 
	 * Dtd-file.
	 */
	static String getString(InputStream is) throws IOException
	{
		if(is==null)
		{
			return null;
		}
		String str = null;
		// Reads in chunks of at least 4096 bytes until the end of the stream is reached, as
		// available() may count only what is buffered yet.
		int maxNumberBytes = Math.max(is.available(), 4096);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(maxNumberBytes);
		byte[] buffer = new byte[maxNumberBytes];
		int numberBytes;
		while ((numberBytes = is.read(buffer, 0, maxNumberBytes)) > 0)
		{
			bytes.write(buffer, 0, numberBytes);
		}
		if (bytes.size()<1)
		{
			return "";
		}
		str = StringConversion.xml2String(bytes.toByteArray());
		return str;
	}

	/**
	 * Removes surrounding quotes (" " or ' ') of the recieved value.
	 * 
	 *@param String value
	 * */
	static String removeQuotes(String value){	
		if (value == null) return null;
		// Only matching quote pairs are removed; a lone or mismatched quote keeps the value
		// unchanged.
		if (((value.startsWith("\"")) && (value.endsWith("\""))) || ((value.startsWith("'")) && (value.endsWith("'"))) )
		{
			value = value.substring(1,value.length()-1);
		}
		return value;
	}
	
	/**
	 * Removes surrounding angle brackets '<' and '>' of the recieved value.
	 * 
	 *@param String value
	 * */
	static String removeAngleBrackets(String value){	
		if (value == null) return null;
		value=value.trim();
		// Each bracket is removed on its own, so "<a" gives "a" as well.
		if (value.startsWith("<"))
		{
			value = value.substring(1,value.length());
		}
		if (value.endsWith(">"))
		{
			value = value.substring(0,value.length()-1);
		}
		return value;
	}
	
	/**
	 * Sets corresponding <code>minOccurs</code> and <code>maxOccurs</code>
	 * attribute of the <code>XsdParticleElement</code>.
	 *
	 * @param particleOrElement
	 *            Particle or XElement's occurences to set.
	 * @param occurencesSymbol
	 *            occurences symbol.
	 */
	static void setOccurences(IXsdOccurences particleOrElement, String occurencesSymbol)
	{
		try {
			// An empty or other symbol leaves min and max occurrences at their defaults (exactly
			// once).
			if (occurencesSymbol.equals("?")) {
				particleOrElement.setMinOccurs("0");
			} else if (occurencesSymbol.equals("+")) {
				particleOrElement.setMaxOccurs("unbounded");
			} else if (occurencesSymbol.equals("*")) {
				particleOrElement.setMinOccurs("0");
				particleOrElement.setMaxOccurs("unbounded");
			}
		} catch (XsdException e) {
			logger.error("IBF.lib_cor.002408", "Unexpected error while setting occurrences for XSD particle/element", e);
			throw new RuntimeException("Development bug, this exception should not occur as the right values ('0' and 'unbounded') are used for '"+occurencesSymbol+"'.", e);
		 }
	}
	
	private static boolean isGap(char c)
	{
		return (" \t\n\r\f".indexOf(c) != -1);
	}

	static List getDeclarations(DtdSchema schema, String data) throws DtdException
	{
		List<String> declarations = new ArrayList<String>();
		if (data == null)
			return declarations;

		// Trailing spaces pad the data so lookaheads like charAt(i+2) and substring(i,i+9) never
		// run past the end; the loop also stops five characters early for the same reason.
		data = data.trim() + "                  ";
		boolean quotes1 = false;
		boolean quotes2 = false;
		boolean comment = false;
		boolean cdata = false;
		boolean element = false;
		boolean other = false;
		boolean includeAnalysis = false;
		boolean doctype = false;
		boolean doctypeClosed = false;
		boolean internalDoctype = false;
		boolean internalDoctypeClosed = false;
		boolean elementOccured = false;
		int include = 0;
		int start = 0;
		int end = 0;

		// Single-pass state machine: quotes1/quotes2 track open double/single quotes, include
		// counts nested "<![" sections, and start/end mark the current declaration span.
		for (int i = 0; i < data.length() - 5; i++) {
			char c = data.charAt(i);
			if (quotes1) {
				if (c == '\"') {
					quotes1 = false;
				}
			} else if(quotes2) {
				if (c == '\'') {
					quotes2 = false;
				}
			} else {
				// Quotes are tracked only inside markup declarations, doctype or other constructs,
				// so a quote inside a comment or CDATA does not open a string.
				if (other || element || doctype) {
					if (c == '\"') {
						quotes1 = true;
						continue;
					}
					if (c == '\'') {
						quotes2 = true;
						continue;
					}
				}
				if (includeAnalysis) {
					if (c == '[') {
						include++;
						includeAnalysis = false;
						elementOccured=true;
					}
				} else if (other) {
					if (c == '>') {
						other = false;
						end = i;
						String otherDeclaration = data.substring(start,
								end + 1);
						addDeclaration(schema, declarations,
							otherDeclaration, OTHER_DECLARATION, doctypeClosed, elementOccured);
					}
				} else if (element) {
					if (c == '>') {
						element = false;
						end = i;
						addDeclaration(schema, declarations,
							data.substring(start, end + 1),
							ELEMENT_DECLARATION, doctypeClosed, elementOccured);
					}
				} else
				// <node> <node> <![CDATA[> <node> ... </node>]]> </node>
				{
					// Inside an include section "]]>" first closes a nested CDATA if one is open;
					// otherwise it drops one nesting level, and the whole section becomes one
					// declaration only when the level reaches zero.
					if (include > 0 && c == ']' && data.charAt(i + 1) == ']'
							&& data.charAt(i + 2) == '>') {
						i += 2;
						if (cdata) {
							cdata = false;
						} else {
							if (--include == 0) {
								end = i;
								addDeclaration(schema, declarations,
								data.substring(start, end + 1),
								INCLUDE_DECLARATION, doctypeClosed, elementOccured);
							}
						}
						continue;
					}
					if (cdata) {
						if (c == ']' && data.charAt(i + 1) == ']'
								&& data.charAt(i + 2) == '>') {
							cdata = false;
							i += 2;
							end = i;
							addDeclaration(schema, declarations,
								data.substring(start, end + 1),
								CDATA_DECLARATION, doctypeClosed, elementOccured);
						}
					} else if (comment) {
						if (c == '-' && data.charAt(i + 1) == '-'
								&& data.charAt(i + 2) == '>') {
							comment = false;
							i += 2;
							end = i;
							addDeclaration(schema, declarations,
								data.substring(start, end + 1), COMMENT, doctypeClosed, elementOccured);
						}
					} else if (doctype && !internalDoctype && c == '>') {
						doctype = false;
						doctypeClosed = true;
						// Text between the internal subset's ']' and the final '>' is kept as
						// rubbish and reported, e.g. "<!DOCTYPE a [ ... ] junk >".
						if(i>end+1 && internalDoctypeClosed)
						//doctype is closed by ']' and then have text after it -> add it to rubbish and set an error
						{
							String rubbish = data.substring(end+1,i);
							rubbish = DtdHelper.normalizeContent(rubbish).trim();
							if(!rubbish.equals(""))
							{
								DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION,"<!DOCTYPE ... [ ... ] "+rubbish+" >"));
								schema.addRubbishConstruction(new DtdObject(rubbish));
							}
						}
						end = i;
						// A doctype with an internal subset was already added when '[' was seen,
						// so only an external-only doctype is added here.
						if(!internalDoctypeClosed)
						{
							String externalDoctype = data.substring(start,end + 1);
							addDeclaration(schema, declarations,
								externalDoctype, DOCTYPE_DECLARATION, doctypeClosed, elementOccured);
						}
					} else if (internalDoctype && !cdata && include <= 0 && c == ']') {
						internalDoctype = false;
						internalDoctypeClosed = true;
						if(i>end+1)
						{
							String freeEntity = data.substring(end+1,i);
							freeEntity = DtdHelper.normalizeContent(freeEntity).trim();
							if(!freeEntity.equals(""))
							{
								elementOccured=true;
								addFreeEntitiesDeclaration(schema, declarations,
									freeEntity, FREEENTITY, doctypeClosed, elementOccured);
							}
						}
						end = i;
					}
					else if (doctype && !internalDoctype && c == '[') {
						internalDoctype = true;
						end = i;
						// The doctype head is added up to but not including '[', so the internal
						// subset is split into separate declarations.
						addDeclaration(schema, declarations,
								data.substring(start, end), DOCTYPE_DECLARATION, doctypeClosed, elementOccured);
					} else if (c == '<') {
						// Inside CDATA or an include section the start position is kept, so the
						// whole section stays one declaration.
						if(!cdata && include <= 0) {
							start = i;
						}
						if(!cdata && include <= 0 && i > (end + 1)) {
							String freeEntity = data.substring(end + 1,i);
							freeEntity = DtdHelper.normalizeContent(freeEntity).trim();
							if(!freeEntity.equals("")) {
								elementOccured =true;
								addFreeEntitiesDeclaration(schema, declarations, freeEntity, FREEENTITY, doctypeClosed, elementOccured);
							}
						}
						// Skips the '<' so c holds the character after it; lookaheads below rely
						// on this position.
						i++;
						c = data.charAt(i);
						if (c == '!' && data.substring(i,i + 8).equals("!DOCTYPE")) {
							doctype = true;
							i += 8;
						} else if (c == '!' && data.charAt(i + 1) == '['
								&& data.substring(i, i + 8).equals("![CDATA[")) {
							cdata = true;
							i += 7;
						} else if (c == '!' && data.charAt(i + 1) == '[') {
							includeAnalysis = true;
							i++;
						} else {
							if( (!cdata) && (include <= 0)) {
								if (c == '!' && data.charAt(i + 1) == '-' && data.charAt(i + 2) == '-') {
									comment = true;
									i += 2;
									continue;
								}
								// ENTITY, ELEMENT, ATTLIST and NOTATION all end at the first
								// unquoted '>' and share one declaration type.
								if (data.charAt(i) == '!'
									&& (data.substring(i, i + 7).equals("!ENTITY") ||
										data.substring(i,i + 8).equals("!ELEMENT") ||
										data.substring(i,i + 8).equals("!ATTLIST") ||
										data.substring(i,i + 9).equals("!NOTATION")))
								{
									element = true;
									elementOccured=true;
									i++;
									continue;
								}
							}
							// Anything else opened by '<' (e.g. "<?pi?>") ends at the next '>' and
							// is checked later as an other declaration.
							if (!cdata && include <= 0)
								other = true;
						}

					}
				}
			}
		}
		
		boolean addDecl=true;
		
		// Unclosed constructs make the tail from the last completed declaration rubbish instead of
		// free entities.
		if(doctype || internalDoctype)
		{
			DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+UNCLOSED_DECLARATION,"<!DOCTYPE"+" ... "));
			addDecl=false;
		}
		
		if(other||element||cdata||include>0)
		{
			String rubbish=data.substring(start).trim();
			DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+UNCLOSED_DECLARATION,rubbish));
			addDecl=false;
		}
		
		if(quotes1||quotes2)
		{			
			String rubbish=data.substring(start).trim();
			DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+MSG_UNPAIRED_QUOTES,rubbish));
			addDecl=false;			
		}
		
		if(addDecl)
		{
			data = data.trim();
			// Leftover text after the last declaration is parsed as free entity references; if end
			// is still 0 nothing was closed and the whole data is used.
			if(!data.equals("") && !(end==data.length()-1))
			{
				if(end>0)
				{
					addFreeEntitiesDeclaration(schema, declarations, data.substring(end+1), FREEENTITY, doctypeClosed, elementOccured);
				}
				else
				{
					addFreeEntitiesDeclaration(schema, declarations, data.substring(0), FREEENTITY, doctypeClosed, elementOccured);
				}
			}
		}
		else
		{	
			data=data.substring(end+1);
			schema.addRubbishConstruction(new DtdObject(data));
		}
		// The caller gets a read-only view; only this method and its helpers add to the list.
		return Collections.unmodifiableList(declarations);
	}

	private static void addFreeEntitiesDeclaration(DtdSchema schema, List<String> declarations, String freeEntities, int type, boolean doctypeClosed, boolean elementOccured) throws DtdException
	{
		freeEntities=DtdHelper.normalizeContent(freeEntities).trim();
		// A free entity must look like "%name;" with at least one name character, so at least
		// three characters.
		if(freeEntities.length()<3 || !freeEntities.startsWith("%") || !freeEntities.endsWith(";"))
		{
			schema.addRubbishConstruction(new DtdObject(freeEntities));
			DtdHelper.addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION, freeEntities));
		}
		else
		{
			int pos=freeEntities.indexOf(";");
			// Several references in one run, e.g. "%a; %b;", are split at each ';' and added one
			// by one, recursively.
			if(pos==freeEntities.length()-1)
			{
				addDeclaration(schema, declarations, freeEntities, type, doctypeClosed, elementOccured);
			}
			else
			{
				addDeclaration(schema, declarations, freeEntities.substring(0,pos+1), type, doctypeClosed, elementOccured);
				addFreeEntitiesDeclaration(schema, declarations, freeEntities.substring(pos+1).trim(), type, doctypeClosed, elementOccured);
			}
		}
	}

	private static void addDeclaration(DtdSchema schema, List<String> declarations,
									   String decl, int type, boolean doctypeClosed, boolean elementOccured) throws DtdException {
		boolean right=true;
		
		// No element-like declaration may follow the closing '>' of the doctype.
		if(doctypeClosed && type==ELEMENT_DECLARATION)
		//trying to add a completely parsed element declaration to a schema with doctype closed
		{
			addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+DOCTYPE_CLOSED,decl));
			right=false;
		}
		// When a doctype comes after markup declarations, those earlier declarations are moved out
		// of the list into rubbish and reported together; other items such as comments stay.
		if(elementOccured && type==DOCTYPE_DECLARATION)
		//trying to add a doctype to a schema with another completely parsed declarations
		{
			StringBuffer before = new StringBuffer("");
			List<String> copy=new ArrayList<String>(declarations);
			declarations.clear();
			for(int i=0; i<copy.size();i++)
			{
				String item=copy.get(i);
				if (!item.trim().startsWith("<!DOCTYPE") && !item.trim().startsWith("<!ENTITY") 
						&& !item.trim().startsWith("<!ELEMENT") && !item.trim().startsWith("<!ATTLIST") 
							&& !item.trim().startsWith("<!NOTATION"))
				{
					declarations.add(item);
				}
				else
				{
					before.append("\n"+item);
					schema.addRubbishConstruction(new DtdObject(item));
				}
			}
			if(before.length()!=0)
			{
				addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+DECLARATION_BEFORE_DOCTYPE,before.toString()));
			}
		}
		
		if(type==FREEENTITY)
		{
			decl=DtdHelper.normalizeContent(decl).trim();
			if(decl.length()<3 || !decl.startsWith("%") || !decl.endsWith(";"))
			{
				addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION,decl));
				right=false;
			}
		}
		// The keyword must be followed by whitespace, so "<!ELEMENTx" is rejected; the index is
		// the keyword length including "<!".
		if (type == ELEMENT_DECLARATION && ((decl.startsWith("<!ENTITY") && !isGap(decl.charAt(8))) ||
										   (decl.startsWith("<!ELEMENT") && !isGap(decl.charAt(9))) ||
										   (decl.startsWith("<!ATTLIST") && !isGap(decl.charAt(9))) ||
										   (decl.startsWith("<!NOTATION") && !isGap(decl.charAt(10)))))
		{
			addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION,decl));
			right=false;
		}

		if (type == DOCTYPE_DECLARATION && (decl.startsWith("<!DOCTYPE") && !isGap(decl.charAt(9))))
		{
			addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION,decl));
			right=false;
		}
		if (type == OTHER_DECLARATION)
		{
			//only processing instructions are accepted as other declarations
			if(!(decl.startsWith("<?") && decl.endsWith("?>")) )
			{
				addParserErrorMessage(schema, new BabelMessage("com.sap.aii.utilxi.dtd.api.rb_DtdConversion."+WRONG_DECLARATION,decl));
				right=false;
			}
		}
		// Each declaration ends up either in the returned list or among the schema's rubbish,
		// never both.
		if(right)
		{
			declarations.add(decl);
		}
		else
		{
			schema.addRubbishConstruction(new DtdObject(decl));
		}
	}	
	
	/**
	 * Adds all BabelMessages of the validator message as parser errors.
	 */	
	static void addValidatorMessage(DtdObject ob, CheckMessage msg) throws DtdException{
		for (int i=0; i<msg.size(); i++)
		{		
			if(msg.get(i) instanceof BabelMessage)
			{            	
				addParserErrorMessage(ob, (BabelMessage)msg.get(i));
			}
		}
	}

	static void addParserErrorMessage(DtdObject ob, BabelMessage bm) throws DtdException{
		// A null object or one without a schema records nothing, but the stop-at-first-error check
		// still runs and then throws DtdException unless the schema opts out.
		if(ob!=null && ob.getSchema()!=null)
		{
			ob.getSchema().addParserError(bm);
		}
		//throw an exception immediately
		if(!isDoNotStopAtFirstErrorWhenParsing(ob))
		{
			logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.002407", "Problem occurred in DTD parsing : \"{0}\"", (Throwable) null, bm);	
			throw new DtdException(bm);
		}
	}

	private static boolean isDoNotStopAtFirstErrorWhenParsing(DtdObject ob)
	{
		// No schema means fail fast: every parser error throws at once.
		if(ob.getSchema()==null) return false;
		return ob.getSchema().isDoNotStopAtFirstErrorWhenParsing();
	}
}
