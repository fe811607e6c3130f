/*
 * Converts an XML document into plain-text records as SAX events arrive. The root element is
 * nesting level 1, each child of the root is a structure looked up by local name in the
 * configuration, and each child of a structure is one field whose text is handed to a
 * StructureWriter from StructureWriterFactory. startElement opens the structure writer or a field
 * buffer, characters fills the buffer, and endElement passes the field on or closes the structure.
 * The level counter and the element-name stack are shared by all three callbacks and rise and fall
 * in step with the parser's element events.
 */
package com.sap.aii.af.app.modules.conversion.xml2plain;

import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.StrictConversionConfiguration;
import com.sap.aii.af.app.modules.conversion.xml2plain.configuration.Structure;
import com.sap.aii.af.lib.trace.Trace;

import java.io.Writer;
import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StrictConversionSaxHandler extends DefaultHandler {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/StrictConversionSaxHandler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private StringBuffer currentField_; // the parsed characters can come in chunks; we accumulate them in this buffer
    private Structure structure_; // maintained as instance variable to help in constructing the exceptions
    private StructureWriter structureWriter_; // maintained as instance variable to help access the current structure
    private StrictConversionConfiguration cfg_;
    private Writer out_;
    /**
     * Depth of the innermost open element: 0 before the root and 1 inside the root, so for
     * <root><Rec><a> the field a is at level 3.
     */
    private int level_;
    /**
     * Set once any field of the current structure has been written; reset when each structure
     * starts and checked when it closes.
     */
    private boolean structureHadData_;
    /**
     * Local names from the root down to the current element, attached to every conversion error so
     * its message shows where in the document it arose.
     */
    private LinkedList<String> xmlStack_;
    private int recordCount_;

    // The element's nesting level:
    private static final int LEVEL_STRUCTURE = 2;
    private static final int LEVEL_STRUCTURE_ITEM = LEVEL_STRUCTURE + 1;

    /**
     * Constructor.
     * @param cfg  Configuration object.
     * @param out  Output sink.
     */
    protected StrictConversionSaxHandler(StrictConversionConfiguration cfg, Writer out) {
        super();
        this.cfg_ = cfg;
        this.out_ = out;
        this.xmlStack_ = new LinkedList<String>();
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        final String SIGNATURE = "startElement(String, String, String, Attributes)";
        TRACE.entering(SIGNATURE, new Object[] { uri, localName, qName, attributes });
        this.level_++;
        this.xmlStack_.addLast(localName);

        // Level 2 starts a new record; an unknown name aborts parsing before anything is written
        // for it.
        if (this.level_ == LEVEL_STRUCTURE) {
            this.structureHadData_ = false;
            this.structure_ = this.cfg_.getStructure(localName);
            if (this.structure_ == null) {
                StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(this.xmlStack_, "Invalid structure name encountered during conversion: " + localName));
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
            // The writer is kept until the structure's end tag, which calls endStructure and then
            // drops it.
            this.structureWriter_ = StructureWriterFactory.getStructureWriter(this.out_, this.structure_);
            try {
                this.structureWriter_.startStructure();
            } catch (ConversionException e) {
                TRACE.catching(SIGNATURE, e);
                e.setConversionStack(this.xmlStack_);
                StrictConversionSaxException sce = new StrictConversionSaxException(e);
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
        } else if (this.level_ == LEVEL_STRUCTURE_ITEM) {
            // start collecting character data
            this.currentField_ = new StringBuffer();
        } else if (this.level_ > LEVEL_STRUCTURE_ITEM) {
            StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(xmlStack_, "The element nesting level for the structure " + this.structure_.getName() + " is too deep (reference: " + LEVEL_STRUCTURE_ITEM + " levels, found: " + this.level_ + " levels)"));
            TRACE.throwing(SIGNATURE, sce);
            throw sce;
        }
        TRACE.exiting(SIGNATURE);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        final String SIGNATURE = "endElement(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { uri, localName, qName });
        // The end tag is handled before the stack is popped, so the element path in an error still
        // ends with the closing element.
        if (this.level_ == LEVEL_STRUCTURE_ITEM) {
            try {
                // For <a>x</a> the buffer holds "x", which becomes the writer's next element, so
                // fields reach the writer in document order.
                this.structureWriter_.writeNextElement(this.currentField_.toString());
                this.currentField_ = null;
                this.structureHadData_ = true;
            } catch (ConversionException e) {
                TRACE.catching(SIGNATURE, e);
                e.setConversionStack(this.xmlStack_);
                StrictConversionSaxException sce = new StrictConversionSaxException(e);
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
        } else if (this.level_ == LEVEL_STRUCTURE) {
            // A structure with no field children, such as <Rec/>, is an error rather than an empty
            // record.
            if (!this.structureHadData_) {
                StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(this.xmlStack_, "The structure " + this.structure_.getName() + " did not contain any of the configured child elements"));
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
            try {
                this.structureWriter_.endStructure();
            } catch (ConversionException e) {
                TRACE.catching(SIGNATURE, e);
                e.setConversionStack(this.xmlStack_);
                StrictConversionSaxException sce = new StrictConversionSaxException(e);
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
            this.structureWriter_ = null;
            // Counts only structures whose endStructure call succeeded.
            this.recordCount_++;
        }
        this.xmlStack_.removeLast();
        this.level_--;
        TRACE.exiting(SIGNATURE);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        final String SIGNATURE = "characters(char[], int, int)";
        if (TRACE.beLogged(0)) {
            TRACE.entering(SIGNATURE, new Object[] { new String(ch, start, length) });
        }
        // Text outside a field, whether in the root or between structures or fields, may only be
        // whitespace such as indentation; any other character fails the conversion.
        if (this.level_ != LEVEL_STRUCTURE_ITEM) {
            boolean nonWhitespaceFound = false;
            for (int ii = start; ii < start + length; ii++) {
                if (!Character.isWhitespace(ch[ii])) {
                    nonWhitespaceFound = true;
                    break;
                }
            }
            if (nonWhitespaceFound) {
                StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(this.xmlStack_, "No data is allowed on this structure level (" + this.level_ + ")"));
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
        } else {
            // we're at the item level; accumulate data
            this.currentField_.append(ch, start, length);
        }
        if (TRACE.beLogged(0)) {
            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * Whitespace that the parser reports as ignorable is dropped here, so it never reaches the
     * level check in characters.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // Ignore ignorable whitespace
    }

    /**
     * @return  The number of processed records (read: structure elements) so far.
     */
    protected int getRecordCount() {
        // Incremented by endElement each time a structure is completed.
        return this.recordCount_;
    }
}
