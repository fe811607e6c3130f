/*
 * Holds queue-level node functions that work on whole arrays, where "__cC_" marks a context change
 * and "_sUpPresSeD_" marks a suppressed value. Results go into the ResultList and settings come
 * from Container parameters. useOneAsMany and formatByExample walk several queues with separate
 * indexes and throw IllegalInstanceException when their value or context counts do not line up.
 * sortByKey turns each key into a comparable form once, pairs it with its value, and sorts the
 * pairs.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mappingtool.tf3.IllegalInstanceException;
import com.sap.aii.mappingtool.tf3.TableUtils;
import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.mappingtool.tf3.rt.ResultList;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Container class for node functions.
 *  
 */
public class NodeFunctions {
  
  /**
   * A true condition yields an empty value, so the node is created; any other condition suppresses
   * it.
   */
  public String createIf(String cond, Container cnt) {
    return Bool.toBoolean(cond) ? "" : "_sUpPresSeD_";
  }
  
  /**
   * Repeats the one value of each context of 'one' for every value of 'many', closing a context of
   * 'one' when 'real' shows a context change. Example: one [A, CC, B], real [x, y, CC, z], many
   * [1, 2, CC, 3] gives A, A, CC, B.
   */
  public void useOneAsMany(String[] one, String[] real, String[] many, ResultList result, Container cnt) {
    int iOne = 0;
    int iReal = 0;
    for (int i=0; i<many.length; ++i) {
      if(iOne >= one.length) {
        throw new IllegalInstanceException("Too few values in first queue in function useOneAsMany. It must have the same number of contexts as second queue.");
      }
      if(iReal >= real.length) {
        throw new IllegalInstanceException("Too few values in second queue in function useOneAsMany. It must have over all contexts the same number of values as third queue");
      }
      String cur = many[i];
      if(isCC(cur)) {
        result.addContextChange();
        if(isCC(real[iReal])) {
          // Skips both the used value and the following context change in 'one'.
          iOne += 2;
          iReal += 1;
        }
      }else {
        String value = one[iOne];
        if(isCC(value)) {
          throw new IllegalInstanceException("No value found in function useOneAsMany. The first queue must have one and only one value in each context");
        }
        result.addValue(value);
        iReal += 1;
      }
    }
    // iOne must end on the last value of 'one', because its final value is never followed by a
    // skipped context change.
    if(iOne != one.length-1) {
      throw new IllegalInstanceException("Too many values in first queue in function useOneAsMany. It must have the same number of contexts as second queue.");
    }
    if(iReal != real.length) {
      throw new IllegalInstanceException("Too many values in second queue in function useOneAsMany. It must have over all contexts the same number of values as third queue");
    }
  }
  
  private boolean isCC(String value) {
    return "__cC_".equals(value);
  }
  
  public void mapWithDefault(String[] list, ResultList result, Container cnt) {
    // An empty queue yields the 'default_value' parameter as its single value.
    if(list.length == 0) {
      String s = (String)cnt.getParameter("default_value");
      result.addValue(s);
    }else {
      TableUtils.queueToResultList(list, result);
    }
  }
  
  /**
   * Puts the values of 'one' in order into the value slots of 'real', keeping the context changes
   * of 'real', and overwrites the entries of 'real' itself. Example: one [a, b, c], real [x, CC,
   * y, z] gives [a, CC, b, c].
   */
  public void formatByExample(String[] one, String[] real, ResultList result, Container cnt) {
    int i1 = -1;
    int i2 = -1;
    i1 = nextValue(one, i1);
    i2 = nextValue(real, i2);
    while(i2 >= 0 && i1 >= 0) {
      real[i2] = one[i1];
      i1 = nextValue(one, i1);
      i2 = nextValue(real, i2);
    }
    if(i1 != -1 || i2 != -1) {
      throw new IllegalInstanceException("Function formatByExample: Queues have not equal number of values.");
    }
    TableUtils.queueToResultList(real, result);
  }
  
  /**
   * Returns the index of the next entry after i1 that is not a context change, or -1 at the end;
   * starting from -1 gives the first value.
   */
  private int nextValue(String[] array, int i1) {
    i1 += 1;
    while(i1 < array.length) {
      if(!isCC(array[i1])) {
        return i1;
      }
      i1 += 1;
    }
    return -1;
  }
  
  public void sort(String[] values, ResultList result, Container cc) {
    sortByKey(values, values, result, cc);
  }
  
  /**
   * Both queues are paired by index, so they must have the same length, and sorting only reorders
   * the values. Arrays.sort on objects is stable, so equal keys keep their input order.
   */
  public void sortByKey(String[] keys, String[] values, ResultList result, Container cc) {
    String comparatorName = (String)cc.getParameter("comparator");
    String orderName = (String)cc.getParameter("order");

    if(keys.length != values.length) {
      throw new IllegalInstanceException("Queues have different lengths in function sortByKey");
    }
    PairsComparator comparator = new PairsComparator(comparatorName,orderName);
    // Sort values by keys. For this collect both into array of 
    // pairs, then sort this array and collect values.
    Pair[] pairs = new Pair[keys.length];
    for(int i=0; i < pairs.length; ++i) {
      // Keys are converted once here, so numerical mode parses each key only once rather than on
      // every compare.
      pairs[i] = new Pair( comparator.transformKey(keys[i]), values[i]);
    }
    Arrays.sort(pairs, comparator);
    
    for(int i=0;i<pairs.length;i++) {
      Pair pair = pairs[i];
      result.addValue(pair.value);
    }
  }
  
  private static class Pair{
    Object key;
    String value;
    
    Pair(Object key, String value){
      this.key = key;
      this.value = value;
    }
  }
  
  private static class PairsComparator 
    implements Comparator{
    
    private int type = 0;
    private int order = 1;

    /**
     * The order parameter must be "ascending" or "descending" and the type must be one of the
     * three names; anything else throws IllegalArgumentException.
     */
    PairsComparator(String type, String order){
      if("ascending".equals(order)){
        this.order = 1;
      }else if("descending".equals(order)){
        this.order = -1;
      }else{
        throw new IllegalArgumentException("Unknown comparing order: "+order);
      }

      if ("Lexicographical".equals(type)) {    	  
      	this.type = 0;
      } else if ("Lexicographical (case insensitive)".equals(type)) {    	  
      	this.type = 1;
      } else if ("Numerical".equals(type)) {    	  
      	this.type = 2;
      } else {    	  
        throw new IllegalArgumentException("Unknown comparator type: "+type);
      }
    }

    public int compare(Object o1, Object o2) {
      Pair p1 = (Pair) o1;
      Pair p2 = (Pair) o2;

      switch(type){
        case 0:
          // Multiplying by order (1 or -1) reverses the result for descending sorting.
          return order * ((String) p1.key).compareTo((String) p2.key);        
        case 1:
          return order * String.CASE_INSENSITIVE_ORDER.compare((String) p1.key, (String) p2.key);
        case 2:
        	
          return order * ((BigDecimal) p1.key).compareTo((BigDecimal) p2.key); 
        default:
          throw new UnreachableException();
      }     
    }
    
    public Object transformKey(String key) {
      if ( type == 2) {
        return Arithm.toBigDecimal(key);
      }else {
        return key;
      }
    }
  }
  
}
