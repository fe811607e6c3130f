package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * Represents a point in time until which the message data is kept
 * persistent.<br>
 * The JDBC timestamp format is used. (yyyy-mm-dd hh:mm:ss.fffffffff)<br>
 * 
 */

public class PersistUntil extends     XMLMarshallableObject
{
// Trace and Log...
private static final Location   LOCATION = Location.getLocation(PersistUntil.class);
private static final Category   CATEGORY = Categories.SECURITY_ROOT;


// Konstanten
public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
public static final String LCNAME = "PersistUntil";
public static final String PREFIX = "mls";


private String value = null;


/**
 * Creates a new instance of PersistUntil.
 * @param       timestamp a Timestamp object.
 * @exception   IllegalArgumentException This exception is thrown
 *                                       when the given argument
 *                                       is NULL.
 */
public PersistUntil( final Timestamp timestamp )
                                        throws com.sap.aii.security.lib.exception.IllegalArgumentException
 {
  this( NSURI, LCNAME, PREFIX );
  final String METHOD = "PersistUntil( Timestamp )";
  if( timestamp == null )
   {
    throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", PersistUntil.class.getName() }, null );
   }
  if( LOCATION.beDebug() )
   {
    LOCATION.debugT( CATEGORY, "PersistUntil PersistUntil( Timestamp )", "Value: {0}.", new Object[] { timestamp.toString() } );
   }
  // Stored as the JDBC escape text, for example "2024-01-02 03:04:05.0", so getTimestamp() can
  // parse it back.
  this.value = timestamp.toString();
 }


/**
 * Creates a new instance of PersistUntil.
 * @param       time The point in time in milliseconds.
 */
public PersistUntil( final long time )
                                throws com.sap.aii.security.lib.exception.IllegalArgumentException
 {
  // No null check is needed for a primitive. Any long is accepted, including negative values,
  // which mean times before 1970, and Timestamp.toString() uses the JVM's default time zone.
  this( NSURI, LCNAME, PREFIX );
  final String METHOD = "PersistUntil( long )";
  // Converts epoch milliseconds through Timestamp so the stored text has the same JDBC format as
  // the other constructors produce.
  final Timestamp timestamp = new Timestamp( time );
  if( LOCATION.beDebug() )
   {
    LOCATION.debugT( CATEGORY, "PersistUntil PersistUntil( long )", "Value: {0}.", new Object[] { timestamp.toString() } );
   }
  this.value = timestamp.toString();
 }


/**
 * Creates a new instance of PersistUntil.
 * @param       value a valid JDBC Timestamp format as string
 *                    (yyyy-mm-dd hh:mm:ss.fffffffff).
 * @exception   IllegalArgumentException This exception is thrown
 *                                       when the given argument
 *                                       is NULL or when the
 *                                       given argument does not
 *                                       have the format
 *                                       yyyy-mm-dd hh:mm:ss.fffffffff.
 */
public PersistUntil( final String value )
                                    throws com.sap.aii.security.lib.exception.IllegalArgumentException
 {
  this( NSURI, LCNAME, PREFIX );
  final String METHOD = "PersistUntil( String )";
  if( value == null )
   {
    throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", PersistUntil.class.getName() }, null );
   }
  // Timestamp.valueOf() is called only to check the syntax; the caller's exact string is kept, for
  // example "2024-01-02 03:04:05" without fractional seconds.
  try
   {
    // Validates the format only.
    Timestamp.valueOf( value );
   }
  catch( IllegalArgumentException exc )
   {
    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PersistUntil.PersistUntil( String )", "java.lang.IllegalArgumentException. This exception is thrown when the given argument does not have the format yyyy-mm-dd hh:mm:ss.fffffffff. Instead: {0}.", new Object[]{ value }, exc);
    throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, value, PersistUntil.class.getName() + " This exception is thrown when the given argument does not have the format yyyy-mm-dd hh:mm:ss.fffffffff." } , exc );
   }
  if( LOCATION.beDebug() )
   {
    LOCATION.debugT( CATEGORY, "PersistUntil PersistUntil( String )", "Value: {0}.", new Object[] { value } );
   }
  this.value = value;
 }


/**
 * Used for unmarshalling; the parsed text is not validated, so a malformed value only shows up
 * when getTimestamp() is called.
 */
protected PersistUntil( final String nsURI,
                        final String lcName,
                        final String prefix )
 {
  super( nsURI, lcName, prefix );
 }


 protected void readContent( XMLScanner scanner ) throws XMLScanException
  {
   // If the element has no character content, value stays null.
   if( scanner.atCharacters() )
    {
     this.value = scanner.getValue();
     scanner.next();
    } // end if
  } // end of readContent()


protected void writeContent( XMLWriter writer ) throws IOException
 {
  if( this.value != null )
   {
    writer.characters( this.value );
   } // end if
  } // end of writeContent()


/**
 * Returns the string value of the PersistUntil object.<br>
 * @return  The string value of the PersistUntil object.
 */
public String getValue()
 {
  return( this.value );
 }


/**
 * Creates a new instance of a Timestamp object.<br>
 * @return A Timestamp object
 */
public Timestamp getTimestamp()
                       throws com.sap.aii.security.lib.exception.IllegalArgumentException
 {
  // Parses the stored text on every call and returns a new Timestamp each time.
  final String METHOD = "getTimestamp()";
  Timestamp timestamp = null;
  // If the value is still null, for example after reading an empty element, valueOf() does not
  // throw IllegalArgumentException and the catch below does not handle it.
  try
   {
    // String value: yyyy-mm-dd hh:mm:ss.fffffffff
    timestamp = Timestamp.valueOf( this.value );
   }
  catch( IllegalArgumentException exc )
   {
    CATEGORY.logThrowableT(Severity.ERROR, LOCATION, "PersistUntil.getTimestamp()", "IllegalArgumentException by converting a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff. String-Value: {0}.", new Object[]{ this.value }, exc);
    throw new com.sap.aii.security.lib.exception.IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, this.value, PersistUntil.class.getName() + ". Couldn't convert a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff."} , exc );
   }
  return( timestamp );
 }

} // end of PersistUntil class
