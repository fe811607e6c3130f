package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;

import java.io.Serializable;

/**
 * This class handles and contains a value which is found by the execution of a <i>trex get</i> function.
 * A trex value could be either a string or object representation.
 * 
 */

public class Value
{

  /**
   * The class version identifier.
   */

  static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Value.java#1 $";


  /**
   *  Runtime Trace.
   */

  private static final Trace TRACE =
    new Trace( VERSION_ID );


  /**
   * The value itself as object.
   */

  private Object object = null;


  /**
   * The value itself as string.
   */

  private String value = null;


  /**
   * The number of hits.
   */

  private int numberOfHits = 0;


  /**
   * Constructor. Creates a new value. General constructor - all the value fields are set
   * due to the method parameters.
   * 
   * @param newValue
   *          The new value which found by execution of a <i>trex get</i> function
   *                        on TREX Service. Can be a string.
   * @exception TrexException
   *              Thrown if newValue is empty (NULL).
   */

  public Value( String newValue )
      throws TrexException
  {

    final String SIGNATURE =
      "Value( String )";


    TRACE.debugT( SIGNATURE,
        "Entered with value: {0}.",
          new Object[] { newValue } );


    // Check incoming value

    if ( newValue == null ) {

      TRACE.errorT( SIGNATURE, Categories.TREX, "The value is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " + "The value is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;
    }

    // Set new value

    value = newValue;

  }


  /**
   * Constructor. Creates a new value. General constructor - all the value fields are set
   * due to the method parameters.
   * 
   * @param newValue
   *          The new value which found by execution of a <i>trex get</i> function
   *                        on TREX Service. Can be a string.
   * @param newNumberOfHits
   *          The number of hits for this value.
   * @exception TrexException
   *              Thrown if newValue is empty (NULL).
   */

  public Value( String newValue, int newNumberOfHits )
      throws TrexException
  {

    final String SIGNATURE =
      "Value( String, int )";


    TRACE.debugT( SIGNATURE,
        "Entered with value: {0}; number of hits: {1}.",
          new Object[] { newValue, Integer.toString( newNumberOfHits ) } );


    // Check incoming value

    if ( newValue == null ) {

      TRACE.errorT( SIGNATURE, Categories.TREX, "The value is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " + "The value is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;
    }


    // Set new values

    value = newValue;
    // Any int is accepted, including zero and negative values. No range check is applied.
    numberOfHits = newNumberOfHits;

  }


  /**
   * Constructor. Creates a new value. General constructor - all the value fields are set
   * due to the method parameters.
   * 
   * @param newValue
   *          The new value which found by execution of a <i>trex get</i> function
   *                        on TREX Service. Can be an object.
   * @exception TrexException
   *              Thrown if newValue is empty (NULL).
   */

  public Value( Object newValue )
      throws TrexException
  {

    final String SIGNATURE =
      "Value( Object )";


    TRACE.debugT( SIGNATURE,
        "Entered with value: {0}.",
          new Object[] { newValue } );


    // Check incoming value

    if ( newValue == null ) {

      TRACE.errorT( SIGNATURE, Categories.TREX, "The value is NULL." );

      TrexException e = new TrexException( SIGNATURE + ". " + "The value is NULL." );

      TRACE.throwing( SIGNATURE, e );
      throw e;
    }


    // Set new values

    object = newValue;

  }


  /**
   * Retrieves the the value as string.
   * 
   * @return The value itself as string.
   */

  public String getStringValue()
  {

    return value;

  }


  /**
   * Retrieves the the value as object.
   * 
   * @return The value itself as object.
   */

  public Object getObjectValue()
  {

    return object;

  }


  /**
   * Retrieves if the value is a string.
   * 
   * @return True: Value is a string.
   *               False: Value is not a string.
   */

  public boolean isStringValue()
  {

    // The kind of value is decided by which field is non-null. The constructors ensure that
    // exactly one of the two fields is set.
    if ( value != null ) {

      return true;

    }
    else {

      return false;

    }
  }


  /**
   * Retrieves if the object is a serializable.
   * 
   * @return True: Value is a string or a serializable object. False otherwise.
   */

  public boolean isSerializable()
  {

    // String values always count as serializable. Otherwise, the object's runtime type decides.
    if ( isStringValue() ) {

      return true;

    }
    else if ( object == null ) {

      return false;

    }
    else {

      if ( object instanceof Serializable ) {

        return true;

      }
      else {

        return false;

      }
    }
  }


  /**
   * Retrieves the number of hits.
   * 
   * @return The number of hits for this value.
   */

  public int getNumberOfHits()
  {

    return numberOfHits;

  }


  /**
   * Returns a string representation of this instance.
   * 
   * @return String representation of this instance.
   */

  public String toString()
  {

    // The "type" entry prints true for a string value and false for an object value. The object
    // itself is not included in this output.
    return
      "Value - type: " + new Boolean( isStringValue() ).toString() + "\r\n" +
        "Serializable: " + new Boolean( isSerializable() ).toString() + "\r\n" +
          "String - value: " + value + "\r\n" +
            "Number of hits: " + Integer.toString( numberOfHits );

  }

}
