package com.sap.aii.af.security.impl.logging;

import com.sap.aii.af.security.Constants;
import com.sap.aii.af.security.impl.util.MessageKey;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import java.io.InputStream;
import java.security.cert.X509Certificate;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * Description: The LoggedMessageObject is the Data-Object for 
 *              storing the SignedMessage in the DataBase. 
 */
public class LoggedMessageObject implements Constants  
{
  /**
   * The trace location is that of RNIFObject, so entries from this class are filed under that
   * class.
   */
  static final Location LOCATION 
    = Location.getLocation( RNIFObject.class ); 
    
  static final Category CATEGORY 
    = Categories.SECURITY_ROOT; 

  /**
   * MessageKey for Identification of the SignedMessage in the DataBase. <br>
   */
  private MessageKey messageKey = null;
  
  /**
   * "Persist-Until" displayes the Time until the SignedMessage 
   * is permitted to be Archived in the DataBase. <br>
   */  
  private Timestamp persistUntil = null;  

  /**
   * "Archive" displayes if the SignedMessage already was 
   * Archived in the DataBase. <br>
   */    
  private boolean archive = true;
  
  /**
   * "Collection" classifies the SignedMessage. <br>
   */    
  private String collection = null;  
  
  /**
   * XMLString as a String-representation of the SignedMessage. <br>
   */      
  private String XMLString = null;

  /**
   * XMLString stored in byte-representation of the SignedMessage. <br>
   */      
  private byte[] msgBytes = null;

  /**
   * XMLString stored in InputStream-representation of the SignedMessage. <br>
   */      
  private InputStream msgStream = null;
    
  /**
   * Vector of the X509Certificate-Objects for the SignedMessage. <br>
   */
  private Vector vCertificates = new Vector();
  
  /***************************************************************************
   * Constructors:
   * *************************************************************************
   */
  
  /**
   * @param messageKey  Key for the Identification of a SignedMessage in the DataBase 
   */  
  public LoggedMessageObject( MessageKey messageKey )
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {    
    final String METHOD = "LoggedMessageObject( MessageKey )";
    
    // A message key is required; it has no setter, so it is fixed for the life of the object.
    if ( messageKey == null )
    {
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in " +
                "Method: LoggedMessageObject( MessageKey ). " +
                "The Message-Key == NULL." );
    }
    
    this.messageKey = messageKey;
  }

  /***************************************************************************
   * Methods:
   * *************************************************************************
   */

  /**
   * @return The Key for Identification of a SignedMessage in the DataBase 
   */
  public MessageKey getMessageKey()
  {
    final String METHOD 
      = "getMessageKey()";
      
    LOCATION.entering( CATEGORY,
                       "getMessageKey()");

    LOCATION.exiting( this.messageKey );
    
    return this.messageKey;  
  }
  
  /**
   * setPersistUntil() sets the Time until the storing of a 
   * SignedMessage in the DataBase.
   */
  public void setPersistUntil( Timestamp persistUntil )
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "setPersistUntil()";
    
    LOCATION.entering( CATEGORY,
                       "Enter LoggedMessageObject.{0} with Persist-Until: {1}.", 
                       new Object[]{ METHOD, 
                                     persistUntil } ); 
    
    // A null timestamp is rejected, so getPersistUntil() returns null only while the value has
    // never been set.
    if( persistUntil == null )
    {
      LOCATION.exiting();

      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setPersistUntil(). " +
                "Persist-Until == NULL." );
    }
  
    this.persistUntil = persistUntil;
    
    LOCATION.exiting();
  }  
  
  /**
   * @return The Time until the storing of a SignedMessage in the DataBase.
   */
  public Timestamp getPersistUntil()
  {
    final String METHOD 
      = "getPersistUntil()";
      
    LOCATION.entering( CATEGORY,
                       "getPersistUntil()");

    LOCATION.exiting( this.persistUntil );
    
    return this.persistUntil;  
  }  
  
  /**
   * Set the "Archive"-Flag in the LoggingObject for the DataBase. <br>
   */
  public void setArchive( boolean archive )
  {  
    this.archive = archive; 
  }  
  
  /**
   * @return The "Archive"-Flag in the LoggingObject for the DataBase. <br>
   */
  public boolean getArchive()
  {  
    return this.archive; 
  }	

  /**
   * Set the Collection-Identifier for the SignedMessage. <br>
   */  
  public void setCollection( String collection )
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "setCollection()";
    
    LOCATION.entering( CATEGORY,
                       "Enter LoggedMessageObject.{0} with Collection: {1}.", 
                       new Object[]{ METHOD, 
                                     collection } ); 
    
    if( collection == null )
    {
      LOCATION.exiting();

      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setCollection(). " +
                "Collection == NULL." );
    } 
    // Empty collection identifiers are rejected as well as null ones.
    if( collection.equals( "" ))
    {
      LOCATION.exiting();

      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setCollection(). " +
                "The Collection == \"\"." );
    }     

    this.collection = collection;
    
    LOCATION.exiting();                              
  }  
  
  /**
   * @return The Collection-Identifier for the SignedMessage. <br>
   */
  public String getCollection()
  {
    final String METHOD 
      = "getCollection()";
      
    LOCATION.entering( CATEGORY,
                       "getCollection()");

    LOCATION.exiting( this.collection );
    
    return this.collection; 
  }  

  /**
   * Set the XML-Message-String for the SignedMessage. <br>
   */  
  public void setXMLString( String XMLString )
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "setXMLString()";
    
    LOCATION.entering( CATEGORY,
                       "Enter LoggedMessageObject.{0} with XML-String: {1}.", 
                       new Object[]{ METHOD, 
                                     XMLString } ); 
    
    if( XMLString == null )
    {
      LOCATION.exiting();

      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setXMLString(). " +
                "XML-String == NULL." );
    } 
    // An empty XML string is rejected as well as a null one.
    if( XMLString.equals( "" ))
    {
      LOCATION.exiting();

      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setXMLString(). " +
                "The XML-String == \"\"." );
    }     

    // Unlike the other setters, the trace is closed before the field is assigned.
    LOCATION.exiting(); 
    this.XMLString = XMLString;
  } 

  /**
   * @return The XML-Message-String for the SignedMessage. <br>
   */
  public String getXMLString()
  {
    final String METHOD 
      = "getXMLString()";
      
    LOCATION.entering( CATEGORY,
                       "getXMLString()");

    LOCATION.exiting( this.XMLString );
    
    return this.XMLString; 
  }  
  
  /**
   * Set Byte-Message-Stream as the input of a SignedMessage. <br>
   */   
  public void setMsgBytes( byte[] msgBytes )
  	throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "setMsgBytes()";

    // Null is rejected, but an empty array is accepted; the array is kept by reference, not
    // copied.
    if( msgBytes == null )
    {
      throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                "IllegalArgumentException in Method: setMsgBytes(). " +
                "Message-Bytes == NULL." );
    } 
    
    // The debug check comes first so the argument array is built only when debug tracing is on.
    if(((LogController)LOCATION).beDebug() )
    {                               
      LOCATION.debugT( CATEGORY, 
                       "LoggedMessageObject.setMsgBytes()", 
                       "Message-Bytes: {0}.",
                       new Object[]{ msgBytes } );
    }
  	
    this.msgBytes = msgBytes;
  }
  
  /**
   * @return The Byte-Message-Stream as the input of a SignedMessage. <br>
   */
  public byte[] getMsgBytes()
  {
    final String METHOD 
      = "getMsgBytes()";

    if(((LogController)LOCATION).beDebug() )
    {                                   
      LOCATION.debugT( CATEGORY, 
                       "LoggedMessageObject.getMsgBytes()", 
                       "Message-Bytes: {0}.",
                       new Object[]{ msgBytes } );
    }
    
    return this.msgBytes; 
  }    

  /**
   * Set the Message-Stream as the input of a SignedMessage. <br>
   */
  public void setMsgStream( InputStream msgStream )
	throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
	final String METHOD = "setMsgStream()";

	if(msgStream == null)
	{
	  throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
				"IllegalArgumentException in Method: setMsgStream(). " +
				"Message-Stream == NULL." );
	} 
	  
	if(((LogController)LOCATION).beDebug() )
	{                               
	  LOCATION.debugT( CATEGORY, 
					   "LoggedMessageObject.setMsgStream()", 
					   "Message-Stream: {0}.",
					   new Object[]{ msgStream } );
	}
	  
	// The stream is kept by reference and not read here, so whoever reads it consumes it for all
	// other users.
	this.msgStream = msgStream;
  }
  	
  /**
   * @return The Message-Stream as the input of a SignedMessage. <br>
   */
  public InputStream getMsgStream()
  {
	final String METHOD 
	  = "getMsgStream()";

	if(((LogController)LOCATION).beDebug() )
	{                                   
	  LOCATION.debugT( CATEGORY, 
					   "LoggedMessageObject.getMsgStream()", 
					   "Message-Stream: {0}.",
					   new Object[]{ msgStream } );
	}
	  
	return this.msgStream; 
  }	  
  
  /**
   * Add a(several) Certificate(s) to a SignedMessage. <br>
   */   
  public void addX509Certificate( X509Certificate X509Certificate )
  {
    final String METHOD 
      = "addX509Certificate()";
    
    // Null certificates are silently skipped; duplicates are added again.
    if ( X509Certificate != null )
    {
      if(((LogController)LOCATION).beDebug() )
      {                                	
        LOCATION.debugT( CATEGORY, 
                         "LoggedMessageObject.addX509Certificate()", 
                         "X509Certificate: {0}.",
                         new Object[]{ X509Certificate } );
      }
      
      this.vCertificates.add( X509Certificate );
    }
  }

  /**
   * @return The Cerificate-array of the X509-Certificate-Chain
   *         of a SignedMessage.
   */  
  public X509Certificate[] getX509Certificates()
    throws com.sap.aii.af.security.impl.exception.IllegalArgumentException
  {
    final String METHOD 
      = "getX509Certificates()";

    X509Certificate[] aX509Certificate = null;

    // The vector is created at construction, so this check always passes and the method never
    // returns null.
    if ( this.vCertificates != null )
    {
      // Only a non-empty vector has to be transformed to an array:
      if ( ! this.vCertificates.isEmpty() )
      {
        // Example: with two certificates added, an array of length 2 is returned in the order they
        // were added.
        aX509Certificate 
          = new X509Certificate[ this.vCertificates.size() ];
            
        for ( int i = 0; i < this.vCertificates.size(); i++ )
        {
          try
          {
            aX509Certificate[i] 
              = (X509Certificate)this.vCertificates.elementAt( i );
            
            if(((LogController)LOCATION).beDebug() )
            {                              	
              LOCATION.debugT( CATEGORY, 
                               "LoggedMessageObject.getX509Certificates()", 
                               "X509Certificate [{0}]: {1}.",
                               new Object[]{ new Integer(i),
                                             aX509Certificate[i] } );
            }
          }
          catch ( java.lang.ClassCastException cce )
          {
            // Only X509Certificate objects can be added through addX509Certificate(), so this
            // handler guards the cast without changing the result for added entries.
            CATEGORY.logThrowableT( Severity.ERROR, LOCATION, 
                                    "LoggedMessageObject.getX509Certificates()", 
                                    "ClassCastException for Object: {0}.", 
                                    new Object[]{ "(X509Certificate)" +
                                                  "this.vCertificates.elementAt(" + 
                                                  new Integer(i) + ")" }, 
                                    cce );
          
            throw new com.sap.aii.af.security.impl.exception.IllegalArgumentException( 
                      "ClassCastException in Method: " +
                      "getX509Certificates(). " +
                      "(X509Certificate)this.vCertificates.elementAt(" +
                      new Integer(i) + ")." );
          }
        } 
      }
      else // An empty vector is represented through an empty array:
      {
        // An empty array rather than null, so callers can loop over the result without a null
        // check.
        aX509Certificate 
          = new X509Certificate[0];
      }
    }

    return aX509Certificate;
  }    
}
