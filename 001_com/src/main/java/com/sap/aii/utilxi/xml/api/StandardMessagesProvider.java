package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Provider for well-known {@linkplain BabelMessage}s stored in {@linkplain BabelMessage} resource bundles
 * <p>supported Messages:
 *   <dl>
 *     <dt>TAG_NOT_ALLOWED</dt>
 *     <dd>{tag} is not allowed at this position within {parent}</dd>
 *     <dt>ATTRIBUTE_NOT_ALLOWED</dt>
 *     <dd>the attribute {attributeName}={attributeValue} is not allowed within {parent}</dd>
 *     <dt>DOUBLE_CHILD_ELEMENT</dt>
 *     <dd>{parent} already contains a {child} element</dd>
 *     <dt>DOUBLE_CHILD_NODE</dt>
 *     <dd>{parent} already contains a {child} element with the attribute {attributeName}={attributeValue}</dd>
 *     <dt>WRONG_CONTENT_ORDER</dt>
 *     <dd>the content order within {parent} is not {childrenList}</dd>
 *     <dt>OBLIGATORY_ATTRIBUTE</dt>
 *     <dd>attribute {attribute} is obligatory within {element}</dd>
 *     <dt>WRONG_ATTR_VALUE_FOR_TYPE</dt>
 *     <dd>{attributeValue} is not valid attribute value for {attributeName} within type {type} defined in XSDElement {element}</dd>
 * </dl>
 *</p>
 */
public class StandardMessagesProvider
{

	/** resource bundle path */
	private static String RB = "com.sap.aii.utilxi.xml.api.rb_messages.";

	/**tag not allowed*/
	private static String TAG_NOT_ALLOWED = "TAG_NOT_ALLOWED";
	/**attribute not allowed*/
	private static String ATTRIBUTE_NOT_ALLOWED = "ATTRIBUTE_NOT_ALLOWED";
	/**child alement not allowed due to its double occurence*/
	private static String DOUBLE_CHILD_ELEMENT = "DOUBLE_CHILD_ELEMENT";
	/**child element not allowed due to teh same attribute value*/
	private static String DOUBLE_CHILD_NODE = "DOUBLE_CHILD_NODE";
	/**wrong order of elements*/
	private static String WRONG_CONTENT_ORDER = "WRONG_CONTENT_ORDER";
	/**obligatory attribute missing*/
	private static String OBLIGATORY_ATTRIBUTE = "OBLIGATORY_ATTRIBUTE";
	/**attribute value is not fitting the used type*/
	private static String WRONG_ATTR_VALUE_FOR_TYPE = "WRONG_ATTR_VALUE_FOR_TYPE";


	/**
	 * reqturns BabelMessage (key=TAG_NOT_ALLOWED): a element is not allowed at a different node
	 * @param tag the tag ite self
	 * @param parent tag of the parent
	 * @return BabelMessage(key=TAG_NOT_ALLOWED)
	 */
	public static BabelMessage getTagNotAllowedMessage (String tag,String parent)
	{
		// Arguments follow the bundle order {tag}, {parent}.
		return new BabelMessage(RB+ TAG_NOT_ALLOWED, tag, parent);
	}

	/**
	 * returns BabelMessage (key=ATTRIBUTE_NOT_ALLOWED): a attribute not found in the xsd
	 * @param attributeName name of the given attribute
	 * @param attributeValue attribute value itself
	 * @param parent tag of the xml element
	 * @return BabelMessage(key=ATTRIBUTE_NOT_ALLOWED)
	 */
	public static BabelMessage getAttributeNotAllowedMessage(String attributeName, String attributeValue, String parent)
	{
		return new BabelMessage(RB+ ATTRIBUTE_NOT_ALLOWED, attributeName, attributeValue, parent);
	}

	/**
	 * returns  BabelMessage (key=DOUBLE_CHILD_ELEMENT): more of the same
	 * @param child child tag itslef
	 * @param parent parent elements tag
	 * @return BabelMessage(key=DOUBLE_CHILD_ELEMENT)
	 */
	public static BabelMessage getDoubleChildElementMessage(String child,String parent)
	{
		// The bundle text names {parent} first, so parent is passed before child, the reverse of
		// the parameter order.
		return new BabelMessage(RB+ DOUBLE_CHILD_ELEMENT, parent, child);
	}

	/**
	 * return BabelMessage (key=DOUBLE_CHILD_NODE): more of the same of an element with attribute
	 * @param child child tags identification
	 * @param parent parent tags identification
	 * @param attributeName name of the given attribute
	 * @param attributeValue value of the given attribute
	 * @return BabelMessage(key=DOUBLE_CHILD_NODE)
	 */
	public static BabelMessage getDoubleChildNodeMessage(String child, String parent, String attributeName, String attributeValue)
	{
		// Placeholder order is parent, child, attribute name, attribute value, which differs from
		// the parameter order.
		Object[] args = { parent, child, attributeName, attributeValue };
		return new BabelMessage(RB+ DOUBLE_CHILD_NODE, args);
	}

	/**
	 * returns  BabelMessage (key=WRONG_CONTENT_ORDER): wrong order of elements
	 * @param childrenList childs
	 * @param parent parents tags
	 * @return BabelMessage(key=WRONG_CONTENT_ORDER)
	 */
	public static BabelMessage getWrongContentOrderMessage(String childrenList,String parent)
	{
		// Parent comes first, matching "the content order within {parent} is not {childrenList}".
		return new BabelMessage(RB+ WRONG_CONTENT_ORDER, parent, childrenList);
	}

	/**
	 * returns  BabelMessage (key=OBLIGATORY_ATTRIBUTE): attribute is missing as defined in the xsd
	 * @param attribute attrinute tag
	 * @param element elment tag
	 * @return BabelMessage(key=OBLIGATORY_ATTRIBUTE)
	 */
	public static BabelMessage getObligatoryAttributeMessage(String attribute, String element)
	{
		// Passed in parameter order: attribute, then element.
		return new BabelMessage(RB+ OBLIGATORY_ATTRIBUTE, attribute, element);
	}

	/**
	 * return BabelMessage (key=WRONG_ATTR_VALUE_FOR_TYPE): attribute is not fitting the defined type in a xsd
	 * @param attributeName name of the attribute
	 * @param attributeValue it self
	 * @param type ture type in the xsd
	 * @param element attribute is to be part of
	 * @return BabelMessage(key=WRONG_ATTR_VALUE_FOR_TYPE): attribute is not fitting the defined type in a xsd
	 */
	public static BabelMessage getWrongAttributeValueForTypeMessage(String attributeName, String attributeValue, String type, String element) {

		// Value comes before name, matching the bundle text that begins with {attributeValue}.
		return new BabelMessage(RB+ WRONG_ATTR_VALUE_FOR_TYPE, attributeValue, attributeName, type, element);
	}
}
