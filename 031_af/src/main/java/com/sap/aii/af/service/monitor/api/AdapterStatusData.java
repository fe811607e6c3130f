package com.sap.aii.af.service.monitor.api;

import com.sap.aii.af.lib.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes one part of an adapter as a name, a status, a list of text lines and one parameter
 * array per line. Equality, ordering and hashing use only the name.
 */
public class AdapterStatusData implements Serializable, Comparable {

  
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/api/AdapterStatusData.java#1 $";
  
  private final static Trace TRACE = new Trace(VERSION_ID);


  private String name = null;
  private Status status = null;
  private String[] textData = null;
  private ArrayList parameters = null;

  
  /**
   * <code>AdapterStatusData</code> describes the status of one part of an
   * adapter.
   * <p>
   * @param name is the identifier of this part of the
   *        adapter (null is allowed)
   * @param status is an aggregated value from the part of the
   *        adapter described by this data object (null is allowed)
   * @param text is a list of lines describing technical details
   *        in free format (must not be null; null elements become empty strings)
   * @param params A list (indexed from 0 to text.length-1) where each element should contain
   *        all parameters for the corresponding text element index.
   *        (must not be null; null elements become empty parameter arrays)
   */
  public AdapterStatusData(String name, Status status, String[] text, ArrayList params)
  {
    // The delegated constructor sets the name and status defaults and also puts one empty text
    // entry and one empty parameter entry in place. Both are replaced just below unless text is empty.
    this(name, status, (String)null);
    final String SIGNATURE = "AdapterStatusData(String name, Status status, String[] text, Object[][] params)";
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { name, status, text, params });
    }

    // First check arguments
    if (text == null)
    {
      // This check runs only after the delegated constructor has already run. The exception is
      // still thrown before textData is replaced.
      throw new NullPointerException("Parameter text[] was null");
    }
    for (int i = 0; i < text.length; ++i)
    {
      if (text[i] == null)
      {
        // This writes the empty string back into the caller's array, because the array is stored
        // by reference below.
        text[i] = text[i] == null ? "" : text[i];
      }
    }

    if (params == null)
    {
      throw new NullPointerException("Parameter params was null");
    }
    // Text line i and parameter entry i must correspond one to one. A size mismatch is rejected
    // here, before any parameter entry is stored.
    if (text.length != params.size())
    {
      throw new IndexOutOfBoundsException("Parameter text[] and params size does not equal (text[]=" + text.length + ", params=" + params.size() + ")");
    }

    // Replaces the single empty text and parameter entry added by the delegated constructor when
    // text is not empty. Without this, the parameter list would be one longer than the text array
    // and the indexes would be out of step.
    if (text.length > 0)
    {
      this.textData = text;
      this.parameters = new ArrayList ();
    }
    for (int i = 0; i < params.size(); ++i)
    {
      if  (params.get(i) == null)
      {
        // A null entry becomes an empty array, so getParams(i) never returns null for a valid
        // index.
        this.addParamsEntry(new Object[0]);
      }
      else
      if (params.get(i) instanceof Object[])
      {
        try
        {
          this.addParamsEntry((Object[]) params.get(i));
        }
        catch (ClassCastException e)
        {
          TRACE.catching(SIGNATURE, e);
          // This is raised when an element of that parameter array is not Serializable. The
          // exception is rethrown with the index of the failing entry added.
          throw new ClassCastException("Element " + i  + " of argument params generated a error: " + e.toString());
        }
      }
      else
      {
        throw new ClassCastException("Element " + i  + " of argument params is not of type Object[]");
      }
    }
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }
  }

  
  /**
   * <code>AdapterStatusData</code> describes the status of one part of an
   * adapter.
   * <p>
   * A free format text with a parameter list.
   * <p>
   * @param name is the identifier of this part of the
   *        adapter (null is allowed)
   * @param status is an aggregated value from the part of the
   *        adapter described by this data object (null is allowed)
   * @param text is a technical text in free format (null is allowed)
   * @param params parameters attachable to the text. Every element must be serializable;
   *        null elements are replaced by the string "null". (null is allowed)
   */
  public AdapterStatusData(String name, Status status, String text, Object[] params)
  {
   this(name, status, text);
   final String SIGNATURE  = "AdapterStatusData(String name, Status status, String text, Object[] params)";
   if (TRACE.beLogged(Trace.SEVERITY_PATH))
   {
     TRACE.entering(SIGNATURE, new Object[] { name, status, text, params });
   }

   // Clears the empty entry added by the delegated constructor, so that the supplied params become
   // entry 0.
   this.parameters = new ArrayList ();
   addParamsEntry(params);
    
   if (TRACE.beLogged(Trace.SEVERITY_PATH))
   {
     TRACE.exiting(SIGNATURE);
   }
  }

  
  /**
   * <code>AdapterStatusData</code> describes the status of one part of an
   * adapter.
   * <p>
   * A free format text without parameters.
   * <p>
   * @param name is the identifier of this part of the
   *        adapter (null is allowed)
   * @param status is an aggregated value from the part of the
   *        adapter described by this data object (null is allowed)
   * @param text is a human readable text describing technical details
   *        in free format (null is allowed)
   */
  public AdapterStatusData(String name, Status status, String text)
  {
    final String SIGNATURE  = "AdapterStatusData(String name, Status status, String text)";
    TRACE.entering(SIGNATURE, new Object[] { name, status, text });

    // null is allowed
    this.name = name == null ? "" : name;
    this.status = status == null ? Status.None : status;
    // The text array always has at least one element, which getText and getParams rely on when
    // they read index 0.
    this.textData = new String[1];
    this.textData[0] = text == null ? "" : text;
    this.parameters = new ArrayList ();
    this.addParamsEntry(new Object[0]);

    TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Private utility method that checks the param array for serializable
   * elements and adds it to the parameter list.
   */
  private void addParamsEntry(Object[] param)
  {
    final String SIGNATURE = "addParamsEntry(Object[] param)"; 
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.entering(SIGNATURE, new Object[] { param });
    }

    if (param == null)
    {
      this.parameters.add(new Object[0]);
    }
    else
    if (param.length == 0)
    {
      this.parameters.add(param);
    }
    else
    {
      for (int i = 0; i < param.length; ++i)
      {
        if (param[i] == null)
        {
          // Elements checked before a failing element may already have been changed when the
          // exception is thrown.
          param[i] = "null";
        }
        else
        if (!(param[i] instanceof Serializable))
        {
          ClassCastException e =  new ClassCastException("Mandatory implemenattion of Serializable is missing on element " + i + " of param array");
          TRACE.throwing(SIGNATURE, e);
          throw e;
        }
      }
      this.parameters.add(param);
    }
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
    {
      TRACE.exiting(SIGNATURE);
    }
  }
  
  
  /**
   * Get the identifier of this part of the adapter.
   * <p>
   * @return the name (never null)
   */
  public String getName()
  {
    String SIGNATURE = "getName()";
    TRACE.entering(SIGNATURE);
    String result = this.name;
    TRACE.exiting(SIGNATURE, result);
    return result;
  }


  /**
   * Get the status code for this part of the adapter.
   * <p>
   * @return the status (never null)
   */
  public Status getStatus()
  {
    String SIGNATURE = "getStatus()";
    TRACE.entering(SIGNATURE);
    Status result = this.status;
    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  
  /**
   * Returns the first free format text message.
   * @return the first free format text message.
   */
  public String getText()
  {
    String SIGNATURE = "getText()";
    TRACE.entering(SIGNATURE);
    String result = this.textData[0];
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  
  
  /**
   * Returns the first free format text message parameter list.
   * @return The parameter list as an array of serializable objects. Never null but may contain no elements. 
   */
  public Object[] getParams()
  {
    String SIGNATURE = "getParams()";
    TRACE.entering(SIGNATURE);
    Object[] result = (Object[]) this.parameters.get(0);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  
  
  /**
   * Returns the free format text message.
   * <p>
   * @return the free format text message.
   */
  public String[] getTextArray()
  {
    String SIGNATURE = "getTextArray()";
    TRACE.entering(SIGNATURE);
    String[] result = this.textData;

    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  
  
  /**
   * Returns the free format text message parameter list.
   * @param textIndex is an index to an array of messages. Each message might have a parameter array.
   * @return The parameter list as an array of serializable objects. Never null but may contain no elements. 
   * @throws IndexOutOfBoundsException if textIndex is outside the list of parameter arrays.
   */
  public Object[] getParams(int textIndex) throws IndexOutOfBoundsException
  {
    String SIGNATURE = "getParams(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(textIndex) });
    Object[] result = (Object[]) this.parameters.get(textIndex);
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  
  
  /**
   * Returns the free format text messages parameter list.
   * @return The parameter list as an array of array parameters. Never null but may contain no elements. 
   */
  public ArrayList getParamsArray()
  {
    String SIGNATURE = "getParamsArray()";
    TRACE.entering(SIGNATURE);
    // This is a shallow copy. The inner Object[] arrays are still shared with this object.
    ArrayList result = new ArrayList (this.parameters);

    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  

  /**
   * Compares this objecte with this type of objects.
   * Only the name is used for comparing the objects and o must thus be
   * of type AdapterStatusData.
   * 
   * @param o must be an AdapterStatusData
   * @return 0 if equal, else the result from compareTo(String)
   */
  @Override
  public int compareTo(Object o)
  {
    if (o == null)
    {
      throw new NullPointerException("Object o was null");
    }
    
    if (o instanceof AdapterStatusData)
    {
      return compareTo((AdapterStatusData)o);
    }
    else
    {
      throw new ClassCastException("Got " + o.getClass().getName() + " but expected AdapterStatusData.");
    }
  }
  
  
  /**
   * Compares this to another object. Comparison is done by
   * using the name field. A null argument is rejected.
   * 
   * @param o the object to compare to
   * @return &gt; 0 this object is larger than o,
   *         &lt; 0 this object is smaller than o,
   *         = 0 this object are equal to o
   */
   public int compareTo(AdapterStatusData o)
   {
     if (o == null)
     {
       throw new NullPointerException("Argument was null");
     }
     // The name is never null because the constructors replace null with the empty string.
     return this.name.compareTo(o.name);
  }
  
  
  /**
   * Tests if this object is equal to another object. Equality is done by
   * using the name field. Nothing equals null.
   * 
   * @param o the object to test
   * @return true if this object is equal to o, else false
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == null)
    {
      return false;
    }
    
    if (o instanceof AdapterStatusData)
    {
      return this.name.equals(((AdapterStatusData)o).name);
    }
    else
    {
      // Unlike the usual equals contract, an object of another type throws an exception instead of
      // returning false.
      throw new ClassCastException("Got " + o.getClass().getName() + " but expected AdapterStatusData.");
    }
  }
  
  
  /**
   * Returns the hashcode of this object. This is hashcode are
   * produced based solely on the name field.
   * 
   * @return a hashcode
   */
  @Override
  public int hashCode()
  {
    return name.hashCode();
  }
}
