package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

/** 
 * Implementation of an XML Scanner, slight additional stuff is
 * required for handling attachments, This scanner processes XML
 * based on an encoding specified by XMLWriter.
 * Note that instances of this class are not thread-safe or re-entrant.
 */
public class EncodedXMLScannerImpl implements XMLScanner {
    /** Used for maintenance of state during scanning. */
    private int state = -1;
    
    /** Cached values of the current structure point. */
    private String cNSURI, cLCName, cQName, cValue;

    /** Attribute set with current element's attributes. */
    private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl();

    /** Used for caching names. */
    private Stack cNames = new Stack();

    /** Used for temporary storing attributes. */
    private Vector cTempAttrs = new Vector();

    /** Used for namespace maintenance during scanning.  */
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();

    /** Static strings used during scanning. */
    private static final String NO_VALUE_STRING = "";

    /** The underlying reader used for reading from source. */
    private EncodedReader reader;
    
    /**
     * Associates this scanner with the given stream and resets its state.
     * 
     * @param in                 The stream from which to read in the XML.
     * @throws XMLScanException  Thrown in case of an underlying I/O error.
     */
    public void open(InputStream in) throws XMLScanException {
        // The cache is reset before the reader is replaced, so no values from an earlier stream
        // remain visible.
        try {
            // Clear out the current cache info, the new values will be read in a while.
            resetCache();
            state = 0;
            reader = new EncodedReader(in);
            nscontext.clear();
        } catch( IOException e ) {
            throw new XMLScanException("Cannot read from the stream: " + e);
        }
    }
    
    /** 
     * Closes this scanner by moving it to the end state.
     */
    public void close() {
        // State 4 means end of input, so next() does nothing afterwards.
        state = 4;
    }

    /**
     * Returns the current state of this scanner.
     * 
     * @return The current state of this scanner.
     * 
     * @throws XMLScanException Thrown in case of an underlying I/O error.
     */
    public int state() throws XMLScanException {
        return state;
    }
    
    /**
     * Moves the scanner to the next structure point.
     * 
     * @throws XMLScanException Thrown in case of an underlying I/O error.
     */
    public void next() throws XMLScanException {
        // if we have some state, lets read in some more info from the stream
        switch(state) {
            // States 0 to 3 read onward. Falling through to default is intended, and state 4 does
            // not read.
            case 0:
            case 1:
            case 2:
            case 3:
                updateState();
            default:
        }
    }

    /** 
     * Translates a namespace prefix into the uri that it is currently
     * mapped to.
     * 
     * @param prefix   The prefix for which to lookup.
     *
     * @return The uri of the namespace that was mapped for this prefix.
     */
    public String mapNamespacePrefixToURI(String prefix) {
        return nscontext.mapPrefixToURI(prefix);
    }

    /**
     * Tranlates a uri to its mapped prefix.
     * 
     * @param uri  The uri to lookup.
     *
     * @return The prefix of the namespace that was mapped for this uri.
     */
    public String mapNamespaceURIToPrefix(String uri) {
        return nscontext.mapURIToPrefix(uri);
    }

    /**
     * Returns a list of prefixes that are currently mapped
     * at the current nesting level of this scanner.
     *
     * @return The list of prefixes as an enumeration of strings.
     */
    public Enumeration getNamespacePrefixes() {
        return nscontext.getPrefixes();
    }

    /**
     * Resets the current cache of this scanner and attribute set.
     */    
    private void resetCache() {
        cNSURI = NO_VALUE_STRING; 
        cLCName = NO_VALUE_STRING; 
        cQName = NO_VALUE_STRING;
        cValue = NO_VALUE_STRING;
        cAttributes.clear();
    }
   
    /**
     * Updates the state of the scanner.
     *
     * @exception XMLScanException    An exception thrown in case there is an
     * underlying IO issue in reading the value from the stream.
     */
    private void updateState() throws XMLScanException {
        try {
            // Lets keep reading from the buffer.
            reader.readValue();
            int keycode = reader.getCode();
            
            // -1 comes from InputStream.read at end of stream. The codes match the writer: D
            // starts an element, U ends one, V is text, and A is an attribute.
            if(keycode == -1) {
                state = 4;
            } else if(keycode == 'D') {
                state = 1;
            } else if(keycode == 'U') {
                state = 2;
            } else if(keycode == 'V') {
                state = 3;
            } else {
                throw new XMLScanException("Unknown keycode: " + (char) keycode);
            }
            
            // depending on the value of state, lets fill up the cache
            switch(state) {
                case 1: {
                    int idpos;

                    // Element start encountered
                    nscontext.down();
                    // A name without a colon gives idpos -1, so the local name is the whole qname
                    // and the prefix is empty.
                    cQName = reader.getData(); 
                    idpos = cQName.indexOf(':');
                    String cprefix = (idpos < 0) ? NO_VALUE_STRING : cQName.substring(0, idpos);
                    cLCName = cQName.substring(idpos + 1);
                    cValue = NO_VALUE_STRING;
                    cAttributes.clear();
                    cTempAttrs.clear();
                    
                    // Reading in all attributes first so that the namespace bindings
                    // declared on this element are known before its names are resolved.
                    
                    for( ; ; ) {
                        reader.readValue();
                        keycode = reader.getCode();
                        if(keycode != 'A') {
                            break;
                        }
                        String icqname = reader.getData();
                        idpos = icqname.indexOf(':');
                        String icprefix = (idpos < 0) ? NO_VALUE_STRING : icqname.substring(0, idpos);
                        String iclcname = icqname.substring(idpos + 1);
                        reader.readValue();
                        String icvalue = reader.getData();
                        cTempAttrs.addElement(icqname);
                        cTempAttrs.addElement(icvalue);
                        // Prefixed declarations such as "xmlns:a" bind their prefix; a plain
                        // "xmlns" binds the default namespace.
                        if(icprefix.equals("xmlns")) {
                            nscontext.setBinding(iclcname, icvalue);
                        } else if(icqname.equals("xmlns")) {
                            nscontext.setBinding(NO_VALUE_STRING, icvalue);
                        }
                    }
                    // The first non-attribute record belongs to the next event, so it is pushed
                    // back to be read by the next call.
                    reader.unreadValue();

                    cNSURI = nscontext.mapPrefixToURI(cprefix);
                    if(cNSURI == null) {
                        cNSURI = NO_VALUE_STRING;
                    }
                    // The names are pushed as URI, local name, qname, and the end-element case
                    // pops them in reverse order, so the two must stay in step.
                    cNames.push(cNSURI);
                    cNames.push(cLCName);
                    cNames.push(cQName);
                    
                    // Lets process the temp attributes and create a set object.
                    for(int ci = 0; ci < cTempAttrs.size(); ci += 2) {
                        String icqname = (String) cTempAttrs.elementAt(ci);
                        String icvalue = (String) cTempAttrs.elementAt(ci + 1);
                        idpos = icqname.indexOf(':');
                        String icprefix = (idpos < 0) ? NO_VALUE_STRING : icqname.substring(0, idpos);
                        String iclcname = icqname.substring(idpos + 1);
                        String icnsuri = (idpos < 0) ? null : nscontext.mapPrefixToURI(icprefix); 
                        if(icnsuri == null) {
                            icnsuri = NO_VALUE_STRING;
                        }
                        cAttributes.add(icnsuri, iclcname, icqname, icvalue);
                    }
                    break;
                }
                case 2:
                    // End Element encountered
                    cQName = (String) cNames.pop();
                    cLCName = (String) cNames.pop();
                    cNSURI = (String) cNames.pop();
                    cValue = NO_VALUE_STRING;
                    cAttributes.clear();
                    // The scope is closed after the pop, matching the down() done when the element
                    // started.
                    nscontext.up();
                    break;
                case 3:
                    // Character data encountered
                    cNSURI = NO_VALUE_STRING;
                    cLCName = NO_VALUE_STRING;
                    cQName = NO_VALUE_STRING;
                    cValue = reader.getData();
                    cAttributes.clear();
                    break;
                case 4:
                    // End of input reached, no more info is available.
                    resetCache();
                    break;
                default:
            }
        } catch(IOException io) {
            throw new XMLScanException("Error in reading: " + io);
        }
    }
    
    /** 
     * Accesses the uri of the prefix that is currently in the view.
     *
     * @return The namespace uri.
     */
    public String getNSURI() {
        return cNSURI;
    }

    /**
     * Accesses the local name of the element that the
     * scannner is currently in view.
     *
     * @return The local name.
     */
    public String getLCName() {
        return cLCName;
    }
    
    /**
     * Accesses the qualified name of the current element.
     * 
     * @return The qualified name.
     */
    public String getQName() {
        return cQName;
    }

    /**
     * Accesses the value of the current state (chardata etc ..).
     * 
     * @return The value of the state.
     */
    public String getValue() {
        return cValue;
    }
    
    /**
     * Gets the set of attributes that are associated with the element.
     *
     * @return The collection of attributes.
     */
    public AttributeSet getAttributes() {
        return cAttributes;
    }

    /**
     * Tests if the current structure point is at a start of element
     * with the given namespace uri and localname.
     * 
     * @param nsuri  The namespace uri to match for.
     * @param lcname The localname to match for.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean atStartElement(String nsuri, String lcname) {
	    // Not so nice to do a next when at an empty characters, you have to deal with
	    // the whitespace in the XML. Basically this is all about giving the user back
	    // needed data instead of forcing him to go again and again in a loop.

	    if(state == 3 && isWhitespace(cValue)) {
	        // Whitespace-only text between elements is skipped once. Only one record is advanced,
	        // and scan errors are swallowed, leaving the state unchanged.
	        try {
                next();
            } catch(XMLScanException e) {
            }
	    }

        return state == 1 && cNSURI.equals(nsuri) && cLCName.equals(lcname);
    }

    /**
     * Tests if the current structure point is at a start of element.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean atStartElement() {
	    // Not so nice to do a next when at an empty characters, you have to deal with
	    // the whitespace in the XML. Basically this is all about giving the user back
	    // needed data instead of forcing him to go again and again in a loop.

	    if(state == 3 && isWhitespace(cValue)) {
	        try {
                next();
            } catch(XMLScanException e) {
            }
	    }

        return state == 1;
    }

    /**
     * Tests if the current stuctural point is at a start of element
     * with the given namespace uri and localname and if so, moves the
     * pointer beyond the element.
     *
     * @param nsuri  The namespace uri to match for.
     * @param lcname The localname to match for.
     * 
     * @return Indicates if there was a match.
     */
    public boolean takeStartElement(String nsuri, String lcname) {
        if(atStartElement(nsuri, lcname)) {
            try {
                // Errors during the advance are ignored, so true is returned even if the scanner
                // could not move on.
                next();
            } catch(XMLScanException e) {
            }
            return true;
        }
        return false;
    }
    
    /**
     * Tests if the current stuctural point is at a start of element
     * and if so, moves the pointer beyond the element.
     *
     * @return Indicates if there was a match.
     */
    public boolean takeStartElement() {
        if(atStartElement()) {
            try {
                next();
            } catch(XMLScanException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Tests if the current structure point is at an end of element
     * with the given namespace uri and localname.
     *
     * @param nsuri  The namespace uri to match for.
     * @param lcname The localname to match for.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean atEndElement(String nsuri, String lcname) {
	    // Not so nice to do a next when at an empty characters, you have to deal with
	    // the whitespace in the XML. Basically this is all about giving the user back
	    // needed data instead of forcing him to go again and again in a loop.

	    if(state == 3 && isWhitespace(cValue)) {
	        try {
                next();
            } catch(XMLScanException e) {
            }
	    }

        return state == 2 && cNSURI.equals(nsuri) && cLCName.equals(lcname);
    }

    /**
     * Tests if the current structure point is at an end of element.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean atEndElement() {
	    // Not so nice to do a next when at an empty characters, you have to deal with
	    // the whitespace in the XML. Basically this is all about giving the user back
	    // needed data instead of forcing him to go again and again in a loop.

	    if(state == 3 && isWhitespace(cValue)) {
	        try {
                next();
            } catch(XMLScanException e) {
            }
	    }

        return state == 2;
    }

    /**
     * Tests if the current stuctural point is at an end of element
     * with the given namespace uri and localname and if so, moves the
     * pointer beyond the element.
     *
     * @param nsuri  The namespace uri to match for.
     * @param lcname The localname to match for.
     * 
     * @return Indicates if there was a match.
     */
    public boolean takeEndElement(String nsuri, String lcname) {
        if(atEndElement(nsuri, lcname)) {
            try {
                next();
            } catch(XMLScanException e) {
            }
            return true;
        }
        return false;
    }
    
    /**
     * Tests if the current stuctural point is at an end of element
     * and if so, moves the pointer beyond the element.
     *
     * @return Indicates if there was a match.
     */
    public boolean takeEndElement() {
        if(atEndElement()) {
            try {
                next();
            } catch(XMLScanException e) {
            }
            return true;
        }
        return false;
    }

    /**
     * Tests if the current structure point is at a content of character
     * type.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean atCharacters() {
        return state == 3;
    }

    /**
     * Tests if the current structure point is at a content of character
     * type and if so, moves the pointer beyond the structure point.
     * 
     * @return Boolean value indicating whether there is a match.
     */
    public boolean takeCharacters() {
        if(atCharacters()) {
            try {
                next();
            } catch(XMLScanException e) {
            }
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the given string is composed completely of characters
     * that represent whitespace. This is useful for identifying whitespace
     * occurence between element structures.
     *
     * @param v The string to test for whitespace.
     *
     * @return  A boolean flag indicating whether it consists of whitespace.
     */
    private boolean isWhitespace(String v) {
        char c;
        for(int i = 0; i < v.length(); i++) {
            c = v.charAt(i);
            // The empty string counts as whitespace, so empty text records are also skipped.
            if(c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }
    
    /**
     * An encoded reader class which reads in a character encoded
     * stream. It is intelligent enough to know how to read based
     * on the encoder from the scanner.
     */
    private static class EncodedReader {
        /** The underlying base reader for this encoded reader. */
        private InputStream in;
        private int keycode;
        private String keydata;
        private boolean unread;

        public EncodedReader(InputStream in) throws IOException {
            this.in = in;
            keycode = 0;
            keydata = null;
            unread = false;
        }

        /**
         * Unreads an encoded keyvalue pair so that the coming 'read value' call will
         * read the same value that was read earlier.
         */
        private void unreadValue() {
            unread = true;
        }
        
        /**
         * Reads in an encoded keyvalue pair from the underlying base reader.
         * The encoding is to be done according to the writer encoder.
         */
        private void readValue() throws IOException {
            // A pushed-back record is delivered again unchanged, and only one level of pushback is
            // supported.
            if(unread) {
                unread = false;
                return;
            }
            
            // The ascii equivalent of the keycode is what we read.
            keycode = in.read();
            // A NUL byte (0) is also treated as no record, and in that case keycode and keydata
            // keep their earlier values.
            if(keycode > 0) {
                int c;
                // Skipping up to the '=' or the '&' character
                while((c = in.read()) > 0) {
                    // once we hit an '=', it is time to read in the whole of it as a URL decode.
                    if(c == '=' || c == '&') {
                        break;
                    }
                }

                if(c == '=') {
                    StringBuffer strbuffer = new StringBuffer();
                    int c1;
                    // A value ends at the next '&', which is the separator for the following
                    // record. The writer URL-encodes values, so a literal '&' never appears inside
                    // one.
                    while((c1 = in.read()) > 0) {
                        if(c1 == '&') {
                            break;
                        }
                        strbuffer.append((char) c1);
                    }
                    // The no-argument decode uses the platform default charset, which has to match
                    // the writer's encoding for non-ASCII text.
                    keydata = java.net.URLDecoder.decode(strbuffer.toString());
                } else {
                    keydata = NO_VALUE_STRING;
                }
            }
        }
        
        /**
         * Tests if this reader has read the last key-value pair, thus 
         * marking end of parse.
         * 
         * @return A boolean indicating if this is end of reader.
         */
        public boolean isEnd() {
            return keycode == -1;
        }
        
        /**
         * Returns the keyword used by the writer for the marking
         * the information that the reader read.
         * 
         * @return The keycode of the encoding.
         */
        public int getCode() {
            return keycode;
        }
        
        /**
         * Returns the value that was decoded for a key-value pair.
         * 
         * @return The decoded associated data.
         */
        public String getData() {
            return keydata;
        }
    }
}
