package com.sap.aii.mdt.api.data;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * This comparator is used to sort a list with MessageData objects.<BR>
 * The class is initialized with the attribute to sort by and the order to use.<BR>
 * The compare method is used for each pair of values. The method retrieves
 * the values of the specified field from the two elements, handles null objects 
 * and compares the values (of course the values are comparable)
 */
public class MessageComparator
implements Comparator<MessageData>, Serializable
{
  /** Interface identifikation */
  private static final long serialVersionUID = 8541008202343974891L;

  /** use for ascending sort order */
  public static final int ASCENDING = 1;
  /** use for descending sort order */
  public static final int DESCENDING = -1;

	/** The name of the attributes to sort after (see MessageData) */
	private String attribute;
	/** The sort order to be used. Ascending or descending */
	private int order;
	/** For optimisation the get method is built once per object and stored here */
  private String getMethod;
  
  /**
   * Initialise the internal get method for evaluating the attribute data by 
   * using Java reflection
   */
  private void initGetMethod()
  {
    StringBuffer name = new StringBuffer(attribute);
    // This builds a bean getter name, for example "startTime" becomes "getStartTime". The
    // constructors reject null and "", which protects charAt(0).
    name.setCharAt(0,Character.toUpperCase(name.charAt(0)));
    name.insert(0,"get");
    getMethod = name.toString();
  }

	/**
   * Default constructor
   * startTime, descending as default are used for sort
   */
  public MessageComparator()
  {
    this.attribute = "startTime";
    this.order = DESCENDING;
    // The default sort is the newest start time first.
    initGetMethod();
  }

	/**
   * constructor with explicit attribute name, ascending order is used
   * @param attribute the name of the attribute to sort after
   * (see MessageData)
   * @throws IllegalArgumentException if attribute is null or empty
   */
  public MessageComparator(String attribute)
  	throws IllegalArgumentException
  {
    if (attribute==null || attribute.equals(""))
    {
      throw new IllegalArgumentException();
    }

    this.attribute = attribute;
    this.order = ASCENDING;
    
    initGetMethod();
  } // constructor

	/**
   * constructor with explicit attribute name
   * @param attribute the name of the attribute to sort after
   * (see MessageData)
   * @param order the sort order to use (ASCENDING or DESCENDING)
   * @throws IllegalArgumentException if attribute is null or empty
   * or invalid order
   */
	public MessageComparator(String attribute, int order)
		throws IllegalArgumentException
	{
  	if (attribute==null || attribute.equals(""))
  	{
			throw new IllegalArgumentException();
  	}

    this.attribute = attribute;
    // Only 1 and -1 are accepted, because compare multiplies every result by this value to reverse
    // the order.
    if (order!=ASCENDING && order!=DESCENDING)
    {
      throw new IllegalArgumentException();
    }
    this.order = order;

    initGetMethod();
  } // constructor

  /**
   * Compares the attribute values of both messages; null values are
   * sorted before non-null values (for ascending order).
   * @throws ClassCastException if the messages are of different classes
   * or the attribute cannot be read
   * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
   */
  public int compare(MessageData o1, MessageData o2)
  	throws ClassCastException
  {
    // Both arguments must be the same concrete class, so a wrapped and an unwrapped message cannot
    // be compared. A null argument throws NullPointerException.
    if (!o1.getClass().equals(o2.getClass())
        || !(o1 instanceof MessageData))
    {
    	throw new ClassCastException();
    }
    
    if (o1 instanceof EnrichedMessageData)
    {
      // The second cast is safe because the class check above has already made both arguments the
      // same class.
      o1 = ((EnrichedMessageData)o1).getData();
      o2 = ((EnrichedMessageData)o2).getData();
    }
    
    Comparable value1;
    Comparable value2;
    
    try
    {
      // use Java reflection to access the corresponding get function of the class
      Method getMeth = o1.getClass().getMethod(getMethod,null);
      value1 = (Comparable)getMeth.invoke(o1,null);
      value2 = (Comparable)getMeth.invoke(o2,null);
    }
    catch (Exception e)
    {
      throw new ClassCastException(e.getMessage());
    }
    
    if (value1 == null)
    {
      // equal if both are null, otherwise value1 is the smaller one
      return order*((value2 == null)?0:(-1));
    }
    else
    {
      // obj1 exists by definition of method, so it is larger after
      // the comparison
      if (value2 == null)
      {
        return order;
      }
      else
      {
        return order*value1.compareTo(value2);
      }
    }
  } // compare

	/**
   * be sure that the same key combination map on the hash value
   */
	public int hashCode()
	{
		// The hash uses the same two fields as equals, so equal comparators hash alike.
		return order^attribute.hashCode();
	} // hashCode

	/**
	 * two MessageComparators are equal if they implement the same sort
   * with the same attribute
   */
	public boolean equals(MessageComparator comparator)
	{
		if (comparator==null)
		{
			return false;	
		}
		if (this==comparator)
		{
			return true;
		}
		return (this.order==comparator.order && this.attribute.equals(comparator.attribute));
	} // equals

  /**
   * overwrite inherited equals method
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj)
  {
    if (this==obj)
    {
      return true;
    }
    if (obj==null || !(obj instanceof MessageComparator))
    {
      return false;
    }
    // This overload is needed because equals(MessageComparator) alone would not override
    // Object.equals for collections.
    return equals((MessageComparator)obj);
  } // equals
	
	/**
   * @return Returns the attribute.
   */
  public String getAttribute()
  {
    return attribute;
  }
  
  /**
   * @return Returns the sort order
   */
  public int getSortOrder()
  {
    return order;
  }
	
}
