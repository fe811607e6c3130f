package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A parameter key with its set of distinct values.
 */
public class Parameter
  implements Serializable
{
    private static final Logger LOGGER = Logger.getLogger(Parameter.class.getName());
    public static final String CRLF = "\r\n";

    private String key                  = null;
    private Set    valueSet             = null;

    /** @param key key of this parameter entry.
     *  @param value value to be added for this parameter.
     */

    public Parameter( String key,
                      String value )
    {
      final String SIGNATURE = "Parameter( String )";

      LOGGER.debug( "Parameter( String ). Entered with key: " +
                    key + "; value: " + value + "." );
      this.key      = key;
      // A HashSet merges duplicate values and gives no fixed order in getValues and toString.
      this.valueSet = new HashSet();
      // Null values are ignored, so the set holds only strings.
      if ( value != null )
      {
          this.valueSet.add( value );
      }
    }

    /** @return the key.
     */

    public String getKey()
    {
      
      return this.key;
    }

    /** @param value value to be added for this parameter.
     */

    public void addValue( String value )
    {
      final String SIGNATURE = "Parameter: addValue( String )";

      LOGGER.debug( "Parameter: addValue( String ). Added value: " + value + "." );

      if ( value != null )
      {
        this.valueSet.add( value );
      }
    }
    
    /** @return the value(s) for this parameter entry.
     */

    public String[] getValues()
    {
      // valueSet is always set by the constructor. This guard only covers a null field.
      if ( this.valueSet == null )
      {
        return null;
      }
      String[] aValue = new String[this.valueSet.size()];
      System.arraycopy( this.valueSet.toArray(),
                        0,
                        aValue,
                        0,
                        this.valueSet.size() );
      return aValue;
    }
    
    /** @return the number of values for this parameter.
     */

    public int getValueSize()
    {
      if ( this.valueSet == null )
      {
        return 0;
      }
      return this.valueSet.size();
    }
   
   /** @return this object in string representation.
    */
     
   public String toString()
   { 
      String valueList = "";
      // Collecting all values within ValueList
      if( this.valueSet != null )
      {
	      Iterator iterator = this.valueSet.iterator();  
	      while( iterator.hasNext() )
	      {
	      	// Each value becomes "- v\r\n". Key k with value a gives "Key: k Value's: \r\n-
	      	// a\r\n".
	      	valueList += "- " + (String) iterator.next() + CRLF;
	      }
      };
   	  return "Key: " + this.key + " Value's: " + CRLF + valueList;
   }
} // end of class Parameter
