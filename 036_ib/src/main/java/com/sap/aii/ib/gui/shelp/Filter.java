/*
 * Holds the query conditions and result attribute names that configure a search help, both kept in
 * insertion order and both allowing duplicates. The getters return the live vectors, so callers
 * that change them change the filter.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.core.query.QueryCondition;

import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

/**
 * Query conditions and result attributes of a search help.
 */
public class Filter
{

   private Vector conditions = null;
   private Vector resultAttributes = null;
   
   public Filter()
   {
      super();
      conditions = new Vector();
      resultAttributes = new Vector();
   }
   
   public void addCondition(QueryCondition condition)
   {
      conditions.add(condition);
   }
   
   public void removeCondition(QueryCondition condition)
   {
       // Removes only the first condition equal to the argument.
       conditions.remove(condition);
   }
   
   public Vector getConditions()
   {
      return conditions;
   }
   
   public QueryCondition getCondition(int index)
   {
   	// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException from the vector.
   	return (QueryCondition)conditions.get(index);
   }
   
   public int size()
   {
   	return conditions.size();
   }
   
   public void removeCondition(String key)
   {
   	// Removes every condition whose first key equals key, while null entries are kept; for
   	// example, conditions keyed a, b, a with key "a" leave only b.
   	for(int i = 0; i < conditions.size(); i++)
   	{
   		QueryCondition condition = (QueryCondition)conditions.get(i);
   		if(condition != null)
   		{   				
   			// Matches on the first key only. A condition with an empty key list is skipped.
   			if(!condition.getKeys().isEmpty() && condition.getKeys().get(0).equals(key))
   			{
   				removeCondition(condition);
   				// the following element moved to index i
   				i--;
   			}
   		}
   	}	
   }
   
   public void removeAllConditions()
   {
   	conditions.clear();
   }
   
   /**
    *   add Resultattribut
    *
    * @param attribute
    */
   public void addResultAttribute(String attribute)
   {
      resultAttributes.add(attribute);
   }
   
   /**
    * @param attributes
    */
   public void addResultAttributeList(String[] attributes)
   {
      resultAttributes.addAll(Arrays.asList(attributes));
   }
   
   public void addResultAttributeList(Collection attributes)
   {
   	resultAttributes.addAll(attributes);
   }
   
   
   public Vector getResultAttributes()
   {
      return resultAttributes;
   }
   
   public String[] getResultAttributeArray()
   {
   	// Copies into a fresh array sized to the current count, so later changes to the filter do not
   	// affect it; any entry that is not a String makes toArray throw ArrayStoreException.
   	String[] attributes = new String[resultAttributes.size()];
   	resultAttributes.toArray(attributes);
   	return attributes;
   }
   
   public int numOfResultAttributes()
   {
   	return resultAttributes.size();
   }
   
      
}
