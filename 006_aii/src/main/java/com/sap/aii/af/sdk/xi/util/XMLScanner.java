package com.sap.aii.af.sdk.xi.util;

import java.util.Enumeration;

/***
 * XML marshalling library support class
 *
 * Scans over streams of XML, and generates API events as it
 * recognizes XML events in the input.
 */
public interface XMLScanner
{
   /*************************************************************
    *****                 state constants                   *****
    *************************************************************
    */

    /***
     * STATE_UNINITIALIZED: Attempting to navigate an uninitialized stream
     */
    public static final int STATE_UNINITIALIZED = -1;

    /***
     * STATE_INITIALIZED: Initial stream state.
     */
    public static final int STATE_INITIALIZED = 0;

    /***
     * STATE_START_ELEMENT: Current event represents an XML element start.
     */
    public static final int STATE_START_ELEMENT = 1;

    /***
     * STATE_END_ELEMENT: Current event represents an XML element end.
     */
    public static final int STATE_END_ELEMENT = 2;

    /***
     * STATE_CHARACTERS: Current event represents XML character data.
     */
    public static final int STATE_CHARACTERS = 3;

    /***
     * STATE_TERMINATED: Current event beond end of stream.
     */
    public static final int STATE_TERMINATED = 4;


    /*************************************************************
     *****                P U B L I C   A P I                *****
     *************************************************************
     */

    /***
     * Query scanner state.  Queries may be skipped
     * if the methods atXXXXX and takeXXXXX are used instead.
     */
    public int state() throws XMLScanException;
        
    
    /***
     * Advance to next scanner state.  Call this after extracting values 
     * from each state in order to advance the stream.
     */
    public void next() throws XMLScanException;


    /***
     * Return the namespace URI of the current start/end element.
     */
    public String getNSURI ();
    

    /***
     * Return the local name of the current start/end element.
     */
    public String getLCName ();

        
    /***
     * Return the QNAME prefix:local string at the current open/close XML element
     */
    public String getQName ();


    /***
     * Return string representation of the current character state.
     */
    public String getValue ();


    /***
     * Return the attributes at the current XML start element.
     */                                   
    public AttributeSet getAttributes ();            


   /*************************************************************
    *****        API STATE METHODS AND CONVERTERS           *****
    *************************************************************
    */

    /***
     * Test whether scanner is at a start element with the specified namespace and
     * localname, if any.  
     */
    public boolean atStartElement (String nsuri, String lcname);

    /**
     * No-argument form of the same test, with no namespace or local name to match.
     */
    public boolean atStartElement ();


    /***
     * Test whether scanner is at a start element with the specified namespace and
     * localname, if any.  This will consume the current start event.
     */
    public boolean takeStartElement (String nsuri, String lcname);

    /**
     * XMLMarshallableObject.unmarshal uses atStartElement instead of this, because attributes must
     * be read before the start event is consumed.
     */
    public boolean takeStartElement ();


    /***
     * Test whether scanner is at an end element with the specified namespace and
     * localname, if any.  
     */
    public boolean atEndElement (String nsuri, String lcname);

    /**
     * XMLMarshallableObject.readContent stops on the end element without consuming it; the caller
     * then uses takeEndElement.
     */
    public boolean atEndElement ();

    /***
     * Test whether scanner is at an end element with the specified namespace and
     * localname, if any.
     * This will consume the current end-element event.
     */
    public boolean takeEndElement (String nsuri, String lcname);

    /**
     * unmarshal treats false from the two-argument form as a missing or mismatched end tag and
     * throws.
     */
    public boolean takeEndElement ();


    /***
     * Test whether scanner is in characters state.
     */
    public boolean atCharacters ();

    /***
     * Test whether scanner is in characters state, consuming
     * the event if so.
     */
    public boolean takeCharacters ();
    
    
   /*************************************************************
    *****                 namespace bindings                *****
    *************************************************************
    */
                                        
    public String mapNamespacePrefixToURI (String prefix);
    
    /**
     * Reflects the bindings in scope at the current scanner position.
     */
    public String mapNamespaceURIToPrefix (String uri);
        

   /***********************************************************
    *****         N E S T E D   C L A S S E S           *****
    ***********************************************************
    */
    
   /*************************************************************
    *****                 AttributeSet                      *****
    *************************************************************
    */

    public interface AttributeSet
    {
        /**
         * Indexes run 0..size()-1; XMLMarshallableNode.readAttributes copies them in that order.
         */
        public int size ();

        public String getNSURI (int index);

        public String getLCName (int index);

        /**
         * Prefixed name as it appears in the tag, e.g. "p:id". XMLMarshallableNode writes it back
         * unchanged and treats names beginning with "xmlns" as declarations.
         */
        public String getQName (int index);

        public String getValue (int index);

        /**
         * Lookup by namespace URI and local name; the overload below looks up by qualified name.
         */
        public String getValue (String nsuri, String lcname);

        public String getValue (String qname);
    }

   /*************************************************************
    ***** Scanner Namespace Context Support                 *****
    *************************************************************
    */
            
    public Enumeration getNamespacePrefixes ();
}
