package com.sap.aii.af.sdk.xi.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/** Logging status: switched on or off.
 */
public class Logging
    implements Serializable
{
    /*****************************************************************************************
     * private constants
     *****************************************************************************************/
    private static final String _ON = "On";
    /**
     * Both valueOf and readResolve match these strings ignoring case.
     */
    private static final String _OFF = "Off";


	/*****************************************************************************************
	 * public constants
	 *****************************************************************************************/

    /**ON: Logging switched on.
     */
	public static final Logging ON = new Logging(_ON);

    /**OFF: No logging.
	 */
	public static final Logging OFF = new Logging(_OFF);


	/*****************************************************************************************
	 * private stuff
	 *****************************************************************************************/
    private String value;


	/*****************************************************************************************
	 * constructors
	 *****************************************************************************************/
	/** constructor setting the value of the object
     * @param value value of object (e.g. "On" or "Off")
	 */
	protected Logging( String value ) {
        final String SIGNATURE = "Logging(String)";
        this.value = value;
	}


    /*****************************************************************************************
     * logging helper method
     *****************************************************************************************/
    /**
     * get the value of this object
     * @return value of this object
     */
    @Override
    public String toString() {
        final String SIGNATURE = "toString()";
        return this.value;
    }


    /*****************************************************************************************
     * factory access
     *****************************************************************************************/
    /** {@literal <}CLASS{@literal >}.valueOf(String) returns the constant of this type
     * matching the value param of the method, ignoring case
     * @param value: value of the object, e.g. "ON" or "OFF"
     * @return object of this class matching the value argument
     */
    public static Logging valueOf( String value ) {
        final String SIGNATURE = "valueOf(String)";
        Logging obj = null;
        if (value == null)
            throw new NullPointerException("The value of the Logging object is <null>.");
        // "off", "OFF" and "Off" all give OFF; any other non-null text throws
        // IllegalArgumentException.
        if (value.equalsIgnoreCase(_OFF))  {obj = OFF;}
        else if (value.equalsIgnoreCase(_ON)) {obj = ON;}
        else throw new IllegalArgumentException("Unknown status: "+value);
        return obj;
    }


    /**allow serialization of class static objects
     * @return object to be serialized, which corresponds to a static object of this
     * class
     * @throws ObjectStreamException in case no object for the internal value could be found
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        Object o = null;
        try {
            o = Logging.valueOf(this.value);
        } catch (Exception e) {
            // Any failure from valueOf, including a null value, becomes InvalidObjectException,
            // the exception deserialization expects.
            throw new InvalidObjectException("Invalid value "+value);
        }
        return o;
    }
} // logging
