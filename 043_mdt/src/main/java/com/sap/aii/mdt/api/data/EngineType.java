package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * <p>The EngineType is only a set of pre-defined constants to indicate the engine type<p>
 **/
public class EngineType
implements Serializable, Comparable
{
	
/**
 * Adapter engine.
 */
  public final static EngineType ADAPTER_ENGINE = new EngineType("AE");

/**
 * Integration engine.
 */
  public final static EngineType INTEGRATION_ENGINE = new EngineType("IE");
  
/**
 * This UNDEFINED key cannot be interpreted by the MDT API engine.
 *
 */
  public final static EngineType UNDEFINED = new EngineType("NONE");
  
  /**
   * Path to resource bundle
   */
  public static final String RB_NAME = "com.sap.aii.mdt.api.data.rb_EngineType";
  
  /**
   * Cache for resource bundles.
   */
  protected static Map bundles = Collections.synchronizedMap(new HashMap());

  private static final Logger log = Logger.getLogger(EngineType.class.getName());
	
  // initialize the set and the reverse map
  public static ArrayList engineSet = new ArrayList();
  public static HashMap engineMap = new HashMap();
  
  static 
  {
    // Each key goes into both engineSet and engineMap; createType checks the set and reads the
    // map, so a key added to only one would either be rejected or come back as null.
    engineSet.add(ADAPTER_ENGINE.getKey());
    engineMap.put(ADAPTER_ENGINE.getKey(),ADAPTER_ENGINE);
    engineSet.add(INTEGRATION_ENGINE.getKey());
    engineMap.put(INTEGRATION_ENGINE.getKey(),INTEGRATION_ENGINE);
    engineSet.add(UNDEFINED.getKey());
    engineMap.put(UNDEFINED.getKey(),UNDEFINED);
  } 
  
	/**
	 * Unique ID
	 */
	private String type;
	
	/**
	 * Private constructor to create one of the predefined engine types
	 * @param type
	 */
	private EngineType(String type)
	{
		this.type = type;
	}

  /**
   * Method to create a new EngineType object from the available 
   * constants. EngineType objects are handled as singletons.
   * @param type - a string to define an EngineType instance
   * @return the defined instance of this enum class
   */
  public static EngineType createType(String type) throws IllegalArgumentException
  {
    // Matching is exact and case-sensitive, so "ae" is rejected. A null or unknown key throws
    // IllegalArgumentException and is never mapped to UNDEFINED.
    if (engineSet.contains(type))
    {
      return (EngineType)engineMap.get(type);
    }
    else
    {
      throw new IllegalArgumentException();
    }
  }
	
	/**
	 * Get set of available types
	 */
	public static Collection availableStatus()
	{
		// This hands out the live public list of keys (the strings "AE", "IE", "NONE"), not the
		// EngineType instances, so a caller that adds to it also widens what createType accepts.
		return engineSet;
	}

	/**
	 * @return unique ID
	 */
	public String getKey()
	{
		return type;
	}

	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if ((obj != null) && (obj instanceof EngineType))
		{
			// Equality depends only on the key, so two instances with the same key are equal even
			// when readResolve has not replaced one of them.
			if (this.type.equals(((EngineType) obj).type))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	/**
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		// compares the keys of both engine types lexicographically
		EngineType stat = (EngineType) o;
		// Ordering by key puts ADAPTER_ENGINE ("AE") before INTEGRATION_ENGINE ("IE") and
		// UNDEFINED ("NONE"). A null argument throws NullPointerException and a non-EngineType
		// throws ClassCastException.
		return (type.compareTo(stat.type));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		return type.hashCode();
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
	  return type;
	}

  /**
   * Get a displayable string for the engine type
   * @param loc - the Locale to be used
   * @return localized engine type, or the key if none is found
   */
  public String toString(Locale loc)
  {
    // It stays null when no bundle is found or the key has no entry, and the fallback below then
    // returns the key itself.
    String statusString = null;
    
    if (loc == null)
    {
      loc = Locale.getDefault();
    }
    
    // ResourceBundle throws MissingResourceException, a RuntimeException, both for a missing
    // bundle and for a missing key. Here that is only logged, so a display string is still
    // returned.
    try
    {
      ResourceBundle rb = getBundle(RB_NAME, loc);
      if (rb != null)
      {
        statusString = rb.getString(type);
      }
    }
    catch (RuntimeException e)
    {
      // make sure nothing goes wrong in logging or so at this point
      log.log(e);
    }
    if (statusString == null)
    {
      // fall back to the key itself
      statusString = (type != null)? type: "";
    }
    return statusString;
  }

  /**
   * Get a displayable string for the engine type in usable form for
   * HTML code, i.e. no special characters
   * @param loc - the Locale to be used
   * @return localized engine type
   */
  public String toHTMLString(Locale loc)
  {
    return toString(loc);
  }
	
  /** Return a resource bundle for the given parameters, loading it as necessary.
   */
  private ResourceBundle getBundle(String name, Locale l)
  {
    // The cache key joins the bundle name and the locale, for example "...rb_EngineType%de_DE", so
    // each locale is loaded once. The check and the put are not atomic, so two threads may both
    // load the bundle, and the last put wins.
    String key = name + "%" + l;
    if (bundles.containsKey(key))
    {
      return (ResourceBundle) bundles.get(key);
    }
    ResourceBundle rb = ResourceBundle.getBundle(name, l);
    bundles.put(key, rb);
    return rb;
  }
  
  /**
   * This method ensures a proper deserialisation associating the newly created
   * instance of EngineType to the predefined constants
   * @return the object associated with this type
   * @throws InvalidObjectException
   */
  private Object readResolve() throws ObjectStreamException
  {
    final String method = "readResolve()";
    log.entering(method);
    try
    {
      // after deserialisation replace the object with an own known one
      Object o = createType(type);
      log.debug(method+": new object"+o.toString());
      log.exiting(method);
      return o;
    }
    catch (Exception e)
    {
      // exception wrapped in correct exception type for this serialisation method
      ObjectStreamException ee = new InvalidObjectException("Invalid type "+type);
      log.error(method+": invalid status during deserialization",
            ee);
      throw ee;
    }
  }
}
