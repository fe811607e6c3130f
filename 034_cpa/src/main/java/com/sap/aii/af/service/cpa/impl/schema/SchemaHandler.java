/*
 * Builds, from a CPA schema XML string, lists of attribute value definitions for channels and
 * security bindings in each direction, plus a list of dynamic attribute names. The constructor
 * feeds the whole string through a SAX parser with this object as handler, so every list is filled
 * before the constructor returns. startElement and endElement toggle flags that track which
 * section is open. characters collects element text, and endElement turns that text into names,
 * data types, lengths and defaults. When an Attribute or AttributeTable closes, the definition
 * built so far is filed into every direction/kind list whose reference-name set already holds its
 * name.
 */
package com.sap.aii.af.service.cpa.impl.schema;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.BinaryData;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.exception.CPASchemaException;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <h2>Class Description</h2> XML DefaultHandler for the CPA schema.
 * <p>
 * <h2>Function</h2> The SchemaHandler parses the CPA Schema XML and extracts information
 * regarding the Channel and Security Binding attributes defined in it.
 */
public class SchemaHandler extends DefaultHandler {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/schema/SchemaHandler.java#1 $";
    /**
     * Shared trace used for entry, exit and warning records in every method here.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    // names of attributes
    HashSet<String> inboundChannelNames = new HashSet<String>();
    /**
     * With the set above, these four sets hold ReferenceName values seen under Inbound or Outbound
     * and under channel or security sections; a HashSet collapses repeated names.
     */
    HashSet<String> inboundSecurityNames = new HashSet<String>();
    HashSet<String> outboundChannelNames = new HashSet<String>();
    HashSet<String> outboundSecurityNames = new HashSet<String>();

    // lists of values
    LinkedList<CPAObjectValue> inboundChannelValues = new LinkedList<CPAObjectValue>();
    /**
     * With the list above, these four lists hold the definitions returned by getValueDefinitions;
     * an entry is added only if its name was already in the matching name set.
     */
    LinkedList<CPAObjectValue> inboundSecurityValues = new LinkedList<CPAObjectValue>();
    LinkedList<CPAObjectValue> outboundChannelValues = new LinkedList<CPAObjectValue>();
    LinkedList<CPAObjectValue> outboundSecurityValues = new LinkedList<CPAObjectValue>();
    /**
     * Filled with every ReferenceName read inside DynamicAttributes, whatever the direction, and
     * returned by reference from getDynamicAttributeNames.
     */
    LinkedList<String> dynamicAttributeNames = new LinkedList<String>();

    /**
     * Created fresh at each AttributeTable start and copied when that table ends.
     */
    LinkedList<String> tableColumnNames = null;

    /**
     * Information about fields currently being parsed by the SAXHandler
     */
    private String fieldName = null;
    /**
     * Name, type, default and length gather from child elements of the current Attribute or
     * AttributeTable and are cleared once its definition is built.
     */
    private String fieldDataType = null;
    private String fieldDefaultValue = null;
    private int fieldLength = 0;

    /**
     * Text of the innermost open element; null after any end tag.
     */
    private StringBuilder currentSAXString = null;
    /**
     * Section flags are set by startElement and cleared by endElement; endElement reads them to
     * decide where a name or definition belongs.
     */
    private boolean inInboundDef = false;
    private boolean inOutboundDef = false;
    private boolean inChannelDef = false;
    private boolean inSecurityDef = false;
    private boolean inTableDef = false;
    private boolean inPwdDef = false;
    private boolean inMsgProt = false;
    private boolean inHelpService = false;
    private boolean inDynamicAttributes = false;

    // boolean switches
    private boolean tagOpen = false;

    /**
     * Parses the Schema XML file.
     *
     * @param XMLString
     *            The String representation of the CPA Schema XML file.
     * @throws CPASchemaException
     *             Exception thrown when schema file cannot be parsed
     */
    public SchemaHandler(String XMLString) throws CPASchemaException {
        // The constructor itself does the parse; a failed parse raises CPASchemaException, so a
        // handler is only ever returned with its lists filled.
        final String SIGNATURE = "SchemaHandler(String)";
        // A fixed placeholder is traced instead of the XML content.
        TRACE.entering(SIGNATURE, new Object[] { "SchemaDummyString" });
        SAXParser saxParser = null;

        try {
            SAXFeatures saxFeatures = new SAXFeatures(false, true);
            saxParser = XMLFactory.getSecuredSAXParser(saxFeatures);
            // The string is encoded as UTF-8 bytes so the parser reads it as a byte stream.
            ByteArrayInputStream is = new ByteArrayInputStream(XMLString.getBytes("UTF-8"));
            // Passing this object as handler routes every SAX event to the callbacks below.
            saxParser.parse(is, this);
        } catch (Exception t) {
            TRACE.catching(SIGNATURE, t);
            // Any failure, such as malformed XML or a SAXException thrown by endElement for a
            // missing name or unsupported type, is wrapped with its cause.
            CPASchemaException schemaEx = new CPASchemaException("Could not parse Schema. Reason: " + t, t);
            TRACE.throwing(SIGNATURE, schemaEx);
            throw schemaEx;
        } finally {
            // Runs on success and on failure, so the parser is handed back either way.
            XMLFactory.dispose(saxParser);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the list of ValueDefinitions for the specified CPAObjectType and
     * Direction.
     */
    public LinkedList<CPAObjectValue> getValueDefinitions(CPAObjectType objectType, Direction direction) {
        final String SIGNATURE = "getValueDefinitions(CPAObjectType, Direction)";
        TRACE.entering(SIGNATURE, new Object[] { objectType, direction });

        // A new list is returned each time, so callers can change it without touching the
        // handler's lists; the elements themselves are shared.
        LinkedList<CPAObjectValue> valueDefinitions = new LinkedList<CPAObjectValue>();
        // A combination outside INBOUND/OUTBOUND and CHANNEL/BINDING leaves the list empty.
        if (direction == Direction.INBOUND) {
            if (objectType == CPAObjectType.CHANNEL) {
                valueDefinitions.addAll(inboundChannelValues);
            } else if (objectType == CPAObjectType.BINDING) {
                valueDefinitions.addAll(inboundSecurityValues);
            }
        } else if (direction == Direction.OUTBOUND) {
            if (objectType == CPAObjectType.CHANNEL) {
                valueDefinitions.addAll(outboundChannelValues);
            } else if (objectType == CPAObjectType.BINDING) {
                valueDefinitions.addAll(outboundSecurityValues);
            }
        }

        TRACE.exiting(SIGNATURE, valueDefinitions);
        return valueDefinitions;
    }

    /**
     * Returns the list of dynamic attribute names
     *
     * @return LinkedList containing Strings of the names
     */
    public LinkedList getDynamicAttributeNames() {
        final String SIGNATURE = "getDynamicAttributeNames()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, dynamicAttributeNames);
        // The internal list is returned directly, not a copy.
        return dynamicAttributeNames;
    }

    @Override
    public void startElement(String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
        // Element names are compared case-insensitively here; only the flags for the sections
        // opened are set.
        if (sName.equalsIgnoreCase("Inbound")) {
            inInboundDef = true;
        } else if (sName.equalsIgnoreCase("Outbound")) {
            inOutboundDef = true;
        } else if (sName.equalsIgnoreCase("MessageProtocol")) {
            inMsgProt = true;
        } else if (sName.equalsIgnoreCase("ChannelAttributes") ||
                   sName.equalsIgnoreCase("GlobalChannelAttributes") ||
                   (sName.equalsIgnoreCase("SecurityAttributes") && !inMsgProt)) {
            // SecurityAttributes counts as a channel section unless a MessageProtocol element is
            // open.
            inChannelDef = true;
        } else if (sName.equalsIgnoreCase("SecurityAttributes") && inMsgProt) {
            // Inside MessageProtocol, SecurityAttributes marks a security binding section instead.
            inSecurityDef = true;
        } else if (sName.equalsIgnoreCase("AttributeTable")) {
            inTableDef = true;
            // Each table starts with an empty column list.
            tableColumnNames = new LinkedList<String>();
        } else if (sName.equalsIgnoreCase("Attribute")) {
            //check the attribute
            if (attrs.getValue("isPassword") != null && attrs.getValue("isPassword").equalsIgnoreCase("true")) {
                // isPassword matches case-insensitively, so "TRUE" also marks the attribute; the
                // flag stays set until that Attribute ends.
                inPwdDef = true;
            }
        } else if (sName.equalsIgnoreCase("HelpService")) {
            inHelpService = true;
        } else if (sName.equalsIgnoreCase("DynamicAttributes")) {
            inDynamicAttributes = true;
        }

        // open the current sax tag
        currentSAXString = new StringBuilder();
        // Resetting the buffer at every start tag means text written before a child element is
        // dropped, so only leaf element text is kept.
        tagOpen = true;
    }

    @Override
    public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
        final String SIGNATURE = "endElement(String, String, String)";
        String error = null;

        // Section flags are cleared as their elements close; the rest of the chain acts on the
        // text of the element that just ended.
        if (sName.equalsIgnoreCase("Inbound")) {
            inInboundDef = false;
        } else if (sName.equalsIgnoreCase("Outbound")) {
            inOutboundDef = false;
        } else if (sName.equalsIgnoreCase("MessageProtocol")) {
            inMsgProt = false;
        } else if (sName.equalsIgnoreCase("ChannelAttributes") ||
                   sName.equalsIgnoreCase("GlobalChannelAttributes") ||
                   (sName.equalsIgnoreCase("SecurityAttributes") && !inMsgProt)) {
            inChannelDef = false;
        } else if (sName.equalsIgnoreCase("SecurityAttributes") && inMsgProt) {
            inSecurityDef = false;
        }
        // Done with ReferenceName
        else if (sName.equals("ReferenceName")) {
            // The whole text is used as the name, e.g. <ReferenceName>host</ReferenceName> gives
            // "host".
            String referenceName = currentSAXString.toString();

            // Direction takes precedence, so a table column name is recorded only when neither
            // Inbound nor Outbound is open.
            if (inInboundDef) {
                if (inChannelDef) {
                    inboundChannelNames.add(referenceName);
                } else if (inSecurityDef) {
                    inboundSecurityNames.add(referenceName);
                }
            } else if (inOutboundDef) {
                if (inChannelDef) {
                    outboundChannelNames.add(referenceName);
                } else if (inSecurityDef) {
                    outboundSecurityNames.add(referenceName);
                }
            } else if (inTableDef) {
                // Inside a direction section with neither channel nor security open, the name is
                // stored nowhere except possibly the dynamic list below.
                tableColumnNames.add(referenceName);
            }

            // Checked independently of the chain above, so a name can land in both a direction set
            // and the dynamic list.
            if (inDynamicAttributes) {
                dynamicAttributeNames.add(referenceName);
            }
        }
        // Done with Attribute Table
        // create a ValueDefinition of type "Table"
        else if (sName.equals("AttributeTable")) {
            inTableDef = false;

            // The table's own name comes from the last Name element ended before this point; with
            // no name, no definition is built.
            if (fieldName != null) {
                // copy the column names into a new list
                LinkedList<String> tableColNames = new LinkedList<String>();
                // The columns are copied so the definition keeps its own list.
                tableColNames.addAll(tableColumnNames);
                TableData tableData = new TableData(fieldName, tableColNames);
                // Tables have no data type element; the type is fixed to "Table" and the length to
                // 0.
                CPAObjectValue value = new CPAObjectValue(fieldName, null, "Table", tableData, 0);

                // if the name of a table appears multiple times, this will create
                // multiple ValueDefinitions for the same name.
                if (inboundChannelNames.contains(fieldName))
                    inboundChannelValues.add(value);
                // Each matching set adds the same value object, so one table can appear in several
                // lists.
                if (inboundSecurityNames.contains(fieldName))
                    inboundSecurityValues.add(value);
                if (outboundChannelNames.contains(fieldName))
                    outboundChannelValues.add(value);
                if (outboundSecurityNames.contains(fieldName))
                    outboundSecurityValues.add(value);

                // clear the variables
                fieldName = null;
                fieldDataType = null;
                fieldLength = -1;
                fieldDefaultValue = null;
            }
        } else if (sName.equals("Attribute")) {
            // An Attribute without a Name ends the parse, as the SAXException propagates out of
            // the constructor.
            if (fieldName == null) {
                error = "Attribute name not specified. Ignoring attribute definition.";
                TRACE.warningT(SIGNATURE, error);
                throw new SAXException(error);
            } else {
                CPAObjectValue value = null;
                Object defaultValue = null;

                // The first branch picks the fallback default per type: null for String, Integer
                // and Long, an empty BinaryData for Binary and false for Boolean; any other type
                // ends the parse.
                if (fieldDataType == null) {
                    // no data type given: default to String
                    TRACE.debugT(SIGNATURE, "Field data type not specified. Defaulting to String.");
                    fieldDataType = "String";
                    defaultValue = null;
                } else if (fieldDataType.equals("String")) {
                    defaultValue = null;
                } else if (fieldDataType.equals("Integer")) {
                    defaultValue = null;
                } else if (fieldDataType.equals("Long")) {
                    defaultValue = null;
                } else if (fieldDataType.equals("Binary")) {
                    defaultValue = new BinaryData(null);
                } else if (fieldDataType.equals("Boolean")) {
                    defaultValue = new Boolean(false);
                } else {
                    error = "Unsupported data type definition: " + fieldDataType;
                    throw new SAXException(error);
                }

                // Parse the default value string
                if (fieldDefaultValue != null) {
                    // If the Default text cannot be converted, the fallback chosen above stays,
                    // e.g. Integer with default "abc" keeps null.
                    try {
                        if (fieldDataType.equals("String")) {
                            defaultValue = fieldDefaultValue;
                        } else if (fieldDataType.equals("Integer")) {
                            defaultValue = new Integer(fieldDefaultValue);
                        } else if (fieldDataType.equals("Long")) {
                            defaultValue = new Long(fieldDefaultValue);
                        } else if (fieldDataType.equals("Binary")) {
                            // getBytes here uses the platform default charset.
                            defaultValue = new BinaryData(fieldDefaultValue.getBytes(), true);
                            // boolean defaults may be given as 1/0
                        } else if (fieldDataType.equals("Boolean")) {
                            // "1" and "0" are mapped first; any other text goes to
                            // Boolean(String), which yields true only for "true" in any case, so
                            // "yes" gives false.
                            if (fieldDefaultValue.equals("0")) {
                                defaultValue = new Boolean(false);
                            } else if (fieldDefaultValue.equals("1")) {
                                defaultValue = new Boolean(true);
                            } else {
                                defaultValue = new Boolean(fieldDefaultValue);
                            }
                        }
                    } catch (Exception ex) {
                        //defaultValue has the value that is set right before this try.
                        TRACE
                                .warningT(
                                        SIGNATURE,
                                        "Invalid default value defined in schema for attribute {0}, value: {1}. Using default value for data type.",
                                        new Object[] { fieldName, fieldDefaultValue });
                    }
                }

                // create the new ValueDefinition
                if (inPwdDef) {
                    // Password attributes use the longer constructor with two extra flags.
                    value = new CPAObjectValue(fieldName, null, fieldDataType, defaultValue, fieldLength,
                                               true, false);
                } else {
                    value = new CPAObjectValue(fieldName, null, fieldDataType, defaultValue, fieldLength);
                }

                // Only names already in a set are filed, so ReferenceName entries must come before
                // the Attribute definitions in the XML; an attribute referenced nowhere is built
                // and then discarded.
                if (inboundChannelNames.contains(fieldName)) {
                    inboundChannelValues.add(value);
                }
                if (inboundSecurityNames.contains(fieldName)) {
                    inboundSecurityValues.add(value);
                }
                if (outboundChannelNames.contains(fieldName)) {
                    outboundChannelValues.add(value);
                }
                if (outboundSecurityNames.contains(fieldName)) {
                    outboundSecurityValues.add(value);
                }

                // clear the variables
                fieldName = null;
                fieldDataType = null;
                fieldLength = 0;
                fieldDefaultValue = null;
                // Clearing the password flag here keeps it from carrying into the next Attribute.
                inPwdDef = false; // For Password data
            }
        }
        // Done with Name
        else if (sName.equals("Name") && (!inHelpService)) {
            // Name elements inside HelpService are skipped so they cannot overwrite the
            // attribute's own name.
            fieldName = currentSAXString.toString();
        }
        // Done with DataType
        else if (sName.equals("DataType")) {
            // An empty DataType ends the parse.
            if (currentSAXString == null || currentSAXString.length() == 0) {
                error = "DataType definition not available for attribute: " + currentSAXString;
                TRACE.warningT(SIGNATURE, error);
                throw new SAXException(error);
            } else if (currentSAXString.indexOf("string") > 0) {
                fieldDataType = "String";
            } else if (currentSAXString.indexOf("integer") > 0) {
                fieldDataType = "Integer";
            } else if (currentSAXString.indexOf("long") > 0 || currentSAXString.indexOf("timePeriod") > 0) {
                fieldDataType = "Long";
            } else if (currentSAXString.indexOf("binary") > 0) {
                fieldDataType = "Binary";
            } else if (currentSAXString.indexOf("boolean") > 0) {
                fieldDataType = "Boolean";
            } else {
                error = "Unsupported data type definition: " + currentSAXString;
                throw new SAXException(error);
            }
        }
        // Done with Length Tag
        else if (sName.equals("Length")) {
            // Length text is parsed as a decimal int.
            String lengthString = null;
            // an empty Length falls back to 0
            if (currentSAXString == null || currentSAXString.length() == 0) {
                // An empty Length falls back to 0 and is traced as an error, but parsing
                // continues.
                lengthString = "0";
                TRACE.errorT(SIGNATURE, "Length value not specified for field name " + fieldName + " in Adapter Metadata. Using default of 0.");
            }
            else lengthString = currentSAXString.toString();

            // parse the length tag
            try {
                // Text such as "12a" throws NumberFormatException, which is rethrown as
                // SAXException and ends the parse.
                fieldLength = Integer.parseInt(lengthString);
            } catch (NumberFormatException nfe) {
                error = "Couldn't parse Length Tag. Not a valid Integer value: " + currentSAXString;
                throw new SAXException(error);
            }
        }
        // Done with Default Tag
        else if (sName.equals("Default")) {
            // The raw text is kept and only converted when the enclosing Attribute ends and its
            // type is known.
            fieldDefaultValue = currentSAXString.toString();
        } else if (sName.equalsIgnoreCase("HelpService")) {
            // The HelpService flag is cleared here so the following Name elements count again.
            inHelpService = false;
        } else if (sName.equalsIgnoreCase("DynamicAttributes")) {
            inDynamicAttributes = false;
        }

        // close the tag
        currentSAXString = null;
        // After any end tag, text arriving before the next start tag, such as text after a child
        // inside its parent, is ignored.
        tagOpen = false;
    }

    @Override
    public void characters(char[] buf, int offset, int len) throws SAXException {
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than replaced.
        if (tagOpen) {
            if (currentSAXString == null)
                currentSAXString = new StringBuilder();
            currentSAXString.append(buf, offset, len);
        }
    }
}
