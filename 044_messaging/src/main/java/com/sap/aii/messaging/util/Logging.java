/*
 * Models an on/off logging switch as two shared instances, ON and OFF, created from their names.
 * valueOf turns a string into one of them regardless of case, rejecting null with
 * NullPointerException and any other text with IllegalArgumentException. readResolve calls valueOf
 * during deserialization, so only these two objects exist after reading and they can be compared
 * with ==.
 */
package com.sap.aii.messaging.util;

/**
 ** The <code>Logging</code> class implements an unsolicited enum
 ** from a <tt>String</tt> representation.
 **
 */
public class Logging
  implements java.io.Serializable
{

  ////////////////////////////////////////////////////////////////////////////
  // VALUE STRINGS
  ////////////////////////////////////////////////////////////////////////////

  private static final String _ON  = "On";
  private static final String _OFF = "Off";

  ////////////////////////////////////////////////////////////////////////////
  // LAYER INSTANCES
  ////////////////////////////////////////////////////////////////////////////

  public static final Logging ON  = new Logging(_ON);
  public static final Logging OFF = new Logging(_OFF);

  private String value;

  /**
   * The constructor is protected; valueOf never returns an instance made by a subclass.
   */
  protected Logging(String s) {
    final String SIGNATURE = "Logging(String)";
    this.value = s;
  }

   /**
    * Returns "On" or "Off", which valueOf maps back to the same instance.
    */
   public String toString() {
     final String SIGNATURE = "toString()";
     return this.value;
   }

  /**
   ** Factory method to get an instance representing the given <tt>String</tt>.
   **
   ** @param  s String representation of the enum.
   **
   ** @return   Existing instance representing the given String.
   **
   */
  public static Logging valueOf(String s)
  {
    final String SIGNATURE = "valueOf(String)";

     if(null == s) {
       NullPointerException e =
         new NullPointerException( "The value of the Logging object"+
         " is <null>." );
       throw e;
     }

     Logging type;

     // For example "OFF" and "off" both yield OFF, while "true", "1" or "enabled" fall to the
     // unknown branch.
     if (s.equalsIgnoreCase(_OFF))      type = OFF;
     else if (s.equalsIgnoreCase(_ON))  type = ON;
     else {
       IllegalArgumentException e =
         new IllegalArgumentException( "Unknown status: "+s );
       throw e;
     }

    return type;
  }

  protected Object readResolve() throws java.io.ObjectStreamException {

    final String SIGNATURE = "readResolve()";

    try {
      // Replaces the deserialized copy with the shared ON or OFF constant of the same name.
      return valueOf(this.value);
    }
    catch (Exception e) {
      // A null or unknown stored value turns into an InvalidObjectException that names the value.
      // The original exception is not kept.
      java.io.ObjectStreamException ee =
        new java.io.InvalidObjectException( "Invalid value " +
                                            this.value );
       throw ee;
    }
  }
}
