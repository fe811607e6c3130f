/*
 * Holds the settings that describe how a receiver builds its outgoing request: the data format,
 * character set, operation stripping, XML-to-JSON conversion options, the binary Content-Type and
 * multipart attachment support. Each setting is an @Parameter field with name, label, default,
 * group and optional @Condition entries on other settings. Values are read through getters, and
 * supportAttachments and multipartType also have setters. getGroupName turns group ids into
 * titles, and AttType turns a multipart choice into its MIME type string.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

public class ReceiverOutputFormatAttribute extends ComplexAttributeImpl
{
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
	 * Multipart choices; attTypeAsString returns the same text as each constant's label.
	 */
	public enum AttType
	{
		@Label(text = "multipart/related")
		MULTIPART_RELATED,
		@Label(text = "multipart/form-data")
		MMULTIPART_FORM_DATA,
		@Label(text = "multipart/mixed")
		MULTIPART_MIXED;
		
		/**
		 * Starts from multipart/mixed and overwrites it for the matching constant, so
		 * MMULTIPART_FORM_DATA yields multipart/form-data, and the MULTIPART_MIXED branch sets the
		 * value already held.
		 */
		public String attTypeAsString(){
			String ret = "multipart/mixed";
			if (equals(AttType.MULTIPART_RELATED))
				ret = "multipart/related";
			else if (equals(AttType.MMULTIPART_FORM_DATA))
				ret = "multipart/form-data";
			else if (equals(AttType.MULTIPART_MIXED))
				ret = "multipart/mixed";
			
			return ret;
		}
	}
	
	public boolean doLogJson()
	{
		return logJson_;
	}

	@Parameter(name = "type", label = "Data Format", deflt = "XML", group = "format")
	private DataType type_;

	public boolean doNullAsString()
	{
		return nullAsString_;
	}
	
	/**
	 * Uses the not = "Binary" condition, so it is tied to XML and JSON; separate from stripOuter_,
	 * which is set under the stripAgain name.
	 */
	@Parameter(name = "strip", label = "Strip Operation from Message (outer element)", deflt = "0", group = "format", conditions = { @Condition(not = "Binary", attribute = "type", value = "") })
	private boolean stripOperation_;
	
	/**
	 * Its only condition is a non-Binary type; there is no charset source choice here, and the
	 * value is read through getCustomCharset.
	 */
	@Parameter(name = "manualCharset", label = "Character Set Name", deflt = "UTF-8", required = true, group = "format", conditions = { @Condition(not = "Binary", attribute = "type", value = "") })
	private String manualCharset_;
	
	/**
	 * Conditioned on type Binary and not required; defaults to application/octet-stream.
	 */
	@Parameter(name = "binContentType", label = "Binary request Content-Type header", deflt = "application/octet-stream", required = false, group = "format", conditions = { @Condition(attribute = "type", value = "Binary") })
	private String binContentType_;

	public DataType getFormat()
	{
		return type_;
	}

	public boolean doConvert()
	{
		return convert_;
	}

	public String getCustomCharset()
	{
		return manualCharset_;
	}
	
	public boolean doStripOperation() {
		return stripOperation_;
	}

	public boolean doStripOuter()
	{
		return stripOuter_;
	}

	@Override
	protected String getGroupName(String id)
	{
		// The format and attachments ids are used by fields here; convert has a title though no
		// field names that group, and any other id yields an empty string.
		if (id.equals("format")) { return "Request Format"; }
		if (id.equals("convert")) { return "Conversion"; }
		if (id.equals("attachments")) { return "Support Attachments"; }
		return "";
	}

	public ReceiverOutputFormatAttribute(String id)
	{
		super(id);
	}

	/**
	 * Conditioned on type JSON and off by default; the later conversion settings list convert = 1
	 * among their conditions.
	 */
	@Parameter(name = "convert", label = "Convert XML Payload To JSON", deflt = "0", group = "format", conditions = { @Condition(attribute = "type", value = "JSON") })
	private boolean convert_;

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

	public boolean doConvertXMLNameToJson()
	{
		return convertXMLNameToJson_;
	}
	
	@Parameter(name = "logJson", label = "Log JSON message", deflt = "1", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean logJson_;
	
	/**
	 * The parameter name stripAgain differs from the field name; doStripOuter reads it.
	 */
	@Parameter(name = "stripAgain", label = "Strip Outer Element", deflt = "0", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean stripOuter_;

	/**
	 * Labelled as removing escaping, the reverse of the name escaping set up for incoming JSON; no
	 * deflt is given.
	 */
	@Parameter(name = "mangleStart", label = "Remove escaped name start character", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean mangleStart_;

	@Parameter(name = "mangleInvalid", label = "Remove mangling of invalid name characters", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean mangleInvalid_;

	/**
	 * conditionType or joins the two conditions, so either mangleStart or mangleInvalid at 1
	 * satisfies them; "__" is the default.
	 */
	@Parameter(name = "escapeSequence", label = "Escape sequence", group = "format", required = true, deflt = "__", conditionType = "or", conditions = {
			@Condition(attribute = "mangleStart", value = "1"),
			@Condition(attribute = "mangleInvalid", value = "1") })
	private String escapeSequence_;

	@Parameter(name = "nullAsString", label = "Treat null As String", deflt = "1", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean nullAsString_;

	@Parameter(name = "convertXMLNameToJson", label = "Convert XML Name To JSON Name", deflt = "0", group = "format", conditions = { @Condition(attribute = "convert", value = "1"), @Condition(attribute = "type", value = "JSON") })
	private boolean convertXMLNameToJson_;
	
	/**
	 * This condition is written with attribute and not only, without the empty value used by the
	 * strip setting; it is off by default and grouped under attachments.
	 */
	@Parameter(name = "supportAttachments", label = "Support attachments", deflt = "0", required = false, group = "attachments", conditions = { @Condition(attribute = "type", not = "Binary") })
	private boolean supportAttachments_;
	
	/**
	 * The default MULTIPART_MIXED is the enum constant name for "multipart/mixed".
	 */
	@Parameter(name = "multipartType", label = "Multipart message content type", deflt = "MULTIPART_MIXED", required = false, group = "attachments", conditions = { @Condition(attribute = "supportAttachments", value = "1") })
	private AttType multipartType;

	public boolean doSupportAttachments()
	{
		return supportAttachments_;
	}

	public void setSupportAttachments(boolean supportAttachments_)
	{
		this.supportAttachments_ = supportAttachments_;
	}

	/**
	 * Returns the enum itself; callers use attTypeAsString on it to get the MIME string.
	 */
	public AttType getMultipartType()
	{
		return multipartType;
	}

	public void setMultipartType(AttType multipartType)
	{
		this.multipartType = multipartType;
	}

	/**
	 * Returns the configured binary Content-Type value, keeping the field's trailing underscore in
	 * the getter name.
	 */
	public String getBinContentType_()
	{
		return binContentType_;
	}
}
