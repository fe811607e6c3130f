/*
 * Converts only the first structure of an XML document, writing the local names of its child
 * elements rather than their text, as for a line of column names. startElement looks up the
 * structure at nesting level 2 and starts a StructureWriter, and each level-3 element passes its
 * own name to that writer. The first end tag at level 2 closes the structure and throws
 * TerminateSaxParsingException to stop the parser. Text content is not handled here, so the
 * inherited characters callback lets it pass without effect.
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

public class StrictConversionSaxHeaderHandler extends DefaultHandler {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/conversion/xml2plain/StrictConversionSaxHeaderHandler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private Structure structure_; // maintained as instance variable to help in constructing the exceptions
    private StrictConversionConfiguration cfg_;
    private Writer out_;
    private StructureWriter structureWriter_;
    private LinkedList<String> xmlStack_;
    /**
     * Depth of the innermost open element, with the root at 1, structures at 2 and their fields at
     * 3.
     */
    private int level_;

    // The element's nesting level:
    private static final int LEVEL_STRUCTURE = 2;
    private static final int LEVEL_STRUCTURE_ITEM = LEVEL_STRUCTURE + 1;

    /**
     * Constructor.
     * @param cfg  Configuration object.
     * @param out  Output sink.
     */
    protected StrictConversionSaxHeaderHandler(StrictConversionConfiguration cfg, Writer out) {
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

        // Only the first child of the root is ever reached here, because parsing stops at its end
        // tag.
        if (this.level_ == LEVEL_STRUCTURE) {
            this.structure_ = this.cfg_.getStructure(localName);
            if (this.structure_ == null) {
                StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(this.xmlStack_, "Invalid structure name encountered during conversion: " + localName));
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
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
            // write element name
            try {
                // For <Rec><a>1</a><b>2</b></Rec> the writer receives "a" then "b"; the values 1
                // and 2 are never written.
                this.structureWriter_.writeNextElement(localName);
            } catch (ConversionException e) {
                TRACE.catching(SIGNATURE, e);
                e.setConversionStack(this.xmlStack_);
                StrictConversionSaxException sce = new StrictConversionSaxException(e);
                TRACE.throwing(SIGNATURE, sce);
                throw sce;
            }
        } else if (this.level_ > LEVEL_STRUCTURE_ITEM) {
            // Fields may not contain child elements; structure_ is set here because level 2 had to
            // be passed first.
            StrictConversionSaxException sce = new StrictConversionSaxException(new ConversionException(xmlStack_, "The element nesting level for the structure " + this.structure_.getName() + " is too deep (reference: " + LEVEL_STRUCTURE_ITEM + " levels, found: " + this.level_ + " levels)"));
            TRACE.throwing(SIGNATURE, sce);
            throw sce;
        }
        TRACE.exiting(SIGNATURE);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        final String SIGNATURE = "endElement(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { uri, localName, qName });
        // Only a structure end tag has work to do; a field end tag just pops the stack, since its
        // name was already written at the start tag.
        if (this.level_ == LEVEL_STRUCTURE) {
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
            // Since only the header is of interest here, we stop parsing from here onwards:
            TRACE.debugT(SIGNATURE, "Interrupting SAX parsing...");
            // Throwing from the callback halts the SAX parser mid-document; the stack pop and
            // level decrement below are skipped, so the handler is left at level 2.
            TerminateSaxParsingException e = new TerminateSaxParsingException();
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // Reached only for the root and field end tags.
        this.xmlStack_.removeLast();
        this.level_--;
        TRACE.exiting(SIGNATURE);
    }
}
