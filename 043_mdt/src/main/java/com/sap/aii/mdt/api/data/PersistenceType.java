package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * The persistence type represents the different possible states of persistence
 * for a query of data in MDT TREX.
 *
 */

public class
PersistenceType
  implements AttributeValue
{

//  ========================================================================
//
//  Importatnt data type members
//
//  ========================================================================

  /**
   * Used for messages which are saved in the database.
   */

  public static final PersistenceType DATABASE = new PersistenceType("DB");

  /**
   * Used for archived messages.
   */

  public static final PersistenceType ARCHIVE = new PersistenceType("A");

  /**
   * Used for deleted messages.
   */

  public static final PersistenceType DELETED = new PersistenceType("X");

  /**
   * Resource bundle for mapping a string to its translation.
   */

  public static final String RB_NAME =
    "com.sap.aii.mdt.api.data.trex.rb_PersistenceType";

  /**
   * Caches bundles per name and locale so repeated toString(context) calls do not look them up
   * again.
   */
  protected static Map bundles = Collections.synchronizedMap(new HashMap());
  //Trace object
  private static final Logger log =
  Logger.getLogger( PersistenceType.class.getName() );

  /**
   * The engine set.
   */

  public static ArrayList engineSet = new ArrayList();

  /**
   * The engine map
   */

  public static HashMap engineMap = new HashMap();

  /**
   * Registers each constant under its key; createType and parseFromString only recognise keys
   * added here.
   */
  static
  {
    engineSet.add(DATABASE.getKey());engineMap.put(DATABASE.getKey(), DATABASE);
    engineSet.add(ARCHIVE.getKey());engineMap.put(ARCHIVE.getKey(), ARCHIVE);
    engineSet.add(DELETED.getKey());engineMap.put(DELETED.getKey(), DELETED);
  }

//  ========================================================================
//
//  Data Type members
//
//  ========================================================================

  /**
   * The type string.
   */

  private String type;

//  ========================================================================
//
//  Data Type members methods
//
//  ========================================================================

  /**
   * The constructor is private so that no instances can be created
   * through it. Only the factory method returns the instances held in
   * the public <code>static</code> members of this class.
   *
   * @param type the persistence type key.
   */

  private PersistenceType(String type)
  {
    this.type = type;
  }

  /**
   * Creating an object whose instance corresponding to the given engine type key.
   *
   * @param key The type key.
   *
   * @return Object whose instance corresponding to the given engine type key.
   * @exception IllegalArgumentException The key is not a valid PeristenceType type key
   */

  public static PersistenceType
  createType( String key )
  throws IllegalArgumentException
  {
    // An unknown key or a null key fails the contains check and throws IllegalArgumentException.
    if ( engineSet.contains( key ) )
    {
      return ( (PersistenceType)engineMap.get( key ) );
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }

  /**
   * Returns the keys of the engine set.
   *
   * @return Collection of the available type keys.
   */

  public static Collection
  availableTypes()
  {
    // Returns the live list itself, not a copy, so callers can change the set of known keys.
    return ( engineSet );
  }

  /**
   * Returns the key of the object.
   *
   * @return The key of the object.
   */

  public String
  getKey()
  {
    return type;
  }

  /**
   * Indicates whether some other object is "equal to" this persistence type
   * by comparing the type strings.
   *
   * @param obj the reference object with which the persistence type is compared.
   *
   * @return <code>true</code> if this object is equal
   *         to the specified object; <code>false</code> otherwise.
   */

  public boolean
  equals( Object obj )
  {
    if ( this == obj )
    {
      return true;
    }

    // The instanceof check also rejects null; the explicit null test is redundant but harmless.
    if ( obj == null || ! ( obj instanceof PersistenceType ) )
    {
      return false;
    }

    if ( type.equals( ( (PersistenceType)obj ).type ) )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Compares this PersistenceType object to another PersistenceType's type string.
   *
   * @param o the object to be compared.
   *
   * @return a negative value, zero or a positive value
   *           as this type string is lexicographically less than,
   *           equal to, or greater than the argument type.
   */

  public int
  compareTo( Object o )
  {
    PersistenceType stat = (PersistenceType)o;

    // Compares keys lexicographically, e.g. "A" < "DB" < "X"; throws ClassCastException for a
    // non-PersistenceType argument.
    return type.compareTo( stat.type );
  }

  /**
   * Returns a hash code for the object.
   *
   * @return A hash code for this persistence type.
   */

  public int
  hashCode()
  {
    return type.hashCode();
  }

  /**
   * Returns a string object representing the persistence type.
   *
   * @return A string object representing the persistence type.
   */

  public String toString()
  {
    return type;
  }

  /**
   * Lookup a resource in the cache or fetch a new instance if not.
   *
   * @param name The bundle name.
   * @param l    The locale used for the resource bundle.
   *
   * @return ResourceBundle to lookup the persistence type string.
   */

  private ResourceBundle
  getBundle( String name, Locale l )
  {
    // Cache key is the bundle name joined with the locale, e.g. "...rb_PersistenceType%de_DE".
    String key = name+"%"+l;

    if ( bundles.containsKey( key ) )
    {
      return (ResourceBundle)bundles.get( key );
    }

    // Throws MissingResourceException when no bundle exists; toString(context) catches it as a
    // RuntimeException.
    ResourceBundle rb = ResourceBundle.getBundle( name, l );

    // Two threads can both miss and fetch the bundle; the later put simply replaces the earlier
    // one.
    bundles.put( key, rb );

    return rb;
  }

  /**
   * Read method which resolve the read object to the according loaded object.
   *
   * @return Loaded object which is assigned read object uniquely.
   *
   * @exception ObjectStreamException If an exception be thrown
   *                                  by the method createType(String)
   */

  private Object
  readResolve() throws ObjectStreamException
  {
    // Maps a deserialized object back to the shared constant, so equality by identity holds after
    // deserialization.
    final String method = "readResolve()";

    log.entering(method);

    try
    {
      Object o = createType( type );

      log.debug("readResolve(): new object" + o.toString() );
      log.exiting(method);

      return o;
    }
    catch ( Exception e )
    {
      // Any failure in createType, such as an unknown key in the stream, is reported as
      // InvalidObjectException.
      ObjectStreamException ee =
           new InvalidObjectException( "Invalid type " + type );

      log.error("readResolve(): invalid status during deserialization", ee);

      throw ee;
    }
  }

  /**
   * Returns the localized type string.
   *
   * @param context The attribute context.
   *
   * @return string The localized type string.
   */

  public String
  toString( AttributeContext context )
  {
    String statusString = null;
    Locale loc          = null;

    // Falls back to the default locale when the context or its locale is missing.
    if ( context != null && context.getLocale() != null )
    {
      loc = context.getLocale();
    }
    else
    {
      loc = Locale.getDefault();
    }

    try
    {
      ResourceBundle rb = getBundle( RB_NAME, loc );

      if ( rb != null )
      {
        statusString = rb.getString( type );
      }
    }
    catch ( RuntimeException e )
    {
      // A missing bundle or key is only logged; the raw key is returned below instead.
      log.log( e );
    }

    if ( statusString == null )
    {
      // Without a translation the key itself is returned, e.g. "DB".
      statusString = type != null ? type : "";
    }

    return statusString;
  }

  /**
   * Returns a string representation of the <code>PersistenceType</code> object
   * as per {@link AttributeValue#toHtmlString(AttributeContext) AttributeValue}.
   *
   * @param context The context of the data type object.
   *
   * @return String representation of this enum value according to the context.
   */

  public String
  toHtmlString( AttributeContext context )
  {
    return toString( context );
  }

  /**
   * Creates a persistence type from the specified key string.
   *
   * @param str The initialization string.
   *
   * @return The corresponding PersistenceType.
   */

  public static AttributeValue
  parseFromString( String str )
  {
    return createType( str );
  }

  /**
   * Parse an AttributeValue from the string object with the knowledge of
   * an AttributeContext.
   *
   * @param context The AttributeContext specified the format of the string.
   * @param str The initialization string.
   *
   * @return The corresponding PersistenceType.
   */

  public static AttributeValue
  parseFromString( AttributeContext context,
                   String           str )
  throws ParseException
  {
    String         value = null;
    PersistenceType type = null;

    // Matches by the localized text, so the result depends on the locale of the context.
    Collection coll = engineMap.values();

    int i = 0;

    for ( Iterator it = coll.iterator(); it.hasNext(); )
    {
      type  = (PersistenceType)it.next();
      value = type.toString( context );

      // str must equal the translation exactly; a null str never matches and ends in
      // ParseException.
      if ( value.equals( str ) )
      {
        return type;
      }

      i++;
    }

    throw new ParseException("No Object for the String" + str, 0 );
  }

  /**
   * Returns a flag indicating the empty state.
   *
   * @return always <code>false</code>.
   */

  public boolean isEmpty()
  {
    // A persistence type always has a key, so it never counts as empty.
    return false;
  }
}
