/*
 * Holds the settings that describe how a receiver reads a synchronous response: the data format,
 * where the character set comes from, the JSON-to-XML conversion options and how binary data is
 * assigned. Each setting is a private field marked with @Parameter, which gives its name, label,
 * default and group. Many fields also carry @Condition entries that tie them to the values of
 * other settings such as type, convert and addWrapper. Values are read back through plain getters,
 * and getGroupName turns the group ids into display titles. Only convertToXML11 has a setter in
 * this class.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class ReceiverInputFormatAttribute extends ComplexAttributeImpl
{
	/**
	 * Format choices for the type setting; the Label text is the display string, while defaults
	 * and conditions such as deflt = "XML" or value = "JSON" use the constant name.
	 */
	public enum DataType
	{
		@Label(text = "XML")
		XML, 
		@Label(text = "JSON")
		JSON, 
		@Label(text = "Binary")
		Binary
	}

	/**
	 * Character set sources; the condition on manualCharset names the manual constant by its exact
	 * lower-case spelling.
	 */
	public enum CharsetSource
	{
		@Label(text = "Manual Value")
		manual,
		@Label(text = "HTTP Header")
		HTTP
	}

	/**
	 * Whether binary data becomes the main payload or an attachment; binaryMessageType defaults to
	 * Payload.
	 */
	public enum BinaryMesasageType
	{
		@Label(text = "Main Payload of XI Message")
		Payload,
		@Label(text = "Attachment to XI Message (No main payload)")
		Attachment
	}
	
	public boolean doLogJson()
	{
		return logJson_;
	}
	
	/**
	 * The selected format; most other fields list a condition on this attribute, naming JSON or
	 * Binary as the value.
	 */
	@Parameter(name = "type", label = "Data Format", deflt = "XML", group = "format")
	private DataType type_;
		
	public boolean doNullAsString()
{
		return nullAsString_;
	}

	public DataType getFormat()
	{
		return type_;
	}

	public boolean doConvert()
{
		return convert_;
	}

	public boolean doAddWrapper()
	{
		return addWrapper_;
	}

	public String getWrapperName()
	{
		return wrapperName_;
	}

	public String getWrapperNamespace()
	{
		return wrapperNamespace_;
	}

	public CharsetSource getCharsetSource()
	{
		return charsetSource_;
	}

	public String getManualCharset()
	{
		return manualCharset_;
	}
	
	@Override
	protected String getGroupName(String id)
	{
		// Maps a group id from @Parameter to its title; every field here uses format, convert has
		// a title though no field names that group, any other id gives an empty string, and a null
		// id would throw on equals.
		if (id.equals("format")) { return "Response Format (for Synchronous Messages)"; }
		if (id.equals("convert")) { return "Conversion"; }
		return "";
	}
	
	public ReceiverInputFormatAttribute(String id)
	{
		super(id);
	}

	/**
	 * The not = "Binary" condition with an empty value ties this to any format other than Binary;
	 * defaults to reading the charset from the HTTP header.
	 */
	@Parameter(name = "charsetSource", label = "Character Set", deflt = "HTTP", group = "format", conditions = { @Condition(not = "Binary", attribute = "type", value = "") })
	private CharsetSource charsetSource_;

	/**
	 * Returns the same field as getFormat, so callers may use either.
	 */
	public DataType getType()
	{
		return type_;
	}
	
	/**
	 * Conditioned on charsetSource being manual; required, with UTF-8 as default.
	 */
	@Parameter(name = "manualCharset", label = "Character Set Name", deflt = "UTF-8", required = true, group = "format", conditions = { @Condition(attribute = "charsetSource", value = "manual") })
	private String manualCharset_;

	@Parameter(name = "convert", label = "Convert to XML", deflt = "0", group = "format", conditions = { @Condition(attribute = "type", value = "JSON") })
	private boolean convert_;

	/**
	 * Booleans are written as "1" and "0" in both deflt and condition values; this one lists
	 * convert = 1 and type = JSON and defaults to on.
	 */
	@Parameter(name = "logJson", label = "Log JSON message", deflt = "1", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean logJson_;

	@Parameter(name = "addWrapper", label = "Add Wrapper Element", deflt = "0", group = "format", conditions = { @Condition(attribute = "type", value = "JSON"), @Condition(attribute = "convert", value = "1") })
	private boolean addWrapper_;

	public boolean doMangleStart()
	{
		return mangleStart_;
	}
	public boolean doMangleInvalid()
	{
		return mangleInvalid_;
	}
	public String getEscapeSequence()
{
		return escapeSequence_;
	}
	public boolean doJSONtoXMLNameConvrsion()
	{
		return convertJSONNameToXML_;
	}

	
	public boolean doConvertToXML11()
	{
		return convertToXML11_;
	}

	
	public void setConvertToXML11(boolean convertToXML11_)
	{
		this.convertToXML11_ = convertToXML11_;
	}

	/**
	 * The three conditions chain type JSON, convert 1 and addWrapper 1; required but without a
	 * default, unlike most settings.
	 */
	@Parameter(name = "wrapperName", label = "Element Name", required = true, group = "format", conditions = { @Condition(attribute = "type", value = "JSON"), @Condition(attribute = "convert", value = "1"), @Condition(attribute = "addWrapper", value = "1") })
	private String wrapperName_;

	@Parameter(name = "wrapperNamespace", label = "Element Namespace", required = true, group = "format", conditions = { @Condition(attribute = "type", value = "JSON"), @Condition(attribute = "convert", value = "1"), @Condition(attribute = "addWrapper", value = "1") })
	private String wrapperNamespace_;

	/**
	 * No deflt is given; the label example turns "64x64" into <__64x64> using the default "__"
	 * escape sequence.
	 */
	@Parameter(name = "mangleStart", label = "Escape invalid name start character (e.g. \"64x64\" -> <__64x64>)", group = "format", conditions = { @Condition(attribute = "type", value = "JSON"), @Condition(attribute = "convert", value = "1") })
	private boolean mangleStart_;

	@Parameter(name = "mangleInvalid", label = "Mangle invalid name characters (e.g. \"start&&stop\" -> <start__u0026stop>)", group = "format", conditions = { @Condition(attribute = "type", value = "JSON"), @Condition(attribute = "convert", value = "1") })
	private boolean mangleInvalid_;

	/**
	 * conditionType or means the two conditions are joined by or, so either mangling flag set to 1
	 * satisfies them; the "__" default matches both label examples.
	 */
	@Parameter(name = "escapeSequence", label = "Escape sequence", group = "format", required = true, deflt = "__", conditionType = "or", conditions = {
			@Condition(attribute = "mangleStart", value = "1"),
			@Condition(attribute = "mangleInvalid", value = "1") })
	private String escapeSequence_;

	@Parameter(name = "nullAsString", label = "Treat null As String", deflt = "1", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean nullAsString_;
	
	@Parameter(name = "convertToXML11", label = "Convert to XML 1.1 document", deflt = "0", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean convertToXML11_;
	
	@Parameter(name = "convertJSONNameToXML", label = "Convert JSON Name To XML Name", deflt = "0", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean convertJSONNameToXML_;
	
	/**
	 * Required and conditioned on type Binary, defaulting to Payload.
	 */
	@Parameter(name = "binaryMessageType", label = "Assign binary message as:", deflt = "Payload", required = true, group = "format", conditions = { @Condition(attribute = "type", value = "Binary") })
	private BinaryMesasageType binaryMessageType_;
	
	
	/**
	 * The getter name keeps the field's trailing underscore.
	 */
	public BinaryMesasageType getBinaryMessageType_()
	{
		return binaryMessageType_;
	}

}
