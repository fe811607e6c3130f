package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The type of a payload.
 * <br>
 * A payload can be one of the following:
 * <ul>
 *   <li><code>"Application"</code></li>
 *   <li><code>"ApplicationAttachment"</code></li>
 *   <li><code>"System"</code></li>
 * </ul>
 * <br>
 * Use one of the following provided publicly available constants to work with payload types in a quick and safe manner:
 * <ul>
 *   <li><code>{@link #APPLICATION PayloadType.APPLICATION}</code></li>
 *   <li><code>{@link #APPLICATION_ATTACHMENT PayloadType.APPLICATION_ATTACHMENT}</code></li>
 *   <li><code>{@link #SYSTEM PayloadType.SYSTEM}</code></li>
 * </ul>
 *
 * @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/PayloadType.java#1 $
 */
public class PayloadType implements Serializable
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/PayloadType.java#1 $";

  /**
   * Trace instance.
   */
  private static final Trace TRACE = new Trace( VERSION_ID );

  // values for assertions and instance generation
  private static final String _APP = "Application";
  private static final String _APP_ATT = "ApplicationAttachment";
  private static final String _SYS = "System";
  private static final String ALLOWED = "Allowed values are '"+_APP+"','"+_APP_ATT+"' and '"+_SYS+"'.";
  private static final String _NULL = "";

  /**
   * These four constants are the canonical instances; valueOf and readResolve always hand back one
   * of them, so instances can be compared by reference.
   */
  public static final PayloadType APPLICATION = new PayloadType( _APP );
  public static final PayloadType APPLICATION_ATTACHMENT = new PayloadType( _APP_ATT );
  public static final PayloadType SYSTEM = new PayloadType( _SYS );
  /**
   * NULL carries the empty string; it is accepted by valueOf but is not among the ALLOWED values
   * named in error messages.
   */
  public static final PayloadType NULL = new PayloadType( _NULL );

  /** The String value of the payload type. */
  private String value;

  /**
   * Constructor.
   *
   * @param id The String value of the payload type.
   */
  protected PayloadType( String id )
  {
    this.value = id;
  }

  /**
   * Returns the payload type as String.
   *
   * @return The payload type (<code>"Application"</code>, <code>"ApplicationAttachment"</code> or <code>"System"</code>.
   */
  public String toString()
  {
    final String SIGNATURE = "toString()";
    TRACE.entering( SIGNATURE );
    TRACE.exiting( SIGNATURE, this.value );
    return this.value;
  }

  /**
   * Converts a String of name of a payload type to a <code>PayloadType</code> instance.
   * <br>
   * The following String values are allowed:
   * <ul>
   *   <li><code>"Application"</code></li>
   *   <li><code>"ApplicationAttachment"</code></li>
   *   <li><code>"System"</code></li>
   * </ul>
   *
   * @param typeName Name of the payload type.
   * @return The respective <code>PayloadType</code> instance.
   * @exception NullPointerException If the parameter is <code>null</code>.
   * @exception IllegalArgumentException If the payload type is unknown.
   */
  public static PayloadType valueOf( String typeName )
  {
    final String SIGNATURE = "valueOf(String)";

    TRACE.entering( SIGNATURE, new Object[] { typeName } );

    if ( typeName == null )
    {
      TRACE.errorT( SIGNATURE, "The payload type must not be <null>. " + ALLOWED );
      NullPointerException e = new NullPointerException( "Payload type is <null>." );
      TRACE.throwing( SIGNATURE, e );
      throw e;
    }

    PayloadType type;

    // Matching ignores case, so "system" or "APPLICATION" resolve to the same constants; any other
    // string, including whitespace, is rejected.
    if ( typeName.equalsIgnoreCase( _APP ) )
      type = APPLICATION;
    else if ( typeName.equalsIgnoreCase( _APP_ATT ) )
      type = APPLICATION_ATTACHMENT;
    else if ( typeName.equalsIgnoreCase( _SYS ) )
      type = SYSTEM;
    else if ( typeName.equalsIgnoreCase( _NULL ) )
      type = NULL;
    else
    {
      TRACE.errorT( SIGNATURE, "The specified payload type '" + typeName + "' is unknown. " + ALLOWED );
      IllegalArgumentException e = new IllegalArgumentException( "The payload type '" + typeName + "' is unknown." );
      TRACE.throwing( SIGNATURE, e );
      throw e;
    }

    TRACE.exiting( SIGNATURE, type );
    return type;
  }

  /**
   * Replaces a deserialized copy with the matching constant so reference comparison keeps working
   * after serialization; an unknown or null value becomes InvalidObjectException.
   */
  protected Object readResolve() throws ObjectStreamException
  {
    final String SIGNATURE = "readResolve()";
    try
    {
      return valueOf( value );
    }
    catch ( Exception e )
    {
      ObjectStreamException ee = new InvalidObjectException( "Invalid value " + value );
      throw ee;
    }
  }

}
