/*
 * Holds the adapter-specific attribute values of a CPA object. The value definitions come from the
 * SchemaManager, keyed by object type, adapter type, software component version, namespace and
 * direction. The constructor accepts only object types that CPAObjectAccessor creates as
 * AttributeExtendedCPAObject, then loads the definitions through setValues. parseObjectFromXML
 * fills these values from an attribute XML string through the inner SAX handler, which decrypts
 * password attributes and records their names. renderXMLRepresentation writes the values back in
 * the same Attribute/Name/Value layout and encrypts the passwords. getPwdAttributeNames works only
 * after a parse has set the parsed flag.
 */
package com.sap.aii.af.service.cpa.impl.schema;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.af.service.cpa.impl.util.StringEncoder;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.misc.encrypt.HardWiredEncryptor;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SchemaManagedCPAObject extends CPAObjectImpl {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/schema/SchemaManagedCPAObject.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final long serialVersionUID = 42L;
	private static final String OBJECT_NAME = "Attributes";
	private static final String TABLE_NAME = "undefined";
	/**
	 * Identity fields set once by the constructor; getStringRepresentation and the parse error
	 * message read them.
	 */
	private String objectId = null;
	private CPAObjectType objectType = null;
	private String adapterType = null;
	private Direction direction = null;
	/**
	 * Written only by SAXHandler, which stores the local name of the first element it sees.
	 */
	private String rootElement = null;
	/**
	 * SAXHandler.endElement appends to this list for each String password attribute whose value
	 * passes its checks; getPwdAttributeNames returns this list itself.
	 */
	private List<String> pwdAttributeNames = new LinkedList<String>();
	/**
	 * Set only when parseObjectFromXML finds nothing to parse or completes without exception;
	 * getPwdAttributeNames refuses to answer while it is false.
	 */
	private boolean parsed = false;

	protected String getDBTableName() {
		return TABLE_NAME;
	}

	public String getObjectName() {
		return OBJECT_NAME;
	}

	public CPAObjectType getObjectType() {
		return null;
	}

	public SchemaManagedCPAObject(String objectId, CPAObjectType objectType,
			String adapterType, String adapterSWCV, String adapterNamespace,
			Direction direction) throws CPASchemaException {
		final String SIGNATURE = "SchemaManagedCPAObject(String, CPAObjectType, String, String, String, Direction)";
		TRACE.entering(
				SIGNATURE,
				new Object[] { objectId, objectType, adapterType, adapterSWCV,
						adapterNamespace, direction });

		// A probe object is created only to check the type; any exception from create is traced
		// and treated like a null result, which leads to the CPASchemaException below.
		CPAObject cpaObject = null;
		try {
			cpaObject = CPAObjectAccessor.create(objectType);
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
		}

		if ((cpaObject == null) || !(cpaObject instanceof AttributeExtendedCPAObject)) {
			String error = "SchemaManagedCPAObjects can only be created for AttributeExtendedCPAObjects.";
			throw new CPASchemaException(error);
		}

		this.objectId = objectId;
		this.objectType = objectType;
		this.adapterType = adapterType;
		this.direction = direction;

		// The definitions come from the singleton SchemaManager; a CPAObjectException from
		// setValues is wrapped so callers only see CPASchemaException.
		SchemaManager schemaManager = SchemaManager.getInstance();
		LinkedList valueDefinitions = schemaManager.getSchemaDefinition(
				objectType, adapterType, adapterSWCV, adapterNamespace,
				direction);
		try {
			setValues(valueDefinitions);
		} catch (CPAObjectException coe) {
			TRACE.catching(SIGNATURE, coe);
			String error = "Could not create SchemaManagedCPAObject. Reason: "
					+ coe;
			throw new CPASchemaException(error, coe);
		}

		TRACE.exiting(SIGNATURE);
	}

	public SchemaManagedCPAObject(AttributeExtendedCPAObject cpaObject)
			throws CPASchemaException {
		// The object type is derived from getObjectName through CPAObjectType.valueOf, so that
		// name must match an enum constant exactly, or valueOf throws IllegalArgumentException
		// before any schema lookup.
		this(cpaObject.getObjectId(), CPAObjectType.valueOf(cpaObject
				.getObjectName()), cpaObject.getAdapterType(), cpaObject
				.getAdapterSWCV(), cpaObject.getAdapterNamespace(), cpaObject
				.getDirection());

		final String SIGNATURE = "SchemaManagedCPAObject(AttributeExtendedCPAObject)";
		TRACE.entering(SIGNATURE, new Object[] { cpaObject });

		TRACE.exiting(SIGNATURE);
	}

	public String getObjectId() {
		return this.objectId;
	}

	public List<String> getPwdAttributeNames() throws CPAException {
		final String SIGNATURE = "getPwdAttributeNames()";
		TRACE.entering(SIGNATURE);
		// Password names are collected during parsing, so before a parse the list would be
		// incomplete and an exception is thrown instead.
		if (!this.parsed) {
			throw new CPAException(
					"Cannot provide password value names, before SchemaManagedCPAObject was parsed."
							+ " ObjectId: " + getObjectId());
		}
		TRACE.exiting(SIGNATURE, this.pwdAttributeNames);
		return this.pwdAttributeNames;
	}

	public void setPwdAttributes(Map<String, String> pwds) {
		final String SIGNATURE = "setPwdAttributes(Map<String, String>)";
		TRACE.entering(SIGNATURE);
		// For each map entry, the value object with that name is looked up and given the plain
		// password; the result of getValueObject is used without a null check, so every key must
		// name a defined value.
		Iterator nameIterator = pwds.keySet().iterator();
		while (nameIterator.hasNext()) {
			String name = (String) nameIterator.next();
			String value = pwds.get(name);
			CPAObjectValue valueObject = getValueObject(name);
			valueObject.setValue(value);
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Builds a one-line description from the object name, type, adapter type and direction,
	 * followed by keys and values; password values are masked, so a password p and a key k=1 give
	 * " keys: k=1 values: p=********".
	 */
	public String getStringRepresentation() {
		String signature = "(" + getObjectName() + ":" + this.objectType.toString() + ":"
				+ this.adapterType + ":" + this.direction.toString() + ")";

		if (this.keys != null) {
			signature += " keys:";
			Iterator keyIterator = this.keys.values().iterator();
			while (keyIterator.hasNext()) {
				CPAObjectKey keyObject = (CPAObjectKey) keyIterator.next();
				signature += " " + keyObject.getName() + "=" + keyObject.getValue();
			}
		}

		if (this.values != null) {
			signature += " values:";
			Iterator valueIterator = this.values.values().iterator();
			while (valueIterator.hasNext()) {
				CPAObjectValue valueObject = (CPAObjectValue) valueIterator.next();
				signature += " " + valueObject.getName() + "="
						+ ((valueObject.isPassword()) ? "********" : valueObject.getValue());
			}
		}

		return signature;
	}

	/**
	 * Produces the same string as renderXMLRepresentation.
	 */
	public String renderToCacheUpdateXML() throws CPAException {
		return renderXMLRepresentation();
	}

	/**
	 * Each value object becomes an Attribute element with an escaped Name. Table values are
	 * written as Row and Field elements over every column of getColumnNames. Other values get
	 * dataType "xsd:" plus the lower-cased type, so "Integer" gives dataType="xsd:integer". A null
	 * value yields an empty Value element.
	 */
	public String renderXMLRepresentation() {

		StringBuffer xml = new StringBuffer("<AdapterTypeData>");
		Iterator valueIterator = getValueObjects().iterator();

		while (valueIterator.hasNext()) {
			CPAObjectValue valueObject = (CPAObjectValue) valueIterator.next();
			xml.append("<Attribute><Name>" + StringEncoder.HTMLEncode(valueObject.getName()) + "</Name>");

			if (valueObject.getDataType().equals("Table")) {

				// render a table!
				xml.append("<Value isTable=\"true\">");

				if (valueObject.getValue() != null) {
					TableData table = (TableData) valueObject.getValue();
					LinkedList columnNames = table.getColumnNames();

					for (int i = 0; i < table.getRowCount(); i++) {
						// make the xml!
						TableData.Row currentRow = table.getRow(i);
						xml.append("<Row>");
						for (int j = 0; j < columnNames.size(); j++) {
							String curColName = (String) columnNames.get(j);
							xml.append("<Field>");
							String curColValue = currentRow
									.getFieldValue(curColName);
							xml.append("<Fieldname>" + StringEncoder.HTMLEncode(curColName)
									+ "</Fieldname>");
							xml.append("<Fieldvalue>" + StringEncoder.HTMLEncode(curColValue)
									+ "</Fieldvalue>");
							xml.append("</Field>");
						}
						xml.append("</Row>");
					}
				}
			} else {

				xml.append("<Value dataType=\"xsd:"
						+ valueObject.getDataType().toLowerCase(
								Locale.ENGLISH) + "\"");
				// For passwords the value written after this marker is encrypted; otherwise it is
				// the string form of the stored value.
				if (valueObject.isPassword()) {
					xml.append(" isPassword=\"true\" encryption=\"hw\"");
				}
				xml.append(">");

				if (valueObject.getValue() != null) {
					// Binary data is written as its Base64 string without HTML encoding; a null
					// Base64 string leaves the element empty.
					if (valueObject.getDataType().equalsIgnoreCase("Binary")) {
						String base64Str = ((BinaryData) valueObject.getValue())
								.toBase64EncodedString();
						if (base64Str != null) {
							xml.append(base64Str);
						}
					} else if (valueObject.isPassword()) {
						xml.append(StringEncoder.HTMLEncode(encryptPwd(valueObject.getValue().toString())));
					} else {
						xml.append(StringEncoder.HTMLEncode(valueObject.getValue().toString()));
					}
				}
			}
			xml.append("</Value></Attribute>");
		}
		xml.append("</AdapterTypeData>");

		return xml.toString();
	}

	/**
	 * Empty and masked passwords are returned unchanged, matching the parse side, which also skips
	 * decryption for them, so a masked value survives a render and parse cycle. An encryption
	 * failure is traced and yields an empty string.
	 */
	private static String encryptPwd(String pwd) {
		if (pwd.length() == 0 || pwd.equals("********")) {
			return pwd;
		}
		try {
			return new HardWiredEncryptor("UTF-8").encryptString2String(pwd);
		} catch (Exception ex) {
			TRACE.catching("encryptPwd(String)", ex);
			return "";
		}
	}

	public void parseObjectFromXML(String xml) throws CPASchemaException {
		final String SIGNATURE = "parseObjectFromXML(String)";
		// The trace records a fixed placeholder instead of the XML content.
		TRACE.entering(SIGNATURE, new Object[] { "DummyXML" });

		// if the XML is missing, empty or consists of a prolog only,
		// there is nothing to parse: mark the object as parsed and return.
		boolean onlyProlog = false;
		if (xml != null) {
			// A prolog is detected by the first "?>" after position 0; for "<?xml
			// version=\"1.0\"?>  " the trimmed rest is empty, so onlyProlog becomes true and
			// nothing is parsed.
			int prologEndPos = xml.indexOf("?>");
			if (prologEndPos > 0) {
				String woProlog = xml.substring(prologEndPos + 2).trim();
				if (woProlog == null || woProlog.length() == 0) {
					onlyProlog = true;
				}
			}
		}
		if (xml == null || xml.length() == 0 || onlyProlog) {
			this.parsed = true;
			TRACE
					.debugT(
							SIGNATURE,
							"No attribute definition found. No need to parse attribute XML.");
			TRACE.exiting(SIGNATURE);
			return;
		}

		SAXParser saxParser = null;

		try {
			SAXFeatures saxFeatures = new SAXFeatures(false, true);
			// The parser comes from XMLFactory and is disposed in the finally block whether
			// parsing succeeds or fails.
			saxParser = XMLFactory.getSecuredSAXParser(saxFeatures);
			ByteArrayInputStream is = new ByteArrayInputStream(xml
					.getBytes("UTF-8"));
			saxParser.parse(is, new SAXHandler(this));
			// Reached only if the whole document was handled; any exception, including a
			// SAXException raised by the handler, is wrapped with the object type, adapter type
			// and id, and parsed stays false.
			this.parsed = true;
		} catch (Exception ex) {
			String error = "Could not parse attributes XML string for "
					+ this.objectType.toString() + "[" + this.adapterType
					+ "] with Id " + this.objectId + ". Reason: " + ex;
			throw new CPASchemaException(error, ex);
		} finally {
			XMLFactory.dispose(saxParser);
		}

		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Event-driven reader that works in three steps. startElement resets the text buffer,
	 * characters appends text while a tag is open, and endElement takes the text for Name, Value,
	 * Fieldname and Fieldvalue. The values are committed at the end of Attribute, Field and Row.
	 * Name must come before Value inside an Attribute.
	 */
	public class SAXHandler extends DefaultHandler {

		private boolean inAttribute = false;
		private boolean inTableAttribute = false;
		private StringBuffer currentSAXString = null;
		private String name = null;
		private String value = null;
		private boolean tagOpen = false;
		private SchemaManagedCPAObject cpaObject = null;
		private TableData tableData = null;
		private TableData.Row tableRow = null;
		private String fieldName = null;
		private String fieldValue = null;

		public SAXHandler(SchemaManagedCPAObject cpaObject) {
			this.cpaObject = cpaObject;
		}

		public void startElement(String namespaceURI, String sName,
				String qName, Attributes attrs) throws SAXException {

			final String SIGNATURE = "startElement(String, String, String)";
			this.tagOpen = true;
			// Each start tag discards earlier text, so only text from the most recent start tag up
			// to its end tag is captured.
			this.currentSAXString = new StringBuffer();

			if (rootElement == null) {
				rootElement = sName;
			}

			if (sName.equals("Attribute")) {
				this.inAttribute = true;
			} else if (sName.equals("Value") && this.inAttribute) {
				// Only the presence of isTable is checked, so isTable="false" also marks a table
				// attribute.
				if (attrs.getValue("isTable") != null) {
					this.inTableAttribute = true;
				}
				// try to find an according table within the TableData-object
				if (this.inTableAttribute == true) {

					// The table lookup needs the attribute name, so for tables the Name element
					// must precede Value.
					if (this.name == null) {
						String error = "Attribute name needs to be defined before value tag in case of table attribute.";
						throw new SAXException(error);
					}

					// check whether table attribute is known
					try {
						// Rows are added directly into the TableData held by this object, so a
						// table attribute needs no setValue at its end. If the name is unknown,
						// tableData is cleared.
						this.tableData = cpaObject.getValueAsTable(this.name);
					} catch (CPAException ex) {
						this.tableData = null;
						// ignore table attributes unknown to this object
						TRACE
								.debugT(
										SIGNATURE,
										"Ignoring additional unknown table attribute {0}."
												+ " Compatible change of adapter metadata?",
										new Object[] { this.name });
					}
				}
			} else if (sName.equals("Row") && this.inTableAttribute == true
					&& this.tableData != null) {
				// A Row is created only for a known table; rows of unknown tables are skipped
				// because tableData stays null.
				this.tableRow = this.tableData.new Row();
			}
		}

		public void endElement(String namespaceURI, String sName, String qName)
				throws SAXException {

			final String SIGNATURE = "endElement(String, String, String)";
			// Table attributes were already filled row by row through the shared TableData, so
			// their end only clears the table flag.
			if (sName.equals("Attribute")) {
				// write the attribute.
				if (inTableAttribute) {
					inTableAttribute = false;
				} else {
					if (this.name == null) {
						TRACE.debugT(SIGNATURE,
								"Ignoring attribute with unspecified name.");
					} else {
						CPAObjectValue valueObject = SchemaManagedCPAObject.this
								.getValueObject(this.name);
						if (valueObject == null) {
							// ignore attributes unknown to this object
							TRACE
									.debugT(
											SIGNATURE,
											"Ignoring additional unknown attribute {0}."
													+ " Compatible change of adapter metadata?",
											new Object[] { this.name });
						} else {
							String valueDataType = valueObject.getDataType();
							// A missing Value, or an empty one for any non-String type, is
							// ignored; an empty Value for a String type sets "".
							if ((this.value == null)
									|| (this.value.equals("") == true && valueDataType
											.equalsIgnoreCase("String") == false)) {
								TRACE
										.debugT(
												SIGNATURE,
												"Ignoring attribute with name {0} because of unspecified value.",
												new Object[] { this.name });
							} else {
								if (valueDataType.equalsIgnoreCase("String")) {
									// Password names are recorded before decryption; empty or
									// masked values are stored as they are, while other values are
									// decrypted and a failure aborts the parse.
									if (valueObject.isPassword()) {
										// remember the name in the list of pwd
										// attributes
										pwdAttributeNames
												.add(valueObject.getName());

										// decrypt password if it is a password
										// attribute that has been encrypted
										if (this.value == null
												|| this.value.length() <= 0
												|| this.value
														.equals("********")) {
											// empty or masked password is
											// taken over as it is
										} else {
											try {
												this.value = new HardWiredEncryptor(
														"UTF-8")
														.decryptString2String(this.value);
											} catch (Exception ex) {
												String error = "Couldn't descramble pwd for attribute "
														+ this.name
														+ ". Reason: " + ex;
												throw new SAXException(error,
														ex);
											}
										}
										valueObject.setValue(this.value);
									} else {
										valueObject.setValue(this.value);
									}
								} else if (valueDataType
										.equalsIgnoreCase("Boolean")) {
									Boolean booleanValue = null;
									// Accepts true/false in any case or 1/0; any other text aborts
									// the whole parse with a SAXException.
									if (this.value.equalsIgnoreCase("true")
											|| this.value.equals("1")) {
										booleanValue = new Boolean(true);
									} else if (this.value
											.equalsIgnoreCase("false")
											|| this.value.equals("0")) {
										booleanValue = new Boolean(false);
									} else {
										String error = "Couldn't parse boolean attribute "
												+ this.name
												+ " because of invalide value: "
												+ this.value.toString();
										throw new SAXException(error);
									}
									valueObject.setValue(booleanValue);
								} else if (valueDataType
										.equalsIgnoreCase("Binary")) {
									// The text is Base64-decoded into a BinaryData.
									valueObject.setValue(new BinaryData(
											(Base64.decode(this.value))));
								} else {
									// Integer and Long are parsed from decimal text, and a
									// NumberFormatException becomes a SAXException; other data
									// types reach no branch here, so their value is left
									// unchanged.
									try {
										if (valueDataType
												.equalsIgnoreCase("Integer")) {
											Integer integerValue = new Integer(
													0);
											integerValue = new Integer(
													this.value);
											valueObject.setValue(integerValue);
										} else if (valueDataType
												.equalsIgnoreCase("Long")) {
											Long longValue = new Long(0);
											longValue = new Long(this.value);
											valueObject.setValue(longValue);
										}
									} catch (Exception ex) {
										String error = "Couldn't parse numeric attribute "
												+ this.name
												+ " because of invalid value: "
												+ this.value.toString()
												+ " Required type: "
												+ valueDataType;
										throw new SAXException(error);
									}
								}
							}
						}
					}
				}
				// Per-attribute state is cleared so that a following Attribute without a Name
				// element is ignored rather than given this name.
				this.inAttribute = false;
				this.name = null;
				this.value = null;
			} else if (sName.equals("Name")) {
				if (this.inAttribute == true) {
					this.name = this.currentSAXString.toString();
				}
			} else if (sName.equals("Value")) {
				if (this.inAttribute == true) {
					// The buffer is null when a child element ended inside Value, as with Row in a
					// table value, so such a Value yields "".
					if (this.currentSAXString == null) {
						this.value = "";
					} else {
						this.value = this.currentSAXString.toString();
					}
				}
			} else if (sName.equals("Row") && this.inTableAttribute
					&& this.tableData != null && this.tableRow != null) {
				// write the Row object back to the Table object
				this.tableData.addRow(this.tableRow);
			} else if (sName.equals("Field") && this.inTableAttribute
					&& this.tableData != null && this.tableRow != null
					&& this.fieldName != null && this.fieldValue != null) {
				// write the Field object back to the Table object
				try {
					// A column missing from the table's meta schema makes addField fail, which
					// aborts the whole parse, unlike unknown attributes, which are only traced.
					this.tableRow.addField(this.fieldName, this.fieldValue);
				} catch (CPAException ex) {
					String error = "Column name " + this.fieldName
							+ " is not defined in the adapter meta schema for the table "
							+ this.tableData.getTableName() + ".";
					throw new SAXException(error);
				}
				// Cleared so that each Field must supply its own name and value before it is
				// added.
				this.fieldName = null;
				this.fieldValue = null;
			} else if (sName.equalsIgnoreCase("Fieldname")
					&& this.inTableAttribute) {
				// Fieldname and Fieldvalue are matched case-insensitively, unlike the other
				// element names; an empty Fieldvalue gives "", not null, so the field is still
				// added.
				this.fieldName = this.currentSAXString.toString();
			} else if (sName.equalsIgnoreCase("Fieldvalue")
					&& this.inTableAttribute) {
				this.fieldValue = this.currentSAXString.toString();
			}

			// Text between an end tag and the next start tag, such as indentation, is dropped
			// because tagOpen is false.
			this.tagOpen = false;
			this.currentSAXString = null;
		}

		public void characters(char[] buf, int offset, int len)
				throws SAXException {
			// A parser may deliver one text node in several calls, so the chunks are appended
			// rather than replaced.
			if (this.tagOpen) {
				if (this.currentSAXString == null) {
					this.currentSAXString = new StringBuffer();
				}
				currentSAXString.append(buf, offset, len);

			}
		}
	}

}
