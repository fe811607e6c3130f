/*
 * Holds a persist-until time as the text of an mls:PersistUntil element, either taken from a
 * java.sql.Timestamp or given as a string. readContent and writeContent move the text between XML
 * and the value field unchanged, and getTimestamp parses it back into a Timestamp when asked.
 * Because string input is never validated, a bad format only shows up when getTimestamp is called.
 */
package com.sap.aii.af.security.impl.xml.mls;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;
import java.sql.Timestamp;

/**
 * A leaf element that stores its time as text rather than as a Timestamp.
 */
public class PersistUntil extends XMLMarshallableObject
{

  final static Location LOCATION = Location.getLocation(PersistUntil.class);
  final static Category CATEGORY = Categories.SECURITY_ROOT;

  public static final String                   NSURI            = "http://sap.com/xi/XI/Message/30/mls";
  public static final String                   LCNAME           = "PersistUntil";
  public static final String                   PREFIX           = "mls";

  /**
   * Starts empty; calling getTimestamp on an empty value fails to parse and throws.
   */
  private String value = "";
  
  // Constructors.
  public PersistUntil(Timestamp aValue)
             throws IllegalArgumentException
  {
    // Sets the default mls:PersistUntil name before the null check can throw.
    this( NSURI, LCNAME, PREFIX );

    final String METHOD = "PersistUntil( Timestamp )";

    if( aValue == null )
    {
      throw new IllegalArgumentException( "IllegalArgumentException in Method: PersistUntil( Timestamp )."
                                        + " The Persist-Until == NULL."
                                          );
    } // end if

    // Timestamp.toString produces the same escape format that Timestamp.valueOf accepts, so a
    // value built this way always parses back in getTimestamp.
    this.value = aValue.toString();
  }
  
  public PersistUntil(String aValue)
             throws IllegalArgumentException 
  {
    this( NSURI, LCNAME, PREFIX );

    final String METHOD = "PersistUntil( String )";

    if( aValue == null )
    {
      throw new IllegalArgumentException( "IllegalArgumentException in Method: PersistUntil( String )."
                                        + " The Persist-Until == NULL."
                                          );
    } // end if

    // Accepted as given; a string that is not in timestamp format is stored and fails only later,
    // in getTimestamp.
    this.value = aValue;
  }
  
  public PersistUntil()
  {
    this( NSURI, LCNAME, PREFIX );
  }

  public PersistUntil( String aNSURI, String aLCName, String aPrefix )
  {
    super( aNSURI, aLCName, aPrefix );
  }

  /**
   * If there is no character data, the value keeps whatever it held, for example the empty
   * default.
   */
  protected void readContent( XMLScanner namespace ) throws XMLScanException
  {
    if( namespace.atCharacters() )
    {
      this.value = namespace.getValue();

      namespace.next();
    } // end if      
  }
  
  /**
   * Writes the stored text exactly as it is, with no reformatting.
   */
  protected void writeContent( XMLWriter namespace ) throws IOException
  {
    namespace.characters( this.value );
  }
  
  public String getValue() throws IllegalArgumentException
  {
    return this.value;
  }
  
  /**
   * Replaces the text without checking its format; only null is refused.
   */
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
  
  // Timestamp: yyyy-mm-dd hh:mm:ss.fffffffff
  public Timestamp getTimestamp() throws IllegalArgumentException
  {
    final String METHOD = "getTimestamp()";

    Timestamp timestamp = null;

    try
    {
      // Parses the string again on every call; nothing is cached. Text such as "tomorrow", or a
      // value with only the date part, makes valueOf throw java.lang.IllegalArgumentException.
      timestamp = Timestamp.valueOf( this.value );

      return timestamp;
    } // end try
    catch( java.lang.IllegalArgumentException iae )
    {
      // Logs the bad string at ERROR level and then rethrows it as the package's own
      // IllegalArgumentException, with the value added to the message.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "PersistUntil.getTimestamp()", "IllegalArgumentException by converting a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff. String-Value: {0}." , new Object[]{ this.value }, iae );

      throw new IllegalArgumentException( "IllegalArgumentException in Method: getTimestamp()."
                                        + " IllegalArgumentException by converting a String object in a JDBC Timestamp escape format to a Timestamp value. Timestamp format yyyy-mm-dd hh:mm:ss.fffffffff. String-Value: ."
                                        + this.value
                                        + "."
                                          );
    } // end catch
  }
  
  /**
   * Only a null value gives the "Initialized state!" text; otherwise the raw stored string is
   * shown.
   */
  public String toString()
  {
    if( this.value == null )
    {
      return "Initialized state!";
    } // end if
    else
    {
      return "Persist-Until: " + this.value;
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
