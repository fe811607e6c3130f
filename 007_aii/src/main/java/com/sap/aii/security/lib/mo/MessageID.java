package com.sap.aii.security.lib.mo;

import com.sap.aii.af.sdk.xi.util.XMLMarshallableObject;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;
import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * Represents a unique message id.<br>
 * <br>
 * The Message-ID value is not allowed to exceed 127 characters.
 * 
 */

public class MessageID extends     XMLMarshallableObject
{
// Trace and Log...
private static final Location   LOCATION = Location.getLocation(MessageID.class);
private static final Category   CATEGORY = Categories.SECURITY_ROOT;

//**************************
//* C O N S T A N T S
//**************************

public static final String NSURI  = "http://sap.com/xi/XI/Message/30/mls";
public static final String LCNAME = "MessageID";
public static final String PREFIX = "mls";

/**
* Identifies the maximum length of the message identifier. 
*/
public static int MAX_MESSAGE_ID_LENGTH = 127;
//**************************
// I n s t a n c e   V a r s
//**************************

private String value = null;


/**
 * Creates a new instance of MessageID.
 */
public MessageID(final IGUID guid) throws IllegalArgumentException
 {
  this( NSURI, LCNAME, PREFIX );
  final String METHOD = "MessageID( String )";
  if( guid == null )
   {
    throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", MessageID.class.getName() }, null );
   }
  // Compares a String to an IGUID and so is presumably never true; only the length check below
  // constrains the GUID's text form.
  if( "".equals( guid ) )
     {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "\"\"", "Message-ID" }, null );
     }
  // Limit applies to the string form of the GUID, which becomes the element value.
  if(guid.toString().length()>MAX_MESSAGE_ID_LENGTH)
  	{
  	  throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "'The length of the Message-ID exeeds 127'", "Message-ID" }, null );
  	}
  if( LOCATION.beDebug() )
   {
    LOCATION.debugT( CATEGORY, "MessageID MessageID( String )", "Value: {0}.", new Object[] { guid.toString() } );
   }
  this.value = guid.toString();
 }

/**
 * Creates a new instance of MessageID.
 */
public MessageID( final String value ) throws IllegalArgumentException
 {
  this( NSURI, LCNAME, PREFIX );
  final String METHOD = "MessageID( String )";
  if( value == null )
   {
    throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "NULL", MessageID.class.getName() }, null );
   }
  if( "".equals( value ) )
     {
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "\"\"", "Message-ID" }, null );
     }

  // A value of exactly 127 characters is accepted; 128 or more is rejected.
  if(value.length()>MAX_MESSAGE_ID_LENGTH)
    {  
      throw new IllegalArgumentException( LOCATION, "IllArgResourceAccessor_0100", new Object[] { "IllegalArgumentException", METHOD, "'The length of the Message-ID exeeds 127'", "Message-ID" }, null );    
    }
  if( LOCATION.beDebug() )
   {
    LOCATION.debugT( CATEGORY, "MessageID MessageID( String )", "Value: {0}.", new Object[] { value } );
   }
  this.value = value;
 }


/**
 * Creates an empty instance for unmarshalling; it skips the validation the public constructors do,
 * so a parsed value may be any length.
 */
protected MessageID( final String nsURI,
                     final String lcName,
                     final String prefix )
{
 super( nsURI, lcName, prefix );
}


protected void readContent( XMLScanner scanner ) throws XMLScanException
{
 // An empty element leaves value null, and writeContent() then writes an empty element.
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
 * Provides the string value of the Message-ID (element value).
 */
public String getValue()
 {
  return( this.value );
 }

} // end of MessageID class
