package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.util.Enumeration;

/***
 * XML marshalling library support class
 *
 * Generates streams of XML.
 */
public interface XMLWriter
{
   /*************************************************************
    *****             class public   constants              *****
    *************************************************************
    */

    /***
     * STATE_UNINITIALIZED: Uninitialized stream
     */
    public static final int STATE_UNINITIALIZED = -1;

    /***
     * STATE_INITIALIZED: Initial stream
     */
    public static final int STATE_INITIALIZED = 0;

    /***
     * STATE_START_ELEMENT: Element start in pending stream
     */
    public static final int STATE_START_ELEMENT = 1;

    /***
     * STATE_END_ELEMENT: Element end in pending stream
     */
    public static final int STATE_END_ELEMENT = 2;

    /***
     * STATE_ATTRIBUTE:  Attribute set in pending stream
     */
    public static final int STATE_ATTRIBUTE = 3;

    /***
     * STATE_CHARACTERS: Character data in pending stream
     */
    public static final int STATE_CHARACTERS = 4;

    /***
     * STATE_TERMINATED: Terminated stream
     */
    public static final int STATE_TERMINATED = 5;


   /*************************************************************
    *****                P U B L I C   A P I                *****
    *************************************************************
    */

   /*************************************************************
    *****              write API Element Methods            *****
    *************************************************************
    */

    /***
     * Writes a start tag to the stream.
     */
    public void startElement (String name) throws IOException;


    /***
     * Writes an end tag to the stream.
     */
    public void endElement (String name) throws IOException;

                                
    /***
     * Writes the specified attribute to the pending start tag.
     */
    public void attribute (String name, String value) throws IOException;

                                
    /***
     * Writes character content to the pending element.
     */
    public void characters (String value) throws IOException;


   /*************************************************************
    ***** Writer Namespace Context Support                   *****
    *************************************************************
    */
            
    public String mapNamespacePrefixToURI (String prefix);
    
    /**
     * marshal treats null as no prefix in scope and then writes its own xmlns declaration. An
     * empty string means the URI is the default namespace in scope, so no prefix and no
     * declaration are written. XMLMarshallableNode compares mapNamespacePrefixToURI's result with
     * null and with the attribute value to skip repeated declarations.
     */
    public String mapNamespaceURIToPrefix (String uri);
        
    /**
     * Prefixes in scope at the current write position.
     */
    public Enumeration getNamespacePrefixes ();
}
