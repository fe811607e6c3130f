/*
 * Searches a raw XML byte array for the element whose path of local names, counted from the root,
 * equals a given XPath, without building a document tree. The constructor stores the bytes and the
 * XPath. parse skips leading whitespace and the prolog, then walks the markup, skipping comments,
 * CDATA sections and processing instructions and handing each tag to parseElement. parseElement
 * keeps a stack of open element local names and a depth counter and checks them against the XPath
 * through validateXPath. Matches are reported as byte offsets through the getters, next resumes
 * the same cursor with a new XPath, and getAttributeMap separately parses the attributes of one
 * tag's bytes.
 */
package com.sap.aii.security.lib.xml;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An instance holds one forward cursor and one element stack over a single byte array, so
 * successive parse and next calls continue where the last one stopped and can never move
 * backwards.
 */
public class XPathParser {

    private static final Location LOCATION = Location.getLocation(XPathParser.class);
    final static Category CATEGORY = Categories.SECURITY_ROOT;
    /**
     * These four bytes are the only whitespace recognised anywhere in the class, both between
     * constructs and inside tags.
     */
    private final static byte SPACE = (byte) '\u0020';
    private final static byte TAB   = (byte) '\t';
    private final static byte CR    = (byte) '\r';
    private final static byte LF    = (byte) '\n';
    private final static byte LT    = (byte) '<';
    private final static byte GT    = (byte) '>';
    private final static byte QUESTION_MARK    = (byte) '?';
    private final static byte EXCLAMATION_MARK = (byte) '!';
    private final static byte MINUS = (byte) '-';
    private final static byte BRACKET_CLOSING = (byte) ']';
    private final static byte BRACKET_OPENING = (byte) '[';
    private final static byte SLASH = (byte) '/';
    private final static byte BACKSLASH = (byte) '\\';
    private final static byte EQ = (byte) '=';
    private final static byte DOUBLE_QUOTE = (byte) '\"';
    private final static byte QUOTE = (byte) '\'';
    /**
     * Markup is recognised by comparing raw bytes against these patterns with Arrays.equals. Each
     * multi-character construct is therefore found only when the document's encoding stores these
     * ASCII characters as single bytes, as UTF-8 and ISO-8859-1 do.
     */
    private final static byte[] XMLDECLSTART = { LT, QUESTION_MARK, (byte)'x', (byte)'m', (byte)'l' };
    private final static byte[] XMLDECLEND   = { QUESTION_MARK, GT };
    private final static byte[] COMMENTSTART = { LT, EXCLAMATION_MARK, MINUS, MINUS };
    private final static byte[] COMMENTEND = { MINUS, MINUS, GT };
    /**
     * Nine bytes long; it is tested before the generic element branch so that a CDATA section's
     * brackets and content are never read as a tag.
     */
    private final static byte[] CDSTART = { LT, EXCLAMATION_MARK, BRACKET_OPENING,
                                               (byte)'C', (byte)'D', (byte)'A', (byte)'T', (byte)'A', BRACKET_OPENING };
    private final static byte[] CDEND = { BRACKET_CLOSING, BRACKET_CLOSING, GT };
    private final static byte[] PISTART = { LT, QUESTION_MARK };
    private final static byte[] PIEND   = { QUESTION_MARK, GT };
    private final static byte[] DOCTYPESTART = { LT, EXCLAMATION_MARK, (byte)'D', (byte)'O', (byte)'C',
                                                 (byte)'T', (byte)'Y', (byte)'P', (byte)'E' };
    /**
     * Only two bytes, so it also matches the start of a comment; callers must test COMMENTSTART
     * first.
     */
    private final static byte[] DECLSTART = { LT, EXCLAMATION_MARK };

    /**
     * Held by reference; all offsets reported by the getters index into this array.
     */
    private byte[] aByte = null;
    private String encoding = null;
    private XPath xPath = null;

    /**
     * Number of start tags seen but not yet closed. Empty element tags raise and lower it within
     * one call, and validateXPath requires it to equal the XPath length.
     */
    private int level    = 0;

    /**
     * Shared cursor for every parse method; each skip method leaves it on the closing '>' of the
     * construct it consumed, and the caller's loop steps past it.
     */
    private int pos = 0;

    /**
     * Copy of the XML declaration from '<' through '>' inclusive; stays null when the prolog has
     * none.
     */
    private byte[] aXMLDecl = null;
    private int start_XMLDecl = 0;
    private int end_XMLDecl   = 0;

    /**
     * Byte offsets of the matched start tag and end tag: start values point at '<', end values at
     * the closing '>'.
     */
    private int start_STag = 0;
    private int end_STag   = 0;
    private int start_ETag = 0;
    private int end_ETag   = 0;

    private boolean isEmptyElemTag     = false;

    /**
     * Stack of byte arrays holding the local names of open elements, root first; its size moves in
     * step with level.
     */
    private Vector vElementPath = new Vector();

    /**
     * The XPath's steps as strings, encoded to bytes with the instance encoding each time a path
     * is compared.
     */
    private String[] aElement = null;

    /**
     * stopAtSTag true ends the search at a matching start tag; false records the start tag and
     * continues to its matching end tag. extractContent only has an effect in the latter case.
     */
    private boolean stopAtSTag       = true;
    private boolean extractContent   = false;

    /**
     * Bytes strictly between the matched start tag and end tag; set only when an end tag matches
     * while extractContent is true.
     */
    private byte[] content = null;

    /**
     * Throws IOException for a null array or XPath. Nothing is parsed here; the encoding is used
     * both to encode XPath steps and to decode attribute bytes to strings.
     */
    public XPathParser( final byte[] aByte,
                        final String encoding,
                        final XPath xPath ) throws IOException {
        final String METHOD = "XPathParser: XPathParser( byte[], String, XPath )";
        if ( LOCATION.beDebug() ) {
            LOCATION.debugT(CATEGORY, "XPathParser." + METHOD,
                            "Entered with encoding: {0}; XPath: {1}.",
                            new Object[] { encoding, xPath });
        }
        if ( null == aByte ) {
            throw new IOException( "The entered byte array is NULL!" );
        }
        if ( null == xPath ) {
            throw new IOException( "The entered XPath is NULL!" );
        }
        this.aByte = aByte;
        // A null encoding falls back to UTF-8.
        if ( null == encoding ) {
            this.encoding =  "UTF-8";
        }
        else {
            this.encoding = encoding;
        }
        this.xPath = xPath;
        this.aElement = xPath.getElements();
    }

    /**
     * Returns true as soon as a tag matches under the given flags, leaving the cursor on that
     * tag's '>'; returns false when the array ends first.
     */
    public boolean parse( final boolean stopAtSTag,
                          final boolean extractContent ) throws IOException {
        this.stopAtSTag     = stopAtSTag;
        this.extractContent = extractContent;
        // skip whitespaces (SPACE, TAB, CR, LF)
        while ( pos < aByte.length
                && ( aByte[pos] == SPACE
                     || aByte[pos] == CR
                     || aByte[pos] == LF
                     || aByte[pos] == TAB ) ) {
            ++pos;
        }

        // Consumes the XML declaration, DOCTYPE, comments and processing instructions, and stops
        // with pos on the '<' of the first tag that is none of these.
        parseProlog();

        while ( pos < aByte.length ) {
            if ( aByte[pos] == LT ) {
                // The strict length test guarantees that every byte read for the pattern exists;
                // comment and CDATA are tested before the element branch because both also begin
                // with '<'.
                if ( ( ( pos + COMMENTSTART.length )  < aByte.length )
                       && Arrays.equals( COMMENTSTART, new byte[] { aByte[pos], aByte[pos+1],
                                                                    aByte[pos+2], aByte[pos+3] } ) ) { // comment
                    parseComment();
                }
                else if ( ( ( pos + CDSTART.length ) < aByte.length )
                          && Arrays.equals( CDSTART, new byte[] { aByte[pos], aByte[pos+1],
                                                                  aByte[pos+2],  aByte[pos+3],
                                                                  aByte[pos+4],  aByte[pos+5],
                                                                  aByte[pos+6], aByte[pos+7], aByte[pos+8] } ) ) { // CDATA
                    parseCDATASection();
                }
                else if ( ( ( pos + PISTART.length ) < aByte.length )
                          && Arrays.equals( PISTART, new byte[] { aByte[pos], aByte[pos+1] } ) ) { // PI
                    parseProcessingInstruction();
                }
                else if ( ( pos + 2 ) < aByte.length ) {
                    if ( LT == aByte[pos] ) { // element
                        final boolean isValid = parseElement();
                        if ( isValid ) {
                            // Returning here skips the increment below, so pos still rests on the
                            // matched tag's '>' and a following next call resumes right after it.
                            return true;
                        }
                    }
                }
            }
            // Steps off the '>' left by a skipped construct or an unmatched tag, or past any text
            // byte.
            ++pos;
        }
        return false;
    }

    /**
     * Continues from the current cursor, depth and element stack with a new XPath. A typical
     * sequence is parse with stopAtSTag true to locate a start tag, then next with the same XPath,
     * stopAtSTag false and extractContent true to reach its end tag and content.
     */
    public boolean next( final XPath xPath,
                         final boolean stopAtSTag,
                         final boolean extractContent ) throws IOException {
        final String METHOD = "XPathParser: next( XPath )";
        if ( LOCATION.beDebug() ) {
            LOCATION.debugT(CATEGORY, "XPathParser." + METHOD,
                            "Entered with XPath: {0}.",
                            new Object[] { xPath });
        }
        if ( null == xPath ) {
            throw new IOException("The entered XPath is NULL!");
        }
        // reset the search state; the current position and level are kept
        final int last_end_STag = this.end_STag;
        this.init();
        this.end_STag = last_end_STag;
        this.xPath = xPath;
        this.aElement = xPath.getElements();
        return this.parse( stopAtSTag, extractContent );
    }

    public int getStartSTag() {
        return start_STag;
    }

    public int getEndSTag() {
        return end_STag;
    }

    public int getStartETag() {
        return start_ETag;
    }

    public int getEndETag() {
        return end_ETag;
    }

    public boolean isEmptyElemTag() {
        return isEmptyElemTag;
    }

    public byte[] getElementContent() {
        return content;
    }

    public byte[] getXMLDecl() {
        return aXMLDecl;
    }

    /**
     * Scans one tag from its '<' to its '>' and updates the element stack. It returns true only
     * when the tag matches the XPath under the current flags and stores that tag's offsets in the
     * fields.
     */
    private boolean parseElement() throws IOException {
        boolean space    = false;
        boolean endOfEName = false;
        boolean endOfTag   = false;
        boolean eTag = false;
        int elENamePos = 0;
        // start position of the start-tag/end-tag
        int temp_start_ETag = 0;
        int temp_start_STag = 0;

        // A '/' right after '<' marks an end tag; the unused start variable stays 0.
        if ( SLASH == aByte[pos+1] ) { // end-tag
            temp_start_ETag = pos;
            eTag = true;
        }
        else { // start-tag
            temp_start_STag = pos;
        }

        // search through the whole tag and collect all information
        while ( pos < aByte.length && ! endOfTag ) {
            if ( ! endOfEName ) {
                // check for the end of the element QName
                switch ( aByte[pos] ) {
                    // SPACE | TAB | CR | LF
                    case TAB:
                    case LF:
                    case CR:
                    case SPACE:
                        endOfEName = true;
                        space = true;
                        // elENamePos is the first whitespace or '>' after '<', so the bytes
                        // between '<' and it form the qualified name.
                        elENamePos = pos;
                        break;

                    case GT:
                        endOfEName = true;
                        elENamePos = pos;
                        break;
                }
            }
            if ( ! endOfTag ) {
                // check for the end of the tag
                switch ( aByte[pos] ) {
                    // >
                    case GT:
                        endOfTag = true;
                        break;
                    default:
                        ++pos;
                }
            }
        }

        // copy Qualified name
        byte[] aCopy = null;

        // A '/' just before '>' means an empty element tag: its name is pushed, compared and
        // popped at once, so depth and stack are unchanged afterwards.
        if ( SLASH == aByte[pos-1] ) {// end of empty element tag

            // increase level
            ++level;

            if ( space ) {
                // With attributes the name ends at whitespace: for "<a x='1'/>" at offset 0,
                // elENamePos is 2 and the name length is 2-0-1=1, giving "a".
                aCopy = new byte[ elENamePos - temp_start_STag - 1 ];
                System.arraycopy( aByte, temp_start_STag + 1, aCopy, 0, elENamePos - temp_start_STag - 1 );
            }
            else {
                // Without whitespace the name ends at '>', preceded by '/': for "<a/>" at offset
                // 0, elENamePos is 3 and the length is 3-0-2=1, giving "a".
                aCopy = new byte[ elENamePos - temp_start_STag - 2 ];
                System.arraycopy( aByte, temp_start_STag + 1, aCopy, 0, elENamePos - temp_start_STag - 2 );
            }
            byte[] aElement = getLocalPart(aCopy);
            vElementPath.add(aElement);

            // compare the XPaths
            boolean isValid = validateXPath();

            // decrease level
            --level;
            vElementPath.remove(level);

            if ( isValid ) { // the actual tag matches the XPath
                this.start_STag     = temp_start_STag;
                this.end_STag = pos;
                this.isEmptyElemTag = true;
                return true;
            }
            else { // invalid => continue searching
                return false;
            }
        }
        else if ( eTag ) { // found end-tag

            // get the Qualified name, skipping the leading "</"
            aCopy = new byte[ elENamePos - temp_start_ETag - 2 ];
            System.arraycopy( aByte, temp_start_ETag + 2, aCopy, 0, elENamePos - temp_start_ETag - 2 );

            // compare the XPaths
            boolean isValid = validateXPath();

            // decrease level
            --level;
            vElementPath.remove(level);

            // the actual tag matches the XPath
            if (  isValid ) {
                // Content uses end_STag, which must come from this element's start tag, recorded
                // either earlier in this call or by the previous call and kept by next.
                if ( ! stopAtSTag ) { // store the end-tag
                    this.start_ETag     = temp_start_ETag;
                    this.end_ETag = pos;
                    this.isEmptyElemTag = false;
                    // set element content
                    if ( extractContent ) {
                        // For "<a>hi</a>" at offset 0, end_STag is 2 and start_ETag is 5, so the
                        // length is 5-2-1=2 copied from offset 3, giving "hi".
                        this.content = new byte[ this.start_ETag - this.end_STag - 1 ];
                        System.arraycopy( aByte, this.end_STag + 1, this.content,
                                          0, this.start_ETag - this.end_STag - 1 );
                    }
                    return true;
                }
                else { // do not store the end-tag
                    // With stopAtSTag true, matching end tags are passed over; only start tags and
                    // empty element tags end the search.
                    return false;
                }
            }
            else { // the actual tag does not match => continue searching
                return false;
            }
        } // /if eTag
        else { // start-tag
            // increase level
            ++level;

            // get the Qualified name
            aCopy = new byte[ elENamePos - temp_start_STag - 1 ];
            System.arraycopy( aByte, temp_start_STag + 1, aCopy, 0, elENamePos - temp_start_STag - 1 );
            byte[] aElement = getLocalPart(aCopy);
            vElementPath.add(aElement);


            if ( validateXPath() ) {
                this.start_STag      = temp_start_STag;
                this.end_STag        = pos;
                this.isEmptyElemTag  = false;
                if ( stopAtSTag ) { // stop at start-tag
                    return true;
                    // from here onwards the caller must take care of the level
                }
                else { // remove start-tag
                    // Offsets of the matching start tag are kept so that the later matching end
                    // tag can cut the content between them.
                    return false;
                }
            }
            else {
                return false;
            }
        }
    }

    /**
     * Walks the prolog. Bytes other than '<' are stepped over, and the loop ends either at the
     * first ordinary tag or at the end of the array.
     */
    private void parseProlog() {
        while ( pos < aByte.length ) {
            if ( aByte[pos] == LT ) {
                // The XML declaration is tested before the generic processing instruction because
                // "<?xml" also begins with "<?".
                if ( ( ( pos + XMLDECLSTART.length ) < aByte.length )
                     && Arrays.equals( XMLDECLSTART,
                                       new byte[] { aByte[pos], aByte[pos+1],
                                                    aByte[pos+2], aByte[pos+3],
                                                    aByte[pos+4] } ) ) { // XML Declaration
                    parseXMLDecl();
                }
                else if ( ( ( pos + COMMENTSTART.length )  < aByte.length )
                          && Arrays.equals( COMMENTSTART, new byte[] { aByte[pos], aByte[pos+1],
                                                                       aByte[pos+2], aByte[pos+3] } ) ) { // comment
                    parseComment();
                }
                else if ( ( ( pos + DOCTYPESTART.length ) < aByte.length )
                          && Arrays.equals( DOCTYPESTART, new byte[] { aByte[pos], aByte[pos+1],
                                                                       aByte[pos+2],  aByte[pos+3],
                                                                       aByte[pos+4],  aByte[pos+5],
                                                                       aByte[pos+6],  aByte[pos+7],
                                                                       aByte[pos+8] } ) ) { // DTD - Document Type Declaration
                    parseDoctypeDecl();
                }
                else if ( ( ( pos + PISTART.length ) < aByte.length )
                          && Arrays.equals( PISTART, new byte[] { aByte[pos],
                                                                  aByte[pos+1] } ) ) { // PI
                    parseProcessingInstruction();
                }
                else {
                    // pos is left on the root element's '<' so that parse's main loop hands it to
                    // parseElement.
                    break; // end of the prolog: start of the root element found
                }
            }
            ++pos;
        }
    }

    /**
     * Skips a DOCTYPE declaration with any internal subset, ending on the first '>' that is not
     * consumed by a nested comment, declaration or processing instruction.
     */
    private void parseDoctypeDecl() {
        // skip DOCTYPESTART
        pos += DOCTYPESTART.length;
        // parse through the whole DocTypeDecl
        while ( pos < aByte.length ) {
            if ( aByte[pos] == LT ) { // tag
                if ( ( ( pos + COMMENTSTART.length )  < aByte.length )
                     && Arrays.equals( COMMENTSTART, new byte[] { aByte[pos], aByte[pos+1],
                                                                  aByte[pos+2], aByte[pos+3] } ) ) { // comment
                    parseComment();
                }
                else if ( ( ( pos + DECLSTART.length ) < aByte.length )
                          && Arrays.equals( DECLSTART, new byte[] { aByte[pos], aByte[pos+1] } ) ) { // markup declaration (!element, !entity, !notation)
                    parseDeclaration();
                }
                else if ( ( ( pos + PISTART.length ) < aByte.length )
                          && Arrays.equals( PISTART, new byte[] { aByte[pos],
                                                                  aByte[pos+1] } ) ) { // PI
                    parseProcessingInstruction();
                }
            }
            else if ( aByte[pos] == GT ) { // end of DTD
                break;
            }
            ++pos;
        }
    }

    /**
     * Records the XML declaration. For "<?xml version='1.0'?>" at offset 0, the end "?>" is found
     * with pos 20, and 20-0+1=21 bytes are copied, ending with pos on '>'.
     */
    private void parseXMLDecl() {
        start_XMLDecl = pos;
        pos += XMLDECLSTART.length; // skip tag
        // search end of XMLDecl
        while ( pos < aByte.length ) {
            if ( Arrays.equals( XMLDECLEND, new byte[] { aByte[pos-1], aByte[pos] } ) ) {
                this.end_XMLDecl = pos;
                // store whole XMLDecl as aXMLDecl
                aXMLDecl = new byte[this.end_XMLDecl-this.start_XMLDecl+1];
                System.arraycopy( aByte, this.start_XMLDecl,
                                  aXMLDecl, 0,
                                  this.end_XMLDecl-this.start_XMLDecl+1 );
                break; // found the end of XML declaration
            }
            ++pos;
        }
    }

    /**
     * Skips a markup declaration to its next '>', leaving pos there; quoted '>' characters are not
     * treated specially.
     */
    private void parseDeclaration() {
        // skip DECLSTART
        pos += DECLSTART.length;
        while ( pos < aByte.length
                && ( aByte[pos] != GT ) ) { // search for the end of the markup declaration
            ++pos;
        }
    }

    /**
     * Stops with pos on the '>' of the first "-->" after the opening, or at the array length.
     */
    private void parseComment() {
        // skip COMMENTSTART
        pos += COMMENTSTART.length;
        // find next "-->"
        while ( pos < aByte.length
                && ( aByte[pos] != GT
                     || ! Arrays.equals( COMMENTEND, new byte[] { aByte[pos-2], aByte[pos-1], aByte[pos] } ) ) ) { // check for the 3 parts of the comment end tag
            ++pos;
        }
    }

    /**
     * Stops with pos on the '>' of the first "]]>", so any '<' inside the section is never
     * examined as markup.
     */
    private void parseCDATASection() {
        // skip CDSTART
        pos += CDSTART.length;
        // find next "]]>"
        while ( pos < aByte.length
                && ( aByte[pos] != GT
                     || ! Arrays.equals( CDEND, new byte[] { aByte[pos-2], aByte[pos-1], aByte[pos] } ) ) ) { // check for the 3 parts of CD end tag
            ++pos;
        }
    }

    /**
     * Stops with pos on the '>' of the first "?>" after the opening "<?".
     */
    private void parseProcessingInstruction() {
        // skip PISTART
        pos += PISTART.length;
        // find next "?>"
        while ( pos < aByte.length
                && ( aByte[pos] != GT
                     || ! Arrays.equals( PIEND, new byte[] { aByte[pos-1], aByte[pos] } ) ) ) { // check for the end of the PI tag
            ++pos;
        }
    }

    /**
     * A match needs both the stack size and the depth to equal the XPath length, then every step
     * encoded in the instance encoding to equal the local name at the same depth; the comparison
     * runs from the deepest level back to the root.
     */
    private boolean validateXPath() throws IOException {
        boolean valid = false;
        if ( ( xPath.getXPathLength() == vElementPath.size() )
             && xPath.getXPathLength() == level ) {
            valid = true;
            // compare in backward direction the path elements with local parts of qnames
            for ( int i = 0; i < aElement.length; i++ ) {
                // check correctness of the actual path element
                if ( ! Arrays.equals( aElement[xPath.getXPathLength()-i-1].getBytes(encoding), (byte[])vElementPath.get(xPath.getXPathLength()-i-1) ) ) {
                    valid = false;
                    break;
                }
            }
        }
        return valid;
    }

    /**
     * Returns the bytes after the first ':' or the same array when there is none, so for "ns:Body"
     * the colon sits at index 2 and 7-3=4 bytes give "Body". A null name gives null.
     */
    private static byte[] getLocalPart( final byte[] aQName ) {
        int i = 0;
        final byte colon = (byte) ':';
        byte[] aLocalPart = null;

        if ( null != aQName ) {
            while ( i < aQName.length
                    && aQName[i] != colon ) {
                ++i;
            }
            if ( i < aQName.length ) {
                aLocalPart = new byte[ aQName.length - (i + 1) ];
                System.arraycopy( aQName, i + 1, aLocalPart, 0, aQName.length - (i + 1) );
            }
            else { // no prefix: the QName is the local part
                aLocalPart = aQName;
            }
        }
        return aLocalPart;
    }

    /**
     * Parses the attributes of the single tag in the given array, independently of the search
     * state except for the encoding. Returns null for an end tag or a tag without attributes,
     * otherwise a map from name to value, as strings or as raw byte arrays depending on asBytes.
     */
    public Map getAttributeMap( final byte[] aByte,
                                final boolean asBytes,
                                final boolean asLocalPart ) throws IOException {
        if ( null == aByte ) {
            return null;
        }

        Map map = null;

        // A local cursor shadows the field, so reading attributes never moves the document cursor.
        int pos = 0;
        // skip whitespaces (SPACE, TAB, CR, LF)
        while ( aByte[pos] == SPACE
                || aByte[pos] == CR
                || aByte[pos] == LF
                || aByte[pos] == TAB ) {
            if ( pos < aByte.length ) {
                ++pos;
            }
        }

        // A '<' followed by '/' marks an end tag, which cannot carry attributes.
        if ( ( LT == aByte[pos]
               && pos < aByte.length
               && SLASH == aByte[pos+1] ) ) {
            // allow 'attributes' only within a start-tag or a empty element tag and not within an end-tag
            return null;
        }

        // temporary Map object to store the elements found during processing
        final Map _map = new HashMap();

        boolean endOfEName = false;
        int elENamePos = 0;
        // search through the element QName
        while ( pos < aByte.length ) {
            if ( ! endOfEName ) {
                // check for the end of the element QName
                switch ( aByte[pos] ) {
                    // SPACE | TAB | CR | LF
                    case TAB:
                    case LF:
                    case CR:
                    case SPACE:
                        endOfEName = true;
                        elENamePos = pos;
                        break;

                    case GT:
                        endOfEName = true;
                        elENamePos = pos;
                        break;

                    default:
                        ++pos;
                }
            }
            if ( endOfEName ) {
                break;
            }
        }
        // skip whitespaces (SPACE, TAB, CR, LF)
        while ( aByte[pos] == SPACE
                || aByte[pos] == CR
                || aByte[pos] == LF
                || aByte[pos] == TAB ) {
            if ( pos < aByte.length ) {
                ++pos;
            }
        }

        // Directly after the name, '>' or "/>" means the tag carries no attributes.
        if ( GT == aByte[pos] ) { // start/end-tag without attribute
            return null;
        }
        else if ( SLASH == aByte[pos] ) { // empty element tag
            if ( pos < aByte.length ) {
                pos++;
            }
            if ( GT == aByte[pos] ) { // empty element tag without attribute
                return null;
            }
        }

        // continue parsing through attribute part of the tag
        boolean endOfTag = false;
        while ( pos < aByte.length ) {

            if ( endOfTag ) {
                break;
            }

            // skip whitespaces (SPACE, TAB, CR, LF)
            while ( aByte[pos] == SPACE
                    || aByte[pos] == CR
                    || aByte[pos] == LF
                    || aByte[pos] == TAB ) {
                if ( pos < aByte.length ) {
                    ++pos;
                }
            }

            // parse attributes
            pos = parseAttribute( aByte, pos, _map, asLocalPart );
            if ( pos >= aByte.length ) {
                break;
            }

            // skip whitespaces (SPACE, TAB, CR, LF)
            while ( aByte[pos] == SPACE
                    || aByte[pos] == CR
                    || aByte[pos] == LF
                    || aByte[pos] == TAB ) {
                if ( pos < aByte.length ) {
                    ++pos;
                }
            }

            // check for end of attribute part of the tag
            if ( GT == aByte[pos] ) { // end of start-tag
                endOfTag = true;
            }
            else if ( SLASH == aByte[pos] ) { // empty element tag without more attributes
                if ( pos < aByte.length ) {
                    pos++;
                }
                if ( GT == aByte[pos] ) { // end of empty element tag
                    endOfTag = true;
                }
            }
        }

        // Converts the byte-array pairs to strings with the instance encoding; values keep entity
        // references as written because no decoding happens.
        if ( ! asBytes ) {
            // create a new Map with attribute name and value as String
            final Set set = _map.keySet();
            final Object[] aObject = set.toArray();
            if ( null == aObject ) {
                return null;
            }
            if ( aObject.length == 0 ) {
                return null;
            }
            else {
                map = new HashMap();
                for ( int i = 0; i < aObject.length; i++ ) {
                    byte[] _key = (byte[])aObject[i];
                    byte[] _value = (byte[])_map.get( _key );
                    // Equal names give equal String keys here, so when one tag repeats an
                    // attribute name only one of its values survives.
                    map.put( new String( _key, this.encoding ), new String( _value, this.encoding ) );
                }
                return map;
            }
        }
        else { // byte arrays => return original Map object
            // Byte-array keys use identity equality, so a lookup with a fresh array never finds an
            // entry; callers must iterate the map.
            if ( _map.isEmpty() ) {
                return null;
            }
            map = _map;
            return map;
        }
    }

    /**
     * Reads one name="value" or name='value' pair starting at pos and adds it to the map. The name
     * ends at whitespace or '=', whitespace around '=' is allowed, and the value is everything up
     * to the matching closing quote.
     */
    private int parseAttribute( final byte[] aByte, int pos, Map map, final boolean asLocalPart ) {
        if ( null == aByte ) {
            return 0;
        }
        if ( null == map ) {
            map = new HashMap();
        }

        byte[] aByteName  = null;
        byte[] aByteValue = null;

        boolean endOfAName = false;
        int temp_start = pos, attrENamePos = 0;

        // search through the attribute QName
        while ( pos < aByte.length ) {
            if ( ! endOfAName ) {
                // check for the end of the attribute QName
                switch ( aByte[pos] ) {
                    // SPACE | TAB | CR | LF
                    case TAB:
                    case LF:
                    case CR:
                    case SPACE:
                        endOfAName = true;
                        attrENamePos = pos;
                        break;

                    case EQ:
                        endOfAName = true;
                        attrENamePos = pos;
                        break;

                    default:
                        ++pos;
                }
            }
            if ( endOfAName ) {
                break;
            }
        }

        if ( endOfAName ) {
            aByteName = new byte[ attrENamePos - temp_start ];
            System.arraycopy( aByte, temp_start, aByteName, 0, ( attrENamePos - temp_start ) );
        }
        else { // no ENAME found
            // Returning the array length is the shared signal for a malformed or missing attribute
            // and makes getAttributeMap stop.
            return aByte.length;
        }

        // skip whitespaces (SPACE, TAB, CR, LF)
        while ( aByte[pos] == SPACE
                || aByte[pos] == CR
                || aByte[pos] == LF
                || aByte[pos] == TAB ) {
            if ( pos < aByte.length ) {
                ++pos;
            }
        }

        if ( EQ == aByte[pos] ) {
            if ( pos < aByte.length ) {
                ++pos;
            }
        }
        else { // no EQ character after attribute's name
            return aByte.length;
        }

        // skip whitespaces (SPACE, TAB, CR, LF)
        while ( aByte[pos] == SPACE
                || aByte[pos] == CR
                || aByte[pos] == LF
                || aByte[pos] == TAB ) {
            if ( pos < aByte.length ) {
                ++pos;
            }
        }

        // quote == true: value in single quotes, false: value in double quotes
        boolean quote = false;
        if ( pos < aByte.length ) {
            if ( aByte[ pos ] == DOUBLE_QUOTE ) {
                quote = false;
            }
            else if ( aByte[ pos ] == QUOTE ) {
                quote = true;
            }
            else { // no apostroph found in attribute parameter list
                return aByte.length;
            }
            ++pos;
        }

        boolean endOfAValue = false;
        temp_start = pos;
        int attrEValuePos = 0;

        // search through the attribute value
        while ( pos < aByte.length ) {
            if ( ! endOfAValue ) {
                // check for the closing quote
                switch ( aByte[ pos ] ) {
                    case DOUBLE_QUOTE:
                        if ( ! quote ) {
                            endOfAValue = true;
                            attrEValuePos = pos;
                        }
                        else {
                            ++pos;
                        }
                        break;

                    case QUOTE:
                        if ( quote ) {
                            endOfAValue = true;
                            attrEValuePos = pos;
                        }
                        else {
                            ++pos;
                        }
                        break;

                    default:
                        ++pos;
                }
            }
            if ( endOfAValue ) {
                // The cursor moves past the closing quote, so the caller resumes at the byte that
                // follows the value.
                ++pos;
                break;
            }
        }

        if ( endOfAValue ) {
            aByteValue = new byte[ attrEValuePos - temp_start ];
            System.arraycopy( aByte, temp_start, aByteValue, 0, (attrEValuePos - temp_start) );
            if ( null != aByteName ) {
                // With asLocalPart the prefix is dropped, so "xml:lang" is stored under "lang".
                if ( asLocalPart ) {
                    map.put( getLocalPart( aByteName ), aByteValue );
                }
                else {
                    map.put( aByteName, aByteValue );
                }
            }
            return pos;
        }
        else { // no closing quote found - format error
            return aByte.length;
        }
    }

    /**
     * Clears the search target and all results, but keeps pos, level, the element stack, the
     * encoding and the XML declaration, so a following parse continues in the same document
     * position and depth.
     */
    private void init() {
        this.xPath = null;

        this.start_STag = 0;
        this.end_STag   = 0;
        this.start_ETag = 0;
        this.end_ETag   = 0;

        this.isEmptyElemTag     = false;

        this.aElement = null;

        this.stopAtSTag       = true;
        this.extractContent   = false;

        this.content = null;
    }
}
