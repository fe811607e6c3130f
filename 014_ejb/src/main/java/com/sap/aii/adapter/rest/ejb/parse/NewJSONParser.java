/*
 * Finds values in a JSON text by paths such as $.a.b[0]. Each public call parses data_ with
 * Jettison into object_, splits the path into steps with parseExpression, and passes the steps to
 * the recursive private extract, which goes down one step per level. extract returns the value
 * found as text; extractArray requires a JSONArray and returns its elements as strings.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.AdapterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class NewJSONParser implements JSONParser
{

  public NewJSONParser(String json)
  {
	  data_ = json;
  }
  
  /**
   * Splits on dots and then on '[' where neither is preceded by a backslash, and puts the '['
   * back. So a.b[0][1] gives the steps a, b, [0] and [1], and a\.b gives the single step a.b.
   */
  private List<String> parseExpression(String jsonPath)
  {
    List<String> jsonelements = new ArrayList<String>();
    String[] temps_ = jsonPath.split("(?<!\\\\)" + Pattern.quote(".")); 
    for (String temp_ : temps_)
    {
      String[] arrayjsonelement = temp_.split("(?<!\\\\)" + Pattern.quote("["));
      jsonelements.add(arrayjsonelement[0].replace("\\.", "."));
      for (int idx=1; idx<arrayjsonelement.length; idx++) jsonelements.add("["+arrayjsonelement[idx]);
    }
     
    return jsonelements;
  }

 
  @Override 
  public List<String> extractArray (String jsonPath) throws AdapterException 
  {
    try
    {
      object_= new JSONObject(data_);
    }
    catch (JSONException e)
    {
      throw new InvalidJSonContent(e.getMessage());
    }

    // fetch object
    List<String> jsonelements = parseExpression(jsonPath);
    Object object = extract(jsonelements, 0, (Object)object_, jsonPath);
    if (object instanceof JSONArray == false)
      throw new InvalidJSonPath(jsonPath);
      
    JSONArray jsonarray = (JSONArray)object;
    List<String> values = new ArrayList<String>();
    // An empty array yields a list with one entry, its text [], rather than an empty list.
    if (jsonarray.length() == 0)
      values.add(object.toString());
    
    int cntr = 0;
    try
    {
      while (cntr < jsonarray.length()) values.add(jsonarray.get(cntr++).toString());
    }
    catch (JSONException e)
    {
      throw new InvalidJSonExpression(jsonPath, e.getMessage());
    } 
        
    return values;  
  }
  
  @Override
  public String extract (String jsonPath) throws AdapterException
  {
    try
    {
      object_= new JSONObject(data_);
    }
    catch (JSONException e)
    {
      throw new InvalidJSonContent(e.getMessage());
    }
    
    // fetch object
    return extract(parseExpression(jsonPath), 0, (Object)object_, jsonPath).toString();
  }
  
	/**
	 * Handles the step at index for the current value and returns the value reached at the last
	 * step. For {"a":{"b":[1,2]}} and the path a.b[1], the steps a and b go down through objects
	 * and [1] returns 2.
	 */
	private Object extract(List<String> jsonelements, int index, Object object, String fullJsonPath) throws AdapterException
  {
	  try
    {
	    if (object instanceof JSONObject)
	    {
	      // validate access
	      if (jsonelements.get(index).equals("$") && ((JSONObject)object).has(jsonelements.get(index)) == false)
	        ++index;

        // When the key is missing from an object whose text contains [], that object is returned.
        // extract then gives its text, and extractArray throws InvalidJSonPath.
        if (((JSONObject)object).has(jsonelements.get(index)) == false 
            && object.toString().contains("[]"))
        {
          return object;
        }

	      if (((JSONObject)object).has(jsonelements.get(index)) == false)
          throw new InvalidJSonPath(fullJsonPath);
        
	      // an empty array keyed by the full path is returned wrapped in a single-entry array
	      for (String jsonpathelement : jsonelements)
	      {
	        if (((JSONObject)object).has(jsonpathelement))
	        {
	          HashMap<String,String> map = new HashMap<String,String>();
	          Iterator<String> iterator = ((JSONObject)object).keys();
	          while (iterator.hasNext())
  		      {
  		        String key = iterator.next();
  		        // optJSONArray yields null for values that are not arrays, and those keys are
  		        // skipped.
  		        Object temp_ = ((JSONObject)object).optJSONArray(key);
  		        if (temp_ instanceof JSONArray == false)
  		          continue;
  		          
  		        if (((JSONArray)temp_).length() == 0 && key.equals(fullJsonPath))
  		        {
                try
                {
                  map.put(key, ((JSONObject)object).getString(key));
                } 
  		          catch (JSONException e)
                {
                  throw new InvalidJSonExpression(key, e.getMessage());
                }
  		          JSONArray jsonarray = new JSONArray();
  		          jsonarray.put(map);
  		          return jsonarray;  
  	          } 
  		      }
  		        
	          // At the last step the value itself is returned, whatever its type.
	          if (index == jsonelements.size()-1)
	            return ((JSONObject)object).get(jsonelements.get(index));
              
	          return extract(jsonelements, index+1, ((JSONObject)object).get(jsonelements.get(index)), fullJsonPath);
	        }
	      }
      }
	    else if (object instanceof JSONArray)
	    {
	      // validate index
	      if (jsonelements.get(index).startsWith("[") == false
	          ||  jsonelements.get(index).endsWith("]") == false)
	        throw new InvalidJSonPath(fullJsonPath);
	        
	      // parse array index from "[n]"
	      Integer jsonpathelement = new Integer(jsonelements.get(index).substring(1,jsonelements.get(index).length()-1));
        if (index == jsonelements.size()-1)
          return ((JSONArray)object).get(jsonpathelement);
          
        return extract(jsonelements, index+1, ((JSONArray)object).get(jsonpathelement), fullJsonPath);
      }
      
      // Reached when steps remain but the value is a scalar, such as the path a.b on {"a":1}.
      throw new InvalidJSonPath(fullJsonPath);
    }
    catch (JSONException e)
    {
      throw new InvalidJSonExpression(fullJsonPath, e.getMessage());
    }
  }
  
  String data_;
  
  /**
   * Overwritten by each public call with a fresh parse of data_.
   */
  JSONObject object_;
}
