package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.af.security.impl.exception.MarshalException;
import com.sap.aii.af.security.impl.xml.mls.Envelope;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * This class is used to store a object of class Envelope (class of the packet of raw classes)
 * including optional a specific collection name. 
 */
public class LoggingObject implements Serializable {

    /**
     * The Class object is looked up once and cached in loggingObjectClass, so later reads reuse it
     * instead of calling Class.forName again.
     */
    static final Location        LOCATION =
        Location.getLocation( (LoggingObject.loggingObjectClass == null) ?
                              (LoggingObject.loggingObjectClass = classForName("com.sap.aii.af.security.impl.logging.LoggingObject")) :
                              LoggingObject.loggingObjectClass);

    /**
     * All logging in this class goes to the shared security root category.
     */
    static final Category        CATEGORY = Categories.SECURITY_ROOT; 
    
    private Envelope     envelope   = null;
    /**
     * A single blank is the default, so getCollection returns " " rather than null or an empty
     * string when no non-empty collection was given.
     */
    private String       collection = " ";

    /**
     * Creates a LoggingObject by unmarshaling an Envelope
     * from the given UTF-8 XML string.
     * @param String XMLString
     * @param String Collection
     * @throws MarshalException
     * @throws IllegalArgumentException
     */
    public LoggingObject( String XMLString, String Collection ) throws MarshalException, IllegalArgumentException {
    	// Used only to build exception messages, so they name the constructor that failed.
    	final String METHOD       = "LoggingObject( String, String )"; 
    	
        // A null XML string is rejected before any parsing starts.
        if ( XMLString == null )
        {
            throw new IllegalArgumentException (
            "IllegalArgumentException in Method: " + METHOD +
            ". The XML-String == NULL." );    	  
        } // end if
    
        // A null or empty Collection falls back to the default blank; any other value is stored.
        if ( Collection != null && !"".equals( Collection ) )
        {
            collection = Collection;
        } // end if
        
        try
        {
            // The string is encoded as UTF-8 bytes so the scanner reads a byte stream in one fixed
            // encoding, whatever the platform default is.
            byte[] XMLBytes = XMLString.getBytes("UTF-8");
            InputStream newinputStream = new ByteArrayInputStream(XMLBytes);
            
            StreamXMLScanner scanner = StreamXMLScanner.createInstance();
            scanner.open( newinputStream );
            // The scanner must be in state 0 right after open. Only then is it advanced once to
            // the first event before the Envelope reads from it. Any other state is reported as a
            // MarshalException.
            if (scanner.state() == 0)
            {
                scanner.next();
            } // end if    
            else
            {
                throw new MarshalException ( "XMLScanException in Method: "
                                             + METHOD + ". The Scanner is not initialized." );    
            } // end else
    
            // Envelope is created with the namespace, local name and prefix it is expected to
            // read, and then fills itself from the scanner.
            envelope = new Envelope( "http://sap.com/xi/XI/Message/30/mls" , "Envelope" ,
                                     "mls");
            
            ( (XMLMarshallableObject)envelope ).unmarshal( scanner );
            // The scanner is closed only when unmarshalling succeeds. On an XMLScanException it
            // stays open.
            scanner.close();
            
        } // end try
        catch (XMLScanException fdxr) 
        { 
            // The original exception is logged here because the MarshalException thrown next does
            // not carry it as a cause.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "LoggingObject.LoggingObject( String, String )",
                      "XMLScanException. The XML-String couldn't be unmarshaled." , new Object[0], fdxr);        
            throw new MarshalException ("XMLScanException in Method: " + METHOD + ". The XML-String couldn't be unmarshaled." );  
            
        } 
        catch (UnsupportedEncodingException uee) 
        { 
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run in practice.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "LoggingObject.LoggingObject( String, String )",
                      "UnsupportedEncodingException. UTF-8 encoding is not supported." , new Object[0], uee);        
            throw new MarshalException("UnsupportedEncodingException in Method: "
                                       + METHOD + ". UTF-8 encoding is not supported." );   
        } 
    } // end LoggingObject

    /**
     * Creates a LoggingObject by unmarshaling an Envelope
     * from the given input stream.
     * @param InputStream inputStream
     * @param String Collection
     * @throws MarshalException
     * @throws IllegalArgumentException
     */
    public LoggingObject( InputStream inputStream, String Collection ) throws MarshalException, IllegalArgumentException {
        // Used only to build exception messages.
        final String METHOD = "LoggingObject( InputStream, String )";

        // A null stream is rejected before a scanner is created.
        if ( inputStream == null )
        {
            throw new IllegalArgumentException (
            "IllegalArgumentException in Method: " + METHOD +
            ". The Input-Stream == NULL." );    	  
        } // end if
    
        // As in the String constructor, a null or empty Collection falls back to the blank default.
        if ( Collection != null && !"".equals( Collection ) )
        {
            collection = Collection;
        } // end if
        
        try
        {
            StreamXMLScanner scanner = StreamXMLScanner.createInstance();   
            
            // The caller's stream is handed to the scanner. After a successful unmarshal it is
            // closed through scanner.close().
            scanner.open( inputStream );
            // State 0 is required before the single next() that positions the scanner for the
            // Envelope.
            if (scanner.state() == 0)
            {
                scanner.next();
            } // end if    
            else
            {
                throw new MarshalException ( "XMLScanException in Method: "
                                             + METHOD + ". The Scanner is not initialized." );    
            } // end else    
    
            envelope = new Envelope( "http://sap.com/xi/XI/Message/30/mls" , "Envelope" ,
                                     "mls");
            
            ( (XMLMarshallableObject)envelope ).unmarshal( scanner );
            scanner.close();
            
        } // end try
        catch (XMLScanException fdxr) 
        {
            // The cause is logged here because the thrown MarshalException does not keep it.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "LoggingObject.LoggingObject( InputStream, String )",
                      "XMLScanException. The XML-String couldn't be unmarshaled." , new Object[0], fdxr);        
            throw new MarshalException ("XMLScanException in Method: " + METHOD + ". The XML-String couldn't be unmarshaled." );   
        } 
    } // end LoggingObject    

    /**
     * Sets the name of the Collection for the MessageLoggingObject
     * @param String Collection
     * @return void
     * @throws IllegalArgumentException
     */
    public void setCollection ( String Collection ) throws IllegalArgumentException
    {
        final String METHOD = "setCollection()"; 
        
        // Entering is traced with the requested value before validation, so a rejected value also
        // appears in the trace.
        LOCATION.entering( CATEGORY, 
                    "Enter LoggingObject.{0} with Collection: {1}.",
                    new Object[]{METHOD, Collection} );

        // Null and "" are both rejected. exiting() is called first so every entering trace gets a
        // matching exit.
        if ( Collection == null )
        {
            LOCATION.exiting();
            throw new IllegalArgumentException (
            "IllegalArgumentException in Method: " + METHOD +
            ". Collection == NULL." );      
        } // end if
        
        if ( Collection.equals("") )
        {
            LOCATION.exiting();        
            throw new IllegalArgumentException (
            "IllegalArgumentException in Method: " + METHOD +
            ". The Collection == \"\"." );      
        } // end if 
        
        collection   = Collection;
        
        LOCATION.exiting();
    } // end setCollection
    
    /**
     * Gets the name of the Collection for the MessageLoggingObject
     * @return String getCollection
     */    
    public String getCollection()
    {
        final String METHOD = "getCollection()";
        
        // The getter traces entry and exit, and passes the returned value to exiting().
        LOCATION.entering( CATEGORY, "getCollection()" );
        
        LOCATION.exiting( collection );
        
        return collection;
    } // end getCollection
        
    /**
     * Gets the MessageLoggingObject
     * @return Envelope getEnvelope
     */    
    public Envelope getEnvelope()
    {
        return envelope;
    } // end getEnvelope
	static Class loggingObjectClass; 

	
	static Class classForName(String className)
	  {
		try
		  {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    } 
  } }
