package com.sap.aii.af.monitor.api;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Represents the Status for an object.
 */
public class Status implements Serializable, Comparable
{
    /**
     * The text that describes the monitored object is <b>in</b> an 'Error'-situation.
     */
    private static final String _RED_TEXT = "ERROR:RED";

    /**
     * The red value, the highest in the ordering.
     */
    private static final int _RED_VALUE = 4;
    /**
     * The text that describes the monitored object is <b>in</b> an 'Warning'-situation.
     */
    private static final String _YELLOW_TEXT = "WARNING:YELLOW";
    /**
     * The yellow value.
     */
    private static final int _YELLOW_VALUE = 3;
    /**
     * The text that describes the monitored object is <b>in</b> a 'good'-situation without any errors or warnings.
     */
    private static final String _GREEN_TEXT = "OK:GREEN";
    /**
     * The green value.
     */
    private static final int _GREEN_VALUE = 2;
    /**
     * The text that describes the monitored object is <b>in</b> an 'unknown'-situation.
     */
    private static final String _GRAY_TEXT = "UNKNOWN:GRAY";
    /**
     * The gray value.
     */
    private static final int _GRAY_VALUE = 1;
    /**
     * The text that describes the monitored object is <b>in</b> an 'none'-situation.
     */
    private static final String _NONE_TEXT = "NONE:NONE";
    /**
     * The none value, the lowest in the ordering.
     */
    private static final int _NONE_VALUE = 0;

    /**
     *  Indicates that the monitored object is in an error situation.
     */
    public static final Status Error = new Status(_RED_TEXT, _RED_VALUE);
    /**
     * Indicates that the monitored object is in an abnormal situation.
     */
    public static final Status Warning = new Status(_YELLOW_TEXT, _YELLOW_VALUE);
    /**
     * Indicates that the monitored object works as intended.
     */
    public static final Status Ok = new Status(_GREEN_TEXT, _GREEN_VALUE);
    /**
     * Indicates that the status of the monitored object could not be obtained reliably.
     */
    public static final Status Unknown = new Status(_GRAY_TEXT, _GRAY_VALUE);
    /**
     * Indicates that no status whatsoever was obtained.
     */
    public static final Status None = new Status(_NONE_TEXT, _NONE_VALUE);

    /**
     * Internal object rerpresentation of the Status as a String.
     */
    private String text = null;
    /**
     * Internal object rerpresentation of the Status as a READ_ONLY value.
     */
    private int value;

    /**
     * Creates one of the predefined status values.
     * @param text Text to be used for the String representation.
     * @param value The value to represent, used for ordering.
     */
    private Status(String text, int value)
    {
        // The constructor is private, so the five constants are the only instances; identity
        // equals relies on this.
        this.text=text;
        this.value=value;
    }

    /**
     * Gets the string representation for the Status.
     * @return A string that describes <tt>value</tt>; it can be parsed back by <tt>valueOf(String)</tt>.
     */
    public String toString()
    {
        return text;
    }

    /**
     * Returns the Status for the corresponding string, should normally be used
     * to restore the Status when retrieving data from a class through serialization
     * as this is decoupled from the internal representation of this class.
     * @param statusString The one of the values described by <code>_<i>????</i>_TEXT</code>.
     * @return Returns the known Status object corresponding to the String value.
     * @throws NullPointerException The argument was NULL.
     * @throws IllegalArgumentException The value doesn't correspond to
     * a known value.
     */
    public static Status valueOf(String statusString)
    {
    	// Comparisons use the exact texts, e.g. "OK:GREEN"; case or spacing differences are
    	// rejected.
    	if (statusString==null) {
    		throw new NullPointerException("Argument was null");
    	}
        if (statusString.equals(_RED_TEXT))
            return Error;
        if (statusString.equals(_YELLOW_TEXT))
            return Warning;
        if (statusString.equals(_GREEN_TEXT)) 
            return Ok;
        if (statusString.equals(_GRAY_TEXT)) 
            return Unknown;
        if (statusString.equals(_NONE_TEXT)) 
            return None;

        throw new IllegalArgumentException("Unknown Status string: " + statusString);
    }
    
    /**
    * This will make sure that the loaded object has it's 'value'
    * read properly and connected to one of the defined static objects.
    * @throws ObjectStreamException Corrupt stream.
    */
    protected Object readResolve() throws ObjectStreamException {
    	// Deserialization would otherwise create a new instance that is never identical to the
    	// constants, breaking equals and ==; mapping the text back restores the shared instance.
    	Object o=null;
    	try {
    		o=Status.valueOf(text);
    	} catch (Exception e) {
    		// An unrecognised text in the stream is reported as a stream error rather than an
    		// IllegalArgumentException.
    		ObjectStreamException ee=new InvalidObjectException("Invalid value: "+text);
    		throw ee;
    	}
    	return o;
    }
    
    /**
     * Compares this Status object to the one specificed according to the Comparable
     * interface.
     * @param o The Status object to compare with.
     * @return Returns an integer less than 0 if
     * 	'this' < object.
     * 	0 if
     * 	'this' == object.
     * 	and an integer grater than 0 if
     *	'this' > object.
     * @see compareTo(Status)
     */
    public int compareTo(Object o)
    {
        if (o == null)
        {
            throw new NullPointerException("Object o was null");
        }
        if (o instanceof Status)
        {
            return compareTo((Status) o);
        } else
        {
            throw new ClassCastException("Got "+o.getClass().getName()+" but expected Status.");
        }
    }
    
    /**
     * Compares this Status object to the one specificed according to the Comparable
     * interface.
     * @param s The Status object to compare with.
     * @return Returns an integer less than 0 if
     * 	'this' < object.
     * 	0 if
     * 	'this' == object.
     * 	and an integer grater than 0 if
     *	'this' > object.
     */
    public int compareTo(Status s)
    {
        if (s==null) {
            throw new NullPointerException("Argument was null");
        }
        
        //could have been obtained trough Math.sign(value-s.value)
        if (value > s.value)
        {
            return +1;
        } else if (value < s.value)
        {
            return -1;
        }  else if (value == s.value)
        {
            return 0;
        } else
        {
        	// Unreachable for ints, since one of the three comparisons always holds.
        	throw new RuntimeException("Failed to compare "+value+" to "+s.value+".");
        }
    }
    
    /**
     * Uses identity, which is sufficient since only the predefined instances exist
     * (deserialization resolves to them).
     * @return Returns true when both references point at the same object.
     */
    public boolean equals(Object obj)
    {
    	// Identity is enough only while all instances come from the constants or readResolve.
    	return super.equals(obj);
    }
    
    /**
     * As we override the equals(Object) method we also have to override <tt>hashCode</tt>.
     * It is of utmost importance that the following part of the contract holds:
     * <p>"<em>If two objects are equal according to the equals(Object) method, 
     * then calling hashCode method on each of the two objects must produce the same integer result.</em>"</p>
     * @return a hash code value for this object.
     */
    public int hashCode() {
    	return super.hashCode();
    }

    /**
     * Prints every round trip through toString/valueOf and every pairwise comparison, a quick
     * check of both mappings.
     */
    public static void main(String[] args)
    {
        Status[] s =
            new Status[] {
                Error,
                Warning,
                Ok,
                Unknown,
                None
                };
        for (int i = 0; i < s.length; i++)
        {
            String t = s[i].toString();
            Status p = Status.valueOf(t);
            System.out.println("String " + t + " is Status " + p);
            for (int j = 0; j < s.length; j++)
            {
                int c = s[i].compareTo(s[j]);
                System.out.println(s[i] + " compared to " + s[j] + " :" + c);
            }
        }
    }

}
