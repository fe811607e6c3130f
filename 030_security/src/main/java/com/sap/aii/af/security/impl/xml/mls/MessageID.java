/*
 * Carries a message identifier as the text content of an mls:MessageID element. It can be built
 * from an IGUID, using its string form, or from a string. readContent and writeContent move that
 * text between the XML element and the value field. Null values are rejected at every entry point,
 * and the value starts as an empty string.
 */
package com.sap.aii.af.security.impl.xml.mls;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.IOException;

/**
 * A leaf element: it has no child elements, only text.
 */
public class MessageID extends XMLMarshallableObject
{

  final static Location LOCATION = Location.getLocation(MessageID.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  public static final String                   NSURI            = "http://sap.com/xi/XI/Message/30/mls";
  public static final String                   LCNAME           = "MessageID";
  public static final String                   PREFIX           = "mls";

  /**
   * Starts empty, so an element with no text content reads and writes as an empty ID.
   */
  private String value = "";
  
  /**
   * Stores the GUID's toString form, so the value is kept as text from then on.
   */
  public MessageID(IGUID aValue)
             throws IllegalArgumentException 
  {
    this( NSURI, LCNAME, PREFIX );

    final String METHOD = "MessageID( String )";

    if( aValue == null )
    {
      throw new IllegalArgumentException( "IllegalArgumentException in Method: MessageID( String )."
                                        + " The Message-ID == NULL."
                                          );
    } // end if

    this.value = aValue.toString();
  }
  
  /**
   * Stores the string as given, with no format check; only null is refused.
   */
  public MessageID(String aValue)
             throws IllegalArgumentException 
  {
    this( NSURI, LCNAME, PREFIX );

    final String METHOD = "MessageID( String )";

    if( aValue == null )
    {
      throw new IllegalArgumentException( "IllegalArgumentException in Method: MessageID( String )."
                                        + " The Message-ID == NULL."
                                          );
    } // end if

    this.value = aValue;
  }
  
  public MessageID()
  {
    this( NSURI, LCNAME, PREFIX );
  }

  public MessageID( String aNSURI, String aLCName, String aPrefix )
  {
    super( aNSURI, aLCName, aPrefix );
  }

  /**
   * If the element has no character data, value keeps its current content, which is the empty
   * string on a new instance.
   */
  protected void readContent( XMLScanner namespace ) throws XMLScanException
  {
    // The Message-ID is the element's character content
    if( namespace.atCharacters() )
    {
      this.value = namespace.getValue();

      namespace.next();
    } // end if      
  }
  
  /**
   * Writes the value as character data; an empty value gives an element with no text.
   */
  protected void writeContent( XMLWriter namespace ) throws IOException
  {
    namespace.characters( this.value );
  }
  
  public String getValue() throws IllegalArgumentException
  {
    return this.value;
  }
  
  public void setValue( String aValue ) throws IllegalArgumentException
  {
    final String METHOD = "setValue()";

    if( aValue == null )
    {
      throw new IllegalArgumentException( "IllegalArgumentException in Method: setValue()."
                                        + " The Value == NULL."
                                          );
    } // end if

    this.value = aValue;
  }
  
  /**
   * Only a null value gives the "Initialized state!" text; an empty value prints as "Message-ID: "
   * followed by nothing.
   */
  public String toString()
  {
    if( this.value == null )
    {
      return "Initialized state!";
    } // end if
    else
    {
      return "Message-ID: " + this.value;
    }
  }
  
  /**
    * Loads a class.
    */
   static Class classForName( String className )
   {
      // Turns a missing class into an unchecked NoClassDefFoundError with the same message.
      try
      {
         return Class.forName( className );
      }
      catch( ClassNotFoundException  ex  )
      {
         throw new NoClassDefFoundError( ex.getMessage() );
      }
   }
}
