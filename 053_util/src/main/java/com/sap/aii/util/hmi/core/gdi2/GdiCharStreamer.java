/*
 * Converts generic data instances to and from a small XML dialect made of nested instance,
 * attribute and value elements. Reading runs a SAX parse whose content handler, GdiCharReader,
 * keeps a stack of PartialResult contexts, one per open instance element. It builds values from
 * the inside out as end tags arrive, so a finished inner instance becomes the current value of the
 * enclosing context. Writing walks the object tree recursively through writeGenericDataInstance,
 * writeGenericDataAttributes and writeGenericDataMultivalue, emitting markup through
 * XmlCharWriter. The public entry points stringToGdi and gdiToString wrap both directions with
 * in-memory readers and writers, and checked SAX and I/O exceptions are rethrown as
 * BaseRuntimeException.
 */
package com.sap.aii.util.hmi.core.gdi2;

import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.AIIProperties;
import com.sap.aii.util.misc.api.BaseRuntimeException;
import com.sap.aii.util.misc.api.HelperFunctions;
import com.sap.aii.util.misc.api.StringUtil;
import com.sap.aii.util.xml.api.XMLServices;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Utility class for reading from / writing to an XML character stream.
 */
public class GdiCharStreamer {

    // ********************************************************************************
    // *** CONSTANT FIELDS ************************************************************
    // ********************************************************************************

    private static final Logger sLogger = Logger.getLogger(GdiCharStreamer.class
            .getName());

    // ********************************************************************************
    // *** NESTED TYPES ***************************************************************
    // ********************************************************************************

    /**
     * A SAX content handler reading a GDI from a character stream.
     */
    private static class GdiCharReader implements ContentHandler {

        // ********************************************************************************
        // *** CONSTANT FIELDS ************************************************************
        // ********************************************************************************

        private static final Logger sLogger = Logger
                .getLogger(GdiCharReader.class.getName());

        // ********************************************************************************
        // *** NESTED TYPES ***************************************************************
        // ********************************************************************************

        private static class PartialResult {

            // generic data instance
            String gdiTypeId;
            /**
             * Attributes collected for the instance being built, keyed by attribute name; endGa
             * stores into it, so a repeated attribute name replaces the earlier one.
             */
            Map<String, GenericAttributeMultivalue> gdiAttributes;

            // generic attribute
            String gaName;
            /**
             * Leave flag of the attribute currently open; setGsv, addToGsv, endGsv and deriveGam
             * unbox it, so they rely on beginGa having run for the current attribute.
             */
            Boolean gaIsLeave;
            String gaLeaveTypeId;
            String gaLeaveEncoding;
            /**
             * The value at index 0 is kept apart with its own presence flag because the value
             * itself may be null; indices above zero go into a sorted map so deriveGam can check
             * that they run 1, 2, 3 without gaps.
             */
            Object gaSingleValueAtIndexZero;
            boolean gaHasSingleValueAtIndexZero;
            SortedMap<Integer, Object> gaSingleValuesAtIndicesLargerZero;

            // generic single value
            Integer gsvIndex;
            Boolean gsvIsNull;
            /**
             * Holds a StringBuffer while a leave's text accumulates, a nested GenericDataInstance
             * for non-leaves, or null when the value element had no content.
             */
            Object gsvValue;

            // -----
            // generic data instance
            // -----

            void beginGdi(String aTypeId) {
                // One PartialResult serves exactly one instance element; nested instances get
                // their own context on the stack, so these fields are never shared between levels.
                gdiTypeId = aTypeId;
                gdiAttributes = new HashMap<String, GenericAttributeMultivalue>();
            }

            void endGdi() {
                // nop
            }

            /**
             * Packs the collected type id and attributes into the result object and then drops
             * both references, so the context holds nothing further once endElement pops it.
             */
            GenericDataInstance getGdi() {
                GenericAttributes lGas = new GenericAttributes(gdiAttributes);
                GenericDataInstance lGdi = new GenericDataInstance(gdiTypeId, lGas);
                gdiTypeId = null;
                gdiAttributes = null;
                return lGdi;
            }

            // -----
            // generic attribute
            // -----

            void beginGa(String aAttributeName, Boolean aIsLeave, String aLeaveTypeId,
                    String aLeaveEncoding) {
                gaName = aAttributeName;
                gaIsLeave = aIsLeave;
                gaLeaveTypeId = aLeaveTypeId;
                gaLeaveEncoding = aLeaveEncoding;
            }

            /**
             * Turns the values gathered for the open attribute into a GenericAttributeMultivalue
             * and resets the attribute fields for the next attribute. Indices must form 0..n-1:
             * values at 1 and 2 with no 0 fail the first check, and values at 0, 1 and 3 make the
             * loop expect 1, then 2, find 3 and throw for missing index 2.
             */
            GenericAttributeMultivalue deriveGam() {
                // derive size
                int lNumberOfValues = 0;
                if (gaHasSingleValueAtIndexZero) {
                    lNumberOfValues++;
                }
                if (gaSingleValuesAtIndicesLargerZero != null) {
                    lNumberOfValues += gaSingleValuesAtIndicesLargerZero.size();
                }
                // derive values
                List<Object> lSingleValues = new ArrayList<Object>(lNumberOfValues);
                if (lNumberOfValues > 0 && !gaHasSingleValueAtIndexZero) {
                    String lMsg = "Inconsistency parsing values: missing value with index 0!";
                    sLogger.debug(lMsg + " => throwing exception now ...");
                    throw new BaseRuntimeException(lMsg);
                }
                // This add is unconditional, so an attribute with no value elements yields a
                // one-element list holding null rather than an empty list.
                lSingleValues.add(gaSingleValueAtIndexZero);
                if (gaSingleValuesAtIndicesLargerZero != null) {
                    // The TreeMap iterates keys in ascending order, so comparing each key with a
                    // running counter detects any gap; a duplicate index never shows up here
                    // because the later put already replaced the earlier value.
                    int lExpectedIndexOfNextValue = 1;
                    Iterator lEntryIter = gaSingleValuesAtIndicesLargerZero.entrySet()
                            .iterator();
                    while (lEntryIter.hasNext()) {
                        Map.Entry lEntry = (Map.Entry) lEntryIter.next();
                        int lIndex = ((Integer) lEntry.getKey()).intValue();
                        if (lIndex != lExpectedIndexOfNextValue) {
                            String lMsg = "Inconsistency parsing values: missing value with index "
                                    + lExpectedIndexOfNextValue + "!";
                            sLogger.debug(lMsg + " => throwing exception now ...");
                            throw new BaseRuntimeException(lMsg);
                        }
                        lSingleValues.add(lEntry.getValue());
                        lExpectedIndexOfNextValue++;
                    }
                }
                // create value to be added to gdi
                GenericAttributeMultivalue lGam = new GenericAttributeMultivalue(
                        gaIsLeave.booleanValue(), lSingleValues, gaLeaveTypeId,
                        gaLeaveEncoding);
                // clear
                gaIsLeave = null;
                // Clearing lets the next attribute of the same instance start clean; gaName stays
                // set until endGa has used it as the map key.
                gaSingleValueAtIndexZero = null;
                gaHasSingleValueAtIndexZero = false;
                gaSingleValuesAtIndicesLargerZero = null;
                gaLeaveTypeId = null;
                gaLeaveEncoding = null;
                // result
                return lGam;
            }

            /**
             * Called when an attribute element closes; all of its value elements have ended by
             * then, so deriveGam sees the complete set of indices.
             */
            void endGa() {
                GenericAttributeMultivalue lValue = deriveGam();
                gdiAttributes.put(gaName, lValue);
                gaName = null;
            }

            // -----
            // generic single value
            // -----

            void beginGsv(Integer aIndex, Boolean aIsNull) {
                // gsvValue is cleared so text or an instance from the previous value element
                // cannot carry over into this one.
                gsvIndex = aIndex;
                gsvIsNull = aIsNull;
                gsvValue = null;
            }

            /**
             * Receives a finished nested instance from endElement; a second instance inside the
             * same value element trips the gsvValue check.
             */
            void setGsv(GenericDataInstance aSingleValue) {
                if (aSingleValue == null) {
                    throw new BaseRuntimeException("aSingleValue == null");
                }
                if (gaIsLeave.booleanValue()) {
                    throw new BaseRuntimeException("gaIsLeave == true!");
                }
                if (gsvValue != null) {
                    throw new BaseRuntimeException("gsvValue != null");
                }
                gsvValue = aSingleValue;
            }

            /**
             * SAX may split one text node over several characters calls, so text is appended to a
             * StringBuffer rather than stored. Only leave attributes accept text, and because
             * characters forwards everything inside a value element here, a non-leave value
             * element rejects even whitespace.
             */
            void addToGsv(char[] aText, int aStart, int aLength) {
                if (aText == null) {
                    throw new BaseRuntimeException("aText == null");
                }
                if (!gaIsLeave.booleanValue()) {
                    throw new BaseRuntimeException("gaIsLeave != true!");
                }
                if (gsvValue == null) {
                    gsvValue = new StringBuffer();
                }
                ((StringBuffer) gsvValue).append(aText, aStart, aLength);
            }

            /**
             * Completes one value element, whose isnull attribute must agree with whether content
             * arrived. An empty string leave written with isnull false produces no characters
             * events, so it is turned into an empty buffer first; otherwise the check below would
             * throw. isnull true with text present also throws.
             */
            void endGsv() {
                // special handling for string value
                if (gsvValue == null && !gsvIsNull.booleanValue()
                        && "string".equals(gaLeaveTypeId)) {
                    gsvValue = new StringBuffer("");
                }
                // consistency check
                if (gsvIsNull.booleanValue() != (gsvValue == null)) {
                    String lMsg = "Inconsistency parsing value: "
                            + (gsvIsNull.booleanValue() ? "attribute states that value is null, "
                                    + "but value element is not empty!"
                                    : "attribute states that value is not null, "
                                            + "but value element is empty!");
                    sLogger.debug(lMsg + " => throwing exception ...");
                    throw new BaseRuntimeException(lMsg);
                }
                // derive leave value
                if (gaIsLeave.booleanValue()) {
                    // Only the string leave type is converted; any other leave type id throws
                    // here, even when the value is null.
                    if (!"string".equals(gaLeaveTypeId)) {
                        throw new BaseRuntimeException("primitive " + gaLeaveTypeId
                                + " not yet supported!");
                    }
                    if (gsvValue != null) {
                        gsvValue = ((StringBuffer) gsvValue).toString();
                    }
                }
                // add to ga
                if (gsvIndex.intValue() == 0) {
                    gaSingleValueAtIndexZero = gsvValue;
                    gaHasSingleValueAtIndexZero = true;
                } else {
                    if (gaSingleValuesAtIndicesLargerZero == null) {
                        gaSingleValuesAtIndicesLargerZero = new TreeMap<Integer, Object>();
                    }
                    gaSingleValuesAtIndicesLargerZero.put(gsvIndex, gsvValue);
                }
                // reset
                gsvIsNull = null;
                gsvIndex = null;
                gsvValue = null;
            }

        }

        // ********************************************************************************
        // *** MEMBER VARIABLES AND METHODS THEREOF ***************************************
        // ********************************************************************************

        //
        // member variables
        //

        /** Enable logging at level FINEST (default disabled). */
        private boolean iLoggingFinestEnabled;

        /** Contexts created during parsing. */
        private LinkedList<PartialResult> iParsingContexts;

        /** Nesting of elements. */
        private LinkedList<String> iElementStack;

        /** Parsing result. */
        GenericDataInstance iResult;

        //
        // methods restricted to "current" context
        //

        private void push(PartialResult aNewTop) {
            // The head of the list is the top of the stack, so push, top and pop all work on the
            // innermost open instance.
            iParsingContexts.addFirst(aNewTop);
        }

        private int size() {
            return iParsingContexts.size();
        }

        /**
         * LinkedList.getFirst throws NoSuchElementException on an empty list, so an attribute or
         * value element outside any instance fails here.
         */
        private PartialResult top() {
            return (PartialResult) iParsingContexts.getFirst();
        }

        private PartialResult pop() {
            PartialResult lLastTop = top();
            iParsingContexts.removeFirst();
            return lLastTop;
        }

        // ----------

        private String cedPrefix() {
            // Builds the prefix for FINEST trace lines from the number of open elements; depth 0,
            // before the first element or after endDocument has nulled the stack, gives "0 ".
            int lCed = iElementStack == null ? 0 : iElementStack.size();
            return (lCed == 0 ? "0 " : HelperFunctions.rightAlign(lCed, lCed, '.')
                    + " ");
        }

        // ----------

        /**
         * Returns the generic data instance read by this reader.
         * 
         * @return Generic data instance read by this reader.
         */
        public GenericDataInstance getResult() {
            return iResult;
        }

        // ********************************************************************************
        // Life Cycle

        /**
         * Creates a SAX content handler for reading a generic data instance from a
         * character stream.
         */
        public GdiCharReader() {
            sLogger.debug("Instantiation of " + this);
            // init variables
            String lLoggingFinestEnabled = AIIProperties.getInstance().getProperty(
                    "util.hmi.core.gdi2.loggingfinestenabled", "false");
            // Boolean.valueOf yields true only for "true", ignoring case, so any other property
            // value leaves tracing off; the property is read once per handler instance.
            iLoggingFinestEnabled = Boolean.valueOf(lLoggingFinestEnabled).booleanValue();
        }

        /**
         * Only traces finalisation; nothing is released here.
         */
        protected void finalize() {
            sLogger.debug("Finalization of " + this);
        }

        // ********************************************************************************

        public void startDocument() throws SAXException {
            // Both stacks are created here rather than in the constructor, so each parse starts
            // with empty stacks; endDocument sets them back to null.
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("startDocument()");
            }
            // create contexts list
            iParsingContexts = new LinkedList<PartialResult>();
            // create element stack
            iElementStack = new LinkedList<String>();
        }

        /**
         * Dispatches on the local name only; namespace URI and qualified name are ignored, and any
         * element other than instance, attribute and value aborts the parse.
         */
        public void startElement(String aNamespaceUri, String aLocalName,
                String aQualifiedName, Attributes aAttributes) throws SAXException {
            // info
            iElementStack.addFirst(aLocalName);
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "startElement(..., " + aLocalName + ", ...)");
            }

            // Each instance element opens a new context, so an instance nested in a value is built
            // independently and handed to the enclosing context when it closes.
            if ("instance".equals(aLocalName)) {
                // push new partial result
                push(new PartialResult());
                // begin gdi
                String lTypeId = aAttributes.getValue("typeid");
                top().beginGdi(lTypeId);
            } else if ("attribute".equals(aLocalName)) {
                // begin ga
                String lName = aAttributes.getValue("name");
                String lIsLeaveAsString = aAttributes.getValue("isleave");
                // A missing or unrecognised isleave attribute becomes false through
                // Boolean.valueOf, which makes the attribute a holder of nested instances.
                Boolean lIsLeave = Boolean.valueOf(lIsLeaveAsString);
                // derive leave type id
                String lLeaveTypeId = aAttributes.getValue("leave_typeid");
                // Leaves default to type string and encoding none, matching the writer, which
                // omits leave_typeid and leave_encoding when they are null; non-leaves keep
                // whatever was given, possibly null.
                if (lIsLeave.booleanValue() && lLeaveTypeId == null) {
                    lLeaveTypeId = "string";
                }
                // derive leave encoding
                String lLeaveEncoding = aAttributes.getValue("leave_encoding");
                if (lIsLeave.booleanValue() && lLeaveEncoding == null) {
                    lLeaveEncoding = "none";
                }
                // begin ga
                top().beginGa(lName, lIsLeave, lLeaveTypeId, lLeaveEncoding);
            } else if ("value".equals(aLocalName)) {
                // begin gsv
                String lIndexAsString = aAttributes.getValue("index");
                // A missing or non-numeric index makes Integer.valueOf throw
                // NumberFormatException; a negative index such as -1 is stored in the sorted map
                // and later reported by deriveGam as missing index 1.
                Integer lIndex = Integer.valueOf(lIndexAsString);
                String lIsNullAsString = aAttributes.getValue("isnull");
                Boolean lIsNull = Boolean.valueOf(lIsNullAsString);
                top().beginGsv(lIndex, lIsNull);
            } else {
                String lMsg = "Parsing generic data instance: begin of unexpected element \""
                        + aLocalName + "\"!";
                sLogger.debug(lMsg + " => throwing exception ...");
                throw new BaseRuntimeException(lMsg);
            }
        }

        public void endElement(String aNamespaceUri, String aLocalName,
                String qualifiedName) throws SAXException {
            // info
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "endElement(..., " + aLocalName + ", ...)");
            }
            // The element is popped before dispatch, so in the branches below the head of the
            // element stack is the parent element.
            iElementStack.removeFirst();

            if ("instance".equals(aLocalName)) {
                // end gdi
                top().endGdi();
                // The finished instance is taken from the context before it is popped, since pop
                // exposes the enclosing context.
                GenericDataInstance lGdi = top().getGdi();
                pop();
                // A remaining context means this instance sat inside a value element of an outer
                // instance, whose open attribute must be a non-leave one.
                if (size() > 0) {
                    if (top().gaIsLeave.booleanValue()) {
                        String lMsg = "Parsing generic data instance: value is leave, "
                                + "but contained generic data instance!";
                        sLogger.debug(lMsg + " => throwing exception ...");
                        throw new BaseRuntimeException(lMsg);
                    }
                    top().setGsv(lGdi);
                } else {
                    // Only the outermost instance reaches here; XML allows a single root element,
                    // so this is set at most once per parse.
                    iResult = lGdi;
                }
            } else if ("attribute".equals(aLocalName)) {
                // end ga
                top().endGa();
            } else if ("value".equals(aLocalName)) {
                // end gsv
                top().endGsv();
            } else {
                String lMsg = "Parsing generic data instance: end of unexpected element \""
                        + aLocalName + "\"!";
                sLogger.debug(lMsg + " => throwing exception ...");
                throw new BaseRuntimeException(lMsg);
            }
        }

        public void characters(char[] aText, int aStart, int aLength)
                throws SAXException {
            // info
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "characters(\""
                        + new String(aText, aStart, aLength) + "\", " + aStart + ", "
                        + aLength + ")");
            }

            // Text directly inside a value element goes to the current value; text anywhere else
            // is tolerated only if it is whitespace, such as indentation between tags.
            if ("value".equals(iElementStack.getFirst())) {
                // add to ga value (for leaves)
                top().addToGsv(aText, aStart, aLength);
            } else {
                // error - unexpected cdata
                String lCdata = new String(aText, aStart, aLength);
                if (lCdata.trim().length() > 0) {
                    String lMsg = "Error parsing GDI: Unexpected CDATA "
                            + "in element " + iElementStack.getFirst() + ":\n" + lCdata;
                    sLogger.debug(lMsg + "\nThrowing exception now ...");
                    throw new BaseRuntimeException(lMsg);
                }
            }
        }

        /**
         * Whitespace the parser reports as ignorable is dropped, not added to any value.
         */
        public void ignorableWhitespace(char[] aText, int aStart, int aLength)
                throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "ignorableWhitespace(...)");
            }
        }

        public void processingInstruction(String aTarget, String aData)
                throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "processingInstruction(" + aTarget + ", "
                        + aData + ")");
            }
        }

        /**
         * The stacks are cleared before the result check, so the handler holds no parsing state
         * even when that check throws.
         */
        public void endDocument() throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("endDocument()");
            }
            // clear
            iElementStack = null;
            iParsingContexts = null;
            // check result
            if (iResult == null) {
                String lMsg = "Parsing generic data instance: no result!";
                sLogger.debug(lMsg + " => throwing exception ...");
                throw new BaseRuntimeException(lMsg);
            }
        }

        /**
         * This and the remaining ContentHandler callbacks only write trace output; locators,
         * prefix mappings and skipped entities do not affect the result.
         */
        public void setDocumentLocator(Locator aLocator) {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "setDocumentLocator(" + aLocator + ")");
            }
        }

        public void startPrefixMapping(String aPrefix, String aUri) throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "startPrefixMapping(" + aPrefix + ", " + aUri
                        + ")");
            }
        }

        public void endPrefixMapping(String aPrefix) throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "endPrefixMapping(" + aPrefix + ")");
            }
        }

        public void skippedEntity(String aName) throws SAXException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "skippedEntity(" + aName + ")");
            }
        }

    }

    /**
     * Minimal streaming XML emitter: startDocument must come first to bind the target Writer, and
     * elements are written without indentation or line breaks. The depth counter only feeds trace
     * output, so unbalanced start and end calls are not detected.
     */
    private static class XmlCharWriter {

        // ********************************************************************************
        // *** CONSTANT FIELDS ************************************************************
        // ********************************************************************************

        private static final Logger sLogger = Logger.getLogger(XmlCharWriter.class
                .getName());

        // ********************************************************************************
        // *** MEMBER VARIABLES AND METHODS THEREOF ***************************************
        // ********************************************************************************

        //
        // member variables
        //

        /** Enable logging at level FINEST (default disabled). */
        private boolean iLoggingFinestEnabled;

        /** Writer to write to. */
        private Writer iWriter;

        /** Encoding declared. */
        private String iEncoding;

        /**
         * Number of open elements, raised in startElement, lowered in endElement and reset to 0 by
         * startDocument.
         */
        private int iCurrentElementDepth;

        //
        // methods restricted to "current" position
        //

        private String cedPrefix() {
            return (iCurrentElementDepth == 0 ? "0 " : HelperFunctions.rightAlign(
                    iCurrentElementDepth, iCurrentElementDepth, '.')
                    + " ");
        }

        // ********************************************************************************
        // Life Cycle

        /**
         * Creates an XML writer for writing markup and character data to a character
         * stream.
         */
        public XmlCharWriter() {
            sLogger.debug("Instantiation of " + this);
            // init variables
            String lLoggingFinestEnabled = AIIProperties.getInstance().getProperty(
                    "util.hmi.core.gdi2.loggingfinestenabled", "false");
            iLoggingFinestEnabled = Boolean.valueOf(lLoggingFinestEnabled).booleanValue();
        }

        // ********************************************************************************

        public void startDocument(Writer aWriter, String aEncoding) throws IOException {
            iCurrentElementDepth = 0;
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("startDocument()");
            }
            // init variables
            iWriter = aWriter;
            // The encoding is only written into the declaration; nothing here checks that it
            // matches how the Writer turns characters into bytes.
            iEncoding = aEncoding;
            // print out xml declaration
            if (iEncoding == null) {
                // Without an encoding the declaration omits the encoding pseudo-attribute.
                iWriter.write("<?xml version=\"1.0\"?>\n");
            } else {
                iWriter.write("<?xml version=\"1.0\" encoding=\"" + iEncoding + "\" ?>\n");
            }
        }

        /**
         * Attribute values are escaped with StringUtil.escapeXMLChars but names are written as
         * given. Attributes appear in the map's iteration order; for the TreeMaps the callers
         * pass, an attribute element gets isleave, leave_encoding, leave_typeid, name and a value
         * element gets index, isnull.
         */
        public void startElement(String aLocalName, Map aAttributes) throws IOException {
            iCurrentElementDepth++;
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "startElement(..., " + aLocalName + ", ...)");
            }
            // write "<elementname"
            iWriter.write('<');
            iWriter.write(aLocalName);
            // add attributes
            if (aAttributes != null && aAttributes.size() > 0) {
                Iterator lEntryIter = aAttributes.entrySet().iterator();
                while (lEntryIter.hasNext()) {
                    Map.Entry lEntry = (Map.Entry) lEntryIter.next();
                    String lAttrName = (String) lEntry.getKey();
                    String lAttrValue = (String) lEntry.getValue();
                    iWriter.write(' ');
                    iWriter.write(lAttrName);
                    iWriter.write('=');
                    iWriter.write('"');
                    iWriter.write(StringUtil.escapeXMLChars(lAttrValue));
                    iWriter.write('"');
                }
            }
            // write >
            iWriter.write('>');
        }

        /**
         * The name is not checked against the open element, so callers must close elements in
         * reverse order of opening.
         */
        public void endElement(String aLocalName) throws IOException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "endElement(..., " + aLocalName + ", ...)");
            }
            // write "</elementname>"
            iWriter.write('<');
            iWriter.write('/');
            iWriter.write(aLocalName);
            iWriter.write('>');
            iCurrentElementDepth--;
        }

        /**
         * Writes the text unchanged; the caller must escape markup characters, as
         * writeGenericDataMultivalue does for string leaves.
         */
        public void characters(String aText) throws IOException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "characters(\"" + aText + ")");
            }
            iWriter.write(aText);
        }

        /**
         * Writes the given slice of the array unchanged, without escaping.
         */
        public void characters(char[] aText, int aStart, int aLength) throws IOException {
            // info
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug(cedPrefix() + "characters(\""
                        + new String(aText, aStart, aLength) + "\", " + aStart + ", "
                        + aLength + ")");
            }
            // characters
            iWriter.write(aText, aStart, aLength);
        }

        /**
         * Adds a final newline and drops the Writer reference without flushing or closing it, so
         * the caller keeps ownership of the stream.
         */
        public void endDocument() throws IOException {
            if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("endDocument()");
            }
            iWriter.write('\n');
            // clear variables
            iWriter = null;
            iEncoding = null;
        }

    }

    // ********************************************************************************
    // *** INTERFACE ******************************************************************
    // ********************************************************************************

    /**
     * Parses the textual representation of a generic data instance and creates the
     * corresponding java object.
     * 
     * @param aReader
     *            Character stream to read from.
     * @return Generic data instance read from the given input source.
     * @throws BaseRuntimeException
     *             Invalid textual representation.
     */
    private static GenericDataInstance readGdi(Reader aReader) {

        sLogger.debug("Reading GDI from char stream ...");

        // create SAX parser
        XMLReader lReader = getGdiXmlReader();
        // create GDI content handler
        GdiCharReader lGdiContentHandler = new GdiCharReader();
        // A new handler per call keeps parse state separate between calls; the result is read from
        // it once parse returns.
        lReader.setContentHandler(lGdiContentHandler);
        // parse XML input source
        try {
            // Wrapping the Reader as a character InputSource means the parser reads characters
            // directly and ignores any encoding named in the XML declaration.
            lReader.parse(new InputSource(aReader));
            sLogger.debug("Reading GDI ... DONE.");
        } catch (SAXParseException e) {
            // info
            String lMsg = "Reading GDI ... FAILED. Source is not well formed. "
                    + "SAXParseException at line " + e.getLineNumber() + ", column "
                    + e.getColumnNumber() + ". Details:\n"
                    + HelperFunctions.getThrowableAsString(e);
            // SAXParseException must be caught before its superclass SAXException, which is how
            // its line and column reach the message; this branch rethrows with the message only,
            // while the other two pass the exception itself.
            sLogger.debug(lMsg);
            // translate parsing error into an unchecked exception
            throw new BaseRuntimeException(lMsg);
        } catch (SAXException e) {
            // info
            String lMsg = "Reading GDI ... FAILED. SAXException:\n"
                    + HelperFunctions.getThrowableAsString(e);
            sLogger.debug(lMsg);
            // translate parsing error into an unchecked exception
            throw new BaseRuntimeException(e);
        } catch (IOException e) {
            // info
            String lMsg = "Reading GDI ... FAILED. IOException:\n"
                    + HelperFunctions.getThrowableAsString(e);
            sLogger.debug(lMsg);
            // translate parsing error into an unchecked exception
            throw new BaseRuntimeException(e);
        }
        // retrieve internal representation from GDI content handler
        GenericDataInstance lResult = lGdiContentHandler.getResult();
        // info
        if (sLogger.isLoggable(Level.FINEST)) {
            // At FINEST the result is serialised back to XML through gdiToString and truncated to
            // 4096 characters for the log, which costs a full write per read.
            String lResultAsString = GdiCharStreamer.gdiToString(lResult);
            sLogger.debug("Result is:\n"
                    + HelperFunctions.trunc(lResultAsString, 4096, true));
        }
        // fine
        return lResult;

    }

    /**
     * Writes the textual representation of the given generic data instance into the given
     * character stream.
     * 
     * @param aGdi
     *            Generic data instance to write.
     * @param aWriter
     *            Stream to write to.
     * @param aEncoding
     *            Character encoding to use.
     */
    private static void writeGdi(GenericDataInstance aGdi, Writer aWriter,
            String aEncoding) {
        // create and initialize Xml writer
        XmlCharWriter lWriter = new XmlCharWriter();
        // write the GDI
        try {
            // startDocument binds the writer and emits the declaration, so it must precede the
            // recursive write. Only IOException is translated here; BaseRuntimeException and
            // UnsupportedOperationException from deeper calls propagate unchanged and leave
            // partial output in the Writer.
            lWriter.startDocument(aWriter, aEncoding);
            writeGenericDataInstance(lWriter, aGdi);
            lWriter.endDocument();
        } catch (IOException e) {
            String lMsg = "writeGdi failed with IOException! Details:\n"
                    + HelperFunctions.getThrowableAsString(e);
            throw new BaseRuntimeException(lMsg);
        }
    }

    // ----------
    // *** convenience methods ***
    // ----------

    public static GenericDataInstance stringToGdi(String aSource) {
        sLogger.debug("stringToGdi ...");
        // Parses the whole string at once; checked SAX and I/O failures arrive as
        // BaseRuntimeException from readGdi.
        StringReader lReader = new StringReader(aSource);
        GenericDataInstance lGdi = readGdi(lReader);
        sLogger.debug("stringToGdi ... DONE.");
        return lGdi;
    }

    public static String gdiToString(GenericDataInstance aGdi) {
        sLogger.debug("gdiToString ...");
        StringWriter lWriter = new StringWriter();
        // UTF-8 only appears in the declaration; the output stays a Java string until the caller
        // encodes it.
        writeGdi(aGdi, lWriter, "UTF-8");
        sLogger.debug("gdiToString ... DONE.");
        return lWriter.getBuffer().toString();
    }

    // ********************************************************************************
    // *** HELPER METHODS *************************************************************
    // ********************************************************************************

    // ----------
    // *** work with SAX ***
    // ----------

    /**
     * Creates a SAX XML reader with a content handler for parsing generic data instances.
     * 
     * @return SAX XML reader for parsing generic data instances.
     */
    private static XMLReader getGdiXmlReader() {

        // Any exception while building the reader, such as a parser configuration failure, is
        // wrapped together with its cause in BaseRuntimeException.
        try {

            // info
            if (sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("Creating XMLReader for parsing GDIs ...");
            }

            // derive parser factory from default parser implementation
            SAXParserFactory lParserFactory = XMLServices.getParserFactory();

            // create parser
            SAXParser lParser = lParserFactory.newSAXParser();

            // derive SAX Xml reader interface
            XMLReader lReader = lParser.getXMLReader();

            // GDIs never need external entities or DTDs
            disableFeature(lReader, "http://xml.org/sax/features/external-general-entities");
            // External general and parameter entities and external DTD loading are switched off,
            // so the parse does not fetch resources outside the input. The DTD feature name is
            // parser specific, which is why disableFeature tolerates parsers that reject it.
            disableFeature(lReader, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(lReader,
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd");

            // info
            if (sLogger.isLoggable(Level.FINEST)) {
                sLogger.debug("Creating XMLReader for parsing GDIs ... DONE.");
            }

            // result
            return lReader;

        } catch (Exception e) {
            String lMsg = "Creating SAP XMLReader for parsing GDIs ... FAILED!";
            sLogger.debug(lMsg + " Exception: " + HelperFunctions.getThrowableAsString(e));
            throw new BaseRuntimeException(lMsg, e);
        }

    }

    /**
     * Switches off the given reader feature; features the parser does not know are
     * skipped.
     */
    private static void disableFeature(XMLReader aReader, String aFeature) {
        // SAXNotRecognizedException and SAXNotSupportedException are SAXException subclasses, so
        // either case is only logged and that feature keeps its previous setting.
        try {
            aReader.setFeature(aFeature, false);
        } catch (SAXException e) {
            sLogger.debug("Feature " + aFeature + " not supported by XMLReader.");
        }
    }

    // ----------

    private static void writeGenericDataInstance(XmlCharWriter aWriter,
            GenericDataInstance aGdi) throws IOException {
        // start element
        Map<String, String> lAttributes = new TreeMap<String, String>();
        // Elements are emitted with no whitespace between them, so reading the output back never
        // sends text outside value elements to the reader's character check.
        lAttributes.put("typeid", aGdi.getTypeId());
        aWriter.startElement("instance", lAttributes);
        // write attributes
        writeGenericDataAttributes(aWriter, aGdi.getAttributes());
        // end element
        aWriter.endElement("instance");
    }

    private static void writeGenericDataAttributes(XmlCharWriter aWriter,
            GenericAttributes aGas) throws IOException {
        // Attributes are written in the iteration order of the map returned by getAttributes; the
        // reader collects them into a HashMap keyed by name.
        Iterator lEntryIter = aGas.getAttributes().entrySet().iterator();
        // loop over attributes
        while (lEntryIter.hasNext()) {
            Map.Entry lEntry = (Map.Entry) lEntryIter.next();
            String lAttrName = (String) lEntry.getKey();
            GenericAttributeMultivalue lAttrValue = (GenericAttributeMultivalue) lEntry
                    .getValue();
            // start element "attribute"
            Map<String, String> lAttributes = new TreeMap<String, String>();
            lAttributes.put("name", lAttrName);
            // isleave is always written, while leave_typeid and leave_encoding only when non-null;
            // the reader restores string and none as defaults for leaves that lack them.
            lAttributes.put("isleave", String.valueOf(lAttrValue.getIsLeave()));
            if (lAttrValue.getLeaveTypeId() != null) {
                lAttributes.put("leave_typeid", lAttrValue.getLeaveTypeId());
            }
            if (lAttrValue.getLeaveEncoding() != null) {
                lAttributes.put("leave_encoding", lAttrValue.getLeaveEncoding());
            }
            aWriter.startElement("attribute", lAttributes);
            // write the values
            writeGenericDataMultivalue(aWriter, lAttrValue);
            // end element "attribute"
            aWriter.endElement("attribute");
        }
    }

    private static void writeGenericDataMultivalue(XmlCharWriter aWriter,
            GenericAttributeMultivalue aGam) throws IOException {
        // The value kind is decided once per attribute from its leave flag and type id. An unknown
        // leave type throws before any value element is written, although the caller has already
        // emitted the attribute start tag.
        final int VtGdi = 0;
        final int VtString = 1;
        final int VtInputStream = 2;
        final int VtByteArray = 3;

        String lLeaveTypeId = aGam.getLeaveTypeId();
        int lValueType = -1;
        if (!aGam.getIsLeave()) {
            lValueType = VtGdi;
        } else if ("string".equals(lLeaveTypeId)) {
            lValueType = VtString;
        } else if ("inputstream".equals(lLeaveTypeId)) {
            lValueType = VtInputStream;
        } else if ("bytearray".equals(lLeaveTypeId)) {
            lValueType = VtByteArray;
        } else {
            String lMsg = "writeGenericDataMultivalue: " + "leaveTypeId " + lLeaveTypeId
                    + " is not supported!";
            sLogger.debug(lMsg);
            throw new BaseRuntimeException(lMsg);
        }

        // One map is reused for every value element; both keys are overwritten on each iteration,
        // so no stale entries carry over.
        Map<String, String> lAttributes = new TreeMap<String, String>();
        // loop over the values
        for (int i = 0; i < aGam.getSize(); i++) {
            boolean lIsNull = aGam.getIsNull(i);
            // start value element
            lAttributes.put("index", String.valueOf(i));
            lAttributes.put("isnull", String.valueOf(lIsNull));
            aWriter.startElement("value", lAttributes);
            // write (non-null) value
            if (!lIsNull) {
                switch (lValueType) {
                case VtGdi: {
                    writeGenericDataInstance(aWriter, aGam.getGenericDataInstance(i));
                    break;
                }
                case VtString: {
                    // String leaves are escaped here because XmlCharWriter.characters writes text
                    // unchanged; an empty string gives an empty element with isnull false, which
                    // the reader turns back into an empty string.
                    String lEscaped = StringUtil.escapeXMLChars(aGam.getString(i));
                    aWriter.characters(lEscaped);
                    break;
                }
                // Input stream and byte array leaves are recognised but throw for non-null values;
                // their null values are still written, though the reader rejects these leave types
                // even for nulls.
                case VtInputStream: {
                    throw new UnsupportedOperationException(
                            "writeGenericDataMultivalue: InputStream not yet supported!");
                }
                case VtByteArray: {
                    throw new UnsupportedOperationException(
                            "writeGenericDataMultivalue: Byte[] not yet supported!");
                }
                default: {
                    throw new BaseRuntimeException(
                            "writeGenericDataMultivalue: Invalid internal state: lValueType="
                                    + lValueType);
                }
                }
            }
            // end value element
            aWriter.endElement("value");
        }
    }

}
